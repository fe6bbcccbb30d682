package oracle.sysman.da.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.RdaApplicationImpl;

import unnamed.DaEnvironment;
import unnamed.ExecResult;
import unnamed.LogMessages;
import unnamed.StreamCollector;

/**
 * Operating system helpers: running OS commands, reading and writing files
 * and reporting disk usage.
 */

public class OsUtils extends DaEnvironment
{

    private static final Logger LOG     = Logger.getInstance(OsUtils.class);

    static {
        System.getProperty("LOG_LEVEL");
    }

    /**
     * Every run method resets this one shared object and returns it, so a result read after the
     * next command has run shows the later command's values. Copy out exit value, stdout and
     * stderr before running again. Calls from several threads share it too.
     */
    private static ExecResult lastCommandResult = new ExecResult();
    /**
     * useShell and timeoutSeconds are static, so calling setUseShell() or setTimeoutSeconds() on
     * any instance changes them for every later command in the process. The disk helpers below
     * leave them at whatever they last set.
     */
    private static boolean useShell  = false;
    private static int timeoutSeconds = 60;  // Max secs to wait for proc.to finish

    
    public OsUtils()
    {
        super();
        configureLogging(LOG);
    }
   
    /**
     * Sets how many seconds to wait for a subprocess to complete.
     */
    public final void setTimeoutSeconds(int seconds){
    	// This sets the shared static, so it applies to every later command, not only this
    	// instance's.
    	timeoutSeconds = seconds;
    }
    
    
    /**
     *  Convenience method to call runCommandWithEnv() with a null env
     *
     * @param  params[] Array of Strings being command, first index is command, subsequent ones are arguments
     * @param  curDir   String pathname of the current directory where the command should execute
     * @return          ExecResult class object for details 
     */
    public static ExecResult runCommand(String[] params, String curDir) throws IOException
    {
        return runCommandWithEnv(params, null, curDir);
    }
    
    /** 
     * Set this true to cause the use of /bin/sh -c when running the command,
     * so that * wild card characters are expanded by the shell.
     */
    public final void setUseShell(boolean doit){
    	// Shared like the timeout, and used only on Unix.
    	useShell = doit;
    }

    /**
     * The file is created if missing, but its directories are not. Text uses the platform default
     * charset, and failures are only printed.
     */
    public static  void appendToFile(String fileName, String content) {
        BufferedWriter bufferedWriter = null;

        try {
            //Construct the BufferedWriter object
            bufferedWriter = new BufferedWriter(new FileWriter(fileName, true));
            //Start writing to the output stream
            bufferedWriter.write(content);

            bufferedWriter.close();
        } catch (IOException e) {
           System.out.println("IO Problem writing to file "+fileName);
        } finally {
            //Close the BufferedWriter
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
                LOG.error(LogMessages.CLOSE_FAILED);
            }
        }
    }

    
    public static final String joinPath(String[] parts) {
    	StringBuffer result = new StringBuffer();
    	
    	for (int i = 0; i < parts.length - 1; i++) {
    		if (parts[i] != null && parts[i].length() > 0 ) {
    			result.append(parts[i]);

    			if (!parts[i].endsWith(File.separator)) {
    				result.append(File.separator);
    			}
    		}
    	}

    	// Separators are added only after non-empty leading parts that lack one, and the last part
    	// is appended unchanged. On Unix, {"a", "", "b/", "c"} gives "a/b/c" and {"a", "/c"} gives
    	// "a//c". An empty array throws ArrayIndexOutOfBoundsException.
    	result.append(parts[parts.length - 1]);

    	return result.toString();
    }
    

    
    /** load a properties file and return handle to it
     * 
     * @param config -- pathname of the properties file, or null for config/da.properties.
     *     If the file can not be read, config/da.properties is loaded from the classpath
     *     and installed as the system properties.
    */    
     public static Properties loadProperties(String config) throws IOException {
		Properties daProperties = null;
    	 
		try {
			// -- try loading da.properties from relative directory path
			if ((config == null) && (isUnix)) {
				// A relative path is resolved against the working directory of the JVM.
				config = "config/da.properties";
			} else if (config == null) {
				config = "config\\da.properties";
			}

			File daPropsFile = new File(config);

			// A readable file is loaded without defaults and leaves the system properties
			// untouched. A failure before this object exists returns null.
			if (daPropsFile.canRead()) {
				FileInputStream daPropertyStream = new FileInputStream(
						config);
				daProperties = new Properties();
				daProperties.load(daPropertyStream);
			} else {

				// -- try loading from classpath
				config = "config/da.properties";
				// The loaded values get the current system properties as defaults, and this object
				// then replaces them. Earlier system values stay readable through getProperty().
				// If the resource is missing, the exception skips setProperties() and the method
				// returns this object holding only the defaults.
				daProperties = new Properties(System.getProperties());

				// -- Create a URL object to the property file
				URL url = OsUtils.class.getResource(config);
				URLConnection urlConnect = url.openConnection();
				urlConnect.setDoOutput(true);
				urlConnect.setDoInput(true);
				daProperties.load(urlConnect.getInputStream());
				
				System.setProperties(daProperties);
			}
		} catch (Exception e) {
			// Ignore failure, just output to system.out
			System.out.println("Error reading (" + config + "): " + e);
		}

		return daProperties;
	}

         
     
     
    /**
     * Quietly writes to a file, and will create directories for the file if
     * its an invalid directory wont throw an exception
     *
     * @param  fileName -full pathname of the file to be written, with
     *      directories are created as needed.
     * @param  content  -String contents for the file
     */
    public static  void writeFile(String fileName, String content) {
        BufferedWriter bufferedWriter = null;

        try {
            //Construct the BufferedWriter object

        	File tmpFile = new File(fileName);
        	if (tmpFile.getParent() != null) {
        		File tmpDir = new File(tmpFile.getParent());
        		// A parent that doesn't exist is not writable either, so it is created here. If
        		// mkdirs() fails, the FileWriter below throws and the error is only logged. An
        		// existing file is overwritten.
        		if (!tmpDir.canWrite()) {
        			tmpDir.mkdirs();
        		}
        	}
            bufferedWriter = new BufferedWriter(new FileWriter(fileName));

            //Start writing to the output stream
            bufferedWriter.write(content);

            bufferedWriter.close();
        } catch (IOException e) {
        	LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName});
        } finally {
            //Close the BufferedWriter
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
            }
        }
    }
    
    
    /**
     * Same as writeFile(): writes the content to the file, creating
     * directories as needed, without throwing an exception.
     */
    public static  void writeFileQuietly(String fileName, String content) {
        BufferedWriter bufferedWriter = null;

        try {
            //Construct the BufferedWriter object

        	File tmpFile = new File(fileName);
        	if (tmpFile.getParent() != null) {
        		File tmpDir = new File(tmpFile.getParent());
        		if (!tmpDir.canWrite()) {
        			tmpDir.mkdirs();
        		}
        	}
        	
            bufferedWriter = new BufferedWriter(new FileWriter(fileName));

            //Start writing to the output stream
            bufferedWriter.write(content);

            bufferedWriter.close();
        } catch (IOException e) {
        	LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName});
        } finally {
            //Close the BufferedWriter
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException ex) {
            }
        }
    }
    
    
    
    
    /**
     * Computes the size in bytes of all files below a directory, recursively.
     *
     * @param dirName -String name of the directory to measure
     * @param fileFilter -not used, all files are counted
     * @param fileDetails -not used
     */
    public static long computeDirectorySize(String dirName, String fileFilter, boolean fileDetails)
    {
    
        long totalBytes = 0L;
        ArrayList fileArray = null;
    
        // Every file below the directory counts, while directories add nothing. A file that
        // vanished after listing has length 0.
        fileArray = OsUtils.listFiles(dirName, "*", true, true, true);
        File auxFile = null;
        long curFileLength = 0L;
        Date fileDate = null;
        
        for (int i = 0; i < fileArray.size(); i++)
        {            
        	auxFile = new File((String)fileArray.get(i));
        	curFileLength = auxFile.length();
            fileDate = new Date(auxFile.lastModified());           
            totalBytes = totalBytes + curFileLength;
        }
        return totalBytes;
    }



    /**
     * Convenience method to scale and format the binary size of a byte. For example,
     * 2048 bytes becomes 2K.
     */
    public static String formatBinarySize(long size) {
        double length = 0L;
        long gig = 0L, meg = 0L, kilo = 0L;
        String results = "";
        DecimalFormat decFormat = new DecimalFormat("#.#");

        // Comparisons are strict and lower units truncate. For example, 1024 gives "1024B", 1536
        // gives "1K", 1073741824 gives "1024M" and 1610612736 gives "1.5G".
        if (size > 1024*1024*1024) {
            results = decFormat.format((double)size / (1024*1024*1024))+"G";
        } else if (size > 1024*1024) {
            meg = size/(1024*1024);
            results = meg+"M";
        } else if (size > 1024) {
            kilo = size/1024;
            results = kilo+"K";
        } else {
            results = size + "B";
        }

        return results;
    }



    /**
     * Convenience method to scale and format a size given in kilobytes, using
     * powers of 1000. For example, 2000 becomes 2M.
     */
    private static String formatDecimalSize(long size) {
        double length = 0L;
        long gig = 0L, meg = 0L, kilo = 0L;
        String results = "";
        DecimalFormat decFormat = new DecimalFormat("#.#");

        // Input is in KB. For example, 2000 gives "2M", 1500 gives "1M" after truncation, 1000
        // gives "1000K" and 1689228 gives "1.7G". 0 and 1 come out as "0B" and "1B".
        if (size > 1000*1000) {
            results = decFormat.format((double)size / (1000*1000))+"G";
        } else if (size > 1000) {
            meg = size/(1000);
            results = meg+"M";
        } else if (size > 1) {
            kilo = size;
            results = kilo+"K";
        } else {
            results = size + "B";
        }

        return results;
    }
    
    /**
     * Runs DIR through cmd.exe with a 20 s limit and fills the table from the last two summary
     * lines. A start failure, or a nonzero exit which is also logged, gives an empty table.
     */
    public static Hashtable getWindowsDirUsage(String path, boolean writeStdOut) {
    	Hashtable disk = new Hashtable();
        ExecResult results = null;

        OsUtils os = new OsUtils();
        String[] params = {"DIR /-C /S "+quoteWindowsArg(path)};
        os.setUseShell(false);
        os.setTimeoutSeconds(20);

        try {
            results = runCommandWithEnv(params, null, null);
        } catch (IOException e) {
            return disk;
        }

        if (results.getExitValue() == 0) {

        	String[] lines=null;
        	String[] stats=null;
        	// split() drops trailing empty strings, so a final newline does not shift the last two
        	// indexes. Any \r stays on the last token, which is never parsed.
        	lines  = results.getStdOut().split("[\n]");
        	// the last two lines of the DIR summary hold the bytes used and the bytes free:
        	//           1,075 File(s)  1,682,346 bytes
        	//             192 Dir(s)  3,482,599,424 bytes free
           
           stats = lines[lines.length-2].split("[ ]+");
           // /-C turns off thousands separators so the count parses as a number. The line starts
           // with blanks, so after the split index 3 is the byte count: "   1075 File(s)  1682346
           // bytes" gives ["", "1075", "File(s)", "1682346", "bytes"]. A summary in another layout
           // throws NumberFormatException or ArrayIndexOutOfBoundsException out of this method.
           Long usedSpaceL = new Long( stats[3]);
        	String usedSpace= formatBinarySize(usedSpaceL.longValue());
        	if (writeStdOut) {
        		System.out.println("DA_OUTPUT_DIR_BYTES_USED="+usedSpace);
        	}
        	
        	disk.put("DA_OUTPUT_DIR_BYTES_USED",usedSpace );
           
           stats = lines[lines.length-1].split("[ ]+");
           Long freeSpaceL = new Long( stats[3]);
        	String freeSpace= formatBinarySize(freeSpaceL.longValue());
        	if (writeStdOut) {
        		System.out.println("DA_OUTPUT_FREE_SPACE="+freeSpace);
        	}
        	disk.put("DA_OUTPUT_FREE_SPACE",freeSpace );        	
        
        } else {
            LOG.error(LogMessages.COMMAND_FAILED, new Object[] {results.getStdErr()});
        }

        return disk;
        
    }
    

    /**
     * Returns free space and percent used for the file system holding the path, or an empty table
     * if df can't run or fails.
     */
    public static Hashtable getDiskSpaceInfo(String fileWithPath, boolean writeStdOut) {
    	Hashtable disk = new Hashtable();
        ExecResult results = null;
    	
        OsUtils os = new OsUtils();
        String[] params = {"df -kP "+quoteShellArg(fileWithPath)};
        // -P keeps each file system on one line in the POSIX layout. Solaris and SunOS use plain
        // -k, where a long file system name can wrap onto its own line.
        if ( isSolaris || isSunOs) {
            params[0] = "df -k "+quoteShellArg(fileWithPath);        	
        }
        os.setUseShell(false);
        os.setTimeoutSeconds(20);

        // The command is one string with its own quoting, so it must go through sh -c. This true
        // overrides the false set above and stays in effect for later commands.
        os.setUseShell(true);
        try {
            results = runCommandWithEnv(params, null, null);
        } catch (IOException e) {
            return disk;
        }

        if (results.getExitValue() == 0) {

        	String[] lines=null;
        	String[] stats=null;
        	
          	 lines  = results.getStdOut().split("[\n]");
          	
           if (lines != null) {
        	if ( lines.length == 2) {
        		
        		// With a header and one data line, the fields are filesystem, size, used,
        		// available and capacity, all in KB. For "/dev/sda1 1000000 400000 600000 40% /",
        		// stats[3] 600000 gives "600M" and stats[4] is "40%".
        		stats = lines[lines.length-1].split("[ ]+");
             Long freeSpaceL = new Long( stats[3]);
        		String freeSpace= formatDecimalSize(freeSpaceL.longValue());
        		if (writeStdOut) {
        			System.out.println("DA_OUTPUT_FREE_SPACE="+freeSpace);
        			System.out.println("DA_PERCENT_USED_SPACE="+stats[4]);
        		}
             disk.put("DA_OUTPUT_FREE_SPACE",freeSpace );        	
             disk.put("DA_PERCENT_USED_SPACE",stats[4] );        	
        		
        	} else if ( lines.length == 3) {
        		// the file system name was wrapped onto its own line
        		String dir=lines[lines.length-2];
        		
        		// The wrapped data line starts with blanks, so the split yields a leading empty
        		// string and the indexes match the two-line case. For "   1000000 400000 600000
        		// 40% /", stats[3] is still 600000. Any other line count returns an empty table
        		// without logging.
        		stats = lines[lines.length-1].split("[ ]+");
        		if ( stats.length > 3) {
        			if (writeStdOut) {
             		System.out.println(" disk="+dir+" used="+stats[2]+",  free="+stats[3]+",  percent="+stats[4]);
        			}
        		
        		Long freeSpaceL = new Long( stats[3]);
        		String freeSpace= formatDecimalSize(freeSpaceL.longValue());
           	if (writeStdOut) {
           		System.out.println("DA_OUTPUT_FREE_SPACE="+freeSpace);
           		System.out.println("DA_PERCENT_USED_SPACE="+stats[4]);
           	}
             disk.put("DA_OUTPUT_FREE_SPACE",freeSpace );        	
             disk.put("DA_PERCENT_USED_SPACE",stats[4] );   
        		
        	}
        }     	
           }	else {
            LOG.error(LogMessages.COMMAND_FAILED, new Object[] {results.getStdErr()});
           }
        
        } else {
            LOG.error(LogMessages.COMMAND_FAILED, new Object[] {results.getStdErr()});
        }
        
        return disk;
        
    }
    
    
    
    /**
     * The pipe through awk needs sh -c, hence useShell true. The path is quoted so blanks and
     * quotes in it reach du intact.
     */
    public static Hashtable getDirBytesUsed(String path, boolean writeStdOut) {
    	Hashtable disk = new Hashtable();
        ExecResult results = null;

        OsUtils os = new OsUtils();
        String[] params = {"du -sk "+quoteShellArg(path)+ "| awk '{print $1}' "};
        os.setUseShell(true);
        os.setTimeoutSeconds(20);

        os.setUseShell(true);
        try {
            results = runCommandWithEnv(params, null, null);
        } catch (IOException e) {
            return disk;
        }

        if (results.getExitValue() == 0) {

        	String[] lines=null;
        	
          	 lines  = results.getStdOut().split("[\n]");
          	
           if (lines != null) {
             // awk leaves only the size in KB on the first line, so formatDecimalSize applies. For
             // example, 1689228 becomes "1.7G". Empty output throws NumberFormatException.
             Long usedSpaceL = new Long( lines[0]);
        		String usedSpace= formatDecimalSize(usedSpaceL.longValue());
        		if (writeStdOut) {
        			System.out.println("DA_OUTPUT_DIR_BYTES_USED="+usedSpace);
        		}
             disk.put("DA_OUTPUT_DIR_BYTES_USED",usedSpace );
           }
        
        } else {
            LOG.error(LogMessages.COMMAND_FAILED, new Object[] {results.getStdErr()});
        }
        
        return disk;
        
    }


    /** A handy static method to get a list of files in a directory
    *
    *
    * @param String directory -- Full path name of the directory
    * @param String regex    -- Regular expression to match in the file names, "all", "*" or "%" for all files
     * @param boolan recurseDirs -- recursively run down directories
     * @param boolean ignoreCase -- not used, matching always ignores case
     * @param boolean fullPath -- not used, absolute path names are always returned
     */

    public static ArrayList listFiles(String directory,
                                      String regex,
                                      boolean recurseDirs,
                                      boolean ignoreCase,
                                      boolean fullPath)
    {

        // -- Identify the separator used by the OS and then build the directory name
        String fileSep = System.getProperty("file.separator");
        String startDir = directory + fileSep;
        File aDirectory = null;
        
        
        // -- Create array to hold the list of files
        ArrayList fileNames = new ArrayList();

        // Create a Collection to store the directories
        ArrayList pendingDirs = new ArrayList();

        // Add starting directory to the pending directories
        pendingDirs.add(startDir);


        // Initialize Regex variables
        boolean passedRegEx = false;
        boolean regexIsAll = false;
        Matcher matcher = null;

        String fileToTest = null;

        if (regex.equals("all") || regex.equals("*") || regex.equals("%"))
            regexIsAll = true;

        logDebug("#### getFileList() Directory: " + startDir + " Regex: " + regex);

        // -- Process all files
        while (pendingDirs.size() > 0)
        {
            // Get the last pending directory, then remove it from the list
            aDirectory = new File((String) pendingDirs.get(pendingDirs.size()-1));
            // pendingDirs is used as a stack, so subdirectories are walked depth-first. The order
            // of results follows that and File.list(), which is not sorted.
            pendingDirs.remove(pendingDirs.size()-1);

            // If the file is a directory, read the contents of the directory
            if (aDirectory.isDirectory())
            {
                // -- Get the files in the  given direcory
                String[] fileList = aDirectory.list();
                // An unreadable directory lists as null and is treated as empty. A start path that
                // is not a directory yields an empty list.
                if (fileList == null) fileList = new String[0];

               
                String fileFullPath = aDirectory.getPath();
                File f = null;

                // -- Process each element in the given directory
                for (int i = 0; i < fileList.length; i++)
                {

                    // - Set the filename to test
                    fileToTest = fileList[i];

                    // -- Create file object
                    f = new File(fileFullPath + fileSep + fileToTest);

                    // -- Set the value of passedRegEx variable
                    if (regexIsAll)
                        passedRegEx = true;
                    else {
                        // matches() must match the whole file name, not a part of it, and case is
                        // always ignored. An invalid expression throws PatternSyntaxException, and
                        // a null regex fails at the equals() above.
                        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                        matcher = pattern.matcher(fileToTest);
                        passedRegEx = matcher.matches();
                    }

                    // -- If the file is a file and it matches the reg expression then add it
                    if ((passedRegEx == true) && (f.isFile() == true))
                    {
                        fileNames.add(f.getAbsolutePath());
                    }
                    // -- if its a directory then queue it for processing
                    else
                    {
                        if (f.isDirectory() == true)
                        {
                            if (recurseDirs) {
                                pendingDirs.add(fileFullPath + fileSep + fileList[i] + fileSep);
                            } else {
                                logDebug("...Skipping Subdirectory: "+fileFullPath + fileSep + fileList[i] + fileSep);
                            }
                        }
                    }
                }
            }
        }

        // -- Return the list of file names
        return (fileNames);
    }


/** Returns n+1'th arg from string on space delimiters.
 *  For example, getValueAfterToken("Hi there friend", "there")
 * returns "friend"
 * @param String text -- String being parsed
 * @param String token -- token value to find
 * @return String argument following the last occurrence of the token
*/
    public static String getValueAfterToken (String text, String token) {
    String returnString = null;

    if ( text != null && text.length() > 1) {
    	String[] stringArray = splitString(text," ");
    	   // The last occurrence wins, and a token that is only the final word gives null.
    	   // Repeated spaces produce empty words. Text shorter than two characters also gives
    	   // null.
    	   for (int i = 0; i < (stringArray.length - 1); i++) {
    		   if (stringArray[i].equals(token)) returnString = stringArray[i+1];
    	   }
    } else {
    	return null;
    }
    	return returnString;
    }

/**
 * Splits a string with each token on a line into a string array
 * It checks for either unix or windows style end-of-line names or text
 *
 * @param String in -- String to parse
 * @return String[] -- array of strings split on end of line markers
*/
public static String[] splitLines (String in) {
	String returnString[] = in.length() > 0 ? new String[] {in} : new String[0];
	boolean unixFormat = false;

	// Check for '\n' character first
	if (in.indexOf("\n") >= 0) {
		unixFormat = true;
		returnString = in.split("[\n]");
	}

	// \r is used only when no \n is present, so "\r\n" text keeps a \r at the end of each line.
	// Empty input gives a zero-length array, text without a break gives one element, and trailing
	// empty lines are dropped.
	if ((unixFormat == false)&&(in.indexOf("\r")) >= 0) {
		returnString = in.split("[\r]");
	}

	return (returnString);
}

/** checks to see if a String is a valid integer
 * @param String in -- string to test for being an integer
 * @return boolean true if its valid, false otherwise
 */

public static boolean isInteger(String in) {

	try {
	    // Only values in int range pass, so "2147483648" and " 5" give false and "+5" gives true.
	    // null also gives false, since parseInt throws for it.
	    Integer.parseInt(in);
	    return true;
	}
	catch (Exception e){
		return false;
	}
}


/**
 * Static read file method
 *
 * @param - String      -- fully qualified path to the file
 * @return - String      -- contents of the file, each line followed by the line separator
 */
public static String readFileAsString(String fileName) {
StringBuffer sb = new StringBuffer("");

String line = "";
String cr = System.getProperty("line.separator");
RandomAccessFile in = null;

    try
    {
       in = new RandomAccessFile(fileName, "r");

       // -- Read all lines in the file
       while ((line = in.readLine()) != null) {
    	   sb.append(line+cr);
       }

    } catch(FileNotFoundException e) {
    	System.err.println("File: "+fileName+" not found.");

    } catch(IOException e) {
      System.err.println(e.toString());
    } finally {
       try {
          if (in != null) {
              in.close();
          }
       }catch (IOException e) {}
    } // end try-catch

 return sb.toString();

} // end readFileAsString


/**
 * read file method
 *
 * @param - String      -- fully qualified path to the file
 * @return - ArrayList      -- Returns an array list per line
 */
public static ArrayList readLines(String fileName) {
StringBuffer sb = new StringBuffer("");

String line = "";
String cr = System.getProperty("line.separator");
RandomAccessFile in = null;
ArrayList returnList = new ArrayList();

    try
    {
       in = new RandomAccessFile(fileName, "r");

       // -- Read all lines in the file
       while ((line = in.readLine()) != null) {
    	   // Lines come without their endings. A missing or unreadable file gives an empty list.
    	   returnList.add( line);
       }

    } catch(FileNotFoundException e) {
    	System.err.println("File: "+fileName+" not found.");

    } catch(IOException e) {
      System.err.println(e.toString());
    } finally {
       try {
          if (in != null) {
              in.close();
          }
       }catch (IOException e) {}
    } // end try-catch

 return returnList;

} // end readLines

/**
 * Returns the first line of the file, or "" if it can not be read.
 * maxLines is not used.
 */
public static String readFirstLine(String fileName, int maxLines) {
String line = "";
String firstLine = "";
RandomAccessFile in = null;
int curLine = 0;

    try
    {
       in = new RandomAccessFile(fileName, "r");

       // -- Read all lines in the file
       while ((line = in.readLine()) != null) {
    	   // The whole file is read even though only the first line is kept. An empty or missing
    	   // file gives "".
    	   if (++curLine == 1) { firstLine = line; }           
       }

    } catch(FileNotFoundException e) {
    	LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName});

    } catch(IOException e) {
        LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName});
    } finally {
       try {
          if (in != null) {
              in.close();
          }
       }catch (IOException e) {}
    } 

 return firstLine;

} 


/**
 * Static bracket read file parsing method (e.g. '[[article][title]]')
 *
 * @param - String      -- fully qualified path to the file
 * @return - String      -- the third bracketed field of each matching line, one per line
 */
public static String readBracketedLines(String fileName) {
StringBuffer sb = new StringBuffer("");

String line = null;
String cr = System.getProperty("line.separator");
RandomAccessFile in = null;

    try
    {
       in = new RandomAccessFile(fileName, "r");

       // -- Read all lines in the file
       while ((line = in.readLine()) != null) {
    	  // "[[" must not start the line: indexOf > 0 skips a line that begins with it. For "
    	  // [[a][b][Some title]]", splitting on "][" gives ["  [[a", "b", "Some title]]"], and "
    	  // Some title" is appended.
    	  if ( line.indexOf("[[") > 0) {
    		  String fields[]=OsUtils.splitString(line, "\\]\\[");
    		  for (int i=0; i < fields.length; i++) {
    			  if (i == 2) {  // selecting 3rd set of brackets -- title
        		 sb.append("  "+ fields[i].replaceAll("]]","")+cr);
    			  }
    			  }
    	  }  
       }

    } catch(FileNotFoundException e) {
    	LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName});
    } catch(IOException e) {
        LOG.error(LogMessages.FILE_ERROR, new Object[] {"file: "+fileName+" ioexception: "+e.toString()});
    } 
 return sb.toString();
} 




    /**
     * @return the path named on a DA_FILE_COLLECTED= line, without blanks, quotes or carriage returns.
     */
    public static String extractFileName(String line) {
        // Quotes and carriage returns are removed anywhere in the line, not only at the ends. For
        // example, " 'a b.txt'\r" becomes "a b.txt".
        return line.replaceAll("[\"'\r]", "").trim();
    }

    /**
     * @return the newest file that matches a path whose file name holds * wildcards, or "".
     */
    public static String expandWildcardPath(String path) {
        File wild = new File(path);
        // Only * is a wildcard. Everything else is quoted literally, so "/tmp/RD*.zip" searches
        // /tmp with \QRD\E.*\Q.zip\E and the dot matches only a dot. Wildcards in the directory
        // part are not expanded.
        return newestFileIn(wild.getParent(), "\\Q" + wild.getName().replace("*", "\\E.*\\Q") + "\\E");
    }

   /**
    * Return  an Array of Strings without the delimeters that split the original string.
    * delims is a regular expression; an empty delims splits on any of "-/%$ "
    *
    * @param inString    String to split
    * @param delims      String separators
    * @return   Array of the split originial string
    */
    public static String[] splitString(String inString, String delims) {
         String inputDelims = null;

         // delims is a regular expression, for example "\\]\\[", and trailing empty fields are
         // dropped by split().
         if (delims.equals("")) {
            inputDelims = "[-/%$ ]";
         } else
            {
            inputDelims = delims;
         }

        return inString.split(inputDelims);
    }
    

    public static String stripTrailingSeparator(String p) {
    	if (p == null) return "";
    	// Only one trailing separator is removed: "/" becomes "" and "a//" becomes "a/".
    	if ( ( p.endsWith("/") ) || ( p.endsWith("\\"))) {
        		return p.substring(0, p.length() - 1);
        }
    	return p;
    }
    



/**
     * Splits on spaces that are not inside double quotes.
     * Unused trailing entries of the returned array are null.
     *
     * @param s   String input string
     * @return      String[] array of split strings
     */

public static String[] splitArgs(String s){
	int idx=0;
	int start=0;
	int inQuotes=0;
		
	// The array is sized to the string length, so it never overflows. Quotes stay in the parts and
	// each extra space gives an empty part. For example, a "b c" d gives [a, "b c", d, null, ...].
	// An empty string throws ArrayIndexOutOfBoundsException at the final assignment.
	String parts[] = new String [s.length()];
	
	for(int k=0;k < s.length();k++)
	{
			if(s.charAt(k) == '\"'){
				if(inQuotes == 0) inQuotes=1; else inQuotes=0;
			}
		
		 if(s.charAt(k) == ' ' && inQuotes == 0){
		 	parts[idx]=s.substring(start,k);
		 	start=k+1;
		 	idx++;
		 }
	}
	parts[idx]=s.substring(start);
	
	return parts;
	
}


/**
 *  Counts the double quote characters in a string; c is not used
 *
 * @param s   String input string
 * @return      int count of quotes
 */
public static int countQuotes(String s,  char c){
	int counter=0;
	for(int k=0;k < s.length();k++)
	{
			if(s.charAt(k) == '\"'){
				counter++;
			}
	}
return counter;

}



    /**
     *  Return the requested system properties as name=value
     *
     *  @param  req  property name, for example "ORACLE_HOME"; null or "*" for all of them, one per line
     *
     * @return   the matching name=value text
     */
    private static String getSystemProperties(String req) {

        StringBuffer sb = new StringBuffer("");

        Properties props = System.getProperties();
        Enumeration propNames = props.propertyNames();
        String name = "";

        while (propNames.hasMoreElements()) {
            name = (String) propNames.nextElement();

            // With null or "*" every property ends in \n. A single name matches exactly, has no
            // trailing newline, and gives "" when absent.
            if ((req == null) || (req.equals("*"))) {
                sb.append(name+"="+props.getProperty(name)+"\n");
            } else {
                if (name.equals(req)) {
                    sb.append(name+"="+props.getProperty(name));
                }
            }
        }
        
        return sb.toString();
    }



    /**
     * read a properties file and return the properties object
     *
     * @param String propFilename -- fully qualified path to the properties file
     */

    public static Properties loadPropertyFile(String propFilename)
    {

        // A missing or unreadable file gives an empty Properties object with no message.
        Properties props = new Properties();
        try {
            props.load(new FileInputStream(propFilename));
        }
        catch (IOException e) {
        }
        return props;
    }
    


/**
     * Main entry point to execute an OS / DOS command.
     * 
     *
     * @param params String [] array of the command name followed by any args
     * @param env  environment settings for the process, or null to inherit
     * @param dirPath  where to execute the command from
     * @return the shared ExecResult holding exit value, Std.Out and Std.Error
     */

public static ExecResult runCommandWithEnv(String[] params, String[] env, String dirPath) throws IOException {
		int waitBreak = 0;
		boolean doRunCommand = true;
		int exitval = 0;
		long startMillis = System.currentTimeMillis();
		StringBuffer cmdText = new StringBuffer("");
	    String[] cmd = null;

	    logDebug("runOSCommand, >> Start OS Command: "+params[0]+" in runOSCommand, in path: "+dirPath+" platform: "+osName);
	
	    // 0 is replaced by 60, and the static keeps 60 for later calls. A negative value skips the
	    // wait entirely and gives up on the first failed exitValue(), so the result is -1 unless
	    // the command has already ended.
	    if (timeoutSeconds == 0) {
	    	timeoutSeconds = 60;
	    }
	    
	    // set to success as default val
	    lastCommandResult.setExitValue(0);
		lastCommandResult.setStdErr(null);

		// determine how many params provided through array  
		int   cCount = 0;
		// Counting stops at the first null, so elements after a null in params are ignored on
		// every platform.
		for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
			cCount++;
		}
		
		//
		// boot up into the windows command line and execute
		// 
		if (isWindows7) {
			// On Windows useShell is not consulted. cmd.exe /C always gets all params joined with
			// single spaces, so arguments holding spaces must already carry their own quotes. No
			// '*' check is made.
			if (( dirPath  == null) || (dirPath.equals("")) || 
				(dirPath.equals("."))) {
				dirPath= "\\.";
			}				
			cmd = new String[3];
			cmd[0]="cmd.exe";
			cmd[1]="/C";

			for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
				if (ii == 0) {
					cmdText.append(params[ii]);
				} else {
					cmdText.append(" "+params[ii]);
				}					
			}
			
			cmd[2] = cmdText.toString();
    		
		} else {
			//
			// boot up into the Unix command line and execute  
			// With the shell option the first param is passed to the shell
			// to take care of wild cards, else run as array of args
			//
			LOG.info(LogMessages.INFO_MESSAGE, new Object[] {"runOSCommand, in Unix Platform OS Command: "});
	    
	    	if (( dirPath  == null) || (dirPath.equals(""))) {
				dirPath= ".";
			}	    

	    	// With the shell only params[0] is handed to sh -c, so the whole command line, with
	    	// its own quoting, must be in that one string. Later elements are ignored.
	    	if (useShell) {
	    		String[] newCmd = new String[3];
	    		newCmd[0]="/bin/sh";
	    		newCmd[1]="-c";
	    		newCmd[2] = params[0];
	    		cmd = newCmd;
	    		cmdText.append(params[0]);
	    	} else {
				// Without the shell each element is passed to the program as one argument, with no
				// splitting on spaces and no quote removal. A single element like "ls -lrt /tmp/"
				// is taken as a program name.
				cmd = new String[cCount];
	    		
	    		for (int ii = 0; ii < cmd.length && params[ii] != null; ii++) {
					if (ii == 0) { 
						cmd[ii] = params[ii];
						cmdText.append(params[ii]);
					} else {
						cmd[ii] = params[ii] ;
						cmdText.append(" "+params[ii]);
					}

					// make sure we do not have embedded wild cards in intermediate fields
					if ( params[ii].indexOf("*") >= 0) {
						doRunCommand = false;
					}
				}
			}
		}
			
		if (doRunCommand) {
		          	
			logDebug("OsUtils.runOSCommand(), Running: \""+cmdText.toString()+"\""+
					",  MAX TIME: "+timeoutSeconds+" from: "+dirPath);
		 	
		    Process proc = null;
		    StreamCollector outLog = null;
		    StreamCollector errLog = null;
	        String cmdWithParams = cmdText.toString();
			try {
			    // startup process
			    Runtime runtime = Runtime.getRuntime();
			    // A non-null env replaces the whole inherited environment instead of adding to it,
			    // so anything the command needs, such as PATH, must be in the array. A null env
			    // inherits this JVM's environment.
			    proc = runtime.exec(cmd, env, new File(dirPath));
			    long savedFreeMem = runtime.freeMemory();

			    // -- collect stdout and stderr on their own threads
			    errLog = new StreamCollector(proc.getErrorStream(), "ERROR");
			    outLog = new StreamCollector(proc.getInputStream(), "OUTPUT");
			    errLog.start();
			    outLog.start();
			    int loops = 0;

			    // This waits for both reader threads to end, which happens when the process closes
			    // its output streams, not when it exits. Each pass sleeps one second, so with
			    // timeoutSeconds 20 there are at most 21 passes, about 21 s, before exitval
			    // becomes -1.
			    while ((outLog.isAlive() || errLog.isAlive()) && waitBreak <= timeoutSeconds) {
			    	waitBreak=waitBreak+1;
					Thread.sleep(1000);
					loops++;
					if (loops % 10 == 0) {
						logDebug("OSUtils.runOSCommand() ... WAIT_LOOP: "+waitBreak+", STDOUT bytes: "+outLog.getSummary()+", STDERR bytes:"+errLog.getSummary());
					}
			    	// check if max time has elapsed
			    	if (waitBreak > timeoutSeconds) {
			    		System.currentTimeMillis();
			    		exitval = -1;
			    	}
			    }
			    
			    long endMillis = System.currentTimeMillis();
			    long elapsedMillis = endMillis - startMillis;

			    if (exitval == 0) {
			    	int tries = 0;
			    	// The streams can close a little before the process has exited, and
			    	// exitValue() throws IllegalThreadStateException until it has. It is retried
			    	// once a second: with timeoutSeconds 20 the 22nd failure gives up with -1,
			    	// about 21 s more on top of the wait above.
			    	while (true) {
			    		try {
			    			exitval = proc.exitValue();
			    			break;
			    		} catch (IllegalThreadStateException e) {	
			    			logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException counter="+tries+" of "+timeoutSeconds+" tries. Exception: "+e);
			    			if (tries > timeoutSeconds) {
			    				logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException too many times counter="+tries+" of "+timeoutSeconds+" tries -- exitValue never worked");
			    				exitval = -1;
			    				break;
			    			}
			    			Thread.sleep(1000);
			    			tries++;
			    		}
			    	}
			    }
			     
			    // -1 covers a timeout and an exit value that never became available. A command
			    // that itself exits with -1 also ends up here, and its output is not copied into
			    // the result.
			    if ( exitval == -1) {			     
			    	new Date().toString();
					String status = "ERROR: exitValue=-1, Timeout occurred after "+elapsedMillis+" ms, waitBreak="+timeoutSeconds+", Command: "+cmdWithParams;
					outLog.getText();
					logDebug("OSUtils.runOSCommand status: "+status);
					proc.destroy();
					lastCommandResult.setExitValue(-1);
					return lastCommandResult;
			    }

			    new Date().toString();
				if(exitval > 0){
					String status = "ERROR: exitVal="+exitval+" returned, Std.Error: "+errLog.getText()+", Command: "+cmdWithParams;
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdOut(outLog.getText());
                    lastCommandResult.setStdErr(errLog.getText());
				} else {
					new Date().toString();
					long newFreeMem = runtime.freeMemory();
					String runtimeInfo = "#RUNTIME INFO# START_MEMORY: "+savedFreeMem+" USED_MEMORY: "+(savedFreeMem - newFreeMem)+" AVAILABLE_MEMORY: "+newFreeMem+" TOTAL_RT_MEMORY: "+runtime.totalMemory();
					String status = "SUCCESS: exitValue="+exitval+", Ran Command: "+cmdWithParams+", Std.Out Size: "+outLog.getSummary()+", Std.Err Size: "+errLog.getSummary()+" RUNTIME["+elapsedMillis+" ms]";
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdErr(errLog.getText());
                    lastCommandResult.setStdOut(outLog.getText());
				}
				return lastCommandResult;
			    
	     	} catch (IOException el) {
				// On this path the shared result keeps the exit value 0 set at the start. A
				// command that cannot be started, or a working directory that doesn't exist, is
				// reported only by the rethrown IOException.
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Command not found: "+cmdWithParams);
				throw el;
			} catch (InterruptedException e) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Interrupted on Command: "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} catch (IllegalThreadStateException ve) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" IllegalThreadStateException on Command "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} finally  {
				// The collectors are stopped and the process destroyed on every path, including
				// after a normal exit. After a timeout, destroy() runs a second time here.
				if (outLog != null) {
					outLog.stop(true);
				}
				if (errLog != null) {
					errLog.stop(true);
				}
				if (proc != null) {
					proc.destroy();
				}
			}
			return lastCommandResult;
		}

		// cannot do wild card command unless setting shell options
		logDebug("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdText.toString()+"\" ");
		// -99 means nothing was started, because an element held '*' while not using the shell.
		// This check runs only on Unix and only without useShell.
		lastCommandResult.setExitValue(-99);
		return lastCommandResult;
				
	}




  /**
   * Runs a command like runCommandWithEnv() and writes inText followed by two
   * new lines to its standard input. env is not passed to the process.
   */
  public static ExecResult runCommandWithInput(String[] params, String[] env, String dirPath, String inText) throws IOException {
		int waitBreak = 0;
		boolean doRunCommand = true;
		int exitval = 0;
		long startMillis = System.currentTimeMillis();
		StringBuffer cmdText = new StringBuffer("");
	    String[] cmd = null;

	    logDebug("OsUtils.runOSCommand(), params[0]="+params[0]+" platform: "+osName);
	
	    if (timeoutSeconds == 0) {
	    	timeoutSeconds = 60;
	    }
	    
	    // set to success as default val
	    lastCommandResult.setExitValue(0);
		lastCommandResult.setStdErr(null);

		// determine how many params provided through array  
		int   cCount = 0;
		for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
			cCount++;
		}

		if (isWindows7) {
			if (( dirPath  == null) || (dirPath.equals("")) || 
				(dirPath.equals("."))) {
				dirPath= "\\.";
			}				
			cmd = new String[3];
			cmd[0]="cmd.exe";
			cmd[1]="/C";

			for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
				if (ii == 0) {
					cmdText.append(params[ii]);
				} else {
					cmdText.append(" "+params[ii]);
				}					
			}
			
			cmd[2] = cmdText.toString();
    		
		} else {
	    	if (( dirPath  == null) || (dirPath.equals(""))) {
				dirPath= ".";
			}	    

	    	if (useShell) {
	    		String[] newCmd = new String[3];
	    		newCmd[0]="/bin/sh";
	    		newCmd[1]="-c";
	    		newCmd[2] = params[0];
	    		cmd = newCmd;
	    		cmdText.append(params[0]);
	    	} else {
				cmd = new String[cCount];
	    		
	    		for (int ii = 0; ii < cmd.length && params[ii] != null; ii++) {
					if (ii == 0) { 
						cmd[ii] = params[ii];
						cmdText.append(params[ii]);
					} else {
						cmd[ii] = params[ii] ;
						cmdText.append(" "+params[ii]);
					}

					// make sure we do not have embedded wild cards in intermediate fields
					if ( params[ii].indexOf("*") >= 0) {
						doRunCommand = false;
					}
				}
			}
		}
			
		if (doRunCommand) {
		          	
			logDebug("OsUtils.runOSCommand(), Running: \""+cmdText.toString()+"\""+
					",  MAX TIME: "+timeoutSeconds+" from: "+dirPath);
		 	
		    Process proc = null;
		    StreamCollector outLog = null;
		    StreamCollector errLog = null;
		    OutputStream procInput = null;
	        String cmdWithParams = cmdText.toString();
			try {
			    // startup process
			    Runtime runtime = Runtime.getRuntime();
			    // env is not passed here. The process always inherits this JVM's environment.
			    proc = runtime.exec(cmd, null, new File(dirPath));
			    long savedFreeMem = runtime.freeMemory();

			    errLog = new StreamCollector(proc.getErrorStream(), "ERROR");
			    outLog = new StreamCollector(proc.getInputStream(), "OUTPUT");
			    errLog.start();
			    outLog.start();
			    // Input is written only after both collectors are running, so the command's output
			    // keeps draining while it reads. The text and the two newlines are encoded with
			    // the platform default charset.
			    procInput = proc.getOutputStream();
			    // Standard input stays open until the finally block, so the text has to end the
			    // command's input itself, as the "exit" line in main does. A command that reads
			    // until end of file runs until the timeout.
			    procInput.write(inText.getBytes());
			    String newLine= "\n";
			    procInput.write(newLine.getBytes());
			    procInput.write(newLine.getBytes());
			    procInput.flush();
			    int loops = 0;

			    while ((outLog.isAlive() || errLog.isAlive()) && waitBreak <= timeoutSeconds) {
			    	waitBreak=waitBreak+1;
					Thread.sleep(1000);
					loops++;
					if (loops % 10 == 0) {
						LOG.debug("OSUtils.runOSCommand() ... WAIT_LOOP: "+waitBreak+", STDOUT bytes: "+outLog.getSummary()+", STDERR bytes:"+errLog.getSummary());
					}
			    	// check if max time has elapsed
			    	if (waitBreak > timeoutSeconds) {
			    		System.currentTimeMillis();
			    		exitval = -1;
			    	}
			    }
			    
			    long endMillis = System.currentTimeMillis();
			    long elapsedMillis = endMillis - startMillis;

			    if (exitval == 0) {
			    	int tries = 0;
			    	while (true) {
			    		try {
			    			exitval = proc.exitValue();
			    			break;
			    		} catch (IllegalThreadStateException e) {	
			    			logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException counter="+tries+" of "+timeoutSeconds+" tries. Exception: "+e);
			    			if (tries > timeoutSeconds) {
			    				logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException too many times counter="+tries+" of "+timeoutSeconds+" tries -- exitValue never worked");
			    				exitval = -1;
			    				break;
			    			}
			    			Thread.sleep(1000);
			    			tries++;
			    		}
			    	}
			    }
			     
			    if ( exitval == -1) {			     
			    	new Date().toString();
					String status = "ERROR: exitValue=-1, Timeout occurred after "+elapsedMillis+" ms, waitBreak="+timeoutSeconds+", Command: "+cmdWithParams;
					outLog.getText();
					logDebug("OSUtils.runOSCommand status: "+status);
					proc.destroy();
					lastCommandResult.setExitValue(-1);
					return lastCommandResult;
			    }

			    new Date().toString();
				if(exitval > 0){
					String status = "ERROR: exitVal="+exitval+" returned, Std.Error: "+errLog.getText()+", Command: "+cmdWithParams;
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdOut(outLog.getText());
                    lastCommandResult.setStdErr(errLog.getText());
				} else {
					new Date().toString();
					long newFreeMem = runtime.freeMemory();
					String runtimeInfo = "#RUNTIME INFO# START_MEMORY: "+savedFreeMem+" USED_MEMORY: "+(savedFreeMem - newFreeMem)+" AVAILABLE_MEMORY: "+newFreeMem+" TOTAL_RT_MEMORY: "+runtime.totalMemory();
					String status = "SUCCESS: exitValue="+exitval+", Ran Command: "+cmdWithParams+", Std.Out Size: "+outLog.getSummary()+", Std.Err Size: "+errLog.getSummary()+" RUNTIME["+elapsedMillis+" ms]";
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdErr(errLog.getText());
                    lastCommandResult.setStdOut(outLog.getText());
				}
				return lastCommandResult;
			    
	     	} catch (IOException el) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Command not found: "+cmdWithParams);
				throw el;
			} catch (InterruptedException e) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Interrupted on Command: "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} catch (IllegalThreadStateException ve) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" IllegalThreadStateException on Command "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} finally  {
				if (outLog != null) {
					outLog.stop(true);
				}
				if (errLog != null) {
					errLog.stop(true);
				}
				if (proc != null) {
					proc.destroy();
				}
				if (procInput != null) {
					procInput.close();
				}
			}
			return lastCommandResult;
		}

		// cannot do wild card command unless setting shell options
		logDebug("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdText.toString()+"\" ");
		lastCommandResult.setExitValue(-99);
		return lastCommandResult;
      				
      	}

/**
 * Runs the emCCR diagnostic upload for a service request from the Oracle home,
 * answering its prompts with the user and password.
 */ 
private static ExecResult runStreamUploadCommand(String srNum, String fileName, String user, String pwd) throws IOException {
		int waitBreak = 0;
		boolean doRunCommand = true;
		int exitval = 0;
		long startMillis = System.currentTimeMillis();
		StringBuffer cmdText = new StringBuffer("");
		PropertiesManager.getInstance();
		String	  dir=	  getOracleHomePath();	
		String	  workDir = dir;
	    String[] cmd = null;
	    
       System.out.println("runStreamUploadOSCommand()"+": SR: "+srNum+" file: "+fileName+" user:" +user+ " pass: ****" );
	    
	    if (isUnix) {
	    	String[] line1  = new String[1];
	    	// The command line is one string. On Unix it needs useShell true, as main sets, to be
	    	// split into words by sh -c. srNum and fileName go into it as given.
	    	line1[0] = dir+File.separator+"ccr"+File.separator+"bin"+File.separator+"emCCR "+
	    	"upload -diagnostic=SR="+srNum+",FILE="+fileName;
	    	cmd = line1;
	    } else {
	    	String[] line1  = new String[1];
	    	line1[0] = dir+File.separator+"ccr"+File.separator+"bin"+File.separator+"emCCR.bat "+
	    	"upload -diagnostic=SR="+srNum+ ",FILE="+fileName;
	    	cmd = line1;
	    }
	    
	    logDebug("OsUtils.runOSCommand(), params[0]="+cmd[0]+" platform: "+osName);

		if (timeoutSeconds == 0) {
	    	timeoutSeconds = 60;
	    }
		
	    // set to success as default val
	    lastCommandResult.setExitValue(0);
		lastCommandResult.setStdErr(null);

		String[] runCmd = null;
		if (isWindows7) {
			if (( workDir  == null) || (workDir.equals("")) || 
				(workDir.equals("."))) {
				workDir= "\\.";
			}
			
			runCmd = new String[3];
			runCmd[0]="cmd.exe";
    		runCmd[1]="/C";
			for (int ii = 0; ii < cmd.length && cmd[ii] != null; ii++) {
				if (ii == 0) {
					cmdText.append(cmd[ii]);
				} else {
					cmdText.append(" "+cmd[ii]);
				}					
			}
			
			runCmd[2] = cmdText.toString();
    		
		} else {
		    
		    if (( workDir  == null) || (workDir.equals(""))) {
				workDir= ".";
			}	    

	    	if (useShell) {
	    		runCmd = new String[3];
	    		runCmd[0]="/bin/sh";
	    		runCmd[1]="-c";
	    		runCmd[2] = cmd[0];
	    		cmdText.append(cmd[0]);
	    	} else {
				runCmd = new String[1];
				for (int ii = 0; ii < runCmd.length && cmd[ii] != null; ii++) {
					if (ii == 0) { 
						runCmd[ii] = cmd[ii];
						cmdText.append(cmd[ii]);
					} else {
						runCmd[ii] = cmd[ii] ;
						cmdText.append(" "+cmd[ii]);
					}
					// make sure we do not have embedded wild cards in intermediate fields
					if ( cmd[ii].indexOf("*") >= 0) {
						doRunCommand = false;
					}
				}
			}
		}
        
		// ready to run this as a shell cmd 
		if (doRunCommand) {
			logDebug("OsUtils.runOSCommand(), Running: \""+cmdText.toString()+"\""+
					",  MAX TIME: "+timeoutSeconds+" from: "+workDir);
 	
		    Process proc = null;
		    StreamCollector outLog = null;
		    StreamCollector errLog = null;
		    OutputStream procInput = null;
	        String cmdWithParams = cmdText.toString();
 
			try {
			    Runtime runtime = Runtime.getRuntime();
			    proc = runtime.exec(runCmd, null, new File(dir));
			    long savedFreeMem = runtime.freeMemory();

			    errLog = new StreamCollector(proc.getErrorStream(), "ERROR");
			    outLog = new StreamCollector(proc.getInputStream(), "OUTPUT");
			    errLog.start();
			    outLog.start();
			    procInput = proc.getOutputStream();
			    int loops = 0;

			    while ((outLog.isAlive() || errLog.isAlive()) && waitBreak <= timeoutSeconds) {
			    	waitBreak=waitBreak+1;
					Thread.sleep(1000);
					loops++;
					System.out.println("#################################################");
					System.out.println("OSUtils: "+waitBreak+", STDOUT bytes: "+ outLog.getSummary()+ 
							", STDERR bytes:"+ errLog.getSummary());
					System.out.println("OUT: "+outLog.getText());
					System.out.println("ERR: "+errLog.getText());
					System.out.println("#################################################");
					if (outLog.getText() != null) {
						outLog.getText();
					}
					if (errLog.getText() != null) {
						errLog.getText();
					}
					// answer the user and password prompts once
					if (loops == 1) {
						// User and password are written once, on the first pass, 3 s apart. Each
						// must end with its own newline. The pauses add to the real wait, since
						// the timeout counts passes of the loop.
						procInput.write(user.getBytes());
						procInput.flush();
						Thread.sleep(3000);
						if (outLog.getText() != null) {
							outLog.getText();
						}
						if (errLog.getText() != null) {
							errLog.getText();
						}
						procInput.write(pwd.getBytes());
						Thread.sleep(1000);
						procInput.flush();
						if (outLog.getText() != null) {
							outLog.getText();
						}
						if (errLog.getText() != null) {
							errLog.getText();
						}
					}
			    	// check if max time has elapsed
			    	if (waitBreak > timeoutSeconds) {
			    		System.currentTimeMillis();
			    		exitval = -1;
			    	}
				}
			    
			    long endMillis = System.currentTimeMillis();
			    long elapsedMillis = endMillis - startMillis;

			    if (exitval == 0) {
			    	int tries = 0;
			    	while (true) {
			    		try {
			    			exitval = proc.exitValue();
			    			break;
			    		} catch (IllegalThreadStateException e) {	
			    			logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException counter="+tries+" of "+timeoutSeconds+" tries. Exception: "+e);
			    			if (tries > timeoutSeconds) {
			    				logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException too many times counter="+tries+" of "+timeoutSeconds+" tries -- exitValue never worked");
			    				exitval = -1;
			    				break;
			    			}
			    			Thread.sleep(1000);
			    			tries++;
			    		}
			    	}
			    }

			    if ( exitval == -1) {
			    	new Date().toString();
					String status = "ERROR: exitValue=-1, Timeout occurred after "+elapsedMillis+" ms, waitBreak="+timeoutSeconds+", Command: "+cmdWithParams;
					outLog.getText();
					logDebug("OSUtils.runOSCommand status: "+status);
					proc.destroy();
					lastCommandResult.setExitValue(-1);
					return lastCommandResult;
			    }

			    new Date().toString();
				if(exitval > 0){
					String status = "ERROR: exitVal="+exitval+" returned, Std.Error: "+errLog.getText()+", Command: "+cmdWithParams;
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdOut(outLog.getText());
                    lastCommandResult.setStdErr(errLog.getText());
				} else {
					new Date().toString();
					long newFreeMem = runtime.freeMemory();
					String runtimeInfo = "#RUNTIME INFO# START_MEMORY: "+savedFreeMem+" USED_MEMORY: "+(savedFreeMem - newFreeMem)+" AVAILABLE_MEMORY: "+newFreeMem+" TOTAL_RT_MEMORY: "+runtime.totalMemory();
					String status = "SUCCESS: exitValue="+exitval+", Ran Command: "+cmdWithParams+", Std.Out Size: "+outLog.getSummary()+", Std.Err Size: "+errLog.getSummary()+" RUNTIME["+elapsedMillis+" ms]";
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdErr(errLog.getText());
                    lastCommandResult.setStdOut(outLog.getText());
				}
				return lastCommandResult;
	     	} catch (IOException el) {
	     		System.out.println("##### EXIT IOException exitVal, then dumpIOExcept: "+exitval+" proc.exitValue(): "+(proc == null || proc.isAlive() ? exitval : proc.exitValue()));
	     		throw el;
			} catch (InterruptedException e) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Interrupted on Command: "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} catch (IllegalThreadStateException ve) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" IllegalThreadStateException on Command "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} finally {
				if(outLog !=null){
					outLog.stop(true);
				}
				if(errLog  != null){
					errLog.stop(true);
				}
				if(proc != null){
					proc.destroy();
				}
				if (procInput != null) {
					procInput.close();
				}
			}
			System.out.println("... about to return to main ");
			return lastCommandResult;
		}

		// cannot do wild card command unless setting shell options
		logDebug("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdText.toString()+"\" ");
		lastCommandResult.setExitValue(-99);
		return lastCommandResult;
	}


	/**
	 * Runs a command like runCommandWithEnv(); whenever the tail of its output
	 * contains one of the prompt keys, the mapped answer is written to its
	 * standard input.
	 */
	public static ExecResult runCommandWithPrompts(String[] params, String[] env, String dirPath, Hashtable prompts) throws IOException {
		int waitBreak = 0;
		boolean doRunCommand = true;
		int exitval = 0;
		new Date().toString();
		long startMillis = System.currentTimeMillis();
		StringBuffer cmdText = new StringBuffer("");
	    String[] cmd = null;

	    logDebug("OsUtils.runOSCommand(), params[0]="+params[0]+" platform: "+osName);
	
	    if (timeoutSeconds == 0) {
	    	timeoutSeconds = 60;
	    }
	    
	    // set to success as default val
	    lastCommandResult.setExitValue(0);
		lastCommandResult.setStdErr(null);

		// determine how many params provided through array  
		int   cCount = 0;
		for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
			cCount++;
		}

		if (isWindows7) {
			if (( dirPath  == null) || (dirPath.equals("")) || 
				(dirPath.equals("."))) {
				dirPath= "\\.";
			}				
			cmd = new String[3];
			cmd[0]="cmd.exe";
			cmd[1]="/C";

			for (int ii = 0; ii < params.length && params[ii] != null; ii++) {
				if (ii == 0) {
					cmdText.append(params[ii]);
				} else {
					cmdText.append(" "+params[ii]);
				}					
			}
			
			cmd[2] = cmdText.toString();
    		
		} else {
	    	if (( dirPath  == null) || (dirPath.equals(""))) {
				dirPath= ".";
			}	    

	    	if (useShell) {
	    		String[] newCmd = new String[3];
	    		newCmd[0]="/bin/sh";
	    		newCmd[1]="-c";
	    		newCmd[2] = params[0];
	    		cmd = newCmd;
	    		cmdText.append(params[0]);
	    	} else {
				cmd = new String[cCount];
	    		
	    		for (int ii = 0; ii < cmd.length && params[ii] != null; ii++) {
					if (ii == 0) { 
						cmd[ii] = params[ii];
						cmdText.append(params[ii]);
					} else {
						cmd[ii] = params[ii] ;
						cmdText.append(" "+params[ii]);
					}

					// make sure we do not have embedded wild cards in intermediate fields
					if ( params[ii].indexOf("*") >= 0) {
						doRunCommand = false;
					}
				}
			}
		}
			
		if (doRunCommand) {
		          	
			logDebug("OsUtils.runOSCommand(), Running: \""+cmdText.toString()+"\""+
					",  MAX TIME: "+timeoutSeconds+" from: "+dirPath);
		 	
		    Process proc = null;
		    StreamCollector outLog = null;
		    StreamCollector errLog = null;
		    OutputStream procInput = null;
	        String cmdWithParams = cmdText.toString();
			try {
			    // startup process
			    Runtime runtime = Runtime.getRuntime();
			    proc = runtime.exec(cmd, env, new File(dirPath));
			    long savedFreeMem = runtime.freeMemory();

			    errLog = new StreamCollector(proc.getErrorStream(), "ERROR");
			    outLog = new StreamCollector(proc.getInputStream(), "OUTPUT");
			    errLog.start();
			    outLog.start();
			    procInput = proc.getOutputStream();
			    // A single newline goes to standard input before any prompt is seen.
			    procInput.write("\n".getBytes());
			    procInput.flush();
			    int loops = 0;
			    int answered = 0;

			    while ((outLog.isAlive() || errLog.isAlive()) && waitBreak <= timeoutSeconds) {
			    	waitBreak=waitBreak+1;
					Thread.sleep(1000);
					loops++;
					prompts.size();
					Enumeration keys = prompts.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						int length = outLog.getText().length();
						int start;
						// only look at the tail of the output collected so far
						if (length < 200) {
							start = 0;
						} else {
							start = length - 100;
						}
						// a prompt is answered once: only the output that came after the last answer is searched
						if (outLog.getText().substring(Math.max(start, answered)).indexOf(key) >= 0) {
							answered = length;
							System.out.println("KEY: "+key);
							// Each answer must carry its own newline, as the values in main do.
							// The 2 s pause after it does not count toward timeoutSeconds, which
							// counts passes, so answers stretch the real wait.
							procInput.write(((String) prompts.get(key)).getBytes());
							procInput.flush();
							Thread.sleep(2000);
						}
					}
					if (loops % 10 == 0) {
						LOG.debug("OSUtils.runOSCommand() ... WAIT_LOOP: "+waitBreak+", STDOUT bytes: "+outLog.getSummary()+", STDERR bytes:"+errLog.getSummary());
					}
			    	// check if max time has elapsed
			    	if (waitBreak > timeoutSeconds) {
			    		System.currentTimeMillis();
			    		exitval = -1;
			    	}
			    }
			    
			    long endMillis = System.currentTimeMillis();
			    long elapsedMillis = endMillis - startMillis;

			    if (exitval == 0) {
			    	int tries = 0;
			    	while (true) {
			    		try {
			    			exitval = proc.exitValue();
			    			break;
			    		} catch (IllegalThreadStateException e) {	
			    			logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException counter="+tries+" of "+timeoutSeconds+" tries. Exception: "+e);
			    			if (tries > timeoutSeconds) {
			    				logDebug("OSUtils.runOSCommandWhile running "+cmdWithParams+", Caught IllegalThreadStateException too many times counter="+tries+" of "+timeoutSeconds+" tries -- exitValue never worked");
			    				exitval = -1;
			    				break;
			    			}
			    			Thread.sleep(1000);
			    			tries++;
			    		}
			    	}
			    }
			     
			    if ( exitval == -1) {			     
			    	new Date().toString();
					String status = "ERROR: exitValue=-1, Timeout occurred after "+elapsedMillis+" ms, waitBreak="+timeoutSeconds+", Command: "+cmdWithParams;
					outLog.getText();
					logDebug("OSUtils.runOSCommand status: "+status);
					proc.destroy();
					lastCommandResult.setExitValue(-1);
					return lastCommandResult;
			    }

			    new Date().toString();
				if(exitval > 0){
					String status = "ERROR: exitVal="+exitval+" returned, Std.Error: "+errLog.getText()+", Command: "+cmdWithParams;
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdOut(outLog.getText());
                    lastCommandResult.setStdErr(errLog.getText());
				} else {
					new Date().toString();
					long newFreeMem = runtime.freeMemory();
					String runtimeInfo = "#RUNTIME INFO# START_MEMORY: "+savedFreeMem+" USED_MEMORY: "+(savedFreeMem - newFreeMem)+" AVAILABLE_MEMORY: "+newFreeMem+" TOTAL_RT_MEMORY: "+runtime.totalMemory();
					String status = "SUCCESS: exitValue="+exitval+", Ran Command: "+cmdWithParams+", Std.Out Size: "+outLog.getSummary()+", Std.Err Size: "+errLog.getSummary()+" RUNTIME["+elapsedMillis+" ms]";
					logDebug("OSUtils.runOSCommand status: "+status);
                    lastCommandResult.setExitValue(exitval);
                    lastCommandResult.setStdOut(errLog.getSummary());
                    lastCommandResult.setStdErr(errLog.getText());
                    lastCommandResult.setStdOut(outLog.getText());
				}
				return lastCommandResult;
			    
	     	} catch (IOException el) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Command not found: "+cmdWithParams);
				throw el;
			} catch (InterruptedException e) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" Interrupted on Command: "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} catch (IllegalThreadStateException ve) {
				logDebug("OSUtils.runOSCommand status: ERROR: "+exitval+" IllegalThreadStateException on Command "+cmdWithParams);
				lastCommandResult.setExitValue(-1);
			} finally  {
				if (outLog != null) {
					outLog.stop(true);
				}
				if (errLog != null) {
					errLog.stop(true);
				}
				if (proc != null) {
					proc.destroy();
				}
				if (procInput != null) {
					procInput.close();
				}
			}
			return lastCommandResult;
		}

		// cannot do wild card command unless setting shell options
		logDebug("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdText.toString()+"\" ");
		lastCommandResult.setExitValue(-99);
		return lastCommandResult;
	}

	/** Quotes a single argument for /bin/sh so it is passed through literally. */
	private static String quoteShellArg(String s) {
		// Wraps the value in single quotes and turns each embedded quote into '\'' so the shell
		// reads it back literally. For example, it's becomes 'it'\''s'. A null becomes 'null'.
		return "'" + String.valueOf(s).replaceAll("'", "'\\\\''") + "'";
	}

	/** Quotes a single path argument for cmd.exe. */
	private static String quoteWindowsArg(String s) {
		// Embedded double quotes are dropped rather than escaped, then the value is wrapped in
		// double quotes. For example, C:\a b becomes "C:\a b". A null becomes "null".
		return "\"" + String.valueOf(s).replaceAll("\"", "") + "\"";
	}

	/** Writes the message to the debug log when debug logging is enabled and configured.
     * 
     * @param --String debugContents -- contents of the message to debug
    */
    private static void logDebug(String debugContents) {
    	// Messages go out only when debug is enabled and logging is configured. The message string
    	// is still built by the caller either way.
    	if ( LOG.isDebugEnabled() ) {
    		if ( Logger.isLoggingConfigured() ) {
    			LOG.debug(debugContents);
    		}
		}

    }
    

/**
* Builds HTML table rows for the RDA profiles, limited to those whose
* line contains item (ignoring case) unless item is null.
* 
* @return - String      -- the HTML rows
*/
private static String buildProfileTable(String item) {
RdaApplicationImpl rda = new RdaApplicationImpl();
String profile_list;

String lines[] = null;

profile_list = rda.runApplication("get_profile_list"); 

lines = OsUtils.splitLines(profile_list);

StringBuffer sb = new StringBuffer();
String profile = null;
String descr = null;
String daRun = null;

// The first and last lines of the output are skipped. Each row is split at fixed columns:
// characters 2 to 23 are the profile name and the rest is the description. Lines of 24 characters
// or fewer are skipped.
for (int iz = 1; iz < (lines.length -1); iz++) {
	if (lines[iz].length() > 24) {
		profile = lines[iz].substring(2,24);
		descr = lines[iz].substring(24);
	
		daRun = "<img border=\"0\" src=\"/ui/images/run.png\" alt=\"Click to run RDA Module: \"+profile+\"\">"+
						"<a href=\"/main?action=rda_run_profile&p_profile="+profile+"\">"+profile.trim()+"</a>";								
			// The match ignores case. Because of > 0, a match that starts in the first character
			// of the line does not count.
			if (item != null && (lines[iz].toUpperCase().indexOf(item.toUpperCase())) > 0) {
				sb.append("\t<TR><TD class=\"OraTableCellText\">"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+ descr.trim()+"</TD><TD>"+daRun+"</TD></TR>\n"); 
			}
			
			if (item == null) {				
				sb.append("\t<TR><TD class=\"OraTableCellText\">"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+ descr.trim()+"</TD><TD class=\"OraTableCellText\">"+daRun+"</TD></TR>\n");
			}
	}
}

return sb.toString();
}

/*
 * Returns the newest file in a directory matching a wildcard
 *
 */
public static String getNewestFile(String filePattern) {
	String dir = "";
	String[] FilePatternStringArray;
    
    if (isWindows7) {
    	FilePatternStringArray = filePattern.split("\\\\");	
    } else {
    	FilePatternStringArray= filePattern.split("/");
    }
	
	int arraySize=0;
	for (int i=0;i< (FilePatternStringArray.length); i++) {
		arraySize++;
		if (i<FilePatternStringArray.length-1) {
			// The elements are rejoined with fileSeparator, so a leading separator survives.
			// "/tmp/x".split("/") gives ["", "tmp", "x"] and the directory becomes "/tmp".
			dir=(i == 0 ? "" : dir + fileSeparator) + FilePatternStringArray[i];
		}
	}		
	if (arraySize > 0) {
		// The last path element is used as a regular expression as it stands, not converted like a
		// wildcard. "RD.*.zip" works, while "RD*.zip" would not match RD1.zip.
		return newestFileIn(dir, 
				FilePatternStringArray[arraySize-1] );
	} else {
		return "";
	}
}

/*
 * Returns the newest file in a directory whose name matches re ("*" when empty).
 * Throws IllegalArgumentException if a listed file no longer exists.
 *
 */
public static String newestFileIn(String path, String re){

    String newestFile="";
    String pattern;

    if (re !=null && !"".equals(re)) {
        pattern = re;
    } else {
        pattern = "*";
    }

    // Only the directory itself is searched, not its subdirectories.
    ArrayList files = listFiles(path,
    		pattern,
    		false,
    		true,
    		true);
    if (files.size() > 0) {

    String fileToAnalyze = (String)files.get(0);

    for (int idxFile=1; idxFile < files.size();idxFile++) {
      String candidate = (String)files.get(idxFile);
      File f1 = new File(candidate);
      File f2 = new File(fileToAnalyze);
      // A file deleted between listing and comparing ends the search with this exception rather
      // than skipping the file.
      if (!f1.exists() || !f2.exists()) {
    	  throw new IllegalArgumentException("Specified file doesn't exist");
      }
      // Strictly greater, so of files with equal timestamps the first listed is kept. The listing
      // order is not sorted.
      if (f1.lastModified() > f2.lastModified()) {
    	  fileToAnalyze=candidate;
      }
    }

    newestFile=fileToAnalyze;
    } else {
    	newestFile="";
    }
  
  return newestFile;  
}

/**
 * Test main 
 */
public static void main (String[] args) {
	
    // This value selects the one branch below that runs. Most branches end the JVM with
    // System.exit().
    String testType = "SIMPLE_OS_COMMAND";
	ExecResult execResults = null;
	
    try {
    	OsUtils osUtils = new OsUtils();
        
        System.out.println(" TEST PLATFORM OS: "+osName+" TEST TYPE: "+testType);
    	
         if (testType.equals("FILE_NEWEST")) {
            String toCheck = "D:\\tmp\\testuser\\RD.*.zip";
            String [] ptest = null;	
            if (isWindows7) {
            	ptest = toCheck.split("\\\\");
            } else {
            	ptest = toCheck.split("/");
            }
            int ii = ptest.length;
            System.out.println("SIZE: "+ii);
            for (int i=0; i< ii;i++) {
        		System.out.println(i+") "+ptest[i]);
        	}
            
            String newest = OsUtils.getNewestFile(toCheck);
			System.out.println("xx="+newest);
			System.exit(0);
        }
         
         
        if (testType.equals("DIR_SIZE")) {
            PropertiesManager.getInstance();
            String outputDir = PropertiesManager.getOutputDirectory();
            OsUtils.listFiles(outputDir, "*", true, true, true);
            long sizeReport = 0L;
            String formattedBytes = null;
            
            sizeReport = computeDirectorySize(outputDir, null, false);
            formattedBytes = formatBinarySize(sizeReport);
            System.out.println("getBytesUsed() DA_OUTPUT_DIR_BYTES_USED: "+formattedBytes);
            Hashtable os_dirSpace =  new Hashtable();
            System.out.println("OUTPUT: "+outputDir);
         	
            if (isWindows7) {
            	System.out.println("Windows SPACE: ");
                os_dirSpace = getWindowsDirUsage(outputDir, false);
            	os_dirSpace.put("DA_OUTPUT_DIR_BYTES_USED", formattedBytes+"");
          	   System.out.println("dos DA_OUTPUT_DIR_BYTES_USED="+os_dirSpace.get("DA_OUTPUT_DIR_BYTES_USED"));
          	   System.out.println("dos DA_OUTPUT_FREE_SPACE="+os_dirSpace.get("DA_OUTPUT_FREE_SPACE"));
            } else if (isUnix) {
        	os_dirSpace = getDiskSpaceInfo(outputDir, false);
            	os_dirSpace.put("DA_OUTPUT_DIR_BYTES_USED", formattedBytes+"");
        	   System.out.println("unix DA_OUTPUT_DIR_BYTES_USED="+os_dirSpace.get("DA_OUTPUT_DIR_BYTES_USED"));
           	   System.out.println("unix DA_OUTPUT_FREE_SPACE="+os_dirSpace.get("DA_OUTPUT_FREE_SPACE"));
        	   System.out.println("unix DA_PERCENT_USED_SPACE="+os_dirSpace.get("DA_PERCENT_USED_SPACE"));
            }
            
            long mem1= 1689228l;
            
            // 1689228 KB prints "1.7G".
            System.out.println("SIZE: "+formatDecimalSize(mem1));
			System.exit(0);
        }


    if (testType.equals("STREAM_UPLOAD_COMMAND_INPUT")) {
    	String user = "user@mail.example\n";
    	String pwd = "<password>\n";
    	ExecResult uploadResult = null;

    	osUtils.setUseShell(true);
   		System.out.println("Using SR: "+args[0]+" file: "+args[1]);
    	uploadResult = runStreamUploadCommand(args[0], args[1],user,pwd);
    	
	    System.out.println("A)  AFTER COMMAND");
	    if (uploadResult.getExitValue() == 0) {
	       	System.out.println("B) returned: "+uploadResult.getExitValue());
	    } else {
	       	System.out.println("B) returned: "+uploadResult.getExitValue());
	    }
	    System.out.println("C)  BEFORE EXIST, RETURNED:  "+uploadResult.getExitValue());
	    System.exit(0);		
    }     	
    	

        if (testType.equals("STREAM_ONE_ADR_COMMAND_INPUT")) {
        	PropertiesManager propertiesManager = PropertiesManager.getInstance();
        	String cmds[] = {				 
        			"C:\\oraclexe\\app\\oracle\\product\\10.2.0\\server\\bin\\adrci"   };
        	ExecResult adrResult = null;
            String STD_DIR = "D:\\lap\\DIAG_TEAM\\ISS_VIEWER\\InstantClient112\\instantclient_11_2";
            String adrBs =  propertiesManager.getAdrBase();
	        String dibaseA="diag\\rdbms\\stdi\\stdii3";
        	String rr = "set BASE "+adrBs+";\n"+ 
        			"set HOME "+dibaseA+";\n"+
        			"show alert -p \"message_text like '%incident=12825%'\" -term\n"+  
        			"exit\n";
        	adrResult  = runCommandWithInput(cmds, null, STD_DIR, rr);
        	if (adrResult.getExitValue() == 0) { 
        		System.out.println("returned: "+ adrResult.getExitValue());
        	} else {
        		System.out.println("returned: "+ adrResult.getExitValue());
        	}
        	
        	System.exit(0);
        }     	

    if (testType.equals("STREAM_ONE_OS_COMMAND_INPUT")) {
    	ExecResult result = null;
    	String line1  = "uidrvci  -uidrv_adrbase="+DaEnvironment.oracleHome+
    					" -target_adrhome="+DaEnvironment.oracleHome+"/diag/rdbms/stdi/stdii3";
    	
    	String line3="showXMLTraceMap,"+DaEnvironment.oracleHome+"\\diag\\rdbms\\stdi\\stdii3\\trace,stdii3_ora_21304_i1092.trc,"+"," +"-1";
    	String cmds[] = {				 
    			line1   };

        String STD_DIR = "D:\\lap\\DIAG_TEAM\\ISS_VIEWER\\InstantClient112\\instantclient_11_2";
        
        result = runCommandWithInput(cmds, null, 
        		STD_DIR, line3);

        if (result.getExitValue() == 0) { 
       		System.out.println("##### STD.OUT: "+
       				result.getStdOut());
       		System.out.println("returned: "+ result.getExitValue());
       	} else {
       		System.out.println("##### STD.ERROR: "+
       				result.getStdErr());
       		System.out.println("returned: "+ result.getExitValue());
       	}
        
    	System.exit(0);
    }


    if (testType.equals("STREAM_OS_COMMAND_INPUT")) {
		String sqlV = getSystemProperties("ORACLE_HOME");
		String sqlX = sqlV+File.separator+"bin"+File.separator+"sqlplus.exe";
		String sqlS = sqlX.replaceAll("ORACLE_HOME=", "");
		System.out.println("  SQL: "+sqlS+" ");

	    	String cmds[] = {				 
		    		sqlS,
		    		" -S",
		    		"issviewer@XE @D:\\runsql.sql"
    	};

    	Hashtable prompt = new Hashtable();
    	prompt.put("ORA-01005:", "<password>\n");
    	prompt.put("tablename:", "USER_OBJECTS\n");
		ExecResult result = runCommandWithPrompts(cmds, null, "D:\\tmp",prompt);
    	
        if (result.getExitValue() == 0) {
       		System.out.println("##### STD.OUT: "+
       				result.getStdOut());
       		System.out.println("returned: "+ result.getExitValue());
       	} else {
       		System.out.println("##### STD.ERROR: "+
       				result.getStdErr());
       		System.out.println("returned: "+ result.getExitValue());
       	}
    	System.exit(0);
    }

     if (testType.equals("OS_PROPERTIES")) {
         System.out.println("        OS_ARCH: "+osArch);
         System.out.println("     OS_VERSION: "+osVersion);
         System.out.println("        OS_NAME: "+osName);
         System.out.println("      isWindows: "+isWindows7);
         System.out.println("          isAix: "+isAix);
         System.out.println("         isHpUx: "+isHpUx);
         System.out.println("         isIrix: "+isIrix);
         System.out.println("        isLinux: "+isLinux);
         System.out.println("         isMacX: "+isMacOsX);
         System.out.println("      isSolaris: "+isSolaris);
         System.out.println("        isSunOs: "+isSunOs);
        System.out.println("  -DORACLE_HOME: "+getSystemProperties("ORACLE_HOME"));
        System.exit(0);
	}
    
     if (testType.equals("RDA_FORM")) {
    	 String x = buildProfileTable("Oracle");
    	 System.out.println(x);
    	 System.exit(1);
     }
     

     if (testType.equals("ADR_COMMAND")) {
 		String dir=stripTrailingSeparator(DaEnvironment.oracleHome);

 		System.out.println("\n###### ADRCI EXEC=\"HELP\" ");
        String line1[] = { dir+"\\instantclient_11_1\\adrci.exe exec=HELP"};
        
         String 	cmds[] = line1;
        osUtils.setUseShell(false);
        osUtils.setTimeoutSeconds(20);
        String workingDir = dir+"\\instantclient_11_1";
        execResults = runCommandWithEnv(cmds, null, workingDir);
        
        // see if we were able to run our instant client cmd
        if (execResults.getExitValue() == 0) {
            logDebug("main, FIND WORKED, returned: "+execResults.getExitValue());
            System.out.println("##### STD.OUT: "+
            		execResults.getStdOut());
         } else {
           	System.out.println("#####       STD.ERROR: "+
        				execResults.getStdErr());
           	System.out.println("#####         STD.OUT: "+
       				execResults.getStdOut());
        		System.out.println("#####  getExitvalue(): "+execResults.getExitValue());
            logDebug("main, FIND FAILED, returned: "+execResults.getStdErr());
         }
        }
     
     
     
    if (testType.equals("SIMPLE_OS_COMMAND")) {
 			System.out.println("isUnix: "+isUnix+" DOS: "+isWindows7);
     	   PropertiesManager propertiesManager = PropertiesManager.getInstance();
            
    	   String cmds[] = { "DIR D:\\tmp" };
    	  
    	   if (isUnix) {
				 System.out.println("\n###### Check ls -lrt /tmp/ returns Type: ?");
				 String[] daArgs = {"ls -lrt /tmp/"};
				 cmds = daArgs;
		   } else {
			   System.out.println("\n###### Check DIR \\S D:\\tmp  returns Type: ?");
		   }
	   	        // On Unix the one-string command "ls -lrt /tmp/" runs only through the shell.
	   	        osUtils.setUseShell(true);
	            osUtils.setTimeoutSeconds(20);

	            execResults = runCommandWithEnv(cmds, null, null);
               
	            if (execResults.getExitValue() == 0) {
		            System.out.println("##### main, WORKED, returned: "+execResults.getExitValue());
		            System.out.println("##### STD.OUT: "+
		            		execResults.getStdOut());
		        } else {
		        	System.out.println("##### STD.ERROR: "+
		    				execResults.getStdErr());
		        	System.out.println("##### STD.OUT: "+
		    				execResults.getStdOut());
	        		System.out.println("##### getExitvalue(): "+execResults.getExitValue());
		            System.out.println("main, FAILED, returned: "+execResults.getStdErr());
		        }

	           String[] env = null;
	           
	   			try {
	   				Hashtable userEnvSettings = propertiesManager.getEnvSettings();
	   				if ( userEnvSettings != null) {
	   					env = XmlUtils.hashtableToStrings(
	   							userEnvSettings);
	   	        		LOG.info(LogMessages.INFO_MESSAGE, new Object[]{
	   	        		"OK: Created env with: "+env.length+" size."
	   	           		});
	   				} else {
	   					env = new String[1];
	   					env[0] = "ORACLE_HOME="+DaEnvironment.oracleHome;
	   				}
	   			} catch (NullPointerException enpe) {
	   				System.out.println("NullPointerException in OsUtils.main() ");
	   				enpe.printStackTrace();
	   			} catch (IndexOutOfBoundsException ioobe) {
	   				System.out.println("OK, Trapped the env issue... "+ioobe.toString());
	   				env = new String[1];
	   				env[0] = "ORACLE_HOME="+DaEnvironment.oracleHome;
	           	} 
	   			
	   			String workingD = ".";
		        // This run gets only the variables in env, not the inherited environment.
		        execResults = runCommandWithEnv(cmds, env, workingD);
	           
		            if (execResults.getExitValue() == 0) {
			            System.out.println("##### main, WORKED, returned: "+execResults.getExitValue());
			            System.out.println("##### STD.OUT: "+
			            		execResults.getStdOut());
			        } else {
			        	System.out.println("##### STD.ERROR: "+
			    				execResults.getStdErr());
			        	System.out.println("##### STD.OUT: "+
			    				execResults.getStdOut());
		        		System.out.println("##### getExitvalue(): "+execResults.getExitValue());
			            System.out.println("main, FAILED, returned: "+execResults.getStdErr());
			        }
        	System.exit(0);
         
 		}
     
     
    
    // Branches that don't exit fall through to here, and any value except OCM_COMMANDS ends main.
    if (!testType.equals("OCM_COMMANDS")) {
    	return;
    }
 	System.out.println("\n###### Check C:\\oraclexe\\app\\oracle\\product\\10.2.0\\server\\ccr\\bin\\emCCR.bat status|collect|upload|getupdates|-verbose test| returns Type: ?");
    String cmds[] = { "C:\\oraclexe\\app\\oracle\\product\\10.2.0\\server\\ccr\\bin\\emCCR.bat status"  };
    osUtils.setUseShell(false);
    osUtils.setTimeoutSeconds(20);
	   
    execResults = runCommandWithEnv(cmds, null, null);
    if (execResults.getExitValue() != 0) {
       	System.out.println("##### STD.ERROR: "+
    				execResults.getStdErr());
       	System.out.println("#####   STD.OUT: "+
   				execResults.getStdOut());
        logDebug("main, FIND FAILED, returned: "+execResults.getStdErr());
        return;
    }
    logDebug("main, FIND WORKED, returned: "+execResults.getExitValue());
    System.out.println("##### STD.OUT: "+
    		execResults.getStdOut());
	
	} catch (IOException ioe) {
		System.out.println("IOException in main ...  ");
		ioe.printStackTrace();
		return;
 	} catch (Exception e) {    		 
 		System.out.println("InterruptedException: "+e);  
    }

}


}
