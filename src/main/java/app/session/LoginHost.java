/*
 * Holds the login menu and one LoginManager per host instance, exposing both to login code; the
 * menu stays null until setLoginMenu is called.
 */
package app.session;

import app.base.BaseApplication;
import app.session.login.LoginManager;
import app.login.LoginMenu;

public abstract class LoginHost extends BaseApplication {
    private LoginMenu loginMenu;
    private LoginManager loginManager = new LoginManager();

    public void setLoginMenu(LoginMenu loginMenu) {
        this.loginMenu = loginMenu;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public LoginMenu getLoginMenu() {
        return loginMenu;
    }
}
