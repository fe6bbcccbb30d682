/*
 * Runs menu-defined diagnostic commands, each described by a hashtable with keys such as
 * command_menu, command_type, command_args, per-platform command_args_* variants, command_promptN
 * entries and an optional command_output_match filter spec. runCommand is the entry point. It
 * copies the table, fills %%name%% placeholders first from prompt answers and then from loaded
 * properties, and picks the argument string for the current platform. It then dispatches on
 * command_type to a shell or SSH run, a collector class loaded by reflection, or a built-in system
 * command. The result can pass through a basic or regex line filter, is paged to the console, and
 * is spooled to a file under the output directory. Collected files and spool files are recorded in
 * an activity log under the session id of the context that runCommand sets, which the SSH and
 * spool paths also read.
 */
package oracle.sysman.da.common;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.apps.OcmApplicationImpl;
import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.apps.SqlplusApplicationImpl;
import oracle.sysman.da.cli.DaCli;
import oracle.sysman.da.cli.DaCliMenuObj;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.DaSSH;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.XmlUtils;
import oracle.sysman.da.utils.ZipUtils;

import unnamed.AdrApplication;
import unnamed.SshException;
import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.ExecResult;
import unnamed.CommandContext;

/**
 * Inherits the platform flags (isWindows7, isAix, isUnix and others), oracleSid and the properties
 * object that every method here consults.
 */
public class ExecutionEngine extends DaEnvironment
{
  private static final Logger logger                   = Logger.getInstance(ExecutionEngine.class);
  private PropertiesManager   propertiesManager         = PropertiesManager.getInstance();

  static
  {
    String defaultLogLevel = System.getProperty("LOG_LEVEL");

  }

  /**
   * Shared by all instances. It is seeded from the ORACLE_HOME system property and replaced from
   * da properties by the constructor when that value is too short. It is passed to OS command
   * execution and used as the fallback environment.
   */
  private static String  oracleHome       = System.getProperty("ORACLE_HOME");
  /**
   * debugPrint prints only while this holds exactly "on"; no method in this class changes it.
   */
  private String         debugSetting     = "off";
  private boolean        enabled          = false;
  /**
   * Disk-space figures keyed by DA_OUTPUT_DIR_BYTES_USED, DA_OUTPUT_FREE_SPACE and
   * DA_PERCENT_USED_SPACE. They are loaded at construction and reloaded by the disk_usage system
   * command.
   */
  public Hashtable       diskUsage        = null;
  private DaAdminUtils   adminUtils       = null;
  /**
   * When non-empty, both spool methods append every result to this single file instead of writing
   * one file per command.
   */
  private String         spoolPath        = "";
  /**
   * Replaced with a freshly initialized context at the start of each runCommand. Its session id
   * tags every activity-log entry written by the OS, SSH and spool paths.
   */
  private CommandContext sessionInfo      = new CommandContext();

  public ExecutionEngine()
  {
    super();
    this.diskUsage = properties.getDiskSpaceSettings();

    this.adminUtils = new DaAdminUtils();
    // A null value or one shorter than three characters (for example "C:") is treated as unset, so
    // the da.properties ORACLE_HOME value is used instead.
    if (oracleHome == null || oracleHome.length() < 3)
    {
      oracleHome = this.propertiesManager.getDaProperty("ORACLE_HOME");
    }
    configureLogging(ExecutionEngine.logger);
  }

  public final void debugPrint(String in)
  {
    if (this.debugSetting.equals("on"))
    {
      System.out.println("DEBUG> " + in);
    }
  }

  public final void setSpoolPath(String in)
  {
    this.spoolPath = in;
  }

  /**
   * Wraps text in ANSI escapes for bold yellow on a blue background, then resets attributes. The
   * filters use it to highlight matched text on non-Windows consoles.
   */
  private static String boldHighlight(String in)
  {
    return "\033[1;33;44m" + in + (char) 27 + "[0m";
  }

  /**
   * Wraps text in the ANSI bold escape and a reset; used for section titles only when isUnix is
   * set.
   */
  private static String bold(String in)
  {
    return "\033[1m" + in + (char) 27 + "[0m";
  }

  /**
   * Executes one menu command end to end: substitution, argument selection, dispatch by type,
   * filtering, paging and spooling. Several later steps read the original hTable rather than the
   * substituted copy. As a result, spool headers and the match filter see the unsubstituted
   * command_args and output-match spec.
   */
  public final void runCommand(Hashtable hTable, String menuPage)
  {
    // A new context per command means every activity-log entry written during this call carries
    // the same fresh session id.
    this.sessionInfo = new CommandContext().initialize();

    String commandArgs = null;
    String output = "";
    int helpFlag = 0;
    int statusFlag = 0;
    String menu = (String) hTable.get("command_menu");
    String ctype = (String) hTable.get("command_type");
    String cargs = (String) hTable.get("command_args");
    String commandMatchOutput = (String) hTable.get("command_output_match");
    debugPrint("runCommand: MENU: " + menu + " command_args: " + cargs + " command_output_match: " + commandMatchOutput);
    String value = "";

    // Substitution runs on a copy, so the caller's definition keeps its %%name%% placeholders and
    // can be run again with different prompt answers.
    Hashtable hTable2 = substitutePrompts(new Hashtable(hTable));

    // Property substitution runs second, so any %%key%% left after the prompt pass, including ones
    // carried inside a prompt answer, is filled from da properties.
    hTable2 = substituteProperties(hTable2);
    // The first platform flag that is set and has a matching variant wins; otherwise the generic
    // command_args is used, and if that is absent too the arguments stay "". For example, on Linux
    // a table with only command_args and command_args_aix runs command_args.
    if ((isWindows7) && (hTable2.get("command_args_windows") != null))
    {
      value = (String) hTable2.get("command_args_windows");
    }
    else if ((isAix) && (hTable2.get("command_args_aix") != null))
    {
      value = (String) hTable2.get("command_args_aix");
    }
    else if ((isHpUx) && (hTable2.get("command_args_hpux") != null))
    {
      value = (String) hTable2.get("command_args_hpux");
    }
    else if ((isIrix) && (hTable2.get("command_args_irix") != null))
    {
      value = (String) hTable2.get("command_args_irix");
    }
    else if ((isLinux) && (hTable2.get("command_args_linux") != null))
    {
      value = (String) hTable2.get("command_args_linux");
    }
    else if ((isMac) && (hTable2.get("command_args_mac") != null))
    {
      value = (String) hTable2.get("command_args_mac");
    }
    else if ((isMacOsX) && (hTable2.get("command_args_macx") != null))
    {
      value = (String) hTable2.get("command_args_macx");
    }
    else if ((isSolaris) && (hTable2.get("command_args_solaris") != null))
    {
      value = (String) hTable2.get("command_args_solaris");
    }
    else if ((isSunOs) && (hTable2.get("command_args_sunos") != null))
    {
      value = (String) hTable2.get("command_args_sunos");
    }
    else if (hTable2.get("command_args") != null)
    {
      value = (String) hTable2.get("command_args");
    }
    commandArgs = value;

    // Help and status are detected on the original, unsubstituted command_args, ignoring case.
    // They change behaviour only for collector types.
    if (cargs.toLowerCase().equals("help"))
    {
      helpFlag = 1;
    }

    if (cargs.toLowerCase().equals("status"))
    {
      statusFlag = 1;
    }

    // OS commands go to runOsCommand with the substituted table. runOsCommand routes strings
    // starting with "SSH" to the SSH runner.
    if (ctype.equals("OS"))
    {
      String typeTitle = "\nOs command execution: ";
      DaAdminUtils UTILS = new DaAdminUtils();
      if (isUnix)
      {
        typeTitle = bold(typeTitle);
      }
      // For display, an SSH command string is rebuilt by StringUtils.joinTokens from its
      // whitespace tokens starting at index 1. runOsCommand and both spool headers apply the same
      // treatment.
      if (commandArgs.startsWith("SSH "))
      {
        commandArgs = StringUtils.joinTokens(commandArgs, "[\\s]", 1, "");
      }
      // Only the first 50 characters of long commands are echoed, to keep the title to a single
      // line.
      if (commandArgs.length() < 50)
      {
        System.out.println(typeTitle + commandArgs + "\n");
      }
      else
      {
        System.out.println(typeTitle + commandArgs.substring(0, 50) + " (only first 50 chars) \n");
      }
      output = runOsCommand(hTable2);

      // Commands can report what they gathered by printing marker lines. Each
      // "DA_FILE_COLLECTED=path" line is reduced to a file name by OsUtils.extractFileName, while
      // each "DA_DIR_COLLECTED=" line keeps its full remainder, and both are logged. For example,
      // "DA_DIR_COLLECTED=/tmp/trace" logs the directory "/tmp/trace".
      if ((output.indexOf("DA_FILE_COLLECTED=") >= 0) || (output.indexOf("DA_DIR_COLLECTED=") >= 0))
      {
        String[] lines = OsUtils.splitLines(output);
        for (int i = 0; i < lines.length; i++)
        {
          if (lines[i].startsWith("DA_FILE_COLLECTED="))
          {
            String onlyFileName = lines[i].replaceAll("DA_FILE_COLLECTED=", "");
            onlyFileName = OsUtils.extractFileName(onlyFileName);
            if (!"".equals(onlyFileName))
            {

              UTILS.appendActivityLog("os", "file", onlyFileName, "os_command", this.sessionInfo.getSession().getId());
            }
            else
            {
              logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "Error: Could not get DA_FILE_COLLECTETD= extracted  from line: " + lines[i] });
            }
          }
          if (lines[i].startsWith("DA_DIR_COLLECTED="))
          {
            String onlyDir = lines[i].replaceAll("DA_DIR_COLLECTED=", "");
            if (!"".equals(onlyDir))
            {

              UTILS.appendActivityLog("os", "dir", onlyDir, "os_command", this.sessionInfo.getSession().getId());
            }
            else
            {
              logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "Error: Could not get DA_DIR_COLLECTETD= extracted  from line: " + lines[i] });
            }
          }
        }
      }

      // substitutePrompts stores these keys when a prompt names DA_FILE_COLLECTED or
      // DA_DIR_COLLECTED. Appending them as marker lines puts them in the paged output and the
      // spool file, and they are logged as well.
      String justFileName = (String) hTable2.get("DA_FILE_COLLECTED");
      if (justFileName != null)
      {
        output = output + "\nDA_FILE_COLLECTED=" + justFileName;
        UTILS.appendActivityLog("os", "file", justFileName, "os_command", this.sessionInfo.getSession().getId());
      }
      String justDirName = (String) hTable2.get("DA_DIR_COLLECTED");
      if (justDirName != null)
      {
        output = output + "\nDA_DIR_COLLECTED=" + justDirName;
        UTILS.appendActivityLog("os", "dir", justDirName, "os_command", this.sessionInfo.getSession().getId());
      }
    }
    else if ((ctype.equals("Rda")) || (ctype.equals("Adr")) || (ctype.equals("Ocm")) || (ctype.equals("Sqlplus")))
    {
      AdrApplication collector = null;

      String impl = this.propertiesManager.getDaProperty("collector." + ctype.toLowerCase());
      try
      {
        // An unset property is looked up as the class "null", which is not found.
        Class c = Class.forName(String.valueOf(impl));
        collector = (AdrApplication)c.newInstance();
      }
      catch (ClassNotFoundException cnfe)
      {
        logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "ClassNotFoundException Issue for impl:" + ctype + " " + cnfe });
      }
      catch (InstantiationException ie)
      {
        logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "InstantiationException Issue for impl:" + ctype + " " + ie });
      }
      catch (IllegalAccessException iae)
      {
        logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "IllegalAccessException Issue for impl:" + ctype + " " + iae });
      }

      String collectorTypeTitle = "\n" + ctype.toUpperCase() + " collector running: ";
      if (isUnix)
      {
        collectorTypeTitle = bold(collectorTypeTitle);
      }
      System.out.println(collectorTypeTitle + commandArgs + "\n");
      if (isUnix)
      {
        bold(collectorTypeTitle);
      }
      // With no collector loaded, the output names the property and its value instead of running
      // anything. Otherwise help takes precedence over status, and status over a normal run with
      // the selected arguments.
      if (collector == null)
      {
        output = "ERROR: no collector class for collector." + ctype.toLowerCase() + ": " + impl;
      }
      else if (helpFlag != 0)
      {
        output = collector.getHelp();
      }
      else if (statusFlag != 0)
      {
        output = collector.getStatus();
      }
      else
      {
        output = collector.run(commandArgs);
      }
    }
    else if (ctype.equals("System"))
    {
      debugPrint("OK, SYSTEM calling DaSystem(hashtable) ");

      // System commands are handled in-process by runSystemCommand, which dispatches on the
      // trimmed generic command_args of the substituted table.
      output = runSystemCommand(hTable2);
    }
    debugPrint("Command output from type: " + hTable.get("command_type") + " args: " + commandArgs);
    // A null output is still paged and spooled with a placeholder line, then the method returns
    // before the match filter runs.
    if (output == null)
    {
      String lineOut = "... no output from command ran.";
      DaCli PAGER = new DaCli();
      PAGER.pageOutput(lineOut, "");
      spoolCommandOutput(hTable, lineOut, menuPage);
      System.out.println("... no output from command ran.");
      return;
    }

    // A filter spec must be longer than five characters to be applied. For example, "a|b|c" is
    // skipped, while "basic|contains|ORA-|all" is filtered.
    if ((commandMatchOutput != null) && (commandMatchOutput.length() > 5))
    {
      output = runMatchFilter(hTable, output);
    }

    // Paging comes before spooling, so the console shows the result before the save path is
    // printed.
    DaCli PAGER = new DaCli();
    PAGER.pageOutput(output, "");

    spoolCommandOutput(hTable, output, menuPage);
  }

  /**
   * Builds the text for built-in commands. Exact-name commands are compared with equals, while the
   * later ones match by prefix and read their parameters from the rest of the string. The buffer
   * always starts with a "DA System Command" header line, so every branch returns at least that
   * line.
   */
  private String runSystemCommand(Hashtable hTable)
  {
    StringBuffer rBuffer = new StringBuffer();

    String menu = (String) hTable.get("command_menu");
    String cmdType = (String) hTable.get("command_type");
    String cmdArgs = (String) hTable.get("command_args");
    cmdArgs = cmdArgs.trim();

    String outputMatch = (String) hTable.get("command_output_match");
    rBuffer.append("\nDA System Command: " + cmdArgs);

    Properties daSettings = null;
    // ORACLE_SID comes from the inherited field when set. Otherwise it falls back to the
    // oracle_sid key of config/da.properties, resolved against the working directory, and prints
    // null if that load fails.
    if ("show_properties".equals(cmdArgs))
    {
      if (oracleSid != null)
      {
        rBuffer.append("\n ORACLE_SID=" + oracleSid);
      }
      else
      {
        rBuffer.append("\n ORACLE_SID is null, try loading da.properties");
        try
        {
          rBuffer.append("\n ... loading da.properties for ORACLE_SID");
          daSettings = OsUtils.loadProperties("config" + File.separator + "da.properties");
        }
        catch (IOException e)
        {
          System.out.println("IOException loading properties: " + e);
        }
        rBuffer.append("\n ORACLE_SID=" + (daSettings != null ? daSettings.getProperty("oracle_sid") : null));
      }
    }
    else if ("show_da_properties".equals(cmdArgs))
    {
      // Lists user properties as "KEY: name=value" entries, sorted as whole strings (which orders
      // them by key) and numbered from 0. For example, keys b and a print as "0) KEY: a=…" then
      // "1) KEY: b=…".
      Properties daProps = properties.loadUserProperties(true);
      StringBuffer sBuffer = new StringBuffer();

      int sizeDaProps = daProps.size();
      Enumeration en = daProps.keys();
      ArrayList<String> aList = new ArrayList();
      while (en.hasMoreElements())
      {
        String key = (String) en.nextElement();

        aList.add("KEY: " + key + "=" + daProps.get(key));
      }
      Collections.sort(aList);
      for (int i = 0; i < aList.size(); i++)
      {
        sBuffer.append("\n" + i + ") " + aList.get(i));
      }
      rBuffer.append(sBuffer);
    }
    else if ("show_user_properties".equals(cmdArgs))
    {
      Properties daUserProps = properties.getDaProperties();
      System.out.println("user properties count: " + daUserProps.size());

      // Properties.toString renders the whole table on one line in {key=value, ...} form.
      String comment = daUserProps.toString();
      rBuffer.append("\n" + comment);
    }
    else if ("show_session_properties".equals(cmdArgs))
    {
      Properties sessProps = properties.getCcrProperties();
      System.out.println("user properties count: " + sessProps.size());

      String comment = sessProps.toString();
      rBuffer.append("\n" + comment);
    }
    else if ("show_session_key".equals(cmdArgs))
    {
      // The session key goes to the console and into the returned text. The same key names spool
      // files and the package zip.
      System.out.println(properties.getSessionKey());
      String outSessKey = properties.getSessionKey();
      rBuffer.append("\nThe session_key: " + outSessKey + " is used in the da/output/ directory to name files." + "\nIt is the date \"MMddHHmm\" to the hour and can be used to filter collections.");
    }
    else if ("setup_wallet".equals(cmdArgs))
    {
      rBuffer.append("\nFuture: setup_wallet");
    }
    else if ("show_requirements".equals(cmdArgs))
    {
      rBuffer.append("\nFuture: show_requirements");
    }
    else if (cmdArgs.startsWith("show_collected_files"))
    {
      File theOutDir = new File(properties.getOutputDirectory());

      rBuffer.append("\n\nDA Collection Directory: " + theOutDir.getAbsolutePath());
      rBuffer.append("\n******************************************************************************");
      DaAdminUtils UTILS = new DaAdminUtils();
      String timeKey = UTILS.getTimeFilter(cmdArgs);

      String filePatternOut = ".*menu.*" + timeKey + ".*\\.[a-z]*|" + ".*dacli.*" + timeKey + ".*\\.[a-z]*|" + "ORA.*" + timeKey + ".*.zip";

      String filePatternList = ".*" + timeKey + ".*\\.[a-z]*|" + "ORA.*" + timeKey + ".*.zip";

      // Listing is skipped, with a console notice instead, when the output directory is missing or
      // unreadable.
      if ((theOutDir.isDirectory()) && (theOutDir.canRead()))
      {

        ArrayList<String> summaryList = (ArrayList) ZipUtils.getFileList(properties.getOutputDirectory(), filePatternList, true);
        for (int i = 0; i < summaryList.size(); i++)
        {
          File aFile = new File(summaryList.get(i));
          Date mod = new Date(aFile.lastModified());
          rBuffer.append("\n" + padRight(aFile.getName(), 30) + padRight(aFile.length() + "", 10) + mod);
        }
      }
      else
      {
        System.out.println("\nChecking settings: " + theOutDir.getAbsolutePath() + " not a directory or not readable.");
      }
    }
    else if (cmdArgs.startsWith("package_collected_files"))
    {
      int packageCnt = 0;

      StringBuffer outZip = new StringBuffer();
      String zipFileName = outZip.append(properties.getOutputDirectory()).append(File.separator).append("sr_uploads").append(File.separator).append("DA_").append(properties.getSessionKey()).append(".zip").toString();

      DaAdminUtils UTILS = new DaAdminUtils();
      String timeKey = UTILS.getTimeFilter(cmdArgs);
      logger.debug("### USING TIMEKEY: " + timeKey + " to get createDaZipByKey into zip. ");
      packageCnt = UTILS.packageFiles(timeKey, zipFileName);
      String results = "\nDa packaged " + packageCnt + " files for upload in: \n   " + zipFileName;
      rBuffer.append("\n   limited by time: " + timeKey + "\n" + results);
    }
    else if (cmdArgs.startsWith("show_last_collection "))
    {
      String collectionIdKey = "";
      DaAdminUtils UTILS = new DaAdminUtils();
      boolean displayDetails = false;
      collectionIdKey = cmdArgs.replaceAll("show_last_collection", "");
      if (cmdArgs.indexOf("details=true") > 0)
      {
        displayDetails = true;
      }
      String collectionKey = collectionIdKey.replaceAll("details=true", "").replaceAll("details=false", "").replaceAll(" ", "");

      String results = DaAdminUtils.listCollections(collectionKey, displayDetails);
      rBuffer.append(results);
    }
    else if (cmdArgs.startsWith("show_da_version"))
    {
      DaAdminUtils UTILS = new DaAdminUtils();
      String results = UTILS.getVersionInfo();
      rBuffer.append(results);
    }
    else if (cmdArgs.startsWith("set_da_property"))
    {
      DaAdminUtils UTILS = new DaAdminUtils();
      String[] optVals = OsUtils.splitString(cmdArgs, "[ ]");
      if ((optVals != null) && (optVals.length == 3))
      {
        rBuffer.append("\nUpdated da.properties value: " + optVals[1] + " to " + optVals[2]);

        DaAdminUtils.changeDaProperty(optVals[1], optVals[2]);
      }
      else if ((optVals != null) && (optVals.length == 2))
      {
        // Prompts for every DA.* key plus use_wallet and browser_viewer_spawned, in Hashtable
        // enumeration order, which is not sorted. DA.* changes are counted but not listed in the
        // summary text.
        if (cmdArgs.toLowerCase().indexOf(" prompt_all") > 0)
        {
          int countChanged = 0;
          Properties daProps = properties.loadUserProperties(true);
          StringBuffer dBuffer = new StringBuffer();

          int sizeDaProps = daProps.size();
          Enumeration en = daProps.keys();
          while (en.hasMoreElements())
          {
            String key = (String) en.nextElement();
            if (key.startsWith("DA."))
            {
              countChanged++;
              String userInput = DaAdminUtils.promptInputWithDefault("Please provide value for: " + key + ", else enter for current setting ", (String) daProps.get(key));

              DaAdminUtils.changeDaProperty(key, userInput);
            }
            else if ("use_wallet".equals(key))
            {
              countChanged++;
              String userInput = DaAdminUtils.promptInputWithDefault("Please enter \"true or false\" for the use_wallet property. ", (String) daProps.get(key));

              DaAdminUtils.changeDaProperty("use_wallet", userInput);
              dBuffer.append("\nSet " + key + " to " + userInput);
            }
            else if ("browser_viewer_spawned".equals(key))
            {
              countChanged++;
              String userInput = DaAdminUtils.promptInputWithDefault("Please enter \"true or false\" for the browser_viewer_spawned property. ", (String) daProps.get(key));

              DaAdminUtils.changeDaProperty("browser_viewer_spawned", userInput);
              dBuffer.append("\nSet " + key + " to " + userInput);
            }
          }
          if (countChanged > 0)
          {
            rBuffer.append("\nSuccessfully updated: " + countChanged + " values in da.properties\n " + dBuffer.toString());
          }
          else
          {
            rBuffer.append("\nError: Should have at least changed at least 1 property. ie. use_wallet=false in da.properties ");
          }
        }
      }
      else
      {
        logger.warn(LogMessages.WARNING_MESSAGE, new Object[] { "Warn: Always need to return output, running  System command: " + cmdArgs });
        rBuffer.append("\nError, need a value for property and its value");
      }
    }
    else if (cmdArgs.startsWith("reset_da_properties_to_defaults"))
    {
      int countChanged = 0;
      Properties daProps = properties.loadUserProperties(true);
      StringBuffer dBuffer = new StringBuffer();

      int sizeDaProps = daProps.size();
      Enumeration en = daProps.keys();
      while (en.hasMoreElements())
      {
        String key = (String) en.nextElement();
        if (key.startsWith("DA."))
        {
          countChanged++;
          properties.removeDaProperty(key);
          dBuffer.append("\nDeleted: " + key + "=" + daProps.get(key));
        }
        else if ("use_wallet".equals(key))
        {
          countChanged++;
          DaAdminUtils.changeDaProperty("use_wallet", "false");
          dBuffer.append("\nReset " + key + " to false");
        }
        else if ("wallet.key".equals(key))
        {
          countChanged++;
          DaAdminUtils.changeDaProperty("wallet.key", "");
          dBuffer.append("\nReset " + key + " to default with no value");
        }
        else if ("browser_viewer_spawned".equals(key))
        {
          countChanged++;
          DaAdminUtils.changeDaProperty("browser_viewer_spawned", "false");
          dBuffer.append("\nReset " + key + " to false");
        }
      }
      if (countChanged > 0)
      {
        rBuffer.append("\nSuccessfully reset: " + countChanged + " values in da.properties\n " + dBuffer);
      }
      else
      {
        rBuffer.append("\nError: Should have at least reset 1 property. ie. use_wallet=false in da.properties ");
      }
    }
    else if (cmdArgs.startsWith("set_wallet_property"))
    {
      DaAdminUtils UTILS = new DaAdminUtils();
      String wallPassword = "";
      String[] optVals = OsUtils.splitString(cmdArgs, "[ ]");
      rBuffer.append("Completed: " + cmdArgs);
      if ((optVals != null) && (optVals.length == 2))
      {
        wallPassword = DaAdminUtils.readPassword("\n  Please enter password for " + optVals[1].replaceAll("DA.", "") + ": ");
        DaAdminUtils.changeWalletProperty(optVals[1], wallPassword);
      }
      else
      {
        rBuffer.append("Error, need a value for property and its value");
      }
    }
    else if (cmdArgs.startsWith("create_draft_sr "))
    {
      String descriptionText = "";
      if (cmdArgs.indexOf("description=") > 5)
      {
        descriptionText = cmdArgs.substring(cmdArgs.indexOf("description=") + 12);
      }
      DaAdminUtils UTILS = new DaAdminUtils();
      rBuffer.append(UTILS.createDraftSr(descriptionText));
    }
    else if (cmdArgs.startsWith("upload "))
    {
      String srNumber = "";
      String uploadFile = "";

      DaAdminUtils UTILS = new DaAdminUtils();
      srNumber = UTILS.getParamValue(cmdArgs, "srNumber");
      uploadFile = UTILS.getParamValue(cmdArgs, "uploadFile");
      String timeKey = UTILS.getTimeFilter(cmdArgs);

      String results = UTILS.uploadSrFiles(srNumber, uploadFile, timeKey).toString();

      rBuffer.append(results);
    }
    else if (cmdArgs.startsWith("not_complete"))
    {
      rBuffer.append("\n On the menu xml, but not coded for yet: \n" + "XML INFO: " + " \n command_menu: " + menu + "\n command_type: " + cmdType + "\n command_args: " + cmdArgs);
    }
    else if (cmdArgs.startsWith("disk_usage"))
    {
      this.diskUsage = properties.getDiskSpaceSettings();
      rBuffer.append("Disk Usage: \n [ DA Output Usage: " + this.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: " + this.diskUsage.get("DA_OUTPUT_FREE_SPACE") + ", %Disk Used: " + this.diskUsage.get("DA_PERCENT_USED_SPACE") + " ]");
    }
    else if (cmdArgs.startsWith("run_exachk"))
    {
      String srNumber = "";
      String uploadFile = "";

      DaAdminUtils UTILS = new DaAdminUtils();
      srNumber = UTILS.getParamValue(cmdArgs, "srNumber");
      uploadFile = UTILS.getParamValue(cmdArgs, "uploadFile");
      String timeKey = UTILS.getTimeFilter(cmdArgs);

      String results = UTILS.uploadSrFiles(srNumber, uploadFile, timeKey).toString();

      rBuffer.append(results);
    }
    else
    {
      rBuffer.append("\nERROR: Da System Command: " + cmdArgs + " not defined in Da Execution Engine.");
    }
    if (rBuffer.length() <= 0)
    {
      logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "ERROR: Always need to return output, running  System command: " + cmdArgs });
      rBuffer.append("Warning: command returned no output");
    }
    return rBuffer.toString();
  }

  /**
   * Right-pads with spaces up to varSize and returns longer strings unchanged. For example,
   * padRight("ab", 5) gives "ab   ". Padding is cut from a fixed space string, so varSize minus
   * the input length must not exceed that string's length.
   */
  public static String padRight(String inString, int varSize)
  {
    String outString = inString;

    String spacePadding = "                                                                                                                ";
    int padsize = varSize - inString.length();
    if (padsize > 0)
    {
      outString = inString + spacePadding.substring(0, padsize);
    }
    return outString;
  }

  /**
   * For prompts command_prompt0 through command_prompt9, parsePrompts yields a placeholder name at
   * index 0 and an answer at index 1. Each %%name%% is replaced by the answer in the one argument
   * string selected by the same platform precedence as runCommand. Missing prompt numbers are
   * skipped, so gaps in the numbering are allowed.
   */
  private Hashtable substitutePrompts(Hashtable hTable)
  {
    String command = null;

    for (int i = 0; i < 10; i++)
    {
      if (hTable.get("command_prompt" + i) == null)
        continue;
      String prompt = (String) hTable.get("command_prompt" + i);
      String[] pipeParts = this.adminUtils.parsePrompts(prompt);

      String answer = "";
      // A prompt whose name contains DA_FILE_COLLECTED or DA_DIR_COLLECTED also stores its answer
      // under that key. runCommand later reports and logs those entries.
      if ((pipeParts[0] != "") && (pipeParts[1] != "") && (pipeParts[0].indexOf("DA_FILE_COLLECTED") >= 0))
      {
        hTable.put("DA_FILE_COLLECTED", pipeParts[1]);
      }
      if ((pipeParts[0] != "") && (pipeParts[1] != "") && (pipeParts[0].indexOf("DA_DIR_COLLECTED") >= 0))
      {
        hTable.put("DA_DIR_COLLECTED", pipeParts[1]);
      }
      // quoteReplacement makes $ and \ in an answer literal. Without it, a Windows path or a $ in
      // the answer would be read as a group reference by replaceAll.
      pipeParts[1] = Matcher.quoteReplacement(pipeParts[1]);
      if ((isWindows7) && (hTable.get("command_args_windows") != null))
      {
        command = (String) hTable.get("command_args_windows");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_windows", answer);
      }
      else if ((isAix) && (hTable.get("command_args_aix") != null))
      {
        command = (String) hTable.get("command_args_aix");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_aix", answer);
      }
      else if ((isHpUx) && (hTable.get("command_args_hpux") != null))
      {
        command = (String) hTable.get("command_args_hpux");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_hpux", answer);
      }
      else if ((isIrix) && (hTable.get("command_args_irix") != null))
      {
        command = (String) hTable.get("command_args_irix");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_irix", answer);
      }
      else if ((isLinux) && (hTable.get("command_args_linux") != null))
      {
        command = (String) hTable.get("command_args_linux");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_linux", answer);
      }
      else if ((isMac) && (hTable.get("command_args_mac") != null))
      {
        command = (String) hTable.get("command_args_mac");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_mac", answer);
      }
      else if ((isMacOsX) && (hTable.get("command_args_macx") != null))
      {
        command = (String) hTable.get("command_args_macx");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_macx", answer);
      }
      else if ((isSolaris) && (hTable.get("command_args_solaris") != null))
      {
        command = (String) hTable.get("command_args_solaris");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_solaris", answer);
      }
      else if ((isSunOs) && (hTable.get("command_args_sunos") != null))
      {
        command = (String) hTable.get("command_args_sunos");

        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args_sunos", answer);
      }
      else if (hTable.get("command_args" + i) != null)
      {
        command = (String) hTable.get("command_args" + i);
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args", answer);
      }
      else if (hTable.get("command_args") != null)
      {
        command = (String) hTable.get("command_args");
        answer = command.replaceAll("%%" + pipeParts[0] + "%%", pipeParts[1]);
        hTable.put("command_args", answer);
      }
      debugPrint("NEW command: " + answer);
    }
    return hTable;
  }

  /**
   * Replaces %%key%% with the value of every loaded da property, in the same platform-selected
   * argument string. Placeholders with no matching property stay in the text, and only the last
   * replacement result reaches the debug line.
   */
  private Hashtable substituteProperties(Hashtable hTable)
  {
    String command = null;
    String answer = "";
    String key = null;
    String replacer = null;
    // Loads the properties afresh on every call, so edits made through set_da_property apply to
    // the next command run.
    Properties prop = this.properties.loadDaProperties(true);
    int size = prop.size();
    Enumeration en = prop.keys();
    while (en.hasMoreElements())
    {
      key = (String) en.nextElement();
      replacer = Matcher.quoteReplacement((String) prop.get(key));
      if ((isWindows7) && (hTable.get("command_args_windows") != null))
      {
        command = (String) hTable.get("command_args_windows");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_windows", answer);
      }
      else if ((isAix) && (hTable.get("command_args_aix") != null))
      {
        command = (String) hTable.get("command_args_aix");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_aix", answer);
      }
      else if ((isHpUx) && (hTable.get("command_args_hpux") != null))
      {
        command = (String) hTable.get("command_args_hpux");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_hpux", answer);
      }
      else if ((isIrix) && (hTable.get("command_args_irix") != null))
      {
        command = (String) hTable.get("command_args_irix");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_irix", answer);
      }
      else if ((isLinux) && (hTable.get("command_args_linux") != null))
      {
        command = (String) hTable.get("command_args_linux");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_linux", answer);
      }
      else if ((isMac) && (hTable.get("command_args_mac") != null))
      {
        command = (String) hTable.get("command_args_mac");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_mac", answer);
      }
      else if ((isMacOsX) && (hTable.get("command_args_macx") != null))
      {
        command = (String) hTable.get("command_args_macx");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_macx", answer);
      }
      else if ((isSolaris) && (hTable.get("command_args_solaris") != null))
      {
        command = (String) hTable.get("command_args_solaris");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_solaris", answer);
      }
      else if ((isSunOs) && (hTable.get("command_args_sunos") != null))
      {
        command = (String) hTable.get("command_args_sunos");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args_sunos", answer);
      }
      else if (hTable.get("command_args") != null)
      {
        command = (String) hTable.get("command_args");
        answer = command.replaceAll("%%" + key + "%%", replacer);
        hTable.put("command_args", answer);
      }
    }
    debugPrint("NEW command: " + answer);
    return hTable;
  }

  /**
   * Missing table or missing generic command_args returns an error string instead of running. The
   * generic value drives the echo and the SSH check, while a matching platform variant replaces
   * what is actually executed.
   */
  public final String runOsCommand(Hashtable OSCOMMAND)
  {
    if ((OSCOMMAND == null) || (OSCOMMAND.get("command_args") == null))
    {
      return "ERROR: invalid command, size must be > 0 ";
    }
    String command = (String) OSCOMMAND.get("command_args");
    if (command.startsWith("SSH "))
    {
      String shownCommand = StringUtils.joinTokens(command, "[\\s]", 1, "");
      System.out.println("RUNNING: " + shownCommand);
    }
    else
    {
      System.out.println("RUNNING: " + command);
    }
    String[] cmd = { command };

    OsUtils utils = new OsUtils();
    if ((isWindows7) && (OSCOMMAND.get("command_args_windows") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_windows") };
    }
    else if ((isAix) && (OSCOMMAND.get("command_args_aix") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_aix") };
    }
    else if ((isHpUx) && (OSCOMMAND.get("command_args_hpux") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_hpux") };
    }
    else if ((isIrix) && (OSCOMMAND.get("command_args_irix") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_irix") };
    }
    else if ((isLinux) && (OSCOMMAND.get("command_args_linux") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_linux") };
    }
    else if ((isMac) && (OSCOMMAND.get("command_args_mac") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_mac") };
    }
    else if ((isMacOsX) && (OSCOMMAND.get("command_args_macx") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_macx") };
    }
    else if ((isSolaris) && (OSCOMMAND.get("command_args_solaris") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_solaris") };
    }
    else if ((isSunOs) && (OSCOMMAND.get("command_args_sunos") != null))
    {
      cmd = new String[] { (String) OSCOMMAND.get("command_args_sunos") };
    }
    // The prefix test without a trailing space also catches SSHCELL_AS_CELLADMIN and
    // SSHCELL_AS_ROOT. All three forms go to runSshCommand with the generic string, not the
    // platform variant.
    if (command.startsWith("SSH"))
    {
      return runSshCommand(command);
    }
    try
    {
      String[] env = null;
      utils = new OsUtils();
      // Runs through a shell with a 6000-second timeout. The environment comes from the
      // properties' env settings; only when those are absent is it reduced to a single ORACLE_HOME
      // entry, which is logged as an error.
      utils.setTimeoutSeconds(6000);
      utils.setUseShell(true);
      Hashtable envHash = properties.getEnvSettings();
      if (envHash != null)
      {
        env = XmlUtils.hashtableToStrings(envHash);
        logger.info(LogMessages.INFO_MESSAGE, new Object[] { "OK: Created env with: " + env.length + " size." });
      }
      else
      {
        env = new String[] { "ORACLE_HOME=" + oracleHome };
        logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "Error: Building ENV for runOsCommand command" });
      }
      debugPrint("cmd[] = " + cmd[0]);
      ExecResult roc = OsUtils.runCommandWithEnv(cmd, env, oracleHome);
      if (roc == null)
      {
        logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "ERROR: Command: " + command + " roc returned null from runOSCommand." });

        return "No output, problem running command: " + cmd[0];
      }
      // Standard error is only printed to the console, in red on blue under Unix. The caller
      // receives standard output alone, so filters and spool files never see stderr text.
      if (roc.getStderrLength() > 0)
      {
        String outTitle = "\nStandard Error:\n";
        if (isUnix)
        {
          outTitle = "\033[1;31;44m" + outTitle + (char) 27 + "[0m";
        }
        System.out.println(outTitle + roc.getStderr() + "\n");
      }
      if (roc == null)
      {
        return "";
      }
      return roc.getStdout();
    }
    catch (NullPointerException ne)
    {
      logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "Error: null," + ne.toString() });
      System.out.println("Error, null value running: " + command);
      return "";
    }
    catch (IOException ioe)
    {
      logger.error(LogMessages.ERROR_MESSAGE, new Object[] { "Error: IO issue in runOsCommand cmd: " + cmd[0] + " = " + ioe.toString() });
    }
    return "";
  }

  /**
   * Runs a remote command through DaSSH and returns the collected text. Credentials come from the
   * command string for plain SSH, or from DA.celladmin_password and DA.cellroot_password for the
   * two cell types. Results always pass through a file: either the -output_path given, or
   * <output>/ssh_out.txt, which is deleted before use.
   */
  private String runSshCommand(String command)
  {
    String outputFile = "";
    String password = "";
    String login = "";
    String node = "";
    String sshCommand = "";
    StringBuffer output = new StringBuffer();
    boolean needMkdir = false;
    boolean useFirst = true;

    StringBuffer tempFileNameBuffer = new StringBuffer();
    String tempSshOut = tempFileNameBuffer.append(properties.getOutputDirectory()).append(File.separator).append("ssh_out.txt").toString();

    Hashtable hSshArgs = parseSshArgs(command, false);
    String sshType = (String) hSshArgs.get("SSH_TYPE");
    if ("SSH".equals(sshType))
    {
      login = (String) hSshArgs.get("LOGIN");
      password = (String) hSshArgs.get("PASSWORD");
      outputFile = (String) hSshArgs.get("OUTPUT_PATH");
      node = (String) hSshArgs.get("NODE");
      sshCommand = (String) hSshArgs.get("SSH_COMMAND");
    }
    else if ("SSHCELL_AS_CELLADMIN".equals(sshType))
    {
      login = "celladmin";
      password = properties.lookupProperty("DA.celladmin_password");
      node = (String) hSshArgs.get("NODE");
      sshCommand = (String) hSshArgs.get("SSH_COMMAND");
    }
    else if ("SSHCELL_AS_ROOT".equals(sshType))
    {
      login = "root";
      password = properties.lookupProperty("DA.cellroot_password");
      node = (String) hSshArgs.get("NODE");
      sshCommand = (String) hSshArgs.get("SSH_COMMAND");
    }
    // With an explicit output path, its parent directories are created when the file is not
    // writable. needMkdir is set in both cases, which makes the path get reported as a collected
    // file instead of having its contents inlined.
    if ((outputFile != null) && (!"".equals(outputFile)) && (!"null".equals(outputFile)))
    {
      String testFile = outputFile;
      File outT = new File(testFile);
      if (!outT.canWrite())
      {
        File fileDir = outT.getAbsoluteFile().getParentFile();
        fileDir.mkdirs();
        System.out.println("Created Base Directory, if missing for: " + testFile);
        needMkdir = true;
      }
      else
      {
        needMkdir = true;
      }
    }
    else
    {
      StringBuffer tempBuffer = new StringBuffer();
      outputFile = tempBuffer.append(properties.getOutputDirectory()).append(File.separator).append("ssh_out.txt").toString();

      File outT = new File(outputFile);
      outT.delete();
    }
    // FIRST_NODE and ALL_NODES expand to the hosts listed under the CELL_NODE prefix. Each host's
    // run deletes the output file, executes, and appends the file's contents under a banner.
    // FIRST_NODE stops after the first host.
    if ("FIRST_NODE".equals(node) || "ALL_NODES".equals(node))
    {
      if ("ALL_NODES".equals(node))
      {
        useFirst = false;
      }
      ArrayList nodes = properties.getHostsWithPrefix("CELL_NODE", null);
      for (int i = 0; i < nodes.size(); i++)
      {
        String machNode = (String) nodes.get(i);

        output.append("\n\n####################################################");
        output.append("\n# Processing command on: " + machNode);
        output.append("\n####################################################\n");
        new File(outputFile).delete();
        try
        {
          DaSSH s = new DaSSH(login, password, machNode);
          DaSSH.executeToFile(machNode, sshCommand, outputFile);
        }
        catch (SshException sshe)
        {
          StackTraceElement[] stack = sshe.getStackTrace();
          System.err.println("ERROR During SSH Connect: " + sshe.getMessage() + " with stack: " + stack[0].getMethodName());
        }
        catch (IOException ioe)
        {
          StackTraceElement[] stack = ioe.getStackTrace();
          System.err.println("ERROR Writing to File: " + ioe.getMessage() + " with stack: " + stack[0].getMethodName());
        }
        String roc = OsUtils.readFileAsString(outputFile);
        output.append("\n" + roc);
        if (useFirst)
        {
          break;
        }
      }
    }
    else
    {
      output.append("\n\n####################################################");
      output.append("\n# Processing command on: " + node);
      output.append("\n####################################################\n");
      try
      {
        DaSSH s = new DaSSH(login, password, node);
        DaSSH.executeToFile(node, sshCommand, outputFile);
      }
      catch (SshException sshe)
      {
        StackTraceElement[] stack = sshe.getStackTrace();
        System.err.println("ERROR During SSH Connect: " + sshe.getMessage() + " with stack: " + stack[0].getMethodName());
      }
      catch (IOException ioe)
      {
        StackTraceElement[] stack = ioe.getStackTrace();
        System.err.println("ERROR Writing to File: " + ioe.getMessage() + " with stack: " + stack[0].getMethodName());
      }
      // For a single node, contents are inlined only when no explicit output path was given.
      // Otherwise the caller gets the banner plus the DA_FILE_COLLECTED marker.
      if (!needMkdir)
      {
        String roc = OsUtils.readFileAsString(outputFile);
        output.append(roc);
      }
    }
    // The marker line lets runCommand log the file name as well, so an explicit output path ends
    // up with two activity-log entries: this one, keyed by the SSH command, and runCommand's
    // entry.
    if (needMkdir)
    {
      output.append("\nDA_FILE_COLLECTED=" + outputFile);

      this.adminUtils.appendActivityLog("os", "file", outputFile, sshCommand, this.sessionInfo.getSession().getId());
    }
    return output.toString();
  }

  /**
   * Splits on single spaces. Token 0 is the type. For SSH, token 1 is the password and token 2 is
   * login@node; for the two cell types, token 1 is the node. The -machine, -login, -password and
   * -output_path flags consume the following token, and all other tokens are rejoined with single
   * spaces as SSH_COMMAND.
   */
  private static Hashtable parseSshArgs(String inputCmd, boolean printDebug)
  {
    Hashtable results = new Hashtable();
    String command = "";
    String type = "";
    String[] cmdAry = inputCmd.split(" ");

    for (int j = 0; j < cmdAry.length; j++)
    {
      if (j == 0)
      {
        results.put("SSH_TYPE", cmdAry[j]);
        type = cmdAry[j];
      }
      else if ((j == 1) && ("SSH".equals(type)))
      {
        results.put("PASSWORD", cmdAry[j]);
      }
      else if ((j == 2) && ("SSH".equals(type)))
      {
        // login@node is split only when "@" occurs after the first character; otherwise token 2 is
        // dropped. For example, "SSH pw admin@host1 -output_path /tmp/o.txt uname -a" gives LOGIN
        // admin, NODE host1, OUTPUT_PATH /tmp/o.txt and SSH_COMMAND "uname -a".
        if (cmdAry[j].indexOf("@") > 0)
        {
          results.put("LOGIN", cmdAry[j].substring(0, cmdAry[j].indexOf("@")));
          results.put("NODE", cmdAry[j].substring(cmdAry[j].indexOf("@") + 1));
        }
      }
      else if ((j == 1) && ("SSHCELL_AS_CELLADMIN".equals(type)))
      {
        results.put("NODE", cmdAry[j]);
      }
      else if ((j == 1) && ("SSHCELL_AS_ROOT".equals(type)))
      {
        results.put("NODE", cmdAry[j]);
      }
      else if (cmdAry[j].startsWith("-machine"))
      {
        j++;
        results.put("NODE", cmdAry[j]);
      }
      else if (cmdAry[j].startsWith("-login"))
      {
        j++;
        results.put("LOGIN", cmdAry[j]);
      }
      else if (cmdAry[j].startsWith("-password"))
      {
        j++;
        results.put("PASSWORD", cmdAry[j]);
      }
      else if (cmdAry[j].equals("-output_path"))
      {
        j++;
        results.put("OUTPUT_PATH", cmdAry[j]);
      }
      else if ("".equals(command))
      {
        command = command + cmdAry[j];
      }
      else
      {
        command = command + " " + cmdAry[j];
      }
    }
    results.put("SSH_COMMAND", command);
    return results;
  }

  /**
   * exp must match an entire line, since matches() is used rather than find(). display is either a
   * mode (match_only, non_match or all) or mode:text. A bare mode labels lines MATCH:, ALL: or
   * NO_MATCH:. With text, matched lines are shown with that text highlighted, or starred on
   * Windows 7, and carry no label.
   */
  private static String regexFilter(Hashtable in, String output, String exp, String display)
	{
	  boolean pattern_true = false;
	  boolean matched_any = false;
	  StringBuffer buffer = new StringBuffer();
	  String displayValue = "";
	  String displayType;
	  // Only the bare form is lower-cased. In "Match_Only:ORA" the mode keeps its case and then
	  // fits none of the modes, so no lines are shown.
	  if (display.indexOf(":") > 0) {
	    displayValue = display.substring(display.indexOf(":") + 1);
	    displayType = display.substring(0, display.indexOf(":"));
	  } else {
	    displayType = display.toLowerCase();
	  }
	  String commandTrue = (String)in.get("command_output_true");
	  String commandFalse = (String)in.get("command_output_false");

	  buffer.append("regex(" + exp + ")  Displays: " + displayType + " \n");

	  buffer.append("\n OUTPUT: \n");
	  String[] lines = OsUtils.splitLines(output);
	  Pattern compiled = Pattern.compile(exp);
	  Matcher matcher = null;
	  for (int i = 0; i < lines.length; i++) {
	    matcher = compiled.matcher(lines[i]);
	    if (matcher.matches()) {
	      pattern_true = matched_any = true;
	    } else {
	      pattern_true = false;
	    }
	    if ("".equals(displayValue))
	    {
	      if ((displayType.equals("match_only")) || (displayType.equals("all")))
	      {
	        if ((pattern_true) && (displayType.equals("match_only")))
	        {
	          buffer.append("\n" + "MATCH: " + lines[i]);
	        }
	        else if (displayType.equals("all"))
	        {
	          buffer.append("\n" + "ALL: " + lines[i]);
	        }
	      }
	      else if ((displayType.equals("non_match")) || (displayType.equals("all")))
	      {
	        if (!pattern_true)
	        {
	          buffer.append("\n" + "NO_MATCH: " + lines[i]);
	        }
	        else if (displayType.equals("all"))
	        {
	          buffer.append("\n" + "ALL: " + lines[i]);
	        }
	      }
	    }
	    else if ((displayValue != null) && (displayValue.length() > 0))
	    {
	      if ((displayType.equals("match_only")) || (displayType.equals("all")))
	      {
	        if ((pattern_true) && (displayType.equals("match_only")))
	        {
	          String aLine = lines[i];
	          String highAndBold = "";
	          if (isWindows7) {
	            highAndBold = "*" + displayValue + "*";
	          } else {
	            highAndBold = boldHighlight(displayValue);
	          }
	          aLine = aLine.replaceAll(displayValue, highAndBold);
	          buffer.append("\n" + aLine);
	        }
	        else if (displayType.equals("all"))
	        {
	          buffer.append("\n" + lines[i]);
	        }
	      }
	      else if ((displayType.equals("non_match")) || (displayType.equals("all")))
	      {
	        if (!pattern_true)
	        {
	          buffer.append("\n" + lines[i]);
	        }
	        else if (displayType.equals("all"))
	        {
	          buffer.append("\n" + lines[i]);
	        }
	      }
	    }
	  }
	  // The summary's Action line shows command_output_true if any line matched and
	  // command_output_false otherwise. For example, exp "ORA-.*" over "ok" and "ORA-1 x" in
	  // match_only mode yields commandTrue and "MATCH: ORA-1 x".
	  String outString = buffer.toString();
	  if (matched_any == true)
	  {
	    outString = " SUMMARY:\n\n     Action: " + commandTrue + "\n" + "    Filters: " + outString;
	  }
	  else if (matched_any == false)
	  {
	    outString = " SUMMARY:\n\n     Action: " + commandFalse + "\n" + "    Filters: " + outString;
	  }
	  return outString;
	}

  // command_output_match has the form type|operator|pattern|display
  private String runMatchFilter(Hashtable in, String output)
  {
    // Returns the output untouched when there is no spec or its first "|" is at index 0 or 1. A
    // usable spec needs four "|"-separated parts.
    String operator_values = (String)in.get("command_output_match");
    if ((operator_values == null) || (operator_values.indexOf("|") <= 1))
    {
      return output;
    }
    String[] parts = OsUtils.splitString(operator_values, "[|]");
    String type = parts[0].toLowerCase();
    String operator;
    // Only basic operators are lower-cased, because they are keywords. For regex the second part
    // is the expression itself and must keep its case; the third part goes unused.
    if ("basic".equals(type))
    {
      operator = parts[1].toLowerCase();
    }
    else
    {
      operator = parts[1];
    }
    String pattern = parts[2];
    String display = parts[3];
    debugPrint("Using  runMatchFilter Type: " + type + " operator: " + operator + " pattern: " + pattern + " display: " + display);
    // For example, "basic|Contains|ORA-|match_only" runs basicMatchFilter with operator "contains"
    // and pattern "ORA-". An xpath spec prints its second part and leaves the output unchanged.
    if ("basic".equals(type))
    {
      ExecutionEngine engine = new ExecutionEngine();
      output = engine.basicMatchFilter(in, output, operator, pattern, display);
    }
    else if ("regex".equals(type))
    {
      new ExecutionEngine();
      output = regexFilter(in, output, operator, display);
    }
    else if ("xpath".equals(type))
    {
      System.out.println("XPATH MATCH using: " + parts[1]);
    }
    // A trailing newline is added to every output that reaches this point, filtered or not.
    return output + "\n";
  }

  /**
   * Supports contains, containstring, "=", startswith and endswith. "=" and endswith compare
   * trimmed lines but print the original line. Lines are counted only in match_only and all modes,
   * so non_match mode always reports 0 matched and the false action. An unrecognised operator
   * returns only the header and the false summary.
   */
  private String basicMatchFilter(Hashtable in, String output, String operator, String pattern, String display)
  {
    int matchedLines = 0;
    boolean matched_found_page = false;
    StringBuffer buffer = new StringBuffer();
    String displayValue = "";

    String displayType;
    if (display.indexOf(":") > 0) {
      displayValue = display.substring(display.indexOf(":") + 1);
      displayType = display.substring(0, display.indexOf(":"));
    } else {
      displayType = display.toLowerCase();
    }
    String commandTrue = (String)in.get("command_output_true");
    String commandFalse = (String)in.get("command_output_false");

    buffer.append("Line " + operator + ": " + pattern + "   Displays: " + displayType + " \n");

    buffer.append("\n OUTPUT: \n");

    // Example: display all, pattern "ORA-", lines "ok" and "ORA-1" give "ALL: ok" and "MATCH:
    // ORA-1". The summary then shows Matched: 1 and command_output_true.
    if ("contains".equals(operator))
    {
      String[] lines = OsUtils.splitLines(output);
      Object matchedLinesBuf = null;
      debugPrint("... about to do for loop with lines: " + lines.length);
      for (int i = 0; i < lines.length; i++) {
        if ((displayType.equals("match_only")) || (displayType.equals("all")))
        {
          if (lines[i].indexOf(pattern) >= 0)
          {
            matchedLines++;
            buffer.append("\n" + "MATCH: " + lines[i]);

            matched_found_page = true;
          }

          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

        else if ((displayType.equals("non_match")) || (displayType.equals("all")))
        {
          if (lines[i].indexOf(pattern) < 0)
          {
            buffer.append("\n" + "NO_MATCH: " + lines[i]);
          }
          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

      }

      String outputOfMatched = buffer.toString();
    }
    else if ("containstring".equals(operator))
    {
      String[] lines = OsUtils.splitLines(output);
      Object matchedLinesBuf = null;
      debugPrint("... about to do for loop with lines: " + lines.length);
      for (int i = 0; i < lines.length; i++) {
        if ((displayType.equals("match_only")) || (displayType.equals("all")))
        {
          if (lines[i].indexOf(pattern) >= 0)
          {
            matchedLines++;
            String aLine = lines[i];
            String highAndBold = "";
            if (isWindows7) {
              highAndBold = "*" + displayValue + "*";
            } else {
              highAndBold = boldHighlight(displayValue);
            }
            aLine = aLine.replaceAll(displayValue, highAndBold);
            buffer.append("\n" + aLine);
            matched_found_page = true;
          }

          else if (displayType.equals("all"))
          {
            buffer.append("\n" + lines[i]);
          }
        }

        else if ((displayType.equals("non_match")) || (displayType.equals("all")))
        {
          if (lines[i].indexOf(pattern) < 0)
          {
            buffer.append("\n" + lines[i]);
          }
          else if (displayType.equals("all"))
          {
            buffer.append("\n" + lines[i]);
          }
        }

      }

      String outputOfMatched = buffer.toString();
    }
    else if ("=".equals(operator))
    {
      System.out.println("BASIC = or java equal(" + pattern);
      String[] lines = OsUtils.splitLines(output);
      Object matchedLinesBuf = null;
      debugPrint("... about to do for loop with lines: " + lines.length);
      for (int i = 0; i < lines.length; i++) {
        String aLine = lines[i].trim();
        if ((displayType.equals("match_only")) || (displayType.equals("all")))
        {
          if (aLine.equals(pattern))
          {
            matchedLines++;
            buffer.append("\n" + "MATCH: " + lines[i]);
            matched_found_page = true;
          }

          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

        else if ((displayType.equals("non_match")) || (displayType.equals("all")))
        {
          if (!aLine.equals(pattern))
          {
            buffer.append("\n" + "NO_MATCH: " + lines[i]);
          }
          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

      }

      String outputOfMatched = buffer.toString();
    }
    else if ("startswith".equals(operator))
    {
      String[] lines = OsUtils.splitLines(output);
      Object matchedLinesBuf = null;
      debugPrint("... about to do for loop with lines: " + lines.length);
      for (int i = 0; i < lines.length; i++) {
        if ((displayType.equals("match_only")) || (displayType.equals("all")))
        {
          if (lines[i].startsWith(pattern))
          {
            matchedLines++;
            buffer.append("\n" + "MATCH: " + lines[i]);
            matched_found_page = true;
          }

          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

        else if ((displayType.equals("non_match")) || (displayType.equals("all")))
        {
          if (!lines[i].startsWith(pattern))
          {
            buffer.append("\n" + "NO_MATCH: " + lines[i]);
          }
          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

      }

      String outputOfMatched = buffer.toString();
    }
    else if ("endswith".equals(operator))
    {
      String[] lines = OsUtils.splitLines(output);
      Object matchedLinesBuf = null;
      for (int i = 0; i < lines.length; i++) {
        String aLine = lines[i].trim();
        if ((displayType.equals("match_only")) || (displayType.equals("all")))
        {
          if (aLine.endsWith(pattern))
          {
            matchedLines++;
            buffer.append("\n" + "MATCH: " + lines[i]);
            matched_found_page = true;
          }

          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

        else if ((displayType.equals("non_match")) || (displayType.equals("all")))
        {
          if (!aLine.endsWith(pattern))
          {
            buffer.append("\n" + "NO_MATCH: " + lines[i]);
          }
          else if (displayType.equals("all"))
          {
            buffer.append("\n" + "ALL: " + lines[i]);
          }
        }

      }

      String outputOfMatched = buffer.toString();
    }

    // The Matched count and the Action text both depend on whether any line matched in the loop
    // above.
    String outString = buffer.toString();
    if (matched_found_page == true)
    {
      outString = " SUMMARY:\n\n     Action: " + commandTrue + "\n" + "    Matched: " + matchedLines + "" + "\n" + "    Filters: " + outString;
    }
    else if (matched_found_page == false)
    {
      outString = " SUMMARY:\n\n     Action: " + commandFalse + "\n" + "    Matched: " + matchedLines + "" + "\n" + "    Filters: " + outString;
    }
    return outString;
  }

  /**
   * Saves one command result with a header carrying menu, type, unsubstituted arguments and time.
   * The default file is <output>/spool/<menu page name with .xml turned into
   * _><menu>_<sessionKey>.txt. For example, page /m/main.xml, menu disk and key K1 give
   * main_disk_K1.txt.
   */
  private void spoolCommandOutput(Hashtable hTable, String os_output, String menuPage)
  {
    String menu = (String)hTable.get("command_menu");
    String cmdType = (String)hTable.get("command_type");
    String cmdArgs = (String)hTable.get("command_args");
    if ((cmdArgs != null) && (cmdArgs.startsWith("SSH ")))
    {
      cmdArgs = StringUtils.joinTokens(cmdArgs, "[\\s]", 1, "");
    }
    String cmdMatch = (String)hTable.get("command_output_match");

    StringBuffer bMem = new StringBuffer();

    String home = this.properties.getOutputDirectory();

    String outLog = bMem.append(home).append(File.separator).append("spool").toString();

    File menuX = new File(menuPage);
    String menuPageMinusPath = menuX.getName();

    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
    String now = sdf.format(new Date());

    StringBuffer tBuffer = new StringBuffer();
    tBuffer.append("\n####   Menu: ").append(menu).append(" Type: ").append(cmdType).append(" Args: ").append(cmdArgs).append("\n#### Time: ").append(now).append(" ##########################################").append("\n\n");

    tBuffer.append(os_output);
    String tOut = tBuffer.toString();

    String spoolFile = outLog + File.separator + menuPageMinusPath.replaceAll(".xml", "_") + menu + "_" + this.properties.getSessionKey() + ".txt";

    String autoView = this.properties.getDaProperty("browser_viewer_spawned");
    autoView = autoView.toLowerCase();
    // A set spoolPath gathers all results into one file by appending; otherwise each result goes
    // to its own file through writeFile.
    if ((this.spoolPath != null) && (this.spoolPath.length() > 0))
    {
      spoolFile = this.spoolPath;
      System.out.println("\n   Spooling output to: " + spoolFile + "\n");
      OsUtils.appendToFile(spoolFile, tOut);
    }
    else
    {
      System.out.println("\n   Saving output to: " + spoolFile + "\n");
      OsUtils.writeFile(spoolFile, tOut);
    }
    if ("true".equals(autoView.toLowerCase()))
    {
      DaAdminUtils.openBrowser("file:///" + spoolFile);
    }
    DaAdminUtils UTILS = new DaAdminUtils();
    // Logged under the command type with kind "file" and the displayed arguments, so spool files
    // appear in the same activity log as collected files.
    UTILS.appendActivityLog(cmdType, "file", spoolFile, cmdArgs, this.sessionInfo.getSession().getId());
  }

  /**
   * Saves a menu listing rather than a command result. The header adds the menu file plus the last
   * menu and command from lastMenuObj. The default name uses "." before the session key, for
   * example main_disk.K1.txt, which keeps it distinct from command spool files, and no browser is
   * opened.
   */
  public final void spoolMenuOutput(Hashtable hTable, String menuOutput, String menuPage, DaCliMenuObj lastMenuObj)
  {
    String menu = (String)hTable.get("command_menu");
    String cmdType = (String)hTable.get("command_type");
    String cmdArgs = (String)hTable.get("command_args");
    if ((cmdArgs != null) && (cmdArgs.startsWith("SSH ")))
    {
      cmdArgs = StringUtils.joinTokens(cmdArgs, "[\\s]", 1, "");
    }
    String cmdMatch = (String)hTable.get("command_output_match");

    StringBuffer bMem = new StringBuffer();

    String home = this.properties.getOutputDirectory();

    String outLog = bMem.append(home).append(File.separator).append("spool").toString();

    File menuX = new File(menuPage);
    String menuPageMinusPath = menuX.getName();

    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
    String now = sdf.format(new Date());

    StringBuffer tBuffer = new StringBuffer();
    tBuffer.append("\n#### Menu File: ").append(menuPage).append(" Menu: ").append(lastMenuObj.getLastMenu()).append(" Command: ").append(lastMenuObj.getLastCommand()).append(" Type: ").append(cmdType).append(" Args: ").append(cmdArgs).append("\n#### Time: ").append(now).append(" ##########################################").append("\n\n");

    tBuffer.append(menuOutput);
    String tOut = tBuffer.toString();

    String outputFile = outLog + File.separator + menuPageMinusPath.replaceAll(".xml", "_") + menu + "." + this.properties.getSessionKey() + ".txt";
    if ((this.spoolPath != null) && (this.spoolPath.length() > 0))
    {
      outputFile = this.spoolPath;
      System.out.println("\n   Spooling output to: " + outputFile + "\n");
      OsUtils.appendToFile(outputFile, tOut);
    }
    else
    {
      System.out.println("\n   Saving output to: " + outputFile + "\n");
      OsUtils.writeFile(outputFile, tOut);
    }
    DaAdminUtils UTILS = new DaAdminUtils();
    UTILS.appendActivityLog(cmdType, "file", outputFile, cmdArgs, this.sessionInfo.getSession().getId());
  }

  /**
   * Builds the collector for the fixed type "ocm" by direct construction instead of by reflection,
   * prints its help text, and ends the JVM with status 1.
   */
  public static void main(String[] args)
  {
    ExecutionEngine exeEngine = new ExecutionEngine();

    String collectorType = "ocm";
    String impl = exeEngine.propertiesManager.getDaProperty("collector." + collectorType.toLowerCase());
    AdrApplication collector = null;

    if (collectorType.equals("rda"))
    {
      collector = new RdaApplicationImpl();
    }
    else if (collectorType.equals("adr"))
    {
      collector = new AdrApplicationImpl();
    }
    else if (collectorType.equals("ocm"))
    {
      collector = new OcmApplicationImpl();
    }
    else if (collectorType.equals("sqlplus"))
    {
      collector = new SqlplusApplicationImpl();
    }

    System.out.println(collector.getHelp());
    System.exit(1);
    DaSSH s = new DaSSH("demo_user", "<password>", "node1.example");
    try
    {
      DaSSH.executeToFile("node1.example", "ls -l", "D:\\out2.txt");
    }
    catch (SshException sshe)
    {
    }
    catch (IOException ioe)
    {
    }
  }
}
