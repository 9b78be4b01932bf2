package com.soldelor.ask.constant;

import android.content.Context;

import com.soldelor.ask.app.App;

import java.io.File;

/**
 * Local paths shared by several screens; the directories live in the app's internal files dir or
 * its external files dir (internal when there is no external storage) and are created here.
 */
public class Constants {

    /**
     * Local copy of a call recording: String.format with the call's order code gives the file. It
     * is in the internal files dir, the recording cache CallFragment also reads and fills.
     */
    public static final String RECORD_FILE_PATH = appDir("recording", true) + File.separator + "%1$s.wav";

    /**
     * Cache directory of the video player.
     */
    public static final String VIDEO_CACHE_PATH = appDir("video_cache", false);

    private Constants() {
    }

    private static String appDir(String name, boolean internal) {
        Context context = App.getInstance();
        File base = null;
        if (context != null) {
            base = internal ? null : context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
