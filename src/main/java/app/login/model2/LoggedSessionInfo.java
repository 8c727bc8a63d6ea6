/*
 * SessionInfo with a given status; construction stamps the current time again.
 */
package app.login.model2;

public class LoggedSessionInfo extends SessionInfo {

    public LoggedSessionInfo(LoginError status) {
        super(status);
        this.updateTimestamp();
    }
}
