/*
 * Builds an RSA public key from a hex modulus and exponent in session info and encrypts text with
 * it into a lowercase hex string. The session timestamp is kept with the key so that isKeyExpired
 * can report keys older than five minutes while the session is logged in.
 */
package app.device.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.base.AppLog;
import app.login.model2.SessionInfo;

public class RsaEncrypter
{
    private SessionInfo keyParams;
    private PublicKey publicKey = null;
    private long keyTimestamp;

    /**
     * The modulus and exponent are read as hex from the publicKeyModulus and publicKeyExponent fields; when either
     * is missing no key is built and encrypt will later fail.
     */
    public RsaEncrypter(final SessionInfo params) throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        this.keyParams = params;

        final String sModulus = keyParams == null ? null : keyParams.publicKeyModulus;
        final String sExponent = keyParams == null ? null : keyParams.publicKeyExponent;
        final long timestamp = keyParams == null ? 0 : keyParams.timestamp;

        if (sModulus != null && sExponent != null)
        {
            //create JDK objects
            BigInteger modulus = new BigInteger(sModulus, 16);
            BigInteger exponent = new BigInteger(sExponent, 16);
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            publicKey = factory.generatePublic(rsaPublicKeySpec);

            keyTimestamp = timestamp;
        } else
        {
            AppLog.logError("RSAEncrypter",
                    "NULL values: sModulus is " + sModulus + " and sExponent is " + sExponent);
        }
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble then low, and the mask drops sign
     * extension; bytes 0x0A and 0xF3 give "0af3", and an empty array gives an empty string.
     */
    public static String toHexString(byte[] array)
    {
        int vLen = array.length;
        String hex = new String();
        for (int i = 0; i < vLen; i++)
        {
            hex += Integer.toHexString((array[i] >> 4) & 0x0f);
            hex += Integer.toHexString(array[i] & 0x0f);
        }
        return hex;
    }


    public String encrypt(String text) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // PKCS#1 padding takes at least 11 bytes, so with a 2048-bit key the text's bytes in the
        // default charset can be at most 245; longer input makes doFinal throw
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        return toHexString(cipher.doFinal(text.getBytes()));
    }

    public boolean isKeyExpired()
    {
        // When the session is not logged in, the key never counts as expired.
        if (keyParams.loggedIn)
        {
            long currentTime = System.currentTimeMillis();// get the current time in ms
            // Compared with currentTimeMillis, so the session timestamp must be in epoch
            // milliseconds; a key exactly 300000 ms old is not yet expired.
            long difference = currentTime - keyTimestamp;

            if (difference > 1000 * 60 * 5) // 5 min
            {
                //key is expired

                return true;

            }

        }
        return false;
    }

}
