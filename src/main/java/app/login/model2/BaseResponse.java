/*
 * Abstract serializable base that gives each subclass a public status and a parameter map,
 * starting with an empty map.
 */
package app.login.model2;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    protected BaseResponse(LoginError status) {
        this.status = status;
        this.parameters = new ParamMap();
    }

    public LoginError status;
    private ParamMap parameters = null;

    public void setParameters(ParamMap parameters)
    {
        this.parameters = parameters;
    }
}
