package app.biometric;

import android.content.DialogInterface;
import app.base.AppLog;

/**
 * Negative button listener of the biometric prompt, only logs the cancel
 */
class PromptCancelListener implements DialogInterface.OnClickListener
{

	/** reference to owning handler*/
	final BiometricPromptManager manager;

	/**
	 * Post construct args.
	 * 
	 * @param handler reference to owning biometric auth handler
	 */
	PromptCancelListener(BiometricPromptManager handler)
	{
		manager = handler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only logs; the authentication callback is expected to report the cancel itself.
		AppLog.logInfo("BioAuthMngr", "Biometric authentication cancelled by user");
	}
}
