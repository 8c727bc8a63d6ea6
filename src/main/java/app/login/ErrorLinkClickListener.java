/*
 * Dialog button handler that hands its fixed Uri to the second-level login activity's
 * openExternalUrl for any button clicked.
 */
package app.login;

import android.content.DialogInterface;
import android.net.Uri;

class ErrorLinkClickListener implements DialogInterface.OnClickListener {
	
	final SecondLevelLoginActivity activity;
	final Uri uri;
	
	ErrorLinkClickListener(SecondLevelLoginActivity activity, Uri uri) {
		this.activity = activity;
		this.uri      = uri;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openExternalUrl(uri);
	}
}
