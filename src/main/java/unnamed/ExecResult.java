package unnamed;

/**
 * Exit value, standard output and standard error of one command run by
 * OsUtils. Callers use several names for the same value; they are aliases.
 */
public class ExecResult {

	// 0 ok, -1 timeout, -99 wild card refused, else the command's exit code
	private int exitValue = 0;
	/**
	 * stdOut starts empty but stdErr starts null. Code that reads the error text must handle null
	 * or use getStderrLength().
	 */
	private String stdOut = "";
	private String stdErr = null;

	/**
	 * The defaults are exit value 0 with empty output and a null standard error. A result nobody
	 * filled in reads as a success.
	 */
	public ExecResult() {
	}

	/**
	 * @return The exit value: 0 ok, -1 timeout, -99 wild card refused, else the
	 *         command's exit code.
	 */
	public int getExitValue() {
		return exitValue;
	}

	/**
	 * @return Same as {@link #getExitValue()}.
	 */
	public int getExitCode() {
		return exitValue;
	}

	/**
	 * @param exitValue
	 *            The exit value to set.
	 */
	public void setExitValue(final int exitValue) {
		this.exitValue = exitValue;
	}

	/**
	 * @return The standard output.
	 */
	public String getStdOut() {
		return stdOut;
	}

	/**
	 * @return Same as {@link #getStdOut()}.
	 */
	public String getStdout() {
		return stdOut;
	}

	/**
	 * @return Same as {@link #getStdOut()}.
	 */
	public String getOutput() {
		return stdOut;
	}

	/**
	 * @return Same as {@link #getStdOut()}.
	 */
	public String getStandardOutput() {
		return stdOut;
	}

	/**
	 * @param stdOut
	 *            The standard output to set.
	 */
	public void setStdOut(final String stdOut) {
		this.stdOut = stdOut;
	}

	/**
	 * @return The standard error, may be null.
	 */
	public String getStdErr() {
		return stdErr;
	}

	/**
	 * @return Same as {@link #getStdErr()}.
	 */
	public String getStderr() {
		return stdErr;
	}

	/**
	 * @return Same as {@link #getStdErr()}.
	 */
	public String getErrorOutput() {
		return stdErr;
	}

	/**
	 * @return The length of the standard error, 0 if it is null.
	 */
	public int getStderrLength() {
		// For example, a null standard error gives 0 and "abc" gives 3.
		return (stdErr == null) ? 0 : stdErr.length();
	}

	/**
	 * @param stdErr
	 *            The standard error to set, may be null.
	 */
	public void setStdErr(final String stdErr) {
		this.stdErr = stdErr;
	}

}
