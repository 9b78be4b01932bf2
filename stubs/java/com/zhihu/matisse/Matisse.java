// Stand-in for Matisse 0.5.x (com.zhihu.matisse, not served by any registry): only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.ui.MatisseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry point of the media picker: {@code Matisse.from(activity or fragment).choose(types)...
 * .forResult(code)} opens {@link MatisseActivity}; the caller's onActivityResult reads the picked
 * file paths with {@link #obtainPathResult(Intent)}.
 */
public final class Matisse {

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result is delivered to the fragment's onActivityResult. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    /** {@code mediaTypeExclusive} matters only when images and videos are offered together. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The absolute paths the user confirmed, in the order they were ticked (empty if none). */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data != null
                ? data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH) : null;
        return paths != null ? paths : new ArrayList<String>();
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
