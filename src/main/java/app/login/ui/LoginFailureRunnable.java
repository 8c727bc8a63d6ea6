/*
 * Maps a login error to a message resource and shows it under the notification title, after the
 * progress dialog is closed.
 */
package app.login.ui;

import android.content.Context;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import app.login.model2.LoginError;

class LoginFailureRunnable implements Runnable {
  final BiometricAuthActivity activity;
  final LoginError error;
  final Context context;

  LoginFailureRunnable(BiometricAuthActivity activity, LoginError error, Context context) {
    this.activity = activity;
    this.error = error;
    this.context = context;
  }

  @Override
  public void run() {
    activity.dismissProgress();

    // Zero is only a starting value. Every branch that reaches the dialog assigns a real resource.
    int message = 0;
    switch (this.error) {
    case LOGIN_FAILED_CONNECTION:
      message = activity.getNoConnectionRes();
      break;
    case LOGIN_FAILED_HOST_UNREACH:
      message = activity.getHostDownMessageRes();
      break;
    // A success status leaves without any dialog, but the progress dialog has already been
    // dismissed.
    case LOGIN_NOERROR:
      return;
    default:
      message = activity.getGenericErrorRes();
      break;
    }
    DialogHelper.showMessage(context, activity.getNotificationTitleRes(), message);
  }
}
