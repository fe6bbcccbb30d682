package unnamed;

/**
 * Message keys for the Logger. Each key is a {@link java.text.MessageFormat}
 * pattern; callers pass one finished message as the only argument, which
 * {0} takes in. Alias pairs: errorMessage and ERROR_MESSAGE, infoMessage and
 * INFO_MESSAGE.
 */
public final class LogMessages {

	// error
	public static final String ERROR = "{0}";
	/**
	 * The "{0}" keys print the argument unchanged. Only the prefixed keys add text.
	 */
	public static final String errorMessage = "{0}";
	public static final String ERROR_MESSAGE = "{0}";
	public static final String GENERIC_ERROR = "{0}";
	public static final String GENERAL_ERROR = "{0}";
	/**
	 * For example, FILE_ERROR with "x" logs "File error: x".
	 */
	public static final String FILE_ERROR = "File error: {0}";
	public static final String COMMAND_FAILED = "Command failed: {0}";
	public static final String OCM_ERROR = "OCM error: {0}";

	/**
	 * Logged without arguments, so it is plain text.
	 */
	public static final String CLOSE_FAILED = "Could not close the file";

	// warn
	public static final String WARNING = "{0}";
	public static final String WARNING_MESSAGE = "{0}";

	// info
	public static final String INFO_MESSAGE = "{0}";
	public static final String infoMessage = "{0}";
	public static final String GENERIC_INFO = "{0}";

	/**
	 * Holds constants only, so it is never instantiated.
	 */
	private LogMessages() {
	}

}
