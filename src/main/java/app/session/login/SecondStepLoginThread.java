/*
 * Runs the second login request on its own thread and reports the outcome to a LoginCallback. When
 * the host has an RSA helper, it encrypts the user, the password and an optional OTP; it then
 * posts them as query parameters and parses the reply with the manager's shared parser. The host's
 * login state is set after each callback. Failures are split by kind, with timeouts, other I/O
 * errors and anything else each mapped to its own LoginError, and an opened stream is closed in
 * the finally block.
 */
package app.session.login;

import android.net.Uri;

import app.base.AppLog;
import app.base.BaseApplication;
import app.http.HttpClient;
import app.login.model2.BaseResponse;
import app.login.model2.LoginError;
import app.login.model2.SessionInfo;
import app.login.model2.TimedResponse;
import app.device.util.RsaEncrypter;
import app.session.LoginHost;
import app.login.model.LoginResponse;
import app.login.LoginCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

class SecondStepLoginThread extends Thread {
    final LoginManager manager;
    final LoginHost host;
    final String userKey;
    final String passwordKey;
    final String otpKey;
    final String language;
    final LoginCallback resultHandler;

    SecondStepLoginThread(LoginManager loginManager, LoginHost loginHost, String userKey, String passwordKey, String otpKey, String language, LoginCallback loginCallback) {
        super();
        this.manager = loginManager;
        this.host = loginHost;
        this.userKey = userKey;
        this.passwordKey = passwordKey;
        this.otpKey = otpKey;
        this.language = language;
        this.resultHandler = loginCallback;
    }

    @Override
    public void run() {
        RsaEncrypter cryptoHelper = host.getCryptoHelper();
        String user;
        String password;
        String otp;
        // Credentials are sent encrypted when a crypto helper is available
        if (cryptoHelper != null) {
            try {
                user = cryptoHelper.encrypt(userKey);
                password = cryptoHelper.encrypt(passwordKey);
                // The OTP is optional: a null key stays null here, and the URL then leaves out the
                // OTP parameter entirely.
                otp = otpKey != null ? cryptoHelper.encrypt(otpKey) : null;
            } catch (Exception e) {
                AppLog.logErrorWithError("ALRALoginManager", "", e);
                // An encryption failure reports a generic error and returns before any request,
                // leaving the login state untouched.
                resultHandler.onSessionData(LoginError.LOGIN_FAILED_GENERIC);
                return;
            }
        } else {
            user = userKey;
            password = passwordKey;
            otp = otpKey;
        }
        // Unlike the first step, this URL uses NameXsl=default and passes the bank as CodiceABI;
        // only user, password and OTP are URL-encoded.
        String url = HttpClient.getFullUrl() + "?NameXsl=default&XSLCONTEXT=" + host.getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null) + "&LANGUAGE=" + language + "&CodiceABI=" + host.getBankName() + "&UserID=" + Uri.encode(user) + "&Password=" + Uri.encode(password) + (otp != null ? "&OTP=" + Uri.encode(otp) : "") + "&DEVICETYPE=" + host.getAppName() + "&SourceOnly=true&_history_=exclude";
        InputStream inputStream = null;
        try {
            // Only the endpoint is logged, the query carries the credentials
            AppLog.logInfo("ALRALoginManager", "First Step Login URL " + url.substring(0, url.indexOf('?')));
            inputStream = HttpClient.postForStream(url);
            BaseResponse response = manager.formParser.parseResponse(inputStream);
            // A failed-login page hands its session info to the callback and leaves the session
            // logged out.
            if (response instanceof SessionInfo) {
                resultHandler.onLoginData((SessionInfo) response);
                host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
            } else if (response instanceof LoginResponse) {
                LoginResponse loginResponse = (LoginResponse) response;
                if (!loginResponse.isSuccess()) {
                    resultHandler.onLoginFinished(loginResponse, false);
                    host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                    // For a failed result the state ends at VALIDATING when action or an external
                    // redirect is required, and at LOGGED_OUT otherwise.
                    if (loginResponse.isActionRequired() || loginResponse.externalLoginRequired) {
                        host.setLoginState(BaseApplication.LoginState.VALIDATING);
                    }
                } else {
                    // A successful LoginResponse is reported as login data with null, and the
                    // state is still left LOGGED_OUT.
                    resultHandler.onLoginData(null);
                    host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                }
            } else if (response instanceof TimedResponse) {
                resultHandler.onVersionData((TimedResponse) response);
                host.setLoginState(BaseApplication.LoginState.LOGGED_IN);
            } else {
                // Any other reply, including a null result or a message-page SessionRequest,
                // counts as logged in and passes the plain, unencrypted keys to the callback.
                resultHandler.onCredentials(userKey, passwordKey);
                host.setLoginState(BaseApplication.LoginState.LOGGED_IN);
            }
        } catch (SocketTimeoutException e) {
            AppLog.logErrorWithError("ALRALoginManager", "Connection error reading LoginFormData, timeout", e);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_HOST_UNREACH);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } catch (IOException e) {
            AppLog.logErrorWithError("ALRALoginManager", "Connection error reading LoginFormData", e);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_CONNECTION);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } catch (Exception e) {
            AppLog.logErrorWithError("ALRALoginManager", "Error reading LoginFormData", e);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_GENERIC);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLog.logErrorWithError("ALRALoginManager", "Error closing login form input stream", e);
                }
            }
        }
    }
}
