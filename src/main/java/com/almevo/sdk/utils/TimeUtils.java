package com.almevo.sdk.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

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

    /**
     * Calendar days between the two times in the default time zone, whichever comes first: 23:59
     * and 00:01 the next day are 1 apart, Dec 31 and Jan 1 too.
     */
    public static int dayDiff(long startMs, long endMs) {
        LocalDate start = Instant.ofEpochMilli(startMs).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate end = Instant.ofEpochMilli(endMs).atZone(ZoneId.systemDefault()).toLocalDate();
        return (int) Math.abs(ChronoUnit.DAYS.between(start, end));
    }
}
