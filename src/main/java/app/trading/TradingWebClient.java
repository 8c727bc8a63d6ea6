package app.trading;

import android.webkit.JavascriptInterface;

import app.base.AppLog;
import app.webview2.JsWebChromeClient;

import java.util.Calendar;

/**
 * This class is the WebChromeClient used by the trading activity to handle Javascript events.
 * On Java side, it parses the messages and dispatches them as TradingEvents.
 */
public class TradingWebClient extends JsWebChromeClient {

    /**
     * Returns the name of the JavaScript interface.
     * This name will be added as a Window parameter for the JS to be able to refer to the passed object.
     *
     * @return the name of the JavaScript interface.
     */
    @Override
    public String getJSInterfaceName() {
        // JS reaches this object as window.TradingHelper.
        return "TradingHelper";
    }

    // Special events

    @JavascriptInterface
    public void onCustomEvent(String message, String[] payload) {
        AppLog.logDebug("TradingWebClient", "[onCustomEvent] Message = " + message);
        try {
            TradingEvent.EventSubKind kind = TradingEvent.EventSubKind.valueOf(message);
            // payload parsing left to user
            TradingEvent event = (payload == null ? new TradingEvent(kind) : new TradingEvent(kind, payload));
            dispatchEvent(event);
        } catch (IllegalArgumentException | NullPointerException e) {
            AppLog.logErrorWithError("TradingWebClient", "Invalid enum value passed by JS: " + message
                    + ". Ignoring message.", e);
        }

    }

    /**
     * This method will dispatch the event.
     *
     * @param payload comes in the following order: year, month, date.
     */
    @JavascriptInterface
    public void onDatepickerRequest(String[] payload) {
        AppLog.logDebug("TradingWebClient", "[onDatepickerRequest]");
        Calendar date = Calendar.getInstance();
        if (payload != null) {
            date.set(Calendar.YEAR, Integer.parseInt(payload[0]));
            date.set(Calendar.MONTH, Integer.parseInt(payload[1]));
            date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(payload[2]));
        }
        dispatchEvent(new TradingEvent(TradingEvent.EventSubKind.DATEPICKER, date));
    }

}
