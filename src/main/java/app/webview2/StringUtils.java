/*
 * Static text helpers: looking up Android string resources by name through reflection on the
 * generated R classes, filling {key} placeholders from JSON, joining items, and taking file
 * extensions from URLs.
 */
package app.webview2;

import android.content.Context;
import android.util.Log;

import com.app.mobile.base.R;
import app.base.BaseApplication;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

public final class StringUtils {
	/**
	 * Tries the app's own R first, then the package of the library R class. Any failure yields
	 * null.
	 */
	public static String getStringByName(Context context, String name) {
		try {
			Field field = findStringField(BaseApplication.getInstance().getPackageName(), name);
			if (field == null)
				field = findStringField(R.class.getPackage().getName(), name);
			if (field != null)
				return context.getString(field.getInt(null));
		} catch (Throwable e) {
		}
		return null;
	}

	public static String formatString(Context context, String name, JSONObject params) {
		try {
			String text = getStringByName(context, name);
			if (text != null) {
				Iterator<String> it = params.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Example: 'Total: {n}' with params {"n":3} becomes 'Total: 3'. Keys missing
					// from the text are skipped. A null params ends in the catch and returns null.
					if (text.indexOf("{" + key + "}") > -1) {
						text = text.replace("{" + key + "}", String.valueOf(params.get(key)));
					}
				}
				return text;
			}
		} catch (Throwable e) {
			Log.e("StringUtils", "Error formatting string with id " + name, e);
		}
		Log.w("StringUtils", "Cannot find dictionary key " + name);
		return null;
	}

	public static String join(Iterable<?> iterable, String sep) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between items, so an empty iterable gives an empty string.
		for (Iterator<?> i = iterable.iterator(); i.hasNext(); ) {
			String item = String.valueOf(i.next());
			sb.append(item);
			if (i.hasNext())
				sb.append(sep);
		}
		return sb.toString();
	}

	public static String getExtension(String url) {
		if (url != null) {
			// '.gz' takes precedence: app.gz.js gives gz.js and a.css gives css, while 'a.' or a
			// name without a dot gives null.
			int dot = url.lastIndexOf(".gz");
			if (dot == -1)
				dot = url.lastIndexOf(".");
			if (dot >= 0 && url.length() > dot + 1)
				return url.substring(dot + 1);
		}
		return null;
	}

	private static Field findStringField(String packageName, String name) {
		try {
			Class<?> stringClass = null;
			Class<?>[] classes = Class.forName(packageName + ".R").getDeclaredClasses();
			for (Class<?> clazz : classes) {
			    if (clazz.getName().equals(packageName + ".R$string")) {
			    	stringClass = clazz;
			    	break;
			    }
			}
			return stringClass.getField(name);
		} catch (Throwable e) {
			return null;
		} 
	}

}
