// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;

/** A Calendar of the process model; ModelFactory.INSTANCE creates it. */
public interface Calendar {
    ExternalReference getCalendar();
    void setCalendar(ExternalReference value);
    CalendarFlag getFlag();
    void setFlag(CalendarFlag value);
}
