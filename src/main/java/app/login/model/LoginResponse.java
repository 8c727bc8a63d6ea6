package app.login.model;

import app.login.model2.BaseResponse;
import app.login.model2.LoginError;

public class LoginResponse extends BaseResponse {

	public String resultCode;
	public String errorCode;
	public String redirectUrl;
	public String token;
	public String message;
	public String secondLevelCheck;
	
	public boolean externalLoginRequired = false;

	public LoginResponse(LoginError status) {
		super(status);
	}
	
	/**
	 * An empty error code is returned as null, so callers only have to test for null.
	 */
	public String getErrorCode() {
		return (errorCode == null || errorCode.length() == 0) ? null : errorCode;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isSecondLevelRequired() {
		// Only the text "true", in any case, counts as required; a null or any other value gives
		// false.
		return Boolean.parseBoolean(secondLevelCheck);
	}

	public String getToken() {
		// Never returns null; a missing token becomes the empty string, so callers can call
		// length() on it.
		return (token == null || token.length() == 0) ? "" : token;
	}

	public boolean isSuccess() {
		return "0".equals(resultCode);
	}
	
	/**
	 * True only for these three error codes, compared without regard to case; a null code never
	 * matches.
	 */
	public boolean isActionRequired() {
		return "PWD08".equalsIgnoreCase(getErrorCode()) || "SUB01".equalsIgnoreCase(getErrorCode()) || "KYC01".equalsIgnoreCase(getErrorCode());
	}
}
