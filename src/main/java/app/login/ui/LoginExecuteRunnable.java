package app.login.ui;

import app.login2.LoginManager;

/**
 * Shows the loading dialog and starts the login with the stored user name and the entered PIN.
 */
class LoginExecuteRunnable implements Runnable {
  final BaseLoginActivity activity;
  final String bankName;
  final String username;
  final String pin;

  LoginExecuteRunnable(BaseLoginActivity activity, String bankName, String username,
                        String pin) {
    this.activity = activity;
    this.bankName = bankName;
    this.username = username;
    this.pin = pin;
  }


  @Override
  public void run() {
    activity.showProgressDialog();

    LoginManager loginDataProvider = activity.getLoginDataProvider();
    // Needs loginResult to be set already; a null value throws here.
    loginDataProvider.startLogin(this.activity, bankName, username,
            this.activity.loginResult.authKey, pin);
  }
}
