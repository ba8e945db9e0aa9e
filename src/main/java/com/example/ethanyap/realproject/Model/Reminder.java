package com.example.ethanyap.realproject.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One reminder with its date (dd/MM/yyyy) and time (HH:mm). Reminders sort by when they fall,
 * earliest first.
 */
public class Reminder implements Comparable<Reminder> {

    private String name, desc, date, time;

    public Reminder(String name, String desc, String date, String time) {
        this.name = name;
        this.desc = desc;
        this.date = date;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    /**
     * The date may also use '-' between its parts, as the add dialog accepts both separators.
     */
    private Date when() {
        try {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(date.replace('-', '/') + " " + time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    @Override
    public int compareTo(Reminder other) {
        return when().compareTo(other.when());
    }
}
