// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ConditionalResolutionConfig;

/** A ConditionalTransition of the process model; ModelFactory.INSTANCE creates it. */
public interface ConditionalTransition extends Transition {
    ConditionalResolutionConfig getResolver();
    void setResolver(ConditionalResolutionConfig value);
}
