/*
 * Every incoming message, whatever its content, is handed to the NotificationHelper singleton; no
 * other messaging callback is overridden here.
 */
package com.briredor.choirplayer.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the app's push messages and shows each one as a notification.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived( RemoteMessage remoteMessage ) {
        NotificationHelper.getInstance().showRemoteMessage( remoteMessage );
    }
}
