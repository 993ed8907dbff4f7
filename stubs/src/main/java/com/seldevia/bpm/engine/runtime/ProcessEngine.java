// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.adapters.ActivityAdapter;
import com.seldevia.bpm.engine.model.ActivityPerformer;
import com.seldevia.bpm.engine.model.ConditionalTransition;
import com.seldevia.bpm.engine.model.PerformerType;
import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.RouteCase;
import com.seldevia.bpm.engine.model.Transition;
import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bpm.engine.model.activity.ActivityType;
import com.seldevia.bpm.engine.model.exceptions.ProcessModelRetrievingException;
import com.seldevia.bpm.engine.persistence.exceptions.ObjectNotFoundException;
import com.seldevia.bpm.engine.persistence.inmemory.PersistentObjectApi;
import com.seldevia.bpm.engine.state.ActivityState;
import com.seldevia.bpm.engine.state.ProcessAttachment;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.engine.state.WorkItemRuntimeState;
import com.seldevia.bpm.engine.state.Workitem;
import com.seldevia.bpm.engine.state.WorkflowInstance;
import com.seldevia.bpm.engine.state.exceptions.ActivityStateNotFoundException;
import com.seldevia.bpm.engine.transaction.GlobalTransaction;
import com.seldevia.bpm.engine.transaction.TransactionManager;
import com.seldevia.bpm.engine.transaction.TransactionStatus;
import com.seldevia.bpm.engine.transaction.TransactionSynchronization;
import com.seldevia.bpm.engine.transaction.TransactionalResource;
import com.seldevia.bpm.engine.transaction.TransactionalResourceNames;
import com.seldevia.bpm.engine.transaction.exceptions.TransactionException;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.services.ServiceEventListenerRegistry;
import com.seldevia.bps.utils.StringUtils;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

/**
 * The in-memory engine. Every change runs under one lock inside a transaction of the calling
 * thread; listeners hear each change inside that transaction. Automatic work items run, and
 * inbound messages are taken, on the engine's worker thread once the transaction that made or
 * received them has committed.
 */
class ProcessEngine implements ProcessEngineApi {
	private interface Work<T> {
		T run() throws Exception;
	}

	private final ProcessEngineConfiguration configuration;
	private final ReentrantLock lock = new ReentrantLock();
	private final List<WorkflowEventListener> listeners = new CopyOnWriteArrayList<WorkflowEventListener>();
	private final Map<String, ProcessModel> modelCache = new ConcurrentHashMap<String, ProcessModel>();
	private final Map<String, ProcessModel> workflowModels = new ConcurrentHashMap<String, ProcessModel>();
	private final Map<String, Set<String>> workflowEvents = new ConcurrentHashMap<String, Set<String>>();
	private final Map<String, String> lastPerformers = new ConcurrentHashMap<String, String>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "process-engine-worker");
		t.setDaemon(true);
		return t;
	});
	private long nextId = System.currentTimeMillis() % 100000000L;

	ProcessEngine(ProcessEngineConfiguration configuration) {
		this.configuration = configuration;
	}

	void shutdown() {
		worker.shutdownNow();
	}

	private PersistentObjectApi<WorkflowInstance> workflows() {
		return configuration.getPersistenceService().getWorkflowPersistentObjectApi();
	}

	private PersistentObjectApi<Workitem> workitems() {
		return configuration.getPersistenceService().getWorkitemPersistentObjectApi();
	}

	private synchronized String newId(String typeTag) {
		return typeTag + String.format("%014x", ++nextId);
	}

	// ------------------------------------------------------------------ transactions

	/** Runs the work under the engine lock in the thread's transaction (a new one if none runs). */
	private <T> T inTransaction(Work<T> work) throws Exception {
		lock.lock();
		try {
			beginTx();
			try {
				T result = work.run();
				TransactionManager.commit();
				return result;
			} catch (Exception e) {
				if (TransactionManager.isTransactionActive()) {
					TransactionManager.rollback();
				}
				throw e;
			}
		} finally {
			lock.unlock();
		}
	}

	private void beginTx() {
		if (TransactionManager.begin()) {
			GlobalTransaction tx = TransactionManager.getCurrentTransaction();
			try {
				final IDfSession session = configuration.getSessionManager().getSession(configuration.getDocbaseName());
				tx.addTransactionalResource(new TransactionalResource(TransactionalResourceNames.DOCBASE_SESSION_RESOURCE, session));
				tx.addTransactionSynchronizationListener(new TransactionSynchronization() {
					public void beforeCommit() {
					}

					public void afterCompletion(TransactionStatus status) {
						configuration.getSessionManager().release(session);
					}
				});
			} catch (Exception e) {
				// Without a session the transaction still runs; readers fall back to their own.
			}
		}
	}

	private IDfSession session() throws DfException {
		GlobalTransaction tx = TransactionManager.getCurrentTransaction();
		TransactionalResource r = tx == null ? null : tx.getTransactionalResource(TransactionalResourceNames.DOCBASE_SESSION_RESOURCE);
		if (r != null) {
			return (IDfSession) r.getResource();
		}
		throw new DfException("No repository session for the process engine");
	}

	public void beginTransaction() throws TransactionException {
		beginTx();
	}

	public void commitTransaction() throws TransactionException {
		TransactionManager.commit();
	}

	public void rollbackTransaction() throws TransactionException {
		TransactionManager.rollback();
	}

	// ------------------------------------------------------------------ listeners

	public void addWorkflowEventListener(WorkflowEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeWorkflowEventListener(WorkflowEventListener listener) {
		listeners.remove(listener);
	}

	private void fire(Consumer<WorkflowEventListener> event) {
		for (WorkflowEventListener l : listeners) {
			try {
				event.accept(l);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private static DebugEventContext context(WorkflowInstance wf, String activityId, Workitem wi) {
		return new DebugEventContext(wf.getProcessId(), wf.getId(), activityId, wi == null ? null : wi.getId());
	}

	private static DebugEventContext context(WorkflowInstance wf, Workitem wi) {
		return context(wf, wi.getActivityId(), wi);
	}

	// ------------------------------------------------------------------ models

	public ProcessModel getProcessModel(String processId) throws ProcessModelRetrievingException {
		ProcessModel model = modelCache.get(processId);
		if (model == null) {
			model = configuration.getProcessModelDAO().getProcessModel(processId);
			if (model == null) {
				throw new ProcessModelRetrievingException("No process model " + processId);
			}
			modelCache.put(processId, model);
		}
		return model;
	}

	/** Puts the model in the cache; running workflows of that process use it from now on. */
	public void updateProcessModel(ProcessModel processModel) {
		modelCache.put(processModel.getId(), processModel);
		for (WorkflowInstance wf : workflows().getAll()) {
			if (processModel.getId().equals(wf.getProcessId())) {
				workflowModels.put(wf.getId(), processModel);
			}
		}
	}

	public void clearProcessModelCache() {
		modelCache.clear();
	}

	private ProcessModel model(WorkflowInstance wf) {
		return workflowModels.get(wf.getId());
	}

	private Activity activity(WorkflowInstance wf, String activityId) throws ActivityStateNotFoundException {
		Activity a = model(wf).getActivity(activityId);
		if (a == null) {
			throw new ActivityStateNotFoundException("Activity " + activityId + " is not in the process model");
		}
		return a;
	}

	/** The cached process model holding an activity with that id or name (for inbound messages). */
	private Activity findActivity(String activityIdOrName) {
		for (ProcessModel m : modelCache.values()) {
			for (Activity a : m.getActivities()) {
				if (a.getId().equals(activityIdOrName) || a.getName().equals(activityIdOrName)) {
					return a;
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ reading

	public WorkflowInstance getWorkflow(String workflowId) throws ObjectNotFoundException {
		return workflows().get(workflowId);
	}

	public Workitem getWorkitem(String workitemId) throws ObjectNotFoundException {
		return workitems().get(workitemId);
	}

	public ProcessData getActivityProcessData(String workitemId) throws ObjectNotFoundException {
		return getWorkflow(getWorkitem(workitemId).getWorkflowId()).getProcessData();
	}

	// ------------------------------------------------------------------ workflows

	public String startWorkflow(final String processId, final String startActivityId, final String workflowName,
			final String initiator, final ProcessData processData) throws Exception {
		return inTransaction(() -> {
			ProcessModel model = getProcessModel(processId);
			Activity start = model.getActivity(startActivityId);
			if (start == null) {
				for (Activity a : model.getActivities()) {
					if (start == null && a.getActivityType() == ActivityType.INITIATE) {
						start = a;
					}
				}
			}
			if (start == null) {
				throw new ActivityStateNotFoundException("Process " + model.getName() + " has no start activity");
			}
			return startAt(newId("4d"), model, start, workflowName, initiator, processData);
		});
	}

	private String startAt(String id, ProcessModel model, Activity start, String workflowName, String initiator, ProcessData data)
			throws Exception {
		String supervisor = initiator;
		if (supervisor == null) {
			IDfSession session = sessionOrNull();
			supervisor = session != null ? session.getLoginUserName() : System.getProperty("user.name");
		}
		WorkflowInstance wf = new WorkflowInstance(id, model.getId(),
				workflowName != null ? workflowName : model.getName(), supervisor,
				data != null ? data : model.createDefaultProcessData());
		workflows().create(wf);
		workflowModels.put(wf.getId(), model);
		workflowEvents.put(wf.getId(), new HashSet<String>());
		final DebugEventContext ctx = context(wf, start.getId(), null);
		fire(l -> l.workflowCreated(ctx));
		ActivityState st = wf.getOrCreateActivityState(start.getId(), start.getName());
		st.setState(ActivityState.State.ACTIVE);
		st.setState(ActivityState.State.FINISHED);
		lastPerformers.put(wf.getId(), supervisor);
		fire(l -> l.workflowStarted(ctx));
		for (Activity next : chooseNext(wf, start, null, false)) {
			arrive(wf, start, next, false);
		}
		return wf.getId();
	}

	/**
	 * The message is taken on the worker once the transaction that received it commits (the
	 * inbound servlet commits once its reply is out): listeners hear of it from the engine, not
	 * inside the sender's request.
	 */
	public DebugEventContext deliverInboundMessage(String activityIdOrName, final String message) throws Exception {
		final Activity activity = findActivity(activityIdOrName);
		if (activity == null || (activity.getActivityType() != ActivityType.INBOUND_INITIATE
				&& activity.getActivityType() != ActivityType.INBOUND_STEP)) {
			throw new ObjectNotFoundException("No inbound activity " + activityIdOrName + " in the running processes");
		}
		return inTransaction(() -> {
			if (activity.getActivityType() == ActivityType.INBOUND_INITIATE) {
				String wfId = newId("4d");
				later(() -> startAt(wfId, activity.getProcessModel(), activity, null, null, null));
				return new DebugEventContext(activity.getProcessModel().getId(), wfId, activity.getId(), null);
			}
			for (Workitem wi : workitems().getAll()) {
				if (wi.getActivityId().equals(activity.getId()) && isOpen(wi)
						&& getWorkflow(wi.getWorkflowId()).getState() == WorkflowInstance.State.RUNNING) {
					WorkflowInstance wf = getWorkflow(wi.getWorkflowId());
					DebugEventContext ctx = context(wf, wi);
					later(() -> {
						if (!isOpen(wi) || wf.getState() != WorkflowInstance.State.RUNNING) {
							return null; // finished meanwhile, or the workflow ended
						}
						if (wi.getRuntimeState() == WorkItemRuntimeState.WI_STATE_DORMANT) {
							wi.setState(WorkItemRuntimeState.WI_STATE_ACQUIRED);
							fire(l -> l.workItemAcquired(ctx));
						}
						complete(wf, wi, false);
						return null;
					});
					return ctx;
				}
			}
			throw new ObjectNotFoundException("No workflow waits for a message at activity " + activity.getName());
		});
	}

	public void terminateWorkflow(final String workflowId, final String reason) throws Exception {
		inTransaction(() -> {
			WorkflowInstance wf = getWorkflow(workflowId);
			if (wf.getState() == WorkflowInstance.State.RUNNING || wf.getState() == WorkflowInstance.State.HALTED) {
				wf.setState(WorkflowInstance.State.TERMINATED);
				closeOpenWorkitems(wf);
				DebugEventContext ctx = context(wf, null, null);
				fire(l -> l.workflowTerminated(ctx));
			}
			return null;
		});
	}

	public void sendEventToWorkflow(final String workflowId, final String eventName, String user) throws Exception {
		inTransaction(() -> {
			WorkflowInstance wf = runningWorkflow(workflowId);
			workflowEvents.get(wf.getId()).add(eventName);
			for (ActivityState st : wf.getDormantActivityStates()) {
				Activity a = activity(wf, st.getActivityId());
				if (eventName.equals(a.getTrigger().getEventName())) {
					st.getTriggerState().setEventArrived(true);
					if (isTriggered(wf, a, st)) {
						startActivity(wf, a);
					}
				}
			}
			return null;
		});
	}

	private WorkflowInstance runningWorkflow(String workflowId) throws Exception {
		WorkflowInstance wf = getWorkflow(workflowId);
		if (wf.getState() != WorkflowInstance.State.RUNNING) {
			throw new IllegalStateException("Workflow " + workflowId + " is not running (" + wf.getState() + ")");
		}
		return wf;
	}

	private void closeOpenWorkitems(WorkflowInstance wf) {
		for (Workitem wi : workitems().getAll()) {
			if (wi.getWorkflowId().equals(wf.getId()) && isOpen(wi)) {
				wi.setState(WorkItemRuntimeState.WI_STATE_FINISHED);
			}
		}
	}

	private static boolean isOpen(Workitem wi) {
		return wi.getRuntimeState() != WorkItemRuntimeState.WI_STATE_FINISHED;
	}

	// ------------------------------------------------------------------ activities

	/** An input from one activity reaches another: record it and start the target if triggered. */
	private void arrive(WorkflowInstance wf, Activity from, Activity target, boolean reject) throws Exception {
		ActivityState st = wf.getOrCreateActivityState(target.getId(), target.getName());
		if (st.getState() == ActivityState.State.FINISHED) {
			st.setState(ActivityState.State.DORMANT);
		}
		st.getTriggerState().addCompletedInputFlow(from.getId());
		if (workflowEvents.get(wf.getId()).contains(target.getTrigger().getEventName())) {
			st.getTriggerState().setEventArrived(true);
		}
		// A rejected work item sends its activity's targets back to work at once.
		if (reject || isTriggered(wf, target, st)) {
			startActivity(wf, target);
		}
	}

	private boolean isTriggered(WorkflowInstance wf, Activity a, ActivityState st) {
		if (st.getState() != ActivityState.State.DORMANT) {
			return false;
		}
		int needed = Math.max(1, a.getTrigger().getNumberOfInputFlows());
		return st.getTriggerState().getNoOfCompletedInputFlows() >= needed
				&& (a.getTrigger().getEventName() == null || st.getTriggerState().isEventArrived());
	}

	private void startActivity(WorkflowInstance wf, Activity a) throws Exception {
		ActivityState st = wf.getOrCreateActivityState(a.getId(), a.getName());
		st.setState(ActivityState.State.ACTIVE);
		st.getTriggerState().reset();
		if (a.getActivityType() == ActivityType.INBOUND_INITIATE) {
			// Reached inside a running workflow it has nothing to wait for.
			st.setState(ActivityState.State.FINISHED);
			for (Activity next : chooseNext(wf, a, null, false)) {
				arrive(wf, a, next, false);
			}
			return;
		}
		for (String performer : resolvePerformers(wf, a)) {
			final Workitem wi = new Workitem(newId("4a"), wf.getId(), a.getId(), performer);
			if (a.getActivityPerformer().getPerformerType() == PerformerType.WORK_QUEUE) {
				for (Map.Entry<String, Object> skill : a.getTaskSkills().entrySet()) {
					Object value = skillValue(wf, (String) skill.getValue());
					if (value != null) {
						wi.getTaskSkillValues().put(skill.getKey(), value);
					}
				}
			}
			workitems().create(wi);
			final DebugEventContext ctx = context(wf, wi);
			fire(l -> l.workItemCreated(ctx));
			if (a.getActivityType() == ActivityType.AUTOMATIC) {
				scheduleExecution(wi);
			}
		}
	}

	/** A skill's value: the rule's constant, or the value of the process variable its path names. */
	private static Object skillValue(WorkflowInstance wf, String source) {
		String variables = "/Process Data/Variables/";
		if (!source.startsWith("/")) {
			return StringUtils.unescapeConstantValue(source);
		}
		ProcessVariable v = source.startsWith(variables) ? wf.getProcessData().getVariable(source.substring(variables.length())) : null;
		return v == null ? null : v.getPrimitiveValue();
	}

	private List<String> resolvePerformers(WorkflowInstance wf, Activity a) {
		List<String> names = new ArrayList<String>();
		ActivityPerformer p = a.getActivityPerformer();
		PerformerType type = p == null ? PerformerType.SUPERVISOR : p.getPerformerType();
		if (type == PerformerType.PREVIOUS_PERFORMER && lastPerformers.get(wf.getId()) != null) {
			names.add(lastPerformers.get(wf.getId()));
		} else if (type == PerformerType.USER || type == PerformerType.GROUP) {
			names.addAll(p.getPerformerNames());
		} else if (type == PerformerType.WORK_QUEUE) {
			for (String queue : p.getPerformerNames()) {
				if (isWorkQueue(queue)) {
					names.add(queue);
				}
			}
		}
		if (names.isEmpty()) {
			if (type != PerformerType.SUPERVISOR) {
				final DebugEventContext ctx = context(wf, a.getId(), null);
				fire(l -> l.performerCouldNotBeResolved(ctx, null));
			}
			names.add(wf.getSupervisor());
		}
		return names;
	}

	private boolean isWorkQueue(String name) {
		try {
			return configuration.getWorkQueueService() == null || configuration.getWorkQueueService().isWorkQueue(name);
		} catch (DfException e) {
			return false;
		}
	}

	/** The activities to go to when a work item of the activity is finished or rejected. */
	private List<Activity> chooseNext(WorkflowInstance wf, Activity a, Workitem wi, boolean reject) throws Exception {
		List<Activity> chosen = new ArrayList<Activity>();
		if (wi != null) {
			for (ActivityAdapter adapter : wi.getNextToBeCreatedActivities()) {
				chosen.add(adapter.getActivity());
			}
		}
		Transition t = a.getTransition();
		if (reject) {
			List<Activity> back = chosen.isEmpty() ? t.getConnectedRejectedActivities() : chosen;
			if (back.isEmpty()) {
				throw new IllegalStateException("Activity " + a.getName() + " has no reject flow");
			}
			for (Activity b : back) {
				if (wf.getActivityState(b.getId()) == null) {
					throw new ActivityStateNotFoundException("Cannot reject to activity " + b.getName()
							+ ": it has not run in this workflow");
				}
			}
			return back;
		}
		if (a.isEndActivity()) {
			return new ArrayList<Activity>();
		}
		if (!chosen.isEmpty()) {
			if (chosen.size() > t.getMaxSelectableNextActivities()) {
				throw new IllegalArgumentException("At most " + t.getMaxSelectableNextActivities()
						+ " next activities may be chosen for " + a.getName());
			}
			return chosen;
		}
		if (t instanceof ConditionalTransition) {
			RouteCase elseCase = null;
			for (RouteCase rc : ((ConditionalTransition) t).getRouteCases()) {
				if (rc.isElseCase()) {
					elseCase = rc;
				} else if (ConditionEvaluator.evaluate(rc.getCondition(), wf, wi, sessionOrNull())) {
					return rc.getTargets();
				}
			}
			if (elseCase == null) {
				throw new IllegalStateException("No condition of activity " + a.getName() + " holds and it has no else case");
			}
			return elseCase.getTargets();
		}
		return t.getConnectedForwardActivities();
	}

	private IDfSession sessionOrNull() {
		try {
			return session();
		} catch (DfException e) {
			return null;
		}
	}

	/** Finishes a work item; when its activity is done, moves the workflow on or ends it. */
	private void complete(WorkflowInstance wf, Workitem wi, boolean reject) throws Exception {
		Activity a = activity(wf, wi.getActivityId());
		List<Activity> next = chooseNext(wf, a, wi, reject);
		wi.setState(WorkItemRuntimeState.WI_STATE_FINISHED);
		lastPerformers.put(wf.getId(), wi.getPerformerName());
		final DebugEventContext ctx = context(wf, wi);
		fire(l -> l.workItemCompleted(ctx));
		for (Workitem other : workitems().getAll()) {
			if (other.getWorkflowId().equals(wf.getId()) && other.getActivityId().equals(a.getId()) && isOpen(other)) {
				return; // the activity waits for its other work items
			}
		}
		wf.getOrCreateActivityState(a.getId(), a.getName()).setState(ActivityState.State.FINISHED);
		if (a.isEndActivity() && !reject) {
			wf.setState(WorkflowInstance.State.FINISHED);
			closeOpenWorkitems(wf);
			final DebugEventContext wfCtx = context(wf, a.getId(), null);
			fire(l -> l.workflowCompleted(wfCtx));
			return;
		}
		for (Activity n : next) {
			arrive(wf, a, n, reject);
		}
	}

	// ------------------------------------------------------------------ work items

	private Workitem openWorkitem(String workitemId) throws Exception {
		Workitem wi = getWorkitem(workitemId);
		if (!isOpen(wi)) {
			throw new IllegalStateException("Workitem " + workitemId + " is already finished");
		}
		runningWorkflow(wi.getWorkflowId());
		return wi;
	}

	public void acquireWorkItem(final String workitemId, final String performerName) throws Exception {
		inTransaction(() -> {
			Workitem wi = openWorkitem(workitemId);
			if (wi.getRuntimeState() != WorkItemRuntimeState.WI_STATE_DORMANT) {
				throw new IllegalStateException("Workitem " + workitemId + " cannot be acquired in state " + wi.getRuntimeState());
			}
			String user = performerName == null ? wi.getPerformerName() : performerName;
			if (!user.equals(wi.getPerformerName())
					&& !configuration.getIdentityService().isMember(user, wi.getPerformerName())) {
				throw new IllegalArgumentException(user + " is not a performer of workitem " + workitemId
						+ " (" + wi.getPerformerName() + ")");
			}
			wi.setPerformerName(user);
			wi.setState(WorkItemRuntimeState.WI_STATE_ACQUIRED);
			final DebugEventContext ctx = context(getWorkflow(wi.getWorkflowId()), wi);
			fire(l -> l.workItemAcquired(ctx));
			return null;
		});
	}

	public void completeWorkItem(String workitemId, String performerName) throws Exception {
		finish(workitemId, false);
	}

	public void completeWorkItemAndFollowRejectPath(String workitemId, String performerName) throws Exception {
		finish(workitemId, true);
	}

	private void finish(final String workitemId, final boolean reject) throws Exception {
		inTransaction(() -> {
			Workitem wi = openWorkitem(workitemId);
			if (wi.getRuntimeState() != WorkItemRuntimeState.WI_STATE_ACQUIRED) {
				throw new IllegalStateException("Workitem " + workitemId + " must be acquired before it is finished; its state is "
						+ wi.getRuntimeState());
			}
			complete(getWorkflow(wi.getWorkflowId()), wi, reject);
			return null;
		});
	}

	/** Finishes the work item in whatever state it is, without running its method. */
	public void forceCompleteWorkItem(final String workitemId, String performerName) throws Exception {
		inTransaction(() -> {
			Workitem wi = openWorkitem(workitemId);
			complete(getWorkflow(wi.getWorkflowId()), wi, false);
			return null;
		});
	}

	/** Runs a paused or failed automatic work item again. */
	public void rerunTask(final String workitemId, String performerName) throws Exception {
		inTransaction(() -> {
			Workitem wi = openWorkitem(workitemId);
			WorkflowInstance wf = getWorkflow(wi.getWorkflowId());
			if (activity(wf, wi.getActivityId()).getActivityType() != ActivityType.AUTOMATIC) {
				throw new IllegalStateException("Only automatic work items can be rerun");
			}
			if (wi.getRuntimeState() == WorkItemRuntimeState.WI_STATE_ACQUIRED) {
				throw new IllegalStateException("Workitem " + workitemId + " is running");
			}
			wi.setState(WorkItemRuntimeState.WI_STATE_DORMANT);
			scheduleExecution(wi);
			return null;
		});
	}

	/** After the current transaction commits, runs the work item on the worker unless paused. */
	private void scheduleExecution(final Workitem wi) {
		TransactionManager.getCurrentTransaction().afterCommit(() -> worker.submit(() -> {
			try {
				execute(wi.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
	}

	/** After the current transaction commits, runs the work in a transaction on the worker. */
	private void later(Work<?> work) {
		TransactionManager.getCurrentTransaction().afterCommit(() -> worker.submit(() -> {
			try {
				inTransaction(work);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}));
	}

	private void execute(final String workitemId) throws Exception {
		inTransaction(() -> {
			Workitem wi = getWorkitem(workitemId);
			WorkflowInstance wf = getWorkflow(wi.getWorkflowId());
			if (wi.getRuntimeState() != WorkItemRuntimeState.WI_STATE_DORMANT || wf.getState() != WorkflowInstance.State.RUNNING) {
				return null; // paused by a breakpoint, finished, or the workflow ended
			}
			Activity a = activity(wf, wi.getActivityId());
			final DebugEventContext ctx = context(wf, wi);
			wi.setState(WorkItemRuntimeState.WI_STATE_ACQUIRED);
			fire(l -> l.workItemAcquired(ctx));
			fire(l -> l.autoBeforeExecute(ctx));
			try {
				reportWorkflowMethod(ctx, runMethod(a, wi));
			} catch (final Exception cause) {
				fire(l -> l.autoExecFailed(ctx, cause));
				wi.setState(WorkItemRuntimeState.WI_STATE_PAUSED);
				fire(l -> l.workItemPaused(ctx, cause));
				return null;
			}
			fire(l -> l.autoAfterExecute(ctx));
			complete(wf, wi, false);
			return null;
		});
	}

	/**
	 * Looks up an automatic activity's method: it must be a dm_method object of the repository.
	 * No method code runs here; returns a report saying so.
	 */
	private String runMethod(Activity a, Workitem wi) throws Exception {
		if (a.getMethodId() == null || a.getMethodId().length() == 0 || new DfId(a.getMethodId()).isNull()) {
			throw new DfException("Activity " + a.getName() + " has no method to run");
		}
		IDfPersistentObject method;
		try {
			method = session().getObject(new DfId(a.getMethodId()));
		} catch (DfException e) {
			throw new DfException("Method " + a.getMethodId() + " of activity " + a.getName() + " was not found: " + e.getMessage());
		}
		if (method == null) {
			throw new DfException("Method " + a.getMethodId() + " of activity " + a.getName() + " was not found");
		}
		return "Method " + method.getString("object_name") + " was found for workitem " + wi.getId()
				+ " (performer " + wi.getPerformerName() + ") and not run";
	}

	private static void reportWorkflowMethod(DebugEventContext ctx, String message) {
		ServiceEventListenerRegistry.getInstance().fireWorkflowMethod(ctx, message);
	}

	// ------------------------------------------------------------------ process data

	public void updateProcessVariables(String workflowId, List<ProcessVariable> variables) throws Exception {
		ProcessData data = runningWorkflow(workflowId).getProcessData();
		for (ProcessVariable v : variables) {
			ProcessVariable target = data.getVariable(v.getName());
			if (target == null) {
				throw new IllegalArgumentException("Workflow " + workflowId + " has no process variable " + v.getName());
			}
			target.copyValueFrom(v);
		}
	}

	public void addPackageToWorkitem(String workitemId, ProcessPackage processPackage, String user) throws Exception {
		Workitem wi = openWorkitem(workitemId);
		ProcessData data = getWorkflow(wi.getWorkflowId()).getProcessData();
		ProcessPackage target = data.getPackage(processPackage.getPackageName());
		if (target == null) {
			throw new IllegalArgumentException("Workflow has no package " + processPackage.getPackageName());
		}
		if (target != processPackage) {
			target.setComponentId(processPackage.getComponentId(0));
		}
	}

	public void setProcessAttachment(String workflowId, ProcessAttachment attachment, int index) throws Exception {
		runningWorkflow(workflowId).getProcessData().setProcessAttachment(index, attachment);
	}
}
