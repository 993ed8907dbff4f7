// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deep copy of model objects through their bean properties. Objects that stand on their own in a
 * process (process, activities, flows, groups, notes, templates) are shared when they are met
 * below the copied root, so copying an activity does not copy the process around it; everything
 * else (configurations, references, ui info, ...) is copied.
 */
public final class ModelCopier {

    private final IdentityHashMap<Object, Object> done = new IdentityHashMap<Object, Object>();
    private final Object root;

    private ModelCopier(Object root) {
        this.root = root;
    }

    @SuppressWarnings("unchecked")
    public static <T> T copy(T source) {
        if (source == null) {
            return null;
        }
        return (T) new ModelCopier(source).copyValue(source);
    }

    /** Copies the values of the properties that target's class has too, from source onto target. */
    public static void copyCommonProperties(Object source, Object target, String... skip) {
        ModelCopier c = new ModelCopier(source);
        c.done.put(source, target);
        Map<String, PropertyDescriptor> targetProps = properties(target.getClass());
        for (PropertyDescriptor pd : properties(source.getClass()).values()) {
            PropertyDescriptor tpd = targetProps.get(pd.getName());
            if (tpd == null || tpd.getWriteMethod() == null || contains(skip, pd.getName())) {
                continue;
            }
            if (!tpd.getPropertyType().isAssignableFrom(pd.getPropertyType())) {
                continue;
            }
            c.copyProperty(source, target, pd, tpd);
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) return true;
        }
        return false;
    }

    static boolean isEntity(Object o) {
        return o instanceof ProcessImpl || o instanceof ActivityImpl || o instanceof SequenceFlowImpl
                || o instanceof ActivityGroupImpl || o instanceof NoteImpl || o instanceof ActivityTemplateImpl
                || o instanceof ProcessDataItemImpl;
    }

    private Object copyValue(Object value) {
        if (value == null) {
            return null;
        }
        if (done.containsKey(value)) {
            return done.get(value);
        }
        if (value instanceof List) {
            ModelList<Object> list = new ModelList<Object>();
            for (Object o : (List<?>) value) {
                list.add(copyValue(o));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put(e.getKey(), copyValue(e.getValue()));
            }
            return map;
        }
        if (!(value instanceof ModelObject) || (value != root && isEntity(value))) {
            return value;
        }
        try {
            Object copy = value.getClass().getDeclaredConstructor().newInstance();
            done.put(value, copy);
            for (PropertyDescriptor pd : properties(value.getClass()).values()) {
                if (pd.getWriteMethod() != null) {
                    copyProperty(value, copy, pd, pd);
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + value.getClass().getName(), e);
        }
    }

    private void copyProperty(Object source, Object target, PropertyDescriptor from, PropertyDescriptor to) {
        try {
            Method read = from.getReadMethod();
            if (read == null) {
                return;
            }
            Object v = read.invoke(source);
            to.getWriteMethod().invoke(target, copyValue(v));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + from.getName(), e);
        }
    }

    static Map<String, PropertyDescriptor> properties(Class<?> type) {
        Map<String, PropertyDescriptor> map = new LinkedHashMap<String, PropertyDescriptor>();
        try {
            BeanInfo info = Introspector.getBeanInfo(type, Object.class);
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                if (pd.getReadMethod() != null && !Boolean.TRUE.equals(pd.getValue("transient"))) {
                    map.put(pd.getName(), pd);
                }
            }
        } catch (IntrospectionException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
