package app.biometric;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;

/**
 * Callback handler for 'Biometric (fingerprint) authentication supporting dialog dismiss read of customer credentials,
 * supporting store of customer supplied customer-id and password on successful finger print press.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintCallback<T extends AuthResultListener> extends FingerprintManager.AuthenticationCallback implements
		DialogInterface.OnDismissListener
	{

	/** Dialog that triggered the authentication prompt */
	private final AlertDialog dialog;

	/** callback */
	private final T callbackTarget;

	/** indication that the dialog has been explicitly closed */
	private boolean dismissed;

	/** type of key getter within the Authentication Result */
	private final AccessType mode;

	/** Cancel signal */
	private final CancellationSignal cancelSignal;

	/** text customer name to store in case of a successful authentication */
	private String userId;

	/** text password to store in case of a successful authentication */
	private String password;

	/**
	 * Creates a new FingerprintCallback instance. The fingerprint is presented to authenticate access to previously
	 * authenticated customer details
	 * 
	 * @param dialog reference to the CustomDialog ui element
	 * @param cancellationSignal cancellation signal between the dialog and sensor hardware 
	 * @param callback handler for biometric authentication callbacks
	 */
	public FingerprintCallback(AlertDialog dialog, CancellationSignal cancellationSignal, T callback)
		{
		this(dialog, cancellationSignal, callback, AccessType.READ);

		// Credentials stay null in read mode; they come from the session on success.
		userId = null;
		password = null;
		}

	/**
	 * Creates a new FingerprintCallback instance.
	 * 
	 * @param dialog reference to the CustomDialog ui element
	 * @param cancellationSignal cancellation signal between the dialog and sensor hardware
	 * @param callback handler for biometric authentication callbacks
	 * @param type kind of fingerprint authentication to be supported
	 */
	private FingerprintCallback(AlertDialog dialog, CancellationSignal cancellationSignal,
                                T callback, AccessType type)
		{
		this.dialog = dialog;
		cancelSignal = cancellationSignal;
		callbackTarget = callback;
		dismissed = false;
		mode = type;
		}

	/**
	 * Creates a new FingerprintCallback instance, and stores customer credentials on successful authentication.
	 * 
	 * @param dialog reference to the CustomDialog ui element
	 * @param cancellationSignal cancellation signal between the dialog and sensor hardware
	 * @param callback handler for biometric authentication callbacks
	 * @param customerId customer supplied id
	 * @param password customer password
	 */
	public FingerprintCallback(AlertDialog dialog, CancellationSignal cancellationSignal, T callback,
							   String customerId, String password)
		{
		this(dialog, cancellationSignal, callback, AccessType.WRITE);
		this.userId = customerId;
		this.password = password;
		}

	/**
	 * Authentication error
	 * 
	 * @param errMsgId id of error message
	 * @param errString error message
	 */
	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString)
		{
		AppLog.logInfo("FingMgrCB", "Biometric authentication onAuthenticationError " + errMsgId +
				"_" + errString);

		// A cancel, including the one this class triggers on dismiss, is reported only as
		// cancelled.
		if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED)
		    {
			callbackTarget.onCancelled();
		    }
		else
		    {
			// Stops the sensor before closing the dialog so no further callbacks arrive.
			if ( !cancelSignal.isCanceled() )
			    {
				cancelSignal.cancel();
			    }

			if ( dialog.isShowing() )
			    {
				// Marked before dismissing so onDismiss does not cancel the signal again.
				dismissed = true;
				dialog.dismiss();

				// The error is reported only while the dialog was still visible, so a closed
				// dialog yields no message.
				callbackTarget.onAuthError(errString.toString(), true);
			    }
		    }
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthenticationFailed()
		{
		AppLog.logInfo("FingMgrCB", "Biometric authentication onAuthenticationFailed");

		// note: a failed fingerprint print will be retried. Resource file should prompt the user to "try again"
		callbackTarget.onAuthError(
				BaseApplication.getInstance().getString(R.string.bioauth_buttonAuthenticateRetry),
				false);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthenticationHelp(int errHelpId, CharSequence helpString)
		{
		AppLog.logInfo("FingMgrCB", "Biometric authentication onAuthenticationHelp " + errHelpId +
				"_" + helpString);

		callbackTarget.onAuthError(helpString.toString(), false);
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
		{
		AppLog.logInfo("FingMgrCB", "Biometric authentication succeeded");

		// Set before dismiss so the dismiss listener does not treat this as a user cancel.
		dismissed = true;
		dialog.dismiss();

		if ( !cancelSignal.isCanceled() )
			{
			cancelSignal.cancel();
			}

		try
			{
			String username = null;
			String pwd = null;

			switch ( mode )
				{
				case READ:
					{
					// Read mode uses the application session manager, not the one that started the
					// prompt.
					BiometricAuthManager manager = BaseApplication.getInstance().getBiometricAuthManager();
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

			// Both values must be non-null; otherwise, or if the listener rejects them, the
			// credentials are reported as failed.
			if ( (username == null) || (pwd == null) || !callbackTarget.onAuthSuccess(username, pwd) )
				{
				callbackTarget.onCredentialsFailure();
				}
			}
		catch (Exception e)
			{
			AppLog.logErrorWithError("FingMgrCB", "Biometric authentication failed to retrieve customer " +
					"credentials, resetting", e);

			callbackTarget.onCredentialsFailure();
			}
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDismiss(DialogInterface dialogInterface)
		{
		// Only a dismissal not caused by this callback cancels the sensor.
		if ( !dismissed )
		    {
			if (!cancelSignal.isCanceled())
			    {
				cancelSignal.cancel();
			    }
		    }
		}
	}
