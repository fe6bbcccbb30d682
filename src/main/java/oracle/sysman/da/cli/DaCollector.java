/*
 * Command-line entry point that reads its flags into local switches and then runs one action,
 * tested in this order: help, status, view collection, collect, and otherwise a usage warning.
 * Status asks the RDA, OCM and ADR application wrappers for their state and prints each result.
 * View collection hands listing to DaAdminUtils. Collect runs a fixed RDA module collection when a
 * map file is readable, then prints upload messages. The static verbose flag is shared by the
 * parsing loop and every action, and oracleHome, read once at class load, locates the RDA output
 * archive.
 */
package oracle.sysman.da.cli;

import java.io.File;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.utils.DaAdminUtils;

import unnamed.DaEnvironment;

/**
 * <pre>
 * <code>
 * Collect Diagnostics class (DaCollector)
 * 
 * OverView:
 * 
 * Framework class for running various collectors.
 * 
 * java DaCollector -collect [-target target_type] [-upload]
 * java DaCollector -view_collection -details false|true -limit_type rda|ocm|hc|all
 * java DaCollector -status -details true|false
 * </code>
 * </pre>
 */
public class DaCollector extends DaEnvironment {
    /**
     * Shared by logDebug and handed to configureLogging when an instance is constructed.
     */
    private static final Logger logger;

    /**
     * Taken from the ORACLE_HOME system property, given as -DORACLE_HOME=path; when the property
     * is absent it is null, and the archive path built during collect then begins with the text
     * null.
     */
    private static String oracleHome;
    /**
     * Set by a -v argument during parsing; static so the parsing loop and every action branch of
     * main read the same value.
     */
    private static boolean verbose;

    static {
        System.getProperty("LOG_LEVEL");
        logger = Logger.getInstance(DaCollector.class);
        System.getProperty("os.name");
        oracleHome = System.getProperty("ORACLE_HOME");
        verbose = false;
    }

    /**
     * Constructor: set up logging
     */
    public DaCollector() {
        super();

        /*
         * set up the logging
         */
        configureLogging(logger);
    }

    /**
     * Writes msg only when debug level is enabled and Logger reports logging as configured, so
     * nothing is written before logging has been set up.
     */
    private static void logDebug(String msg) {
        if (logger.isDebugEnabled()) {
            if (Logger.isLoggingConfigured())
                logger.debug(msg);
        }
    }

    /**
     * Prints the full syntax; used both for a help flag and when no action flag was recognized.
     */
    private static void printUsage() {
        System.out
            .println("Diagnostic Assistance Collector \n\nUsage: java -DORACLE_HOME=path DaCollector [-?|-h|-v] \n"
                + "         -collect [-target target_type] [-upload]  \n"
                + "         -status [-details true|{false}] \n"
                + "         -view_collection [-details true|{false}] -limit_type {rda}|ocm|hc|all \n"
                + "         -upload collection_file\n" + "         -getupdates\n"
                + " Other Non-required Options: \n" + "         -?|-help - this programs help\n"
                + "         -v - verbose mode shows more details\n" + "\nExamples:\n"
                + "  java DaCollector -collect \n" + "  java DaCollector -collect -target oracle_database -upload\n"
                + "  java DaCollector -view_collection -details false -limit_type rda \n"
                + "  java DaCollector -help");
    }

    /**
     * Parses args in a single pass, then acts on the first switch set, in the priority help,
     * status, view_collection, collect; an argument that matches none of the prefixes is silently
     * ignored.
     */
    public static void main(String[] args) {

        int addHelp = 0;
        int addStatus = 0;
        int addCollect = 0;
        int viewCollections = 0;

        boolean details = false;
        int addDetails = 0;

        String limitType = "rda";
        String description = "";
        String addTarget = "";
        String addError = "";
        String extraArgs = "";
        String upload = "";

        // Constructed before parsing so that logging is configured before any logDebug call in the
        // collect branch.
        DaCollector da = new DaCollector();

        String args2[] = new String[1];
        args2[0] = "-status";

        String args3[] = { "-v", "-collect", "-target", "oracle_database" };
        String args4[] = { "-v", "-collect", "-upload" };
        String args5[] = { "-v", "-view_collection", "-details", "false", "-limit_type", "rda" };
        String args6[] = { "-v", "-view_collection", "-details", "false", "-limit_type", "ocm" };

        // Without arguments, a fixed argument set stands in: a view_collection of ocm without
        // details.
        if (args.length == 0)
            args = args6;
        // Every test uses startsWith, so longer spellings also match (-statusx counts as -status),
        // and the order of the tests settles overlaps: -view_collection is tested before -v, so it
        // never switches verbose on.
        for (int a = 0; a < args.length; a++) {

            // Echoes only the arguments that come after -v, because verbose is still false until
            // that argument is reached; in the built-in set -v comes first, so the five arguments
            // after it are echoed.
            if (verbose)
                System.out.println("### main() setting args[" + a + "]: " + args[a]);

            // Any argument starting with -? or -h selects help, and the argument that follows it
            // is skipped without being examined.
            if (args[a].startsWith("-?") || args[a].startsWith("-h") || args[a].startsWith("-help")) {

                addHelp = 1;
                a++;
            } else if (args[a].startsWith("-status")) {
                addStatus = 1;

            } else if (args[a].startsWith("-upload")) {
                upload = "true";
            } else if (args[a].startsWith("-view_collection")) {
                viewCollections = 1;
                // description holds the flag name lowercased and without its dash, e.g.
                // -View_Collection becomes view_collection; it only appears in verbose messages,
                // and a later -collect overwrites it.
                description = args[a].toLowerCase();
                description = description.substring(1);
            } else if (args[a].startsWith("-details")) {
                a++;
                // Reads the next argument as the value; parseBoolean accepts true in any letter
                // case and turns every other text into false, and a trailing -details with nothing
                // after it leaves details false instead of reading past the array.
                details = a < args.length && Boolean.parseBoolean(args[a]);
                // addDetails mirrors details as 1 or 0 for the status branch, while the
                // view_collection branch passes details itself.
                addDetails = details ? 1 : 0;

            } else if (args[a].startsWith("-collect")) {
                addCollect = 1;
                description = args[a].toLowerCase();
                description = description.substring(1);

            } else if (args[a].startsWith("-limit_type")) {
                a++;
                // Takes the next argument with no bounds check; if -limit_type is the last
                // argument, args[a] throws ArrayIndexOutOfBoundsException, and the same holds for
                // -target, -error and -extra_args below.
                limitType = args[a];
            } else if (args[a].startsWith("-target")) {
                a++;
                addTarget = args[a];

            } else if (args[a].startsWith("-error")) {
                a++;
                addError = args[a];
            } else if (args[a].startsWith("-extra_args")) {
                a++;
                extraArgs = args[a];
            } else if (args[a].startsWith("-v")) {
                verbose = true;
            }
        }

        //
        // HELP option selected: 
        //
        if (addHelp != 0) {
            printUsage();
            return;
        }

        //
        // Status option selected: 
        //
        if (addStatus != 0) {

            // Status takes precedence over view_collection and collect when several are given; it
            // checks RDA, OCM and ADR in that order and returns without reaching the other
            // branches.
            if (verbose)
                System.out.println("... main() running: da.getSetupStatus ()");

            // sb only ever holds OK, which is printed as the last line of the status report
            // whatever the three checks found.
            final StringBuffer sb = new StringBuffer();
            sb.append("");

            // Do some additional stuff if -v verbose is set - debugging the flow 
            if (verbose) {
                System.out.println("##### getSetupStatus() ");
            }

            // text that a status report contains when no setup problem was found
            String statusSuccess = "No issues found";

            //
            // PRETTY PRINTING
            //
            if (1 == addDetails) {
                System.out.println("#########################################################");
                System.out.println("################### RDA SETUP STATUS ####################");
                System.out.println("#########################################################");

                RdaApplicationImpl rdaApp = new RdaApplicationImpl();

                String rdaStatus = rdaApp.getSetupStatus();

                // Reported as set up only when the success text occurs at index 2 or later; a
                // status without it, or with it at index 0 or 1, is printed in full as an issue.
                if (rdaStatus.indexOf(statusSuccess) > 1) {
                    System.out.println("RDA setup properly.");
                } else {
                    System.out.println("RDA SETUP ISSUE: (see details below) \n" + rdaStatus + "");
                }

                System.out.println("#########################################################");
                System.out.println("################### OCM SETUP STATUS ####################");
                System.out.println("#########################################################");

                OcmApplicationImpl ocmApp = new OcmApplicationImpl();

                String ocmStatus = ocmApp.getSetupStatus();

                // The same test as for RDA, applied to the OCM status text.
                if (ocmStatus.indexOf(statusSuccess) > 1) {
                    System.out.println("OCM setup properly.");
                } else {
                    System.out.println("OCM SETUP ISSUE: (see details below) \n" + ocmStatus + "");
                }

                System.out.println("#########################################################");
                System.out.println("################### ADR SETUP STATUS ####################");
                System.out.println("#########################################################");
                AdrApplicationImpl adrApp = new AdrApplicationImpl();
                // The detailed view prints the ADR setup status as returned, with no pass or fail
                // test.
                String adrStatus = adrApp.getSetupStatus();

                System.out.println(adrStatus);

            }
            //
            // Short Simple Pass/Fail Message
            //
            else {

                // The short view repeats the RDA and OCM checks unchanged; only the ADR part
                // differs from the detailed view.
                System.out.println("#########################################################");
                System.out.println("################### RDA SETUP STATUS ####################");
                System.out.println("#########################################################");

                RdaApplicationImpl rdaApp = new RdaApplicationImpl();

                String rdaStatus = rdaApp.getSetupStatus();

                if (rdaStatus.indexOf(statusSuccess) > 1) {
                    System.out.println("RDA setup properly.");
                } else {
                    System.out.println("RDA SETUP ISSUE: (see details below) \n" + rdaStatus + "");
                }

                System.out.println("#########################################################");
                System.out.println("################### OCM SETUP STATUS ####################");
                System.out.println("#########################################################");

                OcmApplicationImpl ocmApp = new OcmApplicationImpl();

                String ocmStatus = ocmApp.getSetupStatus();

                if (ocmStatus.indexOf(statusSuccess) > 1) {
                    System.out.println("OCM setup properly.");
                } else {
                    System.out.println("OCM SETUP ISSUE: (see details below) \n" + ocmStatus + "");
                }

                System.out.println("#########################################################");
                System.out.println("################### ADR SETUP STATUS ####################");
                System.out.println("#########################################################");
                AdrApplicationImpl adrApp = new AdrApplicationImpl();
                // Here the ADR text comes from running show_homes through the ADR application
                // instead of from its setup status.
                String adrStatus = adrApp.runApplication("show_homes");

                System.out.println(adrStatus);

            }

            sb.append("OK");

            System.out.println(sb);

            return;

        } else if (viewCollections != 0) {

            if (verbose)
                System.out.println("main() da.viewCollection(" + description + ")");

            DaAdminUtils admin = new DaAdminUtils();
            // limitType stays rda unless -limit_type is given, and details is the parsed -details
            // value; the returned list is printed unchanged.
            String collectionsList = admin.listCollections(limitType, details);

            System.out.println("" + collectionsList);

            return;

        } else if (addCollect != 0) {

            if (verbose)
                System.out.println("main() da.runApplication(" + description + ")");

            // The target and error values are only logged here; they have no effect on which
            // collector runs below.
            logDebug("DaCollector.runCollection(): Target_Type: " + addTarget + " Matching_Error=" + addError);

            // - XML collection table stored in public_html for demo.
            String da_collection_filename = "." + File.separatorChar + "public_html" + File.separatorChar
                + "da_collection_map.xml";
            // The path is relative to the working directory, so collecting only happens when the
            // program runs from a directory containing public_html/da_collection_map.xml;
            // otherwise the branch prints the simulate message and returns without collecting or
            // uploading.
            File da_collection_maps = new File(da_collection_filename);

            //
            // Simulate parse of xml collection table to match info for target-type or error-code to build for us the proper tool to run.
            // ie. error=123 => tool=ocm or tool=rda MODULES: OS NET. 
            //
            // Lookup map type to tool to run with according arguments.
            System.out
                .println("... simulate xml lookup of collector_type and arguments for it. ie. rda MODULES: OS NET");

            // These fixed values act as the lookup result, so every run takes the rda branch with
            // the module list OS NET.
            String collector_type = "rda";
            String collector_args = "MODULES: OS NET";

            if (da_collection_maps.canRead()) {

                System.out.println("About to collect tool: " + collector_type + " args: " + collector_args);

                String toolArgs = collector_args;
                String toolType = collector_type;

                logDebug("AsrCollector.runCollectionTool(): type: " + toolType + " args:" + toolArgs);

                String toolOutput;
                if ("rda".equals(toolType)) {
                    logDebug("DaCollector.runCollectionTool() - RUN: rda.pl " + toolArgs);
                    RdaApplicationImpl rdaApp = new RdaApplicationImpl();
                    String rdaArgs = "";
                    // With MODULES: OS NET, the length of 15 passes the > 8 test, modules becomes
                    // OS NET, run_module OS NET is run, and the archive checked is
                    // ORACLE_HOME/rda/da/OS_NET, with spaces turned into underscores.
                    if (toolArgs.startsWith("MODULE")) {
                        if (toolArgs.length() > 8) {
                            String modules = toolArgs.replaceAll("MODULES: ", "").trim();
                            System.out.println("Running rda_module(s) with arg: " + modules);
                            String rdaOutput = rdaApp.runApplication("run_module " + modules);
                            String outputArchive = oracleHome + File.separatorChar + "rda" + File.separatorChar
                                + "da" + File.separatorChar + modules.replaceAll(" ", "_");
                            File outputFile = new File(outputArchive);
                            // Success is judged by whether the archive path is readable after the
                            // run, not by the text RDA returned.
                            if (outputFile.canRead()) {
                                System.out.println("Completed default collection with output zip archive: \n\t"
                                    + outputArchive);
                                toolOutput = "OK: completed output: \n" + rdaOutput;
                            } else {
                                System.out.println("ERROR: Can not read rda output zip archive: " + outputArchive);
                                toolOutput = "ERROR: invalid args: " + modules;
                            }
                        } else {
                            toolOutput = "ERROR: invalid args: " + rdaArgs;
                        }
                    } else if (toolArgs.startsWith("PROFILE")) {
                        // A PROFILE: name argument runs as run_profile name, and its archive is
                        // checked the same way as for modules.
                        if (toolArgs.length() > 8) {
                            String profile = toolArgs.replaceAll("PROFILE: ", "").trim();
                            System.out.println("Running rda_profile with arg: " + profile);
                            String rdaOutput = rdaApp.runApplication("run_profile " + profile);
                            String outputArchive = oracleHome + File.separatorChar + "rda" + File.separatorChar
                                + "da" + File.separatorChar + profile.replaceAll(" ", "_");
                            File outputFile = new File(outputArchive);
                            if (outputFile.canRead()) {
                                System.out.println("Completed default collection with output zip archive: \n\t"
                                    + outputArchive);
                                toolOutput = "OK: completed output: \n" + rdaOutput;
                            } else {
                                System.out.println("ERROR: Can not read rda output zip archive: " + outputArchive);
                                toolOutput = "ERROR: invalid args: " + profile;
                            }
                        } else if (toolArgs.startsWith("TOOL")) {
                            if (toolArgs.length() > 4) {
                                String tool = toolArgs.replaceAll("TOOL: ", "").trim();
                                System.out.println("Running rda_profile with arg: " + tool);
                                String rdaOutput = rdaApp.runApplication("custom " + tool);
                                String outputArchive = oracleHome + File.separatorChar + "rda" + File.separatorChar
                                    + "da" + File.separatorChar + tool.replaceAll(" ", "_");
                                File outputFile = new File(outputArchive);
                                if (outputFile.canRead()) {
                                    System.out.println("SUCCESS: Completed default collection with output zip archive: "
                                        + outputArchive);
                                    toolOutput = "OK: completed output: \n" + rdaOutput;
                                } else {
                                    System.out.println("ERROR: Can not read rda output zip archive: " + outputArchive);
                                    toolOutput = "ERROR: invalid args: " + tool;
                                }
                            } else {
                                toolOutput = "xxx";
                            }
                        } else {
                            toolOutput = "ERROR: invalid args: " + rdaArgs;
                        }
                    } else {
                        toolOutput = "ERROR: need proper rda command arguments";
                    }
                } else if ("ocm".equals(toolType)) {
                    System.out.println("Future: ocm collector_type demo");
                    toolOutput = "ERROR: collector_type ocm not part of demo yet!";
                } else if ("os".equals(toolType)) {
                    System.out.println("Future: os collector_type demo");
                    toolOutput = "ERROR: collector_type os not part of demo yet!";
                } else {
                    toolOutput = "ERROR: Invalid collector_type";
                }

                // upload starts as the empty string and becomes true only through -upload, so
                // these messages appear only when that flag was given and the map file was
                // readable.
                if (upload != null) {
                    if (upload.equals("true")) {

                        // Only messages are printed here; the tool output is not sent anywhere.
                        System.out.println("Creating Draft SR for for upload...");
                        System.out.println("... Created 123.");
                        System.out.println("... File upload complete.");
                        System.out
                            .println("... Please login to My Oracle Support to complete the Service Request with more details.");
                    }
                }
            }
            return;
        } else {
            // Reached when no action flag was set, for example when only -v or -target arguments
            // were passed.
            System.out.println("WARNING: Invalid Command Argument: (see help)\n");
            printUsage();
        }
    }

}
