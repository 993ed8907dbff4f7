package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfValue;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WorkflowTemplateMgrImpl
{
	/**
	 * Returns the next version string for the given object based on the given
	 * operation (either to keep the same version, do a minor version or a major
	 * version).
	 */
	protected static String getNextVersionString(IDfProcess process, int operation)
	throws EditorException
	{
		String checkinString = null;

		// If the mapped value is not 0, 1 or 2, no case matches and null is returned.
		int checkinVersionOp = mapToVersionPolicy(operation);

		try
		{
			IDfVersionPolicy policy = process.getVersionPolicy();
			// Checked before any label is read, so an unpermitted operation throws instead of
			// returning a label.
			if (!policy.canVersion(checkinVersionOp))
			{
				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"getNextVersionString: Process: {0} ({1}), Operation: {2}, Can Not Version",
					new String[]
					{
						process.getObjectName(), process.getObjectId().toString(), String.valueOf(checkinVersionOp)
					},
					null);

				throw new EditorException("not authorized to change version");
			}

			switch (checkinVersionOp)
			{
			case 0: // major
				checkinString = policy.getNextMajorLabel();
				break;

			case 1: // minor
				checkinString = policy.getNextMinorLabel();
				break;

			case 2: // same
				checkinString = policy.getSameLabel();
				break;
			}

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"getNextVersionString: checkinString: {0} for Process: {1} ({2}), Operation: {3}, Next available versions are: Same ver:{4}  Minor ver: {5}  Major ver: {6} ",
				new String[]
				{
					checkinString, process.getObjectName(), process.getObjectId().toString(), String.valueOf(checkinVersionOp),
					policy.getSameLabel(), policy.getNextMinorLabel(), policy.getNextMajorLabel()
				},
				null);

			return checkinString;
		}
		catch (DfException e)
		{
			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"Exception received while trying to get the version policy or the next available version string.",
				null,
				e);

			// Only the message is carried over; the original exception appears only in the debug
			// log.
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized String createNewFolder(IDfSession session, String folderName,
		 String parentFolderPath) throws EditorException
	{
		// A null session or an empty name or path returns null and creates nothing.
		if (session == null)
		{
			return null;
		}

		if (folderName == null || folderName.length() == 0)
		{
			return null;
		}

		if (parentFolderPath == null || parentFolderPath.length() == 0)
		{
			return null;
		}

		IDfFolder folder = null;

		try
		{
			folder = (IDfFolder) session.newObject("dm_folder");

			folder.setObjectName(folderName);
			folder.link(parentFolderPath);

			folder.save();

			// The new folder's object id, as a string.
			return folder.getObjectId().toString();
		}
		catch (DfException e)
		{
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized void loadPersistentObject
		(IDfSession session, DfWorkflowPersistentObject dfWorkflowPersistentObject,
			IDfSysObject sysObj)
	throws EditorException
	{
		try
		{
			dfWorkflowPersistentObject.setName(sysObj.getObjectName());
			dfWorkflowPersistentObject.setOwnerName(sysObj.getOwnerName());
			// The description is stored in the subject attribute; savePersistentObject writes it
			// back the same way.
			dfWorkflowPersistentObject.setDescription(sysObj.getSubject());

			IDfValue isPrivateValue = sysObj.getValue("is_private");
			IDfValue definitionStateValue = sysObj.getValue("r_definition_state");

			dfWorkflowPersistentObject.setObjectPrivate(isPrivateValue.asBoolean());
			dfWorkflowPersistentObject.setDefinitionState(definitionStateValue.asInteger());
			dfWorkflowPersistentObject.setCreatorName(sysObj.getCreatorName());
			dfWorkflowPersistentObject.setValid
				(dfWorkflowPersistentObject.getDefinitionState() != 0);

			// put email template to workflow
			WorkflowTemplateMgrImpl.loadEmailTemplates(session, sysObj,
				dfWorkflowPersistentObject);

			Hashtable packageIdsWithFormIds = new Hashtable();
			Hashtable formIdsWithFormNames = new Hashtable();
			
			queryPackageFormInfo(session, sysObj.getObjectId().toString(),
				packageIdsWithFormIds, formIdsWithFormNames);
			dfWorkflowPersistentObject.setPackagesFormInfo(packageIdsWithFormIds, true);

			// Cleared after all the setters above, so a freshly loaded model starts out unchanged.
			dfWorkflowPersistentObject.setDirty(false);
		}
		catch (DfException e)
		{
			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"Error in loadPersistentObject", null, e);
			throw new EditorException(e.getMessage());
		}
	}
	
	/**
	 * Load E-Mail Templates
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param dfWorkflowPersistentObject the model for the object
	 */
	private static void loadEmailTemplates(IDfSession session, IDfSysObject sysObj,
		DfWorkflowPersistentObject dfWorkflowPersistentObject)
		throws DfException, EditorException
	{
		// Retrieve E-Mail templates that have been associated to the object
		Hashtable templateIds = new Hashtable();
		Hashtable templateNames= new Hashtable();
		WorkflowTemplateMgrImpl.queryEmailTemplates(
			session, sysObj, templateIds, templateNames);

		// put email template id to workflow
		dfWorkflowPersistentObject.setEmailTemplates(templateIds, templateNames);
		PBLogger.debug(WorkflowTemplateMgrImpl.class,
			"loadEmailTemplates: Object: {0} ({1}), Event to EMail Template map: {2}",
			new String[]
			{
				sysObj.getObjectName(), sysObj.getObjectId().toString(), eventToEMailTemplateString(templateNames)
			},
			null);
	}

	/**
	 * Return a string listing all the event to email templates pairs
	 */
	private static String eventToEMailTemplateString(Hashtable templateNames)
	{
		// A null or empty map yields a fixed placeholder, so the log line is never blank.
		if(templateNames == null || templateNames.isEmpty())
		{
			return "[No EMail templates found]";
		}

		StringBuffer buffer = new StringBuffer();
		// Hashtable enumeration order is not insertion order, so pairs may appear in any order.
		Enumeration e = templateNames.keys();

		while(e.hasMoreElements())
		{
			String eventName = (String) e.nextElement();
			buffer.append("[ Event: " + eventName + " , Email Template: " + templateNames.get(eventName) + " ] ");
		}

		return buffer.toString();
	}

	/**
	 * Query E-Mail templates
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param templateIds return E-Mail template ids
	 * @param templateNames return E-Mail template names
	 */
	protected static void queryEmailTemplates(IDfSession session, IDfSysObject sysObj,
		Hashtable templateIds, Hashtable templateNames)
		throws DfException, EditorException
	{
		if (session == null || sysObj == null 
			|| templateIds == null || templateNames == null)
		{
			return;
		}

		// Servers without BPM support have no E-Mail templates
		if(!SessionConfigMgrImpl.isServerSupportBPM(session))
		{
			return;
		}

		// Cleared only after the guards pass, so an early return leaves the caller's maps
		// unchanged.
		templateIds.clear();
		templateNames.clear();

		// DQL to retrieve all the E-Mail templates associated with the object
		String query = "select r.relation_name, r.parent_id, r.description, s.r_object_id, s.object_name from dm_relation r, dm_sysobject s where r.relation_name in ('dm_wf_email_template','dm_bpm_email_template') and r.parent_id = '%1' and s.i_chronicle_id = r.child_id";
		String statement = EditorUtil.substStringParams(query,
			sysObj.getObjectId().toString(), null, null);

		// Executes it
		IDfQuery dfQuery = DfcUtil.getQuery();
		dfQuery.setDQL(statement);

		IDfCollection collection = null;
		try
		{
			collection = dfQuery.execute(session, 0);

			// Create requested output
			while (collection.next())
			{
				// For each E-Mail template that is associated,
				// put them into the hashtables
				String name = collection.getString("description");
				String id = collection.getString("r_object_id");
				String eTemplateName = collection.getString("object_name");

				// Every version of a template shares its chronicle id, so one relation can return
				// several rows; later rows overwrite earlier ones for the same event. Hashtable
				// rejects nulls, so a null description, id or object name throws
				// NullPointerException.
				templateIds.put(name, id);
				templateNames.put(name, eTemplateName);

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"queryEmailTemplates: Object name: {0} ({1}) Event: {2}, Template Name: {3} ({4})",
					new String[]
					{
						sysObj.getObjectName(), sysObj.getObjectId().toString(), name, eTemplateName, id
					}
					, null);
			}
		}
		finally
		{
			if (collection != null)
			{
				collection.close();
			}
		}
	}

	/**
	 * Save E-Mail Templates associated
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param emailTemplateIds E-Mail template ids by event name
	 */
	protected static void saveEmailTemplates(IDfSession session, IDfSysObject sysObj,
		Hashtable emailTemplateIds)
		throws DfException, EditorException
	{
		if (session == null || sysObj == null || emailTemplateIds == null)
		{
			return;
		}

		// Servers without BPM support have no E-Mail templates
		if(!SessionConfigMgrImpl.isServerSupportBPM(session))
		{
			return;
		}

		IDfCollection collection = null;
		IDfRelation relation = null;

		// Cause we need to remove E-Mail templates which have changed,
		// we have to clone emailTemplateIds otherwise the original
		// E-Mail Template data will be destroyed
		//
		// Note that it is okay to modify emailTemplateIds and
		// use this directly to avoid cloning but I do not want to affect
		// the original data.
		Hashtable emailTemplates = (Hashtable) emailTemplateIds.clone();

		IDfId objectId = sysObj.getObjectId();

		// Save E-Mail template, modify the old record rather than
		// destroy old and create new ..

		// DQL to retrieve all the E-Mail templates associated with the object
		String query = "select r_object_id, relation_name, parent_id, description from dm_relation where relation_name in ('dm_wf_email_template','dm_bpm_email_template') and parent_id = '%1'";
		String statement = EditorUtil.substStringParams(query,
								objectId.toString(), null, null);

		// Executes it
		IDfQuery dfQuery = DfcUtil.getQuery();
		dfQuery.setDQL(statement);

		try
		{
			collection = dfQuery.execute(session, 0);

			// For each query record
			while (collection.next())
			{
				// Retrieve old relation and its event name
				IDfId relationId = DfcUtil.getId
						(collection.getString("r_object_id"));
				String eventName = collection.getString("description");

				// Retrieve new relation
				String newETemplateId =
					(String) emailTemplates.get(eventName);

				// A null or empty id means the event no longer has a template, so its row is
				// destroyed. If two rows carry the same event, the first is updated and removed
				// from the copy, so the second finds no id and is destroyed here.
				if(newETemplateId == null || newETemplateId.length() == 0)
				{
					// relation not found
					// destroy relation record and then next record
					relation = (IDfRelation) session.getObject(relationId);
					relation.destroy();
					continue;
				}
				
				relation = (IDfRelation) session.getObject(relationId);
				// The relation name is recomputed from the template on every save, so moving an
				// event to a template of the other kind also renames its existing row.
				IDfSysObject templateObject = (IDfSysObject) session.getObject(
					DfcUtil.getId(newETemplateId));

				// if it's service def template, use service relationship
				if (NotificationTemplateUtil.isServiceDefTemplate(session,
					newETemplateId))
				{
					relation.setRelationName("dm_bpm_email_template");
				}
				else
				{
					relation.setRelationName("dm_wf_email_template");
				}
				// Binding to the chronicle id with the CURRENT label points the relation at
				// whatever version of the template is current.
				relation.setChildId(templateObject.getChronicleId());
				relation.setChildLabel("CURRENT");
				relation.save();

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"saveEmailTemplates: Object name: {0} ({1}) Event: {2}, EMail Template Name: {3} ({4})",
					new String[]
					{
						sysObj.getObjectName(), sysObj.getObjectId().toString(), eventName, templateObject.getObjectName(), templateObject.getObjectId().toString()
					}
					, null);

				// old relation process end
				// remove this from hash map
				emailTemplates.remove(eventName);
			}
		}
		finally
		{
			if(collection != null)
			{
				collection.close();
			}
		}

		// Now create relations for each new event left in the map ...
		Enumeration enumE = emailTemplates.keys();

		while(enumE.hasMoreElements())
		{
			String eventName = (String) enumE.nextElement();
			String newETemplateId =
				(String) emailTemplates.get(eventName);
			// Retrieve object first
			// Handle this in dm_relation as following:
			//  relation_name = dm_wf_email_template or dm_bpm_email_template
			//  description = event name,
			//  parent_id =  workflow object.r_object_id,
			//  child_id = template object.chronicle_id
			//  child_label = CURRENT
			//  permanent_link = 1
			relation = (IDfRelation) session.newObject("dm_relation");

			IDfSysObject templateObject = (IDfSysObject) session.getObject(
				DfcUtil.getId(newETemplateId));
					
			// set new data

			// if it's service def template, use service relationship
			if (NotificationTemplateUtil.isServiceDefTemplate(session,
				newETemplateId))
			{
				relation.setRelationName("dm_bpm_email_template");
			}
			else
			{
				relation.setRelationName("dm_wf_email_template");
			}

			relation.setDescription(eventName);
			relation.setParentId(objectId);
			relation.setChildId(templateObject.getChronicleId());
			relation.setChildLabel("CURRENT");
			// Only newly created relations set the permanent link; updated rows keep their
			// existing value.
			relation.setPermanentLink(true);
			relation.save();

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"saveEmailTemplates: Object name: {0} ({1}) Event: {2}, Template Name: {3} ({4})",
				new String[]
				{
					sysObj.getObjectName(), sysObj.getObjectId().toString(), eventName, templateObject.getObjectName(), templateObject.getObjectId().toString()
				}
				, null);
		}
	}

	/**
	 * Check whether I am allowed to change owner for the definition
	 * @param model - the definition model
	 * @param sysObj - the definition system object
	 * @return true - client can change owner
	 *         false - client can not change owner
	 */
	protected static boolean canChangeOwnerName
		(DfWorkflowPersistentObject model, IDfSysObject sysObj)
	{
		boolean status = false;
		IDfSession session = sysObj.getSession();
		try
		{
			// Superusers always get true, even when the model has not been saved yet.
			if (session.getUser(null).isSuperUser())
			{
				// Requirements: super user can always change the owner
				status = DocbaseUtilImpl.
					getObjectAllowChangeOwner(session, model.getObjectId());

				// If object not found, app has to handle and feedback to user.
				// We need to differentiate the 2 cases --
				//   1) object does not exist, script save
				//   2) template/migration save as
				status = true;
			}
			else
			{
				// If the model is not a saved workflow, i.e. the object
				// has not been created yet, doesn't check authorization
				if(model.getObjectId() == null)
				{
					return status;
				}

				// Requirements: user without create_process will not be able
				//               to change the definition owner.
				status = DocbaseUtilImpl.
					getObjectAllowChangeOwner(session, model.getObjectId());
			}
		}
		catch (DfException e)
		{
			// not allowed
		}
		catch(EditorException ee)
		{
			// not allowed
		}
		// Any DfException or EditorException above leaves the result false.
		return status;
	}

	/**
	 * Change the owner of the definition object and save it.
	 * @param session - the session to use
	 * @param sysObj - the definition system object
	 * @param newOwner - the new owner name
	 */
	protected static synchronized void changeOwnerName
		(IDfSession session, IDfSysObject sysObj, String newOwner) throws DfException
	{
		String oldOwner = sysObj.getOwnerName();

		// A null or unchanged owner returns before anything is set or saved.
		if(newOwner == null ||newOwner.equals(oldOwner))
		{
			return;
		}

		/*
		 * It is okay not update due to permission found not OK
		 * cause app would have checked with canChangeOwnerName() already
		 * Hence app would always call in correct situation.
		 */
		sysObj.setOwnerName(newOwner);

		PBLogger.debug(WorkflowTemplateMgrImpl.class,
			"ChangeOwnerName: Object name: {0} ({1}) Old Object Owner: {2} , New Object Owner: {3})",
			new String[]
			{
				sysObj.getObjectName(), sysObj.getObjectId().toString(), oldOwner, newOwner
			}
			, null);

		IDfACL acl = sysObj.getACL();

		// ACLs of class 3 skip the grant below.
		if(acl.getACLClass() != 3)
		{
			if(!acl.getDomain().equals(session.getDocbaseOwnerName()) &&
			   !acl.getDomain().equals(newOwner))
			{
				// grant dm_owner the permit it has in the ACL
				sysObj.grant("dm_owner", acl.getPermit("dm_owner"), null);
			}
		}

		// Processes are saved through this class's save helper; other objects are saved directly.
		if(sysObj instanceof IDfProcess)
		{
			save((IDfProcess) sysObj);
		}
		else
		{
			sysObj.save();
		}
	}

	protected static synchronized void savePersistentObject(IDfSession session,
		DfWorkflowPersistentObject dfWorkflowPersistentObject,
		IDfSysObject sysObj)
	throws EditorException
	{
		if(sysObj == null)
		{
			return;
		}

		try
		{
			sysObj.setObjectName(dfWorkflowPersistentObject.getName());

			// if owner name has changed, change the workflow owner
			if(canChangeOwnerName(dfWorkflowPersistentObject, sysObj))
			{
				String newOwner = dfWorkflowPersistentObject.getOwnerName();
				String oldOwner = sysObj.getOwnerName();

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"savePersistentObject: SaveOwnerName: Process: {0} ({1}) Old Process Owner: {2} , New Process Owner: {3})",
					new String[]
					{
						dfWorkflowPersistentObject.getName(), dfWorkflowPersistentObject.getObjectId(),
						oldOwner, newOwner
					}
					, null);

				// A null or empty owner in the model leaves the object's current owner in place.
				if(newOwner != null && newOwner.length() != 0)
				{
					sysObj.setOwnerName(newOwner);
				}
			}

			sysObj.setSubject(dfWorkflowPersistentObject.getDescription());
			sysObj.setTitle(dfWorkflowPersistentObject.getInstructions());
			
			if (sysObj instanceof IDfActivityEx)
			{
				sysObj.setString("task_subject", dfWorkflowPersistentObject.getTaskName());
			}

			// is_private is written as the string "T" or "F".
			String isObjPrivate = dfWorkflowPersistentObject.isObjectPrivate()? "T" : "F";
			sysObj.setString("is_private", isObjPrivate);

			// save email templates
			Hashtable emailTemplateIds = new Hashtable();
			// Only the ids are saved, so the names map is filled and then dropped.
			dfWorkflowPersistentObject.getEmailTemplates(
				emailTemplateIds, new Hashtable());
			saveEmailTemplates(session, sysObj, emailTemplateIds);

			// Always save all form associations
			saveFormDefinitions(session, dfWorkflowPersistentObject, sysObj);

			// Loading maps state 0 to not valid, so the model reads as not valid after every save.
			dfWorkflowPersistentObject.setDefinitionState(0);
		}
		catch (DfException e)
		{
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized void loadPerformer
		(IDfSession session, DfActivityModel activityModel, IDfActivity activity)
	throws EditorException
	{
		if (activityModel == null || activity == null)
		{
			return;
		}

		DfPerformerModel performerModel = activityModel.getPerformer();
		try
		{
			//Executive Part
			performerModel.setExecutionType(activity.getExecType());
			performerModel.setMethodResultsSaved(activity.isExecSaveResults());
			performerModel.setExecTimeOut(activity.getExecTimeOut());
			// A timeout of zero or less becomes 60 in the model. The log below still shows the
			// activity's raw value.
			if (performerModel.getExecTimeOut() <= 0)
			{
				performerModel.setExecTimeOut(60);
			}
			performerModel.setExecErrHandling(activity.getExecErrHandling());
			// Without fault-handling support, the retry interval and maximum are left as they
			// already were in the model.
			if(isServerFaultHandlingCapable())
			{
				activityModel.setExecRetryInterval(activity.getExecRetryInterval());
				activityModel.setExecRetryMax(activity.getExecRetryMax());
			}
			performerModel.setExecMethodId(activity.getExecMethodId().toString());
			//Performer Part
			performerModel.setPerformerType(activity.getPerformerType());
			// Names are written by index, so old entries are removed first; otherwise a shorter
			// list would leave stale trailing names.
			performerModel.removeAllPerformerNames();

			for (int i = 0, count = activity.getPerformerNameCount(); i < count; i++)
			{
				performerModel.setPerformerName(i, activity.getRepeatingPerformerName(i));
			}
			performerModel.setPerformerFlag(activity.getPerformerFlag());

			// Activities without a control_flag attribute load as 0.
			if (activity.hasAttr("control_flag"))
			{
				performerModel.setControlFlag
					(activity.getInt("control_flag"));
			}
			else
			{
				performerModel.setControlFlag(0);
			}

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"loadPerformer: Process: {0} Activity: {1} " +
				"Exec Type: {2} Exec Time out: {3} Exec Error Handler: {4} Exec retry Interval: {5} Exec retry Max: {6} " +
				"Method: {7} ({8}) " +
				"Performer Type: {9} -- {10},  Sign off required: {11} Method result saved: {12}, Performers: {13}",
				new String[]
				{
					activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
					activityModel.getActivityName(),
					"" + activity.getExecType(),
					"" + activity.getExecTimeOut(),
					"" + activity.getExecErrHandling(),
					"" + activity.getExecRetryInterval(),
					"" + activity.getExecRetryMax(),
					getMethodName(session, activity.getExecMethodId(), activityModel.isAutomaticActivity()),
					activity.getExecMethodId().toString(),
					"" + activity.getPerformerType(),
					performerModel.getPerformerTypeName(activity.getPerformerType()),
					"" + activity.getSignoffRequired(),
					String.valueOf(activity.isExecSaveResults()),
					getPerformerStringFormPerformerModel(performerModel),
				}
				, null);

			performerModel.setSignoffRequired(activity.getSignoffRequired());

			loadPerformerConditions(session, activityModel, performerModel, activity);

			loadDynamicPerformer(session, activityModel, performerModel, activity);
		}
		catch (DfException e)
		{
			PBLogger.error(WorkflowTemplateMgrImpl.class,
				"loadPerformer: Error loading performer for activity {0}",
				new String[]
				{
					activityModel.getActivityName()
				}
				, e);
			throw new EditorException(e.getMessage());
		}

		// Kept outside the main try, so a failure here falls back to defaults without undoing what
		// was already loaded.
		try
		{
			performerModel.setResolveType(activity.getResolveType());
			performerModel.setResolvePackageName(activity.getResolvePackageName());
		}
		catch(DfException df)
		{
			// fall back to defaults when the resolve settings cannot be read
			performerModel.setResolveType(0);
			performerModel.setResolvePackageName(null);
		}
	}

	private static String getMethodName(IDfSession session, IDfId methodId,
		boolean automaticActivity) throws DfException
	{
		if (methodId == null || methodId.isNull())
		{
			// A missing method is flagged only for automatic activities; manual ones log an empty
			// name.
			return automaticActivity ? "[Method Not Set]" : "";
		}

		IDfSysObject methodObj = (IDfSysObject) session.getObject(methodId);
		return methodObj.getObjectName();
	}

	private static void loadPerformerConditions(IDfSession session,
		DfActivityModel activityModel, DfPerformerModel performerModel, IDfActivity activity)
	throws EditorException, DfException
	{
		if (activityModel == null)
		{
			return;
		}

		int count = activity.getPerformerConditionNames().getCount();
		// With no conditions the method returns before calling setConditions, so the model keeps
		// whatever conditions it already held.
		if (count == 0)
		{
			return;
		}

		//Retrieve Process in order to replace Attribute in Expression
		IDfProcess process = null;
		IDfId id = null;
		// The process is fetched only when the model has one with a non-null id. Without it,
		// expressions are kept in their stored attribute form.
		if(activityModel.getProcess() != null)
		{
			id = DfcUtil.getId(activityModel.getProcess().getObjectId());
			if(!id.isNull())
			{
				process = (IDfProcess) session.getObject(id);
			}
		}

		{
			/*
			 * With this retrieval technique to cater for performer condition
			 * which is >255 chars. The value returned by method below
			 * always give 255 chars if it's longer than 255 chars.
			 */
			performerModel.setConditions(
				retrievePerformerConditionsGreaterThan255Chars(
					session, activityModel, activity, process));
		}
	}

	private static ArrayList retrievePerformerConditionsGreaterThan255Chars
		(IDfSession session, DfActivityModel activityModel, IDfActivity activity, IDfProcess process)
	{
		ArrayList conditions = new ArrayList();

		try
		{
			IDfList names = activity.getPerformerConditionNames();

			for (int i = 0, size = names.getCount(); i < size; i++)
			{
				DfRoutingCondition condition = new DfRoutingCondition();

				String conditionName = (String) names.get(i);
				String expressionText = "";

				// The EXCEPTIONAL condition keeps an empty expression; only named conditions read
				// their text from expression_list.
				if(!conditionName.equals("EXCEPTIONAL"))
				{
					// The condition's index selects the matching entry of the performer condition
					// object's repeating expression_list.
					int index = activity.getPerfCondIndex(conditionName);
					expressionText = getConcatenatedExpressionText(session,
						session.getObject(
							activity.getPerformerConditionId())
							.getRepeatingId("expression_list", index));

					//Replace attributes to fulfill Requirement: Attributes is changed as SDT can have attributes other than "r_" or "a_"
					if(process != null && process instanceof IDfProcessEx)
					{
						expressionText = convertPerformerConditionStorageAttrsToSDTAttrs((IDfProcessEx) process,
								expressionText);
					}
				}

				IDfList list = activity.getPerformers(conditionName);
				final int modelMode = -20;

				int relationMode = -20;
				List performerList = new ArrayList();
				String performerQuery = "";

				// The mode follows the last entry in the list. A query-looking entry switches to
				// query mode, but any later plain entry switches back to list mode. Only the last
				// query string is kept.
				for(int j = 0; j < list.getCount(); j++)
				{
					String performer = (String) list.get(j);
					if(DfRoutingCondition.resemblesQuery(performer))
					{
						relationMode = -30; //query mode
						performerQuery = performer;
					}
					else
					{
						if(DfRoutingCondition.resemblesExpressionBuilderString(performer))
						{
							performer = prepareExpressionStringForLoading((IDfProcessEx) process, performer, activityModel, false);
						}
						relationMode = modelMode; //list mode
						performerList.add(performer);
					}
				}

				condition.setConditionStatement(expressionText);

				ConditionThenPart thenPart;
				if(relationMode == -30) //query mode
				{
					thenPart = new ConditionThenPart(performerQuery);
				}
				else
				{
					thenPart = new ConditionThenPart(performerList);
				}
				condition.setThenPart(thenPart);

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"loadConditionalPerformer: Process: {0} Activity: {1} : condition: {2} THEN {3}",
					new String[]
					{
						activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
						activityModel.getActivityName(),
						condition.getConditionStatement(),
						condition.getThenPart().toString()
					}
					, null);

				conditions.add(condition);
			}
		}
		catch (DfException e)
		{
			// The exception is logged and not rethrown, so the caller gets the conditions built
			// before the failure, possibly none.
			PBLogger.error(WorkflowTemplateMgrImpl.class,
				"loadConditionalPerformer: Process: {0} Error retrieving performer conditions for activity: {1}",
				new String[]
				{
					activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
					activityModel.getActivityName()
				}
				, e);
		}
		return conditions;
	} //retrievePerformerConditionsGreaterThan255Chars


}
