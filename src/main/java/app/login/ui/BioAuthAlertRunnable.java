/*
 * Shows a biometric alert with a fixed title and a message chosen by the caller. Its button
 * listener gets this runnable so that closing the alert moves the activity on to the trading
 * screen.
 */
package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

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
            R.string.bioauth_alerttitle,
            messageRes,
            new ReturnToLoginListener(this));
  }
}
