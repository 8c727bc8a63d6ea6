/*
 * Rebuilds a UriMenuEntry from a parcel, reading label text, resource id and URI in the order
 * writeToParcel wrote them. A null text picks the resource-id constructor; otherwise the string
 * constructor is used.
 */
package com.torrirex.gbs.alra.gui;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torrirex.gbs.alra.gui.ButtonMenuActivity.UriMenuEntry;

final class UriMenuEntryCreator
		implements Parcelable.Creator<UriMenuEntry>
{
	@Override
	public UriMenuEntry createFromParcel(Parcel src)
	{
		String text = src.readString();
		int textResId = src.readInt();
		Uri uri = src.readParcelable(UriMenuEntryCreator.class.getClassLoader());
		return text == null ? new UriMenuEntry(textResId, uri) : new UriMenuEntry(text, uri);
	}

	@Override
	public UriMenuEntry[] newArray(int size)
	{
		return new UriMenuEntry[size];
	}
}
