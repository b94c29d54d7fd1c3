/*
 * Shows a dialog for choosing a user or a group through an embedded DfUserGroupPanel, with the
 * title set by the isGroup flag. The constructor builds the layout, then gives the dialog a fixed
 * size and centers it. OK copies the panel's selection into the target text field and hides the
 * dialog, while Cancel hides it and leaves the field unchanged. A help click opens a topic that
 * depends on the performer flag, which callers set through selectPerformer.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.editor.panel.DfUserGroupPanel;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class DfUserGroupChooser extends BaseDialog
implements ActionListener
{
    /**
     * Chooses which help topic opens; false by default, so plain user or group selection gets
     * topic 22.
     */
    private boolean m_selectPerformer = false;
    private JFrame m_parentFrame;
    private JTextField m_targetTF; 
    private DfUserGroupPanel m_userGroupPanel;                 
    protected JButton m_okBtn;                                 
    private JButton m_cancelBtn;                               
    private JButton m_helpBtn;
   
    public DfUserGroupChooser(JFrame parentFrame, JTextField targetTF, boolean isGroup, Window window)
    {
        super(parentFrame, isGroup ?
                           DfWorkflowEditor.getResourceString( "DF_WF_SELECT_GROUP_LABEL") :
                           DfWorkflowEditor.getResourceString( "DF_WF_SELECT_USER_LABEL") ,
                           true);
        m_parentFrame = parentFrame;
        m_targetTF = targetTF; 
        buildChooser( isGroup );
        pack();
        // The fixed size replaces the packed size, so the dialog always opens at 420 by 300.
        setSize(420, 300);
        DfWorkflowEditor.centerDialogBox(window, this);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    protected void buildChooser( boolean isGroup )
    {
        getContentPane().setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new EmptyBorder(5,5,5,5));
        getContentPane().add("Center",mainPanel);

        //  Button Panel
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1,4,4,2));
        buttonPanel.setBorder(new EmptyBorder(10,0,0,0));
        buttonPanel.add(new JPanel());

        m_okBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
        // The help button is kept in a local variable; its clicks are matched by action command in
        // actionPerformed.
        JButton helpBtn = new JButton(DfWorkflowEditor.getResourceString( "DF_WF_HELP_LABEL"));
        helpBtn.addActionListener(this);
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);
        buttonPanel.add(helpBtn);

        mainPanel.add("South",buttonPanel);

        // Holder Panel
        JPanel holderPanel = new JPanel(); 
        holderPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        holderPanel.setLayout(new GridLayout(1,1,0,0)); 
        mainPanel.add("Center",holderPanel);

        // Add Panel
        m_userGroupPanel = new DfUserGroupPanel(m_parentFrame, isGroup); 
        // Releasing Enter over the panel acts like clicking OK.
        m_userGroupPanel.addKeyListener(new KeyAdapter()
        {
          public void keyReleased(KeyEvent evt)
          {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER)
            {
              m_okBtn.doClick();
            }
          }
        });

        holderPanel.add("Center",m_userGroupPanel);

        // Enter anywhere in the root pane also triggers OK.
        getRootPane().setDefaultButton(m_okBtn);
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_okBtn)
        {
            // Overwrites the target field with whatever the panel reports as selected.
            m_targetTF.setText(m_userGroupPanel.getSelectedUserGroup()); 
            setVisible( false );
        }
        else if (evt.getSource() == m_cancelBtn )
        {
            setVisible( false );
        }
        else if (evt.getSource() == m_helpBtn )
        {
          WfHelpMgr.help(14); 
        }
        else if (evt.getActionCommand() == DfWorkflowEditor.getResourceString( "DF_WF_HELP_LABEL") )
        {
          // Topic 133 covers choosing a performer, and topic 22 covers plain user or group
          // selection.
          if (isSelectPerformer())
          {
            WfHelpMgr.help(133); 
          }
          else
          {
            WfHelpMgr.help(22); 
          }
        }
    }

    /**
     * Must be called before the dialog is shown for the matching help topic to open.
     */
    public void selectPerformer(boolean newVal)
    {
      m_selectPerformer = newVal;
    }

    public boolean isSelectPerformer()
    {
      return m_selectPerformer;
    }
}
