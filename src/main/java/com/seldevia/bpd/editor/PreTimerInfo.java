package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.common.TimerUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.EMailTemplate;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Timer settings for the pre-timer event. The offered actions do not depend on the activity, and
 * there is no delegate or complete action.
 */
public class PreTimerInfo extends TimerInfo {
  protected Vector m_actions = null;

  // index for actions
  int SELECTONE_INDEX = 0;
  int NOTIFICATION_INDEX = 1;
  int STARTWORKFLOW_INDEX = 2;
  /**
   * These indices must keep matching the order of the addElement calls in the constructor.
   */
  int INVOKESERVICE_INDEX = 3;

  public PreTimerInfo() {
    m_actions = new Vector();
    m_actions.addElement(TIMERACTION_SELECTONE);
    m_actions.addElement(TIMERACTION_NOTIFICATION);
    m_actions.addElement(TIMERACTION_STARTWORKFLOW);
    m_actions.addElement(TIMERACTION_RUNJAVAMETHOD);
  }

  /**
   * Method getEventGroupNlsName
   * 
   * @return String
   * @see com.seldevia.bpd.editor.TimerInfo#getEventGroupNlsName()
   */
  @Override
  public String getEventGroupNlsName() {
    return DfWorkflowEditor.getResourceString("DF_WF_PRETIMER_EVENT_GROUP");
  }

  /**
   * Method getEventNlsName
   * 
   * @return String
   * @see com.seldevia.bpd.editor.TimerInfo#getEventNlsName()
   */
  @Override
  public String getEventNlsName() {
    return DfWorkflowEditor.getResourceString("DF_WF_PRETIMER_EVENT_LABEL");
  }

  /**
   * Method getEventNameNlsPrefix
   * 
   * @return String
   * @see com.seldevia.bpd.editor.TimerInfo#getEventNameNlsPrefix()
   */
  @Override
  public String getEventNameNlsPrefix() {
    return DfWorkflowEditor.getResourceString("DF_WF_PRETIMER_EVENT_PRELABEL");
  }

  /**
   * Method getAvailableActions
   * 
   * @return Vector
   * @see com.seldevia.bpd.editor.TimerInfo#getAvailableActions()
   */
  @Override
  public Vector getAvailableActions(IActivity act, Hashtable ht, boolean runJavaMethodAllowed) {
    // Clone so that removing an entry leaves m_actions intact. Removing index 3 only drops
    // run-java while it is the last entry; four entries become three.
    Vector list = (Vector) m_actions.clone();
    if(!runJavaMethodAllowed)
      // remove invoke service
      list.removeElementAt(INVOKESERVICE_INDEX);
    return list;
  }

  /**
   * Method getDefaultAction
   * 
   * @return TimerActionHandler
   * @see com.seldevia.bpd.editor.TimerInfo#getDefaultAction()
   */
  @Override
  public TimerActionHandler getDefaultAction() {
    // Notification is the default action.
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
    for (int i = 0; i < m_actions.size(); i++) {
      TimerActionHandler action = (TimerActionHandler) m_actions.elementAt(i);
      // The first handler whose NLS name matches wins; null if none.
      if (action != null && action.getNlsName().equals(strActionName))
        return action;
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
    // Finds the handler whose module config class name equals the runtime class of mcm; returns
    // null if none.
    int count = m_actions.size();
    for (int i = 0; i < count; i++) {
      TimerActionHandler action = (TimerActionHandler) m_actions.elementAt(i);
      if (action.getModuleConfigClassName().equals(mcm.getClass().getName()))
        return action;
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
    // Reads the repeat flag and the PRE_TIMER_EXPIRED e-mail template. If the name lookup fails,
    // the stack trace is printed and the template id is kept without a name.
    setRepeatLast(TimerUtil.isPreTimerRepeatLast(act));
    EMailTemplate emailTemp = act.getEMailTemplateMap().get(
        EventType.PRE_TIMER_EXPIRED);
    if (emailTemp != null) {
      String emailTemplateId = ((DocumentumReference) emailTemp
          .getEmailTemplate()).getObjectId();
      String emailTemplateName = null;
      if (emailTemplateId != null) {
        try {
          emailTemplateName = DocbaseUtil.getInstance()
              .getEmailTemplateNameFromId(emailTemplateId);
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
    // A null template id removes the map entry, so no earlier template is kept for this event.
    TimerUtil.setPreTimerRepeatLast(act, isRepeatLast());
    String emailTemplateId = getEmailTemplateId();
    if (emailTemplateId != null) {
      EMailTemplate emailTemplate = TimerUtil
          .createEmailTemplate(emailTemplateId);
      act.getEMailTemplateMap().put(EventType.PRE_TIMER_EXPIRED,
          emailTemplate);
    } else
      act.getEMailTemplateMap().remove(EventType.PRE_TIMER_EXPIRED);
  }

  /**
   * Method saveAction
   * 
   * @param act
   * @param iTimerId
   * @param mcm
   * @param szName
   * @see com.seldevia.bpd.editor.TimerInfo#saveAction(IActivity, int,
   *      TimerModuleConfigModel, String)
   */
  @Override
  public void saveAction(IActivity act, int iTimerId, TimerModuleConfigModel mcm, String szName) {
    // The current repeat-last flag is stored with the timer.
    TimerUtil.addPreTimer(act, iTimerId, mcm, szName,
        isRepeatLast());
  }
}
