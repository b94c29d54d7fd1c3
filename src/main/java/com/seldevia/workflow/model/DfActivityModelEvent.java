package com.seldevia.workflow.model;

import java.io.Serializable;
import java.util.EventObject;

/** 
* Fired when a port is added or removed from a DfActivityModel object.
*/
public class DfActivityModelEvent extends EventObject implements Serializable
{
  //member data
  private DfPortModel m_port = null;


  /**
   * Constructor
   * @param activity The activity object model that initiated this event
   */
  public DfActivityModelEvent(DfActivityModel activity, DfPortModel port)
  {
    // The activity becomes the event source, read back through getSource(); the port is stored
    // exactly as given.
    super(activity);
    m_port = port;
  }

  /**
   * Returns the port model object that initiated this event
   * @return the port model object that initiated this event.
   */
  public DfPortModel getPort()
  {
    return m_port;
  }
}
