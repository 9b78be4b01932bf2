/*
 * Holds five strings for one upload: the upload address, video id, request id, an upload auth
 * string and a relation id. Each is stored and returned as given.
 */
package com.soldelor.ask.bean;

public class UploadAuth {

    private String UploadAddress;
    private String VideoId;
    private String RequestId;
    private String UploadAuth;

    /**
     * Unlike the capitalized fields above, this name uses snake_case, and its accessors keep the
     * underscore too.
     */
    private String relation_id;

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getUploadAddress() {
        return UploadAddress;
    }

    public void setUploadAddress(String UploadAddress) {
        this.UploadAddress = UploadAddress;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String VideoId) {
        this.VideoId = VideoId;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getUploadAuth() {
        return UploadAuth;
    }

    public void setUploadAuth(String UploadAuth) {
        this.UploadAuth = UploadAuth;
    }
}
