// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.common.exception.network.ServerException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.common.exception.network;

/**
 * Thrown when the support service's own records can't be read.
 */
public class ServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public ServerException(String message) {
        super(message);
    }
}
