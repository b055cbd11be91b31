package com.briredor.choirplayer.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.api.AuthManager;
import com.briredor.choirplayer.api.NetworkManager;
import com.briredor.choirplayer.api.TrackRepository;
import com.briredor.choirplayer.data.SampleTrackManager;
import com.briredor.choirplayer.iab.IabHelper;
import com.briredor.choirplayer.preferences.AppPreferences;
import com.briredor.choirplayer.preferences.FreeTrackStore;
import com.briredor.choirplayer.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app as a test of this package sees it: the server on loopback, singletons made afresh for
 * each test's application, and the download service bound as Android binds it.
 */
final class BillingTestSupport {

    private BillingTestSupport() {
    }

    /**
     * The application of these tests: the singletons that hold an application, its receivers or
     * its preferences are made afresh for it, before its start-up sync runs.
     */
    public static class TestApp extends ChoirApplication {
        @Override
        public void onCreate() {
            try {
                reset();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    static void reset() throws Exception {
        IabHelper.clearTestPurchases();
        for (Class<?> type : new Class<?>[]{DownloadManager.class, BillingManager.class, SampleTrackManager.class,
                FreeTrackStore.class, AppPreferences.class, TrackFileMigrator.class, TrackRepository.class,
                NetworkManager.class, AuthManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** What a screen listening to DownloadManager hears. */
    static class Events implements DownloadManager.DownloadStateListener {
        final List<String> completed = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        volatile int deletes;

        Events() {
            DownloadManager.getInstance().addListener(this);
        }

        @Override
        public void onDownloadComplete(String path) {
            completed.add(String.valueOf(path));
        }

        @Override
        public void onDownloadFailed(String message) {
        }

        @Override
        public void onDownloadsFinished() {
            deletes++;
        }

        @Override
        public void onDownloadsIdle() {
        }

        @Override
        public void onDownloadError(String errorMessage) {
            errors.add(String.valueOf(errorMessage));
        }
    }

    static DownloadService bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        return service;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
