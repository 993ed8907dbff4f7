// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm.impl.transition;

import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfValue;

public class AttributeValueCondition extends TransitionCondition implements IDfAttributeValueCondition {
    private String attributeName;
    private int repeatingFlag = -1;
    private IDfValue value;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String name) {
        attributeName = name;
    }

    public int getRepeatingAttributeFlag() {
        return repeatingFlag;
    }

    public void setRepeatingAttributeFlag(int flag) {
        repeatingFlag = flag;
    }

    public IDfValue getValue() {
        return value;
    }

    public void setStringValue(String v) {
        value = new DfValue(v, IDfValue.DF_STRING);
    }

    public void setIntValue(Integer v) {
        value = new DfValue(v, IDfValue.DF_INTEGER);
    }

    public void setDoubleValue(Double v) {
        value = new DfValue(v, IDfValue.DF_DOUBLE);
    }

    public void setIdValue(com.seldevia.fc.common.IDfId v) {
        value = new DfValue(v, IDfValue.DF_ID);
    }

    public void setTimeValue(com.seldevia.fc.common.IDfTime v) {
        value = new DfValue(v, IDfValue.DF_TIME);
    }

    public void setBooleanValue(Boolean v) {
        value = new DfValue(v, IDfValue.DF_BOOLEAN);
    }

    String[] fields() {
        return new String[] { "A", getObjectAlias(), String.valueOf(getRelationalOperator()), attributeName, String.valueOf(repeatingFlag),
            value == null ? "" : String.valueOf(value.getDataType()), value == null ? "" : value.asString() };
    }

    void read(String[] f) {
        attributeName = f[3];
        repeatingFlag = Integer.parseInt(f[4]);
        value = f[5].length() == 0 ? null : new DfValue(f[6], Integer.parseInt(f[5]));
    }
}
