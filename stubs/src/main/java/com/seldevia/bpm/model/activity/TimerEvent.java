// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import java.util.List;

/** A TimerEvent of the process model; ModelFactory.INSTANCE creates it. */
public interface TimerEvent {
    String getName();
    void setName(String value);
    long getDuration();
    void setDuration(long value);
    TimerType getTimerType();
    void setTimerType(TimerType value);
    boolean isRepeat();
    void setRepeat(boolean value);
    List<EventAction> getAction();
}
