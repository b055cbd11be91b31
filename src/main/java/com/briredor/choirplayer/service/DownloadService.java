/*
 * Runs a background queue of downloadable archives: each item is fetched over HTTP with auth
 * headers, written to a temporary file in its track directory, unpacked there, and the temporary
 * file is deleted. Clients add, prioritise or cancel items through DownloadBinder, and each add
 * starts a new worker thread if none is running. processQueue takes the head of the shared queue
 * and holds it in currentDownload until a DownloadTask reports done, an error code or a cancel;
 * the matching handler then sets currentDownload to null so the next item can start. Progress,
 * waiting-for-wifi and failure states are shown as notifications, and finished or failed items are
 * announced with broadcasts.
 */
package com.briredor.choirplayer.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayer.api.AuthManager;
import com.briredor.choirplayer.logging.AppLog;
import com.briredor.choirplayer.logging.UriUtils;
import com.briredor.choirplayer.model.IDownloadable;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.util2.StringUtils;
import com.briredor.choirplayer.util2.TrackFiles;
import com.briredor.choirplayers.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.zeroturnaround.zip.ZipUtil;

public class DownloadService extends Service {

    static final String TAG = DownloadService.class.getSimpleName();

    private NotificationManager notificationManager;
    private ConnectivityManager connectivityManager;

    /**
     * Set by startWorker and cleared when processQueue finds the queue drained or when the service
     * is destroyed; the enqueue paths start a new worker only while it is false.
     */
    boolean running;
    /**
     * The item being downloaded. While it is non-null processQueue takes nothing new, and the
     * complete, error and cancel handlers each reset it to null.
     */
    private IDownloadable currentDownload;
    /**
     * Last percentage shown in the progress notification, or -1 when no download is active;
     * updateProgressNotification compares against it to skip reposting the same value.
     */
    private int progress = -1;
    /**
     * Counts items completed or given up on since the worker started. processQueue shuts down only
     * when this is above zero, so a new worker facing an empty queue keeps waiting instead of
     * stopping at once.
     */
    private int finishedCount;
    private DownloadTask downloadTask;
    /**
     * Set while the wifi-only preference blocks downloading, so the waiting notice is posted once
     * and the queue resumes when wifi returns.
     */
    private boolean waitingForWifi = false;

    private AuthManager authManager;
    private AppPreferences preferences;

    /**
     * Pending items in download order: index 0 starts next, addToFront inserts there, and failures
     * that will be retried are appended to the end.
     */
    private List<IDownloadable> queue = new ArrayList<>();
    /**
     * Failed attempts per download URI. An ordinary error is retried until the count reaches 3,
     * and the entry is removed once an item is given up on.
     */
    private Map<String, Integer> errorCounts = new HashMap<>();

    /**
     * Stays empty below Android O, where createNotificationChannel is never called; on O and later
     * it becomes "download_service".
     */
    private String channelId = "";

    /**
     * Id for the next per-item failure notification. It is incremented after each post, so earlier
     * failure notices are not replaced.
     */
    private static int errorNotificationId = 459;
    private Thread workerThread;

    /**
     * Held while removeFromQueue scans and removes entries.
     */
    final Object queueLock = new Object();

    /**
     * True when the wifi-only preference is off, or when there is an active network and it is
     * wifi; with the preference on and no active network the result is false.
     */
    private boolean isDownloadAllowed() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return !preferences.isWifiDownload() ||
                (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Posting 0% also puts the service in the foreground before the task begins.
     */
    private void resetProgress() {
        updateProgressNotification(0);
    }

    private void showWaitingForWifiNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(android.R.drawable.stat_notify_error);
        builder.setContentTitle(getString(R.string.downloader_title));
        builder.setAutoCancel(false);

        Intent notificationIntent = new Intent(this, RootActivity.class);
        builder.setContentText(getString(R.string.downloader_waiting_for_wifi));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0, which every
        // notification here shares.
        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        // Takes down the progress notification (457) and shows the notice under 458, the id error
        // notices also use; processQueue cancels 458 when wifi returns.
        notificationManager.cancel(457);
        notificationManager.notify(458, builder.build());
    }

    /**
     * Downloads and unpacks one item off the main thread. doInBackground returns "done" on
     * success, "ENOSPC" or "EZIPINV" for the two recognised failures and null for any other
     * failure; onPostExecute passes that string to the service's handlers.
     */
    private class DownloadTask extends AsyncTask<IDownloadable, Integer, String> {
        @Override
        protected String doInBackground(IDownloadable... downloads) {
            ZipException zeEx = null;
            IOException ioEx = null;

            try {
                progress = 0;

                if (downloads.length < 1) {
                    return null;
                }

                // The archive is written and unpacked in the item's track directory, which is
                // created here if it does not exist.
                File unzipLocation = new File(TrackFiles.tracksFile(DownloadService.this, downloads[0].getDirName()));
                unzipLocation.mkdirs();

                String downloadUrl = downloads[0].getDownloadUri();
                URL url = null;

                try {
                    url = new URL(downloadUrl);
                } catch (MalformedURLException e) {
                    AppLog.logErrorWithException("DownloadTask", "Error creating URL.", e);
                    return null;
                }

                int errorCount = 0;
                final int maxErrorCount = 3;
                HttpURLConnection connection = null;

                // Makes up to three connection attempts. A 401 clears the token so the next pass
                // fetches a new one, and a 401 on the third attempt throws; the outer catch logs
                // that and returns null. Any other response code leaves the loop at once and goes
                // on to reading.
                while (errorCount < maxErrorCount && !isCancelled()) {
                    // Expect a 401 if we aren't authenticated.
                    // In that case, we'll get a new token and retry
                    connection = (HttpURLConnection) url.openConnection();

                    if (!authManager.hasToken()) {
                        authManager.fetchToken();
                    }

                    for (Map.Entry<String, String> authHeader : authManager.getAuthHeaders().entrySet()) {
                        connection.setRequestProperty(authHeader.getKey(), authHeader.getValue());
                    }

                    connection.setRequestProperty("AppId", getPackageName());

                    // Stops before connecting when the service has no current item.
                    if (currentDownload == null) {
                        return null;
                    }

                    connection.connect();

                    if (connection.getResponseCode() == 401) {
                        AppLog.logInfo("DownloadTask", "Auth failure, attempt: " + errorCount);
                        authManager.clearToken();
                        connection.disconnect();

                        if (errorCount == maxErrorCount - 1) {
                            AppLog.logError("DownloadTask", "Couldn't auth for download");
                            throw new Exception("Failed to initialise connection with auth");
                        }

                        errorCount++;
                        continue;
                    }

                    break;
                }

                // A cancel during the retry loop ends here, before any bytes are read.
                if (isCancelled()) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return null;
                }

                // Drives the percentage below; it is -1 when the server sends no length.
                int fileLength = connection.getContentLength();

                InputStream input = null;
                BufferedInputStream bis = null;
                FileOutputStream output = null;
                File tempFile = null;

                try {
                    input = connection.getInputStream();
                    bis = new BufferedInputStream(input);

                    // Named after the file name in the URL and placed in the unpack directory; any
                    // earlier copy is deleted first so the write starts from an empty file.
                    tempFile = new File(unzipLocation, UriUtils.getFileName(downloadUrl));

                    tempFile.delete();
                    output = new FileOutputStream(tempFile);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    int emptyReadCount = 0;

                    // Copies 1 KB at a time until end of stream. It leaves early on cancel or
                    // after the 500th read that returned zero bytes.
                    while ((count = bis.read(data)) != -1) {
                        if(isCancelled()) {
                            break;
                        }

                        total += count;
                        // Percent of the reported length, e.g. 512 of 2048 bytes gives 25. An
                        // unknown length (-1) reports no progress.
                        if (fileLength > 0) {
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);

                        if (count == 0) {
                            emptyReadCount++;
                            if (emptyReadCount == 500) {
                                break;
                            }
                        }

                    }

                    output.flush();
                } catch (Exception e) {
                    // Don't leave a partly written file behind
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                    throw e;
                } finally {
                    // Streams and the connection are closed whether the copy finished, broke off
                    // or threw.
                    if (output != null) {
                        output.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                // The inner finally deletes the temporary archive whether unpacking succeeded or
                // threw, so only the extracted files remain.
                try {
                    if (isCancelled()) {
                        tempFile.delete();
                        return null;
                    }

                    // Extracts the archive's entries into the item's directory.
                    ZipUtil.unpack(tempFile, unzipLocation);
                } finally {
                    tempFile.delete();
                }

                if (isCancelled()) {
                    return null;
                }

                return "done";
            } catch (ZipException e) {
                zeEx = e;
            } catch (IOException e) {
                ioEx = e;
            } catch (Exception e) {
                AppLog.logErrorWithException("DownloadTask", "Error downloading or unzipping files", e);
                return null;
            }

            // Messages are matched ignoring case. A zip error mentioning "invalid entry size"
            // becomes EZIPINV and an IO error mentioning "enospc" becomes ENOSPC; everything else
            // returns null, which onDownloadError treats as a retryable failure.
            if (zeEx != null) {
                if (zeEx.getMessage() != null && zeEx.getMessage().toLowerCase().contains("invalid entry size")) {
                    AppLog.logErrorWithException("DownloadTask",
                            "Unzipping files, file is invalid", zeEx);
                    return "EZIPINV";
                }

                AppLog.logErrorWithException("DownloadTask",
                        "Error unzipping files", zeEx);
                return null;
            } else {
                if (ioEx.getMessage() != null && ioEx.getMessage().toLowerCase().contains("enospc")) {
                    AppLog.logErrorWithException("DownloadTask",
                            "Error downloading or unzipping files, device has no storage", ioEx);
                    return "ENOSPC";
                }

                AppLog.logErrorWithException("DownloadTask",
                        "Error IO downloading or unzipping files", ioEx);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String errorCode) {
            // Runs on the main thread. Any result other than "done", null included, goes to
            // onDownloadError.
            if ("done".equals(errorCode)) {
                onDownloadComplete();
            } else {
                onDownloadError(errorCode);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progressVals) {
            // Each value is a percentage from the read loop; repeats are filtered by
            // updateProgressNotification.
            updateProgressNotification(progressVals[0]);
        }

        @Override
        protected void onCancelled(String s) {
            // Runs instead of onPostExecute after a cancel, so a cancelled item is neither retried
            // nor counted in finishedCount.
            onDownloadCancelled();
        }
    }

    /**
     * Inserts at index 0, so processQueue starts this item next, after any download already
     * running.
     */
    private void addToFront(IDownloadable download) {
        queue.add(0, download);

        AppLog.logInfo(TAG, "Downloads Prepended: " + StringUtils.join(",", getQueueNames()));

        if (!running) {
            startWorker();
        }
    }

    // Binder given to clients
    public class DownloadBinder extends Binder {

        /**
         * Each binder method returns quietly on a null argument and otherwise forwards to the
         * matching service method.
         */
        public void enqueue(IDownloadable download) {
            if (download == null) {
                return;
            }
            DownloadService.this.enqueue(download);
        }

        public void enqueueAll(List<IDownloadable> downloads) {
            if (downloads == null) {
                return;
            }

            DownloadService.this.enqueueAll(downloads);
        }

        public void cancelAll(List<IDownloadable> cancels) {
            if (cancels == null) {
                return;
            }
            DownloadService.this.cancelAndRemove(cancels);
        }

        public void enqueueFirst(IDownloadable download) {
            if (download == null) {
                return;
            }

            DownloadService.this.addToFront(download);
        }

        public IDownloadable getCurrentDownload() {
            return currentDownload;
        }

        /**
         * Returns the service's own list rather than a copy, so callers see later queue changes.
         */
        public List<IDownloadable> getQueue() {
            return queue;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Restarts the worker if it stopped after the queue drained, then hands back a new
        // DownloadBinder.
        if (!running) {
            startWorker();
        }
        return createBinder();
    }

    private void startDownloadTask(IDownloadable download) {
        // A new task is created for each item because an AsyncTask instance can be executed only
        // once; the 0% notification is posted before execute.
        downloadTask = new DownloadTask();
        resetProgress();
        downloadTask.execute(download);
    }

    private void cancelDownloadTask() {
        if (downloadTask != null) {
            // cancel(true) may interrupt the background thread; the task then reports through
            // onCancelled rather than onPostExecute.
            downloadTask.cancel(true);
        }
    }

    private void startWorker() {
        running = true;
        // Cleared so the shutdown rule in processQueue waits for at least one item to finish
        // during this run.
        finishedCount = 0;
        workerThread = new Thread(new DownloadQueueRunnable(this));
        workerThread.start();
    }

    /**
     * Advances the queue by at most one step per call and returns without waiting for the
     * download. Shutdown needs no current item, an empty queue and at least one finished item; it
     * then clears running, broadcasts DOWNLOADS_COMPLETE and interrupts the worker thread.
     */
    final void processQueue() {
        if (currentDownload == null && queue.size() < 1 && finishedCount > 0) {
            running = false;
            sendBroadcast(new Intent("com.briredor.choirplayer.DOWNLOADS_COMPLETE"));
            workerThread.interrupt();
            AppLog.logInfo(TAG, "Downloads Completed. Closing service");
            return;
        }

        // A new item is taken only when nothing is downloading and either the service is not
        // waiting for wifi, or it is waiting and wifi is now available.
        if (currentDownload == null && (!waitingForWifi || (waitingForWifi && isDownloadAllowed()))) {
            // Example: wifi-only on with mobile data active makes isDownloadAllowed false, so the
            // flag is set, the notice is shown once and the queue is left untouched. A later call
            // with wifi clears the flag, cancels the notice and goes on.
            if (!isDownloadAllowed() && !waitingForWifi) {
                waitingForWifi = true;
                showWaitingForWifiNotification();
                AppLog.logInfo(TAG, "No WiFi and data not allowed. Waiting for wifi...");
                return;
            } else if (waitingForWifi && isDownloadAllowed()) {
                waitingForWifi = false;
                notificationManager.cancel(458);
                AppLog.logInfo(TAG, "Wifi available, continuing download queue");
            }

            if (queue.size() < 1) {
                return;
            }

            currentDownload = queue.get(0);
            queue.remove(0);
            AppLog.logInfo(TAG, "Downloading: " + currentDownload.getName() + " | Queue Advanced: " + StringUtils.join(",", getQueueNames()));

            // Items already on the device are dropped without a task and do not add to
            // finishedCount.
            if (!currentDownload.isOnDevice()) {
                startDownloadTask(currentDownload);
            } else {
                currentDownload = null;
            }
        }
    }

    /**
     * The cancelled item is dropped; cancelAndRemove also removes its queue entries, so it is not
     * retried.
     */
    private void onDownloadCancelled() {
        progress = -1;
        stopForegroundService();
        AppLog.logInfo(TAG, "Download Cancelled: " + currentDownload.getName());
        currentDownload = null;
    }

    /**
     * Counts the failure against the item's URI and picks one of three outcomes. Example: a null
     * code with an earlier count of 1 makes the count 2, below 3, so the item is appended to the
     * queue with an error notice; a third such failure drops it, posts a failure notice and
     * broadcasts DOWNLOAD_ERROR.
     */
    private void onDownloadError(String errorCode) {
        progress = -1;
        stopForegroundService();
        AppLog.logError(TAG, "Download Error: " + currentDownload.getName());

        int prevCount = 0;

        if (errorCounts.containsKey(currentDownload.getDownloadUri())) {
            prevCount = errorCounts.get(currentDownload.getDownloadUri());
        }

        prevCount += 1;

        errorCounts.put(currentDownload.getDownloadUri(), prevCount);

        // A full device empties the pending queue; the current item is neither re-queued nor
        // counted as finished, and its error count is kept.
        if ("ENOSPC".equalsIgnoreCase(errorCode)) {
            showErrorNotification(errorCode);
            queue.clear();
            AppLog.logInfo(TAG, "Clearing download queue, device is full");
        } else if ("EZIPINV".equalsIgnoreCase(errorCode)) {
            AppLog.logInfo(TAG, "Error unzippping file, invalid zip format");
            errorCounts.remove(currentDownload.getDownloadUri());
            showFailureNotification(currentDownload);
            broadcastError(currentDownload);
            finishedCount += 1;
        } else {
            if (prevCount < 3) {
                showErrorNotification(errorCode);
                queue.add(currentDownload);
            } else {
                errorCounts.remove(currentDownload.getDownloadUri());
                showFailureNotification(currentDownload);
                broadcastError(currentDownload);
                finishedCount += 1;
            }
        }

        currentDownload = null;
    }

    private void broadcastError(IDownloadable download) {
        Intent erroredIntent = new Intent("com.briredor.choirplayer.DOWNLOAD_ERROR");
        // Receivers tell which item failed from the identifier extra.
        erroredIntent.putExtra("com.briredor.choirplayer.DOWNLOAD_ERROR:identifier", download.getIdentifier());
        sendBroadcast(erroredIntent);
    }

    private void onDownloadComplete() {
        progress = -1;
        // Removes the progress notification before the completion broadcast.
        stopForegroundService();
        AppLog.logInfo(TAG, "Download Completed: " + currentDownload.getName());
        Intent intent = new Intent("com.briredor.choirplayer.DOWNLOAD_COMPLETE");
        // Carries the item's identifier, matching the extra used by DOWNLOAD_ERROR.
        intent.putExtra("com.briredor.choirplayer.DOWNLOAD_COMPLETE:identifier", currentDownload.getIdentifier());
        sendBroadcast(intent);
        currentDownload = null;
        finishedCount += 1;
    }

    private IBinder createBinder() {
        return new DownloadBinder();
    }

    private void stopForegroundService() {
        // Passing true also removes the foreground notification.
        DownloadService.this.stopForeground(true);
    }

    @Override
    public void onCreate() {
        // System services, preferences and the auth manager are set up, and on O and later the
        // channel is created, before the worker starts.
        super.onCreate();

        connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        notificationManager =
                (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        preferences = AppPreferences.getInstance();
        authManager = AuthManager.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        startWorker();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // The user-visible name of the channel.
        final CharSequence name = getString(R.string.download_service_notification_channel_name);
        // The user-visible description of the channel.
        final String description = getString(R.string.download_service_notification_channel_description);

        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // Notifications built before this point use the empty channel id set on the field.
        channelId = "download_service";

        NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

        // Configure the notification channel.
        mChannel.setDescription(description);

        // Sets whether notifications posted to this channel should display notification lights,
        // on devices that support that feature.
        mChannel.enableLights(false);

        // Sets whether notification posted to this channel should vibrate.
        mChannel.enableVibration(false);

        // Notifications posted to this channel play no sound.
        mChannel.setSound(null, null);

        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     * The text names the current item when there is one and uses the no-space wording for ENOSPC.
     * Posting under 458 follows cancelling the progress notification and replaces any
     * waiting-for-wifi notice.
     */
    private void showErrorNotification(String errorCode) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(android.R.drawable.stat_notify_error);
        builder.setContentTitle(getString(R.string.downloader_title));
        builder.setAutoCancel(true);

        Intent notificationIntent = new Intent(this, RootActivity.class);

        if (currentDownload != null) {
            builder.setContentText("ENOSPC".equalsIgnoreCase(errorCode)
                    ? getString(R.string.error_downloading_no_space_product, currentDownload.getName())
                    : getString(R.string.error_downloading_product, currentDownload.getName()));
        } else {
            builder.setContentText("ENOSPC".equalsIgnoreCase(errorCode)
                    ? getString(R.string.error_downloading_no_space)
                    : getString(R.string.error_downloading));
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        notificationManager.cancel(457);
        notificationManager.notify(458, builder.build());
    }

    /**
     * Each failure gets its own id from errorNotificationId, so notices for several failed items
     * stay side by side.
     */
    private void showFailureNotification(IDownloadable failed) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(android.R.drawable.stat_notify_error);
        builder.setContentTitle(getString(R.string.downloader_title));
        builder.setAutoCancel(true);

        Intent notificationIntent = new Intent(this, RootActivity.class);

        builder.setContentText(getString(R.string.error_downloading_failed, failed.getName()));

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        notificationManager.notify(errorNotificationId, builder.build());
        errorNotificationId++;
    }

    private void updateProgressNotification(int progress) {
        // A value equal to the one last shown returns early unless it is -1, so the 1 KB read loop
        // does not repost the notification for every chunk.
        if (this.progress == progress && this.progress != -1) {
            return;
        }

        this.progress = progress;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setContentTitle(getString(R.string.downloader_title));
        Intent notificationIntent = new Intent(this, RootActivity.class);

        if (currentDownload != null) {
            // Reaching 100 means the transfer is finished, and the text switches to unzipping,
            // since unpacking follows.
            if (progress < 100) {
                builder.setContentText(getString(R.string.downloading_product, currentDownload.getName(), progress));
            } else {
                builder.setContentText(getString(R.string.unzipping_product, currentDownload.getName()));
            }
        } else {
            builder.setContentText(getString(R.string.downloader));
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent intent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);

        // Each update reposts under 457 through startForeground, keeping the service in the
        // foreground while a download runs.
        startForeground(457, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The worker and a running download end with the service.
        running = false;
        cancelDownloadTask();
        stopForegroundService();
    }

    /**
     * Builds the item names used in the queue log lines.
     */
    private synchronized Collection<String> getQueueNames() {
        ArrayList<String> downloadQueueNames = new ArrayList<>();

        for (IDownloadable download : queue) {
            downloadQueueNames.add(download.getName());
        }

        return downloadQueueNames;
    }

    private void enqueue(IDownloadable item) {
        queue.add(item);

        AppLog.logInfo(TAG, "Download Added: " + StringUtils.join(",", getQueueNames()));

        if (!running) {
            startWorker();
        }
    }

    /**
     * Cancels the running task when its URI matches any given item, ignoring case, then removes
     * every matching entry from the queue.
     */
    private void cancelAndRemove(List<IDownloadable> items) {
        for (IDownloadable download : items) {
            if (currentDownload != null &&
                    currentDownload.getDownloadUri() != null &&
                    currentDownload.getDownloadUri().equalsIgnoreCase(download.getDownloadUri())) {
                cancelDownloadTask();
            }
        }
        removeAllFromQueue(items);
    }

    private void removeAllFromQueue(List<IDownloadable> items) {
        for (IDownloadable item : items) {
            removeFromQueue(queue, item);
        }
    }

    /**
     * Removes each entry whose URI equals the item's ignoring case, or where both URIs are null.
     * The index advances only when nothing was removed, so adjacent matches are all caught: for a
     * queue of [A, A, B] and item A, index 0 is removed twice and then B is checked at index 0.
     */
    private void removeFromQueue(List<IDownloadable> queue, IDownloadable item) {
        if (queue.size() < 1 || item == null) {
            return;
        }

        synchronized (queueLock) {
            int i = 0;
            while (i < queue.size()) {
                IDownloadable queueItem = queue.get(i);

                if ((queueItem.getDownloadUri() != null &&
                        queueItem.getDownloadUri().equalsIgnoreCase(item.getDownloadUri())) ||
                        (queueItem.getDownloadUri() == null && item.getDownloadUri() == null)) {
                    queue.remove(i);
                    AppLog.logInfo(TAG, "Removed " + queueItem.getName() + " from download queue");
                    continue;
                }

                i++;
            }
        }
    }

    private void enqueueAll(List<IDownloadable> downloads) {
        // Appends in list order with no duplicate check, like enqueue.
        queue.addAll(downloads);

        AppLog.logInfo(TAG, "Download Added: " + StringUtils.join(",", getQueueNames()));

        if (!running) {
            startWorker();
        }
    }
}
