/*
 * Dialog button handler built by buildDialogListener for external logins; any button click passes
 * its Uri to openExternalUrl.
 */
package app.login;

import android.content.DialogInterface;
import android.net.Uri;

class ExternalUrlClickListener implements DialogInterface.OnClickListener {

	final LoginActivity2 activity;
	final Uri uri;

	ExternalUrlClickListener(LoginActivity2 activity, Uri uri) {
		this.activity = activity;
		this.uri      = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openExternalUrl(uri);
	}
}
