package app.biometric;

import android.os.CancellationSignal;
import android.util.Log;
import app.login.ui.BiometricAuthActivity;

/**
 * Callback handler for 'API28+ Biometric Prompt' authentication supporting store of customer credentials and
 * termination on cancel
 */
public class CancelableAuthCallback extends BioAuthCallback implements CancellationSignal.OnCancelListener
{

	/**
	 * Creates a new CancelableAuthCallback instance.
	 *
	 * @param authManager biometric authentication manager
	 * @param loginActivity login activity
	 */
	public CancelableAuthCallback(BiometricAuthManager authManager, BiometricAuthActivity loginActivity)
	{
		super(authManager, loginActivity);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancel()
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onCancel");

		// Same outcome as onCancelled: login off and the activity moves on.
		authManager.setLoginEnabled(false);
		loginActivity.switchToTrading();
	}

}
