// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.event;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps, per model object, the listeners that want to hear about changes of one of its features
 * (a null feature means every feature). The model's setters and lists call {@link #fire}.
 */
public class EntityObservable {

    public static final EntityObservable INSTANCE = new EntityObservable();

    private static final class Entry {
        final PropertyChangeListener listener;
        final String feature;

        Entry(PropertyChangeListener listener, String feature) {
            this.listener = listener;
            this.feature = feature;
        }
    }

    private final Map<Object, List<Entry>> observers = new IdentityHashMap<Object, List<Entry>>();

    private EntityObservable() {
    }

    public synchronized void addObserver(Object entity, PropertyChangeListener listener, String feature) {
        if (entity == null || listener == null) {
            return;
        }
        List<Entry> list = observers.get(entity);
        if (list == null) {
            list = new ArrayList<Entry>();
            observers.put(entity, list);
        }
        for (Entry e : list) {
            if (e.listener == listener && (e.feature == null ? feature == null : e.feature.equals(feature))) {
                return;
            }
        }
        list.add(new Entry(listener, feature));
    }

    public synchronized void removeObserver(Object entity, PropertyChangeListener listener) {
        List<Entry> list = observers.get(entity);
        if (list == null) {
            return;
        }
        list.removeIf(e -> e.listener == listener);
        if (list.isEmpty()) {
            observers.remove(entity);
        }
    }

    public synchronized void removeAllObservers(Object entity) {
        observers.remove(entity);
    }

    /** Tells the listeners of entity registered for feature (or for all features) about a change. */
    public void fire(Object entity, String feature, Object oldValue, Object newValue) {
        List<PropertyChangeListener> targets = new ArrayList<PropertyChangeListener>();
        synchronized (this) {
            List<Entry> list = observers.get(entity);
            if (list == null) {
                return;
            }
            for (Entry e : list) {
                if (e.feature == null || e.feature.equals(feature)) {
                    targets.add(e.listener);
                }
            }
        }
        if (oldValue != null && oldValue == newValue && !(newValue instanceof List)) {
            return;
        }
        PropertyChangeEvent evt = new PropertyChangeEvent(entity, feature, oldValue, newValue);
        for (PropertyChangeListener l : targets) {
            l.propertyChange(evt);
        }
    }
}
