package app.biometric;

import android.util.Log;
import android.widget.Toast;
import app.login.ui.BiometricAuthActivity;

/**
 * Base callback forwarding biometric authentication results to the login activity
 */
public class BioAuthCallback implements AuthResultListener
{

	/** reference to biometric authentication manager */
	final BiometricAuthManager activity;

	/** reference to login activity */
	final BiometricAuthActivity manager;

	/**
	 * Creates a new BioAuthCallback instance.
	 * 
	 * @param pmgr biometric authentication manager
	 * @param aManager login activity
	 */
	public BioAuthCallback(BiometricAuthManager pmgr, BiometricAuthActivity aManager)
	{
		// The field named activity holds the manager and the field named manager holds the login
		// activity; subclasses and listeners rely on this naming.
		activity = pmgr;
		manager = aManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthError(String text, boolean reset)
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationFailure");

		// Any error, including a retryable one, turns biometric login off before the message is
		// shown.
		activity.setLoginEnabled(false);
		Toast.makeText(manager, text, Toast.LENGTH_LONG).show();

		// Only a reset error leaves the prompt; retryable errors keep the user on it.
		if (reset)
		{
			manager.switchToTrading();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onAuthSuccess(String customerId, String password)
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationSuccess");
		boolean result = true;

		try
		{
			// Login is enabled only after both values are stored; on failure the stored values are
			// cleared so no half-written pair remains.
			activity.storeCredentials(customerId, password);
			activity.setLoginEnabled(true);
		}
		catch (BiometricAuthenticationException e)
		{
			Log.e("BioAuthCallback", "Error storing customer credentials", e);
			activity.clearCredentials();
			result = false;
		}

		// The activity moves on whether or not storing worked; the return value tells the caller
		// which.
		manager.switchToTrading();
		return result;
	}

	/**
	 * Disable biometric login after the stored customer credentials failed validation
	 */
	@Override
	public void onCredentialsFailure()
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationCustomerCredentialsFailure");

		activity.setLoginEnabled(false);
		manager.switchToTrading();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancelled()
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationCancelled");

		activity.setLoginEnabled(false);
		manager.switchToTrading();
	}

}
