/*
 * Toggles the fragment's edit mode on click: in edit mode the click saves the order, otherwise it
 * enters edit mode.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class ModeClickListener implements View.OnClickListener {
    final SetListTracksFragment fragment;

    ModeClickListener(SetListTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.editMode) {
            fragment.saveOrder();
        }
        else {
            fragment.enterEditMode();
        }
    }
}
