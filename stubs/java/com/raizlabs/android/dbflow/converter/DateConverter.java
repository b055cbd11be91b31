// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: DateConverter, Date to
// epoch milliseconds and back (null stays null).
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {
    @Override
    public Long getDBValue(Date date) {
        return date == null ? null : date.getTime();
    }

    @Override
    public Date getModelValue(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
