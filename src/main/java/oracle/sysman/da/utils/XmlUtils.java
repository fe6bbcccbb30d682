package oracle.sysman.da.utils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.ccr.common.logging.Logger;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.DaEnvironment;

/**
 * Generic XML utilities
 *
 */
public class XmlUtils
{
    private static final Logger logger = Logger.getInstance(XmlUtils.class);

    /**
     * Constructor
     */
    public XmlUtils()
    {
        // Configure DA specific Logging handlers and Level
        DaEnvironment.configureLogging(logger);
    }

    /**
     * Convert the given path or URL string to an URL and return it.
     * 
     * @param filepathIn XML file name
     * @return URL object for the XML path, null if none could be built
     */
    public static URL toUrl(String filepathIn)
    {
        String urlStr;
        URL url = null;

        try
        {
            // A string that already parses as a URL is used unchanged; only plain paths take the
            // file branch below.
            url 		= new URL(filepathIn);
            System.out.println("top url = " + url);
        }
        catch (MalformedURLException  e)
        {
            File f = new File(filepathIn);
            try
            {   
                // Is this Windows 7? Use File separator as hint.
                urlStr 		= f.getAbsolutePath();
            	String fileSep = System.getProperty("file.separator");
                if(fileSep.length() == 1 && DaEnvironment.isWindows7)
                {	// Swap back slashes for forward slashes
                    if (!fileSep.equals("/"))
                        urlStr = urlStr.replaceAll("\\\\","/");
                    urlStr = "file://" + "/" + urlStr;
                }
                else
                	urlStr = "file://" + urlStr;
                    
                url 			= new URL(urlStr);
            }
            catch (MalformedURLException  mue)
            {
                System.out.println("Cannot create url for: " + filepathIn);
            }
        }
        
        return url;
    }

    /**
     * Read, build and return the DocumentElement.
     *
     * @param filepathIn full path to the xml file
     *
     * @return Document The Document Element
     *
     */
    public static Document parseDocument(String filepathIn)
    {
        XMLDocument doc = null;

        try
        {
            DOMParser p = new DOMParser();
            // A null URL from toUrl ends up in the general Exception handler and yields a null
            // document.
            p.parse(XmlUtils.toUrl(filepathIn));
            doc = p.getDocument();
        }
        catch (IOException fnf)
        {
            logger.debug("ERROR: File not found: " + filepathIn);
        }
        catch (XMLParseException xpe)
        {
            logger.debug("ERROR: XmlUtils.getDoc()XMLParseException" +
                               " on file: " + filepathIn );
        }
        catch (SAXException se)
        {
            logger.debug("ERROR: XmlUtils.getDoc()SAXException" +
                               " on file: " + filepathIn );
        }
        catch (Exception e)
        {
            logger.debug("ERROR: XmlUtils.getDoc()" +
            		"" +
                               " General Exception building DOM doc: " +
                               filepathIn);
        }

        return doc;

    }

    /**
     *
     *  Description: Select records from the xml file. Menu records are handled
     *               specially; other records are collected as name/value pairs.
     *               Each record is put into its own hashtable.
     *
     * @param filepathIn

     * @param xpathIn

     * @return ArrayList of hashtables, or null if the file cannot be read.
     *
     */
    public static ArrayList loadXmlRecords(String filepathIn
                                           , String xpathIn)
    {

        ArrayList al = null;

        File f = null;

        f = new File(filepathIn);

        // An unreadable or missing file returns null without parsing; a readable file that fails
        // to parse returns null from the collectors.
        if(f.canRead())
        {
            // Only this exact xpath gets menu handling; any other expression, even an equivalent
            // one, uses plain name/value collection.
            if(xpathIn.equals("/menus/menu/*"))
                al = collectMenuRecords(parseDocument(filepathIn), xpathIn);
            else
                al = collectRecords(parseDocument(filepathIn), xpathIn);
        }
        else
        {
            al = null;
        }

        return al;
    }

    /**
     * A menu_map value is split on ':' into three parts; the first (lower cased)
     * becomes the key, the other two joined by ':' the value.
     *
     * @param doc - Document Element
     * @param xpathIn - format selector
     * @return ArrayList containing a Hashtable for each menu record.
     */
    private static ArrayList collectMenuRecords(Document doc, String xpathIn)
    {
        XMLElement el = null;
        NodeList nl = null;
        Hashtable collect_ht = null;
        ArrayList al = null;

        al = new ArrayList();
        nl = null;
        collect_ht = new Hashtable();
        String key = "";
        String tempKey = "";


        // A file that could not be parsed gives no records, as in collectRecords.
        if (doc == null) return null;
        else
        el = (XMLElement) doc.getDocumentElement();

        try
        {
            nl = el.selectNodes(xpathIn, el);
        }
        catch (XSLException xslex)
        {
        }


        // If selectNodes threw, nl is still null here and this loop throws NullPointerException.
        for (int i = 0; i < nl.getLength(); i++)
        {

            tempKey =  nl.item(i).getNodeName();
            // The first node name found marks where a record starts; each later node with that
            // name closes the current record.
            if (i == 0 ) key = tempKey;
            // An empty element has no child, so its value is null and it is left out below.
            String value = nl.item(i).getFirstChild() == null ? null : nl.item(i).getFirstChild().getNodeValue();

            // A repeat of the first node name starts a new record
            if(i > 0)
            {
                if(key.equals(tempKey))
                {
                    al.add(collect_ht);
                    collect_ht = new Hashtable();
                }
            }


            if(tempKey != null && value != null)
            {
               if(tempKey.equals("menu_map"))
               {
                  // For example, "DB:run_module:DB" gives key "db" and value "run_module:DB". A
                  // value that does not split into exactly three parts is dropped without notice.
                  String menuParts[] = OsUtils.splitString(value,"[:]");
                  if(menuParts.length == 3)
                  {
                      collect_ht.put(menuParts[0].toLowerCase(),
                                     menuParts[1] + ":" +
                                     menuParts[2] );
                  }
               }
               else
               {
                   collect_ht.put( tempKey,
                                   value);
               }
            }

        }

        //now add the final collection for the menu;
        al.add(collect_ht);


        return al;
    }


    /**
     * Given a Document element and an xpath expression,
     *    locate and return the text.
     *
     * @param doc A document element configured with xml data
     *
     * @param xpathIn full xpath specification
     *
     * @return ArrayList containing a Hashtable for each record
     *
     */
    private static ArrayList collectRecords(Document doc, String xpathIn)
    {
        XMLElement el = null;
        Hashtable collect_ht = null;
        ArrayList al = null;
        al = new ArrayList();

        NodeList nl = null;
        nl = null;
        collect_ht = new Hashtable();
        String key = "";
        String tempKey = "";

        if (doc == null) return null;
        el = (XMLElement) doc.getDocumentElement();

        try
        {
            nl = el.selectNodes(xpathIn, el);
        }
        catch (XSLException xslex)
        {
        }

        // A failed selectNodes leaves nl null and the loop throws.
        for (int i = 0; i < nl.getLength(); i++)
        {
            tempKey =  nl.item(i).getNodeName();

            if (i == 0 ) key = tempKey;

            String value = nl.item(i).getFirstChild() == null ? null : nl.item(i).getFirstChild().getNodeValue();

            // A repeat of the first node name starts a new record
            if(i > 0)
            {
                if(key.equals(tempKey))
                {
                    al.add(collect_ht);
                    collect_ht = new Hashtable();
                }
            }


            if(tempKey != null && value != null)
            {
                collect_ht.put(tempKey, value);
            }

        }

        //now add the final collection
        al.add(collect_ht);


        return al;
    }


    /**
     * Entries print in Hashtable order, which is not insertion order.
     */
    public static void dumpHashtable(Hashtable ht)
    {
        if (ht != null)
        {
            int mapSize = ht.size();
            System.out.println("dumpHashTable Total Count: " + mapSize);
            Enumeration e = ht.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                System.out.println("KEY: " + key + "=" + ht.get(key));
            }
        } else
        {
            System.out.println("dumpHashTable Total Count: " + 0 + ", Map is NULL!");
        }
        return;
    }


        /**
     * Given a Hashtable, convert to an Array of Strings, ie:
     * [0] keyName=keyValue
     * [1] keyName1=keyValue1
     *
     * @param inHash
     *
     * @return String[] converted Hash Table
     */
    public static String[] hashtableToStrings(Hashtable inHash)
    {
        String outStrings[] = null;
        // The array is sized up front, so the table must not change while it is being copied.
        int outStringsSize = inHash.size();

        outStrings = new String[outStringsSize];
        Enumeration e = inHash.keys();
        int x = 0;
        while (e.hasMoreElements())
        {
            String key = (String)e.nextElement();
            outStrings[x] = key + "=" + inHash.get(key);
            x++;
        }
        return outStrings;
    }

    /**
     * Given a target.xml file collect the target properties, such as target type, name, machine, etc.
     * and place them into a Map.
     *
     * A prefix of TARGET.#.
     * will be appended to the beginning of each key name, counting targets from 1.
     *   ie: TARGET.1.host=hostvalue
     *
     * @param doc
     *
     * @return Map of target properties
     *
     */
    public static Map collectTargetProperties(Document doc)
    {
      // A counter that starts at 1 on the first Target element; Property, MemberOf and
      // AssocTargetInstance entries are filed under the most recent Target.
      int targetNumber=0;
      Map outMap = new LinkedHashMap();
      String targetKeyName = "";
      String targetPropName = "";


      // All elements in document order, so child elements are seen after the Target that encloses
      // them.
      NodeList nl = doc.getElementsByTagName("*");
      int loop = nl.getLength();

      for(int x = 0; x < loop; x++)
      {
        Element element = (Element) nl.item(x);
        Node node;


        NamedNodeMap nm = element.getAttributes();

        if("Target".equals(element.getTagName()))
        {
            targetNumber++;
        }

      if (nm != null)
      {
         for( int y = 0; y < nm.getLength(); y++)
         {
            node  = nm.item(y);
            String keyName = node.getNodeName();
            String valueName = node.getNodeValue();


            /*
             *  Build List of Primary Targets
             */
            if("Target".equals(element.getTagName()))
            {
                // Joins the Target's attribute values with dots; targetKeyName is not used
                // anywhere in this method.
                if (y == 0 ) targetKeyName = valueName;
                else
                   targetKeyName += "." + valueName;

                outMap.put("TARGET." + targetNumber + "." +  keyName, valueName);
            }

            /*
             *  Collect Property Key Value Pairs -must reside after '<Target ' element.
             */
            if("Property".equals(element.getTagName()) && "VALUE".equals(keyName))
            {
                // The key name is the value of the attribute read just before VALUE, so a Property
                // must list its name attribute right before VALUE. An element before any Target is
                // filed under TARGET.0.
                outMap.put("TARGET." + targetNumber + ".PROPERTY." + targetPropName,
                           valueName);
            }

            /*
             *  Collect MemberOf Target Properties -must reside after '<Target ' element.
             */
            if("MemberOf".equals(element.getTagName()) &&
               ("TYPE".equals(keyName) ||
                "NAME".equals(keyName) ||
                "ASSOCIATION".equals(keyName))
               )
            {
                outMap.put("TARGET." + targetNumber + ".MemberOf." + keyName,
                           valueName);
            }

            /*
             *  Collect Associated Target Instance Properties -must reside after '<Target ' element.
             */
            if("AssocTargetInstance".equals(element.getTagName()) &&
               ("ASSOCIATION_NAME".equals(keyName) ||
                "ASSOC_TARGET_TYPE".equals(keyName)||
                "ASSOC_TARGET_NAME".equals(keyName))
               )
            {
                outMap.put("TARGET." + targetNumber + ".AssocTargetInstance." + keyName,
                           valueName);
            }

            // Saved for every attribute so the next one, normally VALUE, can use it as the
            // property name.
            targetPropName = valueName;

         }//nodeMap
      }//nodeList

      }//element
      return outMap;
    }

    /**
     * Main
     *
     * @param args String[]
     */
    public static void main(String[] args)
    {
        ArrayList alRecords;

        Document doc = parseDocument(".\\resources\\targets.xml");
        Map map = XmlUtils.collectTargetProperties(doc);
        CollectionUtils.printMap(map);
        // Exits here, so the menu-loading code below never runs.
        System.exit(1);

        alRecords = loadXmlRecords("./public_html/da_menus.xml",
         "/menus/menu/*");
        loadXmlRecords("./public_html/da_menus.xml",
        "/menus/commands/command/*");

        for (int hashIndex=0; hashIndex< alRecords.size(); hashIndex++)
        {
            Hashtable h1 = (Hashtable) alRecords.get(hashIndex);
            dumpHashtable(h1);
        }
    }


}
