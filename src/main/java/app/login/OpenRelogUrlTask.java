/*
 * On the UI thread, dismisses progress, opens the second-level activity's trading class with the
 * Uri as the externalUrl extra and finishes that activity.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

class OpenRelogUrlTask implements Runnable {
	
	final Context context;
	final Uri uri;
	
	final SecondLevelLoginActivity activity;
	
	OpenRelogUrlTask(SecondLevelLoginActivity activity, Context context, Uri uri) {
		this.activity = activity;
		this.context  = context;
		this.uri      = uri;
	}
	
	@Override
	public void run() {
		
		activity.dismissProgress();

		Intent intent = new Intent(context, activity.getTradingClass());
		// A null Uri starts the activity without the extra.
		if (uri != null)
			intent.putExtra("externalUrl", uri);
		activity.startActivityForResult(intent, 1);
		activity.finish();
	}
}
