package com.seldevia.bpd.common;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An output stream that writes each line it is given to a <code>log4j</code> logger at a fixed
 * level. <code>PBLogger</code> puts one behind <code>System.out</code> and one behind
 * <code>System.err</code>.
 */
public class PBLoggerOutputStream extends OutputStream
{
    private final Logger m_logger;
    private final Level m_level;
    private final ByteArrayOutputStream m_buffer = new ByteArrayOutputStream();

    /**
     * @param logger the logger the lines go to
     * @param level the level each line is logged at
     */
    public PBLoggerOutputStream(Logger logger, Level level)
    {
        m_logger = logger;
        m_level = level;
    }

    public synchronized void write(int b)
    {
        if (b == '\n')
        {
            logLine();
        }
        else
        {
            m_buffer.write(b);
        }
    }

    /**
     * Logs what is held so far as one line, without the line end.
     */
    public synchronized void flush()
    {
        if (m_buffer.size() > 0)
        {
            logLine();
        }
    }

    public void close()
    {
        flush();
    }

    private void logLine()
    {
        String line = m_buffer.toString();
        m_buffer.reset();
        if (line.endsWith("\r"))
        {
            line = line.substring(0, line.length() - 1);
        }
        m_logger.log(m_level, line);
    }
}
