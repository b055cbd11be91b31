/*
 * Passes each playable change from the view model to LyricFragment.onPlayableChanged, which
 * reloads the lyrics for that track.
 */
package com.briredor.choirplayer.fragment.player;

import androidx.lifecycle.Observer;

import com.briredor.choirplayer.model.IPlayable;

class LyricPlayableObserver implements Observer<IPlayable> {
    final LyricFragment fragment;

    LyricPlayableObserver(LyricFragment lyricFragment) {
        this.fragment = lyricFragment;
    }

    @Override
    public void onChanged(IPlayable iPlayable) {
        fragment.onPlayableChanged(iPlayable);
    }
}
