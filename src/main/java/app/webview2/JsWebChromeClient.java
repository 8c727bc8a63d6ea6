/*
 * Acts both as the WebView's chrome client and as the JavaScript object that pages call. It turns
 * page-load notices, throbber requests and progress updates into WebClientEvents and delivers them
 * to listeners registered per event kind. Console output goes to the app log. Alert and confirm
 * dialogs are left to the WebView's default handling. Listener registration and dispatch share
 * this object's lock.
 */
package app.webview2;

import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.base.AppLog;

import com.torrirex.gbs.androidbase.js.WebClientEvent;
import com.torrirex.gbs.androidbase.js.WebClientEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsWebChromeClient extends WebChromeClient {
	protected WebView webView;
	private Map<WebClientEvent.Kind, List<WebClientEventListener>> listeners = new HashMap<WebClientEvent.Kind, List<WebClientEventListener>>();

	/**
	 * JavaScript interface calls arrive on a WebView background thread while progress callbacks
	 * come on the UI thread, so access to the map is synchronized. A listener that throws is
	 * logged, and the remaining listeners still run.
	 */
	protected synchronized void dispatchEvent(WebClientEvent evt) {
		WebClientEvent.Kind kind = evt.getKind();
		List<WebClientEventListener> list = listeners.get(kind);
		if (list != null)
			for (WebClientEventListener listener : list)
				try {
					listener.onWebClientEvent(this, evt);
				} catch (Exception e) {
					AppLog.logErrorWithError("GBSJSWebClient", "Error in listener notification", e);
				}
	}
	
	public synchronized void addListener(WebClientEvent.Kind kind, WebClientEventListener listener) {
		List<WebClientEventListener> list = listeners.get(kind);
		if (list == null) {
			list = new ArrayList<WebClientEventListener>();
			listeners.put(kind, list);
		}
		// Duplicates are allowed: a listener added twice is called twice per event.
		list.add(listener);
	}

	public String getJSInterfaceName() {
		return "GBSJSHelper";
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber, String sourceID) {
		AppLog.logDebug("GBSJSWebClient", message + " -- From line "
                                     + lineNumber + " of "
                                     + sourceID);
	}
	
	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		AppLog.logDebug("GBSJSWebClient", consoleMessage.message() + " -- From line "
                + consoleMessage.lineNumber() + " of "
                + consoleMessage.sourceId() );
		// True marks the message as handled.
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// False lets the WebView show its default dialog.
		return false;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return false;
	}

	/**
	 * Called from page script as GBSJSHelper.onLoad(); the event carries null text.
	 */
	@JavascriptInterface
	public void onLoad() {
		onLoad(null);
	}

	@JavascriptInterface
	public void onLoad(String text) {
		dispatchEvent(new WebClientEvent(WebClientEvent.Kind.ONLOAD, text));
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		dispatchEvent(new WebClientEvent(WebClientEvent.Kind.PROGRESSING, newProgress));
	}
	
	public synchronized void removeListener(WebClientEvent.Kind kind, WebClientEventListener listener) {
		List<WebClientEventListener> list = listeners.get(kind);
		if (list == null || list.size() == 0)
			return;
		// Removes only the first matching occurrence.
		list.remove(listener);
	}
	
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@JavascriptInterface
	public void showThrobber() {
		dispatchEvent(new WebClientEvent(WebClientEvent.Kind.THROBBER));
	}
	
}
