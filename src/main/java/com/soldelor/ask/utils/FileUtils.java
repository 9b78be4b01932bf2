/*
 * Turns a picked Uri into a readable path in a fixed order. First comes the scheme check, then
 * provider-specific decoding of document ids, then a query of the MediaStore _data column. Last,
 * when none of these yields a readable file, the content is streamed into a copy. Each helper logs
 * and returns null instead of throwing, so one null check on the result covers every failure.
 */
package com.soldelor.ask.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: existence checks and turning a picked content Uri into a file path.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /**
     * Null or empty input gives null rather than a File, which isFileExists relies on.
     */
    public static File getFileByPath(String filePath) {
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /**
     * Path of the file behind a Uri from a picker (ACTION_GET_CONTENT): file: Uris, documents of
     * the external storage, downloads and media providers, and content: Uris whose provider tells
     * the path. When the provider gives no path the content is copied to the app's external files
     * dir ("picked") and that copy's path is returned. Null when nothing can be read.
     */
    public static String getPathByUri4kitkat(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        try {
            // file: Uris already hold the path, which is returned as is, without the readability
            // check or the copy fallback.
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            // DocumentsContract only exists from KitKat, so older systems go straight to the plain
            // content query.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getPathByUri4kitkat: " + uri, e);
        }
        // A path from the _data column may be null or not readable by this app. In that case a
        // content Uri falls through to copying its bytes.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return copyToAppDir(context, uri);
        }
        // Only non-content schemes reach here, giving back the unreadable path or null.
        return path;
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Music/a.mp3"
            String[] split = docId.split(":", 2);
            // The length check covers an id without a colon. Ids on volumes other than "primary"
            // are not resolved and give null.
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                // "raw:" ids carry an absolute path after the four-character prefix, so
                // "raw:/sdcard/a.pdf" gives "/sdcard/a.pdf".
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // "audio:123"
            String[] split = docId.split(":", 2);
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                // The part after the colon is the row id in the chosen table, so "audio:123"
                // queries the audio table with _id = 123.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Unknown authorities and unmatched ids give null, which sends content Uris on to the copy
        // fallback.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        // Only the _data column is requested. A null cursor from a missing provider is skipped,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider has no such column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "getDataColumn: " + uri, e);
        }
        return null;
    }

    /**
     * Copies the content to externalFiles/picked/<display name> and returns the copy's path.
     */
    private static String copyToAppDir(Context context, Uri uri) {
        String name = queryDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // Uses the time in milliseconds, so unnamed picks made in different milliseconds get
            // different files.
            name = "picked_" + System.currentTimeMillis();
        }
        // Only the last path segment, so a provider's name cannot leave the directory.
        name = new File(name).getName();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file with the same name already in the directory is overwritten.
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // openInputStream may return null for a provider, and then nothing is copied.
            if (in == null) {
                return null;
            }
            // Copies in fixed 8 KB chunks, so memory use does not grow with the file size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "copyToAppDir: " + uri, e);
            //noinspection ResultOfMethodCallIgnored
            out.delete();
            return null;
        }
        return out.getPath();
    }

    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "queryDisplayName: " + uri, e);
        }
        // With no display name, the Uri's last segment is used, for example "42" for
        // …/document/42. This may be null, which copyToAppDir replaces with a generated name.
        return uri.getLastPathSegment();
    }
}
