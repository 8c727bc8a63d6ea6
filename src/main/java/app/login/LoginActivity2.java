/*
 * Abstract login screen: subclasses supply view ids, layouts and the classes of the following
 * activities, while this class reads and validates the form and hands the credentials to the
 * application's LoginManager through startFirstStep. Results come back through the LoginCallback
 * methods, and each one wraps its work in a Runnable task posted with runOnUiThread, so dialogs
 * and activity changes run on the UI thread whichever thread calls back. usernameField and
 * passwordField are cached in onStart, and clearFields, updateLoginButtonState and onResume read
 * that cache, so they rely on onStart having run first. A single LoginTextWatcher is shared by
 * both fields.
 */
package app.login;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import app.base.AppLog;
import app.base.BaseApplication;
import app.biometric.BiometricAuthManager;
import app.device.util.FontApplier;
import app.device.util.KeyboardUtils;
import app.device.util.LocaleUtils;
import app.http.HttpClient;
import app.login.model.LoginResponse;
import app.login.model2.LoginError;
import app.login.model2.TimedResponse;
import app.login.ui.BaseLoginActivity;
import app.resources.StringIds;
import com.app.mobile.base.R;
import app.resources.ViewIds;
import app.session.LoginHost;
import app.session.login.LoginManager;
import app.url.PlaceholderReplacer;

import com.torrirex.gbs.androidbase.gui.DialogHelper;
import com.torrirex.gbs.androidbase.gui.LoginButton;

public abstract class LoginActivity2 extends BaseLoginActivity implements LoginCallback {
	
	/**
	 * Cached in onStart and null until then, so methods that read it directly must not run before
	 * onStart.
	 */
	private EditText usernameField = null;
	private EditText passwordField = null;
	/**
	 * Created with the activity and kept for its whole life, so onStart can remove and re-add the
	 * very same instance.
	 */
	private final LoginTextWatcher watcher = new LoginTextWatcher(this);
	
	/*
	 * Ids and classes supplied by subclasses
	 */
	protected abstract int getUsernameFieldId();

	protected abstract int getPasswordFieldId();
	
	public abstract int getRememberCheckboxId();
	
	public abstract int getStreamingCheckboxId();
	
	public int getForcedLayoutViewId() {
		return 0;
	}

	protected abstract Class<?> getNextActivityClass();
	
	protected abstract Class<?> getSecondLevelLoginActivityClass();
	
	protected abstract int getLanguageSwitchViewId();
	
	protected abstract int getLoginButtonId();
	
	protected abstract int getContentLayoutId();
	
	/*
	 * String resources for login errors and dialog titles
	 */
	public int getPinErrorId() {
		return StringIds.loginpage_error_pin;
	}
	
	public int getOtpErrorId() {
		return StringIds.loginpage_error_otp;
	}
	
	/**
	 * These error string ids can be overridden to substitute other texts; LoginFailureTask reads
	 * the host-down, no-connection and generic ones.
	 */
	protected int getHostDownErrorId() {
		return StringIds.conn_error_hostdown;
	}
	
	protected int getNoConnectionErrorId() {
		return StringIds.error_noconnection;
	}
	
	protected int getGenericErrorId() {
		return StringIds.error_login_generic;
	}
	
	protected int getNotificationTitleId() {
		return StringIds.title_notification;
	}
	
	public int getErrorTitleId() {
		return StringIds.title_error;
	}

	/**
	 * Takes a View so it can act as a click handler, and passes this activity to the biometric
	 * manager's authenticate.
	 */
	public void onStartBioAuth(View v) {
		BaseApplication.getInstance().getBiometricAuthManager().authenticate(this);
	}
	
	/*
	 * Fields retrieval
	 */
	@Override
	public EditText getUsernameField() {
		
		// Looks the view up on every call instead of using the cached field, so it also works
		// before onStart fills the cache.
		return this.findViewById(getUsernameFieldId());
	}
	
	@Override
	public EditText getPasswordField() {
		return this.findViewById(getPasswordFieldId());
	}

	public boolean isStreamingChecked() {
		// The subclass id must name a CheckBox in the current layout; both the cast and isChecked
		// rely on it being present.
		return ((CheckBox) this.findViewById(getStreamingCheckboxId())).isChecked();
	}
	
	public boolean isRememberUsernameChecked() {
		return ((CheckBox) this.findViewById(getRememberCheckboxId())).isChecked();
	}

	public void openExternalUrl(Uri externalUrl) {
		Log.i("LoginActivity", "openExternalURL");
		// OpenExternalUrlTask runs on the UI thread: it dismisses progress, starts the next
		// activity class with the Uri as an extra and finishes this activity.
		runOnUiThread(new OpenExternalUrlTask(this, this, externalUrl));
	}

	/*
	 * Callback
	 */
	@Override
	public void onLoginFinished(LoginResponse loginData, boolean usingBioAuth) {

		// After a biometric login the stored biometric credentials are cleared before any result
		// is shown, whatever the response holds.
		if (usingBioAuth) {
			BaseApplication.getInstance().getBiometricAuthManager().clearCredentials();
		}

		// This activity is passed both as the task's activity and as the owner of the dialog it
		// shows.
		runOnUiThread(new LoginSuccessTask(this, loginData, this, usingBioAuth));
	}

    /**
     * Reads the fields cached in onStart, so onStart must have run before this is called.
     */
    void clearFields() {
		usernameField.setText(null);
		passwordField.setText(null);
		passwordField.clearFocus();
	}
    
	/**
	 * Picks the button listener for the dialog shown by LoginSuccessTask: an external-login
	 * redirect when the response asks for one, otherwise the first menu item whose key matches the
	 * error code, otherwise this activity itself.
	 */
	DialogInterface.OnClickListener buildDialogListener(LoginResponse loginData) {
		
		String errorCode    = loginData.getErrorCode();
		String token        = loginData.getToken();
		
		if (loginData.externalLoginRequired) {
			
			PlaceholderReplacer urlHelper = new PlaceholderReplacer(this, "TradingHelper");
			
			// Placeholders in the server's redirectUrl are resolved first; the token and login
			// params are then appended as query parameters.
			String resolvedUrl = urlHelper.replacePlaceholders(loginData.redirectUrl);
			
			// A null or empty token is still appended, as an empty value, because getToken turns
			// both into an empty string.
			Uri externalUri = Uri.parse(resolvedUrl).buildUpon()
					.appendQueryParameter("token", token)
					.appendQueryParameter("APPOPTIONS", ((LoginHost )BaseApplication.getInstance()).getLoginManager().getLoginParams())
					.build();

			return new ExternalUrlClickListener(this, externalUri);
		}

		// The menu may be absent; a null menu goes straight to the fallback.
		LoginMenu menu = ((LoginHost) BaseApplication.getInstance()).getLoginMenu();
		
		if (menu != null) {
			
			// The URL helper is initialised on every dialog build, before the menu items are read.
			menu.initUrlHelper(this, "TradingHelper");

			// getErrorCode gives null for an empty code and equalsIgnoreCase(null) is false, so a
			// response with no error code matches no item.
			for (LoginMenu.MenuItem2 item : menu.getMenuItems()) {

				// A provider link is used only when its key matches the error code and the
				// token is not empty; the first match wins.
				if (item.getKey().equalsIgnoreCase(errorCode) && token.length() > 0) {
					
					// buildUpon extends the item's Uri rather than replacing it, so any query
					// parameters it already has stay ahead of token and APPOPTIONS.
					Uri uri = item.getUri().buildUpon()
							.appendQueryParameter("token", token)
							.appendQueryParameter("APPOPTIONS", ((LoginHost )BaseApplication.getInstance()).getLoginManager().getLoginParams())
							.build();
					
					return new ProviderLinkClickListener(this, uri);
				}
			}
		}

		// No provider link matched: the activity handles the click itself
		return this;
	}

	@Override
	public void onSessionData(LoginError loginError) {
		
		AppLog.logInfo("LoginActivity", "loginFailed: " + loginError);
		// LoginFailureTask dismisses progress and maps the error to a message; LOGIN_NOERROR shows
		// nothing.
		runOnUiThread(new LoginFailureTask(this, loginError, this));
	}

	@Override
	public void onVersionData(TimedResponse declaration) {

		AppLog.logInfo("LoginActivity", "Opening Tila Declaration page...");
		// OpenDeclarationTask starts the next activity with the declaration's label and finishes
		// this one.
		runOnUiThread(new OpenDeclarationTask(this, this, declaration));
	}

	@Override
	public void onCredentials(String userId, String password) {
		
		AppLog.logInfo("LoginActivity", "loginExecuted");
		// The received credentials are not handed to the task; it only starts the next activity
		// class and finishes this screen.
		runOnUiThread(new StartNextActivityTask(this, this));
	}

	/**
	 * Validates the form and starts the first login step; the loginResult check returns before the
	 * button is touched, while each later failure re-enables the button before returning.
	 */
	@Override
	protected void login(boolean usingBioAuth) {

		AppLog.logDebug("LoginActivity", "Logging in...");

		// The keyboard is hidden first, even when validation then stops the login.
		KeyboardUtils.hideKeyboardFromActivity(this);
		
		// Nothing is sent while loginResult is still null.
		if (!isFormDataSet()) {
			AppLog.logWarning("LoginActivity", "LoginFormData not set");
			return;
		}
		
		Button loginButton = this.getLoginButton2();
		// Disabled before validation so a second tap cannot start another login; a started login
		// keeps it disabled until LoginSuccessTask enables it again.
		loginButton.setEnabled(false);
		
		final EditText usernameEditText = getUsernameField();
		final EditText passwordEditText = getPasswordField();
		
		String username = usernameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		
		// An empty username shows the user name error and an empty password the password error,
		// checked in that order.
		if (username.isEmpty()) {
			DialogHelper.showMessage(this, getErrorTitleId(), R.string.loginpage_error_nousername);
			loginButton.setEnabled(true);
			return;
		}
		
		if (password.isEmpty()) {
			DialogHelper.showMessage(this, getErrorTitleId(), R.string.loginpage_error_nopassword);
			loginButton.setEnabled(true);
			return;
		}


		// Only a checked box saves the name here; an unchecked box leaves any saved name alone,
		// since clearing it is onSaveUsername's job.
		if (isRememberUsernameChecked()) {
			rememberUsername(true);
		}

		// Read with a null default, so a language that was never set reaches the login manager as
		// null.
		String selectedLanguage = BaseApplication.getInstance().getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null);
		
		LoginHost host = BaseApplication.getInstance();
		
		LoginManager manager = host.getLoginManager();
		
		// The progress dialog shown here is dismissed by each result task that runs afterwards.
		showProgressDialog();

		manager.startFirstStep(host, this, username, password, selectedLanguage, usingBioAuth);
	}
	
	public void openSecondLevelLogin(String username, String password) {
		Intent next = new Intent(this, this.getSecondLevelLoginActivityClass());
		next.putExtra("userId", username);
		next.putExtra("password", password);
		next.putExtra("copyRightYear", loginResult.copyrightYear);
		
		startActivity(next);
		finish();
	}

	/**
	 * true stores the current username text; false stores null, which onResume reads as no
	 * remembered name and then unchecks the box.
	 */
	public void rememberUsername (boolean remember) {

		String username = getUsernameField().getText().toString();
		if (!remember) {
			
			username = null;
		}

		BaseApplication.getInstance().setStringPref(BaseApplication.PropertyKey.CURRENT_USERNAME, username);
	}
	
	private boolean isFormDataSet() {
		return loginResult != null;
	}

	public void setStreamingChecked (boolean checked) {
		((CheckBox) this.findViewById(getStreamingCheckboxId())).setChecked(checked);
	}

	public void setRememberChecked (boolean checked) {
		((CheckBox) this.findViewById(getRememberCheckboxId())).setChecked(checked);
	}

	@Override
	protected void setFormEnabled(boolean enabled) {
		
		super.setFormEnabled(enabled);
			
        // The streaming checkbox follows the form state, alongside whatever the base class enables
        // or disables.
        View streamingCheckbox = this.findViewById(getStreamingCheckboxId());
        streamingCheckbox.setEnabled(enabled);
        
        // A disabled form keeps its button disabled; only enabling checks the fields.
        if (enabled) updateLoginButtonState();
	}

	@Override
	protected LoginButton getLoginButton2() {
		return this.findViewById(getLoginButtonId());
	}
	
	@Override
	protected void initLoginDataProvider() {
		setLoginDataProvider(((LoginHost) BaseApplication.getInstance()).getLoginManager());
	}
	
    /**
     * An UPDATE-type button is always enabled; otherwise both fields need at least one character,
     * so username a with an empty password gives a disabled button. It reads the cached fields, so
     * onStart must have run.
     */
    public void updateLoginButtonState() {

		boolean enabled = true;
		LoginButton button = getLoginButton2();

		if (button.getType() == LoginButton.LoginButtonType.UPDATE) {

			button.setEnabled(true);
			return;
		}
		
		if (usernameField.length() <= 0 || passwordField.length() <= 0) {
			
			enabled = false;
		}
		
		button.setEnabled(enabled);
	}
		
    /**
     * Runs from onPause so the checkbox state is stored each time the screen leaves the
     * foreground, and onStart restores it.
     */
    protected void saveStreamingFlag() {
		BaseApplication.getInstance().setBooleanPref(BaseApplication.PropertyKey.STREAMING, isStreamingChecked());
    }
	
	@Override
	protected void initUi() {
        setContentView(getContentLayoutId());
        
        // Fonts are applied across the whole content view only after the layout is set, with the
        // right-to-left flag and the language switch view passed to FontApplier.
        FontApplier fontApplier = new FontApplier(this.getAssets(), LocaleUtils.isRtlLocale(), getLanguageSwitchViewId());
        fontApplier.applyTypefaces(findViewById(android.R.id.content));
	}

	@Override
	protected void initViews() {
		
        EditText passwordEditText = this.findViewById(getPasswordFieldId());
        passwordEditText.setTypeface(Typeface.DEFAULT);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// requestFeature must come before any content is set, so it runs before super.onCreate;
    	// dev builds keep their title bar.
    	if (!BaseApplication.getInstance().isDevBuild())
    		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
    }
    
    public void onHelpClick(View button) {

    	// The help address is the HTTP client's base URL with the helpUri string appended
    	// directly, with no separator added.
    	Uri uri = Uri.parse(HttpClient.getBaseUrl() + this.getString(StringIds.helpUri));
    	try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.startActivity(intent);
    	} catch (ActivityNotFoundException ex) {
    		Toast.makeText(this, "No application can handle this request, please install a web browser",  Toast.LENGTH_LONG).show();
       		AppLog.logErrorWithError("LoginActivity", "onHelpClick", ex);
    	}
    }

    @Override
	public void onPause() {
    	
    	saveStreamingFlag();
    	super.onPause();
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
		super.onResume();
		
		// The form is emptied on every resume; a remembered username, if any, is put back and
		// focus moves to the password field.
		clearFields();
		
		String rememberedUsername = BaseApplication.getInstance().getStringPref(BaseApplication.PropertyKey.CURRENT_USERNAME, null);
		setRememberChecked(rememberedUsername != null);
		
		if (rememberedUsername != null) {
			usernameField.setText(rememberedUsername);
			passwordField.requestFocus();
		}
    }
    
    public void onSaveUsername(View view) {
    	// Checking the box stores the current text at once; unchecking stores null, which removes
    	// the remembered name.
    	rememberUsername(((CheckBox) view).isChecked());
    }
    
    @Override
    protected void onStart() {
		super.onStart();
		
		BaseApplication host = BaseApplication.getInstance();
		
		// The streaming preference defaults to false when it has never been saved.
		boolean isStream  = host.getBooleanPref(BaseApplication.PropertyKey.STREAMING, false);
		setStreamingChecked(isStream);
		
		// The fields are looked up again on each start; the one text watcher is added once to each.
		usernameField = getUsernameField();
		passwordField = getPasswordField();
		
		usernameField.removeTextChangedListener(watcher);
		passwordField.removeTextChangedListener(watcher);
		usernameField.addTextChangedListener(watcher);
		passwordField.addTextChangedListener(watcher);

		BiometricAuthManager manager = host.getBiometricAuthManager();

		// The biometric button shows only when biometric login is enabled and the device has a
		// secure keyguard; LoginSuccessTask also hides it after a biometric login.
		boolean showBioLogin = manager.isLoginEnabled() && manager.isKeyguardSecure();

		View containerView = this.findViewById(ViewIds.bioAuthButtonContainer);
		containerView.setVisibility(showBioLogin ? View.VISIBLE : View.GONE);
	}
}
