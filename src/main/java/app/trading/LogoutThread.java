/*
 * Background thread that logs out. If the application is logged in, it marks it logged out and
 * posts the logout action to the server. In every case it then returns to the login screen on the
 * UI thread.
 */
package app.trading;

import java.io.IOException;
import java.io.InputStream;

import app.base.AppLog;
import app.base.BaseApplication;
import app.http.HttpClient;

class LogoutThread extends Thread {
	
	final TradingActivity2 activity;
	
	LogoutThread( TradingActivity2 activity ) {
		this.activity = activity;
	}
	
	public void run() {
		BaseApplication application = BaseApplication.getInstance();
		if( application.getLoginState().equals( BaseApplication.LoginState.LOGGED_IN ) ) {
			// The state changes before the request, so a failed request still leaves the app
			// logged out, and a second logout thread would skip the post.
			application.setLoginState( BaseApplication.LoginState.LOGGED_OUT );
			String logoutUrl = HttpClient.getFullUrl() + "?action=LOGOUT";
			InputStream ins = null;
			try {
				AppLog.logInfo( "TradingActivity", "Sending logout: " + logoutUrl );
				ins = HttpClient.postForStream( logoutUrl );
				AppLog.logInfo( "TradingActivity", "Logout successfully executed" );
			}
			catch( Exception e ) {
				AppLog.logErrorWithError( "TradingActivity", "Error while logging out", e );
			}
			finally {
				// The response stream is only closed, never read; a failure to close is logged and
				// does not stop the return to login.
				try {
					if( ins != null ) {
						ins.close();
					}
				}
				catch( IOException e ) {
					AppLog.logErrorWithError( "LoginManager", "Error closing login form input stream", e );
				}
			}
		}
		activity.runOnUiThread( new ReturnToLoginRunnable( this ) );
	}
	
}
