package app.login;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Dialog button that opens the help URI through the activity.
 */
class ErrorHelpClickListener implements DialogInterface.OnClickListener {
	
	final SecondLevelLoginActivity activity;
	final Uri uri;
	
	ErrorHelpClickListener(SecondLevelLoginActivity a_, Uri uri_) {
		activity = a_;
		uri      = uri_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openExternalUrl(uri);
	}
}
