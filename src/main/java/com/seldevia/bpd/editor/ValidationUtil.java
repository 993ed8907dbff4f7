/*
 * Checks whether one named process-data variable is still referenced anywhere in a workflow's
 * configuration, and records every place it finds as a PBValidationError in a caller-supplied
 * Vector. checkAndAddValidationErrors is the activity-level entry point: it picks which checks run
 * from the kind of activity, and each checkAndAdd method pairs an isProcessDataUsed predicate with
 * an error category such as TIMERS, TRANSITION, PERFORMER, CUSTOM, NOTIFICATION or PROPERTIES. The
 * predicates look in timer module configs, transition condition expressions, performer and
 * custom-tab parameters, service-definition mapping rules, notification templates and task name or
 * instruction tokens. The Vector is the only shared state: errors are appended in call order and
 * nothing is ever removed.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.TaskNameTokenizer;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.common.TimerUtil;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.expression.utils.ExpressionUtils;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.bps.mapper.PersistentObjectNode;
import com.seldevia.bps.mapper.ProcessDataNode;
import com.seldevia.bps.utils.StringUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static helpers apart from validateAgainstProcessData, so no instance state is kept
 * between calls and each check can be called on its own.
 */
public class ValidationUtil
{


    /**
     * Static method gets all validation errors for the given input.
     */

    public static void checkAndAddValidationErrors(IActivity activity,
            String inputVariableUsed, ProcessData datastore, Vector validationErrors)
    {
        // Activity groups only carry timers, so only the timer check runs for them. For a group,
        // that check records a SUB_TIMERS error rather than a TIMERS one.
        if (activity.getObject() instanceof ActivityGroup)
        {
            checkAndAddTimerValidationErrors(activity,
                    inputVariableUsed, validationErrors);
        }
        else
        {
            // The checks run in a fixed order and each may append its own error, so one variable
            // used in several places produces one error per place, in this order: timers,
            // transition, performer, service definition, notification, task name, task
            // instructions, custom tab.
            checkAndAddTimerValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddTransitionValidationErrors(activity,
                    inputVariableUsed, datastore, validationErrors);
            checkAndAddPerformerValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddServiceDefinitionValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddNotificationTemplateValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddTaskNameValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddTaskInstructionValidationErrors(activity,
                    inputVariableUsed, validationErrors);
            checkAndAddCustomTabPkgSpecValidationErrors(activity,
                    inputVariableUsed, validationErrors);
        }
    }

    /**
     * Adds the process notification template validation error.
     */
    public static void checkAndAddProcessNotifTemplateValidationErrors(
            com.seldevia.bpm.model.process.Process process,
            String variableName, Vector validationErrors)
    {
        // Process-level errors pass null as the activity name, because the default notification
        // templates belong to the process rather than to any single activity.
        if (isProcessDataUsedInNotificationTemplates(process, variableName))
        {
            validationErrors
                    .addElement(new PBValidationError(process.getName(), null,
                            "PROCESS_EMAIL_NOTIFICATION",
                            variableName));
        }
    }

    /**
     * Adds the activity notification template validation error.
     */
    public static void checkAndAddActivityNotifTemplateValidationErrors(
            IActivity activity, String variableName, Vector validationErrors)
    {
        // Uses the activity's own e-mail template map, not the process defaults, and reports the
        // error under the NOTIFICATION category.
        if (isProcessDataUsedInNotificationTemplatesForActivity(activity,
                variableName))
        {
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "NOTIFICATION", variableName));
        }

    }

    /**
     * Adds the notification template validation error.
     */
    public static void checkAndAddNotificationTemplateValidationErrors(
            IActivity activity, String variableName, Vector validationErrors)
    {
        // Performs the same test and adds the same NOTIFICATION error as
        // checkAndAddActivityNotifTemplateValidationErrors. This is the variant that
        // checkAndAddValidationErrors calls.
        if (isProcessDataUsedInNotificationTemplatesForActivity(activity,
                variableName))
        {
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "NOTIFICATION", variableName));
        }
    }

    /**
     * Adds the Task name validation error.
     */
    public static void checkAndAddTaskNameValidationErrors(IActivity activity,
            String variableName, Vector validationErrors)
    {
        if (isProcessDataUsedInTaskName(activity, variableName))
        {
            // The resource text is filled in with the variable name as its first substitution
            // parameter, and the result travels with the error as its extra message argument. The
            // error is filed under PROPERTIES, which task instructions share, so only this message
            // tells the two cases apart.
            String param = EditorUtil.substStringParams(DfWorkflowEditor
                    .getResourceString("DF_WF_VALIDATION_TASK_NAME"),
                    variableName, null, null);
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "PROPERTIES", variableName, param));
        }
    }

    /**
     * Adds the Task instruction validation error.
     */
    public static void checkAndAddTaskInstructionValidationErrors(
            IActivity activity, String variableName, Vector validationErrors)
    {
        if (isProcessDataUsedInTaskInstructions(activity, variableName))
        {
            // Built the same way as the task-name message but from the DF_WF_VALIDATION_TASK_INSTR
            // resource, so both errors share the PROPERTIES category.
            String param = EditorUtil.substStringParams(DfWorkflowEditor
                    .getResourceString("DF_WF_VALIDATION_TASK_INSTR"),
                    variableName, null, null);
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "PROPERTIES", variableName, param));
        }
    }

    /**
     * Adds the Custom Tab validation error.
     */
    public static void checkAndAddCustomTabPkgSpecValidationErrors(
            IActivity activity, String variableName, Vector validationErrors)
    {
        // A hit in any custom-tab parameter, whether a substitution token, a package selection or
        // a plain value, is reported as a single CUSTOM error.
        if (isProcessDataUsedInCustomTab(activity, variableName))
        {
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "CUSTOM", variableName));
        }
    }


    /**
     * Delegates everything to checkProcessDataAgainstCustomControlPkgSpec, so a blank name or an
     * unreadable performer config gives false rather than an exception.
     */
    public static boolean isProcessDataUsedInCustomTab(IActivity activity,
            String variableName)
    {

        return checkProcessDataAgainstCustomControlPkgSpec(activity,
                variableName);
    }


    /**
     * Returns true when any token in paramValue has a first dot-separated level equal to
     * processDataName. For example, a token "loan.amount" matches "loan". Null or blank values
     * give false without tokenizing.
     */
    private static boolean verifyUseofProcessDataInSunParameter(
            String paramValue, String processDataName)
    {
        if (paramValue != null && paramValue.trim().length() > 0)
        {
            // Uses the two-argument form of TaskNameTokenizer, unlike
            // checkProcessDataAgainstTaskTokens, which uses the one-argument form.
            List taskTokens = new TaskNameTokenizer(paramValue,
                    2).getAllTokens();

            if (taskTokens != null && taskTokens.size() > 0)
            {
                for (int i = 0; i < taskTokens.size(); i++)
                {
                    String allTokens = (String) taskTokens.get(i);

                    // a list of all levels in the same token

                    String firstLevel = getFirstToken(allTokens);
                    // Blank tokens are skipped, and so are tokens whose first level
                    // SubstituteVariableDialogDataSource reports as a sub-parameter, so those
                    // never count as a use of process data.
                    if (allTokens == null
                            || allTokens.trim().length() == 0
                            || SubstituteVariableDialogDataSource
                                    .isSubParameter(firstLevel))
                    {
                        continue;
                    }

                    if (firstLevel.equals(processDataName))
                    {
                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * Walks every parameter shown on the performer's CUSTOM tab and returns true at the first one
     * that refers to processData. A parameter can refer to it through substitution tokens in its
     * value, through a multi-select package list, or by holding exactly that value.
     */
    private static boolean checkProcessDataAgainstCustomControlPkgSpec(
            IActivity activity, String processData)
    {

        // A null or blank name is never reported as used, which also keeps the equals calls
        // further down away from a null receiver.
        if (processData == null || processData.trim().length() <= 0)
        {
            return false;
        }

        ActivityDefinition actDef = null;

        try
        {
            actDef = PerformerUtil.getActivityDefinition(activity
                    .getPerformerConfig());
        }
        catch (Exception e)
        {
            // If the activity definition can't be built from the performer config, the method
            // reports "not used" instead of passing the exception on, so one broken performer
            // config does not stop the rest of the validation.
            return false;
        }

        if (actDef == null)
        {
            return false;
        }

        String paramValue;
        // first get the idx for the custom tab
        int customTabIndex = actDef
                .getTabIndex("CUSTOM");

        // Tab parameters are indexed per tab. Each one is mapped from its display id, to a display
        // index, to a parameter id, and finally to the real parameter index used to read values.
        int numParams = actDef.getTabParamCount(customTabIndex);
        for (int i = 0; i < numParams; i++)
        {
            String dispId = actDef.getTabParamDisplayId(customTabIndex, i);
            int paramIndex = actDef.getParamDisplayIndexById(dispId);
            actDef.getParamDisplayLabel(paramIndex,
                    Locale.getDefault().toString());

            String paramId = actDef.getParamDisplayParamId(paramIndex);

            // Display entries without a parameter id have no stored value, so they are skipped.
            if (paramId != null)
            {

                int index = actDef.getParameterIndexById(paramId);
                paramValue = actDef.getParameterValue(index);
                // The substitution-token check runs first. The package checks below apply only
                // when the value contains no token that names processData.
                if (verifyUseofProcessDataInSunParameter(paramValue,
                        processData))
                {
                    return true;
                }
                else
                {
                    // For package-specification parameters, a match on the raw value counts. With
                    // multi-select that means any one of the selected values; otherwise the single
                    // parameter value must equal processData exactly.
                    if (actDef.getPackageSpecification(index))
                    {
                        List packageList = new Vector();
                        List tempPackageList = new Vector();
                        Map pkgHolderMap = null;
                        Set activityParams = null;
                        pkgHolderMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(activity.getParentProcess());
                        boolean isMultiSelect = actDef
                                .isParameterMultiSelect(index);

                        if (pkgHolderMap != null && !pkgHolderMap.isEmpty())
                        {
                            activityParams = pkgHolderMap.keySet();
                            packageList.addAll(activityParams);
                            tempPackageList.addAll(activityParams);
                        }

                        if (isMultiSelect)
                        {

                            List multiSelectedValues = actDef
                                    .getParameterValues(index);
                            if (multiSelectedValues != null
                                    && multiSelectedValues.size() > 0)
                            {
                                for (Iterator iter = multiSelectedValues
                                        .iterator(); iter.hasNext();)
                                {

                                    Object _temp = iter.next();
                                    if (processData.equals(_temp))
                                    {
                                        return true;
                                    }
                                }
                            }

                        }
                        else
                        {
                            if (processData.equals(paramValue))
                            {
                                return true;
                            }
                        }
                    }

                }
            }

        }

        // Reached when no custom-tab parameter matched, including when the tab has no parameters
        // at all.
        return false;
    }


    /**
     * Adds the service definition-based validation error.
     */
    public static void checkAndAddServiceDefinitionValidationErrors(
            IActivity activity, String variableName, Vector validationErrors)
    {
        if (isProcessDataUsedInServiceDef(activity, variableName))
        {
            // Where the error is filed depends on the performer type returned by PerformerUtil:
            // for type 10 it goes under PERFORMER, and for every other type under CUSTOM.
            if (PerformerUtil.getPerformerType(activity.getPerformerConfig()) == 10)
                validationErrors.addElement(new PBValidationError(activity
                        .getParentProcess().getName(), activity.getName(),
                        "PERFORMER", variableName));
            else

                validationErrors.addElement(new PBValidationError(activity
                        .getParentProcess().getName(), activity.getName(),
                        "CUSTOM", variableName));
        }
    }


    public static boolean isProcessDataUsedInServiceDef(IActivity activity,
            String variableName)
    {
        // A null service definition is allowed, because getUsedProcessDataInMappingRules then
        // returns an empty list and the method returns false.
        ServiceDefinition serviceDef = PerformerUtil
                .getServiceDefintion(activity);

        List usedVariables = getUsedProcessDataInMappingRules(serviceDef);

        if (usedVariables.contains(variableName))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Adds Performer configuration-based validation error.
     */
    public static void checkAndAddPerformerValidationErrors(IActivity activity,
            String variableName, Vector validationErrors)
    {
        // The alias search itself lives in PerformerUtil. This method only maps a hit to a
        // PERFORMER error.
        if (PerformerUtil.isAliasUsedInPerformerConfiguration(activity,
                variableName))
        {
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "PERFORMER", variableName));
        }
    }


    /**
     * Adds the transition validation error.
     */
    public static void checkAndAddTransitionValidationErrors(IActivity activity,
            String variableName, ProcessData datastore, Vector validationErrors)
    {
        // Matching is done after each condition expression has been resolved against the
        // datastore, so the variable must appear as an unresolved alias to count.
        if (isProcessDataUsedInTransition(activity, variableName, datastore))
        {
            validationErrors.addElement(new PBValidationError(activity
                    .getParentProcess().getName(), activity.getName(),
                    "TRANSITION", variableName));
        }
    }


    /**
     * Returns the variable name and value expressions of the conditions set on
     * the target transition.
     */
    private static Hashtable getTRNConditions(IActivity activity)
    {
        // Precondition: the activity's transition must be a ConditionalTransition, because the
        // cast is not guarded here the way it is in isProcessDataUsedInTransition.
        ConditionalTransition trn = (ConditionalTransition) activity
                .getTransition();
        List conditionStmtList = trn.getResolver().getConditions();

        // Returns null, not an empty table, when there are no conditions, so callers must check
        // for null.
        if (conditionStmtList == null || conditionStmtList.size() == 0)
        {
            return null;
        }

        Hashtable varExprList = new Hashtable();
        for (int i = 0; i < conditionStmtList.size(); i++)
        {
            ConditionStatement cStmt = (ConditionStatement) conditionStmtList
                    .get(i);
            String valueExpr = cStmt.getConditionExpression();
            // Statements with no expression are left out, so the table maps statement names only
            // to non-null expressions.
            if (valueExpr != null)
            {
                varExprList.put(cStmt.getName(), valueExpr);
            }
        }

        return varExprList;
    }


    public static boolean isProcessDataUsedInTransition(IActivity activity,
            String variableName, ProcessData datastore)
    {
        // Only conditional transitions carry condition expressions, so every other transition type
        // reports "not used" at once.
        if (!(activity.getTransition() instanceof ConditionalTransition))
            return false;

        ConditionalTransition trn = (ConditionalTransition) activity
                .getTransition();
        List conditionStmtList = trn.getResolver().getConditions();

        // Returns the session instance.
        IDfSession session = SessionConfigMgrDesktop.getSession();

        // The desktop session is fetched once before the loop and shared by every expression
        // resolution.
        if (conditionStmtList != null && !conditionStmtList.isEmpty())
        {
            for (Iterator i = conditionStmtList.iterator(); i.hasNext();)
            {
                ConditionStatement cStmt = (ConditionStatement) i.next();
                String valueExpr = cStmt.getConditionExpression();
                try
                {
                    // Empty expressions are skipped before resolution, because there is nothing to
                    // look up in them.
                    if (StringUtils.isEmpty(valueExpr))
                        continue;
                    // The statement is first turned into an expression using the session and
                    // datastore. findUnknownVariableAliasNames then lists the aliases the
                    // expression references, and those are what get compared with variableName.
                    valueExpr = ExpressionUtils.getExpressionFromStatement(
                            valueExpr, session, datastore, false);
                    Set attrAliasNames = ExpressionUtils
                            .findUnknownVariableAliasNames(valueExpr);
                    if (attrAliasNames != null && !attrAliasNames.isEmpty())
                    {
                        if (attrAliasNames.contains(variableName))
                            return true;
                    }
                }
                catch (DfException e)
                {
                    // A DfException while resolving one condition only skips that condition, and
                    // the remaining conditions are still checked.
                    continue;
                }
            }
        }
        return false;
    }



    public static void checkAndAddTimerValidationErrors(IActivity activity,
            String variableName, Vector validationErrors)
    {
        // The alias search is done by TimerUtil.isAliasUsedInTimers, not by
        // isProcessDataUsedInTimers below.
        if (TimerUtil.isAliasUsedInTimers(activity, variableName))
        {
            // Groups get SUB_TIMERS and plain activities get TIMERS. Any other object type adds no
            // error even when the alias is found.
            if (activity.getObject() instanceof ActivityGroup)
            {
                validationErrors.addElement(new PBValidationError(activity
                        .getParentProcess().getName(), activity.getName(),
                        "SUB_TIMERS", variableName));
            }
            else if (activity.getObject() instanceof Activity)
            {
                validationErrors
                        .addElement(new PBValidationError(activity
                                .getParentProcess().getName(),
                                activity.getName(), "TIMERS",
                                variableName));
            }
        }
    }


    /**
     * This gets if the process data is used in the timer configuration.
     */
    public static boolean isProcessDataUsedInTimers(Activity activity,
            String processDataName)
    {
        // do for post-timers

        int numTimers = getPostTimerCount(activity);
        // Post-timers are checked first, then pre-timers. The first match found in either returns
        // true.
        if (numTimers > 0)
        {
            for (int i = 0; i < numTimers; i++)
            {
                TimerModuleConfigModel cfgModel = getPostTimerAction(activity,
                        i);
                if (cfgModel != null)
                {
                    Hashtable moduleConfig = cfgModel.getStringHash();
                    if (moduleConfig != null && !moduleConfig.isEmpty())
                    {
                        // do aspect related checks

                        if (cfgModel.getModuleName().equals(
                                "com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect"))
                        {
                            // aspect config
                            Enumeration attrs = moduleConfig.keys();
                            // The searched name is split once into its alias and its attribute
                            // without index, so that each aspect config key can be compared on
                            // both parts.
                            String varName = ExpressionBuilderUtil
                                    .getAliasNameFromExpression(processDataName);
                            String varAttr = ExpressionBuilderUtil
                                    .getAttrNameWithoutIndex(processDataName);

                            while (attrs.hasMoreElements())
                            {
                                String aspectAttr = (String) attrs
                                        .nextElement();
                                // The notify_list key holds the notification recipients, and those
                                // are checked separately below, so it is not compared as an
                                // attribute key.
                                if (aspectAttr.equals("notify_list"))
                                {
                                    // notification list
                                    continue;
                                }
                                String varName2 = ExpressionBuilderUtil
                                        .getAliasNameFromExpression(aspectAttr);
                                String varAttr2 = ExpressionBuilderUtil
                                        .getAttrNameWithoutIndex(aspectAttr);

                                // Attribute names ending in "_value" are cut down to the text
                                // between the first dot and that suffix. For example, "a.b_value"
                                // has its dot at index 1, so substring(2, 9 - 6) gives "b". When
                                // there is no dot, or the dot is at index 0, the attribute becomes
                                // empty.
                                if (varAttr2 != null
                                        && varAttr2.trim().length() > 0
                                        && varAttr2.endsWith("_value"))
                                {
                                    // remove one dot then
                                    int idx = varAttr2.indexOf(".");
                                    if (idx > 0)
                                    {
                                        varAttr2 = varAttr2.substring(idx + 1,
                                                varAttr2.length() - 6);
                                    }
                                    else
                                    {
                                        varAttr2 = "";
                                    }
                                }

                                // For the aspect config, both the alias and the normalized
                                // attribute must match the searched name.
                                if (varName2.equals(varName)
                                        && varAttr2.equals(varAttr))
                                {
                                    return true;
                                }
                            }
                        }

                        // get the notification list
                        List notificationList = EditorUtil.getProcessDataFromString(
                                (String) moduleConfig
                                        .get("notify_list"),
                                ",");
                        // Post-timer configs without a notify list skip straight to the next
                        // timer.
                        if (notificationList == null
                                || notificationList.isEmpty())
                        {
                            continue;
                        }
                        int numNotify = notificationList.size();
                        for (int j = 0; j < numNotify; j++)
                        {
                            String notifyPath = (String) notificationList
                                    .get(j);
                            String varName = ExpressionBuilderUtil
                                    .getAliasNameFromExpression(notifyPath);
                            String varAttr = ExpressionBuilderUtil
                                    .getAttrNameWithoutIndex(notifyPath);
                            // Only the alias part of each notify entry is compared, so a searched
                            // name like "x.attr" matches any recipient path whose alias is x,
                            // whatever its attribute.
                            if (varName.equals(ExpressionBuilderUtil
                                    .getAliasNameFromExpression(processDataName)))
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        // Pre-timers have no aspect-key check, so only their notify_list entries are compared, and
        // again only by alias.
        numTimers = getPreTimerCount(activity);
        if (numTimers > 0)
        {
            for (int i = 0; i < numTimers; i++)
            {
                TimerModuleConfigModel cfgModel = getPreTimerAction(activity, i);
                if (cfgModel != null)
                {
                    Hashtable moduleConfig = cfgModel.getStringHash();

                    if (moduleConfig != null && !moduleConfig.isEmpty())
                    {
                        Enumeration attrs = moduleConfig.keys();
                        String varName = ExpressionBuilderUtil
                                .getAliasNameFromExpression(processDataName);
                        String varAttr = ExpressionBuilderUtil
                                .getAttrNameWithoutIndex(processDataName);

                        // get the notification list

                        List notificationList = EditorUtil.getProcessDataFromString(
                                (String) moduleConfig
                                        .get("notify_list"),
                                ",");
                        if (notificationList == null
                                || notificationList.isEmpty())
                        {
                            continue;
                        }
                        int numNotify = notificationList.size();
                        for (int j = 0; j < numNotify; j++)
                        {
                            String notifyPath = (String) notificationList
                                    .get(j);
                            String varName2 = ExpressionBuilderUtil
                                    .getAliasNameFromExpression(notifyPath);
                            String varAttr2 = ExpressionBuilderUtil
                                    .getAttrNameWithoutIndex(notifyPath);
                            if (varName2.equals(varName))
                            {
                                return true;
                            }
                        }
                    }
                }
            }

        }

        // Reached when no timer of either kind refers to the variable, including when the activity
        // has no timers at all.
        return false;
    }


    private static TimerModuleConfigModel getPostTimerAction(Activity activity,
            int idx)
    {
        // The config list is fetched again on every call. idx must be less than its size, and the
        // caller bounds idx by getPostTimerCount, so the two TimerUtil lists are expected to have
        // the same length.
        List modelList = TimerUtil.getPostTimerConfigModelList(activity);
        return (TimerModuleConfigModel) modelList.get(idx);
    }


    private static TimerModuleConfigModel getPreTimerAction(Activity activity,
            int idx)
    {
        // Same rule as getPostTimerAction: idx is bounded by getPreTimerCount, which comes from a
        // different TimerUtil call.
        List modelList = TimerUtil.getPreTimerConfigModelList(activity);
        return (TimerModuleConfigModel) modelList.get(idx);
    }


    /**
     * The count comes from getPostTimers, not from the config model list that getPostTimerAction
     * indexes into.
     */
    private static int getPostTimerCount(Activity activity)
    {
        return TimerUtil.getPostTimers(activity).size();
    }


    private static int getPreTimerCount(Activity activity)
    {
        return TimerUtil.getPreTimers(activity).size();
    }

    /**
     * Returns the errors.
     */
    public Vector validateAgainstProcessData()
    {
        // Always returns a new, empty Vector and validates nothing itself.
        return new Vector();
    }


    /**
     * Gets variable from mapping rule
     */
    public static List<String> getUsedProcessDataInMappingRules(
            ServiceDefinition svcDef)
    {
        // Returns every variable, package or process-parameter name that the service definition's
        // input and output copy rules refer to. A null definition gives an empty, modifiable list.
        ArrayList<String> vars = new ArrayList<String>();
        if (svcDef != null)
        {
            MappingRule[] inRules = svcDef.getInputMsgCopyRules();
            MappingRule[] outRules = svcDef.getOutputMsgCopyRules();

            // Input rules are added before output rules, and each name appears once, at its first
            // position. For example, input names [a, b] and output names [b, c] give [a, b, c].
            addNoDuplicates(vars, getUsedProcessDataFromMappingRulesArray(inRules));
            addNoDuplicates(vars, getUsedProcessDataFromMappingRulesArray(outRules));

        }
        return vars;
    }

    private static void addNoDuplicates(List<String> targetList,
            List<String> possibleEntries)
    {
        // Keeps the order of both lists and appends only names not already present. Each check is
        // a linear contains, which is fine for the short lists that mapping rules produce.
        for (String possibleEntry : possibleEntries)
        {
            if (!targetList.contains(possibleEntry))
                targetList.add(possibleEntry);
        }
    }
    /** Gets variable names used in the mapping rule list */

    private static List<String> getUsedProcessDataFromMappingRulesArray(
            MappingRule[] mappingRuleArray)
    {

        List<String> vars = new ArrayList<String>();
        if (mappingRuleArray != null)
        {
            for (MappingRule mappingRule : mappingRuleArray)
            {
                String[] fromParams = mappingRule.getFrom();
                String toParam = mappingRule.getTo();

                // Each rule's source parameters and its single target are merged into one array,
                // so sources are checked before the target. For example, from [x, y] with to z
                // gives [x, y, z].
                String[] params = new String[fromParams.length + 1];

                System.arraycopy(fromParams, 0, params, 0, fromParams.length);
                params[fromParams.length] = toParam;

                for (String param : params)
                {
                    String alias = null;
                    ProcessDataNode procNode = null;
                    try
                    {
                        // Parameters that ProcessDataNode can't parse are skipped, not treated as
                        // errors, so one odd mapping string does not hide the names in the others.
                        procNode = new ProcessDataNode(param);
                    }
                    catch (Exception e)
                    {
                        continue;
                    }

                    // Primitive and SDT variables are recorded by variable name. Persistent
                    // objects count only when they are package nodes, and then by package name.
                    // Process parameters are recorded by parameter name. Any other node type is
                    // ignored.
                    if (procNode.isPrimitiveVariableType()
                            || procNode.isVariableOfTypeSDT())
                    {
                        alias = procNode.getVariableName();
                    }
                    else if (procNode.isPersistentObjectType())
                    {
                        PersistentObjectNode pObjNode = procNode
                                .getPersistentObjectNode();
                        if (pObjNode.getNodeType() == PersistentObjectNode.ProcessDataType.PACKAGE)
                        {
                            alias = pObjNode.getPackageName();
                        }
                    }

                    else if (procNode.isProcessParameterType())
                    {
                        alias = procNode.getProcessParameterName();
                    }
                    // Duplicates are removed within one rule array as well, before addNoDuplicates
                    // merges the input and output results.
                    if (alias != null && !vars.contains(alias))
                    {
                        vars.add(alias);
                    }
                }
            }
        }
        return vars;
    }



    public static boolean isProcessDataUsedInTaskInstructions(
            IActivity activity, String variableName)
    {

        String taskInstruction = null;
        // A null task instruction is passed on as null, and checkProcessDataAgainstTaskTokens then
        // returns false.
        if (activity.getTaskInstructions() != null)
        {
            taskInstruction = activity.getTaskInstructions();
        }

        return checkProcessDataAgainstTaskTokens(taskInstruction, variableName);
    }



    public static boolean isProcessDataUsedInTaskName(IActivity activity,
            String variableName)
    {

        String taskName = null;
        if (activity.getTaskName() != null)
        {
            taskName = activity.getTaskName();
        }

        return checkProcessDataAgainstTaskTokens(taskName, variableName);
    }


    private static boolean checkProcessDataAgainstTaskTokens(String taskName,
            String variableName)
    {

        // Tokenizes the task text and compares only the first dot-separated level of each token,
        // so a token "order.id" counts as a use of "order". Unlike
        // verifyUseofProcessDataInSunParameter, no tokens are skipped as sub-parameters.
        if (taskName != null && taskName.trim().length() > 0)
        {
            List taskTokens = new TaskNameTokenizer(taskName).getAllTokens();
            if (taskTokens != null && taskTokens.size() > 0)
            {
                for (int i = 0; i < taskTokens.size(); i++)
                {
                    String token = (String) taskTokens.get(i);

                    // a list of all levels in the same token

                    String firstLevel = getFirstToken(token);
                    if (firstLevel.equals(variableName))
                    {
                        return true;
                    }

                }
            }
        }

        return false;
    }


    private static String getFirstToken(String taskName)
    {

        // Null or blank input is returned unchanged, so a null token gives null.
        if (taskName == null || taskName.trim().length() == 0)
            return taskName;

        StringTokenizer token = new StringTokenizer(taskName, ".");

        if (token == null)
            return taskName;

        // Returns the text before the first dot, or the whole string when there is no dot. For
        // example, "a.b.c" gives "a".
        return token.nextToken();
    }


    public static boolean isProcessDataUsedInNotificationTemplates(
            com.seldevia.bpm.model.process.Process process, String variableName)
    {

        // Reads the process's default event notification templates. Each one is loaded from the
        // repository by object id, parsed as a service definition, and its mapping-rule variables
        // are compared with variableName.
        Map notif_template_map = process.getDefaultSettings()
                .getDefaultEventNotificationTemplate();

        if (notif_template_map != null && !notif_template_map.isEmpty())
        {
            Iterator iterator = notif_template_map.values().iterator();

            while (iterator.hasNext())
            {
                EMailTemplate email_template = (EMailTemplate) iterator.next();
                DocumentumReference docRef = (DocumentumReference) email_template
                        .getEmailTemplate();
                // Any exception while loading or parsing a template is swallowed, and the loop
                // goes on to the next template. A template that can't be read therefore counts as
                // not using the variable.
                try
                {
                    ByteArrayInputStream byteStream = NotificationTemplateUtil
                            .getTemplateContent(docRef.getObjectId());
                    // A new DAO is created for each template. The template content must parse as a
                    // service definition for its variables to be found.
                    ServiceDefinitionDAO serviceDefinitionDAO = new ServiceDefinitionDAO();
                    ServiceDefinition serviceDefinition = serviceDefinitionDAO
                            .load(byteStream);
                    byteStream.close();
                    // The variable list is built by
                    // DfActivityModel.getUsedProcessDataInMappingRules, not by the method of the
                    // same name in this class.
                    List usedVariables = DfActivityModel
                            .getUsedProcessDataInMappingRules(serviceDefinition);
                    if (usedVariables.contains(variableName))
                    {

                        return true;
                    }
                    else
                    {
                        continue;
                    }

                }
                catch (Exception e)
                {
                    // nothing to do

                }
            }
        }

        return false;
    }


    public static boolean isProcessDataUsedInNotificationTemplatesForActivity(
            IActivity activity, String variableName)
    {

        // Same steps as isProcessDataUsedInNotificationTemplates, but over the activity's own
        // e-mail template map. A null or empty map gives false.
        Map emailTemplateMap = activity.getEMailTemplateMap();

        if (emailTemplateMap != null && !emailTemplateMap.isEmpty())
        {
            Iterator iterator = emailTemplateMap.values().iterator();
            while (iterator.hasNext())
            {
                EMailTemplate email_template = (EMailTemplate) iterator.next();
                DocumentumReference docRef = (DocumentumReference) email_template
                        .getEmailTemplate();
                try
                {
                    // Failures for a single template are swallowed here too, so an unreadable
                    // template never stops the check of the others.
                    ByteArrayInputStream byteStream = NotificationTemplateUtil
                            .getTemplateContent(docRef.getObjectId());
                    ServiceDefinitionDAO serviceDefinitionDAO = new ServiceDefinitionDAO();
                    ServiceDefinition serviceDefinition = serviceDefinitionDAO
                            .load(byteStream);
                    byteStream.close();
                    List usedVariables = DfActivityModel
                            .getUsedProcessDataInMappingRules(serviceDefinition);
                    if (usedVariables.contains(variableName))
                    {

                        return true;
                    }
                    else
                    {
                        continue;
                    }

                }
                catch (Exception e)
                {
                    // nothing to do

                }
            }

        }

        return false;
    }

}
