/*
 * Turns a DOM tree into either tag-style markup or a colon-based text form, and either returns it
 * in a StringBuffer (renderXml, renderNode, renderTextNode) or prints it to standard output
 * (dumpXml, dumpNode, dumpTextNode). The two entry points parse the file with
 * XmlUtils.parseDocument and then pick the markup or text routine by mode. Each node routine walks
 * the tree depth-first by recursion, passing one more space of indent to each child. A document
 * node writes a header and then starts again at its root element with an empty indent. Node types
 * other than document, element, text, CDATA, entity reference and processing instruction give no
 * output.
 */
package oracle.sysman.da.utils;

import oracle.sysman.ccr.common.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.DaEnvironment;

public class XmlViewer
{

   /**
    * One static logger serves the whole class; each new viewer runs DaEnvironment.configureLogging
    * on it again.
    */
   private static final Logger logger = Logger.getInstance(XmlViewer.class);

   /**
    * The viewer holds no state of its own, so one instance can render any number of documents.
    */
   public XmlViewer()
   {
       // Configure DA specific Logging handlers and Level
       DaEnvironment.configureLogging(logger);
   }


    /**
     * Render a complete XML document
     *
     * @param xmlPath path of the document to be displayed.
     * @param mode "text" for text output, otherwise XML output.
     *
     * @return StringBuffer containing the complete XML
     * document.
     *
     */
    public StringBuffer renderXml(String xmlPath, String mode)
    {
        // This empty buffer is always replaced by the one the chosen render method returns.
        StringBuffer sb = new StringBuffer();

        Document doc = XmlUtils.parseDocument(xmlPath);

        // Calling equals on the literal means a null mode selects markup output instead of
        // throwing.
        if("text".equals(mode))
        {
            sb = renderTextNode(doc, "");
        }
        else
        {
            sb = renderNode(doc, "");
        }

        return sb;
    }


    /**
     * Print a complete XML document
     *
     * @param xmlPath path of the document to be displayed.
     * @param mode "text" for text output, otherwise XML output.
     *
     */
    private void dumpXml(String xmlPath, String mode)
    {
        Document doc = XmlUtils.parseDocument(xmlPath);

        if("text".equals(mode))
        {
            dumpTextNode(doc, "");
        }
        else
        {
            dumpNode(doc, "");
        }

        return;
    }

    /**
     * Print a XML Node
     *
     * @param node
     */

    private void dumpNode(Node node, String indent)
    {
        int type = node.getNodeType();
        // Worked case: a root r containing a with text x prints the header, then a blank line,
        // then <r>, then  <a>x </a> on one line, then </r> at the end, because the closing tag's
        // println carries the child's indent.
        switch (type)
        {
        case Node.DOCUMENT_NODE:
            System.out.println("<xml version=\"1.0\">\n");
            dumpNode(((Document)node).getDocumentElement(), "");
            break;
        case Node.ELEMENT_NODE:
            String name = node.getNodeName();
            // The blank println puts each opening tag on a new line; text children are then
            // printed right after the > with no break.
            System.out.println();
            System.out.print(indent + "<" + name);
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                System.out.print(" " + attr.getNodeName() +
                                 "=" + "\"" +
                                 attr.getNodeValue() + "\"");
            }
            System.out.print(">");
            NodeList children = node.getChildNodes();
            if (children != null)
            {
                for (int i = 0; i < children.getLength(); i++)
                {
                    dumpNode(children.item(i), indent + " ");
                }
            }
            System.out.println(indent + "</" + name + ">");
            break;
        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE:
            System.out.print(node.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            // Entity references are written back as &name; and end their own line, unlike text,
            // which does not.
            System.out.println("&" + node.getNodeName() + ";");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            System.out.println("<?" + node.getNodeName() + " " +
                               node.getNodeValue() + "?>");
            break;
        default:
            // ignore
            break;
        }
        return;
    }


    /**
     * Render a XML Node
     *
     * @param node
     */

    private StringBuffer renderNode(Node node, String indent)
    {
        // Each call fills a fresh buffer, and every parent appends its children's buffers, so the
        // whole tree is gathered into the one buffer that the document-level call returns.
        StringBuffer sb = new StringBuffer();
        String name;
        int type = node.getNodeType();
        switch (type)
        {
        case Node.DOCUMENT_NODE:
            sb.append( "<xml version=\"1.0\">\n");
            sb.append(renderNode(((Document)node).getDocumentElement(), ""));
            break;
        case Node.ELEMENT_NODE:
            name = node.getNodeName();
            // Same r, a, x case as dumpNode, traced here: the header line, then "\n<r>", then "\n
            // <a>x\n </a>", then "\n</r>". The closing tag starts on a new line at the element's
            // own indent.
            sb.append("\n");
            sb.append(indent + "<" + name);
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                sb.append(" " + attr.getNodeName() +
                                 "=" + "\"" +
                                 attr.getNodeValue() + "\"");
            }
            sb.append(">");
            NodeList children = node.getChildNodes();
            if (children != null)
            {
                for (int i = 0; i < children.getLength(); i++)
                {
                    sb.append(renderNode(children.item(i), indent + " "));
                }
            }
            sb.append( "\n" + indent + "</" + name + ">");
            break;
        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE:
            // Text is appended exactly as given, so any whitespace text nodes that the parser
            // keeps between elements add their line breaks and spaces to the result.
            sb.append( node.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            sb.append("\n&" + node.getNodeName() + ";");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            sb.append("\n<?" + node.getNodeName() + " " +
                                 node.getNodeValue() + "?>");
            break;
        default:
            // ignore
            break;
        }
        return sb;
    }

    /**
     *  Print out an XML node.
     *
     * @param node
     */
    private void dumpTextNode(Node node, String indent)
    {
        // In text form an element is written as indent, name and a colon, followed by its
        // attributes as name="value". There is no closing marker and no line break of its own, so
        // lines break only where text values or processing instructions bring them.
        int type = node.getNodeType();
        switch (type)
        {
        case Node.DOCUMENT_NODE:
            System.out.println("xml version=\"1.0\"");
            dumpTextNode(((Document)node).getDocumentElement(), "");
            break;
        case Node.ELEMENT_NODE:
            String name = node.getNodeName();
            // Example: <host id="1">x</host> one level below the root prints " host: id=\"1\"x".
            System.out.print("" + indent + "" + name + ":");
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                System.out.print(" " + attr.getNodeName() +
                                 "=" + "\"" +
                                 attr.getNodeValue() + "\"");
            }
            NodeList children = node.getChildNodes();
            if (children != null)
            {
                for (int i = 0; i < children.getLength(); i++)
                {
                    dumpTextNode(children.item(i), indent + " ");
                }
            }
            break;
        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE:
            System.out.print(node.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            System.out.print("&" + node.getNodeName() + ";");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            System.out.println("Processing_Instructions_Name: " +
                               node.getNodeName() + " Value: " + node.getNodeValue() + "");
            break;
        default:
            // ignore
            break;
        }
        return;
    }

    /**
     *  Render an XML node as text.
     *
     * @param node
     */
    private StringBuffer renderTextNode(Node node, String indent)
    {
        StringBuffer sb = new StringBuffer();
        String name;
        // The buffer-building twin of dumpTextNode, with the same layout rules. The difference is
        // that the header is wrapped in newlines and each processing instruction starts on a new
        // line.
        int type = node.getNodeType();
        switch (type)
        {
        case Node.DOCUMENT_NODE:
            sb.append("\nxml version=\"1.0\"\n");
            sb.append( renderTextNode(((Document)node).getDocumentElement(), ""));
            break;
        case Node.ELEMENT_NODE:
            name = node.getNodeName();
            sb.append( "" + indent + "" + name + ":");
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++)
            {
                Node attr = attrs.item(i);
                sb.append(" " + attr.getNodeName() +
                                 "=" + "\"" +
                                 attr.getNodeValue() + "\"");
            }
            NodeList children = node.getChildNodes();
            if (children != null)
            {
                for (int i = 0; i < children.getLength(); i++)
                {
                    sb.append( renderTextNode(children.item(i), indent + " "));
                }
            }
            break;
        case Node.CDATA_SECTION_NODE:
        case Node.TEXT_NODE:
            sb.append(node.getNodeValue());
            break;
        case Node.ENTITY_REFERENCE_NODE:
            sb.append( "&" + node.getNodeName() + ";");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            sb.append("\nProcessing_Instructions_Name: " +
                               node.getNodeName() + " Value: " + node.getNodeValue() + "");
            break;
        default:
            // ignore
            break;
        }
        return sb;
    }


    /**
     * Test driver
     *
     * @param argv array of string containing command
     * arguments.
     */

    public static void main(String[] argv)
    {

        // This string selects which of the three branches below runs; with GET_XML_TO_TEXT only
        // the last one does.
        String test = "GET_XML_TO_TEXT";
        XmlViewer viewer = new XmlViewer();
        StringBuffer out;
        String filepath[] = new String[1];
        filepath[0] = ".\\menus\\da_menus.xml";
        filepath[0] = "C:\\oraclexe\\app\\oracle\\product\\10.2.0\\server\\ccr\\hosts\\devhost.example\\state\\diagnostic\\3-1871669241\\upload.cmd.xml";
        // Each assignment overwrites the one before it, so this relative path is the one actually
        // passed on.
        filepath[0] = ".\\resources\\targets.xml";

        // The mode must be 'text' to display as text.
        if("DUMP_ALL_XML".equals(test))
           viewer.dumpXml(filepath[0], null);

        if("DUMP_XML_TO_TEXT".equals(test))
           viewer.dumpXml(filepath[0], "text");

        if("GET_XML_TO_TEXT".equals(test))
        {
            // In text mode the whole document comes back as a single buffer, which is printed
            // after the "out=" prefix.
            out = viewer.renderXml(filepath[0], "text");
            System.out.println("out=" + out.toString());
        }

        return;
    }
}
