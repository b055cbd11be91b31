/*
 * Passes each playable change from the view model to ChapterFragment.onPlayableChanged, which
 * rebuilds the chapter list.
 */
package com.briredor.choirplayer.fragment.player;

import androidx.lifecycle.Observer;

import com.briredor.choirplayer.model.IPlayable;

class PlayableObserver implements Observer<IPlayable> {
    final ChapterFragment fragment;

    PlayableObserver(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onChanged(IPlayable iPlayable) {
        fragment.onPlayableChanged(iPlayable);
    }
}
