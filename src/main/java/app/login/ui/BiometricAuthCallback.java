/*
 * Handles the three choices of the biometric enrollment dialog that BiometricCheckTask shows. The
 * activity, manager and credentials all come from that task.
 */
package app.login.ui;

import android.content.DialogInterface;
import android.util.Log;

import com.torrirex.gbs.androidbase.gui.DialogCallbacks;

class BiometricAuthCallback extends DialogCallbacks {
    private static final String LOG_TAG = "ABiometricAuthActivity";

    final BiometricCheckTask task;

    BiometricAuthCallback(BiometricCheckTask task) {
        this.task = task;
    }

    @Override
    public void onCheckedChange(boolean checked) {
        Log.d(LOG_TAG, "OkCancelDontShowAnymoreCallback onDontShowAnymore");
        task.bioAuth.setDialogActivate(!checked);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        Log.d(LOG_TAG, "OkCancelDontShowAnymoreCallback onCancel");
        // Declining moves on to trading without storing anything.
        task.activity.switchToTrading();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Each completed path returns without switching. The lock-screen and fingerprint checks
        // stop the flow when they report true. Only an exception reaches the final
        // switchToTrading.
        try {
            Log.d(LOG_TAG, "OkCancelDontShowAnymoreCallback onOk");

            // Check for the existence of an active lock mechanism
            if (task.activity.lockScreenCallback(task.bioAuth)) {
                return;
            }
            // Check for not-enrolled fingerprints
            if (task.activity.noFingerprintCallback(task.bioAuth)) {
                return;
            }

            // Store the credentials for future use
            Log.d(LOG_TAG, "OkCancelDontShowAnymoreCallback onOk storing customer credentials...");
            task.activity.storeCustomerCredentials(task.bioAuth, task.username, task.password);
            return;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Error handling OkCancelDontShowAnymoreCallback", e);
        }

        task.activity.switchToTrading();
    }
}
