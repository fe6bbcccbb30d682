/*
 * Stand-in for the maker's CCR logging library (oracle.sysman.ccr.common.logging.Logger),
 * which can't be had: it hands everything on to log4j 1.2. Only the members this program calls.
 */
package oracle.sysman.ccr.common.logging;

import java.text.MessageFormat;

import org.apache.log4j.LogManager;

public class Logger {

    private final org.apache.log4j.Logger delegate;

    private Logger(org.apache.log4j.Logger delegate) {
        this.delegate = delegate;
    }

    public static Logger getInstance(Class<?> clazz) {
        return new Logger(org.apache.log4j.Logger.getLogger(clazz));
    }

    public static Logger getLogger(String name) {
        return new Logger(org.apache.log4j.Logger.getLogger(name));
    }

    /** True once log4j's root logger has at least one appender. */
    public static boolean isLoggingConfigured() {
        return LogManager.getRootLogger().getAllAppenders().hasMoreElements();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public void debug(String message) {
        delegate.debug(message);
    }

    public void error(String key) {
        delegate.error(key);
    }

    public void error(String key, Object[] args) {
        delegate.error(format(key, args));
    }

    public void warn(String key, Object[] args) {
        delegate.warn(format(key, args));
    }

    public void info(String key, Object[] args) {
        delegate.info(format(key, args));
    }

    /** MessageFormat pattern {@code key} filled with {@code args}; the key itself if that fails. */
    private static String format(String key, Object[] args) {
        if (key == null || args == null) {
            return key;
        }
        try {
            return MessageFormat.format(key, args);
        } catch (IllegalArgumentException e) {
            return key;
        }
    }
}
