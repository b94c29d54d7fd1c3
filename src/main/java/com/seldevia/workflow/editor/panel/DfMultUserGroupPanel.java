/*
 * Lets the user choose activity performers from a list of groups and a list of the members of the
 * selected group, and appends the choices to the inherited s_selectedValues vector that
 * m_selectedList displays. Both lists are filled from s_userGroupInfoMgr, with the user's default
 * group preselected and its members shown. Picking a group reloads the member list, and picking a
 * user clears the group selection, so the add logic and getSelection see the user. Items are added
 * with the add button or by double-clicking either list. In group mode the member list and its
 * label are hidden and only groups can be added.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

/**
 * Extends DfMultPerformerPanel. Provides the ability for users to select an
 * activity performer from the user list of their default docbase user group.
 */
public class DfMultUserGroupPanel extends DfMultPerformerPanel {
  /**
   * Cached instruction texts, looked up once by initResourceStrings and shown by setChooseGroup in
   * the instruction label.
   */
  private static String DF_WF_SELECT_GROUP_INSTR = null;
  private static String DF_WF_SELECT_USER_GROUP_INSTR = null;

  private JScrollPane m_usersScroll;
  private JLabel m_userLabel;
  private JLabel m_userGroupLabel;
  private JList  m_usersList;
  private JList  m_groupsList;

  /**
   * Rebuilds the group list and member list from s_userGroupInfoMgr, reselecting the default group
   * as buildChooser does.
   */
  public void resetSession()
  {
      super.resetSession();
      m_groupsList.setListData(s_userGroupInfoMgr.getGroups(false));
      String groupToSelect = s_userGroupInfoMgr.getUserDefaultGroup();
      m_groupsList.setSelectedValue(groupToSelect, true);

      Vector userList = s_userGroupInfoMgr.getUsersInGroup(groupToSelect);
      // A null member list becomes an empty Vector, so the list shows no rows instead of receiving
      // null.
      if (userList == null)
        userList = new Vector();
      m_usersList.setListData(userList);
  }

  public DfMultUserGroupPanel(JFrame parentFrame, 
		  DfPerformerInfoWizard wizard, boolean chooseGroups)
  {
    super(parentFrame, wizard, chooseGroups);
    initResourceStrings();
  }

  /**
   * The null check means the resource lookups run only for the first instance created; later
   * instances reuse the static values.
   */
  protected void initResourceStrings() {
    if (DF_WF_SELECT_GROUP_INSTR == null) {
      DF_WF_SELECT_GROUP_INSTR = DfWorkflowEditor.getResourceString("DF_WF_SELECT_GROUP_INSTR");
      DF_WF_SELECT_USER_GROUP_INSTR = DfWorkflowEditor.getResourceString("DF_WF_SELECT_USER_GROUP_INSTR");
    } // end of if ()
  }

  protected JPanel buildSelectionPanel() 
  {
    return buildChooser();
  }

  /**
   * Method used by parent performer panel to initialize panel information
   * for activity.
   */
  public void loadActivityInfo(Vector performers, boolean chooseGroups)
  {
    // Clears the selection and refills it from performers, showing "dm_world" as ALL_USERS_LABEL;
    // for example ["jdoe", "dm_world"] lists jdoe and the all-users label.
    m_chooseGroup = chooseGroups;

    // removeAllElements empties the same vector in place; the early returns below still push it to
    // m_selectedList so stale entries disappear.
    if (s_selectedValues.size() > 0)
      s_selectedValues.removeAllElements();
    if (performers == null ||
	performers.size() == 0) {
      m_selectedList.setListData(s_selectedValues);
      return;
    }

    // n/a support when objects of multiple activities are being configured.
    if (((String)performers.elementAt(0)).equals(
	  DfWorkflowEditor.getResourceString("DF_WF_NA"))) {
      m_selectedList.setListData(s_selectedValues);
      return;
    }

    int size = performers.size();
    for (int i = 0; i < size; i++)
    {
      String    usr = (String) performers.elementAt(i);
      if (usr.equals("dm_world")) {
	s_selectedValues.addElement(UserGroupInfoMgr.ALL_USERS_LABEL);
      } else {
	s_selectedValues.addElement(usr);
      }
    }

    m_selectedList.setListData(s_selectedValues);
  }

  /**
   * Group mode hides the member label, list and scroll pane and switches the instruction text;
   * user mode shows them again.
   */
  public void setChooseGroup(boolean chooseGroup) 
  {
        super.setChooseGroup(chooseGroup);
      if(chooseGroup)
      {
        m_userLabel.setVisible(false);
        m_usersList.setVisible(false);
        m_usersScroll.setVisible(false);
        m_instr1Label.setText(DF_WF_SELECT_GROUP_INSTR);	
          
      }
      else
      {
          m_userLabel.setVisible(true);
          m_usersList.setVisible(true);
          m_usersScroll.setVisible(true);
	  m_instr1Label.setText(DF_WF_SELECT_USER_GROUP_INSTR);	
      }
  }
  
  /**
   * Lays out one GridBag column: the groups label in row 0, the groups scroll pane in rows 1 to 3,
   * the member label in row 4, and the member scroll pane in rows 5 to 7.
   */
  protected JPanel buildChooser()
  {
    JPanel nsPanel = new JPanel();
    nsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gc = new GridBagConstraints();
    nsPanel.setLayout(gb);

    JLabel groupsLabel = new JLabel(DfWorkflowEditor.
				    getResourceString("DF_WF_GROUPS_LABEL"));
    gc.insets = new Insets(0, 0, 0, 0);
    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.NONE;
    gb.setConstraints(groupsLabel, gc);
    nsPanel.add(groupsLabel);

    m_groupsList = new JList(s_userGroupInfoMgr.getGroups(false));
    m_groupsList.setVisibleRowCount(3);

    m_groupsList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    m_groupsList.addMouseListener(this);
    JScrollPane groupsScroll = new JScrollPane(m_groupsList,
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Only the groups pane gets weights of 1.0, so it takes the extra space. The member pane
    // inherits 0.0 from the label step and fills only horizontally.
    gc.gridy++;
    gc.gridheight = 3;
    gc.weightx = 1.0;
    gc.weighty = 1.0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(groupsScroll, gc);
    nsPanel.add(groupsScroll);

    m_userLabel = new JLabel(DfWorkflowEditor.
				     getResourceString("DF_WF_USERS_IN_GROUP_LABEL"));
    // setConstraints stores a copy of gc, including its insets, so changing insets.top here does
    // not move components already added.
    gc.insets.top = 5;
    // gridy goes from 1 to 4, skipping the three rows the groups pane spans.
    gc.gridy += 3;
    gc.gridheight = 1;
    gc.weightx = 0.0;
    gc.weighty = 0.0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.NONE;
    gb.setConstraints(m_userLabel, gc);
    nsPanel.add(m_userLabel);

    String groupToSelect = s_userGroupInfoMgr.getUserDefaultGroup();
    m_groupsList.setSelectedValue(groupToSelect, true);

    Vector userList = s_userGroupInfoMgr.getUsersInGroup(groupToSelect);
    if (userList == null)
      m_usersList = new JList();
    else
      m_usersList = new JList(userList);
    m_usersList.setVisibleRowCount(3);

    m_usersList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
    m_usersList.addMouseListener(this);
    m_usersScroll = new JScrollPane(m_usersList,
          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Resetting the top inset keeps the 5-pixel gap on the member label only.
    gc.insets.top = 0;
    gc.gridy++;
    gc.gridheight = 3;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(m_usersScroll, gc);
    nsPanel.add(m_usersScroll);

    // Listeners are attached only after the default group is selected, because that selection
    // would otherwise run valueChanged while m_usersList is still null.
    m_groupsList.addListSelectionListener(this);
    m_usersList.addListSelectionListener(this);

    return(nsPanel);
  }

  protected void addUserGroupToSelection() {
    // Duplicate filtering is used only when the wizard's performer selection equals 6; otherwise
    // repeats are appended.
    boolean      checkDuplicates = ((m_perfInfoWizard.getPerformerSelection() == 
				     6) 
				    ? true : false);
    // A selected group is handled before the member list; with no group selected, the selected
    // user, if any, is added on its own.
    String user = (String)m_groupsList.getSelectedValue();
    if (user == null || user.length() == 0) {
      user = (String)m_usersList.getSelectedValue();
      if (user == null || user.length() == 0) {
	return;
      }

      if (!checkDuplicates || !s_selectedValues.contains(user)) {
	s_selectedValues.addElement(user);
	m_selectedList.setListData(s_selectedValues);
      }
      return;
    } 

    if (m_chooseGroup) {
      if (!checkDuplicates || !s_selectedValues.contains(user)) {
	s_selectedValues.addElement(user);
	m_selectedList.setListData(s_selectedValues);
      }
    } else {
      // In user mode a group expands to its members, and the all-users entry adds nothing. For
      // example, members [a, b] with a already chosen and duplicate checking on appends only b.
      if (!user.equals(UserGroupInfoMgr.ALL_USERS_LABEL)) {
        int    i;
        int    size;
        Vector users = s_userGroupInfoMgr.getUsersInGroup(user);
        
        for (i = 0, size = users.size(); i < size; i++) {
          if (!checkDuplicates || 
	      !s_selectedValues.contains(users.elementAt(i))) {
	    s_selectedValues.addElement(users.elementAt(i));
	  }
        }
        
        m_selectedList.setListData(s_selectedValues);
      }
    }
  }

  /**
   * The add button adds and refreshes the button state, while remove and move go to the parent.
   * Any other source only refreshes the UI.
   */
  public void actionPerformed(ActionEvent e)
  {
      if(e.getSource() == m_addButton)
      {
          addUserGroupToSelection();
	  updateAddButton();
      }
      else if(e.getSource() == m_removeButton ||
              e.getSource() == m_moveUpButton ||
              e.getSource() == m_moveDownButton)
      {
          	super.actionPerformed(e);
      } // end of if ()
      else
      {
          setUIValues();
      } // end of else
  }

  /**
   * A group pick reloads the member list in user mode, and a user pick clears the group selection.
   * Either way the UI state is then refreshed.
   */
  public void valueChanged(ListSelectionEvent e) {
    if (e.getSource() == m_groupsList) {
      String groupName = (String)m_groupsList.getSelectedValue();

      // In group mode the member list is hidden, so it is not reloaded.
      if (m_chooseGroup) {
        setUIValues();
	return;
      }

      if (groupName == null) return;

      Vector users = null;

      if(users == null) {
	// userList has not been loaded yet.
	users = s_userGroupInfoMgr.getUsersInGroup(groupName);
      }
      m_usersList.setListData(users);

      // Force a layout of the components.
      m_usersList.getParent().validate();
      
      // Force a repaint 
      m_usersList.getParent().repaint();

      setUIValues();
    } else if (e.getSource() == m_usersList) {
      String userName = (String)m_usersList.getSelectedValue();
      if (userName == null) return;

      // clearSelection fires another group event with a null value; in user mode that event
      // returns at the null check, so the member list keeps its rows.
      m_groupsList.clearSelection();
      setUIValues();
    } else if (e.getSource() == m_selectedList) {
        setUIValues();
    }
  }

  /**
   * A visible user selection is always valid. The all-users group is refused in user mode, and in
   * group mode once entries exist; any other selected group is valid.
   */
  protected boolean hasValidSelection() {
      if(m_usersList.isVisible() && (m_usersList.getSelectedIndex() != -1))
        return true;
    
      //All users cannot be picked when choosing users, nor added
      //to a group selection that already has entries.
      if(!m_chooseGroup && UserGroupInfoMgr.ALL_USERS_LABEL.
            equals(m_groupsList.getSelectedValue()))
        return false;
    
          if(m_chooseGroup && (s_selectedValues.size() > 0) && UserGroupInfoMgr.ALL_USERS_LABEL.
            equals(m_groupsList.getSelectedValue()))
        return false;
    
      if(m_groupsList.getSelectedIndex() != -1)
        return true;
    
      return false;
  }

  /**
   * A non-empty user selection overrides the group because it is assigned last; the result is null
   * when neither list has a value.
   */
  protected String getSelection() {
    String user = null;

    String group = (String)m_groupsList.getSelectedValue();
    if (group != null && group.length() != 0)
      user = group;

    String tmpUser = (String)m_usersList.getSelectedValue();
    if (tmpUser != null && tmpUser.length() != 0)
      user = tmpUser;

    return user;
  }

  /**
   * A double-click on either list acts like the add button; all other clicks go to the parent
   * handler.
   */
  public void mouseClicked(MouseEvent e) {
    if (e.getComponent() == m_usersList ||
        e.getComponent() == m_groupsList) {
      if (e.getClickCount() == 2) {
        addUserGroupToSelection();
        updateAddButton();
        return;
      }
    } 

    super.mouseClicked(e);
  }
}
