package com.seldevia.bpd.editor;

/**
 * Names of the model properties whose changes the editor listens to. Each is the name of the bean
 * property of the process model's activity or activity template, as the model's
 * <code>EntityObservable</code> reports it in the <code>PropertyChangeEvent</code>.
 */
public interface PropertyChangeConstants
{
    /** Activity.getName() */
    String ACTIVITY_NAME = "name";

    /** Activity.getPerformerConfig() */
    String ACTIVITY_PERFORMER = "performerConfig";

    /** Activity.getTimers() */
    String ACTIVITY_TIMERS = "timers";

    /** Activity.getSourceFlows(): the flows that come into the activity */
    String ACTIVITY_SRCFLOWS = "sourceFlows";

    /** Activity.getTransition() */
    String ACTIVITY_TRANSITION = "transition";

    /** Activity.getPackageCharacteristics() */
    String ACTIVITY_PKG_CHARACTRISTICS = "packageCharacteristics";

    /** ActivityTemplate.getName() */
    String ACTIVITY_TEMPLATE_NAME = "name";

    /** ActivityTemplate.getDefinitionState(): draft, validated or installed */
    String ACTIVITY_TEMPLATE_INSTALL_STATE = "definitionState";
}
