/*
 * Collects JVM system properties, OS flags and install paths into fields shared by subclasses, and
 * provides helpers for debug printing, logging, directory lookup and log4j setup. Config file
 * paths are relative to the working directory, while the ccr paths are built from the ORACLE_HOME
 * system property. logMessage sends text to the class logger when debug logging is configured and
 * to standard output otherwise; the two path helpers use it to report errors. configureLogging
 * reads ./config/da.properties, picks a level and passes the whole property set to log4j.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

import org.apache.log4j.PropertyConfigurator;

public class DaEnvironment {

    public static PropertiesManager properties = null;

    public static final String logLevel = System.getProperty("LOG_LEVEL");
    /**
     * Mutable and shared by every instance; debugPrint prints only while it holds exactly "on".
     */
    public static String debugMode = "off";
    public static final String oracleHome = System.getProperty("ORACLE_HOME");
    /**
     * Relative paths, so "config/da.properties" on Unix resolves against whatever directory the
     * JVM was started in.
     */
    public final String configDir = "config" + File.separator;
    public final String daPropertiesPath = configDir + "da.properties";
    public final String userPropertiesPath = configDir + "user.properties";
    public final String sessionPropertiesPath = configDir + "session.properties";
    public final String requiredSetupPath = configDir + "required_setup_properties.ini";
    /**
     * String concatenation turns an unset ORACLE_HOME into the text "null", giving "null/ccr" on
     * Unix.
     */
    public final String ccrHome = oracleHome + File.separator + "ccr";
    public final String ccrConfigDir = ccrHome + File.separator + "config";
    public final String defaultConfigDir = ccrHome + File.separator + "config" + File.separator + "default";
    /**
     * Computed when each instance is constructed; if the canonical path fails, getCurrentDir
     * returns "" and the path starts with the separator.
     */
    public final String asrLogPath = getCurrentDir() + File.separator + "output" + File.separator + "asr" + File.separator
	    + "da_asr.log";
    public final String collectionLogPath = getCurrentDir() + File.separator + "output" + File.separator
	    + "da_collection.log";

    // resolves the current directory once during class initialization
    static {
	// Runs once at class load, so any canonical-path error is reported through logMessage before
	// an instance exists.
	getCurrentDir();
    }

    public static final String oracleSid = System.getProperty("ORACLE_SID");
    public static String prompt = "daCli> ";

    /**
     * OS Flag
     */
    public static final String osName = System.getProperty("os.name").toLowerCase();

    /**
     * osName is already lowercased, so the checks use lowercase substrings; "Windows 10" becomes
     * "windows 10", which contains "win".
     */
    private static boolean isWindows =  (osName.indexOf("win") >= 0);
    public static final boolean isAix = osName.indexOf("aix") >= 0;
    public static final boolean isHpUx = osName.indexOf("hp-ux") >= 0;
    public static final boolean isIrix = osName.indexOf("irix") >= 0;
    public static final boolean isLinux = osName.indexOf("nix") >= 0 || osName.indexOf("linux") >= 0;
    public static final boolean isMac = osName.indexOf("mac") >= 0;
    public static final boolean isMacOsX = osName.indexOf("mac os x") >= 0;
    public static final boolean isSolaris = osName.indexOf("solaris") >= 0;
    public static final boolean isSunOs = osName.indexOf("sunos") >= 0;
    /**
     * Combines the per-platform flags by OR, so any one matching substring marks the host as Unix.
     */
    public static final boolean isUnix = isAix || isHpUx || isIrix || isLinux || isMacOsX || isSolaris || isSunOs;
    public static final boolean isWindows7 = (isWindows || ("windows 7".equals(osName) && "6.1".equals(System.getProperty("os.version"))));
    public static final String osVersion = System.getProperty("os.version");
    public static final String osArch = System.getProperty("os.arch");

    public static final String userName = System.getProperty("user.name");

    public static final String javaVersion = System.getProperty("java.version");
    public static final String javaHome = System.getProperty("java.home");
    public static final String fileSeparator = System.getProperty("file.separator");
    public static final String classPath = System.getProperty("java.class.path");

    /**
     * Prints to debug console.
     * 
     * @param s
     *            String to print.
     */
    public void debugPrint(final String s) {
	// The comparison is case-sensitive, so "ON" does not enable printing.
	if (debugMode.equals("on")) {
	    System.out.println("DEBUG:> " + s);
	}
    }

    /**
     * Log4j Logging.
     */
    private static final Logger log = Logger.getInstance(DaEnvironment.class);

    public static void logMessage(final String message) {
	// Both conditions must hold; otherwise the message still reaches stdout rather than being
	// dropped.
	if (log.isDebugEnabled() && Logger.isLoggingConfigured()) {
	    log.debug(message);
	} else {
	    System.out.println(message);
	}
    }

    /**
     * @return The current directory path.
     */
    public static String getCurrentDir() {
	// Stays empty when getCanonicalPath throws, so callers get "" rather than null.
	String path = "";
	final File file = new File(".");

	try {
	    path = file.getCanonicalPath();
	} catch (final IOException e) {
	    logMessage("ERROR: Contants " + e);
	}
	return path;
    }

    /**
     * @return The current ORACLE_HOME path.
     */
    public static String getOracleHomePath() {
	String path = "";
	// ORACLE_HOME must be set, because the File constructor throws NullPointerException on a null
	// path.
	final File file = new File(oracleHome);
	try {
	    // An unreadable or missing home yields "" without an exception.
	    if (file.canRead()) {
		path = file.getCanonicalPath();
	    }
	} catch (final IOException e) {
	    logMessage("ERROR: Contants " + e);
	}
	return path;
    }

    /**
     * Configure log4j based on log level.
     * 
     * @param loggerClass
     *            class type
     */
    public static void configureLogging(final Logger loggerClass) {
	Properties prop;

	String appLogLevel = null;

	// Load the log properties file before configuring it.
	prop = OsUtils.loadPropertyFile("./config/da.properties");

	// first, process the log-level settings before anything else...
	// if a user gave -loglevel, use it; otherwise, use da.properties...
	if ((logLevel == null) || "OFF".equals(logLevel) || "null".equals(logLevel)) {
	    // A level that is unset, "OFF" or the literal "null" defers to LOG_LEVEL from
	    // da.properties.
	    if (!"null".equals(appLogLevel)) {
		appLogLevel = (String) prop.get("LOG_LEVEL");
	    } else // end
	    {
		appLogLevel = "OFF";
	    } // end of if-else block
	} else {
	    // Any other value from the LOG_LEVEL system property overrides the file.
	    appLogLevel = logLevel;
	}
	// if application log level is null or OFF, set the root category to FATAL,
	// Rolling File
	if ((appLogLevel == null) || "OFF".equals(appLogLevel) || "off".equals(appLogLevel)) {
	    // For example, a null, "OFF" or "off" level gives "FATAL,Rolling", while "DEBUG" sets the
	    // root category to just "DEBUG".
	    prop.put("log4j.rootCategory", "FATAL,Rolling");
	} else // end of if block
	{
	    prop.put("log4j.rootCategory", appLogLevel);
	} // end of if-else block

	// Configure the log items...
	PropertyConfigurator.configure(prop);
    }

}
