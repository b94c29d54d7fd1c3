/*
 * Edits an activity's trigger rule: the activity fires either when all incoming flows arrive or
 * when a given number of them arrive, and optionally when a named event arrives. loadObject fills
 * the radios, threshold field, link-count label and event controls from a DfActivityModel.
 * saveObject writes them back, and validateBeforeSave checks the threshold against m_numLinks.
 * Both radio buttons, the event check box and edits to either text field call
 * panelPropertyChanged. itemStateChanged on the specific radio turns the threshold controls on or
 * off and refreshes the link count from the editor's current object.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.BorderLayout;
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

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Trigger sub-panel.
 * This panel displays the trigger rule editor.
 */
public class DfTriggerPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, DocumentListener
{

	//--- private data members
	/*package*/ JRadioButton m_allRadio;
	/*package*/ JRadioButton m_specificRadio;
	/*package*/ JTextField m_thresholdTextF;
    /*package*/ JTextField m_eventTextF;
    /*package*/ JCheckBox m_eventCheck;
	
	/*package*/ JPanel m_thresholdPanel;
	/*package*/ JLabel m_numLinksLabel;

	/**
	 * Set by loadObject and itemStateChanged from the activity's input-port count;
	 * validateBeforeSave uses it as the upper bound for the threshold.
	 */
	private int m_numLinks; // number of incoming links


	//--- construction
	public DfTriggerPanel(DfProcessObjectEditor editor)
	{
		super(editor);

		String str;
				
		// container panel to separate trigger panel from rest of content
		JPanel conPane = new JPanel();
		conPane.setLayout(new BorderLayout());
		conPane.setBorder(new EmptyBorder(5, 0, 0, 10));		
		
		JPanel form = new JPanel();
		str = DfWorkflowEditor.getResourceString("DF_WF_ACTIVIITY_TRIGGERED_WHEN");
		form.setBorder(new TitledBorder(str));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		form.setLayout(gbl);

		// build the radio button group
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.25;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(0, 0, 0, 0);

		// Three rows: the all radio, the specific radio, then the threshold field with its label.
		JPanel triggerCtrlPanel = new JPanel(new GridLayout(3, 1, 0, 0));
		triggerCtrlPanel.setBorder(new EmptyBorder(0, 2, 0, 0));

		//radios
		ButtonGroup radioButtonGroup = new ButtonGroup();

		m_allRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRIGGER_ALL_INPUT_FLOWS_SELECTED"));
		triggerCtrlPanel.add(m_allRadio);
		m_allRadio.setSelected(true);
		radioButtonGroup.add(m_allRadio);

		m_specificRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRIGGER_NUM_INPUT_FLOWS_SELECTED"));
		triggerCtrlPanel.add(m_specificRadio);
		// Only the specific radio gets an item listener; the button group deselects it when the
		// all radio is chosen, so both SELECTED and DESELECTED states reach itemStateChanged.
		m_specificRadio.addItemListener(this);
		radioButtonGroup.add(m_specificRadio);
		
		// panel containing threshold selection controls
		m_thresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_thresholdPanel.setBorder(new EmptyBorder(0, 7, 0, 0));
		
        //threshold values
		m_thresholdTextF = new JTextField();
		CutCopyPasteAction.registerComponent(m_thresholdTextF);
		m_thresholdTextF.setColumns(3);
		m_thresholdPanel.add(m_thresholdTextF);

		// add threshold label
		m_numLinksLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_OUT_OF_POSSIBLE_FLOWS"));
		m_thresholdPanel.add(m_numLinksLabel);

		//enable and disable the context according to radio button selection
		m_thresholdTextF.setEnabled(false);
		m_numLinksLabel.setEnabled(false);
		
		triggerCtrlPanel.add(m_thresholdPanel);

		gbc.gridwidth = 4;
		gbc.gridheight = 4;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(triggerCtrlPanel, gbc);
		form.add(triggerCtrlPanel);
        
        // event trigger
        gbc.insets.top = 0;
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.gridwidth = 6;
        gbc.gridheight = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        
        JPanel eventPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		m_eventCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_TRIGGER_WHEN_EVENT_ARRIVES"));
		eventPane.add(m_eventCheck);
		m_eventTextF = new JTextField(15);
		CutCopyPasteAction.registerComponent(m_eventTextF);
		m_eventTextF.setEditable(true);
		eventPane.add(m_eventTextF);
		gbl.setConstraints(eventPane, gbc);
		form.add(eventPane);

		conPane.add("Center", form);
		
		// In read-only mode the controls are disabled here, and only actionPerformed and
		// loadObject change the event field's editability and colour afterward.
		if (editor.isReadOnly())
		{
			m_allRadio.setEnabled(false);
			m_specificRadio.setEnabled(false);
			m_thresholdTextF.setEnabled(false);
			m_eventTextF.setEnabled(false);
			m_eventTextF.setBackground(Color.lightGray);
			m_eventCheck.setEnabled(false);
		}

		add("Center", conPane);

		// listen for button action
		m_allRadio.addActionListener(this);
		m_specificRadio.addActionListener(this);
		m_eventCheck.addActionListener(this);
		
		// listen for threshold change
		m_thresholdTextF.getDocument().addDocumentListener(this);
		// listen for event change
		m_eventTextF.getDocument().addDocumentListener(this);
	}


	//--- ActionListener methods
	public void actionPerformed(ActionEvent ev)
	{
		// property changed
		panelPropertyChanged();
        // Every action, from either radio or the check box, has already reported a change; only
        // the check box also switches the event field between editable with white background and
        // read-only with grey.
        if (ev.getSource() == m_eventCheck)  // trigger event
        {
            if (m_eventCheck.isSelected())
            {
                m_eventTextF.setEditable(true);
                m_eventTextF.setBackground(Color.white);
            }
            else
            {
                m_eventTextF.setEditable(false);
                m_eventTextF.setBackground(Color.lightGray);
            }
        }

	}

	//--- DocumentListener methods
	public void insertUpdate(DocumentEvent ev)
	{
		// property changed
		panelPropertyChanged();
	}

	public void removeUpdate(DocumentEvent ev)
	{
		// property changed
		panelPropertyChanged();
	}

	public void changedUpdate(DocumentEvent ev)
	{
		// property changed
		panelPropertyChanged();
	}


	//--- load/save
	public void loadObject(DfWorkflowObject obj)
	{
		super.loadObject(obj);

		// With no object the panel shows defaults: all flows, no event, a threshold of zero and
		// the label without a count.
		if (obj == null)
		{
			m_allRadio.setSelected(true);
			m_eventCheck.setSelected(false);
			m_eventTextF.setEditable(false);
			m_eventTextF.setBackground(Color.lightGray);
            m_eventTextF.setText("");
			m_thresholdTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
			m_numLinksLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_OUT_OF_POSSIBLE_FLOWS"));
			return;
		}

		DfActivityModel activity = (DfActivityModel)obj;

        if (activity.isUseEvent())
        {
            m_eventCheck.setSelected(true);
            m_eventTextF.setEditable(true);
            m_eventTextF.setBackground(Color.white);
        }
        else
        {
            m_eventCheck.setSelected(false);
            m_eventTextF.setEditable(false);
            m_eventTextF.setBackground(Color.lightGray);
        }
        // These setText calls, and the threshold ones below, fire the document listeners
        // registered in the constructor, so panelPropertyChanged runs during the load.
        m_eventTextF.setText(activity.getTriggerEvent());

		m_numLinks = activity.getInputPorts(false).size();

		String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_OUT_OF_NUM_POSSIBLE_FLOWS"), String.valueOf(m_numLinks), null, null);
		m_numLinksLabel.setText(msg);

		// Default threshold is one when the activity has incoming links, zero otherwise; it is
		// overwritten below when the stored trigger type is not 0.
		if (m_numLinks > 0)
		{
			m_thresholdTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_ONE"));
		}
		else
		{
			m_thresholdTextF.setText(DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
		}

		// trigger type 0 = all input flows
		if (activity.getTriggerType() == 0)
		{
			m_allRadio.setSelected(true);
		}
		else
		{
			m_specificRadio.setSelected(true);
			m_thresholdTextF.setText(String.valueOf(activity.getTriggerThreshold()));
		}
		
		// m_loadInProgress is inherited from DfObjectEditorPanel; on this path it is reset once
		// every control has been filled.
		m_loadInProgress = false;
	}

	public void saveObject(DfWorkflowObject obj)
	{
		super.saveObject(obj);
		DfActivityModel activity = (DfActivityModel)obj;

		// Writes type 0 for all flows and 1 for a specific count; the threshold is stored only in
		// the second case.
		if (m_allRadio.getModel().isSelected())
		{
			// 'all' option
			activity.setTriggerType(0);
		}
		else
		{
			// 'specific' option
			activity.setTriggerType(1);
			// Integer.valueOf throws NumberFormatException for text that is not an integer;
			// validateBeforeSave rejects such text while the specific radio is selected.
			activity.setTriggerThreshold(Integer.valueOf(m_thresholdTextF.getText()).intValue());
		}
        
        activity.setUseEvent(m_eventCheck.getModel().isSelected());
        activity.setTriggerEvent(m_eventTextF.getText());
	}


	//--- ItemListener methods
	public void itemStateChanged(ItemEvent ev)
	{
		// The count is read again from the editor's current object, or left at 0 when there is
		// none, so the label and the bound used by validateBeforeSave follow the activity being
		// edited.
		if (ev.getStateChange() == ItemEvent.SELECTED)
		{
			m_numLinks = 0;
			if (getEditor().getCurrentObject() != null)
			{
				m_numLinks = ((DfActivityModel)getEditor().getCurrentObject()).getInputPorts(false).size();
			}

			String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_OUT_OF_NUM_POSSIBLE_FLOWS"), String.valueOf(m_numLinks), null, null);
			m_numLinksLabel.setText(msg);
			m_thresholdTextF.setEnabled(true);
			m_numLinksLabel.setEnabled(true);
			m_thresholdTextF.requestFocus(); // set focus to threshold field
		}
		else
		{
			m_thresholdTextF.setEnabled(false);
			m_numLinksLabel.setEnabled(false);
		}
		
		m_numLinksLabel.repaint();
	}

	/**
	* Check to see if threshold value is valid.
	*
	* @return  if data is valid
	*/
	public boolean validateBeforeSave()
	{
		// Only the specific option has a threshold to check; the all option always passes.
		if (m_specificRadio.isSelected())
		{
			int maxVal = m_numLinks;
			int thVal = 0;
			boolean isNumber = true;
			try
			{
				thVal = Integer.parseInt(m_thresholdTextF.getText());
			}
			catch (NumberFormatException e)
			{
				isNumber = false;
			}

			// A non-number always fails. With links present the value must be in 1..m_numLinks:
			// with 3 links, "2" passes while "0", "4" and "abc" fail. With 0 links any integer
			// passes.
			if (!isNumber || (maxVal > 0 && (thVal <= 0 || thVal > maxVal)))
			{
				String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_VALIDATE_TRIGGER_THRESHOLD_ERR_MSG"), String.valueOf(maxVal), null, null);
				String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
				JOptionPane.showMessageDialog(getEditor().getWindow(), msg, title, JOptionPane.ERROR_MESSAGE);
				m_thresholdTextF.requestFocus();
				return false;
			}
		}
		
		return true;
	}
}
