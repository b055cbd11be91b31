/*
 * Click handler for the set list menu's create button; each click asks the fragment to open its
 * create dialog.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class CreateSetListClickListener implements View.OnClickListener {

    final SetListMenuFragment fragment;

    CreateSetListClickListener(SetListMenuFragment setListMenuFragment) {
        fragment = setListMenuFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showCreateDialog();
    }
}
