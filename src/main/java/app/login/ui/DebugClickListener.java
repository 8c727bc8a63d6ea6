/*
 * Click listener that forwards each click, with its view, to the activity's onDebugClick.
 */
package app.login.ui;

import android.view.View;

class DebugClickListener implements View.OnClickListener {

    final BaseLoginActivity activity;

    DebugClickListener(BaseLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onDebugClick(view);
    }
}
