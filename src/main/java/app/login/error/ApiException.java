/*
 * Unchecked exception that carries a string code alongside its message, read back through getCode.
 */
package app.login.error;

public class ApiException extends RuntimeException {

    private String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
