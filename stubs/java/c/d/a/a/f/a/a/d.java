// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: IProperty, anything
// that can stand in a column list (a column or COUNT(...)).
package c.d.a.a.f.a.a;

public interface d {
    /** The SQL text of this property, e.g. `title`, `Recording`.`id` or COUNT(*). */
    String getQuery();
}
