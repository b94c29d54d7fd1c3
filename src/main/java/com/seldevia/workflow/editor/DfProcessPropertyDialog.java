/*
 * A modal Swing dialog that shows and edits the properties of a workflow process model: name,
 * creator, definition state, owner, description, default alias set, instructions and audit
 * setting, plus a user preference for prompting to validate and install. The constructor builds
 * the form and button row once. Each showProperties call fills the form from one process, then
 * blocks while the dialog is visible. OK checks the instruction length, hides the dialog and
 * writes the fields back to the process. The two Change buttons open chooser dialogs that write
 * into read-only text fields. An accepted alias-set choice is kept in m_setAliasSetDlg until it is
 * saved.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfWorkflowPersistentObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DfProcessPropertyDialog extends JDialog implements ActionListener {
  private JTextField m_descriptionTextF;
  private JLabel m_templateNameLabel;
  private JLabel m_creatorLabel;
  private JLabel m_stateLabel;
  private JTextField m_ownerTextF;
  private JTextField m_aliasSetTextF = null;
  private JTextArea m_instructionsTextA;
  protected JButton m_okBtn;
  private JButton m_cancelBtn;
  private JButton m_helpBtn;
  private JButton m_changeBtn;
  private JButton m_changeAliasSetBtn = null;
  private JRadioButton m_auditOffRadio = null;
  private JRadioButton m_auditOnRadio = null;
  private JCheckBox m_promptValidateInstallCheckBox = null;
  private DfUserGroupChooser m_userGroupDlg = null;
  /**
   * Holds the last alias-set dialog whose change was accepted, or null. It is cleared on each
   * showProperties call and read by the save step to decide whether the alias set changes.
   */
  private DfSetAliasSetDialog m_setAliasSetDlg = null;
  private DfWorkflowProcessModel m_process = null;
  private JFrame m_mainFrame = null;
  /**
   * Fixed at construction. It decides which buttons buildBtnPanel creates, so it must be set
   * before either build method runs.
   */
  private boolean m_readOnly = false;

  public DfProcessPropertyDialog(JFrame parent, boolean isReadOnly) {
    super(parent, DfWorkflowEditor
        .getResourceString("DF_WF_WORKFLOW_TEMPLATE_PROPERTIES_LABEL"));

    setModal(true);
    setResizable(false);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    m_mainFrame = parent;
    // This must be assigned before buildBtnPanel is called below, because that method reads it
    // through isReadOnly().
    m_readOnly = isReadOnly;

    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    JPanel mainPnl = new JPanel(new BorderLayout());
    mainPnl.setBorder(new EmptyBorder(5, 5, 5, 5));
    contentPane.add("Center", mainPnl);

    // The properties panel is built before the button panel. So m_okBtn is still null while the
    // Enter-key listeners are attached, and they check for null when a key is pressed.
    mainPnl.add("Center", buildPropertiesPanel());
    mainPnl.add("South", buildBtnPanel());

    pack();
    Dimension dm = getSize();
    // Adds 20 pixels to each side of the packed size, so the fixed-size dialog has some margin
    // around its preferred layout.
    setSize(dm.width + 20, dm.height + 20);
    // In read-only mode no OK button is created, so this passes null and the dialog has no default
    // button.
    getRootPane().setDefaultButton(m_okBtn);
  }

  protected boolean isReadOnly() {
    return m_readOnly;
  }

  public void showProperties(DfWorkflowProcessModel process) {
    // Clears the alias-set choice so that one made while editing an earlier process is not applied
    // to this one.
    m_setAliasSetDlg = null;

    m_process = process;

    if (m_process != null) {
      m_templateNameLabel.setText(m_process.getName());
      m_creatorLabel.setText(m_process.getCreatorName());
      // The definition state is used directly as an index into DEFINITION_STATES, so it must be a
      // valid position in that array.
      m_stateLabel.setText(DfWorkflowPersistentObject.DEFINITION_STATES[m_process.getDefinitionState()]);
      m_ownerTextF.setText(m_process.getOwnerName());
      // The owner can change only through the Change button's chooser, which writes into this
      // field.
      m_ownerTextF.setEditable(false);
      m_descriptionTextF.setText(m_process.getDescription());

      CutCopyPasteAction.registerComponent(m_descriptionTextF);

      if (m_aliasSetTextF != null) {
        if (m_process.getPerformerAliasSet() != null) {
          m_aliasSetTextF.setText(m_process.getPerformerAliasSet().getName());
        } else {
          m_aliasSetTextF.setText("");
        }

        // Like the owner, the alias set name is only filled in by the alias-set dialog, never
        // typed.
        m_aliasSetTextF.setEditable(false);
      }

      m_instructionsTextA.setText(m_process.getInstructions());

      // Both radios are set explicitly so that the one in the group matching the process's audit
      // flag is selected, whatever was left from the last showing.
      m_auditOnRadio.setSelected(m_process.getAuditSetting());
      m_auditOffRadio.setSelected(!(m_process.getAuditSetting()));
    }

    Boolean b = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
    // A missing preference counts as true, so the prompt checkbox starts checked for a user with
    // no saved setting.
    if (b == null) {
      b = Boolean.TRUE;
    }

    m_promptValidateInstallCheckBox.setSelected(b.booleanValue());

    // Read-only mode disables every input. The owner and alias fields are already non-editable, so
    // only their Change buttons need disabling.
    if (isReadOnly()) {
      m_instructionsTextA.setEditable(false);
      m_changeBtn.setEnabled(false);
      m_changeAliasSetBtn.setEnabled(false);

      m_descriptionTextF.setEditable(false);

      m_auditOnRadio.setEnabled(false);
      m_auditOffRadio.setEnabled(false);

      m_promptValidateInstallCheckBox.setEnabled(false);
    } else {
      WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();

      // The owner Change button is enabled only when the template manager allows the owner of this
      // process to be changed.
      boolean canChangeOwnerName = WorkflowTemplateMgr.canChangeOwnerName(m_process);

      m_changeBtn.setEnabled(canChangeOwnerName);

      // The audit radios stay editable only if the session has the audit configuration privilege
      // and the process type's own audit setting is false. In every other case they show the value
      // but cannot change it.
      boolean enableAuditCtrl = (EditorClassFactory.getSessionConfigMgr().hasConfigAuditPrivilege() && !m_process
          .getProcessTypeAuditSetting());

      m_auditOnRadio.setEnabled(enableAuditCtrl);
      m_auditOffRadio.setEnabled(enableAuditCtrl);
    }

    DfWorkflowEditor.centerDialogBox(DfProcessPropertyDialog.this);
    // The dialog is modal, so this call does not return until the dialog is hidden by OK, Cancel
    // or Close.
    setVisible(true);
  }

  /**
   * Handles all of the dialog's buttons. The Enter-key listeners on the text fields also end up
   * here, through a click on OK.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == m_okBtn) {
      // If the instructions are too long, the dialog stays open and nothing is written to the
      // process.
      if (!validateBeforeSave())
        return;

      setVisible(false);

      // Writes the form back only after validation has passed. Cancel skips this step, so its
      // edits are dropped.
      saveAdvancedDialogPropertyChanges();
    } else if (e.getSource() == m_cancelBtn) {
      setVisible(false);
    } else if (e.getSource() == m_changeBtn) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // The chooser is given the owner text field, where it places the selection. The wait cursor
      // covers the time it takes to build the chooser.
      m_userGroupDlg = new DfUserGroupChooser(m_mainFrame, m_ownerTextF,
          false, m_mainFrame);

      setCursor(Cursor.getDefaultCursor());

      m_userGroupDlg.selectPerformer(false);
      m_userGroupDlg.setVisible(true);
    } else if ((m_aliasSetTextF != null) &&
        (e.getSource() == m_changeAliasSetBtn)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      String aliasSetName = null;
      String aliasSetDescription = null;

      if (m_process.getPerformerAliasSet() != null) {
        aliasSetName = m_process.getPerformerAliasSet().getName();
        aliasSetDescription = m_process.getPerformerAliasSet().getObjectDescription();
      }

      // The previously accepted alias dialog is saved here. If the user cancels the new one, the
      // earlier choice stays in effect. Example: accept set A, reopen, then cancel.
      // m_setAliasSetDlg goes back to A's dialog, and saving applies A.
      DfSetAliasSetDialog okDlg = m_setAliasSetDlg;
      m_setAliasSetDlg = new DfSetAliasSetDialog(m_mainFrame,
          m_aliasSetTextF, m_mainFrame, aliasSetName,
          aliasSetDescription, true);

      setCursor(Cursor.getDefaultCursor());

      m_setAliasSetDlg.setVisible(true);
      // A new dialog that reports no change is dropped, so only accepted changes reach
      // saveAdvancedDialogPropertyChanges.
      if (!m_setAliasSetDlg.changeAliasSet()) m_setAliasSetDlg = okDlg;
    } else if (e.getSource() == m_helpBtn) {
      WfHelpMgr.help(22);
    }
  }

  /**
   * Lays the form out on one GridBag grid. Column 0 holds labels in rows 0 to 5, columns 1 and 2
   * hold values, and column 3 holds the Change buttons. Instructions fill rows 6 to 9, the audit
   * panel rows 10 to 13, and the checkbox starts at row 14.
   */
  protected Component buildPropertiesPanel() {
    JPanel pnl = new JPanel();
    pnl.setBorder(new EmptyBorder(5, 5, 5, 5));

    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    pnl.setLayout(gbl);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.2;
    gbc.insets = new Insets(5, 5, 0, 2);

    JLabel nameLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_TEMPLATE_NAME_LABEL"), JLabel.LEFT);
    gbl.setConstraints(nameLabel, gbc);
    pnl.add(nameLabel);

    gbc.gridy++;
    JLabel creatorLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_ORIGINAL_CREATOR_LABEL"), JLabel.LEFT);
    gbl.setConstraints(creatorLabel, gbc);
    pnl.add(creatorLabel);

    gbc.gridy++;
    JLabel stateLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_CURRENT_STATE_LABEL"), JLabel.LEFT);
    gbl.setConstraints(stateLabel, gbc);
    pnl.add(stateLabel);

    // A larger top gap separates the editable owner row from the three display-only rows above it.
    gbc.insets.top = 10;
    gbc.gridy++;
    gbc.weighty = 0.4;
    JLabel ownerLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_WORKFLOW_TEMPLATE_OWNER_LABEL"),
        JLabel.LEFT);
    gbl.setConstraints(ownerLabel, gbc);
    pnl.add(ownerLabel);

    gbc.insets.top = 5;
    gbc.gridy++;
    JLabel subjLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_SUBJECT_LABEL"), JLabel.LEFT);
    gbl.setConstraints(subjLabel, gbc);
    pnl.add(subjLabel);

    gbc.insets.top = 5;
    gbc.gridy++;
    JLabel aliasSetLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_DEFAULT_ALIAS_SET_LABEL"), JLabel.LEFT);
    gbl.setConstraints(aliasSetLabel, gbc);
    pnl.add(aliasSetLabel);

    // Switches to the value column and resets gridy to 0, so each value lines up with the label
    // built for the same row.
    gbc.weighty = 0.2;
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    m_templateNameLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_NONE_LABEL"), JLabel.LEFT);
    gbl.setConstraints(m_templateNameLabel, gbc);
    pnl.add(m_templateNameLabel);

    gbc.gridy++;
    m_creatorLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_NONE_LABEL"), JLabel.LEFT);
    gbl.setConstraints(m_creatorLabel, gbc);
    pnl.add(m_creatorLabel);

    gbc.gridy++;
    gbc.gridwidth = 2;
    m_stateLabel = new JLabel(DfWorkflowEditor
        .getResourceString("DF_WF_DRAFT_LABEL"), JLabel.LEFT);
    gbl.setConstraints(m_stateLabel, gbc);
    pnl.add(m_stateLabel);

    gbc.insets.top = 10;
    gbc.gridx = 1;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.4;
    m_ownerTextF = new JTextField();
    // Pressing Enter in the field clicks OK. The null check covers read-only mode, where no OK
    // button exists.
    m_ownerTextF.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null)
          m_okBtn.doClick();
      }
    });
    gbl.setConstraints(m_ownerTextF, gbc);
    m_ownerTextF.setEditable(false);
    // The grey background marks the field as filled by the chooser rather than typed into.
    m_ownerTextF.setBackground(Color.lightGray);
    pnl.add(m_ownerTextF);

    gbc.insets.top = 8;
    gbc.gridx = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0;
    m_changeBtn = new JButton(DfWorkflowEditor
        .getResourceString("DF_WF_CHANGE_LABEL"));
    m_changeBtn.addActionListener(this);
    gbl.setConstraints(m_changeBtn, gbc);
    pnl.add(m_changeBtn);

    gbc.insets.top = 5;
    gbc.gridx = 1;
    gbc.gridy++;
    // The description spans columns 1 to 3 because its row has no Change button.
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1.0;
    m_descriptionTextF = new JTextField();
    m_descriptionTextF.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null)
          m_okBtn.doClick();
      }
    });
    gbl.setConstraints(m_descriptionTextF, gbc);
    pnl.add(m_descriptionTextF);

    gbc.insets.top = 5;
    gbc.gridx = 1;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0.4;
    m_aliasSetTextF = new JTextField();
    m_aliasSetTextF.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && m_okBtn != null)
          m_okBtn.doClick();
      }
    });
    gbl.setConstraints(m_aliasSetTextF, gbc);
    m_aliasSetTextF.setEditable(false);
    m_aliasSetTextF.setBackground(Color.lightGray);
    pnl.add(m_aliasSetTextF);

    gbc.insets.top = 4;
    gbc.gridx = 3;
    gbc.gridwidth = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.weightx = 0.0;
    m_changeAliasSetBtn = new JButton(DfWorkflowEditor
        .getResourceString("DF_WF_CHANGE_LABEL"));
    m_changeAliasSetBtn.addActionListener(this);
    gbl.setConstraints(m_changeAliasSetBtn, gbc);
    pnl.add(m_changeAliasSetBtn);

    JPanel instructionsPnl = new JPanel();
    TitledBorder tb = new TitledBorder(null, DfWorkflowEditor
        .getResourceString("DF_WF_CONTENT_LABEL"), TitledBorder.LEFT,
        TitledBorder.TOP);
    instructionsPnl.setBorder(new CompoundBorder(tb, new EmptyBorder(2,
        2, 2, 2)));
    instructionsPnl.setLayout(new BorderLayout());

    m_instructionsTextA = new JTextArea();

    // Adds cut, copy and paste support to the instructions area. The description field gets the
    // same in showProperties.
    CutCopyPasteAction.registerComponent(m_instructionsTextA);

    m_instructionsTextA.setRows(4);

    instructionsPnl.add("Center", new JScrollPane(m_instructionsTextA));

    gbc.gridx = 0;
    gbc.gridwidth = 4;
    gbc.gridy++;
    // With a height of four rows, the instructions panel takes rows 6 to 9 and, with weighty 1.0,
    // takes most of the extra vertical space.
    gbc.gridheight = 4;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    // The left inset is dropped to 0 for the bordered panels and set back to 5 before the checkbox
    // is added.
    gbc.insets.left = 0;
    gbl.setConstraints(instructionsPnl, gbc);
    pnl.add(instructionsPnl);

    JPanel auditSettingPnl = new JPanel();
    auditSettingPnl.setBorder(new TitledBorder(DfWorkflowEditor
        .getResourceString("DF_WF_AUDIT_SETTING_LABEL")));
    auditSettingPnl.setLayout(new BorderLayout());

    JPanel auditSettingBtnPnl = new JPanel();
    auditSettingBtnPnl.setBorder(new EmptyBorder(0, 2, 0, 0));

    GridBagLayout auditGbl = new GridBagLayout();
    GridBagConstraints auditGbc = new GridBagConstraints();

    auditSettingBtnPnl.setLayout(auditGbl);
    auditSettingPnl.add("Center", auditSettingBtnPnl);

    ButtonGroup auditSettingBtnGrp = new ButtonGroup();

    m_auditOffRadio = new JRadioButton(DfWorkflowEditor
        .getResourceString("DF_WF_AUDIT_OFF_LABEL"));
    // Audit off is the starting selection until showProperties sets both radios from the process.
    m_auditOffRadio.setSelected(true);
    auditSettingBtnGrp.add(m_auditOffRadio);

    // A two-row text area beside each radio shows its description. It uses the radio's font and
    // the panel's background so it looks like a label.
    JTextArea offTxtA = new JTextArea(DfWorkflowEditor
        .getResourceString("DF_WF_AUDIT_OFF_DESCRIPTION"), 2, 1);
    offTxtA.setFont(m_auditOffRadio.getFont());
    offTxtA.setBackground(pnl.getBackground());

    m_auditOnRadio = new JRadioButton(DfWorkflowEditor
        .getResourceString("DF_WF_AUDIT_ON_LABEL"));
    auditSettingBtnGrp.add(m_auditOnRadio);

    JTextArea onTxtA = new JTextArea(DfWorkflowEditor
        .getResourceString("DF_WF_AUDIT_ON_DESCRIPTION"), 2, 1);
    onTxtA.setFont(m_auditOnRadio.getFont());
    onTxtA.setBackground(pnl.getBackground());

    auditGbc.gridx = 0;
    auditGbc.gridy = 0;
    auditGbc.insets.top = 0;
    auditGbc.anchor = GridBagConstraints.NORTHWEST;
    auditGbc.fill = GridBagConstraints.NONE;
    auditGbl.setConstraints(m_auditOffRadio, auditGbc);
    auditSettingBtnPnl.add(m_auditOffRadio);

    auditGbc.gridx++;
    auditGbc.insets.top = 4;
    auditGbl.setConstraints(offTxtA, auditGbc);
    auditSettingBtnPnl.add(offTxtA);

    auditGbc.gridx = 0;
    auditGbc.gridy++;
    auditGbc.insets.top = 0;
    auditGbl.setConstraints(m_auditOnRadio, auditGbc);
    auditSettingBtnPnl.add(m_auditOnRadio);

    auditGbc.gridx++;
    auditGbc.insets.top = 4;
    auditGbl.setConstraints(onTxtA, auditGbc);
    auditSettingBtnPnl.add(onTxtA);

    gbc.gridx = 0;
    // Moves past the four rows taken by the instructions panel. gridheight is still 4, so the
    // audit panel spans rows 10 to 13.
    gbc.gridy += 4;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbl.setConstraints(auditSettingPnl, gbc);
    pnl.add(auditSettingPnl);

    m_promptValidateInstallCheckBox = new JCheckBox(DfWorkflowEditor
        .getResourceString("DF_WF_INSTALL_WIZARD_SETTING_LABEL"));
    gbc.gridx = 0;
    // Moves past the audit panel's four rows in the same way, putting the checkbox at row 14.
    gbc.gridy += 4;
    gbc.insets.left = 5;
    gbl.setConstraints(m_promptValidateInstallCheckBox, gbc);
    pnl.add(m_promptValidateInstallCheckBox);

    return pnl;
  }

  /**
   * Uses four equal cells. Two empty panels push the buttons to the right. In read-only mode a
   * third empty panel takes the OK slot, and the second button reads Close instead of Cancel.
   */
  private JPanel buildBtnPanel() {
    JPanel pnl = new JPanel(new GridLayout(1, 4, 4, 0));
    pnl.setBorder(new EmptyBorder(5, 0, 0, 0));

    pnl.add(new JPanel());
    pnl.add(new JPanel());

    if (!isReadOnly()) {
      m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
      m_cancelBtn = new JButton(DfWorkflowEditor
          .getResourceString("DF_WF_CANCEL_LABEL"));

      m_okBtn.addActionListener(this);
      pnl.add(m_okBtn);
    } else {
      m_cancelBtn = new JButton(DfWorkflowEditor
          .getResourceString("DF_WF_CLOSE_LABEL"));
      pnl.add(new JPanel());
    }

    // Cancel and Close share this listener and both only hide the dialog.
    m_cancelBtn.addActionListener(this);
    pnl.add(m_cancelBtn);

    m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
    m_helpBtn.addActionListener(this);
    pnl.add(m_helpBtn);

    return pnl;
  }

  /**
   * Limits the instructions to 400 bytes when encoded as UTF-8, not 400 characters. For example,
   * 200 characters of three bytes each make 600 bytes and are rejected, while 400 ASCII characters
   * pass.
   */
  private boolean validateBeforeSave() {
    String instructions = m_instructionsTextA.getText();

    if ((instructions != null) &&
        (EditorUtil.getLengthInUTF8Bytes(instructions) > 400)) {
      DfWorkflowMessageDialog.showMessage(m_mainFrame, DfWorkflowEditor
          .getResourceBundle(),
          "DF_WF_TEMPLATE_INSTRUCTIONS_TOO_LONG_MSG",
          "DF_WF_INPUT_ERROR_TITLE",
          0,
          null, null, null);

      // Focus returns to the instructions so the user can shorten the text right away. The false
      // result keeps the dialog open.
      m_instructionsTextA.requestFocus();

      return false;
    }

    return true;
  }

  private void saveAdvancedDialogPropertyChanges() {
    // With no process, nothing is written and the install-prompt preference is not saved either.
    if (m_process == null)
      return;

    m_process.setOwnerName(m_ownerTextF.getText());
    m_process.setInstructions(m_instructionsTextA.getText());
    m_process.setDescription(m_descriptionTextF.getText());
    // The audit flag is taken from the On radio. The group keeps exactly one radio selected, so
    // Off means false.
    m_process.setAuditSetting(m_auditOnRadio.isSelected());

    // The alias set changes only when an alias dialog was accepted during this showing. Otherwise
    // the process keeps its current set.
    if ((m_setAliasSetDlg != null) && m_setAliasSetDlg.changeAliasSet()) {
      DfAliasSetModel aliasSet = new DfAliasSetModel(m_process);
      String as_id = m_setAliasSetDlg.getAliasSetId();
      String as_name = m_setAliasSetDlg.getAliasSetName();
      String as_description = m_setAliasSetDlg.getAliasSetDescription();

      // An empty id with an empty name clears the set. An empty id with a name creates a new set
      // model owned by this process. A non-empty id loads the existing model and attaches it to
      // this process.
      if ((as_id == null) || (as_id.length() == 0)) {
        if ((as_name == null) || (as_name.length() == 0)) {
          m_process.setPerformerAliasSet(null);
        } else {
          try {
            aliasSet.setName(as_name);
          } catch (EditorException ee) {
          }

          aliasSet.setObjectDescription(as_description);
          m_process.setPerformerAliasSet(aliasSet);
        }
      } else {
        DfAliasSetModel aliasSetInfo = EditorClassFactory
            .getAliasInfoMgr().getAliasSetModel(as_id);
        aliasSetInfo.setProcess(m_process);

        m_process.setPerformerAliasSet(aliasSetInfo);
      }
    }

    // The checkbox state is stored and saved to the user preferences on every OK, even when only
    // process fields changed.
    DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL",
        new Boolean(m_promptValidateInstallCheckBox.isSelected()));
    DfUserPrefs.saveSettings();
  }
}
