// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.CalendarFlag;
import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link Calendar}: one field per feature, saved as java.beans XML. */
public class CalendarImpl extends ModelObject implements Calendar {
    private ExternalReference calendar;
    public ExternalReference getCalendar() { return calendar; }
    public void setCalendar(ExternalReference value) { ExternalReference old = calendar; calendar = value; fire("calendar", old, value); }
    private CalendarFlag flag;
    public CalendarFlag getFlag() { return flag; }
    public void setFlag(CalendarFlag value) { CalendarFlag old = flag; flag = value; fire("flag", old, value); }
}
