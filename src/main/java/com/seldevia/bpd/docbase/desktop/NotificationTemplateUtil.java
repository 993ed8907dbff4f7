package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This class is a util class used to interact with the docbase for workflow 
 * notification template related tasks.
 */
public class NotificationTemplateUtil {

	/**
	 * The relation name that links an activity (parent) to an email template (child).
	 */
	public static final String ACT_EMAIL_TEMPLATE_RELATION = "dm_bpm_email_template";
    public static final String ACT_EMAIL_TEMPLATE_FOLDER = "/System/Workflow/EmailTemplates";
	private static final String CONTENT_TYPE_XML = "xml";
    
    /**
     * Sets the relationship. Template relationships are parent-child relations,
     * with activity definition objects (xml containers) being parent, and 
     * template objects (email template objects) being the children. If a
     * relationship with the specified event name already exists
     * then that relationship is re-directed to the user specified template. If an
     * event relationship does not already exist, one is created.
     * 
     * @param session
     * @param activityId
     * @param templateId
     * @param eventName
     * @throws DfException
     */
	public static void setActivityEmailTemplate(IDfSession session, IDfId activityId, IDfId templateId, String eventName) throws DfException{
    	//if similar relationship exists, redirect it
		
		IDfRelation p_rel = getActEmailRelation(session, activityId, eventName);
    	
    	// If the relation already points to this template, nothing is saved. An existing relation
    	// for the event is retargeted and saved again rather than duplicated.
    	if((p_rel != null) && p_rel.getChildId().equals(templateId))
    		return; //the relationship already exists
    	
    	if(p_rel == null)
    		p_rel = (IDfRelation)session.newObject("dm_relation");
    	
    	p_rel.setRelationName(ACT_EMAIL_TEMPLATE_RELATION);
    	p_rel.setParentId(activityId);
    	p_rel.setChildId(templateId);
    	// The event name is stored as the relation description.
    	p_rel.setDescription(eventName);
    	p_rel.save();
    }
    
    /**
     * @param session
     * @param parentId
     * @param eventName
     * @return
     * @throws DfException
     */
    public static IDfId getActivityEmailTemplate(IDfSession session, IDfId parentId, String eventName) throws DfException{
		// Returns DF_NULLID, not null, when no relation is found.
		IDfRelation p_rel = getActEmailRelation(session, parentId, eventName);
		if(p_rel == null)
			return DfId.DF_NULLID;
    	else
    		return p_rel.getChildId();
    }
    
    /**
     * Removes the template relationship. It is achieved by destroying
     * the relationship.
     * 
     * @param session
     * @param activityId
     * @param eventName
     * @throws DfException
     */
    public static void removeActivityEmailTemplate(IDfSession session, IDfId activityId, String eventName) throws DfException{
    	// Only the single relation returned by the lookup is destroyed. If none exists, nothing is
    	// done.
    	IDfRelation act_template_rel = getActEmailRelation(session, activityId, eventName);
    	//does the relationship exists
    	if(act_template_rel != null)
    		act_template_rel.destroy();
    }

    /**
     * Returns the objectIDs of all xml email templates in the
     * email template folder.
     * 
     * @param session
     * @return
     * @throws DfException
     */
    public static IDfId[] getAllEmailTemplates(IDfSession session) throws DfException{
   		
		// (ALL) includes non-current versions, descend includes subfolders, and only objects with
		// non-empty xml content are counted.
		IDfQuery q = new DfQuery("select r_object_id from dm_sysobject (ALL) where folder('/System/Workflow/EmailTemplates', descend) and r_content_size > 0 and a_content_type = 'xml'");
		
		IDfCollection col = q.execute(session, 4);
		IDfId[] templateIds = null;
		// The set drops duplicate ids. An empty folder yields an empty array, not null.
		Set temp = new HashSet();
		try{
			while(col.next()){
				IDfId tmp = col.getId("r_object_id");
				temp.add(tmp);
			}
			templateIds = new IDfId[temp.size()];
			templateIds = (IDfId[])temp.toArray(templateIds);
		}
		finally{
			if(col != null)
				col.close();
		}
		return templateIds;
	}
    
    /**
     * Returns all the email templates names.
     * 
     * @return
     */
    public static Vector getNamesInNotificationFolder() {
		// Returns null if the folder query fails. The collected ids are not returned.
		Vector v = new Vector();
		Vector ids = new Vector();
		//Query the temaplates
		DocbaseUtil dbUtils = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		
		try {
			dbUtils.queryObjectsOfTypeInFolder(ACT_EMAIL_TEMPLATE_FOLDER,"dm_document",v,ids); 
		}
		catch (EditorException e) {
			e.printStackTrace();
			v = null;
		}
		
		return v;
	}

    /**
     * Queries the relationship table and returns a qualified object instance.
     * 
     * @param session
     * @param parentId
     * @param eventName
     * @return IDfRelation object
     * @throws DfException
     */ 
    private static IDfRelation getActEmailRelation(IDfSession session, IDfId parentId, String eventName) throws DfException {
    	final String GET_EXISTING_WF_REL_QUERY = 
				"dm_relation where " +
				"relation_name = '" + ACT_EMAIL_TEMPLATE_RELATION + "' " +
				"and parent_id = '" + parentId.getId() + "' " +
				"and description = '" + eventName + "'";
		
		return (IDfRelation)session.getObjectByQualification(GET_EXISTING_WF_REL_QUERY);
		
    }
    
    /**
     * This function returns true only if the user is allowed to save/create/update
     * notification templates in the email template folder, judged by the
     * user's permit level on that folder.
     *  
     * @param session
     * @return
     */
    public static boolean isAllowedNewNotificationTemplate(IDfSession session) {
		
    	// The permit level stays 0 if the folder is missing or either lookup fails, so any failure
    	// yields false. At least write permission is required.
    	IDfFolder tempFolder = null;
		try {
			tempFolder = session.getFolderByPath(NotificationTemplateUtil.ACT_EMAIL_TEMPLATE_FOLDER);
		}
		catch (DfException e) {
			e.printStackTrace();
		}
		int permitLevel = 0;
		if(tempFolder != null)
		{
			WorkflowTemplateMgr mgr = (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();
			try
			{
				permitLevel = mgr.getFolderPermitLevel(tempFolder.getObjectId().getId());
			}
			catch (DfException e)
			{
				e.printStackTrace();
			}
			catch (EditorException e)
			{
			}
		}
		if (permitLevel >= IDfACL.DF_PERMIT_WRITE)
			return true;
		
		return false;
	}
    
    /**
     * Returns the objectId of the saved XML template object (notification message).
     * 
     * @param p_templateName String - Java Notification Template object name
     * @param output ByteArrayOutputStream
     * @param session
     * @param p_templateId Document Object ID in case of existing Document
     * @return Saved Template Object ID
     * @throws DfException
     */
    public static IDfId saveTemplate(String p_templateName, ByteArrayOutputStream output, 
    		IDfSession session, String p_templateId) throws DfException{
    	
    	// Returns null, and saves nothing, when the template folder does not exist.
    	IDfFolder templateFolder = session.getFolderByPath(ACT_EMAIL_TEMPLATE_FOLDER);
    	IDfId newTemplateId = null;
    	IDfDocument p_templateObj = null;
    	
    	if(templateFolder!=null){
    		if((p_templateId == null) || (p_templateId.length() == 0)) {
    			p_templateObj = (IDfDocument)session.newObject("dm_document");
    			// Only a new document is linked into the template folder. An existing one is
    			// updated in place.
    			p_templateObj.link(templateFolder.getObjectId().toString());
    		}
    		else {
    			newTemplateId = new DfId(p_templateId);
    			// A malformed or null id is rejected before any object is fetched or changed.
    			if(!newTemplateId.isObjectId() || newTemplateId.isNull())
    				throw new IllegalArgumentException("The templateId is not valid.");
                    
    	    	p_templateObj = (IDfDocument)session.getObject(newTemplateId);
    		}
    		// Content type, name and content are overwritten on both new and existing documents
    		// before the single save.
    		p_templateObj.setContentType(CONTENT_TYPE_XML);
    		p_templateObj.setObjectName(p_templateName);
    		p_templateObj.setContent(output);
    		p_templateObj.save();
    		newTemplateId = p_templateObj.getObjectId();
    	}
    	return newTemplateId;
    }
    /**
     * Returns true if the objectId provided is that of a service def template,
     * that is, a document with xml content.
     * 
     * @param session
     * @param objectId
     * @return
     * @throws DfException
     */
    public static boolean isServiceDefTemplate(IDfSession session, String objectId) throws DfException {
    	
    	// A missing id gives false. Any other id must name a document, and only the exact content
    	// type "xml" counts.
    	if (objectId == null || objectId.length() <= 0)
    		return false;
    	IDfDocument document = (IDfDocument) session.getObject(new DfId(objectId));   	
    	
    	if (document.getContentType().equals(CONTENT_TYPE_XML)) {
    		return true;
    	}

    	return false;
    }
    
    /**
     * Gets the content of the Notification Template by its ID.
     * 
     * @param templateId
     * @return ByteArrayInputStream
     * @throws DfException
     */
	public static ByteArrayInputStream getTemplateContent(String templateId) throws DfException{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		
		// A null id returns null without fetching anything.
		if(templateId == null){
			return null;
		}
		
		IDfDocument template = (IDfDocument) session.getObject(new DfId(templateId));
	    return template.getContent();
		
	}
}
