package app.biometric;

import android.os.Build;
import java.util.Map;
import java.util.TreeMap;

/**
 * Encrypts and decrypts values with keys held per alias
 */
public class CredentialStore
{
	/** refs to stored entries */
	private final Map<String, SecureStore> entries;


	public CredentialStore() throws BiometricAuthenticationException
	{
		// Entries are created lazily per alias, so construction currently never throws.
		entries = new TreeMap<>();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			return;
		}
	}

	/** Get the entry of an alias, creating it when missing */
	private SecureStore getEntry(String alias) throws BiometricAuthenticationException
	{
		SecureStore entry = entries.get(alias);

		if (entry == null)
		{
			// One entry per alias is cached and reused for both encrypting and decrypting.
			entry = new SecureStore(alias);
			entries.put(alias, entry);
		}

		return entry;
	}

	/**
	 * Decrypt a value with the key of the given alias
	 *
	 * @param alias of the key
	 * @param value to decrypt
	 * @throws BiometricAuthenticationException failed to decrypt
	 */
	public String decryptValue(String alias, String value) throws BiometricAuthenticationException
	{
		SecureStore entry = getEntry(alias);

		return entry.decrypt(value);
	}

	public void removeEntry(String alias)
	{
		entries.remove(alias);
	}

	/**
	 * Encrypt a value with the key of the given alias
	 *
	 * @param alias of the key
	 * @param value to encrypt
	 * @throws BiometricAuthenticationException failed to encrypt
	 */
	public String encryptValue(String alias, String value) throws BiometricAuthenticationException
	{
		SecureStore entry = getEntry(alias);

		return entry.encrypt(value);
	}
}
