/*
 * Small conversions the screens share: splitting the watch protocol's and devices' text into
 * fields, times as text and as seconds since the epoch (local time zone), the screen sizes views
 * are placed by, and whether location services are on. The names are those the callers use; the
 * splitting ones all split the same way (empty fields kept, no fields for an empty text), and a
 * time that can't be parsed throws IllegalArgumentException.
 */
package com.valmevio.smartlife.utils;

import android.content.Context;
import android.location.LocationManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

    /** Splits on commas: "a,,b" gives a, "", b. */
    public static List<String> stringToList(String text) {
        return splitString(text, ",");
    }

    public static List<String> stringToList(String text, String separator) {
        return splitString(text, separator);
    }

    /** Splits on commas. */
    public static List<String> splitToList(String text) {
        return splitString(text, ",");
    }

    /** Splits on commas. */
    public static List<String> splitList(String text) {
        return splitString(text, ",");
    }

    public static List<String> split(String text, String separator) {
        return splitString(text, separator);
    }

    /** The text as a date, read with the pattern: parseDate("20240414", "yyyyMMdd") is 14 April 2024, 00:00. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a time in " + pattern + ": " + text, e);
        }
    }

    public static Date stringToDate(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /** The text as seconds since the epoch. */
    public static long parseTime(String text, String pattern) {
        return parseDate(text, pattern).getTime() / 1000;
    }

    public static long parseTimestamp(String text, String pattern) {
        return parseTime(text, pattern);
    }

    public static long stringToTimestamp(String text, String pattern) {
        return parseTime(text, pattern);
    }

    public static long parseToSeconds(String text, String pattern) {
        return parseTime(text, pattern);
    }

    /** Seconds since the epoch as text in the pattern. */
    public static String formatTime(long seconds, String pattern) {
        return formatDate(new Date(seconds * 1000), pattern);
    }

    public static String getDateString(long seconds, String pattern) {
        return formatTime(seconds, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A size in kilobytes as text in the largest unit it reaches, two decimals: 20480000.0 gives
     * "19.53GB", 512.0 gives "512.00KB".
     */
    public static String formatSize(double kilobytes) {
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (Math.abs(kilobytes) >= 1024 && unit < units.length - 1) {
            kilobytes /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", kilobytes, units[unit]);
    }

    public static String formatCapacity(double kilobytes) {
        return formatSize(kilobytes);
    }

    /** Whether the character is a Chinese (Han) character. */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** A float, so that width / height keeps its fraction. */
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The video's height in full screen (landscape): the screen's height, a float as getScreenHeight. */
    public static float getVideoHeight(Context context) {
        return getScreenHeight(context);
    }

    /** Whether the GPS or the network location provider is on. */
    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
