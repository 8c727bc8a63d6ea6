package app.biometric;

import android.content.DialogInterface;
import app.base.AppLog;

/**
 * Negative button listener of the biometric prompt, reports the cancel to the callback
 */
class PromptCancelAndStopListener implements DialogInterface.OnClickListener
{

	/** reference to the owner */
	final BiometricPromptManager owner;

	/** reference to the callback */
	final CancelableAuthCallback callback;

	/**
	 * Post construct args.
	 * 
	 * @param handler reference to owning biometric auth handler
	 * @param action callback action
	 */
	PromptCancelAndStopListener(BiometricPromptManager handler, CancelableAuthCallback action)
	{
		owner = handler;
		callback = action;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppLog.logInfo("BioAuthMngr", "Biometric authentication cancelled by user");
		// Forwards to onCancelled, which disables biometric login and leaves the prompt.
		callback.onCancelled();
	}
}
