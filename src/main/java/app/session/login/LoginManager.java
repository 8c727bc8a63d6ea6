package app.session.login;

import app.base.AppLog;
import app.base.BaseApplication;
import app.session.LoginHost;
import app.login.LoginActivity2;
import app.login.LoginCallback;

public class LoginManager extends app.login2.LoginManager {
    protected static String loginParams;

    private final String tag = "ALRALoginManager";
    LoginFormParser formParser = new LoginFormParser();

    public String getLoginParams() {
        return loginParams;
    }

    public void startFirstStep(LoginHost loginHost, LoginActivity2 loginActivity2, String str, String str2, String str3, boolean z) {
        AppLog.logInfo(this.tag, "start first step login");
        loginParams = "DEVICETYPE@" + loginHost.getAppName() + ";";
        String str4 = loginActivity2.isStreamingChecked() ? "1" : "0";
        loginParams += BaseApplication.PropertyKey.STREAMING.toString() + "@" + str4 + ";";
        if (loginActivity2.getForcedLayoutViewId() != 0) {
            String valueOf = String.valueOf(loginActivity2.findViewById(loginActivity2.getForcedLayoutViewId()).getTag());
            loginParams += BaseApplication.PropertyKey.FORCEDLAYOUT + "@" + valueOf + ";";
        }
        new FirstStepLoginThread(this, loginHost, loginActivity2, str, str2, str3, z).start();
        AppLog.logInfo(this.tag, "end first step login");
    }

    public void startSecondStep(LoginHost loginHost, LoginCallback loginCallback, String str, String str2, String str3, String str4) {
        AppLog.logInfo(this.tag, "start second step login");
        new SecondStepLoginThread(this, loginHost, str, str2, str3, str4, loginCallback).start();
        AppLog.logInfo(this.tag, "end second step login");
    }
}
