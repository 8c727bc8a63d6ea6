package com.torrirex.gbs.androidbase.gui;

import android.widget.CompoundButton;

/**
 * Adapter that calls back once the selected option is changed.
 */
final class CheckedChangeAdapter implements CompoundButton.OnCheckedChangeListener {
	final DialogCallbacks callback;

	CheckedChangeAdapter(DialogCallbacks callback) {
		this.callback = callback;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		callback.onCheckedChange(isChecked);
	}

}
