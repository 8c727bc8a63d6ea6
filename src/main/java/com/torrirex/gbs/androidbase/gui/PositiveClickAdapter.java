package com.torrirex.gbs.androidbase.gui;

import android.content.DialogInterface;

/**
 * Adapter that calls back once the positive button is pressed.
 */
final class PositiveClickAdapter implements DialogInterface.OnClickListener {
	final DialogCallbacks callback;

	PositiveClickAdapter(DialogCallbacks callback) {
		this.callback = callback;
	}

	/**
	 * Callback for OK button.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onPositiveClick(dialog, which);
	}

}
