package app.trading;

import app.base.BaseApplication;

class ResetStateRunnable implements Runnable {
	
	final TradingActivity2 activity;
	
	ResetStateRunnable( TradingActivity2 activity ) {
		this.activity = activity;
	}
	
	/**
	 * Clears page state and switches the next load to language switching before the language is
	 * switched and the screen recreated.
	 */
	public void run() {
		activity.pageLoaded = false;
		activity.dialogPending = false;
		TradingActivity2.loadMode = TradingActivity2.LoadMode.SwitchLang;
		BaseApplication.getInstance().switchLanguage( activity );
	}

}
