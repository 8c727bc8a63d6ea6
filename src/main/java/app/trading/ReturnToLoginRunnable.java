package app.trading;

import android.app.Activity;
import android.content.Intent;

/**
 * Runs on the UI thread after logout and returns from the trading screen to the main class.
 */
class ReturnToLoginRunnable implements Runnable {
	
	final LogoutThread activity;

	ReturnToLoginRunnable( LogoutThread activity ) {
		this.activity = activity;
	}
	
	public void run() {
		activity.activity.dismissProgress();
		activity.activity.setResult( Activity.RESULT_OK );
		final Intent intent = new Intent( activity.activity, activity.activity.getLoggedOutClass() );
		activity.activity.startActivity( intent );
		activity.activity.finish();
	}
	
}
