// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

/** A ManualPerformerConfiguration of the process model; ModelFactory.INSTANCE creates it. */
public interface ManualPerformerConfiguration extends PerformerConfiguration {
    PerformerList getPerformerList();
    void setPerformerList(PerformerList value);
    PerformerOperation getPerformerOperation();
    void setPerformerOperation(PerformerOperation value);
    ActivityDefinitionContainer getOldStyleActivityDef();
    void setOldStyleActivityDef(ActivityDefinitionContainer value);
}
