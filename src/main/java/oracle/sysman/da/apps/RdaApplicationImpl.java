package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.DaSSH;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RdaToXml;

import unnamed.AdrApplication;
import unnamed.SshException;
import unnamed.DaEnvironment;
import unnamed.ExecResult;
import unnamed.CommandContext;

/***
 * Provides an API to launch the RDA utility. RDA must be installed, and the environment must be setup (ORACLE_HOME, ORACLE_SID). For use
 * with Data Alerts or other applications.
 * 
 * To configure RDA collect options, use the properties file (PropertiesManager)
 */

public class RdaApplicationImpl extends DaEnvironment implements AdrApplication
{

  private static final Logger logger = Logger.getInstance(RdaApplicationImpl.class);
  /**
   * Field initializers run before the constructor body. daPath, outputDirFull and rdaDir are fixed
   * from the inherited values here and do not follow later changes to oracleHome.
   */
  private String oracleHome = DaEnvironment.oracleHome;
  private String oracleSid = DaEnvironment.oracleSid;
  private String daPath = oracleHome + File.separatorChar + "rda" + File.separatorChar + "da";
  private String outputDirFull = resolveOutputDir();
  private String rdaDir = outputDirFull + File.separatorChar + "rda";
  private File outputDir = null;
  private File daDir = null;
  private File collectionDir = null;
  private String cmdEnv = null;
  private PropertiesManager properties2 = null;
  private static boolean enabled = false;
  /**
   * The trailing comma is needed because this text is placed directly before DATABASE_LOCAL in
   * buildEnvironment. The field is static, so clearing it affects every instance.
   */
  private static String noOcmOption = "NO_OCM=1,";
  /**
   * The field is either empty or "P". It is appended to the RDA flag string, and "P" also switches
   * the result from DA_DIR_COLLECTED to DA_FILE_COLLECTED. It is static, and nothing shown resets
   * it.
   */
  private static String fileOutputMode = "";

  /***
   * Default constructor, creates directories if needed. Verifies that Oracle environment is set.
   */
  public RdaApplicationImpl()
  {

    properties2 = PropertiesManager.getInstance();
    configureLogging(logger);
    // normalize the Oracle home path
    if (oracleHome != null)
    {
      // Removing a trailing separator keeps paths built later in the methods from doubling it.
      oracleHome = OsUtils.stripTrailingSeparator(oracleHome);
    }
    else
    {

      System.out.println("ERROR: requires that ORACLE_HOME be set and readable");
    }

    // make sure the DA directory and the output directory exist
    daDir = new File(daPath);
    if (!daDir.exists())
    {
      try
      {
        // mkdir creates only the last path level. A failure is logged at debug level and
        // construction continues.
        if (!daDir.mkdir())
        { // directory creation error
          throw new IOException("Cannot create the directory '" + daDir + "'."); // raise an exception
        }
      }
      catch (IOException e)
      {
        logDebug("Error occurred in RdaApplicationImpl (), Exception: " + e);
      }
    }
    outputDir = new File(outputDirFull);
    if (!outputDir.exists())
    {
      try
      {
        if (!outputDir.mkdir())
        {
          throw new IOException("Cannot create the directory '" + outputDir + "'.");
        }
      }
      catch (IOException e)
      {
        logDebug("Error occurred in RdaApplicationImpl (), Exception: " + e);
      }
    }
  }

  /***
   * @return the canonical path of the DA output directory from the properties file, or null if it cannot be resolved
   */
  private String resolveOutputDir()
  {
    String daOutputDirFull = null;
    // getCanonicalPath resolves a relative directory against the working directory. On failure the
    // result stays null.
    File dir1 = new File(PropertiesManager.getOutputDirectory());
    try
    {
      daOutputDirFull = dir1.getCanonicalPath();
      debugPrint("daOutputDirFull is : " + daOutputDirFull);
    }
    catch (IOException e)
    {
      logDebug("rda.getDaOutputDir()Error occurred in dir1.getCanonicalPath(), Exception: " + e);
    }
    return daOutputDirFull;
  }

  /**
   * Executes an RDA command. See the API documentation for rda_help to see valid commands.
   * 
   * @param cmd
   *          Command-line options for RDA
   * @return result of command executed. View results for SUCCESS or ERROR string, contains a log report
   */
  public final String runRdaCommand(String cmd)
  {
    // init all working vars
    OsUtils osUtils = null;
    ExecResult eCmd = null; // used for STD OUT and STD ERROR results

    // create new instance of OS commands, use environment current for this process
    osUtils = new OsUtils();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes

    Hashtable streamParams = new Hashtable();
    // The first six characters are dropped unconditionally, so the command is expected to start
    // with "custom"; "custom -L profiles" becomes "-L profiles". A command shorter than six
    // characters throws StringIndexOutOfBoundsException.
    cmd = cmd.substring(6).trim();
    try
    {
      eCmd = executeRda(cmd, cmd, streamParams);
      // A null stdout counts as failure even with exit code 0. An exit value of -1 is reported as
      // a timeout.
      if ((eCmd.getStdout() == null) || (eCmd.getExitValue() != 0))
      {
        if (eCmd.getExitValue() == -1)
        {
          // we have a timeout
          logDebug("WARNING: Timeout waiting on command: " + cmd + "");
          return "WARNING: Timeout waiting on command: " + cmd;
        }

        logDebug("##### RdaApplicaitonImpl(),  STD.ERROR: " + eCmd.getStderr());
        logDebug("##### RdaApplicaitonImpl(),    STD.OUT: " + eCmd.getStdout());
        logDebug("##### RdaApplicaitonImpl(),  EXIT.CODE: " + eCmd.getExitValue());
        // non-zero exit code is a failure
        return "ERROR running " + cmd + ",\n Std.error: " + eCmd.getStderr() + "\nStd.out: " + eCmd.getStdout();
      }
    }
    catch (IOException e)
    {
      logDebug("IOException running command: " + cmd + ", Exception: " + e);
      return "WARNING: Problem running command: " + cmd + ", verify system is available.";
    }
    // success if we made it this far
    return eCmd.getStdout();
  }

  /***
   * Loops through list of file names in fileList array. Builds one long record suitable for mail output or file write
   * 
   * @param fileList
   *          file names relative to the output directory of the collection
   * @return the text of all listed files
   */
  private String readCollectedFiles(String[] fileList, String cmd)
  {
    String out = "";
    String strippedCmd = getOutputName(cmd);
    for (int i = 0; i < fileList.length; i++)
    {
      File outputNameDir = new File(rdaDir + File.separatorChar + strippedCmd);
      out =
          out + "\nFile Collected: " + fileList[i] + "\n"
              + RdaToXml.convertFileToText(outputNameDir.toString() + File.separatorChar + "output" + File.separatorChar + fileList[i]);
    }
    return out;
  }

  /***
   * Executes an RDA command. See the API documentation for rda_help to see valid commands.
   * 
   * @param cmd
   *          Command-line options for RDA
   * @return result of command executed. View results for SUCCESS or ERROR string, contains a log report
   */
  public final String runApplication(String cmd)
  {
    // init all working vars
    CommandContext cmdContext = new CommandContext().initialize();
    OsUtils osUtils = null;
    ExecResult eCmd = null; // used for STD OUT and STD ERROR results
    // create new instance of OS commands, use environment current for this process
    osUtils = new OsUtils();
    Hashtable streamParams = new Hashtable();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes
    boolean fileCollected = false;
    boolean dirOnly = false;
    String[] fileList = null;
    String commandLine = cmd;
    String strippedCmd = null;
    String out = null;

    // reuse the files of an earlier collection when requested
    if ((!(cmd == null)) && (cmd.toLowerCase().indexOf("file_output=") > 0)
        && (cmd.toLowerCase().indexOf("view_existing_output=true") > 0))
    {
      fileList = parseFileOutputList(cmd);
      File outputNameDir;
      fileCollected = true;
      boolean fileFound = false;
      strippedCmd = getOutputName(cmd);
      outputNameDir = new File(rdaDir + File.separatorChar + strippedCmd);
      fileFound = outputNameDir.exists();
      if (fileFound)
      {
        out = readCollectedFiles(fileList, cmd);
        return out;
      }
    }

    // build the DA-specific command
    if ((!(cmd == null)) && ((cmd.startsWith("run_profile")) || (cmd.startsWith("run_module")) || (cmd.startsWith("run_profile_root"))
        || (cmd.startsWith("custom")) || ((cmd.toLowerCase()).equals("get_profile_list")) || ((cmd.toLowerCase()).equals("get_tool_list"))
        || ((cmd.toLowerCase()).equals("get_module_list"))))
    {
      if (cmd.toLowerCase().equals("get_profile_list"))
      {
        cmd = "-L profiles";
      }
      else if (cmd.toLowerCase().equals("get_module_list"))
      {
        cmd = "-L modules";
      }
      else if (cmd.toLowerCase().equals("get_tool_list"))
      {
        cmd = "-L tools";
      }
      else if (cmd.startsWith("custom"))
      {
        // custom options follow the generated environment
        cmd = "-e " + buildEnvironment(cmd) + " " + cmd.substring(6).trim();
      }
      else if (cmd.startsWith("run_profile="))
      {
        dirOnly = true;
        cmd = buildProfileCmd(cmd);
        // The properties section is looked up by the full original command line, not by the built
        // RDA options.
        streamParams = getStreamParams(commandLine);
      }
      else if (cmd.startsWith("run_profile_root"))
      {
        String profileName = "", host = "";
        profileName = parseCommandValue(cmd);
        File profileDir = new File(rdaDir + File.separatorChar + profileName);
        // Root level data is added to an existing profile collection, so a run_profile collection
        // must be made first.
        if (!profileDir.exists())
        {
          return "Collection for profile " + profileName + " not found.\n" + "You must perform an RDA collection for profile \n" + profileName
              + " before adding root level data.";
        }

        collectionDir = new File(rdaDir + File.separatorChar + profileName + File.separatorChar + "output");
        DaSSH sshCmd = new DaSSH();
        // get the default rda target(host)
        ArrayList targetArrayList = properties2.getTargetValues("host", "NAME");
        if (targetArrayList != null && targetArrayList.size() > 0)
        {
          host = (String) targetArrayList.get(0);
        }
        String user = "root";
        String sudoCmd = null;
        String password = null;
        password = properties2.lookupProperty("DA.root_password");
        sudoCmd = oracleHome + File.separatorChar + "rda" + File.separatorChar + "rda.pl ";
        // The root run reuses the profile's saved configuration file
        // <rdaDir>/<profile>/<profile>.cfg.
        String cfgFile = " -s " + rdaDir + File.separatorChar + profileName + File.separatorChar + profileName + ".cfg ";
        String t = "root";
        sudoCmd = sudoCmd + cfgFile + "-vdT " + t;
        try {
          sshCmd.runCommand(host, user, password, sudoCmd);
        } catch (SshException e) {
          // This reads the first stack frame, so it relies on the exception carrying a stack
          // trace.
          System.err.println("ERROR: Exception: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName());
          return "ERROR: Root level data not collected: " + e.getMessage();
        }
        // To create activity log
        DaAdminUtils da = new DaAdminUtils();
        // When no RDA zip is found, the logged path and the returned DA_FILE_COLLECTED path end in
        // a separator.
        da.appendActivityLog("rda", "dir", collectionDir.toString() + File.separatorChar + findZipName(collectionDir), cmd,
            cmdContext.getSession().getC_Luid());
        return "Root level data collected" + "\nDA_FILE_COLLECTED=" + collectionDir.toString() + File.separatorChar
            + findZipName(collectionDir);
      }
      else if (cmd.startsWith("run_module="))
      {
        // modules are collected into a directory named after the module list
        dirOnly = true;
        cmd = buildModuleCmd(cmd);
        streamParams = getStreamParams(commandLine);
      }
      else
      {
        // no RDA options were built for this command
        return "ERROR: Invalid command: " + cmd;
      }
      try
      {
        eCmd = executeRda(cmd, commandLine, streamParams);
        if ((eCmd.getStdout() == null) || (eCmd.getExitValue() != 0))
        {
          if (eCmd.getExitValue() == -1)
          {
            // we have a timeout
            logDebug("WARNING: Timeout waiting on command: " + commandLine + "");
            return "WARNING: Timeout waiting on command: " + commandLine;
          }

          logDebug("##### RdaApplicaitonImpl(),  STD.ERROR: " + eCmd.getStderr());
          logDebug("##### RdaApplicaitonImpl(),    STD.OUT: " + eCmd.getStdout());
          logDebug("##### RdaApplicaitonImpl(),  EXIT.CODE: " + eCmd.getExitValue());
          // non-zero exit code is a failure
          return "ERROR running " + commandLine + ",\n Std.error: " + eCmd.getStderr() + "\nStd.out: " + eCmd.getStdout();
        }
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + commandLine + ", Exception: " + e);
        return "WARNING: Problem running command: " + commandLine + ", verify system is available.";
      }
      // success if we made it this far
      logDebug("RdaApplicaitonImpl() SUCCESS running rda " + commandLine + ", Exit value: " + eCmd.getExitValue());
      // This is only true when a view_existing_output request found no earlier output directory.
      if (fileCollected)
      {
        out = readCollectedFiles(fileList, commandLine);
        return out;
      }
      if (dirOnly)
      {
        // To create activity log
        DaAdminUtils da = new DaAdminUtils();
        // The activity log type follows the output mode: "file" with the zip path in file mode,
        // "dir" with the collection directory otherwise.
        if ("P".equals(fileOutputMode))
        {
          da.appendActivityLog("rda", "file", collectionDir.toString() + File.separatorChar + findZipName(collectionDir), commandLine,
              cmdContext.getSession().getC_Luid());
          out = "DA_FILE_COLLECTED=" + collectionDir.toString() + File.separatorChar + findZipName(collectionDir);
        }
        else
        {
          da.appendActivityLog("rda", "dir", collectionDir.toString(), commandLine, cmdContext.getSession().getC_Luid());
          out = "DA_DIR_COLLECTED=" + collectionDir.toString();
        }
        // RDA's stdout comes first and the DA_*_COLLECTED line last.
        out = eCmd.getStdout() + "\n" + out;
        return out;
      }
      return eCmd.getStdout();
    }
    else
    {
      out = "ERROR: Invalid command: " + cmd;
    }

    return out;
  }

  public final String run(String args)
  {
    // Same result as runApplication.
    return runApplication(args);
  }

  public final String getStatus()
  {
    return getSetupStatus();
  }

  /**
   * Executes an RDA command. See the API documentation for rda_help to see valid commands.
   * 
   * @return result of rda_help rda command appropriate for the current platform
   */
  public final String getHelp()
  {
    // init all working vars
    OsUtils osUtils = null;
    ExecResult eCmd = null; // use for STD OUT and STD ERROR results

    // create new instance of OS commands, use environment current for this process
    osUtils = new OsUtils();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes
    String cmd = "rda_help";
    String[] cmdTest = null;
    eCmd = null;
    // Windows runs rda.cmd without a shell from oracleHome\rda\. Other platforms run rda.sh with
    // ORACLE_HOME in envp from oracleHome/rda.
    if (isWindows7)
    {
      osUtils.setUseShell(false);
      if (cmd.equals("rda_help"))
      {
        System.out.println("\nRunning: " + oracleHome + "\\rda\\rda.cmd -h");
        cmdTest = new String[] { (oracleHome + "\\rda\\rda.cmd -h") };
      }

      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, null, (oracleHome + "\\rda\\"));
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + e);
      }

    }
    else
    {
      String[] envp = new String[1];
      String directory = null;
      envp[0] = "ORACLE_HOME=" + oracleHome;
      directory = oracleHome + File.separatorChar + "rda";
      osUtils.setUseShell(true);
      if (cmd.equals("rda_help"))
      {
        System.out.println("\nRunning: " + oracleHome + "/rda/rda.sh -h");
        cmdTest = new String[] { oracleHome + "/rda/rda.sh -h" };
      }

      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, envp, directory);
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + e);
      }

    }
    if (eCmd == null)
    {
      // cmdTest is always set, because cmd is the fixed literal tested above.
      return "WARNING: Problem running command: " + cmdTest[0] + ", verify system is available.";
    }
    // if everything goes the way we want, we get output. If not, cause no SUCCESS here.
    if ((eCmd.getStdout() == null) || (eCmd.getExitValue() != 0))
    {
      if (eCmd.getExitValue() == -1)
      {
        // we have a timeout
        logDebug("WARNING: Timeout waiting on command: " + cmdTest[0] + "");
        return "WARNING: Timeout waiting on command: " + cmdTest[0];
      }

      logDebug("##### STD.ERROR: " + eCmd.getStderr());
      logDebug("#####   STD.OUT: " + eCmd.getStdout());
      // non-zero exit code is a failure
      return "ERROR running rda help" + "\n Std.error: " + eCmd.getStderr() + "\nStd.out: " + eCmd.getStdout();
    }
    // success if we made it this far
    logDebug("RdaApplicaitonImpl() SUCCESS running rda.cmd " + cmd + ", Exit value: " + eCmd.getExitValue());
    return eCmd.getStdout();
  }

  /**
   * Executes an RDA command. See the API documentation for rda_help to see valid commands.
   * 
   * @return result of rda_extended_help rda command appropriate for the current platform
   */
  public final String getExtendedHelp()
  {
    // init all working vars
    OsUtils osUtils = null;
    ExecResult eCmd = null; // use for STD OUT and STD ERROR results

    // create new instance of OS commands, use environment current for this process
    osUtils = new OsUtils();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes
    String cmd = "rda_extended_help";
    String[] cmdTest = null;
    eCmd = null;
    if (isWindows7)
    {
      osUtils.setUseShell(false);
      if (cmd.equals("rda_extended_help"))
      {
        System.out.println("\nRunning Extended Help: " + oracleHome + "\\rda\\rda.cmd -M");
        cmdTest = new String[] { (oracleHome + "\\rda\\rda.cmd -M") };
      }

      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, null, (oracleHome + "\\rda\\"));
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + e);
      }

    }
    else
    {
      String[] envp = new String[1];
      String directory = null;
      envp[0] = "ORACLE_HOME=" + oracleHome;
      // Unlike getHelp, the working directory here is oracleHome itself, not its rda subdirectory.
      directory = oracleHome;
      osUtils.setUseShell(true);
      if (cmd.equals("rda_extended_help"))
      {
        System.out.println("\nRunning Extended Help: " + oracleHome + "/rda/rda.sh -M");
        cmdTest = new String[] { oracleHome + "/rda/rda.sh -M" };
      }

      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, envp, directory);
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + e);
      }

    }
    if (eCmd == null)
    {
      return "WARNING: Problem running command: " + cmdTest[0] + ", verify system is available.";
    }
    // if everything goes the way we want, we get output. If not, cause no SUCCESS here.
    if ((eCmd.getStdout() == null) || (eCmd.getExitValue() != 0))
    {
      if (eCmd.getExitValue() == -1)
      {
        // we have a timeout
        logDebug("WARNING: Timeout waiting on command: " + cmdTest[0] + "");
        return "WARNING: Timeout waiting on command: " + cmdTest[0];
      }

      logDebug("##### STD.ERROR: " + eCmd.getStderr());
      logDebug("#####   STD.OUT: " + eCmd.getStdout());
      // non-zero exit code is a failure
      return "ERROR running emCCR help" + "\n Std.error: " + eCmd.getStderr() + "\nStd.out: " + eCmd.getStdout();
    }
    // success if we made it this far
    logDebug("RdaApplicaitonImpl() SUCCESS running emCCR " + cmd + ", Exit value: " + eCmd.getExitValue());
    return eCmd.getStdout();
  }

  /**
   * Gets the status of the RDA environment. Note that spawned processes will have Oracle SID and Home environment.
   * 
   * @return string of rda status
   */
   public final String getSetupStatus()
  {
    OsUtils osUtils = null;
    ExecResult eCmd = null; // use for STD OUT and STD ERROR results
    String[] cmdTest = null;
    osUtils = new OsUtils();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes

    osUtils.setUseShell(false);
    boolean rdaDirExists = false;
    File rdaInstallDir = new File(oracleHome + File.separatorChar + "rda");
    // The RDA directory must be readable and be a directory before any command is attempted.
    if (rdaInstallDir.canRead() && rdaInstallDir.isDirectory())
    {
      rdaDirExists = true;
    }
    if (!rdaDirExists)
    {
      return "WARNING: Cannot get RDA status, not found where expected: " + rdaInstallDir.getAbsolutePath();
    }
    String directory = oracleHome + File.separatorChar + "rda";
    if (isWindows7)
    {
      System.out.println("\nCheck RDA Setup: " + oracleHome + "/rda/rda.sh -cv");
      cmdTest = new String[] { (oracleHome + "\\rda\\rda.cmd -cv") };
      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, null, (oracleHome + "\\rda\\"));
      }
      catch (IOException e)
      {
        logDebug("rda.getSetupStatus () Error occurred calling OsUtils.runCommandWithEnv()");
      }
    }
    else
    {
      osUtils.setUseShell(true);
      System.out.println("\nCheck RDA Setup: " + oracleHome + "/rda/rda.sh -cv");
      cmdTest = new String[] { oracleHome + "/rda/rda.sh -cv" };
    }

    try
    {
      eCmd = OsUtils.runCommandWithEnv(cmdTest, null, directory);
    }
    catch (IOException e)
    {
      logDebug("IOException running command: " + e);
    }

    if (eCmd == null)
    {
      return "WARNING: Problem running command: " + cmdTest[0] + ", verify system is available.";
    }
    // A positive exit code returns stdout with stderr appended as a warning. After that, any
    // non-null stdout is returned. The timeout message appears only when stdout is null and the
    // exit value is -1.
    if (eCmd.getExitValue() > 0)
    {
      return eCmd.getStdout() + "\n: WARNING: " + eCmd.getStderr();
    }
    if (eCmd.getStdout() != null)
    {
      logDebug("RdaApplicationImpl() SUCCESS running rda.cmd  Exit value: " + eCmd.getExitValue());
      return eCmd.getStdout();
    }
    else
    {
      if (eCmd.getExitValue() == -1)
      {
        // we have a timeout
        logDebug("WARNING: Timeout waiting on command: " + cmdTest[0] + "");
        return "WARNING: Timeout waiting on command: " + cmdTest[0];
      }
      logDebug("##### STD.ERROR: " + eCmd.getStderr());
      logDebug("#####   STD.OUT: " + eCmd.getStdout());
      return "WARNING: Issue running rda status Note: If std.error is null with not output, Std.error: " + eCmd.getStderr() + "\n Std.out: "
          + eCmd.getStdout();
    }
  }

  /**
   * Returns the usage string used to run RDA commands
   * 
   * @return string of usage
   */
  public static String getUsage()
  {
    String usage =
        "RDA Application Interface \n" + "\n" + "Usage: java RdaApplicationImpl.runApplication(Args) \n" + "         rda_help\n"
            + "         rda_status\n" + "         run_profile=<profile> [-collect_ocm] [file_output=< file name>\n"
            + "           [,][file name][,][file name]... [view_existing_output=true]\n"
            + "         run_module=<module>[,][module][,][module]... [-collect_ocm]\n"
            + "           [file_output=< file name>[,][file name][,][file name]...\n" + "           [view_existing_output=true]\n"
            + "         get_profile_list\n" + "         get_module_list\n" + "         get_tool_list\n" + "\n"
            + "Examples:\n" + "  java RdaApplicationImpl.runApplication( get_profile_list )\n"
            + "  java RdaApplicationImpl.runApplication( run_module=OS,LOG,RAC )";
    return usage;
  }

  private static void logDebug(String param)
  {
    // Messages are written only when debug is enabled and logging has been configured.
    if (logger.isDebugEnabled())
    {
      if (Logger.isLoggingConfigured() == true)
      {
        logger.debug(param);
      }
    }
  }

  /**
   * Removes the NO_OCM=1 option from the environment passed to the RDA utility.
   * 
   * @param bEnable
   *          ignored
   */

  public static void clearOcmFlag(boolean bEnable)
  {
    // The argument is not used. Once cleared, NO_OCM=1 is left out of every later environment
    // string.
    noOcmOption = "";
  }

  /**
   * Enables the file output option. This is honored only for run_profile or run_module commands.
   * 
   * @param bEnable
   *          ignored
   */

  public static void enableFileOutput(boolean bEnable)
  {
    // The argument is not used. The mode applies to all later run_profile and run_module commands.
    fileOutputMode = "P";
  }

  /***
   * Builds the RDA options for a run_profile command, creating the profile directory if needed and setting the collection directory.
   * 
   * @param param
   *          the run_profile command
   * @return the RDA command-line options
   */
  private String buildProfileCmd(String param)
  {
    String profileName = null;
    File profileDir = null;
    profileName = parseCommandValue(param);
    profileDir = new File(rdaDir + File.separatorChar + profileName);
    if (!profileDir.exists())
    {
      try
      {
        // mkdirs also creates rdaDir when needed. A failure is only logged, and collectionDir is
        // still set.
        if (!profileDir.mkdirs())
        {
          throw new IOException("Cannot create the directory '" + profileDir + "'.");
        }
      }
      catch (IOException e)
      {
        logDebug("Error occurred in rda.buildProfileCmd (), Exception: " + e);
      }
    }
    collectionDir = new File(rdaDir + File.separatorChar + profileName + File.separatorChar + "output");
    // For example, profile crsprofile with file output enabled gives "-yvSCRP -e <env> -s
    // <rdaDir>/crsprofile/crsprofile -p crsprofile". With file output disabled the flags are
    // "-yvSCR".
    String cmd =
        "-yvSCR" + fileOutputMode + " -e " + buildEnvironment(param) + " -s " + rdaDir + File.separatorChar + profileName
            + File.separatorChar + profileName + " -p " + profileName;
    return cmd;
  }

  /***
   * Builds the RDA options for a run_module command, creating the module directory if needed and setting the collection directory.
   * 
   * @param param
   *          the run_module command
   * @return the RDA command-line options
   */
  private String buildModuleCmd(String param)
  {

    String moduleStr = null;
    String value = parseCommandValue(param);
    // For example, "run_module=OS,LOG,RAC" gives the module list "OS LOG RAC" for RDA and the
    // directory name "OS_LOG_RAC". getOutputName must derive the same name, or readCollectedFiles
    // will look in the wrong place.
    moduleStr = value.replaceAll(",", " ");
    String strippedCmd = moduleStr.replaceAll(" ", "_");

    param.indexOf("file_output=");

    File moduleDir = null;

    moduleDir = new File(rdaDir + File.separatorChar + strippedCmd);
    if (!moduleDir.exists())
    {
      try
      {
        if (!moduleDir.mkdirs())
        {
          throw new IOException("Cannot create the directory '" + moduleDir + "'.");
        }
      }
      catch (IOException e)
      {
        logDebug("Error occurred in rda.buildModuleCmd (), Exception: " + e);
      }
    }

    collectionDir = new File(rdaDir + File.separatorChar + strippedCmd + File.separatorChar + "output");
    // Unlike profiles, modules get no -v flag. The module names go last as separate arguments.
    String cmd =
        "-ySCR" + fileOutputMode + " -s " + rdaDir + File.separatorChar + strippedCmd + File.separatorChar + strippedCmd + " -e "
            + buildEnvironment(param) + " " + moduleStr;
    debugPrint("cmd is: " + cmd);
    return cmd;
  }

  /***
   * Returns the file names given with the file_output= option of the command.
   * 
   * @param command
   *          the DA command
   * @return the command's set of files to be returned
   */
  private static String[] parseFileOutputList(String command)
  {
    // parse out file name file_output=0?_REDO_HISTORY.rsp,12_SGA_CACHE_HIT.rsp
    String[] parseList = OsUtils.splitString(command, " ");
    String strippedCmd = null;
    String[] strippedList = null;
    String[] returnList = null;

    for (int i = 0; i < parseList.length; i++)
    {
      if (parseList[i].startsWith("file_output="))
      {
        strippedCmd = parseList[i];
        break;
      }
    }
    String splitFile[] = OsUtils.splitString(strippedCmd, "=");
    // "file_output=a.rsp,b.rsp" gives {"a.rsp", "b.rsp"}. Only the first token starting with
    // file_output= is used.
    strippedList = OsUtils.splitString(splitFile[1], ",");
    if (!(strippedList[0] == null))
    {
      returnList = strippedList;
    }
    else
    {
      returnList = null;
    }
    return returnList;
  }

  /***
   * Build a string for the execution environment. DATABASE_LOCAL, ORACLE_SID, ORACLE_HOME are required, cellnode is optional. This is the
   * standard format for RDA's -e option.
   * 
   * @param param
   *          data seen from the command line, optional contains the optional cellnode data
   * @return the encoded string suitable for passing into the -e parameter to RDA on OS command-line
   */
  private String buildEnvironment(String param)
  {
    if (isWindows7)
    {
      // The environment string looks like
      // ORACLE_HOME=<home>,NO_OCM=1,DATABASE_LOCAL=1,ORACLE_SID=<sid>,SQL_SYSDBA=1. The NO_OCM
      // part disappears after clearOcmFlag.
      cmdEnv = "ORACLE_HOME=" + oracleHome + "," + noOcmOption + "DATABASE_LOCAL=1," + "ORACLE_SID=" + oracleSid + "," + "SQL_SYSDBA" + "=1";
    }

    else
    {
      cmdEnv = "ORACLE_HOME=" + oracleHome + "," + noOcmOption + "DATABASE_LOCAL=1," + "ORACLE_SID=" + oracleSid + "," + "SQL_SYSDBA" + "=1";
    }
    // a specific cell node is passed to RDA as EXA_CELLS=cellnode

    int nLocation = param.indexOf("CELL_NODE=");
    if (nLocation > 0)
    {
      String cellNode = extractParamValue(param, "CELL_NODE");
      if ((cellNode != null) && (cellNode.length() > 0))
      {
        if (!cellNode.equals("ALL"))
        {
          cmdEnv = cmdEnv + "," + "EXA_CELLS" + "=" + cellNode;
        }
      }
    }

    // merge in the configured options from the properties file
    String ecmdCfg = getConfigOptions(param);
    if ((ecmdCfg != null) && (ecmdCfg.length() > 0))
    {
      cmdEnv = cmdEnv + "," + ecmdCfg;
    }
    return cmdEnv;
  }

  /***
   * Adds the Profile or Module configuration data to the environment. Returns the variables as a comma-separated NAME=VALUE list
   * appropriate for OS shell.
   * 
   * @param sectionName
   *          the name of the Section from the properties file
   * @return string of comma-separated NAME=VALUE pairs
   */

  private String getConfigOptions(String sectionName)
  {
    Hashtable configuredOpts = properties2.getConfiguredValues("rda", sectionName);
    if (configuredOpts.isEmpty())
    {
      return "";
    }
    else
    {
      Hashtable merged = new Hashtable();
      Enumeration keys = configuredOpts.keys();
      while (keys.hasMoreElements())
      {
        String next = (String) keys.nextElement();
        String nextVal = (String) configuredOpts.get(next);
        // Keys starting with "stream" are left out here because getStreamParams passes them as
        // prompt answers.
        if (next.startsWith("stream"))
        {
          // stream options are handled by getStreamParams
        }
        else
        {
          // turn a Y into a 1, N into a 0
          if ("Y".equals(nextVal.toUpperCase().trim()))
          {
            nextVal = "1";
            merged.put(next, nextVal);
          }
          else if ("N".equals(nextVal.toUpperCase().trim()))
          {
            nextVal = "0";
            merged.put(next, nextVal);
          }
          else
          {
            // put everything else as is
            merged.put(next, nextVal);
          }
        }
      }
      String formatted = CollectionUtils.toParamString(merged);
      // Hashtable key order is unspecified, so the order of the NAME=VALUE pairs can vary between
      // runs. Any space inside a value also becomes a comma.
      String ecmdString = formatted.trim().replaceAll(" ", ",");
      return ecmdString;
    }
  }

  /***
   * Returns any Stream- related input variables from the configuration. These are treated differently to avoid confusion with the
   * Configuration variables that are flags to RDA.
   * 
   * @param param
   *          the DA command naming the Profile or Module
   * @return Configured values for the Stream variables. Otherwise the empty table.
   */
  private Hashtable getStreamParams(String param)
  {
    Hashtable configuredOpts = properties2.getConfiguredValues("rda", param);
    if (configuredOpts.isEmpty())
    {
      // The empty table from the properties manager is returned as is. executeRda then runs RDA
      // without prompts.
      return configuredOpts;
    }
    else
    {
      Hashtable sparams = new Hashtable();

      Enumeration keys = configuredOpts.keys();
      while (keys.hasMoreElements())
      {
        String next = (String) keys.nextElement();
        String nextVal = (String) configuredOpts.get(next);
        if (next.startsWith("stream"))
        {
          // strip off any stream values so we get the actual stream parameter name
          next = next.trim().replaceAll("stream", "");
          // The cell admin password is renamed to celladmin and kept only when at least one
          // oracle_cell target is configured. Repeating the put inside the loop leaves the same
          // single entry.
          if ("CELLADMIN_PASSWORD".equals(next))
          {
            next = "celladmin";
            // the password is only passed on when cell targets are configured
            ArrayList targetArrayList = properties2.getTargetValues("oracle_cell", "PROPERTY.IP");
            if (targetArrayList != null && targetArrayList.size() > 0)
            {
              for (int i = 0; i < targetArrayList.size(); i++)
              {
                sparams.put(next, nextVal);
              }
            }
          }
          else
          {
            sparams.put(next, nextVal);
          }
        }
      }
      return sparams;
    }
  }

  /***
   * Split the command string apart to find the command value as might be seen in -X <<command value>>
   * 
   * @param DaCommand
   *          the DA command
   * @return just the individual command value
   */
  private static String parseCommandValue(String DaCommand)
  {
    // run_profile=crsprofile
    // run_module=module1,module2,module_n
    String[] parseList = OsUtils.splitString(DaCommand, " ");
    // The value comes from the first space-separated token, which must contain "=".
    // "run_profile=crsprofile -collect_ocm" yields "crsprofile".
    String strippedCmd = parseList[0]; // run_profile=crsprofile or run_module=module1,module2
    String splitFile[] = OsUtils.splitString(strippedCmd, "=");
    return splitFile[1]; // crsprofile or "module1,module2"
  }

  /***
   * Find the RDA parameter and return its value
   * 
   * @param DaCommand
   *          string for the command
   * @param paramName
   *          parameter to find
   * @return just the individual command value or null if not present
   */
  private static String extractParamValue(String DaCommand, String paramName)
  {
    String[] parseList = OsUtils.splitString(DaCommand, " ");
    String strippedCmd = null;
    String[] strippedList = null;
    String returnValue = null;

    for (int i = 0; i < parseList.length; i++)
    {
      if (parseList[i].startsWith(paramName))
      {
        strippedCmd = parseList[i];
        break;
      }
    }

    String splitFile[] = OsUtils.splitString(strippedCmd, "=");
    strippedList = OsUtils.splitString(splitFile[1], ",");
    // Only the first comma-separated item of the parameter's value is returned.
    if (!(strippedList[0] == null))
    {
      returnValue = strippedList[0];
    }
    return returnValue;
  }

  /***
   * Get the name of the directory that RDA collects into for the command
   * 
   * @param param
   *          DA Command to parse
   * @return the profile name, or the module names joined with underscores
   */
  private String getOutputName(String param)
  {
    String strippedCmd = null;
    String value = null;
    // Any command containing run_module gets the underscore-joined module name, matching the
    // directory that buildModuleCmd creates.
    if (param.indexOf("run_module") >= 0)
    {
      value = parseCommandValue(param);
      String moduleStr = value.replaceAll(",", " ");
      strippedCmd = moduleStr.replaceAll(" ", "_");
    }
    else
    {
      strippedCmd = parseCommandValue(param);
    }
    return strippedCmd;
  }

  /***
   * Scans for zip file name starting with RDA.
   * 
   * @param collectionDir
   *          the output directory of the collection
   * @return just the file name
   */
  private static String findZipName(File collectionDir)
  {
    // list() returns null when the directory is missing, and then the name is empty. Otherwise the
    // first RDA*.zip in listing order wins, and that order is not defined.
    String[] fileList = collectionDir.list();
    String zipName = "";
    for (int i = 0; fileList != null && i < fileList.length; i++)
    {
      if (fileList[i].endsWith(".zip") && fileList[i].startsWith("RDA"))
      {
        zipName = fileList[i];
        break;
      }
    }
    return zipName;
  }

  /***
   * Executes RDA with the passed in command and streams
   * 
   * @param cmd
   *          RDA command-line options
   * @param param
   *          the DA command, used for logging
   * @param streamParams
   *          list of rda -stream options
   * @return ExecResult object containing status of RDA, stdout, error, etc
   */
  private ExecResult executeRda(String cmd, String param, Hashtable streamParams) throws IOException
  {

    // init all working vars
    OsUtils osUtils = null;
    ExecResult eCmd = null; // use for STD OUT and STD ERROR results

    // create new instance of OS commands, use environment current for this process
    osUtils = new OsUtils();
    osUtils.setTimeoutSeconds(100 * 60); // 100 minutes

    String[] envp = null;
    String[] cmdTest = null;
    String directory = oracleHome + File.separatorChar + "rda";
    eCmd = null;
    if (isWindows7)
    {
      osUtils.setUseShell(true);
      debugPrint("\nRunning: " + oracleHome + File.separatorChar + "rda" + File.separatorChar + "rda.cmd " + cmd);
      // Windows runs rda.cmd with no envp. Other platforms run rda.pl with ORACLE_HOME set in
      // envp. Both use oracleHome/rda as the working directory.
      cmdTest = new String[] { (oracleHome + File.separatorChar + "rda" + File.separatorChar + "rda.cmd " + cmd) };
    }
    else
    {
      envp = new String[1];
      envp[0] = "ORACLE_HOME=" + oracleHome;
      osUtils.setUseShell(true);
      cmdTest = new String[] { (oracleHome + File.separatorChar + "rda" + File.separatorChar + "rda.pl " + cmd) };
    }
    // With stream parameters the command runs through runCommandWithPrompts, which receives the
    // table. Otherwise it runs through runCommandWithEnv.
    if (streamParams.isEmpty())
    {
      debugPrint("cmdTest is: " + cmdTest[0]);
      try
      {
        eCmd = OsUtils.runCommandWithEnv(cmdTest, envp, directory);
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + param + ", Exception: " + e);
        // The exception is rethrown after logging, so callers turn it into their "verify system is
        // available" warning.
        throw e;
      }
    }
    else
    {
      try
      {
        eCmd = OsUtils.runCommandWithPrompts(cmdTest, envp, directory, streamParams);
      }
      catch (IOException e)
      {
        logDebug("IOException running command: " + param + ", Exception: " + e);
        throw e;
      }
    }
    return eCmd;
  }
}
