package com.seldevia.workflow.editor;

import com.seldevia.workflow.graphics.NodeGroup;
import com.seldevia.workflow.model.DfLinkModel;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxMouseEvent;

public class DfEndLinkUI extends DfLinkUI
{
  DfEndLinkUI(DfLinkModel inLinkModel, DfWorkflowViewer inWorkflowViewer,
              DfUIData inUIData, LxHandle inStartPort, LxHandle inEndPort)
  {
    super(inLinkModel, inWorkflowViewer, inUIData, inStartPort, inEndPort);
    setShowLabel(false);
    // The link and its source port are temporary
    inLinkModel.setTemporary(true);
    inLinkModel.getSourcePort().setTemporary(true);
  }

  // Only allows re-attaching an endpoint to the activity it is already connected to
  public boolean changeEndPoint(NodeGroup newEndPoint, int inPointType, int inPortNumber)
  {
    if ((inPointType == 2 && newEndPoint == getDest()) ||
      (inPointType == 1 && newEndPoint == getSrc()))
      return super.changeEndPoint(newEndPoint, inPointType, inPortNumber);
    return false;
  }

  // override of the super class
  public void mouseDoubleClicked(LxMouseEvent e)
  {
  }
}
