/*
 * Builds a draft service request from the command line. main reads flag/value pairs, passes them
 * to the five-argument constructor, and calls makeDraft. makeDraft checks the required values and
 * the ORACLE_HOME system property, sets up OCMConfig and the keystore property, then calls
 * DraftSR.create. Failures inside that call come back as returned text, not as thrown exceptions.
 * Debug lines are written only when the logger is configured and debug is enabled.
 */
package oracle.sysman.da.utils;

import java.io.File;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.ocmSDK.websvc.OCMConfig;
import oracle.sysman.ccr.ocmSDK.websvc.draftSR.DraftSR;

import unnamed.DaEnvironment;

/**
 * Class is a Main class, creates a draft service request through the OCM DraftSR API, accepts args<br>
 * MOS user id, MOS password, CSI, country code and description.
 */
public class CreateDraftServiceRequest extends DaEnvironment {

	//
	// Member Field vars
	//
	private String metalinkId;
	private String password;
	private String csi;
	private int countryCode;
	private String description;
	/**
	 * Product name and version are sent unchanged to DraftSR.create; neither the constructors nor
	 * main set them.
	 */
	private String productName = "Oracle Database Control"; // default
	private String productVersion = "11.0.4.0.0"; // default

	private static final Logger logger = Logger.getInstance(CreateDraftServiceRequest.class);

	//
	// Construction
	//
	public CreateDraftServiceRequest() {
		super();
	} // CreateDraftServiceRequest

	//
	// Alt Constructor for main
	//
	public CreateDraftServiceRequest(String srid, String sr_pw, String sr_csi,
			int country_code, String draft_desc) {

		metalinkId = srid;
		password = sr_pw;
		csi = sr_csi;
		countryCode = country_code;
		description = draft_desc;

	} // CreateDraftServiceRequest

	//
	// Methods
	//
	public final String makeDraft() {
		String ret = null;
		String error = null;

		// get oracle home
		String oh = OsUtils.stripTrailingSeparator(System.getProperty("ORACLE_HOME"));
		// The home comes from the ORACLE_HOME Java system property (for example
		// -DORACLE_HOME=...), not from the process environment.
		logDebug("CreateDraftServiceRequest.makeDraft(): ORACLE_HOME=" + oh);

		//
		// verify required fields
		//
		if (metalinkId == null || password == null || csi == null
				|| countryCode == 0 || oh == null) {
			// A country code of 0 counts as missing, so passing -country_code 0 returns this error
			// before any remote call is made.
			error = "ERROR: Failed required input, metalinkid, password, csi, country code, or ORACLE_HOME cannot be null.";
			return error;
		}

		//
		// convert the credentials to char arrays for DraftSR
		//
		char[] metalink = metalinkId.toCharArray();
		char[] passwordChars = password.toCharArray();

		logDebug("CreateDraftServiceRequest.makeDraft() calls DraftSR.create() for: "
				+ metalinkId + " HOME:" + oh);

		//
		// call the jar to create service
		//
		try {
			// Everything from here to DraftSR.create runs inside the try, so any exception becomes
			// an error string instead of escaping makeDraft.
			OCMConfig draftConfig = OCMConfig.getInstance(oh, null);
			logDebug("Using Properties value endpoint: "
					+ draftConfig.getProperty("ccr.endpoint"));

			PropertiesManager.getInstance();
			// The keystore path is built as <home dir>/config/ccr.ks. If that file is readable,
			// its path is published as a system property before DraftSR runs.
			String certpath =  PropertiesManager.getHomeDir() + File.separator + "config"
					+ File.separator + "ccr.ks";
			boolean usingHostKs = false;

			File certFile = new File(certpath);
			if (certFile.canRead()) {
				logDebug("certFile Readable: " + certFile);
				System.setProperty("oracle.sysman.ccr.ocmSDK.websvc.keystore",
						certpath);
				usingHostKs = true;
			} else {
				logDebug("certFile not found in either location: oh/sysman/jlib/ or oh/jlib/");
				usingHostKs = false;
			}

			// When no readable keystore was found, the endpoint in draftConfig is replaced before
			// DraftSR is given the config.
			if (!usingHostKs) {
				draftConfig.setProperty("ccr.endpoint",
						"https://ccr.example", true);
			}

			// run the command
			DraftSR.setOCMConfig(draftConfig);
			String sr = DraftSR.create(metalink, passwordChars, csi, countryCode,
					productName, productVersion, description);

			// normal return
			ret = "OK: " + sr;

		} catch (Exception ex) {
			
			// The message is chosen from the name of the method at the top of the exception's
			// stack trace. The first matching substring wins, so an exception thrown inside
			// getHostname gets the third message. Any name that matches none of them gets the
			// generic one.
			String methodName = ex.getStackTrace()[0].getMethodName();
			if (methodName.indexOf("getTrustedCAKeystore") >= 0) {
				error = "  Could not create due to invalid CSI or TrustedCA Key\n  not setup correctly.\n"
						+ "Details: " + ex.toString();
			} else if (methodName.indexOf("getServiceRequest") >= 0) {
				error = "  Please confirm the config/ccr.properties and\n  host/*/config/ccr.properties\n"
						+ "are setup propertly with the\n  correct endpoints and proxy settings or re-install OCM.\n"
						+ "Details: " + ex.toString();
			} else if (methodName.indexOf("getHostname") >= 0) {
				error = "  Please confirm OCM Setup, config/ccr.properties and\n  host/*/config/ccr.properties are setup propertly with the\n"
						+ "  correct endpoints and proxy settings or re-install OCM.\nDetails: "
						+ ex.toString();
			} else if (methodName.indexOf("getInstance") >= 0) {
				error = "  Please confirm OCM Setup properly and is in connected\n  mode (emCCR status) and/or re-install OCM.\n"
						+ "Details: " + ex.toString();
			} else {
				error = "  Confirm OCM config/ccr.properties and\n  host/*/config/ccr.properties are setup propertly with the\n"
						+ "  correct endpoints and proxy settings or re-install OCM.\n"
						+ "Details: " + ex.toString();
			}

			// Callers detect failure by the missing "OK:" prefix, since both outcomes are plain
			// strings.
			ret = "\nERROR: \n" + error;

		}

		return ret;
	}

	private static void printUsage() {
		System.out.println("\nCreate Draft Service Request for MOS User");
		System.out.println("Usage: java CreateDraftServiceRequest [-?|-h|-v] ");
		System.out.println("       -metalink_id|MOS Userid");
		System.out.println("       -metalink_pw|MOS Password");
		System.out.println("       -csi|MOS CSI");
		System.out.println("       -country_code|Country Code number");
		System.out.println("       -description|abstract or description of SR");
		System.out.println(" Other Non-required Options: ");
		System.out.println("       -?|-help - this help");
		System.out.println("       -v - verbose mode shows more details");
		System.out
				.println("       -f|-full - output response [ defaults to 1st line ] ");
		System.out.println("\nExamples:");
		System.out
				.println("  java CreateDraftServiceRequest -v -metalink_id fname.lname@company.com \\");
		System.out
				.println("    -metalink_pw xxx -csi 123 -country_code 840 \\");
		System.out
				.println("    -description \"ASR ORA-942 from ADR HOME=xxx\" ");
		System.out.println("");
		System.out.println("  java CreateDraftServiceRequest -help");

	}

	/**
	 * Log a line when debug logging is enabled
	 * @param debugLine line to log
	 */
	private static void logDebug(String debugLine) {
		// Both checks must pass. An unconfigured logger drops debug lines even when debug would be
		// enabled.
		if (logger.isLoggingConfigured() && logger.isDebugEnabled()) {
			logger.debug(debugLine);
		}
	}

	public static void main(String[] args) {
		// defaults, will overwrite; a value not given stays null and makeDraft refuses it
		String sr_id = null;
		String sr_pw = null;
		String sr_csi = null;
		// The short default widens to the constructor's int parameter.
		short country_code = 840; // US
		String desc = "Draft SR create default description.";
		boolean jdev = false;

		//
		// output environment
		//
		logDebug("Starting in jdev mode, jdev_env=" + jdev);

		//
		// parse options from args, simple either/or parser
		//
		if (args.length == 0) {
			// Running with no arguments prints usage and exits with status 1; asking for help
			// exits with status 0.
			printUsage();
			System.exit(1);
		}
		// Each value option consumes the next argument through ++i. An option given as the last
		// argument reads past the array and throws ArrayIndexOutOfBoundsException. Matching uses
		// startsWith, so "-csiX" is treated as -csi.
		for (int i = 0; i < args.length; i++) {

			//
			// Begin - process simple command args
			//
			String option = args[i];
			if (option.startsWith("-?") || option.startsWith("-help")) {
				i++;
				printUsage();
				System.exit(0);
				// Command Processing
			} else if (option.startsWith("-metalink_id")) { 
				sr_id = args[++i];
			} else if (option.startsWith("-metalink_pw")) { 
				sr_pw = args[++i];
			} else if (option.startsWith("-csi")) {
				sr_csi = args[++i];
			} else if (option.startsWith("-country_code")) {
				// The parsed int is narrowed to short, so out-of-range values wrap; for example,
				// 70000 becomes 4464. Non-numeric text throws an uncaught NumberFormatException.
				country_code = (short) Integer.parseInt(args[++i]);
			} else if (option.startsWith("-description")) { 
				desc = args[++i];
			} else if (!option.startsWith("-f")) {
				// -f and -v are accepted but have no effect
				option.startsWith("-v");
			}

		} // end for loop

		//
		// call sr create
		//
		CreateDraftServiceRequest sr = new CreateDraftServiceRequest(sr_id,
				sr_pw, sr_csi, country_code, desc);
		// A null id, password or csi makes makeDraft return its error string, which is printed
		// below like any other result.
		String result = sr.makeDraft();

		//
		// output
		//
		if (result != null && result.startsWith("OK:")) {
			System.out.println("" + result);

		} else {
			System.out.println("" + result);
		}

	} // end static main

} // end class
