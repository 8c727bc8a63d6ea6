/*
 * Outcome of a login: a status, an optional message, and a SessionInfo created empty.
 */
package app.login.model2;

public class LoginResult extends BaseResponse {

    public SessionInfo sessionInfo = null;
    public String message = null;

    public LoginResult(LoginError status) {
        super(status);
        sessionInfo = new SessionInfo();
    }
}
