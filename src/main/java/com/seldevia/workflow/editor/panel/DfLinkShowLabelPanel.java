/*
 * Maps a single check box to the show-label flag of a flow's drawing. loadObject copies the flag
 * from the DfLinkUI partner into the box, a user click reports the change through
 * panelPropertyChanged, and saveObject writes the box back to the same partner.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfLinkUI;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Display tab panel of the flow inspector: whether the flow shows its
 * label, the names of the packages it sends.
 */
public class DfLinkShowLabelPanel extends DfObjectEditorPanel implements ActionListener
{
	// --- check box
	protected JCheckBox m_showPackagesCheck;

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfLinkShowLabelPanel(DfProcessObjectEditor editor)
	{
		super(editor);

		JPanel showLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		showLabelsPanel.setBorder(new CompoundBorder(
			new EmptyBorder(5, 0, 0, 25),
			new TitledBorder(
				DfWorkflowEditor.getResourceString("DF_WF_SHOW_THESE_LABELS"))));

		m_showPackagesCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL"));
		showLabelsPanel.add(m_showPackagesCheck);

		// add the listener
		m_showPackagesCheck.addActionListener(this);

		// Asks the editor directly; in read-only mode the box still shows the flag but is
		// disabled.
		if (editor.isReadOnly())
		{
			m_showPackagesCheck.setEnabled(false);
		}

		this.add("Center", showLabelsPanel);
	}


	////////////////////////////////
	//
	//  Listener Handlers
	//
	////////////////////////////////

	public void actionPerformed(ActionEvent actionEvent)
	{
		// Action events come from user clicks only; setSelected in loadObject fires none, so
		// loading reports no change.
		panelPropertyChanged();
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		super.loadObject(wflObj);

		if (wflObj != null)
		{
			// The partner must be a DfLinkUI; this panel serves flows only, and any other partner
			// throws ClassCastException.
			DfLinkUI linkui = (DfLinkUI)wflObj.getPartner();
			m_showPackagesCheck.setSelected(linkui.getShowLabel());
		}

		m_loadInProgress = false;
	}

	public void saveObject(DfWorkflowObject wflObj)
	{
		super.saveObject(wflObj);
		// wflObj must not be null here, unlike in loadObject, which checks for it.
		DfLinkUI linkui = (DfLinkUI)wflObj.getPartner();

		linkui.setShowLabel(m_showPackagesCheck.isSelected());
	}
}
