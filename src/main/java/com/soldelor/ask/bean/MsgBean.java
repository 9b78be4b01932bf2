/*
 * Holds one message's id, two int flags and several strings through plain accessors, with no
 * checks. The accessors for the snake_case fields keep the underscore in their names, such as
 * getNew_title.
 */
package com.soldelor.ask.bean;

/**
 * One message (newsList.php). status 0/1/2 picks the kind of message; see 1 = read. The new_*
 * keys are the server's own snake_case names.
 */
public class MsgBean {

    private String id;
    /**
     * Starts at 0 on a new instance, so a message whose kind is never set is treated as kind 0.
     */
    private int status;
    /**
     * Also starts at 0, so a message with no see value set reads as unread; only 1 marks it read.
     */
    private int see;
    private String new_createtime;
    private String new_title;
    /**
     * Kept as text, so any amount taken from it is displayed exactly as received.
     */
    private String new_fee;
    private String new_sign;
    private String uid;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSee() {
        return see;
    }

    public void setSee(int see) {
        this.see = see;
    }

    public String getNew_createtime() {
        return new_createtime;
    }

    public void setNew_createtime(String new_createtime) {
        this.new_createtime = new_createtime;
    }

    public String getNew_title() {
        return new_title;
    }

    public void setNew_title(String new_title) {
        this.new_title = new_title;
    }

    public String getNew_fee() {
        return new_fee;
    }

    public void setNew_fee(String new_fee) {
        this.new_fee = new_fee;
    }

    public String getNew_sign() {
        return new_sign;
    }

    public void setNew_sign(String new_sign) {
        this.new_sign = new_sign;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
