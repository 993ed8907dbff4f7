/*
 * Drives the debugger's panel for automatic tasks, which is built from a form definition and shows
 * the request, response and error messages of the task the debugger stopped at. handleAutoTask is
 * the entry point: it records the context, refreshes the state label, resets the three read-only
 * text areas to a placeholder, and fills them from the debug manager's service event listener.
 * Handing a single-item context list to the force-complete listener ties that button to the task,
 * and handleAutoTaskPaused also enables the rerun and force-complete buttons. Text enters through
 * an inner stream that replaces an area's content, and a document listener grays the placeholder.
 */
package com.seldevia.bpd.editor.debug.ui;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowDebugger;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.utils.XMLUtils;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Document;

public class AutoTaskHandler 
{
    private DfWorkflowDebugger debugger;
    private JLabel autoTaskNameLabel;
    private JPanel autoActPanel;
    private JTextArea inputMessageTA;
    private JTextArea outputMessageTA;
    private JTextArea exceptionMessageTA;
    private JSplitPane autoErrorMessageSplitPane;
     /**
      * Resource text used as the root panel's name, set in initUI.
      */
     private final String TASK_MANAGER_TAB_LABEL = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_TASK_MANAGER");
    /**
     * Package-visible; it starts disabled and only handleAutoTaskPaused enables it.
     */
    JButton rerunAutoTaskButton;
    private JButton forceCompleteAutoTaskButton;
    /**
     * Holds the context list that the force-complete button acts on; this class replaces its
     * contextList on each handleAutoTask call.
     */
    private com.seldevia.bpd.editor.debug.ui.ForceCompleteActionListener forceCompleteActionListener;
    private JPanel autoExceptionMessagePanel;
    /**
     * Null until the first handleAutoTask call, and null again after reset.
     */
    private DebugEventContext currentEventContext;
    private RerunAutoTaskActionListener rerunAutoTaskActionListener;
    private JSplitPane horizontalSplitPane;

    /**
     * Placeholder for an area with no message; MyDocumentListener compares area text against it to
     * pick the text color.
     */
    private  static final String NO_MESSAGES_STR = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_NO_MESSAGE_TEXT");
     
    
    /**
     * All components are built in initUI, so a failure loading the form reaches the caller as an
     * exception.
     */
    public AutoTaskHandler(DfWorkflowDebugger dbgr) throws Exception
    {
        debugger = dbgr;
        initUI();
    }

    /**
     * Label, text areas and pane layout are reset before any message is logged, so no message from
     * an earlier task remains on screen.
     */
    public void handleAutoTask(DebugEventContext context)
    {
        currentEventContext = context;
        DebuggerUtils.updateWorkitemStateLabel(
                autoTaskNameLabel,
                debugger.getDebugManager(),
                context.getWorkitemId(),
                context.getActivityId());
        
        clearTextAreas();
        alignPanes();
        
        List list = new ArrayList();
        list.add(context);
        // A fresh single-item list, so the force-complete button acts on this work item only.
        forceCompleteActionListener.contextList = list;
                
        String activityId = context.getActivityId();
        debugger.indicateCurrentSelectedActivity(debugger.getDebugManager().getProcessEngineModelHelper().getActivityName(activityId));
        
        // Messages of inbound activities, whether initiating or step, are looked up by activity
        // name; messages of all other activities are looked up by work item id, as the two
        // branches show.
        boolean isInbound = debugger.getDebugManager().getProcessEngineModelHelper().isInboundInitiate(activityId)
        						|| (debugger.getDebugManager().getProcessEngineModelHelper().isInboundStep(activityId));
        if (isInbound) {
            String activityName = debugger.getDebugManager().getProcessEngineModelHelper().getActivityName(activityId);
            // Each log method skips a null message, so an area with nothing recorded keeps its
            // placeholder.
            logRequestMessage(context, debugger.getDebugManager().getServiceEventListner().getInboundRequestMessage(activityName));
            logResponseMessage(context, debugger.getDebugManager().getServiceEventListner().getInboundResponseMessage(activityName));
            logErrorMessage(context, debugger.getDebugManager().getServiceEventListner().getInboundErrorMessage(activityName));
        
        } else {
            logRequestMessage(context, debugger.getDebugManager().getServiceEventListner().getOutboundRequestMessage(context.getWorkitemId()));
            logResponseMessage(context, debugger.getDebugManager().getServiceEventListner().getOutboundResponseMessage(context.getWorkitemId()));
            logErrorMessage(context, debugger.getDebugManager().getServiceEventListner().getOutboundErrorMessage(context.getWorkitemId()));
        }
    }
    
	/**
	 * The repaint is queued for the event thread, while the divider positions are set at once on
	 * the calling thread.
	 */
	private void alignPanes() {
		
		Runnable runnable = new Runnable(){
			public void run() {
				
				autoActPanel.repaint();
			}
		};
		try{
			SwingUtilities.invokeLater(runnable);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// 1.0 pushes the vertical divider fully to its end; logErrorMessage moves it back to the
		// middle when there is an error to show.
		autoErrorMessageSplitPane.setDividerLocation(1.0);
		horizontalSplitPane.setDividerLocation(0.5);
	}

	/**
	 * Shows the task as handleAutoTask does, then enables both action buttons; the force-complete
	 * listener gets a new list holding the same single context.
	 */
	public void handleAutoTaskPaused(DebugEventContext context) {
		
		handleAutoTask(context);
		List list = new ArrayList();
        list.add(context);
        rerunAutoTaskButton.setEnabled(true);
        forceCompleteActionListener.contextList = list;
        forceCompleteAutoTaskButton.setEnabled(true);
	}

    /**
     * Package-visible; puts the placeholder back in all three areas and collapses the error split
     * again.
     */
    void clearTextAreas()
    {
        inputMessageTA.setText(NO_MESSAGES_STR);
        outputMessageTA.setText(NO_MESSAGES_STR);
        exceptionMessageTA.setText(NO_MESSAGES_STR);
        autoErrorMessageSplitPane.setDividerLocation(1.0);
    }

    public JPanel getExceptionMessagePanel()
    {
        return autoExceptionMessagePanel;
    }

    public JPanel getPanel()
    {
        return autoActPanel;
    }
    
    public void clearErrorCondition(DebugEventContext context){
        debugger.clearErrorCondition(context);
    }

    public DebugEventContext getCurrentEventContext() {
        return currentEventContext;
    }
    
    public DfWorkflowDebugManager getDebugManager(){
    	return debugger.getDebugManager();
    }

    /**
     * Button states and the force-complete context list are left as they are.
     */
    public void reset()
    {
        clearTextAreas();
        currentEventContext = null;
    }
    
    /**
     * @param context
     * @param message
     */
    public void logRequestMessage(DebugEventContext context, Object message) {
        // A null message means no request was recorded, so the area keeps what clearTextAreas put
        // there.
        if(message == null)
            return;
        // A fresh stream is made for each message; its write(Object) clears the area first, so the
        // message replaces the placeholder.
        JTextAreaOutputStream stream = new JTextAreaOutputStream(inputMessageTA);
        stream.write(message);
        // close is declared to throw IOException, so the call needs this catch.
        try{
            stream.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public void logResponseMessage(DebugEventContext context, Object message) {
        if(message == null)
            return;
        JTextAreaOutputStream stream = new JTextAreaOutputStream(outputMessageTA);
        stream.write(message);
        try{
            stream.close();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
	public void logErrorMessage(DebugEventContext context, Object message) {
		
        if(message == null)
            return;
        // Set before writing, so the error pane gets half the space whenever an error message
        // exists.
        autoErrorMessageSplitPane.setDividerLocation(0.5);
        JTextAreaOutputStream stream = new JTextAreaOutputStream(exceptionMessageTA);
        stream.write(message);
        try{
            stream.close();
        }catch(IOException e){
            e.printStackTrace();
        }
	}

	/**
	 * Invokes the listener the rerun button uses, passing null where a click would pass an event.
	 */
	public void fireRerunAction() {
		rerunAutoTaskActionListener.actionPerformed(null);
		
	}

    /**
     * Adapts a text area to OutputStream and adds overloads for the message types the debugger
     * logs; every write appends to the area on the calling thread.
     */
    private class JTextAreaOutputStream extends OutputStream {
        private JTextArea ta;

        /**
         * @param ta
         */
        JTextAreaOutputStream(JTextArea ta)
        {
            this.ta = ta;
        }

        /**
         * @see java.io.OutputStream#write(int) {@inheritDoc}
         */
        public void write(int b) throws IOException
        {
            // Each byte becomes one char, so only single-byte text comes through unchanged.
            ta.append(String.valueOf((char) b));
        }

        private void write(String message){
            ta.append(message);
        }
        
        /**
         * The document is saved as bytes and decoded as UTF-8 before it is appended.
         */
        private void write(Document message) throws IOException{
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            XMLUtils.saveDocument(bytes, message);
            write(new String(bytes.toByteArray(), "UTF-8"));
        }

        /**
         * Writes the full stack trace, not only the exception message.
         */
        private void write(Throwable e)
        {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            write(trace.toString());
        }
        
        /**
         * Callers pass an Object, so this overload runs and checks the runtime type; the casts
         * then bind the private typed overloads.
         */
        public void write(Object message){
            if(message == null)
                return;
            //irrespective of what we are printing from, the nature of the ta is such that
            //we need to clear its contents!
            ta.setText("");
            try{
                if(message instanceof Document){
                    write((Document)message);
                }else if(message instanceof Throwable){
                    write((Throwable)message);
                }else if(message instanceof ByteArrayOutputStream){
                    // The bytes are decoded with the platform default charset, unlike the UTF-8
                    // used for documents.
                    write(new String(((ByteArrayOutputStream)message).toByteArray()));
                }else{
                    // Any other type is shown through its toString.
                    write(message.toString());
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Loads the AutoActivityManager form through the factory's jfd creator and fetches each
     * component by its name in that form, so these names must match the form.
     */
    private void initUI() throws Exception
    {
        FormFactory formFactory = FormFactory.getInstance();
        String jfdFilePath = "com/seldevia/bpd/editor/debug/AutoActivityManager.jfd";
        BPMFormCreator formCreator =
            formFactory.getFormCreator("jfd", jfdFilePath, this.getClass().getClassLoader());

        //root panel
        autoActPanel = formCreator.createPanel();
        autoActPanel.setName(TASK_MANAGER_TAB_LABEL);
        
        //text areas
        inputMessageTA = (JTextArea)formCreator.getComponent("inputMessageTA");
        inputMessageTA.setEditable(false);
        
        // The placeholder is set before the listener below is attached, so the listener sets the
        // color only from the next insert on.
        inputMessageTA.setText(NO_MESSAGES_STR);
        inputMessageTA.getDocument().addDocumentListener(new MyDocumentListener(inputMessageTA));
        
		outputMessageTA = (JTextArea) formCreator.getComponent("outputMessageTA");
		outputMessageTA.setEditable(false);
		outputMessageTA.setText(NO_MESSAGES_STR);
		outputMessageTA.getDocument().addDocumentListener(new MyDocumentListener(outputMessageTA));
				
		exceptionMessageTA = (JTextArea) formCreator.getComponent("exceptionMessageTA");
		exceptionMessageTA.setEditable(false);
		exceptionMessageTA.setText(NO_MESSAGES_STR);
		exceptionMessageTA.getDocument().addDocumentListener(new MyDocumentListener(exceptionMessageTA));

		//split pane
        autoErrorMessageSplitPane = (JSplitPane) formCreator.getComponent("verticalSplitPane");
        // Starts with the vertical divider pushed fully to its end, the same layout clearTextAreas
        // restores.
        autoErrorMessageSplitPane.setDividerLocation(1.0);
        
        //horizontal split pane
        horizontalSplitPane = (JSplitPane) formCreator.getComponent("horizontalSplitPane");
        // The horizontal pane starts split evenly, as alignPanes sets it again for each task.
        horizontalSplitPane.setDividerLocation(0.5);
        
        //panels
        autoExceptionMessagePanel = (JPanel) formCreator.getComponent("ExceptionMessagePanel");
        
        //labels
        autoTaskNameLabel = (JLabel) formCreator.getComponent("workitemNameLabel");
        
        //buttons
        rerunAutoTaskButton = (JButton)formCreator.getComponent("rerunButton");
        rerunAutoTaskButton.setEnabled(false);
        
         
        
        forceCompleteAutoTaskButton = (JButton)formCreator.getComponent("forceCompleteAutoTaskButton");
        // Created without a context list, so clicks do nothing until handleAutoTask supplies one.
        forceCompleteActionListener = new com.seldevia.bpd.editor.debug.ui.ForceCompleteActionListener(debugger.getDebugManager());        
        forceCompleteAutoTaskButton.addActionListener(forceCompleteActionListener);
        
        // Kept in a field so that fireRerunAction can invoke it without a click.
        rerunAutoTaskActionListener = new RerunAutoTaskActionListener(this);
        rerunAutoTaskButton.addActionListener(rerunAutoTaskActionListener);
        
    }
    
    /**
     * Colors an area whenever text is inserted: gray while it holds exactly the placeholder, black
     * for any real message. Removals are ignored, so setText with an empty string leaves the color
     * unchanged until text is appended.
     */
    private class MyDocumentListener implements DocumentListener{
		private JTextArea ta;

		public MyDocumentListener(JTextArea ta){
    		this.ta = ta;
    		
    	} 
    	public void changedUpdate(DocumentEvent evt){}

    	public void insertUpdate(DocumentEvent evt){
    	if(ta.getText().equals(NO_MESSAGES_STR))
    		 ta.setForeground(Color.GRAY);
    	else
    		ta.setForeground(Color.BLACK);
    	}
    	public void removeUpdate(DocumentEvent evt){}
    	
    }

}
