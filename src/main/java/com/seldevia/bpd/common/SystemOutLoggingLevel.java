package com.seldevia.bpd.common;

import org.apache.log4j.Level;

/**
 * A <code>SystemOutLoggingLevel</code> class defines custom logging
 * levels provided by the Process Builder.
 */
public class SystemOutLoggingLevel extends Level
{
    /**
     * Constructor
     *
     * @param levelStr the level string
     * @param levelInt the level int
     */
    private SystemOutLoggingLevel(String levelStr, int levelInt)
    {
        // The int is passed to log4j as both the level and its syslog equivalent. STDOUT uses
        // INFO_INT + 10, which lies between INFO and WARN, and STDERR uses ERROR_INT + 10, which
        // lies between ERROR and FATAL.
        super(levelInt,levelStr,levelInt );
    }

    /**
     * The <em>STDOUT</em> level designates a level associated with
     * logging statements written to <code>System.out</code> by the Process
     * Builder.
     */
    public static Level STDOUT = new SystemOutLoggingLevel("STDOUT", Level.INFO_INT + 10);

    /**
     * The <em>STDERR</em> level designates a level associated with
     * logging statements written to <code>System.err</code> by the Process
     * Builder.
     */
    public static Level STDERR = new SystemOutLoggingLevel("STDERR", Level.ERROR_INT + 10);
}
