package app.login;

import android.content.Context;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

/**
 * Shows the generic error message; unlike the other tasks it does not dismiss the progress dialog.
 */
class ShowMessageTask implements Runnable {
	
	final SecondLevelLoginActivity activity;
	
	final Context context;
	
	ShowMessageTask(SecondLevelLoginActivity a_, Context c_) {
		
		activity = a_;
		context  = c_;
	}
	
	@Override
	public void run() {
		DialogHelper.showMessage(context, activity.getErrorTitleResId(), activity.getGenericErrorRes());
	}
}
