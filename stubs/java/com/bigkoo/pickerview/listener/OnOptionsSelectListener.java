// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms an options picker: the selected index of each level (0 for a
 * level the picker does not have) and the confirm button that was clicked.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
