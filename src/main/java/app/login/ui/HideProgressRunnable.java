/*
 * Runnable whose only work is calling dismissProgress on the activity it holds.
 */
package app.login.ui;

class HideProgressRunnable implements Runnable {

    final BaseLoginActivity activity;

    HideProgressRunnable(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
    }
}
