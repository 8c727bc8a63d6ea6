/*
 * Drives a login screen: it tracks connectivity, keeps the local static-resource cache current,
 * fetches login form data, then validates and submits credentials. Shared state lives in the
 * inherited loginFlags bitmask: 0x1 and 0x2 record the last connectivity check, 0x4 marks login
 * data that must be fetched again, and 0x8, 0x10 and 0x20 park an action until fresh data arrive.
 * onResume and delayed connectivity broadcasts both run checkConnectionState, which leads to
 * buildCache or straight to fetchLoginData. The answer comes back through onLoginResponse.
 * Worker-thread callbacks post their UI work with runOnUiThread.
 */
package app.login.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.base.AppLog;
import com.app.mobile.base.R;
import app.base.BaseApplication;
import app.biometric.AuthResultListener;
import app.device.util.KeyboardUtils;
import app.device.util.RootDetector;
import app.device.util.RsaEncrypter;
import app.http.CacheCallback;
import app.http.CacheRebuilder;
import app.login.model2.SessionInfo;
import app.login2.LegacyHandle;
import app.webview2.WebViewNavigator;

import com.torrirex.gbs.androidbase.gui.DialogHelper;
import com.torrirex.gbs.androidbase.gui.LoginButton;

/**
 * Subclasses supply the views (username and password fields, login button, forgot-password and
 * debug views), initViews and the forgot-password dialog.
 */
public abstract class BaseLoginActivity extends BaseLoginManagerActivity implements LoginViewCallbacks, WebViewNavigator, CacheCallback, AuthResultListener {

    private static final String LOG_TAG = "LoginActivity";

    /**
     * Kept while offline so that checkConnectionState can dismiss it once the connection returns.
     */
    private AlertDialog connectionDialog = null;
    private LegacyHandle pendingTask = null;

    /**
     * Version of the local static-resource cache. It stays 0 until buildCache finds a current
     * cache or a rebuild reports one, and checkResourceVersion compares it with the server's
     * versions.
     */
    int cacheVersion = 0;
    ConnectivityReceiver connectivityReceiver = null;
    RootDetector rootChecker;

    private void checkConnectionState() {
        // 0x1: first connection check, 0x2: connection down
        boolean firstConnectionCheck = (loginFlags & 1) != 0;
        boolean isConnected = isNetworkConnected();
        // A change means one of three things: this is the first check ever, the state was flagged
        // down (0x2) and is now connected, or it was flagged up and is now disconnected. Example:
        // loginFlags 0x2 with a connected network gives true, so 0x2 is cleared and the cache is
        // checked online.
        boolean connectivityChanged = firstConnectionCheck || (loginFlags & 2) != 0 && isConnected
                || (loginFlags & 2) == 0 && !isConnected;
        if (firstConnectionCheck)
            AppLog.logDebug(LOG_TAG, "[beforeResume] First connection check ever");

        // Bit 0x1 is cleared here, so later calls compare only against the stored 0x2 state.
        if ((connectivityChanged)) {
            loginFlags &= ~1;
            if ((isConnected)) {
                AppLog.logDebug(LOG_TAG, "[beforeResume] Connection is UP");
                loginFlags &= ~2;
                if (connectionDialog != null) connectionDialog.dismiss();
                // Once the cache is current, buildCache(true) fetches the login data itself, so no
                // direct fetch is needed here.
                buildCache(true);
            } else {
                AppLog.logDebug(LOG_TAG, "[beforeResume] Connection is DOWN");
                loginFlags |= 2;
                buildCache(false);
                connectionDialog = DialogHelper.showMessage(this, R.string.title_error,
                        R.string.error_noconnection);
            }
        } else {
            AppLog.logDebug(LOG_TAG, "[beforeResume] Connectivity doesn't seems to be changed since last time");
            // With no change, the cache is not examined again; only the login form data are
            // requested.
            fetchLoginData();
        }
    }

    /**
     * If there is no active network at all, the device counts as disconnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isConnected = activeNetwork.isConnected();
            AppLog.logDebug(LOG_TAG, "Connection found. Connected? " + isConnected + " (state=" + activeNetwork.getState() + ")");
            return isConnected;
        } else {
            AppLog.logDebug(LOG_TAG, "Connection not found.");
            return false;
        }
    }

    /**
     * Same flow as login(false), but a valid form ends in executeVirtualLogin instead of executeLogin.
     */
    void loginVirtualPortfolio() {
        AppLog.logDebug(LOG_TAG, "Virtual Portfolio Logging in...");
        KeyboardUtils.hideKeyboardFromActivity(this);
        RsaEncrypter encryptData = BaseApplication.getInstance().getCryptoHelper();
        try {
            // An expired key sends control to a LogoutThread and the form is never read. Any
            // failure during the check shows LoginErrorDialogTask instead.
            if (encryptData.isKeyExpired()) {
                Thread loginThread = new LogoutThread(this);
                loginThread.start();
                return;
            }
        } catch (Throwable t1) {
            AppLog.logErrorWithError(LOG_TAG, "", t1);
            runOnUiThread(new LoginErrorDialogTask(this, this));
            return;
        }
        EditText usernameText = getUsernameField();
        EditText pinText = getPasswordField();
        String username = usernameText.getText().toString();
        String pin = pinText.getText().toString();
        int title = -1;
        int error = -1;
        // The rules match login: only one message is shown, and -1 in error means the form was
        // accepted.
        if (username.isEmpty()) {
            title = R.string.title_error;
            error = R.string.loginpage_error_nousername;
        } else if (pin.isEmpty()) {
            title = R.string.title_error;
            error = R.string.loginpage_error_nopassword;
        } else {
            try {
                String bankName = BaseApplication.getInstance().getBankName();
                executeVirtualLogin(bankName, username, pin);
            } catch (Exception e) {
                AppLog.logErrorWithError(LOG_TAG, "", e);
                onLoginRequired();
            }
        }

        if (error != -1) DialogHelper.showMessage(this, title, error);
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Returns true when the installed version is at least the supported one. Otherwise it posts
     * the not-up-to-date notice with orderingCenter and returns false. Example: local 5 and
     * supported 6 give false, so onLoginResponse skips the resource check.
     */
    private boolean checkAppVersion(int supportedVersion, String orderingCenter) {
        int currentVersion = BaseApplication.getInstance().getAppVersion();
        AppLog.logDebug(LOG_TAG, "Checking app version: local=" + currentVersion + "; supprted=" + supportedVersion);
        if (currentVersion < supportedVersion) {
            runOnUiThread(new AppNotUpToDateRunnable(this, orderingCenter));
        } else { return true; }
        return false;
    }

    /**
     * A cache below minResVers forces an update; one below resVers only offers it. Example: cache
     * 3, min 2, vers 4 posts MayUpdateRunnable; cache 1 would post MustUpdateRunnable; cache 4
     * posts nothing.
     */
    private void checkResourceVersion(int minResVers, int resVers) {
        AppLog.logDebug(LOG_TAG, "Checking static resources version: local=" + cacheVersion + "; minVers=" + minResVers + "; vers="
                + resVers);
        if ((cacheVersion < minResVers)) {
            runOnUiThread(new MustUpdateRunnable(this));
        } else if ((cacheVersion < resVers)) {
            runOnUiThread(new MayUpdateRunnable(this));
        }
    }

    /**
     * Checks the local cache against the default resource version bundled with the app. Before
     * either branch, the views are initialized and the form is enabled only if connected. A
     * current cache records its version and, when online, fetches login data. Otherwise a rebuild
     * from local assets starts behind a progress dialog and reports back through onCacheReady or
     * onCacheFailed.
     */
    private void buildCache(boolean connected) {

        AppLog.logDebug(LOG_TAG, "onResumeImpl call CacheBuilder");
        int defaultResVersion = BaseApplication.getInstance().getDefaultResVersion();
        CacheRebuilder cb = new CacheRebuilder(this, getDir("GBSApp", Context.MODE_PRIVATE), getAssets(),
                CacheRebuilder.CacheSource.LOCAL, defaultResVersion);
        boolean cacheExists = cb.isCacheCurrent(defaultResVersion);
        initViews();
        setFormEnabled(connected);
        if (cacheExists) {
            cacheVersion = cb.getCachedVersion();
            AppLog.logDebug(LOG_TAG, "Cache already exists with version: " + cacheVersion);
            if (connected) fetchLoginData();
        } else {
            showProgress(R.string.title_info, R.string.cache_rebuild_in_progress);
            AppLog.logDebug(LOG_TAG, "Start cache rebuild");
            cb.start();
        }

    }

    /**
     * Throws unless a subclass overrides it.
     */
    public Class<? extends Object> getExpiredPasswordActivity() {
        throw new AndroidRuntimeException("Must override ALoginActivity.getExpiredPasswordActivity");
    }

    protected abstract void initViews();

    /**
     * The debug click handler is attached only in dev builds, and only when the subclass provides
     * a debug view.
     */
    protected void setupDebugButton() {
        View debugView = getDebugView();
        if (debugView != null && BaseApplication.getInstance().isDevBuild()) {
            debugView.setOnClickListener(new DebugClickListener(this));
        }
    }

    @Override
    public void onCacheReady(int version) {
        cacheVersion = version;
        runOnUiThread(new CacheVersionRunnable(this, version));
    }

    @Override
    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onLoginData(SessionInfo info) {
        // onLoginResult runs on the calling thread before the UI work is posted.
        onLoginResult(info);
        runOnUiThread(new LoginResultRunnable(this, info));
    }

    @Override
    public void onPageLoaded(String url) {
    }

    public void executeLogin(String bankName, String username, String pin) {
        runOnUiThread(new LoginExecuteRunnable(this, bankName, username, pin));
    }

    @Override
    public void onAuthError(String error, boolean serverSide) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Esegue il login con le credenziali inserite nel form
     */
    protected void login(boolean fromBio) {
        // Key check and form validation follow the same steps as loginVirtualPortfolio. The only
        // differences are that a LoginThread carrying fromBio handles an expired key and that
        // executeLogin submits.
        AppLog.logDebug(LOG_TAG, "Logging in...");
        // se il keyboard è abilitato lo nasconde
        KeyboardUtils.hideKeyboardFromActivity(this);
        RsaEncrypter encryptData = BaseApplication.getInstance().getCryptoHelper();
        try {
            if (encryptData.isKeyExpired()) {
                Thread loginThread = new LoginThread(this, fromBio);
                loginThread.start();
                return;
            }
        } catch (Throwable t1) {
            AppLog.logErrorWithError(LOG_TAG, "", t1);
            runOnUiThread(new LoginErrorDialog(this, this));
            return;
        }
        EditText usernameText = getUsernameField();
        EditText pinText = getPasswordField();
        String username = usernameText.getText().toString();
        String pin = pinText.getText().toString();
        int title = -1;
        int error = -1;
        // The username is checked before the pin, so a form with both fields empty reports only
        // the missing username.
        if (username.isEmpty()) {
            title = R.string.title_error;
            error = R.string.loginpage_error_nousername;
        } else if (pin.isEmpty()) {
            title = R.string.title_error;
            error = R.string.loginpage_error_nopassword;
        } else {
            try {
                String bankName = BaseApplication.getInstance().getBankName();
                executeLogin(bankName, username, pin);
            } catch (Exception e) {
                AppLog.logErrorWithError(LOG_TAG, "", e);
                onLoginRequired();
            }
        }

        if (error != -1) DialogHelper.showMessage(this, title, error);
    }

    @Override
    public void onLoginRequired() {
        runOnUiThread(new LoginGenericErrorRunnable(this));
    }

    @Override
    public void onLoginResponse(SessionInfo loginResult) {
        // Progress is hidden for every status. Every failure except RELOGIN sets 0x4, so the next
        // login or portfolio click refetches the login data before acting.
        onLoginResult(loginResult);
        runOnUiThread(new HideProgressRunnable(this));
        AppLog.logInfo(LOG_TAG, "Login form data request result: " + loginResult.status);
        switch (loginResult.status) {
        case LOGIN_FAILED_CONNECTION:
            loginFlags |= 4;
            showErrorDialog(R.string.title_error, R.string.error_noconnection);
            break;
        case LOGIN_FAILED_HOST_UNREACH:
            loginFlags |= 4;
            showErrorDialog(R.string.title_error, R.string.conn_error_hostdown);
            // An unreachable host also posts ReloginRunnable in addition to the error dialog.
            runOnUiThread(new ReloginRunnable(this));
            break;
        case LOGIN_NOERROR:
            loginFlags &= ~4;
            // The version checks read the activity's loginResult field, not the parameter. Each
            // version must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            AppLog.logInfo(LOG_TAG, "Login data: {appVers=" + this.loginResult.supportedAppVersion + "; minResVers=" + this.loginResult.minStaticResVersion
                    + "; resVers=" + this.loginResult.staticResVersion + "}");
            if (checkAppVersion(Integer.parseInt(this.loginResult.supportedAppVersion), this.loginResult.appStoreId)) {
                checkResourceVersion(Integer.parseInt(this.loginResult.minStaticResVersion), Integer.parseInt(this.loginResult.staticResVersion));
            }
            // At most one parked action runs, checked in this order: retry login (0x8), resume
            // (0x10), open portfolio (0x20). Only the bit of the action that runs is cleared.
            if ((loginFlags & 8) != 0) {
                loginFlags &= ~8;
                runOnUiThread(new LoginRetryRunnable(this));
            } else if ((loginFlags & 0x10) != 0) {
                loginFlags &= ~0x10;
                runOnUiThread(new ResumeRunnable(this));
            } else if ((loginFlags & 0x20) != 0) {
                loginFlags &= ~0x20;
                openPortfolio();
            }
            break;
        case LOGIN_FAILED_KYC:
            loginFlags |= 4;
            showAlert(R.string.title_notification, loginResult.message, DialogHelper.defaultListener);
            break;
        case LOGIN_FAILED_RELOGIN:
            // The activity itself is the listener, so a button click on this alert calls
            // onBackPressed through BaseLoginManagerActivity.onClick.
            showAlert(R.string.title_notification, loginResult.messageDescription, this);
            break;
        case LOGIN_FAILED_GENERIC:
            loginFlags |= 4;
            showErrorDialog(R.string.title_error, R.string.error_login_generic);
            break;
        default:
            // Any status not listed here ends in an IllegalArgumentException.
            throw new IllegalArgumentException("Invalid login result: " + loginResult.status);
        }
    }

    public void executeVirtualLogin(String bankName, String username, String pin) {
        runOnUiThread(new LoginRunnable(this, bankName, username, pin));
    }

    /**
     * buildCache uses this to lock the username, pin and login button while offline.
     */
    protected void setFormEnabled(boolean enabled) {
        EditText usernameField = getUsernameField();
        EditText pinField = getPasswordField();
        Button loginBtnView = getLoginButton2();
        usernameField.setEnabled(enabled);
        pinField.setEnabled(enabled);
        loginBtnView.setEnabled(enabled);
    }

    @Override
    public boolean onAuthSuccess(String user, String pin) {
        EditText usernameText = getUsernameField();
        EditText pinText = getPasswordField();
        usernameText.setText(user);
        pinText.setText(pin);
        login(true);
        return true;
    }

    protected int getRootWarning(boolean checkFailed) {
        // checkFailed chooses between the failed-check warning and the plain root warning.
        return checkFailed ? R.string.warn_root_fail : R.string.warn_root;
    }

    @Override
    public void onCacheFailed() {
        runOnUiThread(new CacheBuildFailedRunnable(this));

    }

    @Override
    public void onCredentialsFailure() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    protected Button getLoginButton() {
        return getLoginButton2();
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Resets the login flags, so that the connection is checked again as on first start.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo(LOG_TAG, "Result from activity. RequestCode = " + requestCode + "; resultCode = " + resultCode);
        // Setting exactly 1 also clears 0x2 through 0x20, which drops any parked action and the
        // refetch mark.
        loginFlags = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logDebug(LOG_TAG, "LoginActivity is starting...");
        // The receiver registered here is unregistered in onDestroy.
        registerConnectivityReceiver();
        setupDebugButton();
        // The root check runs only when the CHECK_ROOT setting, which defaults to false, is on and
        // no checker exists yet.
        boolean checkRoot = BaseApplication.getInstance().getBooleanSetting(BaseApplication.PropertyKey.CHECK_ROOT, false);
        if (checkRoot && rootChecker == null) {
            rootChecker = new LoginErrorHandler(this);
            rootChecker.check();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (BaseApplication.getInstance().isDevBuild()) {
            getMenuInflater().inflate(R.menu.activity_login, menu);
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    public void onDebugClick(View view) {
        if (BaseApplication.getInstance().isDevBuild()) {
            runOnUiThread(new LaunchSettingsRunnable(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // ReloadRunnable is posted after super.onDestroy. After that the receiver is unregistered
        // and any pending task is aborted.
        runOnUiThread(new ReloadRunnable(this));
        unregisterReceiver(connectivityReceiver);

        if (pendingTask != null) {
            pendingTask.abort();
        }

        rootChecker = null;
    }

    public void onForgotPwdClick(View view) {
        BaseDialogFragment dialog;
        // Only the forgot-password view opens the dialog; clicks from other views are ignored.
        if (view == getForgotPasswordView()) {
            dialog = getForgotPasswordDialog();
        } else {
            return;
        }
        dialog.show(getFragmentManager(), "forgotpwd");
    }

    public void onLoginClick(View view) {
        // Views that are not a LoginButton are ignored.
        if (view instanceof LoginButton) {
            LoginButton button = (LoginButton) view;
            switch (button.getType()) {
            case LOGIN:
                // When the login data must be refetched (0x4), the click only parks a retry (0x8).
                // onLoginResponse posts that retry after the data arrive successfully.
                if ((loginFlags & 4) != 0) {
                    loginFlags |= 8;
                    fetchLoginData();
                } else {
                    login(false);
                }
                break;
            case UPDATE:
                // One listener handles both yes and no; ForcedUpdateListener.onClick tells the
                // buttons apart.
                ForcedUpdateListener listener = new ForcedUpdateListener();
                DialogHelper.showYesNoDialog(this, R.string.title_info, R.string.res_must_update_question, listener, listener);
                break;
            default:
                throw new IllegalArgumentException("Invalid login button action: " + button.getType());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is handled only in dev builds; everything else goes to the superclass.
        if (BaseApplication.getInstance().isDevBuild()) {
            int id = item.getItemId();
            if (id == R.id.menu_settings) {
                runOnUiThread(new LaunchActivityTask(this));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // super.onResume runs first and resets the OTP-activity flag preference. Only then are
        // connectivity checked and focus posted.
        super.onResume();
        checkConnectionState();
        runOnUiThread(new FocusRunnable(this));
    }

    public void onSwitchLanguage(View view) {
        BaseApplication.getInstance().switchLanguage(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // hide keyboard tapping anywhere on the device
        KeyboardUtils.hideKeyboardFromActivity(this);
        // Returning true consumes every touch that reaches the activity.
        return true;
    }

    public void onVirtualPortfolioLogin(View view) {
        // This is the same deferral as in onLoginClick, but with 0x20, which onLoginResponse turns
        // into openPortfolio.
        if ((loginFlags & 4) != 0) {
            loginFlags |= 0x20;
            fetchLoginData();
        } else {
            openPortfolio();
        }
    }

    void onConnectivityChange() {
        AppLog.logDebug(LOG_TAG, "[connectivityChange]");
        // Reached through ReceiverRunnable, one second after a connectivity broadcast.
        checkConnectionState();
    }

    protected abstract BaseDialogFragment getForgotPasswordDialog();

    protected void setupExtras() {
    }

    public void openPortfolio() {
        runOnUiThread(new ActivityRefreshRunnable(this));
    }

    protected abstract View getForgotPasswordView();

    protected abstract LoginButton getLoginButton2();

    public abstract EditText getPasswordField();

    public abstract EditText getUsernameField();

    protected abstract View getDebugView();

    protected Class<? extends Object> getChangePasswordActivity() {
        throw new AndroidRuntimeException("Must override ALoginActivity.getChangePasswordActivity");
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Only the first broadcast received is skipped. Each later broadcast schedules its own
         * check one second later on the main looper, and these checks are not merged.
         */
        private boolean firstBroadcast = true;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            AppLog.logDebug("ConnectivityReceiver", "Action = " + intent.getAction() + " (" + Thread.currentThread().getName()
                    + ")");
            // Prima chiamata dovuta alla registrazione
            if (!firstBroadcast) {
                new Handler(Looper.getMainLooper()).postDelayed(new ReceiverRunnable(this, BaseLoginActivity.this), 1000);
            }
            firstBroadcast = false;
        }
    }

    /**
     * Base for the cache update dialogs. One object is both the dialog's click listener and the
     * remote rebuild's callback, so a click starts the update and the rebuilder reports back to
     * the same object.
     */
    abstract class CacheUpdateCallback implements DialogInterface.OnClickListener, CacheCallback {

        final BaseLoginActivity activity = BaseLoginActivity.this;

        /**
         * Starts a remote rebuild. The progress dialog is shown before the thread starts, and
         * onCacheBuilt dismisses it.
         */
        protected void startUpdate() {
            // The target version comes from loginResult.staticResVersion, the same field used as resVers in
            // the resource check.
            int cacheVersion = Integer.parseInt(loginResult.staticResVersion);
            AppLog.logDebug(LOG_TAG, "Updating cache to version: " + cacheVersion);
            Thread thread = new CacheRebuilder(this, getDir("GBSApp", Context.MODE_PRIVATE), getAssets(),
                    CacheRebuilder.CacheSource.REMOTE, cacheVersion);
            showProgress(R.string.title_info, R.string.res_update_inprogress);
            thread.start();
        }

        @Override
        public void onCacheReady(int cacheVersion) {
            // The result is moved to the UI thread together with this callback and the new
            // version.
            runOnUiThread(new TaskCallbackRunnable(this, cacheVersion));
        }

        protected void onCacheBuilt(int cacheVersion) {
            // Updates the activity's cacheVersion, which the parameter of the same name shadows.
            BaseLoginActivity.this.cacheVersion = cacheVersion;
            AppLog.logDebug(LOG_TAG, "Cache generated with version: " + cacheVersion);
            dismissProgress();
        }

        @Override
        public void onCacheFailed() {
            runOnUiThread(new CacheFailedRunnable(this));
        }
    }

    /**
     * Handles the must-update question. Accepting rebuilds the cache. Declining disables the
     * fields and switches the login button to update mode, so its next click asks again through
     * onLoginClick's UPDATE case.
     */
    class ForcedUpdateListener extends CacheUpdateCallback {

        private void setFieldsEnabled(boolean enabled) {
            EditText usernameText = getUsernameField();
            EditText pinText = getPasswordField();
            usernameText.setEnabled(enabled);
            pinText.setEnabled(enabled);
        }

        private void enableLogin() {
            setFieldsEnabled(true);
            getLoginButton2().setLoginMode();
        }

        private void disableLogin() {
            setFieldsEnabled(false);
            getLoginButton2().setUpdateMode();
        }

        @Override
        protected void onCacheBuilt(int newVersion) {
            super.onCacheBuilt(newVersion);
            enableLogin();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                startUpdate();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                DialogHelper.showMessage(BaseLoginActivity.this, R.string.title_info, R.string.res_must_update_reply_no);
                disableLogin();
                break;
            // Any other button does nothing.
            default:
                break;
            }
        }
    }

    /**
     * Only an accepted offer starts the update; declining leaves the form as it is.
     */
    class OptionalUpdateListener extends CacheUpdateCallback {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppLog.logDebug(LOG_TAG, "Optional update response: " + which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startUpdate();
            }
        }
    }

}
