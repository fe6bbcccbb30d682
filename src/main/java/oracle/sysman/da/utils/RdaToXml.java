/*
 * Turns a plain-text report into either XML or column-aligned plain text. The report is marked up
 * with "<!-- ... -->" header lines, "---+ " and "---+!! " headings, "|"-separated table lines and
 * <verbatim> blocks. convertFileToXml and convertFileToText read the file line by line and pick a
 * branch by each line's leading characters: header lines fill the static reportHeaders table,
 * headings pass through parseTableName or parseHeadingText (which also replace the static lineInfo
 * table), table lines go to rowToXml or rowToText, and verbatim blocks are gathered and wrapped.
 * reportHeaders is never cleared, so values from an earlier file remain until a later header
 * overwrites them. convertMatchingFiles repeats the XML conversion over a directory listing, and
 * main drives one conversion with fixed paths.
 */
package oracle.sysman.da.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.RegexFilenameFilter;

public class RdaToXml {

	/**
	 * Holds "rda_version" and "rda_source_file" plus every key=value word from a "<!-- Module:"
	 * line, for example Module and Report; the heading parsers fall back on Module and Report, and
	 * verbatim blocks are named after Report.
	 */
	private static Hashtable reportHeaders = new Hashtable();
	/**
	 * Details of the most recently parsed heading ("raw_line", and for file headings
	 * "verbatim_type", "verbatim_subtype", "file_name", "file_info"); the verbatim formatting
	 * reads it, so a verbatim block is described by whichever heading came before it.
	 */
	private static Hashtable lineInfo = new Hashtable();
	private static String headerText = null;
	/**
	 * Set by main before converting and read by logElapsed as the base for the elapsed time.
	 */
	private static long startTime = 0;
	private static boolean unusedFlag = false;
	/**
	 * Step label read by log; convertMatchingFiles sets it before listing the directory.
	 */
	private static String currentStep = "main";
	/**
	 * Number of files converted by the latest convertMatchingFiles call, reported by main.
	 */
	private static int fileCount = 0;

	public RdaToXml() {
	}

	private static String log(String msg) {
		String callerLine = "RdaToXml." + currentStep;
		StringBuffer buffer = new StringBuffer();
		return buffer.toString();
	}

	/**
	 * Builds one <row> element with a child per cell, pairing values[n] with the header at the
	 * same position and stopping at the shorter array. Names pass through toTagName, values
	 * through escapeXml, and a cell that is empty after trimming is written as NA. Only non-empty
	 * cells before the last value end with a newline. Example: headers {"Name","Value"}, values {"
	 * a ",""} give "\n  <row>\n    <Name>a</Name>\n    <Value>NA</Value>\n  </row>".
	 */
	private static String rowToXml(String headers[], String values[]) {
		StringBuffer rowBuf = null;
		rowBuf = new StringBuffer("");
		int max = headers.length;
		String printValue = null;
		String colName = null;

		// i is the 1-based header position; because the loop also stops at headers.length it stays
		// equal to n + 1 here.
		int i = 1;
		for (int n = 0; n < values.length && n < headers.length; n++) {
			if (i == 1) {
				rowBuf.append("\n  <row>\n");
			}
			printValue = escapeXml(values[n]);
			colName = toTagName(headers[i - 1]);
			if ("".equals(printValue) || printValue == null) {
				rowBuf.append("    <" + colName + ">NA</" + colName + ">");
			} else {
				if (n < values.length - 1) {
					rowBuf.append("    <" + colName + ">" + printValue + "</"
							+ colName + ">\n");
				} else {
					rowBuf.append("    <" + colName + ">" + printValue + "</"
							+ colName + ">");
				}
			}
			// Wraps the position back to 1 after the last header: at max it is set to 0 and the
			// increment below makes it 1.
			i = i == max ? 0 : i;
			i++;
		}
		rowBuf.append("\n  </row>");
		return rowBuf.toString();
	} // ..rowToXml

	/**
	 * Text counterpart of rowToXml: a first pass finds the longest cleaned header name, and a
	 * second writes one "\n    Name: value" line per cell, padded so the colons line up. Example:
	 * headers {"Name","Status"} give a longest name of 6, so "Name" gets 3 spaces and "Status" 1,
	 * producing "\n\n    Name   : x\n    Status : ok" for values {"x","ok"}.
	 */
	private static String rowToText(String headers[], String values[]) {
		StringBuffer rowBuf = null;
		rowBuf = new StringBuffer("");
		int max = headers.length;
		String printValue = null;
		String colName = null;

		int i = 1;
		int longestName = 0;

		for (int n = 0; n < headers.length; n++) {
			colName = toTagName(headers[i - 1]);
			if (colName.length() > longestName)
				longestName = colName.length();
			i++;
		}

		i = 1;
		for (int n = 0; n < values.length && n < headers.length; n++) {
			if (i == 1) {
				rowBuf.append("\n");
			}
			printValue = values[n];
			// Values are only trimmed here, not escaped, since the output is plain text.
			printValue = printValue.trim();

			colName = toTagName(headers[i - 1]);
			StringBuffer colNameBuf = new StringBuffer(colName);
			String starSpaces = "                                                         ";

			// pad the column name so that all values line up
			int spaces = (longestName + 1 - colNameBuf.length());
			colNameBuf = new StringBuffer(colNameBuf.append(starSpaces
					.substring(0, spaces)).toString());
			colName = colNameBuf.toString();

			if ("".equals(printValue) || printValue == null) {
				rowBuf.append("\n    " + colName + ": NA");
			} else {
				if (n < values.length - 1) {
					rowBuf.append("\n    " + colName + ": " + printValue + "");
				} else {
					rowBuf.append("\n    " + colName + ": " + printValue + "");
				}
			}
			i = i == max ? 0 : i;
			i++;
		}

		return rowBuf.toString();
	} // ..rowToText

	/**
	 * Trims the value, turns "&nbsp;" into a space and replaces the five XML special characters
	 * with entities. Example: "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;".
	 */
	private static String escapeXml(String xml) {
		String pre = xml.trim(), one, two, three, four, five;
		// "&nbsp;" is replaced before escaping, because the later steps would otherwise alter it.
		one = pre.replaceAll("&nbsp;", " ");
		// "&" is escaped before the other characters, because otherwise the "&" inside "&lt;",
		// "&gt;" and the rest would be escaped again into "&amp;lt;".
		two = one.replaceAll("&", "&amp;").replaceAll("<", "&lt;");
		three = two.replaceAll(">", "&gt;");
		four = three.replaceAll("\"", "&quot;");
		five = four.replaceAll("'", "&apos;");
		return five;
	}

	/**
	 * Makes a header cell usable as an element name: asterisks, parentheses and "?" are dropped;
	 * spaces, "-", "=" and "/" become "_"; "%" becomes "Percent" and "#" becomes "Number".
	 * Example: "*Free Space (%)*" becomes "Free_Space_Percent".
	 */
	private static String toTagName(String s) {
		String one = s.replaceAll("\\*", ""), two, three, four, five, six, seven, eight, nine, ten, eleven;
		two = one.replaceAll(" ", "_");
		three = two.replaceAll("\\(", "");
		four = three.replaceAll("\\)", "");
		five = four.replaceAll("-", "_");
		six = five.replaceAll("=", "_");
		seven = six.replaceAll("$", "");
		eight = seven.replaceAll("\\?", "");
		nine = eight.replaceAll("/", "_");
		ten = nine.replaceAll("%", "Percent");
		eleven = ten.replaceAll("#", "Number");
		// Only one leading underscore is removed, so a header such as " x" (space-led) ends as
		// "x".
		if (eleven.startsWith("_")) { // test starts with allowed chars
			eleven = eleven.substring(1);
		}
		return eleven;
	}

	/**
	 * Turns a heading line into an element name and refills lineInfo as a side effect. Any
	 * file-style heading yields the name "file", with the file details kept in lineInfo. Example:
	 * "---+ Contents of alert.log (last 10 lines)" sets subtype file_contents, file_name
	 * "alert.log" and file_info "last 10 lines", and returns "file".
	 */
	private static String parseTableName(String input_line) {
		lineInfo = new Hashtable();

		String returnValue = null;
		log("\n    Started: " + input_line);
		lineInfo.put("raw_line", input_line);
		// "---+ " is removed first; on a "---+!! " line it does not match, because "!" follows the
		// "+", so the second replace strips that marker.
		input_line = input_line.replaceAll("---\\+ ", "").trim();
		returnValue = input_line.replaceAll("---\\+!! ", "").trim();

		if ((returnValue.startsWith("List of ")
				|| returnValue.startsWith("Display of ")
				|| returnValue.startsWith("Content Taken ")
				|| returnValue.startsWith("Contents of ")
				|| returnValue.startsWith("Last ") || returnValue
					.endsWith(" File"))) {
			lineInfo.put("verbatim_type", "file");

			// process file output
			if (returnValue.indexOf("List of Files in") == 0) {
				lineInfo.put("verbatim_subtype", "file_list");
				returnValue = returnValue.replaceAll("List of Files in ", "");
			}

			if (returnValue.indexOf("Display of") == 0) {
				lineInfo.put("verbatim_subtype", "file_display");
				returnValue = returnValue.replaceAll("Display of ", "");
			}

			if (returnValue.indexOf("Content Taken from File") == 0) {
				lineInfo.put("verbatim_subtype", "file_source");
				returnValue = returnValue.replaceAll(
						"Content Taken from File ", "File_Source");
			}

			if (returnValue.indexOf("Contents of") == 0) {
				lineInfo.put("verbatim_subtype", "file_contents");
				returnValue = returnValue.replaceAll("Contents of ", "");
			}
			if (returnValue.indexOf("Last 1000 Lines of") == 0) {
				lineInfo.put("verbatim_subtype", "file_last_1000");
				returnValue = returnValue.replaceAll("Last 1000 Lines of ", "");
			}

			if (returnValue.endsWith(" File")) {
				lineInfo.put("verbatim_subtype", "file_generic");
				returnValue = returnValue.replaceAll(" File", "");
			}
			returnValue = returnValue.replaceAll(" File", "");
			lineInfo.put("file_name", returnValue);

			// Split happens only when "(" is past index 1; the text inside becomes file_info, and
			// the name is cut one character before "(", dropping the expected separating space.
			if (returnValue.indexOf("(") > 1) {
				String tmp_return = returnValue;

				returnValue = tmp_return.substring(tmp_return.indexOf("(") + 1);
				returnValue = returnValue.replaceAll("\\)", "");
				lineInfo.put("file_info", returnValue);

				returnValue = tmp_return.substring(0, tmp_return.indexOf("(")
						- 1);
				lineInfo.put("file_name", returnValue);
			}
			returnValue = "file";
		}
		// Cleans the name for use as a tag; unlike toTagName, "-" is removed rather than replaced.
		// Example: "Tablespace Usage (MB)" becomes "Tablespace_Usage__MB_".
		returnValue = returnValue.replaceAll(" ", "_");
		returnValue = returnValue.replaceAll("-", "");
		returnValue = returnValue.replaceAll("\\/", "_");
		returnValue = returnValue.replaceAll("\\\\", "_");
		returnValue = returnValue.replaceAll("=", "_");
		returnValue = returnValue.replaceAll("%", "_");
		returnValue = returnValue.replaceAll("\\(", "_");
		returnValue = returnValue.replaceAll("\\)", "_");
		returnValue = returnValue.replaceAll("$", "");

		// An empty heading falls back to Module_Report from the header table; if those keys are
		// absent, Hashtable.get yields null and the name reads "null_null".
		if (returnValue == null || "".equals(returnValue)) {
			// use module and report tags from header
			returnValue = reportHeaders.get("Module") + "_"
					+ reportHeaders.get("Report");
			log("###### TABLE FIXED: " + returnValue);
		} else {
			log("###### TABLE: " + returnValue);
		}
		return returnValue;
	} // ..parseTableName

	/**
	 * Same classification as parseTableName, also refilling lineInfo, but the readable heading is
	 * returned without the tag-name cleaning. The empty-heading fallback joins Module and Report
	 * with a space.
	 */
	private static String parseHeadingText(String input_line) {
		lineInfo = new Hashtable();

		String returnValue = null;
		log("\n    Started: " + input_line);
		lineInfo.put("raw_line", input_line);
		input_line = input_line.replaceAll("---\\+ ", "").trim();
		returnValue = input_line.replaceAll("---\\+!! ", "").trim();

		if ((returnValue.startsWith("List of ")
				|| returnValue.startsWith("Display of ")
				|| returnValue.startsWith("Content Taken ")
				|| returnValue.startsWith("Contents of ")
				|| returnValue.startsWith("Last ") || returnValue
					.endsWith(" File"))) {
			lineInfo.put("verbatim_type", "file");

			// process file output
			if (returnValue.indexOf("List of Files in") == 0) {
				lineInfo.put("verbatim_subtype", "file_list");
				returnValue = returnValue.replaceAll("List of Files in ", "");
			}

			if (returnValue.indexOf("Display of") == 0) {
				lineInfo.put("verbatim_subtype", "file_display");
				returnValue = returnValue.replaceAll("Display of ", "");
			}

			if (returnValue.indexOf("Content Taken from File") == 0) {
				lineInfo.put("verbatim_subtype", "file_source");
				returnValue = returnValue.replaceAll(
						"Content Taken from File ", "File_Source");
			}

			if (returnValue.indexOf("Contents of") == 0) {
				lineInfo.put("verbatim_subtype", "file_contents");
				returnValue = returnValue.replaceAll("Contents of ", "");
			}
			if (returnValue.indexOf("Last 1000 Lines of") == 0) {
				lineInfo.put("verbatim_subtype", "file_last_1000");
				returnValue = returnValue.replaceAll("Last 1000 Lines of ", "");
			}

			if (returnValue.endsWith(" File")) {
				lineInfo.put("verbatim_subtype", "file_generic");
				returnValue = returnValue.replaceAll(" File", "");
			}
			returnValue = returnValue.replaceAll(" File", "");
			lineInfo.put("file_name", returnValue);

			if (returnValue.indexOf("(") > 1) {
				String tmp_return = returnValue;

				returnValue = tmp_return.substring(tmp_return.indexOf("(") + 1);
				returnValue = returnValue.replaceAll("\\)", "");
				lineInfo.put("file_info", returnValue);

				returnValue = tmp_return.substring(0, tmp_return.indexOf("(")
						- 1);
				lineInfo.put("file_name", returnValue);
			}
			returnValue = "file";
		}

		if (returnValue == null || "".equals(returnValue)) {
			// use module and report tags from header
			returnValue = reportHeaders.get("Module") + " "
					+ reportHeaders.get("Report");
			log("###### TABLE FIXED: " + returnValue);
		} else {
			log("###### TABLE: " + returnValue);
		}
		return returnValue;
	} //..parseHeadingText

	/**
	 * Text-mode wrapper for a verbatim block. For a file heading (per lineInfo) it writes Table
	 * Name, Source, Verbatim_type and File_info caption lines; otherwise it writes a single "...
	 * end table name:" line. The trimmed block text, or NA when it is empty, follows. Any lineInfo
	 * value that is absent prints as "null", for example File_info when the heading had no
	 * parentheses.
	 */
	private static String formatVerbatimText(String table, String headers[],
			StringBuffer verb_buffer) {

		StringBuffer returnBuffer = new StringBuffer("");
		String columnName = null;
		boolean includeCDATA = false;
		String verb_prn = verb_buffer.toString().trim();

		columnName = headers[0].replaceAll("\\*", "");
		columnName = columnName.replaceAll(" ", "_");
		columnName = columnName.replaceAll("\\(", "");
		columnName = columnName.replaceAll("\\)", "");
		columnName = columnName.replaceAll("-", "_");
		columnName = columnName.replaceAll("%", "");

		if (columnName.startsWith("_")) { // test starts with allowed chars
			columnName = columnName.substring(1);
		}

		// indexOf must be above 0, so a match at the very first character does not count; a
		// trimmed block starting with "<![CDATA[" still matches at index 1.
		if ((verb_prn.indexOf("![CDATA[") > 0)) {
			includeCDATA = true;
		}
		// Without an existing CDATA section, every "]]>" in the block is rewritten as "]]&gt;".
		if (!includeCDATA && (verb_prn.indexOf("]]>") > 0)) {
			verb_prn = verb_prn.replaceAll("\\]\\]>", "]]&gt;");
		}

		if (lineInfo.get("verbatim_type") != null
				&& (("file").equals(lineInfo.get("verbatim_type")))) {
			returnBuffer.append("\nTable Name: " + table + "");
			returnBuffer.append("\nSource: " + lineInfo.get("file_name") + "");
			returnBuffer.append("\nVerbatim_type: "
					+ lineInfo.get("verbatim_subtype") + "");
			returnBuffer.append("\nFile_info: " + lineInfo.get("file_info")
					+ "");
		} else {
			returnBuffer.append("\n... end table name: " + table + "");
		}
		returnBuffer.append("\n\n");

		if (("".equals(verb_prn) || verb_prn == null)) {
			returnBuffer.append("NA\n");
		} else {
			if (includeCDATA) {
				returnBuffer.append("" + verb_prn + "\n");
			} else {
				returnBuffer.append("" + verb_prn + "\n");
			}
		}
		returnBuffer.append("\n");
		return returnBuffer.toString();
	}

	/**
	 * This method converts an RDA report .txt file that contains one or more
	 * tables to xml.
	 * 
	 * @param file_name
	 *            name of report text file to convert
	 * @return String
	 */
	private static String convertFileToXml(String file_name) {
		StringBuffer returnBuffer = new StringBuffer("");
		StringBuffer finalBuffer = null;
		String line = "";
		String newLine = System.getProperty("line.separator");

		// "---+!! " lines only record a pending group name, while "---+ " lines open a new table
		// element immediately.
		String newTableMarkToken = "---+ ",
		newGroupMarkToken = "---+!! ";
				
		String tableName, newTable = "", oldTable = "";
		String prettyTableName = "";
		String param_line = null;
		// Whether a table element has been opened since the last report start line; lets the first
		// rows after a group heading open an element named after that group.
		boolean tableStarted = false;

		// Latest cells from a header-style line, used as column names for later plain rows; they
		// carry over across tables until another header-style line replaces them.
		String cols[] = null;

		final String verbatimTag = "verbatim";

		try {
			RandomAccessFile in = new RandomAccessFile(file_name, "r");

			// Each line is classified by its leading characters, and the branches are tried in
			// this order and are exclusive.
			while ((line = in.readLine()) != null) {

				if (line.indexOf("<!") == 0) {
					if (line
							.indexOf("<!-- Oracle Remote Diagnostic") == 0) {
						tableStarted = false; // new report, new structure
						prettyTableName = "";

						// get RDA version
						param_line = line;
						// The line is split on single spaces and the tenth word is stored as the
						// version; a line with fewer than ten words throws
						// ArrayIndexOutOfBoundsException, which the IOException handlers below do
						// not catch.
						String part[] = param_line.split(" ");
						reportHeaders.put("rda_version", part[9]);
						reportHeaders.put("rda_source_file", file_name);
					} else {
						if (line.indexOf("<!-- Module:") == 0) {
							// get headers as attributes for root table
							param_line = line;
							
							String split[] = param_line.split(" ");
							// The first and last words are skipped; every other word has ":"
							// turned into "=" and is split, so "Module:DBA" stores Module=DBA,
							// while a word with nothing after its separator is ignored. Each word
							// is also echoed to standard output.
							for (int i = 1; i < split.length - 1; i++) {
								System.out.print(" "
										+ split[i].replaceAll(":", "="));
								String part[] = split[i].replaceAll(":", "=")
										.split("=");
								if (part.length > 1) {
									reportHeaders.put(part[0], part[1]);
								}
							}
							// The element carries every entry collected so far, including entries
							// from earlier files, in the Hashtable's enumeration order.
							headerText = hashtableToXml(reportHeaders,
									"attributes");
							returnBuffer.append(headerText);
						}
					}
				} else if (line.startsWith(newGroupMarkToken)) {
					prettyTableName = parseTableName(line);
				} else if (line.startsWith(newTableMarkToken)) {
					newTable = parseTableName(line);
					// The previous table is closed first, also when the name repeats; the first
					// table is just opened.
					if (!newTable.equals(oldTable) && !"".equals(oldTable)) {
						returnBuffer.append("\n</" + oldTable + ">");
						returnBuffer.append("\n<" + newTable + ">");
						tableStarted = true;
					} else if (!newTable.equals(oldTable)) {
						returnBuffer.append("<" + newTable + ">");
						tableStarted = true;
					} else {
						returnBuffer.append("\n</" + oldTable + ">\n<" + newTable + ">");
						tableStarted = true;
					}
					// oldTable names the element currently open; the next heading and the closing
					// tag after the loop both rely on it.
					oldTable = newTable;
				} else if (line.startsWith("---##")) {
					// prefix for discovered param values
					if (line.indexOf("Information Taken from") > 0) {
						param_line = line.substring(5 + 24).trim();
					}
				} else {

					// A header-style line starts with "|*" but not "|*|", or with "| *" followed
					// by "*|" later. Example: "|*Name*|orcl|" emits "\n
					// <row><Name>orcl</Name></row>". A header row such as "|*Name*|*Value*|" emits
					// nothing, because its second cell has an asterisk. It still replaces cols, so
					// later plain rows take Name and Value as their column names.
					if ((line.indexOf("|*") == 0 && !line.startsWith("|*|"))
							|| (line.indexOf("| *") == 0 && line.indexOf("*|") > 3)) {
						// data line with table-header param value
						line = line.replaceAll("\\* ", "");
						line = line.replaceAll(" \\*", "");
						cols = line.substring(1).split("[|]");
						if (cols != null && cols.length > 1 && cols[0].startsWith("*")
								&& cols[0].endsWith("*")
								&& cols[1].indexOf("*") < 0) {
							String colName = toTagName(cols[0]);
							String colValue = escapeXml(cols[1]);
							// With no "---+ " heading yet, the first row opens an element named by
							// the latest group heading; with neither, rows are written outside any
							// table element.
							if(tableStarted == false && !"".equals(prettyTableName)) {
								newTable = prettyTableName;
								returnBuffer.append("<" + newTable + ">");
								oldTable = newTable;								
								tableStarted = true;
							}
							returnBuffer.append("\n  <row><" + colName + ">"
									+ colValue + "</" + colName + "></"
									+ "row" + ">");
						}
					} else {
						if (line.indexOf("|") == 0
								|| line.indexOf("|*|") == 0) {
							if(tableStarted == false && !"".equals(prettyTableName)) {
								newTable = prettyTableName;
								returnBuffer.append("<" + newTable + ">");
								oldTable = newTable;
								tableStarted = true;
							}
							
							// The first "|" is skipped and the rest split on "|"; split drops
							// trailing empty strings, so "|a|b|" gives {"a","b"}.
							String row[] = line.substring(1).split("[|]");
							if (cols == null) {
								// Without a header row seen so far, cells are named name and
								// value; rowToXml pairs only as many cells as there are names.
								cols = new String[] { "name", "value" };
							}
							String formattedRow = rowToXml(cols, row);
							returnBuffer.append(formattedRow);
						} else {

							if (line.startsWith("<verbatim")) {

								// What was converted so far is kept, with the open table
								// closed; the verbatim lines are gathered on their own.
								StringBuffer earlierBuffer = returnBuffer;
								if (!"".equals(oldTable))
									earlierBuffer.append("\n</" + oldTable + ">");
								returnBuffer = new StringBuffer("");

								// A verbatim block uses "verbatim" as its element name only if no
								// header row has been seen; otherwise the first current column
								// name is cleaned and used.
								if(cols == null) 
									cols = new String[] { verbatimTag };
								// Collects lines up to a line starting "</verbatim>" or the end of
								// the file; the closing line is consumed and dropped, as is the
								// opening "<verbatim" line.
								while ((line = in.readLine()) != null && !line.startsWith("</"+verbatimTag+">")) {
									returnBuffer.append("\n" + line);
								}
								
								// verbatim blocks are named after the report
								tableName = (String) reportHeaders.get("Report");
								newTable = tableName;
								oldTable = newTable;

								StringBuffer verb_buffer = returnBuffer;
								String tag = tableName;
								String headers[] = cols;
								StringBuffer verbatimBuffer = new StringBuffer("");
								boolean includeCDATA = false;
								String verb_prn = verb_buffer.toString().trim();

								// A smaller cleaning than toTagName: "=", "/" and "?" are kept and
								// "%" is removed rather than spelled out, so "*Free %*" becomes
								// "Free_".
								String columnName = headers[0].replaceAll("\\*", "");
								columnName = columnName.replaceAll(" ", "_");
								columnName = columnName.replaceAll("\\(", "");
								columnName = columnName.replaceAll("\\)", "");
								columnName = columnName.replaceAll("-", "_");
								columnName = columnName.replaceAll("%", "");

								if (columnName.startsWith("_")) { // test starts with allowed chars
									columnName = columnName.substring(1);
								}

								if ((verb_prn.indexOf("![CDATA[") > 0)) {
									includeCDATA = true;
								}
								if (!includeCDATA && (verb_prn.indexOf("]]>") > 0)) {
									verb_prn = verb_prn.replaceAll("\\]\\]>", "]]&gt;");
								}

								// The file details describe the most recent heading, whichever it
								// was; absent entries are written as the text "null".
								if (lineInfo.get("verbatim_type") != null
										&& (("file").equals(lineInfo.get("verbatim_type")))) {
									// begin xml
									verbatimBuffer.append("\n<" + tag + ">");
									verbatimBuffer.append("\n<source>"
											+ lineInfo.get("file_name") + "</source>");
									verbatimBuffer.append("\n<verbatim_type>"
											+ lineInfo.get("verbatim_subtype")
											+ "</verbatim_type>");
									verbatimBuffer.append("\n<file_info>"
											+ lineInfo.get("file_info") + "</file_info>");
								} else {
									verbatimBuffer.append("\n<" + tag + ">");
								}


								verbatimBuffer.append("\n  <row>\n");

								if ((("".equals(verb_prn) || verb_prn == null))) {
									verbatimBuffer.append("    <" + columnName
											+ ">NA</" + columnName + ">");
								} else {
									// When the text already holds a CDATA section it is written as
									// is; otherwise it is wrapped in a new CDATA section, which is
									// why a bare "]]>" was turned into "]]&gt;" beforehand.
									if (includeCDATA) {
										verbatimBuffer.append("    <" + columnName
												+ ">" + verb_prn + "\n    ></"
												+ columnName + ">");
									} else {
										verbatimBuffer.append("    <" + columnName + "><![CDATA["
														+ verb_prn + "\n    ]]></"
														+ columnName + ">");
									}
								}

								verbatimBuffer.append("\n  </row>");
								// The table tag is left open; the closing tag appended after the
								// loop, or at the next heading, uses oldTable, which was set to
								// the report name.
								returnBuffer = earlierBuffer.append(verbatimBuffer.toString());
							}
						}
					}
					
				}

			} // end of file
			in.close();

		} catch (FileNotFoundException e) {
			// On a missing file the method still returns, with only the closing tag for the
			// still-empty oldTable appended below.
			System.err.println("File: " + file_name + " not found.");
		} catch (IOException ioe) {
			System.err.println(ioe.toString());
		}
		// The closing tag is appended even when no table was opened.
		returnBuffer.append("\n</" + oldTable + ">");
		return returnBuffer.toString();
	} // ..convertFileToXml

	/**
	 * Implements functionality to convert .txt rda report file to a flat text
	 * file in a consumable format.
	 * 
	 * @param file_name
	 *            name of report text file to convert
	 * @return the report as plain text
	 */
	public static String convertFileToText(String file_name) {
		StringBuffer returnBuffer = new StringBuffer("");
		StringBuffer finalBuffer = new StringBuffer("");

		String line = "";
		String newLine = System.getProperty("line.separator");

		String newTableMarkToken = "---+ ";
		String newGroupMarkToken = "---+!! ";
		
		String tableName, newTable = "", oldTable = "";
		String prettyTableName = "";
		String param_line = null;
		boolean tableStarted = false;

		String cols[] = null;

		final String verbatimTag = "verbatim";

		try {
			// RandomAccessFile.readLine reads bytes as Latin-1 characters, so multi-byte text
			// is not decoded.
			RandomAccessFile in = new RandomAccessFile(file_name, "r");

			while ((line = in.readLine()) != null) {

				if (line.indexOf("<!") == 0) {
					if (line
							.indexOf("<!-- Oracle Remote Diagnostic") == 0) {
						tableStarted = false; // new report, new structure
						prettyTableName = "";

						// get RDA version
						param_line = line;
						String part[] = param_line.split(" ");
						reportHeaders.put("rda_version", part[9]);
						reportHeaders.put("rda_source_file", file_name);
					} else {
						if (line.indexOf("<!-- Module:") == 0) {
							// get headers as attributes for root table
							param_line = line;
							String split[] = param_line.split(" ");
							for (int i = 1; i < split.length - 1; i++) {
								String part[] = split[i].replaceAll(":", "=")
										.split("=");
								if (part.length > 1) {
									reportHeaders.put(part[0], part[1]);
								}
							}
							// Only Report and Module are shown, separated by two tabs, although
							// all header words are still stored in reportHeaders.
							headerText = "\nReport: "+ reportHeaders.get("Report") + "\t\t" + "Module: " + reportHeaders.get("Module");
							returnBuffer.append(headerText);
						}
					}
				} else if (line.startsWith(newGroupMarkToken)) {
					// This gives us a child table
					prettyTableName = parseHeadingText(line);
				} else if (line.startsWith(newTableMarkToken)) {
					// This gives us a child table
					newTable = parseHeadingText(line);
					// On a change of table the old name is written again as a closing caption,
					// then the new name; a repeated name is appended with no line break before it.
					if (!newTable.equals(oldTable) && !"".equals(oldTable)) {
						returnBuffer.append("\n\n" + oldTable + "\n");
						returnBuffer.append("\n\n" + newTable + "\n");
						tableStarted = true;
					} else if (!newTable.equals(oldTable)) {
						returnBuffer.append("\n\n" + newTable + "\n");
						tableStarted = true;
					} else {
						returnBuffer.append("" + newTable + "");
						tableStarted = true;
					}
					oldTable = newTable;
				} else if (line.startsWith("---##")) {
					// prefix for discovered param values
					if (line.indexOf("Information Taken from") > 0) {
						param_line = line.substring(5 + 24).trim();
					}
				} else {

					if ((line.indexOf("|*") == 0 && !line.startsWith("|*|"))
							|| (line.indexOf("| *") == 0 && line.indexOf("*|") > 3)) {
						// data line with table-header param value
						line = line.replaceAll("\\* ", "");
						line = line.replaceAll(" \\*", "");
						cols = line.substring(1).split("[|]");
						if (cols != null && cols.length > 1
								&& cols[0].startsWith("*")
								&& cols[0].endsWith("*")
								&& cols[1].indexOf("*") < 0) {
							// Unlike toTagName, spaces are kept and only asterisks, "%" and "#"
							// are handled, so "|*Instance Name*|orcl|" gives "\nInstance Name>
							// orcl". The value is trimmed and has "&nbsp;" turned into a space,
							// but it is not escaped.
							String colName = cols[0];

							colName = colName.replaceAll("\\*", "");
							colName = colName.replaceAll("%", "Percent");
							colName = colName.replaceAll("#", "Number");

							// Since spaces stay as spaces here, only a header that literally
							// starts with "_" is shortened.
							if (colName.startsWith("_")) { // test starts with
																			// allowed
																			// chars
								colName = colName.substring(1);
							}
							String colValue = cols[1].trim();
							colValue = colValue.replaceAll("&nbsp;", " ");
							
							if(tableStarted == false && !"".equals(prettyTableName)) {
								newTable = prettyTableName;
								returnBuffer.append("" + newTable + "");
								oldTable = newTable;
								tableStarted = true;
							}

							returnBuffer.append("\n" + colName + "> "
									+ colValue + "");
						}
					} else {
						if (line.indexOf("|") == 0
								|| line.indexOf("|*|") == 0) {
							if(tableStarted == false && !"".equals(prettyTableName)) {
								newTable = prettyTableName;
								returnBuffer.append("\n\n" + newTable + "");
								oldTable = newTable;
								tableStarted = true;
							}
							
							String row[] = line.substring(1).split("[|]");
							if (cols == null) {
								cols = new String[] { "name", "value" };
							}
							String formattedRow = rowToText(cols, row);
							returnBuffer.append(formattedRow);
						} else {

							if (line.startsWith("<verbatim")) {

								// Unlike the XML path, the lines gathered so far are kept in place
								// and the verbatim lines go to a separate buffer.
								StringBuffer verbatimBuffer = new StringBuffer("");

								if(cols == null) 
									cols = new String[] { verbatimTag };
								while ((line = in.readLine()) != null && !line.startsWith("</"+verbatimTag+">")) {
									verbatimBuffer.append("\n" + line);
								}

								// verbatim blocks are named after the report
								tableName = (String) reportHeaders.get("Report");
								newTable = tableName;
								oldTable = newTable;
								// formatVerbatimText reads lineInfo, so its caption reflects the
								// last heading parsed before this block.
								String formattedVerbatim = formatVerbatimText(tableName,cols
										, verbatimBuffer);

								if (returnBuffer.length() > 0)
									returnBuffer.append(formattedVerbatim);
								else
									returnBuffer = new StringBuffer(formattedVerbatim);
							}
						}
					}
				}
			}
			in.close();

		} catch (FileNotFoundException e) {
			System.err.println("File: " + file_name + " not found.");
		} catch (IOException ioe) {
			System.err.println(ioe.toString());
		}
		return returnBuffer.toString();
	} // ..convertFileToText

	/**
	 * With type "attributes" the entries become one "<rda_headers key="value" ... />" element;
	 * with "elements" each entry becomes its own child element; with any other type the pairs are
	 * written with no wrapper. Values are not escaped, and order follows Hashtable enumeration.
	 * Example: {Module=DBA} as attributes gives "<rda_headers Module="DBA"  />" and a newline.
	 */
	private static String hashtableToXml(Hashtable ht, String type) {
		StringBuffer elements = new StringBuffer();
		String key;
		int size = ht.size();

		Enumeration keys;

		keys = ht.keys();

		if (type.equalsIgnoreCase("attributes")) {
			elements.append("<rda_headers ");
		}

		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (type.equalsIgnoreCase("elements")) {
				elements.append("<" + key + ">" + ht.get(key) + "</" + key
						+ ">\n");
			} else {
				elements.append(key + "=" + "\"" + ht.get(key) + "\"" + " ");
			}
		}
		if (type.equalsIgnoreCase("attributes")) {
			elements.append(" />\n");
		}
		return elements.toString();
	}

	/**
	 * Prints milliseconds since the given start: a full "Time: msg N ms" line when a message is
	 * given, otherwise just " N ms" with no line break.
	 */
	private static void logElapsed(long startTime, String msg) {
		long endTime = System.currentTimeMillis();
		if (msg != null && msg.length() > 0)
			System.out.println("Time: " + msg + " " + (endTime - startTime)
					+ " ms");
		else
			System.out.print(" " + (endTime - startTime) + " ms");
	}

	/**
	 * Converts the names that dir.list returns for the regex filter and wraps each result in its
	 * own <rowset> element. dirPath must end with a separator, since names are appended to it
	 * directly. It must also name a readable directory: File.list returns null otherwise, and the
	 * loop reads its length.
	 */
	private static StringBuffer convertMatchingFiles(String dirPath, boolean write_xml) {
		StringBuffer retVal = new StringBuffer();
		String src_dir = null;
		String vFileContents = null;
		String[] vTmpFileArray = null;
		String regex = ".*_[^S3.*_.*|^S10.*_.*|].*txt";

		src_dir = dirPath;

		currentStep = "getRegexFiles"; 
		File dir = new File(src_dir);
		vTmpFileArray = dir.list(new RegexFilenameFilter(regex));
		fileCount = 0;
		for (int k = 1; k < vTmpFileArray.length; k++) {
			fileCount++;
			String fileName = vTmpFileArray[k];

			String fileToConvert = dirPath + fileName;

			vFileContents = convertFileToXml(fileToConvert);

			retVal.append("\n<rowset>\n" + vFileContents + "\n</rowset>");

		}

		return retVal;
	}

	public static void main(String[] args) {

		// Selects the branch below; "TO_TEXT" prints the converted text and returns, so the XML
		// branch runs only when this value is "TO_XML".
		String testType = "TO_TEXT";

		String srcDir = null;
		File tmpdirstruct;

		RdaToXml me = new RdaToXml();
		String jsession_id = "wd2293";
		tmpdirstruct = new File("D:\\tmp\\RDA_RDA_" + jsession_id + "\\"
				+ "xml");
		tmpdirstruct.mkdirs();
		startTime = System.currentTimeMillis();

		String fullPath = null;
		
		srcDir = "D:\\tmp\\" + "DB_OCM" + "\\";

		String convert_file_name = "RDA_DBA_vspparameters.txt";

		if (testType.equals("TO_TEXT")) {

			fullPath = srcDir + convert_file_name;
			System.out.println("Processing: " + fullPath);
			
			String docText = convertFileToText(srcDir + convert_file_name);
			System.out.println("" + docText + "");
			return;
		}

		if (testType.equals("TO_XML")) {
			// The output name replaces every "txt" in the file name with "xml", so
			// "RDA_DBA_vspparameters.txt" becomes "RDA_DBA_vspparameters.xml".
			String xmlFileFqn = srcDir + "xml/" + convert_file_name.replaceAll("txt", "xml");
			
			StringBuffer returnBuffer = new StringBuffer();
			String cases_to_convert = convert_file_name;

			System.out.println("\nBuilding XML: " + xmlFileFqn);
			String converted = me
					.convertFileToXml(srcDir + cases_to_convert);
			System.out.println("XML=" + converted);

			// The tables from convertFileToXml are wrapped in a single <rowset> root before
			// writing.
			converted = "<rowset>\n" + converted + "\n</rowset>";
			
			log(converted);

			 String fileToWrite = converted;
			 String filename = xmlFileFqn;
			  
			 try{ 
			 File fd = new File(filename); 
			 File dstParent = new File( fd.getParent() );
			 // Parent directories are created when the parent is not writable; a write failure is
			 // reported on standard output and does not stop the run.
			 if( ! dstParent.canWrite() )
				 dstParent.mkdirs();				 
			   BufferedWriter bw = new BufferedWriter( new FileWriter(filename));
			   bw.write(fileToWrite); 
			   bw.close(); 
			   }
			 catch( IOException e){
				 System.out.println("IO Problem writing to file " + filename); 
			 }
			 
			System.exit(0);

			System.out
			.println("\n#### Example Building entire RDA XML Catalog into one file "); 				
			returnBuffer = convertMatchingFiles(srcDir, false);
			String fname = "allXml.xml";
			System.out.println("TOTAL SIZE: " + returnBuffer.toString().length() + " written to file: " + fname);

			
			logElapsed(startTime, "Processed and wrote " + fileCount + " xml tables to Memory " );
			logElapsed(startTime, "After Write Processed and wrote " + fileCount + " xml files to " + fname + " ");
			
			System.exit(0);
		}

	}

}
