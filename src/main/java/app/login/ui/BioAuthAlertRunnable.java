package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import app.base.AppResourceIds;

/**
 * Shows an alert with the given message; confirming it switches to the trading activity.
 */
class BioAuthAlertRunnable implements Runnable {
  final BiometricAuthActivity activity;
  final int messageRes;

  BioAuthAlertRunnable(BiometricAuthActivity activity, int messageRes) {
    this.activity = activity;
    this.messageRes = messageRes;
  }

  @Override
  public void run() {
    DialogHelper.showMessageWithListener(activity,
            AppResourceIds.StringIds.bioauth_alerttitle,
            messageRes,
            new ReturnToLoginListener(this));
  }
}
