// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.ocmSDK.websvc.draftSR.DraftSR,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.ocmSDK.websvc.draftSR;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Instant;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.ccr.collector.install.InvalidValueException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.ocmSDK.websvc.OCMConfig;

/**
 * Opens draft service requests in the support service folder named by ccr.endpoint. A request
 * is the folder requests/NUMBER holding request.properties (number, status, user, csi,
 * country, product, version, description, created); DiagUploader adds files/ to it.
 * <p>
 * CreateDraftServiceRequest picks its error text from the name of the method at the top of the
 * stack, so each failure is thrown from a method named for it: getInstance (no settings),
 * getTrustedCAKeystore... (keystore or CSI), getServiceRequest... (endpoint, folder, account,
 * country); other failures get the generic text.
 */
public class DraftSR {

    /** Key of the keystore path CreateDraftServiceRequest sets when ccr.ks is readable. */
    private static final String KEYSTORE_PROPERTY = "oracle.sysman.ccr.ocmSDK.websvc.keystore";
    /** First number is this plus one when the service holds none. */
    private static final long FIRST_NUMBER = 1000000000L;
    private static final Pattern NUMBER = Pattern.compile("3-([0-9]{1,18})");

    private static OCMConfig config;

    /**
     * @param ocmConfig the settings create reads the endpoint and ORACLE_HOME from
     */
    public static void setOCMConfig(OCMConfig ocmConfig) {
        config = ocmConfig;
    }

    /**
     * Checks the inputs against the service and opens a request with status open.
     *
     * @param user the support user
     * @param password the user's password
     * @param csi a CSI of the user's account
     * @param country a number listed in ccr/config/default/country_codes.properties
     * @param product product name
     * @param version product version
     * @param description the request's description; null stands for empty
     * @return the new number, "3-" and ten digits
     * @throws IOException when the endpoint, keystore or service folder fails
     * @throws InvalidCredentialsException when user and password are not an account
     * @throws InvalidValueException when the CSI, country, product or version is wrong
     */
    public static String create(char[] user, char[] password, String csi, int country,
            String product, String version, String description)
            throws IOException, InvalidCredentialsException, InvalidValueException {
        OCMConfig ocm = getInstance();
        String endpoint = ocm.getProperty("ccr.endpoint");
        getTrustedCAKeystore(endpoint);
        File service = getServiceRequestFolder(endpoint, ocm.getOracleHome());
        String userName = user == null ? "" : new String(user);
        String csis = getServiceRequestAccount(service, userName, password);
        getTrustedCAKeystoreForCsi(csi, csis, userName);
        getServiceRequestCountry(ocm.getOracleHome(), country);
        if (product == null || product.isEmpty() || version == null || version.isEmpty()) {
            throw new InvalidValueException("product and version are required");
        }
        Properties request = new Properties();
        request.setProperty("status", "open");
        request.setProperty("user", userName);
        request.setProperty("csi", csi.trim());
        request.setProperty("country", String.valueOf(country));
        request.setProperty("product", product);
        request.setProperty("version", version);
        request.setProperty("description", description == null ? "" : description);
        request.setProperty("created", Instant.now().toString());
        return getServiceRequest(service, request);
    }

    /** The settings given to setOCMConfig. */
    private static OCMConfig getInstance() {
        if (config == null) {
            throw new IllegalStateException("no OCM settings: setOCMConfig was not called");
        }
        return config;
    }

    /**
     * A file: endpoint needs no keystore; any other needs the readable keystore named by the
     * system property.
     */
    private static void getTrustedCAKeystore(String endpoint) throws IOException {
        if (endpoint != null && endpoint.regionMatches(true, 0, "file:", 0, 5)) {
            return;
        }
        String path = System.getProperty(KEYSTORE_PROPERTY);
        if (path == null || !new File(path).canRead()) {
            throw new IOException("no readable trusted CA keystore for endpoint " + endpoint);
        }
    }

    /** Requires csi to be one of the account's CSIs. */
    private static void getTrustedCAKeystoreForCsi(String csi, String accountCsis, String user)
            throws InvalidValueException {
        if (csi != null) {
            for (String known : accountCsis.split(",")) {
                if (known.trim().equals(csi.trim())) {
                    return;
                }
            }
        }
        throw new InvalidValueException("CSI " + csi + " is not registered for " + user);
    }

    /** The service folder the endpoint names. */
    private static File getServiceRequestFolder(String endpoint, String oracleHome)
            throws IOException {
        File service = NetworkConfiguration.findService(endpoint, oracleHome);
        if (service == null) {
            throw new IOException("no support service at endpoint " + endpoint);
        }
        return service;
    }

    /** @return the account's CSIs */
    private static String getServiceRequestAccount(File service, String user, char[] password)
            throws IOException, InvalidCredentialsException {
        if (user.isEmpty() || password == null || password.length == 0) {
            throw new InvalidCredentialsException("user and password are required");
        }
        String csis = NetworkConfiguration.findAccount(service, user, new String(password));
        if (csis == null) {
            throw new InvalidCredentialsException("user or password not accepted for " + user);
        }
        return csis;
    }

    /** Requires country to be the number of an entry such as "US=840/United States". */
    private static void getServiceRequestCountry(String oracleHome, int country)
            throws IOException, InvalidValueException {
        File file = new File(oracleHome, "ccr" + File.separator + "config" + File.separator
                + "default" + File.separator + "country_codes.properties");
        Properties codes = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            codes.load(in);
        }
        for (String value : codes.stringPropertyNames()) {
            String number = codes.getProperty(value).split("/", 2)[0].trim();
            if (number.equals(String.valueOf(country))) {
                return;
            }
        }
        throw new InvalidValueException("unknown country code " + country);
    }

    /**
     * Makes the request folder under the next free number and writes request.properties.
     *
     * @return the number
     */
    private static String getServiceRequest(File service, Properties request) throws IOException {
        File requests = new File(service, "requests");
        if (!requests.isDirectory() && !requests.mkdirs()) {
            throw new IOException("cannot create " + requests);
        }
        long next = FIRST_NUMBER;
        String[] names = requests.list();
        if (names != null) {
            for (String name : names) {
                Matcher m = NUMBER.matcher(name);
                if (m.matches()) {
                    next = Math.max(next, Long.parseLong(m.group(1)));
                }
            }
        }
        File dir;
        do {
            next++;
            dir = new File(requests, "3-" + next);
        } while (!dir.mkdir() && dir.exists());
        if (!dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        String number = dir.getName();
        request.setProperty("number", number);
        try (OutputStream out = new FileOutputStream(new File(dir, "request.properties"))) {
            request.store(out, "Service request " + number);
        } catch (IOException e) {
            throw new IOException("cannot record " + number + ": " + e.getMessage());
        }
        return number;
    }
}
