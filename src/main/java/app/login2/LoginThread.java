/*
 * Runs one login request off the calling thread. The constructor stores its arguments and starts
 * the thread itself, and run passes them to performLogin, which blocks on the network.
 */
package app.login2;

import app.login.ui.LoginViewCallbacks;

class LoginThread extends Thread {

	/**
	 * target object reference
	 */
	final LoginManager manager;
	final LoginViewCallbacks callback;
	final String abi;
	final String userId;
	final String authKey;
	final String password;

	/**
	 * The fields are set before start, so the new thread sees them; calling start again would
	 * throw IllegalThreadStateException.
	 */
	LoginThread(final LoginManager manager, final LoginViewCallbacks callback,
			final String abi, final String userId, final String authKey, final String password) {
		this.manager = manager;
		this.callback = callback;
		this.abi = abi;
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
		manager.performLogin(callback, abi, userId, authKey, password);
	}

}
