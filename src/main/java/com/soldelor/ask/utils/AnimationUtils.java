package com.soldelor.ask.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Rotates an image (e.g. an arrow) around its centre and keeps the end angle.
 */
public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Turns the view from fromDegrees to toDegrees in durationMs; 0 ms sets the end angle at once.
     */
    public static void rotate(int fromDegrees, int toDegrees, int durationMs, ImageView view) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(Math.max(durationMs, 0));
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
