/*
 * Cancel handler for the login result dialog: empties the owning activity's username and password
 * fields, then cancels the dialog.
 */
package app.login;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	
	final LoginSuccessTask dialogTask;
	
	CancelListener(LoginSuccessTask task) {
		dialogTask = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialogTask.dialogOwner.clearFields();
		dialog.cancel();
	}
}
