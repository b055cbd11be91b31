/*
 * Opens a set-list entry when its row view is clicked, looking the entry up by the Long id stored
 * in the view's tag.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

import com.briredor.choirplayer.model.db.SetListEntry;

class EntryClickListener implements View.OnClickListener {
    final SetListTracksFragment fragment;

    EntryClickListener(SetListTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long id = (long) v.getTag();
        SetListEntry entry = SetListTracksFragment.entryById(fragment, id);
        // Clicks whose id has no entry are ignored.
        if (entry == null) {
            return;
        }
        SetListTracksFragment.openEntry(fragment, entry);
    }
}
