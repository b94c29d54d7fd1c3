package com.seldevia.workflow.editor;

import com.seldevia.workflow.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * This class provides the Login dialog for the workflow editor
 */
public class DfWfLoginDialog extends BaseDialog implements ActionListener,
    java.awt.event.WindowListener, ItemListener
{
private static final String NT_INDICATOR = "NT"; //$NON-NLS-1$
    // Editor that owns this dialog
    private DfWorkflowEditor m_editor;
    // Button to login to a docbase
    protected JButton m_loginBtn;
    // Button to cancel login and close the Workflow Editor
    protected JButton m_cancelBtn;
    // Name and port of Docbroker selected
    private String m_docbroker;
    // UI fields
    private JTextField m_userTextF;
    private JPasswordField m_passwordTextF;
    private JComboBox m_docbaseCB;
    private JTextField m_domainTextF;
    private JLabel m_domainLabel;
    
    private boolean m_relogin = false;
    
    // Some variable that keep the last login info used.  They are used
    // by the editor to see if one can skip logging in to a docbase.
    private String m_lastDocbase = null;
    private String m_lastUsername = null;
    private String m_lastPassword = null;
    private String m_lastDomain = null;


    // Id of the workflow instance to open in the workflow editor after
    // the login is successful.  When this is specifed, the editor will
    // automatically open the specified object bringing up the editor
    // main frame.
    private String m_idToOpenAfterLogin = null;

/**
 * Constructor of DfWFLoginDialog object.
 * Builds the Login dialog and makes it modal.
 *
 * @param editor editor asking for Login
 * @param docbroker docbroker specification
 */
public DfWfLoginDialog(DfWorkflowEditor editor, String docbroker)
{
    super( editor.getMainFrame(),
           DfWorkflowEditor.getResourceString("DF_WF_CONNECT_TITLE"), //$NON-NLS-1$
           true);

    m_editor = editor;

    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Initialise the docbroker specification
    m_docbroker = docbroker;

    build(docbroker);
    pack();

    // Do not allow the resizing of the Dialog
    // once it has been packed to fit the login
    // button and labels
    addWindowListener(this);

    setResizable(false);

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}


/**
 * Helper method to Build Login Dialog UI components
 * and add to layout
 *
 * @param docbroker docbroker specification
 */
protected void build(String docbroker)
{
    // Set Layout of contentPane to default Border Layout
    getContentPane().setLayout(new BorderLayout());

    JPanel superPanel = new JPanel(new BorderLayout());
    superPanel.setBorder(new EmptyBorder(5,5,5,5));
    getContentPane().add("Center", superPanel); //$NON-NLS-1$

    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayout(4,2,0,3));
    mainPanel.setBorder(new EmptyBorder(5,5,5,5));

      mainPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DOCBASE_LABEL"))); //$NON-NLS-1$
      Vector docbases = EditorClassFactory.getSessionConfigMgr().getDocbaseNames(docbroker);
      m_docbaseCB = new JComboBox(docbases);
      m_docbaseCB.setMaximumRowCount(6);
      m_docbaseCB.setKeySelectionManager(new LoginKeySelectionManager());
      mainPanel.add(m_docbaseCB);
      mainPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_USER_NAME_LABEL"))); //$NON-NLS-1$
      m_userTextF = new JTextField();
      CutCopyPasteAction.registerComponent(m_userTextF);
      m_userTextF.addKeyListener(new KeyAdapter() {
                                     public void keyReleased(KeyEvent e)
                                     {
                                         if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                         {
                                             // the return key should cause the "OK" to fire
                                             // NOTE: requestFocus is necessary in case the user
                                             // typed an accelerator hotkey!
                                             m_loginBtn.requestFocus();
                                             m_loginBtn.doClick();
                                         }
                                     }
                                 });
      mainPanel.add(m_userTextF);
      mainPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PASSWORD_LABEL"))); //$NON-NLS-1$
      m_passwordTextF = new JPasswordField();
      m_passwordTextF.addKeyListener(new KeyAdapter() {
                                         public void keyReleased(KeyEvent e)
                                         {
                                             if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                             {
                                                 // the return key should cause the "OK" to fire
                                                 // NOTE: requestFocus is necessary in case the user
                                                 // typed an accelerator hotkey!
                                                 m_loginBtn.requestFocus();
                                                 m_loginBtn.doClick();
                                             }
                                         }
                                     });
     m_passwordTextF.addFocusListener(new FocusListener()
                                      {
                                          public void focusGained(FocusEvent e)
                                          {
                                              m_passwordTextF.selectAll();
                                          }
                                          public void focusLost(FocusEvent e)
                                          {
                                              return;
                                          }
                                      });
     mainPanel.add(m_passwordTextF);

    m_domainLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_DOMAIN_LABEL")); //$NON-NLS-1$
    mainPanel.add(m_domainLabel);
    m_domainTextF = new JTextField();
    CutCopyPasteAction.registerComponent(m_domainTextF);
    m_domainTextF.addKeyListener(new KeyAdapter() {
                                     public void keyReleased(KeyEvent e)
                                     {
                                         if (e.getKeyCode() == KeyEvent.VK_ENTER)
                                         {
                                             // the return key should cause the "OK" to fire
                                             // NOTE: requestFocus is necessary in case the user
                                             // typed an accelerator hotkey!
                                             m_loginBtn.requestFocus();
                                             m_loginBtn.doClick();
                                         }
                                     }
                                 });
    mainPanel.add(m_domainTextF);

    m_docbaseCB.addItemListener(this);
    if (docbases.size() > 0)
    {
        m_docbaseCB.setSelectedIndex(0);
    }

    JPanel loginPanel = new JPanel();
      loginPanel.setLayout(new BorderLayout());
      loginPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
      loginPanel.add("Center", mainPanel); //$NON-NLS-1$
    superPanel.add("Center", loginPanel); //$NON-NLS-1$

    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new GridLayout(1, 4, 4, 0));
    btnPanel.setBorder(new EmptyBorder(5, 0, 0, 0));                                         
    btnPanel.add(new JPanel());
    btnPanel.add(new JPanel());
      m_loginBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CONNECT_LABEL")); //$NON-NLS-1$
      m_loginBtn.addActionListener(this);
    btnPanel.add(m_loginBtn);
      m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL")); //$NON-NLS-1$
      m_cancelBtn.addActionListener(this);
    btnPanel.add(m_cancelBtn);
    superPanel.add("South", btnPanel); //$NON-NLS-1$

    getRootPane().setDefaultButton(m_loginBtn);
}


/**
 * Implementation of actionPerformed(ActionEvent) from ActionListener
 * Notification that one of the listening components
 * has an ActionEvent to fire.
 *
 * @param evt
 */
  public void actionPerformed(ActionEvent evt)
  {
    if (evt.getSource() == m_cancelBtn)
    {
        // If this is a relogin then just exit.  Otherwise
        // the user is trying to cancel a login, prompt
        // before exiting.
        if (!m_relogin)
        {
            if (DfWorkflowMessageDialog.showYesNoMessage(m_editor.getMainFrame(),
                                                         DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LOGIN_MESSAGE"), //$NON-NLS-1$
                                                         DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"), //$NON-NLS-1$
                                                         2) == 0)
            {
                setVisible(false);

                m_editor.closeWorkflowEditor();
            }
        }
        else
            // cancel a relogin, just exit
            setVisible(false);
    }
    else if (evt.getSource() == m_loginBtn)
    {
      String docbase = (String)m_docbaseCB.getSelectedItem();
      String username = m_userTextF.getText();
      String password;

      try
      {
          password = new String(m_passwordTextF.getPassword());
      }
      catch (Exception ex)
      {
          // password is empty
          password = ""; //$NON-NLS-1$
      }

      if (m_lastDocbase != null && m_lastDocbase.equals(docbase) &&
          m_lastUsername != null&& m_lastUsername.equals(username) &&
          m_lastPassword != null && m_lastPassword.equals(password))
      {
          // Same login info is used, no need to login again.
          setVisible(false);
          return;
      }

      // By default, Workflow Editor open the default workflow
      // object specified by the user preference.  However,
      // if the editor is opened by requesting to vie or modify
      // some specific workflow instance, the open of this object
      // will temporarily override the open of the default workflow
      // (if any).

      boolean useDefaultOpen = true;

      if (m_idToOpenAfterLogin != null)
          useDefaultOpen = false;
          
      String idToOpen = m_idToOpenAfterLogin;
      m_idToOpenAfterLogin = null;   // reset this to null
          
      if (m_editor.loginAndOpen((String)m_docbaseCB.getSelectedItem(),
                         m_userTextF.getText(),
                         password,
                         m_domainTextF.getText(),
                         m_docbroker,
                         useDefaultOpen,
                         idToOpen,
                         m_relogin))
      {
          // Save the info login info just used.
          m_lastDocbase = (String)m_docbaseCB.getSelectedItem();
          m_lastUsername = m_userTextF.getText();
          m_lastPassword = password;
          m_relogin = true; // set this flag to true
          
          // Record login info for re-use
          DfUserPrefs.putSetting("DF_LAST_LOGIN_DOCBASE", m_lastDocbase); //$NON-NLS-1$
          DfUserPrefs.putSetting("DF_LAST_LOGIN_USERNAME", m_lastUsername); //$NON-NLS-1$
          DfUserPrefs.putSetting("DF_LAST_LOGIN_DOMAINNAME", m_domainTextF.getText()); //$NON-NLS-1$
      }
    }
}


    /**
     * Set the login info of the objects according to
     * the param value passed in the call.  If param
     * is null, then no change is made to the correspoding
     * object.
     *
     * @param docbase docbase name
     * @param username docbase user
     * @param password docbase user's password
     * @param domainName domain of docbase
     */
    public void setLoginInfo(String docbase,
                             String username,
                             String password,
                             String domainName)
    {
        if (docbase != null)
        {
            m_docbaseCB.setSelectedItem(docbase);
            setLastDocbaseName(docbase);
        }

        if (username != null)
        {
            m_userTextF.setText(username);
            setLastUserName(username);
        }

        if (domainName != null)
        {
            m_domainTextF.setText(domainName);
            setLastDomainName(domainName);
        }

        if (password != null)
        {
            m_passwordTextF.setText(password);
            setLastPassword(password);
        }
    }
    
    /**
     * This method can be used to invoke the
     * Login Dialog for the next operation the user
     * wishes to perform. When re-logging to a docbase,
     * the caller should set the lastDocbase, lastUsername
     * fields accordingly via the <code>setLastDocbaseName</code>
     * and <code>setLastUserName</code> methods.  The exception
     * to this rule are if the idToOpenAfterLogin field is
     * specified.  This represents the object the user picks via
     * a open/save operation of the editor and that object
     * is being specified as the post-login of the editor.
     * The properties set in the fields takes precedence
     * over the m_lastDocbase and m_lastUsername settings
     * when present.
     *
     * @param idToOpenAfterLogin object to open after successful login
     * @param relogin bolean indicating a re- or a first time login
     */
    public void invoke(String idToOpenAfterLogin, boolean relogin)
    {
        // reset pasword field
        m_passwordTextF.setText("");                                        

        // specify the object to open after a
        // successful login.
        m_idToOpenAfterLogin = idToOpenAfterLogin;
        // set this boolean to indicate whether
        // the dialog is invoked for 1st time
        // login or a re-login
        m_relogin = relogin;
        
        // specify the docbase if any and disable
        // it if it is not null.
        if (idToOpenAfterLogin != null)
        {
            m_docbaseCB.setEnabled(false);
            m_passwordTextF.requestFocus();
        }
        else
        {
            m_docbaseCB.setEnabled(true);

            // Do a check for the field values.
            // If all are null then pick from
            // user preferences.
            if (getLastDocbaseName() == null &&
                getLastUserName() == null &&
                getLastPassword() == null &&
                getLastDomainName() == null)
            {
                // extract home docbase from the
                // user preferences.
                String docbaseName = (String)DfUserPrefs.getSetting("DF_LAST_LOGIN_DOCBASE");  //$NON-NLS-1$
                String username = (String)DfUserPrefs.getSetting("DF_LAST_LOGIN_USERNAME");    //$NON-NLS-1$
                String domainName = (String)DfUserPrefs.getSetting("DF_LAST_LOGIN_DOMAINNAME"); //$NON-NLS-1$

                // if all entries are non-NULL then fill
                // in the appropriate values
                if (docbaseName != null
                    && username != null
                    && domainName != null)
                {
                    m_docbaseCB.setSelectedItem(docbaseName);

                    // check to see if the setting succeeded.

                    Object selectedDocbase =
                        m_docbaseCB.getSelectedItem();

                    if (selectedDocbase != null
                        && docbaseName.equals(selectedDocbase.toString()) )
                    {
                        // fill in the rest of the info.
                        m_userTextF.setText(username);
                        m_domainTextF.setText(domainName);
                        m_passwordTextF.requestFocus();
                    }
                    else
                    {
                        // docbase setting wasn't possible
                        // set to default focus
                        m_docbaseCB.requestFocus();
                    }
                }
            }
            else
            {
                // set default focus and return
                m_docbaseCB.requestFocus();
            }

            // reset the id to open field to null in
            // case an earlier iteration used this
            // value. We don't want to ressurect it.
            m_idToOpenAfterLogin = null;
        }

        if (!isVisible())
            setVisible(true);
    }
    

    /**
     * Set the last docbase name
     * @param docbaseName last docbase name used for login
     */
    public void setLastDocbaseName(String docbaseName)
    {
        m_lastDocbase = docbaseName;
    }

    /**
     * Set the last username used for login
     * @param username last username used for login
     */
    public void setLastUserName(String username)
    {
        m_lastUsername = username;
    }

    /**
     * Set the last pasword used for login
     * @param password last password used for login
     */
    public void setLastPassword(String password)
    {
        m_lastPassword = password;
    }

    /**
     * Set the last domain name of the user logging in
     * @param domainName last domain name used for login
     */

    public void setLastDomainName(String domainName)
    {
        m_lastDomain = domainName;
    }

    /**
     * Query the last docbase name
     * @return docbaseName last docbase name used for login
     */
    public String getLastDocbaseName()
    {
        return m_lastDocbase;
    }

    /**
     * Query the last username used for login
     * @return username last username used for login
     */
    public String getLastUserName()
    {
        return m_lastUsername;
    }

    /**
     * Query the last pasword used for login
     * @return password last password used for login
     */
    public String getLastPassword()
    {
        return m_lastPassword;
    }

    /**
     * Query the last domain name of the user logging in
     * @return domainName last domain name used for login
     */
    public String getLastDomainName()
    {
        return m_lastDomain;
    }

    /**
     * Implementation of itemStateChanged(ItemEvent) from ItemListener
     * Notification that one of the listening components
     * has an ItemEvent to fire
     *
     * @param evt
     */
    public void itemStateChanged(ItemEvent evt)
    {
        if (evt.getSource() == m_docbaseCB && evt.getStateChange() == ItemEvent.SELECTED)
        {
            boolean supportsPhysicalLogin;
            String docbaseName = (String) m_docbaseCB.getSelectedItem();
            if (docbaseName == null || docbaseName.length() == 0)
                return;

            supportsPhysicalLogin =
                EditorClassFactory.getSessionConfigMgr().checkLoginSupport(docbaseName);

            m_domainTextF.setVisible(supportsPhysicalLogin);
            m_domainLabel.setVisible(supportsPhysicalLogin);
        }
    }

/**
 * Implementation of windowActivated(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowActivated(WindowEvent evt)
  {

  }


/**
 * Implementation of windowClosed(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowClosed(WindowEvent evt)
  {
      return;
  }


/**
 * Implementation of windowClosing(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowClosing(WindowEvent evt)
  {
      if (DfWorkflowMessageDialog.showYesNoMessage(m_editor.getMainFrame(),
                                                   DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LOGIN_MESSAGE"), //$NON-NLS-1$
                                                   DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"), //$NON-NLS-1$
                                                   2) == 0)
      {
          setVisible(false);

          m_editor.closeWorkflowEditor();
      }
  }


/**
 * Implementation of windowDeactivated(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowDeactivated(WindowEvent evt)
  {

  }


/**
 * Implementation of windowDeiconified(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowDeiconified(WindowEvent evt)
  {

  }


/**
 * Implementation of windowIconified(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowIconified(WindowEvent evt)
  {

  }


/**
 * Implementation of windowOpened(WindowEvent) from WindowListener
 * Notification that one of the listening components has a WindowEvent
 * to fire.
 *
 * @param evt
 */
  public void windowOpened(WindowEvent evt)
  {

  }

    /**
     * Key select manager for the Combo Box.
     */
    class LoginKeySelectionManager implements JComboBox.KeySelectionManager
    {
        private long m_whenLastSelected = 0;
        private final long INTERVAL = 1000;
        private final char BACKSPACE = '\u0008';
        private final char ESCAPE = '\u001b';
        private StringBuffer m_patternSoFar = new StringBuffer();
        
        public int selectionForKey(char wantedChar, ComboBoxModel model)
        {
            int index, startingIndex = -1; // Default
            Object selectedItem = model.getSelectedItem();
            String selectedItemAsString = "";
            long when = System.currentTimeMillis();
            
            // If ESCAPE or BACKSPACE, this clears last character
            if (wantedChar == BACKSPACE || wantedChar == ESCAPE)
            {
                m_whenLastSelected = when;
                m_patternSoFar.setLength(0);
                startingIndex = 0;

                return startingIndex;
            }

            if (selectedItem != null)
            {
                selectedItemAsString = selectedItem.toString();
                
                for (index = 0; index < model.getSize(); index++)
                {
                    if (selectedItemAsString.equals(model.getElementAt(index).toString()))
                    {
                        startingIndex = index;
                        break;
                    }
                }
            }

            // Get the temporal (timed) element out of the way
            int size;
            wantedChar = Character.toLowerCase(wantedChar);
            String patternToLookFor;
            
            // Look for a single letter, cycling through those on the list
            if (when - m_whenLastSelected > INTERVAL)
            {
                m_whenLastSelected = when;
                m_patternSoFar.setLength(0); // Clear existing logged characters
                m_patternSoFar.append(wantedChar);
            
                // selectedIndex might be -1 if the list is being built.
                startingIndex = startingIndex + 1;
                size = model.getSize();
                for (index = startingIndex; index < size; index++)
                {
                    String key = model.getElementAt(index).toString().toLowerCase();
                    if (key.length() > 0)
                    {
                        if (key.charAt(0) == wantedChar)
                            return index;
                    }
                }

                // This is necessary to pick up elements before our starting
                // element
                for (index = 0; index < startingIndex; index++)
                {
                    String key = model.getElementAt(index).toString().toLowerCase();
                    if (key.length() > 0)
                    {
                        if (key.charAt(0) == wantedChar)
                            return index;
                    }
                }
                
                return -1;
            }
            // Otherwise append to the pattern
            else
            {
                m_whenLastSelected = when;
                m_patternSoFar.append(wantedChar);
                patternToLookFor = m_patternSoFar.toString();
                
                int previousIndex = startingIndex;
                startingIndex = startingIndex + 1;
                size = model.getSize();
                for (index = startingIndex; index < size; index++)
                {
                    String key = model.getElementAt(index).toString().toLowerCase();
                    if (key.length() > 0)
                        if (key.startsWith(patternToLookFor))
                            return index;
                }
                
                // This is necessary to pick up elements before our starting
                // element
                for (index = 0; index < startingIndex; index++)
                {
                    String key = model.getElementAt(index).toString().toLowerCase();
                    if (key.length() > 0)
                        if (key.startsWith(patternToLookFor))
                            return index;
                }

                // Return to what existed before
                m_patternSoFar.setLength(m_patternSoFar.length() - 1);
                return previousIndex;
            }
        }
    }
};
