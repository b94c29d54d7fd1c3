/*
 * Shows a read-only view of an activity's id and how many processes reference it. The constructor
 * builds two stacked rows, an id text field and a use-count label, and loadObject fills them from
 * a workflow object through a template manager lookup. saveObject writes nothing back.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowPersistentObject;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class DfActivityIdPanel extends DfObjectEditorPanel
{
	// --- text boxes
	JTextField m_activityIdTextF;

	// --- labels
	JLabel m_activityCountLabel;

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfActivityIdPanel(DfProcessObjectEditor editor)
	{
		super(editor);

		// outer panel holding the id and use count rows
		JPanel idPanel = new JPanel(new GridLayout(2, 1, 0, 2));
		// Two rows with 2 pixels between them, framed by a lowered etched border inside an empty
		// outer margin.
		idPanel.setBorder(new CompoundBorder(
					new EmptyBorder(5, 5, 5, 8),
					new EtchedBorder(EtchedBorder.LOWERED)));

		// activity id panel
		JPanel activityIdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		activityIdPanel.setBorder(new EmptyBorder(5, 5, 0, 0));
		activityIdPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_ID")));
		m_activityIdTextF = new JTextField(18);
		// The id field only displays a value; the grey background marks it as not editable.
		m_activityIdTextF.setEditable(false);
		m_activityIdTextF.setBackground(Color.lightGray);
		activityIdPanel.add(m_activityIdTextF);
		idPanel.add(activityIdPanel);

		// activity use count panel
		JPanel activityUsePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		activityUsePanel.setBorder(new EmptyBorder(5, 5, 0, 0));
		m_activityCountLabel = new JLabel();
		activityUsePanel.add(m_activityCountLabel);
		idPanel.add(activityUsePanel);
		// The label starts with the "this use" text, which loadObject also shows for a null
		// object, a null id or a zero count.
		m_activityCountLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_THIS_USE_MSG"));

		this.add("Center", idPanel);
	}

	public void setApplyToAll(boolean b)
	{
		// Showing the checkbox still leaves it disabled, so the user can't turn it on from this
		// panel.
		m_checkPanel.setVisible(b);
		m_applyAllCheck.setVisible(b);
		m_applyAllCheck.setEnabled(false);
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		String none = DfWorkflowEditor.getResourceString("DF_WF_NONE");
		int useCount = 0;
		// A new manager is made on every load, even when wflObj is null and it goes unused.
		WorkflowTemplateMgr wftMgr = 
			(WorkflowTemplateMgr) EditorClassFactory.createWorkflowTemplateMgr();

		if(wflObj == null)
		{
			m_activityIdTextF.setText(none);
			m_activityCountLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_THIS_USE_MSG"));
		}
		else
		{
			// Any non-null object is cast to DfActivityModel, so another type throws
			// ClassCastException.
			DfActivityModel actModel = (DfActivityModel)wflObj;
			// activity string
			String actId = actModel.getObjectId();
			String msgKey;
			String msg;
			if(actId == null)
			{
				m_activityCountLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_THIS_USE_MSG"));
			}
			else
			{
				try { useCount = wftMgr.getActivityReferencingProcessCount(actId); }
				catch (EditorException exc) { useCount = 0; }

				if(useCount == 0)
				{
					m_activityCountLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_THIS_USE_MSG"));
				}
				else if(useCount == 1)
				{
					m_activityCountLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_ONE_USE_MSG"));
				}
				else
				{
					msgKey = DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_MULTI_USE_MSG");
					// For counts above one, the count fills the message's first parameter; 3 uses
					// is passed as "3".
					msg = EditorUtil.substStringParams(msgKey, String.valueOf(useCount), null, null);
					m_activityCountLabel.setText(msg);
				}
			}

			// The state name comes from indexing DEFINITION_STATES with getDefinitionState(), so a
			// state outside the array's range throws.
			if (actId == null)
				m_activityIdTextF.setText(none);
			else
				m_activityIdTextF.setText(
					EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_ID_TEMPLATE"),
						actId,
						DfWorkflowPersistentObject.DEFINITION_STATES[actModel.getDefinitionState()],
						null));
		}
	}

	/**
	 * Nothing is saved because every field on this panel is display-only.
	 */
	public void saveObject(DfWorkflowObject wflObj) {}
}
