/*
 * RootDetector subclass reporting its check to the activity: any nonzero code or an error shows a
 * warning unless the activity is finishing, and both paths then clear activity.rootChecker.
 */
package app.login.ui;

import com.app.mobile.base.R;
import app.device.util.RootDetector;
import com.torrirex.gbs.androidbase.gui.DialogHelper;

class LoginErrorHandler extends RootDetector {

    final BaseLoginActivity activity;

    LoginErrorHandler(BaseLoginActivity activity
    ){
        this.activity = activity;
    }

    @Override
    protected void onCheckResult(int code) {

        if((code != 0) && (!activity.isFinishing())) {
             DialogHelper.showMessage(activity
                     ,R.string.title_warning
                     , activity.getRootWarning(false));
        }
        // Cleared whether or not a dialog appeared, including when the activity is finishing.
        activity.rootChecker = null;
    }

    @Override
    protected void onCheckError(Throwable throwable) {

        if(!activity.isFinishing()) {
             DialogHelper.showMessage(activity
                     ,R.string.title_error
                     , activity.getRootWarning(true));
        }
        activity.rootChecker = null;
    }
}
