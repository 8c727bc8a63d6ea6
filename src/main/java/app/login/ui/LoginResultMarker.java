package app.login.ui;

/**
 * This interface acts as a marker for all the login related callbacks
 */
public interface LoginResultMarker {
}
