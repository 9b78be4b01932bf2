/*
 * Holds a follow-up question's id, picture URL, title and creation time as four strings with plain
 * accessors; nothing is parsed or checked.
 */
package com.soldelor.ask.bean;

/**
 * A follow-up question waiting for the teacher's answer (answer_repeat_list.php); pic is a URL.
 */
public class MyAnswerAskBean {

    private String repeatId;
    private String pic;
    private String title;
    /**
     * Stored as text exactly as received; no date parsing happens here.
     */
    private String createTime;

    public String getRepeatId() {
        return repeatId;
    }

    public void setRepeatId(String repeatId) {
        this.repeatId = repeatId;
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
