/*
 * Pairs a play authorization string with a VideoBaseBean that describes one video: cover URL,
 * creation time, duration, media and output type, status, title, transcode mode and id. Fields are
 * capitalized and declare no renaming, so any name-based mapping must match these exact spellings.
 * Every value, duration included, is held as a string, so callers parse it before arithmetic.
 */
package com.soldelor.ask.bean;

public class PlayAuth {

    /**
     * Null until set, and getVideoBase returns it as stored, so callers check it before reading
     * its fields.
     */
    private VideoBaseBean VideoBase;

    /**
     * This field shares its name with the class, so inside this class a bare PlayAuth in an
     * expression means the field, not the type.
     */
    private String PlayAuth;

    public VideoBaseBean getVideoBase() {
        return VideoBase;
    }

    public void setVideoBase(VideoBaseBean VideoBase) {
        this.VideoBase = VideoBase;
    }

    public String getPlayAuth() {
        return PlayAuth;
    }

    public void setPlayAuth(String PlayAuth) {
        this.PlayAuth = PlayAuth;
    }

    /**
     * Static, so it can be built without an outer PlayAuth instance.
     */
    public static class VideoBaseBean {
        private String CoverURL;
        private String CreationTime;
        /**
         * Duration is text, so parse it before comparing or summing.
         */
        private String Duration;
        private String MediaType;
        private String OutputType;
        private String Status;
        private String Title;
        private String TranscodeMode;
        private String VideoId;

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getVideoId() {
            return VideoId;
        }

        public void setVideoId(String VideoId) {
            this.VideoId = VideoId;
        }

        public String getTranscodeMode() {
            return TranscodeMode;
        }

        public void setTranscodeMode(String TranscodeMode) {
            this.TranscodeMode = TranscodeMode;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getMediaType() {
            return MediaType;
        }

        public void setMediaType(String MediaType) {
            this.MediaType = MediaType;
        }

        public String getCoverURL() {
            return CoverURL;
        }

        public void setCoverURL(String CoverURL) {
            this.CoverURL = CoverURL;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String Duration) {
            this.Duration = Duration;
        }

        public String getOutputType() {
            return OutputType;
        }

        public void setOutputType(String OutputType) {
            this.OutputType = OutputType;
        }
    }
}
