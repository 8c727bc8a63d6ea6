/*
 * Arms the back-press flag, shows a short centered toast with the back-logout message and starts
 * the activity's BackLogoutThread.
 */
package app.trading;

import android.view.Gravity;
import android.widget.Toast;

import com.app.mobile.base.R;

class ShowLogoutToastRunnable implements Runnable {
	
	final TradingActivity2 activity;
	
	ShowLogoutToastRunnable( TradingActivity2 activity ) {
		this.activity = activity;
	}
	
	public void run() {
		activity.backPressedFlag.set( true );
		activity.backToast = Toast.makeText( activity, R.string.back_logout_msg, Toast.LENGTH_SHORT );
		activity.backToast.setGravity(Gravity.CENTER,0,0);
		activity.backToast.show();
		activity.new BackLogoutThread().start();
	}

}
