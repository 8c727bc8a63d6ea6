package app.login.model2;

/**
 * Login input form; status starts as no error, and language holds the parsed value alongside the
 * raw strings.
 */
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

    public Language language;

    public LoginRequest() {
        super(LoginError.LOGIN_NOERROR);
    }
}
