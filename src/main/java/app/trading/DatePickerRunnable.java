/*
 * Runnable that opens a date picker fragment for the activity, starting at the given calendar,
 * under the fragment tag "datePicker".
 */
package app.trading;

import java.util.Calendar;

import com.torrirex.gbs.androidbase.gui.DatePickerFragment;

class DatePickerRunnable implements Runnable {
	
	final TradingActivity2 activity;
	final Calendar calendar;

	DatePickerRunnable( TradingActivity2 activity, Calendar calendar ) {
		this.activity = activity;
		this.calendar = calendar;
	}

	public void run() {
		DatePickerFragment newFragment = new DatePickerFragment( activity, 0, calendar );
		newFragment.show( activity.getSupportFragmentManager(), "datePicker" );
	}
	
}
