package app.login.ui;

import app.login2.LoginManager;

/**
 * Shows the loading dialog and starts the login with the stored user name and session token.
 */
class LoginExecuteRunnable implements Runnable {
  final BaseLoginActivity activity;
  final String username;
  final String password;
  final String sessionToken;

  LoginExecuteRunnable(BaseLoginActivity activity, String username, String password,
                        String sessionToken) {
    this.activity = activity;
    this.username = username;
    this.password = password;
    this.sessionToken = sessionToken;
  }


  @Override
  public void run() {
    activity.showProgressDialog();

    LoginManager loginDataProvider = activity.getLoginDataProvider();
    // Needs loginResult to be set already; a null value throws here.
    loginDataProvider.startLogin(this.activity, username, password,
            this.activity.loginResult.authKey, sessionToken);
  }
}
