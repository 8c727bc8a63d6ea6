/*
 * Connects a WebView to the app. Every resource request is first offered to the static content
 * cache, and finished pages are reported to the navigator. A link click either gets default
 * WebView handling or is turned into an intent the navigator launches: the dialer for tel: links,
 * an outside viewer for configured paths. The list of such paths is read once, at construction,
 * from the URLsToBrowser property.
 */
package app.http;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.BaseApplication;
import app.webview2.WebViewNavigator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class GbsWebViewClient extends WebViewClient {

	private WebViewNavigator navigator;
	private StaticContentCache cache;
	private ArrayList<String> browserPaths;

	public GbsWebViewClient(WebViewNavigator navigator) {
		cache = BaseApplication.getInstance().getStaticCache();
		this.navigator = navigator;
		loadBrowserPaths();
	}
	
	protected void loadBrowserPaths() {
		String cfg = BaseApplication.getInstance().getProperty("URLsToBrowser");
		if (cfg != null && cfg.trim().length() > 0) {
			String[] items = cfg.split(";");
			browserPaths = new ArrayList<String>(Arrays.asList(items));
		} else {
			browserPaths = new ArrayList<String>();
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		navigator.onPageLoaded(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView fetch the URL from the network itself.
		if (cache == null) {
			Log.w("GBSWebViewClient", "Static content cache has not been properly initialized, falling back to remote resources");
			return null;
		}
		return cache.loadResponse(url);
	}
	
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Matches tel: anywhere in the URL. Returning true keeps the WebView from loading the
		// link.
		if (url.indexOf("tel:") > -1) {
			Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(url));
			// A device without a dialer, such as a tablet, drops the link.
			try {
				navigator.openIntent(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("GBSWebViewClient", "No dialer", e);
			}
			return true;
		} else {
			try {
				URL parsedUrl = new URL(url);
				String urlPath = parsedUrl.getPath();
				if (browserPaths.contains(urlPath)) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
					navigator.openIntent(intent);
					return true;
				}
			} catch (MalformedURLException e) {
				// An unparsable URL is only logged and then falls through to default handling.
				Log.e("GBSWebViewClient", e.getMessage());
			}
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

}
