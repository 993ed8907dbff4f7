package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.export.docbase.DocbaseProcessBuilder;
import com.seldevia.bpd.export.xpdl.XPDLExporter;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

public class WorkflowTemplateMgrImpl
{
    private static String               newline             = System.getProperty("line.separator");

    protected static synchronized boolean getDocbasePackageControlSetting(IDfSession session) throws DfException
    {
        boolean val = true;
        IDfTypedObject obj = session.getDocbaseConfig();

        if (obj != null && obj.hasAttr("wf_package_control_enabled"))
            val = obj.getBoolean("wf_package_control_enabled");

        return val;
    }

    protected static synchronized void loadAuditSetting(IDfSession session, DfWorkflowProcessModel process, String id)
    {
        boolean type = queryProcessTypeAuditSetting(session);
        boolean object = type || queryAuditSetting(session, id);
        process.setProcessTypeAuditSetting(type);
        process.setAuditSetting(object);
    }

    protected static synchronized void saveAuditSetting(IDfSession session, DfWorkflowProcessModel process, String id)
            throws DfException
    {
        if (process == null || process.getObjectId() == null || id == null || id.length() == 0)
            return;

        if (process.getProcessTypeAuditSetting())
            return;

        if (process.getAuditSetting() == queryAuditSetting(session, id))
            return;

        if (process.getAuditSetting())
        {
            session.getAuditTrailManager().registerEvent(DfcUtil.getId(id), "dm_all_workflow");
        }
        else
        {
            session.getAuditTrailManager().unregisterEvent(DfcUtil.getId(id), "dm_all_workflow");
        }
    }

    protected static synchronized boolean queryProcessTypeAuditSetting(IDfSession session)
    {
        boolean result = false;
        String query = "select registered_id, event from dmi_registry where event = 'dm_all_workflow' and registered_id"
                + " = (select r_object_id from dm_type where name='dm_process')";
        IDfQuery q = DfcUtil.getQuery();

        q.setDQL(query);
        IDfCollection collection = null;

        try
        {
            collection = q.execute(session, IDfQuery.DF_READ_QUERY);
            result = collection.next();
            collection.close();
        }
        catch (DfException e)
        {
        }

        return result;
    }

    protected static synchronized boolean queryAuditSetting(IDfSession session, String id)
    {
        boolean result = false;

        if (id == null || id.length() == 0)
            return result;

        String query = "select registered_id, event from dmi_registry where registered_id = '%1' and event = 'dm_all_workflow'";
        query = EditorUtil.substStringParams(query, id, null, null);

        IDfQuery q = DfcUtil.getQuery();

        q.setDQL(query);
        IDfCollection collection = null;

        try
        {
            collection = q.execute(session, IDfQuery.DF_READ_QUERY);
            result = collection.next();
        }
        catch (DfException e)
        {
        }
        finally
        {
            try
            {
                if (collection != null)
                    collection.close();
            }
            catch (DfException e)
            {
            }
        }

        return result;
    }

    public static synchronized WorkflowUIData loadUIData(IDfSession session, String processObjectName)
            throws EditorException
    {
        if (session == null || processObjectName == null || processObjectName.length() == 0)
            return null;

        String processVersionId = getProcessVersionIdToOpen(session, processObjectName, false, false);
        IDfId id = DfcUtil.getId(processVersionId);
        WorkflowUIData uiData = null;
        IDfSysObject p = null;

        try
        {
            p = (IDfSysObject) session.getObject(id);
        }
        catch (DfException e)
        {
            return null;
        }

        ByteArrayInputStream bais = null;

        try
        {
            bais = p.getContentEx("dm_internal", 0);
        }
        catch (DfException e)
        {
        }

        if (bais != null)
        {
            ObjectInputStream ois = null;
            uiData = new WorkflowUIData();

            try
            {
                ois = new ObjectInputStream(bais);
                uiData.m_startActivityData = ois.readObject();
                uiData.m_startTable = ois.readObject();
                uiData.m_nodeTable = ois.readObject();
                uiData.m_linkTable = ois.readObject();
                uiData.m_xform = ois.readObject();

                try
                {
                    uiData.m_endActivityData = ois.readObject();
                }
                catch (IOException e)
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception in reading end act ui", null, e);
                    uiData.m_endActivityData = null;
                }

                if (uiData.m_endActivityData != null)
                {
                    try
                    {
                        Object obj;

                        while ((obj = ois.readObject()) != null)
                        {
                            if (obj instanceof Hashtable)
                            {
                                if (isExtraHash(obj))
                                {
                                    uiData.m_extras = obj;

                                    PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadUIData: Process: {0} ({1}) Loading Global Packages: {2}",
                                            new String[]
                                            { p.getObjectName(), p.getObjectId().toString(), printExtra(uiData.m_extras) }, null);
                                }
                                else
                                {
                                    uiData.m_wfNotes = obj;
                                }
                            }
                            else
                            {
                                uiData.m_endLinkData = obj;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        if (!(e instanceof EOFException))
                            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception read end link data", null, e);
                    }
                }
            }
            catch (Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception read WorkflowUIData", null, e);
            }

            try
            {
                if (ois != null)
                    ois.close();
            }
            catch (Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception in closing input stream", null, e);
            }
        }
        return uiData;
    }

    static boolean isExtraHash(Object obj)
    {
        return (isSuitableHash(obj, "GLOBALPACKAGES") || isSuitableOrderedHash(obj, "GLOBALPACKAGES") || isSuitableHash(obj, "GROUPS"));
    }

    static boolean isSuitableHash(Object hashObj, String checkString)
    {
        if (hashObj != null && hashObj instanceof Hashtable && checkString != null && checkString.trim().length() > 0)
        {
            Hashtable hashtable = ((Hashtable) hashObj);

            if (hashtable.isEmpty() || hashtable.get(checkString) == null)
            {
                return false;
            }
        }
        else
            return false;
        return true;
    }

    static boolean isSuitableOrderedHash(Object hashObj, String checkString)
    {
        if (hashObj != null && hashObj instanceof Map && checkString != null && checkString.trim().length() > 0)
        {
            Map hashtable = ((Map) hashObj);

            if (hashtable.isEmpty() || hashtable.get(checkString) == null)
            {
                return false;
            }
        }
        else
            return false;
        return true;
    }

    public static synchronized void saveUIData(IDfSession session, String processVersionId, WorkflowUIData uiData)
            throws EditorException
    {
        if (session == null || processVersionId == null || processVersionId.length() == 0 || uiData == null)
            return;
        IDfId id = DfcUtil.getId(processVersionId);
        IDfSysObject p = null;

        try
        {
            p = (IDfSysObject) session.getObject(id);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(uiData.m_startActivityData);
            oos.writeObject(uiData.m_startTable);
            oos.writeObject(uiData.m_nodeTable);
            oos.writeObject(uiData.m_linkTable);
            oos.writeObject(uiData.m_xform);
            oos.writeObject(uiData.m_endActivityData);

            if (uiData.m_endLinkData != null)
                oos.writeObject(uiData.m_endLinkData);

            if (uiData.m_wfNotes != null)
                oos.writeObject(uiData.m_wfNotes);

            if (uiData.m_extras != null)
                oos.writeObject(uiData.m_extras);

            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveUIData: Process: {0} ({1}) Saving Global Packages: {2}", new String[]
            { p.getObjectName(), p.getObjectId().toString(), printExtra(uiData.m_extras) }, null);

            p.setContentEx(baos, "dm_internal", 0);
            save((IDfProcess) p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new EditorException(e.getMessage());
        }
    }

    private static String printExtra(Object extras)
    {
        if (extras != null && extras instanceof Hashtable)
        {
            Hashtable hashtable = (Hashtable) extras;
            Hashtable pkts = (Hashtable) hashtable.get("GLOBALPACKAGES");

            if (pkts == null || pkts.isEmpty())
            {
                return "No Global Packages found.";
            }

            StringBuffer buffer = new StringBuffer();
            Enumeration keyEnumeration = pkts.keys();
            while (keyEnumeration.hasMoreElements())
            {
                PackageHolder holder = (PackageHolder) pkts.get(keyEnumeration.nextElement());
                buffer.append("[" + holder.toStringDetail() + "]" + newline);
            }

            return buffer.toString();

        }
        else
            return "No Global Packages found.";
    }

    public static synchronized int validateActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (!activity.getDefinitionState().equals(new Integer(0).toString()))
                activityState = Integer.parseInt(activity.getDefinitionState());
            else
            {
                try
                {
                    activity.validate();
                }
                catch (DfException e)
                {
                    activity.validate();
                }
                
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized int installActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (!activity.getDefinitionState().equals(new Integer(1).toString()))
                activityState = Integer.parseInt(activity.getDefinitionState());
            else
            {

                activity.install();
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized int uninstallActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (!activity.getDefinitionState().equals(new Integer(2).toString()))
                activityState = new Integer(activity.getDefinitionState()).intValue();
            else
            {

                activity.uninstall();
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized void linkActivityTemplate(IDfSession session, String activityId, String name,
            Hashtable attributes) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0 || name == null || name.length() == 0)
            return;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + name;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));
            activity.link(sysObjFolderPath);
            activity.save();

            if (attributes != null)
            {
                attributes.put("name", activity.getObjectName());
                attributes.put("specialApp", activity.getSpecialApp());
                attributes.put("state", new Integer(activity.getInt("r_definition_state")));
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static synchronized void unlinkActivityTemplate(IDfSession session, String activityId, String name)
            throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0 || name == null || name.length() == 0)
            return;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + name;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));
            if (activity.getFolderIdCount() == 1)
            {
                // last folder link: remove the template entirely
                activity.destroy();
            }
            else
            {
                activity.unlink(sysObjFolderPath);
                activity.save();
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static synchronized String createActivityTemplate(IDfSession session, String srcActivityId, String name,
            String templateId) throws EditorException
    {
        if (session == null || name == null || name.length() == 0 || templateId == null || templateId.length() == 0)
            return null;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + templateId;

        IDfActivity activity = null;

        try
        {

            if (srcActivityId != null && srcActivityId.length() != 0)
            {
                IDfActivity srcActivity = (IDfActivity) session.getObject(DfcUtil.getId(srcActivityId));
                IDfId newTempActivityId = ((ISysObject) srcActivity).saveAsNew(false, false, false, session);
                // unlink the copy from all folders of the source
                activity = (IDfActivity) session.getObject(newTempActivityId);
                for (int i = activity.getFolderIdCount() - 1; i >= 0; i--)
                {
                    activity.unlink(activity.getFolderId(i).toString());
                }
            }
            else
                activity = (IDfActivity) session.newObject("dm_activity");

            activity.setObjectName(name);
            activity.link(sysObjFolderPath);
            activity.save();
            return activity.getObjectId().toString();

        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static String getNextExceptionMessages(IDfException ex)
    {
        if (ex == null)
            return null;
        StringBuffer result = new StringBuffer();
        result.append(ex.getMessage());
        if (ex.getNextException() != null)
        {
            String nextResult = getNextExceptionMessages(ex.getNextException());
            if (nextResult != null)
            {
                result.append(newline);
                result.append(nextResult);
            }
        }
        return result.toString();
    }

    public static void saveXPDLContent(IDfSession m_session, DfWorkflowProcessModel processModel)
    {
        IDfSysObject process = null;
        try
        {
            process = (IDfSysObject) m_session.getObject(new DfId(processModel.getObjectId()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XPDLExporter exporter = new XPDLExporter();
            exporter.init(new DocbaseProcessBuilder(m_session.getSessionManager(), m_session.getDocbaseName(), processModel.getObjectId().toString()), baos);
            exporter.export();
            process.setContentEx(baos, "dm_internal", 2);
            baos.flush();
            baos.close();
            save((IDfProcess) process);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return;
        }
    }
}
