/*
 * Asks the input method manager to hide the keyboard, using the window token of the given field,
 * or of the activity's focused view when the field is null.
 */
package com.soldelor.ask.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard of an input field.
 */
public class SoftInputUtils {

    private SoftInputUtils() {
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Any view of the window works, because the token names the window.
        View focused = editText != null ? editText : activity.getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
