// Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview, not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.listener;

/**
 * Told whenever one of a time picker's wheels settles on a new value.
 */
public interface ISelectTimeCallback {
    void onTimeSelectChanged();
}
