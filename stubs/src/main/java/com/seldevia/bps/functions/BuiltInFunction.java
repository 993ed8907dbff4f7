// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

import com.seldevia.bps.utils.ClassConversionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The mapper's functions other than Copy, each computing its output with a small body. */
public class BuiltInFunction extends Function {

    interface Body {
        List<Object> compute(List<List<Object>> inputs);
    }

    private static final int[] TEXT = { Type.STRING };
    private static final int[] NUMBERS = { Type.INTEGER, Type.DOUBLE };
    private static final int[] BOOLEANS = { Type.BOOLEAN };

    private final Body body;

    private BuiltInFunction(String name, String category, String example, int min, int max, int[] types,
            int valuedness, int returnType, Body body) {
        super(name, category, example, min, max, types, valuedness, returnType);
        this.body = body;
    }

    static List<Function> all() {
        List<Function> list = new ArrayList<Function>();
        list.add(new BuiltInFunction("Concatenate", "String", "Concatenate(\"ab\", \"cd\") = \"abcd\"", 2, -1, ALL_TYPES,
                SINGLE, Type.STRING, in -> {
                    StringBuilder sb = new StringBuilder();
                    for (List<Object> v : in) {
                        sb.append(text(first(v)));
                    }
                    return one(sb.toString());
                }));
        list.add(new BuiltInFunction("Substring", "String", "Substring(\"abcdef\", 1, 3) = \"bcd\"", 2, 3, new int[] {
                Type.STRING, Type.INTEGER }, SINGLE, Type.STRING, in -> {
                    String s = text(first(in.get(0)));
                    int start = Math.max(0, Math.min(s.length(), (int) number(first(in.get(1)))));
                    int end = in.size() > 2 ? Math.min(s.length(), start + (int) number(first(in.get(2)))) : s.length();
                    return one(s.substring(start, Math.max(start, end)));
                }));
        list.add(new BuiltInFunction("ToUpper", "String", "ToUpper(\"abc\") = \"ABC\"", 1, 1, TEXT, SINGLE, Type.STRING,
                in -> one(text(first(in.get(0))).toUpperCase())));
        list.add(new BuiltInFunction("ToLower", "String", "ToLower(\"ABC\") = \"abc\"", 1, 1, TEXT, SINGLE, Type.STRING,
                in -> one(text(first(in.get(0))).toLowerCase())));
        list.add(new BuiltInFunction("Trim", "String", "Trim(\" abc \") = \"abc\"", 1, 1, TEXT, SINGLE, Type.STRING,
                in -> one(text(first(in.get(0))).trim())));
        list.add(new BuiltInFunction("Length", "String", "Length(\"abc\") = 3", 1, 1, TEXT, SINGLE, Type.INTEGER,
                in -> one(text(first(in.get(0))).length())));
        list.add(new BuiltInFunction("Replace", "String", "Replace(\"a-b\", \"-\", \"+\") = \"a+b\"", 3, 3, TEXT, SINGLE,
                Type.STRING, in -> one(text(first(in.get(0))).replace(text(first(in.get(1))), text(first(in.get(2)))))));
        list.add(new BuiltInFunction("Add", "Math", "Add(2, 3) = 5", 2, -1, NUMBERS, SINGLE, Type.DOUBLE, in -> {
            double sum = 0;
            for (List<Object> v : in) {
                sum += number(first(v));
            }
            return one(sum);
        }));
        list.add(new BuiltInFunction("Subtract", "Math", "Subtract(5, 3) = 2", 2, 2, NUMBERS, SINGLE, Type.DOUBLE,
                in -> one(number(first(in.get(0))) - number(first(in.get(1))))));
        list.add(new BuiltInFunction("Multiply", "Math", "Multiply(2, 3) = 6", 2, -1, NUMBERS, SINGLE, Type.DOUBLE, in -> {
            double product = 1;
            for (List<Object> v : in) {
                product *= number(first(v));
            }
            return one(product);
        }));
        list.add(new BuiltInFunction("Divide", "Math", "Divide(6, 3) = 2", 2, 2, NUMBERS, SINGLE, Type.DOUBLE, in -> {
            double d = number(first(in.get(1)));
            if (d == 0) {
                throw new ArithmeticException("Divide: division by zero");
            }
            return one(number(first(in.get(0))) / d);
        }));
        list.add(new BuiltInFunction("Sum", "Aggregate", "Sum([1, 2, 3]) = 6", 1, 1, NUMBERS, MULTI, Type.DOUBLE, in -> {
            double sum = 0;
            for (Object o : in.get(0)) {
                sum += number(o);
            }
            return one(sum);
        }));
        list.add(new BuiltInFunction("Count", "Aggregate", "Count([\"a\", \"b\"]) = 2", 1, 1, ALL_TYPES, MULTI, Type.INTEGER,
                in -> one(in.get(0).size())));
        list.add(new BuiltInFunction("Not", "Logic", "Not(true) = false", 1, 1, BOOLEANS, SINGLE, Type.BOOLEAN,
                in -> one(!bool(first(in.get(0))))));
        list.add(new BuiltInFunction("And", "Logic", "And(true, false) = false", 2, -1, BOOLEANS, SINGLE, Type.BOOLEAN, in -> {
            boolean r = true;
            for (List<Object> v : in) {
                r = r && bool(first(v));
            }
            return one(r);
        }));
        list.add(new BuiltInFunction("Or", "Logic", "Or(true, false) = true", 2, -1, BOOLEANS, SINGLE, Type.BOOLEAN, in -> {
            boolean r = false;
            for (List<Object> v : in) {
                r = r || bool(first(v));
            }
            return one(r);
        }));
        list.add(new BuiltInFunction("Equals", "Logic", "Equals(\"a\", \"a\") = true", 2, 2, ALL_TYPES, SINGLE, Type.BOOLEAN,
                in -> one(text(first(in.get(0))).equals(text(first(in.get(1)))))));
        list.add(new BuiltInFunction("CurrentDate", "Date", "CurrentDate(\"any\") = the time of the call", 1, 1, ALL_TYPES,
                SINGLE, Type.TIME, in -> one(new Date())));
        list.add(new BuiltInFunction("DateToString", "Date", "DateToString(date) = \"2024-01-31T12:00:00\"", 1, 1,
                new int[] { Type.TIME }, SINGLE, Type.STRING, in -> one(ClassConversionUtils.convertToString(first(in.get(0))))));
        return list;
    }

    private static List<Object> one(Object value) {
        return Collections.singletonList(value);
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private static String text(Object o) {
        String s = ClassConversionUtils.convertToString(o);
        return s == null ? "" : s;
    }

    private static double number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        String s = text(o).trim();
        return s.length() == 0 ? 0 : Double.parseDouble(s);
    }

    private static boolean bool(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return Boolean.TRUE.equals(ClassConversionUtils.convertObject(text(o), Type.BOOLEAN));
    }
}
