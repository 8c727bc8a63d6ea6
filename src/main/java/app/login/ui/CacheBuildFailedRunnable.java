package app.login.ui;

import app.base.AppLog;
import app.base.AppResourceIds.StringIds;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class CacheBuildFailedRunnable implements Runnable {

    final BaseLoginActivity activity;

    CacheBuildFailedRunnable(BaseLoginActivity a) {
        this.activity = a;
    }

    /**
     * Login data is still fetched after the failure message, so the screen does not stay empty.
     */
    @Override
    public void run() {
        AppLog.logDebug("LoginActivity", "Cache build failed");
        activity.dismissProgress();
        DialogHelper.showMessage(activity, StringIds.title_error, StringIds.cache_rebuild_failed);
        activity.fetchLoginData();
    }
}
