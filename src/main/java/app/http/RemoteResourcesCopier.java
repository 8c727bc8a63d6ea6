/*
 * Makes the resource copier download each file from the server instead of reading the packaged
 * asset. The directory structure still comes from the local assets, through the inherited checks.
 * Each relative path is mapped to a server name by the asset cache's resolver and fetched with
 * GET. A non-200 response yields null, which the base copier logs and skips.
 */
package app.http;

import android.content.res.AssetManager;

import app.base.AppLog;
import app.base.BaseApplication;
import app.webview2.ResourcesCopier;

import net.selberex.HostTable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class RemoteResourcesCopier extends ResourcesCopier {

	private HostTable resolver;

	public RemoteResourcesCopier(AssetManager assets, List<String> assetPaths) {
		super(assets, assetPaths);
		this.resolver = BaseApplication.getInstance().getAssetCache();
	}

	private void drain(InputStream is) throws IOException {
		// consume the response
		byte[] buffer = new byte[4096];
		// Reads to the end of the stream and discards the bytes before closing it.
		while (is.read(buffer) != -1)
			;
		is.close();
	}

	@Override
	protected InputStream openAsset(String relFilePath) throws IOException {
		String fileUrl = HttpClient.getBaseUrl() + "/" + resolver.resolveServname(relFilePath);
		HttpURLConnection connection = HttpClient.openConnection(fileUrl, HttpClient.HttpMethod.GET, null);
		int responseCode = connection.getResponseCode();
		String msg = "Requesting file: " + fileUrl + ". " + "Response code: " + responseCode;
		if (responseCode == HttpURLConnection.HTTP_OK)
			AppLog.logDebug("RemoteResourcesCopier", msg);
		else
			AppLog.logWarning("RemoteResourcesCopier", msg);
		// An error status has no input stream; its body, if any, is in the error stream.
		if (responseCode != HttpURLConnection.HTTP_OK) {
			InputStream error = connection.getErrorStream();
			if (error != null)
				drain(error);
			return null;
		}
		return new BufferedInputStream(connection.getInputStream());
	}

}
