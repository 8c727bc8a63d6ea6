package app.login.ui;

import android.content.Context;
import android.widget.Button;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import app.base.AppResourceIds;

/**
 * Shows the login error and enables the login button again so the user can retry.
 */
class LoginErrorRunnable implements Runnable {
  final LoginActivityBase activity;
  final Context context;

  LoginErrorRunnable(LoginActivityBase activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void run() {
    DialogHelper.showMessage(
            context, AppResourceIds.StringIds.title_error, AppResourceIds.StringIds.loginpage_error_login);
    Button lb = activity.getLoginButton();
    // The subclass may return no button.
    if (lb != null) {
      lb.setEnabled(true);
    }
  }
}
