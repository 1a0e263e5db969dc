/*
 * Turns incoming push messages and token refreshes into app-side effects. onMessageReceived takes
 * the notification body and hands it to sendNotification, which builds a notification that opens
 * MainActivity and posts it on channel "10051996" under the fixed ID 0. A later message with the
 * same ID replaces the earlier one rather than stacking. onNewToken passes each refreshed token to
 * sendRegistrationToServer, which writes it to the Realtime Database.
 */
package com.braretix.bust.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.braretix.bust.MainActivity;
import com.braretix.bust.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns each incoming push message that has a notification part into a local notification that
 * opens MainActivity, and stores every refreshed token under the "FCM" node.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Builds the notification for one message body and posts it. On API 26 and above, it creates
     * the channel first so that the post can show.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be used only once. Request code 0 and the same
        // MainActivity intent are reused for every notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);





        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;

        // The channel ID here must match the channel created below, or the notification will not
        // show on API 26 and above. PRIORITY_LOW only matters below API 26; from API 26 the
        // channel's IMPORTANCE_LOW decides instead.
        notificationBuilder = new NotificationCompat.Builder(this, "10051996")
                .setContentTitle("Cricket Live Line : CLL")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.logo)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setDefaults(Notification.DEFAULT_ALL)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));
        int androidVersion = Build.VERSION.SDK_INT;
        notificationBuilder.setSmallIcon(R.drawable.logo);
        // The icons are set again after the builder chain. Only Lollipop and later also get the
        // colorPrimary accent color.
        if (androidVersion >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));
            notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        } else {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.logo));
        }


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // From API 26 a notification shows only on an existing channel; creating it again changes nothing.
        if (androidVersion >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("10051996", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));

        // Because the ID is always 0, each new message overwrites the notification already shown.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * push() makes a new unique child under "FCM" on each call. Every refreshed token is therefore
     * added as a new entry, and earlier tokens are kept.
     */
    private void sendRegistrationToServer(String token) {

        DatabaseReference databaseReference= FirebaseDatabase.getInstance().getReference("FCM");
        databaseReference.push().child("token").setValue(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification=remoteMessage.getNotification();
        // A data-only message has no notification part and no body to show.
        if (notification == null) return;
        String body=notification.getBody();

       sendNotification(body);
    }
    @Override
    public void onNewToken(String refreshedToken) {
        Log.d("", "Refreshed token received");

        sendRegistrationToServer(refreshedToken);
    }

}
