/*
 * Local-time helpers: getStartOfDay zeroes the clock fields of the current Calendar,
 * getMillisIntoDay subtracts that from now, and getTimeInDayFromString turns clock text into
 * milliseconds since midnight.
 */
package com.dallelor.janoslib.utils;

import java.util.Calendar;

public class DateUtils {

    public static final String[] DAYS_OF_WEEK_ABBRV_ARRAY = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Local midnight today.
     */
    public static long getStartOfDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long getMillisIntoDay() {
        return now() - getStartOfDay();
    }

    /**
     * Milliseconds into the day of a time such as "14:30", "14:30:15" or "2:30 PM".
     */
    public static long getTimeInDayFromString(String time) {
        String text = time.trim().toUpperCase();
        int hourOffset = 0;
        if (text.endsWith("AM") || text.endsWith("PM")) {
            hourOffset = text.endsWith("PM") ? 12 : 0;
            text = text.substring(0, text.length() - 2).trim();
        }
        String[] parts = text.split(":");
        int hours = Integer.parseInt(parts[0].trim());
        // The hour is folded mod 12 only when an AM or PM suffix was cut; e.g. "12:30 AM" gives
        // hour 0, and "2:30 PM" gives 14 h 30 m, 52200000 ms.
        if (0 < hourOffset || text.length() < time.trim().length()) {
            hours = hours % 12 + hourOffset;
        }
        int minutes = 1 < parts.length ? Integer.parseInt(parts[1].trim()) : 0;
        int seconds = 2 < parts.length ? Integer.parseInt(parts[2].trim()) : 0;
        // A 24-hour "14:30:15" has no suffix and gives ((14*60+30)*60+15)*1000 = 52215000.
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L;
    }
}
