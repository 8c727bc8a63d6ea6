/*
 * An EditText whose gravity and text direction follow whether LocaleUtils reports an RTL locale.
 * Each constructor applies this once, after the superclass has read its attributes.
 */
package com.torrirex.gbs.androidbase.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import app.device.util.LocaleUtils;

/**
 * An {@link EditText} with forced gravity and text direction (right-to-left when an RTL locale is selected, left-to-right otherwise).
 */
public class FixedGravityEditText extends EditText {

	public FixedGravityEditText(Context context) {
		super(context);
		applyDirectionalGravity(context);
	}

	public FixedGravityEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDirectionalGravity(context);
	}

	public FixedGravityEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyDirectionalGravity(context);
	}

    @SuppressLint("RtlHardcoded")
	private void applyDirectionalGravity(Context context) {
		if (LocaleUtils.isRtlLocale()) {
			setGravity(Gravity.RIGHT);
			setTextDirection(TEXT_DIRECTION_RTL);
		} else {
			setGravity(Gravity.LEFT);
			setTextDirection(TEXT_DIRECTION_LTR);
		}
	}
}
