/*
 * Runs a debugging session for the process open in the editor against a shared process engine. It
 * gets or builds the engine API and registers itself as the workflow event listener. It reacts to
 * engine callbacks by printing to the debugger console, stopping at breakpoints and handing work
 * items to the debugger UI. startWorkflow or listenForWorkflowStartEvents reset the per-run state
 * and attach the service and inbound listeners, with an embedded Jetty server for HTTP and
 * web-service inbound endpoints; terminateWorkflow, workflowCompleted and workflowTerminated tear
 * these down. Work-item events are kept per activity name, and created or completed items get
 * follow-up threads that wait for the engine transaction to finish before acting.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.debug.BreakpointManager;
import com.seldevia.bpd.editor.debug.ProcessBuilderModelDAO;
import com.seldevia.bpd.editor.debug.ServiceEventListener;
import com.seldevia.bpd.editor.debug.utils.ProcessEngineModelHelper;
import com.seldevia.bpm.engine.adapters.ActivityAdapter;
import com.seldevia.bpm.engine.identity.docbase.DocbaseIdentityService;
import com.seldevia.bpm.engine.model.PerformerType;
import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.ProcessModelDAO;
import com.seldevia.bpm.engine.model.Trigger;
import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bpm.engine.model.activity.ActivityType;
import com.seldevia.bpm.engine.model.exceptions.ProcessModelRetrievingException;
import com.seldevia.bpm.engine.model.notifications.NotificationEventTypes;
import com.seldevia.bpm.engine.persistence.exceptions.ObjectNotFoundException;
import com.seldevia.bpm.engine.persistence.inmemory.InMemoryPersistenceService;
import com.seldevia.bpm.engine.persistence.inmemory.store.PermanentDataSourceTypes;
import com.seldevia.bpm.engine.runtime.ProcessEngineApi;
import com.seldevia.bpm.engine.runtime.ProcessEngineConfiguration;
import com.seldevia.bpm.engine.runtime.ProcessEngineManager;
import com.seldevia.bpm.engine.runtime.ProcessEngineRegistry;
import com.seldevia.bpm.engine.runtime.WorkflowEventListener;
import com.seldevia.bpm.engine.runtime.exceptions.ProcessEngineAlreadyInitializedException;
import com.seldevia.bpm.engine.runtime.exceptions.ProcessEngineNotInitializedException;
import com.seldevia.bpm.engine.services.ProcessEngineInboundActionHandler;
import com.seldevia.bpm.engine.state.ActivityState;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.TriggerState;
import com.seldevia.bpm.engine.state.WorkItemRuntimeState;
import com.seldevia.bpm.engine.state.Workitem;
import com.seldevia.bpm.engine.state.exceptions.ActivityStateNotFoundException;
import com.seldevia.bpm.engine.transaction.GlobalTransaction;
import com.seldevia.bpm.engine.transaction.TransactionManager;
import com.seldevia.bpm.engine.transaction.TransactionStatus;
import com.seldevia.bpm.engine.transaction.TransactionSynchronization;
import com.seldevia.bpm.engine.transaction.exceptions.TransactionException;
import com.seldevia.bpm.engine.utils.InboundListenerUtils;
import com.seldevia.bpm.engine.workqueue.docbase.DocbaseWorkQueueService;
import com.seldevia.bps.inbound.HTTPInboundServlet;
import com.seldevia.bps.inbound.Listener;
import com.seldevia.bps.inbound.WebServiceInboundServlet;
import com.seldevia.bps.inbound.actionHandler.HandlerRegistry;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.services.ServiceEventListenerRegistry;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

/**
 * Registered with the engine through addWorkflowEventListener and with each current engine
 * transaction through addTxListener. That second registration is how afterCompletion wakes the
 * worker threads parked in waitOnTransactionCommit.
 */
public class DfWorkflowDebugManager implements WorkflowEventListener, TransactionSynchronization {

	/**
	 * Shared by all instances and pre-incremented before use, so the first fallback id in a JVM is
	 * "1001", the next "1002", and so on.
	 */
	private static int processId = 1000;
	private DfWorkflowDebugger workflowDebugger;
	private IDfSession session = null;
	private BreakpointManager breakpointManager;
	private ProcessModelDAO dao;
	private String processIdStr;
	private ProcessEngineApi processEngineApi;
	private ServiceEventListenerRegistry serviceEventListenerRegistry;
	/**
	 * Ids of transactions that have waiting worker threads. addTxListener adds each id once and
	 * afterCompletion removes it. The list is synchronized because engine callback threads and
	 * worker threads both touch it.
	 */
	private List<String> transactionList;
	/**
	 * Built lazily by startJettyServer and kept after stop, so a later start builds a new Server
	 * only when this one is not running.
	 */
	private Server server;
	private List<Listener> inboundListeners;
	/**
	 * Maps an activity name to the contexts of its open work items, whether created or paused. A
	 * completion of any work item of that activity removes the whole entry.
	 */
	private Map<String, List<DebugEventContext>> parallelWorkitemsMap;
	// Map to hold task name:list of contexts
	private Map<String, List<DebugEventContext>> completedTasks;
	/**
	 * Names of activities whose created work items processEventContext has not handled yet. It
	 * never holds a name twice, because addToParallelWorkitemsMap checks contains before adding.
	 */
	private List<String> activityQueue; 
	private ProcessEngineModelHelper processEngineModelHelper = null;
	
	/**
	 * Work item ids completed through forceComplete or forceCompleteWorkItem. For these,
	 * workItemCompleted skips the automatic-activity breakpoint handling.
	 */
	private List<String> forcedToComplete;
	private ServiceEventListener serviceEventListener;
	/**
	 * Set in workflowCreated and cleared in workflowStarted for the current workflow. It is
	 * exposed to the UI through isWorkflowInitiationInProgress.
	 */
	private boolean isWorkflowInitiationInProgress;

	/**
	 * The order of steps matters here. The DAO must exist before initializeProcessEngine, because
	 * the engine configuration is built with it. The collections are created last, so
	 * reinitDebugSession works only after construction completes.
	 */
	public DfWorkflowDebugManager(DfWorkflowDebugger workflowDebugger,	IDfSession session) throws DfException, ProcessModelRetrievingException {
		this.workflowDebugger = workflowDebugger;
		this.session = session;
		breakpointManager = new BreakpointManager(this);
		transactionList = Collections.synchronizedList(new ArrayList<String>());
		dao = new ProcessBuilderModelDAO(session.getSessionManager(), session.getDocbaseName());
		
		// The debug process id is the storage id of the editor's new process. A null or empty id
		// falls back to the static counter, so an unsaved process becomes "1001" on the first
		// fallback.
		processIdStr = workflowDebugger.editor.getProcessModel().getNewProcess().getStorageId();
		if (processIdStr==null || processIdStr.length()==0) {
			processIdStr = String.valueOf(++processId);
		}

		// Writes the chosen id back onto the editor model, so the id passed to the engine in
		// startWorkflow and the one used for DAO lookups match the editor's.
		workflowDebugger.editor.getProcessModel().setProcessDebugId(processIdStr);
		
		processEngineModelHelper = new ProcessEngineModelHelper(this);
		
		// May reuse an engine that another instance already created. In that case the
		// configuration built from this session is not applied.
		initializeProcessEngine(session);
		serviceEventListener = new ServiceEventListener(this);
		
		inboundListeners = new ArrayList<Listener>();
		parallelWorkitemsMap = new HashMap<String, List<DebugEventContext>>();	
		completedTasks = new HashMap<String, List<DebugEventContext>>();	
		activityQueue = new ArrayList<String>();
		forcedToComplete = new ArrayList<String>();
	}

	/**
	 * State is cleared and this instance is attached as listener before the engine starts the
	 * workflow. Callbacks raised during startWorkflow therefore reach a fresh session.
	 */
	public void startWorkflow(String user, String templateId, String initiator,	ProcessData data) throws Exception {
		initializeServiceEventListeners();
		reinitDebugSession();
		processEngineApi.addWorkflowEventListener(this);
		initializeInboundListeners();
		processEngineApi.startWorkflow(processIdStr, templateId, user, initiator, data);
	}
	
	/**
	 * Does the same setup as startWorkflow but starts no workflow. A workflow then begins only
	 * when an inbound listener receives a message, which arrives through workflowCreated.
	 */
	public void listenForWorkflowStartEvents(List<String> inboundStartActivityIds) throws Exception{
		processEngineApi.addWorkflowEventListener(this);
		initializeServiceEventListeners();
		reinitDebugSession();
		initializeInboundListeners();
		workflowDebugger.handleListenersStarted();
	}

	/**
	 * With a null instance id the engine is not asked to terminate, but the finally block still
	 * runs. It clears the model cache, stops Jetty and detaches, and any termination exception
	 * propagates only after that cleanup.
	 */
	public void terminateWorkflow(String workflowInstanceId, String reason) throws Exception {
		try {
			if (workflowInstanceId!=null)
				processEngineApi.terminateWorkflow(workflowInstanceId, reason);
		}
		finally {
			processEngineApi.clearProcessModelCache();
			stopJettyServer();
			detachFromEngine();
		}
	}
	
	private void initializeInboundListeners() throws Exception{
		
		List<String> inboundActivityIds = workflowDebugger.getInboundActIds();
		// With no inbound activities, neither the action handler nor the Jetty server is set up.
		if (inboundActivityIds==null || inboundActivityIds.isEmpty()) {
			 return;
		}
		
		// HandlerRegistry is a process-wide singleton, so this replaces the inbound action handler
		// for every inbound listener in the JVM.
		HandlerRegistry.getInstance().setActionHandler(new ProcessEngineInboundActionHandler());
		inboundListeners.clear();
		startJettyServer();
		
		for (String actId : inboundActivityIds) {
			Activity activity = processEngineModelHelper.getActivityById(actId);
			// Ids that the model helper cannot resolve are skipped without a message.
			if (activity!=null) {
				Listener listener = InboundListenerUtils.createListener(
						activity, session.getSessionManager(), session.getDocbaseName());
				InboundListenerUtils.startListener(listener);
				inboundListeners.add(listener);
			}
		}
	}

	/**
	 * Clears the engine's model cache so the next run loads the model again. It empties the four
	 * per-activity collections and reinitialises the breakpoint manager, the debug action manager
	 * and the service event listener, so nothing from an earlier run leaks into the next one.
	 */
	private void reinitDebugSession() throws ProcessModelRetrievingException{
		processEngineApi.clearProcessModelCache();
		parallelWorkitemsMap.clear();
		completedTasks.clear();
		activityQueue.clear();
		forcedToComplete.clear();
		breakpointManager.reInit();
		workflowDebugger.getDebugActionManager().reInit();
		serviceEventListener.reInit();
	}

	/**
	 * First tries the engine API that already exists. Only when the engine is not initialized does
	 * it build a configuration with docbase identity and work-queue services, in-memory singleton
	 * persistence, this DAO and the docbase SMTP server. It falls back to the existing API if
	 * creation reports that the engine was initialized meanwhile.
	 */
	private void initializeProcessEngine(IDfSession session) throws DfException {
		try {
			processEngineApi = ProcessEngineManager.getProcessEngineApi();
		} catch (ProcessEngineNotInitializedException e1) {
			String mailServerName = getMailServerNameFromDocbase();
			DocbaseIdentityService identityService = new DocbaseIdentityService(session.getSessionManager(), session.getDocbaseName());
			DocbaseWorkQueueService workQueueService = new DocbaseWorkQueueService(session.getSessionManager(), session.getDocbaseName());

			ProcessEngineConfiguration processEngineConfiguration = new ProcessEngineConfiguration(
					session.getSessionManager(),
					session.getDocbaseName(),
					new InMemoryPersistenceService(PermanentDataSourceTypes.SINGLETON),
					identityService,
					workQueueService,
					dao,
					mailServerName,
					25, null, null
			);

			try {
				ProcessEngineManager.getInstance();
				processEngineApi = ProcessEngineManager.createProcessEngineApi(processEngineConfiguration);
			} catch (ProcessEngineAlreadyInitializedException e2){
				e2.printStackTrace();
				processEngineApi = ProcessEngineManager.getProcessEngineApi();
			}
		}
	}

	/**
	 * On an EditorException the stack trace is printed and null is returned, and that null is
	 * passed into the engine configuration as the mail server name.
	 */
	private String getMailServerNameFromDocbase() {
		DocbaseUtil docbaseUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();

		try {
			return docbaseUtil.getDocbaseSMTPServerName();
		}
		catch (EditorException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * The registry is a singleton. The same listener object is added for inbound, outbound and
	 * workflow-method events, with both input and output debugging switched on.
	 */
	private void initializeServiceEventListeners() {
		serviceEventListenerRegistry = ServiceEventListenerRegistry.getInstance();
		serviceEventListenerRegistry.setOutputDebugEnabled(true);
		serviceEventListenerRegistry.setInputDebugEnabled(true);
		serviceEventListenerRegistry.addInboundListener(serviceEventListener);
		serviceEventListenerRegistry.addOutboundListener(serviceEventListener);
		serviceEventListenerRegistry.addWorkflowMethodListener(serviceEventListener);
	}

	/**
	 * Expects initializeServiceEventListeners to have run, because serviceEventListenerRegistry is
	 * assigned only there. A failing listener shutdown is printed and the loop goes on, so every
	 * listener gets a shutdown attempt before the list is cleared.
	 */
	public void detachFromEngine() {
		if (processEngineApi!=null) {
			processEngineApi.removeWorkflowEventListener(this);
		}
		serviceEventListenerRegistry.removeInboundListener(serviceEventListener);
		serviceEventListenerRegistry.removeOutboundListener(serviceEventListener);
		serviceEventListenerRegistry.removeWorkflowMethodListener(serviceEventListener);
		for (Listener listener : inboundListeners) {
			try {
				InboundListenerUtils.shutdownListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		inboundListeners.clear();
	}


// *********************************************************************
//                      WorkflowEventListener
// *********************************************************************
	public void workflowCompleted(DebugEventContext eventContext) {
		// Prints for any workflow, but tears the session down only when the completed workflow is
		// the one being debugged.
		workflowDebugger.printConsoleText("Workflow Completed : " + eventContext.getWorkflowId() + " for Process : " + eventContext.getProcessId());
			
		if (eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId())) {
			workflowDebugger.handleWorkflowCompleted(eventContext.getWorkflowId());
			try {
				// clearProcessModelCache is the call that can raise
				// ProcessEngineNotInitializedException. If it does, detachFromEngine and
				// stopJettyServer are skipped.
				processEngineApi.clearProcessModelCache();
				detachFromEngine();
				stopJettyServer();
			} catch (ProcessEngineNotInitializedException e) {
				e.printStackTrace();
			}
		}
	}

	public void workflowCreated(final DebugEventContext eventContext) {
		// A non-null current id means a workflow is already being debugged. The new workflow is
		// then terminated on a separate thread, with the login user name as reason, and every
		// failure there is ignored.
		if (workflowDebugger.getCurrentWorkflowId() != null) {
			// only one workflow can be debugged at a time
			workflowDebugger.printConsoleText("Process Debugger is unable to process more than one messages at a time, terminating workflow.");
			try{
				
				Runnable r = new Runnable(){
					public void run(){
						try{
							processEngineApi.terminateWorkflow(eventContext.getWorkflowId(), session.getLoginUserName());
						}catch (Throwable e){
						}
					}
				};
				new Thread(r).start();
				return;
				
			}catch (Exception e){
			}
		}
		// Reached only when no workflow is being debugged, so this workflow becomes the one the
		// debugger follows.
		isWorkflowInitiationInProgress = true;
		workflowDebugger.printConsoleText("Workflow Created : " + eventContext.getWorkflowId());
		workflowDebugger.handleWorkflowCreated(eventContext);

		if(processEngineModelHelper.isInboundInitiate(eventContext.getActivityId()) && breakpointManager.breakAtActivity(processEngineModelHelper.getActivityName(eventContext.getActivityId()))){
			Runnable r = new Runnable(){
				public void run() {
					workflowDebugger.handleInboudInitiateInvoked(eventContext);
				}
				
			};
			// run() is called directly rather than through a thread. The handler therefore runs on
			// the engine's callback thread, and this method returns only after it does.
			r.run();
		}
		
	}

	/**
	 * For the current workflow, it stops after an inbound initiate activity only if that activity
	 * has a breakpoint. It then marks the activity done on the canvas, records its context and
	 * clears the initiation flag.
	 */
	public void workflowStarted(DebugEventContext eventContext) {
		workflowDebugger.printConsoleText("Workflow Started : " + eventContext.getWorkflowId() + " for process id : " + eventContext.getProcessId());
		if (eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId())) {
			String activityName = processEngineModelHelper.getActivityName(eventContext.getActivityId());
			if(processEngineModelHelper.isInboundInitiate(eventContext.getActivityId()) && breakpointManager.breakAtActivity(activityName)){
				workflowDebugger.handleInboundInitiateExecuted(eventContext);
			}
			workflowDebugger.workitemCompletedCanvasAction(activityName);
			addToCompletedTasksList(eventContext);
			isWorkflowInitiationInProgress = false;
		}				
	}

	/**
	 * Replaces any earlier list for the activity name with a new single-element list, unlike
	 * addToParallelWorkitemsMap, which appends.
	 */
	private void addToCompletedTasksList(DebugEventContext eventContext) {
		String actId = eventContext.getActivityId();
		String actName = processEngineModelHelper.getActivityName(actId);
		List<DebugEventContext> list = new ArrayList<DebugEventContext>();
		list.add(eventContext);
		completedTasks.put(actName, list);
	}

	public void workflowSuspended(DebugEventContext context) {
		workflowDebugger.printConsoleText("Workflow Suspended");
	}

	public void workflowTerminated(DebugEventContext eventContext) {
		if (!eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId())) 
			return;
		
		// The teardown order matches workflowCompleted: the debugger is notified first, then the
		// cache is cleared, listeners detached and Jetty stopped.
		workflowDebugger.printConsoleText("Workflow Terminated");
		workflowDebugger.handleWorkflowTerminated(eventContext.getWorkflowId());
		try {
			processEngineApi.clearProcessModelCache();
			detachFromEngine();
			stopJettyServer();
		} catch (ProcessEngineNotInitializedException e) {
			e.printStackTrace();
		}
		processEngineApi.removeWorkflowEventListener(this);		
	}

	/**
	 * Events of other workflows are ignored. With a breakpoint on the activity or a manual
	 * transition, manual tasks go to handleManualWorkitemAcquired and inbound steps go to
	 * handleAutoActWorkitemAcquired, while other activity kinds get no handling. Without either
	 * condition, a manual task is completed at once by its performer, so it does not wait for the
	 * user.
	 */
	public void workItemAcquired(DebugEventContext eventContext) {
		if (!eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId()))
			return;
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s workitem acquired : '" + eventContext.getWorkitemId() + "'");

		if (breakpointManager.breakAtActivity(processEngineModelHelper.getActivityName(eventContext.getActivityId())) || processEngineModelHelper.isTransitionTypeManual(eventContext.getActivityId())) {
		 	if (processEngineModelHelper.isManualTask(eventContext.getActivityId())) {
				workflowDebugger.handleManualWorkitemAcquired(eventContext);				
		 	} else if(processEngineModelHelper.isInboundStep(eventContext.getActivityId())) {
		 		workflowDebugger.handleAutoActWorkitemAcquired(eventContext);
		 	}
		} else if (processEngineModelHelper.isManualTask(eventContext.getActivityId())){
			completeWorkitem(eventContext.getWorkitemId());
		}
	}

	public void workItemDelegated(DebugEventContext eventContext, String delegatedPerformerName) {
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s workitem : '" + eventContext.getWorkitemId() + "' delegated to new peformer " + delegatedPerformerName);
	}

	public void workItemCompleted(final DebugEventContext eventContext) {
		if (!eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId()))
			return;
		// Like a released pause, a rerun work item is judged only once the debug action that ran it
		// has set its flag and consumed breakpoint, so Continue does not stop at it again.
		synchronized (workflowDebugger) {
		// A manual task with a breakpoint always reaches the debugger. An automatic one reaches it
		// only if it was not force-completed through forceComplete or forceCompleteWorkItem.
		if (breakpointManager.breakAtActivity(processEngineModelHelper.getActivityName(eventContext.getActivityId()))) {
			if (processEngineModelHelper.isManualTask(eventContext.getActivityId())) {
				workflowDebugger.handleManualWorkitemCompleted(eventContext);
			}else if (!forcedToComplete.contains(eventContext.getWorkitemId())){
				workflowDebugger.handleAutoActWorkItemExecuted(eventContext);
			}
		}
		}
		
		
		workflowDebugger.resetTabToWorkflowRunning();
		// For the end activity the debugger refreshes the process data tree, since no later work
		// item will do so.
		if(processEngineModelHelper.isEndActivity(eventContext.getActivityId())) {
			workflowDebugger.refreshProcessDataTreeOnWorkflowComplete(eventContext);
		}
		//canvas ui action
		String activityName = processEngineModelHelper.getActivityName(eventContext.getActivityId());
		workflowDebugger.workitemCompletedCanvasAction(activityName);
		workflowDebugger.printConsoleText("Activity " + activityName + "'s workitem completed : '" + eventContext.getWorkitemId() + "'");
		// Removes the entry for the whole activity. With two parallel items of "Review", the first
		// completion drops both contexts from parallelWorkitemsMap, although completedTasks still
		// holds them.
		parallelWorkitemsMap.remove(activityName);
		breakpointManager.removeFailedTaskBreakpoint(activityName);
		breakpointManager.removeConsumedBreakpoint(activityName);
		
		// Returns null when no transaction is current, and the worker then prints at once.
		// Otherwise it prints the dormant trigger states only after that transaction ends.
		final String txId = addTxListener();
		Runnable r = new Runnable(){
			public void run() {
				waitOnTransactionCommit(txId);
				printActivityStates(eventContext);
			}
		};
		new Thread(r).start();
	}

	public void workItemCreated(final DebugEventContext eventContext) {
		if (!eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId()))
			return;
		// Recording happens on the callback thread before the worker starts, so
		// processEventContext finds the activity queued.
		addToParallelWorkitemsMap(eventContext);
		final String activityId = eventContext.getActivityId();
		// The activity id must resolve in the model helper, because the result is dereferenced
		// without a check.
		ActivityType activityType  = processEngineModelHelper.getActivityById(activityId).getActivityType();
		
		// Only an automatic activity with a breakpoint has its fetched work item set to paused. If
		// the lookup fails, the exception is printed and the work item is left unchanged.
		if (breakpointManager.breakAtActivity(processEngineModelHelper.getActivityName(activityId))) {
			if (activityType.equals(ActivityType.AUTOMATIC)) {
				Workitem workitem = null;
				try {
					workitem = processEngineApi.getWorkitem(eventContext.getWorkitemId());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				if (workitem!=null) // indicator that we are successful to get the workitem
					workitem.setState(WorkItemRuntimeState.WI_STATE_PAUSED);
			}
		}
		// The worker handles the created item only after the engine transaction that created it
		// has finished.
		final String txId = addTxListener();
		Runnable r = new Runnable(){
			public void run() {
				waitOnTransactionCommit(txId);
				processEventContext(eventContext);
			}
		};
		new Thread(r).start();
	}

	public void workItemPaused(DebugEventContext eventContext, Exception cause) {
		if (!eventContext.getWorkflowId().equals(workflowDebugger.getCurrentWorkflowId()))
			return;
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s workitem Paused : '" + eventContext.getWorkitemId() + "'");
		String activityName = processEngineModelHelper.getActivityName(eventContext.getActivityId());
		// Registers a failed-task breakpoint for the activity, which workItemCompleted removes
		// once a work item of that activity completes. It also re-records the context and queues
		// the activity name again.
		breakpointManager.addFailedTaskBreakPoint(activityName);
		addToParallelWorkitemsMap(eventContext);
		// Paused manual tasks are only recorded; only automatic ones are reported to the debugger
		// with their cause.
		if (!processEngineModelHelper.isManualTask(eventContext.getActivityId()))
			workflowDebugger.handleAutoWorkitemPausedEvent(eventContext, cause);

	}

//***************************************************************************************
//        							WorkflowEventListener
//***************************************************************************************

	public void autoBeforeExecute(DebugEventContext eventContext) {
		// The automatic-execution and timer callbacks from here through postTimerExpired only
		// print to the debugger console and change no debug state.
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s before execution : '" + eventContext.getWorkitemId() + "'");		
	}

	public void autoAfterExecute(DebugEventContext eventContext) {
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + " executed : '" + eventContext.getWorkitemId() + "'");
	}

	public void autoExecFailed(DebugEventContext eventContext, Exception cause) {
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s Execution failed : '" + eventContext.getWorkitemId() + "'\n" + cause.toString());		
	}

	public void autoExecWillRetry(DebugEventContext eventContext, int retryCount, Date retryDate) {
		workflowDebugger.printConsoleText("Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "'s Execution failed : '" + eventContext.getWorkitemId() + "'. Will retry at " + retryDate.toString() + " in " + retryCount + " attempt");
	}

	public void preTimerExpired(DebugEventContext eventContext) {
		workflowDebugger.printConsoleText("PreTimer for Activity '" + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "' has expired.");
	}

	public void postTimerExpired(DebugEventContext eventContext) {
		workflowDebugger.printConsoleText("PostTimer for Activity '" + processEngineModelHelper.getActivityName(eventContext.getActivityId()) + "' with workitem id '" + eventContext.getWorkitemId() + "' has expired.");
	}

	public void sendDefaultEmailNotification(DebugEventContext eventContext, NotificationEventTypes notificationType, String sender, List<String>recipients, String message) {
		// No mail is sent from here; the notification is only described on the console. Recipients
		// are joined with a trailing space, so ["a","b"] prints as "a b ".
		StringBuilder emailRecepients = new StringBuilder();
		for (Iterator<String> iterator = recipients.iterator(); iterator.hasNext();) {
			String nextRecepient = iterator.next();
			emailRecepients.append(nextRecepient).append(" ");
		}
		workflowDebugger.printConsoleText("Email for Activity " + processEngineModelHelper.getActivityName(eventContext.getActivityId()) +
			" with Notification Type " +notificationType.toString() + " sent from "+sender +" to "+emailRecepients+" with the message "+message);
	}

	public void featureNotSupported(DebugEventContext context, String featureName) {
		// Besides the console line, it shows a modal error dialog on the editor's main frame, with
		// the feature name and activity name as message parameters.
		String activityName = processEngineModelHelper.getActivityName(context.getActivityId());
		workflowDebugger.printConsoleText("Feature " + featureName + " not supported : " + activityName);	
		DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame, 
											DfWorkflowEditor.getResourceBundle(), 
									    	"DF_WF_DEBUG_FEATURE_NOT_SUPPORTED_ERROR_MSG",
									    	"DF_WF_DEBUG_PROCESS_TITLE",
									    	JOptionPane. ERROR_MESSAGE,
									    	featureName,
									    	activityName, null);
	}

	public void performerCouldNotBeResolved(DebugEventContext context,Exception cause) {
        StringBuilder sb = new StringBuilder();
        // Only reports the engine's fallback to the supervisor performer, appending the cause when
        // there is one.
        sb.append("Performer for activity: ").append(processEngineModelHelper.getActivityName(context.getActivityId()));
        sb.append(" could not be resolved. Using Workflow Supervisor as performer. ");
        if (cause != null){
              sb.append(cause.toString());
        }
        workflowDebugger.printConsoleText(sb.toString());
  }


	/**
	 * For each dormant activity state of the workflow, prints the trigger's completed and required
	 * input flows, the expected event name and whether the event has arrived. It runs on a worker
	 * thread after the transaction ends, so these values are those left once that transaction
	 * completed.
	 */
	private void printActivityStates(DebugEventContext eventContext) {
		String workflowInstanceId = eventContext.getWorkflowId();
		try {
			@SuppressWarnings("unchecked")
			List<ActivityState> activityStates = (List<ActivityState>) (List) processEngineApi.getWorkflow(workflowInstanceId).getDormantActivityStates();
			for (ActivityState activityState : activityStates) {
				Activity actvityDefn = processEngineModelHelper.getActivityById(activityState.getActivityId());
				Trigger activityTrigger = actvityDefn.getTrigger();
				String expectedName = activityTrigger.getEventName();
				TriggerState triggerState = activityState.getTriggerState();
				// Example: a join needing two input flows with one finished prints "(1/2)" for
				// that activity.
				int triggerCompleted = triggerState.getNoOfCompletedInputFlows();
				int triggerReq  =  activityTrigger.getNumberOfInputFlows();

				workflowDebugger.printConsoleText("Trigger Info for "+activityState.getActivityName() + "("+triggerCompleted+"/"+triggerReq+")" +
					" Expecting event name : " + expectedName + "Arrived ? :" + triggerState.isEventArrived());
			}
			
		} catch (ObjectNotFoundException e) {
			// deliberately ignored
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread once the creating transaction has ended. Several parallel work items
	 * of one activity each start a worker, but the activityQueue lock lets the first one handle
	 * the whole copied list. Later workers find the name already removed and only print the
	 * console line.
	 */
	private void processEventContext(DebugEventContext eventContext) {

		String activityName = processEngineModelHelper.getActivityName(eventContext.getActivityId());
		final String activityId = eventContext.getActivityId();
		workflowDebugger.printConsoleText("Activity " + activityName + "'s workItem created : '" + eventContext.getWorkitemId() + "'");

		synchronized (activityQueue){
			if (isActivityQueued(activityName)) {
				List<DebugEventContext> list = copyParallelWorkitems(activityName);
				if(processEngineModelHelper.isManualTask(activityId)) {
					for (DebugEventContext workitemDecInfo : list) {
						final String workitemId = workitemDecInfo.getWorkitemId();
						// Items whose activity performer is not a work queue are acquired, which
						// leads to workItemAcquired. Work-queue items are handed to
						// handleManualTask with the whole list instead, once per such item.
						if (!this.isWorkQueuePerformer(workitemDecInfo.getActivityId())) {
							try {
								acquireWorkitem(workitemId);
							} catch (Exception e) {
								String msgStr = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_ACQUIRE_WORKITEM_ERROR_MSG");
								String subStr = EditorUtil.substStringParams(msgStr, workitemId, (String)null, (String)null);
								// An acquire failure is only printed, and the loop goes on with
								// the remaining work items.
								getWorkflowDebugger().printConsoleText(subStr + " : " + e.getMessage());
							}
						}
						else {
							workflowDebugger.handleManualTask(list);
						}
					}
				}
				//canvas change
				workflowDebugger.workitemCreatedCanvasAction(activityName);
				// Locks the debugger object, the same lock workItemCompleted takes, so breakpoint
				// handling for creation and completion does not interleave.
				if (breakpointManager.breakAtActivity(activityName) || processEngineModelHelper.isTransitionTypeManual(activityId)) {
					synchronized (workflowDebugger) {
						if(processEngineModelHelper.isManualTask(activityId)) {
							workflowDebugger.handleManualTask(list);
						} else {
							workflowDebugger.handleAutoActWorkitemAcquired(eventContext);
						}
					}
				}
				// Takes this object's lock because addToParallelWorkitemsMap, which is
				// synchronized on this, also changes activityQueue.
				synchronized (this) { activityQueue.remove(activityName); }
			}
		}
	}

	private synchronized boolean isActivityQueued(String activityName) {
		return activityQueue.contains(activityName);
	}

	/**
	 * Returns a copy, so iterating it is not disturbed when parallel work items are added
	 * concurrently; it returns null when the activity has no entry.
	 */
	private synchronized List<DebugEventContext> copyParallelWorkitems(String activityName) {
		List<DebugEventContext> list = parallelWorkitemsMap.get(activityName);
		return list == null ? null : new ArrayList<DebugEventContext>(list);
	}

	/**
	 * Appends to the existing list or starts a new one, and puts that same list object into both
	 * maps. The activity name is queued only once, so two parallel "Review" items give a list of
	 * size 2 and one queue entry.
	 */
	private synchronized void addToParallelWorkitemsMap(DebugEventContext workItemDecInfo) {
		String activityName = processEngineModelHelper.getActivityName(workItemDecInfo.getActivityId());
		List<DebugEventContext> list = parallelWorkitemsMap.get(activityName);
		if (list == null) {
			list = new ArrayList<DebugEventContext>();
		}
		list.add(workItemDecInfo);
		parallelWorkitemsMap.put(activityName, list);
		completedTasks.put(activityName, list);
		if (!activityQueue.contains(activityName))
			activityQueue.add(activityName);
	}

//***************************************************************************************
//								TX synchronization
//***************************************************************************************
	
	// blocks until the transaction with the given id has been committed or rolled back
	private void waitOnTransactionCommit(String txId) {
		// A null id means addTxListener found no current transaction, so there is nothing to wait
		// for.
		if(txId==null) {
			return;
		}
		synchronized (txId) {
			// Checking membership before waiting means that if afterCompletion has already removed
			// the id, the thread does not wait.
			if (transactionList.contains(txId)) {
				try {
					txId.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each call registers this object on the current transaction but adds the id only once. It
	 * returns null when no transaction is current.
	 */
	private synchronized String addTxListener() {
		GlobalTransaction currentTx = TransactionManager.getCurrentTransaction();
		if (currentTx!=null) {
			String txId = currentTx.getTransactionId();
			currentTx.addTransactionSynchronizationListener(this);
			
			if (!transactionList.contains(txId)){
				transactionList.add(txId);
			}
			return txId;
		}
		return null;
	}


	private void startJettyServer() {
		if (server!=null && server.isRunning()) {
			return;
		}
		
		// 13001 is used unless the user preference holds an Integer; a value of any other type is
		// ignored.
		int port = 13001;
		Object objPort = DfUserPrefs.getSetting("DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER");
		if (objPort!=null && objPort instanceof Integer) {
			port = ((Integer)objPort).intValue();
		}
		
		server = new Server(port);
		Context root = new Context(server,"/",Context.SESSIONS);
		ServletHolder httpInboundServletHolder= new ServletHolder(new HTTPInboundServlet());
		root.addServlet(httpInboundServletHolder, "/bps/http/*");
		ServletHolder wsInboundServletHolder= new ServletHolder(new WebServiceInboundServlet());
		root.addServlet(wsInboundServletHolder, "/bps/webservice/*");
		// A start failure is only printed, and server still refers to the unstarted instance.
		try {
			server.start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * server is not cleared here; a later startJettyServer sees it is not running and builds a new
	 * one.
	 */
	private void stopJettyServer() {
		try {
			if (server!=null) {
				server.stop();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty because only afterCompletion has work to do for this class.
	 */
	public void beforeCommit() {
	}

	/**
	 * Any completed transaction, committed or rolled back, releases threads blocked in
	 * waitOnTransactionCommit.
	 */
	public void afterCompletion(TransactionStatus status) {
		// A null status is ignored. The id is read from the transaction current at callback time,
		// and only ids still in transactionList cause a removal and a notifyAll.
		if (status!=null) {
			GlobalTransaction tx = TransactionManager.getCurrentTransaction();
			String txId = tx.getTransactionId();
			if (transactionList.contains(txId)) {
				synchronized (txId) {
					transactionList.remove(txId);
					txId.notifyAll();
				}
			}
		}
	}

//    ************************************************************************
//        					utility methods
//    ************************************************************************
   

	public void sendWorkflowEvent(String workflowInstanceId, String eventName) {
		try {
			// The event is sent in the login user's name, and any failure is only printed.
			processEngineApi.sendEventToWorkflow(workflowInstanceId, eventName, session.getLoginUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public Map<String, Object> getTaskSkills(String workItemId) {
		try {
			// Returns null on any failure, including a missing work item.
			return processEngineApi.getWorkitem(workItemId).getTaskSkillValues();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isWorkQueuePerformer(String activityId) {
		// True only when the activity's performer type is WORK_QUEUE.
		return processEngineModelHelper.getActivityById(activityId).getActivityPerformer().getPerformerType().equals(PerformerType.WORK_QUEUE);	
	}

	public void acquireWorkitem(String workitemId) throws Exception {
		// The performer is the one already assigned to the work item, so the acquire is done as
		// that user.
		String performerName = getPerformerName(workitemId);
		try {
			processEngineApi.acquireWorkItem(workitemId, performerName);
		}catch (Exception e){
			e.printStackTrace();
			try {
				String activityId = processEngineApi.getWorkitem(workitemId).getActivityId();
				String activityName = processEngineModelHelper.getActivityName(activityId);
				// On a failed acquire, the debugger is shown the open work items of that activity
				// for manual handling. The original exception is then rethrown, so the caller can
				// print it.
				workflowDebugger.handleManualTask(parallelWorkitemsMap.get(activityName));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			throw e;
		}
	}
	
	public void forceComplete(String workitemId) {
		try {
			// The id is recorded before the engine call, so workItemCompleted sees it even if the
			// callback fires during forceCompleteWorkItem. It stays recorded if the call fails.
			if(!forcedToComplete.contains(workitemId)) {
				forcedToComplete.add(workitemId);
			}
			String performerName = processEngineApi.getWorkitem(workitemId).getPerformerName();
			processEngineApi.forceCompleteWorkItem(workitemId, performerName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void forceCompleteWorkItem(String workitemId,List<String> manualNextActivities) {
		
		try {
			if(!forcedToComplete.contains(workitemId)) {
				forcedToComplete.add(workitemId);
			}
			// Runs in one explicit transaction: the chosen next-activity names are turned into
			// adapted Activity objects, stored on the work item and persisted, then the item is
			// force-completed and the transaction committed. Any failure rolls back, and a failed
			// rollback is ignored.
			processEngineApi.beginTransaction();
			Workitem wit = processEngineApi.getWorkitem(workitemId);
			String performerName =  wit.getPerformerName();
			List activities = new ArrayList();
			for(String activityName: manualNextActivities) {
				String activityId = processEngineModelHelper.getActivityIdForActivityName(activityName);
				Activity selectedActivity = processEngineModelHelper.getActivityById(activityId);
				activities.add(new ActivityAdapter(selectedActivity));
			}
			wit.setNextToBeCreatedActivities(activities);
			ProcessEngineRegistry.getInstance().getPersistSvc().getWorkitemPersistentObjectApi().update(wit);
			processEngineApi.forceCompleteWorkItem(workitemId, performerName);
			processEngineApi.commitTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				processEngineApi.rollbackTransaction();
			} catch (TransactionException e1) {}
		}
	}

	public void completeWorkitem(final String workitemId){
		try {
			String performerName =  processEngineApi.getWorkitem(workitemId).getPerformerName();
			processEngineApi.completeWorkItem(workitemId, performerName);
		} catch (Exception e) {
			e.printStackTrace();
			
			// The error dialog is shown from a new thread, so the caller, often an engine callback
			// such as workItemAcquired, does not wait on the modal dialog.
			new Thread(new Runnable(){
				public void run() {				
					try {
						String activityId = processEngineApi.getWorkitem(workitemId).getActivityId();
						String activityName = processEngineModelHelper.getActivityName(activityId);
						DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
																  	   DfWorkflowEditor.getResourceBundle(),
																  	   "DF_WF_DEBUG_COMPLETE_WORKITEM_ERROR_MSG",
																  	   "DF_WF_DEBUG_PROCESS_TITLE",
																  	   JOptionPane. ERROR_MESSAGE,
																  	   activityName, null, null,
																  	   e.getMessage());							
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}).start();
		}
	}
	

	public void rejectWorkitemWithManualTransitions(String workitemId,List<String> manualNextActivities) {
		Throwable throwable = null;
		// Follows the same steps as forceCompleteWorkItem, but completes through the reject path.
		// After rollback, an ActivityStateNotFoundException only goes to the console, while any
		// other failure opens an error dialog naming the activity.
		try {
			processEngineApi.beginTransaction();
			Workitem wit = processEngineApi.getWorkitem(workitemId);
			String performerName =  wit.getPerformerName();
			List activities = new ArrayList();
			for(String activityName: manualNextActivities) {
				String activityId = processEngineModelHelper.getActivityIdForActivityName(activityName);
				Activity selectedActivity = processEngineModelHelper.getActivityById(activityId);
				activities.add(new ActivityAdapter(selectedActivity));
			}
			wit.setNextToBeCreatedActivities(activities);
			ProcessEngineRegistry.getInstance().getPersistSvc().getWorkitemPersistentObjectApi().update(wit);
			processEngineApi.completeWorkItemAndFollowRejectPath(workitemId, performerName);
			processEngineApi.commitTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				processEngineApi.rollbackTransaction();
				String activityId = processEngineApi.getWorkitem(workitemId).getActivityId();
				String activityName = processEngineModelHelper.getActivityName(activityId);
				if(e instanceof ActivityStateNotFoundException) {
					workflowDebugger.printConsoleText(e.getMessage());
				}else{
					DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
																    DfWorkflowEditor.getResourceBundle(),
																    "DF_WF_DEBUG_COMPLETE_WORKITEM_ERROR_MSG",
																    "DF_WF_DEBUG_PROCESS_TITLE",
																    JOptionPane. ERROR_MESSAGE,
																    activityName, null, null,
																    e.getMessage());
				}
				
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public void completeWorkitemWithManualTransitions(String workitemId,List<String> manualNextActivities) {
		try {
			// The same transactional sequence as forceCompleteWorkItem with a normal completion;
			// on failure it rolls back and prints the exception message to the console.
			processEngineApi.beginTransaction();
			Workitem wit = processEngineApi.getWorkitem(workitemId);
			String performerName =  wit.getPerformerName();
			List activities = new ArrayList();
			for(String activityName: manualNextActivities) {
				String activityId = processEngineModelHelper.getActivityIdForActivityName(activityName);
				Activity selectedActivity = processEngineModelHelper.getActivityById(activityId);
				activities.add(new ActivityAdapter(selectedActivity));
			}
			wit.setNextToBeCreatedActivities(activities);
			ProcessEngineRegistry.getInstance().getPersistSvc().getWorkitemPersistentObjectApi().update(wit);
			processEngineApi.completeWorkItem(workitemId, performerName);
			processEngineApi.commitTransaction();

		} catch (Exception e) {
			e.printStackTrace();
			try {
				processEngineApi.rollbackTransaction();
			} catch (TransactionException e1) {}
			workflowDebugger.printConsoleText(e.getMessage());
		}
	}
	
	public ProcessData getProcessDataForWorkitem(String workitemId) throws Exception {
		return processEngineApi.getActivityProcessData(workitemId);
	}

	public ProcessData getProcessDataForWorkflow(String workflowInstanceId) throws Exception {
		return processEngineApi.getWorkflow(workflowInstanceId).getProcessData();
	}

	public void rerunAutoTask(String workitemId) throws Exception {
		// Before the rerun, the model the DAO returns for this process id is pushed into the
		// engine, so the rerun uses that model rather than the engine's cached one.
		String performerName = processEngineApi.getWorkitem(workitemId).getPerformerName();
		com.seldevia.bpm.engine.model.ProcessModel epm = dao.getProcessModel(processIdStr);
		processEngineApi.updateProcessModel(epm);
		processEngineApi.rerunTask(workitemId, performerName);
	}
	
	public WorkItemRuntimeState getWorkitemState(String workitemId) {
		try {
			// Any failure reports WI_STATE_UNKNOWN instead of throwing.
			return processEngineApi.getWorkitem(workitemId).getRuntimeState();
		} catch (Exception e) {
			e.printStackTrace();
			return WorkItemRuntimeState.WI_STATE_UNKNOWN;
		}
	}

	public String getPerformerName(String workitemId) {
		try {
			// Returns null on failure; acquireWorkitem then passes that null to the engine.
			return  processEngineApi.getWorkitem(workitemId).getPerformerName();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public ProcessModel getCurrentProcessModel(){
		try {
			// Returns null when the engine cannot retrieve the model.
			return processEngineApi.getProcessModel(processIdStr);
		}catch (ProcessModelRetrievingException e) {
			e.printStackTrace();
		}
		return null;

	}

	public BreakpointManager getBreakpointManager() {
		return breakpointManager;
	}

	public ProcessEngineModelHelper getProcessEngineModelHelper() {
		
		return processEngineModelHelper;
	}

	public DfWorkflowDebugger getWorkflowDebugger() {
		return workflowDebugger;
	}
	
	public List<DebugEventContext> getContextForActivity(String activityName) {
		// Open work items take precedence over recorded ones, and null means the activity has
		// neither.
		if(parallelWorkitemsMap.containsKey(activityName)){
			return parallelWorkitemsMap.get(activityName);
		}
		else if(completedTasks.containsKey(activityName)){
			return completedTasks.get(activityName);
		}
		
		return null;
	}

	public ServiceEventListener getServiceEventListner() {
		return serviceEventListener;
	}

	public boolean isCurrentActivity(List<DebugEventContext> wi) {
		// Judges by the first context's activity only. It is true while that activity still has
		// open work items, and false for a null or empty list.
		if(wi!=null && !wi.isEmpty()){
			String actId = wi.get(0).getActivityId();
			String actName = processEngineModelHelper.getActivityName(actId);
			if(parallelWorkitemsMap.containsKey(actName)){
				return true;
			}
		}
		return false;
	}

	public boolean isWorkflowInitiationInProgress() {
		return isWorkflowInitiationInProgress;
	}

	public void acquireWorkitemAs(final String workItemId, final String performerName) throws Exception{
		// Unlike acquireWorkitem, this uses the given performer and lets failures propagate
		// without handing the items to the debugger.
		processEngineApi.acquireWorkItem(workItemId, performerName);
	}

}
