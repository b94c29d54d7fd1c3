/*
 * Runs a property dialog for the workflow diagram objects of one edit type that are currently
 * selected in the workflow viewer. It keeps an ordered list of the matching selected components
 * and a 1-based cursor into it that marks the object being edited. Viewer item events, graphical
 * batch events and process removal events update the list; adjustCurrentObjectFromSelectionChange
 * then picks the current object, and loadObjects refreshes the count label, the buttons and the
 * property panels. Subclasses build the property area and register panels through addPanel;
 * loading, dirty checks and saving are passed on to each registered panel in turn. The dialog is
 * built on the first showObjectEditor call, and until then loadObjects returns at once.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.panel.DfObjectEditorPanel;
import com.seldevia.workflow.graphics.ComponentSet;
import com.seldevia.workflow.graphics.GraphicalBatchEvent;
import com.seldevia.workflow.graphics.GraphicalBatchListener;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessEvent;
import com.seldevia.workflow.model.DfWorkflowProcessListener;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.loox.jloox.LxComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Acts as listener for viewer selection changes, graphical batches, button clicks, process model
 * events and its own dialog's window events, and sends all of them into one selection list and one
 * current object.
 */
public
abstract class	DfProcessObjectEditor
	implements
				ItemListener, GraphicalBatchListener,
				ActionListener,
				DfWorkflowProcessListener,
				WindowListener



{
	protected				DfWorkflowEditor		m_editor;
	protected				DfWorkflowProcessModel			m_process;
	
	/**
	 * Holds the container returned by buildObjectPropertiesEditor, which sits in the centre of the
	 * dialog.
	 */
	protected				Container				m_objectPropertiesContainer;

	/**
	 * Stays null until showObjectEditor builds the dialog, and becomes null again after destroy;
	 * many methods test it and do nothing while it is null.
	 */
	protected				BaseDialog					m_objectEditorWindow;

	protected				JPanel				m_controlPanel = null;
	protected				JLabel				m_countLabel = null;
	/**
	 * The previous and next buttons are shown only while more than one object is selected, through
	 * showApplyToAll and applyToAll.
	 */
	protected				JButton				m_nextBtn;
	protected				JButton				m_prevBtn;
	protected				JButton				m_okBtn;
	protected				JButton				m_applyBtn;
	protected				JButton				m_cancelBtn;
	protected				JButton				m_helpBtn;

	protected				JPanel				m_btnPanel = null;

	protected				JTextField			m_nameTextField;

	/**
	 * Holds viewer components, not models, in selection order. Only components that pass
	 * isObjectOfCorrectType are added, and each add first checks contains, so there are no
	 * duplicates.
	 */
	protected				ComponentSet			m_selectedObjects;

	/**
	 * Gives the 1-based position of the current object in m_selectedObjects, where 0 means nothing
	 * is selected; a value of 3 reads elementAt(2).
	 */
	protected				int					m_curSelIndex = 0;
	/**
	 * Holds the model of the current component, taken from getModel(); getPartner() on it is used
	 * to find the component in the list again.
	 */
	protected				DfWorkflowObject				m_curSelObject = null;
	/**
	 * Compared with getType() of activity and link components and with getObjectType() of removed
	 * objects.
	 */
	protected				int					m_editType;
	protected				String				m_editName;

	/**
	 * Is true between START_SELECTION_CHANGES and END_SELECTION_CHANGES. While it is set, item
	 * events only update the list, and the recalculation waits for graphicalEndBatch.
	 */
	private boolean m_inBatchSelection = false;
	/**
	 * Is created in buildObjectEditorWindow just before the subclass builds its panels; addPanel
	 * drops any panel given before that.
	 */
	protected				Vector					m_propertyPanels;


	protected				Color				m_originalTextFG = null;
	protected				int					m_origWidth;
	protected				int					m_origHeight;
	/**
	 * Set once the dialog has grown past its first packed size, so loadObjects repacks at most
	 * once.
	 */
	protected				boolean				m_alreadyResized = false;
	/**
	 * Records the preferred size just after the first pack and show, as the baseline for the
	 * growth check in loadObjects.
	 */
	protected				Dimension			m_origPrefSize = null;

	/**
	 * Registers with the viewer first and then fills the list from the selection already present.
	 * Because the dialog does not exist yet, the setCurrentObject call made from here never shows
	 * a save prompt.
	 */
	public
	DfProcessObjectEditor(	DfWorkflowEditor	editor,
							int						editType,
							String				editName,
							int					origWidth,
							int					origHeight)
	{		
		m_editor = editor;

		m_selectedObjects = new ComponentSet();
		m_editor.getWorkflowViewer().addItemListener(this);
		m_editor.getWorkflowViewer().addGraphicalBatchListener(this);

		m_objectEditorWindow = null;

		m_editType = editType;
		m_editName = editName;
		m_origWidth = origWidth;
		m_origHeight = origHeight;

		initSelectedObjects();
	}

	/**
	 * The start activity, end activity and end link checks come before the DfUIObject test, so
	 * those components are rejected whatever else they are. Any other DfUIObject is accepted,
	 * except that activities and links must also match m_editType. Anything that is not a
	 * DfUIObject is rejected.
	 */
	protected boolean
	isObjectOfCorrectType(LxComponent	comp)
	{
		boolean			objectOfCorrectType = false;

		if (comp instanceof DfStartActivityUI
		|| comp instanceof DfEndActivityUI
		|| comp instanceof DfEndLinkUI)
		{
			//ignoring these types
			objectOfCorrectType = false;
		}
		else if (comp instanceof DfUIObject)
		{
			objectOfCorrectType = true;

			if (comp instanceof DfActivityUI)
			{
				DfActivityUI			 actComp = (DfActivityUI)comp;
				if (m_editType != actComp.getType())
					objectOfCorrectType = false;
			}
			else if (comp instanceof DfLinkUI)
			{
				DfLinkUI				perfComp = (DfLinkUI)comp;
				if (m_editType != perfComp.getType())
					objectOfCorrectType = false;
			}
		}

		return objectOfCorrectType;

	}
	/**
	 * Copies the viewer's current selection in viewer order, skipping wrong types and repeats,
	 * then sets the current object to match.
	 */
	protected void
	initSelectedObjects()
	{
		Object[]				objs = m_editor.getWorkflowViewer().getSelectedObjects();
		int						size = objs.length;
		LxComponent				comp;

		for (int i = 0; i < size; i++)
		{
			comp = (LxComponent)objs[i];
			if (isObjectOfCorrectType(comp))
			{
				if (! m_selectedObjects.contains(comp))
					m_selectedObjects.addTail(comp);
			}
		}

		adjustCurrentObjectFromSelectionChange();
	}

	public boolean
	isReadOnly()
	{
		return m_editor.isReadOnly();
	}

	public DfWorkflowObject
	getCurrentObject()
	{
		return m_curSelObject;
	}
	/**
	 * On the first call it builds the dialog and loads with forceLoad true, because the dialog is
	 * not visible yet, then packs, centres and shows it. Later calls reload only while the dialog
	 * is hidden. While it is visible, the selection listeners keep it up to date.
	 */
	public void
	showObjectEditor()
	{
		if (m_objectEditorWindow == null)
		{
			m_editor.startWaitCursor();

			buildObjectEditorWindow();

			loadObjects(true, true);

			m_objectEditorWindow.pack();
			DfWorkflowEditor.centerDialogBox(m_objectEditorWindow);

			m_objectEditorWindow.setVisible(true);

			m_origPrefSize = m_objectEditorWindow.getPreferredSize();

			m_editor.stopWaitCursor();
		}
		else
		{
			if (! m_objectEditorWindow.isVisible())
				loadObjects(true, true);

			m_objectEditorWindow.setVisible(true);
		}
	}

	public void
	addPanel(DfObjectEditorPanel		panel)
	{
		if (m_propertyPanels != null)
			m_propertyPanels.addElement(panel);
	}

	public JDialog
	getWindow()
	{
		return m_objectEditorWindow;
	}

	public JFrame
	getFrame()
	{
		return m_editor.getMainFrame();
	}

	/**
	 * Builds a border layout: navigation and count at the top, the subclass property area in the
	 * centre, and the button row at the bottom.
	 */
	protected void
	buildObjectEditorWindow()
	{
		m_objectEditorWindow = new BaseDialog(m_editor.getMainFrame(), m_editName);
		Container           objectEditorPane;

		// Closing does nothing by default, so windowClosing can ask about unsaved changes before
		// it hides the dialog.
		m_objectEditorWindow.setDefaultCloseOperation(
		WindowConstants.DO_NOTHING_ON_CLOSE);
		m_objectEditorWindow.addWindowListener(this);

		objectEditorPane = m_objectEditorWindow.getContentPane();
		objectEditorPane.setLayout(new BorderLayout());

		JPanel				mainPanel  = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		objectEditorPane.add("Center", mainPanel);

		m_controlPanel = new JPanel();
		JPanel				northPanel = m_controlPanel;
		GridBagLayout		northLayout = new GridBagLayout();
		GridBagConstraints	northConstraints = new GridBagConstraints();
		northPanel.setLayout(northLayout);
		northPanel.setBorder(new EmptyBorder(0, 0, 10, 0));

		JPanel				propertyPanel = new JPanel();
		GridBagLayout		propertyLayout = new GridBagLayout();
		propertyPanel.setLayout(propertyLayout);

		m_prevBtn = new JButton(
			m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_LEFT_ARROW")));
		m_prevBtn.setRolloverEnabled(false);
		m_prevBtn.setMargin(new Insets(0, 0, 0, 0));
		m_prevBtn.addActionListener(this);
		northConstraints.gridx = 0;
		northConstraints.gridy = 0;
		northConstraints.gridwidth = 1;
		northConstraints.gridheight = 1;
		northConstraints.weightx = 0.0;
		northConstraints.weighty = 0.1;
		northConstraints.insets = new Insets(0, 0, 0, 5);
		// GridBagLayout.setConstraints stores a copy, so the one northConstraints object can be
		// changed and reused for each later component.
		propertyLayout.setConstraints(m_prevBtn, northConstraints);
		propertyPanel.add(m_prevBtn);

		m_nameTextField = new JTextField();
		m_nameTextField.setColumns(20);

		CutCopyPasteAction.registerComponent(m_nameTextField);

		northConstraints.insets = new Insets(0, 0, 0, 0);
		northConstraints.gridx = 1;
		northConstraints.gridy = 0;
		northConstraints.gridwidth = 3;
		northConstraints.fill = GridBagConstraints.HORIZONTAL;
		northConstraints.weightx = 1.0;
		northConstraints.insets = new Insets(0, 0, 0, 0);
		propertyLayout.setConstraints(m_nameTextField, northConstraints);
		// Row 0 of the property panel has the previous button in column 0, the name field across
		// columns 1 to 3 and the next button in column 4.
		propertyPanel.add(m_nameTextField);

		m_nextBtn = new JButton(
			m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_RIGHT_ARROW")));
		m_nextBtn.setRolloverEnabled(false);
		m_nextBtn.setMargin(new Insets(0, 0, 0, 0));
		m_nextBtn.addActionListener(this);
		northConstraints.gridx = 4;
		northConstraints.gridy = 0;
		northConstraints.gridwidth = 1;
		northConstraints.gridheight = 1;
		northConstraints.weightx = 0.0;
		northConstraints.weighty = 0.1;
		northConstraints.insets = new Insets(0, 5, 0, 0);
		propertyLayout.setConstraints(m_nextBtn, northConstraints);
		propertyPanel.add(m_nextBtn);

		// Places the whole property panel in the top panel's own grid, at row 0 across columns 1
		// to 3.
		northConstraints.gridx = 1;
		northConstraints.gridy = 0;
		northConstraints.gridwidth = 3;
		northConstraints.gridheight = 1;
		northConstraints.weightx = 1.0;
		northConstraints.weighty = 0.1;
		northConstraints.fill = GridBagConstraints.HORIZONTAL;
		northConstraints.insets = new Insets(0, 5, 0, 10);
		northLayout.setConstraints(propertyPanel, northConstraints);
		northPanel.add(propertyPanel);

		JPanel selectPanel = new JPanel();
		selectPanel.setLayout(new GridLayout(1, 1));
		// The label starts with zero for both the current position and the total, until
		// loadObjects fills in the real counts.
		String zero = DfWorkflowEditor.getResourceString("DF_WF_ZERO");
		m_countLabel = new JLabel(
			EditorUtil.substStringParams(
			DfWorkflowEditor.getResourceString("DF_WF_SELECTED_COUNT_LABEL"),
			m_editName,  zero, zero),
			SwingConstants.CENTER);

		selectPanel.add(m_countLabel);
		// Keeps every other constraint from the property panel and changes only the row, so the
		// count label sits directly below it in the same columns.
		northConstraints.gridy = 1;
		northLayout.setConstraints(selectPanel, northConstraints);
		northPanel.add(selectPanel);

		mainPanel.add("North", northPanel);

		// Must exist before buildObjectPropertiesEditor runs, because subclasses register their
		// panels through addPanel during that call.
		m_propertyPanels = new Vector();

		m_objectPropertiesContainer = buildObjectPropertiesEditor();
		mainPanel.add("Center", m_objectPropertiesContainer);

		JPanel         buttonPanel = new JPanel();
		buttonPanel.setBorder(
		new EmptyBorder(5, 0, 0, 0));
		buttonPanel.setLayout(new GridLayout(1, 4, 5, 2));

		m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_applyBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_APPLY_LABEL"));
		// In read-only mode the cancel button is labelled Close instead.
		String cancelLabel = isReadOnly() ?
			DfWorkflowEditor.getResourceString("DF_WF_CLOSE_LABEL") :
			DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
		m_cancelBtn = new JButton(cancelLabel);
		m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));

		if (! isReadOnly())
		{
			buttonPanel.add(m_okBtn);
			buttonPanel.add(m_cancelBtn);
			buttonPanel.add(m_applyBtn);
			buttonPanel.add(m_helpBtn);
		}
		else
		{
			// In read-only mode OK and Apply are left out, and two empty panels fill their cells
			// so Close and Help stay in the right-hand columns of the 1 by 4 grid.
			buttonPanel.add(new JPanel());
			buttonPanel.add(new JPanel());
			buttonPanel.add(m_cancelBtn);
			buttonPanel.add(m_helpBtn);
		}

		m_btnPanel = buttonPanel;

		m_okBtn.addActionListener(this);
		m_cancelBtn.addActionListener(this);
		m_applyBtn.addActionListener(this);
		m_helpBtn.addActionListener(this);

		 mainPanel.add("South", buttonPanel);
	}

	/**
	 * The final state depends on the selection size: more than one selected object turns
	 * navigation and apply-to-all on, and anything else turns them off.
	 */
	protected void
	showApplyToAll()
	{
		if (isReadOnly())
			applyToAll(false);

		if (m_selectedObjects != null && m_selectedObjects.size() > 1)
			applyToAll(true);
		else
			applyToAll(false);
	}

	/**
	 * Must return the centre container. Panels that should take part in loading, saving and dirty
	 * checks must be registered with addPanel during this call.
	 */
	protected abstract Container buildObjectPropertiesEditor();

	public void
	itemStateChanged(ItemEvent		evt)
	{
		// Returns early for wrong types, for a SELECTED event about a component already listed,
		// and for a deselect of a component not listed, so repeated events cause no reload.
		LxComponent				comp = (LxComponent)evt.getItem();

		if (! isObjectOfCorrectType(comp))
			return;

		boolean					callLoadObjects;

		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			if (m_selectedObjects.contains(comp))
				return;
			else
				m_selectedObjects.addTail(comp);
		}
		else
		{
			if (!m_selectedObjects.contains(comp))
				return;
			else
				m_selectedObjects.removeElement(comp);
		}

		if (m_inBatchSelection)
			return;

		callLoadObjects = adjustCurrentObjectFromSelectionChange();
		loadObjects(callLoadObjects, false);
	}

	public void
	processObjectAdded(DfWorkflowProcessEvent	evt)
	{
	}

	public void
	processObjectRemoved(DfWorkflowProcessEvent	evt)
	{
		// The list holds UI components, so the removed model is looked up through its partner.
		DfWorkflowObject				obj = evt.getObject();

		if (m_editType != obj.getObjectType())
			return;

		if (!m_selectedObjects.contains(obj.getPartner()))
			return;

		m_selectedObjects.removeElement(obj.getPartner());

		boolean				callLoadObjects = adjustCurrentObjectFromSelectionChange();
		loadObjects(callLoadObjects, false);
	}

	public void
	processOperationInvoked(DfWorkflowProcessEvent evt)
	{

	}

	/**
	 * Returns true only when the current object was replaced, so the caller knows to reload the
	 * panels. Example: with four objects, the cursor at 3 and that object deselected, indexOf
	 * gives -1 and the cursor stays at 3, so the object that moved into that slot becomes current.
	 * If only two remain, the cursor is clamped to 2, the last one.
	 */
	protected boolean
	adjustCurrentObjectFromSelectionChange()
	{
		DfWorkflowObject			origObj;
		DfWorkflowObject			newObj;
		int					newIndex;
		
		if (m_curSelIndex == 0 && m_selectedObjects.size() == 0)
		{
			//previously had no selection
			//still has no selection
			return false;
		}
		else if (m_curSelIndex == 0 && m_selectedObjects.size() > 0)
		{
			//previously had no selection
			//now has a selection of the correct type
			m_curSelIndex = 1;
			newObj = ((DfUIObject)m_selectedObjects.elementAt(0)).getModel();
			setCurrentObject(newObj);

			return true;
		}
		else if (m_curSelIndex > 0 && m_selectedObjects.size() == 0)
		{
			//previously had a selection
			//now has no selection of the correct type
			m_curSelIndex = 0;
			newObj = null;
			setCurrentObject(newObj);

			return true;
		}
		else
		{
			//previously had a selection
			//still has a selection of the correct type
			origObj = m_curSelObject;
			newIndex = m_selectedObjects.indexOf(origObj.getPartner()); //index is 0 based
			if (newIndex >= 0)					
			{
				//new selection still includes the old object
				m_curSelIndex = newIndex + 1;
				return false;
			}
			else
			{
				//change selected object to use the same spot in
				//the list if possible, otherwise the last object
				if (m_curSelIndex > m_selectedObjects.size())
					m_curSelIndex = m_selectedObjects.size();

				newObj = ((DfUIObject)m_selectedObjects.elementAt(m_curSelIndex - 1)).getModel();

				setCurrentObject(newObj);
				
				return true;
			}
		}
	}

	// Show the new model selected objects
	protected void
	loadObjects(boolean		refreshCurrent, boolean forceLoad)
	{
		// Because && binds tighter than ||, this returns when there is no dialog, or when the
		// dialog is hidden and the load is not forced. The label is then filled with the edit
		// name, the cursor and the list size, for example 2 and 5.
		if (m_objectEditorWindow == null || !m_objectEditorWindow.isVisible() && !forceLoad)
			return;

		Dimension                       d = null;
		String                          msgStr =
		DfWorkflowEditor.getResourceString("DF_WF_SELECTED_COUNT_LABEL");
		String                          text = EditorUtil.substStringParams(msgStr,
		m_editName, String.valueOf(m_curSelIndex), String.valueOf(m_selectedObjects.size()));

		m_countLabel.setText(text);

		if (refreshCurrent)
			loadCurrentObject();

		// OK and Apply are turned off for an empty selection or in read-only mode, and turned back
		// on only when they are off.
		if (m_selectedObjects.size() == 0 || isReadOnly())
		{
			m_okBtn.setEnabled(false);
			m_applyBtn.setEnabled(false);
		}
		else
		{
			if (!m_okBtn.isEnabled())
				m_okBtn.setEnabled(true);

			if (!m_applyBtn.isEnabled())
				m_applyBtn.setEnabled(true);
		}

		showApplyToAll();

		// Repacks only if the content now needs more room than the first packed size. After that
		// one repack, later growth is ignored.
		if (!m_alreadyResized)
		{
			d = m_objectEditorWindow.getPreferredSize();
			if (m_origPrefSize != null &&
				(d.height > m_origPrefSize.height
			|| d.width > m_origPrefSize.width))
			{
				m_objectEditorWindow.pack();
				m_alreadyResized = true;
			}
		}
	}

	/**
	 * Passes m_curSelObject, which may be null when nothing is selected, to each registered panel
	 * in registration order.
	 */
	protected void
	loadCurrentObject()
	{
		Enumeration Enum = m_propertyPanels.elements();
		DfObjectEditorPanel panel;

		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			panel.loadObject(m_curSelObject);
		}
	}

	/**
	 * Returns the first panel that fails validation, or null when every panel passes or none are
	 * registered.
	 */
	protected DfObjectEditorPanel
	validateBeforeSave()
	{
		Enumeration		Enum = m_propertyPanels.elements();
		DfObjectEditorPanel	panel;

		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			if (!panel.validateBeforeSave())
				return panel;
		}

		return null;
	}

	protected boolean
	saveCurrentObject()
	{
		// With no current object there is nothing to save, and the call counts as a success.
		if (m_curSelObject == null)
			return true;

		Enumeration	Enum = m_propertyPanels.elements();
		DfObjectEditorPanel	panel;
		Vector comps;
		Vector objs;
		DfUIObject uiObj;

		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			panel.saveObject(m_curSelObject);
		}

		//work on a copy of the selection while saving to all selected objects
		synchronized (m_selectedObjects) 
		{
			// The list is cloned while locked, so the model list below is built from a fixed
			// snapshot even if selection events change the list meanwhile.
			comps = (Vector)m_selectedObjects.clone();
		} 
		
		objs = new Vector(comps.size());
		Enum = comps.elements();
		while (Enum.hasMoreElements())
		{
			uiObj = (DfUIObject)Enum.nextElement();
			objs.addElement(uiObj.getModel());
		}

		// After each panel has saved into the current object, each panel also gets the models of
		// every selected object so it can apply shared values.
		Enum = m_propertyPanels.elements();
		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			panel.saveToAllObjects(objs);
		}

		return true;
	}

	// GraphicalBatchListener Methods
	public void
	graphicalStartBatch(GraphicalBatchEvent	evt)
	{
		// Only selection batches are tracked; other batch types are ignored here and in
		// graphicalEndBatch.
		if (evt.getBatchType() == GraphicalBatchEvent.START_SELECTION_CHANGES)
			m_inBatchSelection = true;
	}

	public void
	graphicalEndBatch(GraphicalBatchEvent	evt)
	{
		int				code = evt.getBatchType();
		boolean			callLoadObjects;
		
		// Runs the selection recalculation and reload once for the whole batch, instead of once
		// for each item event within it.
		if (code == GraphicalBatchEvent.END_SELECTION_CHANGES)
		{
			m_inBatchSelection = false;
			callLoadObjects = adjustCurrentObjectFromSelectionChange();
			loadObjects(callLoadObjects, false);
		}
		else
			return;
	}	

	/**
	 * Hides the dialog but keeps it and its state, so showObjectEditor will reload and show it
	 * again.
	 */
	void
	stop()
	{
		if (m_objectEditorWindow != null)
			m_objectEditorWindow.setVisible(false);
	}

	/**
	 * Disposes of the dialog and clears the reference, so the next showObjectEditor builds a new
	 * one.
	 */
	void
	destroy()
	{
		if (m_objectEditorWindow != null)
		{
			m_objectEditorWindow.setVisible(false);
			m_objectEditorWindow.dispose();
		}

		m_objectEditorWindow = null;
	}

	public void
	actionPerformed(ActionEvent		evt)
	{
		if (evt.getSource() == m_prevBtn)
			previousObject();
		else if (evt.getSource() == m_nextBtn)
			nextObject();
		else if (evt.getSource() == m_okBtn)
		{
			// OK saves, hides the dialog and turns apply-to-all off; Apply saves and leaves the
			// dialog open.
			if (!saveCurrentObject())
				return;
			m_objectEditorWindow.setVisible(false);
			applyToAll(false);
		}
		else if (evt.getSource() == m_applyBtn)
		{
			saveCurrentObject();
		}
		else if (evt.getSource() == m_cancelBtn)
		{
			if (m_curSelObject != null)
			{
				// When the current object has unsaved changes, No closes without saving, Yes saves
				// first, and Cancel or closing the prompt keeps the dialog open.
				if (isDirty())
				{
					int				result;

					result = DfWorkflowMessageDialog.showYesNoCancelMessage(
						m_objectEditorWindow,
						DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"),
						DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"),
						JOptionPane.WARNING_MESSAGE);

					if (result == JOptionPane.NO_OPTION)
					{
						//user has chosen not to save
						//just continue as not saving is default
					}
					else if (result == JOptionPane.YES_OPTION)
					{
						// User wants to save changes
						if (!saveCurrentObject())
							return;
					}
					else
					{
						//result is cancel or close dialog
						return; //stop now
					}
				}
			}

			applyToAll(false);
			m_objectEditorWindow.setVisible(false);
		}
	}

	protected void
	applyToAll(boolean		on)
	{
		// Does nothing before the dialog is built, because the buttons and panel list do not exist
		// yet.
		if (m_objectEditorWindow == null)
			return;
			
	    m_nextBtn.setVisible(on);
		m_prevBtn.setVisible(on);
		Enumeration	Enum = m_propertyPanels.elements();
		DfObjectEditorPanel	panel;
		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			panel.setApplyToAll(on);
		}
	} 

	public void
	nextObject()
	{
		// Wraps around: with three objects the cursor moves from 3 to 4, which resets to 1.
		// setCurrentObject may ask to save the object being left.
		if (m_selectedObjects.size() <= 1)
			return;
		
		m_curSelIndex++;
		if (m_selectedObjects.size() < m_curSelIndex)
			m_curSelIndex = 1;

		DfWorkflowObject				obj = ((DfUIObject)m_selectedObjects.elementAt(
		m_curSelIndex - 1)).getModel();
		setCurrentObject(obj);

		loadObjects(true, false);
	}


	public void
	previousObject()
	{
		if (m_selectedObjects.size() <= 1)
			return;

		// Wraps the other way: from 1 the cursor moves to 0, which resets to the list size.
		m_curSelIndex--;
		if (m_curSelIndex < 1)
			m_curSelIndex = m_selectedObjects.size();

		DfWorkflowObject				obj = ((DfUIObject)m_selectedObjects.elementAt(
		m_curSelIndex - 1)).getModel();
		setCurrentObject(obj);

		loadObjects(true, false);
	}

	/**
	 * Called with the outgoing object, which may be null, just before it is replaced; it does
	 * nothing here.
	 */
	protected void
	releaseCurrentObject(DfWorkflowObject		obj)
	{
	}

	protected void
	setCurrentObject(DfWorkflowObject		obj)
	{
		// Asks only when the dialog is visible and the outgoing object has unsaved changes. The
		// prompt offers only Yes or No, and the switch happens either way, even after a failed
		// save, which only shows an error.
		if (m_objectEditorWindow != null
			&& m_objectEditorWindow.isVisible()
			&& m_curSelObject != null
			&& isDirty())
		{
			int				result;

			result = DfWorkflowMessageDialog.showYesNoMessage(
				m_objectEditorWindow,
				DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"),
				DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"),
				JOptionPane.WARNING_MESSAGE);

			if (result == JOptionPane.YES_OPTION)
			{
				// User wants to save changes
				if (!saveCurrentObject())
				{
					JOptionPane.showMessageDialog(
						m_objectEditorWindow,
						DfWorkflowEditor.getResourceString("DF_WF_CHANGES_NOT_SAVED_MSG"),
						DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		releaseCurrentObject(m_curSelObject);
		m_curSelObject = obj;
	}

	public DfWorkflowEditor
	getWorkflowEditor()
	{
		return m_editor;
	}

	public void
	startWaitCursor()
	{
		if (m_objectEditorWindow != null)
		{
			m_objectEditorWindow.setCursor(Cursor.getPredefinedCursor(
				Cursor.WAIT_CURSOR));
			// Syncing the toolkit flushes the cursor change to the display at once, before any
			// long work that follows.
			m_objectEditorWindow.getToolkit().sync();
		}
	}
	
	public void
	stopWaitCursor()
	{
		if (m_objectEditorWindow != null)
		{
			m_objectEditorWindow.setCursor(Cursor.getPredefinedCursor(
				Cursor.DEFAULT_CURSOR));
			m_objectEditorWindow.getToolkit().sync();
		}
	}
	
	public void
	windowActivated(WindowEvent evt)
	{
	}

	public void
	windowClosed(WindowEvent		evt)
	{
	}

	public void
	windowClosing(WindowEvent		evt)
	{
		// Follows the same rules as the cancel button, then hides the window that raised the
		// event.
		if (m_curSelObject != null)
		{
			// If changes exist, ask user if they wish to save them
			if (isDirty())
			{
				int                     result;
				
				result = DfWorkflowMessageDialog.showYesNoCancelMessage(
					m_objectEditorWindow,
					DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"),
					DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"),
					JOptionPane.WARNING_MESSAGE);

				if (result == JOptionPane.YES_OPTION)
				{
					// User wants to save changes
					if (!saveCurrentObject())
						return;
				}
				else if (result != JOptionPane.NO_OPTION)
				{
					// User wants to cancel or closed the prompt
					return;
				}
			}
		}
		
		applyToAll(false);
		(evt.getComponent()).setVisible(false);
	}

	public void
	windowDeactivated(WindowEvent evt)
	{
	}

	public void
	windowDeiconified(WindowEvent evt)
	{
	}

	public void
	windowIconified(WindowEvent evt)
	{
	}

	public void
	windowOpened(WindowEvent evt)
	{
	}

	/**
	 * Read-only mode and an empty selection are never dirty; otherwise any dirty panel makes the
	 * editor dirty.
	 */
	public boolean
	isDirty()
	{
		//readonly is never dirty
		if (isReadOnly())
			return false;

		//no selected object can't be dirty
		if (m_curSelObject == null)
			return false;

		Enumeration	Enum = m_propertyPanels.elements();
		DfObjectEditorPanel	panel;

		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			if (panel.isDirty())
				return true;
		}

		return false;
	}
	
	public void
	resetSession()
	{
		// Returns early when the dialog has not been built or no panels were registered.
		if (m_propertyPanels == null || m_propertyPanels.size() == 0)
			return;
			
		Enumeration	Enum = m_propertyPanels.elements();
		DfObjectEditorPanel	panel;

		while (Enum.hasMoreElements())
		{
			panel = (DfObjectEditorPanel)Enum.nextElement();
			panel.resetSession();
		}
	}
}
