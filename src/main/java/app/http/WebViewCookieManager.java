/*
 * Bridges java.net cookie handling to the Android WebView cookie store. get reads the cookie
 * string WebView holds for a URL, and put saves Set-Cookie values there, so HttpURLConnection
 * requests and WebView pages see the same cookies.
 */
package app.http;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieManager extends CookieManager {

	private android.webkit.CookieManager webViewCookies;

	WebViewCookieManager(CookieStore store, CookiePolicy policy) {

		super(null ,policy);

		webViewCookies = android.webkit.CookieManager.getInstance();
	}

	@Override
	public Map<String, List<String>> get(URI url, Map<String, List<String>> requestHeaders) {

		if (url == null || requestHeaders == null) throw new IllegalArgumentException("Argument is null");

		// pull cookies from WebKit
		String urlString = url.toString();

		// Returns every cookie for the URL as a single header string, or null when there are none;
		// in that case the map stays empty.
		String cookies = webViewCookies.getCookie(urlString);

		Map<String, List<String>> cookieMap = new HashMap<>();

		// if there are cookies, add them to the map
		if (cookies != null) {
			cookieMap.put("Cookie", Arrays.asList(cookies));
		}

		return cookieMap;

	}

	@Override
	public CookieStore getCookieStore() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void put(URI url, Map<String, List<String>> responseHeaders) {
		if (url == null || responseHeaders == null) return;

		String urlString = (url).toString();

		for (String headerKey : responseHeaders.keySet()) {
			// Header names are matched without regard to case. The null key, which
			// HttpURLConnection uses for the status line, is skipped.
			if (headerKey == null || !(headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")))
				continue;

			List<String> headerValues = responseHeaders.get(headerKey);

			for (String headerValue : headerValues) {
				webViewCookies.setCookie(urlString, headerValue);
			}
		}
	}

}
