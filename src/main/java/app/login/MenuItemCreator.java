/*
 * Rebuilds MenuItem2 entries from a Parcel by reading a key string, a text id and a URI in that
 * fixed order. The order must match the order in which they were written.
 */
package app.login;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.login.LoginMenu.MenuItem2;

final class MenuItemCreator implements Parcelable.Creator<MenuItem2> {
	@Override
	public MenuItem2 createFromParcel(Parcel in) {
		String key = in.readString();
		int textId = in.readInt();
		Uri uri = in.readParcelable(MenuItemCreator.class.getClassLoader());
		// A null key selects the text-id constructor; otherwise the key constructor is used and
		// the text id is ignored.
		if (key == null) {
			return new MenuItem2(textId, uri);
		} else {
			return new MenuItem2(key, uri);
		}
	}

	@Override
	public MenuItem2[] newArray(int size) {
		return new MenuItem2[size];
	}
}
