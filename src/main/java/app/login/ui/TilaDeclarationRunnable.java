/*
 * Answers the declaration response by opening the trading activity with the response label as the
 * "callNameXsl" extra, after closing the progress dialog.
 */
package app.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.login.model2.TimedResponse;

class TilaDeclarationRunnable implements Runnable {
  final BiometricAuthActivity activity;
  final Context context;
  final TimedResponse response;

  TilaDeclarationRunnable(BiometricAuthActivity activity, Context context, TimedResponse response) {
    this.activity = activity;
    this.context = context;
    this.response = response;
  }

  @Override
  public void run() {
    activity.dismissProgress();
    // The passed context builds the intent, while the activity supplies the target class and
    // starts it.
    Intent newIntent = new Intent(context, activity.getTradingClass());
    Bundle extras = new Bundle();
    extras.putCharSequence("callNameXsl", response.label);
    newIntent.putExtras(extras);

    // Request code 1 is used, and finishing right after removes this screen from the back stack.
    activity.startActivityForResult(newIntent, 1);
    activity.finish();
  }
}
