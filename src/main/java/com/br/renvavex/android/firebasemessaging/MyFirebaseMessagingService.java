/*
 * Receives push tokens and data messages, and turns each message into a system notification that
 * opens SplashActivity. onNewToken stores the new token in shared preferences and clears the
 * atualizadoNoServer flag. onMessageReceived reads a title plus either text or body from the data
 * map and passes them to displayCustomNotificationForOrders. On Android O and later, that method
 * creates the notification channel "0" once and caches it and the NotificationManager in fields.
 * On older versions it builds a channel-less notification and posts it under a different id.
 */
package com.br.renvavex.android.firebasemessaging;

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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.br.renvavex.android.R;
import com.br.renvavex.android.gui.SplashActivity;
import com.br.renvavex.android.util.SharedPreferencesUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Serviço de mensageria do Firebase
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String EXTRA_REGISTRAR = "registrar";
    public static final int NOTIFICATION_ID = 1;
    /**
     * Fetched on the first call to displayCustomNotificationForOrders and reused by the
     * O-and-later branch after that.
     */
    private NotificationManager notifManager;

    /**
     * Created only once per service instance, so the channel's name and description stay those of
     * the first message shown.
     */
    private NotificationChannel mChannel;


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The flag is set to false before the token is saved, and both values go through
        // SharedPreferencesUtil with this service as context.
        SharedPreferencesUtil.setBooleanOnSharedPreferences("atualizadoNoServer", false, this);
        SharedPreferencesUtil.setStringOnSharedPreferences("token", s, this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        // Only the data payload is read. An empty map, a missing title, or neither text nor body
        // means no notification is shown. When text and body are both present, text is used
        // because it is checked first.
        if (data.size() > 0) {
            if (data.containsKey("title") && data.containsKey("text")) {
                displayCustomNotificationForOrders(data.get("title").toString(),
                data.get("text").toString());
            } else if (data.containsKey("title") && data.containsKey("body")) {
                displayCustomNotificationForOrders(data.get("title").toString(),
                data.get("body").toString());
            }
        }

    }


    private void displayCustomNotificationForOrders(String title,String msg) {

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // Notification channels exist only from Android O, so this branch must register one before
        // posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            NotificationCompat.Builder notification;

            if (mChannel == null) {
                // The id "0" must match the id passed to the builder below; otherwise the
                // notification has no channel to post to.
                mChannel = new NotificationChannel("0", title, NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(msg);
                mChannel.enableVibration(true);
                notifManager.createNotificationChannel(mChannel);
            }
            notification = new NotificationCompat.Builder(this, "0");

            // setFlags replaces the flag added earlier, so the final flags are CLEAR_TOP |
            // SINGLE_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_ONE_SHOT lets the pending intent be sent only once. Both branches use the same
            // request code.
            PendingIntent  pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT );

            notification.setContentTitle(title)
                    .setSmallIcon(getNotificationIcon()) // required
                    .setContentText(msg) // required
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icn_alarm))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(pendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            Notification notif = notification.build();
            // The id is always 0 here, so each new message replaces the notification already
            // shown.
            notifManager.notify(0, notif);

        } else {

            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1251, intent, PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(getBaseContext(),R.color.colorPrimary))
                            .setSound(defaultSoundUri)
                            .setSmallIcon(getNotificationIcon())
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg));

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The id is fixed, so on older versions a newer message also replaces the previous
            // notification.
            notificationManager.notify(1251 /* ID of notification */, notificationBuilder.build());
        }

    }


    /**
     * The same drawable is also decoded as the large icon in the O-and-later branch.
     */
    private int getNotificationIcon() {
        return R.drawable.icn_alarm;
    }

}
