/*
 * Stand-in for the maker's XML parser library (oracle.xml.parser.v2.DOMParser), which can't be
 * had: parses with Apache Xerces into an XMLDocument whose elements are XMLElements, keeping
 * whitespace text nodes. Only the members this program calls.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;

public class DOMParser {

    private XMLDocument document;

    public DOMParser() {
    }

    /**
     * Parses the document at {@code url}.
     *
     * @throws XMLParseException if the XML is not well formed
     * @throws IOException if the URL can't be read (a null URL gives a NullPointerException)
     */
    public void parse(URL url) throws XMLParseException, SAXException, IOException {
        document = null;
        org.apache.xerces.parsers.DOMParser parser = newXercesParser();
        try {
            parser.parse(new InputSource(url.toExternalForm()));
        } catch (SAXParseException e) {
            throw e instanceof XMLParseException ? (XMLParseException) e : new XMLParseException(e);
        }
        document = (XMLDocument) parser.getDocument();
    }

    /** The document built by the last successful parse, or null. */
    public XMLDocument getDocument() {
        return document;
    }

    private static org.apache.xerces.parsers.DOMParser newXercesParser()
            throws SAXNotRecognizedException, SAXNotSupportedException {
        org.apache.xerces.parsers.DOMParser parser = new org.apache.xerces.parsers.DOMParser();
        // Build XMLDocument/XMLElement nodes, fully expanded (a deferred DOM ignores the class).
        parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
        parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                XMLDocument.class.getName());
        // Keep all whitespace text nodes.
        parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace", true);
        // Print nothing: warnings and (validation) errors are ignored, fatal errors are thrown.
        parser.setErrorHandler(new ErrorHandler() {
            @Override
            public void warning(SAXParseException e) {
            }

            @Override
            public void error(SAXParseException e) {
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException {
                throw e;
            }
        });
        return parser;
    }
}
