// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: DateConverter, Date to
// epoch milliseconds and back (null stays null).
package c.d.a.a.b;

import java.util.Date;

public class c_2 {
    public Long a(Date date) {
        return date == null ? null : date.getTime();
    }

    public Date a(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
