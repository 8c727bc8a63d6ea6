package app.biometric;

import android.app.AlertDialog;

/*
 * Workflow step class invoked by FingerPrint Dialog store operation
 */
class ShowDialogStoreTask implements Runnable
    {
    final FingerprintAuthManager owner;
    final AlertDialog dialog;

    ShowDialogStoreTask(FingerprintAuthManager manager, AlertDialog dialog)
        {
        owner = manager;
        this.dialog = dialog;
        }

    @Override
    public void run()
        {
        // Posted to the UI thread so showing the dialog works from any caller thread.
        dialog.show();
        }
	}
