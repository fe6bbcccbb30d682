/*
 * Parses command-line flags into one pending request, hands it to RdaApplicationImpl and prints
 * the string that comes back. main first builds an RdaCli so logging is configured. It then makes
 * one pass over args that only records which flags were seen, plus an action string for run and
 * custom requests. A second stage runs a single request chosen by a fixed priority, so extra flags
 * never cause a second run. With no arguments, or with a help flag, it prints usage and exits
 * before any request is made.
 */
package oracle.sysman.da.cli;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.RdaApplicationImpl;

import unnamed.DaEnvironment;
import unnamed.LogMessages;

public class RdaCli extends DaEnvironment{
	private Logger logger = null;
	/**
	 * Set while parsing, when an argument starting with -v is reached, so only the arguments after
	 * it are echoed.
	 */
	private static boolean verbose = false;

	public RdaCli(){
		// The logger is taken for the runtime class and handed to the inherited configureLogging
		// before anything is logged through it.
		logger = Logger.getInstance(this.getClass());
		this.configureLogging(logger);
		logger.info(LogMessages.GENERIC_INFO, new Object[]{"\"Top of RdaCli\""});
	}

	public static void main(String[]args){
		RdaCli rdacli = new RdaCli();
		RdaApplicationImpl rda = new RdaApplicationImpl();
		// Each marker stays 0 until its option is seen and is then set to 1; after parsing they
		// are only compared against 0.
		int help = 0, status = 0, run_module = 0, custom = 0, profile_list = 0, module_list = 0,
			tool_list = 0, extended_help = 0, run_profile = 0;
		String action = " ";

		if(args.length == 0){
	        System.out.println(RdaCli.USAGE_MESSAGE);
	        System.out.println(RdaApplicationImpl.getUsage());
	        System.exit(0);
		}

		int arg_count = args.length;
		for(int i=0;i<args.length;i++){
			if(verbose) System.out.println("Setting args["+i+"]: "+args[i]);
			// Prefix tests are used throughout, so "-help" and "-hx" both land here, and the
			// program exits even if other flags came before.
			if(args[i].startsWith("-?") || args[i].startsWith("-h") || args[i].startsWith("-help")){
				i++;
				System.out.println(RdaCli.USAGE_MESSAGE + RdaApplicationImpl.getUsage());
				System.exit(0);
			}
			else if(args[i].startsWith("-rda_help")){
				help = 1;
			}
			else if(args[i].startsWith("-rda_status")){
				status = 1;
			}
			else if(args[i].startsWith("-collect_ocm")){
				// Unlike the other flags, this one calls RdaApplicationImpl at once instead of
				// setting a marker, so its position relative to the run flags does not matter.
				RdaApplicationImpl.clearOcmFlag(true);
			}
			else if(args[i].startsWith("-rda_extended_help")){
				extended_help = 1;
			}
			else if(args[i].startsWith("-rda_profile_list")){
				profile_list = 1;
			}
			else if(args[i].startsWith("-rda_module_list")){
				module_list = 1;
			}
			else if(args[i].startsWith("-rda_tool_list")){
				tool_list = 1;
			}
			else if(args[i].startsWith("-rda_run_modules")){
				run_module = 1;
				// arg_count counts all arguments except -v, so "-rda_run_modules m1 m2" takes the
				// multi-module branch and joins the arguments after the flag up to the next flag.
				if(arg_count > 2){
					String mods = new String();
					// Example: with "-rda_run_modules A B -v", mods becomes "A B" and then "A,B",
					// so action is "run_module=A,B". The outer loop then resumes at B, which
					// matches no flag because it has no leading dash.
					for(int n = ++i; n < args.length && !args[n].startsWith("-"); n++ ){
						mods = mods.concat(args[n] + " ");
					}
					mods = mods.trim();
					mods = mods.replaceAll(" ", ","); //replace whitespaces with comma
					action = "run_module=" + mods;
					System.out.println("action is : " + action);
				}else if(arg_count == 2){    // one module
					// With only the flag and one name, the name is taken as is, and i moves past
					// it so it is not parsed as a flag.
					action = "run_module="+ args[++i];
				}else{
					System.out.println("WARNING: Need argument(s) for -run_module.");
					System.out.println(RdaApplicationImpl.getUsage());
					System.exit(0);
				}
			}
			else if(args[i].startsWith("-rda_run_profile")){
				run_profile = 1;
				// The next argument is taken as the profile name whether or not it starts with a
				// dash.
				action = "run_profile="+ args[++i];
			}
			else if(args[i].startsWith("-custom")){
				custom = 1;
				// Example: "-custom a b" yields the action "custom a b".
				action = "custom "+args[++i];
				// all remaining arguments belong to the custom command
				for(++i; i<args.length; i++){
					action = action + " " + args[i];
				}
			}
			else if(args[i].startsWith("-v")){
				verbose = true;
				arg_count--;
			}
		}

		// Only the first set marker in this order is acted on; for "-rda_status -rda_help" only
		// the help text is printed.
		if(help != 0){
			if(verbose) System.out.println("main() ... rda.getHelp()");
			System.out.println(""+rda.getHelp());
		}
		else if(status != 0){
			if(verbose) System.out.println("main() ... rda.getSetupStatus ()");
			System.out.println(""+rda.getSetupStatus ());
		}
		else if(profile_list != 0){
			// The list requests pass fixed command names rather than the parsed action string.
			System.out.println(""+rda.runApplication("get_profile_list"));
		}
		else if(module_list != 0){
			System.out.println(""+rda.runApplication("get_module_list"));
		}
		else if(tool_list != 0){
			System.out.println(""+rda.runApplication("get_tool_list"));
		}
		else if(run_module != 0){
			if(verbose) System.out.println("main() ... rda.runApplication( "+action+" )");
			System.out.println(""+rda.runApplication(action));
		}
		else if(run_profile != 0){
			if(verbose) System.out.println("main() ... rda.runApplication( "+action+" )");
			System.out.println(""+rda.runApplication(""+action));
		}
		else if(extended_help != 0){
			if(verbose) System.out.println("main() ... rda.getExtendedHelp()");
			System.out.println(""+rda.getExtendedHelp());
		}
		else if(custom != 0){
			if(verbose) System.out.println("main() ... rda.runCustom( "+action+" )");
			System.out.println(""+rda.runRdaCommand(""+action));
		}
		else{
			// Reached when arguments were given but none set a marker, for example only "-v", only
			// "-collect_ocm", or unknown words.
			System.out.println("WARNING: Invalid Command Argument: (see help)\n");
			System.out.println(RdaApplicationImpl.getUsage());
		}
	}
	/**
	 * Printed ahead of RdaApplicationImpl.getUsage() when help is requested or no arguments are
	 * given.
	 */
	private static final String USAGE_MESSAGE = "RDA Command Line Interface \n\n" +
			"Usage: java -DORACLE_HOME=path RdaCli [-?|-h|-v] \n"	+
			"         -rda_help\n" +
			"         -rda_status\n" +
			"         -rda_run_profile <profile> [-collect_ocm]\n" +
			"         -rda_run_modules <module> [module] [module] [-collect_ocm]\n" +
			"         -rda_profile_list\n" +
			"         -rda_module_list\n" +
			"         -rda_tool_list\n" +
			"         -custom <args> - calls rda command with args.\n" +
			" Other Non-required Options: \n" +
			"         -?|-help - this programs help\n"+
			"         -v - verbose mode shows more details\n\n"+
			"Examples:\n" +
			"  java RdaCli -rda_status\n" +
			"  java RdaCli -help\n\n";

}
