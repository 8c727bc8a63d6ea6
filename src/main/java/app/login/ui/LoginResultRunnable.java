/*
 * Handles a login result that did not lead straight in. A must-change or expired password status
 * opens the matching password activity with the session attached, clears the form and finishes
 * this screen. Any other status shows a message and keeps the screen open.
 */
package app.login.ui;

import android.content.Intent;
import android.text.Editable;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import app.base.AppLog;
import com.app.mobile.base.R;
import app.login.model2.LoginError;
import app.login.model2.SessionInfo;

class LoginResultRunnable implements Runnable {
  final BaseLoginActivity activity;
  final SessionInfo sessionInfo;

  LoginResultRunnable(BaseLoginActivity activity,  SessionInfo sessionInfo) {
    this.activity = activity;
    this.sessionInfo = sessionInfo;
  }

  @Override
  public void run() {
    this.activity.dismissProgress();
    this.activity.getLoginButton2().setEnabled(true);

    Intent newIntent = null;
    // The status is read from activity.loginResult, while the extra passes this runnable's own
    // sessionInfo, so both must describe the same login.
    if (this.activity.loginResult.status.equals(LoginError.LOGIN_FAILED_MUST_CHANGE_PASSWORD)) {
      newIntent = new Intent(this.activity, this.activity.getChangePasswordActivity());
      newIntent.putExtra("LoginResult", this.sessionInfo);
    } else if (this.activity.loginResult.status.equals(LoginError.LOGIN_FAILED_EXPIRED_PASSWORD)) {
      newIntent = new Intent(this.activity, this.activity.getExpiredPasswordActivity());
      newIntent.putExtra("LoginResult", this.sessionInfo);
      // The expired password screen also gets the user id typed into the form, passed as a String
      // under the long key.
      Editable userId = this.activity.getUsernameField().getText();
      AppLog.logDebug("LoginActivity", "Current userid: " + userId);
      newIntent.putExtra("com.torrirex.gbs.androidbase.login.ALoginManagerActivity.userID", userId.toString());
    } else {
      // The KYCLoginBlocker code shows the server's message as text and stops there.
      if ("KYCLoginBlocker".equals(activity.loginResult.loginCode)) {
        DialogHelper.showTextMessage(
                activity,
                R.string.title_notification,
                activity.loginResult.message);
        return;
      }

      // The messageDescription field is shown as the message text when it is present.
      String message = this.activity.loginResult.messageDescription;

      // With no messageDescription, the fixed login error resource is shown instead.
      if (message != null) {
        DialogHelper.showTextMessage(
                activity, R.string.title_notification, message);
      } else {
        DialogHelper.showMessage(
                activity, R.string.title_error, R.string.loginpage_error_login);
      }
      return;
    }
    this.activity.startActivity(newIntent);
    // The fields are cleared before finish so the credentials do not stay in the form.
    this.activity.getUsernameField().setText("");
    this.activity.getPasswordField().setText("");

    this.activity.finish();
  }
}
