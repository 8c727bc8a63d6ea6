package app.login.model;

import app.login.model2.BaseResponse;
import app.login.model2.LoginError;

public class LoginResponse extends BaseResponse {

	public String resultCode;
	public String providerName;
	public String tradingKey;
	public String token;
	public String message;
	public String upgradeFlag;
	
	public boolean externalLoginRequired = false;

	public LoginResponse(LoginError ex) {
		super(ex);
	}
	
	/**
	 * An empty provider name is returned as null, so callers only have to test for null.
	 */
	public String getProviderName() {
		return (providerName == null || providerName.length() == 0) ? null : providerName;
	}

	public String getMessage() {
		return message;
	}
	
	public boolean isUpgradeRequired() {
		// Only the text "true", in any case, counts as an upgrade; a null or any other value gives
		// false.
		return Boolean.parseBoolean(upgradeFlag);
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
	 * True only for these three provider codes, compared without regard to case; a null name never
	 * matches.
	 */
	public boolean isActionRequired() {
		return "PWD08".equalsIgnoreCase(getProviderName()) || "SUB01".equalsIgnoreCase(getProviderName()) || "KYC01".equalsIgnoreCase(getProviderName());
	}
}
