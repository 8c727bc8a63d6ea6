/*
 * Runs fingerprint authentication through FingerprintManager on API 23 to 27, showing a layout
 * dialog while the sensor listens. authenticate pairs the dialog with a FingerprintCallback in
 * read mode that reports to the activity. authenticateAndStore routes results to a
 * DialogCancelCallback in write mode, so the supplied credentials are stored on success. In both
 * flows the dialog and the sensor share one CancellationSignal, so closing the dialog stops the
 * sensor and a finished authentication closes the dialog. Enrolment and hardware state are queried
 * from the system service on each call instead of being cached.
 */
package app.biometric;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.login.ui.BaseLoginActivity;
import app.login.ui.BiometricAuthActivity;
import app.permission.PermissionHelper;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

/** Service handler for API23-27 finger print hardware and support software */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthManager extends BiometricAuthManager
    {

	/** Creates the fingerprint handler, enabled by the biometric authentication setting */
	FingerprintAuthManager(BaseApplication application)
	    {
		// The enabled flag and the prompt preferences come from the base constructor; this class
		// adds no state of its own.
		super(application);
	    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void requestPermission(Activity activity)
		{
		// Request code 1 is passed; onPermissionResult matches on the permission name only.
		PermissionHelper.requestPermission(activity,
				Manifest.permission.USE_FINGERPRINT, 1);
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public <T extends BaseLoginActivity & AuthResultListener> boolean authenticate(T loginActivity)
	    {

		// Returns false without building a dialog when the setting is off or the credential store
		// could not be built.
		if (!enabled)
		    return false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		    return false;

		CancellationSignal cancellationSignal = new CancellationSignal();

		// The dialog is shown later by ShowDialogTask, after the sensor has already started
		// listening.
		AlertDialog dialog = DialogHelper.showLayoutDialog(loginActivity, R.string.bioauth_alerttitle,
				R.layout.fingerprint_dialog_content, false);

		// The callback is also the dismiss listener: when the dialog is closed by something other
		// than the callback itself, it cancels the signal and so stops the sensor.
		FingerprintCallback<T> callback = new FingerprintCallback<>(dialog, cancellationSignal, loginActivity);
		dialog.setOnDismissListener(callback);

		FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);
		// No crypto object is passed, so the result shows only that an enrolled finger matched;
		// the flags argument is 0.
		fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);

		// Posted through runOnUiThread so that the show happens on the UI thread.
		loginActivity.runOnUiThread(new ShowDialogTask(this, dialog));

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean authenticateAndStore(BiometricAuthActivity activity, String customerId, String password)
	    {
		AppLog.logInfo("BioAuthMngr", "authenticateAndStoreCredentials " + enabled + " " + (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.M));

		if (!enabled)
		    return false;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		    return false;

		CancellationSignal cancellationSignal = new CancellationSignal();

		AlertDialog dialog = DialogHelper.showLayoutDialog(activity, R.string.bioauth_alerttitle,
				R.layout.fingerprint_dialog_content, false);

		// One object is both the result target and the dialog listener; closing or cancelling the
		// dialog cancels the shared signal.
		DialogCancelCallback callback =
				new DialogCancelCallback(this, activity, cancellationSignal);

		// Write mode: on success customerId and password go to onAuthSuccess, which encrypts and
		// stores them and enables login, or clears them if storing fails.
		FingerprintCallback fingerprintCallback = new FingerprintCallback(dialog, cancellationSignal, callback, customerId, password);
		// Here the DialogCancelCallback, not the FingerprintCallback, listens for dismiss;
		// cancelIfActive skips a signal that is already cancelled, so repeated dismiss and cancel
		// events each cancel at most once.
		dialog.setOnDismissListener(callback);
		dialog.setOnCancelListener(callback);

		FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);
		fingerprintManager.authenticate(null, cancellationSignal, 0, fingerprintCallback, null);

		activity.runOnUiThread(new ShowDialogStoreTask(this, dialog));

	    return true;
	    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onPermissionResult(String[] permissions, int[] grantResults)
		{
		// grantResults is read at the same index as permissions; an empty array or a request
		// without USE_FINGERPRINT returns false.
		for ( int i = 0; i < permissions.length; i++ )
		    {
			if (permissions[i].equals(Manifest.permission.USE_FINGERPRINT) )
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
	public void setEnrolled(boolean enrolled)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setHardwareFeature(boolean hasHardwareFeature)
	{
		// not used for the fingerprint API
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnrolled()
    {
        // Any Throwable from the query is logged and reported as not enrolled.
        try
            {
            FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);

            // A null service means the fingerprint system service is not available, so the device
            // counts as not enrolled.
            if(fingerprintManager == null)
                {
                return false;
                }

            return fingerprintManager.hasEnrolledFingerprints();
            }
        catch (Throwable e)
            {
            Log.w("FingerprintAuthManager", "hasEnrolled() query failed", e);
            }

        return false;
	    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasPermission()
    {
        return PermissionHelper.hasPermission(Manifest.permission.USE_FINGERPRINT);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isHardwareAvailable()
    {
        // When biometrics are disabled, this returns false before the service is touched.
        if(!enabled)
            {
            return false;
            }

        try
            {
            FingerprintManager fingerprintManager = application.getSystemService(FingerprintManager.class);

            if(fingerprintManager == null)
                {
                return false;
                }

            // Asks the service on every call whether sensor hardware is detected; any Throwable
            // falls through to false.
            return fingerprintManager.isHardwareDetected();
            }
        catch (Throwable e)
            {
            Log.w("FingerprintAuthManager", "isDeviceCapable() query failed", e);
            }

        return false;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isKeyguardSecure()
	{
		// True only when the device has a secure lock screen such as a PIN, pattern or password.
		KeyguardManager keyguardManager =  application.getSystemService(KeyguardManager.class);
		return keyguardManager.isKeyguardSecure();
	}

}
