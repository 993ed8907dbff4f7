// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.EventAction;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.TimerType;
import java.util.List;

/** The bean behind {@link TimerEvent}: one field per feature, saved as java.beans XML. */
public class TimerEventImpl extends ModelObject implements TimerEvent {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private long duration;
    public long getDuration() { return duration; }
    public void setDuration(long value) { Long old = duration; duration = value; fire("duration", old, value); }
    private TimerType timerType;
    public TimerType getTimerType() { return timerType; }
    public void setTimerType(TimerType value) { TimerType old = timerType; timerType = value; fire("timerType", old, value); }
    private boolean repeat;
    public boolean isRepeat() { return repeat; }
    public void setRepeat(boolean value) { Boolean old = repeat; repeat = value; fire("repeat", old, value); }
    private ModelList<EventAction> action = new ModelList<EventAction>(this, "action");
    public List<EventAction> getAction() { return action; }
    public void setAction(List<EventAction> value) { action = new ModelList<EventAction>(this, "action", value); }
}
