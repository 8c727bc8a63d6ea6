/*
 * Lazily created singleton holding the payload key names, sender ids and channel id used for push
 * messages, all read from the "notifications" shared preferences. saveNotificationConfig writes
 * new values from a login SessionInfo and drops the cached instance, so the next getInstance call
 * rebuilds it from the updated preferences.
 */
package com.torrirex.gbs.androidbase.notification;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppLog;
import app.login.model2.SessionInfo;
import app.login2.XmlNamespace;

public class PushConfig implements XmlNamespace {
	private static PushConfig instance;
	/**
	 * True only once the constructor has read every key without error; stays false if any stored
	 * value is not a String.
	 */
	private boolean configured = false;

	private String dataBodyKey;
	private String dataChannelId;
	private String dataIconKey;
	private String dataPageIdKey;
	private String dataTitleKey;
	private String dataUserIdKey;
	private String notificationBodyKey;
	private String notificationIconKey;
	private String notificationTitleKey;

	/**
	 * Same value GBSRegistrationIntentService splits on "|" into separate sender ids.
	 */
	private String senderIds;

	private PushConfig(Context context) {
		/* Get Shared Preferences */
		SharedPreferences notificationPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);

		// getString throws ClassCastException if a stored value has another type; the catch
		// returns early, leaving configured false and the remaining fields null.
		try {
			this.notificationTitleKey = notificationPreferences.getString("GCM.NOTIFICATION_TITLE_KEY", null);
			this.notificationBodyKey = notificationPreferences.getString("GCM.NOTIFICATION_BODY_KEY", null);
			this.notificationIconKey = notificationPreferences.getString("GCM.NOTIFICATION_ICON_KEY", null);
			this.dataTitleKey = notificationPreferences.getString("GCM.DATA_TITLE_KEY", null);
			this.dataBodyKey = notificationPreferences.getString("GCM.DATA_BODY_KEY", null);
			this.dataIconKey = notificationPreferences.getString("GCM.DATA_ICON_KEY", null);
			this.dataPageIdKey = notificationPreferences.getString("GCM.DATA_PAGE_ID_KEY", null);
			this.dataUserIdKey = notificationPreferences.getString("GCM.DATA_USER_ID_KEY", null);
			this.senderIds = notificationPreferences.getString("GCM.SENDER_IDS", null);
			this.dataChannelId = notificationPreferences.getString("GCM.DATA_CHANNEL_ID", null);
			AppLog.logInfo("GCMConfig", "New instance of GCMConfig successfully retrieved.");
		} catch (ClassCastException e) {
			AppLog.logErrorWithError("GCMConfig", "There's a notification preference that is not a String.", e);
			return;
		}
		configured = true;
	}

	/**
	 * The context is used only when an instance is built; later calls return the cached instance
	 * whatever context they pass.
	 */
	public static PushConfig getInstance(Context context) {
		if (instance == null)
			instance = new PushConfig(context);
		return instance;
	}

	public String getDataUserIdKey() {
		return instance.dataUserIdKey;
	}

	public void saveNotificationConfig(Context context, SessionInfo sessionInfo) {
		// Null details leaves preferences and the cache untouched; null senderIds marks this
		// object unconfigured without writing anything.
		if (sessionInfo.details != null) {
			if (sessionInfo.details.senderIds == null) {
				this.configured = false;
				AppLog.logInfo("GCMConfig", "GCMConfig is empty. Push notifications are not enabled.");
				return;
			}
			/* Get Shared Preferences */
			SharedPreferences notificationPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = notificationPreferences.edit();
			editor.putString("GCM.NOTIFICATION_TITLE_KEY", sessionInfo.details.notificationTitleKey);
			editor.putString("GCM.NOTIFICATION_BODY_KEY", sessionInfo.details.notificationBodyKey);
			editor.putString("GCM.NOTIFICATION_ICON_KEY", sessionInfo.details.notificationIconKey);
			editor.putString("GCM.DATA_TITLE_KEY", sessionInfo.details.dataTitleKey);
			editor.putString("GCM.DATA_BODY_KEY", sessionInfo.details.dataBodyKey);
			editor.putString("GCM.DATA_ICON_KEY", sessionInfo.details.dataIconKey);
			editor.putString("GCM.DATA_PAGE_ID_KEY", sessionInfo.details.dataPageIdKey);
			editor.putString("GCM.DATA_USER_ID_KEY", sessionInfo.details.dataUserIdKey);
			editor.putString("GCM.SENDER_IDS", sessionInfo.details.senderIds);
			editor.putString("GCM.DATA_CHANNEL_ID", sessionInfo.details.dataChannelId);
			// commit writes synchronously, so the values are stored before clearInstance lets the
			// next getInstance reread them.
			editor.commit();
			clearInstance();
			AppLog.logInfo("GCMConfig", "Notifications Shared Preferences updated.");
		} else
			AppLog.logInfo("GCMConfig", "Inside Login data object there are is no data for Notifications Shared Preferences.");
	}

	public String getDataBodyKey() {
		return instance.dataBodyKey;
	}

	public String getDataPageIdKey() {
		return instance.dataPageIdKey;
	}

	public String getDataTitleKey() {
		return instance.dataTitleKey;
	}

	public String getNotificationBodyKey() {
		return instance.notificationBodyKey;
	}

	public String getDataChannelId() {
		return instance.dataChannelId;
	}

	public String getNotificationIconKey() {
		return instance.notificationIconKey;
	}

	public String getNotificationTitleKey() {
		return instance.notificationTitleKey;
	}

	public boolean isConfigured() {
		return instance.configured;
	}

	/**
	 * After this, the next getInstance constructs a new object from the stored preferences.
	 */
	public void clearInstance() {
		instance = null;
	}
}
