/*
 * Only the first run while dialogPending is false sets that flag and dismisses progress. It shows
 * the tab bar only when no page XSL is set, and then clears the XSL. Android info is sent on every
 * run.
 */
package app.trading;

import android.view.View;
import android.widget.RadioGroup;

import com.torrirex.gbs.androidbase.js.WebClientEvent;

class ShowTabsRunnable implements Runnable {

	final TradingActivity2 activity;
	final WebClientEvent event;
	
	ShowTabsRunnable( TradingActivity2 activity, WebClientEvent event ) {
		this.activity = activity;
		this.event = event;
	}
	
	public void run() {
		if( !activity.dialogPending ) {
			activity.dialogPending = true;
			activity.dismissProgress();
			final int visibility = activity.pageXsl == null ? View.VISIBLE : View.GONE;
			activity.adjustButtonBarMargin( visibility );
			final RadioGroup systemTabs = activity.findViewById( activity.getTabBarId() );
			if( systemTabs != null ) {
				systemTabs.setVisibility( visibility );					
				// Only a visible bar has the event's tabs removed and its alpha reset to fully
				// opaque.
				if( visibility == View.VISIBLE ) {
					activity.removeTabs( event.getData() );
					systemTabs.setAlpha( 1.0F );
				}
			}
			activity.pageXsl = null;
		}
		activity.sendAndroidInfo();
	}
	
}
