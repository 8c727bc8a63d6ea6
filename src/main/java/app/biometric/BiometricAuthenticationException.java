package app.biometric;

/**
 * Error raised while handling biometric authentication and stored credentials
 */
public class BiometricAuthenticationException extends Exception
{

	/**
	 * @param message error description
	 * @param throwable cause
	 */
	public BiometricAuthenticationException(String message, Throwable throwable)
	{
		// Both constructors keep the cause so callers can log the underlying failure.
		super(message, throwable);
	}

	/**
	 * @param throwable cause
	 */
	public BiometricAuthenticationException(Throwable throwable)
	{
		super(throwable);
	}

}
