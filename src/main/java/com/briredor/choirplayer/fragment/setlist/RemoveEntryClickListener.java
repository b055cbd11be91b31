/*
 * Removes a clicked entry, found by the Long id in the view's tag, from the fragment's in-memory
 * list; no repository call is made.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

import com.briredor.choirplayer.model.db.SetListEntry;

class RemoveEntryClickListener implements View.OnClickListener {
    final SetListTracksFragment fragment;

    RemoveEntryClickListener(SetListTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long id = (long) v.getTag();
        SetListEntry entry = SetListTracksFragment.entryById(fragment, id);
        if (entry == null) {
            return;
        }
        // The index is taken before removal, as the adapter needs the old position.
        int pos = fragment.entries.indexOf(entry);
        fragment.entries.remove(entry);
        fragment.adapter.notifyItemRemoved(pos);
    }
}
