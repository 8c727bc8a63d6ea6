/*
 * Shows a cancelable loading dialog from page start to page finish and keeps navigation on the
 * homepage's scheme, host and port. onPageStarted creates a dialog only when the field is null.
 * onPageFinished dismisses the dialog and clears the field, so several starts before a finish
 * still show only one dialog.
 */
package com.torrirex.gbs.androidbase.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Provides progress while loading a WebView. Navigation stays on the scheme, host and port of the homepage.
 */
public class ProgressWebViewClient extends WebViewClient {

	private final Context context;

	private final Uri homepageUri;

	private ProgressDialog progressDialog;

	public ProgressWebViewClient(Context context, Uri homepageUri) {
		this.context = context;
		this.homepageUri = homepageUri;
	}

	@Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
		if (progressDialog == null) {
			progressDialog = DialogHelper.showLoadingDialog(context);
			progressDialog.setCancelable(true);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		// Any URL whose scheme, host or port differs from the homepage returns true, which stops
		// this WebView from loading it. getPort gives -1 when no port is written, so an explicit
		// :443 counts as different from no port at all.
		if (!uri.getScheme().equals(this.homepageUri.getScheme())) {
			return true;
		} else if (!uri.getHost().equals(this.homepageUri.getHost())) {
			return true;
		} else if (uri.getPort() != this.homepageUri.getPort()) {
			return true;
		} else {
			return false; // same origin: the WebView loads it
		}
	}

}
