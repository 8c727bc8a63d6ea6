/*
 * Runs biometric login end to end over the real login screens against the inherited test server.
 * Setup grants USE_BIOMETRIC, makes the lock screen secure and marks a fingerprint enrolled, so
 * the app offers enrolment after the OTP login and shows the biometric button on the login screen.
 * ShadowBiometricPrompt resolves each prompt: a successful session stores or uses the credentials,
 * a cancelled one leaves storage untouched. Stored values are read back from the application's
 * string preferences and decrypted with a CredentialStore to show they are kept encrypted.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseApplication;
import app.base.BaseApplication.PropertyKey;
import app.biometric.BiometricAuthManager;
import app.biometric.CredentialStore;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.login.SecondLevelLoginActivity;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBiometricPrompt;

import stub.gms.SmsRetrieverStandIn;
import stub.keystore.AndroidKeyStoreProvider;

/**
 * The OTP screen's SMS retrieval runs against the SmsRetrieverStandIn shadow class during these
 * tests.
 */
@Config(shadows = SmsRetrieverStandIn.class)
public class BiometricLoginTest extends AppTestSupport {

    private BiometricAuthManager bio;

    /** A phone with a fingerprint enrolled, a secure lock screen and the permission granted. */
    @Before
    public void biometricPhone() {
        // Installed before any credential is stored, since enrolment encrypts the pair.
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        // Robolectric reports no secure lock screen by default, so it is set explicitly.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        bio = BaseApplication.getInstance().getBiometricAuthManager();
        bio.setHardwareFeature(true);
        bio.setEnrolled(true);
    }

    @After
    public void closeScreens() {
        // Reuses the OTP test's cleanup so screens left open do not carry over into the next test.
        SecondLevelLoginTest.closeScreens();
    }

    private static String stored(PropertyKey key) {
        // Gives null when the key was never stored or has been cleared, which the cancel and
        // rejection tests check for.
        return BaseApplication.getInstance().getStringPref(key, null);
    }

    /** Logs demo in with the OTP and says yes to the offer to enrol. */
    private SecondLevelLoginActivity otpLoginAndAcceptTheOffer() {
        SecondLevelLoginActivity otp = SecondLevelLoginTest.otpScreen().get();
        SecondLevelLoginTest.typeOtp(otp, "123456");
        AlertDialog offer = alertDialog();
        // Typing the OTP finishes the login and is expected to raise the offer to enable biometric
        // login before anything else.
        assertEquals(otp.getString(R.string.bioauth_enable), String.valueOf(shadowOf(offer).getMessage()));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The prompt appears after the click rather than during it, so the helper polls until a
        // session exists before the caller resolves it.
        waitFor(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        return otp;
    }

    @Test
    public void afterTheOtpLoginEnrolmentStoresTheCredentialsEncrypted() throws Exception {
        SecondLevelLoginActivity otp = otpLoginAndAcceptTheOffer();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(TradingActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertTrue(bio.isLoginEnabled());
        // The stored password must differ from the typed one yet decrypt back to it under the
        // alias bioauth_key, so what is saved is ciphertext.
        assertNotEquals("Demo1234", stored(PropertyKey.BIOMETRICAUTH_KEY_PWD));
        CredentialStore store = new CredentialStore();
        assertEquals("demo", store.decryptValue("bioauth_key", stored(PropertyKey.BIOMETRICAUTH_KEY_USERID)));
        assertEquals("Demo1234", store.decryptValue("bioauth_key", stored(PropertyKey.BIOMETRICAUTH_KEY_PWD)));
    }

    @Test
    public void cancellingTheEnrolPromptStoresNothingAndGoesOnToTrading() {
        SecondLevelLoginActivity otp = otpLoginAndAcceptTheOffer();
        // Cancelling still lets the login finish on the trading screen; only enrolment is skipped.
        ShadowBiometricPrompt.cancelCurrentSession();
        assertEquals(TradingActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertFalse(bio.isLoginEnabled());
        assertNull(stored(PropertyKey.BIOMETRICAUTH_KEY_USERID));
    }

    @Test
    public void theBiometricButtonLogsInWithTheStoredCredentials() throws Exception {
        // Credentials are stored directly, skipping the OTP flow, and biometric login is switched
        // on so the button container is shown.
        bio.storeCredentials("quick", "Quick1234");
        bio.setLoginEnabled(true);
        LoginActivity login = startLogin();
        ViewGroup button = login.findViewById(R.id.bioAuthButtonContainer);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The clickable view is the container's first child.
        button.getChildAt(0).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(TradingActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // The newest request's _user parameter shows the login was sent with the stored user id.
        assertEquals("quick", server.requests().get(server.requests().size() - 1).get("_user"));
    }

    @Test
    public void aRejectedBiometricLoginTurnsBiometricLoginOff() throws Exception {
        // A stored password the server does not accept for this user.
        bio.storeCredentials("quick", "Changed99");
        bio.setLoginEnabled(true);
        LoginActivity login = startLogin();
        ((ViewGroup) login.findViewById(R.id.bioAuthButtonContainer)).getChildAt(0).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The rejection dialog is taken first; the checks after it expect biometric login switched
        // off and the stored password cleared.
        alertDialog();
        assertFalse(bio.isLoginEnabled());
        assertNull(stored(PropertyKey.BIOMETRICAUTH_KEY_PWD));
    }
}
