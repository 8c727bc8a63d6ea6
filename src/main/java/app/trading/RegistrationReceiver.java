/*
 * Broadcast receiver that recomputes the activity's push-registration flag. It reads
 * pipe-separated sender IDs from the injected preferences, and a sent-token flag for each ID from
 * the default preferences of the receiving context. The activity's flag ends true when any
 * sender's token is not marked as sent. Without stored sender IDs the flag is left unchanged.
 */
package app.trading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.base.AppLog;

class RegistrationReceiver extends BroadcastReceiver {

	final TradingActivity2 activity;
	final SharedPreferences preferences;

	RegistrationReceiver( TradingActivity2 activity, SharedPreferences preferences ) {
		this.activity = activity;
		this.preferences = preferences;
	}

	public void onReceive( Context context, Intent intent ) {
		AppLog.logDebug( "TradingActivity", "Registration broadcast receiver received Intent for action: " + intent.getAction() );
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( context );
		String senderIdsString = preferences.getString( "GCM.SENDER_IDS", null );
		if( senderIdsString == null ) {
			return;
		}
		// For example, A|B with only A marked as sent sets the flag to true and logs an error for
		// B.
		final String[] senderIds = senderIdsString.split( "\\|" );
		activity.gcmAllowed = false;
		for( String senderId : senderIds ) {
			boolean sentToken = sharedPreferences.getBoolean( "sentTokenToServerForSenderID:" + senderId, false );
			if( sentToken ) {
				AppLog.logDebug( "TradingActivity", "Registration token for Sender ID: " + senderId + " has been sent to GBS server." );
			}
			else {
				activity.gcmAllowed = true;
				AppLog.logError( "TradingActivity", "An error occurred while either fetching the InstanceID token or sending the fetched token to GBS server for Sender ID: " + senderId );
			}
		}
	}

}
