// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.common.exception.InvalidCredentialsException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.common.exception;

/**
 * Thrown when the user or password is empty or not accepted by the support service.
 */
public class InvalidCredentialsException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public InvalidCredentialsException(String message) {
        super(message);
    }
}
