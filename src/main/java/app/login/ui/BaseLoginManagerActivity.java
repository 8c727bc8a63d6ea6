package app.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import app.base.AppLog;
import app.base.BaseApplication;
import app.login2.LoginManager;

/**
 * This activity is capable of carrying out login procedures
 */
public abstract class BaseLoginManagerActivity extends LoginActivityBase implements LoginCallbacks, DialogInterface.OnClickListener {

    /**
     * Bitmask for the login manager flags
     * (0x1 first connection check, 0x2 connection down, 0x4 login data to be fetched again,
     * 0x8, 0x10, 0x20 actions pending until the login data arrive)
     */
    protected int loginFlags = 1;

    /**
     * Provider of login services
     */
    protected LoginManager loginDataProvider = null;

    /**
     *
     * @param titleId: String id of the title
     * @param message: String of the message
     * @param listener: Click listener of the dialog
     */
    protected void showAlert(int titleId, String message, DialogInterface.OnClickListener listener) {
        // Can be called from worker threads; the dialog is posted to the UI thread.
        runOnUiThread(new AlertWithListenerRunnable(this, titleId, message, listener));
    }

    protected void setLoginDataProvider(LoginManager loginDataProvider) {
        this.loginDataProvider = loginDataProvider;
    }

    /**
     * Show an error dialog in the activity's GUI thread
     *
     * @param titleId   Id of the dialog title string
     * @param messageId Id of the dialog message string
     */
    protected void showErrorDialog(int titleId, int messageId) {
        runOnUiThread(new AlertRunnable(this, titleId, messageId));
    }

    /**
     * Requests the login data from the login manager
     */
    protected void fetchLoginData() {
        AppLog.logDebug(getLogTag(), "Fetching login data...");
        loginDataProvider.startLoginForm(this);
    }

    protected LoginManager getLoginDataProvider() {
        return this.loginDataProvider;
    }

    /**
     * Sets the default login data provider
     */
    protected void initLoginDataProvider() {
        setLoginDataProvider(new LoginManager());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializes the login manager
        initLoginDataProvider();
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().setFlagPref(BaseApplication.ActivityFlag.DESTROY_OTP_ACTIVITY_ON_RESUME, false);
    }

    protected abstract void initUi();
}
