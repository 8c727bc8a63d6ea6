package com.torrirex.gbs.androidbase.gui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import app.base.AppLog;

import java.util.Calendar;

/**
 * <p>Generates a date picker that calls back on selection.</p>
 */
public class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener, DialogInterface.OnDismissListener {

    private Calendar initialDate;

    private DatePickerListener listener;

    private int requestCode;

    private boolean dateSelected;

    @SuppressLint("ValidFragment")
    public DatePickerFragment(DatePickerListener listener, int requestCode, Calendar initialDate) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.initialDate = initialDate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logDebug("DatePickerFragment", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The picker is dismissed when the screen pauses, unless the state is already saved.
        if (!isStateSaved()) {
            dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.logDebug("DatePickerFragment", "onStop");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the initial date as the default date in the picker
        final int year = initialDate.get(Calendar.YEAR);
        final int month = initialDate.get(Calendar.MONTH);
        final int day = initialDate.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        //noinspection ConstantConditions
        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        pickerDialog.setOnDismissListener(this);
        return pickerDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        AppLog.logDebug("DatePickerFragment", "onCancel");
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The flag keeps the listener from getting a date twice from one dialog.
        if (!dateSelected) {
            dateSelected = true;
            if (listener != null) {
                listener.onDateSelected(requestCode, year, month, day);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal, after a selection or a cancel alike.
        if (listener != null) {
            listener.onDismissed(requestCode);
        }
    }

    public interface DatePickerListener {
        /**
         * Called when the date was selected.
         * @param requestCode to distinguish between instances
         * @param year selected
         * @param month selected (Jan is 0)
         * @param day selected
         */
        void onDateSelected(int requestCode, int year, int month, int day);

        /** Called when the dialog was dismissed */
        void onDismissed(int requestCode);
    }

}
