package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The DfPerformerSignaturePanel class is the container used for storing whether the
 * performer of an activity has to sign off.
 *
 *
 */
public class DfPerformerSignaturePanel
	extends DfObjectEditorPanel
	implements ActionListener
{

	/**
	 * Checked means the activity's performer must sign off; its state is copied to and from the
	 * activity.
	 */
	private JCheckBox m_signoffCheck;

	/**************************************************************************************
     * Constructs a new performer signature panel.
     *
     * @param editor        The editor to which this panel belongs
     **************************************************************************************/
        
	public DfPerformerSignaturePanel(DfProcessObjectEditor editor)
	{
		super(editor);

		/******************************************************************************/
		/* Now create a panel with a containing etched border                         */
		/******************************************************************************/
		JPanel containerPanel = new JPanel(new GridLayout(1, 1, 0, 2));
        EmptyBorder border1 = new EmptyBorder(5, 2, 5, 11);
        EtchedBorder border2 = new EtchedBorder(EtchedBorder.LOWERED);
        CompoundBorder border = new CompoundBorder(border1, border2);
        containerPanel.setBorder(border);

		/******************************************************************************/
		/* Create the panel that holds the sign-off checkbox                          */
		/******************************************************************************/
		JPanel sigPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		sigPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		containerPanel.add(sigPanel);

		/******************************************************************************/
		/* Checkbox for this panel                                                    */
		/******************************************************************************/
		m_signoffCheck = new JCheckBox(DfWorkflowEditor
							.getResourceString("DF_WF_PERFORMER_REQUIRE_SIGN_OFF"));
		sigPanel.add(m_signoffCheck);
		m_signoffCheck.addActionListener(this);
		// The read-only state comes straight from the editor argument, so it is fixed when the
		// panel is built.
		if (editor.isReadOnly()) {
			m_signoffCheck.setEnabled(false);
		}		
		

		/******************************************************************************/
		/* Finally, add the container panel to this panel                             */
		/******************************************************************************/
		add("Center", containerPanel);

	}	//  end public DfPerformerSignaturePanel( DfProcessObjectEditor editor )	
		

	/**************************************************************************************
     * Notifies that the sign-off setting has changed.
     **************************************************************************************/
	public void actionPerformed(ActionEvent ae)
	{
		// Every click counts as a change, even one that returns the box to its loaded state.
		panelPropertyChanged();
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
        
		if (objectModel == null)
		{
			// With no activity the box is cleared and the method returns early, so
			// m_loadInProgress is not changed on this path.
			m_signoffCheck.setSelected(false);
			return;
		}

		DfActivityModel activity = (DfActivityModel) objectModel;
		// The box simply mirrors the activity's sign-off flag; saveObject writes it back
		// unchanged.
		m_signoffCheck.setSelected(activity.isSignoffRequired());
		
		m_loadInProgress = false;

	}	//	end public void loadObject( DfWorkflowObject objectModel )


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
		// objectModel must be a non-null activity here, as it is cast and used without a check.
		activity.setSignoffRequired(m_signoffCheck.isSelected());

	}	//	end public void saveObject( DfWorkflowObject objectModel )

}	//	end public class DfPerformerSignaturePanel extends DfObjectEditorPanel
