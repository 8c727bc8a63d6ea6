/*
 * Labelled response with LOGIN_NOERROR status that stamps its creation time; updateTimestamp
 * resets it to now.
 */
package app.login.model2;

public class TimedResponse extends BaseResponse {

    public String label;
    public long timestamp;

    public TimedResponse() {
        super(LoginError.LOGIN_NOERROR);
        this.updateTimestamp();
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }
}
