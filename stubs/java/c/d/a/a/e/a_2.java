// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: PropertyConverter, a
// table's column property looked up by name.
package c.d.a.a.e;

import c.d.a.a.f.a.a.d;

public interface a_2 {
    d fromName(String name);
}
