/*
 * Forwards taps on a row's info button to TrackAdapter.notifyInfoClicked, passing the ITrack that
 * TrackViewHolder.bind stored as that button's tag.
 */
package com.briredor.choirplayer.adapter;

import android.view.View;

import com.briredor.choirplayer.model.ITrack;

/**
 * Click listener for info button clicks.
 */
class InfoClickListener implements View.OnClickListener {

    final TrackAdapter.TrackViewHolder holder;
    final TrackAdapter adapter;

    InfoClickListener(TrackAdapter.TrackViewHolder holder, TrackAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyInfoClicked((ITrack)view.getTag());
    }
}
