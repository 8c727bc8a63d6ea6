/*
 * Status codes for a login attempt: LOGIN_NOERROR for success and the rest for failures;
 * BaseResponse and its subclasses hold one as status.
 */
package app.login.model2;

import java.io.Serializable;

public enum LoginError implements Serializable {

    LOGIN_NOERROR,
    LOGIN_FAILED_EMPTY_USERNAME,
    LOGIN_FAILED_EMPTY_PASSWORD,
    LOGIN_FAILED_WRONG_UID_PWD,
    LOGIN_FAILED_GENERIC,
    LOGIN_FAILED_CONNECTION,
    LOGIN_FAILED_HOST_UNREACH,
    LOGIN_FAILED_TIMEOUT,
    LOGIN_FAILED_KYC,
    LOGIN_FAILED_RELOGIN,
    LOGIN_FAILED_MUST_CHANGE_PASSWORD,
    LOGIN_FAILED_EXPIRED_PASSWORD
    ;
}
