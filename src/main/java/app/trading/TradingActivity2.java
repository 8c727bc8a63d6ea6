/*
 * Abstract base activity that hosts a WebView showing a server-built trading page and turns events
 * from its JavaScript client into native actions. onResume attaches the client, builds the start
 * URL from screen size, app name, a stored context preference and biometric flags, and loads it
 * once per instance; later resumes call the subclass's onReturn. Events reach onWebClientEvent,
 * which sends each sub kind to a handler, posting view work through runOnUiThread. The static
 * loadMode, the back-press flag and the notification receiver are state shared across these paths,
 * and subclasses supply the WebView, the tab bar, notification setup and the logged-out screen.
 */
package app.trading;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrirex.gbs.androidbase.gui.DatePickerFragment;
import com.torrirex.gbs.androidbase.gui.DialogHelper;
import com.torrirex.gbs.androidbase.gui.IntPair;
import com.torrirex.gbs.androidbase.gui.LocaleSupportActivity;
import com.torrirex.gbs.androidbase.gui.TabBarButton;
import com.torrirex.gbs.androidbase.js.WebClientEvent;
import com.torrirex.gbs.androidbase.js.WebClientEventListener;
import com.torrirex.gbs.androidbase.notification.GBSRegistrationIntentService;
import com.torrirex.gbs.androidbase.notification.PageNotifier;
import com.torrirex.gbs.androidbase.notification.PushConfig;

import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.biometric.BiometricAuthManager;
import app.device.util.DeviceClass;
import app.device.util.DeviceUtils;
import app.device.util.Pair;
import app.device.util.PlayServicesChecker;
import app.http.CustomEventParser;
import app.http.HttpClient;
import app.login2.XmlNamespace;
import app.webview2.JsWebChromeClient;
import app.webview2.StringUtils;
import app.webview2.WebViewNavigator;
import app.webview2.WebViewSetup;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class TradingActivity2 extends LocaleSupportActivity implements WebViewNavigator, WebClientEventListener, DatePickerFragment.DatePickerListener, XmlNamespace {

    protected enum LoadMode {
        LoadPlatform,
        SwitchLang
    }

    /**
     * Static, so one value is shared by every instance and subclass in the process; logout, back
     * press and each first load reset it to LoadPlatform, and buildStartUrl uses its name as
     * NameXsl when no pageXsl is set.
     */
    static LoadMode loadMode = LoadMode.LoadPlatform;

    protected WebView webView = null;
    protected JsWebChromeClient webClient = null;
    protected ProgressDialog progressDialog = null;

    protected boolean notificationsEnabled = false;
    private BroadcastReceiver registrationReceiver;
    protected boolean gcmAllowed = true; // whether the GCM registration may be started in onCreate()

    // name of xsl input - should be set before calling onResume()
    protected String pageXsl = null;
    // external url read from the intent extras
    public Uri externalUrl = null;
    // startUrl is built only once. It should not change if the activity is reloaded
    protected String startUrl = null;

    protected String androidInfo = "";
    boolean dialogPending = false;
    boolean pageLoaded = false; // set once the start page has been requested in onResume()

    /**
     * Used both as a flag and as the monitor for wait and notifyAll, so a second back press can
     * wake BackLogoutThread early.
     */
    final AtomicBoolean backPressedFlag = new AtomicBoolean(false);
    Toast backToast = null;


    /**
     * Initializes notification channel
     *
     * @param channelId ID of the channel
     */
    private void createChannel(String channelId) {
        // Notification channels exist only from API 26, so older versions skip this; a null
        // channel id creates nothing, and any failure is logged instead of breaking onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Create a channel.
                if (channelId != null) {
                    final String channelName = getString(R.string.channel_name);
                    final String channelDescription = getString(R.string.channel_description);

                    final int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    final NotificationChannel channel = new NotificationChannel(
                            channelId, channelName, importance);
                    channel.setDescription(channelDescription);
                    NotificationManager notificationManager =
                            getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }
            } catch (Throwable e) {
                AppLog.logErrorWithError("TradingActivity", "Unable to create notification channels", e);
            }
        }
    }

    private void readExternalUrl() {
        // The extra is read as a parcelable Uri; with no extras bundle, externalUrl keeps its
        // previous value.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            externalUrl = bundle.getParcelable("externalUrl");
        }
    }


    @Override
    public void onPageLoaded(final String jspName) {
        // at this point we can do nothing
    }

    private void logout() {
        AppLog.logInfo("TradingActivity", "Received logout event.");
        loadMode = LoadMode.LoadPlatform;
        // loadMode is reset first so the next start URL is built for the platform page rather than
        // a language switch.
        new LogoutThread(this).start();
    }

    private void buildStartUrl() {
        String urlWithFlag = HttpClient.getFullUrl();
        if (pageXsl != null) {
            // Example: full URL X and pageXsl null in LoadPlatform mode gives
            // X?NameXsl=LoadPlatform&DEVICETYPE=<app
            // name>&DeviceWidth=<w>&DeviceHeight=<h>&XSLCONTEXT=<pref>&BAA=..&BAS=..; values are
            // appended as they are, without URL encoding.
            urlWithFlag += "?NameXsl=" + pageXsl;
        } else {
            urlWithFlag += "?NameXsl=" + loadMode.name();
        }

        urlWithFlag += "&DEVICETYPE=" + BaseApplication.getInstance().getAppName();
        IntPair size = DeviceUtils.getScreenSize(this);
        urlWithFlag += "&DeviceWidth=" + size.first + "&DeviceHeight=" + size.second;
        // If no XSLCONTEXT preference is stored, string concatenation writes the text null into
        // the URL.
        urlWithFlag += "&XSLCONTEXT=" + BaseApplication.getInstance().getPref(BaseApplication.PropertyKey.XSLCONTEXT.name(), null);
        // LoadMode has only these two values, so the account flags are appended for every mode.
        if (loadMode.equals(LoadMode.LoadPlatform) || loadMode.equals(LoadMode.SwitchLang)) {
            final List<Pair<String, String>> accountFlags = new ArrayList<>();
            addAccountFlags(accountFlags);
            for (Pair<String, String> account : accountFlags) {
                urlWithFlag += "&" + account.getFirst() + "=" + account.getSecond();
            }
        }
        // Only onResume calls this, once per instance while pageLoaded is false, so startUrl stays
        // fixed for the activity's lifetime.
        startUrl = urlWithFlag;
    }

    @Override
    public void onDismissed(int id) {
        AppLog.logInfo("TradingActivity", "ATradingActivity onDismiss");
        // Only picker id 0 belongs to the page; clearing dpCaller lets the script know no date
        // request is open.
        if (id == 0) {
            AppLog.logInfo("TradingActivity", "Send datepicker dismiss to JS");
            runScript("InputDate.dpCaller = null;");
        } // else - ignore
    }

    @Override
    public void onDateSelected(int id, int year, int month, int date) {
        if (id == 0) {
            // Calendar months are zero-based, so the log adds one while the script receives the
            // raw value; month 0 logs as 1 and is passed as 0.
            AppLog.logInfo("TradingActivity", "Send datepicker date to JS: " + date + "/" + (month + 1) + "/" + year);
            runScript("if(InputDate.dpCaller) { InputDate.dpCaller.onSet(" + year + ", " + month + ", " + date + "); }");
        } // else - ignore
    }

    @Override
    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * runs the runnable on UI thread
     *
     * @param result - call back result
     */
    protected void removeTabs(Object result) {
        // The result object is handed to SelectTabRunnable, which runs on the UI thread because it
        // touches views.
        runOnUiThread(new SelectTabRunnable(this, result));
    }

    /**
     * BAS=1 -> Login with fingerprint enabled
     * BAA=1 -> Fingerprint can be activated
     */
    protected void addAccountFlags(final Collection<Pair<String, String>> flags) {
        BiometricAuthManager session = BaseApplication.getInstance().getBiometricAuthManager();
        // BAA is "1" only when biometric hardware exists and an identity is enrolled; either one
        // missing gives "0".
        String baa = !session.isHardwareAvailable() || !session.isEnrolled() ? "0" : "1";
        flags.add(new Pair<>("BAA", baa));
        String bas = !session.isLoginEnabled() ? "0" : "1";
        flags.add(new Pair<>("BAS", bas));
    }

    protected String getPageIdExtra(final Intent intent) {
        // The page id is stored under PageNotifier's gotoPageAction key; this returns null when
        // the intent has no such extra.
        return intent.getStringExtra(PageNotifier.gotoPageAction);
    }

    protected void onStatusResponse(Object result) {
        final CustomEventParser parser = new CustomEventParser(result);
        final BiometricAuthManager session = BaseApplication.getInstance().getBiometricAuthManager();
        // Only the exact string "1" counts as enabled; a missing or other Status gives false.
        final boolean status = "1".equals(parser.getParam("Status"));
        // Biometric login is always switched off here, and the activation dialog flag records the
        // server status until BiometricEnabledRunnable acts on it on the UI thread.
        session.setLoginEnabled(false);
        session.setDialogActivate(status);
        runOnUiThread(new BiometricEnabledRunnable(this, status));
    }

    protected void changePage(String pageId) {
        // The page id is placed inside single quotes in the script, so an id containing a quote
        // would break the statement.
        runScript("window.changePageApp('" + pageId + "')");
    }

    protected abstract void adjustButtonBarMargin(final int visibility);

    protected abstract int getTabBarId();

    protected void toggleTab(Object result) {
        CustomEventParser parser = new CustomEventParser(result);
        String val = parser.getParam("val");
        if (val != null) {
            // The tab bar layout comes from the subclass; without one, the toggle is silently
            // skipped.
            View tabBar = findViewById(getTabBarId());
            if (tabBar == null) {
                return;
            }
            View btn = tabBar.findViewWithTag(val);
            if (btn != null) {
                // Any view whose tag matches val is assumed to be a TabBarButton.
                TabBarButton tabBarBtn = (TabBarButton) btn;
                tabBarBtn.toggle();
            }
        }
    }

    protected void runScript(String statement) {
        // Runs JavaScript by loading a javascript: URL into the current page; it returns nothing
        // to Java.
        webView.loadUrl("javascript:" + statement);
    }

    public void onPageEvent(Object data) {
        // The payload is the String array from the JS call; only its first element, the URL, is
        // used, and opening it is posted to the UI thread.
        String url = ((String[]) data)[0];
        runOnUiThread(new OpenUrlRunnable(this, url));
    }

    public void handleNotification(Object data) {
        AppLog.logDebug("TradingActivity", String.valueOf(data));
        try {
            String request = ((String[]) data)[0];
            if (request != null) {
                Map<String, String> params = new HashMap<>();
                // Example: Type=trade&Object=%7B%7D&PageId=p1 yields Type trade, Object {} and
                // PageId p1; a pair that does not split into exactly two parts, such as a=b=c or a
                // value left empty, is dropped.
                String[] flags = request.split("&");
                for (String flag : flags) {
                    AppLog.logDebug("TradingActivity", "Parsing " + flag);
                    String[] parts = flag.split("=");
                    if (parts.length == 2) {
                        String value = URLDecoder.decode(parts[1], "UTF-8");
                        params.put(parts[0], value);
                    }
                }

                String type = params.get("Type");
                String objectJSON = params.get("Object");
                final String pageIdParam = params.get("PageId");
                // A missing Object makes the JSONObject constructor throw, which the catch below
                // logs, so no notification is shown.
                JSONObject jsonObject = new JSONObject(objectJSON);
                // Text comes from string resources named by type, such as notif_tpl_trade and
                // notif_tpl_title_trade; a null result means no notification.
                String formatted = StringUtils.formatString(this, "notif_tpl_" + type, jsonObject);
                if (formatted != null) {
                    PageNotifier.showNotification(this, StringUtils.getStringByName(this, "notif_tpl_title_" + type), formatted, pageIdParam);
                }
            }
        } catch (Throwable t) {
            AppLog.logErrorWithError("TradingActivity", "Error parsing notification request " + data, t);
        }
    }

    protected void openUrl(Object data) {
        CustomEventParser parser = new CustomEventParser(data);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parser.getParam("val")));
        // The browsable category with component and selector cleared lets the system choose the
        // handler for the URL rather than any fixed target.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }

    @Override
    public void finish() {
        try {
            AppLog.logInfo("TradingActivity", "ATradingActivity finish");
            if (this.webView != null) {
                // Loading a blank page before finishing stops the current page's scripts and
                // content while the WebView is still alive.
                this.webView.loadUrl("about:blank");
            }
        } catch (Throwable t) {
            AppLog.logErrorWithError("TradingActivity", "WebView stopped with error", t);
        }
        super.finish();
    }

    protected abstract Class<?> getLoggedOutClass();

    /**
     * Constructs the WebClient to be used by this activity.
     * Can be overridden by child classes.
     */
    public JsWebChromeClient createWebClient() {
        // Listeners are added to this client in onResume, so a subclass override must return a
        // fresh JsWebChromeClient.
        return new TradingWebClient();
    }

    /**
     * Processes the 'streaming' JS event and stores it as a session flag.
     */
    protected final void onStreamingFlag(Object result) {
        CustomEventParser parser = new CustomEventParser(result);
        // Boolean.valueOf is true only for "true" in any letter case; null or any other text
        // stores false.
        boolean streaming = Boolean.valueOf(parser.getParam("val"));
        BaseApplication.getInstance().setBooleanPref(BaseApplication.PropertyKey.STREAMING, streaming);
    }

    /**
     * Returns the WebView object.
     */
    protected abstract WebView getWebView();

    @Override
    public void onWebClientEvent(final WebChromeClient provider, final WebClientEvent event) {
        switch (event.getKind()) {
            case ONLOAD:
                // ONLOAD and THROBBER change views, so their handlers are posted to the UI thread;
                // PROGRESSING is registered but has no case here.
                runOnUiThread(new ShowTabsRunnable(this, event));
                break;
            case THROBBER:
                runOnUiThread(new CallbackRunnable(this));
                break;
            case CUSTOM:
                // Only TradingEvent carries a sub kind; other CUSTOM events are ignored.
                if (event instanceof TradingEvent) {
                    TradingEvent tradingEvent = (TradingEvent) event;
                    switch (tradingEvent.getSubKind()) {
                        case RELOAD:
                            reloadPage();
                            break;
                        case LOGOUT:
                            logout();
                            break;
                        case SWITCHLANG:
                            AppLog.logInfo("TradingActivity", "Received switch language event.");
                            onSwitchLang();
                            break;
                        case KNET:
                            AppLog.logInfo("TradingActivity", "Received KNET event.");
                            onPageEvent(event.getData());
                            break;
                        case DATEPICKER:
                            // TradingWebClient sends a Calendar as data for this sub kind; the
                            // picker is shown on the UI thread.
                            final Calendar date = (Calendar) tradingEvent.getData();
                            AppLog.logInfo("TradingActivity", "Received datepicker event.");
                            runOnUiThread(new DatePickerRunnable(this, date));
                            break;
                        case BACKLOGOUT:
                            onBackLogout();
                            break;
                        case NOTIFY:
                            AppLog.logInfo("TradingActivity", "Received notify event.");
                            handleNotification(event.getData());
                            break;
                        case STREAMING:
                            onStreamingFlag(event.getData());
                            break;
                        case OPEN:
                            openUrl(event.getData());
                            break;
                        case CHANGE_TAB:
                            runOnUiThread(new EvalDataRunnable(this, event));
                            break;
                        case EXT_PAGE_ONLOAD:
                            AppLog.logInfo("TradingActivity", "Received EXT_PAGE_ONLOAD event.");
                            // Clearing the extra as well as the field means a later
                            // readExternalUrl on the same intent finds null, so the external page
                            // is not loaded again.
                            if(getIntent() != null) {
                                getIntent().putExtra("externalUrl", (String)null);
                            }
                            externalUrl = null;
                            runOnUiThread(new HideTabsRunnable(this));
                            break;
                        case BIOAUTH:
                            // Handlers such as notification parsing, the streaming flag, opening
                            // URLs and biometric status run on the caller's thread; only the cases
                            // above that use runOnUiThread move work to the UI thread.
                            onStatusResponse(event.getData());
                            break;
                        default:
                            break;
                    }
                }
            default:
                // other events - ignore
                break;
        }
    }

    protected final void reloadPage() {
        runOnUiThread(new LoadUrlRunnable(this));
    }

    public void onSwitchLang() {
        runOnUiThread(new ResetStateRunnable(this));
    }

    @Override
    public void onBackPressed() {
        // While the flag is clear, the press is handed to the page, whose script decides what back
        // means; tablets call sessionManager and other devices PageManager, if present.
        if (!backPressedFlag.get()) {
            loadMode = LoadMode.LoadPlatform;
            if (DeviceClass.ANDROID_TABLET.toString().equals(BaseApplication.getInstance().getAppName())) {
                webView.loadUrl("javascript:sessionManager.backFromApp();");
            } else {
                this.webView.loadUrl("javascript:if(PageManager) {PageManager.backFromApp();}");
            }
        } else {
            // wake the waiting thread, remove the toast and log out
            synchronized (backPressedFlag) {
                // With the flag set, the second press wakes BackLogoutThread early, removes the
                // toast and logs out.
                backPressedFlag.notifyAll();
            }
            if (backToast != null) {
                backToast.cancel();
                backToast = null;
            }
            logout();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The external URL is read before anything else so onResume can choose it over the start
        // page.
        readExternalUrl();
        // Subclasses set up notifications before the push configuration is checked, so it can
        // affect isConfigured.
        initNotifications();
        notificationsEnabled = PushConfig.getInstance(this).isConfigured();
        if (notificationsEnabled) {
            SharedPreferences prefs = getSharedPreferences("notifications", Context.MODE_PRIVATE);
            // Create channel to show notifications.
            createChannel(prefs.getString("GCM.DATA_CHANNEL_ID", null));
            // The receiver is only created when notifications are configured; onResume registers
            // it under the same condition.
            registrationReceiver = new RegistrationReceiver(this, prefs);
            // Registration service starts only when Play Services is available and gcmAllowed is
            // still true at this point.
            if (PlayServicesChecker.checkPlayServices(this, "TradingActivity")) {
                if (gcmAllowed) {
                    AppLog.logDebug("TradingActivity", "GCM Registration allowed.");
                    Intent intent = new Intent(this, GBSRegistrationIntentService.class);
                    startService(intent);
                }
            }
        }
        this.dialogPending = false;
    }

    abstract protected void initNotifications();

    @Override
    protected void onDestroy() {
        AppLog.logInfo("TradingActivity", "ATradingActivity onDestroy");
        // The progress dialog is dismissed before destruction so it does not outlive its window.
        dismissProgress();
        super.onDestroy();
        if (this.webView != null) {
            // The client is detached before destroy, and the field is nulled so finish and other
            // paths skip the destroyed WebView.
            WebViewSetup.detachClient(this.webView, this.webClient);
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        final String currentPage = getPageIdExtra(intent);
        if (currentPage != null) {
            final View tabBar = findViewById(getTabBarId());
            if (tabBar == null) {
                return;
            }
            // Only a page with a matching tab button is opened: the button is checked and the page
            // changed in the already loaded web app, without reloading.
            final View btn = tabBar.findViewWithTag(currentPage);
            if (btn != null) {
                ((TabBarButton) btn).setChecked(true);
                changePage(currentPage);
            }
        }
    }

    @Override
    protected void onPause() {
        // Paired with the registration at the end of onResume, so the receiver listens only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is set on every resume, including the logged-out path.
        BaseApplication.getInstance().setFlagPref(BaseApplication.ActivityFlag.DESTROY_OTP_ACTIVITY_ON_RESUME, true);
        // A logged-out session never loads the page; logout runs and the receiver is not
        // registered.
        if (BaseApplication.getInstance().getLoginState().equals(BaseApplication.LoginState.LOGGED_OUT)) {
            logout();
            return;
        } else if (!pageLoaded) {
            if (BaseApplication.getInstance().isDevBuild()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
            // The return value is ignored; the steps below read the webView field.
            this.getWebView();
            if (this.webClient == null) {
                this.webClient = createWebClient();
            }
            // Listeners are added each time this branch runs, which happens once per instance
            // because pageLoaded is set below.
            WebViewSetup.attachClient(this.webView, this.webClient);
            this.webClient.addListener(WebClientEvent.Kind.PROGRESSING, this);
            this.webClient.addListener(WebClientEvent.Kind.ONLOAD, this);
            this.webClient.addListener(WebClientEvent.Kind.CUSTOM, this);
            this.webClient.addListener(WebClientEvent.Kind.THROBBER, this);
            // The start URL is built even when an external URL is loaded instead, so it is ready
            // for later reloads.
            buildStartUrl();
            if (externalUrl != null) {
                AppLog.logInfo("TradingActivity", "About to load external Url: " + externalUrl.toString());
                this.webView.loadUrl(externalUrl.toString());
            } else {
                // Load Start Page
                this.webView.loadUrl(startUrl);
            }
            pageLoaded = true;
            // Resetting the mode after the load means a SwitchLang mode affects only this one
            // start URL.
            loadMode = LoadMode.LoadPlatform;
        } else {
            // Returning to an already loaded page leaves reloading to the subclass.
            onReturn();
        }
        if (notificationsEnabled) {
            LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));
        }
    }

    abstract protected void onReturn();

    /**
     * Called by XML, when a tab button bar is clicked.
     * Calls the 'changePage' function in browser.
     */
    public void onTabBtnClick(View button) {
        if (button instanceof TabBarButton) {
            TabBarButton tabButton = (TabBarButton) button;
            changePage(tabButton.getPageId());
        } else {
            // The class name is logged so a misconfigured onClick in layout XML can be found; null
            // is logged as text.
            String classname = (button == null ? "null" : button.getClass().getName());
            AppLog.logWarning("TradingActivity", "Invalid button for the 'onTabBtnClick'. Found: " + classname);
        }
    }

    protected void configureWebView() {
        // Zoom is disabled and the wide viewport with overview mode fits the page to the screen;
        // DOM storage is needed by pages that keep client state.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
    }

    class BackLogoutThread extends Thread {
        @Override
        public void run() {
            try {
                synchronized (backPressedFlag) {
                    // Waits up to 2000 ms, or until notifyAll from a second back press, and then
                    // clears the flag, so a second press counts only within that window.
                    backPressedFlag.wait(2000);
                }
                backPressedFlag.set(false);
            } catch (InterruptedException e) {
                AppLog.logInfo("TradingActivity", "Interrupted BackLogoutThread");
            }
        }
    }

    void showProgress() {
        // A new dialog is shown only when none exists or the existing one is hidden, so repeated
        // calls do not stack dialogs.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = DialogHelper.showLoadingDialog(this);
            this.dialogPending = false;
        }
    }

    void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Passes the Android-specific info to the web client via window.setAndroid().
     */
    protected void sendAndroidInfo() {
        // androidInfo is inserted between single quotes, so it must not contain a single quote.
        runScript("window.setAndroid('" + androidInfo + "');");
    }

    /**
     * Shows the back-logout toast on the UI thread.
     * Can be overridden in derived classes.
     */
    public void onBackLogout() {
        runOnUiThread(new ShowLogoutToastRunnable(this));
    }
}
