/*
 * Gathers small stateless device helpers: the screen size in density-independent units, a random
 * UUID string and a lowercase hex MD5 digest of text.
 */
package app.device.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torrirex.gbs.androidbase.gui.IntPair;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils
{
    public static IntPair getScreenSize(Context context)
    {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp, for example 1080 by 1920 pixels at density 3.0
        // gives 360 by 640; intValue then drops any fraction, and the pair is built width first.
        final Double height = new Double(metrics.heightPixels / metrics.density);
        final Double width = new Double(metrics.widthPixels / metrics.density);
        return new IntPair(width.intValue(), height.intValue());
    }

    public static String randomUuid()
    {
        return UUID.randomUUID().toString();
    }

    public static String md5(String text)
    {
        byte[] digest = null;
        try
        {
            final MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(text.getBytes("UTF-8"));

            digest = md.digest();
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException e)
        {
            // Won't happen
        }

        final StringBuffer buffer = new StringBuffer();
        for (byte b : digest)
        {
            // Masking with 255 turns the signed byte into 0 to 255, so -1 prints as ff; the 16 MD5
            // bytes give 32 hex characters.
            buffer.append(String.format("%02x", b & 255));
        }
        return buffer.toString();
    }
}
