/*
 * Turns incoming Firebase messages into an opened post and a system notification.
 * onMessageReceived reads id, "titile" and html from the data payload, keeps the html in the
 * static htmlContent and passes these values to HomeActivity.openPost. If the message also has a
 * notification part, it builds a NotificationData, and showNotification posts it on the "newsvd"
 * channel; tapping it opens StartActivity. Both methods set the badge count to 1.
 */
package com.minotec.docbao.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.minotec.docbao.AppUtils;
import com.minotec.docbao.HomeActivity;
import com.minotec.docbao.R;
import com.minotec.docbao.StartActivity;
import com.minotec.docbao.application;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Shared across messages, so a message without html keeps the previous message's value, and
     * that value is then passed to openPost and saved.
     */
    public static String htmlContent = "";

    private void showNotification(NotificationData data) {
        application.setBadgeCount(getApplicationContext(), 1);
        Intent notificationIntent = new Intent(this, StartActivity.class);
        notificationIntent.putExtra(NotificationData.EXTRA_TEXT, data.getTextMessage());
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE stops the
        // sender from changing its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = null;
        // Title and text are URL-decoded as UTF-8, so "+" becomes a space and %XX escapes are
        // expanded; a missing one stays empty. If decoding throws, mBuilder stays null and nothing
        // is posted.
        try {
            mBuilder = new NotificationCompat.Builder(this, "newsvd")
                    .setSmallIcon(R.drawable.a)
                    .setContentTitle(data.getTitle() == null ? null : URLDecoder.decode(data.getTitle(), "UTF-8"))
                    .setContentText(data.getTextMessage() == null ? null : URLDecoder.decode(data.getTextMessage(), "UTF-8"))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mBuilder != null) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on; creating one whose id is already
            // registered changes nothing, so repeating this call for each notification has no
            // extra effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mNotificationManager.createNotificationChannel(new NotificationChannel("newsvd", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            // The numeric id from the data payload becomes the notification id, so a new message
            // with the same id replaces the earlier notification if it is still shown.
            mNotificationManager.notify(data.getId(), mBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        application.setBadgeCount(getApplicationContext(), 1);
        // An empty data map skips openPost; the notification part below is still handled.
        if (message.getData().size() > 0) {
            Object idValue = message.getData().get("id");
            // A missing id is passed to openPost as an empty string.
            String id = idValue != null ? idValue.toString() : "";
            Object title = message.getData().get("titile");
            String strTitle = "";
            if (title != null) {
                strTitle = title.toString();
            }
            Object html = message.getData().get("html");
            if (html != null) {
                htmlContent = html.toString();
            }

            try {
                // The first argument uses the notification title and falls back to the data title.
                // Any exception from openPost is ignored, so the notification is still shown.
                HomeActivity.openPost(message.getNotification() != null ? message.getNotification().getTitle() : strTitle, id, strTitle, htmlContent);
            } catch (Exception e) {

            }
        }
        RemoteMessage.Notification notification = message.getNotification();
        // Data-only messages stop here, and no notification is posted.
        if (notification == null) return;
        String icon = message.getNotification().getIcon();

        String notificationTitle = message.getNotification().getTitle();
        String body = message.getNotification().getBody();
        String sound = message.getNotification().getSound();
        Object id = message.getData().get("id");
        int notificationId = 0;
        if (id != null) {
            // The id must parse as an int; text such as "abc" throws NumberFormatException out of
            // this method before anything is saved or shown.
            notificationId = Integer.valueOf(id.toString());
        }

        // Saves under key "id" the notification id joined to the current html; for id 42 and html
        // "x" the stored value is "42--htmlx".
        AppUtils.putString(getApplicationContext(), "id", notificationId + "--html" + htmlContent);
        NotificationData data = new NotificationData(icon, notificationId, notificationTitle, body, sound, htmlContent);
        showNotification(data);
    }

}
