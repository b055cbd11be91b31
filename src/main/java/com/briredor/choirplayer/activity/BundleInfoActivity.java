/*
 * Shows one purchasable bundle, looked up by the product ID in the launching intent, and lets the
 * user buy it. onCreate or onNewIntent reads the ID and calls loadBundle, which hides the content,
 * shows the loading control and asks the api repository for the bundle. BundleLoadCallback then
 * hands the result to showBundle, which fills in the title, the HTML description, the purchase
 * button and a title-sorted row list. The activity is a purchase listener only between onResume
 * and onPause. A successful purchase of this bundle gathers its track URLs, hands them to
 * BundleTracksLoadCallback for saving and closes the screen.
 */
package com.briredor.choirplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.briredor.choirplayer.analytics.Analytics;
import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IListRow;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.sort.ItemTitleComparator;
import com.briredor.choirplayer.view.LoadingControl;
import com.briredor.choirplayers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BundleInfoActivity extends AppCompatActivity implements BillingManager.PurchaseListener {
    /**
     * These three fields are package-private because BundleLoadCallback and PageLoadListener reach
     * into them directly.
     */
    View contentLayout;
    WebView descriptionView;
    LoadingControl loadingControl;
    /**
     * Data-layer repository; SaveTracksTransaction and SaveTracksSuccessCallback reach it through
     * BundleTracksLoadCallback's activity field to store purchased tracks and look them up for
     * download.
     */
    TrackRepository trackManager = TrackRepository.getInstance();
    private Button purchaseButton;
    private TextView titleView;
    private ListView tracksListView;
    /**
     * Set by showBundle and null until BundleLoadCallback delivers a bundle; purchaseBundle and
     * onPurchaseResult both read it.
     */
    private BundleDTO bundle;
    /**
     * The api-package TrackRepository, a different class from the data-package one above despite
     * the shared simple name; it loads bundles and track lists from the remote side.
     */
    private com.briredor.choirplayer.api.TrackRepository productRepository = com.briredor.choirplayer.api.TrackRepository.getInstance();
    /**
     * Read from the BUNDLE_PRODUCT_ID extra and reassigned on each new intent.
     */
    private String productId;
    private BillingManager billingHelper = BillingManager.getInstance();

    /**
     * Called from PurchaseClickListener; hands the shown bundle to the billing manager, whose
     * result comes back through onPurchaseResult.
     */
    final void purchaseBundle() {
        billingHelper.launchPurchaseFlow(this, bundle);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Setting only DISPLAY_SHOW_CUSTOM turns the other display flags off, so the custom view
        // set next replaces the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(R.layout.toolbar_default_items);
        ((TextView) (findViewById(R.id.toolBarTextView))).setText(R.string.info_tool_bar);

        // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.bundleInfoContentLayout);
        descriptionView = findViewById(R.id.bundleInfoDescriptionWebView);
        loadingControl = findViewById(R.id.bundleInfoLoadingControl);
        purchaseButton = findViewById(R.id.bundleInfoPurchaseButton);
        titleView = findViewById(R.id.bundleInfoTitleTextView);
        tracksListView = findViewById(R.id.bundleInfoTracksListView);

        // The client fades the description in once its HTML has finished loading.
        descriptionView.setWebViewClient(new PageLoadListener(this));

        // Hidden until loadBundle shows it, so nothing spins when no product ID was passed.
        loadingControl.setVisibility(View.GONE);

        purchaseButton.setOnClickListener(new PurchaseClickListener(this));
    }

    /**
     * Content is hidden before the request; BundleLoadCallback makes it visible again only when a
     * bundle arrives, and on error it only changes the loading message.
     */
    private void loadBundle() {
        contentLayout.setVisibility(View.GONE);
        loadingControl.setVisibility(View.VISIBLE);
        loadingControl.showWithAnimation();
        productRepository.loadBundle(productId, new BundleLoadCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("BundleInfoActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing manager gets the first chance at every result; only results it reports as
        // unhandled go to the superclass.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLog.logInfo("BundleInfoActivity", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait_only resource decides per configuration whether rotation is locked.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_bundle_info);

        setupToolbar();
        bindViews();

        Intent intent = getIntent();
        // Without extras there is no product ID, so no load is started.
        if (intent != null && intent.getExtras() != null) {
            productId = intent.getExtras().getString("BUNDLE_PRODUCT_ID");
            loadBundle();
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent makes getIntent return the new intent, so a bundle requested while this
        // activity is reused replaces the one on screen.
        setIntent(newIntent);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            productId = intent.getExtras().getString("BUNDLE_PRODUCT_ID");
            loadBundle();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with addPurchaseListener in onResume, so purchase results reach this activity
        // only while it is resumed.
        billingHelper.removePurchaseListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        billingHelper.addPurchaseListener(this);
    }

    /**
     * Called by BundleLoadCallback. A null bundle is still stored, replacing the previous one, but
     * nothing on screen changes.
     */
    void showBundle(BundleDTO bundle) {
        this.bundle = bundle;
        if (this.bundle == null) {
            return;
        }

        titleView.setText(this.bundle.getTitle());

        showDescription(this.bundle.getDescription());

        // Owned bundles show a fixed label; otherwise the price is passed as the format argument
        // of the buy_bundle_button string.
        if (this.bundle.isOwned()) {
            purchaseButton.setText(R.string.buy_track_owned_button);
        } else {
            purchaseButton.setText(getResources().getString(R.string.buy_bundle_button, bundle.getPrice()));
        }

        // Each row is a Product; BundleAdapter draws it as a track-style row or as a header.
        tracksListView.setAdapter(new BundleAdapter(this, sortRows(this.bundle.getProducts())));
    }

    /**
     * Use the built-in WebView to display simple HTML. Set the CSS file to match the app's styling.
     */
    private void showDescription(String description) {
        String html = "<link rel=\"stylesheet\" type=\"text/css\" href=\"main.css\" />" + description;
        descriptionView.loadDataWithBaseURL("file:///android_asset/css/", html, "text/html", "UTF-8", null);
    }

    /**
     * Sorts the given list in place, so the bundle's own product list is reordered too, then
     * copies it into the List<IListRow> that the adapter needs.
     */
    private List<IListRow> sortRows(List<Product> rows) {
        Collections.sort(rows, new ItemTitleComparator());
        return new ArrayList<>(rows);
    }

    /**
     * The tag is the row object that BundleAdapter stored on the row's hit area and info button. A
     * TrackDTO opens TrackInfoActivity by URL and a BundleDTO opens another BundleInfoActivity by
     * product ID; null and any other type do nothing.
     */
    private void openItemDetail(Object tag) {
        if (tag == null) {
            return;
        } else if (tag instanceof TrackDTO) {
            TrackDTO track = (TrackDTO) tag;

            Analytics.trackTrackInfo(track);

            Intent intent = new Intent(this, TrackInfoActivity.class);
            intent.putExtra("TRACK_URL", track.getTrackURL());
            startActivity(intent);
        } else if (tag instanceof BundleDTO) {
            BundleDTO bundle = (BundleDTO) tag;

            Analytics.trackBundleInfo(bundle);

            Intent intent = new Intent(this, BundleInfoActivity.class);
            intent.putExtra("BUNDLE_PRODUCT_ID", bundle.getProductId());
            startActivity(intent);
        }
    }

    @Override
    public void onPurchaseResult(Product product, boolean success) {
        // Results whose product ID differs from the shown bundle's are ignored.
        if (product == null || !product.getProductId().equals(bundle.getProductId())) {
            return;
        }

        // Sits before the success check so analytics records failed purchases as well as
        // successful ones.
        Analytics.trackPurchaseBundle(bundle, success);

        if (!success) {
            return;
        }

        // Fetch all of the newly owned tracks and save them locally.
        ArrayList<String> trackUrls = new ArrayList<>();
        // Only direct TrackDTO rows contribute; a nested bundle row adds no URLs.
        for (Product row : bundle.getProducts()) {
            if (!(row instanceof TrackDTO)) { // only tracks can be saved.
                continue;
            }

            trackUrls.add(((TrackDTO) row).getTrackURL());
        }

        // With no track URLs the activity stays open; otherwise it starts the load and finishes at
        // once, and the callbacks keep their own reference to this activity.
        if (trackUrls.size() < 1) {
            return;
        }

        // Chain: BundleTracksLoadCallback saves the fetched tracks in one database transaction,
        // then SaveTracksSuccessCallback looks each one up and TrackDownloadCallback queues its
        // download.
        productRepository.loadTracks(trackUrls, new BundleTracksLoadCallback(this));

        finish();
    }

    /**
     * Rows that are ITrack or ProductBundle use the sub-title layout; any other row is drawn as an
     * alphabetical header.
     */
    protected class BundleAdapter extends ArrayAdapter<IListRow> implements View.OnClickListener {
        private LayoutInflater inflater;

        /**
         * Header views are cached by title, so each distinct header title is inflated once and the
         * same view is returned for it afterwards.
         */
        private HashMap<String, View> headerViews = new HashMap<>();

        public BundleAdapter(Context context, List<IListRow> items) {
            super(context, R.layout.list_item_with_sub_title_and_info, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            IListRow row = getItem(position);

            if (row instanceof ITrack || row instanceof ProductBundle) {
                // A recycled view is reused only when it carries the track-row tag; a recycled
                // header view is replaced by a fresh inflation.
                if (view == null || view.getTag() != "trackRowView") {
                    // attachToRoot is false, so layout params come from the list without the view
                    // being added to it here.
                    view = inflater.inflate(R.layout.list_item_with_sub_title_and_info, tracksListView, false);
                    view.setTag("trackRowView");
                }

                TextView mainTitle = view.findViewById(R.id.itemMainTitle);
                TextView subTitle = view.findViewById(R.id.itemSubTitle);
                LinearLayout hitArea = view.findViewById(R.id.itemHitArea);
                ImageButton infoButton = view.findViewById(R.id.infoButton);

                // Both the info button and the rest of the row carry the row as their tag, so
                // onClick passes the same object to openItemDetail whichever one was tapped.
                infoButton.setOnClickListener(this);
                infoButton.setTag(row);

                hitArea.setOnClickListener(this);
                hitArea.setTag(row);

                mainTitle.setText(row.getTitle());
                subTitle.setText(row.getSubTitle());
            } else {
                View headerView = headerViews.get(row.getTitle());
                if (headerView == null) {
                    headerView = inflater.inflate(R.layout.alpha_header_row, tracksListView, false);
                    headerViews.put(row.getTitle(), headerView);
                }

                TextView headerTextView = headerView.findViewById(R.id.headerTextView);
                headerTextView.setText(row.getTitle());

                view = headerView;
            }

            return view;
        }

        @Override
        public void onClick(View view) {
            openItemDetail(view.getTag());
        }
    }
}
