/*
 * Hosts the app's single-activity shell: a toolbar, a navigation drawer menu and one fragment
 * container whose content is swapped by tag-named replace transactions. Fragments report back
 * through onResult using "Fragment:action" caller strings, and the activity turns each into
 * navigation, track selection, set list navigation or an activity launch. Track choice flows
 * through one path: PlayerViewModel holds the current playable, AppPreferences remembers its id,
 * and updateAudioService loads it into the bound audio service binder. The binder arrives either
 * from AudioServiceProvider in onCreate or later through an EventBus event. The
 * resumeOnServiceBind flag links stop-and-load steps to a delayed resume.
 */
package com.briredor.choirplayer.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.briredor.choirplayer.AppConfig;
import com.briredor.choirplayer.adapter.MenuAdapter;
import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.api.PlayerControl;
import com.briredor.choirplayer.api.SyncState;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.binder.AudioServiceHolder;
import com.briredor.choirplayer.data.PerformanceRepository;
import com.briredor.choirplayer.data.PlayableRepository;
import com.briredor.choirplayer.data.SetListRepository;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.dialog.ImportSetListDialogFragment;
import com.briredor.choirplayer.dialog.OnMessageListener;
import com.briredor.choirplayer.fragment.BaseNavFragment;
import com.briredor.choirplayer.fragment.FragmentProvider;
import com.briredor.choirplayer.fragment.PerformancesFragment;
import com.briredor.choirplayer.fragment.PortalLoginFragment;
import com.briredor.choirplayer.fragment.SettingsFragment;
import com.briredor.choirplayer.fragment.player.PlayerFragment;
import com.briredor.choirplayer.fragment.setlist.SetListInfoFragment;
import com.briredor.choirplayer.fragment.setlist.SetListTracksFragment;
import com.briredor.choirplayer.fragment.setlist.SetListsFragment;
import com.briredor.choirplayer.fragment.tracks.AllTracksFragment;
import com.briredor.choirplayer.fragment.tracks.GetTracksByGroupAndSubGroupFragment;
import com.briredor.choirplayer.fragment.tracks.GetTracksSubGroupFragment;
import com.briredor.choirplayer.fragment.tracks.TrackLibraryFragment;
import com.briredor.choirplayer.fragment.tracks.TracksSubGroupFragment;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.logging.MenuBuilder;
import com.briredor.choirplayer.model.IPlayable;
import com.briredor.choirplayer.notification.NotificationHelper;
import com.briredor.choirplayer.playback.PlayerViewModel;
import com.briredor.choirplayer.playback.PlayerVolumes;
import com.briredor.choirplayer.playback.SetListViewModel;
import com.briredor.choirplayer.playback.SimpleViewModel;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.presentation.PlaybackState;
import com.briredor.choirplayer.presentation.SetListNavigator;
import com.briredor.choirplayer.presentation.UserSession;
import com.briredor.choirplayer.service.AudioServiceProvider;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayer.superpoweredlib.SuperpoweredAudioPlayer;
import com.briredor.choirplayer.util2.PlayableIds;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.ToggleImageButton;
import com.briredor.choirplayers.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SupportErrorDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.mikepenz.aboutlibraries.Libs;
import com.mikepenz.aboutlibraries.LibsBuilder;
import com.mikepenz.aboutlibraries.ui.LibsSupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as navigation host, drawer listener, download listener, toolbar message display, session
 * listener and fragment result receiver. All these callbacks land on one instance that shares the
 * toolbar, view models and audio binder fields below.
 */
public class RootActivity extends AppCompatActivity
        implements BaseNavFragment.NavigationHost,
        DrawerLayout.DrawerListener,
        DownloadManager.DownloadStateListener,
        MessageDisplay,
        RefreshableView,
        UserSession.UserSessionListener,
        OnMessageListener {

    /**
     * Log tag passed to AppLog for service connect, disconnect and fragment switch messages.
     */
    static final String TAG = "RootActivity";

    /**
     * Used both as the fragment tag and as the back stack entry name for the player screen, so
     * currentBackStackName() can be compared against it to tell whether the player is on top.
     */
    static final String TAG_PLAYER = "PLAYER";

    private PerformanceRepository performanceRepository = PerformanceRepository.getInstance();
    private PlayerControl playerControl = PlayerControl.getInstance();
    private PlayableRepository playableRepository = PlayableRepository.getInstance();
    private AudioServiceProvider audioServiceProvider = PlayableHolder.getInstance();
    private UserSession userSession = UserSession.getInstance();
    SyncState syncState = SyncState.getInstance();
    private SetListRepository setListRepository = SetListRepository.getInstance();
    /**
     * Its constructor runs on field initialisation, before onCreate.
     */
    final UpgradeDialog upgradeDialog = new UpgradeDialog();

    /**
     * Created in onCreate; used to post the next-track step and the delayed resume so they run
     * after the current callback returns.
     */
    private Handler handler;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private ChoirPlayerAudioService.AudioServiceBinder audioService;
    private MenuAdapter menuAdapter;
    // We're tracking the group/sub group here so that they survive screen orientation changes
    private String currentGroup = null;
    private String currentSubGroup = null;
    /**
     * Captured from the toolbar in onCreate. When it is non-null, back-arrow mode swaps the
     * toolbar icon directly; when it is null, the action bar's home-as-up flag is used instead.
     */
    private Drawable navigationIcon = null;
    /**
     * Guard flag shared by showBackArrow and hideBackArrow so each only acts on a real state
     * change. onDrawerStateChanged reads it to treat a drawer swipe as a back press.
     */
    private boolean showingBackArrow = false;
    // The Toolbar view we'll inflate inside our container
    private View toolbarCustomView;
    // Used to avoid showing more than one error dialog at a time
    private boolean dialogShowing = false;
    /**
     * Set when playback should carry on after a track change (by suspendPlayback,
     * showSetListNavigation or updateAudioService). It is cleared and consumed by
     * resumeSuspendedPlayback, which resumes the service after a short delay.
     */
    private boolean resumeOnServiceBind = false;

    /**
     * Final so that the same listener instance is added in onCreate or on binder change and
     * removed in onDestroy.
     */
    private final SuperpoweredAudioPlayer.PlayerListener audioPlayerListener
            = new RootSuperpoweredListener(this);


    /**
     * Returns whatever fragment currently occupies the container, or null if nothing has been
     * placed there yet.
     */
    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Reads the name of the top back stack entry. With an empty stack, lastIndex is 0 - 1 = -1 and
     * null is returned. Fragments shown without the back stack, such as the first player screen in
     * onCreate, therefore report null here.
     */
    @Nullable
    final String currentBackStackName() {
        String tag = null;
        int lastIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (lastIndex > -1) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(lastIndex);
            tag = entry.getName();
        }
        return tag;
    }

    /**
     * Returns the container's fragment only when it is a PlayerFragment, otherwise null. Callers
     * null-check it before asking for the cancel-recording dialog or delegating back presses.
     */
    private PlayerFragment currentTrackFragment() {
        PlayerFragment fragment = null;
        if (currentFragment() instanceof PlayerFragment) {
            fragment = (PlayerFragment) currentFragment();
        }
        return fragment;
    }

    /**
     * Tracks the currently playing track
     */
    PlayerViewModel playerViewModel;

    /**
     * Tracks the currently selected SetList
     */
    SetListViewModel playlistViewModel;

    /**
     * Null when no playable is selected; used to store the id when instance state is saved.
     */
    @Nullable
    private String currentPlayableId() {
        String playableId = null;
        IPlayable playable = playerViewModel.getPlayable();
        if (playable != null) {
            playableId = playable.getPlayableId();
        }
        return playableId;
    }

    /**
     * Consumes a pending PlaybackState error once. The dialog appears only when the state asks for
     * it, but clear() runs for every unhandled error so it is not reported again on the next
     * onCreate.
     */
    private void showPlayServicesErrorIfNeeded() {
        PlaybackState state = PlaybackState.getInstance();
        if (state.hasError() && !state.isHandled()) {
            if (state.shouldShowDialog()) {
                // The dialog from GoogleApiAvailability is wrapped in SupportErrorDialogFragment
                // so the fragment manager owns it across configuration changes.
                SupportErrorDialogFragment.newInstance(GoogleApiAvailability.getInstance().getErrorDialog(this,
                        state.getErrorCode(),
                        4645)).show(getSupportFragmentManager(), "playServicesError");
            }
            state.clear();
        }
    }

    /**
     * Keeps at most one custom view in the toolbar: any previous one is removed before the new
     * layout is inflated and added. Returns null when called before the toolbar has been looked up
     * in onCreate, and every caller checks for that before touching the view.
     */
    private View inflateToolbarView(int resourceId) {
        View v = null;
        if (toolbar != null) {
            if (null != toolbarCustomView) {
                toolbar.removeView(toolbarCustomView);
                toolbarCustomView = null;
            }
            toolbarCustomView = getLayoutInflater().inflate(resourceId, null);
            // Copies the toolbar's own layout params because the view was inflated with a null
            // parent and so has none of its own.
            toolbarCustomView.setLayoutParams(toolbar.getLayoutParams());
            toolbar.addView(toolbarCustomView);
            v = toolbarCustomView;
        }
        return v;
    }

    /**
     * True while the player view model reports a recording. Navigation from the toolbar and drawer
     * is blocked in that state and the cancel-recording dialog is offered instead.
     */
    private boolean isPlaybackActive() {
        return playerViewModel.isRecording();
    }

    /**
     * Looks the drawer up by id instead of using the drawerLayout field, and skips the call when
     * the layout has no such view.
     */
    private void closeNavigationDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    // Moves on to the next set list track when auto advance is enabled
    final void suspendPlayback() {
        // Nothing happens without a bound service or while recording. The flag is set before the
        // post so the track change keeps playing once the service has loaded the next track.
        if (audioService != null
                && !isPlaybackActive()) {
            if (playlistViewModel.getSetListId() != null
                    && AppPreferences.getInstance().isAutoAdvanceEnabled()) {
                resumeOnServiceBind = true;
                handler.post(this::playNextTrack);
            }
        }
    }

    /**
     * Three conditions must all hold: a bound service, a selected set list, and a pending flag.
     * The flag is cleared first so a repeated call cannot schedule a second resume.
     */
    final void resumeSuspendedPlayback() {
        // Resume playback if it was flagged to continue
        if (audioService != null) {
            if (playlistViewModel.getSetListId() != null) {
                if (resumeOnServiceBind) {
                    resumeOnServiceBind = false;
                    // The 100 ms delay lets the work already queued on the handler run before the
                    // service is told to resume.
                    handler.postDelayed(() -> audioService.resume(true)
                            , 100);
                }
            }
        }
    }

    /**
     * Restores the last remembered track on resume. With a set list selected, the whole list is
     * fetched and the remembered id, which may be null, picks the track within it. Without a set
     * list, a null id means there is nothing to restore.
     */
    private void restoreLastTrack() {
        String lastId = AppPreferences.getInstance().getLastPlayableId();
        // getSetListId() is called again and unboxed to long, so the null check above is what
        // keeps this from throwing.
        if (playlistViewModel.getSetListId() != null) {
            long setListId = playlistViewModel.getSetListId();
            loadSetListPlaylist(setListId, lastId);
        } else {
            if (null == lastId) {
                return;
            }
            playableRepository.loadPlayable(lastId, new RestoreLastPlayableCallback(this));
        }
    }

    /**
     * The order of setup matters. The handler and view models must exist before any menu or
     * fragment callback uses them, and setContentView must run before any findViewById. The
     * toolbar must be in place before showPlayerFragment calls refreshView, or the custom toolbar
     * view is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register for Event Bus
        EventBus.getDefault().register(this);

        // The boolean resource can differ by device configuration, so only configurations that set
        // it lock the screen to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        handler = new Handler();

        // The service may not be bound yet, and then this is null. onAudioBinderChangedEvent fills
        // it in later and adds the listener there.
        audioService = this.audioServiceProvider.get();

        if (null != audioService) {
            audioService.addPlayerListener(audioPlayerListener);
        }

        // Make sure the player view model is tied to this activity
        playerViewModel = ViewModelProviders.of(this)
                .get(PlayerViewModel.class);
        // Restoring both view models from this activity brings back the selected playable and set
        // list before restoreLastTrack runs in onResume.
        playerViewModel.restoreState(this);


        playlistViewModel = ViewModelProviders.of(this)
                .get(SetListViewModel.class);
        playlistViewModel.restoreSelection(this);

        // Requested only so the instance exists in this activity's ViewModelStore. Fragments
        // asking the same store will then share it.
        ViewModelProviders.of(this).get(SimpleViewModel.class);
        ViewModelProviders.of(this).get(PlayerVolumes.class).restoreVolumes(this);


        // Only the group and sub group are read back; the stored playable id is not read here.
        if (null != savedInstanceState) {
            currentGroup = savedInstanceState.getString("mCurrentGroup", null);
            currentSubGroup = savedInstanceState.getString("mCurrentSubGroup", null);
        }
        setContentView(R.layout.activity_root);

        showPlayServicesErrorIfNeeded();

        // The empty title and logo description keep the default title from showing under the
        // custom views inflated into the toolbar.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogoDescription("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // We save this so we can restore it later as we replace it with the back arrow
        navigationIcon = toolbar.getNavigationIcon();

        // The toggle is registered as a drawer listener so the hamburger icon follows drawer
        // movement, and the activity is added as a second listener for its own drawer handling.
        drawerLayout = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        drawerLayout.addDrawerListener(this);
        toggle.syncState();

        // Reapplied after syncState so the icon captured from the layout replaces the one the
        // toggle set.
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        }

        ListView menuListView = findViewById(R.id.menuListView);
        menuAdapter = new MenuAdapter(this, MenuBuilder.buildMenuItems(this));
        menuListView.setAdapter(menuAdapter);
        // Items are read back from the adapter by position and dispatched by menu id in
        // onMenuItemSelected.
        menuListView.setOnItemClickListener((parent, view, position, id) -> {
            MenuAdapter.MenuItem menuItem = (MenuAdapter.MenuItem) parent.getAdapter().getItem(position);
            onMenuItemSelected(menuItem);
        });

        // With an empty back stack the player screen is shown without adding a back stack entry,
        // so pressing back from it leaves the activity instead of showing an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            showPlayerFragment(false);
        }

        // Register any notification extras
        NotificationHelper.getInstance().handleBundleUrl(getIntent().getExtras());

        // Each listener added here and below has a matching removal in onDestroy.
        DownloadManager.getInstance().addListener(this);

        // Listen for user related changes
        userSession.addListener(this);

        // The true argument also reports lifecycle events of child fragments nested inside the
        // container's fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new RootFragmentCallbacks(this), true);
    }

    /**
     * Undoes each registration made in onCreate: EventBus, download listener, session listener and
     * the player listener on the binder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister to Event Bus
        EventBus.getDefault().unregister(this);
        DownloadManager.getInstance().removeListener(this);
        userSession.removeListener(this);

        if (null != this.audioService) {
            this.audioService.removePlayerListener(audioPlayerListener);
        }

        // Dropping the binder reference stops later callbacks on this instance from calling into
        // the service.
        this.audioService = null;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        Analytics.logScreenView("MENU");
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    /**
     * Makes a swipe on the drawer act like navigation instead of opening the menu. During a
     * recording the drawer closes and the cancel-recording dialog is offered. On a screen showing
     * the back arrow, the drawer closes and a back press is performed.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        // Idle is ignored, so the check fires only while the drawer is being dragged or animating.
        if (newState == DrawerLayout.STATE_SETTLING
                || newState == DrawerLayout.STATE_DRAGGING) {
            // Close the drawer if a fragment that has a back arrow is on-screen
            if (isPlaybackActive()) {
                drawerLayout.closeDrawers();
                if (currentTrackFragment() != null) {
                    currentTrackFragment().showCancelRecordingDialog();
                }
            } else if (showingBackArrow) {
                drawerLayout.closeDrawers();
                onBackPressed();
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }


    /**
     * For a VIEW intent, only the data URI is handled, as a set list import. Other intents may
     * carry a song id to load and play, or a flag to just show the player. Notification extras are
     * passed on only on the non-VIEW path.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            handleViewIntent(intent);
        } else {
            // The song id is loaded asynchronously; PlaySongIntentCallback receives the result.
            if (intent.hasExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAY_SONG")) {
                String songId = intent.getStringExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAY_SONG");
                playableRepository.loadPlayable(songId, new PlaySongIntentCallback(this));
            } else if (intent.getBooleanExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAYER", false)) {
                showPlayer();
            }
            // Register any notification extras
            NotificationHelper.getInstance().handleBundleUrl(intent.getExtras());
        }
    }

    /**
     * An intent with no data URI is ignored; otherwise the import dialog is shown with the URI as
     * its input.
     */
    private void handleViewIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        ImportSetListDialogFragment.newInstance(data).show(getSupportFragmentManager(), "importSetList");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Analytics.trackPermissionRequest(permissions, grantResults);
    }

    /**
     * The flag is passed through to the tracks fragment so it can return to the previous screen
     * when finished.
     */
    private void showMyTracks(final boolean goBackOnDone) {
        showFragmentIfNotCurrent("MY_TRACKS", () -> AllTracksFragment.newInstance(goBackOnDone));
    }

    /**
     * The parameter is forwarded as replaceFragment's useBackStack argument, so true records a
     * back stack entry named TAG_PLAYER and false does not.
     */
    private void showPlayerFragment(final boolean emptyBackstack) {
        // When the player is already the top back stack entry, nothing is replaced and only the
        // drawer is closed.
        if (!TAG_PLAYER.equals(currentBackStackName())) {
            refreshView();
            replaceFragment(PlayerFragment.newInstance(), TAG_PLAYER, emptyBackstack);
            // Running the replace at once makes the new PlayerFragment the container's fragment
            // before this method returns, so currentTrackFragment() finds it immediately.
            getSupportFragmentManager().executePendingTransactions();
        }
        closeNavigationDrawer();
    }


    /**
     * Group and sub group are stored inside the provider, so they change only when the fragment is
     * actually created, that is when this tag is not already on top.
     */
    private void showMyTracksForGroup(final String group, final String subGroup) {
        showFragmentIfNotCurrent("MY_TRACKS_GROUP_AND_SUB_GROUP", () -> {
            currentGroup = group;
            currentSubGroup = subGroup;
            return AllTracksFragment.newInstanceFor(false, group, subGroup);
        });
    }

    private void showGetTracksForGroup(final String group, final String subGroup) {
        showFragmentIfNotCurrent("GET_TRACKS_GROUP_AND_SUB_GROUP", () -> {
            currentGroup = group;
            currentSubGroup = subGroup;
            return GetTracksByGroupAndSubGroupFragment.newInstance(group, subGroup);
        });
    }

    /**
     * Only the group is stored here; the sub-group handler later pairs it with the chosen sub
     * group.
     */
    private void showGetTracksSubGroup(String group) {
        showFragmentIfNotCurrent("GET_TRACKS_SUB_GROUP", () -> {
            // Save group name in case of orientation change
            currentGroup = group;
            return GetTracksSubGroupFragment.newInstance(group);
        });
    }

    private void showMyTracksSubGroup(String group) {
        showFragmentIfNotCurrent("MY_TRACKS_SUB_GROUP", () -> {
            // Save group name in case of orientation change
            currentGroup = group;
            return TracksSubGroupFragment.newInstance(group);
        });
    }

    /**
     * Rebuilds the player toolbar from scratch each time it is called, so listeners from earlier
     * calls go away with the replaced view. Returns early when the toolbar is not set up yet. The
     * back arrow is hidden because the player toolbar always shows the drawer icon.
     */
    @Override
    public void refreshView() {
        View view = inflateToolbarView(R.layout.toolbar_player_items);
        if (view == null) {
            return;
        }

        // Hidden before the views are wired so a back arrow left by an earlier message toolbar
        // does not remain on the player screen.
        hideBackArrow();

        view.findViewById(R.id.toolBarTrackSelectView).setOnClickListener(v -> {
            if (isPlaybackActive()) {
                PlayerFragment playerFragment = currentTrackFragment();
                if (playerFragment != null) {
                    playerFragment.showCancelRecordingDialog();
                }
            } else {
                showSongsFromMenu();
                Analytics.logNavigation("SONGS", TAG_PLAYER);
            }
        });
        ToggleImageButton lyricsButton = view.findViewById(R.id.lyricsButton);
        // The false argument is passed to updateChecked here and in the observer, so setting the
        // initial state goes through that path instead of the checked-change listener below.
        lyricsButton.updateChecked(playerViewModel.getDisplayMode() == PlayerViewModel.DisplayMode.LYRICS, false);
        lyricsButton.setOnCheckedChangedListener((toggleButton, isChecked) -> {
            playerViewModel.setDisplayMode(isChecked ? PlayerViewModel.DisplayMode.LYRICS : PlayerViewModel.DisplayMode.NONE);
            Analytics.logToggleEvent("LYRICS", isChecked);
        });

        // INVISIBLE rather than GONE keeps the button's space, so the title and artist text do not
        // shift when lyrics come and go.
        lyricsButton.setVisibility(playerViewModel.isLyricsAvailable() ? View.VISIBLE : View.INVISIBLE);
        // Observed with the activity as owner, so the observer stays active for as long as the
        // activity is.
        playerViewModel.observeDisplayMode().observe(this
                , displayMode -> lyricsButton.updateChecked(displayMode == PlayerViewModel.DisplayMode.LYRICS, false));
        TextView trackTV = view.findViewById(R.id.toolBarTrackTextView);
        TextView artistTV = view.findViewById(R.id.toolBarArtistTextView);
        // Without a playable, the title shows the selection prompt and the artist line is emptied.
        IPlayable track = playerViewModel.getPlayable();
        if (track != null) {
            trackTV.setText(track.getTitle());
            artistTV.setText(track.getArtist());
        } else {
            trackTV.setText(R.string.select_track_prompt);
            artistTV.setText(null);
        }
    }

    /**
     * Replaces the toolbar contents with a single text line and an optional action icon.
     * goBackOnTap decides whether the navigation icon becomes a back arrow.
     */
    @Override
    public void showMessageWithAction(String message, boolean goBackOnTap,
                                      int iconId, View.OnClickListener listener) {
        View view = inflateToolbarView(R.layout.toolbar_default_items);
        if (view == null) {
            return;
        }
        configureToolbar(view, message, goBackOnTap, iconId, listener);
    }

    @Override
    public void showMessage(String message, boolean goBackOnTap) {
        showMessageWithAction(message, goBackOnTap, -1, null);
    }

    @Override
    public void showError(String message) {
        showMessage(message, false);
    }

    /**
     * Maps a length code to a Snackbar duration: 1 or any unknown value gives LENGTH_SHORT, 2
     * gives LENGTH_LONG and -1 gives LENGTH_INDEFINITE. For example, length 0 skips both inner
     * branches and stays short. The Snackbar is anchored to the fragment container.
     */
    @Override
    public void onMessage(int messageId, int length) {
        // Maps the requested length to a Snackbar duration
        int duration = Snackbar.LENGTH_SHORT;
        if (length != 1) {
            if (length == 2) {
                duration = Snackbar.LENGTH_LONG;
            } else if (length == -1) {
                duration = Snackbar.LENGTH_INDEFINITE;
            }
        }
        Snackbar.make(findViewById(R.id.fragmentContainer), messageId, duration).show();
    }


    /**
     * Each lookup is null-checked because the inflated layout may not contain every view.
     */
    private void configureToolbar(
            View view,
            String message,
            boolean goBackOnTap,
            int actionIconId,
            @Nullable final View.OnClickListener actionListener) {

        TextView toolbarTextView = view.findViewById(R.id.toolBarTextView);

        if (toolbarTextView != null) {
            toolbarTextView.setText(message);
        }
        // The action button shares the lyricsButton id with the player toolbar layout. An icon id
        // of -1 means no action: the button is hidden and its listener is removed.
        ImageButton button = view.findViewById(R.id.lyricsButton);
        if (button != null) {
            if (actionIconId != -1) {
                button.setOnClickListener(actionListener);
                button.setImageDrawable(ContextCompat.getDrawable(this, actionIconId));
                button.setVisibility(View.VISIBLE);
            } else {
                button.setOnClickListener(null);
                button.setVisibility(View.INVISIBLE);
            }
        }

        // The back-arrow state is set on every call, so a toolbar shown without goBackOnTap always
        // puts back the drawer icon.
        if (goBackOnTap) {
            showBackArrow();
        } else {
            hideBackArrow();
        }
    }

    private void configureToolbar(View view, String message) {
        configureToolbar(view, message, false, -1, null);
    }

    /**
     * The flag is passed through to the set lists fragment so it can return to the previous screen
     * on error.
     */
    private void showSetListsFragment(final boolean goBackOnError) {
        showFragmentIfNotCurrent("SETLISTS", () -> SetListsFragment.newInstance(goBackOnError));
    }

    private void showSetListInfo(final long setListId) {
        showFragmentIfNotCurrent("SETLIST_INFO", () -> SetListInfoFragment.newInstance(setListId));
    }

    private void showSetListTracks(final long setListId) {
        showFragmentIfNotCurrent("SETLIST_TRACKS", () -> SetListTracksFragment.newInstance(setListId));
    }

    private void showGetTracks() {
        showFragmentIfNotCurrent("GET_TRACKS", () -> GetTracksByGroupAndSubGroupFragment.newInstance());
    }

    private void showTrackLibrary() {
        showTrackLibraryFragment(false);
    }

    private void showTrackLibraryFragment(final boolean goBackOnDone) {
        showFragmentIfNotCurrent("TRACK_LIBRARY", () -> TrackLibraryFragment.newInstance(goBackOnDone));
    }

    private void showPerformances() {
        showFragmentIfNotCurrent("PERFORMANCES", PerformancesFragment::newInstance);
    }

    private void showSettings() {
        showFragmentIfNotCurrent("SETTINGS", SettingsFragment::newInstance);
    }

    /**
     * Builds the about screen from AboutLibraries, with a dark style, the app name and
     * description, a website link and a fixed list of library identifiers. The toolbar is switched
     * to the plain titled layout inside the provider, so that happens only when the fragment is
     * actually created.
     */
    private void showAboutScreen() {
        showFragmentIfNotCurrent("ABOUT", () -> {

            LibsBuilder builder = new LibsBuilder();

            builder.withActivityStyle(Libs.ActivityStyle.DARK);
            builder.withAboutVersionShown(true);
            builder.withAboutIconShown(true);
            builder.withAboutAppName(getString(R.string.app_name));
            builder.withAboutDescription(getString(R.string.about_text));
            builder.withAboutSpecial1(getString(R.string.visit_website));
            // Passes the app's generated string resource fields to the builder, so it reads its
            // strings from this app's resources.
            builder.withFields(com.briredor.choirplayer.R.string.class.getFields());
            builder.withLibraries("superpowered",
                    "AboutLibraries",
                    "AndroidIconics",
                    "Crashlytics",
                    "fastadapter",
                    "gson",
                    "intellijannotations",
                    "appcompat_v7",
                    "design",
                    "recyclerview_v7",
                    "support_v4",
                    "volleyplus"
                    );

            // The listener receives the activity so that clicks on the about screen can call back
            // into it.
            builder.withListener(new AboutLibrariesClickListener(RootActivity.this));

            LibsSupportFragment aboutFragment = builder.supportFragment();
            configureToolbar(inflateToolbarView(R.layout.toolbar_default_items),
                    getString(R.string.about));
            return aboutFragment;
        });
    }

    private void showSongs() {
        showMyTracks(false);
    }

    private void showSongsFromMenu() {
        showSongs();
    }

    /**
     * Shows the player with a back stack entry; the result depends on showPlayerFragment's tag
     * check.
     */
    final void showPlayer() {
        showPlayerFragment(true);
    }

    private void showSetLists() {
        showSetListsFragment(false);
    }

    private void showLogin() {
        showFragmentIfNotCurrent("LOGIN", () -> PortalLoginFragment.newInstance(true));
    }

    /**
     * The intent is started only if some installed activity can handle it, so a device with no
     * browser is skipped instead of failing on startActivity.
     */
    final void openWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_website_url)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Each step is a no-op unless a set list is selected.
     */
    private void playNextTrack() {
        showSetListNavigation(true);
    }

    private void playPreviousTrack() {
        showSetListNavigation(false);
    }

    /**
     * Moves the player one track forward or back in the selected set list. The navigator picks the
     * neighbour of the current playable, and that playable then becomes current. It is remembered
     * in preferences and loaded into the service. The toolbar is redrawn only when the player is
     * the top back stack entry.
     */
    private void showSetListNavigation(boolean next) {
        if (playlistViewModel.getSetListId() == null) {
            return;
        }

        if (null != audioService) {
            // Remember if we were playing on changing tracks so we can auto play the next; a flag
            // that suspendPlayback set at the end of a track is kept
            resumeOnServiceBind |= audioService.isPlaying();
        }
        IPlayable current = playerViewModel.getPlayable();
        SetListNavigator navigator = playlistViewModel.getNavigator();
        // The navigator may return null, for example at either end of the list. A null track then
        // clears the remembered id and makes updateAudioService reset the service.
        IPlayable track = next ? navigator.getNextPlayable(current) : navigator.getPreviousPlayable(current);
        playerViewModel.setPlayable(track);
        AppPreferences.getInstance().setLastPlayableId(track != null ? track.getPlayableId() : null);
        updateAudioService(track);
        if (TAG_PLAYER.equals(currentBackStackName())) {
            refreshView();
        }
    }

    @Override
    public void onDownloadComplete(String productId) {
    }

    /**
     * Called through the download listener; the check runs on the UI thread because it reads the
     * player view model.
     */
    @Override
    public void onDownloadFailed(String productId) {
        // Check if the product is current
        runOnUiThread(() -> playTrackIfCurrent(productId));
    }

    @Override
    public void onDownloadError(String productId) {

    }

    @Override
    public void onDownloadsIdle() {

    }

    @Override
    public void onDownloadsFinished() {

    }

    @Override
    public void onUserChanged(String accountId) {

    }

    @Override
    public void onFragmentAttached(Fragment fragment) {

    }

    /**
     * When the failed product belongs to the current playable, the track is fetched again by
     * product id and CurrentTrackCallback receives the result. A playable with no product id never
     * matches.
     */
    private void playTrackIfCurrent(String productId) {
        String trackPid = null;
        if (null != playerViewModel.getPlayable()) {
            trackPid = playerViewModel.getPlayable().getProductId();
        }
        if (null != trackPid && trackPid.equals(productId)) {
            TrackRepository.getInstance().fetchByProductId(trackPid, new CurrentTrackCallback(this));
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no options menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The service is told the client is back before anything else. The info request is skipped
     * while an error dialog is up, so a repeated failure cannot stack dialogs on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != audioService) {
            audioService.onClientResumed();
        }
        // A null or empty auth URL turns the info request off entirely.
        if (AppConfig.authUrl != null
                && !"".equals(AppConfig.authUrl)) {
            if (!dialogShowing) {
                playerControl.fetchInfo(new RootRequestCallback(this));
            }
        }

        // Restore the player state if no track has been set yet.
        if (null == playerViewModel.getPlayable()) {
            restoreLastTrack();
        }
    }

    /**
     * Saves both view models on each pause so onCreate can restore them. While audio keeps playing
     * in the background, the service shows a notification with the current title, or null if none
     * is selected.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playerViewModel.saveState(this);
        playlistViewModel.saveSelection(this);
        if (null != audioService) {
            audioService.onClientPaused();
            if (audioService.isPlaying()) {
                IPlayable playableTrack = playerViewModel.getPlayable();
                audioService.showPlayingNotification(playableTrack != null ? playableTrack.getTitle() : null);
            }
        }
    }

    /**
     * Delivered on the main thread, so the binder field and views are touched on the UI thread. A
     * null binder means the service disconnected; only a log line is written then, and the field
     * is set to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioBinderChangedEvent(AudioServiceHolder event) {
        audioService = event.getServiceBinder();
        if (audioService != null) {
            audioService.addPlayerListener(audioPlayerListener);
            audioService.onClientResumed();
            AppLog.logInfo(TAG, "Service connected");
            // This reconciles the view model with the service. If the service is already playing
            // something the UI lacks, the player adopts that playable. If the UI has a track the
            // service lacks, the service is loaded from the set list or with the track alone.
            if (null == playerViewModel.getPlayable()
                    && audioService.getPlayableId() != null) {
                showPlayer();
                playerViewModel.setPlayable(playableRepository.findPlayable(audioService.getPlayableId()));
                refreshView();
            } else if (null != playerViewModel.getPlayable()
                    && audioService.getPlayableId() == null) {
                // Within a set list, the list is fetched again so the navigator is rebuilt around
                // the current track.
                if (playlistViewModel.getSetListId() != null) {
                    long setListId = playlistViewModel.getSetListId();
                    // Load the playlist to replay the most recent track from
                    loadSetListPlaylist(setListId, playerViewModel.getPlayable().getPlayableId());
                } else {
                    setCurrentTrack(playerViewModel.getPlayable());
                }
            }
        } else {
            AppLog.logInfo(TAG, "Service disconnected");
        }
    }

    /**
     * Stores the current playable id and the group and sub group before the superclass saves the
     * rest.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("playableId", currentPlayableId());
        // Save group names so we can return after an orientation change
        outState.putString("mCurrentGroup", currentGroup);
        outState.putString("mCurrentSubGroup", currentSubGroup);
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads a playable into the bound service unless it already holds the same id. The id is built
     * from the set list selection as well as the track, so the same track inside and outside a set
     * list gives two different ids. Playing state is remembered before stopping so
     * resumeSuspendedPlayback can restart it. A null track resets the service and clears its
     * title.
     */
    @SuppressWarnings("ConstantConditions")
    void updateAudioService(IPlayable playableTrack) {
        if (null == audioService) {
            return;
        }

        String playableId = PlayableIds.buildPlayableId(playlistViewModel, playableTrack);

        // If the playable id is already set no need to do anything
        if (StringUtils.equalsNullSafe(playableId, audioService.getPlayableId())) {
            return;
        }

        // A flag already set by suspendPlayback or showSetListNavigation is kept; otherwise the
        // current playing state decides.
        if (!resumeOnServiceBind) {
            resumeOnServiceBind = audioService.isPlaying();
        }

        audioService.stop();
        if (null != playableTrack) {
            audioService.loadPlayable(playableId);
        } else {
            audioService.stop();
            audioService.reset();
        }
        // Called with false on both branches, including after a reset with no track.
        audioService.prepare(false);

        if (null != playableTrack) {
            audioService.setTrackTitle(playableTrack.getTitle());
        } else {
            audioService.clearTrackTitle();
        }
    }

    /**
     * Replaces the container with a new fragment and adds it to the back stack under the tag,
     * unless that tag is already the top entry. The provider is called only when a replacement
     * happens, so side effects inside it are skipped for a repeated selection. The drawer closes
     * in both cases.
     */
    private void showFragmentIfNotCurrent(String tag,
                                          FragmentProvider provider) {
        if (!tag.equals(currentBackStackName())) {
            replaceFragment(provider.createFragment(), tag);
        }
        closeNavigationDrawer();
    }

    /**
     * Menu ids 0 to 8 map to screens; unknown ids are ignored. Ids 1 and 6 both log the "SONGS"
     * navigation but open different screens: the local tracks list and the track library.
     */
    public void onMenuItemSelected(MenuAdapter.MenuItem action) {
        switch (action.getMenuID()) {
            case 0:
                Analytics.logNavigation("PLAYER", "MENU");
                showPlayer();
                break;
            case 1:
                Analytics.logNavigation("SONGS", "MENU");
                showSongs();
                break;
            case 2:
                Analytics.logNavigation("MY_PERFORMANCES", "MENU");
                showPerformances();
                break;
            case 3:
                Analytics.logNavigation("GET_MORE_TRACKS", "MENU");
                showGetTracks();
                break;
            case 4:
                showSettings();
                break;
            case 5:
                showAboutScreen();
                break;
            case 6:
                Analytics.logNavigation("SONGS", "MENU");
                showTrackLibrary();
                break;
            case 7:
                Analytics.logNavigation("SETLIST", "MENU");
                showSetLists();
                break;
            case 8:
                showLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Central dispatcher for fragment and dialog results, keyed by "Source:action" caller strings.
     * Each case validates the bundle keys it needs and ignores the result when they are missing.
     * Unknown callers fall through to default and do nothing.
     */
    @Override
    public void onResult(String caller, @Nullable Bundle data) {
        switch (caller) {
            case "PlayerFragment:updatePlayerToolbar":
                refreshView();
                break;
            case "PlayerFragment:clearTrack": {
                clearTrack();
            }
            break;

            case "TracksFragment:selectTrack":
            // Both callers send the id under PLAYABLE_ID; loading is asynchronous and finishes in
            // PlayableByIdCallback.
            case "PerformancesFragment:loadPerformance": {
                if (null != data && data.containsKey("PLAYABLE_ID")) {
                    String trackId = data.getString("PLAYABLE_ID", null);
                    loadTrack(trackId);
                }
            }
            break;

            case "PlayerFragment:setListNext":
                playNextTrack();
                break;

            case "PlayerFragment:setListPrevious":
                playPreviousTrack();
                break;

            case "BaseTracksFragment:displayGetTracksView":
                showGetTracks();
                Analytics.logNavigation("GET_MORE_TRACKS", "SONGS");
                break;

            case "PlayerFragment:displayPerformances":
                showPerformances();
                Analytics.logNavigation("MY_PERFORMANCES", TAG_PLAYER);
                break;

            // The target activity depends only on whether BUNDLE_PRODUCT_ID is present, while the
            // extra passed is chosen as TRACK_URL first, then BUNDLE_PRODUCT_ID, then PRODUCT_ID.
            // A bundle holding TRACK_URL and BUNDLE_PRODUCT_ID therefore opens BundleInfoActivity
            // with only TRACK_URL.
            case "TrackLibraryFragment:showTrackInfo":
            case "GetTracksByGroupAndSubGroupFragment:showProductInfo": {
                // Display the product info page for the selected track or bundle
                if (null != data && (data.containsKey("PRODUCT_ID")
                        || data.containsKey("TRACK_URL")
                        || data.containsKey("BUNDLE_PRODUCT_ID"))) {
                    Intent intent = new Intent(this,
                            data.containsKey("BUNDLE_PRODUCT_ID")
                                    ? BundleInfoActivity.class : TrackInfoActivity.class);
                    if (data.containsKey("TRACK_URL")) {
                        intent.putExtra("TRACK_URL", data.getString("TRACK_URL"));
                    } else if (data.containsKey("BUNDLE_PRODUCT_ID")) {
                        intent.putExtra("BUNDLE_PRODUCT_ID", data.getString("BUNDLE_PRODUCT_ID"));
                    } else {
                        intent.putExtra("PRODUCT_ID", data.getString("PRODUCT_ID"));
                    }
                    startActivity(intent);
                }
            }
            break;

            case "SetListTracksFragment:showMyTracks":
            case "PlayerFragment:showSelectTracks": {
                showSongsFromMenu();
                // The analytics source is "SETLIST" for the set list tracks caller and the player
                // tag for the player caller.
                Analytics.logNavigation("SONGS", !"PlayerFragment:showSelectTracks".equals(caller)
                        ? "SETLIST" : TAG_PLAYER);
            }
            break;

            // All four selection callers share one handler that tells the cases apart by caller
            // string again.
            case "TracksGroupFragment:selectGroup":
            case "TracksSubGroupFragment:selectSubGroup":
            case "GetTracksGroupFragment:selectGroup":
            case "GetTracksSubGroupFragment:selectSubGroup":
                handleFragmentSelection(caller, data);
                break;
            // Both set list sources send the id under "ID"; getLong is read only after containsKey
            // confirms it.
            case "SetListsFragment:loadSetList":
            case "ImportSetListDialogFragment:LOAD_SET_LIST": {
                if (null != data && data.containsKey("ID")) {
                    long setListId = data.getLong("ID");
                    showSetListTracks(setListId);
                }
            }
            break;

            case "SetListsFragment:infoSetList": {
                if (null != data && data.containsKey("ID")) {
                    long setListId = data.getLong("ID");
                    showSetListInfo(setListId);
                }
            }
            break;
            // PLAYABLE_ID is optional here; null is passed on to SetListLoadCallback when it is
            // absent.
            case "SetListTracksFragment:loadPlaylist": {
                if (null != data && data.containsKey("ID")) {
                    long setListId = data.getLong("ID");
                    loadSetListPlaylist(setListId,
                            data.getString("PLAYABLE_ID", null));
                }
            }
            break;

            case "TrackLibraryFragment:showSetLists": {
                showSetListsFragment(true);
            }
            break;

            case "SetListInfoFragment:finished": {
                getSupportFragmentManager().popBackStack();
            }
            break;

            case "SettingsFragment:finished": {
                showPlayer();
            }
            break;

            // Login and logout rebuild the drawer menu, since MenuBuilder produces items for the
            // current session.
            case "ChoirPortalLoginFragment:login":
            case "ChoirPortalLoginFragment:logout":
                menuAdapter.clear();
                menuAdapter.addAll(MenuBuilder.buildMenuItems(this));
                menuAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a list selection into the next tracks screen. Group pickers open the matching
     * sub-group screen, which stores the group. Sub-group pickers open the track list for the
     * stored currentGroup with the chosen sub group. For example, selecting group G stores
     * currentGroup = G; then selecting sub group S calls showMyTracksForGroup(G, S).
     */
    private void handleFragmentSelection(String callerTag, @Nullable Bundle bundle) {
        if (null != bundle && bundle.containsKey("ARG_LIST_SELECT")) {
            String selection = bundle.getString("ARG_LIST_SELECT");
            // Stays -1 for an unknown caller, which then matches no case in the second switch.
            int selector = -1;
            switch (callerTag) {
                case "TracksGroupFragment:selectGroup":
                    selector = 0;
                    break;
                case "TracksSubGroupFragment:selectSubGroup":
                    selector = 1;
                    break;
                case "GetTracksGroupFragment:selectGroup":
                    selector = 2;
                    break;
                case "GetTracksSubGroupFragment:selectSubGroup":
                    selector = 3;
                    break;
                default:
                    break;
            }
            // currentGroup is restored from saved state in onCreate, so sub-group selections still
            // know their group after a configuration change.
            switch (selector) {
                case 0:
                    showMyTracksSubGroup(selection);
                    break;
                case 1:
                    showMyTracksForGroup(currentGroup, selection);
                    break;
                case 2:
                    showGetTracksSubGroup(selection);
                    break;
                case 3:
                    showGetTracksForGroup(currentGroup, selection);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back presses are handled in priority order: an open drawer is closed first. The player
     * fragment gets the next chance to consume the press; it falls through to the default back
     * stack pop when onBackPressed returns false. Any other screen uses the default behaviour
     * directly.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (null != drawer
                && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (null != currentTrackFragment()) {
            // The fragment lookup runs twice, once for the null check and once for the call.
            if (!currentTrackFragment().onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reverses showBackArrow in the same mode it used: the captured icon is put back, or
     * home-as-up is turned off and the toggle resynced to bring back the drawer icon. Early
     * returns keep it a no-op when no arrow is shown or the toolbar is not set up.
     */
    private void hideBackArrow() {
        if (!showingBackArrow) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        if (null != navigationIcon) {
            toolbar.setNavigationIcon(navigationIcon);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toggle.syncState();
        }
        showingBackArrow = false;
    }

    /**
     * With a captured navigation icon the toolbar icon is swapped for the back arrow drawable
     * directly; otherwise the action bar's home-as-up arrow is turned on.
     */
    private void showBackArrow() {
        if (showingBackArrow) {
            return;
        }
        if (toolbar == null) {
            return;
        }
        if (null != navigationIcon) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showingBackArrow = true;
    }

    /**
     * Only one error dialog at a time: a second call while one is open is dropped, not queued. The
     * flag clears only when the dialog is dismissed.
     */
    final void showErrorDialog(String title, String message) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        // Dismissal by the OK button, a back press or an outside tap all run this listener, so
        // every path clears the flag.
        builder.setOnDismissListener(dialogInterface -> dialogShowing = false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loading is asynchronous; PlayableByIdCallback receives the playable when it is found.
     */
    private void loadTrack(String trackId) {
        playableRepository.loadPlayable(trackId, new PlayableByIdCallback(this));
    }

    /**
     * Clears the selection without switching screens, so the player stays where it is and still
     * redraws if it is on top.
     */
    private void clearTrack() {
        setCurrentTrack(null, false);
    }

    /**
     * Selects a track and also brings the player to the front.
     */
    void setCurrentTrack(IPlayable playableTrack) {
        setCurrentTrack(playableTrack, true);
    }

    /**
     * Makes the track current in the view model, remembers its id (or clears it for null), logs
     * the selection and loads it into the service. The toolbar is redrawn when the player was just
     * shown or is already the top entry, so it never renders player views over another screen's
     * toolbar.
     */
    void setCurrentTrack(IPlayable track, boolean showPlayer) {
        if (showPlayer) {
            showPlayer();
        }

        playerViewModel.setPlayable(track);
        AppPreferences.getInstance().setLastPlayableId(track != null ? track.getPlayableId() : null);

        Analytics.trackSelectTrack(track);

        updateAudioService(track);
        if (showPlayer
                || TAG_PLAYER.equals(currentBackStackName())) {
            refreshView();
        }
    }

    /**
     * The fetch is asynchronous; SetListLoadCallback gets the track id to select, which may be
     * null, once the set list has loaded.
     */
    private void loadSetListPlaylist(long setListId, String setListTrackId) {
        setListRepository.fetchSetList(setListId, new SetListLoadCallback(this, setListTrackId));
    }

    /**
     * Every tagged screen goes through here and so adds a back stack entry; only the player can be
     * shown without one.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        replaceFragment(fragment, tag, true);
    }

    /**
     * The tag is used both as the fragment tag and as the back stack entry name, which is what
     * currentBackStackName compares against.
     */
    private void replaceFragment(Fragment fragment, String tag, boolean useBackStack) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (useBackStack) {
            // Add the transaction to the back stack so the user can navigate back
            transaction.addToBackStack(tag);
        }
        // commit throws IllegalStateException when called after the activity has saved its state;
        // the switch is then logged and dropped instead of crashing.
        try {
            transaction.commit();
        } catch (IllegalStateException ise) {
            AppLog.logError(TAG, "Couldn't switch fragment " + ise.getMessage());
        }
    }

}
