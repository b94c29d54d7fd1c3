/*
 * Edits how an activity picks its next activities. The three choices in m_typeCombo are to select
 * all of them, to let the performer choose, or to route by conditions. A CardLayout swaps between
 * two cards: a control card and a table of If / Else-if / Else routing rows. The control card
 * holds the output, evaluation and trigger settings, and exists only when m_supportTransitionLogic
 * is set from the session config; otherwise an empty cover panel takes its place. loadObject
 * copies a DfActivityModel's transition type, counts, flag and routing conditions into the
 * widgets, validateBeforeSave checks the evaluation count text, and saveObject writes the widget
 * state back. The panel listens to its own combo, radios, buttons, table selection and table
 * double-clicks, and uses them to switch cards, keep button states in step and mark the panel and
 * the routing rows as changed.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.editor.DfEndActivityModel;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The control-card widgets are created only when m_supportTransitionLogic is true and stay null
 * otherwise. Every method that touches them either checks that flag or is reached only from a
 * branch or event source that exists under it.
 */
public class DfTransitionPanel extends DfObjectEditorPanel
    implements
        ItemListener,
        ActionListener,
        ListSelectionListener,
        MouseListener
{

    /** 
    * Constructor.
    * @param editor  an instance of the editor object.
    */
    public DfTransitionPanel(DfProcessObjectEditor editor)
    {
        super(editor);
        // Must run before createTable, because these labels become the table's column names and
        // the text of its default rows.
        initResourceStrings();
        // Read before the cover panel is built, since it decides which cards and widgets exist at
        // all.
        m_supportTransitionLogic = EditorClassFactory.getSessionConfigMgr().isServerSupportBPM();

        JPanel workArea = new JPanel();
        // The wizard gets this panel and is later given the table model and a row index from
        // mouseClicked.
        m_wiz = new DfTransitionConditionWizard(this);

        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        workArea.setLayout(gbLayout);
        JPanel temp;

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 4;
        c.gridheight = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.insets = new Insets(2,0,0,3);
        // This label shares cell (0,0) with the selector panel below, because c is not changed in
        // between. It is invisible, so GridBagLayout reserves no space for it.
        JLabel topLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOW_TO_SELECT_NEXT_ACTIVITIES"));
        topLabel.setForeground(workArea.getBackground());
        topLabel.setVisible(false);
        // The 25-pixel left inset applies only to the hidden label and is reset to 0 before the
        // selector panel reuses c.
        c.insets.left = 25;
        gbLayout.setConstraints(topLabel, c);
        workArea.add(topLabel);
        c.insets.left = 0;

        // Select transition type (selection components)
        temp = new JPanel();
        temp.setBorder(new EmptyBorder(0,5,5,0));
        // Two stacked rows: the prompt label above the type combo.
        temp.setLayout(new GridLayout(2,1));
        temp.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOW_TO_SELECT_NEXT_ACTIVITIES")));
        m_typeCombo = new JComboBox<>();
        // The combo is registered as an ItemListener here. setTypeComboItems later also registers
        // this panel as its ActionListener.
        m_typeCombo.addItemListener(this);
        temp.add(m_typeCombo);
        gbLayout.setConstraints(temp, c);
        workArea.add(temp); 
     
        // Routing conditions (table view)
        c.gridy = 2;
        // The cover area sits below the selector, spans four grid rows and takes all spare height
        // (weighty 1.0).
        c.gridheight = 4;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(5,5,0,3);
        // createTable also sets m_tableView and m_transitionTableModel, which later steps of this
        // constructor depend on.
        m_tablePane = createTable();

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(new CompoundBorder(new EmptyBorder(5,2,5,2),new EtchedBorder(EtchedBorder.LOWERED)));
        tablePanel.add("Center",m_tablePane);
        // CardLayout shows the first card added, so the control card (or the empty cover) is what
        // appears before any type is selected.
        m_coverCardLayout = new CardLayout();
        m_coverPanel = new JPanel(m_coverCardLayout);

        // Use wizard (checkbox)
        m_editTypeCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_USE_WIZARD_FOR_CONDITIONS"));
        tablePanel.add("North",m_editTypeCheckBox);
        m_editTypeCheckBox.addActionListener(this);
        // Ticked by default. mouseClicked reads it to decide between the wizard and the plain edit
        // dialog for rows with no expression.
        m_editTypeCheckBox.setSelected(true);

        // List buttons (panel)
        m_addBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_ADD_LABEL"));
        m_addBtn.addActionListener(this);
        m_removeBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_DELETE_LABEL"));
        m_removeBtn.addActionListener(this);
        m_btnPanel = new JPanel();
        m_btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        JPanel addRemPanel = new JPanel(new GridLayout(1,2,2,2));
        addRemPanel.add(m_addBtn);
        addRemPanel.add(m_removeBtn);
        m_btnPanel.add(addRemPanel);

        tablePanel.add("South",m_btnPanel);

        ImageIcon upIcon = m_objectEditor.getWorkflowEditor().loadImage( "uparrow.gif" );
        m_moveUpBtn = new JButton(upIcon);
        m_moveUpBtn.setMargin(new Insets(1,1,1,1));
        ImageIcon downIcon = m_objectEditor.getWorkflowEditor().loadImage("downarrow.gif");
        m_moveDownBtn = new JButton(downIcon);
        m_moveDownBtn.setMargin(new Insets(1,1,1,1));
        m_btnPanel.add(m_moveUpBtn);
        m_btnPanel.add(m_moveDownBtn);
        m_moveUpBtn.addActionListener(this);
        m_moveDownBtn.addActionListener(this);
        // Both move buttons start disabled. updateUIButtons enables them once a row is selected.
        m_moveUpBtn.setEnabled(false);
        m_moveDownBtn.setEnabled(false);

        if (m_supportTransitionLogic)
        {
            // The control card starts with the output and trigger panes hidden, leaving only the
            // evaluation pane, which matches the select-all mode.
            m_transControlPane = createTransitionControlPanel();
            setManualConfigVisible(false);
            m_coverPanel.add(s_controlCardName, m_transControlPane);
        }
        else
        {
            // The empty cover card is looked up by the same resource string in itemStateChanged
            // and setApplyToAll.
            m_coverPanel.add(DfWorkflowEditor.getResourceString("DF_WF_COVER"),new JPanel());
        }
        // Added second, so the table card appears only when itemStateChanged or setApplyToAll
        // shows it by this name.
        m_coverPanel.add(DfWorkflowEditor.getResourceString("DF_WF_TABLE"),tablePanel);

        gbLayout.setConstraints(m_coverPanel, c);
        workArea.add(m_coverPanel);

        // In read-only mode every input is disabled up front. The control-card widgets are
        // disabled only when they were created.
        if (editor.isReadOnly())
        {
            m_typeCombo.setEnabled(false);
            m_tableView.setEnabled(false);
            m_addBtn.setEnabled(false);
            m_removeBtn.setEnabled(false);
            m_moveUpBtn.setEnabled(false);
            m_moveDownBtn.setEnabled(false);
            m_editTypeCheckBox.setEnabled(false);

            if (m_supportTransitionLogic)
            {
                m_outputCountPane.setEnabled(false);
                m_maxOutputCount.setEnabled(false);
                m_evalCountPane.setEnabled(false);
                m_evalLabel.setEnabled(false);
                m_evalAllRadio.setEnabled(false);
                m_evalSpecificRadio.setEnabled(false);
                m_evalSpecificLabel.setEnabled(false);
                m_evalSpecificText.setEditable(false);
                m_evalSpecificText.setEnabled(false);
                m_transConfigPane.setEnabled(false);
                m_triggerLabel.setEnabled(false);
                m_triggerOnlyRejectRadio.setEnabled(false);
                m_triggerOnlyForwardRadio.setEnabled(false);
                m_triggerOnEvalCntRadio.setEnabled(false);
                m_triggerOnEvalCntLabel.setEnabled(false);
                m_triggerAllRadio.setEnabled(false);
                m_triggerAnyRejectRadio.setEnabled(false);
                m_triggerAnyForwardRadio.setEnabled(false);
            }
        }

        add("Center", workArea);
        // Added last, after createTable has built m_tableView. Each selection change then drives
        // valueChanged.
        m_tableView.getSelectionModel().addListSelectionListener(this);

    }

    /**
     * Builds one row: a leading label, m_maxOutputCount and m_outputLinkLabel. The combo is filled
     * with 1..link count and the label's text is set, both in loadObject. Assigns
     * m_outputCountPane and also returns it.
     */
    protected JPanel createOutputCountPane()
    {
        String labelStr;
        JLabel label;
        m_outputCountPane = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        m_outputCountPane.setLayout(gbLayout);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(5,3,0,3);
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_SELECT_AT_MOST"));
        gbLayout.setConstraints(label, c);
        m_outputCountPane.add(label);

        c.gridx = 2;
        c.gridwidth = 1;
        c.insets.top = 2;

        // Left empty here. loadObject refills it for each activity.
        m_maxOutputCount = new JComboBox<>();

        gbLayout.setConstraints(m_maxOutputCount, c);
        m_outputCountPane.add(m_maxOutputCount);

        c.gridx = 3;
        c.gridwidth = 3;
        c.weightx = 1.0;
        c.insets.top = 5;
        // Starts blank; loadObject sets the real text only when transition logic is supported.
        labelStr = "";
        m_outputLinkLabel = new JLabel(labelStr);

        gbLayout.setConstraints(m_outputLinkLabel, c);
        m_outputCountPane.add(m_outputLinkLabel);
        return m_outputCountPane;
    }

    /**
     * Builds the evaluation-count pane. m_evalAllRadio, selected by default, and
     * m_evalSpecificRadio share one ButtonGroup. The specific radio is followed by a 4-column text
     * field and a trailing label.
     */
    protected JPanel createEvalCountPane()
    {
        String labelStr;
        JLabel label;
        m_evalCountPane = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        m_evalCountPane.setLayout(gbLayout);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 6;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.insets = new Insets(5,3,0,3);
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_LABEL"));
        // Kept in a field so setEvalCountPanelEnable and the read-only branch can disable it.
        m_evalLabel = label;
        gbLayout.setConstraints(label, c);
        m_evalCountPane.add(label);

        c.insets.top = 2;
        // One group makes "all" and "specific" mutually exclusive. Selecting one fires a
        // DESELECTED event on the other.
        ButtonGroup radioGroup = new ButtonGroup();
        c.gridy ++;
        m_evalAllRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_ALL"),true);
        gbLayout.setConstraints(m_evalAllRadio, c);
        m_evalCountPane.add(m_evalAllRadio);
        radioGroup.add(m_evalAllRadio);

        c.gridy ++;
        c.gridwidth = 1;
        c.weightx = 0.0;
        m_evalSpecificRadio = new JRadioButton();
        // Only the specific radio is listened to. Both its SELECTED and DESELECTED events reach
        // itemStateChanged, so the text field follows it either way.
        m_evalSpecificRadio.addItemListener(this);
        gbLayout.setConstraints(m_evalSpecificRadio, c);
        m_evalCountPane.add(m_evalSpecificRadio);
        radioGroup.add(m_evalSpecificRadio);

        c.gridx = 1;
        c.gridwidth = 1;
        c.weightx = 0.0;
        m_evalSpecificText = new JTextField(4);
        // Read-only until the specific radio is chosen. validateBeforeSave checks the text only
        // while it is editable.
        m_evalSpecificText.setEditable(false);
        gbLayout.setConstraints(m_evalSpecificText, c);
        m_evalCountPane.add(m_evalSpecificText);

        c.gridx = 2;
        c.gridwidth = 4;
        c.weightx = 1.0;
        labelStr = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_SPECIFIC");
        m_evalSpecificLabel = new JLabel(labelStr);
        gbLayout.setConstraints(m_evalSpecificLabel, c);
        m_evalCountPane.add(m_evalSpecificLabel);
        return m_evalCountPane;
    }

    /**
     * Builds the trigger pane with two radio groups. The outer group (any reject, any forward, on
     * evaluation count) maps to flags 3, 4, and 0/1/2 in saveObject. The inner, indented group
     * (all, only reject, only forward) picks among 0, 1 and 2, and is enabled only while the
     * on-evaluation-count radio is selected.
     */
    protected JPanel createTransConfigPane()
    {
        JLabel label;
        m_transConfigPane = new JPanel();
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        m_transConfigPane.setLayout(gbLayout);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 6;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.insets = new Insets(5,3,0,3);
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_LABEL"));
        m_triggerLabel = label;
        gbLayout.setConstraints(label, c);
        m_transConfigPane.add(label);

        ButtonGroup radioGroup = new ButtonGroup();

        c.gridy++;
        c.insets.top = 2;
        m_triggerAnyRejectRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ANY_REJECT"));
        gbLayout.setConstraints(m_triggerAnyRejectRadio, c);
        m_transConfigPane.add(m_triggerAnyRejectRadio);
        radioGroup.add(m_triggerAnyRejectRadio);

        c.gridy++;
        m_triggerAnyForwardRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ANY_FORWARD"));
        gbLayout.setConstraints(m_triggerAnyForwardRadio, c);
        m_transConfigPane.add(m_triggerAnyForwardRadio);
        radioGroup.add(m_triggerAnyForwardRadio);

        c.gridy++;
        // Selected by default, which together with m_triggerAllRadio gives flag 0 in saveObject.
        m_triggerOnEvalCntRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_EVAL_CNT_COMPLETE"),true);
        // Only this outer radio is listened to. Choosing another outer radio fires its DESELECTED
        // event, which disables the inner options.
        m_triggerOnEvalCntRadio.addItemListener(this);
        gbLayout.setConstraints(m_triggerOnEvalCntRadio, c);
        m_transConfigPane.add(m_triggerOnEvalCntRadio);
        radioGroup.add(m_triggerOnEvalCntRadio);

        c.gridy++;
        // The 20- and 30-pixel left insets indent the detail label and the inner radios under
        // their parent choice.
        c.insets.left = 20;
        label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_DETAIL_LABEL"));
        m_triggerOnEvalCntLabel = label;
        gbLayout.setConstraints(label, c);
        m_transConfigPane.add(label);

        // A separate group, so picking an inner option does not clear the outer selection.
        ButtonGroup subRadioGroup = new ButtonGroup();

        c.gridy++;
        c.insets.left = 30;
        m_triggerAllRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ALL"),true);
        gbLayout.setConstraints(m_triggerAllRadio, c);
        m_transConfigPane.add(m_triggerAllRadio);
        subRadioGroup.add(m_triggerAllRadio);

        c.gridy++;
        m_triggerOnlyRejectRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ONLY_REJECT"));
        gbLayout.setConstraints(m_triggerOnlyRejectRadio, c);
        m_transConfigPane.add(m_triggerOnlyRejectRadio);
        subRadioGroup.add(m_triggerOnlyRejectRadio);

        c.gridy++;
        m_triggerOnlyForwardRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ONLY_FORWARD"));
        gbLayout.setConstraints(m_triggerOnlyForwardRadio, c);
        m_transConfigPane.add(m_triggerOnlyForwardRadio);
        subRadioGroup.add(m_triggerOnlyForwardRadio);
        return m_transConfigPane;
    }


    /**
     * Stacks the output, evaluation and trigger panes in one etched panel. The create methods
     * assign the pane fields themselves, and those fields are what get laid out here.
     */
    protected JPanel createTransitionControlPanel()
    {
        JPanel ret = new JPanel();
        ret.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        ret.setLayout(gbLayout);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(5,3,0,3);

        createOutputCountPane();
        gbLayout.setConstraints(m_outputCountPane, c);
        ret.add(m_outputCountPane);

        c.gridy ++;
        createEvalCountPane();
        gbLayout.setConstraints(m_evalCountPane, c);
        ret.add(m_evalCountPane);

        // gridy jumps from 1 to 4. The empty rows in between hold no components, so they take no
        // height.
        c.gridy += 3;
        createTransConfigPane();
        gbLayout.setConstraints(m_transConfigPane, c);
        ret.add(m_transConfigPane);
        return ret;
    }

    /**
     * Loads the six table labels once. The null check on m_conditionLabel stands for all six,
     * since they are set together.
     */
    protected void initResourceStrings()
    {
        if (m_conditionLabel == null)
        {
            m_conditionLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_CONDITION_LABEL");
            m_elseIfLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_IF_LABEL");
            m_elseLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_LABEL");
            m_ifLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_IF_LABEL");
            m_nextActivitiesLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_NEXT_ACTIVITIES");
            m_selectLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_SELECT_LABEL");
        }
    }

    /**
     * Builds the routing table. Columns 0 and 2 hold fixed captions (If / Else if / Else and the
     * select label); column 1 holds the expression and column 3 a comma-separated list of activity
     * names. The caption columns are pinned to their header widths, then the header is removed and
     * the table wrapped in a scroll pane.
     */
    private JScrollPane createTable()
    {
        Trace.traceMsg("DfTransitionPanel.createTable - start");
        JScrollPane ret = null;
        // The column names double as lookup keys for the getColumn calls below.
        String[] columnNames = { m_elseIfLabel,
                                 m_conditionLabel,
								 m_selectLabel,
                                 m_nextActivitiesLabel};

        // Starts with the minimum layout the rest of the panel assumes: row 0 is If and the last
        // row is Else.
        String[][] data = {{ m_ifLabel, "", m_selectLabel, "" },
		                   { m_elseLabel, "", m_selectLabel, "" }};
		
        Trace.traceMsg("DfTransitionPanel.createTable - creating DefaultTableModel");
		// No model cell is ever editable in place. Expressions and activities change only through
		// the wizard or edit dialog opened by mouseClicked.
		m_transitionTableModel = new DefaultTableModel(data, columnNames)
		{
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};

		Trace.traceMsg("DfTransitionPanel.createTable - calling isReadOnly");
		// In read-only mode no mouse listener is added, so double-clicks never open the wizard.
		if (isReadOnly())
			m_tableView = new JTable(m_transitionTableModel)
			{
				public boolean isCellEditable(int row, int column)
				{
					return false;
				}
			};
		else
		{
			m_tableView = new JTable(m_transitionTableModel);
			Trace.traceMsg("DfTransitionPanel.createTable - calling setTooltipText");
			m_tableView.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_EXPR_DOUBLE_CLICK_TO_EDIT"));   
			m_tableView.addMouseListener(this);
		}

        Trace.traceMsg("DfTransitionPanel.createTable - calling setRowHeight");
		m_tableView.setRowHeight(25);
        // Single selection, because actionPerformed and updateUIButtons act on one getSelectedRow
        // index.
        m_tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		
		Trace.traceMsg("DfTransitionPanel.createTable - calling setReorderingAllowed");
		m_tableView.getTableHeader().setReorderingAllowed(false);

        m_tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		Trace.traceMsg("DfTransitionPanel.createTable - calling getColumn");
		// Must be looked up before its header value is cleared. With no identifier set,
		// JTable.getColumn matches columns by header value.
		TableColumn eifCol = m_tableView.getColumn(m_elseIfLabel);
		Trace.traceMsg("DfTransitionPanel.createTable - calling column getHeaderRenderer");
		// A column has no renderer of its own unless one is set, so the header's default renderer
		// is used to measure the caption.
		TableCellRenderer renderer = eifCol.getHeaderRenderer();

		if (renderer == null)
		{
			Trace.traceMsg("DfTransitionPanel.createTable - renderer is null");
			renderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());
		}
		Trace.traceMsg("DfTransitionPanel.createTable - getting comp");
		Component component = renderer.getTableCellRendererComponent(null, eifCol.getHeaderValue(), false, false, 0, 0);
		Trace.traceMsg("DfTransitionPanel.createTable - calling comp getPreferredSize");
		int headerWidth = component.getPreferredSize().width;

		// Pinning preferred, minimum and maximum to the measured caption width keeps
		// AUTO_RESIZE_ALL_COLUMNS from widening this caption column.
		eifCol.setPreferredWidth(headerWidth);
        eifCol.setMinWidth(headerWidth);
        eifCol.setMaxWidth(headerWidth);
		// After this the column can no longer be found by m_elseIfLabel. The same holds for
		// m_selectLabel below.
		eifCol.setHeaderValue("");

		Trace.traceMsg("DfTransitionPanel.createTable - calling table view getColumn");
		TableColumn selCol = m_tableView.getColumn(m_selectLabel);
		renderer = selCol.getHeaderRenderer();

		if (renderer == null)
		{
			Trace.traceMsg("DfTransitionPanel.createTable - renderer2 is null");
			renderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());
		}
		Trace.traceMsg("DfTransitionPanel.createTable - calling get comp 2");
		component = renderer.getTableCellRendererComponent(null, selCol.getHeaderValue(), false, false, 0, 0);
		headerWidth = component.getPreferredSize().width;    

		selCol.setPreferredWidth(headerWidth);
        selCol.setMinWidth(headerWidth);
        selCol.setMaxWidth(headerWidth);
		selCol.setHeaderValue("");
		
        // The header goes away once both widths are measured. The caption cells in each row take
        // its place.
        m_tableView.setTableHeader(null);
        
        Trace.traceMsg("DfTransitionPanel.createTable - newing defaultTableCellRenderer");
        // One renderer instance, shared by both caption columns, paints them light gray and shows
        // null as an empty string.
        DefaultTableCellRenderer cellRend = new DefaultTableCellRenderer()
        {
            public void setValue(Object value)
            {
                setBackground(Color.lightGray);
                setText((value == null) ? "" : value.toString());
            }
        };

		Trace.traceMsg("DfTransitionPanel.createTable - calling setCellRenderer at end");
		eifCol.setCellRenderer(cellRend);
		selCol.setCellRenderer(cellRend);

		selCol.setResizable(false);
		eifCol.setResizable(false);

		Trace.traceMsg("DfTransitionPanel.createTable - tableview get column");
        TableColumn col = m_tableView.getColumn(m_conditionLabel);
		Trace.traceMsg("DfTransitionPanel.createTable - calling tc");
        // Gives the expression column a 150-pixel preferred share of the width.
        col.setPreferredWidth(150);

		Trace.traceMsg("DfTransitionPanel.createTable - tableview getcolumn2");
        col = m_tableView.getColumn(m_nextActivitiesLabel);

        // 125 pixels of viewport height fits five 25-pixel rows.
        m_tableView.setPreferredScrollableViewportSize(new Dimension(350, 125));
		
		ret = new JScrollPane(m_tableView);

		Trace.traceMsg("DfTransitionPanel.createTable - about to return");
        return ret;
    }
	
    /**
     * Rebuilds the type combo from a bit mask of TRANSITION_ALL, TRANSITION_MANUAL and
     * TRANSITION_AUTO, then tries to reselect the previous item.
     */
    protected void setTypeComboItems(long controlMask)
    {
        // In apply-to-all mode the condition-based option is never offered. For example, a mask of
        // 7 becomes 3.
        if (m_applyAll)
            controlMask &= (TRANSITION_ALL | TRANSITION_MANUAL);

        String selectedItem = (String)m_typeCombo.getSelectedItem();  
        // The combo's ItemListener stays attached, so removing and adding items still fires
        // itemStateChanged and may switch cards.
        m_typeCombo.removeActionListener(this);
        m_typeCombo.removeAllItems();
        if ((controlMask & TRANSITION_ALL) !=0)
            m_typeCombo.addItem(m_allString);
        if ((controlMask & TRANSITION_MANUAL) !=0)
            m_typeCombo.addItem(m_manualString);
        if ((controlMask & TRANSITION_AUTO) !=0)
            m_typeCombo.addItem(m_autoString);
        // If the previous item is no longer in the list, a non-editable JComboBox ignores it and
        // keeps the first item added. For example, auto is selected and the mask becomes
        // TRANSITION_ALL, so the combo shows m_allString.
        m_typeCombo.setSelectedItem(selectedItem);
        // From here on, combo actions also reach actionPerformed, where they match no button and
        // only mark the panel and conditions as changed.
        m_typeCombo.addActionListener(this);
    }
	
    /**
     * Restores the control-card defaults: evaluate all, trigger on evaluation count, all inner
     * options. m_evalAllRadio is null when the control card was never built.
     */
    protected void resetDefault()
    {
        if(m_evalAllRadio != null)
        {
            m_evalAllRadio.setSelected(true);
            m_triggerOnEvalCntRadio.setSelected(true);
            m_triggerAllRadio.setSelected(true);
        }
    }
    
    /**
     * Copies one activity into the panel. It resets defaults, rebuilds the default If/Else rows,
     * counts the usable output links, fills the max-output combo, then branches on transition type
     * 0, 1 or anything else. It finishes by narrowing the type combo according to the
     * reject-previous-sequential setting.
     */
    public void loadObject(DfWorkflowObject obj)
    {
        super.loadObject(obj);
        resetDefault();

        // With no object, only the select-all option is offered and the combo is disabled.
        if (obj == null)
        {
            m_anyOutputLinks = false;
            m_outputLinksCount = 0;
            m_typeCombo.setEnabled(false);
            setTypeComboItems(TRANSITION_ALL);
            if(m_supportTransitionLogic)
                m_evalSpecificText.setText("");
            return;
        }
        
        m_typeCombo.setEnabled(!isReadOnly());
        DfActivityModel node = (DfActivityModel)obj;
        // Clears all rows and re-adds If and Else. addRow copies the array into a new row Vector,
        // so reusing data for the second row is fine.
        m_transitionTableModel.setNumRows(0);
        String[] data = new String[] {m_ifLabel, "", m_selectLabel, ""};
        m_transitionTableModel.addRow(data);
        data[0] = m_elseLabel;
        data[1] = "";
        data[2] = m_selectLabel;
        data[3] = "";
        m_transitionTableModel.addRow(data);
        m_transitionConditionsChanged = false;
        // Counts links in order until one leads to a DfEndActivityModel. That link resets
        // m_anyOutputLinks to false and stops the loop, but m_outputLinksCount keeps what it
        // counted. For example, links to A, B and the end activity give count 2 and false; the end
        // activity first gives 0 and false.
        Vector outputLinks = node.getOutputLinks();
        m_anyOutputLinks = false;
        m_outputLinksCount = 0;
        if ( outputLinks != null )
        {
            int linkCount = outputLinks.size();
            for(int i=0; i<linkCount; i++)
            {
                if(((DfLinkModel)outputLinks.elementAt(i)).getDestinationActivity() instanceof DfEndActivityModel)
                {
                    m_anyOutputLinks = false;
                    break;
                }
                else
                {
                    m_anyOutputLinks = true;
                    m_outputLinksCount++;
                    continue;
                }
            }
        }
        
        if(m_supportTransitionLogic)
        {
            m_outputLinkLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_SELECT_OUT_OF"));
            m_maxOutputCount.removeAllItems();
            // With no counted links the combo holds a single resource-string entry.
            if(m_outputLinksCount == 0)
                m_maxOutputCount.addItem(DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
            else
            {
                for(int i=1; i<=m_outputLinksCount; i++)
                    m_maxOutputCount.addItem(String.valueOf(i));
    
                // For 3 links the items are "1", "2", "3"; index 2 selects "3", the largest
                // choice.
                m_maxOutputCount.setSelectedIndex(m_outputLinksCount - 1);
            }
        }
        
        // The combo must hold the right options before the setSelectedItem calls below can find
        // their item.
        if(m_anyOutputLinks)
            setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL | TRANSITION_AUTO);
        else
            setTypeComboItems(TRANSITION_ALL);

        int evalCount = node.getTransitionEvalCount();
        int performerType = node.getPerformerType();
        // manualPerformer decides whether the evaluation-count and trigger panels are enabled.
        boolean manualPerformer = (performerType == 4) || (performerType == 8);

        if(node.getTransitionType() == 0)
        {
            m_typeCombo.setSelectedItem(m_allString);
            if(m_supportTransitionLogic)
            {
                if(manualPerformer)
                {   
                    setEvalCountPanelEnable(true);
                    // An evaluation count of 0 means the "all" radio. Any other value selects the
                    // specific radio and shows the number.
                    if(evalCount == 0)
                        m_evalAllRadio.setSelected(true);
                    else
                    {

                        m_evalSpecificRadio.setSelected(true);
                        m_evalSpecificText.setEditable(true);
                        m_evalSpecificText.setEnabled(true);
                        m_evalSpecificText.setText(String.valueOf(evalCount));
                        m_evalSpecificLabel.setEnabled(true);
                    }
                }
                else
                    setEvalCountPanelEnable(false);
            }
        }
        else if(node.getTransitionType() == 1)
        {
            m_typeCombo.setSelectedItem(m_manualString);
            if(m_supportTransitionLogic)
            {
                int maxOutCount = node.getTransitionMaxOutputCount();
                // The stored maximum is clamped to the counted links. With 3 links, a stored 5 or
                // 0 both show as "3".
                if((maxOutCount > m_outputLinksCount) || (maxOutCount == 0))
                    maxOutCount = m_outputLinksCount;
                m_maxOutputCount.setSelectedItem(String.valueOf(maxOutCount));
                if(manualPerformer)
                {
                    setEvalCountPanelEnable(true);
                    if(evalCount == 0)
                        m_evalAllRadio.setSelected(true);
                    else
                    {
                        m_evalSpecificRadio.setSelected(true);
                        m_evalSpecificText.setEditable(true);
                        m_evalSpecificText.setEnabled(true);
                        m_evalSpecificText.setText(String.valueOf(evalCount));
                        m_evalSpecificLabel.setEnabled(true);
                    }
                }
                else
                    setEvalCountPanelEnable(false);

                // Trigger options are enabled only for manualPerformer; the radio selection below
                // happens regardless.
                setTransitionFlagPanelEnable(manualPerformer);
                int flag = node.getTransitionFlag();
                // Flags 3 and 4 pick the two outer "any" options. Flags 1 and 2 pick
                // on-evaluation-count with only reject or only forward. Flag 0 and any unknown
                // value fall back to on-evaluation-count with all.
                switch(flag)
                {
                    case 3:
                        m_triggerAnyRejectRadio.setSelected(true);
                        break;
    
                    case 4:
                        m_triggerAnyForwardRadio.setSelected(true);
                        break;
    
                    case 1:
                        m_triggerOnEvalCntRadio.setSelected(true);
                        m_triggerOnEvalCntLabel.setEnabled(true);
                        m_triggerOnlyRejectRadio.setSelected(true);
                        break;
    
                    case 2:
                        m_triggerOnEvalCntRadio.setSelected(true);
                        m_triggerOnEvalCntLabel.setEnabled(true);
                        m_triggerOnlyForwardRadio.setSelected(true);
                        break;
                        
                    case 0:
                    default:
                        m_triggerOnEvalCntRadio.setSelected(true);
                        m_triggerOnEvalCntLabel.setEnabled(true);
                        m_triggerAllRadio.setSelected(true);
                        break;
                }
                // Runs after the flag is applied, so the inner radios are enabled exactly when the
                // on-evaluation-count radio ended up selected.
                setTriggerOnEvalCntSettingsEnableStates();
            }
        }
        else
        {
            // Any transition type other than 0 or 1 is shown as condition-based routing.
            m_typeCombo.setSelectedItem(m_autoString);
            Vector allRConditions = node.getAllRoutingConditions();
            // With no stored conditions the default If/Else rows stay. This return also skips the
            // combo refresh and the m_loadInProgress reset below.
            if(allRConditions == null || allRConditions.size() == 0)
                return;

            m_transitionTableModel.setNumRows(0);
            int size = allRConditions.size();
            for(int i=0; i<size; i++)
            {
                String conditionId = (String)allRConditions.elementAt(i);
                // The first condition is always labelled If, whatever its id. Later ones are Else
                // if, unless the id is "EXCEPTIONAL", which is labelled Else.
                if(i == 0)
                {
                    data[0] = m_ifLabel;
                    data[2] = m_selectLabel;
                }
                else if(conditionId.equals("EXCEPTIONAL"))
                {
                    data[0] = m_elseLabel;
                    data[2] = m_selectLabel;
                }
                else
                {
                    data[0] = m_elseIfLabel;
                    data[2] = m_selectLabel;
                }
                String condition = node.getRoutingConditionExpression(conditionId);
                if(condition == null)
                    condition = "";
                data[1] = condition;
                
                Vector dfPortModels = node.getRoutingConditionPorts(conditionId);
                // Joins the destination names of the ports' links with ", ". Ports with no link or
                // no destination are left out, and getPortsFromActivityNames splits this text on
                // commas when saving.
                if((dfPortModels != null) && (dfPortModels.size() != 0))
                {
                    Enumeration e = dfPortModels.elements();
                    StringBuffer nextActs = new StringBuffer("");
                    boolean isFirst = true;
                    while(e.hasMoreElements())
                    {
                        DfPortModel port = (DfPortModel)e.nextElement();
                        DfLinkModel link = port.getLink();
                        if((link != null) && (link.getDestinationActivity() != null))
                        {
                            if(!isFirst)
                                nextActs.append(", ");
                            else
                                isFirst = false;
                            nextActs.append(link.getDestinationActivity().getActivityName());
                        }
                    }
                    data[3] = nextActs.toString();
                }
                else
                    data[3] = "";
                m_transitionTableModel.addRow(data);
            }
            // A single stored condition gives one If row, so an empty Else row is appended to keep
            // If first and Else last.
            if(size == 1)
            {
                data[0] = m_elseLabel;
                data[1] = "";
                data[2] = m_selectLabel;
                data[3] = "";
                m_transitionTableModel.addRow(data);
            }
            m_transitionConditionsChanged = false;
        }
        // When rejecting the previous sequential activity is allowed, select-all is dropped and a
        // select-all choice becomes performer-chooses.
        if(node.getAllowRejectPrevSequential())
        {
            setTypeComboItems(TRANSITION_MANUAL | TRANSITION_AUTO);
            if(m_allString.equals(m_typeCombo.getSelectedItem()))
                m_typeCombo.setSelectedItem(m_manualString);
        }
        else
        {
            if(m_anyOutputLinks)
                setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL | TRANSITION_AUTO);
            else
                setTypeComboItems(TRANSITION_ALL);
            // Without usable output links only select-all is offered, so it is selected
            // explicitly.
            if(!m_anyOutputLinks)
                m_typeCombo.setSelectedItem(m_allString);
        }
        m_loadInProgress = false;
    }
    
    
    /**
     * Returns false and focuses the field when the specific evaluation count is editable and is
     * not a positive integer. For example, "3" passes, while "", "0", "-2" and "x" show the error
     * dialog. It returns true straight away when no control card exists or when condition routing
     * is selected.
     */
    public boolean validateBeforeSave()
    {
        if(!m_supportTransitionLogic)
            return true;

        if(!m_autoString.equals(m_typeCombo.getSelectedItem()))
        {
            // The field is editable only while the specific radio is selected and the evaluation
            // panel is enabled.
            if(m_evalSpecificText.isEditable())
            {
                boolean inputErr = false;
                String evalCount = m_evalSpecificText.getText();
                try
                {
                    if((evalCount == null) || (evalCount.length() == 0))
                        inputErr = true;
                    else if(Integer.parseInt(evalCount) <= 0)
                        inputErr = true;
                }
                catch(NumberFormatException ne)
                {
                    inputErr = true;
                }
                if(inputErr)
                {                    
                    String errString = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_SPECIFIC_ERROR");
                    String errTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
                    JOptionPane.showMessageDialog(getEditor().getWindow(), errString, errTitle, JOptionPane.ERROR_MESSAGE);
                    m_evalSpecificText.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes the panel back to the activity by combo choice. Select-all saves type 0,
     * performer-chooses saves type 1, and anything else saves type 2. Fields that do not apply to
     * the chosen type are zeroed.
     */
    public void saveObject( DfWorkflowObject obj )
    {
        super.saveObject(obj);

        DfActivityModel node = (DfActivityModel)obj;
        if (m_allString.equals(m_typeCombo.getSelectedItem()))
        {
            node.setTransitionType(0);
            if(m_supportTransitionLogic)
            {
                // Expects validateBeforeSave to have accepted the text; non-numeric text would
                // make parseInt throw NumberFormatException here.
                if(m_evalSpecificRadio.isSelected())
                    node.setTransitionEvalCount(Integer.parseInt(m_evalSpecificText.getText()));
                else
                    node.setTransitionEvalCount(0);
                node.setTransitionMaxOutputCount(0);
                node.setTransitionFlag(0);
            }
        }
        else if (m_manualString.equals(m_typeCombo.getSelectedItem()))
        {
            node.setTransitionType(1);
            if(m_supportTransitionLogic)
            {
                // Stores the chosen "at most" entry, parsed from the combo's item text.
                node.setTransitionMaxOutputCount(Integer.parseInt(m_maxOutputCount.getSelectedItem().toString()));
                if(m_evalSpecificRadio.isSelected())
                    node.setTransitionEvalCount(Integer.parseInt(m_evalSpecificText.getText()));
                else
                    node.setTransitionEvalCount(0);
                // Mirrors the flag mapping in loadObject: any reject 3, any forward 4, and under
                // on-evaluation-count only reject 1, only forward 2, all 0.
                if(m_triggerAnyRejectRadio.isSelected())
                    node.setTransitionFlag(3);
                else if(m_triggerAnyForwardRadio.isSelected())
                    node.setTransitionFlag(4);
                else if(m_triggerOnEvalCntRadio.isSelected())
                {
                    m_triggerOnEvalCntLabel.setEnabled(true);
                    if(m_triggerOnlyRejectRadio.isSelected())
                        node.setTransitionFlag(1);
                    else if(m_triggerOnlyForwardRadio.isSelected())
                        node.setTransitionFlag(2);
                    else
                        node.setTransitionFlag(0);
                }
            }
        }
        else
        {   
            node.setTransitionType(2);
            if(m_supportTransitionLogic)
            {
                node.setTransitionEvalCount(0);
                node.setTransitionMaxOutputCount(0);
                node.setTransitionFlag(0);
            }
            // If the rows were not touched since load or the last save, the activity's existing
            // routing conditions are left as they are.
            if(!m_transitionConditionsChanged)
                return;

            // All old conditions are dropped before the rows are re-added. With zero rows the
            // activity ends up with none.
            node.removeAllRoutingConditions();
            int routingConditionCount = m_transitionTableModel.getRowCount();
            if (routingConditionCount == 0)
                return;
            // A cell still being edited has not reached the model, so its text is copied into the
            // selected cell before the rows are read.
            if(m_tableView.isEditing())
            {
                DefaultCellEditor dce = (DefaultCellEditor)m_tableView.getCellEditor();
                JTextField tf = (JTextField)dce.getComponent();
                m_transitionTableModel.setValueAt(
                    tf.getText(),
                    m_tableView.getSelectedRow(),
                    m_tableView.getSelectedColumn());
                m_tableView.removeEditor();
            }

            // Every row but the last becomes a condition with a null id. The last becomes
            // "EXCEPTIONAL" with an empty expression, whatever its column 1 holds. For example,
            // rows If(a), Else if(b), Else give a, b, then EXCEPTIONAL.
            for (int i = 0; i < routingConditionCount; i++) 
            {
                String ruleDescription = (String)m_transitionTableModel.getValueAt(i, 1);
                String destActivities = (String)m_transitionTableModel.getValueAt(i, 3);
                Vector linkedPorts = getPortsFromActivityNames(node, destActivities);
                if (i != routingConditionCount - 1)
                    node.addNewRoutingCondition(null, ruleDescription, linkedPorts);
                else
                    node.addNewRoutingCondition("EXCEPTIONAL", 
                                                "", 
                                                linkedPorts);
            }
            m_transitionConditionsChanged = false;
        }
    }

    /**
     * Turns comma-separated destination names into the source ports of matching output links. For
     * example, "A, B" with links to A, B and C returns the ports of the A and B links. Names with
     * no matching link are skipped, and blank input or no links gives an empty Vector.
     */
    private Vector getPortsFromActivityNames(DfActivityModel node, String destActivities)
    {
        Vector ret = new Vector();
        if((destActivities == null) || (destActivities.length() == 0))
            return ret;
        Vector allLinks = node.getOutputLinks();
        if( (allLinks == null) || ((allLinks.size()) == 0))
            return ret;
        StringTokenizer st = new StringTokenizer(destActivities, ",");
        // Sized to the token count as an upper bound, because unmatched or blank names add
        // nothing.
        ret = new Vector(st.countTokens());
        while(st.hasMoreTokens())
        {
            String activityName = st.nextToken();
            activityName = activityName.trim();
            // A token of only spaces, such as the middle of "A, ,B", trims to empty and is
            // skipped.
            if(activityName.length() <= 0)
                continue;
            Enumeration e = allLinks.elements();
            DfLinkModel link = null;
            while(e.hasMoreElements())
            {
                link = (DfLinkModel)e.nextElement();
                // The first link whose destination name matches wins. The loop leaves link null
                // when none match.
                if (activityName.equals(link.getDestinationActivity().getActivityName()))
                    break;
                link = null;                
            }
            if(link != null)
            {
                ret.addElement(link.getSourcePort());
                // Removing the matched link means a name listed twice binds the next link to that
                // destination instead of the same one.
                allLinks.removeElement(link);
            }
            
        }
        return ret;
    }
    

    /**
     * Enables or disables every trigger widget together, including the inner options. Callers that
     * need the inner options tied to the outer choice call setTriggerOnEvalCntSettingsEnableStates
     * afterwards.
     */
    protected void setTransitionFlagPanelEnable(boolean enabled)
    {
        if(!m_supportTransitionLogic)
            return;
        m_triggerLabel.setEnabled(enabled);
        m_triggerAnyRejectRadio.setEnabled(enabled);
        m_triggerAnyForwardRadio.setEnabled(enabled);
        m_triggerOnEvalCntRadio.setEnabled(enabled);
        m_triggerOnEvalCntLabel.setEnabled(enabled);
        m_triggerAllRadio.setEnabled(enabled);
        m_triggerOnlyForwardRadio.setEnabled(enabled);
        m_triggerOnlyRejectRadio.setEnabled(enabled);
    }

    /**
     * Enables or disables the evaluation pane. The text field is enabled and editable only when
     * the specific radio is also selected, while its label follows the enabled argument either
     * way.
     */
    protected void setEvalCountPanelEnable(boolean enabled)
    {
        if(!m_supportTransitionLogic)
            return;
        m_evalCountPane.setEnabled(enabled);
        m_evalLabel.setEnabled(enabled);
        m_evalAllRadio.setEnabled(enabled);
        m_evalSpecificRadio.setEnabled(enabled);
        if ( m_evalSpecificRadio.isSelected())
        {
            m_evalSpecificText.setEditable(enabled);
            m_evalSpecificText.setEnabled(enabled);
            m_evalSpecificLabel.setEnabled(enabled);
        }
        else
        {
            m_evalSpecificText.setEditable(false);
            m_evalSpecificText.setEnabled(false);
            m_evalSpecificLabel.setEnabled(enabled);
        }
    }

    /**
     * Shows the output and trigger panes for performer-chooses and hides them otherwise. The
     * evaluation pane in the same card stays visible in both cases.
     */
    protected void setManualConfigVisible(boolean visible)
    {
        if(!m_supportTransitionLogic)
            return;
        if(visible)
        {
            m_outputCountPane.setVisible(true);
            m_transConfigPane.setVisible(true);
        }
        else
        {
            m_outputCountPane.setVisible(false);
            m_transConfigPane.setVisible(false);
        }
    }

    
    /**
     * Handles combo selections by switching cards. Condition-based shows the table. Select-all
     * shows the control card with the manual panes hidden. Performer-chooses shows the control
     * card with them visible. Without a control card both of the latter show the empty cover. The
     * evaluation and trigger radios toggle their dependent controls.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource().equals(m_typeCombo) &&
            e.getItem().equals(m_autoString) &&
            e.getStateChange() == ItemEvent.SELECTED) 
        {
            // The table may have been disabled by the read-only branch of the constructor; it is
            // re-enabled whenever condition routing is chosen.
            m_tableView.setEnabled(true);
            m_coverCardLayout.show(m_coverPanel,DfWorkflowEditor.getResourceString("DF_WF_TABLE"));
        }
        else if (e.getSource().equals(m_typeCombo) &&
                 e.getItem().equals(m_allString) &&
                 e.getStateChange() == ItemEvent.SELECTED) 
        {
            // A table editor left open when leaving the table card is removed, so it does not stay
            // active on the hidden card.
            if(m_tableView.getEditorComponent() != null)
                m_tableView.removeEditor();
            if(m_supportTransitionLogic)
            {
                m_coverCardLayout.show(m_coverPanel,s_controlCardName);
                setManualConfigVisible(false);
            }
            else
                m_coverCardLayout.show(m_coverPanel,DfWorkflowEditor.getResourceString("DF_WF_COVER"));
        }
        else if (e.getSource().equals(m_typeCombo) &&
            e.getItem().equals(m_manualString) &&
            e.getStateChange() == ItemEvent.SELECTED)
        {    
            if(m_tableView.getEditorComponent() != null)
                m_tableView.removeEditor();
            if(m_supportTransitionLogic)
            {
                m_coverCardLayout.show(m_coverPanel, s_controlCardName);
                setManualConfigVisible(true);
                setTriggerOnEvalCntSettingsEnableStates();
            }
            else
                m_coverCardLayout.show(m_coverPanel,DfWorkflowEditor.getResourceString("DF_WF_COVER"));
        }
        else if(e.getSource() == m_evalSpecificRadio)
        {
            // Both SELECTED and DESELECTED arrive, so the text field turns on with the specific
            // radio and off when "all" is picked.
            m_evalSpecificText.setEditable(e.getStateChange() == ItemEvent.SELECTED);
            m_evalSpecificText.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        }
        else if(e.getSource() == m_triggerOnEvalCntRadio)
        {
            setTriggerOnEvalCntSettingsEnableStates();
        }
    	// Reached for every item event, including DESELECTED ones and those fired while
    	// setTypeComboItems rebuilds the combo.
    	panelPropertyChanged();
    }

    /**
     * Enables the three inner trigger options only while the on-evaluation-count radio is
     * selected. It does not check m_supportTransitionLogic, so it is reached only from branches
     * where the control card exists.
     */
    protected void setTriggerOnEvalCntSettingsEnableStates()
    {
        boolean enabled = m_triggerOnEvalCntRadio.isSelected();
        m_triggerOnEvalCntLabel.setEnabled(enabled);
        m_triggerAllRadio.setEnabled(enabled);
        m_triggerOnlyRejectRadio.setEnabled(enabled);
        m_triggerOnlyForwardRadio.setEnabled(enabled);
    }

    /**
     * Edits the routing rows for the add, remove and move buttons. Only columns 1 and 3 move
     * between rows, so the captions keep row 0 as If and the last row as Else. Combo actions land
     * here too and change no rows.
     */
    public void actionPerformed(ActionEvent e)
    {
        String[] rows;
        int index;
        if (e.getSource() == m_addBtn)
        {
            index = m_transitionTableModel.getRowCount();
            // With only the If and Else rows nothing is inserted. This return also skips the
            // change flags at the end.
            if(index <= 1)
                return;
            rows = new String[] { m_elseIfLabel, "", m_selectLabel, "" };
            // A new Else-if row goes just above Else. For example, If, Else becomes If, Else if,
            // Else, and the new row at index 1 is selected.
            m_transitionTableModel.insertRow(index - 1, rows);
            m_tableView.setRowSelectionInterval(index-1,index-1);
        }
        else if (e.getSource() == m_removeBtn)
        {
            index = m_tableView.getSelectedRow();
            int noOfRows = m_transitionTableModel.getRowCount();
			if (m_tableView.isEditing())
				m_tableView.removeEditor();
				
            // The If row cannot be removed, so its contents are cleared and every Else-if shifts
            // up one, removing the last Else-if. For example, If(a), Else if(b), Else if(c),
            // Else(d) becomes If(b), Else if(c), Else(d).
            if (index == 0)
            {
                m_transitionTableModel.setValueAt("", index, 1);
                m_transitionTableModel.setValueAt("", index, 3);
                if (noOfRows > 2)
                {
                    for (int i = 1 ; i <= noOfRows - 2 ; i++)
                    {
                        String expression = (String)m_transitionTableModel.getValueAt(i, 1);
                        String nextActivities = (String)m_transitionTableModel.getValueAt(i, 3);                                                
                        m_transitionTableModel.setValueAt(expression, i - 1, 1);
                        m_transitionTableModel.setValueAt(nextActivities, i - 1, 3);
                    }
                    m_transitionTableModel.removeRow(noOfRows - 2);
                }
            }
            else if(index == noOfRows - 1)
            {
                m_transitionTableModel.setValueAt("", index, 1);
                m_transitionTableModel.setValueAt("", index, 3);
            }
            else
                m_transitionTableModel.removeRow(index);

            // Keeps the selection on the same index, or on the last row if that index is now past
            // the end.
            if(index < m_transitionTableModel.getRowCount())
                m_tableView.setRowSelectionInterval(index, index);
            else
                m_tableView.setRowSelectionInterval(m_transitionTableModel.getRowCount()-1,
                                                    m_transitionTableModel.getRowCount()-1);
        }
        else if (e.getSource() == m_moveUpBtn)
        {
            index = m_tableView.getSelectedRow();
            // Row 0 has nothing above it. Moving up swaps the expression and activities with the
            // row above.
            if(index <= 0)
                return;
            String expression1 = (String)m_transitionTableModel.getValueAt(index, 1);
            String nextActivities1 = (String)m_transitionTableModel.getValueAt(index, 3);
            String expression2 = (String)m_transitionTableModel.getValueAt(index-1, 1);
            String nextActivities2 = (String)m_transitionTableModel.getValueAt(index-1, 3);
            m_transitionTableModel.setValueAt(expression1, index-1, 1);
            m_transitionTableModel.setValueAt(nextActivities1, index-1, 3);
            m_transitionTableModel.setValueAt(expression2, index, 1);
            m_transitionTableModel.setValueAt(nextActivities2, index, 3);
            m_tableView.setRowSelectionInterval(index-1,index-1);
        }
        else if (e.getSource() == m_moveDownBtn)
        {
            index = m_tableView.getSelectedRow();
            // Rows at rowCount - 2 or later cannot move down, which keeps Else-if contents from
            // being swapped into the Else row.
            if((index < 0) || (index >= m_transitionTableModel.getRowCount() - 2))
                return;
            String expression1 = (String)m_transitionTableModel.getValueAt(index, 1);
            String nextActivities1 = (String)m_transitionTableModel.getValueAt(index, 3);
            String expression2 = (String)m_transitionTableModel.getValueAt(index+1, 1);
            String nextActivities2 = (String)m_transitionTableModel.getValueAt(index+1, 3);
            m_transitionTableModel.setValueAt(expression1, index+1, 1);
            m_transitionTableModel.setValueAt(nextActivities1, index+1, 3);
            m_transitionTableModel.setValueAt(expression2, index, 1);
            m_transitionTableModel.setValueAt(nextActivities2, index, 3);
            m_tableView.setRowSelectionInterval(index+1,index+1);
        }
        panelPropertyChanged();
        // Marks the rows changed so saveObject rewrites the routing conditions.
        m_transitionConditionsChanged = true;
    }

    /**
     * On an empty selection the remove and move buttons are disabled; otherwise updateUIButtons
     * sets them. A row selection alone also marks the rows changed, so the next save rewrites the
     * routing conditions.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if(lsm.isSelectionEmpty())
        {
            if(m_removeBtn.isEnabled())
                m_removeBtn.setEnabled(false);
            if(m_moveUpBtn.isEnabled())
                m_moveUpBtn.setEnabled(false);
            if(m_moveDownBtn.isEnabled())
                m_moveDownBtn.setEnabled(false);
        }
        else
        {
            updateUIButtons();
            m_tableView.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_TOOLTIP_EXPR_DOUBLE_CLICK_TO_EDIT"));   
            m_transitionConditionsChanged = true;
        }
    }
    
    /**
     * Sets the remove and move buttons for the selected row. Remove is off on an Else row with no
     * activities and on an If row with no expression. For 4 rows, index 0 allows down only, index
     * 1 both, index 2 up only and index 3 neither, and with just 2 rows both moves are off.
     */
    protected void updateUIButtons()
    {
        int index = m_tableView.getSelectedRow();
        int rowCount = m_transitionTableModel.getRowCount();
        String expression0 = (String)m_transitionTableModel.getValueAt(0, 1);
        String nextActivities2 = (String)m_transitionTableModel.getValueAt(rowCount - 1, 3);
        if (((index == rowCount - 1) && ((nextActivities2 == null) || (nextActivities2.length() == 0))) ||
            ((index == 0) && ((expression0 == null) || (expression0.length() == 0)))) 
		{
            m_removeBtn.setEnabled(false);
        }
        else
        {
            m_removeBtn.setEnabled(true);
        }
        if ((index == rowCount - 1) || (rowCount == 2)) 
		{
            m_moveDownBtn.setEnabled(false);
            m_moveUpBtn.setEnabled(false);
        }
        else if ((index == 0) && (rowCount > 2))
        {
            m_moveUpBtn.setEnabled(false);
            m_moveDownBtn.setEnabled(true);
        }
        else if (index == rowCount - 2)
        {
            m_moveUpBtn.setEnabled(true);
            m_moveDownBtn.setEnabled(false);
        }
        else
        {
            m_moveUpBtn.setEnabled(true);
            m_moveDownBtn.setEnabled(true);
        }
    }

    /**
     * In apply-to-all mode the combo offers only select-all and performer-chooses.
     * m_loadInProgress stays true while the items are rebuilt.
     */
    public void setApplyToAll(boolean apply)
    {
        super.setApplyToAll(apply);
        String temp = (String)m_typeCombo.getSelectedItem();
        if(!isReadOnly())
        {
            m_loadInProgress = true;
            if(apply)
                setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL);
            else if(m_anyOutputLinks)
                setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL | TRANSITION_AUTO);
            else
                setTypeComboItems(TRANSITION_ALL);
            m_loadInProgress = false;
        }
        // If condition routing was showing when apply-to-all turns on, the table card is replaced
        // by the control card or cover, since that option is gone. Turning it off with condition
        // routing still selected shows the table again.
        if(apply && m_autoString.equals(temp))
        {
            if(m_supportTransitionLogic)
                m_coverCardLayout.show(m_coverPanel, s_controlCardName);
            else
                m_coverCardLayout.show(m_coverPanel,DfWorkflowEditor.getResourceString("DF_WF_COVER"));
        }
        else if(!apply && m_autoString.equals(temp))
            m_coverCardLayout.show(m_coverPanel,DfWorkflowEditor.getResourceString("DF_WF_TABLE"));
    }

    /**
     * Double-clicks open the condition wizard or the edit dialog for the clicked row. Other click
     * counts and clicks outside any row are ignored.
     */
    public void mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() != 2)
			return;
		
        int row = m_tableView.rowAtPoint(e.getPoint());
		if ((row < 0) || (row >= m_transitionTableModel.getRowCount())) 
			return;
            
		// The last row is always treated as the Else row.
		boolean elseFlag = (row == m_transitionTableModel.getRowCount() - 1);
        String expr = (String)m_transitionTableModel.getValueAt(row, 1);

        // && binds tighter than ||. The Else row therefore always gets the wizard, and other rows
        // get it only when empty and the wizard checkbox is ticked.
        if ((expr == null || expr.length() == 0) && m_editTypeCheckBox.isSelected() || elseFlag) {

            m_wiz.invokeWizard( (DfActivityModel)m_currentObject,
                                m_transitionTableModel,
								row, elseFlag);
			// The dialog may have changed the row's expression or activities, so the buttons are
			// re-evaluated and the rows marked changed.
			updateUIButtons();
			m_transitionConditionsChanged = true;
        }
        else {
			m_wiz.invokeEdit((DfActivityModel)m_currentObject,
                             m_transitionTableModel,
							 row);
			updateUIButtons();
			m_transitionConditionsChanged = true;
        }
    }
    
    /**
     * Empty bodies required by MouseListener; only double-clicks matter here.
     */
    public void mouseEntered(MouseEvent e)
    {
    }
    
    public void mouseExited(MouseEvent e)
    {
    }
    
    public void mousePressed(MouseEvent e)
    {
    }
    
    public void mouseReleased(MouseEvent e)
    {
    }

    /**
     * Passes the session reset on to the wizard, if one exists.
     */
    public void resetSession()
    {
        if(m_wiz!=null)
            m_wiz.resetSession();
    }

    /**
     * Narrows the type combo the same way loadObject does. With allow true, select-all is removed
     * and a select-all choice becomes performer-chooses; otherwise the previous choice is
     * reselected where still offered.
     */
    public void reflectRejectPrevSequentialSetting(boolean allow)
    {
        String s = (String)m_typeCombo.getSelectedItem();
        if(allow)
            setTypeComboItems(TRANSITION_MANUAL | TRANSITION_AUTO);
        else if(m_anyOutputLinks)
            setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL | TRANSITION_AUTO);
        else
            setTypeComboItems(TRANSITION_ALL);
        if(allow && m_allString.equals(s))
            m_typeCombo.setSelectedItem(m_manualString);
        else
            m_typeCombo.setSelectedItem(s);
    }
        
    /**
     * Rebuilds the combo and shows the manual panes only when performer-chooses is selected.
     * Performer types 4 and 8 enable the evaluation and trigger panels; any other type resets them
     * to defaults and disables them. The defaults are reset before disabling, so
     * setEvalCountPanelEnable sees "all" selected and leaves the text field off.
     */
    public void reflectPerformerTypeSetting(int type)
    {
        String s = (String)m_typeCombo.getSelectedItem();
        if(m_anyOutputLinks)
            setTypeComboItems(TRANSITION_ALL | TRANSITION_MANUAL | TRANSITION_AUTO);
        else
            setTypeComboItems(TRANSITION_ALL);

        if(m_supportTransitionLogic)
        {    
            setManualConfigVisible(m_manualString.equals(s));
    
            if((type == 4) || (type == 8))
            {    
                setEvalCountPanelEnable(true);
                setTransitionFlagPanelEnable(true);
            }
            else
            {
                resetDefault();
                setEvalCountPanelEnable(false);
                setTransitionFlagPanelEnable(false);
            }
    
            // Re-applies the inner-option rule after the panels above were switched on or off
            // wholesale.
            setTriggerOnEvalCntSettingsEnableStates();
        }
    }

    /**
     * Holds m_allString, m_manualString and m_autoString; every selection test compares against
     * these strings with equals.
     */
    JComboBox           m_typeCombo;
    JPanel              m_btnPanel;
    JScrollPane         m_tablePane = null;
    /**
     * Single-selection table over m_transitionTableModel; its row indexes equal model indexes
     * because sorting is never enabled.
     */
    JTable              m_tableView;
    JButton             m_addBtn;
    JButton             m_removeBtn;
    JButton             m_moveUpBtn;
    JButton             m_moveDownBtn;
    /**
     * Holds the control card (or empty cover) and the table card, switched by name through
     * m_coverCardLayout.
     */
    JPanel              m_coverPanel;
    CardLayout          m_coverCardLayout;
    JCheckBox           m_editTypeCheckBox;
    
    JPanel              m_transControlPane;
    JPanel              m_outputCountPane;
    /**
     * Filled with "1" up to m_outputLinksCount by loadObject; saveObject parses the selected text.
     */
    JComboBox           m_maxOutputCount;
    JLabel              m_outputLinkLabel;
    JPanel              m_evalCountPane;
    JLabel              m_evalLabel;
    JRadioButton        m_evalAllRadio;
    JRadioButton        m_evalSpecificRadio;
    JLabel              m_evalSpecificLabel;
    JPanel              m_transConfigPane;
    JTextField          m_evalSpecificText;
    JLabel              m_triggerLabel;
    JRadioButton        m_triggerAnyRejectRadio;
    JRadioButton        m_triggerAnyForwardRadio;
    JRadioButton        m_triggerOnEvalCntRadio;
    JLabel              m_triggerOnEvalCntLabel;
    JRadioButton        m_triggerAllRadio;
    JRadioButton        m_triggerOnlyRejectRadio;
    JRadioButton        m_triggerOnlyForwardRadio;
    /**
     * True only when at least one output link was counted before any link to an end activity. It
     * decides whether performer-chooses and condition routing are offered.
     */
    boolean             m_anyOutputLinks = false;
    /**
     * Output links counted in order before the first link to an end activity. It sets the range of
     * m_maxOutputCount and the clamp on the stored maximum.
     */
    int                 m_outputLinksCount = 0;
    /**
     * Combo item strings, loaded from resources when the panel is constructed and compared with
     * equals against the selected item.
     */
    String m_allString = DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALL_ACTIVITIES");
    String m_manualString = DfWorkflowEditor.getResourceString("DF_WF_LET_PERFORMER_CHOOSE");
    String m_autoString = DfWorkflowEditor.getResourceString("DF_WF_SELECT_ACTIVITIES_BASED_ON_CONDITIONS");
    /**
     * Card name for the control card in m_coverPanel.
     */
    String      s_controlCardName = "control";

    /**
     * Bit flags for setTypeComboItems. For example, TRANSITION_ALL | TRANSITION_MANUAL is 3 and
     * offers the first two options.
     */
    private final int TRANSITION_ALL = 1;
    private final int TRANSITION_MANUAL = 0x2;
    private final int TRANSITION_AUTO = 0x4;

    /**
     * Row 0 is If, the last row Else and any rows between Else if. Column 1 is the expression and
     * column 3 the comma-separated destination names.
     */
    DefaultTableModel   m_transitionTableModel = null;
    DfTransitionConditionWizard m_wiz;
    /**
     * Set by any row edit, button action or row selection, and cleared by loadObject and
     * saveObject. saveObject rewrites routing conditions only while it is true.
     */
    private boolean           m_transitionConditionsChanged = false;

    /**
     * Table captions and column names, filled once by initResourceStrings.
     */
    private String  m_conditionLabel = null;
    private String  m_elseIfLabel = null;
    private String  m_elseLabel = null;
    private String  m_ifLabel = null;
    private String  m_nextActivitiesLabel = null;
    private String  m_selectLabel = null;
    /**
     * Set once in the constructor from the session config. When false the control-card widgets are
     * never created.
     */
    boolean m_supportTransitionLogic = false;
}
