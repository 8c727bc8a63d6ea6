/*
 * Contract for a party waiting for an SMS one-time code.
 */
package app.otp;

import android.content.Context;

public interface OtpObserver {

	Context getContext();

	boolean isExpired();

	void onOtpReceived( String otp );

	void onTimeout();

}
