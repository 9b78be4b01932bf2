package com.soldelor.ask.widget.Glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor of Glide's image client (installed by {@link MyAppGlideModule}) that reports
 * how much of an image has been downloaded, in percent (0-100), to the listener registered for
 * that image's URL with {@link #addListener(String, OnProgressListener)}.
 * Progress is delivered on the main thread, only when the percentage changes; a listener is
 * dropped once its download has finished. A response without a known length reports 100 at the
 * end only. Images served from Glide's caches are not downloaded, so they report nothing.
 */
public class GlideProgressInterceptor implements Interceptor {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    /** Listeners whose image never got downloaded (cache hits) are dropped oldest first past this. */
    private static final int MAX_LISTENERS = 64;

    private static final Map<String, OnProgressListener> LISTENERS =
            new LinkedHashMap<String, OnProgressListener>(16, 0.75f, false) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, OnProgressListener> eldest) {
                    return size() > MAX_LISTENERS;
                }
            };

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * @param url      the image URL exactly as it is passed to Glide's load()
     * @param listener receives the download progress in percent; replaces an earlier listener of
     *                 the same URL
     */
    public static void addListener(String url, OnProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        synchronized (LISTENERS) {
            LISTENERS.remove(url);
            LISTENERS.put(url, listener);
        }
    }

    /** Takes the listener of this request's URL out of the registry, or returns null. */
    private static OnProgressListener takeListener(HttpUrl requestUrl) {
        String key = requestUrl.toString();
        synchronized (LISTENERS) {
            OnProgressListener listener = LISTENERS.remove(key);
            if (listener != null) {
                return listener;
            }
            // Glide and OkHttp may escape a URL differently from the string the caller
            // registered, so compare the parsed forms too.
            Iterator<Map.Entry<String, OnProgressListener>> it = LISTENERS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, OnProgressListener> entry = it.next();
                HttpUrl registered = HttpUrl.parse(entry.getKey());
                if (registered != null && registered.equals(requestUrl)) {
                    it.remove();
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (body == null || !response.isSuccessful()) {
            return response;
        }
        OnProgressListener listener = takeListener(request.url());
        if (listener == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(body, listener))
                .build();
    }

    /** Passes the body through unchanged, counting the bytes Glide reads from it. */
    private static final class ProgressResponseBody extends ResponseBody {
        private final ResponseBody delegate;
        private final OnProgressListener listener;
        private BufferedSource bufferedSource;
        private long totalRead;
        private int lastProgress = -1;

        ProgressResponseBody(ResponseBody delegate, OnProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(countingSource(delegate.source()));
            }
            return bufferedSource;
        }

        @Override
        public void close() {
            delegate.close();
        }

        private Source countingSource(Source source) {
            return new ForwardingSource(source) {
                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    long length = delegate.contentLength();
                    if (read == -1) {
                        report(100);
                    } else {
                        totalRead += read;
                        if (length > 0) {
                            report((int) Math.min(100, totalRead * 100 / length));
                        }
                    }
                    return read;
                }
            };
        }

        private void report(final int progress) {
            if (progress == lastProgress) {
                return;
            }
            lastProgress = progress;
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(progress);
                }
            });
        }
    }
}
