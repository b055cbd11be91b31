/*
 * Turns incoming push messages into a status-bar notification, and opens URLs handed over in a
 * bundle. showRemoteMessage takes title and text from the message's notification part when there
 * is one, or else from the data keys title and text. The URL comes from the data key url, and the
 * data key default can then fill a missing URL or text. showNotification turns the result into one
 * notification: tapping it either views the URL or opens RootActivity with the player extra. The
 * context is fetched from the application each time it is needed.
 */
package com.briredor.choirplayer.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.briredor.choirplayer.ChoirApplication;
import com.briredor.choirplayer.activity.RootActivity;
import com.briredor.choirplayers.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotificationHelper {

    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if ( instance == null ) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    private Context getContext() {
        return ChoirApplication.getAppContext();
    }

    private Intent createRootIntent() {
        // Opens RootActivity with the player extra set to true; this intent is used when a
        // notification has no URL.
        Intent intent = new Intent( getContext(), RootActivity.class );
        intent.putExtra( "com.briredor.choirplayer.RootActivity.EXTRA_PLAYER", true );
        return intent;
    }

    private Intent createViewIntent( String url ) {
        Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
        // NEW_TASK is required because this intent is started from the application context, which
        // belongs to no activity task.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        return intent;
    }

    /**
     * Only a string under the url key triggers anything. A missing bundle or key returns quietly.
     */
    public void handleBundleUrl( Bundle bundle ) {
        if ( bundle == null ) { return; }
        String url = bundle.getString( "url" );
        if ( url == null ) { return; }
        openUrl( url );
    }

    public void showRemoteMessage( RemoteMessage remoteMessage ) {
        if ( remoteMessage == null ) { return; }

        String title = null;
        String message = null;
        String url = null;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // The data map is read even when a notification part exists, because the url and default
        // keys come only from it.
        Map<String, String> data = remoteMessage.getData();

        if ( notification != null ) {
            title = notification.getTitle();
            message = notification.getBody();
        }
        else {
            if ( data.containsKey( "title" ) ) {
                title = data.get( "title" );
            }

            if ( data.containsKey( "text" ) ) {
                message = data.get( "text" );
            }
        }
        // The url key is checked whichever branch supplied title and text.
        if ( data.containsKey( "url" ) ) {
            url = data.get( "url" );
        }

        // Example: with no notification part and data holding only default set to a valid web URL,
        // url takes that value and message stays null, so the URL is shown as the text. If default
        // is set to plain words instead, they become the message and a tap opens RootActivity.
        if ( message == null || url == null ) {
            String simpleUrl = data.containsKey( "default" ) ? data.get( "default" ) : null;
            if ( simpleUrl != null ) {
                // A valid URL fills only a missing URL; any other value fills only a missing text
                if ( URLUtil.isValidUrl( simpleUrl ) ) {
                    if ( url == null ) {
                        url = simpleUrl;
                    }
                }
                else if ( message == null ) {
                    message = simpleUrl;
                }
            }
        }

        showNotification( title, message, url );
    }

    private void showNotification( String title, String message, String url ) {
        // Falls back to the app name when no title came in.
        String contentTitle = title == null ? getContext().getString( R.string.app_name ) : title;

        PendingIntent pendingIntent;
        if ( url != null ) {
            // A URL makes the tap view it; otherwise the tap opens RootActivity.
            pendingIntent = PendingIntent.getActivity( getContext(), 0, createViewIntent( url ), 0);
        }
        else {
            pendingIntent = PendingIntent.getActivity( getContext(), 0, createRootIntent(), 0);
        }

        // The text falls back to the URL when there is no message. If both are null, the
        // notification shows only a title.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( getContext() )
                .setSmallIcon( R.drawable.notification_icon )
                .setContentTitle( contentTitle )
                .setContentText( message == null ? url : message )
                .setContentIntent( pendingIntent );

        Notification notification = notificationBuilder.build();
        // AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getContext().getSystemService( Context.NOTIFICATION_SERVICE );
        // The fixed id 1 means each new message replaces the notification already showing.
        manager.notify( 1, notification );
    }

    private void openUrl( String url ) {
        // Started from the application context, relying on the NEW_TASK flag that createViewIntent
        // adds.
        getContext().startActivity( createViewIntent( url ) );
    }
}
