package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfNoteUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.SDTAttributeNotFoundException;
import com.seldevia.bpm.utils.ProcessVariableUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This model represents a workflow process
 */
public class DfWorkflowProcessModel extends DfWorkflowPersistentObject
    implements PropertyChangeListener, Serializable
{
    /**
     * Key rules: m_activities is keyed by activity name, m_links by link identifier, m_wfNotes by
     * note name and m_wfGroups by group name. propertyChange re-keys activities and groups on
     * activityName changes, and links on identifier changes.
     */
    protected Hashtable m_activities;
    protected Hashtable m_links;
    protected Hashtable m_wfNotes;
    protected Hashtable m_wfGroups;
    /**
     * Keyed by the chosen activity's name. Each ActChooseForEntry names the activity that chooses
     * it in m_actChooseBy.
     */
    protected Hashtable m_actChooseForHash;
    protected ArrayList<FormIdNamePair> m_initForms = null;
    protected ArrayList<FormIdNamePair> m_taskMgrForms = null;
    /**
     * Maps an activity name to its previous-performer activity name. m_prevActPerfOptionHash holds
     * the Integer option under the same key.
     */
    protected Hashtable m_prevActPerfActNameHash;
    protected Hashtable m_prevActPerfOptionHash;
    /**
     * Created by the first addWorkflowProcessListener and not serialized. It is null after
     * deserialization until a listener is added, and until then the fire methods do nothing.
     */
    protected transient Vector m_processListeners;
    protected String m_editingId = null; //similar to dm_process's dm_locked_by
    protected List m_versionLabels = null; //for the value list used in dm_process iupd's dm_versionable_labels
    protected List m_oldVersionLabels = null; //for the old state
    protected String m_oldLockOwner = null; //for the old state
    protected String m_lockOwner = null; //app server's open session identifier
    protected boolean m_isImmutable = false; //this is not the iupd's r_immutable_flag, this one is for BPD use
    protected boolean m_oldIsImmutable = false; //for the old state
    protected String m_oldPerformerAliasSetId = null; //for the old state
    protected String m_performerAliasSetId = null; //dm_alias_set_id
    protected DfAliasSetModel m_performerAliasSet = null; //for the dropdown list with dm_choice_pad_list.alias_set_id as s_choice_list_id
    protected DfAliasSetModel m_oldPerformerAliasSet = null; //for the old state
    protected boolean m_oldAuditOn = false; //for the old state
    protected boolean m_auditOn = false; //dm_auditable_flag, audit-trail setting
    protected boolean m_processTypeAuditOn = false; //boolean, audit-trail setting possible from process type
    protected boolean m_docbasePackageControl = false;
    protected int m_packageControl = 0;
    transient protected WorkflowUIData m_wfUIData = null;
    protected String m_processSignature = "";
    
    static public final String  DF_WF_PERFORMER_ALIAS_SET_ID = "performerAliasSetId";
    static public final String  DF_WF_AUDIT_SETTING          = "auditTrailSetting";
    static public final String  DM_WF_START                  = "dm_wf_start";

    private Hashtable m_origPkgSchemaUriId; // Hashtable of PackageSchemaIdHolder
    private Hashtable m_workingPkgSchemaUriId; // Hashtable of PackageSchemaIdHolder
    private ArrayList m_processVariables; // Vector of ProcessVariables
    private ArrayList m_processParameters; // Vector of parameters on the Process
    /**
     * Transient, like the UI data and the parameter form, so these are null after deserialization
     * until set again.
     */
    private transient ACLModel m_processDataACL;
    private transient ACLModel m_processACL;
    List<CorrelationSetModel> m_correlationSets=null;
    
	private com.seldevia.bpm.model.process.Process m_process = null;    

    // New calendar id
    private String m_calendarId=null;    
    private static final int PROCESS_PARAM_FORM = 3;
    private transient FormIdNamePair m_processParameterForm = null;
    private String m_targetNameSpaceURI=null;
    
    // Dashboard related
    private byte[] m_dashboardUIContent=null;
    
    /**
     * This table holds all the packages and their properties for this process
     * type. Keys are the names of the packages, and values are
     * PackageHolder objects
     * @associates PackageHolder
     */
    private OrderedHashtable m_packagesTable;

    /**
     * Holds activity names in the order their breakpoints were set; a renamed activity moves to
     * the end.
     */
    private java.util.List<String> breakPointsList = new java.util.ArrayList<String>();

    public static final int ADMIN_FORM = 3;

    // The following vars are used purely for comparison purposes
    private ArrayList loadedVars; // for comparing after editing

    private ArrayList loadedParams; // for comparing after editing

    /**
     * Constructor
     */
    public DfWorkflowProcessModel()
    {
        // load() runs last, after every map exists and the description is set.
        m_activities = new Hashtable();
        m_links = new Hashtable();
        m_actChooseForHash = new Hashtable();
        m_prevActPerfActNameHash = new Hashtable();
        m_prevActPerfOptionHash  = new Hashtable();
        m_origPkgSchemaUriId = new Hashtable();
        m_workingPkgSchemaUriId = new Hashtable();
        m_processListeners = null;
        m_wfNotes = new Hashtable();
        m_wfGroups = new Hashtable();
        this.setDescription(DfWorkflowObject.getResourceString("DM_WF_PROCESS_DESCRIPTION"));
        load();
    }

    // Constructor using a new BPM Process object
    public DfWorkflowProcessModel(com.seldevia.bpm.model.process.Process _process)
    {
    	// Only m_process is set here. Every map, including m_activities, m_links, m_wfNotes and
    	// m_wfGroups, stays null, and hasNewProcessModel() reports true.
    	m_process = _process;    	
    }
    
    public void setEditingId(String editingId)
    {
        m_editingId = editingId;
    }

    public String getEditingId()
    {
        return m_editingId;
    }

    public void clearVersionLabel()
    {
        if(m_versionLabels == null)
        	return;
        else
        	m_versionLabels.clear();        	
    }

    public void addVersionLabel(String versionLabel)
    {
        if(m_versionLabels == null)
        {
            m_versionLabels = new ArrayList(3);
        }
        
        m_versionLabels.add(versionLabel);
    }

    public void setLockOwner(String lockOwner)
    {
        m_lockOwner = lockOwner;
    }

    public void setIsImmutable(boolean isImmutable)
    {
        m_isImmutable = isImmutable;
    }

    public void cleanActChooseForHash()
    {
        if(m_actChooseForHash.size()!=0)
            m_actChooseForHash.clear();
    }

    public void cleanSchemaUriIdHash()
    {
        if(m_origPkgSchemaUriId!=null && m_origPkgSchemaUriId.size()!=0)
            m_origPkgSchemaUriId.clear();
        
        if(m_workingPkgSchemaUriId!=null && m_workingPkgSchemaUriId.size()!=0)
            m_workingPkgSchemaUriId.clear();
    }

    /**
     * Entries are keyed by m_actChooseFor, the same key rule addActChooseFor follows.
     */
    public void putActChooseForHash(ActChooseForEntry entry)
    {
        m_actChooseForHash.put(entry.m_actChooseFor, entry);
    }
    
    public void setPerformerAliasSetId(String performerAliasSetId)
    {
        m_performerAliasSetId = performerAliasSetId;
    }

    public Hashtable getActChooseForHash()
    {
        return m_actChooseForHash;
    }
    
    /**
     * This is a linear scan over entry values, because the table is keyed by the chosen activity,
     * not by the one that chooses.
     */
    public boolean isActChooseByActName(String actName)
    {
        if(m_actChooseForHash==null || m_actChooseForHash.isEmpty())
            return false;
        
        Iterator it = m_actChooseForHash.values().iterator();
        while(it.hasNext())
        {
            Object obj = it.next();
            if(obj instanceof ActChooseForEntry)
            {
                if(((ActChooseForEntry)obj).m_actChooseBy.equals(actName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public WorkflowUIData getUIData()
    {
        return m_wfUIData;
    }
    
    public void setUIData(WorkflowUIData wfUIData)
    {
        m_wfUIData = wfUIData;
    }
    
    public String getProcessSignature()
    {
        return m_processSignature;
    }
    
    /**
     * Returns the process signature as a double, or 0 when the signature is
     * empty or a distribution signature.
     * @return the numeric process signature
     */
    public double getProcessSignatureId()
    {
        // For example, "1234" gives 1234.0, while "", blanks or text starting with "distribution"
        // give 0. Any other non-numeric text throws NumberFormatException.
        if (m_processSignature != null && m_processSignature.trim().length()>0 && !m_processSignature.startsWith("distribution"))
        {
            return Double.parseDouble(m_processSignature);
        }
        
        return 0d;
    }
    
    public boolean hasNewProcessModel() {
    	if (m_process != null)
    		return true;
    	else
    		return false;
    }

    public void setProcessSignature(String signature)
    {
        if (signature!=null)
            m_processSignature = signature;
    }

    /**
     * Gets the definition ID
     * 
     * @return            ID of the process
     */
    public String getProcessDefinitionID()
    {
        return getObjectId();
    }

    /**
     * Helper method to add new Activity
     * 
     * @param name
     *                String holding the activity name
     * @throws EditorException
     *                 if an error occurs
     */
    public DfActivityModel addNewActivity(String name, boolean forceName)
        throws EditorException
    {
        DfActivityModel activityModel;
        String sufix = DfWorkflowObject.getResourceString("DF_WF_NAME_DASH"); // -
        StringBuffer buffer = new StringBuffer(name);
        // A suffix is added only when the name is not forced and name.length() + 2 is below the
        // maximum. That leaves room for the dash and at least one digit. For example, with a
        // maximum of 32, names of up to 29 characters get a suffix. On any other path the name is
        // used as the key unchanged, and put replaces whatever activity was already stored under
        // it.
        if (!forceName && name.length() < EditorUtil.getMaximumActivityNameLength() - 2)
        {
            int i = 1;
            // The counter starts at 1 and the first free key wins. If "Task-1" is taken, the name
            // "Task" gives "Task-2". On this path the bare name is never used as a key. The
            // display name stays unsuffixed, and only the activity name and key carry the suffix.
            do
            {
                //a white space is needed before the max length b'cos the default name is "name-i"
                //this white space is added here as well
                buffer = new StringBuffer(name);
                if (buffer.length() >= EditorUtil.getMaximumActivityNameLength())
                {
                    String ii = new String("" + i);
                    int l = name.length() - (ii.length() + 1); // +1 corresponds
                    // to the "-"
                    String s = buffer.substring(0, l);
                    buffer = new StringBuffer(s);
                }

                buffer.append(sufix + i++);
            } while (m_activities.get(buffer.toString()) != null);
        }

        activityModel = createNewActivity(name, buffer.toString());
        setDirty(true);
        return activityModel;
    }

    /**
     * Helper method to add new Note with specified name
     * 
     * @param: String representing name of the note
     * @throws EditorException
     *                 if an error occurs
     */
    public DfNoteModel addNewNote(String name)
        throws EditorException
    {
        // A null name takes a generated identifier, which still goes through the collision check
        // below.
        DfNoteModel noteModel;

        // Set name to custom specified if name is not null
        String noteName = name == null ? DfNoteModel.generateUniqueIdentifier(this) : name;

        // Only a name already in use gets a suffix, made of the dash and the first free counter
        // from 1. If "Note" and "Note-1" are taken, the result is "Note-2".
        if (m_wfNotes.get(noteName) != null)
        {
            String prev = "";
            String sufix = DfWorkflowObject.getResourceString("DF_WF_NAME_DASH"); // -
            int i = 0;

            StringBuffer buffer = new StringBuffer(noteName);
            buffer.append(sufix);
            prev = buffer.toString();

            while (m_wfNotes.get(prev + ++i) != null)
                ;
            noteName = buffer.append(i).toString();

        }

        noteModel = createNewNote(noteName);

        setDirty(true);

        return noteModel;
    }

    /**
     * Helper method to add new group with specified name
     * 
     * @param: String representing name of the group or null
     *          when name is unspecified
     * @throws EditorException
     *                 if an error occurs
     */
     public DfGroupModel addNewGroup(String name)
        throws EditorException
    {
        DfGroupModel groupModel;

        // Set name to custom specified if name is not null
        String groupName = name == null ? DfGroupModel.generateUniqueIdentifier(this) : name;

        // Collisions are resolved as for notes. If "Group" is taken, the first free name among
        // "Group-1", "Group-2" and so on is used.
        if (m_wfGroups.get(groupName) != null)
        {
            String prev = "";
            String sufix = DfWorkflowObject.getResourceString("DF_WF_NAME_DASH"); // -
            int i = 0;

            StringBuffer buffer = new StringBuffer(groupName);
            buffer.append(sufix);
            prev = buffer.toString();

            while (m_wfGroups.get(prev + ++i) != null)
                ;
            groupName = buffer.append(i).toString();

        }
        // The group's name and activity name are the same string, and that string is also its key
        // in m_wfGroups.
        groupModel = createNewGroup(groupName, groupName);

        setDirty(true);

        return groupModel;
    }

    /**
     * Method called to properly create new Group.
     * 
     * @param name:
     *                   String - name of activity
     * @param activityName:
     *                   String - activity name of activity
     * @return DfGroupModel
     * @throws EditorException
     *                 if an error occurs
     */
    protected DfGroupModel createNewGroup(String name, String activityName)
        throws EditorException
    {
        DfGroupModel groupModel;
        // The group is in m_wfGroups before the added event fires. The listener registered last
        // lets propertyChange re-key it on an activityName change.
        groupModel = new DfGroupModel(this); // activity model has the reference
        // of the process model
        groupModel.setName(name); // sets group name in activity model
        groupModel.setActivityName(activityName);
        m_wfGroups.put(name, groupModel);

        // tell process listeners to track new object
        fireProcessObjectAddedEvent(groupModel);

        // tell the model we are interested in his changes
        groupModel.addPropertyChangeListener(this);
        return groupModel;
    }
    public ACLModel getProcessDataACL()
    {
        return m_processDataACL;
    }

    public void setProcessDataACL(ACLModel processDataACL)
    {
        this.m_processDataACL = processDataACL;
    }
    
    public ACLModel getProcessACL() {
    	return m_processACL;
    }
    
    public void setProcessACL(ACLModel processACL) {
    	m_processACL = processACL;
    }

    protected DfNoteModel createNewNote(String name)
        throws EditorException
    {
        DfNoteModel noteModel;
        noteModel = new DfNoteModel(this); // note model has the reference of
        // the process model
        noteModel.setName(name); // sets note name in model
        m_wfNotes.put(name, noteModel);

        // tell process listeners to track new object
        fireProcessObjectAddedEvent(noteModel);

        // tell the model we are interested in his changes
        noteModel.addPropertyChangeListener(this);
        return noteModel;
    }

     /**
      * This replaces any note with the same name and does not call setDirty.
      */
     public DfNoteModel addNoteToNoteList(DfNoteModel noteModel)
                throws EditorException
      {
              m_wfNotes.put(noteModel.getName(), //sets name in list of notes
                                                                      noteModel);

              //tell process listeners to track new object
              fireProcessObjectAddedEvent(noteModel);

              //tell the model we are interested in his changes
              noteModel.addPropertyChangeListener(this);
              return noteModel;
      }

    /**
     * Method called to properly create new Activity.
     * 
     * @param name:
     *                   String - name of activity
     * @param activityName:
     *                   String - activity name of activity
     * @return DfActivityModel
     * @throws EditorException
     *                 if an error occurs
     */
    protected DfActivityModel createNewActivity(String name, String activityName)
        throws EditorException
    {
        DfActivityModel activityModel;

        activityModel = new DfActivityModel(this); // activity model has the
        // reference of the process
        // model
        activityModel.setName(name); // sets activity name in activity model
        activityModel.setActivityName(activityName);

        // The activity is keyed by activityName, not by its display name. propertyChange keeps
        // this key in step with later renames, which is why the model registers as a listener
        // below. The entry is already in the map when the added event fires.
        m_activities.put(activityName, activityModel);

        // tell process listeners to track new object
        fireProcessObjectAddedEvent(activityModel);

        // tell the model we are interested in his changes
        activityModel.addPropertyChangeListener(this);

        return activityModel;
    }

     /**
      * This replaces any entry with the same activity name and does not call setDirty.
      */
     public DfActivityModel addActivityToActivityList(DfActivityModel activityModel)
                throws EditorException
    {
            m_activities.put(activityModel.getActivityName(), //sets activity name in list of activities
            activityModel);

            //tell process listeners to track new object
            fireProcessObjectAddedEvent(activityModel);

            //tell the model we are interested in his changes
            activityModel.addPropertyChangeListener(this);
            return activityModel;
    }

    /**
     * The display name is forced to the activity name, and the activity is added under that key.
     * Any entry with the same key is replaced, and the process is not marked dirty.
     */
    public void addNewManualInitiateActivity(DfActivityModel actModel)
    {
        actModel.setName(actModel.getActivityName());
        m_activities.put(actModel.getActivityName(), actModel);
        // tell process listeners to track new object
        fireProcessObjectAddedEvent(actModel);
        // tell the model we are interested in his changes
        actModel.addPropertyChangeListener(this);
    }
    /**
     * Method called to add Persistent DfActivityModel
     * 
     * @param aModel:
     *                   DfActivityModel existing activity
     * @param activityName:
     *                   String - activity name of activity
     * @param keepID:
     *                   boolean keep the object id
     * @return DfActivityModel
     * @throws EditorException
     *                 if an error occurs
     */
    public DfActivityModel addPersistentActivity(DfActivityModel aModel, String activityName, boolean keepID) 
    throws EditorException {
		// The new activity's display name is aModel's activity name, while its key is the
		// activityName argument. copyContent runs after the entry is in the map and the added
		// event has fired. Unless keepID is set, the object id is cleared after copying.
		if (aModel == null)
			return null;
		
		DfActivityModel activityModel;
		activityModel = createNewActivity(aModel.getActivityName(), activityName);
        activityModel.copyContent(aModel);

		if(!keepID) {
			activityModel.m_objectId = null;
		}
		return activityModel;
	}

    public String generateActName(String baseActName) {
        String barSep = DfWorkflowObject.getResourceString("DF_WF_NAME_DASH"); // -
        StringBuffer baseName = new StringBuffer(baseActName);
        // The first retry uses counter 2, whereas addNewActivity starts at 1. If "Review" is taken
        // the result is "Review-2", then "Review-3". A base name not yet in use is returned
        // unchanged.
        int counter = 1;
        
        while (m_activities.get(baseName.toString()) != null)
        {
            baseName = new StringBuffer(baseActName);
            baseName.append(barSep + (++counter));
        }
        return baseName.toString();
    }
    
    /**
     * Method called to add Persistent DfActivityModel with just the baseSysobjectId
     * 
     * @param baseId:
     *                   String OBJECT_ID for model from Docbase
     * @param activityName
     *                   String when null, generated one is created
     * @return DfActivityModel
     * @throws EditorException
     *                 if an error occurs
     */
    public DfActivityModel addPersistentActivity(String baseId, String actName, boolean keepID)
		throws EditorException
	{
			// actName is used as given for both the name and the key, without collision handling.
			DfActivityModel activityModel;
			activityModel = createNewActivity(actName, actName);
			activityModel.setBaseSysObjectId(baseId);

        if (!keepID)
            activityModel.m_objectId = null; 
        return activityModel;
    }

    /**
     * Method called to add Persistent DfGroupModel with just the baseSysobjectId
     * 
     * @param baseId:
     *                   String OBJECT_ID for model from Docbase
     * @param groupName
     *                   String when null, generated one is created
     * @return DfGroupModel
     * @throws EditorException
     *                 if an error occurs
     */
    public DfGroupModel addPersistentGroup(String baseId, String groupName, boolean keepID)
        throws EditorException
    {
        // groupName is used as given for both the name and the key, without collision handling.
        DfGroupModel groupModel;
        groupModel = createNewGroup(groupName, groupName);
        groupModel.setBaseSysObjectId(baseId);

        if (!keepID)
            groupModel.m_objectId = null;
        return groupModel;
    }

    public Hashtable getOrigPkgSchemaUriId() {
        return m_origPkgSchemaUriId;
    }

    public void appendOrigPkgSchemaId(String pkgName, String schemaUri, String schemaId) {
        PackageSchemaIdHolder holder=new PackageSchemaIdHolder(schemaUri, schemaId);
        m_origPkgSchemaUriId.put(pkgName, holder);
    }

    public void appendWorkingPkgSchemaId(String pkgName, String schemaUri, String schemaId) {
        PackageSchemaIdHolder holder=new PackageSchemaIdHolder(schemaUri, schemaId);
        m_workingPkgSchemaUriId.put(pkgName, holder);
    }
    
    public String getSchemaNameByPackageName(String packageName)
    {
        PackageSchemaIdHolder holder = (PackageSchemaIdHolder)m_workingPkgSchemaUriId.get(packageName);
        return holder == null ? null : holder.getSchemaName();
    }
    
    public String getSchemaIdByPackageName(String packageName)
    {
        PackageSchemaIdHolder holder = (PackageSchemaIdHolder)m_workingPkgSchemaUriId.get(packageName);
        return holder == null ? null : holder.getSchemaId();
    }
    
    public String getSchemaNameByPackageName(Hashtable table, String packageName)
    {
        if (table == null || table.isEmpty() || null == packageName ||packageName.trim().length()==0)
            return null;
        
        Object obj = table.get(packageName);
        if (obj instanceof PackageSchemaIdHolder)
            return ((PackageSchemaIdHolder)obj).getSchemaName();
        else
            return null;
    }
    
    public String getSchemaIdByPackageName(Hashtable table, String packageName)
    {
        if (table == null || table.isEmpty() || null == packageName || packageName.trim().length()==0)
            return null;
        
        Object obj = table.get(packageName);
        if (obj instanceof PackageSchemaIdHolder)
            return ((PackageSchemaIdHolder)obj).getSchemaId();
        else
            return null;
    }

    /**
     * This is a shallow clone. Both tables share the PackageSchemaIdHolder objects, but later put
     * or remove calls on the working table leave the original unchanged.
     */
    public void synchWorkingAndOriginalSchemaUriHash()
    {
        m_origPkgSchemaUriId = (Hashtable)m_workingPkgSchemaUriId.clone();
    }

    public Hashtable getWorkingPkgSchemaUriId() {
        return m_workingPkgSchemaUriId;
    }

    public void removeFromWorkingPkgSchemaId(String pkgName) {
        m_workingPkgSchemaUriId.remove(pkgName);
    }

    /**
     * The caller's table is stored as is, so cleanSchemaUriIdHash and resetWorkingPkgSchemaId
     * clear it in place.
     */
    public void setWorkingPkgSchemaUriId(Hashtable workingPkgSchemaUriId) {
        m_workingPkgSchemaUriId = workingPkgSchemaUriId;
    }

    public void resetWorkingPkgSchemaId()
    {
        if (m_workingPkgSchemaUriId != null)
            m_workingPkgSchemaUriId.clear();
    }
    
    /**
     * This method return vector of all activities for the process
     * 
     * @return: Vector of DfActivityModels
     */
    public Vector getAllProcessActivities()
    {
        Vector activities = new Vector();

        Enumeration enumeration = m_activities.elements();

        while (enumeration.hasMoreElements())
        {
            activities.addElement(enumeration.nextElement());
        }

        return activities;
    }

    /**
     * Only entries whose isGroup() is true are returned. Other DfGroupModel values in m_wfGroups
     * are left out.
     */
    public Vector getAllProcessGroups()
    {
        Vector groups = new Vector();

        Enumeration enumeration = m_wfGroups.elements();

        while (enumeration.hasMoreElements())
        {
            DfGroupModel currentGroup = (DfGroupModel) enumeration.nextElement();
            if (currentGroup.isGroup())
            {
                groups.addElement(currentGroup);
            }
        }

        return groups;
    }

    /**
     * Entries are removed by the group name used as key. Removal inside the elements() enumeration
     * is tolerated because Hashtable enumerations are not fail-fast.
     */
    public void removeGroupByName(String groupName)
    {
        if(m_wfGroups==null || m_wfGroups.isEmpty() || groupName==null || groupName.trim().length()==0)
            return;
        
        Enumeration enumeration = m_wfGroups.elements();
        while (enumeration.hasMoreElements())
        {
            DfGroupModel group = (DfGroupModel) enumeration.nextElement();
            if (group.isGroup() && group.getGroupName().equals(groupName))
            {
                m_wfGroups.remove(groupName);
            }
        }
    }

    public void removeGroup(DfGroupModel group)
    {
        if (m_wfGroups==null || m_wfGroups.isEmpty() || group==null )
            return;
        
        String groupName = group.getGroupName();
        m_wfGroups.remove(groupName);
    }
    
    public void removeActivityModelFromProcess(DfActivityModel actModel)
    {
        if(m_activities!=null && !m_activities.isEmpty())
            m_activities.remove(actModel.getActivityName());
    }
    
    public void addActivityModelToProcess(DfActivityModel actModel)
    {
        if (m_activities==null)
            m_activities = new Hashtable();

        m_activities.put(actModel.getActivityName(), actModel);
    }
    /**
     * This method returns vector of all activities of the given type
     * 
     * @param String
     *                objectID type of activity
     * @return Vector of DfActivityModels
     */
    public Vector getAllActivitiesByType(String objectID)
    {
        // The argument is compared with getActivityType(), which must be non-null for every stored
        // activity.
        Vector activities = new Vector();

        Enumeration enumeration = m_activities.elements();

        while (enumeration.hasMoreElements())
        {
            DfActivityModel temp = (DfActivityModel) enumeration.nextElement();
            if (temp.getActivityType().equals(objectID))
            {
                activities.addElement(temp);
            }
        }

        return activities;
    }

    /**
     * This method returns vector of all links for the process
     * 
     * @return Vector of DfLinkModels
     */
    public Vector getAllProcessLinks()
    {
        Vector links = new Vector();

        Enumeration enumeration = m_links.elements();

        while (enumeration.hasMoreElements())
        {
            links.addElement(enumeration.nextElement());
        }

        return links;
    }

    /**
     * This method returns vector of all notes in the process
     * 
     * @return: Vector of DfNoteModels in the process
     */
    public Vector getAllProcessNotes()
    {
        Vector notes = new Vector();

        Enumeration enumeration = m_wfNotes.elements();

        while (enumeration.hasMoreElements())
        {
            notes.addElement(enumeration.nextElement());
        }

        return notes;
    }    
    
    public String getTargetNameSpaceURI()
    {
    	// Once a Process is attached, its web service namespace wins. setTargetNameSpaceURI
    	// changes only the local field, which this getter then ignores.
    	if (m_process == null)
    		return m_targetNameSpaceURI;
    	else
    		return m_process.getWebServiceTargetNamespace();
    }
    
    public void setTargetNameSpaceURI(String tnsURI)
    {
        // A null argument always takes this branch and fires the change. An equal non-null value
        // is ignored.
        if (tnsURI == null || !tnsURI.equals(m_targetNameSpaceURI))
        {
            String oldTargetNSURI = m_targetNameSpaceURI;
            m_targetNameSpaceURI = tnsURI;
            firePropertyChange("DF_WF_TARGET_NS_URI_CHANGED", 
                    						oldTargetNSURI, m_targetNameSpaceURI);
        }   
    }
    
    /**
     * This method returns specified activity by name
     * 
     * @param: Name
     *                 of activity to be retrieved
     * @return: the DfActivityModel with that name, or null
     */
    public DfActivityModel getProcessActivityByName(String activityName)
    {
        return (DfActivityModel) m_activities.get(activityName);
    }

    /**
     * This method returns specified note by name
     * 
     * @param: Name
     *                 of note to be retrieved
     * @return: the DfNoteModel with that name, or null
     */
    public DfNoteModel getProcessNoteByName(String noteModelName)
    {
        return (DfNoteModel) m_wfNotes.get(noteModelName);
    }

    /**
     * This method returns specified group by name
     * 
     * @param: Name
     *                 of group to be retrieved
     * @return: the DfGroupModel with that name, or null
     */
    public DfGroupModel getProcessGroupByName(String groupModelName)
    {
        return (DfGroupModel) m_wfGroups.get(groupModelName);
    }

    /**
     * This method returns vector of activities with matching from docbase
     * object IDs
     * 
     * @param: String
     *                 docbase OBJECT_ID for models to find
     * @return: Vector of DfActivityModels in the process
     */
    public Vector getProcessActivitiesByDefinitionId(String id)
    {
        // Matching is on getObjectId(). Activities without an object id never match, and a null id
        // gives an empty Vector.
        Vector models = new Vector();
        if (id == null)
            return models;
        Enumeration enumeration = m_activities.elements();

        while (enumeration.hasMoreElements())
        {
            DfActivityModel activityModel = (DfActivityModel) enumeration.nextElement();

            String objID = activityModel.getObjectId();
            if (objID != null && objID.equals(id))
            {
                models.addElement(activityModel);
            }
        }

        return models;
    }

    /**
     * This method adds link model to list of links
     * 
     * @param: DfLinkModel
     *                  to be added to list
     * @return: void returns nothing
     */
    public void addLinkModelToLinkList(DfLinkModel model)
    {
        //add new link to the list
        m_links.put(model.getIdentifier(), model);

        //tell process listeners to track new object
        fireProcessObjectAddedEvent(model);

        //tell the model we are interested in his changes
        model.addPropertyChangeListener(this);
   }
    /**
     * This method links two specified activities
     * 
     * @param sourceAct:
     *                   DfActivityModel - source activity model
     * @param sourcePort:
     *                   String - source port id
     * @param targetAct:
     *                   DfActivityModel - target activity model
     * @param targetPort:
     *                   String - target port id
     * @param identifier:
     *                   String identifier
     * @param newSource:
     *                   boolean specify that source is new
     * @param isSpecial:
     *                   boolean true if it is reject or exception
     * @return: DfLinkModel returns the new link
     * @throws EditorException
     *                 if an error occurs
     *  
     */
    public DfLinkModel linkActivities(
        DfActivityModel sourceAct,
        String sourcePort,
        DfActivityModel targetAct,
        String targetPort,
        String identifier,
        boolean newSource,
        boolean isSpecial)
        throws EditorException
    {
        // Special links always leave from port type name index 3, overriding the sourcePort passed
        // in.
        if (isSpecial)
            sourcePort = DfPortModel.getTypeNames()[DfPortModel.EXCEPTION];

        //create live link between activity models
        DfLinkModel newLink =
            new DfLinkModel(this, sourceAct, sourcePort, targetAct, targetPort, newSource, isSpecial);

        if (newLink != null)
        {
            //if there is no name, then generate one
            if (identifier == null)
                identifier = DfLinkModel.generateUniqueIdentifier(this);

            // The port type is set to the same index 3 that selected the port name above.
            if (isSpecial)
                newLink.getSourcePort().setType(DfPortModel.EXCEPTION); //rejection or exception

            // A rejected identifier is replaced by a generated one. If that one also throws, the
            // exception leaves this method and the link is not stored in m_links, although it was
            // already constructed with this process.
            try
            {
                newLink.setIdentifier(identifier);
            }
            catch (EditorException e)
            {
                //force to a new identifier
                identifier = DfLinkModel.generateUniqueIdentifier(this);
                newLink.setIdentifier(identifier);
            }
            //add new link to the list
            m_links.put(identifier, newLink);

            //tell process listeners to track new object
            fireProcessObjectAddedEvent(newLink);

            //tell the model we are interested in his changes
            newLink.addPropertyChangeListener(this);

        }
        setDirty(true);

        return newLink;
    }

    /**
     * This method returns link associated with specified identifier
     * 
     * @param: String
     *                 identifier to be found
     * @return: DfLinkModel found by identifier
     */
    public DfLinkModel getLinkByIdentifier(String identifier)
    {
        return (DfLinkModel) m_links.get(identifier);
    }

    protected void updateActChooseForHash(
        String oldActivityName,
        String newActivityName,
        boolean remove)
    {
        // With remove set, only the keyed entry goes. Any entry chosen by the removed activity
        // falls back to DM_WF_START in the pass below.
        if (remove)
        {
            m_actChooseForHash.remove(oldActivityName);
        }
        else
        {
            // On a rename the entry moves to the new key, and both its name and its m_actChooseFor
            // take the new name. This keeps the key equal to m_actChooseFor.
            ActChooseForEntry entry = (ActChooseForEntry) m_actChooseForHash.get(oldActivityName);
            if (entry != null)
            {
                entry.m_actChooseName = newActivityName;
                entry.m_actChooseFor = newActivityName;
                m_actChooseForHash.remove(oldActivityName);
                m_actChooseForHash.put(newActivityName, entry);
            }
        }

        // This pass runs in both modes and rewrites every m_actChooseBy that refers to the old
        // name. Each entry's m_actChooseBy must be non-null.
        Enumeration enumeration = m_actChooseForHash.elements();
        while (enumeration.hasMoreElements())
        {
            ActChooseForEntry entry = (ActChooseForEntry) (enumeration.nextElement());

            if (entry.m_actChooseBy.equals(oldActivityName))
                entry.m_actChooseBy = remove ? DM_WF_START : newActivityName;
        }
    }

    /**
     * This method removes the activity, links, notes or groups from the workflow
     * 
     * @param: dfWFObject to be removed
     * @return: boolean if removal worked or not
     */
    protected boolean removeObject(DfWorkflowObject wfObject)
    {
        // Detaching the listener, firing the removed event and calling setDirty happen only when a
        // map entry was really removed. An unknown object type or a missing key returns false. For
        // an activity, the choose-for and previous-performer cleanup has already run by then.
        boolean removedOk = false;

        // DfGroupModel entries are kept out of this branch so that they fall through to the
        // m_wfGroups branch below. A group that reached this branch would be looked up in
        // m_activities and would not be found there.
        if (wfObject instanceof DfActivityModel && !(wfObject instanceof DfGroupModel))
        {
            if (m_activities == null)
                return removedOk;

            DfActivityModel model = (DfActivityModel) wfObject;
            String name = model.getActivityName();
            // removeActChooseFor drops the entry keyed by this activity. updateActChooseForHash
            // repeats that removal, which does no harm, and also points every entry this activity
            // used to choose at DM_WF_START.
            removeActChooseFor(name);
            removedOk = m_activities.remove(name) != null;
            updateActChooseForHash(name, name, true);
            // With remove set, only the entries keyed by this name are dropped. Entries whose
            // previous-performer value names this activity stay as they are.
            updatePrevActPerf(name, name, true);
        }
        else if (wfObject instanceof DfLinkModel)
        {
            DfLinkModel model = (DfLinkModel) wfObject;
            if (m_links == null)
                return removedOk;

            removedOk = m_links.remove(model.getIdentifier()) != null;
        }
        else if (wfObject instanceof DfNoteModel)
        {
            DfNoteModel model = (DfNoteModel) wfObject;
            if (m_wfNotes == null)
                return removedOk;

            removedOk = m_wfNotes.remove(model.getName()) != null;
        }
        else if (wfObject instanceof DfGroupModel)
        {
            DfGroupModel model = (DfGroupModel) wfObject;
            if (m_wfGroups == null)
                return removedOk;

            removedOk = m_wfGroups.remove(model.getGroupName()) != null;
        }

        //if removed successfully, tell listeners...
        if (removedOk)
        {
            //remove property change listener
            wfObject.removePropertyChangeListener(this);

            //tell process listeners to untrack deleted object
            fireProcessObjectRemovedEvent(wfObject);

            //when an object is removed, process becomes dirty
            setDirty(true);
        }

        return removedOk;
    }
    
    /**
     * Adds a workflow listener.
     * The listener will be notified when any change is made in the process
     * structure.
     * @param aListener:
     *                   DfWorkflowProcessListener to be added
     */
    public synchronized void addWorkflowProcessListener(DfWorkflowProcessListener aListener)
    {
        if (m_processListeners == null)
            m_processListeners = new Vector();

        m_processListeners.addElement(aListener);
    }

    /**
     * Removes a workflow listener.
     * @param aListener:
     *                   DfWorkflowProcessListener to be removed
     */
    public synchronized void removeWorkflowProcessListener(DfWorkflowProcessListener aListener)
        
    {
        if (m_processListeners == null)
            return;

        m_processListeners.removeElement(aListener);
    }

    /**
     * Fired when a process objects is removed.
     * @param source:
     *                   DfWorkflowObject that was removed
     */
    protected void fireProcessObjectRemovedEvent(DfWorkflowObject source)
    {
        // Listeners are called outside the lock on a snapshot. A listener added or removed during
        // a callback takes part only from the next event.
        Vector listeners = null;

        synchronized (this)
        {
            if (m_processListeners == null)
                return;

            //clone to work with snapshot and release lock
            listeners = (Vector)m_processListeners.clone();
        }

        //notify of change
        DfWorkflowProcessEvent event =
            new DfWorkflowProcessEvent(this, source, 0);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((DfWorkflowProcessListener) listeners.elementAt(i)).processObjectRemoved(event);
        }
    }

    /**
     * Fired when a process objects is added.
     * @param source:
     *                   DfWorkflowObject that was added
     */
    protected void fireProcessObjectAddedEvent(DfWorkflowObject source)
    {
        Vector listeners = null;

        synchronized (this)
        {
            if (m_processListeners == null)
                return;

            //clone to work with snapshot and release lock
            listeners = (Vector)m_processListeners.clone();
        }

        //notify of change
        DfWorkflowProcessEvent event =
            new DfWorkflowProcessEvent(this, source, 0);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((DfWorkflowProcessListener) listeners.elementAt(i)).processObjectAdded(event);
        }
    }

    /**
     * Fired when a process operation is invoked
     * @param operationId:
     *                       int workflow operation
     */
    public void fireProcessOperationInvoked(int operationId)
    {
        Vector listeners = null;

        synchronized (this)
        {
            if (m_processListeners == null)
                return;

            //clone to work with snapshot and release lock
            listeners = (Vector) m_processListeners.clone();
        }

        //notify of change
        DfWorkflowProcessEvent event = new DfWorkflowProcessEvent(this, this, operationId);
        for (int i = 0; i < listeners.size(); i++)
        {
            ((DfWorkflowProcessListener) listeners.elementAt(i)).processOperationInvoked(event);
        }
    }

     /**
     * Removes the current object from the process -- NOT APPLICABLE ON PROCESS
     * MODEL
     */
    public boolean removeFromProcess()
    {
        return false;
    }

    /**
     * Saves the state of the object. This must be called manually to verify an
     * object state over multiple operations This should only be done by undo
     * operations for canceling
     */
     public void saveState()
    {
        super.saveState();

        // Only activities are snapshotted. Links, notes and groups are left alone by both
        // saveState and rollBack.
        Enumeration e = m_activities.elements();
        while (e.hasMoreElements())
        {
            ((DfActivityModel) e.nextElement()).saveState();
        }
        m_oldPerformerAliasSetId = m_performerAliasSetId; //copy to the old
        m_oldPerformerAliasSet   = m_performerAliasSet; //copy to the old
        m_oldAuditOn             = m_auditOn;    
        m_oldLockOwner           = m_lockOwner; //copy to the old
        m_oldIsImmutable         = m_isImmutable; //copy to the old
        // When there are no labels, m_oldVersionLabels keeps the previous snapshot, and rollBack
        // restores that.
        if(m_versionLabels != null)
        {
            m_oldVersionLabels = new ArrayList(m_versionLabels); //copy to old
        }
    }

    /**
     * Rolls back to original state. This must be called manually to verify an
     * object state over multiple operations. This should only be done by undo
     * operations for canceling
     */
     public void rollBack()
    {
        super.rollBack();

        Enumeration e = m_activities.elements();
        while (e.hasMoreElements())
        {
            ((DfActivityModel) e.nextElement()).rollBack();
        }
        
        m_lockOwner = m_oldLockOwner;
        m_isImmutable = m_oldIsImmutable;
        m_performerAliasSetId = m_oldPerformerAliasSetId;
        
        //restore the alias set only when an alias set id is present
        if(m_performerAliasSetId != null && m_performerAliasSetId.length() != 0)
        {    
        	// The restored alias set is detached from the process. This needs saveState to have
        	// captured a non-null alias set whenever the id is non-empty. With an empty or null
        	// id, the current alias set object is kept.
        	m_performerAliasSet   = m_oldPerformerAliasSet; 
        	m_performerAliasSet.setProcess(null);
        }        
        m_auditOn             = m_oldAuditOn;    
        // The live list becomes the snapshot object itself. Until saveState copies it again,
        // addVersionLabel also changes m_oldVersionLabels.
        m_versionLabels       = m_oldVersionLabels;
    }

    /**
     * This method listens to property changes in process, activity and port
     * models if processName changes or activity identifier changes.
     * 
     * @param evt:
     *                   PropertyChangeEvent containing the event
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);

        DfWorkflowObject dfWFObj = (DfWorkflowObject) evt.getSource();

        //if it is an activity model and it is tracking activity name changes,
        //then change the hash table index...
        if (dfWFObj instanceof DfActivityModel
            && evt.getPropertyName().equals("activityName"))
        {
            // A DfGroupModel that passed the activity check above is re-keyed in m_wfGroups, not
            // in m_activities. This test must stay ahead of the activity branch. The choose-for,
            // previous-performer and breakpoint updates below run for group renames as well.
            if (dfWFObj instanceof DfGroupModel)
            {
                //remove from hashtable
                m_wfGroups.remove(evt.getOldValue());
                //reset to new name indexed in hashtable
                m_wfGroups.put(evt.getNewValue(), dfWFObj);
            }
            else
            {
                //remove from hashtable
                m_activities.remove(evt.getOldValue());
                //reset to new name indexed in hashtable
                m_activities.put(evt.getNewValue(), dfWFObj);
            }

            //must update the referenced activity name on the choose for activity hash
            updateActChooseForHash(
                (String) evt.getOldValue(),
                (String) evt.getNewValue(),
                false);
            //must update the ActivityNameHash on the previous performer setting
            updatePrevActPerf((String)evt.getOldValue(), (String)evt.getNewValue(), false);
            //must update the breakpoints list
            updateBreakPoints( (String) evt.getOldValue(), (String) evt.getNewValue(), false);
        }
        else if (dfWFObj instanceof DfLinkModel
            && evt.getPropertyName().equals("identifier"))
        {
            //remove from hashtable
            m_links.remove(evt.getOldValue());
            //reset to new name indexed in hashtable
            m_links.put(evt.getNewValue(), dfWFObj);
        }
        else if (dfWFObj instanceof DfLinkModel
            && evt.getPropertyName().equals("name"))
        {
            //reset name on live model
            dfWFObj.setName((String) evt.getNewValue());
        }
    }

    private void updateBreakPoints( String oldActivity , String newActivity , boolean b ){
        // A renamed activity moves to the end of the list under its new name. The boolean argument
        // plays no part.
        if( oldActivity != null && newActivity != null && breakPointsList.contains( oldActivity ) ){
            breakPointsList.remove(oldActivity);
            breakPointsList.add( newActivity );
        }
    }

    /**
     * The UI is updated before the list. An activity with no matching name or no partner fails
     * with NullPointerException and leaves the list unchanged.
     */
    public void toggleBreakPoint( String activityName ){
        if( ! breakPointsList.contains( activityName ) ){
            getActivityUIForActivityName(activityName).addBreakPoint();
            breakPointsList.add( activityName );
        }else{
            getActivityUIForActivityName(activityName).removeBreakPoint();
            breakPointsList.remove( activityName );
        }
    }

    private DfActivityUI getActivityUIForActivityName( String name ){
        Vector activities = getAllProcessActivities();
        for( java.util.Enumeration e = activities.elements(); e.hasMoreElements(); ){
            DfActivityModel act = (DfActivityModel) e.nextElement();
            if( act.getActivityName().equals(name))
                return (DfActivityUI) act.getPartner();
        }
        return null;
    }

    /**
     * This returns the live list, so changes made by the caller affect toggleBreakPoint.
     */
    public java.util.List<String> getBreakPoints(){
        return breakPointsList;
    }

    public boolean isCurrentVersion()
    {
        List verLabels = getVersionLabels();
        return (verLabels != null && verLabels.contains("CURRENT"));
    }

    public boolean isBPMEditVersion()
    {
        List verLabels = getVersionLabels();
        return (verLabels != null && verLabels.contains("_BPM_EDIT_"));
    }

    public List getVersionLabels()
    {
        return m_versionLabels;
    }

    public String getLockOwner()
    {
        return m_lockOwner;
    }

    public boolean isImmutable()
    {
        return m_isImmutable;
    }
    
    public DfAliasSetModel getPerformerAliasSet()
    {
        return m_performerAliasSet;
    }

    /**
     * The id is always derived from the model, so a null model clears it. The event carries the
     * ids, not the models.
     */
    public void setPerformerAliasSet(DfAliasSetModel model)
    {
        String  oldID   = m_performerAliasSetId;
        m_performerAliasSetId = null;
        m_performerAliasSet = model;
        if(m_performerAliasSet != null)
            m_performerAliasSetId = m_performerAliasSet.getId();
        
        firePropertyChange(DF_WF_PERFORMER_ALIAS_SET_ID, 
                            oldID, 
                            m_performerAliasSetId);
    }

    public String getPerformerAliasSetId()
    {
        return m_performerAliasSetId;
    }
    
    public void setAuditSetting(boolean value)
    {
        //if it is the audit setting mandated by dm_process from type
        //then no way to disengage it!
        if(m_processTypeAuditOn)
            return;
        
        Boolean oldSetting = new Boolean(m_auditOn);
        m_auditOn = value;
        firePropertyChange(  DF_WF_AUDIT_SETTING, 
                             oldSetting, 
                             new Boolean(m_auditOn));
    }

    public boolean getAuditSetting()
    {
        return m_auditOn;
    }

    public boolean getProcessTypeAuditSetting()
    {
        return m_processTypeAuditOn;
    }

    /**
     * Turning this on forces m_auditOn to true without a property-change event. Turning it off
     * leaves m_auditOn as it is, but setAuditSetting can change it again.
     */
    public void setProcessTypeAuditSetting(boolean value)
    {
        m_processTypeAuditOn = value;
        //non-reversible audit-trail setting...
        if( m_processTypeAuditOn )
        {
            m_auditOn = true;
        }
    }
    
    public void setDocbasePackageControl(boolean val)
    {
        m_docbasePackageControl = val;
    }

    public boolean getDocbasePackageControl()
    {
        return m_docbasePackageControl;
    }
    
    /**
     * This is ignored while docbase package control is on. The value stored earlier comes back
     * into effect once that is switched off.
     */
    public void setPackageControl(int val)
    {
        if (!getDocbasePackageControl())
            m_packageControl = val;
    }

    /**
     * Docbase package control overrides the stored value with 1.
     */
    public int getPackageControl()
    {
        if(getDocbasePackageControl())
            return 1;
        
        return m_packageControl;
    }
    
    private ActChooseForEntry getActChooseForEntry(String actChooseFor)
    {
        if(actChooseFor==null || actChooseFor.length()==0)
            return null;
        
        return (ActChooseForEntry)m_actChooseForHash.get(actChooseFor);
    }
    
    public String getActChooseNameUsingActChooseFor(String actChooseFor)
    {
        ActChooseForEntry entry = getActChooseForEntry(actChooseFor);
        return entry == null ? null : entry.m_actChooseName;
    }

    public String getActChooseByUsingActChooseFor(String actChooseFor)
    {
        ActChooseForEntry entry = getActChooseForEntry(actChooseFor);
        return entry == null ? null : entry.m_actChooseBy;
    }
    
    /**
     * The arguments land crosswise. actChooseName becomes both the key and m_actChooseFor, and
     * actChooseFor becomes m_actChooseBy. For example, addActChooseFor("Start", "Review") stores
     * key "Review" with chooseBy "Start". If either argument is null or empty, nothing is stored
     * and null is returned.
     */
    public String addActChooseFor(String actChooseFor, String actChooseName)
    {
        if(actChooseFor==null || actChooseFor.length()==0 || actChooseName==null || actChooseName.length()==0)
            return null;
        
        // The table holds one entry per chosen activity, so an older entry under the same key is
        // dropped first.
        removeActChooseFor(actChooseName);
        
        ActChooseForEntry entry = new ActChooseForEntry();
        entry.m_actChooseName = actChooseName;
        entry.m_actChooseFor = actChooseName;
        entry.m_actChooseBy = actChooseFor;
        m_actChooseForHash.put(actChooseName, entry);
        
        return entry.m_actChooseName;
    }

    public void removeActChooseFor(String actChooseFor)
    {
        if(actChooseFor==null || actChooseFor.length()==0)
            return;
        
        m_actChooseForHash.remove(actChooseFor);
    }

    /**
     * @return Returns the m_activities.
     */
    public Enumeration allProcessActivities()
    {
        return m_activities.elements();
    }

    /**
     * @return Returns the m_links.
     */
    public Enumeration allProcessLinks()
    {
        return m_links.elements();
    }
    
    /**
     * Allows the tracking of changes in properties of a process that will help
     * decide on whether a process save or validation is allowed or not...
     *  
     */
    public void setDirty(boolean dirty)
    {
        //remember the old value...
        boolean oldValue = m_dirty;

        //set the new value...
        super.setDirty(dirty);

        // Only clearing the flag cascades, and only to activities and groups. Notes and links keep
        // their own flags, and setting true leaves children untouched. Every m_activities value
        // must be a DfWorkflowPersistentObject.
        if (!dirty)
        {
            //let all contained activities have the same state as hosting
            // process!
            Enumeration e = m_activities.elements();
            while (e.hasMoreElements())
                ((DfWorkflowPersistentObject) e.nextElement()).setDirty(false);

            //Enumeration for groups
            e = m_wfGroups.elements();
            while (e.hasMoreElements())
            {
                ((DfWorkflowPersistentObject) e.nextElement()).setDirty(false);
            }
        }

        //tell it under its own event name
        firePropertyChange("processModelChanged", oldValue, dirty);
    }

    /**
     * A null argument clears the table, and an empty one gives a fresh empty table rather than the
     * caller's. Otherwise entries are copied in the source's keyAt order into this model's own
     * table, which is reused after clear() if it already exists. Values are shared with the
     * caller's table.
     */
    public void setProcessPackages(OrderedHashtable packages)
    {
        if (packages == null)
            m_packagesTable = null;

        if ((packages != null) && (packages.isEmpty()))
            m_packagesTable = new OrderedHashtable();

        if ((packages != null) && (!packages.isEmpty()))
        {
            if (m_packagesTable == null)
                m_packagesTable = new OrderedHashtable(packages.size());
            else
                m_packagesTable.clear();

            // copy in the order of the source table
            for (int i = 0; i < packages.size(); i++)
            {
                Object key = packages.keyAt(i);
                m_packagesTable.put(key, packages.get(key));
            }
        }
    }

    public boolean isEmailTemplateNameUsedInProcess(String templateName)
    {
        if (isEmailTemplateNameUsed(templateName))
            return true;

        Vector activities = getAllProcessActivities();
        if (activities != null && !activities.isEmpty())
        {
            for (int i = 0; i < activities.size(); i++)
            {
                if (((DfActivityModel) activities.elementAt(i)).isEmailTemplateNameUsed(templateName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Copies properties of current workflow model to the ones in specified
     * model.
     *  
     */
    public void copyTo(DfWorkflowProcessModel wfModel)
    {
        // The maps, listener Vector, alias set models, ACLs, process variable list and correlation
        // sets are shared with wfModel, not copied. A change made through either model shows in
        // both. Notes, groups, packages, forms, version labels, parameters and the schema tables
        // are not assigned here.
        super.copyTo(wfModel);
        wfModel.m_activities = this.m_activities;
        wfModel.m_links = this.m_links;
        wfModel.m_actChooseForHash = this.m_actChooseForHash;
        wfModel.m_processListeners = this.m_processListeners;
        wfModel.m_lockOwner = this.m_lockOwner;
        wfModel.m_isImmutable = this.m_isImmutable;
        wfModel.m_oldIsImmutable = this.m_oldIsImmutable;
        wfModel.m_oldPerformerAliasSetId = this.m_oldPerformerAliasSetId;
        wfModel.m_performerAliasSetId = this.m_performerAliasSetId;
        wfModel.m_oldPerformerAliasSet = this.m_oldPerformerAliasSet;
        wfModel.m_performerAliasSet = this.m_performerAliasSet;
        wfModel.m_oldAuditOn = this.m_oldAuditOn;
        wfModel.m_auditOn = this.m_auditOn;
        wfModel.m_processACL = this.m_processACL;
        wfModel.m_processVariables = this.m_processVariables;
        wfModel.m_processDataACL = this.m_processDataACL;
        wfModel.m_correlationSets = this.m_correlationSets;
    }

    public void addPrevActPerfActNameFor(String activityName, String perf)
    {
        m_prevActPerfActNameHash.put(activityName, perf);        
    }
    
    public void removePrevActPerfActNameFor(String activityName)
    {
        m_prevActPerfActNameHash.remove(activityName);
    }
    
    public String getPrevActPerfActNameFor(String activityName) {
        if(m_prevActPerfActNameHash != null && activityName != null)
            return (String) m_prevActPerfActNameHash.get(activityName);
        else
            return null;
    }

    /**
     * The option is stored autoboxed as an Integer, which getPrevActPerfOptionFor casts back.
     */
    public void addPrevActPerfOptionFor(String activityName, int option)
    {
        m_prevActPerfOptionHash.put(activityName, option);        
    }
    
    public void removePrevActPerfOption(String activityName)
    {
        m_prevActPerfOptionHash.remove(activityName);
    }
    
    /**
     * -1 means that no option is stored for the activity or that the name is null.
     */
    public int getPrevActPerfOptionFor(String activityName) {
        if(m_prevActPerfOptionHash != null && activityName != null) {
            Integer option = (Integer) m_prevActPerfOptionHash.get(activityName);
            if(option != null)
                return option.intValue();
            else
            	// error if called with invalid activity name
                return -1;
        }
        return -1;
    }

    public Hashtable getPrevActPerfActNameHash()
    {
        return m_prevActPerfActNameHash;
    }
    
    public void updatePrevActPerf(String oldActivityName, String newActivityName, boolean remove)
    {
        if(remove)
        {
            // Removal keys on newActivityName. removeObject passes the same name as both
            // arguments.
            m_prevActPerfActNameHash.remove(newActivityName);
            m_prevActPerfOptionHash.remove(newActivityName);
        } else
        {
            // A name entry must have an option entry under the same key. If the option is missing,
            // the put below receives null and Hashtable throws NullPointerException.
            if(m_prevActPerfActNameHash.containsKey(oldActivityName)) {
                Object prevActName = m_prevActPerfActNameHash.get(oldActivityName);
                m_prevActPerfActNameHash.remove(oldActivityName);
                m_prevActPerfActNameHash.put(newActivityName, prevActName);
                
                Object perfOption = m_prevActPerfOptionHash.get(oldActivityName);
                m_prevActPerfOptionHash.remove(oldActivityName);
                m_prevActPerfOptionHash.put(newActivityName, perfOption);
            }
            
            // This is the second pass. Other activities whose previous performer was the renamed
            // one are pointed at the new name. Removing and re-putting the same key during this
            // keys() enumeration leaves the key set unchanged.
            if(m_prevActPerfActNameHash.containsValue(oldActivityName))
            {
                Enumeration enu = m_prevActPerfActNameHash.keys();
                while(enu.hasMoreElements())
                {
                    String key = (String)enu.nextElement();
                    if(m_prevActPerfActNameHash.get(key).equals(oldActivityName)) {
                        m_prevActPerfActNameHash.remove(key);
                        m_prevActPerfActNameHash.put(key, newActivityName);
                    }
                }
            }
        }
    }

    public void cleanPrevActPerfHashes()
    {
        m_prevActPerfActNameHash.clear();
        m_prevActPerfOptionHash.clear();
    }
    
    /**
     * Only an existing entry keyed by the start activity's name is replaced. An empty map or a
     * missing entry changes nothing. newRepasentive is stored as any DfWorkflowObject, but
     * updateLinks and several methods here cast m_activities values to DfActivityModel, so in
     * practice it must be one. getActivityModelByName returns null for a stored value that is not.
     */
    public void replaceStartActivityModel(DfActivityModel startActivityModel, DfWorkflowObject newRepasentive)
    {
        if(m_activities==null || m_activities.isEmpty())
            return;

        DfActivityModel exsitingModel = (DfActivityModel) m_activities.get(startActivityModel.getActivityName());
        if(exsitingModel != null) {
            m_activities.put(startActivityModel.getActivityName(), newRepasentive);
        
            //need to update the links as well, for the new start activity
            updateLinks(startActivityModel, newRepasentive);
        }
    }
    
    public void replaceStartActivityModel(DfActivityModel startActivityModel)
    {
         if(m_activities==null || m_activities.isEmpty())
            return;

        DfActivityModel exsitingModel = (DfActivityModel) m_activities.get(startActivityModel.getActivityName());
        if(exsitingModel != null) {
            m_activities.put(startActivityModel.getActivityName(), startActivityModel);
        }
    }

    /**
     * The source of every link whose source activity has the same activity name is rewired. Links
     * are matched by name, not by identity, and each link's source activity must be non-null.
     */
    private void updateLinks(DfActivityModel startActivityModel, DfWorkflowObject newRepasentive)
    {
        if(m_links==null || m_links.isEmpty())
            return;
        
        Enumeration e = m_links.keys();
        
        while(e.hasMoreElements())
        {
            Object key = e.nextElement();
            Object value = m_links.get(key);
            if(value instanceof DfLinkModel)
            {
                DfLinkModel linkModel = (DfLinkModel) value;
                if(linkModel.getSourceActivity().getActivityName().equals(startActivityModel.getActivityName()))
                    linkModel.setSourcActivity((DfActivityModel)newRepasentive);
            }
        }
        
    }

    /** 
     * @return the forms of the init forms of this process as a list of <formId, formName, i.e., friendly form name> pairs
     */
    public List getInitForms()
    {
        return m_initForms;
    }

    /**
     * @return the forms of the task manager forms of this process as a list of <formId, formName, i.e., friendly form name> pairs
     */
    public List getTaskMgrForms()
    {
        return m_taskMgrForms;
    }

    /**
     * Adds a new init form
     * @param formIdNamePair the init form details
     */
    public void addInitForm(FormIdNamePair formIdNamePair)
    {
        if(m_initForms==null)
            m_initForms = new ArrayList();
        m_initForms.add(formIdNamePair);
    }

    /**
     * Adds a new Task Manager form
     * @param formIdNamePair the task manager form details
     */
    public void addTaskMgrForm(FormIdNamePair formIdNamePair)
    {
        if(m_taskMgrForms==null)
            m_taskMgrForms = new ArrayList();
        m_taskMgrForms.add(formIdNamePair);
    }

    /**
     * @param processParameterForm the processParameterForm to set
     */
    public void addProcessParameterForm(FormIdNamePair processParameterForm)
    {
        // Only one parameter form is kept, so a new one replaces the old.
        m_processParameterForm = processParameterForm;
    }

    public ProcessParameterModel getProcessParameterByName(String parameterName)
    {
        if(parameterName==null || parameterName.trim().length()==0)
            return null;
        
        if(m_processParameters==null || m_processParameters.isEmpty())
            return null;
        
        Iterator it = m_processParameters.iterator();
        while(it.hasNext())
        {
            ProcessParameterModel parameter = (ProcessParameterModel) it.next();
            if(parameter.getName().equals(parameterName))
                return parameter;
        }
        
        return null;
    }

    //dealing with process data
    public ProcessVariableModel getProcessVariableByName(String varName)
    {
        if(varName==null || varName.trim().length()==0)
            return null;
        
        if(m_processVariables==null || m_processVariables.isEmpty())
            return null;
        
        Iterator it = m_processVariables.iterator();
        while(it.hasNext())
        {
            ProcessVariableModel var = (ProcessVariableModel) it.next();
            if(var.getName().equals(varName))
                return var;
        }
        
        return null;
    }
    
    /**
     * This matches each holder's getName(), not the table key that isPackageName and
     * isAttrNameValid use.
     */
    public PackageHolder getPackageHolderByName(String pkgName)
    {
        if(pkgName==null || pkgName.trim().length()==0)
            return null;
        
        if(m_packagesTable==null || m_packagesTable.isEmpty())
            return null;

        Enumeration enu = m_packagesTable.keys();
        while(enu.hasMoreElements())
        {
            String key = (String)enu.nextElement();
            PackageHolder holder = (PackageHolder)m_packagesTable.get(key);
            if(holder.getName().equals(pkgName))
                return holder;
        }
        
        return null;
    }

    /**
     * @return the m_processParameterForm
     */
    public FormIdNamePair getProcessParameterForm() {
        return m_processParameterForm;
    }

    /**
     * Forms added through the String overloads are tagged 2 here, 1 for task manager forms and
     * PROCESS_PARAM_FORM for the parameter form. The ById lookups do not check the tag.
     */
    public void addInitForm(String formId, String formName, String formLabel)
    {
        addInitForm(new FormIdNamePair(formId, formName, 2, formLabel));
    }

    public void addTaskMgrForm(String formId, String formName, String formLabel)
    {
        addTaskMgrForm(new FormIdNamePair(formId, formName, 1, formLabel));
    }

    public void addProcessParameterForm(String formId, String formName, String formLabel)
    {
        addProcessParameterForm(new FormIdNamePair(formId, formName, PROCESS_PARAM_FORM, formLabel));
    }

    public void resetFormsStructs()
    {
        resetInitForms();
        resetTaskMgrForms();
        resetProcessParameterForm();
    }

    public void resetProcessParameterForm() {
        m_processParameterForm = null;
    }
    
    public void resetInitForms() {
        if(m_initForms != null)
            m_initForms.clear();
    }

    public void resetTaskMgrForms() {
        if(m_taskMgrForms != null)
            m_taskMgrForms.clear();
    }
    
    /**
     * Does nothing for the process model.
     * @param indentation:
     *                   String indentation for layout purpose
     */
    public synchronized void dump(String indentation)
    {
    }

    public void setCalendarId(String calendarId) {
        m_calendarId = calendarId;
    }

    public String getCalendarId() {
        return m_calendarId;
    }

    public DfActivityModel getActivityModelByName(String actName) {
        if(m_activities==null || m_activities.isEmpty())
            return null;
        
        Object obj = m_activities.get(actName);
        if(obj != null && obj instanceof DfActivityModel)
            return (DfActivityModel)obj;
        else
            return null;
    }

    /**
     * The argument is compared with getObjectId(), and the first match in hash order wins. Blank
     * arguments return null without scanning.
     */
    public DfActivityModel getActivityModelById(String baseSysObjectId) {
        if(m_activities==null || m_activities.isEmpty())
            return null;
        
        if(baseSysObjectId==null || baseSysObjectId.trim().length()==0)
            return null;
        
        Iterator iter = m_activities.values().iterator();
        while(iter.hasNext())
        {
            Object obj = iter.next();
            if(obj != null && obj instanceof DfActivityModel)
            {
                DfActivityModel actModel = (DfActivityModel)obj;
                String objId = actModel.getObjectId();
                if(objId!=null && objId.trim().length()!=0 && objId.equals(baseSysObjectId))
                    return actModel;
            }
        }
        
        return null;
    }

    public DfActivityUI getActivityUIByName(String actName)
    {
        if(m_activities==null || m_activities.isEmpty())
            return null;
        
        Object obj = m_activities.get(actName);
        if(obj != null && obj instanceof DfActivityModel)
            return (DfActivityUI) ((DfActivityModel)obj).getPartner();
        else
            return null;
    }
    
    public DfNoteUI getNoteUIByName(String noteName)
    {
        if(m_wfNotes==null || m_wfNotes.isEmpty())
            return null;
        
        Object obj = m_wfNotes.get(noteName);
        if(obj != null && obj instanceof DfNoteModel)
            return (DfNoteUI) ((DfNoteModel)obj).getPartner();
        else
            return null;
    }

    public DfGroupModel getGroupModelByName(String grpName) {
        if (m_wfGroups == null || m_wfGroups.isEmpty())
            return null;

        Object obj = m_wfGroups.get(grpName);
        if (obj != null && obj instanceof DfGroupModel)
            return (DfGroupModel) obj;
        else
            return null;
    }

    public DfGroupModel getGroupModelById(String baseSysObjectId) {
        if(m_wfGroups == null || m_wfGroups.isEmpty())
            return null;
        
        if(baseSysObjectId==null || baseSysObjectId.trim().length()==0)
            return null;
        
        Iterator iter = m_wfGroups.values().iterator();
        while(iter.hasNext())
        {
            Object obj = iter.next();
            if(obj != null && obj instanceof DfGroupModel)
            {
                DfGroupModel grpModel = (DfGroupModel) obj;
                String objid = grpModel.getObjectId();
                if(objid!=null && objid.trim().length()!=0 && objid.equals(baseSysObjectId))
                    return grpModel;
            }
        }
        
        return null;
    }
    
    /**
     * Returns null for an unknown group. List entries are null for contained names that have no
     * activity in m_activities.
     */
    public List<DfActivityUI> getActivityUIForGroup(String groupName) {
        DfGroupModel groupModel = getGroupModelByName(groupName);
        if (groupModel != null) {
            List<DfActivityUI> actList = new ArrayList<DfActivityUI>();
            List list = groupModel.getAllContainedActivities();
            if (list != null && !list.isEmpty()) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    String activityName = (String) iter.next();
                    actList.add(getActivityUIByName(activityName));
                }
            }
            return actList;
        } else
            return null;
    }

    /**
     * Every note must have a UI partner, and notes with a blank group name are skipped. Returns
     * null, not an empty list, for a blank group name or when there are no notes.
     */
    public List<DfNoteUI> getNoteUIForGroup(String groupName)
    {
        if (groupName == null || groupName.trim().length()==0 || m_wfNotes==null || m_wfNotes.isEmpty())
            return null;
        
        DfNoteUI noteUI  = null;
        List<DfNoteUI> noteList = new ArrayList<DfNoteUI>();
        Iterator iter = m_wfNotes.values().iterator();
        
        while(iter.hasNext())
        {
            DfNoteModel noteModel = (DfNoteModel) iter.next();
            noteUI = (DfNoteUI)noteModel.getPartner();
            String noteUIGrpName = noteUI.getGroupName();
            if(noteUIGrpName == null || noteUIGrpName.trim().length()==0)
                continue;
            
            if(noteUIGrpName.equals(groupName))
                noteList.add(noteUI);
        }
        
        return noteList;
    }
    
    public void setDashboardUIContent(byte[] content) {
    	m_dashboardUIContent = content;
    }
    
    public byte[] getDashboardUIContent() {
    	return m_dashboardUIContent;
    }

    public boolean hasAnyGroup() {
        if (m_wfGroups == null || m_wfGroups.isEmpty())
            return false;
        else
            return true;
    }
    
    /**
     * Groups without a UI partner count as neither collapsed nor expanded, here and in
     * hasAnyExpandedGroup.
     */
    public boolean hasAnyCollapsedGroup()
    {
    	if (!hasAnyGroup())
    		return false;
    	
    	DfGroupUI groupUI = null;
    	DfGroupModel grpModel = null;
    	Iterator iter = m_wfGroups.values().iterator();

    	while(iter.hasNext())
        {
            grpModel = (DfGroupModel) iter.next();
            groupUI = (DfGroupUI)grpModel.getPartner();
            if (groupUI != null && !groupUI.isExpanded()) {
            	return true;
            }
        }
    	    	
    	return false;
    }
    
    public boolean hasAnyExpandedGroup()
    {
    	if (!hasAnyGroup())
    		return false;
    	
    	DfGroupUI groupUI = null;
    	DfGroupModel grpModel = null;
    	Iterator iter = m_wfGroups.values().iterator();

    	while(iter.hasNext())
        {
            grpModel = (DfGroupModel) iter.next();
            groupUI = (DfGroupUI)grpModel.getPartner();
            if (groupUI != null && groupUI.isExpanded()) {
            	return true;
            }
        }
    	    	
    	return false;
    }    
    
    /**
     * loadedVars is always left non-null, and a null or empty argument gives an empty snapshot.
     * Entries are stored as clone() results, and isVariablesChanged compares them with equals().
     */
    public void setLoadedVariables(ArrayList varArray) {
    	
    	if (loadedVars == null)
    		loadedVars = new ArrayList();
    	else
    		loadedVars.clear();
    	
    	if (varArray != null && !varArray.isEmpty()) {
            Iterator iter = varArray.iterator();
        	ProcessVariableModel theClone;
        	while (iter.hasNext()) {
        		ProcessVariableModel var = (ProcessVariableModel)iter.next();
        		theClone = var.clone();
        		loadedVars.add(theClone);
        	}
        }
    }
    
    /**
     * A change is reported when exactly one list is null, when only the loaded list has entries,
     * when the sizes differ, or when some current variable equals() no loaded clone. Order does
     * not count: loaded [a, b] and current [b, a] report no change. After setLoadedVariables(null)
     * the snapshot is empty, not null, so a null current list then counts as changed.
     */
    public boolean isVariablesChanged() {
		boolean theChanged = false;
    	// diff the process variables list with the one already loaded
    	ArrayList varList = getProcessVariables();
    	if (varList == null) {
    		if (loadedVars == null)
    			theChanged = false;
    		else
    			theChanged = true;
    	} else if (loadedVars == null) {
    		theChanged = true;
    	} else if (varList.isEmpty() && (loadedVars == null || loadedVars.isEmpty())) {
    		theChanged = false;
    	} else if (varList.isEmpty() && !loadedVars.isEmpty()) {
    		theChanged = true;
    	} else if ((varList != null && !varList.isEmpty()) || (loadedVars != null && !loadedVars.isEmpty())) {
    		if (varList.size() != loadedVars.size()) {
    			theChanged = true;
            } else {
                Iterator iter = varList.iterator();
                while (iter.hasNext()) {
    				ProcessVariableModel var = (ProcessVariableModel)iter.next();
    				if (!loadedVars.contains(var)) {
    					theChanged = true;
                        break;
    				}
    			}
    		}
    	}
    	
    	return theChanged;
    }

    /**
     * Same snapshot rules as setLoadedVariables, applied to parameters.
     */
    public void setLoadedParameters(ArrayList paramArray) {
    	
    	if (loadedParams == null)
    		loadedParams = new ArrayList();
    	else
    		loadedParams.clear();
    	
    	if (paramArray != null && !paramArray.isEmpty()) {
            Iterator iter = paramArray.iterator();
        	ProcessParameterModel theClone;
        	while (iter.hasNext()) {
        		ProcessParameterModel var = (ProcessParameterModel)iter.next();
        		theClone = var.clone();
        		loadedParams.add(theClone);
        	}
        }
    }
    
    /**
     * Same comparison rules as isVariablesChanged, applied to parameters and loadedParams.
     */
    public boolean isParametersChanged() {
		boolean theChanged = false;
    	// diff the process parameters list with the one already loaded
    	ArrayList paramList = getProcessParameters();
    	if (paramList == null) {
    		if (loadedParams == null)
    			theChanged = false;
    		else
    			theChanged = true;
    	} else if (loadedParams == null) {
    		theChanged = true;
    	} else if (paramList.isEmpty() && (loadedParams == null || loadedParams.isEmpty())) {
    		theChanged = false;
    	} else if (paramList.isEmpty() && !loadedParams.isEmpty()) {
    		theChanged = true;
    	} else if ((paramList != null && !paramList.isEmpty()) || (loadedParams != null && !loadedParams.isEmpty())) {
    		if (paramList.size() != loadedParams.size()) {
    			theChanged = true;
            } else {
                Iterator iter = paramList.iterator();
                while (iter.hasNext()) {
    				ProcessParameterModel var = (ProcessParameterModel)iter.next();
    				if (!loadedParams.contains(var)) {
    					theChanged = true;
                        break;
    				}
    			}
    		}
    	}
    	
    	return theChanged;
    }

    public boolean isProcessDataAliasName(String aliasName) {
        return isVariableName(aliasName) || isParameterName(aliasName);
    }

    /**
     * Checks run in the order variable, package, parameter, so a name used by both a variable and
     * a package is judged as a variable. An alias that matches none of them is reported valid. For
     * primitive variables and for parameters, null, empty, "value" and the type's storage
     * attribute name are accepted. Parameters are always treated as primitive, so their type must
     * be an IDfPrimitiveType. A package attribute is valid when the package type has it or it is
     * listed in PackageJTreeHelper.mandatoryAttributes.
     */
    public boolean isAttrNameValid(String aliasName, String attrName) {
        boolean isValid = true;
        if (isVariableName(aliasName)) {
            ProcessVariableModel varObj = getProcessVariableByName(aliasName);
            if (varObj.isStructuredDataType()) {
                try {
                    // Only the exception matters here; the looked-up attribute is discarded.
                    varObj.getStructuredType().getAttribute(attrName);
                    isValid = true;
                } catch (SDTAttributeNotFoundException e) {
                    isValid = false;
                }
            } else {
                if (attrName == null || attrName.equals("")) {
                    isValid = true;
                } else {
                    String valueAttr = ProcessVariableUtils
                            .getStorageAttributeName((IDfPrimitiveType) varObj
                                    .getType());
                    if (attrName.equals("value") || attrName.equals(valueAttr))
                        isValid = true;
                    else
                        isValid = false;
                }
            }
        }

        else if (isPackageName(aliasName)) {
            PackageHolder holder = (PackageHolder) m_packagesTable
                    .get(aliasName);
            String type = holder.getType();
            TypeInfoMgr obj = EditorClassFactory.getTypeInfoMgr();
            List keysList = Arrays.asList(PackageJTreeHelper.mandatoryAttributes);
            isValid = (obj.getTypeAttributes(type).contains(attrName) || keysList
                    .contains(attrName));

        }

        else if (isParameterName(aliasName)) {
            ProcessParameterModel paramObj = getProcessParameterByName(aliasName);
            if (attrName == null || attrName.equals("")) {
                isValid = true;
            } else {
                String valueAttr = ProcessVariableUtils
                        .getStorageAttributeName((IDfPrimitiveType) paramObj
                                .getType());
                if (attrName.equals("value") || attrName.equals(valueAttr))
                    isValid = true;
                else
                    isValid = false;
            }
        }

        return isValid;
    }

    
    public boolean isParameterName(String aliasName) {
        ArrayList paramArry = getProcessParameters();
        if (paramArry == null)
            return false;
        
        boolean retVal = false;
        Iterator iter = paramArry.iterator();
        while(iter.hasNext()) {
            ProcessParameterModel pm = (ProcessParameterModel)iter.next();
            String pmName = pm.getName();
            if (pmName.equals(aliasName)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    public boolean isVariableName(String aliasName) {
        ArrayList varArry = getProcessVariables();
        if (varArry == null)
            return false;
        
        boolean retVal = false;
        Iterator iter = varArry.iterator();
        while(iter.hasNext()) {
            ProcessVariableModel vm = (ProcessVariableModel)iter.next();
            String vmName = vm.getName();
            if (vmName.equals(aliasName)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * Matching is on table keys, which isAttrNameValid then uses to fetch the PackageHolder.
     */
    public boolean isPackageName(String aliasName) {
        if (m_packagesTable == null || m_packagesTable.isEmpty())
            return false;
        
        boolean retVal = false;
        Enumeration enu = m_packagesTable.keys();
        while (enu.hasMoreElements()) {
            String key = (String) enu.nextElement();
            if (key.equals(aliasName)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }
    
    public void removeAllProcessVariables() {
        if (m_processVariables == null || m_processVariables.isEmpty())
            return;

        m_processVariables.clear();
    }

    public void setProcessVariables(ArrayList varArray) {
        // Unlike setProcessParameters, a null argument drops the old list without clearing it. A
        // non-empty argument is copied element by element into this model's own list.
        if (varArray == null)
            m_processVariables = null;

        if ((varArray != null) && (varArray.isEmpty()))
            m_processVariables = new ArrayList();

        if ((varArray != null) && (!varArray.isEmpty())) {
            if (m_processVariables == null)
                m_processVariables = new ArrayList(varArray.size());
            else
                m_processVariables.clear();
            Iterator iter = varArray.iterator();
            while (iter.hasNext()) {
                m_processVariables.add(iter.next());
            }
        }
    }
    
    public ArrayList getProcessVariables() {
        return m_processVariables;
    }

    public void removeAllProcessParameters() {
        if (m_processParameters == null || m_processParameters.isEmpty())
            return;

        m_processParameters.clear();
    }

    public void setProcessParameters(ArrayList paramArray) {
        // The old list is cleared before it is dropped, so anyone still holding it from
        // getProcessParameters sees it emptied.
        if (paramArray == null) {
            if (m_processParameters != null)
                m_processParameters.clear();
            m_processParameters = null;
            return;
        }

        // An empty argument gives a fresh list. The caller's list is never stored; only its
        // elements are copied.
        if ((paramArray != null) && (paramArray.isEmpty()))
            m_processParameters = new ArrayList();

        if ((paramArray != null) && (!paramArray.isEmpty())) {
            if (m_processParameters == null)
                m_processParameters = new ArrayList(paramArray.size());
            else
                m_processParameters.clear();
            Iterator iter = paramArray.iterator();
            while (iter.hasNext()) {
                m_processParameters.add(iter.next());
            }
        }
    }

    public ArrayList getProcessParameters() {
        return m_processParameters;
    }

    /**
     * @return the m_correlationSets
     */
    public List<CorrelationSetModel> getCorrelationSets() {
        return m_correlationSets;
    }

    /**
     * @param correlationSets the m_correlationSets to set
     */
    public void setCorrelationSets(List<CorrelationSetModel> correlationSets) {
        m_correlationSets = correlationSets;
    }
    
    public void removeAllCorrelationSets() {
            if(m_correlationSets != null)
                    m_correlationSets.clear();
    }
    
    public boolean isCorrelationSetExist(String correlationSetName)
    {
        if (correlationSetName != null && correlationSetName.trim().length()>0)
        {
            if (m_correlationSets == null || m_correlationSets.isEmpty())
                return false;
            else
            {
                for (int i=0; i<m_correlationSets.size(); i++)
                {
                    if(m_correlationSets.get(i).getName().equals(correlationSetName))
                        return true;
                }
            }
        }
        
        return false;
    }

    public CorrelationSetModel getCorrelationSetByName(String correlationSetName) {
		if(correlationSetName==null || correlationSetName.trim().length()==0)
			return null;
		
		if(m_correlationSets==null || m_correlationSets.isEmpty())
			return null;
		
		for(int i=0; i<m_correlationSets.size(); i++)
		{
			CorrelationSetModel corrSet = m_correlationSets.get(i);
			if(corrSet.getName().equals(correlationSetName))
				return corrSet;
		}
		
		return null;
	}

	/**
	 * This is a linear scan, and every stored form must have a non-null id.
	 */
	public FormIdNamePair getInitFormById(String formId) {
        if (m_initForms == null || m_initForms.isEmpty())
            return null;
        else
        {
            Iterator iter = m_initForms.iterator();
            while (iter.hasNext()) {
                FormIdNamePair formIdNamePair = (FormIdNamePair) iter.next();
                String formIdValue = formIdNamePair.getFormId();
                if (formIdValue.equals(formId))
                    return formIdNamePair;
            }
            return null;
        }
    }

    public FormIdNamePair getTaskMgrFormById(String formId)
    {
        if (m_taskMgrForms == null || m_taskMgrForms.isEmpty())
            return null;
        else
        {
            Iterator iter = m_taskMgrForms.iterator();
            while (iter.hasNext()) {
                FormIdNamePair formIdNamePair = (FormIdNamePair) iter.next();
                String formIdValue = formIdNamePair.getFormId();
                if (formIdValue.equals(formId))
                    return formIdNamePair;
            }
            return null;
        }
    }

    /**
     * At most one error comes back: the process parameter form is not installed. No form, a blank
     * id, or an id starting with "(" returns an empty list without calling DocbaseUtil. An
     * EditorException from the check is printed, and the list is returned as it stands.
     */
    public Collection validateProcessForm() {
    	
        Vector AEList = new Vector();
        if (m_processParameterForm == null)
        	return AEList;
        PBValidationError newErrorObj = null;
        FormIdNamePair formIdNamePair = null;
        String formName = null;
        String formId = null;
        DocbaseUtil obj = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        boolean isInstalled = true;
        try {
            formIdNamePair = m_processParameterForm;
            formName = formIdNamePair.getFormName();
            formId = formIdNamePair.getFormId();

            if (formId == null || formId.trim().length() == 0 || formId.startsWith("("))
                return AEList;

            isInstalled = obj.isFormInstalled(formId);

            if (!isInstalled) {
                String msg = EditorUtil.substStringParams(DfWorkflowEditor
                        .getResourceString("DF_WF_VALIDATION_PROCESS_FORM_NOT_INSTALLED"), formName,
                        formId, getName());
                newErrorObj = new PBValidationError(getName(), null, "PROCESS_FORM", "", msg);
                if (!AEList.contains(newErrorObj))
                    AEList.add(newErrorObj);
            }
        } catch (EditorException e) {
            e.printStackTrace(); 
        }

        return AEList;
    }

}
