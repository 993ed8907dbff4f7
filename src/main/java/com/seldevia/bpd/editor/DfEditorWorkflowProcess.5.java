package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.FormsUtilImpl;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.PackageSchema;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.fc.common.IDfId;
import com.seldevia.workflow.editor.DfUIData;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Ties a model process to its editor drawing. updateUIObjectInfo copies the drawn state back into
 * the model objects.
 */
public class DfEditorWorkflowProcess
  implements DfWorkflowProcessListener, PropertyChangeListener
{
   
  protected DfWorkflowEditor m_editor;
   
  protected DfStartActivityUI m_startActivityUI = null;
   
  protected DfEndActivityUI m_endActivityUI = null;

  private boolean m_closeTemplateOnSuccessfulSave = false;
   
  /**
   * The save worker sets this on its background thread, and done() reads it afterwards. done()
   * runs only after doInBackground returns, so it sees the outcome of that save.
   */
  public boolean m_saveFail = false;

  private com.seldevia.bpm.model.process.Process m_NewProcess;
   
  
  /**
   * Each map keys a model element to its editor object, whose partner is the drawn UI component.
   * Elements with no entry keep their stored UI info when the model is refreshed.
   */
  private Map<Activity, DfWorkflowObject> activityToWFObjectMap=new HashMap<Activity, DfWorkflowObject>();
   
  private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap=new HashMap<ActivityGroup, DfWorkflowObject>();
   
  private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap=new HashMap<SequenceFlow, DfWorkflowObject>();
   
  private Map<Note, DfWorkflowObject> noteToWFObjectMap=new HashMap<Note, DfWorkflowObject>();
   
  String lockOwner = "";
   
  /**
   * Holds the process or model activities whose form must be cleared. updateFormIds nulls their
   * form instead of looking it up in the repository.
   */
  private ArrayList removableForm = new ArrayList();

   
  public void cancelCheckOut()
  {
    // A process that was never stored has no checkout to cancel.
    if (this.m_NewProcess.getStorageId() == null) {
      return;
    }
    String warningMessage = DfWorkflowEditor.getResourceString("DF_WF_WARNING_CANCEL_CHECKOUT");
    String messageTitle = DfWorkflowEditor.getResourceString("DF_WF_MENU_CANCEL_CHECKOUT");
    // Any answer but the first one leaves the checkout in place.
    if (DfWorkflowMessageDialog.showYesNoMessage(
      getEditor().getMainFrame(), warningMessage, messageTitle, 3) != 0)
    {
      return;
    }
    SwingWorker worker = new SwingWorker() {
		
		@Override
		protected Object doInBackground() throws Exception {
			    // Publishing an empty chunk makes process() run on the event thread, which shows
			    // the progress bar.
			    publish();
			    try {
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
				// The error dialog is already queued. A null result tells done() to skip the
				// reload.
				return null;
			    }
				
			}
		
    	    @Override
    	      protected void process(List list) {
    			// process() can be delivered after the work has finished. Showing the bar then
    			// would leave it up, since done() hides it only once.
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
					if (msg != null) {
						String storedProcessId = (String)msg;
					
					      // Reloads from the id returned by the cancel operation, so the editor
					      // shows the stored version.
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

   
  /**
   * The lock guards only this setup. The save itself runs on the worker thread after this method
   * has returned.
   */
  public synchronized void saveAs(final String name, final String folderPath, final boolean freezeProcess, final boolean isLaunchTemplate)
  {


    final WorkflowTemplateMgr mgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();
    // The name is set on the model before the save starts, so it stays set even when the save
    // fails.
    this.m_NewProcess.setName(name);
    SaveAsOptions options = new SaveAsOptions(name, freezeProcess, folderPath);
    final DocbaseOperation operation=DocbaseOperation.SAVE_AS;
    // The save-as options travel on the operation object handed to docbaseSyncOperation.
    operation.setOptions(options);

		SwingWorker worker= new SwingWorker() {
			
			
			@Override
			protected Object doInBackground() throws Exception {

			    publish();
			    try {
			    	 docbaseSyncOperation(DfEditorWorkflowProcess.this.m_NewProcess,  operation);
			         DfEditorWorkflowProcess.this.m_saveFail = false;
				      // A launched template is set back to draft only after the save succeeded.
				      if (isLaunchTemplate)
				      {
				        mgr.setToDraft(DfEditorWorkflowProcess.this.m_NewProcess);
				      }
				      DfEditorProgressBar.getInstance().hide();
			    } catch (EditorException e) {

				      e.printStackTrace();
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
				      // Clearing the close flag keeps done() from closing the tab after a failed
				      // save.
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
	    	       // Runs on the event thread after the background step, whether the save worked
	    	       // or not.
	    	       protected void done() {
	    	        DfEditorProgressBar.getInstance().hide();
	    	        if (DfEditorWorkflowProcess.this.m_editor != null)
	    	          {

	    	            DfEditorWorkflowProcess.this.m_editor.setTitlebar();

	    	            DfEditorWorkflowProcess.this.m_editor.setButtonStates(DfEditorWorkflowProcess.this.m_NewProcess);
	    	            if (!DfEditorWorkflowProcess.this.m_saveFail) {
	    	              // Only successful saves go into the recent list.
	    	              DfEditorWorkflowProcess.this.m_editor.addToRecentWF(folderPath, name, DfEditorWorkflowProcess.this.m_NewProcess.getStorageId(), false);
	    	            }
	    	            // Closing the tab takes precedence. The editor state below is reset only
	    	            // when the tab stays open after a successful save.
	    	            if (DfEditorWorkflowProcess.this.m_closeTemplateOnSuccessfulSave) {

	    	              DfEditorWorkflowProcess.this.m_editor.closeTabforEditorProcess(DfEditorWorkflowProcess.this);
	    	            }
	    	            else if (!DfEditorWorkflowProcess.this.m_saveFail)
	    	            {
	    	              DfEditorWorkflowProcess.this.m_editor.setMode(0);
	    	              DfEditorWorkflowProcess.this.setProcessPath(folderPath);

	    	              DfEditorWorkflowProcess.this.setModified(false);

	    	              DfEditorWorkflowProcess.this.validateProcess();
	    	            }
	    	          }
	    	      }
		};
		worker.execute();
    

  }
   

  
  /**
   * Copies the drawn layout and editor-held settings back into the model. Each step writes only
   * model fields.
   */
  private void updateUIObjectInfo()
  {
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
	    List<Activity> activities = this.m_NewProcess.getActivities();
	    if ((activities != null) && (!activities.isEmpty())) {
	      for (Activity activity : activities)
	      {
	        // A failure is logged for that activity and does not stop the remaining ones.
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
	    // Unless the process is marked for form removal, its form is re-read from the repository
	    // by storage id. When the repository has no form, the process form is cleared.
	    if (!this.removableForm.contains(this.m_NewProcess)) {
	      String processFormId = null;
	      if (processForm != null) {
	        processFormId = processForm.getObjectId();
	      }
	      IDfId formId = FormsUtilImpl.getFormIdFromRepo(this.m_NewProcess.getStorageId());
	      if (formId == null) {
	        this.m_NewProcess.setProcessParameterForm(null);
	      }
	      else {
	        this.m_NewProcess.setProcessParameterForm(
	          ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_form", formId.getId()));
	      }
	    } else {
	      this.m_NewProcess.setProcessParameterForm(null);
	    }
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
	          // For each activity, a form selected in the UI wins. With no selection the
	          // repository form is used, and with neither the task form is cleared. Activities
	          // without an editor object or activity adapter are left unchanged.
	          if (!this.removableForm.contains(modelActivity))
	          {
	            DocumentumReference activityForm = (DocumentumReference)activity.getTaskForm();
	            String activityFormId = null;
	            if (activityForm != null) {
	              activityFormId = ((DocumentumReference)activityForm).getObjectId();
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
    // When the process is set, getActivities() must not return null.
    if ((this.m_NewProcess == null) || (this.m_NewProcess.getActivities().size() == 0)) {
      return;
    }
    for (Activity activity : (List<Activity>)(List)this.m_NewProcess.getActivities()) {
      Trigger trigger = activity.getTrigger();
      if (activity.getActivityType() == ActivityType.BEGIN)
      {
        // A BEGIN activity always waits for exactly one input.
        trigger.setNumOfInputFlows(1);
      }
      else {
        // Other thresholds are clamped to the normal input count, and a threshold of 0 is raised
        // to 1 when inputs exist. For example, a threshold of 3 with two normal flows and one
        // rejected flow becomes 2. A threshold of 0 with two normal flows becomes 1, and with no
        // normal flows any threshold ends at 0.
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

  /**
   * Counts the flows that are neither REJECTED nor FAULT. The list must be non-null and every flow
   * must have a flow type. For example, three flows with one FAULT give 2, and an empty list gives
   * 0.
   */
  public static int getNormalInputFlowCount(List<SequenceFlow> sourceFlows)
  {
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
  

  
  /**
   * Rebuilds each package's schema from the schema name and id looked up by package name.
   */
  public void updateSchemaUri()
  {
    List packages = this.m_NewProcess.getProcessData().getPackages();
    if ((packages == null) || (packages.isEmpty())) {
      return;
    }
    for (com.seldevia.bpm.model.process.Package p : (List<com.seldevia.bpm.model.process.Package>)packages)
	     {

      String packageName = p.getName();
      String schemaId = getSchemaIdByPackageName(packageName);
      String schemaName = getSchemaNameByPackageName(packageName);
      // A blank schema name drops the package schema altogether.
      if ((schemaName == null) || (schemaName.trim().length() == 0))
      {
        p.setSchema(null);
      }
      else
      {
        PackageSchema schema = p.getSchema();
        if (schema == null) {
          // A missing schema is created here and attached to the package at the end of the branch.
          schema = ModelFactory.INSTANCE.createPackageSchema();
        }
        // A repository schema id takes precedence over the local schema name.
        if (((schemaName == null) && (schemaName.trim().length() <= 0)) || ((schemaId != null) && (schemaId.trim().length() != 0)))
        {
          // With a non-blank repository id, the local schema is cleared so that only the
          // repository reference remains.
          if (((schemaName != null) || (schemaName.trim().length() > 0)) && (schemaId != null) && (schemaId.trim().length() > 0))
          {
            schema.setLocalSchema(null);
            schema.setRepositorySchema(ModelFactory.INSTANCE.createDocumentumReference("dm_xfm_schema", schemaId));
          }
        }
        else
        {
          // Without a repository id, the local name is stored and any repository reference is
          // dropped.
          schema.setLocalSchema(schemaName);
          schema.setRepositorySchema(null);
        }
        p.setSchema(schema);
      }
    }
  }

  
  private void updateProcessUiInfo()
  {
    ProcessUIInfo processUiInfo = this.m_NewProcess.getProcessUIInfo();
    if (processUiInfo == null) {
      processUiInfo = NewModelUtils.getInstance().getModelFactory().createProcessUIInfo();
    }

    // The end and start activity UI info are rebuilt from scratch on every call.
    DfUIData endIcon = createActivityDfUIData(this.m_endActivityUI);

    ActivityUIInfo endActivityUIInfo = ModelFactory.INSTANCE.createActivityUIInfo();
    // A population failure is only printed, and the partly filled info is still stored.
    try {
      DocbaseUtil.getInstance().populateActivityUIInfoFromDfUIData(endActivityUIInfo, endIcon);
    } catch (EditorException e) {
      e.printStackTrace();
    }
    processUiInfo.setEndActivityUIInfo(endActivityUIInfo);
    // Only the first link into the end activity is stored. With no such link, the earlier end flow
    // info is left as it was.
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

  
  /**
   * Activities in a group use the group-specific image size and font.
   */
  private static DfUIData createActivityDfUIData(DfActivityUI activityUI)
  {
    DfUIData ret = new DfUIData();
    ret.point = activityUI.getNodeLocation();
    ret.imageName = activityUI.getImageName();



    ret.imageSize = (activityUI.hasGroupAffiliation() ? activityUI.getImageSize(true) : activityUI.getImageSize());


    Font font = activityUI.hasGroupAffiliation() ? activityUI.getLabelFont(true) : activityUI.getLabelFont();
    // With no font, the font fields keep their default values.
    if (font != null) {
      ret.fontName = font.getName();
      ret.fontSize = font.getSize();
      ret.fontStyle = font.getStyle();
    }
    // Bit 0 is the label, bit 1 the performer label and bit 2 the activity label.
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
    for (Activity activity : activityList) {
      ActivityUIInfo activityUIInfo = activity.getUiinfo();
      // Activities without an editor object keep their stored UI info.
      DfWorkflowObject wfobj = (DfWorkflowObject)this.activityToWFObjectMap.get(activity);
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
      DfWorkflowObject wfobj = (DfWorkflowObject)this.activityGroupToWFObjectMap.get(activityGroup);
      if (wfobj != null) {
        DfGroupUI groupUI = (DfGroupUI)wfobj.getPartner();
        DfGroupData groupData = getGroupDataFromGroupUI(groupUI);
        UIHelper.populateActivityGroupUIInfoFromDfUIData(uiinfo, groupData);

        // Notes inside a group are placed here, from their own editor objects.
        List<Note> notes = activityGroup.getNotes();
        if ((notes != null) && (!notes.isEmpty())) {
          for (Note note : notes) {
            DfWorkflowObject wfnote = (DfWorkflowObject)this.noteToWFObjectMap.get(note);
            if (wfnote != null) {
              DfNoteUI noteUI = (DfNoteUI)wfnote.getPartner();
              NotesUIInfo notesUIInfo = note.getUiinfo();
              com.seldevia.bpm.model.ui.Point point = NewModelUtils.getInstance().getModelFactory().createPoint();
              // Location and size are truncated to int, so 10.7 becomes 10.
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
      // Flows without an editor object keep their stored UI info.
      DfWorkflowObject wfobj = (DfWorkflowObject)this.flowToWFObjectMap.get(sequenceFlow);
      if (wfobj != null) {
        DfLinkUI linkUI = (DfLinkUI)wfobj.getPartner();
        uiData = createLinkUIData(linkUI);
        UIHelper.populateSFUIInfoFromDfUIData(sequenceFlow.getName(), uiinfo, uiData);
      }
    }
  }

  
  
   
}
