// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * An activity definition (dm_activity) with what the process-model layer adds: activity group,
 * launch package, priority module, visible and reporting variables, form template, timer names
 * and calendars per usage ("PRE_TIMER", "POST_TIMER").
 */
public interface IDfActivityEx extends IDfActivity {
    int getActivityGroupFlag() throws DfException;

    void setActivityGroupFlag(int flag) throws DfException;

    IDfId getActivityGroupId() throws DfException;

    void setActivityGroupId(IDfId groupId) throws DfException;

    /** The activity that stands for the group, or null. */
    IDfActivityEx getActivityGroupObject() throws DfException;

    String getAutoLoadPackage() throws DfException;

    void setAutoLoadPackage(String packageName) throws DfException;

    String getPriorityModuleName() throws DfException;

    void setPriorityModuleName(String name) throws DfException;

    String[] getVisibleVariableNames() throws DfException;

    void setVisibleVariables(String[] names) throws DfException;

    String[] getReportingVariables() throws DfException;

    void setReportingVariables(String[] names) throws DfException;

    IDfId getFormtemplateId() throws DfException;

    void setFormtemplateId(IDfId formId) throws DfException;

    String getPreTimerName(int index) throws DfException;

    String getPostTimerName(int index) throws DfException;

    IDfId getCalendar(String usage) throws DfException;

    /** How the calendar of a usage is chosen (flag given to setCalendar), -1 without one. */
    int getCalendarUsage(String usage) throws DfException;

    void setCalendar(IDfId calendarId, String usage, int flag) throws DfException;

    void removeCalendar(String usage) throws DfException;
}
