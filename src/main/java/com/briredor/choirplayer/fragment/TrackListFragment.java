/*
 * Abstract list screen that shows products or plain names in alphabetical sections with letter
 * headers, and supports swipe-to-refresh. onViewCreated binds the views and starts a first
 * refresh. refresh clears the list, shows the spinner and calls the subclass's loadTracks, while
 * showTracks, showNames and showError fill the list or show a message and stop the spinner. A
 * tapped row sends its title through the host to the page named by getTargetPageTag. The view
 * fields are null outside the view's lifetime, and most display methods check listView before
 * touching them.
 */
package com.briredor.choirplayer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briredor.choirplayer.adapter.PlainTrackAdapter;
import com.briredor.choirplayer.adapter.PriceRowAdapter;
import com.briredor.choirplayer.adapter.TrackListAdapter;
import com.briredor.choirplayer.billing.Product;
import com.briredor.choirplayer.sort.InitialFirstStringComparator;
import com.briredor.choirplayer.sort.ItemTitleComparator;
import com.briredor.choirplayer.model.HeaderRowItem;
import com.briredor.choirplayer.model.IListRow;
import com.briredor.choirplayer.model.SimpleListRow;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.view.LoadingControl;
import com.briredor.choirplayers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TrackListFragment extends BaseNavFragment  {

    private SwipeRefreshLayout refreshLayout;
    private LoadingControl loadingControl;
    private ListView listView;
    private TextView titleView;
    /**
     * Created on the first showTracks or showNames call and refilled in place afterwards, so it
     * keeps the adapter class chosen on that first call.
     */
    private TrackListAdapter adapter = null;
    public Button bottomListButton;
    /**
     * Time of the last immediate reload on the animation clock, which requestReload uses to
     * throttle reloads.
     */
    private long lastRefreshTime = 0;
    private Handler handler = new Handler();

    private void reload() {
        loadTracks(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are nulled so that later showTracks, showNames, showError and refresh calls hit
        // their listView check and return early.
        bottomListButton = null;
        refreshLayout = null;
        loadingControl = null;
        listView = null;
        titleView = null;
    }

    @Override
    public void onDetach() {
        if (refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_tracks, container, false);
    }

    protected void showTracks(List<Product> tracks){
        // Results can arrive after the view is gone or the fragment is detached, and in that case
        // they are dropped.
        if ((listView == null) || (getContext() == null) || isDetached())
            return;

        // Sorts the caller's list in place. toRows relies on sorted order so that each initial
        // gets one header.
        Collections.sort(tracks, new ItemTitleComparator());

        List<Product> downloadable = filterAvailable(tracks);

        List<IListRow> rows = toRows(downloadable);

        if (adapter == null){
            adapter = new PriceRowAdapter(getContext(), rows, getRowLayout());
        } else {
            adapter.clear();
            adapter.addAll(rows);
        }

        // Each row's view tag is what onItemSelected receives, so only tags that are IListRow
        // items lead anywhere.
        adapter.setClickListener(view -> onItemSelected(view.getTag()));

        listView.setAdapter(adapter);

        refreshLayout.setRefreshing(false);
        loadingControl.updateMessage(null);
    }

    public void showNames(List<String> names){

        if ((listView == null) || (getContext() == null) || isDetached())
            return;

        Collections.sort(names, new InitialFirstStringComparator());

        List<IListRow> downloadable = new ArrayList<>();
        for (String name : names){
            downloadable.add(new SimpleListRow(name));
        }

        List<IListRow> rows = toRows(downloadable);

        if (adapter == null){
            adapter = new PlainTrackAdapter(getContext(), rows, getRowLayout());
        } else {
            adapter.clear();
            adapter.addAll(rows);
        }

        adapter.setClickListener(view -> onItemSelected(view.getTag()));

        listView.setAdapter(adapter);

        refreshLayout.setRefreshing(false);
        loadingControl.updateMessage(null);
    }

    /**
     * Keeps, in their given order, only the products that are non-null, available and not
     * bundle-only; the input list itself is left unchanged.
     */
    protected List<Product> filterAvailable(List<Product> products) {
        ArrayList<Product> onSale = new ArrayList<>();
        for (Product t : products){
            if ((t == null) || !t.isAvailable() || t.isBundleOnly())
                continue;
            onSale.add(t);
        }
        return onSale;
    }

    public void showError(String error){
        if ((listView == null) || (getContext() == null) || isDetached())
            return;

        // Stops the spinner and gives the error text to the loading control; the adapter is not
        // touched.
        refreshLayout.setRefreshing(false);
        loadingControl.updateMessage(error);
    }

    /**
     * No null check here, so call this only while the view exists. A null title hides the view
     * instead of showing empty text.
     */
    protected void showTitle(String title){
        titleView.setText(title);
        titleView.setVisibility(title != null ? View.VISIBLE : View.GONE);
    }

    /**
     * force is passed through to loadTracks: the pull gesture sends true and the first load sends
     * false.
     */
    protected void refresh(boolean force) {
        if ((listView == null) || (getContext() == null) || isDetached())
            return;

        refreshLayout.setRefreshing(true);
        loadingControl.showWithAnimation();

        if (adapter != null)
            adapter.clear();

        loadTracks(force);
    }

    protected void refreshList(){
        refresh(false);
    }

    /**
     * Unlike the show methods this does not check the view, so call it only while the view exists.
     */
    protected void finishLoading(){
        refreshLayout.setRefreshing(false);
        loadingControl.updateMessage(null);
    }

    /**
     * Throttles reloads. A call more than 250 ms after the last immediate reload runs one now and
     * cancels any pending one; a closer call replaces any pending reload with one 500 ms later.
     * For calls at 0, 100 and 200 ms, the first reloads at once and a single further reload runs
     * at 700 ms.
     */
    protected void requestReload() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (now - lastRefreshTime > 250)
        {
            // Only immediate reloads move this mark. Deferred ones leave it alone, so the next
            // call is still compared with the earlier immediate time.
            this.lastRefreshTime = now;
            reload();
            handler.removeCallbacksAndMessages(null);
        } else {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> reload(), 500);
        }
    }

    protected abstract void loadTracks(boolean force);

    protected abstract String getTargetPageTag();
    protected abstract int getRowLayout();

    protected void onRefreshRequested() {
        refresh(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomListButton = view.findViewById(R.id.bottomListButton);
        refreshLayout = view.findViewById(R.id.getTracksRefreshLayout);
        // The progress circle moves from offset 0 to 100 pixels, scaling as it appears.
        refreshLayout.setProgressViewOffset(true, 0, 100);

        listView = view.findViewById(R.id.getTracksListView);
        loadingControl = view.findViewById(R.id.getTracksLoadingControl);

        loadingControl.setVisibility(View.GONE);
        titleView = view.findViewById(R.id.listTitleTextView);

        refreshList();

        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    /**
     * Inserts an upper-case header whenever the first letter changes, ignoring case. For example,
     * "alto", "Bass", "bell" becomes A, alto, B, Bass, bell. Consecutive null or empty titles share
     * one "" header.
     */
    protected ArrayList<IListRow> toRows(List<? extends IListRow> sourceData){
        ArrayList<IListRow> rows = new ArrayList<>();

        String firstLetter = "";
        for (IListRow item : sourceData){
            // Only the first character of a non-blank title is compared, and blank or null titles
            // give null.
            String newLetter = !StringUtils.isBlank(item.getTitle()) ? item.getTitle().substring(0, 1) : null;

            if (!StringUtils.equalsIgnoreCaseNullSafe(newLetter, firstLetter)) {
                firstLetter = newLetter;
                rows.add(new HeaderRowItem(firstLetter != null ? firstLetter.toUpperCase() : ""));
            }
            rows.add(item);
        }

        return rows;
    }

    /**
     * Sends the row's title under "ARG_LIST_SELECT" to the page named by getTargetPageTag; any tag
     * that is not an IListRow is ignored.
     */
    protected void onItemSelected(Object item) {
        if (!(item instanceof IListRow))
            return;

        Bundle result = new Bundle();
        result.putString("ARG_LIST_SELECT", ((IListRow) item).getTitle());

        sendResult(getTargetPageTag(), result);
    }
}
