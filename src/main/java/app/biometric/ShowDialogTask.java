/*
 * Runnable that shows an already built fingerprint dialog, posted through runOnUiThread so that
 * the show runs on the UI thread.
 */
package app.biometric;

import android.app.AlertDialog;

/*
 * Workflow step class invoked by FingerPrint Dialog
 */
class ShowDialogTask implements Runnable
    {
    final FingerprintAuthManager owner;
    final AlertDialog dialog;

    ShowDialogTask(FingerprintAuthManager manager, AlertDialog dialog)
        {
        owner = manager;
        this.dialog = dialog;
        }

    @Override
    public void run()
        {
        dialog.show();
        }
	}
