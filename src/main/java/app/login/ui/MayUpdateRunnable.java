/*
 * Asks a yes/no question about an optional update. One OptionalUpdateListener handles both
 * answers; it is an inner class of BaseLoginActivity, so it is created with activity.new.
 */
package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

class MayUpdateRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;

  MayUpdateRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    BaseLoginActivity.OptionalUpdateListener listener = activity.new OptionalUpdateListener();
    DialogHelper.showYesNoDialog(
            activity,
            R.string.title_info,
            R.string.res_may_update_question,
            listener,
            listener);
  }
}
