/*
 * Holds the set lists fragment given at construction and delegates each click, ignoring the view
 * argument, to its showCreateDialog.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

/**
 * Any click opens the create dialog, whichever view was clicked.
 */
class AddSetListClickListener implements View.OnClickListener {

    final SetListsFragment fragment;

    AddSetListClickListener(SetListsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCreateDialog();
    }
}
