package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.PDMTransitionConditionUtils;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessParameterMetaData;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static helpers that move performer settings between the editor's activity model and a DFC
 * activity. Loading maps storage attribute names to SDT attribute names and repeating ids to
 * labels; saving does the reverse.
 */
public class WorkflowTemplateMgrImpl {

  /**
   * retrieve the performer conditions defined
   */
  private static ArrayList retrievePerformerConditions(
      DfActivityModel activityModel,
      IDfActivity activity,
      IDfProcess process)
  {
    // Builds one DfRoutingCondition per performer condition name of the activity, in the order the
    // activity returns them.
    ArrayList conditionList = new ArrayList();

    try {

      IDfList conditionNameList = activity.getPerformerConditionNames();

      for (int pci = 0; pci < conditionNameList.getCount(); pci++) {

        DfRoutingCondition dfCondition = null;
        dfCondition = new DfRoutingCondition();

        String conditionName = (String) conditionNameList.get(pci);

        String conditionStatement = activity.getPerformerCondition(conditionName);

        // EXCEPTIONAL is saved with a null statement, so there is nothing to convert for it.
        if ( !conditionName.equals("EXCEPTIONAL") ) {
          if (process != null) {
            if ( process instanceof IDfProcessEx ) {
              conditionStatement = convertPerformerConditionStorageAttrsToSDTAttrs((IDfProcessEx) process, conditionStatement);
            }
          }
        }

        IDfList performers = activity.getPerformers(conditionName);
        StringBuilder bufferString = new StringBuilder();

        for (int pi = 0; pi < performers.getCount(); pi++) {
          String performer = (String)performers.get(pi);
          // Only performer strings that look like expression builder strings are converted for
          // loading.
          if (DfRoutingCondition.resemblesExpressionBuilderString(performer)) {
            performer = prepareExpressionStringForLoading((IDfProcessEx)process, performer, activityModel, false);
          }
          bufferString.append(performer);
          if (pi != performers.getCount() - 1) {
            bufferString.append(", ");
          }
        }

        dfCondition.setConditionStatement(conditionStatement);

        conditionList.add(dfCondition);

      } // for

    } catch (DfException dfe) {
    }

    return conditionList;
  }

  private static void loadDynamicPerformer(IDfSession idfSession,
      DfActivityModel activityModel,
      DfPerformerModel performerModel,
      IDfActivity activity)
      throws EditorException, DfException {

    if(activityModel == null) {
      return;
    }

    IDfProcess process = null;

    if(activityModel.getProcess() != null) {
        IDfId processId = DfcUtil.getId(activityModel.getProcess().getObjectId());
        // A null id leaves the process null, so loading continues without process-based
        // conversion.
        if ( !processId.isNull() ) {
          process = (IDfProcess)idfSession.getObject(processId);
        }
    }

    try {
      final String performer = activity.getPerformerName();
      // "dm_bpm_use_condition_performer" is the keyword written by savePerformerConditions. Such
      // activities take their performers from the conditions, so no dynamic performer is loaded.
      if(performer == null || performer.trim().length() == 0 ||
          performer.equals("N/A") || 
          performer.equals("dm_bpm_use_condition_performer")) {
        return;
      }
      // The process may be null here. Casting null does not fail, and the loader then skips
      // variable conversion.
      String performer_converted = prepareExpressionStringForLoading((IDfProcessEx)process, performer, activityModel, false);

      if(performer_converted == null) {
        return;
      }
      performerModel.setProcessDataExpr(performer_converted);

      PBLogger.debug(WorkflowTemplateMgrImpl.class,
          "loadDynamicPerformer: Dynamic performer string for activity:{0} is: {1}",
          new String[]{activityModel.getActivityName(), performer_converted},
          null);
    } catch (DfException dfe) {
      PBLogger.error(WorkflowTemplateMgrImpl.class,
          "Error loading dynamic performer for activity {0}",
          new String[]{activityModel.getActivityName()}, dfe);
    }
  }

  private static String prepTaskNameStringForSaving(IDfProcess process,
      String taskNameString, boolean caseSensitive) throws DfException {
    // Only strings marked as task names are converted. Any other text is saved as given.
    if(!ExpressionBuilderUtil.isTaskNameStr(taskNameString)) {
      return taskNameString;
    }

    String content = ExpressionBuilderUtil.stripMarkers(taskNameString, "{");
    String retVal = ExpressionBuilderUtil.convertSDTAttrsToStorageAttrs((IDfProcessEx)process, content, caseSensitive);
    // A blank conversion result is returned without markers.
    if (retVal != null && retVal.trim().length() > 0) {
      retVal = ExpressionBuilderUtil.decorateWithMarkers(retVal, "TASK_NAME_MARKERS");
    }

    return retVal;
  }

  private static String prepareTaskNameStringForLoading(final IDfProcessEx process, String taskNameStr,
      DfActivityModel activityModel, boolean caseSensitive) throws DfException {

    // Task names are converted only when they carry the task name markers and the model has a
    // process.
    if (!ExpressionBuilderUtil.isTaskNameStr(taskNameStr)) {
      return taskNameStr;
    }

    if (activityModel.getProcess() == null) {
      return taskNameStr;
    }

    String content = ExpressionBuilderUtil.stripMarkers(taskNameStr, "{");

    // if content is a process parameter name
    // do nothing
    if (activityModel.getProcess().getProcessParameterByName(content) == null) {
      if (process != null && process instanceof IDfProcessEx) {
        // Primitive variables keep their name. Only complex data is mapped to SDT attributes.
        if ( isPrimitiveDataForTaskName(process, activityModel.getProcess().getProcessVariables(), content) ) {
          // primitive data stays as it is
        } else { //Complex
          try {
            content = convertStorageAttrToSDTAttr(content, (IDfProcessEx)process,
                activityModel.getProcess().getProcessVariables(), caseSensitive);
          } catch (IllegalArgumentException e) {
            PBLogger.error(WorkflowTemplateMgrImpl.class,
                "prepareTaskNameStringForLoading: Process: {0} ({1}), Activity: {2}, convertStorageAttrToSDTAttr failed for task name token: {3}",
                new String[]{process.getObjectName(), process.getObjectId().toString(),activityModel.getActivityName(), content}, e);
            return content;
          }
        }
      }
    }

    if (content != null && content.trim().length() > 0) {
      content = ExpressionBuilderUtil.decorateWithMarkers(content, "TASK_NAME_MARKERS");
    }

    return content;
  }

  /**
   * Task instructions follow the same loading rules as task names.
   */
  private static String prepareTaskInstructionStringForLoading(final IDfProcessEx process, String taskNameStr,
      DfActivityModel activityModel, boolean caseSensitive) throws DfException {
    return prepareTaskNameStringForLoading(process, taskNameStr, activityModel, caseSensitive);
  }
  
  private static String prepareExpressionStringForLoading(final IDfProcessEx process, 
      String expressionBuilderStr, DfActivityModel activityModel, boolean caseSensitive) throws DfException {

    // Returns null, not the input, for strings without process-data markers. loadDynamicPerformer
    // treats null as "nothing to load".
    if (!ExpressionBuilderUtil.isProcessDataStr(expressionBuilderStr)) {
      return null;
    }

    // Without a process model the string is returned with its markers and unconverted.
    if(activityModel.getProcess() == null) {
      return expressionBuilderStr;
    }

    String content = ExpressionBuilderUtil.stripMarkers(expressionBuilderStr);

    // if content is a process parameter name
    // do nothing
    if (activityModel.getProcess().getProcessParameterByName(ExpressionBuilderUtil
        .stripMarkers(content)) == null) {
      if (process != null && process instanceof IDfProcessEx) {
        try {
          // A primitive variable is reduced to its variable name. A complex one has its storage
          // attributes mapped to SDT attribute names.
          if ( isPrimitiveData(process, activityModel.getProcess().getProcessVariables(), content) ) {
            content = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(content);
          } else {
            content = convertStorageAttrToSDTAttr(content, (IDfProcessEx)process,
                activityModel.getProcess().getProcessVariables(), caseSensitive);
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          PBLogger.debug(WorkflowTemplateMgrImpl.class, "Activity: {0} has the following error",
              new String[] {activityModel.getActivityName()}, e);
          // If conversion fails, the unconverted content is returned with markers, without the
          // id-to-label replacement.
          return ExpressionBuilderUtil.decorateWithMarkers(content);
        }
      }
    }

    // Reverses the saving step: stored repeating ids are shown again as their ALL/LAST labels.
    return replaceRepeatingIdsWithLabels(ExpressionBuilderUtil.decorateWithMarkers(content));
  }

  static boolean isPrimitiveDataForTaskName( IDfProcessEx process,
      ArrayList processVariables, String primitiveString ) throws DfException {
    String pvName = getVariableNameFromTaskToken(primitiveString);
    // Only names that are process variables of the model are checked for metadata. Any other name
    // counts as complex data.
    if ( !isAliasNameProcessVariable(processVariables, pvName)) {
      return false;
    }

    IDfProcessVariableMetaData metaData = process.getVariableMetaData(pvName);
    if ( metaData == null ) {
      return false;
    }
    return metaData.isPrimitiveType();
  }
  
  private static String getVariableNameFromTaskToken(String token) {
    if ( token == null || token.trim().length() == 0 ) {
      return token;
    }
    
    // the variable name is the first dot-separated part of the token
    StringTokenizer st = new StringTokenizer(token, ".");
    // The first dot-separated part is the variable name, e.g. "order.item.price" gives "order".
    String tokenStr = st.nextToken();
    
    return tokenStr;
  }
  
  static boolean isPrimitiveData( IDfProcessEx process,
      ArrayList processVariables, String primitiveString ) throws DfException {
    // Condition tokens take their variable name through TransitionConditionUtil, unlike task name
    // tokens, which split on the first dot.
    String pvName = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(primitiveString);
    if ( !isAliasNameProcessVariable(processVariables, pvName)) {
      return false;
    }

    IDfProcessVariableMetaData metaData = process.getVariableMetaData(pvName);
    if ( metaData == null ) {
      return false;
    }
    return metaData.isPrimitiveType();
  }

  private static String convertPerformerConditionStorageAttrsToSDTAttrs(
      IDfProcessEx process, String performerCondition) throws DfException
  {
    ArrayList conditionList = DfRoutingCondition.getConditionListFromStatement(performerCondition);
    DfPerformerConditionStatement condition = null;
    StringBuilder bufferString = new StringBuilder();
    String conditionStmt = null;

    for (Iterator i = conditionList.iterator(); i.hasNext();) {
      condition = (DfPerformerConditionStatement) i.next();
      conditionStmt = PDMTransitionConditionUtils.convertStorageAttrsToSDTAttrs(process, condition.getConditionStatement());
      // Each part is prefixed with a space and its predicate, and trim drops the leading space.
      // Two parts give "p1 s1 p2 s2"; an empty list gives "".
      bufferString.append(" " + condition.getPredicate() + " " + conditionStmt);
    }

    return bufferString.toString().trim();
  }

  /**
   * Saves the execution and performer settings of the activity model to the activity.
   */
  protected synchronized static void savePerformer( IDfSession session, DfActivityModel activityModel,final IDfActivity activity)
      throws EditorException, DfException
  {
    // A null model or activity saves nothing. The method is synchronized on the class, so all
    // calls are serialized regardless of activity.
    if(activityModel == null || activity == null) {
      return;
    }

    try{

      activity.setExecType(activityModel.getExecutionType());
      // 1: automatic execution
      if(activityModel.getExecutionType() == 1) {
        activity.setExecSaveResults(activityModel.isMethodResultsSaved());
        activity.setExecTimeOut(activityModel.getExecTimeOut());
        activity.setExecErrHandling(activityModel.getExecErrHandling());        
        activity.setExecMethodId(DfcUtil.getId(activityModel.getExecMethodId()));
        // Retry settings are written only when the server supports fault handling.
        if (isServerFaultHandlingCapable()) {
          activity.setExecRetryInterval(activityModel.getExecRetryInterval());
          activity.setExecRetryMax(activityModel.getExecRtryMax());
        }
      }

      // The priority module is set only when the server supports queue priority and the activity
      // is an IDfActivityEx.
      if (isServerQueuePriorityCapable() && isActivityEx(activity)) {
        ((IDfActivityEx)activity).setPriorityModuleName(activityModel.getTaskPriorityModuleName());
      }

      activity.setPerformerType(activityModel.getPerformerType());

      // Clearing first means that when the model now has fewer names than the activity held, no
      // stale trailing names remain.
      resetActivityModelPerformers(activity);

      int count = activityModel.getPerformerNameCount();
      for(int i=0; i<count; i++) {
        activity.setRepeatingPerformerName(i, activityModel.getPerformerName(i));
      }

      activity.setPerformerFlag(activityModel.getPerformerFlag());
      // Only activities whose type has control_flag get it written. Others are left untouched.
      if (activity.hasAttr("control_flag"))
        activity.setInt("control_flag", activityModel.getPerformer().getControlFlag());

      activity.setSignoffRequired(activityModel.isSignoffRequired());

      try
      {
        activity.setResolveType(activityModel.getPerformer().getResolveType());
        activity.setResolvePackageName(activityModel.getPerformer().getResolvePackageName());
      }
      catch (DfException e)
      {
        // ignored
      }

      PBLogger.debug(WorkflowTemplateMgrImpl.class,
          "savePerformer: Process: {0} Activity: {1} Exec Type: {2} Exec Time out: {3} Exec Error Handler: {4} "
          +"Exec retry Interval: {5} Exec retry Max: {6} "
          +"Method: {7} ({8}) Performer Type: {9} -- {10}, Sign off required: {11} Method result saved: {12} Performers: {13}",
          new String[]{
              (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
              activityModel.getActivityName(),
              activity.getExecType()+"",
              activity.getExecTimeOut()+"",
              activity.getExecErrHandling()+"",
              activity.getExecRetryInterval()+"",
              activity.getExecRetryMax()+"",
              getMethodName(session, activity.getExecMethodId(), activityModel.isAutomaticActivity()),
              activity.getExecMethodId().toString(),
              activity.getPerformerType()+"",
              activityModel.getPerformer().getPerformerTypeName(activity.getPerformerType()),
              activity.getSignoffRequired()+"",
              activity.isExecSaveResults()+"",
              getPerformerString(activityModel)
          },null);

      // remove all performer conditions
      removeAllPerformerConditions(activity);

      // without a process, save the performer conditions as they are
      if (activityModel.getProcess() == null)
        savePerformerConditions(activityModel, null, activity);
    }catch( DfException dfe ) {
      // Callers see only an EditorException carrying the DFC message.
      throw new EditorException(dfe.getMessage());
    }
  }

  private static String getPerformerStringFormPerformerModel(DfPerformerModel performerModel ) {
    if(performerModel != null){
      int count = performerModel.getPerformerNameCount();

      StringBuffer perfNames = new StringBuffer();
      String perfName = null;
      for( int i=0; i<count;i++) {
        perfName = performerModel.getPerformerName(i);
        perfNames.append(perfName+" : ");
      }
      return perfNames.toString();
    }
    return "";
  }

  /**
   * Each name is followed by " : ", e.g. "a : b : ". Used for the debug log in savePerformer.
   */
  private static String getPerformerString(DfActivityModel activityModel ) {
    if(activityModel != null){
      int count = activityModel.getPerformerNameCount();

      StringBuffer perfNames = new StringBuffer();
      String perfName = null;
      for( int i=0; i<count;i++) {
        perfName = activityModel.getPerformerName(i);
        perfNames.append(perfName+" : ");
      }

      return perfNames.toString();
    }
    return "";
  }
  /**
   * Saves the performers given as process data expressions to the activity.
   */
  private static void saveDynamicPerformer( DfActivityModel activityModel, IDfProcess process, IDfActivity activity)
      throws DfException
  {
    // With no performer names nothing is saved, not even the process.
    final int performerCount = activityModel.getPerformerNameCount();
    if(performerCount == 0) {
      return;
    }

    if(process != null) {
      save(process);
    }

    for(int i=0; i < performerCount; i++){
      String performer = activityModel.getPerformerName(i);

      if(ExpressionBuilderUtil.isProcessDataStr(performer)) {
        // Names of process parameters are written back unchanged. All other process-data strings
        // are mapped to storage attributes first.
        if(activityModel.getProcess().getProcessParameterByName(ExpressionBuilderUtil.stripMarkers(performer)) != null) {
          resetActivityModelPerformers(activity);

          // put the Expression back
          activity.setRepeatingPerformerName(i, performer);

          PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveDynamicPerformer: Process: {0} Avctivity: {1} perf.index: {2}, Performer: {3}",
              new String[]{
                  (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
                  activityModel.getActivityName(), i+"", performer }, null);
          // save the process and activity
          save(process);
          activity.save();
        } else {
          // convert the process expression if any to internal nodes
          String performerStorageMapped = null;

          try {
            performerStorageMapped = prepExpressionBuilderStringForSaving(process, performer, false);

          } catch (Throwable t) {
            // Any failure during mapping, including runtime errors, is rethrown as a DfException
            // naming the activity.
            throw new DfException("For performer of activity '" + activityModel.getActivityName() + "': " + t.getMessage());
          }

          // A mapped result is written back only if it still carries process-data markers.
          if (ExpressionBuilderUtil.isProcessDataStr(performerStorageMapped)) {
            resetActivityModelPerformers(activity);

          // put the Expression back
            activity.setRepeatingPerformerName(i, performerStorageMapped);

            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                "saveDynamicPerformer: Process: {0} Avctivity: {1} perf.index: {2}, Performer: {3} Performer (storageMapped): {4}",
                new String[]{
                    (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
                    activityModel.getActivityName(), i+"", performer, performerStorageMapped }, null);
          // save the process and activity
            save(process);
            activity.save();
          }
        }
      }
    }
  }

  private static String replaceRepeatingLabelsWithIds(String value) {
  	
  	if(value == null || value.trim().length() == 0) {
  		return value;
  	}
  	
  	String retVal = value;
  	boolean replaced = false;
  	
  	String label = "[" + EditorUtil.ALL_LABEL + "]";				
		if(value.indexOf(label) > -1) {
			// "[-3]" is the stored id for the ALL label. It must match the id that
			// replaceRepeatingIdsWithLabels turns back into the label on loading.
			String id = "[-3]";

			// Builds a regex that matches the label literally by escaping both brackets. For the
			// id "[-3]" the buffer starts as "\[-3]", and the inserted backslash at index 4 lands
			// before the closing bracket, giving "\[-3\]". Without it, replaceAll would read the
			// brackets as a character class. Only the brackets are escaped.
			StringBuffer labelToMatch = new StringBuffer("\\"+label);
			labelToMatch.insert(label.length(), '\\');
			
			replaced = true;
			retVal = retVal.replaceAll(labelToMatch.toString(), id);
		}
		
		label = "[" + EditorUtil.LAST_LABEL + "]";				
		if(value.indexOf(label) > -1) {
			String id = "[-5]";
					
			StringBuffer labelToMatch = new StringBuffer("\\"+label);
			labelToMatch.insert(label.length(), '\\');
			
			replaced = true;

			retVal = retVal.replaceAll(labelToMatch.toString(), id);
		}
		
		if(replaced) {
			return retVal;
		}
  	
  	return value;
  }

  private static String replaceRepeatingIdsWithLabels(String value) {
    
    if(value == null || value.trim().length() == 0) {
      return value;
    }
    
    String retVal = value;
    boolean replaced = false;
    
    String id = "[-3]";        
    if(value.indexOf(id) > -1) {
        
      String label = "[" + EditorUtil.ALL_LABEL + "]";
      // Same bracket escaping as in replaceRepeatingLabelsWithIds, applied to the id. "[-3]"
      // becomes the pattern "\[-3\]". The id/label pairs here must stay the exact inverse of those
      // used when saving.
      StringBuffer labelToMatch = new StringBuffer("\\"+id);
      labelToMatch.insert(id.length(), '\\');
      
      replaced = true;
      retVal = retVal.replaceAll(labelToMatch.toString(), label);
    }
    
    id = "[-5]";        
    if(value.indexOf(id) > -1) {
    
      String label = "[" + EditorUtil.LAST_LABEL + "]";
      StringBuffer labelToMatch = new StringBuffer("\\"+id);
      labelToMatch.insert(id.length(), '\\');
      
      replaced = true;
      retVal = retVal.replaceAll(labelToMatch.toString(), label);
    }
    
    if(replaced) {
      return retVal;
    }
    
    return value;
  }

  public static String getParameterNameAttribute(IDfProcessEx process, String dollarParam)
  throws DfException
  {
    IDfProcessParameterMetaData meta = process.getParameterMetaData(dollarParam);
    if ( meta == null )
      return null;
    meta.getPrimitiveType();

    return null;
  }

  /* Converts the friendly names in a process data string to the
   * internal storage attribute names.
   */

  private static String prepExpressionBuilderStringForSaving(IDfProcess process, String expressionBuilderStr, boolean caseSensitive)
      throws DfException
  {
    // Strings without process-data markers are returned unchanged. Otherwise the markers are
    // stripped, names are converted, markers are restored, and labels are replaced with ids.
    String retVal = null;

    if(!ExpressionBuilderUtil.isProcessDataStr(expressionBuilderStr)) {
      return expressionBuilderStr;
    }
    String content = ExpressionBuilderUtil.stripMarkers(expressionBuilderStr);

    retVal = ExpressionBuilderUtil.convertSDTAttrsToStorageAttrs((IDfProcessEx)process, content, caseSensitive);

    // replace the repeating labels ('ALL', 'LAST') with their ids (-3, -5)
    retVal = replaceRepeatingLabelsWithIds(ExpressionBuilderUtil.decorateWithMarkers(retVal));

    return retVal;
  }

  private static void savePerformerConditions(DfActivityModel activityModel, IDfProcess process, IDfActivity activity)
      throws DfException
  {
    if (!isServerConditionalPerformerCapable())
      return;

    ArrayList conditions = activityModel.getPerformer().getPerformerConditions();

    ArrayList pVars = null;
    ArrayList pParams = null;

    if(activityModel.getProcess() != null) {
      pVars = activityModel.getProcess().getProcessVariables();
      pParams = activityModel.getProcess().getProcessParameters();
    }

    if(conditions != null && ! conditions.isEmpty()) {
      // Existing names are cleared first so the keyword is the only performer name.
      resetActivityModelPerformers(activity);

      // Instead of a single Name we add a keyword; the performer
      // conditions then determine the performers.
      activity.setPerformerName("dm_bpm_use_condition_performer");

      if(process != null) {
        save(process);
      }

      DfRoutingCondition cond = null;

      for(int i=0; i < conditions.size(); i++) {
        cond = (DfRoutingCondition)conditions.get(i);
        String conditionStatement = cond.getConditionStatement();

        // Statements are mapped to storage attributes only for an IDfProcessEx. With a null
        // process, as passed by savePerformer, the statement is kept as entered.
        if ( process instanceof IDfProcessEx ) {
          ArrayList conditionList = cond.getConditionStatements();
          DfPerformerConditionStatement condition = null;
          StringBuilder bufferString = new StringBuilder();
          String stmt = null;

          for (Iterator ci = conditionList.iterator(); ci.hasNext();) {
            condition = (DfPerformerConditionStatement) ci.next();
            stmt = PDMTransitionConditionUtils.convertSDTAttrsToStorageAttrs(
                         pVars, pParams, (IDfProcessEx)process, condition.getConditionStatement());
            bufferString.append(" " + condition.getPredicate() + " " + stmt);
          }
          conditionStatement = bufferString.toString().trim();
        }

        ConditionThenPart performers = cond.getThenPart();

        // the process can be null here
        IDfList performerList = createPerformerListForPerformerNames((IDfProcessEx)process, performers);

        // an empty condition statement marks the exceptional performers
        if( conditionStatement == null || conditionStatement.equals("")) {
          activity.addPerformerCondition(
              "EXCEPTIONAL",
              null, performerList);

          PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "savePerformerConditions: Process: {0} savePerformerConditions for Activity: {1} EXCEPTIONAL_CONDITION performers: {2} ", new String[]{
                  (activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName()),
                  activityModel.getActivityName(), performerList.toString()}, null);

          continue;
        }

        // Names use the list index, so a skipped EXCEPTIONAL entry leaves a gap. For example, with
        // exceptional at index 1 the names are Condition0 and Condition2.
        String conditionName = "Condition" + i;

        activity.addPerformerCondition(conditionName, conditionStatement, performerList);

        PBLogger.debug(WorkflowTemplateMgrImpl.class,
            "savePerformerConditions: Process: {0} savePerformerConditions for Activity: {1} Condition Index: {2} Statement: {3} performers: {4} ", new String[]{
                (activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName()),
                activityModel.getActivityName(),
                String.valueOf(i), conditionStatement, performerList.toString()}, null);
      }
    }
  }

  private static void resetActivityModelPerformers(IDfActivity activity)
      throws DfException
  {
    if(activity == null){
      return;
    }

    // remove all previous values of the attribute
    activity.removeAll("performer_name");

    // Any names still counted after removeAll are set to null by index.
    final int count = activity.getPerformerNameCount();

    // clear any remaining performer names
    for(int i=0; i < count; i++) {
      activity.setRepeatingPerformerName(i, null);
    }
  }

  private static void removeAllPerformerConditions(IDfActivity activity)
      throws DfException
  {
    if (!isServerConditionalPerformerCapable())
      return;

    IDfList performingConditionNames = activity.getPerformerConditionNames();
    for(int i=0; i < performingConditionNames.getCount(); i++) {
      String conditionName = (String)performingConditionNames.get(i);
      activity.removePerformerCondition(conditionName);
    }

    // Removals are saved at once, before any conditions are added again.
    activity.save();
  }

  /**
   * Only type -30 and type -20 fill the list. Any other type, or null performers, gives an empty
   * list.
   */
  private static IDfList createPerformerListForPerformerNames(IDfProcessEx process, ConditionThenPart performers)
      throws DfException
  {
    IDfList performerNames = DfcUtil.getList();

    if(performers != null) {
      // -30: DQL query, -20: list of user names
      if (performers.getType() == -30) {
        // The DQL query is stored unchanged as the single entry.
        performerNames.append(performers.getDqlQuery());
      } else if (performers.getType() == -20) {
        List userNames = performers.getUserNames();
        if(userNames != null){
          for(Iterator it = userNames.iterator(); it.hasNext();) {
            String performerName = (String)it.next();
            // Each user name goes through process-data mapping. Plain names come back unchanged.
            performerNames.append(prepExpressionBuilderStringForSaving(process, performerName, false));
          }
        }
      }
    }

    return performerNames;
  }


}
