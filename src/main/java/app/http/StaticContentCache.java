/*
 * Answers WebView resource requests from files copied into the app-private GBSApp directory, the
 * same directory the resource copiers fill. A URL is reduced to a relative path, passed through
 * the asset alias resolver and checked to stay inside that directory. It is then opened with a
 * MIME type chosen from its extension. Whenever any step fails it returns null, so the WebView
 * loads the URL remotely.
 */
package app.http;

import android.content.Context;
import android.webkit.WebResourceResponse;

import app.base.AppLog;
import app.base.BaseApplication;
import app.webview2.ContentType;
import app.webview2.StringUtils;

import net.selberex.HostTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class StaticContentCache {
	private static final int fileUrlPrefixLength = "file://".length();

	private static final File cacheDir = BaseApplication.getInstance().getDir("GBSApp", Context.MODE_PRIVATE);

	private final HostTable resolver;

	public StaticContentCache() {
		this.resolver = BaseApplication.getInstance().getAssetCache();
		log("Starting loading cache");
	}
	
	private void log(String message) {
		AppLog.logDebug("StaticContentCache", message);
	}

	private static boolean isInsideCacheDir(File file) throws IOException {
		String base = cacheDir.getCanonicalPath();
		// The trailing separator stops a sibling such as GBSApp2 from matching the GBSApp prefix.
		// Canonical paths resolve ../ segments before the comparison.
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	public WebResourceResponse loadResponse(String url) {
		int queryStart = url.indexOf('?');
		if (queryStart != -1)
			// strip off query string
			url = url.substring(0, queryStart);
		String servletPath = HttpClient.getServletPath();
		String pushPath = HttpClient.getPushPath();
		// Servlet and push URLs always go to the network.
		if (url.indexOf(servletPath) > -1 || url.indexOf(pushPath) > -1) {
			// let the webview make a direct http request
			return null;
		}
		String ext = StringUtils.getExtension(url);
		ContentType ctype = ContentType.fromExtension(ext);
		try {
			InputStream stream = null;
			String path = url;
			if (url.startsWith("http")) {
				// keep only the path after the host
				int slash = url.indexOf("/", "http://".length() + 1);
				if (slash > 0)
					path = url.substring(slash);
			}
			else if (url.startsWith("file://")) {
				// test for local file
				path = url.substring(fileUrlPrefixLength);
			}
			if (path.startsWith("/"))
				path = path.substring(1);
			path = resolver.resolveAlias(path);
			File localFile = new File(cacheDir, path);
			if (!isInsideCacheDir(localFile)) {
				log("Using remote resource: " + url);
				return null;
			}
			// Example: app.gz.js has the extension gz.js, so it maps to GZJS and is unzipped while
			// read. A file that is not gzip data throws IOException here and falls back to remote.
			if (ctype != null && ctype.isCompressed())
				stream = new GZIPInputStream(new FileInputStream(localFile));
			else
				stream = new FileInputStream(localFile);
			// A file whose extension has no ContentType is opened only to be closed, and the
			// request goes remote.
			if (ctype != null) {
				log("Using local resource: " + path + " (was: " + url + ")");
				return new WebResourceResponse(ctype.getMimeType(), ctype.getEncoding(), stream);
			} else {
				try {
					stream.close();
				} catch (IOException io) {
					AppLog.logErrorWithError("StaticContentCache", "Error closing InputStream", io);
				}
			}
		} catch (IOException ignore) {
			log("Using remote resource: " + url);
		}
		return null;
	}

}
