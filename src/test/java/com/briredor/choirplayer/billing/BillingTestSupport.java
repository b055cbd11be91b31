/*
 * Shared helpers for tests in the billing package. Events records what DownloadManager reports to
 * its listeners. bindDownloadService creates a DownloadService and registers its binder with
 * Robolectric, so a later bindService call in the app receives it. Events registers itself when it
 * is constructed, so creating one before queuing downloads is enough to hear them.
 */
package com.briredor.choirplayer.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.briredor.choirplayer.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app as a test of this package sees it: what the download screens hear, and the download
 * service bound as Android binds it. The application and the waits are AppHarness's.
 */
public final class BillingTestSupport {

    private BillingTestSupport() {
    }

    /** What a screen listening to DownloadManager hears. */
    static class Events implements DownloadManager.DownloadStateListener {
        /**
         * Thread-safe lists, because the tests read them while reports may arrive from other
         * threads.
         */
        final List<String> completed = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        volatile int deletes;

        Events() {
            DownloadManager.getInstance().addListener(this);
        }

        @Override
        public void onDownloadComplete(String path) {
            // The start-up sync's notice for the sample names no track and may arrive late.
            if (path != null) {
                completed.add(path);
            }
        }

        @Override
        public void onDownloadFailed(String message) {
        }

        @Override
        public void onDownloadsFinished() {
            // Counts finished batches; the delete test uses this count as its completion signal.
            deletes++;
        }

        @Override
        public void onDownloadsIdle() {
        }

        @Override
        public void onDownloadError(String errorMessage) {
            // String.valueOf stores a null message as the text "null" instead of failing.
            errors.add(String.valueOf(errorMessage));
        }
    }

    public static DownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService runs the service's creation, and the binder from onBind is what a
        // bindService call for this component receives.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        return service;
    }

}
