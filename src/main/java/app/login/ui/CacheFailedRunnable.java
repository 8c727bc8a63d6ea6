/*
 * Failure handler reached through a CacheUpdateCallback: logs, shows the cache rebuild error on
 * the callback's activity, then hides progress.
 */
package app.login.ui;

import app.base.AppLog;
import com.app.mobile.base.R;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class CacheFailedRunnable implements Runnable {

    final BaseLoginActivity.CacheUpdateCallback task;

    CacheFailedRunnable(BaseLoginActivity.CacheUpdateCallback task) {
        this.task = task;
    }

    @Override
    public void run() {
        AppLog.logDebug("LoginActivity", "Cache build failed");
        DialogHelper.showMessage(task.activity, R.string.title_error, R.string.cache_rebuild_failed);
        // Progress is dismissed after the dialog, the reverse of CacheBuildFailedRunnable.
        task.activity.dismissProgress();
    }
}
