package app.login.ui;

class LoginThread extends Thread {

    final BaseLoginActivity activity;
    final boolean refresh;

    LoginThread(BaseLoginActivity activity
                , boolean refresh
                ){
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * Loads data off the UI thread, then returns to the UI thread to reinitialise.
     */
    @Override
    public void run() {
        activity.getLoginDataProvider().loadLoginForm(activity);

        activity.runOnUiThread(new ReinitRunnable(this));
    }

}
