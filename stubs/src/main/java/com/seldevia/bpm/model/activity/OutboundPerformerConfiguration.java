// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;

/** A OutboundPerformerConfiguration of the process model; ModelFactory.INSTANCE creates it. */
public interface OutboundPerformerConfiguration extends PerformerConfiguration {
    ExternalReference getMethod();
    void setMethod(ExternalReference value);
    MethodFailureOptions getMethodFailure();
    void setMethodFailure(MethodFailureOptions value);
    ActivityDefinitionContainer getOldStyleActivityDef();
    void setOldStyleActivityDef(ActivityDefinitionContainer value);
    Performer getPerformer();
    void setPerformer(Performer value);
    int getTimeout();
    void setTimeout(int value);
    boolean isSaveExectionResults();
    void setSaveExectionResults(boolean value);
}
