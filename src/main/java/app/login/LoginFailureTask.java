/*
 * Runs on the UI thread after a failed login: dismisses the progress dialog and shows a message
 * under the notification title, chosen from the LoginError. Host-unreachable and connection
 * failures get their own texts, and every other error except LOGIN_NOERROR gets the generic text.
 */
package app.login;

import android.content.Context;

import app.login.model2.LoginError;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class LoginFailureTask implements Runnable {

	final Context context;
	final LoginError loginError;

	final LoginActivity2 activity;
	
	LoginFailureTask(LoginActivity2 activity, LoginError loginError, Context context) {
		
		this.activity   = activity;
		this.loginError = loginError;
		this.context    = context;
	}

	@Override
	public void run() {
		activity.dismissProgress();

		int titleId   = activity.getNotificationTitleId();
		int messageId;

		switch (loginError) {

			// LOGIN_NOERROR returns before any dialog, so only the progress dialog is dismissed.
			case LOGIN_NOERROR:
				return;
		
			case LOGIN_FAILED_HOST_UNREACH:
				messageId = activity.getHostDownErrorId();
				break;
		
			case LOGIN_FAILED_CONNECTION:
				messageId = activity.getNoConnectionErrorId();
				break;
		
			default:
				messageId = activity.getGenericErrorId();
				break;
		}
		DialogHelper.showMessage(context, titleId, messageId);
	}
}
