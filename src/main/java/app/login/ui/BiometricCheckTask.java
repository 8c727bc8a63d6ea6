/*
 * Decides whether to offer storing the credentials for biometric login. It passes four gates in
 * order: hardware present, permission granted, login not yet enabled, dialog still wanted. The
 * first gate that fails ends the check, usually by switching to trading. Only when all four pass
 * is the don't-show-again dialog shown, and BiometricAuthCallback finishes the flow.
 */
package app.login.ui;

import android.util.Log;

import com.app.mobile.base.R;
import app.biometric.BiometricAuthManager;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class BiometricCheckTask implements Runnable {
    private static final String LOG_TAG = "ABiometricAuthActivity";

    final BiometricAuthActivity activity;
    final BiometricAuthManager bioAuth;
    final String username;
    final String password;

    BiometricCheckTask(BiometricAuthActivity activity, BiometricAuthManager bioAuth, String username, String password) {
        this.activity = activity;
        this.bioAuth = bioAuth;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        // 1: is current device biometric-authentication capable
        Log.d(LOG_TAG, "Current device is biometric-authentication capable: " + bioAuth.isHardwareAvailable());
        if (!bioAuth.isHardwareAvailable()) {
            activity.switchToTrading();
            return;
        }

        // 2: has current device given permissions for biometric-authentication
        Log.d(LOG_TAG, "Current device has given biometric-authentication permissions: " + bioAuth.hasPermission());
        if (!bioAuth.hasPermission()) {
            // A missing permission is only requested, and the method returns without switching to
            // trading.
            bioAuth.requestPermission(activity);
            return;
        }

        // 3: has customer enabled biometric authentication
        Log.d(LOG_TAG, "Current device has enabled biometric-authentication: " + bioAuth.isLoginEnabled());
        // Credentials that are already enrolled need no prompt.
        if (bioAuth.isLoginEnabled()) {
            activity.switchToTrading();
            return;
        }

        // 4: whether customer prompted the question to save his credentials to biometric mechanism
        Log.d(LOG_TAG, "Current device has enabled biometric-authentication dialog: " + bioAuth.isDialogActivate());
        if (!bioAuth.isDialogActivate()) {
            activity.switchToTrading();
            return;
        }

        // 5: Biometric authentication enabled, provide choice to enroll credentials to biometric mechanism
        BiometricAuthCallback callbacks = new BiometricAuthCallback(this);
        DialogHelper.showDontShowAgainDialog(activity, R.string.bioauth_alerttitle, R.string.bioauth_enable, callbacks);
    }
}
