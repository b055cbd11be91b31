/*
 * Builds rows for an ArrayAdapter from IListRow items, choosing between two kinds of row. ITrack,
 * ProductBundle and SimpleListRow items are inflated from the layout passed in and filled through
 * a TrackRowHolder kept in the row's tag. All other items use the alpha_header_row layout with a
 * HeaderViewHolder. The adapter itself listens to each track row's info button and hit area and
 * forwards those clicks to one optional listener, which finds the clicked IListRow in the view's
 * tag. Subclasses such as PriceRowAdapter call getView first and then adjust the returned row.
 */
package com.briredor.choirplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briredor.choirplayer.billing.ProductBundle;
import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.model.IListRow;
import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayer.model.SimpleListRow;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayers.R;

import java.util.HashMap;
import java.util.List;

/**
 * Base list adapter for track lists.  ITrack, ProductBundle and SimpleListRow items are shown
 * as track rows; any other row is shown as an item header.
 */
public class TrackListAdapter extends ArrayAdapter<IListRow> implements View.OnClickListener {

    /**
     * Optional receiver for row clicks; while it is null, taps are ignored.
     */
    private View.OnClickListener clickListener;

    private HashMap<String, View> viewCache = new HashMap<>();
    private LayoutInflater inflater;
    private int layoutResource;

    public TrackListAdapter(Context context, List<IListRow> items, int layoutResource) {
        // The layout resource also goes to ArrayAdapter, although getView inflates it directly.
        super(context, layoutResource, items);
        this.inflater = LayoutInflater.from(context);
        this.layoutResource = layoutResource;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private static class HeaderViewHolder {

        TextView titleView;
    }

    private static class TrackRowHolder {

        ImageButton infoButton;
        TextView titleView;
        TextView subTitleView;
        View hitArea;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IListRow item = getItem(position);

        if (item instanceof ITrack || item instanceof ProductBundle || item instanceof SimpleListRow) {
            TrackRowHolder holder;

            // A recycled view is reused only when its tag's class matches TrackRowHolder, since
            // the list may pass back a header row here; otherwise a new row is inflated.
            if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass().isAssignableFrom(TrackRowHolder.class)) {
                holder = (TrackRowHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(layoutResource, parent, false);
                holder = new TrackRowHolder();
                holder.titleView = convertView.findViewById(R.id.itemMainTitle);
                holder.subTitleView = convertView.findViewById(R.id.itemSubTitle);
                holder.hitArea = convertView.findViewById(R.id.itemHitArea);
                holder.infoButton = convertView.findViewById(R.id.infoButton);
                convertView.setTag(holder);
            }

            // Each view is checked for null, so layouts without an info button, hit area or title
            // views still render.
            if (holder.infoButton != null) {
                holder.infoButton.setOnClickListener(this);
                // The tag is reset on every call because views are reused, and it tells the
                // forwarded click which row's item was tapped.
                holder.infoButton.setTag(item);
            }

            if (holder.hitArea != null) {
                holder.hitArea.setOnClickListener(this);
                holder.hitArea.setTag(item);
            }

            if (holder.titleView != null) {
                holder.titleView.setText(item.getTitle());
            }

            if (holder.subTitleView != null) {
                holder.subTitleView.setText(item.getSubTitle());
            }

            // A row is at full opacity unless it is an IDownloadable that is not on the device, or
            // a Track that is not owned. For example, an IDownloadable whose isOnDevice is false
            // gets alpha 0.5 whatever else holds.
            boolean isAvailable = true;

            if (item instanceof IDownloadable && !((IDownloadable)item).isOnDevice()) {
                isAvailable = false;
            }

            if (item instanceof Track && !((Track)item).isOwned()) {
                isAvailable = false;
            }

            if (holder.titleView != null) {
                holder.titleView.setAlpha(isAvailable ? 1.0f : 0.5f);
            }
            if (holder.subTitleView != null) {
                holder.subTitleView.setAlpha(isAvailable ? 1.0f : 0.5f);
            }

        } else {
            HeaderViewHolder holder;

            if (convertView != null && convertView.getTag() != null && convertView.getTag().getClass().isAssignableFrom(HeaderViewHolder.class)) {
                holder = (HeaderViewHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.alpha_header_row, parent, false);
                holder = new HeaderViewHolder();
                holder.titleView = convertView.findViewById(R.id.headerTextView);
            }
            // Header rows show only the item's title, written into headerTextView.
            holder.titleView.setText(item.getTitle());
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }
}
