package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.docbase.common.WorkflowInstanceMgrImpl;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;

/**
 * Manages the state of one workflow 
 * instance in a docbase.
 */
public class WorkflowInstanceMgrDesktop extends WorkflowInstanceMgr
{
    // the workflow instance, opened on demand
    protected IDfWorkflow m_workflow = null;
    
    /** 
     * Constructor
     */
    public WorkflowInstanceMgrDesktop()
    {
    }

    /**
     * Constructor
     * @param process Workflow process of interest
     * @param workflowId Object ID of workflow instance attached to workflow process.
     */
    public WorkflowInstanceMgrDesktop(DfEditorWorkflowProcess process, String workflowId)
    {
    	init(process, workflowId);
    }

    /**
     * Get the workflow.
     * @return Attached workflow, if there is one.  Null if can't open workflow.
     */
    protected IDfWorkflow getWorkflow()
    {
        // we need to open this in realtime docbase, so first get
        // docbase session
        if (m_workflow == null)
        {
    		// get current session. if no current session, return null
    		IDfSession session = SessionConfigMgrDesktop.getSession();
    	   	// Nothing is cached without a session, so a later call retries the open.
    	   	if (session == null) 
    	   	    return null;
    	   	
            // The workflow is opened once and cached for the life of this manager. Later calls
            // return the same object without reloading it.
            try
            {
    	        // open workflow object and cast to IDfWorkflow object
    	        m_workflow = (IDfWorkflow)session.getObject(DfcUtil.getId(m_workflowId)); 
            }
            catch (DfException e)
            {
		        // inform user
			    DfWorkflowMessageDialog.showServerError(
			        DfWorkflowEditor.s_mainFrame,
			        DfWorkflowEditor.getResourceBundle(),
			        "DF_WF_INSTANCE_OPEN_FAILED_MSG",
			        "DF_WF_EDITMODE_DIALOG_TITLE",
			        m_workflowId,
			        null,
			        null,
			        new EditorException(e.getMessage()));
                // It is kept null so the next call tries to open it again.
                m_workflow = null;	
            }
        }
        return m_workflow;
    }
    
    /**
     * Load workflow attributes.
     */
    protected void loadWorkflowAttrs()
    {
        try 
        {
        	getWorkflow();
            // After getWorkflow, m_workflow holds the same value that the call returns.
            if (m_workflow == null)
            {
                // With no workflow, every attribute is reset to empty and the state to 0.
                m_name = "";
            	m_supervisor = "";
            	m_creator = "";
            	m_startDate = "";
            	m_state = 0; 
		    	m_processId = "";
            }
            else
            {
	            m_name = m_workflow.getObjectName();
	            m_supervisor = m_workflow.getSupervisorName();
	            m_creator = m_workflow.getCreatorName();
	            m_startDate = m_workflow.getString("r_start_date");
	            m_state = m_workflow.getRuntimeState();
	            m_processId = m_workflow.getProcessId().toString();
            }
        }
        catch (DfException e)
        {
            // A failure part way through resets every field, so no mix of fresh and stale values
            // remains.
            m_name = "";
        	m_supervisor = "";
        	m_creator = "";
        	m_startDate = "";
        	m_state = 0; 
	    	m_processId = "";
        }
    }

    /**
     * Updates the current state of all activities by querying workitems.
     * @see com.seldevia.bpd.docbase.WorkflowInstanceMgr#updateActivityStatesFromWorkItems()
     */
    protected void updateActivityStatesFromWorkItems()
    {
		// get current session. if no current session, return
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null) 
	   	    return;
	   	
        // Query the database to find the workitems
		String DQL = EditorUtil.substStringParams(
	            "select r_act_def_id, r_act_seqno, r_runtime_state from dmi_workitem where r_workflow_id = '%1'",
	            escapeDqlLiteral(m_workflowId), null, null);

		IDfQuery query = DfcUtil.getQuery();
		query.setDQL(DQL);
		IDfCollection workItems = null;
		
		try 
		{
			workItems = query.execute(session, 0);
			// For each workitem found, get the object id and obtain the corresponding
			// activity from the table of activities by workitem object id and
			// set the state based on the activity state found in the workitem
			DfActivityModel act = null;
			// There is no ORDER BY, so when several workitems share an activity, whichever row
			// comes last sets its state.
			while (workItems.next()) 
	        {
				String actId = workItems.getString("r_act_def_id");

            	// The table is keyed by activity definition id. Workitems whose id is not in the
            	// table are skipped.
            	act = (DfActivityModel)m_actObjIdToActivityTable.get(actId);
            	if (act != null)
            	{
            		act.setState(workItems.getInt("r_runtime_state"));
            	}
	        }

		} 
		catch (DfException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			if (workItems != null)
			{
				try
				{
					workItems.close();
				}
				catch (DfException e)
				{
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * Update state of an activity.
     * @param activitySeqNo (sequence # of activity in workflow)
     */
    protected void updateActivityState(int activitySeqNo)
    {
        // need a valid sequence number and an opened workflow
        if (activitySeqNo < 0 || m_workflow == null)
            return;
        
        // look up the activity for this sequence number
        Integer seqNo = new Integer(activitySeqNo);
        DfActivityModel activity = 
            (DfActivityModel)m_seqNoToActivityTable.get(seqNo);
        if (activity == null)
            return;
            
        // locate the activity in workflow sequence # array (attribute)
        try
        {
            // r_act_seqno and r_act_state are parallel repeating attributes. If sequence number 7
            // sits at index 2, its state is r_act_state[2]. A negative index leaves the state
            // unchanged.
            int activityIndex = m_workflow.findInt(
                "r_act_seqno", activitySeqNo);
            if (activityIndex >= 0)
            {
                activity.setState(m_workflow.getRepeatingInt(
                    "r_act_state", activityIndex));
            }
        }
        catch (DfException e)
        {
            e.printStackTrace();
        } 
    } 
    
	/**
	 * Update the current state of all activities. The process
	 * builds tables of activities, updates it by reloading the
	 * workflow state the very first time, and then updates 
	 * individual activities if they have changed. The state 
	 * all individual activities are set based on the workitems.
	 */
	protected void updateAllActivityStates()
	{
		// get current session. if no current session, return
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null) 
	   	    return;
	   	
        // Workitem states are applied first, so the r_act_state values set below take precedence
        // for every activity found by name.
        updateActivityStatesFromWorkItems();
	    // update all activity states from workflow attributes
	    try
	    {		    		    		
	        int count = m_workflow.getValueCount("r_act_seqno");
	        // With no activities, the process model and the sequence table are left untouched.
	        if (count == 0)
	        	return;

	    	DfWorkflowProcessModel processModel = m_process.getProcess();
	        for (int i = 0; i < count; i++)
	        {
	            // get activity name and state at index i
	            String activityName = m_workflow.getRepeatingString("r_act_name", i);
	            // This is read at the same index as r_act_name, since the two attributes are
	            // parallel.
	            int activityState = m_workflow.getRepeatingInt("r_act_state", i);
	            
	            // move on if activity name is invalid
	            if (activityName == null)
	                continue;
	                
	            // see if activity name is in list of known activities
	            DfActivityModel model = processModel.getProcessActivityByName(activityName);
	            if (model != null)
	                model.setState(activityState);

	            // save mapping from sequence number to activity (null if none)
	            m_seqNoToActivityTable.put(new Integer(
	                m_workflow.getRepeatingInt("r_act_seqno", i)), model);
	        }
	    }
	    catch (DfException e)
	    {
	        e.printStackTrace();
	    }
	}
	
    /**
     * Resumes a paused workflow instance or activity. If the activity sequence number is
     * less than zero, it resumes the workflow, otherwise it resumes the activity
     * represented by the given activity sequence number.
     * Attempts to resume this workflow/activity.
     * @param activitySeqNo (sequence # of activity in workflow)
     * @return "true" if successfully resumed
     */
    protected boolean executeResume(int activitySeqNo)
    {
		// get current session. if no current session, return false
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null) 
	   	    return false;
	   	
        boolean suceeded = true;
		try
		{
		   	getWorkflow();
            // A negative sequence number resumes the whole workflow. Zero or more targets that
            // single activity.
            WorkflowInstanceMgrImpl.resume(m_workflow, activitySeqNo);
	        
            suceeded = true;
	    }
	    catch (DfException e)
	    {	
	        suceeded = false;
	        // inform user
	        if (activitySeqNo < 0)
	        {
	    	    // The message key follows the same rule: negative reports a workflow failure,
	    	    // otherwise an activity failure.
	    	    DfWorkflowMessageDialog.showServerError(
	    	        m_process.getEditor().getMainFrame(),
	    	        DfWorkflowEditor.getResourceBundle(),
	    		    "DF_WF_WORKFLOW_RESUME_FAILED_MSG",
	    		    "DF_WF_RTMODE_DIALOG_TITLE",
	                null,
	                null,
	                null,
	                new EditorException(e.getMessage()));
	        }
	        else
	        {
	    	    DfWorkflowMessageDialog.showServerError(
	    	        m_process.getEditor().getMainFrame(),
	    	        DfWorkflowEditor.getResourceBundle(),
	    		    "DF_WF_ACTIVITY_RESUME_FAILED_MSG",
	    		    "DF_WF_RTMODE_DIALOG_TITLE",
	                null,
	                null,
	                null,
	                new EditorException(e.getMessage()));
	        }            
	    }
	    return suceeded;
    }
	    
    /**
     * Halts this workflow instance or activity. If the activity sequence number is
     * less than zero, it halts the workflow, otherwise it halts the activity
     * represented by the given activity sequence number.
     * Attempts to halt this workflow/activity.
     * @param activitySeqNo (sequence # of activity in workflow)
     * @return "true" if successfully halted
     */
    protected boolean executeHalt(int activitySeqNo)
    {
		// get current session. if no current session, return false
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null) 
	   	    return false;
	   	
        boolean suceeded = true;
		try
		{
		   	getWorkflow();
            // A negative sequence number halts the whole workflow. Zero or more halts that
            // activity.
            WorkflowInstanceMgrImpl.halt(m_workflow, activitySeqNo);
            
            suceeded = true;
	    }
	    catch (DfException e)
	    {	
	        suceeded = false;
	        // inform user
	        if (activitySeqNo < 0)
	        {
	    	    DfWorkflowMessageDialog.showServerError(
	    	        m_process.getEditor().getMainFrame(),
	    	        DfWorkflowEditor.getResourceBundle(),
	    		    "DF_WF_WORKFLOW_HALT_FAILED_MSG",
	    		    "DF_WF_RTMODE_DIALOG_TITLE",
	                null,
	                null,
	                null,
	                new EditorException(e.getMessage()));
	        }
	        else
	        {
	    	    DfWorkflowMessageDialog.showServerError(
	    	        m_process.getEditor().getMainFrame(),
	    	        DfWorkflowEditor.getResourceBundle(),
	    		    "DF_WF_ACTIVITY_HALT_FAILED_MSG",
	    		    "DF_WF_RTMODE_DIALOG_TITLE",
	                null,
	                null,
	                null,
	                new EditorException(e.getMessage()));
	        }            
	    }
	    return suceeded;
    }
    
    /**
     * Aborts this workflow instance. Attempts to abort this workflow.
     * @return "true" if successfully aborted
     */
    protected boolean executeAbort()
    {
		// get current session. if no current session, return false
		IDfSession session = SessionConfigMgrDesktop.getSession();
	   	if (session == null) 
	   	    return false;
	   	
        boolean suceeded = true;
		try
		{
    		getWorkflow();
            // getWorkflow reports an open failure in its own dialog. Only a DfException from the
            // abort itself reaches the dialog below.
            WorkflowInstanceMgrImpl.abort(m_workflow);
            
            suceeded = true;
	    }
	    catch (DfException e)
	    {
	        suceeded = false;
		    DfWorkflowMessageDialog.showServerError(
            m_process.getEditor().getMainFrame(),
            DfWorkflowEditor.getResourceBundle(),
		    "DF_WF_WORKFLOW_ABORT_FAILED_MSG",
		    "DF_WF_RTMODE_DIALOG_TITLE",
            null,
            null,
            null,
            new EditorException(e.getMessage()));
	    }
	    return suceeded;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted DQL literal.
     * @param value literal value
     * @return value with quotes doubled, or null if value is null
     */
    private static String escapeDqlLiteral(String value)
    {
        // Example: a'b becomes a''b, which DQL reads back as a'b inside single quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
