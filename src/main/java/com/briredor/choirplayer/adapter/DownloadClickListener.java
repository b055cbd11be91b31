/*
 * Handles a tap on a row's download button by passing the ITrack stored in the button's tag to the
 * adapter, then swapping the row's controls for a progress bar.
 */
package com.briredor.choirplayer.adapter;

import android.view.View;

import com.briredor.choirplayer.model.ITrack;

/**
 * Click listener for download button clicks.
 */
class DownloadClickListener implements View.OnClickListener {

    final TrackAdapter.TrackViewHolder holder;
    final TrackAdapter adapter;

    DownloadClickListener(TrackAdapter.TrackViewHolder holder, TrackAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyDownloadClicked((ITrack)view.getTag());
        // The button is disabled as well as hidden, and the next bind re-enables it and picks the
        // visible control from the track's state.
        holder.downloadButton.setEnabled(false);
        holder.downloadButton.setVisibility(View.GONE);
        holder.infoButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }
}
