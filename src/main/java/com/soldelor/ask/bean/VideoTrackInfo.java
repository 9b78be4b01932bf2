package com.soldelor.ask.bean;

/**
 * One quality track of a playing video, built locally from the player's track list: index is
 * the player's track index, title the text shown in the chooser.
 */
public class VideoTrackInfo {

    private int index;
    private String title;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
