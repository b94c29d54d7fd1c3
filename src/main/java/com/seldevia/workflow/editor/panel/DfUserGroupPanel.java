/*
 * Lets the user pick a group or a single user, with the choice shown in a read-only selection
 * field that getSelectedUserGroup returns. A groups list sits on the left and a users-in-group
 * list on the right; group, user and default-group data all come from the UserGroupInfoMgr
 * supplied by EditorClassFactory. In group mode the users panel is hidden and selecting a group
 * fills the field. In user mode, selecting a group loads its users into the right list, and
 * selecting a user fills the field. setChooseGroup switches modes and reloads the groups list for
 * the chosen mode.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for choosing users or groups.
 */
public class DfUserGroupPanel extends JPanel implements ListSelectionListener
{

	//--- private data members
	private JPanel m_userPanel;
	private JList m_usersList;
	private JList m_groupsList;
	private JTextField m_selectionTF;
	private boolean m_chooseGroup = false;

	
	public DfUserGroupPanel(JFrame frame, boolean isChooseGroup)
	{
		// The mode must be set before buildChooser, which ends by applying it through
		// setChooseGroup.
		m_chooseGroup = isChooseGroup;
		buildChooser();
	}
	
	public void initSelection(String mediator)
	{
		m_selectionTF.setText(mediator);
		
		if (m_usersList != null) m_usersList.clearSelection();
		if (m_groupsList != null) m_groupsList.clearSelection();
	}

	/**
	* Set if picking from groups or from user.
	* This determines the panel layout.
	*
	* @param   flag  true if choosing groups, false if choosing users
	*/
	public void setChooseGroup(boolean flag)
	{
		UserGroupInfoMgr mgr = EditorClassFactory.getUserGroupInfoMgr();
		m_chooseGroup = flag;
		// The groups list is reloaded with the group set for the requested mode.
		m_groupsList.setListData(mgr.getGroups(m_chooseGroup));
		
		// check if user panel should be visible
		if (m_chooseGroup)
		{
			m_userPanel.setVisible(false);
			
			// Switching modes keeps the field's text only when it suits the new mode: in group
			// mode text that is not a group is replaced by the groups list's selected value, and
			// in user mode text that is a group is replaced by the users list's selected value.
			if (!mgr.isGroup(m_selectionTF.getText()))
				m_selectionTF.setText((String)m_groupsList.getSelectedValue());
		}
		else
		{
			m_userPanel.setVisible(true);
			
			if (mgr.isGroup(m_selectionTF.getText()))
				m_selectionTF.setText((String)m_usersList.getSelectedValue());
		}
	}


	//--- helper methods
	/**
	* Builds the groups list, the users-in-group list and the selection field.
	*/
	protected void buildChooser()
	{
		UserGroupInfoMgr mgr = EditorClassFactory.getUserGroupInfoMgr();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);

		gbc.insets = new Insets(5, 5, 5, 5);

		// --- build group panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		JPanel groupPanel = new JPanel();
		String str = DfWorkflowEditor.getResourceString("DF_WF_GROUPS_LABEL");
		groupPanel.setBorder(new TitledBorder(str));
		groupPanel.setLayout(new BorderLayout());

		m_groupsList = new JList(mgr.getGroups(true));
		m_groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupPanel.add("Center", new JScrollPane(m_groupsList));
		
		gbl.setConstraints(groupPanel, gbc);
		add(groupPanel);
		
		// --- build user panel
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		m_userPanel = new JPanel();
		str = DfWorkflowEditor.getResourceString("DF_WF_USERS_IN_GROUP_LABEL");
		m_userPanel.setBorder(new TitledBorder(str));
		m_userPanel.setLayout(new BorderLayout());
		
		Vector userList = null;
		String defMediator = mgr.getUserDefaultGroup();
		// The user's default group, when there is one, is preselected and its users are preloaded.
		// This happens before the list listeners are registered, so it does not reach
		// valueChanged.
		if(defMediator != null && defMediator.length() != 0)
		{
			m_groupsList.setSelectedValue(defMediator, true);
			userList = mgr.getUsersInGroup(defMediator);
		}
		
		if (userList == null)
		{
			m_usersList = new JList();
		}
		else
		{
			m_usersList = new JList(userList);
		}
		
		m_usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scroller = new JScrollPane(m_usersList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		m_userPanel.add("Center", scroller);

		gbl.setConstraints(m_userPanel, gbc);
		add(m_userPanel);

		// --- build selection panel
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets.right = 0;
		
		str = DfWorkflowEditor.getResourceString("DF_WF_SELECTION_LABEL");
		JLabel selLabel = new JLabel(str);
		gbl.setConstraints(selLabel, gbc);
		add(selLabel);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.insets.left = 2;
		gbc.insets.right = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;

		m_selectionTF = new JTextField();
		// Only list selections and initSelection change this field; the user cannot type into it.
		m_selectionTF.setEditable(false);
		m_selectionTF.setBackground(Color.lightGray);
		gbl.setConstraints(m_selectionTF, gbc);
		add(m_selectionTF);
		m_selectionTF.setEditable(false);

		// register listeners
		m_groupsList.addListSelectionListener(this);
		if (m_usersList != null) m_usersList.addListSelectionListener(this);
		
		// init state
		setChooseGroup(m_chooseGroup);
	}


	//--- ListSelectionListener methods
	public void valueChanged(ListSelectionEvent ev)
	{
		Trace.traceMsg("DfUserGroupPanel.valueChanged");

		// check if group list selection changed
		if (ev.getSource() == m_groupsList)
		{
			Trace.traceMsg("DfUserGroupPanel.valueChanged - group list event");
			String mediator = (String)m_groupsList.getSelectedValue();

			// In group mode the chosen group is the answer; a cleared selection empties the field.
			if (m_chooseGroup)
			{
				Trace.traceMsg("DfUserGroupPanel.valueChanged - choose group");
				if (mediator == null)
				{
					m_selectionTF.setText("");
				}
				else
				{
					m_selectionTF.setText(mediator);
				}
			}
			else
			{
				// In user mode a cleared group selection leaves the users list and field as they
				// were.
				if (mediator == null) return;

				//--- build the array of users
				Vector data = EditorClassFactory.getUserGroupInfoMgr().getUsersInGroup(mediator);
				
				m_usersList.setListData(data);
				// Selecting the first user fires valueChanged for the users list, which copies
				// that user into the field. Example: choosing a group whose users are a and b
				// shows a and b and puts "a" in the field.
				if (data.size() > 0)
				{
					m_usersList.setSelectedIndex(0);
				}
				
				// validate
				m_usersList.getParent().validate();
				m_usersList.getParent().repaint();
			}
		}
		// check if user list selection changed
		else if (ev.getSource() == m_usersList)
		{
			// A user selection always fills the field, whatever the mode; a cleared selection
			// empties it.
			String mediator = (String)m_usersList.getSelectedValue();

			if (mediator == null)
			{
				m_selectionTF.setText("");
			}
			else
			{
				m_selectionTF.setText(mediator);
			}
		}
	}
	
	
	public String getSelectedUserGroup()
	{
		return m_selectionTF.getText();
	}
}
