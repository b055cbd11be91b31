/*
 * Refreshes the user's choir groups, songs and tracks and then restores purchases, as a chain of
 * callbacks started from doInBackground. Unauthenticated users have their groups and songs
 * cleared, and authenticated users have them fetched and replaced. Both paths then sync tracks and
 * restore purchases. The listener's onDone, not the task's own completion, marks the end.
 */
package com.briredor.choirplayer.purchase;

import android.os.AsyncTask;

import com.briredor.choirplayer.billing.BillingManager;
import com.briredor.choirplayer.data.GroupRepository;
import com.briredor.choirplayer.data.GroupTrackRepository;
import com.briredor.choirplayer.api.ChoirRepository;
import com.briredor.choirplayer.api.TrackUpdater;
import com.briredor.choirplayer.network.model.ChoirGroup;
import com.briredor.choirplayer.network.model.ChoirSong;
import com.briredor.choirplayer.presentation.PortalStateStore;

public class ProductRestoreTask extends AsyncTask<Void, Void, Void> {
    static final String TAG = "ProductRestoreTask";

    private CompletionListener listener;
    private PortalStateStore settings;

    public ProductRestoreTask(CompletionListener callback, PortalStateStore store) {
        listener = callback;
        settings = store;
    }

    private void restorePurchases() {
        BillingManager.getInstance().startRestore(false, new ProductRestoreCallback(this, this));
    }

    private void clearGroups() {
        GroupRepository.getInstance().clearGroups(() -> clearSongs());
    }

    private void clearSongs() {
        GroupTrackRepository.getInstance().clearSongs(() -> syncTracks());
    }

    private void loadChoirGroups() {
        ChoirRepository.getInstance().fetchGroups((groups, error) -> onGroupsLoaded(groups, error));
    }

    private void loadChoirSongs() {
        ChoirRepository.getInstance().fetchSongs((songs, error) -> onSongsLoaded(songs, error));
    }

    /**
     * Package-private so ProductRestoreCallback can end the chain; a null listener makes it do
     * nothing.
     */
    final void finish() {
        if (listener != null) {
            listener.onDone();
        }
    }
    private void syncTracks() {
        TrackUpdater.getInstance().startSync(() -> restorePurchases());
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // doInBackground only starts the first step and returns null; the rest follows through the
        // repositories' callbacks.
        if (!settings.isAuthenticated()) {
            clearGroups();
        } else {
            loadChoirGroups();
        }
        return null;
    }

    private void onGroupsLoaded(ChoirGroup[] groups, String error) {
        // On error, skip storing groups and continue with the songs
        if (error != null) {
            loadChoirSongs();
            return;
        }

        GroupRepository.getInstance().replaceGroups(groups, () -> loadChoirSongs());
    }

    private void onSongsLoaded(ChoirSong[] songs, String error) {
        // A failed song fetch ends the task at once, skipping the track sync and the purchase
        // restore that the group error path still reaches.
        if (error != null) {
            finish();
            return;
        }

        GroupTrackRepository.getInstance().replaceSongs(songs, () -> syncTracks());
    }

    public interface CompletionListener {
        void onDone();
    }
}
