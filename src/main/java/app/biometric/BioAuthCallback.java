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
	final BiometricAuthManager authManager;

	/** reference to login activity */
	final BiometricAuthActivity loginActivity;

	/**
	 * Creates a new BioAuthCallback instance.
	 * 
	 * @param authManager biometric authentication manager
	 * @param loginActivity login activity
	 */
	public BioAuthCallback(BiometricAuthManager authManager, BiometricAuthActivity loginActivity)
	{
		this.authManager = authManager;
		this.loginActivity = loginActivity;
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
		authManager.setLoginEnabled(false);
		Toast.makeText(loginActivity, text, Toast.LENGTH_LONG).show();

		// Only a reset error leaves the prompt; retryable errors keep the user on it.
		if (reset)
		{
			loginActivity.switchToTrading();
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
			authManager.storeCredentials(customerId, password);
			authManager.setLoginEnabled(true);
		}
		catch (BiometricAuthenticationException e)
		{
			Log.e("BioAuthCallback", "Error storing customer credentials", e);
			authManager.clearCredentials();
			result = false;
		}

		// The activity moves on whether or not storing worked; the return value tells the caller
		// which.
		loginActivity.switchToTrading();
		return result;
	}

	/**
	 * Disable biometric login after the stored customer credentials failed validation
	 */
	@Override
	public void onCredentialsFailure()
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationCustomerCredentialsFailure");

		authManager.setLoginEnabled(false);
		loginActivity.switchToTrading();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancelled()
	{
		Log.i("BioAuthCallback", "ABiometricAuthenticationCallback onBiometricAuthenticationCancelled");

		authManager.setLoginEnabled(false);
		loginActivity.switchToTrading();
	}

}
