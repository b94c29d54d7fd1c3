/*
 * Swing editor panel for the packages carried along one workflow link. Each row of the table holds
 * a name, a type label, a version label and an operation. loadObject fills the name and version
 * combos with candidates from the link's source port and from the source activity's input ports.
 * It fills the table rows from the destination port's packages. The cell editors, itemStateChanged
 * and the buttons then change the rows, and saveObject writes every row with a name into both
 * ports. Type lists are cached for each scope picked in a popup menu and are built lazily by
 * setupPackageTypes.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.PackageOperationsMgr;
import com.seldevia.workflow.docbase.TypeInfoMgr;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfOpInfo;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfPackageModel;
import com.seldevia.workflow.model.DfPortModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 *
 * Packages Editor Panel UI and logic.
 *
 */
public class DfPackagesPanel
	extends DfObjectEditorPanel
	implements ItemListener,
			   ActionListener,
			   TableModelListener,
			   ListSelectionListener,
			   MouseListener {
	// Static strings that are loaded from resources which allows them to be language-specific.
	static String DF_WF_NONE_OPTION_LABEL 			 = null;
	/**
	 * Type used for the type and operation label of every new row; it also serves as the
	 * SYSOBJECTS scope command and type name.
	 */
	private static final String DEFAULT_OPERATIONS_TYPE		= "dm_sysobject";

	/**
	 * Shared by all instances and filled once by initResourceStrings. The name, type and operation
	 * strings double as column identifiers in the table.getColumn lookups below, so they must
	 * equal the matching s_columnNames entries.
	 */
	private static String s_packageName             = null;
	private static String s_packageType             = null;
	private static String s_packageVersion          = null;
	private static String s_packageOperation        = null;

	// Column header names
	private static String[] s_columnNames = null;

	// The packages table column indices.
	private static final int NAME_COL        = 0;
	/**
	 * These indices must follow the order of s_columnNames and the insertion order used for rows
	 * in loadObject and addNewPackage.
	 */
	private static final int PACKAGE_COL     = 1;
	private static final int VERSION_COL     = 2;
	private static final int OPERATION_COL   = 3;

	// Results returned from isPackageNameValid(String,int)
	private static final int PKG_NAME_VALID                  =  0;
	/**
	 * displayBadPkgNameDlg maps each code to a message key. Any code it does not list, including
	 * zero, falls to the empty-name message.
	 */
	private static final int ERR_ZERO_LENGTH_PKG_NAME        =  1;
	private static final int ERR_DUPLICATE_PKG_NAME          =  2;
	private static final int ERR_PKG_NAME_OVERSIZE           =  3;
	private static final int ERR_PKG_NAME_CONTAINS_COMMA     =  4;
	private static final int ERR_PKG_NAME_CONTAINS_SPACE     =  5;

	// The table itself.
	JTable              m_packageTable;
	/**
	 * Row cells hold the name, the NLS type label and the version display string. The operation
	 * cell holds either a DfOpInfo or the plain none-label String.
	 */
	DefaultTableModel   m_tableModel;
	/**
	 * One shared editable combo edits every name cell, so its on-screen location is what
	 * identifies the row being edited in rowAtPoint calls.
	 */
	JComboBox           m_packageCombo = null;

  	/**
  	 * Emptied and refilled for the row's type each time an operation cell starts editing.
  	 */
  	JComboBox			m_operationsCombo = null;
	/**
	 * Holds source package versions, with the optional label and the default version moved to the
	 * end by loadObject.
	 */
	JComboBox           m_versionCombo = null;
	JScrollPane         m_tablePane = null;
	JButton             m_addPackageBtn = null;
	JButton             m_removePackageBtn = null;
	JButton				m_moveUpBtn = null;
	JButton				m_moveDownBtn = null;
	/**
	 * Created lazily by setupPackageTypes. Holds the sorted NLS labels of the types in the current
	 * scope.
	 */
	JComboBox			m_typeCombo = null;
	/**
	 * The selected radio item's action command chooses the type scope used by setupPackageTypes.
	 */
	ButtonGroup    		m_typeSelectGroup = null;

	/**
	 * Scope action commands from the popup. SYSOBJECTS and DOCUMENTS are also type names and
	 * become the first entry of their own cached lists.
	 */
	static final String SYSOBJECTS      = DEFAULT_OPERATIONS_TYPE;
	static final String DOCUMENTS       = "dm_document";
	static final String DCTM            = "dm";
	static final String ALL             = "all";

	/**
	 * Display label for an empty version. saveObject turns it back into "".
	 */
	private static String DF_WF_PACKAGE_OPTIONAL = null;

	/**
	 * Per-scope caches of type names, filled by getRestrictedPackageTypes and dropped by
	 * resetSession and reset.
	 */
	private Vector      m_sysobjTypes = null;
	private Vector      m_dctmTypes = null;
	private Vector      m_documentTypes = null;
	private Vector      m_allTypes = null;

	private Vector      m_oldNames = null;

	/**
	 * Type names never offered, parsed once from a resource string.
	 */
	private Vector      m_excludeTypeVector = null;

	/**
	 * Base for generated package names. m_numStartIndex is its length, which is where the numeric
	 * suffix starts in getNextPackageName.
	 */
	private String      m_defaultPkgName = null;
	private int         m_numStartIndex = 0;

	/**
	 * Maps a package name to the DfPackageModel seen on the source port or a source input port.
	 * itemStateChanged uses it to fill defaults for a picked name.
	 */
	Hashtable           m_packageHashtable = null;

	TypeInfoMgr			m_typeInfoMgr = null;

	private JPanel		m_linkLabelPanel = null;
	private JLabel		m_linkLabel = null;

	JPopupMenu			m_typePopup = null;

	/**
	 * Link from the last loadObject. addNewPackage reads the destination activity's preferred
	 * operation from it.
	 */
	private DfLinkModel			m_linkModel = null;
	
	protected DfWorkflowEditor m_editor = null;	

	// Constructors
	public DfPackagesPanel(DfProcessObjectEditor editor) {
		super(editor);
					
		// Must run before buildTable, because the column headers and the getColumn lookups use
		// these static strings.
		initResourceStrings();

		if (editor != null) {
			m_editor = editor.getWorkflowEditor();
		}

		// Translates between type names and their NLS labels in both directions.
		m_typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		
		// Set the panel's border
		setBorder(new EmptyBorder(0, 0, 0, 0));

		// #################### Outer border panel ####################
		JPanel border = new JPanel(new GridLayout(1, 1, 0, 2));
		border.setBorder(new CompoundBorder(new EmptyBorder(5, 2, 5, 8), new EtchedBorder(EtchedBorder.LOWERED)));

		// #################### Top panel ####################
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,  5));
		topPanel.setBorder(new EmptyBorder(0,  5,  5,  0));

		border.add(topPanel);

		// Grid rows: row 0 is the link label across 4 columns. Rows 1 to 3 are the table, which
		// takes all extra height because its weighty is 1. Row 4 is the button bar.
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();

		topPanel.setLayout(gb);

		// Label panel
		m_linkLabelPanel = new JPanel(new GridLayout(1, 1));

		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridwidth = 4;
		gc.gridheight = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets = new Insets(5, 0, 0, 5);

		gb.setConstraints(m_linkLabelPanel, gc);
		topPanel.add(m_linkLabelPanel);

		// Label
		m_linkLabel  = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_SENT"));
		m_linkLabelPanel.add(m_linkLabel);

		// The table
		gc.gridx = 0;
		gc.gridy = 1;
		gc.gridwidth = 4;
		gc.gridheight = 3;   // First argument identifies number of vertical cells to be used
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets  = new Insets(5, 0, 0, 5);

		// buildTable also sets m_packageTable and m_tableModel, which every later method relies
		// on.
		m_tablePane = buildTable();
		gb.setConstraints(m_tablePane, gc);
		topPanel.add(m_tablePane);

		gc.gridy = 4;
		gc.gridheight = 1;
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		// setConstraints stores a copy, so changing gc.insets here only alters spacing for the
		// button row.
		gc.insets.bottom = 0;
		gc.insets.top = 5;

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));

		// Setup the "Add a new package" button
		m_addPackageBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_ADD_NEW_PACKAGE"));
		m_addPackageBtn.addActionListener(this);
		buttonPanel.add(m_addPackageBtn);

		// Setup the "Delete the selected package" button
		m_removePackageBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_REMOVE_SELECTED_PACKAGE"));
		m_removePackageBtn.addActionListener(this);
		buttonPanel.add(m_removePackageBtn);

		// Image-only up and down buttons. They stay enabled until loadObject disables them.
		m_moveUpBtn = new JButton( m_editor.loadImage(
				DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UPARROW")) );
		m_moveUpBtn.addActionListener(this);
		buttonPanel.add(m_moveUpBtn);

		m_moveDownBtn = new JButton( m_editor.loadImage(
				DfWorkflowEditor.getResourceString("DF_WF_IMAGE_DOWNARROW")) );
		m_moveDownBtn.addActionListener(this);
		buttonPanel.add(m_moveDownBtn);

		gb.setConstraints(buttonPanel, gc);
		topPanel.add(buttonPanel);

		add("Center", border);

		// Creates m_typeSelectGroup. Until this runs, setupPackageTypes returns at once, so the
		// type column editor is first built by loadObject.
		setupTypePopup();
	}

  	/**
	  * Get some frequently used static string values from the current editor resources bundle.
	  */
  	protected void initResourceStrings() {
		// The fields are static, so the resource lookups happen only for the first instance.
		if (s_packageName == null) {
			s_packageName = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_NAME");
			s_packageType = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE");
			s_packageVersion = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VERSION");
			s_packageOperation = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_OPERATION");

			DF_WF_PACKAGE_OPTIONAL = DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_OPTIONAL");
			DF_WF_NONE_OPTION_LABEL = DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL");

			s_columnNames = new String[4];
			s_columnNames[NAME_COL]      = s_packageName;
			s_columnNames[PACKAGE_COL]   = s_packageType;
			s_columnNames[VERSION_COL]   = s_packageVersion;
			s_columnNames[OPERATION_COL] = s_packageOperation;
		}
    }

	/**
	 * Populate the table with values.
	 */
	private JScrollPane buildTable() {

		// Placeholder blank row; loadObject clears all rows with setNumRows(0).
		Object [][]data = { { "", "", "", "" } };

		DefaultTableModel dataModel = new DefaultTableModel(data, s_columnNames);

      	// A JTable where double-click is needed to bring up
		// the editor for the cell.
		final JTable table;

		// When read-only, the anonymous subclass makes every cell non-editable. Otherwise the
		// double-click editors installed below apply.
		if (isReadOnly()) {
			table = new JTable(dataModel) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
			};
		} else {
			table = new JTable(dataModel);

			table.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_TOOLTIP_CELL_DOUBLE_CLICK_TO_EDIT"));
		}

		// Every model change, including the rows added by loadObject, reaches tableChanged and
		// fires panelPropertyChanged.
		dataModel.addTableModelListener(this);

		//##########################  set up package name cell editor
		if (m_packageCombo == null) {
			m_packageCombo = new JComboBox();
			m_packageCombo.setEditable(true);
			m_packageCombo.setMaximumRowCount(5);
		}

		TableColumn packageColumn = table.getColumn(s_packageName);

		class PackageNameCellEditor extends DefaultCellEditor {
			public PackageNameCellEditor(JComboBox comb) {
				super(comb);
			}

			public boolean stopCellEditing() {
				// The combo is laid over the cell being edited, so its location gives the row.
				// rowAtPoint returns -1 when the point lies outside the table.
				int row = m_packageTable.rowAtPoint(m_packageCombo.getLocation());

				if (row >= 0 && row < m_tableModel.getRowCount()) {

					// With no items in the combo, the name is committed without this check, and
					// only getCellEditorValue validates it.
					if (m_packageCombo.getItemCount() == 0) {
						return super.stopCellEditing();
					}

					String oldPkgName = (String)m_tableModel.getValueAt(row, NAME_COL);
					// Reads the typed text from the combo's editor field rather than the selected
					// item, so free text is accepted.
					JTextField tF = (JTextField)(m_packageCombo.getEditor().getEditorComponent());
					String pkgName = tF.getText();

					// On failure, a dialog is shown and the old name restored.
					// super.stopCellEditing then commits through getCellEditorValue, which
					// re-reads the restored text, so the cell keeps its old name.
					int ret = isPackageNameValid(pkgName, row);
					if (ret == DfPackagesPanel.PKG_NAME_VALID) {
						m_tableModel.setValueAt(pkgName, row, NAME_COL);
					}
					else {
						displayBadPkgNameDlg(ret, oldPkgName, pkgName);
						tF.setText(oldPkgName);
					}
				}

				return super.stopCellEditing();
			}

			/**
			 * JTable calls this when editing stops, to get the value it stores. For example, with
			 * rows "Package0" and "Package1", typing "Package0" on row 1 is a duplicate, so a
			 * dialog is shown and "Package1" is returned.
			 */
			public Object getCellEditorValue() {
				int row = m_packageTable.rowAtPoint(m_packageCombo.getLocation());
				String oldPkgName = (String)m_tableModel.getValueAt(row, NAME_COL);
				String ret = oldPkgName;
				JTextField tF = (JTextField)m_packageCombo.getEditor().getEditorComponent();
				String pkgName = tF.getText();

				int isValid = isPackageNameValid(pkgName, row);
				if (isValid == PKG_NAME_VALID) {
					ret = pkgName;
				}
				else {
					displayBadPkgNameDlg(isValid, oldPkgName, pkgName);
					tF.setText(oldPkgName);
				}

				return ret;
			}
		};

		DefaultCellEditor packageEditor = new PackageNameCellEditor(m_packageCombo);

	    // Editing starts on a double click, matching the tooltip set above.
	    packageEditor.setClickCountToStart(2);
	    m_packageCombo.getEditor();
	    // When a known name is picked, itemStateChanged fills type, version and operation from
	    // m_packageHashtable.
	    m_packageCombo.addItemListener(this);

		packageColumn.setCellEditor(packageEditor);
		CutCopyPasteAction.registerComponent((JComponent)packageEditor.getComponent());

    	//##########################  set up version cell editor
		if (m_versionCombo == null) {
			m_versionCombo = new JComboBox();
			m_versionCombo.setEditable(true);
			m_versionCombo.setMaximumRowCount(5);
		}

		TableColumn versionColumn = table.getColumn(s_columnNames[VERSION_COL]);

		// Uses the editing row directly and stores the typed text without any validation.
		class VersionCellEditor extends  DefaultCellEditor {
			public VersionCellEditor(JComboBox comb) {
				super(comb);
			}

			public boolean stopCellEditing() {
				int row = m_packageTable.getEditingRow();

				if (row >= 0 && row < m_tableModel.getRowCount()) {
					JTextField tF = (JTextField)(m_versionCombo.getEditor().getEditorComponent());
					String version = tF.getText();
					m_tableModel.setValueAt(version, row, VERSION_COL);
				}

				return super.stopCellEditing();
			}

			public Object getCellEditorValue() {
				JTextField tF = (JTextField)(m_versionCombo.getEditor().getEditorComponent());
				return tF.getText();
			}
		}

	    DefaultCellEditor versionEditor = new VersionCellEditor(m_versionCombo);
	    versionEditor.setClickCountToStart(2);

	    m_versionCombo.addItemListener(this);

		versionColumn.setCellEditor(versionEditor);
		CutCopyPasteAction.registerComponent((JComponent)versionEditor.getComponent());

		//##########################  set up operations cell editor
		String[] dummy = new String[1];
		dummy[0] = DF_WF_NONE_OPTION_LABEL;

		JComboBox operationsCombo = new JComboBox(dummy);
			operationsCombo.addItemListener(this);

		operationsCombo.setEditable(false);
		operationsCombo.setMaximumRowCount(5);

		m_operationsCombo = operationsCombo;

		TableColumn operationColumn = table.getColumn(s_packageOperation);

		class OperationsCellEditor extends DefaultCellEditor {
			public OperationsCellEditor(JComboBox comb) {
				super(comb);
			}

			public Component getTableCellEditorComponent(JTable table,
			                                             Object value,
			                                             boolean isSelected,
			                                             int row,
			                                             int column) {
				if (column != OPERATION_COL) {
					return m_operationsCombo;
				}

				getEditor().startWaitCursor();

				// The cell holds an NLS label, and getTypeName turns it back into the type name
				// the operations manager expects.
				String pkgType = (String)m_tableModel.getValueAt(row, PACKAGE_COL);
				pkgType = m_typeInfoMgr.getTypeName(pkgType);

				Object o = m_tableModel.getValueAt(row, OPERATION_COL);
				String currentQualCompLabel = null;

				// The cell holds either the none-label String or a DfOpInfo, whose toString is
				// used as its label.
				if ( o instanceof String ) {
					currentQualCompLabel = (String) o;
				}
				else {
					currentQualCompLabel = o.toString();
				}

				if (currentQualCompLabel == null) {
					currentQualCompLabel = DF_WF_NONE_OPTION_LABEL;
				}

				PackageOperationsMgr pOpMgr = EditorClassFactory.getPackageOperationsMgr();
				// All operations for the type, with a none entry put at index 0 so the user can
				// clear the operation.
				Vector operationLabels = pOpMgr.getAllQualCompLabels(pkgType);
				operationLabels.insertElementAt(pOpMgr.newOperation(DF_WF_NONE_OPTION_LABEL, DF_WF_NONE_OPTION_LABEL), 0);	

				// itemStateChanged has no branch for this combo, so item events fired while it is
				// refilled are ignored.
				if (m_operationsCombo.getItemCount() > 0) {
					m_operationsCombo.removeAllItems();
				}

			    for (Enumeration en = operationLabels.elements(); en.hasMoreElements(); ) {
					m_operationsCombo.addItem(en.nextElement());
				}

				// Preselects the entry that matches the cell's current label.
				selectItemByLabel(m_operationsCombo, currentQualCompLabel);

				getEditor().stopWaitCursor();

				return m_operationsCombo;
			}
		}

		DefaultCellEditor operationsEditor = new OperationsCellEditor(operationsCombo);
		operationsEditor.setClickCountToStart(2);

		operationColumn.setCellEditor(operationsEditor);

		TableCellRenderer hr = operationColumn.getHeaderRenderer();
		if (hr == null)
			hr = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(table.getTableHeader());

		Component comp = hr.getTableCellRendererComponent(null,
			operationColumn.getHeaderValue(), false, false, 0, 0);

		// Header text width plus 60 pixels. For example, a header 80 pixels wide gives a width of
		// 140.
		operationColumn.setPreferredWidth(60 + comp.getPreferredSize().width);

		//###################### set up type column header size.
		TableColumn tc = table.getColumn(s_packageType);

		hr = tc.getHeaderRenderer();
		if (hr == null)
			hr  = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(table.getTableHeader());

		comp = hr.getTableCellRendererComponent(null,
			tc.getHeaderValue(), false, false, 0, 0);

		// Header width plus 90 pixels, which leaves room for longer type labels. For example, 60
		// gives 150.
		tc.setPreferredWidth(20 + comp.getPreferredSize().width + 70);

		table.setRowHeight(20);
		// Single selection: the remove and move actions work on one selected row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(400, 130));

		JScrollPane scrollPane = new JScrollPane(table);

		// Save off the essential bits 'n pieces for later.
		m_packageTable = table;
		m_packageTable.addMouseListener(this);
		m_tableModel = dataModel;

		// Setup a selection listener for selecting/deselecting on Activity destruction/creation
		table.getSelectionModel().addListSelectionListener(this);

		return scrollPane;
	}

	/**
	 * Load the dialog values from the given link object.
	 * Initialize the edit control fields from the link's ports.
	 *
	 */
	public void loadObject(DfWorkflowObject obj) {
		super.loadObject(obj);

		DfLinkModel link = null;

		DfPortModel srcPort = null;
		DfPortModel dstPort = null;

		// obj may be null. Then the label is generic, there are no ports, the table ends up empty
		// and the add button is disabled.
		link = (DfLinkModel)obj;
		m_linkModel = link;

		// Builds the type combo only if it is still empty.
		setupPackageTypes(false);

		if (m_packageHashtable == null)
		    m_packageHashtable = new Hashtable();

		if (link == null) {
		    m_linkLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_SENT_LABEL"));
	    }
		else {
			String srcLinkDescription = null;
			String dstLinkDescription = null;

			// A temporary link is described by its source activity name alone. Otherwise, both
			// ends use the template with activity and port names.
			if (link.isTemporary()) {
				srcLinkDescription = link.getSourceActivity().getActivityName();
			}
			else {
				srcLinkDescription = EditorUtil.substStringParams(
					DfWorkflowEditor.getResourceString("DF_WF_LINK_ACT_DESCRIPTION_TEMPLATE"),
					link.getSourceActivity().getActivityName(), link.getSourcePortName(), null);
			}

			dstLinkDescription = EditorUtil.substStringParams(
				DfWorkflowEditor.getResourceString("DF_WF_LINK_ACT_DESCRIPTION_TEMPLATE"),
				link.getDestinationActivity().getActivityName(), link.getDestPortName(), null);

			String formatDescription = DfWorkflowEditor.getResourceString("DF_WF_LINK_DESCRIPTION_TEMPLATE");

			String labelDescription = EditorUtil.substStringParams(formatDescription,
                srcLinkDescription, dstLinkDescription, null);

			m_linkLabel.setText(labelDescription);

			srcPort = link.getSourcePort();
			dstPort = link.getDestPort();
		}

		if (m_packageHashtable == null) {
			m_packageHashtable = new Hashtable();
		}

		// Cleared so that names from the previously loaded link do not linger.
		m_packageHashtable.clear();

		Vector srcPkgs = (srcPort == null) ? null : srcPort.getPackages();

		if (m_packageCombo.getItemCount() > 0)
			m_packageCombo.removeAllItems();

		if (m_versionCombo.getItemCount() > 0)
			m_versionCombo.removeAllItems();

		// Removing then adding moves a repeated version to the end: versions "1.0", "2.0", "1.0"
		// leave the combo as "2.0", "1.0". Names are added as they come, and a later package with
		// the same name replaces the hashtable entry.
		if (srcPkgs != null && srcPkgs.size() > 0){
			Enumeration en = srcPkgs.elements();

			while (en.hasMoreElements()) {
				DfPackageModel pkg = (DfPackageModel)en.nextElement();
				m_versionCombo.removeItem(pkg.getVersion());
				m_versionCombo.addItem(pkg.getVersion());
				m_packageCombo.addItem(pkg.getName());

				m_packageHashtable.put(pkg.getName(), pkg);
			}
		}

		// Versions from the source activity's input ports are merged the same way. Names are added
		// only if absent, so source port entries win.
		Vector iports = (link == null) ? null : link.getSourceActivity().getInputPorts(true);
		if (iports != null && iports.size() > 0) {
			Enumeration enPorts = iports.elements();

			while (enPorts.hasMoreElements()) {
				DfPortModel iport = (DfPortModel)enPorts.nextElement();
				Vector iPkgs = iport.getPackages();
				if (iPkgs != null && iPkgs.size() > 0){
					Enumeration en = iPkgs.elements();

					while (en.hasMoreElements()) {
						DfPackageModel pkg = (DfPackageModel)en.nextElement();
						m_versionCombo.removeItem(pkg.getVersion());
						m_versionCombo.addItem(pkg.getVersion());

						if (m_packageHashtable.get(pkg.getName()) == null) {
							m_packageCombo.addItem(pkg.getName());
							m_packageHashtable.put(pkg.getName(), pkg);
						}
					}
				}
			}
		}

		// Moving these two to the end means they are always the last two versions offered.
		m_versionCombo.removeItem( DF_WF_PACKAGE_OPTIONAL );
		m_versionCombo.addItem( DF_WF_PACKAGE_OPTIONAL );

		m_versionCombo.removeItem( getDefaultVersion() );
		m_versionCombo.addItem( getDefaultVersion() );

		// Drops any active editor so it cannot write a stale value into the rows being replaced.
		if (m_packageTable.isEditing()) {
			m_packageTable.removeEditor();
		}

		m_tableModel.setNumRows(0);

		// update table data.
		Vector dstPkgs = (dstPort == null) ? null : dstPort.getPackages();
		if (dstPkgs != null && dstPkgs.size() > 0){
			Enumeration en = dstPkgs.elements();
			PackageOperationsMgr pOpMgr = EditorClassFactory.getPackageOperationsMgr();
			
			while (en.hasMoreElements()) {
	            Vector rowData = new Vector();

				DfPackageModel pkg = (DfPackageModel)en.nextElement();
				String version = pkg.getVersion();
				// An empty version shows as the optional label, and "CURRENT" shows as the
				// localized default; saveObject applies the reverse mapping.
				if (version == null || version.length() == 0) {
					version = DF_WF_PACKAGE_OPTIONAL;
				}
				else if ("CURRENT".equals(version)) {
					version = getDefaultVersion();
				}

				rowData.insertElementAt(pkg.getName(), 0);
				// The type column shows the NLS label; saveObject converts it back with
				// getTypeName.
				rowData.insertElementAt(m_typeInfoMgr.getNlsLabel(pkg.getType()), 1);
				rowData.insertElementAt(version, 2);
				
				String qualCompLabel = pOpMgr.getLabelName(pkg.getType(), pkg.getOperation());
				rowData.insertElementAt(new DfOpInfo(pkg.getOperation(), qualCompLabel), 3);

				m_tableModel.addRow(rowData);
			}
		}

		// Reset loading flag.
		m_loadInProgress = false;

		m_packageTable.updateUI();

		// Selection is not available initially.
		m_removePackageBtn.setEnabled(false);
		if (m_moveUpBtn != null) {
			m_moveUpBtn.setEnabled(false);
			m_moveDownBtn.setEnabled(false);
		}

		// New button is setup based on presence of a package (Activity) definition.
		if (obj != null && !isReadOnly()) {
			if (obj != null) {
				m_addPackageBtn.setEnabled(true);
			}
		}
		else {
			m_addPackageBtn.setEnabled(false);
		}
	}

	/**
	 * Returns the localized label for "CURRENT", or the literal itself if the lookup throws.
	 * saveObject compares rows against it with equals, so it must return the same text on each
	 * call.
	 */
	protected String getDefaultVersion() {
		String defaultVersion = null;

		try {
			defaultVersion = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_VERSION");
		}
		catch (Exception e) {
			defaultVersion = "CURRENT";
		}

		return defaultVersion;
	}

	/**
	  * Method to display a dialog explaining the error that occured and what it means.
	  */
	protected void displayBadPkgNameDlg(int ret, String oldPkgName, String pkgName) {
		String invalid_chars = null;
		String msg_key = null;

		switch (ret) {
			default:
				msg_key = "DF_WF_NO_PKG_NAME_ERR_MSG";
				break;
			case ERR_DUPLICATE_PKG_NAME:
				msg_key = "DF_WF_DUP_PKG_NAME_ERR_MSG";
				break;
			case ERR_PKG_NAME_OVERSIZE:
				msg_key = "DF_WF_PKG_NAME_OVERSIZE_ERR_MSG";
				break;
			case ERR_PKG_NAME_CONTAINS_COMMA:
				msg_key = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
				invalid_chars = ",";
				break;
			case ERR_PKG_NAME_CONTAINS_SPACE:
				msg_key = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
				invalid_chars = " ";
				break;
		}

		DfWorkflowMessageDialog.showMessage(getEditor().getWindow(),
		                          DfWorkflowEditor.getResourceBundle(), msg_key,
		                          "DF_WF_EDITMODE_DIALOG_TITLE", 0,
		                          oldPkgName, pkgName, invalid_chars);
	}

	/**
	 * Clears the packages of both ports, then adds every row with a non-empty name to both, in
	 * table order. If either port is missing, it returns before changing anything. Rows that fail
	 * are removed from the table afterwards.
	 */
	public void saveObject(
	                       DfWorkflowObject obj) {
		super.saveObject(obj);

		DfLinkModel link = (DfLinkModel)obj;
		DfPortModel srcPort = link.getSourcePort();
		DfPortModel dstPort = link.getDestPort();

		if (srcPort != null && dstPort != null) {
			srcPort.removeAllPackages();
			dstPort.removeAllPackages();
		}
		else {
			return;
		}

		int rows = m_tableModel.getRowCount();
		Vector failedRows = null;

		// get editor components if the table is in an editing state.
		Component editorCom = m_packageTable.getEditorComponent();
		if (m_packageTable.isEditing()) {
			if (editorCom == m_packageCombo) {
				int row = m_packageTable.rowAtPoint(m_packageCombo.getLocation());
				if (row >= 0 && row < m_tableModel.getRowCount()) {
					String name = (String)m_packageCombo.getSelectedItem();

					int ret = isPackageNameValid(name, row);
					if (ret == PKG_NAME_VALID) {
						m_tableModel.setValueAt(name, row, NAME_COL);
					}
				}
			}
			else if (editorCom == m_typeCombo) {
				int row = m_packageTable.rowAtPoint(m_typeCombo.getLocation());
				if (row >= 0 && row < m_tableModel.getRowCount()) {
					String pkgType = (String)m_typeCombo.getSelectedItem();

					m_tableModel.setValueAt(pkgType, row, PACKAGE_COL);
				}
			}
			else if (editorCom == m_versionCombo) {
				int row = m_packageTable.rowAtPoint(m_versionCombo.getLocation());
				if (row >= 0 && row < m_tableModel.getRowCount()) {
					String version = (String)m_versionCombo.getSelectedItem();

					m_tableModel.setValueAt(version, row, VERSION_COL);
				}
			}
			else if (editorCom == m_operationsCombo) {
				int row = m_packageTable.rowAtPoint(m_operationsCombo.getLocation());
				if (row >= 0 && row < m_tableModel.getRowCount()) {
					DfOpInfo qualCompInfo = (DfOpInfo)m_operationsCombo.getSelectedItem();

					m_tableModel.setValueAt(qualCompInfo, row, OPERATION_COL);
				}
			}
		}

		String name = null;
		String type = null;
		String version = null;

		for (int row = 0; row < rows; row++) {
			name = (String)m_tableModel.getValueAt(row, NAME_COL);
			type = (String)m_tableModel.getValueAt(row, PACKAGE_COL);
			// The type cell holds a label, so it is converted back to a type name for the port.
			type = m_typeInfoMgr.getTypeName(type);

			version = (String)m_tableModel.getValueAt(row, VERSION_COL);
			// For example, a row whose version is the localized default label is saved as
			// "CURRENT", and the optional label is saved as "".
			if (version != null && version.equals(DF_WF_PACKAGE_OPTIONAL))
				version = "";
			else if (version != null && version.equals(getDefaultVersion()))
				version = "CURRENT";

			DfOpInfo qualCompInfo = null;
			String qualCompClassName = "";
			Object o = null;
			boolean opInfoValid = false;

			// A String cell gives an empty class name. A DfOpInfo gives its class name, unless its
			// label is the none label; a null result becomes "".
			try {
				o = m_tableModel.getValueAt(row, OPERATION_COL);
				if ( o instanceof String) {
					String qualCompLabel = (String) o;			
					opInfoValid = false;
				}
				else {				
					qualCompInfo = (DfOpInfo)o;				
					qualCompClassName = "";
					opInfoValid = true;
				}
			}
			catch (Throwable t) {
				t.getMessage();
			}

			if (opInfoValid && qualCompInfo != null) {
				String qualCompLabel = qualCompInfo.toString();
				if ( qualCompLabel != null && qualCompLabel.equals(DF_WF_NONE_OPTION_LABEL))
					qualCompClassName = null;
				else
					qualCompClassName = qualCompInfo.getClassName();
			}
			else if (qualCompClassName != null && qualCompClassName.equals(DF_WF_NONE_OPTION_LABEL)) {
				qualCompClassName = null;
			}

			if (qualCompClassName == null) {
				qualCompClassName = "";
			}

			// Rows with an empty name are not saved. Both these rows and rows whose add throws
			// EditorException are recorded for removal.
			if (name.length() > 0) {
				try {
					srcPort.addNewPackage(name, type, version, qualCompClassName);
					dstPort.addNewPackage(name, type, version, qualCompClassName);
				}
				catch (EditorException e) {
					if (failedRows == null) {
					    failedRows = new Vector();
					}

					// Each failed index goes to the front, so the list is in descending order.
					// Removing the highest index first keeps the lower indices valid: failures at
					// 1 and 3 give [3, 1].
					failedRows.insertElementAt(new Integer(row), 0);
					DfWorkflowMessageDialog.showServerError(getEditor().getWindow(),
					                    DfWorkflowEditor.getResourceBundle(), "DF_WF_ADD_PKG_ERR_MSG",
						                "DF_WF_EDITMODE_DIALOG_TITLE", name, null, null, e);
				}
			}
			else {
				if (failedRows == null) {
					failedRows = new Vector();
				}

				failedRows.insertElementAt(new Integer(row), 0);
			}
		}

		// eliminate failed rows from table model.
		if (failedRows != null && failedRows.size() > 0) {
			for (Enumeration en = failedRows.elements(); en.hasMoreElements();) {
			    m_tableModel.removeRow((Integer)en.nextElement());
			}
		}
	}

	// When a package name is selected, populate the type and version columns with
	// default values taken from the hashtable.
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled, each in the branch for the combo that fired it.
		if (e.getSource() == m_packageCombo && e.getStateChange() == ItemEvent.SELECTED) {
		    int row = m_packageTable.rowAtPoint(m_packageCombo.getLocation());
			if (row < 0 || row >= m_tableModel.getRowCount()) {
			    return;
			}

		    // Don't change anything if the type contains a value (user has set the type).
			String oldType = (String)m_tableModel.getValueAt(row, PACKAGE_COL);
		    if (oldType != null && oldType.length() > 0)
		    {
			    return;
		    }

			String pkgName = (String)m_packageCombo.getSelectedItem();

			if (m_packageHashtable != null) {
				DfPackageModel pkg = (DfPackageModel)m_packageHashtable.get(pkgName);
				if (pkg != null) {
					// Stores the model's raw type and version, without the label mapping that
					// loadObject applies.
					m_tableModel.setValueAt(pkg.getType(), row, PACKAGE_COL);
					m_tableModel.setValueAt(pkg.getVersion(), row, VERSION_COL);
					
					// An empty operation, or one with no label from the manager, becomes the none
					// label. Otherwise the cell gets a DfOpInfo.
					if (pkg.getOperation() == null || pkg.getOperation().length() == 0) {
						m_tableModel.setValueAt(DF_WF_NONE_OPTION_LABEL, row, OPERATION_COL);
					}
					else {						
							getEditor().startWaitCursor();
							PackageOperationsMgr mgr = EditorClassFactory.getPackageOperationsMgr();
							String qualCompLabel = mgr.getLabelName(pkg.getType(), pkg.getOperation());
							if (qualCompLabel == null) {
								m_tableModel.setValueAt(DF_WF_NONE_OPTION_LABEL, row, OPERATION_COL);
							}
							else {
								m_tableModel.setValueAt(new DfOpInfo(pkg.getOperation(), qualCompLabel), row, OPERATION_COL);
							}
							getEditor().stopWaitCursor();
					}
				}
			}
		}
		else if (e.getSource() == m_typeCombo && e.getStateChange() == ItemEvent.SELECTED) {
		    int row = m_packageTable.rowAtPoint(m_typeCombo.getLocation());

			if (row < 0 || row >= m_tableModel.getRowCount()) {
				return;
			}

			String oldQualCompLabel = m_tableModel.getValueAt(row, OPERATION_COL).toString();
			if (oldQualCompLabel == null || oldQualCompLabel.length() == 0 ||
			    oldQualCompLabel.equals(DF_WF_NONE_OPTION_LABEL)) {
				return;
			}

			String qualType = (String)m_typeCombo.getSelectedItem();
			if (qualType != null && qualType.length() != 0) {
				
				getEditor().startWaitCursor();
				Vector opLabels = EditorClassFactory.getPackageOperationsMgr().getAllQualCompLabels(qualType);
				getEditor().stopWaitCursor();

				if (opLabels != null && opLabels.indexOf(oldQualCompLabel) > -1) {
					return;
				}

				m_tableModel.setValueAt(DF_WF_NONE_OPTION_LABEL, row, OPERATION_COL);
			}
			else {
				m_tableModel.setValueAt(DF_WF_NONE_OPTION_LABEL, row, OPERATION_COL);
			}
		}
		else if (e.getSource() == m_versionCombo && e.getStateChange() == ItemEvent.SELECTED) {
			int row = m_packageTable.rowAtPoint(m_versionCombo.getLocation());
			if (row < 0 || row >= m_tableModel.getRowCount()) {
				return;
			}

			// Don't change anything if the version contains a value (user has entered the version).
			String oldVer = (String)m_tableModel.getValueAt(row, VERSION_COL);
			if (oldVer != null && oldVer.length() > 0) {
				return;
			}

			String ver = (String)m_versionCombo.getSelectedItem();
			m_tableModel.setValueAt(ver, row, VERSION_COL);
		}
	}

	// Add a package to the table
	protected void addNewPackage() {
    	// If we are adding the entry to an empty table
		// turn on the removePackageBtn
		if (m_tableModel.getRowCount() == 0) {
			// Adding to an empty table enables remove right away.
			m_removePackageBtn.setEnabled(true);
		}
		
		PackageOperationsMgr pOpMgr = EditorClassFactory.getPackageOperationsMgr();
		DfOpInfo qualCompInfo = null;
		
		// With no link, the operation is none. Otherwise it is the destination activity's
		// preferred operation, labelled using the default type.
		if (m_linkModel == null) { 			
			qualCompInfo = new DfOpInfo(DF_WF_NONE_OPTION_LABEL, DF_WF_NONE_OPTION_LABEL);
		}		
		else {			
			qualCompInfo = new DfOpInfo( m_linkModel.getDestinationActivity().getPreferredPackageOperation(), 
										pOpMgr.getLabelName(DEFAULT_OPERATIONS_TYPE, m_linkModel.getDestinationActivity().getPreferredPackageOperation()) );
		}

		Vector rowData = new Vector();

        // A new row gets a generated name, the default type label, the default version label and
        // the chosen operation.
        rowData.insertElementAt(getNextPackageName(), 0);
		rowData.insertElementAt(m_typeInfoMgr.getNlsLabel(DEFAULT_OPERATIONS_TYPE), 1);
		rowData.insertElementAt(getDefaultVersion(), 2);
		rowData.insertElementAt(qualCompInfo, 3);
		
		m_tableModel.addRow(rowData);

		// Selects the new last row, which triggers valueChanged.
		int newSelectedRow = m_tableModel.getRowCount();
	    m_packageTable.setRowSelectionInterval(newSelectedRow - 1, newSelectedRow - 1);
	}

	// Do something when the buttons are pushed
	public void actionPerformed(
	                            ActionEvent e) {
		if (e.getSource() == m_addPackageBtn) {
			addNewPackage();
		}
		else if (e.getSource() == m_removePackageBtn) {
			// Get the selected row, and remove it.
			int row = m_packageTable.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected.
			if (row < 0 || row >= m_tableModel.getRowCount()) {
			    return;
			}

			// Remove the row from the table.
			m_tableModel.removeRow(row);

			if (m_tableModel.getRowCount() == 0) {
				m_removePackageBtn.setEnabled(false);
			}
			else {
				// Keeps the selection at the same index, or moves it to the new last row. For
				// example, removing index 2 of 3 rows selects row 1.
				if (row < m_tableModel.getRowCount()) {
					m_packageTable.setRowSelectionInterval(row, row);
				}
				else {
					m_packageTable.setRowSelectionInterval(m_tableModel.getRowCount() - 1,
					                                       m_tableModel.getRowCount() - 1);
				}
			}
		}
		else if (m_moveUpBtn != null && e.getSource() == m_moveUpBtn) {
		int row = m_packageTable.getSelectedRow();
			// Row 0 cannot move up.
			if (row < 1 || row >= m_tableModel.getRowCount()) {
				return;
			}

			// move the row up.
			m_tableModel.moveRow(row, row,  row-1);

			m_packageTable.setRowSelectionInterval(row-1, row-1);

		}
		else if (m_moveDownBtn != null && e.getSource() == m_moveDownBtn) {
			int row = m_packageTable.getSelectedRow();
			// The last row cannot move down.
			if (row < 0 || row >= m_tableModel.getRowCount() - 1) {
				return;
			}

			// move the row down.
			m_tableModel.moveRow(row, row,  row + 1);

			m_packageTable.setRowSelectionInterval(row+1, row+1);

		}
		else { // Build new types based on the action command
			// Any other source is a scope radio item from the popup, so the type list is rebuilt
			// for that scope.
			setupPackageTypes(true);
		}
	}

	// Let this respond to row selections/deselections.
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel lsm = (ListSelectionModel)e.getSource();


		// Check for row selection/deselection
		if ((lsm.isSelectionEmpty() && m_removePackageBtn.isEnabled()) ||
			isReadOnly())
			m_removePackageBtn.setEnabled(false);
		else if (!lsm.isSelectionEmpty() && !m_removePackageBtn.isEnabled())
			m_removePackageBtn.setEnabled(true);

		if (m_moveUpBtn != null) {
			if (isReadOnly()) {
				m_moveUpBtn.setEnabled(false);
				m_moveDownBtn.setEnabled(false);
			}
			else {
				// Both move buttons are enabled, then turned off at the ends. In a one-row table,
				// row 0 is both first and last, so both end up disabled.
				m_moveUpBtn.setEnabled(true);
				m_moveDownBtn.setEnabled(true);

				if (lsm.isSelectedIndex(0)) {
					if (m_moveUpBtn != null)
						m_moveUpBtn.setEnabled(false);
				}

				if (lsm.isSelectedIndex(m_tableModel.getRowCount() -1)) {
					if (m_moveDownBtn != null)
						m_moveDownBtn.setEnabled(false);
				}
			}
		}
	}

	// Respond to table changes for the purpose of firing panelChanged event.
	public void tableChanged(TableModelEvent e) {
		// fire the change event
		panelPropertyChanged();
	}

	/**
	 * Force the type dropdown to be initialized with the given types.
	 */
	public void setupPackageTypes(boolean force) {
		// Does nothing until setupTypePopup has created the scope group.
		if (m_typeSelectGroup == null)
		    return;

		// Unless forced, an already filled combo is kept as is.
		if (m_typeCombo != null && !force && m_typeCombo.getItemCount() > 0)
			return;

		String actionCommand =  m_typeSelectGroup.getSelection().getActionCommand();

		Vector types = getRestrictedPackageTypes(actionCommand);

		// The combo is created only once. In read-only mode it is disabled and never installed as
		// the type column editor.
		if (m_typeCombo == null) {
			JComboBox editor = new JComboBox();
			m_typeCombo = editor;
			m_typeCombo.addMouseListener(this);

			if (!isReadOnly())
			{
				DefaultCellEditor de = new DefaultCellEditor(editor);

				de.setClickCountToStart(2);

				TableColumn tc = m_packageTable.getColumn(s_packageType);
				tc.setCellEditor(de);
			} else {
				m_typeCombo.setEnabled(false);
			}
		}

		// Cancels editing of a type cell before its items are replaced.
		if (m_packageTable.isEditing() && m_packageTable.getEditorComponent() == m_typeCombo)
		    m_packageTable.removeEditor();

		if (m_typeCombo.getItemCount() > 0)
			m_typeCombo.removeAllItems();

		// The listener is detached while items are added, so itemStateChanged does not react, and
		// is reattached at the end.
		m_typeCombo.removeItemListener(this);

		int len = types.size();
		Vector nlsLabels = new Vector(len);
		Enumeration en = types.elements();

		while (en.hasMoreElements()) {
			String ps = (String)en.nextElement();
			nlsLabels.add(m_typeInfoMgr.getNlsLabel(ps));
		}

		Vector sorted = EditorUtil.sortStringUtil(nlsLabels, false);

		for (int j = 0; j < len; j++) {
			m_typeCombo.addItem(sorted.elementAt(j));
		}

		m_typeCombo.addItemListener(this);
	}

	/**
	 * Get the package types based on the given scope from inited package scope vectors
	 * or query server and store the vectors if they have not been set up.
	 */
	protected Vector getRestrictedPackageTypes(String actionCommand) {
		// Returns the cached list for a known scope. An unrecognised command falls through, and
		// its list is stored in m_allTypes.
		if (actionCommand.equals(DOCUMENTS)) {
			if (m_documentTypes != null)
		    	return m_documentTypes;
		}
		else if (actionCommand.equals(SYSOBJECTS)) {
			if (m_sysobjTypes != null)
		    	return m_sysobjTypes;
		}
		else if (actionCommand.equals(DCTM)) {
			if (m_dctmTypes != null)
		   		return m_dctmTypes;
		}
		else if (actionCommand.equals(ALL)) {
			if (m_allTypes != null)
		    		return m_allTypes;
		}

		getEditor().startWaitCursor();

		// Splits the exclusion resource on the separator. For example, "aa;bb" with ";" gives "aa"
		// at index 0, then from index 3 no separator is found, so "bb" is added.
		if (m_excludeTypeVector == null) {
			m_excludeTypeVector = new Vector();
			String exlistStr = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE");
			String sepStr = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE_SEPARATOR");

			int i = 0;
			int curIdx = 0;
			int strLen = sepStr.length();
			int lastCharIdx = exlistStr.length() - 1;

			while (i < lastCharIdx) {
				curIdx = exlistStr.indexOf(sepStr, i);
				if (curIdx == -1) {
					m_excludeTypeVector.addElement(exlistStr.substring(i, lastCharIdx + 1));
					break;
				}
				else {
					m_excludeTypeVector.addElement(exlistStr.substring(i, curIdx));
				}
				i = curIdx + strLen;
			}
		}

		// The new list is cached before it is filled. The DOCUMENTS and SYSOBJECTS lists start
		// with the scope's own type.
		Vector resultVector = new Vector();

		if (actionCommand.equals(DOCUMENTS)) {
			m_documentTypes  = resultVector;
			m_documentTypes.addElement(DOCUMENTS);
		}
		else if (actionCommand.equals(SYSOBJECTS)) {
			m_sysobjTypes  = resultVector;
			m_sysobjTypes.addElement(SYSOBJECTS);
		}
		else if (actionCommand.equals(DCTM))
			m_dctmTypes = resultVector;
		else
			m_allTypes = resultVector;

		TypeInfoMgr typeMgr = EditorClassFactory.getTypeInfoMgr();
		Vector qualPackageTypeVec = null;

		try {
			qualPackageTypeVec = typeMgr.queryRestrictedPackageTypeInfo(actionCommand);
		}
		catch (EditorException e) {
			// A failed query leaves the list holding only its scope type, or empty.
			qualPackageTypeVec = null;
		}

		if (qualPackageTypeVec != null) {
			int len = qualPackageTypeVec.size();

			for (int i = 0; i < len; i++) {
				String qualPackageType = (String) qualPackageTypeVec.elementAt(i);

				if (!m_excludeTypeVector.contains(qualPackageType))
					resultVector.addElement(qualPackageType);
			}
		}

		getEditor().stopWaitCursor();

		return resultVector;
	}

	/**
	 * Reset Packages panel to start a new session.
	 */
	public void resetSession() {
		// Drops the cached lists and empties the combo so that setupPackageTypes(false) rebuilds
		// them from the type manager.
		m_sysobjTypes = null;
		m_dctmTypes = null;
		m_documentTypes = null;
		m_allTypes = null;

		// Reset the object types in the object types manager
		m_typeInfoMgr.reset();

		if (m_typeCombo != null) {
			if (m_typeCombo.getItemCount() > 0)
				m_typeCombo.removeAllItems();
		}

		setupPackageTypes(false);
	}

	// Implement the MouseListener interface to watch for Popup trigger events.
	public void mouseClicked(MouseEvent e) {
	    // The popup trigger is checked on press, release and click, since platforms differ in
	    // which event reports it.
	    if (e.isPopupTrigger())
			triggerPopup(e.getSource() == m_packageTable, e.getPoint());
	}

	public void mouseEntered(MouseEvent e) {
		// NOP
	}

	public void mouseExited(MouseEvent e) {
		// NOP
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			triggerPopup(e.getSource() == m_packageTable, e.getPoint());
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			triggerPopup(e.getSource() == m_packageTable, e.getPoint());
	}

	/**
	 * Generate a name (as unique as possible) for a new package.
	 */
	protected String getNextPackageName() {
		// Returns one past the largest numeric suffix among names that start with the base. With
		// base "Package" and rows "Package0", "Package3", "PackageX", the result is "Package4";
		// with no such rows it is "Package0".
		int num = 0;
		// This call must come first, because it sets m_numStartIndex used below.
		String startPkgName = getDefaultPackageName();
		int rows = m_tableModel.getRowCount();

		for (int r = 0; r < rows; r++) {
			String pkgName = getPkgName(r);
			if (pkgName != null && pkgName.startsWith(startPkgName)) {
				int len = pkgName.length();
				if (len > m_numStartIndex) {
					String s = pkgName.substring(m_numStartIndex);
					int pkgNameNum = 0;

					try {
						pkgNameNum  = Integer.parseInt(s);
						if (num <= pkgNameNum)
						    num = pkgNameNum + 1;
					}
					catch (NumberFormatException ex) {
						// do nothing
					}
				}
			}
		}

		return startPkgName + num;
	}

	protected String getDefaultPackageName() {
		// Computed lazily, with "Package" as the fallback when the lookup throws.
		if (m_defaultPkgName == null) {
			try {
				m_defaultPkgName = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_PKG_NAME");
			}
			catch (Exception e) {
				m_defaultPkgName = "Package";
			}

			m_numStartIndex = m_defaultPkgName.length();
		}

		return m_defaultPkgName;
	}

	/**
	 * Method to determine if a given string would be valid material for a package name.
	 */
	protected int isPackageNameValid(String name, int row) {
		// Checks run in order and the first failure is returned: empty, longer than 16 characters,
		// duplicate in another row, comma, space. "a,b c" reports the comma. Passing row -1
		// compares the name against every row.
		if (name == null || name.length() == 0) {
		    return ERR_ZERO_LENGTH_PKG_NAME;
		}

		if (name.length() > 16) {
			return ERR_PKG_NAME_OVERSIZE;
		}

		int rows = m_tableModel.getRowCount();

		for (int r = 0; r < rows; r++) {
			if (r != row && name.equals(getPkgName(r))) {
				return ERR_DUPLICATE_PKG_NAME;
			}
		}

		if (name.indexOf(',') != -1) {
			return ERR_PKG_NAME_CONTAINS_COMMA;
		}

		if (name.indexOf(' ') != -1) {
			return ERR_PKG_NAME_CONTAINS_SPACE;
		}

		return PKG_NAME_VALID;
	}

	/**
	 * The raw name cell of the given row.
	 */
	protected String getPkgName(int row) {
		return (String)m_tableModel.getValueAt(row, NAME_COL);
	}

	protected void setupTypePopup() {
		JRadioButtonMenuItem mi = null;
		m_typePopup = new JPopupMenu();
		m_typeSelectGroup = new ButtonGroup();

		// Four radio items share one group, and sysobject subtypes start selected so
		// setupPackageTypes always finds a selection. Each item routes to actionPerformed's scope
		// branch.
		mi = new JRadioButtonMenuItem (DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_SYSOBJECT_SUBTYPES"));
		mi.getModel().setActionCommand(SYSOBJECTS);
		mi.addActionListener(this);
		m_typePopup.add(mi);
		m_typeSelectGroup.add(mi);

		mi.setSelected(true);

		mi = new JRadioButtonMenuItem (DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DOCUMENT_SUBTYPES"));
		mi.getModel().setActionCommand(DOCUMENTS);
		mi.addActionListener(this);
		m_typePopup.add(mi);
		m_typeSelectGroup.add(mi);

		mi = new JRadioButtonMenuItem (DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DCTM_TYPES"));
		mi.getModel().setActionCommand(DCTM);
		mi.addActionListener(this);
		m_typePopup.add(mi);
		m_typeSelectGroup.add(mi);

		mi = new JRadioButtonMenuItem (DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_ALL_TYPES"));
		mi.getModel().setActionCommand(ALL);
		mi.addActionListener(this);
		m_typePopup.add(mi);
		m_typeSelectGroup.add(mi);
	}

	void triggerPopup(boolean isOnTable, Point p) {
		if (m_typePopup == null)
			return;

		// The popup is shown over the table when the click is on its type column. Otherwise it is
		// shown relative to the type combo.
		if (!isOnTable || m_packageTable.columnAtPoint(p) != PACKAGE_COL)
		    m_typePopup.show(m_typeCombo, p.x, p.y);
		else
			m_typePopup.show(m_packageTable, p.x, p.y);
	}
	
	/**
	 * Empties and drops the per-scope caches and m_oldNames. Unlike resetSession, it does not
	 * touch the type manager or the combo.
	 */
	public void reset() {
		if (m_sysobjTypes != null) {
			m_sysobjTypes.removeAllElements();
			m_sysobjTypes = null;
		}

		if (m_dctmTypes != null) {
			m_dctmTypes.removeAllElements();
			m_dctmTypes = null;
		}

		if (m_documentTypes != null) {
			m_documentTypes.removeAllElements();
			m_documentTypes = null;
		}

		if (m_allTypes != null) {
			m_allTypes.removeAllElements();
			m_allTypes = null;
		}

		if (m_oldNames != null) {
			m_oldNames.removeAllElements();
			m_oldNames = null;
		}
	}
}
