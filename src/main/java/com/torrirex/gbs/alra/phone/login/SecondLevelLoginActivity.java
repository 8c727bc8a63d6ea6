/*
 * Phone second-level login screen that fills in a one-time password on its own. Between onStart
 * and onStop it is registered with OtpRetriever as an observer. Each code it receives is posted as
 * an OtpAutoFillTask, which writes the code into otpEditText and triggers the login click.
 * Timeouts are ignored, and isExpired always returns false.
 */
package com.torrirex.gbs.alra.phone.login;

import android.content.Context;

import app.session.LoginHost;
import app.base.BaseApplication;
import app.otp.OtpObserver;
import app.otp.OtpRetriever;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

public class SecondLevelLoginActivity extends app.login.SecondLevelLoginActivity implements OtpObserver {

    @Override
    public int getCopyrightViewId() {
        return R.id.copyrightYearTextView;
    }

    @Override
    public Class<?> getTradingClass() {
        return TradingActivity.class;
    }

    @Override
    public Class<?> getHomeClass() {
        return LoginActivity.class;
    }

    @Override
    public int getInputViewId() {
        return R.id.otpEditText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_second_level_login;
    }

    @Override
    protected int getReadOnlyViewId() {
        return R.id.userIdTextView;
    }

    @Override
    protected int getLanguageSwitchViewId() {
        return R.id.switchLangTextView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so a restarted screen is filled in again.
        OtpRetriever.addObserver(this);
    }

    @Override
    protected void onStop() {
        // The observer is removed before super.onStop, so no code is delivered to a screen that is
        // stopping.
        OtpRetriever.removeObserver(this);
        super.onStop();
    }

    @Override
    public void onTimeout() {
        // do nothing
    }

    @Override
    public void onOtpReceived(String otp) {
        // Posting through runOnUiThread keeps view access on the UI thread, whichever thread
        // delivers the code; if the call is already on the UI thread, the task runs at once.
        runOnUiThread(new OtpAutoFillTask(this, otp));
    }

    @Override
    public LoginHost getAppInstance() {
        return (LoginHost) BaseApplication.getInstance();
    }

    @Override
    public boolean isExpired() {
        return false;
    }

}
