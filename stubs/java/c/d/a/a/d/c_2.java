// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FlowCursorList, the
// rows of a query; b_2 is told when they were reloaded.
package c.d.a.a.d;

public interface c_2<T> {
    int getCount();

    interface b_2<T> {
        void a(c_2<T> cursorList);
    }
}
