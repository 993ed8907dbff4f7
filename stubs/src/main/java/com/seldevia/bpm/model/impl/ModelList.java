// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.event.EntityObservable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A many-valued feature of a model object. Adding or removing elements reports the feature as
 * changed to the owner's listeners. The owner is not part of the saved form: the owner's setter
 * wraps the list read back.
 */
public class ModelList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    private transient Object owner;
    private transient String feature;

    public ModelList() {
    }

    public ModelList(Object owner, String feature) {
        this.owner = owner;
        this.feature = feature;
    }

    public ModelList(Object owner, String feature, Collection<? extends E> content) {
        this.owner = owner;
        this.feature = feature;
        if (content != null) {
            for (E e : content) {
                super.add(e);
                added(e);
            }
        }
    }

    private void added(Object e) {
        if (owner instanceof ModelObject) {
            ((ModelObject) owner).elementAdded(feature, e);
        }
    }

    private void removed(Object e) {
        if (owner instanceof ModelObject) {
            ((ModelObject) owner).elementRemoved(feature, e);
        }
    }

    private void changed() {
        if (owner != null) {
            EntityObservable.INSTANCE.fire(owner, feature, null, this);
        }
    }

    @Override
    public boolean add(E e) {
        // a model object is in a list at most once: adding it again changes nothing
        if (e instanceof ModelObject && contains(e)) {
            return false;
        }
        boolean r = super.add(e);
        added(e);
        changed();
        return r;
    }

    @Override
    public void add(int index, E e) {
        super.add(index, e);
        added(e);
        changed();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean r = false;
        for (E e : c) {
            super.add(e);
            added(e);
            r = true;
        }
        if (r) changed();
        return r;
    }

    @Override
    public E remove(int index) {
        E r = super.remove(index);
        removed(r);
        changed();
        return r;
    }

    @Override
    public boolean remove(Object o) {
        boolean r = super.remove(o);
        if (r) {
            removed(o);
            changed();
        }
        return r;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean r = false;
        for (Object o : c.toArray()) {
            while (super.remove(o)) {
                removed(o);
                r = true;
            }
        }
        if (r) changed();
        return r;
    }

    @Override
    public void clear() {
        Object[] old = toArray();
        super.clear();
        for (Object o : old) {
            removed(o);
        }
        if (old.length > 0) changed();
    }

    @Override
    public E set(int index, E e) {
        E r = super.set(index, e);
        removed(r);
        added(e);
        changed();
        return r;
    }
}
