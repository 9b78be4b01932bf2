/*
 * Holds a request's id, picture URL, title and creation time as four strings behind plain
 * accessors, with no parsing or checks.
 */
package com.soldelor.ask.bean;

/**
 * A "me too" request on an answer (answer_metoo_list.php); pic is a URL.
 */
public class MyAnswerMe2Bean {

    private String metooId;
    private String pic;
    private String title;
    /**
     * Kept as text, so ordering by it as a string compares characters, not dates.
     */
    private String createTime;

    public String getMetooId() {
        return metooId;
    }

    public void setMetooId(String metooId) {
        this.metooId = metooId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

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
