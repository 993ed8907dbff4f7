package com.seldevia.bpd.editor;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.editor.validation.DfProcessValidator;
import com.seldevia.bpm.model.common.DefinitionState;
import com.loox.jloox.LxComponent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;

// The workflow editor window. Opens, closes and saves workflow processes, manages the editor
// tabs, and handles wait cursors, debug and validation modes and the mode of the current tab.
public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener {

    private boolean m_refreshOpenDialog = false;

    private static final Integer MODE_NOT_SET = -1;
    private static boolean BPM_FIRST_RUN = true;

    private ArrayList<String> usedProcessNames;

    private List<DfProcessValidator> m_processValidatorList = new ArrayList<DfProcessValidator>();

    private ImageIcon m_tabDebugProcess;

    private ImageIcon m_processTabIcon;

    private boolean m_debugMode = false;

    private boolean m_validationMode = false;

    private JButton m_newBtn;

    private JButton m_openBtn;

    private JButton m_saveBtn;

    private JButton m_debugButton;

    private JButton m_resumeBtn;

    private JButton m_haltBtn;

    private JMenuItem m_newMuItm;

    private JMenuItem m_openMuItm;

    private JMenuItem m_saveMuItm;

    private JMenuItem m_resumeMuItm;

    private JMenuItem m_abortMuItm;

    private JMenuItem m_haltMuItm;

    private JMenuItem m_startDebugMenuItem;

    protected JMenuItem m_stopDebugMenuItem;

    private JMenuItem m_exitDebugModeMenuItm;

    JSplitPane m_jSplit = null;

    NavigationPanel m_navPanel = null;

    protected JTabbedPane m_viewerTabbedPane = null;

    private DfWfLoginDialog m_loginDialog = null;

    private DfProcessPropertyDialog m_processDialog = null;

    private DfOpenWorkflowDialog m_openDialog = null;

    private String m_loginUserName = "";

    private boolean m_clientCapabilityAllowsEdit = true;

    private ArrayList m_processModelList = new ArrayList();

    private ArrayList m_modeList = new ArrayList();

    private ArrayList m_objEditorList = new ArrayList();

    private WorkflowInstanceMgr m_workflowInstance = null;

    protected Vector m_bpdPaletteNames = null;

    protected LxComponent m_paletteSelectedObject = null;

    /** Hashtable for Docbase images, cleared on reconnect */
    private Hashtable m_imageDocbaseHashTable;

    public static JFrame s_mainFrame;

    private JApplet m_applet = null;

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
                                handleOpenCheckedoutProcess();
                                // OpenSuccessful, so update the open recent
                                // processes list.
                                addToRecentWF(m_openDialog.getPathText(), getCurrentProcessModel().getNewProcess().getName(), templateID, true);
                                setTitlebar();
                            }
                        } catch (InterruptedException | ExecutionException e) {
                        }
                    }
                };
                worker.execute();
            }
        } else if (fullpath != null && fullpath.trim().length() > 0) {
            // Only the first two separator-delimited tokens are used. With "/", "/Folder/Proc/x"
            // gives fpath "Folder" and fileName "Proc". Fewer than two tokens throws
            // NoSuchElementException.
            StringTokenizer st = new StringTokenizer(fullpath, File.separator);
            final String fpath = st.nextToken();
            final String fileName = st.nextToken();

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
                    requestedMode = 3; // view only
                } else {
                    requestedMode = 0; // edit
                }
                workflowObjId = objId;
            } else if ((objId != null) && (objId.substring(0, 2).equals("4d"))) {
                requestedMode = 1; // workflow instance
                // Bound to the model of the tab selected now, before the new tab for this id is
                // created below.
                m_workflowInstance = WorkflowInstanceMgr.getInstance(getCurrentProcessModel(), objId);
                workflowObjId = m_workflowInstance.getProcessId();
                if ((workflowObjId == null) || (workflowObjId.length() == 0)) {
                    DfWorkflowMessageDialog.showServerError(s_mainFrame, getResourceBundle(), "DF_WF_INSTANCE_GET_PROCESS_FAILED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            objId, null, null, null);
                    m_workflowInstance = null;
                    workflowObjId = null;
                    // An instance without a resolvable process falls back to edit mode with no id.
                    // A tab is still created and read with null, and the method returns false.
                    requestedMode = 0;
                }
            }
        }

        // Also runs when no id was given and the wait cursor was never started.
        stopWaitCursor();
        // First check if the requested process is already open.
        int procIndex = processIdAlreadyOpen(workflowObjId);
        if (procIndex != -1) {
            m_viewerTabbedPane.setSelectedIndex(procIndex);
            if (requestedMode >= 0) {
                setMode(requestedMode);
            }

            return true;
        }

        // On the first run reuse tab 0, otherwise open a new tab.
        if (BPM_FIRST_RUN) {
            removeViewerTab(0);
            createViewerTab(0);
            BPM_FIRST_RUN = false;
        } else {
            createViewerTab(m_viewerTabbedPane.getTabCount());
        }
        // Assumes the new tab is the last one. On the first run this holds only when tab 0 is the
        // only tab.
        m_viewerTabbedPane.setSelectedIndex(m_viewerTabbedPane.getTabCount() - 1);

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
            m_jSplit.setDividerLocation(0.22);
            Trace.traceMsg("DfWorkflowEditor.resetSplitDivider - setting divider to " + String.valueOf(0.22));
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
        int currentMode = 0;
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
            currentMode = 0;
        }
        return currentMode;
    }

    public WorkflowInstanceMgr getWorkflowInstance() {
        return m_workflowInstance;
    }

    void setMode(final int _mode) {

        int mode = 0;

        // && binds tighter than ||. Modes other than 0 and 3 always pass through unchanged. Edit
        // (0) and view-only (3) pass only when the client allows editing and server and DFC are
        // compatible; otherwise mode 2 is applied.
        if (m_clientCapabilityAllowsEdit && isServerAndDfcCompatible() || _mode != 0 && _mode != 3) {
            mode = _mode;
        } else {
            mode = 2; // editing not allowed, read-only
        }

        // An installed process not locked by the login user is read-only
        if (getCurrentProcessModel() != null && getCurrentProcessModel().getNewProcess() != null
                && getCurrentProcessModel().getNewProcess().getDefinitionState() == DefinitionState.INSTALLED && m_loginUserName != null
                && !m_loginUserName.equals(getCurrentProcessModel().getLockOwner())) {
            setReadOnly(true);
        } else {
            switch (mode) {
                case 0:
                case 3:
                    setReadOnly(false);
                    break;
                case 1:
                case 2:
                    setReadOnly(true);
                    break;
            }
        }

        // In instance mode, new and open are disabled only when the client lacks edit capability.
        // Otherwise they are left as they are.
        if (mode == 1) {
            if (!m_clientCapabilityAllowsEdit) {
                m_openMuItm.setEnabled(false);
                m_openBtn.setEnabled(false);
                m_newMuItm.setEnabled(false);
                m_newBtn.setEnabled(false);
            }
        } else {
            // Saving is allowed only in edit mode 0. Halt, resume and abort are turned off for
            // every mode except 1.
            m_saveMuItm.setEnabled(mode == 0); // disallow saving of instances!
            m_saveBtn.setEnabled(mode == 0);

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
        // Records the requested _mode, not the adjusted one, so getMode can return 0 for a tab
        // shown read-only. The entry must already exist, because set does not grow the list.
        m_modeList.set(idx, _mode);

    }

}
