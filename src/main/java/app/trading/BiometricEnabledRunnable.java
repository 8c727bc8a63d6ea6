/*
 * Runnable that tells the page script whether biometric authentication is enabled, by inlining the
 * boolean as true or false into a script call.
 */
package app.trading;

class BiometricEnabledRunnable implements Runnable {

	final TradingActivity2 activity;
	final boolean enabled;

	BiometricEnabledRunnable( TradingActivity2 activity, boolean enabled ) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		activity.runScript( "globals.setBiometricAuthenticationEnabled(" + enabled + ");");
	}

}
