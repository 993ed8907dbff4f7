// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.event.EntityObservable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map-valued feature of a model object (characteristics per package or variable, e-mail
 * templates per event). Changing it reports the feature as changed to the owner's listeners.
 */
public class ModelMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private transient Object owner;
    private transient String feature;

    public ModelMap() {
    }

    public ModelMap(Object owner, String feature) {
        this.owner = owner;
        this.feature = feature;
    }

    public ModelMap(Object owner, String feature, Map<? extends K, ? extends V> content) {
        if (content != null) {
            super.putAll(content);
        }
        this.owner = owner;
        this.feature = feature;
    }

    private void changed() {
        if (owner != null) {
            EntityObservable.INSTANCE.fire(owner, feature, null, this);
        }
    }

    @Override
    public V put(K key, V value) {
        V r = super.put(key, value);
        changed();
        return r;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        super.putAll(m);
        if (!m.isEmpty()) changed();
    }

    @Override
    public V remove(Object key) {
        boolean had = containsKey(key);
        V r = super.remove(key);
        if (had) changed();
        return r;
    }

    @Override
    public void clear() {
        boolean had = !isEmpty();
        super.clear();
        if (had) changed();
    }
}
