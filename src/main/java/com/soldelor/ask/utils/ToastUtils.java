package com.soldelor.ask.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.soldelor.ask.app.App;

/**
 * Toasts with the application context; callable from any thread (shown on the main thread).
 * Empty messages are not shown.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(CharSequence msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    /**
     * Short toast in the middle of the screen.
     */
    public static void showShortCenter(CharSequence msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final CharSequence msg, final int duration, final boolean center) {
        if (TextUtils.isEmpty(msg) || App.getInstance() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(msg, duration, center);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> makeAndShow(msg, duration, center));
        }
    }

    private static void makeAndShow(CharSequence msg, int duration, boolean center) {
        Toast toast = Toast.makeText(App.getInstance(), msg, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
