// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

/** Copies its one input, a single value or a list, to the output unchanged. */
public class CopyFunction extends Function {

    public CopyFunction() {
        super("Copy", "General", "Copy(\"abc\") = \"abc\"", 1, 1, ALL_TYPES, EITHER, SAME_AS_INPUT);
    }

}
