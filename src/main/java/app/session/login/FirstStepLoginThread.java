/*
 * Runs the first login request on its own thread. When the host supplies an RSA helper, it
 * encrypts the user and password keys; it then posts them as URL query parameters and parses the
 * reply with the manager's form parser. It routes the result to the login form and updates the
 * host's login state. A successful reply stores the current user and then either hands off to a
 * second-level login form or starts the second step directly. Any exception during encryption or
 * the request ends with the form told a login is required, and an opened stream is closed in the
 * finally block.
 */
package app.session.login;

import android.net.Uri;

import app.base.AppLog;
import app.base.BaseApplication;
import app.http.HttpClient;
import app.login.model2.BaseResponse;
import app.login.model2.SessionInfo;
import app.login.model2.SessionRequest;
import app.login.model2.TimedResponse;
import app.device.util.RsaEncrypter;
import app.session.LoginHost;
import app.login.model.LoginResponse;
import app.login.LoginActivity2;

import java.io.IOException;
import java.io.InputStream;

class FirstStepLoginThread extends Thread {
    final LoginManager manager;
    final LoginHost host;
    final LoginActivity2 form;
    final String userKey;
    final String passwordKey;
    final String language;
    final boolean usingBioAuth;

    FirstStepLoginThread(LoginManager loginManager, LoginHost loginHost, LoginActivity2 loginActivity2, String userKey, String passwordKey, String language, boolean usingBioAuth) {
        super();
        this.manager = loginManager;
        this.host = loginHost;
        this.form = loginActivity2;
        this.userKey = userKey;
        this.passwordKey = passwordKey;
        this.language = language;
        this.usingBioAuth = usingBioAuth;
    }

    @Override
    public void run() {
        RsaEncrypter cryptoHelper = host.getCryptoHelper();
        String user;
        String password;
        // Credentials are sent encrypted when a crypto helper is available
        if (cryptoHelper != null) {
            try {
                // An expired key reloads the login form and the helper is fetched again, so
                // encryption uses the refreshed one; any exception from this block, including one
                // from a missing helper, falls back to onLoginRequired and returns before any
                // request.
                if (cryptoHelper.isKeyExpired()) {
                    manager.loadLoginForm(form);
                    cryptoHelper = host.getCryptoHelper();
                }
                user = cryptoHelper.encrypt(userKey);
                password = cryptoHelper.encrypt(passwordKey);
            } catch (Exception e) {
                AppLog.logErrorWithError("ALRALoginManager", "", e);
                form.onLoginRequired();
                return;
            }
        } else {
            // Without a helper the raw keys are sent as they are; Uri.encode below still escapes
            // them for the query.
            user = userKey;
            password = passwordKey;
        }
        // Only user and password are URL-encoded; every other value is concatenated exactly as the
        // host or caller returns it.
        String url = HttpClient.getFullUrl() + "?NameXsl=RcmFirstLevelLogin&XSLCONTEXT=" + host.getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null) + "&SourceOnly=true&Bank=" + host.getBankName() + "&UserID=" + Uri.encode(user) + "&Password=" + Uri.encode(password) + "&LANGUAGE=" + language + "&DEVICETYPE=" + host.getAppName() + "&_history_=exclude";
        if (usingBioAuth) {
            url = url + "&viewOnlyMode=true";
        }
        InputStream inputStream = null;
        try {
            // Only the endpoint is logged, the query carries the credentials
            AppLog.logInfo("ALRALoginManager", "First Step Login URL " + url.substring(0, url.indexOf('?')));
            inputStream = HttpClient.postForStream(url);
            // The parser may return null when the reply has no recognised element; that value
            // falls through to the last branch below and reaches onLoginData as null.
            BaseResponse response = manager.formParser.parseResponse(inputStream);
            if (response instanceof LoginResponse) {
                LoginResponse loginResponse = (LoginResponse) response;
                if (loginResponse.isSuccess()) {
                    // The plain userKey and passwordKey are stored and passed on, since the second
                    // step encrypts its own copies.
                    manager.storeCurrentUser(userKey, form);
                    // When a second level is required the form collects the extra factor and
                    // starts the second step itself; otherwise it starts now with a null OTP,
                    // which the second step leaves out of its URL.
                    if (loginResponse.isSecondLevelRequired()) {
                        form.openSecondLevelLogin(userKey, passwordKey);
                    } else {
                        manager.startSecondStep(host, form, userKey, passwordKey, null, language);
                    }
                } else {
                    form.onLoginFinished(loginResponse, usingBioAuth);
                    // LOGGED_OUT is set first and then raised to VALIDATING when the reply needs
                    // user action or an external redirect, so the later call decides the final
                    // state.
                    host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                    if (loginResponse.isActionRequired() || loginResponse.externalLoginRequired) {
                        host.setLoginState(BaseApplication.LoginState.VALIDATING);
                    }
                }
            } else if (response instanceof TimedResponse) {
                // The parser builds a TimedResponse for the declaration page, and this step treats
                // it as logged in.
                form.onVersionData((TimedResponse) response);
                host.setLoginState(BaseApplication.LoginState.LOGGED_IN);
            } else {
                // Remaining replies mark the session logged out; a message page sends the user
                // back to the login form, while a failed-login page or a null result goes to
                // onLoginData.
                host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                if (response instanceof SessionRequest) {
                    form.onLoginRequired();
                } else {
                    form.onLoginData((SessionInfo) response);
                }
            }
        } catch (Exception e) {
            AppLog.logErrorWithError("ALRALoginManager", "Error logging in ", e);
            form.onLoginRequired();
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
