package unnamed;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * Exception encountered when performing SSH operations on a remote (or local)
 * host.
 * 
 */
public class SshException extends Exception {
	/**
	 * Serial Version UID used during serialization/de-serialization...
	 */
	static final long serialVersionUID = 1L;

	// obtains the class logger during class initialization
	static {
		// Runs once when the class loads. The returned logger is not stored, so this class never
		// logs through it.
		Logger.getInstance(SshException.class);
	}

	/**
	 * @param message
	 *            The {@link String} message to set.
	 */
	public SshException(final String message) {
		super(message);
	}

	/**
	 * @param cause
	 *            The {@link Throwable} to process.
	 */
	public SshException(final Throwable cause) {
		super(cause);
	}

} // end of class
