/*
 * Hides the soft keyboard for a view or for an activity's focused view, returning false when there
 * is no view or no input method manager.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils
{
    public static boolean hideKeyboardFromActivity(Activity activity)
    {
        if (activity != null)
        {
            // With nothing focused, getCurrentFocus gives null and the result is false.
            return hideKeyboard(activity.getCurrentFocus());
        }
        return false;
    }

    public static boolean hideKeyboard(View view)
    {
        if (view != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
            {
                // Flags of 0 ask for no special hide behaviour; the manager's own result is
                // returned.
                return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return false;
    }
}
