/*
 * Runnable that opens a server-relative address in an external viewer and copies any JSESSIONID
 * parameter into a path segment.
 */
package app.trading;

import android.content.Intent;
import android.net.Uri;

import app.http.HttpClient;

class OpenUrlRunnable implements Runnable {
	
	final TradingActivity2 activity;
	final String url;
	
	OpenUrlRunnable( TradingActivity2 activity, String url ) {
		this.activity = activity;
		this.url = url;
	}
	
	public void run() {
		String sesId;
		int indexOfJsessionid = this.url.indexOf( "JSESSIONID" );
		int indexOfAnd = -1;
		if( indexOfJsessionid > -1 ) {
			indexOfAnd = this.url.indexOf( '&', indexOfJsessionid );
		}
		if( indexOfJsessionid != -1 ) {
			if( indexOfAnd == -1 ) {
				indexOfAnd = this.url.length();
			}
			// Skips the name plus one separator character. For example, a=1&JSESSIONID=XYZ&b=2
			// yields ;jsessionid=XYZ, and the parameter also stays in the query.
			sesId = ";jsessionid=" + this.url.substring( indexOfJsessionid + "JSESSIONID".length() + 1, indexOfAnd );
		}
		else {
			sesId = "";
		}
		String webContext = HttpClient.getFullUrl();
		Intent intent = new Intent( Intent.ACTION_VIEW );
		// The result is the full URL, then the session segment, then a question mark and the whole
		// original string as the query.
		intent.setData( Uri.parse( webContext + sesId + "?" + this.url ) );
		activity.startActivity( intent );
	}
	
}
