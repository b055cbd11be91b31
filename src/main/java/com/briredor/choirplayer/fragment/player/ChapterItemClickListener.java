/*
 * Row-tap handler that records the tapped row, the "all" row included, as the fragment's selection
 * and redraws the list. Nothing reaches the view model until Done is pressed.
 */
package com.briredor.choirplayer.fragment.player;

import android.view.View;
import android.widget.AdapterView;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ChapterFragment fragment;

    ChapterItemClickListener(ChapterFragment chapterFragment) {
        this.fragment = chapterFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChapterFragment.ChapterAdapter adapter = (ChapterFragment.ChapterAdapter) parent.getAdapter();
        fragment.selectedChapter = adapter.getItem(position);
        adapter.notifyDataSetChanged();
    }
}
