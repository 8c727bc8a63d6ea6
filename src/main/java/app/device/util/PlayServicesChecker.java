/*
 * Checks whether Google Play services can be used on the activity's device. It shows the library's
 * error dialog when the user can resolve the problem and logs otherwise, and it returns true only
 * on success.
 */
package app.device.util;

import android.app.Activity;

import app.base.AppLog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServicesChecker
{
    public static boolean checkPlayServices(Activity activity, String tag)
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        // 0 means Play Services are available
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                // 9000 is passed as the dialog's request code.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, 9000).show();
            }
            else
            {
                AppLog.logInfo(tag, "This device does not supports Play Services.");
            }
            return false;
        }
        return true;
    }
}
