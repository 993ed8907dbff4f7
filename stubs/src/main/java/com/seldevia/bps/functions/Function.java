// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import java.util.ArrayList;
import java.util.List;

/**
 * A function of the data mapper: it takes a number of inputs (each a single value or a list of
 * values of given types) and gives one output. The editor asks it which inputs it accepts and what
 * it returns.
 */
public abstract class Function {

    /** Inputs must be single values. */
    protected static final int SINGLE = 1;
    /** Inputs must be lists of values. */
    protected static final int MULTI = 2;
    /** Inputs may be either; the output follows them (a list if any input is a list). */
    protected static final int EITHER = 3;

    /** Return type code meaning "the type of the first input". */
    protected static final int SAME_AS_INPUT = -2;

    protected static final int[] ALL_TYPES = { Type.BOOLEAN, Type.INTEGER, Type.STRING, Type.ID, Type.TIME, Type.DOUBLE };

    private final String name;
    private final String category;
    private final String example;
    private final int minInputs;
    private final int maxInputs;
    private final int[] inputTypes;
    private final int inputValuedness;
    private final int returnType;

    /**
     * @param maxInputs -1 for no upper limit
     * @param returnType a {@link Type} code, or SAME_AS_INPUT
     */
    protected Function(String name, String category, String example, int minInputs, int maxInputs,
            int[] inputTypes, int inputValuedness, int returnType) {
        this.name = name;
        this.category = category;
        this.example = example;
        this.minInputs = minInputs;
        this.maxInputs = maxInputs;
        this.inputTypes = inputTypes;
        this.inputValuedness = inputValuedness;
        this.returnType = returnType;
    }

    /** The function of that name (see FunctionLocator); how stored rules get their function back. */
    public static Function forName(String name) {
        Function f = FunctionLocator.getInstance().getFunction(name);
        if (f == null) {
            throw new IllegalArgumentException("Unknown mapper function: " + name);
        }
        return f;
    }

    /** The name rules are stored under. */
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getExample() {
        return example;
    }

    /** No own image: the mapper shows its default functoid images. */
    public String getCompleteFunctionImagePath() {
        return null;
    }

    public String getIncompleteFunctionImagePath() {
        return null;
    }

    /** True while fewer than the maximum number of inputs are linked. */
    public boolean canAddInputLink(FunctionType[] used) {
        return maxInputs < 0 || count(used) < maxInputs;
    }

    public boolean hasMinInputLinks(FunctionType[] used) {
        return count(used) >= minInputs;
    }

    /** The types the input at position index may have; empty past the last input. */
    public FunctionType[] getAllowedTypes(int index) {
        if (maxInputs >= 0 && index >= maxInputs) {
            return new FunctionType[0];
        }
        List<FunctionType> list = new ArrayList<FunctionType>();
        for (int t : inputTypes) {
            if (inputValuedness != MULTI) {
                list.add(new FunctionType(true, t));
            }
            if (inputValuedness != SINGLE) {
                list.add(new FunctionType(false, t));
            }
        }
        return list.toArray(new FunctionType[list.size()]);
    }

    /** The output type for the given inputs (which may be null when none are linked yet). */
    public FunctionType getReturnType(FunctionType[] used) {
        int type = returnType;
        if (type == SAME_AS_INPUT) {
            type = count(used) > 0 ? used[0].getType() : Type.STRING;
        }
        boolean single = true;
        if (inputValuedness == EITHER && used != null) {
            for (FunctionType ft : used) {
                single = single && ft.isSingleValued();
            }
        }
        return new FunctionType(single, type);
    }

    private static int count(FunctionType[] used) {
        return used == null ? 0 : used.length;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
