package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.TaskNameTokenizer;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.fc.bpm.IDfModuleConfig;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfPersistentObjectInternal;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class WorkflowTemplateMgrImpl
{

    private static Map<String, List<String>> m_groupIdToContainedActivityNames = null;

    private static String convertStorageAttrToSDTAttr(String storageName, IDfProcess process, ArrayList process_variables, boolean useParent)
        throws DfException
    {
        String s2 = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(storageName);
        String expressionToken = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(storageName);

        // Only names listed in process_variables are rewritten. With a null or empty list, the
        // token is returned as given.
        if(!isAliasNameProcessVariable(process_variables, s2))
            return storageName;
        String s4 = null;

        IDfProcessVariableMetaData variable = ((IDfProcessEx)process).getVariableMetaData(s2);
        // useParent picks the index brackets: false keeps "attr[i]", true keeps "attr(i)". An
        // index must follow the opening bracket, or the second nextToken throws
        // NoSuchElementException.
        if(expressionToken.indexOf((!useParent) ? "[" : "(") != -1)
        {
            StringTokenizer tok = new StringTokenizer(expressionToken, (!useParent) ? "[]" : "()");
            String storageName2 = tok.nextToken();
            String index = tok.nextToken();
            // Primitive variables, or names with no metadata, keep the storage attribute name.
            // Only structured types are mapped to their SDT attribute name.
            if(variable != null && !variable.isPrimitiveType())
            {
                storageName2 = TransitionConditionUtil.getSDTAttrFromStorageAttrName(
                    variable.getStructuredDataType(),
                    (new StringBuilder(String.valueOf(s2))).append(".").append(storageName2).toString()).getName();
            }
            // The result has the form "<variable>.<attr>[<index>]" (or with parentheses). For
            // example, variable "order", attribute "item" and index "3" give "order.item[3]" when
            // the name maps to itself.
            s4 = (new StringBuilder(String.valueOf(s2))).append(".").append(storageName2).append((!useParent) ? "[" : "(").append(index).append((!useParent) ? "]" : ")").toString();
        } else
        {
            if(variable != null && !variable.isPrimitiveType())
            {
                expressionToken = TransitionConditionUtil.getSDTAttrFromStorageAttrName(
                    variable.getStructuredDataType(),
                    (new StringBuilder(String.valueOf(s2))).append(".").append(expressionToken).toString()).getName();
            }
            s4 = (new StringBuilder(String.valueOf(s2))).append(".").append(expressionToken).toString();
        }
        return s4;
    }

    public static synchronized IDfId saveNewModuleConfig(IDfSession session, TimerModuleConfigModel timerModuleConfigModel, DfActivityModel activity)
        throws DfException
    {
        IDfModuleConfig moduleConfig = (IDfModuleConfig)session.newObject("dmc_module_config");
        Hashtable hashMap = timerModuleConfigModel.getIdHash();
        Hashtable stringMap = timerModuleConfigModel.getStringHash();
        String currentKey = null;
        Object object;
        // setIdParameter runs in the update clause after the body, so each key is stored with the
        // id parsed from its string value. currentKey is reused afterwards by the string loop.
        for(Enumeration enumerator = hashMap.keys(); enumerator.hasMoreElements(); moduleConfig.setIdParameter(currentKey, (IDfId)object))
        {
            currentKey = (String)enumerator.nextElement();
            object = (String)hashMap.get(currentKey);
            object = DfcUtil.getId((String)object);
        }
        Object obj = null;
        // The parameter is set in the loop's update clause, so it runs after the body. For
        // timer-complete-task configs, the body has already renamed every key except notify_list
        // to its storage attribute name, and has already rewritten the notify_list value, before
        // the value is stored.
        for(Enumeration enuobj = stringMap.keys(); enuobj.hasMoreElements(); moduleConfig.setStringParameter(currentKey, (String)obj))
        {
            currentKey = (String)enuobj.nextElement();
            obj = (String)stringMap.get(currentKey);
            if(activity.getProcess() != null)
            {
                // The process is fetched again for every string key that has a process. A config
                // with no process on the activity stores its keys and values unchanged.
                IDfProcess process = (IDfProcess)session.getObject(DfcUtil.getId(activity.getProcess().getObjectId()));
                if((process instanceof IDfProcessEx) && (timerModuleConfigModel instanceof TimerCompleteTaskModuleConfigModel) && !currentKey.equals("notify_list"))
                    currentKey = convertSDTAttrToStorageAttr(currentKey, process, activity.getProcess().getProcessVariables());
                else if(currentKey.equals("notify_list"))
                    obj = convertNotifyListToStorageAttr((String)obj, process, activity.getProcess().getProcessVariables());
            }
        }

        // The aspect named by the model is attached to the new config. The object returned by
        // attachAspect is the one saved, and its id is returned.
        IDfModuleConfig aspectConfig = (IDfModuleConfig)((IDfPersistentObjectInternal)moduleConfig).attachAspect(timerModuleConfigModel.getModuleName());
        ((IDfPersistentObject)aspectConfig).save();
        return ((IDfPersistentObject)aspectConfig).getObjectId();
    }

    private static String convertNotifyListToStorageAttr(String notifyList, IDfProcess process, ArrayList process_variables)
        throws DfException
    {
        // The list is split on commas and only process-data entries are rewritten. It is then
        // joined with commas and no trailing comma. A null or empty split returns the input as
        // given.
        Vector notifyListElms = EditorUtil.createVectorFromStringTokens(notifyList, ",");
        if(notifyListElms != null && !notifyListElms.isEmpty())
        {
            StringBuffer newNotifyList = new StringBuffer();
            int size = notifyListElms.size();
            for(int i = 0; i < size; i++)
            {
                String app = (String)notifyListElms.elementAt(i);
                if(ExpressionBuilderUtil.isProcessDataStr(app))
                    app = prepExpressionBuilderStringForSaving(process, app, false);
                newNotifyList.append(app);
                if(i != size - 1)
                    newNotifyList.append(",");
            }

            notifyList = newNotifyList.toString();
        }
        return notifyList;
    }

    private static String convertSDTAttrToStorageAttr(String sdtAttrName, IDfProcess process, ArrayList process_variables)
        throws DfException
    {
        String storageAttrName = null;
        String s2 = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(sdtAttrName);
        String expressionToken = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(sdtAttrName);
        if(!isAliasNameProcessVariable(process_variables, s2))
            return sdtAttrName;
        // Only square-bracket indexes are split off here. The index is taken out before the lookup
        // and put back on the resolved token unchanged.
        if(expressionToken.indexOf("[") != -1)
        {
            StringTokenizer tok = new StringTokenizer(expressionToken, "[]");
            String storageName = tok.nextToken();
            String index = tok.nextToken();
            String variableInfoString = TransitionConditionUtil.getConditionExpressionToken(
                (IDfProcessEx)process,
                s2,
                storageName);
            storageAttrName = (new StringBuilder(String.valueOf(variableInfoString))).append("[").append(index).append("]").toString();
        } else
        {
            storageAttrName = TransitionConditionUtil.getConditionExpressionToken(
                (IDfProcessEx)process,
                s2,
                expressionToken);
        }
        return storageAttrName;
    }

    private static boolean isAliasNameProcessVariable(ArrayList process_variables, String variableName)
    {
        // Matching is by exact, case-sensitive name over the whole list. A null or empty list
        // never matches.
        if(process_variables == null || process_variables.isEmpty())
            return false;
        int size = process_variables.size();
        for(int i = 0; i < size; i++)
        {
            ProcessVariableModel vm = (ProcessVariableModel)process_variables.get(i);
            if(vm.getName().equals(variableName))
                return true;
        }

        return false;
    }

    /**
     * This is synchronized on the class, so it shares one lock with saveNewModuleConfig. It also
     * guards the static group map that insertGroupIdInMap fills.
     */
    public static synchronized boolean loadActivityDefinition(IDfSession session, DfActivityModel model)
        throws EditorException
    {
        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "Loading activity definition for activity {0}", new String[] {
            model.getName()
        }, null);
        try
        {
            IDfActivity dfActObject = (IDfActivity)session.getObject(DfcUtil.getId(model.getObjectId()));
            // When no object exists for the id, the model is left untouched and true is still
            // returned.
            if(dfActObject == null)
                return true;
            loadPersistentObject(session, model, dfActObject);
            if(isServerCalendarCapable() && isActivityEx(dfActObject))
            {
                int calendarUsage = ((IDfActivityEx)dfActObject).getCalendarUsage("PRE_TIMER");
                // Usage 2 is stored as the marker string, not an id. Otherwise the activity's own
                // PRE_TIMER calendar id is stored, or null when it has none.
                if(calendarUsage == 2)
                {
                    model.setCalendarId("USE_PROCSES_CALENDAR");
                    PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load Calendar on Activity: {1}  USE_PROCESS_CALENDAR_ID)", new String[] {
                        model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName()
                    }, null);
                } else
                {
                    IDfId calendarId = ((IDfActivityEx)dfActObject).getCalendar("PRE_TIMER");
                    if(calendarId == null || calendarId.isNull())
                    {
                        model.setCalendarId(null);
                        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load No Calendar for Activity: {1}", new String[] {
                            model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName()
                        }, null);
                    } else
                    {
                        model.setCalendarId(calendarId.toString());
                        // The calendar object is fetched only to get its name for this log
                        // message.
                        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load Calendar on Activity: {1}  calendar name: {2} ({3})", new String[] {
                            model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), ((IDfSysObject)session.getObject(calendarId)).getObjectName(), calendarId.toString()
                        }, null);
                    }
                }
            } else
            {
                model.setCalendarId(null);
            }
            if(isServerQueuePriorityCapable() && isActivityEx(dfActObject))
                model.setTaskPriorityModuleName(((IDfActivityEx)dfActObject).getPriorityModuleName());
            if(isServerPDMCapable())
            {
                String variableNames[] = ((IDfActivityEx)dfActObject).getVisibleVariableNames();
                // The visible variables are cleared, then the basic variables are saved, then the
                // stored names are set. When the activity stores no names, the model keeps only
                // what saveBasicVariablesForActivity left.
                model.clearVisibleVariables();
                saveBasicVariablesForActivity(model);
                if(variableNames != null && variableNames.length > 0)
                {
                    ArrayList visibleVar = new ArrayList();
                    for(int i = 0; i < variableNames.length; i++)
                        visibleVar.add(i, variableNames[i]);

                    model.setVisibleVars(visibleVar);
                }
                variableNames = ((IDfActivityEx)dfActObject).getReportingVariables();
                // Reportable variables are replaced only when the activity stores some; otherwise
                // the list stays cleared.
                model.clearReportingVariables();
                if(variableNames != null && variableNames.length > 0)
                {
                    ArrayList reportingVar = new ArrayList();
                    for(int i = 0; i < variableNames.length; i++)
                        reportingVar.add(i, variableNames[i]);

                    model.setReportableVars(reportingVar);
                }
            }
            loadExecSubtype(model, dfActObject);
            if(model.getActivityName() == null || model.getActivityName().length() == 0)
                model.setActivityName(model.getName());
            String keywords = "";
            StringBuffer auLStringBuffer = new StringBuffer(keywords);
            int count = dfActObject.getKeywordsCount();
            String tmp = null;
            // Keywords are joined with no separator and empty entries are skipped. The long name
            // is set only when the result is non-empty, so a previous value is otherwise kept.
            for(int indhex = 0; indhex < count; indhex++)
            {
                tmp = dfActObject.getKeywords(indhex);
                if(tmp != null && tmp.length() != 0)
                    auLStringBuffer.append(tmp);
            }

            keywords = auLStringBuffer.toString();
            if(keywords != null && keywords.length() != 0)
                model.setLongActivityName(keywords);
            String triggerEvent = dfActObject.getTriggerEvent();
            model.setTriggerEvent(triggerEvent);
            // The event is used only when a non-empty trigger event name is stored.
            model.setUseEvent(triggerEvent != null && triggerEvent.length() > 0);
            loadTimers(session, model, dfActObject);
            if(isActivityEx(dfActObject))
            {
                IDfId formId = ((IDfActivityEx)dfActObject).getFormtemplateId();
                if(formId != null && !formId.isNull())
                    model.setFormId(formId.toString());
                else
                    model.setFormId(null);
                PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1} ({2}), loaded Form ID: {3} form type: {4}", new String[] {
                    model.getProcess() == null ? "[Process name not set]" : model.getProcess().getName(), model.getActivityName(), dfActObject.getObjectId().toString(), model.getFormId() == null ? "[No activity form set]" : model.getFormId(), model.getFormId() == null ? "NA" : model.isInitiateActivity() ? "INITIATE_FORM" : "TASK_FORM"
                }, null);
            }

            model.setRepeatable(dfActObject.isRepeatableInvoke());

            loadPerformer(session, model, dfActObject);
            loadPortsAndPackages(session, model, dfActObject);
            model.setTransitionType(dfActObject.getTransitionType());
            model.setTriggerThreshold(dfActObject.getTriggerThreshold());
            // Trigger type 0 means the threshold equals the number of input ports; anything else
            // is 1. For example, 3 input ports with threshold 3 gives 0, and with threshold 1
            // gives 1. This runs after loadPortsAndPackages and uses the model's input ports as
            // they are at this point.
            if(model.getTriggerThreshold() == model.getInputPorts(false).size())
                model.setTriggerType(0);
            else
                model.setTriggerType(1);
            model.setRoutingConditionChanged(false);
            ByteArrayInputStream content = null;
            try
            {
                // A missing or unreadable xml rendition is treated as no content rather than
                // failing the load.
                content = dfActObject.getContentEx("xml", 0);
            }
            catch(DfException dfex) {
                content = null;
            }

            // Processes from before repeating attribute support get their mapping rules uplifted
            // before the content is stored. Newer processes store the raw content.
            if(isProcessDidNotSupportRepeatingAttribute(model.getProcess()))
                applyUpdateToMappingRulesForRepeatingAttributes(model, content);
            else
                model.setContentFromInputStream(content);
            byte b[] = model.getContent();
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Content: {2}", new String[] {
                model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), b == null ? "No Content" : new String(b)
            }, null);
            model.setServiceDefinition(getServiceDefinition(content));
            ServiceDefinition sDef = model.getServiceDefinition();

            if(sDef != null)
                PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Service Definition: {2}", new String[] {
                    model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), sDef.toString()
                }, null);
            // The transition counts and the task name and instructions are read only when the
            // object type has these attributes.
            if(dfActObject.hasAttr("transition_eval_cnt"))
            {
                model.setTransitionMaxOutputCount(dfActObject.getInt("transition_max_output_cnt"));
                model.setTransitionEvalCount(dfActObject.getInt("transition_eval_cnt"));
                model.setTransitionFlag(dfActObject.getInt("transition_flag"));
                loadTaskNameAndInstruction(session, dfActObject, model);
            }
            model.setLaunchPackage(((IDfActivityEx)dfActObject).getAutoLoadPackage());
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Auto Launch Package: {2} activity can repeat: {3} Trigger Type: {4} Trigger Use Event: {5} Trigger Event name: {6} Trigger Threashold: {7}.", new String[] {
                model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), model.getLaunchPackage(), String.valueOf(model.isRepeatable()), String.valueOf(model.getTriggerType()), String.valueOf(model.isUseEvent()), model.getTriggerEvent(), String.valueOf(model.getTriggerThreshold())
            }, null);
            if(isServerD65() && (dfActObject instanceof IDfActivityEx))
            {
                IDfActivityEx dfActivityEx = (IDfActivityEx)dfActObject;
                model.setGroupFlag(dfActivityEx.getActivityGroupFlag() > 0);
                IDfId activityGroupId = dfActivityEx.getActivityGroupId();
                if(activityGroupId != DfId.DF_NULLID)
                {
                    model.setParentId(activityGroupId.toString());
                    // The activity name is recorded under its group id in the shared static map.
                    insertGroupIdInMap(activityGroupId.toString(), model.getActivityName());
                    IDfActivityEx activityGroupObject = ((IDfActivityEx)dfActObject).getActivityGroupObject();
                    if(activityGroupObject != null)
                        model.setAffiliatedGroup(activityGroupObject.getObjectName());
                }
            }
            // Transition type 2 is the only type whose conditions are loaded here.
            if(model.getTransitionType() == 2)
                loadTransitionConditions(session, model, dfActObject);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            // Only the message is kept in the EditorException. The stack is printed here before
            // rethrowing.
            throw new EditorException(e.getMessage());
        }
        return true;
    }

    private static void loadTaskNameAndInstruction(IDfSession session, IDfActivity activity, DfActivityModel model)
        throws DfException
    {
        IDfProcessEx loadedProcessEx = null;
        // A null model is ignored.
        if(model == null)
            return;
        if(model.getProcess() != null)
        {
            IDfId actId = DfcUtil.getId(model.getProcess().getObjectId());
            if(!actId.isNull())
            {
                IDfPersistentObject loadObject = session.getObject(actId);
                if((loadObject instanceof IDfProcessEx))
                    loadedProcessEx = (IDfProcessEx)loadObject;
                else
                {
                    model.setTaskName(activity.getTaskSubject());
                    return;
                }
            }
        }
        // With no process on the model, loadedProcessEx stays null and tokens are still converted.
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(activity.getTaskSubject());
        List tokens = tokenizer.getAllTokens();
        int size;
        if(tokens != null)
        {
            size = tokens.size();
            for(int i = 0; i < size; i++)
            {
                String tkn = (String)tokens.get(i);
                // Each bracketed token is wrapped in task name markers, converted, stripped of
                // markers and written back in place. The task name comes from the subject and the
                // instructions from the title.
                String s2 = ExpressionBuilderUtil.decorateWithMarkers(tkn, "TASK_NAME_MARKERS");
                s2 = prepareTaskNameStringForLoading(loadedProcessEx, s2, model, false);
                s2 = ExpressionBuilderUtil.stripMarkers(s2, "{");
                tokenizer.replaceStringInBrackets(tkn, s2);
            }

        }
        model.setTaskName(tokenizer.toString());
        tokenizer = new TaskNameTokenizer(activity.getTitle());
        tokens = tokenizer.getAllTokens();
        if(tokens != null)
        {
            size = tokens.size();
            for(int i = 0; i < size; i++)
            {
                String tkn = (String)tokens.get(i);
                String s2 = ExpressionBuilderUtil.decorateWithMarkers(tkn, "TASK_NAME_MARKERS");
                s2 = prepareTaskInstructionStringForLoading(loadedProcessEx, s2, model, false);
                s2 = ExpressionBuilderUtil.stripMarkers(s2, "{");
                tokenizer.replaceStringInBrackets(tkn, s2);
            }

        }
        model.setInstructions(tokenizer.toString());
    }

    private static void insertGroupIdInMap(String groupId, String activityName)
    {
        // The map is created lazily as a Hashtable. Loading the same activity twice adds its name
        // twice to the group's list.
        if(m_groupIdToContainedActivityNames == null)
            m_groupIdToContainedActivityNames = new Hashtable();
        if(m_groupIdToContainedActivityNames.containsKey(groupId))
        {
            List childList = (List)m_groupIdToContainedActivityNames.get(groupId);
            childList.add(activityName);
        } else
        {
            List childList = new ArrayList();
            childList.add(activityName);
            m_groupIdToContainedActivityNames.put(groupId, childList);
        }
    }

    private static void loadExecSubtype(DfActivityModel model, IDfActivity actObject)
    {
        try
        {
            model.setExecSubtype(actObject.getExecSubtype());
        }
        catch(DfException e)
        {
            // On failure the model keeps its previous exec subtype and the error is only logged at
            // debug level.
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "Error in loadExecSubtype", null, e);
        }
    }

    // A process without a signature, or with a version below 6.0, predates repeating attribute support.
    private static boolean isProcessDidNotSupportRepeatingAttribute(DfWorkflowProcessModel process)
    {
        // A model with no process is treated as supporting repeating attributes.
        if(process == null)
            return false;
        String processSign = process.getProcessSignature();
        if(processSign == null || processSign.trim().length() == 0)
            return true;
        if(processSign != null && processSign.trim().length() > 0 && !processSign.startsWith("distribution"))
        {
            // Any non-blank signature that doesn't start with "distribution" must parse as a
            // number, or this throws NumberFormatException. For example, "5.3" returns true and
            // "6.5" returns false.
            Double dbl = new Double(processSign);
            if(dbl.doubleValue() < Double.parseDouble("6.0"))
                return true;
        }
        return false;
    }

    private static boolean isServerCalendarCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        // Calendar support needs a D6 SP1 server with the calendar relation installed.
        return isServerD6Sp1() && mgr.isRelationInstalled("dm_bpm_workflow_calendar");
    }

    private static boolean isServerQueuePriorityCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        // Priority module support needs a D6 SP1 server with the priority relation installed.
        return isServerD6Sp1() && mgr.isRelationInstalled("dm_act_priority_module");
    }

    private static boolean isServerPDMCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerSupportPDM();
    }

    private static boolean isServerFaultHandlingCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerSupportFaultHandling();
    }

    private static boolean isServerConditionalPerformerCapable()
    {
        return isServerPDMCapable();
    }

    private static boolean isServerD65()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerD65();
    }

    private static boolean isServerAdvD65()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerAdvanceD65();
    }

    private static boolean isServerD6Sp1()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerD6SP1();
    }

    private static boolean isProcessEx(Object candidate)
    {
        return (candidate instanceof IDfProcessEx) && isServerPDMCapable();
    }

    private static boolean isActivityEx(Object candidate)
    {
        // An IDfActivityEx object counts as extended only when the server also supports PDM.
        return (candidate instanceof IDfActivityEx) && isServerPDMCapable();
    }

    private static void applyUpdateToMappingRulesForRepeatingAttributes(DfActivityModel model, ByteArrayInputStream inputStream)
    {
        if(model == null)
            return;
        // Servers that predate repeating attribute support take the content as is. Otherwise the
        // rules are uplifted against every package of the activity.
        if(EditorClassFactory.getSessionConfigMgr().isServerPreRepeatingAttrSupport())
        {
            model.setContentFromInputStream(inputStream);
            return;
        } else
        {
            Collection pensColn = model.getAllPackages().values();
            ByteArrayInputStream updatedContent;
            if(pensColn != null)
                updatedContent = upliftMappingRules(inputStream, pensColn.toArray());
            else
                updatedContent = inputStream;
            model.setContentFromInputStream(updatedContent);
            return;
        }
    }

}
