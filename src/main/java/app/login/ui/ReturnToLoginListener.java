/*
 * Click listener for the biometric alert. Whichever button is pressed, it leaves for the trading
 * screen through the activity held by its runnable.
 */
package app.login.ui;

import android.content.DialogInterface;

class ReturnToLoginListener implements DialogInterface.OnClickListener {

  final BioAuthAlertRunnable runnable;

  ReturnToLoginListener(BioAuthAlertRunnable runnable) {
    this.runnable = runnable;
    }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    runnable.activity.switchToTrading();
    }
}
