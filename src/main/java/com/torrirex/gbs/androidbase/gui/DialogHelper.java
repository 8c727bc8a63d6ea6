package com.torrirex.gbs.androidbase.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.app.mobile.base.R;

/**
 * Static helpers that build and show AlertDialog and ProgressDialog instances from string resource
 * ids; every method must be called with a Context that can host a dialog.
 */
public final class DialogHelper {

	/**
	 * Listener used when the caller gives none
	 */
	public static final DialogInterface.OnClickListener defaultListener = new NoOpClickListener();

	/**
	 * Shows a simple message (title and message) to the User with OK button and uses defaultListener for its onClick()
	 * 
	 * @param context
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 */
	public static AlertDialog showMessage(Context context, int title, int message) {
		return DialogHelper.showMessageWithListener(context, title, message, DialogHelper.defaultListener);
	}

	/**
	 * Shows a simple message (title and message) to the User with OK button, with returning the created Dialog (e.g. for closing it by calling dialog.dismiss()) and uses
	 * the given listener for its onClick()
	 * 
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 */
	public static AlertDialog showMessageWithListener(Context context, int title, int message, DialogInterface.OnClickListener listener) {
		// Passing true makes the dialog cancelable by back press or outside touch.
		return DialogHelper.showMessageWithListenerAndCancelable(context, title, message, listener, true);
	}

	/**
	 * Shows a simple message (title and message) to the User with OK button, with returning the created Dialog (e.g. for closing it by calling dialog.dismiss()) and uses
	 * the given listener for its onClick()
	 * 
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 */
	public static AlertDialog showMessageWithListenerAndCancelable(Context context, int title, int message, DialogInterface.OnClickListener listener, Boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(R.string.btn_ok, listener);
		// A null cancelable leaves the builder's default in place rather than forcing a value.
		if (cancelable != null) {
			builder.setCancelable(cancelable);
		}

		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Creates a dialog for the provided layoutId, with returning the created Dialog. The caller may show it later.
	 * 
	 * @param context
	 *            the context for the View to be rendered
	 * @param titleId
	 *            the id of the dialog to be used as Title
	 * @param layoutId
	 *            the id of the layout to be used as content for the dialog
	 * @param show
	 *            if true, the dialog is shown before it is returned
	 * @return an AlertDialog instance
	 */
	public static AlertDialog showLayoutDialog(Context context, int titleId, int layoutId, boolean show) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// A null parent means the layout root's own layout params are not applied; the dialog
		// sizes the view itself.
		View dialogLayout = inflater.inflate(layoutId, null);
		builder.setTitle(titleId).setView(dialogLayout);
		// builder.show() creates and shows in one step, so both branches return the same kind of
		// dialog.
		return show ? builder.show() : builder.create();
	}

	public static AlertDialog showTextMessage(Context context, int title, String message) {
		return DialogHelper.showTextMessageWithListener(context, title, message, DialogHelper.defaultListener);
	}

	/**
	 * Shows a simple message (title and string message) to the User with OK button and uses the given listener for its onClick()
	 * 
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 */
	public static AlertDialog showTextMessageWithListener(Context context, int title, String message, DialogInterface.OnClickListener listener) {
		// A null cancel listener leaves the dialog with no cancel callback.
		return showTextMessageWithCancelListener(context, title, message, listener, null);
	}

    public static AlertDialog showTextMessageWithCancelListener(Context context, int title, String message,
                                                                DialogInterface.OnClickListener listener,
                                                                DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message);
		builder.setPositiveButton(R.string.btn_ok, listener);
		AlertDialog dialog = builder.create();
        // The cancel listener is set on the created dialog rather than the builder, and only when
        // one is given.
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);

		}
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a non-cancelable progress Dialog with the default loading title and message
	 */
	public static ProgressDialog showLoadingDialog(Context context) {
		// Delegates to showProgressDialog, which is indeterminate and ignores cancel.
		return DialogHelper.showProgressDialog(context, R.string.title_loading, R.string.msg_loading);
	}

	/**
	 * Shows a MessageBox to the user with pos/neg buttons
	 * 
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 * @param positiveClickListener
	 *            the listener for the positive button
	 * @param negativeClickListener
	 *            the listener for the negative button, can be null
	 */
	public static void showYesNoDialog(Context context, int title, int message, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title).setMessage(message);
		alertDialogBuilder.setPositiveButton(R.string.btn_yes, positiveClickListener);
		// A null negative listener still shows the No button, which just dismisses the dialog.
		alertDialogBuilder.setNegativeButton(R.string.btn_no, negativeClickListener);
		AlertDialog dialog = alertDialogBuilder.create();
		dialog.show();
	}

	/**
	 * Shows a MessageBox to the user with an dont-show-again-message
	 * 
	 * @param title
	 *            the message title of the message
	 * @param message
	 *            the message
	 */
	public static void showDontShowAgainDialog(Context context, int title, int message, DialogCallbacks dialogCallbacks) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogCheckbox = inflater.inflate(R.layout.dont_show_again_checkbox, null);
		CheckBox dontShowAgain = dialogCheckbox.findViewById(R.id.checkboxDontShowAgain);
		// The checkbox state is reported through the callbacks as soon as it changes, not when a
		// button is pressed.
		dontShowAgain.setOnCheckedChangeListener(new CheckedChangeAdapter(dialogCallbacks));

		dialogBuilder.setTitle(title).setMessage(message);
		// OK is wired to PositiveClickAdapter and Cancel to NegativeClickAdapter.
		dialogBuilder.setView(dialogCheckbox).setPositiveButton(R.string.btn_ok, new PositiveClickAdapter(dialogCallbacks))
				.setNegativeButton(R.string.btn_cancel, new NegativeClickAdapter(dialogCallbacks));
		AlertDialog dialog = dialogBuilder.create();
		dialog.show();
	}

	/**
	 * Shows a non-cancelable progress Dialog to the user (used when loading)
	 * 
	 * @param title
	 *            the title of the message
	 * @param message
	 *            the progress message to be shown
	 */
	public static ProgressDialog showProgressDialog(Context context, int title, int message) {
		// The final true makes the progress indeterminate; getString fails if either id is not a
		// string resource.
		return ProgressDialog.show(context, context.getString(title), context.getString(message), true);
	}

	/**
	 * Shows a non-cancelable message box with message to the user.
	 * 
	 * @param context
	 *            The Activity object.
	 * @param title
	 *            Resource Id for "title".
	 * @param message
	 *            The message to display to the user (e.g. "Not found").
	 * @param listener
	 *            Listener for action after user closes the message box.
	 */
	public static void showNonCancelableDialog(Context context, int title, String message, DialogInterface.OnClickListener listener) {
		showNonCancelableDialogWithCancelListener(context, title, message, listener, null);
	}

    public static void showNonCancelableDialogWithCancelListener(Context context, int title, String message,
                                                                 DialogInterface.OnClickListener listener,
                                                                 DialogInterface.OnCancelListener cancelListener) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title).setMessage(message);
		// Not cancelable, so the cancel listener below only fires if something calls cancel()
		// directly.
		dialogBuilder.setCancelable(false);

		dialogBuilder.setNegativeButton(R.string.btn_cancel, new CancelClickListener());
		dialogBuilder.setPositiveButton(R.string.btn_ok, listener);
		AlertDialog commonDialog = dialogBuilder.create();
        if (cancelListener != null) {
            commonDialog.setOnCancelListener(cancelListener);
        }
        // Buttons exist only after show(); getButton returns null before it, so the reordering
        // must stay after this line.
        commonDialog.show();

		// Reorder the buttons so that OK comes before Cancel
		Button btnOk = commonDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		Button btnCancel = commonDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		// Both buttons are assumed to share one parent ViewGroup in the dialog's button bar.
		ViewGroup layout = (ViewGroup) btnCancel.getParent();
		layout.removeView(btnOk);
		layout.removeView(btnCancel);
		// Removing both first and re-adding at indexes 0 and 1 puts OK before Cancel regardless of
		// the platform's default order.
		layout.addView(btnOk, 0);
		layout.addView(btnCancel, 1);
	}
}
