/*
 * Editor-side controller for one workflow process. It holds the process model (m_NewProcess) and
 * pairs each model activity, group, flow and note with a DfWorkflowObject wrapper whose partner is
 * the component drawn on the viewer's graph, keeping those pairs in four maps. Loading goes
 * readDB, then displayProcessOnGraph, then postLoadOperations; the editing methods add, link and
 * remove model objects together with their components; copy and paste share one selection across
 * all instances. Save, save as, check-in, checkout and cancel checkout all run through
 * docbaseSyncOperation, which first writes on-screen positions back into the model, so the maps
 * must be filled before it runs. Validation, install, uninstall and delete wrap the template
 * manager in permission checks and user prompts.
 */
package com.seldevia.bpd.editor;
import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.editor.panel.NullObject;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfTemplateActivity;
import com.seldevia.bpd.model.DfTemplateGroup;
import com.seldevia.bpd.model.DfTemplateLink;
import com.seldevia.bpd.model.DfTemplateNote;
import com.seldevia.bpd.model.DfTemplateProcess;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxComponent;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfNoteModel;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.SystemPerformerConfiguration;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bps.ServiceDefinition;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import javax.swing.SwingUtilities;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.graphics.NodeGroup;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.ui.LineStyle;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.loox.jloox.LxHandle;
import java.awt.Color;
import com.seldevia.bpd.docbase.common.FormsUtilImpl;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.dao.ProcessModelDAOException;
import com.seldevia.bpm.model.docbase.IncompatibleVersionException;
import com.seldevia.bpm.model.process.PackageSchema;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingWorker;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.fc.common.IDfId;
import java.awt.Font;
import java.util.BitSet;
import com.seldevia.bpm.model.dao.VersionScheme;
import java.util.Arrays;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.fc.common.DfException;
import java.util.Enumeration;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.DfWorkflowProcessEvent;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.loox.jloox.LxContainer;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpd.docbase.desktop.XPDLRenditionHelper;
import com.seldevia.bpd.export.dashboardui.DashboardUIExporter;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bps.utils.XMLUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.process.Package;
import java.util.HashSet;


/**
 * A workflow process editor.
 * 
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener
{
    /**
     * Listener for the activity that is currently open.
     */
    private DfWorkflowProcessListener m_currentActivityOpenListener = null;

    /**
     * Listener for the activity that is currently being saved.
     */
    private DfActivityModelListener m_currentActivitySavedListener = null;

    /**
     * A reference back to the editor.
     */
    protected DfWorkflowEditor m_editor;

    /**
     * The workflow process being edited.
     */
    protected DfWorkflowProcessModel m_currentProcess = null;

    /**
     * A list of all current listeners to the process, used to broadcast events
     * to all listeners
     */
    protected Vector m_listeners = null;

    /**
     * A list of the initiate forms for this process.
     */
    protected ArrayList<FormIdNamePair> m_initForms = null;

    /**
     * The list of task forms for this process.
     */
    protected ArrayList<FormIdNamePair> m_taskMgrForms = null;

    /**
     * The process parameter form for this process.
     */
    private transient FormIdNamePair m_processParameterForm = null;

    /**
     * The start activity object.
     */
    protected DfStartActivityUI m_startActivityUI = null;

    /**
     * The end activity object.
     */
    protected DfEndActivityUI m_endActivityUI = null;

    /**
     * A <code>Hashtable</code> of the names of the packages in this process
     * along with their assigned process data.
     */
    protected OrderedHashtable m_packagesTable = null;

    /**
     * A <code>Hashtable</code> of the URIs of the schemas of the packages in
     * this process along with their assigned process data.
     */
    protected Hashtable m_pkgSchemaUriTable = null;

    /**
     * A <code>Hashtable</code> of the IDs of the schemas of the packages in
     * this process along with their assigned process data.
     */
    protected Hashtable m_pkgSchemaIdTable = null;

    /**
     * An <code>ArrayList</code> of the names of the variables in this process
     * along with their assigned process data.
     */
    protected ArrayList m_processVariables = null;

    /**
     * An <code>ArrayList</code> of the names of the process parameters in
     * this process along with their assigned process data.
     */
    protected ArrayList m_processParameters = null;

    /**
     * Support for bean property change events.
     */
    private PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(
            this);

    /**
     * The progress indicator for this workflow process.
     */
    protected DfWorkflowProgressBox m_progressIndicator = null;

    /**
     * A debug identifier for this process.
     */
    private String m_processDebugId = null;

    /**
     * The ACL permit level.
     */
    protected int m_permitLevel = 6;

    /**
     * Whether to close the template after a successful save.
     */
    private boolean m_closeTemplateOnSuccessfulSave = false;

    /** Whether this is a re-imported process */
    private boolean m_isReImportedProcess = false;

    /** 
     * Flag indicating that the process is closed. 
     */ 
    public static final int DF_WF_PROCESS_CLOSED = 1; 

    /** 
     * Flag indicating that the process is opened. 
     */ 
    public static final int DF_WF_PROCESS_OPENED = 0;

    /**
     * Event type passed to fireProcessEvent. It makes each listener's processReconnect run and,
     * once all listeners have run, resets EditorClassFactory. readDB fires it when the outgoing
     * process is being closed; DF_WF_PROCESS_CLOSED (1) is fired when a load simply replaces the
     * process.
     */
    public static final int DF_WF_PROCESS_RECONNECTED = 2;

    /**
     * Platform line separator, appended after each error by getErrorVectorString so that the
     * logged validation list shows one error per line.
     */
    private static String newline = System
            .getProperty("line.separator");

    /**
     * Looked up once, when the class is initialised. A missing bundle key therefore makes class
     * initialisation fail rather than some later call.
     */
    public static final String PROCESS_SIG_ID = DfWorkflowEditor
            .getResourceBundle().getString("DF_WF_SIGNATURE_STRING");

    /**
     * Outcome of the last save as or background save. The workers set it, saveAs's done() reads it
     * to decide whether to add the process to the recent list and switch to edit mode, and
     * isSaveFail exposes it to callers.
     */
    public boolean m_saveFail = false;

    /**
     * The name of the process inside Docbase.
     */
    protected String m_processPath = null;

    /**
     * Items stored by copy and read by paste and hasSelectedItems. Because the field is static,
     * one selection is shared by every instance: a paste in any open process uses the last copy
     * made in any of them, and cleanUp on one instance clears it for all.
     */
    static Object[] m_selected = null;
    
    Object m_copiedTemplate = null;

    /**
     * The correlation sets for this process, keyed by name.
     */
    Map<String, CorrelationSetModel> m_correlationSets = null;

    /**
     * The process model everything else works on. The constructor fills it with an untitled
     * process, readDB and openProcessModel replace it, and the repository operations hand it to
     * the template manager; the four object maps are keyed by objects reached from it.
     */
    private com.seldevia.bpm.model.process.Process m_NewProcess;

    // Map from new model activity and corresponding WFObject
    private Map<Activity, DfWorkflowObject> activityToWFObjectMap = new HashMap<>();
    // Map from new model group and corresponding WFObject
    private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap = new HashMap<>();
    // Map from new model sequenceFlow and corresponding WFObject
    private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap = new HashMap<>();
    // Map from new model Note and corresponding WFObject
    private Map<Note, DfWorkflowObject> noteToWFObjectMap = new HashMap<>();

    /**
     * Login name of whoever holds the repository lock on this process, or empty when nobody does.
     * readDB and each docbaseSyncOperation refresh it; deleteProcess and the uninstall log read it
     * through getLockOwner without querying again.
     */
    String lockOwner = "";

    /**
     * Whether the stored process is immutable in the repository, refreshed together with
     * lockOwner; it stays false for a process that has never been stored.
     */
    boolean isImmutable = false;

    /**
     * Package name to schema name and id as they were when the process was loaded.
     * setOriginalPackageChema and loadPackageSchema fill it, and
     * synchWorkingAndOriginalSchemaUriHash overwrites it with a copy of the working table.
     */
    private Hashtable<String, PackageSchemaIdHolder> m_origPkgSchemaUriId = new Hashtable<>();

    /**
     * Package name to schema name and id as currently edited. updateSchemaUri reads it through
     * getSchemaNameByPackageName and getSchemaIdByPackageName to write schemas into the model
     * before each repository operation, so a package missing from this table loses its schema when
     * the process is stored.
     */
    private Hashtable<String, PackageSchemaIdHolder> m_workingPkgSchemaUriId = new Hashtable<>();

    /**
     * Names of the activities that carry a breakpoint marker; toggleBreakPoint keeps this list and
     * the markers on the activity components in step.
     */
    private List<String> breakPointsList = new ArrayList<>();

    /**
     * Dirty flag behind the tab marker and title bar. setModified leaves it untouched for an
     * installed process, which keeps whatever value it had.
     */
    private boolean modified = false;

    /**
     * Template manager fetched by validate; validate's catch block reads the diagnostics from it
     * after a validation failure.
     */
    private WorkflowTemplateMgr templateMgr;

    /*
     * Forms marked for removal.
     */
    private ArrayList removableForm = new ArrayList<>();

    /**
     * string used for the position of each item in the message of validation
     * exception messages
     */
    private final String EXCEPTION_BULLET_CHAR = "\u25A0 ";

    /**
     * Constructs a new process.
     */
    DfEditorWorkflowProcess(DfWorkflowEditor workflowEditor) {
        // getViewer and getEditor both go through this reference, and most dialogs use the
        // editor's main frame.
        this.m_editor = workflowEditor;
        // Starting with an untitled model means getNewProcess returns a process before any load
        // has happened; readDB later replaces it.
        this.m_NewProcess = NewModelUtils.createUntitledProcess();
    }

    public DfWorkflowProcessModel getProcess() {

        // The old-model wrapper is created lazily on the first call. readDB sets m_currentProcess
        // to null when it loads, so the next call wraps the newly loaded model. Until some caller
        // has asked, methods that read m_currentProcess directly, such as setProcessParameters,
        // addNote and the addPersistentActivity overloads taking a model or a template name, find
        // it null.
        if (this.m_currentProcess == null) {
            // this is a newly created process, create Process Model
            this.m_currentProcess = new DfWorkflowProcessModel(this.m_NewProcess);
        }
        return this.m_currentProcess;
    }

    /**
     * @return The <code>Hashtable</code> of the packages (and their process
     *         data) of the workflow.
     */
    public Map getPackagesTable() {
        // Returns the table stored by setProcessPackages, which postLoadOperations fills from the
        // loaded model; unlike getProcessPackages it is not rebuilt on each call.
        return this.m_packagesTable;
    }

    public Hashtable getPkgSchemaUriTable() {
        return this.m_pkgSchemaUriTable;
    }

    public void setPkgSchemaUriTable(Hashtable table) {
        // Stores the caller's table itself; no copy is taken, so later changes by the caller show
        // here.
        this.m_pkgSchemaUriTable = table;
    }

    public Hashtable getPkgSchemaIdTable() {
        return this.m_pkgSchemaIdTable;
    }

    public void setPkgSchemaIdTable(Hashtable table) {
        this.m_pkgSchemaIdTable = table;
    }

    /**
     * Returns all forms associated with process activities.
     * 
     * @param formType
     *            2 for the forms of initiate activities, any other value for
     *            the forms of all other activities
     * @return List<String>
     */
    public List<String> getAllProcessForms(int formType) {
        // Depends on the old-model wrapper: before any call to getProcess the result is null
        // rather than an empty list.
        if (this.m_currentProcess == null) {
            return null;
        }

        // Collects form ids from every activity of the wrapped model, in the wrapper's order.
        Vector processActivities = this.m_currentProcess.getAllProcessActivities();
        int numActivities = processActivities.size();

        ArrayList allProcessForms = new ArrayList();

        // loop through each of the activities and add their form to the list.
        for (int ii = 0; ii < numActivities; ii++) {
            DfActivityModel activityModel = (DfActivityModel) processActivities.elementAt(ii);

            // if the activity is an initiate, only add its form if we're
            // looking for initiate forms.
            if ((formType != 2)
                    && activityModel.getActivityType().equals("INITIATE")) {
                continue;
            }

            // if the activity is not an initiate, do not add a form to our list
            // if we are looking for initiate forms.
            if (!activityModel.getActivityType().equals("INITIATE")
                    && (formType == DfActivityModel.INITIATE_FORM)) {
                continue;
            }

            // Initiate activities contribute only when formType is 2, and other activities are
            // dropped when formType equals DfActivityModel.INITIATE_FORM; blank or whitespace-only
            // ids are skipped. Example: with formType 2, an initiate activity holding form F1 adds
            // F1, while with any other value it adds nothing.
            String formId = activityModel.getFormId();
            if (formId != null && formId.trim().length() > 0) {
                allProcessForms.add(formId);
            }
        }

        return allProcessForms;
    }

    /**
     * Builds a new ordered package map from m_NewProcess on each call instead of returning
     * m_packagesTable, so it follows the model even before postLoadOperations has run.
     */
    public Map getProcessPackages() {
        return ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_NewProcess);
    }

    /**
     * Returns a <code>Hashtable</code> of the actual data models for the
     * current process data. Possible keys for the <code>Hashtable</code> are
     * "Packages", "Variables", "Parameters".
     * 
     * @return <code>Hashtable</code> of the above type.
     */
    public Map getProcessDataModel() {
        // Callers look entries up by the fixed keys "Packages", "Variables" and "Parameters".
        // Hashtable refuses null values, so a missing package map is replaced with a NullObject
        // and missing lists with empty ones; put would otherwise throw.
        Hashtable processDataModel = new Hashtable();

        Object packages = getProcessPackages();
        if (packages == null) {
            packages = new NullObject();
        }
        ArrayList variables = getProcessVariables();

        if (variables == null) {
            variables = new ArrayList();
        }
        ArrayList parameters = getProcessParameters();
        if (parameters == null) {
            parameters = new ArrayList();
        }

        processDataModel.put("Packages", packages);
        processDataModel.put("Variables", variables);
        processDataModel.put("Parameters", parameters);

        return processDataModel;
    }

    /**
     * Copies the given <code>Map</code>, cloning its
     * <code>OrderedHashtable</code> and <code>ArrayList</code> values; values
     * of other types are not copied.
     * 
     * @param originalMap
     *            the map to copy
     * @return the new copy of the <code>Map</code>
     */
    public Hashtable deepCopyHash(Map originalMap) {
        // A null map gives null, not an empty table.
        if (originalMap == null) {
            return null;
        }
        Hashtable newMap = new Hashtable();
        Set keys = originalMap.keySet();
        Iterator key_iter = keys.iterator();
        while (key_iter.hasNext()) {
            Object key = key_iter.next();
            Object value = originalMap.get(key);
            // Only the top level is copied: ArrayList.clone creates a new list holding the same
            // element objects, and the OrderedHashtable is cloned through its own clone. A key
            // whose value is of any other type is left out of the copy altogether. Example: {a:
            // [x], b: "s"} becomes {a: new list [x]} with b missing.
            if (value instanceof OrderedHashtable) {
                newMap.put(key, ((OrderedHashtable) originalMap.get(key)).clone());
            } else if (value instanceof ArrayList) {
                newMap.put(key, ((ArrayList) originalMap.get(key)).clone());
            }
        }

        return newMap;
    }

    /**
     * Sets a new <code>Hashtable</code> for the packages of the process
     * currently being edited.
     * 
     * @param table
     *            the new <code>OrderedHashtable</code>
     */
    public void setProcessPackages(OrderedHashtable table) {
        // Stores the caller's table itself; getPackageByName searches it and resetProcessData
        // clears and drops it.
        this.m_packagesTable = table;
    }

    /**
     * Returns an <code>ArrayList</code> of the names of the variables from
     * the process data of the process currently being edited.
     * 
     * @return the <code>ArrayList</code> of variables
     */
    public ArrayList getProcessVariables() {
        // Rebuilt from the model's variable list on each call; it does not return
        // m_processVariables, which getProcessVariableByName searches instead.
        return ProcessDataUtil.createProcessVariableModelListFromVariableList(
                m_NewProcess.getProcessData().getVariables());
    }

    /**
     * Returns an <code>ArrayList</code> of the names of the parameters from
     * the process data of the process currently being edited.
     * 
     * @return the <code>ArrayList</code> of parameters
     */
    public ArrayList getProcessParameters() {
        // Built from the model's parameter list on each call; m_processParameters, kept by
        // setProcessParameters, is a separate list.
        return ProcessDataUtil.createProcessParameterModelListFromProcessParameterList(
                m_NewProcess.getProcessData().getParameters());
    }

    /**
     * Sets a new list of parameters for the process.
     * 
     * @param processParameters
     *            the list of parameters
     */
    public void setProcessParameters(List processParameters) {
        // Three cases. A non-empty list is copied element by element into m_processParameters,
        // reusing the existing list when there is one; null sets the field to null; an empty list
        // leaves an empty list. Example: passing [p1, p2] while the field holds [p0] leaves [p1,
        // p2], and later changes to the caller's list do not show here.
        if ((processParameters != null) && (!processParameters.isEmpty())) {
            if (this.m_processParameters == null) {
                this.m_processParameters = new ArrayList();
            } else {
                this.m_processParameters.clear();
            }

            for (int i = 0; i < processParameters.size(); i++) {
                this.m_processParameters.add(processParameters.get(i));
            }
        } else if (processParameters == null) {
            this.m_processParameters = null;
        } else if ((processParameters != null) && processParameters.isEmpty()) {
            if (this.m_processParameters == null) {
                this.m_processParameters = new ArrayList();
            } else {
                this.m_processParameters.clear();
            }
        }
        // The result, possibly null, is pushed to the wrapped model, so m_currentProcess has to
        // exist at this point; getProcess creates it.
        m_currentProcess.setProcessParameters(m_processParameters);
    }

    /**
     * Tries to find the package based on its assigned name and returns the
     * formid of the package in the current process.
     * 
     * @param pkgname
     *            the <code>String</code> name of the package to search for
     * @return the formid associated with the package in the process currently
     *         being edited
     */
    public String getFormIdFromPkgName(String pkgname) {
        // Resolves through getProcessPackages, so the lookup reflects the current model; unknown
        // names give null.
        PackageHolder pckg = getProcessPackage(pkgname);
        if (pckg == null) {
            return null;
        }
        return pckg.getFormId();
    }

    /**
     * Gets the process package.
     * 
     * @param pkgname
     *            the name of the package to retrieve.
     * @return the package holder object for the package if found
     */
    public PackageHolder getProcessPackage(String pkgname) {
        Map pkgs = getProcessPackages();
        // Keys of the package map are package names.
        Object pckg = pkgs.get(pkgname);
        if (pckg == null) {
            return null;
        }
        return (PackageHolder) pckg;
    }

    /**
     * Called when the copy menu option is selected. The current selection is
     * kept on a stored list; when paste is invoked, the objects in this list
     * are duplicated.
     * 
     * @param selected
     *            the list of objects to copy
     */
    public boolean copy(Object[] selected) {
        boolean isSelectedLink = false;
        boolean isSelectedStart = false;
        // The selection is stored before any check, so even a rejected selection replaces the
        // previously copied one.
        m_selected = selected;

        // A lone link, or a lone start or end activity, cannot be copied on its own; selections
        // with several items pass these two tests even when they contain such items.
        if (selected.length == 1 && selected[0] instanceof DfLinkUI) {
            isSelectedLink = true;
        }

        if (selected.length == 1
                && (selected[0] instanceof DfStartActivityUI || selected[0] instanceof DfEndActivityUI)) {
            isSelectedStart = true;
        }

        // The viewer's copied-items flag is cleared on every rejection and set only when all
        // checks pass.
        if (selected.length <= 0 || isSelectedLink || isSelectedStart) {
            getViewer().setHasCopiedItems(false);
            return false;
        }

        // Asks the user to confirm when a selected activity has conditional transition logic; a
        // refusal also clears the flag.
        if (!checkTransitionLogicConsistancy(selected)) {
            getViewer().setHasCopiedItems(false);
            return false;
        }

        getViewer().setHasCopiedItems(true);
        return true;

    }

    private void setTransitionLogicToAllAllConnect(DfActivityUI uiInfoModel) {
        // Start and end activities are left alone. For any other pasted activity, conditional
        // transition logic is replaced with a new all-flows transition from the model factory;
        // copy asks the user to accept this through checkTransitionLogicConsistancy before such
        // activities can be pasted.
        if (uiInfoModel != null && uiInfoModel instanceof DfActivityUI
                && !(uiInfoModel instanceof DfStartActivityUI)
                && !(uiInfoModel instanceof DfEndActivityUI)) {

            DfActivityUI acui = uiInfoModel;
            Activity activity = acui.getNewModel();
            Transition transition = activity.getTransition();
            if (transition != null && transition instanceof ConditionalTransition) {
                activity.setTransition(ModelFactory.INSTANCE.createAllFlowsTransition());
            }
        }
    }

    private boolean checkTransitionLogicConsistancy(Object[] selected) {
        // Null or empty selections count as inconsistent.
        if (selected == null || selected.length == 0) {
            return false;
        }
        boolean copyTrans = false;

        for (int i = 0; i < selected.length; i++) {
            // Every selected item is cast to LxComponent, so the selection has to hold only graph
            // components.
            LxComponent selectedComp = (LxComponent) selected[i];

            if (selectedComp instanceof DfActivityUI && !(selectedComp instanceof DfStartActivityUI)
                    && !(selectedComp instanceof DfEndActivityUI)) {

                DfActivityUI acui = (DfActivityUI) selectedComp;
                DfWorkflowObject activityModel = acui.getModel();
                Activity activity = (Activity) activityModel.getModelObject();

                Transition transition = activity.getTransition();
                if (transition != null && transition instanceof ConditionalTransition) {
                    copyTrans = true;
                }
            }
        }

        // With no conditional activity in the selection there is no dialog and the answer is true.
        if (copyTrans) {
            String[] options = { DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"),
                    DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL") };

            int n = JOptionPane.showOptionDialog(getEditor().getMainFrame(),
                    DfWorkflowEditor.getResourceString("DF_WF_COPY_TRN_CONFIRM_TEXT"),
                    DfWorkflowEditor.getResourceString("DF_WF_COPY_TRN_CONFIRM_TITLE"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // showOptionDialog returns the index of the chosen button, so OK (index 0) equals
            // OK_OPTION, Cancel (index 1) equals NO_OPTION and closing the window gives
            // CLOSED_OPTION; any other value falls through to true.
            switch (n) {
                case JOptionPane.OK_OPTION:
                    return true;
                // index of the cancel option
                case JOptionPane.NO_OPTION:
                case JOptionPane.CLOSED_OPTION:
                    return false;
            }
        }
        return true;
    }

    /**
     * Pastes copies of the items stored by the last copy. Does nothing if no
     * items are stored.
     */
    public void paste() {

        Vector activities = new Vector();
        Vector links = new Vector();
        Vector notes = new Vector();
        Vector groups = new Vector();
        Activity activity = null;
        Activity activity1 = null;
        Activity activity2 = null;
        DfActivityUI aui = null;
        DfActivityUI acui = null;
        DfTemplateActivity acTemplate = null;
        DfTemplateLink linkTemplate = null;
        DfTemplateNote noteTemplate = null;
        DfTemplateGroup groupTemplate = null;
        SequenceFlow flow = null;
        boolean acflag = false;
        boolean noteflag = false;
        boolean groupflag = false;
        Point pasteTo;

        DfWorkflowViewer viewer = getViewer();
        Object theTemplate = null;
        Object[] selected = m_selected;

        // Nothing happens without a stored selection; the whole conversion runs under the wait
        // cursor.
        if ((selected != null) && (selected.length > 0)) {
            // theTemplate collects one palette template per pasted item;
            // DfTemplatePalette.addProcess later places them using the model objects gathered in
            // the four vectors.
            theTemplate = new DfTemplateProcess(null);

            viewer.getEditor().startWaitCursor();

            DfTemplatePalette replicatedTemplate = new DfTemplatePalette(
                    getEditor(), "", true);

            // convert selected items to templates in the theTemplate object
            for (int i = 0; i < selected.length; i++) {
                LxComponent gui = (LxComponent) selected[i];
                // Ordinary activities are copied; start and end activities are skipped.
                if (gui instanceof DfActivityUI && !(gui instanceof DfStartActivityUI)
                        && !(gui instanceof DfEndActivityUI)) {
                    aui = (DfActivityUI) gui;
                    DfWorkflowObject actModel = aui.getModel();
                    Activity modelObject = (Activity) actModel.getModelObject();
                    String newActName = null;
                    activity1 = modelObject;
                    // The model factory copies the selected activity into the current process, and
                    // a new name is generated from the original's name against that process.
                    activity = ModelFactory.INSTANCE.createActivity(getNewProcess(), modelObject);
                    newActName = ActivityNameGenerator.generateActivityName(
                            getNewProcess(), aui.getModel().getActivityAdapter().getName());
                    activity.setName(newActName);
                    DfUIData uiData = null;
                    try {
                        // Position, image and labels come from the original's stored UI info; if
                        // that cannot be read, only the original component's image name is kept.
                        uiData = DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(activity1.getName(),
                                activity1.getUiinfo());
                    } catch (EditorException e) {
                        e.printStackTrace();
                        uiData = new DfUIData();
                        uiData.imageName = aui.getImageName();
                    }
                    ImageIcon icon = m_editor.loadImage(uiData.imageName);
                    // A missing image is loaded by name and a missing position becomes the world
                    // point (50, 50).
                    if (uiData.image == null) {
                        uiData.image = icon.getImage();
                    }
                    if (uiData.point == null) {
                        uiData.point = new Point(50, 50);
                    }
                    // Create new acui
                    acui = new DfActivityUI(activity, getViewer(), uiData);
                    // The new component is bound to the copy, so the original activity and its
                    // component are untouched; the copy's transition is then reset before the
                    // template is recorded.
                    acui.setNewActivityModel(activity);
                    acui.setLabel(newActName, true);
                    setTransitionLogicToAllAllConnect(acui);
                    // The palette template records the original's name, image, image size, image
                    // name and label font, with the loop index i as its position in the selection.
                    IActivity activityAdapter = aui.getModel().getActivityAdapter();
                    acTemplate = new DfTemplateActivity(null,
                            activityAdapter.getName(), aui.getImage(),
                            aui.getImageSize(), i, aui.getImageName(),
                            aui.getLabelObject().getFont());
                    ((DfTemplateProcess) theTemplate).addActivity(acTemplate);
                    // The copied model is what addProcess receives and what the link pass below
                    // searches by name.
                    activities.addElement(activity);
                }

                // Notes are copied under a generated name, and their template keeps the original
                // component for layout.
                if (gui instanceof DfNoteUI) {
                    DfNoteUI noteUI = (DfNoteUI) gui;
                    Note modelObject = (Note) noteUI.getModel().getModelObject();

                    String newNoteName = NoteNameGenerator.generateNoteName(getNewProcess(),
                            modelObject.getName());
                    // create new note
                    Note noteTemp = NewModelUtils.getInstance().getModelFactory()
                            .createNote(getNewProcess(), modelObject, newNoteName);

                    noteTemplate = new DfTemplateNote(noteUI, noteTemp);
                    notes.addElement(noteTemp);
                    noteflag = true;
                    ((DfTemplateProcess) theTemplate).addNote(noteTemplate);
                }

                // Groups are not copied here: the original group model itself goes into the
                // vector, with a template naming it.
                if (gui instanceof DfGroupUI) {
                    DfGroupUI groupUI = (DfGroupUI) gui;
                    ActivityGroup modelObject = (ActivityGroup) groupUI.getModel().getModelObject();
                    groupTemplate = new DfTemplateGroup(modelObject.getName(), groupUI);
                    groups.addElement(modelObject);
                    groupflag = true;
                    ((DfTemplateProcess) theTemplate).addGroup(groupTemplate);
                }
            }// end of putting new templates in theTemplate object

            ArrayList transitions = new ArrayList<>();

            if ((theTemplate == null) || (((DfTemplateProcess) theTemplate).m_activities == null)
                    || (((DfTemplateProcess) theTemplate).m_activities.size() == 0)) {
                // do nothing
            } else { // collect the activity templates
                for (int j = 0; j < ((DfTemplateProcess) theTemplate).m_activities.size(); j++) {
                    transitions.add(j, ((DfTemplateProcess) theTemplate).m_activities.elementAt(j));
                }
            }

            // add sequence flows between the copied activities
            for (int i = 0; i < selected.length; i++) {
                LxComponent link = (LxComponent) selected[i];
                // Links are handled in a second pass, after every selected activity has been
                // copied. Each endpoint is resolved with getActivityByName among the copies, so
                // both ends of a pasted link have to be among the selected activities.
                if (link instanceof DfLinkUI) {
                    DfLinkUI aLink = (DfLinkUI) link;
                    SequenceFlow linkModel = (SequenceFlow) aLink.getModel().getModelObject();

                    // The flow is copied by the factory and renamed with a generated link name.
                    String newFlowName = LinkNameGenerator.generateLinkName(getNewProcess());
                    flow = NewModelUtils.getInstance().getModelFactory().createSequenceFlow(linkModel);
                    flow.setName(newFlowName);
                    activity2 = linkModel.getFrom();

                    Activity fromActivity = getActivityByName(activities, activity2.getName());
                    // The source copy's incoming and outgoing flow lists are emptied before it is
                    // attached as the flow's source; the target copy gets the same treatment just
                    // below.
                    fromActivity.getSourceFlows().clear();
                    fromActivity.getDestFlows().clear();
                    flow.setFrom(fromActivity);

                    activity2 = linkModel.getTo();
                    Activity toActivity = getActivityByName(activities, activity2.getName());
                    toActivity.getSourceFlows().clear();
                    toActivity.getDestFlows().clear();
                    flow.setTo(toActivity);
                    links.addElement(flow);

                    // get the location indexes of the source and destination
                    // activities
                    int srcActivityIndex = linkModel.getUiinfo().getSrcActivityLocIndex();
                    int destActivityIndex = linkModel.getUiinfo().getDestActivityLocIndex();
                    // A link template is added only when both connector indexes are known; -1
                    // means unset, and such a flow still goes into links without a template.
                    // Rejected flows are marked 1 and every other type 0.
                    if ((srcActivityIndex != -1) && (destActivityIndex != -1)) {
                        linkTemplate = new DfTemplateLink(srcActivityIndex,
                                destActivityIndex, aLink.getLineStyle(),
                                (linkModel.getFlowType() == FlowType.REJECTED ? 1 : 0),
                                flow.getUiinfo(), LinkNameGenerator
                                        .generateLinkName(m_NewProcess));
                        linkTemplate.setSrcActivityName(fromActivity.getName());
                        linkTemplate.setDestActivityName(toActivity.getName());
                        ((DfTemplateProcess) theTemplate).addLink(linkTemplate);
                    }
                }
            }

            // Placement: with no notes or groups selected the template goes to world point (200,
            // 200); otherwise it goes 200 units right of and below the top-left of the visible
            // area. The three tests exclude each other, so addProcess runs once. Example: a
            // visible area starting at (400, 300) pastes notes at (600, 500).
            if (acflag == false && theTemplate != null && noteflag == false
                    && groupflag == false) {

                replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                        new Point(200, 200), activities, links, notes, groups);
            }

            if (noteflag) { // paste relative to the visible area of the viewer
                if (theTemplate != null) {

                    int x = m_editor.getWorkflowViewer().getVisibleRect().x + 200;
                    int y = m_editor.getWorkflowViewer().getVisibleRect().y + 200;
                    pasteTo = new Point(x, y);
                    replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                            pasteTo, activities, links, notes, groups);
                }
            }

            if (groupflag && !noteflag) { // paste relative to the visible area of the viewer
                if (theTemplate != null) {

                    int x = m_editor.getWorkflowViewer().getVisibleRect().x + 200;
                    int y = m_editor.getWorkflowViewer().getVisibleRect().y + 200;
                    pasteTo = new Point(x, y);
                    replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                            pasteTo, activities, links, notes, groups);
                }
            }

            // Restores the normal cursor once the pasted items are placed.
            viewer.getEditor().stopWaitCursor();
        } // end of pasting selected items
    }

    /**
     * Returns the first activity whose name starts with the given name.
     * 
     * @param activities
     */
    private Activity getActivityByName(Vector activities, String actName) {
        // Returns the first activity, in vector order, whose name starts with actName, or null. A
        // copy is found only when its generated name begins with the original name; if several
        // copies share that prefix, the earliest in the vector wins.
        Activity activity = null;
        for (int i = 0; i < activities.size(); i++) {
            activity = (Activity) activities.elementAt(i);
            if (activity.getName().startsWith(actName)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Sets the dirty bit for the process. For an installed process the dirty
     * bit is left unchanged.
     * 
     * @param isDirty
     *            true if you want to set the dirty bit, false otherwise.
     */
    public void setModified(boolean isDirty) {
        if (m_NewProcess.getDefinitionState() == DefinitionState.INSTALLED) {
            // an installed process keeps its current state
            return;
        }
        // Besides the flag, the editor's tab marker, title bar and button states are refreshed, in
        // that order.
        this.modified = isDirty;
        this.m_editor.setCurrentTabModified();
        this.getEditor().setTitlebar();
        this.getEditor().setButtonStates(this.m_NewProcess);
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * @return <code>true</code> if there are items selected on the current
     *         process, <code>false</code> if not
     */
    public boolean hasSelectedItems() {
        // Reads the static selection, so the answer is the same for every instance.
        return (m_selected != null) && (m_selected.length > 0);
    }

    /**
     * Adds a new activity to the process.
     * 
     * @param name
     * @param atLocation
     * @param uiData
     * @param actPerformerType
     * @return DfActivityUI
     * 
     */
    public DfActivityUI addNewActivity(String name, boolean atLocation, DfUIData uiData, ActPerformerType actPerformerType) {

        // Without a process model null is returned before anything is created.
        if (m_NewProcess == null) {
            return null;
        }
        Activity activity = null;
        // AUTO gives an automatic activity; any other performer type gives a manual one.
        if (actPerformerType == ActPerformerType.AUTO) {
            activity = NewModelUtils.getInstance().getModelFactory()
                    .createAutomaticActivity(getNewProcess(), name);
        } else {
            activity = NewModelUtils.getInstance().getModelFactory()
                    .createManualActivity(getNewProcess(), name);
        }

        // Applies the process's package characteristics and default variable characteristics
        // before the activity gets its wrapper.
        updateActivityWithGlobalProcessDataSettings(activity);
        // Create a new WFObject and link Activity to his Adapter
        DfWorkflowObject wfObject = new DfWorkflowObject(this, activity);

        // Create the UI object of the new activity
        DfActivityUI activityUI = new DfActivityUI(wfObject, this.getViewer(),
                uiData);
        // Wrapper and component point at each other; getActivityUI, updateActivityUILocation and
        // processObjectRemoved reach the component through getPartner.
        wfObject.setPartner(activityUI);
        // Add WFActivityUI to activity as property change listener for events
        // change of properites of activity object
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_NAME);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_TIMERS);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_SRCFLOWS);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_PERFORMER);
        // Add couple activity/WFObject to Activities map
        this.activityToWFObjectMap.put(activity, wfObject);
        // Registering the activity in the map is what lets the save path write its position back;
        // an activity missing from the map keeps its stored UI info.
        setModified(true);
        // Without atLocation the component is created but not put on the graph, which is left to
        // the caller. With it, the world point is converted to screen coordinates and hit-tested
        // to decide on group membership.
        if (atLocation == true) {
            DfWorkflowViewer jloxViewer = this.getViewer();
            Point screenPoint = new Point();
            jloxViewer.worldToScreen(uiData.point, screenPoint);
            LxComponent comp = jloxViewer.getLxComponentAt(screenPoint);
            // Dropped on a group: a collapsed group is expanded first, then the activity joins it.
            if (comp instanceof DfGroupUI) {
                // first check to see if we need to expand the group
                DfGroupUI groupui = (DfGroupUI) comp;
                if (!groupui.isExpanded()) {
                    groupui.expand();
                }
                groupui.addActivity(activityUI);
            } else if (comp instanceof DfActivityUI) {
                DfActivityUI tempuai = (DfActivityUI) comp;
                DfGroupUI groupui = null;
                // Dropped on an activity that belongs to an expanded group: the user is asked
                // whether the new activity should join that group. Declining adds it to the graph
                // outside the group and returns at once.
                if (tempuai.hasGroupAffiliation()) {
                    groupui = tempuai.getGroup();
                    if (groupui.isExpanded()) {
                        // prompt user if this is what they really want.
                        boolean isUserAccepted = DfWorkflowMessageDialog
                                .showConfirmMessage(getEditor()
                                        .getMainFrame(), DfWorkflowEditor
                                        .getResourceBundle(),
                                        "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG",
                                        "DF_WF_ADD_TO_GROUP_TITLE", activityUI
                                                .getModel().getName(),
                                        groupui.getModel().getName(), null);
                        if (isUserAccepted) {
                            groupui.addActivity(activityUI);
                        } else {
                            jloxViewer.getGraph().add(activityUI);
                            return activityUI;
                        }
                    }
                }
            }
            // Reached for plain drops and after joining a group, so with atLocation set the
            // component ends up on the graph on every path.
            jloxViewer.getGraph().add(activityUI);
        }

        return activityUI;
    }









    /**
     * Adds the given modeler activity to the workflow and, if requested, to the view.
     */
    public DfActivityUI addNewActivity(Activity modelerActivity, final DfUIData data,
                                       boolean addToView) {
        // Same steps as the name-based overload, but for an activity model built by the caller,
        // for example from a template.
        if (m_NewProcess == null) {
            return null;
        }

        updateActivityWithGlobalProcessDataSettings(modelerActivity);

        DfWorkflowObject wfObject =
                new DfWorkflowObject(this, modelerActivity);

        // Image and position defaults are filled into the caller's DfUIData, which is changed in
        // place.
        final ImageIcon img = m_editor.loadImage(data.imageName);
        if (data.image == null) {
            data.image = img.getImage();
        }

        // Default position when none is given.
        if (data.point == null) {
            data.point = new Point(50, 50);
        }

        DfActivityUI retVal =
                new DfActivityUI(wfObject, getViewer(), data);

        // The component is bound to the model and labelled with its name before the wrapper link
        // and the listeners are set.
        retVal.setNewActivityModel(modelerActivity);

        retVal.setLabel(modelerActivity.getName(), true);

        wfObject.setPartner(retVal);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_NAME);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_TIMERS);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_SRCFLOWS);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_PERFORMER);

        activityToWFObjectMap.put(modelerActivity, wfObject);
        setModified(true);

        // Group handling follows the name-based overload: a group under the point is expanded if
        // needed and joined, and an activity inside an expanded group prompts the user.
        if (addToView) {

            //This code block is for finding whether there are any groups around the position of the activity
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(data.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            if (theComponent instanceof DfGroupUI) {
                DfGroupUI theGroup = (DfGroupUI) theComponent;
                if (theGroup.isExpanded() == false) {
                    theGroup.expand();
                }

                theGroup.addActivity(retVal);

            } else if (theComponent instanceof DfActivityUI) {
                DfActivityUI anActivity = (DfActivityUI) theComponent;
                if (anActivity.hasGroupAffiliation()) {
                    DfGroupUI aGroup = anActivity.getGroup();
                    if (aGroup.isExpanded() == true) {
                        boolean flag =
                                DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(),
                                                                           DfWorkflowEditor.
                                                                                   getResourceBundle(),
                                                                           "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG",
                                                                           "DF_WF_ADD_TO_GROUP_TITLE",
                                                                           ((DfActivityModel) retVal.getModel()).
                                                                                   getActivityName(),
                                                                           ((DfGroupModel) aGroup.getModel()).getGroupName(),
                                                                           null);

                        // A declined prompt returns here, before the package and variable
                        // characteristics below are copied.
                        if (flag == false) {
                            theViewer.getGraph().add(retVal);

                            return retVal;
                        }

                        aGroup.addActivity(retVal);
                    }
                }

            }
            theViewer.getGraph().add(retVal);
        }

        // Copy the default package characteristics from the process data.
        copyPackageCharactristicsFromProcess(modelerActivity);

        // Copy the default variable characteristics from the process data
        // for all variables.
        copyVariableCharactristicsFromProcess(modelerActivity);

        return retVal;
    }

    private void
    copyVariableCharactristicsFromProcess(Activity activity) {
        // The characteristics map is cleared, then each process variable gets a new entry created
        // with (true, false). The lookup finds an entry only when the same variable appears twice
        // in the list, and that entry is kept. Example: variables [v1, v2] leave exactly two
        // default entries, whatever the activity held before.
        List<Variable> variables =
                m_NewProcess.getProcessData().getVariables();
        ModelFactory fact = ModelFactory.INSTANCE;
        activity.getVariableCharacteristics().clear();
        for (int i = 0; i < variables.size(); i++) {
            VariableCharacteristics variableChar =
                    fact.createVariableCharacteristics(true, false);
            VariableCharacteristics test =
                    (VariableCharacteristics) activity.getVariableCharacteristics().get(variables.get(i));
            if (test != null)
                variableChar = test;
            else
                activity.getVariableCharacteristics().put(variables.get(i),
                                                          variableChar);
        }
    }

    /**
     * In order for an activity to have the correct variables and package characteristics
     * then those in the processes ProcessData are copied to the activities package and
     * variable characteristics maps.
     */
    private void updateActivityWithGlobalProcessDataSettings(
            Activity modelerActivity) {
        // Null activities are ignored. Package characteristics are cloned from the process data
        // and merged over the activity's own, so entries for packages not in the process map stay.
        if (modelerActivity != null) {
            Map packageChars = m_NewProcess.getProcessData().getPackageCharacteristics();
            if (packageChars != null) {
                modelerActivity.getPackageCharacteristics().
                        putAll(ProcessDataUtil.clonePackageCharacteristicsMap(packageChars));
            }

            // Each process variable's entry is replaced with a fresh default created with (true,
            // false); entries for variables the process does not list are kept.
            List<Variable> variables = m_NewProcess.getProcessData().getVariables();
            if (variables != null && !variables.isEmpty()) {
                for (Variable var : variables) {
                    VariableCharacteristics vc = ModelFactory.INSTANCE.createVariableCharacteristics(true, false);
                    modelerActivity.getVariableCharacteristics().put(var, vc);
                }
            }

        }
    }

    /**
     * Return the activity the given workflow object corresponds to.
     *
     * @return the activity that the given workflow object represents.
     */
    public Activity getActivityFromWorkflowObject(DfWorkflowObject workflowObject) {
        // Reverse lookup: the map is keyed by activity, so finding the key means scanning the
        // entries and comparing wrappers by identity. Null or unregistered wrappers give null
        // before the scan.
        if (workflowObject == null || !activityToWFObjectMap.containsValue(workflowObject)) {
            return null;
        }

        Collection<Activity> keys = activityToWFObjectMap.keySet();
        Iterator<Activity> i = keys.iterator();
        while (i.hasNext()) {
            Activity activity = i.next();
            if (activityToWFObjectMap.get(activity) == workflowObject) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Return the workflow object that represents the given sequence flow.
     *
     * @return the workflow object that represents this sequence flow.
     */
    public DfWorkflowObject getWorkflowObjectFromSequenceFlow(SequenceFlow flow) {
        if (flow == null)
            return null;
        return flowToWFObjectMap.get(flow);
    }

    /**
     * Return the workflow object that represents the ativity group passed in, or null if
     * one is not found.
     *
     * @return the workflow object that represents this activity group.
     */
    public DfWorkflowObject getWorkflowObjectFromActivityGroup(ActivityGroup group) {
        if (group == null)
            return null;
        return activityGroupToWFObjectMap.get(group);
    }

    /**
     * Return the activity group that the given workflow object represents
     *
     * @return the activity group that the given workflow object represents
     */
    public ActivityGroup getActivityGroupFromWorkflowObject(DfWorkflowObject workflowObject) {
        // Same identity-based reverse scan as getActivityFromWorkflowObject, over the group map.
        if (workflowObject == null || !activityGroupToWFObjectMap.containsValue(workflowObject)) {
            return null;
        }

        Collection<ActivityGroup> keys = activityGroupToWFObjectMap.keySet();
        Iterator<ActivityGroup> i = keys.iterator();
        while (i.hasNext()) {
            ActivityGroup activityGroup = i.next();
            if (activityGroupToWFObjectMap.get(activityGroup) == workflowObject) {
                return activityGroup;
            }
        }
        return null;
    }

    /**
     * Return the workflow object that the given Activity object corresponds to.
     *
     * @return a workflow object that the given Activity object corresponds to.
     */
    public DfWorkflowObject getWorkflowObjectFromActivity(Activity act) {
        if (act == null)
            return null;
        return activityToWFObjectMap.get(act);
    }

    public List<IActivity> getActivityAdapters() {
        // Null when no activity is registered. Adapters follow the order of the process's activity
        // list, and each activity in that list is expected to have a wrapper in the map.
        if (activityToWFObjectMap != null &&
                !activityToWFObjectMap.isEmpty()) {
            List<IActivity> adapterList =
                    new ArrayList<IActivity>();

            List<Activity> actList =
                    (List<Activity>) (List) getNewProcess().getActivities();

            for (Activity currentAct : actList) {

                DfWorkflowObject wfObj =
                        getWorkflowObjectFromActivity(currentAct);

                IActivity adapter =
                        wfObj.getActivityAdapter();

                adapterList.add(adapter);
            }

            return adapterList;
        }
        return null;
    }


    public List<IActivity> getActivityAdaptersForActivityGroups() {
        // Null when no group is registered; otherwise adapters follow the order of the process's
        // group list.
        if (activityGroupToWFObjectMap != null &&
                !activityGroupToWFObjectMap.isEmpty()) {
            List<IActivity> adapterList =
                    new ArrayList<IActivity>();

            List<ActivityGroup> actGroupList =
                    (List<ActivityGroup>) (List) getNewProcess().getActivityGroups();

            for (ActivityGroup currentActGrp : actGroupList) {

                DfWorkflowObject wfObj =
                        getWorkflowObjectFromActivityGroup(currentActGrp);

                IActivity adapter =
                        wfObj.getActivityAdapter();

                adapterList.add(adapter);
            }

            return adapterList;
        }
        return null;
    }

    /**
     * Return the workflow object that the given SequenceFlow object corresponds to.
     *
     * @return a workflow object that the given SequenceFlow object corresponds to.
     */
    public DfWorkflowObject getWorkflowObjectFromFlow(SequenceFlow seqFlow) {
        if (seqFlow == null)
            return null;
        return flowToWFObjectMap.get(seqFlow);
    }

/**
     * This method update namespace for WSDL Inbound. If not instance of
     * SystemPerformerConfiguration, then nothing is updated.
     *
     * @throws EditorException
     */
    private void updateNameSpaceURI(Activity activity) throws EditorException {
        // Only activities whose performer configuration is a SystemPerformerConfiguration and
        // whose service definition comes from the web service inbound design module are changed;
        // everything else returns untouched.
        if (activity == null) {
            return;
        }

        Object temp = activity.getPerformerConfig();
        if (!(temp instanceof SystemPerformerConfiguration)) {
            return;
        }
        SystemPerformerConfiguration cfg =
                (SystemPerformerConfiguration) activity.getPerformerConfig();
        ServiceDefinition def =
                PerformerUtil.getServiceDefintion(activity);
        // Update namespace for Inbound only
        if (isWSDLInbound(def)) {
            // Check the process is not null
            if (m_NewProcess == null) {
                return;
            }
            // The process's web service target namespace, or an empty string when it has none, is
            // written into the definition's configuration parameters under TARGET_NAMESPACE_URI.
            String ns = m_NewProcess.getWebServiceTargetNamespace();
            Map<String, String> paramMap = def.getConfigParams();
            paramMap.put("TARGET_NAMESPACE_URI",
                         ns == null ? "" : ns);

            PBLogger.debug(DfEditorWorkflowProcess.class,
                           "updateNameSpaceURI: Process: {0} updateNameSpaceURI: Activity {1}...{2}",
                           new String[] {
                                   m_NewProcess == null ?
                                   "Not set" : m_NewProcess.getName(),
                                   activity.getName(),
                                   ns },
                           null);
        } else {
            return;
        }
        // get references
        List<ExternalReference> references = null;
        // External references of the updated definition are fetched and stored with it in the
        // configuration's container; a lookup failure is printed and rethrown, and
        // updateNameSpaceURIForWSDL logs it.
        try {
            DocbaseUtil dbUtil = DocbaseUtil.getInstance();
            references = dbUtil.getExternalReferences(def);
        } catch (EditorException e) {
            e.printStackTrace();
            throw e;
        }
        cfg.getServiceDefinitionContainer().setServiceDefinition(references,
                                                                 def);
    }

    /**
     * Determine whether the service definition represent WSDL service
     *
     * @return
     *      true is the service definition represents a WSDL service and false otherwise.
     */
    private static boolean isWSDLInbound(ServiceDefinition serviceDefinition) {
        // Null definitions and blank module names count as not inbound; otherwise the module name
        // has to match exactly.
        if (serviceDefinition == null) {
            return false;
        }
        String modName = serviceDefinition.getDesignModuleName();
        if (modName == null || modName.trim().length() == 0) {
            return false;
        }

        // true if WebServiceInboundDesignModule
        return modName.equals("WebServiceInboundDesignModule");
    }

    /**
     * Finds an expanded group that overlaps the given note component and adds the note
     * to it. Returns the group, or null if there is none.
     */
    private DfGroupUI findGroup(LxComponent component) {
        // Only notes are placed in groups here; any other component gives null.
        if (!(component instanceof DfNoteUI)) {
            return null;
        }

        DfNoteUI noteUI = (DfNoteUI) component;
        LxComponent graphList[] = getViewer().getGraph().getComponents();
        // Each expanded group on the graph is tested in turn; collapsed groups are skipped.
        if (graphList != null && graphList.length > 0) {
            LxComponent comp[] = graphList;
            for (int i = 0; i < comp.length; i++) {
                LxComponent testComponent = comp[i];
                if (testComponent instanceof DfGroupUI) {
                    DfGroupUI groupUI = (DfGroupUI) testComponent;
                    if (groupUI.isExpanded()) {
                        Point2D location = noteUI.getLocation();

                        // computeIntersection turns the group bounds rectangle it is given into
                        // the overlap and returns it. The note joins the first group it overlaps
                        // by more than 10 units in both directions. Example: a 50 by 30 note at
                        // (100, 100) and a group starting at (130, 90) overlap by 20 by 30, so the
                        // note joins.
                        Rectangle intersect =
                                SwingUtilities.computeIntersection((int) location.getX(),
                                                                   (int) location.getY(),
                                                                   (int) noteUI.getWidth(),
                                                                   (int) noteUI.getHeight(),
                                                                   groupUI.getBounds());
                        if (intersect != null && intersect.getHeight() > 10
                                && intersect.getWidth() > 10) {
                            // group UI is a note listener
                            groupUI.addNote(noteUI);
                            return groupUI;
                        }

                    }
                }
            }
        }
        return null;
    }

    public DfNoteUI addNote(DfNoteUI noteUI) {

        DfNoteModel theNoteModel = null;
        // Uses the old-model wrapper: without m_currentProcess the note is not added and null is
        // returned.
        if (m_currentProcess == null) {
            return null;
        }
        try {
            // The note model is added to the wrapper's note list and its text copied from the
            // component's model; a failure shows a server error and returns null.
            theNoteModel =
                    m_currentProcess.addNoteToNoteList((DfNoteModel) noteUI.getModel());
            theNoteModel.setNoteString(((DfNoteModel) noteUI.getModel()).getNoteString());
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_NEW_NOTE_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    noteUI.getName(),
                                                    null,
                                                    null, e);
            return null;
        }

        if (theNoteModel == null) {
            return null;
        }

        DfWorkflowViewer theViewer = getViewer();
        Point screenPoint = new Point();

        // The note's world location is converted to screen coordinates to find the component under
        // it, and findGroup attaches the note to an overlapping expanded group.
        Point2D worldPoint = noteUI.getLocation();
        theViewer.worldToScreen(new Point((int) worldPoint.getX(),
                                          (int) worldPoint.getY()), screenPoint);
        findGroup(theViewer.getLxComponentAt(screenPoint));

        theViewer.getGraph().add(noteUI);

        // Move the note back and forth by one unit.
        noteUI.setCenterX(noteUI.getCenterX() - 1);
        noteUI.setCenterX(noteUI.getCenterX() + 1);

        return noteUI;
    }

    /**
     * return workflow object that represents the note passed as argument
     */
    public DfWorkflowObject getWorkflowObjectFromNote(Note note) {
        if(note == null)
            return null;
        
        return noteToWFObjectMap.get(note);
    }
    public DfNoteUI addNewNote(String noteString, boolean addToView,
                               DfNoteData noteData) {
        // Returns null when there is no process model.
        if (m_NewProcess == null) {
            return null;
        }

        // The note model is created in the current process with the given text and wrapped.
        Note note = NewModelUtils.getInstance().getModelFactory().
                            createNote(getNewProcess(), noteString);
        DfWorkflowObject wfObject = new DfWorkflowObject(this, note);

        DfNoteUI retVal = new DfNoteUI(wfObject, getViewer(), noteData);

        wfObject.setPartner(retVal);
        // The component's group name comes from the caller's note data, not from a hit test.
        retVal.setGroupName(noteData.groupName);

        // Group membership is tested only when the note goes into the view: an overlapping
        // expanded group adds the note to its model's note list and becomes the note's parent.
        if (addToView) {
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(noteData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            DfGroupUI theGroup = findGroup(theComponent);

            if (theGroup != null) {
                ((ActivityGroup)theGroup.getModel().getModelObject()).getNotes().add(note);
                note.setParentGroup((ActivityGroup)theGroup.getModel().getModelObject());
            }
            theViewer.getGraph().add(retVal);

            // Move the note back and forth by one unit.
            retVal.setCenterX(retVal.getCenterX() - 1);
            retVal.setCenterX(retVal.getCenterX() + 1);
        }

        // The note is registered and the process marked modified even when it is not added to the
        // view.
        noteToWFObjectMap.put(note,wfObject);
        setModified(true);
        return retVal;
    }

    public DfNoteUI addNewNote(Note note, final DfNoteData noteData,
                               boolean addToView) {
        if (m_NewProcess == null) {
            return null;
        }

        DfWorkflowObject wfObject = new DfWorkflowObject(this, note);

        DfNoteUI retVal = new DfNoteUI(wfObject, getViewer(), noteData);

        wfObject.setPartner(retVal);
        // The group name comes from the note's current parent group, or null when it has none;
        // placing it in the view can still attach it to a different overlapping group.
        ActivityGroup parent = note.getParentGroup();
        String parentName = null;
        if (parent != null) {
            parentName = parent.getName();
        }
        retVal.setGroupName(parentName);

        if (addToView) {
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(noteData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            DfGroupUI theGroup = findGroup(theComponent);

            if (theGroup != null) {
                ((ActivityGroup)theGroup.getModel().getModelObject()).getNotes().add(note);
                note.setParentGroup((ActivityGroup)theGroup.getModel().getModelObject());
            }
            theViewer.getGraph().add(retVal);

            // Move the note back and forth by one unit.
            retVal.setCenterX(retVal.getCenterX() - 1);
            retVal.setCenterX(retVal.getCenterX() + 1);
        }

        noteToWFObjectMap.put(note,wfObject);
        setModified(true);
        return retVal;
    }


    public DfActivityUI addPersistentActivity(DfActivityModel actModel,
                                              boolean withBaseSysObject,
                                              boolean addToView,
                                              DfUIData uiData,
                                              String actTemplateId) {
        // Old-model path: works through m_currentProcess and creates a component for the returned
        // activity model, but registers nothing in the activity map and does not mark the process
        // modified.
        if (actModel == null)
            return null;

        DfActivityModel theActModel = null;
        try {
            String origName = actModel.getActivityName();
            // A unique name is generated from the given activity's name before the persistent copy
            // is made.
            String name = m_currentProcess.generateActName(origName);
            theActModel =
                    m_currentProcess.addPersistentActivity(actModel, name, withBaseSysObject);
            theActModel.setActTemplateId(actTemplateId);
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    actModel.getActivityName(),
                                                    null,
                                                    null, e);
            return null;
        }

        DfActivityUI retVal =
                new DfActivityUI(theActModel, getViewer(), uiData);
        if (addToView)
            getViewer().getGraph().add(retVal);
        return retVal;
    }

    /**
     * Adds an activity created from the named activity template directly to the
     * workflow, and to the given viewer if requested.
     */
    public DfActivityUI addPersistentActivity(String activityName,
                                              boolean censorActivityInUsecontext,
                                              boolean setFocus,
                                              Point loc,
                                              DfWorkflowViewer viewer) {

        Activity modelActivity = null;
        // Looks up the named activity template through the template manager and builds an activity
        // from it under a generated unique name; any failure is printed and gives null.
        WorkflowTemplateMgr templateMgr =
                (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        try {

            ActivityTemplate rdo =
                    templateMgr.retrieveActivityTemplate(activityName);

            // Creates name for activity
            String name = rdo.getName();
            // The unique name is generated against the editor's current process model.
            String actName =
                    ActivityNameGenerator.generateActivityName(getEditor().getCurrentProcessModel().getNewProcess(),
                                                               name);

            modelActivity =
                    NewModelUtils.getInstance().getModelFactory().createActivity(getNewProcess(),
                                                                                 rdo,
                                                                                 actName);
        } catch (Exception e) {
            // A failure here is printed and no activity is added.
            e.printStackTrace();
            return null;
        }

        updateActivityWithGlobalProcessDataSettings(modelActivity);


        DfWorkflowObject wfObject =
                new DfWorkflowObject(this, modelActivity);

        // UI data comes from the new activity's stored UI info, or an empty DfUIData when that
        // cannot be read.
        DfUIData uiData = null;
        try {
            uiData =
                    DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(modelActivity.getName(),
                                                                             modelActivity.getUiinfo());
        } catch (EditorException e) {
            e.printStackTrace();
            uiData = new DfUIData();
        }

        // The image is loaded only when an image name is known; the position is set to the
        // caller's loc in both cases.
        if (uiData.imageName != null) {

            final ImageIcon img = m_editor.loadImage(uiData.imageName);

            uiData.image = img.getImage();
        }
        uiData.point = loc;

        DfActivityUI retVal =
                new DfActivityUI(wfObject, getViewer(), uiData);

        wfObject.setPartner(retVal);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_NAME);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_TIMERS);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_SRCFLOWS);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_PERFORMER);

        activityToWFObjectMap.put(modelActivity, wfObject);

        setModified(true);

        // setFocus decides whether the activity is placed on the caller's viewer, with the same
        // group hit test as addNewActivity; otherwise it is registered and marked modified but not
        // shown.
        if (setFocus) {

            //This code block is for finding whether there are any groups around the position of the activity
            DfWorkflowViewer theViewer = viewer;
            Point screenPoint = new Point();
            theViewer.worldToScreen(uiData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            if (theComponent instanceof DfGroupUI) {
                DfGroupUI theGroup = (DfGroupUI) theComponent;
                if (theGroup.isExpanded() == false) {
                    theGroup.expand();
                }

                theGroup.addActivity(retVal);

            } else if (theComponent instanceof DfActivityUI) {
                DfActivityUI anActivity = (DfActivityUI) theComponent;
                if (anActivity.hasGroupAffiliation()) {
                    DfGroupUI aGroup = anActivity.getGroup();
                    if (aGroup.isExpanded() == true) {
                        boolean flag =
                                DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(),
                                                                           DfWorkflowEditor.getResourceBundle(),
                                                                           "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG",
                                                                           "DF_WF_ADD_TO_GROUP_TITLE",
                                                                           retVal.getModel().getName(),
                                                                           aGroup.getModel().getName(),
                                                                           null);

                        // A declined prompt adds the component to the graph outside the group and
                        // returns.
                        if (flag == false) {
                            theViewer.getGraph().add(retVal);

                            return retVal;
                        }

                        aGroup.addActivity(retVal);
                    }
                }

            }


            theViewer.getGraph().add(retVal);
        }

        return retVal;
    }

    public DfActivityUI addPersistentActivity(String actTemplate,
                                              String name,
                                              boolean withBaseSysObject,
                                              boolean addToView,
                                              DfUIData uiData,
                                              String actTemplateId) {
        DfActivityModel theActModel = null;
        try {
            // Old-model path through m_currentProcess: a unique name is generated, a persistent
            // activity is created from the template with a base object, and its definition is
            // loaded through the template manager.
            String origName = name;
            String actName = m_currentProcess.generateActName(origName);
            theActModel =
                    m_currentProcess.addPersistentActivity(actTemplate, actName, true);

            WorkflowTemplateMgr mgr =
                    (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
            mgr.loadActivityDefinition(theActModel);

            // The base object id is cleared afterwards when the caller did not ask for one.
            if (!withBaseSysObject) {

                theActModel.setBaseSysObjectId(null);

            }
            theActModel.setActTemplateId(actTemplateId);
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    name,
                                                    null,
                                                    null, e);
            return null;
        }

        if (theActModel == null) {
            return null;
        }

        DfActivityUI retVal =
                new DfActivityUI(theActModel, getViewer(), uiData);
        if (addToView) {
            getViewer().getGraph().add(retVal);
        }
        return retVal;
    }

    public boolean isValidStartActivity(DfActivityModel activityModel) {
        if (activityModel == null) {
            return false;
        }
        Vector linksVector = activityModel.getInputLinks();
        if (linksVector == null || linksVector.isEmpty()) {
            return false;
        }
        for (int i = 0; i < linksVector.size(); i++) {
            DfLinkModel linkModel = (DfLinkModel) linksVector.elementAt(i);
            int execSubType =
                linkModel.getSourceActivity().getExecSubType();
            // A start activity is valid when at least one input link comes from a source whose
            // exec subtype is a manual or inbound initiate. With no input links, or a null model, it is not valid.
            if (execSubType == DfActivityModel.EXEC_SUBTYPE_MANUAL_INITIATE || execSubType == DfActivityModel.EXEC_SUBTYPE_INBOUND_INITIATE) {
                return true;
            }
        }
        return false;
    }



	/**
	 * The workflow editor this model is used in.
	 */

	/**
	 * The model of the current process.
	 */

	/**
	 * The UI peer of the start of the current process.
	 */

	/**
	 * The UI peer of the end of the current process.
	 */



	/**
	 * A valid end activity must have one and only one link at its output
	 * side and that link must go to the end activity, not to a step.
	 * 
	 * @param model
	 * @return true if the activity is a valid end activity, false otherwise.
	 */
	public boolean isValidEndActivity(DfActivityModel model) {
		if (model == null) {
			return false;
		}

		Vector outputLinks = model.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty()) {
			return false;
		}

		if (outputLinks.size() > 1) {
			return false;
		}

		// The end activity component has to exist; identity with its model decides. Because more
		// than one output link fails above, the loop checks a single link.
		DfActivityModel m1 = (DfActivityModel) m_endActivityUI.getModel();

		for (int i = 0; i < outputLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) outputLinks.elementAt(i);
			DfActivityModel destinationActivity = flowLink
					.getDestinationActivity();

			if (destinationActivity == m1)
				return true;
		}

		return false;
	}

	/**
	 * For an initiate activity: it is only valid if its execution sub type is
	 * neither 0 nor 1, there are no links to it and all its output links go to
	 * start activities.
	 * 
	 * @param model
	 * @return true if the activity is valid, false otherwise.
	 */
	public boolean isValidInitiateActivity(DfActivityModel model) {
		if (model == null) {
			return false;
		}

		if (model.getExecSubType() == 0
				|| model.getExecSubType() == 1) {
			return false;
		}

		Vector inputLinks = model.getInputLinks();

		if (inputLinks == null || inputLinks.isEmpty()) {
			return isConnctedToStartActivity(model);
		}

		return false;
	}

	private boolean isConnctedToStartActivity(DfActivityModel m2) {
		if (m2 == null)
			return false;

		// An activity without output links is not connected, and one output link to a non-start
		// activity is enough to fail. Example: outputs to two start activities give true; adding a
		// third to a step gives false.
		Vector outputLinks = m2.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty()) {
			return false;
		}

		for (int i = 0; i < outputLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) outputLinks.elementAt(i);
			DfActivityModel destinationActivity = flowLink
					.getDestinationActivity();

			if (!destinationActivity.isStartActivity())
				return false;
		}

		return true;
	}

	/**
	 * An activity is an exception activity if there is no output port from it,
	 * no input links, no retries, and it is only the target end of some
	 * exception link. A valid exception activity must be the target of an
	 * exception link type.
	 * 
	 * @param activity
	 * @return true if the activity is a valid exception activity.
	 */
	public static boolean isValidExceptionActivity(DfActivityModel activity) {
		if (activity == null) {
			return false;
		}

		Vector outputPorts = activity.getOutputPorts();

		if (outputPorts != null && !outputPorts.isEmpty()) {
			return false;
		}

		Vector inputLinks = activity.getInputLinks();

		if (inputLinks != null && !inputLinks.isEmpty()) {
			return false;
		}

		// getExceptionLinks is called with argument 0; a null or empty result fails.
		Vector exceptionLinks = activity.getExceptionLinks(0);

		if (exceptionLinks == null || exceptionLinks.isEmpty()) {
			return false;
		}

		// A positive retry count or retry interval disqualifies the activity; zero or negative
		// values pass.
		int codeMax = activity.getExecRtryMax();

		if (codeMax > 0) {
			return false;
		}

		codeMax = activity.getExecRetryInterval();

		if (codeMax > 0) {
			return false;
		}

		// The activity passes as soon as one exception link starts at a port of type EXCEPTION.
		// Example: two exception links whose source ports are a normal port and an exception port
		// give true.
		for (int i = 0; i < exceptionLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) exceptionLinks.elementAt(i);
			DfPortModel sourcePort = flowLink.getSourcePort();

			if (sourcePort.getType() == DfPortModel.EXCEPTION) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A step activity is only valid if it has both input and output links.
	 */
	public boolean isValidStepActivity(DfActivityModel activity) {
		if (activity == null) {
			return false;
		}

		// activity can be a transition activity only if has input links
		Vector inputLinks = activity.getInputLinks();

		if (inputLinks == null || inputLinks.isEmpty()) {
			return false;
		}

		// activity has output links
		Vector outputLinks = activity.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty())
			return false;

		return true;

	}

	public boolean isValidActivityType(DfActivityModel activity) {
		if (activity == null)
			return false;

		// Dispatches on the type string; each type has its own rule, and null models fail before
		// the dispatch.
		String type = activity.getActivityType();

		if (type.equals("BEGIN")) {
			return isValidStartActivity(activity);
		} else if (type.equals("END")) {
			return isValidEndActivity(activity);
		} else if (type.equals("INITIATE")) {
			return isValidInitiateActivity(activity);
		} else if (type.equals("EXCEPTION")) {
			return isValidExceptionActivity(activity);
		} else if (type.equals("STEP")) {
			return isValidStepActivity(activity);
		} else {
			// An unknown type is logged as an error and reported invalid.
			PBLogger.error(DfEditorWorkflowProcess.class,
					"isValidActivityType: Act. Name: " + activity.getActivityName() +
					" has an Unknown type: " + activity.getActivityType(), null, null);
		}

		return false;
	}

	public DfLinkUI linkNewActivities(DfActivityUI sourceActivity,
			DfActivityUI destinationActivity,
			int linkType, DfUIData linkData) {
		// Check to make sure this is a valid connection.
		if (!isValidConnection(sourceActivity, destinationActivity, linkType))
			return null;

		// check to see if the user is inserting another end link
		// into a process which already has one
		if (destinationActivity == m_endActivityUI) {
			// Linking to the end activity when it already has a link: the same source gives null
			// so no second end link is drawn; another source leads to a replace prompt.
			Vector m2Links = destinationActivity.getIncidentLinks();

			if (m2Links != null && m2Links.size() > 0) {
				DfEndLinkUI endLink = (DfEndLinkUI) m2Links.elementAt(0);
				DfActivityUI currentSource = endLink
						.getSourceActivityUI();

				if (sourceActivity == currentSource)
					return null;
				else {
					// The prompt names the first END-type activity in the model; when there is
					// none, no prompt is shown, the existing end link stays and the new one is
					// added as well.
					Activity lastActivity = getLastActivity();
					if (lastActivity != null) {
						String strActivity = lastActivity.getName();
						String strSource = ((Activity) sourceActivity.getModel().getModelObject()).getName();

						String infoMessage = DfWorkflowEditor.getResourceString(
								"DF_WF_NEW_END_ACTIVITY_MSG");
						String infoString = EditorUtil.substStringParams(infoMessage, strActivity, strSource, null);

						String messageTitle = DfWorkflowEditor.getResourceString(
								"DF_WF_EDITMODE_DIALOG_TITLE");

						int status = DfWorkflowMessageDialog.showYesNoMessage(
								getEditor().getMainFrame(), infoString, messageTitle, 3);

						// Any answer other than yes (0) cancels the new link. Yes removes the old
						// end link from the model and the graph before the new one is made.
						if (status != 0)
							return null;

						DfLinkUI endLink1 = endLink;
						SequenceFlow currentProcessLink = (SequenceFlow) endLink1.getModel().getModelObject();
						removeLink(currentProcessLink);
						getViewer().getGraph().remove(endLink1);
					}
				}
			}
		}

		int srcIndex = linkData.srcIdx;
		int destIndex = linkData.destIdx;

		// 3 is a rejected link, 4 an exception link, anything else a normal one
		FlowType linkTypeEnum = FlowType.NORMAL;
		switch(linkType){
			case 3 :  linkTypeEnum = FlowType.REJECTED;
										break;
			case 4 :  linkTypeEnum = FlowType.FAULT;
										break;
		}

		// The endpoints are the model activities behind each component's adapter.
		Activity namedFrom = (Activity) sourceActivity.getModel().getActivityAdapter().getObject();
		Activity namedTo = (Activity) destinationActivity.getModel().getActivityAdapter().getObject();

		SequenceFlow newFlow =null;

		// A link to the end activity becomes a flow to the process's end flag; any other link
		// becomes a flow of the chosen type between the two activities.
		if (destinationActivity == m_endActivityUI) {
			newFlow = NewModelUtils.linkToEndFlagActivity(getNewProcess(), linkTypeEnum);
		} else {
			newFlow = NewModelUtils.linkActivities(getNewProcess(), namedFrom,
					namedTo, linkTypeEnum);
		}

		// The flow's UI info is filled from the caller's link data; line style and colour are then
		// adjusted for the flow type.
		UIHelper.populateSFUIInfoFromDfUIData(newFlow.getName(),newFlow.getUiinfo(), linkData);

		SequenceFlowUIInfo uiinfo = newFlow.getUiinfo();
		// Only the segmented link style gives a multi-segment line; rejected and fault links are
		// forced back to one segment.
		uiinfo.getLine().setMultiSegment(linkData.linkStyle == UIHelper.LINK_STYLE_SEGMENTED);

		// Rejected flows are drawn dotted and red, fault flows dotted and grey; a fault flow also
		// turns its target into an exception activity and updates its fault icon.
		if (linkTypeEnum == FlowType.REJECTED) {
			uiinfo.setSrcActivityLocIndex(linkData.srcIdx);
			uiinfo.getLine().setStyle(LineStyle.DOTTED);
			newFlow.getUiinfo().getLine().setMultiSegment(false);
			uiinfo.getLine().setColor(NewModelUtils.getInstance().getModelFactory().createColor(Color.RED));
		} else if (linkTypeEnum == FlowType.FAULT) {
			uiinfo.getLine().setStyle(LineStyle.DOTTED);
			newFlow.getUiinfo().getLine().setMultiSegment(false);
			uiinfo.getLine().setColor(NewModelUtils.getInstance().getModelFactory().createColor(Color.GRAY));
			namedTo.setActivityType(ActivityType.EXCEPTION);
			destinationActivity.updateFaultHandlerIcon();
		}
		uiinfo.setSrcActivityLocIndex(linkData.srcIdx);
		uiinfo.setDestActivityLocIndex(linkData.destIdx);


		// populate the newLinkShape with the needed information
		int handleIndex = NodeGroup.getHandleIndexFromConnectorPos(srcIndex);

		// A negative handle index falls back to handle 0; the same applies to the destination
		// handle below.
		if (handleIndex < 0) {
			handleIndex = 0;
		}

		LxHandle handle = sourceActivity.getImageHolder().getHandle(handleIndex);

		int handleIndex2 = NodeGroup.getHandleIndexFromConnectorPos(destIndex);

		if (handleIndex2 < 0) {
			handleIndex2 = 0;
		}

		LxHandle handle2 = destinationActivity.getImageHolder().getHandle(handleIndex2);

		DfLinkUI newLinkShape = null;
		//create the LxShape displayed link in the activity editor here
		DfWorkflowObject linkModel = new DfWorkflowObject(this, newFlow);

		// The end activity gets an end link component; every other target gets a plain link.
		if (destinationActivity == m_endActivityUI) {
			newLinkShape = new DfEndLinkUI(linkModel, getViewer(),
					linkData, handle, handle2);
		} else {
			newLinkShape = new DfLinkUI(linkModel, getViewer(),
					linkData, handle, handle2);
		}

		// set the activity types according to the new link
		if (destinationActivity == m_endActivityUI) {
			// Activity types follow the link. A source linked to the end becomes END. Otherwise an
			// initiate source makes a non-exception target BEGIN, a fault link makes the target
			// EXCEPTION, and a source that is not initiate, begin or end becomes STEP. Example: a
			// normal link from step A to B leaves B's type unchanged and sets A to STEP.
			namedFrom.setActivityType(ActivityType.END);
		}
		else {

			// a link from the initiate activity makes its target a start activity
			if(						(namedFrom.getActivityType() == ActivityType.INITIATE)
									&&
									(namedTo.getActivityType() != ActivityType.EXCEPTION))
			{	namedTo.setActivityType(ActivityType.BEGIN);
			} else {
				if(linkTypeEnum == FlowType.FAULT){
					namedTo.setActivityType(ActivityType.EXCEPTION);
				} else {
					// only a source that is not initiate, start or end becomes a step
					if (namedFrom.getActivityType() != ActivityType.INITIATE
									&& (destinationActivity != m_endActivityUI)
									&& (namedFrom.getActivityType() != ActivityType.BEGIN)
									&& (namedFrom.getActivityType() != ActivityType.END)) {
						namedFrom.setActivityType(ActivityType.STEP);
					}
				}
			}
		}
		// The link listens for transition changes on its source; the wrapper and component are
		// paired and the flow registered so removeLink and the save path can find it.
		NewModelUtils.addPropertyChangeListener(namedFrom, newLinkShape, 
				PropertyChangeConstants.ACTIVITY_TRANSITION);
		
		linkModel.setPartner(newLinkShape);
		flowToWFObjectMap.put(newFlow, linkModel);
		// add this to our editor
		setModified(true);
		getViewer().getGraph().add(newLinkShape);
		
		return newLinkShape;
	}	

	
	private Activity getLastActivity() {
		// Despite the name, returns the first END-type activity in the model's list, or null.
		List<Activity> activities = (List<Activity>) (List) m_NewProcess.getActivities();
		Activity lastActivity = null;
		for(Activity activity : activities){
			if(activity.getActivityType()==ActivityType.END){
				lastActivity = activity;
				break;
			}
		}
		return lastActivity;
	}

	/**
	 * Checks whether a link of the given type may be drawn between the two
	 * activities and tells the user why not if it may not.
	 */
	private boolean isValidConnection(DfActivityUI activitySource,
			DfActivityUI activityDestination, int linkType) {

		// Checks run in order and the first failure shows its message and returns false: an
		// existing flow of the same type between the same activities, a link into an initiate, a
		// link out of the end activity, an initiate linked to the end, then a begin linked to the
		// end or an initiate linked to an END-type activity.
		if (isLinkAlreadyExists(activitySource, activityDestination, linkType)) {
			String infoMessage = DfWorkflowEditor.getResourceString(
					"DF_WF_LINK_ACTIVITIES_ERR_MSG");

			Activity activity = (Activity) activitySource.getModel().getModelObject();
			String sourceActivityName = activity.getName();
			Activity activity2 = (Activity) activityDestination.getModel().getModelObject();
			String destActivityName = activity2.getName();
			String infoString = EditorUtil.substStringParams(infoMessage, sourceActivityName, destActivityName, null);
			
			String errString = DfWorkflowEditor.getResourceString(
					"DF_WF_LINK_ALREADY_EXISTS_MSG");

			// The duplicate message is the link error text followed, on a new line, by the
			// already-exists text.
			infoString = infoString + "\n" + errString;

			String messageTitle = DfWorkflowEditor.getResourceString(
					"DF_WF_EDITMODE_DIALOG_TITLE");
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					infoString, messageTitle, JOptionPane.OK_OPTION, null, null, null);
			return false;
		}

		if (isInitiateActivity(activityDestination)) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_TO_INITIATE_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.OK_OPTION,
					null, null, null);
			return false;
		}

		if (activitySource == m_endActivityUI) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.OK_OPTION,
					null, null, null);
			return false;
		}

		if (isInitiateActivity(activitySource)
				&& activityDestination == m_endActivityUI) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_INITIATE_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return false;


		}

			// Example: linking a BEGIN activity straight to the end activity is refused here,
			// while a STEP linked to the end passes.
			Activity activity2 = (Activity) activityDestination.getModel().getModelObject();
			if ((activityDestination == m_endActivityUI && (((Activity) activitySource.getModel().getModelObject()).getActivityType() == ActivityType.BEGIN)) ||
				((isInitiateActivity(activitySource)) && (activity2.getActivityType() == ActivityType.END))) {
				DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
						DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_START_END_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
								null, null, null);
				return false;
			}
		return true;
	}

	private boolean isInitiateActivity(DfActivityUI activity) {
		Activity sourceActivity  = (Activity) activity.getModel().getModelObject();
    	if(sourceActivity.getActivityType()==ActivityType.INITIATE)
    		return true;
		return false;
	}

	public DfLinkUI linkActivities(DfActivityModel sourceModel, String sourcePortName,
			DfActivityModel destinationModel, String destPortName, boolean linkPorts,
			DfUIData linkData, boolean toUpdateView, boolean toDeletePackage,
			boolean isFaultHandler) {

		// Old-model counterpart of linkNewActivities: the same refusals are checked first, against
		// DfActivityModel types and the end component's model.
		if (destinationModel.isInitiateActivity()) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_TO_INITIATE_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if (sourceModel == m_endActivityUI.getModel()) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if ((sourceModel.isInitiateActivity()
						&& destinationModel == m_endActivityUI.getModel())) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_INITIATE_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if ((destinationModel == m_endActivityUI.getModel()
						&& sourceModel.getActivityType().equals("BEGIN")) ||
				(sourceModel.isInitiateActivity()
						&& (destinationModel.getActivityType().equals("END")))) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_START_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		// if start, then override the linkPorts parameter
		if (sourceModel.isInitiateActivity() || destinationModel == m_endActivityUI.getModel())
			linkPorts = false;

		// Linking to the end activity: a source already linked there gives null; another source
		// needs the user's yes (0) to continue, and the source port name is then taken from the
		// resource bundle.
		if (destinationModel == m_endActivityUI.getModel()) {
			Vector m2Links = destinationModel.getInputLinks();

			if (m2Links != null && m2Links.size() > 0) {
				DfLinkModel currentStepLink =
						(DfLinkModel) m2Links.elementAt(0);
				DfActivityModel currentActivity =
						currentStepLink.getSourceActivity();

				if (sourceModel == currentActivity)
					return null;
				else {
					String infoMessage = DfWorkflowEditor.getResourceString(
						"DF_WF_NEW_END_ACTIVITY_MSG");

					String newEndActMsg = EditorUtil.substStringParams(infoMessage,
							currentActivity.getActivityName(),
							sourceModel.getActivityName(), null);
					String messageTitle =
						DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE");

					int nStatus =
						DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), 
								newEndActMsg, messageTitle,
							3);

					if (nStatus != 0) {
						return null;
					}
				}
			}

			sourcePortName = DfWorkflowEditor.getResourceString(
				"DF_WF_END_ACTIVITY_SOURCE_PORT_NAME");
		}

		DfLinkModel newLinkModel = null;

		try {
			// The old model creates the link; an error shows a server message and gives null, as
			// does a null result.
			newLinkModel =
					m_currentProcess.linkActivities(sourceModel, sourcePortName,
					destinationModel, destPortName, null,
					linkPorts, isFaultHandler);
		} catch (EditorException ex) {
			DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_ACTIVITIES_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					sourceModel.getActivityName(),
					destinationModel.getActivityName(),
					null,
					ex);

			return null;	// canceled or failure
		}

		// now that the links have been made, set link UI information
		if (newLinkModel == null)
			return null;

		int srcIndex = linkData.srcIdx;
		int handleIndex = NodeGroup.getHandleIndexFromConnectorPos(srcIndex);

		if (handleIndex < 0) {
			handleIndex = 0;
		}

		// this will work for both LxShape or LxComposite due to polymorphism
		//in the LxComponent
		LxComponent la = (LxComponent) newLinkModel.getSourceActivity().getPartner();

		//	here we need to extract the handle again if the partner of this link model
		//	is a DfActivityUI but not if it is just a plain LxComponent
		LxHandle handle = la.getHandle(handleIndex);

		// For an activity component, the handle on its image holder replaces the component's own
		// handle; the destination is handled the same way.
		if (la instanceof DfActivityUI) {
			handle = ((DfActivityUI) la).getImageHolder().getHandle(handleIndex);
		}

		int destIndex = linkData.destIdx;
		int handleIndex2 = NodeGroup.getHandleIndexFromConnectorPos(destIndex);

		if (handleIndex2 < 0) {
			handleIndex2 = 0;
		}

		LxComponent la2 = (LxComponent) newLinkModel.getDestinationActivity().getPartner();
		LxHandle handle2 = la2.getHandle(handleIndex2);

		if (la2 instanceof DfActivityUI) {
			handle2 = ((DfActivityUI) la2).getImageHolder().getHandle(handleIndex2);
		}

		DfLinkUI linkShape = null;

		// create the LxShape displayed link in the activity editor here
		if (destinationModel == m_endActivityUI.getModel()) {
			linkShape = new DfEndLinkUI(newLinkModel,
				getViewer(), linkData, handle, handle2);
		} else {
			linkShape = new DfLinkUI(newLinkModel,
				getViewer(), linkData, handle, handle2);
		}

		// add this to our editor
		if (toUpdateView)
			getViewer().getGraph().add(linkShape);

		// Package handling: when toDeletePackage is true and the source is an initiate, the
		// destination port's packages are copied onto the source port; when it is false, both
		// ports are filled from their activity's packages; in the remaining case nothing is added.
		if (toDeletePackage && sourceModel.isInitiateActivity())
			populatePackage(sourceModel, newLinkModel.getSourcePort(), newLinkModel.getDestPort());
		else if (!toDeletePackage) {
			populatePackage(sourceModel, newLinkModel.getSourcePort(), null);
			populatePackage(destinationModel, newLinkModel.getDestPort(), null);
		}
		// The source's fault handler name is set to the destination's name for a fault handler
		// link and cleared to an empty string otherwise; a fault handler destination then becomes
		// an EXCEPTION activity.
		sourceModel.setFaultHandlerName(((destinationModel != null) &&
				isFaultHandler) ? destinationModel.getActivityName() : "");
		if (isFaultHandler) {
			destinationModel.setActivityType("EXCEPTION");
			sourceModel.setFaultHandlerName(destinationModel.getActivityName());
		}

		return linkShape;
	}

	/**
	 * @return true if a flow of the given link type already goes from the
	 *         source activity to the destination activity
	 */
	private boolean isLinkAlreadyExists(DfActivityUI activitySource,
			DfActivityUI activityDestination, int linkType) {
		// Link type 3 maps to REJECTED, 4 to FAULT and anything else to NORMAL, as in
		// linkNewActivities.
		FlowType linkTypeEnum = FlowType.NORMAL;
		switch(linkType){
			case 3 :  linkTypeEnum = FlowType.REJECTED;
										break;
			case 4 :  linkTypeEnum = FlowType.FAULT;
										break;
		}

		Activity namedFrom = (Activity) activitySource.getModel().getActivityAdapter().getObject();
		Activity namedTo = (Activity) activityDestination.getModel().getActivityAdapter().getObject();

		// Endpoints are compared by identity and the type must match. Example: with a NORMAL flow
		// from A to B, a REJECTED link from A to B passes this check.
		List<SequenceFlow> flows = (List<SequenceFlow>) (List) getNewProcess().getFlows();
		for(SequenceFlow flow: flows){
			if(flow.getFrom()==namedFrom &&
					flow.getTo()==namedTo && flow.getFlowType()==linkTypeEnum)
				return true;
		}

		return false;
	}

	private void populatePackage (DfActivityModel dfActivity, DfPortModel activityPort, DfPortModel portToCheck) {
		// A null activity or port means there is nothing to do.
		if (dfActivity == null || activityPort == null)
			return;

		boolean isPortKindHolder = true;
		Collection packages = null;

		// Package sources, tried in order: the given port's DfPackageModel objects, the activity's
		// own package map, then the process packages. isPortKindHolder tells the loop which of the
		// two types to read.
		if (portToCheck != null) {
			// If portToCheck is given, its packages are copied to activityPort

			packages = portToCheck.getPackages();
			isPortKindHolder = false;
		} else {
			Map packagesMap = dfActivity.getAllPackages();

			if (packagesMap != null)
				packages = packagesMap.values();
		}

		if (packages == null) {
			// Just get either DfPackageModel objects or PackageHolder objects 
			// from the set,  but not from the both of them!!!!!
			
			Map packagesMap = getProcessPackages();
		
			if (packagesMap != null)
				packages = packagesMap.values();
		}

		if (packages == null)
			return;

		Iterator packagesIt = packages.iterator();
		PackageHolder packageHolder = null;

		while (packagesIt.hasNext()) {
			String sName = null;
			String sType = null;
			String sVersion = null;
			boolean bMandatory;
			boolean bVisible;
			boolean bReport = false;

			if (isPortKindHolder) {
				packageHolder = (PackageHolder) packagesIt.next();
				sName = packageHolder.getName();
				sType = packageHolder.getType();
				sVersion = packageHolder.getVersion();
				bMandatory = packageHolder.isMandatory();
				bVisible = packageHolder.isVisible();
				bReport = packageHolder.isReport();
			} else {
				DfPackageModel packageModel = (DfPackageModel) packagesIt.next();
				sName = packageModel.getName();
				sType = packageModel.getType();
				sVersion = packageModel.getVersion();
				bMandatory = packageModel.isMandatory();
				bVisible = packageModel.isVisible();
				bReport = packageModel.isReport();
			}

			// Each package is added at index -1 with its visible, mandatory and report flags; a
			// failure on one package is ignored and the loop goes on.
			try {
				activityPort.addNewPackage(sName,
						sType, sVersion, null,
						Boolean.valueOf(bVisible),
						Boolean.valueOf(bMandatory),
						Boolean.valueOf(bReport),
						-1);
			} catch (EditorException e) {}
		}
	}

	/**
	 * @return the viewer operated on
	 */
	public DfWorkflowViewer getViewer()
	{
		// After cleanUp the editor reference is gone and this returns null.
		if ( m_editor == null )
		{
			return null;
		}
		return m_editor.getWorkflowViewer();
	}

	/**
	 * @return the workflow editor this model is used in
	 */
	public DfWorkflowEditor getEditor() {
		return m_editor;
	}

	public void newProcess() {

		 // Edit mode is set first; readDB with no id then clears the graph and builds an untitled
		 // process with start and end activities.
		 m_editor.setMode(DfWorkflowEditor.EDIT_MODE);
		readDB(null, false);
	}

	


    /**
     * Load the stored forms' ids from Process into the process forms info.
     *
     * @throws EditorException if the forms cannot be read from the docbase
     */
    public void loadProcessForms()
            throws EditorException
    {
        // Without a model, all form structures are reset and nothing is read.
        if (m_NewProcess == null) {
            resetFormsStructs();
            return;
        } // Retrieve stored forms' info from Process

        // The process parameter form is resolved through the repository to an id and name pair and
        // stored as the single parameter form.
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

        // An empty activity list resets every form structure, including the parameter form stored
        // just above.
        if ((activities == null) || (activities.isEmpty() == true)) {
            resetFormsStructs();
            return;
        }

        // Each activity with a non-blank task form adds one pair: to the initiate list for
        // INITIATE activities and to the task list for all others. The lists are appended to, not
        // cleared first.
        for (Activity currentActivity : (List<Activity>) activities) {
            formReference = (DocumentumReference) currentActivity.getTaskForm();

            if (formReference == null) {
                continue;
            }

            final String formId = formReference.getObjectId();

            if ((formId == null) || (formId.trim().length() <= 0)) {
                continue;
            }

            // Get description and logical name from Form object in docbase
            FormIdNamePair formIdNameElement =
                    DocbaseUtil.getInstance().createFormIdNamePairFromFormID(formId);

            // Add the form elements into the corresponding form lists
            if (currentActivity.getActivityType() == ActivityType.INITIATE) {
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
        // Convenience form: no checkout, lock dialog not suppressed, errors shown.
        readDB(processObjId, closing, false, false, true);
    }

    protected synchronized boolean readDB(final String processObjId, final boolean closing,
            final boolean checkout, final boolean suppressLockDialog, final boolean showErrors)
    {
        // The current graph is emptied, the navigator porthole restored, and the maps, start, end
        // and form lists cleared before anything is loaded, so nothing from the previous process
        // survives even when the load below fails.
        final Graph graph = (Graph) m_editor.getWorkflowViewer().getGraph();
        graph.removeAll();
        getViewer().getNavigator().addPortholeObject();
        resetStructures();

        // Listeners hear about the outgoing process: a reconnect event (2) when closing, a closed
        // event (1) otherwise. The wrapper passed is null when getProcess was never called.
        if (m_NewProcess != null) {
            if (closing) {
                fireProcessEvent(m_currentProcess, 2);
            } else {
                fireProcessEvent(m_currentProcess, 1);
            }
        }

        // The wrapper and the re-import flag are dropped; getProcess builds a new wrapper for the
        // loaded model on demand.
        m_currentProcess = null;
        m_isReImportedProcess = false;

        String e = "";

        try {
            // A null id loads nothing, so for a new process m_NewProcess stays null until the
            // runnable below creates the untitled one.
            m_NewProcess = getNewProcessDefinition(processObjId);
            setOriginalPackageChema(m_NewProcess);

            // Lock owner and immutability are read only for a stored process.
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

            // An incompatible stored version, found two causes deep under a model DAO exception,
            // switches to compatible mode, warns and starts a new process. Other DAO causes show
            // nothing, any other cause shows a server error, and both then start a new process.
            // newProcess passes a null id, so that second readDB loads nothing and cannot fail the
            // same way.
            if (showErrors) {
                Throwable innerEx = exception.getCause();

                if (innerEx instanceof ProcessModelDAOException) {
                    innerEx = innerEx.getCause();

                    if (innerEx instanceof IncompatibleVersionException) {
                        m_editor.setMode(DfWorkflowEditor.COMPATIBLE_MODE);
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

            // For other exceptions the incompatible-version case is checked one cause deep and
            // handled even when showErrors is false; the rest show a detailed message only when
            // showErrors is set.
            Throwable innerEx = exception.getCause();

            if (innerEx instanceof IncompatibleVersionException) {
                m_editor.setMode(DfWorkflowEditor.COMPATIBLE_MODE);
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

        // Graph work runs on the event thread: posted with invokeLater from other threads, run at
        // once on it. Off the event thread, this method therefore returns true before the process
        // is displayed.
        Runnable runnable = new Runnable() {
            public void run()
            {
                // No id: a fresh untitled process with a start activity on the left and an end
                // activity on the right, left unmodified and centred.
                if ((processObjId == null) || (processObjId.length() == 0)) {
                    m_NewProcess = NewModelUtils.createUntitledProcess();

                    getEditor().zoomToScale(100, true);

                    createNewInitiateActivity(null);
                    graph.add(m_startActivityUI);

                    createEndActivity(null);
                    graph.add(m_endActivityUI);
                    setModified(false);
                    getViewer().centerGraph();
                } else {
                    // A stored process is drawn, optionally checked out, then completed by
                    // postLoadOperations; exceptions here are only printed.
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

                // Common finish: permit level, zoom, mode and button refresh; the dirty flag is
                // cleared last, after creating start and end activities has set it.
                updatePermitLevel();
                getEditor().zoomToScale(100, true);
                m_editor.setMode(m_editor.getMode());
                m_editor.setButtonStates(getNewProcess());
                getEditor().getCurrentViewer().setComponentAtMaxYVisible();
                setModified(false);
            }
        };


        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(runnable);
        } else {
            runnable.run();
        }

        return true;
    }

    private void resetStructures()
    {
        // Empties the four object maps and forgets the start and end components and the form
        // lists.
        activityGroupToWFObjectMap.clear();
        activityToWFObjectMap.clear();
        flowToWFObjectMap.clear();
        noteToWFObjectMap.clear();
        m_endActivityUI = null;
        m_startActivityUI = null;
        resetFormsStructs();
    }

    private void postLoadOperations()
    {
        // Order after a load: schema tables from the model, the package table, the form lists,
        // then package characteristics for activities that have none.
        loadPackageSchema();
        setProcessPackages(ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_NewProcess));
        uploadProcessFormsIntoEditorModel();
        compensateActivityPackageCharacteristics();
    }

    private void compensateActivityPackageCharacteristics()
    {

        // Activities whose package characteristics map is empty get a copy of the process's
        // characteristics; others keep what was stored.
        List<Activity> list = m_NewProcess.getActivities();

        for (Activity activity : list) {

            Map mapPkgCharacteristics = activity.getPackageCharacteristics();

            if (mapPkgCharacteristics == null || mapPkgCharacteristics.isEmpty()) {
                copyPackageCharactristicsFromProcess(activity);
            }

        }
    }

    void uploadProcessFormsIntoEditorModel()
    {
        try {
            // Reloads all forms with no particular id; an error is printed and shown but does not
            // stop the load.
            reloadProcessForms(null);
        } catch (EditorException e) {
            e.printStackTrace();
            DfWorkflowMessageDialog.showMessage(getEditor().getMainFrame(), e.getMessage(),
                    "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

        }

    }

    private void loadPackageSchema()
    {
        // Both schema tables are cleared, then filled for each package that has a schema.
        List<com.seldevia.bpm.model.process.Package> packages = m_NewProcess.getProcessData().getPackages();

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

            // A package with only a local schema is stored under that name with no id. With a
            // repository reference, the name is replaced by the referenced object's name and
            // stored with its id; if that lookup fails, the package is left out of both tables.
            String localSchemaName = pachageSchema.getLocalSchema();

            DocumentumReference dRef = (DocumentumReference) pachageSchema.getRepositorySchema();

            if (dRef == null) {
                appendOrigPkgSchemaId(pkgName, localSchemaName, null);
                appendWorkingPkgSchemaId(pkgName, localSchemaName, null);
            } else {

                try {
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

        // Without stored UI data the start activity goes 50 pixels from the left edge at half the
        // viewport height, converted to world coordinates, with the start.gif image. Example: a
        // 600-pixel-high viewport gives screen point (50, 300).
        if (elemUIData == null) {
            int startYPos = viewer.getActualViewportSize().height;
            startYPos = startYPos / 2;
            Point screenPos = new Point(50, startYPos);
            Point logicalPos = new Point();
            viewer.screenToWorld(screenPos, logicalPos);

            ImageIcon icon = m_editor.loadImage("start.gif");
            image = (icon == null) ? null : icon.getImage();

            uiData = new DfUIData(logicalPos, image, "start.gif");
        } else {
            // Stored UI data is used as given, with its image reloaded by name.
            uiData = elemUIData;
            uiData.image = m_editor.loadImage(elemUIData.imageName).getImage();
        }

        final String name =
                DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME");
        // The model is a default initiate activity with its type forced to INITIATE and the
        // process's global data applied; it is wrapped, drawn as the start component and
        // registered in the activity map.
        final Activity initActivity =
                NewModelUtils.getInstance().getModelFactory()
                        .createDefaultInitiateActivity(getNewProcess(), name);
        initActivity.setActivityType(ActivityType.INITIATE);

        updateActivityWithGlobalProcessDataSettings(initActivity);

        DfWorkflowObject activityWFObject = new DfWorkflowObject(this, initActivity);
        m_startActivityUI = new DfStartActivityUI(activityWFObject, viewer, uiData);
        activityWFObject.setPartner(m_startActivityUI);
        activityToWFObjectMap.put(initActivity, activityWFObject);

        // Marks the process modified; readDB and displayProcessOnGraph clear the flag afterwards.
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

        // Default placement mirrors the start activity at the right edge, with x set to the
        // viewport width minus 50. Example: an 800 by 600 viewport puts it at screen point (750,
        // 300).
        if (elemUIData == null) {
            int startYPos = getViewer().getActualViewportSize().height;
            startYPos = startYPos / 2;
            Point screenPos = new Point(50, startYPos);
            Point logicalPos = new Point();

            ImageIcon icon = m_editor.loadImage("end.gif");
            Image image = (icon == null) ? null : icon.getImage();

            screenPos.x = viewer.getActualViewportSize().width - 50;
            viewer.screenToWorld(screenPos, logicalPos);

            uiData = new DfUIData(logicalPos, image, "end.gif");
        } else {
            uiData = elemUIData;
            uiData.image = m_editor.loadImage(elemUIData.imageName).getImage();
        }

        final String name =
                DfWorkflowEditor.getResourceString("DF_WF_END_ACTIVITY_NAME");
        // The end model is created with the manual activity factory method that takes only a name,
        // and no global process data is applied; it is still registered in the activity map.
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
        // Only the processModelChanged property marks the tab modified; other events are ignored.
        if (evt.getPropertyName().equals("processModelChanged")) {
            m_editor.setCurrentTabModified();
        }
    }

    public boolean deleteProcess()
    {
        // A process that was never stored cannot be deleted.
        if (getNewProcess().getStorageId() == null) {
            return false;
        }

        // Prompt user.
        String lockOwner = getLockOwner();

        // The cached lock owner decides: a lock by another user refuses silently, a lock held by
        // the current user shows a message and also refuses, so only an unlocked process reaches
        // the prompts.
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

        // An installed process must be uninstalled first and stays if that fails. Any
        // other state just needs the user's confirmation.
        if (getNewProcess().getDefinitionState().getValue() == DfWorkflowPersistentObject.INSTALLED) {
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

            // Aborted workflows of this process need a separate confirmation and are deleted
            // before the process.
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
                workflowTemplateMgr.deleteAbortedWorkflows(processId);
            }

            // The process itself is deleted after any aborted workflows; it then leaves the recent
            // list and the process data tables are reset.
            workflowTemplateMgr.deleteProcess(getNewProcess());

            m_editor.removeFromRecentWF(processId);
            resetProcessData();
            m_editor.setTitlebar();

        } catch (EditorException e) {
            // A repository error shows a server message and reports failure.
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                    m_editor.getResourceBundle(), "DF_WF_ERROR_DELETE_PROCESS",
                    "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
            return false;
        }

        return true;
    }

    public void checkOut()
    {
        // Only stored processes can be checked out.
        if (m_NewProcess.getStorageId() == null) {
            return;
        }

        // The checkout runs on a worker thread: publish makes process() show the wait bar on the
        // event thread, the repository call runs in the background, and done() reloads the process
        // on success.
        SwingWorker worker = new SwingWorker() {
            protected Object doInBackground() throws Exception
            {
                publish();

                try {
                    docbaseSyncOperation(m_NewProcess, DocbaseOperation.CHECKOUT);
                } catch (EditorException e) {
                    e.printStackTrace();

                    // The error display is posted to the event thread, which also hides the wait
                    // bar; returning false makes done() skip the reload.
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
                    // On success the process is read again by storage id, which also refreshes
                    // lockOwner and isImmutable, then title and buttons are updated. Interruption
                    // or failure of the worker is ignored.
                    if ((Boolean) get()) {
                        final String getStorageId = m_NewProcess.getStorageId();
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

   
   
   

   

   
  
   
   
   
   
   

   
  public void cancelCheckOut()
  {
    // Only stored processes; the user must answer yes (0) to the warning.
    if (this.m_NewProcess.getStorageId() == null) {
      return;
    }
    String warningMessage = DfWorkflowEditor.getResourceString("DF_WF_WARNING_CANCEL_CHECKOUT");
    String messageTitle = DfWorkflowEditor.getResourceString("DF_WF_MENU_CANCEL_CHECKOUT");
    if (DfWorkflowMessageDialog.showYesNoMessage(
      getEditor().getMainFrame(), warningMessage, messageTitle, 3) != 0)
    {
      return;
    }
    SwingWorker worker = new SwingWorker() {
		
		@Override
		protected Object doInBackground() throws Exception {
			    publish();
			    try {
			    	 // The template manager returns the storage id to reopen, which done() uses;
			    	 // on failure null is returned and the error shown on the event thread.
			    	 String msg =docbaseSyncOperation(DfEditorWorkflowProcess.this.m_NewProcess, DocbaseOperation.CANCEL_CHECKOUT );
			    	DfEditorProgressBar.getInstance().hide();
			    	return msg;
			    } catch (EditorException e) {
			      e.printStackTrace();
			      SwingUtilities.invokeLater(new Runnable() {
							
					    @Override
					    public void run() {
					         DfEditorProgressBar.getInstance().hide();
					         DfWorkflowMessageDialog.showServerError(
					        	      DfEditorWorkflowProcess.this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), 
					        	      "DF_WF_ERROR_CANCEL_CHECKOUT_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
					    }
					  });
				return null;
			    }
				
			}
		
    	    @Override
    	      protected void process(List list) {
    			if (getState() != StateValue.DONE) {
    				DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
    			}

    	}

    	    @Override
    	      protected void done() {
    	    	DfEditorProgressBar.getInstance().hide();
    			Object msg = null;
				try {
					msg = get();
					// A non-null id reloads the process, logs who cancelled while a repository is
					// connected, then refreshes title and buttons.
					if (msg != null) {
						String storedProcessId = (String)msg;
					
					      DfEditorWorkflowProcess.this.readDB(storedProcessId, false, false, false, true);

					      SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
					      String docbaseName = mgr.getDocbaseName();
					      if (docbaseName != null)
					      {
					        String loginName = mgr.getLoginUserName();
					        PBLogger.debug(DfEditorWorkflowProcess.class, 
					        	      "cancelCheckOut(): Process: {0} ({1}) cancel checked out by (login user name): {2}, lock owner: {3}", 
					        	      new String[] { DfEditorWorkflowProcess.this.getNewProcess().getName(), DfEditorWorkflowProcess.this.getNewProcess().getStorageId(), loginName, 
					        	        DfEditorWorkflowProcess.this.lockOwner }, 
					        	      null);
					      }
					      DfEditorWorkflowProcess.this.m_editor.setTitlebar();

					      DfEditorWorkflowProcess.this.m_editor.setButtonStates(DfEditorWorkflowProcess.this.m_NewProcess);
					}
				} catch (InterruptedException | ExecutionException e) {
				}
    	    }
		};
		worker.execute();
  }

   
  public synchronized void saveAs(final String name, final String folderPath, final boolean freezeProcess, final boolean isLaunchTemplate)
  {


    // The model is renamed before the worker starts, so the new name stays on the model even if
    // the save fails.
    final WorkflowTemplateMgr mgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();
    this.m_NewProcess.setName(name);
    SaveAsOptions options = new SaveAsOptions(name, freezeProcess, folderPath);
    final DocbaseOperation operation=DocbaseOperation.SAVE_AS;
    // DocbaseOperation is an enum whose constants carry options, so these options live on the
    // shared SAVE_AS constant and have to be set just before the operation runs.
    operation.setOptions(options);

		SwingWorker worker= new SwingWorker() {
			
			
			@Override
			protected Object doInBackground() throws Exception {

			    publish();
			    try {
			    	 // On success the failure flag is cleared and, for a launch template, the
			    	 // saved process is set back to draft.
			    	 docbaseSyncOperation(DfEditorWorkflowProcess.this.m_NewProcess,  operation);
			         DfEditorWorkflowProcess.this.m_saveFail = false;
				      if (isLaunchTemplate)
				      {
				        mgr.setToDraft(DfEditorWorkflowProcess.this.m_NewProcess);
				      }
				      DfEditorProgressBar.getInstance().hide();
			    } catch (EditorException e) {

				      e.printStackTrace();
				      // On failure the message names the failing activity when its id can be found
				      // in the error text; the failure flag is set and close-after-save cancelled.
				      SwingUtilities.invokeLater(new Runnable() {
								
						    @Override
						    public void run() {
						        DfEditorProgressBar.getInstance().hide();
						        String actName = DfEditorWorkflowProcess.this.getExceptionActName(e.getMessage());
						        String errorId = actName == null ? "DF_WF_SAVE_FAILED_MSG" : "DF_WF_SAVE_ACT_FAILED_MSG";
								DfWorkflowMessageDialog.showServerError(
					        	      DfEditorWorkflowProcess.this.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), errorId, 
					        	      "DF_WF_EDITMODE_DIALOG_TITLE", DfEditorWorkflowProcess.this.getNewProcess().getName(), actName, null, e);
						    }
						  });
				      DfEditorWorkflowProcess.this.m_saveFail = true;
				      DfEditorWorkflowProcess.this.m_closeTemplateOnSuccessfulSave = false;
				      return null;
			    } 
				return null;
			}
			
	    	      protected void process(List list) {

			    	  if (this.getState() != StateValue.DONE) {
			    		  
			    		  DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
			    		 
			    	  }}
	    	       protected void done() {
	    	        DfEditorProgressBar.getInstance().hide();
	    	        // After the worker, title and buttons are refreshed; a successful save adds
	    	        // the folder and name to the recent list.
	    	        if (DfEditorWorkflowProcess.this.m_editor != null)
	    	          {

	    	            DfEditorWorkflowProcess.this.m_editor.setTitlebar();

	    	            DfEditorWorkflowProcess.this.m_editor.setButtonStates(DfEditorWorkflowProcess.this.m_NewProcess);
	    	            if (!DfEditorWorkflowProcess.this.m_saveFail) {
	    	              DfEditorWorkflowProcess.this.m_editor.addToRecentWF(folderPath, name, DfEditorWorkflowProcess.this.m_NewProcess.getStorageId(), false);
	    	            }
	    	            // With close-after-save set the tab closes; otherwise a successful save
	    	            // switches to edit mode, records the folder as the process path, clears
	    	            // the dirty flag, refreshes the permit level and offers validation.
	    	            if (DfEditorWorkflowProcess.this.m_closeTemplateOnSuccessfulSave) {

	    	              DfEditorWorkflowProcess.this.m_editor.closeTabforEditorProcess(DfEditorWorkflowProcess.this);
	    	            }
	    	            else if (!DfEditorWorkflowProcess.this.m_saveFail)
	    	            {
	    	              DfEditorWorkflowProcess.this.m_editor.setMode(DfWorkflowEditor.EDIT_MODE);
	    	              DfEditorWorkflowProcess.this.setProcessPath(folderPath);

	    	              DfEditorWorkflowProcess.this.setModified(false);
	    	              DfEditorWorkflowProcess.this.updatePermitLevel();

	    	              DfEditorWorkflowProcess.this.validateProcess();
	    	            }
	    	          }
	    	      }
		};
		worker.execute();
    

  }
   

  
  private void updateUIObjectInfo()
  {
    // Copies what is on screen into the model before each repository operation: positions of
    // activities, links, notes and groups, start and end UI info, package schemas, trigger
    // thresholds, form ids and web service namespaces. Objects missing from the maps keep their
    // stored UI info.
    updateActivityUILocation();
	    
	    updateSeuenceFlowUILocation();
	    
	    updateNoteUILocation();
	    
	    updateGroupUILocation();
	    
	    updateProcessUiInfo();

    
    updateSchemaUri();
    

    updateTriggerThreshold();
 
    updateFormIds();
    updateNameSpaceURIForWSDL();
  }
   
  private void updateNameSpaceURIForWSDL() {
	    // A failure on one activity is logged and the remaining activities are still processed.
	    List<Activity> activities = this.m_NewProcess.getActivities();
	    if ((activities != null) && (!activities.isEmpty())) {
	      for (Activity activity : activities)
	      {
	        try {
	          updateNameSpaceURI(activity);
	        } catch (EditorException e) {
	          PBLogger.error(DfEditorWorkflowProcess.class, 
	        		  "updateNameSpaceURIForWSDL: Process: {0}({1}) Activity: {2}({3}) error in updating the NameSpace URN.", 
	        	      new String[] { this.m_NewProcess.getName(), this.m_NewProcess.getStorageId(), activity.getName(), activity.getStorageId() }, e);
	        }
	      }
	    }
	  }
   
  private void updateFormIds() {
	    DocumentumReference processForm = (DocumentumReference)this.m_NewProcess.getProcessParameterForm();
	    // Unless the process is marked for form removal, a form selected in the UI is kept. Without
	    // one, the form is re-read from the repository by storage id, and cleared when it has none.
	    if (!this.removableForm.contains(this.m_NewProcess)) {
	      String processFormId = null;
	      if (processForm != null) {
	        processFormId = processForm.getObjectId();
	      }
	      IDfId formId = FormsUtilImpl.getFormIdFromRepo(this.m_NewProcess.getStorageId());
	      if (processFormId != null) {
	        this.m_NewProcess.setProcessParameterForm(
	          ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", processFormId));
	      }
	      else if (formId == null) {
	        this.m_NewProcess.setProcessParameterForm(null);
	      }
	      else {
	        this.m_NewProcess.setProcessParameterForm(
	          ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", formId.getId()));
	      }
	    } else {
	      this.m_NewProcess.setProcessParameterForm(null);
	    }
	    // Task forms are decided for each activity with a wrapper and adapter. A model activity
	    // marked for removal loses its form. Otherwise, with F the form held on the activity and R
	    // the one found in the repository by storage id: F is kept when set, R is used when F is
	    // missing, and the form is cleared when both are missing.
	    List activities = this.m_NewProcess.getActivities();
	    if ((activities != null) && (!activities.isEmpty()))
	    {
	      for (Iterator i = activities.iterator(); i.hasNext(); )
	      {
	        Activity activity = (Activity)i.next();
	        DfWorkflowObject wfObj = getWorkflowObjectFromActivity(activity);
	        if ((wfObj != null) && (wfObj.getActivityAdapter() != null)) {
	          // The editor's model object decides the stored form; the task form is read from and written to the process activity.
	          Activity modelActivity = (Activity)wfObj.getModelObject();
	          if (!this.removableForm.contains(modelActivity))
	          {
	            DocumentumReference activityForm = (DocumentumReference)activity.getTaskForm();
	            String activityFormId = null;
	            if (activityForm != null) {
	              activityFormId = activityForm.getObjectId();
	            }
	            IDfId formId = FormsUtilImpl.getFormIdFromRepo(modelActivity.getStorageId());
	            if (formId == null)
	            {
	              if (activityFormId == null) {
	                System.err.println("Nullifying task form for activity: " + modelActivity.getName());
	                activity.setTaskForm(null);
	              }
	              else {
	                System.err.println("Setting form for activity: " + modelActivity.getName() + " to selected from in PB UI: " + activityFormId.toString());
	                activity.setTaskForm(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", activityFormId));
	              }
	              
	            }
	            else if (activityFormId == null)
	            {
	              System.err.println("Setting form for activity: " + modelActivity.getName() + " to form ID already set and saved in the activity, form ID: " + formId.toString());

	              activity.setTaskForm(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", formId.getId()));
	            }
	            else {
	              System.err.println("Setting form for activity: " + modelActivity.getName() + " to selected from in PB UI: " + activityFormId.toString());

	              activity.setTaskForm(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", activityFormId));
	            }
	          } else {
	            activity.setTaskForm(null);
	          }
	        }
	      }
	    }
	  }
  
  private void updateTriggerThreshold()
  {
    // No process or no activities: nothing to do.
    if ((this.m_NewProcess == null) || (this.m_NewProcess.getActivities().size() == 0)) {
      return;
    }
    for (Activity activity : (List<Activity>)(List)this.m_NewProcess.getActivities()) {
      Trigger trigger = activity.getTrigger();
      // BEGIN activities wait for one input. Others are kept within their count of normal input
      // flows: a larger threshold is lowered to it, and zero is raised to 1 when inputs exist.
      // Example: threshold 3 with 2 normal inputs becomes 2; threshold 0 with 2 becomes 1;
      // threshold 2 with only rejected inputs becomes 0.
      if (activity.getActivityType() == ActivityType.BEGIN)
      {
        trigger.setNumOfInputFlows(1);
      }
      else {
        int inputFlows = getNormalInputFlowCount(activity.getSourceFlows());
        if (trigger.getNumOfInputFlows() > inputFlows) {
          trigger.setNumOfInputFlows(inputFlows);
        }
        else if ((trigger.getNumOfInputFlows() == 0) && (inputFlows > 0)) {
          trigger.setNumOfInputFlows(1);
        }
      }
    }
  }

  public static int getNormalInputFlowCount(List<SequenceFlow> sourceFlows)
  {
    // Rejected and fault flows are not counted. Example: one normal, one rejected and one fault
    // input give 1.
    int count = 0;
    for (SequenceFlow sequenceFlow : sourceFlows) {
      if ((sequenceFlow.getFlowType().equals(FlowType.REJECTED)) || (sequenceFlow.getFlowType().equals(FlowType.FAULT)))
      {
        continue;
      }

      count++;
    }

    return count;
  }
  

  
  public void updateSchemaUri()
  {
    // Writes the working schema table into the model's packages.
    List packages = this.m_NewProcess.getProcessData().getPackages();
    if ((packages == null) || (packages.isEmpty())) {
      return;
    }
    for (com.seldevia.bpm.model.process.Package p : (List<com.seldevia.bpm.model.process.Package>)packages)
	     {

      String packageName = p.getName();
      String schemaId = getSchemaIdByPackageName(packageName);
      String schemaName = getSchemaNameByPackageName(packageName);
      // A package with no working schema name loses its schema. Otherwise its schema object is
      // reused or created; a non-blank working id makes it a repository reference with no local
      // name, and without an id the name is stored as a local schema. Example: name order.xsd with
      // an id gives a repository reference; the same name without an id gives a local schema.
      if ((schemaName == null) || (schemaName.trim().length() == 0))
      {
        p.setSchema(null);
      }
      else
      {
        PackageSchema schema = p.getSchema();
        if (schema == null) {
          schema = ModelFactory.INSTANCE.createPackageSchema();
        }
        // A repository schema id takes precedence over the local schema name.
        if (((schemaName == null) && (schemaName.trim().length() <= 0)) || ((schemaId != null) && (schemaId.trim().length() != 0)))
        {
          if (((schemaName != null) || (schemaName.trim().length() > 0)) && (schemaId != null) && (schemaId.trim().length() > 0))
          {
            schema.setLocalSchema(null);
            schema.setRepositorySchema(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_schema", schemaId));
          }
        }
        else
        {
          schema.setLocalSchema(schemaName);
          schema.setRepositorySchema(null);
        }
        p.setSchema(schema);
      }
    }
  }

  
  private void updateProcessUiInfo()
  {
    // Collects the start and end components' UI data into the process UI info, plus the UI info of
    // the first link into the end activity when there is one; conversion errors are only printed.
    ProcessUIInfo processUiInfo = this.m_NewProcess.getProcessUIInfo();
    if (processUiInfo == null) {
      processUiInfo = NewModelUtils.getInstance().getModelFactory().createProcessUIInfo();
    }

    DfUIData endIcon = createActivityDfUIData(this.m_endActivityUI);

    ActivityUIInfo endActivityUIInfo = ModelFactory.INSTANCE.createActivityUIInfo();
    try {
      DocbaseUtil.getInstance().populateActivityUIInfoFromDfUIData(endActivityUIInfo, endIcon);
    } catch (EditorException e) {
      e.printStackTrace();
    }
    processUiInfo.setEndActivityUIInfo(endActivityUIInfo);
    ComponentSet links = this.m_endActivityUI.getIncidentLinks();
    DfLinkUI endLink = null;
    if (links.size() > 0) {
      endLink = (DfLinkUI)links.get(0);
      DfUIData uiData = createLinkUIData(endLink);

      SequenceFlowUIInfo sequenceFlowInfo = ModelFactory.INSTANCE.createSequenceFlowUiInfo();
      UIHelper.populateSFUIInfoFromDfUIData(endLink.getName(), sequenceFlowInfo, uiData);

      processUiInfo.setEndSequenceFlowUIInfo(sequenceFlowInfo);
    }

    DfUIData startIcon = createActivityDfUIData(this.m_startActivityUI);

    ActivityUIInfo startActivityUIInfo = ModelFactory.INSTANCE.createActivityUIInfo();
    try {
      DocbaseUtil.getInstance().populateActivityUIInfoFromDfUIData(startActivityUIInfo, startIcon);
    } catch (EditorException e) {
      e.printStackTrace();
    }
    processUiInfo.setStartActivityUIInfo(startActivityUIInfo);
    
  }

  
  private static DfUIData createActivityDfUIData(DfActivityUI activityUI)
  {
    DfUIData ret = new DfUIData();
    ret.point = activityUI.getNodeLocation();
    ret.imageName = activityUI.getImageName();



    // Activities in a group supply their size and font through the overloads taking true.
    ret.imageSize = (activityUI.hasGroupAffiliation() ? activityUI.getImageSize(true) : activityUI.getImageSize());


    Font font = activityUI.hasGroupAffiliation() ? activityUI.getLabelFont(true) : activityUI.getLabelFont();
    if (font != null) {
      ret.fontName = font.getName();
      ret.fontSize = font.getSize();
      ret.fontStyle = font.getStyle();
    }
    // Three label flags: bit 0 for the label, bit 1 for the performer label, bit 2 for the
    // activity label.
    ret.showLabels = new BitSet(3);
    if (activityUI.getShowLabel()) {
      ret.showLabels.set(0);
    }
    if (activityUI.getShowPerformerLabel()) {
      ret.showLabels.set(1);
    }
    if (activityUI.getShowActivityLabel()) {
      ret.showLabels.set(2);
    }

    return ret;
  }


  
  private void updateActivityUILocation()
  {
    List<Activity> activityList = this.m_NewProcess.getActivities();
    if ((activityList == null) || (activityList.isEmpty())) {
      return;
    }
    DfUIData activityUIData;
    // Each registered activity's component is converted to DfUIData and written into the
    // activity's own UI info; conversion errors are printed and the activity skipped.
    for (Activity activity : activityList) {
      ActivityUIInfo activityUIInfo = activity.getUiinfo();
      DfWorkflowObject wfobj = this.activityToWFObjectMap.get(activity);
      if (wfobj != null) {
        DfActivityUI activityUI = (DfActivityUI)wfobj.getPartner();
        activityUIData = createActivityDfUIData(activityUI);
        try {
          DocbaseUtil.getInstance().populateActivityUIInfoFromDfUIData(activityUIInfo, activityUIData);
        } catch (EditorException e) {
          e.printStackTrace();
        }
      }
    }
  }

  
  private void updateGroupUILocation()
  {
    List<ActivityGroup> activityGroupList = this.m_NewProcess.getActivityGroups();
    if ((activityGroupList == null) || (activityGroupList.isEmpty())) {
      return;
    }
    for (ActivityGroup activityGroup : activityGroupList) {
      ActivityGroupUIInfo uiinfo = activityGroup.getUiinfo();
      // Group bounds and appearance come from getGroupDataFromGroupUI; each registered note in the
      // group also gets its rectangle from its component.
      DfWorkflowObject wfobj = this.activityGroupToWFObjectMap.get(activityGroup);
      if (wfobj != null) {
        DfGroupUI groupUI = (DfGroupUI)wfobj.getPartner();
        DfGroupData groupData = getGroupDataFromGroupUI(groupUI);
        UIHelper.populateActivityGroupUIInfoFromDfUIData(uiinfo, groupData);

        List<Note> notes = activityGroup.getNotes();
        if ((notes != null) && (!notes.isEmpty())) {
          for (Note note : notes) {
            DfWorkflowObject wfnote = this.noteToWFObjectMap.get(note);
            if (wfnote != null) {
              DfNoteUI noteUI = (DfNoteUI)wfnote.getPartner();
              NotesUIInfo notesUIInfo = note.getUiinfo();
              com.seldevia.bpm.model.ui.Point point = NewModelUtils.getInstance().getModelFactory().createPoint();
              // Coordinates and sizes are truncated to int.
              point.setX((int)noteUI.getLocation().getX());
              point.setY((int)noteUI.getLocation().getY());
              notesUIInfo.getRectangle().setLeftTopPoint(point);
              notesUIInfo.getRectangle().setWidth((int)noteUI.getWidth());
              notesUIInfo.getRectangle().setHeight((int)noteUI.getHeight());
            }
          }
        }
      }
    }
  }

  
  
  
  private void updateSeuenceFlowUILocation()
  {
    List<SequenceFlow> sequenceFlowList = this.m_NewProcess.getFlows();
    if ((sequenceFlowList == null) || (sequenceFlowList.isEmpty())) {
      return;
    }
    DfUIData uiData;
    for (SequenceFlow sequenceFlow : sequenceFlowList) {
      SequenceFlowUIInfo uiinfo = sequenceFlow.getUiinfo();
      // Flows without a wrapper, such as self-reject flows skipped at load, keep their stored UI
      // info.
      DfWorkflowObject wfobj = this.flowToWFObjectMap.get(sequenceFlow);
      if (wfobj != null) {
        DfLinkUI linkUI = (DfLinkUI)wfobj.getPartner();
        uiData = createLinkUIData(linkUI);
        UIHelper.populateSFUIInfoFromDfUIData(sequenceFlow.getName(), uiinfo, uiData);
      }
    }
  }

  
  
   



  private static DfUIData createLinkUIData(DfLinkUI linkUI)
  {
    // Connectors and line style come from the component; only segmented links carry their polyline
    // points.
    DfUIData lineData = new DfUIData(linkUI.getSourceConnector(), linkUI.getDestinationConnector(), linkUI.getLineStyle());

    // Only the segmented link style copies the polyline points.
    if (lineData.linkStyle == UIHelper.LINK_STYLE_SEGMENTED)
      lineData.points = linkUI.getPolyLinePoints();
    lineData.identifier = ((SequenceFlow)linkUI.getModel().getModelObject()).getName();
    Font font = linkUI.getLabelFont();
    if (font != null)
    {
      lineData.fontName = font.getName();
      lineData.fontSize = font.getSize();
      lineData.fontStyle = font.getStyle();
    }
    // Bit 0 is set when the label is shown and bit 1 when it is hidden; the BitSet grows past its
    // initial size as needed.
    lineData.showLabels = new BitSet(1);
    if (linkUI.getShowLabel())
    {
      lineData.showLabels.set(0);
    }
    else
    {
      lineData.showLabels.set(1);
    }
    lineData.objReserved1 = linkUI.getLinkExtras();
    return lineData;
  }

  private void updateNoteUILocation()
  {
    List notes = this.m_NewProcess.getNotes();
    if (notes == null || notes.isEmpty()) {
      return;
    }
    for (Note note : (List<Note>) notes) {
      NotesUIInfo uiInfo = note.getUiinfo();
      // Only registered notes are written; the rectangle takes the component's top-left corner,
      // width and height, truncated to int.
      DfWorkflowObject obj = this.noteToWFObjectMap.get(note);
      if (obj != null)
      {

        DfNoteUI noteUI = (DfNoteUI)obj.getPartner();
        com.seldevia.bpm.model.ui.Point point = NewModelUtils.getInstance().getModelFactory().createPoint();
        point.setX((int)noteUI.getLocation().getX());
        point.setY((int)noteUI.getLocation().getY());
        uiInfo.getRectangle().setLeftTopPoint(point);
        uiInfo.getRectangle().setWidth((int)noteUI.getWidth());
        uiInfo.getRectangle().setHeight((int)noteUI.getHeight());
      }
    }
  }

  public boolean isReImportedProcess() {
    return this.m_isReImportedProcess;
  }

  public void setReImportedProcess(boolean isReImportedProcess) {
    this.m_isReImportedProcess = isReImportedProcess;
  }

  public synchronized void checkin()
  {
    try {
      // The prompt depends on the real definition state, which for an edit version is that of the
      // version being edited: an installed process gets the minor-or-major prompt without the
      // extra options, a re-imported one its own prompt.
      DefinitionState dfstate = getActualProcessDefinitionState();
      int checkinType = 2;
      String versionlab = null;
      String titlePromptKey = "";
      boolean hasPopupOptions = dfstate != DefinitionState.INSTALLED;
      if (this.m_isReImportedProcess)
      {
        titlePromptKey = "DF_WF_CHECKIN_REIMPORT_MSG";
      }
      else
      {
        titlePromptKey = hasPopupOptions ? "DF_WF_CHECKIN_OR_SAVE_MSG" : "DF_WF_CHECKIN_MINOR_OR_MAJOR_MSG";
      }
      VersionPanel versionPanel = new VersionPanel(DfWorkflowEditor.getResourceString(titlePromptKey), hasPopupOptions);
      String title = DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE");
      int result = askCheckinOptions(versionPanel, title);

      // Closing (-1) or cancelling (1) leaves the switch without a check-in. OK (0) reads the
      // chosen type and label, then falls through into default, which performs the check-in; any
      // other value would check in with type 2 and no label.
      switch (result) {
      case -1:
      case 1:
        break;
      case 0:
        checkinType = versionPanel.getCheckinType();

        PBLogger.debug(DfEditorWorkflowProcess.class, "Checkin " + this.m_NewProcess.getName() + " : " + versionPanel.getSelectedVersion() + " Checkin Type: " + checkinType, null, null);

        // An empty version label is treated as none.
        versionlab = versionPanel.getVersionLabel();
        if ((versionlab != null) && 
          (versionlab.length() == 0)) {
          versionlab = null;
        }

      default:
        DocbaseOperation operation = DocbaseOperation.CHECKIN;
        CheckinOptions opt = new CheckinOptions(checkinType, versionlab);
        operation.setOptions(opt);
        // Background check-in as in checkOut: wait bar through publish, repository call in the
        // worker, errors shown on the event thread. On success done() refreshes title and buttons,
        // clears the dirty flag and offers validation.
        SwingWorker worker = new SwingWorker()
        {
          protected Object doInBackground()
            throws Exception
          {
            publish(new Object[0]);
            try {
              DfEditorWorkflowProcess.this.docbaseSyncOperation(DfEditorWorkflowProcess.this.m_NewProcess, operation);
              DfEditorProgressBar.getInstance().hide();
            } catch (EditorException e) {
              e.printStackTrace();
              SwingUtilities.invokeLater(new Runnable()
              {
                public void run() {
                  DfEditorProgressBar.getInstance().hide();
                  DfWorkflowMessageDialog.showServerError(DfEditorWorkflowProcess.this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_ERROR_CHECKIN_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, e);
                }
              });
              return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);
          }

          protected void process(List chunks)
          {
            if (getState() != SwingWorker.StateValue.DONE) {
              DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
            }
          }

          protected void done()
          {
            DfEditorProgressBar.getInstance().hide();
            try {
              if (((Boolean)get()).booleanValue()) {
                DfEditorWorkflowProcess.this.m_editor.setTitlebar();
                DfEditorWorkflowProcess.this.m_editor.setButtonStates(DfEditorWorkflowProcess.this.m_NewProcess);
                DfEditorWorkflowProcess.this.setModified(false);
                DfEditorWorkflowProcess.this.validateProcess();
              }
            }
            catch (InterruptedException localInterruptedException)
            {
            }
            catch (ExecutionException localExecutionException)
            {
            }
          }
        };
        worker.execute();
      }
    }
    catch (Exception e) {
      // Errors before the worker starts, such as reading the definition state, are shown as a
      // check-in error.
      e.printStackTrace();
      DfWorkflowMessageDialog.showServerError(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_ERROR_CHECKIN_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, new EditorException(e.getMessage()));
    }
  }

  // An edit version reports the definition state of the version it is editing.
  private DefinitionState getActualProcessDefinitionState()
    throws EditorException
  {
    // Versions labelled _BPM_EDIT_ are editing copies; their state is that of the id the manager
    // reports as being edited.
    boolean isEdit = this.m_NewProcess.getVersionLabels().contains("_BPM_EDIT_");

    if (isEdit) {
      String processId = this.m_NewProcess.getStorageId();
      WorkflowTemplateMgr mgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();

      String actualId = mgr.getEditingIdForBPMEditVersion(processId);
      return mgr.getDefinitionState(actualId);
    }

    return this.m_NewProcess.getDefinitionState();
  }

  public synchronized void save() {
    save(false); }

  private synchronized void save(boolean savingFromCheckin)
  {
    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
    // Without a connected repository there is nothing to save to.
    if (sessionConfigMgr.getDocbaseName() == null)
      return;
    // A process that was never stored has to go through save as first.
    if (getNewProcess().getStorageId() == null) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NEW_TEMPLATE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

      return;
    }

    boolean isCheckedOutByMe = false;

    String lockOwner = null;
    // A failed lock query shows a message but continues with no owner.
    try {
      lockOwner = DocbaseUtil.getInstance().getLockOwner(getNewProcess().getStorageId());
    } catch (EditorException ex) {
      ex.printStackTrace();
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NEW_TEMPLATE_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);
    }

    String loginUserName = sessionConfigMgr.getLoginUserName();
    // isCheckedOutByMe is true only when the lock owner equals the login name.
    if ((lockOwner != null) && (lockOwner.length() > 0)) {
      isCheckedOutByMe = lockOwner.equals(loginUserName);
    }

    // Below permit level 6 only the current lock holder may save.
    if ((this.m_permitLevel < 6) && (!isCheckedOutByMe)) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_NO_PERMISSION_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, getNewProcess().getName(), null, null);

      return;
    }

    DefinitionState dfstate = getNewProcess().getDefinitionState();
    // An installed process can only be saved by the user holding its lock.
    if ((dfstate == DefinitionState.INSTALLED) && (!isCheckedOutByMe)) {
      DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_SAVE_INSTALLED_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 0, null, null, null);

      return;
    }

    boolean checkedIn = false;
    int checkinType = 2;
    String versionlab = null;
    boolean allowSameVersion = true;

    // A re-imported process must still be the current version in the repository.
    if ((this.m_isReImportedProcess) && (!performImportVersionPolicyTest())) {
      return;
    }

    // Plain save: with write permission the model is simply saved. Below level 6, which is
    // possible here only for the lock holder, the user is asked to check in instead, and a yes
    // makes this a check-in with default options.
    if ((!savingFromCheckin) && (!this.m_isReImportedProcess))
    {
      if (this.m_permitLevel < 6)
      {
        String message = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_NO_WRITE_PERMISSION_MSG"), getNewProcess().getName(), null, null);

        int ret = DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), message, DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE"), 3);

        if (ret != 0) {
          return;
        }
        checkedIn = true;
      }
    }
    else
    {
      // From check-in or re-import, the user picks a check-in type and label; cancel or close
      // abandons the save.
      List verLabs = this.m_NewProcess.getVersionLabels();
      String currentVersion = "";
      if ((verLabs != null) && (!verLabs.isEmpty())) {
        currentVersion = (String)verLabs.get(verLabs.size() - 1);
      }
      boolean isEdit = verLabs.contains("_BPM_EDIT_");
      boolean hasPopupOptions = dfstate != DefinitionState.INSTALLED;

      String titlePromptKey = "";
      if (this.m_isReImportedProcess)
      {
        titlePromptKey = "DF_WF_CHECKIN_REIMPORT_MSG";
      }
      else
      {
        titlePromptKey = hasPopupOptions ? "DF_WF_CHECKIN_OR_SAVE_MSG" : "DF_WF_CHECKIN_MINOR_OR_MAJOR_MSG";
      }
      VersionPanel versionPanel = new VersionPanel(DfWorkflowEditor.getResourceString(titlePromptKey), hasPopupOptions);
      String title = DfWorkflowEditor.getResourceString("DF_WF_CHECKIN_TITLE");
      int result = askCheckinOptions(versionPanel, title);

      switch (result) {
      case -1:
      case 1:
        return;
      case 0:
        checkedIn = true;
        checkinType = versionPanel.getCheckinType();

        PBLogger.debug(DfEditorWorkflowProcess.class, "Checkin " + this.m_NewProcess.getName() + " : " + versionPanel.getSelectedVersion() + " Checkin Type: " + checkinType, null, null);

        versionlab = versionPanel.getVersionLabel();
        if ((versionlab != null) && 
          (versionlab.length() == 0)) {
          versionlab = null;
        }

      }

      // allowSameVersion is false only for an edit version checked in with type 3.
      allowSameVersion = (!isEdit) || (checkinType != 3);
    }
    // A re-imported process is checked out if nobody holds the lock, then checked in. The
    // re-import flag is cleared after a successful check-in.
    if (this.m_isReImportedProcess)
    {
      // The re-import path runs synchronously on the calling thread: checkout if the process is
      // not locked, check in with the chosen options, clear the re-import flag, refresh and offer
      // validation.
      if (!isCheckedOut()) {
        try {
          docbaseSyncOperation(this.m_NewProcess, DocbaseOperation.CHECKOUT);
        }
        catch (Exception e) {
          PBLogger.error(DfEditorWorkflowProcess.class, "Error in saving process: " + this.m_currentProcess.getName(), null, e);

          return;
        }

      }

      DocbaseOperation operation = DocbaseOperation.CHECKIN;
      CheckinOptions opt = new CheckinOptions(checkinType, versionlab);
      operation.setOptions(opt);
      try {
        docbaseSyncOperation(this.m_NewProcess, operation);
      } catch (Exception e) {
        e.printStackTrace();
        DfWorkflowMessageDialog.showServerError(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_ERROR_CHECKIN_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null, new EditorException(e.getMessage()));
        return;
      }
      this.m_isReImportedProcess = false;
      this.m_editor.setTitlebar();
      this.m_editor.setButtonStates(this.m_NewProcess);
      setModified(false);
      validateProcess();
      return;
    }
    else if ((!checkedIn) && (getNewProcess().getDefinitionState() == DefinitionState.INSTALLED))
    {
      // An installed process saved without check-in must first be uninstalled after the user's OK;
      // if it is still installed afterwards the save stops.
      String message = DfWorkflowEditor.getResourceString("DF_WF_EXIT_SAVE_INSTALLED_MSG");
      String title = DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE");
      if (JOptionPane.showConfirmDialog(getEditor().getMainFrame(), message, title, 2, 3) != 0)
      {
        return;
      }
      uninstall();
      if (getNewProcess().getDefinitionState() == DefinitionState.INSTALLED) {
        return;
      }
    }
    // The remaining paths save in the background; the check-in flag, type, allowSameVersion and
    // version label become reallySave's closeTemplate, numComponents, useTabManager and
    // operationName, in that order.
    startSaveProgressIndicator(checkedIn, checkinType, allowSameVersion, versionlab);
  }

  private VersionScheme getVersionScheme(int type)
  {
    // Type 2 keeps the same version, 4 makes a major version, and any other value a minor one.
    // Example: 3 gives MINOR_VERSION.
    VersionScheme scheme = VersionScheme.MINOR_VERSION;
    if (type == 2) scheme = VersionScheme.SAME_VERSION;
    else if (type == 4) scheme = VersionScheme.MAJOR_VERSION;

    return scheme;
  }

  private boolean performImportVersionPolicyTest()
  {
    try {
      // Passes only when the stored process is the current version; an older version or a lookup
      // error shows the already-exists message and fails.
      if (DocbaseUtil.getInstance().isCurrentVersion(getNewProcess().getStorageId()))
        return true;
    }
    catch (EditorException e) {
      PBLogger.error(DfEditorWorkflowProcess.class, "Error in performImportVersionPolicyTest process: " + this.m_currentProcess.getName(), null, e);
    }

    DfWorkflowMessageDialog.showMessage(this.m_editor.getMainFrame(), DfWorkflowEditor.getResourceString("DF_WF_IMPORT_XPDL_ALREADY_EXIST_MSG"), DfWorkflowEditor.getResourceString("DF_WF_IMPORT_XPDL_ALREADY_EXIST_TITLE"), 0, null, null, null);

    return false;
  }

  private int askCheckinOptions(VersionPanel versionPanel, String title) {
    String[] options = { DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"), DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL") };

    int result;
    // The dialog is shown again after each OK whose version label containsNumericLabel rejects,
    // which also shows an input error; cancel or close returns at once.
    do
      result = JOptionPane.showOptionDialog(getEditor().getMainFrame(), versionPanel, title, -1, 3, null, options, options[0]);
    while ((result == 0) && (containsNumericLabel(versionPanel.getVersionLabel())));
    return result;
  }

  private boolean containsNumericLabel(String versionLabel)
  {
    if (EditorUtil.containsNumericLabel(versionLabel)) {
      DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NUMERIC_LABEL_NOT_ALLOWED", "DF_WF_INPUT_ERROR_TITLE", 0, null, null, null);

      return true;
    }

    return false;
  }

  public void validateProcess() {
    // Nothing happens while the process is checked out.
    if (isCheckedOut()) {
      return;
    }
    Boolean pref = (Boolean)DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
    // With the validate-and-install preference on and the user agreeing in the post-save dialog,
    // validation runs and its errors open validation mode.
    if ((pref != null) && (pref.booleanValue()) && (DfWorkflowMessageDialog.showPostSaveMessage(this.m_editor, getNewProcess().getName())))
    {
      Vector errs = validate();
      PBLogger.info(DfEditorWorkflowProcess.class, "validateProcess: Process: {0} ({1}) has following validation errors: {2}", new String[] { getNewProcess().getName(), getNewProcess().getStorageId(), getErrorVectorString(errs) }, null);

      getEditor().setValidationMode(true, errs);
    }
  }

  private String getErrorVectorString(Vector errs)
  {
    if ((errs == null) || (errs.isEmpty()))
      return "[No validation error]";
    PBValidationError[] errsArray = (PBValidationError[])errs.toArray(new PBValidationError[errs.size()]);

    // Errors are sorted with a comparator built with 0 before being joined, one per line.
    Arrays.sort(errsArray, new PBValidationComparator(0));

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < errsArray.length; ++i) {
      sb.append(errsArray[i].toString());
      sb.append(newline);
    }

    return sb.toString();
  }

  public boolean isSaveFail() {
    return this.m_saveFail;
  }

  private boolean isCheckedOut()
  {
    try
    {
      // A non-empty lock owner counts as checked out; a failed query counts as not checked out.
      String lockOwner = DocbaseUtil.getInstance().getLockOwner(getNewProcess().getStorageId());
      return (lockOwner != null) && (lockOwner.length() > 0);
    } catch (EditorException e) {
      e.printStackTrace();
    }return false;
  }

  public synchronized Vector preInstallValidation() {
    // The only pre-install check is that the forms used by the process are installed.
    Vector errs = new Vector();
    checkAllProcessFormsInstalled(errs);
    return errs;
  }

  public Collection validateProcessForm()
  {
    Vector errs = new Vector();
    DocumentumReference processFormRef = (DocumentumReference)this.m_NewProcess.getProcessParameterForm();

    // No parameter form means no errors.
    if (processFormRef == null) {
      return errs;
    }
    String processName = this.m_NewProcess.getName();

    try
    {
      DocbaseUtil util = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
      String objId = processFormRef.getObjectId();

      // Blank ids and ids starting with "(" are not checked.
      if ((objId == null) || (objId.trim().length() == 0) || (objId.startsWith("("))) {
        return errs;
      }

      // An uninstalled form yields one error naming the form, its id and the process.
      if (!util.isFormInstalled(objId)) {
        String objName = DocbaseUtil.getInstance().getObjectNameFromId(objId);
        String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_PROCESS_FORM_NOT_INSTALLED"), objName, objId, processName);

        PBValidationError error = new PBValidationError(processName, null, "PROCESS_FORM", "", msg);

        if (!errs.contains(error))
          errs.add(error);
      }
    }
    catch (EditorException e) {
      e.printStackTrace();
    }
    return errs;
  }

  private void checkAllProcessFormsInstalled(Vector errs)
  {
    if (this.m_NewProcess == null) {
      return;
    }
    if (errs == null) {
      errs = new Vector();
    }
    List activities = this.m_NewProcess.getActivities();

    // The parameter form is checked first; task forms are then gathered by id.
    errs.addAll(validateProcessForm());
    if ((activities == null) || (activities.isEmpty())) {
      return;
    }
    DocbaseUtil util = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
    Vector objIds = new Vector();
    String processName = getNewProcess().getName();
    Hashtable table = new Hashtable();

    for (Activity activity : (List<Activity>) activities) {
      DocumentumReference taskFormRef = (DocumentumReference)activity.getTaskForm();
      if (taskFormRef == null)
        continue;
      String objId = taskFormRef.getObjectId();

      // Blank ids, one fixed id value and ids starting with "(" are skipped.
      if ((objId == null) || (objId.trim().length() <= 0) || (objId.equals("0000000000000000")) || (objId.startsWith("(")))
      {
        continue;
      }
      objIds.addElement(objId);
      // The table keeps one activity per id, the last one seen, so an error for a shared form
      // names that activity.
      table.put(objId, activity);
    }
    if (objIds.size() > 0) {
      List headList = null;

      // At most the first 200 ids are queried; for larger processes this is logged and the rest
      // are not checked.
      if (objIds.size() > 200)
      {
        PBLogger.debug(DfEditorWorkflowProcess.class, "checkAllProcessFormsInstalled: Process: {0}, There are more than 200 forms in this process, truncate the list to the first 200 ids only..", new String[] { processName }, null);

        headList = objIds.subList(0, 200);
      }
      Vector uninstalledFormNames = new Vector();
      // The query leaves only the uninstalled ids in the vector it is given, paired by index with
      // their names.
      Vector checkedIds = headList == null ? objIds : EditorUtil.createVectorFromList(headList);
      try {
        util.queryUninstalledForms(checkedIds, uninstalledFormNames);
      }
      catch (EditorException e) {
        PBLogger.error(DfEditorWorkflowProcess.class, "checkAllProcessFormsInstalled: Process: {0} , Failed executing util.queryUninstalledForms.", new String[] { processName }, e);
      }

      // Each uninstalled form becomes an error for its activity, labelled as an initiate or task
      // form by activity type; errors equal to one already listed are dropped.
      if (uninstalledFormNames.size() > 0) {
        for (int i = 0; i < uninstalledFormNames.size(); ++i) {
          String objId = (String)checkedIds.elementAt(i);
          String objName = (String)uninstalledFormNames.get(i);

          Activity act = (Activity)table.get(objId);
          String field = act.getActivityType() == ActivityType.INITIATE ? "Initiate_Form" : "Task_Form";
          String msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_VALIDATION_FORM_NOT_INSTALLED"), field, objName, objId);

          PBValidationError error = new PBValidationError(processName, act.getName(), "PROPERTIES", "", msg);

          if (!errs.contains(error))
            errs.add(error);
        }
      }
    }
  }

	 public synchronized void install()
	  {
	    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
	    // check that there is a docbase
	    String next = sessionConfigMgr.getDocbaseName();
	    if (next == null)
	    return; // should not happen
	    // if the template is new - it has to be checked out first
	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
	                                          "DF_WF_INSTALL_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
	                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // now check for user rights/privileges
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return;
	    }
	    // cannot install a modified process definition
	    if (getProcess() != null && isModified())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_UNSAVED_CHANGES_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // Has to be validated now
	    if(getNewProcess().getDefinitionState().getValue() == 0)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NOT_VALIDATED_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // already installed - that must be uninstalled first
	    if(getNewProcess().getDefinitionState().getValue() == 2)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_ALREADY_VALID_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, null, null, null);
	      return;
	    }
	    // pre-install validation; the user may go on despite its errors
	    Vector warnings = preInstallValidation();
	    // Pre-install problems are logged and shown in validation mode, and the user may install
	    // anyway by answering yes (0). Without problems the validation tab is removed and the
	    // bottom pane hidden.
	    if (warnings!=null && !warnings.isEmpty()) {
			PBLogger.info(DfEditorWorkflowProcess.class,
					"install(): Process: {0} ({1}) has following pre-install validation errors: {2}",
					new String[] { m_NewProcess.getName(),
							m_NewProcess.getStorageId(),
							getErrorVectorString(warnings) }, null);

			getEditor().setValidationMode(true, warnings);
			int status = DfWorkflowMessageDialog.showYesNoMessage(getEditor()
					.getMainFrame(), DfWorkflowEditor
					.getResourceString("DF_WF_UNINSTALLED_PROCESS_FORMS_MSG"),
					DfWorkflowEditor
							.getResourceString("DF_WF_UNINSTALLED_PROCESS_FORMS_TITLE"),
					2);
			if (status != 0) {
				return;
			}
		} else {
			m_editor.getCurrentBottommTabbedPane().removeValidationTab();
			m_editor.hideBottomPane();
		}
	    
	    boolean resumeSuspended = false;
	    int nrWFActive = 0;
	    // Active workflows lead to a yes/no/cancel prompt: yes resumes suspended workflows after
	    // installing, no does not, and anything else cancels. A failed count of -1 skips the
	    // prompt.
	    if ( (nrWFActive = numActiveWorkflows()) > 0)
	    {
	      String msgText;
	      if (nrWFActive > 1)
	        msgText = EditorUtil.substStringParams(
	                                 DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_MSG"), 
	                                 Integer.toString(nrWFActive) , null, null);
	      else
	        msgText = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOW_DIALOG_MSG");
	      int ret = 
	      DfWorkflowMessageDialog.showYesNoMessage(
	                              getEditor().getMainFrame(),
	                              msgText,
	                              DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_TITLE"),
	                              3);
	      if (ret == 0)
	        resumeSuspended = true;
	      else if (ret == 1)
	        resumeSuspended = false;
	      else
	        return;
	    }
	    boolean success = true;
	    
	    getEditor().startWaitCursor();
	    try
	    {
	      // The template manager installs the process; an error shows a server message and ends
	      // the method before the result messages.
	      success = ((WorkflowTemplateMgr) 
	      EditorClassFactory.getWorkflowTemplateMgr()).installProcess(getNewProcess(),true,resumeSuspended);
	    }
	    catch (EditorException ex)
	    {
	      getEditor().stopWaitCursor();
	      DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
	                                          "DF_WF_INSTALL_TEMPLATE_ERR_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
	                                          getNewProcess().getName(), null, null, ex);
	      return;
	    }
	    getEditor().stopWaitCursor();
	    
	    // check that authorization level list can be changed now
	    m_editor.setMode(m_editor.getMode());
	    m_editor.setButtonStates(getNewProcess());
	    // Success and a false result each get their own message before the title bar is refreshed.
	    if(success)
	    {           
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, m_NewProcess.getName(), null, null);
	    }
	    else
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NOT_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.WARNING_MESSAGE, null, null, null);
	    }
	    m_editor.setTitlebar();
	  }
	  public synchronized Vector validate()
	  {
	    Vector errors = null;
	    // check that there is a docbase
	    SessionConfigMgr sessionConfigMgr = 
	      EditorClassFactory.getSessionConfigMgr();
	    
	    // Returns null, meaning nothing was validated, when there is no repository, the process
	    // was never stored, it is checked out, permission is lacking or it is not a draft.
	    String name = sessionConfigMgr.getDocbaseName();
	    if (name == null || name.length() == 0)
	      return null; // should not happen

	    // means that there is no template selected
	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return null;
	    }
	    
	    // check for check-out
	    if (isCheckedOut())
	      return null;

	    // now check user permissions
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return null;
	    }
	    // check the definition state - only DRAFT state allows validation
	    if (m_NewProcess.getDefinitionState()!=DefinitionState.DRAFT)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_ALREADY_VALID_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, null, null, null);
	      return null;
	    }

	    getEditor().startWaitCursor();
	    boolean successfull = false;
	    // An unlinked manual initiate is taken out of the model while validating; the finally
	    // block adds it back.
	    boolean swapDone = removeManualInitiateIfRequired(m_NewProcess);
	    try{
	    	errors = new Vector();
	    	// Local checks run first, and their errors open validation mode before the template
	    	// manager validates.
	    	validateMandatoryFlagForEndActivities(errors);
	    	validateFormDefinitions(errors);
	    	
	    	
	    	templateMgr = 
	    		(WorkflowTemplateMgr) 
	    		EditorClassFactory.getWorkflowTemplateMgr();
	    	if (errors != null && !errors.isEmpty())
	    		m_editor.setValidationMode(true, errors);

	    	// Renditions are generated and saved after the manager's validation, whatever its
	    	// result.
	    	successfull = templateMgr.validateProcess(m_NewProcess); 
	    	
	    	// Generate the renditions
	    	generateAndSaveRenditions();

	    	{
	    		// Diagnostics from the manager are converted and added to the same list, and
	    		// validation mode is refreshed.
	    		Diagnostics diagnostics = 
	    			templateMgr.getDiagnostics();
	    		if (!(diagnostics==null)) {
	    			Iterator iterator = diagnostics.getChildren().iterator();
	    			while(iterator.hasNext())
	    			{
	    				PBValidationError err = (PBValidationError)
	    				PBValidationError.convertDiagnosticValueToPBValidationError(
	    						(Diagnostics)
	    						iterator.next());
	    				if (err!=null)
	    					errors.add(err);
	    			}
	    			if (errors != null && !errors.isEmpty())
	    				m_editor.setValidationMode(true, errors);

	    		}
	    	}
	    }
	    catch (EditorException ex){
	    	getEditor().stopWaitCursor();

	    	// On a repository error the message key mentions an activity when its id appears in
	    	// the error text; diagnostics are still collected.
	    	String baseKey = "DF_WF_VALIDATE_TEMPLATE_ERR_MSG";
	    	String actName=getExceptionActName(ex.getMessage());
	    	if (actName!=null)
	    		baseKey = "DF_WF_VALIDATE_TEMPLATE_ACT_ERR_MSG";

	    	{
	    		Diagnostics diagnostics = 
	    			templateMgr.getDiagnostics();
	  
	    		if (!(diagnostics==null)) {
	    			Iterator iterator = diagnostics.getChildren().iterator();
	    			while(iterator.hasNext())
	    			{
	    				PBValidationError err = (PBValidationError)
	    				PBValidationError.convertDiagnosticValueToPBValidationError(
	    						(Diagnostics)
	    						iterator.next());
	    				if (err!=null)
	    					errors.add(err);
	    			}
	    			if (errors != null && !errors.isEmpty())
	    				m_editor.setValidationMode(true, errors);

	    		}
	    	}
	    	// A wrapped DfException chain adds one transition error per chained exception, up to
	    	// its count, each carrying server text passed through subServerMessages.
	    	if (ex.getCause() instanceof DfException){
	    		DfException ex2 = (DfException)ex.getCause();
	    		int count = ex2.getCount();
	    		for(int i=0;i<count;i++){
	    			DfException ex3 = (DfException)ex2.getNextException();
	    			String errMsg = subServerMessages(ex2.getMessage());
	    			errors.add(
	    					new PBValidationError(
	    							m_NewProcess.getName(), 
	    							actName, 
	    							"TRANSITION", 
	    							null, 
	    							errMsg));
	    			if (ex3!=null)
	    				ex2 = ex3;
	    			else
	    				break;
	    		}
	    	}
	    	// The error path returns here; the finally block still restores the start activity.
	    	return errors;
	    } finally {
	    	if (swapDone) {
	    		Activity act = (Activity) m_startActivityUI.getModel().getModelObject();
	    		List activities = m_NewProcess.getActivities();
	    		activities.add(act);
	    	}
	    }

	    getEditor().stopWaitCursor();

	    // check that authorization level list can be changed now
	    m_editor.setButtonStates(getNewProcess());
	    
	    

	    // A clean result removes the validation tab and hides the bottom pane.
	    if (errors == null || errors.isEmpty()) {
	    	m_editor.getCurrentBottommTabbedPane().removeValidationTab();
	    	m_editor.hideBottomPane();
	    }

	    // On success, with the validate-and-install preference set, the user may go straight on to
	    // install; otherwise a failure warning is shown.
	    if (successfull)
	    {
	      // check if the installation should be done
	      Boolean val = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
	      if (val != null && val.booleanValue())
	      {
	        if (DfWorkflowMessageDialog.showPostValidateMessage(m_editor, getNewProcess().getName(), errors != null && !errors.isEmpty()))
	        {
	          install();
	        }
	      }
	    }
	    else
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NOT_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.WARNING_MESSAGE, null, null, null);
	    // set title bar in case we changed the definitionestate
	    m_editor.setTitlebar();
	    return errors;
	  }
	  private String subServerMessages(String msg) {
			String ret = msg;
			if (msg==null) return "";
			// Only messages starting with the no-start-end tag are rewritten: neither start nor
			// end connected gives the combined text, start without end the end-only text, and any
			// other combination keeps the server message. Null becomes an empty string.
			if (msg.startsWith("[DM_WORKFLOW_E_NO_START_END_ACTIVITY]")) {
				boolean end = isEndConnected();
				boolean start = isStartConnected();
				if (!start && !end)
					ret = DfWorkflowEditor.getResourceBundle().getString("DM_WORKFLOW_E_NO_START_END_ACTIVITY");
				else if (start && !end)
					ret = DfWorkflowEditor.getResourceBundle().getString("DM_WORKFLOW_E_NO_END_ACTIVITY");
			}
			return ret;
		}
	  /**
		 * This method returns the status of the Link Connection of Start Activity
		 * and returns true or false accordingly
		 * 
		 * @return true if the start activity connection links are present
		 */
		private boolean isStartConnected() {
			// True when the start activity has outgoing flows, and also when its model object is
			// null.
			Activity act = (Activity) m_startActivityUI.getModel().getModelObject();
			if (act != null) {
				List links = act.getDestFlows();
				if (links==null || links.isEmpty())
					return false;
			}
			return true;
		}

		/**
		 * This method returns the status of the Link Connection of End Activity
		 * and returns true or false accordingly
		 * 
		 * @return true if the end activity connection links are present
		 */
		private boolean isEndConnected() {
			// True when the end activity has incoming flows, and also when its model object is
			// null.
			Activity act = (Activity) m_endActivityUI.getModel().getModelObject();
			if (act != null) {
				List links = act.getSourceFlows();
				if (links==null || links.isEmpty())
					return false;
			}
			return true;
		}
	  
	  private void validateMandatoryFlagForEndActivities(Vector errors) {
			com.seldevia.bpm.model.process.Process proc = getNewProcess();
			List activities = proc.getActivities();
			// validating that End activities should have mandatory packages
			// as mandatory

			Activity actp = null;
			if (activities != null && !activities.isEmpty()) {
				// the last END activity in the list is the one checked
				for (int activitycount = 0; activitycount < activities.size(); activitycount++) {
					Activity act = (Activity) activities.get(activitycount);
					if (act.getActivityType() == ActivityType.END) {
						actp = act;
					}
				}
			}
			// For each flow into that END activity, the source activity's package characteristics
			// are recorded under the source's name.
			if (actp != null) {
				List fc = actp.getSourceFlows();
				Hashtable transitionPackCharMap = new Hashtable();
				if (fc != null && !fc.isEmpty()) {
					for (int j = 0; j < fc.size(); j++) {
						SequenceFlow cc = (SequenceFlow) fc.get(j);
						if (cc != null)
							transitionPackCharMap.put(cc.getFrom().getName(), cc
									.getFrom().getPackageCharacteristics());
					}
				}
				Map endPackageCharateristicsMap = actp
						.getPackageCharacteristics();
				for (Iterator endActPackageIterator = endPackageCharateristicsMap
						.keySet().iterator(); endActPackageIterator.hasNext();) {
					com.seldevia.bpm.model.process.Package endActP = (com.seldevia.bpm.model.process.Package) endActPackageIterator
							.next();
					PackageCharacteristics endPackageCharactersitics = (PackageCharacteristics) endPackageCharateristicsMap
							.get(endActP);
					// A package mandatory on the END activity has to be mandatory on each source
					// too: a source whose same-named package is optional yields a data error
					// naming source, package and END activity. Example: package Doc mandatory at
					// End and optional at Review gives one error for Review.
					if (endPackageCharactersitics.isMandatory()) {
						for (Enumeration en = transitionPackCharMap.keys(); en
								.hasMoreElements();) {
							String actName = (String) en.nextElement();
							Map transitionPackCharMap_ = (Map) transitionPackCharMap
									.get(actName);
							if (transitionPackCharMap_ != null
									&& !transitionPackCharMap_.isEmpty()) {
								for (Iterator mapIterator = transitionPackCharMap_
										.keySet().iterator(); mapIterator
										.hasNext();) {
									com.seldevia.bpm.model.process.Package transPack = (com.seldevia.bpm.model.process.Package) mapIterator
											.next();
									PackageCharacteristics transPackChar = (PackageCharacteristics) transitionPackCharMap_
											.get(transPack);
									if (endActP.getName().equals(
											transPack.getName())
											&& !transPackChar.isMandatory()) {

										String errMsg = EditorUtil
												.substStringParams(DfWorkflowEditor
														.getResourceString("DM_WFEDIT_E_ENDACTIVITY_MANDATORY_PKG"),
														actName, transPack
																.getName(), actp
																.getName());
										errors.add(new PBValidationError(proc
												.getName(), actName, "DATA", "",
												errMsg));
									}
								}
							}
						}
					}
				}
			}
		}
	  public synchronized void uninstall()
	  {
	    // Checks state and permissions, asks about halting active workflows, then uninstalls
	    // without aborting them.
	    if (!uninstallCheck())
	      return;

	    if (!haltWorkflowAgreement())
	      return;
	    
	    performUninstall(false);
	  }
	  
	  protected String getExceptionActName(String exceptionMessage){
	  	String actName = null;
	  	if (exceptionMessage!=null && exceptionMessage.length()>0){
	  		// Takes the 16 characters starting at the first "4c" in the message and returns the
	  		// name of the activity whose storage id equals them; no match, a shorter remainder or
	  		// an empty message gives null.
	  		int actIndex = exceptionMessage.indexOf("4c");
	  		if (actIndex>=0){
	  			if (actIndex+16<=exceptionMessage.length()){
	  				String id = exceptionMessage.substring(actIndex,actIndex+16);
	  				List activities = getNewProcess().getActivities();
	  				if (activities!=null){
	  					int size = activities.size();
	  					for(int i=0;i<size;i++){
	  						Activity act = (Activity)activities.get(i);
	  						if (id.equals(act.getStorageId()))
	  							return act.getName();
	  					}
	  				}
	  			}
	  		}
	  	}
	  	return actName;
	  }
	  protected synchronized boolean uninstallForDelete()
	  {
	    // Same checks as uninstall, but the user agrees to aborting workflows and the uninstall
	    // aborts them.
	    if (!uninstallCheck())
	      return false;

	    if (!abortWorkflowAgreement())
	      return false;
	    
	    return performUninstall(true);
	  }
	  
	  protected boolean abortWorkflowAgreement()
	  {
	    // A key for the no-workflow case is given, so the user is asked even when nothing is
	    // running.
	    return haltOrAbortWorkflowAgreement(
	                                        "DF_WF_DELETE_ABORT_WF_WARNING", 
	                                        "DF_WF_DELETE_ABORT_WF_WARNING_MULTIPLE", 
	                                        "DF_WF_DELETE_ABORT_WF_WARNING_MULTIPLE");
	  }
	  
	  protected boolean haltWorkflowAgreement()
	  {
	    // No key for zero workflows, so nothing is asked then and the answer is true.
	    return haltOrAbortWorkflowAgreement(
	                                        null, 
	                                        "DF_WF_UNINSTALL_HALT_WF_WARNING_SINGLE", 
	                                        "DF_WF_UNINSTALL_HALT_WF_WARNING_MULTIPLE");
	  }

	  protected boolean haltOrAbortWorkflowAgreement(String keyNoWFAgree, String keyWFAgreeSingle, String keyWFAgreeMultiple)
	  {
	    String key = null;
	    Object arg = null;
	    // Key choice: 0 active uses the no-workflow key or returns true without one, 1 uses the
	    // single key, and anything else, including -1 from a failed count, uses the multiple key.
	    // The count goes into the message.
	    int numActive = numActiveWorkflows();
	    if (numActive==0)
	    {
	      if (keyNoWFAgree==null || keyNoWFAgree.length()==0)
	        return true;
	      else
	        key = keyNoWFAgree;
	    }
	    else if (numActive==1)
	      key = keyWFAgreeSingle;
	    else
	      key = keyWFAgreeMultiple;
	    
	    return DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), 
	                                DfWorkflowEditor.getResourceBundle(), 
	                                key, 
	                                "DF_WF_CHECKIN_TITLE", 
	                                getNewProcess().getName(), 
	                                String.valueOf(numActive), null);
	  }

	  protected int numActiveWorkflows()
	  {
	    int nrWF = 0;
	    WorkflowTemplateMgr wfTemplateMgr = 
	      (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();
	    try
	    {
	      // A failed count is reported as -1, so the halt and abort prompts are still shown.
	      nrWF = wfTemplateMgr.getProcessActiveWorkflowCount(getNewProcess().getStorageId());
	    }
	    catch (EditorException ex)
	    {
	      nrWF = -1;
	    }
	    return nrWF;
	  }
	  
	  private synchronized boolean uninstallCheck()
	  {
	    // Needs a repository, a stored process, permit level 6 or an administrator, and the
	    // INSTALLED state; each failure except the missing repository is explained to the user.
	    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
	    // check that there is a docbase
	    String name = sessionConfigMgr.getDocbaseName();
	    if (name == null)
	      return false; // should not happen

	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return false;
	    }
	    // now check for user rights/privileges
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return false;
	    }
	    // has to be INSTALLED
	    if(getNewProcess().getDefinitionState()!=DefinitionState.INSTALLED){                                      
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NOT_INSTALLED_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, m_NewProcess.getName(), null, null);
	      return false;
	    }
	    return true;
	  }
	  
	







    

    private synchronized boolean performUninstall(boolean abortAll)
    {
        boolean includeActivities = true;
        int nActs = 0;
        boolean status = false;
        // Activities are uninstalled with the process; abortAll decides whether running workflows
        // are aborted.
        getEditor().startWaitCursor();
        WorkflowTemplateMgr wfTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        try
        {
            status = wfTemplateMgr.uninstallProcess(this.getNewProcess(),
                    includeActivities, abortAll);
        }
        catch (EditorException cse)
        {
            // A repository error restores the cursor, shows a server message and returns false.
            cse.printStackTrace();
            getEditor().stopWaitCursor();
            DfWorkflowMessageDialog.showServerError(m_editor
                    .getMainFrame(),
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_UNINSTALL_TEMPLATE_ERR_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE", this.getNewProcess().getName(), null, null,
                    cse);
            return false;
        }

        getEditor().stopWaitCursor();

        m_editor.setMode(m_editor.getMode());  // Set the editor into Edit Mode again.

        m_editor.setButtonStates(this.getNewProcess());

        // Log the uninstall
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        // The uninstall is logged with user, lock owner and abort flag while a repository is
        // connected.
        String docbaseName = sessionConfigMgr.getDocbaseName();
        if (docbaseName != null)
        {
            String lockOwner = this.getLockOwner();
            String userName = sessionConfigMgr.getLoginUserName();

            Object[] args = new String[]{this.m_NewProcess.getName(),
                    this.m_NewProcess.getStorageId(), userName, lockOwner,
                    String.valueOf(abortAll)};
            PBLogger.debug(DfEditorWorkflowProcess.class,
                    "performUninstall(): Process: {0} ({1}) uninstall by (login user name): {2}, lock owner: {3}, Abort: {4}",
                    args, null);
        }

        if (status)
            {
            if (!includeActivities)
            {
                DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
                        DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_UNINSTALL_NO_ACTS_OK_MSG",
                        "DF_WF_EDITMODE_DIALOG_TITLE", 
                        1, this.m_NewProcess
                        .getName(), null, null);
            }
        }
        else
        {
            // A false result shows the not-ok message.
            DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_UNINSTALL_NOT_OK_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE", 
                    2, null, null, null);
        }
        m_editor.setTitlebar();

        return status;
    }

    public Map<String, CorrelationSetModel> getCorrelationSets()
    {
        return this.m_correlationSets;
    }

    public Vector<CorrelationSetModel> getCorrelationSetsList()
    {
        // Null when there are none; otherwise the models in the map's iteration order.
        if (m_correlationSets == null || m_correlationSets.isEmpty())
        {
            return null;
        }

        Vector<CorrelationSetModel> cvList = new Vector<CorrelationSetModel>();
        Set keySet = m_correlationSets.keySet();
        Iterator iterator = keySet.iterator();
        while (iterator.hasNext())
        {
            String name = (String) iterator.next();
            CorrelationSetModel cModel = m_correlationSets.get(name);
            cvList.addElement(cModel);
        }

        return cvList;
    }

    public CorrelationSetModel getCorrelationSet(String name)
    {
        // Blank names and an empty or missing map give null.
        if (m_correlationSets == null || m_correlationSets.isEmpty()
                || (name == null) || name.trim().length() == 0)
        {
            return null;
        }
        return this.m_correlationSets.get(name);
    }

    public Vector getCorrelationSetNames()
    {
        if (m_correlationSets == null || m_correlationSets.isEmpty())
        {
            return null;
        }

        Set keySet = this.m_correlationSets.keySet();
        Iterator iterator = keySet.iterator();
        Vector vector = new Vector();
        while (iterator.hasNext())
        {
            vector.addElement((String) iterator.next());
        }

        return vector;
    }

    public void setCorrelationSets(Map<String, CorrelationSetModel> correlationSets)
    {
        this.m_correlationSets = correlationSets;
    }

    public void setCorrelationSets(List<CorrelationSetModel> correlationSets)
    {
        // The map is reused and cleared, or created as a Hashtable; entries are keyed by set name,
        // so a later set with the same name replaces an earlier one.
        if (this.m_correlationSets == null)
        {
            this.m_correlationSets = new Hashtable<String, CorrelationSetModel>();
        }
        else
        {
            this.m_correlationSets.clear();
        }

        if ((correlationSets == null) || correlationSets.isEmpty())
        {
            return;
        }

        for (int i = 0, count = correlationSets.size(); i < count; i++)
        {
            CorrelationSetModel cModel = correlationSets.get(i);
            m_correlationSets.put(cModel.getName(), cModel);
        }
    }

    public void addCorrelationSet(CorrelationSetModel correlationSet)
    {
        // Adds or replaces the set under its name, creating the map on first use.
        if (m_correlationSets == null)
        {
            m_correlationSets = new Hashtable<String, CorrelationSetModel>();
        }
        m_correlationSets.put(correlationSet.getName(), correlationSet);
    }

    public void clearCorrelationSet()
    {
        if (m_correlationSets != null) m_correlationSets.clear();
    }

    public void removeCorrelationSet(String name)
    {
        // Blank names are ignored.
        if ((name == null) || name.trim().length() == 0) return;
        if (m_correlationSets == null || m_correlationSets.isEmpty())
        {
            return;
        }

        m_correlationSets.remove(name);
    }

    DfGroupData getGroupDataFromGroupUI(DfGroupUI dfGroupUI)
    {
        DfGroupData gd = new DfGroupData();
        DfGroupUI selectedGroupUI = dfGroupUI;
        // An expanded group records its previous locations before they are read into the group
        // data below.
        if (selectedGroupUI.isExpanded())
        {
            selectedGroupUI.savePrevLocations();
        }
        ActivityGroup group = (ActivityGroup) selectedGroupUI.getModel().getModelObject();
        gd.point = selectedGroupUI.getNodeLocation();
        gd.name = group.getName();
        gd.displayName = group.getName();
        gd.bgColor = selectedGroupUI.getbgColor();
        gd.trans = selectedGroupUI.getTransparency();

        gd.width = (int) selectedGroupUI.getWidth();
        gd.height = (int) selectedGroupUI.getHeight();
        gd.name = group.getName();

        Font font = selectedGroupUI.getLabelFont();
        if (font != null)
        {
            gd.fontName = font.getName();
            gd.fontSize = font.getSize();
            gd.fontStyle = font.getStyle();
        }

        // Previous bounds fall back to the current bounds for an expanded group that has none
        // recorded.
        Rectangle boundBeforeRepaint = selectedGroupUI.getPrevBound();
        if (boundBeforeRepaint == null && selectedGroupUI.isExpanded())
        {
            boundBeforeRepaint = selectedGroupUI.getBounds();
        }
        gd.m_prevBoundX = boundBeforeRepaint.getX();
        gd.m_prevBoundY = boundBeforeRepaint.getY();
        gd.m_prevBoundWidth = boundBeforeRepaint.getWidth();
        gd.m_prevBoundHeight = boundBeforeRepaint.getHeight();

        // Expanded state, saved locations and the current position and size complete the record.
        gd.expanded = selectedGroupUI.isExpanded();
        gd.locations = selectedGroupUI.getLocationsStr();
        gd.lastX = selectedGroupUI.getX();
        gd.lastY = selectedGroupUI.getY();
        gd.lastWidth = selectedGroupUI.getWidth();
        gd.lastHeight = selectedGroupUI.getHeight();
        return gd;
    }

    /**
     * Add the passed in workflow listener to the process.
     *
     * @param listener the listener that was added.
     */
    public synchronized void addEditorWorkflowProcessListener(DfEditorWorkflowProcessListener listener)
    {
        // The listener vector is created on first use; a listener added twice is notified twice.
        if (m_listeners == null)
        {
            m_listeners = new Vector();
        }
        m_listeners.addElement(listener);
    }

    /**
     * Remove the passed in workflow listener from the process.
     *
     * @param listener the listener that was removed.
     */
    public synchronized void removeEditorWorkflowProcessListener(DfEditorWorkflowProcessListener listener)
    {
        if (m_listeners == null)
        {
            return;
        }
        m_listeners.removeElement(listener);
    }

    /**
     * Fire a process event to all the registered listeners.
     *
     * @param model the process model passed in.
     * @param type  the type of event.
     */
    public void fireProcessEvent(DfWorkflowProcessModel model, int type)
    {
        DfEditorWorkflowProcessEvent e = null;
        Vector list = null;
        synchronized (this)
        {
            if (m_listeners == null)
            {
                return;
            }
            // Copy the listener list before firing events
            list = (Vector) m_listeners.clone();
        } // end synchronized
        // One event object goes to each listener: type 1 calls processClosed, 0 processOpened, 2
        // processReconnect, and other types notify nobody. After a reconnect the class factory is
        // reset.
        e = new DfEditorWorkflowProcessEvent(this, model);

        for (int i = 0; i < list.size(); i++)
        {
            DfEditorWorkflowProcessListener target = (DfEditorWorkflowProcessListener) list
                    .elementAt(i);
            if (type == 1)
            {
                target.processClosed(e);
            }
            else if (type == 0)
            {
                target.processOpened(e);
            }
            else if (type == 2)
            {
                target.processReconnect(e);
            }
        }
        if (type == 2)
            EditorClassFactory.reset();
    }

    // get Start activity object.
    public DfStartActivityUI getStartActivityUI()
    {
        return this.m_startActivityUI;
    }

    public DfEndActivityUI getEndActivityUI()
    {
        return this.m_endActivityUI;
    }

    public void updatePermitLevel()
    {
        // A process never stored gets level 6, the level the save, install and validation checks
        // require; a failed lookup sets level 3.
        if (this.getNewProcess().getStorageId() == null)
        {
            m_permitLevel = 6;
            return;
        }
        WorkflowTemplateMgr wfTmplMgr = (WorkflowTemplateMgr) EditorClassFactory
                .getWorkflowTemplateMgr();
        try
        {
            m_permitLevel = wfTmplMgr.getProcessPermitLevel(this
                    .getNewProcess().getStorageId());
        }
        catch (EditorException bpe)
        {
            m_permitLevel = 3;
        }
    }

    public int getPermitLevel()
    {
        return this.m_permitLevel;
    }

    /**
     * Process the object added event.
     *
     * @param event the event passed in.
     */
    public void processObjectAdded(DfWorkflowProcessEvent event)
    {

    }

    /**
     * Process the object removed event.
     *
     * @param event the event passed in.
     */
    public void processObjectRemoved(DfWorkflowProcessEvent event)
    {
        // Removes UI objects at view side.
        DfWorkflowObject wfObj = event.getObject();
        // A wrapper without a component has nothing on screen to remove.
        if (wfObj.getPartner() == null)
        {
            // no UI object, nothing to remove
        }
        else
        {
            LxComponent obj = (LxComponent) wfObj.getPartner();
            LxContainer p = obj.getParent();
            Graph graph = (Graph) this.getViewer().getGraph();
            // A component placed directly on the graph is deselected and removed; one inside an
            // image node group takes the whole group with it. Other parents are left as they are.
            if (p instanceof Graph)
            {
                obj.setSelected(false);
                graph.remove(obj);
            }
            else if (p instanceof ImageNodeGroup)
            {
                ((ImageNodeGroup) p).setSelected(false);
                graph.remove((ImageNodeGroup) p);
            }
        }
    }

    /**
     * Process the operation invoked event.
     *
     * @param event the event passed in.
     */
    public void processOperationInvoked(DfWorkflowProcessEvent event)
    {

    }

    public void removeAllProcessVariables()
    {
        if (m_processVariables != null)
        {
            m_processVariables.clear();
        }
    }

    public void removeAllProcessParameters()
    {
        if (m_processParameters != null)
        {
            m_processParameters.clear();
        }
    }

    /**
     * Add a new group to the process.
     * @param grpName the name of the group.
     * @param applyLayout apply layout if true.
     * @param gd the group data to be applied to the group.
     */
    public DfGroupUI addNewGroup(String grpName, boolean applyLayout,
            DfGroupData gd)
    {
        if (m_NewProcess == null)
        {
            return null;
        }

        ActivityGroup modelGroup = null;
        // An existing group with this name is copied under a generated unique name; otherwise a
        // new empty group is created.
        ActivityGroup copyModelGroup = getActivityGroupByName(grpName);
        if (copyModelGroup == null)
        {
            modelGroup = NewModelUtils.getInstance().getModelFactory().
            		    createActivityGroup(this.getNewProcess(), grpName);
        }
        else
        {
            // copy the group
            modelGroup = ModelFactory.INSTANCE.createActivityGroup(this.getNewProcess(), copyModelGroup);
        	modelGroup.setName(GroupNameGenerator.generateUniqueIdentifier(this.getNewProcess(),copyModelGroup.getName()));
        }

        DfWorkflowObject grpWfObj = new DfWorkflowObject(this, modelGroup);
        DfGroupUI groupUI = null;
        groupUI = new DfGroupUI(grpWfObj, this.getViewer(), gd, false);

        // The component listens for name changes on the group, and the group is registered before
        // layout so the position updates can find it.
        grpWfObj.setPartner(groupUI);
        
        NewModelUtils.addPropertyChangeListener(modelGroup, groupUI, PropertyChangeConstants.ACTIVITY_NAME);

        this.activityGroupToWFObjectMap.put(modelGroup, grpWfObj);

        setModified(true);
        // Expanded state, saved locations and previous bounds come from the group data; the
        // previous bounds use the component's position with the data's width and height.
        groupUI.setExpanded(gd.expanded);
        groupUI.setPrevLocationSaved(gd.locations);
        groupUI.setPrevBound(new Rectangle((int)groupUI.getLocation().getX(), (int)groupUI.getLocation().getY(),
            gd.width,  gd.height));

        if (applyLayout)
        {
            // With layout, the viewer switches to edit mode 2 and the point is hit-tested; a
            // different group found there makes the method return null, although the new group is
            // already registered.
            DfWorkflowViewer wv = this.getViewer();
            wv.setEditMode(2);

            Point sp = new Point();
            wv.worldToScreen(gd.point, sp);
            LxComponent obj = wv.getGraph().getComponentAt(sp);
            
            if (obj instanceof DfGroupUI)
            {               
                if(!((DfGroupUI)obj).equals(groupUI))
                	return null; // the component moved to an existing one
            }
            else
            {          
            	// Adds the Group to viewer
                wv.getGraph().add(groupUI);

                // A placed group is added to the graph, then stepped down and lowered in the
                // graph's stacking order.
                wv.getGraph().stepDown(groupUI);
                wv.getGraph().lower(groupUI);
            }

        }
        m_editor.setButtonStates(this.getNewProcess());
        return groupUI;
    }

    public ProcessParameterModel getProcessParameterByName(String paramName)
    {
        // Searches the editor's own parameter list kept by setProcessParameters, not the model;
        // getParameterByName below asks the model.
        if ((paramName == null) || paramName.trim().length() == 0)
        {
            return null;
        }
        if (this.m_processParameters == null
                || this.m_processParameters.isEmpty())
        {
            return null;
        }

        ProcessParameterModel param = null;
        Iterator iterator = this.m_processParameters.iterator();
        while (iterator.hasNext())
        {
            param = (ProcessParameterModel) iterator.next();
            if (param.getName().equals(paramName))
            {
                return param;
            }
        }
        return null;
    }
    
    public ProcessParameter getParameterByName(String paramName)
    {
        if ((paramName == null) || paramName.trim().length() == 0)
        {
            return null;
        }
        
        return m_NewProcess.getProcessData().getParameter(paramName);
    }

    public ProcessVariableModel getProcessVariableByName(String varName)
    {
        // Searches m_processVariables rather than the model's variables.
        if ((varName == null) || varName.trim().length() == 0)
        {
            return null;
        }

        if (this.m_processVariables == null
                || this.m_processVariables.isEmpty())
        {
            return null;
        }

        ProcessVariableModel variable = null;
        Iterator iterator = this.m_processVariables.iterator();
        while (iterator.hasNext())
        {
            variable = (ProcessVariableModel) iterator.next();
            if (variable.getName().equals(varName))
            {
                return variable;
            }
        }

        return null;
    }

    public PackageHolder getPackageByName(String packageName)
    {
        if ((packageName == null) || packageName.trim().length() == 0)
        {
            return null;
        }

        if (this.m_packagesTable == null || this.m_packagesTable.isEmpty())
        {
            return null;
        }

        // Matches on the holder's name rather than the table key, returning the first match in key
        // order.
        Enumeration e = this.m_packagesTable.keys();
        while (e.hasMoreElements())
        {
            String id = (String) e.nextElement();
            PackageHolder packageHolder = (PackageHolder) this.m_packagesTable
                    .get(id);
            if (packageHolder.getName().equals(packageName))
            {
                return packageHolder;
            }
        }
        return null;
    }

    // beans - public
    /**
     * PropertyChangeListener - public method
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * PropertyChangeListener - public method
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * PropertyChangeSupport - public method
     */
    public PropertyChangeSupport getPropertyChangeSupport()
    {
        return this.m_propertyChangeSupport;
    }

    public void isCorrelationSetsValid(List<ProcessVariableModel> pvmList, List<CorrelationSetModel> correlationSets) throws CorrelationSetException
    {
        // No sets, no check. Each correlation's variable must be one of the given process variable
        // models; the names of sets using an unknown variable are collected once each and thrown
        // together. Example: set S1 using v1 and v9 with only v1 defined throws with [S1].
        if ((correlationSets == null) || correlationSets.isEmpty())
        {
            return;
        }

        Vector<String> errCorrNames = new Vector<String>();
        for (int i = 0, count = correlationSets.size(); i < count; i++)
        {
            CorrelationSetModel temp = correlationSets.get(i);
            String corrName = temp.getName();
            List corrList = temp.getCorrelations();
            if ((corrList != null) && !corrList.isEmpty())
            {
                for (Iterator iterator = corrList.iterator(); iterator.hasNext();)
                {
                    CorrelationModel cModel = (CorrelationModel) iterator.next();
                    String varName = cModel.getVarName();
                    if (!isVariableNameExistinProcessVrModelList(pvmList, varName))
                    {
                        if (!errCorrNames.contains(corrName))
                        {
                            errCorrNames.addElement(corrName);
                        }
                    }
                }
            }
        }
        if (!errCorrNames.isEmpty())
        {
            throw new CorrelationSetException(errCorrNames);
        }
    }

    private boolean isVariableNameExistinProcessVrModelList(List<ProcessVariableModel> pvmList,
        String varName)
    {
        // Blank names and empty lists give false; names compare exactly.
        if ((varName == null) || (varName.trim().length()==0))
        {
            return false;
        }
        if ((pvmList == null) || pvmList.isEmpty())
        {
            return false;
        }
        for (int i = 0, count = pvmList.size(); i < count; i++)
        {
            ProcessVariableModel pvm =  pvmList.get(i);
            if (varName.equals(pvm.getName()))
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyGroup()
    {
        return (activityGroupToWFObjectMap != null && !activityGroupToWFObjectMap.isEmpty());
    }

    public boolean hasAnyCollapsedGroup()
    {
        if (hasAnyGroup())
        {
            // Each registered group's partner is cast to DfGroupUI; the first collapsed one
            // answers true.
            for(DfWorkflowObject wf : activityGroupToWFObjectMap.values())
            	if (!((DfGroupUI)wf.getPartner()).isExpanded())
            		return true;
            	
        }
        
        return false;
    }

    public boolean hasAnyExpandedGroup()
    {
        if (hasAnyGroup())
        {
        	for(DfWorkflowObject wf : activityGroupToWFObjectMap.values())
            	if (((DfGroupUI)wf.getPartner()).isExpanded())
            		return true;
        }

        return false;
    }
    
    public com.seldevia.bpm.model.process.Process getNewProcess()
    {
        return m_NewProcess;
    }
    
    public String getVersionString()
    {
        String ret = "";
        // Version labels joined with " , ", null when there are none, and an empty string when
        // there is no process. Example: labels 1.0 and CURRENT give "1.0 , CURRENT".
        if(m_NewProcess!=null)
        {
            List versions = m_NewProcess.getVersionLabels();
            if((versions == null) || versions.isEmpty())
                return null;
            StringBuffer versionStr = new StringBuffer();
            for(int i=0;i<versions.size();i++)
            {
                versionStr.append((String) versions.get(i));
                if(i!=versions.size()-1)
                {
                    versionStr.append(" , ");
                }
            }    
            return versionStr.toString();
        }
        else
        {
            return ret;
        }

    }
    
    /**
     * Copies all the package characteristics from the process to the activity.
     * @param activity  activity whose PckChars must be set to the Process's PckChars
     */
    private void copyPackageCharactristicsFromProcess(Activity activity)
    {
        List packages = m_NewProcess.getProcessData().getPackages();
        // Replaces the activity's characteristics entirely: each process package gets a new
        // characteristics object made by the factory from the process's one.
        activity.getPackageCharacteristics().clear();
        
        ModelFactory modelFactory = ModelFactory.INSTANCE;
        for(int i=0;i<packages.size();i++)
        {
            PackageCharacteristics pCh = modelFactory.
                createPackageCharacteristics((PackageCharacteristics) m_NewProcess.getProcessData().getPackageCharacteristics().get(packages.get(i)));
            activity.getPackageCharacteristics().put(packages.get(i), pCh);
        }
    }
    
    public void applyPackagesToActivities(Map<String, Vector> map)
    {
        // Works on a copy of the activity list.
        List list = new ArrayList(); 
        list.addAll(m_NewProcess.getActivities());
        int nSize = list.size() ;
        List packages = m_NewProcess.getProcessData().getPackages();
 
        ModelFactory modelFactory = ModelFactory.INSTANCE;    
        // Without a change map every activity's characteristics are rebuilt from the process and
        // its auto-launch package rechecked; with one, only the named characteristics are carried
        // over per activity.
        if( map == null || map.isEmpty() )
        {
            for(int i=0; i<nSize;i++)
            {
                Activity activity = (Activity) list.get(i);
                activity.getPackageCharacteristics().clear();   
                
                for(int k=0;k<packages.size();k++)
                {
                    PackageCharacteristics pCh = modelFactory.
                    createPackageCharacteristics((PackageCharacteristics) m_NewProcess.getProcessData().getPackageCharacteristics().get(packages.get(k)));
                    activity.getPackageCharacteristics().put(packages.get(k), pCh);
                }
                updateAutoLaunchSettingForActivity(activity);
            }
        }
        else
        {
            for(int i=0; i<nSize;i++)
            {
                Activity activity = (Activity) list.get(i);
                this.adjustActivityPCharsWithGlobalPackages(m_NewProcess, activity, map);
            }            
        }
    }


	







	private void adjustActivityPCharsWithGlobalPackages(Process process, Activity act,
			Map<String, Vector> changedCharsMap)
	{
		if (process == null || act == null)
			return;

		List globalPackages = process.getProcessData().getPackages();
		Map globalPChars = process.getProcessData().getPackageCharacteristics();
		Map actPChars = act.getPackageCharacteristics();

		// With no process packages the activity keeps no characteristics.
		if (globalPackages == null || globalPackages.isEmpty())
		{
			actPChars.clear();
			return;
		}

		// Give the activity characteristics for every global package it does not know yet.
		for (com.seldevia.bpm.model.process.Package pkg : (List<com.seldevia.bpm.model.process.Package>) globalPackages)
		{
			// Packages the activity lacks, as judged by packageListContains, get a clone of the
			// process's characteristics for that package.
			if (!ProcessDataUtil.packageListContains(actPChars.keySet(), pkg))
			{
				PackageCharacteristics globalPc = ProcessDataUtil.getEQPackageCharactristics(
						process.getProcessData().getPackageCharacteristics(), pkg);
				actPChars.remove(pkg);
				actPChars.put(pkg, ProcessDataUtil.clonePackageCharacteristics(globalPc));
			}
		}

		Set keyset = actPChars.keySet();
		Map updatedPChars = new HashMap();
		List removePackages = new ArrayList();
		for (com.seldevia.bpm.model.process.Package pkg : (Set<com.seldevia.bpm.model.process.Package>) keyset)
		{
			// Packages the process no longer has are marked for removal.
			if (!ProcessDataUtil.packageListContains(globalPackages, pkg))
				removePackages.add(pkg);

			// Every vector in the change map is applied to each kept package, whichever key it is
			// filed under; the names version, mandatory, visible, report, formForProperties and
			// formName copy that one property from the process. Example: {Doc: [mandatory]} copies
			// the mandatory flag to every package the activity keeps.
			Iterator iter = changedCharsMap.keySet().iterator();
			PackageCharacteristics globalPc = ProcessDataUtil.getEQPackageCharactristics(globalPChars, pkg);
			if (globalPc == null)
				continue;

			PackageCharacteristics actPc = ProcessDataUtil.getEQPackageCharactristics(actPChars, pkg);

			// Copy the changed global characteristics onto the activity's characteristics.
			while (iter.hasNext())
			{
				Vector charNames = changedCharsMap.get((String) iter.next());
				for (int i = 0; i < charNames.size(); i++)
				{
					String charName = (String) charNames.elementAt(i);
					if (charName.equals("version"))
						actPc.setVersionLabel(globalPc.getVersionLabel());
					else if (charName.equals("mandatory"))
						actPc.setMandatory(globalPc.isMandatory());
					else if (charName.equals("visible"))
						actPc.setVisible(globalPc.isVisible());
					else if (charName.equals("report"))
						actPc.setReportable(globalPc.isReportable());
					else if (charName.equals("formForProperties"))
						actPc.setShowFormForProperties(globalPc.isShowFormForProperties());
					else if (charName.equals("formName"))
						actPc.setPackageForm(ModelFactory.INSTANCE.createDocumentumReference(
								(DocumentumReference) globalPc.getPackageForm()));
				}
			}

			// The activity's own key object is scheduled for removal and its characteristics kept
			// by name, so the loop below can re-key them.
			String pkgName = pkg.getName();
			updatedPChars.put(pkgName, actPc);
			removePackages.add(getPackageByNameFromMap(actPChars, pkgName));
		}

		for (com.seldevia.bpm.model.process.Package pkg : (List<com.seldevia.bpm.model.process.Package>) removePackages)
		{
			actPChars.remove(pkg);
		}

		// Re-key the kept characteristics by the process's own package objects.
		for (String pkgName : (Set<String>) updatedPChars.keySet())
		{
			PackageCharacteristics pc = (PackageCharacteristics) updatedPChars.get(pkgName);
			actPChars.put(process.getProcessData().getPackage(pkgName), pc);
		}
	}

	private com.seldevia.bpm.model.process.Package getPackageByNameFromMap(
			Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> pcharsMap, String name)
	{
		// First key whose name matches, or null.
		for (com.seldevia.bpm.model.process.Package pkg : pcharsMap.keySet())
		{
			if (pkg.getName().equals(name))
				return pkg;
		}
		return null;
	}

	public String getLockOwner()
	{
		// Cached value, refreshed by readDB and docbaseSyncOperation.
		return lockOwner;
	}

	public void applyVariablesToActivities(
			Map<String, Map<String, Vector<String>>> varNameToActIDToCharMap){

		List<Activity> acts = m_NewProcess.getActivities();
		int i;

		List<Variable> variables;
		Map variableCharactristics;

		int size;

		size = acts.size();

		variables = m_NewProcess.getProcessData().getVariables();
		ModelFactory mFactory = ModelFactory.INSTANCE;

		// A null map changes nothing.
		if (varNameToActIDToCharMap == null)
			return;

		String actName;
		for (i = 0; i < size; i++) {
			Activity act = acts.get(i);
			List<Variable> removeVars = new ArrayList<Variable>();
			actName = act.getName();

			// With no process variables an activity's variable characteristics are cleared;
			// otherwise missing variables get defaults created with (true, false).
			if ((variables == null) || (variables.isEmpty()))
				act.getVariableCharacteristics().clear();
			else {
				for (int k = 0; k < variables.size(); k++) {
					Variable var = variables.get(k);
					if (!ProcessDataUtil.variableCharactristicsMapContainsKey(act
							.getVariableCharacteristics(), var))
					{
							VariableCharacteristics vc = mFactory
							.createVariableCharacteristics(true, false);
							act.getVariableCharacteristics().put(var, vc);
					}
				}

				// The map is keyed by activity name, then variable name. Each listed flag updates
				// that variable's characteristics: visibility calls setVisible(true) and report
				// calls setReportable(false).
				Map<String, Vector<String>> map = varNameToActIDToCharMap.get(actName);

				if (map != null){

					for(String varName : map.keySet()){
						VariableCharacteristics vc = ProcessDataUtil
						.getEQVariableCharactristics(act
								.getVariableCharacteristics(), m_NewProcess
								.getProcessData().getVariable(varName));
						Vector<String> strVec = varNameToActIDToCharMap.get(actName).get(varName);
						if ( (strVec == null) || (strVec.isEmpty()))
							continue;
					for( int j =0; j<strVec.size();j++){
						String str = strVec.elementAt(j);
						if (str.equals("visibility"))
						{
							vc.setVisible(true);
						}
						if (str.equals("report"))
						{
							vc.setReportable(false);
						}
					}

					// The entry is then re-keyed by the process's own variable object.
					act.getVariableCharacteristics().remove(
							ProcessDataUtil.getVariableFromVariableCharactristicsByName
							(act.getVariableCharacteristics(), varName));

					act.getVariableCharacteristics().put(m_NewProcess
							.getProcessData().getVariable(varName), vc);

					}

				variableCharactristics = act.getVariableCharacteristics();

				if ((variableCharactristics == null)
						|| (variableCharactristics.isEmpty()))
					continue;

				// For activities with an entry in the map, variables the process no longer lists
				// are then dropped.
				Set keyset = variableCharactristics.keySet();
				Iterator iter = keyset.iterator();

				while (iter.hasNext()) {

					Variable tempVar = (Variable) iter.next();
					if (!variables.contains(tempVar))
						removeVars.add(tempVar);
				}

				if ((removeVars != null) && (removeVars.isEmpty() == false)) {
					for (int k = 0; k < removeVars.size(); k++) {
						Variable var1 = removeVars.get(k);
						variableCharactristics.remove(var1);
					}
				}
				}
			}
		}
	}


	private void updateAutoLaunchSettingForActivity(Activity act) {
		// The auto-launch package is cleared when the process no longer has it, the activity has
		// no characteristics, none exist for that package name, or that package is not visible;
		// otherwise it stays.
		if (act == null) {
			return;
		}
		com.seldevia.bpm.model.process.Package autoLaunchPkg = act
				.getAutoLaunchPackage();
		if (autoLaunchPkg == null) {
			return;
		}
		Process process = m_NewProcess;
		if (process.getProcessData().getPackage(autoLaunchPkg.getName()) == null) {
			act.setAutoLaunchPackage(null);
			return;
		}
		Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> pchars = act.getPackageCharacteristics();
		if (pchars == null || pchars.isEmpty()) {
			act.setAutoLaunchPackage(null);
			return;
		}
		PackageCharacteristics pc = ProcessDataUtil
				.getPackageCharactristicsForPackageName(autoLaunchPkg.getName(), pchars);
		if (pc == null) {
			act.setAutoLaunchPackage(null);
			return;
		}
		if (pc.isVisible() == false) {
			act.setAutoLaunchPackage(null);
			return;
		}
	}

	// Performs the removal of the activity and its links from the model and UI.
	public void removeActivity(Activity activity)
	{

		// Stop the activity from notifying its UI of property changes.
		NewModelUtils.removePropertyChangeListener(activity,(DfActivityUI) activityToWFObjectMap.get(activity).getPartner());
		// The map entry goes first; the flows are then removed from a separate list built from
		// both flow lists, so the loop does not depend on the activity's own lists while flows are
		// removed; finally the activity leaves the process.
		activityToWFObjectMap.remove(activity);
		List<SequenceFlow> links = new ArrayList<SequenceFlow>();
		List<SequenceFlow> flows = (List) activity.getDestFlows();
		List<SequenceFlow> srcFlows = (List) activity.getSourceFlows();
		links.addAll(flows);
		links.addAll(srcFlows);

		for (SequenceFlow link : links)
		{
			removeLink(link);
		}

		NewModelUtils.removeActivityFromProcess(activity);
	}

	public void removeLink(SequenceFlow flow)
	{
		// Self-reject flows are left in place.
		if (isSelfRejectFlow(flow))
			return;

		// First, reset activty state after removing link.
		resetActivityStateAfterLinkRemoval(flow);

		// The type resets above run before this call because they read the flow's endpoints, their
		// input flow counts and the flow's wrapper, which still have to include this flow.
		NewModelUtils.getInstance().getModelFactory().removeSequenceFlow(flow);

		// Remove property change listener from the model object.
		DfWorkflowObject wo = flowToWFObjectMap.get(flow);
		// The registered wrapper gives the link component, which stops listening to both endpoints
		// before the map entry goes.
		DfLinkUI linkUI = (DfLinkUI) wo.getPartner();
		NewModelUtils.removePropertyChangeListener(flow.getFrom(), linkUI);
		NewModelUtils.removePropertyChangeListener(flow.getTo(), linkUI);

		// Remove from map.
		flowToWFObjectMap.remove(flow);

		// Remove from the model factory.
		ModelFactory.INSTANCE.removeSequenceFlow(flow);
	}

	private void resetActivityStateAfterLinkRemoval(SequenceFlow link){
		// For non-fault flows, a BEGIN target fed by at most one initiate flow, counting the flow
		// being removed, reverts to STEP. Example: one initiate input gives a count of 1 and STEP;
		// two keep BEGIN.
		if (link.getFlowType() != FlowType.FAULT)
		{
			// Only reset activity state in non fault cases.
			// Remove link should not reset the fault state of an activity.
			Activity act = link.getTo();
			if (act != null)
			{
				if(act.getActivityType() == ActivityType.BEGIN)
				{
					// We need to set it to change to step based on the number of links
					// coming to it.
			   		int conn = initiateConnectionCount(act);
					if (conn <= 1)
						act.setActivityType(ActivityType.STEP);
				}
			}
			DfWorkflowObject wo = flowToWFObjectMap.get(link);
			DfLinkUI linkUI = (DfLinkUI) wo.getPartner();

			// If this connection has as the target the end act, its source
			// is reset to step.
			if (m_endActivityUI.getIncidentLinks().contains(linkUI)){
				DfActivityUI actUI = (DfActivityUI) linkUI.getSrc();
				act = (Activity) actUI.getModel().getModelObject();
		    	act.setActivityType(ActivityType.STEP);
			}
		} else {

			// For fault flows, remove the fault handler flag and set the activity type to step.
			Activity act = link.getTo();
			// A fault flow that is the target's only input takes the fault handler icon off and
			// makes the target a STEP again; with more inputs the type is kept.
			if (act.getSourceFlows().size() == 1) {
				DfWorkflowObject wobj = activityToWFObjectMap.get(act);
				if (wobj != null)
					( (DfActivityUI) wobj.getPartner()).updateFaultHandlerIcon(false);
				act.setActivityType(ActivityType.STEP);
			}
		}
	}

	private boolean isSelfRejectFlow(SequenceFlow flow)
	{
		// A rejected flow whose source and target are the same activity; displayProcessOnGraph
		// does not draw such flows and removeLink leaves them.
		if (flow != null && flow.getFlowType() == FlowType.REJECTED && flow.getFrom() == flow.getTo())
				return true;

		return false;
	}

	private int initiateConnectionCount(Activity activity){
		// Counts input flows whose source is an initiate activity.
		int i = 0;
		List<SequenceFlow> links = (List) activity.getSourceFlows();
		for (SequenceFlow link : links){
			if (link.getFrom().getActivityType() == ActivityType.INITIATE){
				i++;
			}
		}
		return i;
	}

	// Removes the note from the note map.
	public void removeNote(Note note)
	{
		// Only the registry entry goes; the model note and its component are left to the caller.
		noteToWFObjectMap.remove(note);
	}

	// Removes the group from the group map.
	public void removeGroup(ActivityGroup group)
	{
		// Only the registry entry goes; the model group and its component are left to the caller.
		activityGroupToWFObjectMap.remove(group);
	}

	public void setProcessDebugId(String s)
	{
		m_processDebugId = s;
	}

	public String getDebugProcessId()
	{
		return m_processDebugId;
	}

	public DfNoteUI getNoteUIByName(String name)
	{
		if (noteToWFObjectMap == null || noteToWFObjectMap.isEmpty())
			return null;

		// First registered note with that exact name, found by scanning the map.
		Iterator iter = noteToWFObjectMap.keySet().iterator();
		Note note = null;
		while (iter.hasNext())
		{
			note = (Note) iter.next();
			if (note.getName().equals(name))
			{
				DfWorkflowObject noteWFOB = noteToWFObjectMap.get(note);
				return (DfNoteUI) noteWFOB.getPartner();
			}
		}

		return null;
	}

	public DfGroupUI getGroupUIByName(String name)
	{
		if (activityGroupToWFObjectMap == null || activityGroupToWFObjectMap.isEmpty())
			return null;

		Iterator iter = activityGroupToWFObjectMap.keySet().iterator();
		ActivityGroup group = null;
		while (iter.hasNext())
		{
			group = (ActivityGroup) iter.next();

			if (group.getName().equals(name))
			{
				DfWorkflowObject groupWFOB = activityGroupToWFObjectMap.get(group);
				return (DfGroupUI) groupWFOB.getPartner();
			}
		}

		return null;
	}

	public ActivityGroup getActivityGroupByName(String name)
	{
		// Searches the model's groups rather than the registry; addNewGroup uses it to decide
		// whether to copy an existing group.
		List<ActivityGroup> groups = m_NewProcess.getActivityGroups();
		if (groups == null || groups.isEmpty())
			return null;

		Iterator<ActivityGroup> iter = groups.iterator();
		ActivityGroup group = null;
		while (iter.hasNext())
		{
			group = iter.next();

			if (group.getName().equals(name))
			{
				return group;
			}
		}

		return null;
	}

	public void addToRemovableForm(Object form)
	{
		if (removableForm == null)
			removableForm = new ArrayList();

		// Objects marked here, the process or an activity model, make updateFormIds clear their
		// form on the next store; duplicates are ignored.
		if (!isInRemovableFormsList(form))
			removableForm.add(form);
	}

	public void removeFromNullableFormList(Object forms)
	{
		if (removableForm == null || removableForm.isEmpty())
			return;

		if (removableForm.contains(forms))
			removableForm.remove(forms);
	}

	public boolean isInRemovableFormsList(Object form)
	{
		if (removableForm == null || removableForm.isEmpty())
			return false;

		return removableForm.contains(form);
	}

	private void endListenForActivitySaves()
	{
		// Nothing to undo without a save listener; otherwise it is removed from each activity of
		// the old-model wrapper, which has to exist then.
		if (m_currentActivitySavedListener == null)
			return;

		Vector activities = m_currentProcess.getAllProcessActivities();

		if (activities.size() == 0)
			return;

		Enumeration e = activities.elements();
		while (e.hasMoreElements())
		{
			DfActivityModel model = (DfActivityModel) e.nextElement();
			model.removeActivityModelListener(m_currentActivitySavedListener);
		}

	}

	protected void startSaveProgressIndicator(final boolean closeTemplate, final int numComponents, final boolean
			useTabManager, final String operationName)
	{
		// Delegates directly to reallySave with the same arguments.
		reallySave(closeTemplate, numComponents, useTabManager, operationName);
	}

	public boolean reallySave(final boolean closeTemplate, final int numComponents, final boolean useTabManager, final
	String
			operationName)
	{
		// Starts a background worker and returns false at once; success or failure is known only
		// in done().
		new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				publish();
				try
				{
					DocbaseOperation operation = DocbaseOperation.SAVE;
					// closeTemplate selects check-in, with numComponents as the check-in type and
					// operationName as the version label; otherwise a plain save. The options live
					// on the shared CHECKIN constant.
					if (closeTemplate)
					{
						operation = DocbaseOperation.CHECKIN;
						operation.setOptions(new CheckinOptions(numComponents, operationName));
					}
					docbaseSyncOperation(m_NewProcess, operation);
					DfEditorProgressBar.getInstance().hide();
				}
				catch (final EditorException e)
				{
					e.printStackTrace();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							DfEditorProgressBar.getInstance().hide();
							String actName = getExceptionActName(e.getMessage());
							String msgKey = (actName == null) ? "DF_WF_SAVE_FAILED_MSG" :
									"DF_WF_SAVE_ACT_FAILED_MSG";
							DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
									DfWorkflowEditor.getResourceBundle(), msgKey, "DF_WF_EDITMODE_DIALOG_TITLE",
									getNewProcess().getName(), actName, null, e);
						}
					});
					// Failure cancels close-after-save so the tab stays open.
					m_closeTemplateOnSuccessfulSave = false;
					return false;
				}
				return true;

			}

			@Override
			protected void process(List chunks)
			{
				if (getState() != StateValue.DONE)
				{
					DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
				}
			}

			@Override
			protected void done()
			{
				DfEditorProgressBar.getInstance().hide();
				Boolean returnVal;

				try
				{
					returnVal = (Boolean) get();

					// On success the failure and re-import flags are cleared, forms marked for
					// removal are forgotten, and the process joins the recent list unless it is an
					// edit version; then the tab closes or validation is offered.
					if (returnVal)
					{
						m_saveFail = false;
						if (m_isReImportedProcess)
						{
							m_isReImportedProcess = false;
						}
						m_editor.setTitlebar();
						m_editor.setButtonStates(m_NewProcess);

						if (removableForm != null)
							removableForm.clear();
						if(!m_NewProcess.getVersionLabels().contains("_BPM_EDIT_"))
						{
							m_editor.addToRecentWF(getProcessPath(), getNewProcess().getName(), getNewProcess()
									.getStorageId(), false);
						}
						if (m_closeTemplateOnSuccessfulSave)
						{
							m_editor.closeTabforEditorProcess(DfEditorWorkflowProcess.this);
						}
						else
						{
							validateProcess();
						}
					}
				}
				catch (InterruptedException e)
				{
				}
				catch (ExecutionException e)
				{
				}
			}
		}.execute();
		return false;
	}

	public boolean isImmutable()
	{
		return isImmutable;
	}


	/**
	 * Performs docbase sync operation according to specified docbase operaion.
	 */
	private String docbaseSyncOperation(Process content, DocbaseOperation operation)
			throws EditorException
	{
		// UI positions and derived settings are written into the model before anything is sent.
		updateUIObjectInfo();
		String storageId = null;

		// An unlinked manual initiate is taken out for the operation; the finally block puts it
		// back with its storage id cleared.
		boolean removedStartActivityUI = removeManualInitiateIfRequired(content);

		FormReferenceHolder removedFormsDesc = null;
		try
		{
			WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

			// Each case calls the template manager and returns the stored id; CANCEL_CHECKOUT
			// takes the id the manager returns, and CHECKIN sends m_NewProcess rather than
			// content.
			switch (operation)
			{
				case SAVE:
					mgr.updateProcess(content);
					storageId = content.getStorageId();
					break;
				case SAVE_AS:
					SaveAsOptions options = (SaveAsOptions)operation.getOptions();
					// Save as clears form references before storing; they are put back only if the
					// save fails.
					removedFormsDesc = removeFormsReferencesForSaveAsOperation(content);
					mgr.saveProcessAs(content, options.folderPath, options.createNewFolder);
					storageId = content.getStorageId();
					break;
				case CHECKIN:
					CheckinOptions ckinOptions = (CheckinOptions)operation.getOptions();
					mgr.checkin(m_NewProcess, getVersionScheme(ckinOptions.checkinType), ckinOptions.userVersionLabels);
					storageId = content.getStorageId();
					break;
				case CHECKOUT:
					mgr.checkout(content);
					storageId = content.getStorageId();
					break;
				case CANCEL_CHECKOUT:
					storageId = mgr.cancelCheckout(content);
					break;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// On failure, save-as form references are restored and the messages of all causes are
			// joined into one EditorException, one bulleted line each. Example: causes A and B
			// give two lines, each starting with the bullet character and ending in a newline.
			if (operation == DocbaseOperation.SAVE_AS)
				rollbackFormRemoval(content, removedFormsDesc);

			List<String> causes = EditorUtil.getAllExceptionCauses(e);

			StringBuilder causeMsg = new StringBuilder();
			for (String cause : causes)
			{
				causeMsg.append("\u25a0 ").append(cause).append("\n");
			}
			throw new EditorException(causeMsg.toString());
		}
		finally
		{
			if (removedStartActivityUI)
			{
				// Added start activity GUI back.
			    Activity firstAct = (Activity) m_startActivityUI.getModel().getModelObject();
				ModelUtils.clearStorageId(firstAct);
				content.getActivities().add(firstAct);
			}
		}

		// Success refreshes the lock owner and immutability from the repository and clears the
		// dirty flag.
		lockOwner = DocbaseUtil.getInstance().getLockOwner(content.getStorageId());
		isImmutable = DocbaseUtil.getInstance().isProcessImmutable(content.getStorageId());

		setModified(false);
		return storageId;
	}





    
    // editor hook
    
    // workflow forms
    
    
    
    
    private void rollbackFormRemoval(com.seldevia.bpm.model.process.Process process, FormReferenceHolder formHolder) {
        // puts back the form references removed for the save-as operation
        process.setProcessParameterForm(formHolder.processParamForm);
        // Task forms are put back by activity name.
        Map<String, ExternalReference> taskFormsReferences = formHolder.taskFormReferences;
        for (final String name : taskFormsReferences.keySet()) {
            Activity activity = process.getActivity(name);
            activity.setTaskForm(taskFormsReferences.get(name));
        }
    }

    private FormReferenceHolder removeFormsReferencesForSaveAsOperation(com.seldevia.bpm.model.process.Process process) {
        // The process parameter form and each task form are recorded, tasks by activity name, and
        // cleared on the model.
        FormReferenceHolder holder = new FormReferenceHolder();
        ExternalReference processParamForm = process.getProcessParameterForm();
        holder.processParamForm = processParamForm;
        process.setProcessParameterForm(null);

        //storing the task forms reference so that in the end we can put them back in the process.
        Map<String, ExternalReference> taskFormsReferences = new HashMap<String, ExternalReference>();
        Iterator activityIterator = process.getActivities().iterator();
        while (activityIterator.hasNext()) {
            Activity activity = (Activity) activityIterator.next();
            ExternalReference taskForm = activity.getTaskForm();
            if(taskForm != null) {
                taskFormsReferences.put(activity.getName(), taskForm);
                activity.setTaskForm(null);
            }
        }
        holder.taskFormReferences = taskFormsReferences;
        return holder;
    }
	
	private boolean removeManualInitiateIfRequired(com.seldevia.bpm.model.process.Process process) {
		
			//removes the manual initiate from the process if it has no links
			Activity manualInitiateActivity = (Activity) this.m_startActivityUI.getModel().getModelObject();
			// Only the start activity is considered: it is removed from the process's activity
			// list when it has no outgoing flows, and true tells the caller to add it back
			// afterwards.
			if(manualInitiateActivity.getDestFlows().size() == 0)
			{
				process.getActivities().remove(manualInitiateActivity);
				return true;
			}
			return false;
	}

    private void generateAndSaveRenditions() {
        DfWorkflowViewer viewer = getViewer();
        // Exports the diagram shown in the viewer to an XML document; if the export fails, nothing
        // is saved.
        DashboardUIExporter exporter = new DashboardUIExporter(m_NewProcess.getName(), viewer);
        Document mainProcessDocument = null;
        try {
            mainProcessDocument = exporter.export();
        }
        catch (ParserConfigurationException e) {
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to export process: {0}", new String[] { m_NewProcess.getName() }, e);
            return;
        }

        ByteArrayOutputStream parentProcessOutputStream = new ByteArrayOutputStream();
        // A serialisation failure is logged and whatever bytes were written are used.
        try {
            XMLUtils.saveDocument(parentProcessOutputStream, mainProcessDocument);
        }
        catch (IOException e1) {
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save Document for process: {0}", new String[] { m_NewProcess.getName() }, e1);

        }
        byte[] parentContent = parentProcessOutputStream.toByteArray();

        Map<String, Document> process = exporter.getSubprocessNameToElementMap();

        Map<String, byte[]> subProcessElementMap = new HashMap<String, byte[]>();

        // Each subprocess document is keyed by the storage id of the group with the same name;
        // names without a matching group are dropped.
        for (String object : process.keySet()) {
            ByteArrayOutputStream subProcessOutputStream = new ByteArrayOutputStream();
            Document doc = process.get(object);

            try {
                XMLUtils.saveDocument(subProcessOutputStream, doc);
            }
            catch (IOException e) {
                PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save subprocess Document for process: {0}", new String[] { m_NewProcess.getName() }, e);
            }
            String groupId = getGroupIdForName(object);
            if (groupId != null) {
                subProcessElementMap.put(groupId, subProcessOutputStream.toByteArray());
            }
        }

        // The process's XPDL content is fetched by storage id and saved with the diagram
        // renditions; a save error is only logged.
        byte[] xpdlContent = XPDLRenditionHelper.getXPDLContent(m_NewProcess.getStorageId());

        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

        try
        {
            workflowTemplateMgr.saveRenditions(m_NewProcess.getStorageId(), parentContent, subProcessElementMap, xpdlContent);
        }
        catch(EditorException ex)
        {
            ex.printStackTrace();
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save dashboard content for process: {0}", new String[] { m_NewProcess.getName() }, ex);
        }
    }

    private String getGroupIdForName(String name) {
        // First group with that exact name, or null.
        Iterator groupIterator = m_NewProcess.getActivityGroups().iterator();
        while (groupIterator.hasNext()) {
            ActivityGroup activityGroup = (ActivityGroup) groupIterator.next();
            if (activityGroup.getName().equals(name)) {
                return activityGroup.getStorageId();
            }
        }
        return null;
    }
    

    /**
     * getInitForms :Returns the attached Form IDs for Initiate activity
     *
     * @return List
     */
    public List getInitForms() {
        return m_initForms;
    }

    /**
     * getTaskMgrForms :Returns the attached Form IDs for Connect, Finish and Synch activity types
     *
     * @return List
     */
    public List getTaskMgrForms() {
        return m_taskMgrForms;
    }


    /**
     * addInitForm :Add the Init Form ID and Name to the Arraylist
     *
     * @param initForm the form to add
     */
    public void addInitForm(FormIdNamePair initForm) {
        // The list is created on first use; duplicates are allowed.
        if (m_initForms == null) {
            m_initForms = new ArrayList();
        }
        m_initForms.add(initForm);
    }

    /**
     * addTaskMgrForm: Add the Task Mgr Form ID and Name to the Arraylist
     *
     * @param initForm the form to add
     */
    public void addTaskMgrForm(FormIdNamePair initForm) {
        if (m_taskMgrForms == null) {
            m_taskMgrForms = new ArrayList();
        }
        m_taskMgrForms.add(initForm);
    }

    public void addProcessParameterForm(FormIdNamePair processParamForm) {
        this.m_processParameterForm = processParamForm;
    }

    public FormIdNamePair getProcessParameterForm() {
        return this.m_processParameterForm;
    }

    /**
     * addInitForm: Add the Init Form ID and Name to the Arraylist
     *
     * @param initForm  form id
     * @param initFormN form name
     */
    public FormIdNamePair addInitForm(String initForm, String initFormN, String initFormPageName) {
        // Initiate pairs are built with type code 2, task pairs with 1 and the parameter form with
        // 3.
        FormIdNamePair pair = new FormIdNamePair(initForm, initFormN, 2, initFormPageName);
        addInitForm(pair);
        return pair;
    }
    
    public FormIdNamePair addTaskMgrForm(String taskMgrForm, String taskMgrFormN, String isAdditionalForm) {
        FormIdNamePair pair = new FormIdNamePair(taskMgrForm, taskMgrFormN, 1, isAdditionalForm);
        addTaskMgrForm(pair);
        return pair;
    }

    public FormIdNamePair addProcessParameterForm(String paramForm, String paramFormN, String isAdditionalForm) {
        FormIdNamePair pair = new FormIdNamePair(paramForm, paramFormN, 3, isAdditionalForm);
        addProcessParameterForm(pair);
        return pair;
    }

    public FormIdNamePair getInitFormById(String formId)
    {
        // Exact match on the stored form id; the first match wins.
        if(m_initForms == null || m_initForms.isEmpty())
            return null;

        for(FormIdNamePair pair : m_initForms)
        {
            if(pair.getFormId().equals(formId))
                return pair;
        }
        return null;
    }

    public FormIdNamePair getTaskMgrFormById(String formId)
    {
        if(m_taskMgrForms == null || m_taskMgrForms.isEmpty())
            return null;

        for(FormIdNamePair pair : m_taskMgrForms)
        {
            if(pair.getFormId().equals(formId))
                return pair;
        }
        return null;
    }

    /**
     * resetFormsStructs : Clears all form lists and the process parameter form.
     *
     */
    public void resetFormsStructs() {
        // Also forgets the objects marked for form removal.
        resetInitForms();
        resetTaskMgrForms();
        resetProcessParameterForm();

        if(removableForm != null)
            removableForm.clear();
    }

    public void resetProcessParameterForm() {
        m_processParameterForm = null;
    }

    public void resetInitForms() {
        if (m_initForms != null) {
            m_initForms.clear();
        }
    }

    public void resetTaskMgrForms() {
        if (m_taskMgrForms != null) {
            m_taskMgrForms.clear();
        }
    }
    
	/**
	* Stops the progress indicator display.
	*/
	protected void stopSaveProgressIndicator() {
		// Does nothing without an open progress indicator.
		if (m_progressIndicator == null) { return; }
		
		// disable listening for changes to the activity saved count
		endListenForActivitySaves();
		
		// close the progress dialog
		m_progressIndicator.disposeDialog();
		m_progressIndicator = null;
	}
	
	private void displayProcessOnGraph()
    {    	   	
    	// UI of the activity of type END, linked to the end flag activity below
    	DfActivityUI endTypeActivityUI = null;

    	// graph to display on
    	Graph graph = new Graph(); 

    	// loop through each activity
        List activities = m_NewProcess.getActivities();
        // Everything is built on a new graph that replaces the viewer's graph at the end. Each
        // activity is wrapped and registered first, so the flows can find their end components.
        boolean autoLayout = false;
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {

			Activity activity = (Activity) iterator.next();
			
            // create graph node for activity
            DfWorkflowObject worfklowObject = new DfWorkflowObject(this, activity);
            activityToWFObjectMap.put(activity, worfklowObject);
            
            // activities without UI info are placed by auto layout
            ActivityUIInfo activityUIInfo = activity.getUiinfo();
            // An activity without UI info gets empty info and turns on automatic layout for the
            // whole diagram.
            if (activityUIInfo == null) {
				autoLayout = true; 
				activityUIInfo = ModelFactory.INSTANCE.createActivityUIInfo();
				activity.setUiinfo(activityUIInfo);
            }
            String iconName = null;
            try{
	            DocumentumReference documentumReference = (DocumentumReference)activityUIInfo.getImage();
	            if(documentumReference != null) {
	            	//If an image reference is saved in activityUIInfo, the image file name is fetched from the documentum object
	            	iconName = DocbaseUtil.getInstance().getObjectNameFromId(documentumReference.getObjectId());
	            }
	            if(iconName == null) {
	            	//Otherwise the default image is used
	            	DocumentumReference documentumReferenceForDefaultIcon = DocbaseUtil.getInstance().getDocumentumReferenceforImagePath("palette/activity.gif");
	            	activityUIInfo.setImage(documentumReferenceForDefaultIcon);
	            }
            }
            catch(EditorException e) {
				e.printStackTrace();
			}
            // The stored top-left point is the fallback position when the UI data cannot be built.
            Point activityPosition = new Point(activity.getUiinfo().getTopLeftPoint().getX(), activity.getUiinfo().getTopLeftPoint().getY());
		
			DfUIData uiData = null;
            try {
            	uiData = DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(activity.getName(), activity.getUiinfo());
			} catch (EditorException e) {
				e.printStackTrace();
				uiData = new DfUIData(activityPosition, null, "palette/activity.gif");
			}
            // The image falls back to the default activity image, and to null if that cannot be
            // loaded either.
            ImageIcon image = m_editor.loadImage(uiData.imageName);
            if(image == null) {
            	image = m_editor.loadImage("palette/activity.gif");
            }
            if (image != null) {
                uiData.image = image.getImage();
            } else {
				uiData.image = null;
			}
            // create either standard activity rep or we've got a special initiate to deal with
            DfActivityUI activityUI = null;
            // A manual initiate, an INITIATE activity with the default initiate performer
            // configuration, becomes the start component.
            if (isManualInitiate(activity)) {
            	// manual initiate
                m_startActivityUI = new DfStartActivityUI(worfklowObject, getViewer(), uiData);
                activityUI = m_startActivityUI;
            }
            else {
            	// standard activity
            	activityUI = new DfActivityUI(worfklowObject, getViewer(), uiData);
            }
            
            // The last END-type activity in the list is remembered for the end link drawn later.
            if (activity.getActivityType() == ActivityType.END) {
            	endTypeActivityUI = activityUI;
            }

            // register listeners
			NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_NAME);
            NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_SRCFLOWS);
            NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_TIMERS);
            NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_PERFORMER);
            
            worfklowObject.setPartner(activityUI);

            graph.add(activityUI);
        }
		
        // No manual initiate was stored: a start activity is created, at the position kept in the
        // process UI info when there is one. Without that info the new start is linked to the
        // first BEGIN activity with default link data.
        if (m_startActivityUI == null) {
        	// create a new initiate activity, using the stored start activity UI info if any
            if (m_NewProcess.getProcessUIInfo() == null) {
            	m_NewProcess.setProcessUIInfo(ModelFactory.INSTANCE.createProcessUIInfo());
            } 
    		ActivityUIInfo startActivityUIInfo = m_NewProcess.getProcessUIInfo().getStartActivityUIInfo();
    		if (startActivityUIInfo != null) {
    			String name = DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME");
    			DfUIData data = null;
                try {
                	data = DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(name,startActivityUIInfo);
    			} catch (EditorException e) {
    				e.printStackTrace();
    			}
    			createNewInitiateActivity(data);
    		} else {
    			createNewInitiateActivity(null);
    			DfActivityUI beginActivity = getBeginActivity(m_NewProcess);		
    			if (beginActivity == null) {
    			 // do nothing
    			} else {
                	DfUIData data = new DfUIData(0, 1, 0);
                	linkNewActivities(m_startActivityUI, beginActivity, 0, data);
    			}
    		}
        	graph.add(m_startActivityUI);
        } 

        // loop through each flow
        List flows = m_NewProcess.getFlows();
        // Flows: self-reject flows are skipped; missing UI info is created from default link data
        // and stored on the flow.
        for (Iterator iterator = flows.iterator(); iterator.hasNext();) {
			SequenceFlow flow = (SequenceFlow) iterator.next();
			
            // should not add if the flow is a self reject flow
			if (isSelfRejectFlow(flow)) continue;

			DfLinkUI flowUI = null;
			
			// create graph node for flow
			DfWorkflowObject workflowObject = new DfWorkflowObject(this, flow);
			flowToWFObjectMap.put(flow, workflowObject);
		
			SequenceFlowUIInfo flowUIInfo = flow.getUiinfo();
			DfUIData flowUIData = null;
            if (flowUIInfo != null) {
				flowUIData = UIHelper.createUIDataFromSFUIInfo(flow.getName(), flowUIInfo);
            } else {
				flowUIData = new DfUIData(0, 1, 0);
	            flowUIInfo = ModelFactory.INSTANCE.createSequenceFlowUiInfo();
	            UIHelper.populateSFUIInfoFromDfUIData(flow.getName(), flowUIInfo, flowUIData);
	            flow.setUiinfo(flowUIInfo);
            }
		
            // link from and to activities
            Activity fromActivity = flow.getFrom();
            Activity toActivity = flow.getTo();
            //obtain graph objects for activities (from editorWFObjects)

            DfActivityUI fromUI = (DfActivityUI)activityToWFObjectMap.get(fromActivity).getPartner();
            // Both endpoints have to be registered activities; their components supply the
            // connector handles, with negative indexes falling back to handle 0.
            DfActivityUI toUI = (DfActivityUI)activityToWFObjectMap.get(toActivity).getPartner();            
            
            int connectIndex = NodeGroup.getHandleIndexFromConnectorPos(flowUIData.srcIdx);
            if (connectIndex < 0) {
            	connectIndex = 0;
            }
        	LxHandle source = fromUI.getImageHolder().getHandle(connectIndex);

            connectIndex = NodeGroup.getHandleIndexFromConnectorPos(flowUIData.destIdx);
            if (connectIndex < 0) {
            	connectIndex = 0;
            }
        	LxHandle target = toUI.getImageHolder().getHandle(connectIndex);

			flowUI = new DfLinkUI(workflowObject, getViewer(), flowUIData, source, target);
			workflowObject.setPartner(flowUI);
            
			// The link is marked conditional when the source's conditional transition refers to
			// it, and listens for transition changes on the source; links of type 2 wiggle their
			// target.
			flowUI.setConditional(isUsedinCondition(flow));
			NewModelUtils.addPropertyChangeListener(fromActivity, flowUI, PropertyChangeConstants.ACTIVITY_TRANSITION);
			graph.add(flowUI);

			if (flowUI.getLinkType() == 2) {
				EditorUtil.wiggle(toUI);
			}
        }

        // end activity
		ProcessUIInfo processUIInfo = m_NewProcess.getProcessUIInfo();
        // The end activity uses the end UI info kept in the process UI info, or the default
        // placement.
        ActivityUIInfo endActivityUIInfo = processUIInfo.getEndActivityUIInfo();
		if (endActivityUIInfo != null) {
			String name = DfWorkflowEditor.getResourceString("DF_WF_END_ACTIVITY_NAME");	 
			DfUIData data = null;
            try {
            	data =  DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(name, endActivityUIInfo);
			} catch (EditorException e) {
				e.printStackTrace();
			}
			
			createEndActivity(data);
		} else {
			createEndActivity(null);
		}

		graph.add(m_endActivityUI);

		// add link to the end activity
		DfUIData endflowUIData = UIHelper.createUIDataFromSFUIInfo("END_LINK_ID", processUIInfo.getEndSequenceFlowUIInfo());
		// An end flow to the process's end flag is created on each load and registered; a link
		// component for it is drawn only when an END-type activity exists, starting at that
		// activity.
		SequenceFlow endflow = NewModelUtils.linkToEndFlagActivity(m_NewProcess, FlowType.NORMAL);

	// create graph node for flow
	DfWorkflowObject endflowObject = new DfWorkflowObject(this, endflow);
        flowToWFObjectMap.put(endflow, endflowObject);
        // link the END activity to the end flag activity, if there is one
		if (endTypeActivityUI == null) {
			 // do nothing
		} else {
			if (endflowUIData == null) {
				endflowUIData = new DfUIData(0, 1, 0);
			}

	        int connectIndex = NodeGroup.getHandleIndexFromConnectorPos(endflowUIData.srcIdx);
	        if (connectIndex < 0) {
	        	connectIndex = 0;
	        }
			LxHandle source = endTypeActivityUI.getImageHolder().getHandle(connectIndex);

	        connectIndex = NodeGroup.getHandleIndexFromConnectorPos(endflowUIData.destIdx);
	        if (connectIndex < 0) {
	        	connectIndex = 0;
	        }
			LxHandle target = m_endActivityUI.getImageHolder().getHandle(connectIndex);

			DfLinkUI linkUI = new DfEndLinkUI(endflowObject, getViewer(), endflowUIData, source, target);
			endflowObject.setPartner(linkUI);

			graph.add(linkUI);
			if (linkUI.getLinkType() == 2) {
				EditorUtil.wiggle(m_endActivityUI);
			}
		}
              		
        // notes
        List notes = m_NewProcess.getNotes();
        // Notes get their component data from their stored UI info.
        for (Iterator iterator = notes.iterator(); iterator.hasNext();) {
			Note note = (Note) iterator.next();
            DfWorkflowObject noteObject = new DfWorkflowObject(this, note);
            noteToWFObjectMap.put(note, noteObject);
			DfNoteData uiData = UIHelper.createNoteDataFromNoteInfo(note);

            DfNoteUI noteUI = new DfNoteUI(noteObject, getViewer(), uiData);
            noteObject.setPartner(noteUI);
            
            graph.add(noteUI);
        }
               		    
        // groups
        List activityGroups = m_NewProcess.getActivityGroups();
        for (Iterator iterator = activityGroups.iterator(); iterator.hasNext();) {
		ActivityGroup ag = (ActivityGroup) iterator.next();       	
               		  DfWorkflowObject wrapper = new DfWorkflowObject(this, ag);
               		  activityGroupToWFObjectMap.put(ag, wrapper);
               		  DfGroupData uiData = UIHelper.createActivityGroupDataFromGroupInfo(ag);

                      DfGroupUI gui = null;
                      // Groups are built by the viewer from their model and data; expanded groups
                      // get expand behaviour and are sent behind the other components.
                      if (ag != null) {
                      	 gui = getViewer().createGroup(ag, uiData);
                      } else {
                      	gui = addNewGroup(uiData.name, false, uiData);
                      }

            		  wrapper.setPartner(gui);
            		  
                      if (gui.isExpanded()) {
                      	gui.setExpandBehaviour();
                      } else {
                      	gui.setCollapseBehaviour();
                      }

                      graph.add(gui);

                      // force expanded group to back of others
                      if (gui.isExpanded()) {
                          graph.stepDown(gui);
                          graph.lower(gui);
                      }
                      EditorUtil.wiggle(gui);
               		  
               	}

       // check if we need to auto layout
       if (autoLayout) {
       	// auto layout model
           	int yMax = getViewer().getYmax();
           	// Auto layout starts at screen x 100 and half the viewer's maximum y, converted to
           	// world coordinates, and lays out from the BEGIN activities.
           	Point screenPoint = new Point(100, yMax / 2);
           	Point worldPoint = new Point();
           	getViewer().screenToWorld(screenPoint, worldPoint);
           	
           	Vector initNodes = new Vector();
           	Vector allNodes = new Vector();
           getStartNodes(initNodes, allNodes);
           	DfActivityUI.doNodeLayout(initNodes, allNodes, worldPoint);
       } 
                        
	    // add everything to the graph and display
		getViewer().setGraph(graph);

		// not modified
		setModified(false);
	}
	
	// this method build's a vector that is used in automatically layout the model.
	private void getStartNodes(Vector<DfActivityUI> initNodes, Vector<DfActivityUI> allNodes) {
		// When the process has activities, the start component heads allNodes; BEGIN activities
		// are the layout roots, and unregistered activities are skipped.
		if(m_NewProcess == null)
			return;
		List activities = m_NewProcess.getActivities();  
		if (activities == null || activities.isEmpty()) return;
			allNodes.addElement(m_startActivityUI);
        for (int i = 0; i < activities.size(); i++) {
			Activity activity = (Activity)activities.get(i);
            DfWorkflowObject activityWrapper = activityToWFObjectMap.get(activity);
            if (activityWrapper == null) continue;

			if (activity.getActivityType() == ActivityType.BEGIN) {
                initNodes.addElement((DfActivityUI) activityWrapper.getPartner());
			}
            allNodes.addElement((DfActivityUI) activityWrapper.getPartner());
		}
	}
	
	private DfActivityUI getBeginActivity(com.seldevia.bpm.model.process.Process wfProcess) {
		// Component of the first BEGIN activity, or null.
		if (wfProcess == null) { return null; }
		
        List activities = wfProcess.getActivities();
        if (activities == null || activities.isEmpty()) return null;
        for (int i = 0; i < activities.size(); i++) {
			Activity activity = (Activity)activities.get(i);
			if (activity.getActivityType() == ActivityType.BEGIN) {
				return getActivityUI(activity);
			}
		}
        return null;
	}
	
    private boolean isManualInitiate(Activity activity) {    	
		return activity.getActivityType() == ActivityType.INITIATE && activity.getPerformerConfig() instanceof DefaultInitiatePerformerConfiguration;
	}





 // target of window property change
											// events




// <key:package name,
													// element: schema uri>

 // <key:package name ,
													// element: schema id>





	// If the process was re-imported or not









	
	
	/**
	 * return true if sequence flow is in use by a conditional transition
	 * 
	 */
	boolean isUsedinCondition(SequenceFlow sequenceFlow) {
		// A flow counts as used when a return value of a condition in its source's conditional
		// transition references this very flow object.
		Transition t = sequenceFlow.getFrom().getTransition();
		if (t instanceof ConditionalTransition) {
			List conditionList = ((ConditionalTransition) t).getResolver()
					.getConditions();
			for (int i = 0; i < conditionList.size(); i++) {
				ConditionStatement cs = (ConditionStatement) conditionList
						.get(i);
				List<InternalReferenceResolutionConfig> lst = cs
						.getReturnValues();
				for (int j = 0; j < lst.size(); j++) {
					InternalReferenceResolutionConfig ref = lst.get(j);
					Object sf = ref.getReference().getRefValue();
					if (sf == sequenceFlow) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Loads the process model with the given name from the template manager.
	 */
	private Process getNewProcessDefinition(String processName)
			throws Exception {
		Process newProcess = null;
		// A null name loads nothing and returns null, which readDB relies on for new processes.
		if (processName != null) {
			WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory
					.getWorkflowTemplateMgr();
			newProcess = mgr.getProcessModel(processName);
		}
		return newProcess;
	}


	/**
	 * Opens the given process model: resets the editor to a new process,
	 * displays the model on the graph and marks the editor as modified.
	 */
	protected void openProcessModel(Process newProcess, boolean pisReImportedProcess, boolean isUIInvoked)
			throws EditorException {
		// newProcess resets the editor first; the re-import flag is set afterwards because readDB
		// clears it.
		newProcess();
		m_isReImportedProcess = pisReImportedProcess;
		m_NewProcess = newProcess;
		if (m_NewProcess != null) {
			displayProcessOnGraph();
			postLoadOperations();
		}

		getEditor().zoomToScale(100, true);
		// The opened model counts as unsaved, so the editor shows it as modified.
		setModified(true);
		m_editor.setTitlebar();
	}

	/**
	 * Remove the listener from current process and dispose progress dialog if
	 * it exists, then set it to null
	 */
	protected void stopOpenProgressIndicator() {
		// All three have to be set; otherwise nothing is removed or disposed.
		if (m_progressIndicator != null && m_currentActivityOpenListener != null && m_currentProcess != null) {
			m_currentProcess.removeWorkflowProcessListener(this.m_currentActivityOpenListener);
			m_progressIndicator.disposeDialog();
			m_progressIndicator = null;
		}
	}

	/**
	 * set to close the process template after saving if there is no validation
	 * error
	 * 
	 * @param close
	 *            - a boolean that specifies whether to close the template after
	 *            saving
	 */
	void setCloseTemplateAfterSave(boolean close) {
		// Read by the save-as and save workers when they finish; a failed save resets it.
		m_closeTemplateOnSuccessfulSave = close;
	}

	public void toggleBreakPoint(String name) {
		// The name list decides the direction: absent names get a marker and are added, present
		// ones lose it. An activity has to exist under that name.
		if (breakPointsList.contains(name) == false) {
			DfActivityUI dfAct = getActivityUIByName(name);
			dfAct.addBreakPoint();
			// Add it to the list
			breakPointsList.add(name);
		} else {
			DfActivityUI dfAct = getActivityUIByName(name);
			dfAct.removeBreakPoint();
			// Remove it from the list
			breakPointsList.remove(name);
		}

	}

	public DfActivityUI getActivityUI(Activity activity) {
		if (activity == null)
			return null;
		DfWorkflowObject obj = activityToWFObjectMap.get(activity);
		if (obj == null)
			return null;
		return (DfActivityUI) obj.getPartner();
	}

	public DfActivityUI getActivityUIByName(String name) {
		// Resolves by name in the model, then through the registry; unknown names give null.
		Activity act = m_NewProcess.getActivity(name);
		return getActivityUI(act);
	}
	
	public List<String> getBreakPoints() {
		return breakPointsList;
	}

	void cleanUpRegistryAndLocalFile(String procName) {
		WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr) EditorClassFactory
				.getWorkflowTemplateMgr();
		tmplMgr.cleanUpRegistryAndLocalFile(procName);
	}

	/**
	 * Is used to valid whether a same package name has more than one form
	 * definition or has more than one types. If yes, the package cannot be
	 * saved successfully.
	 * 
	 * @param errors :
	 *            output argument
	 */
	protected void validateFormDefinitions(Vector errors) {
		Process process = this.getNewProcess();
		if (null == process) {
			return;
		}
		List activities = new ArrayList();
		activities.addAll(process.getActivities());
		// The emptiness check runs before the start activity is added, so a process with no
		// activities is not checked.
		if (null == activities || 0 == activities.size()) {
			// no activity on process graph, break the verification
			return;
		}
		// the start activity is not included in the process activities
		activities.add((Activity) this.getStartActivityUI().getModel()
				.getModelObject());
		// By package name: its type, its first form id and the set of form
		// ids used for it
		Hashtable packageTypes = new Hashtable();
		Hashtable packageForms = new Hashtable();
		Hashtable packages = new Hashtable();
		// Per visible package, the first activity seen fixes its type and form. A later activity
		// with a different type gets a type conflict error, and one with a form where the first
		// had none, or the reverse, gets a form usage error. Example: package Doc with form F in A
		// and no form in B reports B.
		for (int i = 0, activityCount = activities.size(); i < activityCount; i++) {
			Activity activity = (Activity) activities.get(i);
			String activityName = activity.getName();
			// process only visible packages
			Map pkgMap = activity.getPackageCharacteristics();
			if (null == pkgMap) {
				continue;
			}
			Iterator itor = pkgMap.keySet().iterator();
			while (itor.hasNext()) {
				Package p = (Package) itor.next();
				PackageCharacteristics pkgChar = (PackageCharacteristics) pkgMap
						.get(p);
				if (!pkgChar.isVisible()) {
					continue;
				}
				String pkgName = p.getName();
				String existingPackageType = (String) packageTypes.get(pkgName);
				String existingForm = (String) packageForms.get(pkgName);
				String formId = "";
				if (null == pkgChar.getPackageForm()) {
					formId = "";
				} else {
					DocumentumReference docuRef = (DocumentumReference) pkgChar
							.getPackageForm();
					formId = docuRef.getObjectId();
				}
				if (null == existingPackageType) { // no matching package has
													// been added to the table,
													// so add this type
					packageTypes.put(pkgName, p.getType().getDocumentumType());
					packageForms.put(pkgName, formId);
					HashSet set = null;
					if (null == packages.get(pkgName)) {
						set = new HashSet();
					} else {
						set = (HashSet) packages.get(pkgName);
					}

					set.add(formId);
					packages.put(pkgName, set);
					continue;
				} else if (null == existingPackageType) {
					// this should never happen, but for safety, we want to
					// ignore nulls turning up
					continue;
				} else if (!existingPackageType.equals(p.getType()
						.getDocumentumType())) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_PACKAGE_TYPE");
					error = EditorUtil.substStringParams(error, activityName,
							pkgName, null);
					errors.addElement(new PBValidationError(
							process.getName(), activity.getName(),
							"DATA", "", error));
				}
				// If a package has a form in one activity but none in
				// another, it shall not pass the verification.
				if (((existingForm != null && existingForm.length() > 0) ? true
						: false) != ((formId != null && formId.length() > 0) ? true
						: false)) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_FORM_USAGE");
					error = EditorUtil.substStringParams(error, pkgName, null,
							null);
					errors.addElement(new PBValidationError(
							process.getName(), activity.getName(),
							"DATA", "", error));
				}
				((HashSet) packages.get(pkgName)).add(formId);
			}
		}

		WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr) EditorClassFactory
				.getWorkflowTemplateMgr();
		Enumeration e = packages.keys();
		while (e.hasMoreElements()) {
			String pkgName = (String) e.nextElement();
			HashSet formSet = (HashSet) packages.get(pkgName);
			// Form sets holding only blank ids need no check; others go to the template manager,
			// which answers 1 for conflicting schemas. Those errors and manager exceptions are
			// reported against the activity name Unknown.
			if (formSet.size() == 0) {
				continue;
			} else if ((formSet.size() == 1 && (formSet.contains(null) || formSet
					.contains("")))
					|| (formSet.size() == 2 && formSet.contains(null) && formSet
							.contains(""))) {// this is OK because default form
												// is inherited
				continue;
			} else if (!formSet.contains(null) && formSet.contains("")) {
			}
			// check for conflicting form schemas
			try {
				int result = tmplMgr.validateFormsOfSameSchema(formSet);
				if (result == 1) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_FORM_SCHEMA");
					error = EditorUtil.substStringParams(error, pkgName, null,
							null);
					errors.addElement(new PBValidationError(
							process.getName(), "Unknown", "DATA", "", error));
				}
			} catch (EditorException ee) {
				PBValidationError valError = new PBValidationError(
						process.getName(), "Unknown", "DATA", "",
						ee.getMessage());
				errors.addElement(valError);
			}
		}

	}

	/**
	 * @param templatePath
	 *            The templatePath to set.
	 */
	public void setProcessPath(String templatePath) {

		m_processPath = templatePath;
	}

	/**
	 * @return Returns the templatePath.
	 */
	public String getProcessPath() {
		return m_processPath;
	}

	/**
	 * Releases the listeners and clears the process data held by this object.
	 */
	public void cleanUp() {
		// Drops listeners, editor, wrapper, components, process data, progress indicator and
		// correlation sets; afterwards getViewer returns null. Clearing the static selection
		// affects every instance.
		this.m_currentActivityOpenListener = null;
		this.m_currentActivitySavedListener = null;
		modified = false;
		m_editor = null;
		m_currentProcess = null;
		if (m_listeners != null) {
			m_listeners.clear();
			m_listeners = null;
		}
		m_startActivityUI = null;
		m_endActivityUI = null;
		resetProcessData();
		m_progressIndicator = null;
		if (m_selected != null) {
			m_selected = null;
		}
		m_copiedTemplate = null;

		if (m_correlationSets != null) {
			m_correlationSets.clear();
			m_correlationSets = null;
		}
	}

	private void resetProcessData() {
		// Clears and then nulls each table, so getPackagesTable returns null until
		// setProcessPackages runs again.
		if (m_packagesTable != null) {
			m_packagesTable.clear();
			m_packagesTable = null;
		}
		if (m_pkgSchemaUriTable != null) {
			m_pkgSchemaUriTable.clear();
			m_pkgSchemaUriTable = null;
		}

		if (m_pkgSchemaIdTable != null) {
			m_pkgSchemaIdTable.clear();
			m_pkgSchemaIdTable = null;
		}
		if (m_processVariables != null) {
			m_processVariables.clear();
			m_processVariables = null;
		}
		if (m_processParameters != null) {
			m_processParameters.clear();
			m_processParameters = null;
		}

	}
	
	void setOriginalPackageChema(Process process) {
		// Fills only the original table; loadPackageSchema later clears and refills both tables.
		if (process == null)
			return;
		String schemaName = null;
		DocumentumReference repositorySchemaRef = null;
		String schemaId = null;
		m_origPkgSchemaUriId.clear();
		m_origPkgSchemaUriId.clear();
		List<Package> packages = process.getProcessData().getPackages();
		if ((packages == null) || packages.isEmpty())
			return;

		for (int i = 0; i < packages.size(); i++) {
			Package p = packages.get(i);
			PackageSchema schema = p.getSchema();
			if (schema == null) {
				continue;
			}
			String packageName = p.getName();
			String localSchema = schema.getLocalSchema();

			// A non-blank local schema is recorded with no id; otherwise a repository reference is
			// resolved to its object name and recorded with its id, and a failed lookup leaves the
			// package out.
			if (localSchema != null && localSchema.trim().length() > 0) {
				schemaName = localSchema;
				appendOrigPkgSchemaId(packageName, schemaName, null);
			} else {
				repositorySchemaRef = (DocumentumReference) schema
						.getRepositorySchema();

				if (repositorySchemaRef != null) {
					schemaId = null;
					try {
						schemaName = DocbaseUtil.getInstance()
								.getObjectNameFromId(
										repositorySchemaRef.getObjectId());
						schemaId = repositorySchemaRef.getObjectId();
						appendOrigPkgSchemaId(packageName, schemaName, schemaId);
					} catch (EditorException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	public Hashtable getOrigPkgSchemaUriId() {
		return m_origPkgSchemaUriId;
	}
	
	public void appendOrigPkgSchemaId(String packageName, String schemaName,String schemaId) 
	{
		// Replaces any entry already held for the package.
		PackageSchemaIdHolder schemaHolder = new PackageSchemaIdHolder(schemaName, schemaId);
		m_origPkgSchemaUriId.put(packageName, schemaHolder);
	}
	
	public void appendWorkingPkgSchemaId(String packageName, String schemaName,String schemaId) 
	{
		PackageSchemaIdHolder schemaHolder = new PackageSchemaIdHolder(schemaName, schemaId);
		m_workingPkgSchemaUriId.put(packageName, schemaHolder);
	}
	
	public String getSchemaNameByPackageName(String packageName) {
		PackageSchemaIdHolder schemaHolder = m_workingPkgSchemaUriId.get(packageName);
		if( schemaHolder == null)	return null;
		return schemaHolder.getSchemaName();
	}
	
	public String getSchemaIdByPackageName(String packageName) {
		PackageSchemaIdHolder schemaHolder = m_workingPkgSchemaUriId.get(packageName);
		if( schemaHolder == null)	return null;
		return schemaHolder.getSchemaId();
	}
	

	public void synchWorkingAndOriginalSchemaUriHash() {
		// Hashtable.clone copies the table but not the holders, so both tables then share the same
		// holder objects.
		m_origPkgSchemaUriId = (Hashtable)m_workingPkgSchemaUriId.clone();
	}

	public Hashtable getWorkingPkgSchemaUriId() {
		return m_workingPkgSchemaUriId;
	}
	
	public void removeFromWorkingPkgSchemaId(String packageName) {
		m_workingPkgSchemaUriId.remove(packageName);
	}
	
	public void setWorkingPkgSchemaUriId(Hashtable m_workingPkgSchemaUriId) {
		// Takes the caller's table itself; no copy is made.
		this.m_workingPkgSchemaUriId = m_workingPkgSchemaUriId;
	}

	public void resetWorkingPkgSchemaId() {
		if( m_workingPkgSchemaUriId != null) {
			m_workingPkgSchemaUriId.clear();
		}
	}
	
	public void resetOriginalPkgSchemaId() {
		if( m_origPkgSchemaUriId != null) {
			m_origPkgSchemaUriId.clear();
		}
	}

}
