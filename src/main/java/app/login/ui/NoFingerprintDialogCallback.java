/*
 * Handles the no-fingerprint dialog. Either button sends the user on to trading, and the checkbox
 * records whether the enrol dialog appears again.
 */
package app.login.ui;

import android.content.DialogInterface;

import com.torrirex.gbs.androidbase.gui.DialogCallbacks;

class NoFingerprintDialogCallback extends DialogCallbacks  {

  final NoFingerprintRunnable runnable;

  NoFingerprintDialogCallback(NoFingerprintRunnable runnable) {
    this.runnable = runnable;
  }

  @Override
  public void onPositiveClick(DialogInterface dialog, int which) {
    runnable.activity.switchToTrading();
  }

  @Override
  public void onCheckedChange(boolean isChecked) {
    // A ticked box sets dialogEnroll to false. noFingerprintCallback then sees isDialogEnroll
    // false and skips this dialog on later logins.
    runnable.bioAuth.setDialogEnroll(!isChecked);
  }

  @Override
  public void onNegativeClick(DialogInterface dialog, int which) {
    runnable.activity.switchToTrading();
  }
}
