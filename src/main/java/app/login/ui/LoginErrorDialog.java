/*
 * Shows the generic login error dialog on the given context, then re-enables the login form so the
 * user can try again.
 */
package app.login.ui;

import android.content.Context;
import com.app.mobile.base.R;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class LoginErrorDialog implements Runnable {

    final BaseLoginActivity activity;
    /**
     * The dialog uses this context, not activity.
     */
    final Context context;

    LoginErrorDialog(BaseLoginActivity activity, Context ctx) {
        this.activity = activity;
        this.context = ctx;
    }

    @Override
    public void run() {
        DialogHelper.showMessage(context, R.string.title_error, R.string.loginpage_error_login);
        activity.setFormEnabled(true);
    }
}
