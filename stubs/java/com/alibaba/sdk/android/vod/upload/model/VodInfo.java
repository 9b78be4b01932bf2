// Stand-in for Aliyun VOD upload SDK 1.5.x/1.6.x (com.alibaba.sdk.android.vod.upload, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * Describes the video being uploaded; the title travels with the upload.
 */
public class VodInfo {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
