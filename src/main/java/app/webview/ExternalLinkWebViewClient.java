/*
 * When the owning activity has an externalUrl, phone links go to the dialer and web links open
 * outside the app. In both cases it returns true, so the WebView does not load them itself.
 * Otherwise loading is left to GbsWebViewClient.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.base.AppLog;
import app.http.GbsWebViewClient;
import app.webview2.WebViewNavigator;

class ExternalLinkWebViewClient extends GbsWebViewClient {

	final WebViewActivity activity;

	ExternalLinkWebViewClient(WebViewActivity activity, WebViewNavigator navigator) {
		super(navigator);
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (activity.externalUrl != null) {
			Intent intent;
			// This is a substring test, so "tel:" anywhere in the URL matches, and it is checked
			// before "http".
			if (url.contains("tel:")) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				// A device without a dialer, such as a tablet, drops the link.
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					AppLog.logErrorWithError("ExternalLinkWebViewClient", "No dialer", e);
				}
				return true;
			} else if (url.contains("http")) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
				return true;
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

}
