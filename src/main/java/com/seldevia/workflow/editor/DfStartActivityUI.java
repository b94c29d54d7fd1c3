/*
 * Draws the start activity in the workflow viewer, backed by a fresh start model, showing its
 * label but no port counts, and ignoring property changes and double-clicks.
 */
package com.seldevia.workflow.editor;

import com.loox.jloox.LxMouseEvent;

import java.beans.PropertyChangeEvent;

public class DfStartActivityUI extends DfActivityUI                   
{

  /*
  ** CONSTRUCTORS
  */
  protected DfStartActivityUI( DfWorkflowViewer viewer, DfUIData uiData )
  {
    super(new DfStartActivityModel(viewer.getEditor().getProcessModel()), viewer,uiData);
    m_showPortCounts = false;
    setShowLabel(true);
    // Clears the process dirty flag so creating the start node is not counted as an unsaved
    // change.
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
