/*
 * Shows a dialog with a string-resource title, a plain-text message and a caller-supplied click
 * listener; BaseLoginManagerActivity.showAlert posts it with runOnUiThread. Unlike AlertRunnable,
 * it catches no exception from the dialog.
 */
package app.login.ui;

import android.content.DialogInterface;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

class AlertWithListenerRunnable implements Runnable {
    final BaseLoginManagerActivity activity;
    final int titleId;
    final String message;
    final DialogInterface.OnClickListener listener;

    AlertWithListenerRunnable(BaseLoginManagerActivity activity, int titleId, String message, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.titleId = titleId;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        DialogHelper.showTextMessageWithListener(activity, titleId, message, listener);
    }
}
