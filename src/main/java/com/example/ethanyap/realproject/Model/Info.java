package com.example.ethanyap.realproject.Model;

/**
 * One page of a lesson: its title, text and picture (0 when the page has none).
 */
public class Info {

    private String title, description;
    private int image;

    public Info(String title, String description, int image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }
}
