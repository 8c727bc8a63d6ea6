/*
 * Runs on the UI thread after logout: it dismisses progress, reports OK as the result, starts the
 * logged-out screen and finishes the activity.
 */
package app.trading;

import android.app.Activity;
import android.content.Intent;

class ReturnToLoginRunnable implements Runnable {
	
	final LogoutThread thread;

	ReturnToLoginRunnable( LogoutThread thread ) {
		this.thread = thread;
	}
	
	public void run() {
		thread.activity.dismissProgress();
		thread.activity.setResult( Activity.RESULT_OK );
		final Intent intent = new Intent( thread.activity, thread.activity.getLoggedOutClass() );
		thread.activity.startActivity( intent );
		thread.activity.finish();
	}
	
}
