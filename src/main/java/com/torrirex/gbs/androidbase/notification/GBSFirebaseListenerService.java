/*
 * Receives Firebase Cloud Messaging callbacks. Data messages addressed to the signed-in user
 * become system notifications, while token refreshes and deleted-message notices restart
 * registration through GBSRegistrationIntentService. onMessageReceived reads the key names from
 * PushConfig, drops messages whose user id differs from the stored "currentUserID", and passes
 * title, body and page id on to showNotificationWithId. Tapping a notification opens the
 * application's home activity, carrying the page id under PageNotifier.gotoPageAction.
 */
package com.torrirex.gbs.androidbase.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.app.mobile.base.R;
import app.base.BaseApplication;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

public class GBSFirebaseListenerService extends FirebaseMessagingService {

	/**
	 * Passing 0 makes showNotificationWithId derive a fresh id from the clock, so each message
	 * gets its own notification instead of replacing the previous one.
	 */
	private void showNotification(CharSequence title, CharSequence message, CharSequence pageID) {
		showNotificationWithId(title, message, pageID, 0);
	}

	private void showNotificationWithId(CharSequence title, CharSequence message, CharSequence pageID, int notificationId) {
		Intent intent = new Intent(this, BaseApplication.getInstance().getHomeClass());
		// FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing home instance, so the tap
		// returns to it rather than stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A null or empty page id adds no extra, so the home activity opens without a page to go
		// to.
		if (pageID != null && pageID.length() > 0)
			intent.putExtra(PageNotifier.gotoPageAction, pageID);
		if (notificationId == 0) {
			// Keeps the low 32 bits of the millisecond clock, so messages a millisecond or more
			// apart get distinct ids and request codes.
			notificationId = Long.valueOf(System.currentTimeMillis()).intValue();
		}
		// The notification id is the request code, so each notification keeps its own one-shot
		// PendingIntent with its own page id.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(title);
		bigTextStyle.bigText(message);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, PushConfig.getInstance(this).getDataChannelId());
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(message);
		notificationBuilder.setAutoCancel(true);
		notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT).setCategory(NotificationCompat.CATEGORY_EVENT);
		notificationBuilder.setStyle(bigTextStyle);
		notificationBuilder.setSound(defaultSoundUri);
		notificationBuilder.setContentIntent(pendingIntent);

		// On Lollipop and later the small icon is the alpha variant tinted with the notification
		// colour; older releases use the plain icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification_alpha);
			notificationBuilder.setColor(getResources().getColor(R.color.notification_text_color));
		} else {
			notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
		}

		Notification notification = notificationBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onDeletedMessages() {
		super.onDeletedMessages();
		// The "registrationTokenRefresh" action makes GBSRegistrationIntentService fetch and send
		// tokens for every sender id, even ones already marked as sent.
		Intent intent = new Intent("registrationTokenRefresh", null, this, GBSRegistrationIntentService.class);
		startService(intent);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d("GBS_FCM_ListenerService", "RemoteMessage: " + remoteMessage.getFrom());
		String from = remoteMessage.getFrom();
		Map<String, String> data = remoteMessage.getData();

		// A message with no data entries shows nothing.
		if (data.size() > 0) {
			PushConfig config = PushConfig.getInstance(this);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			String currentUserId = sharedPreferences.getString("currentUserID", "");
			String dataUserID = data.get(config.getDataUserIdKey());
			// The comparison ignores case, and a message lacking the user id entry is dropped as
			// well.
			if (dataUserID == null || !dataUserID.equalsIgnoreCase(currentUserId)) {
				// Message is not for this user, ignore it.
				return;
			}

			Set<String> keys = data.keySet();
			// Notification keys take precedence over data keys for title and body; either may
			// still end up null if neither entry is present.
			CharSequence title = data.get(config.getNotificationTitleKey());
			if (title == null) {
				title = data.get(config.getDataTitleKey());
			}
			CharSequence message = data.get(config.getNotificationBodyKey());
			if (message == null) {
				message = data.get(config.getDataBodyKey());
			}
			CharSequence icon = data.get(config.getNotificationIconKey());
			CharSequence pageID = data.get(config.getDataPageIdKey());

			Log.d("GBS_FCM_ListenerService", "KeySet: " + keys + " - SenderID: " + from + " - title: " + title + " - body: " + message + " - icon: " + icon + " - data.pageID: " + pageID);
			if (from.startsWith("/topics/")) {
				// message received from some topic.
			} else {
				// normal downstream message.
			}
			showNotification(title, message, pageID);
		}
	}

	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Log.i("GBS_FCM_ListenerService", "Refreshing the registration token.");
		// Same path as onDeletedMessages: the service re-fetches and posts tokens for every
		// configured sender id.
		Intent intent = new Intent("registrationTokenRefresh", null, this, GBSRegistrationIntentService.class);
		startService(intent);
	}
}
