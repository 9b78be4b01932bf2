/*
 * Applies a Glide bitmap transformation that delegates to circleCrop at the requested size. It
 * takes no parameters, so all instances are equal and share one cache key derived from the
 * constant id.
 */
package com.soldelor.ask.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆形头像变换：把图片居中裁成正方形后切成圆形（圆外透明）。
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * This string feeds both hashCode and the disk cache key; changing it makes earlier cached
     * circle crops unreachable.
     */
    private static final String ID = "com.soldelor.ask.widget.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
