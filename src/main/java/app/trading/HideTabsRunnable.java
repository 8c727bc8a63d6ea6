/*
 * Runnable that dismisses progress, collapses the button bar margin and hides the tab bar,
 * skipping the bar when the layout has none.
 */
package app.trading;

import android.view.View;
import android.widget.RadioGroup;

class HideTabsRunnable implements Runnable {
	
	final TradingActivity2 activity;
	
	HideTabsRunnable( TradingActivity2 activity ) {
		this.activity = activity;
	}

	public void run() {
		activity.dismissProgress();
		activity.adjustButtonBarMargin( View.GONE );
		final RadioGroup systemTabs = activity.findViewById( activity.getTabBarId() );
		if( systemTabs != null ) {
			systemTabs.setVisibility( View.GONE );
		}
	}
	
}
