/*
 * Runs one diagnostic collection from the command line and reports it as a string that starts with
 * "OK:" or "ERROR:"; that prefix decides every later step. main parses the flags into instance
 * fields. For -collect, runCollection reads ./menus/asr_error_collection_map.xml, finds the entry
 * for the target type, error code and message, and picks platform-specific arguments.
 * runCollectionTool then runs an rda, adr, ocm or os tool, records the produced file in
 * collectorArchivePath and, when an output path is given, zips that file into it. main then
 * uploads outputPath against the SR number unless -skip_upload was given or the result was not
 * "OK:".
 */
package oracle.sysman.da.asr;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.utils.DiagPkgUpload;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.ZipUtils;

import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.ExecResult;

/**
 * Stand alone Collector for ASR - calls OS, RDA, ADR or OCM commands and
 * puts output files into zip archive.
 */
public class AsrCollector extends DaEnvironment {

  /**
   * Shared by the static helpers and the instance. logDebug writes only once the constructor has
   * called configureLogging on it.
   */
  private final static Logger logger = Logger.getInstance (AsrCollector.class);

  /**
   * Copied from DaEnvironment when the class loads. It is put into the child environment as
   * ORACLE_HOME for OS commands and is the base of the rda TOOL output directory and the os-branch
   * ASR directory.
   */
  private static String oracleHome = DaEnvironment.oracleHome;

  /**
   * Set by any argument that starts with "-v". It turns on the console echo in logVerbose,
   * runOsCommand and main.
   */
  private boolean verbose = false;

  /**
   * Filled in the constructor. It supplies the output directory used for rda, ocm and os results,
   * and the upload user id and password read in main.
   */
  private PropertiesManager propertiesManager = null;

  /**
   * Together with errorCode and errorMessage, this forms the key passed to
   * AsrCollectionMap.findMatchingEntry.
   */
  private String targetType = ""; /* e.g. j2ee_application */
  /**
   * An empty value is still passed on to the map lookup, because main only checks targetType
   * before collecting.
   */
  private String errorCode = ""; /* e.g. BEA-000383 */
  private String errorMessage =""; /* possible error message - rare */
  /**
   * Appended to rda TOOL, os and generic adr commands. For the adr ips_gen path it is used as the
   * incident id.
   */
  private String extraArgs = "";

  // opts for upload:
  private String srNumber = "";

  /**
   * When non-empty, the collected file is zipped into this path, and it is also the file main
   * uploads. It is not collectorArchivePath.
   */
  private String outputPath = "";



  //path of the zip archive created by ips_gen
  private String collectorArchivePath = "";
  private boolean logEnabled = false;

  /**
   * Constructor for AsrCollector
   */
  public AsrCollector() {
    super();
    // Obtained before logging is configured, so it is already available for the property and
    // output-directory lookups made during a collection.
    this.propertiesManager = PropertiesManager.getInstance();
    configureLogging(logger);
  }


  /**
   * Both checks must pass. A debug level alone writes nothing until logging has been configured.
   */
  private static void logDebug(String text)
  {
    if( logger.isDebugEnabled() && logger.isLoggingConfigured() )
    {
      logger.debug( text );
    }

  }

 
  /**
   * log the text ONLY if verbose flag is true
   * @param text
   */
  private void logVerbose(String text){
    // Goes to standard output, not the logger, so verbose text appears even when logging is off.
    if(this.verbose){
      System.out.println(text);
    }
  }


  /**
   * get the RDA zip archive from the specified parameter [directory]
   * @param output_dir
   * @return fileName or empty string
   */
  private static String findRdaZip(File  output_dir){
    //find the generated RDA zip file in the output
    String rda_zip = "";
    // File.list returns null when the path is not a readable directory. Both callers call this
    // only after output_dir.canRead() succeeded.
    String[] list = output_dir.list();
    //we have list of files, look for a zip file named RDA*.zip
    for (int i = 0; i < list.length; i++) {
      String fileName = list[i];
      // The match is case-sensitive: "RDA.x.zip" matches but "rda.x.zip" does not. The first match
      // in list order is taken, and File.list guarantees no sort order. If nothing matches, "" is
      // returned and the caller's archive path ends in a separator.
      if (fileName.endsWith(".zip") && fileName.startsWith("RDA")) {
        rda_zip = fileName;
        //break from loop as soon as we have one zip file!
        break;
      }
    }
    return rda_zip;
  }



  /* run the OS command with ORACLE_HOME set in its environment */
  private String runOsCommand( String []args){
    //always need oraclehome defined when we call DA methods!
    String []env = {"ORACLE_HOME=" + oracleHome, "LD_LIBRARY_PATH=xxx" };
    // Stays null only when an IOException is thrown, and that path returns before rc is
    // dereferenced.
    ExecResult rc = null;

    OsUtils osUtils = new OsUtils();
    try {
          osUtils = new OsUtils();
          osUtils.setTimeoutSeconds(6000); // 100 minutes timeout!
        
          osUtils.setUseShell(true);
          rc=OsUtils.runCommandWithEnv(args,env,oracleHome);
          if(this.verbose){
             System.out.println("## Verbose=" + this.verbose);
             System.out.println("\nExecution output: " + args[0] + "\n" + rc.getOutput());
          }
          // Only positive exit codes count as failure; zero or negative codes reach the "OK:"
          // return. The error text begins with a newline, so it can never start with "OK:" and the
          // os branch treats it as failed.
          if(rc.getExitCode() > 0){

            return("\nERROR: Std.Error: " + rc.getStdErr() + "\n Output:\n" + rc.getOutput());
          }
    }
    catch(IOException e) {
          logger.error(LogMessages.GENERAL_ERROR, new Object[]{"IOException running OS command: "+ e});
          return("ERROR: IOException running OS command: " + e);
    }
    // The "OK:" prefix is what the os branch in runCollectionTool checks to report success.
    return( "OK: " + rc.getOutput());
  }



  /* check command output for errors */
  private static String checkForErrors( String rc ) {
    // The checks run in order and a later match overwrites an earlier one. For example, "ERROR:
    // DIA-49431 ..." first becomes DA_SYNTAX, then EXECUTION, and ends as the DIA-49431 text.
    // Callers treat any value other than "NONE" as failure.
    String err = "NONE";
    // A null output or one of length 0 or 1 gives NO_OUTPUT, so an empty ADR reply counts as
    // failure rather than success.
    if( rc != null && rc.length() > 1 ) {
      if( rc.indexOf("ERROR:") >= 0)
        err = "DA_SYNTAX";

      if( rc.indexOf("DIA-") >= 0)
        err = "EXECUTION";


      if( rc.indexOf("DIA-49431") >= 0)
        err = "DIA-49431: No such incident: ";
    }else{
      err = "NO_OUTPUT";
    }

    return(err);
  }



  //print the help/usage of this tool
  private static void printUsage(){
    // Lists the options main recognises. The parser matches some of them by prefix and others
    // exactly, as noted in the loop.
    System.out.println( "ASR Collector \n\n" +
    "Usage: java -DORACLE_HOME=path AsrCollector [-?|-h|-v] \n" +
    "      -help\n" +
    "      -asr_status\n" +
    "      -collect -sr_number Sr_number_string -output_path {full_path_of_zip} \\"
    + "         -target em_target_type -error registered_error_code [-skip_upload]  \n" +
    "            [-error_msg extr_err_Msg] [-extra_args args] \n" +
    "          (registered_error_codes found in: asr_error_collection_map.xml) \n" +
    "         -upload collection_file\n" +
    "         -getupdates\n" +
    " Other Non-required Options: \n" +
    "         -?|-help - this programs help\n" +
    "         -v - verbose mode shows more details\n" +
    "\n" +
    "Examples:\n"
    + "  java AsrCollector -collect -target j2ee_application -error BEA-000383 \n"
    + "  java AsrCollector -collect -target oracle_database -error ORA-600 -extra_args \n"
    + "  java AsrCollector -collect -target oracle_database -error ORA-700 -error_msg kskthewt:badstate2\n"
    + "  java AsrCollector -help");
  }//end printUsage



  // command line options
  private boolean asrStatusRequested = false;
  /**
   * Set by "-collect". It is checked only when -asr_status was not given, because status takes
   * precedence.
   */
  private boolean collectRequested = false;
  /**
   * Holds "collect" (the flag lowercased without its dash). It only appears in the verbose
   * message.
   */
  private String collectCommand = "";
  /**
   * Set by any argument starting with "-skip_upload". It suppresses the upload even when
   * collection succeeded.
   */
  private boolean skipUpload = false;
  /**
   * main
   * @param args
   */
  public static void main(String[] args) {
    // Built before the arguments are read, so logging and properties are set up even when only
    // help is printed.
    AsrCollector asrCollector = new AsrCollector();


    // With no arguments no flag gets set, so control also reaches the final else and the usage is
    // printed a second time after the warning.
    if( args.length == 0) {
       printUsage();
    }

    //check args:
    for( int j = 0; j<args.length;j++ ) {
      // -target, -v and -skip_upload match by prefix, while -error, -error_msg, -extra_args,
      // -sr_number and -output_path must match exactly. A value option given as the last argument
      // gets "". Unknown arguments are silently ignored.
      if( args[j].startsWith("-?")
       || args[j].startsWith("-h")
       || args[j].startsWith("-help") ){
        // Skips the argument that follows a help flag, so it is never parsed as an option.
        j++;
        printUsage();
      }else if (args[j].startsWith("-asr_status")){
        asrCollector.asrStatusRequested = true;
      }
      else if (args[j].startsWith("-collect")){
        asrCollector.collectRequested = true;
        // For example, "-COLLECT" gives "collect".
        asrCollector.collectCommand = args[j].toLowerCase().substring(1);
      }
      else if (args[j].startsWith("-target"))
        asrCollector.targetType = j + 1 < args.length ? args[++j] : "";
      else if (args[j].equals("-error"))
        asrCollector.errorCode = j + 1 < args.length ? args[++j] : "";
      else if (args[j].equals("-error_msg"))
        asrCollector.errorMessage = j + 1 < args.length ? args[++j] : "";
      else if (args[j].equals("-extra_args"))
        asrCollector.extraArgs = j + 1 < args.length ? args[++j] : "";
      else if (args[j].startsWith("-v"))
        asrCollector.verbose=true;
      else if (args[j].equals("-sr_number"))
        asrCollector.srNumber = j + 1 < args.length ? args[++j] : "";
      else if (args[j].equals("-output_path"))
        asrCollector.outputPath = j + 1 < args.length ? args[++j] : "";
      else if (args[j].startsWith("-skip_upload"))
        asrCollector.skipUpload = true;
    }


    // Status mode only prints a verbose trace and returns, ignoring any -collect given with it.
    if (asrCollector.asrStatusRequested ){
      if(asrCollector.verbose){
        System.out.println("main() ... asrCollector.getSetupStatus ()");
      }
      return;
    }else{
      if(asrCollector.collectRequested ){
        if(asrCollector.verbose)
          System.out.println("main() asrCollector.runApplication(" + asrCollector.collectCommand + ")");

          // Only a missing -target stops the run here. An empty -error still goes on to the map
          // lookup.
          if( "".equals(asrCollector.targetType) || "".equals(asrCollector.targetType)) {
            System.out.println("ERROR: Invalid options for collect. ");
            System.out.println("Example Usage:\n  java oracle.sysman.da.asr.AsrCollector -collect -target j2ee_application -error BEA-000383");

          }else{
            /* start collection */
            asrCollector.logVerbose("RUNNING: target_type=" + asrCollector.targetType + ","
              + "error_code=" + asrCollector.errorCode + ","
              + "error_message=" + asrCollector.errorMessage + ", "
              + "extra_args=" + asrCollector.extraArgs
              + ", sr_number=" + asrCollector.srNumber
              + ", output_path=" + asrCollector.outputPath
              );

            // The result string's "OK:" prefix is the sole signal that a collection file exists
            // for upload.
            String rc = asrCollector.runCollection( asrCollector.targetType, asrCollector.errorCode,asrCollector.errorMessage, asrCollector.extraArgs);

            // On failure or with -skip_upload, the collection result is printed as-is and nothing
            // is sent.
            if( asrCollector.skipUpload || ! rc.startsWith("OK:")) {
              //no upload
              System.out.println(""+rc);
            }else{
              //attempt upload of the file in the output path
              String uploadFile = asrCollector.outputPath;
              
              //MOS credentials for the upload
          	  String MOSACCOUNTNAME = asrCollector.propertiesManager.getDaProperty("DA.asr_mos_userid");
          	  // The user id comes through getDaProperty and the password through lookupProperty.
          	  // Both are passed straight to DiagPkgUpload with the SR number.
          	  String MOSPASSWORD = asrCollector.propertiesManager.lookupProperty("DA.asr_mos_password");

                String uploadStatus = "";
                File uf = new File(uploadFile);
                // The file at outputPath must be readable. Otherwise an ERROR naming the SR and
                // path is printed and no upload is tried.
                if( uf.canRead() ) {
                  DiagPkgUpload zu = new DiagPkgUpload(MOSACCOUNTNAME,MOSPASSWORD,asrCollector.srNumber,uf);
                  // Only a reply starting with "OK:" counts as success. Any other reply is wrapped
                  // in a new "ERROR: " prefix.
                  String loadRC = zu.uploadPackage();  /* returns OK or: Error */
                  if( loadRC.startsWith("OK:")){
                    uploadStatus = "OK: File " + uploadFile + " uploaded for SR: " + asrCollector.srNumber;
                  }else{
                    uploadStatus = "ERROR: " + loadRC;
                  }
                }else{
                   uploadStatus = "ERROR: Using SR: " + asrCollector.srNumber + ", Could not read upload file: " + uploadFile;
                }
                System.out.println(""+uploadStatus);
              }
            }

      }else{
        // Reached when neither -asr_status nor -collect was given.
        System.out.println("WARNING: Invalid Command Argument: (see help)\n");
        printUsage();
      }
    }

  }//end main


  // run the actual collection!
  private String runCollection( String target_type, String error_code, String error_msg, String extra_args ) {
    String rc = "";
    logDebug("AsrCollector.runCollection(): Target_Type: " + target_type + " Matching_Error=" + error_code);
    // The path is relative to the current working directory, so the tool must be started from the
    // directory that holds menus.
    String xmlFile = "." + File.separatorChar+"menus"+File.separatorChar+"asr_error_collection_map.xml";
    File file = new File( xmlFile );
    if( file.canRead() ){


        //get a collection instance (object) now
        AsrCollectionMap collectionMap = new AsrCollectionMap(xmlFile);


        //prepare some local variables
        String diagCollectorType,diagCollectorArgs,diagCollectorErrorMessage;
        String eventText = "";

        //log event
        Date d = new Date();
        // The event line is written before matching, so every attempt with a readable map is
        // logged to asrLogPath even if no entry matches.
        eventText += "\n" + d.toString() + ", event{ target: " + target_type + ", error: " + error_code + " error_txt: " + error_msg + " },"
         + " oracle_home:" + oracleHome;
        // Creates the log's parent directory so the append that follows has a place to write.
        new File(this.asrLogPath).getParentFile().mkdirs();
        OsUtils.appendToFile(this.asrLogPath, eventText);

        Hashtable collector = AsrCollectionMap.findMatchingEntry(target_type, error_code, error_msg) ;
        // An entry counts as a match only if it has more than three keys. A table of three or
        // fewer, such as an empty one when nothing matched, takes the else branch.
        if (  collector.size() > 3  ) {
          //found match from XML
          diagCollectorType = (String)collector.get("diagCollectorType");
          diagCollectorArgs = (String)collector.get("diagCollectorArgs");
          // The first platform flag that is true and whose key exists replaces the generic
          // arguments. For example, on Linux a "diagCollectorArgs_linux" value wins; without it
          // the generic value stays. Mac is tested before MacOsX, and Solaris before SunOs.
          if( OsUtils.isWindows7 && collector.get("diagCollectorArgs_windows") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_windows");
          else if( OsUtils.isAix && collector.get("diagCollectorArgs_aix") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_aix");
          else if( OsUtils.isHpUx && collector.get("diagCollectorArgs_hpux") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_hpux");
          else if( OsUtils.isIrix && collector.get("diagCollectorArgs_irix") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_irix");
          else if( OsUtils.isLinux && collector.get("diagCollectorArgs_linux") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_linux");
          else if( OsUtils.isMac && collector.get("diagCollectorArgs_mac") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_mac");
          else if( OsUtils.isMacOsX && collector.get("diagCollectorArgs_macx") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_macx");
          else if( OsUtils.isSolaris && collector.get("diagCollectorArgs_solaris") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_solaris");
          else if( OsUtils.isSunOs && collector.get("diagCollectorArgs_sunos") != null)
            diagCollectorArgs = (String)collector.get("diagCollectorArgs_sunos");

          diagCollectorErrorMessage = (String)collector.get("diagCollectorErrorMessage");


          // Prints the generic diagCollectorArgs value from the map, not any platform override
          // chosen above.
          logVerbose("About to collect tool: " + collector.get("diagCollectorType") + " args: " + collector.get("diagCollectorArgs"));
          // The tool's OK/ERROR string becomes the collection result returned to main.
          rc = runCollectionTool( target_type, extra_args, diagCollectorArgs, diagCollectorType);
        }
        else {
          System.out.println("ERROR: Not a valid target|error code combination to build a collection for...");
          System.out.println(" ...  trying to create our best collection possible based on the target only!");
        }

    }else{
      // An unreadable map returns ERROR, so main neither collects nor uploads.
      System.out.println( "ERROR: Cant read ASR Error Collection Map file: "+ xmlFile);
      rc = "ERROR: Cant read ASR Error Collection Map file.";
    } //end if xml file available

    return(rc);

  }//end collection


  /**
   * Runs the collector tool (rda, adr, ocm or os) with the given arguments.
   * @param target_type
   * @param extra_args
   * @param diagCollectorArgs
   * @param diagCollectorType
   * @return result message starting with OK: or ERROR:
   */
  private String runCollectionTool(String target_type, String extra_args,String diagCollectorArgs,String diagCollectorType) {
    // Each branch below sets rc to an "OK:" or "ERROR:" string. The step after the branches
    // depends on that prefix and on collectorArchivePath.
    String rc = "";
        logDebug("AsrCollector.runCollectionTool(): type: " + diagCollectorType + " args:" + diagCollectorArgs + " extra_args:" + extra_args );


        // The rda branch accepts three argument forms: run_module=, run_profile and a "TOOL:"
        // marker. Anything else is rejected.
        if( "rda".equals(diagCollectorType) ) {

          System.out.println("RUN: rda.pl " + diagCollectorArgs );
          RdaApplicationImpl rdaApplicationImpl = new RdaApplicationImpl();



          // Turned on before any rda command runs, so the runs below leave files in their output
          // directories.
          RdaApplicationImpl.enableFileOutput(true);
          String output = "";

          String rda_output_dir = "";


          // The prefix test ignores case, but the later replaceAll of "run_module=" does not, so
          // only a lowercase prefix is stripped from the directory name.
          if(diagCollectorArgs.toLowerCase().startsWith("run_module=")){
            String rda_module_arg = diagCollectorArgs.trim();

            logVerbose("Running rda_module(s) with arg: " + rda_module_arg);
            output = rdaApplicationImpl.runApplication(rda_module_arg);


             // For example, "run_module=A,B" gives <outputDirectory>/rda/A_B/output.
             rda_output_dir = this.propertiesManager.getOutputDirectory() + File.separatorChar + "rda" +
              File.separatorChar+ rda_module_arg.replaceAll(",","_").replaceAll("run_module=","") +
              File.separatorChar+"output";

            // The event is logged after the run whether or not output was produced.
            Date d = new Date();
            String eventText = "";
            eventText += "\n" + d.toString() + ", da_collection {  collector_type: " + diagCollectorType + " params: " + diagCollectorArgs + "  target: " + target_type + " }";
            OsUtils.appendToFile(this.asrLogPath, eventText);

            File output_dir = new File(rda_output_dir);
            if (output_dir.canRead()) {
              String rda_zip = findRdaZip(output_dir);
              System.out.println("OK: rda package created for upload in: " + rda_output_dir+ File.separatorChar + rda_zip);
              // When findRdaZip finds no zip, this is just the directory path plus a separator.
              this.collectorArchivePath = rda_output_dir + File.separatorChar + rda_zip;

               //now print the RDA__index.txt to show what was collected:
              String summary = OsUtils.readBracketedLines(rda_output_dir+File.separatorChar+"RDA__index.txt");
              System.out.println("COLLECTION SUMMARY: \n" + summary);

              // The "OK:" prefix lets main upload and lets the final step copy the zip into
              // outputPath.
              output = "OK: OUTPUT_INFO: completed output: \n" + output;
            }else{
              logger.debug("ERROR: Can not read rda output zip archive: " + rda_output_dir);
              output = "ERROR: invalid args: " + rda_module_arg;
            }

          }else if(diagCollectorArgs.toLowerCase().startsWith("run_profile")){
            // The prefix test has no "=", but the directory name strips "run_profile=". Spaces
            // become underscores, so "run_profile=Foo Bar" gives
            // <outputDirectory>/rda/Foo_Bar/output.
            String rda_profile_arg = diagCollectorArgs.trim();


            System.out.println("Running rda_profile with arg: " + rda_profile_arg);
            output = rdaApplicationImpl.runApplication(rda_profile_arg);

             rda_output_dir = this.propertiesManager.getOutputDirectory() + File.separatorChar + "rda" +
              File.separatorChar + rda_profile_arg.replaceAll(" ","_").replaceAll("run_profile=","") +
              File.separatorChar+"output";
             File output_dir = new File(rda_output_dir);
            Date d = new Date();
            String eventText = "";
            eventText += "\n" + d.toString() + ", da_collection {  collector_type: " + diagCollectorType + " params: " + diagCollectorArgs + "  target: " + target_type + " }";
            OsUtils.appendToFile(this.asrLogPath, eventText);
            if (output_dir.canRead()) {

              String rda_zip = findRdaZip(output_dir);

              System.out.println("OK: rda package created for upload in: " + rda_output_dir + File.separatorChar + rda_zip);
              this.collectorArchivePath = rda_output_dir + File.separatorChar + rda_zip;
              String summary = OsUtils.readBracketedLines(rda_output_dir+File.separatorChar+"RDA__index.txt");
              System.out.println("COLLECTION SUMMARY: \n" + summary);

              output = "OK: OUTPUT_INFO: completed output: \n" + output;
            }else{
              System.out.println("ERROR: Can not read rda output zip archive: " + rda_output_dir);
              output = "ERROR: invalid args: " + rda_profile_arg;
            }


          } else if(diagCollectorArgs.indexOf("TOOL:") >= 0){
            logVerbose("Running Custom TOOL Command with extra_args: " + extra_args);
            if(diagCollectorArgs.length() > 4){
              String rda_tool_arg = diagCollectorArgs.replaceAll("TOOL: ","").trim();
              logVerbose("Running TOOL with arg: " + rda_tool_arg + " extra: " + extra_args);


              output = rdaApplicationImpl.runApplication("custom " + rda_tool_arg + " " + extra_args);


              // This branch reads from the fixed oracleHome/rda/output directory, not from a
              // per-module directory.
              rda_output_dir = oracleHome+File.separatorChar+"rda"+File.separatorChar+"output";

              Date d = new Date();
              String eventText = "";
              eventText += "\n" + d.toString() + ", da_collection {  collector_type: " + diagCollectorType + " params: " + diagCollectorArgs + "  target: " + target_type + " }";
              OsUtils.appendToFile(this.asrLogPath, eventText);


               //now print the RDA__index.txt to show what was collected:
              String summary = OsUtils.readBracketedLines(rda_output_dir+File.separatorChar+"RDA__index.txt");
              System.out.println("COLLECTION SUMMARY: \n" + summary);


              File output_dir = new File(rda_output_dir);
              if (output_dir.canRead()) {

                // Reports a wildcard name rather than a concrete file. collectorArchivePath is not
                // set here, so the final zip step is skipped.
                System.out.println("\n## SUCCESS:\n  rda package created for upload in: " + rda_output_dir + File.separatorChar +"RDA.RDA_*.zip");
                output = "OK: completed output: \n" + output;

              }else{
                System.out.println("ERROR: Can not read rda output zip archive: " + rda_output_dir);
                output = "ERROR: invalid args: " + rda_tool_arg;
              }
            }else{
              output = "ERROR: invalid args: " + output;
            }


          }

          else{
            // Neither run_module, run_profile nor TOOL: was found.
            output =  "ERROR: need proper rda command arguments";

          }

          rc = output;

        }

        //Generate ADR (ips) output for ASR using 3 ADR-Commands:
        else if("adr".equals(diagCollectorType) ) {
          // Used only for adr arguments that do not start with ips_gen. The ips_gen path runs its
          // commands through adr_app_i.
          AdrApplicationImpl adrApplicationImpl = new AdrApplicationImpl();

           // Packages one incident in three steps: ips_create makes a package, ips_gen writes its
           // zip, and ips_fin_pkg finishes it. extra_args must hold the incident id, and each step
           // runs only if the one before passed checkForErrors.
           if(diagCollectorArgs.startsWith("ips_gen")) {

             //initialize result to the empty string
             String result = "";

             //extract the incident id number
             String inc_number = extra_args;

             //build the result with the incident id number, {1} is replaced by the zip file later
             String deafult_result = "OK: {1} created for incident " + inc_number;
             // Stays "", so the "could not create" message reads "Could not create for incident:
             // <id>".
             String osetext_result = "";

             //run the 3 ADR commands: ips_create INCIDENT_ID, ips_gen PACKAGE_ID, ips_fin_pkg PACKAGE_ID
             AdrApplicationImpl adr_app_i = new AdrApplicationImpl();

             // execute ips_create
             logMessage("\nA) Testing command - ips_create " + inc_number);
             // The reply must carry the new package id after the word "package". checkForErrors
             // rejects it on ERROR:, DIA- or empty output.
             String output =(adr_app_i.runApplication("ips_create " + inc_number));

             //check for errors
             String err_msg = checkForErrors(output);
             if( err_msg.equals("NONE")){

               // Whatever getValueAfterToken returns after "package" is used unchanged as the
               // package id for ips_gen and ips_fin_pkg.
               String PKG_ID = OsUtils.getValueAfterToken(output,"package");

               String pkg_result = deafult_result + " in package_id: " + PKG_ID;

               //we have package ID, do ips_gen_pkg_id
               logMessage("\nB) Testing command - ips_gen " + PKG_ID + ":");
               output =(adr_app_i.runApplication("ips_gen " + PKG_ID));
               // Requires "file" in the ips_gen reply at an index above 0. A reply that begins
               // with "file" is treated as no file.
               if( output != null && output.indexOf("file") > 0) {
                 String zipFile = OsUtils.getValueAfterToken( output,"file");
                 // Commas are stripped from the token after "file". For example, "/x/pkg.zip,"
                 // becomes "DA_FILE_COLLECTED=/x/pkg.zip".
                 zipFile = "DA_FILE_COLLECTED=" + zipFile.replaceAll(",","");

                 logger.debug(zipFile);
                 // The prefix contains no "zip", so any path containing "zip" passes. The prefix
                 // is then removed and the path becomes the archive path; otherwise zipFile keeps
                 // the prefix and the readability check below fails.
                 if( zipFile.indexOf("zip") > 1 ){
                    zipFile = zipFile.replace("DA_FILE_COLLECTED=","");
                   this.collectorArchivePath = zipFile;
                 }

                 File f = new File( zipFile );
                 if( f.canRead() ){

                   // For example, this gives "OK: /x/pkg.zip created for incident 42 in
                   // package_id: 7".
                   result = pkg_result.replace("{1}", zipFile );
                   //got zip and it's readable so check the ips_gen output
                   err_msg = checkForErrors(output);
                   if( !err_msg.equals("NONE") ) {
                     logMessage("ips_gen failed with error: " +  err_msg);
                     result = "ERROR: ips_gen failed with error: " +  err_msg + " for incident_id: " + inc_number;
                   }else{
                     //got good result, do ips_fin_pkg
                     logMessage("\nC) Testing command - ips_fin_pkg " + PKG_ID + ":");
                     // On success the OK result from ips_gen is kept. Only a detected error
                     // replaces it.
                     output =(adr_app_i.runApplication("ips_fin_pkg " + PKG_ID));

                     //Check for failure after ips_finish_package
                     err_msg = checkForErrors(output);
                     if( !err_msg.equals("NONE") ) {
                       logMessage("ips_fin_pkg failed with error: " +  err_msg);
                       result = "ERROR: ips_fin_pkg failed with error: " +  err_msg;
                     }
                     logger.debug(result);
                   }
                 }else{
                   //could not get file
                   result = "ERROR: Could not read ips_gen created zip: " + zipFile + " for incident: " + inc_number;
                 }
               }else{
                 //could not get file
                 result = "ERROR: Could not create" + osetext_result + " for incident: " + inc_number;
               }
             }else{
               logMessage("ips_create failed with error: " +  err_msg);
               result = "ERROR: ips_create failed with error: " +  err_msg + inc_number;
             }//ERROR on ips_create command

             String msg = result;


             // Only an OK result gets its archive copied into outputPath. Error texts pass through
             // unchanged.
             if( result.startsWith("OK:")){

               if( this.collectorArchivePath != null ) {
                 boolean addedZip = false;

                 if( this.outputPath.length() > 0 ) {
                   //copy the archive file into the output path zip
                   if( this.collectorArchivePath != null ){
                     String zipFile = this.collectorArchivePath;
                     File zf = new File( zipFile );
                     if( zf.canRead() ){

                       logMessage("TRYING TO LOAD FILE: " + zf.getName() + " from dir: " + zf.getParent() );

                       // The named file in its parent directory is added to the zip at outputPath.
                       // A count above zero is taken as proof that the file was included.
                       int cnt = ZipUtils.createZipFromDirectory( this.outputPath, zf.getParent(), zf.getName(), false, true );

                       if( cnt > 0 ){
                         addedZip = true;
                       }
                       logMessage("ZIP COUNT="+cnt);
                     }else{
                       logger.error(LogMessages.GENERAL_ERROR, new Object[]{"Could not read file: " + zf.getName() + " from dir: " + zf.getParent()});
                     }
                   }
                 }//output path set
                 // The message names outputPath if the zip copy worked and the ips_gen zip
                 // otherwise. Either way it starts with "OK:" for main.
                 if( addedZip ){
                   //good message we added to zip
                   msg = "OK: Created file " + this.outputPath;
                 }else{
                   msg = "OK: Created file " + this.collectorArchivePath;
                 }
                 result = msg;
               }else{
                 logger.debug("getCollector_archive_path is null " + msg);
                 result = "" + msg;
               }
             }else{
               logger.debug("createAdrPackage issue: " + msg);
               result = "" + msg;
             }

             rc = result;

           }else{
             // Other adr arguments run with extra_args appended and are reported as OK whatever
             // the command prints.
             rc = "OK: " + adrApplicationImpl.runApplication(diagCollectorArgs + " " + extra_args);
           }

          }else
          if("ocm".equals(diagCollectorType) ) {
            String output="";
            logVerbose("\n## SUCCESS: ocm package created for upload in: ");
            OcmApplicationImpl ocmAppImpl = new OcmApplicationImpl();

            // execute command - generate OCM and get output
            output=ocmAppImpl.runOcmCommand( diagCollectorArgs);
            String ocm_event_path = this.propertiesManager.getOutputDirectory() + File.separator + "asr" +
             File.separator + "ocm_event.txt";
          //write output from above command
          OsUtils.writeFile(ocm_event_path, output);
          // Output starting with "ERROR" (with or without a colon) or "WARNING:" counts as
          // failure. Only success sets collectorArchivePath.
          if( !output.startsWith("ERROR") && !output.startsWith("WARNING:")){
            rc = "OK: OCM output created for upload in: " + ocm_event_path;
            this.collectorArchivePath = ocm_event_path;

          }else{
            rc = "ERROR: OCM std.error, then std.out for upload in: " + ocm_event_path;
          }
        } else
          if("os".equals(diagCollectorType) ) {
          //will run os command and write its output
          String os_command = diagCollectorArgs;
          String output="";
          String os_event_path ="";
          String[] os_command_args = new String[1];

            // The map arguments and extra_args are joined into one command string. It is passed as
            // the single array element to runOsCommand.
            os_command = os_command + " "+extra_args; // add extra args to end



            os_command_args[0] = os_command;
            output = runOsCommand(os_command_args);
            String asr_dir = oracleHome + File.separatorChar + "rda" + 
              File.separatorChar+ "da" + File.separatorChar + "output" + 
              File.separatorChar+"ASR"; 
            // Creates oracleHome/rda/da/output/ASR when it is not writable. The event file itself
            // goes under the properties output directory instead.
            File dir = new File(asr_dir);
            if( !dir.canWrite() )
              dir.mkdirs();
            os_event_path = this.propertiesManager.getOutputDirectory() + File.separator + "asr" +
               File.separator + "os_event.txt";
            // The full OK or ERROR text, including stderr on failure, is saved to os_event.txt
            // before success is judged.
            OsUtils.writeFile(os_event_path, output);
                   if( output.startsWith("OK:")){
                     rc = "OK: OS output created for upload in: " + os_event_path;
                     this.collectorArchivePath = os_event_path;

                   }else{
                     rc = "ERROR: OS std.error, then std.out for upload in: " + os_event_path;
                   }
        } else {
          // Reached for any collector type other than rda, adr, ocm or os, including a missing
          // one.
          rc = "ERROR: Invalid collector_type";
        }
    // put the collected file into the output path zip for the upload, as the adr branch does
    if( rc.startsWith("OK:") && !"adr".equals(diagCollectorType) && this.outputPath.length() > 0 && this.collectorArchivePath.length() > 0 ){
      File cf = new File( this.collectorArchivePath );
      ZipUtils.createZipFromDirectory( this.outputPath, cf.getParent(), cf.getName(), false, true );
    }
    // main acts on this string. Only an "OK:" prefix leads to an upload of outputPath.
    return(rc);
  }//end run collection TOOL


}//end class AsrCollector
