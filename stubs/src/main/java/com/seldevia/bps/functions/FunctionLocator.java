// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import java.util.LinkedHashMap;
import java.util.Map;

/** Finds the mapper's functions by name. */
public class FunctionLocator {

    private static final FunctionLocator INSTANCE = new FunctionLocator();

    private final Map<String, Function> functions = new LinkedHashMap<String, Function>();

    private FunctionLocator() {
        Function copy = new CopyFunction();
        functions.put(copy.getName(), copy);
        for (Function f : BuiltInFunction.all()) {
            functions.put(f.getName(), f);
        }
    }

    public static FunctionLocator getInstance() {
        return INSTANCE;
    }

    /** The function of that name, or null. */
    public Function getFunction(String name) {
        return functions.get(name);
    }

    /** All functions, in a new array the caller may sort. */
    public Function[] getAllFunctions() {
        return functions.values().toArray(new Function[functions.size()]);
    }
}
