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
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.http.KeepSessionAlive;
import com.seldevia.util.FontManager;
import com.loox.jloox.LxComponent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.http.Request;
import com.seldevia.bpd.model.DfLinkModel;
import com.loox.jloox.Lx;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.net.MalformedURLException;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpm.model.common.DefinitionState;
import com.loox.jloox.LxAbstractGraph;
import java.awt.FlowLayout;
import java.awt.Point;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.bam.SynchronizationDialog;
import com.seldevia.bpd.model.TemplateNode;
import javax.swing.JDialog;
import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.export.ProcessExporterUtils;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.editor.docbaseExplorer.SelectionValidator;
import com.seldevia.bpm.model.common.DocumentumReference;
import java.awt.event.MouseListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import java.util.Enumeration;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ToolTipManager;
import java.awt.event.InputEvent;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import com.seldevia.bpd.export.xpdl.XPDLProcessBuilder;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JToggleButton;
import com.seldevia.bps.utils.DocbaseUtils;
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.dnd.DnDConstants;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.util.EventObject;
import java.util.Map;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.StringTokenizer;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.engine.runtime.ProcessEngineManager;
import com.loox.jloox.LxAbstractView;
import java.awt.Cursor;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingWorker;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import java.awt.event.ItemEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;


public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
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

  private static String SETTINGS_DIR_NAME =  
    System.getProperty("user.home") + 
    (System.getProperty("user.home").endsWith(File.separator) ? "": File.separator) +
    ".dmwfmgr";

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

  /**
   * Adds a separator only when user.home lacks a trailing one, so there is never a doubled
   * separator: "/home/u" gives "/home/u/.dmwfmgr" and "C:\" gives "C:\.dmwfmgr". user.home must be
   * set, since endsWith is called on the value, and this runs during class initialization.
   */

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

    //------------------------------------------------------------------------
    // Class data
    //------------------------------------------------------------------------
    
    // The dialog to display the content of the current model in the current viewer,
    // user can use this little window to drag it around and the content will scroll 
    // accordingly within the main viewer window.
    
    // QA mode
    
    // Drag and Drop

    /**
     * Placeholder put into m_modeList for a tab whose mode has not been chosen yet.
     */
    
    
    // Holds the process name prefix.

    // Holds the index into m_defaultProcessName where the number starts.

    // Popup Menu for the editor tab.
    
    // To place the 'close' icon on the tabs.
    

    // These lists must always be kept in synch. . When developing any code for 
    // tabs, make sure to verify these lists are in synch. . It might not hold index
    // object to the other lists, but it must hold it for the current activated tab.
    // Index = 0 always represent main process, but it might also hold other objects
    // if the user created sub-maps.

    //Static fields
    //  Editor setting files

    // State of the palette navigator that can be collapsed and expanded.
    /**
     * Saved palette width as a fraction of the split width. 0.0 means nothing is saved, and the
     * listeners then fall back to 0.22.
     */

    //Collections that keep the state of every model created in the editor. 
    // Associates the current objects with the current process model. Make sure
    // these lists are always in synch, and all releated to the current activated tab.
    // Index = 0 always represent main process, but it might also hold other objects
    // if the user created sub-maps.

     
    // Main Frame
    
    // Applet related stuff

    //applet part

    // session management

    // Constructor

 
    
    
/**
 * DfWorkflowEditor takes parameters that overrides user defined preferences.
 *
 * The following are special
 * parameters that can only be set via an Editor API:
 *
 *  TRACELEVEL:int     = Tracing is turned on for any level greater than 0.
 *  QA:boolean         = set to true if you are running the editor from the
 *                       Quality Assurance team.
 *
 * @param mainFrame It represents the frame window in memory that will display the editor's
 *                  main window. If it is null, a new frame is created.
 * @param mainContainer The container parameters is normally the content pane of the main frame. If it is
 *					  null, it will be defined within the body of the constructor.
 * @param props The props cannot be null. It holds user
 *				specific parameters and initialization parameters.
 * @param isAnApplet boolean - Set this flag to true if we are loading the editor in an applets container..
 * @param applet JApplet - The applet that holds the editor when it is loaded as an applet.
 */
public DfWorkflowEditor( Frame mainFrame, Container mainContainer, Properties props, boolean isAnApplet, JApplet applet){
	
    long t1 = System.currentTimeMillis();
    
    // props must not be null. TRACELEVEL, MAXIDLEMINUTE, LOCALE and JSESSN_ID are cast to String,
    // and QA to Boolean, so other value types throw ClassCastException.
    String strLoggingLevel = (String) props.get("TRACELEVEL");
    
     // Must run before createViewerTabbedPane, because the tab UI reads these insets when it is
     // installed. The right inset of 30 leaves room on each tab for the close icon.
     UIManager.put("TabbedPane.tabInsets", new Insets(2,4,5,30)); 
        
    // A non-numeric level is ignored and tracing keeps its current setting. A level of 0 or below
    // turns tracing off.
    if(strLoggingLevel != null && strLoggingLevel.length() > 0){
    	try{
    		// tracing is on for any level greater than zero
    		Trace.setTrace((Integer.valueOf(strLoggingLevel)).intValue() > 0);
    	}catch(Exception e){
        }
   }
  
  // Set the Editor into the message dialog.
  DfWorkflowMessageDialog.setWorkflowEditor( this );
  
   
  // Save the props into a private variable, so no matter when the editor is built, we can get the runtime
  // implementation from this one.
  m_startupProps = props;
 
  // Now set the container for the main editor window.
  s_mainContainer = mainContainer;
  
  // Set the main frame instance for Java windows support, and trying to link all accessories dialogs within the same Java windows. 
  // This code is left in this spot as s_mainContainer depends on that definition.
  if(mainFrame == null) mainFrame = new JFrame();
  // Any Frame passed in must be a JFrame, or this cast throws ClassCastException.
  s_mainFrame = (JFrame)mainFrame;
  // Give the Java option dialogs a parent frame.
  JOptionPane.setRootFrame(s_mainFrame);

  
  if (mainContainer == null) {
        s_mainContainer = s_mainFrame.getContentPane();
  }

    // Set a glass panel for the editor.
    setGlassShieldToBlockMouseEvents();
    // The glass pane above is attached to s_mainFrame, so the frame must be assigned before that
    // call.
    m_isApplet = isAnApplet; 
    m_applet = applet;  
    Boolean qaBoolean = (Boolean) m_startupProps.get("QA");
    if (qaBoolean == null){
    	s_qaMode = false;
    }else{
    	s_qaMode = (qaBoolean).booleanValue();
    }
    String uiLanguage = (String) m_startupProps.get("LOCALE");
    if (uiLanguage == null || uiLanguage.trim().length() == 0) {
        m_locale = Locale.getDefault();
    } else {
        // The value is used as a language code only, with no country part.
        m_locale = new Locale(uiLanguage);
    }

    if ( m_isApplet )
    {
        // setting for web help
        WfHelpMgr.setForWeb(true, getAppletContext());

        // retrieve http session info
        s_httpSessionId = (String) m_startupProps.get("JSESSN_ID");
        Trace.traceMsg("DfWorkflowEditor - http session id - " + s_httpSessionId);
        String codeBase = m_applet.getCodeBase().toString();
        Trace.traceMsg("DfWorkflowEditor - code base - " + codeBase);
        // The URLs are built from the code base up to "wdk/webbpd/", so ".../app/wdk/webbpd/"
        // gives ".../app/". Without that marker the URLs are not built and keep any earlier value.
        int pos = codeBase.indexOf("wdk/webbpd/");
        // create urls
        try
        {
            if (pos >= 0)
            {
                Trace.traceMsg("DfWorkflowEditor - extracting code base - " + codeBase.substring(0, pos));
                String wdkCodeBase = codeBase.substring(0, pos);
                s_appServerURL = Request.constructUrl(wdkCodeBase, s_httpSessionId, false);
                s_baseURL = Request.constructUrl(wdkCodeBase, s_httpSessionId, true);
            }
        }
        catch (MalformedURLException mue)
        {
            Trace.traceMsg("DfWorkflowEditor - bad base url - " + mue.getMessage());
        }
        // reset the idle time
        String maxIdleMinutesStr = (String) m_startupProps.get("MAXIDLEMINUTE");
        // Default used when MAXIDLEMINUTE is missing or not a number. parseInt on null also throws
        // NumberFormatException, which the catch below swallows.
        int maxIdleMinutes = 20;
        try
        {
            maxIdleMinutes = Integer.parseInt(maxIdleMinutesStr);
            Trace.traceMsg("DfWorkflowEditor - max idle minute=" + String.valueOf(maxIdleMinutes));
        }
        catch (Exception e)
        {
            // swallow the possible NumberFormatException
        }
        // The idle limit is passed in seconds: 20 minutes becomes 1200.
        m_keepSessionAlive = new KeepSessionAlive(s_baseURL, maxIdleMinutes * 60);
        m_keepSessionAlive.run(); // keep the http session alive
    }


    // Import the strings needed in the message handling of the editor.
    initResourceStrings();

    // Set the frame icon.
  
	String imgName = "titleicon.png";
	s_mainFrame.setIconImage(loadImage(imgName).getImage());
    
    m_mainPanel = new KeyEventPanel(this);
    m_mainPanel.setLayout(new BorderLayout());
        

    
    // Linkage between ports deleted automatically if related port is deleted.
	DfLinkModel.deletePortsOnRemove(true);

	// User may open more than one process model at once in the tabbed panel.
	// But for this first model, lets make sure we initialize the tabbed panel
	// And all other random models.

	createViewerTabbedPane();
	// Needs m_viewerTabbedPane from the line above. This first tab's panel is also what runtime
	// mode shows directly.
	KeyEventPanel viewerPanel = createViewerTab(0);

    // Create the application menu bar. As a frame or applet
    JMenuBar menuBar = createMenuBar();
    if( areWeAnApplet() ) {
    	m_applet.setJMenuBar(menuBar);
    } else {
    	// The recent-workflows menu is enabled only when recentWF.properties exists in the
    	// settings directory.
    	m_propFile = new File(SETTINGS_DIR_NAME + File.separator + "recentWF.properties");
    	if(!this.m_propFile.exists()){
    		m_recentWFMuItm.setEnabled(false);
    	}
    	else{
    		m_recentWFMuItm.setEnabled(true);
    	}    	
    	if (isWindowVista())
    	{
    	    // On Vista the menu bar gets 10 extra pixels of height.
    	    menuBar.setPreferredSize(new Dimension((int)menuBar.getPreferredSize().getWidth(), (int)menuBar.getPreferredSize().getHeight()+10));
            menuBar.revalidate();
         }	
    s_mainFrame.setJMenuBar(menuBar);
    s_mainFrame.invalidate();
    }

	// some application may only want to use the editor as a way to start a debugging process
	// so ask if the editor was starting in runtime mode (using the application setting) and turn on
	// the palette if it is not turned off
	if( isInRunTimeMode() ) {
	    // Runtime mode builds no navigator, so m_navPanel and m_jSplit stay null and the first
	    // viewer panel fills the center.
	    m_mainPanel.add(BorderLayout.CENTER, viewerPanel);
	}
	else {

	    // if we are running in full mode, build the navigator

	    // Create Drag n' Drop capabilities in the tree. Step 1
	    // First set up the tree; this has to be done before we can create the drop target
	    m_navPanel = new NavigationPanel(this);
	    // Now set up the split panes.
	    // We want left to right splitting here, and not above below.
	    m_jSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, m_navPanel,m_viewerTabbedPane);

	    //if double click on tabbedPane, show/hide plattle
	    m_viewerTabbedPane.addMouseListener(new MouseAdapter() {
	        public void mouseClicked(MouseEvent e)
	        {
	            // A double click restores the palette. If it is collapsed (divider below 2 px) it
	            // goes to 22%. Otherwise the saved fraction is used when the current one is not
	            // larger, e.g. 150/1000 = 0.15 <= 0.3 gives 0.3; if the current one is larger it
	            // resets to 22%.
	            if (e.getClickCount() == 2)
	            {
	                if (m_viewerTabbedPane.getSelectedIndex() >= 0)
	                {
	                    int loc = m_jSplit.getDividerLocation();
	                    if (loc  < 2) {
	                        m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
	                    } else {
	                        Dimension pnlSize =  m_jSplit.getSize();
	                        // A width of 0 is replaced by 1 to avoid dividing by zero.
	                        if (pnlSize.width == 0) pnlSize.width = 1;
	                        if ((double) loc / pnlSize.width <= s_paletteDividerLocation)
	                            m_jSplit.setDividerLocation(s_paletteDividerLocation);
	                        else
	                            m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
	                    }
	                    
	                }
	            }
	        }
	    });
	    m_jSplit.setOneTouchExpandable(true);
	    m_jSplit.setDividerSize(7);
	    // All extra width goes to the left (navigation) component. The resize listener below then
	    // resets the divider from the saved fraction.
	    m_jSplit.setResizeWeight(1.0);
	        
	    if (areWeAnApplet()) {
	            // The applet size is known up front, so the divider is placed at 22% of its width,
	            // e.g. 1000 px gives 220.
	            int w = m_applet.getWidth();
	            int h = m_applet.getHeight();

	            m_jSplit.setSize(w, h);
	            m_jSplit.setDividerLocation((int)(w * VIEWER_PALETTE_DIVIDER_LOCATION));
	    }

	    // Make sure that when the GUI shows the left panel we get
	    // 22% of the size used by the palette
	    HierarchyListener hl = new HierarchyListener() {
	         public void hierarchyChanged(HierarchyEvent e) {
	            // Only reacts when the showing state changes, not to other hierarchy events.
	            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) 
	            {
	            	m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
	            }
	        }
	    };
	         m_jSplit.addHierarchyListener(hl);

	         
	    m_mainPanel.add(BorderLayout.CENTER, m_jSplit);
	    
	   
	        m_jSplit.addComponentListener(new ComponentAdapter() {
	            @Override
	            public void componentResized(ComponentEvent e) {
	                 // With no saved fraction the palette gets the 22% default.
	                 if (s_paletteDividerLocation == 0.0) {
	                     m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
	                 } else {
	                     int loc = m_jSplit.getDividerLocation();
	                     Dimension pnlSize =  m_jSplit.getSize();
	                     if (pnlSize.width == 0) pnlSize.width = 1;
	                     if ((double) loc / pnlSize.width <= s_paletteDividerLocation)
	                         m_jSplit.setDividerLocation(s_paletteDividerLocation);
	                     else
	                         m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
	                 }
	                }
	        });
	        m_mainPanel.addComponentListener(new ComponentAdapter() {
	            @Override
	            public void componentResized(ComponentEvent e) {
	                 // When s_firstResize is set, one resize is skipped and the flag is cleared,
	                 // so that layout does not overwrite the saved fraction.
	                 if (s_firstResize) {
	                    s_firstResize = false;
	                    return;
	                 } 
	                 // Skipped while the split has no width, to avoid dividing by zero.
	                 if(m_jSplit.getSize().width > 0)               	   
	                 s_paletteDividerLocation =
	                    (double) m_jSplit.getDividerLocation()/
	                        m_jSplit.getSize().width;
	                 
	                 // A fraction above 1 is invalid and is reset to 0.0, so the next resize falls
	                 // back to 22%.
	                 if (s_paletteDividerLocation > 1.0) 
	                     s_paletteDividerLocation = 0.0;
	                }
	        });
	    }

	// Set up the navigator window for the first viewer, then hide it.
	DfWorkflowViewer workflowViewer = getCurrentViewer();
	// Sets up the navigator for the first viewer and then hides and disposes it, so no window
	// shows at startup.
	if (workflowViewer != null) {
	    setWindowForViewerNavigator(workflowViewer);
	    m_navigationWindowDialog.setVisible(false);
	    m_navigationWindowDialog.dispose();
	}
	  
	//Create the toolbars - arrow, line, group, ie.
	createToolbars();

	// Turn off the default double-click action of the graph library.
     Lx.setDefaultDoubleClickActionActive(false);
     
    // Display a message box to alert the developer that he should install a Unicode Font 
    // This message box will show as many times as the editor is loaded.
     String fontName = getUnicodeFontName();
     if(fontName == null || fontName.length() == 0){
         // Shown on every editor load while no Unicode font is found.
         DfWorkflowMessageDialog.showMessage( getMainFrame(), getResourceBundle(),
         "DF_WF_N0_UNICODE_FONT_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
         2, null, null, null );   
     }

     long t2 = System.currentTimeMillis();
     
     Trace.traceMsg("DfWorkflowEditor Const END: " + (t2 - t1));

     //static instance
     _instance = this;
 }

	public static Logger getLogger() {
		return logger;
	}
	
/**
 * True when the os.name system property contains "Vista".
 */
public static boolean isWindowVista() {
	Properties props = System.getProperties();
    String osName = props.getProperty("os.name");
    if (osName != null && osName.indexOf("Vista") > -1) {
    	return true;
    }
    else
    {
    	return false;
    }
}
	
    /**
     * A negative index (such as an indexOf miss) removes nothing, but the navigator, buttons and
     * title are still refreshed for whichever tab is current.
     */
    protected void closeTabByIndex(int tabIndex){
 		
 		if ( tabIndex > -1){
 			if ( m_viewerTabbedPane.getTabCount() > 0){
 				removeViewerTab(tabIndex);
 			}
 		}
 		DfWorkflowViewer wfViewer = getCurrentViewer();
		setWindowForViewerNavigator( wfViewer );
		DfEditorWorkflowProcess currentProcessModel = getCurrentProcessModel();
		if ( currentProcessModel != null ){
 		    setButtonStates(currentProcessModel.getNewProcess());
		}
		else{
			setButtonStates(null);
		}
	    setTitlebar();        
 	}
 	
    /**
     * A process not in the list gives -1, so no tab is closed.
     */
    public void closeTabforEditorProcess(DfEditorWorkflowProcess p){
 		int index = m_processModelList.indexOf(p);
 		closeTabByIndex(index);
 	}
    private void setGlassShieldToBlockMouseEvents()
	 {
	    // Glass pane laid over the content pane of the main frame.
	    Component glassPane = new EditorShieldGlassPane(s_mainFrame.getContentPane(), this);
	    glassPane.setBackground(Color.pink);
	
	    s_mainFrame.setGlassPane(glassPane);
	
	    glassPane.setVisible(true);
	 }

	/**
	 * Built once and cached. The catch retries the same lookup, and a second failure propagates. A
	 * "-" is appended, and m_numStartNameIndex marks where a number would follow, e.g. "Process-"
	 * gives 8.
	 */
	protected String getDefaultProcessName()
	 {
	    if(m_defaultProcessName == null)
	    {
	        try
	        {
	            m_defaultProcessName = getResourceString("DF_WF_DEFAULT_PROCESS_NAME");
	        }
	        catch( Throwable ex )
	        {
	        	m_defaultProcessName = getResourceString("DF_WF_DEFAULT_PROCESS_NAME");
	        }
	
	        m_defaultProcessName += "-";
	
	
	        m_numStartNameIndex = m_defaultProcessName.length();
	    }
	    return m_defaultProcessName;
	 }

	/**
	 * No number is appended here. createViewerTab adds tabIndex only to the title box text.
	 */
	protected String getNextProcessName()
	 {
	    // Return the default name prefix only.
	    return getDefaultProcessName();
	 }
	@SuppressWarnings("unchecked")
	private EditorBundle createObjectEditorBundlePerProcessModel(DfEditorWorkflowProcess process, DfWorkflowViewer wfViewer){

		// Declare the editors so we can assign the current associated model to the mouse listener.
		DfActivityEditor actEd = new DfActivityEditor(this, wfViewer);
		DfLinkEditor linkEd = new DfLinkEditor(this, wfViewer);
		DfNoteEditor noteEd = new DfNoteEditor(this, wfViewer);
		DfGroupEditor groupEd = new DfGroupEditor(this, wfViewer);
		// No process properties dialog is built here.
		DfProcessPropertyDialog processPropertyDlg = null;

		// Now add the associated process model to the model listener.
		if (process != null){
			process.addEditorWorkflowProcessListener(actEd);
			process.addEditorWorkflowProcessListener(linkEd);
			process.addEditorWorkflowProcessListener(noteEd);
			process.addEditorWorkflowProcessListener(groupEd);
		}
		
       return new EditorBundle(actEd, linkEd, noteEd, groupEd, processPropertyDlg);
		
	}

	@SuppressWarnings("unchecked")
	protected void createViewerTabbedPane(){
		
		// Add component on the top of the editor.
		m_viewerTabbedPane = new JTabbedPane();
		m_viewerTabbedPane.setUI(new ViewerTabbedPaneUI());
		m_tabclose = loadImage("tabclose.gif");
		m_tabclosehover = loadImage("tabclosehover.gif");
		m_viewerTabbedPane.setOpaque(false);
		
		m_viewerTabbedPane.addChangeListener(new ChangeListener() {
			
			// Fires on every selection change, including removals. It does nothing when no current
			// process model exists.
			public void stateChanged(ChangeEvent e) {
				
				DfEditorWorkflowProcess process = getCurrentProcessModel();
				if ( process != null){
					// Show the zoom scale of the newly selected viewer.
			        resetViewerZoomFactor();
					setWindowForViewerNavigator(getCurrentViewer());
					setButtonStates(process.getNewProcess());
	                // Make sure we pop up into selection mode.
					resetToSelectMode();
					setTitlebar();		    
				}
				
			}
		});
		
		m_tabsPopup = new JPopupMenu();
		m_closeTabAction = new AbstractAction(getResourceString("DF_WF_MENU_CLOSE_ACTIVIE_EDITOR")) {
			public void actionPerformed(ActionEvent ev) {
				// The tab closes only if canCloseCurrentWindow agrees.
				if (canCloseCurrentWindow()) {
				    closeCurrentViewInEditor();
				}
			}
		};
		m_closeTabMI = new JMenuItem(m_closeTabAction);
		m_closeTabMI.setName("m_closeTabMI");
		m_tabsPopup.add(m_closeTabMI);
		
		m_viewerTabbedPane.setComponentPopupMenu(m_tabsPopup);
	}
	
	private void resetViewerZoomFactor(){
		// Converts the zoom factor to a percent: 1.25 gives 125.
		int factor = (int)(getWorkflowViewer().getZoomFactor() * 100);
        if (m_zoomScaleBtn != null) {
            showCurrentZoomScale(factor);
        }
	}
	private void resetToSelectMode(){
		
        // The null check lets this run before the toolbars create the select button. doClick runs
        // the button's listeners as a real click would.
        if (m_selectBtn == null)
            return;
        m_selectBtn.doClick();
        
	}
	
    /**
     * An index at or past the tab count is ignored. Callers pass a non-negative index.
     */
    private void removeViewerTab(int tabIndex){
		if (m_viewerTabbedPane == null || tabIndex >= m_viewerTabbedPane.getTabCount()){
			return;
		}

		// the below prevents memory leak
		DfWorkflowDebugger db = m_debuggerList.get(tabIndex);
		if (db != null)
			db.exitDebugModeAction();
		// Every per-tab list loses the same index here, and the tab itself is removed last.
		// Removing the tab can change the selection and fire the change listener, which reads
		// these lists, so they must already match the remaining tabs.
		DfEditorWorkflowProcess p = (DfEditorWorkflowProcess)(m_processModelList.remove(tabIndex)); p.cleanUp();
		DfWorkflowViewer viewer = (DfWorkflowViewer)(m_viewerList.remove(tabIndex));
		viewer.removeItemListener(viewer.getPopupListener());
		viewer.getGraph().cleanUp(); viewer.cleanUp();
		m_modeList.remove(tabIndex);
		m_readOnlyList.remove(tabIndex);
		m_debuggerList.remove(tabIndex);
		m_bottomSplitPaneList.remove(tabIndex);
		m_bottomTabbedPaneList.remove(tabIndex);
		m_processValidatorList.remove(tabIndex);
		((EditorBundle)(m_objEditorList.remove(tabIndex))).setNull();
		m_viewerTabbedPane.removeTabAt(tabIndex);
		// Drops the viewer drop target, which belongs to the most recently created tab.
		dTarget = null;

	}
    
    
    /**
     * Clears every per-tab list together. The tabs themselves are not removed here.
     */
    private void clearAllObjectLists(){
    	
    	m_processModelList.clear();
    	m_viewerList.clear();
    	m_modeList.clear();
    	m_readOnlyList.clear();
    	m_objEditorList.clear();
    	
    	m_debuggerList.clear();
    	m_processValidatorList.clear();
    	m_bottomTabbedPaneList.clear();

        m_bottomSplitPaneList.clear();    
    }
    
    
    
    /**
     * The lists insert at tabIndex but addTab always appends, so tabIndex must equal the current
     * tab count or the lists and tabs drift apart.
     */
    protected KeyEventPanel createViewerTab(int tabIndex){
    	
        String tabName = null;
        
        tabName = getNextProcessName();
                
		m_processTabIcon = loadImage("t_dm_process_16.gif");
		m_tabDebugProcess = loadImage("debug_16.png");
        
		DfEditorWorkflowProcess process = new DfEditorWorkflowProcess(this);
		process.addEditorWorkflowProcessListener(this);
		
        DfWorkflowViewer wfViewer = createWorkflowViewer();

        KeyEventPanel viewerPanel = createViewerPanel(wfViewer);
        
        BottomTabbedPane  bottomTabPane = new BottomTabbedPane();
        
        JTabbedPane jbottomTabPane = bottomTabPane.get();
        // A zero preferred size, divider size 0 and resize weight 1 keep the bottom pane collapsed
        // and give all extra height to the viewer.
        jbottomTabPane.setPreferredSize(new Dimension(0,0));
        
        JSplitPane bottomSplitPane   = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewerPanel, jbottomTabPane);
        bottomSplitPane.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        bottomSplitPane.setOneTouchExpandable(true);
        bottomSplitPane.setDividerSize(0);
        bottomSplitPane.setResizeWeight(1);
        
        bottomSplitPane.setDividerLocation((int)m_viewerTabbedPane.getSize().getHeight()); 
        //Add objects to lists.
        m_processModelList.add(tabIndex, process);
        
        m_bottomSplitPaneList.add(tabIndex, bottomSplitPane);
        m_bottomTabbedPaneList.add(tabIndex, bottomTabPane);
        // New tabs start with placeholders: no debugger, no validator, MODE_NOT_SET for mode, and
        // not read-only.
        m_debuggerList.add(tabIndex, null);
        m_processValidatorList.add(tabIndex, null);
        m_modeList.add(tabIndex, MODE_NOT_SET);
        m_readOnlyList.add(tabIndex, Boolean.valueOf(false));
        
        TabTitleBox tabTitlePanel = new TabTitleBox(this, m_viewerTabbedPane, tabName+tabIndex );
        m_viewerTabbedPane.addTab(tabName, bottomSplitPane);
        // The title box goes on the last tab, which is the one just appended.
        m_viewerTabbedPane.setTabComponentAt(m_viewerTabbedPane.getTabCount()-1, tabTitlePanel);
        m_objEditorList.add(tabIndex, createObjectEditorBundlePerProcessModel(process, wfViewer));
        


	       
	    // Create Drag n' Drop capabilities in the viewer. Steps 2-3
        dTarget = new TreeDropTarget(wfViewer, this);
        
        if ( m_navPanel != null){
   	        JTree tree = m_navPanel.getActivityTemplateTree();
          if ( tree != null){
          	dTreeTarget = new TreeDropTarget( tree, this);
          }
        }
        
        EditorUtil.heapSize();
        
		// A new tab starts unmodified even if setup touched the model.
		process.setModified(false);
		
		return viewerPanel;
    }
    
  
    
    
    /**
     * Returns null when no tab is selected or the list is empty.
     */
    public BottomTabbedPane getCurrentBottommTabbedPane(){
    	
    	int tabIdx = getCurrentTabIndex();
    	BottomTabbedPane bottomTabbedPane =null;
    	if ( ( tabIdx >=0 ) && ( tabIdx < m_viewerTabbedPane.getTabCount())){
    		if (m_bottomTabbedPaneList.size()!=0)
    		bottomTabbedPane = m_bottomTabbedPaneList.get(tabIdx);
 
    	}
    	
    	    	
    	return bottomTabbedPane;
    	
    }
    
  
    private int getCurrentTabIndex(){
    	int index =-1; // default set;

    	// -1 when the pane does not exist or has no tabs.
    	if ( ( m_viewerTabbedPane != null) && ( m_viewerTabbedPane.getTabCount()!=0 ) )    		index = m_viewerTabbedPane.getModel().getSelectedIndex();
   		
        
    	return index;
    }



    // boolean to indicate if the opened dialog needs refresing
    /**
     * Static, so it is shared by every editor instance in the JVM; connect() sets it back to true
     * before each new connection.
     */
    // list of bottomSplitPane
    // list of BottomTabbedPane
    // list of DfWorkflowDebugger
    // list of validator

    // m_maxRecentfiles specifies the number of files to be shown in the
    // recently used list. -- read in from DfConfigManager
// the hard coded default value

    // this is the JButton that is used to perform a paste command

    // m_pasteMuItm is the menu item for the paste command


    // Some screen options flags that drive the appearance of the editor
// the top level panel


    /**
     * Holds one Boolean per viewer tab, indexed like m_viewerList and m_processModelList;
     * setReadOnly casts the entry at the current tab index to Boolean.
     */

    // print page fromat


    /**
     * The per-tab lists are parallel to the tabs of m_viewerTabbedPane, so the tab index selects
     * the matching process model. Returns null when no tab is current or no model has been added
     * yet.
     */
    public DfEditorWorkflowProcess getCurrentProcessModel() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount()) && (m_processModelList.size() != 0)) {
            return (DfEditorWorkflowProcess) m_processModelList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Unlike the model getter, this does not check the list size, so it relies on a validator
     * having been added for every tab.
     */
    public DfProcessValidator getCurrentValidator() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount())) {
            return m_processValidatorList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Always returns null, so callers must handle the absence of an undo manager.
     */
    public UndoManager getCurrentUndoManager() {
        return null;
    }

    public JSplitPane getCurrentDebugSplitPane() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount()) && (m_bottomSplitPaneList.size() != 0)) {
            return m_bottomSplitPaneList.get(index);
        } else {
            return null;
        }
    }

    /**
     * Like getCurrentValidator, this relies on a debugger having been added for every tab.
     */
    public DfWorkflowDebugger getCurrentDebugger() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount())) {
            return m_debuggerList.get(index);
        } else {
            return null;
        }
    }

    public JSplitPane getCurrentBottomSplitPane() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount()) && (m_bottomSplitPaneList.size() != 0)) {
            return m_bottomSplitPaneList.get(index);
        } else {
            return null;
        }
    }

    public JPanel getCurrentValidationPanel() {
        int index = getCurrentTabIndex();
        if ((index >= 0) && (index < m_viewerTabbedPane.getTabCount()) && (m_bottomTabbedPaneList.size() != 0)) {
            return m_bottomTabbedPaneList.get(index).getCurrentValidationPanel();
        } else {
            return null;
        }
    }

    /**
     * Never returns null, which lets callers such as resetSelectMode use the result directly. It
     * reads the selected index itself rather than going through getCurrentTabIndex.
     */
    public DfWorkflowViewer getCurrentViewer() {

        int index = m_viewerTabbedPane.getSelectedIndex();
        if ((index >= 0) && (m_viewerList.size() != 0)) {
            return (DfWorkflowViewer) m_viewerList.get(index);
        }
        // no viewer selected: hand out a fresh, unattached viewer
        return new DfWorkflowViewer(this);
    }

    public boolean isConfigFromFile() {
        if (s_configFile != null)
            return true;
        else
            return false;
    }

    /**
     * If DfConfigManager yields no instance, the defaults stay in place: 5 recent files and a null
     * template save path.
     */
    private void checkConfigOptions() {

        m_confMgr = DfConfigManager.getInstance();
        if (m_confMgr != null) {
            m_maxRecentFiles = m_confMgr.getMaxRecentFiles();
            Trace.traceMsg("DfWorkflowEditor: m_maxRecentFiles: " + m_maxRecentFiles);
            TEMPLATE_SAVE_PATH = m_confMgr.getTemplateSavePath();
            Trace.traceMsg("DfWorkflowEditor: TEMPLATE_SAVE_PATH: " + TEMPLATE_SAVE_PATH);
        }
    }

    public String getTemplateSavePath() {
        return TEMPLATE_SAVE_PATH;
    }

    // ////////////////////////////////////////
    // Methods for the main toolbar ////////
    // ////////////////////////////////////////

    // Open, Save, Print, etc.
    protected void createToolbars() {
        KeyEventPanel topArea = new KeyEventPanel(this);
        topArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 0));
        m_standardToolbar = createStandardToolbar();
        m_workflowToolbar = createWorkflowToolbar();
        m_displayToolbar = createDisplayToolbar();
        topArea.add(m_standardToolbar);
        topArea.add(m_workflowToolbar);
        topArea.add(m_displayToolbar);
        m_mainPanel.add(BorderLayout.NORTH, topArea);
    }

    /**
     * Returns the toolbar panel.
     * 
     * @return the panel holding the standard, workflow and display toolbars
     */
    public JPanel createToolbarPanel() {
        // Builds the same three toolbars as createToolbars and also replaces the toolbar fields.
        // It returns the panel instead of adding it to the north of the main panel.
        KeyEventPanel topArea = new KeyEventPanel(this);
        topArea.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 0));
        m_standardToolbar = createStandardToolbar();
        m_workflowToolbar = createWorkflowToolbar();
        m_displayToolbar = createDisplayToolbar();
        topArea.add(m_standardToolbar);
        topArea.add(m_workflowToolbar);
        topArea.add(m_displayToolbar);
        return topArea;
    }

    // return true if we were started in 4d(runtime) mode
    protected boolean isInRunTimeMode() {
        // Runtime mode needs an OBJECTID longer than two characters that starts with "4d". For
        // example, "4d01" gives true, while "4d" alone gives false.
        if (m_startupProps != null) {
            String objectId = (String) m_startupProps.get("OBJECTID");
            if (objectId != null && objectId.length() > 2 && objectId.substring(0, 2).equals("4d"))
                return true;
        }
        return false;
    }

    public boolean areWeAnApplet() {
        return m_isApplet;
    }

    protected void setReadOnly(boolean value) {
        int index = getCurrentTabIndex();
        if (index < 0) {
            return;
        }

        // Only a real change triggers processReconnect, so setting the same value twice does not
        // reconnect.
        if (value != ((Boolean) m_readOnlyList.get(index)).booleanValue()) {
            m_readOnlyList.set(index, value);
            processReconnect(null);
        }
    }

    /**
     * Apart from the size check, the stored read-only flags are not consulted here. The result is
     * true only when the current process definition is INSTALLED.
     */
    public boolean isReadOnly() {
        if ((getCurrentTabIndex() < 0) || (m_readOnlyList.size() == 0)) {
            return false;
        }
        com.seldevia.bpm.model.process.Process proc = getCurrentProcessModel().getNewProcess();
        if (proc != null && proc.getDefinitionState() == DefinitionState.INSTALLED) {
            return true;
        } else {
            return false;
        }
    }

    public void connect() {
        m_startupProps = null;
        // Startup properties are dropped first. If closing the open editors does not succeed,
        // nothing else is reset.
        if (!closeOpenEditors()) {
            return;
        }
        BPM_FIRST_RUN = true;
        SessionConfigMgr configMgr = EditorClassFactory.getSessionConfigMgr();

        String docbaseInit = configMgr.getDocbaseName();
        // When no docbase was known before connecting, a new process is opened only if
        // processConnect actually produced a docbase name.
        if ((null == docbaseInit) || (docbaseInit.length() == 0)) {
            processConnect();
            String docbase = configMgr.getDocbaseName();
            if ((null != docbase) && (docbase.length() != 0)) {
                newProcess();
            }
        } else {
            processConnect();
        }
        // Marks the open dialog for refresh after every connection attempt that got past closing
        // the editors.
        m_refreshOpenDialog = true;
    }

    public void copy() {
        // Copy and paste act only in mode 0 on a writable, existing process model.
        if ((getMode() == EDIT_MODE) && !isReadOnly() && getCurrentProcessModel() != null) {
            LxAbstractGraph graph = getCurrentViewer().getGraph();
            Object[] list = graph.getSelectedObjects();
            getCurrentProcessModel().copy(list);
            boolean pasteApplicable = (getCurrentProcessModel().hasSelectedItems() && getCurrentViewer()
                    .hasCopiedItems());

            if ((m_pasteMuItm != null) && pasteApplicable) {
                m_pasteMuItm.setEnabled(true);
                m_pasteBtn.setEnabled(true);
            } else {
                // The paste menu item may be absent, but the paste button is dereferenced on both
                // branches.
                if (m_pasteMuItm != null) {
                    m_pasteMuItm.setEnabled(false);
                }
                m_pasteBtn.setEnabled(false);
            }
        }
    }

    public void paste() {
        if ((getMode() == EDIT_MODE) && !isReadOnly() && getCurrentProcessModel() != null) {
            getCurrentProcessModel().paste();
        }
    }

    public void setupPage() {
        // The page setup dialog is created once and reused, and initUIValues reloads the current
        // format before every showing.
        if (m_pageSetupDialog == null) {

            m_pageSetupDialog = new PageSetupDialog(s_mainFrame, this, m_pageFormat);
        }

        m_pageSetupDialog.initUIValues(m_pageFormat);
        m_pageSetupDialog.show();
        // On cancel, m_pageFormat keeps its previous value.
        if (m_pageSetupDialog.isCanceled()) {
            return;
        }
        m_pageFormat = m_pageSetupDialog.getPageFormat();
    }

    /**
     * Shows the print preview dialog, takes over its page settings and prints
     * if the user asked for it.
     */
    public void printPreview() {
        // A new preview dialog is built on every call. On cancel, none of the page format, bounds
        // or page counts change.
        m_printPreviewDialog = new PrintPreviewDialog(s_mainFrame, this, m_pageFormat);
        // initialize UI value
        m_printPreviewDialog.initUIValues(m_pageFormat);
        m_printPreviewDialog.show();
        if (m_printPreviewDialog.isCanceled()) {
            return;
        }
        // These settings are stored before print() runs, so the print uses what the preview chose.
        m_pageFormat = m_printPreviewDialog.getPageFormat();
        m_printBounds = m_printPreviewDialog.getPrintBounds();
        m_pageAcross = m_printPreviewDialog.getPageAcrossValue();
        m_pageDown = m_printPreviewDialog.getPageDownValue();
        if (m_printPreviewDialog.isPrintHit()) {
            print();
        }
    }

    /**
     * This function returns a vector of the activities that are currently
     * selected in the workflow graph.
     */
    protected Vector getSelectedActivitiesVector() {
        LxAbstractGraph graph = getWorkflowViewer().getGraph();
        int count = graph.getSelectedObjectCount();
        Vector vActivities = new Vector();

        // Go through and add only the activities in the array.
        for (int i = 0; i < count; i++) {
            // Only DfActivityUI objects are kept; other selected items such as links are skipped.
            LxComponent obj = graph.getSelectedObject(i);

            if (obj instanceof DfActivityUI) {
                vActivities.addElement(obj);
            }
        }

        return vActivities;
    }

    protected LxComponent[] getSelectedActivities() {
        Vector vActivities = getSelectedActivitiesVector();

        // Returns null rather than an empty array when no activity is selected.
        if ((vActivities == null) || (vActivities.size() == 0)) {
            return null;
        }

        int count = vActivities.size();
        LxComponent[] comps = new LxComponent[count];

        for (int i = 0; i < count; i++) {
            comps[i] = (LxComponent) vActivities.get(i);
        }

        return comps;
    }

    public void align(int horizontal, int vertical) {
        LxComponent[] comps = getSelectedActivities();

        if ((comps == null) || (comps.length == 0)) {
            return;
        }

        // Remove the names before aligning.
        String[] names = new String[comps.length];
        DfActivityUI tempActivity = null;

        // Labels are blanked for the alignment call and then restored from names[], which is
        // indexed like comps.
        for (int i = 0; i < comps.length; i++) {
            tempActivity = (DfActivityUI) comps[i];

            // Hide the name.
            names[i] = ((DfActivityUI) comps[i]).getLabelObject().getText();
            tempActivity.setLabel("", false);
        }

        // Offsets are 0.0 in both directions, and the same horizontal and vertical codes are
        // passed through.
        Lx.alignComponents(comps, horizontal, 0.0, vertical, 0.0, false);

        // Restore the names.
        for (int i = 0; i < comps.length; i++) {
            ((DfActivityUI) comps[i]).setLabel(names[i], false);
        }

        Vector vGroups = new Vector();
        DfActivityUI activity;

        // Collect the groups that the aligned activities belong to.
        for (int i = 0; i < comps.length; i++) {
            activity = (DfActivityUI) comps[i];

            if (activity.hasGroupAffiliation() == true) {
                DfGroupUI tempGroup = activity.getGroup();

                // Each group is processed only once, even when several aligned activities belong
                // to it.
                if (!vGroups.contains(tempGroup)) {
                    vGroups.addElement(tempGroup);
                }
            }
        }

        if (!vGroups.isEmpty()) {
            for (int i = 0; i < vGroups.size(); i++) {
                DfGroupUI group = (DfGroupUI) vGroups.elementAt(i);
                java.util.List vActs = group.getAllInnerActivities();
                // union the minimal bound of the inner activities with the
                // group's bounds
                Rectangle r = getCurrentViewer().getMiniumBoundForSubProcess(vActs);
                SwingUtilities.computeUnion((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight(),
                        group.getBounds());
            }
        }
    }

    /**
     * Returns the screen location of the main frame, the main container or the
     * applet, whichever is showing.
     */
    protected Point getLocationOnScreen() {
        Point p = null;

        // Checks run in order: the frame when the main container is showing, then the container
        // itself, then the applet. Returns null when none applies.
        if (s_mainContainer.isShowing() && s_mainFrame.isVisible()) {
            p = s_mainFrame.getLocationOnScreen();
        } else if (s_mainContainer.isShowing() && s_mainContainer.isVisible()) {
            p = s_mainContainer.getLocationOnScreen();
        } else if (areWeAnApplet()) {
            p = m_applet.getLocationOnScreen();
        }

        return p;
    }

    protected void resetSelectMode() {
        DfWorkflowViewer viewer = getCurrentViewer();
        // Need to reset the link ports
        viewer.restoreOldBehavior();

        // The mode reset happens once per request: the flag is cleared right after. The new-group
        // mode uses -3, whereas the other modes use -1.
        if (m_resetSelectMode) {
            viewer.setRevertLink(DfWorkflowViewer.REVERT_NONE);
            viewer.setFaultHandlerLink(DfWorkflowViewer.FH_NONE);
            viewer.setCreateLinkMode(-1);
            viewer.setCreateNewActivityMode(DfWorkflowViewer.ACTIVITY_NONE);
            viewer.setCreateNewNoteMode(DfWorkflowViewer.NOTE_NONE);
            viewer.setCreateNewGroupMode(DfWorkflowViewer.GROUP_NONE);
            m_resetSelectMode = false;
        }

        // Every tool button gets its default icon back, whatever mode was active before.
        m_selectBtn.setIcon(m_selectpIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);

        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        // Button states are refreshed only when a tab has a process model.
        if (getCurrentProcessModel() != null) {
            setButtonStates(getCurrentProcessModel().getNewProcess());
        }
    }


  /**
   * Indexed by tab position, in step with the editor list. A slot stays null until debugging is
   * first started on that tab.
   */
  


  
             // Object align menu

  /**
   * the action event handler
   * @param e the action event
   */
  public synchronized void actionPerformed(ActionEvent e) {
    DfEditorWorkflowProcess model = getCurrentProcessModel();
    DfWorkflowViewer viewer = getCurrentViewer();
    EditorBundle bundle = null;
    // The bundle stays null when no editor is open. Otherwise it belongs to the tab currently
    // selected.
    if (m_objEditorList != null && !m_objEditorList.isEmpty()) {
      bundle = (EditorBundle) m_objEditorList.get(getCurrentTabIndex());
    }

    if ((e.getSource() == this.m_activityBtn)
        || e.getActionCommand().equals("ADD_ACTIVITY")) { //$NON-NLS-1$
      // The viewer reports whether the creation mode ended up on. When it is on, this button gets
      // its pressed icon and every other tool button, including select, gets its normal icon. When
      // it is off, the button is reverted and select shown pressed, but only if the button still
      // has its pressed icon. Icons are compared by reference, so the fields must hold the same
      // Icon instances that were set on the buttons.
      boolean mode = viewer.setCreateNewActivityMode(DfWorkflowViewer.ACTIVITY_MANUAL);
      if (mode) {
        m_activityBtn.setIcon(m_activitypIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_activityBtn.getIcon() != m_activityIcon) {
        m_activityBtn.setIcon(m_activityIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }
    } else if ((e.getSource() == this.m_autoActivityBtn) 
    		     || e.getActionCommand().equals("ADD_AUTO_ACTIVITY")) { //$NON-NLS-1$
        boolean mode = viewer.setCreateNewActivityMode(DfWorkflowViewer.ACTIVITY_AUTO);
        if (mode) {
          m_autoActivityBtn.setIcon(m_autoActivitypIcon);
          m_activityBtn.setIcon(m_activityIcon);
          m_linkBtn.setIcon(m_linkIcon);
          m_fhlinkBtn.setIcon(m_fhlinkIcon);
          m_plinkBtn.setIcon(m_plinkIcon);
          m_rlinkBtn.setIcon(m_rlinkIcon);
          m_wfNoteBtn.setIcon(m_wfNoteIcon);
          m_groupBtn.setIcon(m_wfGroupIcon);
          m_selectBtn.setIcon(m_selectIcon);
          m_resetSelectMode = true;
        } else if (!mode && m_autoActivityBtn.getIcon() != m_autoActivityIcon) {
          m_autoActivityBtn.setIcon(m_autoActivityIcon);
          m_selectBtn.setIcon(m_selectpIcon);
        }
    } else if ((e.getSource() == this.m_linkBtn)
        || e.getActionCommand().equals("LINK_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.createNewLink(0, false);
      if (mode) {
        m_linkBtn.setIcon(m_linkpIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_linkBtn.getIcon() != m_linkIcon) {
        m_linkBtn.setIcon(m_linkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }
    } else if ((e.getSource() == this.m_plinkBtn)
        || e.getActionCommand().equals("POLYLINK_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.createNewLink(2, false);
      if (mode) {
        m_plinkBtn.setIcon(m_plinkpIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_plinkBtn.getIcon() != m_plinkIcon) {
        m_plinkBtn.setIcon(m_plinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_rlinkBtn)
        || e.getActionCommand().equals("REJECTLINK_MODE")) { //$NON-NLS-1$

      // Reject links use the same link kind as poly links and differ only in the boolean flag, so
      // the two branches must keep distinct flags.
      boolean mode = viewer.createNewLink(2, true);
      if (mode) {
        m_rlinkBtn.setIcon(m_rlinkpIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_rlinkBtn.getIcon() != m_rlinkIcon) {
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_fhlinkBtn)
        || e.getActionCommand().equals("FHLINK_MODE")) { //$NON-NLS-1$
      
      // This goes through the three-argument overload of createNewLink, unlike the other link
      // modes.
      boolean mode = viewer.createNewLink(3, false, true);
      if (mode) {
        m_fhlinkBtn.setIcon(m_fhlinkpIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_fhlinkBtn.getIcon() != m_fhlinkIcon) {
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      }  
    } else if ((e.getSource() == this.m_wfNoteBtn)
        || e.getActionCommand().equals("WFNOTE_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.setCreateNewNoteMode(DfWorkflowViewer.NOTE_ON);
      if (mode) {
        m_wfNoteBtn.setIcon(m_wfNotepIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_wfNoteBtn.getIcon() != m_wfNoteIcon) {
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_groupBtn)
        || e.getActionCommand().equals("GROUP_MODE")) { //$NON-NLS-1$

      boolean mode = viewer.setCreateNewGroupMode(DfWorkflowViewer.GROUP_ON);
      if (mode) {
        m_groupBtn.setIcon(m_wfGrouppIcon);
        m_plinkBtn.setIcon(m_plinkIcon);
        m_linkBtn.setIcon(m_linkIcon);
        m_rlinkBtn.setIcon(m_rlinkIcon);
        m_fhlinkBtn.setIcon(m_fhlinkIcon);
        m_wfNoteBtn.setIcon(m_wfNoteIcon);
        m_selectBtn.setIcon(m_selectIcon);
        m_activityBtn.setIcon(m_activityIcon);
        m_autoActivityBtn.setIcon(m_autoActivityIcon);
        m_resetSelectMode = true;
      } else if (!mode && m_groupBtn.getIcon() != m_wfGroupIcon) {
        m_groupBtn.setIcon(m_wfGroupIcon);
        m_selectBtn.setIcon(m_selectpIcon);
      } 
    } else if ((e.getSource() == this.m_selectBtn)
        || e.getActionCommand().equals("SELECT_MODE")) { //$NON-NLS-1$
      // Select mode restores the default tool state through resetSelectMode rather than toggling a
      // creation mode.
      resetSelectMode();
    } else if ((e.getSource() == m_connectMuItm)) {
      // Connection time in milliseconds goes to the trace log.
      long t1 = System.currentTimeMillis();
      connect();
      long t2 = System.currentTimeMillis();
      Trace.traceMsg("connect(): " + (t2 - t1)); //$NON-NLS-1$
    } else if (e.getSource() == m_showNoteMuItm) {
      if (m_showNoteMuItm.isSelected()) {
        showNotes(true);
      } else {
        showNotes(false);
      }
    } else if (e.getSource() == m_autoShiftMuItm) {
      // A new validation dialog is built on every toggle of the item, and it is shown only when
      // the item is checked.
      m_autoShiftEnabled = m_autoShiftMuItm.isSelected();
      JDialog f = new JDialog(getMainFrame());
      DfProcessValidator dfProcessValidator = new DfProcessValidator(this, getCurrentProcessModel(), getCurrentViewer());
      JPanel validationPanel = dfProcessValidator.getValidationPanel();
      f.getContentPane().add(validationPanel);
      f.setVisible(m_autoShiftEnabled);
    } else if ((e.getSource() == m_copyBtn) || (e.getSource() == m_copyMuItm)
        || e.getActionCommand().equals("COPY")) { //$NON-NLS-1$
      // Copy and paste act only in mode 0. Delete additionally needs the process to be editable.
      if (getMode() == EDIT_MODE) {
        copy();
      } 
    } else if ((e.getSource() == m_pasteBtn) || (e.getSource() == m_pasteMuItm)
        || e.getActionCommand().equals("PASTE")) { //$NON-NLS-1$
      if (getMode() == EDIT_MODE) {
        paste();
      }
    } else if ((e.getSource() == m_delBtn) || (e.getSource() == m_delMuItm)
        || e.getActionCommand().equals("DELETE")) { //$NON-NLS-1$
      if (getMode() == EDIT_MODE && !isReadOnly()) {
        viewer.deleteSelected();
      }
    } else if (e.getActionCommand().equals("ACTION_COMMAND_LAUNCH_SUBPROCESS")) { //$NON-NLS-1$
      launchSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getActionCommand().equals("ACTION_COMMAND_SUBPROCESS_COLLAPSE")) { //$NON-NLS-1$
      collapseSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getActionCommand().equals("ACTION_COMMAND_SUBPROCESS_EXPAND")) { //$NON-NLS-1$
      expandSubProcessHandler(viewer.getSelectedObjects());
    } else if (e.getSource() == m_alignTMuItm) {
      // The first argument carries the choice for the top, centre and bottom items (1, 3, 2) and
      // the second the choice for the left, centre and right items (1, 3, 2). The unused one is
      // always 0. For example, top alignment is align(1, 0) and right alignment is align(0, 2).
      align(1, 0);
    } else if (e.getSource() == m_alignHMuItm) {
      align(3, 0);
    } else if (e.getSource() == m_alignBMuItm) {
      align(2, 0);
    } else if (e.getSource() == m_alignLMuItm) {
      align(0, 1);
    } else if (e.getSource() == m_alignVMuItm) {
      align(0, 3);
    } else if (e.getSource() == m_alignRMuItm) {
      align(0, 2);
    } else if (e.getSource() == m_pageSetupMuItm) {
      setupPage();
    } else if (e.getSource() == m_printPreviewMuItm) {
      printPreview();
    } else if ((e.getSource() == m_zoominBtn) || e.getActionCommand().equals("ZOOMIN")) { //$NON-NLS-1$
      // Negative scales select the non-percentage zoom actions used by the items below: -4 in, -5
      // out, -3 last, -2 width, -1 fit. Positive values such as 200 or 50 are the fixed
      // percentages of the zoom menu.
      zoomToScale(ZOOM_IN, true);
    } else if ((e.getSource() == m_zoomoutBtn) || e.getActionCommand().equals("ZOOMOUT")) { //$NON-NLS-1$
      zoomToScale(ZOOM_OUT, true);
    } else if (e.getSource() == m_zoom200MuItm) {
      zoomToScale(200, true);
    } else if (e.getSource() == m_zoom150MuItm) {
      zoomToScale(150, true);
    } else if (e.getSource() == m_zoom100MuItm) {
      zoomToScale(100, true);
    } else if (e.getSource() == m_zoom75MuItm) {
      zoomToScale(75, true);
    } else if (e.getSource() == m_zoom50MuItm) {
      zoomToScale(50, true);
    } else if (e.getSource() == m_zoomlastMuItm) {
      zoomToScale(ZOOM_LAST, true);
    } else if (e.getSource() == m_zoomwidthMuItm) {
      zoomToScale(ZOOM_WIDTH, true);
    } else if ((e.getSource() == m_zoomfitMuItm) || e.getActionCommand().equals("ZOOMTOFIT")) { //$NON-NLS-1$
      zoomToScale(ZOOM_FIT, true);
    } else if (e.getSource() == m_tbstandardMuItm) {
      m_standardToolbar.setVisible(m_tbstandardMuItm.isSelected());
    } else if (e.getSource() == m_tbworkflowMuItm) {
      m_workflowToolbar.setVisible(m_tbworkflowMuItm.isSelected());
    } else if (e.getSource() == m_tbdisplayMuItm) {
      m_displayToolbar.setVisible(m_tbdisplayMuItm.isSelected());
    } else if (e.getSource() == this.m_gridMuItm) {
      // One menu item drives both the grid display and magnetic snapping, so the two always change
      // together.
      viewer.setMagneticGridVisible(m_gridMuItm.isSelected());// Display grid.
      viewer.setMagneticGridEnabled(m_gridMuItm.isSelected());// enable Grid.
    } else if (e.getSource() == this.m_navBtn || e.getSource() == m_showNavMuItm) {
      // The navigator toggles only once its dialog exists. Hiding also disposes it, and the next
      // show makes it displayable again.
      if (m_navigationWindowDialog != null) {
        if (m_navigationWindowDialog.isVisible()) {
          m_navBtn.setIcon(m_navHiddenIcon);
          m_navBtn.setToolTipText(getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.setName(getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.invalidate();
          m_navigationWindowDialog.setVisible(false);
          m_navigationWindowDialog.dispose();
        } else {
          // The navigator is positioned only the first time it is shown, so it opens with its
          // lower right corner on the lower right corner of the editor area. Later showings keep
          // wherever the user left it. For example, with the editor at screen point (100, 50), a
          // container size of 800x600 and a dialog size of 200x150, the dialog goes to
          // (100+800-200, 50+600-150) = (700, 500).
          if (m_navigatorFirstDisplay) {
            // first display: place the navigator at the lower right corner
            Point p = getLocationOnScreen();
            Dimension size = s_mainContainer.getSize();
            p.x += size.width;
            p.y += size.height;
            Dimension windowSize = m_navigationWindowDialog.getSize();
            m_navigationWindowDialog.setLocation(p.x - windowSize.width, p.y - windowSize.height);
            m_navigatorFirstDisplay = false;
          }
          m_navBtn.setIcon(m_navShowingIcon);
          m_navBtn.setToolTipText(getResourceString("DF_WF_TOOLTIP_HIDE_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.setName(getResourceString("DF_WF_TOOLTIP_HIDE_NAVIGATOR")); //$NON-NLS-1$
          m_showNavMuItm.invalidate();
          // The navigator is bound to the current viewer on every show, so after a tab switch it
          // reflects the tab that is now active rather than the one it last showed.
          setWindowForViewerNavigator(getCurrentViewer());
          m_navigationWindowDialog.setVisible(true);
        }
      }
    } else if ((e.getSource() == m_actInspMuItm) || e.getActionCommand().equals("INSPECTACTIVITIES")) { //$NON-NLS-1$
      bundle.getActivityEditor().showObjectEditor();
    } else if ((e.getSource() == m_flowInspMuItm) || e.getActionCommand().equals("INSPECTLINKS")) { //$NON-NLS-1$
      bundle.getLinkEditor().showObjectEditor();
    } else if ((e.getSource() == m_modifyGroupMuItm) || e.getActionCommand().equals("INSPECTGROUP")) { //$NON-NLS-1$
      bundle.getGroupEditor().showObjectEditor();
    } else if ((e.getSource() == m_collapseAllGroupMuItm) || e.getActionCommand().equals("COLLAPSEALLGROUPS")) { //$NON-NLS-1$
      collapseAllGroups();
    } else if ((e.getSource() == m_expandAllGroupMuItm) || e.getActionCommand().equals("EXPANDALLGROUPS")) { //$NON-NLS-1$
      expandAllGroups();
    } else if ((e.getSource() == m_GroupSelectionMuItm) || e.getActionCommand().equals("GROUPSELECTION")) { //$NON-NLS-1$
      groupSelection();
    } else if ((e.getSource() == m_unGroupSelectionMuItm) || e.getActionCommand().equals("UNGROUPSELECTION")) { //$NON-NLS-1$
      ungroupSelection();
    } else if ((e.getSource() == m_modifyNoteMuItm) || e.getActionCommand().equals("INSPECTNOTES")) { //$NON-NLS-1$
      bundle.getNoteEditor().showObjectEditor();
    } else if ((e.getSource() == m_printMuItm) || (e.getSource() == m_printBtn)) {
      print();
    } else if (e.getActionCommand().equals("EDITLABEL")) { //$NON-NLS-1$
      viewer.editLabel();
    } else if ((e.getSource() == m_propertiesBtn) || (e.getSource() == m_propertiesMuItm) || e.getActionCommand().equals("TEMPLATEPROPERTIES")) { //$NON-NLS-1$
      getProcessPropertyDialog().showProperties(getCurrentProcessModel(), null);
    } else if ((e.getSource() == this.m_debugButton) || e.getActionCommand().equals("START_DEBUG_PROCESS")) { //$NON-NLS-1$
      try {
        DfWorkflowDebugger debugger = getCurrentDebugger();
        if (debugger == null) {
          debugger = new DfWorkflowDebugger(this);
          // The debugger is created lazily, one per tab, and stored at the current tab index.
          // set() only replaces a slot, so the list must already hold an entry, possibly null, for
          // every open tab or this throws IndexOutOfBoundsException. Any exception from creating
          // or running the debugger is printed and then swallowed, so the click has no further
          // effect.
          m_debuggerList.set(getCurrentTabIndex(), debugger);
        }
        debugger.debugCurrentProcess();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if ((e.getSource() == this.m_stopDebugMenuItem) || e.getActionCommand().equals("STOP_DEBUG_PROCESS")) { //$NON-NLS-1$
      DfWorkflowDebugger debugger = getCurrentDebugger();
      // Stopping does nothing unless this tab has a debugger that is currently in debug mode. The
      // same holds for exiting debug mode below.
      if (debugger != null && debugger.isDebugMode()) {
        debugger.stopWorkflowAction();
      }
    } else if ((e.getSource() == this.m_exitDebugModeMenuItm) || e.getActionCommand().equals("EXIT_DEBUG_MODE")) { //$NON-NLS-1$
      DfWorkflowDebugger debugger = getCurrentDebugger();
      if (debugger != null && debugger.isDebugMode()) {
        debugger.exitDebugModeAction();
      }
    } else if ((e.getSource() == m_toggleBreakpointButton) || e.getActionCommand().equals("TOGGLE_BREAKPOINT")) { //$NON-NLS-1$
      Object[] selectedObjects = getCurrentViewer().getGraph().getSelectedObjects();
      for (Object object : selectedObjects) {
        // Start and end activities are never given breakpoints. Breakpoints are keyed by activity
        // name, and each selected activity flips its own state, so a mixed selection turns some on
        // and others off.
        if (object instanceof DfActivityUI && !(object instanceof DfStartActivityUI) && !(object instanceof DfEndActivityUI)) {
          DfActivityUI activityUI = ((DfActivityUI) object);
          getCurrentProcessModel().toggleBreakPoint(activityUI.getNewModel().getName());
        }
      }
    } else if (e.getSource() == this.m_newBtn || e.getSource() == m_newMuItm) {
      newProcess();
    } else if ((e.getSource() == this.m_newPDMBtn) || (e.getSource() == m_newSDTMuItm) || e.getActionCommand().equals("NEW_PDM")) { //$NON-NLS-1$
	  String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
	  if(pdmDialog == null){
		  pdmDialog  = new NewPDMAction(s_mainFrame, SessionConfigMgrImpl.getSessionManager(), docbaseName, hasCreateTypePrivilege(),"");
	  }
	  // The field is cleared right after construction, so every request builds a new NewPDMAction.
	  // The SDT list is then reloaded into the UI.
	  pdmDialog = null;
      loadSDTInUI();
    } else if ((e.getSource() == this.m_openBtn) || (e.getSource() == m_openMuItm)) {
      openProcess();
    } else if ((e.getSource() == m_saveBtn) || (e.getSource() == m_saveMuItm)) {
      // The second flag selects Save As: false here, true for the Save As item.
      doSaveProcess(getCurrentProcessModel(), false, false);
    } else if (e.getSource() == m_saveAsMuItm) {
      doSaveProcess(getCurrentProcessModel(), true, false);
    } else if ((e.getSource() == m_refreshAllBtn) || (e.getSource() == m_refreshAllMuItm)) {
      refreshAll();
    } else if ((e.getSource() == m_checkinBtn) || (e.getSource() == m_checkinMuItm)) {
      model.checkin();
    } else if ((e.getSource() == m_checkoutBtn) || (e.getSource() == m_checkoutMuItm)) {
      getCurrentProcessModel().checkOut();
    } else if ((e.getSource() == m_cancelCheckoutBtn) || (e.getSource() == m_cancelCheckoutMuItm)) {
      model.cancelCheckOut();
    } else if (e.getSource() == m_selectAllMuItm) {
      viewer.selectAll();
    } else if ((e.getSource() == m_installBtn) || (e.getSource() == m_installMuItm)) {
      model.install();
    } else if ((e.getSource() == m_validateBtn) || (e.getSource() == m_validateMuItm)) {
      setValidationMode(true, model.validate());
    } else if ((e.getSource() == m_uninstallBtn) || (e.getSource() == m_uninstallMuItm)) {
      uninstallAction();
    } else if (e.getSource() == m_delProcessMuItm) {
      // The tab index is taken before deleteProcess, so the tab removed is the one that held the
      // deleted process. After removal the buttons follow whichever process is now current, or are
      // all set for no process when none remains.
      int index = getCurrentTabIndex();
      if (model.deleteProcess()) {
        removeViewerTab(index);
        if (getCurrentProcessModel() != null) {
          setButtonStates(getCurrentProcessModel().getNewProcess());
        } else {
          setButtonStates(null);
        }
        setTitlebar();
      }
    } else if (e.getSource() == m_exitMuItm) {
      // The editor closes only when canCloseWindow agrees.
      if (canCloseWindow()) {
        closeWorkflowEditor();
      }
    } else if (e.getSource() == m_aboutMuItm) {
      // The about frame is built once and reused on later requests. The main frame's glass pane is
      // made visible while it shows.
      if (m_aboutFrame == null) {
        m_aboutFrame = new AboutFrame(loadImage("process_builder_Splash.png"), this); //$NON-NLS-1$
      }
      m_aboutFrame.show();
      s_mainFrame.getGlassPane().setVisible(true);
    } else if (e.getSource() == m_contentsMuItm) {
      WfHelpMgr.help(0);
    } else if (e.getSource() == m_haltBtn) {
      // The toolbar halt button uses haltOrAbort, while the menu offers halt and abort separately.
      // Every workflow instance action is skipped when no instance is set.
      if (m_workflowInstance != null) {
        m_workflowInstance.haltOrAbort();
      }
    } else if (e.getSource() == m_haltMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.performHalt();
      }
    } else if (e.getSource() == m_abortMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.performAbort();
      }
    } else if (e.getSource() == m_resumeBtn || e.getSource() == m_resumeMuItm) {
      if (m_workflowInstance != null) {
        m_workflowInstance.resume(-1);
      }
    } else if ((e.getSource() == m_actTempInspMuItm) || e.getActionCommand() == "ACT_TEMPLATE_INSPECT") { //$NON-NLS-1$
      // The node comes from the selection in the navigation panel tree, not from the graph.
      TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
      // When no template node is selected the handler returns without doing anything else.
      if (node == null) {
        return;
      }
      if (node instanceof TemplateNode) {
        ActivityTemplateEditor .launchTemplateInspector(node, this);
      }
    } else if ((e.getSource() == m_newActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_NEW") { //$NON-NLS-1$
      newActivityTemplate();
    } else if ((e.getSource() == m_addActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_ADD") { //$NON-NLS-1$
      addActivityTemplate();
    } else if ((e.getSource() == m_removeActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_REMOVE") { //$NON-NLS-1$
      removeActivityTemplate();
    } else if ((e.getSource() == m_saveasActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_SAVEAS") { //$NON-NLS-1$
      saveAsActivityTemplate();
    } else if ((e.getSource() == m_validateActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_VALIDATE") { //$NON-NLS-1$
      // Validate, install and uninstall share one lifecycle handler, keyed by the same command
      // string that triggers them.
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_VALIDATE"); //$NON-NLS-1$
    } else if ((e.getSource() == m_installActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_INSTALL") { //$NON-NLS-1$
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_INSTALL"); //$NON-NLS-1$
    } else if ((e.getSource() == m_uninstallActTemplateMuItm) || e.getActionCommand() == "ACT_TEMPLATE_UNINSTALL") { //$NON-NLS-1$
      activityTemplateLifeCycleOperation("ACT_TEMPLATE_UNINSTALL"); //$NON-NLS-1$
    } else if(e.getSource() == m_preferencesMuItm){
      PreferencesDialog preferencesDialog = new PreferencesDialog(getMainFrame());
      preferencesDialog.show();
      // Activity templates are reloaded only when the dialog was closed with OK.
      if (preferencesDialog.isOKSelected()) {
          loadActivityTemplateInUI(true);
      }
    } else if ((e.getSource() == m_formsBuilderMuItm) || (e.getSource() == m_formsBuilderBtn)) {
      invokeFormsBuilder(null, "general_profile"); //$NON-NLS-1$
    } else if (e.getSource() == m_synchronizeBamMuItm) {
      SynchronizationDialog syncDialog = new SynchronizationDialog();
      syncDialog.invoke();
    }
    else if ((e.getActionCommand() == "ESCAPE_KEY")) { //$NON-NLS-1$
      // Escape switches back to select mode only after any mouse drag in the viewer has stopped.
      if(getCurrentViewer().isMouseDragStopped())
      m_selectBtn.doClick();
    }
  }
  


	/**
	 * Captured when the editor is constructed. Later changes to the default locale are not seen.
	 */

	
	// cached result of the server capability check

	// Instance of the ActivityTemplate UI Manager
   



	/**
	 *  An array of editor model list that has been loaded.
	 */
	
	/**
	 * The docbase we are connected to
	 */

	public DfProcessPropertyDialog getProcessPropertyDialog()
	{
		// Relies on m_objEditorList holding one entry per tab, in tab order, so the selected tab
		// index picks the matching bundle.
		DfProcessPropertyDialog dlg = 
			((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getProcessPropertyDialog();
		// Removing before adding keeps the navigation panel registered once, however often this
		// getter is called.
		dlg.removePropertyChangeListener(m_navPanel);
		dlg.addPropertyChangeListener(m_navPanel);
		return dlg;
		
	}
	
	private void invokeFBActionProcessPanel()
	{
		try
		{
			// Failures to build or show the form are only printed, never reported to the user.
			FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/FormActionProcessFrame.jfd")
				.createDialog(getMainFrame()).setVisible(true);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void setUndoRedoComponents()
	{
	}
	
	private void launchSubProcessHandler(Object[] selectedObjects)
	{
		// A null or empty selection is ignored, and only the first selected object is considered.
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;
		
		Object selectedObject = selectedObjects[0];
		if(selectedObject instanceof DfActivityUI)
		{
			DfActivityUI ma = (DfActivityUI) selectedObject;
			String invokeProcessId = ma.getInvokeProcessId();

			//if invokeProcessId is null, then this activity is not an invoke type of activity.
			if ( invokeProcessId == null || invokeProcessId.trim().length() == 0 )
			{
				return;
			}

			if ( !open(invokeProcessId, 
				false,
				false,
				false,
				false))
			{
				// A failed open is cleaned up by discarding the last tab before the error is
				// shown.
				closeTabByIndex(m_viewerTabbedPane.getTabCount() - 1);
				
				// can't be launched, show a message box
				DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
					"DF_WF_PROCESS_NOT_LAUNCHABLE",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.ERROR_MESSAGE,
					invokeProcessId,
					null, null);
			} else
			{
				//set the viewer title bar
				setTitlebar();
			}
		}
	}
	
	private void refreshAll()
	{
		// The palette reload is queued on the event thread once the cache resets on their own
		// thread have finished, so the reload sees the cleared caches.
		final Runnable reloadUI = new Runnable()
		{
			public void run()
			{
				loadActivityTemplateInUI(true);
				System.err.println("Finished loading activity template ....");
				loadSDTInUI();
				System.err.println("Finished loading SDT's ....");
			}
		};
		
		// Asynchronously invalidate the caches
		Runnable bgRefresh = new Runnable()
		{
			public void run()
			{
				DocbaseUtil.getInstance().reset();
				System.err.println("Finished clearing caches (methods/ACLs/Calendars/Forms) ....");
				UserGroupInfoMgr.getInstance().reset();
				System.err.println("Finished loading users and groups ....");
				AliasInfoMgr.getInstance().reset();
				System.err.println("Finished invalidating Alias Sets cache ....");
				EditorClassFactory.getTypeInfoMgr().reset();
				System.err.println("Finished loading types ....");
				SwingUtilities.invokeLater(reloadUI);
			}
		};
		
		// Runs off the event thread so that slow server round-trips do not freeze the UI.
		new Thread(bgRefresh).start();	
	}
	
	private void collapseSubProcessHandler(Object[] selectedObjects)
	{
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;

		for ( int i = 0; i < selectedObjects.length; i++ )
		{
			Object selectedObject = selectedObjects[i];

			if ( selectedObject instanceof DfGroupUI )
			{
				DfGroupUI selectedGroup = (DfGroupUI) selectedObject;

				// If it is expanded then, collapse it.
				if ( selectedGroup.isExpanded() )
					selectedGroup.collapse();
			}
		}
	}

	private void expandSubProcessHandler(Object[] selectedObjects)
	{
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;

		for ( int i = 0; i < selectedObjects.length; i++ )
		{
			Object selectedObject = selectedObjects[i];

			if ( selectedObject instanceof DfGroupUI )
			{
				DfGroupUI selectedGroup = (DfGroupUI) selectedObject;

				// If it is collapsed then, expand it.
				if ( !selectedGroup.isExpanded() )
					selectedGroup.expand();
			}
		}
	}



	private void closeViewerInEditorByIndex(int index)
	{
		// in debug mode exit debug mode and close the window
		if ( isDebugMode() )
		{
			DfWorkflowDebugger debugger = getCurrentDebugger();

			if ( debugger != null && debugger.isDebugMode() )
				debugger.exitDebugModeAction();
		}

		// getSelectedIndex yields -1 when no tab is selected, and then nothing is removed.
		if (index> -1 && m_viewerTabbedPane.getTabCount() >= 0)
		{
			removeViewerTab(index);
		}
		
		// Navigator, buttons and title are re-synced to whichever tab is now current, with null
		// when none remains.
		setWindowForViewerNavigator(getCurrentViewer());

		DfEditorWorkflowProcess eb = getCurrentProcessModel();
		if (eb!=null) {
			setButtonStates(eb.getNewProcess());
		}
		else {
			setButtonStates(null);
		}
		setTitlebar();
	}

	protected void closeCurrentViewInEditor()
	{
		closeViewerInEditorByIndex(m_viewerTabbedPane.getSelectedIndex());
	}

	private void uninstallAction()
	{
		DfEditorWorkflowProcess editorPM = getCurrentProcessModel();
		if(editorPM == null || editorPM.getNewProcess() == null)
			return;
		
		// A checked-out process is uninstalled only after the user confirms. Cancel leaves it as
		// is.
		if(isProcessCheckedOut())
		{
			if(DfWorkflowMessageDialog.showOkCancelWarningMessage(s_mainFrame, getResourceBundle(),
				"DF_WF_UNINSTALL_CHECKEDOUT_PROCESS",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				editorPM.getNewProcess().getName(),
				null, 
				null,
				2))
			{
				editorPM.uninstall();
			}
		}
		else
		{
			editorPM.uninstall();
		}
	}


	protected void setPDMMenuState()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		
		// The PDM button is assumed to exist whenever the menu item does.
		if (m_newSDTMuItm!=null)
		{
			boolean state = scm.isServerSupportPDM();
			m_newSDTMuItm.setEnabled(state);
			m_newPDMBtn.setEnabled(state);
		}
		
	}

	public static boolean isServer65SP2()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServer65SP2();
	}

	public static boolean isServerAuditBAMEventCapable()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServerSupportAuditBAMEvents();
		
	}
	
	/**
	 * Answers by PDM support alone.
	 */
	public boolean isServerD6()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServerSupportPDM();
	}
	
	public static boolean isServerSupportFaultHandling()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		
		// Asked once and kept in a static for the life of the class. Later calls do not query the
		// server again, even for another session.
		if(m_serverSupportFaultHandling == null)
			m_serverSupportFaultHandling = scm.isServerSupportFaultHandling();

		return m_serverSupportFaultHandling;
	}

	protected void setExportMenuState()
	{
		boolean state = (getCurrentProcessModel()!=null);
		
		if (!state )
		{
			if(m_exportMenu != null)
				m_exportMenu.setEnabled(false);
			if(m_shareProcessMenu != null)
				m_shareProcessMenu.setEnabled(false);
			return;
		}
		
		// Export and share are enabled only for state values 1 or 2 with no unsaved changes. With
		// no current process both stay disabled.
		int definitionStete = getCurrentProcessModel().getNewProcess().getDefinitionState().getValue();
        
		if(m_exportMenu != null)
			m_exportMenu.setEnabled(((definitionStete == 1)||(definitionStete == 2))&& !getCurrentProcessModel().isModified());
        
		if(m_shareProcessMenu != null)
			m_shareProcessMenu.setEnabled(((definitionStete == 1)||(definitionStete == 2))&& !getCurrentProcessModel().isModified());
	}

	protected void exportProcess(String menuName)
	{
		DefinitionState ds= getCurrentProcessModel().getNewProcess().getDefinitionState();
		
		// Checked again here because the menu state may not reflect edits made since it was last
		// set.
		if(((ds != DefinitionState.VALIDATED) && (ds != DefinitionState.INSTALLED))
			|| getCurrentProcessModel().isModified())
		{
			DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
			"DF_WF_PROCESS_NOT_EXPORTABLE",
			"DF_WF_EDITMODE_DIALOG_TITLE",
			JOptionPane.ERROR_MESSAGE, null, null, null);

			return;
		}

		// 1 selects export mode. A null result means cancelled or overwrite declined, and then
		// nothing is exported.
		String fileName = handleFileChooser(1);

		if ( fileName != null )
		{
			try
			{
				// The success message is shown only if the exporter did not throw.
				doExport(menuName, fileName);

				DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
					"DF_WF_INVOKE_EXPORTER_SUCCESS_MSG",
					"DF_WF_PROCESS_EXPORT_LABEL",JOptionPane.INFORMATION_MESSAGE, null, null, null);

			}
			catch (EditorException ex)
			{
				DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
					"DF_WF_INVOKE_EXPORTER_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",JOptionPane.ERROR_MESSAGE, menuName, null, null, ex.getMessage());
			}
		}
	}
	
/**
 * @param flag 1 for export (save), otherwise import (open)
 * @return OK file name chosen, cancel null
 */
private String handleFileChooser(int flag)
{
	// Created once and reused, so the chooser keeps its last directory between exports and
	// imports.
	if ( m_fileDialog == null )
	{
		m_fileDialog = new JFileChooser();
		m_fileDialog.setMultiSelectionEnabled(false);	
		XMLfilter aFilter = new XMLfilter();		
		m_fileDialog.setFileFilter(aFilter);
	}

	if (flag == 1) {
		m_fileDialog.setApproveButtonText(getResourceString("DF_WF_SAVE_LABEL"));
		m_fileDialog.setApproveButtonToolTipText(getResourceString("DF_WF_SAVE_LABEL"));
		m_fileDialog.setDialogTitle(getResourceString("DF_WF_PROCESS_EXPORT_LABEL"));
		String pname = getProcessModel().getNewProcess().getName() + ".xml";
		m_fileDialog.setSelectedFile(new File(pname));
	} else {
		m_fileDialog.setApproveButtonText(getResourceString("DF_WF_OPEN_LABEL"));
		m_fileDialog.setDialogTitle(getResourceString("DF_WF_PROCESS_IMPORT_LABEL"));
	}
	// The open dialog serves both modes. The approve text and title set above make it read as a
	// save dialog for export.
	int selectedOption = m_fileDialog.showOpenDialog(getMainFrame());

	if ( selectedOption != JFileChooser.APPROVE_OPTION ) return null;
		
	File selectedFile = m_fileDialog.getSelectedFile();

	if ( selectedFile == null ) return null;

	String fileName = selectedFile.getName();

	// check for the directory
	String parentDir = selectedFile.getParent();
	String ds = System.getProperty("file.separator");
	String defaultDir = getResourceString("DF_WF_DEFAULT_DIR_SEPARATOR");

	if ( !parentDir.endsWith(ds) )
	{
		parentDir = parentDir + ds;
	}

	// check if the file already exists, if it does, ask user if user wants
	//  to replace it
	if ( flag == 1)
	{	
		// Overwrite confirmation applies only to export. Declining returns null, as a cancel does.
		boolean fileExists = selectedFile.exists();

		if ( fileExists )
		{
			if ( !DfWorkflowMessageDialog.showConfirmMessage(s_mainFrame, getResourceBundle(),
				"DF_WF_FILE_EXISTS",
				"DF_WF_EDITMODE_DIALOG_TITLE", fileName,
				null, 
				null) )
				return null;
		}
	}

	String absPath = selectedFile.getAbsolutePath();
	// A missing extension is appended, e.g. "flow" becomes "flow.xml". The check ignores
	// case.
	if (!absPath.toLowerCase().endsWith(".xml")) {
		absPath = absPath + ".xml";
	}

	return absPath;
}

/**
 * Internal file filter class
 **/
class XMLfilter extends FileFilter
{
	public boolean accept(File f)
	{
		// Directories always pass so the user can navigate. The ".xml" match ignores case.
		if ( f.isDirectory() ) return true;
		String extension = f.getName().toLowerCase();
		return (extension.endsWith(".xml"));
	}
	
	public String getDescription()
	{
		return "*.xml";
	}
}
	
protected void doExport(String exportMenu, String fileName) throws EditorException
{
	String pname = getCurrentProcessModel().getNewProcess().getName();
	// The exporter identifies the process by its storage id and the connected docbase.
	String pid = getCurrentProcessModel().getNewProcess().getStorageId();
	
	Trace.traceMsg(
		  "Export to :" + fileName 
		+ "\tPID: " + pid
		+ "\tDocbase: " + m_docbase
		+ "\tprocessName: " + pname
		+ "\tmenu: " + exportMenu); 

	DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	du.invokeExporter(fileName, exportMenu, pid , m_docbase);
}

/**
 * Prepare the Export menu
 */
protected boolean prepareExportMenu()
{
	boolean isGood = true;

	// get the export properties
	String[] menuItems = null;
	
	// catch if the export properties cannot be read
	try
	{
		menuItems = 
			ProcessExporterUtils.getExportMenuOptions();
	}
	catch (Exception e)
	{
		Trace.traceMsg("(1)Could not find the Export properties file perhaps");
		isGood = false;
	}
	catch (ExceptionInInitializerError e)
	{
		// ExceptionInInitializerError is an Error, not an Exception, so it needs its own catch. It
		// covers a failed static setup behind getExportMenuOptions.
		Trace.traceMsg("(2)Could not find the Export properties file perhaps");
		isGood = false;
	}

	// export properties file not found, hide the menu
	if (!isGood)
	{
		m_exportMenu.setVisible(false);
		return false;
	}

	// export properties file found, create the menu item
	for (int i = 0; i < menuItems.length; i++)
	{
		// The item text is passed to exportProcess as the exporter menu name, so it must stay
		// equal to the option string.
		final JMenuItem menuItem = new JMenuItem(menuItems[i]);
		m_exportMenu.add(menuItem);
		menuItem.setEnabled(true);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exportProcess(menuItem.getText());
			}
		}
		);
	}

	// export properties file found, but it does not contain any info, hide
	//  the main menu
	if (menuItems == null || menuItems.length == 0)
	{
		// An options list with no entries hides the whole Export menu, the same as a read failure.
		m_exportMenu.setVisible(false);
		return false;
	}
	else
		return true;
}

private void prepareImportMenu()
{
	JMenuItem menuItem = new JMenuItem("XPDL");
	m_importMenu.add(menuItem);
	menuItem.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			importProcess();
		}
	}
	);
}

private void importProcess()
{
	String fileName = handleFileChooser(0);
	
	if (fileName == null) return;
	
	doImport(fileName);
}

private void doImport(String fileName)
{
	DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	com.seldevia.bpm.model.process.Process pf = null;
	try
	{
		// A non-empty storage id opens the process as a new id without launching. Otherwise it is
		// opened with launch set.
		pf = (com.seldevia.bpm.model.process.Process) du.importFile(fileName, m_docbase);
		
		String pid = pf.getStorageId();
		boolean isLaunch = true;
		boolean isNewPID = false;
		if (pid != null && pid.length()!=0) {
			isLaunch = false;
			isNewPID = true;
		}
		// The tab is created first so that getCurrentProcessModel returns the new tab's model.
		createNewEditorModelInNewTab();
		DfEditorWorkflowProcess pm = getCurrentProcessModel();
		pm.openProcessModel(pf, isNewPID, isLaunch);
	}
	catch (EditorException e)
	{
		DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
			"DF_WF_INVOKE_IMPORTER_ERR_MSG",
			"DF_WF_EDITMODE_DIALOG_TITLE",
			JOptionPane.ERROR_MESSAGE, null, null, null, e.getMessage());
		return;
	}
	
}
	
	protected void showNotes(boolean isVisible)
	{
		getWorkflowViewer().showNotes(isVisible);
	}
	
	private void collapseAllGroups()
	{
		getWorkflowViewer().collapseAllGroups();
	}
	
	private void expandAllGroups()
	{
		getWorkflowViewer().expandAllGroups();
	}
	
	private void groupSelection()
	{
		getWorkflowViewer().groupSelection();
	}
	
	private void ungroupSelection()
	{
		getWorkflowViewer().ungroupSelection();
	}
	
	/**
	 * Invokes the Forms Builder with the given form name to 
	 * open the form for editing
	 */
	public void invokeFormsBuilder(String formName, String formType)
	{
		DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		
		String ticket = null;
		String sessionuser = null;
		String docbase = null;
		
		try
		{
			SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
			
			// If any lookup fails, the stack trace is printed and the Forms Builder is still
			// invoked with whatever values were obtained, the rest left null.
			ticket = scm.getLoginTicket();
			sessionuser = scm.getLoginUserOSName();
			docbase = scm.getDocbaseName();
		}
		catch (EditorException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			du.invokeFormsBuilder(docbase, sessionuser, ticket, formName, formType);
		}
		catch (EditorException e)
		{
			DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
				"DF_WF_INVOKE_FORMS_BUILDER_ERR_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				JOptionPane.ERROR_MESSAGE, null, null, null, e.getMessage());
			return;
		}
		
		
		
	}

	public Locale getLocale()
	{
		return m_locale;
	}
	
	// Create a new Activity Template
    protected void newActivityTemplate()
    {
    	DefaultMutableTreeNode parentFolderNode = m_navPanel.getFolderForSelectedNode();
    	// Nothing is created unless a folder can be resolved from the navigator selection.
    	if (parentFolderNode == null)
    		return;
    	
        // Get the parent folder into which to create new Activity Template
        String parentFolder = parentFolderNode.toString();
        
        // Obtain WorkflowTemplateMgr
    	WorkflowTemplateMgr mgr = 
    		(WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
    	
       	try 
       	{		
       		String templateName = getResourceString("DF_WF_DEFAULT_ACTIVITY_TEMPLATE_NAME");
       		// A null template adds nothing to the palette or navigator and shows no message.
       		ActivityTemplate template = mgr.createActivityTemplate(null, templateName, parentFolder);
       		if (template != null)
       		{
       			// Update palette
       			ActivityTemplateUI activityTemplateInfo = m_actTempMgrUI.addActivityTemplate(
	       			templateName, 
	       			template.getStorageId(), 
	       			parentFolder, 
	       			"palette/activity.gif", 
	       			0);
       			
    			// Add the Template node into Navigation panel
    			m_navPanel.addActivityTemplate(activityTemplateInfo, parentFolder);
    			
    			// Log the message
    			PBLogger.debug(
    				DfWorkflowEditor.class,
    				"newActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
    				new String[] 
	                    { 
    					templateName, 
    					template.getStorageId(), 
    					parentFolder, 
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()
                    },
                    null);
       		}
       	}
    	catch (EditorException e)
    	{
    		DfWorkflowMessageDialog.showMessageMoreDetails(
    			getMainFrame(), getResourceBundle(),
    			"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
    			"DF_WF_EDITMODE_DIALOG_TITLE",
    			JOptionPane.ERROR_MESSAGE, null, null, null,  e.getMessage());
    	}
    }
    
    // Change the life-cycle of activity template (validate / install / uninstall)
    protected void activityTemplateLifeCycleOperation(String actTempLifecycleState)
    {
    	// Obtain currently selected activity template node
    	TemplateNode selNode = m_navPanel.getTemplateNodeForSelectedTreeNode();
    	if (selNode ==  null)
    		return;

		if (selNode instanceof TemplateNode)
		{
			TemplateNode templateNode = selNode;
			
			WorkflowTemplateMgr mgr = 
				(WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
			ActivityTemplate actTemplate = null;
			
	    	// The navigator node listens for install state changes only while this operation runs.
	    	// It is registered first and removed after the try, whether or not the operation
	    	// failed.
	    	try
	    	{
	    		// Retrieve activity template from docbase based on its template ID
	    		actTemplate = 
	    			mgr.retrieveActivityTemplate(templateNode.getTemplateId());

				// Register the navigator node for install state changes of the template
				NewModelUtils.addPropertyChangeListener(actTemplate, 
					templateNode, 
					PropertyChangeConstants.ACTIVITY_TEMPLATE_INSTALL_STATE);
    			    		
	    		// An unrecognised state string performs no operation, but the panel is still
	    		// refreshed and the call logged.
	    		if (actTempLifecycleState.equals("ACT_TEMPLATE_UNINSTALL"))
	 	    	{
	    			// Uninstall Activity Template
	 	    		mgr.uninstallActivity(actTemplate);
	 	    	}
	    		else if (actTempLifecycleState.equals("ACT_TEMPLATE_INSTALL"))
	    		{
	    			// Install Activity Template
	    			mgr.installActivity(actTemplate);
	    		}
	    		else if (actTempLifecycleState.equals("ACT_TEMPLATE_VALIDATE"))
	    		{
	    			// Validate Activity Template
	    			mgr.validateActivity(actTemplate);
	    		}
	    			    		
	    		// Refresh the Activity Template property panel
	    		updateActivityTemplatePanel();
	    		
		    	// Update menu state now for selected activity template
		    	updateButtonStateForActTemplateSelected(2, actTemplate.getDefinitionState().getValue());

		    	PBLogger.debug(
		    		DfWorkflowEditor.class,
		    		"activityTemplateLifeCycleOperation: Activity template name: {0}, ID: {1}, palette: {2}, Operation: {3}, by user: {4}",
                    new String[] 
                            { 
    		    		actTemplate.getName(), 
    		    		templateNode.getTemplateId(), 
    		    		templateNode.getFolderName(), 
    		    		actTempLifecycleState,
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()
                    },
                    null);
	    	}
	    	catch (EditorException e)
	    	{
	    		String msg = e.getMessage();
	    		
	    		// Only the cause's own cause is appended, e.g. "Install failed" plus a newline and
	    		// the server message. The direct cause's message is not shown.
	    		Throwable t2 = e.getCause();
	    		
	    		if (t2 != null)
	    		{
	    			Throwable t3 = t2.getCause();
			    		
		    		if (t3 != null)
		    		{
		    			StringBuffer nestedException = new StringBuffer(msg);
		    			nestedException.append("\n");
		    			nestedException.append(t3.getMessage());		    			
		    			msg = nestedException.toString();
		    		}
	    		}
	    		
	    		// The name falls back to "unknown" when the template could not be retrieved.
	    		DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
	    			actTempLifecycleState.equals("ACT_TEMPLATE_INSTALL") ? "DF_WF_INSTALL_ACTIVITY_ERR_MSG"
	    					: "DF_WF_VALIDATE_ACTIVITY_ERR_MSG",
	    					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, 
    				actTemplate !=null ? actTemplate.getName() : "unknown", 
    				null, 
                    null,
	                    msg);
	    	}
	    	
	    	// Remove the property change listener
	    	NewModelUtils.removePropertyChangeListener(actTemplate, templateNode);
		} 
    }
    

/////////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////////

    /** zoom scale button */

    /** activity template manager UI */

    /** suffix appended to zoom percentages in the zoom scale combo box */
    
    /** Navigation Panel */ 
 
    /* flag for indicating the processing in zoom Scale */
    
    /** Main frame of workflow editor */

    protected void saveAsActivityTemplate()
    {
		// Null means no template is selected, and the save is skipped.
		TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
		if(node == null)
			return;
		
        if (node instanceof TemplateNode)
        {
		    TemplateNode selectedNode = node;
		    WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
			try
			{
		        
		        DocbaseExplorer explorer = new DocbaseExplorer();
		        DmTypeFilterOptions typeFilterOpts = new DmTypeFilterOptions();
		        typeFilterOpts.addTypeItem(DmTypeConstants.DM_TYPE_FOLDER);
		        explorer.setTypeFilterOptions( typeFilterOpts );
		        explorer.setMode(DocbaseExplorer.MODE_SAVE);
		        explorer.setApproveButtonLabel(DfWorkflowEditor.getResourceString("DF_WF_SAVE_LABEL"));
	            // The explorer opens at the activity template root and cannot leave it, so every
	            // selected path starts with that prefix.
	            explorer.setInvokePath("/System/Workflow/Activity Templates");
	            explorer.setRestrictUnderInvokedPath(true);
	            explorer.setSelectionValidator(new SelectionValidator()
		        {
		            @Override
		            public boolean validateSelection()
		            {
		                String actTempName = explorer.getObjectNameText();
		                String selectedPath = explorer.getSelectedObjectPath();
		                // A trailing slash is appended first so that picking the root folder
		                // itself still matches the prefix and leaves an empty palette name, which
		                // is rejected below.
		                if(!selectedPath.endsWith("/"))
		                	selectedPath += "/";
		                // The palette name is the selected path relative to the activity template
		                // root, e.g. "/System/Workflow/Activity Templates/Review" becomes
		                // "Review/" and then "Review"; a nested folder "…/A/B" gives "A/B".
		                String paletteName = selectedPath.replaceFirst("/System/Workflow/Activity Templates/", "");
		                if(paletteName.endsWith("/") && paletteName.length() > 0)
		                	paletteName = paletteName.substring(0, paletteName.length() - 1);
		                if (paletteName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_SAVE_ACT_TEMPLATE_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_SELECT_PALETTE_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                if (actTempName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_SAVE_ACT_TEMPLATE_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_ENTER_ACT_NAME_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                return true;
		            }
		        });
		        
		        // Only APPROVE_OPTION creates anything. Any other result returns without changes,
		        // and the validator has already ensured that both the palette and the name are
		        // non-empty.
		        int res = explorer.invoke(s_mainFrame, null);
				String paletteName = "";
				if (res == DocbaseExplorer.APPROVE_OPTION)
				{
					String name = explorer.getObjectNameText();
					String selectedPath = explorer.getSelectedObjectPath();
	                if(!selectedPath.endsWith("/"))
	                	selectedPath += "/";
	                // This repeats the validator's palette derivation and must stay identical to
	                // it, because the validator only approved the name produced that way.
	                paletteName = selectedPath.replaceFirst("/System/Workflow/Activity Templates/", "");
	                if(paletteName.endsWith("/") && paletteName.length() > 0)
	                	paletteName = paletteName.substring(0, paletteName.length() - 1);
	                ActivityTemplate actTemp = workflowTemplateMgr.createActivityTemplate(
	                												selectedNode.getTemplateId(), name,
	                												paletteName);
					if (actTemp != null)
					{
						// A template saved from the diagram starts with no icon and definition
						// state 0.
						ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															name, actTemp.getStorageId(), paletteName, 
															null,
															0);
						// update UI
						m_navPanel.addActivityTemplate(actTempUI, paletteName);
						PBLogger.debug(DfWorkflowEditor.class, "saveAsActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
									   new String[]{name, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

					}
	                	return;

				}
			}
			catch (EditorException ex)
			{
				// error creating activity template 
				DfWorkflowMessageDialog.showMessageMoreDetails(
									getMainFrame(),
									getResourceBundle(),
									"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
									"DF_WF_EDITMODE_DIALOG_TITLE",
									JOptionPane.ERROR_MESSAGE,
									null,
									null,
									null,
									ex.getMessage());
				return;
			}
        }
    }
    
    /**
     * Like saveAsActivityTemplate but without the dialog; paletteName is relative to the activity
     * template root.
     */
    public void createActivityTemplate(String actObjId, String actTempName,
    																			String paletteName,
    																			String iconName)
    {
        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
		try
		{
			ActivityTemplate actTemp = workflowTemplateMgr.createActivityTemplate(
			                												actObjId, actTempName,
			                												paletteName);
			// A null result updates nothing and shows no message. Only an EditorException is
			// reported.
			if (actTemp != null)
			{
			    ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															actTempName, actTemp.getStorageId(), paletteName, 
															iconName, 0);
				// update UI
				m_navPanel.addActivityTemplate(actTempUI, paletteName);
				PBLogger.debug(DfWorkflowEditor.class, "saveAsActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
										   new String[]{actTempName, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

			}
		}
		catch (EditorException ex)
		{
			// error creating activity template 
			DfWorkflowMessageDialog.showMessageMoreDetails(
								getMainFrame(),
								getResourceBundle(),
								"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE",
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								null,
								ex.getMessage());
		}
	}
   
    protected void addActivityTemplate()
    {
		DefaultMutableTreeNode leafNode = m_navPanel.getFolderForSelectedNode();
		if(leafNode == null)
			return;
		
        String paletteName = leafNode.toString();
        // A selected folder with a blank name is ignored without any message.
        if(paletteName == null || paletteName.trim().length() == 0)
        {
        	return;
        }
        String objectId = "";
        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
		try
		{
		        DocbaseExplorer explorer = new DocbaseExplorer();
		        DmTypeFilterOptions typeFilterOpts = new DmTypeFilterOptions();
		        typeFilterOpts.addTypeItem(DmTypeConstants.DM_TYPE_ACTIVITIES);
		        explorer.setTypeFilterOptions( typeFilterOpts );
		        explorer.setDialogTitle(DfWorkflowEditor.getResourceString("DF_WF_OPEN_LABEL"));
		        explorer.setSelectionValidator(new SelectionValidator()
		        {
		            @Override
		            public boolean validateSelection()
		            {
		                String actTempName = explorer.getSelectedObjectName();
		                String selectedObjectType = explorer.getSelectedObjectType();
		                // Only objects of type exactly "dm_activity" are accepted, and they must
		                // also have a non-empty name.
		                if (!(selectedObjectType.equals(
								"dm_activity")))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
		                    String msg = "Select an activity or activity template to add.";
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                if (actTempName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_ENTER_ACT_NAME_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                return true;
		            }
		        });
			int res = explorer.invoke(s_mainFrame, null);
			String name = "untitled";
						if (res ==  DocbaseExplorer.APPROVE_OPTION)
			{
					objectId = explorer.getSelectedObjectId();
	                ActivityTemplate actTemp = workflowTemplateMgr.addActivityTemplate(
			                												objectId, explorer.getSelectedObjectName(),
			                												"/System/Workflow/Activity Templates/" + paletteName);
	                name = actTemp.getName();
	                String iconName = null;
	                // The icon name is looked up from the image reference's object id only when
	                // one is set; otherwise the UI entry gets a null icon.
	                DocumentumReference iconRef = (DocumentumReference)actTemp.getUiinfo().getImage();
	                if (iconRef != null)
	                    iconName = DocbaseUtil.getInstance().getObjectNameFromId(iconRef.getObjectId());
	                int definitionState = actTemp.getDefinitionState().getValue();
			if (objectId != null )
						{
					ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															name, actTemp.getStorageId(), paletteName, 
															iconName, definitionState);
					m_navPanel.addActivityTemplate(actTempUI, paletteName);
					PBLogger.debug(DfWorkflowEditor.class, "addActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
										   new String[]{name, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

						}
			}
		}
		catch (EditorException ex)
		{
			// error creating activity template 
			DfWorkflowMessageDialog.showMessageMoreDetails(
								getMainFrame(),
								getResourceBundle(),
								"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE",
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								null,
								ex.getMessage());
		}
	}
	
	private  ActivityTemplatesPopupMenuListener getActivityTemplatesPopupMenuListenerInstance(MouseListener mouseArray[])
	{
	    // Returns the first ActivityTemplatesPopupMenuListener found among the listeners, or null
	    // when the array is null, empty or holds none.
	    if (mouseArray != null && mouseArray.length != 0 )
		{
	        for( int index =0 ; index < mouseArray.length; index++)
			{
	            if (mouseArray[index] instanceof ActivityTemplatesPopupMenuListener)
				{
	                return (ActivityTemplatesPopupMenuListener)(mouseArray[index]);
				}
			}
	        return null;
		}
	    return null;
	}
    
    protected void removeActivityTemplate()
    {
		// Null means no template is selected, and nothing is removed.
		TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
		if(node == null)
			return;
		
        if (node instanceof TemplateNode)
        {
				TemplateNode selectedNode = node;
            WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		try
		{
						String actTempId = selectedNode.getTemplateId();
						ActivityTemplate actTemp = workflowTemplateMgr.retrieveActivityTemplate(actTempId);
						String name = actTemp.getName();
						DefinitionState definitionState = actTemp.getDefinitionState();
	            // first check if the activity template is installed
	            if (definitionState == DefinitionState.INSTALLED)
	            {
	                // Cancelling here stops the whole removal. The template stays installed and
	                // linked.
	                if (!DfWorkflowMessageDialog.showOkCancelWarningMessage(
	                                    getMainFrame(),
	                                    getResourceBundle(),
	                                    "DF_WF_REMOVE_ACT_TEMPLATE_ASK_TO_UNINSTALL_MSG",
	                                    "DF_WF_EDITMODE_DIALOG_TITLE",
	                                    name.trim(),
	                                    null,
	                                    null,
	                                    JOptionPane.OK_CANCEL_OPTION))
	                {
	                    return;
	                }
					workflowTemplateMgr.uninstallActivity(actTemp);
	                // This receives the state read before uninstalling, not a freshly read one.
	                updateButtonStateForActTemplateSelected(
	                                    2,
	                                    definitionState.getValue());
	            }
	            // The short-circuit means the confirmation is only shown when the template is
	            // linked into at most one folder. With more links it is unlinked from this palette
	            // without asking.
	            if (docbaseUtil.getFolderIdCount(actTempId) > 1 ||
					DfWorkflowMessageDialog.showConfirmMessage(
	                                    getMainFrame(),
	                                    getResourceBundle(),
	                                    "DF_WF_REMOVE_ACT_TEMPLATE_LAST_LINK_MSG",
	                                    "DF_WF_EDITMODE_DIALOG_TITLE",
	                                    name.trim(),
	                                    null,
	                                    null))
	            {
					workflowTemplateMgr.unlinkActivityTemplate(
	                        actTempId,
	                        "/System/Workflow/Activity Templates/" + selectedNode.getFolderName());	
						PBLogger.debug(DfWorkflowEditor.class, "removeActivityTemplate: Activity template name: {0}, ID: {1}, in palette: {2}, by user: {3}",
										   new String[]{name, actTempId, "/System/Workflow/Activity Templates/" + selectedNode.getFolderName(), 
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

						// The tree node is only removed after the unlink succeeds. An
						// EditorException leaves the tree unchanged and shows the error instead.
						m_navPanel.removeSelectedActivityTemplate(selectedNode);
				}
				}
				catch (EditorException ex)
				{
					DfWorkflowMessageDialog.showMessageMoreDetails(
											getMainFrame(),
											getResourceBundle(),
											"DF_WF_REMOVE_ACT_TEMPLATE_ERROR_MSG",
											"DF_WF_EDITMODE_DIALOG_TITLE",
											JOptionPane.ERROR_MESSAGE, 
											null,
											null,
											null,
						ex.getMessage());
				}
			}
		}
    
    
    /**
     * Shows the current zoom scale in the zoom scale combo box.
     * @param currentScale a percentage, or a negative zoom command code
     */
    protected void showCurrentZoomScale(int currentScale)
    {
        String scaleString;
        if (currentScale == ZOOM_IN
            || currentScale == ZOOM_OUT
            || currentScale == ZOOM_LAST
            || currentScale == ZOOM_WIDTH
            || currentScale == ZOOM_FIT)
        {
            // Negative codes mean the viewer picked the factor itself, so it is read back and
            // truncated, e.g. a factor of 0.755 gives 75 and the text "75" + ZOOM_PERCENT.
            int percentage =(int)(getWorkflowViewer().getZoomFactor() * 100);
            scaleString = String.valueOf(percentage) + ZOOM_PERCENT;
            m_zoomScaleBtn.setSelectedItem(scaleString);
            // setSelectedItem leaves the selection unchanged when the string is not one of the
            // combo's items. In that case the computed percentage is added as a new item and
            // selected, so an entry is only added when it is not already there.
            if (!scaleString.equals(m_zoomScaleBtn.getSelectedItem()))
            {
                m_zoomScaleBtn.addItem(scaleString);
                m_zoomScaleBtn.setSelectedItem(scaleString);
            }
        }
        else
        {
            // For a positive percentage the matching item is selected if the combo already lists
            // it; no new item is added here.
            scaleString = String.valueOf(currentScale) + ZOOM_PERCENT;
            m_zoomScaleBtn.setSelectedItem(scaleString);
        }
    }

    /**
     * Zooms the current viewer and updates the zoom scale combo box.
     * @param scale a percentage, or a negative zoom command code
     * @param createNewItem whether to show a plain percentage in the combo box
     */
    protected void zoomToScale(int scale,
                                  boolean createNewItem)
    {
        // With no process model open, zooming does nothing.
        if (getCurrentProcessModel() == null)
            return;
		Trace.traceMsg("DfWorkflowEditor.zoomToScale - " + String.valueOf(scale) + " "	+ String.valueOf(createNewItem));
        // Selecting an item in the zoom combo box can fire listener events that lead back here.
        // This flag makes such a nested call return at once, and the finally block clears it even
        // if a zoom call throws.
        if (m_isRefreshingZoomScaleCombo)
            return;
        m_isRefreshingZoomScaleCombo = true;
        try
        {
        switch (scale)
        {
            case ZOOM_IN:
                // Zooming in and out acts on getCurrentViewer, while the other commands act on
                // getWorkflowViewer.
                getCurrentViewer().zoomIn();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(ZOOM_IN);
                break;
            case ZOOM_OUT:
                getCurrentViewer().zoomOut();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(ZOOM_OUT);
                break;
            case ZOOM_WIDTH:
                getWorkflowViewer().zoomWidth();
                // Codes -2 and -3 take the same branch in showCurrentZoomScale, so both report the
                // viewer's current factor.
                showCurrentZoomScale(
                    ZOOM_LAST);
                break;
            case ZOOM_LAST:
                getWorkflowViewer().zoomLast();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(
                                ZOOM_LAST);
                break;
            case ZOOM_FIT:
                getWorkflowViewer().zoomToFit();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(ZOOM_FIT);
                break;
            default:
            	getWorkflowViewer().zoom(scale);
            	// For a plain percentage the combo box is only updated when createNewItem is true;
            	// otherwise it is left as it is.
            	if(createNewItem)
                	showCurrentZoomScale(scale);
        }
        }
        finally
        {
        m_isRefreshingZoomScaleCombo = false;
        }
    }
    
	/**
	 * Refreshes the activity template tree whenever activity templates change
	 * {remove/add}
	 */
	 public void updateActivityTemplatePanel()
	 {
		 JTree actTempTree = m_navPanel.getActivityTemplateTree();
		 if(actTempTree != null)
		 {
			 DefaultTreeModel treeModel = (DefaultTreeModel)actTempTree.getModel();
	   
			 TreeSelectionModel selModel = actTempTree.getSelectionModel();
			 // With a selection, only the subtree under the selected node is reloaded; without
			 // one, the whole model is reloaded.
			 TreePath path = selModel.getSelectionPath();
			 if(path != null)
			 {
				 DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode)(path.getLastPathComponent());
				treeModel.reload(node);
			 actTempTree.revalidate();
			 actTempTree.repaint();
			 actTempTree.invalidate();
		 }
		 else
		 {
				 treeModel.reload();
			 actTempTree.revalidate();
			 actTempTree.repaint();
			 actTempTree.invalidate();
		 }
	 }
	}
	 











	
	/**
	 * This method looks at different states of a process model and decides
	 * whether the editor controls(menu item & button) need to be enabled or
	 * disabled depending on editor mode and document access rights for the
	 * ddocument that holds the process defintion. This takes care of toggling
	 * the enable states of most of editor controls except few controls that
	 * have context sensitive states.
	 */
	public synchronized void setButtonStates(com.seldevia.bpm.model.process.Process processDef)
	{
		// Returns without touching any control while the forms builder button is unset. Everything
		// below assumes all the button and menu fields are non-null.
		if (m_formsBuilderBtn == null)
			return;

		// Controls are collected here and only switched at the end of the method. Each step may
		// add to or remove from either list, so later steps override earlier ones.
		Vector toEnableVect = new Vector();
		Vector toDisableVect = new Vector();

		// Determine if the toolbutton and menu item for properties should be
		// available or not.
		m_propertiesBtn.setEnabled(processDef != null);
		m_propertiesMuItm.setEnabled(processDef != null);

		// Find out if the zoom in/out actions should be enabled
		m_zoominBtn.setEnabled(processDef != null);
		m_zoomoutBtn.setEnabled(processDef != null);

		// Determine if the toolbutton and menu item for formsbuilder should be
		// available or not.
		// based on the server capability and the formsdesigner preference.
		SessionConfigMgr SessionCfgMgr = EditorClassFactory
				.getSessionConfigMgr();
		// The forms builder, properties and zoom controls are set directly rather than through the
		// lists, so no later step in this method changes them.
		if (SessionCfgMgr.isFormsSupported() && SessionCfgMgr.isFormsDesigner())
		{
			m_formsBuilderBtn.setEnabled(true);
			m_formsBuilderMuItm.setEnabled(true);
		}
		else
		{
			m_formsBuilderBtn.setEnabled(false);
			m_formsBuilderMuItm.setEnabled(false);
		}

		int nMode = getMode();
		// The fault handler link button is only usable in edit mode (0) when
		// the server supports fault handling.
		if (SessionCfgMgr.isServerSupportFaultHandling()
			&& (nMode == EDIT_MODE) && !isReadOnly())
		{
			m_fhlinkBtn.setEnabled(true);
		}
		else
		{
			m_fhlinkBtn.setEnabled(false);
		}

		/*
		 * If the process has no storage id it is not stored in a template yet:
		 * checkin/checkout/validate/install/uninstall/delete are disabled and
		 * only save is offered. Otherwise the controls are set from the
		 * document access rights, the definition state and the lock owner.
		 */
		String processId = null;
		if (processDef != null)
			processId = processDef.getStorageId();

		int permitLevel = 1; // default permit level is 1.
		int processState = 0;

		if ((processId != null) && (processId.length() != 0))
		{
			WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();

			// First see if the document has write permissions, which is the
			// prerequisite for doing anything.
			try
			{
				// If the lookup throws, permitLevel stays 1. A user who is neither sysadmin nor
				// superuser then falls into the below-3 branch.
				permitLevel = workflowTemplateMgr.getProcessPermitLevel(processId);
			}
			catch (EditorException ignore)
			{
			}

			processState = processDef.getDefinitionState().getValue();

			// Examine and disable various controls based on document access rights.
			boolean hasDelPermission = (permitLevel >= 7 || m_isSysAdminOrSuperUser);
			boolean isCheckedOut = isProcessCheckedOut();
			boolean isImmutable = getCurrentProcessModel().isImmutable();

			m_delProcessMuItm.setEnabled(hasDelPermission && !isCheckedOut);

			// Permit tiers for users without admin rights: below 3 disables save, install,
			// validate and uninstall. 3 to 5 also disables checkin, checkout and cancel checkout.
			// For example, level 5 takes the second branch. Only 6 or higher, or admin rights,
			// reaches the state checks.
			if (permitLevel < 3 && !m_isSysAdminOrSuperUser)
			{
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_uninstallBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
			{
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_checkinBtn);
				toDisableVect.addElement(m_checkoutBtn);
				toDisableVect.addElement(m_cancelCheckoutBtn);

				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_uninstallBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_checkinMuItm);
				toDisableVect.addElement(m_checkoutMuItm);
				toDisableVect.addElement(m_cancelCheckoutMuItm);

				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (processState == 0)
			{
				// Admin rights alone do not enable save here; permit level 6 is still needed. An
				// immutable model is saveable only by a superuser.
				if (processDef != null
					&& permitLevel >= 6
					&& (!isImmutable || m_isSuperUser))
				{
					toEnableVect.addElement(m_saveBtn);
					toEnableVect.addElement(m_saveMuItm);
				}
				else
				{
					toDisableVect.addElement(m_saveBtn);
					toDisableVect.addElement(m_saveMuItm);
				}

				if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
				{
					toDisableVect.addElement(m_validateBtn);
					toDisableVect.addElement(m_validateMuItm);
				}
				else
				{
					toEnableVect.addElement(m_validateBtn);
					toEnableVect.addElement(m_validateMuItm);
				}
				// In definition state 0, install and uninstall are never offered.
				toDisableVect.addElement(m_installBtn);
				toDisableVect.addElement(m_uninstallBtn);
				toDisableVect.addElement(m_installMuItm);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else if (processState == 1)
			{
				if (processDef != null
					&& permitLevel >= 6
					&& (!isImmutable || m_isSuperUser))
				{
					toEnableVect.addElement(m_saveBtn);
					toEnableVect.addElement(m_saveMuItm);
				}
				else
				{
					toDisableVect.addElement(m_saveBtn);
					toDisableVect.addElement(m_saveMuItm);
				}
				// In definition state 1, validate is always off and uninstall is never offered.
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_validateMuItm);

				// Installation needs a process that isn't checked out and
				// write access (or admin rights).
				if (!isCheckedOut
					&& (permitLevel >= 6 || m_isSysAdminOrSuperUser))
				{
					toEnableVect.addElement(m_installBtn);
					toEnableVect.addElement(m_installMuItm);
				}
				else
				{
					toDisableVect.addElement(m_installBtn);
					toDisableVect.addElement(m_installMuItm);
				}

				toDisableVect.addElement(m_uninstallBtn);
				toDisableVect.addElement(m_uninstallMuItm);
			}
			else
			{
				// In any other definition state, only uninstall can be enabled.
				toDisableVect.addElement(m_saveBtn);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_installBtn);

				toDisableVect.addElement(m_saveMuItm);
				toDisableVect.addElement(m_validateMuItm);
				toDisableVect.addElement(m_installMuItm);

				if (permitLevel < 6 && !m_isSysAdminOrSuperUser)
				{
					toDisableVect.addElement(m_uninstallBtn);
					toDisableVect.addElement(m_uninstallMuItm);
				}
				else
				{
					toEnableVect.addElement(m_uninstallBtn);
					toEnableVect.addElement(m_uninstallMuItm);
				}
			} // end of process state check

			// The lock owner checks run after the state branches and override them for save,
			// validate, checkin, checkout and cancel checkout.
			String ownerName = getCurrentProcessModel().getLockOwner();
			// True when the version labels of the new process contain "CURRENT".
			boolean emptyDoc = getCurrentProcessModel().getNewProcess()
					.getVersionLabels().contains("CURRENT");

			// Any lock on the process disables validate, whoever holds it.
			if (ownerName != null && ownerName.length() > 0)
			{
				toEnableVect.remove(m_validateBtn);
				toEnableVect.remove(m_validateMuItm);
				toDisableVect.addElement(m_validateBtn);
				toDisableVect.addElement(m_validateMuItm);
				// When the current user holds the lock, save, checkin and cancel checkout are
				// enabled and checkout is disabled. This holds even where the permit tiers above
				// disabled them. Only the read-only, mode 3, run-mode and modified checks further
				// down can turn them off again.
				if (processDef != null && ownerName.equals(m_loginUserName))
				{
					toDisableVect.removeElement(m_saveBtn);
					toEnableVect.addElement(m_saveBtn);
					toDisableVect.removeElement(m_saveMuItm);
					toEnableVect.addElement(m_saveMuItm);

					toDisableVect.remove(m_checkinBtn);
					toEnableVect.addElement(m_checkinBtn);
					toDisableVect.remove(m_checkinMuItm);
					toEnableVect.addElement(m_checkinMuItm);

					toDisableVect.remove(m_cancelCheckoutBtn);
					toEnableVect.addElement(m_cancelCheckoutBtn);

					toDisableVect.remove(m_cancelCheckoutMuItm);
					toEnableVect.addElement(m_cancelCheckoutMuItm);

					toEnableVect.remove(m_checkoutMuItm);
					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutBtn);

				}
				else
				{
					// When another user holds the lock, save, checkin and checkout are off. Cancel
					// checkout is offered only to sysadmins and superusers.
					toEnableVect.removeElement(m_saveBtn);
					toDisableVect.addElement(m_saveBtn);
					toEnableVect.removeElement(m_saveMuItm);
					toDisableVect.addElement(m_saveMuItm);

					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutBtn);
					toEnableVect.remove(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutMuItm);

					toEnableVect.remove(m_checkinBtn);
					toDisableVect.addElement(m_checkinBtn);
					toEnableVect.remove(m_checkinMuItm);
					toDisableVect.addElement(m_checkinMuItm);
					if (m_isSysAdminOrSuperUser)
					{
						toDisableVect.remove(m_cancelCheckoutBtn);
						toEnableVect.addElement(m_cancelCheckoutBtn);
						toDisableVect.remove(m_cancelCheckoutMuItm);
						toEnableVect.addElement(m_cancelCheckoutMuItm);
					}
					else
					{
						toEnableVect.remove(m_cancelCheckoutBtn);
						toDisableVect.addElement(m_cancelCheckoutBtn);
						toEnableVect.remove(m_cancelCheckoutMuItm);
						toDisableVect.addElement(m_cancelCheckoutMuItm);
					}
				}
			}
			else
			{
				// With no lock, checkout is offered only when emptyDoc is true and the process is
				// not re-imported. Checkin and cancel checkout are always off.
				if(emptyDoc && !getProcessModel().isReImportedProcess()){
					toDisableVect.remove(m_checkoutBtn);
					toEnableVect.addElement(m_checkoutBtn);
					toDisableVect.remove(m_checkoutMuItm);
					toEnableVect.addElement(m_checkoutMuItm);
				}
				else{
					toEnableVect.remove(m_checkoutBtn);
					toDisableVect.addElement(m_checkoutBtn);
					toEnableVect.remove(m_checkoutMuItm);
					toDisableVect.addElement(m_checkoutMuItm);
				}
				toEnableVect.remove(m_checkinBtn);
				toDisableVect.addElement(m_checkinBtn);
				toEnableVect.remove(m_checkinMuItm);
				toDisableVect.addElement(m_checkinMuItm);


				toEnableVect.remove(m_cancelCheckoutBtn);
				toDisableVect.addElement(m_cancelCheckoutBtn);
				toEnableVect.remove(m_cancelCheckoutMuItm);
				toDisableVect.addElement(m_cancelCheckoutMuItm);
			}
		}
		else
		{
			// A process without a storage id can only be saved, and only when processDef is
			// non-null.
			toDisableVect.addElement(m_checkinBtn);
			toDisableVect.addElement(m_checkoutBtn);
			toDisableVect.addElement(m_cancelCheckoutBtn);
			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_uninstallBtn);

			toDisableVect.addElement(m_checkinMuItm);
			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_cancelCheckoutMuItm);
			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_uninstallMuItm);
			toDisableVect.addElement(m_delProcessMuItm);

			if (processDef != null)
			{
				toEnableVect.addElement(m_saveBtn);
				toEnableVect.addElement(m_saveMuItm);
			}
		}


		// run mode is mode 1
		boolean bRunMode = false;
		if (getMode() == RUNTIME_MODE)
			bRunMode = true;

		m_resumeBtn.setVisible(bRunMode);
		m_haltBtn.setVisible(bRunMode);

		// Resume and halt are reset to disabled on every call. Only the run-mode instance block
		// below can re-enable them.
		m_resumeBtn.setEnabled(false);
		m_haltBtn.setEnabled(false);

		// The align items need more than one selected activity.
		toEnableVect.addElement(m_refreshAllMuItm);
		// A null selection is treated like an empty one, so the align items stay disabled.
		Vector sActVect = getSelectedActivitiesVector();
		if (sActVect != null && sActVect.size() > 1)
		{
			toEnableVect.addElement(m_alignTMuItm);
			toEnableVect.addElement(m_alignBMuItm);
			toEnableVect.addElement(m_alignLMuItm);
			toEnableVect.addElement(m_alignRMuItm);
			toEnableVect.addElement(m_alignVMuItm);
			toEnableVect.addElement(m_alignHMuItm);
		}
		else
		{
			toDisableVect.addElement(m_alignTMuItm);
			toDisableVect.addElement(m_alignBMuItm);
			toDisableVect.addElement(m_alignLMuItm);
			toDisableVect.addElement(m_alignRMuItm);
			toDisableVect.addElement(m_alignHMuItm);
			toDisableVect.addElement(m_alignVMuItm);
		}

		// if in applet mode disable connect menu item
		if (areWeAnApplet())
		{
			// Set directly rather than through the lists, so the connect item stays hidden and
			// disabled in applet mode. The run-mode block below may still add it to the disable
			// list.
			m_connectMuItm.setVisible(false);
			m_connectMuItm.setEnabled(false);
		}

		// In run mode with a workflow instance, only the halt/resume/abort
		// controls may be enabled.
		if (bRunMode && m_workflowInstance != null)
		{
			toDisableVect.addElement(m_saveAsMuItm);

			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);

			toDisableVect.addElement(m_checkinMuItm);
			toDisableVect.addElement(m_checkinBtn);

			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_checkoutBtn);

			toDisableVect.addElement(m_cancelCheckoutMuItm);
			toDisableVect.addElement(m_cancelCheckoutBtn);

			toDisableVect.addElement(m_copyMuItm);
			toDisableVect.addElement(m_copyBtn);

			toDisableVect.addElement(m_pasteMuItm);
			toDisableVect.addElement(m_pasteBtn);

			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_validateBtn);

			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_installBtn);

			toDisableVect.addElement(m_uninstallMuItm);
			toDisableVect.addElement(m_uninstallBtn);

			toDisableVect.addElement(m_delProcessMuItm);
			toDisableVect.addElement(m_delMuItm);
			toDisableVect.addElement(m_delBtn);

			toDisableVect.addElement(m_connectMuItm);
			toDisableVect.addElement(m_newMuItm);
			toDisableVect.addElement(m_newBtn);
			toDisableVect.addElement(m_openMuItm);
			toDisableVect.addElement(m_openBtn);

			toDisableVect.addElement(m_recentWFMuItm);

			// Resume, halt and abort need the instance supervisor to equal the login user name, or
			// admin rights. Instance state 3 enables resume and abort. State 1 enables halt and
			// abort. Any other state disables all of them.
			if (m_workflowInstance.getState() == 3
				&& (m_workflowInstance.getSupervisor().equals(m_loginUserName) ||  m_isSysAdminOrSuperUser))
			{
				toEnableVect.addElement(m_resumeBtn);
				toEnableVect.addElement(m_haltBtn);
				toEnableVect.addElement(m_resumeMuItm);
				toDisableVect.addElement(m_haltMuItm);

				toEnableVect.addElement(m_abortMuItm);
			}
			else if (m_workflowInstance.getState() == 1
				&& (m_workflowInstance.getSupervisor().equals(m_loginUserName) || m_isSysAdminOrSuperUser))
			{
				toEnableVect.addElement(m_haltBtn);
				toDisableVect.addElement(m_resumeBtn);
				toEnableVect.addElement(m_haltMuItm);
				toDisableVect.addElement(m_resumeMuItm);

				toEnableVect.addElement(m_abortMuItm);
			}
			else
			{
				toDisableVect.addElement(m_haltBtn);
				toDisableVect.addElement(m_resumeBtn);
				toDisableVect.addElement(m_haltMuItm);
				toDisableVect.addElement(m_resumeMuItm);

				toDisableVect.addElement(m_abortMuItm);
			}
		}

		// Read-only disables the editing controls. Because this comes after the lock owner checks,
		// it overrides a save that those checks enabled.
		if (isReadOnly())
		{
			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);
			toDisableVect.addElement(m_copyMuItm);
			toDisableVect.addElement(m_copyBtn);
			toDisableVect.addElement(m_pasteMuItm);
			toDisableVect.addElement(m_pasteBtn);
			toDisableVect.addElement(m_delMuItm);
			toDisableVect.addElement(m_delBtn);
		}

		// Mode 3 turns off save, checkin, checkout, validate, install and uninstall whatever was
		// decided above. Cancel checkout is left as it was.
		if (getMode() == VIEW_MODE)
		{
			toEnableVect.removeElement(m_saveMuItm);
			toEnableVect.removeElement(m_saveBtn);
			toDisableVect.addElement(m_saveMuItm);
			toDisableVect.addElement(m_saveBtn);

			toEnableVect.removeElement(m_checkoutBtn);
			toEnableVect.removeElement(m_checkoutMuItm);
			toEnableVect.removeElement(m_checkinBtn);
			toEnableVect.removeElement(m_checkinMuItm);

			toEnableVect.removeElement(m_validateBtn);
			toEnableVect.removeElement(m_validateMuItm);
			toEnableVect.removeElement(m_installBtn);
			toEnableVect.removeElement(m_installMuItm);
			toEnableVect.removeElement(m_uninstallBtn);
			toEnableVect.removeElement(m_uninstallMuItm);

			toDisableVect.addElement(m_checkoutBtn);
			toDisableVect.addElement(m_checkoutMuItm);
			toDisableVect.addElement(m_checkinBtn);
			toDisableVect.addElement(m_checkinMuItm);

			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_validateMuItm);
			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_installMuItm);
			toDisableVect.addElement(m_uninstallBtn);
			toDisableVect.addElement(m_uninstallMuItm);
		}
		// if the client and server support the version we enable the New button
		// /menu item.
		if (DfWorkflowEditor.isServerAndDfcCompatible()
			&& m_clientCapabilityAllowsEdit)
		{ 
			// New depends only on server/DFC compatibility and client capability, not on the
			// current process.
			toEnableVect.addElement(m_newMuItm);
			toEnableVect.addElement(m_newBtn);
		}
		else
		{
			toDisableVect.addElement(m_newMuItm);
			toDisableVect.addElement(m_newBtn);
		}

		// based on the editor's view state iether enable or disable the process
		// element drop menu/toolbar items.
		if (processDef != null && getMode() == EDIT_MODE
			&& !isReadOnly())
		{
			// Element drop tools need a process, mode 0 and a writable model.
			toEnableVect.addElement(m_activityBtn);
			toEnableVect.addElement(m_autoActivityBtn);
			toEnableVect.addElement(m_linkBtn);
			toEnableVect.addElement(m_plinkBtn);
			toEnableVect.addElement(m_rlinkBtn);
			toEnableVect.addElement(m_wfNoteBtn);
			toEnableVect.addElement(m_groupBtn);
		}
		else
		{
			toDisableVect.addElement(m_activityBtn);
			toDisableVect.addElement(m_autoActivityBtn);
			toDisableVect.addElement(m_linkBtn);
			toDisableVect.addElement(m_plinkBtn);
			toDisableVect.addElement(m_rlinkBtn);
			toDisableVect.addElement(m_wfNoteBtn);
			toDisableVect.addElement(m_groupBtn);
		}

		// If the current process is modified, validate and install are disabled.
		if (processDef != null && getCurrentProcessModel().isModified())
		{
			// A modified process cannot be validated or installed until it is saved. This runs
			// last among the list steps, so it overrides every earlier enable of these four
			// controls.
			toDisableVect.addElement(m_validateBtn);
			toDisableVect.addElement(m_validateMuItm);

			toEnableVect.removeElement(m_validateBtn);
			toEnableVect.removeElement(m_validateMuItm);

			toDisableVect.addElement(m_installBtn);
			toDisableVect.addElement(m_installMuItm);

			toEnableVect.removeElement(m_installBtn);
			toEnableVect.removeElement(m_installMuItm);
		}

		// Enables are applied before disables, so a control in both lists ends up disabled. That
		// is why every later step that must enable a control first removes it from toDisableVect.
		Enumeration toEnumVect = toEnableVect.elements();
		while (toEnumVect.hasMoreElements())
		{
			((Component)toEnumVect.nextElement()).setEnabled(true);
		}

		Enumeration notToEnumVect = toDisableVect.elements();
		while (notToEnumVect.hasMoreElements())
		{
			((Component)notToEnumVect.nextElement()).setEnabled(false);
		}

		// set the enabling/disabling for this action.
		setCloseTabActionState();
		// enable/disable Export menu item.
		setExportMenuState();
		// These run after the lists are applied and each sets its own controls directly.
		setPDMMenuState();
		setSubProcessState();
		setDebuggerBtnState();
		setBamMenuState();
	}
	
	/**
	 * BAM synchronization needs a 6.5 server, a current process model and permission to create
	 * types. All three must hold.
	 */
	private void setBamMenuState()
	{	
		boolean bEnabled = false;		
		
		if(isServer65() && getCurrentProcessModel() != null ) {
			bEnabled = true;
		}
		
		m_synchronizeBamMuItm.setEnabled(bEnabled && m_canCreateType);
	}

	/**
	 * Debug controls need a 6.5 server and a current process model. The debug button is also
	 * disabled while debug mode is active, but the breakpoint button and debug menu are not.
	 */
	private void setDebuggerBtnState()
	{
		boolean bEnabled = isServer65();
		boolean bEnableDebug = true;
		if (getCurrentProcessModel() == null)
		{
			bEnableDebug = false;
		}

		m_toggleBreakpointButton.setEnabled(bEnabled && bEnableDebug);
		
		m_debugMenu.setEnabled(bEnabled && bEnableDebug);
		m_debugButton.setEnabled(bEnabled && !isDebugMode() && bEnableDebug);
	}

    /**
     * Sets the enabled state of the group button, group menu and its items
     */
    private void setSubProcessState()
    {
        boolean bServer65 = DfWorkflowEditor.isServer65(),
                bProcess = (getCurrentProcessModel() != null);
        // The group button needs a current process, a 6.5 server and a writable editor.
        m_groupBtn.setEnabled(bProcess && bServer65 && !isReadOnly());

        // Each flag is guarded by bProcess, so the model and viewer are only queried when a
        // process model is current.
        boolean bAnyGroup = bProcess &&
                            getCurrentProcessModel().hasAnyGroup(),
                bAnyCollapsedGroup = bProcess &&
                                     getCurrentProcessModel().
                                         hasAnyCollapsedGroup(),
                bAnyExpandedGroup = bProcess &&
                                    getCurrentProcessModel().
                                        hasAnyExpandedGroup(),
                bCanGroupSelection = bProcess &&
                                     getCurrentViewer().canGroupSelection(),
                bCanUnGroupSelection = bProcess &&
                                       getCurrentViewer().canUnGroupSelection(),
                bSelectionIsAllGroups = bProcess &&
                                        getCurrentViewer().
                                            isSelectionAllGroups();
        m_groupMenu.setEnabled(bProcess && bServer65 && bAnyGroup);
        // Grouping a selection needs this menu even before any group exists, so this overrides the
        // enabled state set just above.
        if(bCanGroupSelection)
            m_groupMenu.setEnabled(bProcess && bServer65);
        // Modify, collapse and expand ignore isReadOnly(), so they stay available in read-only
        // mode; only grouping and ungrouping are blocked.
        m_modifyGroupMuItm.setEnabled(bServer65 && bSelectionIsAllGroups);
        m_collapseAllGroupMuItm.setEnabled(bServer65 && bAnyExpandedGroup);
        m_expandAllGroupMuItm.setEnabled(bServer65 && bAnyCollapsedGroup);
        m_GroupSelectionMuItm.setEnabled(!isReadOnly() && bServer65 &&
                                         bCanGroupSelection);
        m_unGroupSelectionMuItm.setEnabled(!isReadOnly() && bServer65 &&
                                           bCanUnGroupSelection);
    }

    /**
     * Sets action states regarding current process model
     */
    private void setCloseTabActionState()
    {
        m_closeTabAction.setEnabled(getCurrentProcessModel() != null &&
                                    (m_viewerTabbedPane != null) &&
                                    (m_viewerTabbedPane.getTabCount() >= 0));
    }

    /**
     * Creates the panel for workflow viewer to work on.  It creates a scroll
     * pane and puts the given viewer into the scroll pane.
     * @param viewer DfWorkflowViewer
     * @return KeyEventPanel
     */
    private KeyEventPanel createViewerPanel(final DfWorkflowViewer viewer)
    {
        KeyEventPanel viewerPanel = new KeyEventPanel(this);
        viewerPanel.setLayout(new BorderLayout());

        // With both scroll bars always shown, the viewport size does not change when the diagram
        // grows past it.
        JScrollPane sp = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setBorder(null);
        sp.setViewportView(viewer);
        sp.setPreferredSize(new Dimension(400, 300));

        JViewport viewport = sp.getViewport();
        // The viewer is told of every viewport change, such as a scroll or resize.
        viewport.addChangeListener(viewer);
        viewport.setBackground(Color.white);
        viewerPanel.add(sp, BorderLayout.CENTER);

        return viewerPanel;
    }

    /**
     * Creates workflow viewer
     * @return DfWorkflowViewer
     */
    private DfWorkflowViewer createWorkflowViewer()
    {
        KeyEventPanel panel = new KeyEventPanel(this);
        panel.setLayout(new BorderLayout());

        DfWorkflowViewer bpdViewer = new DfWorkflowViewer(this);
        ToolTipManager ttm = ToolTipManager.sharedInstance();
        ttm.registerComponent(bpdViewer);
        // This changes the shared tooltip manager, so the 8000 ms (8 second) dismiss delay applies
        // to every tooltip in the application.
        ttm.setDismissDelay(8000);

        bpdViewer.setMagneticGridSize(25);
        bpdViewer.setMagneticGridColor(Color.gray.brighter());
        bpdViewer.setMagneticGridDisplayPolicy(1);
        // Every viewer created here is kept in m_viewerList.
        m_viewerList.add(bpdViewer);
        return bpdViewer;
    }

    //fields





	/**
	 * To Export diffrent file types
	 */

	/**
	 * To import diffrent file types
	 */

	/**
	 * To share current Business Process with analyst
	 */

	/**
	 * To get Business process from Analysts
	 */

	/**
	 * Source of the File/Close item's label and handler, read when createMenuBar runs.
	 */
	/**
	 * Used to create various sub processes
	 */

	/**
	 * Use for integrating debug options
	 */

	/**
	 * Used as the text, and so as the action command, of the Zoom Fit, Last and Width items.
	 */
	/**
	 * JMenu for recently opened BP's
	 */



















	/**
	 * Builds the whole menu bar and stores every item in a field so that other code can enable or
	 * disable it later. Every string passed to charAt(0) must be non-empty, or a
	 * StringIndexOutOfBoundsException stops the build. Calling it again replaces the fields with
	 * new items, and the old ones keep their listeners.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menubar;
		JMenu fileMenu, newMenu, editMenu, viewMenu, zoomMenu, toolbarsMenu, alignMenu,
		workflowMenu, processTemplateMenu, activityTemplateMenu, notesMenu, actionMenu,
		helpMenu;

		// Must be a KeyEventMenuBar; a plain JMenuBar would lose the Delete and Escape bindings.
		menubar = new KeyEventMenuBar(this);

		// File
		fileMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_FILE")));
		fileMenu.setMnemonic(getResourceString("DF_WF_MENU_FILE_MNEMONIC").charAt(0));

		// File/New
		newMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_NEW")));
		newMenu.setMnemonic(getResourceString("DF_WF_MENU_NEW_MNEMONIC").charAt(0));
		// A Swing component has only one parent, so this moves the New menu out of the menu bar.
		// It ends up only under File.
		fileMenu.add(newMenu);

		// File/New/Process
		m_newMuItm = newMenu.add(new JMenuItem(getResourceString("DF_WF_PROCESS_LABEL")));
		m_newMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		// The mnemonic is the first letter of the label itself, not a separate *_MNEMONIC
		// resource. The Sub-Processes items below follow the same rule.
		m_newMuItm.setMnemonic(getResourceString("DF_WF_PROCESS_LABEL").charAt(0));
		m_newMuItm.addActionListener(this);

		// File/New/SDT
		m_newSDTMuItm = newMenu.add(new JMenuItem(getResourceString("DF_WF_SDT_LABEL")));
		m_newSDTMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		m_newSDTMuItm.setMnemonic(getResourceString("DF_WF_SDT_LABEL").charAt(0));
		m_newSDTMuItm.addActionListener(this);

		// File/Open
		m_openMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_OPEN")));
		m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
		m_openMuItm.setMnemonic(getResourceString("DF_WF_MENU_OPEN_MNEMONIC").charAt(0));
		m_openMuItm.addActionListener(this);

		// File/Close
		m_closeMuItm = fileMenu.add(m_closeTabAction);
		// Gives the item a component name so it can be found by name rather than through the
		// field.
		m_closeMuItm.setName("m_closeMuItm");
		m_closeMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));
		m_closeMuItm.setMnemonic(getResourceString("DF_WF_MENU_CLOSE_MNEMONIC").charAt(0));

		// File/Save
		m_saveMuItm=fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SAVE")));
		m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		m_saveMuItm.setMnemonic(getResourceString("DF_WF_MENU_SAVE_MNEMONIC").charAt(0));
		m_saveMuItm.addActionListener(this);

		// File/Save As
		m_saveAsMuItm=fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SAVE_AS")));
		m_saveAsMuItm.setMnemonic(getResourceString("DF_WF_MENU_SAVE_AS_MNEMONIC").charAt(0));
		m_saveAsMuItm.addActionListener(this);

		//line separator
		fileMenu.addSeparator();

		// File/Checkin
		m_checkinMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CHECKIN")));
		m_checkinMuItm.setMnemonic(getResourceString("DF_WF_MENU_CHECKIN_MNEMONIC").charAt(0));
		m_checkinMuItm.addActionListener(this);

		// File/Checkout
		m_checkoutMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CHECKOUT")));
		m_checkoutMuItm.setMnemonic(getResourceString("DF_WF_MENU_CHECKOUT_MNEMONIC").charAt(0));
		m_checkoutMuItm.addActionListener(this);

		// File/Cancel Checkout
		m_cancelCheckoutMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CANCEL_CHECKOUT")));
		m_cancelCheckoutMuItm.setMnemonic(getResourceString("DF_WF_MENU_CANCEL_CHECKOUT_MNEMONIC").charAt(0));
		m_cancelCheckoutMuItm.addActionListener(this);

		//line separator
		fileMenu.addSeparator();

		m_shareProcessMenu = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SHARE_PROCESS")));
		m_shareProcessMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				shareProcessWithAnalyst();
			}
		});
		// Starts disabled, while Get Process starts enabled; neither item has a mnemonic.
		m_shareProcessMenu.setEnabled(false);
		m_getProcessMenu = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_GET_PROCESS")));
		m_getProcessMenu.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				getProcessFromAnalyst();
			}
		});

		//line separator
		fileMenu.addSeparator();

		m_exportMenu = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_EXPORT")));
		m_exportMenu.setMnemonic(getResourceString("DF_WF_MENU_EXPORT_MNEMONIC").charAt(0));
		// Export starts disabled and Import starts enabled.
		m_exportMenu.setEnabled(false);

		m_importMenu = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_IMPORT")));
		m_importMenu.setMnemonic(getResourceString("DF_WF_MENU_IMPORT_MNEMONIC").charAt(0));
		m_importMenu.setEnabled(true);
		// Both submenus must already exist before they are filled here.
		prepareImportMenu();
		// The separator is added only when prepareExportMenu returns true. The result of
		// prepareImportMenu is ignored.
		if(prepareExportMenu()) 
			// line separator
			fileMenu.addSeparator();

		// File/Page Setup
		m_pageSetupMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PAGE_SETUP")));
		m_pageSetupMuItm.setMnemonic(getResourceString("DF_WF_MENU_PAGE_SETUP_MNEMONIC").charAt(0));
		m_pageSetupMuItm.addActionListener(this);

		// File/Print Preview
		m_printPreviewMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PRINT_PREVIEW")));
		m_printPreviewMuItm.setMnemonic(getResourceString("DF_WF_MENU_PRINT_PREVIEW_MNEMONIC").charAt(0));
		m_printPreviewMuItm.addActionListener(this);

		// File/Print
		m_printMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PRINT")));
		m_printMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
		m_printMuItm.setMnemonic(getResourceString("DF_WF_MENU_PRINT_MNEMONIC").charAt(0));
		m_printMuItm.addActionListener(this);

		// line separator
		fileMenu.addSeparator();

		// File/Preferences
		m_preferencesMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PREFERENCES")));
		m_preferencesMuItm.setMnemonic(getResourceString("DF_WF_MENU_PREFERENCES_MNEMONIC").charAt(0));
		m_preferencesMuItm.addActionListener(this);

		//File/Refresh All
		m_refreshAllMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_REFRESH_ALL")));
		// Ctrl+Alt+Y; this needs both modifiers together.
		m_refreshAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK | InputEvent.ALT_MASK));
		m_refreshAllMuItm.setMnemonic(getResourceString("DF_WF_MENU_REFRESH_ALL_MNEMONIC").charAt(0));
		m_refreshAllMuItm.addActionListener(this);

		// Line Separator
		fileMenu.addSeparator();

		// File/Recent Business Processes
		m_recentWFMuItm = (JMenu) fileMenu.add(new JMenu(getResourceString("DF_WF_MENU_RECENTWF")));
		m_recentWFMuItm.setMnemonic(getResourceString("DF_WF_MENU_RECENTWF_MNEMONIC").charAt(0));
		m_recentWFMuItm.addActionListener(this);

		// Built here but not attached to any menu in this method.
		m_clearRecentWFMuItm = new JMenuItem(getResourceString("DF_WF_MENU_CLEAR_RECENTWF"));
		m_clearRecentWFMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONNECT_MNEMONIC").charAt(0));
		m_clearRecentWFMuItm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				clearRecentFilesAction();
			}
		});

		// Line Separator
		fileMenu.addSeparator();

		// File/Connect
		m_connectMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CONNECT")));
		m_connectMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONNECT_MNEMONIC").charAt(0));
		m_connectMuItm.addActionListener(this);

		// File/Exit
		m_exitMuItm = fileMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EXIT")));
		m_exitMuItm.setMnemonic(getResourceString("DF_WF_MENU_EXIT_MNEMONIC").charAt(0));
		m_exitMuItm.addActionListener(this);

		// Edit
		editMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_EDIT")));
		editMenu.setMnemonic(getResourceString("DF_WF_MENU_EDIT_MNEMONIC").charAt(0));

		// Edit/Copy
		m_copyMuItm = editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EDIT_COPY")));
		m_copyMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		m_copyMuItm.setMnemonic(getResourceString("DF_WF_MENU_EDIT_COPY_MNEMONIC").charAt(0));
		m_copyMuItm.addActionListener(this);
		m_copyMuItm.setEnabled(false);

		// Edit/Paste
		m_pasteMuItm = editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_EDIT_PASTE")));
		m_pasteMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		m_pasteMuItm.setMnemonic(getResourceString("DF_WF_MENU_EDIT_PASTE_MNEMONIC").charAt(0));
		m_pasteMuItm.setEnabled(false);
		m_pasteMuItm.addActionListener(this);

		// Edit/Delete
		m_delMuItm = editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_DELETE")));
		m_delMuItm.setMnemonic(getResourceString("DF_WF_MENU_DELETE_MNEMONIC").charAt(0));
		m_delMuItm.addActionListener(this);

		// line separator
		editMenu.addSeparator();

		// Edit/Select All
		m_selectAllMuItm=editMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_SELECT_ALL")));
		m_selectAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		m_selectAllMuItm.setMnemonic(getResourceString("DF_WF_MENU_SELECT_ALL_MNEMONIC").charAt(0));
		m_selectAllMuItm.addActionListener(this);

		// View
		viewMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_VIEW")));
		viewMenu.setMnemonic(getResourceString("DF_WF_MENU_VIEW_MNEMONIC").charAt(0));

		// View/Zoom
		zoomMenu = (JMenu) viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_ZOOM")));
		zoomMenu.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_MNEMONIC").charAt(0));

		// line separator
		viewMenu.addSeparator();

		// View/Zoom/200
		m_zoom200MuItm = zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_200")));
		m_zoom200MuItm.addActionListener(this);

		// View/Zoom/150
		m_zoom150MuItm = zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_150")));
		m_zoom150MuItm.addActionListener(this);

		// View/Zoom/100
		m_zoom100MuItm = zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_100")));
		m_zoom100MuItm.addActionListener(this);

		// View/Zoom/75
		m_zoom75MuItm = zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_75")));
		m_zoom75MuItm.addActionListener(this);

		// View/Zoom/50
		m_zoom50MuItm = zoomMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ZOOM_50")));
		m_zoom50MuItm.addActionListener(this);

		//View/Zoom/Last
		m_zoomlastMuItm = zoomMenu.add(new JMenuItem(ZOOM_LAST_ACTION));
		m_zoomlastMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_LAST_MNEMONIC").charAt(0));
		m_zoomlastMuItm.addActionListener(this);

		//View/Zoom/Zoom to Width
		m_zoomwidthMuItm = zoomMenu.add(new JMenuItem(ZOOM_WIDTH_ACTION));
		m_zoomwidthMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_WIDTH_MNEMONIC").charAt(0));
		m_zoomwidthMuItm.addActionListener(this);		

		//View/Zoom/Zoom to Fit
		m_zoomfitMuItm = zoomMenu.add(new JMenuItem(ZOOM_FIT_ACTION));
		m_zoomfitMuItm.setMnemonic(getResourceString("DF_WF_MENU_ZOOM_TO_FIT_MNEMONIC").charAt(0));
		m_zoomfitMuItm.addActionListener(this);

		// View/Toolbars
		toolbarsMenu = (JMenu) viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_TOOLBARS")));
		toolbarsMenu.setMnemonic(getResourceString("DF_WF_MENU_TOOLBARS_MNEMONIC").charAt(0));

		// line separator
		viewMenu.addSeparator();

		// View/Toolbars/Standard ToolBar
		m_tbstandardMuItm = toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"),true));
		m_tbstandardMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD_MNEMONIC").charAt(0));
		m_tbstandardMuItm.addActionListener(this);

		// View/Toolbars/Workflow ToolBar
		m_tbworkflowMuItm = toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"),true));
		m_tbworkflowMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW_MNEMONIC").charAt(0));
		m_tbworkflowMuItm.addActionListener(this);

		// View/Toolbars/Display ToolBar
		m_tbdisplayMuItm = toolbarsMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"),true));
		m_tbdisplayMuItm.setMnemonic(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY_MNEMONIC").charAt(0));
		m_tbdisplayMuItm.addActionListener(this);

		// View/Show Navigator
		m_showNavMuItm = viewMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_SHOW_NAVIGATOR")));
		m_showNavMuItm.setMnemonic(getResourceString("DF_WF_MENU_SHOW_NAVIGATOR_MNEMONIC").charAt(0));
		m_showNavMuItm.addActionListener(this);

		// View/Align Selected Objects
		alignMenu = (JMenu)viewMenu.add(new JMenu(getResourceString("DF_WF_MENU_ALIGNMENT")));
		alignMenu.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_MNEMONIC").charAt(0));

		// View/Align Selected Objects/Left
		m_alignLMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_LEFT")));
		m_alignLMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_LEFT_MNEMONIC").charAt(0));
		m_alignLMuItm.addActionListener(this);

		// View/Align Selected Objects/Vertical
		m_alignVMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_VERTICAL")));
		m_alignVMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_VERTICAL_MNEMONIC").charAt(0));
		m_alignVMuItm.addActionListener(this);

		// View/Align Selected Objects/Right
		m_alignRMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_RIGHT")));
		m_alignRMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_RIGHT_MNEMONIC").charAt(0));
		m_alignRMuItm.addActionListener(this);

		//line separator
		alignMenu.addSeparator();

		// View/Align Selected Objects/Top
		m_alignTMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_TOP")));
		m_alignTMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_TOP_MNEMONIC").charAt(0));
		m_alignTMuItm.addActionListener(this);

		// View/Align Selected Objects/Horizontal
		m_alignHMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_HORIZONTAL")));
		m_alignHMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_HORIZONTAL_MNEMONIC").charAt(0));
		m_alignHMuItm.addActionListener(this);

		// View/Align Selected Objects/Bottom
		m_alignBMuItm = alignMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ALIGNMENT_BOTTOM")));
		m_alignBMuItm.setMnemonic(getResourceString("DF_WF_MENU_ALIGNMENT_BOTTOM_MNEMONIC").charAt(0));
		m_alignBMuItm.addActionListener(this);

		// View/Gridlines
		m_gridMuItm = viewMenu.add(new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_GRIDLINES")));
		m_gridMuItm.setMnemonic(getResourceString("DF_WF_MENU_GRIDLINES_MNEMONIC").charAt(0));
		m_gridMuItm.addActionListener(this);

		// Tools
		workflowMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_TOOLS")));
		workflowMenu.setMnemonic(getResourceString("DF_WF_MENU_TOOLS_MNEMONIC").charAt(0));

		// Recomputes item states every time Tools opens, so enablement follows the current model
		// rather than the state at build time.
		workflowMenu.addMenuListener(new MenuListener(){

			public void menuCanceled(MenuEvent e) {
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuSelected(MenuEvent e) {
				// With no current model, setButtonStates gets null.
				if(null!=getCurrentProcessModel())
					setButtonStates(getCurrentProcessModel().getNewProcess());
				else setButtonStates(null);
			}

		});

		// Tools/Properties
		m_propertiesMuItm = workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_PROPERTIES")));
		m_propertiesMuItm.addActionListener(this);
		m_propertiesMuItm.setMnemonic(getResourceString("DF_WF_MENU_PROPERTIES_MNEMONIC").charAt(0));

		// Tools/Inspect Activities
		m_actInspMuItm = workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES")));
		m_actInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECT_ACTIVITIES_MNEMONIC").charAt(0));
		// The inspector items start disabled, as do the template, notes-inspector and
		// group-inspector items below. They are enabled only by later state updates.
		m_actInspMuItm.setEnabled(false);
		m_actInspMuItm.addActionListener(this);

		// Tools/Activity Template Inspector
		m_actTempInspMuItm = workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR")));
		m_actTempInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSPECTOR_MNEMONIC").charAt(0));
		m_actTempInspMuItm.setEnabled(false);
		m_actTempInspMuItm.addActionListener(this);

		// Tools/Inspect Flows
		m_flowInspMuItm = workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECT_FLOWS")));
		m_flowInspMuItm.addActionListener(this);
		m_flowInspMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECT_FLOWS_MNEMONIC").charAt(0));
		m_flowInspMuItm.setEnabled(false);

		// line separator
		workflowMenu.addSeparator();

		// Tools/Process Template
		processTemplateMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_PROCESS_TEMPLATE")));
		processTemplateMenu.setMnemonic(getResourceString("DF_WF_MENU_PROCESS_TEMPLATE_MNEMONIC").charAt(0));

		// Tools/Process Template/Validate
		m_validateMuItm = processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_VALIDATE")));
		m_validateMuItm.setMnemonic(getResourceString("DF_WF_MENU_VALIDATE_MNEMONIC").charAt(0));
		m_validateMuItm.setEnabled(false);
		m_validateMuItm.addActionListener(this);

		// Tools/Process Template/Install
		m_installMuItm = processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSTALL")));
		m_installMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSTALL_MNEMONIC").charAt(0));
		m_installMuItm.setEnabled(false);
		m_installMuItm.addActionListener(this);

		// Tools/Process Template/Uninstall
		m_uninstallMuItm = processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_UNINSTALL")));
		m_uninstallMuItm.setMnemonic(getResourceString("DF_WF_MENU_UNINSTALL_MNEMONIC").charAt(0));
		m_uninstallMuItm.setEnabled(false);
		m_uninstallMuItm.addActionListener(this);

		// line separator
		processTemplateMenu.addSeparator();

		// Tools/Process Template/Delete Process
		m_delProcessMuItm = processTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_DELETE_PROCESS")));
		m_delProcessMuItm.setMnemonic(getResourceString("DF_WF_MENU_DELETE_PROCESS_MNEMONIC").charAt(0));
		m_delProcessMuItm.setEnabled(false);
		m_delProcessMuItm.addActionListener(this);

		// Tools/Activity Template
		activityTemplateMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE")));
		activityTemplateMenu.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_MNEMONIC").charAt(0));

		// Tools/Activity Template/Create New
		m_newActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW")));
		m_newActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_NEW_MNEMONIC").charAt(0));
		m_newActTemplateMuItm.setEnabled(false);
		m_newActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Add Existing
		m_addActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD")));
		m_addActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_ADD_MNEMONIC").charAt(0));
		m_addActTemplateMuItm.setEnabled(false);
		m_addActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Remove Existing
		m_removeActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE")));
		m_removeActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_REMOVE_MNEMONIC").charAt(0));
		m_removeActTemplateMuItm.setEnabled(false);
		m_removeActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Save As
		m_saveasActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS")));
		m_saveasActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_SAVE_AS_MNEMONIC").charAt(0));
		m_saveasActTemplateMuItm.setEnabled(false);
		m_saveasActTemplateMuItm.addActionListener(this);

		// line separator
		activityTemplateMenu.addSeparator();

		// Tools/Activity Template/Validate
		m_validateActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE")));
		m_validateActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_VALIDATE_MNEMONIC").charAt(0));
		m_validateActTemplateMuItm.setEnabled(false);
		m_validateActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Install
		m_installActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL")));
		m_installActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_INSTALL_MNEMONIC").charAt(0));
		m_installActTemplateMuItm.setEnabled(false);
		m_installActTemplateMuItm.addActionListener(this);

		// Tools/Activity Template/Uninstall
		m_uninstallActTemplateMuItm = activityTemplateMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL")));
		m_uninstallActTemplateMuItm.setMnemonic(getResourceString("DF_WF_MENU_ACTIVITY_TEMPLATE_UNINSTALL_MNEMONIC").charAt(0));
		m_uninstallActTemplateMuItm.setEnabled(false);
		m_uninstallActTemplateMuItm.addActionListener(this);

		// Tools/Notes
		notesMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_MENU_NOTES")));
		notesMenu.setMnemonic(getResourceString("DF_WF_MENU_NOTES_MNEMONIC").charAt(0));

		// Tools/Notes/Show Notes
		JCheckBoxMenuItem tempNoteMuItm = new JCheckBoxMenuItem(getResourceString("DF_WF_MENU_SHOW_NOTES"));
		tempNoteMuItm.setSelected(true);
		m_showNoteMuItm = notesMenu.add(tempNoteMuItm);
		m_showNoteMuItm.setMnemonic(getResourceString("DF_WF_MENU_SHOW_NOTES_MNEMONIC").charAt(0));
		m_showNoteMuItm.setEnabled(true);
		m_showNoteMuItm.addActionListener(this);

		// Tools/Notes/Inspector Notes
		m_modifyNoteMuItm = notesMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_INSPECTOR_NOTES")));
		m_modifyNoteMuItm.setMnemonic(getResourceString("DF_WF_MENU_INSPECTOR_NOTES_MNEMONIC").charAt(0));
		m_modifyNoteMuItm.setEnabled(false);
		m_modifyNoteMuItm.addActionListener(this);

		// Tools/Sub-Processes
		m_groupMenu = (JMenu)workflowMenu.add(new JMenu(getResourceString("DF_WF_SUBPROCESS_LABEL")));
		m_groupMenu.setMnemonic(getResourceString("DF_WF_SUBPROCESS_LABEL").charAt(0));

		// Tools/Sub-Processes/Inspector for Sub-Processes
		m_modifyGroupMuItm = m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_INSPECTOR")));
		m_modifyGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_INSPECTOR").charAt(0));
		m_modifyGroupMuItm.setEnabled(false);
		m_modifyGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Collapse All Sub-Processes
		m_collapseAllGroupMuItm = m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_COLLAPSE_ALL")));
		m_collapseAllGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_COLLAPSE_ALL").charAt(0));
		m_collapseAllGroupMuItm.setEnabled(true);
		m_collapseAllGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Expand All Sub-Processes
		m_expandAllGroupMuItm = m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_EXPAND_ALL")));
		m_expandAllGroupMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_EXPAND_ALL").charAt(0));
		m_expandAllGroupMuItm.setEnabled(true);
		m_expandAllGroupMuItm.addActionListener(this);

		// Tools/Sub-Processes/Group Selection
		m_GroupSelectionMuItm = m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_GROUP_SELECTION")));
		m_GroupSelectionMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_GROUP_SELECTION").charAt(0));
		// Group and Ungroup take the read-only state as it is at build time; nothing in this
		// method updates them later.
		m_GroupSelectionMuItm.setEnabled(!isReadOnly());
		m_GroupSelectionMuItm.addActionListener(this);

		// Tools/Sub-Processes/Ungroup Selection
		m_unGroupSelectionMuItm = m_groupMenu.add(new JMenuItem(getResourceString("DF_WF_SUBPROCESS_UNGROUP_SELECTION")));
		m_unGroupSelectionMuItm.setMnemonic(getResourceString("DF_WF_SUBPROCESS_UNGROUP_SELECTION").charAt(0));
		m_unGroupSelectionMuItm.setEnabled(!isReadOnly());
		m_unGroupSelectionMuItm.addActionListener(this);

		// Tools/Form Builder
		workflowMenu.addSeparator();
		m_formsBuilderMuItm = workflowMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_FORM_BUILDER")));
		m_formsBuilderMuItm.setMnemonic(getResourceString("DF_WF_MENU_FORM_BUILDER_MNEMONIC").charAt(0));
		m_formsBuilderMuItm.addActionListener(this);

		workflowMenu.addSeparator();
		// Added after its listener, with no mnemonic, unlike the other Tools items.
		m_synchronizeBamMuItm = new JMenuItem(getResourceString("DF_WF_MENU_ITEM_SYNC_ALL_SDTS"));
		m_synchronizeBamMuItm.addActionListener(this);
		workflowMenu.add(m_synchronizeBamMuItm);

		// Actions
		actionMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_ACTION")));
		actionMenu.setMnemonic(getResourceString("DF_WF_MENU_ACTION_MNEMONIC").charAt(0));

		// Actions/Resume
		m_resumeMuItm = actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_RESUME")));
		m_resumeMuItm.setMnemonic(getResourceString("DF_WF_MENU_RESUME_MNEMONIC").charAt(0));
		m_resumeMuItm.addActionListener(this);
		// Resume, Halt and Abort all start disabled.
		m_resumeMuItm.setEnabled(false);

		// Actions/Halt
		m_haltMuItm = actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_HALT")));
		m_haltMuItm.setMnemonic(getResourceString("DF_WF_MENU_HALT_MNEMONIC").charAt(0));
		m_haltMuItm.addActionListener(this);
		m_haltMuItm.setEnabled(false);

		// Actions/Abort
		m_abortMuItm = actionMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ABORT")));
		m_abortMuItm.setMnemonic(getResourceString("DF_WF_MENU_ABORT_MNEMONIC").charAt(0));

		m_abortMuItm.addActionListener(this);
		m_abortMuItm.setEnabled(false);

		// Debug
		m_debugMenu= menubar.add(new JMenu(getResourceString("DF_WF_MENU_DEBUG")));
		m_debugMenu.setMnemonic(getResourceString("DF_WF_MENU_DEBUG_MNEMONIC").charAt(0));

		// The debug items set explicit action commands, so the handler matches these fixed strings
		// instead of the localized labels.
		m_startDebugMenuItem = new JMenuItem(getResourceString("DF_WF_DEBUG_START_DEBUG_MENUITEM"));
		m_startDebugMenuItem.setActionCommand("START_DEBUG_PROCESS"); //$NON-NLS-1$
		m_startDebugMenuItem.addActionListener(this);

		m_stopDebugMenuItem = new JMenuItem(getResourceString("DF_WF_DEBUG_STOP_DEBUG_MENUITEM"));
		m_stopDebugMenuItem.setActionCommand("STOP_DEBUG_PROCESS"); //$NON-NLS-1$
		m_stopDebugMenuItem.addActionListener(this);
		// Stop and Exit Debug start disabled; Start and Toggle Breakpoint start enabled.
		m_stopDebugMenuItem.setEnabled(false);	

		m_exitDebugModeMenuItm = new JMenuItem(getResourceString("DF_WF_DEBUG_EXIT_DEBUG_MENUITEM"));
		m_exitDebugModeMenuItm.setActionCommand("EXIT_DEBUG_MODE"); //$NON-NLS-1$
		m_exitDebugModeMenuItm.addActionListener(this);
		m_exitDebugModeMenuItm.setEnabled(false);	

		m_toggleBreakpointMenuItm = new JMenuItem(getResourceString("DF_WF_DEBUG_TOGGLE_BREAKPOINT_MENUITEM"));
		m_toggleBreakpointMenuItm.setActionCommand("TOGGLE_BREAKPOINT"); //$NON-NLS-1$
		m_toggleBreakpointMenuItm.addActionListener(this);


		// Menu order is Start, Stop, Exit, Toggle Breakpoint.
		m_debugMenu.add(m_startDebugMenuItem);
		m_debugMenu.add(m_stopDebugMenuItem);
		m_debugMenu.add(m_exitDebugModeMenuItm);
		m_debugMenu.add(m_toggleBreakpointMenuItm);

		// Help
		helpMenu = menubar.add(new JMenu(getResourceString("DF_WF_MENU_HELP")));
		helpMenu.setMnemonic(getResourceString("DF_WF_MENU_HELP_MNEMONIC").charAt(0));

		// Help/Contents
		m_contentsMuItm = helpMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_CONTENTS")));
		m_contentsMuItm.setMnemonic(getResourceString("DF_WF_MENU_CONTENTS_MNEMONIC").charAt(0));
		// F1 with no modifier key.
		m_contentsMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
		m_contentsMuItm.addActionListener(this);

		// line separator
		helpMenu.addSeparator();

		// Help/About
		m_aboutMuItm = helpMenu.add(new JMenuItem(getResourceString("DF_WF_MENU_ABOUT")));
		m_aboutMuItm.setMnemonic(getResourceString("DF_WF_MENU_ABOUT_MNEMONIC").charAt(0));
		m_aboutMuItm.addActionListener(this);

		// Runs last, after every item and its accelerator exist.
		updateAcceleratorsForLocals();

		// Return the menu bar we populated.
		return menubar;
	}



   /*******************************************************
  	 * Module Overview:
  	 * ----------------
  	 * The workflow editor is an application for creating
  	 * visual representations of workflow templates. It
  	 * provides a main menu, toolbars and palettes to create
  	 * the elements of a workflow template.
  	 ********************************************************/

    /** Toolbar button for a new process. */
    /** Toolbar button for a new SDT. */
    /** Toolbar button for opening a process. */

    /** Toolbar button for refreshing. */
    /** Toolbar divider. */
    /** Toolbar button for copy. */
    /** Toolbar button for paste. */
    /** Toolbar button for save. */
    /** Toolbar button for checkin. */
    /** Toolbar button for checkout. */
    /** Toolbar button for cancel checkout. */

    /** Toolbar button for validating the process template */

    /** Toolbar button for installing the process template */

    /** Toolbar button for uninstalling the process template */

    /** Menu of recently opened processes */
	  /** Toolbar button for delete. */
    /**
     * Button which shows/hides the navigator window.
     */
    /**
     * Created on the first call to setWindowForViewerNavigator and kept for the life of the
     * editor.
     */

    /** Print Button */

    /** The New Menu Item */

    /** The Open Menu Item */

    /** The Print Menu Item */

    /** The Save Menu Item */

    /** The Select All Menu Item */

	/**
     * Use to indicate auto shift of the workflow model.
     */

    //hidden icon of the navigator button

    /**
     * Suffix added to every command panel image name, including the "_off" and "_over" variants.
     */

    //Menu item for show navigator

    /**
     * Holds the list of element names added to the BPD palette
     */

    //The main frame of the editor.

    //Recently opened processes
    /**
     * Holds the same keys as m_rcWFStack. clearRecentFilesAction removes each key from both
     * stacks.
     */


  ////////////////////////////////////////////////////////////////////////////
  ////////////////// Private Methods  ////////////////////////////////
  ////////////////////////////////////////////////////////////////////////////

    /**
     * Used to clear the pop up list on the recently opened project
     * if setting is changed.
     */
    private void clearRecentFilesAction()
    {
        if (m_rcWFStack == null || m_rcWFStack.isEmpty())
            return;

        // Walking from the top index down keeps i in range, because each pass removes exactly one
        // element, so the stack is empty after size() passes. Each key is also removed from
        // m_rcWFStackMain so the two stacks stay in step.
        for (int i = m_rcWFStack.size() - 1; i >= 0; i--)
        {
            String structureKey = (String)m_rcWFStack.get(i);
            m_rcWFStack.remove(structureKey);
            m_rcWFStackMain.remove(structureKey);

        }
        // The menu entries are dropped only after both stacks are cleared. revalidate lets the now
        // empty menu be laid out again.
        m_recentWFMuItm.removeAll();
        m_recentWFMuItm.revalidate();

    }

    /**
     * Used to share the workflow with process analyst
     */
    private void shareProcessWithAnalyst()
    {
        String sharePathName = (String)DfUserPrefs.getSetting("DF_BPM_SHARED_LOCATION");
        File sharedFolder = null;

        try
        {
            // new File(null) throws NullPointerException, so a missing DF_BPM_SHARED_LOCATION
            // setting lands in this catch and shows the same message as a folder that does not
            // exist.
            sharedFolder = new File(sharePathName);
        }
        catch(Exception e)
        {
            // Show  error message that shared folder does not exists.
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                            getResourceBundle(),
                                            "DF_WF_PROCESS_DEVELOPER_SHARE_FOLDER_NOT_EXIST_MSG",
                                            "DF_WF_PROCESS_SHARE_LABEL",
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null,
                                            null,
                                            null);
            return;
        }

        // If share folder exists.
        if (sharedFolder != null && sharedFolder.exists())
        {
            String processName = getCurrentProcessModel().getNewProcess().getName();
            // For example, a share of "/share" and a process named "Order" give "/share/Order.xml".
            String exportPathName = sharePathName + File.separator + processName + ".xml";
            String xmlVersion = "XPDL";

            try
            {
                // The process is always exported as XPDL. The same format name is passed to the
                // error dialog as a message argument.
                doExport(xmlVersion,
                        exportPathName);
                DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                                getResourceBundle(),
                                                "DF_WF_INVOKE_SHARE_SUCCESS_MSG",
                                                "DF_WF_PROCESS_SHARE_LABEL",
                                                JOptionPane.INFORMATION_MESSAGE,
                                                null,
                                                null,
                                                null);
            }
            catch (EditorException excp)
            {
                DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame,
                        getResourceBundle(),
                        "DF_WF_INVOKE_SHARE_ERR_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE",
                        JOptionPane.ERROR_MESSAGE,
                        xmlVersion,
                        null,
                        null,
                        excp.getMessage());

            }

            // The else branch below is reached only when the folder is missing; the export outcome
            // has already been reported here.
            return;
        }
        else // If share folder does not exist
        {   // Show error
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                            getResourceBundle(),
                                            "DF_WF_PROCESS_DEVELOPER_SHARE_FOLDER_NOT_EXIST_MSG",
                                            "DF_WF_PROCESS_SHARE_LABEL",
                                            JOptionPane.INFORMATION_MESSAGE,
                                            null,
                                            null,
                                            null);
        }

    }

    /**
     * Used to import the wokflow from the analyst.
     */
    private void getProcessFromAnalyst()
    {

        try
        {
            FormFactory factory = FormFactory.getInstance();
            BPMFormCreator creator = factory.getFormCreator("jfd", "com/seldevia/bpd/editor/GetProcessFromAnalyst.jfd");
            final JDialog fileListDialog = creator.createDialog(getMainFrame());
            // This reads DF_BPA_SHARED_LOCATION, a different setting from the
            // DF_BPM_SHARED_LOCATION used when sharing. A null value makes new File throw, and the
            // outer catch reports that as an unusable shared folder.
            String sharePathName = (String)DfUserPrefs.getSetting("DF_BPA_SHARED_LOCATION");
            File sharedFolder = new File(sharePathName);

            // Will import only if shared location exists.
            if (sharedFolder != null && sharedFolder.exists())
            {
                final Vector processes = getAnalystProcessList(sharedFolder);

                final JTable table = (JTable)creator.getComponent("processList");
                String processNameCol = getResourceString("DF_WF_GET_PROCESS_FROM_ANALYST_PROCESS_NAME_COL_NAME");
                String lastModifiedCol = getResourceString("DF_WF_GET_PROCESS_FROM_ANALYST_LAST_MODIFIED_COL_NAME");
                String versionCol = getResourceString("DF_WF_PACKAGE_VERSION");

                Object[] header = new Object[]{processNameCol, lastModifiedCol, versionCol};

                Object[][] rowData = new Object[processes.size()][3];
                for (int i = 0; i < processes.size(); i++)
                {
                    File dfile = (File)processes.get(i);
                    XPDLProcessBuilder builder = null;

                    // A file that cannot be parsed is still listed; its name comes from the file
                    // name and its version cell stays null.
                    try
                    {
                        builder = new XPDLProcessBuilder(dfile.getAbsolutePath());
                    }
                    catch(Throwable th)
                    {
                        // The attributes can't be read; the file is still
                        // listed under its file name.
                        th.printStackTrace();
                    }
                    String version = null;
                    String processName = null;
                    if(builder != null)
                    {
                        version = builder.getProcessDescription().getVersion();
                        processName = builder.getProcessDescription().getProcessName();
                    }
                    else
                    {
                        String name = dfile.getName();
                        String extension = ".xml";
                        // The name ends with ".xml" (see getAnalystProcessList), so indexOf never
                        // returns -1. It finds the first ".xml", so "a.xml.xml" gives "a".
                        int length = name.indexOf(extension);
                        processName = (name.subSequence(0, length)).toString();
                    }


                    rowData[i][0] = processName;
                    rowData[i][1] = new Date(dfile.lastModified());
                    rowData[i][2] = version;
                }

                // Overriding the defualt table model to render the table read only
                DefaultTableModel model = new DefaultTableModel(rowData, header)
                {
                    /**
                     * No cell is editable.
                     */
                    public boolean isCellEditable(int row, int column)
                    {
                        return false;
                    }
                };


                // Allow only single row selection.
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table.setModel(model);

                // Add actionlisteners to cancel and ok functions in the dialog.
                JButton cancelButton = (JButton)creator.getComponent("cancelButton");
                cancelButton.addActionListener(new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                          // The dialog is hidden, not disposed; each call builds a new dialog from
                          // the form.
                          fileListDialog.setVisible(false);
                      }
                  });

                  // Invokes module import action to get the
                  // process from analyst.
                  JButton okButton = (JButton)creator.getComponent("okButton");
                  okButton.addActionListener(new ActionListener()
                      {
                          public void actionPerformed(ActionEvent e)
                          {
                              int row = table.getSelectedRow();
                              // If row is selected
                              if(row != -1)
                              {
                                  // Row i of the table was filled from processes.get(i), and the
                                  // model is never sorted or filtered, so the selected row index
                                  // maps straight to the file. Any sorting added to the table
                                  // would break this mapping.
                                  File selectedFile = (File)processes.get(row);
                                  doImport(selectedFile.getAbsolutePath());
                                  fileListDialog.setVisible(false);
                              }

                          }
                      });

                    // Show the dialog
                    fileListDialog.setVisible(true);
            }
            else
            {   // Shared folder does not exist.
                DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_INVOKE_SHARE_FOLDER_NOT_EXIST_ERR_MSG",
                                        "DF_WF_PROCESS_SHARE_LABEL",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null);

            }
        }
        catch(Exception e)
        {
            // Show that the shared folder can't be used.
            DfWorkflowMessageDialog.showMessage(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_INVOKE_SHARE_FOLDER_NOT_EXIST_ERR_MSG",
                                        "DF_WF_PROCESS_SHARE_LABEL",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null);

        }

    }




   /**
    * This method returns all XPDL files in the given share folder.
    * @param directoryFile File information of the share directory.
    * @return Vector List of files.
    */
    private Vector getAnalystProcessList(File directoryFile)
	{
        // If directory is null return.
        if (directoryFile == null || !directoryFile.exists() || !directoryFile.isDirectory())
            return null;

        // The order of listFiles is not specified, so the table rows come in whatever order the
        // file system gives.
        File[] files = directoryFile.listFiles();
        // Sized for every entry, although only ".xml" files are added.
        Vector processes = new Vector(files.length);
        File sFile = null;
        // Get all files with .xml extension.
		for (int i = 0; i < files.length; i++)
        {
            sFile = files[i];
            // The match is case sensitive, so "X.XML" is skipped. Directories named "*.xml" are
            // skipped too.
            if (!sFile.isDirectory() && sFile.getName().endsWith(".xml"))
            {
                processes.add(sFile);
                sFile.lastModified();
            }
        }

        return processes;
    }


    /***********************************************************************
     * Sets the menu hotkeys that change depending on the locale.
     **********************************************************************/
    private void updateAcceleratorsForLocals()
    {
        Locale currentLocale = Locale.getDefault();

        // Italian and Spanish use their own hotkeys. A language can match only one of the two
        // branches, and every other locale keeps the accelerators set elsewhere.
        if(currentLocale.getLanguage().equals(Locale.ITALIAN.getLanguage()))
        {
            m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK));
            m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.SHIFT_MASK));
            m_printMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
        }
        if(currentLocale.getLanguage().equals("es"))
        {
            m_newMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK));
            m_openMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK));
            m_saveMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK));
            m_selectAllMuItm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
        }
    }

    /**
     * Loads the names of the subscribed activity palettes.
     */
    private void loadActivityTemplateFolderNames()
    {
        long startTime = System.currentTimeMillis();
        DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
        try
        {
            // If the query fails, m_bpdPaletteNames keeps its previous value, which is null before
            // the first successful load.
            m_bpdPaletteNames = docbaseUtil.querySubscribedActivityPalettes();
        }
        catch (EditorException e)
        {
            DfWorkflowMessageDialog.showServerError(s_mainFrame,
                                        getResourceBundle(),
                                        "DF_WF_ACTIVITY_PALETTE_LOAD_ERROR_MSG",
                                        "DF_WF_EDITMODE_DIALOG_TITLE",
                                        null,
                                        null,
                                        null,
                                        e);
        }
        // The time is traced whether or not the load succeeded.
        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor: loadActivityTemplateFolderName: " + (endTime - startTime));
    }

    public boolean isAutoShiftEnabled()
    {
        return m_autoShiftEnabled;
    }

    /**
     * Returns the palette image with the given name, falling back to the
     * default activity image.
     */
    private Image getPaletteImage(String imageName)
    {
        long startTime = System.currentTimeMillis();
        // A null or empty name falls back to the default activity image.
        if (imageName == null || imageName.length() == 0)
            imageName = "palette/activity.gif";

        Image image = null;
        ImageIcon icon = loadImage(imageName);
        // If the named image cannot be loaded, the default image is tried. The method returns null
        // only if both loads fail.
        if (icon == null)
            icon = loadImage("palette/activity.gif");
        if (icon != null)
            image = icon.getImage();

        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:getPaletteImage:Loading Image: " + imageName + " took: "
                + (endTime - startTime) + " msec.");
        return image;
    }

    /**************************************************************
     * Puts the navigator of the given viewer into the navigation window,
     * creating and sizing the window if needed.
     * @param navigationEditorUI DfWorkflowViewer the navigation window
     **************************************************************/
    protected void setWindowForViewerNavigator(
                                           DfWorkflowViewer navigationEditorUI)
    {
        //Get the navigational component
        Component navigator = navigationEditorUI.getNavigator();

        if(navigator == null)
        {
            return;
        }

        Component navigationPane = navigator ;
        if(navigationPane != null)
        {
            //is the dialog null, create a new one.
            if(m_navigationWindowDialog == null)
            {
                // The last argument false makes the dialog non-modal, so the editor stays usable
                // while the navigator is shown.
                m_navigationWindowDialog =
                      new BaseDialog (getMainFrame(),
                                    getResourceString("DF_WF_NAV_TITLE"),
                                      false);
                // The size is fixed at 125 x 120 and the user cannot resize it.
                m_navigationWindowDialog.setSize(125, 120);
                m_navigationWindowDialog.setResizable(false);

                //When the dialog closes, hide it and reset the navigator
                //button and menu item.
                m_navigationWindowDialog.addWindowListener(
                                    new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        (e.getComponent()).setVisible(false);
                        m_navBtn.setIcon(m_navHiddenIcon);
                        m_navBtn.setToolTipText(
                            getResourceString("DF_WF_TOOLTIP_SHOW_NAVIGATOR"));
                        m_showNavMuItm.setSelected(false);
                    }
                });
            }

            //make sure the content pane is clean and add components to pane
             m_navigationWindowDialog.getContentPane().removeAll();
            JScrollPane workArea = new JScrollPane(navigationPane,
                                 JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED ,
                                 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );

            Dimension maxDimension = navigationPane.getMaximumSize();

            // This asks to show a rectangle that starts 40 pixels in from the navigator's maximum
            // width and height. For a maximum of 400 x 300, it starts at (360, 260).
            workArea.scrollRectToVisible(
                new Rectangle((int)maxDimension.getWidth() - 40,
                    (int)maxDimension.getHeight() - 40,
                    (int)maxDimension.getWidth(),
                    (int)maxDimension.getHeight()));

            m_navigationWindowDialog.getContentPane().add(
                                BorderLayout.CENTER, workArea);

            //invalidate the dialog so that it is laid out again
            m_navigationWindowDialog.invalidate();

        }
    }

    /***********************************************************************
     * Private method used to create a command panel button from the named images.
     *
     * @param  baseImageName  the base name of the images used for the normal,
     *               disabled and rollover states
     * @param  hasDisable  whether a disabled image is set
     * @return created JButton
     **********************************************************************/
    private JButton createCommandPanelBtn(String baseImageName,
    													boolean hasDisable)
    {
      	//setup filenames
    	String buttonText = baseImageName  + s_imagePost;
    	// For a base name "B", this loads B + s_imagePost, B_off + s_imagePost and B_over +
    	// s_imagePost. The disabled image is set only when hasDisable is true.
    	String disableBtnText = baseImageName  + "_off" + s_imagePost;
        String pressedButtonText = baseImageName  + "_over" + s_imagePost;

    	//create the button
    	JButton cmdPanelButton = new JButton(loadImage(buttonText));
        if (hasDisable)
        	cmdPanelButton.setDisabledIcon(loadImage(disableBtnText));
        cmdPanelButton.setRolloverEnabled(true);

        cmdPanelButton.setRolloverIcon(loadImage(pressedButtonText));
        // Every command panel button reports to this editor through actionPerformed.
        cmdPanelButton.addActionListener(this);
        // Empty insets - no margin around the button.
        cmdPanelButton.setMargin(new Insets(0,0,0,0));
        EtchedBorder etBord = new EtchedBorder();
        cmdPanelButton.setBorder(etBord);

        return cmdPanelButton;
    }

    /**
     * This creates and initialize the main toolbar for the application
     *
     * @return Container the container that contains the menu.
     */
    private Container createStandardToolbar()
    {
        JToolBar toolBar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_STANDARD"))
        {
            /**Overrides the container insets so that there is no border around each button*/
            public Insets getInsets()
            {
                return new Insets(0, 0, 0, 0);
            }
        };

        toolBar.setFloatable(true);
        String buttonID;
        String imageNameHead = "Tlbr_";
        String imageNameTail = "_24";


        //new process button
        buttonID = imageNameHead + "newprocess" + imageNameTail;
        m_newBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_NEW_TIP"),
                                    true,
                                    true);

        toolBar.add(m_newBtn);
        m_newBtn.setRolloverEnabled(true);

        //new SDT DataType button
        buttonID = imageNameHead + "newSDT" + imageNameTail;
        m_newPDMBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_NEW_SDT_TIP"),
                                    true,
                                    true);

        toolBar.add(m_newPDMBtn);
	    m_newPDMBtn.setRolloverEnabled(true);

        //open button
        buttonID = imageNameHead + "opentemp" + imageNameTail;
        m_openBtn = createToolbarBtn(buttonID,
                                    getResourceString("DF_WF_TB_OPEN_TIP"),
                                     true,
                                     true);

        toolBar.add(m_openBtn);
         m_openBtn.setRolloverEnabled(true);

        //sync
        buttonID = imageNameHead + "refresh" + imageNameTail;
        m_refreshAllBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_SYNCH_TIP"),
                                 false,
                                 false);

        toolBar.add(m_refreshAllBtn);
        m_refreshAllBtn.setRolloverEnabled(true);

        //save
        buttonID = imageNameHead + "save" + imageNameTail;
        m_saveBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_SAVE_TIP"),
                                 true,
                                 true);

        toolBar.add(m_saveBtn);
        m_saveBtn.setRolloverEnabled(true);

          //separator
        toolBar.addSeparator();
        //checkin
        buttonID = imageNameHead + "checkin" + imageNameTail;
        m_checkinBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CHECKIN_TIP"),
                                 true,
                                 true);

        toolBar.add(m_checkinBtn);
        m_checkinBtn.setRolloverEnabled(true);

        //checkout
        buttonID = imageNameHead + "checkout" + imageNameTail;
        m_checkoutBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CHECKOUT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_checkoutBtn);
        m_checkoutBtn.setRolloverEnabled(true);

        //cancel checkout
        buttonID = imageNameHead + "cancelcheckout" + imageNameTail;
        m_cancelCheckoutBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_CANCEL_CHECKOUT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_cancelCheckoutBtn);
        m_cancelCheckoutBtn.setRolloverEnabled(true);

        //print button
        buttonID = imageNameHead + "print" + imageNameTail;
        m_printBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_PRINT_TIP"),
                                 true,
                                 true);

        toolBar.add(m_printBtn);
        m_printBtn.setRolloverEnabled(true);

         //divider
        m_dividerBtn = createToolbarBtn("divider",
                                  null,
                                  false,
                                  false);

        toolBar.add(m_dividerBtn);

        //copy button
        buttonID = imageNameHead + "copy" + imageNameTail;
        m_copyBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_EDIT_COPY_TIP"),
                             true,
                             true);
        toolBar.add(m_copyBtn);
        m_copyBtn.setRolloverEnabled(true);
        // Copy, paste and delete start out disabled.
        m_copyBtn.setEnabled(false);

        //paste button
        buttonID = imageNameHead + "paste" + imageNameTail;
        m_pasteBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_EDIT_PASTE_TIP"),
                             true,
                             true);
        toolBar.add(m_pasteBtn);
        m_pasteBtn.setRolloverEnabled(true);
        m_pasteBtn.setEnabled(false);

        //del button
        buttonID = imageNameHead + "delete" + imageNameTail;
        m_delBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_DELETE_TIP"),
                                 true,
                                 true);

        toolBar.add(m_delBtn);
        m_delBtn.setRolloverEnabled(true);
        m_delBtn.setEnabled(false);

         //divider
        m_dividerBtn = createToolbarBtn("divider",
                                  null,
                                  false,
                                  false);

        toolBar.add(m_dividerBtn);

        //validate
        buttonID = imageNameHead + "validatetemp" + imageNameTail;
        m_validateBtn = createToolbarBtn(buttonID,
                             getResourceString("DF_WF_TB_VALIDATE_TIP"),
                             true,
                             true);

        toolBar.add(m_validateBtn);
        m_validateBtn.setRolloverEnabled(true);

        //install button
        buttonID = imageNameHead + "insttemp" + imageNameTail;
        m_installBtn = createToolbarBtn(buttonID,
                                 getResourceString("DF_WF_TB_INSTALL_TIP"),
                                 true,
                                 true);

        toolBar.add(m_installBtn);
        m_installBtn.setRolloverEnabled(true);

        //uninstall button
        buttonID = imageNameHead + "uninsttemp" + imageNameTail;
        m_uninstallBtn = createToolbarBtn(buttonID,
                                       getResourceString("DF_WF_TB_UNINSTALL_TIP"),
                                       true,
                                       true);

        toolBar.add(m_uninstallBtn);
        m_uninstallBtn.setRolloverEnabled(true);

          return toolBar;
    }



    











    











    private Container createWorkflowToolbar()
    {
       JToolBar workflowToolbar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_WORKFLOW"))
       {
           // Zero insets keep the 24-pixel icons tight against the toolbar edge.
           public Insets getInsets() {
              return new Insets(0,0,0,0);
           }
       };

          workflowToolbar.setFloatable(true); 
         m_selectBtn = createToolbarBtn("Tlbr_selobj_24", getResourceString("DF_WF_TB_SELECT_TIP"), true, true);
         m_selectBtn.setActionCommand("SELECT_MODE");
         // Each mode button keeps both its normal and pressed icons so mode changes can swap them.
         // Select starts showing its pressed icon as the initial mode.
         m_selectpIcon = m_selectBtn.getPressedIcon();
         m_selectIcon = m_selectBtn.getIcon();
         m_selectBtn.setIcon(m_selectpIcon);
         workflowToolbar.add(m_selectBtn);
         m_selectBtn.setRolloverEnabled(true);
     
         m_activityBtn = createToolbarBtn("Tlbr_manactivity_24", getResourceString("DF_WF_TB_CRT_ACT_TIP"), true, true);
         m_activityBtn.setActionCommand("ADD_ACTIVITY");
         m_activitypIcon = m_activityBtn.getPressedIcon();
         m_activityIcon = m_activityBtn.getIcon();
         workflowToolbar.add(m_activityBtn);
         m_activityBtn.setRolloverEnabled(true);

         m_autoActivityBtn = createToolbarBtn("Tlbr_autoactivity_24", getResourceString("DF_WF_TB_CRT_AUTO_ACT_TIP"), true, true);
         m_autoActivityBtn.setActionCommand("ADD_AUTO_ACTIVITY");
         m_autoActivitypIcon = m_autoActivityBtn.getPressedIcon();
         m_autoActivityIcon = m_autoActivityBtn.getIcon();
         workflowToolbar.add(m_autoActivityBtn);
         m_autoActivityBtn.setRolloverEnabled(true);

         m_wfNoteBtn = createToolbarBtn("Tlbr_note_24", getResourceString("DF_WF_TB_CRT_WFNOTE_TIP"), true, true);
         m_wfNoteBtn.setActionCommand("WFNOTE_MODE");
         m_wfNotepIcon = m_wfNoteBtn.getPressedIcon();
         m_wfNoteIcon = m_wfNoteBtn.getIcon();
         workflowToolbar.add(m_wfNoteBtn);
         m_wfNoteBtn.setRolloverEnabled(true);
     
         // Passing false means no "_off" image is loaded for this button.
         m_groupBtn = createToolbarBtn("Tlbr_subprocess_24", getResourceString("DF_WF_TB_CRT_SUB_PROCESS_TIP"), false, true);
         m_groupBtn.setActionCommand("GROUP_MODE");

         m_wfGrouppIcon = m_groupBtn.getPressedIcon();
         m_wfGroupIcon = m_groupBtn.getIcon();
         workflowToolbar.add(m_groupBtn);
         m_groupBtn.setRolloverEnabled(true);
     
         m_linkBtn = createToolbarBtn("Tlbr_flow_24", getResourceString("DF_WF_TB_CRT_FLOW_TIP"), true, true);
         m_linkBtn.setActionCommand("LINK_MODE");
         m_linkpIcon = m_linkBtn.getPressedIcon();
         m_linkIcon = m_linkBtn.getIcon();
         workflowToolbar.add(m_linkBtn);
         m_linkBtn.setRolloverEnabled(true);

         m_plinkBtn = createToolbarBtn("Tlbr_polyflow_24", getResourceString("DF_WF_TB_CRT_FLOW_TIP"), true, true);
         m_plinkBtn.setActionCommand("POLYLINK_MODE");
         m_plinkpIcon = m_plinkBtn.getPressedIcon();
         m_plinkIcon = m_plinkBtn.getIcon();
         workflowToolbar.add(m_plinkBtn);
         m_plinkBtn.setRolloverEnabled(true);

         m_rlinkBtn = createToolbarBtn("Tlbr_rejectflow_24", getResourceString("DF_WF_TB_CRT_REJECT_TIP"), true, true);
         m_rlinkBtn.setActionCommand("REJECTLINK_MODE");
         m_rlinkpIcon = m_rlinkBtn.getPressedIcon();
         m_rlinkIcon = m_rlinkBtn.getIcon();
         workflowToolbar.add(m_rlinkBtn);
         m_rlinkBtn.setRolloverEnabled(true);

         m_fhlinkBtn = createToolbarBtn("Tlbr_faulthandler_24", getResourceString("DF_WF_TB_CRT_FH_FLOW_TIP"), true, true);
         m_fhlinkBtn.setActionCommand("FHLINK_MODE");
         m_fhlinkpIcon = m_fhlinkBtn.getPressedIcon();
         m_fhlinkIcon = m_fhlinkBtn.getIcon();
         workflowToolbar.add(m_fhlinkBtn);
         m_fhlinkBtn.setRolloverEnabled(true);

         //Divider
         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);
         
         m_formsBuilderBtn = createToolbarBtn("Tlbr_FormsBuilder_24", getResourceString("DF_WF_TB_FORMS_BUILDER_TIP"), true, true);
         workflowToolbar.add(m_formsBuilderBtn);
          m_formsBuilderBtn.setRolloverEnabled(true);
      
         //Divider
         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         m_propertiesBtn = createToolbarBtn("Tlbr_tempprpty_24", getResourceString("DF_WF_TOOLTIP_TEMPLATE_PROPERTIES"), true, true);
         workflowToolbar.add(m_propertiesBtn);
          m_propertiesBtn.setRolloverEnabled(true);
      
         m_navBtn = createToolbarBtn("Tlbr_nav_24", getResourceString("DF_WF_TB_SHW_NAV_TIP"), true, true);
         m_navShowingIcon = m_navBtn.getPressedIcon();  
         m_navHiddenIcon = m_navBtn.getIcon();  
         workflowToolbar.add(m_navBtn);
         m_navBtn.setRolloverEnabled(true);

         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         m_debugButton = createToolbarBtn("debug_24", getResourceString("DF_WF_TOOLTIP_DEBUG_PROCESS"), true, true);
         m_debugButton.setActionCommand("START_DEBUG_PROCESS");
         workflowToolbar.add(m_debugButton);
         m_debugButton.setRolloverEnabled(true);

         m_toggleBreakpointButton = createToolbarBtn("debugSetBreakpoint_24", getResourceString("DF_WF_TOOLTIP_TOGGLE_BREAKPOINT"), true, true);
         workflowToolbar.add(m_toggleBreakpointButton);
         m_toggleBreakpointButton.setRolloverEnabled(true);
         m_toggleBreakpointButton.setActionCommand("TOGGLE_BREAKPOINT");

         m_dividerBtn = createToolbarBtn("divider", null, false,false);
         workflowToolbar.add(m_dividerBtn);

         //Divider
         if (isInRunTimeMode()) 
         {
            m_dividerBtn = createToolbarBtn("divider", null, false,false);
            workflowToolbar.add(m_dividerBtn);
         }

         // Resume and halt start hidden and have only normal and rollover images.
         m_resumeBtn = createToolbarBtn("resume", getResourceString("DF_WF_TB_RESUME_TIP"), false, false);
         m_haltBtn = createToolbarBtn("halt", getResourceString("DF_WF_TB_HALTABORT_TIP"), false, false);
         
         m_resumeBtn.setVisible(false);
         m_haltBtn.setVisible(false);

         workflowToolbar.add(m_resumeBtn);
         workflowToolbar.add(m_haltBtn);
         m_resumeBtn.setRolloverEnabled(true);
         m_haltBtn.setRolloverEnabled(true);

        return workflowToolbar;
    }

    private Container createDisplayToolbar()
    {
       JToolBar displayToolbar = new JToolBar(getResourceString("DF_WF_MENU_TOOLBAR_DISPLAY"))
       {
           public Insets getInsets() {
              return new Insets(0,0,0,0);
           }
       };

       displayToolbar.setFloatable(true);
      
       m_zoominBtn = createToolbarBtn("Tlbr_zoomin_24", getResourceString("DF_WF_TB_ZOOMIN_TIP"), true, true);
       displayToolbar.add(m_zoominBtn);
       m_zoominBtn.setRolloverEnabled(true);
        
       JPanel  zoomscalePanel = new JPanel();
       GridBagLayout layout = new GridBagLayout();
       // The combo stretches horizontally (weightx 1.0) with 3-pixel padding on the top, bottom
       // and right and 3 pixels of extra width.
       GridBagConstraints constraints =
                     new GridBagConstraints
                           (0, 0, 1, 1, 1.0 , 
                            0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL , 
                            new Insets(3, 0, 3, 3), 3,0);

       zoomscalePanel.setLayout(layout);

       m_zoomScaleBtn = new JComboBox();
       // The prototype fixes the combo width whatever the item text lengths.
       m_zoomScaleBtn.setPrototypeDisplayValue("MMMMMM");
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_200"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_150"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_100"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_75"));
       m_zoomScaleBtn.addItem(getResourceString("DF_WF_MENU_ZOOM_50"));
       // The five percentages come first, then the last, width and fit actions. Anything that maps
       // a selection index to a scale depends on this order.
       m_zoomScaleBtn.addItem(ZOOM_LAST_ACTION);
       m_zoomScaleBtn.addItem(ZOOM_WIDTH_ACTION);
       m_zoomScaleBtn.addItem(ZOOM_FIT_ACTION);
      
       // The listener is added after the items, so the selection event fired by the first addItem
       // does not reach itemStateChanged.
       m_zoomScaleBtn.addItemListener(this);
       layout.setConstraints(m_zoomScaleBtn,constraints);
       zoomscalePanel.add(m_zoomScaleBtn);

       displayToolbar.add(zoomscalePanel);
       displayToolbar.add(Box.createHorizontalStrut(3));

       m_zoomoutBtn = createToolbarBtn("Tlbr_zoomout_24", getResourceString("DF_WF_TB_ZOOMOUT_TIP"), true, true);
       displayToolbar.add(m_zoomoutBtn);
       m_zoomoutBtn.setRolloverEnabled(true);

       return displayToolbar;
    }

   // Inserts the state suffix (over/press/off) before "_24" and appends the image extension
   private String imageFileName(String baseImage, int type, int size) {
      // Type 0 adds no suffix; 1 to 3 add over, press, off. "Tlbr_flow_24" with type 1 gives
      // "Tlbr_flow_over_24" plus s_imagePost. With a non-zero size no suffix is inserted at all.
      String k = "";

      if (type == MOUSE_OVER) {
         k = "_over";
      } else if (type == MOUSE_PRESSED) {
         k = "_press";
      } else if (type == IMAGE_OFF) {
         k = "_off";
      }

      StringBuffer name = new StringBuffer(baseImage);

      if (size == 0) {
         int position = baseImage.indexOf("_24");
         // A name without "_24" takes the fallback base's images. createButton then replaces the
         // normal image for "divider".
         if (position < 0) {
            baseImage = "Tlbr_workqact_24";
            position = baseImage.indexOf("_24");
            name = new StringBuffer(baseImage);
         }
         name.insert(position, k);
      }

      name.append(s_imagePost);
      return name.toString();
   }

   private AbstractButton createButton( String image, String tooltip, boolean disabled, boolean pressed, boolean toggle) 
   {
      String imgnrm = imageFileName(image, NORMAL_MODE, 0);
      String imgovr = imageFileName(image, MOUSE_OVER, 0);
      String imgprs = imageFileName(image, MOUSE_PRESSED, 0);
      String imgoff = imageFileName(image, IMAGE_OFF, 0);

      AbstractButton b;

      if (image.equals("divider")) {
         imgnrm = "divider.gif";
      }

      if (image.equals("redo")) {
        imgnrm =  "redo.png";
        imgovr =  "redo.png";
        imgprs =  "redo.png";
        imgoff =  "redo.png";
      }

      if (image.equals("undo")) {
        imgnrm =  "undo.png";
        imgovr =  "undo.png";
        imgprs =  "undo.png";
        imgoff =  "undo.png";
      }

      // A toggle button shows the press image while selected. The casts in createToggleToolbarBtn
      // and createToolbarBtn hold because toggle picks the class here.
      if ( toggle ) {
         b = new JToggleButton(loadImage(imgnrm));
         ((JToggleButton)b).setSelectedIcon(loadImage(imgprs));
      }
      else {
         b = new JButton(loadImage(imgnrm));
      }
      // With disabled or pressed false, that state has no image of its own.
      if (disabled)
         b.setDisabledIcon(loadImage(imgoff));
      if (pressed)
         b.setPressedIcon(loadImage(imgprs));

      // Dividers are disabled, have no rollover and no listener, so clicking one fires no action.
      if (!image.equals("divider")) {
         b.setRolloverIcon(loadImage(imgovr));
         b.setRolloverEnabled(true);
         b.addActionListener(this);
      } else {
         b.setEnabled(false);
      }
   
      b.setBorder(null);
      b.setToolTipText(tooltip);
      return b;
   }

   private JToggleButton createToggleToolbarBtn(String image, String tooltip, boolean disabled, boolean pressed) 
   {
      return (JToggleButton) createButton(image, tooltip, disabled, pressed, true);
   }
 
   private JButton createToolbarBtn(String image, String tooltip, boolean disabled, boolean pressed) 
   {
      return (JButton) createButton(image, tooltip, disabled, pressed, false);
   }

   protected void getActivityStateImages() {}

   public DfWorkflowViewer getWorkflowViewer() {
      return getCurrentViewer();
   }

   public DfActivityEditor getActivityEditor() {
      // m_objEditorList must hold one EditorBundle per tab, in tab order; otherwise get throws
      // IndexOutOfBoundsException.
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getActivityEditor();
   }

   public DfGroupEditor getGroupEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getGroupEditor();
   }

   public DfLinkEditor getLinkEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getLinkEditor();
   }

   public DfNoteEditor getNoteEditor() {
      return ((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getNoteEditor();
   }

   public JFrame getMainFrame() {
      return s_mainFrame;
   }

   public JDialog getNavigatorWindow() {  
      return m_navigationWindowDialog;
   }

   public DfEditorWorkflowProcess getProcessModel() 
   {
      return getCurrentProcessModel();
   }


   /**
    * A null or empty broker is ignored, and the system property is written only when not running
    * as an applet.
    */
   private void setDefaultDocbroker(String docbroker) 
   {
       if( docbroker == null || docbroker.length() == 0 )
           return;
       if (!areWeAnApplet()) 
           System.getProperties().put("dfc.docbroker",docbroker);
   }

    /**
     * Enforces a 400x300 minimum. A frame is resized when standalone, the container when running
     * as an applet.
     */
    public void setSize(int width, int height) 
    {
        if(width <WINDOW_WIDTH_MIN)
            width = WINDOW_WIDTH_MIN;
        if(height < WINDOW_HEIGHT_MIN)
            height =  WINDOW_HEIGHT_MIN;
        Dimension d = new Dimension(width,height);
        if(!areWeAnApplet()) {
           s_mainFrame.setSize(d);
           s_mainFrame.validate();
        }else {
           s_mainContainer.setSize(d);
           s_mainContainer.validate();
        }
    }

    /**
     * Requires m_startupProps to be set first. Only a FORWEB value of "true", in any case, selects
     * web help and applies DOCBROKER; a missing or other value runs as a client.
     */
    public void start() {
       String webProp = (String) m_startupProps.get("FORWEB");
       //run over the web: help is served for the web and the docbroker is set
       if (webProp != null && webProp.equalsIgnoreCase("true")) {
           WfHelpMgr.setForWeb(true, getAppletContext());
           Trace.traceMsg("in DfWorkflowEditor.start - setting docbroker");
           setDefaultDocbroker((String) m_startupProps.get("DOCBROKER"));
       }
       else   //running from the client
       {
            WfHelpMgr.setForWeb(false, null);
       }
       Trace.traceMsg("DfWorkflowEditor.start - getting session config mgr");
       SessionConfigMgr mgr;
       mgr = EditorClassFactory.getSessionConfigMgr();
       String dfcVersion;
       // Only the major number before the first dot is compared, so "5.3" gives 5 and no warning,
       // while "3.1" gives 3 and a warning. A null version, a non-numeric major or any other
       // Throwable shows the "no DFC" error instead.
       try {
          dfcVersion = mgr.getDFCVersion();
          int dot = dfcVersion.indexOf(".");
          String dfcMajor;
          if (dot != -1) {
              dfcMajor = dfcVersion.substring(0, dot);
          } else {
              dfcMajor = dfcVersion;
          }
          if (Integer.parseInt(dfcMajor) < Integer.parseInt("4")) {
              DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                 "DF_WF_WRONG_DFC_VERSION_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                 JOptionPane.WARNING_MESSAGE, "4", dfcVersion, null);
          }
       } catch (Throwable t) {
          t.printStackTrace();
          DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                 "DF_WF_NO_DFC_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                 JOptionPane.ERROR_MESSAGE, null, null, null);
       }
       // windowOpened refits the graph each time the window opens. windowActivated does the same
       // once, then removes this listener, so later focus changes keep the user's divider and
       // zoom.
       s_mainFrame.addWindowListener(new WindowAdapter() {
          public void windowActivated(WindowEvent e) {
             DfWorkflowEditor.this.resetSplitDivider();
             DfWorkflowEditor.this.getCurrentViewer().fitToGraph(0, 0);
             s_mainFrame.removeWindowListener(this);
          }
          public void windowOpened(WindowEvent e) {
            DfWorkflowEditor.this.resetSplitDivider();
            DfWorkflowEditor.this.getCurrentViewer().fitToGraph(0, 0);
          }
       });
       // The frame is hidden and emptied so the main panel can be added and sized before it is
       // shown again.
       s_mainFrame.setVisible(false);
       s_mainContainer.removeAll();
       
       Dimension d = (Dimension)DfUserPrefs.getSetting("DF_EDITOR_MAIN_WINDOW_SIZE");
       
       // A missing or non-positive saved size falls back to 740x500.
       if(d == null)
           d = new Dimension(WINDOW_WIDTH,WINDOW_HEIGHT);
       else 
         if(d.width <= 0 || d.height <= 0)
           d.setSize(WINDOW_WIDTH,WINDOW_HEIGHT);
        
       if(!areWeAnApplet()) s_mainFrame.setSize(d);
       else  s_mainContainer.setSize(d);
       
       if(!areWeAnApplet()) {
          Point p = (Point) DfUserPrefs.getSetting("DF_EDITOR_MAIN_WINDOW_LOCATION");
                Dimension sD = Toolkit.getDefaultToolkit().getScreenSize();
                // A saved location is kept only when it starts on screen, allowing down to -4 on
                // either axis. Otherwise the window is centred: a 1280x1024 screen and a 740x500
                // window give (270, 262).
                if(p==null||p.x<-4||p.y<-4||p.x>=sD.width||p.y>=sD.height) {
            int wX = (sD.width/2) - d.width/2;
            int wY = (sD.height/2) - d.height/2;
            p = new Point(wX,wY);
         }
          s_mainFrame.setLocation(p);
       }
       
       s_mainContainer.add(BorderLayout.CENTER,m_mainPanel);

        if(!areWeAnApplet()){
           s_mainFrame.pack();
           s_mainFrame.setVisible(true);
        }
     
        s_mainFrame.setTitle(getResourceString("DF_WF_WAIT_TITLE"));
       // The proportional divider position is set after pack and setVisible, once the split pane
       // has a real size; 0.22 of the width goes to the left pane.
       if (m_jSplit != null)
       {
          m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
       }
       s_mainContainer.validate();
       s_mainContainer.repaint();
       s_mainContainer.addComponentListener( new ComponentAdapter()
       {
           // Width is clamped to at least 400 on every resize. Only a positive frame size is
           // saved, which keeps the restore check in start from discarding it.
           public void componentResized(ComponentEvent e)
           {
               Dimension d = ((Container)e.getComponent()).getSize();
               
               if(d.width<WINDOW_WIDTH_MIN) {
                   d.width = WINDOW_WIDTH_MIN;
                   e.getComponent().setSize(d);
            }
               
           Dimension fD = DfWorkflowEditor.s_mainFrame.getSize();
           if(fD.height >0 && fD.width >0)
           DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_SIZE", fD);
        }
           
        // This uses the same -4 limit as the restore check, so a saved location is always accepted
        // on the next start.
        public void componentMoved(ComponentEvent e) {
           Point fP = DfWorkflowEditor.s_mainFrame.getLocation();
           if(fP.x >=-4 && fP.y >= -4)
           DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_LOCATION", fP);
        }
        });

       // The connection is made only after the window is shown and laid out.
       processConnect();

       // run() is called directly, so type info is loaded on the calling thread before start
       // returns.
       new Runnable() {
          public void run() {
              EditorClassFactory.getTypeInfoMgr();
          }
       }.run();
    }



    // preloaded activity template modules, keyed by module name



    // null means undefined





    /**
     * Stop only hides the frame and ends the keep-alive, so the frame can be shown again. Destroy
     * disposes it.
     */
    public void stop() {
        if (m_keepSessionAlive != null)
            m_keepSessionAlive.destroy();

        if (s_mainFrame != null)
            s_mainFrame.setVisible(false);
    }

    /**
     * The static fields outlive this instance within the class loader, so they are reset here to
     * let the next start behave like the first one.
     */
    public void destroy() {

        EditorClassFactory.reset();
        clearAllObjectLists();

        if (m_processDialog != null) {
            m_processDialog.dispose();
            m_processDialog = null;
        }

        if (s_mainFrame != null) {
            s_mainFrame.setVisible(false);
            s_mainFrame.dispose();
            s_mainFrame = null;
        }

        s_mainContainer = null;
        m_navigationWindowDialog = null;

        // Together with s_firstResize, this makes the palette divider be placed again on the next
        // first resize.
        s_paletteDividerLocation = 0;
        s_firstResize = true;

        s_baseURL = null;
        s_appServerURL = null;
        s_httpSessionId = null;
        s_editorResourceBundle = null;
        s_applicationId = null;

    }

    public AppletContext getAppletContext() {
        if (m_applet == null)
            return null;

        return m_applet.getAppletContext();
    }

    Applet getApplet() {
        return m_applet;
    }

    protected boolean processConnect() {

        // If the startup arguments fail, nothing else is set up and the connection is reported as
        // failed.
        if (!processStartupArgs(false))
            return false;

        // first of all, check if the user is licensed
        handleLicensing();

        // determine what the input properties are asking us to do:
        double t1 = System.currentTimeMillis();
        checkConfigOptions();
        double t2 = System.currentTimeMillis();
        Trace.traceMsg("checkConfigOptions: " + (t2 - t1));

        // Resetting to null marks fault-handling support as undefined, so it is determined again
        // for the new connection.
        m_serverSupportFaultHandling = null;

        // rest of the loading is deferred to the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                loadRecentWfFromProperties();
                // Runtime mode builds no navigation panel, so there are no template or SDT trees.
                if (!isInRunTimeMode()) {
                    loadActivityTemplateInUI(true);
                    loadSDTInUI();
                }
            }

        });

        return true;
    }

    /****************** for activity templates ***************************/

    /*
     * Tree cell editor that disables editing on right-click and double-click
     */
    class ActivityTemplateTreeEditorListener
        extends DefaultTreeCellEditor {

        DfWorkflowEditor editor = null;

        ActivityTemplateTreeEditorListener(JTree tree, DefaultTreeCellRenderer renderer, DfWorkflowEditor editor) {
            super(tree, renderer);
            this.editor = editor;
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int row) {

            editingComponent = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);

            return editingComponent;
        }

		public Component getEditingComponent() {
			return editingComponent;
		}

		public boolean isCellEditable(EventObject e) {

            Object srcObj = e.getSource();
            if (srcObj instanceof JTree) {
                // editing is disabled on right-click and on double-click
                MouseEvent mEvent = (MouseEvent) e;

                // if mouse clicked is right click, return false;
                if (mEvent.getButton() == MouseEvent.BUTTON3)
                    return false;

                // if it's double click return false;
                if (mEvent.getClickCount() == 2)
                    return false;

                JTree actTemplateTree = (JTree) srcObj;
                TreePath selectedPath = actTemplateTree.getSelectionPath();
                // Editing starts only when there is a selection and the click lands on a tree row.
                if (selectedPath == null)
                    return false;
                TreePath currentPath = actTemplateTree.getPathForLocation(mEvent.getX(), mEvent.getY());
                if (currentPath == null)
                    return false;

                if (selectedPath != currentPath)
                    return false;

                Object obj = (DefaultMutableTreeNode) currentPath.getLastPathComponent();

                Object userObj = ((DefaultMutableTreeNode) obj).getUserObject();
                if (userObj instanceof TemplateNode) {

                    // installed templates cannot be renamed
                    return (((TemplateNode) userObj).getDefinitionState() == DfWorkflowPersistentObject.INSTALLED) ? false : true;
                }
            }
            // Events not coming from the tree never start editing.
            return false;
        }

        public void editingStopped(ChangeEvent e) {

            Object obj = m_navPanel.getActivityTemplateTree().getCellEditor().getCellEditorValue();
            TreePath selectedPath = m_navPanel.getActivityTemplateTree().getSelectionPath();
            if (selectedPath == null)
                return;
            DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
            Object obj1 = defaultmutabletreenode.getUserObject();
            if (obj1 instanceof TemplateNode) {
                TemplateNode node = (TemplateNode) obj1;
                // If the edited text equals the current name, nothing is saved and the tree is not
                // reloaded.
                if (node.getActivityTemplateUI().getActName().equals(obj)) {
                    // that is, the name is not changed
                    return;
                }

                // save the renamed activity template
                if (saveActivityTemplate(node, (String) obj)) {
                    loadActivityTemplateInUI(false);
                    ((DefaultTreeModel) m_navPanel.getActivityTemplateTree().getModel()).reload(defaultmutabletreenode);
                }
            }
        }

        /*
         * renames the activity template of the given node and saves it; returns false if saving failed
         */
        private boolean saveActivityTemplate(TemplateNode oldTemplateNode, String newActtemplateName) {
            // retrieve activity template from template node
            ActivityTemplate oldActiTemp = (ActivityTemplate) oldTemplateNode.getActivityTemplateUI().getModel().getModelObject();
            // Both the model object and the node's own name are changed before saving, so the
            // label and the saved template carry the same name.
            oldActiTemp.setName(newActtemplateName);
            oldTemplateNode.getActivityTemplate().m_name = newActtemplateName;

            WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
            try {
                mgr.saveActivity(oldActiTemp);
                return true;
            }
            catch (EditorException ex) {
                // The failure is reported here. Returning false makes callers skip the tree
                // reload.
                DfWorkflowMessageDialog.showMessageMoreDetails(getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_SAVE_ACTIVITY_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null,
                    ex.getMessage());
            }
            return false;
        }

    }

    private void loadActivityTemplateInUI(boolean reload) {
        long t1 = System.currentTimeMillis();

        // With reload false, the existing palette names and m_actTempMgrUI are reused, so a reload
        // with true must have run at least once before.
        if (reload) {
            // first load palette names
            loadActivityTemplateFolderNames();

            // allow editing on activity templates
            m_actTempMgrUI = new DfActivityTemplateUIManager(this, m_bpdPaletteNames, true); // edit
                                                                                            // mode
        }

        // This is null when no palette names are loaded or a palette query failed, and the null is
        // passed to setTemplateRoot as is.
        DefaultMutableTreeNode root = createActTemplateTree();
        m_navPanel.setTemplateRoot(root);

        // clear all created MouseListeners
        clearAllMousListeners(m_navPanel.getActivityTemplateTree());

        ActivityTemplatesPopupMenuListener popupMenuListener = new ActivityTemplatesPopupMenuListener(this,
            m_navPanel.getActivityTemplateTree());

        m_navPanel.getActivityTemplateTree().getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent tse) {
                DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) tse.getPath()
                    .getLastPathComponent();
                Object userObj = defaultmutabletreenode.getUserObject();
                // is root?
                if (defaultmutabletreenode.isRoot()) {
                    // The first argument tells the kind of node: 0 for the root, 1 for a node
                    // without a user object, 2 for a template together with its state. Palette
                    // nodes hold a String and change no button state.
                    updateButtonStateForActTemplateSelected(0, 0);
                }
                else if (userObj == null) {
                    updateButtonStateForActTemplateSelected(1, 0);
                }
                else if (userObj instanceof TemplateNode) {
                    int defState = ((TemplateNode) userObj).getDefinitionState();
                    updateButtonStateForActTemplateSelected(2, defState);
                }
            }

        });

        m_navPanel.getActivityTemplateTree().addMouseListener(popupMenuListener);

        // in order for editing to work well, we need to modifying
        // editor listener
        actTmpTreeCellEditor = new ActivityTemplateTreeEditorListener(m_navPanel.getActivityTemplateTree(),
            (DefaultTreeCellRenderer) (m_navPanel.getActivityTemplateTree().getCellRenderer()), this);
        m_navPanel.getActivityTemplateTree().setCellEditor(actTmpTreeCellEditor);

        dragSource = new TreeDragSource(m_navPanel.getActivityTemplateTree(), DnDConstants.ACTION_COPY, this);
        // A new drag source and drop target are created on every load, the target on whichever
        // viewer is current at that moment.
        dTarget = new TreeDropTarget(getCurrentViewer(), this);

        m_navPanel.turnToActTempTreeCard();
        m_navPanel.revalidate();
        m_jSplit.revalidate();
        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:loadActivityTemplateInUI: " + (t2 - t1));
    }

    private void clearAllMousListeners(JTree tree) {
        if (tree == null)
            return;

        MouseListener[] listeners = tree.getMouseListeners();
        if (listeners == null || listeners.length == 0)
            return;
        // Only popup listeners are removed, so mouse listeners installed by Swing itself stay.
        // This stops repeated loads from stacking popup menus on the tree.
        for (int i = listeners.length - 1; i >= 0; i--) {
            if (listeners[i] instanceof ActivityTemplatesPopupMenuListener)
                tree.removeMouseListener(listeners[i]);
        }
    }

    private void loadSDTInUI() {
        long t1 = System.currentTimeMillis();

        m_navPanel.initSDTTree();
        m_navPanel.turnToActTempTreeCard();

        m_navPanel.revalidate();
        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:loadSDTInUI: " + (t2 - t1));

    }

    private void endTreeCellEditing(FocusEvent e) {
        Component com = e.getOppositeComponent();

        if (!m_navPanel.getActivityTemplateTree().isEditing())
            return;

        TreePath editingPath = m_navPanel.getActivityTemplateTree().getEditingPath();

        if (editingPath == null)
            return;

        DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) editingPath.getLastPathComponent();
        TemplateNode oldTemplateNode = (TemplateNode) defaultmutabletreenode.getUserObject();
        String newActtemplateName = ((JTextField) com).getText();
        String oldName = ((DefaultTreeCellEditor.DefaultTextField) e.getOppositeComponent()).getText();

        if (newActtemplateName.equals(oldName))
            return; // we don't change anything
        // Editing is stopped before the rename is saved and the tree is reloaded.
        m_navPanel.getActivityTemplateTree().getCellEditor().stopCellEditing(); // must
                                                                                // stop
                                                                                // editing

        if (actTmpTreeCellEditor.saveActivityTemplate(oldTemplateNode, newActtemplateName)) {
            loadActivityTemplateInUI(false);
            ((DefaultTreeModel) m_navPanel.getActivityTemplateTree().getModel()).reload(defaultmutabletreenode);
        }

    }

    // create activity templates tree
    private DefaultMutableTreeNode createActTemplateTree() {
        return createTemplateNodesFromPalette();
    }

    // create nodes on activity template dialog
    protected DefaultMutableTreeNode createTemplateNodesFromPalette() {
        long t1 = System.currentTimeMillis();
        DefaultMutableTreeNode defaultmutabletreenode = null;

        if (m_bpdPaletteNames == null)
            return null;

        // before load, first sort the palette name
        Vector newpaleteVec = EditorUtil.sortStringUtil((Vector) m_bpdPaletteNames.clone(), false);

        String actTempMsg = getResourceString("DF_WF_NAVIGATIONPANEL_ACTIVITY_TEMPLATE_BTN_TEXT");
        defaultmutabletreenode = new DefaultMutableTreeNode(actTempMsg);

        for (int j = 0; j < newpaleteVec.size(); j++) {
            String paletteName = (String) newpaleteVec.elementAt(j);

            DefaultMutableTreeNode palNameNode = new DefaultMutableTreeNode(paletteName);
            defaultmutabletreenode.add(palNameNode);

            Vector ActtempNamev = new Vector();
            Vector ActtempIdv = new Vector();
            Vector ActtempDescv = new Vector();
            Vector ActtempStatev = new Vector();
            // add activity template nodes
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            try {
                docbaseUtil.queryTemplatesInActivityPalette(paletteName, ActtempNamev, ActtempIdv, ActtempDescv,
                    ActtempStatev);
            }
            catch (EditorException dfe) {
                DfWorkflowMessageDialog.showMessageMoreDetails(getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_ACTIVITY_PALETTE_LOAD_ERROR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null,
                    null, dfe.getMessage());
                // One palette that fails to load discards the whole tree, including palettes
                // already built, and the caller receives a null root.
                return null;
            }

            // The palette node was already added above, so a palette without templates still shows
            // as an empty branch.
            if ((ActtempNamev == null) || (ActtempNamev.size() == 0))
                continue;

            int templateCnt = ActtempNamev.size();
            // The four vectors are parallel: index i in each describes the same template, so the
            // id, description and state vectors must be at least as long as the name vector.
            for (int i = 0; i < templateCnt; i++) {

                String activityTemplateName = (String) ActtempNamev.elementAt(i);
                String actTempId = (String) ActtempIdv.elementAt(i);
                String actDesc = (String) ActtempDescv.elementAt(i);
                String actStatus = (String) ActtempStatev.elementAt(i);

                // state 0 unless the status says 1 or 2
                int defState = 0;
                // Only the strings "1" and "2" map to states 1 and 2. Any other status, including
                // null, stays 0.
                if (String.valueOf(1).equals(actStatus))
                    defState = 1;
                else if (String.valueOf(2).equals(actStatus))
                    defState = 2;

                boolean isLegacyActTempl = actTempId.startsWith("4c");

                ActivityTemplateUI actTmpUI = m_actTempMgrUI.getActivityTemplateUI(paletteName, actTempId);
                // Called only for its effect; the result is not used.
                m_actTempMgrUI.getTemplateActivity(paletteName, actTmpUI);

                TemplateNode templateNode = new TemplateNode(activityTemplateName, actTempId,
                    DefinitionState.get(defState), paletteName);

                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(templateNode);

                // Template nodes are leaves, so nothing can be nested under them.
                treeNode.setAllowsChildren(false);
                palNameNode.add(treeNode);
            }
        }
        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor: createTemplateNodesFromPalette: " + (t2 - t1));
        return defaultmutabletreenode;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Both property names are checked independently. Unknown names are ignored.
        if (evt.getPropertyName().equals("SDT_TREE_CHANGED_GLOBAL")) {
            loadSDTInUI();
        }
        if (evt.getPropertyName().equals("ACT_TEMP_DOUBLE_CLICKED")) {
            Object newValue = evt.getNewValue();
            if (newValue instanceof TemplateNode) {
                ActivityTemplateEditor.launchTemplateInspector((TemplateNode) newValue, this);
            }
        }
    }

    private void preloadActTempModules() {
        long t1 = System.currentTimeMillis();
        String[] modules = {
            "WebServiceDesignModule", "BOFModuleDesignModule", "PackageCopyRuntimeModule", "DBRuntimeModule"
        };
        for (int i = 0; i < modules.length; i++) {
            Object obj = null;
            String moduleName = modules[i];
            Trace.traceMsg("DfWorkflowEditor:Loading module: " + moduleName + " ....");
            // preload activity template module
            try {
                long t1a = System.currentTimeMillis();

                obj = DocbaseUtils.newModule(EditorClassFactory.getSessionConfigMgr().getDocbaseName(), moduleName,
                    SessionConfigMgrImpl.getSessionManager());
                // Hashtable rejects null values, so a module that comes back null ends in the
                // catch block and gets no entry.
                PreloadedModuleMap.put(moduleName, obj);
                long t2a = System.currentTimeMillis();
                Trace.traceMsg("DfWorkflowEditor:Loaded " + moduleName + " in " + (t2a - t1a) + " ms.");
            }
            catch (Throwable es) {
                es.printStackTrace();
            }

        }
        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:Loaded ALL modules in " + (t2 - t1) + " ms.");

    }

    /**
     * Returns the shared static map itself, so callers see and can change the same entries.
     */
    static public Map getPreloadedModules() {
        return PreloadedModuleMap;
    }

    private boolean handleDocbaseCompatibility() {
        long t1 = System.currentTimeMillis();
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();

        String docbaseName = sessionConfigMgr.getDocbaseName();

        boolean serverAndDfcCompatible = isServerAndDfcCompatible();

        // The warning is shown only when the versions are incompatible and a docbase name is
        // known.
        if ((!serverAndDfcCompatible) && (!(docbaseName == null || docbaseName.length() == 0))) {
            String msg = null;

            if (!sessionConfigMgr.checkDFCCompatibility()) {
                String dfcVersion = sessionConfigMgr.getDFCVersion();

                msg = EditorUtil.substStringParams(getResourceString("DF_WF_DFC_NOT_COMPATIBLE"), dfcVersion,
                    getResourceString("DF_WF_ABOUT_VERSION"), getResourceString("DF_WF_ABOUT_DFC_VERSION"));
            }
            else {
                String serverVersion = sessionConfigMgr.getServerVersion();

                // display the server version only up to its third dot
                int nDot1 = serverVersion.indexOf(".");
                int nDot2 = serverVersion.indexOf(".", nDot1 + 1);
                int nDot3 = serverVersion.indexOf(".", nDot2 + 1);

                if (nDot1 == -1) {
                    serverVersion = serverVersion.substring(0, 1);
                }
                else if (nDot2 == -1)
                    serverVersion = serverVersion.substring(0, nDot1);
                else if (nDot3 == -1)
                    serverVersion = serverVersion.substring(0, nDot2);
                else
                    serverVersion = serverVersion.substring(0, nDot3);

                msg = EditorUtil.substStringParams(getResourceString("DF_WF_SERVER_NOT_COMPATIBLE"), docbaseName,
                    serverVersion, getResourceString("DF_WF_ABOUT_VERSION"));

                // The first message is nested into a second template that adds the server version
                // label.
                msg = EditorUtil.substStringParams(getResourceString("DF_WF_SERVER_NOT_COMPATIBLE2"), msg,
                    getResourceString("DF_WF_ABOUT_SERVER_VERSION"), null);
            }

            JOptionPane.showMessageDialog(s_mainFrame, msg, getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                JOptionPane.WARNING_MESSAGE);
        }

        if (!(isServerD6Sp1())) {
            // from userPrefs store whether this message should be
            // displayed
            Boolean prefVal = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_INCOMPATIBLE_SERVER_WARNING");
            final String prefKey = "DF_PROMPT_INCOMPATIBLE_SERVER_WARNING";

            // A missing preference defaults to showing the warning and is written back, so later
            // runs find a stored value.
            if (prefVal == null) {
                prefVal = Boolean.TRUE;
                // write back out the preference.
                DfUserPrefs.putSetting(prefKey, prefVal);
            }

            if (prefVal.booleanValue()) {
                String okLabel = s_editorResourceBundle.getString("DF_WF_OK_LABEL");
                String[] options = {
                    okLabel
                };

                DfWorkflowMessageDialog.showUserDefinedOptionalMessage(s_mainFrame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_PROMPT_INCOMPAT_SERVER_VERSION", "DF_WF_EDITOR_TITLE", 2, options, okLabel, null,
                    null, null, prefKey);
            }
        }

        // call handling of client capability
        handleClientCapability();

        String viewOnly = null;
        if (m_startupProps != null)
            viewOnly = (String) m_startupProps.get("VIEWONLY");

        // VIEWONLY counts only when it equals "true", ignoring case. A missing property or no
        // startup properties means not view-only.
        boolean bViewOnly = (viewOnly != null && viewOnly.equalsIgnoreCase("true")) ? true : false;
        Trace.traceMsg("DfWorkflowEditor. setting view only =" + viewOnly);

        // Run-time mode wins over everything else. View-only mode 3 applies only when server and
        // DFC are compatible, so an incompatible server gives mode 2 even when VIEWONLY is set.
        if (isInRunTimeMode())
            setMode(RUNTIME_MODE);
        else {
            if (serverAndDfcCompatible) {
                if (bViewOnly)
                    setMode(VIEW_MODE);
                else
                    setMode(EDIT_MODE); // edit mode
            }
            else
                setMode(COMPATIBLE_MODE); // unauthorized mode
        }
        setButtonStates(getCurrentProcessModel().getNewProcess());

        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:HandleDcbaseCompatibilty: " + (t2 - t1));
        // Returns the compatibility result, not whether a warning was shown.
        return serverAndDfcCompatible;
    }














    protected void addToRecentFileMenu(String fileName, String filePath, String processId, int i)
    {
        String versionLabel = null;
        // If the version label can't be fetched, the label without a version is used.
        try
        {
        	versionLabel = DocbaseUtil.getInstance().getVersionLabel(processId);
        } catch (EditorException ignored) {}

        final String resourceKey = (versionLabel != null && versionLabel.length() > 0)?
        		"DF_WF_RECENT_FILE_WITH_VERSION_DELIM" : "DF_WF_RECENT_FILE_DELIM";

        // The parameters are the 1-based position, the file name and the version label, which may
        // be null.
        String label = EditorUtil.substStringParams(getResourceString(resourceKey), String.valueOf(i + 1), fileName, versionLabel);

        JMenuItem deviceItm = new JMenuItem(label);
        // The mnemonic is the label's first character, which is taken from the resource string.
        deviceItm.setMnemonic(deviceItm.getText().charAt(0));
        deviceItm.setToolTipText(filePath+File.separator+fileName);
        deviceItm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // open the process referenced by this menu entry
                doOpenProcess(filePath+File.separator+fileName, processId);
            }
        });
        // add the menu item to the file menu
        m_recentWFMuItm.add(deviceItm, i);
    }


    // take care of messy saving of recent files - the PC way

      // recent workflow file

 // properties of recently opened workflow files
    /**
     * This method handles the checking of client capability. If the client capability is < 4,
     * edit mode is denied.
     */
    private void handleClientCapability()
    {
		SessionConfigMgr sMgr = EditorClassFactory.getSessionConfigMgr();
	    if (sMgr.getDocbaseName() != null)
	    {
		    try {
		    	// Editing needs a client capability of at least 4. If the capability can't be
		    	// read, editing is denied. The check runs only when a docbase name is set.
		    	m_clientCapabilityAllowsEdit = sMgr.getLoginUserClientCapability() >= 4;
		    } catch (Exception e) {
		    	m_clientCapabilityAllowsEdit = false;
		    }

			// If in run time mode, we don't have to check for client capability.	
		    if (isInRunTimeMode())
		        return;

			if (!m_clientCapabilityAllowsEdit)
	        {
				String msg = getResourceString("DF_WF_NO_CLIENT_CAPABILITY");
				JOptionPane.showMessageDialog(s_mainFrame, msg, getResourceString(
		                "DF_WF_EDITMODE_DIALOG_TITLE"), JOptionPane.WARNING_MESSAGE);
				closeWorkflowEditor();
			}		    	
	    }
    }
    /**
     * This method will be used by the UI to determine whether the server in use allows editing package status.
     * @return <code>true</code> if used server support editing the package/activity objects.
     */
    public static boolean isServerPDMCapable()
    {
        return EditorClassFactory.getSessionConfigMgr().isServerSupportPDM();
    }

    /**
     * Returns whether the server in use is D6 SP1 or not.
     * @return <code>true</code> if server is D6 SP1.
     */
    public static boolean isServerD6Sp1()
    {
        return EditorClassFactory.getSessionConfigMgr().isServerD6SP1();
    }

     // argument list 

    // an hashtable to store the images


    /**
     * This method processes the startup arguments and logins into the docbase.
     * @param getAdditionalInfo if <code>true</code>, the startup properties are ignored and the
     * login dialog is shown. It is set to <code>true</code> when the login with the startup
     * properties failed, which prevents an infinite loop.
     */
    private boolean processStartupArgs(boolean getAdditionalInfo) {
    	Trace.traceMsg("START DfWorkflowEditor.processStartupArgs");
        long timeStart = System.currentTimeMillis();
        if ( getAdditionalInfo || m_startupProps == null || m_startupProps.size() == 0 )
        {
        	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps is null");

            if (m_loginDialog == null) {
                m_loginDialog = new DfWfLoginDialog(this, "");
            }

            centerDialogBox(m_loginDialog);

            // invoke the login dialog
            boolean canLogin = false;
            SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
            String docbaseName = sessionConfigMgr.getDocbaseName();
            if ( docbaseName != null && docbaseName.length() != 0) {
                canLogin = true;
            }

            m_loginDialog.invoke(null, canLogin);

            m_loginDialog.dispose();

            return (! m_loginDialog.isCancelled());
        }
        else
        {
        	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - startupProps NOT null");
            s_applicationId = (String) m_startupProps.get( ("APPLICATIONID"));

            String workflowId = (String) m_startupProps.get("OBJECTID");
            m_docbase = (String) m_startupProps.get("DOCBASE");
            m_userOSName = (String) m_startupProps.get("USERNAME");
            String ticket = (String) m_startupProps.get("TICKET");
            s_configFile = (String) m_startupProps.get("CONFIG");
            m_domain = (String) m_startupProps.get( "DOMAIN");
            
            String docbroker = (String) m_startupProps.get("DOCBROKER");
            m_pathid = (String) m_startupProps.get("PATH");
            // A missing FORWEB means false. Only a case-insensitive "true" enables web help.
            String serverIsWeb = (String) m_startupProps.get("FORWEB");
            if (serverIsWeb == null) {
                serverIsWeb = "false";
            }
            // QA is read as a Boolean object, unlike the other startup properties, which are
            // Strings. A missing value means QA mode is off.
            Boolean QAVal = (Boolean) m_startupProps.get("QA");
            if (QAVal == null) {
                s_qaMode = false;
            }
            else {
                s_qaMode = QAVal.booleanValue();
            }

            if (serverIsWeb.equalsIgnoreCase("true")) {
                WfHelpMgr.setForWeb(true, getAppletContext());
            }
            else {
                WfHelpMgr.setForWeb(false, null);
            }
            String helpURL = (String) m_startupProps.get("HELPURL");
            // As an applet, a relative help URL is resolved against the app server URL. If that
            // fails, the value is kept as given.
            if (areWeAnApplet()) {
                try {
                   helpURL = (new URL(getAppServerURL(), helpURL)).toString();
                }
                catch (MalformedURLException e) {
                }
            }

            WfHelpMgr.setHelpURL(helpURL);
            WfHelpMgr.setBrowserType((String) m_startupProps.get("BROWSER"));

            // A trace level above 0 turns tracing on and 0 or below turns it off. A value that is
            // not an integer leaves the current trace setting unchanged.
            String traceVal = (String) m_startupProps.get("TRACELEVEL");
            if (traceVal != null && traceVal.length() > 0) {
                try {
                    int trVal = Integer.valueOf(traceVal).intValue();
                    if (trVal > 0) {
                        Trace.setTrace(true);
                    }
                    else {
                        Trace.setTrace(false);
                    }
                }
                catch (Exception e) {
                }
            }

            if (m_docbase == null || m_userOSName == null || ticket == null)
            {
            	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - docbase or username or ticket is null");
                if (m_loginDialog == null) {
                    if (docbroker != null && docbroker.length() > 0) {
                        m_loginDialog = new DfWfLoginDialog(this, docbroker);
                    }
                    else {
                        m_loginDialog = new DfWfLoginDialog(this, "");
                    }
                }

                boolean canLogin = false;

                SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
                String docbaseName = sessionConfigMgr.getDocbaseName();
                if ( docbaseName != null && docbaseName.length() != 0) {
                    canLogin = true;
                }

                m_loginDialog.setLoginInfo(m_docbase, m_userOSName, ticket, m_domain);
                centerDialogBox(m_loginDialog);
                m_loginDialog.invoke(workflowId, canLogin);
                return (! m_loginDialog.isCancelled());
            }
            else
            {
            	Trace.traceMsg("in DfWorkflowEditor.processStartupArgs - calling loginAndOpen " + workflowId);
                // If the login with the supplied docbase, user and ticket fails, the login dialog
                // is shown as a single retry.
                if(! loginAndOpen(m_docbase, m_userOSName, ticket, m_domain, docbroker, false, workflowId, false) )
                	return processStartupArgs(true);
            }
        }
        // If not returned, we assume success
        return true;
    }

    private void handleLicensing() {
        String loginUserName = m_loginUserName;

        // Falls back to the OS user name only when the login name is null. An empty login name is
        // passed on as it is.
        if (loginUserName == null && m_userOSName != null) {
            loginUserName = m_userOSName;
        }

        if (loginUserName != null) {
            DocbaseUtil util = DocbaseUtil.getInstance();
            util.handleLicensing(loginUserName, m_domain);
        }
    }

    // make sure that the preference dir. is created, if not create it
    private void createDirIfNotexists() {
        try {
            // A regular file with the settings directory's name is deleted and replaced by a
            // directory. An existing directory is left alone. Any failure is only traced.
            File f = new File(SETTINGS_DIR_NAME);
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                    f.mkdirs();
                }
                // else die silently
            }
            else {
                f.mkdirs();
            }
        }
        catch (Throwable thr) {
            Trace.traceMsg("Could not create pref. directory preferences.");
        }
    }

    private void loadRecentWfFromProperties() {
        long timeStart = System.currentTimeMillis();
        // Unsaved changes are written out first, because the clears below would otherwise discard
        // them.
        if (m_recentWFupdated)
        {
            updateRecentlyLoaded();
        }
        m_wfCounter = 0;

        // make sure all the data structure are perfect
        if (m_recentWF != null && !m_recentWF.isEmpty()) {
            m_recentWF.clear();
        }
        if (m_rcWFStackMain != null && !m_rcWFStackMain.isEmpty()) {
            m_rcWFStackMain.clear();
        }
        if (m_rcWFStack != null && !m_rcWFStack.isEmpty()) {
            m_rcWFStack.clear();
        }
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        FileInputStream fis = null;
        createDirIfNotexists();
        try {
            fis = new FileInputStream(m_propFile);

        }
        catch (Exception e) {
            Trace.traceMsg("Can not open recent workflow property file. " + m_propFile.getAbsolutePath());
            return;
        }
        try {
            m_recentWF.load(fis);
        }
        catch (Exception ex) {
            Trace.traceMsg("Can not load recent workflow property file.");
            return;
        }
        finally {
            try {
                fis.close();
            }
            catch (IOException closeEx) {
                Trace.traceMsg("Can not close recent workflow property file.");
            }
        }

        // Keys are expected to be the consecutive strings "0".."size-1", as written by
        // updateRecentlyLoaded. Pushing them in key order puts the highest key on top.
        for (int i = 0; i < m_recentWF.size(); i++) {
            m_rcWFStackMain.push(m_recentWF.get(String.valueOf(i)));
        }
        try {
            createWorkingStack(m_rcWFStackMain);
        }
        catch (Exception exc) {
            Trace.traceMsg("LoadRecentWFProperties: " + exc.getMessage());
        }
        long timeEnd = System.currentTimeMillis();
        Trace.traceMsg("loadRecentWfFromProperties: " + (timeEnd - timeStart));
    }

    public void addToRecentWF(String filePath, String fileName, String processId, boolean keepPreviousVersions) {
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        String userName = sessionConfigMgr.getLoginUserOSName();
        String docbaseName = sessionConfigMgr.getDocbaseName();

        if ((processId == null) || (docbaseName == null) ||
            (filePath == null) || (fileName == null))
             return;

        // this values should take care of the situation where workflow counter at this
        // point could be grater then the value of m_MaxRecentFiles
        if (m_wfCounter == m_maxRecentFiles) {
            m_wfCounter = m_maxRecentFiles - 1;
        }

        // first check whether the requested entry is in the Recent WF or not
        // if yes, then remove it
        if (m_rcWFStack.contains(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId))
        {
            m_rcWFStack.remove(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId);
        }

        // unless previous versions are kept, remove entries for the same file with a different version
        if (!keepPreviousVersions)
            removePrevVersionofWF(filePath, fileName, processId);

        // if the stack is full, then we have to remove the first entry and 
        // push the currently added entry on top
        if (m_rcWFStack.size() == m_maxRecentFiles) {
            m_rcWFStack.remove(0);
        }

        // push the current entry on the top
        m_rcWFStack.push(docbaseName + ":" + userName + ":" + filePath + ":" + fileName + ":" + processId);

        // now add the whole Recent WF stack to the recent file menu
        addStackToRecentFileMenu((Stack) m_rcWFStack.clone());
        m_recentWFupdated = true;
    }

    /**
     * Removes WorkFlows from recently added by String id from the stack
     * this string id is in the format
     * docbase:user:filePath(i.e. directory):fileName:processId
     * @param processId items with that process id will be removed
     */
    public synchronized void removeFromRecentWF(String processId)
    {
        if ( (m_rcWFStack == null) || (m_rcWFStack.isEmpty()) || processId == null)
            return;
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

        Iterator it = m_rcWFStack.iterator ();
        ArrayList del = new ArrayList();

        while (it.hasNext())
        {
            String entry = (String)it.next();

            StringTokenizer tk = new StringTokenizer(entry,":");
            tk.nextToken();             //docbase
            tk.nextToken();             //user name
            tk.nextToken();             //file path
            tk.nextToken();             //file name
            String pID = tk.nextToken();//process id
            if(processId.equals(pID))
            {
                del.add(entry);
            }
        }
        if(del != null && ! del.isEmpty())
        {
            for (int i=0; i<del.size(); i++)
            {
                m_rcWFStack.remove(del.get(i));
            }

            // update menu
            addStackToRecentFileMenu((Stack) m_rcWFStack.clone());
            m_recentWFupdated = true;
        }

    }

    /**
     *
     * @param filePath String File Path
     * @param fileName String File Name
     * @param processId String Process Id
     */
    protected synchronized void removePrevVersionofWF(String filePath, String fileName, String processId)
    {
        if ( (m_rcWFStack == null) || (m_rcWFStack.isEmpty()) )
            return;
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

        Iterator it = m_rcWFStack.iterator ();
        // Matches are collected first and removed after the iteration. Removing from m_rcWFStack
        // while its iterator is live would break the iteration.
        ArrayList del = new ArrayList();

        try {

            while (it.hasNext())
            {
                String entry = (String)it.next();

                StringTokenizer tk = new StringTokenizer(entry,":");
                tk.nextToken();             //docbase
                tk.nextToken();             //user name
                String eFilePath = tk.nextToken();//file path
                String eFileName = tk.nextToken();//file name

                if (! (eFilePath.equals(filePath) && eFileName.equals(fileName)))
                    continue;

                String pID = tk.nextToken();//process id

                // An entry with the same path and name is dropped when its process has the same
                // chronicle id as the new one, i.e. it is another version of the same process. If
                // the check throws, the scan stops, but the entries collected so far are still
                // removed.
                if ( docbaseUtil.isProcessChronicalIdSame(pID, processId) )
                {
                    del.add(entry);
                }

            }
        }
        catch(EditorException eex)
        {
            Trace.traceMsg("DfWorkflowEditor:removePrevVersionofWF " + eex.getMessage());
        }

        if(del != null && ! del.isEmpty())
        {
            for (int i=0; i<del.size(); i++)
            {
                m_rcWFStack.remove(del.get(i));
            }
        }
    }

    protected void addStackToRecentFileMenu(Stack dStack) {
        int i = 0;
        int sSize = dStack.size();
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        // The walk starts at the top of the stack, so the most recently pushed entry becomes menu
        // item 0 and is labelled "1".
        while ((sSize > 0) && (i < m_maxRecentFiles)) {
            sSize--;
            String entry = (String) dStack.get(sSize);

            // An entry must split into exactly five ':'-separated tokens
            // (docbase:user:filePath:fileName:processId). A field that is empty or contains ':'
            // changes the count, and the entry is skipped. Skipped entries don't use up a menu
            // slot, because i is not incremented.
            StringTokenizer tk = new StringTokenizer(entry, ":");
            if (tk.countTokens() != 5) {
                // Invalid entry, skip over it.
                Trace.traceMsg("The recentWF.properties entry does not have all required fields. " + entry);
                continue;
            }
            String targetDocbase = (String) tk.nextElement();
            String targetUserName = (String) tk.nextElement();
            String filePath = (String) tk.nextElement();
            String fileName = (String) tk.nextElement();
            String processId = (String) tk.nextElement();
            Trace.traceMsg("DfWorkflowEditor:addStackToRecentFileMenu: " + targetDocbase + " : " + targetUserName + " : " + fileName);
            addToRecentFileMenu(fileName, filePath, processId, i++);
        }

        //Refresh the menu to reflect the changes made
        m_recentWFMuItm.revalidate();

        // disable the menu if it has no entries
        if (i == 0) {
            m_recentWFMuItm.setEnabled(false);
        }
        else {
            m_recentWFMuItm.setEnabled(true);
        }
    }

    /**
     * Builds the working stack from the loaded entries, walking from the top down. Only entries
     * whose docbase and user match the current session (case-insensitively) are moved from the
     * main stack to the working stack, at most m_maxRecentFiles of them. All other entries stay in
     * the main stack, so they are written back on the next save.
     */
    protected void createWorkingStack(Stack dStack) throws Exception {
        long startTime = System.currentTimeMillis();

        int i = 0;
        int sSize = dStack.size();
        if (m_recentWFMuItm != null) {
            m_recentWFMuItm.removeAll();
        }

        while (sSize > 0) {
            sSize--;
            String entry = (String) dStack.get(sSize);
            StringTokenizer tk = new StringTokenizer(entry, ":");
            if (tk.countTokens() != 5) {
                // Invalid entry, skip over it.
                Trace.traceMsg("The recentWF.properties entry does not have all required fields. " + entry);
                continue;
            }
            // get the docbase name and the user name, if they do not match, continue
            String targetDocbase = (String) tk.nextElement();
            String targetUserName = (String) tk.nextElement();
            if (targetDocbase.equalsIgnoreCase(EditorClassFactory.getSessionConfigMgr().getDocbaseName()) &&
                targetUserName.equalsIgnoreCase(EditorClassFactory.getSessionConfigMgr().getLoginUserOSName())) {
                String filePath = (String) tk.nextElement();
                String fileName = (String) tk.nextElement();
                String processId = (String) tk.nextElement();

                // Matching entries beyond the limit are left in the main stack and stay out of the
                // menu.
                if (i < m_maxRecentFiles) {
                    // put back on working stack in case the user left a spot open
                    // lets not loose tracking of it.
                    m_rcWFStack.push(entry);
                    // remove the referenced entry from main recent stack
                    m_rcWFStackMain.remove(entry);
                    // Now, add the file to recent file list.
                    addToRecentFileMenu(fileName, filePath, processId, i++);
                }
            }
        }
            // The counter follows the working stack size after every rebuild.
            m_wfCounter = m_rcWFStack.size();

            // disable the menu if it has no entries
        if (i == 0) {
            m_recentWFMuItm.setEnabled(false);
        }
        else {
            m_recentWFMuItm.setEnabled(true);
        }
        long endTime = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:createWorkingStack: " + (endTime - startTime));
    }

    /**
     * Merges the working stack into the main stack and rewrites the whole file. Keys are
     * renumbered "0".."n-1" in stack order. Nothing is written when the main stack is empty or
     * nothing has changed, but the dirty flag is always reset.
     */
    public void updateRecentlyLoaded() {
        syncStacks();
        if ((!m_rcWFStackMain.isEmpty()) && m_recentWFupdated) {
            FileOutputStream fos = null;
            createDirIfNotexists();
            try {
                fos = new FileOutputStream(m_propFile);
            }
            catch (Exception ex) {
                Trace.traceMsg("Can not open the recent workflow property file for writing.");
                m_recentWFupdated = false;
                return;
            }
            m_recentWF.clear();
            for (int i = 0; i < m_rcWFStackMain.size(); i++) {
                m_recentWF.put(String.valueOf(i), m_rcWFStackMain.get(i));
            }
            try {
                m_recentWF.store(fos, "Recent Workflow files: ");

            }
            catch (IOException e) {
                e.printStackTrace();
                Trace.traceMsg("Can not store the recent workflow property file.");
            }
            finally {
                try {
                    fos.close();
                }
                catch (IOException closeEx) {
                    Trace.traceMsg("Can not close the recent workflow property file.");
                }
            }
        }
        m_recentWFupdated = false;
    }

    /** something may have changed at the run-time, if so we need to update the main stack before 
        we write to the properties file.
    */
    void syncStacks() {
        // check if the m_rcWFStack is empty, IF not push it onto
        // the main stack
        if (m_rcWFStack.isEmpty()) {
            return;
        }
        else {
            for (int i = 0; i < m_rcWFStack.size(); i++) {

                m_rcWFStackMain.push(m_rcWFStack.get(i));
            }

        }
    }

    private void removeFromRecent(String ptrStr) {
        if ((m_rcWFStack != null) && (!m_rcWFStack.isEmpty())) {
            if (m_rcWFStack.contains(ptrStr)) {
                Trace.traceMsg("Removed requested file: " + ptrStr + " from Index: " + m_rcWFStack.indexOf(ptrStr));
                m_rcWFStack.remove(ptrStr);
            }
        }
    }

    public ImageIcon loadImage(String filename) {
        if (m_imageHashTable == null) {
            m_imageHashTable = new Hashtable();
        }

        if (m_imageDocbaseHashTable == null) {
            m_imageDocbaseHashTable = new Hashtable();
        }

        ImageIcon icon = null;
        // check if the image is already in memory
        icon = (ImageIcon) m_imageHashTable.get(filename);

        if (icon != null) {
            // else return the icon
            return icon;
        }
        else {
            icon = (ImageIcon) m_imageDocbaseHashTable.get(filename);

            if (icon != null) {
                return icon;
            }
        }

        String imageFileName = IMAGE_PRE + filename;

        // check if we are in applet
        if (!areWeAnApplet()) {
            // file is on the disk
            File fle = new File(imageFileName);

            if (fle.exists()) {
                icon = new ImageIcon(imageFileName);
            }
        }
        else {
            // The leading "/" makes getResource look at the root of the classpath instead of this
            // class's package.
            imageFileName = "/" + imageFileName;
            URL url = DfWorkflowEditor.class.getResource(imageFileName);
            if (url != null) {
                icon = new ImageIcon(url);
            }
        }
        boolean fromDocbase = false;

        // if not found in first try, then try from docbase
        if (icon == null) {
            ResourceUtil resM = (ResourceUtil) EditorClassFactory.getResourceUtil();

            try {
                icon = resM.getImageIcon(filename);
                fromDocbase = true;
            }
            catch (EditorException e) {
                System.err.println(filename);
                e.printStackTrace();
            }
        }

        // Images that are still loading are accepted and cached. Any other non-complete status,
        // such as errored or aborted, is treated as not found.
        if (icon != null) {
            int stat = icon.getImageLoadStatus();

            switch (stat) {

            case java.awt.MediaTracker.COMPLETE:
            case java.awt.MediaTracker.LOADING:
                break;

            // error cases
            default:
                icon = null;
                break;
            }
        }

        // at the first time report if we could not load any image
        if ((icon == null) && m_firstIconLoad) {
            m_firstIconLoad = false;
            String title = getResourceString("DF_WF_ERROR_WRONG_START_DIR_TITLE");

            JOptionPane.showMessageDialog(null, getResourceString("DF_WF_ERROR_IMG_DIR_MSG"),
                                          title, JOptionPane.ERROR_MESSAGE);
        }

        if (m_firstIconLoad)
	           m_firstIconLoad = false;

        if (icon != null) {
            if (fromDocbase != true) {
                m_imageHashTable.put(filename, icon);
            }
            else {
                m_imageDocbaseHashTable.put(filename, icon);
            }
        }

        return icon;
    }

	/**
	 * Returns null if the content can't be fetched or decoded with getEncoding(). The caller owns
	 * the returned reader and must close it.
	 */
	public BufferedReader getContentsOfFile(String docbaseUrl) {
		BufferedReader br = null;

		InputStreamReader instream = null;

		try {
			ResourceUtil util = (ResourceUtil) EditorClassFactory
					.getResourceUtil();
			InputStream is = util.getFileContent(docbaseUrl);
			instream = new InputStreamReader(is, getEncoding());
		} catch (Exception e) {
			instream = null;
		}

		if (instream == null) {
			return null;
		}

		br = new BufferedReader(instream);
		return br;
	}

    public static void centerDialogBox(Window cMe, Window cWho) {
        Point where;
        Dimension ourSize;

        // Centres cWho over cMe if cMe is visible, otherwise over the main container; if neither
        // is shown, cWho is left where it is. For example, a parent at (100,50) of size 800x600
        // has its centre at (500,350), so a 200x100 dialog is placed at (400,300).
        if ((cMe != null) && cMe.isVisible()) {
            where = cMe.getLocationOnScreen();
            ourSize = cMe.getSize();
        }
        else if (s_mainContainer.isShowing() && s_mainContainer.isVisible()) {
            where = s_mainContainer.getLocationOnScreen();
            ourSize = s_mainContainer.getSize();
        }
        else {
            return;
        }
        where.x = where.x + (ourSize.width / 2);
        where.y = where.y + (ourSize.height / 2);

        double screenWidth = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        double screenHeight = Toolkit.getDefaultToolkit().getScreenSize().getHeight();

        Dimension size = cWho.getSize();

        cWho.setLocation(new Point(where.x - (size.width / 2),
                                                   where.y - (size.height / 2)));
    }



    /**
     * Several methods read this bundle directly with getString, so it must be loaded before they
     * run, and a missing key throws MissingResourceException.
     */



    /**
     * Centers the dialog against the shared main frame, which also serves as the parent of the
     * editor's dialogs.
     */
    public static void centerDialogBox(Window modalDialog) {
        centerDialogBox(s_mainFrame, modalDialog);
    }

    private boolean isMinimumServerRequirementMet() {
        return isServer65();
    }

    /**
     * Connects the session, rejects servers without the minimum version or without a process
     * engine, resets docbase-dependent state, loads user info and privileges, then opens the
     * process. A null docbase or user becomes an empty string; password and domain are passed on
     * as given.
     */
    public boolean loginAndOpen(String docbase, String user, String password, String domain, String introMsg,
            boolean silentMode, String processIDOrName, boolean readOnly) {

        startWaitCursor();

        if (docbase == null)
            docbase = "";
        if (user == null)
            user = "";

        if (m_loginDialog != null && m_loginDialog.isVisible()) {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }

        boolean connected = false;

        long entryTime = System.currentTimeMillis();

        // connect session
        SessionConfigMgr sessionMgr = EditorClassFactory.getSessionConfigMgr();
        long start = System.currentTimeMillis();
        connected = sessionMgr.connectSession(docbase, user, password, domain);
        long end = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:loginAndOpen:connectSession: db" + docbase + " user:" + user + " took: "
                + (end - start));

        boolean processEnabled = true;

        // if this is a server we do not support, show a message and
        // return.
        if (connected && !isMinimumServerRequirementMet()) {
            // Display message
            m_loginUserPwd = null;
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_CONNECT_NOT_TO_COMPATIBLE_PROCESS_ENGINE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    2, "6.6", "6.5", null);
            stopWaitCursor();

            return false;
        }

        // the server has no process engine enabled
        if (connected && !sessionMgr.isServerProcessEngineEnabled()) {
            // Display message
            processEnabled = false;
            // Clearing connected makes the rest of the method fall through to return false without
            // resetting state or opening anything.
            connected = false;
            m_loginUserPwd = null;
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_CONNECT_NOT_TO_PROCESS_ENGINE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    2, docbase, null, null);

        }

        // connect process engine
        //
        else if (connected && processEnabled) {

            // Reset docbase dependent objects
            //
            EditorClassFactory.reset();
            EditorUtil.reset();

            // Terminate the Process Engine if connected
            //
            try {
                // Throwable is caught so that a failing engine shutdown is only logged and the
                // docbase switch still proceeds.
                ProcessEngineManager.getInstance().terminateEngine();
            } catch (Throwable e) {
                PBLogger.error(DfWorkflowEditor.class, "Error terminating Process Engine", null, e);
            }

            // Switching docbases so clean up canvas
            //
            if (getCurrentProcessModel() != null) {
                getCurrentProcessModel().fireProcessEvent(getCurrentProcessModel().getProcess(), 2);
            }

        }

        // The cursor is restored on both the success path and the no-process-engine path. The
        // unsupported-server path has already returned before this point.
        if (m_loginDialog != null && m_loginDialog.isVisible()) {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        if (connected && processEnabled) {

            long loginTime = System.currentTimeMillis();
            Trace.traceMsg("lognAndOpen Login Success: " + (loginTime - entryTime));

            if (connected) {

                // dispose login dialog
                if (m_loginDialog != null)
                    m_loginDialog.setVisible(false);

                // verify that the server version is valid
                //
                final String SERVER_VALID_VERSION = "4";
                final String SERVER_VERSION = sessionMgr.getServerVersion();

                // only the major version number is checked
                //
                int index = 0;

                String SERVER_VER = null;

                index = SERVER_VERSION.indexOf(".");
                if (index != -1)
                    SERVER_VER = SERVER_VERSION.substring(0, index);
                else
                    SERVER_VER = SERVER_VERSION;

                // Only the part before the first dot is compared. For example "6.5.0" gives 6,
                // which passes against 4, while "3" gives 3 and shows the warning. The warning
                // does not stop the login. A major part that is not a number makes parseInt throw
                // NumberFormatException.
                if (SERVER_VER == null || (Integer.parseInt(SERVER_VER) < Integer.parseInt(SERVER_VALID_VERSION))) {
                    DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                            "DF_WF_CONNECT_WRONG_SERVER_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            2, SERVER_VALID_VERSION, SERVER_VERSION, SERVER_VALID_VERSION);
                }
            } // end if connected

            if (connected && processEnabled) {

                if (connected && processEnabled) {

                    m_canCreateType = false;
                    m_isSysAdminOrSuperUser = false;

                    System.currentTimeMillis();

                    // get login user information
                    //
                    m_loginUserName = sessionMgr.getLoginUserName();
                    m_isSysAdminOrSuperUser = sessionMgr.isLoginUserSysAdminOrSuperUser();
                    m_isSuperUser = sessionMgr.isLoginUserSuperUser();
                    m_docbase = sessionMgr.getDocbaseName();

                    // get privileges
                    m_canCreateType = sessionMgr.hasCreateTypePrivilege();

                    // load activity template folder names
                    long start1a = System.currentTimeMillis();

                    loadActivityTemplateFolderNames();

                    long start1b = System.currentTimeMillis();
                    Trace.traceMsg("loginAndopen: loadActivityTemplateFolderName: " + (start1b - start1a));

                    stopWaitCursor();

                    // Set divider location between editor and repository view
                    //
                    resetSplitDivider();

                    // open the process
                    long start11 = System.currentTimeMillis();
                    open(processIDOrName, readOnly, false, false, true);
                    // The title names what was opened, e.g. a workflow and its state in runtime
                    // mode; readDB sets it only for a process that is not installed.
                    setTitlebar();
                    long endtime = System.currentTimeMillis();
                    Trace.traceMsg("loginAndOpen: After open(): " + (endtime - start11));

                    // display compatibility message
                    //
                    handleDocbaseCompatibility();

                    // This is the only path that returns true.
                    return true;

                } else {
                    stopWaitCursor();
                    return false;
                }

            } else {

                // Prompt for login dialog
                //
                if (m_loginDialog == null) {
                    if (introMsg != null && introMsg.length() > 0)
                        m_loginDialog = new DfWfLoginDialog(this, introMsg);
                    else
                        m_loginDialog = new DfWfLoginDialog(this, "");
                }

                m_loginDialog.setLoginInfo(docbase, user, password, domain);

                centerDialogBox(m_loginDialog);

                m_loginDialog.invoke(processIDOrName, readOnly);

                stopWaitCursor();
            }

        } else {

            stopWaitCursor();
            return false;
        }

        return false;

    }

    public boolean isSysAdminOrSuperUser() {
        return m_isSysAdminOrSuperUser;
    }

    public boolean isLoginUserSuperUser() {
        return EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser();
    }

    public boolean print() {

        boolean retVal = true;
        PrinterJob job = PrinterJob.getPrinterJob();
        PrintService printer = job.getPrintService();

        // printer may not have compatible attributes.
        if (printer != null && 0 != checkPrinterAttributes(printer)) {
            // printout canceled by user.
            return false;
        }

        PageFormat pg = job.defaultPage();
        pg.setOrientation(m_pageFormat.getOrientation());
        pg.setPaper(m_pageFormat.getPaper());

        // Every page of the tile grid uses the same format. For example, 2 across and 3 down gives
        // a six-page book.
        int pages = m_pageAcross * m_pageDown;

        LxAbstractView view = getWorkflowViewer();
        LxAbstractView.PrintData printData = view.new PrintData(null, pg, m_printBounds);
        view.setPrintData(printData);

        job.validatePage((PageFormat) printData.getPageFormat().clone());

        PageFormat format = (PageFormat) printData.getPageFormat().clone();
        // The book pages are always portrait. The user's orientation reaches the view only through
        // pg in the PrintData.
        format.setOrientation(PageFormat.PORTRAIT);

        Book book = new Book();
        book.append(view, format, pages);

        job.setPageable(book);

        // print in the background
        new Thread() {
            public void run() {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    PBLogger.error(DfWorkflowEditor.class, "Error printing process", null, ex);
                }
            }
        }.start();

        return retVal;
    }

    private int checkPrinterAttributes(PrintService printer) {
        int paperSizeSupported = 0;
        int orientationSupported = 0;
        String unsupportedSettings = "";

        // Created on demand because the paper size name is read from it even if the user never
        // opened page setup.
        if (m_pageSetupDialog == null) {
            m_pageSetupDialog = new PageSetupDialog(s_mainFrame, this, m_pageFormat);
        }

        PrintRequestAttributeSet requiredAttrs = new HashPrintRequestAttributeSet();
        if (m_pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
            requiredAttrs.add(OrientationRequested.LANDSCAPE);
        } else if (m_pageFormat.getOrientation() == PageFormat.PORTRAIT) {
            requiredAttrs.add(OrientationRequested.PORTRAIT);
        }

        if (m_pageSetupDialog != null) {
            requiredAttrs.add(m_pageSetupDialog.getPaperSizeName());
        }

        Object values = printer.getSupportedAttributeValues(Media.class, null, requiredAttrs);

        // If the printer returns null or something other than a Media array, the size counts as
        // unsupported but adds no text to the message. The orientation check below behaves the
        // same way.
        if (values != null && values instanceof Media[]) {

            Media[] paperSizes = (Media[]) values;
            int length = paperSizes.length;
            MediaSizeName paperSize = m_pageSetupDialog.getPaperSizeName();
            for (int i = 0; i < length; i++) {
                Media curSize = paperSizes[i];
                // The identity comparison relies on standard MediaSizeName and
                // OrientationRequested values being shared constants.
                if (curSize == paperSize) {
                    Trace.traceMsg(printer.getName() + " is capable of " + curSize);
                    paperSizeSupported = 1;
                    break;
                }
            }
            if (paperSizeSupported == 0) {
                unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                        "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_SIZE")
                        + ": " + paperSize;
            }
        }

        values = printer.getSupportedAttributeValues(OrientationRequested.class, null, requiredAttrs);
        if (values != null && values instanceof OrientationRequested[]) {
            OrientationRequested[] possibleOrientations = (OrientationRequested[]) values;
            int length = possibleOrientations.length;
            int orientation = m_pageFormat.getOrientation();
            OrientationRequested paperOrientation;
            paperOrientation = OrientationRequested.PORTRAIT;
            if (orientation == PageFormat.LANDSCAPE) {
                paperOrientation = OrientationRequested.LANDSCAPE;
            }

            for (int i = 0; i < length; i++) {
                OrientationRequested curOrientation = possibleOrientations[i];

                if (curOrientation == paperOrientation) {
                    Trace.traceMsg(printer.getName() + " is capable of orientation: " + curOrientation.getValue());
                    orientationSupported = 1;
                    break;
                }
            }
            if (orientationSupported == 0) {
                if (orientation == PageFormat.LANDSCAPE) {
                    unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                            "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_LANSCAPE");
                } else if (orientation == PageFormat.PORTRAIT) {
                    unsupportedSettings += EditorUtil.getBundleString(getResourceBundle(),
                            "DF_WF_PRINTER_CAPABILITY_UNSUPPORTED_PORTRAIT");
                }
            }
        }

        if (paperSizeSupported != 0 && orientationSupported != 0) {
            return 0;
        }

        String msgTemplate = s_editorResourceBundle.getString("DF_WF_PRINTER_CAPABILITY_ERROR");
        String msgTitle = s_editorResourceBundle.getString("DF_WF_EDITMODE_DIALOG_TITLE");
        String msg = EditorUtil.substStringParams(msgTemplate, printer.getName(), unsupportedSettings, null);
        String[] buttonLabels = new String[2];
        buttonLabels[0] = s_editorResourceBundle.getString("DF_WF_CONTINUE_LABEL");
        buttonLabels[1] = s_editorResourceBundle.getString("DF_WF_CANCEL_LABEL");
        // Continue is button 0, which equals JOptionPane.YES_OPTION, so it returns 0 and print()
        // goes ahead. Cancel returns 1 and closing the dialog returns CLOSED_OPTION, -1, and both
        // stop printing.
        int userChoice = JOptionPane.showOptionDialog(getMainFrame(), msg, msgTitle, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, null, buttonLabels, buttonLabels[1]);
        if (userChoice == JOptionPane.YES_OPTION) {
            // print() reads m_pageFormat after this check returns, so on Continue the job uses the
            // setup dialog's default format instead of the unsupported settings.
            m_pageFormat = m_pageSetupDialog.getDefaultPageFormat();
        }

        return userChoice;
    }

    public void openProcess() {
        doOpenProcess(null, null);
    }

    /**
     * The template save path wins, then the folder of the given id. Otherwise the path becomes
     * empty and the method returns false.
     */
    protected boolean setSavingPath(String curFolder) {

        // use the template save path first
        if (getTemplateSavePath() != null && getTemplateSavePath().trim().length() != 0) {
            m_savingPath = getTemplateSavePath();
            return true;
        }

        String hint = "";

        // use the folder path of the given folder id, unless it is empty or the null id
        if (curFolder != null && curFolder.length() > 0 && !curFolder.equals("0000000000000000")) {
            m_savingPath = ((DocbaseUtil) EditorClassFactory.getDocbaseUtil()).getObjectFolderPath(curFolder);
            return true;
        }

        m_savingPath = hint;
        return false;
    }

    public String getSavingPath() {
        return m_savingPath;
    }

    public boolean doSaveProcess(DfEditorWorkflowProcess process, boolean saveAs, boolean createLinkToWindow) {

        boolean rc = true;

        if (process == null)
            return false;

        process.setCloseTemplateAfterSave(createLinkToWindow);

        // Recomputed on every save, so a non-blank template save path always takes precedence over
        // m_pathid.
        setSavingPath(m_pathid);
        // The Save As dialog is also forced for a plain save when the process has no storage id
        // yet. Cancelling it returns false, while a direct save always returns true.
        if (saveAs || process.getNewProcess().getStorageId() == null) {
            if (m_saveAsDialog == null) {
                m_saveAsDialog = new DfSaveAsWorkflowDialog(s_mainFrame, this);
            }

            rc = m_saveAsDialog.invoke(process.getNewProcess().getName(), true, saveAs, getSavingPath());
            if (rc) {
                saveAs(m_saveAsDialog.getPathText(), m_saveAsDialog.getWorkflowNameText(), m_saveAsDialog.getNewFolder(),
                        saveAs);
            }
        } else {
            save();
        }

        return rc;
    }

    // Set the Initiate activities before saving
    //
    private void prepProcessToBeSaved(DfEditorWorkflowProcess pModel) {
        if (pModel == null)
            return;

        DfWorkflowProcessModel template = pModel.getProcess();

        if (template == null)
            return;

        Vector activities = template.getAllProcessActivities();

        if (activities != null && !activities.isEmpty()) {
            for (int i = 0; i < activities.size(); i++) {
                DfActivityModel activity = (DfActivityModel) activities.elementAt(i);
                // Set activity type to "INITIATE" where needed
                setIniateActivityIfNeeded(activity);
                Trace.traceMsg(activity.getActivityName() + " Type:" + activity.getActivityType()
                        + " isValidActivityType: " + pModel.isValidActivityType(activity));

            }
        }
    }

    /**
     * An activity becomes INITIATE only when its exec subtype is nonzero, it has no input links
     * and one of its output links leads to a start activity. This method only ever sets the type
     * and never clears it.
     */
    private void setIniateActivityIfNeeded(DfActivityModel activity) {

        if (activity.getExecSubType() == 0)
            return;

        Vector links = activity.getInputLinks();
        if (links != null && !links.isEmpty())
            return;

        if (isConnctedToStartActivity(activity))
            activity.setActivityType("INITIATE");
    }

    private boolean isConnctedToStartActivity(DfActivityModel activity) {

        if (activity == null)
            return false;

        Vector outputLinks = activity.getOutputLinks();
        boolean found = false;

        if (outputLinks != null && !outputLinks.isEmpty()) {
            for (int i = 0; i < outputLinks.size(); i++) {
                // Every output link must have a destination activity, because a null destination
                // would throw NullPointerException.
                DfLinkModel link = (DfLinkModel) outputLinks.elementAt(i);
                DfActivityModel toA = link.getDestinationActivity();
                if (toA.isStartActivity()) {
                    found = true;
                    break;
                }
            }
            return found;
        } else {
            return found;
        }
    }

    // query the current version for non-current processes
    //
    private String adjustProcessID(String fileName, String pid) {

        String adjustedPID = pid;

        try {
            DocbaseUtil docbaseUtil = ((DocbaseUtil) EditorClassFactory.getDocbaseUtil());

            if (docbaseUtil.isCurrentVersion(pid))
                return adjustedPID;

            String selectedVersion = s_editorResourceBundle.getString("DF_WF_SELECTED_LABEL");
            String currentVersion = s_editorResourceBundle.getString("DF_WF_CURRENT_LABEL");
            String cancel = s_editorResourceBundle.getString("DF_WF_CANCEL_LABEL");

            String[] buttonLabels = new String[3];
            buttonLabels[0] = selectedVersion;
            buttonLabels[1] = currentVersion;
            buttonLabels[2] = cancel;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            int choice = DfWorkflowMessageDialog.showUserDefinedOptionalMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_OPEN_NONE_CURRENT_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", 3,
                    buttonLabels, currentVersion, fileName, null, null);

            // 0 == selected version
            // 1 == current version
            // 2 == cancel
            // -1 = cancel also
            //
            if (choice == -1 || choice == 2) {
                return null;

            } else if (choice == 1) {
                adjustedPID = docbaseUtil.queryPIDCurrentVersion(pid);
            }

        } catch (EditorException e) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
            }

            DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
                    "DF_WF_PROCESS_VERSION_ERROR", "DF_WF_EDITMODE_DIALOG_TITLE", 0,
                    fileName, null, null, e.getMessage());
            return null;
        }

        return adjustedPID;

    }

    String getLoginUserName() {
        return m_loginUserName;
    }

    /**
     * These lock checks need a non-null current process model, and only
     * handleOpenCheckedoutProcess guards against a missing one.
     */
    private boolean isProcessCheckedOut() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        if (lockOwner != null && lockOwner.length() > 0)
            return true;
        else
            return false;
    }

    private boolean isProcessCheckedOutByOther() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        // An empty or null lock owner counts as not checked out, so such a process is never
        // treated as locked by another user.
        if (lockOwner != null && lockOwner.length() > 0 && !lockOwner.equals(m_loginUserName))
            return true;
        else
            return false;
    }

    private boolean isProcessCheckedOutByCurrentUser() {

        String lockOwner = getCurrentProcessModel().getLockOwner();

        if (lockOwner != null && lockOwner.equals(m_loginUserName))
            return true;
        else
            return false;
    }

    /**
     * Does nothing when no process is loaded. A process that is neither installed nor locked by
     * another user gets no message.
     */
    private void handleOpenCheckedoutProcess() {

        if (getCurrentProcessModel() == null || getCurrentProcessModel().getNewProcess() == null)
            return;

        // A lock held by another user is checked first and wins even for installed processes.
        if (isProcessCheckedOutByOther()) {
            DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                    "DF_WF_OPEN_CHECKEDOUT_BY_OTHER_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                    1, getCurrentProcessModel().getNewProcess().getName(), null, null,
                    "DF_MSG_PROCESS_CHECKED_OUT_BY_OTHER");
            setMode(VIEW_MODE);

        } else if (getCurrentProcessModel().getNewProcess().getDefinitionState() == DefinitionState.INSTALLED) {
            // Installed process: inform the user if it is checked out by him,
            // otherwise prompt to uninstall or check out
            if (isProcessCheckedOutByCurrentUser()) {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
                        "DF_WF_OPEN_CHECKEDOUT_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        1, getCurrentProcessModel().getNewProcess().getName(), null, null,
                        "DF_MSG_PROCESS_INSTALLED_CHECKED_OUT");
            } else // prompt user to uninstall or checkout
            {
                String uninstall = s_editorResourceBundle.getString("DF_WF_MENU_UNINSTALL");
                String checkout = s_editorResourceBundle.getString("DF_WF_MENU_CHECKOUT");
                String ok = s_editorResourceBundle.getString("DF_WF_OK_LABEL");

                String[] buttonLabels = new String[3];
                buttonLabels[0] = uninstall;
                buttonLabels[1] = checkout;
                buttonLabels[2] = ok;

                int choice = DfWorkflowMessageDialog.showUserDefinedOptionalMessage(s_mainFrame, getResourceBundle(),
                        "DF_WF_OPEN_INSTALLED_PROCESS_INFO_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        1, buttonLabels, ok, getCurrentProcessModel().getNewProcess().getName(),
                        null, null, "DF_PROMPT_PROCESS_UNINSTALL_OR_CHECKOUT");

                // The buttons are 0 uninstall, 1 check out and 2 OK. OK or closing the dialog
                // leaves the process as it is.
                if (choice == 0) {
                    uninstallAction();
                } else if (choice == 1) {
                    getCurrentProcessModel().checkOut();
                }

            }

        }
    }








































    /** Hashtable for Docbase images, cleared on reconnect */



    public void doOpenProcess(String fullpath, final String id) {
        Trace.traceMsg("Opening Process: " + fullpath);
        EditorUtil.heapSize();

        if (fullpath == null && id == null && m_openDialog == null) {
            m_openDialog = new DfOpenWorkflowDialog(s_mainFrame, this, false /* manualWait */);
        }
        boolean bOpenStat = false;

        int debug = 0;
        if (fullpath == null && id == null) {
            boolean invoke = m_openDialog.invoke(m_refreshOpenDialog);
            // The refresh request is consumed by a single invoke.
            m_refreshOpenDialog = false;
            if (invoke)// Open Process artifact from docbase
            {
                final String templateID = m_openDialog.getTemplateId();
                // Check for process already open
                int procIndex = processIdAlreadyOpen(templateID);
                // An already open template only gets its tab selected. No worker runs.
                if (procIndex != -1) {
                    m_viewerTabbedPane.setSelectedIndex(procIndex);
                    return;
                }

                // Get type of open, viewOnly, CheckOut, etc.
                final boolean needCheckOut = m_openDialog.isCheckOutProcessOnOpen();
                final boolean isViewOnly = m_openDialog.isViewOnlyForOpen();

                SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>() {
                    @Override
                    public Boolean doInBackground() throws Exception {
                        // Show the progress bar, then open the process
                        publish();

                        boolean openResult = open(templateID, false /* relogin */, needCheckOut, isViewOnly, true /* recreateBundle */);
                        DfEditorProgressBar.getInstance().hide();
                        return openResult;
                    }

                    @Override
                    protected void process(List<Void> chunks) {
                        if (getState() != SwingWorker.StateValue.DONE) {
                            DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
                        }
                    }

                    @Override
                    public void done() {
                        DfEditorProgressBar.getInstance().hide();

                        // NOTE this is done after the SwingWorker completes, since the UI set calls must be
                        // made on the Event Dispatch Thread
                        try {
                            boolean openResult = get();
                            if (openResult) {

                                getCurrentProcessModel().setProcessPath(m_openDialog.getPathText());
                                // A check-out asked for on open is still running; its lock is the user's own.
                                if (!needCheckOut)
                                    handleOpenCheckedoutProcess();
                                // OpenSuccessful, so update the open recent
                                // processes list.
                                addToRecentWF(m_openDialog.getPathText(), getCurrentProcessModel().getNewProcess().getName(), templateID, true);
                                setTitlebar();
                            }
                        } catch (InterruptedException | ExecutionException e) {
                            DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
                                    "DF_WF_PROCESS_NOT_LAUNCHABLE", "DF_WF_EDITMODE_DIALOG_TITLE",
                                    JOptionPane.ERROR_MESSAGE, templateID, null, null, e.getMessage());
                        }
                    }
                };
                worker.execute();
            }
        } else if (fullpath != null && fullpath.trim().length() > 0) {
            // The recent menu joins the folder path and the name with File.separator. Repository
            // paths use "/" too, so the name is what follows the last separator: with "/",
            // "/Folder/Sub/Proc" gives fpath "/Folder/Sub" and fileName "Proc".
            int sep = fullpath.lastIndexOf(File.separator);
            final String fpath = fullpath.substring(0, sep);
            final String fileName = fullpath.substring(sep + 1);

            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                @Override
                public Void doInBackground() {
                    publish();

                    openNamedProcess(fileName, fpath, id);

                    return null;
                }

                @Override
                protected void process(List<Void> chunks) {
                    if (getState() != SwingWorker.StateValue.DONE) {
                        DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
                    }
                }

                @Override
                public void done() {
                    DfEditorProgressBar.getInstance().hide();
                    setTitlebar();
                }
            };
            worker.execute();

        } else if ((fullpath == null) && (id != null)) {
            // With only an id, the open runs synchronously on the calling thread.
            debug = 1; // debug

            bOpenStat = open(id, false /* relogin */, false, false, true);
            setTitlebar();

        }

    }

    private void openNamedProcess(String fileName, String fpath, String id) {
        String procID = adjustProcessID(fileName, id);
        // No id could be derived from the name, so nothing is opened.
        if (procID == null) {
            return;
        }

        if (open(procID, false /* relogin */, false /* checkOut */, false /* viewOnly */, true /* recreateBundle */)) {
            getCurrentProcessModel().setProcessPath(fpath);
            handleOpenCheckedoutProcess();
            // OpenSuccessful, so update the open recent processes list.
            addToRecentWF(fpath, fileName, procID, true);
        }
    }

    public boolean newProcess() {
        createNewEditorModelInNewTab();
        return true;
    }

    /**
     * The tab is appended and selected first, so getCurrentProcessModel returns its model.
     */
    protected void createNewEditorModelInNewTab() {
        createViewerTab(m_viewerTabbedPane.getTabCount());
        m_viewerTabbedPane.setSelectedIndex(m_viewerTabbedPane.getTabCount() - 1);
        getCurrentProcessModel().newProcess();
    }

    /**
     * Numbers names from 1 and skips names already handed out. "Process" gives "Process1", then
     * "Process2". Names are never released.
     */
    private String getNumberedDefaultProcessName(String baseName) {
        StringBuffer procName;
        int i = 1;

        if (usedProcessNames == null) {
            usedProcessNames = new ArrayList<String>();
            usedProcessNames.add(baseName + i);
            return baseName + i;
        }

        do {
            procName = new StringBuffer(baseName);
            procName.append(i++);
        } while (usedProcessNames.contains(procName.toString()));
        usedProcessNames.add(procName.toString());
        return procName.toString();
    }

    /**
     * Modes are 0 edit, 1 workflow instance, 2 read-only and 3 view only. The mode is set before
     * readDB, so it applies to the new tab.
     */
    public boolean open(final String processId, boolean relogin, final boolean checkOut, final boolean viewOnly, boolean recreateEditorBundle) {

        Trace.traceMsg("in DfWorkflowEditor.open - " + processId + "relogin - " + String.valueOf(relogin));

        String objId = processId;
        m_workflowInstance = null;
        String workflowObjId = null;
        int requestedMode = MODE_NOT_SET.intValue();

        // Note: Support 4b and 4d object ids.
        if ((objId != null) && (objId.length() != 0)) {
            startWaitCursor();
            // Ids must have at least two characters, or substring throws. Only prefixes 4b
            // (process) and 4d (workflow instance) are accepted.
            if ((objId.substring(0, 2).equals("4b")) || (objId.substring(0, 2).equals("4d"))) {
                /* ok */ } else {
                DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(), "DF_WF_OPEN_NOT_WORKFLOW_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0,
                        objId, null, null);
                objId = null;
            }

            if ((objId != null) && (objId.substring(0, 2).equals("4b"))) {
                if (viewOnly) {
                    requestedMode = VIEW_MODE; // view only
                } else {
                    requestedMode = EDIT_MODE; // edit
                }
                workflowObjId = objId;
            } else if ((objId != null) && (objId.substring(0, 2).equals("4d"))) {
                requestedMode = RUNTIME_MODE; // workflow instance
                // Read here for its process id; it is bound again below to the model of the tab
                // that shows the workflow.
                m_workflowInstance = WorkflowInstanceMgr.getInstance(getCurrentProcessModel(), objId);
                workflowObjId = m_workflowInstance.getProcessId();
                if ((workflowObjId == null) || (workflowObjId.length() == 0)) {
                    DfWorkflowMessageDialog.showServerError(s_mainFrame, getResourceBundle(), "DF_WF_INSTANCE_GET_PROCESS_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            objId, null, null, null);
                    m_workflowInstance = null;
                    workflowObjId = null;
                    // An instance without a resolvable process falls back to edit mode with no id.
                    // A tab is still created and read with null, and the method returns false.
                    requestedMode = EDIT_MODE;
                }
            }
        }

        // Also runs when no id was given and the wait cursor was never started.
        stopWaitCursor();
        // First check if the requested process is already open.
        int procIndex = processIdAlreadyOpen(workflowObjId);
        if (procIndex != -1) {
            m_viewerTabbedPane.setSelectedIndex(procIndex);
            if (m_workflowInstance != null) {
                m_workflowInstance = WorkflowInstanceMgr.getInstance(getCurrentProcessModel(), objId);
            }
            if (requestedMode >= 0) {
                setMode(requestedMode);
            }

            return true;
        }

        // On the first run reuse tab 0, otherwise open a new tab. Runtime mode keeps tab 0 itself,
        // whose viewer panel is the one the frame shows; readDB clears its graph.
        if (BPM_FIRST_RUN) {
            if (!isInRunTimeMode()) {
                removeViewerTab(0);
                createViewerTab(0);
            }
            BPM_FIRST_RUN = false;
        } else {
            createViewerTab(m_viewerTabbedPane.getTabCount());
        }
        // Assumes the new tab is the last one. On the first run this holds only when tab 0 is the
        // only tab.
        m_viewerTabbedPane.setSelectedIndex(m_viewerTabbedPane.getTabCount() - 1);
        if (m_workflowInstance != null) {
            m_workflowInstance = WorkflowInstanceMgr.getInstance(getCurrentProcessModel(), objId);
        }

        if (requestedMode >= 0) {
            setMode(requestedMode);
        }
        if (!getCurrentProcessModel().readDB(workflowObjId, relogin, checkOut, viewOnly, recreateEditorBundle)) {
            return false;
        }

        // True only when readDB succeeded and a 4b or 4d id was resolved. An unrecognized prefix
        // still opens a tab but reports false.
        if (workflowObjId != null) {
            return true;
        }

        return false;
    }

    /**
     * Returns the first tab whose process storage id equals processId, or -1. Model list indices
     * are taken to match tab indices. A null id matches nothing.
     */
    private int processIdAlreadyOpen(String processId) {
        int i;
        int idx = -1;
        if (m_processModelList == null || m_processModelList.size() == 0) {
            return idx;
        }

        for (i = 0; i < m_processModelList.size(); ++i) {
            com.seldevia.bpm.model.process.Process p2 = ((DfEditorWorkflowProcess) m_processModelList.get(i)).getNewProcess();
            if (p2 == null) {
                continue;
            }
            String p2Id = p2.getStorageId();
            if (p2Id == null) {
                continue;
            }
            if (p2Id.equals(processId)) {
                idx = i;
                break;
            }
        }

        return idx;
    }

    private boolean canCloseEditor(DfEditorWorkflowProcess procModel, int idx) {
        boolean bCanClose = true;
        if (procModel == null) {
            return false;
        }
        if (procModel.getNewProcess() != null && procModel.isModified()) {
            // An index of -1 keeps the current selection.
            if (idx >= 0) {
                m_viewerTabbedPane.setSelectedIndex(idx);
            }

            String msg = EditorUtil.substStringParams(getResourceString("DF_WF_UNSAVED_OK_CLOSE_MSG"), procModel.getNewProcess().getName(), null, null);
            int result =
                    DfWorkflowMessageDialog.showYesNoCancelMessage(s_mainFrame, msg, getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"),
                            JOptionPane.QUESTION_MESSAGE);

            // Yes saves but still returns false, so the tab stays open and the caller stops. Only
            // No lets the close go ahead.
            if (result == JOptionPane.YES_OPTION) {
                doSaveProcess(procModel, false, true);
                bCanClose = false;
            } else if (result == JOptionPane.NO_OPTION) {
                bCanClose = true;
            } else // cancelled
            {
                bCanClose = false;
            }
        }
        return bCanClose;
    }

    protected boolean canCloseCurrentWindow() {
        return canCloseEditor(getCurrentProcessModel(), -1);
    }

    public boolean canCloseWindow() {

        boolean bCanClose = true;

        if (m_processModelList == null || m_processModelList.size() == 0) {
            return bCanClose;
        }

        // Stops at the first tab that refuses to close. Tabs after it are not asked.
        for (int i = 0; i < m_processModelList.size(); i++) {
            if (!canCloseEditor((DfEditorWorkflowProcess) m_processModelList.get(i), i)) {
                return false;
            }
        }

        return true;
    }

    public boolean closeOpenEditors() {
        boolean bCanClose = true;

        if (m_processModelList == null || m_processModelList.size() == 0) {
            return bCanClose;
        }

        // Walks backwards so that closing tab i does not shift the indices of tabs still to be
        // visited.
        for (int i = m_processModelList.size() - 1; i >= 0; i--) {
            DfEditorWorkflowProcess procModel = (DfEditorWorkflowProcess) m_processModelList.get(i);
            if (!canCloseEditor(procModel, i)) {
                return false;
            }
            closeViewerInEditorByIndex(i);
        }
        m_viewerTabbedPane.revalidate();
        return true;
    }

    public void save() {
        getCurrentProcessModel().save();
    }

    public void saveAs(String artName, String artPath, boolean doReplaceArt, boolean docbaseOnly) {
        if (artName == null || artPath == null) {
            return;
        }

        getCurrentProcessModel().saveAs(artPath, artName, doReplaceArt, docbaseOnly);
    }

    public void setPaletteSelectedObject(LxComponent selObj) {
        m_paletteSelectedObject = selObj;
    }

    protected void resetSplitDivider() {
        if (m_jSplit == null) {
            return;
        }
        // Without palette names the navigation panel is removed and the divider fully collapsed.
        if (m_bpdPaletteNames == null || m_bpdPaletteNames.size() == 0) {
            m_jSplit.setDividerLocation(0);
            m_jSplit.setDividerSize(0);
            m_jSplit.setOneTouchExpandable(false);
            m_jSplit.remove(m_navPanel);
        } else {
            m_jSplit.setLeftComponent(m_navPanel);
            m_jSplit.setDividerSize(7);
            m_jSplit.setOneTouchExpandable(true);
            // The navigation panel takes 22% of the split width.
            m_jSplit.setDividerLocation(VIEWER_PALETTE_DIVIDER_LOCATION);
            Trace.traceMsg("DfWorkflowEditor.resetSplitDivider - setting divider to " + String.valueOf(VIEWER_PALETTE_DIVIDER_LOCATION));
        }
    }

    protected void hideSplitPane() {
        if (m_jSplit != null) {
            m_jSplit.setDividerLocation(0);
        }
    }

    protected void setDebugMode(boolean b) {
        m_debugMode = b;
        if (b) {
            m_debugButton.setEnabled(false);
            showBottomPane();
            // The tab icon marks the tab as being debugged. It is restored when debugging stops.
            setTabImage(getCurrentTabIndex(), m_tabDebugProcess);
            m_startDebugMenuItem.setEnabled(false);
            m_stopDebugMenuItem.setEnabled(true);
            m_exitDebugModeMenuItm.setEnabled(true);

        } else // STOP DEBUGGING
        {

            m_debugButton.setEnabled(true);
            // Remove the debug panel
            getCurrentBottommTabbedPane().removeDebugPanel();
            hideBottomPane();
            setTabImage(getCurrentTabIndex(), m_processTabIcon);
            m_startDebugMenuItem.setEnabled(true);
            m_stopDebugMenuItem.setEnabled(false);
            m_exitDebugModeMenuItm.setEnabled(false);

        }

        // now inform our viewer of this event too
        getCurrentViewer().setDebugMode(m_debugMode);

    }

    private void showBottomPane() {
        JSplitPane debugSplitPane = getCurrentDebugSplitPane();
        debugSplitPane.setEnabled(true);
        debugSplitPane.setDividerSize(8);
        Dimension dim = m_viewerTabbedPane.getSize();
        // The bottom pane gets a third of the tabbed pane height. With height 600, comp_height is
        // 200 and the divider sits at 400.
        int comp_height = (int) (dim.getHeight() / 3);
        int comp_width = (int) (dim.getWidth());
        getCurrentBottommTabbedPane().get().setPreferredSize(new Dimension(comp_width, comp_height));

        // The top viewer receives 75% of any later extra space.
        debugSplitPane.setResizeWeight(.75);
        debugSplitPane.setDividerLocation(2 * comp_height);

    }

    void hideBottomPane() {
        BottomTabbedPane pane = getCurrentBottommTabbedPane();

        // Left as is when the pane reports it cannot collapse.
        if (pane.canCollapse()) {
            JSplitPane debugSplitPane = getCurrentDebugSplitPane();
            Dimension d = new Dimension(0, 0);
            pane.get().setPreferredSize(d);
            debugSplitPane.setDividerSize(0);
            double location = debugSplitPane.getDividerLocation();
            // Moves the divider to the bottom edge. Resize weight 1 gives all extra space to the
            // top, so the pane stays hidden on resize.
            debugSplitPane.setDividerLocation(1.0);
            debugSplitPane.setResizeWeight(1);
        }

    }

    public boolean isDebugMode() {
        return m_debugMode;
    }

    protected void setValidationMode(boolean doValidation, Vector errorList) {
        m_validationMode = doValidation;

        // A null or empty error list forces validation mode off, whatever doValidation says.
        if (errorList == null || errorList.isEmpty()) {
            /* we found no errors. just bail out and return */

            m_validationMode = false;
            getCurrentBottommTabbedPane().removeValidationTab();
            hideBottomPane();
            return;
        }

        DfProcessValidator validator = getCurrentValidator();

        if (validator == null) {
            // create validator for the current tab
            validator = new DfProcessValidator(this, getCurrentProcessModel(), getCurrentViewer(), errorList);
            // Validators are kept per tab index. The list must already hold a slot for this tab,
            // since set does not grow it.
            m_processValidatorList.set(getCurrentTabIndex(), validator);
        }

        if (m_validationMode) {
            validator.updateValidationTreeModel(errorList);
            JPanel validationPanel = validator.getValidationPanel();
            getCurrentBottommTabbedPane().addValidationPanel(validationPanel);
            showBottomPane();
        } else {
            hideBottomPane();
        }

    }

    public void closeValidationPanel(JPanel panel, JSplitPane splitPane) {
        getCurrentBottommTabbedPane().removeValidationPanel();
        hideBottomPane();
        // Clearing the slot makes the next validation build a fresh validator for this tab.
        m_processValidatorList.set(getCurrentTabIndex(), null);
    }

    public void processClosed(DfEditorWorkflowProcessEvent evt) {

    }

    public void processOpened(DfEditorWorkflowProcessEvent evt) {
        setButtonStates(getCurrentProcessModel().getNewProcess());
    }

    public void processReconnect(DfEditorWorkflowProcessEvent evt) {
        resetSelectMode();
        if (m_objEditorList != null && m_objEditorList.size() > 0) {
            int idx = getCurrentTabIndex();
            DfEditorWorkflowProcess psm = getCurrentProcessModel();
            DfWorkflowViewer viewer = getCurrentViewer();
            // Replaces this tab's object editor bundle with one built against the reconnected
            // model. The list must already have an entry at idx.
            m_objEditorList.set(idx, createObjectEditorBundlePerProcessModel(psm, viewer));
        }
        if (m_imageDocbaseHashTable != null) {
            m_imageDocbaseHashTable.clear();
        }
        if (m_processDialog != null) {
            // Dropped so the dialog is rebuilt after a reconnect.
            m_processDialog = null;
        }
    }

    protected Component getGlassPane() {
        Component rVal = null;
        if (areWeAnApplet()) {
            rVal = m_applet.getGlassPane();
        } else {
            rVal = s_mainFrame.getGlassPane();
        }
        return rVal;
    }

    protected void setCursor(Cursor cursor) {
        if (areWeAnApplet()) {
            m_applet.setCursor(cursor);
        } else {
            s_mainFrame.setCursor(cursor);
        }
    }

    protected Toolkit getToolkit() {
        Toolkit rVal = null;
        if (areWeAnApplet()) {
            rVal = m_applet.getToolkit();
        } else {
            rVal = s_mainFrame.getToolkit();
        }
        return rVal;
    }

    public void startWaitCursor() {
        Component glassPane = getGlassPane();
        if (glassPane != null) {
            glassPane.setVisible(true);
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Flushes so the cursor change shows before the following synchronous work.
        getToolkit().sync();
    }

    public void stopWaitCursor() {
        Component glassPane = getGlassPane();
        if (glassPane != null) {
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            glassPane.setVisible(false);
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // The login dialog keeps its own cursor, so it must be reset separately.
        if (m_loginDialog != null && m_loginDialog.isVisible()) {
            m_loginDialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        getToolkit().sync();
    }

    public int getMode() {
        int currentMode = EDIT_MODE;
        int idx = getCurrentTabIndex();
        // With no tab selected, mode 0 is reported.
        if (idx < 0) {
            return currentMode;
        }

        Integer m = (Integer) m_modeList.get(idx);

        // Identity comparison on Integer. It holds because autoboxing -1 always yields the cached
        // instance, which is the one MODE_NOT_SET and setMode(-1) both store.
        if (m == MODE_NOT_SET) {
            return currentMode;
        }

        try {
            currentMode = m.intValue();
        } catch (NumberFormatException nfe) {
            currentMode = EDIT_MODE;
        }
        return currentMode;
    }

    public WorkflowInstanceMgr getWorkflowInstance() {
        return m_workflowInstance;
    }

    void setMode(final int _mode) {

        int mode = EDIT_MODE;

        // && binds tighter than ||. Modes other than 0 and 3 always pass through unchanged. Edit
        // (0) and view-only (3) pass only when the client allows editing and server and DFC are
        // compatible; otherwise mode 2 is applied.
        if (m_clientCapabilityAllowsEdit && isServerAndDfcCompatible() || _mode != EDIT_MODE && _mode != VIEW_MODE) {
            mode = _mode;
        } else {
            mode = COMPATIBLE_MODE; // editing not allowed, read-only
        }

        // An installed process not locked by the login user is read-only
        if (getCurrentProcessModel() != null && getCurrentProcessModel().getNewProcess() != null
                && getCurrentProcessModel().getNewProcess().getDefinitionState() == DefinitionState.INSTALLED && m_loginUserName != null
                && !m_loginUserName.equals(getCurrentProcessModel().getLockOwner())) {
            setReadOnly(true);
        } else {
            switch (mode) {
                case EDIT_MODE:
                case VIEW_MODE:
                    setReadOnly(false);
                    break;
                case RUNTIME_MODE:
                case COMPATIBLE_MODE:
                    setReadOnly(true);
                    break;
            }
        }

        // In instance mode, new and open are disabled only when the client lacks edit capability.
        // Otherwise they are left as they are.
        if (mode == RUNTIME_MODE) {
            if (!m_clientCapabilityAllowsEdit) {
                m_openMuItm.setEnabled(false);
                m_openBtn.setEnabled(false);
                m_newMuItm.setEnabled(false);
                m_newBtn.setEnabled(false);
            }
        } else {
            // Saving is allowed only in edit mode 0. Halt, resume and abort are turned off for
            // every mode except 1.
            m_saveMuItm.setEnabled(mode == EDIT_MODE); // disallow saving of instances!
            m_saveBtn.setEnabled(mode == EDIT_MODE);

            // disable halt, resume and abort
            m_haltMuItm.setEnabled(false);
            m_haltBtn.setEnabled(false);
            m_haltBtn.setVisible(false);
            m_resumeMuItm.setEnabled(false);
            m_resumeBtn.setEnabled(false);
            m_resumeBtn.setVisible(false);
            m_abortMuItm.setEnabled(false);
        }
        int idx = getCurrentTabIndex();
        if (idx < 0) {
            // With no tab selected, the mode is stored for tab 0.
            idx = 0;
        }
        // Records the adjusted mode, so getMode reports the mode the tab is actually shown in.
        // The entry must already exist, because set does not grow the list.
        m_modeList.set(idx, mode);

    }

     
    /**
     * Set when the recently loaded list changes, so that closing the editor writes it back.
     */

    // Possible zoom actions.




    // Activity inspector menu item.

    // Activity template inspector menu item.

    // Flow inspector menu item.

    // Menu items for operations related with activity templates.

   


    
    // viewer tab



    
    /**
     * Sets the title bar i.e. the frame title (non browser mode) or 
     * the status bar (browser mode).
     */
  	public void setTitlebar() {
  		// Nothing is shown until the main frame exists, even when running as an applet.
  		if (s_mainFrame == null) return;
  		
  		getResourceString("DF_WF_DEFAULT_PROCESS_STATE");
  		SessionConfigMgr dcMgr = EditorClassFactory.getSessionConfigMgr();
  		
  		String dcDocbase = dcMgr.getDocbaseName();
  		String usr = "";
  		// With no docbase name the user part stays empty. Otherwise it reads " [docbase : user] ",
  		// and the process name is appended as "- name".
  		if (dcDocbase != null &&  dcDocbase.length() != 0){
  			 usr = " [" + dcDocbase + " : " +  dcMgr.getLoginUserName() + "] ";
  		}

		// get the selected process
		DfEditorWorkflowProcess activeWP = getCurrentProcessModel();
		if (activeWP == null) {
  			String title = EditorUtil.substStringParams( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"),usr, null, null);
  			if (areWeAnApplet()) {
				//applet
				m_applet.showStatus(title);
			} else {
				//client
				s_mainFrame.setTitle(title); 
			}
  		} else {  			
  			String stateName;
  			// get the selected process name
  			com.seldevia.bpm.model.process.Process proc = activeWP.getNewProcess();
  			// Without a process, the title and tab are left as they were.
  			if (proc == null ){
  				return;
  			}
  			String procName = proc.getName();
  			if (procName != null && procName.length() > 0) {
  				usr += "- "  + procName;
  			}  			
  			String title = "";
  			// the title depends on the editor mode
			switch(getMode()) {
				case EDIT_MODE:
				case VIEW_MODE:
				case COMPATIBLE_MODE:
  					// get the selected process state
					stateName = DfWorkflowPersistentObject.getDefinitionStates()[getCurrentProcessModel().getNewProcess().getDefinitionState().getValue()];
  					title = EditorUtil.substStringParams ( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"), usr, stateName, null);
  					break;
  				case RUNTIME_MODE:
  					String procInsName = m_workflowInstance.getName();
  					// A non-native instance name is treated as absent, so the editor template is
  					// used with the instance state instead of the runtime template.
  					if (isNonNativeString(procInsName))
  						procInsName = null;
  					// get the selected process instance name
  					if (procInsName == null )
						title = EditorUtil.substStringParams( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"),usr, m_workflowInstance.getStateAsString(), null);
  					else
  						title = EditorUtil.substStringParams( getResourceString("DF_WF_RUNTIME_TITLE_TEMPLATE"),usr, procInsName, m_workflowInstance.getStateAsString());
  					break;
  			}			
  			// The plain tab name is set first. The version step below may then overwrite it with a
  			// " (v. ...)" suffix.
  			updateCurrentTabName(procName, null);  				
           // check for process checkin/checkout and update 
  				String stateName1 = augmentTitleWithCheckOutTag(title);

  				stateName1 = updateTitleAndTabTitleWithVersionStr(stateName1, procName);

  			if (areWeAnApplet()) {
				//applet
				m_applet.showStatus(stateName1);
  			} else {
				//client
				s_mainFrame.setTitle(stateName1); 
  			}
  		}
    }
    
    /**
     * Returns "" when the tab has no TabTitleBox, so callers can use string methods on the result
     * without a null check.
     */
    private String getTabTitle(int tabIndex){
		String tabTitle = "";
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null) {
			tabTitle = tabUI.getTitle();
		}
		return tabTitle;
    }

    private void setTabTitle(int tabIndex,String tabText){
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null){
			tabUI.setTitle(tabText);
		}
    }    
    
    private void setTabImage(int tabIndex,ImageIcon tabImage){
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null){
			tabUI.setImage(tabImage);
		}
    }
       
    public void setCurrentTabModified(){
    	if (m_viewerTabbedPane == null){
    		return;    		
    	}    
		int selectedIndex = m_viewerTabbedPane.getSelectedIndex();		
		if (selectedIndex > -1){
			DfEditorWorkflowProcess workflowProcess = getCurrentProcessModel();
			String orgStr = getTabTitle(selectedIndex); 			
			// The "* " prefix is added or removed only when it disagrees with the modified flag,
			// so repeated calls never stack it. For example, "Proc" becomes "* Proc" when modified
			// and returns to "Proc" once saved.
			if (workflowProcess.isModified() && !orgStr.startsWith("* ")){
				setTabTitle(selectedIndex,"* " + orgStr);				 
			} else if (!workflowProcess.isModified() && orgStr.startsWith("* ")){
				setTabTitle(selectedIndex,orgStr.substring("* ".length()));			
			}
		}    	    	
    }
    
    public void updateCurrentTabName(String docName, String templateTag){
    	if (m_viewerTabbedPane == null) {
    		return;
    	}    		
		int selectedIndex = m_viewerTabbedPane.getSelectedIndex();
		if (selectedIndex > -1){
			DfEditorWorkflowProcess workflowProcess = getCurrentProcessModel();
			String tabTitle = docName;
			// A null or blank name falls back to the process's own name.
			if (docName == null || docName.trim().length() == 0) {
            	tabTitle = workflowProcess.getNewProcess().getName();
        	}
        	if (workflowProcess.isModified()) {
              	tabTitle = "* " + tabTitle;
        	}
        	// A null or blank tag leaves the title without a suffix.
        	if (templateTag == null || templateTag.trim().length() == 0) {}
        	else {
            	tabTitle = tabTitle + templateTag;
        	}
			setTabTitle(selectedIndex,tabTitle);		
		}
    }

    /**
     * Return a title String with a check-in/check-out tag attached 
     * to its end. The check-in/checkout tag is obtained from the 
     * current user's perspective. I.e., if a process template is checked out
     * to current user, return the normal title string with a check-out tag
     * attached to the end. If a process is checked out by another user, 
     * return the normal title string with a "checked-out" tag attached to the 
     * end. If a process is checked in, return the normal title string
     * untouched.
     * 
     * For applet's title bar or status bar.
     * 
     * @param t
     * @return
     */
	private String augmentTitleWithCheckOutTag(String t) {
    	// A blank title or a missing process model returns the input unchanged.
    	if (t == null || t.trim().length() == 0
			|| getCurrentProcessModel() == null
			|| getCurrentProcessModel().getNewProcess() == null) {
    		return t;
    	}
    	String checkOutTag = "";    	   	
    	isProcessCheckedOutByOther();
    	// Being checked out to the current user takes precedence over the "checked out by" label
    	// with the lock owner.
    	if (isProcessCheckedOutByCurrentUser()) {
    		checkOutTag = "  "+ getResourceString("DF_WF_CHECKOUT_LABEL");
    	} else {
    		if (isProcessCheckedOutByOther()) {
    			checkOutTag = "  " + EditorUtil.substStringParams( getResourceString("DF_WF_CHECKOUT_BY_LABEL"), getCurrentProcessModel().getLockOwner(), null, null);
    		}
    	}    	
    	t = t + checkOutTag; 
    	return t;
    }
	
	private String updateTitleAndTabTitleWithVersionStr(String t, String procName){		
		List pathList = new ArrayList();
		String rtnValue = getCurrentProcessModel().getVersionString();
		if (rtnValue != null) {
			pathList.add(rtnValue);
		}		
		int currentIndex = getCurrentTabIndex();
		
		getTabTitle(currentIndex);
		// The version tag is added only when some other tab's title contains this process name, so
		// that processes open in several tabs can be told apart. This is a substring match, so
		// "Order" also matches a tab titled "Order2", and a "* " prefix does not stop a match.
		boolean addVersionTag = needToAddVersionTag(procName,currentIndex);
		
		if (pathList != null && !pathList.isEmpty() && addVersionTag){
			// For example, a version string "1.2" gives " (v. 1.2)", which is appended to both the
			// tab name and the title.
			String dcVerStr = (String)pathList.get(0);			
    		// update title with version information
    		String verStr = " (v. "+dcVerStr+")";
    		// update the name of the current tab
    		updateCurrentTabName(procName,verStr);
    		t += verStr;
		} 
		return t;
	}
	
	
	private boolean needToAddVersionTag(String docName, int currentIndex){
		if (m_viewerTabbedPane == null || m_viewerTabbedPane.getTabCount() == 0) {
			return false;
		}
		for (int i=0; i < m_viewerTabbedPane.getTabCount(); i++){
			if (i != currentIndex && getTabTitle(i).indexOf(docName) > -1){
				return true;
			}	
		}
		return false;
	}
				
	
    /**
     * Handles the zoom scale selection and the selection changes of graph items.
     */
    public void itemStateChanged(ItemEvent ie) {
        if (ie.getSource() == m_zoomScaleBtn) {
            //only when selected
            if (ie.getStateChange() == ItemEvent.DESELECTED) return;
            
            String sActionName = (String) m_zoomScaleBtn.getSelectedItem();
            if (sActionName == null || sActionName.length() == 0) return;           
            if (sActionName.equals(ZOOM_LAST_ACTION)) {
                // The named zoom actions are passed as negative scales: -3 for last, -2 for width
                // and -1 for fit. Real scales are positive.
                zoomToScale(ZOOM_LAST, false);
            } else if (sActionName.equals(ZOOM_WIDTH_ACTION)) {
                zoomToScale(ZOOM_WIDTH, false);
            } else if (sActionName.equals(ZOOM_FIT_ACTION)) {
                zoomToScale(ZOOM_FIT, false);
            } else{
            	// strip the trailing unit character
            	sActionName = sActionName.substring(0, sActionName.length() - 1);
                zoomToScale(Integer.valueOf(sActionName).intValue(), false);
            }
            return;
        }
        
        Object item = ie.getItem();
        // Selecting an end link changes no button state.
        if (item instanceof DfEndLinkUI) {
            return;
        } else if (item instanceof DfStartActivityUI || item instanceof DfEndActivityUI) {
            // Start and end activities only refresh the align items. The inspector, copy and
            // delete items are left as they are.
            updateButtonStateForStartEndActivitySelected();
        } else if (item instanceof DfUIObject) {
            if (! isReadOnly()) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateButtonStateForStartEndActivitySelected();
                    updateButtonStateForActivitySelected();
                } else {
                    updateButtonStateForStartEndActivitySelected();
                    updateButtonStateForActivityDeselected();
                }
            } else {
                // In read-only mode the activity items and paste stay disabled whatever the
                // selection.
                updateButtonStateForStartEndActivitySelected();
                updateButtonStateForActivityDeselected();
                m_pasteMuItm.setEnabled(false);
                m_pasteBtn.setEnabled(false);
            }
        }
    }
    // Enable the align functions only when more than one activity
    // is selected. Otherwise disable them.
    void updateButtonStateForStartEndActivitySelected() {
        if (getCurrentViewer().getGraph() == null) return;
       
        boolean bEnabled;
        Vector activityVector = getSelectedActivitiesVector();
        // Aligning needs at least two activities, so zero or one selected disables every align
        // item.
        if (activityVector == null || activityVector.size() <= 1) {
            bEnabled = false;
        } else { 
            bEnabled=true;
        }

        m_alignTMuItm.setEnabled(bEnabled);
        m_alignBMuItm.setEnabled(bEnabled);
        m_alignLMuItm.setEnabled(bEnabled);
        m_alignRMuItm.setEnabled(bEnabled);
        m_alignHMuItm.setEnabled(bEnabled);
        m_alignVMuItm.setEnabled(bEnabled);
    }

    // Enable all the buttons related with Activity selection state.
    // Disable copy/delete buttons/menuitems if editor is read-only.
    void updateButtonStateForActivitySelected() {
        m_actInspMuItm.setEnabled(true);
        m_toggleBreakpointButton.setEnabled(true);
        m_toggleBreakpointMenuItm.setEnabled(true);
       
        if (! isReadOnly()) {
            m_copyMuItm.setEnabled(true);
            m_copyBtn.setEnabled(true);
            m_delMuItm.setEnabled(true);
            m_delBtn.setEnabled(true);
        }
    }

    // Disable all the buttons related with Activity deselection state.
    void updateButtonStateForActivityDeselected() {
        m_actInspMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
        m_toggleBreakpointButton.setEnabled(false);
        m_toggleBreakpointMenuItm.setEnabled(false);
    }

    // Enable all the buttons related with Link selection state.
    void updateButtonStateForLinkSelected() {
        m_flowInspMuItm.setEnabled(true);
        m_delMuItm.setEnabled(true);
        m_delBtn.setEnabled(true);
    }

    // Disable all the buttons related with Link deselection state.
    void updateButtonStateForLinkDeselected() {
        m_flowInspMuItm.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Enable all the buttons related with Note selection state.
    // Disable copy/delete buttons/menuitems if editor is read-only.
    void updateButtonStateForNoteSelected() {
        m_modifyNoteMuItm.setEnabled(true);
       
        if (! isReadOnly()) {
            m_copyMuItm.setEnabled(true);
            m_copyBtn.setEnabled(true);
            m_delMuItm.setEnabled(true);
            m_delBtn.setEnabled(true);
            m_modifyNoteMuItm.setEnabled(true);
        }
    }

    // Disable all the buttons related with Note deselection state.
    void updateButtonStateForNoteDeselected() {
        m_modifyNoteMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Enable group selection state buttons and disable if the editor is read-only.
    void updateButtonStateForGroupSelected() {
        // Read-only mode disables every group action, including modify.
        m_copyMuItm.setEnabled( ! isReadOnly());
        m_copyBtn.setEnabled(! isReadOnly());
        m_delMuItm.setEnabled( ! isReadOnly());
        m_delBtn.setEnabled(! isReadOnly());
        m_modifyGroupMuItm.setEnabled( ! isReadOnly());
    }

    // Disable group deselection state buttons.
    void updateButtonStateForGroupDeselected() {
        m_modifyGroupMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Update the menu items related with activity template selection state.
    void updateButtonStateForActTemplateSelected(int privateTemplate, int readyState) {
        // Only privateTemplate 2 allows inspect, remove and save-as. Any non-zero value allows new
        // and add. Editing is possible only in modes 0 and 3.
        m_actTempInspMuItm.setEnabled(privateTemplate == 2);

        boolean bEdit = (getMode() == EDIT_MODE || getMode() == VIEW_MODE);
       
        m_newActTemplateMuItm.setEnabled(bEdit && privateTemplate != 0);
        m_addActTemplateMuItm.setEnabled(bEdit && privateTemplate != 0);

        m_removeActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2);
        m_saveasActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2);

        // 0 - validate, 1 - install, 2 - uninstall
        m_validateActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 0);
        m_installActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 1);
        m_uninstallActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 2);
    }

    // This method gets the default cell renderer which is assigned to the
    // specified JTableHeader, or null if exception happens.
    public static TableCellRenderer getDefaultCellRendererFromTableHeader(JTableHeader header) {
        TableCellRenderer renderer = null;
        try {
            renderer = header.getDefaultRenderer();
        } catch (Exception ex) { }
        return renderer;
    }

    /**
     * Returns the build id of BPM code base
     */
    public String getBPMBuildId() {
        // If the lookup throws, the "unknown" label is returned instead.
        try {
            return (getResourceString("DF_WF_BPM_BUILD_ID"));
        } catch (Exception ex) {
            return getResourceString("DF_WF_ATTR_UNKNOWN");
        }
    }

    /**
     * Returns the build id of DFC code base
     */
    public String getDFCBuildId() {
        try {
            return (getResourceString("DF_WF_DFC_BUILD_ID"));
        } catch (Exception ex) {
            return getResourceString("DF_WF_ATTR_UNKNOWN");
        }
    }
    
    /** 
     * Called when the user closes the workflow editor. If the workflow
     * Java applet is running, it forwards the request to the applet handler;
     * otherwise it saves the main window location, updates the recently
     * loaded list if needed and exits.
     */
    public synchronized void closeWorkflowEditor() {
        // The applet path does not save the window location, does not update the recent list and
        // does not call exit.
        if (areWeAnApplet()) {
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - calling AppletHandler.exitApplet");
        	AppletHandler.exitApplet(m_applet);
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - returned from AppletHandler.exitApplet");
        } else {
       
        // The location must be stored before exit, because exit is what writes the settings.
        DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_LOCATION", s_mainFrame.getLocation());
       
        // The recently loaded list is rewritten only when it was marked as changed.
        if (m_recentWFupdated)
        {
          updateRecentlyLoaded();
        }
        
        exit(0);
        }
    }
    
    /**
     * Settings are saved before the session is disconnected. System.exit never returns, so no code
     * after this call runs.
     */
    public static void exit(int nExitCode) {
        DfUserPrefs.saveSettings();
        EditorClassFactory.getSessionConfigMgr().disconnectSession();
        System.exit(nExitCode);
    }
}
