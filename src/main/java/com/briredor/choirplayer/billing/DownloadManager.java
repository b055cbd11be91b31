/*
 * Coordinates downloads with the bound DownloadService and deletion of downloaded track files, and
 * relays the service's broadcasts to registered listeners. Until the service binder arrives,
 * requests wait in two buffers, normal and urgent, which sendQueuedDownloads flushes when the
 * connection reports it is bound and again after each completion or error broadcast. Deletion runs
 * on an AsyncTask that stops matching playback, removes each item's track directory and reports
 * back through DeleteCallbackAdapter.
 */
package com.briredor.choirplayer.billing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.service.ChoirPlayerAudioService;
import com.briredor.choirplayer.service.DownloadService;
import com.briredor.choirplayer.service.PlayableHolder;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.util2.TrackFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton managing all download state
 */
@SuppressWarnings("WeakerAccess")
public class DownloadManager extends BroadcastReceiver {

    private static final String TAG = "DownloadManager";

    /**
     * Non-null from the first bind request until the service disconnects; its presence is what
     * keeps a second bindService call from being made.
     */
    private DownloadServiceConnection connection;
    /**
     * Null until onServiceConnected; while the connection exists but this is null, requests are
     * buffered rather than sent.
     */
    private DownloadService.DownloadBinder downloadService;
    /**
     * Buffer of normal-priority requests made before the binder was available; handed over with
     * enqueue.
     */
    private List<IDownloadable> queuedDownloads;
    /**
     * Buffer of downloadNow requests made before the binder was available; handed over after the
     * normal ones, with enqueueFirst.
     */
    private List<IDownloadable> urgentDownloads;
    private Context context;
    private AppPreferences preferences = AppPreferences.getInstance();
    private List<DownloadStateListener> listeners = new ArrayList<>();
    private static DownloadManager instance;

    /**
     * Created lazily on first call with the application context, which also registers the
     * broadcast receivers.
     */
    public static DownloadManager getInstance () {
        if (instance == null) {
            instance = new DownloadManager(ChoirApplication.getAppContext());
        }
        return instance;
    }

    public DownloadManager(Context context) {
        this.context = context;
        queuedDownloads = new ArrayList<>();
        urgentDownloads = new ArrayList<>();
        // One receiver instance is registered for all three actions; onReceive tells them apart by
        // action string.
        context.registerReceiver(this,new IntentFilter("com.briredor.choirplayer.DOWNLOADS_COMPLETE"));
        context.registerReceiver(this, new IntentFilter("com.briredor.choirplayer.DOWNLOAD_COMPLETE"));
        context.registerReceiver(this, new IntentFilter("com.briredor.choirplayer.DOWNLOAD_ERROR"));
    }

    public void addListener (DownloadStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener (DownloadStateListener listener) {
        listeners.remove(listener);
    }

    public void queueDownload(final IDownloadable downloadable) {
        // Skipped if already buffered, current or in the service queue; queueDownloads itself
        // makes no such check.
        if (isDownloadQueued(downloadable)) {
            return;
        }
        List<IDownloadable> downloadableList = new ArrayList<>();
        downloadableList.add(downloadable);
        queueDownloads(downloadableList);
    }

    public void axeDownload(IDownloadable downloadable) {
        List<IDownloadable> downloadableList = new ArrayList<>();
        downloadableList.add(downloadable);
        axeDownloads(downloadableList);
    }

    public void queueDownloads(final List<IDownloadable> downloadables) {
        //if we need to start the service, we will not have the binder yet, so we keep
        //the list of waiting downloads and feed them to the service later
        if (connection == null) {
            AppLog.logInfo(TAG, "Download service not available, starting...");
            //if the service is not running it is started when binding
            Intent serviceIntent = new Intent(context, DownloadService.class);
            connection = new DownloadServiceConnection();
            // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
            // onServiceConnected, which flushes the buffers.
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            queuedDownloads.addAll(downloadables);
        }
        //if there is a connection but binder not yet ready, we queue the download
        else if (downloadService == null) {
            AppLog.logInfo(TAG, "Download service still connecting, adding download to queue.");
            queuedDownloads.addAll(downloadables);
        }
        else {
            AppLog.logInfo(TAG, "Starting download on service");
            // The new list goes to the service before the older buffered items that
            // sendQueuedDownloads then sends.
            downloadService.enqueueAll(downloadables);
            sendQueuedDownloads();
        }
    }

    /**
     * Drops matching buffered requests, cancels them on the service if bound, then deletes their
     * files in the background; listeners hear the outcome through DeleteCallbackAdapter.
     */
    public void axeDownloads(final List<IDownloadable> downloadables) {
        removeDuplicateDownloads(downloadables);
        IDownloadable[] array = new IDownloadable[downloadables.size()];
        downloadables.toArray(array);
        // The list is copied into an array because the AsyncTask takes varargs.
        new DeleteFilesTask(new DeleteCallbackAdapter(this)).execute(array);
    }

    /**
     * Like queueDownloads but for one item with priority: enqueueFirst when bound, otherwise the
     * urgent buffer; no duplicate check is made.
     */
    public void downloadNow(IDownloadable downloadable) {
        if (connection == null) {
            AppLog.logInfo(TAG, "Download service not available, starting...");
            //if the service is not running it is started when binding
            Intent serviceIntent = new Intent(context, DownloadService.class);
            connection = new DownloadServiceConnection();
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            //we want this one to go first
            urgentDownloads.add(downloadable);
        }
        else if (downloadService == null) {
            AppLog.logInfo(TAG, "Download service still connecting, adding download to queue.");
            //we want this one to go first
            urgentDownloads.add(downloadable);
        }
        else {
            AppLog.logInfo(TAG, "Starting download on service");
            downloadService.enqueueFirst(downloadable);
            sendQueuedDownloads();
        }
    }

    /**
     * Removes in place every entry whose download URI equals the given one ignoring case, or where
     * both URIs are null.
     */
    private void removeMatchingDownloads(List<IDownloadable> downloadables, IDownloadable downloadable) {
        if (downloadables.size() < 1) {
            return;
        }
        int i = 0;
        // The index advances only when nothing is removed, because removal shifts the next entry
        // into slot i. Example: for URI "x" and list [uri "x", uri "X", uri null], slot 0 is
        // removed twice and the null entry stays.
        while (i < downloadables.size()) {
            IDownloadable doomed = downloadables.get(i);
            if ((doomed.getDownloadUri() != null && doomed.getDownloadUri().equalsIgnoreCase(downloadable.getDownloadUri()))
                    || (doomed.getDownloadUri() == null && downloadable.getDownloadUri() == null)) {
                downloadables.remove(i);
            }
            else {
                i++;
            }
        }
    }

    /**
     * Cleans the normal buffer by URI, then asks the bound service, if any, to cancel the same
     * items.
     */
    private void removeDuplicateDownloads(List<IDownloadable> downloadables) {
        for (IDownloadable downloadable : downloadables) {
            removeMatchingDownloads(queuedDownloads, downloadable);
        }
        if (downloadService != null) {
            downloadService.cancelAll(downloadables);
        }
    }

    /**
     * True when the item equals an entry in the normal buffer, the service's current download or
     * an entry in its queue; null gives false, as does an item only the service knows of while
     * unbound. Matching uses equals, unlike the URI comparison used for removal.
     */
    public boolean isDownloadQueued(IDownloadable downloadable) {
        if (downloadable == null) {
            return false;
        }
        if (queuedDownloads.contains(downloadable)) {
            return true;
        }
        else {
            if (downloadService == null) {
                return false;
            }
            else {
                if (downloadable.equals(downloadService.getCurrentDownload())) {
                    return true;
                }
                else {
                    if (downloadService.getQueue().contains(downloadable)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Backed by the Wi-Fi download preference only.
     */
    public boolean isDownloadsEnabled () {
        return preferences.isWifiDownloadChosen();
    }

    /**
     * Does nothing without a binder. The normal buffer drains first in order via enqueue, then the
     * urgent one via enqueueFirst; each entry is removed only after it is handed over.
     */
    private void sendQueuedDownloads() {
        AppLog.logInfo(TAG, "Processing waiting downloads");
        if (downloadService != null) {
            if (queuedDownloads.size() >= 1 || urgentDownloads.size() >= 1) {
                while (queuedDownloads.size() > 0) {
                    IDownloadable downloadable = queuedDownloads.get(0);
                    AppLog.logInfo(TAG, "Sending " + downloadable.getName() + " to service.");
                    downloadService.enqueue(downloadable);
                    queuedDownloads.remove(0);
                }
                while (urgentDownloads.size() > 0) {
                    IDownloadable downloadable = urgentDownloads.get(0);
                    AppLog.logInfo(TAG, "Sending " + downloadable.getName() + " to service with download now.");
                    downloadService.enqueueFirst(downloadable);
                    urgentDownloads.remove(0);
                }
                AppLog.logInfo(TAG, "Waiting downloads added");
            }
        }
    }

    /**
     * Each completion broadcast is also a chance to send requests buffered meanwhile, done before
     * listeners are told.
     */
    private void onDownloadComplete(String path) {
        sendQueuedDownloads();
        for (DownloadStateListener listener: listeners) {
            listener.onDownloadComplete(path);
        }
    }

    /**
     * As with completion, buffered requests are flushed first; a null message is passed on
     * unchanged.
     */
    private void onDownloadError(String errorMessage) {
        sendQueuedDownloads();
        for (DownloadStateListener listener: listeners) {
            listener.onDownloadError(errorMessage);
        }
    }

    /**
     * Listeners are told the downloads are idle only when the normal buffer is empty; otherwise
     * the buffered requests are sent and no idle event is raised.
     */
    public void onDownloadsComplete() {
        if (queuedDownloads.size() < 1) {
            for (DownloadStateListener listener : listeners) {
                listener.onDownloadsIdle();
            }
        }
        else {
            sendQueuedDownloads();
        }
    }

    /**
     * Receives the delete task's progress messages through DeleteCallbackAdapter and reports them
     * as onDownloadFailed.
     */
    public void notifyDeleteError(String errorMessage) {
        for (DownloadStateListener listener: listeners) {
            listener.onDownloadFailed(errorMessage);
        }
    }

    /**
     * Called by DeleteCallbackAdapter when the delete task returns "done".
     */
    public void notifyDeleteComplete() {
        for (DownloadStateListener listener: listeners) {
            listener.onDownloadsFinished();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.briredor.choirplayer.DOWNLOADS_COMPLETE".equals(intent.getAction())) {
            onDownloadsComplete();
        }
        else if ("com.briredor.choirplayer.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            String path = null;
            // A missing extra leaves path null, which is passed to listeners as is.
            if (intent.hasExtra("com.briredor.choirplayer.DOWNLOAD_COMPLETE:identifier")) {
                path = intent.getStringExtra("com.briredor.choirplayer.DOWNLOAD_COMPLETE:identifier");
            }
            onDownloadComplete(path);
        }
        else if ("com.briredor.choirplayer.DOWNLOAD_ERROR".equals(intent.getAction())) {
            String message = null;
            if (intent.hasExtra("com.briredor.choirplayer.DOWNLOAD_ERROR:identifier")) {
                message = intent.getStringExtra("com.briredor.choirplayer.DOWNLOAD_ERROR:identifier");
            }
            onDownloadError(message);
        }
    }

    /**
     * Internal channel between DeleteFilesTask and DeleteCallbackAdapter.
     */
    interface DeleteListener {
        void onDeleteFinished(String errorMessage);
        void onDeleteProgress(String message);
    }

    public interface DownloadStateListener {
        void onDownloadComplete(String path);
        void onDownloadFailed(String message);
        void onDownloadsFinished();
        void onDownloadsIdle();
        void onDownloadError(String errorMessage);
    }

    /**
     * Deletes each item's track directory off the main thread, stopping and clearing playback
     * first when the audio service is playing that item. Returns "done" on success and null for an
     * empty array or any exception.
     */
    private static class DeleteFilesTask extends AsyncTask<IDownloadable, String, String> {

        private static final String TAG = "DeleteFilesTask";
        private final DeleteListener callback;

        DeleteFilesTask(DeleteListener callback) {
            this.callback = callback;
        }

        @SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
        protected String doInBackground(IDownloadable... downloadItems) {
            try {
                if (downloadItems.length < 1) {
                    return null;
                }
                // The audio binder is read once for the batch and may be null, so each item checks
                // it before touching playback.
                final PlayableHolder playableHolder = PlayableHolder.getHolder();
                final ChoirPlayerAudioService.AudioServiceBinder audioServiceBinder = playableHolder.get();
                for (IDownloadable item : downloadItems) {
                    //stop playing
                    if (audioServiceBinder != null && StringUtils.equalsNullSafe(audioServiceBinder.getPlayableId(), item.getIdentifier())) {
                        audioServiceBinder.stopPlayBack();
                        audioServiceBinder.clearPlayable();
                    }
                    final String trackPath = TrackFiles.tracksFile(ChoirApplication.getAppContext(), item.getDirName());
                    final File dir = new File(trackPath);
                    // deleteQuietly does not throw on failure and its result is ignored, so the
                    // loop goes on to the next item.
                    org.zeroturnaround.zip.commons.FileUtils.deleteQuietly(dir);
                    // Reports the item's identifier as progress; DeleteCallbackAdapter forwards it
                    // to notifyDeleteError.
                    onProgressUpdate(item.getIdentifier());
                }
                return "done";
            }
            catch (Exception e) {
                AppLog.logErrorWithException(TAG, "Error deleting files", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if ("done".equals(result)) {
                AppLog.logInfo(TAG, "Delete Complete");
            }
            else {
                AppLog.logError(TAG, "Delete Error");
            }
            if (callback != null) {
                callback.onDeleteFinished(result);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (callback != null) {
                callback.onDeleteProgress(values[0]);
            }
        }
    }

    private class DownloadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The cast requires DownloadService to return a DownloadBinder from its bind.
            downloadService = (DownloadService.DownloadBinder) binder;
            AppLog.logInfo(TAG, "Service connected");
            // Flushes requests buffered while binding, since the binder is the first point they
            // can be sent.
            sendQueuedDownloads();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the connection makes the next queue or downloadNow call bind again, so this
            // binding is dropped rather than left to reconnect beside the new one.
            context.unbindService(this);
            downloadService = null;
            connection = null;
            AppLog.logInfo(TAG, "Service disconnected");
        }
    }

}
