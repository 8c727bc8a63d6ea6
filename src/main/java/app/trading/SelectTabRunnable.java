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
		// A null payload means no tabs are removed.
		if( data == null ) {
			tabs = (String[]) null;
		}
		else {
			// The payload is a comma-separated list of tab tags, such as "a, b"; each is trimmed
			// before lookup.
			tabs = ((String)data).split(",");
		}
		if( tabs != null && tabs.length != 0 ) {
			RadioGroup systemTabs = (RadioGroup)activity.findViewById( activity.getTabBarId() );
			if( systemTabs != null ) {
				// removing the checked tab requires another tab to be selected
				boolean requiresFallback = false;
				for( String idString : tabs ) {
					View rb = systemTabs.findViewWithTag( idString.trim() );
					if( rb != null ) {
						if( rb instanceof RadioButton ) {
							// Only a checked tab that is removed makes a fallback selection
							// necessary.
							requiresFallback |=  ( (RadioButton)rb ).isChecked();
						}
						systemTabs.removeView( rb );
					}
				}
				int scount = systemTabs.getChildCount();
				for( int i=0; i<scount; i++ ) {
					View rb = systemTabs.getChildAt( i );
					if( rb instanceof TabBarButton ) {
						final TabBarButton stfb = (TabBarButton) rb;
						// Every fallback button is checked when one is needed; the last one
						// decides the page id.
						if( requiresFallback && stfb.isFallbackSelection() ) {
							stfb.setChecked( true );
							activity.androidInfo = stfb.getPageId();
						}
						else if( stfb.isChecked() || "".equals( activity.androidInfo ) ) {
							activity.androidInfo = stfb.getPageId();
						}
					}
				}
			}
		}
	}
	
}
