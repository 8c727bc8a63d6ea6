/*
 * Holds two int identifiers; the second is set in a static initializer.
 */
package app.resources;

public final class LandingPageIds {
    public static final int landingpage_text = 2130837504;

    public static final int landingpage_value;

    static {
        landingpage_value = 2130837505;
    }
}
