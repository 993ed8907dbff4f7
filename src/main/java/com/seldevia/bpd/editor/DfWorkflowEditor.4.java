package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.validation.DfProcessValidator;
import com.seldevia.bpm.model.common.DefinitionState;
import com.loox.jloox.Lx;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxComponent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.undo.UndoManager;

/**
 * DfWorkflowEditor is the implementation of the WorkflowEditor graphical
 * user interface.
 * 
 * It is also the place that many of the editor commands are executed from.
 */

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener,
        PropertyChangeListener {
    // boolean to indicate if the opened dialog needs refresing
    private boolean m_refreshOpenDialog = false;
    /**
     * Static, so it is shared by every editor instance in the JVM; connect() sets it back to true
     * before each new connection.
     */
    private static boolean BPM_FIRST_RUN = true;
    // list of bottomSplitPane
    private List<JSplitPane> m_bottomSplitPaneList = new ArrayList<JSplitPane>();
    // list of BottomTabbedPane
    private List<BottomTabbedPane> m_bottomTabbedPaneList = new ArrayList<BottomTabbedPane>();
    // list of DfWorkflowDebugger
    private List<DfWorkflowDebugger> m_debuggerList = new ArrayList<DfWorkflowDebugger>();
    // list of validator
    private List<DfProcessValidator> m_processValidatorList = new ArrayList<DfProcessValidator>();

    // m_maxRecentfiles specifies the number of files to be shown in the
    // recently used list. -- read in from DfConfigManager
    int m_maxRecentFiles = 5;// the hard coded default value
    String TEMPLATE_SAVE_PATH = null;

    // this is the JButton that is used to perform a paste command
    private JButton m_pasteBtn;
    private JButton m_linkBtn;
    private Icon m_linkIcon = null;
    private JButton m_plinkBtn;
    private Icon m_plinkIcon = null;
    private JButton m_rlinkBtn;
    private Icon m_rlinkIcon = null;
    private JButton m_fhlinkBtn;
    private Icon m_fhlinkIcon = null;
    private JButton m_wfNoteBtn;
    private JButton m_groupBtn;
    private Icon m_wfNoteIcon = null;
    private Icon m_wfGroupIcon = null;
    private JButton m_selectBtn;
    private Icon m_selectpIcon = null;
    private JButton m_activityBtn = null;
    private Icon m_activityIcon = null;
    private JButton m_autoActivityBtn = null;
    private Icon m_autoActivityIcon = null;

    // m_pasteMuItm is the menu item for the paste command
    private JMenuItem m_pasteMuItm;
    protected JTabbedPane m_viewerTabbedPane = null;

    private PageSetupDialog m_pageSetupDialog = null;
    private PrintPreviewDialog m_printPreviewDialog = null;

    // Some screen options flags that drive the appearance of the editor
    private DfConfigManager m_confMgr = null;
    private Container m_mainPanel;// the top level panel

    private Properties m_startupProps = null;

    /**
     * Holds one Boolean per viewer tab, indexed like m_viewerList and m_processModelList;
     * setReadOnly casts the entry at the current tab index to Boolean.
     */
    private ArrayList m_readOnlyList = new ArrayList();
    protected boolean m_resetSelectMode = false;
    private ArrayList m_viewerList = new ArrayList();
    private ArrayList m_processModelList = new ArrayList();

    // print page fromat
    protected PageFormat m_pageFormat = new PageFormat();
    protected int m_pageAcross = 1;
    protected int m_pageDown = 1;
    protected Rectangle m_printBounds = null;
    public static JFrame s_mainFrame;
    public static Container s_mainContainer;
    private boolean m_isApplet = false;
    private JApplet m_applet = null;

    private Container m_standardToolbar = null;
    private Container m_workflowToolbar = null;
    private Container m_displayToolbar = null;
    private static String s_configFile;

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
        if ((getMode() == 0) && !isReadOnly() && getCurrentProcessModel() != null) {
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
        if ((getMode() == 0) && !isReadOnly() && getCurrentProcessModel() != null) {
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
            viewer.setRevertLink(-1);
            viewer.setFaultHandlerLink(-1);
            viewer.setCreateLinkMode(-1);
            viewer.setCreateNewActivityMode(-1);
            viewer.setCreateNewNoteMode(-1);
            viewer.setCreateNewGroupMode(-3);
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

}
