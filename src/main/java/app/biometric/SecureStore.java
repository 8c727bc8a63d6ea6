package app.biometric;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import app.base.AppLog;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Securely store and retrieve data using an AES key kept in the Android Keystore.
 *
 * On Android N and above the key is created so that it is invalidated when a new
 * biometric is enrolled.
 */
public class SecureStore {

    private final String  alias;
    private final boolean invalidatedByBiometric;
    private       Cipher  cipher;
    private       SecretKey key;

    /**
     * Construct a SecureStore object with an alias.
     * @param alias Key alias to be stored in KeyStore.
     * @throws BiometricAuthenticationException If the key cannot be loaded or created.
     */
    public SecureStore(String alias) throws BiometricAuthenticationException {
        this.alias = alias;
        // The flag is true only on N and above, so on M the builder call below is skipped and the
        // key survives new enrollments.
        invalidatedByBiometric =  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);

        initKey();
    }

    /**
     * Initialize the KeyStore and create a new AES key if it does not exists already.
     * @throws BiometricAuthenticationException If the key cannot be loaded or created.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initKey() throws BiometricAuthenticationException {
        KeyStore keystore;

        try {
            keystore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new BiometricAuthenticationException("Failed to get an instance of KeyStore", e);
        }

        try {
            // The Android Keystore takes no stream or password; load(null) only makes its entries
            // readable.
            keystore.load(null);

            // The key is created only when the alias is absent, so an existing key and everything
            // encrypted with it are kept across instances.
            if (keystore.getKey(alias, null) == null) {
                // Key not found in keystore. Create it

                KeyGenParameterSpec.Builder builder =
                        new KeyGenParameterSpec.Builder(alias,
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

                // setInvalidatedByBiometricEnrollment exists only from N; calling it on M would
                // fail at runtime.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometric);
                }
                KeyGenerator keyGen = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGen.init(builder.build());
                keyGen.generateKey();
                // Reloading after generation lets the getKey call below see the newly created
                // entry.
                keystore.load(null);
            }

            // The transformation must match the block mode and padding the key was generated with,
            // or init is rejected by the keystore.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // A single Cipher is shared by encrypt and decrypt and reinitialised on every call, so
            // one instance should not be used from two threads at once.
            key = (SecretKey) keystore.getKey(alias, null);

        } catch (GeneralSecurityException e) {
            throw new BiometricAuthenticationException(e);
        } catch (IOException e) {
            throw new BiometricAuthenticationException("Failed to access to KeyStore", e);
        }
    }

    /**
     * Delete keystore entry.
     */
    private void deleteKey() {
        try {
            KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
            keystore.load(null);
            keystore.deleteEntry(alias);
        } catch (Throwable e) {
            AppLog.logErrorWithError("KEY", "Error removing key " + alias + " from KeyStore", e);
        }
    }

    /**
     * Decrypt a string previously encrypted with {@link SecureStore#encrypt(String)}
     * @param encrypted String containing the encrypted data and the initialization vector.
     * @return Decrypted string
     * @throws BiometricAuthenticationException If decryption fails.
     */
    public String decrypt(String encrypted) throws BiometricAuthenticationException {
        try {
            // The input is expected as "ciphertext#iv"; with no '#' parts[1] does not exist and
            // the error surfaces through the generic catch without touching the key.
            String[] parts = encrypted.split("#");
            byte[] bytes = Base64.decode(parts[0].getBytes("UTF-8"), Base64.DEFAULT);
            byte[] iv = Base64.decode(parts[1].getBytes("UTF-8"), Base64.DEFAULT);

            // CBC decryption needs the same IV that encrypt produced, which is why encrypt stores
            // it next to the ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

            return new String(cipher.doFinal(bytes), "UTF-8");
        } catch (GeneralSecurityException e) {
            // A security failure discards the key and creates a fresh one, so everything encrypted
            // earlier becomes unreadable; callers still get an exception.
            deleteKey();
            initKey();
            throw new BiometricAuthenticationException(e);
        } catch (Exception e) {
            throw new BiometricAuthenticationException(e);
        }
    }

    /**
     * Encrypt a string using the AES key generated during initialization of {@link SecureStore}.
     * @param clear String to be encrypted
     * @return Encrypted data and the IV (base64 encoded), both contained in a String.
     * @throws BiometricAuthenticationException If encryption fails.
     */
    public String encrypt(String clear) throws BiometricAuthenticationException {
        try {
            // No IV is passed, so the keystore picks a random one and each call gives a different
            // ciphertext for the same text.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytes = cipher.doFinal(clear.getBytes("UTF-8"));
            byte[] iv = cipher.getIV();

            // Base64.DEFAULT output never contains '#', so the separator cannot occur inside
            // either part; it may contain line breaks, which decode accepts.
            return new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8")
                    .concat("#")
                    .concat(new String(Base64.encode(iv, Base64.DEFAULT), "UTF-8"));
        } catch (GeneralSecurityException e) {
            // Same recovery as in decrypt: the key is replaced before the exception is thrown.
            deleteKey();
            initKey();
            throw new BiometricAuthenticationException(e);
        } catch (Exception e) {
            throw new BiometricAuthenticationException(e);
        }
    }
}
