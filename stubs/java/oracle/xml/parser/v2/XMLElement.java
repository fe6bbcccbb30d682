/*
 * Stand-in for the maker's XML parser library (oracle.xml.parser.v2.XMLElement), which can't be
 * had: an Apache Xerces DOM element with selectNodes(xpath, resolver) evaluated by the JDK's
 * javax.xml.xpath. Only the members this program calls.
 */
package oracle.xml.parser.v2;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLElement extends ElementNSImpl {

    private static final long serialVersionUID = 1L;

    protected XMLElement(CoreDocumentImpl ownerDocument, String namespaceURI, String qualifiedName)
            throws DOMException {
        super(ownerDocument, namespaceURI, qualifiedName);
    }

    protected XMLElement(CoreDocumentImpl ownerDocument, String namespaceURI, String qualifiedName,
            String localName) throws DOMException {
        super(ownerDocument, namespaceURI, qualifiedName, localName);
    }

    /**
     * Evaluates {@code xpath} with this element as the context node and returns the selected
     * nodes in document order. Namespace prefixes in the expression are resolved against the
     * in-scope declarations of {@code nsResolver} (may be null when the expression has none).
     */
    public NodeList selectNodes(String xpath, Node nsResolver) throws XSLException {
        // The JDK's own XPath engine, not whatever a service file on the class path names.
        XPath xp = XPathFactory.newDefaultInstance().newXPath();
        if (nsResolver != null) {
            xp.setNamespaceContext(new NodeNamespaceContext(nsResolver));
        }
        try {
            return (NodeList) xp.evaluate(xpath, this, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            throw new XSLException("XPath " + xpath + " failed: " + e.getMessage(), e);
        }
    }

    /** Resolves prefixes through a node's in-scope namespace declarations. */
    private static final class NodeNamespaceContext implements NamespaceContext {
        private final Node node;

        NodeNamespaceContext(Node node) {
            this.node = node;
        }

        @Override
        public String getNamespaceURI(String prefix) {
            String uri = node.lookupNamespaceURI(prefix == null || prefix.isEmpty() ? null : prefix);
            return uri == null ? javax.xml.XMLConstants.NULL_NS_URI : uri;
        }

        @Override
        public String getPrefix(String namespaceURI) {
            return node.lookupPrefix(namespaceURI);
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI) {
            String p = getPrefix(namespaceURI);
            return p == null ? Collections.<String>emptyIterator()
                    : Collections.singletonList(p).iterator();
        }
    }
}
