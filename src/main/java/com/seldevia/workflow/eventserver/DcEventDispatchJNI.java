/*
 * Shares one native dispatcher handle between instances in the static s_evtDispatch: the first
 * constructor creates it, sendEvent forwards the event fields and an event data handle to it, and
 * finalize frees it once the instance count drops to zero.
 */
package com.seldevia.workflow.eventserver;

public class DcEventDispatchJNI 
{

static long s_evtDispatch = 0;
/**
 * Counts live instances so that finalize frees the shared handle only when the last one is
 * collected.
 */
private static int s_instanceCount = 0;
static {
    // load the native library
    try 
    {
        System.loadLibrary("lib/DfWFUtilJNI");
    } 
    catch (UnsatisfiedLinkError e) {
    }
	
}

public DcEventDispatchJNI() {
	synchronized (DcEventDispatchJNI.class) {
		s_instanceCount++;
	}
	if (s_evtDispatch == 0)
		s_evtDispatch = newInstanceJNI();
}

public void release()
{
	if (s_evtDispatch != 0)
	releaseJNI(s_evtDispatch);
	s_evtDispatch = 0;
}

public long getInstance()
{
	return s_evtDispatch;
}

protected void finalize()
{
    synchronized (DcEventDispatchJNI.class) {
        if (--s_instanceCount <= 0)
            release();
    }
}

public boolean sendEvent(
int evtCode,
int evtCategory,
int evtPriority,
int evtType,
String message,
int cookie,
long evtData,
String ms_msg
)
{
	return sendEventJNI(s_evtDispatch, evtCode, evtCategory, evtPriority, evtType, message, cookie, evtData, ms_msg);
}

private native long newInstanceJNI();
private native void releaseJNI(long evtDispatch); 
private native boolean sendEventJNI(
long evt,
int evtCode,
int evtCategory,
int evtPriority,
int evtType,
String message,
int cookie,
long evtData,
String ms_msg
);


}
