package net.selberex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Build properties helper class.
 */
public class BuildProperties extends Properties {

    /**
     * Constructor.
     * @param stream InputStream containing the build.properties file.
     * @throws IOException If unable to read the file contents.
     */
    public BuildProperties(InputStream stream) throws IOException {
        // load reads ISO 8859-1 and leaves the stream open; closing it belongs to the caller.
        load(stream);
    }

    /**
     * Host IP property.
     * @return Current host IP address.
     */
    public String hostIp() { return super.getProperty("build.hostip"); }

    /**
     * Current build number.
     * @return Build number.
     */
    public int buildNumber() { return Integer.parseInt(super.getProperty("build.number")); }
}
