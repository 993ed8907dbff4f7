// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import java.util.ArrayList;
import java.util.List;

/** The mapper's functions other than Copy. */
public class BuiltInFunction extends Function {

    private static final int[] TEXT = { Type.STRING };
    private static final int[] NUMBERS = { Type.INTEGER, Type.DOUBLE };
    private static final int[] BOOLEANS = { Type.BOOLEAN };

    private BuiltInFunction(String name, String category, String example, int min, int max, int[] types,
            int valuedness, int returnType) {
        super(name, category, example, min, max, types, valuedness, returnType);
    }

    static List<Function> all() {
        List<Function> list = new ArrayList<Function>();
        list.add(new BuiltInFunction("Concatenate", "String", "Concatenate(\"ab\", \"cd\") = \"abcd\"", 2, -1, ALL_TYPES,
                SINGLE, Type.STRING));
        list.add(new BuiltInFunction("Substring", "String", "Substring(\"abcdef\", 1, 3) = \"bcd\"", 2, 3, new int[] {
                Type.STRING, Type.INTEGER }, SINGLE, Type.STRING));
        list.add(new BuiltInFunction("ToUpper", "String", "ToUpper(\"abc\") = \"ABC\"", 1, 1, TEXT, SINGLE, Type.STRING));
        list.add(new BuiltInFunction("ToLower", "String", "ToLower(\"ABC\") = \"abc\"", 1, 1, TEXT, SINGLE, Type.STRING));
        list.add(new BuiltInFunction("Trim", "String", "Trim(\" abc \") = \"abc\"", 1, 1, TEXT, SINGLE, Type.STRING));
        list.add(new BuiltInFunction("Length", "String", "Length(\"abc\") = 3", 1, 1, TEXT, SINGLE, Type.INTEGER));
        list.add(new BuiltInFunction("Replace", "String", "Replace(\"a-b\", \"-\", \"+\") = \"a+b\"", 3, 3, TEXT, SINGLE,
                Type.STRING));
        list.add(new BuiltInFunction("Add", "Math", "Add(2, 3) = 5", 2, -1, NUMBERS, SINGLE, Type.DOUBLE));
        list.add(new BuiltInFunction("Subtract", "Math", "Subtract(5, 3) = 2", 2, 2, NUMBERS, SINGLE, Type.DOUBLE));
        list.add(new BuiltInFunction("Multiply", "Math", "Multiply(2, 3) = 6", 2, -1, NUMBERS, SINGLE, Type.DOUBLE));
        list.add(new BuiltInFunction("Divide", "Math", "Divide(6, 3) = 2", 2, 2, NUMBERS, SINGLE, Type.DOUBLE));
        list.add(new BuiltInFunction("Sum", "Aggregate", "Sum([1, 2, 3]) = 6", 1, 1, NUMBERS, MULTI, Type.DOUBLE));
        list.add(new BuiltInFunction("Count", "Aggregate", "Count([\"a\", \"b\"]) = 2", 1, 1, ALL_TYPES, MULTI, Type.INTEGER));
        list.add(new BuiltInFunction("Not", "Logic", "Not(true) = false", 1, 1, BOOLEANS, SINGLE, Type.BOOLEAN));
        list.add(new BuiltInFunction("And", "Logic", "And(true, false) = false", 2, -1, BOOLEANS, SINGLE, Type.BOOLEAN));
        list.add(new BuiltInFunction("Or", "Logic", "Or(true, false) = true", 2, -1, BOOLEANS, SINGLE, Type.BOOLEAN));
        list.add(new BuiltInFunction("Equals", "Logic", "Equals(\"a\", \"a\") = true", 2, 2, ALL_TYPES, SINGLE, Type.BOOLEAN));
        list.add(new BuiltInFunction("CurrentDate", "Date", "CurrentDate(\"any\") = the time of the call", 1, 1, ALL_TYPES,
                SINGLE, Type.TIME));
        list.add(new BuiltInFunction("DateToString", "Date", "DateToString(date) = \"2024-01-31T12:00:00\"", 1, 1,
                new int[] { Type.TIME }, SINGLE, Type.STRING));
        return list;
    }

}
