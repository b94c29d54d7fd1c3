/*
 * Drives two modal Swing dialogs that fill one row of a transition table: a free-text editor, and
 * a five-card wizard that builds the condition from clauses joined by AND. Both dialogs read and
 * write the same row. Column 1 holds the condition and column 3 holds a comma-separated list of
 * next activity names, which come from the destinations of the activity's output links. The wizard
 * keeps a Vector of clause objects; each Next press copies the visible card's controls into the
 * current clause, moves one card on and reloads that card from the clause, while a gray field
 * shows every clause joined so far. Attribute lists and data types come from TypeInfoMgr and are
 * cached per object type until resetSession clears them. The constructor fills the static
 * localized strings before any card is built, because the index and boolean combos are created
 * from those arrays.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.TypeInfoMgr;
import com.seldevia.workflow.editor.BaseDialog;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPortModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class DfTransitionConditionWizard implements ActionListener, ItemListener
{

    /**
     * Loaded on first construction; initResourceStrings also tests it to tell whether the shared
     * static strings are already in place.
     */
    private static String DF_WF_NO_TYPE_INFO_MSG = null;
    private static String DF_WF_NO_TYPE_INFO_TITLE = null;
    static final String DM_WORKITEM = "dmi_workitem";
    static final String DM_WORKFLOW = "dm_workflow";
    /**
     * Special index values for a repeating attribute: NONE means no index is written, the other
     * negatives are keywords rendered from DM_EXPR_REPEAT_INDEX_STRINGS, and zero or above is a
     * literal position written as a number.
     */
    static final int DM_EXPR_REPEAT_INDEX_NONE = -1;
    static final int DM_EXPR_REPEAT_INDEX_ANY = -2;
    static final int DM_EXPR_REPEAT_INDEX_ALL = -3;
    static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
    static final int DM_EXPR_REPEAT_INDEX_LAST = -5;
    // the adder used when use combobox selection for the index.
    // To computer the index from the given selection: (combobox selected index - adder)
    // To computer the combobox selected index given the index: (index+adder)
    static final int DM_EXPR_REPEAT_INDEX_ADDER = -DM_EXPR_REPEAT_INDEX_LAST;
    static String DF_WF_EXPR_STRING_ALL = null;
    static String DF_WF_EXPR_STRING_ANY = null;
    static String DF_WF_EXPR_STRING_FIRST = null;
    static String DF_WF_EXPR_STRING_LAST = null;
    /**
     * Ordered to match combo positions, so index + 5 gives the entry: LAST (-5) is entry 0, FIRST
     * (-4) entry 1, ALL (-3) entry 2 and ANY (-2) entry 3. NONE (-1) would land on 4, which has no
     * entry, so callers test for NONE before indexing.
     */
    static String[] DM_EXPR_REPEAT_INDEX_STRINGS = null;
    /**
     * Operator codes stored in each clause; code minus 11 is the position in DM_BOP_OPERATORS and
     * in the operator combo, so EQUAL (11) maps to "=" at 0 and NOT_EQUAL (12) maps to "<>" at 1.
     */
    static final int DM_BOP_EQUAL = 11;
    static final int DM_BOP_NOT_EQUAL = 12;
    static final int DM_BOP_GREATER_THAN = 13;
    static final int DM_BOP_LESS_THAN = 14;
    static final int DM_BOP_LESS_EQUAL = 15;
    static final int DM_BOP_GREATER_EQUAL = 16;
    // adder used to process the bop index
    static final int DM_BOP_ADDER = -DM_BOP_EQUAL;
    /**
     * This one array fills the operator combo and supplies the text that toString writes, so a
     * combo position and an array index are always the same number.
     */
    static final String[] DM_BOP_OPERATORS = { "=", "<>", ">", "<", ">=", "<=" };
    static String DF_WF_ATTR_BOOLEAN = null;
    static String DF_WF_ATTR_DOUBLE = null;
    static String DF_WF_ATTR_ID = null;
    static String DF_WF_ATTR_INTEGER = null;
    static String DF_WF_ATTR_STRING = null;
    static String DF_WF_ATTR_TIME = null;
    static String DF_WF_ATTR_UNKNOWN = null;
    /**
     * Indexed by the data type number from TypeInfoMgr, in array order: 0 boolean, 1 integer, 2
     * string, 3 ID, 4 time, 5 double, 6 unknown. The same numbers decide quoting in the clause's
     * toString and whether the boolean value combo is shown.
     */
    static String[] DM_ATTR_NAMES = null;
    static String DF_WF_FALSE = null;
    static String DF_WF_TRUE = null;
    /**
     * Entries of the boolean value combo; the chosen display string itself becomes the clause
     * value and is written unquoted.
     */
    static String[] DM_BOOL_STRINGS = null;
    /**
     * Read-only gray field above the wizard cards that shows the expression built so far; it is
     * hidden when the wizard opens straight at the activities card.
     */
    private JTextField m_conditionTextF = null;
    private JLabel m_conditionLabel = null;
    private JRadioButton m_workitemRadio;
    private JRadioButton m_workflowRadio;
    private JRadioButton m_packageRadio;
    private JComboBox m_packageCombo;
    private JLabel m_attrLabel;
    private JComboBox m_attributesCombo;
    /**
     * Editable combo over the keyword strings; a typed number becomes a literal index, and any
     * other typed text becomes ANY.
     */
    private JComboBox m_repeatAttrIndexCombo;
    /**
     * Two cards, one holding the index combo and one empty, keyed by the DF_WF_REPEAT_LABEL and
     * DF_WF_HIDE_LABEL resource strings; every show call must pass the same strings to switch
     * between them.
     */
    private CardLayout m_repeatAttrCardLayout;
    private JPanel m_repeatAttrCardPanel;
    private JLabel m_typeAttrLabel;
    private JComboBox m_operationCombo;
    /**
     * Shares a grid cell with m_valueTextF. Exactly one of the two is visible at a time, and the
     * Next handler reads whichever is showing.
     */
    private JComboBox m_boolCombo;
    private JTextField m_valueTextF;
    private JLabel m_attrTypeLabel;
    private JRadioButton m_andRadio;
    private JRadioButton m_doneRadio;
    /**
     * List on the wizard's activities card; the edit dialog has its own list, m_activitiesList2.
     */
    private JList m_activitiesList;
    private DfActivityModel m_activity = null;
    /**
     * Row owner: column 1 receives the condition text and column 3 the comma-separated next
     * activity names. Both dialogs write to it only on OK or Finish, never on Cancel.
     */
    private DefaultTableModel m_targetTable = null;
    private int m_targetRow = 0;
    private JPanel m_borderPanel = null;
    /**
     * Cards are added in s_panels order, so CardLayout next and previous move exactly one step and
     * keep m_currentPanel equal to the shown card's position.
     */
    private CardLayout m_wizard = null;
    private JPanel m_wizardPanel = null;
    private JButton m_backBtn = null;
    protected JButton m_nextBtn = null;
    private JButton m_cancelBtn = null;
    private JButton m_helpBtn = null;
    /**
     * Position of the shown card in s_panels: 0 type, 1 attribute, 2 operator and value, 3
     * add-another-clause or done, 4 activities.
     */
    private int m_currentPanel = 0;
    /**
     * Built on first use and only hidden on close, so later calls reuse the same components and
     * their state.
     */
    private BaseDialog m_wizardDialog;
	private BaseDialog m_editDialog;
    private DfTransitionPanel m_transitionPanel;
    private static final String s_panels[] = { "TYPE", "ATTRIBUTE", "VALUE", "AND", "ACTIVITIES" };
    /**
     * One clause per AND term, in order; the last element is always the one being edited.
     */
    private Vector m_conditionStatements;
    /**
     * Always equals m_conditionStatements.size() - 1: adding an AND clause appends and increments,
     * and going back past the type card of a later clause removes it and decrements.
     */
    private int m_curConditionStatementIdx = 0;
    /**
     * Rebuilt by initPanels on every wizard run; when one package name appears on several ports,
     * the type from the first port is kept.
     */
    private Hashtable m_packageToTypeNameTable = null; // table of package name to type name
    /**
     * Attribute-name caches for the two built-in types, filled on first need by loadAttrPanel and
     * cleared by resetSession.
     */
    Vector m_workitemAttributes = null;
    Vector m_workflowAttributes = null;
    /**
     * Cache for package types only; a null result from TypeInfoMgr is not stored, so that type is
     * queried again next time.
     */
    Hashtable m_typeToAttributesTable = null; // table of type name to attribute names vector
    Hashtable m_typeToTypeObjectTable = null; // table of type name to com.seldevia.fc.client.IDfType object

    /**
     * Edit dialog components, created once by buildEditor and reused by each invokeEdit call.
     */
    JTextField m_editConditionTextF;
    JList m_activitiesList2;
    JButton m_okBtn;
    JButton m_cancel2Btn;


    /**
     * initResourceStrings must run before any build method, because the index and boolean combos
     * are created from the static arrays it fills.
     */
    DfTransitionConditionWizard(DfTransitionPanel transitionPanel)
    {
        initResourceStrings();
        m_wizardDialog = null;
		m_editDialog = null;
        m_transitionPanel = transitionPanel;
    }


    /**
     * Initialize the resource strings that this class uses.
     * Should only be called once;
     */
    protected void initResourceStrings()
    {
        // The strings are static and shared by every wizard instance, so a non-null first key
        // means all of them, including the three arrays, are already loaded.
        if (DF_WF_NO_TYPE_INFO_MSG == null)
        {
            DF_WF_NO_TYPE_INFO_MSG = DfWorkflowEditor.getResourceString("DF_WF_NO_TYPE_INFO_MSG");
            DF_WF_NO_TYPE_INFO_TITLE = DfWorkflowEditor.getResourceString("DF_WF_NO_TYPE_INFO_TITLE");
            DF_WF_EXPR_STRING_ALL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
            DF_WF_EXPR_STRING_ANY = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ANY");
            DF_WF_EXPR_STRING_FIRST = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_FIRST");
            DF_WF_EXPR_STRING_LAST = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_LAST");
            DF_WF_ATTR_BOOLEAN = DfWorkflowEditor.getResourceString("DF_WF_ATTR_BOOLEAN");
            DF_WF_ATTR_DOUBLE = DfWorkflowEditor.getResourceString("DF_WF_ATTR_DOUBLE");
            DF_WF_ATTR_ID = DfWorkflowEditor.getResourceString("DF_WF_ATTR_ID");
            DF_WF_ATTR_INTEGER = DfWorkflowEditor.getResourceString("DF_WF_ATTR_INTEGER");
            DF_WF_ATTR_STRING = DfWorkflowEditor.getResourceString("DF_WF_ATTR_STRING");
            DF_WF_ATTR_TIME = DfWorkflowEditor.getResourceString("DF_WF_ATTR_TIME");
            DF_WF_ATTR_UNKNOWN = DfWorkflowEditor.getResourceString("DF_WF_ATTR_UNKNOWN");
            DF_WF_FALSE = DfWorkflowEditor.getResourceString("DF_WF_FALSE");
            DF_WF_TRUE = DfWorkflowEditor.getResourceString("DF_WF_TRUE");
            // Order must stay LAST, FIRST, ALL, ANY so that index + DM_EXPR_REPEAT_INDEX_ADDER
            // picks the matching keyword.
            DM_EXPR_REPEAT_INDEX_STRINGS = new String[] { DF_WF_EXPR_STRING_LAST, DF_WF_EXPR_STRING_FIRST, DF_WF_EXPR_STRING_ALL,
                DF_WF_EXPR_STRING_ANY };
            // Position is the data type number used as an index in loadOperatorAndValuePanel.
            DM_ATTR_NAMES = new String[] { DF_WF_ATTR_BOOLEAN, DF_WF_ATTR_INTEGER, DF_WF_ATTR_STRING, DF_WF_ATTR_ID, DF_WF_ATTR_TIME,
                DF_WF_ATTR_DOUBLE, DF_WF_ATTR_UNKNOWN };
            // FALSE sits at position 0 and TRUE at position 1 of the boolean value combo.
            DM_BOOL_STRINGS = new String[] { DF_WF_FALSE, DF_WF_TRUE };
        }
    }


    /**
     * Method to invoke the editor to edit the condition directly.
     * 
     * @param activity
     *            the DfActivityModel instance.
     * @param targetTable
     *            the table containing the condition/activity clauses.
     * @param targetRow
     *            the row to read from or write to in the target table.
     */
    public void invokeEdit(DfActivityModel activity, DefaultTableModel targetTable, int targetRow)
    {
        m_activity = activity;
        m_targetTable = targetTable;
        m_targetRow = targetRow;
        // The dialog is built only once; later calls just refill its fields through initEditor.
        if (m_editDialog == null)
        {
            m_editDialog = new BaseDialog(m_transitionPanel.getEditor().getFrame(), DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_CONDITION_EDITOR"));
            m_editDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            m_editDialog.setModal(true);
            buildEditor();
            // Pressing Enter anywhere in the dialog triggers OK.
            m_editDialog.getRootPane().setDefaultButton(m_okBtn);
        }
        initEditor();
        DfWorkflowEditor.centerDialogBox(m_transitionPanel.getEditor().getWindow(), m_editDialog);
        // The dialog is modal, so this call returns only after OK, Cancel or the close box hides
        // it.
        m_editDialog.setVisible(true);
    }


    /**
     * Build the condition editor dialog.
     */
    protected void buildEditor()
    {
        JLabel label;
        JPanel topPanel;
        JPanel listPanel;
        JPanel bottomPanel;

        // Set the layout to BorderLayout and fill all the space
        m_editDialog.getContentPane().setLayout(new BorderLayout());

        // --- Top panel ---
        topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        topPanel.setBorder(new EmptyBorder(10, 5, 10, 5));
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CONDITION_LABEL"));
        topPanel.add(label);
        m_editConditionTextF = new JTextField(30);
        // Gives the condition field the shared cut, copy and paste actions.
        CutCopyPasteAction.registerComponent(m_editConditionTextF);
        topPanel.add(m_editConditionTextF);
        m_editDialog.getContentPane().add("North", topPanel);

        // --- List panel ---
        listPanel = new JPanel(new GridLayout(1, 1));
        listPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 30, 5, 40),
                new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_SELECT_NEXT_ACTIVITIES"))));
        m_activitiesList2 = new JList();
        m_activitiesList2.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_activitiesList2.setVisibleRowCount(5);
        listPanel.add(new JScrollPane(m_activitiesList2));
        m_editDialog.getContentPane().add("Center", listPanel);

        // --- Bottom panel ---
        bottomPanel = new JPanel(new GridLayout(1, 5, 10, 10));
        // The five grid cells hold spacer, OK, spacer, Cancel and spacer, so the two buttons stay
        // apart with equal widths.
        bottomPanel.setBorder(new EmptyBorder(10, 0, 5, 0));

        // buttons
        m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        m_cancel2Btn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        bottomPanel.add(new JPanel());
        bottomPanel.add(m_okBtn);
        bottomPanel.add(new JPanel());
        bottomPanel.add(m_cancel2Btn);
        bottomPanel.add(new JPanel());
        // add listeners
        m_okBtn.addActionListener(this);
        // actionPerformed serves both dialogs and tells these buttons apart from the wizard's by
        // the event source.
        m_cancel2Btn.addActionListener(this);
        m_editDialog.getContentPane().add("South", bottomPanel);

        // Sized once here; later invocations reuse the packed size.
        m_editDialog.pack();
    }


    /**
     * Initialize the fields in the editor.
     */
    protected void initEditor()
    {
        int size;
        String conditionString;
        String nextActivities;
        String activityName;
        Vector nextActivitiesVector;
        Vector indexVector;
        int[] arrayOfIndices;
        StringTokenizer strToken;
        int activityIndex;

        // Column 1 holds the current condition text, which is shown unchanged for free editing.
        conditionString = (String) m_targetTable.getValueAt(m_targetRow, 1);
        // put the condition on the condition field; a missing condition is shown as empty
        if (conditionString == null) conditionString = "";
        m_editConditionTextF.setText(conditionString);
        m_editConditionTextF.setCaretPosition(0);
        m_editConditionTextF.requestFocus();
        // The list is refilled from the current output links on each call, so names that are no
        // longer linked disappear and cannot be reselected.
        nextActivitiesVector = getNextActivities();
        // unhighlight the activities
        m_activitiesList2.setListData(nextActivitiesVector);
        // highlight the selected activities
        nextActivities = (String) m_targetTable.getValueAt(m_targetRow, 3);
        if (nextActivities != null && nextActivities.length() != 0)
        {
            indexVector = new Vector();
            size = 0;
            // Column 3 is split on commas and each name trimmed, matching the ", " separator that
            // OK writes; "B, C" yields B and C. Names that are not among the current next
            // activities are skipped.
            strToken = new StringTokenizer(nextActivities, ",");
            while (strToken.hasMoreTokens())
            {
                activityName = strToken.nextToken().trim();
                activityIndex = nextActivitiesVector.indexOf(activityName);
                if (activityIndex != -1)
                {
                    indexVector.addElement(new Integer(activityIndex));
                }
                size++;
            }
            // The selection is set only when at least one stored name still matches; setListData
            // has already cleared any earlier selection.
            if (indexVector.size() != 0)
            {
                arrayOfIndices = new int[indexVector.size()];
                for (size = 0; size < indexVector.size(); size++)
                {
                    arrayOfIndices[size] = ((Integer) indexVector.elementAt(size)).intValue();
                }
                m_activitiesList2.setSelectedIndices(arrayOfIndices);
                m_editConditionTextF.requestFocus();
            }
        }
    }


    /**
     * Method to invoke the wizard for the given activity clause. Will initiate the wizard panels if not already done so. Will build the
     * clause condition and the list of activities from this wizard.
     * 
     * @param activity
     *            the DfActivityModel instance.
     * @param targetTable
     *            the table containing the condition/activity clauses.
     * @param targetRow
     *            the row to read from or write to in the target table.
     * @param fromActivities
     *            set to true if the wizard should start at the activities panel instead of the beginning.
     */
    public void invokeWizard(DfActivityModel activity, DefaultTableModel targetTable, int targetRow, boolean fromActivities)
    {
        m_activity = activity;
        m_targetTable = targetTable;
        m_targetRow = targetRow;
        // The wizard dialog and its five cards are built once and reused on later runs.
        if (m_wizardDialog == null)
        {
            m_wizardDialog = new BaseDialog(m_transitionPanel.getEditor().getFrame(), DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_CONDITION_WIZARD"));
            m_wizardDialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            m_wizardDialog.setModal(true);
            buildWizard();
            // Enter triggers this button, which reads Next on most cards and Finish on the
            // activities card.
            m_wizardDialog.getRootPane().setDefaultButton(m_nextBtn);
        }
        if (m_conditionStatements == null) m_conditionStatements = new Vector();
        // clear all erarlier statements entered
        m_conditionStatements.removeAllElements();
        // Every run starts from a single fresh clause; earlier clauses are discarded, so the
        // wizard always builds a new condition instead of parsing the existing one.
        m_curConditionStatementIdx = 0;
        DfWorkflowEditor.centerDialogBox(m_transitionPanel.getEditor().getWindow(), m_wizardDialog);
        // Disable the back button since this is the first panel to show
        m_backBtn.setEnabled(false);
        // A fresh clause has empty type and attribute, the EQUAL operator and the string data
        // type.
        DfTransitionConditionStatement m_conditionStatementsElement = new DfTransitionConditionStatement();
        m_conditionStatements.addElement(m_conditionStatementsElement);
        // Must run before loadPanel, because loadTypePanel enables the package choice from the
        // item count of the combo that initPanels fills.
        initPanels();
        if (fromActivities)
        {
            m_currentPanel = 4;
            m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
            m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
            m_nextBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC")).charAt(0));
            // loadPanel handles only cards 0 to 2, so the activities card keeps the list that
            // initPanels just filled.
            loadPanel(m_currentPanel, m_conditionStatementsElement);

            // hide the "Condition" text field
            m_conditionTextF.setVisible(false);
            m_conditionLabel.setVisible(false);

            // read the selected activities
            String m_contentElement = (String) m_targetTable.getValueAt(m_targetRow, 3);
            if (m_contentElement != null && m_contentElement.length() > 0)
            {
                StringTokenizer strToken = new StringTokenizer(m_contentElement, ",");
                // get the list of next activities
                Vector nextActivitiesVector = getNextActivities();
                // highlight the appropriate activities
                Vector selectedFromActivities = new Vector();
                int size = 0;
                while (strToken.hasMoreTokens())
                {
                    String conditionString = strToken.nextToken().trim();
                    int activityIndex = nextActivitiesVector.indexOf(conditionString);
                    if (activityIndex != -1)
                    {
                        selectedFromActivities.addElement(new Integer(activityIndex));
                    }
                    size++;
                }
                if (selectedFromActivities.size() > 0)
                {
                    int selectedIntArray[] = new int[selectedFromActivities.size()];
                    for (int selectedVectorSize = 0; selectedVectorSize < selectedFromActivities.size(); selectedVectorSize++)
                    {
                        selectedIntArray[selectedVectorSize] = ((Integer) selectedFromActivities.elementAt(selectedVectorSize)).intValue();
                    }

                    m_activitiesList.setSelectedIndices(selectedIntArray);
                }
            }
        }
        else
        {
            // show the condition text label
            m_conditionTextF.setVisible(true);
            m_conditionLabel.setVisible(true);
            // Normal start at the type card with the button reading Next.
            m_currentPanel = 0;
            m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
            m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
            m_nextBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC")).charAt(0));
            loadPanel(0, m_conditionStatementsElement);
        }
        // set the expression text
        m_conditionTextF.setText("");
        // Modal, so this call returns only once Finish or Cancel hides the dialog.
        m_wizardDialog.setVisible(true);
    }


    /**
     * Build all the wizard panels.
     */
    protected void buildWizard()
    {
        // Needs the dialog that invokeWizard creates just before calling this method.
        if (m_wizardDialog == null) return;

        // Set the layout to BorderLayout and fill all the space
        m_wizardDialog.getContentPane().setLayout(new BorderLayout());

        // Build the border panel that sits at the center of the content pane.
        m_borderPanel = new JPanel(new BorderLayout());
        m_borderPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        m_wizardDialog.getContentPane().add("Center", m_borderPanel);

        // Build and add the navigation panel to the border panel
        JPanel navPanel = new JPanel();
        // With a nonzero row count GridLayout ignores the column count, so the two spacers and
        // four buttons get six equal cells and the buttons sit on the right.
        navPanel.setLayout(new GridLayout(1, 5, 4, 2));
        navPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
        // build the back button
        m_backBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL"));
        // If user clicks the back button we are going back to the previous step.
        m_backBtn.addActionListener(this);
        m_backBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_BACK_LABEL_MNEMONIC")).charAt(0));
        // Back starts disabled; actionPerformed enables it once the user is past the first card.
        m_backBtn.setEnabled(false);
        // buid the next button
        m_nextBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
        m_nextBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC")).charAt(0));
        m_nextBtn.addActionListener(this);
        // build the cancel button
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL_MNEMONIC")).charAt(0));
        m_cancelBtn.addActionListener(this);
        // build the help button
        m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
        m_helpBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL_MNEMONIC")).charAt(0));
        m_helpBtn.addActionListener(this);
        navPanel.add(new JPanel());
        navPanel.add(new JPanel());
        navPanel.add(m_backBtn);
        navPanel.add(m_nextBtn);
        navPanel.add(m_cancelBtn);
        navPanel.add(m_helpBtn);
        m_borderPanel.add("South", navPanel);

        // Build and add the wizard panel that sits in the center of the border panel
        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        centerPanel.setLayout(new BorderLayout());
        m_borderPanel.add("Center", centerPanel);

        // Build the wizard panel
        m_wizardPanel = new JPanel();
        m_wizard = new CardLayout();
        // Cards are added under the s_panels names in order, which next, previous and show by name
        // all rely on.
        m_wizardPanel.setLayout(m_wizard);
        centerPanel.add("Center", m_wizardPanel);
        // type selection panel
        m_wizardPanel.add(s_panels[0], buildSelectTypePanel());
        // attribute selection panel
        m_wizardPanel.add(s_panels[1], buildSelectAttrPanel());
        // operator and value panel
        m_wizardPanel.add(s_panels[2], buildSelectOperatorAndValuePanel());
        // "add another 'and' clause" panel
        m_wizardPanel.add(s_panels[3], buildAndPanel());
        // Build activities panel
        m_wizardPanel.add(s_panels[4], buildSelectActivitiesPanel());

        // add the condition text panel to the wizard panel
        JPanel conditionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        conditionPanel.setBorder(new EmptyBorder(25, 5, 20, 5));
        m_conditionLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_CONDITION_LABEL"));
        conditionPanel.add(m_conditionLabel);
        m_conditionTextF = new JTextField();
        m_conditionTextF.setColumns(30);
        // Read-only, because the expression is produced only from the clauses and never typed
        // here.
        m_conditionTextF.setEditable(false);
        m_conditionTextF.setBackground(Color.lightGray);
        conditionPanel.add(m_conditionTextF);
        centerPanel.add("North", conditionPanel);
        m_wizardDialog.pack();
    }


    /**
     * Initialize the wizard panels.
     */
    protected void initPanels()
    {
        Hashtable table;
        Vector inputPorts;
        Vector inputPackages;
        Vector packages;
        Enumeration packagesElements;
        Enumeration inputPortsElements;
        DfPackageModel packageModel;
        DfPortModel port;
        String packageName;
        Vector activities;
        // Items are removed first so that repeated runs do not pile up packages from earlier
        // activities.
        if (m_packageCombo.getItemCount() > 0) m_packageCombo.removeAllItems();
        if (m_packageToTypeNameTable == null)
            m_packageToTypeNameTable = new Hashtable();
        else
            m_packageToTypeNameTable.clear();
        if (m_activity != null)
        {
            // Get the list of packages from the input ports of the activity.
            packages = new Vector();
            // Packages are gathered from every input port of the activity.
            inputPorts = m_activity.getInputPorts(true);
            if (inputPorts != null && inputPorts.size() > 0)
            {
                table = new Hashtable();
                inputPortsElements = inputPorts.elements();
                while (inputPortsElements.hasMoreElements())
                {
                    port = (DfPortModel) inputPortsElements.nextElement();
                    inputPackages = port.getPackages();
                    if (inputPackages.size() > 0)
                    {
                        packagesElements = inputPackages.elements();
                        while (packagesElements.hasMoreElements())
                        {
                            packageModel = (DfPackageModel) packagesElements.nextElement();
                            // Put the package to the table to avoid duplicates
                            if (table.get(packageModel.getName()) == null)
                            {
                                table.put(packageModel.getName(), packageModel);
                                packages.addElement(packageModel.getName());
                                m_packageToTypeNameTable.put(packageModel.getName(), packageModel.getType()); // save the type associated
                                // with the package. This is for
                                // querying.
                            }
                        }
                    }
                }
            }

            // Sort the package in ascending order before populating the package control.
            packages = EditorUtil.sortStringUtil(packages, false);
            packagesElements = packages.elements();
            while (packagesElements.hasMoreElements())
            {
                packageName = (String) packagesElements.nextElement();
                m_packageCombo.addItem(packageName);
            }

        }
        // Get the list of next activities and populate the activities list.
        activities = getNextActivities();
        m_activitiesList.setListData(activities);
    }


    /**
     * Method to get the Vector of next activities linked from the activity to edit.
     * 
     * @return the Vector of next activities linked from the activity to edit.
     */
    protected Vector getNextActivities()
    {
        Vector activities;
        Vector outputLinks;
        Enumeration outputLinksElements;
        DfLinkModel link;
        activities = new Vector();
        // Returns an empty Vector rather than null, so callers can pass the result to setListData
        // and indexOf without checks.
        if (m_activity == null) return activities;
        // Items from the output links of the activity are the eligible activities.
        outputLinks = m_activity.getOutputLinks();
        if (outputLinks != null && outputLinks.size() > 0)
        {
            outputLinksElements = outputLinks.elements();
            while (outputLinksElements.hasMoreElements())
            {
                link = (DfLinkModel) outputLinksElements.nextElement();
                // One name per output link, in link order; two links to the same activity give
                // that name twice.
                activities.addElement(link.getDestinationActivity().getActivityName());
            }
        }
        return activities;
    }


    /**
     * Load the correct wizard panel with the statement provided.
     * 
     * @param panelIndex
     *            the index of the panel to load.
     * @param statement
     *            statement to load the panel with if applicable.
     */
    protected void loadPanel(int panelIndex, DfTransitionConditionStatement statement)
    {
        // Only cards 0 to 2 depend on the clause; the AND card keeps its radio choice and the
        // activities list is filled by initPanels.
        switch (panelIndex)
        {
            case 0: // type
                loadTypePanel(statement);
                break;

            case 1: // attribute
                loadAttrPanel(statement);
                break;

            case 2: // operator and attribute value
                loadOperatorAndValuePanel(statement);
                break;

            default:
                break;
        }
    }


    /**
     * Method to build the select type panel.
     * 
     * @return the JPanel instance that contain the created type selection panel.
     */
    protected JPanel buildSelectTypePanel()
    {
        JLabel label;
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 10, 10, 0));

        // Set the grid bag layout
        GridBagLayout grabBagLayout = new GridBagLayout();
        GridBagConstraints grabBagConstraints = new GridBagConstraints();
        panel.setLayout(grabBagLayout);
        grabBagConstraints.insets = new Insets(0, 0, 0, 0);
        grabBagConstraints.gridx = 0;
        grabBagConstraints.gridy = 0;
        grabBagConstraints.gridheight = 1;
        grabBagConstraints.gridwidth = 2;
        // Row 0 spans both columns for the instructions; later rows put the radios in column 0 and
        // the package combo in column 1.
        grabBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.weighty = 0;

        // Instructions label
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECT_OBJECT_TO_EVALUATE"), SwingConstants.LEFT);
        grabBagLayout.setConstraints(label, grabBagConstraints);
        panel.add(label);

        // Workflow type radio button
        grabBagConstraints.gridy++;
        grabBagConstraints.gridwidth = 1;
        grabBagConstraints.insets.top = 10;
        grabBagConstraints.weightx = 0.0;
        grabBagConstraints.fill = GridBagConstraints.NONE;
        m_workflowRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_RUNNING_WORKFLOW"));
        grabBagLayout.setConstraints(m_workflowRadio, grabBagConstraints);
        panel.add(m_workflowRadio);

        // Workitem type radio button
        grabBagConstraints.gridy++;
        grabBagConstraints.insets.top = 0;
        grabBagConstraints.gridwidth = 2;
        m_workitemRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_LAST_COMPLETED_WORK_ITEM"));
        grabBagLayout.setConstraints(m_workitemRadio, grabBagConstraints);
        panel.add(m_workitemRadio);

        // Package type radio button and combobox
        grabBagConstraints.gridy++;
        grabBagConstraints.gridwidth = 1;
        m_packageRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_INPUT_PACKAGE_DOCUMENT"));
        grabBagLayout.setConstraints(m_packageRadio, grabBagConstraints);
        panel.add(m_packageRadio);
        // Its item listener enables the package combo only while this radio is selected.
        m_packageRadio.addItemListener(this);
        m_packageCombo = new JComboBox();
        grabBagConstraints.gridx = 1;
        grabBagConstraints.gridwidth = 1;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.insets.right = 5;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagLayout.setConstraints(m_packageCombo, grabBagConstraints);
        panel.add(m_packageCombo);
        m_packageCombo.setEnabled(false);

        // Set the grouping of the radio buttons
        ButtonGroup bg = new ButtonGroup();
        bg.add(m_workitemRadio);
        bg.add(m_workflowRadio);
        bg.add(m_packageRadio);
        // The running workflow is the default object to test.
        m_workflowRadio.setSelected(true);
        return panel;
    }


    /**
     * Method to initialize the type panel based on the type specified in the statement.
     * 
     * @param statement
     *            statement to load from.
     */
    protected void loadTypePanel(DfTransitionConditionStatement statement)
    {
        // Without packages from input ports, the package radio is disabled so the Next handler
        // never reads an empty combo.
        if (m_packageCombo.getItemCount() == 0)
        {
            m_packageRadio.setEnabled(false);
            m_packageCombo.setEnabled(false);
        }
        else
        {
            m_packageRadio.setEnabled(true);
            if (m_packageRadio.isSelected())
                m_packageCombo.setEnabled(true);
            else
                m_packageCombo.setEnabled(false);
        }
        // An empty type, as in a fresh clause, selects the workflow radio.
        if (statement.m_typeName == null || statement.m_typeName.length() == 0)
            m_workflowRadio.setSelected(true);
        else
        {
            if (statement.m_typeName.equals(DM_WORKFLOW))
                m_workflowRadio.setSelected(true);
            else
            {
                if (statement.m_typeName.equals(DM_WORKITEM))
                    m_workitemRadio.setSelected(true);
                else
                {
                    // Any other type name is a package name; selecting the radio fires the item
                    // listener that enables the combo, and a name not in the combo leaves its
                    // selection unchanged.
                    m_packageRadio.setSelected(true);
                    m_packageCombo.setSelectedItem(statement.m_typeName);
                }
            }
        }
    }


    /**
     * Method to create the select attribute panel.
     * 
     * @return the JPanel that contains the created attribute selection panel.
     */
    protected JPanel buildSelectAttrPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 10, 10, 0));

        // Set the grid bag layout
        GridBagLayout grabBagLayout = new GridBagLayout();
        GridBagConstraints grabBagConstraints = new GridBagConstraints();
        panel.setLayout(grabBagLayout);
        grabBagConstraints.insets = new Insets(0, 0, 0, 0);
        grabBagConstraints.gridx = 0;
        grabBagConstraints.gridy = 0;
        grabBagConstraints.gridheight = 1;
        grabBagConstraints.gridwidth = 2;
        grabBagConstraints.anchor = GridBagConstraints.WEST;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.weighty = 0;

        // Prompt label
        m_attrLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_EVALUATE_ATTR"), SwingConstants.LEFT);
        grabBagLayout.setConstraints(m_attrLabel, grabBagConstraints);
        panel.add(m_attrLabel);

        // Property combo boxes
        grabBagConstraints.gridy++;
        grabBagConstraints.weightx = 0.75;
        grabBagConstraints.gridwidth = 1;
        grabBagConstraints.insets.top = 10;
        grabBagConstraints.insets.right = 10;
        m_attributesCombo = new JComboBox();
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagLayout.setConstraints(m_attributesCombo, grabBagConstraints);
        panel.add(m_attributesCombo);
        // Selecting an attribute runs itemStateChanged, which decides whether the repeating-index
        // card is shown.
        m_attributesCombo.addItemListener(this);

        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        m_repeatAttrCardLayout = new CardLayout();
        m_repeatAttrCardPanel = new JPanel(m_repeatAttrCardLayout);
        final JPanel repeatAttrGroupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        repeatAttrGroupPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_REPEATING_ATTR_INDEX")));
        // Built from the static keyword array, so the entries line up with
        // DM_EXPR_REPEAT_INDEX_ADDER positions.
        m_repeatAttrIndexCombo = new JComboBox(DM_EXPR_REPEAT_INDEX_STRINGS);
        // this attribute will allow the user to enter the value manually
        m_repeatAttrIndexCombo.setEditable(true);
        CutCopyPasteAction.registerComponent(m_repeatAttrIndexCombo);
        repeatAttrGroupPanel.add(m_repeatAttrIndexCombo);
        // The card names are resource strings; show calls elsewhere must look them up with the
        // same keys.
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_REPEAT_LABEL"), repeatAttrGroupPanel);
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"), new JPanel());
        grabBagConstraints.gridy++;
        // The index card panel spans three columns on its own row below the attribute combo.
        grabBagConstraints.gridwidth = 3;
        grabBagConstraints.insets.top = 0;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.insets.right = 5;
        grabBagLayout.setConstraints(m_repeatAttrCardPanel, grabBagConstraints);
        panel.add(m_repeatAttrCardPanel);

        return panel;
    }


    /**
     * Method to initialize the attribute panel.
     * 
     * @param statement
     *            statement to load the panel with.
     */
    protected void loadAttrPanel(DfTransitionConditionStatement statement)
    {
        // Emptying the combo fires item events with no selection, which itemStateChanged ignores
        // through its index check.
        if (m_attributesCombo.getItemCount() > 0) m_attributesCombo.removeAllItems();
        // A null type has no attribute list, so the combo stays empty.
        if (statement.m_typeName == null) return;
        Enumeration attributes = null;
        Vector vector = null;
        Object realTypeName = null;

        // The two built-in types use their own cache fields, while package types go through
        // m_typeToAttributesTable keyed by the real type, so two packages of one type share a
        // single list.
        if (statement.m_typeName.equals(DM_WORKFLOW))
        {
            if (m_workflowAttributes == null)
            {
                // Get ALL dm_workflow attributes.
                m_workflowAttributes = getAttributes(DM_WORKFLOW);
            }
            vector = m_workflowAttributes;
            m_attrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TEST_ATTR_VALUE"), DM_WORKFLOW, null,
                    null));
        }
        else
        {
            if (statement.m_typeName.equals(DM_WORKITEM))
            {
                if (m_workitemAttributes == null)
                {
                    // Get ALL dmi_workitem attributes.
                    m_workitemAttributes = getAttributes(DM_WORKITEM);
                }
                vector = m_workitemAttributes;
                m_attrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TEST_ATTR_VALUE"), DM_WORKITEM, null,
                        null));
            }
            else if (m_packageToTypeNameTable != null)
            {
                realTypeName = m_packageToTypeNameTable.get(statement.m_typeName); // get the real type name associated with the package
                // A package missing from the table leaves the vector null and the combo empty.
                if (realTypeName != null)
                {
                    // Check out the type-to-attribute table before contacting the server
                    if (m_typeToAttributesTable == null) m_typeToAttributesTable = new Hashtable();
                    vector = (Vector) m_typeToAttributesTable.get(realTypeName);
                    if (vector == null)
                    {
                        vector = getAttributes((String) realTypeName);
                        if (vector != null) m_typeToAttributesTable.put(realTypeName, vector);
                    }
                    m_attrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TEST_ATTR_VALUE"), (String) realTypeName,
                            null, null));
                }
            }
        }

        if (vector != null)
        {
            attributes = vector.elements();
            while (attributes.hasMoreElements())
                m_attributesCombo.addItem(attributes.nextElement());
        }
        // Selecting the stored attribute fires itemStateChanged, which recomputes
        // m_attrIsRepeating and resets the index combo to entry 0, so the saved index must be
        // applied only after this line. A name not in the list, such as the empty name of a fresh
        // clause, leaves the first added attribute selected.
        m_attributesCombo.setSelectedItem(statement.m_attrName);
        if (statement.m_attrIsRepeating)
        {
            // Zero or above is written into the editable combo as text, so 2 shows "2"; a keyword
            // selects its entry, so FIRST gives -4 + 5 = entry 1. NONE changes nothing.
            if (statement.m_repeatAttrIndex > DM_EXPR_REPEAT_INDEX_NONE)
                // this is an integer value (index)
                m_repeatAttrIndexCombo.setSelectedItem(String.valueOf(statement.m_repeatAttrIndex));
            else if (statement.m_repeatAttrIndex != DM_EXPR_REPEAT_INDEX_NONE)
                // set the appropriate string offset from the constants
                m_repeatAttrIndexCombo.setSelectedIndex(statement.m_repeatAttrIndex + DM_EXPR_REPEAT_INDEX_ADDER);
            // show the index combobox
            m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_REPEAT_LABEL"));
        }
        else
        {
            // A non-repeating attribute shows the empty card, hiding the index controls.
            m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
        }
    }


    /**
     * Method to build the panel to select an operator and specify the value for the attribute being tested.
     * 
     * @return the JPanel instance that contain the built panel.
     */
    protected JPanel buildSelectOperatorAndValuePanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 10, 10, 0));

        // Set the grid bag layout
        GridBagLayout grabBagLayout = new GridBagLayout();
        GridBagConstraints grabBagConstraints = new GridBagConstraints();
        panel.setLayout(grabBagLayout);
        grabBagConstraints.insets = new Insets(0, 0, 0, 0);
        grabBagConstraints.gridx = 0;
        grabBagConstraints.gridy = 0;
        grabBagConstraints.gridheight = 1;
        grabBagConstraints.gridwidth = 3;
        grabBagConstraints.anchor = GridBagConstraints.WEST;
        grabBagConstraints.fill = GridBagConstraints.NONE;
        grabBagConstraints.weightx = 0;
        grabBagConstraints.weighty = 0;

        JLabel instructionLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECT_OPERATOR_AND_SPECIFY_VALUE"));
        grabBagLayout.setConstraints(instructionLabel, grabBagConstraints);
        panel.add(instructionLabel);

        // type.attribute label
        grabBagConstraints.insets.top = 10;
        grabBagConstraints.gridy++;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagConstraints.weightx = 1;
        m_typeAttrLabel = new JLabel();
        m_typeAttrLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder text that loadOperatorAndValuePanel replaces each time this card is loaded.
        m_typeAttrLabel.setText("dm_workitem.performer_name");
        grabBagLayout.setConstraints(m_typeAttrLabel, grabBagConstraints);
        panel.add(m_typeAttrLabel);

        // operator combobox
        grabBagConstraints.gridy++;
        grabBagConstraints.gridwidth = 1;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagConstraints.weightx = 1;
        m_operationCombo = new JComboBox(DM_BOP_OPERATORS);
        grabBagLayout.setConstraints(m_operationCombo, grabBagConstraints);
        panel.add(m_operationCombo);

        // text field to enter the value if attribute is not of type Boolean
        grabBagConstraints.gridx = 1;
        grabBagConstraints.gridwidth = 2;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagConstraints.insets.left = 5;
        grabBagConstraints.insets.right = 10;
        grabBagConstraints.weightx = 1;
        m_valueTextF = new JTextField();
        CutCopyPasteAction.registerComponent(m_valueTextF);
        grabBagLayout.setConstraints(m_valueTextF, grabBagConstraints);
        panel.add(m_valueTextF);
        m_valueTextF.setVisible(true);

        // combobox to enter the value if attribute is of type Boolean
        m_boolCombo = new JComboBox(DM_BOOL_STRINGS);
        grabBagConstraints.fill = GridBagConstraints.NONE;
        grabBagConstraints.gridwidth = 1;
        grabBagLayout.setConstraints(m_boolCombo, grabBagConstraints);
        panel.add(m_boolCombo);
        m_boolCombo.setEditable(false);
        m_boolCombo.setVisible(false);

        // attribute type label
        m_attrTypeLabel = new JLabel();
        grabBagConstraints.gridy++;
        grabBagConstraints.gridx = 1;
        grabBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        grabBagLayout.setConstraints(m_attrTypeLabel, grabBagConstraints);
        panel.add(m_attrTypeLabel);
        return panel;
    }


    /**
     * Method to load the panel for the operator and the value of the attribute to test.
     * 
     * @param statement
     *            statement to load the panel.
     */
    protected void loadOperatorAndValuePanel(DfTransitionConditionStatement statement)
    {
        TypeInfoMgr typeInfoMgr;
        String typeName = null;
        // A clause without type or attribute, for example after Next on an empty attribute combo
        // stored null, shows the "none" text and returns before touching the operator or value
        // controls.
        if (statement.m_typeName == null || statement.m_attrName == null)
        {
            m_typeAttrLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_NONE"));
            m_valueTextF.setText("");
            return;
        }
        typeName = statement.m_typeName;
        // typeName will be null only for a package whose type is unknown
        if (statement.m_typeName.equals(DM_WORKFLOW) || statement.m_typeName.equals(DM_WORKITEM))
        {
            m_typeAttrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TYPE_ATTR_LABEL_TEMPLATE"),
                    statement.m_typeName, statement.m_attrName, null));
        }
        else
        {
            // Package clauses store the package name, so the real type comes from the table;
            // initPanels always creates that table before any card is loaded.
            typeName = (String) m_packageToTypeNameTable.get(statement.m_typeName);
            if (typeName != null)
            {
                m_typeAttrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TYPE_REAL_ATTR_LABEL_TEMPLATE"),
                        statement.m_typeName, typeName, statement.m_attrName));
            }
        }
        // Operator code minus 11 picks the combo entry, so 12 selects entry 1, "<>".
        m_operationCombo.setSelectedIndex(statement.m_oper + DM_BOP_ADDER);
        typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        // Defaults to string (2) when the package type is unknown, so the value is quoted.
        int attrType = 2; // string
        if (typeName != null)
        {
            // use the found type name and the attribute to determine the attribute type
            attrType = typeInfoMgr.getDataTypeFromAttrName(typeName, statement.m_attrName);
            final String typeStr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"), statement.m_attrName,
                    DM_ATTR_NAMES[attrType], null);
            m_attrTypeLabel.setText(typeStr);
        }
        else
        {
            m_attrTypeLabel.setText("");
        }
        // Saved on the clause because toString uses it to decide whether to quote the value.
        statement.m_attrType = attrType;
        // Boolean attributes choose from the fixed true or false combo; a stored value that is not
        // one of its entries leaves the combo's current selection unchanged.
        if (attrType == 0) // boolean
        {
            m_boolCombo.setSelectedItem(statement.m_value);
            m_boolCombo.setVisible(true);
            m_valueTextF.setVisible(false);
        }
        else
        {
            // Every other type takes free text, loaded from the stored value.
            m_valueTextF.setText(statement.m_value);
            m_valueTextF.setVisible(true);
            m_boolCombo.setVisible(false);
        }
    }


    /**
     * Method to construct the panel to test for adding another "and" clause.
     * 
     * @return the JPanel instance that contain the constructed panel.
     */
    protected JPanel buildAndPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 10, 10, 0));

        // Set the grid bag layout
        GridBagLayout grabBagLayout = new GridBagLayout();
        GridBagConstraints grabBagConstraints = new GridBagConstraints();
        panel.setLayout(grabBagLayout);
        grabBagConstraints.insets = new Insets(0, 0, 0, 0);
        grabBagConstraints.gridx = 0;
        grabBagConstraints.gridy = 0;
        grabBagConstraints.gridheight = 1;
        grabBagConstraints.gridwidth = 2;
        grabBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        grabBagConstraints.fill = GridBagConstraints.NONE;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.weighty = 0;

        m_andRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ADD_CONDITION_CLAUSE"));
        m_doneRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_GO_SELECT_NEXT_ACTIVITIES"));
        ButtonGroup radiobuttongroup = new ButtonGroup();
        radiobuttongroup.add(m_andRadio);
        radiobuttongroup.add(m_doneRadio);
        // Done is the initial choice; nothing in this class resets it afterwards, so the choice
        // made on one visit is preselected on the next.
        m_doneRadio.setSelected(true);
        grabBagLayout.setConstraints(m_andRadio, grabBagConstraints);
        panel.add(m_andRadio);
        grabBagConstraints.gridy++;
        grabBagConstraints.insets.top = 10;
        grabBagLayout.setConstraints(m_doneRadio, grabBagConstraints);
        panel.add(m_doneRadio);
        return panel;
    }


    /**
     * Method to create the panel to include the activity selection.
     * 
     * @return the JPanel instance that contains the selection panel.
     */
    protected JPanel buildSelectActivitiesPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 10, 10, 0));

        // Set the grid bag layout
        GridBagLayout grabBagLayout = new GridBagLayout();
        GridBagConstraints grabBagConstraints = new GridBagConstraints();
        panel.setLayout(grabBagLayout);
        grabBagConstraints.insets = new Insets(0, 0, 0, 0);
        grabBagConstraints.gridx = 0;
        grabBagConstraints.gridy = 0;
        grabBagConstraints.gridheight = 1;
        grabBagConstraints.gridwidth = 2;
        grabBagConstraints.anchor = GridBagConstraints.WEST;
        grabBagConstraints.fill = GridBagConstraints.NONE;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.weighty = 0;

        // Activities prompt
        JLabel instructionLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECT_ONE_OR_MORE_NEXT_ACTIVITIES"));
        grabBagLayout.setConstraints(instructionLabel, grabBagConstraints);
        panel.add(instructionLabel);

        // Activity list
        grabBagConstraints.gridy++;
        // The list spans three rows and takes all spare space through weight 1 and fill BOTH.
        grabBagConstraints.gridheight = 3;
        grabBagConstraints.gridwidth = 1;
        grabBagConstraints.fill = GridBagConstraints.BOTH;
        grabBagConstraints.weightx = 1;
        grabBagConstraints.weighty = 1;
        grabBagConstraints.insets.right = 10;
        m_activitiesList = new JList();
        // Several activities may be chosen; each selected name becomes one entry of column 3.
        m_activitiesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scrollPane = new JScrollPane(m_activitiesList);
        grabBagLayout.setConstraints(scrollPane, grabBagConstraints);
        panel.add(scrollPane);
        return panel;
    }


    /**
     * Action listener methods.
     */
    public void actionPerformed(ActionEvent event)
    {
        // One handler for both dialogs, keyed on the event source. The edit-dialog, Cancel and
        // Finish branches return early; every other branch falls through to the label, back-button
        // and expression updates at the end.
        if (event.getSource() == m_okBtn)
        {
            if (m_targetTable == null) return;
            // The typed condition is stored as it is, without parsing.
            m_targetTable.setValueAt(m_editConditionTextF.getText(), m_targetRow, 1);
            // set the targetted activities
            Object[] selectedActivities = m_activitiesList2.getSelectedValues();
            StringBuffer returnBuffer = new StringBuffer("");
            if (selectedActivities != null && selectedActivities.length > 0)
            {
                int selectedActivitiesSize = selectedActivities.length;
                for (int i = 0; i < selectedActivitiesSize; i++)
                {
                    // Names are joined with ", ", so B and C give "B, C", which initEditor and
                    // invokeWizard split back on commas with trimming.
                    if (i > 0) returnBuffer.append(", ");
                    returnBuffer.append((String) selectedActivities[i]);
                }
            }
            m_targetTable.setValueAt(returnBuffer.toString(), m_targetRow, 3);
            m_editDialog.setVisible(false);
            return;
        }
        else if (event.getSource() == m_cancel2Btn)
        {
            // just close the dialog
            m_editDialog.setVisible(false);
            return;
        }
        // check to see if the event originated form the back button
        else if (event.getSource() == m_backBtn)
        {
            // Back on the type card of the first clause has nowhere to go, so the button is just
            // disabled.
            if (m_currentPanel == 0)
            {
                if (m_curConditionStatementIdx == 0)
                {
                    m_backBtn.setEnabled(false);
                    return;
                }

                // Back from the type card of a later clause discards that clause and returns to
                // the previous clause's AND card; with clauses [A, B] at index 1, B is removed,
                // the index becomes 0 and the expression shows only A.
                m_currentPanel = 3;
                m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
                m_conditionStatements.removeElementAt(m_curConditionStatementIdx);
                m_curConditionStatementIdx--;
                DfTransitionConditionStatement currentStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
                loadPanel(m_currentPanel, currentStatement);
            }
            else
            {
                // Other cards step back one card; the clause still holds the values stored when
                // Next was pressed, so loading the card shows them again.
                m_wizard.previous(m_wizardPanel);
                m_currentPanel--;
                loadPanel(m_currentPanel, (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx));
            }
        }
        else if (event.getSource() == m_nextBtn)
        {
            // Next on the activities card acts as Finish: it hides the dialog and writes the row.
            if (m_currentPanel == 4)
            {
                m_wizardDialog.setVisible(false);
                finish();
                return;
            }
            if (m_currentPanel == 3)
            {
                // Adding another clause appends a blank clause and restarts at the type card;
                // choosing done moves on to the activities card without reloading it.
                if (m_andRadio.isSelected())
                {
                    DfTransitionConditionStatement newStatement = new DfTransitionConditionStatement();
                    m_currentPanel = 0;
                    m_curConditionStatementIdx++;
                    m_conditionStatements.addElement(newStatement);
                    m_wizard.show(m_wizardPanel, s_panels[m_currentPanel]);
                    loadPanel(m_currentPanel, newStatement);
                }
                else
                {
                    m_currentPanel++;
                    m_wizard.next(m_wizardPanel);
                }
            }
            else
            {
                // Cards 0 to 2 first copy their controls into the current clause, then advance and
                // load the next card from that same clause.
                DfTransitionConditionStatement currentStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
                switch (m_currentPanel)
                {
                    case 0:
                        // The previous type is kept so that a change of object type clears the
                        // attribute, which belongs to the old type's list.
                        String prevType = currentStatement.m_typeName;
                        if (m_workflowRadio.isSelected())
                            currentStatement.m_typeName = DM_WORKFLOW;
                        else
                        {
                            // The package choice stores the package name, not its type; the type
                            // is looked up through m_packageToTypeNameTable whenever it is needed.
                            if (m_workitemRadio.isSelected())
                                currentStatement.m_typeName = DM_WORKITEM;
                            else
                                currentStatement.m_typeName = (String) m_packageCombo.getSelectedItem();
                        }
                        // If there is a change in selection, clear the attribute.
                        if (!currentStatement.m_typeName.equals(prevType)) currentStatement.m_attrName = new String();
                        break;

                    case 1:
                        // m_attrIsRepeating was already set by itemStateChanged when this
                        // attribute was selected.
                        currentStatement.m_attrName = (String) m_attributesCombo.getSelectedItem();
                        if (currentStatement.m_attrIsRepeating)
                        {
                            // getSelectedIndex is -1 when the editable combo holds typed text that
                            // matches none of the keyword entries.
                            int selectedIndex = m_repeatAttrIndexCombo.getSelectedIndex();
                            if (selectedIndex == -1)
                            {
                                // user enter his own repeatable index, could be a number
                                // or any of the constant string defined
                                try
                                {
                                    // A typed number becomes the literal index, so "3" gives 3;
                                    // any other text falls back to ANY (-2) in the catch.
                                    selectedIndex = new Integer(((String) m_repeatAttrIndexCombo.getSelectedItem()));
                                }
                                catch (NumberFormatException e)
                                {
                                    selectedIndex = DM_EXPR_REPEAT_INDEX_ANY;
                                }
                            }
                            else
                            {
                                // A chosen keyword entry maps back by subtracting 5, so entry 2
                                // (ALL) gives -3.
                                selectedIndex -= DM_EXPR_REPEAT_INDEX_ADDER;
                            }
                            currentStatement.m_repeatAttrIndex = selectedIndex;
                        }
                        else
                        {
                            // NONE keeps toString from writing an index for this clause.
                            currentStatement.m_repeatAttrIndex = DM_EXPR_REPEAT_INDEX_NONE;
                        }
                        break;

                    case 2:
                        // Combo position plus 11 gives the operator code, so entry 0 gives 11
                        // (EQUAL).
                        currentStatement.m_oper = m_operationCombo.getSelectedIndex() - DM_BOP_ADDER;
                        // Only one of the two value controls is visible, as set by
                        // loadOperatorAndValuePanel for the attribute's data type.
                        if (m_valueTextF.isVisible())
                        {
                            currentStatement.m_value = m_valueTextF.getText();
                        }
                        else
                        {
                            currentStatement.m_value = (String) m_boolCombo.getSelectedItem();
                        }
                        break;

                    default:
                        break;
                }
                // Leaving card 2 reaches the AND card, for which loadPanel does nothing.
                m_currentPanel++;
                m_wizard.next(m_wizardPanel);
                loadPanel(m_currentPanel, currentStatement);
            }
        }

        else if (event.getSource() == m_cancelBtn)
        {
            // Cancel hides without writing; the unfinished clauses are dropped at the next
            // invokeWizard.
            m_wizardDialog.setVisible(false);
            return;
        }
        else if (event.getSource() == m_helpBtn)
        {
            // Help leaves the wizard as it is and falls through to refresh the labels and the
            // expression.
            WfHelpMgr.help(21);
        }

        // If we are on the "and" panel, make sure the next label is correct.
        if (m_currentPanel == 3)
        {
            // Whenever the AND card is showing, whether reached from card 2 or back from card 4,
            // the button must read Next again.
            m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL"));
            m_nextBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_NEXT_LABEL_MNEMONIC")).charAt(0));
        }
        else if (m_currentPanel == 0 && m_curConditionStatementIdx == 0)
        {
            // go back to the first panel. If it is the first condition statement
            // to be edited disable the back button
            m_backBtn.setEnabled(false);
        }
        else if (m_currentPanel == 4)
        {
            // we are going to the last panel. Change the next button text to finish
            m_nextBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL"));
            m_nextBtn.setMnemonic((DfWorkflowEditor.getResourceString("DF_WF_FINISH_LABEL_MNEMONIC")).charAt(0));
        }

        // Back is enabled on any card past the first; on the type card of a later clause it keeps
        // its previous enabled state, so that clause can still be abandoned.
        if (m_currentPanel > 0) m_backBtn.setEnabled(true);
        // generate the expression string so far
        m_conditionTextF.setText(computeConditionString());
    }


    /**
     * Handles two sources: the package radio, which enables the package combo, and the attribute
     * combo, which decides whether the current clause's attribute is repeating and shows or hides
     * the index card accordingly.
     */
    public void itemStateChanged(ItemEvent event)
    {
        DfTransitionConditionStatement currentStatement;
        String attrName;
        String objectType;
        if (event.getSource() == m_packageRadio)
        {
            if (m_packageRadio.isSelected())
                m_packageCombo.setEnabled(true);
            else
                m_packageCombo.setEnabled(false);
        }

        else
        {
            if (event.getSource() == m_attributesCombo)
            {
                // Works on the clause being edited, the last element of m_conditionStatements.
                currentStatement = (DfTransitionConditionStatement) m_conditionStatements.elementAt(m_curConditionStatementIdx);
                if (currentStatement.m_typeName == null) return;

                objectType = null;
                if (currentStatement.m_typeName.equals(DM_WORKFLOW))
                {
                    objectType = DM_WORKFLOW;
                }
                else if (currentStatement.m_typeName.equals(DM_WORKITEM))
                {
                    objectType = DM_WORKITEM;
                }
                else
                {
                    // Package clauses resolve their real type through the table; an unknown
                    // package, or no table yet, leaves everything unchanged.
                    if (m_packageToTypeNameTable == null) return;
                    objectType = (String) m_packageToTypeNameTable.get(currentStatement.m_typeName);
                }
                if (objectType == null) return;

                int index = m_attributesCombo.getSelectedIndex();
                attrName = (String) m_attributesCombo.getSelectedItem();
                // The index is -1 while the combo is being emptied or has no selection, and the
                // event is then ignored.
                if (index == -1) return;

                TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
                // The repeating flag comes from TypeInfoMgr for the real object type, not from the
                // package name.
                boolean isAttrRepeating = typeInfoMgr.isTypeAttrRepeating(objectType, attrName);
                if (isAttrRepeating)
                {
                    m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_REPEAT_LABEL"));
                    // A newly selected repeating attribute starts at entry 0, the LAST keyword
                    // (-5); loadAttrPanel overwrites this afterwards when it restores a stored
                    // index.
                    m_repeatAttrIndexCombo.setSelectedIndex(0);
                    currentStatement.m_attrIsRepeating = true;
                }
                else
                {
                    m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
                    currentStatement.m_attrIsRepeating = false;
                }
            }
        }

    }


    /**
     * Compute the condition string based on the set of conditions entered.
     */
    protected String computeConditionString()
    {
        // Joins each clause's text with " AND ", so two clauses can give dm_workflow.a = "x" AND
        // dmi_workitem.b > 3; a blank clause contributes an empty string after the last " AND ".
        int numStatements = m_conditionStatements.size();
        StringBuffer exprString = new StringBuffer();

        for (int i = 0; i < numStatements; i++)
        {
            if (i > 0) exprString.append(" AND ");
            exprString.append(((DfTransitionConditionStatement) m_conditionStatements.elementAt(i)).toString());
        }

        return exprString.toString();
    }


    /**
     * Writes the wizard's result into the target row, the joined clauses into column 1 and the
     * selected activities into column 3; without a target table it does nothing.
     */
    protected void finish()
    {
        if (m_targetTable == null) return;
        m_targetTable.setValueAt(computeConditionString(), m_targetRow, 1);
        // set the targetted activities
        Object[] selectedActivities = m_activitiesList.getSelectedValues();
        StringBuffer returnBuffer = new StringBuffer("");
        if (selectedActivities != null && selectedActivities.length > 0)
        {
            int selectedActivitiesSize = selectedActivities.length;
            for (int i = 0; i < selectedActivitiesSize; i++)
            {
                if (i > 0) returnBuffer.append(", ");
                returnBuffer.append((String) selectedActivities[i]);
            }
        }
        m_targetTable.setValueAt(returnBuffer.toString(), m_targetRow, 3);
    }


    /**
     * Assemble attributes of type 'type'.
     */
    private Vector getAttributes(String type)
    {
        // Queries TypeInfoMgr on every call; caching is left to the callers in loadAttrPanel.
        TypeInfoMgr typeInfoMgr;
        typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        return typeInfoMgr.getTypeAttributes(type);
    }


    /**
     * This method should be called once for each user session or when the editor wants to clear the cached information of the current session.
     */
    public void resetSession()
    {
        // Drops the attribute caches so the next loadAttrPanel queries TypeInfoMgr again; the
        // package table is left alone because initPanels rebuilds it on every run.
        m_workitemAttributes = null;
        m_workflowAttributes = null;
        m_typeToAttributesTable = null;
    }


    /** One clause of the transition condition. */
    class DfTransitionConditionStatement
    {
        String m_typeName; // type name or package name
        String m_attrName; // attribute name
        int m_repeatAttrIndex; // DM_EXPR_REPEAT_* constants or the index as integer if already a valid index value 
        /**
         * Operator code from 11 to 16; minus 11 it indexes DM_BOP_OPERATORS and the operator
         * combo.
         */
        int m_oper;
        /**
         * Stored as entered; for boolean attributes it is the localized true or false display
         * string.
         */
        String m_value;
        int m_attrType; // attribute type
        /**
         * Set only by itemStateChanged from the type information, and checked by both toString and
         * the Next handler before any index is used.
         */
        boolean m_attrIsRepeating = false;

        /**
         * A fresh clause has an empty type, so toString returns "" until a type is chosen, and the
         * string data type, so a value entered before loading the value card would be quoted.
         */
        DfTransitionConditionStatement()
        {
            m_typeName = new String();
            m_attrName = new String();
            m_repeatAttrIndex = DM_EXPR_REPEAT_INDEX_NONE;
            m_oper = DM_BOP_EQUAL;
            m_value = new String();
            m_attrType = 2; // string
        }


        /**
         * Builds "type.attribute(index) op value" for this clause and stops early when parts are
         * missing: no type gives "", and a type without an attribute gives a prefix such as
         * "dm_workflow.".
         */
        public String toString()
        {
            StringBuffer conditionSegment = new StringBuffer();

            if (m_typeName == null || m_typeName.length() == 0)
            {
                return ""; // BLANK string
            }

            // The prefix is the stored name, which for package clauses is the package name rather
            // than its real type.
            conditionSegment.append(m_typeName + ".");
            if (m_attrName == null || m_attrName.length() == 0)
            {
                return conditionSegment.toString();
            }
            conditionSegment.append(m_attrName);
            // An index is written only for repeating attributes whose index is not NONE.
            if ((m_repeatAttrIndex != DM_EXPR_REPEAT_INDEX_NONE) && m_attrIsRepeating)
            {
                // Negative keyword indexes map through the adder, so -4 + 5 = 1 picks the FIRST
                // string; non-negative values are written as numbers, so 2 gives "(2)".
                if (m_repeatAttrIndex < 0)
                {
                    // its one of the strings
                    conditionSegment.append("(" + DM_EXPR_REPEAT_INDEX_STRINGS[m_repeatAttrIndex + DM_EXPR_REPEAT_INDEX_ADDER] + ")");
                }
                else
                {
                    // its an integer index
                    conditionSegment.append("(" + m_repeatAttrIndex + ")");
                }
            }

            conditionSegment.append(" ");
            // The operator code minus 11 indexes the symbol, so 13 gives index 2, ">".
            conditionSegment.append(DM_BOP_OPERATORS[m_oper + DM_BOP_ADDER]);
            conditionSegment.append(" ");

            // With attribute x of dmi_workitem, operator 12, data type 2 and value abc this yields
            // dmi_workitem.x <> "abc"; boolean, integer and double values are written without
            // quotes.
            if (m_value != null)
            {
                // string, ID and time values are quoted
                if (m_attrType == 2 || m_attrType == 3 || m_attrType == 4)
                {
                    conditionSegment.append("\"");
                    conditionSegment.append(m_value);
                    conditionSegment.append("\"");
                }
                else
                {
                    conditionSegment.append(m_value);
                }
            }
            return conditionSegment.toString();
        }
    }
}
