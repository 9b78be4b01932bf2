// Stand-in for Matisse 0.5.x (com.zhihu.matisse, not served by any registry): only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/** Collects the picker options (each call returns this) and opens the picker with forResult. */
public final class SelectionCreator {

    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.spec = SelectionSpec.reset();
        spec.mimeTypes = mimeTypes;
    }

    /** true: ticked items show their order number; false: a check mark. */
    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** Offers a "拍照" button that takes a photo with the camera app (needs captureStrategy). */
    public SelectionCreator capture(boolean enable) {
        spec.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    /** The style the picker activity uses. */
    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /** At most this many files can be ticked (at least 1). */
    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    /** Accepted for the callers' chain: the picker always lists only the chosen types. */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Accepted for the callers' chain: the simple picker has no preview toolbar to hide. */
    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    /** One of ActivityInfo.SCREEN_ORIENTATION_*, applied to the picker. */
    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** Thumbnail size as a fraction of the list row height. */
    public SelectionCreator thumbnailScale(float scale) {
        if (scale > 0f && scale <= 1f) {
            spec.thumbnailScale = scale;
        }
        return this;
    }

    /** Loads the thumbnails of the list. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Accepted for the callers' chain: the simple picker has no separate preview screen. */
    public SelectionCreator showPreview(boolean showPreview) {
        return this;
    }

    /** Opens the picker; the result comes to the activity's or fragment's onActivityResult. */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MatisseActivity.class);
        Fragment fragment = matisse.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
