/*
 * Worker thread that calls loadLoginForm off the UI thread, then posts a ReinitRunnable holding
 * itself to the UI thread.
 */
package app.login.ui;

class LoginThread extends Thread {

    final BaseLoginActivity activity;
    final boolean fromBio;

    LoginThread(BaseLoginActivity activity
                , boolean fromBio
                ){
        this.activity = activity;
        this.fromBio = fromBio;
    }

    @Override
    public void run() {
        activity.getLoginDataProvider().loadLoginForm(activity);

        activity.runOnUiThread(new ReinitRunnable(this));
    }

}
