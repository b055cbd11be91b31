/*
 * An immutable menu entry for MenuAdapter: it supplies a menu id, a layout resource and a
 * navigable flag, and writes its title into a view when asked to format that view.
 */
package com.briredor.choirplayer.model;

import android.view.View;
import android.widget.TextView;

import com.briredor.choirplayer.adapter.MenuAdapter;

public class MenuItem implements MenuAdapter.MenuItem {

    private final String mTitle;
    private final int mMenuID;
    private final int mTitleTextID;
    private final int mResource;
    private final boolean mIsNavigable;

    public MenuItem(int id, String title, int resource, int titleTextViewId, boolean isNavigable) {
        mIsNavigable = isNavigable;
        mMenuID = id;
        mTitle = title;
        mTitleTextID = titleTextViewId;
        mResource = resource;
    }

    @Override
    public void formatView(View view) {
        // The title view is looked up by the id passed to the constructor; if the view has no such
        // child, it is left as it was instead of failing.
        TextView titleView = ((TextView) view.findViewById(mTitleTextID));
        if (titleView != null) {
            titleView.setText(mTitle);
        }
    }

    @Override
    public int getMenuID() {
        return mMenuID;
    }

    @Override
    public int getResource() {
        return mResource;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean isNavigable() {
        return mIsNavigable;
    }
}
