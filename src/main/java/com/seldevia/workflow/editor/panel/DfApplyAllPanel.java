package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * DfApplyAllPanel is a JPanel containing a two-line explanation
 * of the applyAll operation
 */
public class DfApplyAllPanel extends DfObjectEditorPanel
{
  /**
   * Create a panel where the editor that owns this
   * panel is "editor".
   */
  public DfApplyAllPanel(DfProcessObjectEditor editor)
  {
    super(editor);

    GridBagLayout layout = new GridBagLayout();
    this.setLayout(layout);

    GridBagConstraints constraints = new GridBagConstraints();

    // Label too long for one line: make it multiple lines
    // The question is in the first component
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Extra width is split by weightx, 0.01 here against 0.99 for the filler. With 100 spare
    // pixels, about 1 goes to the label column and 99 to the filler, so the labels stay packed to
    // the left.
    constraints.weightx = 0.01;
    constraints.weighty = 0.0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.insets = new Insets(5, 0, 0, 0);

    JLabel lbl = new JLabel(DfWorkflowEditor.getResourceString(
                                     "DF_WF_APPLY_TO_ALL_LABEL1"), SwingConstants.CENTER);
    layout.setConstraints(lbl, constraints);
    add(lbl);

    // Only the row changes. The second label shares the first label's column, weight and fill but
    // loses the 5 pixel top inset.
    constraints.gridy++;
    constraints.insets = new Insets(0, 0, 0, 0);

    lbl = new JLabel(DfWorkflowEditor.getResourceString(
                                     "DF_WF_APPLY_TO_ALL_LABEL2"), SwingConstants.CENTER);
    layout.setConstraints(lbl, constraints);
    add(lbl);

    // Create an empty label to take the remaining
    // horizontal space of the panel
    JLabel empty = new JLabel("");
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridheight = 2; // Spans both label rows
    constraints.weightx = 0.99;
    constraints.weighty = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.EAST;
    layout.setConstraints(empty, constraints);
    this.add(empty);
 }

 /**
  * Controls optional visibility of the entire panel contents
  */
 public void setApplyToAll(boolean applyAll)
 {
   // The panel only shows while apply-all mode is on, so its explanation appears only in that
   // mode.
   this.setVisible(applyAll);
 }
}
