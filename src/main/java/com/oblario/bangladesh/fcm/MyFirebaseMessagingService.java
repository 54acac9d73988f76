/*
 * Handles Firebase Cloud Messaging events. A refreshed registration token is added to the Realtime
 * Database under the FCM node. Each incoming message that carries a notification payload is shown
 * as a system notification that opens MainActivity, and messages without that payload are dropped.
 */
package com.oblario.bangladesh.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.oblario.bangladesh.MainActivity;
import com.oblario.bangladesh.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "messages";

    /**
     * Builds and posts one notification; the fixed notify id of 0 means each new message replaces
     * the one already shown instead of stacking beside it.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT lets the pending intent fire once; the tap brings
        // MainActivity forward and clears any activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                                                                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo)
                .setPriority(Notification.PRIORITY_LOW)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        // Both branches set the same icons; only Lollipop and later also tint the notification
        // with the primary color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setSmallIcon(R.drawable.logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        }else{
            notificationBuilder.setSmallIcon(R.drawable.logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification shows only in a channel that exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the importance it was first given,
            // so calling this on every message changes nothing after the first. On Android 8.0 and
            // later, the channel's default importance decides how the notification behaves, not
            // the builder's low priority.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    @Override
    public void onNewToken(@NonNull String token) {
        Log.d("", "Refreshed token");
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
        // push() creates a new child under a generated unique key, so each token refresh adds
        // another entry instead of overwriting an earlier one.
        DatabaseReference mChild = mRef.child("FCM").push();
        mChild.child("token").setValue(token);
    }


    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // getBody returns null when the payload has no body, and that null is passed on as the
        // content text.
        sendNotification(remoteMessage.getNotification().getBody());
    }
}
