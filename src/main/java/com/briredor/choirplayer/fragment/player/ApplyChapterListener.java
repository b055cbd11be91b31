/*
 * Done-button handler that writes the fragment's locally selected chapter to the shared view model
 * as the current chapter.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.View;

class ApplyChapterListener implements View.OnClickListener {
    final ChapterFragment fragment;

    ApplyChapterListener(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.playerViewModel.setCurrentChapter(fragment.selectedChapter);
    }
}
