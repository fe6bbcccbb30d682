package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts the file names that match a regular expression as a whole, like
 * {@link String#matches(String)}.
 */
public class RegexFilenameFilter implements FilenameFilter {

	private final Pattern pattern;

	/**
	 * @param regex
	 *            The regular expression a whole name must match.
	 */
	public RegexFilenameFilter(final String regex) {
		// Compiled once. A bad expression throws PatternSyntaxException here rather than in
		// accept().
		this.pattern = Pattern.compile(regex);
	}

	/**
	 * @return True if the whole name matches the regular expression.
	 */
	public boolean accept(final File dir, final String name) {
		// matches() needs the whole name, so the expression "log" does not accept "a.log".
		return name != null && pattern.matcher(name).matches();
	}

}
