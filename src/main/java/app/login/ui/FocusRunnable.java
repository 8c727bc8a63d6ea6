/*
 * Hides progress, then moves focus to the username field only when that field can take focus.
 */
package app.login.ui;

class FocusRunnable implements Runnable {

    final BaseLoginActivity activity;

    FocusRunnable(BaseLoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();
        if(activity.getUsernameField().isFocusable()) {
            activity.getUsernameField().requestFocus();
        }
    }
}
