/*
 * Shows one web page full-screen in a WebView created in code, with a progress dialog while pages
 * load. start puts the page Uri into the intent under "homepage", and onCreate reads it back.
 * onCreate then configures the view, logs page console output through AppLog and keeps navigation
 * on the homepage's origin through ProgressWebViewClient. It also exposes finish to page script so
 * the page can close the screen. Back closes the activity instead of going back in web history.
 */
package com.torrirex.gbs.androidbase.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.base.AppLog;
import app.webview2.WebViewSetup;

public class BareWebViewActivity extends LocaleActivity {

    private static class ConsoleLoggingChromeClient extends WebChromeClient {

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            // The older three-argument console callback logs in the same format as the
            // ConsoleMessage one.
            AppLog.logDebug("BareWebViewActivity", message + " -- From line " + lineNumber + " of " + sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AppLog.logDebug("BareWebViewActivity", consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId() );
            // Returning true marks the console message as handled.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning false here and in onJsConfirm leaves alerts and confirms to the WebView's
            // default handling.
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return false;
        }
	}

    private Uri homepageUri;

    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, BareWebViewActivity.class);
        intent.putExtra("homepage", uri);
        context.startActivity(intent);
    }

    private void readHomepageFromIntent() {
        Intent intent = getIntent();
        // getExtras() is null when the intent has no extras, so the activity must be launched
        // through start or an intent that carries "homepage". If that key is missing, homepageUri
        // stays null and onCreate fails on toString.
        homepageUri = intent.getExtras().getParcelable("homepage");
    }

    @Override
    @JavascriptInterface
    public void finish() {
        // redefined with @JavascriptInterface may be called from JS code
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the client is created and the load starts, because both use
        // homepageUri.
        readHomepageFromIntent();

        WebView view = new WebView(this);
        WebViewSetup.configure(view);
        view.setWebChromeClient(new ConsoleLoggingChromeClient());
        view.setWebViewClient(new ProgressWebViewClient(this, homepageUri));
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT) );
        // The interface is added before the load starts, under the name used by page script.
        view.addJavascriptInterface(this, "BareWebViewActivity");
        view.loadUrl(homepageUri.toString());
    }

}
