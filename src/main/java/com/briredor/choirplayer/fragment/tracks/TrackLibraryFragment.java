/*
 * Shows the track library: local Track rows and remote TrackDTO rows are merged into allTracks, at
 * most one per product id, and filterTracks turns them into the title-sorted visibleTracks list
 * given to TrackAdapter. The search text and the downloaded radio option narrow that list, and the
 * fragment answers the adapter's availability and downloading questions. Downloads go straight to
 * the DownloadManager for local tracks or through TrackDownloadCallback and
 * DownloadedTrackCallback for remote ones, and DownloadManager events are posted to a Handler to
 * refresh the affected row. Navigation requests leave through sendResult.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.adapter.StickyHeaderDecoration;
import com.briredor.choirplayer.adapter.TrackAdapter;
import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.fragment.setlist.SetListMenuFragment;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.api.ConnectivityChecker;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.sort.TrackTitleComparator;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackLibraryFragment
        extends BaseNavFragment
        implements
        TrackAdapter.TrackActionListener,
        SearchView.OnCloseListener,
        SearchView.OnQueryTextListener,
        View.OnFocusChangeListener,
        View.OnClickListener,
        DownloadManager.DownloadStateListener,
        TrackAdapter.TrackStateProvider
{
    /**
     * Log tag, also used by this package's track callbacks.
     */
    static final String TAG = "TrackLibraryFragment";

    private boolean forceBack = false;
    DownloadManager downloadManager;
    /**
     * Local track store, named in full because the api TrackRepository in remoteTracks shares its
     * simple name.
     */
    com.briredor.choirplayer.data.TrackRepository trackRepository;
    private TrackRepository remoteTracks;
    private ConnectivityChecker network;
    private Handler handler;

    private RadioGroup filterOptions;
    /**
     * Kept in a field so onClose can detach and reattach the same listener.
     */
    private RadioGroup.OnCheckedChangeListener filterChangeListener = new SortModeListener(this);
    private SearchView searchView;
    private RecyclerView trackList;
    /**
     * Filtered, title-sorted list the adapter shows; its indices are the adapter positions used by
     * refreshTrackByPlayableId and downloadTrack.
     */
    List<ITrack> visibleTracks = new ArrayList<>();
    /**
     * Every known track, local or remote, kept at most one per product id (case-insensitive) by
     * addTracksToList.
     */
    private List<ITrack> allTracks = new ArrayList<>();
    private TrackAdapter trackAdapter;
    /**
     * Null means no text filter; applySearchQuery turns an empty query into null.
     */
    String searchQuery = null;
    private ViewGroup addToPlaylistOverlay;

    public static TrackLibraryFragment newInstance(boolean forceBack) {
        TrackLibraryFragment fragment = new TrackLibraryFragment();
        Bundle args = new Bundle();
        if (forceBack) {
            args.putBoolean("FORCE_BACK", true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the thread running onCreate, so download events posted
        // through it run there whichever thread reports them.
        handler = new Handler();
        downloadManager = DownloadManager.getInstance();
        // Paired with removeListener in onDestroy().
        downloadManager.addListener(this);
        trackRepository = com.briredor.choirplayer.data.TrackRepository.getInstance();
        remoteTracks = TrackRepository.getInstance();
        network = ConnectivityChecker.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    private void setupViews(final View view) {
        addToPlaylistOverlay = view.findViewById(R.id.addToPlaylistOverlay);

        filterOptions = view.findViewById(R.id.libraryFilterOptions);
        searchView = view.findViewById(R.id.librarySearchView);
        trackList = view.findViewById(R.id.libraryTracks);
        trackAdapter = new TrackAdapter(this);
        // Submits the current visibleTracks, so tracks kept from before a view recreation show
        // without a reload.
        trackAdapter.submitList(visibleTracks);
        trackAdapter.setActionListener(this);
        filterOptions.setOnCheckedChangeListener(filterChangeListener);
        trackList.setAdapter(trackAdapter);
        trackList.setLayoutManager(new LinearLayoutManager(getContext()));
        trackList.addItemDecoration(new StickyHeaderDecoration(new TrackSectionProvider(this)));

        searchView.setOnCloseListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnQueryTextFocusChangeListener(this);
        searchView.setOnSearchClickListener(this);

        final View searchButton = searchView.findViewById(R.id.search_button);
        // A click anywhere on the SearchView is forwarded to its inner search button, expanding it
        // as a tap on the icon would.
        searchView.setOnClickListener((l) -> searchButton.callOnClick());

        // Tapping the overlay removes the set-list menu added by showSetListMenu under the same
        // tag, and hides the overlay only after that transaction commits.
        addToPlaylistOverlay.setOnClickListener((l) -> {
            androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(getChildFragmentManager().findFragmentByTag("setListMenu"));
            transaction.runOnCommit(() -> addToPlaylistOverlay.setVisibility(View.GONE));
            transaction.commit();
        });
    }

    /**
     * Resets to the All option with the listener detached, so the check does not reach
     * SortModeListener; applySearchQuery then refilters once, and returning false keeps
     * SearchView's default close handling.
     */
    @Override
    public boolean onClose() {
        filterOptions.setOnCheckedChangeListener(null);
        filterOptions.check(R.id.libraryFilterAll);
        filterOptions.setOnCheckedChangeListener(filterChangeListener);
        applySearchQuery(null);
        filterOptions.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppLog.logInfo(TAG, "focus: " + hasFocus);
    }

    void applySearchQuery(String query) {
        searchQuery = "".equals(query) ? null : query;
        filterTracks();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        applySearchQuery(query);
        return false;
    }

    /**
     * Refilters on every text change, so results follow each keystroke, and logs the text with the
     * downloaded-filter state to Analytics.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        applySearchQuery(newText);
        Analytics.logFlag(newText, isDownloadedFilterChecked());
        return false;
    }

    /**
     * Registered as the search-click listener: the filter options appear when the search opens,
     * and onClose hides them again.
     */
    @Override
    public void onClick(View v) {
        filterOptions.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        searchView.clearFocus();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showPage(getString(R.string.my_tracks), R.drawable.ic_setlist, (v) -> showSetLists());
        // Runs on each onResume() call. Repeated results merge without duplicates, because
        // addTracksToList matches by product id.
        loadRemoteData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadManager.removeListener(this);
    }

    @Override
    public void onInfoClicked(ITrack track) {
        showSetListMenu(track);
    }

    @Override
    public void onDownloadClicked(final ITrack track) {
        downloadTrack(track);
    }

    @Override
    public void onItemClicked(ITrack track) {
        showTrackInfo(track);
    }

    /**
     * Failure, completion and error are each posted to the handler and handled alike by
     * refreshTrackByPlayableId.
     */
    @Override
    public void onDownloadFailed(final String playableId) {
        handler.post(() -> refreshTrackByPlayableId(playableId));
    }

    @Override
    public void onDownloadComplete(final String playableId) {
        handler.post(() -> refreshTrackByPlayableId(playableId));
    }

    @Override
    public void onDownloadError(final String playableId) {
        handler.post(() -> refreshTrackByPlayableId(playableId));
    }

    @Override
    public void onDownloadsIdle() {

    }

    @Override
    public void onDownloadsFinished() {

    }

    @Override
    public void onDestroyView() {
        // Adapter and layout manager are detached before super.onDestroyView(). View fields are nulled after,
        // and isDownloadedFilterChecked tolerates the null filterOptions.
        trackList.setAdapter(null);
        trackList.setLayoutManager(null);
        super.onDestroyView();
        filterOptions = null;
        trackList = null;
        searchView = null;
        addToPlaylistOverlay = null;
    }

    @Override
    public boolean isAvailable(ITrack track) {
        // Available means a local Track that is on the device and marked to download; a TrackDTO
        // never is.
        return track instanceof Track && ((Track)track).isOnDevice() && ((Track)track).getShouldDownload();
    }

    @Override
    public boolean isDownloading(ITrack track) {
        // Downloading means a downloadable not yet on the device whose download the
        // DownloadManager has queued.
        return track instanceof IDownloadable && !((IDownloadable)track).isOnDevice() && downloadManager.isDownloadQueued((IDownloadable)track);
    }

    /**
     * Only local Tracks have a playable id to offer the menu, so other tracks are ignored; the
     * overlay becomes visible once the menu fragment is committed.
     */
    private void showSetListMenu(ITrack track) {
        if (!(track instanceof Track)) {
            return;
        }
        searchView.clearFocus();
        String playableId = ((Track)track).getPlayableId();
        androidx.fragment.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.addToPlaylistContainer, SetListMenuFragment.newInstance(playableId), "setListMenu");
        transaction.runOnCommit(() -> addToPlaylistOverlay.setVisibility(View.VISIBLE));
        transaction.commit();
    }

    private void showSetLists() {
        sendResult("TrackLibraryFragment:showSetLists", null);
    }

    /**
     * Looks in visibleTracks first: under the downloaded filter a track no longer on the device or
     * no longer marked drops out by a full refilter, otherwise only its row is rebound. A track
     * not shown but present in allTracks also triggers a refilter, since it may now pass the
     * filter, as a finished download does while the downloaded filter is on. Playable ids compare
     * case-insensitively and null-safely.
     */
    private void refreshTrackByPlayableId(String playableId) {
        for (int i = 0; i < visibleTracks.size(); i++) {
            ITrack track = visibleTracks.get(i);
            if (!(track instanceof Track)) {
                continue;
            }
            Track t = (Track) track;
            if (StringUtils.equalsIgnoreCaseNullSafe(t.getPlayableId(), playableId)) {
                if (isDownloadedFilterChecked() && (!t.isOnDevice() || !t.getShouldDownload())) {
                    filterTracks();
                }
                else {
                    trackAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
        for (ITrack track : allTracks) {
            if (track instanceof Track && StringUtils.equalsIgnoreCaseNullSafe(((Track)track).getPlayableId(), playableId)) {
                filterTracks();
                return;
            }
        }
    }

    void addTrackToList(Track track) {
        List<Track> wrapper = new ArrayList<>();
        wrapper.add(track);
        addTracksToList(wrapper);
    }

    /**
     * Replaces a known track only when isNewerVersion allows; with no match, remove(null) changes
     * nothing and the track is appended. Position in allTracks does not matter since filterTracks
     * sorts, and the refilter runs only when something changed.
     */
    void addTracksToList(List<? extends ITrack> tracks) {
        boolean added = false;
        for (ITrack track: tracks) {
            ITrack existingTrack = findTrackByProductId(track.getProductId());
            if (existingTrack == null || isNewerVersion(existingTrack, track)) {
                allTracks.remove(existingTrack);
                allTracks.add(track);
                added = true;
            }
        }
        if (!added) {
            return;
        }
        filterTracks();
    }

    /**
     * A local Track always replaces the old entry; otherwise the new entry needs a parsed update
     * date later than the old one's, or the old one has none, whatever the old entry's type.
     * Example: old dated day 3, new day 5 gives after() true and replaces it; equal dates keep the
     * old one.
     */
    private boolean isNewerVersion(ITrack oldTrack, ITrack newTrack) {
        if (newTrack instanceof Track) {
            return true;
        }
        if (newTrack.getParsedUpdateDate() == null) {
            return false;
        }
        if (oldTrack.getParsedUpdateDate() == null) {
            return true;
        }
        return newTrack.getParsedUpdateDate().after(oldTrack.getParsedUpdateDate());
    }

    /**
     * Linear, case-insensitive scan of allTracks; null when nothing matches.
     */
    private ITrack findTrackByProductId(String productId) {
        for (ITrack t: allTracks) {
            if (t.getProductId().equalsIgnoreCase(productId)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Starts the local fetch and the remote list request together; RemoteTracksCallback merges the
     * remote list through addTracksToList whenever it arrives.
     */
    private void loadRemoteData() {
        trackRepository.fetchAllTracks(new LocalTracksLoadCallback(this));
        remoteTracks.requestTrackList(new RemoteTracksCallback(this));
    }

    /**
     * Builds a fresh filtered list from allTracks, sorts it by title and makes it the adapter's
     * list.
     */
    private void filterTracks() {
        boolean downloadFilter = isDownloadedFilterChecked();
        ArrayList<ITrack> filteredList = new ArrayList<>();
        for (int i = 0; i < allTracks.size(); i++) {
            ITrack track = allTracks.get(i);
            if (matchesFilter(track, searchQuery, downloadFilter)) {
                filteredList.add(track);
            }
        }
        Collections.sort(filteredList, TrackTitleComparator.INSTANCE);
        visibleTracks = filteredList;
        trackAdapter.submitList(visibleTracks);
    }

    final boolean isDownloadedFilterChecked() {
        // False before the views exist and after onDestroyView() nulls filterOptions.
        return filterOptions != null && filterOptions.getCheckedRadioButtonId() == R.id.libraryFilterDownloaded;
    }

    /**
     * The downloaded filter keeps only local Tracks on the device. The query splits on single
     * spaces and every word must occur, ignoring case, in the title or the artist: "grace choir"
     * matches title "Amazing Grace" with artist "City Choir". An empty word from doubled spaces
     * matches any track with a title or artist.
     */
    private boolean matchesFilter(ITrack track, String searchQuery, boolean downloadFilter) {
        if (track == null) {
            return false;
        }
        if (downloadFilter && !(track instanceof Track && ((Track)track).isOnDevice())) {
            return false;
        }
        if (searchQuery == null) {
            return true;
        }
        for (String word: searchQuery.split(" ")) {
            if (!((track.getTitle()  != null && track.getTitle().toLowerCase().contains(word.toLowerCase())) ||
                  (track.getArtist() != null && track.getArtist().toLowerCase().contains(word.toLowerCase()))))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The already-downloaded check comes first, so it reports even when offline. A TrackDTO is
     * fetched by URL and continues in TrackDownloadCallback; a local Track is marked to download,
     * queued, and its row rebound if visible.
     */
    private void downloadTrack(ITrack track) {
        if (track instanceof Track && ((Track)track).isOnDevice() && ((Track)track).getShouldDownload()) {
            // The snackbar is shown only when getContext() is non-null.
            if (getContext() != null) {
                Snackbar.make(trackList, R.string.unable_to_download_already_downloaded, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
        else if (!network.isOnline()) {
            showInternetRequiredDialog();
        }
        else if (track instanceof TrackDTO) {
            remoteTracks.requestTrackByUrl(((TrackDTO)track).getTrackURL(), new TrackDownloadCallback(this));
        }
        else if (track instanceof Track) {
            Track trackModel = (Track) track;
            if (!trackModel.getShouldDownload()) {
                trackModel.setShouldDownload(true);
                // Null callback: the update's outcome is not observed here.
                trackRepository.update(trackModel, null);
            }
            downloadManager.queueDownload(trackModel);
            // -1 when the track is filtered out of view, leaving no row to refresh.
            int pos = visibleTracks.indexOf(track);
            if (pos != -1) {
                trackAdapter.notifyItemChanged(pos);
            }
        }
    }

    private void showInternetRequiredDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setTitle(R.string.internet_required_dialog_title);
        builder.setMessage(R.string.internet_required_dialog_message);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    /**
     * A TrackDTO travels by its URL under TRACK_URL, any other track by its product id under
     * PRODUCT_ID.
     */
    private void showTrackInfo(ITrack track) {
        Bundle data = new Bundle();
        if (track instanceof TrackDTO) {
            data.putString("TRACK_URL", ((TrackDTO) track).getTrackURL());
        }
        else {
            data.putString("PRODUCT_ID", track.getProductId());
        }
        sendResult("TrackLibraryFragment:showTrackInfo", data);
    }
}
