package app.biometric;

import android.annotation.TargetApi;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;

/**
 * Callback handler for 'API28+ Biometric Prompt' authentication supporting store of customer credentials and
 * termination on cancel
 */
@TargetApi(Build.VERSION_CODES.P)
public class BiometricPromptCallback<T extends AuthResultListener> extends BiometricPrompt.AuthenticationCallback
{

	/** reference to owner manager */
	private final BiometricAuthManager manager;

	/** callback */
	private final T callbackTarget;

	/** specialisation type for read or write access */
	private final AccessType mode;

	/** text customer name to store in case of a successful authentication */
	private final String userId;

	/** text password to store in case of a successful authentication */
	private final String password;

	/**
	 * Creates a new BiometricPromptCallback instance for read System login
	 *
	 * @param handler kind of credential handler
	 * @param callback handler for biometric authentication callbacks
	 */
	public BiometricPromptCallback(BiometricAuthManager handler, T callback)
	{
		manager = handler;
		callbackTarget = callback;
		mode = AccessType.READ;
		userId = null;
		password = null;
	}

	/**
	 * Creates a new BiometricPromptCallback instance for write System login
	 *
	 * @param handler kind of credential handler
	 * @param callback handler for biometric authentication callbacks
	 * @param userId user supplied id
	 * @param password user supplied password
	 */
	public BiometricPromptCallback(BiometricAuthManager handler, T callback, String userId, String password)
	{
		manager = handler;
		callbackTarget = callback;
		mode = AccessType.WRITE;
		this.userId = userId;
		this.password = password;
	}


	/**
	 * This method is called if an unrecoverable error has occurred. After this is called, no other callback
	 * will be called including on success or on failed.
	 *
	 * @param errorCode   An integer identifying the error message
	 * @param errString   A human-readable error string that can be shown in an UI
	 */
	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString)
	{
		AppLog.logInfo("BioMgrCB", "Biometric authentication onAuthenticationError " + errorCode + "_" + errString);

		// User cancel, missing hardware and no enrolment end as a cancel; every other error is
		// reported with reset.
		switch (errorCode)
		{
			case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
			{
				break;
			}
			case BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE:
			case BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT:
			{
				// Caches the hardware loss so isHardwareAvailable reports false afterwards.
				manager.setHardwareFeature(false);
				break;
			}
			case BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS:
			{
				manager.setEnrolled(false);
				break;
			}
			default:
			{
				// Returns early so onCancelled is not called after an error report.
				callbackTarget.onAuthError(errString.toString(), true);
				return;
			}
		}

		callbackTarget.onCancelled();
	}

	/**
	 * This method is called when a biometric is valid but not recognized.
	 */
	@Override
	public void onAuthenticationFailed()
	{
		AppLog.logInfo("BioMgrCB", "Biometric authentication onAuthenticationFailed");

		// note: a failed fingerprint print will be retried. Resource file should prompt the user to "try again"
		callbackTarget.onAuthError(
				BaseApplication.getInstance().getString(R.string.bioauth_buttonAuthenticateRetry),
				false);
	}

	/**
	 * This method is called if a recoverable error has occurred. The application does not need to take any specific
	 * action in response to the method, but may choose to notify the user of some environmental/quality conditions.
	 *
	 * @param helpCode   An integer identifying the error message
	 * @param helpString A human-readable string that can be shown in an UI
	 */
	@Override
	public void onAuthenticationHelp(int helpCode, CharSequence helpString)
	{
		AppLog.logInfo("BioMgrCB", "Biometric authentication onAuthenticationHelp " + helpCode + "_" + helpString);

		// Help messages are advisory and never reset the prompt.
		callbackTarget.onAuthError(helpString.toString(), false);
	}

	/**
	 * This method is called when a biometric is recognized.
	 *
	 * @param result An object containing authentication-related data
	 */
	@Override
	public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result)
	{
		AppLog.logInfo("BioMgrCB", "Biometric authentication succeeded");
		try
		{
			String username = null;
			String pwd = null;

			switch (mode)
			{
				case READ:
				{
					username = manager.getUserId();
					pwd = manager.getPassword();
					break;
				}

				case WRITE:
				{
					username = userId;
					pwd = password;
					break;
				}
			}

			if ((username != null) && (pwd != null))
			{
				if (callbackTarget.onAuthSuccess(username, pwd))
				{
					return;
				}
			}

			// Reached when both values are null or the listener rejects them.
			callbackTarget.onCredentialsFailure();
		}
		catch (Exception e)
		{
			// A decrypt failure is treated like rejected credentials.
			AppLog.logErrorWithError("BioMgrCB", "Biometric authentication failed to retrieve customer credentials, resetting", e);
			callbackTarget.onCredentialsFailure();
		}
	}
}
