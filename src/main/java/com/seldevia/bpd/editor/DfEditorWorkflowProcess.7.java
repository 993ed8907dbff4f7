package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.fc.common.DfException;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Editor-side controller for validating, installing and uninstalling the workflow process being
 * edited. The public entry points are synchronized on this object, so only one of them runs at a
 * time per instance.
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener{
	protected DfWorkflowEditor m_editor;
	protected DfStartActivityUI m_startActivityUI = null;
	protected DfEndActivityUI   m_endActivityUI = null;
	/**
	 * Levels below 6 need a sysadmin or superuser for validate, install and uninstall. The default
	 * of 6 passes that check.
	 */
	protected int m_permitLevel = 0x06;
	private com.seldevia.bpm.model.process.Process m_NewProcess;
	private WorkflowTemplateMgr templateMgr;
	 /**
	  * Install only goes ahead for a stored, unmodified template that has been validated but not
	  * yet installed. The checks run in order, and the first one that fails shows its dialog and
	  * returns.
	  */
	 public synchronized void install()
	  {
	    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
	    // check that there is a docbase
	    String next = sessionConfigMgr.getDocbaseName();
	    if (next == null)
	    return; // should not happen
	    // if the template is new - it has to be checked out first
	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
	                                          "DF_WF_INSTALL_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
	                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // now check for user rights/privileges
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return;
	    }
	    // cannot install a modified process definition
	    if (getProcess() != null && isModified())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_UNSAVED_CHANGES_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // Has to be validated now
	    if(getNewProcess().getDefinitionState().getValue() == 0)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NOT_VALIDATED_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return;
	    }
	    // already installed - that must be uninstalled first
	    if(getNewProcess().getDefinitionState().getValue() == 2)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_ALREADY_VALID_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, null, null, null);
	      return;
	    }
	    // pre-install validation; the user may go on despite its errors
	    Vector warnings = preInstallValidation();
	    if (warnings!=null && !warnings.isEmpty()) {
			PBLogger.info(DfEditorWorkflowProcess.class,
					"install(): Process: {0} ({1}) has following pre-install validation errors: {2}",
					new String[] { m_NewProcess.getName(),
							m_NewProcess.getStorageId(),
							getErrorVectorString(warnings) }, null);

			getEditor().setValidationMode(true, warnings);
			int status = DfWorkflowMessageDialog.showYesNoMessage(getEditor()
					.getMainFrame(), DfWorkflowEditor
					.getResourceString("DF_WF_UNINSTALLED_PROCESS_FORMS_MSG"),
					DfWorkflowEditor
							.getResourceString("DF_WF_UNINSTALLED_PROCESS_FORMS_TITLE"),
					2);
			if (status != 0) {
				return;
			}
		} else {
			// With no warnings, any validation tab left from an earlier run is cleared.
			m_editor.getCurrentBottommTabbedPane().removeValidationTab();
			m_editor.hideBottomPane();
		}
	    
	    boolean resumeSuspended = false;
	    int nrWFActive = 0;
	    // The resume prompt appears only when running workflows exist. 0 resumes suspended
	    // workflows, 1 does not, and any other answer cancels the install.
	    if ( (nrWFActive = numActiveWorkflows()) > 0)
	    {
	      String msgText;
	      if (nrWFActive > 1)
	        msgText = EditorUtil.substStringParams(
	                                 DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_MSG"), 
	                                 Integer.toString(nrWFActive) , null, null);
	      else
	        msgText = DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOW_DIALOG_MSG");
	      int ret = 
	      DfWorkflowMessageDialog.showYesNoMessage(
	                              getEditor().getMainFrame(),
	                              msgText,
	                              DfWorkflowEditor.getResourceString("DF_WF_INSTALL_RESUME_WORKFLOWS_DIALOG_TITLE"),
	                              3);
	      if (ret == 0)
	        resumeSuspended = true;
	      else if (ret == 1)
	        resumeSuspended = false;
	      else
	        return;
	    }
	    boolean success = true;
	    
	    getEditor().startWaitCursor();
	    try
	    {
	      success = ((WorkflowTemplateMgr) 
	      EditorClassFactory.getWorkflowTemplateMgr()).installProcess(getNewProcess(),true,resumeSuspended);
	    }
	    catch (EditorException ex)
	    {
	      // The return below skips the stopWaitCursor after the try block, so the cursor is reset
	      // here.
	      getEditor().stopWaitCursor();
	      DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
	                                          "DF_WF_INSTALL_TEMPLATE_ERR_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
	                                          getNewProcess().getName(), null, null, ex);
	      return;
	    }
	    getEditor().stopWaitCursor();
	    
	    // check that authorization level list can be changed now
	    m_editor.setMode(m_editor.getMode());
	    m_editor.setButtonStates(getNewProcess());
	    if(success)
	    {           
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, m_NewProcess.getName(), null, null);
	    }
	    else
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_INSTALL_NOT_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.WARNING_MESSAGE, null, null, null);
	    }
	    m_editor.setTitlebar();
	  }
	  /**
	   * Returns null when validation never started. Otherwise it returns the collected errors,
	   * which may be empty even after a successful validation.
	   */
	  public synchronized Vector validate()
	  {
	    Vector errors = null;
	    // check that there is a docbase
	    SessionConfigMgr sessionConfigMgr = 
	      EditorClassFactory.getSessionConfigMgr();
	    
	    String name = sessionConfigMgr.getDocbaseName();
	    if (name == null || name.length() == 0)
	      return null; // should not happen

	    // means that there is no template selected
	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return null;
	    }
	    
	    // check for check-out
	    if (isCheckedOut())
	      return null;

	    // now check user permissions
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return null;
	    }
	    // check the definition state - only DRAFT state allows validation
	    if (m_NewProcess.getDefinitionState()!=DefinitionState.DRAFT)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_ALREADY_VALID_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, null, null, null);
	      return null;
	    }

	    getEditor().startWaitCursor();
	    boolean successfull = false;
	    // The start-activity re-add in the finally block depends on this result.
	    boolean swapDone = removeManualInitiateIfRequired(m_NewProcess);
	    try{
	    	errors = new Vector();
	    	validateMandatoryFlagForEndActivities(errors);
	    	validateFormDefinitions(errors);
	    	
	    	
	    	templateMgr = 
	    		(WorkflowTemplateMgr) 
	    		EditorClassFactory.getWorkflowTemplateMgr();
	    	// Local check errors are shown before the server call, so they stay visible even if
	    	// the server validation throws.
	    	if (errors != null && !errors.isEmpty())
	    		m_editor.setValidationMode(true, errors);

	    	successfull = templateMgr.validateProcess(m_NewProcess); 
	    	
	    	// Generate the renditions
	    	generateAndSaveRenditions();

	    	{
	    		Diagnostics diagnostics = 
	    			templateMgr.getDiagnostics();
	    		if (!(diagnostics==null)) {
	    			Iterator iterator = diagnostics.getChildren().iterator();
	    			while(iterator.hasNext())
	    			{
	    				PBValidationError err = (PBValidationError)
	    				PBValidationError.convertDiagnosticValueToPBValidationError(
	    						(Diagnostics)
	    						iterator.next());
	    				if (err!=null)
	    					errors.add(err);
	    			}
	    			if (errors != null && !errors.isEmpty())
	    				m_editor.setValidationMode(true, errors);

	    		}
	    	}
	    }
	    catch (EditorException ex){
	    	getEditor().stopWaitCursor();

	    	String baseKey = "DF_WF_VALIDATE_TEMPLATE_ERR_MSG";
	    	// The activity name is null when no activity storage id is found in the message. It is
	    	// passed as-is into the errors added below.
	    	String actName=getExceptionActName(ex.getMessage());
	    	if (actName!=null)
	    		baseKey = "DF_WF_VALIDATE_TEMPLATE_ACT_ERR_MSG";

	    	{
	    		Diagnostics diagnostics = 
	    			templateMgr.getDiagnostics();
	  
	    		if (!(diagnostics==null)) {
	    			Iterator iterator = diagnostics.getChildren().iterator();
	    			while(iterator.hasNext())
	    			{
	    				PBValidationError err = (PBValidationError)
	    				PBValidationError.convertDiagnosticValueToPBValidationError(
	    						(Diagnostics)
	    						iterator.next());
	    				if (err!=null)
	    					errors.add(err);
	    			}
	    			if (errors != null && !errors.isEmpty())
	    				m_editor.setValidationMode(true, errors);

	    		}
	    	}
	    	// One error is added per chained DfException. The loop stops at getCount() entries or
	    	// when there is no next exception, whichever comes first.
	    	if (ex.getCause() instanceof DfException){
	    		DfException ex2 = (DfException)ex.getCause();
	    		int count = ex2.getCount();
	    		for(int i=0;i<count;i++){
	    			DfException ex3 = (DfException)ex2.getNextException();
	    			String errMsg = subServerMessages(ex2.getMessage());
	    			errors.add(
	    					new PBValidationError(
	    							m_NewProcess.getName(), 
	    							actName, 
	    							"TRANSITION", 
	    							null, 
	    							errMsg));
	    			if (ex3!=null)
	    				ex2 = ex3;
	    			else
	    				break;
	    		}
	    	}
	    	// This return skips the button-state refresh, the title bar update and the install
	    	// prompt below.
	    	return errors;
	    } finally {
	    	// Runs on every exit, including the return in the catch block. List.add appends, so
	    	// the start activity ends up last in the activities list.
	    	if (swapDone) {
	    		Activity act = (Activity) m_startActivityUI.getModel().getModelObject();
	    		List activities = m_NewProcess.getActivities();
	    		activities.add(act);
	    	}
	    }

	    getEditor().stopWaitCursor();

	    // check that authorization level list can be changed now
	    m_editor.setButtonStates(getNewProcess());
	    
	    

	    // The validation pane is hidden only when nothing was reported.
	    if (errors == null || errors.isEmpty()) {
	    	m_editor.getCurrentBottommTabbedPane().removeValidationTab();
	    	m_editor.hideBottomPane();
	    }

	    if (successfull)
	    {
	      // check if the installation should be done
	      Boolean val = (Boolean) DfUserPrefs.getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");
	      if (val != null && val.booleanValue())
	      {
	        if (DfWorkflowMessageDialog.showPostValidateMessage(m_editor, getNewProcess().getName(), errors != null && !errors.isEmpty()))
	        {
	          // install() is synchronized on this same object. Java monitors are reentrant, so
	          // calling it while this method holds the lock does not block.
	          install();
	        }
	      }
	    }
	    else
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_VALIDATE_NOT_OK_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.WARNING_MESSAGE, null, null, null);
	    // set title bar in case we changed the definitionestate
	    m_editor.setTitlebar();
	    return errors;
	  }
	  /**
	   * Only the no-start/end server message is replaced, and only when the end activity is
	   * unconnected. For example, start connected with end unconnected gives the no-end text,
	   * while start unconnected with end connected keeps the server text.
	   */
	  private String subServerMessages(String msg) {
			String ret = msg;
			if (msg==null) return "";
			if (msg.startsWith("[DM_WORKFLOW_E_NO_START_END_ACTIVITY]")) {
				boolean end = isEndConnected();
				boolean start = isStartConnected();
				if (!start && !end)
					ret = DfWorkflowEditor.getResourceBundle().getString("DM_WORKFLOW_E_NO_START_END_ACTIVITY");
				else if (start && !end)
					ret = DfWorkflowEditor.getResourceBundle().getString("DM_WORKFLOW_E_NO_END_ACTIVITY");
			}
			return ret;
		}
	  /**
		 * This method returns the status of the Link Connection of Start Activity
		 * and returns true or false accordingly
		 * 
		 * @return true if the start activity connection links are present
		 */
		private boolean isStartConnected() {
			// A missing start model object counts as connected. Only an existing start activity
			// with no outgoing flows reports false.
			Activity act = (Activity) m_startActivityUI.getModel().getModelObject();
			if (act != null) {
				List links = act.getDestFlows();
				if (links==null || links.isEmpty())
					return false;
			}
			return true;
		}

		/**
		 * This method returns the status of the Link Connection of End Activity
		 * and returns true or false accordingly
		 * 
		 * @return true if the end activity connection links are present
		 */
		private boolean isEndConnected() {
			// As with the start activity, a missing model object counts as connected.
			Activity act = (Activity) m_endActivityUI.getModel().getModelObject();
			if (act != null) {
				List links = act.getSourceFlows();
				if (links==null || links.isEmpty())
					return false;
			}
			return true;
		}
	  
	  /**
	   * For each mandatory package on the END activity, every predecessor that carries a package
	   * with the same name but not mandatory produces a DATA error. Packages are matched by name,
	   * not by identity.
	   */
	  private void validateMandatoryFlagForEndActivities(Vector errors) {
			com.seldevia.bpm.model.process.Process proc = getNewProcess();
			List activities = proc.getActivities();
			// validating that End activities should have mandatory packages
			// as mandatory

			Activity actp = null;
			if (activities != null && !activities.isEmpty()) {
				// the last END activity in the list is the one checked
				for (int activitycount = 0; activitycount < activities.size(); activitycount++) {
					Activity act = (Activity) activities.get(activitycount);
					if (act.getActivityType() == ActivityType.END) {
						actp = act;
					}
				}
			}
			if (actp != null) {
				List fc = actp.getSourceFlows();
				Hashtable transitionPackCharMap = new Hashtable();
				if (fc != null && !fc.isEmpty()) {
					for (int j = 0; j < fc.size(); j++) {
						SequenceFlow cc = (SequenceFlow) fc.get(j);
						if (cc != null)
							transitionPackCharMap.put(cc.getFrom().getName(), cc
									.getFrom().getPackageCharacteristics());
					}
				}
				Map endPackageCharateristicsMap = actp
						.getPackageCharacteristics();
				for (Iterator endActPackageIterator = endPackageCharateristicsMap
						.keySet().iterator(); endActPackageIterator.hasNext();) {
					com.seldevia.bpm.model.process.Package endActP = (com.seldevia.bpm.model.process.Package) endActPackageIterator
							.next();
					PackageCharacteristics endPackageCharactersitics = (PackageCharacteristics) endPackageCharateristicsMap
							.get(endActP);
					if (endPackageCharactersitics.isMandatory()) {
						for (Enumeration en = transitionPackCharMap.keys(); en
								.hasMoreElements();) {
							String actName = (String) en.nextElement();
							Map transitionPackCharMap_ = (Map) transitionPackCharMap
									.get(actName);
							if (transitionPackCharMap_ != null
									&& !transitionPackCharMap_.isEmpty()) {
								for (Iterator mapIterator = transitionPackCharMap_
										.keySet().iterator(); mapIterator
										.hasNext();) {
									com.seldevia.bpm.model.process.Package transPack = (com.seldevia.bpm.model.process.Package) mapIterator
											.next();
									PackageCharacteristics transPackChar = (PackageCharacteristics) transitionPackCharMap_
											.get(transPack);
									if (endActP.getName().equals(
											transPack.getName())
											&& !transPackChar.isMandatory()) {

										String errMsg = EditorUtil
												.substStringParams(DfWorkflowEditor
														.getResourceString("DM_WFEDIT_E_ENDACTIVITY_MANDATORY_PKG"),
														actName, transPack
																.getName(), actp
																.getName());
										errors.add(new PBValidationError(proc
												.getName(), actName, "DATA", "",
												errMsg));
									}
								}
							}
						}
					}
				}
			}
		}
	  public synchronized void uninstall()
	  {
	    if (!uninstallCheck())
	      return;

	    if (!haltWorkflowAgreement())
	      return;
	    
	    // false marks a plain uninstall; uninstallForDelete passes true.
	    performUninstall(false);
	  }
	  
	  /**
	   * Takes the 16 characters that begin at the first "4c" in the message and matches them
	   * against activity storage ids. For example, "4c" at index 10 needs a message of at least 26
	   * characters and compares substring(10, 26). It returns null when the id is too short or
	   * matches no activity.
	   */
	  protected String getExceptionActName(String exceptionMessage){
	  	String actName = null;
	  	if (exceptionMessage!=null && exceptionMessage.length()>0){
	  		int actIndex = exceptionMessage.indexOf("4c");
	  		if (actIndex>=0){
	  			if (actIndex+16<=exceptionMessage.length()){
	  				String id = exceptionMessage.substring(actIndex,actIndex+16);
	  				List activities = getNewProcess().getActivities();
	  				if (activities!=null){
	  					int size = activities.size();
	  					for(int i=0;i<size;i++){
	  						Activity act = (Activity)activities.get(i);
	  						if (id.equals(act.getStorageId()))
	  							return act.getName();
	  					}
	  				}
	  			}
	  		}
	  	}
	  	return actName;
	  }
	  protected synchronized boolean uninstallForDelete()
	  {
	    if (!uninstallCheck())
	      return false;

	    // A delete always asks for confirmation, even with no active workflows, because a non-null
	    // key is passed for that case. The same key serves the single and multiple cases.
	    if (!abortWorkflowAgreement())
	      return false;
	    
	    return performUninstall(true);
	  }
	  
	  protected boolean abortWorkflowAgreement()
	  {
	    return haltOrAbortWorkflowAgreement(
	                                        "DF_WF_DELETE_ABORT_WF_WARNING", 
	                                        "DF_WF_DELETE_ABORT_WF_WARNING_MULTIPLE", 
	                                        "DF_WF_DELETE_ABORT_WF_WARNING_MULTIPLE");
	  }
	  
	  protected boolean haltWorkflowAgreement()
	  {
	    // A null first key lets a plain uninstall go ahead without any prompt when no workflows
	    // are active.
	    return haltOrAbortWorkflowAgreement(
	                                        null, 
	                                        "DF_WF_UNINSTALL_HALT_WF_WARNING_SINGLE", 
	                                        "DF_WF_UNINSTALL_HALT_WF_WARNING_MULTIPLE");
	  }

	  /**
	   * Picks the message key by active-workflow count: 0, 1 or more. An empty or null key for 0
	   * means consent without asking. Declining the dialog returns false.
	   */
	  protected boolean haltOrAbortWorkflowAgreement(String keyNoWFAgree, String keyWFAgreeSingle, String keyWFAgreeMultiple)
	  {
	    String key = null;
	    Object arg = null;
	    int numActive = numActiveWorkflows();
	    if (numActive==0)
	    {
	      if (keyNoWFAgree==null || keyNoWFAgree.length()==0)
	        return true;
	      else
	        key = keyNoWFAgree;
	    }
	    else if (numActive==1)
	      key = keyWFAgreeSingle;
	    else
	      key = keyWFAgreeMultiple;
	    
	    return DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(), 
	                                DfWorkflowEditor.getResourceBundle(), 
	                                key, 
	                                "DF_WF_CHECKIN_TITLE", 
	                                getNewProcess().getName(), 
	                                String.valueOf(numActive), null);
	  }

	  protected int numActiveWorkflows()
	  {
	    int nrWF = 0;
	    WorkflowTemplateMgr wfTemplateMgr = 
	      (WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr();
	    try
	    {
	      // A failed count is swallowed and reported as 0. Callers then treat the process as
	      // having no active workflows, so no resume, halt or abort prompt is shown.
	      nrWF = wfTemplateMgr.getProcessActiveWorkflowCount(getNewProcess().getStorageId());
	    }
	    catch (EditorException ex)
	    {
	    }
	    return nrWF;
	  }
	  
	  /**
	   * Uninstall requires a stored template, enough permission and the INSTALLED state. Each
	   * failing check shows its own dialog before returning false.
	   */
	  private synchronized boolean uninstallCheck()
	  {
	    SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
	    // check that there is a docbase
	    String name = sessionConfigMgr.getDocbaseName();
	    if (name == null)
	      return false; // should not happen

	    if (getNewProcess().getStorageId() == null)
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NEW_TEMPLATE_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, null, null, null);
	      return false;
	    }
	    // now check for user rights/privileges
	    if (m_permitLevel < 6 && !m_editor.isSysAdminOrSuperUser())
	    {
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NO_PERMISSION_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.ERROR_MESSAGE, getNewProcess().getName(), null, null);
	      return false;
	    }
	    // has to be INSTALLED
	    if(getNewProcess().getDefinitionState()!=DefinitionState.INSTALLED){                                      
	      DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(), DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_UNINSTALL_NOT_INSTALLED_MSG",  "DF_WF_EDITMODE_DIALOG_TITLE", 
                                          JOptionPane.INFORMATION_MESSAGE, m_NewProcess.getName(), null, null);
	      return false;
	    }
	    return true;
	  }
	  
	}
