/*
 * Callbacks for login form data, credentials, the login response and a required login.
 */
package app.login.ui;

import app.login.model2.SessionInfo;

public interface LoginCallbacks extends LoginResultMarker {
    void onLoginData(SessionInfo loginResult);

    void onCredentials(String userId, String password);

    void onLoginResponse(SessionInfo loginResult);

    void onLoginRequired();
}
