/*
 * Runnable that opens SettingsActivity from the held activity with an explicit Intent, the same as
 * LaunchSettingsRunnable.
 */
package app.login.ui;

import android.content.Intent;

class LaunchActivityTask implements Runnable {

    final BaseLoginActivity activity;

    LaunchActivityTask(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
