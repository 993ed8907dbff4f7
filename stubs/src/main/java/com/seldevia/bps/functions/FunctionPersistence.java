// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import java.beans.BeanDescriptor;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

/** Writes a mapper function for java.beans.XMLEncoder as the call Function.forName(name). */
class FunctionPersistence extends PersistenceDelegate {

    static BeanDescriptor describe(Class<?> type) {
        BeanDescriptor d = new BeanDescriptor(type);
        d.setValue("persistenceDelegate", new FunctionPersistence());
        return d;
    }

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        return new Expression(oldInstance, Function.class, "forName", new Object[] { ((Function) oldInstance).getName() });
    }

    @Override
    protected boolean mutatesTo(Object oldInstance, Object newInstance) {
        return newInstance instanceof Function && ((Function) newInstance).getName().equals(((Function) oldInstance).getName());
    }
}
