/*
 * Runs the workflow editor's debug mode. It checks the process, builds the debug panel from form
 * descriptors, and starts a workflow through DfWorkflowDebugManager, either right away or by
 * listening for inbound start events. Engine callbacks such as handleWorkflowCreated,
 * handleAutoActWorkitemAcquired and handleManualTask then highlight activities, swap the task
 * panel and rebuild the process-data tree. Callbacks that call suspendExecution block their thread
 * until continueExecution runs, which happens on stop and may come from DebugActionManager.
 * setDebugMode(true) must run before any callback, since it creates the panels and buttons they
 * use. initConsoleOutputStream must also run before a start, because start errors are printed to
 * the console stream.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.debug.DebugActionManager;
import com.seldevia.bpd.editor.debug.DebuggerProcessDataTreeHelper;
import com.seldevia.bpd.editor.debug.StartWorkflowDialog;
import com.seldevia.bpd.editor.debug.ui.AutoTaskHandler;
import com.seldevia.bpd.editor.debug.ui.ManualTaskHandler;
import com.seldevia.bpd.editor.debug.utils.DebugCleanupUtils;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.transaction.GlobalTransaction;
import com.seldevia.bpm.engine.transaction.TransactionManager;
import com.seldevia.bpm.engine.transaction.TransactionalResource;
import com.seldevia.bpm.engine.transaction.TransactionalResourceNames;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.utils.CustomOutputStreamAppender;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * 
 *  DfWorkflowEditor interacts with an instance of this class for all the
 *  debug mode specific actions
 * 
 */

public class DfWorkflowDebugger implements ActionListener{
	/**
	 * Owning editor; supplies the process model, the main frame, the bottom tabbed pane and the
	 * stop-debug menu item.
	 */
	protected DfWorkflowEditor editor;
	/**
	 * Desktop session used for the start dialog, the login name and process-data trees when no
	 * transactional docbase session is bound.
	 */
	private IDfSession m_session;
	private JPanel debugTabbedPanel;
	/**
	 * Stop is enabled while a run is active; exitDebugModeAction reads its enabled state to decide
	 * whether a workflow still needs terminating.
	 */
	private JButton stopDebugButton, rerunDebugButton;
	/**
	 * Set by handleWorkflowCreated; cleared on completion, on termination, or when a terminate
	 * attempt throws, so it is null before any workflow exists.
	 */
	private String currentWorkflowId = null;
	private JButton exitDebugButton;
	private JTextArea consoleTextArea;
	private ProcessData processData;
	private JButton refreshProcessDataButton;
	private JScrollPane processDataScrollPane;
	/**
	 * Workitem most recently shown in a task pane; the refresh button rebuilds the tree only when
	 * this is non-null.
	 */
	private String currentWorkItemId;
	private DfWorkflowDebugManager debugManager;
	private JButton stepOverButton;
	private JButton stepIntoButton;
	private JButton continueButton;
	/**
	 * Records created and completed activities on the canvas; cleared when a rerun starts and when
	 * debug mode is left.
	 */
	private HiliterList highligheterList = null;
	/**
	 * Log appender redirected into the console while running and pointed at a discarding stream on
	 * stop.
	 */
	private CustomOutputStreamAppender appender;
	/**
	 * True while an engine thread is suspended after an automatic or inbound execution;
	 * activityClicked then refuses to switch the shown activity.
	 */
	private boolean activitySwitchDisabled = false;
	
	/**
	 * Status texts resolved once when the debugger is created.
	 */
	private final String WORKFLOW_IS_RUNNING_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKFLOW_RUNNING_LABEL");
	private final String WORKFLOW_IS_COMPLETED_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKFLOW_COMPLETED_LABEL");
	private final String LISTENING_FOR_WORKFLOW_EVENTS_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_LISTENING_WORKFLOW_START_EVENTS_LABEL");
	
	/**
	 * Set just before the monitor wait in suspendExecution and cleared by continueExecution.
	 */
	private boolean isWaitingToContinue = false;
	private JTextField workflowEventTextF;
	private ManualTaskHandler manualTaskHandler;
	private AutoTaskHandler autoTaskHandler;
	private JPanel taskManagerContainerPanel;
	private JPanel workflowRunningPanel;
	private JLabel workflowStatusLabel;
	private DebugActionManager debugActionManager;
	private boolean isDebugMode = false;
	/**
	 * True from handleWorkflowCreated until workflowOverEditorAction; activityClicked ignores
	 * clicks while false.
	 */
	private boolean isWorkflowActive = false;
	/**
	 * Recreated by each start or rerun; both console appends and printed start errors go through
	 * it.
	 */
	private OutputStream consoleOutputStream;
	
	/**
	 * @param editor instance
	 * 
	 * @throws Exception
	 */
	public DfWorkflowDebugger(DfWorkflowEditor editor) throws Exception{
		this.editor = editor;
		// The desktop session is read first because the engine session and later dialogs depend on
		// its docbase.
		m_session = SessionConfigMgrDesktop.getSession();
		
		IDfSession debugSession = createEngineSession(m_session);
		
		// The debug manager gets a separate engine session for the same docbase and a
		// back-reference to this debugger for its callbacks.
		debugManager = new DfWorkflowDebugManager(this, debugSession);
		highligheterList = new HiliterList();
		
		// Both task handlers are created once and reused across runs; only their panels are
		// swapped into the task container.
		manualTaskHandler = new ManualTaskHandler(this);
		autoTaskHandler = new AutoTaskHandler(this);
		
	}
	
	
	/**
	 * creates and returns engine session
	 * @param session
	 * @return
	 * @throws DfException 
	 */
	private IDfSession createEngineSession(IDfSession session) throws DfException{
		// The engine session is looked up by the docbase name, so it always targets the same
		// repository as the desktop session.
		String docbaseName = session.getDocbaseName();
		return SessionConfigMgrImpl.getEngineSessionManager().getSession(docbaseName);
		
	}
	
	/**
	 * @throws Exception
	 */
	public void debugCurrentProcess() throws Exception {
       // Passing false takes the start-dialog path instead of the rerun path.
       initAndRunDebug(false);
	}

	/**
	 * @param startFresh true re-runs the process, false shows the start dialog for a new debug session
	 */
	private void initAndRunDebug(boolean startFresh) {
		
		// Validation runs on both the first start and a rerun; an invalid process shows an error
		// and leaves debug mode untouched.
		if(!isValidProcess()){
			DfWorkflowMessageDialog.showMessage(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_PROCESS_NOT_VALID_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null);
			return;
		}
		
		if (startFresh) {
			doRerunProcess();
		} else {
			displayUserInputDialog();
		}
	}


	/**
	 * Checks the process structure before debugging. For example, a process with only an initiate
	 * and an end activity has two activities and fails at once.
	 */
	private boolean isValidProcess(){
		List activities = editor.getProcessModel().getNewProcess().getActivities();
		// Two or fewer activities cannot hold an initiate, a step and an end together, so such a
		// process is rejected.
		if(activities.size() <= 2)
			return false;
		
		boolean containsEnd = false;
		for (Iterator iter = activities.iterator(); iter.hasNext();) {
			Activity activity = (Activity) iter.next();
			List sourceFlows = activity.getSourceFlows();
			List destFlows = activity.getDestFlows();
			
			// Every activity except INITIATE and EXCEPTION needs a non-empty source flow list; a
			// null list counts as empty.
			if(activity.getActivityType() != ActivityType.INITIATE && activity.getActivityType() != ActivityType.EXCEPTION){
				if(sourceFlows == null || sourceFlows.size() <= 0)
					return false;
			}
			// STEP activities also need at least one destination flow.
			if(activity.getActivityType() == ActivityType.STEP){
				if(destFlows == null || destFlows.size() <= 0)
					return false;
			}
			if(activity.getActivityType() == ActivityType.END){
				containsEnd = true;
		    }
			
		}
		
		// A graph that passes the flow checks is still rejected when no END activity exists.
		if(!containsEnd)
			return false;
		
		return true;
	}


	/**
	 * @param enable
	 */
	private void setDebugMode(boolean enable) {
		// The flag and the editor's mode change before the panel is built, so isDebugMode already
		// reports true while the components are created.
		isDebugMode = enable;
		editor.setDebugMode(enable);	
		
		if(enable){
			  try{
				    // Loads the panel from a form descriptor through the editor's class loader;
				    // components are then fetched by their form names, and any exception here is
				    // printed and the rest of the wiring is skipped.
				    BPMFormCreator fc=FormFactory.getInstance().getFormCreator("jfd", 
				    		"com/seldevia/bpd/editor/debug/DebugPanel.jfd", 
				    		editor.getClass().getClassLoader());
				    debugTabbedPanel = fc.createPanel();
				   
				    BPMFormCreator fcWorkflowRunningPanel = FormFactory.getInstance().getFormCreator(
				    		"jfd", 
				    		"com/seldevia/bpd/editor/debug/WorkflowRunningPanel.jfd", 
				    		editor.getClass().getClassLoader());
                    
				    workflowRunningPanel = fcWorkflowRunningPanel.createPanel();
				    // The running panel owns the status label that resetTabToWorkflowRunning,
				    // handleListenersStarted and handleWorkflowCompleted later rewrite.
				    workflowStatusLabel = (JLabel) fcWorkflowRunningPanel.getComponent("workflowStatusLabel");
				    workflowStatusLabel.setText(WORKFLOW_IS_RUNNING_LABEL);
				    
				    taskManagerContainerPanel = (JPanel) fc.getComponent("taskManagerContainerPanel");
				    // The task container starts on the running panel; the load methods and
				    // resetTabToWorkflowRunning replace its single child.
				    taskManagerContainerPanel.add(workflowRunningPanel);
				    
                    consoleTextArea = (JTextArea) fc.getComponent("consoleTextArea");
                    workflowEventTextF = (JTextField) fc.getComponent("workflowEventTextF");
                    JButton sendWorkflowEventBtn = (JButton) fc.getComponent("sendWorkflowEventBtn");
                    sendWorkflowEventBtn.addActionListener(new SendWorkflowEventActionListener());
                    
				    refreshProcessDataButton = (JButton) fc.getComponent("refreshProcessDataButton");
				    // Refresh has no action command; actionPerformed identifies it by source.
				    refreshProcessDataButton.addActionListener(this);
				
				    stopDebugButton = (JButton) fc.getComponent("stopDebugButton");
				    // Setting a command lets actionPerformed react to the same command string from
				    // another source, not only to this button.
				    stopDebugButton.setActionCommand("STOP_DEBUG_PROCESS");
				    stopDebugButton.addActionListener(this);
				    
				    rerunDebugButton = (JButton) fc.getComponent("rerunDebugButton");
				    rerunDebugButton.addActionListener(this);
				    // Rerun stays disabled until workflowOverEditorAction enables it at the end of
				    // a run.
				    rerunDebugButton.setEnabled(false);
				    
				    exitDebugButton =  (JButton) fc.getComponent("exitDebugModeButton");
				    exitDebugButton.setActionCommand("EXIT_DEBUG_MODE");
				    exitDebugButton.addActionListener(this);
				    
				    JButton help = (JButton) fc.getComponent("debuggerHelpButton");
				    help.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent ae) {
                            WfHelpMgr.help(185);
                        }});
                    
                    processDataScrollPane = (JScrollPane) fc.getComponent("processDataScrollPane");
                    // The initial tree has no process data and uses whatever workflow and workitem
                    // ids are current, which are null before the first run.
                    JTree tree = DebuggerProcessDataTreeHelper.createProcessDataTree(m_session, currentWorkflowId, currentWorkItemId,editor, null, true, false);
                    processDataScrollPane.setViewportView(tree);
                    
                    // Step and continue buttons go to DebugActionManager rather than this class;
                    // each starts disabled until setDebugButtonsEnabled(true) is called.
                    debugActionManager = new DebugActionManager(this);
                    stepOverButton = (JButton)fc.getComponent("stepOverButton"); 
                    stepOverButton.setActionCommand("ACTION_COMMAND_STEP_OVER");
                    stepOverButton.addActionListener(debugActionManager);
                    stepOverButton.setEnabled(false);
                    
                    stepIntoButton = (JButton)fc.getComponent("stepIntoButton");
                    stepIntoButton.addActionListener(debugActionManager);
                    stepIntoButton.setActionCommand("ACTION_COMMAND_STEP_INTO");
                    stepIntoButton.setEnabled(false);
                    
                    continueButton = (JButton)fc.getComponent("continueButton");
                    continueButton.addActionListener(debugActionManager);
                    continueButton.setActionCommand("ACTION_COMMAND_CONTINUE");
                    continueButton.setEnabled(false);
					 
                    // Clears state left in the shared automatic-task handler from an earlier debug
                    // session.
                    autoTaskHandler.reset();
				  }catch (Exception e){
					  e.printStackTrace();
				  }
		   
		    debugTabbedPanel.setName("DEBUG_PANEL");
		    // The panel's name and registration let the bottom tabbed pane show it as the debug
		    // tab.
		    editor.getCurrentBottommTabbedPane().addDebugPanel(debugTabbedPanel);
	          
		    // F8 steps over, F9 continues and F7 steps into. Each key is bound in the
		    // focused-window, ancestor and default input maps, so it fires wherever focus sits
		    // inside the window.
		    KeyStroke stepOver = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0, false);
		    KeyStroke continueKey = KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0, false);
		    KeyStroke stepInto = KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, false);
		    
		    debugTabbedPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stepOver, "ACTION_COMMAND_STEP_OVER");
		    debugTabbedPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stepOver, "ACTION_COMMAND_STEP_OVER");
		    debugTabbedPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(continueKey, "ACTION_COMMAND_CONTINUE");
		    debugTabbedPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(continueKey, "ACTION_COMMAND_CONTINUE");
		    debugTabbedPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(stepInto, "ACTION_COMMAND_STEP_INTO");
		    debugTabbedPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(stepInto, "ACTION_COMMAND_STEP_INTO");
		    
		    debugTabbedPanel.getInputMap().put(stepOver, "ACTION_COMMAND_STEP_OVER");
		    debugTabbedPanel.getInputMap().put(continueKey, "ACTION_COMMAND_CONTINUE");
		    debugTabbedPanel.getInputMap().put(stepInto, "ACTION_COMMAND_STEP_INTO");
		    
			// Key bindings deliver their own event, so each action rebuilds it with the fixed
			// command string the matching button carries before handing it to DebugActionManager.
			final AbstractAction stepIntoAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				ActionEvent newEvent = new ActionEvent(e.getSource(), e.getID(), "ACTION_COMMAND_STEP_INTO");
				debugActionManager.actionPerformed(newEvent);       					
			 }
		  };
			
			final AbstractAction stepOverAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				ActionEvent newEvent = new ActionEvent(e.getSource(), e.getID(), "ACTION_COMMAND_STEP_OVER");
				debugActionManager.actionPerformed(newEvent);       					
			 }
		  };
		  
		  final AbstractAction continueAction = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				ActionEvent newEvent = new ActionEvent(e.getSource(), e.getID(), "ACTION_COMMAND_CONTINUE");
				debugActionManager.actionPerformed(newEvent);       					
			 }
		  };
		  
		  debugTabbedPanel.getActionMap().put("ACTION_COMMAND_STEP_INTO", stepIntoAction);
		  debugTabbedPanel.getActionMap().put("ACTION_COMMAND_STEP_OVER", stepOverAction);
		  debugTabbedPanel.getActionMap().put("ACTION_COMMAND_CONTINUE", continueAction);
		
	  }else{
		  // Leaving debug mode here only resets the highlight list; the rest of the teardown is
		  // done by the callers.
		  highligheterList.clear();
	  }
     
	}

	
	private void displayUserInputDialog() {
		// A start dialog opened with mode 0; the rerun path opens it with mode 1 and prefilled
		// process data.
		StartWorkflowDialog swDialog = new StartWorkflowDialog(editor, m_session, 0);
		if(swDialog.invoke()){
			// Debug mode is switched on only after the dialog is confirmed, so a cancel leaves the
			// editor as it was.
			setDebugMode(true);
			String startMode = swDialog.getStartMode();
			// The console stream must exist before the start, since start failures are printed to
			// it.
			initConsoleOutputStream();
			// Any start mode other than the manual one listens for inbound start events instead.
			if(startMode.equals("START_WORKFLOW_MANUAL")){
				// Kept in the field so a rerun can prefill the dialog and restart with the same
				// values.
				processData = swDialog.getProcessDataValues();
				String workflowName = swDialog.getWorkflowName();
				startWorkflow(processData, workflowName);
			}else{
				startListeners();
			}
		}
	}


	private void initConsoleOutputStream() {
		consoleOutputStream = new OutputStream() {
			public void write(int b) throws IOException {
				// Each byte written is appended to the text area as a single character.
				consoleTextArea.append(String.valueOf((char) b));
			}
        };
        
        // Routes the "DEBUGGER" appender of the com.seldevia.bps logger into the console. If no
        // such appender is configured, engine log output does not reach the console.
        appender = (CustomOutputStreamAppender)DfLogger.getLogger("com.seldevia.bps").getAppender("DEBUGGER");
        if(appender != null)
           appender.setOutputStream(consoleOutputStream);
        
        
	}


	private void startListeners() {
		if(debugManager != null){
			// Listening is limited to activities with inbound performer configurations.
			List inboundActIds = getInboundActIds();
			try{
				debugManager.listenForWorkflowStartEvents(inboundActIds);
			}catch(Exception e){
				// The stack trace goes to the debug console and the message to a dialog.
				e.printStackTrace(new PrintStream(consoleOutputStream));
				DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_START_WORKFLOW_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e.getMessage());
			}
		}
	}


	/**
	 * Collects ids of activities whose performer configuration is inbound initiate or inbound
	 * step. The storage id is used when present, otherwise the name; for example an unsaved
	 * inbound activity named Receive contributes Receive.
	 */
	public List<String> getInboundActIds() {
		List inboundActIds = new ArrayList();
		DfEditorWorkflowProcess procModel = editor.getProcessModel();
		List activities = procModel.getNewProcess().getActivities();
		Activity activity;
		for (Iterator iter = activities.iterator(); iter.hasNext();) {
			activity = (Activity)iter.next();
			if(activity.getPerformerConfig() instanceof InboundInitiatePerformerConfiguration || activity.getPerformerConfig() instanceof InboundStepPerformerConfiguration){
				if(activity.getStorageId() != null)
				   inboundActIds.add( activity.getStorageId());
				else
				   inboundActIds.add(activity.getName());
			}
		}
		return inboundActIds;
	}

	/**
	 * @param processData
	 * @param workflowName
	 */
	private void startWorkflow(ProcessData processData, String workflowName) {
		if(debugManager != null){
			// If the login name cannot be read, the failure is printed and the workflow still
			// starts with a null login.
			String loginName = null;
			try {
				loginName = m_session.getLoginUserName();
			} catch (DfException e1) {
				e1.printStackTrace(new PrintStream(consoleOutputStream));
			}
			DfEditorWorkflowProcess processModel = editor.getProcessModel();
			List activities = processModel.getNewProcess().getActivities();
			Activity activity;
			String initiatePerformerActName = null;
			// Takes the first INITIATE activity with the default performer configuration,
			// preferring its storage id over its name; if none matches, null is passed as the
			// initiating activity.
			for (Iterator iter = activities.iterator(); iter.hasNext();) {
				activity = (Activity)iter.next();
				if(activity.getActivityType() == ActivityType.INITIATE && (activity.getPerformerConfig() instanceof DefaultInitiatePerformerConfiguration)){
					String actStorId = activity.getStorageId();
					if(actStorId != null)
						initiatePerformerActName = actStorId;
					else
						initiatePerformerActName = activity.getName();
					break;
				}
			}
			
			try{
			  // Only the request is sent here; the workflow id arrives later through
			  // handleWorkflowCreated.
			  debugManager.startWorkflow(workflowName, initiatePerformerActName, loginName, processData);
			}catch(Exception e){
				e.printStackTrace();
				e.printStackTrace(new PrintStream(consoleOutputStream));
				DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_START_WORKFLOW_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e.getMessage());
			}
		}
		 
	}
	

	
	/**
	 * @param debugContexts
	 */
	private synchronized void showManualWorkitemInPane(List<DebugEventContext> debugContexts){
		// A null or empty context list leaves the pane unchanged.
		if(debugContexts == null || debugContexts.isEmpty()){
			return;
		}
		// The manual panel replaces whatever task panel was shown.
		loadManualTaskPanel();
		
		// The first context supplies the current workitem and the tree's workitem, while the whole
		// list goes to the handler and the action manager.
		DebugEventContext context = debugContexts.get(0);
		currentWorkItemId = context.getWorkitemId();
		manualTaskHandler.handleManualTask(debugContexts);
		updateCurrentContext(debugContexts);
		// Manual workitems refresh the tree in paused mode (true); automatic and inbound refreshes
		// pass false.
		refreshProcessDataTree(context.getWorkitemId(), true);

	}
	
	/**
	 * Each load method clears the container, adds one panel and repaints, so the container always
	 * shows exactly one child.
	 */
	private void loadAutoTaskHandler(){
		taskManagerContainerPanel.removeAll();
		taskManagerContainerPanel.add(autoTaskHandler.getPanel());
		taskManagerContainerPanel.repaint();
	}
	
	private void loadManualTaskPanel(){
		taskManagerContainerPanel.removeAll();
		taskManagerContainerPanel.add(manualTaskHandler.getPanel());
		taskManagerContainerPanel.repaint();
	}
	
	
	/**
	 * Inbound workitems reuse the automatic task handler's panel.
	 */
	private void loadInboundTaskHandler(){
		taskManagerContainerPanel.removeAll();
		taskManagerContainerPanel.add(autoTaskHandler.getPanel());
		taskManagerContainerPanel.repaint();
	}

	
	/**
	 * Returns the task area to the running panel and restores the running status text.
	 */
	public void resetTabToWorkflowRunning(){
		taskManagerContainerPanel.removeAll();
		taskManagerContainerPanel.add(workflowRunningPanel);
		taskManagerContainerPanel.repaint();
		workflowStatusLabel.setText(WORKFLOW_IS_RUNNING_LABEL);
	}
	
	public void actionPerformed(ActionEvent e) {
		// The stop check comes first, so a stop match takes precedence over the later branches.
		if(e.getSource() == stopDebugButton || e.getActionCommand().equals("STOP_DEBUG_PROCESS")){
			stopWorkflowAction();
		}else if( e.getSource() == exitDebugButton	|| e.getActionCommand().equals("EXIT_DEBUG_MODE")){
			
			exitDebugModeAction();
		}else if(e.getSource() == refreshProcessDataButton){
		     try {

				// Refresh does nothing until some workitem has been shown.
				if(currentWorkItemId != null)
				   {
					
					ProcessData processData = debugManager.getProcessDataForWorkitem(currentWorkItemId);
					// Uses the transaction-bound session when one exists, so the tree reads
					// through the same session as the engine.
					JTree tree = DebuggerProcessDataTreeHelper.createProcessDataTree(getContextualSession(), currentWorkflowId, currentWorkItemId, editor,processData, true, true);
					processDataScrollPane.setViewportView(tree);
				   }
			} catch (Exception e1) {
				DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_ERROR_FETCHING_PROCESS_DATA_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e1.getMessage());
				e1.printStackTrace();
			}		
		}else if(e.getSource() == rerunDebugButton){
			// Rerun passes true, which goes through validation and then doRerunProcess.
			initAndRunDebug(true);
		}
	}


	private void doRerunProcess() {
		
		// Mode 1 with the stored process data prefilled. The manual branch below restarts with
		// that stored field, not with values read back from the dialog.
		StartWorkflowDialog swDialog = new StartWorkflowDialog(editor, m_session, 1);
		swDialog.setProcessData(processData);
		if(swDialog.invoke()){
			// Order matters: a fresh console stream, then cleared console and reset buttons, then
			// cleared error marks and highlights, all before the new workflow can send events.
			initConsoleOutputStream();
			reInitDebugPane();
			clearActErrorConditions();
			highligheterList.clear();
			
			String startMode = swDialog.getStartMode();
			if(startMode.equals("START_WORKFLOW_MANUAL")){
				String workflowName = swDialog.getWorkflowName();
				startWorkflow(processData, workflowName);
			}else{
				// Listening mode resets the tree first; if building it throws, the viewport is set
				// to null and stays empty.
				JTree tree = null;
				try {
					tree = DebuggerProcessDataTreeHelper.createProcessDataTree(m_session, currentWorkflowId, currentWorkItemId,editor, null, true, false);
				} catch (DfException e) {
					e.printStackTrace();
				}
				processDataScrollPane.setViewportView(tree);
                startListeners();
			}
		}
	}


	private void reInitDebugPane() {
		// Clears the console text and returns the buttons to their running state, with rerun off
		// and refresh and stop on.
		consoleTextArea.setText("");
		rerunDebugButton.setEnabled(false);
		refreshProcessDataButton.setEnabled(true);
		stopDebugButton.setEnabled(true);
	}

    
	/**
	 * 
	 * @return an instance of IDfSession
	 */
	private IDfSession getContextualSession(){
		// Looks for a docbase session resource on the current global transaction and falls back to
		// the desktop session when there is no transaction or no such resource.
		GlobalTransaction globalTransaction = TransactionManager.getCurrentTransaction();
	    if(globalTransaction != null){
	    	 TransactionalResource transActResource = globalTransaction.getTransactionalResource(TransactionalResourceNames.DOCBASE_SESSION_RESOURCE);
	    	 if(transActResource != null)
	    	     return (IDfSession) transActResource.getResource();
	    }
	    return m_session;
	}


	protected void exitDebugModeAction() {
		// Stop is called only while its button is enabled, meaning a run has not yet ended; error
		// marks are cleared in every case.
		if(isDebugMode()){
			if(stopDebugButton.isEnabled())
				stopWorkflowAction();
			clearActErrorConditions();
			setDebugMode(false);
		}
	}


	private void clearActErrorConditions() {
		// Removes error indicators from every activity on the canvas.
		DfEditorWorkflowProcess procModel = editor.getProcessModel();
		for (Object temp : procModel.getNewProcess().getActivities()) {
			Activity activity = (Activity)temp;
			DfActivityUI uiAct = procModel.getActivityUI(activity);
			uiAct.clearError();
		}
	}


	 protected void stopWorkflowAction(){
		
		 // Canvas and button cleanup comes first so the UI shows the run as over even if
		 // termination fails.
		 workflowOverEditorAction();
		 
		 try{
		     // Releases any engine thread blocked in suspendExecution before terminating, so that
		     // thread is not left waiting.
		     continueExecution();
		     refreshProcessDataButton.setEnabled(false);
		     debugManager.terminateWorkflow(currentWorkflowId,m_session.getLoginUserName());
		  }catch(Exception exception){
			  exception.printStackTrace();
			  // On failure the id is cleared, so later calls see no current workflow.
			  DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_TERMINATE_WORKFLOW_ERROR_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, exception.getMessage());
			  currentWorkflowId = null;
		  }
		 
		 // Points the appender at a stream that discards output, so engine logging after the stop
		 // no longer reaches the console.
		 if(appender != null)
		    appender.setOutputStream(new OutputStream(){

				public void write(int b) throws IOException {
				}
			});
	 }


	/**
	 * Shared end-of-run cleanup for stop and completion. It unhighlights and unborders every
	 * activity, disables refresh, stop and the step buttons, enables rerun and marks the workflow
	 * inactive.
	 */
	private void workflowOverEditorAction() {
		DfEditorWorkflowProcess procModel = editor.getProcessModel();
		for (Object temp: procModel.getNewProcess().getActivities()) {
			Activity activity = (Activity)temp;
			DfActivityUI uiAct = procModel.getActivityUI(activity);
			
			unHighlightActivity(uiAct);
			removeDebugBorder(uiAct);
			
		}
		refreshProcessDataButton.setEnabled(false);
		// Also deletes files the debug services created during the run.
		DebugCleanupUtils.clearServiceCreatedFiles();
		editor.m_stopDebugMenuItem.setEnabled(false);
		stopDebugButton.setEnabled(false);
		rerunDebugButton.setEnabled(true);
		
		setDebugButtonsEnabled(false);
		isWorkflowActive = false;
	}

	
	/**
	 * @param text
	 */
	public void printConsoleText(String text){
		
		// Each call appends the text plus a newline by rewriting the whole text area content.
		synchronized(consoleTextArea){
			if(consoleTextArea != null){
			text += "\n";
			  consoleTextArea.setText(consoleTextArea.getText().concat(text));
			}
			
		}
	}



	

	/**
	 * @param workflowId
	 */
	protected void handleWorkflowCompleted(String workflowId) {
		// The id is cleared before the cleanup that follows.
		currentWorkflowId = null;
		workflowStatusLabel.setText(WORKFLOW_IS_COMPLETED_LABEL);
		DfEndActivityUI endActUI = editor.getProcessModel().getEndActivityUI();
		// The end activity is recorded as both created and completed, because no workitem event
		// arrives for it.
		highligheterList.workitemCreated(endActUI);
		highligheterList.workitemCompleted(endActUI);
		workflowOverEditorAction();
	}


	protected void handleWorkflowCreated(DebugEventContext context) {
		// Stores the new workflow id and marks the creating activity as completed.
		currentWorkflowId = context.getWorkflowId();
		String actName = debugManager.getProcessEngineModelHelper().getActivityName(context.getActivityId());
		DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(actName);
		highligheterList.workitemCompleted(actUI);
		isWorkflowActive = true;
	}


	protected void handleWorkflowTerminated(String workflowId) {
		// Only clears the id; the UI cleanup happens through stopWorkflowAction or
		// workflowOverEditorAction.
		currentWorkflowId = null;
	}

	/**
	 * @param context
	 */
	protected void handleManualWorkitemAcquired(DebugEventContext context) {
		String activityId = context.getActivityId();
	    // Maps the engine activity id to the canvas name before highlighting.
	    String activityName = debugManager.getProcessEngineModelHelper().getActivityName(activityId);
	    highlightActivity(activityName);
	}


	protected void handleManualWorkitemCompleted(DebugEventContext context) {
		
	}



	public void handleManualTask(List<DebugEventContext> debugEventContexts) {
		try {
			// Any exception from building the manual pane is only printed, so the caller always
			// returns normally.
			showManualWorkitemInPane(debugEventContexts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param activityName
	 */
	private void highlightActivity(String activityName){
		// Canvas changes are queued onto the Swing event thread because engine callbacks can
		// arrive on other threads.
		final DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(activityName);
	    SwingUtilities.invokeLater(new Runnable(){
	    public void run(){
	    	  actUI.highlightActivity();
	 }
     });

	}
	
	/**
	 * @param activityName
	 */
	private void unHighlightActivity(String activityName){
		// Overloads taking a name resolve the activity UI through the process model and delegate
		// to the UI-object form.
		unHighlightActivity(editor.getProcessModel().getActivityUIByName(activityName));
	}

	/**
	 * @param actUI
	 */
	private void unHighlightActivity(final DfActivityUI actUI){
		   // Queued on the event thread like every canvas change here.
		   SwingUtilities.invokeLater(new Runnable(){
		    public void run(){
		    	  actUI.unHighlightActivity();
		 }
	     });
	}
	
	/**
	 * @param activityName
	 */
	private void removeDebugBorder(String activityName){
	   removeDebugBorder(editor.getProcessModel().getActivityUIByName(activityName));
	}

	/**
	 * @param actUI
	 */
	private void removeDebugBorder(final DfActivityUI actUI){
		   SwingUtilities.invokeLater(new Runnable(){
		    public void run(){
		    	  actUI.removeDebugCurrentActBorder();
		 }
	     });
	}
	
	/**
	 * @param activityName
	 */
	public void workitemCreatedCanvasAction(String activityName) {
		// Throwables from the highlight list are ignored, so canvas tracking never interrupts the
		// engine callback.
		DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(activityName);
		try{
		   highligheterList.workitemCreated(actUI);
		   
		}catch(Throwable throwable){}
	}
	
	/**
	 * @param activityName
	 */
	public void workitemCompletedCanvasAction(String activityName) {
		DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(activityName);
		try{
		  highligheterList.workitemCompleted(actUI);
		}catch(Throwable throwable){}
		
		// Once an activity completes, its current-activity border and highlight are also removed.
		removeDebugBorder(actUI);
		unHighlightActivity(actUI);
		
	}

	/**
	 * @param debugEventContext
	 */
	public void handleAutoActWorkitemAcquired(DebugEventContext debugEventContext) {
		// Highlights the activity, then shows its automatic task pane.
		highlightActivity(debugManager.getProcessEngineModelHelper().getActivityName(debugEventContext.getActivityId()));
		showAutoWorkitemInPane(debugEventContext);
	}
	
	/**
	 * @param debugEventContext
	 */
	private void showAutoWorkitemInPane(DebugEventContext debugEventContext) {
		// Stores the workitem so later refreshes use it, then swaps in the automatic panel and
		// passes a one-item context list to the action manager.
		currentWorkItemId = debugEventContext.getWorkitemId();
	    loadAutoTaskHandler();
	    
		List<DebugEventContext> debugEventContexts = new ArrayList<DebugEventContext>();
		debugEventContexts.add(debugEventContext);
	    updateCurrentContext(debugEventContexts);
	    
		autoTaskHandler.handleAutoTask(debugEventContext);
	}

	
	/**
	 * Called after an automatic workitem runs. It refreshes the tree and then blocks the calling
	 * thread until continueExecution.
	 */
	public void handleAutoActWorkItemExecuted(DebugEventContext debugEventContext) {
		
		List<DebugEventContext> debugEventContexts = new ArrayList<DebugEventContext>();
		debugEventContexts.add(debugEventContext);
		updateCurrentContext(debugEventContexts);
		
		// Activity switching and refresh are disabled while the thread is suspended;
		// continueExecution turns both back on.
		activitySwitchDisabled = true;
		refreshProcessDataButton.setEnabled(false);
		
		refreshProcessDataTree(debugEventContext.getWorkitemId(), false);
		
		suspendExecution();
		
	}
	
	/**
	 * @param debugEventContext
	 */
	public void handleAutoWorkitemPausedEvent(DebugEventContext debugEventContext, Exception e) {
		// Marks the activity as failed on the canvas before showing the paused task in the
		// automatic handler.
		indicateErrorCondition(debugEventContext);
		currentWorkItemId = debugEventContext.getWorkitemId();
		loadAutoTaskHandler();
		
		List<DebugEventContext> debugEventContexts = new ArrayList<DebugEventContext>();
		debugEventContexts.add(debugEventContext);
	    updateCurrentContext(debugEventContexts);
	    
		autoTaskHandler.handleAutoTaskPaused(debugEventContext);
	}

	/**
	 * Blocks the calling thread until continueExecution() is invoked.
	 */
	private synchronized void suspendExecution() {
		// The flag is set before waiting so that isWaitingToContinue reports true while blocked;
		// an interrupt only prints and returns with the flag still set.
		try {
			isWaitingToContinue = true;
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	public synchronized void continueExecution(){
		// Wakes every thread waiting on this debugger. If none waits, only the flags and the
		// refresh button change.
		notifyAll();
		refreshProcessDataButton.setEnabled(true);
		activitySwitchDisabled = false;
		isWaitingToContinue = false;
	}

	
	/**
	 * @param workitemId
	 * @param paused
	 */
	private void refreshProcessDataTree(String workitemId, boolean paused){
		// Workitem data is fetched when an id is given, otherwise workflow-level data for the
		// current workflow; a fetch failure shows a dialog and leaves the old tree in place.
		ProcessData processData = null;
		 try {
				if(workitemId != null)
				  processData = debugManager.getProcessDataForWorkitem(workitemId);
				else
				  processData = debugManager.getProcessDataForWorkflow(currentWorkflowId);
			} catch (Exception e) {
				e.printStackTrace();
				DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_ERROR_FETCHING_PROCESS_DATA_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e.getMessage());
				return;
			}
		    JTree tree = null;
			try {
				// The paused flag is passed through to the tree helper.
				tree = DebuggerProcessDataTreeHelper.createProcessDataTree(getContextualSession(), currentWorkflowId, workitemId, editor,processData, true, paused);
			} catch (DfException e) {
				DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_ERROR_FETCHING_PROCESS_DATA_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e.getMessage());
				e.printStackTrace();
			}
			// If building the tree failed, tree is null and the viewport is cleared.
			processDataScrollPane.setViewportView(tree);
	}
	
	/**
	 * @param context
	 */
	public void refreshProcessDataTreeOnWorkflowComplete(DebugEventContext context){
		try{
	    // Uses workflow-level data, with the context's workitem id passed to the tree helper.
	    ProcessData processData = debugManager.getProcessDataForWorkflow(currentWorkflowId);
	    JTree tree = DebuggerProcessDataTreeHelper.createProcessDataTree(getContextualSession(), currentWorkflowId, context.getWorkitemId(), editor,processData, true, false);
	    processDataScrollPane.setViewportView(tree);
	}catch(Exception e){
		e.printStackTrace();
		DfWorkflowMessageDialog.showMessageMoreDetails(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_ERROR_FETCHING_PROCESS_DATA_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 0, null, null, null, e.getMessage());
	}
	}
	

	/**
	 * @param debugEventContext
	 */
	public void handleInboundInitiateExecuted(DebugEventContext debugEventContext) {
        
		// The pane and tree are shown before the thread blocks; the activity is unhighlighted only
		// after execution resumes.
		showInboundWorkitemInPane(debugEventContext);
		activitySwitchDisabled = true;
		refreshProcessDataButton.setEnabled(false);
		
		refreshProcessDataTree(debugEventContext.getWorkitemId(), false);
		
		suspendExecution();
		unHighlightActivity(debugManager.getProcessEngineModelHelper().getActivityName(debugEventContext.getActivityId()));
	  	
	}

	/**
	 * @param activityName
	 */
	public void activityClicked(String activityName){
		// A click during a suspension shows a message; a click with no active workflow is ignored.
		if(activitySwitchDisabled){
			DfWorkflowMessageDialog.showMessage(editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_ACTIVITY_SWITCH_DISABLED_MSG", "DF_WF_DEBUG_PROCESS_TITLE", 1, null, null, null);
			return;
		}else if(!isWorkflowActive){
			return;
		}
		
		// Only the first context decides the pane type; for manual tasks the full list is passed
		// on.
		List debugEventContextList = debugManager.getContextForActivity(activityName);
		
		if(debugEventContextList != null && !debugEventContextList.isEmpty()){
			DebugEventContext debugEventContext = (DebugEventContext) debugEventContextList.get(0);
			// Without a workitem id, only an inbound initiate activity can still be shown;
			// anything else is ignored.
			if(debugEventContext == null || (debugEventContext.getWorkitemId() == null)){
				if(debugEventContext != null && debugEventContext.getActivityId() != null && debugManager.getProcessEngineModelHelper().isInboundInitiate(debugEventContext.getActivityId())){
					showInboundWorkitemInPane(debugEventContext);
				}
				return;
			}
			// Manual tasks get the manual pane, inbound steps the inbound pane and everything else
			// the automatic pane.
			if(debugManager.getProcessEngineModelHelper().isManualTask(debugEventContext.getActivityId()))
				showManualWorkitemInPane(debugEventContextList);
			else if(debugManager.getProcessEngineModelHelper().isInboundStep(debugEventContext.getActivityId()))
				showInboundWorkitemInPane(debugEventContext);
			else
				showAutoWorkitemInPane(debugEventContext);
		}
	}
	
	/**
	 * @param eventContext
	 */
	public void handleInboudInitiateInvoked(DebugEventContext eventContext) {
		// Invoked for an inbound initiate: highlights it, shows its pane and blocks the caller
		// until continueExecution.
		highlightActivity(debugManager.getProcessEngineModelHelper().getActivityName(eventContext.getActivityId()));
		showInboundWorkitemInPane(eventContext);
		
		suspendExecution();
	}

	
	/**
	 * @param eventContext
	 */
	private void showInboundWorkitemInPane(DebugEventContext eventContext) {
		
		// Swaps the panel and refreshes the tree before updating the context; refresh stays
		// disabled for inbound workitems.
		loadInboundTaskHandler();
		refreshProcessDataTree(eventContext.getWorkitemId(), false);
		
		List<DebugEventContext> debugEventContexts = new ArrayList<DebugEventContext>();
		debugEventContexts.add(eventContext);
	    updateCurrentContext(debugEventContexts);
	    
	    refreshProcessDataButton.setEnabled(false);
	    autoTaskHandler.handleAutoTask(eventContext);
		
	}


	/**
	 * @param debugEventContexts
	 */
	public void updateCurrentContext(List<DebugEventContext> debugEventContexts){ 
	    // Forwards the shown contexts so step and continue act on them.
	    debugActionManager.updateContext(debugEventContexts);
	}


	public void handleListenersStarted() {
		// Shows the listening status text and writes a line to the console.
		workflowStatusLabel.setText(LISTENING_FOR_WORKFLOW_EVENTS_LABEL);
		printConsoleText("Listeneing for Workflow Start Events");	
	}
	
	/**
	 * @param eventContext
	 * @param message
	 */
	public void logRequestMessage(DebugEventContext eventContext, Object message) {
		// Request, response and error messages are all logged through the automatic task handler.
		autoTaskHandler.logRequestMessage(eventContext, message);
	}
	
	/**
	 * @param eventContext
	 * @param message
	 */
	public void logResponseMessage(DebugEventContext eventContext, Object message){
		autoTaskHandler.logResponseMessage(eventContext, message);
	}
	
	/**
	 * @param eventContext
	 * @param message
	 */
	public void logErrorMessage(DebugEventContext eventContext, Object message){
		autoTaskHandler.logErrorMessage(eventContext, message);
	}

	public boolean isWaitingToContinue() {
		return isWaitingToContinue;
	}


	/**
	 * @param enabled
	 */
	public void setDebugButtonsEnabled(boolean enabled){
		// The step-into, step-over and continue buttons always change state together.
		stepIntoButton.setEnabled(enabled);
        stepOverButton.setEnabled(enabled);
        continueButton.setEnabled(enabled);
	}
	
	
	public AutoTaskHandler getAutoTaskHandler(){
		return autoTaskHandler;
	}
	
	public String getCurrentWorkflowId(){
		return currentWorkflowId;
	}
	
	/**
	 * @param activityName
	 */
	public void indicateCurrentSelectedActivity(String activityName){
		// Removes the current-activity border from every activity by name, then queues adding it
		// to the selected one, so at most one border stays.
		DfEditorWorkflowProcess procModel = editor.getProcessModel();
		for (Object temp : procModel.getNewProcess().getActivities()) {
			Activity activity = (Activity)temp;
			removeDebugBorder(activity.getName());
		}
		
		final DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(activityName);
		SwingUtilities.invokeLater(new Runnable(){
		public void run(){
			actUI.addDebugCurrentActBorder();
		 }
		});
	}


	/**
	 * Sends the typed event name to the current workflow; the field is cleared whether or not
	 * anything was sent.
	 */
	private class SendWorkflowEventActionListener implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			 String eventName = workflowEventTextF.getText();
			 // An empty field sends nothing.
			 if(eventName != null && eventName.length() != 0){
				debugManager.sendWorkflowEvent(currentWorkflowId, eventName);
			 }
			 workflowEventTextF.setText("");
		}
		
	}


	/**
	 * @param eventContext
	 */
	public void clearErrorCondition(DebugEventContext eventContext) {
		// Resolves the engine activity id to its canvas name, then queues clearing the error mark
		// on the event thread.
		String actName = debugManager.getProcessEngineModelHelper().getActivityById(eventContext.getActivityId()).getName();
		final DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(actName);
	    SwingUtilities.invokeLater(new Runnable(){
	    	public void run(){
	    		actUI.clearError();
	    	}
	    });
	}
	
	/**
	 * @param debugEventContext
	 */
	private void indicateErrorCondition(DebugEventContext debugEventContext) {
		// Marks the failed activity and highlights it, both on the event thread.
		String actName = debugManager.getProcessEngineModelHelper().getActivityById(debugEventContext.getActivityId()).getName();
		final DfActivityUI actUI = editor.getProcessModel().getActivityUIByName(actName);
	    SwingUtilities.invokeLater(new Runnable(){
	    	public void run(){
	    		actUI.indicateError();
	    		actUI.highlightActivity();
	    	}
	    });
	}
	
	
	/**
	 * @return an instance of DfWorkflowDebugManager
	 */
    public DfWorkflowDebugManager getDebugManager(){
    	return debugManager;
    }


	public DfWorkflowEditor getEditor() {
		return editor;
	}


	public DebugActionManager getDebugActionManager() {
		return debugActionManager;
	}


	public boolean isDebugMode(){
		return isDebugMode;
	}
}
