/*
 * Builds and runs the property editor for one workflow activity. It is a six-tab pane: performer,
 * definition, trigger, notification, transition and display. Each editing sub-panel is registered
 * with the base editor through addPanel and mapped to its tab index in m_panelToTabHash.
 * loadCurrentObject and saveCurrentObject move the activity name between the model and the
 * inherited name field, while the base class handles the registered panels. When validation
 * rejects a panel, the hash selects the tab that holds it. The editor also listens to the selected
 * activity for name and type changes, and it forwards performer-type and
 * reject-previous-sequential settings to every registered panel.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.editor.panel.DfActivityIdPanel;
import com.seldevia.workflow.editor.panel.DfActivityImagePanel;
import com.seldevia.workflow.editor.panel.DfActivityShowLabelPanel;
import com.seldevia.workflow.editor.panel.DfActivityTypePanel;
import com.seldevia.workflow.editor.panel.DfApplyAllPanel;
import com.seldevia.workflow.editor.panel.DfDefaultOperationPanel;
import com.seldevia.workflow.editor.panel.DfDescriptionPanel;
import com.seldevia.workflow.editor.panel.DfInstructionsPanel;
import com.seldevia.workflow.editor.panel.DfLabelFontPanel;
import com.seldevia.workflow.editor.panel.DfObjectEditorPanel;
import com.seldevia.workflow.editor.panel.DfPerformerAutoPanel;
import com.seldevia.workflow.editor.panel.DfPerformerFlagsPanel;
import com.seldevia.workflow.editor.panel.DfPerformerPanel;
import com.seldevia.workflow.editor.panel.DfPerformerSignaturePanel;
import com.seldevia.workflow.editor.panel.DfPriorityPanel;
import com.seldevia.workflow.editor.panel.DfRepeatInvokePanel;
import com.seldevia.workflow.editor.panel.DfTimerPanel;
import com.seldevia.workflow.editor.panel.DfTransitionPanel;
import com.seldevia.workflow.editor.panel.DfTriggerPanel;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.model.DfActivityModel;
import com.seldevia.workflow.model.DfWorkflowObject;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * This class handles activities editing.
 */
public class DfActivityEditor extends DfProcessObjectEditor implements PropertyChangeListener, DfEditorWorkflowProcessListener

{
	
	//
	// protected members
	//
	
	protected JTabbedPane				 m_activityTabbedPane;
	/**
	 * Set only by buildActivityTypePanel and null until then, which is why propertyChange tests it
	 * before reloading it.
	 */
	protected DfActivityTypePanel        m_activityTypePanel = null;
	/**
	 * Maps each registered editing panel to the Integer index of the tab that contains it, so
	 * saveCurrentObject can jump to a panel that failed validation. Apply-all panels and filler
	 * labels are never entered.
	 */
	protected Hashtable					 m_panelToTabHash = null;
	/**
	 * Both performer fields are created together in buildPerformerPanel, so processReconnect
	 * checks only this one before resetting both.
	 */
	protected DfPerformerPanel			 m_performerPanel = null;
	protected DfPerformerAutoPanel		 m_autoPanel = null;

	
	
	//
	// constructor
	//
	
	public DfActivityEditor( DfWorkflowEditor editor )
	{
		super( editor, 1, DfWorkflowEditor.getResourceString( "DF_WF_INSPECTOR_ACTIVITY_NAME" ), 500, 480 );
		// The table must exist before any build method stores a panel in it.
		m_panelToTabHash = new Hashtable();
	}

	
	
	//
	// DfProcessObjectEditor overrides
	//
	
	protected Container buildObjectPropertiesEditor()
	{
		m_activityTabbedPane = new JTabbedPane();

		// Each builder receives the index its tab will get, so the order of these addTab calls
		// must match the numbers passed. The enable calls in loadCurrentObject and the help switch
		// in actionPerformed assume the same order. Tab 3, titled notification, holds the timer
		// panel.
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_PERFORMER" ),     new JScrollPane( buildPerformerPanel(     0 ) ) );
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_DEFINITION" ),    new JScrollPane( buildDefinitionPanel(    1 ) ) );
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_TRIGGER" ),       new JScrollPane( buildTriggerPanel(       2 ) ) );
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_NOTIFICATION" ),  new JScrollPane( buildTimerPanel(         3 ) ) );
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_TRANSITION" ),    new JScrollPane( buildTransitionPanel(    4 ) ) );
		m_activityTabbedPane.addTab( DfWorkflowEditor.getResourceString( "DF_WF_ACT_DISPLAY" ),       new JScrollPane( buildDisplayPanel(       5 ) ) );

		return(m_activityTabbedPane);
	}
	
	
	/**
	 * Open and close events need no work here; only a reconnect resets performer state.
	 */
	public void processClosed( DfEditorWorkflowProcessEvent evt )
	{
	}
	
	
	public void processOpened( DfEditorWorkflowProcessEvent evt )
	{
	}
	
	
	public void processReconnect( DfEditorWorkflowProcessEvent evt )
	{
		// Before the performer tab is built there is nothing to reset. Afterwards the performer
		// session and the automatic panel are both reset.
		if(m_performerPanel != null)
		{
			m_performerPanel.resetSession();
			m_autoPanel.reset();
		}
	}

	
	
	//
	// private/protected methods
	//

	protected Container buildDefinitionPanel( int tabIndex )
	{
		Container		    consoleContainer;
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		// Row 0 holds the apply-all panel, stretched horizontally. GridBagLayout.setConstraints
		// stores a copy, so this one constraints object can be changed and reused for every later
		// row.
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );

		// Rows from here fill both directions and anchor top-left. The id panel sits in row 1 with
		// no vertical weight.
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0;
		constraints.anchor     = GridBagConstraints.NORTHWEST;
		constraints.fill       = GridBagConstraints.BOTH;
		constraints.gridy++;
		consoleContainer = buildActivityIdPanel(tabIndex);
	    layout.setConstraints( consoleContainer, constraints );
	    panel.add( consoleContainer );

		// The insets object stays shared, so rows 2 to 4 each get 5 pixels of top padding.
		constraints.insets.top = 5;			// add a little extra padding
		constraints.weighty    = 0.1;

		constraints.gridy++;
		constraints.weighty    = 0.1;
		consoleContainer = buildPriorityPanel( tabIndex );
	    layout.setConstraints( consoleContainer, constraints );
	    panel.add( consoleContainer );
		
		constraints.gridy++;
		constraints.weighty    = 0.1;
		consoleContainer = buildDescriptionPanel( tabIndex );
	    layout.setConstraints( consoleContainer, constraints );
	    panel.add( consoleContainer );
		
		
		// Row 4: the instructions panel spans two rows with weight 1.0, against 0.1 for rows 2 and
		// 3, so it takes most of the spare height.
		constraints.gridy++;
		constraints.weighty    = 1.0;
		constraints.gridheight = 2;
		consoleContainer = buildInstructionsPanel( tabIndex );
		
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );
		
		return(panel);
	}

	/**
	 * Each single-panel builder creates one panel, registers it with the base editor, records the
	 * tab it belongs to, and returns it for the caller to place in a layout.
	 */
	protected Container buildActivityIdPanel( int tabIndex )
	{
		DfActivityIdPanel consoleContainer = new DfActivityIdPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		return(consoleContainer);
	}
	
	protected Container buildPerformerPanel( int tabIndex )
	{
		DfObjectEditorPanel consoleContainer;
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		// Same row-0 setup as the other tabs: an apply-all panel stretched horizontally across the
		// top.
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );

		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0;
		constraints.anchor     = GridBagConstraints.NORTHWEST;
		constraints.fill       = GridBagConstraints.BOTH;
		// Row 1: the performer panel. It is mapped to this tab so that a failed validation returns
		// here.
		constraints.gridy++;
		m_performerPanel = new DfPerformerPanel( this );
	    layout.setConstraints( m_performerPanel, constraints );
	    panel.add( m_performerPanel );
	    addPanel(m_performerPanel);
	    m_panelToTabHash.put( m_performerPanel, new Integer( tabIndex ) );
		
		// Row 2, with 20 pixels above it: the flags panel, handed to the performer panel as its
		// first manual-mode panel.
		constraints.insets.top = 20;
		constraints.gridy++;
		consoleContainer = new DfPerformerFlagsPanel( this );
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );
		addPanel( consoleContainer );
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		consoleContainer.setVisible( true );
		m_performerPanel.addManualPanel(consoleContainer);
		
		// Row 3 takes weight 1.0 and fills only horizontally. The signature panel becomes the
		// second manual-mode panel.
		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.insets.top = 5;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		consoleContainer = new DfPerformerSignaturePanel( this );
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );
		addPanel( consoleContainer );
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		consoleContainer.setVisible( true );
	    m_performerPanel.addManualPanel(consoleContainer);
		
		// the automatic panel shares the rows of the manual panels and starts hidden
		constraints.gridy = 2;
		// With gridy 2 and gridheight 2 the auto panel covers exactly the cells of rows 2 and 3.
		// The performer panel receives it through addAutoPanel, and its isShowingManual state
		// later picks the help topic in actionPerformed.
		constraints.gridheight = 2;
		constraints.insets.top = 10;
		constraints.weighty = 0.5;
		m_autoPanel = new DfPerformerAutoPanel(this);
		layout.setConstraints(m_autoPanel,constraints);
		panel.add( m_autoPanel );
		addPanel( m_autoPanel );
		m_panelToTabHash.put( m_autoPanel, new Integer( tabIndex ) );
		m_autoPanel.setVisible( false );
		m_performerPanel.addAutoPanel(m_autoPanel);
			
		return(panel);
	}
	
	
	/**
	 * Registers a default-operation panel under the given tab and leaves its placement to the
	 * caller.
	 */
	protected Container buildDefaultOperationPanel(int tabIndex)
	{
		DfDefaultOperationPanel consoleContainer = new DfDefaultOperationPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		return(consoleContainer);
	}
	
	
	protected Container buildActivityTypePanel(int tabIndex)
	{
		// Keeping this reference lets propertyChange reload the panel when the activity type
		// changes.
		m_activityTypePanel = new DfActivityTypePanel( this );
		
		addPanel(m_activityTypePanel);
		m_panelToTabHash.put( m_activityTypePanel, new Integer( tabIndex ) );
		
		return(m_activityTypePanel);
	}
	
	
	protected Container buildTriggerPanel(int tabIndex)
	{
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		// Row 0 again holds the apply-all panel.
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );

		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0;
		constraints.anchor     = GridBagConstraints.NORTHWEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		// Row 1: the trigger panel spans rows 1 to 3 because gridheight is 3.
		constraints.gridy      += 1;
		DfTriggerPanel triggerPanel = new DfTriggerPanel( this );
		constraints.gridheight = 3;
		layout.setConstraints( triggerPanel, constraints );
		panel.add( triggerPanel );
		addPanel( triggerPanel );
		m_panelToTabHash.put( triggerPanel, new Integer( tabIndex ) );
		
		// The repeat-invoke panel lands in row 4 (1 plus the 3 spanned rows), with 10 pixels above
		// it and weight 1.
		constraints.insets.top = 10;
		constraints.gridy += 3;                                                  // step past the rows spanned by the trigger panel
		constraints.weighty = 1;
		DfRepeatInvokePanel repeatInvokePanel = new DfRepeatInvokePanel( this );
		layout.setConstraints( repeatInvokePanel, constraints );
		panel.add( repeatInvokePanel );
		addPanel( repeatInvokePanel );
		m_panelToTabHash.put( repeatInvokePanel, new Integer( tabIndex ) );

		// empty filler label takes up the remaining vertical space
		JLabel label = new JLabel( "" );
		// Height goes back to one row, so the filler occupies only row 5. weightx 0 keeps it from
		// widening the column.
		constraints.gridheight = 1;
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		layout.setConstraints( label, constraints );
		panel.add( label );
		
		return(panel);
	}
	
	
	protected Container buildTransitionPanel(int tabIndex)
	{
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );
        
		// Row 1: weighty 0 keeps the transition panel at its preferred height. The filler label in
		// row 2, with weighty 1.0, takes the extra space and holds the panel at the top.
		constraints.gridy      += 1;
		constraints.weighty    = 0;
		DfTransitionPanel transitionPanel = new DfTransitionPanel( this );
		addPanel( transitionPanel );
		m_panelToTabHash.put( transitionPanel, new Integer( tabIndex ) );
		
		layout.setConstraints( transitionPanel, constraints );
		panel.add( transitionPanel );
		
		JLabel label = new JLabel( "" );
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		layout.setConstraints( label, constraints );
		panel.add( label );

		
		return(panel);
	}
	
	
	protected Container buildTimerPanel(int tabIndex)
	{
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );
        
		// Row 1 is anchored top-left with no vertical weight. The filler in row 2 absorbs the
		// spare height, as on the transition tab.
		constraints.gridy++;
		constraints.weighty = 0.0;
		constraints.anchor     = GridBagConstraints.NORTHWEST;
		DfTimerPanel timerPanel = new DfTimerPanel( this );
    	addPanel( timerPanel );
		m_panelToTabHash.put( timerPanel, new Integer( tabIndex ) );

		layout.setConstraints( timerPanel, constraints );
		panel.add( timerPanel );

		JLabel label = new JLabel( "" );
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.0;
		constraints.weighty = 1.0;
		layout.setConstraints( label, constraints );
		panel.add( label );
		
		return(panel);
	}
	
	protected Container buildPriorityPanel( int tabIndex )
	{
		DfPriorityPanel consoleContainer = new DfPriorityPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		
		return(consoleContainer);
	}
		
	protected Container buildDescriptionPanel( int tabIndex )
	{
		DfDescriptionPanel consoleContainer = new DfDescriptionPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		
		return(consoleContainer);
	}

	protected Container buildInstructionsPanel( int tabIndex )
	{
		DfInstructionsPanel consoleContainer = new DfInstructionsPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		
		return(consoleContainer);
	}
	
	/**
	 * Returns an empty panel, so this editor supplies no status content of its own.
	 */
	protected Container buildStatusPanel()
	{
		Container consoleContainer = new JPanel();
		return(consoleContainer);
	}
	
	protected Container buildDisplayPanel(int tabIndex)
	{
		Container		    consoleContainer;
		JPanel              panel = new JPanel();
		GridBagLayout       layout = new GridBagLayout();
		GridBagConstraints  constraints = new GridBagConstraints();
				    
		panel.setLayout( layout );
	
		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 0.8;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets( 0, 0, 0, 0 );
		constraints.gridy      = 0;
		
		DfApplyAllPanel applyAllPanel = new DfApplyAllPanel( this );
		addPanel(applyAllPanel);
        layout.setConstraints( applyAllPanel, constraints );
        panel.add( applyAllPanel );

		constraints.gridx      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		// Rows 1 to 3 (image, label font, show-label) share weighty 0.1 and fill both directions.
		constraints.weighty    = 0.1;
		constraints.anchor     = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy++;
		consoleContainer = buildActivityImageFilePanel( tabIndex );
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );

		constraints.insets.top = 0;
		constraints.gridy++;
		consoleContainer = buildActivityLabelFontPanel( tabIndex );
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );

		constraints.gridy++;
		consoleContainer = buildActivityShowLabelPanel( tabIndex );
		layout.setConstraints( consoleContainer, constraints );
		panel.add( consoleContainer );
	  		
		return(panel);
	}
	
	protected Container buildActivityImageFilePanel( int tabIndex )
	{
		DfActivityImagePanel consoleContainer = new DfActivityImagePanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		return(consoleContainer);
	}
	
	protected Container buildActivityShowLabelPanel( int tabIndex )
	{
		DfActivityShowLabelPanel consoleContainer = new DfActivityShowLabelPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		return(consoleContainer);
	}
	
	protected Container buildActivityLabelFontPanel( int tabIndex )
	{
		DfLabelFontPanel consoleContainer = new DfLabelFontPanel( this );
		addPanel(consoleContainer);
		m_panelToTabHash.put( consoleContainer, new Integer( tabIndex ) );
		return(consoleContainer);
	}
	
	/**
	 * load the current object into our editor  
	 */
	protected void loadCurrentObject()
	{
		super.loadCurrentObject();

		// The name field may be disabled. It is enabled for setText, restored if it was disabled,
		// and finally set from read-only mode below.
		boolean enabled = m_nameTextField.isEnabled();
        m_nameTextField.setEnabled( true );	

		// With no selection the name is cleared.
		if ( m_curSelObject == null )
		{
			m_nameTextField.setText( "" );
		} else {		
		    DfActivityModel curSelObject = (DfActivityModel)m_curSelObject;
	 		m_nameTextField.setText( curSelObject.getActivityName() );
		}
	 
	    if (!enabled)
	    {
	        m_nameTextField.setEnabled( enabled );
	    }
	 
	 	boolean isActivity = true; 
	 	
		if (m_curSelObject == null )
			isActivity = false;
	 			
		// All six tabs are enabled only when an activity is selected. The indices follow the
		// addTab order.
		m_activityTabbedPane.setEnabledAt(0, isActivity);
		m_activityTabbedPane.setEnabledAt(1, isActivity);
		m_activityTabbedPane.setEnabledAt(2, isActivity);
		m_activityTabbedPane.setEnabledAt(3, isActivity);
		m_activityTabbedPane.setEnabledAt(4, isActivity);
		m_activityTabbedPane.setEnabledAt(5, isActivity);

		// The final enabled state depends only on read-only mode and overrides the state restored
		// above.
		m_nameTextField.setEnabled(!isReadOnly());
	}
	
	
	/**
	 * save the current object from our editor 
	 */
	protected boolean saveCurrentObject()
	{
		DfObjectEditorPanel panel;
		                    // A non-null result is the panel that rejected its input. Null means
		                    // every panel passed.
		                    panel = super.validateBeforeSave();
		            
		// see if someone rejected the verification
	    if (panel != null)
		{
		    // take us to the right tab
		    Integer tabIndex = (Integer)m_panelToTabHash.get( panel );
		    // Selects the rejected panel's recorded tab so its input is visible. The save then
		    // stops with false before anything is written.
		    m_activityTabbedPane.setSelectedIndex( tabIndex.intValue() );
		    return(false);
		}

		// let super class put the values from the properties sheet associated with the other default panels.
		if ( !super.saveCurrentObject() ) 
		    return(false); 
		
		// With no selection the base save is the whole job.
		if ( m_curSelObject == null )
		    return(true);
		 		
	    DfActivityModel curSelObject = (DfActivityModel)m_curSelObject;
		
		try
		{		
		    // Example: "  Review " differs from its trimmed form, so a dialog shows "Review", the
		    // field is updated, and "Review" is what gets saved.
		    String activityName = m_nameTextField.getText();
		    if ( !activityName.equals( activityName.trim() ) )
		    {
		        DfWorkflowMessageDialog.showMessage( getWindow(), DfWorkflowEditor.getResourceBundle(), "DF_WF_TRIM_ACTIVITY_NAME",    "DF_WF_EDITMODE_DIALOG_TITLE", 2,   activityName.trim(), null, null ); 
				activityName = activityName.trim();
		        m_nameTextField.setText( activityName );
		    }
		    // A name over 32 characters brings up a dialog showing substring(0, 32). For a
		    // 40-character name the dialog shows characters 0 to 31.
		    if (activityName != null && activityName.length() > 32)
		    {
		        DfWorkflowMessageDialog.showMessage( getWindow(), DfWorkflowEditor.getResourceBundle(), "DF_WF_TRUNCATE_ACTIVITY_NAME", "DF_WF_EDITMODE_DIALOG_TITLE", 2,   activityName.substring(0, 32), null, null ); 
		    }
		    
			curSelObject.setActivityName( activityName ); 
		} 
		catch (EditorException ex)
	    {
	        // When setActivityName throws, a server error is shown with the typed text and the
	        // field reverts to the model's current name. The method still returns true.
	        DfWorkflowMessageDialog.showServerError( getWindow(), DfWorkflowEditor.getResourceBundle(),  
	                                              "DF_WF_ACTIVITY_NAME_EXISTS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",  
				                                  m_nameTextField.getText(), null, null, ex);
		    m_nameTextField.setText( curSelObject.getActivityName() );
	    }
		
		return(true);
	}
	
	
	/**
	 * release our previous current object 
	 */
	protected void releaseCurrentObject( DfWorkflowObject prevObject )
	{
		super.releaseCurrentObject(prevObject);	
		
		if ( prevObject == null )
			return; 

		// After the base release, an activity model has this editor removed as a listener and the
		// selection cleared.
		if ( prevObject instanceof DfActivityModel )
		{
			prevObject.removePropertyChangeListener( this );
			m_curSelObject = null;
		}
	}

	
	protected void setCurrentObject( DfWorkflowObject currentObject )
	{
		super.setCurrentObject( currentObject );
		
		if ( currentObject == null )
			return; 
		
	    // Listening to UI property changes lets propertyChange mirror name and type changes of the
	    // model into the editor.
	    currentObject.addUIPropertyChangeListener( this );
	}
	
	
	public void propertyChange( java.beans.PropertyChangeEvent evt )
	{
		// Events from any object other than the current selection are ignored.
		if ( evt.getSource() != m_curSelObject )
			return;
		
		if ( m_nameTextField != null && evt.getPropertyName().equals( "activityName" ) )
		{      
			boolean enabled;
		    // The field is rewritten only when its text differs. It is enabled briefly for setText
		    // and disabled again if it was disabled before.
		    if ( !evt.getNewValue().equals( m_nameTextField.getText() ) )
			{    
			    enabled = m_nameTextField.isEnabled();
			    m_nameTextField.setEnabled( true );				
				m_nameTextField.setText( (String)evt.getNewValue());
				if (!enabled)
				{
				    m_nameTextField.setEnabled( enabled );
				}
			}
		}
		
		else
		{
			// An activityType change reloads the type panel from the current model, but only if
			// that panel has been built.
			if ( evt.getPropertyName().equals( "activityType" ) && m_activityTypePanel != null )
			{
				m_activityTypePanel.loadObject( m_curSelObject );
			}
		}
		

	}
	
	/*
	 * check whether there are unsaved changes
	 */
	public boolean isDirty()
	{
		// Read-only mode never reports changes. Otherwise the base panels are checked first, then
		// the name field is compared with the model's activity name.
		if (isReadOnly())
		    return(false);
		
		if (super.isDirty())
			return(true);
		 	
		if ( m_curSelObject == null )
			return(false);		 

		DfActivityModel curSelObject =  (DfActivityModel)m_curSelObject;

		if ( !m_nameTextField.getText().equals( curSelObject.getActivityName() ) )
		    return(true);
		
		return(false);
	}

	public void actionPerformed(java.awt.event.ActionEvent evt)
	{
		if (evt.getSource() == m_helpBtn)
		{
			// The help topic depends on the selected tab, in addTab order. On tab 0 it also
			// depends on whether the performer panel shows its manual view. Any other index, such
			// as -1 when no tab is selected, falls back to topic 0.
			int selectedIndex = m_activityTabbedPane.getSelectedIndex();
			switch(selectedIndex)
			{
				case 0:
					if ( m_performerPanel.isShowingManual() )
						WfHelpMgr.help(15);
					else
						WfHelpMgr.help(16);
					break;
				case 1:
					WfHelpMgr.help(1);
					break;
				case 2:
					WfHelpMgr.help(3);
					break;
				case 3:
					WfHelpMgr.help(4);
					break;
				case 4:
					WfHelpMgr.help(5);
					break;
				case 5:
					WfHelpMgr.help(7);
					break;
				default:
					WfHelpMgr.help(0);
			}				
		}
		else
		{
			// Any other action source goes to the base editor.
			super.actionPerformed(evt);
		}
	}

    public void reflectRejectPrevSequentialSetting(boolean rejectPrevSequential)
    {
    	// Broadcasts the setting to every panel in the inherited m_propertyPanels collection, and
    	// each panel decides how to react.
    	Enumeration panels	= m_propertyPanels.elements();
    	while(panels.hasMoreElements())
	    {
    		DfObjectEditorPanel panel = (DfObjectEditorPanel)panels.nextElement();
    		panel.reflectRejectPrevSequentialSetting(rejectPrevSequential);
	    }
    }

    public void reflectPerformerTypeSetting(int performerType)
    {
    	// Same broadcast, for a change of performer type.
    	Enumeration panels	= m_propertyPanels.elements();
    	while(panels.hasMoreElements())
	    {
    		DfObjectEditorPanel panel = (DfObjectEditorPanel)panels.nextElement();
    		panel.reflectPerformerTypeSetting(performerType);
	    }
    }
	
}
