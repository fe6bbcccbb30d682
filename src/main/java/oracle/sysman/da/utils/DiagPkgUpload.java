/*
 * Uploads a diagnostic package file to a service request through DiagUploader and returns a status
 * string that begins with "OK:" or "ERROR:". main copies options into static fields, and
 * uploadPackage reads those fields. uploadPackage resolves the proxy and endpoint from properties,
 * with fixed fallbacks, and tests the connection in up to three steps: direct, then through the
 * repeater endpoint, then through the proxy. It then uploads the file, and each failure becomes a
 * status text instead of an exception. When verbose is set, this object registers itself as the
 * upload listener, so UploadStatusAlert prints progress during the transfer.
 */
package oracle.sysman.da.utils;

import HTTPClient.URI;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.InvalidValueException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.common.exception.InvalidSRException;
import oracle.sysman.ccr.common.exception.SRClosedException;
import oracle.sysman.ccr.common.exception.SRFormatException;
import oracle.sysman.ccr.common.exception.network.ServerException;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.diagnostic.common.exception.AlreadyUploadedException;
import oracle.sysman.ccr.diagnostic.common.exception.DuplicateUploadException;
import oracle.sysman.ccr.ocmSDK.diagUpload.DiagUploader;
import oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusEvent;
import oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusListener;

import unnamed.DaEnvironment;

/**
 * Implements the listener so that uploadPackage can pass this object to uploadFile and receive
 * progress events.
 */
public class DiagPkgUpload extends DaEnvironment implements UploadStatusListener {
	

	/* Object handle to the DiagUploader class */
	private DiagUploader uploader = null;
	/**
	 * Set by both constructors. uploadPackage calls lookupOcmCcrProperty on it, so a constructor
	 * must have run first.
	 */
	private PropertiesManager propertiesManager=null;

	/* The Logging object for the DiagPkgUpload class */
	private static final Logger logger = Logger.getInstance(DiagPkgUpload.class);

	private static boolean verbose = false;
	/**
	 * The empty defaults of these fields pass uploadPackage's check, which rejects only null
	 * values.
	 */
	private static String metalinkId = "";
	private static String metalinkPassword = "";
	private static String srNumber = "";
	/**
	 * Stays null unless -f or the four-argument constructor sets it, in which case uploadPackage
	 * returns the null-input error.
	 */
	private static File diagFile = null;
	
	/**
	 * Overwritten on each uploadPackage call from the ccr.endpoint property or the fixed fallback.
	 */
	private static String endpoint = "";

	/**
	 * Writes only when debug is enabled and logging is configured, so the details caught in
	 * uploadPackage's first six catch blocks appear only then.
	 */
	private static void logDebug(String body) {
		if (logger.isDebugEnabled() && Logger.isLoggingConfigured())
			logger.debug(body);
	}

	/**
	 * De facto Constructor
	 */
	public DiagPkgUpload() {
		propertiesManager = PropertiesManager.getInstance();

		PropertiesManager.getOutputDirectory();

		// Configure Logging for this profile as well
		configureLogging(logger);
	}

	/**
	 * De facto Constructor
	 */
	public DiagPkgUpload(String metalink, String metaPassword,String sr,
			File file) {
		propertiesManager = PropertiesManager.getInstance();

		// Configure Logging for this profile as well
		configureLogging(logger);
		// These assignments change the static fields, so they affect every instance.
		metalinkId=metalink;
		metalinkPassword=metaPassword;
		srNumber=sr;
		diagFile=file;
	}

	

	/**
	 * Works on local copies of the static inputs. The result keeps the OK text unless an early
	 * check or a catch block replaces it.
	 */
	public final String uploadPackage() {

		String metalink=metalinkId;
		String metaPassword=metalinkPassword;
		String sr=srNumber;
		File file=diagFile;
		String uploadStatus = "OK: 100% Complete";
		String proxyHost = "";
		String proxyPort = "";


		// A missing or empty property falls back to a fixed host, and the port and endpoint below
		// use the same rule.
		proxyHost=propertiesManager.lookupOcmCcrProperty("http.proxyHost");
		if (proxyHost==null || "".equals(proxyHost)) {
			proxyHost = "proxy.example";
		}
		
		proxyPort=propertiesManager.lookupOcmCcrProperty("http.proxyPort");
		if (proxyPort==null || "".equals(proxyPort)) {
			proxyPort = "80";
		}
		
		// This parse runs before the try block, so a non-numeric proxy port escapes as
		// NumberFormatException.
		int iproxyPort = (Integer.parseInt(proxyPort));
		
		endpoint=propertiesManager.lookupOcmCcrProperty("ccr.endpoint");
		if (endpoint==null || "".equals(endpoint)) {
			endpoint = "http://upload-endpoint.example:7654";
		}
		
		// Runs before the null check, so it is called even when the inputs are missing.
		DiagUploader.init();

		if (metalink == null || metaPassword == null  ||
		  sr == null || file == null ) {
			uploadStatus = "ERROR: Failed required input, null Check error: on metalinkid credentials, sr_number, or File Path";
			return uploadStatus;
		}

		NetworkConfiguration netConfig = new NetworkConfiguration();
		try {
			
			
			// A null result counts as a failed test. The repeater endpoint is tried next, and the
			// proxy settings are applied only if that also fails.
			String conn = netConfig.testExtendedConnection();
			
			// If the connection test fails, try the repeater endpoint, then the proxy
			if (conn == null) {
				netConfig.setRepeaterURI(new URI(endpoint));
				conn = netConfig.testExtendedConnection();
				if (conn == null) {
					netConfig.setProxyHost(proxyHost);
					netConfig.setProxyPort(iproxyPort);
					conn=proxyHost+":"+String.valueOf(iproxyPort);
					try {
						conn = netConfig.testProxyConnection();
						if (conn == null) {
							logDebug("ERROR: netConfig.testProxyConnection () is null ");
							uploadStatus = "ERROR: Failed to establish connection to Oracle";
							return uploadStatus;
						}
					} catch (ConnectionException ce) {
						logDebug("ERROR: ConnectionException: "
								+ ce.getMessage() + " with stack: "
								+ ce.getStackTrace()[0].getMethodName());
						uploadStatus = "ERROR: Connection issue to Oracle ";
						return uploadStatus;
					}
				}
			}
				// Reached only after one of the connection tests gives a non-null result.
				uploader = new DiagUploader();	
		

			// The file is checked only after the network tests, so a missing file is reported
			// after the connection work has been done.
			if (!file.isFile()) {
				uploadStatus = "ERROR: Diagnostic File provided not found.";
				return uploadStatus;
			}

			// With verbose set, this object is passed as the listener and UploadStatusAlert prints
			// progress; otherwise null is passed. The password goes in as bytes of the platform
			// default charset.
			if (verbose) {
				uploader.uploadFile(netConfig, sr, metalink,
						metaPassword.getBytes(), file, this);
			}else {
				uploader.uploadFile(netConfig, sr, metalink,
						metaPassword.getBytes(), file, null);
			}
			

		} catch (AlreadyUploadedException aue) {
			
			logDebug("ERROR: Exception: " + aue.getMessage()
					+ " with stack: " + aue.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: An Upload is already in progress for this package";

		} catch (DuplicateUploadException due) {
			
			logDebug("ERROR: Exception: " + due.getMessage()
					+ " with stack: " + due.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: Dupliicate file - Filename already exists within SR";

		} catch (SRClosedException srce) {
			
			logDebug("ERROR: Exception: " + srce.getMessage()
					+ " with stack: " + srce.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: SR is closedSR";

		} catch (InvalidCredentialsException ice) {
			
			logDebug("ERROR: Exception: " + ice.getMessage()
					+ " with stack: " + ice.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: Invalid Metalink credentials provided";

		} catch (SRFormatException srfe) {
			
			logDebug("ERROR: Exception: " + srfe.getMessage()
					+ " with stack: " + srfe.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: Invalid SR Number provided";

		} catch (InvalidSRException isre) {
			
			logDebug("ERROR: Exception: " + isre.getMessage()
					+ " with stack: " + isre.getStackTrace()[0].getMethodName());
			uploadStatus = "ERROR: Invalid SR Number provided";

		} catch (ConnectionException ce) {
			uploadStatus = "ERROR: Exception: " + ce.getMessage() + " with stack: " + ce.getStackTrace()[0].getMethodName();

		} catch (SSLPeerUnverifiedException pe) {
			uploadStatus = "ERROR: Exception: " + pe.getMessage() + " with stack: " + pe.getStackTrace()[0].getMethodName();

		} catch (UnknownHostException e) {
			uploadStatus = "ERROR: Exception: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName();

		} catch (IOException ioe) {
			uploadStatus = "ERROR: Exception: " + ioe.getMessage() + " with stack: " + ioe.getStackTrace()[0].getMethodName();

		} catch (InvalidValueException inve) {
			uploadStatus = "ERROR: Exception: " + inve.getMessage() + " with stack: " + inve.getStackTrace()[0].getMethodName();

		} catch (ServerException se) {
			uploadStatus = "ERROR: Exception: " + se.getMessage() + " with stack: " + se.getStackTrace()[0].getMethodName();

		} catch (Exception e) {
			uploadStatus = "ERROR: Exception: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName();

		}
		return uploadStatus;
	}

	/**
	 * Called by DiagUploader only when this object was registered in verbose mode. It prints the
	 * package, SR, state and percentage from each event.
	 */
	public void UploadStatusAlert(UploadStatusEvent event) {
		System.out.println("Uploading of Package ["
				+ event.getPackageName() + "] against the SR:"
				+ event.getSRNumber() + " has now " + event.getState()
				+ " with [" + event.getPercentageCompleted() + "% Completed");
	}

	    
	    /**
	     * Main.
	     * 
	     * @param args
	     *   	test array of cmd line args.
	     */
    public static void main(String[] args) {
    	// The no-argument constructor runs first, so the properties manager and logging are set up
    	// before parsing.
    	DiagPkgUpload upload = new DiagPkgUpload();
    	String [] parameters =  {"-sr","3-4584950991","-id","user@mail.example","-pwd","PASSWORD_PLACEHOLDER","-f","D:\\java.java",};
    	// The fixed sample above stands in only when no arguments are given.
    	if (args.length > 0) parameters = args;
           // Matching uses startsWith in branch order, and an argument that fits no branch is
           // skipped silently. Value options take the next argument, which throws
           // ArrayIndexOutOfBoundsException when the option comes last.
           for (int i = 0; i < parameters.length; i++) {
        	   if (parameters[i].startsWith("-?") || parameters[i].startsWith("-help")) {
        		   System.out.println("Usage: " + DiagPkgUpload.class.getCanonicalName() + " [options] [-?|-h|-v]");
        		   System.out.println("");
        		   System.out.println("    -f|-file  Diagnostic Package name located in DA output directory.");
        		   System.out.println("    -sr|-sr_num  Service Request Number to upload Diagnostic Package to.");
        		   System.out.println("    -id|-metalink_id  Your MOS Userid");
        		   System.out.println("    -pwd|-metalink_pw  Your MOS Password");
        		   System.out.println("  Other Non-required Options: ");
        		   System.out.println("    -?, -help  Show this help message.");
        		   System.out.println("    -v|-verbose  Verbose Mode, show upload progress ouput");
        		   System.out.println("\nExamples:");
        		   System.out.println("  java DaUpload -sr 999999.1 -file diagPkg.zip -metalink_id fname.lname@company.com -pwd password");
        		   System.out.println("");
        		   System.out.println("  java DaUpload -help");
        		   System.exit(0);
        	   } else if (parameters[i].startsWith("-metalink_id") || parameters[i].startsWith("-id")) {
        		   String metaid = parameters[++i];
        		   // These assignments through the instance reach the static fields, the same as
        		   // the plain assignments used for srNumber and verbose.
        		   upload.metalinkId = metaid;	

        	   } else if (parameters[i].startsWith("-metalink_pw") || parameters[i].startsWith("-pwd")) {
        		   String metapassword = parameters[++i];
        		   upload.metalinkPassword=metapassword;

        	   } else if (parameters[i].startsWith("-file") || parameters[i].startsWith("-f")) {
        		   File file = new File(parameters[++i]);
        		   // A bare package name is looked up in the DA output directory.
        		   if (file.getParent() == null) file = new File(PropertiesManager.getOutputDirectory(), parameters[i]);
        		   upload.diagFile = file;
        	   } else if (parameters[i].startsWith("-sr_num") || parameters[i].startsWith("-sr")) {
        		   String sr = parameters[++i];
        		   srNumber=sr;
        	   } else if (parameters[i].startsWith("-verbose") || parameters[i].startsWith("-v")) {
        		   verbose = true;
        	   }
           }
         
           
           // The status string is printed whether it reports success or an error, and the exit
           // code is the same in both cases.
           String retVal = upload.uploadPackage(); 
 		   System.out.println(""+retVal);
           
    }
}
