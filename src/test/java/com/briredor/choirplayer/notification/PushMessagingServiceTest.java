// Stands in for Google's push server (Firebase Cloud Messaging), which cannot be had here: it
// delivers messages, built from the Bundle a push arrives in, to the app's messaging service.
package com.briredor.choirplayer.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayers.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Test
    public void pushMessagesShowNotificationsThatOpenTheUrlOrThePlayer() {
        // Builds and creates the service under Robolectric so onMessageReceived can be called
        // directly, with no push delivery.
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        // Resolving the messaging action within the app's own package checks that the manifest
        // routes push events to this service class; otherwise no real push would reach this code.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        assertEquals(PushMessagingService.class.getName(),
                service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        NotificationManager manager = service.getSystemService(NotificationManager.class);

        // A message with title, body and url entries: the notification must show that title and
        // body, and tapping it must open the url with ACTION_VIEW.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "Rehearsal moved",
                "gcm.n.body", "Thursday at 8", "url", "https://choir.example.org/news"));
        // Every message here is read back under notification id 1, so each new one replaces the
        // one before and the later reads see the newest.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Rehearsal moved", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Thursday at 8", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://choir.example.org/news", tap.getDataString());

        // With only a text entry, the title falls back to the app name and tapping opens
        // RootActivity with the player extra set.
        service.onMessageReceived(message("text", "New tracks are in the library"));
        shown = shadowOf(manager).getNotification(1);
        assertEquals(service.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New tracks are in the library", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("com.briredor.choirplayer.RootActivity.EXTRA_PLAYER", false));

        // A plain-text 'default' value is the message, not a link
        service.onMessageReceived(message("default", "Reminder: concert on Sunday"));
        shown = shadowOf(manager).getNotification(1);
        assertEquals("Reminder: concert on Sunday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RootActivity.class.getName(), tap.getComponent().getClassName());
    }

    /**
     * Takes alternate arguments as keys and values for a Bundle, the form a push arrives in; an
     * odd count throws when it reads the missing last value.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(bundle);
    }
}
