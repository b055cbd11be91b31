/*
 * Lists purchasable products for the group and subgroup taken from the arguments, or for neither
 * when created with no arguments. loadTracks starts trackRepository.loadProducts, whose result
 * reaches showTracks through TracksLoadCallback and, off the emulator, BillingManager. showTracks
 * records the group, subgroup and count last shown, so onReady reloads only when these changed or
 * the list was empty. Selecting a track or bundle sends a showProductInfo result and blocks
 * further selections for two seconds. A successful purchase calls refreshList.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.model.remote.BundleDTO;
import com.briredor.choirplayer.model.remote.TrackDTO;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayers.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class GetTracksByGroupAndSubGroupFragment extends RestoreTracksFragment implements BillingManager.PurchaseListener {

    private static final String LOG_TAG = "GetTracksByGroupAndSubGroupFragment";
    private BillingManager billingManager;
    private int trackCount = 0;
    private boolean ignoreShow = false;
    private String group = null;
    private String subGroup = null;
    private Handler cooldownHandler;
    /**
     * "~none~" keeps these from matching a null group or subgroup before showTracks has run.
     */
    private String lastGroup = "~none~";
    private String lastSubGroup = "~none~";

    public static GetTracksByGroupAndSubGroupFragment newInstance() {
        return new GetTracksByGroupAndSubGroupFragment();
    }

    /**
     * Null values are still stored, and setArguments then sets the matching field to null.
     */
    public static GetTracksByGroupAndSubGroupFragment newInstance(String group, String subGroup) {
        GetTracksByGroupAndSubGroupFragment fragment = new GetTracksByGroupAndSubGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putString("GROUP", group);
        arguments.putString("SUB_GROUP", subGroup);
        fragment.setArguments(arguments);
        return fragment;
    }

    // Ignores further item selections for two seconds.
    private void startShowCooldown() {
        // cooldownHandler is null outside the span between onAttach(Context) and onDetach(), and then no cooldown is
        // applied.
        if(cooldownHandler == null) {
            ignoreShow = false;
            return;
        }
        ignoreShow = true;
        cooldownHandler.postDelayed(() -> ignoreShow = false, 2000);
    }

    @Override
    protected String getTargetPageTag() {
        return "GetTracksByGroupAndSubGroupFragment:showProductInfo";
    }

    @Override
    protected boolean offersWifiDialog() {
        return true;
    }

    @Override
    protected void loadTracks(boolean force) {
        trackRepository.loadProducts(group, subGroup, new TracksLoadCallback(this), force);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.list_item_with_sub_title_and_price;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        cooldownHandler = new Handler(context.getMainLooper());
        billingManager = BillingManager.getInstance();
        // Removed again in onDetach().
        billingManager.addPurchaseListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cooldownHandler = null;
        billingManager.removePurchaseListener(this);
        billingManager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title;
        boolean showBackButton;
        // With neither set, the title is the get-more-tracks string with no back button. Otherwise
        // "Folk" with no subgroup gives "Folk", and "Folk" with "2" gives "Folk 2".
        if(group == null && subGroup == null) {
            title = getString(R.string.get_more_tracks);
            showBackButton = false;
        }
        else {
            showBackButton = true;
            title = (subGroup == null ? group : group + " " + subGroup);
        }
        navigateTo(title, showBackButton);
    }

    @Override
    protected void showTracks(List<Product> productList) {
        super.showTracks(productList);
        // The count and the group pair recorded here are what onReady compares against.
        trackCount = productList.size();
        lastGroup = group;
        lastSubGroup = subGroup;
    }

    @Override
    public void onDownloadsIdle() {
        // super re-enables the restore button; the snackbar then reports that tracks were
        // restored.
        super.onDownloadsIdle();
        Snackbar
                .make(bottomListButton, R.string.tracks_restored_toast, Snackbar.LENGTH_LONG)
                .show();
    }

    @Override
    public void onDownloadComplete(String productId) {
    }

    @Override
    public void onPurchaseResult(Product product, boolean success) {
        if(success) {
            refreshList();
        }
    }

    @Override
    protected void onItemSelected(Object item) {
        // Null items, items during the cooldown, and items of other types return without starting
        // a cooldown. A TrackDTO sends its TRACK_URL, and a BundleDTO sends its BUNDLE_PRODUCT_ID.
        if(item == null) {
            return;
        }
        if(ignoreShow) {
            return;
        }
        Bundle arguments = new Bundle();
        if(item instanceof TrackDTO) {
            TrackDTO track = (TrackDTO) item;
            arguments.putString("TRACK_URL", track.getTrackURL());
        }
        else if(item instanceof BundleDTO) {
            BundleDTO bundle = (BundleDTO)item;
            arguments.putString("BUNDLE_PRODUCT_ID", bundle.getProductId());
        }
        else {
            return;
        }
        startShowCooldown();
        sendResult("GetTracksByGroupAndSubGroupFragment:showProductInfo", arguments);
    }

    @Override
    public void onReady() {
        super.onReady();
        Log.d(LOG_TAG, "onShow");
        // Becoming ready again ends any cooldown early.
        ignoreShow = false;
        // For example, after showTracks displayed five products for "Folk" with no subgroup, a
        // later onReady with the same arguments returns without calling refreshList.
        if(StringUtils.equalsNullSafe(group, lastGroup) && StringUtils.equalsNullSafe(subGroup, lastSubGroup) && trackCount != 0) {
            return;
        }
        refreshList();
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        if(arguments == null) {
            return;
        }
        if(arguments.containsKey("GROUP")) {
            group = arguments.getString("GROUP");
        }
        if(arguments.containsKey("SUB_GROUP")) {
            subGroup = arguments.getString("SUB_GROUP");
        }
    }
}
