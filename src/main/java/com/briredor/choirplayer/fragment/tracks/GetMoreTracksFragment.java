/*
 * Abstract track list whose bottom button leads to the get-tracks view through
 * GetMoreTracksClickListener. While resumed, it listens to DownloadManager and to BillingManager
 * track events. It calls requestReload when downloads finish, fail or report an error, and when a
 * track becomes ready. Subclasses supply loadTracks and the target page; rows use the arrow
 * layout.
 */
package com.briredor.choirplayer.fragment.tracks;

import android.os.Bundle;
import android.view.View;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.billing.DownloadManager;
import com.briredor.choirplayer.data.TrackRepository;
import com.briredor.choirplayer.fragment.TrackListFragment;
import com.briredor.choirplayer.model.db.Track;
import com.briredor.choirplayers.R;

public abstract class GetMoreTracksFragment extends TrackListFragment implements DownloadManager.DownloadStateListener, BillingManager.TrackListener {

    /**
     * Protected so that subclasses can query the catalog in loadTracks.
     */
    protected TrackRepository catalog = TrackRepository.getInstance();
    private BillingManager billingManager = BillingManager.getInstance();
    private DownloadManager downloadManager = DownloadManager.getInstance();

    /**
     * Unregisters both listeners added in onResume, so no events arrive while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        downloadManager.removeListener(this);
        billingManager.removeTrackListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadManager.addListener(this);
        billingManager.addTrackListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomListButton.setText(R.string.get_more_tracks_prompt);
        bottomListButton.setVisibility(View.VISIBLE);
        bottomListButton.setOnClickListener(new GetMoreTracksClickListener(this));
    }

    @Override
    public void onDownloadsFinished() {
        requestReload();
    }

    /**
     * A single completion does not reload the list; the list is reloaded once onDownloadsFinished
     * fires.
     */
    @Override
    public void onDownloadComplete(String productId) {
    }

    @Override
    public void onDownloadFailed(String productId) {
        requestReload();
    }

    protected void showGetTracksView() {
        sendResult("BaseTracksFragment:displayGetTracksView", null);
    }

    @Override
    public void onDownloadsIdle() {
    }

    @Override
    public void onDownloadError(String errorMessage) {
        requestReload();
    }

    @Override
    protected int getRowLayout() {
        return R.layout.list_item_with_arrow;
    }

    @Override
    public void onTrackReady(Track track) {
        requestReload();
    }
}
