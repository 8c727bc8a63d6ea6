package com.torrirex.gbs.androidbase.gui;

import android.content.DialogInterface;

/**
 * Callbacks for the positive and negative buttons of a dialog and for a check box in it.
 */
public abstract class DialogCallbacks {

	public abstract void onPositiveClick(DialogInterface dialog, int id);

	public abstract void onCheckedChange(boolean isChecked);

	public abstract void onNegativeClick(DialogInterface dialog, int id);

}
