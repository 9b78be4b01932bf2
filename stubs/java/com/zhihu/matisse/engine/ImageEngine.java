// Stand-in for Matisse 0.5.x (com.zhihu.matisse, not served by any registry): only the members this app calls.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.widget.ImageView;

/** Loads the picker's thumbnails. */
public interface ImageEngine {

    /** Shows a {@code resize} x {@code resize} px centre-cropped thumbnail of the local file {@code path}. */
    void loadThumbnail(Context context, int resize, ImageView imageView, String path);
}
