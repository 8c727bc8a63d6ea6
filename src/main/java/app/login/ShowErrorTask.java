/*
 * Shows a second-level login response on the UI thread, dismissing progress and emptying the
 * activity's input field before any dialog appears. Responses that need an external login or a
 * user action get a non-cancelable dialog with the listener from resolveClickListener; all others
 * get a plain text message under the error title.
 */
package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import app.login.model.LoginResponse;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class ShowErrorTask implements Runnable {

	final SecondLevelLoginActivity activity;

	final Context context;
	final LoginResponse loginData;
	
	ShowErrorTask(SecondLevelLoginActivity activity, LoginResponse loginData, Context context) {
		this.activity  = activity;
		this.loginData = loginData;
		this.context   = context;
	}

	@Override
	public void run() {
		activity.dismissProgress();
		EditText otpEditText = activity.getInputField();
		// The input is emptied even when the message is only informational, so the user always
		// retypes it.
		otpEditText.setText(null);

		if (loginData.externalLoginRequired || loginData.isActionRequired()) {

			DialogInterface.OnClickListener dialogListener = activity.resolveClickListener(loginData);
			DialogHelper.showNonCancelableDialog(context, activity.getErrorTitleResId(), loginData.getMessage(), dialogListener);
		} else {

			DialogHelper.showTextMessage(context, activity.getErrorTitleResId(), loginData.getMessage());
		}
	}
}
