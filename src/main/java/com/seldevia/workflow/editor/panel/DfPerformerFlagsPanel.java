/*
 * Builds and runs the panel for what an activity's performer may do: delegate the work and extend
 * the workflow, stored together as one performer flag from 0 to 3. When the server reports
 * control-flag support, it also shows two radio buttons that send a failed automatic delegation to
 * either the supervisor or the original performer. These radios are enabled only while delegation
 * is checked, and are null when the server lacks support, so every use first tests them for null.
 * Performer type 9 disables the extend option in both loadObject and reflectPerformerTypeSetting.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/*******************************************************************************
 * Panel that defines the false/true settings when delegating work and having
 * the workflow extend.
 ******************************************************************************/
public class DfPerformerFlagsPanel
    extends DfObjectEditorPanel
    implements
        ActionListener
{
    /**
     * saveObject maps delegate to flag value 1 and repeat (the extend option) to 2, and adds them
     * when both are checked.
     */
    private JCheckBox m_repeatCheck, m_delegateCheck;
    // object level control
    private JRadioButton m_autoDelegateFailToSupervisorOption = null;
    /**
     * This field and m_autoDelegateFailToSupervisorOption are either both created or both null, so
     * the null tests check only this one.
     */
    private JRadioButton m_autoDelegateFailToOrigPerfOption = null;

    public
    DfPerformerFlagsPanel(DfProcessObjectEditor editor)
    {
        super(editor);

        // Server support is read once, so the layout and which radios exist are fixed for the
        // panel's whole life.
        boolean serverSupportedFlag = EditorClassFactory.getSessionConfigMgr().isServerSupportControlFlag();

        JPanel flagsPan = new JPanel();

        CompoundBorder lineBord =
            new CompoundBorder(new EmptyBorder(0, 0, 0, 10), new TitledBorder(DfWorkflowEditor
                .getResourceString("DF_WF_PERFORMER_MAY_DO")));
        flagsPan.setBorder(lineBord);

        GridBagLayout lo = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        flagsPan.setLayout(lo);

        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;

        // This replaces the weightx of 0 set just above, so the single column takes the full
        // width.
        c.weightx = 1;
        m_delegateCheck =
            new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_DELEGATE"));
        lo.setConstraints(m_delegateCheck, c);
        flagsPan.add(m_delegateCheck);

        // Failover_Delegation
        if (serverSupportedFlag == true)
        {

            ButtonGroup bgDelegate = new ButtonGroup();
            m_autoDelegateFailToSupervisorOption =
                new JRadioButton(DfWorkflowEditor
                    .getResourceString("DF_WF_AUTO_DELEGATE_FAILOVER_SUPERVISOR"), true);
            bgDelegate.add(m_autoDelegateFailToSupervisorOption);
            c.gridy++;
            // setConstraints stores a copy of c, so changing c.insets afterwards does not move
            // components already placed; the radios are indented 20 pixels, and the indent is
            // reset to 0 for the extend box.
            c.insets.left = 20;
            lo.setConstraints(m_autoDelegateFailToSupervisorOption, c);
            flagsPan.add(m_autoDelegateFailToSupervisorOption);

            m_autoDelegateFailToOrigPerfOption =
                new JRadioButton(DfWorkflowEditor
                    .getResourceString("DF_WF_AUTO_DELEGATE_FAILOVER_ORIG_PERF"));
            bgDelegate.add(m_autoDelegateFailToOrigPerfOption);
            c.gridy++;
            lo.setConstraints(m_autoDelegateFailToOrigPerfOption, c);
            flagsPan.add(m_autoDelegateFailToOrigPerfOption);
            m_autoDelegateFailToSupervisorOption.addActionListener(this);
            m_autoDelegateFailToOrigPerfOption.addActionListener(this);
        }

        // The extend box goes in row 1 without the failover radios and in row 3 with them.
        m_repeatCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_EXTEND"));
        c.gridy++;
        c.insets.left = 0;
        lo.setConstraints(m_repeatCheck, c);
        flagsPan.add(m_repeatCheck);

        m_delegateCheck.addActionListener(this);
        m_repeatCheck.addActionListener(this);

        if (editor.isReadOnly())
        {
            m_repeatCheck.setEnabled(false);
            m_delegateCheck.setEnabled(false);
            // Failover_Delegation
            if (m_autoDelegateFailToOrigPerfOption != null)
            {
                m_autoDelegateFailToOrigPerfOption.setEnabled(false);
                m_autoDelegateFailToSupervisorOption.setEnabled(false);
            }
        }

        add("Center", flagsPan);
    }

    public void
    actionPerformed(ActionEvent e)
    {
        // if delegate option has been changed then enable or disable the failoverOption

        if (e.getSource() == m_delegateCheck && m_autoDelegateFailToOrigPerfOption != null)
        {
            boolean autoDelegateEnabled = (m_delegateCheck.isSelected());
            m_autoDelegateFailToOrigPerfOption.setEnabled(autoDelegateEnabled);
            m_autoDelegateFailToSupervisorOption.setEnabled(autoDelegateEnabled);

        }

        panelPropertyChanged();
    }

    public void
    loadObject(DfWorkflowObject loadObject)
    {
        super.loadObject(loadObject);

        // With no object, both boxes are cleared and the radios are disabled, with the supervisor
        // option selected.
        if (loadObject == null)
        {
            m_repeatCheck.setSelected(false);
            m_delegateCheck.setSelected(false);
            // Failover_Delegation
            if (m_autoDelegateFailToOrigPerfOption != null)
            {
                m_autoDelegateFailToSupervisorOption.setEnabled(false);
                m_autoDelegateFailToSupervisorOption.setSelected(true);
                m_autoDelegateFailToOrigPerfOption.setEnabled(false);
            }

            return;
        }

        DfActivityModel model = (DfActivityModel) loadObject;

        boolean disableRepeat =
            (model.getPerformerType() == 9);
        int flag = model.getPerformerFlag();

        // Flag decoding: 1 is delegate only, 2 is extend only, 0 is neither, and any other value,
        // such as 3, checks both.
        switch (flag)
        {
        case 1:
            m_repeatCheck.setSelected(false);
            m_delegateCheck.setSelected(true);
            break;
        case 2:
            m_repeatCheck.setSelected(true);
            m_delegateCheck.setSelected(false);
            break;
        case 0:
            m_repeatCheck.setSelected(false);
            m_delegateCheck.setSelected(false);
            break;
        default:
            m_repeatCheck.setSelected(true);
            m_delegateCheck.setSelected(true);
        }

        if (disableRepeat)
        {
            // Nothing in loadObject enables this box again; only reflectPerformerTypeSetting does,
            // for a performer type other than 9.
            m_repeatCheck.setEnabled(false);
            m_repeatCheck.setSelected(false);
        }

        // now make sure the failover option is disabled if auto delegation isn't
        // allowed
        // Failover_Delegation

        if (m_autoDelegateFailToOrigPerfOption != null)
        {
            // The radios follow the delegate box after a load; for example, flag 2 leaves them
            // disabled but still set from the model.
            boolean autoDelegateEnabled = (m_delegateCheck.isSelected());
            m_autoDelegateFailToSupervisorOption.setEnabled(autoDelegateEnabled);
            m_autoDelegateFailToOrigPerfOption.setEnabled(autoDelegateEnabled);

            boolean failToSupervisor = model.isDelegateFailToSupervisor();
            m_autoDelegateFailToSupervisorOption.setSelected(failToSupervisor);
            m_autoDelegateFailToOrigPerfOption.setSelected(!failToSupervisor);

        }

        m_loadInProgress = false;
    }

    public void
    saveObject(DfWorkflowObject saveObject)
    {
        super.saveObject(saveObject);

        DfActivityModel model = (DfActivityModel) saveObject;

        // Both boxes checked gives 3, which loadObject reads back through its default branch.
        if (m_repeatCheck.isSelected() && m_delegateCheck.isSelected())
        {
            model.setPerformerFlag(3);
        }
        else if (m_repeatCheck.isSelected())
        {
            model.setPerformerFlag(2);
        }
        else if (m_delegateCheck.isSelected())
        {
            model.setPerformerFlag(1);
        }
        else
        {
            model.setPerformerFlag(0);
        }

        if (m_autoDelegateFailToOrigPerfOption != null)
        {
            // Without the failover radios, the model's delegate-failover setting is left
            // untouched.
            model.setDelegateFailToSupervisor(m_autoDelegateFailToSupervisorOption.isSelected());
        }

    }

    public void
    reflectPerformerTypeSetting(int performerType)
    {
        // extendEnabled is true for type 9, which disables and clears the extend box. Calling
        // setSelected does not fire an ActionEvent, so panelPropertyChanged is not called here.
        boolean extendEnabled = (performerType == 9);
        m_repeatCheck.setEnabled(!extendEnabled);
        if (extendEnabled && m_repeatCheck.isSelected())
        {
            m_repeatCheck.setSelected(false);
        }
    }
}
