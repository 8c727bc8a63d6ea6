/*
 * Runnable that passes a web client event's data to the activity's tab toggling.
 */
package app.trading;

import com.torrirex.gbs.androidbase.js.WebClientEvent;

class EvalDataRunnable implements Runnable {
	
	final TradingActivity2 activity;
	final WebClientEvent event;
	
	EvalDataRunnable( TradingActivity2 activity, WebClientEvent event ) {
		this.activity = activity;
		this.event = event;
	}
	
	public void run() {
		activity.toggleTab( event.getData() );
	}
	
}
