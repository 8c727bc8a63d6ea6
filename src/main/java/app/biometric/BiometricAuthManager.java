package app.biometric;

import android.app.Activity;
import android.os.Build;
import app.base.AppLog;
import app.base.BaseApplication;
import app.login.ui.BaseLoginActivity;
import app.login.ui.BiometricAuthActivity;

/**
 * Abstract root for Biometric authentication operations
 */
public abstract class BiometricAuthManager
{
	/** reference to application levels */
	protected BaseApplication application;

	/** should we show the activate-prompt (default: true) */
	protected boolean dialogActivate = true;

	/** should we show the enroll-prompt (default: true) */
	protected boolean dialogEnroll = true;

	/** is biometric authentication enabled */
	protected boolean enabled = false;

	/** is login by biometric authentication enabled */
	protected boolean loginEnabled = false;

	/** helper for stored credentials */
	protected CredentialStore credentialStore;

	/**
	 * Initialise biometric authentication
	 *
	 * @param application Reference to the Applications level settings.
	 */
	BiometricAuthManager(BaseApplication application)
	{
		this.application = application;

		// Requires API 23 or later and the app setting; otherwise biometrics stay disabled for the
		// lifetime of this manager.
		enabled = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
				(application.getBooleanSetting(BaseApplication.PropertyKey.BIOMETRICAUTH_ENABLE, false));

		try
		{
			credentialStore = new CredentialStore();
		}
		catch (BiometricAuthenticationException e)
		{
			// A failing credential store disables biometrics instead of failing construction.
			AppLog.logErrorWithError("BioAuthMngr", e.getMessage(), e);
			enabled = false;
		}

		// Stored prefs are read only when enabled, so a disabled manager keeps the defaults:
		// prompts shown, login off.
		if (enabled)
		{
			dialogActivate = application.getBooleanPref(
					BaseApplication.PropertyKey.BIOMETRICAUTH_ENABLE_DIALOG_ACTIVATE, true);
			dialogEnroll = application.getBooleanPref(BaseApplication.PropertyKey.BIOMETRICAUTH_ENABLE_DIALOG_ENROLL,
					true);
			loginEnabled = application.getBooleanPref(BaseApplication.PropertyKey.BIOMETRICAUTH_LOGIN_ENABLE, false);
		}
	}

	/**
	 * Request permission for initiating biometric authentication.
	 *
	 * @param activity looking for permission
	 */
	public abstract void requestPermission(Activity activity);

	/**
	 * Store customer credentials after a successful authentication
	 *
	 * @param userId customer user supplied id
	 * @param password customer supplied password
	 * @throws BiometricAuthenticationException error storing the customer credentials
	 */
	public void storeCredentials(String userId, String password) throws BiometricAuthenticationException
	{
		try
		{
			AppLog.logDebug("BioAuthMngr", "storeCustomerCredentials");
			// The encrypted form is what goes into the prefs.
			String secured = credentialStore.encryptValue("bioauth_key", userId);
			application.setStringPref(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_USERID, secured);

			secured = credentialStore.encryptValue("bioauth_key", password);
			application.setStringPref(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_PWD, secured);
		}
		catch (BiometricAuthenticationException e)
		{
			AppLog.logErrorWithError("BioAuthMngr", "storeCustomerCredentials BiometricAuthenticationException", e);
			// Clearing here drops any user id already written, so prefs never hold only one of the
			// pair.
			clearCredentials();
			throw e;
		}
		catch (Exception e)
		{
			AppLog.logErrorWithError("BioAuthMngr", "storeCustomerCredentials Exception", e);
			// Other exceptions are wrapped without clearing, so a partially written pair can
			// remain in this path.
			throw new BiometricAuthenticationException(e);
		}
	}

	/**
	 * Set the state of the biometric login ability
	 *
	 * @param allowed <b>true</b>, biometric login allowed<br> <b>false</b>, biometric login prohibited
	 */
	public void setLoginEnabled(boolean allowed)
	{
		loginEnabled = allowed;
		application.setBooleanPref(BaseApplication.PropertyKey.BIOMETRICAUTH_LOGIN_ENABLE, loginEnabled);
	}

	/**
	 * Is biometric authentication enabled
	 *
	 * @return <b>true</b>, biometric authentication is intended to be used on the device<br><b>false</b>, biometric
	 * authentication should not be used.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Start and manage the biometric authentication dialog
	 *
	 * @param loginActivity the login ui
	 * @return <b>true</b> the prompt has been launched, <br> <b>false</b> the prompt was not launched.
	 */
	abstract public <T extends BaseLoginActivity & AuthResultListener> boolean authenticate(T loginActivity);

	/**
	 * Perform an authentication and if successful, store the supplied credentials
	 *
	 * @param activity presenting the prompts
	 * @param customerId customer supplied id
	 * @param password customer password
	 * @return <b>true</b> the prompt has been launched, <br> <b>false</b> the prompt was not launched.
	 */
	abstract public boolean authenticateAndStore(BiometricAuthActivity activity, String customerId, String password);

	/**
	 * Respond to a permission request result.
	 *
	 * @param permissions requested
	 * @param grantResults results
	 * @return <b>true</b>, permission was granted <br> <b>false</b> permission was denied
	 */
	public abstract boolean onPermissionResult(String[] permissions, int[] grantResults);

	/**
	 * Should we show the activate-prompt setter
	 *
	 * @param show <b>true</b>, prompt should be displayed
	 */
	public void setDialogActivate(boolean show)
	{
		dialogActivate = show;
		application.setBooleanPref(BaseApplication.PropertyKey.BIOMETRICAUTH_ENABLE_DIALOG_ACTIVATE, dialogActivate);
	}

	/**
	 * Is login by biometric authentication enabled
	 *
	 * @return <b>true</b>, biometric login is allowed <br> <b>false</b> the login panel should be shown.
	 */
	public boolean isLoginEnabled()
	{
		return loginEnabled;
	}

	/**
	 * Should we show the enroll-prompt
	 *
	 * @param show <b>true</b>, prompt should be displayed
	 */
	public void setDialogEnroll(boolean show)
	{
		dialogEnroll = show;
		application.setBooleanPref(BaseApplication.PropertyKey.BIOMETRICAUTH_ENABLE_DIALOG_ENROLL, dialogEnroll);
	}

	/**
	 * Should we show the activate-prompt getter
	 *
	 * @return <b>true</b>, prompt should be displayed
	 */
	public boolean isDialogActivate()
	{
		return dialogActivate;
	}

	/**
	 * Mark the biometric authentication as enrolled or not
	 *
	 * @param enrolled is Enrolled
	 */
	public abstract void setEnrolled(boolean enrolled);

	/**
	 * Should we show the enroll-prompt getter
	 *
	 * @return <b>true</b>, prompt should be displayed
	 */
	public boolean isDialogEnroll()
	{
		return dialogEnroll;
	}

	/**
	 * Get the stored customer password
	 *
	 * @return customer supplied password
	 * @throws BiometricAuthenticationException error loading the password
	 */
	protected String getPassword() throws BiometricAuthenticationException
	{
		return readStoredValue(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_PWD);
	}

	/**
	 * Load an app property ("pref") and decrypt with a shared key
	 * 
	 * @param key of data to read
	 * 
	 * @return secured data or <b>null</b>, no data could be extracted
	 * 
	 * @throws BiometricAuthenticationException error loading the credential
	 */
	private String readStoredValue(BaseApplication.PropertyKey key) throws BiometricAuthenticationException
	{
		// A missing pref yields null without touching the credential store.
		String val = application.getStringPref(key, null);

		if (val == null)
			return null;

		return credentialStore.decryptValue("bioauth_key", val);
	}

	/**
	 * Process of setting the device capability cache value
	 *
	 * @param hasHardwareFeature flag to set the hardware feature capability
	 */
	public abstract void setHardwareFeature(boolean hasHardwareFeature);

	/**
	 * Get the stored customer id
	 *
	 * @return customer supplied id
	 * @throws BiometricAuthenticationException error loading the id
	 */
	protected String getUserId() throws BiometricAuthenticationException
	{
		return readStoredValue(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_USERID);
	}

	/**
	 * Process of checking if biometric credentials are set on the device
	 *
	 * @return <b>true</b> if the user has registered credentials on the device
	 */
	public abstract boolean isEnrolled();

	/**
	 * Process of checking if the biometric permission has been granted to this application
	 *
	 * @return <b>true</b> if the biometric permission has been granted to this application.
	 */
	public abstract boolean hasPermission();

	/**
	 * Does the device support biometric authentication.
	 *
	 * @return <b>true</b> if the biometric hardware feature is present on the device
	 */
	public abstract boolean isHardwareAvailable();

	/**
	 * Process of checking if the device is registered with a passcode
	 *
	 * @return <b>true</b> if a passcode is registered
	 */
	public abstract boolean isKeyguardSecure();

	/**
	 * Clears stored user-id and password
	 */
	public void clearCredentials()
	{
		application.setStringPref(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_USERID, null);
		application.setStringPref(BaseApplication.PropertyKey.BIOMETRICAUTH_KEY_PWD, null);

		// Clearing also resets both prompts to show again and disables login, restoring first-run
		// state.
		setDialogActivate(true);
		setDialogEnroll(true);
		setLoginEnabled(false);

		// Removing the alias drops the cached entry; the next read or write creates a new one.
		credentialStore.removeEntry("bioauth_key");
	}

}
