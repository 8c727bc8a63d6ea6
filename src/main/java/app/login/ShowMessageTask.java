/*
 * Shows the generic error under the second-level login activity's error title; unlike the other
 * tasks it does not dismiss the progress dialog.
 */
package app.login;

import android.content.Context;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class ShowMessageTask implements Runnable {
	
	final SecondLevelLoginActivity activity;
	
	final Context context;
	
	ShowMessageTask(SecondLevelLoginActivity activity, Context context) {
		
		this.activity = activity;
		this.context  = context;
	}
	
	@Override
	public void run() {
		DialogHelper.showMessage(context, activity.getErrorTitleResId(), activity.getGenericErrorRes());
	}
}
