/*
 * Shows progress, then starts a virtual login through the activity's LoginManager with bank name,
 * username, PIN and the appStoreId from activity.loginResult.
 */
package app.login.ui;

import app.login2.LoginManager;

class LoginRunnable implements Runnable {

    final BaseLoginActivity activity;
    final String bankName;
    final String username;
    final String pin;

    LoginRunnable(BaseLoginActivity activity
            , String bankName
            , String username
            , String pin) {
        this.activity = activity;
        this.bankName = bankName;
        this.username = username;
        this.pin = pin;
    }

    @Override
    public void run() {
        activity.showProgressDialog();
        LoginManager loginProvider = activity.getLoginDataProvider();
        // activity.loginResult must be non-null here, or reading appStoreId throws
        // NullPointerException.
        loginProvider.startVirtualLogin(activity
                , bankName
                , username
                , activity.loginResult.appStoreId
                , pin);
    }
}
