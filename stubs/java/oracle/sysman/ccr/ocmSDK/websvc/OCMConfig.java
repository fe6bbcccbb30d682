// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.ocmSDK.websvc.OCMConfig,
// which can't be had; the support service is a folder. Only the members this program calls,
// plus getOracleHome for DraftSR.
package oracle.sysman.ccr.ocmSDK.websvc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The OCM settings of one ORACLE_HOME: its ccr/config/ccr.properties, held in memory.
 * Changes are never written back.
 */
public class OCMConfig {

    private final String oracleHome;
    private final Properties properties;

    private OCMConfig(String oracleHome, Properties properties) {
        this.oracleHome = oracleHome;
        this.properties = properties;
    }

    /**
     * Reads ORACLE_HOME/ccr/config/ccr.properties afresh on each call.
     *
     * @param oracleHome the ORACLE_HOME
     * @param overrides properties laid over the file's, or null
     * @return the settings
     * @throws IOException when oracleHome is null or the file can't be read
     */
    public static OCMConfig getInstance(String oracleHome, Properties overrides)
            throws IOException {
        if (oracleHome == null) {
            throw new IOException("ORACLE_HOME is not set");
        }
        File file = new File(oracleHome, "ccr" + File.separator + "config"
                + File.separator + "ccr.properties");
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            // Rethrown from here so the top stack frame is getInstance.
            throw new IOException("OCM is not set up: cannot read " + file + ": " + e.getMessage());
        }
        if (overrides != null) {
            p.putAll(overrides);
        }
        return new OCMConfig(oracleHome, p);
    }

    /**
     * @return the value, or null when absent
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * Sets a value in memory only.
     *
     * @param overwrite when false, an existing value is kept
     */
    public void setProperty(String key, String value, boolean overwrite) {
        if (overwrite || properties.getProperty(key) == null) {
            properties.setProperty(key, value);
        }
    }

    /**
     * @return the ORACLE_HOME these settings were read from
     */
    public String getOracleHome() {
        return oracleHome;
    }
}
