package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drains one stream of a process (its standard output or standard error) on its
 * own thread until end of file, so the process never blocks on a full pipe.
 * The thread is a daemon, so a stream that never ends does not keep the JVM
 * alive.
 */
public class StreamCollector extends Thread {

	private final InputStream in;
	// ByteArrayOutputStream is synchronized, so the text can be read while running
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private volatile boolean stopped = false;

	/**
	 * @param in
	 *            The stream to drain.
	 * @param type
	 *            The kind of stream, "OUTPUT" or "ERROR"; names the thread.
	 */
	public StreamCollector(final InputStream in, final String type) {
		super("StreamCollector-" + type);
		this.in = in;
		// Must be set before start(), since setDaemon on a started thread throws
		// IllegalThreadStateException.
		setDaemon(true);
	}

	/**
	 * Reads the stream to end of file, or until stopped.
	 */
	public void run() {
		// With no stream the thread ends at once and getText() stays empty.
		if (in == null) {
			return;
		}
		final byte[] chunk = new byte[4096];
		try {
			int n;
			// The flag is checked only between reads. A read already waiting returns only on data,
			// end of file or a closed stream.
			while (!stopped && (n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} catch (final IOException e) {
			// the stream was closed by stop(true) or by the process
		}
	}

	/**
	 * @return The text read so far, never null.
	 */
	public String getText() {
		// Bytes are decoded with the platform default charset.
		return buffer.toString();
	}

	/**
	 * @return The number of bytes read so far.
	 */
	public String getSummary() {
		return String.valueOf(buffer.size());
	}

	/**
	 * Ends the reading without waiting: no more data is taken once the
	 * current read returns. The text read so far stays available. A read
	 * still waiting for data ends when the process is destroyed.
	 * 
	 * @param closeStream
	 *            True also closes the stream.
	 */
	public void stop(final boolean closeStream) {
		stopped = true;
		// A blocking InputStream.read does not react to interrupt. Closing the stream is what ends
		// it.
		interrupt();
		if (closeStream && in != null) {
			try {
				in.close();
			} catch (final IOException e) {
				// nothing more to read
			}
		}
	}

}
