/*
 * Implements the biometric manager so that no biometric step ever happens. The permission,
 * enrollment and hardware queries all return false, and the setters and permission request do
 * nothing. authenticate returns true, so login proceeds without a prompt. isKeyguardSecure alone
 * reports true.
 */
package app.biometric;

import android.app.Activity;

import app.base.BaseApplication;
import app.login.ui.BaseLoginActivity;
import app.login.ui.BiometricAuthActivity;

/**
 * A permissive handler: reports no biometric support and lets authentication
 * proceed without any biometric step.
 */
public class PermissiveHandler extends BiometricAuthManager {

    /**
     * Package-private, so only code in app.biometric can create this handler.
     */
    PermissiveHandler(BaseApplication application) {
        super(application);
    }

    @Override
    public boolean authenticateAndStore(BiometricAuthActivity bioActivity, String customerId,
                                        String password) {

        // Nothing is stored, so callers always see the credentials as not saved.
        return false;
    }

    @Override
    public boolean hasPermission() {
        return false;
    }

    @Override
    public boolean isEnrolled() {
        return false;
    }

    @Override
    public void setEnrolled(boolean hasEnrolledFingerPrint) {
        return;
    }

    @Override
    public boolean isHardwareAvailable() {
        return false;
    }

    @Override
    public void setHardwareFeature(boolean available) {
        return;
    }

    @Override
    public boolean isKeyguardSecure() {
        // Unlike the other queries, this one reports a secure keyguard.
        return true;
    }

    @Override
    public void requestPermission(Activity activity) {
        return;
    }

    @Override
    public boolean onPermissionResult(String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public <T extends BaseLoginActivity & AuthResultListener>
    boolean authenticate(final T activity) {
        // The activity is not used and no result callback is invoked.
        return true;
    }
}
