/*
 * Checks OtpRetriever's static observer registry and how it handles SMS retriever broadcasts, with
 * the SmsRetrieverStandIn shadow registered through @Config. Each observe call stores a
 * SessionInfo carrying an OTP pattern as the application's auth context and adds an observer;
 * broadcasts go through the application and the main looper is idled so the receiver runs before
 * the assertions. The tests expect the OTP to be the pattern's match in the SMS, a broken pattern
 * to give nothing, a timeout to notify only expired observers and restart listening for the rest,
 * and the receiver to stay registered until the last observer leaves, even when observers leave
 * inside their own callbacks. Every observer added is removed after each test so the static
 * registry starts empty.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.base.BaseApplication;
import app.login.model2.SessionInfo;
import app.otp.OtpObserver;
import app.otp.OtpRetriever;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.gms.SmsRetrieverStandIn;

/** The SMS retriever's rules: the OTP found by the session's pattern, timeouts and expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmsRetrieverStandIn.class)
public class OtpRetrieverTest {

    /**
     * Records each callback in heard; expired is what isExpired reports, and leaves makes it
     * remove itself from inside a callback.
     */
    static final class Observer implements OtpObserver {
        boolean expired;
        boolean leaves;
        final StringBuilder heard = new StringBuilder();
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public boolean isExpired() { return expired; }
        @Override public void onOtpReceived(String otp) { heard.append(otp).append(';'); leave(); }
        @Override public void onTimeout() { heard.append("timeout;"); leave(); }
        /**
         * Removal happens during dispatch, which the last test relies on the retriever tolerating.
         */
        private void leave() { if (leaves) OtpRetriever.removeObserver(this); }
    }

    private final List<Observer> observers = new ArrayList<>();

    private Observer observe(String pattern) {
        SessionInfo session = new SessionInfo();
        session.smsOtpPattern = pattern;
        // The retriever gets its pattern from the application's auth context, so the session is
        // set before the observer is added.
        BaseApplication.getInstance().setAuthContext(session);
        Observer observer = new Observer();
        observers.add(observer);
        OtpRetriever.addObserver(observer);
        return observer;
    }

    private static void broadcast(int status, String sms) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(status))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        // The receiver runs on the main looper, so it is idled before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        observers.forEach(OtpRetriever::removeObserver);
    }

    @Test
    public void theOtpIsThePatternsMatchInTheSms() {
        Observer observer = observe("[0-9]{6}");
        // "12345" has five digits and does not match [0-9]{6}, so only the second SMS yields
        // 123456.
        broadcast(CommonStatusCodes.SUCCESS, "No code in here, call 12345");
        broadcast(CommonStatusCodes.SUCCESS, "<#> Your ALRA code is 123456 FA+9qCX9VSu");
        assertEquals("123456;", observer.heard.toString());
    }

    @Test
    public void aBadPatternGivesNoOtp() {
        // An unclosed bracket is an invalid regex; the test expects neither a callback nor a
        // failure.
        Observer observer = observe("[0-9");
        broadcast(CommonStatusCodes.SUCCESS, "Your ALRA code is 123456");
        assertEquals("", observer.heard.toString());
    }

    @Test
    public void onATimeoutExpiredObserversLeaveAndTheOthersListenAgain() {
        Observer expired = observe("[0-9]{6}");
        Observer waiting = observe("[0-9]{6}");
        expired.expired = true;
        // Retriever sessions started so far; the timeout must add exactly one restart.
        int sessions = SmsRetrieverStandIn.started;
        broadcast(CommonStatusCodes.TIMEOUT, null);
        assertEquals(sessions + 1, SmsRetrieverStandIn.started);
        broadcast(CommonStatusCodes.SUCCESS, "Your ALRA code is 123456");
        // The expired observer heard only the timeout, so it was dropped; the waiting one alone
        // got the later OTP.
        assertEquals("timeout;", expired.heard.toString());
        assertEquals("123456;", waiting.heard.toString());
    }

    @Test
    public void theReceiverRunsUntilTheLastObserverLeaves() {
        Observer first = observe("[0-9]{6}");
        Observer second = observe("[0-9]{6}");
        OtpRetriever.removeObserver(first);
        // One observer left keeps exactly one OtpReceiver registered.
        assertEquals(1, otpReceivers());
        OtpRetriever.removeObserver(second);
        assertEquals(0, otpReceivers());
    }

    @Test
    public void observersMayLeaveFromTheirOwnCallbacks() {
        Observer first = observe("[0-9]{6}");
        Observer second = observe("[0-9]{6}");
        // Both leave while being notified, yet each still gets the OTP, so removal during dispatch
        // skips no one.
        first.leaves = second.leaves = true;
        broadcast(CommonStatusCodes.SUCCESS, "Your ALRA code is 123456");
        assertEquals("123456;", first.heard.toString());
        assertEquals("123456;", second.heard.toString());
        Observer expired = observe("[0-9]{6}");
        expired.expired = expired.leaves = true;
        broadcast(CommonStatusCodes.TIMEOUT, null);
        assertEquals("timeout;", expired.heard.toString());
        // With every observer gone the receiver is unregistered.
        assertEquals(0, otpReceivers());
    }

    private static long otpReceivers() {
        // Receivers are found by a class name ending in OtpReceiver.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver.getClass().getName().endsWith("OtpReceiver")).count();
    }
}
