/*
 * Lets the user pick performers by alias. A list of alias set names comes from the shared alias
 * manager. Choosing a set fills a second list with that set's alias names, filtered by group mode,
 * and choosing a name shows its description and current value. The add button turns the chosen set
 * and alias into a string of the form "%set.alias" and appends it to the chosen-values list owned
 * by the base class. Events not handled here fall through to the base class, which also enables
 * the add, remove and move buttons. The lists and labels are created when the base constructor
 * calls buildSelectionPanel, before this class's own constructor body runs.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class DfMultAliasSpecificPanel extends DfMultPerformerPanel {
    /**
     * These texts are static and are fetched by initResourceStrings behind a null test. They stay
     * null until the first constructor body runs, which is after the base constructor has already
     * built the layout.
     */
    private static String DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 = null;
    private static String DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2 = null;
    private static String DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1 = null;
    private static String DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2 = null;
    private static String DF_WF_NONE = null;

    /**
     * These four components are assigned in buildSelectionPanel while the base constructor runs.
     * Because they have no initializer, those assignments survive; an explicit "= null" here would
     * run afterwards and wipe them.
     */
    private JList m_aliasSetList;
    private JList m_aliasNameList;
    private JLabel m_assignedToLabel;
    private JLabel m_descriptionLabel;    
    /**
     * Set whose aliases fill m_aliasNameList: loadAliasInfo sets it and
     * loadAliasDescriptionAndValue reads it. Its null initializer runs after the base constructor,
     * which does not touch it.
     */
    private DfAliasSetModel m_currentAliasSet = null;

    /**
     * The base reset clears the user/group and alias managers first, so the set list is then
     * reloaded from fresh manager data in the current group mode.
     */
    public void resetSession() {
        super.resetSession();
        loadActivityInfo(m_chooseGroup);
    }

    public DfMultAliasSpecificPanel(JFrame parentFrame, DfPerformerInfoWizard perfInfoWizard, boolean chooseGroup) {
        super(parentFrame, perfInfoWizard, chooseGroup);
        initResourceStrings();
    }

    /**
     * Only the first string is tested, so all five are fetched together and later instances skip
     * the lookups.
     */
    protected void initResourceStrings() {
        if (DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 == null) {
            DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 = 
                DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1");
            DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2 = 
                DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2");
            DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1 = 
                DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1");
            DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2 = 
                DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2");
            DF_WF_NONE = DfWorkflowEditor.getResourceString("DF_WF_NONE");
        }
    }

    /**
     * Records the group mode that loadAliasInfo later filters by, and refills the set list with
     * the names the alias manager reports.
     */
    public void loadActivityInfo(boolean chooseGroup) {
        m_chooseGroup = chooseGroup;

        Vector namesVector = s_aliasInfoMgr.getAliasSetNamesVector();
        m_aliasSetList.setListData(namesVector);
    }

    /**
     * The base call empties the shared chosen values when the mode changes. The instructions then
     * switch to the single texts in group mode and to the multiple texts otherwise.
     */
    public void setChooseGroup(boolean chooseGroup) {
        super.setChooseGroup(chooseGroup);
        if (m_chooseGroup) {
            m_instr1Label.setText(DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1);
            m_instr2Label.setText(DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2);
        } else {
            m_instr1Label.setText(DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1);
            m_instr2Label.setText(DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2);
        }
    }

    /**
     * Grid rows are: set label 0, set list 1-3, performer label 4, alias name list 5-7,
     * assigned-to 8 and description 9. The two lists split the extra height with weighty 0.5 each.
     * One constraints object is reused, so each field that differs from the previous component is
     * set again. setConstraints keeps a copy, so later changes leave components already added
     * alone.
     */
    protected JPanel buildSelectionPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(gridbag);

        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_ALIAS_SET_LABEL"));
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, constraints);
        panel.add(label);

        m_aliasSetList = new JList();
        m_aliasSetList.addListSelectionListener(this);
        m_aliasSetList.setVisibleRowCount(3);
        m_aliasSetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane listScroller = new JScrollPane(m_aliasSetList, 
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        constraints.gridy++;
        constraints.gridwidth = 6;
        constraints.gridheight = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(listScroller, constraints);
        panel.add(listScroller);

        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_LABEL"));
        constraints.insets.top = 10;
        constraints.gridx = 0;
        constraints.gridy += 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, constraints);
        panel.add(label);

        m_aliasNameList = new JList();
        m_aliasNameList.addListSelectionListener(this);
        m_aliasNameList.setVisibleRowCount(3);
        m_aliasNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        listScroller = new JScrollPane(m_aliasNameList, 
		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
		JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        constraints.insets.top = 0;
        constraints.gridy++;
        constraints.gridwidth = 6;
        constraints.gridheight = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(listScroller, constraints);
        panel.add(listScroller);

        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ALIAS_CURRENTLY_ASSIGNED_TO"));
        constraints.insets.top = 10;
        constraints.gridx = 0;
        constraints.gridy += 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, constraints);
        panel.add(label);

        m_assignedToLabel = new JLabel();
        // Value labels sit in column 1 with a 15-pixel left gap and stretch horizontally. The next
        // caption resets the gap to 0.
        constraints.insets.left = 15;
        constraints.gridx = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_assignedToLabel, constraints);
        panel.add(m_assignedToLabel);

        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ALIAS_NAME_DESCRIPTION"));
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, constraints);
        panel.add(label);

        m_descriptionLabel = new JLabel();
        constraints.insets.left = 15;
        constraints.gridx = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_descriptionLabel, constraints);
        panel.add(m_descriptionLabel);

        return panel;
    }

    /**
     * Nothing is added unless both a set and an alias are chosen. Keeping repeats out rests on
     * updateAddButton, which actionPerformed calls right after this.
     */
    protected void addSpecificAliasToSelection() {
        String selectedValue = getSelection();
        if (selectedValue == null)
            return;
        s_selectedValues.addElement(selectedValue);
        m_selectedList.setListData(s_selectedValues);
    }

    /**
     * Add is handled here so the alias string is appended before the button state is refreshed.
     * Remove and move go to the base class, and any other source only refreshes the buttons.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_addButton) {
            addSpecificAliasToSelection();
            updateAddButton();
        } else if (e.getSource() == m_removeButton ||
                   e.getSource() == m_moveUpButton ||
                   e.getSource() == m_moveDownButton) {
            super.actionPerformed(e);
        } else {
	    setUIValues();
	}
    }

    /**
     * Depends on loadAliasInfo having set m_currentAliasSet. An alias with a null or empty value
     * shows the DF_WF_NONE text as its assigned-to value. A name not found in the set (index below
     * 0) blanks both labels.
     */
    protected void loadAliasDescriptionAndValue() {
        String selectedValue = (String)m_aliasNameList.getSelectedValue();
        if (selectedValue == null || selectedValue.length() == 0)
            return;

        if (m_currentAliasSet == null)
            return;
        int index = m_currentAliasSet.getAliasIndex(selectedValue);
        if (index >= 0) {
            String aliasValue = m_currentAliasSet.getAliasValue(index);
            if (aliasValue == null || aliasValue.length() == 0)
                aliasValue = DF_WF_NONE;
            m_descriptionLabel.setText(m_currentAliasSet.getAliasDescription(index));
            m_assignedToLabel.setText(aliasValue);
        } else {
            m_descriptionLabel.setText("");
            m_assignedToLabel.setText("");
	}
    }

    /**
     * Empties the name list and labels first, so an empty set name or an unknown set leaves a
     * blank view. In group mode only categories 2 and 3 are listed; otherwise 1, 2 and 3 are. A
     * category 3 alias with a value is listed in group mode only when the user/group manager says
     * that value is a group. Example: in group mode, a category 1 alias is skipped, and so is a
     * category 3 alias whose value is not a group.
     */
    protected void loadAliasInfo(String setName) {
        Vector aliasNamesVector = new Vector();
        m_aliasNameList.setListData(aliasNamesVector);
        m_descriptionLabel.setText("");
        m_assignedToLabel.setText("");
        if (setName == null || setName.length() == 0)
            return;

        // use the process alias set when it is the one selected
        DfAliasSetModel processAlias = m_perfInfoWizard.m_processAliasSet;
        // The wizard's process alias set is matched by name and used as is. Any other set comes
        // from the alias manager by id and gets setProcess(null) before use.
        if (processAlias != null && processAlias.getName().equals(setName)) {
            m_currentAliasSet = processAlias;
        } else {
            String setId = s_aliasInfoMgr.getIdFromAliasSetName(setName);
            m_currentAliasSet = s_aliasInfoMgr.getAliasSetModel(setId);
            if (m_currentAliasSet != null)
                m_currentAliasSet.setProcess(null);
        }

        if (m_currentAliasSet == null)
            return;

        int nAliases = m_currentAliasSet.getAliasCount();
        for (int i=0; i < nAliases; ++i) {
            int category = m_currentAliasSet.getAliasCategory(i);
            if ((m_chooseGroup && (category == 2 || category == 3)) ||
                    (!m_chooseGroup && (category == 1 ||
                        category == 3 ||
                        category == 2))) {
                String name = m_currentAliasSet.getAliasName(i);
                String value = m_currentAliasSet.getAliasValue(i);
                if (category == 3
                        && value != null && m_chooseGroup) {
                    // only list it if the value is a group
                    if (s_userGroupInfoMgr.isGroup(value))
                        aliasNamesVector.addElement(name);
                } else
                    aliasNamesVector.addElement(name);
            }
        }
        // The same vector was given to the list while empty and has since been filled, so it is
        // set again to show the names.
        m_aliasNameList.setListData(aliasNamesVector);
        loadAliasDescriptionAndValue();
    }

    /**
     * Choosing a set rebuilds the alias name list. Choosing an alias shows its details and
     * re-evaluates the buttons, so the add button reacts to the new choice. Other sources, such as
     * the chosen list, go to the base class.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == m_aliasSetList) {
            String selectedValue = (String)m_aliasSetList.getSelectedValue();
            loadAliasInfo(selectedValue);
        } else if(e.getSource() == m_aliasNameList) {
	    loadAliasDescriptionAndValue();
            setUIValues();
        } else
            super.valueChanged(e);
    }

    /**
     * The add button needs an alias name picked; a picked set alone is not enough.
     */
    protected boolean hasValidSelection() {
        return (m_aliasNameList.getSelectedIndex() != -1);
    }

    /**
     * Returns null unless both a set and an alias are chosen and non-empty. Example: set "S1" and
     * alias "a1" give "%S1.a1".
     */
    protected String getSelection() {
        String aliasSetName = (String)m_aliasSetList.getSelectedValue();
        String aliasName = (String)m_aliasNameList.getSelectedValue();
        if (aliasSetName == null || aliasSetName.length() == 0)
            return null;
        if (aliasName == null || aliasName.length() == 0)
            return null;
        return ("%" + aliasSetName + "." + aliasName);
    }
}
