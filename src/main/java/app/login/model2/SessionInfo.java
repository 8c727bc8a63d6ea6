/*
 * Serializable session state that callers fill in through public fields: keys, versions, messages,
 * login flag and SessionDetails. Each constructor records the creation time in timestamp, and the
 * no-argument form uses LOGIN_NOERROR status.
 */
package app.login.model2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Session state; loginMenuConfig is final and mutable, so callers add to it rather than replace it.
 */
public class SessionInfo extends BaseResponse {

    public final Collection<String> loginMenuConfig = new ArrayList<String>();

    public String publicKeyExponent;
    public String supportedAppVersion;
    public String publicKeyModulus;
    public String loginCode;
    public String error;
    public String authKey;
    public String staticResVersion;
    public String appStoreId;

    public String messageDescription;
    public String message;
    public String smsOtpPattern;
    public String deviceId;
    public String sessionId;
    public String email;

    /**
     * Starts false; a new instance is not logged in until a caller sets it.
     */
    public boolean loggedIn = false;
    public int otpResendTimeout;

    // When was it acquired.
    public long timestamp;

    public SessionDetails details = new SessionDetails();
    public boolean passwordEncryptionEnabled;
    public String copyrightYear;
    public String minStaticResVersion;
    public String messageCode;
    public String userId;

    public SessionInfo() {
        this(LoginError.LOGIN_NOERROR);
    }

    public SessionInfo(LoginError status) {
        super(status);
        this.updateTimestamp();
    }

    /**
     * Sets timestamp to the current wall-clock time in milliseconds; call again to mark a session
     * as freshly acquired.
     */
    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
