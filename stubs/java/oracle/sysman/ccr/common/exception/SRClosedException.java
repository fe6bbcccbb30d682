// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.common.exception.SRClosedException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.common.exception;

/**
 * Thrown when the service request is closed and takes no more files.
 */
public class SRClosedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public SRClosedException(String message) {
        super(message);
    }
}
