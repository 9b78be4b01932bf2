/*
 * Holds the data for one call between two users. Each side, passive and initiative, has its own
 * icon, name and id, and the call itself has a code, a channel id and the passive side's
 * experience title. Every accessor just reads or writes its field. Nothing is checked, derived or
 * defaulted, so any field that is never set stays null.
 */
package com.soldelor.ask.bean;

public class CallingBean {
    /**
     * Fields come in passive and initiative pairs, and since all are Strings the types cannot stop
     * a value for one side being set on the other.
     */
    private String passiveUserIcon,initiativeUserIcon;
    private String passiveUserName,initiativeUserName;
    /**
     * Call-level values, shared by both sides rather than split per user.
     */
    private String code,channelId;
    private String passiveExpTitle;
    private String passiveUserId;

    private String initiativeUserId;

    public String getPassiveExpTitle() {
        return passiveExpTitle;
    }

    public void setPassiveExpTitle(String passiveExpTitle) {
        this.passiveExpTitle = passiveExpTitle;
    }

    public String getPassiveUserId() {
        return passiveUserId;
    }

    public void setPassiveUserId(String passiveUserId) {
        this.passiveUserId = passiveUserId;
    }

    public String getInitiativeUserId() {
        return initiativeUserId;
    }

    public void setInitiativeUserId(String initiativeUserId) {
        this.initiativeUserId = initiativeUserId;
    }

    public String getPassiveUserIcon() {
        return passiveUserIcon;
    }

    public void setPassiveUserIcon(String passiveUserIcon) {
        this.passiveUserIcon = passiveUserIcon;
    }

    public String getInitiativeUserIcon() {
        return initiativeUserIcon;
    }

    public void setInitiativeUserIcon(String initiativeUserIcon) {
        this.initiativeUserIcon = initiativeUserIcon;
    }

    public String getPassiveUserName() {
        return passiveUserName;
    }

    public void setPassiveUserName(String passiveUserName) {
        this.passiveUserName = passiveUserName;
    }

    public String getInitiativeUserName() {
        return initiativeUserName;
    }

    public void setInitiativeUserName(String initiativeUserName) {
        this.initiativeUserName = initiativeUserName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
