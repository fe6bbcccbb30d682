// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.collector.install.NetworkConfiguration,
// which can't be had; the support service is a folder. Only the members this program calls,
// plus the few static helpers the other stand-ins share to find that folder and its accounts.
package oracle.sysman.ccr.collector.install;

import HTTPClient.URI;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import oracle.sysman.ccr.ocmSDK.websvc.OCMConfig;

/**
 * How this host reaches the support service. The service is a folder holding an accounts file;
 * a route "leads there" when it names such a folder. Routes: the repeater URI, the proxy (its
 * host taken as a folder path), and the default endpoint, ccr.endpoint in
 * ORACLE_HOME/ccr/config/ccr.properties. ORACLE_HOME is the JVM system property.
 */
public class NetworkConfiguration {

    /** File in the service folder listing the accounts: "user password csi[,csi...]" a line. */
    public static final String ACCOUNTS_FILE = "accounts.txt";

    private final String oracleHome;
    private final String defaultEndpoint;
    private URI repeaterURI;
    private String proxyHost;
    private int proxyPort = 80;

    /**
     * Reads the default endpoint from ORACLE_HOME's ccr.properties; none if it can't be read.
     */
    public NetworkConfiguration() {
        oracleHome = System.getProperty("ORACLE_HOME");
        String endpoint = null;
        try {
            endpoint = OCMConfig.getInstance(oracleHome, null).getProperty("ccr.endpoint");
        } catch (IOException e) {
            endpoint = null;
        }
        defaultEndpoint = endpoint;
    }

    /**
     * Tests the routes in turn: repeater, proxy, default endpoint.
     *
     * @return a line naming the service folder reached, or null when no route leads there
     */
    public String testExtendedConnection() {
        File service = getServiceFolder();
        return service == null ? null : "Connected to the support service at " + service;
    }

    /**
     * Sets the repeater the next tests and uploads try first.
     *
     * @param uri the repeater; a file: URI relative to ORACLE_HOME or absolute leads to a folder
     * @throws InvalidValueException when uri is null
     */
    public void setRepeaterURI(URI uri) throws InvalidValueException {
        if (uri == null) {
            throw new InvalidValueException("repeater URI is null");
        }
        repeaterURI = uri;
    }

    /**
     * @param host the proxy; here a folder path (relative to ORACLE_HOME) or a file: URI
     * @throws InvalidValueException when host is null or blank
     */
    public void setProxyHost(String host) throws InvalidValueException {
        if (host == null || host.trim().isEmpty()) {
            throw new InvalidValueException("proxy host is empty");
        }
        proxyHost = host.trim();
    }

    /**
     * @param port the proxy port, 1 to 65535 (80 until set)
     * @throws InvalidValueException when the port is out of range
     */
    public void setProxyPort(int port) throws InvalidValueException {
        if (port < 1 || port > 65535) {
            throw new InvalidValueException("proxy port out of range: " + port);
        }
        proxyPort = port;
    }

    /**
     * Tests the proxy alone.
     *
     * @return a line naming the proxy and the service folder
     * @throws ConnectionException when no proxy is set or it does not lead to the service
     */
    public String testProxyConnection() throws ConnectionException {
        if (proxyHost == null) {
            throw new ConnectionException("no proxy host set");
        }
        File service = proxyService();
        if (service == null) {
            throw new ConnectionException("proxy " + proxyHost + ":" + proxyPort
                    + " does not lead to the support service");
        }
        return "Connected through proxy " + proxyHost + ":" + proxyPort + " to " + service;
    }

    /**
     * The service folder of the first route that leads there (stand-in plumbing for DiagUploader).
     *
     * @return the folder, or null when there is no connection
     */
    public File getServiceFolder() {
        File service = null;
        if (repeaterURI != null) {
            service = findService(repeaterURI.toExternalForm(), oracleHome);
        }
        if (service == null) {
            service = proxyService();
        }
        if (service == null) {
            service = findService(defaultEndpoint, oracleHome);
        }
        return service;
    }

    /**
     * Resolves an endpoint to a service folder (stand-in plumbing).
     *
     * @param endpoint a file: URI, absolute or relative to oracleHome; other schemes lead nowhere
     * @param oracleHome base of relative paths, or null for the working directory
     * @return the folder, or null unless it holds a readable accounts file
     */
    public static File findService(String endpoint, String oracleHome) {
        if (endpoint == null || !endpoint.regionMatches(true, 0, "file:", 0, 5)) {
            return null;
        }
        String path = endpoint.substring(5);
        if (path.startsWith("//")) {
            // file://host/path: the authority is ignored.
            int slash = path.indexOf('/', 2);
            path = slash < 0 ? "" : path.substring(slash);
        }
        path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        return serviceAt(path, oracleHome);
    }

    /**
     * Looks an account up in the service's accounts file (stand-in plumbing).
     *
     * @return the account's CSI field (comma-separated CSIs), or null when user and password
     *     don't match a line
     * @throws IOException when the accounts file can't be read
     */
    public static String findAccount(File service, String user, String password)
            throws IOException {
        List<String> lines = Files.readAllLines(new File(service, ACCOUNTS_FILE).toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                continue;
            }
            String[] fields = trimmed.split("\\s+");
            if (fields.length >= 3 && fields[0].equals(user) && fields[1].equals(password)) {
                return fields[2];
            }
        }
        return null;
    }

    /** The service folder the proxy leads to, or null. */
    private File proxyService() {
        if (proxyHost == null) {
            return null;
        }
        if (proxyHost.regionMatches(true, 0, "file:", 0, 5)) {
            return findService(proxyHost, oracleHome);
        }
        return serviceAt(proxyHost, oracleHome);
    }

    /** The folder at path (relative to oracleHome) if it is a service folder, else null. */
    private static File serviceAt(String path, String oracleHome) {
        if (path.isEmpty()) {
            return null;
        }
        File dir = new File(path);
        if (!dir.isAbsolute() && oracleHome != null) {
            dir = new File(oracleHome, path);
        }
        if (dir.isDirectory() && new File(dir, ACCOUNTS_FILE).canRead()) {
            return dir.getAbsoluteFile();
        }
        return null;
    }
}
