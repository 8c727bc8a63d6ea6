/*
 * Builds contexts whose resources use a chosen or stored language, and sets window layout
 * direction from the default locale. applyStoredLocale reads the LANGUAGE preference, turns it
 * into a Locale with toLocale and passes it to createLocalizedContext. That method copies the
 * current configuration and returns a new context, so callers must use the returned context; the
 * original one is left unchanged.
 */
package app.device.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;

import app.base.BaseApplication;

import java.util.Locale;

public class LocaleUtils
{
    public static Context applyStoredLocale(Context context)
    {
        String language = BaseApplication.getInstance()
                .getPref(BaseApplication.PropertyKey.LANGUAGE.name(), null);
        Locale locale = toLocale(language);
        return createLocalizedContext(context, locale);
    }

    public static Context createLocalizedContext(Context context, Locale locale)
    {
        // Below Android P the process default locale is replaced too, which is what isRtlLocale
        // later reads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            Locale.setDefault(locale);
        }

        Configuration configuration = new Configuration(context.getResources().getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            configuration.setLocale(locale);
            final LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else
        {
            configuration.setLocale(locale);
        }
        return context.createConfigurationContext(configuration);
    }

    public static Locale toLocale(String tag)
    {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // forLanguageTag parses tags with a region such as "en-US", while the older path takes
            // the whole string as a language code.
            locale = Locale.forLanguageTag(tag);
        } else
        {
            locale = new Locale(tag);
        }
        return locale;
    }

    public static void applyLayoutDirection(Activity activity)
    {
        // Only Android 8.0 and 8.1 get the decor view direction set by hand; other versions are
        // left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1)
        {
            if (isRtlLocale())
            {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
            {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    public static boolean isRtlLocale()
    {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_RTL;
    }
}
