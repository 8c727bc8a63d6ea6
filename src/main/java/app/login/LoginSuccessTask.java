/*
 * Runs on the UI thread when the login manager finishes: dismisses progress, re-enables the login
 * button and shows the response message. Responses that need an external login or a user action
 * get a non-cancelable dialog whose button listener comes from buildDialogListener and whose
 * cancel clears the form through CancelListener; all others get a plain text message, after hiding
 * the biometric button if biometrics were used.
 */
package app.login;

import android.content.DialogInterface;
import android.view.View;

import app.login.model.LoginResponse;
import app.resources.ViewIds;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class LoginSuccessTask implements Runnable {

	final LoginResponse loginData;
	final LoginActivity2 activity;
	/**
	 * Owns the dialogs, and CancelListener clears its fields; LoginActivity2 passes itself as both
	 * activity and dialogOwner.
	 */
	final LoginActivity2 dialogOwner;
	final boolean usingBioAuth;

	LoginSuccessTask(LoginActivity2 activity, LoginResponse loginData, LoginActivity2 dialogOwner, boolean usingBioAuth) {
		this.activity    = activity;
		this.loginData   = loginData;
		this.dialogOwner = dialogOwner;
		this.usingBioAuth= usingBioAuth;
	}

	@Override
	public void run() {
		activity.dismissProgress();

		activity.getLoginButton2().setEnabled(true);

		// For example, errorCode sub01 with externalLoginRequired false still takes this branch,
		// because isActionRequired ignores case.
		if (loginData.externalLoginRequired || loginData.isActionRequired()) {

			DialogInterface.OnClickListener dialogListener = activity.buildDialogListener(loginData);
			DialogInterface.OnCancelListener cancelListener = new CancelListener(this);

			DialogHelper.showNonCancelableDialogWithCancelListener(dialogOwner, activity.getErrorTitleId(), loginData.getMessage(), dialogListener, cancelListener);
		} else {
			/*
			 * Hide the biometric login button
			 */
			if (usingBioAuth) {
				View containerView = activity.findViewById(ViewIds.bioAuthButtonContainer);
				containerView.setVisibility(View.GONE);
			}
			DialogHelper.showTextMessage(dialogOwner, activity.getErrorTitleId(), loginData.getMessage());
		}
	}
}
