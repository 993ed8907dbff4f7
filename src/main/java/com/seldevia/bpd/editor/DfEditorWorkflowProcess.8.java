package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessEvent;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxContainer;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps track of business process editor state and retains state
 * information in-memory.
 * The state consists of:<ul>
 * <li>Activities of the processes.</li>
 * <li>Groups in the process model.</li>
 * <li>Packages in the process model.</li></ul>
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener
{
    protected DfWorkflowEditor m_editor;
    protected Vector                    m_listeners         = null;

    protected DfStartActivityUI         m_startActivityUI = null;
    protected DfEndActivityUI           m_endActivityUI   = null;

    protected OrderedHashtable          m_packagesTable     = null;

    protected ArrayList                 m_processVariables  = null;

    protected ArrayList                 m_processParameters = null;

    private PropertyChangeSupport m_propertyChangeSupport = new PropertyChangeSupport(this);

    protected int                       m_permitLevel = 6;

    Map<String, CorrelationSetModel> m_correlationSets             = null;
    private com.seldevia.bpm.model.process.Process m_NewProcess;
    private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap = new HashMap<ActivityGroup, DfWorkflowObject>();
    
    String lockOwner = "";

    /**
     * Both outcomes restore the wait cursor. The exception path returns early without refreshing
     * the title bar or logging.
     */
    private synchronized boolean performUninstall(boolean abortAll)
    {
        boolean includeActivities = true;
        int nActs = 0;
        boolean status = false;
        getEditor().startWaitCursor();
        WorkflowTemplateMgr wfTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        try
        {
            // The activities are always uninstalled with the process, because includeActivities is
            // never changed from true.
            status = wfTemplateMgr.uninstallProcess(this.getNewProcess(),
                    includeActivities, abortAll);
        }
        catch (EditorException cse)
        {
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

        // Setting the current mode again re-applies edit mode once the uninstall has finished.
        m_editor.setMode(m_editor.getMode());  // Set the editor into Edit Mode again.

        m_editor.setButtonStates(this.getNewProcess());

        // Log the uninstall
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        String docbaseName = sessionConfigMgr.getDocbaseName();
        // The uninstall is logged only when the session reports a docbase name.
        if (docbaseName != null)
        {
            String lockOwner = this.getLockOwner();
            String userName = sessionConfigMgr.getLoginUserName();

            // The lock owner comes from getLockOwner(), not from the field of the same name that
            // this local hides.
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
            // A false status from the manager shows this failure message. A successful uninstall
            // shows no message here.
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
        // An absent or empty map returns null, not an empty Vector, so callers must check for
        // null.
        if (m_correlationSets == null || m_correlationSets.isEmpty())
        {
            return null;
        }

        // The order follows the map's key iteration, which a Hashtable does not fix.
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
        // A blank name returns null. A non-blank name is looked up untrimmed, so " a" and "a" are
        // different keys.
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

    /**
     * This stores the caller's map itself. Later calls to clearCorrelationSet, addCorrelationSet
     * or the List overload change that same map.
     */
    public void setCorrelationSets(Map<String, CorrelationSetModel> correlationSets)
    {
        this.m_correlationSets = correlationSets;
    }

    public void setCorrelationSets(List<CorrelationSetModel> correlationSets)
    {
        // The existing sets are cleared even when the new list is null or empty, so such a call
        // leaves an empty table.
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

        // Sets are keyed by name, so for a duplicate name the later set replaces the earlier one.
        // A Hashtable rejects a null name with a NullPointerException.
        for (int i = 0, count = correlationSets.size(); i < count; i++)
        {
            CorrelationSetModel cModel = correlationSets.get(i);
            m_correlationSets.put(cModel.getName(), cModel);
        }
    }

    public void addCorrelationSet(CorrelationSetModel correlationSet)
    {
        if (m_correlationSets == null)
        {
            m_correlationSets = new Hashtable<String, CorrelationSetModel>();
        }
        // An existing set with the same name is replaced.
        m_correlationSets.put(correlationSet.getName(), correlationSet);
    }

    public void clearCorrelationSet()
    {
        if (m_correlationSets != null) m_correlationSets.clear();
    }

    public void removeCorrelationSet(String name)
    {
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
        // An expanded group saves its member locations first, so that getLocationsStr below
        // reflects the current layout.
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

        // Width and height are truncated to int. The exact values are kept again in lastWidth and
        // lastHeight.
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

        Rectangle boundBeforeRepaint = selectedGroupUI.getPrevBound();
        // An expanded group with no saved bound uses its current bounds as the previous bound.
        if (boundBeforeRepaint == null && selectedGroupUI.isExpanded())
        {
            boundBeforeRepaint = selectedGroupUI.getBounds();
        }
        gd.m_prevBoundX = boundBeforeRepaint.getX();
        gd.m_prevBoundY = boundBeforeRepaint.getY();
        gd.m_prevBoundWidth = boundBeforeRepaint.getWidth();
        gd.m_prevBoundHeight = boundBeforeRepaint.getHeight();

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
        // The list is created lazily. All access to it is guarded by this object's lock.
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
        // The list is copied under the lock and dispatched outside it. Listeners can then add or
        // remove themselves during dispatch without affecting this pass or blocking other threads.
        synchronized (this)
        {
            // With no listener ever registered, nothing fires, and a reconnect event also skips
            // the EditorClassFactory.reset below.
            if (m_listeners == null)
            {
                return;
            }
            // Copy the listener list before firing events
            list = (Vector) m_listeners.clone();
        } // end synchronized
        e = new DfEditorWorkflowProcessEvent(this, model);

        for (int i = 0; i < list.size(); i++)
        {
            DfEditorWorkflowProcessListener target = (DfEditorWorkflowProcessListener) list
                    .elementAt(i);
            // Type 0 means opened, 1 closed and 2 reconnect. Any other value notifies no listener.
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
        // The factory is reset only after every listener has handled the reconnect.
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

    /**
     * A process that has not been stored yet, meaning it has no storage id, gets level 6, the same
     * as the field's initial value.
     */
    public void updatePermitLevel()
    {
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
            // If the lookup fails, the level falls back to 3 instead of keeping the previous
            // value.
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
        if (wfObj.getPartner() == null)
        {
            // no UI object, nothing to remove
        }
        else
        {
            LxComponent obj = (LxComponent) wfObj.getPartner();
            LxContainer p = obj.getParent();
            Graph graph = (Graph) this.getViewer().getGraph();
            // A component whose parent is an ImageNodeGroup is removed by removing that whole
            // group from the graph. A component under any other parent is left in place.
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
        // An existing group with this name makes the new group a copy of it. The copy gets a name
        // generated to be unique within the process.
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

        // The partner link, the name listener and the map entry are all set up before any layout.
        // hasAnyCollapsedGroup and hasAnyExpandedGroup rely on every value in the map having a
        // DfGroupUI partner.
        grpWfObj.setPartner(groupUI);
        
        NewModelUtils.addPropertyChangeListener(modelGroup, groupUI, PropertyChangeConstants.ACTIVITY_NAME);

        this.activityGroupToWFObjectMap.put(modelGroup, grpWfObj);

        setModified(true);
        groupUI.setExpanded(gd.expanded);
        groupUI.setPrevLocationSaved(gd.locations);
        // The previous bound takes the group's current location and the size from gd.
        groupUI.setPrevBound(new Rectangle((int)groupUI.getLocation().getX(), (int)groupUI.getLocation().getY(),
            gd.width,  gd.height));

        if (applyLayout)
        {
            DfWorkflowViewer wv = this.getViewer();
            wv.setEditMode(2);

            Point sp = new Point();
            // The hit test below works in screen coordinates, so gd.point is converted from world
            // coordinates first.
            wv.worldToScreen(gd.point, sp);
            LxComponent obj = wv.getGraph().getComponentAt(sp);
            
            if (obj instanceof DfGroupUI)
            {               
                // Returning here does not add groupUI to the graph or refresh the button states.
                // The group has already been entered in activityGroupToWFObjectMap and the process
                // marked modified.
                if(!((DfGroupUI)obj).equals(groupUI))
                	return null; // the component moved to an existing one
            }
            else
            {          
            	// Adds the Group to viewer
                wv.getGraph().add(groupUI);

                wv.getGraph().stepDown(groupUI);
                wv.getGraph().lower(groupUI);
            }

        }
        m_editor.setButtonStates(this.getNewProcess());
        return groupUI;
    }

    /**
     * This searches the cached m_processParameters list and returns the first exact,
     * case-sensitive name match. A blank name returns null.
     */
    public ProcessParameterModel getProcessParameterByName(String paramName)
    {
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
    
    /**
     * Unlike getProcessParameterByName, this reads from the loaded process model, so it needs
     * m_NewProcess to be set.
     */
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

        // The table is keyed by id, so finding a package by name scans every entry and returns the
        // first match in key order.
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

    /**
     * Only a thrown exception signals an invalid set. Example: set A refers to y and w, set B
     * refers to x, and pvmList holds only x. The exception then lists A once and leaves out B.
     */
    public void isCorrelationSetsValid(List<ProcessVariableModel> pvmList, List<CorrelationSetModel> correlationSets) throws CorrelationSetException
    {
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
            // A set with no correlations always passes.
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
        // A blank variable name counts as missing, and so does every name when pvmList is null or
        // empty.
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

    /**
     * This assumes every partner in the map is a DfGroupUI, as addNewGroup sets it.
     */
    public boolean hasAnyCollapsedGroup()
    {
        if (hasAnyGroup())
        {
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
    
    /**
     * With no process this returns "". With a process but no labels it returns null. Labels are
     * joined with " , ", so ["1.0", "CURRENT"] gives "1.0 , CURRENT".
     */
    public String getVersionString()
    {
        String ret = "";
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
        // Clearing first drops entries for packages the process no longer has. Each remaining
        // entry is made through createPackageCharacteristics from the process's entry for that
        // package.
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
        // The loops work on a snapshot of the process's activities rather than on the model's own
        // list.
        List list = new ArrayList(); 
        list.addAll(m_NewProcess.getActivities());
        int nSize = list.size() ;
        List packages = m_NewProcess.getProcessData().getPackages();
 
        ModelFactory modelFactory = ModelFactory.INSTANCE;    
        // With no map, every activity is reset to the process-level package characteristics and
        // its auto-launch setting is recomputed. With a map, each activity is adjusted against the
        // map instead.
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
}
