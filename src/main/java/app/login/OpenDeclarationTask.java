/*
 * Leaves the login screen once version data arrives: dismisses progress, passes the declaration's
 * label under the callNameXsl extra, starts the next activity class with request code 1 and
 * finishes the login activity.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.model2.TimedResponse;

class OpenDeclarationTask implements Runnable {

	final Context context;
	final LoginActivity2 activity;
	final TimedResponse declaration;
	
	OpenDeclarationTask(LoginActivity2 activity, Context context, TimedResponse declaration) {
		this.context = context;
		this.activity= activity;
		this.declaration = declaration;
	}

	@Override
	public void run() {
		activity.dismissProgress();
		Intent intent = new Intent(context, activity.getNextActivityClass());
		Bundle extras = new Bundle();
		extras.putCharSequence("callNameXsl", declaration.label);
		intent.putExtras(extras);
		activity.startActivityForResult(intent, 1);
		activity.finish();
	}

}
