package unnamed;

/**
 * Bad console input, such as a blank user name or password, a password that is
 * too long, or a value the wallet refused to store. Unchecked: only the message
 * matters.
 */
public class InputException extends RuntimeException {

	/**
	 * Serial Version UID used during serialization/de-serialization...
	 */
	static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            The {@link String} message to set.
	 */
	public InputException(final String message) {
		// Only the message is kept; no cause is chained.
		super(message);
	}

}
