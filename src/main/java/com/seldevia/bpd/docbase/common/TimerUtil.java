/*
 * Converts an activity's timer events between the process model (TimerEvent objects holding
 * EventAction lists) and the editor's TimerModuleConfigModel subclasses, in both directions.
 * Reading splits timers by TimerType into pre and post lists, turns each timer into one config
 * model whose subclass is chosen by the kinds of action it holds, and then lets every action copy
 * its attributes into that model. Writing builds a TimerEvent through ModelFactory, rebuilds
 * actions from a config model and appends the timer to the activity's own timer list, so the
 * activity is changed in place. Both directions share the attribute keys "process_id",
 * "method_name", "save_execution_results", "delegate_to" and "notify_list", so a key renamed on
 * one side must be renamed on the other. Further helpers read or set repeat flags, find an email
 * template id and check whether a process data alias is used by any timer.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.QuoteAndCommaUtils;
import com.seldevia.bpd.editor.panel.ActivityAdapter;
import com.seldevia.bpd.editor.panel.ActivityTemplateAdapter;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerDelegateTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;
import com.seldevia.bpd.model.TimerRunMethodModuleConfigModel;
import com.seldevia.bpd.model.TimerStartWFModuleConfigModel;
import com.seldevia.bpm.expression.utils.ExpressionUtils;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.CompleteTaskAction;
import com.seldevia.bpm.model.activity.DelegateTaskAction;
import com.seldevia.bpm.model.activity.EventAction;
import com.seldevia.bpm.model.activity.InvokeMethodAction;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.SendNotificationAction;
import com.seldevia.bpm.model.activity.StartProcessAction;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.TimerType;
import com.seldevia.bpm.model.activity.UpdateProcessDataAction;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimerUtil
{
    /**
     * Counts by building the filtered pre-timer list, so the cost grows with the activity's total
     * number of timers.
     */
    public static int getPreTimerCount( IActivity activity )
    {
        return getPreTimers( activity ).size();
    }

    public static List<TimerEvent> getPreTimers( IActivity activity )
    {
        return getPreTimers( activity.getTimers() );
    }

    public static List<TimerEvent> getPreTimers( Activity activity )
    {
        return getPreTimers( activity.getTimers() );
    }

    /**
     * Keeps only PRE_TIMER entries, in their original order, in a new list, so adding to or
     * removing from the result does not change the activity. A null list throws
     * NullPointerException from the for-each loop.
     */
    public static List<TimerEvent> getPreTimers( List<TimerEvent> timers )
    {
        List<TimerEvent> preTimers = new ArrayList<TimerEvent>();
        for ( TimerEvent timer : timers )
        {
            if ( timer.getTimerType() == TimerType.PRE_TIMER )
            {
                preTimers.add( timer );
            }
        }
        return preTimers;
    }

    public static List<TimerEvent> getPostTimers( IActivity activity )
    {
        return getPostTimers( activity.getTimers() );
    }

    public static List<TimerEvent> getPostTimers( Activity activity )
    {
        return getPostTimers( activity.getTimers() );
    }

    /**
     * Same filter as the pre-timer version but for POST_TIMER; timers of any other type land in
     * neither list.
     */
    public static List<TimerEvent> getPostTimers( List<TimerEvent> timers )
    {
        List<TimerEvent> postTimers = new ArrayList<TimerEvent>();
        for ( TimerEvent timer : timers )
        {
            if ( timer.getTimerType() == TimerType.POST_TIMER )
            {
                postTimers.add( timer );
            }
        }
        return postTimers;
    }

    /**
     * The index counts only pre timers, not the activity's full timer list: for timers [post A,
     * pre B, pre C], index 1 gives C. An index outside the pre-timer list throws
     * IndexOutOfBoundsException, and the cast narrows the duration to int.
     */
    public static int getPreTimerIncrement( IActivity activity, int index )
    {
        return (int) getPreTimers( activity ).get( index ).getDuration();
    }

    public static String getPreTimerName( IActivity activity, int index )
    {
        return getPreTimers( activity ).get( index ).getName();
    }

    public static int getPostTimerIncrement( IActivity activity, int index )
    {
        return (int) getPostTimers( activity ).get( index ).getDuration();
    }

    public static String getPostTimerName( IActivity activity, int index )
    {
        return getPostTimers( activity ).get( index ).getName();
    }

    /**
     * Process data is looked up only for an ActivityAdapter that has a parent process; otherwise
     * null is passed on, and update process data actions then take their key from the leaf node's
     * string form.
     */
    public static List<TimerModuleConfigModel> getPostTimerConfigModelList( IActivity activity )
    {
        ProcessData data = null;
        if ( activity instanceof ActivityAdapter )
        {
            com.seldevia.bpm.model.process.Process proc = activity.getParentProcess();
            if ( proc != null )
            {
                data = proc.getProcessData();
            }
        }
        return getPostTimerConfigModelList( getPostTimers( activity ), data );
    }

    /**
     * Unlike the IActivity overload, this one does not check the parent process for null, so an
     * ActivityAdapter passed here must have a parent process.
     */
    public static List<TimerModuleConfigModel> getPostTimerConfigModelList( Activity activity )
    {
        ProcessData data = null;
        if ( activity instanceof ActivityAdapter )
        {
            data = activity.getParentProcess().getProcessData();
        }
        return getPostTimerConfigModelList( getPostTimers( activity ), data );
    }

    /**
     * Produces exactly one model per timer, in the same order, without filtering by type; the
     * pre-timer helper below does the same work.
     */
    public static List<TimerModuleConfigModel> getPostTimerConfigModelList( List<TimerEvent> timerEvents,
            ProcessData data )
    {
        List<TimerModuleConfigModel> timerModules = new ArrayList<TimerModuleConfigModel>();
        for ( TimerEvent te : timerEvents )
        {
            TimerModuleConfigModel modConfigModel = createTimerModuleConfigModel( te, data );
            timerModules.add( modConfigModel );
        }
        return timerModules;
    }

    /**
     * The subclass follows a fixed priority: complete task, then delegate, then start process,
     * then invoke method, with notification as the fallback. A timer holding both a
     * SendNotificationAction and a DelegateTaskAction therefore becomes a
     * TimerDelegateTaskModuleConfigModel, and a timer with no actions becomes a notification model
     * with no attributes.
     */
    private static TimerModuleConfigModel createTimerModuleConfigModel( TimerEvent timer, ProcessData data )
    {
        TimerModuleConfigModel modConfigModel = null;

        List<EventAction> actionList = timer.getAction();

        if ( containsType( actionList, CompleteTaskAction.class ) )
        {
            modConfigModel = new TimerCompleteTaskModuleConfigModel();
        }
        else if ( containsType( actionList, DelegateTaskAction.class ) )
        {
            modConfigModel = new TimerDelegateTaskModuleConfigModel();
        }
        else if ( containsType( actionList, StartProcessAction.class ) )
        {
            modConfigModel = new TimerStartWFModuleConfigModel();
        }
        else if ( containsType( actionList, InvokeMethodAction.class ) )
        {
            modConfigModel = new TimerRunMethodModuleConfigModel();
        }
        else
        {
            modConfigModel = new TimerNotificationModuleConfigModel();
        }

        populateAttributes( modConfigModel, actionList, data );

        return modConfigModel;
    }

    /**
     * Every action writes into the same model, not only the one that chose the subclass, so a
     * notification beside a delegate action also adds "notify_list". Action types not listed here
     * add nothing.
     */
    private static void populateAttributes( TimerModuleConfigModel modConfigModel, List<EventAction> actionList,
            ProcessData data )
    {
        for ( EventAction action : actionList )
        {
            if ( action instanceof CompleteTaskAction )
            {
                populateCompleteTaskActionAttributes( (CompleteTaskAction) action, modConfigModel );
            }
            else if ( action instanceof DelegateTaskAction )
            {
                populateDelegateTaskActionAttributes( (DelegateTaskAction) action, modConfigModel );
            }
            else if ( action instanceof StartProcessAction )
            {
                populateStartProcessActionAttributes( (StartProcessAction) action, modConfigModel );
            }
            else if ( action instanceof InvokeMethodAction )
            {
                populateInvokeMethodActionAttributes( (InvokeMethodAction) action, modConfigModel );
            }
            else if ( action instanceof UpdateProcessDataAction )
            {
                populateUpdateProcessDataActionAttributes( (UpdateProcessDataAction) action, modConfigModel, data );
            }
            else if ( action instanceof SendNotificationAction )
            {
                populateConfigModelFromSendNotificationActionAttributes( (SendNotificationAction) action, modConfigModel );
            }
        }
    }

    private static void populateStartProcessActionAttributes( StartProcessAction action,
            TimerModuleConfigModel modConfigModel )
    {
        if ( action.getProcess() != null )
        {
            // The process reference must be a DocumentumReference; any other implementation makes
            // this cast throw ClassCastException.
            modConfigModel.setIdAttr( "process_id", ( (DocumentumReference) action.getProcess() ).getObjectId() );
        }
    }

    /**
     * Turns the stored method object id back into a method name; createEventActions performs the
     * reverse lookup from name to id.
     */
    private static void populateInvokeMethodActionAttributes( InvokeMethodAction action,
            TimerModuleConfigModel modConfigModel )
    {
        String methName = null;
        try
        {
            if ( action.getMethod() != null )
            {
                String methId = ( (DocumentumReference) action.getMethod() ).getObjectId();
                methName = DocbaseUtil.getInstance().getExecMethodName( methId );
            }
        }
        catch ( EditorException e )
        {
            // If the lookup fails, methName stays null and "method_name" is still set, to null.
            e.printStackTrace();
        }
        modConfigModel.setStringAttr( "method_name", methName );
        // The flag is stored as the string "true" or "false", which createEventActions reads back
        // with Boolean.valueOf.
        modConfigModel.setStringAttr( "save_execution_results", String.valueOf( action.isSaveResult() ) );
    }

    /**
     * Builds the attribute key in one of two ways. For a simple variable, the alias is joined to
     * its storage name: alias "amount" with storage name "attr1" gives "amount.attr1". Otherwise
     * the key is the leaf node's string form, which is also what happens when data is null.
     */
    private static void populateUpdateProcessDataActionAttributes( UpdateProcessDataAction action,
            TimerModuleConfigModel modConfigModel, ProcessData data )
    {
        String aliasName = action.getDataLeafNode().getDataItem();
        String attrNameStr = aliasName;
        if ( data != null && data.getVariable( aliasName ) instanceof SimpleVariable )
        {
            IDfSession session = SessionConfigMgrDesktop.getSession();
            if ( session == null )
            {
                // Without a session, or if the storage-name lookup fails, the method returns
                // without setting anything, so this action leaves no trace in the model.
                return;
            }
            String attrStr = null;
            try
            {
                attrStr = ExpressionUtils.getStorageName( session, data, aliasName, null );
            }
            catch ( DfException e )
            {
                e.printStackTrace();
                return;
            }
            attrNameStr = aliasName + "." + attrStr;
        }
        else
        {
            attrNameStr = NewModelUtils.getStringRepresentation( action.getDataLeafNode() );
        }
        modConfigModel.setStringAttr( attrNameStr, action.getNewValue() );
    }

    /**
     * Writes performer names as one quoted, comma-separated string under "notify_list";
     * createSendNotificationAction parses the same format back into performers.
     */
    private static void populateConfigModelFromSendNotificationActionAttributes( SendNotificationAction action,
            TimerModuleConfigModel modConfigModel )
    {
        List<Performer> namedPerfs = action.getUsers();
        List<String> userNames = getNameListFromPerformerList( namedPerfs );
        String commaSepUserNames = QuoteAndCommaUtils.quoteAndCommaSeparateUserNames( userNames );
        modConfigModel.setStringAttr( "notify_list", commaSepUserNames );
    }

    private static List<String> getNameListFromPerformerList( List<Performer> namedPerfs )
    {
        List<String> userNames = new ArrayList<String>();
        for ( Performer namedPerf : namedPerfs )
        {
            userNames.add( PerformerUtil.getPerformerNameString( namedPerf ) );
        }
        return userNames;
    }

    /**
     * The single performer is wrapped in a one-element list so that "delegate_to" uses the same
     * quoted comma format that getPerformersFromCommaSeparatedUsers reads back, where only the
     * first entry is used.
     */
    private static void populateDelegateTaskActionAttributes( DelegateTaskAction action,
            TimerModuleConfigModel modConfigModel )
    {
        Performer performer = action.getPerformer();
        String userName = PerformerUtil.getPerformerNameString( performer );
        List<String> userNames = new ArrayList<String>();
        userNames.add( userName );
        String commaSepUserNames = QuoteAndCommaUtils.quoteAndCommaSeparateUserNames( userNames );
        modConfigModel.setStringAttr( "delegate_to", commaSepUserNames );
    }

    /**
     * A complete-task action adds no attributes; it is recorded only by the model subclass that
     * createTimerModuleConfigModel chooses.
     */
    private static void populateCompleteTaskActionAttributes( CompleteTaskAction action,
            TimerModuleConfigModel modConfigModel )
    {

    }

    /**
     * isInstance also matches subclasses of the given type; an empty list gives false.
     */
    private static boolean containsType( List<EventAction> actions, Class<? extends EventAction> type )
    {
        for ( EventAction e : actions )
        {
            if ( type.isInstance( e ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors getPostTimerConfigModelList, including the null-safe process data lookup.
     */
    public static List<TimerModuleConfigModel> getPreTimerConfigModelList( IActivity activity )
    {
        ProcessData data = null;
        if ( activity instanceof ActivityAdapter )
        {
            com.seldevia.bpm.model.process.Process proc = activity.getParentProcess();
            if ( proc != null )
            {
                data = proc.getProcessData();
            }
        }
        return getPreTimerConfigModelList( getPreTimers( activity ), data );
    }

    public static List<TimerModuleConfigModel> getPreTimerConfigModelList( Activity activity )
    {
        ProcessData data = null;
        if ( activity instanceof ActivityAdapter )
        {
            data = activity.getParentProcess().getProcessData();
        }
        return getPreTimerConfigModelList( getPreTimers( activity ), data );
    }

    private static List<TimerModuleConfigModel> getPreTimerConfigModelList( List<TimerEvent> timerEvents,
            ProcessData data )
    {
        List<TimerModuleConfigModel> timerModules = new ArrayList<TimerModuleConfigModel>();
        for ( TimerEvent te : timerEvents )
        {
            TimerModuleConfigModel modConfigModel = createTimerModuleConfigModel( te, data );
            timerModules.add( modConfigModel );
        }
        return timerModules;
    }

    /**
     * Returns true as soon as any pre timer is set to repeat; with no pre timers it returns false.
     */
    public static boolean isPreTimerRepeatLast( IActivity activity )
    {
        List<TimerEvent> preTimers = getPreTimers( activity );
        for ( TimerEvent timer : preTimers )
        {
            if ( timer.isRepeat() )
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isPostTimerRepeatLast( IActivity activity )
    {
        List<TimerEvent> postTimers = getPostTimers( activity );
        for ( TimerEvent timer : postTimers )
        {
            if ( timer.isRepeat() )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the flag on every pre timer, so afterwards isPreTimerRepeatLast returns the given value
     * whenever at least one pre timer exists.
     */
    public static void setPreTimerRepeatLast( IActivity activity, boolean repeat )
    {
        List<TimerEvent> preTimers = getPreTimers( activity );
        for ( TimerEvent timer : preTimers )
        {
            timer.setRepeat( repeat );
        }
    }

    public static void setPostTimerRepeatLast( IActivity activity, boolean repeat )
    {
        List<TimerEvent> postTimers = getPostTimers( activity );
        for ( TimerEvent timer : postTimers )
        {
            timer.setRepeat( repeat );
        }
    }

    /**
     * Returns the object id of the first email template found by walking pre timers in list order
     * and each timer's actions in order; returns null if no notification action carries a
     * template. The template reference must be a DocumentumReference for the cast to succeed.
     */
    public static String getPreTimerEmailTemplateId( IActivity activity )
    {
        List<TimerEvent> timers = getPreTimers( activity );

        for ( TimerEvent timer : timers )
        {
            List<EventAction> actions = timer.getAction();
            for ( EventAction action : actions )
            {
                if ( action instanceof SendNotificationAction )
                {
                    SendNotificationAction sendNotifAction = (SendNotificationAction) action;
                    if ( sendNotifAction.getEmailTemplate() != null )
                    {
                        EMailTemplate emailTemplate = sendNotifAction.getEmailTemplate();
                        return ( (DocumentumReference) emailTemplate.getEmailTemplate() ).getObjectId();
                    }

                }
            }
        }
        return null;

    }

    public static String getPostTimerEmailTemplateId( IActivity activity )
    {
        List<TimerEvent> timers = getPostTimers( activity );

        for ( TimerEvent timer : timers )
        {
            List<EventAction> actions = timer.getAction();
            for ( EventAction action : actions )
            {
                if ( action instanceof SendNotificationAction )
                {
                    SendNotificationAction sendNotifAction = (SendNotificationAction) action;
                    if ( sendNotifAction.getEmailTemplate() != null )
                    {
                        EMailTemplate emailTemplate = sendNotifAction.getEmailTemplate();
                        return ( (DocumentumReference) emailTemplate.getEmailTemplate() ).getObjectId();
                    }
                }
            }
        }
        return null;
    }

    public static void setEmailTemplate( IActivity activity, String emailBody, String emailSubject,
            String templateObjectId )
    {
    }

    /**
     * A template adapter skips the process data lookup, so createEventActions gets null data.
     * modConfigModel must be one of the five handled subclasses: for any other, createEventActions
     * returns null and addAll throws NullPointerException before the timer is added.
     */
    public static void addPreTimer( IActivity parent, int millis, TimerModuleConfigModel modConfigModel,
            String timerName, boolean repeat )
    {
        TimerEvent timer = ModelFactory.INSTANCE.createTimerEvent( timerName, millis, TimerType.PRE_TIMER );
        ProcessData data = null;
        if ( !( parent instanceof ActivityTemplateAdapter ) )
        {
            data = parent.getParentProcess().getProcessData();
        }
        List<EventAction> eventActions = createEventActions( data, modConfigModel );
        timer.getAction().addAll( eventActions );
        parent.getTimers().add( timer );

        timer.setRepeat( repeat );
    }

    /**
     * Decides whether the parent is a template from the wrapped object being an ActivityTemplate,
     * rather than from the adapter class that addPreTimer checks.
     */
    public static void addPostTimer( IActivity parent, int millis, TimerModuleConfigModel modConfigModel,
            String timerName, boolean repeat )
    {
        TimerEvent timer = ModelFactory.INSTANCE.createTimerEvent( timerName, millis, TimerType.POST_TIMER );
        ProcessData data = null;
        if ( !( parent.getObject() instanceof ActivityTemplate ) )
        {
            data = parent.getParentProcess().getProcessData();
        }
        List<EventAction> eventActions = createEventActions( data, modConfigModel );
        timer.getAction().addAll( eventActions );
        parent.getTimers().add( timer );

        timer.setRepeat( repeat );
    }

    /**
     * Each branch creates its main action first and may then add a notification action. For most
     * kinds the notification list comes from getPerformerName; the delegate branch re-reads the
     * "notify_list" string attribute instead. Any other model kind returns null instead of a list.
     */
    private static List<EventAction> createEventActions( ProcessData data, TimerModuleConfigModel modConfigModel )
    {
        List<EventAction> eventActions = new ArrayList<EventAction>();

        String notifyListStr = modConfigModel.getPerformerName();

        if ( modConfigModel instanceof TimerCompleteTaskModuleConfigModel )
        {
            // The factory builds the action from the model's module name, so that name must map to
            // a CompleteTaskAction or the cast throws ClassCastException; the other branches
            // depend on the same rule.
            eventActions.add( (CompleteTaskAction) ModelFactory.INSTANCE.createEventAction( modConfigModel
                    .getModuleName() ) );
            Map<String, String> attrMap = modConfigModel.getStringHash();

            // A complete-task model with more than one string attribute also gets one update
            // process data action for each of those attributes.
            if ( attrMap.size() > 1 )
            {
                // "notify_list" is skipped, and every other key becomes a leaf node:
                // {"notify_list": "...", "amount.attr1": "5"} yields one update action that sets
                // 5. With exactly one attribute no update action is created, even when that key is
                // not "notify_list".
                Set<String> attrNameSet = attrMap.keySet();
                for ( String attrName : attrNameSet )
                {
                    if ( attrName.equals( "notify_list" ) )
                    {
                        continue;
                    }
                    UpdateProcessDataAction action = ModelFactory.INSTANCE.createUpdateProcessDataAction();
                    action.setDataLeafNode( NewModelUtils.constructDataLeafNode( attrName ) );
                    action.setNewValue( attrMap.get( attrName ) );
                    eventActions.add( action );
                }
            }

            if ( notifyListStr != null && !notifyListStr.equals( "" ) )
            {
                SendNotificationAction notifyAction = createSendNotificationAction( notifyListStr );
                eventActions.add( notifyAction );
            }
        }
        else if ( modConfigModel instanceof TimerDelegateTaskModuleConfigModel )
        {
            DelegateTaskAction delegateAction = (DelegateTaskAction) ModelFactory.INSTANCE
                    .createEventAction( modConfigModel.getModuleName() );
            String delegateUser = modConfigModel.getStringAttr( "delegate_to" );
            // Only the first parsed performer is used. An empty or unparseable "delegate_to" gives
            // an empty list, and get(0) then throws IndexOutOfBoundsException.
            Performer namedPerf = getPerformersFromCommaSeparatedUsers( delegateUser ).get( 0 );
            delegateAction.setPerformer( namedPerf );
            eventActions.add( delegateAction );

            // if there is something in notifyListStr create notification for
            // these users
            notifyListStr = modConfigModel.getStringAttr( "notify_list" );
            if ( notifyListStr != null && !notifyListStr.equals( "" ) )
            {
                SendNotificationAction notifyAction = createSendNotificationAction( notifyListStr );
                eventActions.add( notifyAction );
            }
        }
        else if ( modConfigModel instanceof TimerNotificationModuleConfigModel )
        {
            if ( notifyListStr != null && !notifyListStr.equals( "" ) )
            {
                SendNotificationAction sendNotifAction = createSendNotificationAction( notifyListStr );
                eventActions.add( sendNotifAction );
            }
        }
        else if ( modConfigModel instanceof TimerStartWFModuleConfigModel )
        {
            StartProcessAction startProcessAction = (StartProcessAction) ModelFactory.INSTANCE
                    .createEventAction( modConfigModel.getModuleName() );
            String processId = modConfigModel.getIdAttr( "process_id" );
            // The id comes from the "process_id" attribute that
            // populateStartProcessActionAttributes writes.
            DocumentumReference docRef = ModelFactory.INSTANCE.createDocumentumReference( "dm_process", processId );
            startProcessAction.setProcess( docRef );
            eventActions.add( startProcessAction );
            if ( notifyListStr != null && !notifyListStr.equals( "" ) )
            {
                SendNotificationAction notifyAction = createSendNotificationAction( notifyListStr );
                eventActions.add( notifyAction );
            }
        }
        else if ( modConfigModel instanceof TimerRunMethodModuleConfigModel )
        {
            InvokeMethodAction methodAction = (InvokeMethodAction) ModelFactory.INSTANCE
                    .createEventAction( modConfigModel.getModuleName() );
            String methodName = modConfigModel.getStringAttr( "method_name" );
            String methId = null;
            try
            {
                // If the name lookup fails or returns null, the action is still added, but without
                // a method reference.
                methId = DocbaseUtil.getInstance().getExecMethodId( methodName );
            }
            catch ( EditorException e )
            {
                e.printStackTrace();
            }
            if ( methId != null )
            {
                methodAction.setMethod( ModelFactory.INSTANCE.createDocumentumReference( "dm_method", methId ) );
            }
            // Boolean.valueOf gives true only for "true" in any letter case; a null or missing
            // attribute gives false.
            methodAction.setSaveResult( Boolean.valueOf( modConfigModel.getStringAttr( "save_execution_results" ) ) );
            eventActions.add( methodAction );

            if ( notifyListStr != null && !notifyListStr.equals( "" ) )
            {
                SendNotificationAction notifyAction = createSendNotificationAction( notifyListStr );
                eventActions.add( notifyAction );
            }
        }
        else
        {
            // unknown config model kind
            return null;
        }

        return eventActions;
    }

    private static SendNotificationAction createSendNotificationAction( String commaSepUserNames )
    {
        List<Performer> namedPerfs = getPerformersFromCommaSeparatedUsers( commaSepUserNames );
        return ModelFactory.INSTANCE.createSendNotificationAction( namedPerfs );
    }

    /**
     * A null or empty id gives null instead of a template.
     */
    public static EMailTemplate createEmailTemplate( String templateObjectId )
    {
        if ( templateObjectId != null && !templateObjectId.equals( "" ) )
        {
            return ModelFactory.INSTANCE.createEMailTemplate( templateObjectId );
        }

        return null;
    }

    /**
     * The order of the checks decides each performer's kind: special performer strings, then
     * process data strings, then aliases, then names that UserGroupInfoMgr reports as groups, and
     * plain users last. A name matching several tests takes the first kind.
     */
    private static List<Performer> getPerformersFromCommaSeparatedUsers( String commaSepUserNames )
    {
        List<Performer> perfs = new ArrayList<Performer>();
        try
        {
            List<String> userNames = QuoteAndCommaUtils.getCommaSeparatedUsersAsList( commaSepUserNames );

            Performer performer = null;
            for ( String userName : userNames )
            {
                if ( PerformerUtil.isSpecialPerformerString( userName ) )
                {
                    performer = PerformerUtil.createSpecialPerformer( userName );
                }
                else if ( ExpressionBuilderUtil.isProcessDataStr( userName ) )
                {
                    // process data user
                    performer = PerformerUtil.createProcessDataUserPerformer( userName );
                }
                else if ( PerformerUtil.isAliasingPerformer( userName ) )
                {
                    String mapName = PerformerUtil.getAliasSetName( userName );
                    String reqName = PerformerUtil.getAliasName( userName );
                    // The alias set name and the alias name are split out of the same string and
                    // passed on with the fixed arguments exactly as they stand.
                    performer = PerformerUtil.createAliasPerformer(
                            PerformerUtil.createAliasSetExternalReference( mapName ), reqName, 0, null, 3 );
                }
                else if ( UserGroupInfoMgr.getInstance().isGroup( userName ) )
                {
                    performer = PerformerUtil.createGroup( userName );
                }
                else
                {
                    performer = PerformerUtil.createUserPerformer( userName );
                }
                perfs.add( performer );
            }
        }
        catch ( IOException e )
        {
            // On an IOException the trace is printed and the list built so far is returned, so
            // callers may receive an empty list.
            e.printStackTrace();
        }
        return perfs;
    }

    /**
     * The update process data check runs first, and the notification scan is skipped once it finds
     * the alias.
     */
    public static boolean isAliasUsedInTimers( IActivity activity, String aliasName )
    {
        return isAliasUsedInUpdateProcessDataAction( activity, aliasName )
                || isAliasUsedInNotification( activity, aliasName );
    }

    /**
     * Scans all of the activity's timers, pre and post alike, for a notification that names a
     * process data performer using the alias.
     */
    private static boolean isAliasUsedInNotification( IActivity activity, String aliasName )
    {
        List<TimerEvent> timers = activity.getTimers();
        for ( TimerEvent timer : timers )
        {
            List<EventAction> actions = timer.getAction();
            for ( EventAction action : actions )
            {
                if ( action instanceof SendNotificationAction )
                {
                    SendNotificationAction sendNotifAction = (SendNotificationAction) action;
                    List<Performer> users = sendNotifAction.getUsers();
                    if ( PerformerUtil.containsProcessDataPerformerByAlias( users, aliasName ) )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only post timers are checked here, and the data item must equal the alias exactly
     * (case-sensitive), so an update action under a pre timer does not count.
     */
    private static boolean isAliasUsedInUpdateProcessDataAction( IActivity activity, String aliasName )
    {
        List<TimerEvent> timers = activity.getTimers();

        for ( TimerEvent timer : timers )
        {
            if ( timer.getTimerType() == TimerType.POST_TIMER )
            {
                List<EventAction> actions = timer.getAction();
                for ( EventAction action : actions )
                {
                    if ( action instanceof UpdateProcessDataAction )
                    {
                        UpdateProcessDataAction upda = (UpdateProcessDataAction) action;
                        if ( upda.getDataLeafNode().getDataItem().equals( aliasName ) )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
