/*
 * Process-wide holder for the virtual portfolio URL taken from the VirtualPortfolioURL parameter.
 * configure makes relative paths absolute with HttpClient.getBaseUrl and drops one trailing
 * question mark; getPortfolioUrl returns null until a non-blank value is configured.
 */
package app.login.model2;

import app.http.HttpClient;

public class PortfolioConfig {

    private static PortfolioConfig instance = new PortfolioConfig();

    private boolean configured = false;
    private String portfolioUrl = null;

    private PortfolioConfig() {
    }

    public static String getPortfolioUrl() {
        return instance.portfolioUrl;
    }

    public static void configure(ParamMap parameters) {

        if (parameters == null)
            return;

        String portfolioUrlStr = parameters.get("VirtualPortfolioURL");
        // A null map, a missing key or a blank value leaves any earlier URL in place.
        if (portfolioUrlStr != null && portfolioUrlStr.trim().length() > 0) {
            synchronized (instance) {
                instance.configured = true;
                if (portfolioUrlStr.toLowerCase().startsWith("http://") || portfolioUrlStr.toLowerCase().startsWith("https://")) {
                    instance.portfolioUrl = portfolioUrlStr;
                } else {
                    // relative path: prefix with the base URL
                    instance.portfolioUrl = HttpClient.getBaseUrl();
                    // Adds a slash only when missing, so base B with "pf?" ends as B/pf.
                    if (!portfolioUrlStr.startsWith("/")) {
                        instance.portfolioUrl += "/";
                    }
                    instance.portfolioUrl += portfolioUrlStr;
                }
                if (instance.portfolioUrl.endsWith("?")) {
                    instance.portfolioUrl = instance.portfolioUrl.substring(0, instance.portfolioUrl.length() - 1);
                }
            }
        }
    }
}
