package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The DfPriorityPanel class is the container for the priority of a task.
 *
 *
 */
public class DfPriorityPanel extends DfObjectEditorPanel implements ItemListener
{

	/**
	 * Holds the entries of PRIORITIES, so its items are the same String objects that saveObject
	 * compares against.
	 */
	JComboBox	  	m_priorityCombo;
	/*combobox strings*/
	public static String s_lowPriority = null;
	/**
	 * The labels are shared by all instances and read from the resource strings only once, on the
	 * first construction.
	 */
	public static String s_mediumPriority = null;
	public static String s_highPriority = null;
	public static String s_dynamicPriority = null;

	/**
	 * Built again for each panel, because whether the dynamic entry appears depends on the server
	 * settings at construction time.
	 */
	public String PRIORITIES[] = null;

	/**************************************************************************************
     * Constructs a new priority panel.
     *
     * @param editor        The editor to which this panel belongs
     **************************************************************************************/

	public DfPriorityPanel(DfProcessObjectEditor editor)
	{
	    super(editor);

		/*initialize combobox strings*/
        initResourceStrings();

		/******************************************************************************/
		/* Now create a panel with a containing etched border                         */
		/******************************************************************************/
		JPanel containerPanel = new JPanel(new GridLayout(1, 1, 0, 2));
        EmptyBorder border1 = new EmptyBorder(5, 5, 5, 8);
        EtchedBorder border2 = new EtchedBorder(EtchedBorder.LOWERED);
        CompoundBorder border = new CompoundBorder(border1, border2);
        containerPanel.setBorder(border);

		/******************************************************************************/
		/* Create the panel that holds the priority controls                          */
		/******************************************************************************/
		JPanel priorityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		priorityPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		containerPanel.add(priorityPanel);

		/******************************************************************************/
		/* Label for this panel, statically positioned                                */
		/******************************************************************************/
		JLabel priorityLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_PRIORITY_LABEL"));
		priorityPanel.add(priorityLabel);
       
		/******************************************************************************/
		/* Component 2: Priority combo box                                            */
		/******************************************************************************/
		m_priorityCombo = new JComboBox(PRIORITIES);
		priorityPanel.add(m_priorityCombo);
		m_priorityCombo.addItemListener(this);
		if (editor.isReadOnly()) {
			m_priorityCombo.setEnabled(false);
		}		
		

		/******************************************************************************/
		/* Finally, add the container panel to this panel                             */
		/******************************************************************************/
		add("Center", containerPanel);
		
	}	//	end public DfPriorityPanel(DfProcessObjectEditor editor)

	
	/*
	 * Initialize combobox strings.
	 */
	protected void initResourceStrings()
	{
		/*get the current locale's resources*/
		if (s_lowPriority == null)
		{
			s_lowPriority  = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_LOW");
			s_mediumPriority  = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_MEDIUM");
			s_highPriority  = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_HIGH");
			s_dynamicPriority  = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_DYNAMIC");
		}

		/*if server version does not support dynamic priority, we leave that option out*/
		if (EditorClassFactory.getSessionConfigMgr().isServerSupportControlFlag())
		{
			// The dynamic entry is always at index 3, and loadObject selects it only when the
			// array is longer than three entries.
			PRIORITIES = new String[] {s_lowPriority, s_mediumPriority, s_highPriority,
						s_dynamicPriority};
		}
		else
			PRIORITIES = new String[] {s_lowPriority, s_mediumPriority,
			s_highPriority };
	}


	/**************************************************************************************
     * Overrides DfObjectEditorPanel::loadObject().
     *
     * @param objectModel   The associated instance of a DfWorkflowObject whose
     *                      values are copied into the user interface.
     **************************************************************************************/

	public void loadObject(DfWorkflowObject objectModel)
	{
        /* just in case: we have to populate all fields again */
        super.loadObject(objectModel);
        
		// A missing activity shows the low priority.
		if (objectModel == null)
			m_priorityCombo.setSelectedItem(PRIORITIES[0]);
		else
		{
			DfActivityModel activity = (DfActivityModel) objectModel;

			// Stored priorities map into bands: below 0 is dynamic (when offered), below 5 low, 5
			// to 9 medium, and 10 or more high. For example, 7 shows as medium. Without the
			// dynamic entry, a negative value falls into the low band.
			if (activity.getPriority() < 0 && PRIORITIES.length > 3)
				m_priorityCombo.setSelectedItem(PRIORITIES[3]);
			else if (activity.getPriority() < 5)
				m_priorityCombo.setSelectedItem(PRIORITIES[0]);
			else if (activity.getPriority() < 10)
				m_priorityCombo.setSelectedItem(PRIORITIES[1]);
			else
				m_priorityCombo.setSelectedItem(PRIORITIES[2]);
		}

		m_loadInProgress = false;
	}


    /**************************************************************************************
     * Overrides DfObjectEditorPanel::saveObject().
     *
     * @param objectModel   The associated instance of a DfWorkflowObject whose
     *                      values are copied into the activity definition.
     **************************************************************************************/

	public void saveObject(DfWorkflowObject objectModel)
	{
        /* just in case: we have to populate all fields back to the model */
        super.saveObject(objectModel);
                
		DfActivityModel activity = (DfActivityModel) objectModel;
		String selectedItem = (String)m_priorityCombo.getSelectedItem();

		// Each band is saved as a single value: 0, 5, 10, or -1 for dynamic. A loaded 7 that is
		// saved again therefore becomes 5.
		if (selectedItem.equals(PRIORITIES[0]))
			activity.setPriority(0);
		else if (selectedItem.equals(PRIORITIES[1]))
			activity.setPriority(5);
		else if (selectedItem.equals(PRIORITIES[2]))
			activity.setPriority(10);
		else
			activity.setPriority(-1);

	}


    /**************************************************************************************
     * Notifies a property change whenever a new priority is selected.
     *
     * @param anItemEvent   the change event
     **************************************************************************************/

	public void itemStateChanged(ItemEvent anItemEvent)
	{
		if (anItemEvent.getSource() == m_priorityCombo)
		{
			// A combo box fires a DESELECTED event and then a SELECTED event for each change.
			// Reacting only to SELECTED sends one notification per change.
			if (anItemEvent.getStateChange() == ItemEvent.SELECTED)            
                panelPropertyChanged();
		}

	}	//	end public void itemStateChanged( ItemEvent anItemEvent )


}	//	end public class DfPriorityPanel extends DfObjectEditorPanel implements ItemListener
