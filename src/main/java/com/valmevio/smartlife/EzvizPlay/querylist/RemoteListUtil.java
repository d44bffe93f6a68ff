/*
 * Formats playback times: a position as HH:mm:ss, and a recording's length as mm:ss (H:mm:ss from
 * an hour on; empty for none).
 */
package com.valmevio.smartlife.EzvizPlay.querylist;

import java.util.Locale;

public class RemoteListUtil {
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static String formatDuration(int seconds) {
        if (seconds <= 0) {
            return "";
        }
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
