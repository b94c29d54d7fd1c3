package com.seldevia.workflow.editor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * This is the class for showing the install wizard dialog
 */
class DfWorkflowInstallWizard extends BaseDialog implements ActionListener
{

     /**
      * Creates and shows the dialog.
      *
      * @param editor used to call loadImage
      * @param caption the caption on the wizard
      * @param msg the message on the wizard
      * @return true if the OK button was selected otherwise false
      */
    public static boolean showDialog(DfWorkflowEditor editor, 
                                     String caption,
                                     String msg)
    {
        // The constructor shows the modal dialog and returns only after it is hidden, so the
        // result read here is final. It is false unless OK was pressed: Cancel and closing the
        // window both leave it false.
        return new DfWorkflowInstallWizard(editor, caption, msg)
                                         .isOKSelected();
    }


/**
 * Constructor use to create the dialog. 
 *
 * @param editor used to call loadImage
 * @param caption the caption on the dialog
 * @param msg information message
 */
  DfWorkflowInstallWizard(DfWorkflowEditor editor, 
                          String caption, String msg)
  {
    super(editor.getMainFrame(), caption);
    setModal(true);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    // Set Layout of contentPane to default Border Layout
    getContentPane().setLayout(new BorderLayout());

    JPanel superPanel = new JPanel(new BorderLayout());
    superPanel.setBorder(new EmptyBorder(5,5,5,5));
    getContentPane().add("Center", superPanel); //$NON-NLS-1$

    superPanel.add("Center", buildMainPanel(editor,msg)); // Center displays the message //$NON-NLS-1$

    superPanel.add("South",buildBtnPanel()); // South displays the pushbuttons  //$NON-NLS-1$
    

    // Size the dialog to fit its components
    pack();
    // m_okBtn is created in buildBtnPanel, so this must stay after that call or the default button
    // would be null.
    getRootPane().setDefaultButton(m_okBtn);

    // Centre within Workflow Editor Main Frame
    DfWorkflowEditor.centerDialogBox(this);

    // The dialog is modal, so this call blocks until it is hidden. It must stay after pack and
    // centring.
    setVisible(true);
  }

    
    protected JPanel buildBtnPanel() 
    {
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new GridLayout(1, 4, 4, 0));
        btnPanel.setBorder(new EmptyBorder(5, 0, 0, 0));  

        m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL")); //$NON-NLS-1$
        m_cancelBtn= new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")); //$NON-NLS-1$
        m_okBtn.addActionListener(this);
        m_cancelBtn.addActionListener(this);
        btnPanel.add(new JPanel());
        btnPanel.add(new JPanel());
        btnPanel.add(m_okBtn);
        btnPanel.add(m_cancelBtn);

        return btnPanel;
    }
    
    /**
     * Accessed by the creator of the dialog
     * @return true if OK button was slected
     */
    public boolean isOKSelected()
    {
        return m_okSelected;
    }

/**
 * Implementation of actionPerformed(ActionEvent) from ActionListener
 * Notification that one of the listening components
 * has an ActionEvent to fire.
 *
 * @param event
 */
  public void actionPerformed(ActionEvent event)
  {
      if (event.getSource() == m_okBtn)
      {
          m_okSelected = true;
          // The checkbox is saved only on OK. Cancel or closing the window keeps the stored
          // preference unchanged.
          DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL", new Boolean(m_promptCheckBox.isSelected())); //$NON-NLS-1$
          DfUserPrefs.saveSettings();
      }
      
      // Both buttons hide the dialog, which releases the blocked setVisible(true) in the
      // constructor.
      setVisible(false);                                  
  }

    
// Get the center panel;
    protected JPanel buildMainPanel(DfWorkflowEditor editor, String message) 
    {
        JPanel mainPanel = new JPanel();

        GridBagLayout gridbag = new GridBagLayout();

        GridBagConstraints c = new GridBagConstraints();

        mainPanel.setLayout(gridbag);
	

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.insets.top = 3;
        c.insets.left = 5;
        c.insets.right = 5;
        c.fill = GridBagConstraints.NONE;

// use this if you want to show an icon
        JLabel iconLabel = new JLabel(editor.loadImage(s_infoIconName));
        gridbag.setConstraints(iconLabel, c);
        mainPanel.add(iconLabel);

        c.gridx = 1;
	// The row is stepped back so the first ++ in the loop puts line one at row 0, beside the
	// two-row icon. For "a\nb", the lines go to rows 0 and 1 and the checkbox to row 2.
	c.gridy--;
	c.gridwidth = 5;
	c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Empty tokens are skipped, so blank lines in the message add no rows.
        StringTokenizer lt = new StringTokenizer(message,"\n"); //$NON-NLS-1$
        JLabel dataLabel;

        while(lt.hasMoreTokens()) {
            dataLabel = new JLabel(lt.nextToken());
            c.gridy++;
            gridbag.setConstraints(dataLabel, c);
            mainPanel.add(dataLabel);
        }

        m_promptCheckBox = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_INSTALL_WIZARD_SETTING_LABEL")); //$NON-NLS-1$
        c.gridy++;
        // The same constraints object is reused, so these larger insets apply only to the
        // checkbox.
        c.insets.top = 10;
        c.insets.bottom = 10;
        gridbag.setConstraints(m_promptCheckBox,c);
        mainPanel.add(m_promptCheckBox);

        Boolean promptSetting = (Boolean)DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL"); //$NON-NLS-1$
        // With no stored preference, the checkbox starts selected.
        if (promptSetting == null)
            promptSetting = Boolean.TRUE;
        
        m_promptCheckBox.setSelected(promptSetting.booleanValue());
        return mainPanel;
    }

    // Private members
    
    private JCheckBox m_promptCheckBox = null;
    
    private JButton   m_okBtn = null;
    private JButton   m_cancelBtn = null;
    
    private boolean m_okSelected = false;
    
    
    private static final String s_infoIconName = "question.gif"; //$NON-NLS-1$
};
