package app.login.ui;

class LogoutThread extends Thread {

    final BaseLoginActivity activity;

    LogoutThread(BaseLoginActivity activity){
        this.activity = activity;
    }

    /**
     * Opens the portfolio only after loadLoginForm returns, on this worker thread.
     */
    @Override
    public void run() {
        activity.getLoginDataProvider().loadLoginForm(activity);
        activity.openPortfolio();
    }
}
