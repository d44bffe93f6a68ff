/*
 * The library's signing gate: the navigation managers, AsyViewLayout and NewLineView work only for
 * an app signed with the library's key. No key is held here, so the gate refuses every object.
 */
package com.yh.superhelperx.sign;

import android.view.View;

public class FamilyHelper {

    public static boolean check(Object object) {
        return false;
    }

    public static boolean isValid(View view) {
        return check(view);
    }
}
