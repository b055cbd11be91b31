/*
 * Cancel-button handler that clears the current chapter in the shared view model by setting it to
 * null.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.View;

class ClearChapterListener implements View.OnClickListener {
    final ChapterFragment fragment;

    ClearChapterListener(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playerViewModel.setCurrentChapter(null);
    }
}
