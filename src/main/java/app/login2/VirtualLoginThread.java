/*
 * Runs one virtual portfolio login off the calling thread. The constructor stores its arguments
 * and starts the thread, and run passes them to performVirtualLogin, which blocks until the
 * response is handled.
 */
package app.login2;

import app.login.ui.LoginViewCallbacks;

class VirtualLoginThread extends Thread {

	/**
	 * target object reference
	 */
	final LoginManager manager;
	final LoginViewCallbacks callback;
	final String bank;
	final String userId;
	final String authKey;
	final String password;

	/**
	 * Construction alone starts the thread, after every field is assigned; calling start again
	 * would throw IllegalThreadStateException.
	 */
	VirtualLoginThread(final LoginManager manager, final LoginViewCallbacks callback,
			final String bank, final String userId, final String authKey, final String password) {
		this.manager = manager;
		this.callback = callback;
		this.bank = bank;
		this.userId = userId;
		this.authKey = authKey;
		this.password = password;

		/**
		 * call this code into a non-ui, non-blocking thread
		 */
		this.start();
	}

	@Override
	public void run() {
		manager.performVirtualLogin(callback, bank, userId, authKey, password);
	}

}
