package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.PackageOperationsMgr;
import com.seldevia.workflow.editor.DfOpInfo;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
* DfDefaultOperationPanel is the "default Operation editor" panel of the Activity Property Sheet
*/
public class DfDefaultOperationPanel extends DfObjectEditorPanel
                                     implements ItemListener
{
  /**
   * Text explaining that the default operation is none.
   */
  static private String DF_WF_NONE_OPTION_LABEL = null;

  // Current supported Operation types
  private static final String DEFAULT_OPERATIONS_TYPE = "dm_sysobject";

  JComboBox m_opCombo;

  /**
   * Create an Operation editor panel where the editor that owns this
   * panel is "editor".
   */
  public DfDefaultOperationPanel(DfProcessObjectEditor editor)
  {
    super(editor);

    // Initialize resource strings
    initResourceStrings();

    JPanel pn = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    pn.setBorder(new EmptyBorder(5, 0, 0, 0));

    JLabel lbl = new JLabel(
                    DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_OPERATION"));
    pn.add(lbl);

    // Default operation represents an operation code and label.
    // Get a list of known operations, which will be returned
    //   as list of DfOpInfo objects
    PackageOperationsMgr opMgr = EditorClassFactory.getPackageOperationsMgr();
    Vector opList = opMgr.getAllQualCompLabels(DEFAULT_OPERATIONS_TYPE);

    // Add 'none' option as the first one
    DfOpInfo noOp = opMgr.newOperation(DF_WF_NONE_OPTION_LABEL, DF_WF_NONE_OPTION_LABEL);
    // None is always index 0. loadObject relies on this when it selects index 0 for a missing or
    // unknown operation.
    opList.insertElementAt(noOp, 0);
    
    // Add the list in the combo box
    m_opCombo = new JComboBox(opList);
    // A non-editable combo only returns list items. saveObject casts the selection to DfOpInfo,
    // which a typed-in String would break.
    m_opCombo.setEditable(false);
    pn.add(m_opCombo);

    // Add listener for combo changes
    m_opCombo.addItemListener(this);

    // Gray out combo if in readonly mode
    if (editor.isReadOnly())
      m_opCombo.setEnabled(false);

    // Add combo panel to editor panel
    this.add(BorderLayout.CENTER, pn);
  }

  /**
   * Initializes the resource strings used by this editor
   */
  protected void initResourceStrings()
  {
    if (DF_WF_NONE_OPTION_LABEL == null)
      DF_WF_NONE_OPTION_LABEL = DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL");
  }

  /**
   * Refresh the contents of the panel fields from the given object
   */
  public void loadObject(DfWorkflowObject obj)
  {
    super.loadObject(obj);

    if (obj == null) {
      m_opCombo.setSelectedIndex(0);
    }
    else {
      // Find the specified operation in the combo
      DfActivityModel act = (DfActivityModel) obj;
      String opClassName = act.getPreferredPackageOperation();
      // A null or empty stored class name both show as None.
      if (opClassName==null || opClassName.length()==0) {
        m_opCombo.setSelectedIndex(0);  // default operation not set:select None
      }
      else {
        // Given the class name, get the corresponding qualifiable component label
        PackageOperationsMgr opMgr = EditorClassFactory.getPackageOperationsMgr();
        String opLabel = opMgr.getLabelName(DEFAULT_OPERATIONS_TYPE, opClassName);
        // A class name with no matching label for dm_sysobject also falls back to None.
        if (opLabel == null) {
          m_opCombo.setSelectedIndex(0);    // corresponding label not found -> select None
        }
        else {
          selectItemByLabel(m_opCombo, opLabel);
        }
      }
    }

    m_loadInProgress = false;
  }

  /**
   * Copies values entered in the editor panel to the given object
   */
  public void saveObject(DfWorkflowObject obj)
  {
    // Call parent method
    super.saveObject(obj);

    // Get combo selection
    DfActivityModel act = (DfActivityModel) obj;
    DfOpInfo selectedOp = (DfOpInfo) m_opCombo.getSelectedItem();

    // Operation is none if combo contents is 'None'
    if (selectedOp.toString().equals(DF_WF_NONE_OPTION_LABEL)) {
      act.setPreferredPackageOperation("");
    }
    else {
      // Initialize operation to selected class name
      String className = selectedOp.getClassName();
      // An empty string is stored rather than null, so the model never receives a null operation.
      if (className == null)
        className = "";
      act.setPreferredPackageOperation(className);
    }
  }

  /**
   * Method implementation for ItemStateChanged of ItemEvent of listener
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == m_opCombo) {
      // A selection change fires DESELECTED for the old item and SELECTED for the new one.
      // Reacting to SELECTED only gives one notification per change.
      if (e.getStateChange() == ItemEvent.SELECTED)
        panelPropertyChanged();
    }
  }
}
