// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.common.ConditionalResolutionConfig;

/** The bean behind {@link ConditionalTransition}: one field per feature, saved as java.beans XML. */
public class ConditionalTransitionImpl extends TransitionImpl implements ConditionalTransition {
    private ConditionalResolutionConfig resolver;
    public ConditionalResolutionConfig getResolver() { return resolver; }
    public void setResolver(ConditionalResolutionConfig value) { ConditionalResolutionConfig old = resolver; resolver = value; fire("resolver", old, value); }
}
