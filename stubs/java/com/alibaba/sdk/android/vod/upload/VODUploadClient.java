// Stand-in for Aliyun VOD upload SDK 1.5.x/1.6.x (com.alibaba.sdk.android.vod.upload, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

/**
 * Uploads a queue of files one after another. Call these on the main thread.
 */
public interface VODUploadClient {

    void init(VODUploadCallback callback);

    /** Credentials of one file, normally set from onUploadStarted. */
    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    void addFile(String filePath, VodInfo vodInfo);

    void start();

    /** Empties the queue and cancels the running upload; a cancelled file raises no callback. */
    void clearFiles();
}
