package unnamed;

import java.io.File;
import java.util.Properties;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * Responsibilities include opening/processing command list/closing commands and
 * files from/to a remote host.
 */
public final class SshSession extends DaEnvironment {
	/**
	 * Customized SSH options, set during static initialization.
	 */
	private static final Properties sshOptions = new Properties();

	/**
	 * Logger for class instance
	 */
	private static final Logger log = Logger.getInstance(SshTask.class);

	// TODO: These should be Externally Managed Properties EMP - FROM DEVICE ADMIN
	// PROPERTIES
	static {
		// Shared by every instance and applied to each new session in sendFile.
		sshOptions.put("StrictHostKeyChecking", "No");
	} // end of static initializer

	/**
	 * Host name to connect to.
	 */
	private String host;

	/**
	 * Port to use in connect to {@link host}.
	 */
	private int port = 22;

	/**
	 * The user's account name.
	 */
	private String username;

	/**
	 * The user's password.
	 */
	private String password;

	/**
	 * Private key file used for authentication.
	 */
	private File privateKeyFile;

	/**
	 * Whether the private key is used instead of the password.
	 */
	private boolean usePrivateKey = false;

	/**
	 * The open SSH session.
	 */
	private Session session;

	/**
	 * Default constructor
	 */
	public SshSession() {
	}

	/**
	 * @param host
	 *            -- The host connect to.
	 * @param username
	 *            -- The user's account name.
	 * @param password
	 *            -- The user's password.
	 */
	public SshSession(final String host, final String username, final String password) {
		// Fields are set through the setters so that each change runs checkNotConnected. On a new
		// object session is null, so the check passes.
		this.setHost(host);
		this.setUsername(username);
		this.setPassword(password);
	} // end of function

	/**
	 * @param host
	 *            -- The host connect to.
	 * @param port
	 *            -- Port to use to connect to {@link host}.
	 * @param username
	 *            -- The user's account name.
	 * @param password
	 *            -- The user's password.
	 */
	public SshSession(final String host, final int port, final String username, final String password) {
		this.setHost(host);
		this.setPort(port);
		this.setUsername(username);
		this.setPassword(password);
	} // end of function

	/**
	 * @param host
	 *            -- The host connect to.
	 * @param port
	 *            -- Port to use to connect to {@link host}.
	 * @param username
	 *            -- The user's account name.
	 * @param privateKey
	 *            -- Private key, which will be used to authenticate. User
	 *            password will not be used in this case.
	 */
	public SshSession(final String host, final int port, final String username, final File privateKey) {
		// Key-based login: password stays null, and usePrivateKey makes sendFile authenticate with
		// the key file.
		this.setHost(host);
		this.setPort(port);
		this.setUsername(username);
		checkNotConnected();
		this.privateKeyFile = privateKey;
		checkNotConnected();
		this.usePrivateKey = true;
	} // end of function

	/**
	 * Kills the session against the {@link host}.
	 */
	public final void disconnect() {
		// The session reference is kept. Because checkNotConnected tests isConnected, a later
		// sendFile may open a new session.
		if (this.session != null) {
			this.session.disconnect();
		} // end of if block
	} // end of function

	/**
	 * Opens the SSH session to {@link host}.
	 * 
	 * @throws SshException
	 *             If anything goes wrong.
	 */
	public final void sendFile() throws SshException {
		// Opens the connection. It refuses to run while a session is connected, then validates
		// host, username, and then the key file or the password, in that order.
		this.checkNotConnected();

		try {
			final JSch jsch = new JSch();
			if (this.host == null) {
				throw new SshException("ERROR: host not set.  setHost must be called before calling sendFile");
			}
			if (this.username == null) {
				throw new SshException("ERROR: username not set. setUsername must be called before calling sendFile");
			}
			if (this.usePrivateKey) {
				// The key file must be readable at connect time, not just when the object is
				// built.
				if ((this.privateKeyFile == null) || (!this.privateKeyFile.canRead())) {
					throw new SshException(
							"ERROR: if usePrivateKey is true, then a readable privateKeyFile must be specified.");
				}
			} else {
				if (this.password == null) {
					throw new SshException("ERROR: password not set.  setPassword must be called before calling sendFile");
				}
			}
			if (this.usePrivateKey) {
				jsch.addIdentity(this.privateKeyFile.getAbsolutePath());
			}
			this.session = jsch.getSession(this.username, this.host, this.port);
			this.session.setConfig(SshSession.sshOptions);
			if (!usePrivateKey && password != null) {
				this.session.setPassword(this.password);
			}
			session.connect();
		} catch (JSchException s) {
			// Only JSchException is wrapped; other runtime exceptions propagate unchanged.
			throw new SshException(s);
		}
	} // end of function

	/**
	 * Prevent application from attempting to remotely connect to the same target
	 * device (in case of bug or un-intented code behavior...).
	 */
	private void checkNotConnected() {
		// A session that exists but is not connected, after a failed connect or a disconnect, does
		// not block a change.
		if (session != null) {
			if (this.session.isConnected()) {
				throw new IllegalStateException("connect() failed.  Connection already established to " + this.username
						+ "@" + this.host + ":" + Integer.toString(port));
			} // end of if block
		} // end of if block
	}

	/**
	 * Runs the given task on the open session and logs how long it took.
	 * 
	 * @param task
	 *            The {@link SshTask} to be run.
	 * @throws SshException
	 *             If anything fails...
	 */
	public final void runTask(final SshTask task) throws SshException {
		// sendFile must have succeeded first. Otherwise a null session reaches the task, which for
		// SshExecTask surfaces as an SshException.
		final long start = System.currentTimeMillis();

		// start of logging...
		logDebug("Beginning SshTask of " + task.toString());

		// execute task here...
		task.execute(this.session);

		// elapsed time in seconds...
		final long elapsedTime = (System.currentTimeMillis() - start) / 1000;

		// end of logging...
		logDebug("Completed SshTask of " + task.toString() + " in " + elapsedTime + " seconds.");

	} // end of function

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected final void finalize() {
		// Finalization timing is not guaranteed by the JVM; callers should call disconnect
		// explicitly.
		disconnect();
	} // end of method

	/**
	 * This function sets the host variable.
	 * 
	 * @param host
	 *            Host name.
	 */
	private void setHost(final String host) {
		checkNotConnected();

		this.host = host;
	}

	/**
	 * This function sets the password.
	 * 
	 * @param password
	 *            The user's password.
	 */
	private void setPassword(final String password) {
		checkNotConnected();

		this.password = password;
	}

	/**
	 * @param port
	 *            Port number.
	 */
	private void setPort(final int port) {
		checkNotConnected();
		this.port = port;
	}

	/**
	 * @param username
	 *            The user's account name.
	 */
	private void setUsername(final String username) {
		checkNotConnected();

		this.username = username;
	}

	/**
	 * @param msg
	 *            Message to log at debug level.
	 */
	private static void logDebug(final String msg) {
		if (log.isDebugEnabled() && Logger.isLoggingConfigured()) {
			log.debug(msg);
		}
	} // end of function

} // end of class
