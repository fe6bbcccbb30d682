/*
 * Looks up diagnostic collection settings for an error. An XML map file is parsed, its elements
 * are flattened into one Hashtable per collect_asr_event element, and findMatchingEntry scans
 * those tables for a target collector type and error code. The file path lives in a static field
 * set by the one-argument constructor, so that constructor must run before any lookup, and the
 * path from the most recent such call applies to all callers. Each lookup re-reads and re-parses
 * the file; an unreadable file or a missed match yields an empty Hashtable.
 */
package oracle.sysman.da.asr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.XmlUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.DaEnvironment;
import unnamed.LogMessages;

/**
 * Maps error codes to the diagnostic collection entries read from an ASR collection XML file.
 */
public class AsrCollectionMap {
  private static Class implClass;
  private static final Logger logger = Logger
    .getInstance(implClass == null ? (implClass = loadClass("oracle.sysman.da.asr.AsrCollectionMap"))
                  : implClass);
  /**
   * Shared by every instance and static method; stays null until the one-argument constructor
   * runs.
   */
  private static String asrFilePath = null;

  public AsrCollectionMap() {
    DaEnvironment.configureLogging(logger);

  }

  public AsrCollectionMap(String xmlPath) {
    asrFilePath = xmlPath;
  }

  /**
   * Returns null if the file cannot be read or parsed, after logging which of the three failures
   * occurred.
   */
  private static Document parseDocument(String filename) {
    DOMParser parser;
    XMLDocument metaDoc = null;

    try {
      parser = new DOMParser();
      parser.parse(XmlUtils.toUrl(filename));
      metaDoc = (XMLDocument) parser.getDocument();
    } catch (IOException daError) {
      logger.error(LogMessages.GENERIC_ERROR, new Object[] { new StringBuffer()
        .append("ERROR: File not found: ").append(filename).toString() });

    } catch (XMLParseException daError) {
      logger.error(LogMessages.GENERIC_ERROR, new Object[] { new StringBuffer()
        .append("ERROR: Config.getDoc()XMLParseException on file: ").append(filename).toString() });

    } catch (SAXException daError) {
      logger.error(LogMessages.GENERIC_ERROR, new Object[] { new StringBuffer()
        .append("ERROR: Config.getDoc()SAXException on file: ").append(filename).toString() });

    }
    return metaDoc;
  }

  /**
   * Flattens the document into maps. An element whose first child holds non-blank text becomes a
   * key/value pair in the current map, and a text-less element starts a new map only when it is
   * named collect_asr_event. For example, a collect_asr_event holding errorCode HTTP-700 and
   * targetCollectorType oracle_database yields one map with those two keys. Text-less elements
   * with other names, such as the root, are skipped.
   */
  private static ArrayList extractEntries(Document metaDoc) {
    NodeList nodeList = null;
    Node myNode = null;
    String nodeValue = "";
    ArrayList listEntries = new ArrayList();
    Hashtable map = null;
    String keyName = null;

    // "*" selects every element, the root included, in document order, which keeps each child
    // after the collect_asr_event it belongs to.
    nodeList = metaDoc.getElementsByTagName("*");
    for (int i = 0; i < nodeList.getLength(); i++) { // Start @ 0 - for root element
      myNode = nodeList.item(i);
      nodeValue = "";
      keyName = myNode.getNodeName();
      // Only the first child is read, and its text is trimmed, so whitespace-only text counts as
      // no value.
      if (null != myNode.getFirstChild() && null != myNode.getFirstChild().getNodeValue()) {
        nodeValue = myNode.getFirstChild().getNodeValue().trim();
      }

      if ("".equals(nodeValue)) {
        // each collect_asr_event element starts a new entry
        if ("collect_asr_event".equals(keyName)) {
          // A new collect_asr_event first stores the map being built; the null check skips this
          // for the very first event.
          if (map != null) {
            listEntries.add(map);
          }
          map = new Hashtable();
        }
      } else {
        map.put(keyName, nodeValue);
      }
    } // end for nodeList.getLength()
    // Stores the last entry, which has no later collect_asr_event to push it into the list.
    listEntries.add(map);
    return listEntries;
  }

  public static Hashtable findMatchingEntry(String targetCollectorType, String matchingError,
                                           String matchingErrorAlt) {

    // An entry matches when targetCollectorType and errorCode equal the arguments and either its
    // errorMessage is the literal text "null", in which case matchingErrorAlt is not compared, or
    // errorMessage equals matchingErrorAlt. The first match in file order is returned. For
    // example, main's call with oracle_database, HTTP-700 and NODE2 matches an entry for that
    // target with errorCode HTTP-700 and errorMessage NODE2.
    File asrFile = null;
    ArrayList list = null;
    Hashtable returnedMap = new Hashtable();

    asrFile = new File(asrFilePath);

    if (asrFile.canRead()) {

      Document metaDoc = parseDocument(asrFilePath);
      list = extractEntries(metaDoc);
      for (int i = 0; i < list.size(); i++) {
        returnedMap = (Hashtable) list.get(i);
        String tempTargetCollectorType = (String) returnedMap.get("targetCollectorType");
        if (tempTargetCollectorType.equals(targetCollectorType)) {
          String tempErrorCode = (String) returnedMap.get("errorCode");
          String tempErrorCodeAlt = (String) returnedMap.get("errorMessage");
          if (tempErrorCode.equals(matchingError) && "null".equals(tempErrorCodeAlt)) {
            logDebug("# Found " + " targetCollectorType: "
              + returnedMap.get("targetCollectorType") + ", errorCode: "
              + returnedMap.get("errorCode") + ", errorMessage: "
              + returnedMap.get("errorMessage") + ", diagCollectorType: "
              + returnedMap.get("diagCollectorType") + ", diagCollectorArgs: "
              + returnedMap.get("diagCollectorArgs"));
            return returnedMap;
          } else if (tempErrorCode.equals(matchingError) && !"null".equals(tempErrorCodeAlt) && tempErrorCodeAlt.equals(matchingErrorAlt)) {
            logDebug("# Found " + " targetCollectorType: "
              + returnedMap.get("targetCollectorType") + ", errorCode: "
              +  returnedMap.get("errorCode") + ", errorMessage: "
              +  returnedMap.get("errorMessage") + ", diagCollectorType: "
              +  returnedMap.get("diagCollectorType") + ", diagCollectorArgs: "
              +  returnedMap.get("diagCollectorArgs"));
            return returnedMap;
          } // if matching error code or altCode
        } else {
          returnedMap = new Hashtable();
        } // If targetCollectorType Matches
      } // end for array list

    } else {
      logDebug("ERROR: No asr.xml file found in: " + asrFilePath);
    }

    // Reached when nothing matched or the file was unreadable; a fresh empty table is returned
    // rather than the last entry examined.
    return new Hashtable();

  }

  /**
   * Drops the message unless debug is enabled and logging is already configured, for example by
   * the no-argument constructor's configureLogging call.
   */
  private static void logDebug(String debugMessage) {
    if (logger.isDebugEnabled() && Logger.isLoggingConfigured()) {
      logger.debug(debugMessage);
    }
  }


  /**
   * Manual test: TEST_COMMAND selects which of the blocks below runs, and the constructor call is
   * there only to set the static path.
   */
  public static void main(String[] args) {
    String TEST_COMMAND = "get_error_and_message_match"; // get_error_and_message_match;
                                                        // get_matching_error;
                                                        // make_xml_arraylist
    String entryValue = null;
    ArrayList list = null;

    String testMapPath = ".\\menus\\asr_error_collection_map.xml";
    File asrTestFile = new File(testMapPath);

    new AsrCollectionMap(testMapPath);

    Hashtable hashReturned;

    if ("make_xml_arraylist".equals(TEST_COMMAND)) {
      if (asrTestFile.canRead()) {
        Document metaDoc = parseDocument(testMapPath);
        list = extractEntries(metaDoc);
        String matchingError = "BEA-000383";
        for (int i = 0; i < list.size(); i++) {
          hashReturned = (Hashtable) list.get(i);
          entryValue = (String) hashReturned.get("errorCode");
          if (entryValue.equals(matchingError)) {
            System.out.println("Matched ERROR CODE: " + entryValue);
            System.out.println("         errorMessage: " + hashReturned.get("errorMessage"));
            System.out
              .println("  targetCollectorType: " + hashReturned.get("targetCollectorType"));
            System.out.println("    diagCollectorType: " + hashReturned.get("diagCollectorType"));
            System.out.println("    diagCollectorArgs: " + hashReturned.get("diagCollectorArgs"));
          }

        }
      } else {
        System.out.println("ERROR: Failed to read map file: " + testMapPath);
      }
    } // END

    if ("get_matching_error".equals(TEST_COMMAND)) {
      String matchingError = "BEA-000383";
      logDebug("AsrCollectionMap.getMatchingError()... using matching_error=" + matchingError);

      hashReturned = AsrCollectionMap.findMatchingEntry("j2ee_application", matchingError, "");

      System.out.println("Returned a Hashtable size: " + hashReturned.size()
        + " with matching errorCode: " + matchingError);

    } // END get_matching_error

    if ("get_platform_os_specific".equals(TEST_COMMAND)) {
      String matchingError = "HTTP-800";
      logDebug("AsrCollectionMap.getMatchingError()... using matching_error=" + matchingError);

      hashReturned = AsrCollectionMap.findMatchingEntry("oracle_apache", matchingError, "");

      System.out.println("Returned a Hashtable size: " + hashReturned.size()
        + " with matching errorCode: " + matchingError);
      CollectionUtils.printHashtable(hashReturned);
    }

    if ("get_error_and_message_match".equals(TEST_COMMAND)) {
      String matchingError = "HTTP-700";
      String additionalError = "NODE2";
      String targetSearch = "oracle_database";
      logDebug("AsrCollectionMap.getMatchingError()... using matching_error=" + matchingError);

      hashReturned =
        AsrCollectionMap.findMatchingEntry(targetSearch, matchingError, additionalError);

      System.out.println("Returned a Hashtable size: " + hashReturned.size()
        + " with matching errorCode: " + matchingError);
      CollectionUtils.printHashtable(hashReturned);
    }

  }

  /**
   * Wraps ClassNotFoundException as NoClassDefFoundError with the original exception as its cause,
   * so the static logger initializer needs no checked exception.
   */
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
