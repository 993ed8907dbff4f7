/*
 * Manages alias sets through the session from SessionConfigMgrDesktop. It loads one alias set into
 * a DfAliasSetModel and writes a model back as a dm_alias_set. It also fills lookup fields
 * inherited from AliasInfoMgr: the lifecycle alias sets, every alias set's name and id in both
 * directions, and the names the login user may own. When a query in the fill methods fails, the
 * error is shown in a dialog on the editor's main frame rather than thrown.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.AliasInfoMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.HashMap;
import java.util.Vector;

public class AliasInfoMgrDesktop extends AliasInfoMgr
{
	/**
	 * Returns null when the id is empty, when there is no session, or when loading fails with an
	 * EditorException.
	 */
	public DfAliasSetModel getAliasSetModel(String objectId)
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (objectId == null || objectId.length() == 0 || session == null)
			return null;

		DfAliasSetModel aliasSetModel = null;
		try
		{
			IDfId aliasid = DfcUtil.getId(objectId);
			aliasSetModel = AliasInfoMgrImpl.loadAliasSetModel(session, aliasid);
		}
		catch(EditorException ex)
		{		
		}
		
		return aliasSetModel;
	}
	
	public void saveAliasSetModel(DfAliasSetModel aliasSetModel) throws EditorException
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null || aliasSetModel == null)
			return;

		try
		{
			IDfPersistentObject object = null;
			
			String id = aliasSetModel.getId();
			
			// An existing id reopens that object. Otherwise a new dm_alias_set is created, and its
			// id is written back into the model before saving, so the model refers to the new
			// object.
			if (id != null && id.length() != 0)
				object = session.getObject(DfcUtil.getId(id));
			else
			{
				object = session.newObject("dm_alias_set");
				aliasSetModel.setId(((IDfAliasSet)object).getObjectId().toString());
			}

			((IDfAliasSet)object).setObjectName(aliasSetModel.getName());
			((IDfAliasSet)object).setObjectDescription(aliasSetModel.getObjectDescription());
			((IDfAliasSet)object).removeAllAliases();

			// All aliases were removed first, so after the save the set holds exactly the model's
			// aliases, in model index order.
			int cnt = aliasSetModel.getAliasCount();
			for (int i = 0; i < cnt; i++)
				((IDfAliasSet)object).appendAlias(aliasSetModel.getAliasName(i),
						aliasSetModel.getAliasValue(i),
						aliasSetModel.getAliasCategory(i),
						aliasSetModel.getAliasUserCategory(i),
						aliasSetModel.getAliasDescription(i));

			object.save();
		}
		catch(DfException ex)
		{
			throw new EditorException(ex.getMessage());
		}
	}	
	
	public void queryAliasSetUsedByLifecycle()
	{
		// The vector is assigned before the session check, so only the first call runs the query.
		// A later call returns at once, even if the first call found no session.
		if (m_lifecycleAliasVector != null)
			return;

		m_lifecycleAliasVector = new Vector();
		
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return;

		IDfQuery query = DfcUtil.getQuery();
		String dqlCmd = "select all alias_set_ids, r_object_id from dm_policy where any alias_set_ids <> ' '";
		query.setDQL(dqlCmd);
		try
		{
			IDfCollection container = query.execute(session,IDfQuery.DF_READ_QUERY);
			try
			{
				while (container.next())
				{
					String currentStateAliasSets =
						container.getString("alias_set_ids");
					// Each row adds its alias_set_ids value as a string.
					m_lifecycleAliasVector.addElement(currentStateAliasSets);
				}
			}
			finally
			{
				container.close();
			}
		}
		catch (DfException dfe)
		{
			DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_GET_ALIAS_SET_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 
					null, null, null, new EditorException(dfe.getMessage()));
		}
	}
	
	public void queryAllAliasSetInDocbase()
	{
		IDfSession session = SessionConfigMgrDesktop.getSession();
		if (session == null)
			return;
			
		// The collections are created on first use and are never cleared. Each call appends to
		// both vectors again, while the maps overwrite entries that have the same key.
		if (m_aliasSetNameToIdMap == null)
			m_aliasSetNameToIdMap = new HashMap();

		if (m_aliasSetIdToNameMap == null)
			m_aliasSetIdToNameMap = new HashMap();

		if (m_ownerAliasSetNameVector == null)
			m_ownerAliasSetNameVector = new Vector();

		if (m_aliasSetNameVector == null)
			m_aliasSetNameVector = new Vector();

		String userName = EditorClassFactory.getSessionConfigMgr().getLoginUserName();
		boolean isSuperuser = EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser();
		
		IDfQuery query = DfcUtil.getQuery();
		// Rows come back ordered by object_name, so each call appends its names to both vectors in
		// name order.
		String dqlCmd = "select object_name, r_object_id, owner_name from dm_alias_set where any alias_category = 1 or any alias_category = 2 or any alias_category = 3 order by object_name";
		query.setDQL(dqlCmd);
		try
		{
			IDfCollection container = query.execute(session,IDfQuery.DF_READ_QUERY);
			try
			{
				while (container.next())
				{			
					String name = container.getString("object_name");
					String id = container.getString("r_object_id");
					String ownerName = container.getString("owner_name");
					m_aliasSetNameVector.addElement(name);
					m_aliasSetNameToIdMap.put(name, id);
					m_aliasSetIdToNameMap.put(id, name);
					
					// A superuser gets every name in the owner list; other users get only the sets
					// whose owner_name matches the login user.
					if (isSuperuser || ownerName.equals(userName))
						m_ownerAliasSetNameVector.addElement(name);
				}
			}
			finally
			{
				container.close();
			}
		}
		catch (DfException dfe)
		{
			DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(), "DF_WF_GET_ALIAS_SET_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", 
					null, null, null, new EditorException(dfe.getMessage()));
		}
	}
}
