/*
 * Posts a local notification that, when tapped, reopens the calling activity's class with the
 * given page id stored under gotoPageAction. That same extra key is used by
 * GBSFirebaseListenerService for push notifications.
 */
package com.torrirex.gbs.androidbase.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import app.base.BaseApplication;

public class PageNotifier {
    /**
     * Evaluated once when the class loads, from BaseApplication's package name plus ".gotopage",
     * so BaseApplication must be initialised before this class is first used.
     */
    public static String gotoPageAction = BaseApplication.getInstance().getPackageName() + ".gotopage";

    public static void showNotification(Activity activity, String title, String body, String pageId) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(activity);
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder);
        // A null title leaves the notification without a content title; the body serves as both
        // content text and ticker.
        if (title != null)
            builder.setContentTitle(title);
        builder.setContentText(body);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(defaultSoundUri);

        builder.setTicker(body);

        Intent intent = new Intent(activity, activity.getClass());
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top receives the intent in
        // onNewIntent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(gotoPageAction, pageId);

        int notificationId = Long.valueOf(System.currentTimeMillis()).intValue();
        // The notification id is the request code, so each notification keeps its own one-shot
        // PendingIntent with its own page id.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(activity, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(resultPendingIntent);

        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

}
