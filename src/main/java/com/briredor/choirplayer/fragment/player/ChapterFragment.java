/*
 * Chapter picker for the shared player view model. It lists the current playable's chapters behind
 * an extra first "all" row and highlights one row. Tapping a row only changes the local selection;
 * Done writes that selection to the view model as the current chapter, and Cancel writes null. The
 * list is rebuilt when the playable changes or the fragment resumes, and a pending chapter moves
 * the highlight and scrolls to it. Listener and observer classes in the same package read and
 * write the package-private selection and view model fields.
 */
package com.briredor.choirplayer.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.model.AllChapter;
import com.briredor.choirplayer.model.IChapter;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayers.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterFragment extends BaseNavFragment {
    public static ChapterFragment newInstance() {
        return new ChapterFragment();
    }

    private ListView chapterList;
    /**
     * Shared with the activity and its other fragments through
     * ViewModelProviders.of(getActivity()).
     */
    PlayerViewModel playerViewModel;
    /**
     * The highlighted row, which ChapterAdapter.getView compares by reference; it can also be the
     * adapter's "all" entry.
     */
    IChapter selectedChapter;
    private ArrayList<IChapter> chapters;
    private ChapterAdapter chapterAdapter;

    @Override
    public void onDestroyView() {
        chapterList.setAdapter(null);
        super.onDestroyView();
        chapterList = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume rebuilds the adapter for the current playable, then moves the highlight to the
        // view model's current chapter.
        onPlayableChanged(playerViewModel.getPlayable());
        selectChapter(playerViewModel.getCurrentChapter());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerViewModel = ViewModelProviders.of(getActivity()).get(PlayerViewModel.class);
        playerViewModel.observePlayable().observe(this, new PlayableObserver(this));
        playerViewModel.observePendingChapter().observe(this, new ChapterObserver(this));
        playerViewModel.observeCurrentChapter().observe(this, new CurrentChapterObserver(this));
    }

    /**
     * Finds a chapter's row by name and scrolls to it. The scan stops at a name match, or falls
     * back to index 0 at a chapter that ends later than the wanted one. A null chapter picks index
     * 0, and no match leaves the index past the end. The index is shifted by one for the "all" row
     * and then clamped: with three chapters and no match, index 3 becomes 4 and is clamped to 3,
     * the last chapter.
     */
    void selectChapter(IChapter chapter) {
        if (chapterAdapter == null || chapterAdapter.getCount() < 1) {
            return;
        }

        int position = 0;
        if (chapter != null) {
            int idx = 0;
            for (IChapter c : chapters) {
                if (c.getEndTime() > chapter.getEndTime()) {
                    idx = 0;
                    break;
                }
                if (c.getName().equals(chapter.getName())) {
                    break;
                }

                ++idx;
            }
            position = idx;
        }

        // the adapter shows the "all" entry before the chapters
        int targetPosition = position + 1;
        if (targetPosition >= chapterAdapter.getCount()) {
            targetPosition = chapterAdapter.getCount() - 1;
        }

        selectedChapter = chapterAdapter.getItem(targetPosition);
        chapterList.setSelection(targetPosition);
        chapterList.smoothScrollToPosition(targetPosition);
        // Redraws the rows so that getView moves the highlight.
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chapter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        chapterList = view.findViewById(R.id.chapter_list);

        Button btnCancel = view.findViewById(R.id.chapterCancelButton);
        btnCancel.setOnClickListener(new ClearChapterListener(this));

        Button btnDone = view.findViewById(R.id.chapterDoneButton);
        btnDone.setOnClickListener(new ApplyChapterListener(this));

    }

    /**
     * A null playable, or one without chapters, gives an empty list, leaving only the "all" row.
     */
    void onPlayableChanged(IPlayable playable) {
        ArrayList<IChapter> chapters = new ArrayList<>();

        if (playable != null && playable.getIChapters() != null) {
            chapters = (ArrayList<IChapter>) playable.getIChapters();
        }

        setChapters(chapters);
    }

    private void setChapters(ArrayList<IChapter> chapters) {
        bindChapters(chapters, playerViewModel.getCurrentChapter());
    }

    /**
     * Keeps the current selection only when no pending chapter is given and the selection is still
     * in the new list. Otherwise it selects the pending chapter, else the first chapter, else
     * null. It always makes a new adapter over the given list and returns the selection.
     */
    private IChapter bindChapters(ArrayList<IChapter> chapters, IChapter pending) {
        this.chapters = chapters;

        if (pending != null || !chapters.contains(selectedChapter)) {
            IChapter def = pending;

            if (pending == null) {
                if (chapters.size() > 0) {
                    def = chapters.get(0);
                }
            }

            selectedChapter = def;
        }

        chapterAdapter = new ChapterAdapter(this.chapters);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(new ChapterItemClickListener(this));

        return selectedChapter;
    }

    /**
     * Array adapter with a synthetic "all" row at position 0; getCount and getItem shift the real
     * chapters down by one.
     */
    class ChapterAdapter extends ArrayAdapter<IChapter> {
        private IChapter allChapter = new AllChapter();

        public ChapterAdapter(List<IChapter> chapters) {
            super(ChoirApplication.getAppContext(), R.layout.chapter_row, chapters);
        }

        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IChapter rowItem = getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_row, null);
            }

            TextView textView = convertView.findViewById(R.id.chapterRowTextView);
            textView.setText(rowItem.getName());

            TextView selected = convertView.findViewById(R.id.chapterRowSelectedTextView);
            selected.setText(rowItem.getName());

            // Reference equality decides whether this row shows the selected-text view or the
            // plain one.
            if (rowItem == selectedChapter) {
                selected.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                selected.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public IChapter getItem(int i) {
            if (i == 0) {
                return allChapter;
            }

            return super.getItem(i - 1);
        }
    }
}
