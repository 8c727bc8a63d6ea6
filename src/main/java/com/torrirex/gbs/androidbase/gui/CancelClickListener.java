package com.torrirex.gbs.androidbase.gui;

import android.content.DialogInterface;

/**
 * Supplier of the implementation of the click listener that cancels the dialog (&lt;Cancel&gt; buttons).
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Cancel, not dismiss, so the dialog's cancel listener also runs.
		dialog.cancel();
	}

}
