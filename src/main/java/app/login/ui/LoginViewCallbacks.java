/*
 * Adds nothing to LoginCallbacks; it only names the login screen's callback type.
 */
package app.login.ui;

public interface LoginViewCallbacks extends LoginCallbacks {

}
