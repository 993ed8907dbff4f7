package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.desktop.XPDLRenditionHelper;
import com.seldevia.bpd.export.dashboardui.DashboardUIExporter;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.graphics.NodeGroup;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.bps.utils.XMLUtils;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxHandle;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Editor-side listener for changes to a workflow process.
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener {
    
    // editor hook
    protected DfWorkflowEditor m_editor;
    
    // workflow forms
    protected ArrayList<FormIdNamePair> m_initForms = null;
    protected ArrayList<FormIdNamePair> m_taskMgrForms = null;
    private transient FormIdNamePair m_processParameterForm = null;
    protected DfStartActivityUI m_startActivityUI = null;
    protected DfEndActivityUI m_endActivityUI = null;
    
    protected DfWorkflowProgressBox m_progressIndicator = null;
    
    private com.seldevia.bpm.model.process.Process m_NewProcess;
    
    /**
     * Map model objects to their wrappers and are filled by displayProcessOnGraph. Each wrapper's
     * partner is the graph node drawn for that object.
     */
    private Map<Activity, DfWorkflowObject> activityToWFObjectMap = new HashMap<Activity, DfWorkflowObject>();
    private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap = new HashMap<ActivityGroup, DfWorkflowObject>();
    private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap = new HashMap<SequenceFlow, DfWorkflowObject>();
    private Map<Note, DfWorkflowObject> noteToWFObjectMap = new HashMap<Note, DfWorkflowObject>();
    private ArrayList removableForm = new ArrayList<>();
    
    /**
     * Reverses removeFormsReferencesForSaveAsOperation and must be given the holder it returned
     * for the same process. Activities are found again by name, so names must not change between
     * the two calls.
     */
    private void rollbackFormRemoval(com.seldevia.bpm.model.process.Process process, FormReferenceHolder formHolder) {
        // puts back the form references removed for the save-as operation
        process.setProcessParameterForm(formHolder.processParamForm);
        Map<String, ExternalReference> taskFormsReferences = formHolder.taskFormReferences;
        for (final String name : taskFormsReferences.keySet()) {
            Activity activity = process.getActivity(name);
            activity.setTaskForm(taskFormsReferences.get(name));
        }
    }

    /**
     * Detaches the process parameter form and every activity's task form from the model, and
     * returns them so rollbackFormRemoval can put them back. Task forms are keyed by activity
     * name, so when activities share a name only the last form seen is kept.
     */
    private FormReferenceHolder removeFormsReferencesForSaveAsOperation(com.seldevia.bpm.model.process.Process process) {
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
	
	/**
	 * Returns true only when the manual initiate held by m_startActivityUI has no outgoing flows
	 * and was taken out of the activity list. m_startActivityUI must already be set, as
	 * displayProcessOnGraph does.
	 */
	private boolean removeManualInitiateIfRequired(com.seldevia.bpm.model.process.Process process) {
		
			//removes the manual initiate from the process if it has no links
			Activity manualInitiateActivity = (Activity) this.m_startActivityUI.getModel().getModelObject();
			if(manualInitiateActivity.getDestFlows().size() == 0)
			{
				process.getActivities().remove(manualInitiateActivity);
				return true;
			}
			return false;
	}

    private void generateAndSaveRenditions() {
        DfWorkflowViewer viewer = getViewer();
        DashboardUIExporter exporter = new DashboardUIExporter(m_NewProcess.getName(), viewer);
        Document mainProcessDocument = null;
        try {
            mainProcessDocument = exporter.export();
        }
        catch (ParserConfigurationException e) {
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to export process: {0}", new String[] { (String) m_NewProcess.getName() }, e);
            // If the export fails, nothing is saved, not even the XPDL rendition.
            return;
        }

        ByteArrayOutputStream parentProcessOutputStream = new ByteArrayOutputStream();
        try {
            XMLUtils.saveDocument(parentProcessOutputStream, mainProcessDocument);
        }
        catch (IOException e1) {
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save Document for process: {0}", new String[] { (String) m_NewProcess.getName() }, e1);

        }
        // If serialization failed above, this is whatever was written before the error, possibly
        // no bytes, and it is still saved.
        byte[] parentContent = parentProcessOutputStream.toByteArray();

        Map<String, Document> process = exporter.getSubprocessNameToElementMap();

        Map<String, byte[]> subProcessElementMap = new HashMap<String, byte[]>();

        for (String object : process.keySet()) {
            ByteArrayOutputStream subProcessOutputStream = new ByteArrayOutputStream();
            Document doc = process.get(object);

            try {
                XMLUtils.saveDocument(subProcessOutputStream, doc);
            }
            catch (IOException e) {
                PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save subprocess Document for process: {0}", new String[] { (String) m_NewProcess.getName() }, e);
            }
            // Subprocess documents come keyed by group name and are stored under that group's
            // storage id. A name with no matching group is dropped from the renditions.
            String groupId = getGroupIdForName(object);
            if (groupId != null) {
                subProcessElementMap.put(groupId, subProcessOutputStream.toByteArray());
            }
        }

        byte[] xpdlContent = XPDLRenditionHelper.getXPDLContent(m_NewProcess.getStorageId());

        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

        try
        {
            workflowTemplateMgr.saveRenditions(m_NewProcess.getStorageId(), parentContent, subProcessElementMap, xpdlContent);
        }
        catch(EditorException ex)
        {
            ex.printStackTrace();
            // A failed save is logged and not rethrown, so the caller carries on as if it had
            // succeeded.
            PBLogger.error(DfEditorWorkflowProcess.class, "generateDashboardContent: Failed to save dashboard content for process: {0}", new String[] { (String) m_NewProcess.getName() }, ex);
        }
    }

    /**
     * Returns the storage id of the first group whose name equals name, or null when none matches.
     */
    private String getGroupIdForName(String name) {
        Iterator groupIterator = m_NewProcess.getActivityGroups().iterator();
        while (groupIterator.hasNext()) {
            ActivityGroup activityGroup = (ActivityGroup) groupIterator.next();
            if (activityGroup.getName().equals(name)) {
                return (String) activityGroup.getStorageId();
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
        // The list is created on the first add, so getInitForms returns null until a form has been
        // added.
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
        // A null list and an empty list both give null. Otherwise the first pair with an equal
        // form id is returned.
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
		// Returns at once when no indicator is showing, so repeated calls do nothing. Nulling the
		// field below is what keeps that true.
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
        // Set when any activity lacks UI info. In that case the whole model is laid out again at
        // the end, not only the activities that had no info.
        boolean autoLayout = false;
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {

			Activity activity = (Activity) iterator.next();
			
            // create graph node for activity
            DfWorkflowObject worfklowObject = new DfWorkflowObject(this, activity);
            activityToWFObjectMap.put(activity, worfklowObject);
            
            // activities without UI info are placed by auto layout
            ActivityUIInfo activityUIInfo = activity.getUiinfo();
            if (activityUIInfo == null) {
				autoLayout = true; 
				// The new UI info is attached to the model, so later steps and the next save see a
				// position and an image for the activity.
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
	            // Also taken when the stored reference names no object. The default reference is
	            // written into the model.
	            if(iconName == null) {
	            	//Otherwise the default image is used
	            	DocumentumReference documentumReferenceForDefaultIcon = DocbaseUtil.getInstance().getDocumentumReferenceforImagePath("palette/activity.gif");
	            	activityUIInfo.setImage(documentumReferenceForDefaultIcon);
	            }
            }
            catch(EditorException e) {
				e.printStackTrace();
			}
            Point activityPosition = new Point(activity.getUiinfo().getTopLeftPoint().getX(), activity.getUiinfo().getTopLeftPoint().getY());
		
			DfUIData uiData = null;
            try {
            	uiData = DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(activity.getName(), activity.getUiinfo());
			} catch (EditorException e) {
				e.printStackTrace();
			}
            ImageIcon image = m_editor.loadImage(uiData.imageName);
            // Falls back to the palette icon when the stored image cannot be loaded. If that also
            // fails, the node is drawn without an image.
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
            // Only an INITIATE activity whose performer config is a
            // DefaultInitiatePerformerConfiguration becomes the start node. If several qualify,
            // the last one stays in m_startActivityUI.
            if (isManualInitiate(activity)) {
            	// manual initiate
                m_startActivityUI = new DfStartActivityUI(worfklowObject, getViewer(), uiData);
                activityUI = m_startActivityUI;
            }
            else {
            	// standard activity
            	activityUI = new DfActivityUI(worfklowObject, getViewer(), uiData);
            }
            
            // If there are several END activities, the last one gets the link to the end flag.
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
		
        // No manual initiate exists in the model, so one is created. Stored start UI info restores
        // its earlier position. Without that info, the new initiate is linked to the first BEGIN
        // activity, if there is one.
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
            Activity fromActivity = (Activity)flow.getFrom();
            Activity toActivity = (Activity)flow.getTo();
            //obtain graph objects for activities (from editorWFObjects)

            DfActivityUI fromUI = (DfActivityUI)activityToWFObjectMap.get(fromActivity).getPartner();
            DfActivityUI toUI = (DfActivityUI)activityToWFObjectMap.get(toActivity).getPartner();            
            
            // A negative handle index from the stored connector position falls back to handle 0,
            // so every link gets a source handle and a target handle.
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
            
			flowUI.setConditional(isUsedinCondition(flow));
			NewModelUtils.addPropertyChangeListener(fromActivity, flowUI, PropertyChangeConstants.ACTIVITY_TRANSITION);
			graph.add(flowUI);

			if (flowUI.getLinkType() == 2) {
				EditorUtil.wiggle(toUI);
			}
        }

        // end activity
		ProcessUIInfo processUIInfo = m_NewProcess.getProcessUIInfo();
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
		// The end flag flow gets a wrapper even when no END activity exists. Only its link UI
		// depends on having one.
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
           	// Auto layout starts 100 pixels from the left at half the viewer height, converted to
           	// world coordinates. With yMax 600, the screen point is (100, 300).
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
		if(m_NewProcess == null)
			return;
		List activities = m_NewProcess.getActivities();  
		if (activities == null || activities.isEmpty()) return;
			// The start node is placed first in allNodes, ahead of every activity. Activities
			// without a wrapper are skipped, and BEGIN activities go into both lists.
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
	
	/**
	 * Returns the UI of the first BEGIN activity. Returns null for a null process, an empty
	 * activity list or no BEGIN activity.
	 */
	private DfActivityUI getBeginActivity(com.seldevia.bpm.model.process.Process wfProcess) {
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
		// Both conditions are required. An INITIATE activity with any other performer
		// configuration is drawn as a standard activity.
		return activity.getActivityType() == ActivityType.INITIATE && activity.getPerformerConfig() instanceof DefaultInitiatePerformerConfiguration;
	}
}
