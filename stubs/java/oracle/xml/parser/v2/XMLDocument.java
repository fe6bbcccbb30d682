/*
 * Stand-in for the maker's XML parser library (oracle.xml.parser.v2.XMLDocument), which can't be
 * had: an Apache Xerces DOM document whose elements are XMLElements, so that
 * (XMLElement) doc.getDocumentElement() holds. DOMParser makes Xerces build this class. Only the
 * members this program calls.
 */
package oracle.xml.parser.v2;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class XMLDocument extends DocumentImpl {

    private static final long serialVersionUID = 1L;

    /** Public no-argument constructor: Xerces instantiates the document class by reflection. */
    public XMLDocument() {
        super();
    }

    @Override
    public Element createElement(String tagName) throws DOMException {
        if (errorChecking && !isXMLName(tagName, "1.1".equals(getXmlVersion()))) {
            throw new DOMException(DOMException.INVALID_CHARACTER_ERR,
                    "INVALID_CHARACTER_ERR: " + tagName);
        }
        // A DOM level 1 element: no namespace, no local name.
        return new XMLElement(this, null, tagName, null);
    }

    @Override
    public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException {
        return new XMLElement(this, namespaceURI, qualifiedName);
    }

    /** Used by the Xerces parser when it builds a namespace-aware tree. */
    @Override
    public Element createElementNS(String namespaceURI, String qualifiedName, String localName)
            throws DOMException {
        return new XMLElement(this, namespaceURI, qualifiedName, localName);
    }
}
