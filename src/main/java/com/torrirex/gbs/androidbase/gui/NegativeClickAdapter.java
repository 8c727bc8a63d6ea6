package com.torrirex.gbs.androidbase.gui;

import android.content.DialogInterface;

/**
 * Adapter that calls back once the negative button is pressed.
 */
final class NegativeClickAdapter implements DialogInterface.OnClickListener {
	final DialogCallbacks callback;

	NegativeClickAdapter(DialogCallbacks callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onNegativeClick(dialog, which);
	}

}
