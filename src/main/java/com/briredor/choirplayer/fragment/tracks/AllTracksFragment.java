/*
 * Shows the tracks stored in the local database as a RecyclerView list with letter headers,
 * optionally narrowed to one group, or to one group and subgroup, taken from the fragment
 * arguments. setUpTrackList builds a FlowQueryList ordered by title, and buildAlphaIndex maps list
 * positions to header letters. TrackAdapter interleaves header and track rows by subtracting the
 * headers that come before a position. Download events and catalog changes all end in
 * reloadTracks, which re-runs the query and rebuilds the headers; the adapter exists only from
 * onViewCreated until onDestroyView. Tapping a row checks the track's download state, and tapping
 * its info button opens TrackInfoActivity.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.list.FlowQueryList;
import c.d.a.a.f.a.a.h;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;

import com.briredor.choirplayer.activity.TrackInfoActivity;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.BaseRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.Track_Table;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.DividerDecoration;
import com.briredor.choirplayers.R;

import java.io.IOException;
import java.util.List;

/**
 * Download events are received only between onResume and onPause, while catalog changes are
 * received from setUpTrackList until onDestroy.
 */
public class AllTracksFragment extends BaseNavFragment implements DownloadManager.DownloadStateListener, BaseRepository.CatalogListener {

    static final String TAG = AllTracksFragment.class.getSimpleName();

    private TrackRepository catalog = TrackRepository.getInstance();
    private TrackAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set only through setArguments. forceBack decides the back button only on the unfiltered My
     * Tracks screen; group and subGroup pick the query in setUpTrackList and the title in
     * onResume.
     */
    private boolean forceBack = false;
    private String group = null;
    private String subGroup = null;

    /**
     * Gives an unfiltered list whose back button follows forceBack.
     */
    public static AllTracksFragment newInstance(boolean forceBack) {
        return AllTracksFragment.newInstanceFor(forceBack, null, null);
    }

    /**
     * Only non-default values go into the bundle; the setArguments(Bundle) override reads a key only when it
     * is present, so an absent key leaves the field at false or null.
     */
    public static AllTracksFragment newInstanceFor(boolean forceBack, String group, String subGroup) {
        AllTracksFragment fragment = new AllTracksFragment();
        Bundle arguments = new Bundle();
        if(forceBack) {
            arguments.putBoolean("FORCE_BACK", true);
        }
        if(group != null) {
            arguments.putString("GROUP", group);
        }
        if(subGroup != null) {
            arguments.putString("SUB_GROUP", subGroup);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Does nothing when the adapter is null, which is the case before setUpTrackList runs and
     * after onDestroyView() clears it. A full data-set change is signalled because rebuilt headers can shift
     * every row position.
     */
    private void reloadTracks() {
        if(adapter == null) {
            return;
        }
        adapter.refreshTrackList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addListener at the end of setUpTrackList.
        catalog.removeListener(this);
    }

    /**
     * The adapter and layout manager are detached before the FlowQueryList is closed, so the
     * RecyclerView does not bind rows from a closed list. Nulling adapter makes later reloadTracks
     * calls return at once.
     */
    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        recyclerView.setLayoutManager(null);
        if(adapter != null) {
            adapter.closeTrackList();
            adapter = null;
        }
        super.onDestroyView();
        recyclerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DownloadManager.getInstance().addListener(this);
        String title;
        boolean showBackButton;
        // For example, group "Alto" with no subGroup gives the title "Alto" with a back button,
        // and "Alto" with "2" gives "Alto 2". With no group the title is the My Tracks string and
        // the back button follows forceBack, even when a subGroup is set.
        if(group == null || subGroup == null) {
            title = group;
            showBackButton = true;
            if(title == null) {
                title = getString(R.string.my_tracks);
                showBackButton = forceBack;
            }
        }
        else {
            title = group + " " + subGroup;
            showBackButton = true;
        }
        navigateTo(title, showBackButton);
        // Rows are reloaded on every onResume() call because downloads may have finished while no
        // listener was registered.
        reloadTracks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpTrackList(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout for track rows only; header rows always use alpha_header_row. Subclasses may override
     * it.
     */
    protected int getItemLayout() {
        return R.layout.list_item_track;
    }

    /**
     * Going idle needs no reload, because the finished, complete, failed and error events below
     * each reload the list.
     */
    @Override
    public void onDownloadsIdle() {
    }

    @Override
    public void onDownloadsFinished() {
        reloadTracks();
    }

    @Override
    public void onDownloadComplete(String productId) {
        reloadTracks();
    }

    @Override
    public void onDownloadFailed(String productId) {
        reloadTracks();
    }

    @Override
    public void onDownloadError(String errorMessage) {
        reloadTracks();
    }

    @Override
    public void onCatalogChanged() {
        reloadTracks();
    }

    /**
     * showTrackInfo and showTrackDetails both only open TrackInfoActivity for the track's product
     * id.
     */
    void showTrackInfo(Track track) {
        openTrackInfoActivity(track.getProductId());
    }

    private void showTrackDetails(Track track) {
        openTrackInfoActivity(track.getProductId());
    }

    /**
     * The OK button only dismisses the dialog; the download-now button goes on to
     * showQueuedDialog.
     */
    void showDownloadingDialog(Track track) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.track_still_downloading_title);
        builder.setMessage(R.string.track_still_downloading_message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNeutralButton(getString(R.string.download_now), (dialogInterface, i) -> showQueuedDialog(track));
        builder.create().show();
    }

    private void showQueuedDialog(Track track) {
        // The download is requested before the confirmation naming the track title is shown.
        DownloadManager.getInstance().downloadNow(track);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.added_to_queue);
        builder.setMessage(getString(R.string.download_now_message, track.getTitle()));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * The fetched track is handled by TrackSelectCallback, which is given this fragment.
     */
    private void checkDownloadState(String productId) {
        catalog.fetchByProductId(productId, new TrackSelectCallback(this));
    }

    /**
     * Besides starting TrackInfoActivity with the product id in the PRODUCT_ID extra, this also
     * fetches the track and passes it to TrackDetailsCallback.
     */
    protected void openTrackInfoActivity(String productId) {
        Intent intent = new Intent(getContext(), TrackInfoActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        startActivity(intent);
        catalog.fetchByProductId(productId, new TrackDetailsCallback(this));
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // A null bundle leaves all three fields unchanged.
        if(arguments == null) {
            return;
        }
        if(arguments.containsKey("FORCE_BACK")) {
            forceBack = arguments.getBoolean("FORCE_BACK", false);
        }
        if(arguments.containsKey("GROUP")) {
            group = arguments.getString("GROUP");
        }
        if(arguments.containsKey("SUB_GROUP")) {
            subGroup = arguments.getString("SUB_GROUP");
        }
    }

    // Maps list positions to the letter header shown before the tracks starting with that letter.
    private SparseArray<Character> buildAlphaIndex(List<Track> trackList) {
        // '#' starts as the previous letter, so titles that begin with a non-letter before any
        // letter title collect under a '#' header.
        char lastLetter = '#';
        int bucketCount = 0;
        int totalCount = 0;
        SparseArray<Character> headers = new SparseArray<>();
        for(Track track: trackList) {
            // Titles that StringUtils.isBlank reports as blank count as '#'. A digit or other
            // non-letter joins whatever bucket is open, and upper- and lower-case letters are
            // separate buckets.
            char c = !StringUtils.isBlank(track.getTitle()) ? track.getTitle().charAt(0) : '#';
            if(Character.isLetter(c) && c != lastLetter) {
                if(bucketCount > 0) {
                    // totalCount already includes earlier headers, so totalCount - bucketCount is
                    // the row where the closing bucket began. For "Alto", "Amen", "Bass", header A
                    // goes to 0 when B starts (2 - 2), then B goes to 3 after the loop (4 - 1).
                    // The rows are A, Alto, Amen, B, Bass.
                    headers.put(totalCount - bucketCount, lastLetter);
                    totalCount++;
                }
                lastLetter = c;
                bucketCount = 1;
            }
            else {
                bucketCount++;
            }
            totalCount++;
        }
        // The loop never closes the last bucket, so its header is added here unless that letter
        // already has one or there are no tracks.
        if(bucketCount > 0 && headers.indexOfValue(lastLetter) < 0) {
            headers.put(totalCount - bucketCount, lastLetter);
        }
        return headers;
    }

    /**
     * Shared by the fragment and its adapter. trackList stays the same FlowQueryList, while
     * alphaHeaders is replaced on every refresh.
     */
    class TrackListData {
        FlowQueryList<Track> trackList;
        SparseArray<Character> alphaHeaders;
    }

    /**
     * Runs on each onViewCreated, creating a new query, adapter and divider decoration for the new
     * view.
     */
    private void setUpTrackList(View view) {
        View getTracksButton = view.findViewById(R.id.getTracksButton);
        if(getTracksButton != null) {
            getTracksButton.setOnClickListener(v -> sendResult("BaseTracksFragment:displayGetTracksView", null));
        }
        FlowQueryList<Track> showTracks;
        TrackListData data = new TrackListData();
        // A subGroup without a group falls through to the unfiltered query.
        if(group != null && subGroup != null) {
            Where query = SQLite.select()
                    .from(Track.class)
                    .where(((h) Track_Table.group).eq(group));
            query.and(((h) Track_Table.subGroup).eq(subGroup));
            // true sorts titles in ascending order, which keeps each letter's tracks together for
            // buildAlphaIndex.
            query.orderBy(Track_Table.title, true);
            showTracks = query.flowQueryList();
        }
        else if(group != null) {
            Where query = SQLite.select()
                    .from(Track.class)
                    .where(((h) Track_Table.group).eq(group));
            query.orderBy(Track_Table.title, true);
            showTracks = query.flowQueryList();
        }
        else {
            showTracks = SQLite.select()
                    .from(Track.class)
                    .orderBy(Track_Table.title, true)
                    .flowQueryList();
        }
        data.trackList = showTracks;
        data.alphaHeaders = buildAlphaIndex(data.trackList);
        adapter = new TrackAdapter(getActivity(), data);
        recyclerView = view.findViewById(R.id.songsListView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(view.getContext(), R.drawable.list_view_separator));
        // Removed again in onDestroy().
        catalog.addListener(this);
    }

    /**
     * Positions cover both header rows (view type 0) and track rows (view type 1).
     */
    class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.TrackViewHolder> {

        private Activity activity;
        private TrackListData data;

        /**
         * Scans every header key on each call, so binding one row costs one pass over
         * alphaHeaders.
         */
        private int countHeadersBefore(int index) {
            int count = 0;
            for(int i = 0; i < data.alphaHeaders.size(); i++) {
                if(data.alphaHeaders.keyAt(i) < index) {
                    count++;
                }
            }
            return count;
        }

        public TrackAdapter(Activity activity, TrackListData data) {
            this.activity = activity;
            this.data = data;
        }

        /**
         * Called from onDestroyView. A failure to close is logged and not rethrown.
         */
        public void closeTrackList() {
            if(data != null && data.trackList != null) {
                try {
                    data.trackList.close();
                } catch (IOException e) {
                    AppLog.logErrorWithException(TAG, "Error closing track list", e);
                }
            }
        }

        /**
         * Track rows and info buttons share this listener and carry the product id as their tag. A
         * null tag, set when no track was found, fails the instanceof test and the click is
         * ignored. The info ImageButton opens track info, and any other view checks the download
         * state.
         */
        private View.OnClickListener itemClickListener = view -> {
            if(view.getTag() instanceof String && view.getTag() != null) {
                String productId = (String) view.getTag();
                if(view instanceof ImageButton) {
                    openTrackInfoActivity(productId);
                } else {
                    checkDownloadState(productId);
                }
            }
        };

        @Override
        public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 gets the overridable track layout and any other type gets the header layout;
            // TrackViewHolder then looks up child views for the same type.
            if(1 == viewType)
                return new TrackViewHolder(LayoutInflater.from(activity).inflate(getItemLayout(), parent, false), viewType);
            else {
                return new TrackViewHolder(LayoutInflater.from(activity).inflate(R.layout.alpha_header_row, parent, false), viewType);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A position is a header exactly when alphaHeaders has it as a key.
            return data.alphaHeaders.indexOfKey(position) >= 0 ? 0 : 1;
        }

        void refreshTrackList() {
            if(data != null && data.trackList != null) {
                // refresh re-runs the query, so the headers are rebuilt against the new rows.
                data.trackList.refresh();
                data.alphaHeaders = buildAlphaIndex(data.trackList);
            }
        }

        @Override
        public void onBindViewHolder(TrackViewHolder holder, int position) {
            if(data.alphaHeaders.indexOfKey(position) >= 0) {
                holder.headerView.setText(data.alphaHeaders.get(position).toString());
                return;
            }
            AppLog.logInfo(TAG, "position: " + position + " letters: " + countHeadersBefore(position) +
                    " itemCount: " + getItemCount());
            // The track index is the position minus the headers above it. With headers at 0 and 3,
            // position 4 maps to track 2.
            long index = position - countHeadersBefore(position);
            Track track = data.trackList.getItem(index);
            // Tracks that are not both on the device and owned are dimmed to 60% opacity. A null
            // track is also dimmed and gets null texts and tags.
            holder.itemView.setAlpha(track != null && track.isOnDevice() && track.isOwned() ? 1.0f : 0.6f);
            holder.hitArea.setTag(track != null ? track.getProductId() : null);
            holder.infoButton.setTag(track != null ? track.getProductId() : null);
            holder.subtitleView.setText(track != null ? track.getArtist() : null);
            holder.titleView.setText(track != null ? track.getTitle() : null);
            holder.portalIcon.setVisibility(track != null && track.isChoirPortal() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            // One row per track plus one per header; three tracks under headers A and B give 5.
            return data.trackList.getCount() + data.alphaHeaders.size();
        }

        /**
         * Header holders set only headerView, and track holders set the other views and attach the
         * shared click listener. Binding must therefore use only the fields that match the row's
         * type.
         */
        class TrackViewHolder extends RecyclerView.ViewHolder {

            View hitArea;
            View infoButton;

            View portalIcon;
            TextView titleView;
            TextView subtitleView;
            TextView headerView;
            private int viewType;

            TrackViewHolder(View view, int viewType) {
                super(view);
                this.viewType = viewType;
                if(viewType == 0) {
                    headerView = view.findViewById(R.id.headerTextView);
                }
                else {
                    portalIcon = view.findViewById(R.id.choirPortalIcon);
                    titleView = view.findViewById(R.id.itemMainTitle);
                    subtitleView = view.findViewById(R.id.itemSubTitle);
                    hitArea = view.findViewById(R.id.itemHitArea);
                    hitArea.setOnClickListener(itemClickListener);
                    infoButton = view.findViewById(R.id.infoButton);
                    infoButton.setOnClickListener(itemClickListener);
                }
            }
        }
    }
}
