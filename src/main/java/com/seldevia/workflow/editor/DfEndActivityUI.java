package com.seldevia.workflow.editor;

import com.loox.jloox.LxMouseEvent;

import java.beans.PropertyChangeEvent;

/**
 * The End node of a workflow template; the last activity links to it.
 */
public class DfEndActivityUI extends DfActivityUI
{

  /*
  ** CONSTRUCTORS
  */
  protected DfEndActivityUI( DfWorkflowViewer viewer, DfUIData uiData )
  {
    super(new DfEndActivityModel(viewer.getEditor().getProcessModel()), viewer,uiData);
    m_showPortCounts = false;
    setShowLabel(true);
    viewer.getEditor().getProcessModel().getProcess().setDirty(false);
  }

  /*
  ** PUBLIC METHODS
  */
  public void propertyChange( PropertyChangeEvent evt )
  {
    // no desire to respond
  }


  public void mouseDoubleClicked(LxMouseEvent evt)
  {
    //  Do not  - can't edit this one.
  }
}
