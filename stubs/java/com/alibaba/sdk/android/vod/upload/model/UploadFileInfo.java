// Stand-in for Aliyun VOD upload SDK 1.5.x/1.6.x (com.alibaba.sdk.android.vod.upload, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * One file in the upload queue, as handed to the VODUploadCallback methods.
 */
public class UploadFileInfo {
    private final String filePath;

    public UploadFileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
