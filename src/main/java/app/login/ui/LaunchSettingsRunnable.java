/*
 * Starts SettingsActivity through an explicit Intent built with the held activity as context; no
 * extras are passed.
 */
package app.login.ui;

import android.content.Intent;

class LaunchSettingsRunnable implements Runnable {

    final BaseLoginActivity activity;

    LaunchSettingsRunnable(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
