/*
 * Sets up the phone build on top of LoginHost. It reports a phone form factor and an app name
 * taken from DeviceClass.ANDROID_MOBILE, sends logged-in users to TradingActivity and logged-out
 * users to LoginActivity, and names its preferences file.
 */
package com.torrirex.gbs.alra.phone;

import app.session.LoginHost;
import app.device.util.DeviceClass;
import app.device.util.FormFactor;

import com.torrirex.gbs.alra.phone.login.LoginActivity;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

public class GBSApplication extends LoginHost {

    @Override
    public FormFactor getFormFactor() {
        return FormFactor.PHONE;
    }

    @Override
    public String getAppName() {
        return DeviceClass.ANDROID_MOBILE.toString();
    }

    @Override
    protected Class<?> getLoggedInClass() {
        return TradingActivity.class;
    }

    @Override
    protected Class<?> getLoggedOutClass() {
        return LoginActivity.class;
    }

    @Override
    protected String getPrefsFileName() {
        return "GBSAppFileAlraPhone";
    }

}
