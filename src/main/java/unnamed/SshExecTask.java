package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.Session;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * This is a utility used for issuing SSH call against a remote box.
 */
public final class SshExecTask extends SshTask {
	/**
	 * Logger for class instance
	 */
	private static final Logger log = Logger.getInstance(SshTask.class);

	/**
	 * The command to execute via SSH.
	 */
	private String command;

	/**
	 * Output stream for reporting results.
	 */
	private OutputStream output;

	/**
	 * @param command
	 *            The command to execute.
	 */
	public SshExecTask(final String command) {
		// Results go to System.out unless another stream is given.
		this(command, System.out);
	}

	/**
	 * @param command
	 *            The command to execute.
	 * @param out
	 *            The output stream for result reporting.
	 */
	public SshExecTask(final String command, final OutputStream out) {
		// Both arguments are checked here, so execute and getOutput can rely on non-null values.
		if (command == null) {
			throw new IllegalArgumentException("ERROR: {command} variable can't be null");
		}

		this.command = command;

		if (out == null) {
			throw new IllegalArgumentException("ERROR: {out} variable can't be null");
		} else {
			this.output = out;
		} // end of if/else block...
	}

	/**
	 * Runs the command on an exec channel of the given session and pipes its
	 * output and error streams to the output stream.
	 * 
	 * @param session
	 *            SSH session to be executed against.
	 * @throws SshException
	 *             If anything fails...
	 */
	void execute(final Session session) throws SshException {
		// Opens a fresh exec channel on the given session per call. The session must already be
		// connected by SshSession.sendFile.
		InputStream in = null;
		InputStream err = null;
		ChannelExec channel = null;

		// check to ensure command isn't null...
		if (this.command == null) {
			throw new IllegalStateException("ERROR: command attribute of " + getClass().getName() + " can't be null.");
		} // end of if block

		try {
			try { // open channel, set command paramater
				channel = (ChannelExec) session.openChannel("exec");
				channel.setCommand(command);

				// set the output stream for the command...
				in = channel.getInputStream();
				// Streams are taken before connect so that output produced right after start is
				// not missed.
				err = channel.getErrStream();

				// for Unix scripts, use VT102 screen setting
				channel.setPtyType("vt102");
				channel.setPty(true);

				channel.setEnv("TEST", "MORGAN");

				// These are this JVM's local paths, inherited from DaEnvironment, not paths
				// resolved on the remote host.
				channel.setEnv("CCR_HOME", ccrHome);
				channel.setEnv("DA_HOME", getCurrentDir());
				channel.setEnv("ORACLE_HOME", getOracleHomePath());

				// open connection to host...
				channel.connect();

				// pipe the output and error streams to the underlying @out stream
				pipeStreams(channel, in, err);
			} finally {
				// Each close happens only if its resource was opened. An IOException from close is
				// wrapped by the catch below.
				if (in != null) {
					in.close();
				}
				if (err != null) {
					err.close();
				}
				if (channel != null) {
					channel.disconnect();
				}
			}
		} catch (Exception e) {
			// Every failure, runtime exceptions included, reaches the caller as an SshException.
			throw new SshException(e);
		}

	} // end of function

	/**
	 * Polls once per second. Each pass drains whatever is available without blocking; the loop
	 * ends after the pass that saw the channel closed.
	 */
	private void pipeStreams(final ChannelExec channel, final InputStream in, final InputStream err)
			throws IOException {
		final byte[] buf = new byte[1024];
		final byte[] errBuf = new byte[1024];
		boolean finished = false;

		while (!finished) {
			// Read the closed state before draining, so output that came before the close is not lost.
			final boolean closed = channel.isClosed();
			boolean pendingStdout = true;
			boolean pendingStderr = true;
			int count;

			// Pipe normal output and error output from the executed shell script
			// in
			// between streaming to the console.
			while (pendingStdout) {
				// The available() guard keeps read from blocking. A read of -1 ends the drain for
				// this pass.
				if ((in.available() > 0) && ((count = in.read(buf)) >= 0)) {
					output.write(buf, 0, count);
				} else {
					pendingStdout = false;
				}
			}

			while (pendingStderr) {
				if ((err.available() > 0) && ((count = err.read(errBuf)) >= 0)) {
					output.write(errBuf, 0, count);
				} else {
					pendingStderr = false;
				}
			}

			// Exit the loop when the channel completes execution of the script.
			if (closed) {
				finished = true;
			} else {
				// Sleep for one second.
				try {
					// Completion is noticed up to one second after the command ends.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// The interrupt is swallowed and the flag not restored; polling continues
					// until the channel closes.
					final String msg = "INFO: Interrupt caught and ignored: " + e;
					if (log.isDebugEnabled() && Logger.isLoggingConfigured()) {
						log.debug(msg);
					} // end of if block
				} // end of try-catch block
			} // end of if-else block.
		} // end of while block
	} // end of function

	/**
	 * Getter method for the output object
	 * 
	 * @return instance of {@link OutputStream}
	 */
	public final OutputStream getOutput() {
		if (output == null) {
			throw new IllegalArgumentException("ERROR: {out} variable can't be null");
		} // end of if block...
		return this.output;

	} // end of method

	/**
	 * Describes this task and its command.
	 * 
	 * @return instance of {@link String} describing this object
	 */
	@Override
	public final String toString() {
		String returnValue;

		if (this.command != null) {
			returnValue = this.getClass().getName() + " SSH EXEC: " + this.command;
		} else {
			returnValue = this.getClass().getName() + "SSH EXEC: command property is null.";
		} // end of if-else block

		// return value to calling method(s)...
		return returnValue;
	} // end of function
} // end of class
