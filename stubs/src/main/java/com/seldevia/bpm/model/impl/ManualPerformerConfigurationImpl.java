// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ActivityDefinitionContainer;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerList;
import com.seldevia.bpm.model.activity.PerformerOperation;

/** The bean behind {@link ManualPerformerConfiguration}: one field per feature, saved as java.beans XML. */
public class ManualPerformerConfigurationImpl extends PerformerConfigurationImpl implements ManualPerformerConfiguration {
    private PerformerList performerList;
    public PerformerList getPerformerList() { return performerList; }
    public void setPerformerList(PerformerList value) { PerformerList old = performerList; performerList = value; fire("performerList", old, value); }
    private PerformerOperation performerOperation;
    public PerformerOperation getPerformerOperation() { return performerOperation; }
    public void setPerformerOperation(PerformerOperation value) { PerformerOperation old = performerOperation; performerOperation = value; fire("performerOperation", old, value); }
    private ActivityDefinitionContainer oldStyleActivityDef;
    public ActivityDefinitionContainer getOldStyleActivityDef() { return oldStyleActivityDef; }
    public void setOldStyleActivityDef(ActivityDefinitionContainer value) { ActivityDefinitionContainer old = oldStyleActivityDef; oldStyleActivityDef = value; fire("oldStyleActivityDef", old, value); }
}
