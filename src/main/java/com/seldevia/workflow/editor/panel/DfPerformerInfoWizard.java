/*
 * Runs a modal, card-based wizard that edits how one workflow activity picks its performer, then
 * writes the result back to the DfPerformerPanel it was created with. invokeEditor builds the
 * dialog once, loads the activity's saved settings into the widgets, and opens on the manual or
 * automatic card depending on the panel's execution type. Each Next press calls saveCurrentPage to
 * copy the visible card into wizard fields, then getNextPanelIndex picks the next card from those
 * fields and the radio and check boxes. A result of -1 means finish, which calls
 * savePropertiesToActivity. Back uses getPreviousPanelIndex, which mirrors the forward routing
 * from the same shared state, so m_currentPanel, m_performerSelection and the alias set fields
 * must be updated in the order save, route, then initialise the new card.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.BaseDialog;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfUserGroupChooser;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfPortModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Listens to its own buttons, radios and combo boxes, so every handler in actionPerformed and
 * itemStateChanged compares the event source against a field built in buildWizard.
 */
public class DfPerformerInfoWizard implements
        ActionListener, ItemListener {
    // --------------------------- CLASS MEMBERS ---------------------------
    private static String DF_WF_NO_PERFORMER_DEFINED_MSG = null;
    /**
     * These static texts stay null until initResourceStrings runs from the constructor. Because
     * they are static, each newly built wizard overwrites them for every instance.
     */
    private static String DF_WF_NO_PERFORMER_DEFINED_TITLE = null;

    private static String DF_WF_NO_USER_SELECTED_MSG = null;
    private static String DF_WF_NO_GROUP_SELECTED_MSG = null;
    private static String DF_WF_NO_USERGROUP_SELECTED_TITLE = null;

    private static String DF_WF_ANY_PACKAGE = null;

    private static String DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW = null;
    private static String DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1 = null;

    private static String DF_WF_ASSIGN_PERFORMERS_CHOICE1 = null;
    private static String DF_WF_ASSIGN_PERFORMERS_CHOICE2 = null;
    private static String DF_WF_ASSIGN_PERFORMERS_CHOICE3 = null;
    private static String DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES = null;
    private static String DF_WF_ASSIGN_PERFORMERS_NOW = null;

    private static String DF_WF_DEFINE_PERFORMERS = null;
    private static String DF_WF_PROVIDE_PERFORMER_ALIAS_1 = null;
    private static String DF_WF_PROVIDE_PERFORMER_ALIAS_2 = null;

    private static String DF_WF_PERFORMER_TITLE_LABEL = null;
    private static String DF_WF_PERFORMER_DESCRIPTION_LABEL = null;
    private static String DF_WF_PERFORMER_VALUE_LABEL = null;
    private static String DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE = null;

    private static String DF_WF_PERF_CHOOSE_BY_ACT_1 = null;
    private static String DF_WF_PERF_CHOOSE_BY_ACT_2 = null;

    private static String DF_WF_WORKFLOW_INITIATION = null;

    // --------------------------- OBJECT FIELDS ---------------------------
    private JPanel m_borderPanel = null;
    /**
     * Created lazily by the first invokeEditor call and then reused, so all cards and their field
     * references persist between invocations.
     */
    private BaseDialog m_editDialog = null;
    /**
     * Cards are shown by name, and those names are taken from s_panels using m_currentPanel or a
     * computed index.
     */
    private CardLayout m_wizard = null;
    private JPanel m_wizardPanel = null;

    private JButton m_backBtn = null;
    /**
     * Also serves as the Finish button: setNextButtonToNext and setNextButtonToFinish only change
     * its label and mnemonic, while getNextPanelIndex decides what a press really does.
     */
    protected JButton m_nextBtn = null;
    private JButton m_cancelBtn = null;
    private JButton m_helpBtn = null;

    /**
     * Index into s_panels of the card on screen, and the switch key for saveCurrentPage, both
     * routing methods and invokeHelp.
     */
    private int m_currentPanel = 0;
    /**
     * Cleared on each invokeEditor and set once the process alias set card has been left forwards.
     * After that, routing sends later alias-initiator paths through that card again, and Back from
     * the initiator cards returns to it.
     */
    private boolean m_showSetDefaultAliasSetPanel = false;

    protected DfPerformerPanel m_performerPanel;
    private JButton m_chooseBtn = null;
    private DfUserGroupChooser m_userGroupDlg;

    /**
     * The five sub panels below are created by the card builders and are shown as cards in their
     * own right.
     */
    private DfUserGroupPanel m_userGroupPanel = null;
    private DfSetAliasSetPanel m_setAliasSetPanel = null;
    private DfMultUserGroupPanel m_multUserGroupPanel = null;
    private DfMultAliasInitiatorPanel m_multAliasInitiatorPanel = null;
    private DfMultAliasSpecificPanel m_multAliasSpecificPanel = null;

    private JLabel m_manualPerformerLabel, m_autoPerformerLabel, m_groupLabel,
                 m_userLabel, m_resolveSchemeLabel;
    private JLabel m_titleDescriptionLabel, m_titleAssignedValueLabel;
    private JLabel m_titleInitiatorAssignedValueLabel, m_provideTitleLabel;
    private JLabel m_pickByActPerfLabel, m_multPerfChoicesLabel;
    private JPanel m_autoGroupPanel, m_manualGroupPanel, m_bindingPanel;

    /**
     * Created only when the session reports support for sequential performers, so it stays null
     * otherwise and every use checks for null first.
     */
    private JCheckBox m_rejectPrevSeqentialCheckBox = null;
    private JComboBox m_autoSelectionCB, m_manualSelectionCB, m_specificAliasSetCB, m_packageNameCB, m_initiatorPerfTitleCB;
    private JComboBox m_aliasSetPerfTitleCB, m_pickByActNameCB, m_pervPerfTitleCB, m_packagePerfTitleCB;
    private JTextField m_userGroupTextF, m_titleDescriptionTextF;
    private JRadioButton m_autoFirstRadio, m_autoLeastRadio, m_manualFirstRadio, m_manualLeastRadio;
    private JRadioButton m_assignNowRadio, m_pickByActPerfRadio, m_provideTitleRadio;
    private JRadioButton m_initiatorRadio, m_aliasSetRadio, m_packageRadio, m_prevPerfRadio;
    private JCheckBox m_userGroupCheckBox, m_aliasInitiatorCheckBox, m_aliasSpecificCheckBox;
    private TitledBorder m_bindingTitleBorder;

    /**
     * Index of the selected entry in whichever performer combo was last saved or changed. Values 6
     * and 7 take the multiple-performer path, and values 4 and 5 make the title and name cards
     * list groups instead of users.
     */
    private int m_performerSelection = 0;
    /**
     * Holds 5 or 6 from the first-acquire or least-work radios; savePropertiesToActivity stores it
     * as the performer type when the selection is 5.
     */
    private int m_selectionUserFromGroupType;
    /**
     * Alias name chosen on a title card, preloaded from the panel so a saved title can be
     * reselected when the title lists are rebuilt.
     */
    private String m_performerTitleName;
    /**
     * Set only while saving the resolve scheme card and used to build "%set.alias" names. A null
     * m_packageName means the any-package entry was chosen.
     */
    private String m_specificAliasSetName;
    private String m_packageName;

    /**
     * m_currAliasSet is the set the title cards list entries from, while m_processAliasSet is the
     * process-level set, which may be a new unsaved model built by
     * setPerformerInfoWizardAliasSetInfo.
     */
    private String m_currAliasSetId = null;
    String m_processAliasSetId = null;
    private DfAliasSetModel m_currAliasSet = null;
    DfAliasSetModel m_processAliasSet = null;
    private AliasInfoMgr m_aliasInfoMgr = null;
    private UserGroupInfoMgr m_userGroupInfoMgr = null;

    /**
     * These indexes are positions in s_panels and the case labels of every switch, so adding a
     * card means keeping the constants, the array order and buildWizard in step.
     */
    private static final int s_panelAutoPerformerIndex = 0;
    private static final int s_panelManualPerformerIndex = 1;
    private static final int s_panelNameIndex = 2;
    private static final int s_panelResolveSchemeIndex = 3;
    private static final int s_panelTitleForInitiatorIndex = 4;
    private static final int s_panelTitleForAliasSetIndex = 5;
    private static final int s_panelTitleForPackageIndex = 6;
    private static final int s_panelTitleForPrevPerfIndex = 7;
    private static final int s_panelProcessAliasSetIndex = 8;
    private static final int s_panelMultPerfChoicesIndex = 9;
    private static final int s_panelMultUserGroupPerformersIndex = 10;
    private static final int s_panelMultAliasInitiatorIndex = 11;
    private static final int s_panelMultAliasSpecificIndex = 12;

    private static final String s_panelAutoPerformer = "AUTO_PERFORMER";
    private static final String s_panelManualPerformer = "MANUAL_PERFORMER";
    private static final String s_panelBinding = "BINDING";
    private static final String s_panelName = "MANUAL_NAME";
    private static final String s_panelResolveScheme = "RESOLVE_SCHEME";
    private static final String s_panelTitleForInitiator = "INITIATOR";
    private static final String s_panelTitleForAliasSet = "SPECIFIC_ALIAS_SET";
    private static final String s_panelTitleForPackage = "PACKAGE";
    private static final String s_panelTitleForPrevPerf = "PREVIOUS_PERFORMER";
    private static final String s_panelProcessAliasSet = "PROCESS_ALIAS_SET";
    private static final String s_panelMultPerfChoices = "MULT_PERF_CHOICES";
    private static final String s_panelMultUserGroupPerformers = "MULT_USER_GROUP_PERFORMERS";
    private static final String s_panelMultAliasInitiator = "MULT_ALIAS_INITIATOR";
    private static final String s_panelMultAliasSpecific = "MULT_ALIAS_SPECIFIC";
    /**
     * Array order must match the index constants above, because cards are both added and shown by
     * s_panels[index].
     */
    private static final String [] s_panels = {s_panelAutoPerformer, s_panelManualPerformer,
                                               s_panelName, s_panelResolveScheme,
                                               s_panelTitleForInitiator,
                                               s_panelTitleForAliasSet,
                                               s_panelTitleForPackage,
                                               s_panelTitleForPrevPerf,
                                               s_panelProcessAliasSet,
                                               s_panelMultPerfChoices,
                                               s_panelMultUserGroupPerformers,
                                               s_panelMultAliasInitiator,
                                               s_panelMultAliasSpecific};

    // --------------------------- CONSTRUCTORS ---------------------------
    DfPerformerInfoWizard(DfPerformerPanel performerPanel) {
        super();

        // Must run before any card is built, because buildBindingPanel and the title and choice
        // cards create their labels from these static strings.
        initResourceStrings();

        // Keep the performer panel and get the info managers
        m_performerPanel = performerPanel;
        // Both managers are fetched once here; reset() later reloads their cached alias set and
        // user/group data.
        m_aliasInfoMgr = AliasInfoMgr.getInstance();
        m_userGroupInfoMgr = UserGroupInfoMgr.getInstance();
    }

    // ---------------------- PROTECTED INSTANCE METHODS -------------------
    protected void initResourceStrings() {
        // Each field is looked up by key through DfWorkflowEditor.getResourceString. The method is
        // protected, so a subclass may supply other texts as long as it fills the same fields.
        DF_WF_NO_PERFORMER_DEFINED_MSG =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_NOT_DEFINE");
        DF_WF_NO_PERFORMER_DEFINED_TITLE =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE");

        DF_WF_NO_USER_SELECTED_MSG =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_USER_SELECTED_MSG");
        DF_WF_NO_GROUP_SELECTED_MSG =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_USER_GROUP_MSG");
        DF_WF_NO_USERGROUP_SELECTED_TITLE =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_SELECTION");

        DF_WF_ANY_PACKAGE =
            DfWorkflowEditor.getResourceString("DF_WF_ANY_PACKAGE");

        DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW");
        DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1 =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1");

        DF_WF_ASSIGN_PERFORMERS_CHOICE1 =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE1");
        DF_WF_ASSIGN_PERFORMERS_CHOICE2 =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE2");
        DF_WF_ASSIGN_PERFORMERS_CHOICE3 =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_CHOICE3");
        DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES");
        DF_WF_ASSIGN_PERFORMERS_NOW =
            DfWorkflowEditor.getResourceString("DF_WF_ASSIGN_PERFORMERS_NOW");

        DF_WF_DEFINE_PERFORMERS =
            DfWorkflowEditor.getResourceString("DF_WF_DEFINE_PERFORMERS");
        DF_WF_PROVIDE_PERFORMER_ALIAS_1 =
            DfWorkflowEditor.getResourceString("DF_WF_PROVIDE_PERFORMER_ALIAS_1");
        DF_WF_PROVIDE_PERFORMER_ALIAS_2 =
            DfWorkflowEditor.getResourceString("DF_WF_PROVIDE_PERFORMER_ALIAS_2");

        DF_WF_PERFORMER_TITLE_LABEL =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_LABEL");
        DF_WF_PERFORMER_DESCRIPTION_LABEL =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_DESCRIPTION_LABEL");
        DF_WF_PERFORMER_VALUE_LABEL =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_VALUE_LABEL");
        DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE =
            DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE");

        DF_WF_PERF_CHOOSE_BY_ACT_1 =
            DfWorkflowEditor.getResourceString("DF_WF_PERF_CHOOSE_BY_ACT_1");
        DF_WF_PERF_CHOOSE_BY_ACT_2 =
            DfWorkflowEditor.getResourceString("DF_WF_PERF_CHOOSE_BY_ACT_2");

        DF_WF_WORKFLOW_INITIATION =
            DfWorkflowEditor.getResourceString("DF_WF_WORKFLOW_INITIATION");
    }

    //
    // Invoke the performer wizard
    //
    public void invokeEditor() {
        // The wait cursor covers the first call's full build of all thirteen cards, and it is
        // stopped before setVisible because a modal dialog blocks there until it is closed.
        m_performerPanel.getEditor().startWaitCursor();
        // Create the editor
        if (m_editDialog == null) {
            // Built only on the first call; later calls skip straight to reloading the activity so
            // previous widget choices are overwritten by loadActivityInfo.
            m_editDialog = new BaseDialog(m_performerPanel.getEditor().getFrame(),
                                           DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_TITLE"));
            m_editDialog.setModal(true);
            // Build the editor interface
            buildWizard();
            // Making Next the default button lets Enter advance or finish, in the same way as the
            // key listeners on the text field and sub panels.
            m_editDialog.getRootPane().setDefaultButton(m_nextBtn);
            // reset needs m_setAliasSetPanel and m_specificAliasSetCB, which exist only after
            // buildWizard, so it cannot come earlier.
            reset();
        }

        // Reloaded on every call so the widgets reflect the activity currently held by the
        // performer panel, not the last one edited.
        loadActivityInfo();

        // Center the dialog box
        DfWorkflowEditor.centerDialogBox(m_performerPanel.getEditor().getWindow(), m_editDialog);

        // Display the right panel
        if (m_performerPanel.m_executionType == 0)
            m_currentPanel = s_panelManualPerformerIndex;
        else
            m_currentPanel = s_panelAutoPerformerIndex;
        // Clearing the flag here restarts routing as if the process alias set card had never been
        // shown. For example, with an existing process set the initiator path goes straight to the
        // title card.
        m_showSetDefaultAliasSetPanel = false;

        // The opening card has no previous card, so Back starts disabled and is enabled only after
        // a successful Next.
        m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
        m_backBtn.setEnabled(false);

        // Stopped before setVisible because the modal call does not return until Finish or Cancel
        // hides the dialog.
        m_performerPanel.getEditor().stopWaitCursor();

        // Show the dialog box
        m_editDialog.setVisible(true);
    }

    /**
     * Reloads the alias set names into the specific-set combo; it is called only once after the
     * dialog is first built, so names are not refreshed on later invocations.
     */
    protected void reset () {
        // Re-get list of all the alias set names.
        m_aliasInfoMgr.reset();
        m_setAliasSetPanel.reset();
        // Emptied before refilling so each name from getAliasSetNames appears once.
        if (m_specificAliasSetCB.getItemCount() != 0)
           m_specificAliasSetCB.removeAllItems();
        Enumeration names = m_aliasInfoMgr.getAliasSetNames();
        while (names.hasMoreElements()) {
           m_specificAliasSetCB.addItem((String)names.nextElement());
        }
        // The user/group manager is reset as well; checkAliasSetHasEntriesForPerformerType and the
        // title cards later call its isGroup method.
        m_userGroupInfoMgr.reset();
    }
    
    //
    // Return a reference to the user-group panel.
    //
    public DfUserGroupPanel getUserGroupPanel() {
    	return m_userGroupPanel;
    }

    //
    // Build the wizard
    //
    protected void buildWizard() {
        // The dialog must exist first because every component goes into its content pane;
        // invokeEditor creates it before calling here.
        if (m_editDialog == null)
            return;

        m_editDialog.getContentPane().setLayout(new BorderLayout());
        m_borderPanel = new JPanel(new BorderLayout());
        m_borderPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        m_editDialog.getContentPane().add("Center", m_borderPanel);

        JPanel panel = new JPanel();
        // With one fixed row, GridLayout derives the column count from the component count, so the
        // six components added below give six equal cells rather than five.
        panel.setLayout(new GridLayout(1, 5, 4, 2));
        panel.setBorder(new EmptyBorder(10, 0, 0, 0));

        m_backBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL"));
        m_backBtn.addActionListener(this);
        m_backBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL_MNEMONIC").charAt(0));
        m_backBtn.setEnabled(false);
        // Starts labelled Finish; the label is changed per card by setNextButtonToNext and
        // setNextButtonToFinish.
        m_nextBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
        m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC").charAt(0));
        m_nextBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL_MNEMONIC").charAt(0));
        m_cancelBtn.addActionListener(this);
        m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
        m_helpBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL_MNEMONIC").charAt(0));
        m_helpBtn.addActionListener(this);

        // put buttons to fixed positions
        panel.add(new JPanel());
        panel.add(new JPanel());
        // The two blank panels just added fill the first two of the six cells, which pushes the
        // four buttons to the right.
        panel.add(m_backBtn);
        panel.add(m_nextBtn);
        panel.add(m_cancelBtn);
        panel.add(m_helpBtn);
        m_borderPanel.add("South", panel);

        JPanel panel1 = new JPanel();
        panel1.setBorder(new BevelBorder(BevelBorder.RAISED));
        panel1.setLayout(new BorderLayout());
        m_borderPanel.add("Center", panel1);

        m_wizardPanel = new JPanel();
        m_wizard = new CardLayout();
        m_wizardPanel.setLayout(m_wizard);
        panel1.add("Center", m_wizardPanel);

        // Each builder also stores widget references in fields that routing, saving and loading
        // use, so all of them must run before reset and loadActivityInfo touch those fields.
        m_wizardPanel.add(s_panels[s_panelAutoPerformerIndex], buildAutoPerformerPanel());
        m_wizardPanel.add(s_panels[s_panelManualPerformerIndex], buildManualPerformerPanel());
        m_wizardPanel.add(s_panels[s_panelNameIndex], buildNamePanel());
        m_wizardPanel.add(s_panels[s_panelResolveSchemeIndex], buildResolveSchemePanel());
        m_wizardPanel.add(s_panels[s_panelTitleForInitiatorIndex], buildInitiatorTitlePanel());
        m_wizardPanel.add(s_panels[s_panelTitleForAliasSetIndex], buildAliasSetTitlePanel());
        m_wizardPanel.add(s_panels[s_panelTitleForPackageIndex], buildPackageTitlePanel());
        m_wizardPanel.add(s_panels[s_panelTitleForPrevPerfIndex], buildPrevPerfTitlePanel());
        m_wizardPanel.add(s_panels[s_panelProcessAliasSetIndex], buildProcessAliasSetPanel());
        m_wizardPanel.add(s_panels[s_panelMultPerfChoicesIndex], buildMultPerfChoicesPanel());
        m_wizardPanel.add(s_panels[s_panelMultUserGroupPerformersIndex], buildMultUserGroupPanel());
        m_wizardPanel.add(s_panels[s_panelMultAliasInitiatorIndex], buildMultAliasInitiatorPanel());
        m_wizardPanel.add(s_panels[s_panelMultAliasSpecificIndex], buildMultAliasSpecificPanel());

        // Sized once to the largest card here; actionPerformed and itemStateChanged call pack
        // again as cards or visibility change.
        m_editDialog.pack();
    }

    //
    // Build the automatic performer panel
    //
    protected Container buildAutoPerformerPanel() {
        // Builds the card used for automatic execution: a performer-type combo, a read-only
        // user/group field with a Choose button, and first-acquire/least-work radios.
        // itemStateChanged toggles their visibility and enabled state.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JComboBox comboBox;
        JLabel tempLabel1, tempLabel2;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridwidth = 5;

        tempLabel1 = new JLabel((String)
                                DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_WHO_ON_BEHALF"),
                                 SwingConstants.LEFT);
        m_autoPerformerLabel = tempLabel1;
        gridBag.setConstraints(tempLabel1, constraints);
        mainPanel.add(tempLabel1);

        // Show each section of the performer selection list
        m_autoSelectionCB = new JComboBox();
        // Only type names 0 to 3 are added, so this combo offers fewer entries than the manual
        // one, and its selected index is used directly as m_performerSelection.
        for (int i = 0; i <= 3; i++)
            m_autoSelectionCB.addItem(DfPerformerModel.s_performerTypeNames[i]);
        // Selection changes reach itemStateChanged, which swaps the user and group labels, shows
        // the radio panel and enables or disables Choose.
        m_autoSelectionCB.addItemListener(this);
        comboBox = m_autoSelectionCB;

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints(comboBox, constraints);
        mainPanel.add(comboBox);

        JPanel typePanel = new JPanel();
        typePanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        GridBagLayout gridBag1 = new GridBagLayout();
        typePanel.setLayout(gridBag1);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        tempLabel1 = new JLabel((String)
                                DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_USER"),
                                 SwingConstants.LEFT);
        tempLabel2 = new JLabel((String)
                                DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_GROUP"),
                                 SwingConstants.LEFT);
        // Both labels get the same constraints and so share one cell; only one is visible at a
        // time, and itemStateChanged swaps them.
        constraints.insets = new Insets(0, 0, 0, 5);
        gridBag1.setConstraints(tempLabel2, constraints);
        gridBag1.setConstraints(tempLabel1, constraints);
        typePanel.add(tempLabel2);
        typePanel.add(tempLabel1);
        m_groupLabel = tempLabel2;
        m_userLabel = tempLabel1;

        // Hidden at first so the user label is the one shown until a group type is chosen.
        m_groupLabel.setVisible(false);

        m_userGroupTextF = new JTextField();
        CutCopyPasteAction.registerComponent(m_userGroupTextF);
        // Enter in this field clicks Next, so the keyboard flow matches the dialog's default
        // button.
        m_userGroupTextF.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                   m_nextBtn.doClick();
        }});
        // The field cannot be typed into; its text comes from loadActivityInfo or
        // itemStateChanged, and it is also handed to the DfUserGroupChooser opened by Choose.
        m_userGroupTextF.setEditable(false);
        m_userGroupTextF.setBackground(Color.lightGray);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 2, 0, 0);
        constraints.weightx = 1;
        constraints.gridwidth = 1;
        gridBag1.setConstraints(m_userGroupTextF, constraints);
        typePanel.add(m_userGroupTextF);

        JButton tempButton1 = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHOOSE_LABEL"));
        constraints.gridx = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 2, 0, 0);
        constraints.weightx = 0;
        gridBag1.setConstraints(tempButton1, constraints);
        typePanel.add(tempButton1);

        m_chooseBtn = tempButton1;
        m_chooseBtn.addActionListener(this);

        constraints.insets = new Insets(5, 0, 10, 0);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        gridBag.setConstraints(typePanel, constraints);
        mainPanel.add(typePanel);

        // Holds the first-acquire and least-work radios, shown by itemStateChanged only when type
        // 5 is selected. saveCurrentPage turns them into 5 or 6.
        m_autoGroupPanel = new JPanel();
        TitledBorder titledBorder = new TitledBorder(null, (String)
                                    DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_USER"),
                                 TitledBorder.LEFT, TitledBorder.TOP);
        EmptyBorder emptyBorder = new EmptyBorder(0, 0, 5, 5);
        CompoundBorder compoundBorder = new CompoundBorder(titledBorder, emptyBorder);
        m_autoGroupPanel.setBorder(compoundBorder);
        m_autoGroupPanel.setLayout(new GridLayout(2, 1));

        ButtonGroup buttonGroup = new ButtonGroup();

        // First-acquire starts selected, so saveCurrentPage yields 5 unless least-work is chosen.
        JRadioButton tempRadio1 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_FIRST_ACQUIRE"), true);
        buttonGroup.add(tempRadio1);
        m_autoGroupPanel.add(tempRadio1);
        m_autoFirstRadio = tempRadio1;

        tempRadio1 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LEAST_WORK"));
        buttonGroup.add(tempRadio1);
        m_autoGroupPanel.add(tempRadio1);
        m_autoLeastRadio = tempRadio1;

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 5;
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(m_autoGroupPanel, constraints);
        mainPanel.add(m_autoGroupPanel);

        return mainPanel;
    }

    //
    // Build the manual performer panel
    //
    protected Container buildManualPerformerPanel() {
        // Builds the manual-execution card: the full performer-type combo, the optional
        // reject-previous-sequential box, the binding panel and the first-acquire/least-work
        // radios. updateManualPerformerPanelUIStates shows or hides parts of it as the selection
        // changes.
        JPanel mainPanel;
        JComboBox comboBox;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        m_manualPerformerLabel = new JLabel((String)
                                 DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_WHO"),
                                 SwingConstants.LEFT);
        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(m_manualPerformerLabel, constraints);
        mainPanel.add(m_manualPerformerLabel);

        // Lists every type name. When the server lacks sequential-performer support the entry at
        // index 7 is removed, leaving indexes 0 to 6 unchanged, so index checks elsewhere still
        // line up.
        m_manualSelectionCB = new JComboBox(DfPerformerModel.s_performerTypeNames);
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        if (sessionConfigMgr.isServerSupportSequentialPerf() == false)
        	m_manualSelectionCB.removeItemAt(7);
        // Show each section of the performer selection list
        m_manualSelectionCB.addItemListener(this);
        // The listener keeps m_performerSelection in step with this combo and redoes the binding
        // panel state on each change.
        comboBox = m_manualSelectionCB;

        constraints.insets.top = 13;
        constraints.insets.left = 10;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(comboBox, constraints);
        mainPanel.add(comboBox);

        // Added on its own row, right-aligned under the combo. Its gridy++ shifts every later row
        // down by one, which is why later rows are placed relative to gridy.
        if (sessionConfigMgr.isServerSupportSequentialPerf()) {
        	m_rejectPrevSeqentialCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_ALLOW_SEQUENTIAL_PERFORMER_REJECT_LABEL"));
            constraints.gridy++;
            constraints.insets.top = 0;
        	constraints.anchor = GridBagConstraints.EAST;
            gridBag.setConstraints(m_rejectPrevSeqentialCheckBox, constraints);
            mainPanel.add(m_rejectPrevSeqentialCheckBox);
        }
        
        // The binding panel spans three rows, so the radio panel below is placed three rows
        // further down.
        m_bindingPanel = buildBindingPanel();
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 5;
        constraints.gridheight = 3;
        constraints.insets.left = 0;
        constraints.insets.top = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(m_bindingPanel, constraints);
        mainPanel.add (m_bindingPanel);

        m_manualGroupPanel = new JPanel();
        TitledBorder titledBorder = new TitledBorder(null, (String)
                                    DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_USER"),
                                 TitledBorder.LEFT, TitledBorder.TOP);
        EmptyBorder emptyBorder = new EmptyBorder(0, 0, 5, 5);
        CompoundBorder compoundBorder = new CompoundBorder(titledBorder, emptyBorder);
        m_manualGroupPanel.setBorder(compoundBorder);
        m_manualGroupPanel.setLayout(new GridLayout(2, 1));

        ButtonGroup buttonGroup = new ButtonGroup();
        JRadioButton tempRadio1 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_FIRST_ACQUIRE"), true);
        buttonGroup.add(tempRadio1);
        m_manualGroupPanel.add(tempRadio1);
        m_manualFirstRadio = tempRadio1;

        tempRadio1 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LEAST_WORK"));
        buttonGroup.add(tempRadio1);
        m_manualGroupPanel.add(tempRadio1);
        m_manualLeastRadio = tempRadio1;

        constraints.gridx = 0;
        constraints.gridy += 3;
        constraints.gridwidth = 5;
        constraints.gridheight = 3;
        constraints.insets.left = 0;
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(m_manualGroupPanel, constraints);
        mainPanel.add(m_manualGroupPanel);

        // An empty label with full weights soaks up spare space so the widgets above stay pinned
        // to the top of the card.
        tempLabel = new JLabel();
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        return mainPanel;
    }

    //
    // Build the binding panel
    //
    protected JPanel buildBindingPanel() {
        // Builds the binding section with three mutually exclusive radios: assign now, pick by an
        // activity's performer, or provide a title resolved later. Each radio's action calls
        // updateManualPerformerPanelUIStates.
        JPanel mainPanel;
        TitledBorder titledBorder;
        GridBagLayout gridBag;
        GridBagConstraints constraints;

        mainPanel = new JPanel();
        titledBorder = m_bindingTitleBorder = new TitledBorder(DF_WF_DEFINE_PERFORMERS);
        EmptyBorder emptyBorder = new EmptyBorder(10, 0, 5, 0);
        CompoundBorder compoundBorder = new CompoundBorder(emptyBorder, titledBorder);
        mainPanel.setBorder(compoundBorder);
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridwidth = 3;

        ButtonGroup buttonGroup = new ButtonGroup();
        JRadioButton tempRadio1 = new JRadioButton(DF_WF_ASSIGN_PERFORMERS_NOW);
        m_assignNowRadio = tempRadio1;
        // Assign-now is not preselected; loadActivityInfo picks one of the three radios each time
        // the wizard opens.
        m_assignNowRadio.addActionListener(this);
        buttonGroup.add(m_assignNowRadio);
        constraints.gridx = 0;
        constraints.gridy = 0;
        gridBag.setConstraints(m_assignNowRadio, constraints);
        mainPanel.add(m_assignNowRadio);

        tempRadio1 = new JRadioButton(DF_WF_PERF_CHOOSE_BY_ACT_1);
        buttonGroup.add(tempRadio1);
        m_pickByActPerfRadio = tempRadio1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 3;
        gridBag.setConstraints(m_pickByActPerfRadio, constraints);
        mainPanel.add(m_pickByActPerfRadio);
        m_pickByActPerfRadio.addActionListener(this);
        JComboBox tempComboBox1 = new JComboBox();
        // Starts disabled; updateManualPerformerPanelUIStates enables it only when
        // pick-by-activity is the chosen binding.
        tempComboBox1.setEnabled(false);
        m_pickByActNameCB = tempComboBox1;
        constraints.gridx = 3;
        constraints.gridwidth = 4;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints (tempComboBox1, constraints);
        mainPanel.add (tempComboBox1);

        // This text is a template; loadActivityInfo replaces it with the current activity's name
        // substituted in.
        JLabel tempLabel1 = new JLabel(DF_WF_PERF_CHOOSE_BY_ACT_2);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 4;
        constraints.insets.left = 18;
        gridBag.setConstraints(tempLabel1, constraints);
        m_pickByActPerfLabel = tempLabel1;
        mainPanel.add (tempLabel1);

        tempRadio1 = new JRadioButton(DF_WF_PROVIDE_PERFORMER_ALIAS_1);
        m_provideTitleRadio = tempRadio1;
        m_provideTitleRadio.addActionListener(this);
        buttonGroup.add (tempRadio1);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = 7;
        constraints.insets.left = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(tempRadio1, constraints);
        mainPanel.add (tempRadio1);

        tempLabel1 = new JLabel(DF_WF_PROVIDE_PERFORMER_ALIAS_2);
        constraints.insets = new Insets(0, 20, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints. weightx = 1;
        constraints.weighty = 0;
        gridBag.setConstraints(tempLabel1, constraints);
        mainPanel.add(tempLabel1);
        m_provideTitleLabel = tempLabel1;

        // Empty filler label with vertical weight so the radios stay at the top of the titled
        // border.
        tempLabel1 = new JLabel("");
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0;
        constraints.weighty = 1;
        gridBag.setConstraints(tempLabel1, constraints);
        mainPanel.add(tempLabel1);

        return mainPanel;
    }

    //
    // Build the user/group name panel
    //
    protected Container buildNamePanel() {
        // The user/group picker card. Enter inside it clicks Next. setChooseGroup is set on entry
        // for selections 4 and 5.
        m_userGroupPanel = new DfUserGroupPanel(m_performerPanel.getEditor().getFrame(), false);
        m_userGroupPanel.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                   m_nextBtn.doClick();
        }});
        return m_userGroupPanel;
    }

    //
    // Build the resolve scheme panel
    //
    protected Container buildResolveSchemePanel() {
        // Builds the card that chooses how a title is resolved: by initiator, by a specific alias
        // set, by package or by previous performer. The four radios share one group, and
        // actionPerformed enables only the combo that belongs to the chosen radio.
        JPanel mainPanel; 
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.gridwidth = 2;

        tempLabel = new JLabel((String)
                                DfWorkflowEditor.getResourceString("DF_WF_RESOLVE_ALIAS_BY"),
                                SwingConstants.LEFT);
        m_resolveSchemeLabel = tempLabel;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        JPanel panel = new JPanel();
        ButtonGroup buttonGroup = new ButtonGroup();
        GridBagLayout gridBag1 = new GridBagLayout();
        panel.setLayout(gridBag1);
        panel.setBorder(new EmptyBorder(0, 0, 5, 5));

        // The initiator radio starts selected, so getNextPanelIndex takes the initiator path
        // unless loadActivityInfo or the user picks another.
        JRadioButton tempRadio1 = new JRadioButton((String)
                                                   DfWorkflowEditor.getResourceString("DF_WF_TITLE_DEFINED_BY_INITIATOR"),
                                                    true);
        m_initiatorRadio = tempRadio1;
        m_initiatorRadio.addActionListener(this);
        buttonGroup.add(m_initiatorRadio);
        constraints.insets = new Insets(5, 0, 0, 0);
        constraints.gridwidth = 2;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        gridBag1.setConstraints(tempRadio1, constraints);
        panel.add(tempRadio1);

        tempRadio1 = new JRadioButton((String)
                                      DfWorkflowEditor.getResourceString("DF_WF_TITLE_DEFINED_BY_ALIAS_SET"));
        m_aliasSetRadio = tempRadio1;
        m_aliasSetRadio.addActionListener(this);
        buttonGroup.add(m_aliasSetRadio);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        gridBag1.setConstraints(tempRadio1, constraints);
        panel.add(tempRadio1);

        // Disabled until the alias-set radio is chosen; filled by reset and extended by
        // initResolveSchemePanel with the process set's name.
        JComboBox comboBox = new JComboBox();
        comboBox.setEnabled(false);
        m_specificAliasSetCB = comboBox;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag1.setConstraints(m_specificAliasSetCB, constraints);
        panel.add(m_specificAliasSetCB);

        tempRadio1 = new JRadioButton((String)
                                      DfWorkflowEditor.getResourceString("DF_WF_TITLE_DEFINED_BY_PACKAGE"));
        m_packageRadio = tempRadio1;
        m_packageRadio.addActionListener(this);
        buttonGroup.add(m_packageRadio);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag1.setConstraints(tempRadio1, constraints);
        panel.add(tempRadio1);

        // Disabled until the package radio is chosen; refilled by initResolveSchemePanel each time
        // this card is shown.
        comboBox = new JComboBox();
        comboBox.setEnabled(false);
        m_packageNameCB = comboBox;
        constraints.gridwidth = 1;
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag1.setConstraints(m_packageNameCB, constraints);
        panel.add(m_packageNameCB);

        tempRadio1 = new JRadioButton((String)
                                      DfWorkflowEditor.getResourceString("DF_WF_TITLE_DEFINED_BY_PREV_PERF"));
        m_prevPerfRadio = tempRadio1;
        m_prevPerfRadio.addActionListener(this);
        buttonGroup.add(m_prevPerfRadio);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag1.setConstraints(tempRadio1, constraints);
        panel.add(tempRadio1);

        // The radio panel takes row 1 with all the weight, so it fills the space under the heading
        // label.
        constraints.insets = new Insets(0, 0, 10, 0);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(panel, constraints);
        mainPanel.add(panel);

        return mainPanel;
    }

    //
    // Build the title panel for Initiator
    //
    protected Container buildInitiatorTitlePanel() {
        // Builds the title card for initiator-defined aliases: a combo of alias names, a label for
        // the assigned value and an editable description. initTitleForInitiatorPanel fills them
        // and decides whether they can be edited.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;
        JComboBox tempComboBox;
        JTextField tempText;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_INITIATOR_1"),
                               SwingConstants.LEFT);
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_INITIATOR_2"),
                               SwingConstants.LEFT);
        constraints.insets = new Insets(0, 0, 10, 0);
        constraints.gridx = 0;
        constraints.gridy = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.ipadx = 10;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add (tempLabel);

        // Editability is not fixed here; initTitleForInitiatorPanel makes it editable only when
        // the alias set owner allows editing, so new titles can be typed.
        tempComboBox = new JComboBox();
        m_initiatorPerfTitleCB = tempComboBox;
        CutCopyPasteAction.registerComponent(m_initiatorPerfTitleCB);
        tempComboBox.addItemListener(this);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints(m_initiatorPerfTitleCB, constraints);
        mainPanel.add(m_initiatorPerfTitleCB);

        tempLabel = new JLabel(DF_WF_PERFORMER_VALUE_LABEL);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        // Empty until itemStateChanged shows the selected alias's value, or the initiator-define
        // text when the value is empty.
        tempLabel = new JLabel();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);
        m_titleInitiatorAssignedValueLabel = tempLabel;

        tempLabel = new JLabel(DF_WF_PERFORMER_DESCRIPTION_LABEL);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        // Its text is passed as the alias description to addAlias when the wizard finishes on the
        // initiator path.
        tempText = new JTextField();
        m_titleDescriptionTextF = tempText;
        CutCopyPasteAction.registerComponent(m_titleDescriptionTextF);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(tempText, constraints);
        mainPanel.add(tempText);

        return mainPanel;
    }

    //
    // Build the title panel for Alias Set
    //
    protected Container buildAliasSetTitlePanel() {
        // Builds the title card for a specific alias set. The combo is never editable, so only
        // existing entries can be picked, and itemStateChanged fills the value and description
        // labels.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;
        JComboBox tempComboBox;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 10, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_ALIAS_SET"),
                               SwingConstants.LEFT);
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.ipadx = 10;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add (tempLabel);

        tempComboBox = new JComboBox();
        tempComboBox.addItemListener(this);
        m_aliasSetPerfTitleCB = tempComboBox;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints(tempComboBox, constraints);
        mainPanel.add(tempComboBox);

        tempLabel = new JLabel(DF_WF_PERFORMER_VALUE_LABEL);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);
        m_titleAssignedValueLabel = tempLabel;

        tempLabel = new JLabel(DF_WF_PERFORMER_DESCRIPTION_LABEL);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);
        m_titleDescriptionLabel = tempLabel;

        return mainPanel;
    }

    //
    // Build the title panel for package
    //
    protected Container buildPackageTitlePanel() {
        // Builds the title card for package resolution. The combo is editable so a new title can
        // be typed, and updatePackageAndPerformerAliasCombos preloads titles already used this way
        // by other activities.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;
        JComboBox tempComboBox;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_PACKAGE_1"),
                               SwingConstants.LEFT);
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_PACKAGE_2"),
                               SwingConstants.LEFT);
        constraints.insets = new Insets(0, 0, 10, 0);
        constraints.gridx = 0;
        constraints.gridy = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.ipadx = 10;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add (tempLabel);

        tempComboBox = new JComboBox();
        tempComboBox.setEditable(true);
        m_packagePerfTitleCB = tempComboBox;
        CutCopyPasteAction.registerComponent(m_packagePerfTitleCB);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(tempComboBox, constraints);
        mainPanel.add(tempComboBox);

        return mainPanel;
    }

    //
    // Build the title panel for previous performer
    //
    protected Container buildPrevPerfTitlePanel() {
        // Builds the title card for previous-performer resolution, laid out like the package card.
        // Its combo is preloaded with titles used by activities whose resolve type is 2.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;
        JComboBox tempComboBox;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(0, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_PREV_PERF_1"),
                               SwingConstants.LEFT);
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel((String)DfWorkflowEditor.getResourceString("DF_WF_HEADING_TITLE_PREV_PERF_2"),
                               SwingConstants.LEFT);
        constraints.insets = new Insets(0, 0, 10, 0);
        constraints.gridx = 0;
        constraints.gridy = 1;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempLabel = new JLabel(DF_WF_PERFORMER_TITLE_LABEL);
        constraints.insets = new Insets(15, 0, 0, 0);
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.ipadx = 10;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add (tempLabel);

        tempComboBox = new JComboBox();
        tempComboBox.setEditable(true);
        m_pervPerfTitleCB = tempComboBox;
        CutCopyPasteAction.registerComponent(m_pervPerfTitleCB);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(tempComboBox, constraints);
        mainPanel.add(tempComboBox);

        return mainPanel;
    }

    //
    // Build the process alias set panel
    //
    protected Container buildProcessAliasSetPanel() {
        // Card for choosing an existing alias set or defining a new process alias set.
        // saveCurrentPage reads its choice and validates a new name.
        m_setAliasSetPanel = new DfSetAliasSetPanel(m_performerPanel.getEditor().getFrame(), 
                                                     false);
        m_setAliasSetPanel.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                   m_nextBtn.doClick();
        }});
        return m_setAliasSetPanel;
    }

    //
    // Build the mult perf choices panel
    //
    protected Container buildMultPerfChoicesPanel() {
        // Builds the card of three combinable choices for multiple performers: explicit users or
        // groups, initiator-defined aliases and aliases from specific sets. saveCurrentPage
        // requires at least one, and the routing methods visit the matching cards in that order.
        JPanel mainPanel;
        GridBagLayout gridBag;
        GridBagConstraints constraints;
        JLabel tempLabel;
        JCheckBox tempCheckBox;

        mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(10, 20, 10, 20));
        gridBag = new GridBagLayout();
        constraints = new GridBagConstraints();
        mainPanel.setLayout(gridBag);

        constraints.insets = new Insets(0, 0, 5, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0;
        constraints.weighty = 0;

        tempLabel = new JLabel(DF_WF_ASSIGN_PERFORMERS_COMBINATION_CHOICES,
                               SwingConstants.LEFT);
        m_multPerfChoicesLabel = tempLabel;
        gridBag.setConstraints(tempLabel, constraints);
        mainPanel.add(tempLabel);

        tempCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE1);
        constraints.insets = new Insets(5, 10, 0, 0);
        constraints.gridy++;
        gridBag.setConstraints(tempCheckBox, constraints);
        mainPanel.add(tempCheckBox);
        m_userGroupCheckBox = tempCheckBox;

        tempCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE2);
        constraints.gridy++;
        gridBag.setConstraints(tempCheckBox, constraints);
        mainPanel.add(tempCheckBox);
        m_aliasInitiatorCheckBox = tempCheckBox;

        tempCheckBox = new JCheckBox(DF_WF_ASSIGN_PERFORMERS_CHOICE3);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 1;
        gridBag.setConstraints(tempCheckBox, constraints);
        mainPanel.add(tempCheckBox);
        m_aliasSpecificCheckBox = tempCheckBox;

        return mainPanel;
    }

    //
    // Build the multi user group panel
    //
    protected Container buildMultUserGroupPanel() {
        // The three multi-performer cards each receive this wizard as a constructor argument.
        m_multUserGroupPanel = new DfMultUserGroupPanel(m_performerPanel.getEditor().getFrame(), 
                                                         this,
                                                         false);
        return m_multUserGroupPanel;
    }

    //
    // Build the multi alias initiator panel
    //
    protected Container buildMultAliasInitiatorPanel() {
        m_multAliasInitiatorPanel = new DfMultAliasInitiatorPanel(m_performerPanel.getEditor().getFrame(), 
                                                                   this,
                                                                   false);
        return m_multAliasInitiatorPanel;
    }

    //
    // Build the multi alias specific panel
    //
    protected Container buildMultAliasSpecificPanel() {
        m_multAliasSpecificPanel = new DfMultAliasSpecificPanel(m_performerPanel.getEditor().getFrame(),
                                                                 this,
                                                                 false);
        return m_multAliasSpecificPanel;
    }

    //
    // Return the last panel index if moving backwards.
    //
    protected int getPreviousPanelIndex() {
        // Mirrors getNextPanelIndex from the same flags and check boxes, without re-saving
        // anything. Example: on the specific-alias card with the initiator box clear and the
        // user/group box checked, Back returns to the user/group performers card. -1 means there
        // is no earlier card.
        int last = -1;
        switch( m_currentPanel ) {
        case s_panelAutoPerformerIndex:
        case s_panelManualPerformerIndex:
            last = -1;
            break;
        case s_panelNameIndex:
        case s_panelResolveSchemeIndex:
        case s_panelMultPerfChoicesIndex:
            last = s_panelManualPerformerIndex;
            break;
        case s_panelTitleForInitiatorIndex:
            if( m_showSetDefaultAliasSetPanel ) {
                last = s_panelProcessAliasSetIndex;
            } else {
                last = s_panelResolveSchemeIndex;
            }
            break;
        case s_panelTitleForAliasSetIndex:
        case s_panelTitleForPackageIndex:
        case s_panelTitleForPrevPerfIndex:
            last = s_panelResolveSchemeIndex;
            break;
        case s_panelProcessAliasSetIndex:
            // The process alias set card is reached from the multi-performer path only for
            // selections 6 and 7, where it came after either the choices card or the user/group
            // card; otherwise it follows the resolve scheme card.
            if( ( m_performerSelection == 6 ) ||
                ( m_performerSelection == 7 ) ) {
                if( m_userGroupCheckBox.isSelected() ) {
                    last = s_panelMultUserGroupPerformersIndex;
                } else {
                    last = s_panelMultPerfChoicesIndex;
                }
            } else {
                last = s_panelResolveSchemeIndex;
            }
            break;
        case s_panelMultUserGroupPerformersIndex:
            last = s_panelMultPerfChoicesIndex;
            break;
        case s_panelMultAliasInitiatorIndex:
            // Once the process alias set card has been shown, the alias-initiator card was reached
            // through it, so Back goes there first.
            if( m_showSetDefaultAliasSetPanel ) {
                last = s_panelProcessAliasSetIndex;
            } else {
                if( m_userGroupCheckBox.isSelected() ) {
                    last = s_panelMultUserGroupPerformersIndex;
                } else {
                    last = s_panelMultPerfChoicesIndex;
                }
            }
            break;
        case s_panelMultAliasSpecificIndex:
            if( m_aliasInitiatorCheckBox.isSelected() ) {
                last = s_panelMultAliasInitiatorIndex;
            } else {
                if( m_userGroupCheckBox.isSelected() ) {
                    last = s_panelMultUserGroupPerformersIndex;
                } else {
                    last = s_panelMultPerfChoicesIndex;
                }
            }
            break;
        default:
            last = -1;
            break;
        }
        
        return last;
    }

    //
    // Return the next panel to show
    //
    protected int getNextPanelIndex() {
        // Returns the index of the card after the current one, or -1 when the current card is the
        // last and Next should finish. Cards listed in the first case always finish.
        int next = -1;
        switch( m_currentPanel )
          {
          case s_panelAutoPerformerIndex:
          case s_panelNameIndex:
          case s_panelTitleForInitiatorIndex:
          case s_panelTitleForAliasSetIndex:
          case s_panelTitleForPackageIndex:
          case s_panelTitleForPrevPerfIndex:
          case s_panelMultAliasSpecificIndex:
            {
                next = -1;
                break;
            }
          case s_panelManualPerformerIndex:
            {
                // Selections 0 to 2 need no binding, so the manual card itself is the last step.
                int selection = m_manualSelectionCB.getSelectedIndex();
                if( selection < 3 ) {
                    next = -1;
                } else {
                    // Pick-by-activity with a single user or group type (3 to 5) finishes here,
                    // because savePropertiesToActivity stores a placeholder name and the activity
                    // name instead of asking for one.
                    if( m_pickByActPerfRadio.getModel().isSelected() ) {
                        // Check if selected performer is from User/group
                        if( ( selection == 3 ) ||
                            ( selection == 4 ) ||
                            ( selection == 5 ) ) {
                            next = -1;
                        } else {
                            next = s_panelMultPerfChoicesIndex;
                        }
                    } else if( m_assignNowRadio.getModel().isSelected() ) {
                        // Check if multiple performers are selected
                        if( ( selection == 7 ) ||
                            ( selection == 6 ) ) {
                            next = s_panelMultPerfChoicesIndex;
                        } else {
                            next = s_panelNameIndex;
                        }
                    } else {    // Assume m_provideTitleRadio
                        next = s_panelResolveSchemeIndex;
                    }
                }
                break;
            }
          case s_panelResolveSchemeIndex:
            {
                // The initiator path needs a process alias set. With one loaded and the set card
                // not yet shown, it goes straight to the title card; otherwise it goes through the
                // process alias set card.
                if( m_initiatorRadio.getModel().isSelected() ) {
                    if( m_processAliasSet != null && !m_showSetDefaultAliasSetPanel ) {
                        next = s_panelTitleForInitiatorIndex;
                    } else {
                        next = s_panelProcessAliasSetIndex;
                    }
                } else if( m_aliasSetRadio.getModel().isSelected() ) {
                    next = s_panelTitleForAliasSetIndex;
                } else if( m_packageRadio.getModel().isSelected() ) {
                    next = s_panelTitleForPackageIndex;
                } else {    // Assume m_prevPerfRadio
                    next = s_panelTitleForPrevPerfIndex;
                }
                break;
            }
          case s_panelProcessAliasSetIndex:
            {
                // Setting this flag is a side effect of routing, so this method must be called
                // only when the wizard really advances, as actionPerformed does after a successful
                // save.
                m_showSetDefaultAliasSetPanel = true;   // when it's shown it's shown.
                if( ( m_performerSelection == 6 ) ||
                    ( m_performerSelection == 7 ) ) {
                    next = s_panelMultAliasInitiatorIndex;
                } else {
                    if( m_initiatorRadio.getModel().isSelected() ) {
                        // If saving left no process set, for example when the chosen existing id
                        // had no model, the same card is returned so the user stays on it.
                        if( m_processAliasSet == null ) {
                            next = s_panelProcessAliasSetIndex;
                        } else {
                            next = s_panelTitleForInitiatorIndex;
                        }
                    } else if( m_aliasSetRadio.getModel().isSelected() ) {
                        if( m_processAliasSet == null ) {
                            next = s_panelProcessAliasSetIndex;
                        } else {
                            next = s_panelTitleForAliasSetIndex;
                        }
                    } else {            // Package or previous performer
                        next = s_panelResolveSchemeIndex;
                    }
                }
                break;
            }
          case s_panelMultPerfChoicesIndex:
            {
                // Checked in a fixed order: user/group, then initiator aliases, then specific
                // aliases. With only the last two checked, the initiator card (or the process
                // alias set card) comes first and the specific card follows.
                if( m_userGroupCheckBox.isSelected() ) {
                    next = s_panelMultUserGroupPerformersIndex;
                } else if( m_aliasInitiatorCheckBox.isSelected() ) {
                    if( (m_processAliasSet != null) && !m_showSetDefaultAliasSetPanel ) {
                        next = s_panelMultAliasInitiatorIndex;
                    } else {
                        next = s_panelProcessAliasSetIndex;
                    }
                } else if( m_aliasSpecificCheckBox.isSelected() ) {
                    next = s_panelMultAliasSpecificIndex;
                } else {
                    next = -1;
                }
                break;
            }
          case s_panelMultUserGroupPerformersIndex:
            {
                if( m_aliasInitiatorCheckBox.isSelected() ) {
                    if( m_processAliasSet != null && !m_showSetDefaultAliasSetPanel ) {
                        next = s_panelMultAliasInitiatorIndex;
                    } else {
                        next = s_panelProcessAliasSetIndex;
                    }
                } else if( m_aliasSpecificCheckBox.isSelected() ) {
                    next = s_panelMultAliasSpecificIndex;
                } else {
                    next = -1;
                }
                break;
            }
          case s_panelMultAliasInitiatorIndex:
            {
                if( m_aliasSpecificCheckBox.isSelected() ) {
                    next = s_panelMultAliasSpecificIndex;
                } else {
                    next = -1;
                }
                break;
            }
          default:
            {
                next = -1;
                break;
            }
          }

        return next;
    }
    
    /**
     * Returns the index last stored by saveCurrentPage or the combo listeners.
     */
    protected int getPerformerSelection() {
    	return m_performerSelection;
    }

    //
    // Save the contents of the current displayed panel
    //
    protected boolean saveCurrentPage() {
        // Copies the visible card's input into wizard fields. Returning false keeps the wizard on
        // the current card; validation failures either show a dialog or, in one case, fail
        // silently.
        boolean saveOK = true;
        String text = null;

        switch( m_currentPanel )
          {
          case s_panelAutoPerformerIndex:
            {
                // The automatic radios map to 5 for first-acquire and 6 otherwise; with neither
                // selected the value is also 6.
                m_performerSelection = m_autoSelectionCB.getSelectedIndex();
                if( m_autoFirstRadio.getModel().isSelected() ) {
                    m_selectionUserFromGroupType = 5;
                } else if( m_autoLeastRadio.getModel().isSelected() ) {
                    m_selectionUserFromGroupType = 6;
                } else {
                    m_selectionUserFromGroupType = 6;
                }

                break;
            }
          case s_panelManualPerformerIndex:
            {
                m_performerSelection = m_manualSelectionCB.getSelectedIndex();
                if( m_manualFirstRadio.getModel().isSelected() ) {
                    m_selectionUserFromGroupType = 5;
                } else if( m_manualLeastRadio.getModel().isSelected() ) {
                    m_selectionUserFromGroupType = 6;
                } else {
                    m_selectionUserFromGroupType = 6;
                }

                break;
            }
          case s_panelResolveSchemeIndex:
            {
                // Both names are cleared before being re-read, so a choice made under a different
                // radio does not survive. Only the radio selected now supplies a value.
                m_specificAliasSetName = null;
                if( m_aliasSetRadio.isSelected() ) {
                    text = (String)m_specificAliasSetCB.getSelectedItem();
                    m_specificAliasSetName = text;
                }
                m_packageName = null;
                if( m_packageRadio.isSelected() ) {
                    text = (String)m_packageNameCB.getSelectedItem();
                    m_packageName = text;
                    // The any-package entry is stored as null, which savePropertiesToActivity
                    // passes on as the resolve package name.
                    if (m_packageName.equals(DF_WF_ANY_PACKAGE))
                        m_packageName = null;
                }
                break;
            }
          case s_panelTitleForInitiatorIndex:
            {
                // Each title card validates its combo text with checkAliasName, which shows its
                // own error dialog. Focus goes back to the combo so the user can correct it.
                text = (String)m_initiatorPerfTitleCB.getSelectedItem();
                if (! checkAliasName(text)) {
                    m_initiatorPerfTitleCB.requestFocus();
                    return false;
                }
                m_performerTitleName = text;
                break;
            }
          case s_panelTitleForAliasSetIndex:
            {
                text = (String)m_aliasSetPerfTitleCB.getSelectedItem();
                if (! checkAliasName(text)) {
                    m_aliasSetPerfTitleCB.requestFocus();
                    return false;
                }
                m_performerTitleName = text;
                break;
            }
          case s_panelTitleForPackageIndex:
            {
                text = (String)m_packagePerfTitleCB.getSelectedItem();
                if (! checkAliasName(text)) {
                    m_packagePerfTitleCB.requestFocus();
                    return false;
                }
                m_performerTitleName = text;
                break;
            }
          case s_panelTitleForPrevPerfIndex:
            {
                text = (String)m_pervPerfTitleCB.getSelectedItem();
                if (! checkAliasName(text)) {
                    m_pervPerfTitleCB.requestFocus();
                    return false;
                }
                m_performerTitleName = text;
                break;
            }
          case s_panelProcessAliasSetIndex:
            {
                // For an existing set, a missing name fails without a message; otherwise the set
                // is loaded by id through setPerformerInfoWizardAliasSetInfo.
                if( m_setAliasSetPanel.useExistingAliasSet() ) {
                    if( m_setAliasSetPanel.getExistingAliasSetName() == null )
                        return false;
                    setPerformerInfoWizardAliasSetInfo( m_setAliasSetPanel.getExistingAliasSetId(), null, null );
                } else  {    // Assume newAliasSet....
                    // A new set name must be non-empty, at most 32 characters and free of '.' and
                    // '%'. For example, a 33-character name gets the too-long message, and break
                    // leaves the switch with saveOK false.
                    String name = m_setAliasSetPanel.getNewAliasSetName();
                    if (name == null || name.length() == 0) {
                        text = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_NOT_DEFINED");
                        String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), text, title,
                                          JOptionPane.ERROR_MESSAGE );
                        m_setAliasSetPanel.setNewAliasSetNameFocus();
                        saveOK = false;
                        break;
                    }
                    if (name.length() > 32) {
                        text = DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_TOO_LONG_MSG");
                        String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), text, title,
                                          JOptionPane.ERROR_MESSAGE );
                        m_setAliasSetPanel.setNewAliasSetNameFocus();
                        saveOK = false;
                        break;
                    }
                    if( (name.indexOf(".") != -1) || (name.indexOf("%") != -1) ) {
                        text = DfWorkflowEditor.getResourceString("DF_WF_BAD_ALIAS_SET_NAME");
                        String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), text, title,
                                          JOptionPane.ERROR_MESSAGE );
                        m_setAliasSetPanel.setNewAliasSetNameFocus();
                        saveOK = false;
                        break;
                    }
                    setPerformerInfoWizardAliasSetInfo(null, name, m_setAliasSetPanel.getNewAliasSetDescription());
                }
                // Both branches end here, so the title cards that follow read the process set just
                // stored as their current alias set.
                m_currAliasSetId = m_processAliasSetId;
                m_currAliasSet = m_processAliasSet;
                break;
            }
          case s_panelMultAliasSpecificIndex:
            {
                break;
            }
          case s_panelMultPerfChoicesIndex:
            {
                // At least one of the three choices must be checked; otherwise getNextPanelIndex
                // would have no card to visit and would finish with nothing chosen.
                if (m_userGroupCheckBox.isSelected() == false &&
                    m_aliasInitiatorCheckBox.isSelected() == false &&
                    m_aliasSpecificCheckBox.isSelected() == false)
                {
                    text = DfWorkflowEditor.getResourceString("DF_WF_NO_SELECTION_MSG");
                    String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), text, title,
                                      JOptionPane.ERROR_MESSAGE );
                    saveOK = false;
                }
                break;
            }
          default:
            {
                break;
            }
          }

        return saveOK;
    }

    /**
     * Sets the process alias set from an existing id, or builds a new model for the activity's
     * process with the given name and description.
     */
    void setPerformerInfoWizardAliasSetInfo( String processAliasSetId,
                                              String name,
                                              String desc )
    {
        // A non-empty id loads that set's model; if the lookup returns null the id is cleared too,
        // leaving both fields null, which routing treats as no process set.
        if (processAliasSetId != null && processAliasSetId.length() != 0) {
            m_processAliasSetId = processAliasSetId;
            m_processAliasSet = EditorClassFactory.getAliasInfoMgr().getAliasSetModel(m_processAliasSetId);
            if (m_processAliasSet == null)
                m_processAliasSetId = null;
            else
                m_processAliasSet.setProcess(m_performerPanel.m_currActivity.getProcess());
        } else  {
            // With no id, a new model is created for the current process, and the id stays null to
            // mark it as created here rather than loaded.
            m_processAliasSetId = null;
            m_processAliasSet = DfAliasSetModel.getInstance(m_performerPanel.m_currActivity.getProcess());
            try {
               // A failure in setName is swallowed, so the model keeps its previous name but still
               // receives the description.
               m_processAliasSet.setName(name);
            } catch (EditorException ee) {}
            m_processAliasSet.setObjectDescription(desc);
        }
    }

    //
    // Check if the alias is null or has ".", or "%" in it
    //
    private boolean checkAliasName (String name) {
       // Rejects an empty title and any title containing '.' or '%'. Saved names are built as
       // "%alias" or "%set.alias", and loadMultPerfChoicesPanel classifies names by those
       // characters; for example "a.b" gets the bad-alias message.
       if (name == null || name.length() == 0) {
          reportPerformerTitleError("DF_WF_PERFORMER_TITLE_NOT_DEFINE_TITLE",
                                    "DF_WF_PERFORMER_TITLE_NOT_DEFINE");
          return false;
       }
       else if (name.indexOf(".") != -1 || name.indexOf("%") != -1) {
          reportPerformerTitleError("DF_WF_INPUT_ERROR_TITLE",
                                    "DF_WF_BAD_ALIAS_NAME");
          return false;
       }
       else
          return true;
    }

    //
    // Report errors in the entry of the performer title.
    //
    private void reportPerformerTitleError( String titleKey, String descriptionKey )
    {
        // Both arguments are resource keys, resolved here before the error dialog is shown over
        // the editor window.
        String title = DfWorkflowEditor.getResourceString(titleKey);
        String description = DfWorkflowEditor.getResourceString(descriptionKey);

        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), description, title,
                                          JOptionPane.ERROR_MESSAGE );
    }

    //
    // Implementation of the ActionListener interface
    //
    public void actionPerformed(ActionEvent e) {
        // Back does not save the card being left; it only switches cards, so anything typed there
        // stays in the widgets but not in the wizard fields.
        if( e.getSource() == m_backBtn )
          {
            int prev = getPreviousPanelIndex();
            if( prev == -1 )
                return;

            m_wizard.show(m_wizardPanel, s_panels[prev]);
            m_currentPanel = prev;

            // The label is set to Next unconditionally, even when the card returned to is one that
            // setNextButtonToFinish would normally label.
            m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
            m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));

            // Back is disabled again on the two opening cards, matching the -1 that
            // getPreviousPanelIndex returns there.
            if( ( m_currentPanel == s_panelAutoPerformerIndex ) ||
                ( m_currentPanel == s_panelManualPerformerIndex ) )
                m_backBtn.setEnabled(false);
          }
        else if( e.getSource() == m_nextBtn )
          {
            // Saving comes before routing because getNextPanelIndex reads fields that
            // saveCurrentPage sets, such as m_performerSelection and the process alias set.
            if( !saveCurrentPage() )
                return;

            int next = getNextPanelIndex();

            // On the last card the activity is written; the dialog closes only if
            // savePropertiesToActivity accepts the names, otherwise the wizard stays open on this
            // card.
            if( next == -1 )
              {
                // Save the information to the activity
                if( savePropertiesToActivity() )
                    m_editDialog.setVisible(false);

                return;
              }
		
		// Leaving the resolve scheme card for a title card fixes m_currAliasSet first, because the
		// init method for that title card reads it. The process alias set path skips this, since
		// saveCurrentPage sets it there.
		if( ( m_currentPanel == s_panelResolveSchemeIndex ) &&
		    ( next != s_panelProcessAliasSetIndex ) )
		  {
			// Current Model
		      if( next == s_panelTitleForInitiatorIndex ) {
		  	m_currAliasSetId = m_processAliasSetId;
    		  	m_currAliasSet = m_processAliasSet;
		      } else if( next == s_panelTitleForAliasSetIndex ) {
			// If the chosen name is the process set's name, the in-memory process set is used,
			// which also covers a new set that only exists as a model. Any other name is looked up
			// by id, and the loaded set's process is cleared.
			String name = (String)m_specificAliasSetCB.getSelectedItem();
			if( ( m_processAliasSet != null ) &&
			    ( m_processAliasSet.getName() == name ) ) {
				m_currAliasSetId = m_processAliasSetId;
    			  	m_currAliasSet = m_processAliasSet;
			} else { 
				m_currAliasSetId = m_aliasInfoMgr.getIdFromAliasSetName( name );
	   			m_currAliasSet = EditorClassFactory.getAliasInfoMgr().getAliasSetModel(m_currAliasSetId);
        			if (m_currAliasSet != null)
        				m_currAliasSet.setProcess(null);
			}
			// A specific set with no entry usable for this performer type stops the move, shows an
			// error and leaves the wizard on the resolve scheme card.
			if (!checkAliasSetHasEntriesForPerformerType()) {
				JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), 
					DfWorkflowEditor.getResourceString("DF_WF_SPECIFIC_ALIAS_SET_HAS_NO_ENTRY_FOR_CHOOSING"),
					DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_SELECT_TITLE"), 
					JOptionPane.ERROR_MESSAGE);
				m_specificAliasSetCB.requestFocus();
				return;
			}
		      }
		  }

            m_wizard.show(m_wizardPanel, s_panels[next]);
            m_currentPanel = next;

            // The button label follows the new card. Cards for which getNextPanelIndex always
            // returns -1 get Finish, and the manual, user/group and initiator cards repeat the
            // routing conditions to decide.
            if( ( m_currentPanel == s_panelAutoPerformerIndex ) ||
                ( m_currentPanel == s_panelNameIndex ) ||
                ( m_currentPanel == s_panelMultAliasSpecificIndex ) ||
                ( m_currentPanel == s_panelTitleForInitiatorIndex ) ||
                ( m_currentPanel == s_panelTitleForAliasSetIndex ) ||
                ( m_currentPanel == s_panelTitleForPackageIndex ) ||
                ( m_currentPanel == s_panelTitleForPrevPerfIndex ) )
                setNextButtonToFinish();
            else if( m_currentPanel == s_panelManualPerformerIndex )
            {
                // Mirrors the manual-card routing: 0 to 2 finish, 6 and 7 go on, pick-by-activity
                // finishes, and assign-now or provide-title go on.
                if( m_manualSelectionCB.getSelectedIndex() <= 2 )
                {
                    setNextButtonToFinish();
                } else if( ( m_manualSelectionCB.getSelectedIndex() == 7 ) ||
                           ( m_manualSelectionCB.getSelectedIndex() == 6 ) ) {
                    setNextButtonToNext();
                } else if( m_pickByActPerfRadio.isSelected() ) {
                    setNextButtonToFinish();
                } else {// Assign now or provide title
                    setNextButtonToNext();
                }
            }
            else if( m_currentPanel == s_panelMultUserGroupPerformersIndex )
            {
                // A choice box counts only if it is visible and selected, so a hidden box cannot
                // make the label read Next.
                if( ( (m_aliasInitiatorCheckBox.isVisible()) &&
                      (m_aliasInitiatorCheckBox.isSelected()) ) ||
                    ( (m_aliasSpecificCheckBox.isVisible()) &&
                      (m_aliasSpecificCheckBox.isSelected()) ) )
                {
                    setNextButtonToNext();
                } else {
                    setNextButtonToFinish();
                }
            }
            else if( m_currentPanel == s_panelMultAliasInitiatorIndex )
            {
                if( ( (m_aliasSpecificCheckBox.isVisible()) &&
                      (m_aliasSpecificCheckBox.isSelected()) ) )
                {
                    setNextButtonToNext();
                } else {
                    setNextButtonToFinish();
                }
            }
            else
                setNextButtonToNext();

            // Any card reached forwards has a previous card, so Back is enabled.
            m_backBtn.setEnabled(true);

            // Each card is initialised only after it becomes current. initTitleForInitiatorPanel
            // and initTitleForAliasSetPanel dereference m_currAliasSet, which the resolve scheme
            // transition or the process set save has set.
            if( m_currentPanel == s_panelResolveSchemeIndex )
                initResolveSchemePanel();
            else if( m_currentPanel == s_panelTitleForInitiatorIndex )
                initTitleForInitiatorPanel();
            else if( m_currentPanel == s_panelTitleForAliasSetIndex )
                initTitleForAliasSetPanel();
            else if( m_currentPanel == s_panelNameIndex ) {
                // Selections 4 and 5 make the picker list groups; other selections list users.
                boolean chooseGroup = 
                    (m_performerSelection == 4) ||
                    (m_performerSelection == 5);
                m_userGroupPanel.setChooseGroup(chooseGroup);
            } else if( m_currentPanel == s_panelMultPerfChoicesIndex )
            {
                // The label text is refreshed first; then all three multi cards are told to choose
                // groups when the binding is pick-by-activity, as the inline comment notes.
                initMultPerfChoicesPanel();
                              // Choose groups rather than users when the
                              // binding is by activity
                m_multUserGroupPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
                m_multAliasInitiatorPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
                m_multAliasSpecificPanel.setChooseGroup(m_pickByActPerfRadio.isSelected());
            }
            else if( m_currentPanel == s_panelMultUserGroupPerformersIndex )
            {
                m_multUserGroupPanel.initPanel();
            }
            else if( m_currentPanel == s_panelMultAliasInitiatorIndex )
            {
                m_multAliasInitiatorPanel.initPanel();
            }
            else if( m_currentPanel == s_panelMultAliasSpecificIndex )
            {
                m_multAliasSpecificPanel.initPanel();
            }

            // Repacked because cards differ in preferred size and the new card may need more room.
            m_editDialog.pack();// Resize dialog
          }
        else if( e.getSource() == m_chooseBtn )
          {
            m_performerPanel.getEditor().startWaitCursor();

            // The chooser's boolean argument is true for combo indexes 4 and 5 and false
            // otherwise; a new chooser is created on each press.
            if( ( m_autoSelectionCB.getSelectedIndex() == 4 ) ||
                ( m_autoSelectionCB.getSelectedIndex() == 5 ) )
                m_userGroupDlg = new DfUserGroupChooser(m_performerPanel.getEditor().getFrame(),
                                                         m_userGroupTextF, true,
                                                         m_performerPanel.getEditor().getWindow());
            else
                m_userGroupDlg = new DfUserGroupChooser(m_performerPanel.getEditor().getFrame(),
                                                         m_userGroupTextF, false,
                                                         m_performerPanel.getEditor().getWindow());

            // The wait cursor covers only building the chooser; it stops before the chooser is
            // shown.
            m_performerPanel.getEditor().stopWaitCursor();

            // Show the dialog
            m_userGroupDlg.selectPerformer(true);
            m_userGroupDlg.setVisible(true);
          }
        else if( e.getSource() == m_cancelBtn )
            m_editDialog.setVisible(false);
        else if( e.getSource() == m_helpBtn )
            invokeHelp();
        else if( (e.getSource() == m_initiatorRadio) ||
                 (e.getSource() == m_prevPerfRadio) ) {
            // Initiator and previous-performer resolution need neither combo, so both are
            // disabled; the other two radios each enable only their own combo.
            m_specificAliasSetCB.setEnabled(false);
            m_packageNameCB.setEnabled(false);
        } else if( e.getSource() == m_aliasSetRadio ) {
            m_specificAliasSetCB.setEnabled(true);
            m_packageNameCB.setEnabled(false);
        } else if( e.getSource() == m_packageRadio ) {
            m_specificAliasSetCB.setEnabled(false);
            m_packageNameCB.setEnabled(true);
        } else if( (e.getSource() == m_pickByActPerfRadio) ||
                   (e.getSource() == m_assignNowRadio) ||
                   (e.getSource() == m_provideTitleRadio) ) {
            updateManualPerformerPanelUIStates();
        }
    }

    //
    // Invoke online help
    //
    protected void invokeHelp() {
        // Maps the current card to a help topic id passed to WfHelpMgr.help; an unknown card
        // leaves -1.
        int topicId = -1;

        switch( m_currentPanel )
          {
          case s_panelAutoPerformerIndex:
            {
                topicId = 133;
                break;
            }
          case s_panelManualPerformerIndex:
            {
                topicId = 85;
                break;
            }
          case s_panelNameIndex:
            {
                topicId = 14;
                break;
            }
          case s_panelResolveSchemeIndex:
            {
                topicId = 134;
                break;
            }
          case s_panelTitleForInitiatorIndex:
            {
                topicId = 135;
                break;
            }
          case s_panelTitleForAliasSetIndex:
            {
                topicId = 136;
                break;
            }
          case s_panelTitleForPackageIndex:
            {
                topicId = 137;
                break;
            }
          case s_panelTitleForPrevPerfIndex:
            {
                topicId = 138;
                break;
            }
          case s_panelProcessAliasSetIndex:
            {
                topicId = 139;
                break;
            }
          case s_panelMultPerfChoicesIndex:
            {
                topicId = 140;
                break;
            }
          case s_panelMultUserGroupPerformersIndex:
            {
                topicId = 141;
                break;
            }
          case s_panelMultAliasInitiatorIndex:
            {
                topicId = 142;
                break;
            }
          case s_panelMultAliasSpecificIndex:
            {
                topicId = 143;
                break;
            }
          default:
            {
                break;
            }
          }

        WfHelpMgr.help(topicId);
    }

    //
    // Init the title panel when the alias set or initiator has changed
    //
    protected void initTitleForInitiatorPanel()
    {
        // Rebuilt each time the card is shown, because m_currAliasSet or the performer type may
        // have changed. Clearing the description and value first avoids showing stale text.
        if( m_initiatorPerfTitleCB.getItemCount() > 0 )
          m_initiatorPerfTitleCB.removeAllItems();

        m_titleDescriptionTextF.setText("");
        m_titleInitiatorAssignedValueLabel.setText("");

        // Check if alias set is readOnly.  If it is, then don't allow entry
        String ownerName = m_currAliasSet.getOwnerName();
        // Whether entries can be typed or edited depends on the alias set owner; a non-editable
        // set leaves the combo read-only and greys the description.
        if (EditorClassFactory.getAliasInfoMgr().isAliasSetEditable(ownerName))
        {
            m_initiatorPerfTitleCB.setEditable(true);
            m_titleDescriptionTextF.setEditable(true);
            m_titleDescriptionTextF.setBackground(Color.white);
        }
        else
        {
            m_initiatorPerfTitleCB.setEditable(false);
            m_titleDescriptionTextF.setEditable(false);
            m_titleDescriptionTextF.setBackground(Color.lightGray);
        }
        
        boolean chooseGroup = (m_performerSelection == 4) ||
                     (m_performerSelection == 5);

        // Add the initiator information to the list and set the selection
        String name = m_performerTitleName;
        String selectedName = null;
        String alias;
        int i, type, count;
        count = m_currAliasSet.getAliasCount();
        // Lists only entries matching the performer type: category 1 when users are chosen and
        // category 2 when groups are chosen. For example, with selection 4, category 1 and 3
        // entries are skipped.
        for( i = 0; i < count; i++ )
        {
            type = m_currAliasSet.getAliasCategory(i);
            if (chooseGroup == false && type == 1) {
               alias = m_currAliasSet.getAliasName(i);
               m_initiatorPerfTitleCB.addItem(alias);
               if ((name != null) && name.equals(alias))
               selectedName = m_performerTitleName;
            }
            else if (chooseGroup && type == 2) {
               alias = m_currAliasSet.getAliasName(i);
               m_initiatorPerfTitleCB.addItem(alias);
               if ((name != null) && name.equals(alias))
               selectedName = m_performerTitleName;
            }
        }

        // Adding the first item to an empty combo already selects it, so the labels first show
        // that entry. A saved title found in the list is then selected and its details shown
        // through setComboBoxSelectedItem.
        if( (selectedName != null) && (selectedName.length() != 0) )
            setComboBoxSelectedItem(m_initiatorPerfTitleCB, selectedName);
    }

    /**
     * Reports whether m_currAliasSet has at least one entry the title card could list;
     * actionPerformed uses it to refuse a specific set with nothing to offer.
     */
    protected boolean checkAliasSetHasEntriesForPerformerType()
    {
        if( m_currAliasSet == null )
            return false;

        boolean retVal = false;

        boolean chooseGroup = (m_performerSelection == 4) ||
                     (m_performerSelection == 5);
        // Look for an alias set entry matching the performer type
        int i, type, count;
        count = m_currAliasSet.getAliasCount();
        for( i = 0; i < count; i++ )
        {
            type = m_currAliasSet.getAliasCategory(i);
            // Category 1 counts for users and category 2 for groups. A category 3 entry counts
            // when its value is null, or when the value's user or group kind matches; for example,
            // with selection 3, a category 3 value naming a group is skipped.
            if (chooseGroup == false && type == 1)
            {
                retVal = true;
                break;
            }
            else if (chooseGroup && type == 2)
            {
                retVal = true;
                break;
            }
            else if (type == 3)
            {
                String performerName = m_currAliasSet.getAliasValue(i);
                if ((performerName == null) ||
                    (chooseGroup == false && m_userGroupInfoMgr.isGroup(performerName) == false) ||
                    (chooseGroup && m_userGroupInfoMgr.isGroup(performerName)))
                {
                    retVal = true;
                    break;
                }
            }
        }

        return retVal;
    }
    
    //
    // Init the title panel when the alias set or initiator has changed
    //
    protected void initTitleForAliasSetPanel()
    {
        // Fills the read-only title combo with entries from m_currAliasSet using the same filter
        // as checkAliasSetHasEntriesForPerformerType, so a set that passed that check yields at
        // least one item.
        if( m_aliasSetPerfTitleCB.getItemCount() > 0 )
            m_aliasSetPerfTitleCB.removeAllItems();

        m_titleDescriptionLabel.setText("");
        m_titleAssignedValueLabel.setText("");
        // Never editable, because a specific alias set is only chosen from, not modified, by this
        // wizard.
        m_aliasSetPerfTitleCB.setEditable(false);

        // Add the alias set information to the list and return the selection
        String name = m_performerTitleName;
        String selectedName = null;
        String alias, value;
        int i, type, count;
        boolean chooseGroup = (m_performerSelection == 4) ||
                     (m_performerSelection == 5);

        count = m_currAliasSet.getAliasCount();
        for( i = 0; i < count; i++ )
        {
            type = m_currAliasSet.getAliasCategory(i);
            if (chooseGroup == false && type == 1)
            {
                alias = m_currAliasSet.getAliasName(i);
                value = m_currAliasSet.getAliasValue(i);
                m_aliasSetPerfTitleCB.addItem(alias);
                if ((name != null) && name.equals(alias))
                    selectedName = m_performerTitleName;
            }
            else if (chooseGroup && type == 2)
            {
                alias = m_currAliasSet.getAliasName(i);
                value = m_currAliasSet.getAliasValue(i);
                m_aliasSetPerfTitleCB.addItem(alias);
                if ((name != null) && name.equals(alias))
                    selectedName = m_performerTitleName;
            }
            else if (type == 3)
            {
                alias = m_currAliasSet.getAliasName(i);
                String performerName = m_currAliasSet.getAliasValue(i);
                if ((performerName == null) ||
                    (chooseGroup == false && m_userGroupInfoMgr.isGroup(performerName) == false) ||
                    (chooseGroup && m_userGroupInfoMgr.isGroup(performerName)))
                {
                    m_aliasSetPerfTitleCB.addItem(alias);
                    if ((name != null) && name.equals(alias))
                        selectedName = m_performerTitleName;
                }
            }
        }

        // As on the initiator card, the first added item is selected automatically, and a matching
        // saved title then replaces it and refreshes the labels.
        if( (selectedName != null) && (selectedName.length() != 0) )
            setComboBoxSelectedItem(m_aliasSetPerfTitleCB, selectedName);
    }

    //
    // Init the resolve scheme panel
    //
    protected void initResolveSchemePanel()
    {
        // Initialize the combo boxes.
        // First initialize the alias set
        String name;

        // A process set with no id (or the constant id checked here) is added to the specific-set
        // combo by name. Removing it first means repeated visits do not list it twice.
        if( ( m_processAliasSet != null ) && // Add "process" alias set
            ( ( m_processAliasSetId == null ) ||
              ( m_processAliasSetId.equals("0000000000000000") ) ) ) {
            name = m_processAliasSet.getName();
            m_specificAliasSetCB.removeItem(name);
            m_specificAliasSetCB.addItem(name);
        }
        // Restores the previously saved specific set when there is one; otherwise the combo keeps
        // its current selection.
        if( (m_specificAliasSetName != null) && (m_specificAliasSetName.length() != 0) )
            m_specificAliasSetCB.setSelectedItem(m_specificAliasSetName);

        // Now intialize the input packages
        if( m_packageNameCB.getItemCount() > 0 )
            m_packageNameCB.removeAllItems();

        // The any-package entry always comes first and maps back to a null package name in
        // saveCurrentPage.
        m_packageNameCB.addItem(DF_WF_ANY_PACKAGE);

        // Collects package names from every input port of the activity. Removing before adding
        // keeps each name once, so a package on two ports appears once, at the position of its
        // last occurrence.
        Vector inputPorts = m_performerPanel.m_currActivity.getInputPorts(true);
        int num = inputPorts.size();
        for( int i = 0; i < num; i++ )
        {
            DfPortModel port = (DfPortModel)inputPorts.elementAt(i);
            Vector packages = port.getPackages();
            int numPackages = packages.size();

            for( int j = 0; j < numPackages; j++ )
            {
                DfPackageModel pkg = (DfPackageModel)packages.elementAt(j);
                name = pkg.getName();
                m_packageNameCB.removeItem(name);
                m_packageNameCB.addItem(name);
            }
        }

        // Reselects the saved package, or falls back to the any-package entry when none is saved.
        if( (m_packageName != null) && (m_packageName.length() != 0) )
            m_packageNameCB.setSelectedItem(m_packageName);
        else
            m_packageNameCB.setSelectedItem(DF_WF_ANY_PACKAGE);
    }

    protected void initMultPerfChoicesPanel()
    {
        // The choices card needs only its check box text refreshed, because the boxes' state comes
        // from loadMultPerfChoicesPanel.
        updateMultPerfChoicesUIStates();
    }

    //
    // Load activity information
    //
    protected void loadActivityInfo() {
        // Get the activity name list
        if( m_pickByActNameCB.getItemCount() != 0 )
            m_pickByActNameCB.removeAllItems();

        // The pick-by-activity list always starts with the workflow-initiation entry, followed by
        // every other activity of the process; the current activity's own name is skipped.
        Vector acts = m_performerPanel.m_currActivity.getProcess().getAllProcessActivities();
        int i, count = acts.size();
        Object o;
        String alias, actName = m_performerPanel.m_currActivity.getActivityName();
        m_pickByActNameCB.addItem(DF_WF_WORKFLOW_INITIATION);
        for( i = 0; i < count; i++ )
        {
            o = acts.elementAt(i);

            alias = ((DfActivityModel)o).getActivityName();
            if( !alias.equals(actName) )
                m_pickByActNameCB.addItem(alias);
        }
        // The label template is filled with the current activity's name each time the wizard
        // opens.
        m_pickByActPerfLabel.setText(EditorUtil.substStringParams( DF_WF_PERF_CHOOSE_BY_ACT_2, actName, null, null));

        // Reset the alias set state
        m_currAliasSetId = null;
        // Alias state restarts from the panel's saved process set; m_currAliasSet stays null until
        // a later transition picks a set.
        m_currAliasSet = null;
        m_processAliasSetId = m_performerPanel.m_processAliasSetId;
        m_processAliasSet = m_performerPanel.m_processAliasSet;

        m_performerTitleName = m_performerPanel.m_performerAliasName;

        // Saved types 5 and 6 set the matching first-acquire or least-work radios and are both
        // folded to 5, so the combo selection below shows entry 5. For example, a saved 6 selects
        // least-work and shows type 5.
        m_selectionUserFromGroupType = m_performerPanel.m_performerType;
        if( ( m_performerPanel.m_performerType == 5 ) ||
            ( m_performerPanel.m_performerType == 6 ) ) 
        {
            m_selectionUserFromGroupType = 5;
            if( m_performerPanel.m_performerType == 5 ) {
                m_autoFirstRadio.setSelected(true);
                if( m_manualSelectionCB != null )
                    m_manualFirstRadio.setSelected(true);
            } else if( m_performerPanel.m_performerType == 6 ) {
                m_autoLeastRadio.setSelected(true);
                if( m_manualSelectionCB != null )
                    m_manualLeastRadio.setSelected(true);
            } else {
                m_autoLeastRadio.setSelected(true);
                if( m_manualSelectionCB != null )
                    m_manualLeastRadio.setSelected(true);
            }
        }

        // Load package and performer alias combos, before the saved title is selected in them
        updatePackageAndPerformerAliasCombos();

        // Cleared here and restored only by the alias branches below that use them, so values from
        // an earlier run cannot leak in.
        m_specificAliasSetName = null;
        m_packageName = null;
        // The binding is restored in priority order: a saved activity name means pick-by-activity,
        // types 8 and 9 mean assign-now, and otherwise the first name decides between
        // provide-title and assign-now.
        if (m_performerPanel.m_chooseByActName != null && m_performerPanel.m_chooseByActName.length() != 0)
        {
            m_pickByActPerfRadio.setSelected(true);
            m_pickByActNameCB.setEnabled( true );
            String chooseByActName = m_performerPanel.m_chooseByActName;
            // The stored "dm_wf_start" value is shown as the localized workflow-initiation entry;
            // savePropertiesToActivity maps it back.
            if (chooseByActName.equals("dm_wf_start"))
                chooseByActName = DF_WF_WORKFLOW_INITIATION;
            m_pickByActNameCB.setSelectedItem( chooseByActName );
        } else if( ( m_performerPanel.m_performerType == 8 ) ||
                   ( m_performerPanel.m_performerType == 9 ) )
            m_assignNowRadio.setSelected(true);
        else {
            if( DfPerformerModel.isAlias((String)m_performerPanel.m_performerName.elementAt(0)) ) {
                m_provideTitleRadio.setSelected(true);
                // Resolve type 1 restores the package path, 2 the previous-performer path, and
                // anything else the alias set path, which is a specific set when a set name was
                // saved and otherwise the initiator radio.
                if( m_performerPanel.m_aliasResolveType == 1 ) {
                    m_packageRadio.setSelected(true);
                    m_packageName = m_performerPanel.m_aliasResolvePackageName;
                    m_packagePerfTitleCB.setSelectedItem( m_performerPanel.m_performerAliasName );
                } else if( m_performerPanel.m_aliasResolveType == 2 ) {
                    m_prevPerfRadio.setSelected(true);
                    m_pervPerfTitleCB.setSelectedItem(m_performerPanel.m_performerAliasName);
                } else {// Resolved by an alias set
                    if( ( m_performerPanel.m_performerAliasSetName != null ) &&
                        ( m_performerPanel.m_performerAliasSetName.length() != 0 ) ) {
                        m_aliasSetRadio.setSelected(true);
                        m_specificAliasSetName = m_performerPanel.m_performerAliasSetName;
                    } else {
                        boolean defined = false;
                        if( m_processAliasSet != null ) {
                            defined = m_processAliasSet.containsAlias(m_performerPanel.m_performerAliasName);
                        }
                        if( defined ) {
                            m_initiatorRadio.setSelected(true);
                        } else {
                            m_initiatorRadio.setSelected(true);
                        }
                    }
                }
            } else {
                m_assignNowRadio.setSelected(true);
                String name = (String)m_performerPanel.m_performerName.elementAt(0);
                // The stored not-applicable text is shown as an empty selection rather than as a
                // name.
                if( name.equals(DfWorkflowEditor.getResourceString("DF_WF_NA")) ) {
                    m_userGroupPanel.initSelection("");
                    m_userGroupTextF.setText("");
                } else {
                    m_userGroupPanel.initSelection(name);
                    m_userGroupTextF.setText(name);
                }
            }
        }

        // Select the saved performer type
        String currentSelection = DfPerformerModel.PERFORMER_NAMES[m_selectionUserFromGroupType];
        // Selecting by name through setComboBoxSelectedItem also runs itemStateChanged, so
        // m_performerSelection and the dependent widgets follow. The manual combo is set last, so
        // its index is the one kept; a name missing from a combo leaves that combo's selection
        // unchanged.
        setComboBoxSelectedItem(m_autoSelectionCB, currentSelection);
        if( m_manualSelectionCB != null ) {
             setComboBoxSelectedItem(m_manualSelectionCB, currentSelection);
        }
        // Restored only when the box exists, which depends on the session's sequential-performer
        // support.
        if( m_rejectPrevSeqentialCheckBox != null )
             m_rejectPrevSeqentialCheckBox.setSelected( m_performerPanel.m_rejectPrevSequential );
             
        // Set proper manual binding panel
        updateManualPerformerPanelUIStates();

        // Load Mult Performer Panel
        loadMultPerfChoicesPanel( m_performerPanel.m_performerName );

        // Load Mult Panels
        m_multUserGroupPanel.loadActivityInfo( m_performerPanel.m_performerName ,
                                                m_pickByActPerfRadio.isSelected());
        // The multi cards are loaded after the binding radios are restored, because they receive
        // the pick-by-activity state.
        m_multAliasInitiatorPanel.loadActivityInfo( true, m_pickByActPerfRadio.isSelected());
        m_multAliasSpecificPanel.loadActivityInfo( m_pickByActPerfRadio.isSelected());
    }

    //
    // Load mult perf choices panel
    //
    protected void loadMultPerfChoicesPanel(Vector performerNames) {
        // Decides which choice boxes to tick from the saved names: a name without '%' counts as
        // user/group, '%' without '.' as an initiator alias, and '%' with '.' as a specific-set
        // alias. For example, {"staff", "%approver", "%legal.approver"} ticks all three.
        boolean userGroup = false, initiator = false, specific = false;

        int num = performerNames.size();
        String name;
        for( int i = 0; i < num; i++ )
        {
            name = (String)performerNames.elementAt(i);

            if( ( name == null ) ||
                ( name.length() == 0 ) )
                continue;
            if( name.indexOf("%") < 0 )
                userGroup = true;
            else if( name.indexOf(".") < 0 )
                initiator = true;
            else
                specific = true;
        }
        m_userGroupCheckBox.setSelected(userGroup);
        m_aliasInitiatorCheckBox.setSelected(initiator);
        m_aliasSpecificCheckBox.setSelected(specific);

        // With no usable names, the user/group box is ticked so the choices card never opens with
        // nothing selected.
        if( (userGroup == false) &&
            (initiator == false) &&
            (specific == false) )
        {
            m_userGroupCheckBox.setSelected(true);
        }
    }

   //
   // Check the validity of the names of the selected performers and show error message boxes
   // if they're bad. Otherwise return true.
   //
   protected boolean checkPerformerNames( Vector performerNames ) {
        // Java binds && tighter than ||, so an empty name list fails when assign-now is chosen, or
        // when selection 6 or 7 is bound by activity. An empty first name counts as empty.
        if ((m_assignNowRadio.isSelected() || 
              ((m_performerSelection == 6) || 
               (m_performerSelection == 7))
            && m_pickByActPerfRadio.isSelected())
            && ((performerNames.size() == 0)
            || (((String)performerNames.elementAt(0)).length() == 0)))
        {
	        String msg = "";
	        String title = "";

	        // The message depends on the path: multi selections get a generic one, assign-now
	        // distinguishes user (3) from group, and otherwise the missing-title texts are used.
	        if( ( m_performerSelection == 6 ) ||
	            ( m_performerSelection == 7 ) )
	        {
	            msg = DfWorkflowEditor.getResourceString("DF_WF_NO_PERFORMER_SELECTED_MSG");
	            title = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_NO_SELECTION");
	      	}
	        else if( m_assignNowRadio.getModel().isSelected() ) {
	           if( m_performerSelection == 3 )
	              msg = DF_WF_NO_USER_SELECTED_MSG;
	           else
	              msg = DF_WF_NO_GROUP_SELECTED_MSG;
	           title = DF_WF_NO_USERGROUP_SELECTED_TITLE;
	  	    } else {// Assume m_provideTitleRadio
	           msg = DF_WF_NO_PERFORMER_DEFINED_MSG;
	           title = DF_WF_NO_PERFORMER_DEFINED_TITLE;
	        }

	        JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), msg, title,
	                                      JOptionPane.ERROR_MESSAGE );
	
	        return false;
        } else if (m_provideTitleRadio.isSelected() && ((String)performerNames.elementAt(0)).length() > 32)
        {
            // A title longer than 32 characters is rejected, for example a 33-character title, and
            // focus returns to the combo of whichever title card is showing.
            String msg = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_TOO_LONG_MSG");
            String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
            JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), msg, title,
                                          JOptionPane.ERROR_MESSAGE);

            if (m_currentPanel == s_panelTitleForInitiatorIndex)
                m_initiatorPerfTitleCB.requestFocus();
            else if(m_currentPanel == s_panelTitleForAliasSetIndex)
                m_aliasSetPerfTitleCB.requestFocus();
            else if(m_currentPanel == s_panelTitleForPackageIndex)
                m_packagePerfTitleCB.requestFocus();
            else if(m_currentPanel == s_panelTitleForPrevPerfIndex)
                m_pervPerfTitleCB.requestFocus();

            return false;
        } else if( m_initiatorRadio.isSelected() && (m_currAliasSet != null) &&
                   m_currAliasSet.containsAlias(((String)performerNames.elementAt(0))) ) {
           // For the initiator define case, validate input
           int category = 1;
           // Calculate correct category
           if( (m_performerSelection == 4) || (m_performerSelection == 5) )
              category = 2;
           else
              category = 1;
           // Match it up with the alias set definition
           int ix = m_currAliasSet.getAliasIndex(((String)performerNames.elementAt(0)));
           // An initiator title that already exists in the current set must have the expected
           // category (2 for group selections, 1 otherwise) and an empty value. For example, with
           // selection 4 an existing category 1 entry is refused.
           String tempName = m_currAliasSet.getAliasValue(ix);
           if( (m_currAliasSet.getAliasCategory(ix) != category) ||
               ((tempName != null) && (tempName.length() != 0)) ) {
              String msg = DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_EXISTS_NOT_MATCHED_MSG");
              String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
              JOptionPane.showMessageDialog(m_performerPanel.getEditor().getWindow(), msg, title,
                  JOptionPane.ERROR_MESSAGE );

              return false;
           }
        }

        return true;
    }

    //
    // Save the information to the activity
    //
    protected boolean savePropertiesToActivity() {
        // Builds the performer name list for the chosen path, validates it when the path requires
        // it, then writes the type, names and alias settings into the panel. Returning false
        // leaves the panel untouched and the dialog open.
        boolean checkNames = false;
        Vector performerNames = new Vector();

        if( m_performerPanel.m_executionType == 1 )
        {
            // Execution type 1 takes the single name from the automatic card's text field, without
            // validation.
            performerNames.addElement(m_userGroupTextF.getText());
        }
        else    // manual execution
        {
            if( m_performerSelection <= 2 )
            {
                checkNames = false;
            }
            else if( m_assignNowRadio.getModel().isSelected() ) {
                // Multi selections take their names from the specific-alias card's
                // getSelectedNames; single selections take the user/group picker's choice.
                if( ( m_performerSelection == 6 ) ||
                    ( m_performerSelection == 7 ) )
                    performerNames = m_multAliasSpecificPanel.getSelectedNames();
                else
                    performerNames.addElement( m_userGroupPanel.getSelectedUserGroup() );
                checkNames = true;
            }
            else if( m_pickByActPerfRadio.isSelected() )
            {
                if( ( m_performerSelection == 6 ) ||
                    ( m_performerSelection == 7 ) )
                {
                    performerNames = m_multAliasSpecificPanel.getSelectedNames();
                    checkNames = true;
                }
                else
                {
                    // Single types bound by activity store a placeholder name, user for selection
                    // 3 and group otherwise, and skip validation.
                    if( m_performerSelection == 3 )
                    {
                        performerNames.addElement( "%__wfm_user__" );
                    }
                    else
                    {
                        performerNames.addElement( "%__wfm_group__" );
                    }
                    checkNames = false;
                }
            }
            else
            {
                // Provide-title stores the title from the last title card as the only name and
                // validates it.
                performerNames.addElement( m_performerTitleName );
                checkNames = true;
            }
        }

        // Validate information and save if validated
        if( checkNames ) {
            boolean good = checkPerformerNames( performerNames );
            if( !good ) {
                return good;
            }
        }

        // Maps the selection to the stored performer type: 5 stores the radio value (5 or 6), 6
        // becomes 8, 7 becomes 9 and others are kept. For example, selection 7 is saved as type 9.
        if( m_performerSelection == 5 ) {
            m_performerPanel.m_performerType = m_selectionUserFromGroupType;
        } else if( m_performerSelection == 6 ) {
            m_performerPanel.m_performerType = 8;
        } else if( m_performerSelection == 7 ) {
            m_performerPanel.m_performerType = 9;
        } else {
            m_performerPanel.m_performerType = m_performerSelection;
        }

        // Written only while the box is enabled, which updateManualPerformerPanelUIStates allows
        // only for selection 7.
        if ((m_rejectPrevSeqentialCheckBox != null) && (m_rejectPrevSeqentialCheckBox.isEnabled()))
        	m_performerPanel.m_rejectPrevSequential = m_rejectPrevSeqentialCheckBox.isSelected();

        // The panel's list is emptied first; some branches below append to it, while others
        // replace it with the new vector.
        if( m_performerPanel.m_performerName.isEmpty() == false )
            m_performerPanel.m_performerName.removeAllElements();
        m_performerPanel.m_chooseByActName = null;
        if( m_performerPanel.m_executionType == 1 )
        {
            m_performerPanel.m_performerName = performerNames;
        }
        else if( (m_performerPanel.m_performerType == 0) ||
                 (m_performerPanel.m_performerType == 1) ||
                 (m_performerPanel.m_performerType == 2) )
        {
            // Types 0 to 2 have no real performer, so the not-applicable text is stored as the
            // only name.
            m_performerPanel.m_performerName.addElement(DfWorkflowEditor.getResourceString("DF_WF_NA"));
        }
        else if( m_assignNowRadio.getModel().isSelected() && m_assignNowRadio.isSelected() )
        {
            // Assign-now keeps the built list. For multi types with initiator aliases ticked,
            // those aliases are also written into the process alias set through saveAlias.
            m_performerPanel.m_performerName = performerNames;
            if( ( ( m_performerPanel.m_performerType == 8 ) ||
                  ( m_performerPanel.m_performerType == 9 ) ) &&
                m_aliasInitiatorCheckBox.isSelected() )
            {
               Hashtable h = m_multAliasInitiatorPanel.getAliasNameToDescriptionHash();
               saveAlias(performerNames, h, false);
            }
        }
        else if( m_pickByActPerfRadio.getModel().isSelected() && m_pickByActPerfRadio.isSelected() )
        {
            // Pick-by-activity clears the resolve type, stores the names and records which
            // activity's performer to take.
            m_performerPanel.m_aliasResolveType = 0;

            m_performerPanel.m_performerName = performerNames;
            String name = (String)m_pickByActNameCB.getSelectedItem();
            // The localized workflow-initiation entry is saved as "dm_wf_start", the value
            // loadActivityInfo maps back.
            if (name.equals(DF_WF_WORKFLOW_INITIATION))
                name = "dm_wf_start";
            m_performerPanel.m_chooseByActName = name;
            if( ( ( m_performerPanel.m_performerType == 8 ) ||
                  ( m_performerPanel.m_performerType == 9 ) ) &&
                m_aliasInitiatorCheckBox.isSelected() )
            {
                Hashtable h = m_multAliasInitiatorPanel.getAliasNameToDescriptionHash();
                saveAlias(performerNames, h, true);
            }
        }
        else    // assume m_provideTitleRadio
        {
            // The provide-title path hands the wizard's process alias set back to the panel,
            // because the initiator branch may have added an alias to it.
            m_performerPanel.m_processAliasSetId = m_processAliasSetId;
            m_performerPanel.m_processAliasSet = m_processAliasSet;

            if( m_initiatorRadio.getModel().isSelected() )
            {
                // modify selected alias in alias set
                int category = 1;
                // Calculate correct category
                if( (m_performerSelection == 4) ||
                    (m_performerSelection == 5) )
                    category = 2;
                else
                    category = 1;

                // Initiator resolution clears the set and package names and uses resolve type 0.
                m_performerPanel.m_performerAliasName = m_performerTitleName;
                m_performerPanel.m_performerAliasSetName = null;
                m_performerPanel.m_aliasResolvePackageName = null;
                m_performerPanel.m_aliasResolveType = 0;
                
                // An existing alias keeps its value and user category; a new one gets an empty
                // value and user category 1. Its category follows the performer type and its
                // description comes from the initiator card.
                int type = 1;
                String value = "";
                
                // alias value and user category are carried over if the alias exists
                int ix = m_processAliasSet.getAliasIndex(m_performerPanel.m_performerAliasName);
                if( ix != -1 ) {
                  value = m_processAliasSet.getAliasValue( ix );
                  type = m_processAliasSet.getAliasUserCategory( ix );
                }
                m_processAliasSet.addAlias(m_performerPanel.m_performerAliasName, value, category, type, m_titleDescriptionTextF.getText());
                m_performerPanel.m_performerName.addElement( "%"+m_performerPanel.m_performerAliasName );
            }
            else if( m_aliasSetRadio.getModel().isSelected() )
            {
                m_performerPanel.m_performerAliasName = m_performerTitleName;
                m_performerPanel.m_performerAliasSetName = m_specificAliasSetName;
                m_performerPanel.m_aliasResolvePackageName = null;
                m_performerPanel.m_aliasResolveType = 0;

                // A specific set name yields "%set.alias", for example "%legal.approver"; without
                // a set name only "%alias" is stored.
                if( (m_specificAliasSetName != null) &&
                    (m_specificAliasSetName.length() != 0) ) {
                    m_performerPanel.m_performerName.addElement( "%"+m_specificAliasSetName+"."+m_performerPanel.m_performerAliasName );
                }
                else {
                    m_performerPanel.m_performerName.addElement( "%" + m_performerPanel.m_performerAliasName );
                }
            }
            else if( m_packageRadio.getModel().isSelected() )
            {
                // Package resolution stores type 1 with the package name (null meaning any
                // package), and previous-performer resolution below stores type 2.
                m_performerPanel.m_performerAliasName = m_performerTitleName;
                m_performerPanel.m_aliasResolvePackageName = m_packageName;
                m_performerPanel.m_aliasResolveType = 1;
                m_performerPanel.m_performerName.addElement( "%" + m_performerPanel.m_performerAliasName );
            }
            else if( m_prevPerfRadio.isSelected() )
            {
                m_performerPanel.m_performerAliasName = m_performerTitleName;
                m_performerPanel.m_aliasResolvePackageName = null;
                m_performerPanel.m_aliasResolveType = 2;
                m_performerPanel.m_performerName.addElement( "%"+m_performerPanel.m_performerAliasName );
            }
        }

        // Refreshes the panel's own widgets from the fields just written.
        m_performerPanel.setUIValues();

        return true;
    }
    
    /**
     * Adds initiator-style aliases from the saved names to the process alias set, with category 2
     * when bound by activity and 1 otherwise.
     */
    private void saveAlias( Vector performerNames, Hashtable h, boolean fromActivity )
    {
        // The panel receives the wizard's process set references before the entries are added
        // through the panel's copy.
        m_performerPanel.m_processAliasSetId = m_processAliasSetId;
        m_performerPanel.m_processAliasSet = m_processAliasSet;

        int alType = (fromActivity) ? 2 : 1;

        int num = performerNames.size();
        for( int i = 0; i < num; i++ )
        {
            String s = (String)performerNames.elementAt(i);
            // Only names starting with '%' and without '.' are initiator aliases, so "%approver"
            // becomes alias "approver" while "%legal.approver" and plain names are skipped.
            if( !s.startsWith( "%" ) )
                continue;
            if( s.indexOf(".") != -1 )
                continue;

            String alias = s.substring(1);
            String desc = "", value = "";
            int userType;
            
            // alias value and user category are carried over if the alias exists
            int ix = m_processAliasSet.getAliasIndex(alias);
            // An existing alias keeps its value and user category; a new one gets an empty value
            // and user category 1.
            if( ix != -1 ) {
                value = m_processAliasSet.getAliasValue( ix );
                userType = m_processAliasSet.getAliasUserCategory( ix );
            } else {
                userType = 1;    // default user type
            }
            if( h != null ) {
                // Descriptions are looked up by the full name with its leading '%'; a missing key
                // yields null.
                desc = (String)h.get(s);
            }

            m_performerPanel.m_processAliasSet.addAlias(alias, value, alType, userType, desc);
        }
    }
    
    //
    // Implementation of the Item Listener interface
    //
    public void itemStateChanged(ItemEvent e) {
        // Check for validation error for the value depending on the selection
        if (e.getSource() == m_initiatorPerfTitleCB
         && e.getStateChange() == ItemEvent.SELECTED
         && m_currAliasSet != null)
        {
            // Only SELECTED events are handled, and only once a current alias set exists. An alias
            // not in the set shows the initiator-define text, and so does one whose value is
            // empty.
            String selected = e.getItem().toString();
            int index = m_currAliasSet.getAliasIndex(selected);

            if( index >= 0 ) {
                // Display the alias set description
                m_titleDescriptionTextF.setText(m_currAliasSet.getAliasDescription(index));
                // Display the alias value
                String definedString = m_currAliasSet.getAliasValue(index);
                if ((definedString == null) || (definedString.length() == 0))
                    definedString = DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE;
                m_titleInitiatorAssignedValueLabel.setText(definedString);
            } else {
                m_titleInitiatorAssignedValueLabel.setText(DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE);
            }
        } 
        else if (e.getSource() == m_aliasSetPerfTitleCB
             && e.getStateChange() == ItemEvent.SELECTED
             && m_currAliasSet != null)
        {
            // For the specific-set title, the entry's description and raw value are shown; an
            // unknown alias blanks both labels.
            String selected = e.getItem().toString();
            int index = m_currAliasSet.getAliasIndex(selected);

            if( index >= 0 ) {
                // Display the alias set description
                m_titleDescriptionLabel.setText(m_currAliasSet.getAliasDescription(index));
                // Display the alias value
                m_titleAssignedValueLabel.setText(m_currAliasSet.getAliasValue(index));
            } else {
                m_titleDescriptionLabel.setText("");
                m_titleAssignedValueLabel.setText("");
            }
        } 
        else if (e.getSource() == m_manualSelectionCB
             && e.getStateChange() == ItemEvent.SELECTED) 
        {
            // The manual selection is stored at once, so the binding panel and button label
            // reflect it before the card is saved.
            m_performerSelection = m_manualSelectionCB.getSelectedIndex();

            updateManualPerformerPanelUIStates();
            m_editDialog.pack();
        } 
        else if (e.getSource() == m_autoSelectionCB
             && e.getStateChange() == ItemEvent.SELECTED)
        {
            // The automatic selection updates m_performerSelection, swaps the user and group
            // labels for entries 4 and 5, and shows the first-acquire/least-work radios only for
            // entry 5.
            m_performerSelection = m_autoSelectionCB.getSelectedIndex();

            String selection = e.getItem().toString();
            if( ( selection.equals(DfPerformerModel.s_performerTypeNames[4]) ) ||
                ( selection.equals(DfPerformerModel.s_performerTypeNames[5]) ) )
            {
                m_userLabel.setVisible(false);
                m_groupLabel.setVisible(true);
            } else {
                m_groupLabel.setVisible(false);
                m_userLabel.setVisible(true);
            }

            if( selection.equals(DfPerformerModel.s_performerTypeNames[5]) )
            {
                m_autoGroupPanel.setVisible(true);
            } else {
                m_autoGroupPanel.setVisible(false);
            }
            // Entries 3 to 5 enable Choose and clear the field. Others disable them and show the
            // not-applicable text, which savePropertiesToActivity stores as the name.
            if( ( selection.equals(DfPerformerModel.s_performerTypeNames[3]) ) ||
                ( selection.equals(DfPerformerModel.s_performerTypeNames[4]) ) ||
                ( selection.equals(DfPerformerModel.s_performerTypeNames[5]) ) )
            {
                m_chooseBtn.setEnabled(true);
                m_userGroupTextF.setText("");
                m_userGroupTextF.setEnabled(true);
                m_userLabel.setEnabled(true);
                m_groupLabel.setEnabled(true);
            } else {
                m_chooseBtn.setEnabled(false);
                m_userGroupTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_NA"));
                m_userGroupTextF.setEnabled(false);            
                m_userLabel.setEnabled(false);
            }

            m_editDialog.pack();
        }
    }

    //
    // Update panel UI states when ui changed
    //
    protected void updateMultPerfChoicesUIStates() {
        // Applies only to multi selections 6 and 7, where the first choice's text depends on
        // whether the binding is assign-now or pick-by-activity.
        if( ( m_performerSelection != 6 ) &&
            ( m_performerSelection != 7 ) )
            return;
        if( m_assignNowRadio.isSelected() )
            m_userGroupCheckBox.setText(DF_WF_ASSIGN_PERFORMERS_CHOICE1);
        else if( m_pickByActPerfRadio.isSelected() )
            m_userGroupCheckBox.setText(DF_WF_ASSIGN_GROUP_PERFORMERS_CHOICE1);
    }

    //
    // Update manual panel UI states when ui changed
    //
    protected void updateManualPerformerPanelUIStates()
    {
        // Recomputes the manual card from the combo index and binding radios. It is called after
        // loading, on combo changes and on binding radio clicks, so the button label and visible
        // parts match getNextPanelIndex.
        int selected = m_manualSelectionCB.getSelectedIndex();

        // The reject-previous-sequential box is enabled only for selection 7.
        if (m_rejectPrevSeqentialCheckBox != null)
        	m_rejectPrevSeqentialCheckBox.setEnabled(selected == 7);
        
        if( selected == 5 )
        {
            m_manualGroupPanel.setVisible(true);
        } else {
            m_manualGroupPanel.setVisible(false);
        }

        if( ( selected == 6 ) ||
            ( selected == 7 ) )
        {
            m_assignNowRadio.setText(DF_WF_ASSIGN_MULTIPLE_PERFORMERS_NOW);
        }
        else
        {
            m_assignNowRadio.setText(DF_WF_ASSIGN_PERFORMERS_NOW);
        }

        // Selections 0 to 2 need no binding, so the binding panel is hidden and the button reads
        // Finish.
        if( ( selected == 0 ) ||
            ( selected == 1 ) ||
            ( selected == 2 ) )
        {
            setNextButtonToFinish();
            m_bindingPanel.setVisible(false);
        } else {
            m_bindingPanel.setVisible(true);
        }

        // For single user or group types, pick-by-activity finishes directly and needs the
        // activity combo; the other two bindings continue to another card.
        if( ( selected == 3 ) ||
            ( selected == 4 ) ||
            ( selected == 5 ) )
        {
            if( m_assignNowRadio.isSelected() || m_provideTitleRadio.isSelected() ) {
                m_pickByActNameCB.setEnabled(false);
                setNextButtonToNext();
            } else {
                m_pickByActNameCB.setEnabled(true);
                setNextButtonToFinish();
            }
        }
        
        // Multi selections have no provide-title path, so it is hidden, and a selected
        // provide-title radio is switched to assign-now. The combo is enabled only for
        // pick-by-activity.
        if( ( selected == 6 ) ||
            ( selected == 7 ) )
        {
            m_provideTitleRadio.setVisible(false);
            m_provideTitleLabel.setVisible(false);
            if( m_provideTitleRadio.isSelected() )
                m_assignNowRadio.setSelected(true);
            setNextButtonToNext();

            if( m_assignNowRadio.isSelected() )
            {
                m_pickByActNameCB.setEnabled(false);
            } else {
                m_pickByActNameCB.setEnabled(true);
            }
        } else {
            m_provideTitleRadio.setVisible(true);
            m_provideTitleLabel.setVisible(true);
        }	
    }

   //
   // Load the combo boxes associated with the package or performer alias
   //
   private void updatePackageAndPerformerAliasCombos()
   {
      // Scans every activity of the process and offers each one's last performer name, with
      // everything up to the first '%' removed, as a title in the package or previous-performer
      // combo, according to its resolve type.
      Enumeration en = m_performerPanel.m_currActivity.getProcess().allProcessActivities();

      // Add current process performer alias values to specific combo boxes
      if (m_pervPerfTitleCB.getItemCount() > 0)
          m_pervPerfTitleCB.removeAllItems();
      // The package name combo is emptied here too; initResolveSchemePanel refills it when the
      // resolve scheme card is shown.
      String name;
      if( m_packageNameCB.getItemCount() > 0 )
          m_packageNameCB.removeAllItems();
      while (en.hasMoreElements()) 
      {
          DfActivityModel act = (DfActivityModel)en.nextElement();
          DfPerformerModel performer = act.getPerformer();
          name = performer.getPerformerName(performer.getPerformerNameCount()-1);
          int ix;
          // Only the part after the first '%' is kept, so "%legal.approver" yields
          // "legal.approver". Names without '%' are used as they are.
          if( (name != null) && 
               ((ix = name.indexOf( '%' )) != -1) )
            name = name.substring( ix+1 );
          if( (name != null) &&
               (!name.equals(DfWorkflowEditor.getResourceString("DF_WF_NA"))) )
          {
              // On these editable combos, selecting an absent name leaves the index at -1, which
              // is the signal to add it. The name then stays both listed and selected.
              switch( performer.getResolveType() )
              {
              case 1:
                m_packagePerfTitleCB.setSelectedItem(name);
                if( m_packagePerfTitleCB.getSelectedIndex() == -1 )
                 m_packagePerfTitleCB.addItem(name);
                break;
              case 2:
                m_pervPerfTitleCB.setSelectedItem(name);
                if( m_pervPerfTitleCB.getSelectedIndex() == -1 )
                 m_pervPerfTitleCB.addItem(name);
                break;
              default:
                // Nothing to add for other resolve schemes
                break;
              }
          }
      }
   }

    //
    // Change the text label of the "next" button
    //
    protected void setNextButtonToNext()
    {
        // Safe to call before buildWizard has created the button; it simply does nothing then.
        if( m_nextBtn == null )
            return;

        m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
        m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC").charAt(0));
    }

    //
    // Change the text label of the "next" button
    //
    protected void setNextButtonToFinish()
    {
        if( m_nextBtn == null )
            return;

        m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
        m_nextBtn.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC").charAt(0));
    }

    /**
     * Selects the item and then always sends a SELECTED event to itemStateChanged, so dependent
     * labels and fields refresh even when the item was already selected and Swing would fire
     * nothing.
     */
    protected void setComboBoxSelectedItem(JComboBox cb, Object item) {
        cb.setSelectedItem(item);
        itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED,
                                       cb.getSelectedItem(), ItemEvent.SELECTED));
    }
 
}
