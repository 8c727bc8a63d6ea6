/*
 * Replaces %OS%, %APP%, %BRIDGEID%, %GBSSERVLETURL% and %LANG% in URL strings. Both the map and
 * the bridge id are static, so each constructor or setup call replaces the values used by every
 * instance.
 */
package app.url;

import android.content.Context;

import app.base.BaseApplication;
import app.device.util.FormFactor;
import app.http.HttpClient;
import app.resources.StringIds;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PlaceholderReplacer {

	private static Map<String, String> placeholders;
	private static String bridgeId;

	public PlaceholderReplacer(Context context, String bridgeId) {
		setup(context, bridgeId);
	}

	public String replacePlaceholders(String url) {
		// Every occurrence of each token is replaced literally, following the map's iteration
		// order.
		for (Map.Entry<String, String> entry : placeholders.entrySet()) {
			url = url.replace(entry.getKey(), entry.getValue());
		}
		return url;
	}

	public Map<String, String> buildPlaceholders(Context context) {
		Map<String, String> strings = new HashMap<String, String>();
		strings.put("%OS%", "0");
		String receiverType = "0";
		FormFactor formFactor = BaseApplication.getInstance().getFormFactor();
		// TABLET falls through with "1" and PHONE uses "0". Any other form factor leaves %APP% out
		// of the map, so it stays in the URL.
		switch (formFactor) {
			case TABLET:
				receiverType = "1";
				// fall through
			case PHONE:
				strings.put("%APP%", receiverType);
				break;
		}
		strings.put("%BRIDGEID%", bridgeId);
		strings.put("%GBSSERVLETURL%", URLEncoder.encode(HttpClient.getFullUrl()));
		// The language is upper-cased, for example "de" becomes "DE".
		strings.put("%LANG%", context.getString(StringIds.app_language).toUpperCase());
		return strings;
	}

	public void setup(Context context, String bridgeId) {
		// The bridge id must be stored first, because buildPlaceholders reads it.
		PlaceholderReplacer.bridgeId = bridgeId;
		placeholders = buildPlaceholders(context);
	}

}
