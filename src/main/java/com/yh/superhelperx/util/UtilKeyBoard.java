/*
 * Shows the soft keyboard for an EditText (focusing it first) or hides it.
 */
package com.yh.superhelperx.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilKeyBoard {

    public static void showKeyBoard(EditText editText) {
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        editText.requestFocus();
        // SHOW_IMPLICIT marks the request as not made directly by the user.
        inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(EditText editText) {
        // The window token ties the request to this view's window; flag 0 hides the keyboard
        // however it was shown.
        inputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
