/*
 * Trading base activity that shows its content in a WebView. It adds forced-layout and streaming
 * flags to the account data sent by the parent. The content view is set during initNotifications
 * so that getWebView can find the WebView, attach ExternalLinkWebViewClient and enable popup
 * windows. The page XSL name is taken from the "callNameXsl" intent extra.
 */
package app.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.base.BaseApplication;
import app.device.util.Pair;
import app.resources.LandingPageIds;
import app.resources.StringIds;
import app.trading.TradingActivity2;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import java.util.Collection;

public abstract class WebViewActivity extends TradingActivity2 {

	@Override
	protected void addAccountFlags(Collection<Pair<String, String>> data) {
		super.addAccountFlags(data);
		BaseApplication app = BaseApplication.getInstance();
		// The default index comes from a string resource and throws NumberFormatException if it is
		// not numeric. The stored or default index selects an entry in the landing-page value
		// array, so it must be in range. For example, index 2 sends the third value as
		// GTRADEFORCEDLAYOUT.
		int defaultValue = Integer.parseInt(getString(getForcedLayoutId()));
		int layoutIndex = app.getIntPref(BaseApplication.PropertyKey.FORCEDLAYOUT, defaultValue);
		CharSequence[] landingPageValues = getResources().getTextArray(getLandingPageValuesId());
		data.add(new Pair<String, String>("GTRADEFORCEDLAYOUT", landingPageValues[layoutIndex].toString()));
		// Boolean.valueOf is true only for "true", ignoring case. The preference is then sent as
		// "1" or "0".
		boolean streamDefault = Boolean.valueOf(getString(getStreamingPricesId()));
		boolean stream = app.getBooleanPref(BaseApplication.PropertyKey.STREAMING, streamDefault);
		String streamValue = stream ? "1" : "0";
		data.add(new Pair<String, String>("STREAMING", streamValue));
	}

	@Override
	protected WebView getWebView() {
		// Each call shows a new loading dialog and clears the WebView cache.
		progressDialog = DialogHelper.showLoadingDialog(this);
		webView = findViewById(getWebViewId());
		webView.clearCache(true);
		// The activity is passed both as owner and as the WebViewNavigator the client needs.
		webView.setWebViewClient(new ExternalLinkWebViewClient(this, this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		configureWebView();
		return webView;
	}

	@Override
	protected int getTabBarId() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle data;
		super.onCreate(savedInstanceState);
		data = getIntent().getExtras();
		if (data != null) {
			// Without extras, pageXsl keeps the value set by the parent.
			pageXsl = data.getString("callNameXsl");
		}
	}

	@Override
	public void onTabBtnClick(View button) {
		super.onTabBtnClick(button);
	}

	@Override
	protected void initNotifications() {
		// The content view comes from getLayoutId's layout id during notification setup, so
		// getWebView can find its view afterwards.
		setContentView(getLayoutId());
	}

	/**
	 * Subclasses can override this and the resource ids below to use other values and defaults.
	 */
	protected int getLandingPageValuesId() {
		return LandingPageIds.landingpage_value;
	}

	protected abstract int getWebViewId();

	protected abstract int getLayoutId();

	protected int getForcedLayoutId() {
		return StringIds.app_forcedLayout;
	}

	protected int getStreamingPricesId() {
		return StringIds.app_streamingPrices;
	}
}
