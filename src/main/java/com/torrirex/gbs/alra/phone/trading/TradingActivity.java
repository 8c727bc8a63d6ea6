/*
 * Phone trading screen built on WebViewActivity. It names the layout, web view, tab bar and
 * options menu resources, and gives the login screen as the logged-out target. It talks to the
 * page by running script: it passes androidInfo to window.setAndroid and calls
 * globals.restorePlatform on return. adjustButtonBarMargin sets the web view's bottom margin to
 * match the button bar's visibility.
 */
package com.torrirex.gbs.alra.phone.trading;

import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import app.webview.WebViewActivity;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;

public class TradingActivity extends WebViewActivity {

    @Override
    protected void adjustButtonBarMargin(int visibility) {
        // keep a bottom margin for the button bar unless it is gone
        android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // getDimension returns pixels as a float and the cast truncates it, so 24.7 becomes 24.
        int margin = (int) getResources().getDimension(R.dimen.button_bar_padding);
        // Only GONE frees the space; VISIBLE and INVISIBLE both keep the margin, because an
        // invisible bar still takes up its layout space.
        int bottomMargin = visibility == View.GONE ? 0 : margin;
        // A copy of the current params is changed and set back, so the left, top and right margins
        // stay as they were and setLayoutParams triggers a new layout.
        android.widget.RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(params);
        marginParams.setMargins(params.leftMargin, params.topMargin, params.rightMargin, bottomMargin);
        webView.setLayoutParams(marginParams);
    }

    @Override
    protected void sendAndroidInfo() {
        // androidInfo is placed inside a single-quoted JavaScript string literal.
        runScript("window.setAndroid('" + androidInfo + "');");
    }

    @Override
    protected Class<?> getLoggedOutClass() {
        return LoginActivity.class;
    }

    @Override
    protected int getTabBarId() {
        return R.id.radioGroupTabBar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trading;
    }

    protected int getMenuResourceId() {
        return R.menu.activity_trading;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(getMenuResourceId(), menu);
        return true;
    }

    @Override
    protected int getWebViewId() {
        return R.id.tradingWebView;
    }

    @Override
    protected void onReturn() {
        runScript("globals.restorePlatform();");
    }

}
