package com.soldelor.ask.bean;

/**
 * The talk time of one weekday, built locally (week = day name, timeInterval = the chosen range
 * text) and sent as JSON inside convenientTime.
 */
public class WeekSettingBean {

    private String week;
    private String timeInterval;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(String timeInterval) {
        this.timeInterval = timeInterval;
    }
}
