// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ActivityDefinitionContainer;
import com.seldevia.bpm.model.activity.MethodFailureOptions;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.common.ExternalReference;

/** The bean behind {@link OutboundPerformerConfiguration}: one field per feature, saved as java.beans XML. */
public class OutboundPerformerConfigurationImpl extends PerformerConfigurationImpl implements OutboundPerformerConfiguration {
    private ExternalReference method;
    public ExternalReference getMethod() { return method; }
    public void setMethod(ExternalReference value) { ExternalReference old = method; method = value; fire("method", old, value); }
    private MethodFailureOptions methodFailure;
    public MethodFailureOptions getMethodFailure() { return methodFailure; }
    public void setMethodFailure(MethodFailureOptions value) { MethodFailureOptions old = methodFailure; methodFailure = value; fire("methodFailure", old, value); }
    private ActivityDefinitionContainer oldStyleActivityDef;
    public ActivityDefinitionContainer getOldStyleActivityDef() { return oldStyleActivityDef; }
    public void setOldStyleActivityDef(ActivityDefinitionContainer value) { ActivityDefinitionContainer old = oldStyleActivityDef; oldStyleActivityDef = value; fire("oldStyleActivityDef", old, value); }
    private Performer performer;
    public Performer getPerformer() { return performer; }
    public void setPerformer(Performer value) { Performer old = performer; performer = value; fire("performer", old, value); }
    private int timeout;
    public int getTimeout() { return timeout; }
    public void setTimeout(int value) { Integer old = timeout; timeout = value; fire("timeout", old, value); }
    private boolean saveExectionResults;
    public boolean isSaveExectionResults() { return saveExectionResults; }
    public void setSaveExectionResults(boolean value) { Boolean old = saveExectionResults; saveExectionResults = value; fire("saveExectionResults", old, value); }
}
