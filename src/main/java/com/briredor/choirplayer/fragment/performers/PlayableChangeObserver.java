/*
 * LiveData observer that refreshes the whole performers fragment whenever the observed playable
 * changes, without reading the new value itself.
 */
package com.briredor.choirplayer.fragment.performers;

import androidx.lifecycle.Observer;

import com.briredor.choirplayer.model.IPlayable;

class PlayableChangeObserver implements Observer<IPlayable> {
    final PerformersFragment fragment;
    PlayableChangeObserver(PerformersFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onChanged(IPlayable iPlayable) {
        fragment.refresh();
    }
}
