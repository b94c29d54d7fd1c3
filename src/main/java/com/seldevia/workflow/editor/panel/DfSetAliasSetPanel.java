package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 *  This panel is displayed to allow a user to set an aliase set.
 */
 public class DfSetAliasSetPanel extends JPanel implements ActionListener
{
   // parent frame
   private JFrame      m_parentFrame;

   // Gui components to select/create alias set
   private JComboBox   m_existingAliasSetCB;
   private JTextField  m_aliasSetNameTextF;
   private JTextField  m_aliasSetDescriptionTextF;
   private JRadioButton m_existingAliasSetRadio;
   private JRadioButton m_newAliasSetRadio;

   // radio button to remove the workflow from an aliase set
   private JRadioButton m_removeAliasSetRadio;

   // Manager for alias sets
   private AliasInfoMgr   m_aliasInfoMgr = null;

   /**
    * Constructor.
    *      @param parentFrame Parent of the panel.
    *      @param bEdtMenuCall true when called from the Workflow Editor menu, where the alias set can be removed
    */
   public DfSetAliasSetPanel(JFrame parentFrame, boolean bEdtMenuCall)
   {
      super();

      m_parentFrame = parentFrame;
      m_aliasInfoMgr = AliasInfoMgr.getInstance();
      // The combo box starts empty and only reset() fills it. Call reset() before init(), or
      // init() will never find a matching name.
      buildPanel(bEdtMenuCall);
   }

   /**
    * A null or empty name keeps the defaults, with the new alias set radio selected. A name that
    * is in the list selects the existing radio. Any other name is copied into the new alias set
    * fields.
    */
   public void init(String sInitSetAliasSetName, String sInitSetAliasDescr)
   {
      // If no initial alias set name then we use defaults
      if (sInitSetAliasSetName == null || sInitSetAliasSetName.length() == 0)
      {
         return;
      }

      // Does the alias set name exist in the list of alias sets?
      boolean     bNameExist = false;
      int         nIndex = 0;
      ComboBoxModel aModel = m_existingAliasSetCB.getModel();
      int         nSize = aModel.getSize();
      for (nIndex = 0; nIndex < nSize; nIndex++)
      {
         // The match is exact and case-sensitive, so a name that differs only in case is treated
         // as a new alias set.
         if (sInitSetAliasSetName.equals((String)aModel.getElementAt(nIndex)) == true)
         {
            bNameExist = true;
            break;
         }
      }

      // Set the default based on is the name exists
      if (bNameExist == true)
      {
         m_existingAliasSetRadio.setSelected(true);
         m_newAliasSetRadio.setSelected(false);
         m_existingAliasSetCB.setSelectedItem(sInitSetAliasSetName);
      }
      else
      {
         m_existingAliasSetRadio.setSelected(false);
         m_newAliasSetRadio.setSelected(true);
         m_aliasSetNameTextF.setText(sInitSetAliasSetName);
         // A null description keeps whatever text the field already holds.
         if (sInitSetAliasDescr != null)
         {
            m_aliasSetDescriptionTextF.setText(sInitSetAliasDescr);
         }
      }

      // Set the enable/disable attributes of the UI
      setUIEnabling();
   }

   public void setNewAliasSetNameFocus()
   {
      // The name field is enabled only while the new alias set radio is selected, so in other
      // states focus is not moved.
      if (m_aliasSetNameTextF.isEnabled() == true)
      {
         m_aliasSetNameTextF.requestFocus();
      }
   }

   /**
    * Method to redo alias sets for default docbaes
    */
   public void reset()
   {
      // Reset the alias set manager
      m_aliasInfoMgr.reset();

      // Clear the GUI set ups using the alias infos
      if (m_existingAliasSetCB.getItemCount() > 0)
      {
         // Removing the selected item changes the selection, and the combo box reports that as an
         // action event to actionPerformed.
         m_existingAliasSetCB.removeAllItems();
      }

      // Add the alias set names
      Enumeration aAliasSetNames = m_aliasInfoMgr.getOwnerAliasSetNames();
      // Each element is cast to String. A non-String element would throw ClassCastException
      // partway through filling the list.
      while (aAliasSetNames.hasMoreElements() == true)
      {
         // The first item added to an empty list becomes selected and fires actionPerformed. If
         // the existing radio is selected, that can show the lifecycle message during reset().
         m_existingAliasSetCB.addItem((String)(aAliasSetNames.nextElement()));
      }
   }

   /**
    * Helper method to build the dialog.
    */
   protected void buildPanel(boolean m_editMenuCall)
   {
      // Init the panel
      setBorder(new EmptyBorder(0, 20, 10, 20));
      GridBagLayout gbl = new GridBagLayout();
      // One constraints object is shared by every component. Each block changes only some fields,
      // and the rest carry over from the block before it. Rows stack by incrementing gridy.
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gbl);

      // Label that provides the dialog use information
      JLabel mesgLabel = new JLabel();
      gbc.insets = new Insets(15, 0, 0, 0);
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 0.0; gbc.weighty = 0.0;
      gbl.setConstraints(mesgLabel, gbc);
      add(mesgLabel);

      // Label that provives an additional message based on using the dialog as a wizard or not
      JLabel spaceLabel = new JLabel();
      gbc.insets.top = 0;
      gbc.insets.bottom = 10;
      gbc.gridy++;
      gbl.setConstraints(spaceLabel, gbc);
      add(spaceLabel);

      // Set the text for the labels based on whether this dialog is called from
      // the edit menu or the wizard
      if (m_editMenuCall == true)
      {
         mesgLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_HEADING_SET_ALIAS_SET"));
      }
      else
      {
         mesgLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_HEADING_SET_ALIAS_SET_WIZARD_1"));
         spaceLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_HEADING_SET_ALIAS_SET_WIZARD_2"));
      }

      // Group the radio buttons for selecting or creating an alias set
      ButtonGroup toggleGrp = new ButtonGroup();

      // Create the radio button
      m_existingAliasSetRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_EXISTING_ALIAS_SET"));
      m_existingAliasSetRadio.addActionListener(this);
      toggleGrp.add(m_existingAliasSetRadio);

      gbc.insets = new Insets(10, 0, 0, 0);
      gbc.gridwidth = 4;
      gbc.gridx = 0; gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbc.ipadx = 10;
      gbl.setConstraints(m_existingAliasSetRadio, gbc);
      add(m_existingAliasSetRadio);

      // Label and combo box used to select an existing alias set
      // Create the label
      JLabel chooseAliasSetLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_ALIAS_SET_LABEL"));
      gbc.insets.left = 20;
      gbc.gridwidth = 1;
      gbc.gridx = 0; gbc.gridy++;
      gbl.setConstraints(chooseAliasSetLabel, gbc);
      add(chooseAliasSetLabel);

      // Create the combo box
      m_existingAliasSetCB = new JComboBox();
      m_existingAliasSetCB.addActionListener(this);
      gbc.insets.left = 10;
      gbc.gridwidth = 9;
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbl.setConstraints(m_existingAliasSetCB, gbc);
      add(m_existingAliasSetCB);

      // Radio button, name and description fields used to create a new alias set
      // Create the radio button
      m_newAliasSetRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_CREATE_ALIAS_SET_LABEL"), true);
      m_newAliasSetRadio.addActionListener(this);
      toggleGrp.add(m_newAliasSetRadio);

      gbc.insets.left = 0;
      gbc.gridwidth = 4;
      gbc.gridx = 0; gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbl.setConstraints(m_newAliasSetRadio, gbc);
      add(m_newAliasSetRadio);

      // Create the name label
      JLabel aliasSetNameLabel = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_CREATE_ALIAS_SET_NAME_LABEL"));
      gbc.insets.left = 20;
      gbc.gridwidth = 1;
      gbc.gridx = 0; gbc.gridy++;
      gbc.weightx = 0.0;
      gbl.setConstraints(aliasSetNameLabel, gbc);
      add(aliasSetNameLabel);

      // Create the name text field
      m_aliasSetNameTextF = new JTextField();
      CutCopyPasteAction.registerComponent(m_aliasSetNameTextF);
      gbc.insets.left = 10;
      gbc.gridwidth = 9;
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbl.setConstraints(m_aliasSetNameTextF, gbc);
      add(m_aliasSetNameTextF);

      // Create the description label
      JLabel aliasSetDescriptionLabel = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_CREATE_ALIAS_SET_DESCRIPTION_LABEL"));
      gbc.insets.left = 20;
      gbc.gridwidth = 1;
      gbc.gridx = 0; gbc.gridy++;
      gbc.fill = GridBagConstraints.NONE;
      gbc.weightx = 0.0;
      gbl.setConstraints(aliasSetDescriptionLabel, gbc);
      add(aliasSetDescriptionLabel);

      // Create the description text field
      m_aliasSetDescriptionTextF = new JTextField();
      CutCopyPasteAction.registerComponent(m_aliasSetDescriptionTextF);
      gbc.insets.left = 10;
      gbc.gridwidth = 9;
      gbc.gridx = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      // Only this row takes extra vertical space. gbc is not reset afterwards, so the remove radio
      // below also keeps weighty 1.0.
      gbc.weighty = 1.0;
      gbl.setConstraints(m_aliasSetDescriptionTextF, gbc);
      add(m_aliasSetDescriptionTextF);

      // Create the radio button for the disassociating the workflow from an alias set
      if (m_editMenuCall == true)
      {
         m_removeAliasSetRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
               "DF_WF_REMOVE_ALIAS_SET_LABEL"));
         m_removeAliasSetRadio.addActionListener(this);
         toggleGrp.add(m_removeAliasSetRadio);

         gbc.insets = new Insets(10, 0, 0, 0);
         gbc.gridwidth = 4;
         gbc.gridx = 0; gbc.gridy++;
         gbc.fill = GridBagConstraints.NONE;
         gbc.weightx = 0.0;
         gbl.setConstraints(m_removeAliasSetRadio, gbc);
         add(m_removeAliasSetRadio);
      }
      else
      {
         // Null means the remove option does not exist. useRemoveAliasSet() checks for this
         // instead of calling the radio.
         m_removeAliasSetRadio = null;
      }

      // Set the enable/disable attributes of the UI
      setUIEnabling();
   }

   /**
    * Helper mthod to determine which alias set radio button is selected.
    * @return true if use existing alias set is selected
    */
   public boolean useExistingAliasSet()
   {
      return m_existingAliasSetRadio.isSelected();
   }

   /**
    * @return the alias set name that was seleted or whose information has been changed
    */
   public String getExistingAliasSetName()
   {
      // Returns null when the combo box is empty or nothing is selected.
      return (String)m_existingAliasSetCB.getSelectedItem();
   }

   /**
    * @return the alias set id that was selected
    */
   public String getExistingAliasSetId()
   {
      // The name passed on may be null when the combo box has no selection.
      return m_aliasInfoMgr.getIdFromAliasSetName(getExistingAliasSetName());
   }
   /**
    * Helper mthod to determine which alias set radio button is selected.
    * @return true if use new alias set is selected
    */
   public boolean useNewAliasSet()
   {
      return m_newAliasSetRadio.isSelected();
   }

   /**
    * @return the new alias set name the user enter
    */
   public String getNewAliasSetName()
   {
      return m_aliasSetNameTextF.getText();
   }

   /**
    * @return the new alias set description the user enter
    */
   public String getNewAliasSetDescription()
   {
      return m_aliasSetDescriptionTextF.getText();
   }

   /**
    * @return true if the user selected that the workflow should be removed from an alias set
    */
   public boolean useRemoveAliasSet()
   {
      // Without the edit menu option there is no remove radio, so the answer is always false.
      if (m_removeAliasSetRadio == null)
      {
         return false;
      }
      return m_removeAliasSetRadio.isSelected();
   }

   // --------------------------------------------------------
   //
   //                 ActionListener Interface
   //
   // --------------------------------------------------------

   /**
    * Handle ui selection interaction
    */
   public void actionPerformed(ActionEvent e)
   {
      // Set the enable/disable attributes of the UI
      setUIEnabling();

      // If the selected alias set is currently being used by a Lifecycle then display a message
      if (m_existingAliasSetCB.isEnabled() == true)
      {
         // Is the alias set being used?
         String sAliasSetName = (String)m_existingAliasSetCB.getSelectedItem();
         // sAliasSetName may be null when the list is empty. It is passed on unchanged.
         String sAliasSetId = m_aliasInfoMgr.getIdFromAliasSetName(sAliasSetName);
         if (m_aliasInfoMgr.isAliasSetUsedByLifecycle(sAliasSetId) == true)
         {
            DfWorkflowMessageDialog.showMessage(
               m_parentFrame,
               DfWorkflowEditor.getResourceBundle(),
               "DF_WF_ALIAS_SET_USED_BY_LIFECYCLE_MSG",
               "DF_WF_EDITOR_TITLE",
               2,
               sAliasSetName, null,
               null);
         }
      }
   }

   /**
    * Helper method to enable and disable the UI compoments used to select
    * and set an alias set.
    */
   private void setUIEnabling()
   {
      // Set the enable/disable attributes of the UI according to the radio button
      if (m_existingAliasSetRadio.isSelected() == true)
      {
         // Only the existing alias set chooser is editable.
         m_existingAliasSetCB.setEnabled(true);
         m_aliasSetNameTextF.setEnabled(false);
         m_aliasSetNameTextF.setBackground(Color.lightGray);
         m_aliasSetDescriptionTextF.setEnabled(false);
         m_aliasSetDescriptionTextF.setBackground(Color.lightGray);
      }
      else if (m_newAliasSetRadio.isSelected() == true)
      {
         // Only the name and description fields are editable.
         m_existingAliasSetCB.setEnabled(false);
         m_aliasSetNameTextF.setEnabled(true);
         m_aliasSetNameTextF.setBackground(Color.white);
         m_aliasSetDescriptionTextF.setEnabled(true);
         m_aliasSetDescriptionTextF.setBackground(Color.white);
      }
      else
      {
         // Reached when the remove radio is selected, or when no radio is selected. Every input is
         // disabled.
         m_existingAliasSetCB.setEnabled(false);
         m_aliasSetNameTextF.setEnabled(false);
         m_aliasSetNameTextF.setBackground(Color.lightGray);
         m_aliasSetDescriptionTextF.setEnabled(false);
         m_aliasSetDescriptionTextF.setBackground(Color.lightGray);
      }
   }
}
