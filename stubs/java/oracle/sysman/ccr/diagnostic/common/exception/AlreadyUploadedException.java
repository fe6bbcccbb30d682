// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.diagnostic.common.exception.AlreadyUploadedException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.diagnostic.common.exception;

/**
 * Thrown when an upload of the same file to the same request is still in progress.
 */
public class AlreadyUploadedException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public AlreadyUploadedException(String message) {
        super(message);
    }
}
