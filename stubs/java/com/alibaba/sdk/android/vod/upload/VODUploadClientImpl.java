// Stand-in for Aliyun VOD upload SDK 1.5.x/1.6.x (com.alibaba.sdk.android.vod.upload, not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Sends each queued file with an HTTP PUT of its raw bytes to the upload address the app's server
 * handed out (a plain URL), with the upload auth as the "Authorization" header and the VodInfo
 * title, URL-encoded, as "X-Vod-Title". A 2xx answer is success; anything else, a network error,
 * a missing file or a missing address is a failure. Files go one after another; every callback
 * runs on the main thread; progress is reported at most every 100 ms and at the end.
 */
public class VODUploadClientImpl implements VODUploadClient {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient;
    private final List<Job> jobs = new ArrayList<>();
    private VODUploadCallback callback;
    private Job current;
    private boolean running;

    private static class Job {
        final UploadFileInfo info;
        final VodInfo vodInfo;
        String uploadAuth;
        String uploadAddress;
        Call call;
        boolean finished;
        boolean cancelled;

        Job(UploadFileInfo info, VodInfo vodInfo) {
            this.info = info;
            this.vodInfo = vodInfo;
        }
    }

    public VODUploadClientImpl(Context context) {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        for (Job job : jobs) {
            if (job.info == info) {
                job.uploadAuth = uploadAuth;
                job.uploadAddress = uploadAddress;
            }
        }
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        jobs.add(new Job(new UploadFileInfo(filePath), vodInfo));
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                next();
            }
        });
    }

    @Override
    public void clearFiles() {
        for (Job job : jobs) {
            job.cancelled = true;
            if (job.call != null) {
                job.call.cancel();
            }
        }
        jobs.clear();
        current = null;
        running = false;
    }

    /** Starts the first unfinished file, or stops when none is left. Main thread. */
    private void next() {
        if (!running) {
            return;
        }
        current = null;
        for (Job job : jobs) {
            if (!job.finished) {
                current = job;
                break;
            }
        }
        if (current == null) {
            running = false;
            return;
        }
        Job job = current;
        if (callback != null) {
            callback.onUploadStarted(job.info);
        }
        // The callback may have cleared the queue.
        if (job.cancelled || job != current) {
            return;
        }
        send(job);
    }

    private void send(final Job job) {
        final File file = new File(job.info.getFilePath() == null ? "" : job.info.getFilePath());
        if (!file.isFile()) {
            fail(job, "FileNotExist", "文件不存在: " + job.info.getFilePath());
            return;
        }
        if (TextUtils.isEmpty(job.uploadAddress)) {
            fail(job, "NoUploadAddress", "没有上传地址");
            return;
        }
        // The real SDK receives the upload address and upload auth from the VOD service as
        // Base64-encoded JSON and uses the credentials in them to upload to OSS; this stub instead
        // parses the address as a plain URL and sends the auth unchanged as a header.
        HttpUrl url = HttpUrl.parse(job.uploadAddress);
        if (url == null) {
            fail(job, "InvalidUploadAddress", "上传地址无效: " + job.uploadAddress);
            return;
        }
        final long total = file.length();
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                return total;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = Okio.source(file);
                try {
                    Buffer buffer = new Buffer();
                    long uploaded = 0;
                    long lastReport = SystemClock.uptimeMillis();
                    progress(job, 0, total);
                    long read;
                    while ((read = source.read(buffer, 64 * 1024)) != -1) {
                        sink.write(buffer, read);
                        uploaded += read;
                        long now = SystemClock.uptimeMillis();
                        if (uploaded == total || now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            sink.flush();
                            progress(job, uploaded, total);
                        }
                    }
                } finally {
                    source.close();
                }
            }
        };
        Request.Builder request = new Request.Builder().url(url).put(body);
        if (!TextUtils.isEmpty(job.uploadAuth)) {
            request.header("Authorization", job.uploadAuth);
        }
        String title = job.vodInfo == null ? null : job.vodInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            try {
                request.header("X-Vod-Title", URLEncoder.encode(title, "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
                // UTF-8 is always there.
            }
        }
        job.call = httpClient.newCall(request.build());
        job.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!job.cancelled) {
                            fail(job, "NetworkError", e.getMessage() == null ? e.toString() : e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (job.cancelled) {
                            return;
                        }
                        if (code >= 200 && code < 300) {
                            job.finished = true;
                            if (callback != null) {
                                callback.onUploadSucceed(job.info);
                            }
                            next();
                        } else {
                            fail(job, String.valueOf(code), "上传失败: HTTP " + code + " " + message);
                        }
                    }
                });
            }
        });
    }

    private void progress(final Job job, final long uploaded, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!job.cancelled && callback != null) {
                    callback.onUploadProgress(job.info, uploaded, total);
                }
            }
        });
    }

    /** Main thread: ends the file with onUploadFailed and goes on with the next one. */
    private void fail(Job job, String code, String message) {
        job.finished = true;
        if (callback != null) {
            callback.onUploadFailed(job.info, code, message);
        }
        next();
    }
}
