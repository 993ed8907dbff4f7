package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.VersioningUtils;
import com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.dao.ActivityTemplateModelDAOException;
import com.seldevia.bpm.model.dao.ProcessModelDAOException;
import com.seldevia.bpm.model.dao.RunningWorkflowState;
import com.seldevia.bpm.model.dao.SinglePassActivityTemplateModelDAO;
import com.seldevia.bpm.model.dao.SinglePassProcessModelDAO;
import com.seldevia.bpm.model.dao.VersionScheme;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.bpm.model.validator.Validator;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfCheckedOutObject;
import com.seldevia.registry.IDfClientRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Encapsulates operations such as the Save and Checkout for a
 * documentum Process Template / Process Model.
 */
public class  WorkflowTemplateMgrDesktop extends WorkflowTemplateMgr
{
	/**
	 * Holds the diagnostics of the last validateProcess call that reached the validator. It is
	 * null until then and after restDiagnostics.
	 */
	private Diagnostics m_diagnostics = null;
    public WorkflowTemplateMgrDesktop()
    {		
    }
    
	/**
	 * A single shared DAO instance serves every activity template operation of this class.
	 */
	private SinglePassActivityTemplateModelDAO activityTemplateDAO = SinglePassActivityTemplateModelDAO.INSTANCE;
	
    /**
     * The leading comma separates CURRENT from any label before it in a version label list.
     */
    private final String COMMA_CURRENT_TAG = ",CURRENT";   
   
    /**
     * Saves the process as a new process object in the destination folder,
     * optionally creating a subfolder named after the process first.
     */
     @Override
    public void  saveProcessAs(Process model, String destContainerPath, boolean newContainer)
 	throws EditorException, ProcessModelDAOException
	{
     	//get session
     	IDfSession session = SessionConfigMgrDesktop.getSession();
     	// With no session the call does nothing and reports no error. Most methods below follow
     	// the same rule.
     	if (session == null)
     			return;
     	
     	try
     	{
     		// Folder creation, create and refresh share one transaction. If commit is not reached,
     		// abortTrans in the finally block undoes them all.
     		session.beginTrans();
     		
     		//when newContainer is true a subfolder named after the
     		//process is created within the selected folder and the
     		//process definition is created inside that folder
         	if(newContainer == true)
     		{
     			String processName = model.getName();
     			// The destination path is replaced by the new subfolder's path. For example,
     			// "/Temp" and process "Order" give "/Temp/Order".
     			destContainerPath = createNewFolder(session, processName, destContainerPath);
     		}
         	
         	String res = DocbaseUtil.getInstance().getVersionLabel(model.getStorageId());
         	if(res != null)
         	{
         		PBLogger.info(WorkflowTemplateMgrDesktop.class, "saveProcessAs: Saving As Process: {0} ({1}) version label: {2}", new String[] {model.getName(), model.getStorageId(), res}, null);
         	}
     		IDfId newModelId = SinglePassProcessModelDAO.INSTANCE.create(session, model, destContainerPath);
     		// The model is pointed at the newly created object, so later saves go to the copy and
     		// not to the source.
     		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, model, newModelId);
     		session.commitTrans();
     	}
     	catch(DfException dfe)
     	{
     		// Only the message is carried into EditorException. The stack trace is printed here.
     		dfe.printStackTrace();
     		throw new EditorException(dfe.getMessage());
     	}
    	
     	finally
     	{
     		// abortTrans runs only when commit was not reached. Its own failure is printed, not
     		// thrown, so it does not replace the exception already in flight.
     		try {
     			if(session.isTransactionActive())
     				session.abortTrans();
     		}
     		catch(DfException dfe)
     		{
     			dfe.printStackTrace();
     		}		
     	}
     }

    /**
     * Sets the process back to the DRAFT state and refreshes the model.
     */
    @Override
    public void setToDraft(Process validated)
    	throws EditorException
    {
    	//get session
    	IDfSession session = SessionConfigMgrDesktop.getSession();
    	if (session == null)
    			return;
    	
    	DefinitionState state = null;
    	
    	try
    	{
    		session.beginTrans();
    		SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
			
			state = validated.getDefinitionState();
			// A draft process is not changed. Its storage info is only refreshed.
			if(state != DefinitionState.DRAFT)
			{
				modelDAO.setToDraft(session, DfcUtil.getId(validated.getStorageId()));
			}
			
    		//refresh model with this storage id
    		//thus update the storage info
    		modelDAO.refreshModelWithStorageInfo(session, validated, DfcUtil.getId(validated.getStorageId() ));
    		session.commitTrans();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new EditorException(e.getMessage());
    	}
    	finally
    	{
    		try {
    			if(session.isTransactionActive())
    				session.abortTrans();
    		}
    		catch(DfException dfe)
    		{
    			dfe.printStackTrace();
    		}	
    	}		
    }
    
 
    /**
     * The difference between this method and saveProcessAs is the fact
     * that <strong>NO</strong> new version is created. The process is
     * saved in the same version.
     */
    @Override
    public void updateProcess(Process model)
		throws EditorException, ProcessModelDAOException 
    {
    	//obtain session
    	IDfSession session = SessionConfigMgrDesktop.getSession();
    	if (session == null)
    			return;

    	try
    	{
    		session.beginTrans();
    		
    		String modelId  = model.getStorageId();
    		IDfId id = DfcUtil.getId(modelId );
    		
    		//true if the current process version has
    		//the editing label
    		boolean isModelEditing = model.getVersionLabels().contains("_BPM_EDIT_");
    		
    		//if this object was marked immutable
    		//clean it up and mark it mutable.
    		if(DocbaseUtil.getInstance().isProcessImmutable(modelId))
    		{
    			// The immutable flag is cleared and saved first, so the later setToDraft and
    			// update can write to the object.
    			IDfProcess process = (IDfProcess)session.getObject(id );
    			process.setBoolean("r_immutable_flag", false);
    			process.save();    			
    		}
    		
    		//set the definition state of a validated process back to DRAFT
			if(model.getDefinitionState() == DefinitionState.VALIDATED)
			{
				// Only VALIDATED is reset here. An INSTALLED process keeps its state through this
				// update.
				SinglePassProcessModelDAO.INSTANCE.setToDraft(session, id);
			}
    		
    		//update database with model
    		
    		String versionLabel = DocbaseUtil.getInstance().getVersionLabel(modelId);
    		PBLogger.info(WorkflowTemplateMgrDesktop.class, "updateProcess: Saving Process: {0} ({1}) versionLabel: {2}", new String[] {model.getName(), modelId, versionLabel}, null);
    		// isModelEditing was read from the model before this update, so the re-checkout below
    		// depends on the labels the model had on entry.
    		SinglePassProcessModelDAO.INSTANCE.update(session, model);
    		//if this version was BPM edit version then checkout again
    		//because we just checked it back in
    		if(isModelEditing)
    			checkout(session, modelId);
    		
    		//refresh model wih storage id
    		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, model, id);
    		session.commitTrans();
    		
    	}
    	catch(DfException dfe)
    	{
    		//clean up
    		dfe.printStackTrace();
    		throw new EditorException(dfe.getMessage());
    	}
    	finally
    	{
    		try {
    			if(session.isTransactionActive())
    				session.abortTrans();
    		}
    		catch(DfException dfe)
    		{
    			dfe.printStackTrace();
    		}	
    	}		
    }
    
    /**
     * Retrieves the process definition for Process Editor.
     */
    @Override
    public Process getProcessModel(String modelObjectId)
    	throws EditorException, ProcessModelDAOException 
    {
      IDfSession session = SessionConfigMgrDesktop.getSession();
      SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
      
      // The version actually opened can differ from modelObjectId, and the model is always read
      // from the resolved id.
      String objectId = VersioningUtils.getProcessVersionIdToOpen(session,
    		  modelObjectId,
    		  false,
    		  false);
      Process model = modelDAO.read(session, new DfId(objectId));
      if(!modelObjectId.equals(objectId))
      {
    	  //a different version than the requested one is opened
    	  String versionLabel = DocbaseUtil.getInstance().getVersionLabel(modelObjectId);
    	  PBLogger.info(WorkflowTemplateMgrDesktop.class, "getProcessModel: Requested Process: {0} ({1}) version label: {2}", new String[] {model.getName(), modelObjectId, versionLabel}, null);
      }
      
      //logging for correctness
      String versionLabel = DocbaseUtil.getInstance().getVersionLabel(objectId);
      PBLogger.info(WorkflowTemplateMgrDesktop.class, "getProcessModel: Loading actual Process: {0} ({1}) version label: {2}", new String[] {model.getName(), objectId, versionLabel}, null);

      return model;
    }

	/**
	 * Does an actual checkout for the documentum
	 * object in the docbase.
	 * 
	 * However before the actual checkout is done,
	 * a clone is saved and given a version label as _BPM_EDIT_.  This
	 * enables us to successfully save and validate the process without
	 * actually saving into the original version of the object.
	 *
	 */
	
	private void checkoutProcess(Process sourceProcess)
    	throws Throwable
	{
    	IDfSession session = SessionConfigMgrDesktop.getSession();
    	if (session == null)
    			return;
    	
    	
    	//read the current id
    	String currentVersionModelId = sourceProcess.getStorageId();
    	IDfId id = null;
    	try
    	{
    		// One transaction covers the whole sequence: check out the current version, check it
    		// in at once as the next minor version labelled _BPM_EDIT_, point the model at that
    		// new version, then check out both the original and the new version. If any step
    		// fails, abortTrans in the finally block rolls back the versions and checkouts made so
    		// far.
    		session.beginTrans();
    		
    		//retrieve version label
    		String versionLabel = DocbaseUtil.getInstance().getVersionLabel(currentVersionModelId);
    		PBLogger.info(WorkflowTemplateMgrDesktop.class, "checkoutProcess: Original Process: {0} ({1}) versionLabel: {2}", new String[] {sourceProcess.getName(), currentVersionModelId, versionLabel}, null);
    		
        	//first use the checkout method of the dfcsysobject
    		checkout(session,currentVersionModelId);

    		//now checkin this document creating
    		//new version
    		//this new version should be marked with the
    		//editing label
    		String newModelId  = checkinForBPMEdit(session, currentVersionModelId);
    		
        	//get handle for this new version
        	id = DfcUtil.getId(newModelId);
        	
        	//pick up this new process object
        	IDfProcessEx newProcess = (IDfProcessEx)session.getObject(id);
    		
    		//cleanup this new process template
    		VersioningUtils.cleanupProcess(newProcess);
    		
    	 	//clear the storage id
    		//now update the storage id
    		//and the model id
        	ModelUtils.clearStorageId(sourceProcess);
    		// The model id must point at the edit version before this update, so the model content
    		// is written onto the new version and not onto the original.
    		ModelUtils.setProcessModelId(sourceProcess, newModelId);
    		//and update state in the dodcuemntum (in case something went wrong)
    		SinglePassProcessModelDAO.INSTANCE.update(session, sourceProcess);
    	 	
        	//check out the original object again
        	checkout(session, currentVersionModelId);
        	
        	//and check out the new editing version
        	checkout(session, newModelId);
        	
        	versionLabel = DocbaseUtil.getInstance().getVersionLabel(newModelId);
    		PBLogger.info(WorkflowTemplateMgrDesktop.class, "checkoutProcess: Created new BPM_EDIT version: {0} ({1}) versionLabel: {2}", new String[] {sourceProcess.getName(), newModelId, versionLabel}, null);
        	
        	//now refresh model with this storage id
        	//thus update storage id etc
        	SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, sourceProcess, id);
			session.commitTrans();
    	}
    	catch(DfException dfe)
    	{
    		//update the process/model
    		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, sourceProcess, DfcUtil.getId(currentVersionModelId));
    		// The model is re-read from the original version id, so the editor does not keep an id
    		// of the edit version once the transaction is aborted.
    		dfe.printStackTrace();
    		throw new EditorException(dfe.getMessage());
    	}
    	catch(Throwable t)
    	{
    		//update the process/model
    		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, sourceProcess, DfcUtil.getId(currentVersionModelId));
    		// Other throwables get the same refresh and are rethrown unchanged, which is why the
    		// method declares Throwable.
    		throw t;
    	}
    	finally
    	{
    		try {
    			if(session.isTransactionActive())
    				session.abortTrans();
    		}
    		catch(DfException dfe)
    		{
    			dfe.printStackTrace();
    		}	
    	}		
    
	}

    @Override
    public void checkin(Process modifiedModel, VersionScheme versionScheme, 
    		String versionLabel)
   		throws EditorException, ProcessModelDAOException
   	{
       	//get session
       	IDfSession session = SessionConfigMgrDesktop.getSession();
       	if (session == null)
       			return;       		

       	// Each version scheme branch sets this, and the final refresh reads the model back from
       	// it.
       	IDfId objectId = null;
       	try
       	{
       		session.beginTrans();
       		
       		//read the current id
       		String  processId = modifiedModel.getStorageId();
       		
       		//retrieve version label
       		String versionLabel_BeforeCheckin = DocbaseUtil.getInstance().getVersionLabel(processId);
       		PBLogger.info(WorkflowTemplateMgrDesktop.class, "checkin: Editor Process: {0} ({1}) versionLabel: {2}", new String[] {modifiedModel.getName(), processId, versionLabel_BeforeCheckin}, null);
       		
    		//this is the id for the process
    		//which we wish to open up and actually
    		//checkin
    		String processObjectId = VersioningUtils.getEditingProcessVersionForBPMEDITVersion(session, processId);
    		//retrieve version label, this must have BPM_EDIT_ info
    		String versionLabel_BeforeSave = DocbaseUtil.getInstance().getVersionLabel(processId);
    		PBLogger.info(WorkflowTemplateMgrDesktop.class, "checkoutProcess: Original Process: {0} ({1}) versionLabel: {2}", new String[] {modifiedModel.getName(), processObjectId, versionLabel_BeforeSave}, null);
    		    		
        	//this cast is allowed because the process has already
        	//been validated during checkout
    		IDfProcessEx validatedProcess = (IDfProcessEx)session.getObject(new DfId(processObjectId));
    		
       		// SAME_VERSION creates no new version. The edit version is cancelled and deleted, the
       		// work is written into the original version, and any given label is added to that
       		// original.
       		if(versionScheme == VersionScheme.SAME_VERSION)
    		{
       			//this process template is master process template
       			//process models hold URI's (ID's) to this master
       			//template. thus we need to update this process template
       			//with the modified process model

   		    	//clear the storage id
   	    		//now update storage id
   	    		ModelUtils.clearStorageId(modifiedModel);
   	    		//and model id
   	    		ModelUtils.setProcessModelId(modifiedModel,processObjectId);
            	// The model already names the original version, so deleting the edit version below
            	// does not leave the model pointing at a removed object.
            	cancelCheckout(session, processId);
            	//this version was created after checkout and thus needs to be
            	//nuked in order to save the work into the master copy
            	SinglePassProcessModelDAO.INSTANCE.delete(session, DfcUtil.getId(processId));
    			
    			
        	    //Make sure that the object has been cancel checked out
            	cancelCheckout(session, processObjectId);
      			
            	//add the label(s)
            	if(versionLabel != null && !versionLabel.equals(""))
            		validatedProcess.mark(versionLabel);
            	
            	//the check-in that made the edit version marked this one
            	//immutable: mark it mutable again, as updateProcess does
            	if(DocbaseUtil.getInstance().isProcessImmutable(processObjectId))
            	{
            		IDfProcess process = (IDfProcess)session.getObject(DfcUtil.getId(processObjectId));
            		process.setBoolean("r_immutable_flag", false);
            		process.save();
            	}
            	
        		//a validated process is set back to draft before the update
        		if(getDefinitionState(processObjectId) == DefinitionState.VALIDATED)
        		{
        			//invalidate
        			SinglePassProcessModelDAO.INSTANCE.setToDraft(session, DfcUtil.getId(processObjectId));
        		}
        		// This runs after any VALIDATED state has been reset, so the update always lands
        		// on a draft.
        		SinglePassProcessModelDAO.INSTANCE.update(session, modifiedModel);
            	objectId = DfcUtil.getId(processObjectId);
    		}
    		else
    		{
    			// MINOR_VERSION keeps the edit version. The original's checkout is cancelled,
    			// _BPM_EDIT_ is removed from the edit version and CURRENT is added, so the edit
    			// version becomes the current version.
    			if(versionScheme == VersionScheme.MINOR_VERSION)
    			{
    				//cancel  current checkout for the validated version
    				validatedProcess.cancelCheckout();
    				
    				//pick up the editing process object
    				IDfProcessEx clonedProcess = (IDfProcessEx)session.getObject(DfcUtil.getId(processId));
              		//remove this version marker
            		clonedProcess.unmark("_BPM_EDIT_");
        			
                	//add the label(s)
                	String toBeMarked;
                	// For example, versionLabel "Approved" gives "Approved,CURRENT". With no label
                	// the string is ",CURRENT".
                	if(versionLabel != null && !versionLabel.equals(""))
                		toBeMarked = versionLabel + COMMA_CURRENT_TAG;
                	else
                		toBeMarked = COMMA_CURRENT_TAG;
            		
        			clonedProcess.mark(toBeMarked);

            		//now refresh model wih the object id
            	    SinglePassProcessModelDAO.INSTANCE.update(session, modifiedModel);
                	objectId = DfcUtil.getId(processId);
    			}	    	
        		else if(versionScheme == VersionScheme.MAJOR_VERSION)
        		{
                	//this process template is a clone 
                	//which has been marked with the label
                	//"_BPM_EDIT_"
                	//so the clone is removed and the original
                	//object is checked in as a new major version
        			
            		cancelCheckout(session, processId);
                	//delete the temporary model object aka clone
                	SinglePassProcessModelDAO.INSTANCE.delete(session, DfcUtil.getId(processId));
        			
        			
	        		//retrieve the next major version label
	        		String nextMajorVersionLabel = validatedProcess.getVersionPolicy().getNextMajorLabel();
	        		String toBeMarked;
	        		
	        		
	                //Now checkin the process with the MAJOR version label
	                //add the documents as well
	                if(versionLabel != null && !versionLabel.equals(""))
	                {
	                	// For example, next major label 2.0 and versionLabel "Approved" give
	                	// "2.0,Approved,CURRENT". With no label the string is "2.0,CURRENT".
	                	toBeMarked = nextMajorVersionLabel + "," + versionLabel + COMMA_CURRENT_TAG;
	                }
	                else
	                {
	                	toBeMarked = nextMajorVersionLabel + COMMA_CURRENT_TAG;
	                }
	                
	                //checkin this process with the marked legend
	        		IDfId checkedInObjectId = validatedProcess.checkin(false, toBeMarked);
	
	        		//pick up this new process object
	    			IDfProcessEx newProcess = (IDfProcessEx)session.getObject(checkedInObjectId);
	    			// The new major version becomes the object the model is refreshed from. The
	    			// deleted edit version is no longer used.
	    			objectId = checkedInObjectId;
	    			
	    			//clean up the newly checked in version
	        		VersioningUtils.cleanupProcess(newProcess);
	        		
	    	    	//clear the storage id
	        		//now update storage id
		    		ModelUtils.clearStorageId(modifiedModel);
	        		//and model id
	        		ModelUtils.setProcessModelId(modifiedModel,checkedInObjectId.getId());
					//and update state in the dodcuemntum (in case something went wrong)
	        		SinglePassProcessModelDAO.INSTANCE.update(session, modifiedModel);
        		}
        		
        	}
    		
    		//now refresh model with this storage id
    		//thus update the proper storage info
    		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, modifiedModel, objectId);
  		
    		session.commitTrans();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		throw new EditorException(e.getMessage());
    	}
    	finally
    	{
    		try {
    			if(session.isTransactionActive())
    				session.abortTrans();
    		}
    		catch(DfException dfe)
    		{
    			dfe.printStackTrace();
    		}	
    	}		
	}

    private void cancelCheckout(IDfSession session, String objectid)
		throws DfException
	{

    			IDfSysObject object = (IDfSysObject)session.getObject(new DfId(objectid));
        		//Make sure that the object has been cancel checked out
	    		object.cancelCheckout();
	}

	private static void checkout(IDfSession session, String objectid)
		throws DfException
	{
		IDfSysObject object = (IDfSysObject)session.getObject(new DfId(objectid));
		object.checkout();	
	}

	/**
	 * Checks the object in as its next minor version, adds the _BPM_EDIT_ label, and returns the
	 * new version's id. The false argument releases the lock, so checkoutProcess has to check both
	 * versions out again afterwards.
	 */
	private static String checkinForBPMEdit(IDfSession session, String objectid)
	throws DfException
	{
		IDfSysObject object = (IDfSysObject)session.getObject(new DfId(objectid));
        String versionLabel = object.getVersionPolicy().getNextMinorLabel();
        // For example, if the next minor label is 1.1, the labels passed to checkin are
        // "1.1,_BPM_EDIT_".
        String mark = versionLabel + "," + "_BPM_EDIT_";
		return object.checkin(false, mark).toString();
	}	

	
	/**
	 * folderId is used as a link target and as the base of the returned path.
	 */
	private String createNewFolder(IDfSession session,
			 				         String newFolderName,
			 				         String folderId)
 		throws DfException
 	{
 		//create the new folder and link it into the given folder
 		IDfFolder folder = (IDfFolder) session.newObject("dm_folder");
 		folder.setObjectName(newFolderName);
    	folder.link(folderId);
 		folder.save();
 		
 		//calculate the final folder
 		String newFolderPath = folderId;
     	// A separator is added only when missing. For example, "/A" and "/A/" both give "/A/Order"
     	// for folder "Order".
     	if(!newFolderPath.endsWith("/"))
     		newFolderPath += "/";
     	
     	newFolderPath += newFolderName;
    	return newFolderPath;
 	}
     
     /**
      * Retrieves the activity template definition
      */
     @Override
     public ActivityTemplate retrieveActivityTemplate(String templateId)
     	throws EditorException 
     {
       IDfSession session = SessionConfigMgrDesktop.getSession();
       if (session == null)
			return null;

	   		
       ActivityTemplate activityModel = null;
 		try {
 		
 			DfId id = new DfId(templateId);
 			activityModel = activityTemplateDAO.read(session,id);
 			// A template without an image gets the palette image for automatic activities, but
 			// only when that image object exists. Otherwise the image stays null.
 			if(activityModel.getUiinfo().getImage() == null)
 			{
 		       IDfId activityImageId = ModelUtils.getImageId(session, "palette/auto_activity.gif");
 		       if(activityImageId != null && (!activityImageId.isNull()))
 		    	   activityModel.getUiinfo().setImage(ModelFactory.INSTANCE.createDocumentumReference("dm_sysobject",      
 		    			   activityImageId.getId()));
 			}
 		} catch (ActivityTemplateModelDAOException e) {
 			e.printStackTrace();
		    throw new EditorException(e.getMessage());

 		}
 		catch (DfException e) 
 		{
 			e.printStackTrace();
		    throw new EditorException(e.getMessage());

 		}
       return activityModel;
     }
     
     /**
      *  <p>
      *    Saves the activity template and sets it back to draft.
      *  </p>
      * 
      */
     @Override
     public void saveActivity(ActivityTemplate template)
		throws com.seldevia.bpd.common.EditorException
     {
       IDfSession session = SessionConfigMgrDesktop.getSession();
       if (session == null)
          return;
       
	       	// No transaction is used here. update runs before setToDraft, so a saved template
	       	// always ends up in draft, and a failure stops the later calls.
	       	try {
	       		activityTemplateDAO.update(session, template);
	     		activityTemplateDAO.setToDraft(session,DfcUtil.getId(template.getStorageId()));
	       		activityTemplateDAO.refreshModelWithStorageInfo(session, template,DfcUtil.getId(template.getStorageId()) );

	       	}
	       	catch (ActivityTemplateModelDAOException e) 
	       	{
	       		e.printStackTrace();
	   		    throw new EditorException(e.getMessage());
	
	       	}
     	
}

    /**
     * 
     *  Loads an activity definition into the given activity model.
     *  
     */
    
   @Override
   public void loadActivityDefinition(
	DfActivityModel actDef) throws EditorException
   {
   		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
       		return;
   		
		WorkflowTemplateMgrImpl.loadActivityDefinition(session, actDef);
   }

    /**
     * 
     *   Loads and encapsulates the activity definition.
     * @param activityTemplateId
     * @return  The loaded activity definition
     * @throws EditorException
     */
    @Override
    public DfActivityModel  getActivityDefinition(String activityTemplateId)
    		throws EditorException 
    {
    	IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
    		return null;
			
    	// The model starts empty with only its base id set. Loading fills in the rest.
    	DfActivityModel actDef = new DfActivityModel(null);
    	actDef.setBaseSysObjectId(activityTemplateId);
    	WorkflowTemplateMgrImpl.loadActivityDefinition(session, actDef);
    	return actDef;
    }
    
    
    /**
     * 
     *   Loads and encapsulates the process definition.
     * 
     * @param processTemplateId
     * @return The loaded process definition
     */
    @Override
    public DfWorkflowProcessModel getProcessDefinition(String processTemplateId)
		throws EditorException
  	{
    	return getProcessDefinition(processTemplateId, false, false);
    }

    /**
     * 
     *   Loads and encapsulates the process definition.
     */
    @Override
    public DfWorkflowProcessModel getProcessDefinition(String processTemplateId, boolean b1, boolean b2)
		throws EditorException
	{
    	IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
    		return null;
			
    	//extract the process behavoir
    	DfWorkflowProcessModel process =
    				WorkflowTemplateMgrImpl.loadProcess(session,processTemplateId, b1, b2);
    	
    	//extract the uidata
    	WorkflowUIData uiData = WorkflowTemplateMgrImpl.loadUIData(session, processTemplateId);
    	// UI data is loaded separately and attached to the loaded process.
    	process.setUIData(uiData);
    	
    	return process;
    }

    /**
     * <p>Does nothing in this implementation.</p>
     */
    @Override
    public void checkinProcess(DfWorkflowProcessModel wfProcess,
    						   int versionScheme,
    						   boolean resetPriliges,
    						   String description,
    						   WorkflowUIData uiData)
    	throws EditorException
    {
    }
    
    @Override
    public void saveRenditions(String objectId,
			byte[] content,
			Map<String, byte[]> groupContents,
			byte[] uiData)
		throws EditorException
	{
    	IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
    		return;
			
		saveProcessContent(session, objectId, content, uiData);
		saveGroupContent(session, groupContents);

	}
    
	private void saveProcessContent(IDfSession session,
									String objectId,
									byte[] processContent,
									byte[] uiContent)
			throws EditorException
	{
		// When process content is null, nothing is written, including the UI data.
		if (processContent != null)
		{
			IDfId id = DfcUtil.getId(objectId);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ByteArrayOutputStream uiBaos = new ByteArrayOutputStream();

			try
			{

				IDfSysObject sysObj = (IDfSysObject) session.getObject(id);

				//save the process behaviour
				baos.write(processContent);

				baos.flush();
				// Page 1 holds the process behaviour and page 2 the UI data, both in format
				// dm_internal.
				sysObj.setContentEx(baos,
						"dm_internal",
						1);

				//save the uidata XML
				if (uiContent != null)
				{
					uiBaos.write(uiContent);
				}
				else
				{
					// With no UI content, page 2 is still set, holding no bytes, so pages 1 and 2
					// are always written together.
					uiBaos.write("".getBytes());
				}
				
				uiBaos.flush();
				sysObj.setContentEx(uiBaos,
						"dm_internal",
						2);
				//commit the changes to the sysObj (no check-in)
				saveWithoutCheckin((IDfProcess)sysObj);
				
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new EditorException(ex.getMessage());
			}
			finally
			{
				try
				{
					// Closing a ByteArrayOutputStream has no effect, but the call declares
					// IOException, so it is caught and printed.
					baos.close();
					uiBaos.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}

	}

	private void saveGroupContent(IDfSession session,
								  Map<String, byte[]> groupContents)
			throws EditorException
	{
		// No transaction is used here. A failing entry stops the loop, and entries already saved
		// stay saved. Null content entries are skipped.
		Iterator itr = groupContents.keySet().iterator();
		while (itr.hasNext())
		{
			String objectId = (String) itr.next();
			byte[] content = groupContents.get(objectId);
			if (content != null)
			{
				IDfId id = DfcUtil.getId(objectId);
				ByteArrayOutputStream baos = null;
				try
				{
					
					IDfSysObject sysObj = (IDfSysObject) session.getObject(id);
					baos = new ByteArrayOutputStream();

					baos.write(content);

					baos.flush();
					// Group content goes to page 0 and is saved with a plain save, unlike the
					// process object.
					sysObj.setContentEx(baos,
							"dm_internal",
							0);

					sysObj.save();

				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					throw new EditorException(ex.getMessage());
				}
				finally
				{
					if (baos != null)
					{
						try
						{
							baos.close();
						}
						catch (IOException ioe)
						{
							ioe.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * A checked-out process is saved with saveLock, which keeps the checkout lock, so a pending
	 * BPM edit checkout survives. Otherwise an immutable flag is cleared before a plain save.
	 */
	private void saveWithoutCheckin(IDfProcess process)
		throws DfException
	{
		if (process.isCheckedOut())
		{
			process.saveLock();
		}
		else
		{
			if(process.isImmutable())
			{
				//make sure that the process is not
				//marked as immutable before saving
				process.setBoolean("r_immutable_flag", false);
			}
			process.save();
		}
	}
	
	@Override
    public int validateFormsOfSameSchema(HashSet docidSet)
        throws EditorException
    {
    	return WorkflowTemplateMgrImpl.validateFormsOfSameSchema(SessionConfigMgrDesktop.getSession(), docidSet);
    }
    
	
	/**
	 *  Retrieves the error and warning diagnostics associated with the last
	 *  validation attempt.
	 */
	
	@Override
	public Diagnostics getDiagnostics()
	{
		return m_diagnostics;
	}
	
	/**
	 *  Resets the validation diagnostics.
	 */
	
	public void restDiagnostics()
	{
		m_diagnostics = null;
	}
	
	/**
	 * 	Validates the process model. 
	 */
    @Override
    public boolean validateProcess(Process model)
		throws EditorException
	{
    	//obtain session
    	IDfSession session = SessionConfigMgrDesktop.getSession();
    	if (session == null)
    			return false;
    	
    	String modelId = model.getStorageId();
    	if(modelId == null )
    		throw new  EditorException(DfWorkflowObject.getResourceBundle(),
    				4636,
    				model.getName(),  
    				null,
    				null);    	
    	else if(model.getDefinitionState() == DefinitionState.VALIDATED ||
    			model.getDefinitionState() == DefinitionState.INSTALLED)
    	{
    		//it has already been validated or
    		//we have actually installed it
    		return true;
    	}
    	
    	SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
      	try
     	{
     		session.beginTrans();
     		//get the diagnostics for this validation
     		//attempt
     		m_diagnostics = Validator.validate(session, model);
     		//validate and update the state in the model
     		modelDAO.validate(session, DfcUtil.getId(modelId));
    		//refresh model with this storage id
    		//thus update the storage info
    		modelDAO.refreshModelWithStorageInfo(session, model, DfcUtil.getId(model.getStorageId() ));
     		session.commitTrans();
     	}
      	catch(Throwable t)
       	{
       		t.printStackTrace();
       		// A DAO exception is replaced by its cause, so the message and cause passed on come
       		// from the underlying error.
       		if (t instanceof ProcessModelDAOException) {
       		    t = t.getCause();
       		}
       		final EditorException bpde = new EditorException(t.getMessage());
       		bpde.setCause(t);
       		throw bpde;
       	}
      	finally
     	{
     		try {
     			if(session.isTransactionActive())
     				session.abortTrans();
     		}
     		catch(DfException dfe)
     		{
     			dfe.printStackTrace();
     		}	
     	}
      	// True means validation ran without an exception. The diagnostics may still hold errors or
      	// warnings.
      	return true;
	}
	     
    /**
     * Installs a validated process.
     */
    @Override
    public boolean installProcess(Process model, boolean isFrozen, boolean roleMapTypeResume)
    	throws EditorException
    {
       	//obtain session
       	IDfSession session = SessionConfigMgrDesktop.getSession();
       	if (session == null)
       			return false;
       	
       	String modelId = model.getStorageId();

    	// A model with no storage id or in DRAFT is rejected, and INSTALLED counts as success
    	// without doing anything. Only other states reach the install.
    	if(modelId == null )
    		throw new  EditorException(DfWorkflowObject.getResourceBundle(),
    				4638,
    				model.getName(),  
    				null,
    				null);    	
    	else if(model.getDefinitionState() == DefinitionState.DRAFT)
    	{
    		//it has been saved but not validated
    		throw new EditorException(DfWorkflowObject.	getResourceBundle(),
    							4640,
    							model.getName(), 
    							null,
    							null);    		
    	}
    	else if(model.getDefinitionState() == DefinitionState.INSTALLED)
    	{
    		// process is installed.
    		return true;
    	}
    	
    	SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
      	//Note: try to install and get back a handle
      	RunningWorkflowState behavior = 
      			roleMapTypeResume == true?RunningWorkflowState.RESUME:RunningWorkflowState.ABORT;
      	// Unlike validation, install and refresh run without a transaction of their own.
      	try {
			modelDAO.install(session, DfcUtil.getId(model.getStorageId()), behavior);
			//refresh model with this storage id
			modelDAO.refreshModelWithStorageInfo(session, model, DfcUtil.getId(model.getStorageId()));
			return true;
		} catch (ProcessModelDAOException e) {
			e.printStackTrace();
			throw new EditorException(e.getMessage());
		}
      	
    }
    
	/**
	 * Checks out the process, creating a _BPM_EDIT_ version to work on.
	 * @param processDefinition
	 * @return always null
	 * @throws Throwable 
	 */
     @Override
	public String checkout(Process processDefinition) throws Throwable
	{
        // Checkout and
        // create the version with label "_BPM_EDIT_"
    	 checkoutProcess(processDefinition);
 		// Always returns null. The model itself is updated to the edit version.
 		return null;
	}

     /**
      * This is the method opposite of checkoutProcess
      * this is used to undo any checkout that has been
      * performed on this process model for eg.
      * 
      * This returns the process id which is not marked
      * BPM_EDIT relative to the process that has been
      * cancel checked out
      */
     @Override    
     public String cancelCheckout(Process process)
    	throws EditorException, ProcessModelDAOException
    {
    	IDfSession session = SessionConfigMgrDesktop.getSession();
    	if(session == null )
    		return null;

    	SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
        	try
        	{
        		session.beginTrans();
        	
        		String objectId = process.getStorageId();
        		//get editing object id
            	//we get get for both the editing objects
        		//via this lookup
        		String editObjectIdForVersion = VersioningUtils.getBPMEditProcessId(session, objectId);
        		String processObjectId = VersioningUtils.getEditingProcessVersionForBPMEDITVersion(session, editObjectIdForVersion);
        		//Do CANCEL CHECK OUT BEFORE WE UPDATE THE OBJECT ID
        		IDfId id =  DfcUtil.getId(processObjectId);

            	// The original's checkout is cancelled and the model is moved to the original
            	// before the edit version is deleted, so the model never names the deleted object.
            	cancelCheckout(session, processObjectId);            	
        		//clear the storage id
            	//we get the latest process id for this version
            	//and update its storage id
            	ModelUtils.clearStorageId(process);
        		ModelUtils.setProcessModelId(process, processObjectId);
            	cancelCheckout(session, editObjectIdForVersion);
            	//now delete the object for the
            	//object we are cancelling the checkout for
            	modelDAO.delete(session, DfcUtil.getId(editObjectIdForVersion));
        		//refresh model with this storage id
        		//thus update the storage info
        		SinglePassProcessModelDAO.INSTANCE.refreshModelWithStorageInfo(session, process, id);
				session.commitTrans();
        		// Returns the id of the original, non-edit version, which the model now refers to.
        		return processObjectId;
        	
        	}
         catch(DfException dfe)
         {
        	 dfe.printStackTrace();
        	 throw new EditorException(dfe.getMessage());
         }
     	finally
     	{
     		try {
     			if(session.isTransactionActive())
     				session.abortTrans();
     		}
     		catch(DfException dfe)
     		{
     			dfe.printStackTrace();
     		}	
     	}

    }
    
     @Override
     public void deleteProcess(Process process)
		throws EditorException
	{
    	IDfSession session = SessionConfigMgrDesktop.getSession();
 
    	SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
			// A DAO failure is printed and passed on as an EditorException.
			try {
				//delete the stored process object
				modelDAO.delete(session, DfcUtil.getId(process.getStorageId()));
			} catch (ProcessModelDAOException e) {
				e.printStackTrace();
				throw new EditorException(e.getMessage());
			}
		}
    
    @Override
    public void deleteAbortedWorkflows(String processId)
    	throws EditorException
    {
    	//get session
     	IDfSession session = SessionConfigMgrDesktop.getSession();
     	WorkflowTemplateMgrImpl.deleteAbortedWorkflows(session, processId);
    }
     
	/**
	 * Uninstalls an installed process.
	 * 
	 * @param processModel
	 * @param forceOption	not used
	 * @param abortOption	true aborts the workflows of the process that have not finished
	 * @return true when uninstalled
	 * @throws EditorException
	 */
	@Override
	public boolean uninstallProcess(Process processModel, boolean forceOption, boolean abortOption)
		throws EditorException
	{
        //get session 
       	IDfSession session = SessionConfigMgrDesktop.getSession();
       	if (session == null)
       			return false;

     	if(processModel.getStorageId() == null )
    		throw new  EditorException(DfWorkflowObject.getResourceBundle(),
    				4641,
    				processModel.getName(),  
    				null,
    				null);
     	
     	//Can only uninstall installed objects
     	if(processModel.getDefinitionState() != DefinitionState.INSTALLED)
     	{
    		throw new EditorException(DfWorkflowObject.	getResourceBundle(),
    							4642,
    							processModel.getName(), 
    							null,
    							null);  
     	}
     	try
  		{
  			session.beginTrans();
 	     	// Aborting workflows runs inside the same transaction as the uninstall, so a failed
 	     	// uninstall also rolls back the aborts.
 	     	if(abortOption == true)
 	     	{
 	     		//we get all running workflows for the process, and abort them
 	     		//before we do any thing
 	     		abortWorkflows(session,processModel.getStorageId());
 	     	}
 	     	//now uninstall, erollback if we run into trouble
 			SinglePassProcessModelDAO modelDAO = SinglePassProcessModelDAO.INSTANCE;
     		modelDAO.uninstall(session, DfcUtil.getId(processModel.getStorageId()));
     		//and accordingly set state
     		modelDAO.refreshModelWithStorageInfo(session, processModel, DfcUtil.getId(processModel.getStorageId() ));
     		session.commitTrans();
  		}
     	catch(Exception e)
     	{
     		e.printStackTrace();
     		throw new EditorException(e.getMessage());
     	}
     	finally
     	{
     		try {
     			if(session.isTransactionActive())
     				session.abortTrans();
     		}
     		catch(DfException dfe)
     		{
     			dfe.printStackTrace();
     		}	
     	}
	    
		return true;
	}

	private void abortWorkflows(IDfSession session,String storageId)
		throws DfException
	{
		//abort all workflows of this process that have not finished
		
		String tmp = "select r_object_id from dm_workflow WHERE process_id='%1' and r_runtime_state != 2 and r_runtime_state != 4";
		// %1 is replaced by the storage id inside the quotes. Workflows with runtime state 2 or 4
		// are excluded as finished.
		String qualification = EditorUtil.substStringParams(tmp, storageId,  null,  null);
		IDfQuery query = DfcUtil.getQuery();
 		
		query.setDQL(qualification);

		//execute the query
		IDfCollection qryResult = null;
	    try {
			qryResult      = query.execute(session, IDfQuery.DF_READ_QUERY);
			if(qryResult != null)
			{
				while(qryResult.next())
				{
					//abort the worflow
					String workflowId = qryResult.getId("r_object_id").getId();
					IDfWorkflow workflow = (IDfWorkflow)session.getObject(new DfId(workflowId));
					workflow.abort();
				}
			}
	    }
     	finally
     	{
     		// The collection is closed even when an abort throws, so the query result is not left
     		// open on the session.
     		if(qryResult != null)
     			qryResult.close();
     	}
	}

	@Override
	public int getActivityReferencingProcessCount(String activityTemplateId)
		throws EditorException
	{
    	IDfSession session = SessionConfigMgrDesktop.getSession();
       	if (session == null)
       		return 0;

       	int count = 0;
       	// DISTINCT counts a process once even when the template id appears in several entries of
       	// the repeating r_act_def_id. For example, a process that uses the template in three
       	// activities counts as 1.
       	String tmp = "select DISTINCT r_object_id from dm_process where ANY r_act_def_id = '%1'";
		String qualification = EditorUtil.substStringParams(tmp, activityTemplateId,  null,  null);
		IDfQuery query = DfcUtil.getQuery();
 		
		query.setDQL(qualification);

		//execute the query
		IDfCollection qryResult;
		try {
			qryResult = query.execute(session, IDfQuery.DF_READ_QUERY);
			if(qryResult != null)
			{
				while(qryResult.next())
					count++;
				qryResult.close();
			}
		} catch (DfException e) {
			// A query failure is passed on as an EditorException.
			throw new EditorException(e.getMessage());
		}

       	return count;
	}
    
     @Override
     public int getProcessActivityCount(String strBasedObjectId)
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
      	if (session == null)
      		return 0;

      	int count = 0;
      	IDfProcess processObject;
		try {
			processObject = (IDfProcess)session.getObject(DfcUtil.getId(strBasedObjectId));
			count = processObject.getActivityCount();
		} catch (DfException e) {
			throw new EditorException(e.getMessage());
		}

    	return count;
	}

     @Override
     public int getProcessActiveWorkflowCount(String strBasedObjectId)
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
      	if (session == null)
      		return 0;

      	int count = 0;
       	String tmp = "select r_runtime_state from dm_workflow WHERE process_id='%1'";
		String qualification = EditorUtil.substStringParams(tmp, strBasedObjectId,  null,  null);
		IDfQuery query = DfcUtil.getQuery();
 		
		query.setDQL(qualification);

		//execute the query
		IDfCollection qryResult;
		try {
			qryResult = query.execute(session, IDfQuery.DF_READ_QUERY);
			if(qryResult != null)
			{
				while(qryResult.next())
				{
					// States 2 and 4 are skipped and every other state is counted. For example,
					// workflows in states 0, 1, 2 and 4 give a count of 2.
					int state =qryResult.getInt("r_runtime_state");
					//we need to check only for non-terminal states of the
					//workflow
					if(state != 4 &&
						state != 2)
							count++;
				}
				qryResult.close();
			}
		} catch (DfException e) {
			throw new EditorException(e.getMessage());
		}

    	return count;
		
	}
	
     @Override
     public int getProcessPermitLevel(String strBasedObjectId)
		throws EditorException
	{
     	if(strBasedObjectId == null)
     		return 1;
     	
     	//check if we already have a permit for this
     	//process
     	Integer processPermitLevel = objectIdToPermitLevelHash.get(strBasedObjectId);
     	// A permit read once is kept in objectIdToPermitLevelHash, and later calls return the
     	// stored value without reading the object again. A null id or missing session returns 1
     	// without storing anything.
     	if(processPermitLevel == null)
     	{
     		IDfSession session = SessionConfigMgrDesktop.getSession();
     		if(session == null)
     			return 1;

     		int permitLevel = 1;
     		IDfProcess processObject;
     		try {
     			processObject = (IDfProcess)session.getObject(DfcUtil.getId(strBasedObjectId));
     			permitLevel = processObject.getPermit();
     			objectIdToPermitLevelHash.put(strBasedObjectId, permitLevel);
     		} catch (DfException e) {
     			throw new EditorException(e.getMessage());
     		}
     		processPermitLevel = permitLevel;
     	}    	
     	return processPermitLevel;
	}

     @Override
     public int getFolderPermitLevel(String strBasedObjectId)
     	throws EditorException
     {
    		IDfSession session = SessionConfigMgrDesktop.getSession();
     		if(session == null)
     			return 1;

     		int permitLevel = 1;
     		IDfFolder folderObject;
     		try {
     			folderObject = (IDfFolder)session.getObject(DfcUtil.getId(strBasedObjectId));
     			permitLevel = folderObject.getPermit();
     		} catch (DfException e) {
     			throw new EditorException(e.getMessage());
     		}    	

     	// No cache is used here, so every call reads the folder again.
     	return permitLevel;
     }

     /**
	 * This method removes the reference of the file on local file system as well
	 * as removes it from dfc registry
	 *
	 */
	@Override
	public void cleanUpRegistryAndLocalFile(String objectId)
	{
		if(objectId == null)
			return;
		
		
		// A DfException is swallowed, so this cleanup never fails the caller. The local file is
		// deleted before the registry entry is removed, because its path comes from that entry.
		try
		{
			IDfClientRegistry registry = DfcUtil.getClientRegistry();
			IDfCheckedOutObject checkedoutObject =
				registry.getCheckedOutObjectById(DfcUtil.getId(objectId));
						
			//nothing registered for this object
			if(checkedoutObject == null)
				return;
			
			//get the local file of the checked out object
			IDfFile file = DfcUtil.getFile(checkedoutObject.getFilePath());
			
			//remove reference to the local file
			if(file != null)
				file.deleteFile();
			
			//now clear registry associated with this object
			registry.removeCheckedOutObject(checkedoutObject);
		}
		 catch(DfException dfex)
		 {
		 }
	}

	@Override
	public String getProcessObjectName(String processId)
		throws EditorException
	{
	   	IDfSession session = SessionConfigMgrDesktop.getSession();
       	if (session == null)
       		return null;

       	String processObjectName = null;
      	IDfProcess processObject;
		try {
			processObject = (IDfProcess)session.getObject(DfcUtil.getId(processId));
			processObjectName = processObject.getObjectName();
		} catch (DfException e) {
			throw new EditorException(e.getMessage());
		}

	   	return processObjectName;
	}
    
	@Override
	public boolean validateActivity(ActivityTemplate activitytemplate)
		throws EditorException 
	{
	   	IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return false;
		
		String objectId = activitytemplate.getStorageId();
        // A null or empty id returns false before any docbase call. The content check runs before
        // the state check.
        if(objectId == null || objectId.length() == 0)
        	return false;
        
        //check if this activity template is valid
        if(!validateActivityContent(activitytemplate))
        	return false;
        
		try {
			//first check the definition state
			if(activitytemplate.getDefinitionState() != DefinitionState.DRAFT)
			{
				// Anything other than DRAFT returns false, including an already validated
				// template. validateProcess returns true in that case.
				return false;
			}
			
			//validate
			activityTemplateDAO.validate(session, DfcUtil.getId(objectId));
			activityTemplateDAO.refreshModelWithStorageInfo(session, activitytemplate, DfcUtil.getId(activitytemplate.getStorageId()));
	    }
		catch(ActivityTemplateModelDAOException e)
		{
			EditorException ne = new EditorException(e.getMessage());
			ne.setCause(e);
			ne.printStackTrace();
			throw ne;
		}
		return true;
  }
	
	@Override
	public boolean installActivity(ActivityTemplate activitytemplate)
		throws EditorException 
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return false;		
		
		String objectId = activitytemplate.getStorageId();
        if(objectId == null || objectId.length() == 0)
        	return false;
		try {
			//first check the definition state
			if(activitytemplate.getDefinitionState() != DefinitionState.VALIDATED)
			{
				return false;
			}
			
			//install
			activityTemplateDAO.install(session, DfcUtil.getId(objectId));
			activityTemplateDAO.refreshModelWithStorageInfo(session, activitytemplate, DfcUtil.getId(activitytemplate.getStorageId()));
	    }
		catch(ActivityTemplateModelDAOException e)
		{
			throw new EditorException(e.getMessage());
		}
		return true;
 }
	
	@Override
	public boolean uninstallActivity(ActivityTemplate activitytemplate)
		throws  EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return false;		
		
		String objectId = activitytemplate.getStorageId();
        if(objectId == null || objectId.length() == 0)
        	return false;
		try {
			//first check the definition state
			if(activitytemplate.getDefinitionState() != DefinitionState.INSTALLED)
			{
				// Only an INSTALLED template is uninstalled. Any other state returns false.
				return false;
			}
			
			//uninstall
			activityTemplateDAO.uninstall(session, DfcUtil.getId(objectId));
			activityTemplateDAO.refreshModelWithStorageInfo(session, activitytemplate, DfcUtil.getId(activitytemplate.getStorageId()));
	    }
		catch(Exception e)
		{
			throw new EditorException(e.getMessage());
		}
		return true;

	}
	
	@Override
	public void linkActivityTemplate(
	   		String activityTemplateObjectId, 
			String palletteFolderPath,
			Hashtable attrs)
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return;		
		if(activityTemplateObjectId == null || 
				activityTemplateObjectId.length() == 0)
			return;
		
		  //call the DAO
		  WorkflowTemplateMgrImpl.linkActivityTemplate(session,
				  activityTemplateObjectId,
				  palletteFolderPath,
				  attrs);
	}
	
	@Override
	public void unlinkActivityTemplate(
	   		String activityTemplateObjectId, 
			String folderId)
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return;		
		
		if(activityTemplateObjectId == null || 
				activityTemplateObjectId.length() == 0)
			return;
		
		try {
			IDfId id = DfcUtil.getId(activityTemplateObjectId);
			int folderIdCount = ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getFolderIdCount(activityTemplateObjectId);
			// A template linked to more than one folder is only unlinked from folderId. With a
			// count of 1 or less it is deleted, so it never stays without a folder. For example, a
			// count of 2 unlinks and a count of 1 deletes.
			if(folderIdCount > 1)
				activityTemplateDAO.unlink(session,id,folderId);
			else
			{	//delete
				activityTemplateDAO.delete(session,id);
			}
		} catch (ActivityTemplateModelDAOException e) {
			e.printStackTrace();
			throw new EditorException(e.getMessage());
		}
	}
	
	@Override
	public ActivityTemplate createActivityTemplate(
			String activityTemplateObjectId, 
			String activityTemplateName,
			String folderName)
		throws EditorException
	 {
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return null;		
		
		// folderName is appended to the fixed base path with no check. For example, "Custom" gives
		// "/System/Workflow/Activity Templates/Custom".
		String palletteFolderPath = "/System/Workflow/Activity Templates/"+folderName;
		ActivityTemplate clonedTemplate = null;
		ActivityTemplate sourceTemplate = null;
		
		// With a source id, the new template is a copy of the source under the new name. With a
		// null id, or if nothing is read, a new template is made from the name alone.
		if(activityTemplateObjectId != null) 
			sourceTemplate = retrieveActivityTemplate(activityTemplateObjectId);
		if(sourceTemplate != null)
		{
			clonedTemplate = ModelFactory.INSTANCE.createActivityTemplate(sourceTemplate);
			clonedTemplate.setName(activityTemplateName);
		}
		else
			clonedTemplate = ModelFactory.INSTANCE.createActivityTemplate(activityTemplateName);
		
		//actual call to the DAO
		IDfId id = null;
		try {
			id = activityTemplateDAO.create(session, clonedTemplate,palletteFolderPath);
			activityTemplateDAO.refreshModelWithStorageInfo(session,clonedTemplate ,id);
		} catch (ActivityTemplateModelDAOException e) {
			e.printStackTrace();
			throw new EditorException(e.getMessage());
		}
		
		return clonedTemplate;
	}
	
	@Override
	public ActivityTemplate addActivityTemplate(
			String activityTemplateObjectId,
			String activityTemplateName,
			String folderPath)
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return null;		
		  
		  ActivityTemplate activityTemplate = retrieveActivityTemplate(activityTemplateObjectId);
		  
   		  //extract the id  for this template
		  IDfId id = DfcUtil.getId(activityTemplate.getStorageId());
		  
		  try {
			// This links the existing template object into another folder. No copy is made.
			activityTemplateDAO.link(session,id,folderPath);
			activityTemplateDAO.refreshModelWithStorageInfo(session,activityTemplate ,id);
		  } catch (ActivityTemplateModelDAOException e) {
			e.printStackTrace();
			throw new EditorException(e.getMessage());
			}		  
	      return activityTemplate;
		}

	@Override
	public String getEditingIdForBPMEditVersion(String editingObejctId)
		throws EditorException
	{
		
		try {
			return 
				VersioningUtils.getEditingProcessVersionForBPMEDITVersion(SessionConfigMgrDesktop.getSession(), editingObejctId);
		} catch (DfException e) {
			e.printStackTrace();
			throw new EditorException(e.getMessage());
		}
	}
	
	public FormIdNamePair reloadForms(DfWorkflowProcessModel wfProcess, String formLocation)
		throws EditorException
	{
	   	IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null)
       			return null;		
	   	
	   	try {
			return WorkflowTemplateMgrImpl.uploadProcessForms(session, wfProcess, wfProcess.getObjectId(), formLocation);
		} catch (DfException e) {
			throw new EditorException(e.getMessage());
		}
	}

	@Override
	public DefinitionState getDefinitionState(String objectId)
		throws EditorException
	{
		// A value of -1 (empty id or no matching row) falls through to DRAFT, as does any other
		// value besides 1 and 2.
		int state = getProcessDefinitionState(objectId);
		
		//1 = validated, 2 = installed, anything else is draft
		switch(state)
		{
		case 2:
			return DefinitionState.INSTALLED;
				
		case 1:	
			return DefinitionState.VALIDATED;
		
		default:
			return DefinitionState.DRAFT;
		}				
	}
	
	/**
	 * Returns the raw r_definition_state of the process, or -1 when the id is null or empty or no
	 * row matches.
	 */
	private static int getProcessDefinitionState(String processTemplateId )
		throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if(processTemplateId == null || processTemplateId.length() == 0)
			return -1;
		String tmp = "select r_definition_state from dm_process where r_object_id = '%1'";
		String qualification = EditorUtil.substStringParams(tmp, processTemplateId, null, null);
		IDfQuery query = DfcUtil.getQuery();
 		
		query.setDQL(qualification);

		//execute the query
		IDfCollection qryResult = null;
	    try {
			qryResult      = query.execute(session, IDfQuery.DF_READ_QUERY);
			if(qryResult != null)
			{
				// Only the first row is read. r_object_id matches at most one process.
				if(qryResult.next())
					return qryResult.getInt("r_definition_state");
		    }
	    
	    } 	
	     catch(DfException dfe)
	     {
	    	throw new EditorException(dfe.getMessage());
	     }
     	finally
     	{
     		// The collection is closed even when the value is returned from inside the try.
     		if(qryResult != null)
					try {
						qryResult.close();
					} catch (DfException e) {
						e.printStackTrace();
					}
     	}
	    
		return -1;
	}

}
