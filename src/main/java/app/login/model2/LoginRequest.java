/*
 * Mutable set of public fields describing a login: identity, credentials, device, locale and
 * profile data, always built with LOGIN_NOERROR status.
 */
package app.login.model2;

public class LoginRequest extends BaseResponse {

    public String customerId;
    public String target;
    public String message;
    public String host;
    public String languageStr;
    public String localeStr;
    public String deviceId;

    public String username;
    public String password;
    public String email;

    /**
     * Typed value kept next to the languageStr and localeStr strings; nothing here keeps them in
     * step.
     */
    public Language language;
    public String abiCode;
    public String name;
    public String infoProvSessionId;
    public String surname;
    public String maskCode;
    public String mobile;
    public String profile;
    public String code;
    public String userId;

    public LoginRequest() {
        super(LoginError.LOGIN_NOERROR);
    }
}
