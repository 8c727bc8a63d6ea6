/*
 * Receives login data, session errors, version responses and portfolio credentials as separate
 * events.
 */
package app.login.ui;

import app.login.model2.LoginError;
import app.login.model2.SessionInfo;
import app.login.model2.TimedResponse;

public interface LoginEventListener {
    void onLoginData(SessionInfo loginResult);

    void onSessionData(LoginError sessionResult);

    void onVersionData(TimedResponse versionResult);

    void onCredentials(String portId, String portPwd);
}
