package com.soldelor.ask.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.soldelor.ask.app.App;

import java.util.Locale;

/**
 * Small helpers: dp conversion, screen width, hiding the keyboard and formatting durations.
 */
public class Utils {

    private Utils() {
    }

    public static int dp2px(float dp) {
        Resources res = App.getInstance() != null ? App.getInstance().getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Hides the soft keyboard that the view's window may show.
     */
    public static void hideKeyboard(TextView view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 125000 gives "02:05".
     */
    public static String timeParse(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        long totalSeconds = duration / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
