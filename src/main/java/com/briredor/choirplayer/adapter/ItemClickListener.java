/*
 * Forwards taps on a row's hit area to TrackAdapter.notifyItemClicked, passing the ITrack that
 * TrackViewHolder.bind stored in that view's tag, so the adapter's listener learns which track was
 * chosen.
 */
package com.briredor.choirplayer.adapter;

import android.view.View;

import com.briredor.choirplayer.model.ITrack;

/**
 * Click listener for for item clicks.
 */
class ItemClickListener implements View.OnClickListener {

    final TrackAdapter.TrackViewHolder holder;
    final TrackAdapter adapter;

    ItemClickListener(TrackAdapter.TrackViewHolder holder, TrackAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.notifyItemClicked((ITrack)view.getTag());
    }
}
