/*
 * Holds one badge: its code, name and description, plus an earned flag that setDone alone can
 * change.
 */
package com.example.ethanyap.realproject.Model;

/**
 * One badge of a user, stored under users/{email}/achievements/{code}; done once it is earned.
 */
public class Achievement {

    /**
     * Main.findAchievementByCode matches on code.
     */
    private String code, name, description;
    private boolean done;

    public Achievement(String code, String name, String description, boolean done) {
        this.code = code;
        this.name = name;
        this.description = description;
        this.done = done;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
