/*
 * Collects a template's activities and links in vectors that are created on first add, and returns
 * activities by position.
 */
package com.seldevia.workflow.model;

import java.io.Serializable;
import java.util.Vector;

public class DfTemplateProcess implements Serializable
{
  /**
   * All three fields are transient, so a serialized process carries no activities, links or id.
   */
  public transient Vector m_activities;
  public transient Vector m_links;
  public transient String m_id;

  public DfTemplateProcess(String id)
  {
    m_id = null;
    m_id = id;
    m_activities = null;
    m_links = null;
  }

  public DfTemplateActivity getActivity(int index)
  {
    if ((m_activities == null) || (m_activities.size() == 0))
      return null;
    // Indexes at or beyond the size return null; a negative index passes this check and makes
    // elementAt throw.
    if ((m_activities.size() > 0) && (index < m_activities.size()))
    {
      return (DfTemplateActivity)m_activities.elementAt(index);
    }
    return null;
  }

  public void addActivity(DfTemplateActivity activity)
  {
    if (m_activities == null)
      m_activities = new Vector();
    m_activities.addElement(activity);
  }

  public void addLink(DfTemplateLink link)
  {
    if (m_links == null)
      m_links = new Vector();
    m_links.addElement(link);
  }
}
