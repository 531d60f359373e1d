/*
 * Pairs a date with an hour count, both kept as strings with plain accessors; nothing parses or
 * validates them.
 */
package com.gardanex.bean;

// One day's worked hours.
public class HourBean {
    private String date;
    private String hour;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
