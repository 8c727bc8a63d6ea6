/*
 * Response-style holder for login form settings, server and credentials, and second-step contact
 * details; it starts enabled with a fresh SessionInfo.
 */
package app.login.model2;

public class LoginOptions extends BaseResponse {

    public boolean enabled = true;

    public String server = null;
    public String host = null;

    public String username = null;
    public String password = null;

    public SessionInfo sessionInfo = null;
    public boolean executeSecondStep;
    public String returnCode;
    public String mobileNumber;
    public String email;

    public LoginOptions(LoginError status) {
        super(status);
        sessionInfo = new SessionInfo();
    }
}
