/*
 * Builds a login help menu from a language-specific or default "LoginMenuItems" string and opens
 * each entry's URL in BareWebViewActivity. setMenuItems fills a static map of overrides that every
 * instance shares, and resolveString reads that map before falling back to application properties.
 * getMenuItems splits the resolved string into entries, runs each URL through a
 * PlaceholderReplacer and returns MenuItem2 objects. setMenuItems must run before getMenuItems,
 * because resolveString reads the map directly; onClick does nothing until it has run.
 */
package app.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;

import app.base.BaseApplication;
import app.resources.StringIds;
import app.url.PlaceholderReplacer;

import com.torrirex.gbs.alra.gui.ButtonMenuActivity;
import com.torrirex.gbs.androidbase.gui.BareWebViewActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class LoginMenu implements View.OnClickListener {

	/**
	 * Keys are "LoginMenuItems" plus the trimmed part before '='. Values are the menu strings that
	 * getMenuItems parses.
	 */
	private static Map<String, String> menuItems;

	public static class MenuItem2 extends ButtonMenuActivity.UriMenuEntry {

		/**
		 * Lets Android rebuild entries from a Parcel through MenuItemCreator.
		 */
		public static final Parcelable.Creator<MenuItem2> CREATOR = new MenuItemCreator();

		public MenuItem2(int textId, Uri uri) {
			super(textId, uri);
		}

		public MenuItem2(String key, String title, Uri uri) {
			super(key, title, uri);
		}

		public MenuItem2(String key, Uri uri) {
			super(null, key, uri);
		}

		public Uri getUri() {
			return uri;
		}

		@Override
		public void onClick(View v) {
			// Opens this entry's own URI in BareWebViewActivity, whatever view was tapped.
			BareWebViewActivity.start(v.getContext(), this.uri);
		}
	}

	private final BaseApplication application;
	private final Activity activity;
	private final PlaceholderReplacer urlHelper;

	public LoginMenu(Activity activity) {
		this.application = (BaseApplication) activity.getApplication();
		// The helper starts with bridge id "BareWebViewActivity", and initUrlHelper can rebind it.
		// PlaceholderReplacer keeps its values statically, so rebinding changes them for every
		// replacer.
		this.urlHelper = new PlaceholderReplacer(activity, "BareWebViewActivity");
		this.activity = activity;
	}

	private String resolveString(String key) {
		String res = menuItems.get(key);
		// A map entry takes precedence over the application property with the same key.
		return res == null ? application.getProperty(key) : res;
	}

	public static void setMenuItems(Collection<String> items) {
		if (items == null || items.isEmpty()) {
			menuItems = Collections.emptyMap();
		} else {
			menuItems = new HashMap<String, String>(items.size());
			for (String item : items) {
				int pos = item.indexOf('=');
				// There is no separator after the prefix, so the item text must supply it. For
				// example " .de = H@Help|%LANG%/x" gives key "LoginMenuItems.de" and value
				// "H@Help|%LANG%/x". An item without '=' makes substring(0, -1) throw.
				String key = "LoginMenuItems" + item.substring(0, pos).trim();
				String value = item.substring(pos + 1).trim();
				menuItems.put(key, value);
			}
		}
	}

	public void initUrlHelper(Activity activity, String id) {
		urlHelper.setup(activity, id);
	}

	public MenuItem2[] getMenuItems() {
		// Tries the key for the current app language first, then the plain key, then returns an
		// empty array.
		String value = resolveString("LoginMenuItems." + activity.getString(StringIds.app_language));
		if (value == null) {
			value = resolveString("LoginMenuItems");
			if (value == null) {
				return new MenuItem2[0];
			}
		}
		// entries are separated by '#', each entry is "key@name|url"
		StringTokenizer st = new StringTokenizer(value, "#");
		List<MenuItem2> menu = new ArrayList<MenuItem2>(st.countTokens());
		while (st.hasMoreTokens()) {
			StringTokenizer entry = new StringTokenizer(st.nextToken(), "@");
			// The text before '@' becomes the entry key that resolveClickListener matches against
			// error codes. An entry missing '@' or '|' throws NoSuchElementException.
			String key = entry.nextToken().split("#")[0];
			StringTokenizer parts = new StringTokenizer(entry.nextToken(), "|");
			String name = parts.nextToken();
			String urlString = parts.nextToken();
			urlString = urlHelper.replacePlaceholders(urlString);
			MenuItem2 item = new MenuItem2(key, name, Uri.parse(urlString));
			menu.add(item);
		}
		return menu.toArray(new MenuItem2[menu.size()]);
	}

	@Override
	public void onClick(View v) {
		if (menuItems == null) {
			return;
		}
		ButtonMenuActivity.launch(activity, v, getMenuItems());
	}

}
