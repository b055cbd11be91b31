/*
 * Forwards clicks to the owning fragment's showGetTracksView, which asks for the get-tracks view.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.view.View;

class GetMoreTracksClickListener implements View.OnClickListener {

    final GetMoreTracksFragment fragment;

    GetMoreTracksClickListener(GetMoreTracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showGetTracksView();
    }
}
