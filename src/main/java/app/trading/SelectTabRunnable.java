/*
 * Removes the tabs named in a comma-separated string from the activity's tab bar, then updates
 * which page is recorded as current. Null data, empty data or a missing bar change nothing.
 */
package app.trading;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrirex.gbs.androidbase.gui.TabBarButton;

class SelectTabRunnable implements Runnable {
	
	final TradingActivity2 activity;
	final Object data;
	
	SelectTabRunnable( TradingActivity2 activity, Object data ) {
		this.activity = activity;
		this.data = data;
	}
	
	public void run() {
		String[] tabs;
		if( data == null ) {
			tabs = null;
		}
		else {
			tabs = ((String)data).split(",");
		}
		if( tabs != null && tabs.length != 0 ) {
			RadioGroup systemTabs = activity.findViewById( activity.getTabBarId() );
			if( systemTabs != null ) {
				// removing the checked tab requires another tab to be selected
				boolean requiresFallback = false;
				for( String idString : tabs ) {
					// Tabs are matched by view tag after trimming, so "a, b" removes the tags a
					// and b; names with no matching tag are ignored.
					View tabView = systemTabs.findViewWithTag( idString.trim() );
					if( tabView != null ) {
						if( tabView instanceof RadioButton ) {
							requiresFallback |=  ( (RadioButton)tabView ).isChecked();
						}
						systemTabs.removeView( tabView );
					}
				}
				int tabCount = systemTabs.getChildCount();
				// Each remaining TabBarButton, in order, may set the recorded page. When a checked
				// tab was removed, the fallback button is checked and sets it. Otherwise a checked
				// button sets it, or any button does while the recorded page is the empty string.
				// Later matches overwrite earlier ones.
				for( int i=0; i<tabCount; i++ ) {
					View tabView = systemTabs.getChildAt( i );
					if( tabView instanceof TabBarButton ) {
						final TabBarButton tabButton = (TabBarButton) tabView;
						if( requiresFallback && tabButton.isFallbackSelection() ) {
							tabButton.setChecked( true );
							activity.androidInfo = tabButton.getPageId();
						}
						else if( tabButton.isChecked() || "".equals( activity.androidInfo ) ) {
							activity.androidInfo = tabButton.getPageId();
						}
					}
				}
			}
		}
	}
	
}
