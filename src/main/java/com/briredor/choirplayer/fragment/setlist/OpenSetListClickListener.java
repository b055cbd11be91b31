/*
 * One instance can serve many rows, because the id is read from each clicked view's tag at click
 * time and passed to openSetList.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

/**
 * The clicked view's tag must hold the set list id as a Long.
 */
class OpenSetListClickListener implements View.OnClickListener {

    final SetListsFragment fragment;

    OpenSetListClickListener(SetListsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openSetList((Long) v.getTag());
    }
}
