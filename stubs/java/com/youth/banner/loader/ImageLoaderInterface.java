// Stand-in for Banner 1.4.x (com.youth.banner, not served by any registry): only the members this app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** How the banner gets a page view for an image and fills it. */
public interface ImageLoaderInterface<T extends View> {

    /** Loads the image {@code path} (as given to Banner.setImages) into {@code imageView}. */
    void displayImage(Context context, Object path, T imageView);

    /** The view of one page; null lets the banner make a plain ImageView. */
    T createImageView(Context context);
}
