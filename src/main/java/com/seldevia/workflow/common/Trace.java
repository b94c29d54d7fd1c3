/*
 * Process-wide tracing switch: a static flag, off until setTrace(true), decides whether traceMsg
 * writes its text to standard error.
 */
package com.seldevia.workflow.common;

public class Trace
{
    private static boolean s_traceOn = false;

    public static void setTrace(boolean trace)
    {
        s_traceOn = trace;
    }

    public static boolean isTraceOn()
    {
        return s_traceOn;
    }

    public static void traceMsg(String msg)
    {
        if (!isTraceOn())
        {
            return;
        }
        System.err.println(msg);
    }
}
