/*
 * Callbacks the web view client uses to report loaded pages and launch intents.
 */
package app.webview2;

import android.content.Intent;

public interface WebViewNavigator {
	public void onPageLoaded(String url);
	public void openIntent(Intent intent);
}
