package com.soldelor.ask.bean;

import java.util.List;

/**
 * One "me too" request on an answer (answer_metoo_info.php): either text content or a
 * recording, plus its pictures. recordingTime is the recording length in milliseconds.
 */
public class AnswerMe2Bean {

    private String title;
    private String content;
    private String recordingUrl;
    private String recordingName;
    private long recordingTime;
    /**
     * Never null in a valid reply: the details screen calls size() on it.
     */
    private List<ImgBean> pic;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public long getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(long recordingTime) {
        this.recordingTime = recordingTime;
    }

    public List<ImgBean> getPic() {
        return pic;
    }

    public void setPic(List<ImgBean> pic) {
        this.pic = pic;
    }
}
