/*
 * Same effect as LoginErrorDialog: shows the generic login error on the supplied context and then
 * re-enables the activity's form.
 */
package app.login.ui;

import android.content.Context;
import com.app.mobile.base.R;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class LoginErrorDialogTask implements Runnable {

    final BaseLoginActivity activity;
    final Context context;

    LoginErrorDialogTask(BaseLoginActivity activity
            , Context ctx){
        this.activity = activity;
        this.context = ctx;
    }

    @Override
    public void run() {
        DialogHelper.showMessage(context
                ,R.string.title_error
                ,R.string.loginpage_error_login);
        // Re-enables the form whether or not it had been disabled.
        activity.setFormEnabled(true);
    }
}
