/*
 * Turns each received push message into a system notification that opens SplashActivity when
 * tapped.
 */
package com.galdarix.mute;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String messageBody)
    {
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes activities above an existing SplashActivity instead of stacking another
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable for a single launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_menu)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means a new message replaces the notification still showing from the
        // previous one.
        notificationManager.notify(/*ID of notification*/0, notificationBuilder.build());
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the notification payload's body is shown; the title comes from the app name
        // instead.
        showNotification(remoteMessage.getNotification().getBody());
    }
}
