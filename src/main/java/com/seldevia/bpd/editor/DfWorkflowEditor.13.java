package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.DnD.TreeDragSource;
import com.seldevia.bpd.editor.DnD.TreeDropTarget;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.http.KeepSessionAlive;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bps.utils.DocbaseUtils;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DfWorkflowEditor
    implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener {

    static ResourceBundle s_editorResourceBundle = null;

    protected BaseDialog m_navigationWindowDialog = null;
    // preloaded activity template modules, keyed by module name
    public static final Hashtable PreloadedModuleMap = new Hashtable();

    private TreeDragSource dragSource;

    private TreeDropTarget dTarget;

    // null means undefined
    private static Boolean m_serverSupportFaultHandling = null;

    public DfActivityTemplateUIManager m_actTempMgrUI = null;

    private ActivityTemplateTreeEditorListener actTmpTreeCellEditor = null;

    private DfProcessPropertyDialog m_processDialog = null;

    private Properties m_startupProps = null;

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
                loadActivityTemplateInUI(true);
                loadSDTInUI();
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

                Object userObj = (Object) ((DefaultMutableTreeNode) obj).getUserObject();
                if (userObj instanceof TemplateNode) {

                    // templates in definition state 2 cannot be renamed
                    return (((TemplateNode) userObj).getDefinitionState() == 2) ? false : true;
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
        DefaultMutableTreeNode root = createTemplateNodesFromPalette();
        return root;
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

                obj = DocbaseUtils.newModule(((SessionConfigMgr) EditorClassFactory.getSessionConfigMgr()).getDocbaseName(), moduleName,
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
        SessionConfigMgr sessionConfigMgr = (SessionConfigMgr) EditorClassFactory.getSessionConfigMgr();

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
            setMode(1);
        else {
            if (serverAndDfcCompatible) {
                if (bViewOnly)
                    setMode(3);
                else
                    setMode(0); // edit mode
            }
            else
                setMode(2); // unauthorized mode
        }
        setButtonStates(getCurrentProcessModel().getNewProcess());

        long t2 = System.currentTimeMillis();
        Trace.traceMsg("DfWorkflowEditor:HandleDcbaseCompatibilty: " + (t2 - t1));
        // Returns the compatibility result, not whether a warning was shown.
        return serverAndDfcCompatible;
    }

    static boolean s_firstResize;
    static double s_paletteDividerLocation = 0;

    static String s_applicationId = null;

    protected Vector m_bpdPaletteNames = null;

    public static JFrame s_mainFrame = null;

    public static Container s_mainContainer = null;

    private JApplet m_applet = null;

    protected static URL s_baseURL = null;

    protected static java.net.URL s_appServerURL = null;

    protected static String s_httpSessionId = null;

    protected KeepSessionAlive m_keepSessionAlive = null;

    JSplitPane m_jSplit = null;

    NavigationPanel m_navPanel = null;
}// end of class
