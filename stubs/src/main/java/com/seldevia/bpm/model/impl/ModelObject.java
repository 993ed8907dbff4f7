// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.event.EntityObservable;

/**
 * Base of every model object: a plain bean whose setters report the change of a feature to the
 * listeners registered with {@link EntityObservable}. Objects compare by identity, as model
 * objects are used as map keys (package and variable characteristics).
 */
public abstract class ModelObject {

    /** Called after element was added to the many-valued feature of this object. */
    protected void elementAdded(String feature, Object element) {
    }

    /** Called after element was removed from the many-valued feature of this object. */
    protected void elementRemoved(String feature, Object element) {
    }

    protected void fire(String feature, Object oldValue, Object newValue) {
        EntityObservable.INSTANCE.fire(this, feature, oldValue, newValue);
    }
}
