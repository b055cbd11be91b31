/*
 * Lyrics pane for the shared player. Whenever the playable changes or the fragment resumes, it
 * queries the track's lyric rows ordered by show time and feeds them to a RecyclerView list
 * adapter. updateProgress maps a playback time to the line showing at that time, recolors the old
 * and new lines, and scrolls so the current line sits near the middle. The query list stays open
 * while it is shown and is closed when it is replaced or when the view is destroyed.
 */
package com.briredor.choirplayer.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.model.db.Lyric;
import com.briredor.choirplayer.model.db.Lyric_Table;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;

import java.io.IOException;

public class LyricFragment extends BaseNavFragment {

    private static final String TAG = "LyricFragment";

    private int highlightColor;
    private int normalColor;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the highlighted line; it starts at 0 and LyricViewHolder.bind reads it.
     */
    private int currentIndex;
    /**
     * Last time passed to updateProgress, kept so that repeated values are skipped.
     */
    private float progress = 0;
    private PlayerViewModel playerViewModel;
    /**
     * Query-backed list of the current track's lyrics, closed before it is dropped.
     */
    private FlowQueryList<Lyric> lyricQuery;
    private LyricAdapter adapter;

    public static LyricFragment newInstance() {
        return new LyricFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The adapter and layout manager are detached and the list is cleared before the query it
        // shows is closed.
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        adapter.submitList(null);
        if (lyricQuery != null) {
            try {
                lyricQuery.close();
            } catch (IOException e) {
                AppLog.logErrorWithException(TAG, "Error closing lyrics query", e);
            }
            lyricQuery = null;
        }
        super.onDestroyView();
        recyclerView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        onPlayableChanged(playerViewModel.getPlayable());
    }

    /**
     * Returns the index of the last line whose show time is at or before the given time, found by
     * a linear scan over the sorted list. Times before the first line, or an empty list, give 0.
     * With show times 0, 4000 and 9000 ms, 6000 gives 1 and 9500 gives 2.
     */
    private int findLyricIndex(float time) {
        if (lyricQuery == null || lyricQuery.size() == 0) {
            return 0;
        }

        if (time < lyricQuery.get(0).getShowTimeMs()) {
            return 0;
        }

        int lastIndex = lyricQuery.size() - 1;
        for (int i = 0; i < lyricQuery.size(); ++i) {
            float time0 = lyricQuery.get(i).getShowTimeMs();
            if (i >= lastIndex) {
                return (time >= time0) ? i : 0;
            }

            float time1 = lyricQuery.get(i + 1).getShowTimeMs();
            if (time >= time0 && time < time1) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerViewModel = ViewModelProviders.of(getActivity()).get(PlayerViewModel.class);
        playerViewModel.observePlayable().observe(this, new LyricPlayableObserver(this));

        // Lines are drawn in colorPrimary and the current line in colorLyricText.
        normalColor = getResources().getColor(R.color.colorPrimary);
        highlightColor = getResources().getColor(R.color.colorLyricText);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lyric, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.lyricList);

        layoutManager = new LinearLayoutManager(getContext());
        adapter = new LyricAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing when neither the time nor the resulting line has changed.
     */
    public void updateProgress(float progress) {
        if (progress == this.progress) {
            return;
        }

        this.progress = progress;

        int newIndex = findLyricIndex(this.progress);
        if (newIndex == currentIndex) {
            return;
        }

        int oldIndex = currentIndex;
        currentIndex = newIndex;

        int idx = currentIndex - (int) Math.floor((layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2);
        if (idx < 0)
            idx = 0;

        layoutManager.scrollToPositionWithOffset(idx, 0);

        // Only the old and new lines are rebound, and bind is where their colors swap.
        adapter.notifyItemChanged(oldIndex);
        adapter.notifyItemChanged(currentIndex);
    }

    void onPlayableChanged(IPlayable playable) {
        // A null playable leaves the current lyrics in place.
        if (playable == null) {
            return;
        }

        if (lyricQuery != null) {
            // The adapter is emptied before its list is closed.
            adapter.submitList(null);

            try {
                lyricQuery.close();
            } catch (IOException e) {
                AppLog.logErrorWithException(TAG, "Error closing lyrics query", e);
            }
        }

        Where<Lyric> sel = SQLite.select()
            .from(Lyric.class)
            .where(Lyric_Table.track_id.eq(playable.getTrackId()));
        // true sorts ascending by showTime, which findLyricIndex depends on.
        sel.orderBy(Lyric_Table.showTime, true);
        lyricQuery = sel.flowQueryList();
        adapter.submitList(lyricQuery);
    }

    class LyricViewHolder extends RecyclerView.ViewHolder {
        private TextView lyricText;

        LyricViewHolder(View itemView) {
            super(itemView);
            this.lyricText = itemView.findViewById(R.id.lyricTextView);
        }

        void bind(Lyric lyric) {
            this.lyricText.setText(lyric != null ? lyric.getLyric() : null);
            // The highlight is decided at bind time by comparing this row's adapter position with
            // currentIndex.
            this.lyricText.setTextColor((currentIndex == getAdapterPosition()) ? highlightColor : normalColor);
        }
    }

    private class LyricAdapter extends ListAdapter<Lyric, LyricViewHolder> {
        LyricAdapter() {
            super(new LyricDiffCallback());
        }

        @Override
        public void onBindViewHolder(LyricViewHolder holder, int i) {
            holder.bind(getLyricAt(i));
        }

        protected Lyric getLyricAt(int i) {
            // Positions past the real lyrics are padding rows and bind with null text.
            if (i >= super.getItemCount()) {
                return null;
            }

            return super.getItem(i);
        }

        @Override
        public int getItemCount() {
            // empty padding rows after the last lyric
            return super.getItemCount() + 10;
        }

        @Override
        public LyricViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new LyricViewHolder(LayoutInflater.from(getContext())
                .inflate(R.layout.lyric_row, viewGroup, false));
        }

    }

    /**
     * Rows are matched by database ID. Contents also compare show time and text, so an edited line
     * is rebound in place.
     */
    class LyricDiffCallback extends DiffUtil.ItemCallback<Lyric> {
        @Override
        public boolean areContentsTheSame(Lyric lyric, Lyric t1) {
            return lyric.getID() == t1.getID() &&
                lyric.getShowTime() == t1.getShowTime() &&
                StringUtils.equalsNullSafe(lyric.getLyric(), t1.getLyric());
        }

        @Override
        public boolean areItemsTheSame(Lyric lyric, Lyric t1) {
            return lyric.getID() == t1.getID();
        }
    }
}
