/*
 * Shows a "don't show again" dialog saying no fingerprint is enrolled. Its callbacks get this
 * runnable so they can reach both the activity and the biometric manager.
 */
package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;
import app.biometric.BiometricAuthManager;

class NoFingerprintRunnable implements Runnable {
  final BiometricAuthActivity activity;
  final BiometricAuthManager bioAuth;

  NoFingerprintRunnable(BiometricAuthActivity activity, BiometricAuthManager bioAuth) {
    this.activity = activity;
    this.bioAuth = bioAuth;
  }

  @Override
  public void run() {
    NoFingerprintDialogCallback callBacks = new NoFingerprintDialogCallback(this);
    DialogHelper.showDontShowAgainDialog(activity, R.string.bioauth_alerttitle, R.string.bioauth_nofingerprintregistered, callBacks);
  }
}
