/*
 * Base activity for the second login step. It shows the user id read-only and takes a one-time
 * code. onLoginClick rejects an empty code, shows a loading dialog and passes this activity as
 * callback to LoginManager.startSecondStep. The result returns through onLoginFinished, which
 * shows an error dialog, or onLoginData, which may initialise the crypto helper and then shows the
 * failure view. resolveClickListener chooses the dialog button action: open an external login
 * link, open a matching help menu entry, or go back. Subclasses supply the layout and view ids and
 * the LoginHost.
 */
package app.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseApplication;
import app.device.util.FontApplier;
import app.device.util.KeyboardUtils;
import app.device.util.LocaleUtils;
import app.http.HttpClient;
import app.login.LoginMenu.MenuItem2;
import app.login.model.LoginResponse;
import app.login.model2.SessionInfo;
import app.login.ui.BiometricAuthActivity;
import app.resources.StringIds;
import app.session.LoginHost;
import app.session.login.LoginManager;
import app.url.PlaceholderReplacer;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

public abstract class SecondLevelLoginActivity extends BiometricAuthActivity implements LoginCallback, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	/**
	 * Set to this in onCreate and used in onStart for system services, so it is null before
	 * onCreate.
	 */
	protected Context activity;

	private String getCopyRightYear() {
		Bundle bundle = getIntent().getExtras();
		return (bundle != null ? bundle.getString("copyRightYear") : null);
	}

	DialogInterface.OnClickListener resolveClickListener(LoginResponse data) {
		String errorCode = data.getErrorCode();
		String token = data.getToken();
		DialogInterface.OnClickListener result;
		// For an external login, placeholders in the redirect URL are replaced, then the token and
		// login parameters are appended as query parameters.
		if (data.externalLoginRequired) {
			PlaceholderReplacer urlHelper = new PlaceholderReplacer(this, "TradingHelper");
			String url = urlHelper.replacePlaceholders(data.redirectUrl);
			Uri link = Uri.parse(url).buildUpon()
					.appendQueryParameter("token", token)
					.appendQueryParameter("APPOPTIONS", ((LoginHost) BaseApplication.getInstance()).getLoginManager().getLoginParams()).build();
			result = new ErrorLinkClickListener(this, link);
		} else {
			LoginMenu menu = ((LoginHost) BaseApplication.getInstance()).getLoginMenu();
			// without a matching menu entry the dialog just closes this activity
			result = this;
			if (menu != null) {
				// Rebinds the shared placeholder values to bridge id "TradingHelper" before the
				// entries are built.
				menu.initUrlHelper(this, "TradingHelper");
				for (MenuItem2 item : menu.getMenuItems()) {
					// The error code is compared without regard to case, and only a non-empty
					// token qualifies. The first matching entry wins.
					if (item.getKey().equalsIgnoreCase(errorCode) && token.length() > 0) {
						Uri uri = item.getUri().buildUpon()
								.appendQueryParameter("token", token)
								.appendQueryParameter("APPOPTIONS", getAppInstance().getLoginManager().getLoginParams()).build();
						result = new ErrorHelpClickListener(this, uri);
						break;
					}
				}
			}
		}
		return result;
	}

	protected abstract int getLanguageSwitchViewId();

	protected abstract int getLayoutId();
	protected abstract int getCopyrightViewId();

	protected abstract int getReadOnlyViewId();

	protected abstract int getInputViewId();

	public int getOtpErrorResId() {
		return StringIds.loginpage_error_otp;
	}

	public abstract LoginHost getAppInstance();

	public int getErrorTitleResId() {
		return StringIds.title_error;
	}

	public void openExternalUrl(Uri uri) {
		Log.i("SecondLevelLoginAct", "openExternalURL");
		runOnUiThread(new OpenRelogUrlTask(this, this, uri));
	}

	@Override
	public void onLoginFinished(LoginResponse data, boolean usingBioAuth) {
		// runOnUiThread runs the task at once when already on the UI thread and queues it
		// otherwise.
		runOnUiThread(new ShowErrorTask(this, data, this));
	}

	@Override
	public void onLoginData(SessionInfo sessionInfo) {
		Log.i("SecondLevelLoginAct", "loginFailed");
		// If crypto setup throws, a message is shown, but the failure view is still posted
		// afterwards.
		if (sessionInfo != null && sessionInfo.passwordEncryptionEnabled) {
			try {
				BaseApplication.getInstance().initCryptoHelper(sessionInfo);
			} catch (Exception e) {
				Log.e("SecondLevelLoginAct", "", e);
				runOnUiThread(new ShowMessageTask(this, this));
			}
		}

		runOnUiThread(new ShowLoginFailureTask(this, sessionInfo, this));
	}

	public void onBlackClick(View v) {
		onBackPressed();
	}

	/**
	 * The cancel and button handlers both go back; they are used when resolveClickListener returns
	 * this.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		onBackPressed();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// The user id is shown but cannot be focused or clicked, so only the code can be edited.
		EditText userNameView = getReadOnlyField();
		userNameView.setText(getLoginUserId());
		userNameView.setFocusable(false);
		userNameView.setFocusableInTouchMode(false);
		userNameView.setClickable(false);
		activity = this;
		new FontApplier(getAssets(), LocaleUtils.isRtlLocale(), getLanguageSwitchViewId())
				.applyTypefaces(findViewById(android.R.id.content));
	}

	public void onHelpClick(View v) {
		try {
			// The help address is the HTTP base URL plus the helpUri string. Without a browser, a
			// toast is shown instead of crashing.
			Uri uri = Uri.parse(HttpClient.getBaseUrl() + getString(StringIds.helpUri));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No application can handle this request, please install a web browser", Toast.LENGTH_LONG).show();
			Log.e("SecondLevelLoginAct", "onHelpClick", e);
		}
	}

	public void onLoginClick(View view) {
		KeyboardUtils.hideKeyboard(getCurrentFocus());

		LoginHost host = getAppInstance();

		EditText otpView = getInputField();
		String userName = getLoginUserId();
		String password = getPassword();
		String otp = otpView.getText().toString();
		// An empty code shows an error dialog and stops before any login request or loading
		// dialog.
		if (otp.isEmpty()) {
			DialogHelper.showMessage(this, getErrorTitleResId(), getOtpErrorResId());
			return;
		}
		LoginManager loginManager = host.getLoginManager();
		String language = host.getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null);
		// The dialog stays up until dismissProgress runs in onResume.
		progressDialog = DialogHelper.showLoadingDialog(this);
		loginManager.startSecondStep(host, this, userName, password, otp, language);
	}

	@Override
	protected void onResume() {
		dismissProgress();
		BaseApplication app = BaseApplication.getInstance();
		// The flag is read before super.onResume and cleared before going back, so the close
		// happens only once per setting.
		boolean destroy = app.getFlagPref(BaseApplication.ActivityFlag.DESTROY_OTP_ACTIVITY_ON_RESUME, false);
		super.onResume();
		if (destroy) {
			app.setFlagPref(BaseApplication.ActivityFlag.DESTROY_OTP_ACTIVITY_ON_RESUME, false);
			onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		TextView copyright = findViewById(getCopyrightViewId());
		// String.valueOf turns a missing year into the text "null", giving "null©".
		String text = String.valueOf(getCopyRightYear()) + '\u00A9';
		copyright.setText(text);
		EditText otpView = getInputField();
		otpView.requestFocus();
		// Forces the soft keyboard open with focus already on the code field.
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void onSwitchLanguage(View v) {
		BaseApplication.getInstance().switchLanguage(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the keyboard and is consumed.
		KeyboardUtils.hideKeyboardFromActivity(this);
		return true;
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	protected EditText getInputField() {
		return findViewById(getInputViewId());
	}

	protected EditText getReadOnlyField() {
		return findViewById(getReadOnlyViewId());
	}
}
