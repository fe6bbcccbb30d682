package oracle.sysman.da.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import oracle.sysman.ccr.common.logging.Logger;

import unnamed.DaEnvironment;
import unnamed.ExecResult;
import unnamed.LogMessages;

public class ZipUtils
{
  private static final Logger logger = Logger.getLogger(ZipUtils.class.getName());
  private long sourceLength = 0;
  private long targetLength = 0;
  /**
   * Read once and used to join directory and file names in the list methods.
   */
  private static String fileSeparator = System.getProperty("file.separator");
  /**
   * These timing and counter fields are static, shared by every call in the process.
   */
  private static long endTime   = 0;
  private static long startTime = 0;
  private static long pendingCount = 0;
  private static long compressedTotal   = 0;
  private static long uncompressedTotal = 0;

  // ================================================
  // Constructor
  // ================================================
  public ZipUtils()
  {
    // The static methods never run this constructor, so logging is configured only when an
    // instance is created, as main does.
    DaEnvironment.configureLogging(logger);
  }

  // ================================================
  // unzip(String, String)
  // ================================================
  // Unzip the pased in zip file, and store them in the directory indicated by the last path
  // ================================================
  private static boolean unzip(final String zip, final String destDir)
  {
    boolean result = false;
    System.out.println("\n## Unzip on:  " + zip + " to dir: " + destDir);
    ZipFile zipFile = null;

     try
     {
        BufferedOutputStream dest = null;
        BufferedInputStream is = null;

        zipFile = new ZipFile(zip);
        Enumeration e = zipFile.entries();
        // Resolve the destination directory once, so every entry can be compared against its
        // canonical form. The trailing separator is added so a sibling such as "/out2" does not
        // pass a prefix test meant for "/out".
        final String basePath = new File(destDir, ".").getCanonicalPath();
        final String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        // The totals are static and shared by every call, so they are reset here before counting
        // this archive.
        uncompressedTotal = 0;
        compressedTotal   = 0;
        while (e.hasMoreElements())
        {
           ZipEntry entry = (ZipEntry)e.nextElement();
           compressedTotal += entry.getCompressedSize();
           final File destFile = new File(destDir, entry.getName());
           // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
           // basePrefix and is refused. The IOException jumps to the catch below and the method
           // returns false, but files extracted before that entry stay on disk.
           if (!destFile.getCanonicalPath().startsWith(basePrefix))
           {
              throw new IOException("Entry " + entry.getName() + " resolves outside of " + destDir);
           }
           // A folder entry is made as a folder, not written as a file.
           if (entry.isDirectory())
           {
              destFile.mkdirs();
              continue;
           }
           is = new BufferedInputStream(zipFile.getInputStream(entry));
           int count;
           final byte[] data = new byte[4096];
           File destParentFile = destFile.getParentFile();
           // Entries can sit in nested folders, so the parent chain is created before the file is
           // opened. The parent is never null because destFile is always built under destDir.
           destParentFile.mkdirs();

           dest = new BufferedOutputStream(new FileOutputStream(destFile), 4096);
           while ((count = is.read(data, 0, 4096)) != -1)
           {
              dest.write(data, 0, count);
              uncompressedTotal += count;
           }
           dest.flush();
           dest.close();
           is.close();
           // Becomes true as soon as one entry is written, so an archive with no entries returns
           // false.
           result = true;
        }

        // Percentage of space saved. For example, 1000 bytes uncompressed and 400 compressed give
        // (1000 - 400) * 100 / 1000 = 60.0.
        final double RATIO = (uncompressedTotal - compressedTotal) * 100.0 / uncompressedTotal;
        final String ratioStr = String.format("%.2f", RATIO);
        System.out.println("#### SUMMARY: #### " + compressedTotal + "(compressedfileSize)/" + uncompressedTotal + "(totalfileSize)=" + ratioStr + " % ");
     }
     catch(final IOException e)
     {
        result = false;
        logger.error(LogMessages.errorMessage, new Object[] {("IOException during Unzip:" + e)});
     }
     catch(final Exception e )
     {
        result = false;
        logger.error(LogMessages.errorMessage, new Object[] {("Exception during Unzip:" + e)});
     }
     finally
     {
        // Closing the archive also closes the entry streams taken from it.
        try { if (zipFile != null) zipFile.close(); } catch (final IOException e) { }
     }

      return result;

  }  // end of unzip

  // ================================================
  // zipDirectory()
  // ================================================
  // zip up specified directory, creating zip in last part of path
  //  This method creates a list of files in the specified directory
  //  and then uses our zipFileList method to do the zipping.
  // ================================================
  private static boolean zipDirectory(final String FROMDIR, final String TOZIP)
  {
    System.out.println("\n## ZipDirectory to:  " + TOZIP + " from " + FROMDIR);

    try
    {
       // "*" is turned into ".*" by getFileList, so every file in the tree is included.
       final List l = ZipUtils.getFileList(FROMDIR, "*", true);

      // If we get a file list successfully, then lets zip
      if ( l != null)
      {
        // Entry names are made relative to FROMDIR by stripping that path.
        final boolean ok = zipFileList(TOZIP, l, true, FROMDIR);
        logger.info(LogMessages.infoMessage, new Object[] {("Successfully zipped: " + TOZIP)});
        return ok;

      }
      else
      {
         logger.error(LogMessages.errorMessage, new Object[] {"NOTE: Could not run zipFileList zip because of null returned from getFileList - meaning bad directory or cant read directory"});
      }
    }
    catch(final Exception e )
    {
       logger.error(LogMessages.errorMessage, new Object[] {("Exception during ZipDirectory:" + e)});
    }
      return false;
  }

  // ================================================
  // getFileList( String dirPath, regex, isRecursive)
  // ================================================
  // gets list of files in the specified directory
  //   -has std options recursive and the filespec is a real regex, not print style eg using abc*.*
  //         EG: abc.*\.lang
  //   null, "*" or "all" match every file
  // ================================================
  public static List getFileList(final String dir, String regex, final boolean recursive)
  {
     // The timing fields are static and shared, so concurrent calls overwrite each other's start
     // and end times.
     startTime = System.currentTimeMillis();

     final List flist = new ArrayList();
     // A separator is appended so the root entry has the same form as the subdirectories pushed
     // later.
     final String path = dir + fileSeparator;
     boolean isOk = false;
     int subdir = 0;
     int files = 0;
     final ArrayList earlier = new ArrayList();

     final File targetDir = new File(path);

     if (targetDir.isDirectory() && targetDir.canRead())
     {
        earlier.add(path);

        // "*", "all" and null are accepted as wildcards and turned into the regex ".*".
        if ( (regex == null) || (regex.equals("*")) || (regex.equals("all")) )
        {
           regex = ".*";
        }
        // Keep looking down until there are no more directories in the list
        while (earlier.size() > 0)
        {
           // Taking the last element makes "earlier" work as a stack, so the tree is walked depth
           // first.
           final File currentEntry = new File((String)earlier.get(earlier.size()-1));          // Get the last entry for path to check
           earlier.remove(earlier.size() -1);  // done with that path, so remove from list

            if (currentEntry.isDirectory())
            {
               final String[] filelist = currentEntry.list(); // Just one call to list the files and dir names
               final String currentdir = currentEntry.getPath();

               // Check each entry in the directory
               for(int i = 0; filelist != null && i < filelist.length; i++)
               {
                  final String name = filelist[i];
                  // The regex is tested against the bare entry name, not the full path, and must
                  // match it completely.
                  isOk = name.matches(regex);
                  final File dirOrFile = new File(currentdir+fileSeparator + filelist[i]);

                  // Directories are never added to the result. They are only searched further when
                  // recursive is set, whatever the regex says.
                  if (dirOrFile.isDirectory())    // File in this directory is a directory, not a file
                  {
                     if (recursive)      // if recursion is set, add as new dir to look in
                     {
                         // The trailing separator matches the form of the starting path pushed
                         // first.
                         earlier.add(currentdir + fileSeparator + filelist[i] + fileSeparator);
                     }
                  }
                  else if (isOk)
                  {
                      if (dirOrFile.isFile()) // add to list if it's a file (e.g not dir)
                      {
                          String fullName = currentdir + fileSeparator + filelist[i];
                          flist.add(new String(fullName));
                      }
                  }
                  else
                  {
                     // Not the regex file, not a dir, don't add to list
                  }
               }
            }
        }
     }
     else
     {
        System.out.println("ERROR: - " + path + " either not directory or not readable");
        // Returning null, rather than an empty list, tells callers the directory could not be
        // read. Callers check for null before zipping.
        return null;
     }

      long showTime = 0;
      if ((endTime = System.currentTimeMillis()) - startTime > 0)
      {
        showTime = (endTime - startTime);     // show time in milli-seconds
      }

    return flist;
  }

  //-------------------------------------------------------
  // getFileListRegex()
  //------------------------------------------------------
  // gets list of directories in the specified directory tree whose names match
  //   uses real regex (case insensitive) as opposed to unix,dos,print style like abc* that java does not like
  //   always searches the whole tree
  //-------------------------------------------------------
  public static List getFileListRegex(final String dir, String regex, final boolean recursive)
  {
     startTime = System.currentTimeMillis();

     final List flist = new ArrayList();
     final String path = dir + fileSeparator;
     boolean isOk = false;
     int subdir = 0;
     int files = 0;
     final ArrayList earlier = new ArrayList();

     final File targetDir = new File(path);

     if (targetDir.isDirectory() && targetDir.canRead())
     {
        earlier.add(path);

        // Same wildcard mapping as getFileList.
        if ( (regex == null) || (regex.equals("*")) || (regex.equals("all")) )
        {
           regex = ".*";
        }
        // Keep looking down until there are no more directories in the list
        while (earlier.size() > 0)
        {
           // Get off the files stack, eg start at the root of the filesystem and go down
           // until you reach the leaf level
           final File currentEntry = new File((String)earlier.get(earlier.size()-1));  // Get the last entry for path to check
           earlier.remove(earlier.size() -1);  // done with that path, so remove from this working list

            if (currentEntry.isDirectory())
            {
               final String[] filelist = currentEntry.list(); // Just one call to list the files and dir names
               final String currentdir = currentEntry.getPath();

               // Check each entry in the directory
               for(int i = 0; filelist != null && i < filelist.length; i++)
               {
                  // This only prints a trace for names containing "metadata" after the first
                  // character. It does not change matching.
                  if (filelist[i].indexOf("metadata") > 0)
                  {
                    System.out.println("XXXXXXXX TRY TO MATCH: " + regex);
                  }
                  // Matching ignores case. The pattern is compiled again for every entry.
                  final Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                  final Matcher m = p.matcher(filelist[i]);         // Specified filename matches needed
                  isOk = m.matches();

                  final File dirOrFile = new File(currentdir+fileSeparator + filelist[i]);

                  if (dirOrFile.isDirectory())    // File in this directory is a directory, not a file
                  {
                     // Only directories whose names match are added, but every subdirectory is
                     // searched further.
                     if (isOk)
                     {
                          final String fullName = currentdir + fileSeparator + filelist[i];
                          flist.add(new String(fullName));
                     }
                     // Every subdirectory is pushed, so the recursive argument has no effect here.
                     earlier.add(currentdir + fileSeparator + filelist[i] + fileSeparator);
                  }

               }
            }
        }
     }
     else
     {
        System.out.println("ERROR: - " + path + " either not directory or not readable");
        return null;
     }

      long showTime = 0;
      if ((endTime = System.currentTimeMillis()) - startTime > 0)
      {
        showTime = (endTime - startTime);     // show time in milli-seconds
      }

    return flist;
  }



  //================================================
  //  zipFileList()
  //================================================
  // zip these file paths
  //  included in this list is the string
  //  to remove from the name out of the hidden contextual fullpath name
  //  so can end up with a non-full name, but one relative to the none-pathed part
  //  eg
  //  file1.xml , or other/file1.xml from  path parm like base/dir/file1.xml & base/dir/other/
  //  base/dir/
  //================================================
   private static boolean zipFileList(final String zipPath, final List FILELIST, final boolean excludeBaseDirPath, final String baseDirPath)
   {
      boolean result = false;

      startTime = System.currentTimeMillis();
      long count = 0;
      FileInputStream in = null;
      ZipOutputStream out = null;
      byte[] buf = new byte[4096];

      final String System_sep   = System.getProperty("file.separator");
      final String METHOD_NAME = "zipFileList()";
      final ArrayList baseDirList = new ArrayList();
      String fileName = baseDirPath;
      baseDirList.add(fileName);
      String FUNC_MSG = "reading zip";

      // Entries are added in list order, and each name is the path with baseDirPath removed.
      System.out.println("\n### zipFileList creating zip: " + zipPath + " with: " + FILELIST.size() + " entries, and excludeBaseDirPath=" + excludeBaseDirPath);

      if ((FILELIST != null) && (FILELIST.size() > 0))
      {
                // Create the ZIP file
                try
                {
                    // Creating the stream creates or truncates the target archive immediately.
                    out = new ZipOutputStream(new FileOutputStream(zipPath));
                    for (int k=0; k < FILELIST.size() ; k++)
                    {
                      fileName = (String)FILELIST.get(k);
                      FUNC_MSG = "adding file " + fileName + " to zip";
                      in = new FileInputStream(fileName);
                      String output = fileName;
                      // The base path is cut from the start of the name, with the separator after it.
                      // For example, "base/dir/file1.xml" with base "base/dir/" or "base/dir"
                      // becomes "file1.xml", and "base/dir/other/file1.xml" becomes "other/file1.xml".
                      if (output.startsWith(baseDirPath))    // exclude base dir path
                      {
                          output = output.substring(baseDirPath.length());
                          if (output.startsWith(System_sep)) output = output.substring(System_sep.length());
                      }
                      out.putNextEntry(new ZipEntry(output));
                      count++;
                      int len;
                      while ((len = in.read(buf)) > 0)
                      {
                          out.write(buf, 0, len);
                      }
                      out.closeEntry();
                      in.close();
                    }
                    out.close();
                    in.close();
                }
                catch (final IOException e)
                {
                    logger.error(LogMessages.errorMessage, new Object[] {(METHOD_NAME + " - IOException, msg=" + FUNC_MSG + " \nDetails: " + e)});
                    return false;
                }
                catch (final Exception ex)
                {
                   logger.error(LogMessages.errorMessage, new Object[] {(METHOD_NAME + " - Exception, msg=" + FUNC_MSG + " \nDetails: " + ex)});
                   return false;
                }
                finally
                {
                   try
                   {
                          if (out != null)
                          {
                             out.close();
                          }
                          if (in != null)
                          {
                             in.close();
                          }
                   }
                   catch (IOException e)
                   {
                     System.out.println(METHOD_NAME + " - IOException  finally close io handles, " + FUNC_MSG + " \nDetails: " + e);
                   }
                }

        long showTime = 0;
        if ((endTime = System.currentTimeMillis()) - startTime > 0)
        {
           showTime = (endTime - startTime);     // show time in milli-seconds
        }

        // Uses a floor of 1 ms so the rate divisions below never divide by zero.
        long fileSizeMS = showTime > 0 ? showTime : 1;
        String showTimeStr = (showTime > 0L ? Long.toString((endTime - startTime)) : "< 1");
        // Picks a unit for the rate. For example, 50 files in 10 ms give "5 files/ms". 3 files in
        // 2500 ms give 3 / (2500 / 1000) = 1, shown as "1 files/sec". 3 files in 500 ms give "3
        // loaded in 500 ms".
        String avgRateStr = ( (count > fileSizeMS) ? ( (count/fileSizeMS) + " files/ms " ) : (fileSizeMS > 1000) ? ( (count/(fileSizeMS/1000)) + " files/sec ") : (count + " loaded in " + fileSizeMS + " ms"));
        System.out.println("### zipFileList() Actual elapsed time: " + showTimeStr + " ms or " + avgRateStr + ", total zipped: "+ (count));

        result = true;
     }
     else
     {
         System.out.println("Cant create a zip with no files... ");
     }
    return result;
   }

  //================================================
  // List getZipList(zipPath, regex)
  //================================================
  // Simple method to returns an arraylist of file entries
  // from the zip currently exists, while searching
  // for files that match the specified regex, that wildcard
  // or null, attempts to match all filenames in the Zip
  // NOTE: non streamed version
  private static List getZipList(final String zipPath, String matchTxt)
  {
    startTime = System.currentTimeMillis();
    long zipCount = 0;
    int total = 0;
    final List flist = new ArrayList();

    // Same wildcard mapping, so "*" and "all" match every entry name.
    if ((matchTxt == null) || matchTxt.equals("*") || matchTxt.equals("all"))
    {
        matchTxt = ".*";
    }

    //
    // Open the ZIP file
    try
    {
      System.out.println("View and optionally Extract ZIP file: " + zipPath + " match: " + matchTxt);
      final File zipFile = new File(zipPath);
      // The archive is opened read only, and only the entry names are read, not their contents.
      final ZipFile jfile = new ZipFile(zipFile, ZipFile.OPEN_READ);
      final Enumeration jarEntries = jfile.entries();

      while (jarEntries.hasMoreElements())
      {
         total++;
         final ZipEntry entry = (ZipEntry)jarEntries.nextElement();
         String name = entry.getName();
         // A "D:\" drive prefix is removed from entry names before matching, so both the regex and
         // the returned names see the shorter form.
         name = name.replace("D:\\", "");
         // String.matches needs the whole name to match, not just part of it.
         boolean isMatch = name.matches(matchTxt);
         if (isMatch)
         {
            zipCount++;
            flist.add(name);
         }
      }
      // Closed here on success. After an IOException the handle is left to the garbage collector.
      jfile.close();
    }
    catch (final IOException e)
    {
        logger.error(LogMessages.errorMessage, new Object[] {("getZipList - IOException,  \nDetails: " + e)});
    }

    logger.info(LogMessages.infoMessage, new Object[] {("getZipList - total matched=, " + zipCount + " of " + total + " checked.")});

    // Starts at 1 so the files/ms division below stays defined when the elapsed time rounds
    // to 0.
    long showTime = 1;
    String showTimeStr = "< 1";
    if ((endTime = System.currentTimeMillis()) - startTime > 0)
    {
      showTime = (endTime - startTime);     // show time in milli-seconds
      showTimeStr = Long.toString((endTime - startTime));
    }
    System.out.println("### Actual elapsed time: " + showTimeStr + " ms or " + (zipCount/showTime) + " files/ms, total matched: "+ zipCount);
    return flist;

  }


  private static void dumpList(final List s)
  {
     final int last = (s.size()-1);

    System.out.println("### dumpList()  Check Count: " + s.size() + ",  Last Value: " + s.get(last));

     for (int i = 0; i < s.size(); i++)
     {
        System.out.println("   item["+i+"] Value: " + s.get(i));
     }
  }


  //================================================
  // osZipDirectory()
  //================================================
  // use the OsUtils method to start /usr/bin/zip
  // from the source directory and use pattern on
  //================================================
  private static boolean osZipDirectory(final String zipFile, final String srcFileDir, final String regex)
  {
    boolean result = false;
    String myRegex = regex;
    // Null or empty becomes the shell glob "*" rather than a regex, because the pattern is handed
    // to /usr/bin/zip.
    if ( (myRegex == null) || ("".equals(myRegex)) )
    {
       myRegex = "*";
    }

    try
    {
      final OsUtils ou = new OsUtils();

      // FIND IT ALL - but with shell
      System.out.println("\n###### Check /usr/bin/zip returns Type: ?");
      // The whole command is a single string with the pattern unquoted, so it is expanded by the
      // shell in srcFileDir, the working directory given to runCommand.
      final String[] zipcmds = { ("/usr/bin/zip " + zipFile + " " + myRegex) };
      ou.setUseShell(true);
      ou.setTimeoutSeconds(60);
      final ExecResult res = OsUtils.runCommand(zipcmds, srcFileDir);
      // Only exit code 0 counts as success. Any other code logs stderr and stdout and returns
      // false.
      if (res.getExitCode() == 0)
      {
        logger.debug("main, FIND WORKED, returned: " + res.getExitCode());
        result = true;
      }
      else
      {
        System.out.println("##### STD.ERROR: " + res.getStdErr());
        System.out.println("#####   STD.OUT: " + res.getStdOut());
                  logger.debug("main, FIND FAILED, returned: " + res.getStdErr());
         result = false;
      }
    }
    catch(final IOException e)
    {
      logger.error(LogMessages.errorMessage, new Object[] {("OsZipDirectory - IOException,  \nDetails: " + e)});
    }
    catch(final Exception e)
    {
      logger.error(LogMessages.errorMessage, new Object[] {("OsZipDirectory - Exception,  \nDetails: " + e)});
    }

    return result;

  } // end of OsZipDirectory

  // ================================================
  // createZipFromDirectory ()
  //
  // Simple method to create on the fly zip using specified dir
  // Only the files directly in that dir are zipped, subdirectories are skipped.
  // Returns the number of files added to the zip.
  // ================================================
  public static int createZipFromDirectory (final String zipPath, final String baseDir, String matchTxt, final boolean addDirs, final boolean verbose)
  {
     FileInputStream in = null;
    ZipOutputStream out = null;
    byte[] buf = new byte[1024];
    final String System_sep = System.getProperty ("file.separator");
    // The separator is appended so the prefix stripped from entry names includes it, leaving names
    // such as "a.java" rather than "\a.java".
    final String basePrefix = baseDir + System_sep;
    int c;
    final List flist = new ArrayList();

    final ArrayList earlier = new ArrayList();
    earlier.add(basePrefix);
    int zippedSoFar = 0;                 // how many files have been zipped up

    // Same wildcard mapping as the other list methods.
    if ((matchTxt == null) || matchTxt.equals("*") || matchTxt.equals("all"))
    {
        matchTxt = ".*";
    }

    //
    // Find files matching the passed in file spec, use regex matching
    while( earlier.size() > 0 )      // elements found and put in this list
    {
       final File currentEntry = new File((String) earlier.get (earlier.size() - 1));
       earlier.remove (earlier.size() - 1);    // done with that, so up top here to remove path from list

       if( currentEntry.isDirectory())
       {
          final String[] filelist = currentEntry.list();   // just one call to list the files or dir names
          final String currentdir = currentEntry.getPath();

           for( int i = 0; i < filelist.length; i++ )
           {
              final boolean isOk = filelist[i].matches(matchTxt);
              // Subdirectories are never pushed onto "earlier", so only files directly in baseDir
              // are considered.
              if( (new File(currentdir + System_sep + filelist[i])).isDirectory())
              {
                 // subdirectories are not searched
              }
              else if (isOk && (new File(currentdir + System_sep + filelist[i])).isFile() || matchTxt.equals("*") )
              {
                  flist.add(new String(currentdir + System_sep + filelist[i]));
              }
          }
       }
    }

    // We now have a List that contains the files that match, so zip them up

    final Object[] flistar = flist.toArray();
    for (int p=0; p <= flistar.length; p++)
    {
      /**********************************************************
       * Zip the matched files into zipPath
       **********************************************************/
      try
      {
        // The same zipPath is opened on every pass of the outer loop, so each pass rewrites the
        // archive from scratch.
        out = new ZipOutputStream(new FileOutputStream(zipPath));
        for (p = 0; p < flistar.length; p++)
        {
           final String fullName = (String)flistar[p];
           in = new FileInputStream(fullName);
           String shortName = fullName;
           // The prefix basePrefix, which always ends in a separator, is cut from the start.
           if (shortName.startsWith(basePrefix)) shortName = shortName.substring(basePrefix.length());

           try
           {
              out.putNextEntry (new ZipEntry(shortName));                   // Add ZIP entry to output stream
              while ((c = in.read (buf)) > 0)
              {
                 out.write (buf, 0, c);
              }
              out.closeEntry();
              in.close();

              zippedSoFar++;
            }
            catch(final ZipException e)   // EG: duplicates
            {
               logger.error(LogMessages.errorMessage, new Object[] {("createZipFromList - ZipException, duplicate  \nDetails: " + e)});
            }
         }
         out.close();
         in.close();
       }
       catch (final IOException e)
       {
          logger.error(LogMessages.errorMessage, new Object[] {("createZipFile - Exception,  \nDetails: " + e)});
       }
       catch (final Exception ep)
       {
          logger.error(LogMessages.errorMessage, new Object[] {("createZipFile - Exception,  \nDetails: " + ep)});
       }
       finally
       {
          try
          {
             if (out != null)
             {
                out.close();
             }
             if (in != null)
             {
                in.close();
             }
          }
          catch (final IOException e)
          {
            logger.error(LogMessages.errorMessage, new Object[] {("createZipFile - should never get here IOException,  \nDetails: " + e)});
          }
       }

    }   // EOF main for loop
    return zippedSoFar;
  }

  // ================================================
  // createZipFromList()
  // Simple method to create on the fly zip for a list of filenames
  // ================================================
  public static int createZipFromList (final String zipPath, final ArrayList files, final String basePart)
  {

     FileInputStream in = null;
    ZipOutputStream out = null;
    byte[] buf = new byte[1024];
    int c;

    final Object[] flistar = files.toArray();      // files we want to add, fully qualified names now
      int zippedSoFar = 0;         // Files added to the zip

      /**********************************************************
       * Zip the listed files into zipPath
       **********************************************************/
      try
      {
        // Opening the stream creates or truncates zipPath before any file is read.
        out = new ZipOutputStream(new FileOutputStream(zipPath));
        for (int p = 0; p < flistar.length; p++)
        {
           final String filePath = (String)flistar[p];
           in = new FileInputStream( filePath );
           String relativePath = filePath;
           // An empty path is left as it is.
           if(! relativePath.equals(""))
           {
              // The prefix is cut only where it is basePart. For example, basePart "D:\\" turns
              // "D:\\2k.txt" into "2k.txt". Other paths, and paths no longer than basePart, keep
              // their full name.
              if (relativePath.startsWith(basePart) && relativePath.length() > basePart.length())
              {
                  relativePath = relativePath.substring(basePart.length());
              }
           }

           try
           {
              out.putNextEntry (new ZipEntry(relativePath)); // Add ZIP entry to output stream.
              while ((c = in.read (buf)) > 0)
              {
                 out.write (buf, 0, c);
              }
           out.closeEntry ();
           in.close ();
           // Counts only entries written completely, so the return value can be lower than the
           // list size.
           zippedSoFar++;
           }
           catch(final ZipException e)   // EG: duplicates
           {
              logger.error(LogMessages.errorMessage, new Object[] {("createZipFromList - ZipException, duplicate  \nDetails: " + e)});
           }
         }
         out.close ();       // Complete the ZIP file
         in.close();       // need ?
       }
       catch (final IOException e)
       {
          logger.error(LogMessages.errorMessage, new Object[] {("createZipFromList - IOException,  \nDetails: " + e)});
       }
       catch (final Exception ep)
       {
          logger.error(LogMessages.errorMessage, new Object[] {("createZipFromList - Exception,  \nDetails: " + ep)});
       }
       finally
       {
          try
          {
             if (out != null)
             {
                out.close();
             }
             if (in != null)
             {
                in.close();
             }
          }
          catch (final IOException e)
          {
            logger.error(LogMessages.errorMessage, new Object[] {("createZipFromList - should never get here IOException,  \nDetails: " + e)});
          }
       }

    return zippedSoFar;
  }

  //  main(String[])
  //  Main program to Test the zipUtils methods
  //   THIS TEST is run on a Wintendo
  public static void main(final String[] dontuse)
  {
    // Selects which demo branch runs. Each branch ends with System.exit, so only one demo runs per
    // execution.
    String useMethod = "ZIP_LIST";
    final ZipUtils zip = new ZipUtils();


    if (useMethod.equals("ZIP_DIR_MATCH"))
    {
        String myDir = "D:\\Console";
        System.out.println("### ZIP_DIR_MATCH: dir=" + myDir + " match=*.java");
        final int c = createZipFromDirectory("D:\\junk.zip", myDir, ".*.java", false, true);
        System.out.println("c="+c);
        System.exit(0);
    }

    if (useMethod.equals("ZIP_LIST"))
    {
      System.out.println("### ZIP_LIST: ");
      final ArrayList l = new ArrayList();       // old empty filelist passed to be filled without being null
      l.addAll( ZipUtils.getFileList("D:\\Console", ".*.java", false));
      l.add("D:\\java.java");
      l.add("D:\\2k.txt");

      // Entry names are the paths with the leading "D:\\" cut off by length.
      int c = createZipFromList( "D:\\junk1.jar", l, "D:\\");
      System.out.println("Should show count: " + c);
      System.exit(1);

    }


    final String zipPath  = "/app/ADR/test/rda.zip";
    final String extractDir = "/app/ADR/test/";
    final String tmpFullBaseDir = "D:\\tmp\\RDA";

    final List zipEntries = ZipUtils.getZipList("D:\\tmp\\RDA.OFAALL_testhost.zip", ".*zip");
    dumpList(zipEntries);
    System.exit(0);

    System.out.println("\n#### a) ZipDirectory(dir, zipFile) Demo");
    System.out.println("#########################################################################");
    final boolean x = zipDirectory(tmpFullBaseDir, zipPath);
    System.out.println("ZipDirectory returned: " + x);

    System.out.println("\n#### b) getFileList(dir, regex, recursive), then zipFileList(list) (zip,unzipDirectory) Demo");
    System.out.println("#########################################################################");
    List flist = ZipUtils.getFileList(tmpFullBaseDir, "*", true);

    if (flist != null)
    {
      boolean z = ZipUtils.zipFileList(zipPath, flist, true, tmpFullBaseDir);
      System.out.println("#### zipFileList() returned success value: " + z);
    }
    else
    {
          System.out.println("NOTE: Could not run zipFileList zip because of null returned from getFileList - meaning bad directory or cant read directory");

    }
    System.out.println("MATCHED: " + flist.size());

    System.out.println("\n#### c) Unzip(zip,unzipDirectory) Demo");
    System.out.println("#########################################################################");
    unzip(zipPath, extractDir);

    System.out.println("\n#### d) OsZipDirectory Demo");
    boolean success = osZipDirectory ("/tmp/zip.zip", "/app/ADR/100000001/20000002/3-1000000001/rda/20100927150814_47419/", "*" );
    System.out.println("zip.OsZipDirectory(/tmp/zip.zip ...) - RETURNED:  " + success);

    System.exit(0);

    zip.sourceLength = new File(tmpFullBaseDir).length();       // From
    zip.targetLength = new File(zipPath).length();

    final double RATIO = (0L - zip.targetLength) * 100.0 / zip.sourceLength;
    final String ratioStr = Double.toString(RATIO).substring(0, 5);
  }
}
