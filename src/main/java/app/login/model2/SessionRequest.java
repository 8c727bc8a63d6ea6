/*
 * Request for session work carrying a token, server, host, code and type, with a fresh SessionInfo
 * made at construction.
 */
package app.login.model2;

public class SessionRequest extends BaseResponse {

    public String sessionToken = null;
    public String server = null;
    public String host = null;
    public SessionInfo sessionInfo = null;
    public String code;
    public String type;

    public SessionRequest(LoginError status) {
        super(status);
        sessionInfo = new SessionInfo();
    }
}
