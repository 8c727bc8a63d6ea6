/*
 * Runs the platform BiometricPrompt on API 28 and later for the shared manager base. authenticate
 * reads the stored credentials through a BiometricPromptCallback in read mode and reports straight
 * to the activity. authenticateAndStore instead routes prompt results, the cancellation signal and
 * the negative button into one CancelableAuthCallback, so the supplied id and password are stored
 * on success. Hardware and enrolment flags are cached when the object is built, and the prompt
 * callback lowers them on hardware or no-biometrics errors.
 */
package app.biometric;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.login.ui.BaseLoginActivity;
import app.login.ui.BiometricAuthActivity;
import app.permission.PermissionHelper;

/**
 * Handler for 'API28+ Biometric Prompt' authentication with support for store of customer credentials and forced
 * termination on cancel
 */
@TargetApi(Build.VERSION_CODES.P)
public class BiometricPromptManager extends BiometricAuthManager
{

	/** Device has fingerprint hardware feature */
	private boolean hardwareFeature = application.getPackageManager().hasSystemFeature(
			PackageManager.FEATURE_FINGERPRINT);

	/** User has enrolled biometrics */
	private boolean enrolled = hardwareFeature && application.getSystemService(FingerprintManager.class).hasEnrolledFingerprints();


	/**
	 * {@inheritDoc}
	 */
	BiometricPromptManager(BaseApplication application)
	{
		// super runs before the field initialisers above, so they already see the application it
		// stores; enrolled short-circuits to false without touching FingerprintManager when the
		// hardware feature is absent.
		super(application);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestPermission(Activity activity)
	{
		// Asks for USE_BIOMETRIC with request code 1; onPermissionResult matches on the permission
		// name only.
		PermissionHelper.requestPermission(activity, Manifest.permission.USE_BIOMETRIC, 1);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T extends BaseLoginActivity & AuthResultListener> boolean authenticate(T activity)
	{
		// enabled is false when the setting is off, the SDK is below M, or the credential store
		// could not be built, and then no prompt is shown.
		if (!enabled)
			return false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			return false;

		CancellationSignal cancellationSignal = new CancellationSignal();
		// Read mode: on success the callback decrypts the stored id and password and passes them
		// to the activity's onAuthSuccess, or calls onCredentialsFailure when either is missing.
		BiometricPromptCallback callback = new BiometricPromptCallback(this, activity);

		// The negative button here only logs, so the activity gets no cancellation call from it.
		BiometricPrompt prompt = new BiometricPrompt.Builder(activity).
				setTitle(activity.getString(R.string.bioauth_alerttitle)).
				setNegativeButton(activity.getString(R.string.btn_cancel),
						activity.getMainExecutor(), new PromptCancelListener(this)).
				build();

		// Prompt results and the button listener run on the activity's main executor.
		prompt.authenticate(cancellationSignal, activity.getMainExecutor(), callback);

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean authenticateAndStore(BiometricAuthActivity activity, String customerId, String password)
	{
		AppLog.logInfo("BioAuthMngr", "authenticateAndStoreCredentials " + enabled + " " + (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.P));

		if (!enabled)
			return false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
			return false;

		// This one object receives prompt results, the signal's onCancel and the negative button's
		// onCancelled, and each of these disables biometric login before switching the activity
		// on.
		CancelableAuthCallback closingCallback = new CancelableAuthCallback(this, activity);

		CancellationSignal cancellationSignal = new CancellationSignal();
		cancellationSignal.setOnCancelListener(closingCallback);

		// Write mode: on success the callback passes customerId and password to onAuthSuccess,
		// which encrypts and stores them and enables login, or clears them if storing fails.
		BiometricPromptCallback callback = new BiometricPromptCallback(this, closingCallback, customerId, password);

		BiometricPrompt prompt = new BiometricPrompt.Builder(activity).
				setTitle(activity.getString(R.string.bioauth_alerttitle)).
				setNegativeButton(activity.getString(R.string.btn_cancel),
						activity.getMainExecutor(), new PromptCancelAndStopListener(this, closingCallback)).
				build();

		prompt.authenticate(cancellationSignal, activity.getMainExecutor(), callback);

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPermissionResult(String[] permissions, int[] grantResults)
	{
		// grantResults is indexed in step with permissions, so it must be at least as long; an
		// empty array or a request without USE_BIOMETRIC returns false.
		for (int i = 0; i < permissions.length; i++)
		{
			if (permissions[i].equals(Manifest.permission.USE_BIOMETRIC))
			{
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEnrolled(boolean isEnrolled)
	{
		// The prompt callback sets this to false on BIOMETRIC_ERROR_NO_BIOMETRICS; the system is
		// not asked again afterwards.
		enrolled = isEnrolled;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHardwareFeature(boolean hasHardwareFeature)
	{
		// Lowered on HW_UNAVAILABLE or HW_NOT_PRESENT errors, after which isHardwareAvailable
		// stays false for this instance.
		hardwareFeature = hasHardwareFeature;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnrolled()
	{
		// Cached value, first taken from hasEnrolledFingerprints when the object was built.
		return enrolled;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasPermission()
	{
		return PermissionHelper.hasPermission(Manifest.permission.USE_BIOMETRIC);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isHardwareAvailable()
	{
		// Needs both the enabled setting and the cached hardware flag.
		return enabled && hardwareFeature;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isKeyguardSecure()
	{
		// True only when the device has a secure lock screen such as a PIN, pattern or password.
		KeyguardManager keyguardManager = application.getSystemService(KeyguardManager.class);
		return keyguardManager.isKeyguardSecure();
	}
}
