package com.soldelor.ask.bean;

/**
 * A picture as a thumbnail and a full-size URL (or local paths for pictures picked on the
 * device, which have no id). id is the server's picture id, used to delete it on edit.
 */
public class ImgBean {

    private String id;
    private String small;
    private String big;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }
}
