/*
 * Runs the emCCR script under the resolved ORACLE_HOME and turns its outcome into a text reply.
 * The constructor settles the shared static oracleHomeDir; runOcmCommand, reached through run,
 * handles a fixed set of actions, while getHelp and getSetupStatus, reached through getStatus,
 * issue fixed help and status calls. On Windows each passes one shell string naming emCCR.bat, run
 * in ORACLE_HOME\ccr\; elsewhere an argv array with ORACLE_HOME in the environment, run in
 * ORACLE_HOME. Exit 0 returns stdout, -1 is reported as a timeout, and other values yield a
 * warning or error carrying both streams.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

import unnamed.AdrApplication;
import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.ExecResult;
import unnamed.CommandContext;

/**
 * Relies on DaEnvironment for isWindows7, oracleHome, properties and configureLogging.
 */
public class OcmApplicationImpl extends DaEnvironment implements AdrApplication {

	private static final Logger logger = Logger.getInstance(OcmApplicationImpl.class);
	/**
	 * Only used by the constructor to look up ORACLE_HOME.
	 */
	private PropertiesManager propertiesManager = null;

	/**
	 * Static, so every instance shares it; the constructor only replaces it while it is null or
	 * shorter than 3 characters.
	 */
	private static String oracleHomeDir = "";
	private static boolean verbose = false;
	
	public OcmApplicationImpl() {
		propertiesManager = PropertiesManager.getInstance();
		configureLogging(logger);
		
		// A value under 3 characters, such as "" or "C:", counts as unset, so the DA property
		// ORACLE_HOME is tried and then the inherited oracleHome.
		if (oracleHomeDir == null || oracleHomeDir.length() < 3) { 
			oracleHomeDir = propertiesManager.getDaProperty("ORACLE_HOME");
		}
		
		if (oracleHomeDir == null || oracleHomeDir.length() < 3) { 
			oracleHomeDir = oracleHome;
		}
		
		// The empty string and the literal text "null" are both treated as missing and only
		// logged; any other value goes through stripTrailingSeparator before the ccr paths are
		// appended to it.
		if (!"".equals(oracleHomeDir) && !"null".equals(oracleHomeDir)) {
			oracleHomeDir = OsUtils.stripTrailingSeparator(oracleHomeDir);
		} else {	
			logger.debug("### Missing -DORACLE_HOME=path setting. ");
		}
	}
	
	/**
	 * =========================================================================
	 *  runOcmCommand runs the given OCM action through emCCR. Only a subset of
	 *  the emCCR commands is supported; "custom" passes the remaining text to
	 *  emCCR as its arguments.
	 * =======================================================================
	 */
	public final String runOcmCommand(String currentCommand) {
		final String ocm_auto_updates_on  = "automatic_updates_on";
		final String ocm_auto_updates_off = "automatic_updates_off";
		final String ocm_custom           = "custom";

		String[] cmdArgs = null;

		// Only used to take the session id for the activity log after a successful collect.
		CommandContext ctx = new CommandContext().initialize();
		
		OsUtils osUtils = new OsUtils();
		ExecResult result = null; 
		osUtils.setTimeoutSeconds(6000);
		StringBuffer successMsg = new StringBuffer();
		// Matching is case-insensitive and exact, except that "custom" matches as a prefix so it
		// can carry emCCR arguments; null or any other text falls through to the invalid-command
		// reply at the end.
		if ( currentCommand != null && 
				( currentCommand.toLowerCase().equals("status") ||
				    currentCommand.toLowerCase().equals("collect") ||
				    currentCommand.toLowerCase().equals("start") ||
				    currentCommand.toLowerCase().equals("stop") ||
				    currentCommand.toLowerCase().equals("hold") ||
				    currentCommand.toLowerCase().equals("resume") ||
				    currentCommand.toLowerCase().equals("automatic_updates_on") ||
				    currentCommand.toLowerCase().equals("automatic_updates_off") ||
				    currentCommand.toLowerCase().equals("enable_target") ||
				    currentCommand.toLowerCase().equals("disable_target") ||
				    currentCommand.toLowerCase().equals("upload")  ||
				    currentCommand.toLowerCase().startsWith("custom")  ||
				    currentCommand.toLowerCase().equals("getupdates") )) {

			// Later checks use this lowercased copy, while the custom branch below rereads
			// currentCommand so its arguments keep their case.
			String ocm_command = currentCommand.toLowerCase();

			// handle automatic_updates_on, automatic_updates_off
			if (ocm_command.toLowerCase().equals(ocm_auto_updates_on)) {
				// The underscore names are rewritten to two words, e.g. "automatic_updates_off"
				// becomes "automatic_updates off", which splits into two arguments on non-Windows.
				ocm_command = "automatic_updates on";
			}
			if (ocm_command.toLowerCase().equals(ocm_auto_updates_off)) {
				ocm_command = "automatic_updates off";
			}
			if (ocm_command.toLowerCase().startsWith(ocm_custom)) {
				// Drops the 6-character "custom" prefix and keeps the rest, in its own case, as
				// emCCR arguments, e.g. "custom  upload" becomes "upload".
				ocm_command = currentCommand.substring(6).trim();
			}
     
			// Non-Windows: run $ORACLE_HOME/ccr/bin/emCCR from the ORACLE_HOME
			// directory, with ORACLE_HOME set in the environment.

			if (isWindows7) {
				// The Windows command is a single shell string built from the user text, so &, |,
				// <, >, ^, %, carriage return or newline in it makes the call return the
				// invalid-command reply without running anything.
				if (containsShellMetaChars(ocm_command)) {
					return ("ERROR: Invalid command: " + currentCommand);
				}
				osUtils.setUseShell(true);
				System.out.println("\nRunning OCM: " + oracleHomeDir + "\\ccr\\bin\\emCCR.bat " + ocm_command);
				cmdArgs = new String[] { oracleHomeDir + "\\ccr\\bin\\emCCR.bat " + ocm_command };

				// No environment is passed and the working directory is ORACLE_HOME\ccr\; an
				// IOException returns a warning at once, so result is only examined after a
				// completed run.
				try {
					result = OsUtils.runCommandWithEnv(cmdArgs, null, oracleHomeDir+"\\ccr\\");
				} catch (IOException ioe) {
					logMessage("IOException running command: " + ocm_command + ", Exception: " + ioe);
					return ("WARNING: Problem running command: " + ocm_command + ", may need to start OCM if not running.");
				}
			} else { // NON-WINDOWS
				// Non-Windows runs without a shell; each word of the command text is one argv entry.
				String[] envp = new String[] {"ORACLE_HOME="+oracleHomeDir};
				String execDir = oracleHomeDir;

				osUtils.setUseShell(true);
				
				System.out.println("\nRunning OCM: " + oracleHomeDir + "/ccr/bin/emCCR " + ocm_command);
				osUtils.setUseShell(false);
				String[] words = OsUtils.splitString(ocm_command, "\\s+");
				// For "automatic_updates on" words holds 2 entries, so cmdArgs has 3 with the
				// emCCR path in slot 0.
				cmdArgs = new String[words.length + 1];
				cmdArgs[0] = oracleHomeDir + "/ccr/bin/emCCR";
				System.arraycopy(words, 0, cmdArgs, 1, words.length);
	    
				try {
					result = OsUtils.runCommandWithEnv(cmdArgs, envp, execDir);
				} catch (IOException ioe) {
					logMessage("IOException running command: " + ocm_command + ", Exception: " + ioe);
					return ("WARNING: Problem running command: " + ocm_command + ", may need to start OCM if not running.");
				}
			} 

			// Both branches return on IOException, so result was assigned by the time it is read
			// here.
			if (result.getStdOut() != null) { // stdo
				if (result.getExitValue() == 0) { // exit value
					logMessage("OcmApplicaitonImpl() SUCCESS running emCCR " + ocm_command + ", Exit value: " + result.getExitValue());

					// if collect, list the files in the OCM collection directory
					if (ocm_command.toLowerCase().equals("collect")) {
						// properties comes from DaEnvironment; the directory listing is appended
						// after emCCR's own stdout.
						String dirname = properties.getOcmCollectionDirectory();
						File newDir = new File(dirname);

						// If the directory cannot be read only a console warning is printed, and
						// the reply is emCCR's stdout without a file list.
						if (newDir.canRead()) {
							String[] dataDirList = newDir.list();
							successMsg.append("\nSee collected files: ");
							successMsg.append("\n...");

							for (int i = 0; i < dataDirList.length; i++) {
								successMsg.append("\n " + dataDirList[i]);
							}
							// The DA_FILES_COLLECTED=dir line is the last line of any collect
							// reply that listed files.
							successMsg.append("\n\nDA_FILES_COLLECTED=" + dirname);

							// Record the collection in the activity log
							DaAdminUtils lda = new DaAdminUtils();
							// Records the collected directory against the current session id from
							// ctx.
							lda.appendActivityLog("ocm", "dir", dirname, "collect", ctx.getSession().getId());

						} else {
							System.out.println("WARNING: Could not find ocm output directory under ORACLE_HOME/ccr/hosts");
						}
					}
					return (result.getStdOut() + successMsg.toString());
				} else { // Non-Zero Exit Value - stdio is not null
					// An exit value of -1 is taken as a timeout; the reply names only cmdArgs[0],
					// which on Windows is the whole command line and elsewhere the emCCR path.
					if (result.getExitValue() == -1) {
						logMessage("WARNING: Timeout waiting on command: " + cmdArgs[0] + "");
						return ("WARNING: Timeout waiting on command: " + cmdArgs[0]);
					} else {
						logMessage("##### STD.ERROR: " + result.getStdErr());

						logMessage("#####   STD.OUT: " + result.getStdOut());
						// A failed start gets a softer warning whose note suggests OCM may already
						// be running; every other action reports ERROR with both streams.
						if (ocm_command.equals("start")) {
							return ("WARNING: Issue running emCCR start" + "\n Note: If std.error is null with not output, Ocm may already be running, Check: emCCR status" + "\n Std.error: " + result.getStdErr() + "\n Std.out: " + result.getStdOut());
						} else {
							return ("ERROR running " + ocm_command + "," + "\n Std.error: " + result.getStdErr() + "\nStd.out: " + result.getStdOut() );
						}
					}
				} 
			} else { // stdio IS null
				// With no stdout the same timeout and failure replies are used, so an exit value
				// of 0 here still yields the error text.
				if (result.getExitValue() == -1) {
					logMessage("WARNING: Timeout waiting on command: " + cmdArgs[0] + "");
					return ("WARNING: Timeout waiting on command: " + cmdArgs[0]);
				} else {
					logMessage("##### STD.ERROR: " + result.getStdErr());
					logMessage("#####   STD.OUT: " + result.getStdOut());
	      	         
					if (ocm_command.equals("start")) {
						return ("WARNING: Issue running emCCR start\n Note: If std.error is null with not output, Ocm may already be running, Check: emCCR status" + "\n Std.error: " + result.getStdErr() + "\n Std.out: " + result.getStdOut());
					} else {
						return ("ERROR running " + ocm_command + ",\n Std.error: " + result.getStdErr() + "\nStd.out: " + result.getStdOut() );
					}
				}
			} 
		} else {
			// Reached for null or any text outside the accepted list.
			return ("ERROR: Invalid command: " + currentCommand);
		}
	} // end 

	public final String run(String args) {
		// Delegates straight to runOcmCommand, so it shares its accepted commands and replies.
		return runOcmCommand(args);
	}

	public final String getStatus() {
		// Status here is whatever emCCR status prints, obtained through getSetupStatus.
		return getSetupStatus();
	}

	public final String getHelp() {
		
		String[] cmdArgs  = null;
		         
		final String ocm_help       = "ocm_help";
		// ocm_command is fixed to ocm_help, so the equality checks below always pass and cmdArgs
		// is always set.
		String ocm_command = ocm_help;
		  
		OsUtils osUtils = new OsUtils();
		ExecResult result        = null;
		
		osUtils.setTimeoutSeconds(6000);
		
		// Non-Windows: run $ORACLE_HOME/ccr/bin/emCCR from the ORACLE_HOME
		// directory, with ORACLE_HOME set in the environment.

		if (isWindows7) {
			osUtils.setUseShell(true);

			if (ocm_command.equals(ocm_help)) {
				System.out.println("\nOCM Help: "+oracleHomeDir+"\\ccr\\bin\\emCCR.bat help");
				cmdArgs = new String[]{oracleHomeDir+"\\ccr\\bin\\emCCR.bat help"};
			}
			try {
				result = OsUtils.runCommandWithEnv(cmdArgs, null, oracleHomeDir+"\\ccr\\");
			} catch (IOException ioe) {
				// Only logged; result stays null and the check after the branches returns the
				// warning.
				logMessage("IOException running command: "+ioe);
			}
		} else {
			String[] envp = new String[]{"ORACLE_HOME="+oracleHomeDir};
			String execDir = oracleHomeDir;

			osUtils.setUseShell(true);

			if (ocm_command.equals(ocm_help)) {
				System.out.println("\nOCM Help: "+oracleHomeDir+"/ccr/bin/emCCR help");
				osUtils.setUseShell(false);
				// help is passed as its own argument, with no shell.
				cmdArgs = new String[]{oracleHomeDir+"/ccr/bin/emCCR","help"};
			}
			try {
				result = OsUtils.runCommandWithEnv(cmdArgs, envp, execDir);
			} catch (IOException ioe) {
				logMessage("IOException running command: "+ioe);
			}
		} 
		if (result == null) { // emCCR could not be run
			return ("WARNING: Problem running command: emCCR help");
		}
		    
		if (result.getStdOut() != null) { // stdo
			if (result.getExitValue() == 0) { // exit value
				logMessage("OcmApplicaitonImpl() SUCCESS running emCCR "+ocm_command+", Exit value: "+result.getExitValue());

				return (result.getStdOut());
			} else {
				//  -1 or other exit value, handle as error 
				if (result.getExitValue() == -1) {
					logMessage("WARNING: Timeout waiting on command: "+cmdArgs[0]+"");
					return ("WARNING: Timeout waiting on command: "+cmdArgs[0]);
				} else {
					logMessage("##### STD.ERROR: " + result.getStdErr());
					logMessage("#####   STD.OUT: " + result.getStdOut());
					return ("ERROR running emCCR help" + "\n Std.error: " + result.getStdErr() + "\nStd.out: " + result.getStdOut() );
				}

			}
		} else {  // stdio IS null
			if (result.getExitValue() == -1) {
				logMessage("WARNING: Timeout waiting on command: "+cmdArgs[0]+"");
				return ("WARNING: Timeout waiting on command: "+cmdArgs[0]);
			} else {
				logMessage("##### STD.ERROR: " + result.getStdErr());
				logMessage("#####   STD.OUT: " + result.getStdOut());
				return ("ERROR running emCCR help" + "\n Std.error: " + result.getStdErr() + "\nStd.out: " + result.getStdOut() );      	         
			}
		} // end stdio null check	    

	}  // end getHelp()

	/**
	 * ============================================================ 
	 * Return OCM Setup Status by running emCCR status command
	 * ============================================================
	 */
	public final String getSetupStatus() {
		// ocm_status only labels the success log line; the command run is always emCCR status.
		final String ocm_status = "ocm_status";
		String[] cmdArgs = null;
                ExecResult result = null;
		OsUtils osUtils = new OsUtils();
		osUtils.setTimeoutSeconds(6000);

		String ocm_command    = ocm_status;

		if (isWindows7) {
			osUtils.setUseShell(true);
			
                            // Call ocm status for windows.
			cmdArgs = new String[]{oracleHomeDir+"\\ccr\\bin\\emCCR.bat status"}; 
			try {
				result = OsUtils.runCommandWithEnv(cmdArgs, null, oracleHomeDir+"\\ccr\\");
			} catch (IOException ioe) {
				// Logged at error level even when debug logging is off, unlike logMessage; result
				// stays null.
				logger.error(LogMessages.OCM_ERROR, new Object[] {"getSetupStatus()  IOException: " + ioe} );
			}
		} else {
			// Non-Windows: run $ORACLE_HOME/ccr/bin/emCCR from the ORACLE_HOME
			// directory, with ORACLE_HOME set in the environment.
			String[] envp = new String[] {"ORACLE_HOME="+oracleHomeDir};
			String execDir = oracleHomeDir;

			osUtils.setUseShell(true);

			osUtils.setUseShell(false);
				// Call ocm status for Linux: eg ORACLE_HOME=$ORACLE_HOME $ORACLE_HOME/ccr/bin/emCCR status
			cmdArgs = new String[]{oracleHomeDir+"/ccr/bin/emCCR","status"}; 
				
			try {
				result = OsUtils.runCommandWithEnv(cmdArgs, envp, execDir);
			} catch (IOException ioe) {
				logger.error(LogMessages.OCM_ERROR, new Object[] {"getSetupStatus() IOException: Running emCCR status " +ioe} );
			}
		} 
		if (result == null) { // emCCR could not be run
			return ("WARNING: Problem running command: emCCR status");
		}

		if (result.getStdOut()!= null) { // stdo
			if (result.getExitValue() == 0) { // exit value
				logMessage("OcmApplicaitonImpl() SUCCESS running emCCR "+ocm_command+", Exit value: "+result.getExitValue());
			    	return result.getStdOut();
			} else {
				//  -1 or other exit value, handle as error 
				if (result.getExitValue() == -1) {
					logMessage("WARNING: Timeout waiting on command: "+cmdArgs[0]+"");
					return ("WARNING: Timeout waiting on command: "+cmdArgs[0]);
				} else {
					logMessage("##### STD.ERROR: " + result.getStdErr());
					logMessage("#####   STD.OUT: " + result.getStdOut());
					// Failures are reported as WARNING rather than ERROR, with a note that OCM may
					// need to be started.
					return ("WARNING: Issue running emCCR status:," + "\n Note: If std.error is null with not output, Ocm may not be started: emCCR start \n Std.error: " + result.getStdErr() + "\n Std.out: " + result.getStdOut());
				}
			}
		} else { // stdio IS null
			if (result.getExitValue() == -1) {
			    	logMessage("WARNING: Timeout waiting on command: "+cmdArgs[0]+"");
			    	return ("WARNING: Timeout waiting on command: "+cmdArgs[0]);
			} else {
				logMessage("##### STD.ERROR: " + result.getStdErr());
				logMessage("#####   STD.OUT: " + result.getStdOut());

				return ("WARNING: Issue running emCCR status:,\n Note: If std.error is null with not output, Ocm may not be started: emCCR start \n Std.error: " + result.getStdErr() + "\n Std.out: " + result.getStdOut());
			}
		} 
	}

	private static boolean containsShellMetaChars(String text) {
		// Scans each character against the fixed set and stops at the first hit; an empty string
		// returns false.
		for (int i = 0; i < text.length(); i++) {
			if ("&|<>^%\r\n".indexOf(text.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}

	public static void logMessage(String msg) {
		// Messages are dropped unless debug is enabled and logging has been configured, so the
		// diagnostics above appear only in debug runs.
		if (logger.isDebugEnabled() && Logger.isLoggingConfigured() ) {
			logger.debug(msg);
		}
	}
    
	 /**
	  * <div style="font-size: 14px">Return a usage string</div>
	  * 
	  * @return the usage string for this class
	  */
	public static String getUsage() {
	        // help appears here but runOcmCommand rejects it; help text comes from getHelp
	        // instead.
	        return ("\nOCM Application Interface - OcmApplicationImpl" + "\n"+
	              "\n         help" +
	              "\n         status" +
	              "\n         collect" + 
	              "\n         start | stop" +
	              "\n         hold  | resume" +
	              "\n         automatic_updates_on | automatic_updates_off"+
	              "\n         enable_target        | disable_target"+
	              "\n         upload"+
	              "\n         getupdates"+
	              "\n         custom args - runs emCCR directory with args. "+
	              "\n Other Non-required Options: "+
	              "\n         set verbose to true - to shows more details" + "\n"
	              );
	 } // end usage
}
