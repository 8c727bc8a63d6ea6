package app.login;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Dialog button that opens the provider link URI through the activity.
 */
class ProviderLinkClickListener implements DialogInterface.OnClickListener {

	final LoginActivity2 activity;
	final Uri uri;

	ProviderLinkClickListener(LoginActivity2 a_, Uri uri_) {
		activity = a_;
		uri      = uri_;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.openExternalUrl(uri);
	}

}
