package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.DnD.TreeDragSource;
import com.seldevia.bpd.editor.DnD.TreeDropTarget;
import com.seldevia.bpd.editor.panel.pdm.NewPDMAction;
import com.seldevia.bpd.editor.validation.DfProcessValidator;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;

import org.apache.log4j.Logger;

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener,
  ItemListener, PropertyChangeListener
{
  /**
   * Shared by all editors and filled lazily by getResourceBundle and getDefaultResourceBundle.
   * Null means not loaded yet or not found.
   */
  static ResourceBundle s_editorResourceBundle = null;
  static ResourceBundle s_editorDefaultResourceBundle = null;
  private JMenu m_exportMenu;
  private JMenu m_importMenu;
  private JMenuItem m_forceValidateMenu;
  private JMenuItem m_shareProcessMenu;
  private JMenuItem m_getProcessMenu;

  /**
   * Captured from the JVM default when the editor is created. The static resource lookups call
   * Locale.getDefault() directly and do not read this field.
   */
  private Locale m_locale = Locale.getDefault();

  private static final int IMPORT_MODE=0;
  private static final int EXPORT_MODE=1;
  protected JFileChooser m_fileDialog = null;

  // Dialog Managers
  protected BaseDialog m_navigationWindowDialog = null;
  private boolean m_refreshOpenDialog = false;
  private AboutFrame m_aboutFrame = null;
  
  // Collection of preloaded modules.
  public static final Hashtable PreloadedModuleMap = new Hashtable();
  // control if the editor is in QA mode
  private static boolean s_qaMode = false;

  // DragSource and DropTarget for drag and drop functionality
  private TreeDragSource             dragSource;
  private TreeDropTarget dTarget;
  private TreeDropTarget dTreeTarget;

  // Whether the connected Content Server version supports fault handing.
  // Null means the state has not been checked yet.
  private static Boolean m_serverSupportFaultHandling = null;

  private static final Integer MODE_NOT_SET = -1;
  private static boolean BPM_FIRST_RUN = true;
  private static final String PROCESS_MODEL_CHANGED_MARKER = "* ";

  // Reference to the Documentum Process Builder.
  private static DfWorkflowEditor _instance = null;

  // Close tab action.
  private AbstractAction m_closeTabAction = null;

  public static DfWorkflowEditor getInstance()
  {
     // The field starts as null, so callers must be prepared for a null result.
     return _instance;
  }

  private String m_defaultProcessName;
  private int m_numStartNameIndex = 0;
  private JPopupMenu m_tabsPopup = null;
  private ImageIcon m_tabclose = null;
  private ImageIcon m_tabclosehover = null;

  public DfActivityTemplateUIManager m_actTempMgrUI = null;
  private ActivityTemplateTreeEditorListener actTmpTreeCellEditor = null;
  private NewPDMAction pdmDialog = null;
  private ArrayList<String> usedProcessNames;

  private static final int INSERT_IMAGE_TAG = 0;
  private static final int APPEND_IMAGE_TAG = 1;

  private static final String CURRENT_PB_VERSION = "6.6";
  private static final String MIN_SERVER_VERSION_SUPPORTED = "6.5";

  /**
   * @param resName resource key
   * @return the trimmed resource text, or the key itself when no text is found
   */
  public static String getResourceString(final String resName)
  {
     getResourceBundle();
     // If the primary bundle cannot be loaded at all, the key is returned at once and the default
     // bundle is not tried, even outside QA mode.
     if (s_editorResourceBundle == null)
     {
        return resName;
     }

     String val = null;
     try
     {
        // getString throws MissingResourceException for an absent key, and turning that into null
        // lets the default-bundle fallback run. resName must not be null, since getString throws
        // NullPointerException for a null key.
        val = s_editorResourceBundle.getString(resName);
     }
     catch (MissingResourceException ex)
     {
        val = null;
     }

     // In QA mode the default bundle is never consulted, so a key missing from the primary bundle
     // comes back as the raw key, which leaves untranslated keys visible on screen.
     if (val == null && !s_qaMode)
     {
        // unable to find resource, try in default bundle
        getDefaultResourceBundle();
        if (s_editorDefaultResourceBundle != null)
        {
           try
           {
              val = s_editorDefaultResourceBundle.getString(resName);
           }
           catch (MissingResourceException ex)
           {
              val = null;
           }
        }
     }

     if (val == null)
     {
        return resName;
     }
     else
     {
        // Only text found in a bundle is trimmed; a returned key is passed back unchanged. For
        // example, a bundle value of "  Save " yields "Save".
        return val.trim();
     }
  }

  // Get the ResourceBundle object for the Process Builder.
  // Falls back to the bundled class resource when the resource utility
  // does not provide one; returns null when neither is found.
  public static ResourceBundle getResourceBundle()
  {
     // Lazy, unsynchronized initialization of a static cache. Once a bundle is found it is kept
     // for the life of the class. While both sources fail the field stays null, so every call
     // repeats both lookups and their trace messages.
     if (null == s_editorResourceBundle)
     {
        ResourceUtil resUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
        try
        {
           s_editorResourceBundle = resUtil.getEditorResourceBundle();
        }
        catch (IOException e)
        {
           Trace.traceMsg("DfWorkflowEditor.getResourceBundle - IOException e-" + e.getMessage());
           // Clearing the field after an IOException lets the class-resource fallback below run
           // instead of ending the lookup.
           s_editorResourceBundle = null;
        }

        if (null == s_editorResourceBundle)
        {
           Trace.traceMsg("DfWorkflowEditor.getResourceBundle - Getting resource from applet");
           try
           {
              // This fallback uses the JVM default locale at the moment of the first successful
              // load. Later changes to the default locale or to m_locale do not reload the cached
              // bundle.
              s_editorResourceBundle = ResourceBundle.getBundle(
                 "com.seldevia.bpd.editor.DfWorkflowResourceBundle",
                 Locale.getDefault());
           }
           catch (MissingResourceException e1)
           {
              Trace.traceMsg("DfWorkflowEditor.getResourceBundle - no resource from applet");
           }
        }
     }
     // May still be null; getResourceString treats that as no text and returns the key.
     return s_editorResourceBundle;
  }
  
  /**
   * @return default resource bundle
   */
  public static ResourceBundle getDefaultResourceBundle()
  {
     // Unlike the primary bundle there is no class-resource fallback here. If the resource utility
     // fails, null is returned and the load is tried again on the next call.
     if (null == s_editorDefaultResourceBundle)
     {
        ResourceUtil resUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
        try
        {
           s_editorDefaultResourceBundle = resUtil.getEditorDefaultResourceBundle();
        }
        catch (IOException e)
        {
           Trace.traceMsg("DfWorkflowEditor.getResourceBundle - IOException e-" + e.getMessage());
           s_editorDefaultResourceBundle = null;
        }
     }
     return s_editorDefaultResourceBundle;
  }

  /**
   * @return string representation of bundle file encoding
   */
  public static String getEncoding()
  {
	  // Returns the JVM file.encoding system property rather than anything read from a bundle. It
	  // is null if the property is unset.
	  return System.getProperty("file.encoding");
  }
  
  /**
   * 
   * @return if current server is compatible with DFC
   */
   public static boolean isServerAndDfcCompatible()
  {
    return EditorClassFactory.getSessionConfigMgr().isServerAndDfcCompatible();
  }

  // True when the string does not survive a round trip through the platform charset.
  public static boolean isNonNativeString(String str)
  {
	  // String.getBytes() and new String(byte[]) both use the platform default charset. A
	  // character that charset cannot encode is replaced while encoding, so the decoded copy
	  // differs and the method returns true. For example, a CJK character under a single-byte
	  // Latin charset turns into a replacement byte and fails the equals test. An empty string
	  // returns false, and a null argument throws NullPointerException.
	  byte[] bytes = str.getBytes();
	  return !str.equals(new String(bytes));
  }
  
  // recent WF
  int m_maxRecentFiles = 5; // Maximum files to show
  boolean m_recentWFupdated = false;

  // Template save path
  String TEMPLATE_SAVE_PATH = null;

  // zoom related constants
  static final int ZOOM_FIT=-1;
  static final int ZOOM_WIDTH=-2;
  static final int ZOOM_LAST=-3;
  static final int ZOOM_IN=-4;
  static final int ZOOM_OUT=-5;
  /**
   * 8 equals the zoom menu items declared below: 200, 150, 100, 75 and 50 percent plus last, width
   * and fit.
   */
  static final int ZOOM_BTN_ITEM_COUNT=8;
  static String ZOOM_PERCENT;
  static String ZOOM_FIT_ACTION;
  static String ZOOM_LAST_ACTION;
  static String ZOOM_WIDTH_ACTION;

  // Viewer mode
  static final String VIEWER_SELECT_MODE = "SELECT_MODE";
  static final String VIEWER_ADD_ACTIVITY = "ADD_ACTIVITY";
  static final String VIEWER_ADD_AUTO_ACTIVITY = "ADD_AUTO_ACTIVITY";
  static final String VIEWER_LINK_MODE = "LINK_MODE";
  static final String VIEWER_POLYLINK_MODE = "POLYLINK_MODE";
  static final String VIEWER_REJECTLINK_MODE = "REJECTLINK_MODE";
  static final String VIEWER_FHLINK_MODE = "FHLINK_MODE";
  static final String VIEWER_WFNOTE_MODE = "WFNOTE_MODE";
  static final String VIEWER_GROUP_MODE = "GROUP_MODE";

  private static String SETTINGS_DIR_NAME;

  // some constants
  public static final String LNF_ARG="LNF";
  public static final String OBJECTID_ARG="OBJECTID";
  public static final String USERNAME_ARG="USERNAME";
  
  public static final String RECENT_WF_PROP_NAME="recentWF.properties";
  public static final String CONFIG_ARG="CONFIG";
  public static final String DOCBASE_ARG="DOCBASE";
  public static final String NOSPLASH_ARG="NOSPLASH";
  public static final String IS_QA_MODE_ARG="QA";
  public static final String DOMAIN_ARG="DOMAIN";
  public static final String TICKET_ARG="TICKET";
  public static final String TRACEFILE_ARG="TRACEFILE";
  public static final String TRACELEVEL_ARG="TRACELEVEL";
  public static final String APPLICATIONID_ARG="APPLICATIONID";
  public static final String DOCBROKER_ARG = "DOCBROKER";
  public static final String PATH_ARG = "PATH";
  public static final String IS_FOR_WEB_ARG = "FORWEB";
  public static final String HELP_URL_ARG = "HELPURL";
  public static final String LOCALE_ARG = "LOCALE";
  public static final String ENCODING_ARG = "ENCODING";
  public static final String BROWSER_ARG = "BROWSER";
  public static final String VIEW_ONLY_ARG="VIEWONLY";
  public static final String REDIRECT_CONSOLE_TO_LOG_ARG = "CONSOLE";
  public static final String SESSION_ID_ARG="JSESSN_ID";

  public static final String ACTION_COMMAND_RECENTWF = "RECENTWF";
  public static final String ACTION_COMMAND_LAUNCH_SUBPROCESS
    = "ACTION_COMMAND_LAUNCH_SUBPROCESS";
  public static final String ACTION_COMMAND_SUBPROCESS_EXPAND
    = "ACTION_COMMAND_SUBPROCESS_EXPAND";
  public static final String ACTION_COMMAND_SUBPROCESS_COLLAPSE
    = "ACTION_COMMAND_SUBPROCESS_COLLAPSE";
  public static final String MAX_IDLE_MINUTE_ARG = "MAXIDLEMINUTE";

  public static final String PROCESS_ID_INDICATOR = "4b";
  public static final String WORKFLOW_ID_INDICATOR = "4d";


  // some constants for menu items
  // File menu
  public static final String ACTION_COMMAND_DELETE = "DELETE";
  public static final String ACTION_COMMAND_SYNCHRONIZE= "SYNCHRONIZE";
  public static final String ACTION_COMMAND_INSPECTACTIVITIES = "INSPECTACTIVITIES";
  public static final String ACTION_COMMAND_INSPECTLINKS = "INSPECTLINKS";
  public static final String ACTION_COMMAND_INSPECTNOTES = "INSPECTNOTES";
  public static final String ACTION_COMMAND_INSPECTGROUP = "INSPECTGROUP";
  public static final String ACTION_COMMAND_COLLAPSEALLGROUPS = "COLLAPSEALLGROUPS";
  public static final String ACTION_COMMAND_EXPANDALLGROUPS = "EXPANDALLGROUPS";
  public static final String ACTION_COMMAND_GROUPSELECTION = "GROUPSELECTION";
  public static final String ACTION_COMMAND_UNGROUPSELECTION = "UNGROUPSELECTION";
  public static final String ACTION_COMMAND_TEMPLATEPROPERTIES = "TEMPLATEPROPERTIES";
  public static final String ACTION_COMMAND_QUERY = "Query";

  // Edit menu
  public static final String ACTION_COMMAND_CUT = "CUT";
  public static final String ACTION_COMMAND_COPY = "COPY";
  public static final String ACTION_COMMAND_PASTE = "PASTE";

  // View Menu
  public static final String ACTION_COMMAND_ZOOMIN = "ZOOMIN";
  public static final String ACTION_COMMAND_ZOOMOUT = "ZOOMOUT";
  public static final String ACTION_COMMAND_ZOOMTOFIT = "ZOOMTOFIT";
  public static final String ACTION_COMMAND_FIND_ACTIVITY = "FINDACTIVITY";
  public static final String ACTION_COMMAND_EDIT_LABEL = "EDITLABEL";

  // Shortcut Menu
  public static final String ACTION_COMMAND_ACT_TEMPLATE_INSPECT = "ACT_TEMPLATE_INSPECT";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_NEW = "ACT_TEMPLATE_NEW";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_ADD = "ACT_TEMPLATE_ADD";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_REMOVE = "ACT_TEMPLATE_REMOVE";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_SAVEAS = "ACT_TEMPLATE_SAVEAS";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_VALIDATE = "ACT_TEMPLATE_VALIDATE";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_INSTALL = "ACT_TEMPLATE_INSTALL";
  public static final String ACTION_COMMAND_ACT_TEMPLATE_UNINSTALL = "ACT_TEMPLATE_UNINSTALL";
  public static final String ACTION_COMMAND_ACT_WFNOTE_ADD = "ACT_WFNOTE_ADD";
  public static final String ACTION_COMMAND_ACT_GROUP_ADD = "ACT_GROUP_ADD";
  public static final String ACTION_COMMAND_ESCAPE_KEY = "ESCAPE_KEY";
  public static final String ACTION_COMMAND_NEW_PDM = "NEW_PDM";
  
  // Fault handler commands
  public static final String ACTION_COMMAND_SETASFAULTHANDLER = "SETASFAULTHANDLER";
  public static final String ACTION_COMMAND_UNSETASFAULTHANDLER = "UNSETASFAULTHANDLER";

  // debugger
  public static final String ACTION_COMMAND_START_DEBUG_PROCESS = "START_DEBUG_PROCESS";
  public static final String ACTION_COMMAND_STEP_MODE = "ACTION_COMMAND_STEP_MODE";
  public static final String ACTION_COMMAND_STOP_DEBUG_PROCESS = "STOP_DEBUG_PROCESS";
  public static final String ACTION_COMMAND_EXIT_DEBUG_MODE = "EXIT_DEBUG_MODE";
  public static final String ACTION_COMMAND_TOGGLE_BREAKPOINT = "TOGGLE_BREAKPOINT";

  private boolean m_firstIconLoad = true;
  private File m_propFile = null;
  
  // File Menu
  private JMenuItem m_connectMuItm;
  private JMenuItem m_newMuItm;
  private JMenuItem m_newSDTMuItm;
  private JMenuItem m_openMuItm;
  private JMenuItem m_actInspMuItm;
  private JMenuItem m_actTempInspMuItm;
  private JMenuItem m_flowInspMuItm;
  private JMenuItem m_delProcessMuItm;
  private JMenuItem m_preferencesMuItm;
  private JMenuItem m_newActTemplateMuItm;
  private JMenuItem m_addActTemplateMuItm;
  private JMenuItem m_removeActTemplateMuItm;
  private JMenuItem m_saveasActTemplateMuItm;
  private JMenuItem m_validateActTemplateMuItm;
  private JMenuItem m_installActTemplateMuItm;
  private JMenuItem m_uninstallActTemplateMuItm;
  private JMenuItem m_formsBuilderMuItm;
  private JMenuItem m_export;
  private JMenuItem m_propertiesMuItm;
  private JMenuItem m_pageSetupMuItm;
  private JMenuItem m_printPreviewMuItm;
  private JMenuItem m_printMuItm;
  private JMenuItem m_saveMuItm;
  private JMenuItem m_saveAsMuItm;
  private JMenuItem m_refreshAllMuItm;
  private JMenuItem m_checkinMuItm;
  private JMenuItem m_checkoutMuItm;
  private JMenuItem m_cancelCheckoutMuItm;
  private JMenuItem m_validateMuItm;
  private JMenuItem m_installMuItm;
  private JMenuItem m_uninstallMuItm;
  private JMenuItem m_exitMuItm;
  // Edit menu
  private JMenuItem m_copyMuItm;
  private JMenuItem m_pasteMuItm;
  private JMenuItem m_resumeMuItm;
  private JMenuItem m_alignLMuItm;
  private JMenuItem m_alignRMuItm;
  private JMenuItem m_alignTMuItm;
  private JMenuItem m_alignBMuItm;
  private JMenuItem m_alignHMuItm;
  private JMenuItem m_alignVMuItm;
  private JMenuItem m_selectAllMuItm;
  private JMenuItem m_abortMuItm;
  private JMenuItem m_haltMuItm;
  private JMenuItem m_delMuItm;
  // View Menu
  private JMenuItem m_showNavMuItm;
  private JMenuItem m_zoom200MuItm;
  private JMenuItem m_zoom150MuItm;
  private JMenuItem m_zoom100MuItm;
  private JMenuItem m_zoom75MuItm;
  private JMenuItem m_zoom50MuItm;
  private JMenuItem m_zoomlastMuItm;
  private JMenuItem m_zoomwidthMuItm;
  private JMenuItem m_zoomfitMuItm;
  // Shortcut Menu
  private JMenuItem m_showNoteMuItm;
  private JMenuItem m_modifyNoteMuItm;
  private JMenuItem m_exportMuItm;
  private JMenuItem m_modifyGroupMuItm;
  private JMenuItem m_collapseAllGroupMuItm;
  private JMenuItem m_expandAllGroupMuItm;
  private JMenuItem m_GroupSelectionMuItm;
  private JMenuItem m_unGroupSelectionMuItm;
  private JMenuItem m_synchronizeBamMuItm;
  // Toolbar, grid and Help menu items
  private JMenuItem m_tbstandardMuItm;
  private JMenuItem m_tbworkflowMuItm;
  private JMenuItem m_tbdisplayMuItm;
  private JMenuItem m_gridMuItm;
  private JMenuItem m_contentsMuItm;
  private JMenuItem m_aboutMuItm;
  // Debug menu
  private JMenuItem m_startDebugMenuItem;
  protected JMenuItem m_stopDebugMenuItem;
  private JMenuItem m_pauseDebugMenuItem;
  private JMenuItem m_toggleBreakpointMenuItm;
  private JMenuItem m_exitDebugModeMenuItm;

  private JMenuItem m_autoShiftMuItm;
  private boolean m_autoShiftEnabled = false;



  private JMenu m_groupMenu;
  private JMenu m_recentWFMuItm;
  private JMenuItem m_clearRecentWFMuItm;
  private JMenuItem m_closeTabMI;
  private JMenuItem m_closeMuItm;

  private JButton m_newBtn;
  private JButton m_openBtn;
  private JButton m_refreshAllBtn;
  private JButton m_copyBtn;
  private JButton m_pasteBtn;
  private JButton m_propertiesBtn;
  private JButton m_saveBtn;
  private JButton m_checkinBtn;
  private JButton m_checkoutBtn;
  private JButton m_cancelCheckoutBtn;
  private JButton m_dividerBtn;
  private JButton m_validateBtn;
  private JButton m_installBtn;
  private JButton m_uninstallBtn;

  private JButton m_newPDMBtn;

  private JButton m_linkBtn;
  private javax.swing.Icon m_linkIcon = null;
  private javax.swing.Icon m_linkpIcon = null;

  private JButton m_plinkBtn;
  private javax.swing.Icon m_plinkIcon = null;
  private javax.swing.Icon m_plinkpIcon = null;

  private JButton m_rlinkBtn;
  private javax.swing.Icon m_rlinkIcon = null;
  private javax.swing.Icon m_rlinkpIcon = null;

  private JButton m_fhlinkBtn;
  private javax.swing.Icon m_fhlinkIcon = null;
  private javax.swing.Icon m_fhlinkpIcon = null;

  private JButton m_wfNoteBtn;
  private JButton m_groupBtn;
  private javax.swing.Icon m_wfNoteIcon = null;
  private javax.swing.Icon m_wfNotepIcon = null;
  private javax.swing.Icon m_wfGroupIcon = null;
  private javax.swing.Icon m_wfGrouppIcon = null;

  private JButton m_selectBtn;
  private javax.swing.Icon m_selectIcon = null;
  private javax.swing.Icon m_selectpIcon = null;

  private JButton m_activityBtn = null;
  private javax.swing.Icon m_activityIcon = null;
  private javax.swing.Icon m_activitypIcon = null;

  private JButton m_autoActivityBtn = null;
  private javax.swing.Icon m_autoActivityIcon = null;
  private javax.swing.Icon m_autoActivitypIcon = null;

  private JButton m_debugButton;
  private JButton m_toggleBreakpointButton;
  private javax.swing.Icon m_debugIcon = null;

  private JButton m_formsBuilderBtn;
  private JButton m_delBtn;
  private JButton m_zoominBtn;
  private JButton m_zoomoutBtn;
  private JComboBox m_zoomScaleBtn;
  JButton m_navBtn;
  private JButton m_printBtn;

  private javax.swing.Icon m_navShowingIcon;
  Icon m_navHiddenIcon;

  private JButton m_resumeBtn;
  private JButton m_haltBtn;

  // Toolbar
  public static final int EDIT_MODE = 0;
  public static final int RUNTIME_MODE = 1;
  public static final int COMPATIBLE_MODE = 2;
  public static final int VIEW_MODE = 3;

  private static final String BLANK = "blank";
  private static final String NEW_TEMPLATE = "Tlbr_newprocess_24";
  private static final String NEW_SDT = "Tlbr_newSDT_24";
  private static final String OPEN_TEMPLATE = "Tlbr_opentemp_24";
  private static final String SYNCHRONIZE = "Tlbr_refresh_24";
  private static final String SAVE_TEMPLATE = "Tlbr_save_24";

  public static final String s_FB_General_Profile = "general_profile";
  public static final String s_FB_TaskManager_Profile = "task_manager_profile";
  public static final String s_FB_InitProcess_Profile = "initiate_process_profile";
  public static final String s_FB_ProcessParameterForm_Profile = "process_parameter_profile";


  // Bottom split pane related
  private List<JSplitPane> m_bottomSplitPaneList = new ArrayList<JSplitPane> ();
  private List<BottomTabbedPane> m_bottomTabbedPaneList = new ArrayList<BottomTabbedPane> ();
  private List<DfWorkflowDebugger> m_debuggerList = new ArrayList<DfWorkflowDebugger> ();
  private List<DfProcessValidator> m_processValidatorList = new ArrayList<DfProcessValidator> ();
  private ImageIcon m_tabDebugProcess;
  private ImageIcon m_processTabIcon;

  private boolean m_debugMode = false;
  private boolean m_validationMode = false;

  protected static final String DEBUG_PANEL = "DEBUG_PANEL";
  public static final String VALIDATION_PANEL = "VALIDATION_PANEL";

  private JMenu m_debugMenu;

  private static final int NORMAL_MODE = 0;
  private static final int MOUSE_OVER = 1;
  private static final int MOUSE_PRESSED = 2;
  private static final int IMAGE_OFF = 3;
  

  // Logger
  private static Logger logger;

  private String m_domain;

  // BPM constants
  protected static final String CUR_DFC_VERSION = "4";
  private static final String CUR_SERVER_VERSION = "4";

 }
