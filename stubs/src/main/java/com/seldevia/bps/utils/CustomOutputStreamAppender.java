// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * A log4j appender whose output stream can be switched while it runs (the debugger routes the
 * integration services' log into its console). Until a stream is set, the output is dropped.
 */
public class CustomOutputStreamAppender extends WriterAppender {

    public CustomOutputStreamAppender() {
        setLayout(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n"));
        setOutputStream(OutputStream.nullOutputStream());
    }

    public synchronized void setOutputStream(OutputStream out) {
        setWriter(new OutputStreamWriter(out));
    }
}
