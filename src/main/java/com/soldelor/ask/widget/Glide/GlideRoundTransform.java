/*
 * Applies a Glide bitmap transformation that center-crops to the target size and then rounds the
 * corners by a fixed pixel radius. Its identity for Glide's memory and disk caches is the class id
 * plus the radius, so instances with equal radii share cached results.
 */
package com.soldelor.ask.widget.Glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先居中裁剪填满目标大小，再把四角切成给定半径（像素）的圆角。
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.soldelor.ask.widget.Glide.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    /**
     * @param radius corner radius in pixels
     */
    public GlideRoundTransform(int radius) {
        // A negative radius is clamped to 0; for example, -4 becomes 0, which leaves square
        // corners.
        this.radius = Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap rounded = TransformationUtils.roundedCorners(pool, cropped, radius);
        // centerCrop may return the input itself when it already has the target size; only a new
        // intermediate that is not the final result goes back to the pool.
        if (cropped != toTransform && cropped != rounded) {
            // The intermediate crop is no longer used; give it back for reuse.
            pool.put(cropped);
        }
        return rounded;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is added as 4 big-endian bytes, so radius 8 and radius 16 produce different
        // disk cache keys.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
