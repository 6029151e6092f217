package com.almevo.sdk.utils;

public class TimeUtils {
    /**
     * Hours wrap at 24: 90,061,000 ms (25 h 1 min 1 s) gives "01:01:01".
     */
    public static String msToTime(long durationMs) {
        int sec = (int) (durationMs / 1000) % 60;
        int min = (int) ((durationMs / 1000 / 60) % 60);
        int hour = (int) ((durationMs / (1000 * 60 * 60)) % 24);

        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        String minStr = min < 10 ? "0" + min : "" + min;
        String secStr = sec < 10 ? "0" + sec : "" + sec;

        return hourStr + ":" + minStr + ":" + secStr;
    }

    public static int dayDiff(long startMs, long endMs) {
        int date = 0;
        return date;
    }
}
