package app.session;

import app.base.BaseApplication;
import app.session.login.LoginManager;
import app.login.LoginMenu;

public abstract class LoginHost extends BaseApplication {
    private LoginMenu formData;
    private LoginManager loginManager = new LoginManager();

    public void setFormData(LoginMenu formData) {
        this.formData = formData;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public LoginMenu getFormData() {
        return formData;
    }
}
