// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.collector.install.InvalidValueException,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.collector.install;

/**
 * Thrown when a setting or an input value is out of range or unknown.
 */
public class InvalidValueException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public InvalidValueException(String message) {
        super(message);
    }
}
