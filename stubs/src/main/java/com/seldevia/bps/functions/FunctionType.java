// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

/**
 * The type of one input or output of a mapper function: a value type (see {@link Type}) and
 * whether it holds a single value or a list of values.
 */
public class FunctionType {

    private final boolean singleValued;
    private final int type;

    public FunctionType(boolean singleValued, int type) {
        this.singleValued = singleValued;
        this.type = type;
    }

    public boolean isSingleValued() {
        return singleValued;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FunctionType)) {
            return false;
        }
        FunctionType other = (FunctionType) o;
        return other.singleValued == singleValued && other.type == type;
    }

    @Override
    public int hashCode() {
        return type * 2 + (singleValued ? 1 : 0);
    }

    @Override
    public String toString() {
        return Type.getTypeString(type) + (singleValued ? "" : "[]");
    }
}
