/*
 * Hands a one-time code, retrieved from SMS through Play services, to registered observers.
 * addObserver starts a retriever client for each observer, and for the first observer it registers
 * one broadcast receiver with the application; removeObserver unregisters that receiver once the
 * map is empty. When an SMS-retrieved broadcast arrives, the receiver extracts the code with the
 * session's pattern, passes it to the observers and then drops them all. On a timeout status,
 * expired observers get onTimeout and are dropped, while the rest get a freshly started client.
 * The observer map is the shared state, and compound updates lock on the map itself.
 */
package app.otp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.base.AppLog;
import app.base.BaseApplication;
import app.login.model2.SessionInfo;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OtpRetriever {

	private static final String LOGTAG = "OTPRetriever";

	/**
	 * Keys are held weakly, so an observer that nothing else references can disappear without
	 * removeObserver being called. Each value is the client that was started for that key.
	 */
	private static final Map<OtpObserver, SmsRetrieverClient> observers;

	static {
		observers = Collections.synchronizedMap( new WeakHashMap<OtpObserver, SmsRetrieverClient>() );
	}

	/**
	 * Adding is idempotent: an observer that is already present returns at once, without starting
	 * a second client. The receiver is started outside the map lock, and only when the map was
	 * empty before this call.
	 */
	public static void addObserver( OtpObserver observer ) {
		boolean start = false;
		synchronized( observers ) {
			if( observers.containsKey( observer ) ) {
				return;
			}
			// This is read before the put, so it is true exactly when this observer is the first
			// one.
			start = observers.isEmpty();
			// The client is started before it is stored, and the outcome of the start arrives
			// later through RetrieverStartListener.
			SmsRetrieverClient client = RetrieverStartListener.register( observer );
			observers.put( observer, client );
		}
		if( start ) {
			OtpReceiver.startReceiver();
		}
	}

	/**
	 * Removing an absent observer does no harm. The receiver is still stopped if the map ends up
	 * empty, and stopReceiver returns early when no receiver is running.
	 */
	public static void removeObserver( OtpObserver observer ) {
		boolean stop = false;
		synchronized( observers ) {
			observers.remove( observer );
			stop = observers.isEmpty();
		}
		AppLog.logDebug( LOGTAG, "Succesfully removed observer " + observer );
		if( stop ) {
			OtpReceiver.stopReceiver();
		}
	}

	/**
	 * Each throwable from an observer is logged and not rethrown, so the remaining observers are
	 * still served.
	 */
	private static void notifyOtp( String otp ) {
		synchronized( observers ) {
		// Each observer is called under the map lock, so an observer that adds or removes itself
		// from another thread blocks until the loop ends; the loop runs over a copy, so one that
		// does so from its own callback does not break it.
		for( OtpObserver observer : new ArrayList<>( observers.keySet() ) ) {
			try {
				observer.onOtpReceived( otp );
			}
			catch( Throwable e ) {
				AppLog.logErrorWithError( LOGTAG, "onOTPReceived failed for observer " + observer, e );
			}
		}
		// An observer that calls addObserver from its own callback is still present, so that call
		// returns early and this clear drops it anyway.
		observers.clear();
		}
	}

	// Called when the SMS retriever timed out: expired observers are dropped, the others get a new client
	private static void renewObservers() {
		synchronized( observers ) {
			// The loop runs over a copy, so an observer may leave from its own onTimeout.
			Iterator<OtpObserver> iter = new ArrayList<>( observers.keySet() ).iterator();
			while( iter.hasNext() ) {
				OtpObserver observer = iter.next();
				// An expired observer is told and removed; any other observer stays in the map
				// with a newly started client.
				if( observer.isExpired() ) {
					try {
						observer.onTimeout();
					}
					catch( Throwable e ) {
						AppLog.logErrorWithError( LOGTAG, "onOTPTimeout failed for observer " + observer, e );
					}
					observers.remove( observer );
				}
				else {
					SmsRetrieverClient client = RetrieverStartListener.register( observer );
					// Putting to an existing key replaces its client, so the map keeps its size
					// while the copy is walked.
					observers.put( observer, client );
					AppLog.logDebug( LOGTAG, "renewing SmsRetrieverClient for observer " + observer );
			}
		}
	}
	}

	/**
	 * The one broadcast receiver shared by all observers. The static instance and both static
	 * methods are synchronized on the class, so a start and a stop cannot interleave.
	 */
	static final class OtpReceiver extends BroadcastReceiver {

		private static OtpReceiver instance = null;

		/**
		 * Does nothing when a receiver is already running, or when the application, its session or
		 * a non-blank SMS pattern is missing. The pattern is captured at start, so a later change
		 * to the session does not reach a running receiver.
		 */
		static synchronized void startReceiver() {
			if( instance != null ) {
				return;
			}
			BaseApplication app = BaseApplication.getInstance();
			if( app == null ) {
				return;
			}
			SessionInfo authContext = app.getAuthContext();
			if( authContext == null ) {
				return;
			}
			String pattern = authContext.smsOtpPattern;
			if( pattern == null || pattern.trim().isEmpty() ) {
				return;
			}
			try {
				instance = new OtpReceiver( pattern );
				app.registerReceiver(
					instance,
					new IntentFilter( SmsRetriever.SMS_RETRIEVED_ACTION )
				);
				AppLog.logDebug( LOGTAG, "Succesfully started receiver " + instance );
			}
			catch( Throwable e ) {
				AppLog.logErrorWithError( LOGTAG, "Failed to start receiver " + instance, e );
				// Clearing the instance lets a later start attempt get past the early return.
				instance = null;
			}
		}

		static synchronized void stopReceiver() {
			if( instance == null ) {
				return;
			}
			try {
				BaseApplication.getInstance().unregisterReceiver( instance );
				AppLog.logDebug( LOGTAG, "Succesfully stopped receiver " + instance );
			}
			catch( Throwable e ) {
				AppLog.logErrorWithError( LOGTAG, "Failed to stop receiver " + instance, e );
			}
			finally {
				// The instance is cleared even when unregistering throws, so the receiver can be
				// started again later.
				instance = null;
			}
		}

		private final String pattern;

		OtpReceiver( String pattern ) {
			this.pattern = pattern;
			AppLog.logDebug( LOGTAG, "init" );
		}

		/**
		 * Compiles the pattern on every call and returns the first match found anywhere in the
		 * text. For example, a pattern of six digits yields 123456 from "Your code is 123456". No
		 * match, or an invalid pattern, gives null.
		 */
		private String extractOtp( String sms ) {
			try {
				Pattern compiled = Pattern.compile( pattern );
				Matcher matcher = compiled.matcher( sms );
				if( matcher.find() ) {
					return matcher.group();
				}
			}
			catch( PatternSyntaxException e ) {
				AppLog.logErrorWithError( LOGTAG, "Invalid OTP pattern: >>" + pattern + "<<", e );
			}
			return null;
		}

		@Override
		public void onReceive( Context context, Intent intent ) {
			final String action = intent.getAction();
			if( ! SmsRetriever.SMS_RETRIEVED_ACTION.equals( action ) ) {
				AppLog.logWarning( LOGTAG, "onReceive->action->" + action );
				return;
			}
			AppLog.logDebug( LOGTAG, "onReceive->action->" + action );
			Bundle extras = intent.getExtras();
			// A broadcast without extras or without a status ends handling silently.
			if( extras == null ) {
				return;
			}
			Status status = (Status)extras.get( SmsRetriever.EXTRA_STATUS );
			if( status == null ) {
				return;
			}
			// Only success and timeout are acted on; any other status code passes through the
			// switch with nothing done.
			switch( status.getStatusCode() ) {
				case CommonStatusCodes.SUCCESS:
					String sms = (String)extras.get( SmsRetriever.EXTRA_SMS_MESSAGE );
					String error = null;
					if( sms == null || sms.trim().isEmpty() ) {
						error = "Unexpected empty SMS message";
					}
					else {
						// A blank message or a message without a match is logged as an error. Only
						// a found code reaches the observers, and the break after it skips the
						// error log.
						String otp = extractOtp( sms );
						if( otp == null ) {
							error = "No OTP in SMS message: >>" + sms + "<<";
						}
						else {
							notifyOtp( otp );
							break;
						}
					}
					AppLog.logError( LOGTAG, error );
					break;
				case CommonStatusCodes.TIMEOUT:
					renewObservers();
					break;
			}
		}

	}

	/**
	 * Starts Play services SMS retrieval for one observer and listens to the start task. On
	 * failure the observer is taken out of the map; on success only a log line is written.
	 */
	static final class RetrieverStartListener implements OnFailureListener, OnSuccessListener<Void> {

		static SmsRetrieverClient register( OtpObserver observer ) {
			// The client comes from the observer's own context. The caller stores the returned
			// client right away, while the task completes later.
			SmsRetrieverClient client = SmsRetriever.getClient( observer.getContext() );
			Task<Void> task = client.startSmsRetriever();
			RetrieverStartListener listener = new RetrieverStartListener( observer );
			task.addOnSuccessListener( listener );
			task.addOnFailureListener( listener );
			return client;
		}

		final OtpObserver observer;

		private RetrieverStartListener( OtpObserver observer ) {
			this.observer = observer;
		}

		@Override
		public void onFailure( Exception e ) {
			observers.remove( observer );
			AppLog.logErrorWithError( LOGTAG, "Failed to add observer " + observer, e );
		}

		@Override
		public void onSuccess( Void aVoid ) {
			AppLog.logDebug( LOGTAG, "Succesfully added observer " + observer );
		}

	}

}
