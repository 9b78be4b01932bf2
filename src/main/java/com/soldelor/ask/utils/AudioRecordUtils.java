package com.soldelor.ask.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.soldelor.ask.app.App;
import com.soldelor.ask.bean.RecordDetailsBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records from the microphone with MediaRecorder (AAC in an .m4a file under
 * externalFiles/record). While recording, the listener gets the sound level in dB and the elapsed
 * milliseconds every 100 ms on the main thread; at stopRecord, or when the maximum length is
 * reached, it gets the file and its duration. A recording that failed arrives with no file.
 */
public class AudioRecordUtils {

    private static final String TAG = "AudioRecordUtils";
    // Interval of the level/duration updates in milliseconds
    private static final long UPDATE_INTERVAL = 100;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param db   sound level in decibels (0 when silent)
         * @param time elapsed recording time in milliseconds
         */
        void onUpdate(double db, long time);

        /**
         * @param bean the recorded file (null when nothing usable was recorded) and its duration in ms
         */
        void onStop(RecordDetailsBean bean);
    }

    private final long maxDurationMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnAudioStatusUpdateListener listener;
    private MediaRecorder mediaRecorder;
    private File recordFile;
    private long startTime;

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed >= maxDurationMs) {
                stopRecord();
                return;
            }
            double db = 0;
            try {
                int amplitude = mediaRecorder.getMaxAmplitude();
                if (amplitude > 1) {
                    db = 20 * Math.log10(amplitude);
                }
            } catch (RuntimeException e) {
                // no level available at the moment
            }
            if (listener != null) {
                listener.onUpdate(db, elapsed);
            }
            handler.postDelayed(this, UPDATE_INTERVAL);
        }
    };

    /**
     * @param maxDurationSeconds longest recording; it stops by itself after that
     */
    public AudioRecordUtils(int maxDurationSeconds) {
        this.maxDurationMs = maxDurationSeconds * 1000L;
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        if (mediaRecorder != null) {
            return;
        }
        File dir = recordDir();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".m4a";
        recordFile = new File(dir, name);
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(recordFile.getPath());
            if (maxDurationMs > 0 && maxDurationMs <= Integer.MAX_VALUE) {
                recorder.setMaxDuration((int) maxDurationMs);
            }
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    handler.post(this::stopRecord);
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecord: " + e.getMessage(), e);
            recorder.release();
            deleteRecordFile();
            ToastUtils.showShort("录音启动失败");
            if (listener != null) {
                listener.onStop(new RecordDetailsBean());
            }
            return;
        }
        mediaRecorder = recorder;
        startTime = SystemClock.elapsedRealtime();
        handler.post(updateTask);
    }

    /**
     * Ends the recording and hands the file to the listener.
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(updateTask);
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() fails when no audio data was written, e.g. when stopped right after start
            Log.w(TAG, "stopRecord: " + e.getMessage());
            ok = false;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        RecordDetailsBean bean = new RecordDetailsBean();
        // The recorder writes the file; a missing or empty one means nothing was recorded.
        if (ok && recordFile.length() > 0) {
            bean.setFile(recordFile);
            bean.setDuration(Math.min(duration, maxDurationMs));
        } else {
            deleteRecordFile();
        }
        recordFile = null;
        if (listener != null) {
            listener.onStop(bean);
        }
    }

    /**
     * Ends the recording without telling the listener and deletes the file.
     */
    public void cancelRecord() {
        handler.removeCallbacks(updateTask);
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // nothing was recorded
        }
        mediaRecorder.release();
        mediaRecorder = null;
        deleteRecordFile();
        recordFile = null;
    }

    private void deleteRecordFile() {
        if (recordFile != null && recordFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            recordFile.delete();
        }
    }

    private static File recordDir() {
        Context context = App.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "record");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }
}
