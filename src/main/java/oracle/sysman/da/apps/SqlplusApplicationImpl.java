/*
 * Runs the sqlplus client as a child process to answer text commands: version output, help text, a
 * connect script fed through a shell here-document, and a fixed SQL test file. The constructor
 * resolves the executable path under oracleHome once, and each runner checks that the file exists
 * before starting anything. runApplication dispatches on the lowercased command prefix to
 * getVersion, runConnect or runSqlFile; run and getStatus only delegate. The connect and file
 * runners build the child environment from the properties' env settings or a two-entry fallback.
 * Results are read from ExecResult: stdout when the exit code is 0, otherwise stderr or a fixed
 * error message, except runSqlFile, which returns an empty string on failure.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.XmlUtils;

import unnamed.AdrApplication;
import unnamed.DaEnvironment;
import unnamed.ExecResult;
import unnamed.LogMessages;

/**
 * SqlplusApplicationImpl - implementation of the sqlplus client application executable
 */
public class SqlplusApplicationImpl extends DaEnvironment implements AdrApplication {
  /**
   * Filled on first use by the static initializer through classForName, so an unresolvable name
   * surfaces as NoClassDefFoundError when the class loads.
   */
  private static Class loggerClass;
  private static final Logger logger =
    Logger.getInstance(loggerClass == null ? (loggerClass = classForName("oracle.sysman.da.apps.OcmApplicationImpl")) : loggerClass);

  /**
   * Stays empty when neither isUnix nor isWindows7 holds; new File("") does not exist, so every
   * runner then returns its "Could not find sqlplus" message.
   */
  private String sqlplusPath = "";
  private PropertiesManager propertiesManager = null;

  /**
   * public constructor
   */
  public SqlplusApplicationImpl() {
    super();

    propertiesManager = PropertiesManager.getInstance();
    configureLogging(logger);
    // The path is fixed here from oracleHome, so a later change to oracleHome does not move it.
    if (isUnix) {
      sqlplusPath = oracleHome + File.separator + "bin" + File.separator + "sqlplus";
    } else if (isWindows7) {
      sqlplusPath = oracleHome + File.separator + "bin" + File.separator + "sqlplus.exe";
    }
  }

  /**
   * 
   * @param connectString
   * @return String - the connect to sqlplus with sqlcommands result to run
   */
  private String runConnect(final String connectString) {
    // The connect string must begin with its own connect line, because sqlplus starts with /nolog.
    // Returns stdout on exit code 0, otherwise stderr, otherwise a fixed message pointing to the
    // log.
    StringBuffer returnedMessage = new StringBuffer();
    String[] userCommands = null;
    String environment[] = null;
    ExecResult runResult = null;
    OsUtils osUtils = new OsUtils();

    File checkSqlplus = new File(sqlplusPath);
    if (checkSqlplus.exists()) {
      System.out.println("Found sqlplus: " + sqlplusPath);
    } else {
      return "Error: Could not find sqlplus in " + sqlplusPath + ".";
    }

    // The two newlines end the last statement and leave a blank line, so the terminator word sits
    // alone on its own line as the shell needs to close the here-document.
    String sqlNewline = "\n";

    // the commands are fed to sqlplus through a shell here-document
    String connectSqlCommands =
      sqlplusPath + " -S /nolog <<Zen\n" + connectString + sqlNewline + sqlNewline + "Zen\n";
    // printed copy keeps the password placeholder
    String printableCommands = connectSqlCommands;

    // splitMe[1] is the second whitespace-separated token: for "connect
    // system/DA_REQUIRED_PASSWORD" it is "system/DA_REQUIRED_PASSWORD", giving required_user
    // "system" and the property key DA.system.SQLPLUS_PASSWORD.
    if (connectString.indexOf("DA_REQUIRED_PASSWORD") > 0) {
      String[] splitMe = connectString.split("\\s");
      String required_user = splitMe[1].replaceAll("/DA_REQUIRED_PASSWORD.*", "");
      System.out.println("USER: " + splitMe[1] + " required_user: " + required_user);
      String password = this.properties.lookupProperty("DA." + required_user.trim() + ".SQLPLUS_PASSWORD");
      // quoteReplacement keeps any $ or backslash in the password literal. String.valueOf turns a
      // missing (null) lookup into the text "null", and every occurrence of the placeholder in the
      // script is replaced.
      connectSqlCommands =
        connectSqlCommands.replaceAll("DA_REQUIRED_PASSWORD", Matcher.quoteReplacement(String.valueOf(password)));
    }
    userCommands = new String[] { connectSqlCommands };
    // Prints printableCommands, captured before substitution, so the looked-up password never
    // reaches the console.
    System.out.println("Trying to run: " + printableCommands);

    // When env settings exist they are turned into environment strings by XmlUtils. Otherwise only
    // ORACLE_HOME and LD_LIBRARY_PATH are set from oracleHome, and the missing settings are logged
    // as an error.
    Hashtable baseConfigProperties = this.properties.getEnvSettings();
    if (baseConfigProperties != null) {
      environment = XmlUtils.hashtableToStrings(baseConfigProperties);
    } else {
      String[] environmentArray_ = { "ORACLE_HOME=" + oracleHome,
        "LD_LIBRARY_PATH=" + oracleHome + "/lib" };
      environment = environmentArray_;
      logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: Building ENV for runOsCommand command" });
    }

    // An IOException leaves runResult null, which falls through to the fixed error message below.
    try {
      osUtils.setUseShell(true);
      runResult = OsUtils.runCommandWithEnv(userCommands, environment, PropertiesManager.getOutputDirectory());
    } catch (final IOException e) {
      System.out.println("e=" + e.toString());
      logger.debug("IOException: sqlplus -V get verion: " + e.toString());
    }
    // Exit code 0 returns stdout even if stderr also has text; a nonzero exit returns stderr when
    // it is not null.
    if ((runResult != null) && (runResult.getExitCode() == 0)) {
      returnedMessage.append(runResult.getStdOut());
    } else if ((runResult != null) && (runResult.getStdErr() != null)) {
      returnedMessage.append(runResult.getStdErr());
    } else {
      returnedMessage
        .append("Error: Execution of sqlplus returned an error, see log/diagassist.log for details.");
      logger.debug("Error with no Execution output, or exception not caught.");
    }

    return returnedMessage.toString();
  }

  /**
   * @param connectWithFlag
   * @param password
   * @param connectString
   * @param fullPathSql
   * @return String
   */
  private String runSqlFile(final String connectWithFlag, final String password,
                            final String connectString, final String fullPathSql) {
    // Passes the login and "@script" as command arguments and answers interactive prompts through
    // runCommandWithPrompts. Returns stdout only on exit code 0. On any failure, including an
    // IOException, it returns an empty string and prints stderr to the console instead.
    StringBuffer returnedMessage = new StringBuffer();
    String[] userCommands = null;
    String environment[] = null;
    ExecResult runResult = null;
    final OsUtils osUtils = new OsUtils();

    File checkSqlplus = new File(sqlplusPath);
    if (checkSqlplus.exists()) {
      System.out.println("Found sqlplus: " + sqlplusPath);
    } else {
      return "Error: Could not find sqlplus in " + sqlplusPath + " executable.";
    }

    // The default form appends "@" plus connectString to the login; for example, runApplication's
    // non-Unix call with connectString "XE" gives login@XE. On Unix the connect string is left out
    // entirely.
    userCommands = new String[] { sqlplusPath , " -S", connectWithFlag + "@" + connectString + " @"
      + fullPathSql };
    if (isUnix) {
    	userCommands = new String[] { sqlplusPath , " -S", connectWithFlag + " @"
        + fullPathSql };
      System.out.println("Trying to run: " + sqlplusPath + " -S " + connectWithFlag + " @" + fullPathSql );
    } else {
      System.out.println("Trying to run: " + sqlplusPath + " -S " + connectWithFlag + "@"
        + connectString + " @" + fullPathSql);
    }

    // answers given to the sqlplus prompts
    Hashtable<String, String> promptResponsesMapTableFodSqlplus = new Hashtable<String, String>();
    // Keys are text to watch for in sqlplus output, and values are what gets typed in reply. The
    // password answers an ORA-01005 prompt and USER_OBJECTS answers a "tablename:" prompt, each
    // ending in a newline so it is submitted.
    promptResponsesMapTableFodSqlplus.put("ORA-01005:", password + "\n");
    promptResponsesMapTableFodSqlplus.put("tablename:", "USER_OBJECTS" + "\n");
    Hashtable baseConfigProperties = this.properties.getEnvSettings();
    if (baseConfigProperties != null) {
      environment = XmlUtils.hashtableToStrings(baseConfigProperties);
    } else {
      String[] environmentArray_ = { "ORACLE_HOME=" + oracleHome,
        "LD_LIBRARY_PATH=" + oracleHome + "/lib" };
      environment = environmentArray_;
      logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: Building ENV for runOsCommand command" });
    }

    try {
      osUtils.setUseShell(true);
      runResult =
        OsUtils.runCommandWithPrompts(userCommands, environment,
                                      PropertiesManager.getOutputDirectory(),
                                      promptResponsesMapTableFodSqlplus);
    } catch (final IOException e) {
      System.out.println("e=" + e.toString());
      logger.debug("IOException: sqlplus -V get verion: " + e.toString());
    }
    // Unlike runConnect, a failed run leaves returnedMessage empty; the stderr text and exit code
    // go only to the console.
    if ((runResult != null) && (runResult.getExitCode() == 0)) {
      System.out.println("##### STD.OUT: " + runResult.getStdOut());
      System.out.println("returned: " + runResult.getExitCode());
      returnedMessage.append(runResult.getStdOut());
    } else if (runResult != null) {
      System.out.println("##### STD.ERROR: " + runResult.getStdErr());
      System.out.println("returned: " + runResult.getExitCode());
    }
    return returnedMessage.toString();
  }


  /**
   * runApplication in SqlplusApplicationImpl
   * 
   * @param command String
   * @return String
   */
  public final String runApplication(final String command) {
    String returnedMessage = null;
    final String usage =
      "\n" + "Sqlplus Application Interface - SqlplusApplicationImpl" + "\n" + "\n"
        + "         help" + "\n"
        + "         version" + "\n"
        + "         connect / as sysdba (unix), the sql  or @file.sql" + "\n"
        + "         connect user/passwd (unix currently) then sql or @file.sql" + "\n"
        + "          " + "\n"
        + "         Plans to add PC support in the future" + "\n";
    // Starts as a backslash path and is replaced with a slash path on Unix; both point at
    // menus/runsql.sql under the current directory.
    String testPath = DaEnvironment.getCurrentDir() + File.separator+"menus\\runsql.sql";
    if (isUnix) {
      testPath = DaEnvironment.getCurrentDir() + File.separator +"menus/runsql.sql";
    }

    // Matching uses a lowercased prefix, so "VERSION" works too. "connect " needs its trailing
    // space, and runConnect receives the command in its original case.
    if (command.toLowerCase().startsWith("version")) {
      System.out.println("in runApplication(version)");
      returnedMessage = this.getVersion();
    } else if (command.toLowerCase().startsWith("help")) {
      returnedMessage = usage;
    } else if (command.toLowerCase().startsWith("connect ")) {
      returnedMessage = this.runConnect(command);
    } else if (command.toLowerCase().startsWith("sqlfile")) {
      System.out.println("running sqlfile: " + testPath);
      // The sqlfile branch ignores any text after the keyword and runs testPath with fixed login
      // values that differ by platform.
      if (isUnix) {
        System.out.println("Trying Unix: SCOTT/TIGER using $ORACLE_SID ");
        returnedMessage = this.runSqlFile("SCOTT", "TIGER", "", testPath);
      } else {
        System.out.println("Trying DOS: ISSVIEWER using XE file: " + testPath);
        returnedMessage = this.runSqlFile("ISSVIEWER", "ISSVIEWER", "XE", testPath);
      }
    } else {
      returnedMessage =
        "Not a supported command, see help: " + usage;
    }
    return returnedMessage;
  }

  public final String run(String args) {
    return runApplication(args);
  }

  /**
   * Status is simply the sqlplus version text, including its error string when the executable is
   * absent.
   */
  public final String getStatus() {
    return getVersion();
  }

  /**
   * getHelp - provide basic help for this command
   * 
   * @return String - the help instructions
   */
  public final String getHelp() {
    // Unlike the usage text in runApplication, this help documents the DA_REQUIRED_PASSWORD
    // placeholder, which runConnect replaces with the DA.<user>.SQLPLUS_PASSWORD property.
    String helpMessage =
      "\n" + "Sqlplus Application Interface - SqlplusApplicationImpl" + "\n" + "\n"
        + "         help" + "\n"
        + "         version" + "\n"
        + "         sqlplus connect / as sysdba" + "\n"
        + " sql text; " + "\n"
        + "         sqlplus connect user/password" +"\n"
        + " select x from y;" + "\n"
        + "         sqlplus connect system/DA_REQUIRED_PASSWORD" +"\n"
        + " select x from y;" + "\n"
        + "         NOTE: Need to add connect system to config/required_setup_properties.ini" + "\n"
        + "         sqlplus|connect system||DA.system.SQLPLUS_PASSWORD|" + "\n"
        + "                 Enter the sqlplus system password||wallet" + "\n"
        + "          " +"\n"
        + " Other Non-required Options: " +"\n"
        + "         set verbose to true - to shows more details" + "\n";

    return helpMessage;
  }

  /**
   * getVersion - obtain the version of sqlplus via command line execution
   * 
   * @return String - the version of sqlplus if found else error output
   */
  public final String getVersion() {
    // The "Found" line is appended first, so a failed run still returns that line followed by
    // stderr or the fixed message. A missing executable returns only the error string.
    StringBuffer returnedMessage = new StringBuffer();
    String[] userCommands = null;
    ExecResult runResult = null;

    File checkSqlplus = new File(sqlplusPath);
    if (checkSqlplus.exists()) {
      returnedMessage.append("A) Found sqlplus: " + sqlplusPath);
    } else {
      return "Error: Could not find sqlplus in " + sqlplusPath + " or was not executable.";
    }

    OsUtils osUtils = new OsUtils();
    userCommands = new String[] { sqlplusPath + " -V\n" };

    try {
      osUtils.setUseShell(true);
      // Uses runCommand with no explicit environment, unlike the connect and file runners.
      runResult = OsUtils.runCommand(userCommands, PropertiesManager.getOutputDirectory());
    } catch (final IOException e) {
      logger.debug("IOException: sqlplus -V get verion: " + e.toString());
    }
    if ((runResult != null) && (runResult.getExitCode() == 0)) {
      returnedMessage.append("\n" + runResult.getStdOut());
    } else if ((runResult != null) && (runResult.getStdErr() != null)) {
      returnedMessage.append(runResult.getStdErr());
    } else {
      returnedMessage
        .append("Error: Execution of sqlplus -V to get version returned an error, see log/diagassist.log for details.");
      logger.debug("Error with no Execution output, or exception not caught.");
    }

    return returnedMessage.toString();
  }

  /**
   * main() - main test entry point
   * 
   * @param args String[]
   */
  public static void main(String[] args) {
    String returnedMessage = null;

    // Manual check that prints the version and then runs a sysdba script. In the script, "\\$"
    // reaches the shell as "\$", so the here-document passes v$parameter to sqlplus literally.
    SqlplusApplicationImpl sqlplus = new SqlplusApplicationImpl();
    returnedMessage = sqlplus.runApplication("version");
    System.out.println("## version ##" + "\n" + returnedMessage);
    System.out.println("###### MAIN TEST connect as sysdba  \n");
    returnedMessage =
      sqlplus
        .runConnect("connect / as sysdba\nREM SQL extracted from OCM oracle_database.xml\nset pages 10000\nprompt CPU Count\n\nselect value from v\\$parameter where name='cpu_count';\n");

    System.out.println("## OUTPUT from runSqlPlus: ##\n" + returnedMessage);
  }

	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError with the original exception as its
	 * cause. This lets it run inside a static field initializer without a checked exception.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
