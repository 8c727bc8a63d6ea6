/*
 * Runnable that, when run, calls loginVirtualPortfolio on the activity it was given.
 */
package app.login.ui;

class ActivityRefreshRunnable implements Runnable {

    final BaseLoginActivity activity;

    ActivityRefreshRunnable(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loginVirtualPortfolio();
    }
}
