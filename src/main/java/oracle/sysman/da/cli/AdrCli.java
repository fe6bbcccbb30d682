package oracle.sysman.da.cli;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.PropertiesManager;

import unnamed.DaEnvironment;

/**
* AdrCli
* Main class to Run ADR CLI Applications
*/

public class AdrCli extends DaEnvironment
{
  // ------------- Globals ---------------------------------------------------------------
  private static boolean verbose = false;

  // ------------- Constructors --------------------------------------------------------------
  public AdrCli()
  {
    super();
    // The returned logger is not kept; only the lookup for this class is done.
    Logger.getInstance(this.getClass());
  }

  // ------------- Members -------------------------------------------------------------------
  /**
  * Prints the command line usage of the CLI
  */
  static private void printUsage()
  {
    String warn = "ADR Cli Command Line \n\nUsage: java -DORACLE_HOME=path -DORACLE_SID=sid AdrCli [-?|-h|-v] <arg>\n";
    warn = warn + "         -help\n";
    warn = warn + "         -adr_help\n";
    warn = warn + "         -adr_help_topic <topic>\n";
    warn = warn + "         -adr_status\n";
    warn = warn + "         -create_report <hm run name>\n";
    warn = warn + "         -custom <adrci cmd>\n";
    warn = warn + "         -show_report <hm run name>\n";
    warn = warn + "         -show_base <CURRENT|CLIENT|ADRCI>\n";
    warn = warn + "         -show_alert_all <number of lines>\n";
    warn = warn + "         -show_alert_pred <predicate clause>\n";
    warn = warn + "         -show_control\n";
    warn = warn + "         -show_hmrun <\"SHOWALL\"|predicate clause>\n";
    warn = warn + "         -show_home\n";
    warn = warn + "         -show_homes\n";
    warn = warn + "         -show_homepath\n";
    warn = warn + "         -show_incident_all <BASIC|BRIEF|DETAIL> <ALL|number of incidents>\n";
    warn = warn + "         -show_incident_pred <BASIC|BRIEF|DETAIL> <predicate clause>\n";
    warn = warn + "         -show_problem\n";
    warn = warn + "         -show_tracefile_crit <criteria|SHOWALL> [YES]\n";
    warn = warn + "         -show_tracefile_inc <incident ID>\n";
    warn = warn + "         -show_incdir <SHOWALL|first incident ID> [last incident ID]\n";
    warn = warn + "         -ips_create <incident ID>\n";
    warn = warn + "         -ips_gen <package ID>\n";
    warn = warn + "         -ips_add_file < file spec> <package ID>\n";
    warn = warn + "         -ips_add_new_inc <package ID>\n";
    warn = warn + "         -ips_fin_pkg <package ID>\n";
    warn = warn + "         -ips_del_pkg <package ID>\n";
    warn = warn + "         -ips_get_metadata_xml <filepath>\n";

    warn= warn + "         -ips_create_gen_fin <incident ID>\n";
    warn = warn + "         -purge\n";
    warn = warn + "         -purge_inc <incident ID>\n";
    warn = warn + "         -purge_inc_range <starting incident ID> <ending incident ID>\n";
    warn = warn + "         -purge_age <age in minutes>\n";
    warn = warn + "         -purge_type <age in minutes> <type to purge>\n";
    warn = warn + "\nExamples:\n  java AdrCli -adr_status\n  java AdrCli -v -show_base CURRENT\n";
    System.out.println(warn);
  }

 /**
 * main method
 * @param args[] - the adrci action and its arguments; -v anywhere will display debug output
 */
  public static void main(String args[])
  {
    String action = "";
    boolean doHelp = false;
    boolean doStatus   = false;
    boolean doCustom   = false;
    oracle.sysman.da.apps.AdrApplicationImpl adr = new oracle.sysman.da.apps.AdrApplicationImpl();
    PropertiesManager.getInstance();

    if(args.length == 0){
      printUsage();
      // The usage string returned here is discarded; it is printed only on the help path below.
      oracle.sysman.da.apps.AdrApplicationImpl.getUsage();
      System.exit(0);
    }

    for(int i=0; i < args.length; i++){
      if(verbose) System.out.println("Setting args[" + i + "]: " + args[i]);
      // Any token starting with -h matches, including -help; this branch exits, so tokens after it
      // are not processed.
      if(args[i].startsWith("-?") || (args[i].startsWith("-h")))
      {
       i++;
       printUsage();
       System.out.println(oracle.sysman.da.apps.AdrApplicationImpl.getUsage());
       System.exit(0);
      }else if(args[i].startsWith("-adr_help") && !args[i].startsWith("-adr_help_topic")){
        doHelp = true;
      }else if(args[i].startsWith("-adr_status")){
        doStatus = true;       
      }else if(args[i].startsWith("-v")){
        verbose = true;
      }else{
        doCustom = true;
        if(action.equals("")){
          // The first unknown token loses its leading dash, for example "-show_base" becomes
          // "show_base". Later tokens are appended unchanged with a space, so "-show_tracefile_inc
          // 42" gives "show_tracefile_inc 42".
          action = args[i].startsWith("-") ? args[i].substring(1) : args[i];
        }else{
          action = action + " " + args[i];
        }
      }
    }
    
    System.out.println("SETUP Custom in AdrCli: action: " + action);
    // Handle the text based commands for adrci
    if(doHelp) {
        if(verbose) System.out.println("AdrCli main() calling adr.getHelp()");
        System.out.println(adr.getHelp());
        return;
    } else if(doStatus) {
        if(verbose) System.out.println("AdrCli main() calling adr.getAdrStatus()");
        System.out.println(adr.getStatus());
        return;
    } else if(doCustom) {
        if(verbose) System.out.println("AdrCli main() calling adr.runApplication(action)");
        System.out.println(adr.runApplication(action));
        return;
    } 

  }
}
