/*
 * Forwards each pending-chapter change from the view model to selectChapter, which highlights the
 * chapter and scrolls to it.
 */
package com.briredor.choirplayer.fragment.player;

import androidx.lifecycle.Observer;

import com.briredor.choirplayer.model.IChapter;

class ChapterObserver implements Observer<IChapter> {
    final ChapterFragment fragment;

    ChapterObserver(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onChanged(IChapter iChapter) {
        fragment.selectChapter(iChapter);
    }
}
