package com.seldevia.workflow.editor;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.ResourceUtil;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.WorkflowInstanceMgr;
import com.seldevia.workflow.docbase.WorkflowTemplateMgr;
import com.seldevia.workflow.graphics.Navigator;
import com.seldevia.workflow.help.WfHelpMgr;
import com.seldevia.workflow.http.KeepSessionAlive;
import com.seldevia.workflow.http.Request;
import com.seldevia.workflow.model.DfLinkModel;
import com.seldevia.workflow.model.DfWorkflowPersistentObject;
import com.seldevia.workflow.model.DfWorkflowProcessModel;
import com.loox.jloox.Lx;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Class:       DfWorkflowEditor.java
 * <br><br>
 * Summary:     Main class of the program.
 * <br><br>
 * 				All branch editors are created and hosted here.
 * <br><br>
 *              This class controls and hold all UI's involved
 *              in modifying a process model.
 */
public class DfWorkflowEditor
  implements ActionListener, DfEditorWorkflowProcessListener, ItemListener
{
    /**
     * Shared bundle filled lazily by getResourceBundle and cleared by destroy(); null means it is
     * not loaded yet or could not be found.
     */
    static ResourceBundle   s_editorResourceBundle = null;

    /**
     * Minimum major versions: start() compares the DFC major version and loginAndOpen the server
     * major version against these, parsed as integers.
     */
    private static final String CUR_DFC_VERSION    = "4";
    private static final String CUR_SERVER_VERSION = "4";

    /**
     * Looks a key up in the shared bundle and falls back to the key itself when the bundle could
     * not be loaded or lacks the entry, so callers never get null. A missing DF_WF_MENU_FILE
     * yields the text DF_WF_MENU_FILE, and mnemonic lookups then take its first character.
     */
    public static String getResourceString(String keyStr)
    {
        // Called for its side effect: the first call loads the bundle into s_editorResourceBundle.
        getResourceBundle();
        if (s_editorResourceBundle == null)
            return keyStr;
        String str = null;
        try
        {
            str = s_editorResourceBundle.getString(keyStr);
        }
        catch (MissingResourceException e)
        {
            str = null;
        }
        if (str == null)
            return keyStr;
        return str;
    }

    /**
     * Loads the bundle once and caches it in a static, so every editor in the JVM shares one
     * bundle until destroy() clears it. The ResourceUtil source is tried first; only when it
     * throws IOException or returns null does the class-path bundle for the default locale get
     * tried. When both fail the field stays null and the next call tries both again.
     */
    public static ResourceBundle getResourceBundle()
    {
        if (s_editorResourceBundle == null)
        {
            ResourceUtil resourceUtil = (ResourceUtil) EditorClassFactory
            .createResourceUtil();
            try
            {
                s_editorResourceBundle = resourceUtil.getEditorResourceBundle();
            }
            catch (IOException e1)
            {
                Trace
                .traceMsg("DfWorkflowEditor.getResourceBundle - IOException e-"
                        + e1.getMessage());
                s_editorResourceBundle = null;
            }
            if (s_editorResourceBundle == null)
            {
                Trace
                .traceMsg("DfWorkflowEditor.getResourceBundle - Getting resource from applet");
                try
                {
                    s_editorResourceBundle = ResourceBundle.getBundle(
                            "com.seldevia.workflow.editor.DfWorkflowResourceBundle",
                            Locale.getDefault());
                }
                catch (MissingResourceException e2)
                {
                    Trace
                    .traceMsg("DfWorkflowEditor.getResourceBundle - no resource from applet");
                }
            }
        }
        return s_editorResourceBundle;
    }

    /**
     * Reads the JVM default file encoding from the file.encoding system property;
     * getContentsOfFile decodes resource files with it.
     */
    public static String getEncoding()
    {
        return System.getProperty("file.encoding");
    }

    /**
     * @return true or false
     */
    public static boolean isServerAndDfcCompatible()
    {
        // Asks the session configuration manager from the factory each time; setMode,
        // setButtonStates and handleDocbaseCompatibility all call this rather than keeping the
        // answer.
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr) EditorClassFactory
        .getSessionConfigMgr();
        return sessionConfigMgr.isServerAndDfcCompatible();
    }

    /**
     * check string for non native chars using to and from native ascii
     * return true if the string contains unicode strings
     * 
     * @param String to check for presence of 
     *         unicode strings
     * @return boolean - true if contains unicode strings
     */
    public static boolean isNonNativeString(String strToTest)
    {
        // Encodes with the platform default charset and decodes back; characters the charset
        // cannot represent are replaced while encoding, so the round trip differs from the input
        // exactly when such characters are present. setTitlebar uses this to leave out names the
        // title bar could not show.
        byte[] a = strToTest.getBytes();
        String b = new String(a);
        return (!strToTest.equals(b));
    }

    /**
     * Cached result of the font search; stays null when no listed font is installed.
     */
    private static String             s_unicodeFontName     = null;
    /**
     * Set on the first call so the installed font list is scanned only once per JVM; destroy()
     * does not reset it.
     */
    private static boolean            s_hasCheckedUnicodeFont = false; 

    /**
     * return the name of unicode font
     * 
     * @return the name of an installed unicode capable font, or null
     */
    public static synchronized String getUnicodeFontName()
    {
        // Synchronized so two first calls cannot both scan. Every later call returns the cached
        // answer, a cached null included.
        if (s_hasCheckedUnicodeFont)
        {
            Trace.traceMsg("DfWorkflowEditor.getUnicodeFontName - "
                    + s_unicodeFontName);
            return s_unicodeFontName;
        }
        s_hasCheckedUnicodeFont = true;
        // Candidate font family names in order of preference; the outer loop stops at the first
        // one that is installed.
        String unicodeFonts[]    = { "Arial Unicode MS" };
        GraphicsEnvironment ge   = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String              fonts[] = ge.getAvailableFontFamilyNames();
        int fontCount = fonts.length;
        int unicodeFontCount = unicodeFonts.length;
        for (int jj = 0; jj < unicodeFontCount; jj++)
        {
            for (int ii = 0; ii < fontCount; ii++)
            {
                // Names are compared without regard to case, but the name returned is the spelling
                // from the candidate list, not the installed family name.
                if (unicodeFonts[jj].equalsIgnoreCase(fonts[ii]))
                {
                    s_unicodeFontName = unicodeFonts[jj];
                    break;
                }
            }
            // once we got the font we can quit 
	        if (s_unicodeFontName != null)
	            break;
        }
        return s_unicodeFontName;
    }

    /**
     * Set by the constructor only in an applet whose code base contains the application context
     * marker; null in every other case.
     */
    public static URL getBaseURL()
    {
        return s_baseURL;
    }

    public static URL getAppServerURL()
    {
        return s_appServerURL;
    }

    /**
     * Session id taken from the startup properties in applet mode; null for a standalone run and
     * after destroy().
     */
    public static String getHttpSesssionId()
    {
        return s_httpSessionId;
    }

    
    
    
    /**
     * Fills the static image prefix and zoom labels from the bundle once; the IMAGE_PRE null check
     * turns later calls into no-ops. It has to run before loadImage, which prepends IMAGE_PRE to
     * every file name, and before the View menu and zoom combo are built from the ZOOM_*_ACTION
     * labels.
     */
    protected void initResourceStrings()
    {
        if (IMAGE_PRE == null)
        {
            IMAGE_PRE         = getResourceString("DF_WF_IMG_NAME_PRE");
            ZOOM_PERCENT      = getResourceString("DF_WF_PERCENT_SIGN");
            ZOOM_FIT_ACTION   = getResourceString("DF_WF_MENU_ZOOM_TO_FIT");
            ZOOM_LAST_ACTION  = getResourceString("DF_WF_MENU_ZOOM_LAST");
            ZOOM_WIDTH_ACTION = getResourceString("DF_WF_MENU_ZOOM_WIDTH");
        }
    }

    // viewer modes, used as action commands of the link and select buttons
    static final String VIEWER_SELECT_MODE     = "SELECT_MODE";
    /**
     * actionPerformed compares incoming action commands against these strings as well as the
     * button sources, so any source firing one of them switches the viewer mode.
     */
    static final String VIEWER_LINK_MODE       = "LINK_MODE";
    static final String VIEWER_POLYLINK_MODE   = "POLYLINK_MODE";
    static final String VIEWER_REJECTLINK_MODE = "REJECTLINK_MODE";

    // the image directory error is reported only once
    private boolean  m_firstIconLoad     = true;

    private JButton m_newBtn;
    private JButton m_openBtn;
    private JButton m_copyBtn;
    private JButton m_pasteBtn;
    private JButton m_propertiesBtn;
    private JButton m_saveBtn;
    private JButton m_dividerBtn;
    private JButton m_validateBtn;
    private JButton m_installBtn;
    private JButton m_uninstallBtn;

    private JButton   m_linkBtn;
    /**
     * Each mode button keeps two icons, the normal one and the pressed one read back after
     * creation; actionPerformed swaps them to show which of select, link, poly link and reject
     * link is active.
     */
    private Icon      m_linkIcon   = null;
    private Icon      m_linkpIcon  = null;
    private JButton   m_plinkBtn;
    private Icon      m_plinkIcon  = null;
    private Icon      m_plinkpIcon = null;
    private JButton   m_rlinkBtn;
    private Icon      m_rlinkIcon  = null;
    private Icon      m_rlinkpIcon = null;
    private JButton   m_selectBtn;
    private Icon      m_selectIcon   = null;
    private Icon      m_selectpIcon  = null;

    private JButton m_delBtn;
    private JButton m_zoominBtn;
    private JButton m_zoomoutBtn;
    private JComboBox m_zoomScaleBtn;
    /**
     * Package-visible together with m_navHiddenIcon; the navigator window's close handler resets
     * the button to the hidden icon.
     */
    JButton m_navBtn;
    private Icon    m_navShowingIcon;
    Icon    m_navHiddenIcon;
    private JButton m_printBtn;
    private JButton m_aboutBtn;
    private JButton m_helpBtn;
    private JButton m_inspectActsBtn;
    private JButton m_inspectLinksBtn;
    private JButton m_resumeBtn;
    private JButton m_haltBtn;

    private JToggleButton m_gridBtn;
    private JButton m_alignVTopBtn;
    private JButton m_alignVCenterBtn;
    private JButton m_alignVBottomBtn;
    private JButton m_alignHLeftBtn;
    private JButton m_alignHCenterBtn;
    private JButton m_alignHRightBtn;

    private JMenuItem m_connectMuItm;
    private JMenuItem m_newMuItm;
    private JMenuItem m_openMuItm;
    private JMenuItem m_actInspMuItm;
    private JMenuItem m_flowInspMuItm;
    private JMenuItem m_propertiesMuItm;
    private JMenuItem m_pageSetupMuItm;
    private JMenuItem m_printMuItm;
    private JMenuItem m_saveMuItm;
    private JMenuItem m_saveAsMuItm;
    private JMenuItem m_validateMuItm;
    private JMenuItem m_installMuItm;
    private JMenuItem m_uninstallMuItm;
    private JMenuItem m_exitMuItm;
    private JMenuItem m_copyMuItm;
    private JMenuItem m_pasteMuItm;
    private JMenuItem m_resumeMuItm;
    private JMenuItem m_alignMuItm;
    private JMenuItem m_selectAllMuItm;
    private JMenuItem m_abortMuItm;
    private JMenuItem m_haltMuItm;
    private JMenuItem m_delMuItm;
    private JMenuItem m_showNavMuItm;
    private JMenuItem m_zoom200MuItm;
    private JMenuItem m_zoom150MuItm;
    private JMenuItem m_zoom100MuItm;
    private JMenuItem m_zoom75MuItm;
    private JMenuItem m_zoom50MuItm;
    private JMenuItem m_zoomlastMuItm;
    private JMenuItem m_zoomwidthMuItm;
    private JMenuItem m_zoomfitMuItm;
    private JMenuItem m_tbstandardMuItm;
    private JMenuItem m_tbworkflowMuItm;
    private JMenuItem m_tbalignmentMuItm;
    private JMenuItem m_tbdisplayMuItm;
    private JMenuItem m_gridMuItm;
    private JMenuItem m_contentsMuItm;
    private JMenuItem m_aboutMuItm;

    /**
     * Values stored in m_mode: 0 edit, 1 runtime, 2 compatible, 3 view. setMode may replace a
     * requested edit or view mode with COMPATIBLE_MODE.
     */
    public static final int EDIT_MODE         = 0;
    public static final int RUNTIME_MODE      = EDIT_MODE + 1;
    public static final int COMPATIBLE_MODE   = RUNTIME_MODE + 1;
    public static final int VIEW_MODE         = COMPATIBLE_MODE + 1;

    // image filenames
    private static final String BLANK                  = "blank";
    /**
     * Base names only; createButton and createMenuBar append suffixes and the .gif extension, so
     * save becomes save.gif, saveroll.gif and so on.
     */
    private static final String NEW_TEMPLATE           = "new";
    private static final String OPEN_TEMPLATE          = "open";
    private static final String TEMPLATE_PROPERTIES    = "properties";
    private static final String SAVE_TEMPLATE          = "save";
    private static final String SAVEAS_TEMPLATE        = "saveas";
    private static final String VALIDATE_TEMPLATE      = "validate";
    private static final String INSTALL_TEMPLATE       = "install";
    private static final String UNINSTALL_TEMPLATE     = "uninstall";

    private static final String COPY                   = "copy";
    private static final String PASTE                  = "paste";

    /**
     * Suffixes joined to a base name: link gives link.gif, linkinactive.gif, linkroll.gif and
     * linkpress.gif.
     */
    private static final String s_imagePost            = ".gif";
    private static final String s_imageInactive        = "inactive";
    private static final String s_imageRoll            = "roll";
    private static final String s_imagePressed         = "press";
    
    /**
     * Split pane with the viewer on the left and the palette tabs on the right; setMode removes
     * the palette in runtime mode and puts it back for every other mode.
     */
    JSplitPane      m_jSplit        = null;
    JTabbedPane     m_templatePane  = null;
    
    
    private DfWfLoginDialog      m_loginDialog    = null;
    private DfProcessPropertyDialog m_processDialog = null;
    private DfSaveAsWorkflowDialog  m_saveAsDialog  = null;
    private DfOpenWorkflowDialog    m_openDialog    = null;
    private PageSetupDialog      m_pageSetupDialog = null;
    private Container            m_mainPanel;

    /**
     * Default window size used when no saved size exists, and the minimums enforced by setSize and
     * by the frame resize listener.
     */
    public static final int WINDOW_HEIGHT     = 500;
    public static final int WINDOW_HEIGHT_MIN = 300;
    public static final int WINDOW_WIDTH_MIN  = 400;
    public static final int WINDOW_WIDTH      = 740;

    // Constants related to palettes
    private static final String ACTIVITY_TEMPLATES = "palette/activity";
    /**
     * Palette names handed to DfTemplatePalette for the activity and process tabs.
     */
    private static final String PROCESS_TEMPLATES  = "palette/process";
    
    /**
     * Background of an unselected palette tab, captured from the first tab before it is painted
     * white; static, so it is captured only once per JVM.
     */
    static Color s_defaultTemplatesTabBG =  null; 

    // true when the editor is hosted in an applet
    private boolean          m_isApplet         = false;



    /**
     * True when the session reports a sysadmin or superuser; lets setButtonStates enable validate,
     * install and uninstall without a write-level permit.
     */
    private boolean          m_isSuperUser      = false;     // super user's privilege
    private String           m_loginUserName    = "";
    /**
     * Startup arguments; connect() sets this to null so processStartupArgs shows the login dialog
     * instead of repeating the startup login.
     */
    private Properties       m_startupProps  = null;
    /**
     * Current mode, changed only through setMode.
     */
    private int              m_mode             = EDIT_MODE;
    /**
     * False when the login user's client capability is below 4 or cannot be read; setMode then
     * forces COMPATIBLE_MODE and setButtonStates disables New.
     */
    private boolean          m_clientCapabilityAllowsEdit = true;

    /**
     * Reentrancy guard for zoomToScale: selecting a combo entry inside it fires itemStateChanged,
     * which would otherwise call zoomToScale again.
     */
    private boolean          m_isRefreshingZoomScaleCombo = false;
    
    
    /**
     * Minimum width in pixels of each palette panel, so the split pane divider cannot squeeze a
     * palette tab narrower than this.
     */
    private static final int         MIN_PALETTE_SIZE              = 160;
    /**
     * Share of the split pane width given to the viewer; for an 800 pixel wide applet the divider
     * is placed at 600.
     */
    private static final double      VIEWER_PALETTE_DIVIDER_LOCATION = 0.75;
    /**
     * Lets the main panel resize listener skip the first resize, which happens during the initial
     * layout.
     */
    static boolean             s_firstResize               = true;
    /**
     * Divider ratio recorded by the main panel resize listener; 0 means nothing recorded, and the
     * split pane listener then falls back to the default ratio.
     */
    static double              s_paletteDividerLocation    = 0.0;
    
    /**
     * Same pane as m_templatePane; the tab change listener reads its tab count.
     */
    JTabbedPane m_tabbedPane;

    // application server URL
    protected static URL               s_appServerURL        = null;
    // base URL
    protected static URL               s_baseURL             = null;
    protected static String            s_httpSessionId       = null;

    /**
     * Set from the APPLICATIONID argument in processStartupArgs and cleared by destroy().
     */
    static String            s_applicationId       = null;


    /**
     * Read-only flag; changing it through setReadOnly rebuilds the activity and link editors and
     * drops the property dialog.
     */
    protected boolean  m_readOnly         = false;
    /**
     * Set when a link mode is entered, so the next switch back to select mode also resets the
     * viewer's link creation state.
     */
    protected boolean  m_resetSelectMode  = false;


    static final String DEFAULT_ACTIVITY_IMAGE = "palette/activity.gif";

    static final String DEFAULT_START_IMAGE = "start.gif";

    static final String DEFAULT_END_IMAGE = "end.gif";




    /**
     * Graph viewer built in createWorkflowViewer; zoom, printing, selection, grid and link
     * creation all go through it.
     */
    protected DfWorkflowViewer m_viewer;
    
    private JTree              m_workflowTree;
    /**
     * The editor's process model; this editor and both object editors are registered as its
     * listeners.
     */
    private DfEditorWorkflowProcess m_processModel  = null;
    /**
     * Non-null only while a running workflow instance is open; open() sets it, and setButtonStates
     * reads its state and supervisor to enable halt, resume and abort.
     */
    private WorkflowInstanceMgr        m_workflowInstance = null;
    private DfActivityEditor        m_activityEditor   = null;
    private DfLinkEditor            m_linkEditor      = null;
    
    /**
     * Palettes shown in the two tabs; open() clears their persistent templates on a reconnect and
     * toggleUI refreshes their change dialogs.
     */
    protected DfTemplatePalette m_activityPalette = null;
    protected DfTemplatePalette m_processPalette  = null;
    
    /**
     * Page settings kept between page setup and printing; m_pageAcross times m_pageDown gives the
     * number of pages print() appends.
     */
    protected PageFormat    m_pageFormat = new PageFormat();
    protected int           m_pageAcross = 1;
    protected int           m_pageDown   = 1;
    /**
     * Print area chosen in page setup; null until a page setup has been confirmed.
     */
    protected Rectangle     m_printBounds = null;


    // static frame
    public static JFrame        s_mainFrame = null;
    /**
     * Container hosting the editor: the container passed in for an applet, otherwise the frame's
     * content pane.
     */
    public static Container     s_mainContainer = null;
    /**
     * Null when the viewer has no navigator; actionPerformed checks this before toggling.
     */
    private JDialog         m_navigatorWindow     = null;
    /**
     * True until the navigator is first shown, when it is placed at the main window's bottom right
     * corner; later shows keep wherever the user moved it.
     */
    private boolean         m_navigatorFirstDisplay    = true;

    // the applet context hosting this program, if any
    private JApplet         m_applet           = null;

    // toolbars
    private Container       m_standardToolbar   = null;
    /**
     * Toolbars are kept in fields so the View menu check items can show and hide them.
     */
    private Container       m_workflowToolbar   = null;
    private Container       m_alignmentToolbar  = null;
    private Container       m_displayToolbar    = null;

    // image filenames that are required by toolbars,
    // since some images are used by menu items as well

    private static final String ABOUT_TB_IMAGE           = "about";
    private static final String HELP_TB_IMAGE            = "help";

    private static final String DELETE_TB_IMAGE          = "delete";
    private static final String INSPECTACT_TB_IMAGE      = "inspectact";
    private static final String INSPECTLINK_TB_IMAGE     = "inspectlink";
    private static final String LINK_TB_IMAGE            = "link";
    private static final String NAV_TB_IMAGE             = "nav";
    private static final String OPEN_TB_IMAGE            = "open";
    private static final String POLYLINK_TB_IMAGE            = "polylink";
    private static final String PRINT_TB_IMAGE           = "print";
    private static final String REJECTLINK_TB_IMAGE      = "rejectlink";
    private static final String SELECT_TB_IMAGE          = "select";
    private static final String ZOOMIN_TB_IMAGE          = "zoomin";
    private static final String ZOOMOUT_TB_IMAGE         = "zoomout";
    private static final String ZOOMTOFIT_TB_IMAGE       = "zoomtofit" ;
    private static final String RESUME_IMAGE             = "resume";
    private static final String HALT_IMAGE               = "halt";

    private static final String DIVIDER_TB_IMAGE         = "divider";

    private static final String GRID_TB_IMAGE            = "grid";

    private static final String ALIGNVTOP_TB_IMAGE       = "aligntop";
    private static final String ALIGNVCENTER_TB_IMAGE    = "alignvcenter";
    private static final String ALIGNVBOTTOM_TB_IMAGE    = "alignbottom";
    private static final String ALIGNHLEFT_TB_IMAGE      = "alignleft";
    private static final String ALIGNHCENTER_TB_IMAGE    = "alignhcenter";
    private static final String ALIGNHRIGHT_TB_IMAGE     = "alignright";
    private static final String PROPERTIES_TB_IMAGE      = "properties";


    /**
     * Path prefix for every image, set from the bundle by initResourceStrings and never cleared.
     */
    private static String IMAGE_PRE = null;

    /**
     * Cache of loaded icons keyed by the file name without IMAGE_PRE; failed loads are not stored,
     * so they are tried again on the next request.
     */
    private Hashtable        m_imageHashTable;
    /**
     * Folder path offered by the Save As dialog, filled by setSavingPath from m_pathid.
     */
    private String           m_savingPath;

    // connection variables
    private String           m_docbase;
    /**
     * User name from the USERNAME argument, passed to loginAndOpen and to the login dialog.
     */
    private String           m_userOSName;
    /**
     * Content path id from the PATH argument, turned into a folder path each time doSaveProcess
     * runs.
     */
    private String           m_pathid;

    


    /**
     * Look-and-feel class names cycled by toggleUI, indexed by m_currentUI.
     */
    private static String s_uiToggle[] =
        {
                "com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
                "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
                "javax.swing.plaf.metal.MetalLookAndFeel"
                };

    /**
     * Indexes into s_uiToggle.
     */
    private static int            WINDOWS = 0, MOTIF = 1, METAL = 2;

    /**
     * Index of the look and feel toggleUI applies next.
     */
    private int                   m_currentUI = WINDOWS;

    
    // constants for actions
    public static final String LNF_ARG="LNF";
    /**
     * Keys read from m_startupProps in the constructor, start() and processStartupArgs.
     */
    public static final String OBJECTID_ARG = "OBJECTID";
    public static final String USERNAME_ARG  = "USERNAME";
    public static final String DOCBASE_ARG = "DOCBASE";
    public static final String DOMAIN_ARG = "DOMAIN";
    public static final String TICKET_ARG = "TICKET";
    public static final String TRACEFILE_ARG = "TRACEFILE";
    public static final String TRACELEVEL_ARG = "TRACELEVEL";
    public static final String APPLICATIONID_ARG = "APPLICATIONID";
    public static final String DOCBROKER_ARG = "DOCBROKER";
    public static final String PATH_ARG = "PATH";
    public static final String IS_FOR_WEB_ARG = "FORWEB";
    public static final String HELP_URL_ARG = "HELPURL";
    public static final String LOCALE_ARG = "LOCALE";
    public static final String ENCODING_ARG = "ENCODING";
    public static final String BROWSER_ARG = "BROWSER";
    public static final String VIEW_ONLY_ARG = "VIEWONLY";
    public static final String SESSION_ID_ARG = "JSESSN_ID";
    public static final String MAX_IDLE_MINUTE_ARG = "MAXIDLEMINUTE";
    
    
    /**
     * Object id prefixes: open() and isInRunTimeMode compare the first two characters of an id
     * with these to tell a process template from a running workflow.
     */
    public static final String PROCESS_ID_INDICATOR = "4b";
    public static final String WORKFLOW_ID_INDICATOR = "4d";

    /**
     * Action commands actionPerformed accepts besides direct source matches; the keyboard bindings
     * in KeyEventPanel and KeyEventMenuBar deliver DELETE, COPY and PASTE this way.
     */
    public static final String ACTION_COMMAND_DELETE = "DELETE";
    public static final String ACTION_COMMAND_INSPECTACTIVITIES = "INSPECTACTIVITIES";
    public static final String ACTION_COMMAND_INSPECTLINKS = "INSPECTLINKS";
    public static final String ACTION_COMMAND_TEMPLATEPROPERTIES = "TEMPLATEPROPERTIES";
    public static final String ACTION_COMMAND_QUERY = "Query";
    public static final String ACTION_COMMAND_CUT = "CUT";
    public static final String ACTION_COMMAND_COPY = "COPY";
    public static final String ACTION_COMMAND_PASTE = "PASTE";
    public static final String ACTION_COMMAND_ZOOMIN = "ZOOMIN";
    public static final String ACTION_COMMAND_ZOOMOUT = "ZOOMOUT";
    public static final String ACTION_COMMAND_ZOOMTOFIT = "ZOOMTOFIT";
    public static final String ACTION_COMMAND_FIND_ACTIVITY = "FINDACTIVITY";
    public static final String ACTION_COMMAND_EDIT_LABEL = "EDITLABEL";

    // keep alive for unsigned applet
    protected KeepSessionAlive m_keepSessionAlive = null;

    
    private static final Class s_JTableHeaderClass =  javax.swing.table.JTableHeader.class;
    private static final Class[] s_emptyParamTypes =  new Class[0];
    
    /**
     * Constructor.
     * 
     * @params frame The frame hosting the program, if started as non-applet.
     * @params container The container hosting the program, if started as
     *                   applet.
     * @params startupProps Properties that provide all startup arguments.
     * @params isApplet True if the program is started inside an applet context.
     * @params applet The applet context hosting the program.
     */
    public DfWorkflowEditor(Frame frame, Container container,
            Properties startupProps, boolean isApplet, JApplet applet)
    {
        // Builds the whole window but neither shows it nor logs in; start() does both. Order
        // matters: resource strings before any image load, the menu bar before createToolbars
        // (which reads the alignment check item), the viewer before the navigator window, and
        // createToolbars before the activity and link editors are registered as process listeners,
        // because createToolbars creates them.
        Trace.traceMsg("DfWorklfowEditor");

        // Registers this editor with the message dialog class before any message is shown.
        DfWorkflowMessageDialog.setWorkflowEditor(this);

        m_startupProps = startupProps;
        s_mainContainer = container;

        // A missing frame is replaced by a new JFrame, so s_mainFrame is set from here on and also
        // becomes the root frame for option panes.
        if (frame == null)
        {
            Trace.traceMsg("DfWorkflowEditor - frame in is null");
            frame = new JFrame();
        }

        s_mainFrame = (JFrame) frame;
        JOptionPane.setRootFrame(frame);

        // Without an applet container the editor fills the frame's content pane.
        if (container == null)
            s_mainContainer = s_mainFrame.getContentPane();

        // save applet context
        m_isApplet = isApplet;
        m_applet = applet;

        // Applet-only setup: web help, session id, server URLs and the keep-alive.
        if (m_isApplet)
        {
            WfHelpMgr.setForWeb(true, getAppletContext());
            // keep the session alive to avoid session timeout after
            // a long session, this is only needed for unsigned applet

            s_httpSessionId = (String) m_startupProps.get(SESSION_ID_ARG);
            Trace.traceMsg("DfWorkflowEditor - http session id - "
                    + s_httpSessionId);

            // The application server base is the code base up to the context marker; when the
            // marker is absent both static URLs stay null.
            String codeBase = m_applet.getCodeBase().toString();

            Trace.traceMsg("DfWorkflowEditor - code base - " + codeBase);

            final String contextString = "wdk/webwfm/";
            int appNameIndex = codeBase.indexOf(contextString);
            try
            {
                if (appNameIndex >= 0)
                {
                    Trace.traceMsg("DfWorkflowEditor - extracting code base - "
                            + codeBase.substring(0, appNameIndex));
                    String        appServerBase    = codeBase.substring(0, appNameIndex);
                    // Both URLs come from the same base and session id and differ only in the
                    // boolean passed to Request.constructUrl; s_baseURL is the one handed to
                    // KeepSessionAlive below.
                    s_appServerURL                 = Request.constructUrl(appServerBase,
                            s_httpSessionId, false);
                    s_baseURL                      = Request.constructUrl(appServerBase,
                            s_httpSessionId, true);
                }
            }
            catch (MalformedURLException ex)
            {
                Trace.traceMsg("DfWorkflowEditor - bad base url - "
                        + ex.getMessage());
            }

            // keep alive, times 60 to convert from minutes to seconds
            String maxIdleString = (String) m_startupProps
            .get(MAX_IDLE_MINUTE_ARG);
            // A missing or non-numeric MAXIDLEMINUTE makes parseInt throw NumberFormatException,
            // which is swallowed and leaves this default.
            int maxIdleMinute = 20; // default is 20 minutes
            try
            {
                maxIdleMinute = Integer.parseInt(maxIdleString);
                Trace.traceMsg("DfWorkflowEditor - max idle minute="
                        + String.valueOf(maxIdleMinute));
            }
            catch (Exception e)
            {
                // ignore exception
            }
            // The interval is given in seconds: the default 20 minutes becomes 1200.
            m_keepSessionAlive = new KeepSessionAlive(s_baseURL,
                    maxIdleMinute * 60);
            m_keepSessionAlive.run();
        }

        // image names and zoom labels come from the resource bundle
        initResourceStrings();
        // loadImage can only build a path once initResourceStrings has set IMAGE_PRE.
        s_mainFrame.setIconImage(loadImage("titleicon.gif").getImage());
        

        // set the layout for the main context
        m_mainPanel = new KeyEventPanel(this);
        // The main panel is a KeyEventPanel, so Delete, Ctrl+C and Ctrl+V reach actionPerformed
        // whenever the window has focus.
        m_mainPanel.setLayout(new BorderLayout());

        // DfLinkModel should remove ports on link delete.
        DfLinkModel.deletePortsOnRemove(true);

        // Create a new process
        m_processModel = new DfEditorWorkflowProcess(this);
        // The editor listens to its own model for open and reconnect events.
        m_processModel.addEditorWorkflowProcessListener(this);
        // create the workflow panel
        KeyEventPanel wp = createWorkflowViewer();

        // create menu bar
        Trace.traceMsg("DfWorklfowEditor - setting menu bar");
        // Built before the toolbars because createToolbars reads the alignment toolbar check item,
        // and the item fields must exist before any event arrives.
        JMenuBar mb = createMenuBar();

        if (areWeAnApplet())
        {
           // The menu bar goes on whichever of the applet or the frame hosts the editor.
           m_applet.setJMenuBar(mb);            
        }
        else
        {
            s_mainFrame.setJMenuBar(mb);
        }

        // the palettes are built in every mode: setMode takes them out for a running workflow
        {
            Trace.traceMsg("DfWorklfowEditor - creating ui for design mode");            
            // create the palette - right side
            m_templatePane = (JTabbedPane) createPalette();
            JFrame paletteOwner =  new JFrame();
            JDialog paletteDialog =  new JDialog(paletteOwner, false);
            paletteDialog.getContentPane().add(m_templatePane);
            paletteDialog.setVisible(false);
                        
            //split pane to hold wp and palette
             m_jSplit = new JSplitPane(  JSplitPane.HORIZONTAL_SPLIT, 
                    false, 
                    wp,
                    m_templatePane);
            // A resize weight of 1 gives all extra width to the viewer, so the palette keeps its
            // width while the window grows.
            m_jSplit.setOneTouchExpandable(true);
            m_jSplit.setDividerSize(7);
            m_jSplit.setResizeWeight(1d);
            
            if ( areWeAnApplet())
            {
               int width = m_applet.getWidth();
               int height = m_applet.getHeight();
               m_jSplit.setSize(width, height);
               
               
               
               // In an applet the divider is placed in pixels from the applet width, e.g. 800 wide
               // gives 600.
               m_jSplit.setDividerLocation((int)(width * VIEWER_PALETTE_DIVIDER_LOCATION));    
                           
            }
            
            // The split pane fills the centre; createToolbars adds the toolbar row in the north.
            m_mainPanel.add("Center", m_jSplit);
            Trace.traceMsg("DfWorklfowEditor - after adding the split pane");                
            
            m_jSplit.addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                    // Until the main panel listener has recorded a ratio, every split pane resize
                    // puts the divider back at the default proportion.
                    if( s_paletteDividerLocation == 0)
                    {
                        m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
                        Trace.traceMsg("m_jSplit.componentResized - 1 set split divider location to " 
                                + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
                    }   
                    else 
                    {
                        int   paletteDL = m_jSplit.getDividerLocation();
                        Dimension bigWin= m_jSplit.getSize();
                        if (bigWin.width == 0)
                            bigWin.width = 1;
                        int ratio = (int)paletteDL/bigWin.width;
                        if ( ratio <= s_paletteDividerLocation)  
                        {
                            m_jSplit.setDividerLocation(s_paletteDividerLocation);
                            Trace.traceMsg("m_jSplit.componentResized - 2 set split divider location to " 
                                    + String.valueOf(s_paletteDividerLocation));
                        }   
                        else 
                        {
                            m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
                            Trace.traceMsg("m_jSplit.componentResized - 3 set split divider location to " 
                                    + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
                    	}
                    }
                }
                
            });
            
            
            // Records the divider position relative to the split pane width so the split pane
            // listener can restore it; a ratio above 1 is reset to 0, meaning not recorded.
            m_mainPanel.addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                {
                if ( s_firstResize)
                {
                    s_firstResize = false;
                    return;
                }                     
                if ( m_jSplit.getSize().width > 0)    
                {
                    s_paletteDividerLocation = m_jSplit.getDividerLocation() /
                        m_jSplit.getSize().width;
                }    
                // check sanity 
                if ( s_paletteDividerLocation > 1)
                {
                    s_paletteDividerLocation = 0;
                }
                        
                }
                
            });
        }
        // Needs the viewer, since the dialog hosts the viewer's navigator.
        m_navigatorWindow = createWindowForViewerNavigator();

        createToolbars();
        
        // m_activityEditor and m_linkEditor exist only after createToolbars, so they are
        // registered as listeners here.
        m_processModel.addEditorWorkflowProcessListener(m_activityEditor);
        m_processModel.addEditorWorkflowProcessListener(m_linkEditor);

        Lx.setDefaultDoubleClickActionActive(false);

        // warn when no unicode capable font is installed
        String unicodeCabablefontName = getUnicodeFontName();
        // A cached null still triggers the notice, so every editor construction shows it when no
        // listed font is installed.
        if( unicodeCabablefontName == null || unicodeCabablefontName.length() == 0)
        {
             DfWorkflowMessageDialog.showMessage(getMainFrame(), getResourceBundle(), 
                     "DF_WF_N0_UNICODE_FONT_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                     JOptionPane.INFORMATION_MESSAGE, null , null , null);
        }
        Trace.traceMsg("DfWorklfowEditor - returning");
    }
    
    /**
     * Lays the four toolbars side by side in a row in the north of the main panel, then creates
     * the activity and link editors. Only the alignment toolbar starts hidden, matching its
     * unchecked menu item.
     */
    protected void createToolbars()
    {
        KeyEventPanel tbPanel = new KeyEventPanel(this);
        tbPanel.setLayout(new BoxLayout(tbPanel, BoxLayout.X_AXIS));
        m_standardToolbar = createStandardToolbar();
        m_workflowToolbar = createWorkflowToolbar();
        m_alignmentToolbar = createAlignmentToolbar();
        m_displayToolbar = createDisplayToolbar();
        tbPanel.add(m_standardToolbar);
        tbPanel.add(m_workflowToolbar);
        tbPanel.add(m_alignmentToolbar);
        tbPanel.add(m_displayToolbar);
        m_alignmentToolbar.setVisible(m_tbalignmentMuItm.isSelected());
        m_mainPanel.add("North", tbPanel);
        // create the popup dialogs
        m_activityEditor = new DfActivityEditor(this);
        m_linkEditor = new DfLinkEditor(this);
    	
    }
    
    /**
     * Helper method to check if we are starting up the editor in runtime mode.
     *
     * @return True if we are in runtime mode.
     */
    protected boolean isInRunTimeMode()
    {
        // True only when the startup OBJECTID is longer than two characters and starts with
        // WORKFLOW_ID_INDICATOR; a null m_startupProps, as after connect(), gives false.
        String instanceId = null;

		if (m_startupProps!=null)
		{
	        instanceId = (String) m_startupProps.get(OBJECTID_ARG);

			if (instanceId!=null && instanceId.length()>2 &&
        	    instanceId.substring(0,2).equals(WORKFLOW_ID_INDICATOR))
        	        return true;
		}

        return false;
    }

    /**
     * Helper method to check if we are an applet.
     *
     * @return True if we are running as an applet, false otherwise.
     */
    public boolean areWeAnApplet()
    {
        // Fixed by the constructor argument; decides between applet and frame for the menu bar,
        // cursors, sizing, images and closing.
        return m_isApplet;
    }

    /**
     * Only a real change calls processReconnect, which rebuilds the activity and link editors and
     * drops the property dialog so they pick up the new flag.
     */
    protected void setReadOnly(boolean readOnly)
    {
        if(readOnly != m_readOnly)
        {
            m_readOnly      = readOnly;
            processReconnect(null);
        }
    }
 
    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    /**
     * Reconnect from the File menu. Clearing m_startupProps sends processStartupArgs to the login
     * dialog. With no docbase connected it logs in first and starts a fresh process only if the
     * login produced a docbase; with one connected it first runs newProcess, which prompts about
     * unsaved work, and reconnects only when the user did not cancel.
     */
    public void connect()
    {
        m_startupProps = null;
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr) EditorClassFactory
        .getSessionConfigMgr();
        String curDocbase = sessionConfigMgr.getDocbaseName();
        if ((curDocbase == null) || (curDocbase.length() == 0))
        {
            processConnect();
            String newDocbase = sessionConfigMgr.getDocbaseName();
            if ((newDocbase != null) && (newDocbase.length() != 0))
            {
                newProcess();
            }
        }
        else
        {
            if (newProcess())
                processConnect();                    
        }
    }

    /**
     * Helper method - copy.
     */
    public void copy()
    {
        // Copying needs edit mode without the read-only flag. The model reports whether the copied
        // selection held nothing but activities, and paste is enabled only in that case.
        if(getMode() != DfWorkflowEditor.EDIT_MODE || isReadOnly())
            return;

        LxAbstractGraph graph = m_viewer.getGraph();
        boolean onlyHasActivities = m_processModel.copy(graph
                .getSelectedObjects());

        // set the paste button at the same state as the paste menu item
        if(m_pasteMuItm != null && onlyHasActivities)
        {
            m_pasteMuItm.setEnabled(true);
            m_pasteBtn.setEnabled(true);
        }
        else
        {
            m_pasteMuItm.setEnabled(false);
            m_pasteBtn.setEnabled(false);
        }
    }

    /**
     * Helper method - paste.
     */
    public void paste()
    {
        // Same guard as copy(): pasting is refused outside edit mode and when read-only.
        if(getMode() != DfWorkflowEditor.EDIT_MODE || isReadOnly())
            return;

        m_processModel.paste();
    }

    /**
     * Helper method - Displays and manages page setup dialog
     */
    public void setupPage()
    {
        // The dialog is created once and reused; initUIValues refreshes it from the current
        // settings before each showing.
        if (m_pageSetupDialog == null)
        {
            m_pageSetupDialog = new PageSetupDialog(s_mainFrame,this,
            											m_pageFormat );
        }

        m_pageSetupDialog.initUIValues();
        m_pageSetupDialog.setVisible(true);

        // On cancel the previous page settings stay in effect.
        if (m_pageSetupDialog.isCanceled())
            return;

        m_pageFormat = m_pageSetupDialog.getPageFormat();
        m_printBounds= m_pageSetupDialog.getPrintBounds();

        m_pageAcross = m_pageSetupDialog.getPageAcrossValue();
        m_pageDown   = m_pageSetupDialog.getPageDownValue();
        
        // Choosing print in the dialog starts printing at once with the settings just taken.
        if (m_pageSetupDialog.isPrintHit())  print();

        return;
    }
    
    /**
     * Collects only DfActivityUI objects from the graph selection, skipping links and other
     * components; it never returns null, and an empty selection gives an empty vector.
     */
    protected Vector getSelectedActivitiesVector()
    {
        LxAbstractGraph graph = ((LxAbstractGraph)getWorkflowViewer().getGraph());
        int size = graph.getSelectedObjectCount();
        Vector v = new Vector();
        for(int i = 0; i < size; i++)
        {
        	LxComponent lxComponent = graph.getSelectedObject(i);

        	if(lxComponent instanceof DfActivityUI)
        	    v.addElement(lxComponent);
        }
        return v;
    }
    
    protected LxComponent[] getSelectedActivities()
    {
        Vector v = getSelectedActivitiesVector();
        // An empty selection becomes null so align can return early.
        if(v == null || v.size() == 0)
            return null;

        int size = v.size();
        LxComponent lxComponents[] = new LxComponent[size];
        for(int i = 0; i < size; i++)
            lxComponents[i] = (LxComponent)v.get(i);

        return lxComponents;
    }
    
    /**
     * Helper method - aligns selected activities.
     * 
     * @param horizontal horizontal alignment
     * @param vertical vertical alignment
     */
    public void align(int horizontal, int vertical)
    {
        // get the component array
        LxComponent lxComponents[] = getSelectedActivities();

        // Nothing happens without a selected activity; otherwise the selection and both codes are
        // handed to Lx.alignComponents.
        if(lxComponents == null)
            return;

        Lx.alignComponents(lxComponents, horizontal, 0.0D, vertical,
        					0.0D, false);
    }

    /**
     * Helper method - aligns activities by invoking alignment dialog.
     */
    public void align()
    {
        // create the alignment dialog
        AlignmentDialog ad = new AlignmentDialog(DfWorkflowEditor.s_mainFrame, this);

        // The choices are read from the dialog after setVisible returns.
        ad.setVisible(true);

        // get the user's choice
        int hIdx = ad.getHorizontalSelection();
        int vIdx = ad.getVerticalSelection();

        // map them to Lx alignment values (0 means no alignment)
        int hAlign = 0;

        // Dialog indexes are turned into the codes the toolbar buttons pass: index 1 stays 1,
        // index 2 becomes 3 (what the centre buttons pass) and index 3 becomes 2 (what the bottom
        // and right buttons pass); any other index leaves 0.
        if(hIdx == 1)
            hAlign = 1;
        else if(hIdx == 3)
            hAlign = 2;
        else if(hIdx == 2)
            hAlign = 3;

        int vAlign = 0;
        if(vIdx == 1)
            vAlign = 1;
        else if(vIdx == 3)
            vAlign = 2;
        else if(vIdx == 2)
            vAlign = 3;

        // do the alignment
        align(hAlign, vAlign);
    }

    

    // compute the top-left corner coordinate of the centre dialog
    protected Point getLocationOnScreen()
    {
        // Tries the frame, then the container, then the applet; returns null when none of them is
        // showing.
        Point p = null;
        if ( s_mainContainer.isShowing() && s_mainFrame.isVisible())
        {
            p   = s_mainFrame.getLocationOnScreen();
        }
        else if ( s_mainContainer.isShowing() && s_mainContainer.isVisible())
        {
            p   = s_mainContainer.getLocationOnScreen();
        }
        else if ( areWeAnApplet())
        {
            p   = m_applet.getLocationOnScreen();
        }
        return p;
    }
    
    /**
     * Central dispatcher for buttons, menu items and keyboard bindings. Each branch matches either
     * the source or an action command and the first match wins, so the order of the tests matters.
     * Synchronized, so two events cannot run their updates at the same time. At the end focus goes
     * back to the main panel unless a branch has just shown another window or is closing, so the
     * panel's key bindings keep working.
     */
    public synchronized void actionPerformed(ActionEvent e)
    {
    	boolean findFocus = true;
    	
        if ((e.getSource() == m_linkBtn) ||
            (e.getActionCommand().equals(VIEWER_LINK_MODE)))
        {
            // The link buttons pass different argument pairs to createNewLink: (0,false) here,
            // (2,false) for poly links and (2,true) for reject links. On success the pressed icon
            // moves to this button and the others show normal icons; on failure this button and
            // select go back to the select-mode look.
            boolean isSuccess = m_viewer.createNewLink(0, false);
            if(isSuccess)
            {
                m_linkBtn.setIcon(m_linkpIcon);
                m_plinkBtn.setIcon(m_plinkIcon);
                m_rlinkBtn.setIcon(m_rlinkIcon);
                m_selectBtn.setIcon(m_selectIcon);
                // Remembered so the next select action also resets the viewer's link settings.
                m_resetSelectMode = true;
            }
            else if(!isSuccess && (m_linkBtn.getIcon() != m_linkIcon))
            {
                m_linkBtn.setIcon(m_linkIcon);
                m_selectBtn.setIcon(m_selectpIcon);
            }
        }
        else if ((e.getSource() == m_plinkBtn) ||
                 (e.getActionCommand().equals(VIEWER_POLYLINK_MODE)) )
        {
            boolean isSuccess = m_viewer.createNewLink(2, false);
            if(isSuccess)
            {
                m_plinkBtn.setIcon(m_plinkpIcon);
                m_linkBtn.setIcon(m_linkIcon);
                m_rlinkBtn.setIcon(m_rlinkIcon);
                m_selectBtn.setIcon(m_selectIcon);
                m_resetSelectMode = true;
            }
            else if(!isSuccess && (m_plinkBtn.getIcon() != m_plinkIcon))
            {
                m_plinkBtn.setIcon(m_plinkIcon);
                m_selectBtn.setIcon(m_selectpIcon);
            }
        }
        else if ((e.getSource() == m_rlinkBtn) ||
                 (e.getActionCommand().equals(VIEWER_REJECTLINK_MODE)) )
        {
            boolean isSuccess = m_viewer.createNewLink(2, true);
            if(isSuccess)
            {
                m_rlinkBtn.setIcon(m_rlinkpIcon);
                m_linkBtn.setIcon(m_linkIcon);
                m_plinkBtn.setIcon(m_plinkIcon);                
                m_selectBtn.setIcon(m_selectIcon);
                m_resetSelectMode = true;
            }
            else if(!isSuccess && (m_rlinkBtn.getIcon() != m_rlinkIcon))
            {
                m_rlinkBtn.setIcon(m_rlinkIcon);
                m_selectBtn.setIcon(m_selectpIcon);
            }
        }
        else if ( ( (e.getSource() == m_selectBtn) ||
                  (e.getActionCommand().equals(VIEWER_SELECT_MODE))) )
        {
            // Select mode restores the viewer's behaviour and, only after a link mode was entered,
            // resets the revert and create-link settings with -1.
            m_viewer.restoreOldBehavior();
            if(m_resetSelectMode)
            {
                m_viewer.setRevertLink(-1);
                m_viewer.setCreateLinkMode(-1);
                m_resetSelectMode = false;
            }
            m_selectBtn.setIcon(m_selectpIcon);
            m_rlinkBtn.setIcon(m_rlinkIcon);
            m_linkBtn.setIcon(m_linkIcon);
            m_plinkBtn.setIcon(m_plinkIcon);                
        }
        else if ( ( (e.getSource() == m_connectMuItm)) )
        {
            // Reconnects to a repository; the item is hidden in applets by setButtonStates.
            connect();
        }
        else if ( (e.getSource() == m_copyBtn) || 
                  (e.getSource() == m_copyMuItm) ||
                  (e.getActionCommand().equals(ACTION_COMMAND_COPY)) ) 
        {
            // Copy and paste act only in edit mode; copy() and paste() also check the read-only
            // flag.
            if(getMode() == DfWorkflowEditor.EDIT_MODE)
                copy();
        }
        else if ( (e.getSource() == m_pasteBtn) ||
                  (e.getSource() == m_pasteMuItm) ||  
                  (e.getActionCommand().equals(ACTION_COMMAND_PASTE)) )
        {
            if(getMode() == DfWorkflowEditor.EDIT_MODE)
                paste();
        }        
        else if ((e.getSource() == m_delBtn) ||
                 (e.getSource() == m_delMuItm) ||
                 (e.getActionCommand().equals(ACTION_COMMAND_DELETE)) )
        {
            // Delete is refused in read-only state as well, for example for a process locked by
            // another user.
            if(getMode() == DfWorkflowEditor.EDIT_MODE && !isReadOnly())
                m_viewer.deleteSelected();
        }        
        else if ( e.getSource() == m_alignMuItm)
        {
            align();
        }
        else if ( e.getSource() == m_alignVTopBtn)
        {
            // Codes are (horizontal, vertical): the vertical buttons pass 1 for top, 3 for centre
            // and 2 for bottom, and the horizontal ones 1 for left, 3 for centre and 2 for right.
            align(0, 1);
        }
        else if ( e.getSource() == m_alignVCenterBtn)
        {
            align(0, 3);
        }
        else if ( e.getSource() == m_alignVBottomBtn)
        {
            align(0, 2);
        }
        else if ( e.getSource() == m_alignHLeftBtn)
        {
            align(1, 0);
        }
        else if ( e.getSource() == m_alignHCenterBtn)
        {
            align(3, 0);
        }
        else if ( e.getSource() == m_alignHRightBtn)
        {
            align(2, 0);
        }
        else if ( e.getSource() == m_pageSetupMuItm )
        {
            setupPage();
        }
        else if ((e.getSource() == m_zoominBtn) ||
                 (e.getActionCommand().equals(ACTION_COMMAND_ZOOMIN)))
        {
            // Negative scales are codes handled by zoomToScale: -4 in, -5 out, -3 last, -2 width,
            // -1 fit; positive values are percentages.
            zoomToScale( - 4, true);
        }
        else if ((e.getSource() == m_zoomoutBtn) ||
                (e.getActionCommand().equals(ACTION_COMMAND_ZOOMOUT)) )
        {
            zoomToScale( - 5, true);
        }
        else if ((e.getSource() == m_zoom200MuItm))
        {
            zoomToScale(200, true);
        }
        else if ((e.getSource() == m_zoom150MuItm) )
        {
            zoomToScale(150, true);
        }
        else if ((e.getSource() == m_zoom100MuItm) )
        {
            zoomToScale(100, true);
        }
        else if ((e.getSource() == m_zoom75MuItm)  )
        {
            zoomToScale(75, true);
        }
        else if ((e.getSource() == m_zoom50MuItm)  )
        {
            zoomToScale(50, true);
        }
        else if ((e.getSource() == m_zoomlastMuItm))
        {
            zoomToScale(- 3, true);
        }
        else if ((e.getSource() == m_zoomwidthMuItm))
        {
            zoomToScale(- 2, true);
        }
        else if ((e.getSource() == m_zoomfitMuItm) || 
                (e.getActionCommand().equals(ACTION_COMMAND_ZOOMTOFIT)))
        {
            zoomToScale(- 1, true);
        }
        else if ( e.getSource() == m_tbstandardMuItm)
        {
            // Each toolbar check item shows or hides its toolbar to match its check state.
            m_standardToolbar.setVisible(m_tbstandardMuItm.isSelected());
        }
        else if ( e.getSource() == m_tbalignmentMuItm)
        {
            m_alignmentToolbar.setVisible(m_tbalignmentMuItm.isSelected());
        }
        else if ( e.getSource() == m_tbworkflowMuItm)
        {
            m_workflowToolbar.setVisible(m_tbworkflowMuItm.isSelected());
        }
        else if ( e.getSource() == m_tbdisplayMuItm)
        {
            m_displayToolbar.setVisible(m_tbdisplayMuItm.isSelected());
        }
        else if ( (e.getSource() == m_gridBtn) || (e.getSource() == m_gridMuItm))
        {
            // synchronize the toolbar button with menu item
            if(e.getSource() == m_gridBtn)
            	m_gridMuItm.setSelected(!m_gridMuItm.isSelected());
            else
                m_gridBtn.setSelected(m_gridMuItm.isSelected());

            boolean enable  = m_gridMuItm.isSelected();
            m_viewer.setMagneticGridVisible(enable);
            m_viewer.setMagneticGridEnabled(enable);
        }
        else if ( (e.getSource() == m_navBtn) || 
                  (e.getSource() == m_showNavMuItm))
        {
            // The button and the menu item both toggle the navigator; the button icon, tooltip and
            // menu item name follow the new state.
            if (m_navigatorWindow != null)
            {
                if ( m_navigatorWindow.isVisible())
                {
                    m_navBtn.setIcon(m_navHiddenIcon);
                    m_navBtn.setToolTipText(getResourceString(
                    				"DF_WF_TOOLTIP_SHOW_NAVIGATOR"));

                    m_showNavMuItm.setName(getResourceString(
                    		"DF_WF_TOOLTIP_SHOW_NAVIGATOR"));
                    m_showNavMuItm.invalidate();
                    m_navigatorWindow.setVisible(false);
                }
                else
                {
                    if ( m_navigatorFirstDisplay)
                    {
                        // The first display puts the window at the bottom right of the main
                        // container: with the frame at (100,50) and a 740x500 container the corner
                        // is (840,550), so a 125x120 navigator lands at (715,430).
                        Point br = getLocationOnScreen();
                        // bring to the bottom right corner
                        Dimension currentSize = s_mainContainer.getSize();
                        br.x += currentSize.width;
                        br.y += currentSize.height;
                        Dimension windowSize = m_navigatorWindow.getSize();
                        m_navigatorWindow.setLocation( br.x - windowSize.width,
                                br.y - windowSize.height);
                        m_navigatorFirstDisplay = false;
                    }
                    m_navBtn.setIcon(m_navShowingIcon);
                    m_navBtn.setToolTipText(getResourceString(
                    				"DF_WF_TOOLTIP_HIDE_NAVIGATOR"));
                    m_showNavMuItm.setName(getResourceString(
                    				"DF_WF_TOOLTIP_HIDE_NAVIGATOR"));
                    m_showNavMuItm.invalidate();                    
                    m_navigatorWindow.setVisible(true);
                    // Focus stays on the navigator just shown.
                    findFocus = false;
                }
            }
        }
        else if ( (e.getSource() == m_inspectActsBtn) ||
        		( e.getSource() == m_actInspMuItm) ||   
                  (e.getActionCommand().equals(ACTION_COMMAND_INSPECTACTIVITIES)) )
        {
            // The inspector opens its own window, so focus is not pulled back to the main panel.
            m_activityEditor.showObjectEditor();
            findFocus = false;
        }
        else if ( (e.getSource() == m_inspectLinksBtn) || 
        		( e.getSource() == m_flowInspMuItm) ||  
                  (e.getActionCommand().equals(ACTION_COMMAND_INSPECTLINKS)))
        {
            m_linkEditor.showObjectEditor();
            findFocus = false;
        }
        else if (e.getActionCommand().equals(ACTION_COMMAND_FIND_ACTIVITY) )
        {
            // finding activities is not supported
        }
        else if ((e.getSource() == m_printBtn) ||
                 (e.getSource() == m_printMuItm))
        {
            print();
        }
        else if (e.getActionCommand().equals(ACTION_COMMAND_EDIT_LABEL))
        {
            m_viewer.editLabel();
        }        
        else if ( (e.getSource() == m_propertiesBtn) || 
                  (e.getSource() == m_propertiesMuItm) ||               
                 (e.getActionCommand().equals(ACTION_COMMAND_TEMPLATEPROPERTIES)) )
        {

            // The property dialog is built once with the read-only flag of that moment;
            // processReconnect drops it so the next build picks up a changed flag.
            if(m_processDialog == null)
            {
                m_processDialog = new DfProcessPropertyDialog(DfWorkflowEditor.s_mainFrame, isReadOnly());
            }
            DfWorkflowProcessModel dp = m_processModel.getProcess();
            m_processDialog.showProperties(dp);
         }
        else if ( (e.getSource() == m_newBtn) || (e.getSource() == m_newMuItm))
        {
            // New and Open handle the unsaved-changes prompt themselves.
            newProcess();
        }
        else if ( (e.getSource() == m_openBtn) || (e.getSource() == m_openMuItm))
        {
            openProcess();
        }
        else if ( (e.getSource() == m_saveBtn) || (e.getSource() == m_saveMuItm))
        {
            // Save still goes through the Save As dialog when the process has no object id; Save
            // As always shows it.
            doSaveProcess(false , false);
        }
        else if ( (e.getSource() == m_saveAsMuItm))
        {
            doSaveProcess(true, false);
        }
        else if ( (e.getSource() == m_selectAllMuItm))
        {
            m_viewer.selectAll();
        }
        else if ( (e.getSource() == m_installBtn) || (e.getSource() == m_installMuItm))
        {
            // Install, validate and uninstall run on the model; setButtonStates enables their
            // controls only in the definition states that allow them.
            m_processModel.install();
        }
        else if ( (e.getSource() == m_validateBtn) || (e.getSource() == m_validateMuItm))
        {
            m_processModel.validate();
        }
        else if ( (e.getSource() == m_uninstallBtn) || (e.getSource() == m_uninstallMuItm))
        {
            m_processModel.uninstall();
        }
        else if (e.getSource() == m_exitMuItm)
        {
            // Focus is not requested because the editor may be closing.
            findFocus = false;
            if (canCloseWindow())
                closeWorkflowEditor();
        }
        else if ( (e.getSource() == m_aboutBtn) ||
                  (e.getSource() == m_aboutMuItm))
        {
            // The about text is the format string with the version string substituted as its first
            // parameter.
            String fmtStr    = getResourceString("DF_WF_ABOUT_WORKFLOW_EDITOR");
            String verStr    = getResourceString("DF_WF_ABOUT_VERSION");
            String msg = EditorUtil.substStringParams(fmtStr, verStr,
                                                                  null, null);
            OptionPane.showMessageDialog(
                this,
                getMainFrame(),
                msg,
                getResourceString("DF_WF_ABOUT_WORKFLOW_EDITOR_TITLE"),
                JOptionPane.INFORMATION_MESSAGE
            );
        }
        else if ( (e.getSource() == m_helpBtn) ||
                  (e.getSource() == m_contentsMuItm))
        {
            // Opens help topic 0 through WfHelpMgr.
            WfHelpMgr.help(0);
        }
        else if ( e.getSource() == m_haltBtn)
        {
            // The halt button calls haltOrAbort, while the menu items call performHalt and
            // performAbort separately; all of them need an open workflow instance.
            if (m_workflowInstance!=null)
            	m_workflowInstance.haltOrAbort();
        }
        else if ( e.getSource() == m_haltMuItm)
        {
            if (m_workflowInstance!=null)
                m_workflowInstance.performHalt();
        }
        else if ( e.getSource() == m_abortMuItm)
        {
            if (m_workflowInstance!=null)
                m_workflowInstance.performAbort();
        }
        else if ((e.getSource() == m_resumeBtn) || 
                 (e.getSource() ==m_resumeMuItm))
        {
            // Resume passes -1 to the instance.
            if (m_workflowInstance!=null)
            	m_workflowInstance.resume(-1);
        }
        if ( findFocus)
            m_mainPanel.requestFocus();
    }    
        
    
    /**
     * Keeps the zoom combo showing the real zoom. For the special codes the percentage is read
     * back from the viewer and truncated, e.g. a factor of 0.667 gives 66 plus the percent suffix;
     * if no entry has that text, setSelectedItem on the uneditable combo changes nothing, so the
     * text is appended and selected. For a preset the text is built from the number and only
     * selected.
     */
    protected void showCurrentZoomScale(int zoomScaleHint)
    {
        if (zoomScaleHint == -4 || zoomScaleHint == -5 ||
            zoomScaleHint == -3 || zoomScaleHint == -2  
            || zoomScaleHint == -1 ) {
            int zoomSale = (int)(100.0 * getWorkflowViewer().getZoomFactor());
            String zoomText = String.valueOf(zoomSale) + ZOOM_PERCENT;
            m_zoomScaleBtn.setSelectedItem(zoomText);
            if ( !zoomText.equals(m_zoomScaleBtn.getSelectedItem()))
            {
                   m_zoomScaleBtn.addItem(zoomText);
                   m_zoomScaleBtn.setSelectedItem(zoomText);
            }
            
        }
        else 
        {
           String zoomText = String.valueOf(zoomScaleHint) + ZOOM_PERCENT;
           m_zoomScaleBtn.setSelectedItem(zoomText);
        }
    }

    /**
     * Special zoom codes; any non-negative scale is a percentage.
     */
    static final int ZOOM_FIT   = -1;
    static final int ZOOM_WIDTH = - 2;
    static final int ZOOM_LAST  = - 3;
    static final int ZOOM_IN    = - 4;
    static final int ZOOM_OUT   = - 5;
    /**
     * Number of fixed combo entries: five percentages plus last, width and fit. Anything beyond is
     * a zoom level appended by showCurrentZoomScale.
     */
    static final int ZOOM_BTN_ITEM_COUNT= 8;
    
    
    /**
     * Suffix and labels from the bundle, set by initResourceStrings; itemStateChanged compares
     * combo text with the three labels.
     */
    static String ZOOM_PERCENT     = null;    
    static String ZOOM_FIT_ACTION  = null;
    static String ZOOM_LAST_ACTION = null;
    static String ZOOM_WIDTH_ACTION= null; 
    
    /**
     * Applies a zoom code or percentage to the viewer and, when asked, updates the combo.
     * addToComboBox is true for buttons and menu items and false when the combo itself triggered
     * the call, since the combo already shows that choice. The guard covers the whole call and is
     * cleared in finally, so the item events fired by setSelectedItem are ignored.
     */
    protected void zoomToScale(int scale, boolean addToComboBox )
    {
        Trace.traceMsg("DfWorkflowEditor.zoomToScale - " 
                       + String.valueOf(scale) + " " + String.valueOf(addToComboBox));
        if ( m_isRefreshingZoomScaleCombo )
        {
            Trace.traceMsg("DfWorkflowEditor.zoomToScale - is refreshing combo, returning");
            return;
        }   
        m_isRefreshingZoomScaleCombo  = true;
        try
        {
                if ( addToComboBox )
                {
                    // Removes appended entries so at most one non-preset level is listed at a
                    // time: with 10 entries, index 8 is removed twice, leaving 8.
                    int count = m_zoomScaleBtn.getItemCount();
                    if(count > ZOOM_BTN_ITEM_COUNT) {
                        for (int total = count; total > ZOOM_BTN_ITEM_COUNT; total--)
                            m_zoomScaleBtn.removeItemAt(ZOOM_BTN_ITEM_COUNT);
                    }
                }
                switch(scale)
                {
                    case ZOOM_IN:
                        m_viewer.zoomIn();
                        showCurrentZoomScale(ZOOM_IN);
                        break;
                    case ZOOM_OUT:
                        m_viewer.zoomOut();
                        showCurrentZoomScale(ZOOM_OUT);                        
                       break;                
                    case ZOOM_LAST:
                        getWorkflowViewer().zoomLast();
                        showCurrentZoomScale(ZOOM_LAST);                        
                        break;
                    case ZOOM_WIDTH:
                        getWorkflowViewer().zoomWidth();
                        // Any special code makes showCurrentZoomScale read the real factor, so
                        // passing ZOOM_LAST here still shows the width zoom.
                        showCurrentZoomScale(ZOOM_LAST);                        
                        break;
                    case ZOOM_FIT:
                        getWorkflowViewer().zoomToFit();
                        showCurrentZoomScale(ZOOM_FIT);
                        break;
                    default:
                        // A non-negative value is a percentage passed straight to the viewer, e.g.
                        // 75.
                        getWorkflowViewer().zoom(scale);
                        if ( addToComboBox )
                            showCurrentZoomScale(scale);
                        break;                        
                }
        }
        finally 
        {
            m_isRefreshingZoomScaleCombo  = false;
        }
        Trace.traceMsg("DfWorkflowEditor.zoomToScale - returning");            
    }
    

    /**
     * Helper method - controls the state of the toolbar buttons.
     * 
     * @param p The process model.
     */
    public void setButtonStates(DfWorkflowProcessModel p)
    {
        // Recomputes the enabled state of the main controls. Components are collected in an enable
        // list and a disable list that are applied at the end, enable first, so a component in
        // both lists ends up disabled and later rules can override earlier ones just by adding to
        // the disable list. A null model leaves every control as it was.
        if (p == null)
        {
            Trace.traceMsg("DfWorkflowEditor.setButtonStates - p is null");
            return;
        }
        
    	Vector vToEnable =new Vector();
        Vector vToDisable = new Vector();
        

        // grab an object it
        String oid = p.getObjectId();
        if ((oid == null) || (oid.length() == 0))
        {
            // a new object
            Trace.traceMsg("DfWorkflowEditor.setButtonStates - no object id");
            // A process without an object id has never been saved, so it cannot be validated,
            // installed or uninstalled, but can be saved.
            vToDisable.addElement(m_validateBtn);
            vToDisable.addElement(m_installBtn);
            vToDisable.addElement(m_uninstallBtn);
            vToDisable.addElement(m_validateMuItm);
            vToDisable.addElement(m_installMuItm);
            vToDisable.addElement(m_uninstallMuItm);
            vToEnable.addElement(m_saveBtn);
            vToEnable.addElement(m_saveMuItm);
        }
        else
        {
            // Starts at 1, below the write level, so a failed permit lookup treats the user as
            // having no write permit.
            int permitLevel = 1;
            Trace.traceMsg("DfWorkflowEditor.setButtonStates - creating WorkflowTemplateMgr");
            WorkflowTemplateMgr wfMgr    = (WorkflowTemplateMgr) EditorClassFactory
                                                      .createWorkflowTemplateMgr();
            Trace.traceMsg("DfWorkflowEditor.setButtonStates - got WorkflowTemplateMgr");

            try
            {
                permitLevel = wfMgr.getProcessPermitLevel(oid);
            }
            catch (EditorException pe)
            {// ignore the failure, handled down below.
            }

            // Definition states 0 and 1 are handled below; every other value falls into the last
            // branch.
            int definitionState = p.getDefinitionState();

            // permission doesnt' allow anything (6 is the write permit)
            if ((permitLevel < 6) && !m_isSuperUser)
            {
                Trace
                        .traceMsg("DfWorkflowEditor.setButtonStates - NO Permission");
                // Example: permit 3 without superuser disables all eight save and lifecycle
                // controls whatever the definition state.
                vToDisable.addElement(m_saveBtn);
                vToDisable.addElement(m_installBtn);
                vToDisable.addElement(m_validateBtn);
                vToDisable.addElement(m_uninstallBtn);
                vToDisable.addElement(m_saveMuItm);
                vToDisable.addElement(m_installMuItm);
                vToDisable.addElement(m_validateMuItm);
                vToDisable.addElement(m_uninstallMuItm);
            }
            else if (definitionState == 0)
            {
                // template is defined but not Validated yet.
                if (permitLevel >= 6)
                {
                    // Saving needs the write permit itself, while validate also accepts
                    // superusers: a superuser with permit 3 can validate but not save.
                    Trace
                            .traceMsg("DfWorkflowEditor.setButtonStates - permit > write");
                    // can save
                    vToEnable.addElement(m_saveBtn);
                    vToEnable.addElement(m_saveMuItm);
                }
                else
                { // no permission to save
                    Trace
                            .traceMsg("DfWorkflowEditor.setButtonStates - permit < write");
                    vToDisable.addElement(m_saveBtn);
                    vToDisable.addElement(m_saveMuItm);
                }
                // validate available to writers and superusers
                if ((permitLevel >= 6)
                        || m_isSuperUser)
                {
                    Trace
                            .traceMsg("DfWorkflowEditor.setButtonStates - permit > write or superuser");
                    vToEnable.addElement(m_validateBtn);
                    vToEnable.addElement(m_validateMuItm);
                }
                else
                {
                    Trace
                            .traceMsg("DfWorkflowEditor.setButtonStates - permit < write or superuser");
                    vToDisable.addElement(m_validateBtn);
                    vToDisable.addElement(m_validateMuItm);
                }
                
                // grey out install and uninstall
                
                Trace.traceMsg("DfWorkflowEditor.setButtonStates - disbling install / uninstall");
                
                vToDisable.addElement(m_installBtn);
                vToDisable.addElement(m_uninstallBtn);
                vToDisable.addElement(m_installMuItm);
                vToDisable.addElement(m_uninstallMuItm);
            }
            else if (definitionState == 1)
            {
                Trace
                .traceMsg("DfWorkflowEditor.setButtonStates - validated template");
                // Same save rule as state 0; install takes the place of validate.
                if (permitLevel >= 6)
                {
                    Trace
                    .traceMsg("DfWorkflowEditor.setButtonStates - permit > write");
                    // can save
                    vToEnable.addElement(m_saveBtn);
                    vToEnable.addElement(m_saveMuItm);
                }
                else
                { // no permission to save
                    Trace
                    .traceMsg("DfWorkflowEditor.setButtonStates - permit < write");
                    vToDisable.addElement(m_saveBtn);
                    vToDisable.addElement(m_saveMuItm);
                }

                // validate done
                Trace.traceMsg("DfWorkflowEditor.setButtonStates - disabling validate");                
                vToDisable.addElement(m_validateBtn);
                vToDisable.addElement(m_validateMuItm);
                
                // template validated but not installed
                if ((permitLevel >= 6)
                        || m_isSuperUser)
                {
                    vToEnable.addElement(m_installBtn);
                    vToEnable.addElement(m_installMuItm);
                }
                else
                {
                    vToDisable.addElement(m_installBtn);
                    vToDisable.addElement(m_installMuItm);
                }
                vToDisable.addElement(m_uninstallBtn);
                vToDisable.addElement(m_uninstallMuItm);    
            }
            else
            { // installed
                Trace
                .traceMsg("DfWorkflowEditor.setButtonStates - template is installed");
                
                // Disable everything except for the 'uninstall' option
                vToDisable.addElement(m_saveBtn);
                vToDisable.addElement(m_validateBtn);
                vToDisable.addElement(m_installBtn);
                vToDisable.addElement(m_saveMuItm);
                vToDisable.addElement(m_validateMuItm);
                vToDisable.addElement(m_installMuItm);               
                
                if ((permitLevel >= 6)
                        || m_isSuperUser)
                {
                    vToEnable.addElement(m_uninstallBtn);
                    vToEnable.addElement(m_uninstallMuItm);               
                }
                else
                {
                    vToDisable.addElement(m_uninstallBtn);
                    vToDisable.addElement(m_uninstallMuItm);                
                }
            }

            // A lock held by the login user re-enables save whatever the state branch decided;
            // removeElement takes it off the disable list first. Later rules for runtime,
            // read-only and view mode can still disable it.
            String owner = p.getLockOwner();

            // update save button if the process is checked out to this user.
            if (owner != null && owner.equals(m_loginUserName))
            {
                if (p.getLockOwner().equals(m_loginUserName))
                {
                    // if it is checked out to this user, then
                    // save button should be enabled.
                    vToDisable.removeElement(m_saveBtn);
                    vToEnable.addElement(m_saveBtn);
                    vToDisable.removeElement(m_saveMuItm);
                    vToEnable.addElement(m_saveMuItm);
                }
            }

        }

        // resume and halt buttons are only shown in runtime mode
        boolean runtime = false;

        // Resume and halt are visible only in runtime mode and start disabled here; the instance
        // state below may enable them.
        if (m_mode == RUNTIME_MODE)
            runtime = true;

        m_resumeBtn.setVisible(runtime);
        m_haltBtn.setVisible(runtime);
        m_resumeBtn.setEnabled(false);
        m_haltBtn.setEnabled(false);
        
        // Alignment needs at least two selected activities.
        Vector avtv = getSelectedActivitiesVector();
        if( avtv != null && avtv.size() > 1 )
        {
	        vToEnable.addElement(m_alignMuItm);
	        vToEnable.addElement(m_alignVTopBtn);
	        vToEnable.addElement(m_alignVCenterBtn);
	        vToEnable.addElement(m_alignVBottomBtn);
	        vToEnable.addElement(m_alignHLeftBtn);
	        vToEnable.addElement(m_alignHCenterBtn);
	        vToEnable.addElement(m_alignHRightBtn);
        }
        else
        {
	        vToDisable.addElement(m_alignMuItm);
	        vToDisable.addElement(m_alignVTopBtn);
	        vToDisable.addElement(m_alignVCenterBtn);
	        vToDisable.addElement(m_alignVBottomBtn);
	        vToDisable.addElement(m_alignHLeftBtn);
	        vToDisable.addElement(m_alignHCenterBtn);
	        vToDisable.addElement(m_alignHRightBtn);        	
        }
        
        // In an applet the connect item is hidden as well as disabled.
        if (areWeAnApplet())
        {
            m_connectMuItm.setVisible(false);
            m_connectMuItm.setEnabled(false);
        }
        
        // With a workflow instance open in runtime mode, every template editing and lifecycle
        // control is disabled; only the runtime actions below can stay enabled.
        if(runtime && (m_workflowInstance != null))
        {
        	vToDisable.addElement(m_saveAsMuItm);
        	vToDisable.addElement(m_saveMuItm);
        	vToDisable.addElement(m_saveBtn);        	
        	vToDisable.addElement(m_copyMuItm);
        	vToDisable.addElement(m_copyBtn);        	
        	vToDisable.addElement(m_pasteMuItm);
        	vToDisable.addElement(m_pasteBtn);        	
        	vToDisable.addElement(m_validateMuItm);
        	vToDisable.addElement(m_validateBtn);
        	vToDisable.addElement(m_installMuItm);
        	vToDisable.addElement(m_installBtn);        	
        	vToDisable.addElement(m_uninstallMuItm);
        	vToDisable.addElement(m_uninstallBtn);
        	vToDisable.addElement(m_delMuItm);
        	vToDisable.addElement(m_delBtn);        	
        	vToDisable.addElement(m_connectMuItm);
        	vToDisable.addElement(m_newMuItm);
        	vToDisable.addElement(m_newBtn);
        	vToDisable.addElement(m_openMuItm);
        	vToDisable.addElement(m_openBtn);
                
            int wfInstanceState = m_workflowInstance.getState();
            // Runtime actions require the login user to be the instance supervisor or a superuser;
            // states 3 and 1 pick the halted and running rules and any other state disables the
            // whole group. The halt button stays enabled while halted, where it calls haltOrAbort.
            if(wfInstanceState == 3 && (m_workflowInstance.getSupervisor().equals(m_loginUserName) || m_isSuperUser))
            {
            	// halted - enable Resume, the halt/abort button and Abort
            	vToEnable.addElement(m_resumeBtn);
                vToEnable.addElement(m_haltBtn);
            	vToEnable.addElement(m_resumeMuItm);
                vToDisable.addElement(m_haltMuItm);
            	vToEnable.addElement(m_abortMuItm);            	
            }
            else if(wfInstanceState == 1 && (m_workflowInstance.getSupervisor().equals(m_loginUserName) || m_isSuperUser))
            {
            	// running - enable Halt, Abort
            	vToEnable.addElement(m_haltBtn);
                vToDisable.addElement(m_resumeBtn);
            	vToEnable.addElement(m_haltMuItm);
                vToDisable.addElement(m_resumeMuItm);            	
            	vToEnable.addElement(m_abortMuItm);
            }
        	else
            {
            	vToDisable.addElement(m_haltBtn);
                vToDisable.addElement(m_resumeBtn);
            	vToDisable.addElement(m_haltMuItm);
                vToDisable.addElement(m_resumeMuItm);
            	vToDisable.addElement(m_abortMuItm);
            }        	
        }    
        
        // Read-only blocks saving, copying, pasting and deleting regardless of what was enabled
        // above.
        if (isReadOnly())
        {
            vToDisable.addElement(m_saveMuItm);
        	vToDisable.addElement(m_saveBtn);        	
            vToDisable.addElement(m_copyMuItm);
        	vToDisable.addElement(m_copyBtn);        	
            vToDisable.addElement(m_pasteMuItm);
        	vToDisable.addElement(m_pasteBtn);
            vToDisable.addElement(m_delMuItm);
        	vToDisable.addElement(m_delBtn);           
        }
    
        // View mode never allows save, not even for the lock owner.
        if(getMode() == DfWorkflowEditor.VIEW_MODE)
        {
            vToEnable.removeElement(m_saveMuItm);
        	vToEnable.removeElement(m_saveBtn);        	
            vToDisable.addElement(m_saveMuItm);
        	vToDisable.addElement(m_saveBtn); 
        } 
      
        // new is only allowed when server and DFC are compatible
        // and the client capability allows editing
        if ( isServerAndDfcCompatible() && m_clientCapabilityAllowsEdit )
        {
	        vToEnable.addElement(m_newMuItm);
	    	vToEnable.addElement(m_newBtn);	        	
        }
        else 
        {
	        vToDisable.addElement(m_newMuItm);
	    	vToDisable.addElement(m_newBtn);        	
        }

        // link buttons are only available in edit mode
        if (m_mode == EDIT_MODE)
        {   vToEnable.addElement(m_linkBtn);
        	vToEnable.addElement(m_plinkBtn);
        	vToEnable.addElement(m_rlinkBtn);
        }   
        else 
        {   vToDisable.addElement(m_linkBtn);
        	vToDisable.addElement(m_plinkBtn);
        	vToDisable.addElement(m_rlinkBtn);
        }
        {
            // Enable first, then disable, so disable wins for a component in both lists.
            Enumeration e = vToEnable.elements();
            while ( e.hasMoreElements())
            {
                Component b = (Component)e.nextElement();
                b.setEnabled(true);
            }
        }
        {
            Enumeration e = vToDisable.elements();
            while ( e.hasMoreElements())
            {
                Component b = (Component)e.nextElement();
                b.setEnabled(false);
            }
        }
       
    }

    

    /**
     * Creates viewer.
     */
    private KeyEventPanel createWorkflowViewer()
    {
        // create the top level panel
        KeyEventPanel workflowPanel = new KeyEventPanel(this);
        // Builds the viewer inside a scroll pane with both scroll bars always shown, wrapped in a
        // raised panel.
        workflowPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        workflowPanel.setLayout(new BorderLayout());

        // create a new graph view
        m_viewer = new DfWorkflowViewer(this);
        // Grid spacing 25 and display policy 1 are passed to the viewer; the grid is shown only
        // when the grid controls are switched on.
        m_viewer.setMagneticGridSize(25);
        m_viewer.
        setMagneticGridColor(Color.gray.brighter());
        m_viewer.setMagneticGridDisplayPolicy(1);

        // create a scroll pane
        JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        

        sp.setBorder(new BevelBorder(BevelBorder.LOWERED));
        sp.setViewportView(m_viewer);
        sp.setPreferredSize(new Dimension(400, 300));

        final JViewport vp = sp.getViewport();
        // The viewer listens to viewport changes, which the viewport fires on scrolling and
        // resizing.
        vp.addChangeListener(m_viewer);
        vp.setBackground(Color.white);
        workflowPanel.add(sp, BorderLayout.CENTER);

        // return the panel
        return workflowPanel;
    }
    
   

    /**
     * Create the menu bar.
     */
    private JMenuBar createMenuBar()
    {
        // The menu bar is a KeyEventMenuBar, which binds Delete as well. Every label and mnemonic
        // comes from the bundle; a missing key gives the key text, whose first character then
        // becomes the mnemonic. Validate, install, uninstall, copy, paste, both inspectors and the
        // runtime actions start disabled and are enabled later by setButtonStates and the
        // selection handlers.
        JMenuBar mb = new KeyEventMenuBar(this);
        // ---- FILE
        ImageIcon blankImage =
            loadImage(BLANK + s_imagePost);

        JMenu file = mb.add(new JMenu((String)getResourceString("DF_WF_MENU_FILE")));
        file.setMnemonic(((String)getResourceString("DF_WF_MENU_FILE_MNEMONIC")).charAt(0));
       
        m_newMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_NEW"),
                						loadImage(NEW_TEMPLATE + s_imagePost)));
        m_newMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_NEW_MNEMONIC")).charAt(0));
        m_newMuItm.addActionListener(this);
       
        m_openMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_OPEN"),
                							  loadImage(OPEN_TEMPLATE + s_imagePost)));
        // Ctrl+O, Ctrl+S, Ctrl+P, Ctrl+C, Ctrl+V and Ctrl+A are set as accelerators on their
        // items; Ctrl+C and Ctrl+V are also bound on the KeyEventPanels.
        m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(
                KeyEvent.VK_O, KeyEvent.CTRL_MASK));        
        m_openMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_OPEN_MNEMONIC")).charAt(0));
        m_openMuItm.addActionListener(this);

        m_saveMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_SAVE"),
                			   loadImage(SAVE_TEMPLATE + s_imagePost)));
        m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        m_saveMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_SAVE_MNEMONIC")).charAt(0));
        m_saveMuItm.addActionListener(this);

        m_saveAsMuItm =
            file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_SAVE_AS"), blankImage));
        m_saveAsMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_SAVE_AS_MNEMONIC")).charAt(0));
        m_saveAsMuItm.addActionListener(this);

        m_validateMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_VALIDATE"),
                					loadImage(VALIDATE_TEMPLATE + s_imagePost)));
        m_validateMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_VALIDATE_MNEMONIC")).charAt(0));
        m_validateMuItm.setEnabled(false);
        m_validateMuItm.addActionListener(this);

        m_installMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_INSTALL"),
                					loadImage(INSTALL_TEMPLATE + s_imagePost)));
        m_installMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_INSTALL_MNEMONIC")).charAt(0));
        m_installMuItm.setEnabled(false);
        m_installMuItm.addActionListener(this);

        m_uninstallMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_UNINSTALL"),
                					loadImage(UNINSTALL_TEMPLATE + s_imagePost)));
        m_uninstallMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_UNINSTALL_MNEMONIC")).charAt(0));
        m_uninstallMuItm.setEnabled(false);
        m_uninstallMuItm.addActionListener(this);

        file.addSeparator();

        m_pageSetupMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_PAGE_SETUP"), blankImage));
        m_pageSetupMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_PAGE_SETUP_MNEMONIC")).charAt(0));
        m_pageSetupMuItm.addActionListener(this);

        m_printMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_PRINT"),
                						loadImage(PRINT_TB_IMAGE + s_imagePost)));
        m_printMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                									KeyEvent.CTRL_MASK));
        m_printMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_PRINT_MNEMONIC")).charAt(0));
        m_printMuItm.addActionListener(this);

        file.addSeparator();

        m_propertiesMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_PROPERTIES"), blankImage));
        m_propertiesMuItm.addActionListener(this);
        m_propertiesMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_PROPERTIES_MNEMONIC")).charAt(0));

        file.addSeparator();

        m_connectMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_CONNECT"), blankImage));
        m_connectMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_CONNECT_MNEMONIC")).charAt(0));
        m_connectMuItm.addActionListener(this);

        m_exitMuItm = file.add(new JMenuItem((String)getResourceString("DF_WF_MENU_EXIT"), blankImage));
        m_exitMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_EXIT_MNEMONIC")).charAt(0));
        m_exitMuItm.addActionListener(this);

        // ---- EDIT
        JMenu edit  = mb.add(new JMenu((String)getResourceString("DF_WF_MENU_EDIT")));
        
        edit.setMnemonic(((String)getResourceString("DF_WF_MENU_EDIT_MNEMONIC")).charAt(0));
        m_copyMuItm = edit.add(new JMenuItem((String)getResourceString("DF_WF_MENU_EDIT_COPY"),
                							loadImage(COPY + s_imagePost)));
        m_copyMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        m_copyMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_EDIT_COPY_MNEMONIC")).charAt(0));
        m_copyMuItm.addActionListener(this);
        m_copyMuItm.setEnabled(false);

        m_pasteMuItm = edit.add(new JMenuItem((String)getResourceString("DF_WF_MENU_EDIT_PASTE"),
                loadImage(PASTE + s_imagePost)));
        m_pasteMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        m_pasteMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_EDIT_PASTE_MNEMONIC")).charAt(0));
        m_pasteMuItm.setEnabled(false);
        m_pasteMuItm.addActionListener(this);
        
        m_delMuItm = edit.add(new JMenuItem((String)getResourceString("DF_WF_MENU_DELETE"),
                          loadImage(DELETE_TB_IMAGE + s_imagePost)));
        m_delMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_DELETE_MNEMONIC")).charAt(0));
        m_delMuItm.addActionListener(this);

        edit.addSeparator();

        m_alignMuItm = edit.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ALIGNMENT"), blankImage));
        m_alignMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ALIGNMENT_MNEMONIC")).charAt(0));
        m_alignMuItm.addActionListener(this);

        edit.addSeparator();

        m_selectAllMuItm = edit.add(new JMenuItem((String)getResourceString("DF_WF_MENU_SELECT_ALL"),blankImage));
        m_selectAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
        m_selectAllMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_SELECT_ALL_MNEMONIC")).charAt(0));
        m_selectAllMuItm.addActionListener(this);

        // ---- VIEW
        JMenu view = mb.add(new JMenu((String)getResourceString("DF_WF_MENU_VIEW")));
        view.setMnemonic( ((String)getResourceString("DF_WF_MENU_VIEW_MNEMONIC")).charAt(0));

        JMenu zoom =(JMenu)(view.add(new JMenu((String)getResourceString("DF_WF_MENU_ZOOM"))));
        zoom.setMnemonic(((String)getResourceString("DF_WF_MENU_ZOOM_MNEMONIC")).charAt(0));
        view.addSeparator();

        m_zoom200MuItm = (JMenuItem)(zoom.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ZOOM_200"))));
        m_zoom200MuItm.addActionListener(this);

        m_zoom150MuItm = (JMenuItem)(zoom.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ZOOM_150"))));
        m_zoom150MuItm.addActionListener(this);
        
        m_zoom100MuItm = (JMenuItem)(zoom.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ZOOM_100"))));
        m_zoom100MuItm.addActionListener(this);

        m_zoom75MuItm = (JMenuItem)(zoom.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ZOOM_75"))));
        m_zoom75MuItm.addActionListener(this);
        
        m_zoom50MuItm = (JMenuItem)(zoom.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ZOOM_50"))));
        m_zoom50MuItm.addActionListener(this);        
        
        // Last, width and fit use the same labels as the combo entries, so itemStateChanged can
        // recognise them by text.
        m_zoomlastMuItm = (JMenuItem)(zoom.add(new JMenuItem(ZOOM_LAST_ACTION  )));
        m_zoomlastMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ZOOM_LAST_MNEMONIC")).charAt(0));
        m_zoomlastMuItm.addActionListener(this);        
        
        m_zoomwidthMuItm = (JMenuItem)(zoom.add(new JMenuItem(ZOOM_WIDTH_ACTION  )));
        m_zoomwidthMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ZOOM_WIDTH_MNEMONIC")).charAt(0));
        m_zoomwidthMuItm.addActionListener(this);
                      
        m_zoomfitMuItm = (JMenuItem)(zoom.add(new JMenuItem(ZOOM_FIT_ACTION  )));
        m_zoomfitMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ZOOM_TO_FIT_MNEMONIC")).charAt(0));
        m_zoomfitMuItm.addActionListener(this);      
                
        JMenu toolbars =(JMenu)(view.add(new JMenu((String)getResourceString("DF_WF_MENU_TOOLBARS"))));
        toolbars.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLBARS_MNEMONIC")).charAt(0));
        view.addSeparator();

        // Check items start in the state their toolbars start in: standard, workflow and display
        // shown, alignment hidden.
        m_tbstandardMuItm =
            (JMenuItem)(toolbars.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"), true)));
        m_tbstandardMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLBAR_STANDARD_MNEMONIC")).charAt(0));
        m_tbstandardMuItm.addActionListener(this);

        m_tbworkflowMuItm =
                (JMenuItem)(toolbars.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"), true)));
   
            m_tbworkflowMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW_MNEMONIC")).charAt(0));                
        m_tbworkflowMuItm.addActionListener(this);
        
        m_tbalignmentMuItm =
        (JMenuItem)(toolbars.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_TOOLBAR_ALIGNMENT"), false)));
        m_tbalignmentMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLBAR_ALIGNMENT_MNEMONIC")).charAt(0));        
        m_tbalignmentMuItm.addActionListener(this);
        
        m_tbdisplayMuItm =
            (JMenuItem)(toolbars.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"), true)));
       
        m_tbdisplayMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY_MNEMONIC")).charAt(0));
        m_tbdisplayMuItm.addActionListener(this);
                
        // The navigator item is a check item; the navigator window's close handler unchecks it.
        m_showNavMuItm = (JMenuItem)(view.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_SHOW_NAVIGATOR"))));
        m_showNavMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_SHOW_NAVIGATOR_MNEMONIC")).charAt(0));
        m_showNavMuItm.addActionListener(this);

        m_gridMuItm = (JMenuItem)(view.add(new JCheckBoxMenuItem((String)getResourceString("DF_WF_MENU_GRIDLINES"))));        
        m_gridMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_GRIDLINES_MNEMONIC")).charAt(0));
        m_gridMuItm.addActionListener(this);
        
        // ---- TOOLS
        JMenu tools = mb.add(new JMenu((String)getResourceString("DF_WF_MENU_TOOLS")));
        tools.setMnemonic(((String)getResourceString("DF_WF_MENU_TOOLS_MNEMONIC")).charAt(0));
        m_actInspMuItm = tools.add(new JMenuItem((String)getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES")));
        m_actInspMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES_MNEMONIC")).charAt(0));
        m_actInspMuItm.setEnabled(false);
        m_actInspMuItm.addActionListener(this);
        
        m_flowInspMuItm = tools.add(new JMenuItem((String)getResourceString("DF_WF_MENU_INSPECT_FLOWS")));
        m_flowInspMuItm.addActionListener(this);
        m_flowInspMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_INSPECT_FLOWS_MNEMONIC")).charAt(0));
        m_flowInspMuItm.setEnabled(false);
       
        // ---- ACTION , used by runtime mode
        JMenu action =(JMenu)(mb.add(new JMenu((String)getResourceString("DF_WF_MENU_ACTION"))));
        action.setMnemonic(((String)getResourceString("DF_WF_MENU_ACTION_MNEMONIC")).charAt(0));
        
        m_resumeMuItm = (JMenuItem)(action.add(new JMenuItem((String)getResourceString("DF_WF_MENU_RESUME"))));
        m_resumeMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_RESUME_MNEMONIC")).charAt(0));
        m_resumeMuItm.addActionListener(this);
        m_resumeMuItm.setEnabled(false);

        m_haltMuItm = (JMenuItem)(action.add(new JMenuItem((String)getResourceString("DF_WF_MENU_HALT"))));
        m_haltMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_HALT_MNEMONIC")).charAt(0));
        m_haltMuItm.addActionListener(this);
        m_haltMuItm.setEnabled(false);
        
        m_abortMuItm = (JMenuItem)(action.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ABORT"))));
        m_abortMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ABORT_MNEMONIC")).charAt(0));
        m_abortMuItm.addActionListener(this);
        m_abortMuItm.setEnabled(false);
        
        // ---- HELP
        JMenu help =(JMenu)(mb.add(new JMenu((String)getResourceString("DF_WF_MENU_HELP"))));
        help.setMnemonic(((String)getResourceString("DF_WF_MENU_HELP_MNEMONIC")).charAt(0));

        m_contentsMuItm =
            (JMenuItem)(help.add(new JMenuItem((String)getResourceString("DF_WF_MENU_CONTENTS"))));
        m_contentsMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_CONTENTS_MNEMONIC")).charAt(0));
        
        m_contentsMuItm.addActionListener(this);

        help.addSeparator();

        m_aboutMuItm = (JMenuItem)(help.add(new JMenuItem((String)getResourceString("DF_WF_MENU_ABOUT"))));
        m_aboutMuItm.setMnemonic(((String)getResourceString("DF_WF_MENU_ABOUT_MNEMONIC")).charAt(0));
        m_aboutMuItm.addActionListener(this);

        return mb;
    }
    


    /**
     * Helper method - creates the activity palette.
     */
    private JTabbedPane createPalette()
    {
        // Builds two tabs, activities first and process templates second, each a palette in a
        // scroll pane with the palette's edit button below it. The selected tab is painted white
        // and the others get the captured default background.
        m_tabbedPane =  new JTabbedPane();

        // create the activity palette with palette titled "activity"
        m_activityPalette = new DfTemplatePalette(m_processModel, ACTIVITY_TEMPLATES);

        JScrollPane spActivity = new JScrollPane();
        spActivity.setViewportView(m_activityPalette);

        KeyEventPanel palettePanel = new KeyEventPanel(this);
        palettePanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        palettePanel.setLayout(new BorderLayout());
        palettePanel.add(m_activityPalette.getEditButton(),BorderLayout.SOUTH);         
        palettePanel.add(spActivity, BorderLayout.CENTER);
        palettePanel.setMinimumSize(new Dimension(MIN_PALETTE_SIZE,0 ));
        m_tabbedPane.addTab(getResourceString("DF_WF_TAB_ACTIVITIES"),null,palettePanel,
                getResourceString("DF_WF_TAB_ACTIVITIES_TIP"));
             
        // remember the default tab background before highlighting the selected tab
        if ( s_defaultTemplatesTabBG == null )
        {    s_defaultTemplatesTabBG =  m_tabbedPane.getBackgroundAt(0);      
        } 
        m_tabbedPane.setBackgroundAt(0, Color.white);

        // create the process palette with palette title process
        m_processPalette = new DfTemplatePalette(m_processModel,
        													PROCESS_TEMPLATES);

        JScrollPane sp = new JScrollPane();
        sp.setViewportView(m_processPalette);
        KeyEventPanel processPanel = new KeyEventPanel(this);
        processPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
        processPanel.setLayout(new BorderLayout());
        processPanel.add(m_processPalette.getEditButton(),BorderLayout.SOUTH);         
        processPanel.add(sp, BorderLayout.CENTER);
        processPanel.setMinimumSize(new Dimension(MIN_PALETTE_SIZE,0 ));
        m_tabbedPane.addTab(getResourceString("DF_WF_TAB_WORKFLOW"),null,processPanel,
                getResourceString("DF_WF_TAB_WORKFLOW_TIP"));
        
        m_tabbedPane.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e)
            {
                int selectedIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
                
                // Repaints every tab background on each selection change, white only for the
                // selected index.
                for( int indexT = 0 ; indexT < m_tabbedPane.getTabCount(); indexT++)
                {
	                if ( selectedIndex == indexT )
	                    ((JTabbedPane)e.getSource()).setBackgroundAt(indexT, Color.white);                
	                else 
	                    ((JTabbedPane)e.getSource()).setBackgroundAt(indexT, s_defaultTemplatesTabBG); 
        		}
            }
         });
        return m_tabbedPane;
    }

    /**
     * Create a modeless dialog window which houses the viewer navigator pane
     */
    private JDialog createWindowForViewerNavigator()
    {
        // Returns null when the viewer has no navigator; otherwise a non-modal, fixed 125x120
        // dialog holding it, hidden until actionPerformed shows it.
        BaseDialog navWindow = null;
        Navigator  nav = getWorkflowViewer().getNavigator();
        
        if (nav != null)
        {
            Navigator  navCopy = nav;

            if (navCopy != null)
            {
                // create the window
                navWindow= new BaseDialog(getMainFrame(),
                                          getResourceString("DF_WF_NAV_TITLE"),
                                          false);

                navWindow.setSize(125, 120);
                navWindow.setResizable(false);
                navWindow.addWindowListener(
                    new WindowAdapter() {
  		                  // Closing only hides the dialog and resets the navigator button icon,
  		                  // tooltip and menu check, so the same dialog can be shown again.
  		                  public void windowClosing(WindowEvent e)
                          {
                          	Component c = e.getComponent();
                          	c.setVisible(false);

                            m_navBtn.setIcon(m_navHiddenIcon);
                            m_navBtn.setToolTipText(getResourceString(
            						"DF_WF_TOOLTIP_SHOW_NAVIGATOR"));                            
                            m_showNavMuItm.setSelected(false);
                          }
                    }
                );

                // install the navigator
                navWindow.getContentPane().add("Center", navCopy);
                navWindow.setVisible(false);
            }
        }

        return navWindow;
    }

    // create a button with all the default attributes needed in the command panel

    private JButton createCommandPanelBtn(String imageName,
            boolean hasDisabledImage)
    {
        // For base name save the icons are save.gif, saveinactive.gif and saveroll.gif; the
        // disabled icon is set only when requested, and the button gets an etched border.
        String activeName = imageName + s_imagePost;
        String inactiveName = imageName + s_imageInactive + s_imagePost;
        String rollName = imageName + s_imageRoll + s_imagePost;

        JButton btn = new JButton(loadImage(activeName));

        // inactive state
        if (hasDisabledImage)
        {
            btn.setDisabledIcon(loadImage(inactiveName));
        }

        // Roll state
        btn.setRolloverEnabled(true);
        btn.setRolloverIcon(loadImage(rollName));
        btn.addActionListener(this);
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setBorder(new EtchedBorder());
        return btn;
    }

    /**
     * Creates the standard toolbar.
     */
    private Container createStandardToolbar()
    {       
        JToolBar tb = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"))
        {
            // Every toolbar here overrides getInsets to report 5 pixels above and below and none
            // at the sides.
            public Insets getInsets()
            {
                return new Insets(5,0,5,0);
            }
        };
        
        
        // Floatable, so the user can drag the toolbar out of its row.
        tb.setFloatable(true);

        // Create toolbar buttons
        tb.add(Box.createHorizontalStrut(10));

        m_newBtn = createToolbarBtn(NEW_TEMPLATE, 
                (String)getResourceString("DF_WF_TB_NEW_TIP"), false, false);
        tb.add(m_newBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_newBtn.setRolloverEnabled(true);

        m_openBtn = createToolbarBtn(OPEN_TB_IMAGE, (String)getResourceString("DF_WF_TB_OPEN_TIP"), false,false );
        tb.add(m_openBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_openBtn.setRolloverEnabled(true);  

        m_saveBtn = createToolbarBtn(SAVE_TEMPLATE, (String)getResourceString("DF_WF_TB_SAVE_TIP"), false, false );
        tb.add(m_saveBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_saveBtn.setRolloverEnabled(true);
        
        m_printBtn = createToolbarBtn(PRINT_TB_IMAGE, (String)getResourceString("DF_WF_TB_PRINT_TIP"), false, false );
        tb.add(m_printBtn);
        m_printBtn.setRolloverEnabled(true);

        tb.add(Box.createHorizontalStrut(5));
        
        // Dividers are image buttons with no tooltip; m_dividerBtn is overwritten by each new one
        // and ends up holding the last divider created.
        m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
        tb.add(m_dividerBtn);
 
        m_copyBtn = createToolbarBtn(COPY, (String)getResourceString("DF_WF_TB_EDIT_COPY_TIP"), false,false );
        tb.add(m_copyBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_copyBtn.setRolloverEnabled(true);
        // Copy, paste and delete start disabled; selection events and setButtonStates enable them.
        m_copyBtn.setEnabled(false);

        m_pasteBtn = createToolbarBtn(PASTE, (String)getResourceString("DF_WF_TB_EDIT_PASTE_TIP"),false, false );
        tb.add(m_pasteBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_pasteBtn.setRolloverEnabled(true);
        m_pasteBtn.setEnabled(false);        

        m_delBtn = createToolbarBtn(DELETE_TB_IMAGE, (String)getResourceString("DF_WF_TB_DELETE_TIP"), false, false );        
        tb.add(m_delBtn);
        m_delBtn.setRolloverEnabled(true);
        m_delBtn.setEnabled(false);
        
        tb.add(Box.createHorizontalStrut(5));
        
        m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
        tb.add(m_dividerBtn);

        m_validateBtn = createToolbarBtn(VALIDATE_TEMPLATE,  (String)getResourceString("DF_WF_TB_VALIDATE_TIP"),false,false );
        tb.add(m_validateBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_validateBtn.setRolloverEnabled(true);

        m_installBtn = createToolbarBtn(INSTALL_TEMPLATE, (String)getResourceString("DF_WF_TB_INSTALL_TIP"), false, false );
        tb.add(m_installBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_installBtn.setRolloverEnabled(true);

        m_uninstallBtn= createToolbarBtn(UNINSTALL_TEMPLATE, (String)getResourceString("DF_WF_TB_UNINSTALL_TIP"), false, false);
        tb.add(m_uninstallBtn);
        m_uninstallBtn.setRolloverEnabled(true);
        
        // end right white space
        tb.add(Box.createHorizontalStrut(10));
        
        return tb;
    }
    
    
    /**
     * Creates the alignment toolbar.
     */
    private Container createAlignmentToolbar()
    {
        // create the toolbar
        JToolBar tb = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_ALIGNMENT"))
        { // this offsets the up and down
            public Insets getInsets()
            {
                return new Insets(5,0,5,0);
            }
        };
        
        // The six alignment buttons start enabled; setButtonStates and the selection handler
        // disable them unless two or more activities are selected.
        tb.setFloatable(true);

        // Create toolbar buttons
        tb.add(Box.createHorizontalStrut(10));
      
        m_alignVTopBtn = createToolbarBtn(ALIGNVTOP_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_TOP_TOOLTIP"), false,false);
        tb.add(m_alignVTopBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_alignVTopBtn.setRolloverEnabled(true);
      
        m_alignVCenterBtn = createToolbarBtn(ALIGNVCENTER_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_V_CENTER_TOOLTIP"), false,false);
        tb.add(m_alignVCenterBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_alignVCenterBtn.setRolloverEnabled(true);        

        m_alignVBottomBtn = createToolbarBtn(ALIGNVBOTTOM_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_BOTTOM_TOOLTIP"), false,false);
        tb.add(m_alignVBottomBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_alignVBottomBtn.setRolloverEnabled(true);        

        m_alignHLeftBtn = createToolbarBtn(ALIGNHLEFT_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_LEFT_TOOLTIP"), false,false);
        tb.add(m_alignHLeftBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_alignHLeftBtn.setRolloverEnabled(true);        

        m_alignHCenterBtn = createToolbarBtn(ALIGNHCENTER_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_H_CENTER_TOOLTIP"), false,false);
        tb.add(m_alignHCenterBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_alignHCenterBtn.setRolloverEnabled(true);        

        m_alignHRightBtn = createToolbarBtn(ALIGNHRIGHT_TB_IMAGE, (String)getResourceString("DF_WF_ALIGN_RIGHT_TOOLTIP"), false,false);
        tb.add(m_alignHRightBtn);
        m_alignHRightBtn.setRolloverEnabled(true);        

        // end right white space
        tb.add(Box.createHorizontalStrut(10));
        
        return tb;
    }

    

    /**
     * Creates the workflow toolbar.
     */
    private Container createWorkflowToolbar()
    {
        // create the toolbar
        JToolBar tb = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"))
        {
            public Insets getInsets()
            {
                return new Insets(5,0,5,0);
            }
        };

        tb.setFloatable(true);

        // Create toolbar buttons
        tb.add(Box.createHorizontalStrut(10));

        //   Selector button
    
        m_selectBtn = createToolbarBtn(SELECT_TB_IMAGE, (String)getResourceString("DF_WF_TB_SELECT_TIP"), false, true);
        // The action command lets a command-only source select this mode. With hasPressedImg set,
        // getPressedIcon returns the press image, and select starts showing it because select is
        // the active mode at startup.
        m_selectBtn.setActionCommand(VIEWER_SELECT_MODE);
        m_selectpIcon = m_selectBtn.getPressedIcon();
        m_selectIcon  = m_selectBtn.getIcon();
        m_selectBtn.setIcon(m_selectpIcon);
        tb.add(m_selectBtn);
        tb.add(Box.createHorizontalStrut(2));

        m_selectBtn.setRolloverEnabled(true);
                                                                           
        // Link button
        
        m_linkBtn = createToolbarBtn(LINK_TB_IMAGE,
            (String)getResourceString("DF_WF_TB_CRT_FLOW_TIP"), false, true);
        m_linkBtn.setActionCommand(VIEWER_LINK_MODE);
        // Normal and pressed icons are kept so actionPerformed can mark which link mode is active.
        m_linkpIcon = m_linkBtn.getPressedIcon();
        m_linkIcon  = m_linkBtn.getIcon();
        tb.add(m_linkBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_linkBtn.setRolloverEnabled(true);
                                         
        // Poly Link button
		m_plinkBtn = createToolbarBtn(POLYLINK_TB_IMAGE,
			(String)getResourceString("DF_WF_TB_CRT_FLOW_TIP"), false, true);
	m_plinkBtn.setActionCommand(VIEWER_POLYLINK_MODE);
	m_plinkpIcon = m_plinkBtn.getPressedIcon();
	m_plinkIcon = m_plinkBtn.getIcon();
	tb.add(m_plinkBtn);
	tb.add(Box.createHorizontalStrut(2));
	m_plinkBtn.setRolloverEnabled(true);
	

        //   Rejected link button
                                                                                   
        m_rlinkBtn = createToolbarBtn(REJECTLINK_TB_IMAGE,
                (String)getResourceString("DF_WF_TB_CRT_REJECT_TIP"), false, true);
        m_rlinkBtn.setActionCommand(VIEWER_REJECTLINK_MODE);
        m_rlinkpIcon = m_rlinkBtn.getPressedIcon();
        m_rlinkIcon  = m_rlinkBtn.getIcon();
        tb.add(m_rlinkBtn);
        tb.add(Box.createHorizontalStrut(5));
        m_rlinkBtn.setRolloverEnabled(true);
        
        m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
        tb.add(m_dividerBtn);
        
        m_inspectActsBtn = createToolbarBtn(INSPECTACT_TB_IMAGE,
                (String)getResourceString("DF_WF_TB_INSP_ACT_TIP"), false, false);
        tb.add(m_inspectActsBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_inspectActsBtn.setRolloverEnabled(true);                               
                                                                            
        m_inspectLinksBtn = createToolbarBtn(INSPECTLINK_TB_IMAGE,
                (String)getResourceString("DF_WF_TB_INSP_FLOW_TIP"), false, false);
        tb.add(m_inspectLinksBtn);
        m_inspectLinksBtn.setRolloverEnabled(true);                               

        
        tb.add(Box.createHorizontalStrut(5));

        m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
        tb.add(m_dividerBtn);
        
        m_propertiesBtn = createToolbarBtn(PROPERTIES_TB_IMAGE,
                (String)getResourceString("DF_WF_TOOLTIP_TEMPLATE_PROPERTIES"), false, false);
        tb.add(m_propertiesBtn);
        tb.add(Box.createHorizontalStrut(2));
        m_propertiesBtn.setRolloverEnabled(true);                              
        
        m_navBtn = createToolbarBtn(NAV_TB_IMAGE,
                                  (String)getResourceString("DF_WF_TB_SHW_NAV_TIP"), false, true);
        // The press image marks the navigator as showing and the normal image as hidden.
        m_navShowingIcon = m_navBtn.getPressedIcon();
        m_navHiddenIcon  = m_navBtn.getIcon();                                  
        tb.add(m_navBtn);
        tb.add(Box.createHorizontalStrut(5));
        m_navBtn.setRolloverEnabled(true);        
                                                
        // This extra divider exists only when the startup object id names a running workflow.
        if ( isInRunTimeMode())
        {                                        
            m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
            tb.add(m_dividerBtn);
        }
       
        m_resumeBtn = createToolbarBtn(RESUME_IMAGE, (String)getResourceString("DF_WF_TB_RESUME_TIP"), false, false); 
        m_haltBtn   = createToolbarBtn(HALT_IMAGE, (String)getResourceString("DF_WF_TB_HALTABORT_TIP"), false, false);
        // Resume and halt are always created but hidden; setButtonStates shows them in runtime
        // mode.
        m_resumeBtn.setVisible(false);
        m_haltBtn.setVisible(false);
 		tb.add(m_resumeBtn);
        tb.add(Box.createHorizontalStrut(2));
        tb.add(m_haltBtn);        
        
        // end right white space
        tb.add(Box.createHorizontalStrut(10));
        m_resumeBtn.setRolloverEnabled(true);
        m_haltBtn.setRolloverEnabled(true);        
   
        return tb;
    }

    

    /**
     * Creates the display toolbar.
     */
    private Container createDisplayToolbar()
    {
        // create the toolbar
        JToolBar tb = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"))
        { // this offsets the up and down
            public Insets getInsets()
            {
                return new Insets(5,0,5,0);
            }
        };

        tb.setFloatable(true);

        // Create toolbar buttons
        tb.add(Box.createHorizontalStrut(10));
        
        // A toggle button, so its selected state can mirror the grid check item; actionPerformed
        // keeps the two in step.
        m_gridBtn = createToggleToolbarBtn(GRID_TB_IMAGE, (String)getResourceString("DF_WF_GRID_TOOLTIP"),false,true);

        tb.add(m_gridBtn);
        m_gridBtn.setRolloverEnabled(true); 
        tb.add(Box.createHorizontalStrut(5));

        m_dividerBtn = createToolbarBtn(DIVIDER_TB_IMAGE, null, false, false);
        tb.add(m_dividerBtn);
                    
        m_zoominBtn = createToolbarBtn(ZOOMIN_TB_IMAGE, (String)getResourceString("DF_WF_TB_ZOOMIN_TIP"), false, false);                    
        tb.add(m_zoominBtn);
        m_zoominBtn.setRolloverEnabled(true); 
        tb.add(Box.createHorizontalStrut(2));
        
        // Eight fixed entries in this order; ZOOM_BTN_ITEM_COUNT equals their number, and
        // zoomToScale removes every entry from index 8 on.
        m_zoomScaleBtn  = new JComboBox();
        m_zoomScaleBtn.addItem( (String)getResourceString("DF_WF_MENU_ZOOM_200") );
        m_zoomScaleBtn.addItem( (String)getResourceString("DF_WF_MENU_ZOOM_150") );
        m_zoomScaleBtn.addItem( (String)getResourceString("DF_WF_MENU_ZOOM_100") );
        m_zoomScaleBtn.addItem( (String)getResourceString("DF_WF_MENU_ZOOM_75") );
        m_zoomScaleBtn.addItem( (String)getResourceString("DF_WF_MENU_ZOOM_50") );
        m_zoomScaleBtn.addItem( ZOOM_LAST_ACTION );
        m_zoomScaleBtn.addItem( ZOOM_WIDTH_ACTION );
        m_zoomScaleBtn.addItem( ZOOM_FIT_ACTION   );
        m_zoomScaleBtn.addItemListener(this);
        
        tb.add(m_zoomScaleBtn);
        tb.add(Box.createHorizontalStrut(2));
        
        
        m_zoomoutBtn = createToolbarBtn(ZOOMOUT_TB_IMAGE, (String)getResourceString("DF_WF_TB_ZOOMOUT_TIP"), false, false);                    
        tb.add(m_zoomoutBtn);
        m_zoomoutBtn.setRolloverEnabled(true);        
        tb.add(Box.createHorizontalStrut(2));
        
        // Opens the help contents, like the Contents menu item.
        m_helpBtn = createToolbarBtn(HELP_TB_IMAGE,
                (String)getResourceString("DF_WF_TOOLTIP_WORKFLOW_HELP"), false, false);
        tb.add(m_helpBtn);
        m_helpBtn.setRolloverEnabled(true);                    

        // end right white space
        tb.add(Box.createHorizontalStrut(10));
        return tb;
    }
    
    


    // create a button with all the default attributes needed in the toolbar
    private AbstractButton createButton(
    		String       imgStrRoot
    		, String       tipString
    		, boolean      hasDisabledImg
    		, boolean      hasPressedImg
    		, boolean      isToggleType)
    {
        // Common builder for toolbar buttons. For base name link it loads link.gif, linkroll.gif
        // and linkpress.gif, adding linkinactive.gif when hasDisabledImg is set. A toggle button
        // always gets the press image as its selected icon; hasPressedImg also makes it the
        // pressed icon, which the mode buttons read back with getPressedIcon. Every button reports
        // to this editor's actionPerformed and is drawn without margin or border.
        String  activeNameStr = imgStrRoot + s_imagePost;
        String  rollNameStr   = imgStrRoot + s_imageRoll + s_imagePost;
        String  pressNameStr  = imgStrRoot + s_imagePressed + s_imagePost;
        AbstractButton btn = null;
        
        if (isToggleType)
        {
            btn = new JToggleButton(loadImage(activeNameStr));
            btn.setSelectedIcon(loadImage(pressNameStr));
        }
        else
        {
            btn = new JButton(loadImage(activeNameStr));            
        }
        // inactive state
        if (hasDisabledImg)
        {
            String inactiveNameStr = imgStrRoot + s_imageInactive + s_imagePost;
            btn.setDisabledIcon(loadImage(inactiveNameStr));
        }
        // Pressed state
        if (hasPressedImg)
        {
            btn.setPressedIcon(loadImage(pressNameStr));
        }
        // Roll state
        btn.setRolloverIcon(loadImage(rollNameStr));
        btn.setRolloverEnabled(true);
        btn.addActionListener(this);
        // align image to top left corner
        btn.setMargin(new Insets(0, 0, 0, 0));
        btn.setBorder(new EmptyBorder(0, 0, 0, 0));
        // set tool tip and disable border
        btn.setToolTipText(tipString);
        btn.setBorderPainted(false);
        return btn;
    }

    /**
     * Asks createButton for the toggle variant, so the cast matches the JToggleButton it creates.
     */
    private JToggleButton createToggleToolbarBtn(String imgStrRoot
                                   , String    tipString
                                   , boolean   hasDisabledImg
                                   , boolean   hasPressedImg)
    {
    	return (JToggleButton)createButton(imgStrRoot,tipString, hasDisabledImg,
    													hasPressedImg, true);
    }

    /**
     * Asks createButton for the plain variant, so the cast matches the JButton it creates.
     */
    private JButton createToolbarBtn(String    imgStrRoot,
                                      String    tipString,
                                      boolean   hasDisabledImg,
                                      boolean   hasPressedImg)
    {
    	return (JButton)createButton(imgStrRoot,tipString,hasDisabledImg,
    												hasPressedImg,false);
    }  
    

    /**
     * Get various images used for representing various icon states.
     */
    protected void getActivityStateImages()
    {
        // Loads the activity state images into DfActivityUI's static fields so all activity UIs
        // share them; an image that fails to load leaves its field null.
        DfActivityUI.s_activeImage = loadImage(DfActivityUI.ACTIVE_ACTIVITY_IMAGE);
        DfActivityUI.s_haltedImage = loadImage(DfActivityUI.HALTED_ACTIVITY_IMAGE);
        DfActivityUI.s_failedImage = loadImage(DfActivityUI.FAILED_ACTIVITY_IMAGE);
        DfActivityUI.s_finishedImage = loadImage(DfActivityUI.FINISHED_ACTIVITY_IMAGE);
        DfActivityUI.s_dormantImage = loadImage(DfActivityUI.DORMANT_ACTIVITY_IMAGE);
    }

    /**
     * Accessor - returns viewer.
     */
    public DfWorkflowViewer getWorkflowViewer()
    {
        return m_viewer;
    }

    /**
     * Accessor - returns activity editor.
     */
    public DfActivityEditor getActivityEditor()
    {
        return m_activityEditor;
    }

    /**
     * Accessor - returns link editor.
     */
    public DfLinkEditor getLinkEditor()
    {
        return m_linkEditor;
    }

    /**
     * Accessor - returns main window.
     */
	public JFrame getMainFrame()
	{
		// Returns the static frame, shared by every instance and null after destroy().
		return s_mainFrame;
	} 
	
    /**
     * Accessor - returns navigator window.
     */
    public JDialog getNavigatorWindow()
    {
        return m_navigatorWindow;
    }

    /**
     * Accessor - returns workflow model.
     */
    public DfEditorWorkflowProcess getProcessModel()
    {
        return m_processModel;
    }



    /**
     * helper method - reset docbroker so that sign-on dialog can find repositories
     * on a different host.
     * 
     * @param broker The docbroker.
     */
    private void setDefaultDocbroker(String broker)
    {
        // A null or empty broker is ignored, and in an applet the dfc.docbroker system property is
        // never set.
        if ((broker == null) || (broker.length() == 0))
            return;
        // reset default docbroker setting when not running as an applet
        if (!areWeAnApplet())
            System.getProperties().put("dfc.docbroker", broker);
    }

    /**
     * Helper method - sets the size for this nested pane.
     * 
     * @params w Width of nested panel.
     * @params h Height of nested panel.
     */
    public void setSize(int w, int h)
    {
        // Sanity checking to make sure that dimensions are not smaller
        // than what is absolutely necessary
        if ( w < WINDOW_WIDTH_MIN   )
            w = WINDOW_WIDTH_MIN ;
        // Clamps to the minimums before sizing: setSize(300, 200) becomes 400x300. Sizes the frame
        // when standalone and the container in an applet.
        if ( h < WINDOW_HEIGHT_MIN)
            h = WINDOW_HEIGHT_MIN;
        Dimension size = new Dimension(w,h);
        if(!areWeAnApplet())
        {
            s_mainFrame.setSize(size);
            s_mainFrame.validate();
        }
        else
        {
            s_mainContainer.setSize(size);
          s_mainContainer.validate();
        }
    }

    /**
     * Shows the editor and starts the login. It reads FORWEB and DOCBROKER from m_startupProps, so
     * it expects the properties the constructor received. Order: help mode and docbroker, DFC
     * version check, rebuild of the container, size and position from preferences, showing,
     * listeners that save size and position, then processConnect.
     */
    public void start()
    {
        Trace.traceMsg("in DfWorkflowEditor.start");
        // set up docbroker before checking server and dfc version
        String forWeb = (String) m_startupProps.get(IS_FOR_WEB_ARG);

        if (forWeb != null && forWeb.equalsIgnoreCase("true"))
        {
            WfHelpMgr.setForWeb(true, getAppletContext());

            Trace
                    .traceMsg("in DfWorkflowEditor.start - setting docbroker");

            setDefaultDocbroker((String) m_startupProps.get(DOCBROKER_ARG));
        }
        else
            WfHelpMgr.setForWeb(false, null);

        // check dfc version, the first thing after docbroker is set
        Trace.traceMsg("DfWorkflowEditor.start - getting session config mgr");
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr) EditorClassFactory
                .getSessionConfigMgr();

        try
        {
            // Only the part before the first dot is compared: 5.3 gives 5, which passes against 4,
            // while 3.1 gives 3 and shows the warning with both versions. A non-numeric version
            // makes parseInt throw, and the Throwable handler then shows the no-DFC message.
            String dfcVersion = sessionConfigMgr.getDFCVersion();
            String majorVersion = dfcVersion;

            int dot = dfcVersion.indexOf(".");
            if (dot != -1) 
            {
	            majorVersion = dfcVersion.substring(0,dot);
            }
            
            if ( Integer.parseInt(majorVersion)  < Integer.parseInt(CUR_DFC_VERSION))
            {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_WRONG_DFC_VERSION_MSG", 
                        "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.WARNING_MESSAGE, CUR_DFC_VERSION, dfcVersion, null);
            }
        }
        catch (Throwable t)
        {// in case the NoClassDefFoundError was thrown
            // display dfc not found message
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_NO_DFC_MSG", 
                    "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, null, null, null);
        }


        
        // One-shot listener: on first activation it sets the default divider ratio and removes
        // itself, so later activations keep the user's divider; windowOpened acts only if it
        // arrives before that.
        s_mainFrame.addWindowListener( new WindowAdapter()
        {
        	/**
        	* Invoked when the Window is set to be the active Window.
        	*/      	 
        	public void windowActivated(WindowEvent e)
        	{
                if (m_jSplit != null)
                {
                    m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
                    Trace.traceMsg("s_mainFrame.windowActivated - set split divider location to " 
                            + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
                }
        	    s_mainFrame.removeWindowListener(this);
        	}
        	
    		public void windowOpened(WindowEvent e)
    		{
                if (m_jSplit != null)
                {
                    m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
                    Trace.traceMsg("s_mainFrame.windowOpened - set split divider location to " 
                            + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
                }   
            }
        });
                
        // Hidden while the container is emptied, refilled and sized.
        s_mainFrame.setVisible(false);       


        
        // The container is emptied before the main panel is added, so only one copy of the panel
        // ends up in it.
        s_mainContainer.removeAll();

        // get saved window size
        Dimension size = (Dimension) DfUserPrefs
                .getSetting("DF_EDITOR_MAIN_WINDOW_SIZE");
        // A saved size with a non-positive dimension is replaced by the default 740x500.
        if (size == null)
        {
            size = new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT);
        }
        else
        // Make sure that sizes retrieved are valid
        {
            if (size.width <= 0 || size.height <= 0)
                size.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        }
        if (!areWeAnApplet())
            s_mainFrame.setSize(size);
        else
            s_mainContainer.setSize(size);

        // center the frame on the screen
        if (!areWeAnApplet())
        {
            // get saved window position
            Point pos = (Point) DfUserPrefs
                    .getSetting("DF_EDITOR_MAIN_WINDOW_LOCATION");
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            // A saved position is dropped when missing, left of or above -4, or at or beyond the
            // screen size; the frame is then centred, e.g. a 1280x1024 screen and a 740x500 window
            // give (270, 262).
            if ((pos == null) || (pos.x < -4) || (pos.y < -4)
                    || (pos.x >= screenSize.width)
                    || (pos.y >= screenSize.height))

            {
                int x = (screenSize.width / 2) - (size.width / 2);
                int y = (screenSize.height / 2) - (size.height / 2);
                pos = new Point(x, y);
            }
            s_mainFrame.setLocation(pos);
        }  
        s_mainContainer.add("Center", m_mainPanel);

        if (!areWeAnApplet())
            s_mainFrame.setVisible(true);
        
        // set the frame title
        s_mainFrame.setTitle(getResourceString("DF_WF_WAIT_TITLE"));
        if (m_jSplit != null)
        {
            m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
            
            Trace.traceMsg("DfWorkflowEditor.start - set split divider location to " 
                    + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
        }
        s_mainContainer.validate();
        s_mainContainer.repaint();
     
        // add component listener to main frame
        Trace
        .traceMsg("in DfWorkflowEditor.start - going to add comp listener");
        // Enforces the minimum width on resizes and stores each positive size in the preferences;
        // moves store the position when both coordinates are at least -4, the same bound used when
        // reading it back.
        s_mainFrame.addComponentListener(new ComponentAdapter()
        {
           /**
            * Invoked when the component's size changes.
            */
            public void componentResized(ComponentEvent e)
            {
                Dimension main = e.getComponent().getSize();
    
                if (main.width < WINDOW_WIDTH_MIN)
                {
                    main.width = WINDOW_WIDTH_MIN;
                    e.getComponent().setSize(main);
                } // end if
                // save the new size into the preferences
                Dimension size = s_mainFrame.getSize();

                if (size.height > 0 && size.width > 0)
                    DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_SIZE", size);
            }

           /**
            * Invoked when the component's position changes.
            */
            public void componentMoved(ComponentEvent e)
            {
                // save the new position into the preferences
                Point pos = s_mainFrame.getLocation();

                if (pos.x >= -4 && pos.y >= -4)
                {
                    DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_LOCATION",
                            pos);
                }
            }
        });
        
        Trace.traceMsg("in DfWorkflowEditor.start - calling processConnect");
        // now we can connect
        processConnect();

    }

    /**
     * Stops the keep-alive and hides the frame without releasing anything; destroy() does the
     * cleanup.
     */
    public void stop()
    {
        if (m_keepSessionAlive != null)
            m_keepSessionAlive.destroy();
        if (s_mainFrame != null)
            s_mainFrame.setVisible(false);
    }

    /**
     * Releases the editor resources.
     */
    public void destroy()
    {
        // Resets the factory, tears down the object editors and disposes the frame, then clears
        // the static state so a later editor in the same JVM starts from scratch. The unicode font
        // cache and IMAGE_PRE are left as they are.
        EditorClassFactory.reset();

        if ( m_activityEditor != null )
            m_activityEditor.destroy();
        if( m_linkEditor != null)
            m_linkEditor.destroy();
        if ( m_processDialog != null )
            m_processDialog = null;
        // static  
        if( s_mainFrame != null)
        {
            s_mainFrame.setVisible(false);
            s_mainFrame.dispose();
            s_mainFrame = null;
        }
        
        s_mainContainer    = null;
        m_navigatorWindow      = null;
        s_paletteDividerLocation= 0d;
        s_firstResize       = true;
        s_baseURL           = null;
        s_appServerURL      = null;
        s_httpSessionId     = null;
        s_editorResourceBundle = null;
        s_applicationId    = null;
    }

      
    /**
     * get reference to applet context.
     */
    public AppletContext getAppletContext()
    {
        // Returns null when there is no applet, which WfHelpMgr receives in standalone runs.
        if (m_applet == null)
            return null;
        return m_applet.getAppletContext();
    }

      /**
     * get reference to applet.
     * 
     * @return reference to applet.
     */
    Applet getApplet()
    {
        return m_applet;
    }

    /**
     * Helper method - does the work to opening
     * a process.
     */
    private void processConnect()
    {        
        // Login always goes through the startup arguments or the login dialog.
        processStartupArgs();
    }

    /**
     * Warns when the server or the DFC is not compatible, then sets the
     * editor mode and the button states.
     * 
     * @return true if the server and the DFC are compatible
     */
    private boolean handleDocbaseCompatibility()
    {
        // Shows a compatibility warning only when a docbase is connected and the server and DFC
        // are not compatible, then checks client capability, picks the mode and refreshes the
        // controls. The mode is runtime when a running workflow was opened from the startup id;
        // otherwise view or edit from VIEWONLY when compatible, else COMPATIBLE_MODE. Returns the
        // compatibility answer.
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr)EditorClassFactory.getSessionConfigMgr();
        String  docbaseName = sessionConfigMgr.getDocbaseName();
        boolean serverAndDfcCompatible = isServerAndDfcCompatible();
        if ( ! serverAndDfcCompatible && docbaseName != null && 
                docbaseName.length() != 0 )
        {
            // check dfc compatibility
            String  msg = null;
            // The message names the DFC when its own check fails and the server otherwise.
            if ( ! sessionConfigMgr.checkDFCCompatibility() )
            {// DFC is not compatible
             String  dfcVersion = sessionConfigMgr.getDFCVersion();
             String  endMsg = EditorUtil.substStringParams( 
             getResourceString("DF_WF_DFC_NOT_COMPATIBLE")      // parameterized resource string 
             , dfcVersion                                       // first parm
     		 , getResourceString("DF_WF_ABOUT_VERSION")         // second parm
             , getResourceString("DF_WF_ABOUT_DFC_VERSION"));   // third parm
             msg = endMsg;
            }
            else {// server is not compatible
             String serverVersion = sessionConfigMgr.getServerVersion();
             // our string formatting function can only handle three parameters, 
             // so only the first three fields of the version are kept
             int    indexOne    = serverVersion.indexOf(".");
             int   indexTwo    = serverVersion.indexOf(".", indexOne + 1);
             int   indexThree  = serverVersion.indexOf(".", indexTwo + 1);
             String serverPart = null;
             if ( indexOne == -1)
             {   serverPart = serverVersion.substring(0,1);
             }   
             else if ( indexTwo == -1)
             {   serverPart = serverVersion.substring(0, indexOne );
             }   
             else if ( indexThree == -1)
             {   serverPart = serverVersion.substring(0, indexTwo );
             }   
             else 
             {   serverPart = serverVersion.substring(0, indexThree );
             }   

             String endMsg = EditorUtil.substStringParams(
             						getResourceString("DF_WF_SERVER_NOT_COMPATIBLE")      // parameterized resource string 
     		                      , docbaseName                                         // first parm
     		                      , serverPart                                          // second parm
     		                      , getResourceString("DF_WF_ABOUT_VERSION"));          // third parm
             
             // The first message is nested as the first parameter of a second template.
             String nextGet = EditorUtil.substStringParams(getResourceString("DF_WF_SERVER_NOT_COMPATIBLE2")      // parameterized resource string
		                            , endMsg                               // first parm
		                            , getResourceString("DF_WF_ABOUT_SERVER_VERSION")     // second parm
		                            , null		                            
		                            );
            msg = nextGet;
                
            }
            JOptionPane.showMessageDialog(
                s_mainFrame,
                msg,
                getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                JOptionPane.WARNING_MESSAGE
                );
        }
        
        // May close the editor when the user lacks client capability.
        handleClientCapability();
        
        String vovValue = null; 
        
        if (m_startupProps != null)
        {
        	vovValue = (String)m_startupProps.get(VIEW_ONLY_ARG);        	
        } 
        
        // Only a VIEWONLY value of true, in any letter case, selects view mode.
        boolean viewonly = ((vovValue != null) && vovValue.equalsIgnoreCase("true"));
        Trace.traceMsg("DfWorkflowEditor. setting view only ="+vovValue); 
                        
        // check for runtime instance of the viewer

        if(isInRunTimeMode() && m_workflowInstance != null)
        {
            setMode(RUNTIME_MODE);
        }
        else
        {
            if ( serverAndDfcCompatible )
            {
	            if (viewonly) 
	            {
	            	setMode(VIEW_MODE);
	            } 
	            else 
	            {
            		setMode(EDIT_MODE);        	
	            }
            }
            else 
            {
                setMode(COMPATIBLE_MODE);
            }
        }
        Trace.traceMsg("DfWorkflowEditor.handleDocbaseCompatibility - " +
                       "calling setButtonStates");
        setButtonStates(m_processModel.getProcess());
        return serverAndDfcCompatible;
    }
    
    
    /**
     * A null docbase name returns before anything is checked and leaves the flag as it was. A
     * capability of 4 or more allows editing, and any exception counts as not allowed. Without
     * edit capability the editor warns and closes, except when a running workflow from the startup
     * id is open, where the runtime view is kept.
     */
    private void handleClientCapability()
    {
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr)EditorClassFactory.getSessionConfigMgr();
        if ( sessionConfigMgr.getDocbaseName() == null )
            return;

        try 
        {
            m_clientCapabilityAllowsEdit = sessionConfigMgr.
            							getLoginUserClientCapability() >= 4;
        } 
        catch ( Exception exp)
        {// an exception occurred. 
            m_clientCapabilityAllowsEdit = false;
        }                                        
        
        if ( ! m_clientCapabilityAllowsEdit && ! (isInRunTimeMode() && m_workflowInstance != null) )
        {
            String msg = getResourceString("DF_WF_NO_CLIENT_CAPABILITY");

            JOptionPane.showMessageDialog(
                    s_mainFrame,
                    msg,
                    getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                    JOptionPane.WARNING_MESSAGE
                    );
            closeWorkflowEditor();
        }
        
    }
    /**
     * helper method - reads the startup arguments and logs in, or shows
     * the login dialog when the login information is incomplete.
     */
    private void processStartupArgs()
    {
        // Two paths: with docbase, username and ticket all present it logs in directly; with any
        // of them missing, or with no properties at all, it shows the login dialog prefilled with
        // what is known. myInitialATGotten is true when the session already has a docbase, and
        // open() then clears the persistent palette templates.
        Trace.traceMsg("in DfWorkflowEditor.processStartupArgs");
        String ticket, instanceId, broker;
        if (m_startupProps != null && m_startupProps.size() != 0)
        {
            // Get the startup arguments    	        
            Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps NOT null");
            s_applicationId     = (String) m_startupProps.get(APPLICATIONID_ARG);            
         	instanceId      = (String) m_startupProps.get(OBJECTID_ARG);
            m_docbase       = (String) m_startupProps.get(DOCBASE_ARG);
            m_userOSName    = (String) m_startupProps.get(USERNAME_ARG);
            ticket          = (String) m_startupProps.get(TICKET_ARG);
            String domain = (String) m_startupProps.get(DOMAIN_ARG);
            broker = (String) m_startupProps.get(DOCBROKER_ARG);
            // The content path id
            m_pathid        = (String) m_startupProps.get(PATH_ARG);
            // is this the application layer case
            String forWeb = (String) m_startupProps.get(IS_FOR_WEB_ARG);
            // FORWEB is applied here as well, covering calls that do not come from start().
            if((forWeb != null) && forWeb.equalsIgnoreCase("true") )
                WfHelpMgr.setForWeb(true, getAppletContext());
            else
                WfHelpMgr.setForWeb(false, null);
            
            // the help url is relative; in an applet it is resolved
            // against the application server URL

            String helpUrl = (String) m_startupProps.get(HELP_URL_ARG);
            if (areWeAnApplet())
            {
              try
              {
                  // Resolved against the application server URL; a malformed result leaves the
                  // value as given.
                  URL helpUrlObj = new URL(getAppServerURL(), helpUrl);
                  helpUrl = helpUrlObj.toString();
              }
              catch (MalformedURLException ex)
              {
              }
            }
            WfHelpMgr.setHelpURL(helpUrl);
   
            WfHelpMgr.setBrowserType( (String)m_startupProps.get(BROWSER_ARG));            
            
            String traceFlag =(String) m_startupProps.get(TRACELEVEL_ARG);            
            if(traceFlag != null &&  traceFlag.length() > 0 )
            {
                try 
                {
                    // A positive TRACELEVEL turns tracing on and zero or a negative value turns it
                    // off; anything non-numeric is ignored.
                    Trace.setTrace(Integer.valueOf(traceFlag).intValue() > 0);
                    
                }
                catch ( Exception ex)
                {   // do nothing
                }
            }           
  
            if (m_docbase!=null && m_userOSName!=null && ticket!=null)
            {                
                // The container is disabled for the duration of the login and re-enabled
                // afterwards.
                s_mainContainer.setEnabled(false);
                Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - calling loginAndOpen "
                                + instanceId);                
                loginAndOpen(m_docbase, m_userOSName, ticket, domain, broker,false, instanceId, false);  
                s_mainContainer.setEnabled(true);
            }
            else
            {   // display the dialog for user to enter the login information
                Trace
                .traceMsg("in DfWorkflowEditor.processStartupArgs - docbase or username or ticket is null");
                // The dialog is created once and reused; the broker is passed only when non-empty.
                if ( m_loginDialog == null )
                {
                    if ((broker != null) && (broker.length() > 0)) 
                        m_loginDialog = new DfWfLoginDialog(this, broker);
                    else 
                        m_loginDialog = new DfWfLoginDialog(this, "");
                }   
                boolean myInitialATGotten = false;
                SessionConfigMgr scm = (SessionConfigMgr)EditorClassFactory.getSessionConfigMgr();
                if ( scm.getDocbaseName() != null && scm.getDocbaseName().length() != 0 )
                {
                    myInitialATGotten = true;
                }
                m_loginDialog.setLoginInfo(m_docbase, m_userOSName, ticket, domain);
                centerDialogBox(m_loginDialog);
                m_loginDialog.invoke(instanceId, myInitialATGotten);
            }
        } 
        
        else {                
            // display the dialog for user to enter the login information
            Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps is null");
            if ( m_loginDialog == null )        
            {   m_loginDialog = new DfWfLoginDialog(this, "");
            }
            centerDialogBox(m_loginDialog);
            boolean myInitialATGotten = false;
            String docbaseName = ((SessionConfigMgr)EditorClassFactory.getSessionConfigMgr()).getDocbaseName();
            if ( docbaseName != null && docbaseName.length() != 0 )
            {
                myInitialATGotten = true;
            }
            m_loginDialog.invoke(null, myInitialATGotten);
        }   
    }

    /**
     * Helper method - does the work load an image.
     * 
     * @params imageFile The filename of the image.
     * 
     * @return The image represented by the input parameter. Returns
     *         null if cannot find or load the image.
     */
    public ImageIcon loadImage(String imageFile)
    {
        // lazy creation
        if (m_imageHashTable == null)
            m_imageHashTable = new Hashtable();

        // Loads an icon once and caches it. Standalone, IMAGE_PRE plus the name is a file path
        // relative to the working directory; in an applet it is a class-path resource with a
        // leading slash. An icon whose load status is neither complete nor loading counts as
        // missing, and null is returned. The error dialog appears only when the very first load of
        // this editor fails, because the flag is cleared after that first call whatever the
        // outcome.
        String imageName = IMAGE_PRE + imageFile; // path name relative to
                                                  // editor executable program
        ImageIcon icon = null;   
        icon = (ImageIcon) m_imageHashTable.get(imageFile);         
        if (icon != null)
            return icon;

        if (!areWeAnApplet()) // not applet
        {
            icon = new ImageIcon (imageName);
        }
        else
        { 
            // in an applet, load the image from the editor jar
            imageName = "/" + imageName; // only for jar package
            URL url = DfWorkflowEditor.class.getResource(imageName);
            if (url != null)
                icon = new ImageIcon(url); 
        }    
        if (icon != null)
        {
            int status = icon.getImageLoadStatus();
            if ((status != MediaTracker.COMPLETE)
                    && (status != MediaTracker.LOADING))
            {
                icon = null;
            }
        }
        if (icon == null && m_firstIconLoad)
        {
            m_firstIconLoad = false;
            String title = (String) getResourceString(
                						"DF_WF_ERROR_WRONG_START_DIR_TITLE");
            String msg = getResourceString("DF_WF_ERROR_IMG_DIR_MSG");
            JOptionPane.showMessageDialog(
                null, msg, title, JOptionPane.ERROR_MESSAGE);
        }
        if (m_firstIconLoad) // done
            m_firstIconLoad = false;
        if (icon != null)
            m_imageHashTable.put(imageFile, icon);
        return icon;
    }

    /**
     * Helper method - read in the contents of file and return it.
     * 
     * @params fileName The filename of interest.
     * 
     * @return The contents of the file.
     */
    public BufferedReader getContentsOfFile(String fileName)
    {
        // Reads through ResourceUtil and decodes with the platform encoding; any exception, a null
        // stream included, gives null.
        InputStreamReader inputStreamReader = null;
        try
        {
            // of the JAR file or the file system,
            ResourceUtil resourceUtil = (ResourceUtil) EditorClassFactory.createResourceUtil();
            InputStream fileStream = resourceUtil.getFileContent(fileName);
            inputStreamReader = new InputStreamReader(fileStream,getEncoding());
        }
        catch (Exception noFileFound)
        {
            inputStreamReader = null;
        }
        // no file found
        if (inputStreamReader == null)
            return null;
        return new BufferedReader(inputStreamReader);
    }

    /**
     * Helper method - center the dialog box
     */
    public static void centerDialogBox(Window window, Window dialog)
    { 
        // Centres dialog on window when that is visible, else on the main container when it is
        // showing; with neither it returns without moving the dialog. An owner at (100,100) sized
        // 740x500 has its centre at (470,350), so a 300x200 dialog goes to (320,250). A top-left
        // corner off the screen is replaced by the screen centre itself.
        Point p = null;
        Dimension ds = null; 
        if ( window != null && window.isVisible() )
        {
            p = window.getLocationOnScreen();
            ds= window.getSize();
        }   
        else if ( s_mainContainer.isShowing() && s_mainContainer.isVisible()) 
        {   p = s_mainContainer.getLocationOnScreen();
            ds= s_mainContainer.getSize();
        }
        if(p == null) return;
        // move to the center of the owner
        p.x  = p.x  + ds.width  / 2; 
        p.y  = p.y  + ds.height / 2;
        
        double screenWidth = Toolkit.getDefaultToolkit().
							getScreenSize().getWidth();
        double screenHeight = Toolkit.getDefaultToolkit().
							getScreenSize().getHeight();	
                  

        Dimension dialogSize = dialog.getSize();
        Point topLeft = new Point(p.x - (dialogSize.width/2), p.y - (dialogSize.height/2));
        if( topLeft.x < 0 || topLeft.y < 0 || topLeft.x > screenWidth || topLeft.y > screenHeight)
        {
            topLeft.x = (int)screenWidth/2;
            topLeft.y = (int)screenHeight/2;        
        }

        dialog.setLocation(topLeft);
    }
    
    /**
     * Helper method - center the dialog box
     */
    public static void centerDialogBox(Window dialog)
    { 
        // Centres on the static main frame.
        centerDialogBox(s_mainFrame, dialog);
    }  
    
    /**
     * Helper method - loginAndOpens the session using the given parameters,
     * then open the given object.
     * 
     * @params docbase The docbase name.
     * @params userName Username.
     * @params ticket Ticket/passwd.
     * @params broker The docbroker.
     * @params instanceId The object to open.
     * @return True if session open and object open are both successful,
     *         else false.
     */

    public boolean loginAndOpen(String docbase,
            String userName, String ticket,
            String domain, String broker,
            boolean isFromDialog, String instanceId,
            boolean myInitialATGotten )
    {            
        // Connects the session and, on success, records user name and superuser status and opens
        // instanceId. On failure with the login dialog showing it returns false and leaves the
        // dialog up for another try; otherwise it builds or reuses the dialog and shows it. Null
        // docbase and user become empty strings before connecting. Returns true only after open
        // and handleDocbaseCompatibility have run.
        startWaitCursor();

        if ( docbase == null)
        {
            docbase = "";    
        }
        if ( userName == null)
        {
            userName = "";        
        }
 
        if ( m_loginDialog != null && m_loginDialog.isVisible())
        {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr)EditorClassFactory.getSessionConfigMgr();
        boolean isSuccess = sessionConfigMgr.connectSession(docbase,userName, ticket, domain);
        
        if (isSuccess) // reset state, hashtables get reused for multiple connection      
            EditorClassFactory.reset();
 
        if ( m_loginDialog != null && m_loginDialog.isVisible())
        {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } 
        
        if(!isSuccess)
        {
            stopWaitCursor();
            if ( m_loginDialog != null && m_loginDialog.isVisible())
                return isSuccess;
        }
        
        if ( isSuccess)  
        {
            if ( m_loginDialog != null )
                m_loginDialog.setVisible(false);
     
            // Compares the major server version, the part before the first dot, with
            // CUR_SERVER_VERSION: 5.3 gives 5 and passes, 3.2 gives 3 and shows a warning.
            String serverVersion = sessionConfigMgr.getServerVersion();
            String serverCompatibility = null;
            int dot = serverVersion.indexOf(".");
            if (dot != -1) 
            {
                serverCompatibility = serverVersion.substring(0,dot);
            }
            else 
            {
                serverCompatibility = serverVersion;
            }
            if ( serverCompatibility == null ||
                    (Integer.parseInt(serverCompatibility) < Integer.parseInt(CUR_SERVER_VERSION))) 
            {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_CONNECT_WRONG_SERVER_MSG" , 
                                "DF_WF_EDITMODE_DIALOG_TITLE",  JOptionPane.WARNING_MESSAGE, CUR_SERVER_VERSION, serverVersion==null?"":serverVersion, 
                                CUR_SERVER_VERSION);
            }

        } 
        
        
        if (!isSuccess)
        {
            if (m_loginDialog == null)
            {        
                if ((broker != null) && (broker.length() > 0))
                    m_loginDialog = new DfWfLoginDialog(this, broker);
                else
                    m_loginDialog = new DfWfLoginDialog(this, "");
            }
            m_loginDialog.setLoginInfo(docbase, userName, ticket,
                    domain);
            centerDialogBox(m_loginDialog);
            m_loginDialog.invoke(instanceId, myInitialATGotten);
            return false;
        }

        
        if (!isSuccess)
            return false;

        
        // success, now save current info
        m_isSuperUser   = false;
        
        m_loginUserName = (String)sessionConfigMgr.getLoginUserName();

        // check for super user
            
        m_isSuperUser = sessionConfigMgr.isLoginUserSysAdminOrSuperUser();

        stopWaitCursor();
        // Only a login from the dialog confirms the connection with a message.
        if (isFromDialog)
        {
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_CONNECT_OK_MSG", 
                    "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.INFORMATION_MESSAGE, docbase
                    , m_loginUserName, null);
        }
        // Mode and controls are set after opening, since handleDocbaseCompatibility reads the
        // opened process and instance.
        open(instanceId, myInitialATGotten);

        handleDocbaseCompatibility();

        return true;
    }
    
    /**
     * @return true if the logged in user is a sysadmin or a superuser. It does
     *         not tell if that user has explicit ACLs set on the object.
     */
    public boolean isSysAdminOrSuperUser()
    {
        return m_isSuperUser;
    }
    

    /**
     * Prints the screen.
     */
    public boolean print()
    {
        // Builds a Book of m_pageAcross times m_pageDown pages of the viewer, e.g. 2 across by 3
        // down gives 6, with orientation and paper from page setup and m_printBounds as the area.
        // Returns false when the print dialog is cancelled or printing throws.
        PrinterJob pj = PrinterJob.getPrinterJob();

        PageFormat defaultFormat = pj.defaultPage();
        PageFormat format = defaultFormat;
        format.setOrientation(m_pageFormat.getOrientation());
        format.setPaper(m_pageFormat.getPaper());
        
        int copies = m_pageAcross * m_pageDown;
        
        LxAbstractView viewUI = getWorkflowViewer();
        LxAbstractView.PrintData pd = viewUI. new PrintData(viewUI, 
        									               null, 
        									               format, 
        									               m_printBounds);
        viewUI.setPrintData(pd);
        // Validation might shrink the image to fit on the page
        // The print dialog should show the scale size of the image so
        // We validate first using a clone.
        pj.validatePage((PageFormat)(pd.getPageFormat().clone()));

        PageFormat pf1 = (PageFormat)pd.getPageFormat().clone();

        pf1.setOrientation(PageFormat.PORTRAIT);

        Book book= new Book();

        book.append(viewUI, pf1, copies);

        // Run the printDialog.
        pj.setPageable(book);
        
        if (!pj.printDialog())
            return false;

        // Send job to the printer
    
        try
        { // turn off the double buffering for printing
            // Double buffering is switched off only around the print call.
            viewUI.setDoubleBuffered(false);	    
            pj.print();
            viewUI.setDoubleBuffered(true);
            
        }
        catch (Exception error) // catch everything
        {
    		return false;
        }
        return true;
    }   
       
    
    
     /**
     * Creates and does the work for the open dialog.
     */
    public void openProcess()
    {
        // With unsaved edit-mode changes a yes/no/cancel prompt comes first: Yes saves and opens
        // only if the save succeeds, No opens without saving, and any other answer, Cancel or
        // closing the prompt, stays put.
        if( getMode() == EDIT_MODE && m_processModel.getProcess() != null && m_processModel.getProcess().isDirty())
        {
            String msg = EditorUtil.substStringParams(
            					getResourceString("DF_WF_UNSAVED_CHANGES_ON_OPEN_MSG"),
            					m_processModel.getProcess().getName(), null, null);
            String yesbtn = getResourceString("DF_WF_YES_LABEL");
            String nobtn = getResourceString("DF_WF_NO_LABEL");
            String cancelbtn = getResourceString("DF_WF_CANCEL_LABEL");
            String options[] = {yesbtn, nobtn, cancelbtn};
        
            int n = JOptionPane.showOptionDialog(
                DfWorkflowEditor.s_mainFrame, msg, 
                getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"), JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);

            try {
                Thread.sleep(50);
            }
            catch (java.lang.InterruptedException e) {}
            if( n == 0 )
                // Yes for save
            {
                if(!doSaveProcess(false, false))
                    return;
            }
            else if( n != 1 )
                return;
            // no for no save
            }
            doOpenProcess();
    }
    
    /**
     * Looks up the folder path of id through DocbaseUtil and returns true; a null or empty id, or
     * the literal excluded above, gives an empty path and false.
     */
    protected boolean setSavingPath(String id)
    {
        String path = "";
        // get the path if the pathid is not null
        if( id != null && id.length() > 0 && !id.equals("0000000000000000") )
        {
           DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
           path = (String)docbaseUtil.getObjectFolderPath(id);
           m_savingPath = path;
           return true;
        }
        m_savingPath = path;
        return false;
    }

    public String getSavingPath() {
        return m_savingPath;
    }        
    
    /**
     * Creates and does the work for the saveAs dialog.
     * 
     * @return True if save process was successful, false otherwise.
     */
    public boolean doSaveProcess(boolean doDialog, boolean openNewTemplate)
    {
        // Shows the Save As dialog when asked or when the process has no object id, otherwise
        // saves in place. Returns false when the dialog is cancelled or the model is still dirty
        // afterwards, which is how a refused save is detected. openNewTemplate is handed to the
        // model before saving.
        boolean result = true;        
        m_processModel.setOpenNewTemplateAfterSave(openNewTemplate);
        setSavingPath(m_pathid);        
        if (doDialog ||
            (m_processModel.getProcess().getObjectId() == null) )
        {// bring up the save dialog box
            if ( m_saveAsDialog == null)
            {
                m_saveAsDialog = new DfSaveAsWorkflowDialog(s_mainFrame, this);
            }
            result = m_saveAsDialog.invoke(m_processModel.getProcess().getName(),true, doDialog, getSavingPath());                 
            if ( result) 
            { 
                saveAs(m_saveAsDialog.getPathText(),
                       m_saveAsDialog.getWorkflowNameText(), 
                       m_saveAsDialog.getNewFolder());
                // A successful Save As puts the editor into edit mode.
                setMode(EDIT_MODE);
            }
        }
        else 
        {   
            save();
        }
        // Look at the status of the model. If it is dirty,
        // the save was unsuccessful. For example: ACL lacking
        // the proper permissions will leave the model in a dirty
        // state.
        if ( result ) 
        {
            result = !m_processModel.getProcess().isDirty();
        }   
        return result;
    }

    /**
     * Opens a process.
     */
    public void doOpenProcess()
    {

        // The open dialog is built once; a confirmed choice opens the chosen template id without
        // the reconnect flag.
        if(m_openDialog == null)
        {
            m_openDialog = new DfOpenWorkflowDialog(s_mainFrame, this);
        }
        if ( m_openDialog.invoke( m_processModel.getProcess().getName(),true ))
            open(m_openDialog.getTemplateId(),false);
    }

    /**
     * Helper method - does the work for creating
     * a new process.
     */
    public boolean newProcess()
    {
        
        // Returns false only when the user cancels the unsaved-changes prompt, which connect()
        // relies on. Yes saves with the new-template flag instead of calling newProcess here and
        // returns true whether or not the save worked.
        if(getMode() == EDIT_MODE && m_processModel.getProcess() != null && m_processModel.getProcess().isDirty())
        { 
            String msg = EditorUtil.substStringParams(
            						getResourceString("DF_WF_UNSAVED_CHANGES_MSG"),
            						m_processModel.getProcess().getName(), null, null);
            int result = 
                    DfWorkflowMessageDialog.showYesNoCancelMessage(s_mainFrame, 
                        msg, getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"), 
                        JOptionPane.QUESTION_MESSAGE);
            if( result == 0) // Yes
            {
                doSaveProcess(false,true);
                return true;
            }
            else if( result == 1 ) // No for no save
            {   m_processModel.newProcess();
                return true;
            }   
            else  // cancel
            {    return false;
            }
        }
       
        // clean slate      
        m_processModel.newProcess();
        return true;
    }
    
    /**
     * Helper method - does the work for opening
     * a process.
     * 
     * @params id The objectID of the process to open. Use null if want
     *            to create new process.
     */
    public void open(String id, boolean myInitialATGotten )
    {
        // Opens a template or a running workflow by id and reads its model. An id with any other
        // prefix is reported and treated as null. For a workflow the instance is fetched and its
        // process id read; if that is empty an error is shown and the editor drops back to edit
        // mode with no id. The instance is cleared first, so a template open never keeps an old
        // one.
        Trace.traceMsg("in DfWorkflowEditor.open - " + id + "relogin - " + String.valueOf(myInitialATGotten));

        // on a relogin the persistent templates are removed from the palettes
        m_workflowInstance = null;
        // On a reconnect the persistent templates are removed from both palettes before the new
        // model is read.
        if ( myInitialATGotten )
        {
               m_activityPalette.removePersistentTemplates();
               m_processPalette.removePersistentTemplates();
        }       

        // lock the results                                                        
        startWaitCursor();

        String ids = null;
        // validate the ID
        if ((id != null) && (id.length() != 0))
        {   // check the instance prefix
            if ( !id.substring(0,2).equals(PROCESS_ID_INDICATOR) 
            	&& !id.substring(0,2).equals(WORKFLOW_ID_INDICATOR)) 
            {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_OPEN_NOT_WORKFLOW_MSG" , 
                    "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, id, null, null);
                id = null;
            }
            // parse instance name into internal name
            if ((id != null) && id.substring(0,2).equals(PROCESS_ID_INDICATOR))
            {
                ids = id;
                setMode(EDIT_MODE);
            }   
            else if ((id != null) && id.substring(0,2).equals(WORKFLOW_ID_INDICATOR))
            {
                // a runtime instance
                ids = null;
                setMode(RUNTIME_MODE);                    
                // Grab the process instance object representing
      	        // the workflow
                m_workflowInstance = WorkflowInstanceMgr.getInstance(m_processModel, id);
                ids = m_workflowInstance.getProcessId();
        	    // fail to fetch the workflow instance - show error message and open project as a template
                if(ids == null || ids.length() == 0)
                {
                    DfWorkflowMessageDialog.showServerError(s_mainFrame, getResourceBundle(), "DF_WF_INSTANCE_GET_PROCESS_FAILED_MSG", 
                            "DF_WF_EDITMODE_DIALOG_TITLE", id, null, null, null);
                    m_workflowInstance = null;
                    ids = null;
                    setMode(EDIT_MODE);
                }
            }
         }
        stopWaitCursor();        
        // read model from DB
        m_processModel.readDB(ids,myInitialATGotten);
    }


    /**
     * Check to see if window can be closed. 
     */
    public boolean canCloseWindow()
    {
        /* we will check for unsaved process whether it's edit or not, if there is unsaved process, then 
         a message will asking to save process. */
        boolean retB = true;
        // Returns false only on Cancel or a failed save; a clean model closes without asking.
        if(m_processModel.getProcess() != null && m_processModel.getProcess().isDirty())
        {
            String msg = EditorUtil.substStringParams(
                									getResourceString("DF_WF_UNSAVED_OK_CLOSE_MSG"),
                									m_processModel.getProcess().getName(), null, null);
            int result =
                    DfWorkflowMessageDialog.showYesNoCancelMessage(s_mainFrame, msg, 
                            getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"), JOptionPane.QUESTION_MESSAGE);
            if(result == 0) // Yes for save
            {
                retB = doSaveProcess(false, false);
            }
            else if( result == 1) // No for no save
            {
                retB = true;
            }
            else
            {
                retB = false;
            }
        }
        return retB;
    }

    /**
     * Helper method - does the work for
     * saving a process.
     */
    public void save()
    {
        m_processModel.save();
    }

    /**
     * Helper method - save as process based on info
     * from input parameters.
     * 
     * @params path Path to put process.
     * @params name Process name.
     * @params newFolder True if create needs new folder.
     */
    public void saveAs(String path, String name, boolean newFolder)
    {
        // A null path or name does nothing; the model takes the name first and the path second.
        if((path == null) || (name == null))
            return;

        m_processModel.saveAs(name, path, newFolder);
    }

    /**
     * Workflow closed event.
     * 
     * @params e The process event details.
     */
    public void processClosed(DfEditorWorkflowProcessEvent e)
    {
        // nothing for now
    };

    /**
     * Workflow opened event.
     * 
     * @params e The process event details.
     */
    public void processOpened(DfEditorWorkflowProcessEvent e)
    {
        // Refreshes the controls each time a process has been opened.
        Trace.traceMsg("DfWorkflowEditor.processOpened - calling setButtonStates");
        setButtonStates(m_processModel.getProcess());
    }

    /**
     * Workflow reconnect event.
     * 
     * @params e The process event details.
     */
    public void processReconnect(DfEditorWorkflowProcessEvent e)
    {
        // recreate the activity and link editors since the model is now new

        if ( m_activityEditor != null )
        {
            // Each editor is rebuilt only if it existed; the property dialog is dropped and
            // rebuilt on next use.
            m_activityEditor.destroy();
            m_activityEditor = new DfActivityEditor(this);
        }
        if( m_linkEditor != null )
        {
            m_linkEditor.destroy();
            m_linkEditor = new DfLinkEditor(this);
        }
        if( m_processDialog != null )
        {
            m_processDialog = null;
        }
    }

    /**
     * get reference to glass pane.
     */
    protected Component getGlassPane()
    {
        // The glass pane of the applet or of the frame, whichever hosts the editor.
        Component gp = null;
        if (areWeAnApplet())
            gp = m_applet.getGlassPane();
        else
            gp = s_mainFrame.getGlassPane();
        return gp;
    }
    
    /**
     * set cursor.
     */
    protected void setCursor(Cursor cursor)
    {
        if (areWeAnApplet())
            m_applet.setCursor(cursor);
        else
            s_mainFrame.setCursor(cursor);
    }
    
    /**
     * get toolkit.
     */
    protected Toolkit getToolkit()
    {
        Toolkit tk = null;
        if (areWeAnApplet())
            tk = m_applet.getToolkit();
        else
            tk = s_mainFrame.getToolkit();
        return tk;
    }

    /**
     * Helper method - lock down gui, display hourglass.
     */
    public void startWaitCursor()
    {
        // Shows the glass pane with a wait cursor and sets the same cursor on the host; the
        // toolkit sync pushes the change to the screen at once.
        Component gp = getGlassPane();
        if (gp != null)
        {
            gp.setVisible(true);
            gp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // Set the Main container cursor too.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getToolkit().sync();
    }

    /**
     * Helper method - unlock gui, remove hourglass cursor.
     */
    public void stopWaitCursor()
    {
        // Reverses startWaitCursor: default cursor and hidden glass pane.
        Component gp = getGlassPane();
        if (gp != null)
        {
            gp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            gp.setVisible(false);
        }
        // Restore the cursor on the main container.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        getToolkit().sync();
    }

    /**
     * Accessor - returns mode.
     */
    public int getMode()
    {
        return m_mode;
    }
    
    //  Accessor - returns the workflow instance
    public WorkflowInstanceMgr getWorkflowInstance()
    {
        return m_workflowInstance;
    }       
    
    /**
     * Helper method - sets mode.
     * 
     * @params mode The mode wanting to set.
     */
    void setMode(int mode)
    {
        // Stores the mode and derives the read-only flag. Without client edit capability or with
        // an incompatible server and DFC, edit and view requests become COMPATIBLE_MODE while
        // runtime is kept. A process in definition state 2 whose lock owner differs from the login
        // user, a null owner included, is read-only in any mode; otherwise edit and view are
        // writable and runtime and compatible are read-only.
        if (!m_clientCapabilityAllowsEdit || !isServerAndDfcCompatible() )
        {           
           // override edit and view only modes
           if ( mode == EDIT_MODE || mode == DfWorkflowEditor.VIEW_MODE)            // not RUNTIME MODE
             m_mode = COMPATIBLE_MODE;
           else 
            m_mode = mode;
        }
        else 
        {   m_mode = mode;
        }   
        
        //  need to check if the process is already checked out.
        //  if checked out by another user, grey out everything
        if ((m_processModel != null) && (m_processModel.getProcess() != null)) {
            if (m_processModel.getProcess().getDefinitionState() == 2 &&
                (m_loginUserName != null && ! m_loginUserName.equals(m_processModel.getProcess().getLockOwner()))) {
                setReadOnly(true);
            }
            else {
                switch (m_mode)
                {
                    case EDIT_MODE:
                    case VIEW_MODE:
                        setReadOnly(false);
                        break;
                    case RUNTIME_MODE:
                    case COMPATIBLE_MODE:
                        setReadOnly(true);
                        break;
                    default:
                }
            }
        }
        else {
            switch (m_mode)
            {
                 case EDIT_MODE:
                    case VIEW_MODE:
                         setReadOnly(false);
                         break;
                        case RUNTIME_MODE:
                            case COMPATIBLE_MODE:
                                setReadOnly(true);
                          break;
                            default:
         }
    }

        // Runtime removes the palette from the split pane; every other mode puts it back, disables
        // the runtime controls and zooms to fit.
        if(m_mode == RUNTIME_MODE)
        {                 
            if ( m_jSplit != null )
            {
                m_jSplit.remove(m_templatePane);
            }             
            // Without edit capability, opening and creating are disabled as well.
            if ( ! m_clientCapabilityAllowsEdit )
            {
                m_openMuItm.setEnabled(false);
                m_openBtn.setEnabled(false);        
                m_newMuItm.setEnabled(false);
                m_newBtn.setEnabled(false);                    	
            }
        }
        else
        {
            m_saveMuItm.setEnabled((m_mode == EDIT_MODE));
            m_saveBtn.setEnabled((m_mode == EDIT_MODE));
            m_haltMuItm.setEnabled(false);
            m_haltBtn.setEnabled(false);
        	m_haltBtn.setVisible(false);            
            m_resumeMuItm.setEnabled(false);
            m_resumeBtn.setEnabled(false);
            m_resumeBtn.setVisible(false);
            // for design but does not create an existing instance
            m_abortMuItm.setEnabled(false);             
            if ( m_jSplit != null )
            {
                m_jSplit.setRightComponent(m_templatePane);
                m_jSplit.setDividerLocation( VIEWER_PALETTE_DIVIDER_LOCATION );
                Trace.traceMsg("DfWorkflowEditor.setMode - set split divider location to " 
                        + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
            }   
            // false keeps the zoom combo as it is.
            zoomToScale(-1, false); // zoom to fit
        }
            

}

    /**
     * Helper method - sets the title bar.
     */
    public void setTitlebar()
    {
        // Builds the title from connection info, process name and state. Docbase repo1 and user
        // user1 give " [repo1 : user1] ", and a process named Review adds "- Review"; this is the
        // first template parameter. Edit, view and compatible modes add the definition state name;
        // runtime adds the instance state and, when the instance has a usable name, the name
        // through the runtime template. In an applet the text goes to the status bar.
        if(s_mainFrame == null)
            return;
        Trace.traceMsg("DfWorkflowEditor.setTitlebar");

        String name = "";
        String dirtyName = "";
        String titleTemplate = "";
        String defaultState = getResourceString("DF_WF_DEFAULT_PROCESS_STATE");
        String stateStr = defaultState;

        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr)EditorClassFactory.getSessionConfigMgr();
        
        String connectionInfo = "";
        //connected?
        String docbaseName = sessionConfigMgr.getDocbaseName();
        if ( docbaseName != null && docbaseName.length() != 0 )
        {
            connectionInfo = " [" + docbaseName + " : " + sessionConfigMgr.getLoginUserName() + "] ";
        }         
        // the name
        name = m_processModel.getProcess().getName();
        Trace.traceMsg("DfWorkflowEditor.setTitlebar - process name is " + name);
        // names the native encoding cannot show are left out
        if ( isNonNativeString(name) )
        {
            name = null;
        }
        // do we have a name
        if (( name != null ) && (name.length() > 0 ))
        {
            dirtyName = connectionInfo  + "- " + name; 
        }  
        else 
        {
            dirtyName = connectionInfo;
        }      
        
        switch(m_mode) {
        	case VIEW_MODE:
        	case EDIT_MODE:
        	case COMPATIBLE_MODE:        
        	    // DEFINITION_STATES is indexed by the definition state number.
        	    stateStr =
  				DfWorkflowPersistentObject.DEFINITION_STATES[m_processModel.getProcess().getDefinitionState()];
        	    titleTemplate = getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE");
        	    titleTemplate = EditorUtil.substStringParams(
        	    		titleTemplate,dirtyName, stateStr, null);
        	    break;        
        	
        	case RUNTIME_MODE:
        		String instanceName = m_workflowInstance.getName();
                if ( isNonNativeString(instanceName) )
                {
                    instanceName = null;
                }               
        		// without a workflow name, the title is based on the name of the process.
        		if(instanceName == null)
        		{
        			titleTemplate = getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE");
        			titleTemplate = EditorUtil.substStringParams(
                			titleTemplate, dirtyName, m_workflowInstance.getStateAsString(), 
                			null);
        		} 
        		else {        		
            		titleTemplate = getResourceString("DF_WF_RUNTIME_TITLE_TEMPLATE");
         			titleTemplate = EditorUtil.substStringParams(titleTemplate,
            			dirtyName, instanceName, m_workflowInstance.getStateAsString());
        		}
        		
        		break;
        }        
        
       if(areWeAnApplet())
        {
            m_applet.showStatus(titleTemplate);
        }
        else
        {
            s_mainFrame.setTitle(titleTemplate);
        }
    }
    

	
    
    
    
    /**
    * Toggle between different UIs.
    */
    private void toggleUI()
    {
        // Cycles the look and feel through s_uiToggle, index 0, then 1, then 2 and back to 0, then
        // refreshes the main container, the open dialogs and the editor windows. A failed
        // setLookAndFeel returns without any refresh.
        try
        { // change to a different UI
            UIManager.setLookAndFeel(s_uiToggle[m_currentUI++]);
        }
        catch (Exception e)
        {
            return;
        }

        SwingUtilities.updateComponentTreeUI(s_mainContainer);

        // dialogs need their own update
        if (m_loginDialog != null)
            SwingUtilities.updateComponentTreeUI(m_loginDialog);
        if (m_processDialog != null)
            SwingUtilities.updateComponentTreeUI(m_processDialog);
        if (m_activityPalette != null && m_activityPalette.getChangeDialog() != null)
            SwingUtilities.updateComponentTreeUI(m_activityPalette.getChangeDialog());
        if (m_processPalette != null && m_processPalette.getChangeDialog() != null)
            SwingUtilities.updateComponentTreeUI(m_processPalette.getChangeDialog());
        if (m_activityEditor != null && m_activityEditor.getWindow() != null)
        {
            SwingUtilities.updateComponentTreeUI(m_activityEditor.getWindow());
            m_activityEditor.getWindow().validate();
            m_activityEditor.getWindow().repaint();
        }    
        if( m_linkEditor != null && m_linkEditor.getWindow() != null)
        {   SwingUtilities.updateComponentTreeUI(m_linkEditor.getWindow());
            m_linkEditor.getWindow().validate();
            m_linkEditor.getWindow().repaint();
        }
        // when the currentUI is larger than the number of registered UIs,
        // reset the counter
        if (m_currentUI > (s_uiToggle.length - 1))
            m_currentUI = 0;
        if ( m_jSplit != null )
        {
          m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
        } 
        s_mainContainer.validate();
        s_mainContainer.repaint();      
    }

    /**
     * Handles two sources. For the zoom combo only selections count, and the text is matched
     * against the last, width and fit labels or parsed as a percentage. For graph items, end links
     * are ignored, start and end activities refresh only alignment, and other UI objects toggle
     * inspect, copy and delete by selection, with paste also disabled when read-only.
     */
    public void itemStateChanged(ItemEvent ie) 
    {
        if (ie.getSource() == m_zoomScaleBtn) 
        {
            if ( ie.getStateChange() == ItemEvent.DESELECTED )
            {
                return;
            } 
            String s = (String)m_zoomScaleBtn.getSelectedItem();
            if ( s == null || s.length() == 0 ) {
                return;
            }  
            if ( s.equals(ZOOM_LAST_ACTION ) )
            {
                zoomToScale(ZOOM_LAST, false);
            }
            else if ( s.equals(ZOOM_WIDTH_ACTION ) )
            {   
                zoomToScale(ZOOM_WIDTH, false);
            }
            else if ( s.equals( ZOOM_FIT_ACTION ) )
            {   
                zoomToScale( ZOOM_FIT, false );
            }
            else 
            {
            	// Drops the last character, the percent suffix, so an entry reading 75% gives 75.
            	zoomToScale(Integer.valueOf
           			(s.substring(0, s.length() -1)).intValue(), false);
            } 
            return;
        } 

    	
        Object item =ie.getItem(); 
        if (item instanceof DfEndLinkUI)
            return;
        if ((item instanceof DfStartActivityUI) || 
            (item instanceof DfEndActivityUI))
        {
        	updateButtonStateForStartEndActivitySelected();
        }
        else if (item instanceof DfUIObject) 
        {
            if ( ! isReadOnly() ) {
                if ( ie.getStateChange() == ItemEvent.SELECTED ) {
                    updateButtonStateForStartEndActivitySelected();       
                    updateButtonStateForActivitySelected();
                }
                else {
                    updateButtonStateForStartEndActivitySelected();       
                    updateButtonStateForActivityDeselected();
                }
            }
            else {
                updateButtonStateForStartEndActivitySelected();  
                updateButtonStateForActivityDeselected(); 
                      
                m_pasteMuItm.setEnabled(false);
               	m_pasteBtn.setEnabled(false);
            }
        }
    }

    /**
     * Refreshes only the alignment controls, enabling them when more than one activity is
     * selected; nothing happens while the viewer has no graph.
     */
    void updateButtonStateForStartEndActivitySelected()
    {	
    	if ( m_viewer.getGraph() != null) 
		{
	        Vector v = getSelectedActivitiesVector();        
	        boolean multiSelected = (v != null && (v.size() > 1));        
	        
	        m_alignMuItm.setEnabled(multiSelected);
	        m_alignVTopBtn.setEnabled(multiSelected);
	        m_alignVCenterBtn.setEnabled(multiSelected);
	        m_alignVBottomBtn.setEnabled(multiSelected);
	        m_alignHLeftBtn.setEnabled(multiSelected);
	        m_alignHCenterBtn.setEnabled(multiSelected);
	        m_alignHRightBtn.setEnabled(multiSelected);
       }
    }

    /**
     * Inspecting is allowed even when read-only; copy and delete only when writable. Paste is not
     * touched.
     */
    void updateButtonStateForActivitySelected()
    {            
        m_actInspMuItm.setEnabled(true);
        m_inspectActsBtn.setEnabled(true);
        if ( ! isReadOnly() )
        {
            m_copyMuItm.setEnabled(true);
            m_copyBtn.setEnabled(true);    
            m_delMuItm.setEnabled(true);
            m_delBtn.setEnabled(true);                   
    	}	
    }
    
    /**
     * Disables inspect, copy and delete together.
     */
    void updateButtonStateForActivityDeselected()
    {        
        m_actInspMuItm.setEnabled(false);
        m_inspectActsBtn.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);    
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);                   
    }

    /**
     * A selected link enables the flow inspector and delete.
     */
    void updateButtonStateForLinkSelected()
    {
        m_flowInspMuItm.setEnabled(true);
        m_inspectLinksBtn.setEnabled(true);
        m_delMuItm.setEnabled(true);
        m_delBtn.setEnabled(true);    
    }
        
    /**
     * Disables the flow inspector and delete together.
     */
    void updateButtonStateForLinkDeselected()
    {
        m_flowInspMuItm.setEnabled(false);
        m_inspectLinksBtn.setEnabled(false);  
        m_delMuItm.setEnabled(false); 
        m_delBtn.setEnabled(false);                             
    }
    
    /**
     * get default cell renderer 
     * @return default cell renderer of the table header, or null if it
     *         cannot be obtained
     */
    public static TableCellRenderer getDefaultCellRendererFromTableHeader(JTableHeader tableHeader)
    {   
        // Any exception, such as one from a null header, gives null.
        TableCellRenderer returnObj = null;
        try 
        {
            returnObj = tableHeader.getDefaultRenderer();
        } catch ( Exception exp) 
        {
            
        }
        return returnObj;
    }
    
    /**
     * @return documentum workflow editor version information 
     */
	public static String getWFVersion()
	{
	    // Since getResourceString falls back to the key, a missing entry yields the key text;
	    // Unknown appears only when the lookup itself throws.
	    String versionString = "Unknown";
        try
        {
            versionString =  getResourceString("DF_WF_ABOUT_VERSION");
        }
        catch(Exception e)
        {
        }
        return versionString;
	}
	
	
	/** 
	 * close the editor and either exit the applet 
	 * or the application  
	 */
	public synchronized void closeWorkflowEditor()
	{
	    // Applets are shut down through AppletHandler; a standalone editor exits the JVM with
	    // status 0.
	    if(areWeAnApplet())
	    {    
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - calling AppletHandler.exitApplet");
	        // kill the application
            AppletHandler.exitApplet(m_applet);
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - returned from AppletHandler.exitApplet");
	    }
	    else {
	    	exit(0);
    	}
	}
	
	/**
	 * Saves preferences and disconnects the session before System.exit, which ends every editor in
	 * the JVM.
	 */
	public static void exit(int status)
    {
        DfUserPrefs.saveSettings();
        
        EditorClassFactory.getSessionConfigMgr().disconnectSession();
        
        System.exit(status);
    }
	
    
    /**
     * Panel that forwards keyboard shortcuts to an editor. Delete, Ctrl+C and Ctrl+V are bound
     * with WHEN_IN_FOCUSED_WINDOW, so they fire whichever component in the window has focus, and
     * reach actionPerformed as the DELETE, COPY and PASTE commands.
     */
    class KeyEventPanel extends JPanel
    {
        DfWorkflowEditor m_edit = null;
        
        public KeyEventPanel( DfWorkflowEditor edit)
        {
            super();
            m_edit  = edit;
            ActionListener actionListener = 
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {        m_edit.actionPerformed(e);    }};
            registerKeyboardAction( actionListener,
                ACTION_COMMAND_DELETE,                
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false),
                WHEN_IN_FOCUSED_WINDOW);
            registerKeyboardAction( actionListener,ACTION_COMMAND_COPY,
                KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK), 
                	WHEN_IN_FOCUSED_WINDOW);            
            registerKeyboardAction( actionListener,
                ACTION_COMMAND_PASTE,
                KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK), 
                    WHEN_IN_FOCUSED_WINDOW);            
        }
    }
    
    /**
     * Menu bar variant that binds only Delete, in the same way.
     */
    class KeyEventMenuBar extends JMenuBar
    {
        DfWorkflowEditor m_edit = null;
        
        public KeyEventMenuBar( DfWorkflowEditor edit)
        {
            super();
            m_edit  = edit;
            ActionListener actionListener = 
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {        m_edit.actionPerformed(e);    }};
            registerKeyboardAction( actionListener,
                DfWorkflowEditor.ACTION_COMMAND_DELETE,                
                KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false),
                WHEN_IN_FOCUSED_WINDOW);
        }
    }
}
