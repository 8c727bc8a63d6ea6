/*
 * Runnable that shows the activity's progress indicator when it runs.
 */
package app.trading;

class CallbackRunnable implements Runnable {
	
	final TradingActivity2 activity;
	
	CallbackRunnable( TradingActivity2 activity ) {
		this.activity = activity;
	}
	
	public void run() {
		activity.showProgress();
	}
	
}
