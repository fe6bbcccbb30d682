// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.common.exception.SRFormatException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.common.exception;

/**
 * Thrown when a service request number is malformed.
 */
public class SRFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public SRFormatException(String message) {
        super(message);
    }
}
