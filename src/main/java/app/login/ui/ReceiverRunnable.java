/*
 * ConnectivityReceiver posts this one second after a connectivity broadcast, and it runs the
 * activity's connection check on the main looper.
 */
package app.login.ui;

class ReceiverRunnable implements Runnable {
    final BaseLoginActivity.ConnectivityReceiver receiver;
    final BaseLoginActivity activity;

    ReceiverRunnable(BaseLoginActivity.ConnectivityReceiver receiver, BaseLoginActivity activity) {
        this.receiver = receiver;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onConnectivityChange();
    }
}
