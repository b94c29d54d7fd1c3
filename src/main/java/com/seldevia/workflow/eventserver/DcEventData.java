/*
 * Base for native event data wrappers: subclasses keep a native handle in m_evtData, hand it out
 * through getInstance, and free it in release, which finalize also calls.
 */
package com.seldevia.workflow.eventserver;

public abstract class DcEventData 
{

   static 
   {
      try
      {
          System.loadLibrary("DfWFUtilJNI");
      }
      catch(UnsatisfiedLinkError e)
      {       
      }
   }

public DcEventData()
{
	m_evtData = 0;
}

public long getInstance()
{
	return m_evtData;
}

public abstract void release();  

protected void finalize()
{
    release();
}
	
protected long	m_evtData;

}
