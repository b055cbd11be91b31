/*
 * Shows ITrack rows in a RecyclerView, each with a title, a subtitle and exactly one of three
 * controls. The state provider is read both when a row is bound and by TrackDiffCallback when list
 * versions are compared, so a change in availability or download state counts as a content change.
 * Each row holder wires its click listeners once when created. Those listeners read the track from
 * the tapped view's tag, which is set on every bind, and call the package-private notify methods,
 * which forward to the optional action listener.
 */
package com.briredor.choirplayer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.briredor.choirplayer.model.ITrack;
import com.briredor.choirplayers.R;

/**
 * List adapter for track lists.  Handles syncing
 * model state to download state via a TrackStateProvider.
 *
 */
public class TrackAdapter extends ListAdapter<ITrack, TrackAdapter.TrackViewHolder> {

    /**
     * The TrackStateProvider is responsible for telling the adapter the current state of a given
     * item.
     */
    public interface TrackStateProvider {
        /** Whether a given ITrack is available now. */
        boolean isAvailable(ITrack track);
        /** Whether a given ITrack is currently downloading. */
        boolean isDownloading(ITrack track);
    }

    /**
     * The TrackActionListener is notified when a user taps the various click-able items in a list
     * row.
     */
    public interface TrackActionListener {
        /** Called whenever the row is pressed. */
        void onItemClicked(ITrack track);
        /** Called whenever the info button is tapped. */
        void onInfoClicked(ITrack track);
        /** Called when the download button is tapped. */
        void onDownloadClicked(ITrack track);
    }

    /**
     * Shared with TrackDiffCallback; its answers decide which control a row shows and how faded
     * its text is.
     */
    private TrackStateProvider stateProvider;
    private TrackActionListener listener;


    public TrackAdapter(TrackStateProvider stateProvider) {
        super(new TrackDiffCallback(stateProvider));
        this.stateProvider = stateProvider;
    }

    /**
     * The listener may stay null, and each notify method then drops the event.
     */
    public void setActionListener(TrackActionListener listener) {
        this.listener = listener;
    }

    /** Notify the listener of a track item having been clicked on. */
    void notifyItemClicked(ITrack track) {
        if (this.listener != null) {
            this.listener.onItemClicked(track);
        }
    }

    /** Notify the listener of the info button for a track having been clicked on. */
    void notifyInfoClicked(ITrack track) {
        if (this.listener != null) {
            this.listener.onInfoClicked(track);
        }
    }

    /** Notify the listener of the download button having been clicked on. */
    void notifyDownloadClicked(ITrack track) {
        if (this.listener != null) {
            this.listener.onDownloadClicked(track);
        }
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, because RecyclerView adds the view itself;
        // list_item_library must contain every id the holder looks up.
        return new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_library, parent, false));
    }

    @Override
    public void onBindViewHolder(TrackViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /** Manages the list row display. */
    class TrackViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so DownloadClickListener can swap these controls when the download
         * button is tapped.
         */
        ImageButton downloadButton;
        ImageButton infoButton;
        ProgressBar progressBar;
        private View hitArea;
        private TextView titleView;
        private TextView subTitleView;

        TrackViewHolder(View itemView) {
            super(itemView);

            downloadButton = itemView.findViewById(R.id.downloadButton);
            // Listeners are created once per holder and stay with it across rebinds; they find the
            // current track through the view tags set in bind.
            downloadButton.setOnClickListener(new DownloadClickListener(this, TrackAdapter.this));

            hitArea = itemView.findViewById(R.id.itemHitArea);
            hitArea.setOnClickListener(new ItemClickListener(this, TrackAdapter.this));

            infoButton = itemView.findViewById(R.id.infoButton);
            infoButton.setOnClickListener(new InfoClickListener(this, TrackAdapter.this));

            progressBar = itemView.findViewById(R.id.downloadProgress);
            subTitleView = itemView.findViewById(R.id.itemSubTitle);
            titleView = itemView.findViewById(R.id.itemMainTitle);
        }

        void bind(ITrack track) {

            // Both states are read fresh on every bind, so a row always reflects the provider as
            // of its last bind.
            boolean isAvailable = stateProvider.isAvailable(track);
            boolean isDownloading = stateProvider.isDownloading(track);

            // Every control is reset first because holders are recycled, and DownloadClickListener
            // may have disabled the button and shown the progress bar while the holder showed an
            // earlier track.
            downloadButton.setVisibility(View.GONE);
            downloadButton.setEnabled(true);

            infoButton.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);

            // Only one control is shown, checked in order: available shows info, otherwise
            // downloading shows progress, otherwise the download button. A track reported as both
            // available and downloading shows only info.
            if (isAvailable) {
                infoButton.setVisibility(View.VISIBLE);
            } else if (isDownloading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }

            // Tags are refreshed on every bind; otherwise a recycled holder would report its
            // previous track to the click listeners.
            downloadButton.setTag(track);
            hitArea.setTag(track);
            infoButton.setTag(track);

            subTitleView.setText(track.getSubTitle());
            titleView.setText(track.getTitle());

            // Every track that is not available, including one that is downloading, is drawn at
            // half opacity.
            if (isAvailable) {
                titleView.setAlpha(1.0f);
                subTitleView.setAlpha(1.0f);
            } else {
                titleView.setAlpha(0.5f);
                subTitleView.setAlpha(0.5f);
            }

        }
    }
}
