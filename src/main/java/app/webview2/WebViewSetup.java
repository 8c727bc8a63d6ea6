/*
 * Prepares a WebView for the app and binds or unbinds a JsWebChromeClient as both its chrome
 * client and its JavaScript object.
 */
package app.webview2;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.AppLog;

public class WebViewSetup {
	@SuppressLint("SetJavaScriptEnabled")
	public static void configure(WebView webview) {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages are always fetched fresh rather than from the WebView's own HTTP cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
	}

	public static void attachClient(WebView webView, JsWebChromeClient chromeClient) {
		configure(webView);
		chromeClient.setWebView(webView);

		String interfaceName = chromeClient.getJSInterfaceName();
		String className = chromeClient.getClass().getName();

		webView.setWebChromeClient(chromeClient);
		// Exposes the client's @JavascriptInterface methods to page scripts under
		// getJSInterfaceName.
		webView.addJavascriptInterface(chromeClient, interfaceName);

		AppLog.logDebug(className, "Injected javascript object " + className + " with id " + interfaceName);
	}

	public static void detachClient(WebView webView, JsWebChromeClient chromeClient) {
		chromeClient.setWebView(null);
		webView.setWebChromeClient(null);
		// Must use the same name as attachClient for the object to be removed.
		webView.removeJavascriptInterface(chromeClient.getJSInterfaceName());
	}
}
