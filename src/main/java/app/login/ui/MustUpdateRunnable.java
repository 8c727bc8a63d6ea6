package app.login.ui;

import com.torrirex.gbs.androidbase.gui.DialogHelper;

import com.app.mobile.base.R;

/**
 * Asks a yes/no question about a required update. One ForcedUpdateListener, an inner class of
 * BaseLoginActivity, handles both buttons.
 */
class MustUpdateRunnable implements java.lang.Runnable {
  final BaseLoginActivity activity;

  MustUpdateRunnable(BaseLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    BaseLoginActivity.ForcedUpdateListener listener = activity.new ForcedUpdateListener();
    DialogHelper.showYesNoDialog(
            activity,
            R.string.title_info,
            R.string.res_must_update_question,
            listener,
            listener);
  }
}
