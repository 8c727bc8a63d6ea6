package com.torrirex.gbs.androidbase.gui;

import android.content.DialogInterface;

/**
 * Supplier of the simplest implementation of the click listener that does nothing.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// do nothing
	}

}
