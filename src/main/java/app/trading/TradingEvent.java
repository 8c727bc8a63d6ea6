/*
 * Carries a JavaScript-originated request as a CUSTOM web-client event tagged with a trading sub
 * kind, which TradingActivity2 switches on to pick a handler. The data object is passed through
 * unchanged; the one-argument constructor sets it to null.
 */
package app.trading;

import com.torrirex.gbs.androidbase.js.WebClientEvent;

/**
 * Custom web-client event carrying a trading-specific sub kind.
 */
public class TradingEvent extends WebClientEvent {

    public enum EventSubKind {
        LOGOUT, SWITCHLANG, KNET,
        DATEPICKER, BACKLOGOUT, NOTIFY, STREAMING, OPEN, CHANGE_TAB, RELOAD,
        EXT_PAGE_ONLOAD, BIOAUTH
    }

    private EventSubKind subKind;

    public TradingEvent(EventSubKind subKind) {
        this(subKind, null);
    }

    public TradingEvent(EventSubKind subKind, Object data) {
        super(Kind.CUSTOM, data);
        this.subKind = subKind;
    }

    public EventSubKind getSubKind() {
        return subKind;
    }

    @Override
    public String toString() {
        return TradingEvent.class.getSimpleName() + "[" + super.toString() + "; subKind="
                + subKind + "]";
    }
}
