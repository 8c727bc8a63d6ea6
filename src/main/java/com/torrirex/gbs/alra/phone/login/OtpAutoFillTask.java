package com.torrirex.gbs.alra.phone.login;

import android.widget.EditText;

import com.torrirex.gbs.alra.phone.R;

/**
 * Fills the received one-time password into the input field and submits the login.
 */
class OtpAutoFillTask implements Runnable {

    final SecondLevelLoginActivity activity;
    final String otp;

    OtpAutoFillTask(SecondLevelLoginActivity activity, String otp) {
        this.activity = activity;
        this.otp = otp;
    }

    @Override
    public void run() {
        // Both view ids must exist in the second-level layout, or the cast or click gets a null
        // view.
        EditText editText = (EditText) activity.findViewById(R.id.otpEditText);
        editText.setText(otp);
        // Submits right away, so the user does not need to press the button.
        activity.onLoginClick(activity.findViewById(R.id.loginButton));
    }

}
