/*
 * Drives the trading screen, a WebView page whose script calls the app through a TradingWebClient
 * registered as TradingHelper. Each test logs in through both login screens with loginToTrading
 * and opens the screen with the returned intent. It then plays the page's part by calling the
 * interface's methods. The app's replies are read from the last URL the WebView loaded, usually a
 * javascript: call, or from the activities, dialogs, toasts and notifications Robolectric
 * recorded. bind must run again whenever the controller's activity is replaced.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import app.base.BaseApplication;
import app.http.StaticContentCache;
import app.trading.TradingWebClient;
import app.webview2.StringUtils;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.login.SecondLevelLoginActivity;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TradingScreenTest extends AppTestSupport {

    /**
     * The controller and the three fields below come from the same open; bind keeps them in step.
     */
    private ActivityController<TradingActivity> screen;
    private TradingActivity trading;
    private WebView web;
    private TradingWebClient page;

    /** Logs demo in through both login screens; returns the intent the second level starts. */
    static Intent loginToTrading() {
        LoginActivity login = startLogin();
        typeAndLogin(login, "demo", "Demo1234");
        // The OTP screen is built from the intent the login screen started, and the right code is
        // typed into it.
        SecondLevelLoginActivity otp = Robolectric.buildActivity(SecondLevelLoginActivity.class, nextStarted(login)).setup().get();
        SecondLevelLoginTest.typeOtp(otp, "123456");
        // The intent the OTP screen starts is the trading screen's, so callers can open it or
        // inspect its extras.
        return nextStarted(otp);
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start and resume, so the start URL has been
        // loaded by the time open returns.
        screen = Robolectric.buildActivity(TradingActivity.class, intent).setup();
        bind();
    }

    private void bind() {
        trading = screen.get();
        web = trading.findViewById(R.id.tradingWebView);
        // The page object is the JavaScript interface the activity added under the name
        // TradingHelper; calling its methods does what a call from the page's script would do.
        page = (TradingWebClient) shadowOf(web).getJavascriptInterface("TradingHelper");
    }

    private String lastUrl() {
        // Most messages from the app to the page are javascript: URLs, so the last loaded URL is
        // also the last message the page was sent.
        return shadowOf(web).getLastLoadedUrl();
    }

    private String servlet() {
        return server.baseUrl() + "/gbs/servlet";
    }

    private boolean loggedOutAtServer() {
        // Any recorded request with action LOGOUT counts, whichever session it ended.
        return server.requests().stream().anyMatch(r -> "LOGOUT".equals(r.get("action")));
    }

    private RadioGroup tabs() {
        return trading.findViewById(R.id.radioGroupTabBar);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, for work the app posts instead of doing at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] param(String text) {
        // Event handlers take their argument as a one-element array holding a query-style string.
        return new String[] {text};
    }

    @Test
    public void startUrlCarriesDeviceAndAccountFlagsOrTheLoginsPage() {
        Intent intent = loginToTrading();
        assertEquals(TradingActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        // Without extras, the start URL is LoadPlatform with the device type, the test display's
        // width and height, the phone XSL context in the current language, zeroed BAA and BAS
        // flags, the market layout and streaming off.
        assertEquals(servlet() + "?NameXsl=LoadPlatform&DEVICETYPE=ANDROID_MOBILE&DeviceWidth=320&DeviceHeight=470"
                + "&XSLCONTEXT=phone_en&BAA=0&BAS=0&GTRADEFORCEDLAYOUT=market&STREAMING=0", lastUrl());
        // a page the login asks for (declaration) is loaded instead; its onload keeps the tabs hidden
        open(new Intent(intent).putExtra("callNameXsl", "OpenTilaDeclaration"));
        assertTrue(lastUrl().startsWith(servlet() + "?NameXsl=OpenTilaDeclaration&"));
        page.onLoad("");
        assertEquals(View.GONE, tabs().getVisibility());
    }

    @Test
    public void externalUrlIsLoadedAndItsLinksLeaveTheAppUntilItsOnload() {
        Intent intent = loginToTrading();
        String external = server.baseUrl() + "/static/help.html";
        // An externalUrl extra replaces the start URL, and the WebView loads it as given.
        open(intent.putExtra("externalUrl", Uri.parse(external)));
        assertEquals(external, lastUrl());
        // Until the external page reports its onload, every link it follows returns true and is
        // opened outside the app through an activity carrying the URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bank.example/x"));
        assertEquals("https://bank.example/x", shadowOf(trading).getNextStartedActivity().getDataString());
        // a phone link on a device without a dialer is dropped, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+96522000000"));
        // EXT_PAGE_ONLOAD ends the outside-link mode: web links then stay in the WebView, while
        // tel: links are still handed out.
        page.onCustomEvent("EXT_PAGE_ONLOAD", null);
        assertEquals(View.GONE, tabs().getVisibility());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://bank.example/x"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+96522000000"));
    }

    @Test
    public void onloadShowsTabsWithoutTheHiddenOnesAndFallsBackFromTheCheckedOne() {
        open(loginToTrading());
        // Checking portfolio first sets up the fallback, because the onload below hides the
        // checked tab.
        page.onCustomEvent("CHANGE_TAB", param("val=portfolio"));
        assertEquals(R.id.tab_portfolio, tabs().getCheckedRadioButtonId());
        // The hidden list is comma-separated with spaces. Afterwards no view in the bar carries
        // either tag, the checked tab falls back to market, and the page is told so through
        // setAndroid.
        page.onLoad("watchlist, portfolio");
        assertEquals(View.VISIBLE, tabs().getVisibility());
        assertNull(tabs().findViewWithTag("watchlist"));
        assertNull(tabs().findViewWithTag("portfolio"));
        assertEquals(R.id.tab_market, tabs().getCheckedRadioButtonId());
        assertEquals("javascript:window.setAndroid('market');", lastUrl());
        // The onload has also closed the latest dialog, the throbber.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a throbber shows progress again until the next onload
        page.showThrobber();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.onLoad();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A tab click asks the page to change to the page named by the tab's tag.
        tabs().findViewWithTag("orders").performClick();
        assertEquals("javascript:window.changePageApp('orders')", lastUrl());
    }

    @Test
    public void logoutEventLogsOutAtTheServerAndReturnsToLogin() {
        open(loginToTrading());
        // A LOGOUT event from the page logs out at the server, resets the login state and finishes
        // into the login screen.
        page.onCustomEvent("LOGOUT", null);
        assertEquals(LoginActivity.class.getName(), nextStarted(trading).getComponent().getClassName());
        assertTrue(trading.isFinishing());
        assertTrue(loggedOutAtServer());
        assertEquals(BaseApplication.LoginState.LOGGED_OUT, BaseApplication.getInstance().getLoginState());
    }

    @Test
    public void screenOpenedLoggedOutGoesBackToLoginWithoutServerLogout() {
        startLogin();
        // An empty intent after only starting the login screen leaves no session, so the screen
        // sends the user back without calling LOGOUT at the server.
        open(new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted(trading).getComponent().getClassName());
        assertFalse(loggedOutAtServer());
    }

    @Test
    public void backKeyAsksThePageThenToastsThenLogsOut() {
        open(loginToTrading());
        // The first back press does not log out: it asks the page's PageManager, guarded in case
        // that object is not defined.
        trading.onBackPressed();
        assertEquals("javascript:if(PageManager) {PageManager.backFromApp();}", lastUrl());
        // The page answers BACKLOGOUT, which only shows the toast; the next back press then logs
        // out at the server.
        page.onCustomEvent("BACKLOGOUT", null);
        assertEquals(trading.getString(R.string.back_logout_msg), ShadowToast.getTextOfLatestToast());
        trading.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted(trading).getComponent().getClassName());
        assertTrue(loggedOutAtServer());
    }

    @Test
    public void languageSwitchReloadsTheScreenInTheOtherLanguage() {
        open(loginToTrading());
        page.onCustomEvent("SWITCHLANG", null);
        // The switch is posted to the main looper; after running it, bind reads the activity
        // again, whose resources are now Arabic.
        idle();
        bind();
        assertEquals("ar", trading.getString(R.string.app_language));
        // The first load after the switch is the SwitchLang page in the Arabic phone context.
        assertTrue(lastUrl().startsWith(servlet() + "?NameXsl=SwitchLang&"));
        assertTrue(lastUrl().contains("&XSLCONTEXT=phone_ar&"));
        // later loads are the platform's again, in the new language
        page.onCustomEvent("RELOAD", null);
        // A RELOAD loads LoadPlatform with only the device type and XSL context, without the size
        // and flags of the first start URL.
        assertEquals(servlet() + "?NameXsl=LoadPlatform&DEVICETYPE=ANDROID_MOBILE&XSLCONTEXT=phone_ar", lastUrl());
    }

    @Test
    public void datePickerDateGoesBackToThePage() {
        open(loginToTrading());
        // The page passes year, month and day as strings. The month reaches the picker unchanged,
        // so the page must send DatePicker's zero-based month.
        page.onDatepickerRequest(new String[] {"2024", "1", "29"});
        idle();
        // The picker is a DialogFragment added under the datePicker tag once the looper has run.
        DialogFragment fragment = (DialogFragment) trading.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) fragment.getDialog();
        assertEquals(29, dialog.getDatePicker().getDayOfMonth());
        assertEquals(1, dialog.getDatePicker().getMonth());
        dialog.updateDate(2024, 2, 3);
        // Confirming sends the picker's current values to the page's pending InputDate caller,
        // guarded in case none is set.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:if(InputDate.dpCaller) { InputDate.dpCaller.onSet(2024, 2, 3); }", lastUrl());
        dialog.dismiss();
        // Dismissal reaches the app through the looper, and then the page's pending caller is
        // cleared.
        idle();
        assertEquals("javascript:InputDate.dpCaller = null;", lastUrl());
    }

    @Test
    public void pageNotificationReopensTheScreenAtItsPage() throws Exception {
        open(loginToTrading());
        // The Object parameter is JSON, URL-encoded because the event string is itself
        // query-style.
        String object = URLEncoder.encode("{\"OrderId\":\"42\"}", "UTF-8");
        page.onCustomEvent("NOTIFY", param("Type=ESEGUITO&Object=" + object + "&PageId=orders"));
        // A type with no template shows nothing, which the count of two below checks.
        page.onCustomEvent("NOTIFY", param("Type=UNKNOWN&Object=" + object + "&PageId=orders"));
        // The clock moves one millisecond before the third post, so it does not share the first
        // post's time.
        SystemClock.sleep(1);
        page.onCustomEvent("NOTIFY", param("Type=ESEGUITO&Object=" + object + "&PageId=portfolio"));
        List<Notification> shown = shadowOf(trading.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        // The ESEGUITO template's title and text are filled from the JSON, with {OrderId} replaced
        // by its value.
        assertEquals("Order executed", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your order 42 has been executed.", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // each notification opens its own page
        Map<String, Intent> opens = pagesOpened(shown);
        assertEquals(new HashSet<>(Arrays.asList("orders", "portfolio")), opens.keySet());
        // a value holding its own placeholder is put in once (on a thread of its own, which a loop would not leave)
        assertEquals("Your order {OrderId} has been executed.", CompletableFuture.supplyAsync(() -> StringUtils.formatString(
                trading, "notif_tpl_ESEGUITO", new JSONObject(Collections.singletonMap("OrderId", "{OrderId}")))).get(5, TimeUnit.SECONDS));
        // Delivering the orders notification's intent to the open screen switches it to the orders
        // tab and tells the page.
        screen.newIntent(opens.get("orders"));
        assertEquals(R.id.tab_orders, tabs().getCheckedRadioButtonId());
        assertEquals("javascript:window.changePageApp('orders')", lastUrl());
    }

    @Test
    public void webViewIsServedFromTheStaticCache() throws Exception {
        open(loginToTrading());
        // A /static/ URL is answered from the bundled gbsres asset of the same name, with the
        // query string ignored and the JavaScript MIME type.
        WebResourceResponse js = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, server.baseUrl() + "/static/app.js?v=1");
        assertEquals("application/javascript", js.getMimeType());
        try (InputStream asset = trading.getAssets().open("gbsres/app.js"); InputStream served = js.getData()) {
            assertEquals(new String(asset.readAllBytes(), "UTF-8"), new String(served.readAllBytes(), "UTF-8"));
        }
        // the servlet, files outside the cache and missing ones go to the network
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, servlet() + "?NameXsl=x.js"));
        // The cache directory is a private static field, read by reflection to place a file just
        // outside it.
        Field dir = StaticContentCache.class.getDeclaredField("cacheDir");
        dir.setAccessible(true);
        File outside = new File(((File) dir.get(null)).getParentFile(), "outside.js");
        Files.write(outside.toPath(), "x".getBytes("UTF-8"));
        // Climbing out of /static/ with ../ gets null even though the file exists, the same answer
        // as for a file that is not there at all.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, server.baseUrl() + "/static/../../outside.js"));
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, server.baseUrl() + "/static/none.js"));
    }

    @Test
    public void knetAndOpenEventsOpenTheirUrls() {
        open(loginToTrading());
        // The session ID from the parameters is also put into the servlet path as ;jsessionid,
        // ahead of the full parameter string, and the result opens outside the app.
        page.onCustomEvent("KNET", param("a=1&JSESSIONID=xyz&b=2"));
        assertEquals(servlet() + ";jsessionid=xyz?a=1&JSESSIONID=xyz&b=2",
                shadowOf(trading).getNextStartedActivity().getDataString());
        // A plain val is URL-decoded before it is opened with ACTION_VIEW.
        page.onCustomEvent("OPEN", param("val=https%3A%2F%2Fbank.example%2Fa%3Fb%3D1"));
        Intent open = shadowOf(trading).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://bank.example/a?b=1", open.getDataString());
        // a value in markers is taken whole, '&' and all
        page.onCustomEvent("OPEN", param("val={{[[https://bank.example/a?b=1&c=2]]}}"));
        assertEquals("https://bank.example/a?b=1&c=2", shadowOf(trading).getNextStartedActivity().getDataString());
    }

    @Test
    public void streamingAndBiometricStatusEventsReachTheNextStartAndThePage() {
        Intent intent = loginToTrading();
        open(intent);
        // Status=1 turns biometric authentication on in the page.
        page.onCustomEvent("BIOAUTH", param("Status=1"));
        assertEquals("javascript:globals.setBiometricAuthenticationEnabled(true);", lastUrl());
        // The streaming choice is kept: reopening with the same intent makes the start URL end in
        // STREAMING=1 instead of 0.
        page.onCustomEvent("STREAMING", param("val=true"));
        open(intent);
        assertTrue(lastUrl().endsWith("&STREAMING=1"));
    }
}
