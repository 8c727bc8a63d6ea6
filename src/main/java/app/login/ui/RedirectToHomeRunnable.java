/*
 * Opens the subclass's home activity and finishes the biometric screen, so back does not return to
 * it.
 */
package app.login.ui;

import android.content.Intent;

class RedirectToHomeRunnable implements Runnable {

  final BiometricAuthActivity activity;

  RedirectToHomeRunnable(BiometricAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Intent intent = new Intent(activity, activity.getHomeClass());
    activity.startActivity(intent);
    activity.finish();
  }
}
