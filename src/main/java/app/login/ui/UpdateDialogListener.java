package app.login.ui;

import android.content.DialogInterface;

import app.base.BaseApplication;

/**
 * Opens the store only for a non-blank package name; otherwise the click just closes the dialog.
 */
class UpdateDialogListener implements DialogInterface.OnClickListener {

  final AppNotUpToDateRunnable runnable;

  UpdateDialogListener(AppNotUpToDateRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

    if (runnable.appPackageName != null && !runnable.appPackageName.trim().isEmpty()) {
      BaseApplication.openPlayStore(runnable.activity, runnable.appPackageName);
    }
  }
}
