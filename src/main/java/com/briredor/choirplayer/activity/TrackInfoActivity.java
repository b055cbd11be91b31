/*
 * Shows a track's details, loaded either by product ID through the data-package TrackRepository or
 * from a remote track URL. onCreate picks the mode by whether the intent carries TRACK_URL.
 * Results come back through callback objects that are handed this activity. While resumed, the
 * screen is registered with BillingManager and DownloadManager, and their events reload the record
 * for the shown product. A track sample plays through a MediaPlayer that is built on first press
 * and released in onPause. Each sample press calls setPlayPause(false) on the audio service
 * binder, if one is bound.
 */
package com.briredor.choirplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.api.NetworkManager;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.binder.AudioServiceHolder;
import com.briredor.choirplayer.data.GroupRepository;
import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.data.PlayableRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayer.model.db.TracksDatabase;
import com.briredor.choirplayer.service.AudioServiceProvider;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayer.util2.FeatureFlags;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.ImprovedSwitchCompat;
import com.briredor.choirplayer.view.LevelControl;
import com.briredor.choirplayer.view.LoadingControl;
import com.briredor.choirplayers.R;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TrackInfoActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener, DownloadManager.DownloadStateListener {

    final static String TAG = "TrackInfoActivity";

    /**
     * Supplies the binder once in onCreate. Later binder changes arrive through
     * onAudioBinderChangedEvent.
     */
    private AudioServiceProvider audioServiceProvider = PlayableHolder.getInstance();
    /**
     * Null when no service is bound. It is set in onCreate, replaced by binder events and cleared
     * in onDestroy.
     */
    private ChoirPlayerAudioService.AudioServiceBinder audioBinder;
    private PlayableRepository libraryStore = PlayableRepository.getInstance();
    /**
     * Both managers are singletons fetched in onCreate. This activity listens to them only between
     * onResume and onPause.
     */
    private BillingManager billingHelper;
    DownloadManager downloadManager;

    /**
     * There are two TrackRepository classes. trackLoader requests a remote track by URL, while
     * trackManager, from the data package, fetches and saves tracks by product ID.
     */
    private TrackRepository trackLoader = TrackRepository.getInstance();
    com.briredor.choirplayer.data.TrackRepository trackManager = com.briredor.choirplayer.data.TrackRepository.getInstance();
    Button purchaseButton;
    View contentLayout;
    WebView descriptionWebView;
    View shouldDownloadLayout;
    private ImprovedSwitchCompat shouldDownloadSwitch;
    TextView onDeviceStatusView;
    TextView ownershipStatusView;

    LoadingControl loadingControl;
    private ViewGroup libraryControls;
    ViewGroup choirPortalGroupSection;
    ListView choirPortalGroupList;
    /**
     * Created lazily by startSamplePlayback and released in onPause, so a new player is built
     * after each pause.
     */
    private MediaPlayer samplePlayer;
    private Button sampleButton;
    private String sampleUrl;
    /**
     * The wanted sample state, toggled by the sample button. The prepared listener reads it, so a
     * stop pressed while the sample is still loading keeps it from starting.
     */
    private boolean isSamplePlaying = false;
    private Button playButton;
    Button downloadButton;

    /**
     * True when the screen was opened with a product ID instead of a track URL. It shows the play
     * button and allows openRootActivity.
     */
    private boolean fromProductId;
    private String productId;
    ITrack currentTrack;

    private void updateDownloadState(boolean shouldDownload) {
        // The switch's new value goes to SetDownloadCallback together with the record fetched by
        // the current productId.
        trackManager.fetchByProductId(productId, new SetDownloadCallback(this, shouldDownload));
    }

    void showDownloadError(boolean shouldDownload) {
        // runOnUiThread makes this method callable from any thread.
        runOnUiThread(() -> {
            // The switch goes back to the opposite of the requested state. For example, a failed
            // request to download turns it off again.
            shouldDownloadSwitch.setCheckedNotifying(!shouldDownload, false);
            Snackbar.make(shouldDownloadSwitch, "Failed to change download state on track, please try again", Snackbar.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onDownloadFailed(String productId) {
        // Events for other products are ignored. A matching one reloads the record so the buttons
        // show the new state.
        if (isCurrentProduct(productId)) reloadProductInfo();
    }

    @Override
    public void onDownloadError(String productId) {
        if (isCurrentProduct(productId)) reloadProductInfo();
    }

    @Override
    public void onDownloadComplete(String productId) {
        if (isCurrentProduct(productId)) reloadProductInfo();
    }

    @Override
    public void onDownloadsIdle() {

    }

    @Override
    public void onDownloadsFinished() {
        // Reloads the shown product with no product check.
        reloadProductInfo();
    }


    /**
     * Each row gets a name and an image from two arrays that must line up by index. The row count
     * comes from names, so imageUrls must be at least as long.
     */
    class ChoirGroupAdapter extends ArrayAdapter<String> {

        private final String[] imageUrls;
        private final String[] names;
        private final Context context;

        public ChoirGroupAdapter(Context context, String[] names, String[] imageUrls) {
            super(context, R.layout.list_item_choir_group, names);

            this.context = context;
            this.names = names;
            this.imageUrls = imageUrls;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // A recycled row is reused when given. A new row is only inflated when view is null.
            if (view == null) {
                view = inflater.inflate(R.layout.list_item_choir_group, parent, false);
            }

            TextView textView = view.findViewById(R.id.name);
            textView.setText(names[position]);

            NetworkImageView imageView = view.findViewById(R.id.image);
            imageView.setDefaultImageResId(R.drawable.ic_choir_player);
            String imageUrl = imageUrls[position];

            // A null or empty URL sets a null image URL, so the default icon shows instead of a
            // reused row's old image.
            if (imageUrl == null || "".equals(imageUrl)) {
                imageView.setImageUrl(null, NetworkManager.getInstance(getContext()).getImageLoader());
            } else {
                imageView.setImageUrl(imageUrl, NetworkManager.getInstance(getContext()).getImageLoader());
            }

            return view;
        }
    }

    private boolean isCurrentProduct(String pid) {
        // Matches against both the stored productId and the current track's product ID, ignoring
        // case. For example, "ABC" matches a current track whose ID is "abc".
        return ((productId != null && StringUtils.equalsIgnoreCaseNullSafe(pid, productId)) || (currentTrack != null && StringUtils.equalsIgnoreCaseNullSafe(pid, currentTrack.getProductId())));
    }

    private void loadProductInfo(String productId) {
        // Content stays hidden behind the loading control until TrackInfoLoadCallback returns.
        contentLayout.setVisibility(View.GONE);
        this.loadingControl.showWithAnimation();

        trackManager.fetchByProductId(productId, new TrackInfoLoadCallback(this));
    }

    private void loadTrackInfo(String trackURL) {
        // Content stays hidden while the remote request runs, and RemoteTrackInfoCallback receives
        // the result.
        this.contentLayout.setVisibility(View.GONE);
        this.loadingControl.setVisibility(View.VISIBLE);
        this.loadingControl.showWithAnimation();
        this.trackLoader.requestTrackByUrl(trackURL, new RemoteTrackInfoCallback(this));
    }

    private String removeGradeText(String grade) {
        if (grade == null) return null;

        // In demo mode every "grade", in any case, is removed and the rest trimmed. For example,
        // "Grade 3" becomes "3".
        if (FeatureFlags.isDemoMode()) return grade.replaceAll("(?i)grade", "").trim();
        return grade;
    }

    private void loadDescription(String descriptionHTML) {
        if (this.descriptionWebView == null) return;
        // The stylesheet link resolves against the asset css folder given as the base URL, so
        // main.css is loaded from the app's assets.
        String descriptionHTMLStyle = "<link rel=\"stylesheet\" type=\"text/css\" href=\"main.css\" />" + descriptionHTML;
        this.descriptionWebView.loadDataWithBaseURL("file:///android_asset/css/", descriptionHTMLStyle, "text/html", "UTF-8", null);
    }

    private void setHtmlText(int viewID, String value, boolean fromHTML) {
        TextView view = findViewById(viewID);
        // A missing value or view leaves the view untouched, so any earlier text stays.
        if (value == null || view == null) {
            return;
        }

        if (fromHTML) {
            // The flags overload is used from API 24 on, while older versions get the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
            } else {
                view.setText(Html.fromHtml(value));
            }
        } else {
            view.setText(value);
        }
    }

    /**
     * The level is written both as text and to the level control. Either view may be absent from
     * the layout.
     */
    private void setSkillLevel(int skillLevel) {
        TextView skillLevelTextView = findViewById(R.id.trackLevelTextView);
        if (skillLevelTextView != null) {
            skillLevelTextView.setText(String.valueOf(skillLevel));
        }

        LevelControl skillLevelControl = findViewById(R.id.trackLevelControl);
        if (skillLevelControl != null) {
            skillLevelControl.setLevel(skillLevel);
        }
    }

    void updateTrackStatus(Track track) {
        updateTrackStatus(track, false);
    }

    /**
     * There are three states. If the track is not marked for download, both play and download are
     * hidden. If it is marked but not on the device, only download shows, disabled while queued.
     * If it is on the device, play shows when the track can be played and download is disabled as
     * "downloaded".
     */
    void updateTrackStatus(Track track, boolean skipDescription) {
        // A null track leaves every view as it was.
        if (track == null) return;

        shouldDownloadSwitch.setCheckedNotifying(track.getShouldDownload(), false);
        ownershipStatusView.setText(track.isOwned() ? R.string.track_info_state_purchased : R.string.track_info_state_not_purchased);

        // The group section is hidden first. Only a choir portal track loads its groups, through
        // GroupListCallback.
        this.choirPortalGroupSection.setVisibility(View.GONE);

        if (track.isChoirPortal()) {
            // Group IDs are looked up by the track's product ID and then loaded in one repository
            // call.
            List<String> portalIds = GroupTrackRepository.getInstance().getGroupIds(track.getProductId());
            GroupRepository.getInstance().loadGroupsByPortalIds(portalIds, new GroupListCallback(this, this));
        }

        // Three cases follow: not marked for download, marked but not yet on the device, and on
        // the device.
        if (!track.getShouldDownload()) {
            this.downloadButton.setVisibility(View.GONE);
            this.onDeviceStatusView.setText(R.string.track_info_state_remove_from_device);
            this.playButton.setVisibility(View.GONE);
        } else if (!track.isOnDevice()) {
            this.downloadButton.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.GONE);
            // A queued download shows as a disabled "downloading" button, so the button cannot
            // start it again.
            if (downloadManager.isDownloadQueued(track)) {
                downloadButton.setText(R.string.downloading);
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setText(R.string.download);
                downloadButton.setEnabled(true);
            }
            this.onDeviceStatusView.setText(R.string.track_info_state_downloading);
        } else {
            // On the device, play shows only if the track can play. The download button stays
            // visible but disabled.
            this.playButton.setVisibility(track.isAbleToPlay() ? View.VISIBLE : View.GONE);
            this.downloadButton.setVisibility(View.VISIBLE);
            this.downloadButton.setText(R.string.downloaded);
            this.downloadButton.setEnabled(false);
            this.onDeviceStatusView.setText(R.string.track_info_state_on_device);
        }

        // Details are bound after the status for every non-null track. skipDescription avoids
        // reloading the description web view.
        bindTrackDetails(track, skipDescription);
    }

    void bindTrackDetails(ITrack track) {
        bindTrackDetails(track, false);
    }

    private void bindTrackDetails(ITrack track, boolean skipDescription) {
        // productId is overwritten with the bound track's, so later reloads, download events and
        // openRootActivity use this track.
        this.productId = track.getProductId();

        setHtmlText(R.id.trackInfoTitleTextView, track.getTitle(), false);
        setHtmlText(R.id.trackInfoArtistTextView, track.getArtist(), false);
        setHtmlText(R.id.trackInfoDecadeTextView, track.getDecade(), false);
        setHtmlText(R.id.trackInfoGenreTextView, track.getGenre(), false);
        setHtmlText(R.id.trackInfoKeyTextView, track.getKey(), false);
        setHtmlText(R.id.trackInfoGroupTextView, track.getGroup(), false);
        setHtmlText(R.id.trackInfoSubGroupTextView, this.removeGradeText(track.getSubGroup()), false);

        if (!skipDescription) {
            this.loadDescription(track.getDescription());
        }

        this.setSkillLevel(track.getSkillLevel());

        this.sampleUrl = track.getSampleURL();
        // A null or blank sample URL hides the sample button.
        this.sampleButton.setVisibility(sampleUrl == null || sampleUrl.trim().equals("") ? View.GONE : View.VISIBLE);
    }

    private void startSamplePlayback() {
        // Only one player exists at a time. The button handler pauses or resumes an existing
        // player instead.
        if (this.samplePlayer != null) return;

        this.samplePlayer = new MediaPlayer();
        this.samplePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            this.samplePlayer.setDataSource(this.sampleUrl);
            // Preparation is asynchronous. The listener starts playback only if the sample is
            // still wanted when preparation completes.
            this.samplePlayer.setOnPreparedListener(mp -> {
                if (isSamplePlaying) mp.start();
            });
            this.samplePlayer.prepareAsync();
        } catch (Exception ex) {
            // If setting the source or starting preparation throws, the player is released and
            // cleared, so a later press can try again.
            AppLog.logErrorWithException(TAG, "Error playing sample audio file " + this.sampleUrl, ex);
            this.samplePlayer.release();
            this.samplePlayer = null;
            Snackbar.make(sampleButton, "Error playing sample audio", Snackbar.LENGTH_LONG).show();
        }
    }

    private void openRootActivity() {
        // Only a screen opened by product ID, with an ID known, hands off to RootActivity, which
        // receives the ID as the play-song extra.
        if (!fromProductId || productId == null) return;
        Intent rootIntent = new Intent(this, RootActivity.class);
        rootIntent.putExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAY_SONG", productId);
        startActivity(rootIntent);
    }

    private void reloadProductInfo() {
        // Re-reads the record for the current productId, and TrackRefreshCallback takes the
        // result.
        trackManager.fetchByProductId(productId, new TrackRefreshCallback(this) );
    }

    @Override
    public void onPurchaseResult(Product purchasedProduct, boolean successful) {
        // A null product, or a purchase of any other product, is ignored.
        boolean isPurchaseOfTrackDisplayed = purchasedProduct != null && purchasedProduct.getProductId().equals(currentTrack.getProductId());
        if (!isPurchaseOfTrackDisplayed) return;

        Analytics.trackPurchaseTrack(currentTrack, successful);
        // A failed purchase of this track is tracked but changes nothing else.
        if (!successful) return;

        // The local record is created in an async database transaction, and the activity finishes
        // inside the transaction body. After the transaction succeeds, the new record is fetched
        // for NewTrackCallback.
        Transaction.Builder builder = FlowManager.getDatabase(TracksDatabase.class).beginTransactionAsync(transaction -> {
            com.briredor.choirplayer.data.TrackRepository.getInstance().createFromRemoteTrack(currentTrack, transaction);
            finish();
        });

        builder.success(result -> trackManager.fetchByProductId(purchasedProduct.getProductId(), new NewTrackCallback(TrackInfoActivity.this)));
        builder.build().execute();
    }

    @Override
    public void onClick(View v) {
        // Only the purchase button is handled. currentTrack is then cast to Product, and the
        // button is shown only in track URL mode.
        if (v != this.purchaseButton) return;

        Product product = (Product) currentTrack;
        if (product == null) return;

        // Unavailable, bundle-only or already owned products do not start a purchase.
        if (!product.isAvailable() || product.isBundleOnly() || product.isOwned()) {
            return;
        }

        // The result reaches this activity through onPurchaseResult while it is registered as a
        // purchase listener.
        this.billingHelper.launchPurchaseFlow(this, product);
    }

    @Subscribe
    public void onAudioBinderChangedEvent(AudioServiceHolder serviceHolder) {
        // Called for each AudioServiceHolder posted on the EventBus. When a binder arrives while a
        // sample is playing, setPlayPause(false) is called on it.
        this.audioBinder = serviceHolder.getServiceBinder();
        if (this.audioBinder != null) {
            if (this.samplePlayer != null && this.samplePlayer.isPlaying()) {
                this.audioBinder.setPlayPause(false);
            }
            AppLog.logDebug(TAG, "Service connected");
        } else {
            AppLog.logDebug(TAG, "Service disconnected");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the binder available now. Later connects and disconnects arrive as events.
        this.audioBinder = this.audioServiceProvider.get();

        // The portrait lock comes from a resource flag, so it can differ by device configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setContentView(R.layout.activity_track_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.toolbar_default_items);
        ((TextView)findViewById(R.id.toolBarTextView)).setText(R.string.info_tool_bar);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.billingHelper = BillingManager.getInstance();
        this.downloadManager = DownloadManager.getInstance();

        Bundle extras = getIntent().getExtras();
        // TRACK_URL decides the mode below. When present, the screen shows a remote track; when
        // absent, it looks up PRODUCT_ID.
        String trackURL = (String) extras.get("TRACK_URL");

        this.purchaseButton = findViewById(R.id.trackInfoPurchaseButton);
        this.loadingControl = findViewById(R.id.trackInfoLoadingControl);
        this.loadingControl.setVisibility(View.GONE);

        this.descriptionWebView = findViewById(R.id.trackInfoDescriptionWebView);
        this.descriptionWebView.setVisibility(View.GONE);

        // JavaScript is enabled for the description HTML, and TrackInfoWebViewClient is set as the
        // web view's client.
        this.descriptionWebView.getSettings().setJavaScriptEnabled(true);
        this.descriptionWebView.setWebViewClient(new TrackInfoWebViewClient(this));

        this.contentLayout = findViewById(R.id.trackInfoContentLayout);

        this.shouldDownloadLayout = findViewById(R.id.shouldDownloadLayout);
        this.shouldDownloadSwitch = findViewById(R.id.shouldDownloadSwitch);
        // Each change of the switch sends its current checked value to updateDownloadState.
        this.shouldDownloadSwitch.setOnCheckedChangeListener((compoundButton,changed) ->  {
            updateDownloadState(shouldDownloadSwitch.isChecked());
        });

        this.onDeviceStatusView = findViewById(R.id.trackInfoOnDeviceStatus);
        this.ownershipStatusView = findViewById(R.id.trackInfoOwnershipStatus);

        View trackInfoGroupLayout = findViewById(R.id.trackInfoGroupLayout);
        View trackInfoSubGroupLayout = findViewById(R.id.trackInfoSubGroupLayout);
        if (trackInfoGroupLayout != null) trackInfoGroupLayout.setVisibility(View.GONE);
        if (trackInfoSubGroupLayout != null) trackInfoSubGroupLayout.setVisibility(View.GONE);

        View trackInfoLevelLayout = findViewById(R.id.trackInfoLevelLayout);
        // The level and key rows are hidden in demo or offline mode.
        if (trackInfoLevelLayout != null) trackInfoLevelLayout.setVisibility((FeatureFlags.isDemoMode() || FeatureFlags.isOfflineMode()) ? View.GONE : View.VISIBLE);

        View trackInfoKeyLayout = findViewById(R.id.trackInfoKeyLayout);
        if (trackInfoKeyLayout != null) trackInfoKeyLayout.setVisibility((FeatureFlags.isDemoMode() || FeatureFlags.isOfflineMode()) ? View.GONE : View.VISIBLE);

        // Product ID mode hides the purchase button and the download switch, then loads the stored
        // record. URL mode hides the switch and both status views and offers purchase instead.
        if (trackURL == null) {
            this.fromProductId = true;
            this.productId = extras.getString("PRODUCT_ID");
            this.purchaseButton.setVisibility(View.GONE);
            this.shouldDownloadLayout.setVisibility(View.GONE);

            loadProductInfo(this.productId);
        } else {
            this.fromProductId = false;
            this.shouldDownloadLayout.setVisibility(View.GONE);
            this.onDeviceStatusView.setVisibility(View.GONE);
            this.ownershipStatusView.setVisibility(View.GONE);

            this.purchaseButton.setVisibility(View.VISIBLE);
            this.purchaseButton.setOnClickListener(this);

            this.loadTrackInfo(trackURL);
        }

        this.sampleButton = findViewById(R.id.trackInfoSampleButton);
        this.sampleButton.setOnClickListener(v -> {
            // Each press flips the wanted state and calls setPlayPause(false) on the bound audio
            // service before acting on the sample.
            this.isSamplePlaying = !this.isSamplePlaying;
            if (this.audioBinder != null) this.audioBinder.setPlayPause(false);

            this.sampleButton.setCompoundDrawablesWithIntrinsicBounds(
                    this.isSamplePlaying ? R.drawable.ic_sample_stop : R.drawable.ic_sample_play, 0, 0, 0);

            Analytics.trackSampleTrack(currentTrack, this.isSamplePlaying);

            // With no player yet, only a start request creates one. A stop request has nothing to
            // stop.
            if (this.samplePlayer == null) {
                if (this.isSamplePlaying) {
                    this.startSamplePlayback();
                }
                return;
            }

            // An existing player is paused or started so that its playing state matches the wanted
            // state.
            if (!this.isSamplePlaying && samplePlayer.isPlaying()) {
                samplePlayer.pause();
            } else if (this.isSamplePlaying && !samplePlayer.isPlaying()) {
                samplePlayer.start();
            }
        });

        // register for audio binder events
        EventBus.getDefault().register(this);

        this.libraryControls = findViewById(R.id.trackLibraryControls);
        this.libraryControls.setVisibility(View.GONE);

        this.playButton = findViewById(R.id.trackInfoPlayButton);
        this.playButton.setOnClickListener(v -> openRootActivity());
        // Play initially shows only in product ID mode, and updateTrackStatus may hide it later.
        this.playButton.setVisibility(this.fromProductId ? View.VISIBLE : View.GONE);

        this.downloadButton = findViewById(R.id.trackInfoDownloadButton);
        this.downloadButton.setOnClickListener(v -> downloadTrack());

        this.choirPortalGroupSection = findViewById(R.id.choirPortalGroupSection);
        this.choirPortalGroupList = findViewById(R.id.choirPortalGroupList);
    }

    /**
     * Saves the current track if there is one. Otherwise, in product ID mode, it fetches the
     * record by ID. TrackInfoDownloadCallback receives the result in both cases, and with neither
     * condition nothing happens.
     */
    private void downloadTrack() {
        TrackInfoDownloadCallback callback = new TrackInfoDownloadCallback(this);
        if (currentTrack != null) {
            trackManager.saveTrack(currentTrack, callback);
        } else if (fromProductId && productId != null) {
            trackManager.fetchByProductId(productId, callback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the event bus stops delivering to this
        // activity.
        EventBus.getDefault().unregister(this);

        this.audioBinder = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
                default:
                    return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCodeInt, int resultCodeInt, Intent data) {
        AppLog.logInfo(TAG, "onActivityResult(" + requestCodeInt + "," + resultCodeInt + "," + data);
        // BillingManager gets the first chance at every activity result. Only results it does not
        // handle go to the default handler.
        if (!billingHelper.handleActivityResult(requestCodeInt, resultCodeInt, data)) {
            super.onActivityResult(requestCodeInt, resultCodeInt, data);
        } else {
            AppLog.logInfo(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are added here and removed in onPause, so purchase and download events are
        // handled only while the screen is in front.
        this.billingHelper.addPurchaseListener(this);
        this.downloadManager.addListener(this);

        // A resume starts with no sample wanted, and onPause has already released any player.
        this.isSamplePlaying = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and releases the sample player so it does not keep playing. The next press builds
        // a new one.
        if (this.samplePlayer != null) {
            this.samplePlayer.stop();
            this.samplePlayer.release();
            this.samplePlayer = null;
        }

        this.isSamplePlaying = false;
        this.billingHelper.removePurchaseListener(this);
        this.downloadManager.removeListener(this);
    }
}
