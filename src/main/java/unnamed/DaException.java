package unnamed;

// This is the most generic exception class that handles exceptions in the device adminstrator
public class DaException extends Exception {

    // cause
    private Throwable cause = null;

    /**
     * The cause is held in its own field instead of being passed to super; getCause returns that
     * field.
     */
    public DaException(final String message, final Throwable cause) {
	super(message);
	this.cause = cause;
    }

    public DaException(final String message) {
	super(message);
    }

    public DaException() {
	super();
    }

    public Throwable getCause() {
	return cause;
    }
}
