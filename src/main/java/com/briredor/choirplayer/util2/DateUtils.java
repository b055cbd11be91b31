/*
 * Static helpers that parse and format timestamps with SimpleDateFormat, creating a new formatter
 * on each call so that no formatter is shared between threads. parseUtcDate reads the UTC form
 * that ends in a literal Z, while parseDate reads a numeric zone offset. formatDate writes the
 * offset form in the device's default zone. Null input gives null, and parse failures are logged
 * and give null.
 */
package com.briredor.choirplayer.util2;

import com.briredor.choirplayer.logging.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static final String TAG = "DateUtils";

    private static SimpleDateFormat utcFormat() {
        // The Z is quoted, so it must appear as literal text and is not read as an offset. The
        // time is taken in UTC, as the Z says.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static Date parseUtcDate(String dateString) {
        // Null is passed through as null without logging.
        if (dateString == null) return null;

        try {
            return utcFormat().parse(dateString);
        } catch (ParseException e) {
            AppLog.logErrorWithException(TAG, "Couldn't parse date", e);
            return null;
        }
    }

    public static Date parseDate(String dateString) {

        if (dateString == null) return null;

        try {
            // The Z in this pattern reads a numeric offset such as +0100.
            return offsetFormat().parse(dateString);
        } catch (ParseException e) {
            AppLog.logErrorWithException(TAG, "Couldn't parse date", e);
            return null;
        }
    }

    private static SimpleDateFormat offsetFormat() {
        // No zone is set, so formatting uses the device's default zone and writes its offset.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public static String formatDate(Date date) {
        if (date == null) return null;
        return offsetFormat().format(date);
    }

    public static Date addSeconds(Date date, int seconds) {
        if (date == null) return null;

        // Negative seconds move the date back; the result is a new Date and the argument is not
        // changed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }
}
