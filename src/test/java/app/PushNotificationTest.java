/*
 * Tests push-notification registration and delivery against the test server. The registration
 * tests log in through TradingScreenTest.loginToTrading. They run GBSRegistrationIntentService
 * directly, or through a token refresh on GBSFirebaseListenerService, and then read what the
 * server recorded. Sends finish on RegistrationSender threads, so each test waits on the server's
 * record or on those threads before it asserts. The message test first sets up the trading screen
 * so that a current user ID is stored. It then feeds data messages to the listener service and
 * inspects the notifications held by Robolectric's NotificationManager.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import app.base.BaseApplication;
import app.device.util.DeviceUtils;
import app.http.HttpClient;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;
import com.torrirex.gbs.androidbase.notification.GBSFirebaseListenerService;
import com.torrirex.gbs.androidbase.notification.GBSRegistrationIntentService;
import com.torrirex.gbs.androidbase.notification.PageNotifier;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationTest extends AppTestSupport {

    /**
     * Sender ID used both for the token the tests look up and for the messages they build; the
     * server must receive it as the registration's senderID.
     */
    private static final String SENDER = "100000000001";

    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs the registration service for the intent as the system would. */
    private static void register(Intent intent) {
        // handleIntent runs the service's work on the calling thread, so whether to send is
        // settled before this returns; only the send itself goes on elsewhere.
        Robolectric.buildIntentService(GBSRegistrationIntentService.class, intent).create().handleIntent();
    }

    /** A token refresh, as Firebase hands it to the listener service; returns the service it starts. */
    private Intent refreshToken() {
        Robolectric.buildService(GBSFirebaseListenerService.class).create().get().onNewToken("new-token");
        // getNextStartedService takes the intent the listener started off the application's queue,
        // so the caller can hand it to register.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Each send runs on a RegistrationSender thread: once none is left, all sends have ended. */
    private static void waitForSends() {
        // Threads are matched by the simple name of their class, whatever package that class is
        // in.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("RegistrationSender")));
    }

    @Test
    public void tokenRefreshRegistersTheDeviceWithTheServer() throws Exception {
        TradingScreenTest.loginToTrading();
        // A registration started by a token refresh must report refreshTokens as true.
        register(refreshToken());
        // The send is asynchronous, so the server's record is polled for instead of read at once.
        waitFor(() -> server.pushRegistrations().size() == 1);
        Map<String, String> sent = server.pushRegistrations().get(0);
        assertEquals("ALRA", sent.get("CodBca"));
        assertEquals(BaseApplication.getInstance().getAppDeviceId(), sent.get("deviceID"));
        assertEquals("true", sent.get("refreshTokens"));
        // The registrations value is JSON text; the check wants the sender ID directly followed by
        // the token Firebase returns for that sender and the FCM scope.
        assertTrue(sent.get("registrations").contains("\"senderID\":\"" + SENDER + "\",\"registrationToken\":\""
                + FirebaseInstanceId.getInstance().getToken(SENDER, "FCM") + "\""));
    }

    @Test
    public void tokensAlreadySentAreNotSentAgainNorAnyWhenLoggedOut() {
        TradingScreenTest.loginToTrading();
        Intent start = new Intent(app, GBSRegistrationIntentService.class);
        register(start); // first start: the token was never sent
        waitFor(() -> server.pushRegistrations().size() == 1);
        register(start); // sent already: nothing
        BaseApplication.getInstance().setLoginState(BaseApplication.LoginState.LOGGED_OUT);
        register(refreshToken()); // logged out: nothing
        // Waiting for every sender thread makes the count final: a late send from either later
        // start could otherwise land after the assertion.
        waitForSends();
        // A start that is not a token refresh reports refreshTokens as false.
        assertEquals("false", server.pushRegistrations().get(0).get("refreshTokens"));
        assertEquals(1, server.pushRegistrations().size());
    }

    @Test
    public void tokensNotDeliveredAreSentAtTheNextStart() throws Exception {
        TradingScreenTest.loginToTrading();
        // the server can't be reached: the next start sends the token again
        String base = HttpClient.getBaseUrl();
        int closed;
        // Port 0 lets the system pick a free port; closing the socket right away leaves a port
        // where connections are refused, so the send fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        HttpClient.setBaseUrl("http://localhost:" + closed);
        Intent start = new Intent(app, GBSRegistrationIntentService.class);
        register(start);
        // The failed send must have ended before the base URL is restored, and the count below
        // relies on it having recorded nothing.
        waitForSends();
        HttpClient.setBaseUrl(base);
        // a sender whose token can't be had: the tokens had before it are still sent
        app.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit()
                .putString("GCM.SENDER_IDS", SENDER + "|no-such-sender").commit();
        // Sender IDs are stored joined by '|'. The second yields no token, yet one registration
        // still arrives with the first sender's entry, so the earlier failed send was not taken as
        // delivered.
        register(start);
        waitFor(() -> server.pushRegistrations().size() == 1);
        assertTrue(server.pushRegistrations().get(0).get("registrations").contains("\"senderID\":\"" + SENDER + "\""));
    }

    @Test
    public void dataMessageForTheLoggedInUserNotifiesAndAnotherUsersDoesNot() {
        // After the trading screen is set up, the stored current user ID is the MD5 of the
        // upper-case user name, although the login typed it in lower case.
        Robolectric.buildActivity(TradingActivity.class, TradingScreenTest.loginToTrading()).setup();
        assertEquals(DeviceUtils.md5("DEMO"),
                PreferenceManager.getDefaultSharedPreferences(app).getString("currentUserID", null));
        GBSFirebaseListenerService service = Robolectric.buildService(GBSFirebaseListenerService.class).create().get();
        service.onMessageReceived(message(DeviceUtils.md5("DEMO"), "Order filled"));
        // A message whose userId hashes another name must add no notification, which the count of
        // two below checks.
        service.onMessageReceived(message(DeviceUtils.md5("OTHER"), "Not yours"));
        // The fake clock moves one millisecond, so the next notification is not posted at the same
        // instant as the first.
        SystemClock.sleep(1);
        RemoteMessage second = message(DeviceUtils.md5("DEMO"), "Portfolio changed");
        // Replacing pageId in this message's data makes the second notification open portfolio
        // instead of orders.
        second.getData().put("pageId", "portfolio");
        service.onMessageReceived(second);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // each notification opens its own page
        assertEquals(new HashSet<>(Arrays.asList("orders", "portfolio")), pagesOpened(shown).keySet());
        Notification filled = shown.stream().filter(notification -> "Order filled".equals(
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())).findFirst().get();
        // the login's push settings name the channel, which the trading screen has created
        assertEquals("gbs_default", filled.getChannelId());
        assertTrue(manager.getNotificationChannel("gbs_default") != null);
        // The saved intent behind the content intent shows where a tap leads: the trading screen,
        // with the page in the extra named by PageNotifier.gotoPageAction.
        Intent open = shadowOf(filled.contentIntent).getSavedIntent();
        assertEquals(TradingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("orders", open.getStringExtra(PageNotifier.gotoPageAction));
    }

    /**
     * Builds a data message with the hashed userId, a title, a fixed body and orders as the page
     * to open.
     */
    private static RemoteMessage message(String userId, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("userId", userId);
        data.put("title", title);
        data.put("body", "Order 42");
        data.put("pageId", "orders");
        return new RemoteMessage(SENDER, data);
    }
}
