/*
 * Describes the post-timer event of a workflow activity for the timer editor: its display strings,
 * which timer actions can be chosen, and how its settings are stored on the activity. m_actions
 * holds six handlers in a fixed order that the index fields point into, and the default action and
 * the lookups by name or config class all read from it. getAvailableActions instead builds a fresh
 * list from the activity's performer, execution and transition settings, which a table can
 * override. load and save move the repeat flag and the POST_TIMER_EXPIRED e-mail template between
 * the activity and the inherited TimerInfo state, and saveAction records a timer action with that
 * same repeat flag.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.common.TimerUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.EMailTemplate;

import java.util.Hashtable;
import java.util.Vector;

public class PostTimerInfo extends TimerInfo {
	/**
	 * Every handler this timer supports, in the order the *_INDEX fields assume; changing the
	 * order in the constructor changes what getDefaultAction returns.
	 */
	protected Vector m_actions = null;

	// index for actions
	int SELECTONE_INDEX = 0;
	int NOTIFICATION_INDEX = 1;
	int STARTWORKFLOW_INDEX = 2;
	int INVOKESERVICE_INDEX = 3;
	int DELEGATETO_INDEX = 4;
	int COMPLETETASK_INDEX = 5;

	public PostTimerInfo() {
		m_actions = new Vector();
		m_actions.addElement(TIMERACTION_SELECTONE);
		m_actions.addElement(TIMERACTION_NOTIFICATION);
		m_actions.addElement(TIMERACTION_STARTWORKFLOW);
		m_actions.addElement(TIMERACTION_RUNJAVAMETHOD);
		m_actions.addElement(TIMERACTION_DELEGATETASK);
		m_actions.addElement(TIMERACTION_COMPLETETASK);
	}

	/**
	 * Method getEventGroupNlsName
	 * 
	 * @return String
	 * @see com.seldevia.bpd.editor.TimerInfo#getEventGroupNlsName()
	 */
	@Override
	public String getEventGroupNlsName() {
		return DfWorkflowEditor.getResourceString(
			"DF_WF_POSTTIMER_EVENT_GROUP");
	}

	/**
	 * Method getEventNlsName
	 * 
	 * @return String
	 * @see com.seldevia.bpd.editor.TimerInfo#getEventNlsName()
	 */
	@Override
	public String getEventNlsName() {
		return DfWorkflowEditor.getResourceString(
			"DF_WF_POSTTIMER_EVENT_LABEL");
	}

	/**
	 * Method getEventNameNlsPrefix
	 * 
	 * @return String
	 * @see com.seldevia.bpd.editor.TimerInfo#getEventNameNlsPrefix()
	 */
	@Override
	public String getEventNameNlsPrefix() {
		return DfWorkflowEditor.getResourceString(
			"DF_WF_POSTTIMER_EVENT_PRELABEL");
	}

	/**
	 * Builds the choosable actions, which always start with the select-one entry. The branches
	 * below are tried in order and the first one that matches returns its list; a null act yields
	 * null rather than a list.
	 */
	private Vector allowableActions(IActivity act, Hashtable ht, boolean runJavaMethodAllowed) {
		Vector actions = new Vector();
		actions.addElement(TIMERACTION_SELECTONE);
		if(act == null)
			return null;
			
		int performerType = 0;
		int executionType = 0;
		int transitionType = 0;
		boolean fSignOff = false;
		boolean repeatPerformWork = false;
		int actionChooserEnabled = 0;
		
		// For a group no performer settings are read, so every value stays 0 or false unless the
		// table supplies it. With no table, a group therefore lands in the first branch and gets
		// notification, start workflow and optionally the Java method, but never delegate or
		// complete.
		boolean fGroup = (act.getObject() instanceof ActivityGroup);
		boolean fTemplate = (act.getObject() instanceof ActivityTemplate);
		
		if(!fGroup) {
			performerType = PerformerUtil.getPerformerType(act);
			executionType = PerformerUtil.getExecutionType(act.getPerformerConfig());
			transitionType = NewModelUtils.getTransitionType(act);
			fSignOff = false;
			repeatPerformWork = false;
			if(act.getPerformerConfig() instanceof ManualPerformerConfiguration) {
				ManualPerformerConfiguration manualPerformerConfig = (ManualPerformerConfiguration)act.getPerformerConfig();
				fSignOff = manualPerformerConfig.getPerformerOperation().isSignOffRequired();
				// Only a performer flag of 2 marks the work as repeatable.
				int interval = PerformerUtil.getPerformerFlagFromPerformerOperation(manualPerformerConfig.getPerformerOperation());
				repeatPerformWork = (interval == 2);
			}
			
			// fGroup is already false here, so only a template forces the chooser flag to 0.
			actionChooserEnabled = (fGroup || fTemplate) ? 0: (PerformerUtil.isActChooseBy((Activity)act.getObject()) ? 1: 0);
		}
		
		// values passed in the table override those read from the activity
		if(ht != null && !ht.isEmpty()) {
			// Table entries must be Integer or Boolean to match these casts, otherwise a
			// ClassCastException escapes this method; a missing key keeps the value read above.
			if(ht.get("PERFORMER_TYPE") != null)
				performerType = ((Integer)ht.get("PERFORMER_TYPE")).intValue();
			if(ht.get("EXECUTION_TYPE") != null)
				executionType = ((Integer)ht.get("EXECUTION_TYPE")).intValue();
			if(ht.get("TRANSITION_TYPE") != null)
				transitionType = ((Integer)ht.get("TRANSITION_TYPE")).intValue();
			if(ht.get("REPEATABLE") != null)
				repeatPerformWork = ((Boolean)ht.get("REPEATABLE")).booleanValue();
			if(ht.get("REQUIRES_SIGNOFF") != null)
				fSignOff = ((Boolean)ht.get("REQUIRES_SIGNOFF")).booleanValue();
		}

		boolean fAutomatic = ( transitionType == 1) ? true : false;
		// The chooser counts as disabled when the transition is automatic (type 1), the activity's
		// chooser is enabled, or sign-off is required.
		boolean fDisableActionChooser = (!fAutomatic && (actionChooserEnabled == 0) && !fSignOff) ? false : true;
	
		boolean fManualCase = false;
		boolean fManualPerformers = ( performerType == 0 ||
				performerType == 1 ||
				performerType == 2 ||
				performerType == 3 ||
				performerType == 5 ||
				performerType == 6 ||
				performerType == 10) ? true : false;

		// Example: performer type 1, execution type 0, not repeatable, transition 0, no chooser
		// and no sign-off give the full list for an activity: select-one, notification, start
		// workflow, the Java method if allowed, delegate and complete.
		if(fManualPerformers && executionType == 0 && !repeatPerformWork && !fDisableActionChooser) {
			fManualCase = true;
		}
		if(fManualCase) {
			actions.addElement(TIMERACTION_NOTIFICATION);
			actions.addElement(TIMERACTION_STARTWORKFLOW);
			if(runJavaMethodAllowed)
				actions.addElement(TIMERACTION_RUNJAVAMETHOD);
			if(!fGroup) {
				actions.addElement(TIMERACTION_DELEGATETASK);
				actions.addElement(TIMERACTION_COMPLETETASK);
			}
			return actions;
		}
		
		// Manual performers with a non-zero execution type and an enabled chooser get neither
		// delegate nor complete.
		if(fManualPerformers && executionType != 0 && !fDisableActionChooser ) {
			actions.addElement(TIMERACTION_NOTIFICATION);
			actions.addElement(TIMERACTION_STARTWORKFLOW);
			if(runJavaMethodAllowed)
				actions.addElement(TIMERACTION_RUNJAVAMETHOD);
			return actions;
		}
		
		// Non-manual performers, and manual ones with execution type 0 that repeat the work, get
		// only notification, start workflow and the optional Java method.
		if(!fManualPerformers ||
			(fManualPerformers && executionType == 0 && repeatPerformWork)) {
			actions.addElement(TIMERACTION_NOTIFICATION);
			actions.addElement(TIMERACTION_STARTWORKFLOW);
			if(runJavaMethodAllowed)
				actions.addElement(TIMERACTION_RUNJAVAMETHOD);
			return actions;
		}

		// The manual cases still left here have the chooser disabled; they keep delegate for
		// non-groups but never get complete.
		if(fManualPerformers && fDisableActionChooser) {
			actions.addElement(TIMERACTION_NOTIFICATION);
			actions.addElement(TIMERACTION_STARTWORKFLOW);
			if(runJavaMethodAllowed)
				actions.addElement(TIMERACTION_RUNJAVAMETHOD);
			if(!fGroup)
				actions.addElement(TIMERACTION_DELEGATETASK);
			return actions;
		}
		
		if(!fManualPerformers && fDisableActionChooser) {
			actions.addElement(TIMERACTION_NOTIFICATION);
			actions.addElement(TIMERACTION_STARTWORKFLOW);
			if(runJavaMethodAllowed)
				actions.addElement(TIMERACTION_RUNJAVAMETHOD);
			return actions;
		}
		
		return null;
	}

	/**
	 * Method getAvailableActions
	 * 
	 * @return Vector
	 * @see com.seldevia.bpd.editor.TimerInfo#getAvailableActions()
	 */
	@Override
	public Vector getAvailableActions(IActivity act, Hashtable ht, boolean runJavaMethodAllowed) {
		return allowableActions(act, ht, runJavaMethodAllowed);
	}

	/**
	 * Method getDefaultAction
	 * 
	 * @return TimerActionHandler
	 * @see com.seldevia.bpd.editor.TimerInfo#getDefaultAction()
	 */
	@Override
	public TimerActionHandler getDefaultAction() {
		// Always the notification handler, whatever the activity allows.
		return (TimerActionHandler) m_actions.elementAt(NOTIFICATION_INDEX);
	}

	/**
	 * Method getDefaultActionByName
	 * 
	 * @param strActionName
	 * @return TimerActionHandler
	 * @see com.seldevia.bpd.editor.TimerInfo#getDefaultActionByName(String)
	 */
	@Override
	public TimerActionHandler getDefaultActionByName(String strActionName) {
		// Matches on the handler's localized display name and returns the first hit in list order,
		// or null when nothing matches.
		for (int i = 0; i < m_actions.size(); i++) {
			TimerActionHandler action =
				(TimerActionHandler) m_actions.elementAt(i);
			if (action != null && action.getNlsName().equals(strActionName)) {
				return action;
			}
		}
		return null;
	}
	
	/**
	 * Method getActionHandler
	 * 
	 * @param mcm
	 * @return TimerActionHandler
	 * @see com.seldevia.bpd.editor.TimerInfo#getActionHandler(TimerModuleConfigModel)
	 */
	@Override
	public TimerActionHandler getActionHandler(TimerModuleConfigModel mcm) {
		int count = m_actions.size();
		for (int i = 0; i < count; i++) {
			TimerActionHandler action =
				(TimerActionHandler) m_actions.elementAt(i);
			// Requires an exact class-name match, so a subclass of a known config model finds no
			// handler and null is returned.
			if (action.getModuleConfigClassName().equals(mcm.getClass().getName())) {
				return action;
			}
		}
		return null;
	}
	/**
	 * Method load
	 * 
	 * @param act
	 * @see com.seldevia.bpd.editor.TimerInfo#load(IActivity)
	 */
	@Override
	public void load(IActivity act) {
		// Reads the repeat flag and the POST_TIMER_EXPIRED e-mail template. If the name lookup
		// fails, the stack trace is printed and the template id is kept without a name.
		setRepeatLast(TimerUtil.isPostTimerRepeatLast(act));
		EMailTemplate emailTemp =
			act.getEMailTemplateMap().get(
				EventType.POST_TIMER_EXPIRED);
		if (emailTemp != null) {
			String emailTemplateId =
				((DocumentumReference) emailTemp.getEmailTemplate()).getObjectId();
			String emailTemplateName = null;
			// A template without an object id, or no template at all, leaves the template info
			// already held unchanged.
			if (emailTemplateId != null) {
				try {
					emailTemplateName =
						DocbaseUtil.getInstance().getEmailTemplateNameFromId(emailTemplateId);
					setEmailTemplateInfo(emailTemplateId, emailTemplateName);
				} catch (EditorException e) {
					e.printStackTrace();
					setEmailTemplateInfo(emailTemplateId, emailTemplateName);
				}
			}
		}
	}
	/**
	 * Method save
	 * 
	 * @param act
	 * @see com.seldevia.bpd.editor.TimerInfo#save(IActivity)
	 */
	@Override
	public void save(IActivity act) {
		TimerUtil.setPostTimerRepeatLast(act, isRepeatLast());
		String emailTemplateId = getEmailTemplateId();
		// A null id means no template was chosen, so any stored POST_TIMER_EXPIRED template is
		// removed rather than kept.
		if (emailTemplateId != null) {
			EMailTemplate emailTemplate =
				TimerUtil.createEmailTemplate(emailTemplateId);
			act.getEMailTemplateMap().put(
				EventType.POST_TIMER_EXPIRED,
				emailTemplate);
		} else {
			act.getEMailTemplateMap().remove(EventType.POST_TIMER_EXPIRED);
		}
	}

	/**
	 * Method saveAction
	 * 
	 * @param act
	 * @param iTimerId
	 * @param mcm
	 * @param szName
	 * @see com.seldevia.bpd.editor.TimerInfo#saveAction(IActivity, int, TimerModuleConfigModel, String)
	 */
	@Override
	public void saveAction(
		IActivity act,
		int iTimerId,
		TimerModuleConfigModel mcm,
		String szName) {
		// The repeat flag passed is whatever this object holds at call time, as set by load or
		// setRepeatLast.
		TimerUtil.addPostTimer(
			act,
			iTimerId,
			mcm,
			szName,
			isRepeatLast());
	}
}
