/*
 * Holds a loaded login form so it can be posted to another thread, where run passes it to the
 * callback unchanged.
 */
package app.login2;

import app.login.model2.SessionInfo;
import app.login.ui.LoginCallbacks;

class FormCallbackRunnable implements Runnable {

	final LoginManager manager;
	final LoginCallbacks callback;
	final SessionInfo loginData;

	FormCallbackRunnable(final LoginManager manager, final LoginCallbacks callback,
			final SessionInfo loginData) {
		this.manager = manager;
		this.callback = callback;
		this.loginData = loginData;
	}

	@Override
	public void run() {
		this.callback.onLoginResponse(loginData);
	}

}
