/*
 * Stand-in for the maker's XML parser library (oracle.xml.parser.v2.XMLParseException), which
 * can't be had: a SAXParseException thrown by DOMParser.parse for malformed XML. Only the members
 * this program calls.
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXParseException;

public class XMLParseException extends SAXParseException {

    private static final long serialVersionUID = 1L;

    public XMLParseException(String message, String publicId, String systemId, int lineNumber,
            int columnNumber, Exception cause) {
        super(message, publicId, systemId, lineNumber, columnNumber, cause);
    }

    /** Wraps a parser's SAXParseException, keeping its message and position. */
    public XMLParseException(SAXParseException e) {
        this(e.getMessage(), e.getPublicId(), e.getSystemId(), e.getLineNumber(),
                e.getColumnNumber(), e);
    }
}
