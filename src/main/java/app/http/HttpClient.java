/*
 * Sends form-style HTTP requests using one shared configuration: a base URL, a servlet path and a
 * push path held by a single instance, plus a user agent fixed when that instance is built.
 * openConnection and the postForStream helpers all go through doConnect, which puts parameters in
 * the URL query for GET or in a URL-encoded body otherwise. The first use of the class installs a
 * process-wide cookie handler backed by the WebView cookie store, so these requests and WebView
 * pages share cookies.
 */
package app.http;

import app.device.util.Pair;
import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class HttpClient {

	/**
	 * Created when the class loads, so the cookie handler is installed before any static method
	 * can open a connection.
	 */
	private static final HttpClient instance = new HttpClient();

	private final String userAgent;
	private String baseUrl;
	private String servletPath;
	private String pushPath;

	private HttpClient() {
		// Replaces the default handler for every HttpURLConnection in the process, not only those
		// made here.
		CookieHandler.setDefault(new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL));

		// Uses a fixed label when the http.agent system property is not set.
		this.userAgent = (System.getProperty("http.agent") != null) ? System.getProperty("http.agent") : "Unknown Android device";
	}

	public static void setBaseUrl(String baseUrl) {
		instance.baseUrl = baseUrl;
	}

	public static String getFullUrl() {
		return instance.baseUrl + instance.servletPath;
	}

	public static String getBaseUrl() {
		return instance.baseUrl;
	}

	public static void setServletPath(String servletPath) {
		instance.servletPath = servletPath;
	}

	public static String getServletPath() {
		return instance.servletPath;
	}

	public static String getPushPath() {
		return instance.pushPath;
	}

	public static void setPushPath(String pushPath) {
		instance.pushPath = pushPath;
	}

	public static HttpURLConnection openConnection(String url, final HttpMethod method, final List<Pair<String, String>> params) throws IOException {
		return instance.connect(url, method, params);
	}

	public static InputStream postForStream(String url) throws IOException {
		return postForStreamWith(url, null);
	}

	public static InputStream postForStreamWith(String url, final List<Pair<String, String>> params) throws IOException {
		HttpURLConnection connection = openConnection(url, HttpMethod.POST, params);
		// The POST body is already written by doConnect, so getInputStream only reads the
		// response; for an error status it throws IOException.
		return new BufferedInputStream(connection.getInputStream());
	}

	private HttpURLConnection connect(String url, final HttpMethod method, final List<Pair<String, String>> params) throws IOException {
		return doConnect(url, method, params);
	}

	private HttpURLConnection doConnect(String url, HttpMethod method, List<Pair<String, String>> params) throws IOException {
		// GET appends params to the URL. Any other method moves the URL's own query into params so
		// it is sent in the body, and only POST writes that body.
		switch (method) {
			case GET:
				url = appendQuery(url, params);
				break;
			default:
				if (params == null)
					params = new ArrayList<>();

				url = parseQuery(url, params);
				break;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(20000);
		connection.setRequestMethod(method.name());
		connection.setRequestProperty("User-Agent", userAgent);

		if (method == HttpMethod.POST) {
			// After URL encoding the body is plain ASCII, so the UTF-8 byte count used for
			// Content-Length equals its character count.
			byte[] postData = buildQuery(params).getBytes("UTF-8");
			int postDataLength = postData.length;

			connection.setDoOutput(true);
			connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty( "charset", "utf-8");
			connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
			connection.setUseCaches(false);
			// Closing the stream ends the body before the connection is returned.
			DataOutputStream wr = new DataOutputStream(connection.getOutputStream());

			wr.write(postData);
			wr.close();
		}

		return connection;
	}

	private String parseQuery(String url, List<Pair<String, String>> params) {
		String result;
		String queryString;

		int queryPos = url.indexOf('?');

		if (queryPos == -1)
			return url;

		// The post-increment cuts the URL just before '?' and then moves past it, so the query
		// starts after the mark.
		result = url.substring(0, queryPos++);
		queryString = url.substring(queryPos);

		if (queryString.isEmpty())
			return result;

		StringTokenizer st = new StringTokenizer(queryString, "&");
		int pos;
		String key;
		String value;

		while (st.hasMoreTokens()) {
			String param = st.nextToken();
			// A parameter without '=' gets an empty value.
			if (param.indexOf('=') == -1)
				param += "=";
			pos = param.indexOf('=');
			key = urlDecode(param.substring(0, pos));
			// Decoding turns '+' into a space. A key that appears twice yields two pairs, in their
			// original order.
			value = urlDecode(param.substring(++pos));

			params.add(new Pair<>(key, value));
		}

		return result;
	}

	private String buildQuery(List<Pair<String, String>> params) {
		StringBuilder query = new StringBuilder();
		int size = params.size();

		for (int i = 0; i < size; ++i) {
			// The '&' goes between pairs only, so an empty list gives an empty string.
			if (i > 0)
				query.append('&');

			Pair<String, String> param = params.get(i);

			query.append(urlEncode(param.getFirst()));
			query.append('=');
			query.append(urlEncode(param.getSecond()));
		}

		return query.toString();
	}

	private String appendQuery(String url, List<Pair<String, String>> params) {
		if (params == null || params.isEmpty())
			return url;

		StringBuilder urlBuilder = new StringBuilder(url);

		// If the URL already has a query, the new pairs are joined to it with '&'.
		if (url.indexOf('?') == -1)
			urlBuilder.append('?');
		else
			urlBuilder.append('&');

		urlBuilder.append(buildQuery(params));

		return urlBuilder.toString();
	}

	private String urlDecode(String input) {
		String decoded;

		try {
			decoded = URLDecoder.decode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms are required to support UTF-8, so this branch is not expected to run.
			throw new IllegalArgumentException(e.getMessage());
		}

		return decoded;
	}

	private String urlEncode(String input) {
		String encoded;

		try {
			encoded = URLEncoder.encode(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}

		return encoded;
	}

	public enum HttpMethod {
		GET, POST
	}

}
