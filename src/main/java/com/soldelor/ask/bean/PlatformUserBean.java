/*
 * Holds one found user's id, userIcon, userRole, level, describe, timeTotal and fraction values as
 * seven strings with plain accessors; none of them is parsed or checked.
 */
package com.soldelor.ask.bean;

/**
 * A user found by the user search (searchUserList.php); numbers are display text.
 */
public class PlatformUserBean {

    private String id;
    private String userIcon;
    private String userRole;
    /**
     * Level is a string as well, so comparing levels as text puts "10" before "9".
     */
    private String level;
    private String describe;
    /**
     * timeTotal and fraction are text, so arithmetic or sorting on them needs parsing, and a null
     * or non-numeric value has to be handled there.
     */
    private String timeTotal;
    private String fraction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTimeTotal() {
        return timeTotal;
    }

    public void setTimeTotal(String timeTotal) {
        this.timeTotal = timeTotal;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }
}
