/*
 * Checks DateUtils.parsePubDate under a Tokyo default time zone and a German default locale, so
 * the results cannot depend on the machine's settings. Nine spellings of one instant must give the
 * same milliseconds, fractions of a second must be kept, and bad input must throw a
 * RuntimeException. The finally block restores both defaults.
 */
package com.rensanix.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/** Feed dates: the RSS and ISO 8601 forms that feeds give, and the error for anything else. */
public class DateUtilsTest {

    @Test
    public void parsesFeedDatesAndRejectsOthers() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        Locale.setDefault(Locale.GERMANY);
        try {
            long t = 1055217600000L; // 2003-06-10 04:00:00 GMT
            // EST is GMT−5, so 23:00 on the 9th is 04:00 GMT; the form with no zone is read in
            // Tokyo (UTC+9), where 13:00 is 04:00 GMT.
            String[] same = {"Tue, 10 Jun 2003 04:00:00 GMT", "Tue, 10 Jun 2003 04:00:00 +0000",
                    "Mon, 09 Jun 2003 23:00:00 EST", "10 Jun 2003 04:00:00 GMT", "Tue, 10 Jun 2003 04:00 GMT",
                    " Tue, 10 Jun 2003 04:00:00 UT\n", "2003-06-10T04:00:00Z", "2003-06-10T06:00:00+02:00",
                    "2003-06-10T13:00:00"};
            for (String s : same) {
                assertEquals(s, t, DateUtils.parsePubDate(s).getTime());
            }
            // The fraction .123 adds 123 ms.
            assertEquals(t + 123, DateUtils.parsePubDate("2003-06-10T04:00:00.123Z").getTime());
            for (String bad : new String[]{null, "", "yesterday", "2003-06-10", "Tue, 10 Jun 2003 04:00:00 GMT x"}) {
                try {
                    DateUtils.parsePubDate(bad);
                    fail("parsed " + bad);
                } catch (RuntimeException expected) {
                    // ChannelUtils skips such items
                }
            }
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
