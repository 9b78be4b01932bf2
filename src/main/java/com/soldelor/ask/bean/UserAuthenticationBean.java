/*
 * Holds the submitted identity proof: a list of card pictures, one separate picture, and a
 * recording's name, length and URL. The pictures use the nested CardPictureBean, which keeps a
 * small and a big string each. All members pass through plain accessors with no checks.
 */
package com.soldelor.ask.bean;

import java.util.List;

/**
 * The user's submitted identity proof (authentication_see.php): ID card pictures, one other
 * certificate picture and a recording (recordingDuration in milliseconds).
 */
public class UserAuthenticationBean {

    /**
     * Null until setCardPicture is called, and the getter returns this very list, so edits made
     * through it change the bean.
     */
    private List<CardPictureBean> cardPicture;
    private CardPictureBean otherCardPicture;
    private String recordingName;
    /**
     * A long count of milliseconds; 65000, for example, is 65 seconds, or 1:05 when shown as
     * minutes and seconds. It starts at 0 on a new instance.
     */
    private long recordingDuration;
    private String recordingUrl;

    public List<CardPictureBean> getCardPicture() {
        return cardPicture;
    }

    public void setCardPicture(List<CardPictureBean> cardPicture) {
        this.cardPicture = cardPicture;
    }

    public CardPictureBean getOtherCardPicture() {
        return otherCardPicture;
    }

    public void setOtherCardPicture(CardPictureBean otherCardPicture) {
        this.otherCardPicture = otherCardPicture;
    }

    public String getRecordingName() {
        return recordingName;
    }

    public void setRecordingName(String recordingName) {
        this.recordingName = recordingName;
    }

    public long getRecordingDuration() {
        return recordingDuration;
    }

    public void setRecordingDuration(long recordingDuration) {
        this.recordingDuration = recordingDuration;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    /**
     * A picture as thumbnail and full-size URL (or local path before upload).
     */
    public static class CardPictureBean {

        private String small;
        private String big;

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
}
