/*
 * Checks DateUtils' two date formats while the JVM's default time zone changes, so a parse that
 * leaned on the default zone would show up as a different epoch value. The zone in force when the
 * test object is built is put back after each test, since JUnit makes a new object for every test
 * method.
 */
package com.briredor.choirplayer.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void catalogUpdateDatesParseTheServerFormatOnly() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals(1577934245000L, DateUtils.parseUtcDate("2020-01-02T03:04:05Z").getTime());
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The same epoch value under New York's zone as under UTC shows that the trailing Z is
        // read as UTC, not as local time.
        assertEquals(1577934245000L, DateUtils.parseUtcDate("2020-01-02T03:04:05Z").getTime());
        // A space in place of T and no zone gives null rather than a local-time guess, and so does
        // null input.
        assertNull(DateUtils.parseUtcDate("2020-01-02 03:04:05"));
        assertNull(DateUtils.parseUtcDate(null));
    }

    @Test
    public void setListDatesCarryTheirOffsetAndSurviveAnExport() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // +0100 puts the instant one hour before the same clock time in UTC: 1577934245000 -
        // 3600000 = 1577930645000.
        assertEquals(1577930645000L, DateUtils.parseDate("2020-01-02T03:04:05+0100").getTime());
        Date created = new Date(1600000000000L);
        // The instant has no milliseconds, so this round trip holds even for a format kept to
        // whole seconds.
        assertEquals(created, DateUtils.parseDate(DateUtils.formatDate(created)));
        assertNull(DateUtils.parseDate("yesterday"));
    }
}
