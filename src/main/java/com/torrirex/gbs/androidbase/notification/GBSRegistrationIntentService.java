package com.torrirex.gbs.androidbase.notification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.BaseApplication;
import app.login2.XmlNamespace;
import app.device.util.Pair;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches Firebase tokens for each configured sender id and posts new ones to the server in the
 * background.
 */
public class GBSRegistrationIntentService extends IntentService implements XmlNamespace {

	/**
	 * Unused topic list.
	 */
	private static final String[] topics = { "global" };

	public GBSRegistrationIntentService() {
		super("GBSRegIntentService");
	}

	/**
	 * Send all of the tokens to the GBS server.
	 * 
	 * @param registrations
	 *            A JSON string representing all registered sender IDs and
	 *            tokens.
	 */
	private void sendTokensToServer(String registrations, boolean register) {
		String deviceID = BaseApplication.getInstance().getAppDeviceId();
		// If the deviceID is null there is nothing to send, it is not possible
		// to match up the tokens to a device.
		if (deviceID == null) {
			Log.e("GBSRegIntentService", "deviceID is null, cannot send registration tokens to GBS server.");
			return;
		}
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>(7);
		list.add(new Pair("CodBca", BaseApplication.getInstance().getBankName()));
		list.add(new Pair("NameXsl", "StoreRegistrationID"));
		list.add(new Pair("SourceOnly", "true"));
		list.add(new Pair("registrations", registrations));
		list.add(new Pair("deviceID", deviceID));
		list.add(new Pair("refreshTokens", Boolean.toString(register)));
		// Send the request on a background thread
		new RegistrationSender(this, list).start();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences notificationPreferences = getSharedPreferences("notifications", Context.MODE_PRIVATE);
		// Sender ids are stored as one string separated by "|", e.g. "111|222" gives two senders.
		String senderIDs = notificationPreferences.getString("GCM.SENDER_IDS", null);
		// If the SENDER_IDS are not set in sharedPreferences, no need to
		// continue.
		if (senderIDs == null) {
			Log.e("GBSRegIntentService", "Sender IDs not configured. No native notifications enabled.");
			return;
		} else if (BaseApplication.getInstance().getLoginState() != BaseApplication.LoginState.LOGGED_IN) {
			// No point in starting the act of registering the token with the
			// GBS server if not logged in.
			return;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String action = intent.getAction();
		boolean forceSendGCM2GBS = sharedPreferences.getBoolean("forceSendGCMtoGBS", false);
		// Only the "registrationTokenRefresh" action counts as a refresh; a null action does not.
		boolean register = (action == null) ? false : action.equals("registrationTokenRefresh");

		try {
			// Go through all of the senderIDs to get tokens for senderIDs not
			// previously registered
			// with the GBS server.
			JSONArray deviceIDsAndTokens = new JSONArray();
			String[] senders = senderIDs.split("\\|");
			int maxIndex = senders.length;
			JSONObject saveObj = new JSONObject();
			String senderID = "-";

			try {
				for (int i = 0; i < maxIndex; ++i) {
					senderID = senders[i];
					// Store Registration Info only if yet not registered
					// according to shared preferences flag or forced previously or
					// received as refresh-token request (register==true).
					if (!sharedPreferences.getBoolean("sentTokenToServerForSenderID:" + senderID, false) || register || forceSendGCM2GBS) {
						String token = FirebaseInstanceId.getInstance().getToken(senderID, "FCM");
						Log.i("GBSRegIntentService", "Retrieved Firebase registration token (" + i + ") for SenderID: " + senderID);
						JSONObject registration = new JSONObject();
						registration.put("senderID", senderID);
						registration.put("registrationToken", token);
						deviceIDsAndTokens.put(registration);
						// Mark the token of this senderID as sent
						editor.putBoolean("sentTokenToServerForSenderID:" + senderID, true).apply();
					}
				}
			} catch (Exception e) {
				// Mark the token as not sent so that it is requested again
				// the next time.
				Log.e("GBSRegIntentService", "Failed to complete token refresh for senderID: " + senderID, e);
				// Only the sender being processed when the failure occurred is unmarked; earlier
				// ones stay marked, and their tokens are sent below.
				editor.putBoolean("sentTokenToServerForSenderID:" + senderID, false).apply();
			}
			saveObj.put("registrations", deviceIDsAndTokens);
			// Tokens gathered before a failure are still sent; nothing is sent when none were
			// collected.
			if (deviceIDsAndTokens.length() > 0) {
				sendTokensToServer(saveObj.toString(), register);
			}
		} catch (Exception e) {
			Log.e("GBSRegIntentService", "Firebase registration exception: ", e);
			return;
		}
		// Notify UI that registration has completed.
		Intent registrationComplete = new Intent("registrationComplete");
		// The broadcast is skipped only when the outer try fails.
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

	}

}
