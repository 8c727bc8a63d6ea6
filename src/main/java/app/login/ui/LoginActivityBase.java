/*
 * Base for login screens that keeps the latest SessionInfo and a single progress dialog.
 * onLoginResult stores the session, installs it as the application's auth context, sets up crypto
 * from it and saves the push notification config. Subclasses supply the login button and the log
 * tag.
 */
package app.login.ui;

import android.app.ProgressDialog;
import android.widget.Button;

import com.torrirex.gbs.androidbase.gui.DialogHelper;
import com.torrirex.gbs.androidbase.gui.LocaleActivity;

import app.base.AppLog;
import app.base.BaseApplication;
import app.login.model2.SessionInfo;
import com.torrirex.gbs.androidbase.notification.PushConfig;

abstract public class LoginActivityBase extends LocaleActivity implements LoginResultMarker {

  /**
   * Null until onLoginResult runs; other runnables read status, codes and messages from it
   * afterwards.
   */
  protected SessionInfo loginResult = null;
  protected ProgressDialog progressDialog = null;

  abstract protected Button getLoginButton();



  public void showProgress(int titleRes, int messageRes) {
    // A dialog is created only if none is showing, so repeated calls do not stack dialogs.
    // showProgressDialog follows the same rule.
    if (progressDialog == null) {
      progressDialog = DialogHelper.showProgressDialog(this, titleRes, messageRes);
    }
  }
  public void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  public void showProgressDialog() {
    if (progressDialog == null) {
      this.progressDialog = DialogHelper.showLoadingDialog(this);
    }
  }

  public void onLoginResult(SessionInfo result) {
    loginResult = result;
    BaseApplication ba = BaseApplication.getInstance();
    ba.setAuthContext(result);

    // A crypto setup failure is logged and reported through a UI-thread error dialog. The method
    // still continues to save the push config.
    try {
      ba.initCryptoHelper(result);
    } catch (Exception e) {
      AppLog.logErrorWithError(getLogTag(), "", e);
      runOnUiThread(new LoginErrorRunnable(this, this));
    }

    // Registration task (push notifications)
    PushConfig.getInstance(this).saveNotificationConfig(this, result);
  }

  public boolean isLoggedIn() {
    // Counts as logged in only when the application holds a non-null biometric manager.
    return BaseApplication.getInstance().getBiometricAuthManager() != null;
  }

  abstract protected String getLogTag();

}
