package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * <p>Title: DfObjectEditorPanel </p>
 *
 * <p>Description: All editor panels for   workflow object
 * have to extend off DfObjectEditorPanel
 * where common functionalities like apply all are provided
 * </p>
 */
public abstract class DfObjectEditorPanel extends JPanel   {

    //DfProcessObjectEditor editor that this panel gets displayed on
    protected DfProcessObjectEditor m_objectEditor;  
    //flag to say if apply to all or not
    protected boolean m_applyAll = false;

    //apply all checkbox
    protected JCheckBox m_applyAllCheck = null;

    //checkbox panel
    protected JPanel m_checkPanel = null;    
    //dirty flag will be true to say object was modified
    protected boolean m_dirty;
    //flag to see if a load is in progress
    // Set while values are changed programmatically, so that the
    // resulting UI events do not mark the object as dirty.
    protected boolean m_loadInProgress = false;
    //details of current workflow object
    protected DfWorkflowObject m_currentObject= null;
    //flag to check if readOnly status for editing
    protected boolean m_readOnly = false;
    
    /**
     * @param editor DfProcessObjectEditor editor that this panel belongs to
     * default constructor. Creates an apply to all checkbox, but invisible by default
     */
    public DfObjectEditorPanel(DfProcessObjectEditor editor)       {
	this.setBorder(new EmptyBorder(0, 0, 0, 0));
	m_applyAllCheck = new JCheckBox();

	setLayout(new BorderLayout());
	m_checkPanel = new JPanel();
	// Indent the check panel, so it does not box us in the corners.
	m_checkPanel.setBorder(new EmptyBorder(0,20,0,0));
	m_checkPanel.add(m_applyAllCheck);
	add("West",m_checkPanel);
	
	m_checkPanel.setVisible(false);
	m_applyAllCheck.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent e) {
		// A reload happens only in apply-to-all mode, and only when the user unchecked the box.
		// setApplyToAll unchecks it with m_loadInProgress set, so its change does not reload.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
		    // Reload the current object when Apply All is deselected.
		    if (m_applyAll && !m_loadInProgress) {		
			loadObject(m_currentObject);
		    }
		}
	    }
	});
	
	m_objectEditor = editor;
	m_readOnly = editor.isReadOnly();    
	// A read-only editor cannot switch on apply-to-all.
	if (isReadOnly()) {
	    m_applyAllCheck.setEnabled(false);
	}
	m_dirty = false;
    }
    
    /**
     * starts load of object
     * like activity or package on the panel
     */
    public void loadObject(DfWorkflowObject object)   {
	m_dirty = false;
	// m_loadInProgress is still true when this returns. Until it is cleared, panelPropertyChanged
	// ignores every change.
	m_loadInProgress = true;
	m_currentObject = object;
    }
    
    /**
     * saves the object
     * like activity or package on the panel
     */
    public void saveObject(DfWorkflowObject object)  {
    	m_dirty = false;
    }

    /**
     * sets apply to all  flag on for all objects 
     * if apply to all is ON, then apply all check box is shown
     * The check box in itself starts unchecked
     */
    public void setApplyToAll(boolean applyAll)   {
	// An unchanged value returns early, so the checkbox keeps its current state.
	if (m_applyAll == applyAll) return;
    m_applyAll = applyAll;
	// Guards the reset below, so the item listener does not reload the object.
	m_loadInProgress = true;
	m_applyAllCheck.setSelected(false);
	m_applyAllCheck.setVisible(applyAll);
	m_checkPanel.setVisible(applyAll);
	m_loadInProgress = false;
    }

    /**
     * if apply to all is selected, then this is called
     * This will go through all selected objects and get saved.
     */
    public void saveToAllObjects(Vector m_currentObjects)  {
	// Nothing is saved unless the box is checked. A null or empty vector saves nothing.
	if (m_applyAllCheck.isSelected()) {
	    if (m_currentObjects != null && 
		m_currentObjects.size() >0)
	    {
		Enumeration e = m_currentObjects.elements();
		while (e.hasMoreElements()) 
		{
		    saveObject((DfWorkflowObject)e.nextElement());	
		}
	    }
	}
    }
    
    /**
     * Returns the editor
     */
    public DfProcessObjectEditor getEditor() {
	return m_objectEditor;
    }
    
    /**
     * method called every time there is state change on 
     * the property panel, to set dirty flag to true
     */
    public void panelPropertyChanged()   {
    if (m_loadInProgress) return;
	m_dirty = true;
    }

    protected boolean isReadOnly() {
    return m_readOnly; 
    }

    public boolean isDirty() {
	// A read-only panel never reports itself dirty, whatever m_dirty holds.
	if (isReadOnly()) return false;
	return m_dirty;
    }

    public void resetSession() {
    }

    public boolean validateBeforeSave() { return true; }
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void reflectRejectPrevSequentialSetting(boolean flag) {
    }

    public void reflectPerformerTypeSetting(int flag) {
    }

    /**
     * Selects the item of a combo that shows the given label. The operation
     * combos hold DfOpInfo items, which a label never equals.
     */
    protected static void selectItemByLabel(JComboBox combo, String label) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // The label must not be null. The first match wins, and if nothing matches the
            // selection is left unchanged.
            if (label.equals(combo.getItemAt(i).toString())) {
                combo.setSelectedIndex(i);
                return;
            }
        }
    }
}
