/*
 * Keeps one process-wide switch for trace messages; while it is on, traceMsg writes each message
 * to the debug log and also prints it to standard error.
 */
package com.seldevia.bpd.common;

import com.seldevia.fc.common.DfLogger;

public class Trace
{
    /**
     * Starts off, so traceMsg does nothing until setTrace(true) is called.
     */
    private static boolean s_traceOn = false; //set true for debugging mode.

    public static void setTrace(boolean flag)
    {
        s_traceOn = flag;
    }


    public static boolean isTraceOn()
    {
        return s_traceOn;
    }


    public static void traceMsg(String msg)
    {
        if (!isTraceOn())
            return;
        
        DfLogger.debug(Trace.class, msg, null, null);
        System.err.println(msg);
        
    }

}
