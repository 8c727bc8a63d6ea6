package app.login.ui;

import app.login2.LoginManager;

class LoginRunnable implements Runnable {

    final BaseLoginActivity activity;
    final String username;
    final String password;
    final String server;

    LoginRunnable(BaseLoginActivity activity
            , String username
            , String password
            , String server) {
        this.activity = activity;
        this.username = username;
        this.password = password;
        this.server = server;
    }

    /**
     * The progress dialog is shown before login starts; language comes from the activity's current
     * loginRequest.
     */
    @Override
    public void run() {
        activity.showProgressDialog();
        LoginManager loginProvider = activity.getLoginDataProvider();
        loginProvider.startVirtualLogin(activity
                , username
                , password
                , activity.loginResult.appStoreId
                , server);
    }
}
