package app.login2;

import app.login.ui.LoginCallbacks;

/**
 * Starts itself in the constructor, after both fields are assigned, so run sees them.
 */
class LoginFormThread extends Thread {

	/**
	 * target object reference
	 */
	final LoginManager manager;
	final LoginCallbacks callback;

	LoginFormThread(final LoginManager manager, final LoginCallbacks callback) {
		this.manager = manager;
		this.callback = callback;

		/**
		 * call this code into a non-ui, non-blocking thread
		 */
		this.start();
	}

	@Override
	public void run() {
		manager.loadLoginForm(callback);
	}

}
