/*
 * Finishes a login for biometric sign-in. Login callbacks arrive through LoginEventListener, and
 * each is turned into a Runnable passed to runOnUiThread, because they show dialogs or start
 * activities. Once credentials arrive, a BiometricCheckTask receives them together with the
 * application's biometric manager. The activity leaves through switchToTrading, which drops the
 * progress dialog, opens the trading activity and finishes this one, or, on back, through a
 * redirect to the home activity. Subclasses supply the home and trading classes, and the intent
 * extras "userId" and "password" carry the credentials used when the permission result retries the
 * flow.
 */
package app.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.torrirex.gbs.androidbase.gui.LocaleActivity;

import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.biometric.BiometricAuthManager;
import app.login.model2.LoginError;
import app.login.model2.TimedResponse;

/**
 * Base activity for the biometric login flow: handles login events and switches to the trading
 * activity.
 */
public abstract class BiometricAuthActivity extends LocaleActivity implements LoginEventListener {

    /**
     * Null whenever no dialog is showing; dismissProgress resets it to null so later calls do
     * nothing.
     */
    protected ProgressDialog progressDialog = null;

    public BiometricAuthActivity() {
    }


    /**
     * Stores the customer credentials through biometric authentication when available, otherwise
     * switches directly to the trading activity.
     */
    public void storeCustomerCredentials(BiometricAuthManager authManager, String userId, String password) {
      // Below API 23, or with the manager disabled, nothing is stored and the user goes straight
      // to trading.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !authManager.isEnabled()) {
            switchToTrading();
            Log.d("ABiometricAuthActivity", "Biometric authentication cannot store customer credentials");
        } else {
            Log.d("ABiometricAuthActivity", "Biometric authentication storeCustomerCredentials request");
            // False means no authentication was started, so the flow proceeds at once. On true
            // this method neither switches nor finishes, and the activity stays open.
            if (!authManager.authenticateAndStore(this, userId, password)) {
                switchToTrading();
            }
        }
    }

    @Override
    public void onSessionData(final LoginError status) {
        Log.i("ABiometricAuthActivity", "loginFailed: " + status);
        // The activity is passed both as the owner and as the Context for the failure dialog.
        runOnUiThread(new LoginFailureRunnable(this, status, this));
    }

    // Tila
    @Override
    public void onVersionData(final TimedResponse response) {
        Log.i("ABiometricAuthActivity", "Opening Tila Declaration page...");
        // Hands the response to TilaDeclarationRunnable, which opens the trading class with the
        // response label as an extra.
        runOnUiThread(new TilaDeclarationRunnable(this, this, response));
    }

    /**
     * Called once the login has been executed.
     */
    @Override
    public void onCredentials(final String userId, final String password) {
        Log.i("ABiometricAuthActivity", "loginExecuted");
      // Reads the manager from the application singleton instead of taking it as a parameter, so a
      // permission retry gets the same instance.
      BiometricAuthManager authManager = BaseApplication.getInstance().getBiometricAuthManager();
      runOnUiThread(new BiometricCheckTask(this, authManager, userId, password));
    }


  /**
   * Shows an alert when the lock screen is not secured.
   *
   * @return true when an alert was shown
   */
    protected boolean lockScreenCallback(BiometricAuthManager authManager) {
        Log.d("ABiometricAuthActivity", "OkCancelDontShowAnymoreCallback onOk alertLockScreenDisabled: " + authManager.isKeyguardSecure());
        // The alert is shown only when the keyguard is not secure; otherwise the method returns
        // false and the caller continues.
        if (!authManager.isKeyguardSecure()) {
            return showAlert(authManager, R.string.bioauth_lockScreenDisabled);
        }
        return false;
    }

    /**
     * Always returns true, because the alert is only queued to the UI thread here. The authManager
     * parameter is not read.
     */
    protected boolean showAlert(BiometricAuthManager authManager, int messageRes) {
        runOnUiThread(new BioAuthAlertRunnable(this, messageRes));
        return true;
    }

    protected boolean noFingerprintCallback(BiometricAuthManager authManager) {
        Log.d("ABiometricAuthActivity", "OkCancelDontShowAnymoreCallback onOk alertNoEnrolledFingerprints: " + authManager.isEnrolled() + " " + authManager.isDialogEnroll());
        // The dialog needs both conditions: no fingerprint is enrolled, and the user has not
        // turned the enrol dialog off through its "don't show again" box.
        if (!authManager.isEnrolled() && authManager.isDialogEnroll()) {
          runOnUiThread(new NoFingerprintRunnable(this, authManager));
            return true;
        }
        return false;
    }

  protected abstract Class<?> getHomeClass();


    protected String getPassword() {
        Bundle extras = getIntent().getExtras();
        // Returns null when the starting intent had no extras.
        return extras != null ? extras.getString("password") : null;
    }

    public int getHostDownMessageRes() {
        return R.string.conn_error_hostdown;
    }

    public int getGenericErrorRes() {
        return R.string.error_login_generic;
    }

    public int getNoConnectionRes() {
        return R.string.error_noconnection;
    }

    public int getLoginErrorRes() {
        return R.string.loginpage_error_login;
    }

    public int getNotificationTitleRes() {
        return R.string.title_notification;
    }

    public abstract Class<?> getTradingClass();

    @Override
    public void onBackPressed() {
      // Back does not pop this screen; it opens the home class and finishes.
      runOnUiThread(new RedirectToHomeRunnable(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the biometric permission. If granted, the login is replayed with
            // the intent's userId and password; if refused, the user goes on to trading without
            // biometrics.
            case 1: {
              BiometricAuthManager bioAuth = BaseApplication.getInstance().getBiometricAuthManager();
                if (bioAuth.onPermissionResult(permissions, grantResults)) {
                    onCredentials(getLoginUserId(), this.getPassword());
                } else {
                  runOnUiThread(new ReturnRunnable(this));
                }
                return;
            }
        }
    }

    protected String getLoginUserId() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getString("userId") : null;
    }

    public void dismissProgress() {
        // Null-checked, so calling this twice, or with no dialog shown, does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void switchToTrading() {
        Log.d("ABiometricAuthActivity", "Switching to Trading Activity");
        // The dialog is dismissed before finish() so it does not outlive the activity window.
        dismissProgress();
        Intent intent = new Intent(this, this.getTradingClass());
        startActivity(intent);
        finish();
    }

}
