/*
 * Holds the tool's configuration in one lazily created instance: two key=value files (the file at
 * daPropertiesPath is cached in userProperties, the one at userPropertiesPath in daProperties),
 * wallet entries and in-memory session overrides, read through lookupProperty and
 * getConfiguredValues. Setters rewrite a whole file and then reload the cache of the file they
 * changed. getInstance builds the object and copies targets.xml entries into the first file as
 * TARGET.n.* keys, which the target queries read back and which ocmSetup gates. Other methods
 * derive the ADR base and homes, parse the hosts file, and merge session details, OS environment
 * output and properties into one environment table. main runs one hard-coded diagnostic action.
 */
package oracle.sysman.da.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.apps.AdrApplicationImpl;
import oracle.sysman.da.cli.DaCliMenuObj;

import org.w3c.dom.Document;

import unnamed.AdrApplication;
import unnamed.WalletManager;
import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.ExecResult;

public class PropertiesManager extends DaEnvironment {
	  // Instance of logger
	  private final static Logger logger = Logger.getInstance(PropertiesManager.class);
	  
	  // Singleton Design Pattern  
	  private static PropertiesManager instance = null;
	  
	  /**
	   * Cache of the file at userPropertiesPath, filled by loadDaProperties and read by
	   * getDaPropertyValue, findDaPropertiesContaining and getAllEnv; null until the first load.
	   */
	  private Properties daProperties = null;
	  /**
	   * Cache of the file at sessionPropertiesPath; loadCcrProperties fills it once and hands back
	   * the same object afterwards.
	   */
	  private Properties ccrProperties = null;
	  /**
	   * Cache of the file at daPropertiesPath, filled by loadUserProperties; getUserProperty, the
	   * target queries and isWalletUsed read it, and setDaProperty reloads it after each write.
	   */
	  private Properties userProperties = null;
	  /**
	   * Only the CHECK_PROPERTIES_BEAN action in main assigns and reads this list.
	   */
	  private java.util.ArrayList beans;
	  /**
	   * Turned on by addTargetsToDaProperties once target keys exist in the file; while false,
	   * getTargetValues, countTargets, getTargetTypes and getTargetProperty all return empty
	   * results.
	   */
	  private boolean ocmSetup = false;
	  
	  /**
	   * Path of targets.xml once it was found readable; reported as OCM_XML_OUTPUT and left empty
	   * when no file was found.
	   */
	  private String targetsXmlPath = "";
	  /**
	   * Cached result of getAdrBase; an empty or one-character value makes the next call read the
	   * marker file again.
	   */
	  private String adrBase = "";
	  /**
	   * Counts marker-file reads in getAdrBase; after five, a short base is returned from the
	   * cache without touching the disk.
	   */
	  private int adrBaseLookups = 0;
	  /**
	   * The pattern yields twelve digits (year, month, day, hour, minute), so two runs started in
	   * the same minute get the same session key.
	   */
	  private DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
	  private String sessionKey = "";
	  /**
	   * Holds DAKEY= followed by the hex digits built in generateDaKey; set once in the
	   * constructor.
	   */
	  private String daKey = "";
	  private String commandMenu = "command_menu";
	  /**
	   * Built by getAllEnv on the first getEnvSettings call and replaced by refreshEnvironment;
	   * null until then.
	   */
	  private Hashtable envHash = null;
	  /**
	   * Session-only values from setOverride; never written to a file, and consulted only when no
	   * wallet is in use (lookupProperty, getRequiredSystemValues, getConfiguredValues).
	   */
	  private Hashtable overrides = new Hashtable();
	  
	  // Constructor 
	  protected PropertiesManager() {
	    configureLogging(logger);
	    // The key is fixed at construction, so every later getSessionKey call and the
	    // DA_SESSION_KEY environment entry carry the minute this object was built.
	    sessionKey = dateFormat.format(new Date());
	    generateDaKey();
	  }
	  
	  /**
	   * The first call builds the object and, before returning it, copies targets.xml into the
	   * properties file; later calls return the stored object without repeating that work.
	   */
	  public static PropertiesManager getInstance() {
	    if ( instance == null ) {
	      instance = new PropertiesManager();
	      // Runs after instance is assigned, so any getInstance call made during the import gets
	      // this object instead of building a second one.
	      instance.addTargetsToDaProperties();
	    }
	    return instance;
	  }
	  
	  /**
	   * Hashtable rejects null keys and values with a NullPointerException, so both arguments must
	   * be non-null; a second call with the same name replaces the earlier value.
	   */
	  public final void setOverride( String propertyName, String value ) {
	    overrides.put(propertyName,value);
	  }
	  
	  /**
	   * Returns null when no override was set for the name.
	   */
	  private String getOverride( String propertyName ) {
	    return (String) overrides.get(propertyName);
	  }
	  
	  public final Hashtable getEnvSettings() {
	    // Built only once; later calls return the same table even if the environment or the
	    // properties changed, until refreshEnvironment rebuilds it.
	    if ( envHash == null ) {
	      getAllEnv();
	    }
	    return envHash;
	  }
	  
	  /**
	   * Rebuilds the environment table that OS commands get, so a changed setting is seen.
	   */
	  public static void refreshEnvironment() {
	    getInstance().getAllEnv();
	  }

	  /**
	   * @return the OCM home, ORACLE_HOME/ccr.
	   */
	  public static String getHomeDir() {
	    // Forces the singleton, and with it the targets.xml import, into being before reading the
	    // inherited ccrHome.
	    return getInstance().ccrHome;
	  }

	  public final void setCommandMenu( String value ) {
	    this.commandMenu = value;  
	  }
	  
	  public final String getCommandMenu() {
	    return this.commandMenu;  
	  }

	  public final String getSessionKey() {
	    return this.sessionKey;  
	  }
	  
	 
	  /**
	   * Checks only that oracleHome/bin/adrci exists, with .exe appended when isWindows7 is set;
	   * it does not check that the file can be run.
	   */
	  public static boolean isAdrciPresent() {
	    boolean retval = false;	   
	    
	    String adrciPath = oracleHome + File.separatorChar+"bin"+File.separatorChar+"adrci";
	    if  ( isWindows7 ) {
	      adrciPath = adrciPath+".exe";
	      adrciPath.replaceAll("\\\\","\\\\\\\\");
	    }

	      File adrciFile = new File(adrciPath);
	      if ( ! adrciFile.exists() ) {
          return retval;
	      }
	      retval = true;
	    return retval;
	  }
	  
	  /**
	   * Each of the 16 random characters is written as hex without padding, so the length varies:
	   * a char of value 0x0A adds "a" while 0x41 adds "41"; the key is DAKEY= followed by those
	   * digits joined together.
	   */
	  private void generateDaKey() {
	    char[] tempKey = WalletManager.randomChars(16);
	    StringBuffer buff = new StringBuffer();	   
	    for (int i=0; i<tempKey.length; i++) {
	      buff.append(Integer.toHexString(tempKey[i]));
	    }
	    daKey = "DAKEY="+buff;
	  }
	  
	  public final String getDaKey() {
	    return this.daKey;  
	  }
	  
	  
    /**
     * Reads the first line of oracleHome/log/diag/adrci_dir.mif and keeps its absolute path when
     * that path is readable, else "". A cached value of two or more characters is returned without
     * reading; a shorter one triggers another read, up to five reads per process, after which the
     * cached value is returned as it is.
     */
    public final String getAdrBase() {
	   
	    if ( ( this.adrBase == null || this.adrBase.length() < 2  ) && adrBaseLookups < 5 ) {
	    String fileName = oracleHome+File.separatorChar+"log"+File.separatorChar+
	        "diag"+File.separatorChar+"adrci_dir.mif";
	    
	    String content = OsUtils.readFirstLine(fileName, 1);
	    File temp = new File(content);
	    String canonicalStr  = "";
	    // An unreadable or missing directory stores "", so a later call under the read limit tries
	    // the marker file again.
	    if ( temp.canRead() ) {
	      canonicalStr = temp.getAbsolutePath();
	      this.adrBase = canonicalStr;
	    } else {
	      this.adrBase = canonicalStr;
	    }
	    // Only calls that actually read the marker file are counted.
	    adrBaseLookups++;
	    if ( this.adrBase == null || this.adrBase.length() < 2  ) {
	      return ("");
	    }
	    } 
	    return this.adrBase;
	  }


	 
	  /**
	   * Builds home paths relative to the base from every file under base/diag whose path matches
	   * .*metadata.*. For base/diag/rdbms/db1/db1/metadata, removing "metadata" leaves a trailing
	   * separator, cutting at the first "diag" gives diag/rdbms/db1/db1/, and dropping the last
	   * character gives diag/rdbms/db1/db1. An empty base or an unreadable base/diag gives an
	   * empty list.
	   */
	  private List getAdrHomes() {
	    
	    List adrFileList = new ArrayList();
	    List files = null;
	    File dir = null;
	    String baseDir = null;
	    
	    if ( getAdrBase() == "" ) {
	      return adrFileList;
	    }
	    baseDir = getAdrBase()+File.separatorChar+"diag";
	    dir = new File(baseDir);
	    if ( ! dir.canRead() ) {
	      logger.warn(LogMessages.WARNING,new Object[]{"Error: Cannot read directory under: "+getAdrBase()});
	      return adrFileList;
	      
	    }
	    files = ZipUtils.getFileListRegex(dir.getAbsolutePath(),".*metadata.*",true);
	    String item = "";
	    for (int i=0; i<files.size(); i++) {
	      item = (String) files.get(i);
	   
	      item = item.replaceAll("metadata","");
	      // indexOf finds the first "diag" anywhere in the full path, so a base directory whose
	      // own path contains diag makes the cut start before base/diag.
	      int diagDirBegin = item.indexOf("diag");
	      item = item.substring(diagDirBegin);
	      item = item.substring(0,item.length()-1);
	      // On non-Unix each backslash is doubled, so diag\rdbms becomes diag\\rdbms; getAdrHome
	      // collapses this again before returning, while getAdrHomeContaining returns the doubled
	      // form.
	      if  ( isUnix ) {
	        adrFileList.add(item);
	      } else {  
	        item = item.replaceAll("\\\\","\\\\\\\\");	
	        adrFileList.add(item); 
	      }
	      debugPrint("... after: "+item);
	    } 
	       
	    return adrFileList;
	  }
	  
	  /**
	   * Returns the first home whose path contains the text, compared case-sensitively, or "" when
	   * none does or the text is null or empty. The homes are listed from disk before the argument
	   * is checked, and on non-Unix the result keeps its doubled backslashes.
	   */
	  public final String getAdrHomeContaining( String containingStr ) {
	   
	    String retval = "";
	    List adrHomes = getAdrHomes();
	   
	    if ( containingStr == null || containingStr.length() < 1  ) {
	      return ("");
	    }

	    for ( int i=0; i<adrHomes.size(); i++ ) {
	      String temp = (String) adrHomes.get(i);

	      if ( temp.indexOf(containingStr) >= 0 ) {
	        retval = temp;
	        return retval;
	      }
	    }	      
	    return retval;
	  }
	    

	  /**
	   * Returns "" when no homes were found, and a match only counts when the SID starts after
	   * index 0 of the path. Backslashes that getAdrHomes doubled are collapsed in both the
	   * matched and the fallback result; NOT_FOUND only marks the search state and is never
	   * returned.
	   */
	  public final String getAdrHome() {
	    String retval = null;
	    List adrFiles = getAdrHomes();
	    retval = "NOT_FOUND";
	    
	    int i = 0;
	    String item = "";
	    int foundOracleSid = -1;
	    // The ORACLE_SID is matched case-insensitively, and the loop ends at the first home that
	    // contains it. Without an ORACLE_SID the first home is used.
	    while ( oracleSid != null && i < adrFiles.size() && retval.equals("NOT_FOUND")  ) {
	      item = adrFiles.get(i).toString();
	      foundOracleSid = item.toLowerCase().indexOf(oracleSid.toLowerCase());
	      // found one, the loop stops
	      if ( foundOracleSid > 0 ) {
	        // The pattern matches two backslashes and the replacement writes one, so
	        // diag\\rdbms\\db1 becomes diag\rdbms\db1.
	        item = item.replaceAll("\\\\\\\\","\\\\");	
	        retval = item;
	      }
	      i++;
	    }
	    
	    if (retval.equals("NOT_FOUND")) {
	      // return the first one
	      if ( adrFiles.size() > 0 ) {
	        retval = adrFiles.get(0).toString().replaceAll("\\\\\\\\","\\\\");
	      } else {
	        logger.debug("Could not set Adr Home, adrHomeList size not > 0 ");
	        retval = "";
	      }
	    }
	    return retval;	  
	  }

	  
	  /**
	   * A key counts as present only when the wallet returns a non-empty value; an empty string is
	   * treated like a missing entry.
	   */
	  private static boolean isInWallet( String key ) {
	    boolean retval = false;
	    WalletManager wm = WalletManager.getInstance();
	    String value = wm.getProperty(key);
	    if ( value != null && value.length() > 0 ) {
	      return true;
	    }
	    return retval;
	  }
	  
	  /**
	   * Uses DA.output_directory from the file at daPropertiesPath when set, otherwise
	   * getCurrentDir()/output, and makes sure the rda, adr, ocm, spool, asr and sr_uploads
	   * subfolders exist. Returns "" when the configured folder is not writable and mkdirs fails;
	   * because mkdirs returns false for a path that already exists, an existing read-only folder
	   * also gives "".
	   */
	  public static String getOutputDirectory() {
	    PropertiesManager pm = PropertiesManager.getInstance();
	    // Assigns the shared static field on every call, so instance always points to the
	    // singleton after this method runs.
	    instance = pm;
	    String outputDir = null;
	    if ( pm.getUserProperty("DA.output_directory",false) != null ) {
	      File test = new File( instance.getUserProperty("DA.output_directory",false) );
	      if ( ! test.canWrite() ) {
	        if ( ! test.mkdirs() ) {
	          logMessage("Permissions error, cant create directory: "+instance.getUserProperty("DA.output_directory",false));
	          return "";
	        }
	      } 
	      outputDir = instance.getUserProperty("DA.output_directory",false);
	    } else {
	      outputDir = getCurrentDir()+File.separator+"output";
	    }
	    // Create the collector sub-dirs
	    ensureDirectory( outputDir+File.separator+"rda");
	    ensureDirectory( outputDir+File.separator+"adr");
	    ensureDirectory( outputDir+File.separator+"ocm");
	    ensureDirectory( outputDir+File.separator+"spool");
	    ensureDirectory( outputDir+File.separator+"asr");
	    ensureDirectory( outputDir+File.separator+"sr_uploads");
	    return outputDir;
	  }
	  
	  /**
	   * Returns true when the folder is writable or mkdirs creates it; an existing folder that is
	   * not writable gives false, because mkdirs reports false for a path that already exists.
	   */
	  private static boolean ensureDirectory( String dirName ) {
	    boolean retval = false;
	    File test = new File(dirName);
	    if ( test.canWrite() ) {
	      retval = true;
	    } else {
	      retval = test.mkdirs();
	    }
	    return retval; 
	  }

	    
	 /**
	  * Returns the cached copy of the file at userPropertiesPath, loading it only when nothing is
	  * cached yet.
	  */
	 public final Properties getDaProperties() {
		 return loadDaProperties(false);
	  }
	  
	  /**
	   * Loads the config file and returns the properties object
	   * if the load was unsuccessful, a null is returned
	   * @param forceLoad whether to load it again
	   * @return the Properties object of the config file
	   */
	  public final Properties loadDaProperties( boolean forceLoad ) {
	    // A failed load prints the error and returns null but leaves the previous cache in place,
	    // so getDaProperties keeps returning the old copy.
	    Properties retval = null;
	    if ( daProperties != null && ! forceLoad ) {
	      return daProperties;
	    }
	    try {
	      retval = OsUtils.loadProperties(this.userPropertiesPath);
	      daProperties = retval;
	    } catch (IOException ioex) { 
	      System.out.println("IOException loading da.properties file: " + ioex );
	    }
	    return retval;
	  }

	  public final Properties getCcrProperties() {
		 return loadCcrProperties(false);
	  }
	  
	  /**
	   * Loads the config file once and returns the properties object
	   * if the load was unsuccessful, a null is returned
	   * @param forceLoad not used, the file is only loaded once
	   * @return the Properties object of the config file
	   */
	  private Properties loadCcrProperties( boolean forceLoad ) {
	    // A failed load leaves the cache null, so the next call reads the file again; once loaded,
	    // the file is not reread.
	    Properties retval = null;
	    if ( ccrProperties == null ) {
	      try {
	        retval = OsUtils.loadProperties(this.sessionPropertiesPath);
	        ccrProperties = retval;
	      } catch (IOException ioex) { 
	        System.out.println("IOException loading da.properties file: " + ioex );  
	      }
	    } else {
	      retval = ccrProperties;
	    }
	    return retval;
	  }
	  
	  /**
	   * Loads the config file and returns the properties ocject
	   * if the load was unsuccessful, a null is returned
	   * @param forceLoad whether to load it again
	   * @return the Properties object of the config file
	   */
	  public final Properties loadUserProperties( boolean forceLoad ) {
	    // Reads the file at daPropertiesPath into userProperties; on failure it prints the error,
	    // returns null and keeps the previous cache.
	    Properties retval = null;
	    if ( userProperties != null && ! forceLoad ) {
	      return userProperties;
	    }
	    try {
	      retval = OsUtils.loadProperties(this.daPropertiesPath);
	      userProperties = retval;
	    } catch (IOException ioex) { 
	      System.out.println("IOException loading da.properties file: " + ioex );
	    }
	    return retval;
	  }


	/**
	 * Reads every row of the file at requiredSetupPath. Each line is split at every bar or comma,
	 * and a line with exactly seven fields becomes a bean of application, command match, property
	 * name, DA property name, prompt, default and storage type. A value holding a comma adds a
	 * field, so that row is dropped with a warning; lines of one character or less are skipped
	 * silently, and a missing file gives an empty list.
	 */
	private ArrayList loadRequiredProperties() {
	    String line;
	    String[] fields;
	    ArrayList retval = new ArrayList();
	    PropertiesBean props = null;
	    RandomAccessFile raf = null;
	    
	    try {
	      raf =  new RandomAccessFile(requiredSetupPath, "r");
	    
	      // RandomAccessFile.readLine turns each byte into one char, so non-ASCII bytes in the
	      // file are not decoded as multi-byte text.
	      while ((line = raf.readLine())!=null) {
	        props = new PropertiesBean();
	        fields = OsUtils.splitString(line, "[|,]");
	        if ( fields.length == 7 ) {
	          props.setApplicationName(fields[0]);
	          props.setCommandMatch(fields[1]);
	          props.setPropertyName(fields[2]);
	          props.setDaPropertyName(fields[3]);
	          props.setUserPrompt(fields[4]);
	          props.setPropertyDefault(fields[5]);
	          props.setStorageType(fields[6]);
	          retval.add(props);
	        } else {
	          if ( line != null && line.length() > 1 ) {
	            logger.warn(LogMessages.WARNING,new Object[]{"WARNING: Wrong number of fields for line: "+line+" fields.length="+fields.length});
	          }
	        }
	      }
	      // The file is closed here and again in finally; closing an already closed file has no
	      // effect.
	      raf.close();
      
	    } catch ( FileNotFoundException fnf ) {
	      logger.error(LogMessages.ERROR,new Object[]{"File: "+requiredSetupPath+" not found."+fnf.toString()});
	    } catch ( IOException ioex ) {
	      logger.error(LogMessages.ERROR,new Object[]{"IOException accessing File: "+requiredSetupPath+" not found."+ioex.toString()});
	    } finally {
	    
	      try {
	        if ( raf != null ) { 
	          raf.close();
	        }
	      } catch (IOException e) {
	        logger.error(LogMessages.ERROR, new Object[]{"Finally Unable to close raf"});
	      }
	    }
	    return retval;
	    } 
	
	  

  /**
   * Same parsing as loadRequiredProperties, but keeps only rows for one command. An rda row whose
   * match starts with run_module= is kept when daPropName contains the text after that prefix,
   * whatever module is passed; every other row needs the exact module name and a match equal to
   * daPropName. Example: the row run_module=EXA is kept for run_module=LOG,EXA,DB10G because that
   * string contains EXA.
   */
  private ArrayList loadRequiredPropertiesFor( String module, String daPropName ) {
    String line;
    String[] fields;
    ArrayList retval = new ArrayList();
    PropertiesBean props = null;
    RandomAccessFile raf = null;
    
    try {
      raf =  new RandomAccessFile(requiredSetupPath, "r");
  
      while ((line = raf.readLine())!=null) {
        props = new PropertiesBean();
        fields = OsUtils.splitString(line, "[|,]");
        if ( fields.length == 7 ) {
          props.setApplicationName(fields[0]);
          props.setCommandMatch(fields[1]);
          props.setPropertyName(fields[2]);
          props.setDaPropertyName(fields[3]);
          props.setUserPrompt(fields[4]);
          props.setPropertyDefault(fields[5]);
          props.setStorageType(fields[6]);
          // replaceAll removes every run_module= in the field; a row that is just run_module=
          // leaves an empty string, which indexOf finds in any name, so that row matches every rda
          // command.
          String commandMatchStripped = fields[1].replaceAll("run_module=","");
          if ( "rda".equals(fields[0])  &&  fields[1].startsWith("run_module=") ) {
            if ( daPropName.indexOf(commandMatchStripped) >= 0 ) {
              retval.add(props);
            }
          } else {
            if ( module.equals(fields[0]) && daPropName.equals(fields[1])) {
              retval.add(props);
            }
          }
        } else {
          if ( line != null && line.length() > 1 ) {
            logger.warn(LogMessages.WARNING,new Object[]{"WARNING: Wrong number of fields for line: "+line+" fields.length="+fields.length});
          }
        }
      }
      
      raf.close();
    } catch ( FileNotFoundException fnf ) {
      logger.error(LogMessages.ERROR,new Object[]{"File: "+requiredSetupPath+" not found."+fnf.toString()});
    } catch ( IOException ioex ) {
      logger.error(LogMessages.ERROR,new Object[]{"IOException accessing File: "+requiredSetupPath+" not found."+ioex.toString()});
    } finally {
      
      try {
        if ( raf != null ) { 
          raf.close();
        }
      } catch (IOException e) {
        logger.error(LogMessages.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }
    return retval;
	} // end present method
  
  
   /**
	   * Gets the properties defined in config dir
	   * if there is a property in da.properties, use it,
	   * else if there is one in user.properties, use it,
	   * else if a wallet is used or there is no override, look it up there,
	   * else return the override ( null if none ).
	   * 
	   * @return Value of the property
	   */	 
  public final String lookupProperty( String propertyName ) {
    // getUserProperty reads the file at daPropertiesPath and getDaPropertyValue the one at
    // userPropertiesPath. With use_wallet=true an override is never returned; without a wallet an
    // override hides any wallet value of the same name, and a name found nowhere gives null.
    String value = null;
    // if there is a wallet, check there, if not use the override
    boolean isWallet = false;
    isWallet = isWalletUsed();
    if ( getUserProperty(propertyName,false) != null ) {
      value = getUserProperty(propertyName,false);
      return value;
      
    } else if ( getDaPropertyValue(propertyName,false) != null ) {
      value = getDaPropertyValue(propertyName,false);
      return value;
      
    } else if ( isWallet || getOverride(propertyName) == null ) {
      WalletManager wm = WalletManager.getInstance();
      value = wm.getProperty(propertyName);
      if ( value != null ) {
        return value;
      } else {
        return null;
      }
    } else {
      value = getOverride(propertyName);
      return value;
    }
  }

 

  /**
   * Gets the property value stored in the da.properties file
   * @param key
   * @return Property value
   */
  public final String getDaProperty( String key ) {
    // Reads the file at daPropertiesPath through the userProperties cache, the same file
    // setDaProperty writes.
    return getUserProperty(key,false);
  }
  
  /**
   * Gets the property value stored in the config file for given key
   * @param key
   * @return Property value
   */
  public final String getUserProperty( String key, boolean forceRefresh ) {
    // Served from the cache unless forceRefresh is set or nothing is cached yet; a reload replaces
    // the cache for every later reader.
    if ( userProperties != null && ! forceRefresh ) {
      return (String)(userProperties.get(key));
    } else {
      userProperties = loadUserProperties(true);
      return (String)userProperties.get(key);
    }
   
  } 
  
  /**
   * Gets the property value stored in the config file for given key
   * @param key
   * @return Property value
   */
  private String getDaPropertyValue( String key, boolean forceRefresh ) {
    // With forceRefresh, or when nothing is cached, the file at userPropertiesPath is read again
    // and loadDaProperties stores the new copy in daProperties before the lookup.
    if ( daProperties != null && ! forceRefresh ) {
      return (String)(daProperties.get(key));
    } else {
      loadDaProperties(true);
      return (String)daProperties.get(key);
    }
   
  } 
  
  
   /**
    * Rewrites the file at daPropertiesPath line by line: a line starting with name= or name =
    * becomes name=value, and name=value is appended when no line matched. The file is written only
    * when at least one line was read and exactly one line was replaced or appended, so an empty
    * file is never changed and two matching lines block the write. The method returns true in
    * every case, then reloads userProperties.
    */
   public final boolean setDaProperty( String propertyName, String value ) {

    String line;
    StringBuffer buff = new StringBuffer("");
    // Every kept line is written back with the platform separator, so the rewritten file has
    // uniform line endings and ends with one.
    String lineEnd = System.getProperty("line.separator");
    RandomAccessFile raf = null;
    int linesRead = 0;
    int linesWritten = 0; 

    try {
      raf =  new RandomAccessFile(this.daPropertiesPath, "r");
      
      while ((line = raf.readLine())!=null) {
        linesRead++;
        // The name must be followed directly by = or by one space and =, so key ab does not match
        // a line abc=1; a line with leading spaces does not match either, and a new name=value
        // line is appended after it.
        if ( line.startsWith(propertyName+"=") || line.startsWith(propertyName+" =") ) {
          line = propertyName+"="+value+lineEnd;
          linesWritten++;
        } else {
          line = line+lineEnd;
        }

        buff.append(line);
      }
      
      if ( linesWritten == 0 ) {
        // get here if previously didn't exist in file.
        line = propertyName+"="+value+lineEnd;
        linesWritten++;
        buff.append(line);
      }
      
      // Close the file
      raf.close();
      
    } catch (FileNotFoundException fnf) {
      logger.error(LogMessages.ERROR,new Object[]{"File: "+daPropertiesPath+" not found."+fnf.toString()});
    } catch (IOException ioex) {
      logger.error(LogMessages.ERROR,new Object[]{"IOException accessing File: "+daPropertiesPath+" not found."+ioex.toString()});
    } finally {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException io) {
        logger.warn(LogMessages.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }
    
    // Example: a file holding a=1 and b=2 with setDaProperty(b,3) reads 2 lines and replaces 1, so
    // it is written as a=1 and b=3; an empty file reads 0 lines and only prints an error.
    if ( linesRead > 0 && linesWritten == 1 ) {
      OsUtils.writeFile(this.daPropertiesPath,buff.toString()); 
    } else {
      System.out.println("ERROR: Failed to write new da.properties, linesRead: "+linesRead+" and written: "+linesWritten);
    }
    loadUserProperties(true);    
    return true;
  }

  
  /**
   * Same rewrite rules as setDaProperty but for the file at userPropertiesPath, followed by a
   * reload of daProperties, the cache of that file; each setter thus refreshes the cache of the
   * file it changed.
   */
  public final boolean setUserProperty( String propertyName, String value ) {

    String line;
    StringBuffer buff = new StringBuffer("");
    String lineEnd = System.getProperty("line.separator");
    RandomAccessFile raf = null;
    int linesRead = 0;
    int linesWritten = 0; 

    try {
      raf =  new RandomAccessFile(this.userPropertiesPath, "r");
      line = ""; 
      while ((line = raf.readLine())!=null) {
        linesRead++;
        if ( line.startsWith(propertyName+"=") || line.startsWith(propertyName+" =") ) {
          line = propertyName+"="+value+lineEnd;
          linesWritten++;
        } else {
          line = line+lineEnd;
        }

        buff.append(line);
      }
      
      if ( linesWritten == 0 ) {
        // get here if previously didn't exist in file.
        line = propertyName+"="+value+lineEnd;
        linesWritten++;
        buff.append(line);
      }
      
      // Close the file
      raf.close();
      
    } catch (FileNotFoundException fnf) {
      logger.error(LogMessages.ERROR,new Object[]{"File: "+userPropertiesPath+" not found."+fnf.toString()});
    } catch (IOException ioex) {
      logger.error(LogMessages.ERROR,new Object[]{"IOException accessing File: "+userPropertiesPath+" not found."+ioex.toString()});
    } finally {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException io) {
        logger.warn(LogMessages.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }
    
    if ( linesRead > 0 && linesWritten == 1 ) {
      OsUtils.writeFile(this.userPropertiesPath,buff.toString()); 
    } else {
      System.out.println("ERROR: Failed to write new user.properties, linesRead: "+linesRead+" and written: "+linesWritten);
    }
    loadDaProperties(true);    
    return true;
  }
  
  
  /**
   * Removes the line from the file at daPropertiesPath; the userProperties cache is not reloaded,
   * so getUserProperty keeps returning the old value until a forced refresh.
   */
  public final boolean removeDaProperty( String propertyName ) { 
    return removePropertyLine(this.daPropertiesPath,propertyName);
  }
  
  /**
   * Copies every line except those starting with name= or name =, and rewrites the file only when
   * exactly one line was dropped. Returns true only in that case; zero matches, two or more
   * matches, and an empty or missing file all leave the file unchanged and return false.
   */
  private static boolean removePropertyLine( String configFile, String propertyName ) {

    String line;
    StringBuffer buff = new StringBuffer("");
    String lineEnd = System.getProperty("line.separator");
    RandomAccessFile raf = null;
    int linesRead = 0;
    int linesWritten = 0; 
    boolean retval = false;
    
    try {
      raf =  new RandomAccessFile(configFile, "r");
      
      while ((line = raf.readLine())!=null) {
        linesRead++;
        if ( line.startsWith(propertyName+"=") || line.startsWith(propertyName+" =") ) {
          linesWritten++;
        } else {
          line = line+lineEnd;
          buff.append(line);
        }

      }
      
      // Close the file
      raf.close();
      
    } catch (FileNotFoundException fnf) {
      logger.error(LogMessages.ERROR,new Object[]{"File: "+configFile+" not found."+fnf.toString()});
    } catch (IOException ioex) {
      logger.error(LogMessages.ERROR,new Object[]{"IOException accessing File: "+configFile+" not found."+ioex.toString()});
    } finally {
      try {
        if (raf != null) {
          raf.close();
        }
      } catch (IOException io) {
        logger.warn(LogMessages.ERROR, new Object[]{"Finally Unable to close raf"});
      }
    }
    if ( linesRead > 0 && linesWritten == 1 ) {
      OsUtils.writeFile(configFile,buff.toString()); 
      retval = true;
    } else {
     System.out.println("ERROR: Failed to write new properties, linesRead: "+linesRead+" and written: "+linesWritten);
    }
    return retval;
  }

  /**
   * Uses the cached userProperties, loading them first only if nothing is cached.
   */
  private ArrayList findUserProperties( String containingStr ) {
    return findUserPropertiesContaining( containingStr, false );
  }
  
  /**
   * Returns key=value strings for every key in the file at daPropertiesPath that contains the text
   * anywhere, so TARGET.1 also matches TARGET.10 and TARGET.12. Order follows Hashtable
   * enumeration, not the file order.
   */
  private ArrayList findUserPropertiesContaining( String containingStr, boolean forceRefresh ) {
    ArrayList retval = new ArrayList();
    if ( forceRefresh || userProperties == null ) {
      loadUserProperties(true);
    }
    
    int propsCnt = userProperties.size();    	 
    Enumeration propList = userProperties.keys();	 
       	 
    while (propList.hasMoreElements()) {
    
      java.lang.String key = (String)propList.nextElement();
             
      if ( key.indexOf(containingStr) >= 0 ) {
        retval.add(key+"="+userProperties.get(key));
      }
    }
 
    return retval;  
  }
  
  /**
   * Scans the daProperties cache, the file at userPropertiesPath, and returns key=value for each
   * key containing the text.
   */
  private ArrayList findDaPropertiesContaining( String containingStr, boolean forceRefresh ) {
    ArrayList retval = new ArrayList();
   
    if ( daProperties == null ) {
      loadUserProperties(true);
    }
    
    int propsCnt = daProperties.size();    	 
    Enumeration propList = daProperties.keys();	 
       	 
    
    while (propList.hasMoreElements()) {
    
      java.lang.String key = (String)propList.nextElement();
             
      if ( key.indexOf(containingStr) >= 0 ) {
        retval.add(key+"="+daProperties.get(key));
      }
    }
 
    return retval;  
  }
  /**
   * Returns -1 when there is no readable targets.xml or it fails to parse. Returns 0 when a
   * TARGET.1 key already exists, in which case it does not re-import. Otherwise it returns the
   * number of properties written minus 1.
   */
  private int addTargetsToDaProperties() {
    String finds = "TARGET.1";
    // The forced reload makes the check see the file as it is on disk; because matching is by
    // substring, any key containing TARGET.1, such as TARGET.10.TYPE, counts as already imported.
    ArrayList targetProperties = findUserPropertiesContaining( finds, true );
    int retval = -1;
    // ensure we have loaded user properties
    loadUserProperties(true);
    String targetPathXml = "";
    DaAdminUtils dau = new DaAdminUtils();
    // DaAdminUtils locates targets.xml; a null path or an unreadable file ends the import with -1
    // and leaves ocmSetup as it was.
    targetPathXml = dau.getTargetXmlFile();
    if ( targetPathXml == null ) {
      targetPathXml = "";
      this.targetsXmlPath = targetPathXml;
      return -1;
    }

    File targets = new File(targetPathXml);
    if ( ! targets.canRead() ) {
      return -1;
    }
    this.targetsXmlPath = targetPathXml;
    // An earlier import is present: targets are marked as set up and the file is not parsed again.
    if ( targetProperties.size() > 0 ) {
      ocmSetup = true;
      retval = 0;
      return retval;
    }

    if ( targetPathXml != null ) {
      Document doc = null;
      doc = XmlUtils.parseDocument( targetPathXml );
      if ( doc == null ) {
        return -1; 
      }
      // collectTargetProperties turns the parsed document into key/value pairs that become file
      // properties.
      Map targetsMap = XmlUtils.collectTargetProperties(doc);
      int propsCnt = targetsMap.size();
      
      java.util.Set keySet = targetsMap.keySet();

      java.util.Iterator iter = keySet.iterator();
      while ( iter.hasNext() ) {
        Object thisKey = iter.next();
        Object thisVal = targetsMap.get(thisKey);
        // Each pair goes through setDaProperty, which reads and rewrites the whole file and
        // reloads the cache, so n pairs cost n full rewrites; retval counts pairs handled, whether
        // or not the write took place.
        setDaProperty((String)thisKey, (String)thisVal);
        retval++;
      }
      // retval starts at -1, so more than two means at least four pairs: three pairs end at 2 and
      // leave ocmSetup false.
      if ( retval > 2 ) {
        ocmSetup = true;
      }
    } else {
      ocmSetup = false;
      retval = -1;
    }  
    return retval;  
  }

  
  /**
   * Compares each key=value string whose key contains .TYPE by suffix, so a value of
   * oracle_database also answers true for type database; the first hit ends the scan.
   */
  private boolean isTargetType( String type ) {
    boolean retval = false;
    ArrayList targetProperties = findUserPropertiesContaining( ".TYPE", false );
    String key = "";
    
    for (int i=0; i<targetProperties.size(); i++ ) {
       key = ((String) targetProperties.get(i));
       if ( key.endsWith(type) ) {
         retval = true;
         break;
       }
    }
    return retval;  
  }

  /**
   * Looks for CELL_NODE in the text form of getHostsTable. Hashtable.toString starts with a brace,
   * so any match sits at index 1 or later and the > 0 test accepts it; the table is empty on
   * Windows, so the answer there is false.
   */
  public final boolean isExadata() {
    // for now just check if /etc/hosts has such an entry
    boolean retval = false;
    Hashtable hosts = getHostsTable();
    String content = hosts.toString();
    String lookFor = "CELL_NODE";
    if ( content.indexOf(lookFor) > 0 ) {
      retval = true;  
    }
    return retval;
  }
  
  /**
   * Collects TARGET.i.propName for each i from 1 to 9 whose TARGET.i.TYPE equals type exactly, in
   * index order. Example: TARGET.2.TYPE=oracle_database and TARGET.2.PROPERTY.SID=db1 give [db1]
   * for (oracle_database, PROPERTY.SID). Targets numbered 10 and up, a null propName, a type
   * isTargetType rejects, or ocmSetup false give an empty list.
   */
  public final ArrayList getTargetValues( String type, String propName ) {
    ArrayList retval = new ArrayList();
    if ( propName == null || !isTargetType(type) ) {
      return retval;
    }
    String key = "";
    for (int i=1; i<10; i++ ) {
      if ( this.ocmSetup ) {
        key = "TARGET."+i+".TYPE";
        if (getUserProperty(key,false) != null) {
          if ( getUserProperty(key,false).equals(type) ) {
            key = "TARGET."+i+"."+propName;
            if (getUserProperty(key,false) != null) {
              retval.add((getUserProperty(key,false)));
            }
          }
        }
      }
    }
    return retval;
  }
  
  /**
   * Counts TARGET.i.TYPE keys for i from 1 to 24, all of them when typeCount is null, else only
   * those equal to it; 0 while ocmSetup is false.
   */
  private int countTargets( String typeCount ) {
    int retval = 0;
    String key = "";
    if ( this.ocmSetup ) {
      for (int i=1; i<25; i++ ) {
        key = "TARGET."+i+".TYPE";
        if (getUserProperty(key,false) != null ) {
          if ( typeCount== null ) {
            retval++;
          } else {
            if ( getUserProperty(key,false).equals(typeCount) ) {
              retval++;
            }
          }
        }
      }
    }
    return retval;
  }
  
  /**
   * Lists TARGET.i.TYPE values for i from 1 to 24 in index order, keeping duplicates; empty while
   * ocmSetup is false.
   */
  public final ArrayList getTargetTypes() {
    ArrayList retval = new ArrayList();
    String key = "";
    if ( this.ocmSetup ) {
      for (int i=1; i<25; i++ ) {
        key = "TARGET."+i+".TYPE";
        if (getUserProperty(key,false) != null ) {
          retval.add(getUserProperty(key,false)) ;
        }
      }
    }
    return retval;
  }
  
  /**
   * Resolves a name of the form TARGET.type.key, such as TARGET.oracle_database.PROPERTY.SID, to
   * the value of TARGET.i.PROPERTY.SID for a target whose type is oracle_database; gives "" for
   * null, for names without the TARGET. prefix, or while ocmSetup is false.
   */
  private String getTargetProperty( String targetDaProperty ) {
    String retval = "";
    
    String targetType = "";
    String targetKey = "";
    String key = "";
    
    if ( targetDaProperty == null ) { return "";}
    // could be INSTANCE_NAME, HOME_PATH, or DSC, type label is TARGET.TYPE
    if ( targetDaProperty != null && targetDaProperty.startsWith("TARGET.") && this.ocmSetup ) {
      // The pattern is a regex whose dot matches any character, and every occurrence is removed;
      // oracle_database.PROPERTY.SID then splits at its first dot into type oracle_database and
      // key PROPERTY.SID. A name with no dot after the prefix, such as TARGET.host, makes
      // substring throw.
      targetDaProperty = targetDaProperty.replaceAll("TARGET.","");
      targetType = targetDaProperty.substring(0,targetDaProperty.indexOf("."));
      targetKey = targetDaProperty.substring(targetDaProperty.indexOf(".")+1);
    } else {
      return "";
    }
      // The scan covers indexes 1 through the number of types present, so with TYPE keys only at 1
      // and 3 the count is 2 and index 3 is never examined.
      int targetCount = countTargets(null);
      // The targets are numbered from 1 to the count. When several targets match, the last one
      // found wins.
      for (int i=1; i<=targetCount; i++ ) {
        key = "TARGET."+i+".TYPE";
        if (getUserProperty(key,false) != null && getUserProperty(key,false).equals(targetType) ) {
          key = "TARGET."+i+"."+targetKey;
          retval = (getUserProperty(key,false));
        }
      }
    return retval;
  }
  
  
  /**
   * loads Required Properties from resources/config/required_setup_properties.ini
   * then determines which missing properties are required for the menu command. 
   * Some of the missing properties may be in targets.xml, wallet, or da.properties
   * @param daMenu
   * @param menu_key
   * @return the beans of the missing properties, null if the command has no arguments
   */ 
  public final ArrayList getRequiredSystemValues( DaCliMenuObj daMenu, String menu_key ) {    
    
    boolean walletSetup = isWalletUsed();
    ArrayList retval = new ArrayList();
    Hashtable targets = null;
    
    debugPrint("\n####"+" getRequiredSystemValues() ");
    int counter = 0;
    int targetsRetrieved = 0;
    int daCounter = 0;
    // A command with no table, or with one entry or fewer, logs a warning and returns null instead
    // of a list.
    if ( daMenu.findCommand(menu_key) != null ) {
      targets = daMenu.findCommand(menu_key);
    }
    
    // get missing targets from targets.xml
    if ( targets == null || targets.size() <= 1 ) {
      logger.warn(LogMessages.WARNING,new Object[]{"Null commands_args found trying to get required system values. "});
      return null;
    }
    
    targets = daMenu.findCommand(menu_key);
    String menuRequired = (String) targets.get("command_prompt1");
    String commandArgs = (String) targets.get("command_args");
    String command_type = (String) targets.get("command_type");
    
    // Every row of the required-properties file is checked; a row applies when its application
    // equals command_type, ignoring case, and command_args starts with the row's command match.
    ArrayList requiredProps = loadRequiredProperties();
    
    for ( int i=0; i<requiredProps.size(); i++ ) {
      boolean does_property_exist = false;
      boolean da_property_exists = false;
      boolean da_targets_property_exists = false;
      boolean da_wallet_property_exists = false;
      PropertiesBean tempBean = (PropertiesBean) requiredProps.get(i);
      String matchingApp = tempBean.getApplicationName();
      matchingApp = matchingApp.toLowerCase();
      String commandMatch = tempBean.getCommandMatch();
      String dA_PropertyName = tempBean.getDaPropertyName();
      String targetPropertyName = tempBean.getPropertyName();
      String storageType = tempBean.getStorageType();
      
      // If calling application matches the target property
      if ( matchingApp.equals(command_type.toLowerCase())  ) {
        if ( commandArgs.startsWith(commandMatch) ) {

          debugPrint("\n"+i+") PROCESSING MENU PROMPT: getPropertyName:  "+tempBean.getPropertyName()+" or getDaPropertyName: "+tempBean.getDaPropertyName());
          debugPrint(("\n0) MATCH: COMMAND ARGS: "+commandMatch+" for command_type: "+command_type+" STORAGE: "+storageType));
          debugPrint(("... CHECKING: "+targetPropertyName+" or "+dA_PropertyName+" stored in for type: "+storageType));
          // Wallet rows are satisfied by a non-empty wallet value when use_wallet is true, or by
          // an override when it is not; with a wallet in use an override alone does not satisfy
          // the row, and the bean is returned.
          if ( dA_PropertyName != null && "wallet".equals(storageType) ) {
            debugPrint(("1a) CHECKING WALLET FOR: "+dA_PropertyName));
            if ( walletSetup && isInWallet(dA_PropertyName) ) {
              debugPrint(".... OK "+dA_PropertyName+", in the wallet already.");
              da_wallet_property_exists = true;
            } else {
              if ( !walletSetup && getOverride(dA_PropertyName) != null ) {
                da_wallet_property_exists = true;
              } else {
                retval.add(tempBean);
                debugPrint(("3b) ##### PLEASE ENTER WALLET PROPERTY VALUE FOR: "+dA_PropertyName));
                debugPrint(("3b) added to wallet: "+dA_PropertyName));
              }
            }   
          } else if ( dA_PropertyName != null && "user".equals(storageType) ) {
            debugPrint(("... CHECKING: "+targetPropertyName+" or "+dA_PropertyName+" stored in for type: "+storageType));
            // User rows reread the file at userPropertiesPath for each row and are returned when
            // the key is absent there.
            String userPropValue = getDaPropertyValue(dA_PropertyName, true);
            if ( userPropValue != null ) {
              debugPrint(".... OK "+dA_PropertyName+", in the user.property already.");
            } else {
              retval.add(tempBean);   
              debugPrint(("##### RETURN ENTER USER PROPERTY VALUE FOR: "+dA_PropertyName));
            }                 
          } else {
            // STORAGE: DA,XML, NULL for now
            // then store in da.properties
            String name = dA_PropertyName.trim();
            // Other rows look in the file at daPropertiesPath, then in the targets through
            // getTargetProperty on the row's property name. Only rows with storage type da are
            // returned from this branch, so rows of any other type are never requested.
            String valueDaProperty = getUserProperty(name,false);
            does_property_exist = (valueDaProperty != null);
            da_property_exists = does_property_exist;
            debugPrint("1b) CHECKING da_property_exists FOR: "+dA_PropertyName+": "+da_property_exists);
            if ( ! does_property_exist )  {
              String valueTargets = getTargetProperty(targetPropertyName);
              if ( valueTargets != null && valueTargets.length() > 0 ) {
                does_property_exist = true;  
              } 
              da_targets_property_exists = does_property_exist;
              debugPrint("2) CHECKING da_targets_property_exists FOR: "+dA_PropertyName+": "+da_targets_property_exists);
            } else {
              does_property_exist = true;
            }
            
            if ( ( does_property_exist ||  da_property_exists  || da_targets_property_exists )  && "da".equals(storageType)) {
              debugPrint(("3a) ... already in da.properties, call tool: "+matchingApp+"  targets type: "+da_targets_property_exists+" DA.prop type: "+da_targets_property_exists));  
            } else {
              if ( "da".equals(storageType)) {
                // only request known storage types.
                retval.add(tempBean);
                debugPrint(("3b) ##### PLEASE ENTER DA.PROPERTY VALUE FOR: "+dA_PropertyName));
              }
            }
          }   
          // only added to retval if required.
          debugPrint("SUMMARY:\n         does_property_exist="+does_property_exist+"\n         da_property_exists ="+da_property_exists+"\n da_targets_property_exists ="+da_targets_property_exists+"\n  da_wallet_property_exists ="+da_wallet_property_exists); 
        } // end if line.startsWith(commandMatch)
      } // end if calling application matches the target property
    } // end for loop of main file for set parameters.
    // An empty list means every applicable value is already available.
    return retval;
  }
  
 
  
  /**
   * Returns null for a null command or an application other than adr, ocm, os or rda, ignoring
   * case. For rda only the first space-separated word is matched, so run_module=EXA extra uses
   * run_module=EXA. The result maps the last dot part of each row's DA property name to a value,
   * so DA.oracle_database.SYSTEM_PASSWORD becomes SYSTEM_PASSWORD; rows sharing that last part
   * overwrite each other, and rows with no value are left out.
   */
  public final Hashtable getConfiguredValues( String appName, String callingCommand ) {
    
    
    if ( callingCommand == null ) {
      return null;
    }
    if ( ! appName.toLowerCase().equals("adr") && ! appName.toLowerCase().equals("ocm")
         && ! appName.toLowerCase().equals("os") && ! appName.toLowerCase().equals("rda") ) {
      return null;
    }
    String generalDaPropName = "";
    if ( "rda".equals(appName.toLowerCase()) ) {
      String fields[] = OsUtils.splitString(callingCommand, "[ ]");
      generalDaPropName = fields[0];
    } else {
      generalDaPropName = callingCommand;
    }
    ArrayList required = loadRequiredPropertiesFor(appName,generalDaPropName);
    Hashtable keysValues = new Hashtable();
    if ( required.size() > 0 ) {
      for ( int i=0; i<required.size(); i++) {
        PropertiesBean bean = (PropertiesBean)required.get(i);
        String storageType = bean.getStorageType();
        String da_name = bean.getDaPropertyName();
        String target_name = bean.getPropertyName();

        String fields[] = OsUtils.splitString(da_name,"[.]");
       
        String templateKeyName = fields[fields.length-1];
        if ( "da".equals(storageType) ) {
          // A property name like TARGET.oracle_database.PROPERTY.SID splits at dots; part 1 is the
          // type and parts 2 onward are rejoined with dots, giving
          // getTargetValues(oracle_database, PROPERTY.SID), and the first value found is stored.
          if ( target_name != null && target_name.length() > 0 ) {
            String params[] = OsUtils.splitString(target_name,"[.]");
            String joinedParams = "";
            for ( int ej = 2; ej<params.length; ej++ ) {
              joinedParams += params[ej]+" ";
            }
            joinedParams = joinedParams.trim();
            joinedParams = joinedParams.replaceAll(" ",".");
            ArrayList targetVals = getTargetValues(params[1],joinedParams);
            if (targetVals != null && targetVals.size() > 0) {
              for (int ek=0; ek<targetVals.size(); ek++ ) {
                keysValues.put(templateKeyName,targetVals.get(0));
              }
            }
          } else {
            // da.properties
            ArrayList daProps = findUserProperties(templateKeyName);
            // Without a property name, the first entry whose key contains the short name supplies
            // the text after its first =; a value holding another =, as in K=a=b, keeps only a.
            if ( daProps != null && daProps.size() > 0 ) {
              for (int ek=0; ek<daProps.size(); ek++ ) {
                String targetVal = (String)daProps.get(0);
                String toks[] = OsUtils.splitString(targetVal,"[=]");
                keysValues.put(templateKeyName,toks[1]);
              }
            }
          } 
        } else if ( "wallet".equals(storageType) ) { 
          WalletManager wm = WalletManager.getInstance();
          // When no wallet is used an existing override wins; otherwise, or with no override, a
          // non-empty wallet value is stored, and a missing one is only reported on the console.
          if ( !isWalletUsed() && getOverride(da_name) != null ) {
            // without a wallet the answer is kept as a session override
            keysValues.put(templateKeyName,getOverride(da_name));
          } else if ( isInWallet(da_name) ) {
            String val = wm.getProperty(da_name);
            keysValues.put(templateKeyName,val); 
          } else {
            System.out.println("Key for "+templateKeyName+" not found in wallet");
          } 
        }    
      }
      return keysValues;
    }  
    return keysValues;
  }
  
  
  /**
   * looks up the country code
   * based on two digit country code.
   * @param cc
   * @return numeric country code
   */ 
  public final int lookupOcmCountryCode(String cc) {
    int retval = 0;
    PropertiesManager pm =PropertiesManager.getInstance();
   
    Properties config = null;
    debugPrint("LOADING PROPERTIES: "+pm.defaultConfigDir+File.separator+"country_codes.properties");
    try {
      config = OsUtils.loadProperties(pm.defaultConfigDir+File.separator+"country_codes.properties");
    } catch (IOException ioex) { 
      System.out.println("Properties not found: " + ioex ); 
    }    
    if ( config.get(cc) != null ) {
      debugPrint(" LOOKUP VALUE OF US="+config.get(cc));
      String valCon = (String)config.get(cc);
      String retvalArr[] = OsUtils.splitString(valCon,"[/]");
      if ( retvalArr[0] != null ) {
        retval = Integer.parseInt(retvalArr[0]);  
      }
    }
    return retval;
  }
  
  
  /**
   * lookupOcmCcrProperty
   * @param configProperty OCM config property name.
   */ 
  public final String lookupOcmCcrProperty(String configProperty) {
    boolean found = false;
    String retval = "";
    Properties config = null;
    PropertiesManager pm = PropertiesManager.getInstance();
    try {
      debugPrint("A) LOADING PROPERTIES: "+pm.ccrConfigDir+File.separator+"ccr.properties");
      config = OsUtils.loadProperties(pm.ccrConfigDir+File.separator+"ccr.properties");
      
    } catch (IOException ioex) { 
      System.out.println("A) Properties not found: " + ioex ); 
    }    
    // The value is assigned inside the condition, so an empty value is stored in retval before the
    // length check rejects it.
    if ( config.get(configProperty) != null && (retval = (String)config.get(configProperty)).length() > 0) {
        debugPrint("A) Found "+configProperty+"="+retval);
        found = true;
    }
    if ( ! found ) {
      // not found in ccr.properties, now check the default location.
      try {
        debugPrint("B) LOADING PROPERTIES: "+pm.defaultConfigDir+File.separator+"ccr.properties");
        config = OsUtils.loadProperties(pm.defaultConfigDir+File.separator+"ccr.properties");
      } catch (IOException ioex) { 
        debugPrint("B) Properties default_config not found: " + ioex ); 
      }    
      if ( config.get(configProperty) != null && (retval = (String)config.get(configProperty)).length() > 0 ) {
        debugPrint("B) Found "+configProperty+"="+retval);
        found = true;
      }  
    }  
    


    if ( ! found ) {
      try {
        String fullOracleHostsCcrPath = oracleHome+File.separator+"ccr"+File.separator+"hosts";
        File ccrDirectory = new File(fullOracleHostsCcrPath);
        String ocmCcrProperties = null;
        if ( ccrDirectory.canRead() ) {
          debugPrint("... getOcmHostPropertyFile():  ABOUT TO DO FIND: "+fullOracleHostsCcrPath);
          DaAdminUtils dau = new DaAdminUtils();
          ocmCcrProperties = dau.findFiles(fullOracleHostsCcrPath,"ccr.properties",true);
        } else {
          debugPrint("... getOcmHostPropertyFile(): ERROR COULD NOT FIND: "+fullOracleHostsCcrPath);
          ocmCcrProperties = null;
        }
        debugPrint("C) LOADING PROPERTIES: "+ocmCcrProperties);
        config = OsUtils.loadProperties(ocmCcrProperties);
       
      } catch (IOException ioex) { 
        logger.error(LogMessages.ERROR,new Object[]{"C) Properties default_config not found: " + ioex }); 
      }    
      if ( config.get(configProperty) != null && (retval = (String)config.get(configProperty)).length() > 0) {
        debugPrint("C) Found "+configProperty+"="+retval);
      }  
    }  
    return retval;  
  }
  
  /**
   * getOcmCollectionDirectory
   */ 
  public final String getOcmCollectionDirectory() {
    String dirPath = "";
    String fullOracleHostsCcrPath = oracleHome+File.separator+"ccr"+File.separator+"hosts";
    File ccrDirectory = new File(fullOracleHostsCcrPath);
    if ( ccrDirectory.canRead() ) {
      debugPrint("... getOcmHostPropertyFile():  ABOUT TO DO FIND: "+fullOracleHostsCcrPath);
      DaAdminUtils dau = new DaAdminUtils();
      String targetXmlFile = dau.findFiles(fullOracleHostsCcrPath,"targetMap.xml",true);
      if ( targetXmlFile != null && targetXmlFile.length() > 1 ) {
        // strip off "targetMap.xml";
        dirPath = targetXmlFile.replaceAll("targetMap.xml","");
      } else { 
        dirPath = "";
      }
    } else {
      logger.error(LogMessages.ERROR,new Object[]{"getOcmCollectionDirectory(), may not be setup, Could not find: "+fullOracleHostsCcrPath});
    }
    return dirPath;
  } 
  
 
  
  /***************************** etc/host methods ******************************/
  private static Map getEtcHostsMap() {
    String hostsPath = "/etc/hosts";
    if ( isUnix ) {
      hostsPath = "/etc/hosts";
    } else if ( isWindows7 ) {
      hostsPath = "C:\\WINDOWS\\system32\\drivers\\etc\\hosts";
    } else {
      hostsPath = "D:\\lap\\DIAG_TEAM\\Unified_Data_Collection\\DIAG_ASSIT\\SVN\\dacore\\resources\\hosts";
    }
    Map retval = new Hashtable();
    File hostsFile = new File(hostsPath);
    if ( hostsFile.canRead() ) {
      ArrayList lines = OsUtils.readLines(hostsPath);
      String line = "";
      String fields[] = null;
      for ( int i=0; i<lines.size(); i++ ) {
        line = (String)lines.get(i);
        if ( line.startsWith("#") ) {
          continue;
        }
        // Splitting on spaces keeps a leading empty field, so a line that starts with a space maps
        // its address to ""; a tab-separated line with no space stays one field and is dropped.
        fields = line.split("[ ]+");
        if ( fields.length > 1 ) {
          // save in MAP as machine name mapped to Ip.
          retval.put(fields[1],fields[0]);
        }
      }
    } else {
      System.out.println("ERROR: Could not find host file in path: "+hostsPath);  
    }
    return retval;
  }  
     
 
  /**
   * Builds category-prefixed entries: a comment line sets the category for the host lines that
   * follow, and each host line maps category plus name to address. Example: after a comment
   * containing cell node, a line ADDR cel01 is stored as CELL_NODE:cel01 mapped to ADDR. Returns
   * an empty table on Windows or when /etc/hosts is unreadable.
   */
  private static Hashtable getHostsTable() {
    String hostsPath = "/etc/hosts";
    File hostsFile = null;
    String currentOption = "";
    Hashtable retval = new Hashtable();
    String key;
    String value;
    // Not supported on Windows.
    if ( isWindows7 ) {
      return retval;
    }
    hostsFile = new File(hostsPath);
    if ( !hostsFile.canRead() ) {
      System.out.println("ERROR: Could not find /etc/hosts or is not unix");      
    } else {
      ArrayList lines = OsUtils.readLines(hostsPath);
      String line = "";
      String fields[] = null;
      for ( int i=0; i<lines.size(); i++ ) {
        line = (String) lines.get(i);
        if ( line.startsWith("#") ) {
          // determine category
          if ( line.toLowerCase().indexOf("compute node") > 0 ) {
            currentOption = "COMPUTE_NODE:";  
          } else if ( line.toLowerCase().indexOf("cell node") > 0 ) {
            currentOption = "CELL_NODE:";
          } else if ( line.toLowerCase().indexOf("ib") > 0) {
            currentOption = "IB:";
          } else if ( line.length() < 2 ) {
            currentOption = "";    
          }  
          continue;
        }
        // Splitting on any run of whitespace handles tabs; a line that starts with whitespace has
        // an empty first field, so its address becomes part of the key and the value is empty.
        fields = line.split("\\s+"); // use /s+ to allow for any number of tabs or spaces

        if ( fields.length > 1 ) {
          key = currentOption+fields[1].trim();
          value = fields[0].trim();
          retval.put(key,value);
        }
      }

    }
    return retval;
   }

  
  /**
   * Returns the addresses whose keys start with the category, so CELL_NODE: lists the hosts under
   * a cell node comment; order follows Hashtable enumeration, and the list is empty on Windows.
   */
  public final ArrayList getHostsWithPrefix( String category, String prefix) {
    
    ArrayList retval = new ArrayList();
    if ( isWindows7 ) {
      return retval;
    }
   
    Hashtable etcHostsMap = new Hashtable();
    etcHostsMap = getHostsTable();
    int propsCnt = etcHostsMap.size();    	 
    Enumeration propList = etcHostsMap.keys();
    
     while (propList.hasMoreElements()) {
      java.lang.String key = (String)propList.nextElement();
             
      if ( key.startsWith(category) ) {
        retval.add(etcHostsMap.get(key));
      }
    }
    return retval;
  }
  
  /**
   * Runs env, or set on Windows, in the current folder and splits its output into lines at each
   * newline; returns null when the command fails with IOException or NullPointerException.
   */
  private static String[] getOsEnvVariables() 
	{
		String[] output = null;	
		OsUtils osUtils = new OsUtils();
		String cmd_env =  "env";
	    
		try 
		{  
			if ( isWindows7 ) {
			  cmd_env =  "set";
			}
			// for a list of variable names
			String[] cmd =  {cmd_env};
	    
			ExecResult execOut = OsUtils.runCommand(cmd, ".");
			output = execOut.getOutput().split("\n");
		
		} catch (NullPointerException ne) {
		  logger.debug("getOsEnvVariables() NullPointerException  "+ne); 
    } catch (IOException io) {
      logger.debug("getOsEnvVariables() IO Exception  "+io);
    } 
		return output;
	}
  
  
  /**
   * Collects the DA environment settings
   * @return the settings by name
   */ 
  private Hashtable getDaEnvSettings() {
   
    DaAdminUtils dau = new DaAdminUtils();
    
    Hashtable retval = new Hashtable();
    // Any exception stops filling at that point but keeps earlier entries; Hashtable rejects null
    // values, so a null oracleHome, for example, leaves ORACLE_HOME and every later key out.
    try {
    retval.put("DA_SESSION_KEY",this.sessionKey);
    retval.put("DA_VERSION",dau.getVersion());
    retval.put("OS_NAME",osName);
    retval.put("OS_VERSION",osVersion);
    retval.put("OS_USER",userName);
    retval.put("OS_ARCH",osArch);
    retval.put("IS_WINDOWS",isWindows7+"");
    retval.put("IS_UNIX",isUnix+"");
    retval.put("JAVA_VERSION",javaVersion);
    retval.put("JAVA_HOME",javaHome);
    retval.put("CLASS_PATH",classPath);
    retval.put("ORACLE_HOME",oracleHome); 
    retval.put("PWD",new File(".").getAbsolutePath());
    // getOutputDirectory also creates the output folder and its subfolders as a side effect.
    retval.put("DA_OUTPUT",getOutputDirectory());
    retval.put("DA_HOME",getCurrentDir());
    retval.put("ADR_BASE",getAdrBase());
    retval.put("ADR_HOMES",getAdrHomes().toString());
    retval.put("ADR_HOME",getAdrHome()); 
    retval.put("OCM_HOME",ccrHome);
    retval.put("OCM_CONFIG", ccrConfigDir);
    retval.put("IS_OCM_SETUP",ocmSetup+"");
    retval.put(" IS_ADR_SETUP",isAdrciPresent()+"");
    // The target list is empty unless ocmSetup is true.
    retval.put("OCM_TARGETS",getTargetTypes().toString());
    retval.put("OCM_XML_OUTPUT",this.targetsXmlPath);
    String hosts = null;
    hosts = getHostsTable().toString();

    // With CELL_NODE entries the whole category table goes to EXADATA_HOSTS; otherwise the plain
    // name-to-address map goes to ETC_HOSTS.
    if ( hosts.indexOf("CELL_NODE") > 0 ) {
      retval.put("IS_EXADATA","true");
      retval.put("EXADATA_HOSTS",getHostsTable().toString());
    } else {
      retval.put("IS_EXADATA","false");
      Map tempHosts = getEtcHostsMap();
      retval.put("ETC_HOSTS",tempHosts.toString());
    }
    String hostMachine = getHostName();
    retval.put("DA_HOST_MACHINE",hostMachine);
    retval.put("DA_HOST_MACHINE_IP",getHostIp(hostMachine));
    } catch(Exception e) {
      logger.debug("inside getDaEnvSettings () - Exception  ");
      e.printStackTrace();
    }
    // Computed outside the try so the entry is always present; a size of zero or less is stored as
    // 0.
    long outputDirBytesUsed = -1;
    outputDirBytesUsed = OsUtils.computeDirectorySize(getOutputDirectory(), null, false);
    if ( outputDirBytesUsed > 0 ) {
      retval.put("DA_OUTPUT_DIR_BYTES_USED",outputDirBytesUsed+"");
    } else {
      retval.put("DA_OUTPUT_DIR_BYTES_USED","0");  
    }
    return retval; 
  }

  /**
   * Provides environment settings for silent calls to the main da.jar
   */ 
  private Hashtable getAllEnv() {
    
    String[] osEnv = null;
    Hashtable daProps = null;
    try {
      // Later sources overwrite earlier ones: DA settings first, then OS environment lines, then
      // the file at userPropertiesPath. So an ORACLE_HOME from env replaces the DA one, and a
      // property of the same name replaces both.
      this.envHash = getDaEnvSettings();   
    } catch (IndexOutOfBoundsException ioex) {
      logger.debug("PropertiesManager.getDaEnvSettings() IndexOutOfBoundsException:  "+ioex.toString());
    }
   
    if ( this.envHash != null  ) {
      logger.debug("getAllEnv().getDaEnvSettings() envHash map size="+this.envHash.size());
    } else {
      this.envHash = new Hashtable();
      logger.debug("ERROR: getAllEnv().getDaEnvSettings() envHash map is NULL "); 
    }   
       
    try {
      osEnv = getOsEnvVariables();
      if ( osEnv != null ) {
        logger.debug("getAllEnv().getOsEnvVariables()  map size="+osEnv.length);
        for (int ii=0; ii<osEnv.length; ii++) {
          String key = "";
          // Lines without = or starting with it leave the key empty and are skipped; a line ending
          // right after =, such as FOO=, has pos 3 and length 4, so it stores a single space
          // instead of an empty value.
          int pos = osEnv[ii].indexOf("=");
          if ( pos > 0 ) {
            key = osEnv[ii].substring(0,pos);
          }
          // Some environment variables will have a zero leng key, ignore.
          if ( key.length() > 0 ) {
            if ( osEnv[ii].length() > pos+1 ) {
              String value =  osEnv[ii].substring(pos+1);
              if ( key != null && value != null && key.length() > 0 && value.length() > 0 ) {
                  envHash.put(key,value);
              } else {
                logger.debug("##### getAllEnv()getOsEnvVariables() issue in NULL.... ");
              }    
            } else {
             envHash.put(key, " ");
            }
          }
        }
      } else {
        logger.debug("ERROR: getAllEnv().getOsEnvVariables() env map is NULL ");
      }
    } catch (NullPointerException ne) {
      logger.debug("ERROR: getAllEnv().getOsEnvVariables() Null pointer ... env map "); 
      ne.printStackTrace();
    } catch (IndexOutOfBoundsException ioex) {
      logger.debug("PropertiesManager.getOsEnvVariables() IndexOutOfBoundsException: "+ioex.toString());
    } catch (Exception ex) {
      logger.debug("PropertiesManager.getOsEnvVariables() Exception: "+ex.toString());
    }
    
    // Added DA custom settings to HashTable
    try {
      // Forces a fresh read, which also updates the daProperties cache.
      daProps = loadDaProperties(true);
      if ( daProps != null ) {
        envHash.putAll(daProps);
      } else {
        logger.debug("WARNING: getAllEnv().getUserProperties ( true ) returned NULL ");
      } 
    } catch (NullPointerException ne) {
      logger.debug("ERROR: getAllEnv().getUserProperties() Null pointer ... envHash map "); 
    } catch (IndexOutOfBoundsException ioex) {
      logger.debug("PropertiesManager.getUserProperties() IndexOutOfBoundsException: "+ioex.toString());
    }
   
    return envHash;
  }
  
  /**
   * On Windows, the output folder size formatted by formatBinarySize plus the entries from
   * getWindowsDirUsage; on Unix, getDiskSpaceInfo plus the used bytes from getDirBytesUsed; on
   * neither platform the table is empty. getOutputDirectory runs first and creates the folders if
   * needed.
   */
  public final Hashtable getDiskSpaceSettings() {
    
    // Get the current output dir.
    String outputDir = getOutputDirectory();
    PropertiesManager pm = getInstance();
    OsUtils os = new OsUtils();
    long freeSpace = 0;
    Hashtable diskUsage = new Hashtable();
    String space = null;
    
    if ( isWindows7 ) {
      long DA_OUTPUT_DIR_BYTES_USED = OsUtils.computeDirectorySize(outputDir,null,false);
      space = OsUtils.formatBinarySize(DA_OUTPUT_DIR_BYTES_USED);
      diskUsage = OsUtils.getWindowsDirUsage(outputDir,false);
      diskUsage.put("DA_OUTPUT_DIR_BYTES_USED", space+"");
    } else if ( isUnix ) {
      diskUsage = OsUtils.getDiskSpaceInfo(outputDir,false);
      diskUsage.put("DA_OUTPUT_DIR_BYTES_USED", OsUtils.getDirBytesUsed(outputDir,false).get("DA_OUTPUT_DIR_BYTES_USED"));
    }

    return diskUsage;
  }
  
 
	/**
	 * Returns the local host name, or "" when it cannot be resolved.
	 */
	private static String getHostName(){
	  String hostName = "";
	  try {
	    InetAddress addr = InetAddress.getLocalHost();
      // Get hostname
      byte[] ipAddr = addr.getAddress();
      hostName = addr.getHostName();
	  } catch (UnknownHostException e) {
	    logger.debug("ERROR: UnknownHostException "+e);   
	  }
	  return hostName;
	}
	
	/**
	 * Formats the resolved address as dotted decimal; & 0xff maps a signed byte such as -64 to
	 * 192, and an IPv6 address gives 16 dotted numbers. An empty name resolves to the loopback
	 * address, so a failed getHostName still yields a value; "" is returned when resolution fails.
	 */
	private static String getHostIp(String hostName) {
	  String retval= "";
	  try {
	    InetAddress address = InetAddress.getByName(hostName);
      byte addressBytes[] = address.getAddress();
      for (int ii = 0; ii < addressBytes.length; ii++) {
        if (ii > 0) {
          retval = retval+".";
        }
        retval = retval+(addressBytes[ii] & 0xff);
      }
	  } catch (UnknownHostException e) {
	    logger.debug("ERROR: UnknownHostException "+e);   
	  }
	  return retval;
	}

  /**
   * True only when use_wallet in the file at daPropertiesPath equals true ignoring case; an absent
   * key or any other value means no wallet.
   */
  public final boolean isWalletUsed() {
    
    boolean retval = false;
    if ( getUserProperty("use_wallet",false) != null ) {
      if ( getUserProperty("use_wallet",false).toLowerCase().equals("true") ) {
        retval = true;
      }   
    } 
    return retval;
  }
  /**
   * Runs the diagnostic block whose name equals ACTION; blocks that do not call System.exit fall
   * through, so the TARGET.KEY. listing further down runs for them too. getInstance at the start
   * has already imported targets.xml.
   */
  public static void main(String[] args) {
    PropertiesManager pm = PropertiesManager.getInstance();
    
    String ACTION = "WALLET_CHECKER";

    if ( "GET_NAMED IMPL_CLASS".equals(ACTION) ) {
      
      AdrApplication app = null;
      String appName = "collector.rda";
      String className = pm.getUserProperty(appName, false);
      try {
          // The class name comes from the collector.rda property and is created by reflection; a
          // lookup failure only prints the exception.
          app = (AdrApplication) Class.forName(className).newInstance();
      } catch (ClassNotFoundException ne) {
          System.out.println(ne);
      } catch (InstantiationException ie) {
          System.out.println(ie);
      } catch (IllegalAccessException iae) {
          System.out.println(iae);
      }
      app.getHelp();
      System.out.println(app.getHelp());
      System.exit(0);
    }
    
  //#####################################################################
    if ( "GET_ALL_ENV_API".equals(ACTION) ) {
      
      // Builds a fresh environment table through getAllEnv and prints it.
      Hashtable allEnv = pm.getAllEnv();
      XmlUtils.dumpHashtable(allEnv);
      XmlUtils.hashtableToStrings(allEnv);
      
      System.out.println("HOST: "+getHostName());
      System.out.println("HOST_IP: "+getHostIp(getHostName()));
      System.exit(0);
    }
      
    
  //#####################################################################
    if ( "GET_ENV".equals(ACTION) ) {
      
      // Assembles the same entries as getDaEnvSettings without its exception handling, then adds
      // the env output lines.
      DaAdminUtils admin = new DaAdminUtils();
      AdrApplicationImpl adr = new AdrApplicationImpl();
      Hashtable envHash = new Hashtable();
           
      System.out.println("ENVIRONMENT SETTINGS FOR COLLECTORS:");
      System.out.println("####################################");
      envHash.put("DA_SESSION_KEY",pm.sessionKey);
      envHash.put("DA_VERSION",admin.getVersion());
      envHash.put("OS_NAME",osName);
      envHash.put("OS_VERSION",osVersion);
      envHash.put("OS_USER",userName);
      envHash.put("OS_ARCH",osArch);
      envHash.put("IS_WINDOWS",isWindows7+"");
      envHash.put("IS_UNIX",isUnix+"");
      envHash.put("JAVA_VERSION",javaVersion);
      envHash.put("JAVA_HOME",javaHome);
      envHash.put("CLASS_PATH",classPath);
      envHash.put("ORACLE_HOME",oracleHome); 
      envHash.put("PWD",(new File(".")).getAbsolutePath());
      envHash.put("DA_OUTPUT",getOutputDirectory());
      envHash.put("DA_HOME",getCurrentDir());
      envHash.put("ADR_BASE",pm.getAdrBase());
      envHash.put("ADR_HOME",pm.getAdrHome());
      envHash.put("ADR_HOMES",pm.getAdrHomes().toString());
      envHash.put("OCM_HOME",pm.ccrHome);
      envHash.put("OCM_CONFIG", pm.ccrConfigDir);
      envHash.put("IS_OCM_SETUP",pm.ocmSetup+"");
      envHash.put(" IS_ADR_SETUP",isAdrciPresent()+"");
      envHash.put("OCM_TARGETS",pm.getTargetTypes().toString());
      envHash.put("OCM_XML_OUTPUT",pm.targetsXmlPath);
      envHash.put("EXADATA_HOSTS",getHostsTable().toString());
      
      String[] etcHosts = getOsEnvVariables();
      System.out.println(" SIZE="+etcHosts.length);
      int index = -1;
      for ( int ii=0; ii<etcHosts.length; ii++ ) {
        System.out.println(ii+") "+etcHosts[ii]);
        index = etcHosts[ii].indexOf("=");
        // index > 1 needs a key of at least two characters, so a line such as A=1 is skipped here
        // while getAllEnv would keep it.
        if ( index > 1 ) {
          envHash.put(etcHosts[ii].substring(0,index),etcHosts[ii].substring(index+1,etcHosts[ii].length()));
        }
      }
      XmlUtils.dumpHashtable(envHash);
    }
    
    if ( "GET_DISK_SPACE".equals(ACTION) ) {
      
      Hashtable diskUsage = pm.getDiskSpaceSettings();
      XmlUtils.dumpHashtable(diskUsage);
    }
    
    
    if ( "GET_HOSTS".equals(ACTION) ) {
      Hashtable tempMap = getHostsTable();
      XmlUtils.dumpHashtable(tempMap);
      Map etcMap = getEtcHostsMap();
      XmlUtils.dumpHashtable((Hashtable)etcMap);
    }
       
    
    if ( "ADR_HOME_DETAILS".equals(ACTION) ) {
       
       Map details = null;
       details = new Hashtable();
       
       String productType = "";
       String productId = "";
       String instanceId = "";
       String adrHome = pm.getAdrHomeContaining(oracleSid);
       String[] dirParts = OsUtils.splitString(adrHome,"[/\\\\]");
       
       // Four parts fit diag/type/id/instance, as in diag/rdbms/db1/db1. Indexes 2, 4 and 6 fit
       // the doubled backslashes getAdrHomeContaining returns on non-Unix, when splitString keeps
       // the empty piece between each pair of backslashes.
       if ( dirParts.length == 4 ) {
         productType = dirParts[1];
         productId = dirParts[2];
         instanceId = dirParts[3];
         details.put("product_type",productType);
         details.put("product_id",productId);
         details.put("instance_id",instanceId);
       } else if ( dirParts.length > 4 ) {
         productType = dirParts[2];
         productId = dirParts[4];
         instanceId = dirParts[6];
         details.put("product_type",productType);
         details.put("product_id",productId);
         details.put("instance_id",instanceId);
       }
       
       Hashtable tempMap = (Hashtable) details;
       XmlUtils.dumpHashtable((Hashtable)details);
       System.out.println("pm.date: "+pm.sessionKey);
    }
    
    
    if ( "OCM_PROPERTIES_LOOKUPS".equals(ACTION) ) {
      
      String argString = "upload srNumber=%%sr_number%% uploadFile=%%upload_file%%";

      String tempRegEx = "[= ]";
      // Splitting on = or space gives upload, srNumber, %%sr_number%%, uploadFile and
      // %%upload_file%%, so fields 2 and 4 are the two %% tokens.
      String[] fields = OsUtils.splitString(argString, tempRegEx);
      String srNumber = "";
      String uploadFile = "";

      if ( fields.length > 3 ) {
        srNumber = fields[2].replaceAll("srNumber","");
        uploadFile = fields[4];
      } 
      System.out.println("PARSED: sr_number="+srNumber);
      System.out.println("PARSED: upload_file="+uploadFile);

      System.out.println("\n### Calling: lookupOcmCountryCode(US): ");
      System.out.println("### returned lookupOcmCountryCode(US): "+pm.lookupOcmCountryCode("US"));
      
      String propertyName = "ccr.registration_ct";
      System.out.println("\n### Calling: lookupOcmCcrProperty("+propertyName+"): ");
      System.out.println("### returned lookupOcmCcrProperty(String prop_name): "+pm.lookupOcmCcrProperty(propertyName));
      
      String propertyName2 = "ccr.endpoint";
      System.out.println("\n### Calling: lookupOcmCcrProperty("+propertyName2+"): ");
      System.out.println("### returned lookupOcmCcrProperty(String prop_name): "+pm.lookupOcmCcrProperty(propertyName2));
      
      String propertyName3 = "ccr.country_code";
      System.out.println("\n### Calling: lookupOcmCcrProperty("+propertyName3+"): ");
      System.out.println("### returned lookupOcmCcrProperty(String prop_name): "+pm.lookupOcmCcrProperty(propertyName3));
      
     
      String csiKey = "ccr.support_id";
      String csiValue = instance.lookupOcmCcrProperty(csiKey);
      if ( "".equals(csiValue) ) {
        csiValue = "00000000";
        System.out.println("CSI DEFAULTED:  "+csiValue);
      } else {
        System.out.println("CSI FOUND: "+csiValue);
      }
      
      System.exit(1);
    }
    
       if ( "ADR_UTILITY_HELP".equals(ACTION) ) {
      System.out.println("\n#### ADR_UTILITY_HELP - getAdr_base() and List getAdr_homes");
      System.out.println("a) pm.getAdr_base: "+pm.getAdrBase());
      
      List adrHomes = pm.getAdrHomes();
      System.out.println("b) List pm.getAdr_homes ():  ");
      for ( int ii = 0; ii<adrHomes.size(); ii++ ) {
        System.out.println("HOME: "+adrHomes.get(ii));
      }
      System.exit(0);
    }
   
    
    if ( "FIND_REQUIRED_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### LOAD_REQUIRED_PROPERTIES");
      // Every rda run_module row whose module name appears in this comma-separated list matches.
      ArrayList list = pm.loadRequiredPropertiesFor("rda","run_module=LOG,EXA,DB10G");
      
      System.out.println("Loaded Required Properties: "+list.size()+" from: config/required_setup_properties.ini");
        for ( int i=0; i<list.size(); i++ ) {
          PropertiesBean bean = (PropertiesBean)list.get(i);
          System.out.println(" i= "+bean.getPropertyName());
          System.out.println(" ... toString():  "+bean.toString());
        }
        
      System.exit(0);
    }
    
    
    if ( "PROMPT_MISSING_SYSTEM_REQUIRED_API".equals(ACTION) ) {
      
      String menuFile = "menus"+File.separator+"da_menus.xml";
      DaCliMenuObj daMenus = new DaCliMenuObj(menuFile);
      // Menu key 104 in da_menus.xml is checked; the returned beans are only printed.
      ArrayList trapMissing = pm.getRequiredSystemValues(daMenus,"104");
      
       for ( int i=0; i<trapMissing.size(); i++ ) {   
         PropertiesBean bean = (PropertiesBean) trapMissing.get(i);
              
         String matchingApp = bean.getApplicationName().toLowerCase();
         String dA_PropertyName = bean.getDaPropertyName();
         String storageType = bean.getStorageType();
         String userPrompt = bean.getUserPrompt();
         if ( dA_PropertyName != null && "wallet".equals(storageType) ) {
           System.out.println("STORE IN WALLET: "+dA_PropertyName);
         } else {
           System.out.println("STORE IN da.properties: "+dA_PropertyName);
         }
       }
      
      System.exit(0);
    }
    
    
    // Repeats the getRequiredSystemValues loop, but writes fixed values into the wallet and the
    // file instead of returning beans, and does not consult use_wallet or overrides.
    if ( "PROMPT_MISSING_REQUIRED_MENU".equals(ACTION) ) {
      System.out.println("\n#### PROMPT_MISSING_REQUIRED_MENU");
      String debug_menu_key = "104";
      
      Hashtable targetProperties = null;
      
      int counter = 0;
      int targetCount = 0;
      int targetsRetrieved = 0;
      int daCounter = 0;
    
      String menuFile = "menus"+File.separator+"da_menus.xml";
      DaCliMenuObj daMenu = new DaCliMenuObj(menuFile);
      // get missing targets from targets.xml
      targetProperties = daMenu.findCommand(debug_menu_key);
      String menuRequired = (String) targetProperties.get("command_prompt1");
      String commandArgs = (String) targetProperties.get("command_args");
      String command_type = (String) targetProperties.get("command_type");
      
      ArrayList requiredProps = pm.loadRequiredProperties();
      
      for ( int i=0; i<requiredProps.size(); i++ ) {
        boolean does_property_exist = false;
        boolean da_property_exists = false;
        boolean da_targets_property_exists = false;
        boolean da_wallet_property_exists = false;
        PropertiesBean tempBean = (PropertiesBean) requiredProps.get(i);
        String matchingApp = tempBean.getApplicationName();
        matchingApp = matchingApp.toLowerCase();
        String commandMatch = tempBean.getCommandMatch();
        String dA_PropertyName = tempBean.getDaPropertyName();
        String targetPropertyName = tempBean.getPropertyName();
        String storageType = tempBean.getStorageType();
        String userPrompt = tempBean.getUserPrompt();
        
        // If calling application matches the target property
        if ( matchingApp.equals(command_type.toLowerCase())  ) {
          if ( commandArgs.startsWith(commandMatch) ) {
            System.out.println("\n0) MATCH: COMMAND ARGS: "+commandMatch+" for command_type: "+command_type+" STORAGE: "+storageType);
           
            System.out.println("... CHECKING: "+targetPropertyName+" or "+dA_PropertyName+" stored in for type: "+storageType);
            if ( dA_PropertyName != null && "wallet".equals(storageType) ) {
              System.out.println("1a) CHECKING WALLET FOR: "+dA_PropertyName);
              if ( isInWallet(dA_PropertyName) ) {
                System.out.println(".... OK "+dA_PropertyName+", in the wallet already.");
                da_wallet_property_exists = true;
              } else {
                System.out.println("3b) ##### PLEASE ENTER WALLET PROPERTY VALUE FOR: "+dA_PropertyName);
                WalletManager wm = WalletManager.getInstance();
                wm.setProperty(dA_PropertyName,"manager");
                System.out.println("3b) added to wallet: "+dA_PropertyName);
              }   
            } else {
              // STORAGE: DA,XML, NULL for now
              // then store in da.properties
              String name = dA_PropertyName.trim();
              String valueDaProperty = pm.getUserProperty(name,false);
              does_property_exist = (valueDaProperty != null);
              da_property_exists = does_property_exist;
              System.out.println("1b) CHECKING da_property_exists FOR: "+dA_PropertyName+": "+da_property_exists);
              if ( ! does_property_exist ) {
                String valueTargets = pm.getTargetProperty(targetPropertyName);
                if ( valueTargets != null && valueTargets.length() > 0 ) {
                  does_property_exist = true;  
                } 
                da_targets_property_exists = does_property_exist;
                System.out.println("2) CHECKING da_targets_property_exists FOR: "+dA_PropertyName+": "+da_targets_property_exists);
              } else {
                does_property_exist = true;
              }
              
              if ( ( does_property_exist ||  da_property_exists  || da_targets_property_exists )  && "da".equals(storageType)) {
                System.out.println("3a) ... already in da.properties, call tool: "+matchingApp+"  targets type: "+da_targets_property_exists+" DA.prop type: "+da_targets_property_exists);  
              } else {
                if ( "da".equals(storageType)) {
                System.out.println("3b) ##### PLEASE ENTER DA.PROPERTY VALUE FOR: "+dA_PropertyName);
                System.out.println(userPrompt);
                System.out.println("Need to save to da.properties with DA.xxx name");
                pm.setDaProperty(dA_PropertyName,"TEST2_VALUE");
                }
              }
            }   
            // only added to retval if required.
            System.out.println("SUMMARY:\n         does_property_exist="+does_property_exist+"\n         da_property_exists ="+da_property_exists+"\n da_targets_property_exists ="+da_targets_property_exists+"\n  da_wallet_property_exists ="+da_wallet_property_exists); 
          } // end if command_args.startsWith
        } // end if matchingApp matches command_type
      
      } // end for loop of main file for set parameters.

      System.exit(0);
    }
    

   
 // Runs for every action that reached this point without exiting, listing key=value entries whose
 // key contains TARGET.KEY.; indexOf treats the dots literally.
 ArrayList filesImport = pm.findUserPropertiesContaining("TARGET.KEY.",false);
   for ( int i=0; i<filesImport.size(); i++ ) {
           
           System.out.println(" ... :  "+filesImport.get(i));
   
   }
    
    if ( "IS_TARGET_SETUP".equals(ACTION) ) {
      System.out.println("\n#### IS_TARGET_SETUP");
      
      
      System.out.println("            pm.isTarget(host): "+pm.isTargetType("host"));
      System.out.println(" pm.isTarget(oracle_database): "+pm.isTargetType("oracle_database"));
      System.out.println("     pm.isTarget(oracle_cell): "+pm.isTargetType("oracle_cell"));
      System.out.println("    pm.isTarget(rac_database): "+pm.isTargetType("rac_database"));
      System.out.println("    pm.isTarget(error_Target): "+pm.isTargetType("error_Target"));
      if ( oracleHome != null ) { oracleHome.length(); }
      
      System.exit(0);
    }
    
    if ( "PM_BASE_INSTANCE".equals(ACTION) ) {
      System.out.println("\n#### PM_BASE_INSTANCE");
      
      boolean isOcmSetup = pm.ocmSetup;

      System.out.println("  isOcmSetup: "+pm.ocmSetup);
      System.out.println(" targets.xml: "+pm.targetsXmlPath);
      System.exit(0);
    }
    
    // Stores a test entry in the wallet, reads it back, checks isInWallet for a present and an
    // absent key, then sets and reads a session override.
    if ( "WALLET_CHECKER".equals(ACTION) ) {
      System.out.println("\n#### WALLET_CHECKER");
      WalletManager wm = WalletManager.getInstance();
      
      System.out.print(" ... wallet.setProperty(DA.TESTER_PASSWORD,secretStuff): ");
      int ret = wm.setProperty("DA.TESTER_USER", "UserSecret");
      System.out.println("Returned code: "+ret);
      System.out.println(" ... wallet.getProperty(DA.TESTER_PASSWORD): "+wm.getProperty("DA.TESTER_USER"));

      if ( isInWallet("DA.TESTER_USER") ) {
        System.out.println("SUCCESS: isInWallet(DA.TESTER_USER): true");
      } else {
        System.out.println("ERROR: isInWallet(DA.TESTER_USER): false");  
      }
      
      if ( isInWallet("DOG.NOT.IN") ) {
        System.out.println("ERROR: isInWallet(DOG.NOT.IN): true");
      } else {
        System.out.println("SUCCESS: isInWallet(DOG.NOT.IN): false");  
      }
  
      System.out.println("\nNEXT ONE USED IN OTHER TESTING: could be true/false if require_properties run");
      if ( isInWallet("DA.oracle_database.SYSTEM_PASSWORD") ) {
        System.out.println("SUCCESS: isInWallet(DA.oracle_database.SYSTEM_PASSWORD): true");
        System.out.println("          ... wallet.getProperty(DA.oracle_database.SYSTEM_PASSWORD): "+wm.getProperty("DA.oracle_database.SYSTEM_PASSWORD"));
      } else {
        System.out.println("ERROR: isInWallet(DA.oracle_database.SYSTEM_PASSWORD): false");  
      }
      
      boolean walletUsed = pm.isWalletUsed();
      System.out.println("isWalletUsed(): "+walletUsed);
      pm.setOverride("DA.MY_SESSION_PASSWORD_TEST","test_password");
      System.out.println(" GET: DA.MY_SESSION_PASSWORD_TEST: "+pm.getOverride("DA.MY_SESSION_PASSWORD_TEST"));
    }
    
    
    
    if ( "ADD_TARGETSXML_TO_DA_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### ADD_TARGETSXML_TO_DA_PROPERTIES");
      // getInstance already ran the import, so a file that now holds TARGET.1 keys makes this
      // return 0.
      int tortalTargets = pm.addTargetsToDaProperties();
      System.out.println("pm.addTargetsToDaProperties () Returned: "+tortalTargets);
      System.exit(0);
    }
    
    if ( "CHECK_COMMAND_PROMPTS".equals(ACTION) ) {
      
      System.out.println("\n#### CHECK_COMMAND_PROMPTS");
      
      String menuSelections = new StringBuffer("menus").append(File.separator).append("da_menus.xml").toString();
      DaCliMenuObj daMenus = new DaCliMenuObj(menuSelections);
      
      String menuReference = "main";
      Hashtable menuClues = daMenus.findMenu(menuReference);
      
        if ( menuClues.get("menu_text") != null ) {
          System.out.println("menu_text: "+menuClues.get("menu_text"));
        }
      System.exit(0);
    }
    
   
    
    if ( "MATCH_DA_PROPERTY_VALUE".equals(ACTION) ) {
      System.out.println("\n#### MATCH_DA_PROPERTY_VALUE");
      
      String finds = "TYPE";
      boolean forceRefresh = false;
      // Substring match on keys, so every TARGET.n.TYPE key is counted.
      ArrayList results = pm.findUserPropertiesContaining(finds,forceRefresh);
      System.out.println("Matched Count: "+results.size()+" with key indexOf: "+finds);
      if ( results.size() > 0 ) {
        System.out.println("SHOWS: "+results.get(0));
      }
      
      System.out.println("\n");
      
      
      pm.loadDaProperties(false);
      
      finds = "da_menu";
      forceRefresh = false;
      ArrayList resultsDa = pm.findDaPropertiesContaining(finds,forceRefresh);
      System.out.println("Matched Count: "+resultsDa.size()+" with key indexOf: "+finds);
      
      System.exit(0);
    }
    
    String daPropName = "TESTER_PROP1";
    String daPropValue = "PROP1_value xxxx";
    
    if ( "ADD_DA_PROPERTY_VALUE".equals(ACTION) ) {
      System.out.println("\n#### ADD_DA_PROPERTY_VALUE");
      // The first call appends the key and the second replaces it, and each reload lets
      // getUserProperty see the new value; removeDaProperty then deletes the single matching line.
      pm.setDaProperty(daPropName,daPropValue);
      System.out.println("SUCCESS ADDED: new da.property: "+daPropName);
      System.out.println(" ... Check added "+daPropName+" in da.properties: "+pm.getUserProperty(daPropName,false));
      
      pm.setDaProperty(daPropName,daPropValue+"_UPDATED_VALUE");
      System.out.println("SUCCESS UPDATED: da.property: "+daPropName);
      System.out.println(" ... Check updated "+daPropName+" in da.properties: "+pm.getUserProperty(daPropName,false));
      
      if ( pm.removeDaProperty(daPropName) ) {
        System.out.println("SUCCESSFUL DELETED: "+daPropName);
      }
      
      System.exit(0);
    }
    
    String prop1 = "ORACLE_HOME";
    String prop2 = "MY_INPUT_PROPERTY";
       
    if ( "GET_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### GET_PROPERTIES");
      
      System.out.println("Check "+prop1+" in da.properties: "+pm.getUserProperty(prop1,false));
      System.out.println("Check "+prop2+" in user.properties: "+pm.getDaPropertyValue(prop2,false));
      
      System.exit(0);
    }
    
    
    if ( "GET_TARGET_PROPERTY".equals(ACTION) ) {
      System.out.println("\n#### GET_TARGET_PROPERTY");
      
      String type = null;
      String parameter = null;
      ArrayList result = null;
     
      type = "oracle_livelink";
      parameter = "PROPERTY.version_value";
      // A type absent from the targets gives an empty list.
      result = pm.getTargetValues(type,parameter);
      
      
      if (result != null  ) {
        System.out.println("oracle_livelink, PROPERTY.version_value SIZE: "+result.size()+", First one: "+result.get(0));
      }
      
      type = "oracle_database";
      parameter = "PROPERTY.SID";
      result = pm.getTargetValues(type,parameter);
      
      
      if (result != null && result.size() > 0 ) {
        System.out.println("oracle_database, "+parameter+": SIZE: "+result.size()+", First one: "+result.get(0));
      } else {
         System.out.println("oracle_database, PROPERTY.SID: not found.. ");    
      }
      
      type = "oracle_databaseXXX";
      parameter = "PROPERTY.SID";
      result = pm.getTargetValues(type,parameter);
      
      
      if (result.size() > 0 ) {
        System.out.println("oracle_databaseXXX, "+parameter+": SIZE: "+result.size()+", First one: "+result.get(0));
      } else {
        System.out.println("oracle_databaseXXX, "+parameter+": SIZE: "+result.size()+", None to show ");  
      }
      
      type = "oracle_cell";
      parameter = "PROPERTY.IP";
      result = pm.getTargetValues(type,parameter);
      
      
      if (result.size() > 0  ) {
        System.out.println("oracle_cell, "+parameter+": SIZE: "+result.size()+", First one: "+result.get(0));
      } else {
        System.out.println("oracle_cell, "+parameter+": SIZE: "+result.size()+", None to show ");
      }
      
      // null counts every target type present among indexes 1 to 24.
      int targetsSetupCount = pm.countTargets(null);
      System.out.println("pm.getTargetsSetupCount(type=null): "+targetsSetupCount);
      
      String myTypetosearch = "oracle_database";
      targetsSetupCount = pm.countTargets(myTypetosearch);
      System.out.println("pm.getTargetsSetupCount("+myTypetosearch+"): "+targetsSetupCount);
      
      ArrayList allTargetsArrayList = pm.getTargetTypes();
      System.out.println("Total targets arrayList: "+allTargetsArrayList.size());
      
      System.exit(0);
    }

   
    if ( "GET_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### GET_PROPERTIES");
      
      prop1 = "ORACLE_HOME";
      prop2 = "MY_INPUT_PROPERTY";
      System.out.println("Check "+prop1+" in da.properties: "+pm.getUserProperty(prop1,false));
      System.out.println("Check "+prop2+" in user.properties: "+pm.getDaPropertyValue(prop2,false));
      
      System.exit(0);
    }
    
    if ( "LOAD_AND_SHOW_DA_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### LOAD_AND_SHOW_DA_PROPERTIES");
      
      // Loads, waits ten seconds, then forces a reload so edits made to the file meanwhile show in
      // the second count.
      Properties daPropertiesIn = pm.loadUserProperties(false);
      
      System.out.println("da.properties size: "+daPropertiesIn.size());
      try {
           Thread.sleep(10000);
        } catch( java.lang.InterruptedException e ) {
        }
      daPropertiesIn = pm.loadUserProperties(true);
      System.out.println("da.properties size: "+daPropertiesIn.size());
      
      System.exit(0);
    }
    
    if ( "LOAD_AND_SHOW_USER_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### LOAD_AND_SHOW_USER_PROPERTIES");
      
      // Prints every entry of the file at userPropertiesPath, waits thirty seconds, then forces a
      // reload and lists it again.
      Properties daPropertiesIn = pm.loadDaProperties(false);
      int cnt = 0;
      int total = daPropertiesIn.size();
      System.out.println("Total Count: "+total);           
      Enumeration propList = daPropertiesIn.keys();
      String key;	 
         	 
      while (propList.hasMoreElements()) {
      
        key = (String)propList.nextElement();
        System.out.println("KEY: "+key+"="+daPropertiesIn.get(key));
       
      } 
      try {
           Thread.sleep(30000);
        } catch( java.lang.InterruptedException ie ) {
        }
      daPropertiesIn = pm.loadDaProperties(true);
      daPropertiesIn.list(System.out);	
      
      System.exit(0);
    }
    
    
    if ( "LOAD_REQUIRED_PROPERTIES".equals(ACTION) ) {
      System.out.println("\n#### LOAD_REQUIRED_PROPERTIES");
      ArrayList list = pm.loadRequiredProperties();
      System.out.println("Loaded Required Properties: "+list.size()+" from: config/required_setup_properties.ini");
      
      for ( int i=0; i<list.size(); i++ ) {
        PropertiesBean bean = (PropertiesBean)list.get(i);
        System.out.println(" i= "+bean.getPropertyName());
        System.out.println(" ... toString():  "+bean.toString());
      }
      
      System.exit(0);
    }
    
   
    if ( "CHECK_PROPERTIES_BEAN".equals(ACTION) ) {
      System.out.println("\n#### CHECK_PROPERTIES_BEAN");
      // Builds two beans by hand, stores the list in the beans field and reads the property names
      // back.
      PropertiesBean test = new PropertiesBean();
      test.setApplicationName("rda");
      test.setPropertyName("ASM_HOME");
      test.setDaPropertyName("/oracle_home/asr");
      test.setUserPrompt("Enter ASR_HOME:");
      test.setPropertyDefault(null);
      test.setStorageType("user");
      System.out.println(test.toString());
      
      ArrayList beans = new ArrayList();
      beans.add(test);
      
      PropertiesBean test2 = new PropertiesBean();
      test2.setApplicationName("rda1");
      test2.setPropertyName("ORACLE_HOME");
      test2.setDaPropertyName("/oracle_home/");
      test2.setUserPrompt("Enter ORACLE_HOME:");
      beans.add(test2);
      pm.beans = beans;
      
      ArrayList beanCopy = pm.beans;
      String valueTemp = "";
      for ( int ii = 0; ii<beanCopy.size(); ii++ ) {
        PropertiesBean bean = (PropertiesBean)beanCopy.get(ii);
        valueTemp = bean.getPropertyName();
        System.out.println(" i= "+valueTemp);
      }
    }
  }
}
