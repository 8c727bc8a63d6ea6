/*
 * Enum of three numbered language constants plus an undefined marker.
 */
package app.login.model2;

public enum Language {

    LANGUAGE_0,
    LANGUAGE_1,
    LANGUAGE_2,
    LANGUAGE_UNDEF
}
