/*
 * Shows a modal dialog where the user picks an alignment from six icon toggle buttons, three in a
 * vertical panel and three in a horizontal panel, with OK, Cancel and Help buttons below. The
 * constructor builds and packs the whole layout at once. When OK is pressed, actionPerformed turns
 * the selected button into the two ALIGN_* codes and disposes the dialog, and the caller then
 * reads them through getVerticalSelection and getHorizontalSelection. Cancel, Escape and the
 * window close button also dispose it; the last two leave the stored codes, which start as NONE,
 * untouched.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class AlignmentDialog extends BaseDialog implements ActionListener
{
	/**
	 * Base names of the icon images; createBtn appends IMG_POST and loads them through the editor,
	 * so aligntop_big becomes aligntop_big.gif.
	 */
	private static final String IMG_ALIGN_TOP      = "aligntop_big";
	private static final String IMG_ALIGN_V_CENTER = "alignvcenter_big";
	private static final String IMG_ALIGN_BOTTOM   = "alignbottom_big";
	private static final String IMG_ALIGN_LEFT     = "alignleft_big";
	private static final String IMG_ALIGN_H_CENTER = "alignhcenter_big";
	private static final String IMG_ALIGN_RIGHT    = "alignright_big";
	private static final String IMG_POST           = ".gif";
	
	// vertical aligned selection
	/** Not aligned */
	public static final int ALIGN_VERTICAL_NONE    = 0;
	/** Align top */
	public static final int ALIGN_VERTICAL_TOP     = 1;
	/** Align center */
	public static final int ALIGN_VERTICAL_CENTER  = 2;
	/** Align bottom */
	public static final int ALIGN_VERTICAL_BOTTOM  = 3;
	
	// horizontal aligned selection
	/** Not aligned */
	public static final int ALIGN_HORIZONTAL_NONE    = 0;
	/** Align left */
	public static final int ALIGN_HORIZONTAL_LEFT    = 1;
	/** Align center */
	public static final int ALIGN_HORIZONTAL_CENTER  = 2;
	/** Align right */
	public static final int ALIGN_HORIZONTAL_RIGHT   = 3;

	private JFrame				m_frame;
	private DfWorkflowEditor	m_editor;
	/**
	 * Codes the caller reads after the dialog closes; vertical and horizontal codes share the
	 * values 0 to 3, so a value only has meaning together with the getter that returned it.
	 */
	private int  				m_verticalSelection   = ALIGN_VERTICAL_NONE;
	private int  				m_horizontalSelection = ALIGN_HORIZONTAL_NONE;
	
	/**
	 * Filled in by build; actionPerformed tells the buttons apart by comparing the event source
	 * against these references.
	 */
	JButton m_okBtn				 = null;
	JButton m_cancelBtn			 = null;
	JButton m_helpBtn			 = null;
	
	JToggleButton m_alignTopBtn            = null;
	JToggleButton m_alignVerticalCenterBtn = null;
	JToggleButton m_alignBottomBtn         = null;
	JToggleButton m_alignLeftBtn           = null;
	JToggleButton m_alignHorizontalCenterBtn = null;
	JToggleButton m_alignRightBtn            = null;
	
	/**
	 * Constructor.
	 * @param parent
	 * @param editor
	 */
    public AlignmentDialog(JFrame parent, DfWorkflowEditor editor)
    {
		// Passing true makes the dialog modal, so once shown it blocks its caller until it is
		// disposed, after which the getters hold the result.
		super(parent, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_DIALOG_TITLE"), true);
		m_frame  = parent;
		// m_editor must be set before build runs, because createBtn loads every icon through it.
		m_editor = editor;
		// With DISPOSE_ON_CLOSE, the WINDOW_CLOSING event that BaseDialog raises for Escape also
		// disposes the dialog and leaves both selections as they were.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);

		// build and pack
		build();
    }
    
    /**
     * Build the dialog.
     */
    protected void build()
    {
    	// create/add the panel that holds the OK, Cancel and Help buttons
    	getContentPane().setLayout(new BorderLayout());
    	JPanel buttonPanel = new JPanel();
    	// One row of three equal cells with 10 pixels between them, so OK, Cancel and Help come
    	// out the same width.
    	buttonPanel.setLayout(new GridLayout(1,3, 10, 0));
    	buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    	getContentPane().add("South", buttonPanel);
    	
    	// create/add the OK button
    	m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
		m_okBtn.addActionListener(this);
    	
    	// create/add the Cancel button
    	m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
		m_cancelBtn.addActionListener(this);
    	
    	// create/add the Help button
    	m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
		m_helpBtn.addActionListener(this);
    	
		buttonPanel.add(m_okBtn);
		buttonPanel.add(m_cancelBtn);
		buttonPanel.add(m_helpBtn);

    	// create a 2 row by 1 column panel
    	JPanel mainPanel = new JPanel();
		// Two rows: the vertical group on top, the horizontal group below.
		mainPanel.setLayout(new GridLayout(2, 1, 10, 10));
    	getContentPane().add("Center", mainPanel);
    	
		JPanel verticalPanel = new JPanel();
		GridBagLayout sublayout = new GridBagLayout();
		verticalPanel.setLayout(sublayout);
    	verticalPanel.setBorder(new TitledBorder(null, DfWorkflowEditor.getResourceString("DF_WF_ALIGNMENT_VERTICAL_LABEL"), TitledBorder.LEFT, TitledBorder.TOP));
		mainPanel.add(verticalPanel);
		
		// One constraints object is reused for all six buttons; each button moves gridx on by one
		// in the same row, so the three buttons of a panel sit side by side.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth  = 1;
		c.gridheight = 1;
		c.insets.top    = 5;
		c.insets.left   = 5;
		c.insets.bottom = 5;
		c.insets.right  = 5;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		// create the three vertical alignment buttons
		m_alignTopBtn = createBtn(IMG_ALIGN_TOP, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_TOP_TOOLTIP"));
		sublayout.setConstraints(m_alignTopBtn, c);
		verticalPanel.add(m_alignTopBtn);
		
		m_alignVerticalCenterBtn = createBtn(IMG_ALIGN_V_CENTER, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_V_CENTER_TOOLTIP"));
		c.gridx++;
		sublayout.setConstraints(m_alignVerticalCenterBtn, c);
		verticalPanel.add(m_alignVerticalCenterBtn);
		
		m_alignBottomBtn = createBtn(IMG_ALIGN_BOTTOM, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_BOTTOM_TOOLTIP"));
		c.gridx++;
		// A 50 pixel right inset on the last button widens its cell and leaves space after the
		// row.
		c.insets.right = 50;
		sublayout.setConstraints(m_alignBottomBtn, c);
		verticalPanel.add(m_alignBottomBtn);

		JPanel horizontalPanel = new JPanel();
		sublayout = new GridBagLayout();
		horizontalPanel.setLayout(sublayout);
		horizontalPanel.setBorder(new TitledBorder(null, DfWorkflowEditor.getResourceString("DF_WF_ALIGNMENT_HORIZONTAL_LABEL"), TitledBorder.LEFT, TitledBorder.TOP));
		mainPanel.add(horizontalPanel);
		
		// The constraints are reset because the bottom button left insets.right at 50; fill and
		// anchor carry over unchanged.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth  = 1;
		c.gridheight = 1;
		c.insets.top    = 5;
		c.insets.left   = 5;
		c.insets.bottom = 5;
		c.insets.right  = 5;
		
		m_alignLeftBtn = createBtn(IMG_ALIGN_LEFT, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_LEFT_TOOLTIP"));
		sublayout.setConstraints(m_alignLeftBtn, c);
		horizontalPanel.add(m_alignLeftBtn);
		
		m_alignHorizontalCenterBtn = createBtn(IMG_ALIGN_H_CENTER, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_H_CENTER_TOOLTIP"));
		c.gridx++;
		sublayout.setConstraints(m_alignHorizontalCenterBtn, c);
		horizontalPanel.add(m_alignHorizontalCenterBtn);
		
		m_alignRightBtn = createBtn(IMG_ALIGN_RIGHT, DfWorkflowEditor.getResourceString("DF_WF_ALIGN_RIGHT_TOOLTIP"));
		c.gridx++;
		c.insets.right = 50;
		sublayout.setConstraints(m_alignRightBtn, c);
		horizontalPanel.add(m_alignRightBtn);
		
		// group the buttons
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(m_alignTopBtn);
		btnGroup.add(m_alignVerticalCenterBtn);
		btnGroup.add(m_alignBottomBtn);
		btnGroup.add(m_alignLeftBtn);
		btnGroup.add(m_alignHorizontalCenterBtn);
		btnGroup.add(m_alignRightBtn);

		// pack the dialog
		pack();

		// center the dialog
    	DfWorkflowEditor.centerDialogBox(this);
    }
    
	/**
	 * Builds a toggle button with zero margin around its icon and the same icon for the selected
	 * state, so selection shows only through the button's pressed look.
	 */
	private JToggleButton createBtn(String iconFile, String toolTip)
	{
		ImageIcon icon = m_editor.loadImage(iconFile + IMG_POST);
		JToggleButton btn = new JToggleButton(icon);
		btn.setSelectedIcon(icon);
		btn.setToolTipText(toolTip);
		btn.setMargin(new Insets(0, 0, 0, 0));
		return btn;
	}
    
    // ActionListener
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == m_okBtn)
		{
			// determine what align has been desired
			if (m_alignTopBtn.isSelected())
			{
				m_verticalSelection = ALIGN_VERTICAL_TOP;
			}
			else if (m_alignVerticalCenterBtn.isSelected())
			{
				m_verticalSelection = ALIGN_VERTICAL_CENTER;
			}
			else if (m_alignBottomBtn.isSelected())
			{
				m_verticalSelection = ALIGN_VERTICAL_BOTTOM;
			}
			else
			{
				m_verticalSelection = ALIGN_VERTICAL_NONE;
			}
            
			if (m_alignLeftBtn.isSelected())
			{
				m_horizontalSelection = ALIGN_HORIZONTAL_LEFT;
			}
			else if (m_alignHorizontalCenterBtn.isSelected())
			{
				m_horizontalSelection = ALIGN_HORIZONTAL_CENTER;
			}
			else if (m_alignRightBtn.isSelected())
			{
				m_horizontalSelection = ALIGN_HORIZONTAL_RIGHT;
			}
			else
			{
				m_horizontalSelection = ALIGN_HORIZONTAL_NONE;
			}
			// Disposing releases the caller waiting on the modal dialog, which then reads the
			// codes set above.
			this.dispose();
		}
		else if (evt.getSource()  == m_cancelBtn)
		{
			// Cancel reports no alignment in either direction.
			m_verticalSelection   = ALIGN_VERTICAL_NONE;
			m_horizontalSelection = ALIGN_HORIZONTAL_NONE;
			this.dispose();
		}
		else if (evt.getSource() == m_helpBtn)
		{
			// Help leaves the dialog open and changes no selection.
			WfHelpMgr.help(152);
		}
	}
	
	/**
	 * Returns the vertical alignment selection.
	 * @return int which is the selection.
	 */
	public int getVerticalSelection()
	{
		return m_verticalSelection;
	}
	
	
	/**
	 * Returns the horizontal alignment selection.
	 * @return int which is the selection.
	 */
	public int getHorizontalSelection()
	{
		return m_horizontalSelection;
	}

}
