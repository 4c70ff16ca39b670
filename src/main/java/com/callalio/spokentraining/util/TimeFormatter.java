/*
 * Formats milliseconds as mm:ss.
 */
package com.callalio.spokentraining.util;

/**
 * 格式化时间显示
 */
public final class TimeFormatter {

    public static String formatDuration(int duration) {
        // Leftover milliseconds are dropped, so 125999 becomes 125 seconds and then "02:05".
        int second = duration / 1000;
        Object[] args = new Object[] { Integer.valueOf(second / 60),
                Integer.valueOf(second % 60) };
        return String.format("%02d:%02d", args);
    }
}
