/*
 * Calls the activity's setupExtras when run, so that call can be handed to runOnUiThread or a
 * handler.
 */
package app.login.ui;

class ResumeRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;

  ResumeRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setupExtras();
  }
}
