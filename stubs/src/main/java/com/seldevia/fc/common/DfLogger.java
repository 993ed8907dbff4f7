// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

import java.text.MessageFormat;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** Logging through log4j; the caller (an object or a class) names the logger. */
public final class DfLogger {
    private DfLogger() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    public static void trace(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.TRACE, message, params, cause);
    }

    public static void debug(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.DEBUG, message, params, cause);
    }

    public static void info(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.INFO, message, params, cause);
    }

    public static void warn(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.WARN, message, params, cause);
    }

    public static void error(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.ERROR, message, params, cause);
    }

    public static void fatal(Object caller, String message, Object[] params, Throwable cause) {
        log(caller, Level.FATAL, message, params, cause);
    }

    private static void log(Object caller, Level level, String message, Object[] params, Throwable cause) {
        String name = caller == null ? "com.seldevia" : caller instanceof Class ? ((Class<?>) caller).getName()
            : caller instanceof String ? (String) caller : caller.getClass().getName();
        Logger logger = Logger.getLogger(name);
        if (logger.isEnabledFor(level)) {
            String text = params == null || params.length == 0 || message == null ? message
                : MessageFormat.format(message.replace("'", "''"), params);
            logger.log(level, text, cause);
        }
    }
}
