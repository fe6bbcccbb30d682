/*
 * Turns command-line tokens into one adrci request, runs it through AdrApplicationImpl and prints
 * the result. main scans all arguments first: a help token prints usage and exits at once,
 * -adr_help and -adr_status set flags, -v turns on tracing, and any other token is joined into an
 * action string. Only after the scan does it choose a single call, with help ranked above status
 * and status above the custom action. With no arguments it prints usage and exits.
 */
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
    Logger.getInstance(this.getClass());
  }

  // ------------- Members -------------------------------------------------------------------
  /**
  * Prints the command line usage of the CLI
  */
  static private void printUsage()
  {
    // Of these options, main itself handles only the help, -adr_help, -adr_status and -v tokens;
    // every other option reaches adrci as text in the custom action.
    String usage = "ADR Cli Command Line \n\nUsage: java -DORACLE_HOME=path -DORACLE_SID=sid AdrCli [-?|-h|-v] <arg>\n";
    usage = usage + "         -help\n";
    usage = usage + "         -adr_help\n";
    usage = usage + "         -adr_help_topic <topic>\n";
    usage = usage + "         -adr_status\n";
    usage = usage + "         -create_report <hm run name>\n";
    usage = usage + "         -custom <adrci cmd>\n";
    usage = usage + "         -show_report <hm run name>\n";
    usage = usage + "         -show_base <CURRENT|CLIENT|ADRCI>\n";
    usage = usage + "         -show_alert_all <number of lines>\n";
    usage = usage + "         -show_alert_pred <predicate clause>\n";
    usage = usage + "         -show_control\n";
    usage = usage + "         -show_hmrun <\"SHOWALL\"|predicate clause>\n";
    usage = usage + "         -show_home\n";
    usage = usage + "         -show_homes\n";
    usage = usage + "         -show_homepath\n";
    usage = usage + "         -show_incident_all <BASIC|BRIEF|DETAIL> <ALL|number of incidents>\n";
    usage = usage + "         -show_incident_pred <BASIC|BRIEF|DETAIL> <predicate clause>\n";
    usage = usage + "         -show_problem\n";
    usage = usage + "         -show_tracefile_crit <criteria|SHOWALL> [YES]\n";
    usage = usage + "         -show_tracefile_inc <incident ID>\n";
    usage = usage + "         -show_incdir <SHOWALL|first incident ID> [last incident ID]\n";
    usage = usage + "         -ips_create <incident ID>\n";
    usage = usage + "         -ips_gen <package ID>\n";
    usage = usage + "         -ips_add_file < file spec> <package ID>\n";
    usage = usage + "         -ips_add_new_inc <package ID>\n";
    usage = usage + "         -ips_fin_pkg <package ID>\n";
    usage = usage + "         -ips_del_pkg <package ID>\n";
    usage = usage + "         -ips_get_metadata_xml <filepath>\n";

    usage= usage + "         -ips_create_gen_fin <incident ID>\n";
    usage = usage + "         -purge\n";
    usage = usage + "         -purge_inc <incident ID>\n";
    usage = usage + "         -purge_inc_range <starting incident ID> <ending incident ID>\n";
    usage = usage + "         -purge_age <age in minutes>\n";
    usage = usage + "         -purge_type <age in minutes> <type to purge>\n";
    usage = usage + "\nExamples:\n  java AdrCli -adr_status\n  java AdrCli -v -show_base CURRENT\n";
    System.out.println(usage);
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

    // This branch discards the value returned by getUsage, so only this class's usage is printed,
    // unlike the -h branch.
    if(args.length == 0){
      printUsage();
      oracle.sysman.da.apps.AdrApplicationImpl.getUsage();
      System.exit(0);
    }

    for(int i=0; i < args.length; i++){
      // verbose is set only when a -v token is reached, so earlier tokens are not echoed; with
      // "-show_base -v" nothing is echoed.
      if(verbose) System.out.println("Setting args[" + i + "]: " + args[i]);
      // This is a prefix test, so -help and any other token beginning with -h match too, and the
      // run exits here even if other tokens came before it.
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
    
    // This prints even when no custom token was given, with an empty action, for example for
    // "-adr_status" alone.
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
