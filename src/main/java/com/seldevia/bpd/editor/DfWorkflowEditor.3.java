package com.seldevia.bpd.editor;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.DnD.TreeDropTarget;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.editor.validation.DfProcessValidator;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.http.KeepSessionAlive;
import com.seldevia.bpd.http.Request;
import com.seldevia.bpd.model.DfLinkModel;
import com.loox.jloox.Lx;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Main workflow editor window. Each open process model is one tab, and every per-tab list below is
 * indexed by the same tab position, so any add or remove must hit all of them at the same index.
 */
public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
{
    //------------------------------------------------------------------------
    // Class data
    //------------------------------------------------------------------------
    private Locale m_locale  = Locale.getDefault();
    
    // The dialog to display the content of the current model in the current viewer,
    // user can use this little window to drag it around and the content will scroll 
    // accordingly within the main viewer window.
    protected BaseDialog m_navigationWindowDialog= null;
    
    // QA mode
    private static boolean s_qaMode = false;
    
    // Drag and Drop
    private TreeDropTarget dTarget;

    /**
     * Placeholder put into m_modeList for a tab whose mode has not been chosen yet.
     */
    private static final Integer MODE_NOT_SET = -1;
    
    private AbstractAction m_closeTabAction=null;
    
    // Holds the process name prefix.
    private String m_defaultProcessName;

    // Holds the index into m_defaultProcessName where the number starts.
    private int m_numStartNameIndex=0;

    // Popup Menu for the editor tab.
    private JPopupMenu m_tabsPopup=null;
    
    // To place the 'close' icon on the tabs.
    private ImageIcon m_tabclose = null;
    private ImageIcon m_tabclosehover = null;
    
    private TreeDropTarget dTreeTarget;

    // These lists must always be kept in synch. . When developing any code for 
    // tabs, make sure to verify these lists are in synch. . It might not hold index
    // object to the other lists, but it must hold it for the current activated tab.
    // Index = 0 always represent main process, but it might also hold other objects
    // if the user created sub-maps.
    private List <JSplitPane>  m_bottomSplitPaneList = new ArrayList<JSplitPane> ();
    private List <BottomTabbedPane>  m_bottomTabbedPaneList = new ArrayList<BottomTabbedPane>  ();
    private List <DfWorkflowDebugger>  m_debuggerList = new ArrayList<DfWorkflowDebugger> ();
    private List <DfProcessValidator>  m_processValidatorList = new ArrayList<DfProcessValidator> ();
    private ImageIcon m_tabDebugProcess;
    private ImageIcon m_processTabIcon;

    //Static fields
    private static Logger logger;
    private static DfWorkflowEditor _instance;
    //  Editor setting files
    private static String SETTINGS_DIR_NAME;
    private File m_propFile = null;
    private JButton m_selectBtn;
    private JMenu m_recentWFMuItm;
    private JMenuItem m_closeTabMI;
    private JComboBox m_zoomScaleBtn;
    JSplitPane m_jSplit = null;
    NavigationPanel m_navPanel = null;
    protected JTabbedPane m_viewerTabbedPane = null;

    private Container m_mainPanel;
    private Properties m_startupProps = null;
    // State of the palette navigator that can be collapsed and expanded.
    static boolean s_firstResize;
    /**
     * Saved palette width as a fraction of the split width. 0.0 means nothing is saved, and the
     * listeners then fall back to 0.22.
     */
    static double s_paletteDividerLocation;

    //Collections that keep the state of every model created in the editor. 
    // Associates the current objects with the current process model. Make sure
    // these lists are always in synch, and all releated to the current activated tab.
    // Index = 0 always represent main process, but it might also hold other objects
    // if the user created sub-maps.
    private ArrayList m_readOnlyList = new ArrayList();
    private ArrayList m_viewerList = new ArrayList();
    private ArrayList m_processModelList = new ArrayList();
    private ArrayList m_modeList = new ArrayList();
    private ArrayList m_objEditorList = new ArrayList();

     
    // Main Frame
    
    public static JFrame s_mainFrame;
    public static Container s_mainContainer;
    // Applet related stuff
    private boolean m_isApplet = false;
    private JApplet m_applet = null;

    //applet part
    protected static URL s_baseURL;
    protected static URL s_appServerURL;
    protected static String s_httpSessionId;

    // session management
    protected KeepSessionAlive m_keepSessionAlive = null;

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
	                        m_jSplit.setDividerLocation(0.22);
	                    } else {
	                        Dimension pnlSize =  m_jSplit.getSize();
	                        // A width of 0 is replaced by 1 to avoid dividing by zero.
	                        if (pnlSize.width == 0) pnlSize.width = 1;
	                        if ((double) loc / pnlSize.width <= s_paletteDividerLocation)
	                            m_jSplit.setDividerLocation(s_paletteDividerLocation);
	                        else
	                            m_jSplit.setDividerLocation(0.22);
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
	            m_jSplit.setDividerLocation((int)(w * 0.22));
	    }

	    // Make sure that when the GUI shows the left panel we get
	    // 22% of the size used by the palette
	    HierarchyListener hl = new HierarchyListener() {
	         public void hierarchyChanged(HierarchyEvent e) {
	            // Only reacts when the showing state changes, not to other hierarchy events.
	            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) 
	            {
	            	m_jSplit.setDividerLocation(0.22);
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
	                     m_jSplit.setDividerLocation(0.22);
	                 } else {
	                     int loc = m_jSplit.getDividerLocation();
	                     Dimension pnlSize =  m_jSplit.getSize();
	                     if (pnlSize.width == 0) pnlSize.width = 1;
	                     if ((double) loc / pnlSize.width <= s_paletteDividerLocation)
	                         m_jSplit.setDividerLocation(s_paletteDividerLocation);
	                     else
	                         m_jSplit.setDividerLocation(0.22);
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
    		bottomTabbedPane = (BottomTabbedPane)(m_bottomTabbedPaneList.get(tabIdx));
 
    	}
    	
    	    	
    	return bottomTabbedPane;
    	
    }
    
  
    private int getCurrentTabIndex(){
    	int index =-1; // default set;

    	// -1 when the pane does not exist or has no tabs.
    	if ( ( m_viewerTabbedPane != null) && ( m_viewerTabbedPane.getTabCount()!=0 ) )    		index = m_viewerTabbedPane.getModel().getSelectedIndex();
   		
        
    	return index;
    }


}
