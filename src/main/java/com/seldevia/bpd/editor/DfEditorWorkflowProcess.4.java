package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.FormsUtilImpl;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.dao.ProcessModelDAOException;
import com.seldevia.bpm.model.docbase.IncompatibleVersionException;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.PackageSchema;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import java.awt.Image;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class DfEditorWorkflowProcess
        implements
        DfWorkflowProcessListener,
        PropertyChangeListener
{
    protected DfWorkflowEditor m_editor;
    protected DfWorkflowProcessModel m_currentProcess = null;
    protected DfStartActivityUI m_startActivityUI = null;
    protected DfEndActivityUI m_endActivityUI = null;
    private boolean m_isReImportedProcess = false;
    private com.seldevia.bpm.model.process.Process m_NewProcess;
    /**
     * Each map links a model element to its workflow object. All four are cleared together
     * whenever a process is read.
     */
    private Map<Activity, DfWorkflowObject> activityToWFObjectMap = new HashMap();
    private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap = new HashMap();
    private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap = new HashMap();
    private Map<Note, DfWorkflowObject> noteToWFObjectMap = new HashMap();
    String lockOwner = "";
    boolean isImmutable = false;

    /**
     * Load the stored forms' ids from Process into the process forms info.
     *
     * @throws EditorException if the forms cannot be read from the docbase
     */
    public void loadProcessForms()
            throws EditorException
    {
        // With no loaded process the form lists are reset and nothing is read.
        if (m_NewProcess == null) {
            resetFormsStructs();
            return;
        } // Retrieve stored forms' info from Process

        DocumentumReference formReference = (DocumentumReference) m_NewProcess.getProcessParameterForm();

        if (formReference != null) {
            String formId = formReference.getObjectId();

            if ((formId != null) && (formId.trim().length() > 0)) {
                // Get description and logical name from Form object in docbase
                FormIdNamePair formIdNameElement =
                        DocbaseUtil.getInstance().createFormIdNamePairFromFormID(formId);
                // Add the form elements into the corresponding form lists
                if (formIdNameElement != null) {
                    addProcessParameterForm(formIdNameElement);
                }
            }
        }

        List activities = m_NewProcess.getActivities();

        if ((activities == null) || (activities.isEmpty() == true)) {
            resetFormsStructs();
            return;
        }

        for (Activity currentActivity : (List<Activity>) activities) {
            formReference = (DocumentumReference) currentActivity.getTaskForm();

            if (formReference == null) {
                continue;
            }

            final String formId = formReference.getObjectId();

            // Activities with no form or a blank form id are skipped.
            if ((formId == null) || (formId.trim().length() <= 0)) {
                continue;
            }

            // Get description and logical name from Form object in docbase
            FormIdNamePair formIdNameElement =
                    DocbaseUtil.getInstance().createFormIdNamePairFromFormID(formId);

            // Add the form elements into the corresponding form lists
            if (currentActivity.getActivityType() == ActivityType.INITIATE) {
                // The INITIATE activity's form goes to the init list; every other activity's form
                // goes to the task manager list.
                addInitForm(formIdNameElement);
            } else {
                addTaskMgrForm(formIdNameElement);
            }
        }
    }

    public FormIdNamePair reloadProcessForms(final String formId) throws EditorException {
        return FormsUtilImpl.reloadForms(this, formId);
    }

    protected void readDB(final String processObjId, final boolean closing)
    {
        // Reads without checking out, with errors shown to the user.
        readDB(processObjId, closing, false, false, true);
    }

    protected synchronized boolean readDB(final String processObjId, final boolean closing,
            final boolean checkout, final boolean suppressLockDialog, final boolean showErrors)
    {
        final Graph graph = (Graph) m_editor.getWorkflowViewer().getGraph();
        // The graph and lookup maps are emptied before reading, so they stay empty if the read
        // fails.
        graph.removeAll();
        getViewer().getNavigator().addPortholeObject();
        resetStructures();

        if (m_NewProcess != null) {
            if (closing) {
                // Listeners get the process being replaced, with event code 2 when the editor is
                // closing and 1 otherwise. This must run before m_currentProcess is cleared below,
                // and it is skipped when nothing was loaded before.
                fireProcessEvent(m_currentProcess, 2);
            } else {
                fireProcessEvent(m_currentProcess, 1);
            }
        }

        m_currentProcess = null;
        m_isReImportedProcess = false;

        String e = "";

        try {
            m_NewProcess = getNewProcessDefinition(processObjId);
            setOriginalPackageChema(m_NewProcess);

            // Lock owner and immutability are refreshed only for a process that has a storage id.
            if ((m_NewProcess != null) &&
                    (m_NewProcess.getStorageId() != null) &&
                    !m_NewProcess.getStorageId().equals("")) {
                lockOwner = DocbaseUtil.getInstance().getLockOwner(m_NewProcess.getStorageId());
                isImmutable = DocbaseUtil.getInstance().isProcessImmutable(m_NewProcess.getStorageId());
            }
        } catch (EditorException exception) {
            PBLogger.error(DfEditorWorkflowProcess.class, "readDB - procecess: " +
                    ((m_NewProcess == null) ? "[Can not create DfProcessModel]"
                            : m_NewProcess.getName()), null, exception);

            if (showErrors) {
                Throwable innerEx = exception.getCause();

                // An incompatible version arrives wrapped twice, as the cause of a
                // ProcessModelDAOException that is itself the cause. The editor is then switched
                // to mode 2, warned and given a fresh process.
                if (innerEx instanceof ProcessModelDAOException) {
                    innerEx = innerEx.getCause();

                    if (innerEx instanceof IncompatibleVersionException) {
                        m_editor.setMode(2);
                        String actVer = ((IncompatibleVersionException) innerEx).getActualVersion();

                        DfWorkflowMessageDialog.showMessage(
                                m_editor.getMainFrame(), m_editor.getResourceBundle(),
                                "DF_WF_OPEN_INCOMPAT_PROCESS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                                JOptionPane.WARNING_MESSAGE, actVer, null, null);
                        PBLogger.debug(DfEditorWorkflowProcess.class,
                                "DfEditorWorkflowProcess.readDB - Can not open process: " + processObjId + "\tsig: "
                                        + actVer, null, null);
                        newProcess();

                        return false;
                    }
                } else {
                    DfWorkflowMessageDialog.showServerError(
                            m_editor.getMainFrame(), m_editor.getResourceBundle(),
                            "DF_WF_GET_PROCESS_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                            exception.getMessage(), null, null, exception);
                }

                newProcess();
            }

            return false;
        } catch (Exception exception) {
            PBLogger.error(DfEditorWorkflowProcess.class, "readDB - process: " +
                    ((m_NewProcess == null) ? "[Can not create DfProcessModel]"
                            : m_NewProcess.getName()), null, exception);

            Throwable innerEx = exception.getCause();

            // Unlike the EditorException branch, this check runs even when showErrors is false, so
            // an incompatible version always produces the warning and a new process.
            if (innerEx instanceof IncompatibleVersionException) {
                m_editor.setMode(2);
                String actVer = ((IncompatibleVersionException) innerEx).getActualVersion();

                DfWorkflowMessageDialog.showMessage(
                        m_editor.getMainFrame(), m_editor.getResourceBundle(),
                        "DF_WF_OPEN_INCOMPAT_PROCESS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        JOptionPane.WARNING_MESSAGE, actVer, null, null);
                PBLogger.debug(DfEditorWorkflowProcess.class,
                        "DfEditorWorkflowProcess.readDB - Can not open process: " + processObjId + "\tsig: "
                                + actVer, null, null);
                newProcess();

                return false;
            }

            if (showErrors) {
                DfWorkflowMessageDialog.showMessageMoreDetails(
                        m_editor.getMainFrame(), m_editor.getResourceBundle(),
                        "DF_WF_GET_PROCESS_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
                        JOptionPane.ERROR_MESSAGE, null, null, null, exception.getMessage());
                newProcess();
            }

            return false;
        }

        Runnable runnable = new Runnable() {
            public void run()
            {
                // A null or empty id means a new process: the definition just read is replaced by
                // an untitled one holding only a start and an end activity.
                if ((processObjId == null) || (processObjId.length() == 0)) {
                    m_NewProcess = NewModelUtils.createUntitledProcess();

                    getEditor().zoomToScale(100, true);

                    createNewInitiateActivity(null);
                    graph.add(m_startActivityUI);

                    createEndActivity(null);
                    graph.add(m_endActivityUI);
                    // The two create calls each mark the process modified; clearing the flag keeps
                    // a brand-new untitled process from counting as unsaved.
                    setModified(false);
                    getViewer().centerGraph();
                } else {
                    if (m_NewProcess != null) {
                        try {
                            setProcessDebugId(m_NewProcess.getStorageId());
                            displayProcessOnGraph();

                            if (checkout) {
                                checkOut();
                            }

                            postLoadOperations();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                updatePermitLevel();
                getEditor().zoomToScale(100, true);
                m_editor.setMode(m_editor.getMode());
                m_editor.setButtonStates(getNewProcess());
                getEditor().getCurrentViewer().setComponentAtMaxYVisible();
                setModified(false);
            }
        };


        // Off the event thread the graph is built later through invokeLater, so a true result only
        // means the definition was read, not that it is shown yet. When called from checkOut's
        // done(), this runs inline.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(runnable);
        } else {
            runnable.run();
        }

        return true;
    }

    private void resetStructures()
    {
        activityGroupToWFObjectMap.clear();
        activityToWFObjectMap.clear();
        flowToWFObjectMap.clear();
        noteToWFObjectMap.clear();
        m_endActivityUI = null;
        m_startActivityUI = null;
        resetFormsStructs();
    }

    /**
     * Runs after the graph is displayed: package schemas, ordered packages, forms, then activities
     * without package characteristics take the process ones.
     */
    private void postLoadOperations()
    {
        loadPackageSchema();
        setProcessPackages(ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_NewProcess));
        uploadProcessFormsIntoEditorModel();
        compensateActivityPackageCharacteristics();
    }

    private void compensateActivityPackageCharacteristics()
    {

        List<Activity> list = m_NewProcess.getActivities();

        for (Activity activity : list) {

            Map mapPkgCharacteristics = activity.getPackageCharacteristics();

            if (mapPkgCharacteristics == null || mapPkgCharacteristics.isEmpty()) {
                // Only activities with no package characteristics of their own take the
                // process-level ones; existing settings are left untouched.
                copyPackageCharactristicsFromProcess(activity);
            }

        }
    }

    void uploadProcessFormsIntoEditorModel()
    {
        try {
            reloadProcessForms(null);
        } catch (EditorException e) {
            e.printStackTrace();
            DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), e.getMessage(),
                    "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

        }

    }

    private void loadPackageSchema()
    {
        List<com.seldevia.bpm.model.process.Package> packages = m_NewProcess.getProcessData().getPackages();

        // Both schema lists are cleared first so no entry from a previously loaded process
        // survives. Original and working lists get identical entries, so they start out equal.
        resetWorkingPkgSchemaId();
        resetOriginalPkgSchemaId();

        if (packages == null || packages.isEmpty())
            return;

        for (int i = 0; i < packages.size(); i++) {

            com.seldevia.bpm.model.process.Package pk = packages.get(i);

            String pkgName = pk.getName();

            PackageSchema pachageSchema = pk.getSchema();

            if (pachageSchema == null) // package has no schema
                continue;

            String localSchemaName = pachageSchema.getLocalSchema();

            DocumentumReference dRef = (DocumentumReference) pachageSchema.getRepositorySchema();

            if (dRef == null) {
                appendOrigPkgSchemaId(pkgName, localSchemaName, null);
                appendWorkingPkgSchemaId(pkgName, localSchemaName, null);
            } else {

                try {
                    // For a repository schema the package's local schema name is replaced by the
                    // docbase object's name. If the lookup fails, the package gets no entry in
                    // either list.
                    localSchemaName = DocbaseUtil.getInstance().getObjectNameFromId(dRef.getObjectId());

                    appendOrigPkgSchemaId(pkgName, localSchemaName, dRef.getObjectId());

                    appendWorkingPkgSchemaId(pkgName, localSchemaName, dRef.getObjectId());
                } catch (EditorException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Create the initiate activity and its UI object.
     *
     */
    private void createNewInitiateActivity(DfUIData elemUIData)
    {
        Image image = null;
        DfWorkflowViewer viewer = getViewer();
        DfUIData uiData;

        if (elemUIData == null) {
            // Default placement is 50 pixels from the left, halfway down the viewport, converted
            // to world coordinates. A 600-pixel-high viewport gives screen point (50, 300).
            int startYPos = viewer.getActualViewportSize().height;
            startYPos = startYPos / 2;
            Point screenPos = new Point(50, startYPos);
            Point logicalPos = new Point();
            viewer.screenToWorld(screenPos, logicalPos);

            ImageIcon icon = m_editor.loadImage("start.gif");
            image = (icon == null) ? null : icon.getImage();

            uiData = new DfUIData(logicalPos, image, "start.gif");
        } else {
            uiData = elemUIData;
            // Supplied UI data is modified in place: its image is reloaded from imageName.
            uiData.image = m_editor.loadImage(elemUIData.imageName).getImage();
        }

        final String name =
                DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME");
        final Activity initActivity =
                NewModelUtils.getInstance().getModelFactory()
                        .createDefaultInitiateActivity(getNewProcess(), name);
        initActivity.setActivityType(ActivityType.INITIATE);

        // Only the start activity receives the global process data settings; createEndActivity
        // does not apply them.
        updateActivityWithGlobalProcessDataSettings(initActivity);

        DfWorkflowObject activityWFObject = new DfWorkflowObject(this, initActivity);
        m_startActivityUI = new DfStartActivityUI(activityWFObject, viewer, uiData);
        activityWFObject.setPartner(m_startActivityUI);
        // Registering the pair lets the model activity be looked up to its workflow object.
        // resetStructures clears this map.
        activityToWFObjectMap.put(initActivity, activityWFObject);

        setModified(true);

    }

    /**
     * Create the end activity and its UI object.
     *
     */
    private void createEndActivity(DfUIData elemUIData)
    {
        DfWorkflowViewer viewer = getViewer();
        DfUIData uiData;

        if (elemUIData == null) {
            int startYPos = getViewer().getActualViewportSize().height;
            startYPos = startYPos / 2;
            Point screenPos = new Point(50, startYPos);
            Point logicalPos = new Point();

            ImageIcon icon = m_editor.loadImage("end.gif");
            Image image = (icon == null) ? null : icon.getImage();

            // The end activity sits 50 pixels in from the right edge at the same height. An 800 by
            // 600 viewport gives screen point (750, 300).
            screenPos.x = viewer.getActualViewportSize().width - 50;
            viewer.screenToWorld(screenPos, logicalPos);

            uiData = new DfUIData(logicalPos, image, "end.gif");
        } else {
            uiData = elemUIData;
            uiData.image = m_editor.loadImage(elemUIData.imageName).getImage();
        }

        final String name =
                DfWorkflowEditor.getResourceString("DF_WF_END_ACTIVITY_NAME");
        final Activity endActivity =
                NewModelUtils.getInstance().getModelFactory().createManualActivity(name);

        DfWorkflowObject activityWFObject = new DfWorkflowObject(this, endActivity);
        m_endActivityUI = new DfEndActivityUI(activityWFObject, viewer, uiData);
        activityWFObject.setPartner(m_endActivityUI);
        activityToWFObjectMap.put(endActivity, activityWFObject);
        setModified(true);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only model changes mark the current tab modified; other properties are ignored.
        if (evt.getPropertyName().equals("processModelChanged")) {
            m_editor.setCurrentTabModified();
        }
    }

    public boolean deleteProcess()
    {
        // A process never saved to the docbase has no storage id and cannot be deleted.
        if (getNewProcess().getStorageId() == null) {
            return false;
        }

        // Prompt user.
        String lockOwner = getLockOwner();

        // A process checked out by another user is refused silently. One checked out by the
        // current user gets a message instead. In both cases nothing is deleted.
        if ((lockOwner != null) && (lockOwner.length() > 0)) {
            if (!lockOwner.equals(getEditor().getLoginUserName())) {
                return false;
            } else {
                DfWorkflowMessageDialog.showMessage(
                        getEditor().getMainFrame(),
                        DfWorkflowEditor.getResourceString("DF_WF_DELETE_CHECKEDOUT_PROCESS_MSG"),
                        DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                        0, null, null, null);

                return false;
            }
        }

        // A process in definition state 2 must be uninstalled first and stays if that fails. Any
        // other state just needs the user's confirmation.
        if (getNewProcess().getDefinitionState().getValue() == 2) {
            if (uninstallForDelete() == false) {
                return false;
            }
        } else {
            if (JOptionPane.showConfirmDialog(
                    getEditor().getMainFrame(),
                    DfWorkflowEditor.getResourceString("DF_WF_DELETE_PROCESS_MSG"),
                    DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
                return false;
            }
        }

        WorkflowTemplateMgr workflowTemplateMgr =
                (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

        try {
            String processId = getNewProcess().getStorageId();

            // Aborted workflows of this process need a separate confirmation before the deletion
            // goes ahead.
            if (workflowTemplateMgr.hasAbortedWorkflows(processId)) {
                if (!DfWorkflowMessageDialog.showConfirmMessage(m_editor.getMainFrame(),
                        m_editor.getResourceBundle(), "DF_WF_ERROR_DELETE_ABORTED_WFS_PROCEED_MSG",
                        "DF_WF_ERROR_DELETE_ABORTED_WFS_PROCEED_DIALOG_TITLE",
                        getNewProcess().getName(), processId, null)) {
                    return false;
                }

                PBLogger.trace(
                        DfEditorWorkflowProcess.class, "deleteProcess: User agrees to proceed with deleting Aborted Workflows for Process: {0} ({1})",
                        new String[]{getNewProcess().getName(), processId}, null);
            }

            workflowTemplateMgr.deleteProcess(getNewProcess());

            m_editor.removeFromRecentWF(processId);
            resetProcessData();
            m_editor.setTitlebar();

        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                    m_editor.getResourceBundle(), "DF_WF_ERROR_DELETE_PROCESS",
                    "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
            return false;
        }

        return true;
    }

    public void checkOut()
    {
        // A process not yet saved to the docbase has nothing to check out.
        if (m_NewProcess.getStorageId() == null) {
            return;
        }

        SwingWorker worker = new SwingWorker() {
            protected Object doInBackground() throws Exception
            {
                // publish() with no chunks only schedules process() on the event thread, which
                // shows the wait bar unless the work has already finished.
                publish();

                try {
                    docbaseSyncOperation(m_NewProcess, DocbaseOperation.CHECKOUT);
                } catch (EditorException e) {
                    e.printStackTrace();

                    // The error dialog must be shown on the event thread. The wait bar is hidden
                    // here because done() hides it only on success.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            DfEditorProgressBar.getInstance().hide();
                            DfWorkflowMessageDialog.showServerError(m_editor
                                    .getMainFrame(), m_editor.getResourceBundle(), "DF_WF_ERROR_CHECKOUT_PROCESS",
                                    "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
                        }
                    });

                    return false;
                }

                return true;
            }

            protected void process(List chunks)
            {
                if (this.getState() != SwingWorker.StateValue.DONE)
                    DfEditorProgressBar.getInstance().show(
                            DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
            }

            protected void done()
            {
                try {
                    if ((Boolean) get()) {
                        final String getStorageId = m_NewProcess.getStorageId();
                        // Reloads the definition so the editor shows the checked-out state. done()
                        // runs on the event thread, so readDB builds the graph synchronously.
                        readDB(getStorageId, false);
                        m_editor.setTitlebar();
                        m_editor.setButtonStates(m_NewProcess);
                        DfEditorProgressBar.getInstance().hide();
                    }
                } catch (InterruptedException ex) {} catch (ExecutionException ex) {}
            }
        };
        worker.execute();
    }
}
