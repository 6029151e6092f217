/*
 * dayDiff counts calendar-day boundaries in the system time zone rather than 24-hour spans, and
 * the result does not depend on argument order.
 */
package com.almevo.sdk.utils;

import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {
    /**
     * Turns local wall-clock time into epoch milliseconds in the JVM's default zone, so the cases
     * hold in any zone the tests run in.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void dayDiffCountsCalendarDaysAcrossMidnightAndTheYearEnd() {
        assertEquals(0, TimeUtils.dayDiff(at(2026, 3, 4, 0, 1), at(2026, 3, 4, 23, 59)));
        // Two minutes apart, but on either side of midnight, so the difference is one day.
        assertEquals(1, TimeUtils.dayDiff(at(2026, 3, 4, 23, 59), at(2026, 3, 5, 0, 1)));
        assertEquals(1, TimeUtils.dayDiff(at(2026, 12, 31, 23, 0), at(2027, 1, 1, 1, 0)));
        // The later time comes first here, three calendar days apart across the year end, and the
        // result is still 3.
        assertEquals(3, TimeUtils.dayDiff(at(2027, 1, 2, 9, 0), at(2026, 12, 30, 9, 0)));
    }
}
