package app.login;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Dialog button that opens the error link URI through the activity.
 */
class ErrorLinkClickListener implements DialogInterface.OnClickListener {
	
	final SecondLevelLoginActivity activity;
	final Uri uri;
	
	ErrorLinkClickListener(SecondLevelLoginActivity a_, Uri uri_) {
		activity = a_;
		uri      = uri_;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openExternalUrl(uri);
	}
}
