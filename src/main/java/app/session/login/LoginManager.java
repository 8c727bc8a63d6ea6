/*
 * Starts the two login steps, each on a new thread, and shares one form parser with them through
 * the package-private formParser field. The first step also rebuilds the static loginParams string
 * of key@value; pairs taken from the host and the form before its thread starts.
 */
package app.session.login;

import app.base.AppLog;
import app.base.BaseApplication;
import app.session.LoginHost;
import app.login.LoginActivity2;
import app.login.LoginCallback;

public class LoginManager extends app.login2.LoginManager {
    /**
     * Static, so the last first-step call on any instance sets what every getLoginParams returns;
     * it stays null until the first call.
     */
    protected static String loginParams;

    private final String tag = "ALRALoginManager";
    LoginFormParser formParser = new LoginFormParser();

    public String getLoginParams() {
        return loginParams;
    }

    public void startFirstStep(LoginHost loginHost, LoginActivity2 loginActivity2, String userName, String password, String language, boolean usingBioAuth) {
        AppLog.logInfo(this.tag, "start first step login");
        // Plain assignment restarts the string on each attempt instead of appending to an earlier
        // one.
        loginParams = "DEVICETYPE@" + loginHost.getAppName() + ";";
        String streaming = loginActivity2.isStreamingChecked() ? "1" : "0";
        loginParams += BaseApplication.PropertyKey.STREAMING.toString() + "@" + streaming + ";";
        // A view id of 0 means no forced layout; otherwise the tag of that view, as text, is
        // appended.
        if (loginActivity2.getForcedLayoutViewId() != 0) {
            String forcedLayout = String.valueOf(loginActivity2.findViewById(loginActivity2.getForcedLayoutViewId()).getTag());
            loginParams += BaseApplication.PropertyKey.FORCEDLAYOUT + "@" + forcedLayout + ";";
        }
        // start returns at once, so the end log line does not mean the login has finished.
        new FirstStepLoginThread(this, loginHost, loginActivity2, userName, password, language, usingBioAuth).start();
        AppLog.logInfo(this.tag, "end first step login");
    }

    public void startSecondStep(LoginHost loginHost, LoginCallback loginCallback, String userName, String password, String otp, String language) {
        AppLog.logInfo(this.tag, "start second step login");
        new SecondStepLoginThread(this, loginHost, userName, password, otp, language, loginCallback).start();
        AppLog.logInfo(this.tag, "end second step login");
    }
}
