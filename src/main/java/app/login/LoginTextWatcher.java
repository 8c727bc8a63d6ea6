package app.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the login button's state again each time the user name or password changes.
 */
class LoginTextWatcher implements TextWatcher {

	final LoginActivity2 activity;

	LoginTextWatcher(LoginActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after each edit, so the activity sees the field's final text; the other two callbacks
	 * do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		activity.updateLoginButtonState();
	}
}
