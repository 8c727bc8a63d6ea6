package app.biometric;

import android.os.Build;
import android.util.Log;
import app.base.BaseApplication;

/**
 * Construct an appropriate handler for dealing with biometric credentials on the device.
 */
public class BiometricAuthFactory
{
    /**
     * create an Authenticated user credentials register accessor
     *
     * @param application ref to the app-holder
     * @return appropriate instance
     */
    public static BiometricAuthManager create(BaseApplication application)
    {
        Log.d("BioAuthFactory", "getBiometricAuthenticationManager " + Build.VERSION.SDK_INT);

        // API 28+ uses the biometric prompt, API 23-27 the fingerprint manager, and older versions
        // a fallback handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Log.d("BioAuthFactory", "getBiometricAuthenticationManager BiometricAuthenticationManager");
            return new BiometricPromptManager(application);

        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Log.d("BioAuthFactory", "getBiometricAuthenticationManager FingerprintAuthenticationManager");
            return new FingerprintAuthManager(application);
        }

        Log.d("BioAuthFactory", "getBiometricAuthenticationManager NoBiometricAuthenticationManager");
        return new PermissiveHandler(application);
    }
}
