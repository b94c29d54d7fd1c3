/*
 * Lets the user choose whether an activity displays its performer label or its name label, as two
 * radio buttons. actionPerformed keeps the pair mutually exclusive by setting both buttons on each
 * click and then calls panelPropertyChanged. loadObject copies the two flags of the activity's
 * DfActivityUI partner into the buttons and saveObject writes the button states back.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfActivityUI;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DfActivityShowLabelPanel extends DfObjectEditorPanel implements ActionListener
{
	// --- radio buttons
	protected JRadioButton m_showPerformerRadio;
	protected JRadioButton m_showActivityNameRadio;

	private static final String SHOW_PERFORMER_RADIO_ACTION = "SHOW_PERFORMER_RADIO_ACTION";
	private static final String SHOW_ACTIVITY_RADIO_ACTION  = "SHOW_ACTIVITY_RADIO_ACTION";

	////////////////////////////////
	//
	//  Construction and Initialization
	//
	////////////////////////////////

	public DfActivityShowLabelPanel(DfProcessObjectEditor editor)
	{
		super(editor);

		JPanel showLabelsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		showLabelsPanel.setBorder(new CompoundBorder(
			new EmptyBorder(5, 0, 0, 25),
			new TitledBorder(
				DfWorkflowEditor.getResourceString("DF_WF_SHOW_THESE_LABELS"))));

		// radio buttons
		m_showPerformerRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ACT_PERFORMER"));
		m_showPerformerRadio.setActionCommand(SHOW_PERFORMER_RADIO_ACTION);
		m_showActivityNameRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_NAME"));
		m_showActivityNameRadio.setActionCommand(SHOW_ACTIVITY_RADIO_ACTION);

		// No ButtonGroup joins the radios; actionPerformed does the exclusion.
		showLabelsPanel.add(m_showPerformerRadio);
		showLabelsPanel.add(m_showActivityNameRadio);

		// add the listener
		m_showPerformerRadio.addActionListener(this);
		m_showActivityNameRadio.addActionListener(this);

		// Read-only editors get disabled radios, so no click reaches actionPerformed.
		if (editor.isReadOnly())
		{
			m_showPerformerRadio.setEnabled(false);
			m_showActivityNameRadio.setEnabled(false);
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
		// reset
		if (actionEvent.getActionCommand() == SHOW_PERFORMER_RADIO_ACTION)
		{
			// Both buttons are set explicitly, so clicking the already selected radio, which alone
			// would toggle it off, leaves it selected.
			m_showActivityNameRadio.setSelected(false);
			m_showPerformerRadio.setSelected(true);
		}
		else
		{
			// Any command other than the performer one selects the name radio.
			m_showActivityNameRadio.setSelected(true);
			m_showPerformerRadio.setSelected(false);
		}

		panelPropertyChanged();
	}

	public void loadObject(DfWorkflowObject wflObj)
	{
		super.loadObject(wflObj);

		if(wflObj == null) { return; }

		DfActivityModel actModel = (DfActivityModel)wflObj;
		DfActivityUI actui = (DfActivityUI)actModel.getPartner();

		// only one radio button should be selected, but the
		// performer label is stored in a separate property
		m_showActivityNameRadio.setSelected(actui.getShowLabel());
		// if both labels are set, the activity name wins
		if(actui.getShowLabel() && actui.getShowPerformerLabel())
		{
			// Loading clears the performer flag on the partner itself when both flags are set;
			// when neither is set, both radios stay unselected.
			actui.setShowPerformerLabel(false);
		}
		m_showPerformerRadio.setSelected(actui.getShowPerformerLabel());

		// Set false only after the radios are filled; a null object returns earlier and leaves the
		// flag unchanged.
		m_loadInProgress = false;
	}

	public void saveObject(DfWorkflowObject wflObj)
	{
		super.saveObject(wflObj);
		DfActivityUI actui = (DfActivityUI)((DfActivityModel)wflObj).getPartner();

		// Both flags are written from the radios, so after a click at most one is true; if neither
		// radio was selected both are saved false.
		actui.setShowPerformerLabel(m_showPerformerRadio.isSelected());
		actui.setShowLabel(m_showActivityNameRadio.isSelected());
	}
}
