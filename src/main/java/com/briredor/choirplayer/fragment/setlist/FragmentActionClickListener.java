/*
 * Click handler that forwards every click to the tracks fragment's showMyTracks; the clicked view
 * itself is not used.
 */
package com.briredor.choirplayer.fragment.setlist;

import android.view.View;

class FragmentActionClickListener implements View.OnClickListener {

    final SetListTracksFragment fragment;

    FragmentActionClickListener(final SetListTracksFragment tracksFragment) {
        fragment = tracksFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showMyTracks();
    }
}
