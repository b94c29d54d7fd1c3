/*
 * Carries seven public, untyped workflow UI slots that callers read and write directly; the
 * constructor sets each one to null.
 */
package com.seldevia.workflow.model;

import java.io.Serializable;

/**
 * Class for workflow UI data.
 */
public class WorkflowUIData implements Serializable
{
  /**
   * Serializing an instance fails unless each non-null value stored in these fields is itself
   * serializable.
   */
  public Object m_startActivityData;
  public Object m_startTable;
  public Object m_nodeTable;
  public Object m_linkTable;
  public Object m_xform;
  public Object m_endActivityData;
  public Object m_endLinkData;

  public WorkflowUIData()
  {
    m_startActivityData = null;
    m_startTable = null;
    m_nodeTable = null;
    m_linkTable = null;
    m_xform = null;
    m_endActivityData = null;
    m_endLinkData = null;
  }
}
