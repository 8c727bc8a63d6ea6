package app.biometric;

import android.content.DialogInterface;
import android.os.CancellationSignal;
import app.login.ui.BiometricAuthActivity;

/**
 * Standard Callback handler supporting close on cancel action from a dialog prompted fingerprint authentication
 */
public class DialogCancelCallback extends BioAuthCallback implements DialogInterface.OnDismissListener,
		DialogInterface.OnCancelListener
{

	/** reference to Cancel signal */
	private final CancellationSignal cancelSignal;

	/**
	 * @param authManager reference to biometrics auth handler
	 * @param loginActivity reference to calling login activity
	 * @param cancellationSignal reference to cancel signal
	 */
	public DialogCancelCallback(BiometricAuthManager authManager, BiometricAuthActivity loginActivity, CancellationSignal cancellationSignal)
	{
		super(authManager, loginActivity);
		cancelSignal = cancellationSignal;
	}

	/**
	 * Cancel input when dialog is canceled/dismissed
	 */
	private void cancelIfActive()
	{
		// Checked first so that both cancel and dismiss triggering together cancel only once.
		if(!cancelSignal.isCanceled())
		{
			cancelSignal.cancel();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelIfActive();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		cancelIfActive();
	}
}
