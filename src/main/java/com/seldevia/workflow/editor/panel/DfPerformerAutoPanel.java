/*
 * Builds and runs the editor panel for an automatic activity's execution settings: the method to
 * run, whether its results are saved, a timeout in seconds, and whether a failure stops or
 * continues the workflow. The method choices are fetched from the docbase by addMethodsInDB, which
 * fills the combo box with display names and m_methodTable with each name's method id. This fetch
 * happens once the table is empty and the panel is shown or an object is loaded, and again on
 * every reset. loadObject copies the activity model into the controls, and saveObject copies them
 * back, turning the selected name into an id through m_methodTable. validateBeforeSave checks the
 * method and timeout only while the panel is visible, and every user change to a control calls
 * panelPropertyChanged.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*******************************************************************************
 * Panel that shows information about the automatic activity.
 ******************************************************************************/
public class DfPerformerAutoPanel
    extends DfObjectEditorPanel
    implements
        ActionListener,
        ItemListener,
        DocumentListener
{
    private JComboBox m_execMethodCB;
    private JRadioButton m_saveRadio;
    private JRadioButton m_notSaveRadio;
    private JRadioButton m_stopRadio;
    private JRadioButton m_continueRadio;
    private JTextField m_timeOutTextF;
    /**
     * Holds the last value passed to setVisible; while false, validateBeforeSave accepts any
     * input.
     */
    private boolean m_isSet = false;
    /**
     * Maps each method display name to its method id, filled only by addMethodsInDB; the "none"
     * entry is never added, so looking it up returns null. If two methods share a name, the id
     * fetched later wins.
     */
    private Hashtable m_methodTable = new Hashtable();

    public
    DfPerformerAutoPanel(DfProcessObjectEditor editor)
    {
        super(editor);

        JPanel autoExecPanel = new JPanel();
        autoExecPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 5),
            new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC_PARAMS"))));

        GridBagLayout lo = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        autoExecPanel.setLayout(lo);

        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC"));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = .1;
        c.weighty = 0;
        c.insets = new Insets(5, 5, 0, 0);
        lo.setConstraints(label, c);
        autoExecPanel.add(label);

        Vector vec = new Vector();
        vec.addElement(DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL"));
        // The combo box starts with just the "none" entry at index 0, so setSelectedIndex(0)
        // always means no method; method names are appended after it.
        m_execMethodCB = new JComboBox(vec);

        c.gridy = 1;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(2, 5, 0, 20);
        lo.setConstraints(m_execMethodCB, c);
        autoExecPanel.add(m_execMethodCB);
        // Only SELECTED item events count, so each change of choice reports one property change
        // and not a second one for the item that was deselected.
        m_execMethodCB.addItemListener(this);

        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC_SAVE_RESULTS"));
        c.gridy = 2;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 5, 0, 0);
        c.weightx = .1;
        // c is reused and ipadx is never reset, so every component laid out after this label also
        // gets the extra 40 pixels of width.
        c.ipadx = 40;
        lo.setConstraints(label, c);
        autoExecPanel.add(label);

        JPanel saveResultsPanel = new JPanel();
        saveResultsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        saveResultsPanel.setLayout(new GridLayout(1, 2, 0, 0));
        c.gridy = 2;
        c.gridx = 2;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 0, 0, 0);
        c.weightx = 0;
        lo.setConstraints(saveResultsPanel, c);
        autoExecPanel.add(saveResultsPanel);

        ButtonGroup grp = new ButtonGroup();

        m_saveRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_YES_LABEL"));
        grp.add(m_saveRadio);
        saveResultsPanel.add(m_saveRadio);
        // Defaults: results saved, and execution stops on failure.
        m_saveRadio.setSelected(true);
        m_saveRadio.addActionListener(this);

        m_notSaveRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_NO_LABEL"));
        grp.add(m_notSaveRadio);
        saveResultsPanel.add(m_notSaveRadio);
        m_notSaveRadio.addActionListener(this);

        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC_TIMES_OUT"));
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 0, 0);
        lo.setConstraints(label, c);
        autoExecPanel.add(label);

        JPanel textPan = new JPanel();
        textPan.setBorder(new EmptyBorder(0, 0, 0, 0));
        textPan.setLayout(new GridLayout(1, 2, 3, 0));
        c.gridy = 3;
        c.gridx = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.insets = new Insets(5, 0, 0, 0);
        c.weightx = .1;
        lo.setConstraints(textPan, c);
        autoExecPanel.add(textPan);

        m_timeOutTextF = new JTextField();
        CutCopyPasteAction.registerComponent(m_timeOutTextF);

        textPan.add(m_timeOutTextF);
        textPan.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SECONDS_LABEL")));
        // Every edit of the timeout text reports a change, including the setText calls made in
        // loadObject.
        m_timeOutTextF.getDocument().addDocumentListener(this);

        JPanel errPanel = new JPanel();
        // Setting weighty here gives the error-handling row, the last row placed, all the spare
        // vertical space.
        c.weighty = 1;
        errPanel.setLayout(new GridLayout(2, 1, 0, 0));
        errPanel.setBorder(new TitledBorder(null,
            DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC_IF_FAILS"),
            TitledBorder.LEFT, TitledBorder.TOP));

        grp = new ButtonGroup();
        m_stopRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_STOP_EXEC"));
        errPanel.add(m_stopRadio);
        grp.add(m_stopRadio);
        m_stopRadio.setSelected(true);
        m_stopRadio.addActionListener(this);

        m_continueRadio =
            new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_CONTINUE_EXEC"));
        errPanel.add(m_continueRadio);
        grp.add(m_continueRadio);
        m_continueRadio.addActionListener(this);
        c.gridy = 4;
        c.gridx = 0;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 5, 0, 5);
        c.weightx = .1;
        lo.setConstraints(errPanel, c);
        autoExecPanel.add(errPanel);

        // In a read-only editor every input is disabled, so the listeners can only be fired by
        // code.
        if (editor.isReadOnly())
        {
            m_execMethodCB.setEnabled(false);
            m_saveRadio.setEnabled(false);
            m_notSaveRadio.setEnabled(false);
            m_stopRadio.setEnabled(false);
            m_continueRadio.setEnabled(false);
            m_timeOutTextF.setEnabled(false);
        }

        add("Center", autoExecPanel);

    }

    public void
    actionPerformed(ActionEvent e)
    {

        panelPropertyChanged();
    }

    public void
    itemStateChanged(ItemEvent e)
    {

        if (e.getSource() == m_execMethodCB)
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                panelPropertyChanged();
            }
        }
    }

    public void
    insertUpdate(DocumentEvent e)
    {

        panelPropertyChanged();
    }

    public void
    removeUpdate(DocumentEvent e)
    {

        panelPropertyChanged();
    }

    public void
    changedUpdate(DocumentEvent e)
    {

        panelPropertyChanged();
    }

    public void
    loadObject(DfWorkflowObject loadObject)
    {
        super.loadObject(loadObject);

        // With no object, the controls go back to their defaults, and the timeout text comes from
        // a resource string instead of a model.
        if (loadObject == null)
        {
            m_execMethodCB.setSelectedIndex(0);
            m_saveRadio.setSelected(true);
            m_stopRadio.setSelected(true);
            m_timeOutTextF.setText(DfWorkflowEditor
                .getResourceString("DF_WF_ACT_AUTO_EXEC_TIMES_OUT_DEFAULT"));
            // m_loadInProgress is cleared on both exit paths of this method.
            m_loadInProgress = false;
            return;
        }

        DfActivityModel model = (DfActivityModel) loadObject;
        String execMethodId = model.getExecMethodId();
        if (execMethodId == null || execMethodId.length() == 0 )
        {
            m_execMethodCB.setSelectedIndex(0);
        }
        else
        {
            // The method name is looked up only for execution type 1; for any other type with an
            // id set, the combo box keeps its previous selection.
            if (model.getExecutionType() == 1)
            {
                // The list may still be empty here because loadObject can run before
                // setVisible(true) has fetched it.
                if (m_methodTable.isEmpty())
                {
                    addMethodsInDB(m_execMethodCB);
                }

                String execMethodName = null;
                DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

                try
                {
                  execMethodName = docbaseUtil.getExecMethodName(execMethodId);

                } catch (EditorException e)
                {
                    // If the lookup fails, the error is shown, execMethodName stays null, and the
                    // else branch below selects "none".
                    JOptionPane.showMessageDialog(getEditor().getWindow(), e.getMessage(), null,
                        JOptionPane.ERROR_MESSAGE);
                }

                if (execMethodName != null && execMethodName.length() != 0 )
                {
                  m_execMethodCB.setSelectedItem(execMethodName);
                }
                else
                {
                  m_execMethodCB.setSelectedIndex(0);
                }
            }
        }

        if (model.isMethodResultsSaved())
        {
            m_saveRadio.setSelected(true);
        }
        else
        {
            m_notSaveRadio.setSelected(true);
        }

        // For example, a model timeout of 60 is shown as the text "60".
        m_timeOutTextF.setText(String.valueOf(model.getExecTimeOut()));

        // Error handling code 0 means stop; any other value is shown as continue.
        if (model.getExecErrHandling() == 0)
        {
            m_stopRadio.setSelected(true);
        }
        else
        {
            m_continueRadio.setSelected(true);
        }

        m_loadInProgress = false;
    }

    public void
    reset()
    {
      // The combo box is checked for null and then rebuilt from scratch. m_methodTable is not
      // cleared, so put simply overwrites the id for each name that is fetched again.
      if (m_execMethodCB != null)
      {
        m_execMethodCB.removeAllItems();
        m_execMethodCB.addItem(DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL"));
        addMethodsInDB(m_execMethodCB);
      }
    }

    private void
    addMethodsInDB(JComboBox execMethodCB)
    {
        // The wait cursor covers the docbase query, and stopWaitCursor runs after the catch block.
        getEditor().startWaitCursor();

        Vector methodIds = new Vector();
        Vector methodNames = new Vector();
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        try
        {
            // The query fills the two vectors in parallel: index i of methodNames is the display
            // name of the id at index i of methodIds. The count is taken from methodIds.
            docbaseUtil.queryWorkflowMethods(methodIds, methodNames);
            int numMethods = methodIds.size();

            for (int i = 0; i < numMethods; i++)
            {
                String key = (String) methodNames.elementAt(i);

                execMethodCB.addItem(key);
                m_methodTable.put(key, methodIds.elementAt(i));
            }

        }
        catch (EditorException dbExp)
        {
        }

        getEditor().stopWaitCursor();

    }

    public void
    saveObject(DfWorkflowObject saveObject)
    {
        super.saveObject(saveObject);

        DfActivityModel model = (DfActivityModel) saveObject;

        model.setMethodResultsSaved(m_saveRadio.isSelected());

        // Integer.valueOf throws NumberFormatException for text that is not an integer, such as an
        // empty field; validateBeforeSave rejects such text.
        model.setExecTimeOut(Integer.valueOf(m_timeOutTextF.getText()));

        // The encoding matches loadObject: stop is saved as 0 and continue as 1.
        if (m_stopRadio.isSelected())
        {
            model.setExecErrHandling(0);
        }
        else
        {
            model.setExecErrHandling(1);
        }

        // If "none" is selected, or nothing at all, the lookup gives null and the model's method
        // id is cleared.
        String execMethodId = (String) m_methodTable.get(m_execMethodCB.getSelectedItem());

        if (execMethodId == null)
        {
            model.setExecMethodId(null);
        }
        else
        {
            model.setExecMethodId(execMethodId);
        }

    }

    public void
    setVisible(boolean visibility)
    {
        m_isSet = visibility;
        // The method list is fetched lazily, the first time the panel is shown while the table is
        // still empty.
        if (visibility == true && m_methodTable.isEmpty())
        {
            addMethodsInDB(m_execMethodCB);
        }

        super.setVisible(visibility);
    }

    public boolean
    validateBeforeSave()
    {
        // A panel that was never shown, or is now hidden, passes validation without any checks.
        if (!m_isSet)
        {
            return true;
        }

        // A null id means "none" is selected; a method is required to save.
        String methodId = (String) m_methodTable.get(m_execMethodCB.getSelectedItem());
        if (methodId == null)
        {
            String msg =
                EditorUtil.substStringParams(DfWorkflowEditor
                    .getResourceString("DF_WF_VALIDATE_EXEC_METHOD_ID_ERR_MSG"), null, null, null);
            String errDialogTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");

            JOptionPane.showMessageDialog(getEditor().getWindow(), msg, errDialogTitle,
                JOptionPane.ERROR_MESSAGE);
            m_execMethodCB.requestFocus();

            return false;
        }

        // The text "30" passes. "0" and "-5" parse but fail the test timeOutVal <= 0, and "abc"
        // sets parseFlag; both failures show the same message.
        int timeOutVal = 0;
        boolean parseFlag = false;

        try
        {
            timeOutVal = Integer.parseInt(m_timeOutTextF.getText());

        }
        catch (Exception e)
        {
            parseFlag = true;
        }

        if (timeOutVal <= 0 || parseFlag)
        {
            String msg =
                EditorUtil.substStringParams(DfWorkflowEditor
                    .getResourceString("DF_WF_VALIDATE_EXEC_TIME_OUT_ERR_MSG"), null, null, null);
            String errDialogTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");

            JOptionPane.showMessageDialog(getEditor().getWindow(), msg, errDialogTitle,
                JOptionPane.ERROR_MESSAGE);
            m_timeOutTextF.requestFocus();

            return false;
        }

        // All right, it passes validation.
        return true;
    }

}
