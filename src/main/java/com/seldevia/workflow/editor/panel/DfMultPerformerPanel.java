/*
 * Base for panels that collect an ordered list of performer names. A subclass supplies the
 * selection panel and getSelection, and this class lays that panel out beside add, remove, move-up
 * and move-down buttons and the list of chosen values. The chosen values live in one static vector
 * shared by all instances, as do the user/group and alias managers, which the first constructor
 * fetches. Events on the buttons and the chosen list end in setUIValues or one of its update
 * methods. These enable the buttons from the shared list, the current selection and the wizard's
 * performer selection. getSelectedNames hands the result out as a copy.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class DfMultPerformerPanel extends JPanel implements
        ListSelectionListener, ActionListener, MouseListener {
    /**
     * Put in place of the all-users label by getSelectedNames.
     */
    protected static final String DM_WORLD = "dm_world";

    protected JFrame m_parentFrame;

    protected JPanel m_selectionPanel;

    protected JLabel m_instr1Label;

    protected JLabel m_instr2Label;

    protected JButton m_addButton;

    protected JButton m_removeButton;

    protected JButton m_moveUpButton;

    protected JButton m_moveDownButton;

    protected JList m_selectedList;

    protected static UserGroupInfoMgr s_userGroupInfoMgr = null;

    protected static AliasInfoMgr s_aliasInfoMgr = null;

    /**
     * Static, so every panel instance reads and edits the same list. setChooseGroup empties it
     * when the group mode changes.
     */
    protected static Vector s_selectedValues;
    protected DfPerformerInfoWizard m_perfInfoWizard = null;
    protected boolean m_chooseGroup = false;

    /**
     * Resets the shared managers, so it affects every panel that uses them.
     */
    public void resetSession() {
        s_userGroupInfoMgr.reset();
        s_aliasInfoMgr.reset();
    }

    /**
     * Needs perfInfoWizard with its performer panel in place, because buildPanel loads the arrow
     * images through it. buildPanel runs here, so an overriding buildSelectionPanel executes
     * before the subclass's own field initializers and constructor body.
     */
    public DfMultPerformerPanel(JFrame parentFrame,
            DfPerformerInfoWizard perfInfoWizard, boolean chooseGroup) {
        m_parentFrame = parentFrame;
        m_perfInfoWizard = perfInfoWizard;
        m_chooseGroup = chooseGroup;
        if (s_userGroupInfoMgr == null)
            s_userGroupInfoMgr = UserGroupInfoMgr.getInstance();
        if (s_aliasInfoMgr == null)
            s_aliasInfoMgr = AliasInfoMgr.getInstance();
        if (s_selectedValues == null)
            s_selectedValues = new Vector();
        buildPanel();
    }

    /**
     * Shows the current shared values, which another instance may have changed, and refreshes the
     * buttons.
     */
    public void initPanel() {
        m_selectedList.setListData(s_selectedValues);
        setUIValues();
    }

    /**
     * Switching mode discards all chosen values, while keeping the same mode leaves them. Either
     * way the list is reloaded and the buttons re-evaluated.
     */
    public void setChooseGroup(boolean chooseGroup) {
        if (m_chooseGroup != chooseGroup) {
            m_chooseGroup = chooseGroup;
            s_selectedValues.removeAllElements();
        }
        m_selectedList.setListData(s_selectedValues);
        setUIValues();
    }

    /**
     * Grid layout: instructions on rows 0 and 1 across 8 columns, selection panel on rows 2-9 in
     * columns 0-3, buttons in column 4 on rows 4-7, caption at column 5 row 2, and the chosen list
     * on rows 3-9 in columns 5-7. The move buttons keep the top gap of 10 set for remove, because
     * the reused constraints are not reset until the caption.
     */
    protected void buildPanel() {
        setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(gridbag);

        m_instr1Label = new JLabel();
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 8;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_instr1Label, constraints);
        add(m_instr1Label);

        m_instr2Label = new JLabel();
        constraints.insets.bottom = 10;
        constraints.gridy++;
        gridbag.setConstraints(m_instr2Label, constraints);
        add(m_instr2Label);

        m_selectionPanel = buildSelectionPanel();
        constraints.insets.bottom = 0;
        constraints.gridy++;
        constraints.gridwidth = 4;
        constraints.gridheight = 8;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(m_selectionPanel, constraints);
        add(m_selectionPanel);

        m_addButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_ADD_ARROW_BUTTON"));
        m_addButton.addActionListener(this);
        constraints.insets.left = 10;
        constraints.insets.right = 10;
        constraints.gridx = 4;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_addButton, constraints);
        add(m_addButton);

        m_removeButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_REMOVE_ARROW_BUTTON"));
        m_removeButton.addActionListener(this);
        constraints.insets.top = 10;
        constraints.gridy++;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(m_removeButton, constraints);
        add(m_removeButton);

        m_moveUpButton = new JButton(
                m_perfInfoWizard.m_performerPanel.getEditor()
                        .getWorkflowEditor().loadImage(
                                DfWorkflowEditor
                                        .getResourceString("DF_WF_IMAGE_UPARROW")));
        m_moveUpButton.addActionListener(this);
        constraints.gridy++;
        gridbag.setConstraints(m_moveUpButton, constraints);
        add(m_moveUpButton);

        m_moveDownButton = new JButton(
                m_perfInfoWizard.m_performerPanel.getEditor()
                        .getWorkflowEditor().loadImage(
                                DfWorkflowEditor
                                        .getResourceString("DF_WF_IMAGE_DOWNARROW")));
        m_moveDownButton.addActionListener(this);
        constraints.gridy++;
        gridbag.setConstraints(m_moveDownButton, constraints);
        add(m_moveDownButton);

        JLabel label = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SELECTED_PERFORMERS_LABEL"));
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        constraints.insets.right = 0;
        constraints.gridx = 5;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(label, constraints);
        add(label);

        m_selectedList = new JList();
        m_selectedList.addListSelectionListener(this);
        m_selectedList.setVisibleRowCount(7);
        m_selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_selectedList.addMouseListener(this);

        JScrollPane listScroller = new JScrollPane(m_selectedList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        constraints.gridy++;
        constraints.gridwidth = 3;
        constraints.gridheight = 7;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(listScroller, constraints);
        add(listScroller);
    }

    /**
     * Subclasses return their own chooser panel; buildPanel adds whatever this returns.
     */
    protected JPanel buildSelectionPanel() {
        return null;
    }

    /**
     * Clones the list so that replacing the all-users label with DM_WORLD leaves the shared list
     * untouched. Example: [ALL_USERS_LABEL, x] is returned as [dm_world, x].
     */
    public Vector getSelectedNames() {
        Vector selectedNames = (Vector) s_selectedValues.clone();
        int size = selectedNames.size();
        for (int i = 0; i < size; ++i) {
            String name = (String) selectedNames.elementAt(i);
            if (name.equals(UserGroupInfoMgr.ALL_USERS_LABEL))
                selectedNames.setElementAt(DM_WORLD, i);
        }
        return selectedNames;
    }

    protected boolean hasValidSelection() {
        return true;
    }

    protected String getSelection() {
        return null;
    }

    /**
     * Enabled only when all three hold: all-users is not already chosen, there is a valid
     * selection, and, when the wizard's performer selection is 6, the selection is not already in
     * the list. With the base getSelection returning null, the repeat test never applies.
     */
    protected void updateAddButton() {
        boolean disable = s_selectedValues
                .contains(UserGroupInfoMgr.ALL_USERS_LABEL);
        String value = getSelection();
        boolean duplicate = false;
        if (value != null
                && m_perfInfoWizard.getPerformerSelection() == 6
                && s_selectedValues.contains(value))
            duplicate = true;
        m_addButton.setEnabled(!disable && !duplicate && hasValidSelection());
    }

    protected void updateRemoveButton() {
        if (m_selectedList.getSelectedIndex() >= 0)
            m_removeButton.setEnabled(true);
        else
            m_removeButton.setEnabled(false);
    }

    /**
     * Enabled only when performer selection is 7 and an item other than the first is selected.
     * Example: with 3 items, index 0 disables the button and index 2 enables it.
     */
    protected void updateMoveUpButton() {
        if (m_perfInfoWizard.getPerformerSelection() != 7) {
            m_moveUpButton.setEnabled(false);
        } else {
            int nItems = s_selectedValues.size();
            m_moveUpButton.setEnabled(m_selectedList.getSelectedIndex() > 0
                    && nItems != 1);
        }
    }

    /**
     * Same mode rule; enabled for any selected index except the last. Example: with 3 items, index
     * 2 disables the button, and no selection (-1) disables it too.
     */
    protected void updateMoveDownButton() {
        if (m_perfInfoWizard.getPerformerSelection() != 7) {
            m_moveDownButton.setEnabled(false);
        } else {
            int selIndex = m_selectedList.getSelectedIndex();
            int nItems = s_selectedValues.size();
            m_moveDownButton
                    .setEnabled(selIndex >= 0 && selIndex != (nItems - 1));
        }
    }

    void setUIValues() {
        updateAddButton();
        updateRemoveButton();
        updateMoveUpButton();
        updateMoveDownButton();
    }

    /**
     * Add only re-checks the button here; DfMultAliasSpecificPanel handles add itself and never
     * reaches this branch. Move-up example: [A,B,C] with C selected removes C to give [A,B],
     * inserts it at 1 for [A,C,B], and reselects index 1. The move buttons are enabled only when a
     * neighbour exists, which keeps these index shifts in range.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_addButton) {
            updateAddButton();
        } else if (e.getSource() == m_removeButton) {
            removeFromSelectedList();
            updateAddButton();
        } else if (e.getSource() == m_moveUpButton) {
            int selIndex = m_selectedList.getSelectedIndex();
            Object item = s_selectedValues.remove(selIndex);
            s_selectedValues.insertElementAt(item, selIndex - 1);
            m_selectedList.setListData(s_selectedValues);
            m_selectedList.setSelectedIndex(selIndex - 1);
            updateMoveUpButton();
        } else if (e.getSource() == m_moveDownButton) {
            int selIndex = m_selectedList.getSelectedIndex();
            Object item = s_selectedValues.remove(selIndex);
            s_selectedValues.insertElementAt(item, selIndex + 1);
            m_selectedList.setListData(s_selectedValues);
            m_selectedList.setSelectedIndex(selIndex + 1);
            updateMoveDownButton();
        } else {
            setUIValues();
        }
    }

    /**
     * Only the chosen list is handled here; subclasses route their own lists before calling this.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == m_selectedList) {
            setUIValues();
        }
    }

    /**
     * Removes by selected index only when something is selected. The list is reloaded either way
     * to show the shared vector's current contents.
     */
    protected void removeFromSelectedList() {
        String selectedValue = (String) m_selectedList.getSelectedValue();
        if (selectedValue != null) s_selectedValues.removeElementAt(m_selectedList.getSelectedIndex());
        m_selectedList.setListData(s_selectedValues);
    }

    /**
     * A double click on the chosen list removes the selected entry, just as the remove button
     * does.
     */
    public void mouseClicked(MouseEvent e) {
        if ((e.getComponent() == m_selectedList) && (e.getClickCount() == 2)) {
            removeFromSelectedList();
            updateAddButton();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
