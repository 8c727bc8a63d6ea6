/*
 * Thin static wrappers over android.util.Log that prefix each tag with "android::", so domain
 * "GBSApplication" logs under the tag "android::GBSApplication". Each method returns the int
 * result of the underlying Log call. The WithError variants also pass the throwable to Log, so its
 * stack trace is logged too.
 */
package app.base;

import android.util.Log;

/**
 * Android logging
 */
public final class AppLog {

    public static int logDebug( final String domain, final String message ) {
        return Log.d( "android::" + domain, message );
    }

    public static int logDebugWithError( final String domain, final String message, final Throwable throwable ) {
        return Log.d( "android::" + domain, message, throwable );
    }

    public static int logError( final String domain, final String message ) {
        return Log.e( "android::" + domain, message );
    }

    public static int logErrorWithError( final String domain, final String message, final Throwable throwable ) {
        return Log.e( "android::" + domain, message, throwable );
    }

    public static int logInfo( final String domain, final String message ) {
        return Log.i( "android::" + domain, message );
    }

    public static int logWarning( final String domain, final String message ) {
        return Log.w( "android::" + domain, message );
    }

}
