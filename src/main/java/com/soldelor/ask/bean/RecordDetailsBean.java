package com.soldelor.ask.bean;

import java.io.File;

/**
 * A finished audio recording made on the device: the file and its length in milliseconds. Not
 * sent by the server.
 */
public class RecordDetailsBean {

    private File file;
    private long duration;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
