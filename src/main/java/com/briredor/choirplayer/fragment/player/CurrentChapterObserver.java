/*
 * Copies each current-chapter change into the fragment's selection field without redrawing the
 * list, so the highlight changes only on the next redraw.
 */
package com.briredor.choirplayer.fragment.player;

import androidx.lifecycle.Observer;

import com.briredor.choirplayer.model.IChapter;

class CurrentChapterObserver implements Observer<IChapter> {
    final ChapterFragment fragment;

    CurrentChapterObserver(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onChanged(IChapter iChapter) {
        fragment.selectedChapter = iChapter;
    }
}
