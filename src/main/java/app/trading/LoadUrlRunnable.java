/*
 * Builds the trading page address from the server URL, the name of the current load mode, the app
 * name and the stored XSL context, then loads it into the activity's web view.
 */
package app.trading;

import app.base.BaseApplication;
import app.http.HttpClient;

class LoadUrlRunnable implements Runnable {

	final TradingActivity2 activity;

	LoadUrlRunnable( TradingActivity2 activity ) {
		this.activity = activity;
	}

	public void run() {
		String url = HttpClient.getFullUrl()
		+ "?NameXsl=" + TradingActivity2.loadMode.name()
		+ "&DEVICETYPE=" + BaseApplication.getInstance().getAppName()
		+ "&XSLCONTEXT="
		+ BaseApplication.getInstance().getPref( BaseApplication.PropertyKey.XSLCONTEXT.name(), null );
		activity.webView.loadUrl( url );
	}

}
