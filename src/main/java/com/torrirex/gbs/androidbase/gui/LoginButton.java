package com.torrirex.gbs.androidbase.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.app.mobile.base.R;

/**
 * A button for the login page. The text changes to "login" or to "update" mode depending on what we want to do.
 */
public class LoginButton extends Button {

	public enum LoginButtonType {
		LOGIN, UPDATE
	}

	private LoginButtonType type = LoginButtonType.LOGIN;

	public LoginButton(Context context) {
		// Passing null attrs makes this the same as the two-argument constructor.
		super(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoginMode() {
		setText(R.string.login_title);
		type = LoginButtonType.LOGIN;
	}

	public void setUpdateMode() {
		setText(R.string.update_title);
		type = LoginButtonType.UPDATE;
	}

	public LoginButtonType getType() {
		return type;
	}
}
