// Stand-in for Aliyun player SDK 5.x (com.aliyun.player, not served by any registry): only the members this app calls.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A player without a decoder: it reads the duration of the source with MediaMetadataRetriever
 * (0 if that fails), then keeps a play position that a main-thread Handler advances by the real
 * elapsed time while started, reporting it every 500 ms as InfoCode.CurrentPosition. At the end it
 * starts again from 0 (LoopingStart) when looping, else goes to completion. Nothing is drawn on
 * the display surface. Every listener call is posted to the main thread.
 */
class StandInAliPlayer implements AliPlayer {
    private static final long TICK_MS = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnInfoListener onInfoListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStateChangedListener onStateChangedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnTrackChangedListener onTrackChangedListener;

    private String location;
    private boolean vodSource;
    private boolean loop;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private CacheConfig cacheConfig;
    private SurfaceHolder display;

    private int state = idle;
    /** Counts prepare() calls, so a late duration read of an older source is dropped. */
    private int prepareGeneration;
    private boolean released;
    private boolean renderingStarted;
    private long duration;
    private long position;
    private long lastTick;
    private MediaInfo mediaInfo = new MediaInfo(null);

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || state != started) {
                return;
            }
            advance();
            fireInfo(InfoCode.CurrentPosition, position);
            // If the duration could not be read it stays 0, so the position keeps growing and
            // neither completion nor looping happens, unlike a real decode, which ends with the
            // stream.
            if (duration > 0 && position >= duration) {
                if (loop) {
                    position = 0;
                    lastTick = SystemClock.uptimeMillis();
                    fireInfo(InfoCode.LoopingStart, 0);
                } else {
                    position = duration;
                    setState(completion);
                    return;
                }
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    StandInAliPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ---- listeners ----

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        onTrackChangedListener = listener;
    }

    // ---- source and settings ----

    @Override
    public void setDataSource(UrlSource source) {
        setSource(source == null ? null : source.getUri(), false);
    }

    @Override
    public void setDataSource(VidAuth source) {
        String where = null;
        if (source != null) {
            // The real player sends the vid and playAuth to the VOD service to look up where to
            // play; this stub plays the playAuth, or else the vid, only when one of them is itself
            // a URL or path. Otherwise the source is null and prepare ends in error.
            if (isPlayable(source.getPlayAuth())) {
                where = source.getPlayAuth();
            } else if (isPlayable(source.getVid())) {
                where = source.getVid();
            }
        }
        setSource(where, true);
    }

    private static boolean isPlayable(String s) {
        if (s == null) {
            return false;
        }
        return s.startsWith("http://") || s.startsWith("https://") || s.startsWith("file://")
                || s.startsWith("content://") || s.startsWith("/");
    }

    private void setSource(String where, boolean vod) {
        stopTicking();
        prepareGeneration++;
        location = where;
        vodSource = vod;
        duration = 0;
        position = 0;
        renderingStarted = false;
        mediaInfo = new MediaInfo(null);
        setState(initalized);
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setScaleMode(ScaleMode scaleMode) {
        // The real player fits the picture by this mode; this stub stores the value and never
        // reads it.
        this.scaleMode = scaleMode;
    }

    @Override
    public void setCacheConfig(CacheConfig cacheConfig) {
        // The real player caches media as this config says; this stub stores it and never reads
        // it.
        this.cacheConfig = cacheConfig;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    @Override
    public void redraw() {
        // Nothing is rendered, so there is nothing to redraw.
    }

    // ---- playback ----

    @Override
    public void prepare() {
        if (released) {
            return;
        }
        final String where = location;
        if (where == null) {
            setState(error);
            return;
        }
        final int generation = ++prepareGeneration;
        post(new Runnable() {
            @Override
            public void run() {
                if (onLoadingStatusListener != null) {
                    onLoadingStatusListener.onLoadingBegin();
                }
            }
        });
        if (where.startsWith("http://") || where.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long d = readDuration(where);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPrepared(generation, d);
                        }
                    });
                }
            }, "StandInAliPlayer-prepare").start();
        } else {
            final long d = readDuration(where);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onPrepared(generation, d);
                }
            });
        }
    }

    private long readDuration(String where) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (where.startsWith("http://") || where.startsWith("https://")) {
                retriever.setDataSource(where, new HashMap<String, String>());
            } else if (where.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(where));
            } else if (where.startsWith("file://")) {
                retriever.setDataSource(Uri.parse(where).getPath());
            } else {
                retriever.setDataSource(where);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Math.max(0, Long.parseLong(value.trim()));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to free.
            }
        }
    }

    private void onPrepared(int generation, long d) {
        if (released || generation != prepareGeneration) {
            return;
        }
        duration = d;
        position = 0;
        List<TrackInfo> tracks = new ArrayList<>();
        // The source is one stream; a VOD source's stream is reported as its standard definition.
        tracks.add(new TrackInfo(0, vodSource ? "SD" : null));
        mediaInfo = new MediaInfo(tracks);
        if (onLoadingStatusListener != null) {
            onLoadingStatusListener.onLoadingProgress(100, 0f);
            onLoadingStatusListener.onLoadingEnd();
        }
        setState(prepared);
    }

    @Override
    public void start() {
        if (released || !(state == prepared || state == paused || state == completion)) {
            return;
        }
        if (state == completion) {
            position = 0;
        }
        lastTick = SystemClock.uptimeMillis();
        setState(started);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        if (!renderingStarted) {
            renderingStarted = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (onRenderingStartListener != null) {
                        onRenderingStartListener.onRenderingStart();
                    }
                }
            });
        }
    }

    @Override
    public void pause() {
        if (released || state != started) {
            return;
        }
        advance();
        stopTicking();
        setState(paused);
    }

    @Override
    public void seekTo(long target) {
        if (released || !(state == prepared || state == started || state == paused || state == completion)) {
            return;
        }
        long p = Math.max(0, target);
        if (duration > 0) {
            p = Math.min(duration, p);
        }
        position = p;
        lastTick = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void selectTrack(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                if (onTrackChangedListener == null) {
                    return;
                }
                for (TrackInfo track : mediaInfo.getTrackInfos()) {
                    if (track.getIndex() == index) {
                        // Success is reported without any change, because the source is one
                        // stream; the real player switches to the stream of the chosen track.
                        onTrackChangedListener.onChangedSuccess(track);
                        if (state == started) {
                            advance();
                            fireInfo(InfoCode.CurrentPosition, position);
                        }
                        return;
                    }
                }
                onTrackChangedListener.onChangedFail(new TrackInfo(index, null), new ErrorInfo("no track " + index));
            }
        });
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        display = null;
        state = idle;
    }

    // ---- helpers ----

    private void advance() {
        long now = SystemClock.uptimeMillis();
        position += now - lastTick;
        lastTick = now;
    }

    private void stopTicking() {
        handler.removeCallbacks(tick);
    }

    private void setState(final int newState) {
        state = newState;
        post(new Runnable() {
            @Override
            public void run() {
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChanged(newState);
                }
            }
        });
    }

    private void fireInfo(InfoCode code, long value) {
        if (onInfoListener != null) {
            onInfoListener.onInfo(new InfoBean(code, value));
        }
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    r.run();
                }
            }
        });
    }
}
