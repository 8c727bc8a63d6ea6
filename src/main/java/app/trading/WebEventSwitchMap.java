/*
 * Lookup tables from enum ordinals to fixed case numbers: one for web client event kinds and one
 * for trading event sub-kinds.
 */
package app.trading;

import com.torrirex.gbs.androidbase.js.WebClientEvent;

class WebEventSwitchMap {

	/**
	 * Indexed by ordinal, with the four listed kinds numbered from 1 in the order shown; unlisted
	 * kinds keep Java's default of 0. For example, map[ONLOAD.ordinal()] is 2.
	 */
	static final int[] map = new int[ WebClientEvent.Kind.values().length ];

	static final int[] actionMap;

	static {
		map[ WebClientEvent.Kind.PROGRESSING.ordinal() ] = 1;
		map[ WebClientEvent.Kind.ONLOAD.ordinal() ] = 2;
		map[ WebClientEvent.Kind.CUSTOM.ordinal() ] = 3;
		map[ WebClientEvent.Kind.THROBBER.ordinal() ] = 4;
		// Sized from the sub-kind enum, so every ordinal is a valid index. The twelve listed
		// sub-kinds get 1 to 12, and any other sub-kind stays 0.
		actionMap = new int[ TradingEvent.EventSubKind.values().length ];
		actionMap[ TradingEvent.EventSubKind.LOGOUT.ordinal() ] = 1;
		actionMap[ TradingEvent.EventSubKind.KNET.ordinal() ] = 2;
		actionMap[ TradingEvent.EventSubKind.SWITCHLANG.ordinal() ] = 3;
		actionMap[ TradingEvent.EventSubKind.DATEPICKER.ordinal() ] = 4;
		actionMap[ TradingEvent.EventSubKind.BACKLOGOUT.ordinal() ] = 5;
		actionMap[ TradingEvent.EventSubKind.NOTIFY.ordinal() ] = 6;
		actionMap[ TradingEvent.EventSubKind.STREAMING.ordinal() ] = 7;
		actionMap[ TradingEvent.EventSubKind.OPEN.ordinal() ] = 8;
		actionMap[ TradingEvent.EventSubKind.CHANGE_TAB.ordinal() ] = 9;
		actionMap[ TradingEvent.EventSubKind.RELOAD.ordinal() ] = 10;
		actionMap[ TradingEvent.EventSubKind.EXT_PAGE_ONLOAD.ordinal() ] = 11;
		actionMap[ TradingEvent.EventSubKind.BIOAUTH.ordinal() ] = 12;
	}

}
