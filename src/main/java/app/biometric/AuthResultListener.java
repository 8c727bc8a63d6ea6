/*
 * Callbacks through which biometric handlers report errors, recovered credentials, credential
 * failures and cancellation.
 */
package app.biometric;

/**
 * Receiver of biometric authentication results
 */
public interface AuthResultListener
    {
    void onAuthError(String text, boolean reset);

    boolean onAuthSuccess(String customerId, String password);

    void onCredentialsFailure();

    void onCancelled();
	}
