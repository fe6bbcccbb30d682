// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.common.exception.InvalidSRException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.common.exception;

/**
 * Thrown when the support service holds no service request of that number.
 */
public class InvalidSRException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public InvalidSRException(String message) {
        super(message);
    }
}
