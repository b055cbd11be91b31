/*
 * Runs the download queue loop for DownloadService. While the service's running flag stays set, it
 * processes the queue under the service's queue lock and then sleeps about one second. Once the
 * flag clears, it stops the service.
 */
package com.briredor.choirplayer.service;

import com.briredor.choirplayer.logging.AppLog;

class DownloadQueueRunnable implements Runnable {

    final DownloadService service;

    DownloadQueueRunnable(DownloadService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.running) {
            synchronized (service.queueLock) {
                service.processQueue();
            }

            // Checking the flag again lets the loop reach stopSelf without waiting one more second
            // after a stop.
            if (service.running) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    AppLog.logInfo(DownloadService.TAG, "Download queue thread sleep interrupted");
                }
            }
        }

        service.stopSelf();
    }
}
