/*
 * Checks how the biometric manager and the prompt callback turn stored credentials and prompt
 * outcomes into calls on an AuthResultListener. Each listener call is appended to one
 * StringBuilder, so a single string comparison pins down both which callbacks ran and their order.
 * Before each test a key store provider is installed and the manager taken from the application
 * singleton is told the hardware feature is present. The enrolment test instead builds a fresh
 * authenticator through the factory after changing the fingerprint manager's shadow.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import android.hardware.biometrics.BiometricPrompt;

import app.base.BaseApplication;
import app.base.BaseApplication.PropertyKey;
import app.biometric.AuthResultListener;
import app.biometric.BiometricAuthFactory;
import app.biometric.BiometricAuthManager;
import app.biometric.BiometricPromptCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import stub.keystore.AndroidKeyStoreProvider;

/** The stored credentials and the prompt's answers that biometric login rests on. */
@RunWith(RobolectricTestRunner.class)
public class BiometricCredentialsTest {

    /**
     * Log shared by every listener callback; each entry ends with ';' so consecutive calls stay
     * apart in the expected string.
     */
    private final StringBuilder heard = new StringBuilder();
    private final AuthResultListener listener = new AuthResultListener() {
        @Override public void onAuthError(String text, boolean reset) { heard.append("error reset=").append(reset).append(';'); }
        @Override public boolean onAuthSuccess(String customerId, String password) {
            heard.append("success ").append(customerId).append('/').append(password).append(';');
            // Returning true reports the credentials as accepted; the test only records the pair
            // it was given.
            return true;
        }
        @Override public void onCredentialsFailure() { heard.append("credentialsFailure;"); }
        @Override public void onCancelled() { heard.append("cancelled;"); }
    };
    private BiometricAuthManager bio;

    @Before
    public void keyStore() {
        // Installed before the manager is used so that storing credentials, which encrypts them,
        // has a provider to work with.
        AndroidKeyStoreProvider.install();
        bio = BaseApplication.getInstance().getBiometricAuthManager();
        // The error test expects a hardware-missing error to switch this flag off again.
        bio.setHardwareFeature(true);
    }

    @Test
    public void storedCredentialsAreUsedOnlyWhenBothAreThere() throws Exception {
        bio.storeCredentials("quick", "Quick1234");
        // With both values stored, this success is expected to hand the stored pair to
        // onAuthSuccess.
        new BiometricPromptCallback<>(bio, listener).onAuthenticationSucceeded(null);
        // Clearing only the password leaves the user id in place; the next success must then
        // report credentialsFailure instead of calling onAuthSuccess.
        BaseApplication.getInstance().setStringPref(PropertyKey.BIOMETRICAUTH_KEY_PWD, null);
        new BiometricPromptCallback<>(bio, listener).onAuthenticationSucceeded(null);
        assertEquals("success quick/Quick1234;credentialsFailure;", heard.toString());
    }

    @Test
    public void promptErrorsEndAsCancelOrAsAFinalError() {
        BiometricPromptCallback<AuthResultListener> callback = new BiometricPromptCallback<>(bio, listener);
        // Expected mapping, in order: user cancel gives cancelled, lockout gives an error with
        // reset=true, a failed attempt an error with reset=false, and a missing sensor gives
        // cancelled and marks the hardware unavailable.
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        callback.onAuthenticationFailed();
        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT, "No sensor");
        assertEquals("cancelled;error reset=true;error reset=false;cancelled;", heard.toString());
        assertFalse(bio.isHardwareAvailable());
    }

    @Test
    public void aSensorIsEnrolledOnlyOnceAFingerprintIs() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The fingerprint feature is on but no fingerprint is registered, so the new authenticator
        // must report not enrolled.
        assertFalse(BiometricAuthFactory.create(BaseApplication.getInstance()).isEnrolled());
        ShadowFingerprintManager fingerprints = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // One registered fingerprint is enough; a second authenticator is created so it reads the
        // changed state.
        fingerprints.setDefaultFingerprints(1);
        assertTrue(BiometricAuthFactory.create(BaseApplication.getInstance()).isEnrolled());
    }
}
