// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm.impl.transition;

import com.seldevia.fc.bpm.IDfTransitionCondition;

/** Common part of the conditions, and their one-line text form used to store them. */
public abstract class TransitionCondition implements IDfTransitionCondition {
    private String alias;
    private int operator;

    public String getObjectAlias() {
        return alias;
    }

    public void setObjectAlias(String alias) {
        this.alias = alias;
    }

    public int getRelationalOperator() {
        return operator;
    }

    public void setRelationalOperator(int operator) {
        this.operator = operator;
    }

    abstract String[] fields();

    abstract void read(String[] fields);

    /** The condition as one line of tab-separated fields. */
    public String toText() {
        StringBuilder b = new StringBuilder();
        for (String f : fields()) {
            if (b.length() > 0) {
                b.append('\t');
            }
            b.append(f == null ? "\\0" : f.replace("\\", "\\\\").replace("\t", "\\t"));
        }
        return b.toString();
    }

    public static IDfTransitionCondition fromText(String text) {
        String[] f = text.split("\t", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].equals("\\0") ? null : f[i].replace("\\t", "\t").replace("\\\\", "\\");
        }
        TransitionCondition c = f[0].equals("X") ? new XPathCondition() : new AttributeValueCondition();
        c.setObjectAlias(f[1]);
        c.setRelationalOperator(Integer.parseInt(f[2]));
        c.read(f);
        return c;
    }
}
