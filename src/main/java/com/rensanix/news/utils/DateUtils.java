package com.rensanix.news.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates of news: the stored text form, and the dates that feeds give.
 */
public class DateUtils {
    public static final long HOURS_24 = 24 * 60 * 60 * 1000L;
    /** The stored text form of a date, in the device's locale and time zone. */
    private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    /** RFC 822 as RSS uses it: the weekday and the seconds are optional. */
    private static final String[] RFC_822 = {"EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z",
            "EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm z"};
    /** ISO 8601 date and time; seconds, fraction and zone (Z or an offset) optional. */
    private static final Pattern ISO_8601 = Pattern.compile(
            "(\\d{4}-\\d\\d-\\d\\d)[T ](\\d\\d:\\d\\d)(:\\d\\d)?(\\.\\d+)?(Z|[+-]\\d\\d:?\\d\\d)?");

    public static Calendar getCalendar() {
        return Calendar.getInstance(TimeZone.getDefault());
    }

    public static String formatDate(long timeInMillis) {
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(timeInMillis));
    }

    /**
     * Reads an RSS (RFC 822) or ISO 8601 date, such as "Tue, 10 Jun 2003 04:00:00 GMT" or
     * "2003-06-10T04:00:00+02:00". An ISO date without a zone is in the device's zone.
     *
     * @throws IllegalArgumentException when the text is none of these
     */
    public static Date parsePubDate(String text) {
        if (text != null) {
            String s = text.trim();
            Matcher iso = ISO_8601.matcher(s);
            if (iso.matches()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                String zone = iso.group(5);
                if (zone != null) {
                    format.setTimeZone(TimeZone.getTimeZone(zone.equals("Z") ? "GMT" : "GMT" + zone));
                }
                String seconds = iso.group(3) == null ? ":00" : iso.group(3);
                Date date = format.parse(iso.group(1) + " " + iso.group(2) + seconds, new ParsePosition(0));
                if (date != null) {
                    long millis = iso.group(4) == null ? 0 : Math.round(Double.parseDouble(iso.group(4)) * 1000);
                    return new Date(date.getTime() + millis);
                }
            }
            // RFC 822's "UT" and "Z" are GMT.
            s = s.replaceAll(" (UT|Z)$", " GMT");
            for (String pattern : RFC_822) {
                ParsePosition position = new ParsePosition(0);
                Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(s, position);
                if (date != null && position.getIndex() == s.length()) {
                    return date;
                }
            }
        }
        throw new IllegalArgumentException("Unknown date format: " + text);
    }
}
