// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

import com.seldevia.bps.functions.Function;

import java.awt.geom.Point2D;
import java.beans.ConstructorProperties;

/**
 * One rule of the data mapper: a function applied to source paths (or quoted constants) whose
 * result goes to a target path. The rule type tells how lists are fed to the function
 * (2: all values at once, 1: for each value), the target write option how a repeating target is
 * written (3: overwrite, 1: insert after, 2: insert before). The location is where the mapper
 * draws the function.
 */
public class MappingRule {

    public static final int RULE_TYPE_ALL = 2;
    public static final int WRITE_OVERWRITE = 3;

    private final Function function;
    private final String[] from;
    private final String to;
    private final Point2D location;
    private final int ruleType;
    private final int targetWriteOption;

    @ConstructorProperties({ "function", "from", "to", "location", "ruleType", "targetWriteOption" })
    public MappingRule(Function function, String[] from, String to, Point2D location, int ruleType,
            int targetWriteOption) {
        this.function = function;
        this.from = from == null ? new String[0] : from;
        this.to = to;
        this.location = location;
        this.ruleType = ruleType;
        this.targetWriteOption = targetWriteOption;
    }

    /** A rule with the default rule type (all values at once) and write option (overwrite). */
    public MappingRule(Function function, String[] from, String to, Point2D location) {
        this(function, from, to, location, RULE_TYPE_ALL, WRITE_OVERWRITE);
    }

    public Function getFunction() {
        return function;
    }

    /** The source paths; the array itself, so callers may rewrite its entries. */
    public String[] getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Point2D getLocation() {
        return location;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getTargetWriteOption() {
        return targetWriteOption;
    }

    @Override
    public String toString() {
        return function.getName() + java.util.Arrays.toString(from) + " -> " + to;
    }
}
