/*
 * Shows a modal dialog that asks for a workflow template name and lets the user browse docbase
 * cabinets and folders to pick where it is saved. invoke fills the list with cabinets or with the
 * folders under a default path, shows the dialog and blocks until OK or Cancel hides it, then
 * returns whether OK was accepted; callers then read the name, path and new-folder flag through
 * the getters. Selecting a list row rewrites the read-only path field through updateLocationField,
 * and a double-click or Enter drills into or out of a folder, with m_level tracking the depth.
 * When the new-folder box is ticked, the path field shows the workflow name as an extra last
 * element, which getPathTextField strips and setPathTextField adds back.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog box to get name for a workflow template
 */
public class DfSaveAsWorkflowDialog extends BaseDialog implements ActionListener, ListSelectionListener, CaretListener
{
	/**
	 * Label of the pseudo-entry inserted at list index 0 to step up one level; drillDown and
	 * updateLocationField recognise it by comparing the selected value with this string.
	 */
	static String GO_UP = null;
	/**
	 * Cabinet list cached across invocations; it is requeried only when it is still null or invoke
	 * is called with refresh set, and it is reused as the list model whenever drillDown returns to
	 * level 0.
	 */
	private Vector m_cabinetNames;
	/**
	 * Vector currently shown in the list; drillDown inserts GO_UP at its index 0 whenever the
	 * level is above zero.
	 */
	private Vector m_currentListElements;

	/**
	 * Browsing depth, equal to the number of '/' in the browsed folder path: 0 shows cabinets,
	 * "/Cab" gives 1, "/Cab/Sub" gives 2.
	 */
	int m_level;

	JButton m_okBtn;
	JButton m_cancelBtn;
	JTextField m_workflowNameTextF;
	JList m_cabFolderList;
	JTextField m_pathTextF;
	JCheckBox m_newFolderCheckBox;
	DfWorkflowEditor m_editor;
	private JFrame m_frame;

	/**
	 * Kept by the list's focus listener so that an OK click caused by Enter while the list is
	 * focused is ignored and the key drills down instead.
	 */
	boolean m_listHasFocus = false;

	/**
	 * Result handed back by invoke: reset to false before the dialog is shown and set to true only
	 * when OK is accepted.
	 */
	boolean m_state;
	/**
	 * Fixed save path given to invoke; when it is non-empty and m_canChangeDir is false, list
	 * selections and drill-downs leave the path unchanged.
	 */
	String m_savingPath;
	boolean m_canChangeDir;

	/**
	 * The three icons are loaded by the FolderCellRenderer constructor, so they stay null until
	 * build creates the renderer.
	 */
	ImageIcon m_cabinetImage = null;
	ImageIcon m_folderImage = null;
	ImageIcon m_upFolderImage = null;
	
	static
	{
		// GO_UP starts as null, so this check always passes and the label is read once when the
		// class is initialised.
		if(GO_UP == null)
			GO_UP = DfWorkflowEditor.getResourceString("DF_WF_GO_UP_FOLDER");
	}

	public DfSaveAsWorkflowDialog(JFrame frame, DfWorkflowEditor editor)
	{
		super(frame, DfWorkflowEditor.getResourceString("DF_WF_SAVEAS_LABEL"), true);
		
		// m_state false means a dialog that is closed without pressing OK reports cancel.
		m_state = false;
		m_savingPath = "";
		m_canChangeDir = true;

		m_editor = editor;
		m_frame = frame;

		m_cabinetNames = null;
		m_currentListElements = null;
		m_level = 0;

		// build must run before pack so the packed size covers all components, and before the
		// height adjustment, which reads the list created in build.
		build();
		pack();

		Dimension dim = getSize();
		// Adds the list's visible row count (9, set in build) as pixels to the packed height.
		dim.height += m_cabFolderList.getVisibleRowCount();
		setSize(dim);

		DfWorkflowEditor.centerDialogBox(frame, this);

		// Closing only hides the dialog, which ends the modal setVisible(true) call in invoke
		// while keeping the components and cached cabinets for the next invocation.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	//-------------------------------------------------------
	/**
	 * Create the rootPane for the dialog box.
	 * Overridden so that we can bind the ENTER key
	 * to the ok button.
	 */
	//-------------------------------------------------------
	protected JRootPane createRootPane()
	{
		// Binds Enter for the whole window to a click on OK; actionPerformed drops that click
		// while the list has focus, so Enter in the list only triggers the list's own key
		// listener.
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
				onEnterKeyPressed();
			}
		};
		JRootPane rootPane = super.createRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		return rootPane;
	}

	//-------------------------------------------------------
	/**
	 * Handle ENTER key presses.
	 */
	//-------------------------------------------------------
	protected void onEnterKeyPressed()
	{
			// doClick fires the normal OK path in actionPerformed, including the new-folder check
			// and the list-focus test.
			m_okBtn.doClick();
	}

	//-------------------------------------------------------
	/**
	 * Build the components
	 */
	//-------------------------------------------------------
	protected void build()
	{
		getContentPane().setLayout(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
		getContentPane().add("Center", topPanel);

		JPanel panel;
		panel = new JPanel();
		// One row of three equal cells; the blank first cell pushes OK and Cancel to the right two
		// thirds.
		panel.setLayout(new GridLayout(1, 3, 10, 0));
		panel.setBorder(new EmptyBorder(10, 0, 0, 0));

		m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_okBtn.addActionListener(this);

		m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
		m_cancelBtn.addActionListener(this);

		panel.add(new JPanel()); // blank panel
		panel.add(m_okBtn);
		panel.add(m_cancelBtn);
		topPanel.add("South", panel);


		panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;


		JLabel lbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"),
			JLabel.LEFT);
		gbl.setConstraints(lbl, gbc);
	
		panel.add(lbl);

		m_workflowNameTextF = new JTextField();
		CutCopyPasteAction.registerComponent(m_workflowNameTextF);
		
		gbc.insets.left = 5;
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbl.setConstraints(m_workflowNameTextF, gbc);
		panel.add(m_workflowNameTextF);

		// Enables OK only while both the name and the path field are non-empty; the path field
		// gets an identical listener, so either field changing re-evaluates the rule.
		m_workflowNameTextF.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				if ((m_workflowNameTextF.getText().length() == 0) || (m_pathTextF.getText().length() == 0))
				{	
					m_okBtn.setEnabled(false);	
				}
				else
				{
					m_okBtn.setEnabled(true);
				}
	
			}

			public void insertUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}
		});
		
		// The caret listener lets the path field follow the name as it is typed while the
		// new-folder box is ticked.
		m_workflowNameTextF.addCaretListener(this);

		// Ticked by default, so the path field normally ends with the workflow name as the new
		// folder's name.
		m_newFolderCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_SAVE_IN_NEW_FOLDER"), true);
		gbc.insets.left = 0;
		gbc.insets.top = 5;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbl.setConstraints(m_newFolderCheckBox, gbc);
		m_newFolderCheckBox.addActionListener(this);
		panel.add(m_newFolderCheckBox);

		topPanel.add("North", panel);

		JPanel folderPanel = new JPanel(new BorderLayout());
		folderPanel.setBorder(new EmptyBorder(20, 0, 0, 0));

		JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SAVE_IN_LABEL"), JLabel.LEFT);
		label.setBorder(new EmptyBorder(0, 0, 5, 0));
		folderPanel.add("North", label);

		m_cabFolderList = new JList();
		m_cabFolderList.setVisibleRowCount(9);
		m_cabFolderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Constructing the renderer also loads the three list icons into the dialog's fields.
		m_cabFolderList.setCellRenderer(new FolderCellRenderer());

		m_cabFolderList.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Enter is handled on release here, after the window-level Enter binding has
				// already fired OK, which is ignored because the list has focus.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					drillDown(m_cabFolderList.getSelectedIndex());
			}
		});

		MouseAdapter mouseAdapter = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
			if (e.getClickCount() == 2)
				{
					// Maps the double-click point to a row; drillDown itself acts on the selected
					// value and uses the index only to reject -1.
					int index = m_cabFolderList.locationToIndex(e.getPoint());
					drillDown(index);
				}
			}
		};
		m_cabFolderList.addMouseListener(mouseAdapter);

		FocusAdapter focusAdapter = new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				m_listHasFocus = true;
			}

			public void focusLost(FocusEvent e)
			{
				m_listHasFocus = false;
			}
		};
		m_cabFolderList.addFocusListener(focusAdapter);

		m_cabFolderList.addListSelectionListener(this);
		folderPanel.add("Center", new JScrollPane(m_cabFolderList));

		m_pathTextF = new JTextField();

		panel = new JPanel(new GridLayout(1, 1, 0, 0));
		panel.setBorder(new EmptyBorder(10, 0, 0, 0));
		panel.add(m_pathTextF);
		// The path is only ever set from code (list selection, drill-down, checkbox and name
		// changes), never typed.
		m_pathTextF.setEditable(false);

		m_pathTextF.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				if ((m_workflowNameTextF.getText().length() == 0) || (m_pathTextF.getText().length() == 0))
				{	
					m_okBtn.setEnabled(false);	
				}
				else
				{
					m_okBtn.setEnabled(true);
				}
	
			}

			public void insertUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}

			public void removeUpdate(DocumentEvent e)
			{
				changedUpdate(e);
			}
		});

		folderPanel.add("South", panel);
		topPanel.add("Center", folderPanel);

		// Makes OK the default button as well, so Enter also reaches it through the default-button
		// mechanism.
		getRootPane().setDefaultButton(m_okBtn);

	}
    /**
     * Invoked when the caret has been updated.
     */
	public void caretUpdate(CaretEvent e)
	{			
			// Each caret move in the name field recomputes the path so its last element matches
			// the current name; without the new-folder box the name is not part of the path.
			if ((e.getSource() == m_workflowNameTextF) && (m_newFolderCheckBox.isSelected()))
			{
				updateLocationField();	
			}
	}	

	//-------------------------------------------------------
	/**
	 * Handle button and check box events
	 *
	 */
	//-------------------------------------------------------
	public void actionPerformed(ActionEvent e)
	{
		// OK hides the dialog with m_state true; when the new-folder box is ticked it first
		// requires createNewFolder to pass, and on failure the dialog stays open.
		if (e.getSource() == m_okBtn)
		{
			// if Enter key pressed and focus in list don't do anything
			if (m_listHasFocus)
			{
				// Enter pressed in the list clicks OK through the window binding; returning here
				// keeps the dialog open so the list can drill down.
				return;
			}

			//If requested check if the folder name will be valid
			if(m_newFolderCheckBox.isSelected())
			{
				boolean status = createNewFolder();
				if(status)
				{
					m_state = true;
					setVisible(false);
					return;
				}
				else
				{
					// If an error occurs don't do anything here
					// we display a message in createNewFolder
					return;
				}
			}
			m_state = true;
			setVisible(false);
		}
		else if (e.getSource() == m_cancelBtn)
		{
			m_state = false;
			setVisible(false);
		}
		else if (e.getSource() == m_newFolderCheckBox)
		{
			// Toggling the box removes or re-adds the trailing name element; for "/Cab/Sub/MyWf",
			// unticking leaves "/Cab/Sub", and ticking again gives "/Cab/Sub/" plus the current
			// name.
			String pathText = m_pathTextF.getText();

			if (!m_newFolderCheckBox.isSelected())
			{
				// extract last element of path
				int folderIndex = pathText.lastIndexOf('/');
				if (folderIndex > -1)
				{
					pathText = pathText.substring(0, folderIndex);
					m_pathTextF.setText(pathText);
				}
			}
			else
			{
				// pathText here is the field text without a name element, so setPathTextField
				// appends the name exactly once.
				setPathTextField(pathText);
			}
		}
	}

	//-------------------------------------------------------
	/**
	 * Handle ListSelection Events
	 *
	 */
	//-------------------------------------------------------
	public void valueChanged(ListSelectionEvent e)
	{
		// Skips intermediate events while a selection drag is in progress, so the path is rebuilt
		// once per final selection.
		if(e.getValueIsAdjusting())
			return;
		// Selection only moves the path when there is no fixed saving path or changing directory
		// is allowed.
		if((m_savingPath == null || m_savingPath.length() == 0 ) || m_canChangeDir)
		{
			updateLocationField();
		}
	}

	//-------------------------------------------------------
	/**
	 * Get the cabinets in the docbase, or the folders inside
	 * the given folder
	 */
	//-------------------------------------------------------
	protected Vector getFolders(String folderPath)
	{
		Vector cabinetNames = null;

		DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();

		try
		{
			// A null or empty path lists the cabinets; any other path lists the folders inside it.
			if(folderPath == null || folderPath.length() == 0)
				cabinetNames = docbaseUtil.queryCabinets();
			else
				cabinetNames = docbaseUtil.queryFoldersInFolder(folderPath) ;
		}
		catch (EditorException exp)
		{
			// On a query failure the user sees the server error here and the caller receives an
			// empty Vector, so callers never have to handle null.
			DfWorkflowMessageDialog.showServerError(m_frame,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_SAVEAS_GETFOLDERS_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",					
				null,
				null, 
				null,
				exp);
		}

		if (cabinetNames == null)
			cabinetNames = new Vector();
		return cabinetNames;
	}
	
	//-------------------------------------------------------
	/**
	 * Check that the new folder can be created
	 */
	//-------------------------------------------------------
	public boolean createNewFolder()
	{
			//Get the folder path elements
			String pathText = getPathTextField();
			// Returns true only when the folder path and the workflow name are both non-empty and
			// the name contains no '/'; an empty value fails silently, while a slash shows an
			// error message.
			if((pathText == null) || (pathText.length() ==0))
			{
				return false;
			}
			//Get the new folder element from workflow name text field
			String newFolder = getWorkflowNameText();
			if((newFolder == null)  || (newFolder.length() ==  0))
				return false;

			//Check if slash exists, bail because we can't create a sub folder from here
			int slash = newFolder.indexOf("/");
			
			if(slash != -1)
			{
				String errorMessage = DfWorkflowEditor.getResourceString("DF_WF_BAD_FOLDER_NAME");
				String msg = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE"); 
				JOptionPane.showMessageDialog(m_frame, errorMessage, msg, JOptionPane.ERROR_MESSAGE);
				return false;
			}

			return true;
			
	}

	//-------------------------------------------------------
	/**
	 * Get the state of the new folder checkbox
	 */
	//-------------------------------------------------------
	public boolean getNewFolder()
	{
		// True means the caller should treat the workflow name as a new folder under getPathText.
		return m_newFolderCheckBox.isSelected();

	}
	//-------------------------------------------------------
	/**
	 * Get the selected folder path
	 */

	public String getPathText()
	{
		// Returns the path without the trailing workflow-name element when the new-folder box is
		// ticked.
		String pathText = getPathTextField();
	
		return pathText;
	}

	//-------------------------------------------------------
	/**
	 * Get the name of the new workflow
	 */
	//-------------------------------------------------------
	public String getWorkflowNameText()
	{
		return m_workflowNameTextF.getText();
	}

	//-------------------------------------------------------
	/**
	 * Popup the dialog box
	 *
	 * returns true if OK pressed, false otherwise
	 */

	/** refresh = new editor , true : always requery
	 *							false : on new editor don't requery
	 */
	public boolean invoke(String wf_name, boolean refresh, boolean canChangeDir, String savingPath)
	{
		
		// Both settings are stored before any list or path work, because updateLocationField,
		// valueChanged and drillDown consult them.
		m_savingPath = savingPath;
		m_canChangeDir = canChangeDir;
		m_workflowNameTextF.setText(wf_name);
		Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - original default save path = " + m_savingPath);
		
		// Cabinets are queried and sorted on the first call or when refresh is requested;
		// otherwise the cached list is reused.
		if( (m_cabinetNames == null) || refresh)
		{
			m_cabinetNames = getFolders(null);
			m_cabinetNames = EditorUtil.sortStringUtil(m_cabinetNames, false);	
		}

		String tempSavePath = m_savingPath;
		// With no fixed saving path, the user's default folder is used when browsing is allowed or
		// a refresh was requested.
		if((tempSavePath == null ||  tempSavePath.length() == 0) && (m_canChangeDir || refresh) ) 
		{
				Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - default folder name is null");
				tempSavePath = EditorClassFactory.getUserGroupInfoMgr().getUserDefaultFolder();
				Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - user default folder = " + tempSavePath);
		} 
		if (tempSavePath != null && tempSavePath.length() > 0)
		{
			Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - default folder name not null = " + tempSavePath);
			// Assumes the path starts with '/'; for "/Cab/Sub" this gives "Cab/Sub", and the cut
			// at the next '/' leaves the cabinet "Cab", which is added to the cached cabinets if
			// the query did not return it.
			String newFolder = tempSavePath.substring(1); // do this to ignore / at start of path
		
			Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - temp default folder name = " + newFolder);
		
			// extract cabinet name and add it to the cabinet list if missing
			int pos = newFolder.indexOf("/");
			if( pos > 0)
			{
				newFolder = newFolder.substring(0, pos);
			}
			Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - after striping temp default folder name = " + newFolder);
			if(!m_cabinetNames.contains(newFolder))
			{
				m_cabinetNames.addElement(newFolder);
			}
			m_cabinetNames = EditorUtil.sortStringUtil(m_cabinetNames, false);
		}
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		m_editor.startWaitCursor();
		// Clearing the path and level first makes setPathTextField and updateLocationField below
		// build the path from scratch.
		m_pathTextF.setText("");
		m_level = 0; // force it to the cabinet level

		Trace.traceMsg("DfSaveAsWorkflowDialog.invoke - getting folders for " + tempSavePath);
		// Lists the children of the default folder (or the cabinets when it is empty), with GO_UP
		// prepended so the user can step back up.
		m_currentListElements = getFolders(tempSavePath);
		m_currentListElements.insertElementAt(GO_UP, 0);
		m_cabFolderList.setListData(m_currentListElements);
		// The depth equals the separator count of the default path, so "/Cab/Sub" starts at level
		// 2.
		m_level =  getSeparators(tempSavePath);
		
		// Puts the default path in the field, plus "/name" when the new-folder box is ticked, then
		// lets updateLocationField merge any remaining list selection.
		setPathTextField(tempSavePath);
		updateLocationField();


		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		m_editor.stopWaitCursor();

		DfWorkflowEditor.centerDialogBox(m_frame, this);

		getRootPane().setDefaultButton(m_okBtn);

		// if not set return false to user
		// if OK pressed return true to user
		m_state = false;

		// m_state is set false just before showing, and setVisible(true) blocks on this modal
		// dialog until OK or Cancel hides it.
		m_workflowNameTextF.requestFocus();
		setVisible(true);

		return m_state;
	}
	//---------------------------------------------------------------
	/**
	 * drilldown into the container
	 */
	//---------------------------------------------------------------
	void drillDown(int index)
	{
		
		// Ignores an index of -1 (a click below the last row) and any drill-down while the saving
		// path is fixed.
		if (index >= 0 && ( (m_savingPath == null || m_savingPath.length() <= 0) || m_canChangeDir))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// This path already includes the selected row, because selecting it ran
			// updateLocationField first, so drilling into it lists that folder's children.
			String selectedFolder = getPathTextField();
			String listValue = (String) m_cabFolderList.getSelectedValue();

			// The listener is detached while the list data is replaced, so clearing the selection
			// does not rewrite the path; it is reattached afterwards.
			m_cabFolderList.removeListSelectionListener(this);

			// GO_UP at level 0 or with no selection falls through both branches, leaving the level
			// and list contents unchanged.
			if (listValue != null && listValue.equals(GO_UP) && m_level > 0)
			{

				// For level 2 with path "/Cab/Sub", going up gives level 1 and path "/Cab", and
				// the list shows the folders of "/Cab".
				m_level--; // pop up 1 level

				// extract last element of path
				int folderIndex = selectedFolder.lastIndexOf('/');
				if (folderIndex > -1)
				{
					selectedFolder = selectedFolder.substring(0, folderIndex);
					setPathTextField(selectedFolder);
				}

				// still inside cabinet level then list folders
				if (m_level == 0)
					m_currentListElements = m_cabinetNames;
				else
					m_currentListElements = getFolders(selectedFolder);
			}
			else if (listValue != null)
			{
				// Drilling down from "/Cab" at level 1 after selecting "Sub" queries "/Cab/Sub"
				// and moves to level 2.
				m_currentListElements = getFolders(selectedFolder);
				m_level++; // increase drilldown level
			}

			// GO_UP is only inserted above level 0, so the shared cabinet Vector used at level 0
			// never gets it from here.
			if (m_level > 0)
				m_currentListElements.insertElementAt(GO_UP, 0);

			m_cabFolderList.setListData(m_currentListElements);

			m_cabFolderList.addListSelectionListener(this);

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}
	
	//-------------------------------------------------------
	/**
	 * Get the real path from the path field, adjusting if necessary
	 */
	//-------------------------------------------------------
	protected String getPathTextField()
	{
		// The raw field text includes the workflow name as its last element when the box is
		// ticked; stripping after the last '/' turns "/Cab/Sub/MyWf" into "/Cab/Sub", while text
		// without a '/' is returned unchanged.
		String pathText = m_pathTextF.getText();
		if (m_newFolderCheckBox.isSelected())
		{
			int folderIndex = pathText.lastIndexOf('/');
			if (folderIndex > -1)
				pathText = pathText.substring(0, folderIndex);
		}
		return pathText;
	}

	//-------------------------------------------------------
	/**
	 * Set the real path from the path field, adjusting if necessary
	 */
	//-------------------------------------------------------
	protected void setPathTextField(String pathText)
	{
		// Empty or null text is written as is, with no workflow name appended, so the path and the
		// OK-enabling rule stay empty until a cabinet is chosen.
		if (pathText == null || pathText.length() == 0)
		{	
			m_pathTextF.setText(pathText);
			return;
		}
		
		if(m_newFolderCheckBox.isSelected())
		{
			// Inverse of getPathTextField: "/Cab/Sub" with the name "MyWf" becomes
			// "/Cab/Sub/MyWf".
			pathText += "/" + m_workflowNameTextF.getText();
		}
		m_pathTextF.setText(pathText);
	}

	//---------------------------------------------------------------
	/**
	 * Get number of separator characters in the path.
	 */
	//---------------------------------------------------------------
	int getSeparators(String path)
	{
		int separators;

		if(path == null || path.length() == 0)
			return 0;

		// Count number of folders in current path
		separators = 0;
		int pos = 0;
		String temp = path;
		// Counts every '/' by cutting the string after each one found; "/Cab/Sub" yields 2 and
		// "Cab" yields 0.
		while ((pos = temp.indexOf('/')) > -1)
		{
			// may be at very end
			try
			{
				temp = temp.substring(pos + 1);
			}
			catch(StringIndexOutOfBoundsException exp)
			{
				temp = "";
			}

			separators++;
		}
		return separators;
	}

	//---------------------------------------------------------------
	/**
	 * Location field was updated by list box so update underlying
	 * text field now.
	 */
	//---------------------------------------------------------------
	void updateLocationField()
	{
		// Rebuilds the path from the folder path and the selected row; a GO_UP selection, or a
		// fixed saving path that cannot change, counts as no selection.
		String selection = (String) m_cabFolderList.getSelectedValue();
		if (selection != null && selection.equals(GO_UP))
			selection = "";
			
		if(m_savingPath != null && m_savingPath.length() > 0 && !m_canChangeDir)
			selection = "";
		String path = getPathTextField();

		String newPath;
		if (path != null && path.length() != 0)
		{
			int start = 0;
			int index = 0;

			// A path without any '/' is left untouched.
			int separators = getSeparators(path);
			// Must not be in cabinet.  Do not update.
			if (separators == 0)
				return;

			path = getPathTextField();

			index = path.lastIndexOf('/');
			// Should not happen.
			if (index < 0)
				return;

			// More separators than the level means the last element is the row highlighted
			// earlier: at level 1, "/Cab/A" with B selected becomes "/Cab/B", and with no
			// selection becomes "/Cab".
			if (separators > m_level)
			{
				// must be currently highlighted in a folder
				//replace last path element with selection
				if (selection != null && selection.length() > 0)
					newPath = path.substring(0, index + 1) + selection;
				else
					newPath = path.substring(0, index);
			}
			else
			{
				// depth has not changed append selection
				if (selection != null && selection.length() > 0)
					newPath = path + '/' + selection;
				else
					newPath = path;
			}
		}
		else
		{
			// Not initialized yet so append selection if valid
			if (selection == null || selection.length() <= 0)
				return;

			// An empty path at the cabinet level takes the selected cabinet, so "Cab" becomes
			// "/Cab".
			newPath = '/' + selection; // append '/' to start
		}

		// Writing back through setPathTextField re-appends the workflow name when the box is
		// ticked.
		setPathTextField(newPath);

	}

	//-----------------------------------------------------------------
	/**
	 * Cell renderer for the folder browsing list.
	 */
	//-----------------------------------------------------------------
	class FolderCellRenderer extends DefaultListCellRenderer
	{
		//--------------------------------------------
		/**
		 * Ctor
		 */
		 //--------------------------------------------
		public FolderCellRenderer()
		{
			// The images are stored in the dialog's fields rather than the renderer; if a load
			// leaves one null, the matching rows are drawn without that icon.
			m_cabinetImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_CABINET"));
			m_folderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FOLDER"));
			m_upFolderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UP_FOLDER"));
		}

		//--------------------------------------------
		/**
		 * Get rendering component
		 */
		 //--------------------------------------------
		public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus)
		{
			// The superclass sets the text, colours and selection state; only the icon is chosen
			// here, from the dialog's current m_level.
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// On the cabinet level the folder list contains the list of cabinets so use cabinet image.
			if (m_level == 0 && m_cabinetImage != null)
				setIcon(m_cabinetImage);
			else if (m_folderImage != null && index != 0)
				setIcon(m_folderImage);
			else if (m_level > 0 && m_upFolderImage != null && index == 0)
				setIcon(m_upFolderImage);
			else
				setIcon(null);

			// DefaultListCellRenderer is itself a label, so the configured renderer is returned as
			// the cell component.
			return this;
		}
	}
}
