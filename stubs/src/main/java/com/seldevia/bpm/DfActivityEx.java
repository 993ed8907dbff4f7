// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import com.seldevia.fc.client.DfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.impl.Record;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * The dm_activity object the repository stand-in makes, with the process-model attributes
 * (bpm_*). Calendars are kept per usage: bpm_calendar_usage, bpm_calendar_id and
 * bpm_calendar_flag share one index.
 */
public class DfActivityEx extends DfActivity implements IDfActivityEx {
    public DfActivityEx(IDfSession session, Record record) {
        super(session, record);
    }

    public int getActivityGroupFlag() throws DfException {
        return getInt("bpm_group_flag");
    }

    public void setActivityGroupFlag(int flag) throws DfException {
        setInt("bpm_group_flag", flag);
    }

    public IDfId getActivityGroupId() throws DfException {
        return getId("bpm_group_id");
    }

    public void setActivityGroupId(IDfId groupId) throws DfException {
        setId("bpm_group_id", groupId == null ? DfId.DF_NULLID : groupId);
    }

    public IDfActivityEx getActivityGroupObject() throws DfException {
        IDfId id = getActivityGroupId();
        if (id == null || !id.isObjectId()) return null;
        IDfPersistentObject obj = getSession().getObject(id);
        return obj instanceof IDfActivityEx ? (IDfActivityEx) obj : null;
    }

    public String getAutoLoadPackage() throws DfException {
        return getString("bpm_auto_load_package");
    }

    public void setAutoLoadPackage(String packageName) throws DfException {
        setString("bpm_auto_load_package", packageName == null ? "" : packageName);
    }

    public String getPriorityModuleName() throws DfException {
        return getString("bpm_priority_module");
    }

    public void setPriorityModuleName(String name) throws DfException {
        setString("bpm_priority_module", name == null ? "" : name);
    }

    public String[] getVisibleVariableNames() throws DfException {
        return strings("bpm_visible_vars");
    }

    public void setVisibleVariables(String[] names) throws DfException {
        setStrings("bpm_visible_vars", names);
    }

    public String[] getReportingVariables() throws DfException {
        return strings("bpm_reporting_vars");
    }

    public void setReportingVariables(String[] names) throws DfException {
        setStrings("bpm_reporting_vars", names);
    }

    public IDfId getFormtemplateId() throws DfException {
        return getId("bpm_formtemplate_id");
    }

    public void setFormtemplateId(IDfId formId) throws DfException {
        setId("bpm_formtemplate_id", formId == null ? DfId.DF_NULLID : formId);
    }

    /** Names of the timers by index; a timer without a name is "Timer-n" (n from 1). */
    public String getPreTimerName(int index) throws DfException {
        return timerName("bpm_pre_timer_names", index);
    }

    public String getPostTimerName(int index) throws DfException {
        return timerName("bpm_post_timer_names", index);
    }

    private String timerName(String attr, int index) throws DfException {
        if (index < getValueCount(attr)) {
            String name = getRepeatingString(attr, index);
            if (name.length() > 0) return name;
        }
        return "Timer-" + (index + 1);
    }

    public IDfId getCalendar(String usage) throws DfException {
        int i = findString("bpm_calendar_usage", usage);
        return i < 0 ? DfId.DF_NULLID : getRepeatingId("bpm_calendar_id", i);
    }

    public int getCalendarUsage(String usage) throws DfException {
        int i = findString("bpm_calendar_usage", usage);
        return i < 0 ? -1 : getRepeatingInt("bpm_calendar_flag", i);
    }

    public void setCalendar(IDfId calendarId, String usage, int flag) throws DfException {
        int i = findString("bpm_calendar_usage", usage);
        if (i < 0) {
            appendString("bpm_calendar_usage", usage);
            appendId("bpm_calendar_id", calendarId);
            appendInt("bpm_calendar_flag", flag);
        } else {
            setRepeatingId("bpm_calendar_id", i, calendarId);
            setRepeatingInt("bpm_calendar_flag", i, flag);
        }
    }

    public void removeCalendar(String usage) throws DfException {
        int i = findString("bpm_calendar_usage", usage);
        if (i < 0) return;
        remove("bpm_calendar_usage", i);
        remove("bpm_calendar_id", i);
        remove("bpm_calendar_flag", i);
    }

    private String[] strings(String attr) throws DfException {
        String[] result = new String[getValueCount(attr)];
        for (int i = 0; i < result.length; i++) result[i] = getRepeatingString(attr, i);
        return result;
    }

    private void setStrings(String attr, String[] values) throws DfException {
        removeAll(attr);
        if (values != null) {
            for (String v : values) appendString(attr, v);
        }
    }
}
