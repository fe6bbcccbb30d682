// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.collector.install.ConnectionException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.collector.install;

/**
 * Thrown when no route leads to the support service.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public ConnectionException(String message) {
        super(message);
    }
}
