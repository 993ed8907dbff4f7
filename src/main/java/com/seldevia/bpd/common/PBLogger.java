package com.seldevia.bpd.common;

import com.seldevia.fc.common.DfLogger;

import java.io.PrintStream;

import org.apache.log4j.Logger;

/**
 * Class to provide a <code>log4j</code> based logging framework for the
 * Process Builder.
 */
public class PBLogger
{
    /**
     * Writes the message to the log as a trace statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void trace(Object caller, String message, Object []params, Throwable cause)
    {
        // Each level method passes its arguments to DfLogger unchanged. params and cause may be
        // null, as the redirect error path shows.
        DfLogger.trace(caller, message, params, cause);
    }

    /**
     * Writes the message to the log as a debug statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void debug(Object caller, String message, Object []params, Throwable cause)
    {
        DfLogger.debug(caller, message, params, cause);
    }

    /**
     * Writes the message to the log as an info statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void info(Object caller, String message, Object []params, Throwable cause)
    {
        DfLogger.info(caller, message, params, cause);
    }

    /**
     * Writes the message to the log as a warn statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void warn(Object caller, String message, Object []params, Throwable cause)
    {
        DfLogger.warn(caller, message, params, cause);
    }

    /**
     * Writes the message to the log as an error statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void error(Object caller, String message, Object []params, Throwable cause)
    {
        DfLogger.error(caller, message, params, cause);
    }

    /**
     * Writes the message to the log as a fatal statement.
     *
     * @param caller the Object that is associated with the caller
     * @param message message to be written to the log
     * @param params the parameters to substitute for tokens in the message
     * @param cause the throwable thats associated
     */
    public static void fatal(Object caller, String message, Object []params, Throwable cause)
    {
        DfLogger.fatal(caller, message, params, cause);
    }

    /**
     * Redirects the all output written to <code>System.out</code> and
     * <code>System.err</code> to
     * the log file.
     */
    public static void redirectOutAndErrStreams()
    {
        try
        {
            // Both streams write to the single "console" logger and are told apart only by the
            // custom STDOUT and STDERR levels.
            Logger l = DfLogger.getLogger("console");
            PBLoggerOutputStream stderr =
                new PBLoggerOutputStream(l,
                    SystemOutLoggingLevel.STDERR);
            PBLoggerOutputStream stdout =
                new PBLoggerOutputStream(l,
                    SystemOutLoggingLevel.STDOUT);
            // Both PrintStreams flush automatically. System.err is replaced before System.out.
            PrintStream stdoutStream = new PrintStream(stdout,true);
            System.setErr(new PrintStream(stderr, true));
            System.setOut(stdoutStream);
        }
        catch (Throwable ex)
        {
            // The failure goes to DfLogger rather than to the console streams, which may already
            // have been partly replaced.
            error(PBLogger.class, "Error in redirecting System.out and System.err to log file", null, ex);
        }
    }


}
