package net.selberex;

import java.util.HashSet;

/**
 * Host name lookup table.
 */
public class HostTable extends HashSet<HostEntry> {

    /**
     * Helper method to drop the path part of a URI if present.
     * @param url URL to extract the host part from
     * @return Host part of URL.
     */
    public static String hostPart(String url) {
        int ix = url.indexOf("/");
        return (ix >= 0 ? url.substring(0, ix) : url);
    }

    /**
     * Helper method to replace the host part of a URL and return the modified URL.
     * @param url URL to configure
     * @param newHostPart The new host part to use
     * @return The properly configured URL with the new host part.
     */
    public static String replaceHostPart(String url, String newHostPart) {
        // "a/b/c" with "x" gives "x/b/c"; without a '/' the whole URL becomes newHostPart.
        int ix = url.indexOf("/");
        if (ix == -1)
            return newHostPart;
        return newHostPart + "/" + url.substring(ix + 1);
    }

    /**
     * Helper method to resolve an alias linked to a host name entry
     * and return its resolution.
     * @param url URL to resolve for Alias.
     * @return Resolved URL.
     */
    public String resolveAlias(String url) {
        String host = hostPart(url);
        String result = url;
        // HashSet order is unspecified, so if several entries share an alias, which one wins is
        // not fixed.
        for (HostEntry entry : this) {
            if (entry.getAliases().contains(host)) {
                result = replaceHostPart(url, entry.getName());
                break;
            }
        }
        return result;
    }

    /**
     * Resolve the servname entry for a given host name if it
     * has any.
     * @param url URL to resolve for servname.
     * @return Resolved URL.
     */
    public String resolveServname(String url) {
        String host = hostPart(url);
        String result = url;
        for (HostEntry entry : this) {
            // Only the first matching entry with a servname is used; entries without one are
            // skipped.
            if (entry.getName().equals(host) && entry.getServname() != null) {
                result = replaceHostPart(url, entry.getServname());
                break;
            }
        }
        return result;
    }
}
