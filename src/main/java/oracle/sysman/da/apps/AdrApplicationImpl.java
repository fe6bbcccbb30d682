/*
 * Wraps the ADR command interpreter adrci behind a string command protocol. runApplication accepts
 * a request keyword with space-separated arguments, checks it against a fixed set of keywords,
 * turns it into one adrci command line, and writes that line to the adrci executable under the
 * Oracle home through standard input, preceded by set BASE and set HOME lines and followed by
 * exit. The ADR base, ADR home, Oracle home and adr output directory are fixed in the constructor
 * and shared by every method. getStatus, getSetupStatus, getMetadataXml and runIpsCreateGenFin
 * start their own adrci runs the same way, and each first checks that adrci is present, reporting
 * failures as returned text.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

import unnamed.AdrApplication;
import unnamed.CommandContext;
import unnamed.DaEnvironment;
import unnamed.ExecResult;

/**
 * Every public entry point returns a String, whether output or error text, so callers must inspect
 * the text rather than catch exceptions.
 */
public class AdrApplicationImpl extends DaEnvironment implements AdrApplication {
    private Logger logger;
    /**
     * Snapshot of the inherited oracleHome taken at construction; each adrci path is built from it
     * as <home>/bin/adrci, and it is also the working directory of each run.
     */
    private String oracleHome2;
    /**
     * Snapshot of the inherited oracleSid, shown only in the getStatus header.
     */
    private String oracleSid2;
    private PropertiesManager propertiesManager;
    /**
     * Sent as "set BASE" at the start of every adrci input so each run targets the same ADR base.
     */
    private String adrBase;
    private String adrHome;
    private String baseDir;
    /**
     * <output directory>/adr: ips_gen and ips_create_gen_fin generate packages into it, and
     * GET_LAST_ZIP in getMetadataXml searches it for the newest zip.
     */
    private String adrDirectory;

    public AdrApplicationImpl() {
        this.logger = Logger.getInstance(getClass());
        this.oracleHome2 = oracleHome;
        this.oracleSid2 = oracleSid;
        this.propertiesManager = PropertiesManager.getInstance();
        this.adrDirectory = null;
        configureLogging(this.logger);
        // ADR base and home are read before refreshEnvironment runs, while the output directory is
        // read after it.
        this.adrBase = this.propertiesManager.getAdrBase();
        this.adrHome = this.propertiesManager.getAdrHome();
        PropertiesManager.refreshEnvironment();
        this.baseDir = PropertiesManager.getOutputDirectory();
        // For an output directory of /tmp/da on Unix this gives /tmp/da/adr.
        this.adrDirectory = this.baseDir + File.separatorChar + "adr";
    }

    public final String runApplication(String sRequest) {
        String sResult = null;
        // Built per call; only its session key is used, for the ips_gen activity log entry.
        CommandContext context = new CommandContext().build();
        OsUtils osUtils = new OsUtils();
        // Timeout is 6000 seconds.
        osUtils.setTimeoutSeconds(6000);
        ExecResult execResult = null;
        String adrciCommand = null;
        // Ending the input with exit makes adrci quit after running the single translated command.
        String adrciExit = "exit\n";
        String commandName = null;
        String extra = null;
        // Presence is checked on every call, so a missing executable gives the fixed message
        // instead of an IO failure.
        if (this.propertiesManager.isAdrciPresent()) {
            // Keywords ending in a space in this list need at least one argument after them; the
            // rest must match exactly with nothing after. Every keyword that passes either returns
            // inside its branch or assigns both commandName and adrciCommand.
            if (sRequest != null && (sRequest.startsWith("create_report ") || sRequest.startsWith("custom ") || sRequest.startsWith("show_base ") || sRequest.startsWith("show_alert_all ") || sRequest.startsWith("show_alert_pred ") || sRequest.equals("show_control") || sRequest.startsWith("show_hmrun ") || sRequest.equals("show_home") || sRequest.equals("show_homes") || sRequest.equals("show_homepath") || sRequest.startsWith("show_incident_all ") || sRequest.startsWith("show_incident_pred ") || sRequest.equals("show_problem") || sRequest.startsWith("show_report ") || sRequest.startsWith("show_tracefile_crit ") || sRequest.startsWith("show_tracefile_inc ") || sRequest.startsWith("show_incdir ") || sRequest.startsWith("ips_create ") || sRequest.startsWith("ips_gen ") || sRequest.startsWith("ips_add_file ") || sRequest.startsWith("ips_add_new_inc ") || sRequest.startsWith("ips_fin_pkg ") || sRequest.startsWith("ips_del_pkg ") || sRequest.equals("purge") || sRequest.startsWith("purge_inc ") || sRequest.startsWith("purge_inc_range ") || sRequest.startsWith("purge_age ") || sRequest.startsWith("purge_type ") || sRequest.equals("adr_help") || sRequest.startsWith("adr_help_topic ") || sRequest.startsWith("ips_get_metadata_xml ") || sRequest.startsWith("ips_create_gen_fin "))) {
                if (sRequest.startsWith("custom")) {
                    commandName = "custom";
                    // Everything after "custom " is sent verbatim, e.g. "custom show problem"
                    // becomes "show problem\n".
                    adrciCommand = sRequest.substring("custom".length() + 1) + "\n";
                }
                if (sRequest.startsWith("create_report")) {
                    commandName = "create_report";
                    // Argument 1 is appended after "hm_run" without any check.
                    adrciCommand = "create report hm_run " + getArgument(sRequest, 1) + "\n";
                }
                if (sRequest.startsWith("show_report")) {
                    commandName = "show_report";
                    adrciCommand = "show report hm_run " + getArgument(sRequest, 1) + "\n";
                }
                if (sRequest.startsWith("show_base")) {
                    commandName = "show_base";
                    // Uppercasing lets "client" match; any value other than the three names
                    // returns an error before adrci is started.
                    String product = getArgument(sRequest, 1).toUpperCase();
                    if (product.equals("CURRENT")) {
                        adrciCommand = "show base\n";
                    } else if (product.equals("CLIENT") || product.equals("ADRCI")) {
                        adrciCommand = "show base -product " + product + "\n";
                    } else {
                        return "ERROR: Invalid value for product - must be CURRENT, CLIENT or ADRCI: " + product;
                    }
                }
                if (sRequest.startsWith("show_alert_all")) {
                    commandName = "show_alert_all";
                    String numLines = getArgument(sRequest, 1);
                    // Validation failures return their error text at once, so no process is
                    // started for a bad number.
                    if (!OsUtils.isInteger(numLines)) {
                        return "ERROR: Invalid value for number of lines - must be an integer: " + numLines;
                    }
                    adrciCommand = "show alert -tail " + numLines + "\n";
                }
                if (sRequest.startsWith("show_alert_pred")) {
                    commandName = "show_alert_pred";
                    String predicate = getArgument(sRequest, 1);
                    // The predicate is passed as-is after -p; -term is appended after it.
                    adrciCommand = "show alert -p " + predicate + " -term\n";
                }
                if (sRequest.equals("show_control")) {
                    commandName = "show_control";
                    adrciCommand = "show control\n";
                }
                if (sRequest.startsWith("show_hmrun")) {
                    commandName = "show_hmrun";
                    String predicate = getArgument(sRequest, 1);
                    // The comparison includes the double quote characters and ignores case, so
                    // only a token still wrapped in quotes, such as "showall" with its quotes,
                    // lists every run.
                    if (predicate.equalsIgnoreCase("\"SHOWALL\"")) {
                        adrciCommand = "show hm_run\n";
                    } else {
                        adrciCommand = "show hm_run -p " + predicate.replaceAll("\"", "\\\"") + "\n";
                    }
                }
                // All three keywords produce the same adrci command and the same commandName.
                if (sRequest.equals("show_home") || sRequest.equals("show_homes") || sRequest.equals("show_homepath")) {
                    commandName = "show_home";
                    adrciCommand = "show home -ALL\n";
                }
                if (sRequest.startsWith("show_incident_all")) {
                    commandName = "show_incident_all";
                    String mode = getArgument(sRequest, 1).toUpperCase();
                    String numIncidents = getArgument(sRequest, 2).toUpperCase();
                    // Mode and count are both uppercased, so "show_incident_all brief all" becomes
                    // "show incident -mode BRIEF -all\n" and "show_incident_all basic 5" becomes
                    // "show incident -mode BASIC -last 5\n".
                    if (mode.equals("BRIEF") || mode.equals("BASIC") || mode.equals("DETAIL")) {
                        if (numIncidents.equals("ALL")) {
                            adrciCommand = "show incident -mode " + mode + " -all\n";
                        } else if (!OsUtils.isInteger(numIncidents)) {
                            return "ERROR: Invalid value for Number of Incidents - must be an integer or ALL: " + numIncidents;
                        } else {
                            adrciCommand = "show incident -mode " + mode + " -last " + numIncidents + "\n";
                        }
                    } else {
                        return "ERROR: Invalid value for Mode - must be BASIC, BRIEF or DETAIL: " + mode;
                    }
                }
                if (sRequest.startsWith("show_incident_pred")) {
                    commandName = "show_incident_pred";
                    String mode = getArgument(sRequest, 1).toUpperCase();
                    // Only the mode is uppercased; the predicate keeps its case.
                    String predicate = getArgument(sRequest, 2);
                    if (mode.equals("BRIEF") || mode.equals("BASIC") || mode.equals("DETAIL")) {
                        adrciCommand = "show incident -mode " + mode + " -p " + predicate + "\n";
                    } else {
                        return "ERROR: Invalid value for Mode - must be BASIC, BRIEF or DETAIL: " + mode;
                    }
                }
                if (sRequest.equals("show_problem")) {
                    commandName = "show_problem";
                    adrciCommand = "show problem\n";
                }
                if (sRequest.startsWith("show_tracefile_crit")) {
                    // The default single space keeps tokens apart when -rt is not requested;
                    // "show_tracefile_crit SHOWALL yes" yields "show tracefile  -rt  \n".
                    String rtClause = " ";
                    commandName = "show_tracefile_crit";
                    String criteria = getArgument(sRequest, 1);
                    String rtOption = getArgument(sRequest, 2).toUpperCase();
                    if (rtOption.equals("YES")) {
                        rtClause = " -rt ";
                    }
                    // SHOWALL is matched case-sensitively here because criteria is not uppercased,
                    // unlike rtOption.
                    if (criteria.equals("SHOWALL")) {
                        adrciCommand = "show tracefile " + rtClause + " \n";
                    } else {
                        adrciCommand = "show tracefile " + criteria + rtClause + " \n";
                    }
                }
                if (sRequest.startsWith("show_tracefile_inc")) {
                    String rtClause = " ";
                    commandName = "show_tracefile_inc";
                    String incidentId = getArgument(sRequest, 1);
                    String rtOption = getArgument(sRequest, 2).toUpperCase();
                    if (rtOption.equals("YES")) {
                        rtClause = " -rt ";
                    }
                    if (!OsUtils.isInteger(incidentId)) {
                        return "ERROR: Invalid value for incident ID - must be an integer: " + incidentId;
                    }
                    adrciCommand = "show tracefile -i " + incidentId + rtClause + " \n";
                }
                if (sRequest.startsWith("show_incdir")) {
                    commandName = "show_incdir";
                    String startId = getArgument(sRequest, 1).toUpperCase();
                    String endId = getArgument(sRequest, 2).toUpperCase();
                    // Either bound being SHOWALL lists every incident directory and the other
                    // bound is ignored; "show_incdir 10 SHOWALL" yields "show incdir\n".
                    if (startId.equals("SHOWALL") || endId.equals("SHOWALL")) {
                        adrciCommand = "show incdir\n";
                    } else if (!OsUtils.isInteger(startId) || !OsUtils.isInteger(endId)) {
                        return "ERROR: Invalid value(s) for starting/ending incident ID - must either be integers or SHOWALL: " + startId + ", " + endId;
                    } else {
                        adrciCommand = "show incdir " + startId + " " + endId + "\n";
                    }
                }
                // A request "ips_create_gen_fin 42" also starts with "ips_create", so this branch
                // validates 42 and builds a command first; the ips_create_gen_fin branch below
                // then returns before that command is used.
                if (sRequest.startsWith("ips_create")) {
                    commandName = "ips_create";
                    String incidentId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(incidentId)) {
                        return "ERROR: Invalid value for incident ID - must be an integer: " + incidentId;
                    }
                    adrciCommand = "ips create package incident " + incidentId + "\n";
                }
                if (sRequest.startsWith("ips_gen")) {
                    commandName = "ips_gen";
                    String packageId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(packageId)) {
                        return "ERROR: Invalid value for package ID - must be an integer: " + packageId;
                    }
                    // The package is generated into adrDirectory, whose file name is later read
                    // back from adrci output.
                    adrciCommand = "ips generate package " + packageId + " in " + this.adrDirectory + "\n";
                }
                if (sRequest.startsWith("ips_add_file")) {
                    commandName = "ips_add_file";
                    // Argument 1 is the file spec and argument 2 the package ID; only the package
                    // ID is validated.
                    String packageId = getArgument(sRequest, 2);
                    if (!OsUtils.isInteger(packageId)) {
                        return "ERROR: Invalid value for package ID - must be an integer: " + packageId;
                    }
                    adrciCommand = "ips add file " + getArgument(sRequest, 1) + " package " + packageId + "\n";
                }
                if (sRequest.startsWith("ips_add_new_inc")) {
                    commandName = "ips_add_new_inc";
                    String packageId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(packageId)) {
                        return "ERROR: Invalid value for package ID - must be an integer: " + packageId;
                    }
                    adrciCommand = "ips add new incidents package " + packageId + "\n";
                }
                if (sRequest.startsWith("ips_fin_pkg")) {
                    commandName = "ips_fin_pkg";
                    String packageId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(packageId)) {
                        return "ERROR: Invalid value for package ID - must be an integer: " + packageId;
                    }
                    adrciCommand = "ips finalize package " + packageId + "\n";
                }
                if (sRequest.startsWith("ips_del_pkg")) {
                    commandName = "ips_del_pkg";
                    String packageId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(packageId)) {
                        return "ERROR: Invalid value for package ID - must be an integer: " + packageId;
                    }
                    adrciCommand = "ips delete package " + packageId + "\n";
                }
                if (sRequest.startsWith("ips_get_metadata_xml")) {
                    // Returns straight away; the metadata lookup runs its own adrci session in
                    // getMetadataXml.
                    return getMetadataXml(getArgument(sRequest, 1));
                }
                if (sRequest.startsWith("ips_create_gen_fin")) {
                    String incidentId = getArgument(sRequest, 1);
                    if (OsUtils.isInteger(incidentId)) {
                        // The whole create, generate and finalize sequence runs in
                        // runIpsCreateGenFin and its text is returned as is.
                        return runIpsCreateGenFin(incidentId);
                    }
                    return "ERROR: Invalid value for incident ID - must be an integer: " + incidentId;
                }
                if (sRequest.equals("purge")) {
                    commandName = "purge";
                    adrciCommand = "purge\n";
                }
                // "purge_inc_range" requests also start with "purge_inc", so both blocks run in
                // order; for "purge_inc_range 3 7" this one checks 3 and builds "purge -i 3\n",
                // then the next block checks both IDs and overwrites it with "purge -i 3 7\n".
                if (sRequest.startsWith("purge_inc")) {
                    commandName = "purge_inc";
                    String incidentId = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(incidentId)) {
                        return "ERROR: Invalid value for incident ID - must be an integer: " + incidentId;
                    }
                    adrciCommand = "purge -i " + incidentId + "\n";
                }
                if (sRequest.startsWith("purge_inc_range")) {
                    commandName = "purge_inc_range";
                    String startId = getArgument(sRequest, 1);
                    String endId = getArgument(sRequest, 2);
                    if (!OsUtils.isInteger(startId) || !OsUtils.isInteger(endId)) {
                        return "ERROR: Invalid value(s) for starting/ending incident ID - must be integers: " + startId + ", " + endId;
                    }
                    adrciCommand = "purge -i " + startId + " " + endId + "\n";
                }
                if (sRequest.startsWith("purge_age")) {
                    commandName = "purge_age";
                    String age = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(age)) {
                        return "ERROR: Invalid value for parameter AGE - must be an integer: " + age;
                    }
                    adrciCommand = "purge -age " + age + "\n";
                }
                if (sRequest.startsWith("purge_type")) {
                    commandName = "purge_type";
                    // Argument 1 is the age and is validated; argument 2, the type, is appended
                    // unchecked.
                    String age = getArgument(sRequest, 1);
                    if (!OsUtils.isInteger(age)) {
                        return "ERROR: Invalid value for parameter AGE - must be an integer: " + age;
                    }
                    adrciCommand = "purge -age " + age + " -type " + getArgument(sRequest, 2) + "\n";
                }
                if (sRequest.equals("adr_help")) {
                    commandName = "adr_help";
                    adrciCommand = "help \n";
                }
                if (sRequest.startsWith("adr_help_topic")) {
                    commandName = "adr_help_topic";
                    String topic = getArgument(sRequest, 1);
                    // Quotes are stripped and the topic uppercased, e.g. adr_help_topic "ips"
                    // becomes "help IPS \n".
                    adrciCommand = "help " + topic.toUpperCase().replaceAll("\"", "") + " \n";
                }
                // The shell setting is chosen from the inherited isWindows7 flag.
                if (isWindows7) {
                    osUtils.setUseShell(false);
                } else {
                    osUtils.setUseShell(true);
                }
                String[] adrciCmd = {this.oracleHome2 + File.separatorChar + "bin" + File.separatorChar + "adrci"};
                // Escape backslashes in the executable path
                adrciCmd[0] = adrciCmd[0].replaceAll("\\\\", "\\\\\\\\");
                // With base /u01/base and home diag/x this is "set BASE /u01/base;\nset HOME
                // diag/x\n".
                String adrciEnvBaseSet = "set BASE " + this.adrBase + ";\nset HOME " + this.adrHome + "\n";
                try {
                    // The complete input is base and home lines, then the command, then exit, e.g.
                    // "set BASE b;\nset HOME h\nshow problem\nexit\n".
                    execResult = OsUtils.runCommandWithInput(adrciCmd, null, this.oracleHome2, adrciEnvBaseSet + adrciCommand + adrciExit);
                } catch (IOException exp) {
                    logDebug("IOException running command: " + adrciCmd[0] + " with params" + adrciEnvBaseSet + adrciCommand + adrciExit + ", Exception: " + exp);
                    // An IO failure becomes returned text carrying the exception message.
                    return "IO Exception running " + adrciCmd[0] + ": " + exp.getMessage();
                }
                // Any missing output or nonzero exit code is a failure; exit code -1 is reported
                // as a timeout rather than with the stream dump.
                if (execResult.getStdOut() == null || execResult.getExitCode() != 0) {
                    if (execResult.getExitCode() == -1) {
                        logDebug("WARNING: Timeout waiting on command: " + adrciCommand + "");
                        return "WARNING: Timeout waiting on command: " + adrciCommand;
                    }
                    logDebug("##### AdrApplicationImpl(), STD.ERROR: " + execResult.getStdErr());
                    logDebug("##### AdrApplicationImpl(), STD.OUT: " + execResult.getStdOut());
                    logDebug("##### AdrApplicationImpl(), EXIT.CODE: " + execResult.getExitCode());
                    return "Something went wrong during execution: " + adrciCmd[0] + " with params " + adrciCommand + "\n\n Std.error: " + execResult.getStdErr() + "\nStd.out: " + execResult.getStdOut() + "\nExit.Code: " + execResult.getExitCode();
                }
                // commandName is non-null here because every accepted keyword that reaches this
                // point assigned it.
                logDebug("AdrApplicationImpl() was successful running " + adrciCmd[0] + "with params " + adrciCommand + ", Exit value: " + execResult.getExitCode());
                // An adrci error names no file: its message is returned as it is
                if (commandName.equals("ips_gen") && OsUtils.getValueAfterToken(execResult.getStdOut(), "file") != null) {
                    // Commas are removed from the value after the word "file", so a value such as
                    // "pkg_1.zip," becomes "pkg_1.zip".
                    String fileValue = OsUtils.getValueAfterToken(execResult.getStdOut(), "file");
                    String packageFile = fileValue.replaceAll(",", "");
                    extra = "DA_FILE_COLLECTED=" + packageFile;
                    DaAdminUtils daAdminUtils = new DaAdminUtils();
                    // Records the generated package file in the activity log under the current
                    // session key.
                    daAdminUtils.appendActivityLog("adr", "file", packageFile, "ips_gen", context.getSessionInfo().getSessionKey());
                }
                if (commandName.equals("ips_foo")) {
                    extra = "foo";
                }
                // The marker goes on its own line after adrci output, so a caller can find
                // DA_FILE_COLLECTED=<path> at the end.
                if (extra != null) {
                    sResult = "\n" + execResult.getStdOut() + "\n" + extra;
                } else {
                    sResult = "\n" + execResult.getStdOut();
                }
            } else {
                sResult = "ERROR: Invalid command: " + sRequest;
            }
        } else {
            sResult = "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
        }
        return sResult;
    }

    /**
     * Runs two adrci sessions in sequence: the first creates a package for the incident, the
     * package number is read from its output, and the second generates that package into
     * adrDirectory and finalizes it.
     */
    private String runIpsCreateGenFin(String incidentId) {
        OsUtils osUtils = new OsUtils();
        osUtils.setTimeoutSeconds(6000);
        ExecResult execResult = null;
        if (this.propertiesManager.isAdrciPresent()) {
            String[] adrciCmd = {this.oracleHome2 + File.separatorChar + "bin" + File.separatorChar + "adrci"};
            // Each backslash is doubled, e.g. C:\app\bin\adrci becomes C:\\app\\bin\\adrci.
            adrciCmd[0] = adrciCmd[0].replaceAll("\\\\", "\\\\\\\\");
            String adrciEnvBaseSet = "set BASE " + this.adrBase + ";\nset HOME " + this.adrHome + "\n";
            // The semicolon ends the create command before exit on the next line of the same
            // input.
            String createCommand = "ips create package incident " + incidentId + ";\n exit\n";
            try {
                execResult = OsUtils.runCommandWithInput(adrciCmd, null, this.oracleHome2, adrciEnvBaseSet + createCommand);
            } catch (IOException exp) {
                logDebug("IOException in runIpsCreateGenFin() -- Exception: " + exp);
                return "IO Exception in runIpsCreateGenFin";
            }
            // Output of the create step is kept so the final result shows both sessions.
            String resultString = execResult.getStdOut();
            // The package number is taken from the text that follows the word "package" in the
            // create output.
            String packageNum = OsUtils.getValueAfterToken(execResult.getStdOut(), "package");
            // Generate and finalize share one input, so finalize runs right after generate in the
            // same adrci process.
            String generateCommand = "ips generate package " + packageNum + " in " + this.adrDirectory + "\n; ips finalize package " + packageNum + "\n exit\n";
            try {
                execResult = OsUtils.runCommandWithInput(adrciCmd, null, this.oracleHome2, adrciEnvBaseSet + generateCommand);
            } catch (IOException exp2) {
                logDebug("IOException running command: " + adrciCmd[0] + " with params" + adrciEnvBaseSet + generateCommand + ", Exception: " + exp2);
                return "IO Exception in runIpsCreateGenFin";
            }
            String fileCollected = OsUtils.getValueAfterToken(execResult.getStdOut(), "file");
            // Empty when no file name follows "file" in the generate output; otherwise the same
            // comma-stripped marker as ips_gen.
            String result = fileCollected == null ? "" : "DA_FILE_COLLECTED=" + fileCollected.replaceAll(",", "");
            // The two outputs and the marker are joined with no separator, and neither exit code
            // is checked.
            return resultString + execResult.getStdOut() + result;
        }
        return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
    }

    /**
     * Builds a text summary: a header with base, home and SID, then fields pulled from the five
     * newest incidents listed by adrci.
     */
    public final String getStatus() {
        OsUtils osUtils = new OsUtils();
        osUtils.setTimeoutSeconds(6000);
        String sResult = null;
        if (this.propertiesManager.isAdrciPresent()) {
            sResult = "           ADR Status\n============================================\n  ADR Base:  " + this.adrBase + "\n" + "  ADR Home:  " + this.adrHome + "\n" + "ORACLE_SID:  " + this.oracleSid2 + "\n" + "============================================\n";
            if (isWindows7) {
                osUtils.setUseShell(false);
            } else {
                osUtils.setUseShell(true);
            }
            String[] adrciCmd = {this.oracleHome2 + File.separatorChar + "bin" + File.separatorChar + "adrci"};
            adrciCmd[0] = adrciCmd[0].replaceAll("\\\\", "\\\\\\\\");
            String adrciEnvBaseSet = "set BASE " + this.adrBase + ";\nset HOME " + this.adrHome + "\n";
            // Asks for the last five incidents in brief mode, newest first by creation time.
            String sCmd = adrciEnvBaseSet + "show incident -mode BRIEF -last 5 -orderby CREATE_TIME DSC;\n" + "exit;\n";
            ExecResult execResult = null;
            try {
                execResult = OsUtils.runCommandWithInput(adrciCmd, null, this.oracleHome2, sCmd);
            } catch (IOException e) {
                return "IO Exception in getAdrStatus";
            }
            // Each line is checked against all four field names, so one line can add text for more
            // than one field.
            String[] outputLines = OsUtils.splitLines(execResult.getStdOut());
            for (int i = 0; i < outputLines.length; i++) {
                if (outputLines[i].indexOf("INCIDENT_ID") >= 0) {
                    // Field lines start with whitespace, so splitting "   INCIDENT_ID   42" gives
                    // ["", "INCIDENT_ID", "42"] and index 2 holds the value.
                    String[] line = outputLines[i].split("\\s+");
                    sResult = sResult.concat("Incident ID: " + line[2] + "\n");
                }
                if (outputLines[i].indexOf("CREATE_TIME") >= 0) {
                    String[] line2 = outputLines[i].split("\\s+");
                    // A null time is one token, while a real creation time spans two tokens (date
                    // and time), which are joined with a space.
                    if (line2[2].equals("<NULL>")) {
                        sResult = sResult.concat("Created: " + line2[2] + "\n");
                    } else {
                        sResult = sResult.concat("Created: " + line2[2] + " " + line2[3] + "\n");
                    }
                }
                if (outputLines[i].indexOf("ERROR_FACILITY") >= 0) {
                    String[] line3 = outputLines[i].split("\\s+");
                    // Facility and number form one entry: facility F and number N give "Error:
                    // F-N" then a blank line.
                    sResult = sResult.concat("Error: " + line3[2]);
                }
                if (outputLines[i].indexOf("ERROR_NUMBER") >= 0) {
                    String[] line4 = outputLines[i].split("\\s+");
                    sResult = sResult.concat("-" + line4[2] + "\n\n");
                }
            }
        } else {
            sResult = "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
        }
        return sResult;
    }

    /**
     * Reads package metadata through adrci, either from a named file or from the newest zip in
     * adrDirectory.
     */
    private String getMetadataXml(String fileToGet) {
        String targetFile;
        OsUtils osUtils = new OsUtils();
        osUtils.setTimeoutSeconds(6000);
        ExecResult execResult = null;
        if (this.propertiesManager.isAdrciPresent()) {
            if (fileToGet.equals("GET_LAST_ZIP")) {
                // The pattern ".*.zip" is a regular expression in which the dot before zip matches
                // any character.
                targetFile = OsUtils.newestFileIn(this.adrDirectory, ".*.zip");
            } else {
                File testFile = new File(fileToGet);
                // The path is checked on this machine's file system before adrci is started, and a
                // missing file returns text instead.
                if (!testFile.exists()) {
                    return "File specified does not exist.";
                }
                targetFile = fileToGet;
            }
            String[] adrciCmd = {this.oracleHome2 + File.separatorChar + "bin" + File.separatorChar + "adrci"};
            adrciCmd[0] = adrciCmd[0].replaceAll("\\\\", "\\\\\\\\");
            String envBaseSet = "set BASE " + this.adrBase + ";\nset HOME " + this.adrHome + "\n";
            String adrciCommand = "ips get metadata from file " + targetFile + ";\n exit\n";
            try {
                execResult = OsUtils.runCommandWithInput(adrciCmd, null, this.oracleHome2, envBaseSet + adrciCommand);
            } catch (IOException exp) {
                logDebug("IOException in getMetadataXml() -- Exception: " + exp);
                return "IO Exception in getMetadataXml";
            }
            // Standard output is returned without checking the exit code.
            return execResult.getStdOut();
        }
        return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
    }

    /**
     * Same behaviour as runApplication.
     */
    public final String run(String args) {
        return runApplication(args);
    }

    public final String getHelp() {
        // Equivalent to the exact "adr_help" request, which sends "help \n" to adrci.
        return runApplication("adr_help");
    }

    /**
     * Unlike the other methods, runs adrci with an exec= argument in one command string through
     * runCommandWithEnv instead of feeding standard input, and sends no BASE or HOME lines.
     */
    public final String getSetupStatus() {
        OsUtils osUtils = new OsUtils();
        osUtils.setTimeoutSeconds(6000);
        ExecResult execResult = null;
        if (this.propertiesManager.isAdrciPresent()) {
            String[] adrciCmd;
            if (isWindows7) {
                osUtils.setUseShell(true);
                // On Windows the command runs from the bin directory with no extra environment.
                adrciCmd = new String[]{this.oracleHome2 + "\\bin\\adrci exec=\"show hm_run\""};
                try {
                    execResult = OsUtils.runCommandWithEnv(adrciCmd, null, this.oracleHome2 + "\\bin\\");
                } catch (IOException exp) {
                    logDebug("IOException in getSetupStatus for Windows");
                    return "IO Exception in getSetupStatus";
                }
            } else {
                // On Unix ORACLE_HOME is passed as an environment entry and the Oracle home is the
                // working directory.
                String[] adrciCmdEnv = {"ORACLE_HOME=" + this.oracleHome2};
                String oracleHomeEnv = this.oracleHome2;
                osUtils.setUseShell(true);
                osUtils.setUseShell(true);
                adrciCmd = new String[]{this.oracleHome2 + "/bin/adrci exec=\"show hm_run\" "};
                try {
                    execResult = OsUtils.runCommandWithEnv(adrciCmd, adrciCmdEnv, oracleHomeEnv);
                } catch (IOException exp2) {
                    logDebug("IOException in getSetupStatus for UNIX");
                    return "IO Exception in getSetupStatus";
                }
            }
            // Success needs both output and exit code 0; -1 is reported as a timeout and anything
            // else returns both streams.
            if (execResult.getStdOut() != null && execResult.getExitCode() == 0) {
                logDebug("AdrApplicationImpl() EXECUTE SUCCESS: " + execResult.getExitCode());
                return execResult.getStdOut();
            } else if (execResult.getExitCode() == -1) {
                logDebug("WARNING: Timeout waiting on command: " + adrciCmd[0] + "");
                return "ERROR: Timeout";
            } else {
                logDebug("<H3>ERROR UNKNOWN:</H3> <BR /><PRE>");
                logDebug("STD.ERROR: " + execResult.getStdErr());
                logDebug("STD.OUT: " + execResult.getStdOut());
                logDebug("</PRE><P />");
                return "ERROR UNKNOWN Std.error: " + execResult.getStdErr() + "Std.out: " + execResult.getStdOut();
            }
        }
        return "Unable to locate the adrci executable. Please verify that ADR is installed properly and has proper permissions.";
    }

    /**
     * Logs only when debug is enabled and logging has been configured, so each message is silently
     * dropped otherwise.
     */
    private void logDebug(String msg) {
        if (this.logger.isDebugEnabled() && Logger.isLoggingConfigured()) {
            this.logger.debug(msg);
        }
    }

    /**
     * Static text listing the request keywords and their arguments.
     */
    public static String getUsage() {
        return "ADR Application Interface \n\nUsage: AdrApplicationImpl.runApplication(Args) \n         adr_help\n         adr_help_topic <topic>\n         status\n         create_report\n         show_report\n         show_base <CURRENT|CLIENT|ADRCI>\n         show_alert_all\n         show_alert_pred <predicate clause>\n         show_control\n         show_hmrun\n         show_home\n         show_homes\n         show_homepath\n         show_incident_all\n         show_incident_pred <predicate clause>\n         show_problem\n         show_tracefile_crit <criteria>\n         show_tracefile_inc <incident ID>\n         show_incdir\n         ips_create <incident ID>\n         ips_gen <package ID>\n         ips_add_file < file spec> <package ID>\n         ips_add_new_inc <package ID>\n         ips_fin_pkg <package ID>\n         ips_del_pkg <package ID>\n         ips_get_metadata_xml <filepath>\n         ips_create_gen_fin <incident ID>\n         purge\n         purge_inc <incident ID>\n         purge_inc_range <starting incident ID> <ending incident ID>\n         purge_age <age in minutes>\n         purge_type <age in minutes> <type to purge>\n";
    }

    /**
     * Index 0 is the request keyword itself, so arguments start at index 1.
     */
    private static String getArgument(String cmdString, int parmIndex) {
        String arg;
        String[] argArray;
        // Quoted arguments need the quote-aware splitter
        if (OsUtils.countQuotes(cmdString, '\"') == 0) {
            argArray = OsUtils.splitString(cmdString, " ");
        } else {
            argArray = OsUtils.splitArgs(cmdString);
        }
        // A missing argument becomes the text "Error: Invalid parmIndex" rather than null, so
        // callers receive it as an ordinary value; "purge_type 60" given index 2 yields that text.
        if (parmIndex < argArray.length) {
            arg = argArray[parmIndex];
        } else {
            arg = "Error: Invalid parmIndex";
        }
        return arg;
    }
}
