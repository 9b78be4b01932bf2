/*
 * Holds a log entry's title and creation time as two strings with plain accessors; the time is
 * kept as text and never parsed here.
 */
package com.soldelor.ask.bean;

/**
 * One credit exchange in the log (credit_exchange_log.php).
 */
public class BuyCreditRecordBean {

    private String title;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
