/*
 * Disables the login form when run. It does not start a login itself.
 */
package app.login.ui;

class ReloginRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;

  ReloginRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setFormEnabled(false);
  }
}
