/*
 * Row click handler for the set list menu; it casts the Long tag set by the view holder back to an
 * id and lets the fragment toggle the track.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class SetListItemClickListener implements View.OnClickListener {

    final SetListMenuFragment fragment;

    SetListItemClickListener(SetListMenuFragment setListMenuFragment) {
        fragment = setListMenuFragment;
    }

    @Override
    public void onClick(View v) {
        long setListId = (long)v.getTag();
        fragment.selectSetList(setListId);
    }
}
