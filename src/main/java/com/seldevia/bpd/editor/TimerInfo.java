/*
 * Abstract base for one kind of timer event. Subclasses supply the localized event names, the
 * action handlers offered for an activity, the default and per-model handlers, and loading and
 * saving the timer against an IActivity. This class holds the email template id and name and the
 * repeat-last flag. It also exposes one static instance of each timer action handler.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.TimerModuleConfigModel;

import java.util.Hashtable;
import java.util.Vector;

public abstract class TimerInfo
{
  protected String m_emailTemplateId  = null;
  protected String m_emailTemplateName  = null;
  protected boolean m_repeatLast = false;

  /**
   * These handlers are created once, when TimerInfo is initialized. Any code that refers to these
   * constants shares the same handler objects.
   */
  public static final TimerActionHandler TIMERACTION_SELECTONE = new TimerActionSelectOneEmptyHandler();

  public static final TimerActionHandler TIMERACTION_NOTIFICATION = new TimerActionNotificationHandler();
  public static final TimerActionHandler TIMERACTION_COMPLETETASK = new TimerActionCompleteTaskHandler();
  public static final TimerActionHandler TIMERACTION_DELEGATETASK = new TimerActionDelegateTaskHandler();
  public static final TimerActionHandler TIMERACTION_RUNJAVAMETHOD = new TimerActionRunMethodHandler();
  public static final TimerActionHandler TIMERACTION_STARTWORKFLOW = new TimerActionStartWFHandler();

  /**
   * A TimerInfo converted to text, as when it is shown in a list, appears as its localized event
   * name.
   */
  public String toString()
  {
    return getEventNlsName();
  }

  public abstract String getEventGroupNlsName();

  public abstract String getEventNlsName();

  public abstract String getEventNameNlsPrefix();

  public abstract Vector getAvailableActions(IActivity activity, Hashtable actionsTable, boolean trueSupplyIsFalseSendNumber);

  public abstract TimerActionHandler getDefaultAction();

  public abstract TimerActionHandler getDefaultActionByName(String strName);

  public abstract TimerActionHandler getActionHandler(TimerModuleConfigModel model);

  public abstract void load(IActivity activity);

  public abstract void save(IActivity activity);

  public abstract void saveAction(IActivity activity, int iAliasPosition, TimerModuleConfigModel model, String strName);

  public boolean getUseEmailTemplate()
  {
    // Only the id is checked, and an empty id counts as no template. For example, a null id with a
    // template name set still gives false.
    return ((m_emailTemplateId != null) && (m_emailTemplateId.length() > 0));
  }

  public void setEmailTemplateInfo(String emailTemplateId, String emailTemplateName)
  {
    m_emailTemplateId = emailTemplateId;
    m_emailTemplateName = emailTemplateName;
  }

  public String getEmailTemplateId()
  {
    return m_emailTemplateId;
  }

  public String getEmailTemplateName()
  {
    return m_emailTemplateName;
  }

  public boolean isRepeatLast()
  {
    return m_repeatLast;
  }

  public void setRepeatLast(boolean repeatLast)
  {
    m_repeatLast = repeatLast;
  }
}
