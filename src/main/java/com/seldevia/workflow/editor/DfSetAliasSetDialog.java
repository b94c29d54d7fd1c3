/*
 * Shows a dialog that lets the user pick an existing alias set, name a new one or, when allowed,
 * choose removal, all through an embedded DfSetAliasSetPanel. The constructor builds the panel,
 * fills it from the given name and id, then sizes and centers the dialog. OK checks the chosen
 * name, sets the accepted flag, copies the name into the optional target text field and hides the
 * dialog. Callers then read changeAliasSet and the getters, which query the panel's current
 * choice, so they work only after the dialog has been built.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.editor.panel.DfSetAliasSetPanel;
import com.seldevia.workflow.help.WfHelpMgr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class DfSetAliasSetDialog extends BaseDialog implements ActionListener
{
    private JFrame m_parentFrame;
    private JTextField m_targetTF; 
    private DfSetAliasSetPanel m_setAliasSetPanel;             
    protected JButton m_okBtn;                                 
    private JButton m_cancelBtn;                               
    private JButton m_helpBtn;
    /**
     * Passed to the panel constructor in buildPanel, so it must be assigned before buildPanel
     * runs.
     */
    private boolean m_allowRemove;
    /**
     * Set only by a successful OK, so Cancel, the close box or a failed check all leave it false.
     */
    boolean m_okBtnClicked = false; 

    public DfSetAliasSetDialog(JFrame parentFrame, JTextField targetTF, Window window,  String aliasSetName, String aliasSetId,
        boolean allowRemove)
    {
        super(parentFrame, DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_SET_TITLE") , true);
        // These fields must be set before buildPanel, which passes the parent frame and the remove
        // option to the panel, and buildPanel must run before init because it creates the panel.
        m_allowRemove = allowRemove; 
        m_parentFrame = parentFrame;
        m_targetTF = targetTF; 
        buildPanel();
        m_setAliasSetPanel.init(aliasSetName, aliasSetId); 
        pack();
        DfWorkflowEditor.centerDialogBox(window, this);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * True only when OK passed the checks; callers use it to tell an accepted choice from a
     * cancelled one.
     */
    public boolean changeAliasSet()
    {
      return m_okBtnClicked; 
    }
    
    /**
     * Takes the name from whichever mode the panel is in; returns null when neither the existing
     * nor the new option is selected, for example when removal is chosen.
     */
    public String getAliasSetName()
    {
        String name = null;

        if (m_setAliasSetPanel.useExistingAliasSet())
        {
          name = m_setAliasSetPanel.getExistingAliasSetName(); 
        }
        else if (m_setAliasSetPanel.useNewAliasSet())
        {
          name = m_setAliasSetPanel.getNewAliasSetName();
        }

        return name; 
    }

    /**
     * Only an existing alias set has an id, so a new name or a removal gives null.
     */
    public String getAliasSetId()
    {
        String id = null; 

        if (m_setAliasSetPanel.useExistingAliasSet())
        {
          id = m_setAliasSetPanel.getExistingAliasSetId(); 
        }

        return id; 
    }

    /**
     * Asks the panel for a new-set description in every mode other than an existing set, including
     * removal.
     */
    public String getAliasSetDescription()
    {
      String description = null; 

      if (m_setAliasSetPanel.useExistingAliasSet() == false)
      {
        description = m_setAliasSetPanel.getNewAliasSetDescription(); 
      }

      return description; 
    }
    
    protected void buildPanel()
    {
        getContentPane().setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add("Center",mainPanel);

        //  Button Panel
        JPanel buttonPanel = new JPanel();
        // One row of four equal cells; the empty panel added next fills the first cell, leaving
        // the three buttons in the other cells.
        buttonPanel.setLayout(new GridLayout(1,4,4,2));
        buttonPanel.setBorder(new EmptyBorder(10,0,0,0));
        buttonPanel.add(new JPanel());

        m_okBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
        m_helpBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_HELP_LABEL"));
        m_helpBtn.addActionListener(this);
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);
        buttonPanel.add(m_helpBtn);

        mainPanel.add("South",buttonPanel);

        // Holder Panel
        JPanel holderPanel = new JPanel(); 
        holderPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        holderPanel.setLayout(new GridLayout(1,1,0,0)); 
        mainPanel.add("Center",holderPanel);

        // Add Panel
        m_setAliasSetPanel = new DfSetAliasSetPanel(m_parentFrame, m_allowRemove); 
        m_setAliasSetPanel.reset(); 
        // Releasing Enter over the panel acts like clicking OK, so it runs the same checks.
        m_setAliasSetPanel.addKeyListener(new KeyAdapter()
        {
          public void keyReleased(KeyEvent evt)
          {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            {
              m_okBtn.doClick();
            }
          }
        });

        holderPanel.add("Center",m_setAliasSetPanel);

        // Enter anywhere in the dialog's root pane also triggers OK.
        getRootPane().setDefaultButton(m_okBtn);
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_okBtn)
        {
          // The name checks apply only when a name is being set; removal goes straight to
          // acceptance.
          if (m_setAliasSetPanel.useRemoveAliasSet() == false)
          {
            String aliasSetName = getAliasSetName();

            /*
            **  If the alias set name is null or empty, indicate an error
            */
            if (aliasSetName == null || aliasSetName.length() == 0)
            {
              String message = 
                DfWorkflowEditor.getResourceString( "DF_WF_ALIAS_SET_NAME_NOT_DEFINED");
              String title = 
                DfWorkflowEditor.getResourceString( "DF_WF_INPUT_ERROR_TITLE");
              JOptionPane.showMessageDialog
                 (m_parentFrame, message, title, JOptionPane.ERROR_MESSAGE);
              m_setAliasSetPanel.setNewAliasSetNameFocus(); 
              return;
            }

            /*
            **  If the alias set name is too long, indicate an error
            */
            else if (aliasSetName.length() > 32)
            {
              String message = 
                DfWorkflowEditor.getResourceString( "DF_WF_ALIAS_SET_NAME_TOO_LONG_MSG");
              String title = 
                DfWorkflowEditor.getResourceString( "DF_WF_INPUT_ERROR_TITLE");
              JOptionPane.showMessageDialog
                 (m_parentFrame, message, title, JOptionPane.ERROR_MESSAGE);
              m_setAliasSetPanel.setNewAliasSetNameFocus(); 
              return;
            }

            /*
            **  If the alias set name contains a '.' or a '%', indicate an error
            */
            if (aliasSetName.indexOf(".") != -1  || aliasSetName.indexOf("%") != -1)
            {
              String message =
                DfWorkflowEditor.getResourceString( "DF_WF_BAD_ALIAS_SET_NAME");
              String title =
                DfWorkflowEditor.getResourceString( "DF_WF_INPUT_ERROR_TITLE");
              JOptionPane.showMessageDialog
                 (m_parentFrame, message, title, JOptionPane.ERROR_MESSAGE);
              m_setAliasSetPanel.setNewAliasSetNameFocus();
              return;
            }
          } 

          // Reached only after every check has passed, or directly when removal is chosen.
          m_okBtnClicked = true; 
          
          // The target field is optional; when one was given it receives the same name that
          // getAliasSetName returns.
          if (m_targetTF != null)
          {
            m_targetTF.setText(getAliasSetName()); 
          }

          // Hiding rather than disposing keeps the panel's state, so the getters still answer
          // after the dialog closes.
          setVisible( false );
        }
        else if (evt.getSource() == m_cancelBtn )
        {
            setVisible( false );
        }
        else if (evt.getSource() == m_helpBtn )
        {
          // Opens help topic 23 and leaves the dialog open.
          WfHelpMgr.help(23); 
        }
    }
}
