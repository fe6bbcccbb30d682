// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.diagnostic.common.exception.DuplicateUploadException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.diagnostic.common.exception;

/**
 * Thrown when the service request already holds a file of that name.
 */
public class DuplicateUploadException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public DuplicateUploadException(String message) {
        super(message);
    }
}
