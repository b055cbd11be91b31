// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: FlowCursorList, the
// rows of a query; OnCursorRefreshListener is told when they were reloaded.
package com.raizlabs.android.dbflow.list;

public interface FlowCursorList<T> {
    int getCount();

    interface OnCursorRefreshListener<T> {
        void onCursorRefreshed(FlowCursorList<T> cursorList);
    }
}
