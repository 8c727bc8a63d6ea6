/*
 * Opens the next activity class from the UI thread with the Uri as the externalUrl extra, then
 * finishes the login screen.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class OpenExternalUrlTask implements Runnable {

	final Context context;
	final Uri uri;
	final LoginActivity2 activity;

	OpenExternalUrlTask(LoginActivity2 activity, Context context, Uri uri) {
		this.activity = activity;
		this.context  = context;
		this.uri      = uri;
	}

	@Override
	public void run() {
		activity.dismissProgress();
		Intent intent = new Intent(context, activity.getNextActivityClass());
		// A null Uri starts the activity without the extra.
		if (uri != null)
			intent.putExtra("externalUrl", uri);
		activity.startActivityForResult(intent, 1);
		activity.finish();
	}

}
