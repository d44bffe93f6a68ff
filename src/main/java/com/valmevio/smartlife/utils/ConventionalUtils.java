/*
 * Small conversions the screens share: splitting the watch protocol's text into fields, and the
 * screen sizes views are placed by.
 */
package com.valmevio.smartlife.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConventionalUtils {

    /**
     * Splits a comma-separated text into its fields, empty fields kept: "a,,b" gives a, "", b.
     */
    public static List<String> parseList(String text) {
        return splitString(text, ",");
    }

    /**
     * Splits on a literal separator, empty fields kept; an empty text gives no fields.
     */
    public static List<String> splitString(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(java.util.regex.Pattern.quote(separator), -1)));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
