package app.login;

import android.content.Context;
import android.content.Intent;

/**
 * Dismisses the progress dialog, starts the next activity and then finishes the login screen.
 */
class StartNextActivityTask implements Runnable {

	final Context context;
	final LoginActivity2 activity;

	StartNextActivityTask(LoginActivity2 a_, Context c_) {
		activity = a_;
		context  = c_;
	}

	@Override
	public void run() {
		activity.dismissProgress();
        Intent intent = new Intent(context, activity.getNextActivityClass());
        activity.startActivityForResult(intent, 1);
        activity.finish();
	}

}
