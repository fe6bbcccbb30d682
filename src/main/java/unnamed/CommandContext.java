package unnamed;

import oracle.sysman.da.utils.PropertiesManager;

/**
 * Identity of the current session, written to the activity log. The only
 * session identity is the PropertiesManager session key (yyyyMMddHHmm), so the
 * session id, the LUID and the session key are all that key. The context is
 * its own session and session info.
 */
public class CommandContext {

	/**
	 * Stays null until initialize() runs or getSessionKey() first needs it.
	 */
	private String sessionKey = null;

	public CommandContext() {
	}

	/**
	 * Reads the session key.
	 * 
	 * @return This context.
	 */
	public CommandContext initialize() {
		sessionKey = PropertiesManager.getInstance().getSessionKey();
		return this;
	}

	/**
	 * Same as {@link #initialize()}.
	 * 
	 * @return This context.
	 */
	public CommandContext build() {
		return initialize();
	}

	/**
	 * @return This context, which holds the session id.
	 */
	public CommandContext getSession() {
		// Session and session info are both this object; callers reach the same key through
		// either.
		return this;
	}

	/**
	 * @return This context, which holds the session key.
	 */
	public CommandContext getSessionInfo() {
		return this;
	}

	/**
	 * @return The session key, read on first use if not yet initialized.
	 */
	public String getSessionKey() {
		// A null key is read again on every call, so a key that becomes available later is still
		// picked up.
		if (sessionKey == null) {
			initialize();
		}
		return sessionKey;
	}

	/**
	 * @return Same as {@link #getSessionKey()}.
	 */
	public String getId() {
		return getSessionKey();
	}

	/**
	 * @return Same as {@link #getSessionKey()}.
	 */
	public String getC_Luid() {
		return getSessionKey();
	}

}
