package app.login.ui;

/**
 * Starts a login again with fromBio set to false.
 */
class LoginRetryRunnable implements Runnable {
  final BaseLoginActivity activity;

  LoginRetryRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.login(false);
  }
}
