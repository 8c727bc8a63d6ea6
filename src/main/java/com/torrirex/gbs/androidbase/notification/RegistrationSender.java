/*
 * Background thread that posts the registration fields built by GBSRegistrationIntentService to
 * the server URL from HttpClient.getFullUrl. It closes the response stream without reading it and
 * logs any failure.
 */
package com.torrirex.gbs.androidbase.notification;

import android.preference.PreferenceManager;
import android.util.Log;

import app.http.HttpClient;
import app.device.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class RegistrationSender extends Thread {

	final ArrayList<Pair<String, String>> list;
	final String url;
	final GBSRegistrationIntentService service;

	{
		// The URL is fixed when the sender is constructed, on the calling thread, not when run
		// starts.
		url = HttpClient.getFullUrl();
	}

	RegistrationSender(GBSRegistrationIntentService service, ArrayList<Pair<String, String>> list) {
		this.service = service;
		this.list = list;
	}

	@Override
	public void run() {
		InputStream is = null;
		try {
			is = HttpClient.postForStreamWith(url, list);
			// Logged only after the post returns, so it marks a completed request.
			Log.i("GBSRegIntentService", "Sending registrations data to GBS server.");
		} catch (Exception e) {
			Log.e("GBSRegIntentService", "Error sending the registration tokens to GBS server!", e);
			// The tokens are already marked as sent: the next registration is forced to send them again.
			PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("forceSendGCMtoGBS", true).apply();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				Log.e("GBSRegIntentService", "Error closing the input stream", e);
			}
		}
	}
}
