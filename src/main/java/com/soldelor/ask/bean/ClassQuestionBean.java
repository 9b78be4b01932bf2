/*
 * Carries one course question's identifiers, text fields and two int counters through plain
 * accessors; strings are stored as given and nothing is checked.
 */
package com.soldelor.ask.bean;

/**
 * One of the user's course questions (answer_list.php). status 0 = waiting for a reply; sum =
 * unread replies (0 hides the badge).
 */
public class ClassQuestionBean {

    private String answerId;
    private String bookName;
    private String title;
    private String page;
    private String createTime;
    /**
     * Starts at 0 on a new instance, so a question whose status is never set reads as still
     * waiting for a reply.
     */
    private int status;
    /**
     * Also starts at 0, so a question with no count set keeps the badge hidden.
     */
    private int sum;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
