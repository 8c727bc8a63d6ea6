/*
 * After a failed cache build, logs it, hides the progress indicator, shows an error dialog, then
 * calls fetchLoginData.
 */
package app.login.ui;

import app.base.AppLog;
import com.app.mobile.base.R;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class CacheBuildFailedRunnable implements Runnable {

    final BaseLoginActivity activity;

    CacheBuildFailedRunnable(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppLog.logDebug("LoginActivity", "Cache build failed");
        activity.dismissProgress();
        DialogHelper.showMessage(activity, R.string.title_error, R.string.cache_rebuild_failed);
        // Unlike CacheFailedRunnable, login data is fetched again even though the build failed.
        activity.fetchLoginData();
    }
}
