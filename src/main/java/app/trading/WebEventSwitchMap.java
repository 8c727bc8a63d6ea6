package app.trading;

import com.torrirex.gbs.androidbase.js.WebClientEvent;

/**
 * Maps enum ordinals to dense switch labels starting at 1; an unlisted constant maps to 0.
 */
class WebEventSwitchMap {

	/**
	 * Sized from the enum at class load, so added constants do not overflow the array.
	 */
	static final int[] map = new int[ WebClientEvent.Kind.values().length ];

	static final int[] actionMap;

	static {
		map[ WebClientEvent.Kind.PROGRESSING.ordinal() ] = 1;
		map[ WebClientEvent.Kind.ONLOAD.ordinal() ] = 2;
		map[ WebClientEvent.Kind.CUSTOM.ordinal() ] = 3;
		map[ WebClientEvent.Kind.THROBBER.ordinal() ] = 4;
		// Labels must stay stable, because callers switch on these numbers rather than on the
		// constants.
		actionMap = new int[ TradingCommand.Action.values().length ];
		actionMap[ TradingCommand.Action.LOGOUT.ordinal() ] = 1;
		actionMap[ TradingCommand.Action.KNET.ordinal() ] = 2;
		actionMap[ TradingCommand.Action.SWITCHLANG.ordinal() ] = 3;
		actionMap[ TradingCommand.Action.DATEPICKER.ordinal() ] = 4;
		actionMap[ TradingCommand.Action.BACKLOGOUT.ordinal() ] = 5;
		actionMap[ TradingCommand.Action.NOTIFY.ordinal() ] = 6;
		actionMap[ TradingCommand.Action.STREAMING.ordinal() ] = 7;
		actionMap[ TradingCommand.Action.OPEN.ordinal() ] = 8;
		actionMap[ TradingCommand.Action.CHANGE_TAB.ordinal() ] = 9;
		actionMap[ TradingCommand.Action.RELOAD.ordinal() ] = 10;
		actionMap[ TradingCommand.Action.EXT_PAGE_ONLOAD.ordinal() ] = 11;
		actionMap[ TradingCommand.Action.BIOAUTH.ordinal() ] = 12;
	}

}
