/*
 * Swing panel for picking workflow performers as aliases: the user either types a new alias name
 * and description or picks an existing alias from the wizard's process alias set, filtered by
 * whether groups are being chosen. Each accepted name is checked, prefixed with "%" and appended
 * to the inherited selected list, while its description is kept in a hashtable under the same
 * prefixed key. Radio-button actions, combo selection changes and caret moves in the new-name
 * field all lead to setUIValues, which enables one of the two sub-panels and greys the other.
 * Methods that read the radios, combo box or text fields rely on buildSelectionPanel and its two
 * helper builders having created them first.
 */
package com.seldevia.workflow.editor.panel;

import com.seldevia.workflow.editor.CutCopyPasteAction;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class DfMultAliasInitiatorPanel extends DfMultPerformerPanel
	implements ItemListener, CaretListener
{
    /**
     * Adds nothing to the superclass reset; the alias description table is cleared only through
     * loadActivityInfo.
     */
    @Override
	public void resetSession()
    {
        super.resetSession();
    }

    /**
     * Shared by every instance and filled once, on first construction, by initResourceStrings.
     */
    private static String 
	DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE = null,
	DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR = null,
	DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR = null;

    private JPanel 		m_aliasPanel;
    private JLabel 		m_assignedToLabel;
    private JComboBox		m_performerTitleCB;
    private JTextField 	m_newAliasTextF;
    private JTextField 	m_newDescriptionTextF;
    private JTextField 	m_descriptionTextF;
    private JRadioButton 	m_createNewRadio;
    private JRadioButton 	m_useExistingRadio;

    /**
     * Maps each "%"-prefixed alias name added to the selection to the description entered with it.
     */
    private Hashtable m_aliasDescriptionHash = null;

    /**
     * Resource strings are loaded before the description table is created, and both after the
     * superclass constructor has run.
     */
    public DfMultAliasInitiatorPanel(JFrame parent, DfPerformerInfoWizard infoWizard, boolean chooseGroup)
    {
        super(parent, infoWizard, chooseGroup);

        initResourceStrings();

        m_aliasDescriptionHash = new Hashtable();
    }
    
    protected void initResourceStrings()
    {
	// Only one field is tested because this method sets all three together, so one null means none
	// are loaded.
	if (DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR == null)
	{
	    //we'll just assume that none of them are intialized if one isn't
	    DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR =
		DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR");
	    DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR =
		DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR");
	    DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE =
		DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE");
	}
    }

    @Override
	protected JPanel buildSelectionPanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(new EmptyBorder(0, 0, 0, 0));

	GridBagLayout g = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	panel.setLayout(g);

	// The group keeps the two radios mutually exclusive; their action events reach
	// actionPerformed, whose last branch calls setUIValues.
	ButtonGroup radioGroup = new ButtonGroup();

	m_createNewRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_CREATE_NEW_ALIAS_NAME"));
	m_createNewRadio.addActionListener(this);
	radioGroup.add(m_createNewRadio);

	gc.insets			= new Insets(0, 0, 0, 0);
	gc.gridx       		= 0;
	gc.gridy       		= 0;
	gc.gridwidth  		= 2;
	gc.weightx   		= 1.0;
	gc.anchor      		= GridBagConstraints.NORTHWEST;
	gc.fill        		= GridBagConstraints.HORIZONTAL;
	g.setConstraints(m_createNewRadio, gc);
	panel.add(m_createNewRadio);

	// The new-alias box spans rows 1 to 3 (gridheight 3), which is why the next radio is placed
	// three rows lower, at row 4.
	JPanel newTitlePanel = buildNewPerformerTitlePanel();
	gc.gridx        = 0;
	gc.gridy        += 1;
	gc.insets.top   = 0;
	gc.gridwidth   = 6;
	gc.gridheight  = 3;
	g.setConstraints(newTitlePanel, gc);
	panel.add(newTitlePanel);

	m_useExistingRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_USE_EXISTING_ALIAS_NAME"));
	m_useExistingRadio.addActionListener(this);
	radioGroup.add(m_useExistingRadio);

	gc.insets.top   = 10;
	gc.gridx        = 0;
	gc.gridy        += 3;
	gc.gridwidth    = 2;
	gc.gridheight	= 1;
	g.setConstraints(m_useExistingRadio, gc);
	panel.add(m_useExistingRadio);

	// Placed at row 5 with gridheight 4, directly below the use-existing radio.
	JPanel performerTitlePanel = buildPerformerTitlePanel();
	gc.gridx        = 0;
	gc.gridy        += 1;
	gc.insets.top   = 0;
	gc.gridwidth   = 6;
	gc.gridheight  = 4;
	gc.weighty     = 0.0;
	gc.fill        = GridBagConstraints.HORIZONTAL;
	g.setConstraints(performerTitlePanel, gc);
	panel.add(performerTitlePanel);

	// The empty label takes weighty 1.0 and fills both ways, so it absorbs spare height and keeps
	// the real controls at the top.
	JLabel emptyLabel = new JLabel();
	gc.gridx        = 0;
	gc.insets.top   = 0;
	gc.gridy        += 1;
	gc.weightx     = 1.0;
	gc.weighty     = 1.0;
	gc.fill        = GridBagConstraints.BOTH;
	g.setConstraints(emptyLabel, gc);
	panel.add(emptyLabel);

	return panel;
    }

    protected JPanel buildNewPerformerTitlePanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));

	GridBagLayout g = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	panel.setLayout(g);

	JLabel nameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ENTER_NEW_ALIAS_NAME"));
	gc.insets		= new Insets(0, 0, 0, 0);
	gc.gridx        = 0;
	gc.gridy        = 0;
	gc.gridwidth   = 1;
	gc.weightx     = 0.0;
	gc.weighty     = 0.0;
	gc.anchor      = GridBagConstraints.NORTHWEST;
	gc.fill        = GridBagConstraints.NONE;
	g.setConstraints(nameLabel, gc);
	panel.add(nameLabel);

	m_newAliasTextF = new JTextField();
	CutCopyPasteAction.registerComponent(m_newAliasTextF);
	// Typing in the new name moves the caret, and caretUpdate then refreshes the enabled state.
	m_newAliasTextF.addCaretListener(this);
	gc.insets.left   = 15;
	gc.gridx       	= 1;
	gc.fill        	= GridBagConstraints.HORIZONTAL;
	gc.weightx		= 1.0;
	g.setConstraints(m_newAliasTextF, gc);
	panel.add(m_newAliasTextF);

	JLabel descriptionLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ENTER_NEW_ALIAS_DESCRIPTION"));
	gc.gridx        = 0;
	gc.gridy        += 1;
	gc.insets.top   = 3;
	gc.insets.left = 0;
	gc.weightx     = 0.0;
	gc.fill        = GridBagConstraints.NONE;
	g.setConstraints(descriptionLabel, gc);
	panel.add(descriptionLabel);

	m_newDescriptionTextF = new JTextField();
	CutCopyPasteAction.registerComponent(m_newDescriptionTextF);
	gc.gridx       = 1;
	gc.insets.left = 15;
	gc.fill        = GridBagConstraints.HORIZONTAL;
	gc.weightx     = 1.0;
	g.setConstraints(m_newDescriptionTextF, gc);
	panel.add(m_newDescriptionTextF);

	return panel;
    }

    protected JPanel buildPerformerTitlePanel()
    {
	JPanel panel = new JPanel();
	panel.setBorder(new CompoundBorder(new EtchedBorder(), new EmptyBorder(10, 10, 10, 10)));

	GridBagLayout g = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	panel.setLayout(g);

	JLabel nameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_EXISTING_ALIAS_NAME"));
	gc.insets		= new Insets(0, 0, 0, 0);
	gc.gridx        	= 0;
	gc.gridy        = 0;
	gc.gridwidth   = 1;
	gc.weightx     = 0.0;
	gc.weighty     = 0.0;
	gc.anchor      = GridBagConstraints.NORTHWEST;
	gc.fill        = GridBagConstraints.NONE;
	g.setConstraints(nameLabel, gc);
	panel.add(nameLabel);

	m_performerTitleCB = new JComboBox();
	// Each selection change lets itemStateChanged refresh the description field and the
	// assigned-to label.
	m_performerTitleCB.addItemListener(this);
	gc.insets.left = 15;
	gc.gridx       	= 1;
	gc.gridwidth	= 2;
	gc.weightx		= 1.0;
	gc.fill        = GridBagConstraints.HORIZONTAL;
	g.setConstraints(m_performerTitleCB, gc);
	panel.add(m_performerTitleCB);

	m_assignedToLabel =
	    new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ALIAS_CURRENTLY_ASSIGNED_TO"));
	gc.gridx        = 0;
	gc.gridy        += 1;
	gc.insets.top   = 3;
	gc.insets.left = 0;
	gc.gridwidth  = 1;
	gc.weightx     = 0.0;
	gc.fill        = GridBagConstraints.NONE;
	gc.weightx     = 0.0;
	g.setConstraints(m_assignedToLabel, gc);
	panel.add(m_assignedToLabel);

	// The field is reassigned here, so from now on it refers to this blank value label, the one
	// loadAliasDescriptionAndValue fills; the caption label added above stays in the panel with no
	// field referring to it.
	m_assignedToLabel = new JLabel();
	gc.insets.left = 15;
    	gc.gridx	= 1;
	gc.gridwidth  = 2;
	gc.fill        = GridBagConstraints.HORIZONTAL;
	gc.weightx     = 1.0;
	g.setConstraints(m_assignedToLabel, gc);
	panel.add(m_assignedToLabel);

	JLabel descriptionLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ALIAS_NAME_DESCRIPTION"));
	gc.insets.top   = 5;
	gc.gridx        = 0;
	gc.gridy        += 1;
	gc.insets.left = 0;
	gc.gridwidth   = 1;
	gc.fill        = GridBagConstraints.NONE;
	gc.weightx     = 0.0;
	g.setConstraints(descriptionLabel, gc);
	panel.add(descriptionLabel);

	m_descriptionTextF = new JTextField();
	CutCopyPasteAction.registerComponent(m_descriptionTextF);
	gc.gridx     	= 1;
	gc.insets.left  = 15;
	gc.weightx     = 1.0;
	gc.gridwidth   = 2;
	gc.fill        = GridBagConstraints.HORIZONTAL;
	g.setConstraints(m_descriptionTextF, gc);
	panel.add(m_descriptionTextF);

	return panel;
    }

    /**
     * With init set, descriptions gathered earlier are dropped; the create-new radio is then
     * selected and the combo rebuilt for the given group mode.
     */
    public void loadActivityInfo(boolean init, boolean chooseGroup)
    {
	m_chooseGroup = chooseGroup;

	if (init && !m_aliasDescriptionHash.isEmpty())
	    m_aliasDescriptionHash.clear();
	//by default we're creating a new alias
	m_createNewRadio.setSelected(true);
	loadAliasInfo();
    }

    /**
     * The alias list is filled before the superclass initialisation runs.
     */
    public void initPanel()
    {
	loadAliasInfo();
	super.initPanel();
    }

    /**
     * The combo contents depend on m_chooseGroup, so they are rebuilt once the superclass has
     * stored the new value, then the instruction text is switched to the single or multiple form.
     */
    public void setChooseGroup(boolean v)
    {
	super.setChooseGroup(v);
	//now reload the selection list
	loadAliasInfo();
	if (m_chooseGroup)
	    m_instr1Label.setText(DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR);
	else
	    m_instr1Label.setText(DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR);
    }
    
    public Hashtable getAliasNameToDescriptionHash()
    {
	return m_aliasDescriptionHash;
    }

    /**
     * Besides enabling, the background is switched between white and light grey so the inactive
     * choice is visibly dimmed.
     */
    protected void setNewAliasPanelEnabled(boolean enable)
    {
	m_newAliasTextF.setEnabled( enable );
	m_newDescriptionTextF.setEnabled( enable );

	if (enable)
	{
	    m_newAliasTextF.setBackground( Color.white );
	    m_newDescriptionTextF.setBackground( Color.white );
	}
	else
	{
	    m_newAliasTextF.setBackground( Color.lightGray );
	    m_newDescriptionTextF.setBackground( Color.lightGray );
	}
    }

    protected void setExistingAliasPanelEnabled(boolean enable)
    {
	m_performerTitleCB.setEnabled( enable );
	m_descriptionTextF.setEnabled( enable );
	if (enable)
	    m_descriptionTextF.setBackground( Color.white );
	else
	    m_descriptionTextF.setBackground( Color.lightGray );
    }

    /**
     * Exactly one of the two sub-panels is left enabled: create-new when its radio is selected,
     * the existing-alias panel in every other case.
     */
    void setUIValues()
    {
	super.setUIValues();

	if (m_createNewRadio.isSelected())
	{
	    setNewAliasPanelEnabled(true);
	    setExistingAliasPanelEnabled(false);
	}
	else
	{
	    setNewAliasPanelEnabled(false);
	    setExistingAliasPanelEnabled(true);
	}
    }

    /**
     * A null or empty name is refused without a message; names over 32 characters, or containing
     * "." or "%" (the prefix this panel puts on selected names), are refused with an error dialog.
     */
    protected boolean checkAliasName(String aliasName)
    {
	if (aliasName == null  ||  aliasName.length() == 0)
	{
	    return false;
	}

	if (aliasName.length() > 32)
	{
	    String title =
		DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
	    String msg =
		DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_TOO_LONG_MSG");
	    JOptionPane.showMessageDialog(m_parentFrame, msg, title, JOptionPane.ERROR_MESSAGE);
	    m_performerTitleCB.requestFocus();
	    return false;
	}

	if (aliasName.indexOf(".") != -1  ||  aliasName.indexOf("%") != -1)
	{
	    String title =
		DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
	    String msg =
		DfWorkflowEditor.getResourceString("DF_WF_BAD_ALIAS_NAME");
	    JOptionPane.showMessageDialog(m_parentFrame, msg, title, JOptionPane.ERROR_MESSAGE);
	    m_performerTitleCB.requestFocus();
	    return false;
	}

	// A name missing from the alias set, or a null set, is accepted as a new alias.
	DfAliasSetModel aliasSet = m_perfInfoWizard.m_processAliasSet;
	if (aliasSet != null  &&  aliasSet.containsAlias(aliasName))
	{
	    // An existing alias is refused if its category does not fit the mode or if it already
	    // holds a non-empty value; for example, in group mode a category 1 alias is refused, while
	    // in user mode a category 2 alias with an empty value is accepted.
	    int index = aliasSet.getAliasIndex(aliasName);
	    String aliasValue = aliasSet.getAliasValue(index);
	    int aliasCategory = aliasSet.getAliasCategory(index);

	    // category 2 is group, category 1 is user
	    if( !( 	( 	m_chooseGroup &&
				aliasCategory   == 2
				)
			||
			(
			!m_chooseGroup &&
			(
			aliasCategory   == 1 ||
			aliasCategory   == 2
			)
			)
			) || (aliasValue != null && aliasValue.length()   != 0))
	    {
		String title =
		    DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
		String msg =
		    DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_TITLE_EXISTS_NOT_MATCHED_MSG");

		JOptionPane.showMessageDialog(m_parentFrame, msg, title, JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	}

	return true;
    }

    protected void addAliasToSelection(String name, String desc)
    {
	if (!checkAliasName(name))
	    return;

	// Removing and then putting leaves one table entry holding the latest description, whereas the
	// list gains another element each time, so adding the same name twice lists it twice.
	final String title = "%" + name;
	s_selectedValues.addElement( title );
	m_selectedList.setListData( s_selectedValues );
	m_aliasDescriptionHash.remove(title);
	m_aliasDescriptionHash.put(title, desc);
    }

    protected void addNewAliasToSelection()
    {
	addAliasToSelection(m_newAliasTextF.getText(),  m_newDescriptionTextF.getText());
    }

    protected void addExistingAliasToSelection()
    {
	addAliasToSelection((String)m_performerTitleCB.getSelectedItem(), m_descriptionTextF.getText());
    }


    /**
     * For the add button, the selected radio decides which source is added, and updateAddButton
     * runs afterwards; remove and move buttons go to the superclass, and any other source, such as
     * a radio, only refreshes enabled states.
     */
    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == m_addButton)
	{
	    if (m_createNewRadio.isSelected())
		addNewAliasToSelection();
	    else
		addExistingAliasToSelection();

	    updateAddButton();
	}
	else if( e.getSource() == m_removeButton   ||
		 e.getSource() == m_moveUpButton   ||
		 e.getSource() == m_moveDownButton   )
	{
	    super.actionPerformed(e);
	}
	else
	{
	    setUIValues();
	}
    }

    /**
     * Returns early, leaving both fields unchanged, when nothing is selected, the name is empty or
     * there is no alias set.
     */
    protected void loadAliasDescriptionAndValue()
    {
	String name = (String)m_performerTitleCB.getSelectedItem();
	if (name == null) return;

	if (name.length() == 0) return;
 
	DfAliasSetModel aliasSet = m_perfInfoWizard.m_processAliasSet;
	if (aliasSet == null) return;
 
	int index = aliasSet.getAliasIndex(name);
	if (index >= 0)
	{
	    String value = aliasSet.getAliasValue(index);
	    // An alias without a value is shown as defined by the initiator, using the resource text.
	    if (value == null || value.length() == 0)
		value = DF_WF_PERFORMER_VALUE_INITIATOR_DEFINE;
	    m_descriptionTextF.setText(aliasSet.getAliasDescription(index));
	    m_assignedToLabel.setText(value);
	}
	else
	{
	    m_descriptionTextF.setText("");
	    m_assignedToLabel.setText("");
	}
    }

    /**
     * The combo and both fields are cleared first, so a null alias set leaves an empty list rather
     * than stale entries.
     */
    protected void loadAliasInfo()
    {
	if (m_performerTitleCB.getItemCount() != 0)
	    m_performerTitleCB.removeAllItems();

	m_descriptionTextF.setText("");
	m_assignedToLabel.setText("");

	DfAliasSetModel aliasSet = m_perfInfoWizard.m_processAliasSet;
	if (aliasSet == null) return;
 
	int max = aliasSet.getAliasCount();
	// Group mode keeps only category 2; otherwise categories 1 and 2 are kept, so categories 1, 2,
	// 3 give two items in user mode and one in group mode.
	for (int i = 0; i < max; i++)
	{
	    int aliasCategory = aliasSet.getAliasCategory( i );

	    //add if we want groups and the category is group (2)
	    //	or if we didn't want groups and the category is user (1) or group (2)
	    if( m_chooseGroup   &&
	    	aliasCategory   == 2 )
	    {
		String name = aliasSet.getAliasName( i );
		aliasSet.getAliasValue( i );
		m_performerTitleCB.addItem(name);
	    }
	    else if( !m_chooseGroup   &&
		     ( 	aliasCategory   == 1 ||
			aliasCategory   == 2
		      )
		   )
	    {
		String name = aliasSet.getAliasName( i );
		aliasSet.getAliasValue( i );
		m_performerTitleCB.addItem(name);
	    }
	}
	// Fills the description and assigned-to label for whichever item the rebuilt combo now has
	// selected.
	loadAliasDescriptionAndValue();
    }

    /**
     * JComboBox fires both deselect and select events for one change, so the reload may run twice;
     * each run reads only the current selection.
     */
    public void itemStateChanged(ItemEvent e)
    {
	if (e.getSource() == m_performerTitleCB)
	{
	    loadAliasDescriptionAndValue();
	    setUIValues();
	}
    }

    /**
     * Only the new-name field is watched; this listener is not attached to the description field.
     */
    public void caretUpdate(CaretEvent e)
    {
	if (e.getSource() == m_newAliasTextF)
	{
	    setUIValues();
	}
    }

    /**
     * Valid means create-new with non-empty text, or use-existing with any combo item selected;
     * the name rules in checkAliasName are not applied here.
     */
    protected boolean hasValidSelection()
    {
	if (m_createNewRadio.isSelected()  &&
	    m_newAliasTextF.getText() != null  &&
	    m_newAliasTextF.getText().length() != 0)
	{
	    return true;
	}

	if (m_useExistingRadio.isSelected()  &&
	    m_performerTitleCB.getSelectedItem() != null)
	{
	    return true;
	}

	return false;
    }

    /**
     * Prefixes the same "%" used when adding to the selection, so "reviewer" becomes "%reviewer".
     */
    protected String getSelection()
    {
	String name = null;
	if (m_createNewRadio.isSelected())
	    name = m_newAliasTextF.getText();
	else
	    name = (String)m_performerTitleCB.getSelectedItem();
	return "%" + name;
    }

}
