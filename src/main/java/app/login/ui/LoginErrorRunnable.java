/*
 * Shows the generic login error dialog and then enables the login button again so the user can
 * retry.
 */
package app.login.ui;

import android.content.Context;
import android.widget.Button;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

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
            context, R.string.title_error, R.string.loginpage_error_login);
    Button loginButton = activity.getLoginButton();
    // Subclasses may return no button, so it is null-checked.
    if (loginButton != null) {
      loginButton.setEnabled(true);
    }
  }
}
