/*
 * Shows a list of buttons just below a view in the calling activity. launch works out where the
 * source view sits inside the caller's content view. It puts that point and the menu entries into
 * the intent and starts this activity with no transition. onCreate reads those extras back and
 * moves the list to that point. It adds one button per entry and scales the list in from its top
 * corner. A button click runs its entry's action and then closes the menu; a background click only
 * closes it.
 */
package com.torrirex.gbs.alra.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import app.device.util.FontApplier;
import app.device.util.LocaleUtils;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import com.torrirex.gbs.androidbase.gui.LocaleActivity;

public class ButtonMenuActivity extends LocaleActivity
{

	/**
	 * Base for one menu button. Its label is a literal string or, when that string is null, a
	 * string resource id. Subclasses supply the click action and a Parcelable CREATOR so entries
	 * can travel inside the intent.
	 */
	public static abstract class MenuEntry
			implements Parcelable, View.OnClickListener
	{

		protected final String key;
		private final String text;
		/**
		 * Set to -1 when the label is a literal string; getText reads it only when text is null.
		 */
		private final int textResId;


		public MenuEntry(int textResId)
		{
			this.key = null;
			this.text = null;
			this.textResId = textResId;
		}

		public MenuEntry(String text)
		{
			this(null, text);
		}

		public MenuEntry(String key, String text)
		{
			this.key = key;
			this.text = text;
			this.textResId = -1;
		}

		public String getText(Context ctx)
		{
			return text == null ? ctx.getString(textResId) : text;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * Subclasses call this first and read these two values back in this order, before their
		 * own fields.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString(text);
			dest.writeInt(textResId);
		}

	}

	/**
	 * Entry that opens its URI through an ACTION_VIEW intent, so the system picks the app that
	 * handles it.
	 */
	public static class UriMenuEntry
			extends MenuEntry
	{

		/**
		 * Android needs this public static field to rebuild parcelable entries on the receiving
		 * side.
		 */
		public static final Parcelable.Creator<UriMenuEntry> CREATOR = new UriMenuEntryCreator();
		protected final Uri uri;


		public UriMenuEntry(String text, Uri uri)
		{
			super(text);
			this.uri = uri;
		}

		public UriMenuEntry(String key, String text, Uri uri)
		{
			super(key, text);
			this.uri = uri;
		}

		public UriMenuEntry(int textResId, Uri uri)
		{
			super(textResId);
			this.uri = uri;
		}

		public String getKey()
		{
			// A null key comes back as an empty string, so callers never get null.
			return key != null ? key : "";
		}

		@Override
		public void onClick(View view)
		{
			// Started from the clicked view's context, which is this menu activity when the click
			// comes through MenuItemClickListener.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Context ctx = view.getContext();
			ctx.startActivity(intent);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			super.writeToParcel(dest, flags);
			// Written after the label fields, so UriMenuEntryCreator reads it third.
			dest.writeParcelable(uri, 0);
		}

	}

	private MenuEntry[] entries;
	private Point origin;
	private Point sourceSize;


	/**
	 * Adds up the left and top offsets of view and each parent up to ancestor, which gives view's
	 * position in ancestor's coordinates. ancestor must be in the parent chain, or the walk passes
	 * the top and fails on a null parent.
	 */
	private static Point getPositionIn(View view, ViewParent ancestor)
	{
		Point pos = new Point(view.getLeft(), view.getTop());
		ViewParent parent = view.getParent();
		while (parent != ancestor) {
			if (parent instanceof View) {
				View parentView = (View) parent;
				pos.x += parentView.getLeft();
				pos.y += parentView.getTop();
			}
			parent = parent.getParent();
		}
		// Mirror horizontally for right-to-left locales
		if (LocaleUtils.isRtlLocale()) {
			// Turns x into the distance from ancestor's right edge. For example, width 1080, x 100
			// and view width 200 give 780. onCreate uses it as a start margin, which is the right
			// margin in RTL.
			pos.x = ((View) ancestor).getMeasuredWidth() - pos.x - view.getMeasuredWidth();
		}
		return pos;
	}

	public static void launch(Activity caller, View srcView, MenuEntry... entries)
	{
		Intent intent = new Intent(caller, ButtonMenuActivity.class);
		intent.putExtra("entries", entries);
		ViewParent contentView = (ViewParent) caller.findViewById(android.R.id.content);
		Point srcPos = getPositionIn(srcView, contentView);
		// Anchors the menu at the source view's bottom edge so it opens just below it.
		srcPos.y += srcView.getMeasuredHeight();
		intent.putExtra("from", srcPos);
		intent.putExtra("srcViewSize", new Point(srcView.getMeasuredWidth(), srcView.getMeasuredHeight()));
		caller.startActivity(intent);
		// Zero animations make the menu appear at once; finish does the same when it closes.
		caller.overridePendingTransition(0, 0);
	}

	private void readIntentExtras()
	{
		Bundle bundle = getIntent().getExtras();
		Parcelable[] buff = bundle.getParcelableArray("entries");
		// The bundle returns a Parcelable[], which cannot be cast to MenuEntry[], so the elements
		// are copied into a typed array. arraycopy throws ArrayStoreException if any element is
		// not a MenuEntry.
		entries = new MenuEntry[buff.length];
		System.arraycopy(buff, 0, entries, 0, buff.length);
		origin = bundle.getParcelable("from");
		sourceSize = bundle.getParcelable("srcViewSize");
	}

	@Override
	public void finish()
	{
		super.finish();
		// Must come after super.finish() to stop the closing transition; back presses and
		// background clicks both end up here.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		readIntentExtras();
		setContentView(LayoutIds.activity_buttonmenu);
		LinearLayout itemsLayout = findViewById(ViewIds.buttonmenu_items);
		// Clears the children the layout came with, so only the buttons built from entries remain.
		itemsLayout.removeAllViews();
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemsLayout.getLayoutParams();
		// Places the list at the anchor; the start margin follows layout direction, which matches
		// the mirrored x from getPositionIn.
		layoutParams.setMarginStart(origin.x);
		layoutParams.topMargin = origin.y;
		itemsLayout.setLayoutParams(layoutParams);
		LayoutInflater inflater = getLayoutInflater();
		View last = null;
		for (MenuEntry entry : entries) {
			// With attachToRoot true, inflate returns the parent, so the new item is read back as
			// the last child.
			inflater.inflate(LayoutIds.activity_buttonmenu_item, itemsLayout, true);
			last = itemsLayout.getChildAt(itemsLayout.getChildCount() - 1);
			Button button = last.findViewById(ViewIds.buttonmenu_item_button);
			button.setOnClickListener(new MenuItemClickListener(this, entry));
			button.setText(entry.getText(this));
		}
		// Hides the divider under the final button; with no entries, last stays null and nothing
		// is hidden.
		if (last != null) {
			last.findViewById(ViewIds.buttonmenu_item_sep).setVisibility(View.GONE);
		}
		findViewById(ViewIds.buttonmenu_background).setOnClickListener(new BackClickListener(this));
		boolean rtlLocale = LocaleUtils.isRtlLocale();
		new FontApplier(getAssets(), rtlLocale, 0).applyTypefaces((ViewGroup) findViewById(android.R.id.content));
		AnimationSet animSet = new AnimationSet(true);
		// Keeps the full-size end state instead of snapping back to scale zero when the animation
		// ends.
		animSet.setFillAfter(true);
		animSet.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		animSet.setInterpolator(new LinearInterpolator());
		Animation anim;
		// Grows from 0 to full size around the top-right corner for RTL and the top-left
		// otherwise, so the menu opens from its anchored side.
		anim = rtlLocale ?
				new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0) :
				new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animSet.addAnimation(anim);
		itemsLayout.startAnimation(animSet);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

}
