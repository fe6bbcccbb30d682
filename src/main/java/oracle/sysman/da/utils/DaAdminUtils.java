package oracle.sysman.da.utils;

import java.awt.HeadlessException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JOptionPane;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.cli.DaCli;
import oracle.sysman.da.common.StringUtils;

import unnamed.DaEnvironment;
import unnamed.LogMessages;
import unnamed.WalletManager;

/**
 * Utility to support classes that DA Admin interfaces use.
 */
public class DaAdminUtils extends DaEnvironment
{

    /**
     * Class Logger
     */
    private final static Logger LOG = Logger.getInstance(DaAdminUtils.class);
    private static InputStream stdinSource = null;
    private static BufferedReader stdinReader = null;

    public DaAdminUtils()
    {
        properties = PropertiesManager.getInstance();
        configureLogging(LOG);
    }

    /**
     * Get the first targets file found below the ccr hosts directory.
     * 
     * @return the path of the targets file, or null if the hosts directory cannot be read
     */
    public final String getTargetXmlFile()
    {
        String hostDirName = new StringBuffer().append(oracleHome).append(File.separator).append("ccr").append(File.separator)
                .append("hosts").toString();

        File hostsDir = new File(hostDirName);

        if (hostsDir.canRead())
        {
            debugPrint(new StringBuffer().append("... getTargetXmlFile():  ABOUT TO DO FIND: ").append(hostDirName).toString());
            String targetFileMatchPatt = "targets.*\\.[a-z]*";
            return findFiles(hostDirName, targetFileMatchPatt, true);
        }
        else
        {
            debugPrint(new StringBuffer().append("... getTargetXmlFile(): ERROR COULD NOT FIND: ").append(hostDirName).toString());
        }

        return null;
    }


    public static String findFiles(String startDir, String matchPattern, boolean isRecursive)
    {
        List filesMatchList;

        String filesMatch = "";

        ZipUtils zipUtils = new ZipUtils();
        filesMatchList = zipUtils.getFileList(startDir, matchPattern, true);

        if (0 < filesMatchList.size())
        {
            filesMatch = (String) filesMatchList.get(0);
        }

        return filesMatch;
    }

    private static StringBuffer buildManifest(ArrayList fileArrayList)
    {
        StringBuffer manifest = new StringBuffer();
        // "hh" and "aa" give a 12-hour clock with an AM/PM marker, so both parts are needed to
        // read the time correctly.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa zzz");
        String currentTimeStamp = df.format(new Date());

        String localAdrHome;

        // Manifest 
        String manifestHeader = "";
        String manifestFooter = "";

        // For each file, filesXmlList holds an entry in the format
        // described by the filesXmlFormat MessageFormat below.
        StringBuffer filesXmlList = new StringBuffer();
        String startFile = "";
        String endFile = "";
        MessageFormat filesXmlFormat = null;

        if (oracleSid != null && oracleSid.length() > 0)
        {
            // Without a SID the ADR home is written as the literal "NOT_FOUND".
            localAdrHome = properties.getAdrHomeContaining(oracleSid);
        }
        else
        {
            localAdrHome = "NOT_FOUND";
        }
        // Target and instance are the last two parts of a 4-part ADR home (diag/rdbms/db1/db1).
        String adrHomeArray[] = OsUtils.splitString(localAdrHome, "[/\\\\]");
        boolean fourParts = adrHomeArray.length == 4;

        // - 1 manifest
        manifestHeader = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>").append("\n<MANIFEST PACKAGE_ID=\"")
                .append(properties.getSessionKey()).append("\">").append("\n  <TITLE>Manifest for DA package ")
                .append(properties.getSessionKey()).append("</TITLE>").append("\n  <PACKAGE_DETAILS>")
                .append("\n    <PACKAGE_ID>").append(properties.getSessionKey()).append("</PACKAGE_ID>").append("\n    <CREATION_TIME>")
                .append(currentTimeStamp).append("</CREATION_TIME>").append("\n    <ARCHIVE_TIME>").append(currentTimeStamp)
                .append("</ARCHIVE_TIME>").append("\n    <SEQUENCE>1</SEQUENCE>").append("\n    <PACKAGE_MODE>Complete</PACKAGE_MODE>")
                .append("\n    <PACKAGE_STATUS>Generating</PACKAGE_STATUS>").append("\n  </PACKAGE_DETAILS>")
                .append("\n  <CONTENTS_SUMMARY>").append("\n    <MAIN_PROBLEMS></MAIN_PROBLEMS>").append("\n  </CONTENTS_SUMMARY>")
                .append("\n  <ADR_DETAILS>").append("\n    <PRODUCT>rdbms</PRODUCT>")
                .append("\n    <TARGET>").append(fourParts ? adrHomeArray[2] : "").append("</TARGET>")
                .append("\n    <INSTANCE>").append(fourParts ? adrHomeArray[3] : "").append("</INSTANCE>")
                .append("\n    <ADR_BASE>").append(properties.getAdrBase()).append("</ADR_BASE>").append("\n    <ADR_HOME>")
                .append(localAdrHome).append("</ADR_HOME>").append("\n    <OCM_GUID></OCM_GUID>")
                .append("\n  </ADR_DETAILS>").toString();

        manifestFooter = "\n</MANIFEST>";

        // - 2 files
        // - 2a file header item in xml
        startFile = "\n<FILES>";
        endFile = "\n</FILES>";

        filesXmlFormat = new MessageFormat("\n  <FILE>\n    <FILE_NAME>{0}</FILE_NAME>\n    <LOCATION>{1}</LOCATION>\n    <SIZE>{2}</SIZE>\n    <FILE_TIME>{3}</FILE_TIME>\n    <INCIDENT_ID/> \n  </FILE>");

        // - 2b file line item in xml
        // loop through files add to xml

        filesXmlList.append(startFile);

        for (int i = 0; i < fileArrayList.size(); i++)
        {
            File item = new File((String) fileArrayList.get(i));
            String fileName = item.getName();
            String filePath = item.getParent();
            String size = new StringBuffer().append(item.length()).append("").toString();
            String fileTimeStamp = df.format(new Date(item.lastModified()));

            // The fifth argument has no {4} placeholder and is ignored. Names and paths are
            // inserted without XML escaping.
            filesXmlList.append(filesXmlFormat.format(new Object[] { fileName, filePath, size, fileTimeStamp, "" }));
        }

        filesXmlList.append(endFile);

        // - 3 assemble and return text of the manifest xml
        manifest.append(manifestHeader);
        manifest.append(filesXmlList);
        manifest.append(manifestFooter);

        return manifest;
    }

    /**
     * Build new metadata content.
     * 
     * @return the content of the metadata.xml
     */

    private static String buildPackageXml()
    {
        // build up the meta data values
        String localAdrHome;
        String localTarget = "";
        String instance = "";
        String product = "";

        // save out the meta data
        String metadataContent = "";

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa zzz");

        String currentTimeStamp = df.format(new Date());

        if (oracleSid != null && oracleSid.length() > 0)
        {
            localAdrHome = properties.getAdrHomeContaining(oracleSid);
        }
        else
        {
            localAdrHome = "NOT_FOUND";
        }

        // Split the ADR home on path separators (doubled ones count once) to pick out product,
        // target and instance.
        String adrHomeArray[] = OsUtils.splitString(localAdrHome, "[/\\\\]+");
        // A 4-part ADR home uses parts 1 to 3, for example "diag/rdbms/db1/db1" gives product
        // rdbms, target db1 and instance db1. A longer home, such as an absolute path, uses its
        // last three parts.
        if (adrHomeArray.length == 4)
        {
            product = adrHomeArray[1];
            localTarget = adrHomeArray[2];
            instance = adrHomeArray[3];
        }
        else if (adrHomeArray.length > 4)
        {
            product = adrHomeArray[adrHomeArray.length - 3];
            localTarget = adrHomeArray[adrHomeArray.length - 2];
            instance = adrHomeArray[adrHomeArray.length - 1];
        }

        /*
         * Create the meta data for this session's package, named DA_<SESSION-KEY>.
         */
        metadataContent = new StringBuffer().append("<?xml version=\"1.0\" encoding=\"US-ASCII\"?>").append("\n   <PACKAGE>\n")
                .append("   <PACKAGE_ID>").append(properties.getSessionKey()).append("</PACKAGE_ID>").append("\n   <PACKAGE_NAME>DA_")
                .append(properties.getSessionKey()).append("</PACKAGE_NAME>").append("\n   <MODE>Complete</MODE>")
                .append("\n   <SEQUENCE>1</SEQUENCE>").append("\n   <LAST_COMPLETE>1</LAST_COMPLETE>").append("\n   <DATE>")
                .append(currentTimeStamp).append("</DATE>").append("\n   <ADR_BASE>").append(properties.getAdrBase())
                .append("</ADR_BASE>").append("\n   <ADR_HOME>").append(localAdrHome).append("</ADR_HOME>").append("\n   <PROD_NAME>")
                .append(product).append("</PROD_NAME>").append("\n   <PROD_ID>").append(localTarget).append("</PROD_ID>")
                .append("\n   <INST_ID>").append(instance).append("</INST_ID>").append("\n   <OCM_GUID></OCM_GUID>")
                .append("\n   <FINALIZED>1</FINALIZED>").append("\n</PACKAGE>").toString();

        return metadataContent;
    }

    /**
     * Pull together all diagnostic information related to a CCR collection, place it into a zip file, ready to transfer.
     * 
     * @param collectionId
     * @param inputZipFile
     * @return file count added to zip
     */
    public final int packageFiles(String collectionId, String inputZipFile)
    {
        // Files are matched by two alternatives. The first is any name containing the collection
        // id with a lowercase extension. The second is an "ORA..." name containing the id and
        // ending in "zip". The id is inserted unescaped, so regex characters in it act as pattern
        // syntax.
        String packageCollectedFilesRegEx = new StringBuffer().append(".*").append(collectionId).append(".*\\.[a-z]*|").append("ORA.*")
                .append(collectionId).append(".*.zip").toString();

        String inputFileDir = properties.getOutputDirectory();

        // A.ROLLUP COLLECT THE FILES FOR THIS COLLECTION To accumulate files as they are found.
        ArrayList<String> packageFiles;

        // 1. Adding files from the diagnostics directory that match the collectionId.
        ArrayList<String> diagDirFiles = new ArrayList<String>();
        diagDirFiles = (ArrayList<String>) ZipUtils.getFileList(inputFileDir, packageCollectedFilesRegEx, true);

        // - 2. Filter out anything related to the sr upload jars!
        ArrayList diagFiles = new ArrayList();
        for (int i = 0; i < diagDirFiles.size(); i++)
        {
            String tempSrUploadFilterTest = diagDirFiles.get(i);
            // Exclude prior upload diagnostic packages
            if (tempSrUploadFilterTest.indexOf("sr_uploads") <= 0)
            {
                diagFiles.add(diagDirFiles.get(i));
            }
        }
        // add them to the rollup location
        packageFiles = diagFiles;

        // - 3. ADD FILES FROM the da activity log that are related to this collection.

        ArrayList activityLog;
        activityLog = OsUtils.readLines(collectionLogPath);

        for (int i = 0; i < activityLog.size(); i++)
        {
            String aLogLine = (String) activityLog.get(i);
            String aLogLineArray[] = OsUtils.splitString(aLogLine, ",");

            // Activity records written by appendActivityLog have at least five comma-separated
            // fields: time, session key, source dir, FILE=/DIR= entry, and collection id. Shorter
            // lines are skipped.
            if (aLogLineArray.length > 4)
            {
                String logFileNameMatch = "";
                int fileMatchCount = 0;

                // 0.1 FILTER OUT THOSE ALREADY MATCHED BY THE PACKAGE FILE PATTERN
                logFileNameMatch = aLogLineArray[3];
                if (logFileNameMatch.matches(packageCollectedFilesRegEx))
                {
                    fileMatchCount = 0;
                }
                else
                {
                    fileMatchCount = 1;
                }

                // - 0.3 FILTER OUT THOSE NOT FOR THIS COLLECTION!
                int colIdMatchCount = 0;
                // Field 1 is the session key in records written by appendActivityLog, and this
                // test checks it for the collection id.
                logFileNameMatch = aLogLineArray[1];
                if (logFileNameMatch.indexOf(collectionId) < 0)
                {
                    colIdMatchCount = 0;
                }
                else
                {
                    colIdMatchCount = 1;
                }

                // split leaves the ", " separator's leading space on field 3, so "FILE=" sits at
                // index 1 or later. A field that starts with "FILE=" exactly gives index 0 and is
                // ignored.
                if ((colIdMatchCount != 0) && (fileMatchCount != 0) && (aLogLineArray[3].indexOf("FILE=") > 0))
                {
                    // - 3.2 strip the FILE= prefix
                    String collectionFileOrDir = aLogLineArray[3].replaceAll("FILE=", "");

                    collectionFileOrDir = collectionFileOrDir.trim();

                    // - 3.3 check if contains * and convert
                    if (collectionFileOrDir.indexOf("*") > 0)
                    {
                        collectionFileOrDir = OsUtils.expandWildcardPath(collectionFileOrDir);
                    }

                    File fileOrDirAlog = new File(collectionFileOrDir);

                    // 1.3 add the file if it is readable
                    if (fileOrDirAlog.canRead() && fileOrDirAlog.isFile())
                    {
                        packageFiles.add(collectionFileOrDir);
                    }
                    else
                    {
                        System.out.println(new StringBuffer().append("### ERROR: Could not read, Adding FILE: ").append(collectionFileOrDir).toString());
                    }

                }

                else if ((colIdMatchCount != 0) && (fileMatchCount != 0) && (aLogLineArray[3].indexOf("DIR=") > 0))

                {
                    // - 3.2 strip the DIR= prefix
                    String collectionFileOrDir = aLogLineArray[3].replaceAll("DIR=", "").trim();

                    File fileOrDirAlog = new File(collectionFileOrDir);

                    // 1.3 add the directory's files if it is readable
                    if (fileOrDirAlog.canRead() && fileOrDirAlog.isDirectory())
                    {
                        ArrayList<String> dirFiles = new ArrayList<String>();

                        // Get the files per directory name parameter
                        dirFiles = (ArrayList<String>) ZipUtils.getFileList(collectionFileOrDir, "*", true);
                        if (dirFiles.size() > 0)
                        {
                            // adds all the files per directory to the main collection
                            for (int j = 0; j < dirFiles.size(); j++)
                            {
                                packageFiles.add(dirFiles.get(j));
                            }
                        }
                    }
                    else
                    {
                        // Might be because this could be a filter regex example: *todo*
                        LOG.debug(new StringBuffer().append("ERROR: Could not read provided path as a directory: ").append(collectionFileOrDir).toString());
                    }
                }

            } /* end if activity log line is meaningful */

        } /* end for log lines */

        // 3. ADD SPECIFIC DA LOG FILES TO THE PACKAGE AND ASR LOG!

        /**
         * Add da_asr.log.
         */
        File asrLogFile = new File(asrLogPath);
        if (asrLogFile.canRead())
        {
            packageFiles.add(asrLogPath);
        }

        /**
         * Add da_collection_activity.log.
         */

        File collectionLogFile = new File(collectionLogPath);
        if (collectionLogFile.canRead())
        {
            packageFiles.add(collectionLogPath);
        }

        // 4. ADD METADATA and then add to list
        StringBuffer metadataPathBuffer = new StringBuffer();
        String metadataFile = metadataPathBuffer.append(properties.getOutputDirectory()).append(File.separator).append("metadata.xml")
                .toString();
        // metadata.xml is written into the output directory and added before the manifest is
        // built, so the manifest lists it.
        OsUtils.writeFile(metadataFile, buildPackageXml());

        packageFiles.add(metadataFile);

        // 5. ADD MANIFEST
        StringBuffer manifestPathBuffer = new StringBuffer();
        String manifestFile = manifestPathBuffer.append(properties.getOutputDirectory()).append(File.separator).append("manifest.xml").toString();

        // The manifest is built from packageFiles as it stands here, so manifest.xml does not list
        // itself; it is appended only afterwards.
        OsUtils.writeFile(manifestFile, buildManifest(packageFiles).toString());

        // Duplicates are not removed from packageFiles. A file found both by the scan and by the
        // activity log appears twice.
        packageFiles.add(manifestFile);

        // 6. BUILD OUT THE ZIP OF FILES
        // The zip base path is the output directory with its last 6 characters dropped, so entries
        // are stored relative to its parent. The directory path must be at least 6 characters
        // long, or substring throws.
        return ZipUtils.createZipFromList(inputZipFile, packageFiles, properties.getOutputDirectory().substring(0,
                (properties.getOutputDirectory().length() - 6)));
    } /* end function - build a package of files for delivery */

    /**
     * Append to the activity log to TRACK FUTURE MODIFICATIONS OF THE files being collected
     * 
     * @param sourceFileDir
     * @param fileOrAsm
     * @param fileOrDir
     * @param collectionId
     * @param incidentId
     */

    public final void appendActivityLog(String sourceFileDir, String fileOrAsm, String fileOrDir, String collectionId, String incidentId)
    {
        DateFormat theTimeStamp;

        /**
         * 0. Handler to build out a log record for asr telemetry.
         */
        String activityRecordBuf = "";

        // The source directory is lowercased before it is logged, so any later match on this field
        // sees the lowercase form.
        sourceFileDir = sourceFileDir.toLowerCase();

        // 1. BUILD OUT THE LOG RECORD
        Date currentTime = new Date();

        theTimeStamp = new SimpleDateFormat("MM-dd-yy HH:mm:ss");
        String timeStampStr = theTimeStamp.format(currentTime);

        /**
         * Key pieces of this activity log entry are date time collection id, then file or dir and incident id.
         */
        if ((incidentId != null) && (incidentId.length() > 0))
        {
            // fileOrAsm chooses the FILE=, DIR= or UNKNOWN= prefix. packageFiles only acts on
            // FILE= and DIR=.
            if ("file".equals(fileOrAsm))
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("FILE=").append(fileOrDir).append(", ").append(collectionId).append(", ")

                        .append(incidentId).append("\r\n").toString();
            }
            else if ("dir".equals(fileOrAsm))
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("DIR=").append(fileOrDir).append(", ")

                        .append(collectionId).append(", ")
                        .append(incidentId).append("\r\n").toString();
            }
            else
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("UNKNOWN=").append(fileOrDir).append(", ")
                        .append(collectionId).append(", ").append(incidentId).append("\r\n").toString();
            }
        }
        else
        {
            if ("file".equals(fileOrAsm))
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("FILE=").append(fileOrDir).append(", ")

                        .append(collectionId).append("\r\n").toString();
            }
            else if ("dir".equals(fileOrAsm))
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("DIR=").append(fileOrDir).append(", ")

                        .append(collectionId).append("\r\n").toString();
            }
            else
            {
                activityRecordBuf = new StringBuffer().append(timeStampStr).append(", ").append(properties.getSessionKey()).append(", ")
                        .append(sourceFileDir).append(", ").append("UNKNOWN=").append(fileOrDir).append(", ").append(collectionId)
                        .append("\r\n").toString();
            }

        }

        OsUtils.appendToFile(collectionLogPath, activityRecordBuf);
    }

    /**
     * Parse the MANIFEST.MF file of the diagassist jar for the version attributes.
     * 
     * @return String containing the version string.
     */
    public static String getVersionInfo()
    {
        String daversion = " Diagnostic Assistant Version: ";
        String implVersion = "";
        String implBuildDate = "";
        Manifest mf;

        try
        {
            // The jar path is relative, so it resolves against the working directory and fails
            // unless the tool is started from its home.
            JarFile diagAssistJar = new JarFile("lib/diagassist.jar");
            mf = diagAssistJar.getManifest();
            // If the jar has no manifest, getManifest returns null and this line throws a
            // NullPointerException, which the IOException handler does not catch.
            Attributes atts = mf.getMainAttributes();
            implVersion = atts.getValue("Implementation-Version");
            implBuildDate = atts.getValue("Built-Date");
            String implCreatedBy = atts.getValue("Created-By");
        }
        catch (IOException e)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("Error while reading version: ").append(e.getMessage()).toString() });

        }

        // A missing attribute or a failed read leaves the value empty or "null" in the text, but a
        // string is still returned.
        daversion = new StringBuffer().append(daversion).append(implVersion).append("\n").toString();
        daversion = new StringBuffer().append(daversion).append("Built On: ").append(implBuildDate).append("\n").toString();

        LOG.debug(new StringBuffer().append(" getDaVersion:").append(daversion).toString());

        return daversion;

    }

    /**
     * Parse the MANIFEST.MF file of the diagassist jar for the version attribute.
     * 
     * @return String containing the version string.
     */
    public static String getVersion()
    {
        String implVersion = "";
        String implBuildDate = "";
        Manifest mf;

        try
        {
            JarFile diagAssistJar = new JarFile("lib/diagassist.jar");
            mf = diagAssistJar.getManifest();
            Attributes atts = mf.getMainAttributes();
            implVersion = atts.getValue("Implementation-Version");
            implBuildDate = atts.getValue("Built-Date");
        }
        catch (IOException e)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("Error while reading version: ").append(e.getMessage()).toString() });

        }

        // An absent Implementation-Version returns null, and a read failure returns "".
        LOG.debug(new StringBuffer().append(" getDaVersion: ").append(implVersion).toString());

        return implVersion;

    }

    /**
     * Called to set a property of Diagnostic Assistant
     * 
     * @param propertyName
     * @param propertyValue
     */
    public static String changeDaProperty(String propertyName, String propertyValue)
    {
        String resultStr = "Changed da.property ";

        properties.setDaProperty(propertyName, propertyValue);

        resultStr = new StringBuffer().append(resultStr).append(propertyName).append("\n").toString();

        LOG.debug(new StringBuffer().append(" changed: da.property: ").append(propertyName).toString());

        return resultStr;
    }

    /**
     * Called to store or set a property of the wallet
     * 
     * @param propertyName
     * @param propertyValue
     * @return
     */
    public static String changeWalletProperty(String propertyName, String propertyValue)
    {
        String resultStr = "Changed wallet property ";
        WalletManager wm = WalletManager.getInstance();
        wm.setProperty(propertyName, propertyValue);
        resultStr = new StringBuffer().append(resultStr).append(propertyName).append("\n").toString();

        LOG.debug(new StringBuffer().append(" changed: wallet.property: ").append(propertyName).toString());
        return resultStr;
    }


    /**
     * Allow the creation of an SR with supplied or hidden credentials from the Da.properties or prompt based on what is available. Useful for top level
     * admin interface issues like self packaging, directly.
     * 
     * @param SrDescription
     * @return
     */

    public final StringBuffer createDraftSr(String SrDescription)
    {
        StringBuffer returnText = new StringBuffer();

        String uploadErrorReturn = null;
        String uploadResult = null;

        // The numeric country code defaults to 840. It is only replaced when the lookup returns a
        // positive value.
        int coutryCodeInt = 840;

        String mosUser = properties.getDaProperty("DA.mos_userid");
        String mosPass = properties.lookupProperty("DA.mos_password");

        String countryCode = properties.lookupOcmCcrProperty("ccr.country_code");
        // A null country code skips this test and goes on to the lookup.
        if ("".equals(countryCode))
        {
            coutryCodeInt = 840; // default to USA if no code
        }
        else if (properties.lookupOcmCountryCode(countryCode) > 0)
        {
            coutryCodeInt = properties.lookupOcmCountryCode(countryCode);
        }

        /** Get the CSI from ccr, else the default from da.properties */
        String csi = properties.lookupOcmCcrProperty("ccr.support_id");
        if ((csi != null) && (!"".equals(csi)))
        {
            // nothing, use it
        }
        else
        {
            // get the default if exists
            csi = properties.getDaProperty("DA.mos_csi");
            debugPrint(new StringBuffer().append("Using DFAULT CSI: ").append(csi).append(" from da.properties: ").append("DA.mos_csi").toString());

        }

        // All three values (CSI, user, password) must be non-empty, or no request is made and an
        // error line is returned.
        if ((csi != null) && (!"".equals(csi)) && (mosUser != null) && (!"".equals(mosUser)) && (mosPass != null) && (!"".equals(mosPass)))
        {
            returnText.append(new StringBuffer().append("\n\nCreating Draft for user: ").append(mosUser).append("   Description: ").append(SrDescription).toString());

            debugPrint(new StringBuffer().append("\nCreating Draft for user: ").append(mosUser).append(" pass: ").append("********").append(" csi=")
                .append(csi).append(" country_code=").append(coutryCodeInt).append("\n Description: ")
                .append(SrDescription).toString());

            CreateDraftServiceRequest draftSr = new CreateDraftServiceRequest(mosUser, mosPass, csi, coutryCodeInt, SrDescription);
            String srNumber = draftSr.makeDraft();

            // makeDraft reports success with an "OK" prefix. The "OK: " marker is stripped to
            // leave the SR number.
            if (srNumber.startsWith("OK"))
            {
                srNumber = srNumber.replaceAll("OK: ", "");
                returnText.append(new StringBuffer().append("\nCreated SR: ").append(srNumber).toString());
            }
            else
            {
                returnText.append(new StringBuffer().append("\n\nIssue creating SR, details below: ").append(srNumber).toString());
            }
        }
        else
        {
            returnText.append("\n\nERROR: Missing CSI in ccr.properties or DA.mos_csi (da.properties) or MOS credential.");
        }

        return returnText;
    }

    /**
     * Upload a package of files for an SR with the credentials from the Da.properties, packaging the collection first when the default upload file
     * is requested.
     * 
     * @param SrNumber
     *            service request number
     * @param uploadFile
     *            zip file for package, or "default"
     * @param collectionId
     *            CCR collection id to use to pickup all files across hosts for the SR
     * @return
     */

    public final StringBuffer uploadSrFiles(String SrNumber, String uploadFile, String collectionId)
    {

        StringBuffer viewPackageText = new StringBuffer();

        boolean readyUpload = true; /* assume good conditions */

        String uploadResult = "";

        String caseNumber = SrNumber;
        String mosUser = properties.getDaProperty("DA.mos_userid");

        String mosPass = properties.lookupProperty("DA.mos_password");

        File tmpFile;

        // Hyphens in the SR number become underscores in the default zip name, which goes under
        // output/sr_uploads. That path is the one packageFiles' "sr_uploads" filter excludes from
        // later packages.
        String defaultFileNameByUtil = new StringBuffer().append(properties.getOutputDirectory()).append(File.separator).append("sr_uploads").append(File.separator).append("DA_")
            .append(SrNumber.replaceAll("-", "_")).append("_").append(properties.getSessionKey()).append(".zip").toString();

        if (uploadFile.equals("default"))
        {
            /** A. USE THE DEFAULT THEN CREATE UPLOAD FILE */
            uploadFile = defaultFileNameByUtil;

            // Packaging runs before the SR number and credentials are validated, so the zip is
            // built even when the upload is later refused.
            int numFilesInUploadJar = packageFiles(collectionId, defaultFileNameByUtil);

            if (numFilesInUploadJar > 0)
            {
                viewPackageText.append(new StringBuffer().append("\nPackage ").append(numFilesInUploadJar).append(" files in: ").append(uploadFile).toString());
            }
            else
            {
                viewPackageText.append(new StringBuffer().append("\nWarning: no files packaged in: ").append(uploadFile).append(" for upload!").toString());
                readyUpload = false;
            }
        }

        /** B. CHECK IF FILE THERE */
        tmpFile = new File(uploadFile);

        if (tmpFile.canRead())
        {
            viewPackageText.append(new StringBuffer().append("\nUploading for SR: ").append(SrNumber).append(" file: ").append(uploadFile).toString());
        }
        else
        {
            viewPackageText.append(new StringBuffer().append("\nUploading for SR: ").append(SrNumber).append(", ERROR: could not read upload file: ").append(uploadFile).toString());
            readyUpload = false;
        }

        debugPrint(new StringBuffer().append("#### Calling upload for user: ").append(mosUser).append(" pw: ").append("********").append(" file: ")
            .append(uploadFile).append(" SR: ").append(SrNumber).toString());

        /** C. VALIDATE THE PARAMETERS */
        boolean isVdCaseNumber = StringUtils.isValidValue(caseNumber, "[^a-zA-Z0-9-]", 4, 20);
        boolean isVdMosUser = StringUtils.isValidValue(mosUser, "[\\s]", 4, 60);
        boolean isVdMosPass = StringUtils.isValidValue(mosPass, "[\\s]", 2, 40);

        String upLoadIssues = "";

        if (!isVdCaseNumber || !isVdMosUser || !isVdMosPass)
        {
            readyUpload = false;

            if (!isVdCaseNumber)
            {
                upLoadIssues = new StringBuffer().append("Sr Number not valid: ").append(caseNumber).toString();
            }

            if (!isVdMosUser)
            {
                upLoadIssues = new StringBuffer().append(upLoadIssues).append(" Mos User not valid: ").append(mosUser).toString();
            }

            if (!isVdMosPass)
            {
                upLoadIssues = new StringBuffer().append(upLoadIssues).append(" Mos Password not valid length ").toString();
            }
        }

        /**
         * D. UPLOAD, check if ready using the parameters validated above.
         */
        if (readyUpload)
        {
            DiagPkgUpload dp = new DiagPkgUpload(mosUser, mosPass, caseNumber, tmpFile);
            uploadResult = dp.uploadPackage();
        }
        else
        {
            viewPackageText.append(new StringBuffer().append("\nWarning: Failed to upload due to invalid inputs: ").append(upLoadIssues).toString());
        }

        // When no upload ran, uploadResult is still "", so only the blank lines are appended.
        viewPackageText.append(new StringBuffer().append("\n\n").append(uploadResult).toString());

        return viewPackageText;
    }


    /**
     * List the collections of files and directories collected by the installation.
     * 
     * @param filter
     *            contains descriptors of which section to list
     * @param verbose
     * @return String of all output to be displayed
     */

    public static String listCollections(String filter, boolean verbose)
    {
        StringBuffer strOutBuffer = new StringBuffer();
        final String checkPoint = null;

        if (("rda".equals(filter)) || ("all".equals(filter)))
        {
            // Check the working output directory for existing RDA folders
            StringBuffer strOutBuffer2 = new StringBuffer();
            String outputDir = strOutBuffer2.append(properties.getOutputDirectory()).append(File.separator).append("rda").toString();

            ArrayList rdaLastDirs;

            // Add history
            rdaLastDirs = OsUtils.listFiles(outputDir, ".*__index.txt", true, true, true);

            // indent the next section.
            strOutBuffer.append("\n\nRda File Collection Summary: \n");

            int rdaCount = 0;
            for (int i = 0; i < rdaLastDirs.size(); i++)
            {
                rdaCount = rdaCount + 1;

                String fillPath = (String) rdaLastDirs.get(i);
                File f = new File(fillPath);

                Date d = new Date(f.lastModified());

                // remove the index file name from the full path to show just the location
                String dirOnly = fillPath.replaceAll("RDA__index.txt", "");
                File tempFile = new File(dirOnly);

                strOutBuffer.append(new StringBuffer().append("\n\nLast Collection(").append(rdaCount).append(") for: RDA           \nDate: ")
                    .append(d.toString()).append("\nOutput Directory: ").append(dirOnly).toString());

                // display the RDA summary
                String rdaCollectionSum = OsUtils.readFileAsString((String) rdaLastDirs.get(i));
                strOutBuffer.append(new StringBuffer().append("\nCOLLECTION SUMMARY: \n").append(rdaCollectionSum).toString());
            }
            if (rdaCount == 0)
            {
                strOutBuffer.append(new StringBuffer().append("\n  No RDA collection found in the DA OUTPUT directory!").toString());
                strOutBuffer.append(new StringBuffer().append("\n  Output Dir: ").append(outputDir).append("\n").toString());
            }
        }

        if (("ocm".equals(filter)) || ("all".equals(filter)))
        {
            // Add all the OCM collections
            StringBuffer strOutBuffer2 = new StringBuffer();
            String outputDir = strOutBuffer2.append(properties.getOutputDirectory()).append(File.separator).append("ocm" ).toString();

            // This overwrites the output/ocm path just built. The OCM collection directory is the
            // one actually listed.
            outputDir = properties.getOcmCollectionDirectory();
            ArrayList ocmLastFiles;

            // Add history ("" = no collection yet: nothing to list)
            ocmLastFiles = "".equals(outputDir) ? new ArrayList() : OsUtils.listFiles(outputDir, ".*.xml", true, true, true);

            // indent the next section.
            strOutBuffer.append("\n\nOcm File Collection Summary: \n");

            for (int i = 0; i < ocmLastFiles.size(); i++)
            {
                String fillPath = (String) ocmLastFiles.get(i);
                File f = new File(fillPath);

                Date d = new Date(f.lastModified());

                File tempFile = new File(fillPath);

                String ocmXMlCollectionText = "";

                if (verbose == true)
                {
                    strOutBuffer.append("\n\n## XML TEXT VIEW ###############################################################");
                    strOutBuffer.append(new StringBuffer().append("\nFile: ").append(tempFile.getName()).append("\nDate: ").append(d.toString()).toString());

                    strOutBuffer.append("\n## XML TEXT VIEW ###############################################################\n");

                    XmlViewer xmlView = new XmlViewer();
                    ocmXMlCollectionText = xmlView.renderXml(fillPath, "text").toString();
                    strOutBuffer.append(ocmXMlCollectionText);
                }
                else
                {
                    strOutBuffer.append(new StringBuffer().append("\n  ").append(tempFile.getName()).append("\n").append("Date: ").append(d.toString()).toString());
                }
            }
        }

        if (("adr".equals(filter)) || ("all".equals(filter)))
        {
            // TODO: Add all the ADR collections
        }

        return strOutBuffer.toString();
    }

    /**
     * 
     * Accepts the a filter value and returns regex date comparison value based on age.
     * 
     * @param timeFilter
     * @return String of value to match against the session key in regex
     */
    public static String getTimeFilter(String timeFilter)
    {
        String timeFilterValue = "";

        String sessionKeyDateCriteria = "";

        // 1. Got session become part of that
        if (properties.getSessionKey().length() == 12)
        {
            sessionKeyDateCriteria = properties.getSessionKey().substring(4, 10);
        }
        else if (properties.getSessionKey().length() == 8)
        {
            sessionKeyDateCriteria = properties.getSessionKey().substring(1, 6);
        }

        // 2. Get the value part of session_key by substring

        if (timeFilter.indexOf("session") > 0)
        {
            // "session" returns the key from character 4 onward, and "year" returns its first 4
            // characters. Neither uses the date part.
            timeFilterValue = properties.getSessionKey().substring(4);
        }
        else if (timeFilter.indexOf("day") > 0)
        {
            // The year goes first so the digits match a key's date, not other digits: "yyyyMMdd"
            timeFilterValue = properties.getSessionKey().substring(0, 8);
        }
        else if (timeFilter.indexOf("month") > 0)
        {
            timeFilterValue = properties.getSessionKey().substring(0, 6);
        }
        else if (timeFilter.indexOf("year") > 0)
        {
            timeFilterValue = properties.getSessionKey().substring(0, 4);
        }
        else if (timeFilter.indexOf("all") > 0)
        {
            timeFilterValue = ".*";
        }
        else
        { // otherwise use the whole date part of the session key
            timeFilterValue = sessionKeyDateCriteria;
        }

        return timeFilterValue;
    }

    /**
     * Class Utility Routine: Get the parameter value from a triplet string.
     * 
     * @param interfaceParamStr
     * @param paramName
     * @return
     */
    public static String getParamValue(String interfaceParamStr, String paramName)
    {
        String paramValue = "";

        // The string is split on single spaces. The first token that contains the name is used,
        // and every occurrence of the name and of "=" is removed from it.
        String uiParamArray[] = OsUtils.splitString(interfaceParamStr, "[ ]");

        for (int i = 0; i < uiParamArray.length; i++)
        {
            if (uiParamArray[i].indexOf(paramName) >= 0)
            {
                paramValue = uiParamArray[i];
                // replaceAll treats paramName as a regex, so "." in a name like "DA.x" matches any
                // character.
                paramValue = paramValue.replaceAll(paramName, "").replaceAll("=", "");
                break;
            }
        }

        return paramValue;
    }

    /**
     * Requires an X-Windows capable browser on the default path.
     * 
     * @param url
     */
    public static void openBrowser(String url)
    {
        // Opens in the following order, based on os and availability on the path.

        String[] browsers = { "firefox", "opera", "konqueror", "epiphany", "seamonkey",
            "galeon", "kazehakase", "mozilla", "netscape" };

        String osName = java.lang.System.getProperty("os.name");

        try
        {
            // Windows opens the URL through rundll32. Every other OS probes the browsers in list
            // order with "which" and launches only the first one found.
            if (osName.startsWith("Windows"))
            {
                Runtime.getRuntime().exec(new StringBuffer().append("rundll32 url.dll,FileProtocolHandler ").append(url).toString());
            }
            else if (true == true)
            {

                boolean yesFound = false;

                for (int count = 0; count < browsers.length; count++)
                {
                    String browserStr = browsers[count];
                    if (!yesFound)
                    {
                        // look the browser up on the path
                        Process prgFind = Runtime.getRuntime().exec(new String[] { "which", browserStr });
                        // waitFor blocks until "which" exits, and exit code 0 means the browser is
                        // on the PATH.
                        yesFound = (prgFind.waitFor() == 0);
                        if (yesFound)
                        {
                            Runtime.getRuntime().exec(new String[] { browserStr, url });
                        }
                    }
                }
                if (!yesFound)
                {
                    System.out.println(new StringBuffer().append("Could not find browser to load for your platform, supported ones: ").toString());
                    for (int i = 0; i < browsers.length; i++)
                    {
                        System.out.println(new StringBuffer().append("  ").append(browsers[i]).toString());
                    }
                    System.out.println(new StringBuffer().append("To remove this message, please\n").append("set: da.properties browser_viewer_spawned=false\n or add one of the browsers to your path. ").toString());
                }
            }
        }
        catch (java.awt.HeadlessException e)
        {
            System.out.println(new StringBuffer().append("Warning: The browser_viewer_spawned=true will cause this if your not using an X-Windows Display.").toString());
        }
        catch (Exception e)
        {
            // A dialog is shown only when isWindows7 is set, and everything else falls back to the
            // console.
            if (isWindows7)
            {
                JOptionPane.showMessageDialog(null, new StringBuffer().append("Error attempting to launch web browser").append("\n").append(e.toString()).toString());
            }
            else
            {
                System.out.println(new StringBuffer().append("Error attempting to launch web browser").append("\n").append(e.toString()).toString());
            }

        }
    }

    /**
     * Reads a password from the console while an EraserThread masks the echoed input.
     */
    public static String readPassword(String prompt)
    {
        EraserThread et = null;

        String userInput = "";

        // prompt for the password
        et = new EraserThread(prompt);
        Thread mask = new Thread(et);
        mask.start();

        try
        {
            BufferedReader in = stdin();

            userInput = in.readLine();
            // Strip all non-ASCII characters
            userInput = userInput.replaceAll("[^\\p{ASCII}]", "");
        }
        catch (IOException ioe)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("readPassword IO Issue:").append(ioe).toString() });

        }
        catch (Exception e1)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("ERROR: Exception: ").append(e1.getMessage()).append(" with stack: ").append(e1.getStackTrace()[0].getMethodName()).toString() });

        }

        // stop masking
        et.stop();

        // return the password entered by the user
        return userInput;
    }

    /**
     * Used by DaCli to determine what the prompt text should be.
     * 
     * @param promptParts
     * @return the prompt name and the value entered
     */

    public final String[] parsePrompts(String promptParts)
    {
        String promptInput = "";
        String[] elements = new String[] { "", "" };
        String defaultValue = null;

        try
        {
            String[] parts = OsUtils.splitString(promptParts, "[|]");
            // A 2-part spec is padded with an empty default so parts[2] can be read. A single-part
            // spec prompts for nothing and returns {parts[0], ""}.
            if (parts.length == 2)
            {
                parts = new String[] { parts[0], parts[1], "" };
            }

            if (parts.length > 1)
            {
                debugPrint(new StringBuffer().append("... replace: prompt arg[0]=").append(parts[0]).append(" Question arg[1]").append(parts[1]).append(" default arg[2]:").append(parts[2]).toString());

                debugPrint(new StringBuffer().append(parts[1]).append(",").append(parts[2]).toString());
            }

            if (parts.length > 1)
            {
                // Get the prompt
                debugPrint(" get input with arg[1] and arg[2] for default... ");

                // The text must contain " password" after its first character to be read with
                // masking; all other prompts show the default.
                if (parts[1].toLowerCase().indexOf(" password") > 0)
                {
                    promptInput = readPassword(new StringBuffer().append("  ").append(parts[1]).append(":  ").toString());
                }
                else
                {
                    promptInput = promptInputWithDefault(parts[1], parts[2]);
                }
            }

            // "\n" only comes back when no default was given. parts[3] exists only for a 4-part
            // spec, and otherwise the exception handler leaves {"", ""}.
            if (promptInput.equals("\n"))
            {
                // if has a default
                if (parts.length > 2)
                {
                    elements = new String[] { parts[0], parts[3] };
                }
            }
            else if (parts.length > 0)
            {
                elements = new String[] { parts[0], promptInput };
            }
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("Error: Array boundary issue in DaCli getting prompts and parsing  e= ").append(ex.toString()).toString() });
        }

        return elements;
    }

    /**
     * @return one reader over System.in for all prompts, so the lines it has read ahead are not
     *         lost.
     */
    public static synchronized BufferedReader stdin()
    {
        if (stdinSource != System.in)
        {
            stdinSource = System.in;
            stdinReader = new BufferedReader(new InputStreamReader(System.in));
        }
        return stdinReader;
    }

    /**
     * Utility method.
     * 
     * @param strPrompt
     * @return
     */
    public static String getInput(String strPrompt)
    {
        String inputString = "";

        BufferedReader br = null;

        try
        {

            br = stdin();

            System.out.print(new StringBuffer().append("").append(strPrompt).toString());

            inputString = br.readLine();

        }
        catch (java.io.IOException exeIn)
        {
            System.out.println(new StringBuffer().append("getInput, Command line input problem from System.in.").append(strPrompt).toString());
        }

        return inputString;
    }

    /**
     * Accept input for data for the given prompt.
     * 
     * @param strPrompt
     *            the question to ask
     * @return user input
     */
    public static String promptInput(String strPrompt)
    {
        String inputString = "";

        BufferedReader bufRd = null;

        try
        {
            bufRd = stdin();

            System.out.print(new StringBuffer().append("  ").append(strPrompt).append("==> ").toString());

            inputString = bufRd.readLine();

        }
        catch (java.io.IOException exeIn)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("getInput IO Only Exception Issue:").append(exeIn).toString() });

        }

        return inputString;
    }

    /**
     * Accept input for data with a default for the given promp. Set default to null if no default
     * 
     * @param strPrompt
     *            the question to ask
     * @param defaultValue
     *            the default if nothing is entered
     * @return user input
     */
    public static String promptInputWithDefault(String strPrompt, String defaultValue)
    {
        BufferedReader bufRd = null;

        String inputString = "";

        try
        {
            bufRd = stdin();

            if (defaultValue == null || "".equals(defaultValue))
            {
                System.out.print(new StringBuffer().append("  ").append(strPrompt).append("==> ").toString());
            }
            else
            {
                System.out.print(new StringBuffer().append("  ").append(strPrompt).append(" [").append(defaultValue).append("] ==> ").toString());
            }

            inputString = bufRd.readLine();
            // An empty line becomes "\n" and is then swapped for the default. A null or empty
            // default means "\n" is returned, or null when the default is null. At end of input
            // readLine returns null and the length call throws, which the Throwable handler
            // catches, leaving the result null.
            if(inputString.length() == 0)
            {
                inputString="\n";
            }
            
            /**
             * Handle the case they want the default, so give the default back.
             */
            if (inputString.equals("") || inputString.equals("\n"))
            {
                inputString = defaultValue;
            }

        }
        catch (IOException exeIn)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("getInput2 Args IO Only Exception Issue:").append(exeIn).toString() });

        }
        catch (Throwable oopsMessage)
        {
            LOG.error(LogMessages.ERROR_MESSAGE, new Object[] { new StringBuffer().append("getInput, Command line input problem from System.in Throws Issue:").append(oopsMessage).toString() });

        }

        return inputString;
    }

    // Manual test driver.
    public static void main(String[] args)
    {

        DaAdminUtils adminUtils = new DaAdminUtils();
        String filePattern = ".*2011.*.*\\.[a-z]*|ORA.*2011.*.zip&&![.*[sr_uploads.*]{1}]";

        String spoolDir = properties.getOutputDirectory();

        System.out.println(new StringBuffer().append("OUTPUT: spool? ").append(spoolDir).toString());

        ArrayList<String> outputFiles = new ArrayList<String>();
        outputFiles = (ArrayList<String>) ZipUtils.getFileList(spoolDir, filePattern, true);
        
        System.out.println(new StringBuffer().append("LISTING START SIZE:  ").append(outputFiles.size()).append(" MATCH: ").append(filePattern).toString());

        ArrayList<String> removeList = new ArrayList<String>();
        for (int f = 0; f < outputFiles.size(); f++)
        {
            System.out.println(new StringBuffer().append(f).append(") ... ").append(outputFiles.get(f)).toString());
        }

        // This exits the driver here, so the tests below it never run.
        System.exit(1);

        /* TEST PARSE PARAMETERS */

        String interfaceParamStr = "set_da_property DA.mos_username %%property_value%%";

        String uiParamArray[] = OsUtils.splitString(interfaceParamStr, "[ ]");

        System.out.println(new StringBuffer().append("COUNT: ").append(uiParamArray.length).toString());

        String propertyName = "";
        String propertyValue = "";

        if (uiParamArray.length > 1)
        {
            String firstArg = uiParamArray[0];
            String secondArg = uiParamArray[1];

            firstArg = firstArg.replaceAll("srNumber=", "");
            secondArg = secondArg.replaceAll("uploadFile=", "");

            System.out.println(new StringBuffer().append(" sr_number=").append(firstArg).toString());
            System.out.println(new StringBuffer().append(" upload_file=").append(secondArg).toString());
        }

        /* TEST TIME FILTER */
        String aTimeFilter = getTimeFilter("package_collected_files session");

        System.out.println(new StringBuffer().append("timeFilter = ").append(aTimeFilter).toString());

        System.exit(1);

        /* TEST GET PARAMETER VALUE */
        System.out.println(getParamValue(interfaceParamStr, "srNumber"));

        /* Parse prompts */
        String promptParts = "sr_number|If using an existing SR_NUMBER, please enter|";
        DaCli cli = new DaCli();
        String parsedPrompt[] = adminUtils.parsePrompts(promptParts);

        System.out.println(new StringBuffer().append("arr size: ").append(parsedPrompt.length).toString());

        /* TEST BUILD METADATA xml */
        System.out.println(buildPackageXml());

        /* TEST TARGETXML FILE */
        String fullPathToTargetXml = adminUtils.getTargetXmlFile();

        System.out.println(new StringBuffer().append("Returned: ").append(fullPathToTargetXml).toString());

        /**
         * ----------------------TEST DACOMMON ACTIONS 1. MISC TEST VERSION
         */
        System.out.println(new StringBuffer().append("DA Version: ").append(DaAdminUtils.getVersionInfo()).toString());

        /**
         * --------------------TEST CCR FILE PACKAGE ROLL-UP
         */

        StringBuffer outputDirBuffer = new StringBuffer();
        String outputDir = outputDirBuffer.append("output").append(File.separator).toString();

        String inputCollectionId = "0826";

        String outZipFile = new StringBuffer().append(outputDir).append("DA_").append(properties.getSessionKey()).append(".zip").toString();

        int numFiles = 0;
        numFiles = adminUtils.packageFiles(inputCollectionId, outZipFile);

        System.out.println(new StringBuffer().append("Da packaged ").append(numFiles).append(" files for upload in: ").append(outZipFile).toString());

    } // end main
}
