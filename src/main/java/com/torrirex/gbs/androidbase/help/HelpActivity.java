/*
 * Shows a help screen with three collapsible sections (logon, register, forgotten password), each
 * made of a detail text and a link built from a URL string resource. onCreate hides every detail
 * and link. Each toggle method flips the visibility of one section's detail and link together, so
 * both start hidden and stay in step as long as nothing else changes them.
 */
package com.torrirex.gbs.androidbase.help;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.app.mobile.base.R;

import com.torrirex.gbs.androidbase.gui.LocaleActivity;

public class HelpActivity extends LocaleActivity {

	/**
	 * isShown is true only when this view and all its ancestors are visible, so a view inside a
	 * hidden parent is set to VISIBLE rather than GONE.
	 */
	private void toggleVisibility(View view) {
		if (view.isShown()) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps the URL in an anchor so LinkMovementMethod can open it on tap; the link starts hidden
	 * to match its detail text.
	 */
	private void setLinkText(TextView linkView, String url) {
		Spanned spanned = Html.fromHtml("<a href=\"" + url + "\">" + url + "</a>");
		linkView.setText(spanned);
		linkView.setVisibility(View.GONE);
		linkView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public TextView getForgetPasswordLink() {
		return this.findViewById(R.id.helpForgetPasswordLink);
	}

	public TextView getForgetPasswordDetail() {
		return this.findViewById(R.id.helpForgetPasswordDetail);
	}

	public TextView getHowToLogonDetail() {
		return this.findViewById(R.id.helpHowToLogonDetail);
	}

	public TextView getHowToLogonLink() {
		return this.findViewById(R.id.helpHowToLogonLink);
	}

	public TextView getHowToRegisterDetail() {
		return this.findViewById(R.id.helpHowToRegisterDetail);
	}

	public TextView getHowToRegisterLink() {
		return this.findViewById(R.id.helpHowToRegisterLink);
	}

	/**
	 * Takes a View so it can serve as an onClick handler; it behaves exactly like pressing Back.
	 */
	public void onBlackClick(View view) {
		this.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		View helpHowToLogonDetail = this.findViewById(R.id.helpHowToLogonDetail);
		helpHowToLogonDetail.setVisibility(View.GONE);

		setLinkText(getHowToLogonLink(), getString(R.string.help_how_to_logon_url));

		View helpHowToRegisterDetail = this.findViewById(R.id.helpHowToRegisterDetail);
		helpHowToRegisterDetail.setVisibility(View.GONE);

		setLinkText(getHowToRegisterLink(), getString(R.string.help_how_to_register_url));

		View helpForgetPasswordDetail = this.findViewById(R.id.helpForgetPasswordDetail);
		helpForgetPasswordDetail.setVisibility(View.GONE);

		setLinkText(getForgetPasswordLink(), getString(R.string.help_forget_password_url));
	}

	public void toggleHelpForgetPassword(View view) {
		toggleVisibility(getForgetPasswordDetail());
		toggleVisibility(getForgetPasswordLink());
	}

	public void toggleHelpRegister(View view) {
		toggleVisibility(getHowToRegisterDetail());
		toggleVisibility(getHowToRegisterLink());
	}

	public void toggleHowToLogon(View view) {
		toggleVisibility(getHowToLogonDetail());
		toggleVisibility(getHowToLogonLink());
	}
}
