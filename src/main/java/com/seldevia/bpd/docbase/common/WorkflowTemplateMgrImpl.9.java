package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.PDMTransitionConditionUtils;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModelFactory;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.utils.Configuration;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.fc.bpm.IDfModuleConfig;
import com.seldevia.fc.bpm.IDfTransitionCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.fc.bpm.impl.transition.AttributeValueCondition;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers that move timers, module configurations and transition conditions between the
 * client activity model and repository objects. The synchronized methods share the class lock, so
 * loading and saving timers never overlap within one class loader.
 */
public class WorkflowTemplateMgrImpl {

    /*
     * Builds the transition condition list for the given condition name: a list
     * of AND-groups, a new group starting at every OR predicate.
     */
    static IDfList createExprListForCondName(IDfSession session,
            String actName, DfActivityModel actModel, IDfActivity activity)
            throws DfException {

        // The process object is needed for the process variable and parameter lookups below, which
        // cast it to IDfProcessEx.
        IDfProcess process = (IDfProcess) session
                .getObject(DfcUtil.getId(actModel
                        .getProcess().getObjectId()));
        IDfList condList = DfcUtil.getList();
        Hashtable conditions = actModel.getTRNConditions();
        // Null is returned, never an empty list, when the activity has no conditions, none under
        // this name, or an empty statement vector. Callers must handle null.
        if (conditions == null || conditions.isEmpty()) {
            return null;            
        }

        Object obj = null;
        Object cond = null;
        obj =  conditions.get(actName);
        if (obj == null)
            return null;
        Vector expr = getConditionAsVector(actModel, obj);
        if (expr == null || expr.isEmpty())
            return null;

        IDfList andCond = DfcUtil.getList();

        for (int i = 0; i < expr.size(); i++) {
            DfTransitionConditionStatement criteria = (DfTransitionConditionStatement) expr
                    .elementAt(i);

            //
            // Need to add condition list based on OR predicate.
            //
            if (i != 0
                    && criteria
                            .getPredicate()
                            .equals(
                                    DfTransitionConditionStatement.DF_WF_PREDICATE_OR)) {
                // The predicate of the first statement is ignored. Each later OR closes the
                // current group and opens a new one, so the outer list is OR-ed and each inner
                // list is AND-ed.
                condList.append(andCond);
                andCond = DfcUtil.getList();
            }

            if (criteria.isXpath()) {
                cond = activity.newXPathCondition();
                ((IDfXPathCondition) cond).setXPathExpression(criteria.getXpathExp());
            }
            else {
                cond = activity.newAttributeValueCondition();
                // A process variable is checked before a process parameter, so an alias that
                // matches both is resolved as a variable. In either case the attribute name
                // becomes the storage attribute taken from the condition expression token. Any
                // other alias keeps the plain attribute name.
                if (PDMTransitionConditionUtils.isAliasNameProcessVariable(
                        actModel.getProcess().getProcessVariables(), criteria
                                .getAliasName())) {
                    String conditionExpToken = TransitionConditionUtil
                            .getConditionExpressionToken((IDfProcessEx) process, criteria
                                    .getAliasName(), criteria
                                    .getAttrName());
                    String expTokenDesc = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(conditionExpToken);
                    ((AttributeValueCondition) cond).setAttributeName(expTokenDesc);
                }
                else if (PDMTransitionConditionUtils
                        .isAliasNameProcessParameter(actModel.getProcess()
                                .getProcessParameters(), criteria
                                .getAliasName())) {
                    String conditionExpToken = TransitionConditionUtil
                            .getConditionExpressionTokenProcessParam((IDfProcessEx) process,
                                    criteria.getAliasName(), criteria
                                            .getAttrName());
                    String expTokenDesc = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(conditionExpToken);
                    ((AttributeValueCondition) cond).setAttributeName(expTokenDesc);
                }
                else {
                    ((AttributeValueCondition) cond).setAttributeName(criteria
                            .getAttrName());
                }
                if (criteria.isAttrIsRepeating()) {
                    // The repeating index is passed as the flag value itself.
                    int index = criteria.getRepeatAttrIndex();
                    ((AttributeValueCondition) cond)
                            .setRepeatingAttributeFlag(index);
                }
            }

            ((IDfTransitionCondition) cond)
                    .setRelationalOperator(criteria.getOper());
            ((IDfTransitionCondition) cond).setObjectAlias(criteria
                    .getAliasName());

            // Values are held as strings and parsed by type. A non-numeric value for type 1 or 5
            // throws NumberFormatException. For type 0, anything other than "true" in any case
            // gives false. Unknown types are stored as strings.
            int type = criteria.getAttrType();
            if (cond instanceof AttributeValueCondition) {
                // attribute types: 0 boolean, 1 int, 2 string, 3 id, 4 time, 5 double
                switch (type) {
                case 0:
                    ((AttributeValueCondition) cond)
                            .setBooleanValue(Boolean.valueOf(criteria
                                    .getValue()));
                    break;

                case 1:
                    ((AttributeValueCondition) cond)
                            .setIntValue(Integer.valueOf(criteria.getValue()));
                    break;

                case 2:
                    ((AttributeValueCondition) cond)
                            .setStringValue(criteria.getValue());
                    break;

                case 3:
                    ((AttributeValueCondition) cond)
                            .setIdValue(DfcUtil
                                    .getId(criteria.getValue()));
                    break;

                case 4:
                    ((AttributeValueCondition) cond)
                            .setTimeValue(DfcUtil.getTime(criteria
                                    .getValue()));
                    break;

                case 5:
                    ((AttributeValueCondition) cond)
                            .setDoubleValue(Double.valueOf(criteria
                                    .getValue()));
                    break;

                default:
                    ((AttributeValueCondition) cond)
                            .setStringValue(criteria.getValue());
                    break;
                }
            }

            if (cond instanceof IDfXPathCondition) {
                // XPath statements must carry a non-null type name, which is also stored as the
                // schema datatype.
                if ( criteria.getAttrTypeName().equals("boolean") ) {
                  // XML schema boolean values are lower-case
                  ((IDfXPathCondition) cond).setXPathValue(criteria
                      .getValue().toLowerCase());
                } else {
                  ((IDfXPathCondition) cond).setXPathValue(criteria
                      .getValue());
                }
                ((IDfXPathCondition) cond).setXPathExpression(criteria.getXpathExp());
                ((IDfXPathCondition) cond).setXSchemaDatatype(criteria.getAttrTypeName());
            }
            andCond.append(cond);
        }
        // The last AND-group is only closed here, after the loop, so it must be appended or the
        // trailing statements are lost. For statements A, OR B, AND C the result is [[A], [B, C]].
        condList.append(andCond);
        return condList;
    }

    /**
     * Destroys an object. Use with care!!
     * 
     * @throws EditorException
     *             if the object could not be destroyed
     */
    public static synchronized void destroy(IDfSession session, String objId)
            throws EditorException {
        try {
            // A null session or an empty id returns without doing anything. A failed lookup or
            // destroy passes on only the DfException message in the EditorException.
            if (session == null || objId == null || objId.length() == 0)
                return;

            IDfPersistentObject pObj = session.getObject(DfcUtil
                    .getId(objId));
            pObj.destroy();
        }
        catch (DfException e) {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Tells whether the activity's process signature is at least the timer compatibility value
     * read from the resource bundle.
     */
    static boolean isTimerCompatibleWith5_3(DfActivityModel actModel) {

        if (actModel == null)
            return false;

        DfWorkflowProcessModel procModel = actModel.getProcess();
        // With no process model there is no signature to check, so the activity is taken as
        // compatible.
        if (procModel == null) {
            // without a process model the activity is treated as 5.3 compatible
            return true;
        }

        String signature = procModel.getProcessSignature();
        // A blank signature is treated as not compatible.
        if (signature == null || signature.trim().length() == 0)
            return false;

        String version = DfWorkflowObject.getResourceBundle()
                .getString("DM_WF_SIGNATURE_TIMER_COMPATIBILTY");
        try {
            // Signatures are compared as decimal numbers, so "5.10" reads as 5.1 and ranks below
            // "5.3". A signature equal to the bundle value counts as compatible.
            double signVer = Double.parseDouble(signature);
            double timerver = Double.parseDouble(version);
            return (signVer >= timerver);
        }
        catch (NumberFormatException nfe) {
            PBLogger
                    .error(
                            WorkflowTemplateMgrImpl.class,
                            "isTimerCompatibleWith5_3: Process signature: {0} is not the right format.",
                            new String[] { signature }, nfe);
        }

        return false;
    }

    /**
     * Load timers into client model object
     * 
     * @param session
     *            an active session
     * @param actModel
     *            client model object for an activity
     * @param activity
     *            activity object
     * @exception DfException
     *                if any error occurs
     */
    protected static synchronized void loadTimers(IDfSession session,
            DfActivityModel actModel, IDfActivity activity)
            throws DfException {
        
        // remove any existing timers on the activity
        actModel.removeAllPreTimer();
        // Both timer lists are cleared first, so reloading the same activity does not add its
        // timers twice.
        actModel.removeAllPostTimer();

        boolean older_than_5x_version = false;

        //
        // Determine whether to use the differentiated timer or pre 5.3 base
        // timer mehods.
        //
        if (SessionConfigMgr.isServer5_3() && isTimerCompatibleWith5_3(actModel)) {
            int timers = activity.getPreTimerCount();

            //For debug purpose
            if ( timers == 0 ) {
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} NO PRE-TIMER for  Activity: {1}",
                     new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);                
            }
        
            for (int idx = 0; idx < timers; idx++) {
                int timerLength = activity.getPreTimerIncrement(idx);
                // Default names are 1-based ("Timer-1" for index 0). They stay in place when the
                // server does not support timer names or the name lookup fails.
                String timerName = "Timer-" + (idx+1);
                if (activity instanceof IDfActivityEx) {
                   try {
                     Configuration.checkIfTimerNameSupported(session);
                     timerName = ((IDfActivityEx) activity).getPreTimerName(idx);
                   }
                   catch(DfException ex) {
                     //Just swallow exception ...
                   }
                }
                IDfId moduleId = activity.getPreTimerAction(idx);
                // The break leaves any remaining pre-timers unread, but the post-timer loop below
                // still runs.
                if (moduleId.isNull()) {
                    // If there is any null module, then it is a pre-5.3 timer.
                    older_than_5x_version = true;
                    break;
                }
                TimerModuleConfigModel module = WorkflowTemplateMgrImpl
                        .loadModuleConfig(session, moduleId, actModel);
                actModel.addPreTimer(timerLength, module, timerName);

                //For debug purpose
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} Loading PRE_TIMER for activity : {1} timer name: {2} minutes: {3} , Config Module name: {4} Repeat Last Action: {5}",
                  new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                 actModel.getActivityName(), timerName, String.valueOf(timerLength),
                                 module.getModuleName(), String.valueOf(activity.isPreTimerRepeatLastAction())},
                                 null);
                //End of for debug purpose
            }

            //For debug purpose
            timers = activity.getPostTimerCount();
            if ( timers == 0 ) {
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} NO POST-TIMER for  Activity: {1}",
                     new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);                
            }

            for (int idx = 0; idx < timers; idx++) {
                int timerLength = activity.getPostTimerIncrement(idx);
                String timerName = "Timer-" + (idx+1);
                if (activity instanceof IDfActivityEx) {
                  try {
                    Configuration.checkIfTimerNameSupported(session);
                    timerName = ((IDfActivityEx) activity).getPostTimerName(idx);
                    PBLogger.debug(WorkflowTemplateMgrImpl.class, 
                       "loadTimers: Loading post-timer: {0}", new String[] {timerName}, null);
                  }
                  catch(DfException ex) {
                     //Just swallow exception ...
                  }
                }
                IDfId moduleId = activity.getPostTimerAction(idx);
                // The same rule applies to post-timers: a null action id stops this loop and sends
                // the activity to the pre-5.3 path.
                if (moduleId.isNull()) {
                    older_than_5x_version = true;
                    break;
                }

                TimerModuleConfigModel module = WorkflowTemplateMgrImpl
                        .loadModuleConfig(session, moduleId, actModel);
                actModel.addPostTimer(timerLength, module, timerName);

                //For debug purpose
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} Loading POST_TIMER for activity : {1} timer name: {2} minutes: {3} , Config Module name: {4} Repeat Last Action: {5}",
                  new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),                                 
                                 actModel.getActivityName(), timerName, String.valueOf(timerLength),
                                 module.getModuleName(), String.valueOf(activity.isPostTimerRepeatLastAction())},
                                 null);
                //End of for debug purpose
            }
            
            // Repeat-last flags are copied only when every timer had a module. Otherwise the
            // pre-5.3 timers below are used without them.
            if ( !older_than_5x_version ) {
               actModel.setPreTimerRepeatLast(activity.isPreTimerRepeatLastAction());
               actModel.setPostTimerRepeatLast(activity.isPostTimerRepeatLastAction());
            }
        }
        else {
            // An older server, or a signature below the compatibility value, always uses the
            // single pre-5.3 pre-timer and post-timer.
            older_than_5x_version = true;
        }

        if (older_than_5x_version) {
            applyPre5_3TimerMethods(actModel, activity);
        }

    }

    /**
     * Converts the single pre-timer and post-timer length into named timers on the model. It
     * leaves the model's existing timers in place.
     */
    protected static synchronized void applyPre5_3TimerMethods(
            DfActivityModel actModel, IDfActivity activity)
            throws DfException {

        int preTimerLength = activity.getPreTimer();
        int postTimerLength = activity.getPostTimer();

        if (preTimerLength > 0) {
            TimerNotificationModuleConfigModel preTimerModel = (TimerNotificationModuleConfigModel) TimerModuleConfigModelFactory
                    .creatModel("com.seldevia.bpm.timer.aspect.NotificationTimerAspect");
            preTimerModel.setRecipients("SUPERVISOR");
            // Pre-5.3 lengths are multiplied by 60 to match the unit of the timer increments, so 2
            // becomes 120. A length of zero or less adds no timer. Each timer becomes a
            // notification to the supervisor.
            actModel.addPreTimer(preTimerLength * 60, (TimerModuleConfigModel) preTimerModel, "PreTimer");
        }

        if (postTimerLength > 0) {
            TimerNotificationModuleConfigModel postTimerModel = (TimerNotificationModuleConfigModel) TimerModuleConfigModelFactory
                    .creatModel("com.seldevia.bpm.timer.aspect.NotificationTimerAspect");
            postTimerModel.setRecipients("SUPERVISOR");
            actModel.addPostTimer(postTimerLength * 60, (TimerModuleConfigModel) postTimerModel, "PostTimer");
        }
    }

    /**
     * Save timers to docbase objects.
     * 
     * @param session
     *            an active session
     * @param actModel
     *            client model object for an activity
     * @param definition
     *            activity definition
     * @exception DfException
     *                if any error occurs
     */
    protected static synchronized void saveTimers(IDfSession session,
            DfActivityModel actModel, IDfActivity definition)
            throws DfException {

        // Existing timers are removed first, so the saved definition holds exactly the model's
        // timers, in model order.
        definition.removePreTimers();
        definition.removePostTimers();

        int timers = actModel.getPreTimerCount();
        if (timers == 0) {
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} NO PRE-TIMER for  Activity: {1}",
                    new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);
        }

        for (int idx = 0; idx < timers; idx++) {
            int timerLength = actModel.getPreTimerIncrement(idx);
            String timerName = actModel.getPreTimerName(idx);
            if (definition instanceof IDfActivityEx) {
               try {
                 // The name goes into the repeating attribute at the same index as its timer. If
                 // names are unsupported, the timer is still saved without one.
                 Configuration.checkIfTimerNameSupported(session);
                 ((IDfActivityEx) definition).setRepeatingString("pre_timer_name", idx, timerName);
               }
               catch(DfException ex) {
                  //Just swallow exception ...
               }
            }

            TimerModuleConfigModel module = actModel.getPreTimerAction(idx);
            IDfId moduleId = null;
            try {
                // A new module configuration is saved for every timer. Its id must exist before
                // addPreTimerAction below.
                moduleId = WorkflowTemplateMgrImpl.saveNewModuleConfig(
                    session, (TimerModuleConfigModel) module, actModel);
            }
            catch (DfException e) {
              String excep_msg = e.getMessage();
              // The message is prefixed with the timer and activity name before rethrowing. If
              // reading the activity name fails here, the exception keeps its original message.
              try {
                e.setMessage("Saving Pre-timer: " + timerName + " for: " + definition.getObjectName()
                         + ": " + excep_msg);
              } catch (DfException ex) {
                  ex.printStackTrace();
              }
              throw e;
            }
            definition.addPreTimerAction(moduleId, timerLength);

            //For debug purpose
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} for Activity: {1} Pre-timer name: {2} minutes: {3} Configuration Detail: {4} Repeat Last Action: {5}",
              new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                             actModel.getActivityName(), timerName, String.valueOf(timerLength),
                             timerConfigDetail(module, moduleId.toString()), String.valueOf(actModel.isPreTimerRepeatLast()) },
                             null);
            //End of for debug purpose         

        }

        timers = actModel.getPostTimerCount();
        if (timers == 0) {
          PBLogger.debug(WorkflowTemplateMgrImpl.class,
                         "saveTimers: Process: {0} NO POST-TIMER for  Activity: {1}",
                         new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                        actModel.getActivityName()} ,
                                        null);
        }
        for (int idx = 0; idx < timers; idx++) {
            int timerLength = actModel.getPostTimerIncrement(idx);
            TimerModuleConfigModel module = actModel.getPostTimerAction(idx);
            String timerName = actModel.getPostTimerName(idx);
            if (definition instanceof IDfActivityEx){
               try {
                 Configuration.checkIfTimerNameSupported(session);
                 ((IDfActivityEx) definition).setRepeatingString("post_timer_name", idx, timerName);
               }
               catch(DfException ex) {
                  //Just swallow exception ...
               }
            }
             
            IDfId moduleId = null;
            String actName = "";
            try {
                // The name is read inside the try, so if reading it fails, the exception is
                // rethrown with an empty activity name in its message.
                actName = definition.getObjectName();
                moduleId = WorkflowTemplateMgrImpl.saveNewModuleConfig(
                    session, (TimerModuleConfigModel) module, actModel);
            }
            catch (DfException e) {
              String excep_msg = e.getMessage();
              e.setMessage("Saving Post-timer: " + timerName + " for: " + actName
                         + ": " + excep_msg);
              throw e;
            }
            definition.addPostTimerAction(moduleId, timerLength);

            //For debug purpose
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} for Activity: {1} Post-timer name: {2} minutes: {3} Configuration Detail: {4} Repeat Last Action: {5}",
              new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                              actModel.getActivityName(), timerName, String.valueOf(timerLength),
                              timerConfigDetail(module, moduleId.toString()), String.valueOf(actModel.isPostTimerRepeatLast()) },
                        null);
            //End for debug purpose
            
        }
        // The repeat-last flags are written even when the model has no timers.
        definition.setPreTimerRepeatLastAction(actModel.isPreTimerRepeatLast());
        definition.setPostTimerRepeatLastAction(actModel.isPostTimerRepeatLast());
    }

    /*
     * This is for debug purpose only! Don't call this method
     * for too long strings!!
     */
    private static String timerConfigDetail(TimerModuleConfigModel model, String str) {
      if ( model == null) return "[No Config Module]"; 
      StringBuffer retStr = new StringBuffer();
      retStr.append("Module Name: " + model.getModuleName() + " module ID: "
            + str + " : Performers: "+ model.getPerformerName() + " : ");
      
      // Hashtable order is not defined, so the key/value pairs appear in no fixed order. Keys must
      // be strings.
      Hashtable ht = model.getIdHash();
      if ( ht != null && !ht.isEmpty() ) {
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          retStr.append("[" + key + " : " + ht.get(key) + "] ");
        }
      }
      
      ht = model.getStringHash();
      if ( ht != null && !ht.isEmpty() ) {
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          retStr.append("[" + key + " : " + ht.get(key) + "] ");
        }
      }
      
      return retStr.toString();            
    }

    /**
     * This method loads module configuration from the server into the client
     * model object.
     * 
     * @param session
     *            an active session
     * @param moduleId
     *            module id of the configuration
     * @param activityModel
     *            client model object for the activity
     * @return module configuration
     * @exception DfException
     *                if any error occurs
     */
    public static synchronized TimerModuleConfigModel loadModuleConfig(
            IDfSession session, IDfId moduleId, DfActivityModel activityModel)
            throws DfException {

        IDfModuleConfig config = (IDfModuleConfig) session.getObject(moduleId);
        // Null is returned when the object is not found.
        if (config == null) {
            return null;
        }

        TimerModuleConfigModel model = (TimerModuleConfigModel) TimerModuleConfigModelFactory
                .creatModel(((IDfPersistentObject) config).getString("r_aspect_name"));
        IDfProperties idParameters = config.getIdParameters();
        IDfProperties stringParameters = config.getStringParameters();

        if (stringParameters != null && !stringParameters.isEmpty()) {
            IDfList properties = stringParameters.getProperties();
            for (int idx = 0; idx < properties.getCount(); idx++) {
                String key = properties.getString(idx);
                String value = stringParameters.getString(key);
                //convert sdt value
                if(activityModel.getProcess()!=null) {
	                IDfProcess def = (IDfProcess) session
	                        .getObject(DfcUtil.getId(activityModel
	                                .getProcess().getObjectId()));
	                // For complete-task timers, every key except notify_list is renamed from
	                // storage to SDT attribute. For notify_list, under any timer type, the value
	                // is converted instead. Without a process model, keys and values are kept as
	                // stored.
	                if (def instanceof IDfProcessEx
	                        && model instanceof TimerCompleteTaskModuleConfigModel && !key.equals("notify_list")) { //complete task timer aspect
	                    key = convertStorageAttrToSDTAttr(key, def, activityModel
	                            .getProcess().getProcessVariables(), false);
	                }
	                else if(def instanceof IDfProcessEx &&  key.equals("notify_list")){
	                	value = convertNotifyListfromStorageAttrToSDTAttr(value, (IDfProcessEx)def, activityModel, false);
	                }
                }                
                // Null values are not set on the model.
                if(value!=null)
                    model.setStringAttr(key, value);               
            }
        }

        if (idParameters != null && !idParameters.isEmpty()) {
            IDfList properties = idParameters.getProperties();
            for (int idx = 0; idx < properties.getCount(); idx++) {
                String key = properties.getString(idx);
                IDfId id = idParameters.getId(key);
                // Null and null-valued ids are skipped.
                if (id != null && !id.isNull()) {
                    model.setIdAttr(key, id.toString());
                }
            }
        }

        return model;
    }

    /*
     * Converts notify list in storage format to SDT format .... So we can give it to Ui to parse
     * and convert to human readable form
     */
    private static String convertNotifyListfromStorageAttrToSDTAttr(String storeList, IDfProcessEx procEx, DfActivityModel actModel, boolean isMapType) throws DfException {
      // The notify list is read as comma-separated tokens.
      Vector expressionTokens = EditorUtil.createVectorFromStringTokens(storeList, ",");
      // With no tokens, the input is returned as it is.
      if ( expressionTokens == null || expressionTokens.isEmpty() )
        return storeList;
      
      StringBuffer sdtList = new StringBuffer();
      for ( int idx = 0, count = expressionTokens.size(); idx < count; idx++) {
        String expTok = (String) expressionTokens.elementAt(idx);
        String sdtTok = expTok;
        // Only process-data tokens are converted; others are copied unchanged. Tokens are rejoined
        // with commas and no trailing comma, so three tokens give two commas.
        if ( ExpressionBuilderUtil.isProcessDataStr(expTok) )
          sdtTok = prepareExpressionStringForLoading(procEx, expTok, actModel, isMapType);
        
        sdtList.append(sdtTok);
        // comma separator for the next element
        if ( idx != (count - 1 ))
          sdtList.append(",");
      }
      
      return sdtList.toString();
    }
}
