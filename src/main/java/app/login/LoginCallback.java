package app.login;

import app.login.model.LoginResponse;
import app.login.ui.LoginEventListener;

public interface LoginCallback extends LoginEventListener {

	/**
	 * usingBioAuth is passed through, but the implementation above ignores it and always shows the error
	 * flow.
	 */
	void onLoginFinished(LoginResponse data, boolean usingBioAuth);
}
