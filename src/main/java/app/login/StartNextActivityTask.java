/*
 * Completes a login on the UI thread: dismisses progress, starts the subclass's next activity with
 * request code 1 and finishes the login screen so it leaves the back stack.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

class StartNextActivityTask implements Runnable {

	final Context context;
	final LoginActivity2 activity;

	StartNextActivityTask(LoginActivity2 activity, Context context) {
		this.activity = activity;
		this.context  = context;
	}

	@Override
	public void run() {
		activity.dismissProgress();
        Intent intent = new Intent(context, activity.getNextActivityClass());
        activity.startActivityForResult(intent, 1);
        activity.finish();
	}

}
