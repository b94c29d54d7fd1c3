package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.UserGroupInfoMgr;
import com.seldevia.workflow.editor.DfActivityEditor;
import com.seldevia.workflow.editor.DfProcessObjectEditor;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfAliasSetModel;
import com.seldevia.workflow.model.DfPerformerModel;
import com.seldevia.workflow.model.DfWorkflowObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * The DfPerformerPanel class is a container for storing the performer properties of an
 * activity.
 *
 *
 */
public class DfPerformerPanel extends DfObjectEditorPanel implements ActionListener
{

	/**
	 * Display-only field; setUIValues fills it. The user never types into it.
	 */
	private JTextField	m_performerNameTextF;
	/**
	 * Panels registered by other editors whose visibility follows the execution mode. Each is
	 * created on first registration, so either may still be null here.
	 */
	private Vector		m_manualPanels, m_autoPanels;
	/**
	 * Holds the last argument passed to showPanels, which isShowingManual reports.
	 */
	private boolean		m_showingManualPanels;
	
	
	/*default values*/
	Vector 		m_performerName 			= new Vector();
	/**
	 * Performer type code. setUIValues treats 3, 4, 8, 9 and the rest of 5 and above differently,
	 * and switching to automatic keeps only 0 to 3.
	 */
	int			m_performerType				= 0;
	/**
	 * 0 selects the manual radio and manual panels, 1 the automatic ones, as set by the radio
	 * handlers.
	 */
	int			m_executionType				= 0;
	String		m_processAliasSetId			= null;
	String		m_performerAliasName		= null;
	String		m_performerAliasSetName		= null;
	int			m_aliasResolveType			= 0;
	String		m_aliasResolvePackageName	= null;
	DfAliasSetModel  	m_processAliasSet	= null;
	DfActivityModel		m_currActivity		= null;
	String		m_chooseByActName			= null;
	boolean		m_rejectPrevSequential		= false;
	
		
	/*ui*/
	protected 	JButton	m_performerBtn	= null;
	protected 	JRadioButton m_manualRadio	= null;
	protected 	JRadioButton m_autoRadio	= null;
	protected   DfPerformerInfoWizard m_performerWizard = null;
	JPanel		m_flagsPanel;
	CardLayout	m_flagsCardLayout;



	/**************************************************************************************
     * Constructs a new performer panel.
     *
     * @param editor        The editor to which this panel belongs
     **************************************************************************************/
         
    public DfPerformerPanel(DfProcessObjectEditor editor)
	{
	    // The superclass must be set up first, because isReadOnly() is used further down.
	    super(editor);
		
		/**********************************************************************/
		/* Create a panel with a containing etched border                     */
		/**********************************************************************/
		JPanel containerPanel = new JPanel(new GridLayout(1, 1, 0, 2));
        EmptyBorder border1 = new EmptyBorder(5, 2, 5, 11);
        EtchedBorder border2 = new EtchedBorder(EtchedBorder.LOWERED);
        CompoundBorder border = new CompoundBorder(border1, border2);
        containerPanel.setBorder(border);

		/**********************************************************************/
		/* Create the panel that holds the performer controls                 */
		/**********************************************************************/
		JPanel performerPanel = new JPanel();
		performerPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		containerPanel.add(performerPanel);
		
		GridBagLayout pl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		performerPanel.setLayout(pl);			
	
		/**********************************************************************/
		/* Label for this panel, statically positioned                         */
		/**********************************************************************/
		JLabel title =
			new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_OF_ACTIVITY"), JLabel.LEFT);

        gbc.insets = new Insets(5, 5, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 5;
		pl.setConstraints(title, gbc);
		performerPanel.add(title);

		/**********************************************************************/
		/* Panel that contains the radio buttons of the dialog                */
		/**********************************************************************/
		JPanel radioContainerPanel = new JPanel();
		ButtonGroup buttonGroup    = new ButtonGroup();
		radioContainerPanel.setLayout(new GridLayout(2, 1, 0, 0));
		radioContainerPanel.setBorder(new EmptyBorder(0, 5, 5, 5));

		m_manualRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_MANUAL"),
										 true);
		m_manualRadio.addActionListener(this);
		buttonGroup.add(m_manualRadio);
		m_manualRadio.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_MANUAL_MNEMONIC")
									    .charAt(0));
		radioContainerPanel.add(m_manualRadio);

		m_autoRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_AUTO"));
		m_autoRadio.addActionListener(this);
		buttonGroup.add(m_autoRadio);
		m_autoRadio.setMnemonic(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TYPE_AUTO_MNEMONIC")
				                        .charAt(0));

		radioContainerPanel.add(m_autoRadio);
			   
        // Changing gbc.insets here does not affect the title added earlier, because
        // GridBagLayout.setConstraints stores a copy of the constraints. gridwidth 5 and the
        // NORTHWEST anchor carry over from the title.
        gbc.insets.top = 0;
        gbc.insets.left = 5;
		gbc.gridx = 0;
		gbc.gridy++;		
		// Nonzero weights make the radio row take up all extra space in the panel, which keeps the
		// rows below at their preferred height.
		gbc.weightx = 1;
		gbc.weighty = 1;
		pl.setConstraints(radioContainerPanel, gbc);
		performerPanel.add(radioContainerPanel);

		/**********************************************************************/
		/* The performer name field -- positioned below the radios             */
		/**********************************************************************/
		m_performerNameTextF = new JTextField();
		m_performerNameTextF.setBackground(Color.lightGray);
		m_performerNameTextF.setEnabled(false);
			
        gbc.insets.left = 5;	
        gbc.insets.top = 3;
		gbc.gridx = 0;
		// Row 2. The button below stays on this row because gridy is not changed again.
		gbc.gridy++;		
        gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 5;
		pl.setConstraints(m_performerNameTextF, gbc);
		performerPanel.add(m_performerNameTextF);

		/**********************************************************************/
		/* Click on this button to select the performer                        */  
		/**********************************************************************/
		m_performerBtn =
	            new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_PERFORMER_LABEL"));		
		// Places the button to the right of the text field on the same row, in columns 5 to 7.
		// fill NONE keeps it at its natural size.
		gbc.gridx = 5;
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.weightx = 0;
        gbc.insets.top = 0;
		gbc.insets.right = 5;	
        gbc.insets.left = 5;	
        gbc.insets.bottom = 5;	
        gbc.fill = GridBagConstraints.NONE;
		pl.setConstraints(m_performerBtn, gbc);
		// Stays disabled until loadObject receives a non-null activity in an editor that is not
		// read-only.
		m_performerBtn.setEnabled(false);					
		performerPanel.add(m_performerBtn);
		m_performerBtn.addActionListener(this);
		
		// loadObject re-enables these controls only when the editor is not read-only, so these
		// settings hold for the panel's lifetime.
		if (isReadOnly()) {
			m_manualRadio.setEnabled(false);
			m_autoRadio.setEnabled(false);
			m_performerBtn.setEnabled(false);
		}		
		  
		add("Center", containerPanel);
		
	}	//	end constructor - ( DfProcessObjectEditor editor )

	////////////////////////////////////////////////////////////////////////
	///	Methods from interface ActionListener
	///////////////////////////////////////////////////////////////////////

	/**************************************************************************************
     * Checks to see where an incoming action event came from and calls the
     * correct method to deal with the event.
     *
     * @param actionEvent   The action event to check.
     **************************************************************************************/
	public void actionPerformed(ActionEvent actionEvent)
	{
		//check, if source is manual radio button, auto radio button or performer button
		if ( actionEvent.getSource() == m_manualRadio )
		{
			// Manual mode accepts any performer type and name, so only the mode changes here.
			m_executionType = 0;

			setUIValues();
		}
		else if ( actionEvent.getSource() == m_autoRadio )
		{
			// Automatic mode keeps only types 0 to 3 with a non-alias name; anything else falls
			// back to type 0 with the "not applicable" name. The alias check reads element 0,
			// which relies on loadObject always leaving at least one entry in m_performerName.
			m_executionType = 1;
			/*reset the performer type, if it is above type 3 or the
			 *performer is an alias */
			if ( m_performerType > 3 || 
				DfPerformerModel.isAlias(((String)m_performerName.elementAt(0))) )
				{
					/*reset to the default type*/
					m_performerType = 0;
					if ( !m_performerName.isEmpty() )
					m_performerName.removeAllElements();
					/*This string means "not applicable"*/
					m_performerName.addElement(
									DfWorkflowEditor.getResourceString("DF_WF_NA"));
				}

			setUIValues();
		}
		else if ( actionEvent.getSource() == m_performerBtn )
		{
			// The wizard is created once on first use and then reused. resetSession clears its
			// state between sessions.
			if ( m_performerWizard == null )
				m_performerWizard = new DfPerformerInfoWizard(this);
			
			// With no object being edited, the click does nothing.
			if(getEditor().getCurrentObject() != null)
                m_performerWizard.invokeEditor();
		}
		
	}	//	end public void actionPerformed( ActionEvent actionEvent )


	
	////////////////////////////////////////////////////////////////////////
	///	Methods	to overwrite/implement methods from super class
	///////////////////////////////////////////////////////////////////////
	

	/**************************************************************************************
	 * Overrides DfObjectEditorPanel::loadObject().
	 **************************************************************************************/
        
	public void loadObject(DfWorkflowObject objectModel)
	{		
        /* just in case: we have to populate all fields again */
        super.loadObject(objectModel);
        
		/*check to see if there are any data element in m_performerName vector.
		*If yes, we want to refresh it.*/
		if ( !m_performerName.isEmpty() )
			m_performerName.removeAllElements();

		/**
		 * If objectModel == null, it means we should set this panel with the
		 * default values, and then invoke setUIValues() to put
		 * the default values into UI.
		 */
                                                          
		if ( objectModel == null )
		{
			// With no object to load, every field goes back to its default and the button is
			// disabled. The radios keep whatever enabled state they had.
			m_performerName.addElement(DfWorkflowEditor.getResourceString("DF_WF_NA"));
			m_performerType = 0;
            m_performerBtn.setEnabled(false);
			m_executionType = 0;
			m_chooseByActName = null;
			m_rejectPrevSequential = false;
			m_processAliasSetId = null;
			m_performerAliasName = null;
			m_performerAliasSetName = null;
			m_aliasResolveType = 0;
			m_aliasResolvePackageName = null;
			m_processAliasSet = null;
			m_currActivity = null;
		}
		else
		{
			/** Cast objectModel and retrieve the values. */
			DfActivityModel activity = (DfActivityModel) objectModel;
			DfWorkflowProcessModel process = activity.getProcess();
			DfPerformerModel perf = activity.getPerformer();
			m_executionType = perf.getExecutionType();

			int performerNameCount = perf.getPerformerNameCount();
			
			// A performer with no names gets the "not applicable" placeholder, so m_performerName
			// is never empty when setUIValues reads element 0.
			if (performerNameCount == 0)
				m_performerName.addElement(DfWorkflowEditor.getResourceString("DF_WF_NA"));
			else
				for (int i=0; i<performerNameCount; i++)
					m_performerName.addElement(perf.getPerformerName(i));
				
			m_performerType = perf.getPerformerType();
			m_rejectPrevSequential = activity.getAllowRejectPrevSequential();
			m_chooseByActName = process
					.getActChooseByUsingActChooseFor(activity.getActivityName());
			String temp = process.getPerformerAliasSetId();
			m_processAliasSetId = temp != null ? temp:null;

			// Only the first alias name and the first alias-set name are loaded.
			m_performerAliasName = perf.getAliasName(0);
			m_performerAliasSetName = perf.getAliasSetName(0);
			m_aliasResolveType = perf.getResolveType();
			m_aliasResolvePackageName = perf.getResolvePackageName();
			m_processAliasSet = process.getPerformerAliasSet();
			m_currActivity = activity;
            // Re-enables the controls disabled by the null case or the constructor, but never in a
            // read-only editor.
            if (!isReadOnly()) {
                m_manualRadio.setEnabled(true);
                m_autoRadio.setEnabled(true);
                m_performerBtn.setEnabled(true);
            }
		}

		// Calls panelPropertyChanged by way of setUIValues before the load flag is cleared below.
		setUIValues();

		m_loadInProgress = false;

	}	//	end public void loadObject( DfWorkflowObject objectModel )



	/**************************************************************************************
     * Copies the performer settings of this panel into the activity and its process.
     *
     * @param objectModel   The associated instance of a DfWorkflowObject into which
     *                      the values of the user interface are copied.
    **************************************************************************************/
	public void saveObject(DfWorkflowObject objectModel)
	{
        /* just in case: we have to populate all fields back to the model */
        super.saveObject(objectModel);
                                                 		
		/** Cast objectModel */
		DfActivityModel activity = (DfActivityModel) objectModel;
		DfWorkflowProcessModel process = activity.getProcess();

		// The old choose-by link for this activity is always removed first. Clearing
		// m_chooseByActName then removes the link, and a changed name replaces it rather than
		// adding a second one.
		process.removeActChooseFor(activity.getActivityName());
		/*reset the actChooseBy value*/
		if ( m_chooseByActName != null && m_chooseByActName.length() != 0 )
			process.addActChooseFor(m_chooseByActName, activity.getActivityName());
		
		
		// A null alias set leaves the process's current performer alias set as it is.
		if ( m_processAliasSet != null )
			process.setPerformerAliasSet(m_processAliasSet);
				
		/*get the performer object of the target activity so that we can
		 *set values*/
		DfPerformerModel perf = activity.getPerformer();
		
		activity.setAllowRejectPrevSequential(m_rejectPrevSequential);
		perf.setExecutionType(m_executionType);
		perf.setPerformerType(m_performerType);
		
		// The model's names are replaced in full. Every entry is written, including the "not
		// applicable" placeholder when that is all the vector holds.
		int i=0;
	    /*set performer names*/
		perf.removeAllPerformerNames();
		int localSize = m_performerName.size();
		while ( i<localSize )
		{
			perf.addPerformerName((String)m_performerName.elementAt(i));
			i++;
		}

		
		/*set resolve_type and resolve_package_name*/
		perf.setResolveType(m_aliasResolveType);
		try
		{
			perf.setResolvePackageName(m_aliasResolvePackageName);
		}
		catch (EditorException e)
		{
			// If the model rejects the package name, the panel drops its copy so later saves pass
			// null. No error is shown to the user.
			m_aliasResolvePackageName = null;
		}

								
	}	//	end public void saveObject( DfWorkflowObject objectModel )

    /**
     * Convenient function to set ui values and also to reflect some changes
     * to other tab panels.
     */

    public void setUIValues()       
	{

		/*flag that saves the selection of which radio button*/
		if ( m_executionType == 0 )
		{
			// Sets the radio from the code as well as from clicks, because loadObject also calls
			// this method.
			m_manualRadio.setSelected(true);
			showPanels(true);
		}
		else
		{
			m_autoRadio.setSelected(true);
			
			showPanels(false);
		}

		/**
		 * Determine what kind of name will be displayed.
		 */
		String performerName = (String)m_performerName.elementAt(0);
		String displayedName;
		String nameText;
		StringBuffer selectedNames = new StringBuffer();
		boolean isDetermined;

		// A non-empty choose-by activity name takes precedence over both the alias form and the
		// plain name.
		isDetermined = ( m_chooseByActName != null && m_chooseByActName.length() != 0 ) ? true: false;

		if (isDetermined)
		{
			nameText = m_chooseByActName;
			// The start activity is shown with the workflow-initiation label instead of its
			// internal name.
			if (nameText.equals("dm_wf_start"))
			   nameText = DfWorkflowEditor
				.getResourceString("DF_WF_WORKFLOW_INITIATION");

			displayedName = EditorUtil.substStringParams(
					DfWorkflowEditor.getResourceString("DF_WF_PERF_DETERMINED_IN_ACT"),
					nameText, null, null);
		}
		else if (DfPerformerModel.isAlias(performerName))
		{
			// Drops the first character of the alias name before inserting it into the alias
			// template.
			displayedName = EditorUtil.substStringParams(
					DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_ALIAS"),
					performerName.substring(1, performerName.length()), null, null);
		}
		else
		{
			displayedName = performerName;
		}

		// For types 8 and 9, every name is listed for the tooltip, separated by ", ". For example,
		// ["a", "dm_world"] gives "a, " followed by the all-users label.
		if ((m_performerType == 8)
			 || (m_performerType == 9))
		{
			for (int i=0, size=m_performerName.size(); i<size; i++)
			{
				if (i != 0)
					selectedNames.append(", ");
				nameText = (String)m_performerName.elementAt(i);
				if (DfPerformerModel.isAlias(nameText))
				{
					nameText = EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_ALIAS"),
						nameText.substring(1, (nameText.length())), null, null);
				}
				else
				{
					nameText = (nameText.equals("dm_world")) ?
							UserGroupInfoMgr.ALL_USERS_LABEL : nameText;
				}
				selectedNames.append(nameText);
			}

			// With several names and no choose-by activity, the first name is wrapped in the "some
			// in group" template to show it is one of many.
			if (!isDetermined && m_performerName.size() > 1)
			{
				displayedName = EditorUtil.substStringParams(
							DfWorkflowEditor.getResourceString
							("DF_WF_PERFORMER_LABEL_SOME_IN_GROUP"),
							 displayedName, null, null);
			}

		
			
		}	//	end if ( ( m_performerType == 8 ) || ( m_performerType == 9 ) )
	

		/** 
		 * Set the textual information for the performer label, depending on the
		 * performer type.
		 */
		if (m_performerType == 3)
		{
			m_performerNameTextF.setText(displayedName);
			m_performerNameTextF.setToolTipText(displayedName);
		}
		else if (m_performerType == 4)
		{
			nameText = EditorUtil.substStringParams(
						DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
						DfPerformerModel.PERFORMER_NAMES[m_performerType],
						displayedName, null);

			m_performerNameTextF.setText(nameText);
			m_performerNameTextF.setToolTipText(nameText);
		}
		else if ( ( m_performerType == 8   ) ||
				  ( m_performerType == 9 ) )
		{
			m_performerNameTextF.setText(EditorUtil.substStringParams(
				 DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
					DfPerformerModel.PERFORMER_NAMES[m_performerType],	displayedName, null));

			/* 
			 * Set the tooltip.
			 * If the performer is determined by another activity, the displayed
			 * text is shown again, with the list of users/groups added.
			 *
			 * Otherwise the tooltip is generated from the template with the
			 * list of users/groups.
			 */
			nameText = null;
            if ( isDetermined )
			{
				// When a choose-by activity decides the performer, the tooltip is the field text
				// followed by a space and the name list.
				nameText = m_performerNameTextF.getText() + ' ' + selectedNames.toString();
			}
			else
			{
				nameText = EditorUtil.substStringParams(
					DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
					DfPerformerModel.PERFORMER_NAMES[m_performerType],
					selectedNames.toString(), null);
			}
			m_performerNameTextF.setToolTipText(nameText);
			
		}
		else if (m_performerType >= 5)
		{
			// Every other type from 5 up uses the label of type 5, not its own entry in
			// PERFORMER_NAMES.
			m_performerNameTextF.setText(EditorUtil.substStringParams(
				 DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TEMPLATE"),
					DfPerformerModel.PERFORMER_NAMES[5], displayedName, null));
			m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
		}
		else
		{
				m_performerNameTextF.setText(DfPerformerModel.PERFORMER_NAMES[m_performerType]);
				m_performerNameTextF.setToolTipText(m_performerNameTextF.getText());
		}


		/*reflect the reject-previous-sequential setting in the editor*/
		((DfActivityEditor)getEditor()).reflectRejectPrevSequentialSetting(m_rejectPrevSequential);
		/*reflect the performer type in the editor*/
		((DfActivityEditor)getEditor()).reflectPerformerTypeSetting(m_performerType);
		/**
		 * Notification that values in the panel have changed.
		 */
		panelPropertyChanged();
			
	} //end  public void setUIValues()

    
    /**************************************************************************************
     * Add a panel to the list of panels displayed when manual mode for activity
     * execution is selected.
     *
     * @param panel
     **************************************************************************************/
	public void addManualPanel(Container panel) {
		// Duplicates are not filtered. A panel added after the last showPanels call keeps its own
		// visibility until the next call.
		if (m_manualPanels == null) {
			m_manualPanels = new Vector();
		}
		m_manualPanels.addElement(panel);
	}


    /**************************************************************************************
     * Add a panel to the list of panels displayed when automatic mode for activity
     * execution is selected.
     *
     * @param panel
     **************************************************************************************/
	public void addAutoPanel(Container panel) {
		if (m_autoPanels == null) {
			m_autoPanels = new Vector();
		}
		m_autoPanels.addElement(panel);
	}


    /**************************************************************************************
     * Hide the previous list of panels, and display the new list of panels depending on
     * whether manual or automatic mode is selected.
     *
     * @param manual
     **************************************************************************************/
	void showPanels(boolean manual) {
		// Manual panels are shown when manual is true and automatic panels when it is false; the
		// two sets are never visible together.
		m_showingManualPanels = manual;

		if (m_manualPanels != null) {
			for (Enumeration e=m_manualPanels.elements(); e.hasMoreElements();) {
				((Container)e.nextElement()).setVisible(manual);
			}
		}

		if (m_autoPanels != null) {
			for (Enumeration e=m_autoPanels.elements(); e.hasMoreElements();) {
				((Container)e.nextElement()).setVisible(!manual);
			}
		}

		// The panel must already have a parent, because getParent() is used without a null check.
		// Validating and repainting the parent applies the visibility changes.
		Container p = getParent();
		p.validate();
		p.repaint();
	}

	/**************************************************************************************
     * Determine whether the execution mode is manual or automatic.
     **************************************************************************************/
	public boolean isShowingManual() {
		return m_showingManualPanels;
	}

	/**************************************************************************************
     * Resets the performer wizard, if one has been created.
     **************************************************************************************/
	public void resetSession() {
		// Does nothing if the wizard was never opened.
		if (m_performerWizard != null)
			m_performerWizard.reset();
	}
	
	
}	//	end public class DfPerformerPanel extends DfObjectEditorPanel implements ActionListener
