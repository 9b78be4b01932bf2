package com.soldelor.ask.utils;

import android.os.SystemClock;

/**
 * Guard against repeated taps, shared through App.getUtil(): isDoubleClick() is true when it was
 * last asked less than MIN_INTERVAL ms ago (on SystemClock.elapsedRealtime()), so a quick second
 * tap on any guarded view is ignored.
 */
public class DoubleClickUtil {

    private static final long MIN_INTERVAL = 500;

    private long lastClickTime;
    private boolean clicked;

    public boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        clicked = true;
        lastClickTime = now;
        return false;
    }
}
