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

    SecondStepLoginThread(LoginManager loginManager, LoginHost loginHost, String str, String str2, String str3, String str4, LoginCallback loginCallback) {
        super();
        this.manager = loginManager;
        this.host = loginHost;
        this.userKey = str;
        this.passwordKey = str2;
        this.otpKey = str3;
        this.language = str4;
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
            user = null;
            password = null;
            try {
                user = cryptoHelper.encrypt(userKey);
                password = cryptoHelper.encrypt(passwordKey);
                otp = otpKey != null ? cryptoHelper.encrypt(otpKey) : null;
            } catch (Exception e) {
                AppLog.logErrorWithError("ALRALoginManager", "", e);
                resultHandler.onSessionData(LoginError.LOGIN_FAILED_GENERIC);
                return;
            }
        } else {
            user = userKey;
            password = passwordKey;
            otp = otpKey;
        }
        String str2 = HttpClient.getFullUrl() + "?NameXsl=default&XSLCONTEXT=" + host.getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null) + "&LANGUAGE=" + language + "&CodiceABI=" + host.getBankName() + "&UserID=" + Uri.encode(user) + "&Password=" + Uri.encode(password) + (otp != null ? "&OTP=" + Uri.encode(otp) : "") + "&DEVICETYPE=" + host.getAppName() + "&SourceOnly=true&_history_=exclude";
        InputStream inputStream3 = null;
        try {
            // Only the endpoint is logged, the query carries the credentials
            AppLog.logInfo("ALRALoginManager", "First Step Login URL " + str2.substring(0, str2.indexOf('?')));
            inputStream3 = HttpClient.postForStream(str2);
            BaseResponse parseResponse3 = manager.formParser.parseResponse(inputStream3);
            if (parseResponse3 instanceof SessionInfo) {
                resultHandler.onLoginData((SessionInfo) parseResponse3);
                host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
            } else if (parseResponse3 instanceof LoginResponse) {
                LoginResponse loginResponse2 = (LoginResponse) parseResponse3;
                if (!loginResponse2.isSuccess()) {
                    resultHandler.onLoginFinished(loginResponse2, false);
                    host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                    if (loginResponse2.isActionRequired() || loginResponse2.externalLoginRequired) {
                        host.setLoginState(BaseApplication.LoginState.VALIDATING);
                    }
                } else {
                    resultHandler.onLoginData((SessionInfo) null);
                    host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
                }
            } else if (parseResponse3 instanceof TimedResponse) {
                resultHandler.onVersionData((TimedResponse) parseResponse3);
                host.setLoginState(BaseApplication.LoginState.LOGGED_IN);
            } else {
                resultHandler.onCredentials(userKey, passwordKey);
                host.setLoginState(BaseApplication.LoginState.LOGGED_IN);
            }
        } catch (SocketTimeoutException e10) {
            AppLog.logErrorWithError("ALRALoginManager", "Connection error reading LoginFormData, timeout", e10);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_HOST_UNREACH);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } catch (IOException e12) {
            AppLog.logErrorWithError("ALRALoginManager", "Connection error reading LoginFormData", e12);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_CONNECTION);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } catch (Exception e13) {
            AppLog.logErrorWithError("ALRALoginManager", "Error reading LoginFormData", e13);
            resultHandler.onSessionData(LoginError.LOGIN_FAILED_GENERIC);
            host.setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        } finally {
            if (inputStream3 != null) {
                try {
                    inputStream3.close();
                } catch (IOException e14) {
                    AppLog.logErrorWithError("ALRALoginManager", "Error closing login form input stream", e14);
                }
            }
        }
    }
}
