/*
 * Callback receiving each WebClientEvent together with a WebChromeClient.
 */
package com.torrirex.gbs.androidbase.js;

import android.webkit.WebChromeClient;

public interface WebClientEventListener {

	void onWebClientEvent(WebChromeClient webChromeClient, WebClientEvent event);

}
