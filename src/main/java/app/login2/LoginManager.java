package app.login2;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.base.AppLog;
import app.base.BaseApplication;
import app.device.util.DeviceUtils;
import app.http.HttpClient;
import app.login.model2.BaseResponse;
import app.login.model2.LoginError;
import app.login.model2.PortfolioConfig;
import app.login.model2.SessionInfo;
import app.login.ui.BaseLoginActivity;
import app.login.ui.LoginCallbacks;
import app.login.ui.LoginViewCallbacks;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

public class LoginManager {

	/**
	 * Static, so it is shared by every manager and written from the form-loading background
	 * thread.
	 */
	private static int lastOtpResendTimeout = 0;

	/**
	 * String.valueOf turns null into "null", so a missing value is sent as that text rather than
	 * failing.
	 */
	private static String encodeParam(final String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * blocking method to be call in a thread
	 * 
	 * @param callback -receives the login result
	 */
	final void performLogin(final LoginViewCallbacks callback, final String abi,
			final String userId, final String authKey, final String password) {

		String url = HttpClient.getFullUrl();
		// the full URL carries credentials, so only the base is logged
		final String loggedUrl = url;

		InputStream xmlStream = null;

		try {
			// postForStream sends a POST, so HttpClient moves this query into the request body.
			// The request line carries only the base URL.
			url += "?UserID=" + encodeParam(userId)
					+ "&AuthKey=" + encodeParam(authKey)
					+ "&NameXsl=" + "default"
					+ "&Password=" + encodeParam(BaseApplication.getInstance().getCryptoHelper().encrypt(password)) //pwd
					+ "&CodiceABI=" + encodeParam(abi) //abi
					+ "&SourceOnly=true"
					+ "&XSLCONTEXT=" + BaseApplication.getInstance().getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null);

			AppLog.logInfo("LoginManager", "Login URL " + loggedUrl);

			xmlStream = HttpClient.postForStream(url);

			final BaseResponse response = LoginXmlParser.parse(xmlStream);

			if (response instanceof SessionInfo) {
				callback.onLoginData((SessionInfo) response);
				BaseApplication.getInstance().setLoginState(BaseApplication.LoginState.LOGGED_OUT);
			} else {
				callback.onCredentials(userId, password);
				BaseApplication.getInstance().setLoginState(BaseApplication.LoginState.LOGGED_IN);
			}

		} catch (final Exception e) {

			AppLog.logErrorWithError("LoginManager", "Error logging in ", e);
			// Any failure, including parsing, ends in onLoginRequired. The callbacks run on this
			// background thread, not the main one.
			callback.onLoginRequired();

		} finally {

			if (xmlStream != null) {
				try {
					xmlStream.close();
				} catch (IOException e) {
					AppLog.logErrorWithError("LoginManager", "Error closing login form input stream", e);
				}
			}
		}

	}

	/**
	 * blocking method to be call in a thread
	 * 
	 * @param callback -receives the login result
	 */
	final void performVirtualLogin(final LoginViewCallbacks callback, final String bank,
								   final String userId, final String authKey, final String password) {

		String url = PortfolioConfig.getPortfolioUrl();
		// the full URL carries credentials, so only the base is logged
		final String loggedUrl = url;

		InputStream xmlStream = null;

		try {
			url += "?UserID=" + encodeParam(userId)
					+ "&NameXsl=" + "VirtualPortfolioLogin"
					+ "&Password=" + encodeParam(BaseApplication.getInstance().getCryptoHelper().encrypt(password)) //pwd
					+ "&Bank=" + encodeParam(bank) //bank
					+ "&SourceOnly=" + "true"
					+ "&XSLCONTEXT=" + BaseApplication.getInstance().getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null)
					+ "&UserType=" + "14";

			AppLog.logInfo("LoginManager", "Virtual Portfolio Login URL " + loggedUrl);

			xmlStream = HttpClient.postForStream(url);

			final BaseResponse response = LoginXmlParser.parse(xmlStream);

			if (response instanceof SessionInfo) {
				callback.onLoginData((SessionInfo) response);
				BaseApplication.getInstance().setLoginState(BaseApplication.LoginState.LOGGED_OUT);
			} else {
				callback.onCredentials(userId, password);
				BaseApplication.getInstance().setLoginState(BaseApplication.LoginState.LOGGED_IN);
			}

		} catch (final Exception e) {

			AppLog.logErrorWithError("LoginManager", "Error logging in ", e);
			callback.onLoginRequired();

		} finally {
			if (xmlStream != null) {
				try {
					xmlStream.close();
				} catch (IOException e) {
					AppLog.logErrorWithError("LoginManager", "Error closing login form input stream", e);
				}
			}
		}

	}

	/**
	 * starts the login on a new background thread
	 * 
	 * @param callback -receives the login result
	 */
	public void startLogin(final LoginViewCallbacks callback, final String abi,
			final String userId, final String authKey, final String password) {
		// create one thread for every request
		new LoginThread(this, callback, abi, userId, authKey, password);
	}

	/**
	 * loads the login form on a new background thread
	 * 
	 * @param callback -receives the login form data
	 */
	public void startLoginForm(final LoginCallbacks callback) {
		// create one thread for every request
		new LoginFormThread(this, callback);
	}

	/**
	 * Keeps only a hash of the upper-cased id. A null userId fails on toUpperCase.
	 */
	public void storeCurrentUser(String userId, BaseLoginActivity activity) {
		String currentUserID = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		// flag a change of user since the last stored one
		currentUserID = preferences.getString("currentUserID", null);

		String md5UserId = DeviceUtils.md5(userId.toUpperCase());

		// True only when an earlier user was stored and the hash differs, so the first login never
		// forces.
		boolean force = currentUserID != null && md5UserId != null && !currentUserID.equalsIgnoreCase(md5UserId);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("forceSendGCMtoGBS", force);
		// A single apply commits both the flag and the new hash.
		editor.putString("currentUserID", md5UserId).apply();
	}

	public void startVirtualLogin(final LoginViewCallbacks callback, final String bank,
			final String userId, final String authKey, final String password) {
		// create one thread for every request
		new VirtualLoginThread(this, callback, bank, userId, authKey, password);
	}

	/**
	 * 
	 * blocking method to be call in a thread
	 * 
	 * @param callback -receives the login form data on the main thread
	 */
	public void loadLoginForm(final LoginCallbacks callback) {

		InputStream xmlStream = null;

		String url = HttpClient.getFullUrl();
		LoginError status = LoginError.LOGIN_FAILED_GENERIC;
		SessionInfo loginData = null;

		try {

			url += "?SourceOnly=true" + "&XSLCONTEXT=" + BaseApplication.getInstance().getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null);
			AppLog.logInfo("LoginManager", "Connecting to URL " + url);

			// SocketTimeoutException is caught before IOException because it is a subclass;
			// reversing the order would merge both into a connection error.
			xmlStream = HttpClient.postForStream(url);

			// parse data from xml response
			loginData = LoginXmlParser.parseLoginFailed(xmlStream);

		} catch (SocketTimeoutException e) {
			status = LoginError.LOGIN_FAILED_HOST_UNREACH;
			AppLog.logErrorWithError("LoginManager", "Connection error reading LoginFormData, timeout", e);
		} catch (IOException e) {
			status = LoginError.LOGIN_FAILED_CONNECTION;
			AppLog.logErrorWithError("LoginManager", "Connection error reading LoginFormData", e);
		} catch (Exception e) {
			AppLog.logErrorWithError("LoginManager", "Error reading LoginFormData", e);
		} finally {
			if (xmlStream != null) {
				try {
					xmlStream.close();
				} catch (IOException e) {
					AppLog.logErrorWithError("LoginManager", "Error closing login form input stream", e);
					// a failed close ends the load without notifying the callback
					return;
				}
			}
		}

		// If parsing returned nothing or threw, a blank SessionInfo carries the failure status
		// chosen above.
		if (loginData == null) {
			loginData = new SessionInfo();
			loginData.status = status;
		}

		// remember the OTP resend timeout of the last loaded form
		lastOtpResendTimeout = loginData.otpResendTimeout;

		// With no callback the form is still loaded and its timeout recorded.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new FormCallbackRunnable(this, callback, loginData));
		}

	}

}
