/*
 * Shows an info dialog saying the app is out of date, passing false as the cancelable flag, and
 * then disables the login form. The dialog's listener gets this runnable so it can read the
 * package name.
 */
package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

class AppNotUpToDateRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;
  final String appPackageName;

  AppNotUpToDateRunnable(BaseLoginActivity activity, String appPackageName) {
    this.activity = activity;
    this.appPackageName = appPackageName;
  }

  @Override
  public void run() {
    DialogHelper.showMessageWithListenerAndCancelable(
            activity, R.string.title_info, R.string.app_not_uptodate,
            new UpdateDialogListener(this), false);
    activity.setFormEnabled(false);
  }
}
