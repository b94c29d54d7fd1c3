/*
 * Pairs a class name with a display label; toString returns the label so rendering components show
 * it.
 */
package com.seldevia.workflow.editor;

public class DfOpInfo
{
  private String m_className;
  private String m_label;

  public DfOpInfo(String inClassName, String inLabel)
  {
    m_className = inClassName;
    m_label = inLabel;
  }

  public String toString()
  {
    return m_label;
  }

  public String getClassName()
  {
    return m_className;
  }

}
