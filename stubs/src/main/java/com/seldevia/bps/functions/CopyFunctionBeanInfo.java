// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

/** Makes java.beans.XMLEncoder write a CopyFunction as Function.forName(name). */
public class CopyFunctionBeanInfo extends SimpleBeanInfo {

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return FunctionPersistence.describe(CopyFunction.class);
    }
}
