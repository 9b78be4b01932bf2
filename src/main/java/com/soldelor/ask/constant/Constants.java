package com.soldelor.ask.constant;

import android.content.Context;

import com.soldelor.ask.app.App;

import java.io.File;

/**
 * Local paths shared by several screens; the directories live in the app's external files dir
 * (internal files dir when there is no external storage) and are created here.
 */
public class Constants {

    /**
     * Local copy of a call recording: String.format with the call's order code gives the file.
     */
    public static final String RECORD_FILE_PATH = appDir("recording") + File.separator + "%1$s.wav";

    /**
     * Cache directory of the video player.
     */
    public static final String VIDEO_CACHE_PATH = appDir("video_cache");

    private Constants() {
    }

    private static String appDir(String name) {
        Context context = App.getInstance();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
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
