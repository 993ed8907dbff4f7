package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.PermitModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.CorrelationSet;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessParameterMetaData;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers that copy workflow template data between a DfWorkflowProcessModel and the
 * repository process object, writing model to process on save and process to model on load.
 */
public class WorkflowTemplateMgrImpl
{

    /**
     * A checked-out process is saved with saveLock so the lock is kept; otherwise the immutable
     * flag is cleared first so that save() is allowed to write.
     */
    private static void save(IDfProcess process) throws DfException
    {
        if (process.isCheckedOut())
        {
            process.saveLock();
        } else
        {
            if (process.isImmutable())
                process.setBoolean("r_immutable_flag", false);
            process.save();
        }
    }


    // Stamps the process with a signature id that matches the server features it relies on.
    private static void signProcess(DfWorkflowProcessModel dfprocessmodel, IDfProcess idfprocess)
        throws DfException
    {
        // A special-app value beginning with "distribution" is kept unchanged and the process is
        // not re-signed.
        String sSp = idfprocess.getSpecialApp();
        if (sSp != null && sSp.trim().length() > 0
                && sSp.startsWith("distribution"))
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "SignProcess: {0} is not signed. (i.e. distribution)", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        // Order matters: a 6.5 SP2 server always yields "6.52" whatever the model uses; "6.5" is
        // chosen only for processes with parameters or process groups; everything else gets
        // "6.05".
        if (DfWorkflowEditor.isServer65SP2())
            WorkflowTemplateMgr.setSigId("6.52");
        else
        if (isProcessUsing6_5Features(dfprocessmodel) && !DfWorkflowEditor.isServer65SP2())
            WorkflowTemplateMgr.setSigId("6.5");
        else
            WorkflowTemplateMgr.setSigId("6.05");
        // The signature is kept in WorkflowTemplateMgr's static state and read back here, so the
        // value written is whatever that shared state holds after the branch above.
        idfprocess.setSpecialApp(WorkflowTemplateMgr.getSigId());
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "SignProcess: {0} is signed as {1}", new String[] {
            dfprocessmodel.getName(), WorkflowTemplateMgr.getSigId()
        }, null);
    }

    /**
     * Any non-empty process parameter list or process group list counts as using 6.5 features; a
     * null model counts as not using them.
     */
    private static boolean isProcessUsing6_5Features(DfWorkflowProcessModel processModel)
    {
        if (processModel == null)
            return false;
        List processParameters = processModel.getProcessParameters();
        Vector processGroups = processModel.getAllProcessGroups();
        if (processParameters != null && !processParameters.isEmpty())
            return true;
        else
            return processGroups != null && !processGroups.isEmpty();
    }

    /**
     * Returns without saving when the session, model, process or the model's process ACL is null.
     */
    private static void saveProcessACL(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcess idfprocess)
        throws DfException
    {
        if (session == null || dfprocessmodel == null || idfprocess == null)
            return;
        com.seldevia.fc.client.IDfACL acl = null;
        ACLModel aclmodel = dfprocessmodel.getProcessACL();
        if (aclmodel == null)
            return;
        try
        {
            acl = (com.seldevia.fc.client.IDfACL)session.getObject(DfcUtil.getId(aclmodel.getAclId()));
            com.seldevia.fc.client.IDfACL process_acl = idfprocess.getACL();
            // This compares object references, not object ids, so the process counts as changed
            // whenever getObject returns a different instance.
            if (process_acl != acl)
            {
                idfprocess.setACL(acl);
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessACL: Process: {0} ACL: {1} acl obj id: {2}", new String[] {
                    dfprocessmodel.getName(), aclmodel.toStringDetail(), acl.toString()
                }, null);
                // Only ACLs whose class is not 3 get this grant, and only when the ACL's domain is
                // neither the docbase owner nor the process owner; dm_owner then receives the
                // permit the ACL itself gives dm_owner.
                if (acl.getACLClass() != 3 && !acl.getDomain().equals(session.getDocbaseOwnerName()) && !acl.getDomain().equals(idfprocess.getOwnerName()))
                    idfprocess.grant("dm_owner", acl.getPermit("dm_owner"), null);
            } else
            {
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessACL: Process: {0} ACL: {1} [Process ACL Not changed]", new String[] {
                    dfprocessmodel.getName(), process_acl.toString()
                }, null);
            }
            // Runs in both branches, so the process is saved even when its ACL was left as it was.
            save(idfprocess);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * With no data ACL in the model, the default process-variable ACL is cleared to null; this
     * method does not save the process.
     */
    private static void saveProcessDataInstancesACL(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (session == null || dfprocessmodel == null || idfprocessex == null)
            return;
        com.seldevia.fc.client.IDfACL acl = null;
        ACLModel aclmodel = dfprocessmodel.getProcessDataACL();
        if (aclmodel == null)
        {
            idfprocessex.setDefaultProcessVariablesACL(null);
            return;
        }
        try
        {
            acl = (com.seldevia.fc.client.IDfACL)session.getObject(DfcUtil.getId(aclmodel.getAclId()));
            idfprocessex.setDefaultProcessVariablesACL(acl);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Removes variables one by one; the first failure stops the loop and is rethrown, leaving the
     * remaining variables in place.
     */
    private static void clearAllProcessVariables(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String variableNames[] = null;
        try
        {
            variableNames = process.getVariableNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (variableNames == null || variableNames.length == 0)
            return;
        for (int i = 0; i < variableNames.length; i++)
            try
            {
                process.removeVariable(variableNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }


    private static void clearAllProcessParameters(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String parameterNames[] = null;
        try
        {
            parameterNames = process.getParameterNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (parameterNames == null || parameterNames.length == 0)
            return;
        for (int i = 0; i < parameterNames.length; i++)
            try
            {
                process.removeParameter(parameterNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }

    private static void clearAllCorrelationSets(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String corrSetNames[] = null;
        try
        {
            corrSetNames = process.getCorrelationSetNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (corrSetNames == null || corrSetNames.length == 0)
            return;
        for (int i = 0; i < corrSetNames.length; i++)
            try
            {
                process.removeCorrelationSet(corrSetNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }


    /**
     * Opertype 1 forces a full rewrite; any other value rewrites only when the model reports
     * changed variables. Existing variables are always removed first, so an empty model list
     * leaves the process with none.
     */
    public static void saveProcessVariables(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex, int opertype)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        if (opertype != 1 && !dfprocessmodel.isVariablesChanged())
            return;
        try
        {
            clearAllProcessVariables(idfprocessex);
        }
        catch(Throwable t)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Error while saving process variables - clearAllProcessVariables()", null, t);
            throw new EditorException(t.getMessage());
        }
        ArrayList vars_list = dfprocessmodel.getProcessVariables();
        if (vars_list == null || vars_list.isEmpty())
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessVariables: Process: {0}, No Process Variables to save.", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        // A failure on one variable stops the loop, so the variables added before it stay on the
        // process and those after it are not added.
        for (Object var : vars_list)
            try
            {
                addProcessVarToProcessObject(session, idfprocessex, var);
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessVariables: Process: {0} Variable: {1}", new String[] {
                    dfprocessmodel.getName(), ((ProcessVariableModel)var).toStringDetail()
                }, null);
            }
            catch(DfException e)
            {
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "Error in adding process variable to process", null, e);
                throw new EditorException(e.getMessage());
            }

    }


    /**
     * Same rules as saveProcessVariables: opertype 1 forces the rewrite, otherwise only changed
     * parameters are rewritten, and all existing parameters are removed before re-adding.
     */
    public static void saveProcessParameters(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex, int opertype)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        if (opertype != 1 && !dfprocessmodel.isParametersChanged())
            return;
        try
        {
            clearAllProcessParameters(idfprocessex);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            throw new EditorException(t.getMessage());
        }
        ArrayList params_list = dfprocessmodel.getProcessParameters();
        if (params_list == null || params_list.isEmpty())
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessParameters: Process: {0} NO PROCESS PARAMETERS to save.", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        for (int i = 0; i < params_list.size(); i++)
        {
            try
            {
                addProcessParametersToProcessObject(idfprocessex, params_list.get(i));
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessParameters: Process: {0} Parameter: {1}", new String[] {
                    dfprocessmodel.getName(), ((ProcessParameterModel)params_list.get(i)).toStringDetail()
                }, null);
            }
            catch(DfException e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in adding process parameter to process", null, e);
                throw new EditorException(e.getMessage());
            }
        }

    }

    /**
     * Unlike variables and parameters there is no change check: correlation sets are always
     * removed and rebuilt from the model.
     */
    private static void saveCorrelationSets(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        try
        {
            clearAllCorrelationSets(idfprocessex);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            throw new EditorException(t.getMessage());
        }
        List corrSetList = dfprocessmodel.getCorrelationSets();
        if (corrSetList == null || corrSetList.isEmpty())
            return;
        // Holds the most recently created set so the error message can name it.
        Object corr = null;
        try
        {
            for (int i = 0; i < corrSetList.size(); i++)
            {
                CorrelationSetModel corr_set_model = (CorrelationSetModel)corrSetList.get(i);
                String corrSetName = corr_set_model.getName();
                com.seldevia.bpm.CorrelationSet correlationSet = idfprocessex.createCorrelationSet(corrSetName);
                corr = correlationSet;
                List relationList = corr_set_model.getCorrelations();
                if (relationList != null && !relationList.isEmpty())
                {
                    for (int j = 0; j < relationList.size(); j++)
                    {
                        CorrelationModel corr_model = (CorrelationModel)relationList.get(j);
                        // Context 0 adds a package member with the full attribute name, 2 adds a
                        // variable member with the stripped attribute name, 1 adds the whole
                        // variable; any other context adds nothing.
                        int context = corr_model.getContext();
                        if (context == 0)
                            correlationSet.addPackageMember(corr_model.getVarName(), corr_model.getAttrName());
                        else
                        if (context == 2)
                            correlationSet.addVariableMember(corr_model.getVarName(), corr_model.getStrippedAttrName());
                        else
                        if (context == 1)
                            correlationSet.addVariableMember(corr_model.getVarName());
                    }

                }
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveCorrelationSets: Process: {0} Save CorrelationSet: {1} number of relations: {2} Details: {3}", new String[] {
                    dfprocessmodel.getName(), correlationSet.getName(), relationList != null ? String.valueOf(relationList.size()) : "0", corr_set_model.toStringDetail()
                }, null);
            }

        }
        catch(Throwable t)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Save CorrelationSet: {0} FAILED for Process: {1} ! ", new String[] {
                corr != null ? ((com.seldevia.bpm.CorrelationSet) (corr)).getName() : "null", dfprocessmodel.getName()
            }, null);
            // When no set was created yet the message carries no name prefix.
            throw new EditorException((corr != null ? ((com.seldevia.bpm.CorrelationSet) (corr)).getName() + ": " : "") + t.getMessage());
        }
    }

    /**
     * Objects that are not ProcessVariableModel are ignored. Variables that are neither primitive
     * nor structured are not added, but their ACL step below still runs.
     */
    private static void addProcessVarToProcessObject(IDfSession session, IDfProcessEx idfprocessex, Object varModel)
        throws DfException
    {
        if (varModel instanceof ProcessVariableModel)
        {
            ProcessVariableModel processVarModel = (ProcessVariableModel)varModel;
            boolean primitiveType = processVarModel.isPrimitiveType();
            if (primitiveType)
            {
                Object _val = processVarModel.getValue();
                if (_val instanceof Date)
                {
                    // Falls back to the current time if the value cannot be converted to the
                    // server date.
                    Date date = new Date();
                    try
                    {
                        date = EditorUtil.convertToServerDate((Date)_val);
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                    }
                    idfprocessex.addVariable(processVarModel.getName(), (IDfPrimitiveType)processVarModel.getType(), date);
                } else
                {
                    idfprocessex.addVariable(processVarModel.getName(), (IDfPrimitiveType)processVarModel.getType(), _val);
                }
            } else
            if (processVarModel.isStructuredDataType())
                idfprocessex.addVariable(processVarModel.getName(), processVarModel.getStructuredType());
            IDfACL itacl = null;
            IDfACL newACL = null;
            ACLModel serverACL = processVarModel.getAclModel();
            if (serverACL != null)
            {
                try
                {
                    String aclId = serverACL.getAclId();
                    newACL = (IDfACL)session.getObject(DfcUtil.getId(aclId));
                    itacl = idfprocessex.getProcessVariablesACL(processVarModel.getName());
                    // The custom ACL is applied only when the variable already has an ACL that is
                    // a different instance from the one fetched.
                    if (itacl != null && itacl != newACL)
                    {
                        idfprocessex.setProcessVariableACL(processVarModel.getName(), newACL);
                        PBLogger.debug(WorkflowTemplateMgrImpl.class, "addProcessVarToProcessObject: Setting custom process variable: {0} ACL, ACL ID = {1} ", new Object[] {
                            processVarModel.getName(), aclId
                        }, null);
                    }
                }
                catch(DfException e)
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in setting ACL for process variable", null, e);
                    throw e;
                }
            } else
            {
                // Without an ACL model the variable's own ACL is cleared to null.
                idfprocessex.setProcessVariableACL(processVarModel.getName(), null);
            }
        }
    }

    /**
     * Only primitive-typed ProcessParameterModel objects are added; anything else is silently
     * skipped.
     */
    private static void addProcessParametersToProcessObject(IDfProcessEx idfprocessex, Object paramModel)
        throws DfException
    {
        if (paramModel instanceof ProcessParameterModel)
        {
            ProcessParameterModel paramModel2 = (ProcessParameterModel)paramModel;
            boolean primitiveType = paramModel2.isPrimitiveType();
            if (primitiveType)
            {
                Object _val = paramModel2.getValue();
                if (_val instanceof Date)
                {
                    // Falls back to the current time if conversion to the server date fails.
                    Date date = new Date();
                    try
                    {
                        date = EditorUtil.convertToServerDate((Date)_val);
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                    }
                    idfprocessex.addParameter(paramModel2.getName(), paramModel2.getDescription(), (IDfPrimitiveType)paramModel2.getType(), date);
                } else
                {
                    idfprocessex.addParameter(paramModel2.getName(), paramModel2.getDescription(), (IDfPrimitiveType)paramModel2.getType(), paramModel2.getValue());
                }
            }
        }
    }

    /**
     * When the process has no variables the method returns before touching the model, so any
     * variables already in the model remain.
     */
    public static synchronized void loadProcessVariables(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        String names[] = idfprocessex.getVariableNames();
        if (names == null || names.length == 0)
            return;
        ArrayList varList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            ProcessVariableModel varModel = createProcessVariableModelFromMetaData(idfprocessex.getVariableMetaData(names[i]));
            ACLModel aclModel = createACLModelFromServerACL(idfprocessex.getProcessVariablesACL(varModel.getName()));
            varModel.setAclModel(aclModel);
            varList.add(varModel);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessVariables: Process: {0} loadProcessVariables: {1}", new String[] {
                dfprocessmodel.getName(), varModel.toStringDetail()
            }, null);
        }

        // The model's list is replaced wholesale by the list read from the process, and the same
        // list is also recorded as the loaded variables.
        dfprocessmodel.removeAllProcessVariables();
        dfprocessmodel.setProcessVariables(varList);
        dfprocessmodel.setLoadedVariables(varList);
    }

    /**
     * When the process has no parameters the model's existing parameters are kept; otherwise they
     * are replaced by the loaded list.
     */
    public static synchronized void loadProcessParameters(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        String names[] = idfprocessex.getParameterNames();
        if (names == null || names.length == 0)
            return;
        ArrayList paramsList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            ProcessParameterModel paramModel = createProcessParameterModelFromMetaData(idfprocessex.getParameterMetaData(names[i]));
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessParameters Process: {0} loadProcessParameters: {1}", new String[] {
                dfprocessmodel.getName(), paramModel.toStringDetail()
            }, null);
            paramsList.add(paramModel);
        }

        dfprocessmodel.removeAllProcessParameters();
        dfprocessmodel.setProcessParameters(paramsList);
        dfprocessmodel.setLoadedParameters(paramsList);
    }

    /**
     * A set that fails to convert is logged and skipped, and loading continues with the remaining
     * sets.
     */
    protected static synchronized void loadCorrelationSets(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        String names[] = idfprocessex.getCorrelationSetNames();
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: count: {0}", new String[] {
            String.valueOf(names.length)
        }, null);
        if (names == null || names.length == 0)
            return;
        List corrSetList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            CorrelationSet corrSet = idfprocessex.getCorrelationSet(names[i]);
            CorrelationSetModel correlationSetModel = null;
            try
            {
                correlationSetModel = createCorrelationSetModelFromCorrelationSet(corrSet, dfprocessmodel);
            }
            catch(Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: Error in loadCorrelationSets while loading set {0}", new String[] {
                    names[i]
                }, e);
                e.printStackTrace();
                continue;
            }
            corrSetList.add(correlationSetModel);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: Process: {0} loadCorrelationSets {1}", new String[] {
                dfprocessmodel.getName(), correlationSetModel.toStringDetail()
            }, null);
        }

        // Existing model sets are replaced only when the process has at least one correlation set
        // name.
        dfprocessmodel.removeAllCorrelationSets();
        dfprocessmodel.setCorrelationSets(corrSetList);
    }

    /**
     * Returns null for a null set or one with no members; each member string becomes one
     * CorrelationModel resolved against the given process model.
     */
    private static CorrelationSetModel createCorrelationSetModelFromCorrelationSet(CorrelationSet _correlationSet, DfWorkflowProcessModel dpmodel)
        throws Exception
    {
        if (_correlationSet == null || _correlationSet.getMembers() == null || _correlationSet.getMembers().length == 0)
            return null;
        String corSetName = _correlationSet.getName();
        String corMembers[] = _correlationSet.getMembers();
        ArrayList memList = new ArrayList();
        for (int i = 0; i < corMembers.length; i++)
        {
            String member = corMembers[i];
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Creating CorrelationModel for member: {0} for correlation set: {1}", new Object[] {
                member, corSetName
            }, null);
            CorrelationModel correlModel = new CorrelationModel(member, dpmodel);
            memList.add(correlModel);
        }

        return new CorrelationSetModel(corSetName, memList);
    }

    /**
     * A process without a default variable ACL sets the model's data ACL to null.
     */
    private static void loadProcessDataACL(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        ACLModel aclModel = createACLModelFromServerACL(idfprocessex.getDefaultProcessVariableACL());
        dfprocessmodel.setProcessDataACL(aclModel);
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessDataACL Process: {0} ACL: {1}", new String[] {
            dfprocessmodel.getName(), aclModel == null ? "null" : aclModel.toStringDetail()
        }, null);
    }

    /**
     * Copies name, id, domain, description and every permit's accessor, type, integer value and
     * string value; a null ACL gives a null model.
     */
    public static ACLModel createACLModelFromServerACL(IDfACL itacl)
        throws DfException
    {
        if (itacl == null)
            return null;
        String aclName = itacl.getObjectName();
        String aclID = itacl.getObjectId().getId();
        String domain = itacl.getDomain();
        String description = itacl.getDescription();
        IDfList permitList = itacl.getPermissions();
        Vector permitModelList = new Vector();
        if (permitList != null && permitList.getCount() > 0)
        {
            for (int i = 0; i < permitList.getCount(); i++)
            {
                IDfPermit permit = (IDfPermit)permitList.get(i);
                PermitModel permitModel = new PermitModel(permit.getAccessorName(), permit.getPermitType(), permit.getPermitValueInt(), permit.getPermitValueString());
                permitModelList.addElement(permitModel);
            }

        }
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "createACLModelFromServerACL name = {0}, id = {1},  description = {2} and domain = {3}", new Object[] {
            aclName, aclID, description, domain
        }, null);
        ACLModel aclModel = new ACLModel(aclName, aclID, description, domain, permitModelList);
        return aclModel;
    }

    /**
     * Primitive variables keep their primitive type; structured ones are wrapped in an SDTAdapter.
     */
    public static ProcessVariableModel createProcessVariableModelFromMetaData(IDfProcessVariableMetaData data)
    {
        if (data == null)
            return null;
        String varName = data.getName();
        IDfPrimitiveType primitiveType = IDfPrimitiveType.STRING;
        Object type = null;
        if (data.isPrimitiveType())
            type = data.getPrimitiveType();
        else
            type = new SDTAdapter(data.getStructuredDataType());
        Object defaultValue = data.getDefaultValue();
        // FLOAT defaults arrive as text and are turned into Double, e.g. "2.5" becomes 2.5; null
        // and empty defaults are left as they are.
        if (type == IDfPrimitiveType.FLOAT && defaultValue != null && !defaultValue.equals(""))
            defaultValue = Double.valueOf(defaultValue.toString());
        ProcessVariableModel varModel = new ProcessVariableModel(varName, type, defaultValue, true, false);
        return varModel;
    }

    public static ProcessParameterModel createProcessParameterModelFromMetaData(IDfProcessParameterMetaData data)
    {
        if (data == null)
            return null;
        String paramName = data.getName();
        String paramDesc = data.getDescription();
        IDfPrimitiveType type = data.getPrimitiveType();
        Object paramVal = data.getValue();
        ProcessParameterModel paramModel = new ProcessParameterModel(paramName, paramDesc, type, paramVal);
        return paramModel;
    }

    /**
     * Null or empty input returns null; repository errors are rethrown as EditorException carrying
     * only the message.
     */
    protected static synchronized String getFolderId(IDfSession itsession, String folderName)
        throws EditorException
    {
        if (itsession == null || folderName == null || folderName.length() == 0)
            return null;
        IDfFolder folder = null;
        try
        {
            folder = itsession.getFolderByPath(folderName);
            return folder.getObjectId().toString();
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Maps 4 to 0, 3 to 1 and 2 to 2; every other state type falls back to 1, the same result as
     * 3.
     */
    public static int mapToVersionPolicy(int stateType)
    {
        switch(stateType)
        {
        case 4:
            return 0;

        case 3:
            return 1;

        case 2:
            return 2;
        }
        return 1;
    }
}
