package com.torrirex.gbs.alra.phone.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.session.LoginHost;
import app.login.LoginActivity2;
import app.login.LoginMenu;
import app.base.BaseApplication;
import app.login.model2.SessionInfo;
import app.login.ui.BaseDialogFragment;

import com.torrirex.gbs.alra.phone.R;
import com.torrirex.gbs.alra.phone.trading.TradingActivity;

public class LoginActivity extends LoginActivity2 {

    @Override
    protected int getContentLayoutId() {
        return R.layout.alra_activity_login;
    }

    @Override
    protected BaseDialogFragment getForgotPasswordDialog() {
        // Any call fails with UnsupportedOperationException, so the shared flow must never ask
        // this screen for a forgot-password dialog.
        throw new UnsupportedOperationException();
    }

    @Override
    protected View getForgotPasswordView() {
        return null;
    }

    @Override
    public Class<?> getSecondLevelLoginActivityClass() {
        return SecondLevelLoginActivity.class;
    }

    @Override
    protected Class<?> getNextActivityClass() {
        return TradingActivity.class;
    }

    @Override
    public int getPasswordFieldId() {
        return R.id.passwordEditText;
    }

    @Override
    public int getRememberCheckboxId() {
        return R.id.saveUsernameCheckbox;
    }

    @Override
    public int getStreamingCheckboxId() {
        return R.id.pricestreamingSwitch;
    }

    @Override
    public int getUsernameFieldId() {
        return R.id.usernameEditText;
    }

    @Override
    protected View getDebugView() {
        return findViewById(R.id.alra_logo);
    }

    /**
     * Returns a view id, the language switch text view.
     */
    @Override
    protected int getLanguageSwitchViewId() {
        return R.id.switchLangTextView;
    }

    /**
     * Returns the login button's view id.
     */
    @Override
    public int getLoginButtonId() {
        return R.id.loginButton;
    }

    /**
     * Returns the id of the view that shows the copyright year after login.
     */
    public int getCopyrightViewId() {
        return R.id.copyrightYearTextView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginMenu loginMenu = new LoginMenu(this);
        // The cast assumes the running application is a LoginHost, as GBSApplication is; any other
        // application class would raise ClassCastException here.
        LoginHost app = (LoginHost) BaseApplication.getInstance();
        app.setLoginMenu(loginMenu);
        // The layout must contain login_menubutton; if it is missing, findViewById returns null
        // and the next line throws.
        View menuButton = findViewById(R.id.login_menubutton);
        menuButton.setOnClickListener(loginMenu);
    }

    @Override
    public void onLoginResult(SessionInfo sessionInfo) {
        super.onLoginResult(sessionInfo);
        // The menu button is enabled only when the session carries loginMenuConfig entries to list in the menu.
        if (!sessionInfo.loginMenuConfig.isEmpty()) {
            LoginMenu.setMenuItems(sessionInfo.loginMenuConfig);
            findViewById(R.id.login_menubutton).setEnabled(true);
        }
        if (loginResult.copyrightYear != null) {
            TextView textView = findViewById(getCopyrightViewId());
            String text = String.valueOf(loginResult.copyrightYear) + '\u00A9';
            textView.setText(text);
        }
    }

}
