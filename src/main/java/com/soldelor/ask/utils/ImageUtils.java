package com.soldelor.ask.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Recompresses large photos before upload.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    // Longest side a recompressed photo keeps; larger pictures are scaled down first
    private static final int MAX_SIDE = 2560;
    private static final int MIN_QUALITY = 30;

    private ImageUtils() {
    }

    /**
     * Writes the image at srcPath as a JPEG of at most maxSizeKb kilobytes to outPath: scaled down
     * to at most 2560 px a side, turned upright as its EXIF says, then the quality lowered (and if
     * that is not enough the size halved) until it fits. Returns true when outPath was written.
     */
    public static boolean compressBitmap(String srcPath, int maxSizeKb, String outPath) {
        long maxBytes = maxSizeKb * 1024L;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.w(TAG, "compressBitmap: not an image: " + srcPath);
            return false;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        } catch (OutOfMemoryError e) {
            Log.w(TAG, "compressBitmap: out of memory decoding " + srcPath);
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        bitmap = rotateUpright(srcPath, bitmap);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > maxBytes) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                int w = bitmap.getWidth() / 2;
                int h = bitmap.getHeight() / 2;
                if (w < 1 || h < 1) {
                    break;
                }
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, w, h, true);
                if (smaller != bitmap) {
                    bitmap.recycle();
                    bitmap = smaller;
                }
                quality = 80;
            }
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        bitmap.recycle();

        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bos.writeTo(fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "compressBitmap: cannot write " + outPath, e);
            return false;
        }
    }

    /**
     * The JPEG written later has no EXIF, so the rotation the camera recorded is applied to the
     * pixels here.
     */
    private static Bitmap rotateUpright(String path, Bitmap bitmap) {
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException | RuntimeException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
