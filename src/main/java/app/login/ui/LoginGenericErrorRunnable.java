/*
 * Closes the progress dialog, enables the second login button again and shows the generic login
 * error.
 */
package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

class LoginGenericErrorRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;
  LoginGenericErrorRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.dismissProgress();
    activity.getLoginButton2().setEnabled(true);
    DialogHelper.showMessage(
            activity,
            R.string.title_error,
            R.string.error_login_generic);
  }
}
