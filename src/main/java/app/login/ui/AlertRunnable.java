/*
 * Shows a dialog built from title and message string resources for a login activity, and is meant
 * to be posted to the UI thread. If the window is no longer valid, the BadTokenException is logged
 * rather than thrown.
 */
package app.login.ui;

import android.view.WindowManager;

import app.base.AppLog;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class AlertRunnable implements Runnable {
    private static final String LOG_TAG = "ALoginManagerActivity";

    final BaseLoginManagerActivity activity;
    final int titleId;
    final int messageId;

    AlertRunnable(BaseLoginManagerActivity activity, int titleId, int messageId) {
        this.activity = activity;
        this.titleId = titleId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        try {
            DialogHelper.showMessage(activity, titleId, messageId);
        } catch (WindowManager.BadTokenException bte) {
            AppLog.logErrorWithError(LOG_TAG, "Unable to show alert dialog", bte);
        }
    }
}
