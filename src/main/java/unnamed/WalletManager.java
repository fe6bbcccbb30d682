package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Properties;

import oracle.sysman.ccr.common.logging.Logger;

/**
 * Keeps secrets such as passwords between runs, used when use_wallet=true. The
 * entries live in one plain properties file, config/wallet.properties under the
 * working directory (the DA home), readable by the owner only. The file is read
 * again on every lookup and written on every store, so other instances and later
 * runs see the values. No member throws a checked exception.
 */
public class WalletManager {

	/**
	 * The wallet file, relative to the working directory.
	 */
	public static final String WALLET_PATH = "config" + File.separator + "wallet.properties";

	private static final Logger log = Logger.getInstance(WalletManager.class);
	/**
	 * One generator is shared by all calls to randomChars().
	 */
	private static final SecureRandom random = new SecureRandom();
	private static WalletManager instance = null;

	private final File walletFile = new File(WALLET_PATH);

	private WalletManager() {
	}

	/**
	 * @return The one wallet manager.
	 */
	public static synchronized WalletManager getInstance() {
		if (instance == null) {
			instance = new WalletManager();
		}
		return instance;
	}

	/**
	 * @param n
	 *            The number of characters.
	 * @return n random characters, each from 0x00 to 0xff.
	 */
	public static char[] randomChars(final int n) {
		// A zero or negative n gives an empty array.
		final char[] chars = new char[Math.max(n, 0)];
		for (int i = 0; i < chars.length; i++) {
			// nextInt(256) gives 0 to 255, so each char holds one byte value.
			chars[i] = (char) random.nextInt(256);
		}
		return chars;
	}

	/**
	 * Stores a secret.
	 * 
	 * @return 0 on success, -1 on failure.
	 */
	public int addEntry(final String key, final char[] secret) {
		if (secret == null) {
			return -1;
		}
		// Stores a String built from the array; the caller's array is left as it is.
		return setProperty(key, new String(secret));
	}

	/**
	 * Stores a secret.
	 * 
	 * @return 0 on success, -1 on failure.
	 */
	public int storeSecret(final String key, final String secret) {
		return setProperty(key, secret);
	}

	/**
	 * Stores a value and writes the wallet file.
	 * 
	 * @return 0 on success, -1 on failure.
	 */
	public synchronized int setProperty(final String key, final String value) {
		if (key == null || value == null) {
			return -1;
		}
		// The file is read again before each write. Entries another instance wrote since are kept,
		// and this lock covers this instance only.
		final Properties entries = load();
		entries.setProperty(key, value);
		return save(entries) ? 0 : -1;
	}

	/**
	 * @return The stored value, null if absent.
	 */
	public synchronized String getProperty(final String key) {
		if (key == null) {
			return null;
		}
		return load().getProperty(key);
	}

	/**
	 * @return The entries of the wallet file, empty if there is none.
	 */
	private Properties load() {
		final Properties entries = new Properties();
		// A missing file means no entries yet, not an error.
		if (!walletFile.isFile()) {
			return entries;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(walletFile);
			entries.load(in);
		} catch (final IOException e) {
			// On a read error the entries parsed before it are still returned, possibly none.
			log.error(LogMessages.FILE_ERROR, new Object[] { "Could not read wallet " + walletFile + ": " + e });
		} finally {
			close(in);
		}
		return entries;
	}

	/**
	 * Writes the entries to the wallet file, readable and writable by the
	 * owner only.
	 * 
	 * @return True on success.
	 */
	private boolean save(final Properties entries) {
		OutputStream out = null;
		try {
			final File dir = walletFile.getAbsoluteFile().getParentFile();
			// Creates config/ under the working directory on first store.
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			// Permissions are set only when this call creates the file. An existing file keeps its
			// mode.
			if (walletFile.createNewFile()) {
				// Access is first removed for everyone, then given back to the owner alone.
				// Reversing the order would drop the owner's access too.
				walletFile.setReadable(false, false);
				walletFile.setWritable(false, false);
				walletFile.setReadable(true, true);
				walletFile.setWritable(true, true);
			}
			out = new FileOutputStream(walletFile);
			// Rewrites the whole file with every entry on each store.
			entries.store(out, "DA wallet");
			return true;
		} catch (final IOException e) {
			log.error(LogMessages.FILE_ERROR, new Object[] { "Could not write wallet " + walletFile + ": " + e });
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(final Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (final IOException e) {
				// A failed close is only logged; the data was already read or written.
				log.error(LogMessages.CLOSE_FAILED);
			}
		}
	}

}
