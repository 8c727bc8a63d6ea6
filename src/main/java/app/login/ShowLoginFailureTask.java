/*
 * Reports a failed second-level login on the UI thread after dismissing progress, picking the text
 * from the SessionInfo in a fixed order: relogin status, then loginCode, then messageDescription,
 * then a generic fallback.
 */
package app.login;

import android.content.Context;

import app.login.model2.LoginError;
import app.login.model2.SessionInfo;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class ShowLoginFailureTask implements Runnable {
	
	final SessionInfo response;
	final SecondLevelLoginActivity activity;
	
	final Context context;
	
	ShowLoginFailureTask(SecondLevelLoginActivity activity, SessionInfo response, Context context) {
		
		this.activity = activity;
		this.response = response;
		this.context  = context;
	}
	
	@Override
	public void run() {
		
		activity.dismissProgress();

		// On a relogin status, messageDescription is shown as the text and the activity receives the
		// button and cancel events.
		if (response != null && response.status == LoginError.LOGIN_FAILED_RELOGIN) {

			DialogHelper.showTextMessageWithCancelListener(context, activity.getNotificationTitleRes(), response.messageDescription, activity, activity);
		} else if (response != null && response.loginCode != null) {
			
			// A set loginCode wins over messageDescription, so a response carrying both shows
			// message, even when message is null.
			DialogHelper.showTextMessage(context, activity.getNotificationTitleRes(), response.message);
		} else if (response != null && response.messageDescription != null) {
			
			DialogHelper.showTextMessage(context, activity.getNotificationTitleRes(), response.messageDescription);
		} else {
			// A null response, or one with neither loginCode nor messageDescription, gets the
			// generic error under the error title instead of the notification title.
			DialogHelper.showMessage(context, activity.getErrorTitleResId(), activity.getGenericErrorRes());
		}
	}
}
