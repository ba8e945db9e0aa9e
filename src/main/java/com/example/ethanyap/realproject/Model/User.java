/*
 * Plain data holder for one user's profile strings (name, username, date of birth, email,
 * password) and three integer counters, with a getter and setter for every field. The only
 * constructor takes all eight values, so there is no no-argument way to build a User.
 */
package com.example.ethanyap.realproject.Model;

public class User {

    /**
     * Package-private, so classes in the same package can read and write these directly without
     * the setters.
     */
    String name, username, dob, email, password;
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Per-user counters for security lessons, crypto lessons and reminders; nothing here limits
     * their range or sign.
     */
    int securityLessons, cryptoLessons, reminders;

    public int getSecurityLessons() {
        return securityLessons;
    }

    public void setSecurityLessons(int securityLessons) {
        this.securityLessons = securityLessons;
    }

    /**
     * Reads and writes the cryptoLessons field, stored in the user document as "cryptoLessons".
     */
    public int getCryptoLessons() {
        return cryptoLessons;
    }

    public void setCryptoLessons(int crytoLessons) {
        this.cryptoLessons = crytoLessons;
    }

    public int getReminders() {
        return reminders;
    }

    public void setReminders(int reminders) {
        this.reminders = reminders;
    }

    /**
     * Arguments are positional: the 2nd is the username and the 3rd is the date of birth, even
     * though the body assigns dob first, so callers must follow the parameter order.
     */
    public User(String name, String username, String dob, String email, String password, int securityLessons, int crytoLessons, int reminders) {

        this.dob = dob;
        this.name = name;
        this.username = username;
        this.email = email;
        this.password = password;
        this.securityLessons = securityLessons;
        this.cryptoLessons = crytoLessons;
        this.reminders = reminders;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
