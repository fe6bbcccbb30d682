/*
 * Command-line front end for OCM operations: main parses flags, then asks an OcmApplicationImpl
 * for help text, setup status or the result of one command, and prints whatever it returns.
 * Command flags write a shared description string that becomes the command text, so the last
 * command flag wins, and -custom turns every remaining argument into that command's arguments.
 * With no arguments both usage texts are printed, and a help flag prints the OCM usage; in either
 * case the process exits with status 0 before any OCM call.
 */
package oracle.sysman.da.cli;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.OcmApplicationImpl;

import unnamed.DaEnvironment;
import unnamed.LogMessages;

public class OcmCli extends DaEnvironment {
    /**
     * Per-instance logger; main reaches it through the instance da to write the closing debug
     * message.
     */
    private Logger logger =  Logger.getInstance(this.getClass());
    /**
     * Static so main can switch it on while parsing; only arguments that come after -v are echoed.
     */
    private static boolean verbose = false;

    /**
     * Configures logging before the first info message is written.
     */
    public OcmCli() {
        configureLogging ( logger );
        logger.info ( LogMessages.GENERIC_INFO, new Object[] { "\"Top of OcmCli\"" });
    }

    private static void printUsage() {
        System.out.println("OCM Cli Command Line \n\nUsage: java -DORACLE_HOME=path OcmCli [-?|-h|-v] \n"
            + "         -ocm_help\n" + "         -ocm_status\n" + "         -collect\n"
            + "         -start | -stop\n" + "         -hold  | -resume\n"
            + "         -automatic_updates_on | -automatic_updates_off\n"
            + "         -enable_target        | -disable_target\n" + "         -upload\n"
            + "         -getupdates\n"
            + "         -custom args - runs emCCR directory with args. \n"
            + " Other Non-required Options: \n" + "         -?|-help - this programs help\n"
            + "         -v - verbose mode shows more details\n" + "\nExamples:\n"
            + "  java OcmCli -ocm_status\n" + "  java OcmCli -help");
    }

    public static void main(String[] args) {

        // Both objects are created before the argument check, so the constructor's info message is
        // logged even when only the usage is printed.
        OcmCli da = new OcmCli();
        OcmApplicationImpl ocm = new OcmApplicationImpl();

        int ocmHelp = 0;
        int ocmStatus = 0;
        int setupOcm = 0;
        String description = "";

        if (args.length == 0) {
            printUsage();
            System.out.println(OcmApplicationImpl.getUsage());
            System.exit(0);
        }
        for (int a = 0; a < args.length; a++) {
            if (verbose)
                System.out.println("Setting args[" + a + "]: " + args[a]);

            // -h must match exactly here, so -hold reaches the command branch instead of
            // triggering help.
            if (args[a].startsWith("-?") || args[a].equals("-h") || args[a].startsWith("-help")) {
                a++;
                System.out.println(OcmApplicationImpl.getUsage());
                System.exit(0);
            } else if (args[a].startsWith("-ocm_help")) {
                ocmHelp = 1;
            } else if (args[a].startsWith("-ocm_status")) {
                ocmStatus = 1;
            } else if (args[a].startsWith("-collect")  
                    || args[a].startsWith("-start")      || args[a].startsWith("-stop") 
                    || args[a].startsWith("-hold")       || args[a].startsWith("-resume") 
                    || args[a].startsWith("-automatic_updates_on") || args[a].startsWith("-automatic_updates_off") 
                    || args[a].startsWith("-enable_target")        || args[a].startsWith("-disable_target") 
                    || args[a].startsWith("-upload")     || args[a].startsWith("-getupdates")  
               ) {
                setupOcm = 1;
                // e.g. -Start becomes start; a later command flag overwrites it, so only the last
                // one runs.
                description = args[a].toLowerCase();
                description = description.substring(1);
            } else if (args[a].startsWith("-metalink_id")) {
                // Skips the id value that follows; the id itself is not kept.
                a++;
            } else if (args[a].startsWith("-custom")) {
                setupOcm = 1;
                description = "custom";
                a++;
                // Everything after -custom is appended, e.g. -custom -status -v gives custom
                // -status -v; those arguments are not parsed as flags, so -v there does not enable
                // verbose, and the outer loop ends because a already equals args.length.
                while (a < args.length) {
                    description += " " + args[a];
                    a++;
                }
            } else if (args[a].startsWith("-v")) {
                verbose = true;
            }
        }
        // -ocm_help wins over -ocm_status, which wins over a command; only one of them runs.
        if (ocmHelp != 0) {
            if (verbose)
                System.out.println("main() ... ocm.getHelp()");

            String toolOutput = ocm.getHelp();
            System.out.println("" + toolOutput + "");
        } else if (ocmStatus != 0) {
            if (verbose)
                System.out.println("main() ... ocm.getSetupStatus ()");

            String toolOutput = ocm.getSetupStatus();

            System.out.println("" + toolOutput + "");
        } else if (setupOcm != 0) {
            if (verbose)
                System.out.println("main() ... ocm.runApplication( " + description + " )");

            String toolOutput = ocm.runOcmCommand(description);

            System.out.println("" + toolOutput + "");
        } else {
            System.out.println("WARNING: Invalid Command Argument: (see help)\n");
            System.out.println(OcmApplicationImpl.getUsage());
            printUsage();
        }
        // Runs after every branch except the System.exit paths, which end the process before
        // reaching this line.
        da.logger.debug( "End OcmCli" );
    }

}
