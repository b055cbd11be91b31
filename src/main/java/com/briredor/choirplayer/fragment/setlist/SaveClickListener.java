/*
 * Click handler for the page's save action; each click runs saveChanges, which checks the name
 * before saving.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final SetListInfoFragment fragment;

    SaveClickListener(final SetListInfoFragment setListInfoFragment) {
        fragment = setListInfoFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.saveChanges();
    }
}
