package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.graphics.ComponentIterator;
import com.seldevia.workflow.graphics.Link;
import com.seldevia.workflow.graphics.NodeGroup;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfLinkModelEvent;
import com.seldevia.workflow.model.DfLinkModelListener;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Graphic for a link, kept in step with its DfLinkModel both ways. Name changes update the label,
 * model endpoint moves update the graphic, and dragging an end updates the model.
 */
public class DfLinkUI extends Link
  implements PropertyChangeListener, DfUIObject, DfLinkModelListener, LxMouseListener
{
  protected static final float FORWARD_LINE_THICKNESS = 2; // arcs that go forward
  protected DfLinkModel m_linkModel;
  protected String m_displayPropertyName;

  protected DfWorkflowViewer m_workflowViewer;

  protected DfLinkUI(DfLinkModel inLinkModel, DfWorkflowViewer inWorkflowViewer,
                     DfUIData inUIData, LxHandle inStartPort, LxHandle inEndPort)
  {
    super(inStartPort, inUIData.srcIdx, inEndPort, inUIData.destIdx, inUIData.linkStyle);
    // Reverted links are red at the default thickness, and forward links are drawn thicker.
    if(inLinkModel.isRevert()) {
      setLineColor(Color.red);
    } else {
      setLineThickness(FORWARD_LINE_THICKNESS);
    }
    if(inUIData.linkStyle == 2) {
      setLinkType((short)2);
    }
    m_workflowViewer = inWorkflowViewer;
    m_linkModel = inLinkModel;
    // The model keeps this graphic as its partner; linkModelChangeActivity reaches activity
    // graphics the same way through getPartner.
    m_linkModel.setPartner(this);

    // Take the link type from the object model
    m_type = m_linkModel.getObjectType();

    // m_src has already been set by the superclass constructor.
    if(m_src instanceof DfStartActivityUI) {
      // Links connected to Start objects are temporary
      m_linkModel.setTemporary(true);
    }

    // Should the label be displayed?
    if( inUIData.showLabels != null &&
       (inUIData.showLabels.size() >= 1))
    {
      // Only the first entry of showLabels counts; a null or empty list shows the label.
      if(inUIData.showLabels.get(0) == false) {
        setShowLabel(false);
      } else {
        setShowLabel(true);
      }
    } else {
      setShowLabel(true);
    }

    // Set the link label
    m_displayPropertyName = "name";
    setLabel(m_linkModel.getName());
    // Set the label attributes
    setLabelFont(inUIData.fontName, inUIData.fontSize, inUIData.fontStyle, false, DfWorkflowEditor.getUnicodeFontName());

    // Listen for changes to the linkModel's properties and its endpoints
    m_linkModel.addUIPropertyChangeListener(this);
    m_linkModel.addLinkModelListener(this);

    Trace.traceMsg("DfLinkUI.constructor - added self as listener to link " + m_linkModel.getIdentifier());
    addMouseListener(this);
    }

  public DfWorkflowObject getModel()
  {
    // Report the contained object to anyone who asks for it
    return m_linkModel;
  }

  // This method has two responsibilities:
  // 1. Verify whether we will allow the change endpoint, and
  // 2. If allowing the change endpoint, synch up the model and UI changes.
  public boolean changeEndPoint(NodeGroup newEndPoint, int inPointType, int inPortNumber)
  {
    // The old ends are kept to tell whether changeEndPointLink actually moved anything.
    NodeGroup oldSrc = m_src;
    NodeGroup oldDest = m_dest;

    // The destination may only be moved to an end activity if this link
    // does not start at a start activity and already ends at an end activity
    if( (newEndPoint instanceof DfEndActivityUI) &&
        (inPointType == 2)                       &&
        ((m_src instanceof DfStartActivityUI)    ||
        !(m_dest instanceof DfEndActivityUI))
      ) {
      return false;
    }

    // The destination can never be a start activity
    if( (newEndPoint instanceof DfStartActivityUI) &&
        (inPointType == 2)
     ) {
       return false;
    }

    // If for some reason, we are not allowed to do this, then return.
    if(changeEndPointLink(newEndPoint, inPointType, inPortNumber) == false) {
      return false;
    }

    // changeEndPointLink may not have actually changed the endpoint;
    // in this case, we should not try to update the model either.
    if((m_dest == oldDest) && (m_src == oldSrc)) {
      return true;
    }

    // Update the model to reflect the change
    // Since we are moving the link, the hint will contain
    // the new src or dest position
    DfUIData uiData = null;
    // The hint carries the new port index for the moved end and -1 for the other end.
    if(inPointType == 1) {
      uiData = new DfUIData(inPortNumber, -1, 0);
    } else {
      uiData = new DfUIData(-1, inPortNumber, 0);
    }

    DfActivityModel oppositeEndModel = (DfActivityModel)((DfUIObject) newEndPoint).getModel();
    DfPortModel newPort = oppositeEndModel.getAvailablePort((inPointType == 1) ? 1 : 0);
    try {
      // If the model reports this move back through linkModelChangeActivity, the ends already
      // match and that nested call returns at the unchanged-ends check.
      m_linkModel.moveLink(oppositeEndModel, newPort.getName(),
                         (inPointType == 1), uiData);
    } catch(EditorException e) {
      DfWorkflowMessageDialog.showServerError(m_workflowViewer.getEditor().getMainFrame(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_MOVE_LINK_FAIL_MSG",
                                        "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
      return false;
    }

    // A link coming from a start activity is temporary
    if( (newEndPoint instanceof DfStartActivityUI) &&
        (inPointType == 1)
      ) {
      m_linkModel.setTemporary(true);
    } else if((inPointType == 1) && (oldSrc instanceof DfStartActivityUI)) {
      // Mark the link as being non-temporary
      m_linkModel.setTemporary(false);

      // Mark the destination model as a step activity,
      // unless it still has a link from a start activity
      if(getDest() != null) {
        // If any link from a start activity still reaches the destination, its activity type is
        // left as it is.
        ComponentIterator iter = getDest().getIncidentLinks().getIterator();
        while(iter.hasMoreElements()) {
          DfLinkUI nxtLinkUI = (DfLinkUI)iter.nextElement();
          if( (nxtLinkUI.getDest() == getDest()) &&
              (nxtLinkUI.getSrc() != null) &&
              (nxtLinkUI.getSrc() instanceof DfStartActivityUI)) {
              return true;
            }
        }

        // Set the activity model type
        DfActivityUI destUI = (DfActivityUI)getDest();
        DfWorkflowObject destModel = destUI.getModel();
        if(destModel == null) {
          return true;
        }
        ((DfActivityModel)destModel).setActivityType("STEP");
      }
    }
    return true;
  }

  public void linkModelChangeActivity(DfLinkModelEvent evt)
  {
    // Move the link - update the appropriate endpoint
    DfActivityModel newActivity = evt.getNewEndPoint();

    boolean isSource = evt.isSource();

    // The port number comes from the hint, if any; otherwise zero
    int portId = 0;
    Object hint = evt.getHint();

    // The instanceof test also rules out null.
    if(hint != null && (hint instanceof DfUIData)) {
      DfUIData uiData = (DfUIData)evt.getHint();
      portId = (isSource) ? uiData.srcIdx : uiData.destIdx;
    }
    // Point type 1 moves the source and 2 moves the destination; with no usable hint, port 0 is
    // used.
    changeEndPoint((NodeGroup) newActivity.getPartner(),
                   isSource ? 1 : 2, portId);
  }

  // PropertyChangeListener implementation
  public void propertyChange(PropertyChangeEvent evt)
  {
    Trace.traceMsg("DfLinkUI.propertyChange");

    // Only changes to the property shown as the label update it; a null new value is ignored.
    if((evt.getPropertyName() != null) &&
       evt.getPropertyName().equals(m_displayPropertyName) &&
       evt.getNewValue() != null)
    {
      String newLabel = evt.getNewValue().toString();
      setLabel(newLabel);

      Font labelFont = getLabelFont();
      // The font is applied again after the text change, before the label is refreshed.
      setLabelFont(labelFont, true, DfWorkflowEditor.getUnicodeFontName());
      updateLabel();
    }
  }

  // Mouse listener implementation
  public void mousePressed(LxMouseEvent e)
  {
  }

  /**
   * Double-clicking opens the link inspector; DfEndLinkUI overrides this to do nothing.
   */
  public void mouseDoubleClicked(LxMouseEvent e)
  {
    /* If mouseDoubleClick on a link, just link editor will come out.*/
    DfWorkflowEditor workflowEditor = m_workflowViewer.getEditor();
    DfLinkEditor linkEditor = workflowEditor.getLinkEditor();
    linkEditor.showObjectEditor();
  }

  public void mouseReleased(LxMouseEvent e)
  {
  }

  public void mousePopup(LxMouseEvent e)
  {
  }
}
