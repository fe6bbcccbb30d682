/*
 * Runs an interactive text console for diagnostic collection commands. main reads the arguments
 * and then starts one of several paths: the free-form command loop (startCli), an XML menu
 * navigator (startMenu), a picker that lists target menus (runMenuOfMenus), a replay of a recorded
 * session, or version and usage output. Menu picks and typed commands become hashtables with
 * command_* keys. These go through promptRequiredProperties, which asks for the values a command
 * needs, and then to the ExecutionEngine to run. One instance shares the current menu object, the
 * menu file path and the settings table across these paths. properties.setCommandMenu is switched
 * to "batch" around replays and back to "command_line" afterwards, and pageOutput pages only in
 * the interactive modes.
 */
package oracle.sysman.da.cli;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.common.DaRecordPlayer;
import oracle.sysman.da.common.ExecutionEngine;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.DaAdminUtils;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesBean;
import oracle.sysman.da.utils.PropertiesManager;

import unnamed.WalletManager;
import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.CommandContext;

/**
 * Title:        DaCli <br>
 * Description:  DA CLI tools for Linux Like Menus.
 * <br>
 */

public class DaCli extends DaEnvironment {
	/**
	 * Shared by every instance; logDebug writes to it only when both the debug level and the
	 * logging configuration allow it.
	 */
	private static final Logger logger = Logger.getInstance(DaCli.class);

	/**
	 * Read once from the ORACLE_HOME system property when the class loads. The constructor falls
	 * back to the inherited oracleHome when this is missing or shorter than 3 characters. main
	 * builds a DaCli before testing this value, so the fallback is already applied there.
	 */
	private static String oracleHomeDir = System.getProperty("ORACLE_HOME");
	/**
	 * Turned on by a "-v" argument; only main reads it, to echo each argument and the startMenu
	 * call.
	 */
	private static boolean verbose = false;
	/**
	 * The constructor rewrites this shared string: on Unix it wraps the current value in blink
	 * escape codes, elsewhere it becomes a run of '#' characters.
	 */
	private static String divider = "                                                                              ";

	/**
	 * Name to value table for the set, get, show, save and load commands of startCli. storeSetting
	 * adds entries, and the load commands replace the table with what
	 * CollectionUtils.loadHashtable returns.
	 */
	private Hashtable settings = new Hashtable();
	/**
	 * Current menu definition. startMenu loads it from an XML file, and startCli replaces it with
	 * a one-command object before host, rda, adr and ocm commands so that promptRequiredProperties
	 * can find that command's required values.
	 */
	private DaCliMenuObj menuObj = null;
	/**
	 * Lines per page in pageOutput, and the number of blank-line prints clearScreen uses on
	 * terminals that are not Unix.
	 */
	private int pageSize = 40;
	/**
	 * Path of the loaded menu XML, handed to the execution engine with each command; it stays ""
	 * in startCli until a start menu or load menu command runs.
	 */
	private String menuFile = "";
	private CommandContext tempContext = new CommandContext();
	/**
	 * Runs the commands and holds the diskUsage figures shown in the menu footers.
	 */
	private ExecutionEngine executionEngine = null;
	private DaAdminUtils adminUtils = null;
	/**
	 * Collects every command run from a menu, for the history, save_history and play_recording
	 * selections.
	 */
	private DaRecordPlayer historyPlayer = null;
	/**
	 * Collects commands only while the "record" selection has enabled it; pause or stop disable it
	 * again.
	 */
	private DaRecordPlayer recordPlayer = null;

	// debug logging, only when logging is configured
	private static void logDebug(String pmsg) {
		// A message is written only when the debug level is enabled and logging is configured as
		// well.
		if (logger.isDebugEnabled()) {
			if (Logger.isLoggingConfigured()) {
				logger.debug(pmsg);
			}
		}
	}

	/**
	 * DA CLI command line interface.
	 */
	public DaCli() {
		SimpleDateFormat s = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
		// The inherited properties field is set to the PropertiesManager instance, which supplies
		// the command mode, output directory and session key used throughout this class.
		properties = PropertiesManager.getInstance();
		executionEngine = new ExecutionEngine();
		adminUtils = new DaAdminUtils();
		historyPlayer = new DaRecordPlayer();
		recordPlayer = new DaRecordPlayer();

		// A missing or too-short system property makes the inherited oracleHome the home
		// directory.
		if (this.oracleHomeDir == null || this.oracleHomeDir.length() < 3) {
			this.oracleHomeDir = this.oracleHome;
		}

		// Logging is configured here, before any menu or command code can log.
		this.configureLogging(this.logger);

		// isUnix comes from the inherited environment and decides between ANSI escape codes and
		// plain '#' text for all screen output.
		if (isUnix) {
			// blinking divider on terminals
			divider = (char) 0x1B + "[5m" + divider + (char) 0x1B + "[0m";
		} else {
			divider = "##############################################################################";
		}
	}

	// print for debugging, only if setting is turned on.
	public final void debugPrint(String pvalue) {
		// Output appears only when the inherited debugMode is exactly "on"; the test is
		// case-sensitive.
		if (debugMode.equals("on")) {
			System.out.println("DEBUG> " + pvalue);
		}
	}

	// usage note
	private static void showUsage() {
		 System.out.println("Diagnostic Assistance Collector \n\nUsage: java -DORACLE_HOME=path DaCli [-?|-h|-v] \n         -start_menus  \n         -menu starting_menu.xml  \n         -play recorded.xml  \n Other Non-required Options: \n         -?|-help - this programs help\n         -v - verbose mode shows more details\n\nExamples:\n  java DaCli -menu starting_menu.xml \n  java DaCli -help");
	}

	// help note
	private void showHelp() {
		 // The screen is cleared first, so on a Unix terminal the help is printed at the top of
		 // the screen.
		 clearScreen();
		 System.out.println("Diagnostic Assistance Collector \n\ndacli> help {additional args} \n      Initial Commands:  \n        start menu starting_menu.xml  \n        spool on - starts capturing all output \n        spool file - writes output to file  \n        host cmd - runs os command cmd \n      Collection Tools:   \n        rda command  [help|details{optional}] \n        adr {option} \n        ocm {option} \n      Settings: set|set|save  name=value pairs\n        set ORACLE_HOME=/u1x/path\n        set ADR_BASE=/u1x/path\n        set RDA_HOME=/u1x/path - defaults $ORACLE_HOME/rda \n        set RDA_BASE=/u1x/path - defaults $ORACLE_HOME/rda/da\n        get ORACLE_HOME - shows current value\n        get spool - shows current spool value\n        show settings - shows all the current settings\n        save settings {properties.file} - defaults session.properties \n        load settings {properties.file} \n\nExamples:\n        set ORACLE_HOME=D:\\oraclexe\\product\\");
	}

	// display the menuObj
	private void showMenu(Hashtable h) {
		Date d = new Date();
		SimpleDateFormat dformat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String sdate = dformat.format(d);
		// Reads the menu_text and menu_title entries that DaCliMenuObj.findMenu returns for a
		// menu.
		String menuText = (String) h.get("menu_text");
		String menuTitle = (String) h.get("menu_title");
		// Centres the title in 60 columns. A 20-character title gives (60 - 20) / 2 = 20 pad
		// characters on each side, and the date follows the right pad.
		int padNum = (60 - menuTitle.length()) / 2;
		String pad = this.executionEngine.padRight("", padNum);

		// A missing menu_text, or the literal text "null", prints a problem banner without
		// clearing the screen.
		if (menuText == null || "null".equals(menuText)) {
			System.out.println("        " + menuTitle + "        " + sdate);
			System.out.println(divider);
			System.out.println(" MENU PROBLEM: no data found for this menu xml found.");
			System.out.println(divider);
		} else {
			// On Unix the title is shown in inverse video and the menu keys are underlined through
			// highlightKeys.
			clearScreen();
			if (isUnix) {
				menuTitle = invertColors(menuTitle);
			}
			System.out.println(pad + menuTitle + pad + sdate);
			System.out.println(divider);
			if (isUnix) {
				System.out.println("" + this.highlightKeys(menuText));
			} else {
				System.out.println("" + menuText);
			}

			int statusLength = 0;

			String msg = "";
			if (isUnix) {
				int tlen = new String("              [ DA Output Usage: "
									+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
									+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE") + ", %Disk Used: "
									+ this.executionEngine.diskUsage.get("DA_PERCENT_USED_SPACE") + " ]").length();
				// On Unix the footer shows the bytes used, the free space and the percent of disk
				// used, padded to 80 columns in bold yellow on blue.
				msg = emphasize(this.executionEngine.padRight("              [ DA Output Usage: "
															+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
															+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE") + ", %Disk Used: "
															+ this.executionEngine.diskUsage.get("DA_PERCENT_USED_SPACE") + " ]",
															80));
			} else {
				// The non-Unix footer leaves out the percent used so that it fits inside the fixed
				// '#' frame.
				String status = "DA Output Usage: "
								+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
								+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE");
				statusLength = status.length();
				// The left part "############# [ " is 16 chars and the right run is cut to 64-statusLength
				// chars, so the line is always 80 wide. For a 30-char status: 16 + 30 + 34 = 80.
				msg = "############# [ "
						+ status
						+ " ] #######################################################################"
							.substring(0, 64 - statusLength);
			}
			System.out.println(msg);

		}
	}

	// display the main menuObj of menus
	private void showMainMenu(Map mMenuMap) {
		// Builds the same screen layout as showMenu, but takes its entries from the map of menu
		// files to display names instead of from menu XML text.
		String menuTitle = "Main Menu of Menus";
		String menuText = "";
		Date d = new Date();
		SimpleDateFormat dformat = new SimpleDateFormat("MM-dd HH:mm:ss");
		String sdate = dformat.format(d);

		int padNum = (60 - menuTitle.length()) / 2;
		String pad = this.executionEngine.padRight("", padNum);

		if ("null".equals(menuText)) {
			System.out.println("        " + menuTitle + "        " + sdate);
			System.out.println(divider);
			System.out.println(" MENU PROBLEM: no data found for this menu xml found.");
			System.out.println(divider);
		} else {
			clearScreen();
			if (isUnix) {
				menuTitle = invertColors(menuTitle);
			}
			System.out.println(pad + menuTitle + pad + sdate);
			System.out.println(divider);
			if (isUnix) {
				System.out.println("" + this.highlightKeys(menuText));
			} else {
				System.out.println("" + menuText);
			}

			// Entries are numbered from 1 in the map's iteration order. runMenuOfMenus walks the
			// same LinkedHashMap in the same order to turn a typed number back into a menu file.
			Iterator keys = mMenuMap.keySet().iterator();
			int loop = 0;
			while (keys.hasNext()) {
				loop++;
				Object key = keys.next();
				Object value = mMenuMap.get(key);
				System.out.println("   (" + loop + ") " + value + " (" + key + ")");

			}
			// H and E are handled by the selection loop in runMenuOfMenus.
			System.out.println("\n   (H)elp    (E)xit");
			int statusLength = 0;

			String msg = "";
			if (isUnix) {
				int tlen = new String("              [ DA Output Usage: "
									+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
									+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE") + ", %Disk Used: "
									+ this.executionEngine.diskUsage.get("DA_PERCENT_USED_SPACE") + " ]").length();
				msg = emphasize(this.executionEngine.padRight("              [ DA Output Usage: "
															+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
															+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE") + ", %Disk Used: "
															+ this.executionEngine.diskUsage.get("DA_PERCENT_USED_SPACE") + " ]",
															80));
			} else {
				String status = "DA Output Usage: "
								+ this.executionEngine.diskUsage.get("DA_OUTPUT_DIR_BYTES_USED") + ", Free: "
								+ this.executionEngine.diskUsage.get("DA_OUTPUT_FREE_SPACE");
				statusLength = status.length();
				// Same 80-column arithmetic as in showMenu: 16 + statusLength + (64 - statusLength).
				msg = "############# [ "
						+ status
						+ " ] #######################################################################"
							.substring(0, 64 - statusLength);
			}
			System.out.println(msg);

		}
	}

	/**
	 * On Unix this sends the ANSI erase-display and cursor-home codes. Elsewhere each println of
	 * "\n" gives two line breaks, so a pageSize of 40 scrolls 80 blank lines.
	 */
	private void clearScreen()

	{
		if (isUnix) {
			System.out.print((char) 27 + "[2J" + (char) 27 + "[H");
		} else {
			for (int i = 0; i < this.pageSize; i++) {
				System.out.println("\n");
			}
		}
	}

	/**
	 * Prints text either whole or one page at a time. Paging happens only when there are more than
	 * pageSize lines and the command mode is interactive, so batch replays print straight through.
	 * A non-empty pfindValue limits printing to lines that contain it. The prompt still falls on
	 * every pageSize-th original line, so a filtered page can show fewer lines. After the last
	 * line there is no prompt unless the line count is a multiple of pageSize.
	 */
	public final void pageOutput(String pvalue, String pfindValue) {
		String[] arr_lines;
		String input = "";
		String find = "";
		String outputFile = "";
		boolean findFlag = false;
		boolean runPageFlag = false;
		if (pfindValue != null && pfindValue.length() > 0) {
			findFlag = true;
		}

		// Only the two interactive modes set by startMenu and startCli allow paging; "batch" and
		// any other mode print everything at once.
		if ("command_line".equals(properties.getCommandMenu()) || "command_cli".equals(properties.getCommandMenu())) {
			runPageFlag = true;
		} else {
			runPageFlag = false;
		}
		arr_lines = OsUtils.splitLines(pvalue);
		String msg = "\n (N)ext Page (P)rev Page (F)ind (S)ave (Q)uit [N] ";

		// Short text, or text printed in a non-interactive mode, goes out in a single println.
		if (arr_lines.length > this.pageSize && runPageFlag) {
			if (isUnix) {
				msg = highlightKeys(msg);
			}
			clearScreen();

			// A prompt appears after each pageSize lines, for example after lines 40, 80 and 120
			// when pageSize is 40.
			for (int g = 0; g < arr_lines.length; g++) {
				try {
					debugPrint("LINE[" + g + "] " + arr_lines[g]);
					if (findFlag) {
						if (arr_lines[g].indexOf(pfindValue) >= 0) {
							System.out.println("" + arr_lines[g]);
						}
					} else {
						System.out.println("" + arr_lines[g]);
					}
					if (((g + 1) % this.pageSize) == 0) {
						// prompt at the end of each page

						input = DaAdminUtils.promptInput(msg);
						// Q stops printing. Any input that no branch below handles, such as N or
						// an empty answer, carries on to the next page.
						if (input.toLowerCase().equals("q")) {
							break;
						} else if (input.toLowerCase().equals("p")) {
							// (P)rev steps back two pages because the loop's g++ then moves
							// forward one. With pageSize 40 at g=119: 119-80=39, then g++ gives
							// 40, which shows the page just before. On the first two pages the
							// result is clamped to -1, so the first page shows again.
							if (g > (g - (2 * this.pageSize))) {
								g = g - (2 * this.pageSize);
								if (g <= 0) {
									g = -1;
								}
							}
						}
						// Save writes the whole unfiltered text, by default to spool/save.out
						// under the output directory, and then carries on to the next page.
						if (input.toLowerCase().equals("s")) {
							outputFile = DaAdminUtils.promptInputWithDefault("Save file to: ",
									properties.getOutputDirectory() + File.separator + "spool" + File.separator
											+ "save.out");
							OsUtils.writeFile(outputFile, pvalue);
							System.out.println("  ... Saved file to: " + outputFile);
						}
						// Find only records the search word and leaves the loop; the filtered
						// paging starts after the loop.
						if (input.toLowerCase().equals("f")) {
							find = DaAdminUtils.promptInput("\nEnter a word/string to limit output lines to: ");
							break;
						}
					} // end if
				} catch (ArrayIndexOutOfBoundsException e) {
					// A failure on one line is logged and the loop goes on with the next line.
					logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: viewer, array out of bounds: " + " Exception: "
																+ e.toString() });
				} catch (Exception e) {
					logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: viewer, unknown exception: " + " Exception: "
																+ e.toString() });
				}
			}

			// Pages the same text again, filtered to lines that contain the word. Each further
			// Find nests one more call.
			if (find.length() > 0) {
				pageOutput(pvalue, find);
			}
		} else {
			System.out.println(pvalue);
		}
	}

	private static String invertColors(String pstr) {
		// ANSI code 7 swaps foreground and background, and code 0 resets the attributes
		// afterwards.
		return (char) 0x1B + "[7m" + pstr + (char) 0x1B + "[0m";
	}

	private static String emphasize(String pstr) {
		// ANSI attributes 1, 33 and 44 give bold yellow text on a blue background.
		return (char) 0x1B + "[1;33;44m" + pstr + (char) 0x1B + "[0m";
	}

	private static String emphasizeUnderline(String pstr) {
		// Same colours as emphasize, with the underline attribute 4 added; highlightKeys uses it
		// for menu keys.
		return (char) 0x1B + "[1;4;33;44m" + pstr + (char) 0x1B + "[0m";
	}

	/**
	 * Takes the key part of a menu_default tag split on ':'. The first colon must be at index 2 or
	 * later, and the split must give exactly three parts. For example "10:a:b" gives "10". "2:a:b"
	 * has its first colon at index 1, so it falls back to pDefault, as does a null tag.
	 */
	private static String parseMenuDefault(final String pTag, final String pDefault) {
		String retStr = pDefault;
		if (pTag != null && pTag.indexOf(":") > 1) {
			String[] menuParts = null;

			menuParts = OsUtils.splitString(pTag, "[:]");
			if (menuParts.length == 3) {
				retStr = menuParts[0];
			}
		}
		return retStr;
	}

	/**
	 * Reads lines of the form "file|display name" into a LinkedHashMap, so the menu of menus lists
	 * them in file order. A repeated file name replaces the earlier name but keeps the earlier
	 * position. Every line must contain '|': otherwise menuParts[1] throws, and that exception is
	 * not one of the ones caught here.
	 */
	private static Map loadMenuMappings(String pFileName) {
		String line;
		String newLine = new StringBuffer("").append(System.getProperty("line.separator")).toString();
		RandomAccessFile fh = null;
		ArrayList dataArr = new ArrayList();
		Map map = new LinkedHashMap();

		try {
			fh = new RandomAccessFile(pFileName, "r");
			while ((line = fh.readLine()) != null) {
				dataArr.add(line);
				String[] menuParts = line.split("[|]");
				System.out.println("ADDING: " + menuParts[0] + "=" + menuParts[1]);
				map.put(menuParts[0], menuParts[1]);
			}

		} catch (FileNotFoundException e) {
			// A missing file gives an empty map. Other read errors return whatever lines were read
			// before the error.
			System.err.println("File: " + pFileName + " not found.");
			return map;
		} catch (IOException e) {
			System.err.println(e.toString());
		} finally {
			// The file is closed on every path, and errors during close are ignored.
			try {
				if (fh != null) {
					fh.close();
				}
			} catch (IOException e) {
			}
		}
		return map;

	}

	/**
	 * Builds the menu of menus from the target types in properties. A target is listed only when
	 * menus/<type>.xml is readable relative to the working directory and menus_to_filename.ini
	 * gives it a display name. The loop shows the list, opens the chosen menu with startMenu, and
	 * redraws the list when that menu exits, until the user types E.
	 */
	private void runMenuOfMenus()

	{
		Map menuMatrix = null;
		ArrayList targetArr = properties.getTargetTypes();
		boolean isExadataFlag = properties.isExadata();
		boolean isBasedOnTarget = false;

		int foundAvailMenu = 0;

		// This flag is only printed; the menu list is built the same way in both cases.
		if (targetArr.size() > 0) {
			isBasedOnTarget = true;
		}

		// start here look at each menu xml file and ocm targets
		System.out.println("Based On OCM Targets: " + isBasedOnTarget);
		String menuIniFile = "menus" + File.separator + "menus_to_filename.ini";

		Map menuObjNames = loadMenuMappings(menuIniFile);
		Map menuNameMap = new LinkedHashMap();
		for (int k = 0; k < targetArr.size(); k++) {
			String menuFile = "menus" + File.separator + targetArr.get(k) + ".xml";
			File mFile = new File(menuFile);

			String prettyName = (String) menuObjNames.get(targetArr.get(k) + ".xml");
			if (mFile.canRead() && prettyName != null) {
				foundAvailMenu++;
				menuNameMap.put(menuFile, menuObjNames.get(targetArr.get(k) + ".xml"));
			}

		}

		// The exadata and admin menus are added only when at least one target menu was found.
		// Their display names come from the same ini file.
		if (foundAvailMenu > 0) {

			String key = "";
			if (isExadataFlag) {
				menuNameMap.put("menus/exadata_menus.xml", menuObjNames.get("exadata_menus.xml"));
			}
			menuNameMap.put("menus/da_admin.xml", menuObjNames.get("da_admin.xml"));
			String menuFile = "";
			String line = "";
			do {
				showMainMenu(menuNameMap);

				line = DaAdminUtils.promptInput("Make Selection ");
				// A null input means the input has ended, and the loop stops.
				if (line == null) {
					break;
				}

				// Anything that is not a number counts as 0, so it falls through to the help check
				// or, for "e", to the loop condition.
				int choice = 0;
				try {
					choice = Integer.parseInt(line);
				} catch (NumberFormatException n) {
					choice = 0;
				}

				// The walk prints every entry again while it looks for the matching position. A
				// number past the end of the list leaves menuFile as it was after the last pick,
				// which is "" on the first pick.
				if (choice > 0) {
					Iterator i = menuNameMap.keySet().iterator();
					int x = 0;
					while (i.hasNext()) {
						x++;
						key = (String) i.next();
						Object value = menuNameMap.get(key);
						System.out.println("   (" + x + ") " + value + " (" + key + ")");

						if (choice == x) {
							menuFile = key;
						}
					}

					System.out.println("LOADING MENU: " + menuFile + " value:" + choice);
					// startMenu returns when the user types E inside that menu, and the do-while
					// then shows the menu of menus again.
					startMenu(menuFile, "main");

				} else if (line.toUpperCase().startsWith("H")) {

					// Help text is read from menus/menus_help.txt relative to the working
					// directory.
					String helpFile = "menus" + File.separator + "menus_help.txt";
					String helpInfo = OsUtils.readFileAsString(helpFile);
					System.out.println("\n#### HELP ####\n" + helpInfo);
					line = DaAdminUtils.promptInput("Please hit return to continue ");

				}
			} while (!line.toLowerCase().equals("e"));

		} else {
			System.out.println("Prompt for menus to put in file, then read from file.");
		}
	}

	/**
	 * Runs one menu file until the user types E or the input ends. Each pass reads a selection, or
	 * after help or a command only a "hit return", then dispatches it. The pass ends with exactly
	 * one display action, in this order of priority: redraw the menu, print help, run a command,
	 * or redraw. showedHelp and runCommandFlag carry over to the next pass, where they force the
	 * "hit return" prompt. hasRunCommandFlag and runShowMenu are reset at the start of every pass.
	 */
	private void startMenu(String pFileName, String pMenuName) {

		boolean runCommandFlag = false;
		boolean runShowMenu = false;
		boolean showedHelp = false;
		boolean hasRunCommandFlag = false;
		Hashtable currentMenuHash = new Hashtable();
		String lastMenu = "";
		String input = "";
		String menuDefault = "";

		// Interactive mode lets pageOutput page long command output.
		properties.setCommandMenu("command_line");
		logDebug("startMenu(xml=" + pFileName + ")");
		this.menuFile = pFileName;
		if (pMenuName == null || "".equals(pMenuName)) {
			pMenuName = "main";
		}

		menuObj = new DaCliMenuObj(pFileName);

		currentMenuHash = menuObj.findMenu(pMenuName);

		// A menu without menu_text, for example one not found in the file, gives a warning and no
		// loop.
		if (currentMenuHash.get("menu_text") == null) {
			System.out.println(
					"Warning, not menu_name=" + pMenuName + " in file: " + pFileName);

		} else {

			// get menu_default
			if (currentMenuHash.get("menu_default") != null) {
				// The key in menu_default is offered as the prompt's default answer.
				menuDefault = parseMenuDefault((String) currentMenuHash.get("menu_default"), "");
			}

			lastMenu = pMenuName;
			showMenu(currentMenuHash);

			do {
				runShowMenu = false;
				hasRunCommandFlag = false;
				try {

					debugPrint("LAST SHOWED HELP: " + showedHelp + " menu_default=" + menuDefault);
					// get Key prompt, check if menu_default is set
					if (showedHelp == false && runCommandFlag == false) {
						if (!"".equals(menuDefault)) {
							input = DaAdminUtils.promptInputWithDefault("Make Selection ", menuDefault);
						} else {
							input = DaAdminUtils.promptInput("Make Selection ");
						}
					} else {
						DaAdminUtils.promptInput("Please hit return to continue ");
						input = "\n";
						runShowMenu = true;
						showedHelp = false;
						runCommandFlag = false;
					}

					if (input != null) {
						debugPrint("KEY: " + input + " LAST_MENU: " + lastMenu + " MENU_DEFAULT: "
							+ menuDefault);
						if (input.toLowerCase().equals("e")) {
							break;
						} else if ("\n".equals(input)) {
							debugPrint(
									"ENTER... does nothing yet..... gets last_menu:  " + lastMenu);
							currentMenuHash = menuObj.findMenu(lastMenu);
							menuDefault = parseMenuDefault((String) currentMenuHash.get("menu_default"), "");
							runShowMenu = true;
						} else if ("history".equals(input.toLowerCase())) {
							// print command history

							historyPlayer.printHistory();
							DaAdminUtils.promptInput("Please hit return to continue ");
						} else if ("play_recording".equals(input.toLowerCase())) {
							// Batch mode stops pageOutput from paging during the replay;
							// interactive mode is restored afterwards.
							properties.setCommandMenu("batch");
							historyPlayer.playAll();
							properties.setCommandMenu("command_line");
							DaAdminUtils.promptInput("Please hit return to continue ");
						} else if ("save_history".equals(input.toLowerCase())) {
							// save command history to xml file
							historyPlayer.saveHistory(
									properties.getOutputDirectory() + File.separator + "recorded.xml");
							DaAdminUtils.promptInput("Please hit return to continue ");
						} else if ("record".equals(input.toLowerCase())) {
							recordPlayer.setEnabled(true);
							DaAdminUtils.promptInput("Please hit return to continue, pause or stop when done");
						} else if ("pause".equals(input.toLowerCase()) | "stop".equals(input.toLowerCase())) {
							// Both words disable recording. The non-short-circuit '|' only means
							// both comparisons are always evaluated.
							recordPlayer.setEnabled(false);
							DaAdminUtils
									.promptInput("Please hit return to continue, \nuse pause, stop, save_recording when done");
						} else if (input.toLowerCase().startsWith("show_record")) {
							recordPlayer.printHistory();
							DaAdminUtils.promptInput("Please hit return to continue ");
						} else if (input.toLowerCase().startsWith("save_record")) {
							String filePathName = DaAdminUtils.promptInput("Please name recorded file: ");
							if (filePathName == null || "".equals(filePathName)
								|| "\n".equals(filePathName)) {
								// With no name given, the session key goes into the file name, so
								// recordings from different sessions use different files.
								filePathName = "recorded_" + properties.getSessionKey() + ".xml";
							}

							recordPlayer
									.saveHistory(
											properties.getOutputDirectory() + File.separator + filePathName);
							System.out.println(
									"\nSaved recording in: " + properties.getOutputDirectory() + File.separator
																						+ filePathName);
							DaAdminUtils.promptInput("Please hit return to continue.");

						} else if (input.toLowerCase().startsWith("play_record")) {
							// Reached for any word starting with play_record except the exact
							// play_recording, which the earlier branch uses to replay the session
							// history.
							String filePathName = DaAdminUtils.promptInput("Please name recorded file: ");
							if (filePathName == null || "".equals(filePathName)
								|| "\n".equals(filePathName)) {
								filePathName = "recorded.xml";
							}

							properties.setCommandMenu("batch");
							recordPlayer.playFile(properties.getOutputDirectory() + File.separator
																																+ filePathName,
																	"");

							properties.setCommandMenu("command_line");

							System.out.println(
									"\nRunning recorded file: : " + properties.getOutputDirectory() + File.separator
																								+ filePathName);
							DaAdminUtils.promptInput("Please hit return to continue.");

						}

						else if ("H".equals(input.toUpperCase())) {
							// Only sets the flag; the help text is printed at the bottom of this
							// pass, and the next pass waits for Enter.
							showedHelp = true;
						} else if (currentMenuHash.get(input.toLowerCase()) != null) {
							// A menu entry maps a lower-cased key either to "command:<name>" or to
							// "menu:<name>". The prefix is removed, so key "1" mapped to
							// "command:x" leaves input as "x", which the command branch below
							// looks up with findCommand.
							if (((String) currentMenuHash.get(input.toLowerCase()))
									.startsWith("command")) {
								input = ((String) currentMenuHash.get(input.toLowerCase()))
										.replaceAll("command:", "");
								hasRunCommandFlag = true;
								runCommandFlag = true;
							} else if (((String) currentMenuHash.get(input.toLowerCase()))
									.startsWith("menu")) {
								// Switches to a submenu and records it as lastMenu, so that Enter
								// and later redraws come back to it.
								input = ((String) currentMenuHash.get(input.toLowerCase()))
										.replaceAll("menu:", "");

								lastMenu = input;
								currentMenuHash = menuObj.findMenu(input);
								menuDefault = parseMenuDefault((String) currentMenuHash.get("menu_default"), "");

								runShowMenu = true;
							}

						} else if (menuObj.findCommand(input) != null) {
							// A command name typed directly also runs. The "hit return" prompt
							// follows only when that command has a command_menu.
							hasRunCommandFlag = true;
							runCommandFlag = menuObj.findCommand(input).get("command_menu") != null;
						} else if (currentMenuHash.get("menu_text") != null) {
							// Any other input just redraws the current menu.
							runShowMenu = true;
						}
					} // end if
					else {
						// Null input redraws the starting menu, and the loop condition then ends
						// the method.
						currentMenuHash = menuObj.findMenu(pMenuName);
						menuDefault = parseMenuDefault((String) currentMenuHash.get("menu_default"), "");
						runShowMenu = true;
					} // end else

					if (runShowMenu) {
						debugPrint("#### BEFORE SHOW MENU ####" + lastMenu);
						showMenu(currentMenuHash);
						debugPrint("#### AFTER SHOW MENU ####" + lastMenu);
					} else if (showedHelp) {
						String msg = "";
						// menu_help belongs to the current menu, so help changes with the submenu.
						String msgHelp = (String) currentMenuHash.get("menu_help");
						if (isUnix) {
							msg = invertColors("########################## HELP ########################"
														.replaceAll("#", " "));
						} else {
							msg = "########################## HELP ########################";
						}
						System.out.println("" + msg + "\n" + msgHelp);
					} else if (hasRunCommandFlag) {
						debugPrint("... TOP OF run_command else with input: " + input);

						// currentMenuHash now holds the command's definition rather than a menu,
						// and the empty default stops the next prompt from offering a key.
						currentMenuHash = menuObj.findCommand(input);
						menuDefault = "";
						if (currentMenuHash.get("command_menu") != null) {
							debugPrint(
									".... BEFORE: calling runCommand with last_menu=" + lastMenu
																						+ " menu_default="
																						+ menuDefault);
							// Required values are asked for before the command runs, and the
							// command enters the history only after runCommand returns.
							promptRequiredProperties((String) currentMenuHash.get("command_menu"));
							executionEngine.runCommand(currentMenuHash, this.menuFile);

							// record into session history, but only from menu cli,
							// the batch file does not need to be saved and is unmodified
							historyPlayer.addCommand(currentMenuHash);

							// add to the recording while recording is enabled
							if (recordPlayer.getEnabled()) {
								recordPlayer.addCommand(currentMenuHash);
							}

							debugPrint(
									".... AFTER calling runCommand with last_menu=" + lastMenu
																					+ " menu_default="
																					+ menuDefault);
						} else {
							// A command without command_menu is not run; the last menu is redrawn
							// instead.
							if ("".equals(lastMenu)) {
								showMenu(currentMenuHash);
							} else {
								currentMenuHash = menuObj.findMenu(lastMenu);
								showMenu(currentMenuHash);
							}
						}

					} else {
						showMenu(currentMenuHash);
					}

				} // end try
				catch (NullPointerException e) {
					// Any NullPointerException from a missing menu, command or key is logged and
					// reported, and the loop goes on with the next selection.
					logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: issue in menu cli getting input: "
																+ input + " = " + e.toString() });
					System.out.println(
							"Command returned no output, please recheck inputs and try again for command: "
																+ input);
				} catch (Exception e) {
					logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: problem in menu cli getting input: "
																+ input + " = " + e.toString() });
					System.out
							.println("Menu Info, using input: "
										+ input + ", returned no output, or menu xml file or command issue.");
				}
			} while (input != null && !input.toLowerCase().equals("e"));

		}
	}

	/** Store a name=value pair in a hashtable. */
	private void storeSetting(String pInput) {

		int eq = 0;
		String name = "", value = "";
		String tempInput = "";
		int k = 0;
		// Drops the four characters of the "set " prefix. A bare "set" is only three characters
		// long, so substring throws and the catch in startCli reports it.
		tempInput = pInput.substring(4);

		// Splits at the first '=', or else at the first space. "set ORACLE_HOME=/u1x/path" gives
		// the name ORACLE_HOME and the value /u1x/path. A separator at index 0 does not count, and
		// input with neither separator stores "" under "".
		if ((eq = tempInput.indexOf("=")) > 0) {
			name = tempInput.substring(0, eq);
			value = tempInput.substring(eq + 1);
		} else if ((k = tempInput.indexOf(" ")) > 0) {
			name = tempInput.substring(0, k);
			value = tempInput.substring(k + 1);
		}

		if (name != null && value != null) {
			System.out.println("Storing Setting: " + name.trim() + "=" + value.trim());
			// Name and value are stored untrimmed even though they are printed trimmed, so "get"
			// must match the name exactly as it was typed.
			settings.put(name, value);
		} else {
			System.out.println("ERROR: Parsing name=value for settings: " + name + "=" + value);
		}
	}

	/**
	 * Prompt the user for command line DA property input.
	 */
	private void promptRequiredProperties(String pUserMenu) {
		ArrayList pList;
		PropertiesBean b = null;
		String daProperty;
		String storageType;
		String prompt;
		String daPropDefault;
		String daPassword = null;
		String appName = "";

		int i = 0;
		// Whether the wallet is used is read once, before any value is prompted for.
		boolean usingWallet = properties.isWalletUsed();

		try {
			pList = properties.getRequiredSystemValues(menuObj, pUserMenu);
			if (pList != null) {
				// The header line appears only when there is at least one value to ask for.
				if (pList.size() > 0) {
					System.out.println("\nPlease Enter the " + pList.size()
										+ " required system values.");
				}
				for (i = 0; i < pList.size(); i++) {
					b = (PropertiesBean) pList.get(i);
					appName = b.getApplicationName().toLowerCase();
					daProperty = b.getDaPropertyName();
					storageType = b.getStorageType();
					prompt = b.getUserPrompt();

					daPropDefault = b.getPropertyDefault();
					if (daProperty != null && "wallet".equals(storageType)) {
						System.out.print(
								"  " + (i + 1) + ". " + prompt + " (after asteric):  ");
						daPassword = DaAdminUtils.readPassword("");
						if (usingWallet) {
							// storeSecret returns 0 on success; any other code is printed with the
							// error message.
							int return_code = 1;
							WalletManager wm = WalletManager.getInstance();
							return_code = wm.storeSecret(daProperty, daPassword);

							if (return_code == 0) {
								System.out.println("     ... saved in Oracle Wallet: " + daProperty);
							} else {
								System.out.println("     ... Error: could not save to Wallet: "
													+ daProperty + " return_code=" + return_code);
							}
						} else {
							properties.setOverride(daProperty, daPassword);
							System.out.println("     ... Saved in \"Session Only\" based wallet: "
												+ daProperty);
							System.out.println(
									"     ... FYI: Change da.properties use_wallet=true to store between sessions. ");
						}
					} else if (daProperty != null && "user".equals(storageType)) {

						// A prompt containing " password", ignoring case and not at its very
						// start, is read hidden; other prompts offer the default.
						if (prompt.toLowerCase().indexOf(" password") > 0) {
							daPassword = DaAdminUtils.readPassword((i + 1) + ". " + prompt);
						} else {
							daPassword = DaAdminUtils.promptInputWithDefault((i + 1) + ". " + prompt + "",
									daPropDefault);
						}

						// if enter is hit and a default is set, use default
						if (daPassword == null || daPassword.length() == 0
							|| ("\n".equals(daPassword) && daPropDefault != null && daPropDefault.length() > 0)) {
							daPassword = daPropDefault;
							properties.setUserProperty(daProperty, daPassword);
							System.out.println("     ... saved default in user.properties: " + daProperty);
						} else {
							properties.setUserProperty(daProperty, daPassword);
							System.out.println("     ... saved in user.properties: " + daProperty);
						}
					} else {
						// Reached by every other storage type, and also by a wallet or user entry
						// whose property name is null.
						if (prompt.toLowerCase().indexOf(" password") > 0) {
							daPassword = DaAdminUtils.readPassword((i + 1) + ". " + prompt);
						} else {
							daPassword = DaAdminUtils.promptInputWithDefault((i + 1) + ". " + prompt + "",
									daPropDefault);
						}

						// if enter is hit and a default is set, use default
						if (daPassword == null || daPassword.length() == 0
							|| ("\n".equals(daPassword) && daPropDefault != null && daPropDefault.length() > 0)) {
							daPassword = daPropDefault;
							properties.setDaProperty(daProperty, daPassword);
							System.out.println("     ... saved default in da.properties: " + daProperty);
						} else {
							properties.setDaProperty(daProperty, daPassword);
							System.out.println("     ... saved in da.properties: " + daProperty);
						}

					}
				} // end for
			} else {
				logger.debug(
						"Error finding a null checking input for getRequiredProperties");
			}
		} catch (NullPointerException e) {
			// Any exception stops the remaining prompts, and the caller goes on to run the command
			// anyway.
			System.out.println("a)  getRequiredProperties Null issue IN IMPLS... ");

		} catch (Exception e) {
			System.out.println("b) getRequiredProperties Exception issue IN IMPLS... ");
		}
	}

	/**
	 * Underlines one- or two-char keys written as "(N)ext" or "(10)...". Splitting on "(" removes
	 * the open paren, so "(N)ext" becomes "N)ext" and is printed as the highlighted "N" followed
	 * by "ext". Longer keys keep their paren. Non-Unix text is returned unchanged.
	 */
	private static String highlightKeys(String pString) {
		String key = null;
		String retVal = null;

		String[] menuParts = null;
		StringBuffer sb = new StringBuffer();
		if (!isUnix) {
			return pString;
		}
		// Text without "(" gives a single part and comes back unchanged.
		menuParts = pString.split("[(]");
		for (int g = 0; g < menuParts.length; g++) {
			String b = menuParts[g];
			if (b.indexOf(")") == 1) {
				key = b.substring(0, 1);
				sb.append(emphasizeUnderline(key) + b.substring(2));
			} else if (b.indexOf(")") == 2) {
				key = b.substring(0, 2);
				sb.append(emphasizeUnderline(key) + b.substring(3));
			} else {
				// Parts that have no short key get their "(" back, except the first part, which
				// never had one.
				sb.append(g > 0 ? "(" + b : b);
			}
		}
		return sb.toString();
	}

	/**
	 * Entry point: starts the interactive cli or runs the requested menus.
	 */
	public static void main(String[] args) {

		// Building the instance first applies the ORACLE_HOME fallback before the checks below.
		DaCli da = new DaCli();
		int a = 0;
		String menuXmlFile = "";
		boolean menuArg = false;
		String recordXmlFile = "";
		boolean recordArg = false;

		boolean homeClean = false;
		boolean showedHelp = false;
		boolean gotVersion = false;
		boolean startMenus = false;

		// With an unresolved home, only the error is printed and the arguments are still parsed.
		// With a home and no arguments, the help is shown and the interactive loop starts.
		if (oracleHomeDir == null || "null".equals(oracleHomeDir)) {
			System.out.println("ERROR: ORACLE_HOME cannot be null, set and try again.");
		} else {
			if (args.length == 0) {

				da.showHelp();
				da.startCli();
				return;
			}

		}

		// check args, progress through and set as matches found
		if (oracleHomeDir != null && !"null".equals(oracleHomeDir)) {
			File f = new File(oracleHomeDir);
			// homeClean allows the -menu and -start_menus options only when the home directory is
			// readable.
			if (f.canRead()) {
				homeClean = true;
			}
		}
		else {
			homeClean = false;
		}

		// process all of the arguments
		for (a = 0; a < args.length; a++) {
			if (verbose) {
				System.out.println("### main() setting args[" + a
									+ "]: " + args[a]);
			}
			if (args[a].startsWith("-?") || args[a].startsWith("-h")
				|| args[a].startsWith("-help")) {
				a++;
				showedHelp = true;
			} else if (args[a].startsWith("-menu")) {
				a++;
				// A -menu with no following value leaves the file as "", which later fails the
				// readability check.
				menuXmlFile = a < args.length ? args[a] : "";
				menuArg = true;
			} else if (args[a].startsWith("-start_menus")) {
				a++;
				if (a < args.length) {
					menuXmlFile = args[a];
				} else {
					// With no value the name becomes "dynamic". The name is only printed, and
					// runMenuOfMenus builds its list from the target types.
					menuXmlFile = "dynamic";
				}
				startMenus = true;
			} else if (args[a].startsWith("-play")) {
				a++;
				recordXmlFile = a < args.length ? args[a] : "";
				recordArg = true;
			} else if (args[a].startsWith("-extra_args")) {
				a++;
			} else if (args[a].startsWith("-version")) {
				gotVersion = true;
			} else if (args[a].startsWith("-v")) {
				verbose = true;
			}
		}

		// Only one action runs, in this order: usage, replay, version, one menu, menu of menus,
		// and otherwise usage with a warning.
		if (showedHelp) {
			showUsage();

		} else if (recordArg) {
			String playFile = recordXmlFile;
			String filePathName = "";
			// An empty name is asked for at the prompt. The file is always read from the output
			// directory.
			if (playFile == null || "".equals(playFile)) {
				playFile = DaAdminUtils.promptInput("Please name recorded file: ");
			}
			if (playFile == null || "".equals(playFile)
				|| "\n".equals(filePathName)) {
				playFile = "recorded.xml";
			}

			// Batch mode stops paging while the recording plays; command_line mode is set again
			// afterwards.
			da.properties.setCommandMenu("batch");
			da.recordPlayer
					.playFile(da.properties.getOutputDirectory() + File.separator
																														+ playFile,
																filePathName);

			da.properties.setCommandMenu("command_line");

			System.out.println(
					"\nRunning recorded file: : " + da.properties.getOutputDirectory() + File.separator
																						+ playFile);
			String line = DaAdminUtils.promptInput("Please hit return to continue.");
		} else if (gotVersion) {
			DaAdminUtils adminUtils = new DaAdminUtils();
			System.out.println(adminUtils.getVersionInfo());
		} else if (menuArg && homeClean) {
			if (verbose) {
				System.out.println("main() da.startMenu(" + menuXmlFile
									+ ")");
			}
			File f = new File(menuXmlFile);
			// The menu path is resolved against the working directory, which the error message
			// prints.
			if (!f.canRead()) {
				File d = new File(".");
				System.out.println("ERROR: Could not read menu file: " + menuXmlFile
									+ " from: " + d.getAbsolutePath());
			} else {
				da.startMenu(menuXmlFile, "main");
			}
		} else if (startMenus && homeClean) {
			System.out.println("Running menu of menus staring with: " + menuXmlFile);
			da.runMenuOfMenus();
		} else {
			showUsage();
			System.out.println("WARNING: Invalid Command Argument: (see help)\n");
		} // end else menuArg
	}

	/**
	 * The interactive command loop ends on "e", "q" or the end of input. An empty line only prints
	 * a hint.
	 */
	private void startCli() {
		String input = "";
		String outFile = "";

		logDebug("startCli()");
		// command_cli is one of the two modes in which pageOutput pages long output.
		properties.setCommandMenu("command_cli");
		// Goes through storeSetting's "set " parsing, so SESSION_KEY_DATE shows up in "show
		// settings" and "get".
		storeSetting("set SESSION_KEY_DATE=" + properties.getSessionKey());

		do {
			try {
				// prompt is an inherited field; a null result means the input has ended and leaves
				// the loop.
				input = adminUtils.getInput(prompt);
				if (input == null) {
					break;
				}
				if (!"".equals(input)) {
					System.out.println("##### Processing: " + input);
					// Only "help" is matched case-sensitively; the other commands are compared
					// after lower-casing.
					if (input.equals("help")) {
						this.showHelp();
					} else if (input.toLowerCase().startsWith("spool on")) {
						String spoolPath;
						File f;
						// "spool on" is 8 characters; any path after "spool on " has every space
						// removed, so "spool on a b.txt" spools to "ab.txt". With no path, a
						// session-named file in the output directory is used.
						if (input.length() > 8) {
							spoolPath = input.substring(9).replaceAll(" ", "");

							f = new File(spoolPath);
						} else {
							spoolPath = properties.getOutputDirectory() + File.separator + "spool_dacli_"
										+ properties.getSessionKey() + ".txt";

							f = new File(spoolPath);
							System.out.println(" Spooling on ");
						}
						// The file is created or emptied first, so the canWrite check also passes
						// for a file that did not exist yet.
						OsUtils.writeFileQuietly(spoolPath, "");

						if (f.canWrite()) {
							System.out.println(" Spooling on to file: " + f.getAbsolutePath());
							this.executionEngine.setSpoolPath(f.getAbsolutePath());
						} else {
							System.out.println(
									" Error: Could not write to path: " + f.getAbsolutePath());
						}
					} else if (input.toLowerCase().startsWith("spool off")) {
						// An empty spool path is what this command gives the engine for spooling
						// off.
						this.executionEngine.setSpoolPath("");
						System.out.println(" Spooling off ");
					} else if (input.toLowerCase().startsWith("set")) {
						// set name=value pairs
						storeSetting(input);
					} else if (input.toLowerCase().startsWith("get")) {
						// get a stored value by name
						String key = input.substring(4);
						// The key is the exact text after "get ", with no trimming, and a missing
						// key prints as null.
						String value = (String) settings.get(key);
						System.out.println("Found Setting: " + key + "=" + value);
					} else if (input.toLowerCase().startsWith("show set")) {
						// show all name=value pairs
						CollectionUtils.printHashtable(settings);
					} else if (input.toLowerCase().startsWith("save set")) {
						// save name=value pairs, defaults

						CollectionUtils.saveHashtable(settings, "config" + File.separator + "session.properties");
					} else if (input.toLowerCase().startsWith("load set")) {
						// load name=value pairs from properties file
						String[] arr_input = OsUtils.splitString(input, "[=]");
						// "load settings=file" loads from file; with no '=' the default
						// config/session.properties is used.
						System.out.println("arr_input size: " + arr_input.length);
						if (arr_input.length > 1) {
							settings = CollectionUtils.loadHashtable(settings, arr_input[1]);
						} else {
							settings = CollectionUtils.loadHashtable(settings, "config" + File.separator + "session.properties");
						}

						System.out.println("Loading User Properties file also to use with menus.");
						// The DA properties are loaded as well and listed to the console.
						Properties userProps = properties.loadDaProperties(true);
						userProps.list(System.out);

					} else if (input.toLowerCase().startsWith("host")) {

						System.out.println("RUNNING HOST COMMAND: ");

						// "host " is 5 characters, so the command is the rest of the line. It goes
						// into a one-command menu object so that promptRequiredProperties can find
						// its required values.
						Hashtable h = new Hashtable();
						if (input.length() > 5) {
							h.put("command_menu", "dacli");
							h.put("command_type", "OS");
							h.put("command_args", input.substring(5));
							menuObj = new DaCliMenuObj();
							ArrayList cmdList = new ArrayList();
							cmdList.add(h);
							menuObj.setCommands(cmdList);

							if (menuObj != null && h.get("command_menu") != null) {
								debugPrint("####### command_menu VALUE: "
													+ h.get("command_menu"));

								promptRequiredProperties((String) h.get("command_menu"));
							}
							String output = null;
							output = executionEngine.runOsCommand(h);
							if (output != null) {
								System.out.println("" + output);
							} else {
								output = "No output returned running command: " + input.substring(5);
							}
							// The output is spooled even when the command returned nothing, with
							// the fallback message in its place.
							executionEngine.spoolMenuOutput(h, output, this.menuFile, menuObj);
						} else {
							System.out.println("ERROR: host requires a command to run.");
						}
					} else if (input.toLowerCase().startsWith("load menu")) {
						// load name=value pairs from properties file
						String[] arr_input = OsUtils.splitString(input, "[=]");
						System.out.println("arr_input size: " + arr_input.length);
						if (arr_input.length > 1) {
							settings = CollectionUtils.loadHashtable(settings, arr_input[1]);
						} else {
							settings = CollectionUtils.loadHashtable(settings, "dacli.properties");
						}

						menuObj = new DaCliMenuObj(outFile);
						menuFile = outFile;
					} else if (input.toLowerCase().startsWith("start menu")) {
						// "start menu " is 11 characters, so the path begins at index 11. "start
						// menu a.xml" opens a.xml, and paths shorter than two characters are
						// rejected.
						if (input.length() > 12) {
							outFile = input.substring(11);
							System.out.println("FILE: " + outFile + "XX");

							File f = new File(outFile);
							if (f.canRead()) {
								System.out.println("CALLING: startMenu with file: " + outFile
													+ " and menu: main");

								startMenu(outFile, "main");
							} else {
								System.out.println("Error: Could not read menu file: "
													+ f.getAbsolutePath());
							}
						} else {
							System.out.println("Syntax Error: start menu ./xyz/path/file.xml ");
						}

					} else if (!input.toLowerCase().startsWith("rda")
								&& !input.toLowerCase().startsWith("adr")
								&& !input.toLowerCase().startsWith("ocm")) {
						// Other input runs only when it starts with "system"; anything else is
						// ignored without a message.
						if (input.toLowerCase().startsWith("system")) {
							Hashtable h = new Hashtable();
							if (input.length() > 5) {
								h.put("command_menu", "dacli");
								h.put("command_args", input.substring(6));
								h.put("command_type", "System");
								System.out.println("System Command: "
													+ input.substring(6));
								executionEngine.runCommand(h, this.menuFile);
							}
						}
					} // rda, adr or ocm command entered
					else {
						String cmdArgs = "";
						Hashtable h = new Hashtable();
						if (input.toLowerCase().startsWith("rda")) {
							h.put("command_type", "Rda");
							// Only the first "rda " is removed. Input with no space after the prefix
							// is passed through whole.
							cmdArgs = input.replaceFirst("rda ", "");
						} else if (input.toLowerCase().startsWith("adr")) {
							h.put("command_type", "Adr");
							cmdArgs = input.replaceFirst("adr ", "");
						} else if (input.toLowerCase().startsWith("ocm")) {
							h.put("command_type", "Ocm");
							cmdArgs = input.replaceFirst("ocm ", "");
						}

						h.put("command_args", cmdArgs);
						// "dacli" is the menu name promptRequiredProperties uses to look up
						// required values, in the one-command menu built next.
						h.put("command_menu", "dacli");
						// The required values are looked up in a menu object holding just this command.
						ArrayList cmdList = new ArrayList();
						cmdList.add(h);
						menuObj = new DaCliMenuObj();
						menuObj.setCommands(cmdList);

						promptRequiredProperties((String) h.get("command_menu"));

						executionEngine.runCommand(h, this.menuFile);
					}
				} else {
					// An empty line keeps input as "", so the loop condition keeps the loop
					// running.
					input = "";
					System.out.println("INFO: Type help or E to Exit");
				}
			} catch (NullPointerException e) {
				// After an error input keeps its value, so the loop ends only if that value is e
				// or q.
				logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: issue in menu cli getting input: "
															+ input + " = " + e.toString() });
				System.out.println("Error, command not found for: " + input
									+ ", confirm proper command or menu syntax or type: help" + e.toString());
			} catch (Exception e) {
				logger.error(LogMessages.GENERIC_ERROR, new Object[] { "Error: Unknown problem, in menu cli getting input: "
															+ input + " = " + e.toString() });
				System.out.println("Error, using input: " + input
									+ ", check input for proper command or menu or type: help");
			}
		} while (!input.toLowerCase().equals("e") && !input.toLowerCase().equals("q"));

	}

}
