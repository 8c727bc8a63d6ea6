/*
 * Success path after a cache build: logs the version, hides progress and reloads login data via
 * fetchLoginData.
 */
package app.login.ui;

import app.base.AppLog;

class CacheVersionRunnable implements Runnable {

    final BaseLoginActivity activity;
    /**
     * Used only in the log message.
     */
    final int version;

    CacheVersionRunnable(BaseLoginActivity activity
            , int version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void run() {
        AppLog.logDebug("LoginActivity", "Cache generated with version: "+version);
        activity.dismissProgress();
        activity.fetchLoginData();
    }
}
