/*
 * Only hides the activity's progress indicator; it reloads nothing itself.
 */
package app.login.ui;

class ReloadRunnable implements Runnable {

    final BaseLoginActivity activity;

    ReloadRunnable(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
    }
}
