/*
 * Lists performances from a live database query, newest date first, and routes taps to playing,
 * downloading or an info screen. setupViews() builds the query and the adapter. Each cursor
 * refresh is posted to the main thread to refresh the rows, the empty message and the
 * pull-to-refresh spinner. Reloads come from pull-to-refresh, from repository callbacks registered
 * between onResume() and onPause(), and from every onResume(). Rows carry their position as a view
 * tag, and the click listeners use it to fetch the performance from the query list.
 */
package com.briredor.choirplayer.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raizlabs.android.dbflow.list.FlowQueryList;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.briredor.choirplayer.activity.PerformanceInfoActivity;
import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.data.RecordingRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Performance;
import com.briredor.choirplayer.model.db.Performance_Table;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;

import java.io.IOException;

public class PerformancesFragment extends BaseNavFragment implements BaseRepository.CatalogListener {

    private static final String LOG_TAG = "PerformancesFragment";

    private PerformanceRepository performanceRepository;
    private RecordingRepository recordingRepository;

    private PerformanceAdapter adapter;
    private RecyclerView performanceList;
    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup addToPlaylistOverlay;
    /**
     * A cursor-backed list that is queried in setupViews() and closed in onDestroyView(). The
     * positions used by the click listeners index into it.
     */
    private FlowQueryList<Performance> performances;
    private Handler handler;

    /**
     * The tag is the position set in PerformanceViewHolder.bind(). The int cast unboxes it, so a
     * view with no tag set would throw.
     */
    private View.OnClickListener onItemClickListener = view -> onItemClicked((int)view.getTag());

    private View.OnClickListener onInfoClickListener = view -> onInfoClicked((int)view.getTag());

    /**
     * A performance that can play goes to playOrDownload(); any other opens the info screen
     * instead. A null item is ignored.
     */
    private void onPerformanceSelected(Performance performance) {
        if (performance == null) {
            return;
        }
        if (performance.isAbleToPlay()) {
            playOrDownload(performance);
        } else {
            showPerformanceInfo(performance);
        }

    }

    private void setupViews(final @NonNull View view) {
        emptyView = view.findViewById(R.id.performancesNoItemsTextView);

        // The refresh listener hands its UI work to this main-looper handler, so views are touched
        // only on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // Ordered by date with the ascending flag set to false, so the latest performances come
        // first.
        performances = SQLite.select()
                .from(Performance.class)
                .orderBy(Performance_Table.date, false)
                .flowQueryList();
        performances.addOnCursorRefreshListener(changed -> {
            handler.post(() -> {
                // Each view is null-checked because onDestroyView() nulls these fields, and an update already
                // posted can run after that.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (emptyView != null) {
                    emptyView.setVisibility(performances.getCount() < 1 ? View.VISIBLE : View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

            });

        });

        // The initial empty state comes from the first query result. Later changes arrive through
        // the refresh listener.
        emptyView.setVisibility(performances.getCount() < 1 ? View.VISIBLE : View.GONE);
        adapter = new PerformanceAdapter();
        performanceList = view.findViewById(R.id.performancesListView);
        performanceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        performanceList.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.performancesRefreshLayout);
        refreshLayout.setOnRefreshListener(this::reloadPerformances);
        addToPlaylistOverlay = view.findViewById(R.id.addToPlaylistOverlay);
        // Tapping the overlay removes the child fragment tagged "setListMenu". The overlay is
        // hidden only after that commit has been applied.
        addToPlaylistOverlay.setOnClickListener(view1 -> {
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(getChildFragmentManager().findFragmentByTag("setListMenu"));
            transaction.runOnCommit(() -> addToPlaylistOverlay.setVisibility(View.GONE));
            transaction.commit();
        });
        // The live query list is submitted once. Later updates rely on notifyDataSetChanged() in
        // the refresh listener rather than on a new submission.
        adapter.submitList(performances);
    }

    private void onItemClicked(int position) {
        onPerformanceSelected(performances.getItem(position));
    }

    private void onInfoClicked(int position) {
        openPerformanceInfo(performances.getItem(position));
    }

    public static PerformancesFragment newInstance() {
        return new PerformancesFragment();
    }

    /**
     * Shows the spinner before the asynchronous refresh, and the refresh listener turns it off.
     * Used by pull-to-refresh and by onCatalogChanged().
     */
    private void reloadPerformances() {
        refreshLayout.setRefreshing(true);
        performances.refreshAsync();
    }

    @Override
    public void onDestroyView() {
        // The list is detached from its adapter and layout manager before the view is destroyed.
        // Afterwards each view field and the handler are dropped and the cursor is closed.
        performanceList.setAdapter(null);
        performanceList.setLayoutManager(null);
        super.onDestroyView();
        refreshLayout = null;
        emptyView = null;
        performanceList = null;
        addToPlaylistOverlay = null;
        adapter = null;
        // A failure to close is only logged, and performances is nulled either way.
        try {
            performances.close();
        } catch (IOException e) {
            AppLog.logErrorWithException(LOG_TAG, "Error closing cursor", e);
        }
        performances = null;
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the addListener calls in onResume(). Without this, the repositories would keep
        // calling onCatalogChanged between onPause() and the next onResume().
        performanceRepository.removeListener(this);
        recordingRepository.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root-page title is reapplied on every resume.
        showRootPage(getString(R.string.my_performances));
        performanceRepository.addListener(this);
        recordingRepository.addListener(this);
        // Reloads each time onResume() runs, so changes made while the fragment was away appear.
        performances.refreshAsync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repositories are obtained in onCreate(), before onResume() registers with them.
        performanceRepository = PerformanceRepository.getInstance();
        recordingRepository = RecordingRepository.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_performances, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void openPerformanceInfo(Performance performance) {
        if (performance == null) {
            return;
        }
        showPerformanceInfo(performance);
    }

    private void playOrDownload(Performance performance) {
        // A performance that is not on the device prompts for a download. Cancel or back dismisses
        // the prompt without any action.
        if (!performance.isOnDevice()) {
            new AlertDialog.Builder(getContext())
                    .setPositiveButton(R.string.download_now, (dialogInterface, i) -> downloadPerformance(performance))
                    .setNeutralButton(R.string.cancel, null)
                    .setTitle(R.string.set_list_not_on_device_title)
                    .setMessage(R.string.set_list_not_on_device_message)
                    .setCancelable(true)
                    .show();
        } else {
            // An on-device performance is loaded by passing its playable id to the host under the
            // "PerformancesFragment:loadPerformance" result tag.
            final Bundle args = new Bundle();
            args.putString("PLAYABLE_ID", performance.getPlayableId());
            sendResult("PerformancesFragment:loadPerformance", args);
        }


    }

    private void downloadPerformance(Performance performance) {
        // The track is flagged and saved only when it is not already flagged. It is queued for
        // download in either case.
        if (!performance.getTrack().getShouldDownload()) {
            performance.getTrack().setShouldDownload(true);
            TrackRepository.getInstance().update(performance.getTrack(), null);
        }
        DownloadManager.getInstance().queueDownload(performance.getTrack());
    }

    /**
     * A repository change triggers a visible reload, spinner included.
     */
    @Override
    public void onCatalogChanged() {
        reloadPerformances();
    }

    private void showPerformanceInfo(Performance performance) {
        Analytics.trackPerformanceInfo(performance);
        final Intent intent = new Intent(getActivity(), PerformanceInfoActivity.class);
        // PerformanceInfoActivity receives only the id, under EXTRA_PERFORMANCE_ID, not the object
        // itself.
        intent.putExtra("EXTRA_PERFORMANCE_ID", performance.getId());
        startActivity(intent);
    }

    /**
     * Holds one row's views. Both click targets share the fragment's listeners, which tell rows
     * apart by tag.
     */
    class PerformanceViewHolder extends RecyclerView.ViewHolder {

        private View hitArea;
        private View infoButton;
        private TextView subTitleView;
        private TextView titleView;

        PerformanceViewHolder(View view) {
            super(view);
            hitArea = view.findViewById(R.id.itemHitArea);
            hitArea.setOnClickListener(onItemClickListener);
            infoButton = view.findViewById(R.id.infoButton);
            infoButton.setOnClickListener(onInfoClickListener);
            subTitleView = view.findViewById(R.id.itemSubTitle);
            titleView = view.findViewById(R.id.itemMainTitle);
        }

        void bind(Performance performance, int position) {
            // Rows that cannot play are drawn at half opacity but stay clickable, and a tap leads
            // to the info screen.
            hitArea.setAlpha(performance.isAbleToPlay() ? 1f : 0.5f);
            // The position is written on every bind, so a recycled view carries the position it
            // currently shows.
            hitArea.setTag(position);
            infoButton.setTag(position);
            titleView.setText(performance.getName());
            subTitleView.setText(performance.getSubTitle());
        }

    }

    /**
     * getItem() reads the submitted query list by position.
     */
    private class PerformanceAdapter extends androidx.recyclerview.widget.ListAdapter<Performance, PerformanceViewHolder> {

        PerformanceAdapter() {
            super(new PerformanceDiffCallback());
        }

        @Override
        public void onBindViewHolder(PerformanceViewHolder viewHolder, int position) {
            Performance item = getItem(position);
            viewHolder.bind(item, position);
        }

        @NonNull
        @Override
        public PerformanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View v = inflater.inflate(R.layout.list_item_with_sub_title_and_info, viewGroup, false);
            return new PerformanceViewHolder(v);
        }
    }

    /**
     * Items match by id. Contents match when id, title, subtitle and playability are all equal,
     * with the strings compared null-safely.
     */
    class PerformanceDiffCallback extends DiffUtil.ItemCallback<Performance> {

        @Override
        public boolean areContentsTheSame(Performance oldItem, Performance newItem) {
            return oldItem.getId() == newItem.getId()
                    && StringUtils.equalsNullSafe(oldItem.getTitle(), newItem.getTitle())
                    && StringUtils.equalsNullSafe(oldItem.getSubTitle(), newItem.getSubTitle())
                    && oldItem.isAbleToPlay() == newItem.isAbleToPlay();
        }

        @Override
        public boolean areItemsTheSame(Performance oldItem, Performance newItem) {
            return oldItem.getId() == newItem.getId();
        }
    }

}
