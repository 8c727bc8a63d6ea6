/*
 * Base FragmentActivity that wraps its base context with the locale LocaleUtils has stored before
 * the context is attached. On API 26 and 27 only, it reapplies the layout direction before each
 * resume.
 */
package com.torrirex.gbs.androidbase.gui;

import android.content.Context;
import android.os.Build;

import app.device.util.LocaleUtils;

/**
 * Locale sensitive fragment activity base class.
 */
public abstract class LocaleSupportActivity extends androidx.fragment.app.FragmentActivity {

    @Override
    protected final void attachBaseContext(Context newBase) {
        // enforce custom locale handling (if stored)
        super.attachBaseContext(LocaleUtils.applyStoredLocale(newBase));
    }

    @Override
    protected void onResume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            LocaleUtils.applyLayoutDirection(this);
        }
        super.onResume();
    }
}
