/*
 * Stand-in for the maker's XML parser library (oracle.xml.parser.v2.XSLException), which can't
 * be had: thrown by XMLElement.selectNodes for a bad XPath. Only the members this program calls.
 */
package oracle.xml.parser.v2;

public class XSLException extends Exception {

    private static final long serialVersionUID = 1L;

    public XSLException(String message) {
        super(message);
    }

    public XSLException(String message, Throwable cause) {
        super(message, cause);
    }
}
