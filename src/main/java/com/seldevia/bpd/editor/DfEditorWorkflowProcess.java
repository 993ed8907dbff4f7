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

/**
 * A workflow process editor.
 * 
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener,
        PropertyChangeListener {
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

    public static final int DF_WF_PROCESS_RECONNECTED = 2;

    private static String newline = System
            .getProperty("line.separator");

    /**
     * This is read from the resource bundle when the class is initialized. A missing key throws
     * MissingResourceException at that point, before any editor is constructed.
     */
    public static final String PROCESS_SIG_ID = DfWorkflowEditor
            .getResourceBundle().getString("DF_WF_SIGNATURE_STRING");

    public boolean m_saveFail = false;

    /**
     * The name of the process inside Docbase.
     */
    protected String m_processPath = null;

    /**
     * Static, so the selection is shared by every open process. A copy made in one process can be
     * pasted into another, and hasSelectedItems reports the last copy made in any of them.
     */
    static Object[] m_selected = null;
    
    Object m_copiedTemplate = null;

    /**
     * The correlation sets for this process, keyed by name.
     */
    Map<String, CorrelationSetModel> m_correlationSets = null;

    /**
     * The underlying process model. Packages, variables and parameters are always rebuilt from it,
     * and getProcess wraps it on first use.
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

    String lockOwner = "";

    boolean isImmutable = false;

    private Hashtable<String, PackageSchemaIdHolder> m_origPkgSchemaUriId = new Hashtable<>();

    private Hashtable<String, PackageSchemaIdHolder> m_workingPkgSchemaUriId = new Hashtable<>();

    private List<String> breakPointsList = new ArrayList<>();

    private boolean modified = false;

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
        this.m_editor = workflowEditor;
        // Every editor starts with an untitled process, so the accessors that read m_NewProcess
        // have a model before anything is opened.
        this.m_NewProcess = NewModelUtils.createUntitledProcess();
    }

    public DfWorkflowProcessModel getProcess() {

        // The wrapper is created on the first call and the same instance is returned afterwards.
        // setProcessParameters depends on this call having happened first.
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
        return this.m_packagesTable;
    }

    public Hashtable getPkgSchemaUriTable() {
        return this.m_pkgSchemaUriTable;
    }

    public void setPkgSchemaUriTable(Hashtable table) {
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
        // Returns null rather than an empty list until getProcess has created the process model.
        if (this.m_currentProcess == null) {
            return null;
        }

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
                    && (formType == 2)) {
                continue;
            }

            String formId = activityModel.getFormId();
            // Blank and whitespace-only form ids are skipped. Duplicates are kept, so a form used
            // by two activities appears twice.
            if (formId != null && formId.trim().length() > 0) {
                allProcessForms.add(formId);
            }
        }

        return allProcessForms;
    }

    public Map getProcessPackages() {
        // Built afresh from m_NewProcess on every call, so setProcessPackages and m_packagesTable
        // have no effect on what is returned here.
        Map packages = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_NewProcess);
        return packages;
    }

    /**
     * Returns a <code>Hashtable</code> of the actual data models for the
     * current process data. Possible keys for the <code>Hashtable</code> are
     * "Packages", "Variables", "Parameters".
     * 
     * @return <code>Hashtable</code> of the above type.
     */
    public Map getProcessDataModel() {
        Hashtable processDataModel = new Hashtable();

        Object packages = getProcessPackages();
        // Hashtable rejects null values, so each missing entry is replaced by a placeholder rather
        // than passed to put.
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

        // Consumers look entries up by these exact keys.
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
        if (originalMap == null) {
            return null;
        }
        Hashtable newMap = new Hashtable();
        Set keys = originalMap.keySet();
        Iterator key_iter = keys.iterator();
        while (key_iter.hasNext()) {
            Object key = key_iter.next();
            Object value = originalMap.get(key);
            // Only OrderedHashtable and ArrayList values are carried over; entries with any other
            // value are left out of the result. ArrayList.clone is shallow, so the copied lists
            // share their elements with the originals. A null key in the source map makes
            // Hashtable.put throw.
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
        this.m_packagesTable = table;
    }

    /**
     * Returns an <code>ArrayList</code> of the names of the variables from
     * the process data of the process currently being edited.
     * 
     * @return the <code>ArrayList</code> of variables
     */
    public ArrayList getProcessVariables() {
        // Rebuilt from m_NewProcess on every call. m_processVariables is not consulted.
        ArrayList variablesList = ProcessDataUtil.createProcessVariableModelListFromVariableList(
                m_NewProcess.getProcessData().getVariables());
        return variablesList;
    }

    /**
     * Returns an <code>ArrayList</code> of the names of the parameters from
     * the process data of the process currently being edited.
     * 
     * @return the <code>ArrayList</code> of parameters
     */
    public ArrayList getProcessParameters() {
        // Rebuilt from m_NewProcess on every call, so parameters stored by setProcessParameters
        // are not what this returns.
        ArrayList parameterList = ProcessDataUtil.createProcessParameterModelListFromProcessParameterList(
                m_NewProcess.getProcessData().getParameters());
        return parameterList;
    }

    /**
     * Sets a new list of parameters for the process.
     * 
     * @param processParameters
     *            the list of parameters
     */
    public void setProcessParameters(List processParameters) {
        // There are three cases. A non-empty list is copied into the field, reusing the existing
        // list object when there is one. Null sets the field to null. An empty list leaves the
        // field as an empty list.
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
        // m_currentProcess must already exist (getProcess creates it); otherwise this throws
        // NullPointerException.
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
        // Returns null when no package has this name.
        PackageHolder pckg = getProcessPackage(pkgname);
        if (pckg == null) {
            return null;
        }
        String formid = pckg.getFormId();
        return formid;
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
        // The selection is stored before it is checked. A rejected copy still replaces the
        // previous selection, and hasSelectedItems returns true for it. selected must not be null.
        boolean isSelectedLink = false;
        boolean isSelectedStart = false;
        m_selected = selected;

        if (selected.length == 1 && selected[0] instanceof DfLinkUI) {
            isSelectedLink = true;
        }

        if (selected.length == 1
                && (selected[0] instanceof DfStartActivityUI || selected[0] instanceof DfEndActivityUI)) {
            isSelectedStart = true;
        }

        // An empty selection cannot be copied, and neither can a single link, start or end
        // activity on its own. A larger selection may include start and end activities; paste
        // skips them.
        if (selected.length <= 0 || isSelectedLink || isSelectedStart) {
            getViewer().setHasCopiedItems(false);
            return false;
        }

        // If any copied activity has a conditional transition, the user must confirm; choosing
        // Cancel or closing the dialog cancels the copy.
        if (!checkTransitionLogicConsistancy(selected)) {
            getViewer().setHasCopiedItems(false);
            return false;
        }

        getViewer().setHasCopiedItems(true);
        return true;

    }

    /**
     * Only regular activities are changed. A conditional transition is replaced by an all-flows
     * transition, which is the change the user confirmed in checkTransitionLogicConsistancy.
     */
    private void setTransitionLogicToAllAllConnect(DfActivityUI uiInfoModel) {
        if (uiInfoModel != null && uiInfoModel instanceof DfActivityUI
                && !(uiInfoModel instanceof DfStartActivityUI)
                && !(uiInfoModel instanceof DfEndActivityUI)) {

            DfActivityUI acui = (DfActivityUI) uiInfoModel;
            Activity activity = (Activity) acui.getNewModel();
            Transition transition = activity.getTransition();
            if (transition != null && transition instanceof ConditionalTransition) {
                activity.setTransition(ModelFactory.INSTANCE.createAllFlowsTransition());
            }
        }
    }

    private boolean checkTransitionLogicConsistancy(Object[] selected) {
        if (selected == null || selected.length == 0) {
            return false;
        }
        boolean copyTrans = false;

        for (int i = 0; i < selected.length; i++) {
            // Every selected element must be an LxComponent, or this cast throws
            // ClassCastException.
            LxComponent selectedComp = (LxComponent) selected[i];

            if (selectedComp instanceof DfActivityUI && !(selectedComp instanceof DfStartActivityUI)
                    && !(selectedComp instanceof DfEndActivityUI)) {

                DfActivityUI acui = (DfActivityUI) selectedComp;
                DfActivityModel activityModel = acui.getModel();
                Activity activity = (Activity) activityModel.getModelObject();

                Transition transition = activity.getTransition();
                if (transition != null && transition instanceof ConditionalTransition) {
                    copyTrans = true;
                }
            }
        }

        if (copyTrans) {
            String[] options = { DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"),
                    DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL") };

            int n = JOptionPane.showOptionDialog(getEditor().getMainFrame(),
                    DfWorkflowEditor.getResourceString("DF_WF_COPY_TRN_CONFIRM_TEXT"),
                    DfWorkflowEditor.getResourceString("DF_WF_COPY_TRN_CONFIRM_TITLE"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
            // The return value is the index of the chosen option. With the two custom options, 0
            // (OK_OPTION) is OK, 1 (NO_OPTION) is Cancel and -1 (CLOSED_OPTION) is a closed
            // dialog.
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

        // New model objects are created into these vectors, and a DfTemplateProcess records their
        // layout. Both are handed to DfTemplatePalette.addProcess to place them on the graph.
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

        // When nothing has been copied, paste does nothing.
        if ((selected != null) && (selected.length > 0)) {
            theTemplate = new DfTemplateProcess(null);

            viewer.getEditor().startWaitCursor();

            DfTemplatePalette replicatedTemplate = new DfTemplatePalette(
                    getEditor(), "", true);

            // convert selected items to templates in the theTemplate object
            for (int i = 0; i < selected.length; i++) {
                LxComponent gui = (LxComponent) selected[i];
                if (gui instanceof DfActivityUI && !(gui instanceof DfStartActivityUI)
                        && !(gui instanceof DfEndActivityUI)) {
                    aui = (DfActivityUI) gui;
                    DfActivityModel actModel = aui.getModel();
                    Activity modelObject = (Activity) actModel.getModelObject();
                    String newActName = null;
                    activity1 = modelObject;
                    activity = ModelFactory.INSTANCE.createActivity(getNewProcess(), modelObject);
                    // Links below find each copy by using the source activity's name as a prefix.
                    // The generated name must therefore begin with the source name.
                    newActName = ActivityNameGenerator.generateActivityName(
                            getNewProcess(), aui.getModel().getActivityAdapter().getName());
                    activity.setName(newActName);
                    DfUIData uiData = null;
                    try {
                        uiData = DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(activity1.getName(),
                                activity1.getUiinfo());
                    } catch (EditorException e) {
                        e.printStackTrace();
                    }
                    ImageIcon icon = m_editor.loadImage(uiData.imageName);
                    // Image and position come from the source activity's stored UI info. A missing
                    // position defaults to (50, 50), and a missing image defaults to the loaded
                    // icon.
                    if (uiData.image == null) {
                        uiData.image = icon.getImage();
                    }
                    if (uiData.point == null) {
                        uiData.point = new Point(50, 50);
                    }
                    // Create new acui
                    acui = new DfActivityUI(activity, getViewer(), uiData);
                    acui.setNewActivityModel(activity);
                    acui.setLabel(newActName, true);
                    // The copy of a conditional transition becomes an all-flows transition, as
                    // confirmed at copy time.
                    setTransitionLogicToAllAllConnect(acui);
                    IActivity activityAdapter = aui.getModel().getActivityAdapter();
                    // The index passed is i, the element's position in the whole selection, not
                    // its position among the copied activities.
                    acTemplate = new DfTemplateActivity(null,
                            activityAdapter.getName(), aui.getImage(),
                            aui.getImageSize(), i, aui.getImageName(),
                            aui.getLabelObject().getFont());
                    ((DfTemplateProcess) theTemplate).addActivity(acTemplate);
                    activities.addElement(activity);
                }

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
                // Links are handled in a second pass, after every selected activity has been
                // copied, so both ends exist whatever order the selection is in.
                LxComponent link = (LxComponent) selected[i];
                if (link instanceof DfLinkUI) {
                    DfLinkUI aLink = (DfLinkUI) link;
                    SequenceFlow linkModel = (SequenceFlow) aLink.getModel().getModelObject();

                    String newFlowName = LinkNameGenerator.generateLinkName(getNewProcess());
                    flow = NewModelUtils.getInstance().getModelFactory().createSequenceFlow(linkModel);
                    flow.setName(newFlowName);
                    activity2 = linkModel.getFrom();

                    // Both ends of a copied link must be among the copied activities. Otherwise
                    // getActivityByName returns null and the next line throws.
                    Activity fromActivity = getActivityByName(activities, activity2.getName());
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
                    // Links with no recorded location index (-1) still get a model flow but no
                    // layout template.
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

            // Selections with no notes or groups are placed at the fixed point (200, 200).
            // Selections with notes or groups are placed relative to the visible area below.
            if (acflag == false && theTemplate != null && noteflag == false
                    && groupflag == false) {

                replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                        new Point(200, 200), activities, links, notes, groups);
            }

            if (noteflag) { // paste relative to the visible area of the viewer
                if (theTemplate != null) {

                    // The paste point is offset 200 in each direction from the top-left of the
                    // visible area. For example, a visible area starting at (300, 120) pastes at
                    // (500, 320).
                    int x = m_editor.getWorkflowViewer().getVisibleRect().x + 200;
                    int y = m_editor.getWorkflowViewer().getVisibleRect().y + 200;
                    pasteTo = new Point(x, y);
                    replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                            pasteTo, activities, links, notes, groups);
                }
            }

            if (groupflag) { // paste relative to the visible area of the viewer
                if (theTemplate != null) {

                    int x = m_editor.getWorkflowViewer().getVisibleRect().x + 200;
                    int y = m_editor.getWorkflowViewer().getVisibleRect().y + 200;
                    pasteTo = new Point(x, y);
                    replicatedTemplate.addProcess((DfTemplateProcess) theTemplate,
                            pasteTo, activities, links, notes, groups);
                }
            }

            viewer.getEditor().stopWaitCursor();
        } // end of pasting selected items
    }

    /**
     * Returns the first activity whose name starts with the given name.
     * 
     * @param activities
     */
    private Activity getActivityByName(Vector activities, String actName) {
        Activity activity = null;
        for (int i = 0; i < activities.size(); i++) {
            activity = (Activity) activities.elementAt(i);
            // Matching is by prefix, so "Review" also matches an activity named "Review Draft".
            // Returns null when nothing matches.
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
        // For an installed process, the flag, tab marker, title bar and button states are all left
        // untouched.
        if (m_NewProcess.getDefinitionState() == DefinitionState.INSTALLED) {
            // an installed process keeps its current state
            return;
        }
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
        // Reflects the last copy made in any process, because m_selected is static.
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

        // Returns null when there is no process model, so callers must check the result.
        if (m_NewProcess == null) {
            return null;
        }
        Activity activity = null;
        if (actPerformerType == ActPerformerType.AUTO) {
            activity = NewModelUtils.getInstance().getModelFactory()
                    .createAutomaticActivity(getNewProcess(), name);
        } else {
            activity = NewModelUtils.getInstance().getModelFactory()
                    .createManualActivity(getNewProcess(), name);
        }

        updateActivityWithGlobalProcessDataSettings(activity);
        // Create a new WFObject and link Activity to his Adapter
        DfWorkflowObject wfObject = new DfWorkflowObject(this, activity);

        // Create the UI object of the new activity
        DfActivityUI activityUI = new DfActivityUI(wfObject, this.getViewer(),
                uiData);
        wfObject.setPartner(activityUI);
        // Add WFActivityUI to activity as property change listener for events
        // change of properites of activity object
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_NAME);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_TIMERS);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_SRCFLOWS);
        NewModelUtils.addPropertyChangeListener(activity, activityUI, PropertyChangeConstants.ACTIVITY_PERFORMER);
        // Add couple activity/WFObject to Activities map
        this.activityToWFObjectMap.put(activity, wfObject);
        // Has no effect when the process is installed.
        setModified(true);
        // When atLocation is false, the UI object is returned without being added to the graph, so
        // the caller must add it.
        if (atLocation == true) {
            DfWorkflowViewer jloxViewer = this.getViewer();
            Point screenPoint = new Point();
            // uiData.point holds world coordinates, converted here to screen coordinates for the
            // hit test. When atLocation is true, uiData and its point must not be null.
            jloxViewer.worldToScreen(uiData.point, screenPoint);
            LxComponent comp = jloxViewer.getLxComponentAt(screenPoint);
            // Dropping on a group expands it if it is collapsed, then adds the activity to it.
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
                if (tempuai.hasGroupAffiliation()) {
                    groupui = tempuai.getGroup();
                    // The user is asked only when the target activity belongs to an expanded
                    // group. An activity in a collapsed group, or with no group, is simply added
                    // to the graph without joining a group.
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
                            // The declined path adds the UI object to the graph and returns here,
                            // so each path adds it exactly once.
                            jloxViewer.getGraph().add(activityUI);
                            return activityUI;
                        }
                    }
                }
            }
            jloxViewer.getGraph().add(activityUI);
        }

        return activityUI;
    }

}
