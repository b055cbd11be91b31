/*
 * Handles the download button of the not-on-device dialog that SetListTracksFragment shows,
 * starting a download for the entry that the dialog was opened for.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.content.DialogInterface;

import com.briredor.choirplayer.model.db.SetListEntry;

class DownloadClickListener implements DialogInterface.OnClickListener {

    final SetListTracksFragment fragment;
    final SetListEntry entry;

    DownloadClickListener(SetListTracksFragment fragment, SetListEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes through the package accessor, because downloadEntry is private.
        SetListTracksFragment.startDownload(fragment, entry);
    }
}
