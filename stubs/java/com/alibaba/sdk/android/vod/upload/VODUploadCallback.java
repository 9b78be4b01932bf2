// Stand-in for Aliyun VOD upload SDK 1.5.x/1.6.x (com.alibaba.sdk.android.vod.upload, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

/**
 * Upload events, all delivered on the main thread. Override the ones you need.
 * The token-expired and retry events exist for overriding; this client never raises them (an
 * expired or refused token ends the file with onUploadFailed).
 */
public class VODUploadCallback {

    /** A file begins: set its credentials here with setUploadAuthAndAddress. */
    public void onUploadStarted(UploadFileInfo info) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadSucceed(UploadFileInfo info) {
    }

    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    public void onUploadTokenExpired() {
    }

    public void onUploadRetry(String code, String message) {
    }

    public void onUploadRetryResume() {
    }
}
