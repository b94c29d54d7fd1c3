package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
* DfActivityTypePanel is the activity type editor panel of the Activity Property Sheet of type 
* radio.
*/
public class DfActivityTypePanel extends DfObjectEditorPanel
                                 implements ActionListener
{
   
   /***
    * start type radio
    */
  JRadioButton m_startTypeRB;
  
  /***
	 * end type radio
	 */  
  JRadioButton m_endTypeRB;
  
  /***
	 * intermediate type radio
	 */  
  JRadioButton m_interTypeRB;
  
  /**
   * Create an activity type panel where the editor that owns this
   * panel is "editor".
   */    
  public DfActivityTypePanel(DfProcessObjectEditor editor)
  {
    // The editor passed here also decides read-only mode below; it is checked once, at
    // construction.
    super(editor);

    JPanel pn = new JPanel();
    pn.setBorder(new EmptyBorder(5, 5,5, 5));
    pn.setLayout(new GridLayout(1,1));
    
    JPanel innerPn = new JPanel();
    TitledBorder border = new TitledBorder(DfWorkflowEditor.getResourceString(
                                     "DF_WF_WHAT_ACTIVITY_TYPE"));
    innerPn.setBorder(border);
    innerPn.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 0));
    
    // Create RadioButton Group with radiobutton start type
    m_startTypeRB = new JRadioButton(
	    DfWorkflowEditor.getResourceString("DF_WF_ACT_TYPE_START"));
    innerPn.add(m_startTypeRB);
    
    //Create Radio Button for End type
    m_endTypeRB = new JRadioButton(
    		  DfWorkflowEditor.getResourceString("DF_WF_ACT_TYPE_END"));

    m_interTypeRB = new JRadioButton(
              DfWorkflowEditor.getResourceString("DF_WF_ACT_TYPE_INTERMEDIATE"));

   
    // The group makes the three radios mutually exclusive. Panel order comes from the innerPn.add
    // calls (start, intermediate, end), not from the order they join the group.
    ButtonGroup rbGroup = new ButtonGroup();
    rbGroup.add(m_startTypeRB);
    innerPn.add(m_interTypeRB);
    rbGroup.add(m_endTypeRB);
    rbGroup.add(m_interTypeRB);
    innerPn.add(m_endTypeRB);

    
    pn.add(innerPn);
    this.add(BorderLayout.CENTER, pn);

    // Select default radiobutton
    m_interTypeRB.setSelected(true);
    
    // Add actionlistener to this panel
    m_startTypeRB.addActionListener(this);
    m_endTypeRB.addActionListener(this);
    m_interTypeRB.addActionListener(this);

    // Gray out editor if in readonly mode
    if (editor.isReadOnly()) {
      m_startTypeRB.setEnabled(false);
      m_endTypeRB.setEnabled(false);
      m_interTypeRB.setEnabled(false);
    }
  }

  /*******************************************
   * Abstract method implementation.
   ********************************************/

  /**
   * Refresh the contents of the panel fields from the given object
   */
  public void loadObject(DfWorkflowObject obj)
  {
    super.loadObject(obj);
    
    if (obj == null) {
      m_interTypeRB.setSelected(true);
    }
    else {
      DfActivityModel act = (DfActivityModel) obj;
      String activityType = act.getActivityType();
      // Only "BEGIN" and "END" map to their own radios. Any other value shows as intermediate, and
      // saveObject then writes it back as "STEP".
      if (activityType.equals("BEGIN")) {
        m_startTypeRB.setSelected(true);
      }
      else if (activityType.equals("END")) {
          m_endTypeRB.setSelected(true);
      }
      else {
	  m_interTypeRB.setSelected(true);
      }
    }

    // Cleared only after the radios reflect obj.
    m_loadInProgress = false; 
  }

  /**
   * Sets applyToAll flag. End type option should be grayed
   * out in this case.
   */
  public void setApplyToAll(boolean applyToAll)
  {
    // Call parent method
    super.setApplyToAll(applyToAll);

    // End type is not allowed in AppyToAll mode
    m_endTypeRB.setEnabled(! applyToAll);
  }

  
  /**
   * Copies values entered in the editor panel to the given object
   */
  public void saveObject(DfWorkflowObject obj)
  {

    super.saveObject(obj);

    DfActivityModel act = (DfActivityModel) obj;
    
    // Mapping is BEGIN, then END only outside apply-all mode, and STEP for everything else. An END
    // selection made before apply-all was turned on is saved as STEP.
    if (m_startTypeRB.isSelected())
      act.setActivityType("BEGIN");
    else if ((m_endTypeRB.isSelected() && ! m_applyAll))
        act.setActivityType("END");
    else
        act.setActivityType("STEP");
  }
  

  /**
   * Method implementation for actionPerformed of RadioButtonEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    panelPropertyChanged();
  }
  
}
