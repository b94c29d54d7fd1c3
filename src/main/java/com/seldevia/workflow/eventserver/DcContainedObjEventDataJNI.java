/*
 * Wraps a native record for an event on a contained object, holding its container ID, docbase name
 * and ID; the constructor allocates it and release frees it.
 */
package com.seldevia.workflow.eventserver;

public class DcContainedObjEventDataJNI extends DcEventData 
{

public DcContainedObjEventDataJNI() {
	m_evtData = newInstanceJNI();
}

public void release()
{
	if (m_evtData != 0)
	releaseJNI(m_evtData);
	// Reset so repeat calls, including the one from finalize, skip the native free.
	m_evtData = 0;
}

public void putContainerID(String containerid) {
	putContainerIDJNI(m_evtData, containerid);
}

public void putDocbaseName(String docbaseName) {
	putDocbaseNameJNI(m_evtData, docbaseName);
}

public void putID(String id) {
	putIDJNI(m_evtData, id);
}

private native long newInstanceJNI();
private native void releaseJNI(long evtData); 
private native void putContainerIDJNI(long evtData, String containerid);
private native void putDocbaseNameJNI(long evtData, String docbaseName);
private native void putIDJNI(long evtData, String id);  

}
