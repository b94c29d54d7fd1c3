/*
 * Edits an object's description in a single text field. The constructor places a label and a
 * stretching text field inside bordered panels. loadObject copies the object's description into
 * the field, or clears it when given null, and saveObject writes the field's text back. Both
 * methods cast the object to DfWorkflowPersistentObject, so any non-null object passed in must be
 * of that type.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowPersistentObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
* DfDescriptionPanel is the description editor panel of the Activity Property Sheet
*/
public class DfDescriptionPanel extends DfObjectEditorPanel
{
  /**
   * Holds the description text; loadObject fills it and saveObject reads it.
   */
  JTextField m_descriptionTextF;
 

  /**
   * Create an description editor panel where the editor that owns this
   * panel is "editor".
   */
  public DfDescriptionPanel (DfProcessObjectEditor editor)
  {
    super(editor);

    JPanel pn =new JPanel( new GridLayout(1, 1, 0, 2));
    Border   outsideBorder = new CompoundBorder(
                                  new EmptyBorder(5, 5,5, 8),
                                  new EtchedBorder(EtchedBorder.LOWERED));
    pn.setBorder(outsideBorder);
   
    JPanel innerPn = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    innerPn.setBorder(new EmptyBorder(5, 5, 5, 5));
    pn.add(innerPn);
    
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    // Replaces the FlowLayout given to innerPn at creation, so the grid bag constraints below
    // control the label and field placement.
    innerPn.setLayout(layout);
 
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weighty = 1.0;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(2, 0, 0, 3);

    JLabel lbl = new JLabel(
                    DfWorkflowEditor.getResourceString("DF_WF_SUBJECT_LABEL"));
    layout.setConstraints(lbl, constraints);
    innerPn.add(lbl);
    // GridBagLayout.setConstraints stores a copy, so changing the shared insets here affects only
    // the text field, not the label already placed.
    constraints.insets.top = 0;
    constraints.insets.right = 0;
  
    //Description Field

    m_descriptionTextF = new JTextField();
    CutCopyPasteAction.registerComponent(m_descriptionTextF);
    constraints.gridwidth = 3;
    constraints.gridx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // With the label at weightx 0, the field gets all extra width in the row.
    constraints.weightx = 1.0;
    layout.setConstraints(m_descriptionTextF, constraints);
    innerPn.add(m_descriptionTextF);

    // Gray out field if in readonly mode
    if (editor.isReadOnly()) {
        // Only editing is blocked; loadObject still sets the text, so the description stays
        // visible.
        m_descriptionTextF.setEnabled(false);
    }
    this.add(BorderLayout.CENTER, pn);
  }
 
  /**
   * Refresh the contents of the panel fields from the given object
   */
  public void loadObject(DfWorkflowObject obj)
  {
    // A null object shows an empty description.
    if (obj == null) {
      m_descriptionTextF.setText("");
    }
    else {
      DfWorkflowPersistentObject act = (DfWorkflowPersistentObject) obj;
      m_descriptionTextF.setText(act.getDescription());
      }
  }
 

  /**
   * Copies values entered in the editor panel to the given object
   */
  public void saveObject(DfWorkflowObject obj)
  {
    // A non-null object of any other type fails here with a ClassCastException.
    DfWorkflowPersistentObject act = (DfWorkflowPersistentObject) obj;
    act.setDescription(m_descriptionTextF.getText());
   }
 }
