/*
 * Shows a modal dialog for browsing docbase cabinets and folders and picking a workflow template
 * from them. invoke fills the list with the cabinet names, adds the user's default folder, then
 * blocks until the dialog is hidden and returns whether a template was chosen. Double-click, Enter
 * or Open first asks handleSelection whether a template row is selected; if not, drillDown opens
 * the selected folder or goes up a level. Below cabinet level the rows are laid out as go-up
 * entry, then m_numOfFolders folders, then templates, and handleSelection, drillDown and
 * FolderCellRenderer all depend on that layout. After a successful selection, getTemplateId maps
 * the chosen row to an id from m_currentTemplateID.
 */
package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// ================================================================
// DfOpenWorkflowDialog
// ----------------------------------------------------------------
// This object implements the dialog used for choosing workflow
// definitions.
// ================================================================
public class DfOpenWorkflowDialog extends BaseDialog
				   implements ActionListener,
                                              ListSelectionListener,
                                              CaretListener
{

  /**
   * Parent frame, used to centre the dialog and as the owner of server error dialogs.
   */
  private JFrame m_frame;

  // Images
  ImageIcon m_cabinetImage = null;
  /**
   * These icons, and the cabinet icon above, are assigned when FolderCellRenderer is constructed
   * in build(); any that stays null makes the renderer skip that kind of icon.
   */
  ImageIcon m_folderImage = null;
  ImageIcon m_upFolderImage = null;
  ImageIcon m_wfTemplateImage = null;

  //___________________________________
  // Internationalization
  //
  static String GO_UP = null;
  /**
   * Resolves the go-up label once at class load; drillDown and updateLocationField recognise the
   * go-up row only by comparing its text to this value with equals.
   */
  static
  {
    if (GO_UP == null)
       	GO_UP = DfWorkflowEditor.getResourceString("DF_WF_GO_UP_FOLDER");
  }
       
  // ______________________________
  // Private Data Members
  //
  private Vector m_cabinetNames;
  /**
   * Rows shown below cabinet level; at level 0 it refers to the same Vector as m_cabinetNames,
   * which caches the cabinet list between invoke calls.
   */
  private Vector m_currentListElements;
  private Vector m_currentWFTemplates;
  /**
   * Ids filled by the last getWFTemplates call, in the same order as the template names, so
   * template k of the listing has id k here.
   */
  private Vector m_currentTemplateID;
  /**
   * Number of folder levels below the cabinet list; 0 means the cabinet list itself is shown.
   */
  int m_level;

  //___________________________________
  // Pointers to Objects 
  //
  JButton m_okBtn;
  JButton m_cancelBtn;
  JList   m_cabFolderList;
  JTextField m_pathTextF;

  DfWorkflowEditor m_editor;

  //___________________________________
  // Flags
  //
  boolean m_listHasFocus = false;
  /**
   * m_listHasFocus lets actionPerformed ignore the Open button while the list has focus, so Enter
   * in the list is handled by the list's key listener alone; m_state is the value invoke returns
   * and is true only after endDialog.
   */
  boolean m_state = false;
  
  // ==============================================================
  // CONSTRUCTOR --
  // ----------------------------------------------------------------
  // The constructor for the dialog. Requires the frame which it is 
  // called by.
  // ==============================================================
  public DfOpenWorkflowDialog(JFrame parent, DfWorkflowEditor editor)
  {
    // The dialog is modal, so setVisible(true) in invoke blocks until the dialog is hidden again.
    super( parent, DfWorkflowEditor.getResourceString("DF_WF_OPEN_WORKFLOW_TEMPLATE_LABEL"), true );
    
    // initialize data
    //
    m_editor = editor;
    // m_editor must be set before build() runs, because the FolderCellRenderer constructor loads
    // its images through it.
    m_frame = parent;
    m_cabinetNames = null;
    m_currentListElements = null;
    m_currentWFTemplates = null;
    m_level = 0;
    
    // construct the dialog
    //
    build();
    
    // dialog management
    //
    pack();
    // After pack the height is raised by the visible row count as pixels; with 8 rows the dialog
    // ends up 8 pixels taller.
    Dimension size = getSize();
    size.height += m_cabFolderList.getVisibleRowCount();
    setSize(size);
    DfWorkflowEditor.centerDialogBox(parent, this);
    // Hiding instead of disposing keeps the dialog reusable; closing the window leaves m_state
    // false, so invoke returns false.
    setDefaultCloseOperation(HIDE_ON_CLOSE);
  }
  
  // ==============================================================
  // build--
  // ----------------------------------------------------------------
  // This method builds the dialog box 
  // ==============================================================
  protected void build()
  {
    Insets insetNone = new Insets(0,0,0,0);

    getContentPane().setLayout( new BorderLayout() );
    
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
    getContentPane().add("Center", topPanel);
    {
      JPanel buttonPanel = new JPanel();
      
      { 
        // With rows fixed at 1, GridLayout makes one column per added component (three here), so
        // the empty panel fills the left cell and pushes the two buttons to the right.
        buttonPanel.setLayout(new GridLayout(1, 4, 10,0));
        buttonPanel.setBorder(new EmptyBorder(10,0,0,0));
        
        m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OPEN_LABEL"));
        m_okBtn.addActionListener(this);
	
       	m_cancelBtn   = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);
	
        // Empty panel for centering the buttons
        JPanel dummyPanel = new JPanel();
        buttonPanel.add( dummyPanel );
        buttonPanel.add( m_okBtn );
        buttonPanel.add( m_cancelBtn  );
        
      }
      
      topPanel.add("South", buttonPanel);
      
      JPanel locationPanel = new JPanel();
      GridBagLayout gridBag = new GridBagLayout();
      locationPanel.setLayout(gridBag);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = insetNone;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;

      constraints.weightx = 0.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NAME_LABEL"), SwingConstants.LEFT);
      
      gridBag.setConstraints( label, constraints );
      locationPanel.add( label );
      m_pathTextF = new JTextField();
      // Read-only: only code sets this text, through setPathTextField.
      m_pathTextF.setEditable( false );
      // insetNone is shared with constraints, but setConstraints stores a copy, so this left inset
      // of 5 affects only the text field and not the label.
      constraints.insets.left = 5;
      
      constraints.gridx = 1;
      constraints.gridy = 0;
      // Spanning three cells with weightx 1.0 and horizontal fill lets the path field take all
      // spare width beside the label.
      constraints.gridwidth = 3;
      constraints.gridheight = 1;
      
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      gridBag.setConstraints( m_pathTextF, constraints );
      locationPanel.add( m_pathTextF );

      topPanel.add("North", locationPanel);
      JPanel folderCabinetPanel = new JPanel(new BorderLayout());
      folderCabinetPanel.setBorder(new EmptyBorder(20, 0, 0, 0));
      
      JLabel fileLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECT_WORKFLOW_TEMPLATE_LABEL"), SwingConstants.LEFT);
      fileLabel.setBorder(new EmptyBorder(0,0,5,0));
      folderCabinetPanel.add("North", fileLabel);
      m_cabFolderList = new JList();
      m_cabFolderList.setVisibleRowCount(8);
      m_cabFolderList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      m_cabFolderList.setCellRenderer( new FolderCellRenderer() );
      m_cabFolderList.addKeyListener
        (
        new KeyAdapter()
        {
          // Enter released in the list either accepts a selected template or, failing that, drills
          // into the selected row.
          public void keyReleased( KeyEvent event )
          {
            if ( event.getKeyCode() == KeyEvent.VK_ENTER )
            {
              if ( handleSelection() == false )
                drillDown( m_cabFolderList.getSelectedIndex() );
            }
          }
        }
        );
      
      MouseAdapter mouseAdapter =
        new MouseAdapter()
      {
        
        // The first click of a double-click has already selected the row, so handleSelection sees
        // it; drillDown gets the row under the pointer.
        public void mouseClicked( MouseEvent event )
          {
            if ( event.getClickCount() == 2 )
              {
                
                Point point = event.getPoint();
                int index = m_cabFolderList.locationToIndex( point );
                
                if ( handleSelection() == false )
                  drillDown( index );
              }
          }
      };	    
      
      m_cabFolderList.addMouseListener(mouseAdapter);
      
      FocusAdapter focusAdapter =
        new FocusAdapter()
          {
            // Tracks list focus for the Open-button guard in actionPerformed.
            public void focusGained( FocusEvent event )
              {
                m_listHasFocus = true; 
              }
        public void focusLost( FocusEvent event )
          {
            m_listHasFocus = false;
          }
          };
      
      m_cabFolderList.addFocusListener(focusAdapter);
      
      // Keeps the path field in step with the selection; drillDown removes this listener while it
      // swaps the list data.
      m_cabFolderList.addListSelectionListener( this );
      
      
      folderCabinetPanel.add("Center", new JScrollPane(m_cabFolderList));
      topPanel.add("Center", folderCabinetPanel);
      
    }
    
    // Makes Enter outside the list press Open.
    getRootPane().setDefaultButton( m_okBtn );
    
  }
  
  // ==============================================================
  // caretUpdate --
  // ----------------------------------------------------------------
  // Method comes from implementation of CaretListener
  // ==============================================================
  public void caretUpdate( CaretEvent e )
    {

    }
  
  // ==============================================================
  // endDialog --
  // ----------------------------------------------------------------
  // This method sets the state to true, so the dialog knows a
  // selection has been made
  // ==============================================================
  private void endDialog()
  {
    // m_state must be set before hiding, because hiding lets the blocked invoke call return it.
    m_state = true;
    setVisible( false );
  }
  
  // ==============================================================
  // actionPerformed --
  // ----------------------------------------------------------------
  // This is method fires when events happen. ActionPerformed will
  // have the button tasks.
  // ==============================================================
  public void actionPerformed( ActionEvent evt )
  {
    // Open follows the same rule as Enter and double-click, but does nothing while the list has
    // focus.
    if (evt.getSource() == m_okBtn)
    {
      if ( m_listHasFocus ) return;
      if ( handleSelection() == false )
        drillDown( m_cabFolderList.getSelectedIndex() );
    }
    else if (evt.getSource() == m_cancelBtn)
    {
      // Cancel hides the dialog with m_state false, so invoke returns false.
      m_state = false;
      setVisible( false );
    }
  }
  
  //-----------------------------------------------------------------------
  // Method comes from implementation of ListSelectionListener
  //-----------------------------------------------------------------------
  public void valueChanged( ListSelectionEvent evt )
    {
      // If this is the current mouse selection....
      //
      if (evt.getValueIsAdjusting() == false)	
	{
	  // Updates the path only once the selection has settled, not on every intermediate event of a
	  // drag.
	  updateLocationField();
        }
    }


  /**
   * Returns the cabinet names for a null or empty path, otherwise the subfolders of the path, and
   * sets m_numOfFolders to the count returned, which fixes where template rows start.
   */
  protected Vector getFolders(String path)
  {
    Vector folders = new Vector();
    DocbaseUtil util =(DocbaseUtil)EditorClassFactory.getDocbaseUtil();
    try
    {
      if(path == null || path.length() == 0)
        folders = util.queryCabinets();
      else
      {
        folders = util.queryFoldersInFolder(path);
      }
    }
    catch(EditorException e)
    {
        // On failure an error dialog is shown and folders stays the empty Vector, so
        // m_numOfFolders ends up 0.
        DfWorkflowMessageDialog.showServerError(m_frame, DfWorkflowEditor.getResourceBundle(),
                "DF_WF_SAVEAS_GETFOLDERS_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
                e);
        m_numOfFolders = 0;
    }
    m_numOfFolders = folders.size();
    return folders;
  }
  
  /**
   * Creates a new m_currentTemplateID and lets the query fill it alongside the returned names, so
   * ids and names share indexes.
   */
  protected Vector getWFTemplates(String path)
  {
    Vector elements = new Vector();
    m_currentTemplateID = new Vector();
    DocbaseUtil util =(DocbaseUtil)EditorClassFactory.getDocbaseUtil();
    
    try
    {
      util.queryProcessesInFolder(path,elements,m_currentTemplateID); 
    }
     catch(EditorException e)
     {
         DfWorkflowMessageDialog.showServerError(m_frame, DfWorkflowEditor.getResourceBundle(),
                "DF_WF_SAVEAS_GETFOLDERS_MSG",
                "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
                e);
      }

    return elements;
  }

  // ==============================================================
  // getPathText --
  // ----------------------------------------------------------------
  // Accessor function for path text
  // ==============================================================
  public String getPathText() 
  {
    // Returns the slash-joined path shown in the field, for example "/Cab/Folder".
    return m_pathTextF.getText(); 
  }
  
  /**
   * Folder rows of the current listing; below cabinet level they occupy rows 1..m_numOfFolders.
   * With 3 folders and 2 templates, row 0 is go-up, rows 1-3 folders and rows 4-5 templates.
   */
  int m_numOfFolders = 0;
  
  // ==============================================================
  // invoke --
  // ----------------------------------------------------------------
  // This method will show the dialog
  // ==============================================================
  public boolean invoke( String initialPath, boolean show )
  {
    // The cabinet list is loaded on the first call or when show is true; otherwise the previous
    // listing and position are kept.
    if ( m_cabinetNames == null || show )
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      m_editor.startWaitCursor();
      m_pathTextF.setText("");
      m_level = 0;
      m_cabinetNames = getFolders(null);

      // This should return a valid cabinet or Folder or null
      // if we should show all the cabinets
      String cabinetName = null;
      // The default folder, when present, loses its first character and is added as a top-level
      // entry if it is not already a cabinet; for example "/Temp" becomes "Temp".
      String home = EditorClassFactory.getUserGroupInfoMgr()
                                              .getUserDefaultFolder();
      if(home != null && home.length() > 0)
      {
          home = home.substring(1);
          cabinetName = home;
          if (!m_cabinetNames.contains(home))
            m_cabinetNames.addElement(home);
      }

      // Sorting happens after the default folder is added, so it takes its sorted place among the
      // cabinets.
      m_cabinetNames = EditorUtil.sortStringUtil(m_cabinetNames, false);
      m_cabFolderList.setListData(m_cabinetNames);
      
      // Preselects and scrolls to the default folder when it is in the list.
      if(cabinetName != null && cabinetName.length() > 0)
      {
        int index = m_cabinetNames.indexOf(cabinetName);
        if ( index >= 0 )
        {
          m_cabFolderList.setSelectedIndex( index );
          m_cabFolderList.ensureIndexIsVisible( index );
        }
      }
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      m_editor.stopWaitCursor();
    }
    
    DfWorkflowEditor.centerDialogBox( m_frame, this );
    // Set the default button
    getRootPane().setDefaultButton( m_okBtn );
    
    // m_state is reset before the modal show so a previous result cannot leak; setVisible returns
    // only after endDialog, Cancel or the window's close button hides the dialog.
    m_state = false;
    setVisible( true );
    return m_state;
  }
  
  /**
   * Index of the chosen template among the template rows, or -1 when none is pending.
   */
  int m_selectedTemplateIndex = -1;
  /**
   * Returns false at level 0 and for the go-up or folder rows, and also for no selection (-1), so
   * callers fall back to drillDown. Otherwise, with 3 folders, selecting row 4 gives template
   * index 4 - 3 - 1 = 0 and ends the dialog.
   */
  boolean handleSelection()
    {
      if (m_level != 0 )
      {
        if (m_cabFolderList.getSelectedIndex() < m_numOfFolders+1)
          return false;
      }
      else return false;
      m_selectedTemplateIndex = m_cabFolderList.getSelectedIndex() - m_numOfFolders - 1;
      endDialog();
      return true;
    }

  // ==============================================================
  // drillDown --
  // ----------------------------------------------------------------
  // This method does the retrieval of contents of other folders when
  // the user double-clicks/selects on a folder
  // ==============================================================
  void drillDown( int index )
  {

    // A negative index means no row was selected or the click missed every row.
    if( index < 0 )
    {
      return;
    }

    // coming in from the top.  Folder or File can be clicked on
    //
    m_cabFolderList.removeListSelectionListener(this);
    // The selection listener was removed just before, so replacing the list data below does not
    // rewrite the path field.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    String currentPath = getPathTextField();
    String selected = (String)m_cabFolderList.getSelectedValue();
    
    // Going up: the path loses its last segment, for example "/Cab/F" becomes "/Cab" and "/Cab"
    // becomes "".
    if ( selected != null && selected.equals( GO_UP ) && m_level > 0 )
    {
      // Cabinet name is at the top;
      // change current value of path
      //
      m_level--;
      int index1 =  currentPath.lastIndexOf('/');
      if (index1 > -1)
      { 
        currentPath = currentPath.substring( 0, index1 );
        setPathTextField( currentPath );
        m_currentPath = currentPath; 
      }

		  // Back at level 0 the cached cabinet list is reused without a query; m_numOfFolders is
		  // set to its size.
		  if (m_level == 0)
		  {
		  	m_currentListElements = m_cabinetNames;
		  	m_numOfFolders = m_cabinetNames.size();
		  }
		  else
		  {
      	// getFolders must run before getWFTemplates so m_numOfFolders holds the folder count; the
      	// templates are appended after the folders to keep the row layout.
      	m_currentListElements = getFolders(currentPath);
      	m_currentWFTemplates = getWFTemplates(currentPath);
      	if (m_currentWFTemplates != null)
      	  for (int i=0; i<m_currentWFTemplates.size(); i++)
            m_currentListElements.addElement(m_currentWFTemplates.elementAt(i));
      }
    }
      // possibly data entry to load a
      // workflow without drilling down
    else if ( selected != null && ( index > 0 && index < m_numOfFolders+1 || 
      !selected.equals( GO_UP ) ) )
      {
        // Paths built here start with a slash, so from an empty path selecting "Cab" gives "/Cab"
        // and one more level gives "/Cab/F".
        m_currentPath = currentPath + "/" + selected; 
        m_currentListElements = getFolders(m_currentPath);
        if (m_currentWFTemplates != null && m_currentWFTemplates.size() != 0)
          m_currentWFTemplates.removeAllElements();
        m_currentWFTemplates = getWFTemplates(m_currentPath);
        
        if (m_currentWFTemplates != null)
          for (int i=0; i<m_currentWFTemplates.size(); i++)
            m_currentListElements.addElement(m_currentWFTemplates.elementAt(i));
        
        setPathTextField( m_currentPath );
        m_level++;
      }
    // The go-up row is inserted only below level 0, so the cached cabinet Vector, which
    // m_currentListElements shares at level 0, is never changed; the insertion shifts folders to
    // rows 1..m_numOfFolders.
    if ( m_level > 0 ) m_currentListElements.insertElementAt( GO_UP, 0 );
    m_cabFolderList.setListData( m_currentListElements );
    m_cabFolderList.addListSelectionListener(this);
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    return;
  }

  	protected String getPathTextField()
  	{
    	return m_pathTextF.getText(); 
  	}

/**
 * Maps the template row chosen in handleSelection to its id and then resets the index, so a second
 * call returns null until another template is chosen.
 */
protected String getTemplateId()
{
	String id = null;
	if (m_selectedTemplateIndex != -1)
  	{
    	id = (String)m_currentTemplateID.elementAt(m_selectedTemplateIndex);
  	}
  	m_selectedTemplateIndex = -1;
	return id;
}

protected void setPathTextField( String str )
{ 
  	m_pathTextF.setText( str ); 
}


/**
 * Mirrors the path most recently written to the field.
 */
String m_currentPath = "";

         
/**
 * Counts the slashes in the path; with none, or with an empty path and no usable selection, it
 * returns without changes. When the path has more segments than m_level, its last segment is
 * replaced by the selection, or dropped for the go-up row: with m_level 1, "/Cab/F" and selection
 * "T" give "/Cab/T". Otherwise the path is rewritten unchanged.
 */
void updateLocationField()
{
    String selected = ((String) m_cabFolderList.getSelectedValue());
    if(selected != null && selected.equals(GO_UP))
      selected = "";
    
    int lastSlashLocation = 0, nextSlashLocation = 0;
    int count = 0;
    String currentPath = null;
    
    currentPath = getPathTextField();
    
    if(currentPath != null && currentPath.length() != 0)
    {
      while((nextSlashLocation = currentPath.indexOf('/')) > -1)
      {
        try
        {
          currentPath = currentPath.substring(nextSlashLocation + 1);
        }
        catch(StringIndexOutOfBoundsException exe)
        {
          currentPath = "";
        }
        count++;
      }
      
     if(count == 0)
        return;
      
      currentPath = getPathTextField();
      
      lastSlashLocation = currentPath.lastIndexOf('/');
      if(lastSlashLocation < 0)
        return;
      
      if(count > m_level)
      {
        if(selected != null && selected.length() > 0)
          currentPath = currentPath.substring(0, lastSlashLocation + 1) + selected;
        else
          currentPath = currentPath.substring(0, lastSlashLocation);
      }
    }
    else if(selected == null || selected.length() <= 0)
      return;
    
    setPathTextField( currentPath );
    m_currentPath = currentPath;
}

    /**
     * Picks a row's icon from its index, using the same layout as handleSelection: cabinet icon
     * for every row at level 0, then folder, go-up and template icons by row range.
     */
    class FolderCellRenderer extends DefaultListCellRenderer
  {
        public FolderCellRenderer()
    {
      super();
      // Loads all four icons into the outer fields once, when build() creates the renderer.
      m_cabinetImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_CABINET"));
      m_folderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_FOLDER"));
      m_upFolderImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UP_FOLDER"));
            m_wfTemplateImage = m_editor.loadImage(DfWorkflowEditor.getResourceString("DF_WF_IMAGE_TEMPLATE"));
    }
    
        public Component getListCellRendererComponent(JList list, Object value,
                                                                                                  int index, boolean isSelected,
                                                                                                  boolean cellHasFocus)
    {
      super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
      // The checks run in order, so at level 0 every row gets the cabinet icon even when it would
      // fall in the folder or template range.
      if ( m_level == 0 && m_cabinetImage != null )
      {
        setIcon( m_cabinetImage );
      }
      else if ((m_folderImage != null) && (index > 0 && index < m_numOfFolders + 1))
      {
         setIcon(m_folderImage);
      }
      else if ((m_level > 0) && (m_upFolderImage != null) && (index == 0))
      {
        setIcon( m_upFolderImage );
      }
      else if ((m_wfTemplateImage != null) && (index > m_numOfFolders))
      {
      	setIcon(m_wfTemplateImage);
      }
      else setIcon( null );  
      return this;
    }
  }
}
