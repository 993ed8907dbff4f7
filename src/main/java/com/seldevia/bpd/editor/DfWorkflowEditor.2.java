package com.seldevia.bpd.editor;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.http.KeepSessionAlive;
import com.seldevia.util.FontManager;
import com.loox.jloox.LxComponent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * Implements the listener interfaces so the editor can register itself for action, item,
 * property-change and workflow-process events.
 */
public class DfWorkflowEditor
  implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
{
  /**
   * Runs once at class load, before any tabbed pane exists, so every tab created later picks up
   * these colours and the 7-pixel gap between tab text and icon. The gap goes in as an Integer
   * object because UIManager holds objects, not primitives.
   */
  static
  {
    UIManager.put("TabbedPane.foreground", Color.black);
    UIManager.put("TabbedPane.selected", Color.white);
    UIManager.put("TabbedPane.selectedForeground", Color.blue);
    UIManager.put("TabbedPane.textIconGap", new Integer("7"));
  }

	private AboutFrame m_aboutFrame = null;
  private boolean m_debugMode = false;
  
	/**
	 * Clicks are forwarded only in debug mode and only when a current debugger exists; otherwise
	 * they are dropped.
	 */
	public void activityClicked(String activityId) 
	{
		if(m_debugMode)
		{
			DfWorkflowDebugger dbugger = this.getCurrentDebugger();
			if(dbugger != null)
				dbugger.activityClicked(activityId);
		}
	}
	/**
	 * Does nothing unless the about frame is open. Clearing the field makes a second call a no-op,
	 * and s_mainFrame must be set whenever the frame is open, since its glass pane is hidden here.
	 */
	public void aboutMouseAction(MouseEvent event) 
	{
		if (m_aboutFrame != null)
		{
			m_aboutFrame.dispose();
			m_aboutFrame = null;
			s_mainFrame.getGlassPane().setVisible(false);
		}		
	}  

  /**
   * These stay null until initResourceStrings has run.
   */
  static String ZOOM_PERCENT = null;
  static String ZOOM_FIT_ACTION = null;
  static String ZOOM_LAST_ACTION = null;
  static String ZOOM_WIDTH_ACTION = null;

  /**
   * Adds a separator only when user.home lacks a trailing one, so there is never a doubled
   * separator: "/home/u" gives "/home/u/.dmwfmgr" and "C:\" gives "C:\.dmwfmgr". user.home must be
   * set, since endsWith is called on the value, and this runs during class initialization.
   */
  private static String SETTINGS_DIR_NAME =  
    System.getProperty("user.home") + 
    (System.getProperty("user.home").endsWith(File.separator) ? "": File.separator) +
    ".dmwfmgr";

  private static final String UNDO_ACTION = "undo";
  private static final String REDO_ACTION = "redo";

  private static final String CHECKIN_TEMPLATE        = "Tlbr_checkin_24";
  private static final String CHECKOUT_TEMPLATE       = "Tlbr_checkout_24";
  private static final String CANCEL_CHECKOUT_TEMPLATE = "Tlbr_cancelcheckout_24";
  private static final String VALIDATE_TEMPLATE       = "Tlbr_validatetemp_24";
  private static final String INSTALL_TEMPLATE        = "Tlbr_insttemp_24";
  private static final String UNINSTALL_TEMPLATE      = "Tlbr_uninsttemp_24";
  private static final String FORMSBUILDER_APP        = "Tlbr_FormsBuilder_24";
  private static final String COPY                    = "Tlbr_copy_24";
  private static final String PASTE                   = "Tlbr_paste_24";

  private static String s_imagePost = ".png";
  private static final String s_imageInactive = "_off" ;
  private static final String s_imageRoll = "_over";
  private static final String s_imagePressed = "_press";


  static Color s_defaultTemplatesTabBG = null;


  JSplitPane m_jSplit = null;
  NavigationPanel m_navPanel = null;

  protected JTabbedPane m_viewerTabbedPane = null;

  private DfWfLoginDialog m_loginDialog = null;
  private DfProcessPropertyDialog m_processDialog = null;
  private DfSaveAsWorkflowDialog m_saveAsDialog = null;
  private DfOpenWorkflowDialog m_openDialog = null;
  private PageSetupDialog m_pageSetupDialog = null;
  private PrintPreviewDialog m_printPreviewDialog = null;
  private DfConfigManager m_confMgr = null;

  private Container m_mainPanel = null;
  
  public static final int WINDOW_HEIGHT = 500;
  public static final int WINDOW_HEIGHT_MIN = 300;
  public static final int WINDOW_WIDTH_MIN = 400;
  public static final int WINDOW_WIDTH = 740;

  private boolean m_isSysAdminOrSuperUser = false;
  private boolean m_isSuperUser = false;
  private boolean m_canCreateType = false;
  private String m_loginUserName = "";
  private String m_loginUserPwd = "";
  
  private Properties m_startupProps = null;
  
  //by default, the client having the editing capablity
  private boolean m_clientCapabilityAllowsEdit = true;

  //flag to prevet circular event triggering for the scale combo box.
  private boolean m_isRefreshingZoomScaleCombo = false;
  
  protected final int MAX_PALETTE_DISPLAY_NAME = 11;
  
  /**
   * Minimum palette width, in pixels.
   */
  protected static final int MIN_PALETTE_SIZE = 160;
  protected static final double VIEWER_PALETTE_DIVIDER_LOCATION =.22;

  static boolean                s_firstResize = true;
  static double                 s_paletteDividerLocation = 0;
  static String                 s_applicationId = null;
  
  //this list stores the read-only list of WF that are opened by this session.
  //only store the r_object_ids
  private ArrayList m_readOnlyList = new ArrayList();
  
  protected boolean	m_resetSelectMode = false;

  /**
   * this is the default image that user activity will use
   */
  public static final  String DEFAULT_ACTIVITY_IMAGE = "palette/activity.gif";
  final static String PROCESS_TEMPLATE_IMAGE = "t_dm_process_16.gif";

  public static final String DEFAULT_AUTO_ACTIVITY_IMAGE = "palette/auto_activity.gif";

/**
   * this is the default image that process activity will use
   */
  final static String DEFAULT_PROCESS_IMAGE = "palette/process.gif";



  /**
   * This is the default image that start activity will use
   */
  public static final String DEFAULT_START_IMAGE = "start.gif";

  /**
   * This is the default image that end activity will use
   */
  final static String DEFAULT_END_IMAGE = "end.gif";

 public final static String DELETE_TAB_IMAGE = "tabclose.gif";
 public final static String DELETE_TAB_HOVER_IMAGE = "tabclosehover.gif";

  private ArrayList m_viewerList = new ArrayList(); //store all the options viewer
  private ArrayList m_processModelList = new ArrayList();
  //This list is used to store the mode that relate with the tab
  private  ArrayList m_modeList = new ArrayList();
  private  ArrayList m_objEditorList = new ArrayList();
  //This list is used to store all the DropTarget related to this editor.
  private ArrayList m_dropTargetList = new ArrayList();
  private WorkflowInstanceMgr m_workflowInstance = null;

  protected PageFormat m_pageFormat = new PageFormat();

  protected Vector m_bpdPaletteNames = null;
  protected Vector m_bpdPalettes = new Vector();
  protected LxComponent m_paletteSelectedObject = null;
  protected int m_pageAcross = 1,
		m_pageDown = 1;
  protected Rectangle m_printBounds = null;

  public static javax.swing.JFrame s_mainFrame = null;
  public static Container	   s_mainContainer = null;
  private boolean m_navigatorFirstDisplay = true;
  private boolean m_isApplet = false;
  private JApplet m_applet = null;
  private Container m_standardToolbar = null;
  private Container m_workflowToolbar = null;
  private Container m_displayToolbar = null;
  
  private static final String DELETE_TB_IMAGE       = "Tlbr_delete_24";
  private static final String ACT_TB_IMAGE          = "Tlbr_manactivity_24";
  private static final String AUTO_ACT_TB_IMAGE     = "Tlbr_autoactivity_24";
  private static final String LINK_TB_IMAGE         = "Tlbr_flow_24";
  private static final String FAULT_LINK_TB_IMAGE   = "Tlbr_faulthandler_24";
  private static final String NAV_TB_IMAGE          = "Tlbr_nav_24";
  private static final String POLYLINK_TB_IMAGE     = "Tlbr_polyflow_24";
  private static final String FORMS_BUILDER_TB_IMAGE= "Tlbr_FormsBuilder_24";
  private static final String PRINT_TB_IMAGE        = "Tlbr_print_24";
  private static final String REJECTLINK_TB_IMAGE   = "Tlbr_rejectflow_24";
  private static final String SELECT_TB_IMAGE       = "Tlbr_selobj_24";
  private static final String WFNOTE_TB_IMAGE       = "Tlbr_note_24";
  private static final String GROUP_TB_IMAGE        = "Tlbr_subprocess_24";
  private static final String ZOOMIN_TB_IMAGE       = "Tlbr_zoomin_24";
  private static final String ZOOMOUT_TB_IMAGE      = "Tlbr_zoomout_24";
  private static final String RESUME_IMAGE          = "resume";
  private static final String HALT_IMAGE            = "halt";
  private static final String DIVIDER_TB_IMAGE      = "divider";
  private static final String PROPERTIES_TB_IMAGE   = "Tlbr_tempprpty_24";
  private static final String DEBUGGER_TB_IMAGE     = "debug_24";
  private static final String DEBUGGER_TAB_IMAGE    = "debug_16.png";
  private static final String DEBUGGER_SET_BREAKPOINT_TB_IMAGE    = "debugSetBreakpoint_24";

  private static String IMAGE_PRE = null;
  private Hashtable m_imageHashTable;
  private Hashtable m_imageDocbaseHashTable;
  private String m_savingPath;
  private static String s_configFile;
  private String m_docbase;
  private String m_userOSName;
  private String m_pathid;
  private Properties m_recentWF = new Properties();
  private int m_wfCounter = 0;
  private Stack m_rcWFStack = new Stack();
  private Stack m_rcWFStackMain = new Stack();
  private static String[] s_uiToggle = new String[]
	                                   {"com.sun.java.swing.plaf.windows.WindowsLookAndFeel",
												 	                  "com.sun.java.swing.plaf.motif.MotifLookAndFeel",
												 	                  "javax.swing.plaf.metal.MetalLookAndFeel"};
  /**
   * These are indices into s_uiToggle and must stay in the same order as that array.
   */
  private static int WINDOWS = 0;
  private static int MOTIF = 1;
  private static int METAL = 2;

  protected static URL s_baseURL = null;
  protected static URL s_appServerURL = null;
  protected static String s_httpSessionId = null;
  
  /**
   * Starts with the index of the Windows look and feel.
   */
  private int m_currentUI = WINDOWS;

  /**
   * Synchronized on the class, so concurrent callers go through FontManager one at a time.
   */
  public static synchronized String getUnicodeFontName()
  {
    return FontManager.getUnicodeFontName();
  }

/**
	 * @return Returns the s_baseURL.
	 */
	public static URL getBaseURL() {
		return s_baseURL;
	}
	
  public static URL getAppServerURL() {
  	return s_appServerURL;
  }
  
  public static String getHttpSesssionId() {
  	return s_httpSessionId;
  }


    public static String getConfigFile()
  {
    return s_configFile;
  }
  
  /**
   * See if the user who login this Workflow Manager may create types.
   * 
   * @return a boolean indicating if the current user has the create type privilege.
   */
  public boolean hasCreateTypePrivilege()
  {
  	return m_canCreateType;
  }

  /**
   * Needs the session config manager from EditorClassFactory to be available; the answer is
   * whatever that manager reports.
   */
  public static boolean isServer65()
  {
    return EditorClassFactory.getSessionConfigMgr().isServerD65();
  }

  // Finds the process model whose debug process id matches the given id.
  public com.seldevia.bpm.model.process.Process getProcessByDebugId(String debugId)
  {
    // Returns the first match, or null when nothing matches or the list is empty. debugId must not
    // be null because equals is called on it. Every entry in the list must be a
    // DfEditorWorkflowProcess or the cast fails.
    for (Object obj : m_processModelList)
    {
      DfEditorWorkflowProcess process = (DfEditorWorkflowProcess) obj;
      if (debugId.equals(process.getDebugProcessId()))
        return process.getNewProcess();
    }
    return null;
  }

  //------------------------------------------------------------
  //The inner class KeyEventMenuBar implements the action for the accelerator key.
  //------------------------------------------------------------
  class KeyEventMenuBar extends JMenuBar
  {
    /**
     * The editor that receives every accelerator action from this menu bar.
     */
    DfWorkflowEditor m_edit = null;

    public KeyEventMenuBar(DfWorkflowEditor editor)
    {
      m_edit = editor;
      ActionListener aa = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {

          m_edit.actionPerformed(e);
        }
      };

      // WHEN_IN_FOCUSED_WINDOW makes the key fire while focus is anywhere in the window, not only
      // on the menu bar. The string becomes the action command, so actionPerformed must recognise
      // "DELETE" and "ESCAPE_KEY".
      registerKeyboardAction(aa,
                             "DELETE",
                             KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);

      registerKeyboardAction(aa,
                             "ESCAPE_KEY",
                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                             JComponent.WHEN_IN_FOCUSED_WINDOW);


    }
  }

    // Loads the image prefix and zoom labels once from the resources.
    protected void initResourceStrings() {
        // IMAGE_PRE doubles as the loaded flag. The fields are static, so the first instance to
        // call this loads the strings for all instances. If the prefix resource comes back null,
        // every later call reloads all five.
        if (IMAGE_PRE == null) {
            IMAGE_PRE = getResourceString("DF_WF_IMG_NAME_PRE");
            ZOOM_PERCENT = getResourceString("DF_WF_PERCENT_SIGN");
            ZOOM_FIT_ACTION = getResourceString("DF_WF_MENU_ZOOM_TO_FIT");
            ZOOM_LAST_ACTION = getResourceString("DF_WF_MENU_ZOOM_LAST");
            ZOOM_WIDTH_ACTION = getResourceString("DF_WF_MENU_ZOOM_WIDTH");
        }
    }

    protected KeepSessionAlive m_keepSessionAlive = null;
}
