/*
 * Tests the one-time-password screen that follows a good first login step. otpScreen drives the
 * login screen to that point and records each controller in a shared list, which is emptied after
 * every test. typeOtp is also used by TradingScreenTest to get through the second step. SMS
 * arrival is played by broadcasting the SMS Retriever action with a message, and the screen must
 * take the code from it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.base.BaseApplication;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.login.SecondLevelLoginActivity;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.gms.SmsRetrieverStandIn;

@Config(shadows = SmsRetrieverStandIn.class)
public class SecondLevelLoginTest extends AppTestSupport {

    /**
     * Static so that the static otpScreen can record screens; cleared after each test once every
     * screen in it is destroyed.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** The OTP screen as the login screen opens it after demo's good first step. */
    static ActivityController<SecondLevelLoginActivity> otpScreen() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "demo", "Demo1234");
        ActivityController<SecondLevelLoginActivity> screen =
                Robolectric.buildActivity(SecondLevelLoginActivity.class, nextStarted(login)).setup();
        screens.add(screen);
        return screen;
    }

    /** Stops the screens as the phone does when they leave, so their OTP observers leave too. */
    @After
    public void stopScreens() {
        closeScreens();
    }

    static void closeScreens() {
        // Pause, stop, then destroy is the order a resumed screen passes through when it leaves;
        // clearing afterwards keeps a later test from destroying the same screens again.
        screens.forEach(screen -> screen.pause().stop().destroy());
        screens.clear();
    }

    static void typeOtp(SecondLevelLoginActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.otpEditText)).setText(code);
        // The click handler is called directly with the login button, as a tap would pass it.
        otp.onLoginClick(otp.findViewById(R.id.loginButton));
    }

    static void smsArrives(String text) {
        // A successful retrieval carries a SUCCESS status and the full message text, from which
        // the screen must pull the code.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text));
    }

    /**
     * Uses the JDK's java.net.http client, not the app's HttpClient, so the request carries no
     * session of the app's; the response body is discarded.
     */
    private void endAllSessions() throws Exception {
        // Without a session cookie the stand-in server ends every session.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/gbs/servlet?action=LOGOUT"))
                .build(), HttpResponse.BodyHandlers.discarding());
    }

    @Test
    public void showsTheUserIdReadOnlyAndTheCopyrightYear() {
        SecondLevelLoginActivity otp = otpScreen().get();
        EditText user = otp.findViewById(R.id.userIdTextView);
        assertEquals("demo", user.getText().toString());
        assertFalse(user.isFocusable());
        assertEquals(Year.now() + "\u00A9", text(otp, R.id.copyrightYearTextView));
    }

    @Test
    public void anEmptyOtpIsAskedForWithoutARequest() {
        SecondLevelLoginActivity otp = otpScreen().get();
        // Counting requests before and after shows that the empty code was rejected on the device
        // without reaching the server.
        int requests = server.requests().size();
        typeOtp(otp, "");
        assertEquals(otp.getString(R.string.loginpage_error_otp), alertMessage());
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void theRightOtpOpensTradingWithASession() throws Exception {
        // Ending every session first means the server's logged-in set can only hold demo if this
        // OTP login created the session.
        endAllSessions();
        SecondLevelLoginActivity otp = otpScreen().get();
        typeOtp(otp, "123456");
        assertEquals(TradingActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertTrue(server.loggedIn().contains("demo"));
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndEmptiesTheField() {
        SecondLevelLoginActivity otp = otpScreen().get();
        typeOtp(otp, "654321");
        // The alert shows the server's own text, and the field is emptied for another try.
        assertEquals("The one-time password is not valid.", String.valueOf(shadowOf(alertDialog()).getMessage()));
        assertEquals("", text(otp, R.id.otpEditText));
    }

    @Test
    public void anSmsWithTheOtpFillsItInAndLogsIn() {
        SecondLevelLoginActivity otp = otpScreen().get();
        // The code is picked out even with a leading marker and trailing text around it; the next
        // test sends it with no marker.
        smsArrives("<#> Your ALRA code is 123456 FA+9qCX9VSu");
        assertEquals(TradingActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertEquals("123456", text(otp, R.id.otpEditText));
    }

    @Test
    public void anSmsStillFillsInAfterTheScreenWasStoppedAndRestarted() {
        ActivityController<SecondLevelLoginActivity> screen = otpScreen();
        // Taking the screen through stop and restart checks that SMS handling is live again once
        // the screen comes back.
        screen.pause().stop().restart().start().resume();
        smsArrives("Your ALRA code is 123456");
        assertEquals(TradingActivity.class.getName(), nextStarted(screen.get()).getComponent().getClassName());
    }

    @Test
    public void theLanguageSwitchShowsTheScreenInTheOtherLanguage() {
        ActivityController<SecondLevelLoginActivity> screen = otpScreen();
        screen.get().onSwitchLanguage(screen.get().findViewById(R.id.switchLangTextView));
        // The button text does not change at once, so the test polls until it shows the other
        // language's string.
        waitFor(() -> "\u062a\u0623\u0643\u064a\u062f".equals(text(screen.get(), R.id.loginButton)));
        assertEquals("ar", BaseApplication.getInstance().getPref("LANGUAGE", null));
        // The user ID typed at the first step survives the switch.
        assertEquals("demo", text(screen.get(), R.id.userIdTextView));
    }

    @Test
    public void backLeadsToTheLoginScreen() {
        SecondLevelLoginActivity otp = otpScreen().get();
        // The handler is called with a null view; it must start the login screen and finish this
        // one.
        otp.onBlackClick(null);
        assertEquals(LoginActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        assertTrue(otp.isFinishing());
    }
}
