/*
 * Sends the biometric activity on to trading without storing credentials.
 * onRequestPermissionsResult uses it when the permission is refused.
 */
package app.login.ui;

class ReturnRunnable implements Runnable {
  final BiometricAuthActivity activity;


  ReturnRunnable(BiometricAuthActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.switchToTrading();
  }
}
