// Stand-in for the repository content server: written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfDataType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The DQL the program sends, parsed and run over the repository's objects:
 * SELECT [ALL|DISTINCT] items FROM type [(ALL)] [alias], ... [WHERE condition]
 * [ORDER BY item [ASC|DESC], ...] [ENABLE (...)]. Conditions: AND, OR, NOT, parentheses,
 * comparisons, [NOT] LIKE, [NOT] IN (list or sub-query), IS [NOT] NULLSTRING/NULL, ANY,
 * FOLDER('path'[, DESCEND]), TYPE(name); values: columns, 'strings', numbers, TRUE, FALSE, USER,
 * DM_SESSION_DD_LOCALE, UPPER, LOWER, SUBSTR, COUNT. Without (ALL) only CURRENT versions are
 * seen. dmi_type_info, dmi_dd_type_info and dmi_dd_attr_info are answered from the types.
 */
final class Dql {
    static final String LOCALE = "en";

    private final DfSessionImpl session;
    private final Docbase db;
    private final List<String> tokens = new ArrayList<String>();
    private int pos;

    private Dql(DfSessionImpl session, String text) throws DfException {
        this.session = session;
        this.db = session.db;
        tokenize(text);
    }

    static IDfCollection run(DfSessionImpl session, String text) throws DfException {
        if (text == null || text.trim().length() == 0) {
            throw new DfException("No DQL statement given");
        }
        Dql p = new Dql(session, text);
        Select s = p.select();
        if (p.pos < p.tokens.size()) {
            throw p.error("Unexpected " + p.tokens.get(p.pos));
        }
        return s.execute();
    }

    /** A label for a type or attribute name: "dm_document" gives "Document", "object_name" "Object Name". */
    static String label(String name) {
        String n = name.replaceFirst("^(dmc?|dmi|a|r|i)_", "");
        StringBuilder b = new StringBuilder();
        for (String w : n.split("_")) {
            if (w.length() > 0) {
                b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- tokens

    private void tokenize(String s) throws DfException {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder("'");
                i++;
                while (true) {
                    if (i >= s.length()) {
                        throw new DfException("Unterminated string in DQL: " + s);
                    }
                    if (s.charAt(i) == '\'') {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                            b.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    b.append(s.charAt(i++));
                }
                tokens.add(b.toString());
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                int start = i;
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_$.".indexOf(s.charAt(i)) >= 0)) {
                    i++;
                }
                tokens.add(s.substring(start, i));
            } else if (s.startsWith("<>", i) || s.startsWith("!=", i) || s.startsWith("<=", i) || s.startsWith(">=", i)) {
                tokens.add(s.substring(i, i + 2));
                i += 2;
            } else if ("(),=<>*".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw new DfException("Unexpected character '" + c + "' in DQL: " + s);
            }
        }
    }

    private DfException error(String message) {
        return new DfException("DQL syntax error: " + message + " in: " + String.join(" ", tokens));
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : "";
    }

    private boolean is(String word) {
        return peek().equalsIgnoreCase(word);
    }

    private boolean accept(String word) {
        if (is(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws DfException {
        if (!accept(word)) {
            throw error("expected " + word + " but found '" + peek() + "'");
        }
    }

    private String next() throws DfException {
        if (pos >= tokens.size()) {
            throw error("unexpected end");
        }
        return tokens.get(pos++);
    }

    private static final Set<String> RESERVED = new HashSet<String>(java.util.Arrays.asList("where", "order", "enable", "group", "from",
        "and", "or", "as", "union"));

    // ---------------------------------------------------------------- values

    /** A value: its text values (several for a repeating attribute), data type and repeating flag. */
    static final class Val {
        final List<String> values;
        final int type;
        final boolean repeating;

        Val(List<String> values, int type, boolean repeating) {
            this.values = values;
            this.type = type;
            this.repeating = repeating;
        }

        Val(String value, int type) {
            this(Collections.singletonList(value), type, false);
        }

        String first() {
            return values.isEmpty() ? null : values.get(0);
        }
    }

    /** One combination of source rows, and the index used inside ANY. */
    static final class Row {
        final Map<String, Record> byAlias = new LinkedHashMap<String, Record>();
        int anyIndex = -1;
    }

    interface Expr {
        Val eval(Row row) throws DfException;
    }

    interface Cond {
        boolean test(Row row) throws DfException;
    }

    private final class Source {
        String type;
        String alias;
        boolean all;
        TypeDef def;
    }

    /** A column of a source; repeating values inside ANY give the value at the ANY index. */
    private final class Column implements Expr {
        final String alias;
        final String attr;
        final List<Source> sources;

        Column(String name, List<Source> sources) {
            int dot = name.indexOf('.');
            this.alias = dot < 0 ? null : name.substring(0, dot);
            this.attr = dot < 0 ? name : name.substring(dot + 1);
            this.sources = sources;
        }

        Source source() throws DfException {
            for (Source s : sources) {
                if (alias != null ? alias.equalsIgnoreCase(s.alias) || alias.equalsIgnoreCase(s.type) : declares(s, attr)) {
                    return s;
                }
            }
            if (alias == null && !sources.isEmpty()) {
                return sources.get(0);
            }
            throw new DfException("DQL: unknown source " + alias + " for " + attr);
        }

        public Val eval(Row row) throws DfException {
            Source s = source();
            Record r = row.byAlias.get(s.alias);
            TypeDef.Attr a = s.def == null ? null : s.def.attr(attr);
            int type = a == null ? (attr.equals("i_position") ? IDfDataType.DF_INTEGER : IDfDataType.DF_STRING) : a.dataType;
            boolean rep = a != null ? a.repeating : r != null && r.all(attr).size() > 1;
            List<String> v = r == null ? new ArrayList<String>() : r.all(attr);
            if (r != null && !r.values.containsKey(attr)) {
                if (a == null && !attr.equals("i_position") && !r.type.startsWith("dmi_") && s.def != null && !isKnown(s.def, attr)) {
                    throw new DfException("DQL: the type " + s.type + " has no attribute " + attr);
                }
                v = rep ? v : Collections.singletonList(DfValue.toText(null, type));
            }
            if (row.anyIndex >= 0 && rep) {
                return new Val(row.anyIndex < v.size() ? v.get(row.anyIndex) : null, type);
            }
            return new Val(v, type, rep);
        }
    }

    /** Attributes that some stored object of the type carries, though the type does not declare them. */
    private boolean isKnown(TypeDef t, String attr) {
        for (Record r : db.all()) {
            if (r.values.containsKey(attr) && db.isTypeOf(r.type, t.name)) {
                return true;
            }
        }
        return false;
    }

    private boolean declares(Source s, String attr) {
        if (s.def != null) {
            return s.def.attr(attr) != null;
        }
        return virtualColumns(s.type).contains(attr);
    }

    private Expr expr(List<Source> sources) throws DfException {
        String t = next();
        if (t.startsWith("'")) {
            final String s = t.substring(1);
            return row -> new Val(s, IDfDataType.DF_STRING);
        }
        if (Character.isDigit(t.charAt(0)) || t.equals("-")) {
            final String n = t;
            return row -> new Val(n, n.contains(".") ? IDfDataType.DF_DOUBLE : IDfDataType.DF_INTEGER);
        }
        String u = t.toUpperCase(Locale.ROOT);
        if (u.equals("TRUE") || u.equals("FALSE")) {
            final String b = u.equals("TRUE") ? "T" : "F";
            return row -> new Val(b, IDfDataType.DF_BOOLEAN);
        }
        if (u.equals("USER")) {
            return row -> new Val(session.user, IDfDataType.DF_STRING);
        }
        // DM_SESSION_DD_LOCALE always gives the fixed LOCALE here, whatever the session's locale,
        // whereas the server gives the data dictionary locale of the session.
        if (u.equals("DM_SESSION_DD_LOCALE")) {
            return row -> new Val(LOCALE, IDfDataType.DF_STRING);
        }
        if (u.equals("DATE") && is("(")) {
            expect("(");
            final String d = next();
            expect(")");
            // TODAY and NOW both give the current moment in this stub, whereas on the server
            // DATE(TODAY) is midnight at the start of the current day and only DATE(NOW) carries
            // the time.
            return row -> new Val(d.equalsIgnoreCase("TODAY") || d.equalsIgnoreCase("NOW") ? new DfTime(new Date()).asString(null)
                : new DfTime(d.startsWith("'") ? d.substring(1) : d).asString(null), IDfDataType.DF_TIME);
        }
        if ((u.equals("UPPER") || u.equals("LOWER")) && is("(")) {
            expect("(");
            final Expr e = expr(sources);
            expect(")");
            final boolean upper = u.equals("UPPER");
            return row -> {
                Val v = e.eval(row);
                List<String> out = new ArrayList<String>();
                for (String s : v.values) {
                    out.add(upper ? s.toUpperCase() : s.toLowerCase());
                }
                return new Val(out, IDfDataType.DF_STRING, v.repeating);
            };
        }
        if (u.equals("SUBSTR") && is("(")) {
            expect("(");
            final Expr e = expr(sources);
            expect(",");
            final int start = Integer.parseInt(next());
            int len = Integer.MAX_VALUE;
            if (accept(",")) {
                len = Integer.parseInt(next());
            }
            expect(")");
            final int length = len;
            return row -> {
                String s = e.eval(row).first();
                s = s == null ? "" : s;
                int from = Math.min(s.length(), Math.max(0, start - 1));
                return new Val(s.substring(from, (int) Math.min(s.length(), (long) from + length)), IDfDataType.DF_STRING);
            };
        }
        // COUNT is the only aggregate this stub knows, and only in the select list; MIN, MAX, AVG
        // and SUM, which the server supports, are parsed as a column name followed by a stray
        // parenthesis and so fail.
        if (u.equals("COUNT") && is("(")) {
            throw error("COUNT is allowed only in the select list");
        }
        if (t.equals("(") || t.equals(")") || t.equals(",") || RESERVED.contains(t.toLowerCase())) {
            throw error("unexpected " + t);
        }
        return new Column(t, sources);
    }

    // ---------------------------------------------------------------- conditions

    private Cond or(List<Source> sources) throws DfException {
        Cond c = and(sources);
        while (accept("OR")) {
            final Cond a = c;
            final Cond b = and(sources);
            c = row -> a.test(row) || b.test(row);
        }
        return c;
    }

    private Cond and(List<Source> sources) throws DfException {
        Cond c = not(sources);
        while (accept("AND")) {
            final Cond a = c;
            final Cond b = not(sources);
            c = row -> a.test(row) && b.test(row);
        }
        return c;
    }

    private Cond not(List<Source> sources) throws DfException {
        if (accept("NOT")) {
            final Cond c = not(sources);
            return row -> !c.test(row);
        }
        return primary(sources);
    }

    private Cond primary(final List<Source> sources) throws DfException {
        if (is("(") && !isSubqueryAhead()) {
            int save = pos;
            pos++;
            try {
                Cond c = or(sources);
                expect(")");
                return c;
            } catch (DfException e) {
                pos = save;
            }
        }
        if (accept("ANY")) {
            final Cond c = predicate(sources);
            return row -> {
                for (int i = 0; i < 10000; i++) {
                    row.anyIndex = i;
                    try {
                        if (!anyInRange(row, sources, i)) {
                            return false;
                        }
                        if (c.test(row)) {
                            return true;
                        }
                    } finally {
                        row.anyIndex = -1;
                    }
                }
                return false;
            };
        }
        if (is("FOLDER") && tokens.size() > pos + 1 && tokens.get(pos + 1).equals("(")) {
            pos += 2;
            String path = next();
            if (!path.startsWith("'")) {
                throw error("FOLDER needs a quoted path");
            }
            final boolean descend = accept(",") && next().equalsIgnoreCase("DESCEND");
            expect(")");
            final Record folder = db.folderByPath(path.substring(1));
            final Source s = sources.get(0);
            return row -> folder != null && inFolder(row.byAlias.get(s.alias), folder.id, descend, 0);
        }
        if (is("TYPE") && tokens.size() > pos + 1 && tokens.get(pos + 1).equals("(")) {
            pos += 2;
            final String type = next();
            expect(")");
            final Source s = sources.get(0);
            return row -> db.isTypeOf(row.byAlias.get(s.alias).type, type);
        }
        return predicate(sources);
    }

    private boolean isSubqueryAhead() {
        return pos + 1 < tokens.size() && tokens.get(pos + 1).equalsIgnoreCase("SELECT");
    }

    /** Whether some repeating column of the row has a value at this index. */
    private boolean anyInRange(Row row, List<Source> sources, int i) {
        for (Record r : row.byAlias.values()) {
            for (List<String> v : r.values.values()) {
                if (v.size() > i) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean inFolder(Record r, String folderId, boolean descend, int depth) {
        if (r == null || depth > 50) {
            return false;
        }
        for (String parent : r.all("i_folder_id")) {
            if (parent.equals(folderId) || descend && inFolder(db.get(parent), folderId, true, depth + 1)) {
                return true;
            }
        }
        return false;
    }

    private Cond predicate(final List<Source> sources) throws DfException {
        final Expr left = expr(sources);
        if (accept("IS")) {
            final boolean negate = accept("NOT");
            String what = next().toUpperCase(Locale.ROOT);
            // Every IS form starting with NULL (NULL, NULLSTRING, NULLDATE, NULLINT) runs the same
            // test here: the first value is null, blank or the null object ID. The server tells
            // these forms apart, so IS NULLINT on a zero integer is false here but true there.
            if (!what.startsWith("NULL")) {
                throw error("expected NULLSTRING after IS");
            }
            return row -> {
                String v = left.eval(row).first();
                boolean isNull = v == null || v.trim().length() == 0 || v.equals(com.seldevia.fc.common.DfId.NULL_ID);
                return isNull != negate;
            };
        }
        boolean negate = accept("NOT");
        // LIKE takes no ESCAPE clause in this stub, unlike the server, so % and _ in the pattern
        // are always wildcards and a following ESCAPE word is left unparsed and rejected.
        if (accept("LIKE")) {
            final Expr right = expr(sources);
            final boolean neg = negate;
            return row -> {
                String pattern = right.eval(row).first();
                StringBuilder re = new StringBuilder();
                for (char c : pattern.toCharArray()) {
                    re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
                }
                Pattern p = Pattern.compile(re.toString(), Pattern.DOTALL);
                for (String v : left.eval(row).values) {
                    if (p.matcher(v).matches()) {
                        return !neg;
                    }
                }
                return neg;
            };
        }
        if (accept("IN")) {
            expect("(");
            final boolean neg = negate;
            final List<Expr> list = new ArrayList<Expr>();
            final Select sub = is("SELECT") ? select() : null;
            if (sub == null) {
                do {
                    list.add(expr(sources));
                } while (accept(","));
            }
            expect(")");
            return row -> {
                List<Val> candidates = new ArrayList<Val>();
                if (sub != null) {
                    candidates.addAll(sub.firstColumn());
                } else {
                    for (Expr e : list) {
                        candidates.add(e.eval(row));
                    }
                }
                Val l = left.eval(row);
                for (Val c : candidates) {
                    if (compare(l, c) == 0) {
                        return !neg;
                    }
                }
                return neg;
            };
        }
        if (negate) {
            throw error("NOT must precede LIKE or IN here");
        }
        final String op = next();
        if (!Set.of("=", "!=", "<>", "<", ">", "<=", ">=").contains(op)) {
            throw error("expected a comparison but found " + op);
        }
        final Expr right;
        if (is("(") && isSubqueryAhead()) {
            pos++;
            final Select sub = select();
            expect(")");
            right = row -> {
                List<Val> vals = sub.firstColumn();
                return vals.isEmpty() ? new Val((String) null, IDfDataType.DF_STRING) : vals.get(0);
            };
        } else {
            right = expr(sources);
        }
        return row -> {
            Val l = left.eval(row);
            Val r = right.eval(row);
            if (l.first() == null || r.first() == null) {
                return false;
            }
            int c = compare(l, r);
            switch (op) {
            case "=":
                return c == 0;
            case "!=":
            case "<>":
                return c != 0;
            case "<":
                return c < 0;
            case ">":
                return c > 0;
            case "<=":
                return c <= 0;
            default:
                return c >= 0;
            }
        };
    }

    /** Compares first values by their data types (numbers, booleans, times, else text). */
    static int compare(Val a, Val b) {
        String x = a.first();
        String y = b.first();
        if (x == null || y == null) {
            return x == null ? (y == null ? 0 : -1) : 1;
        }
        if (a.type == IDfDataType.DF_BOOLEAN || b.type == IDfDataType.DF_BOOLEAN) {
            return Boolean.compare(truth(x), truth(y));
        }
        boolean numeric = a.type == IDfDataType.DF_INTEGER || a.type == IDfDataType.DF_DOUBLE || b.type == IDfDataType.DF_INTEGER
            || b.type == IDfDataType.DF_DOUBLE;
        if (numeric) {
            try {
                return Double.compare(x.trim().isEmpty() ? 0 : Double.parseDouble(x), y.trim().isEmpty() ? 0 : Double.parseDouble(y));
            } catch (NumberFormatException e) {
                // compare as text
            }
        }
        if (a.type == IDfDataType.DF_TIME || b.type == IDfDataType.DF_TIME) {
            try {
                Date dx = new DfTime(x).getDate();
                Date dy = new DfTime(y).getDate();
                return dx == null || dy == null ? (dx == null ? (dy == null ? 0 : -1) : 1) : dx.compareTo(dy);
            } catch (IllegalArgumentException e) {
                // compare as text
            }
        }
        if (x.trim().isEmpty() && y.trim().isEmpty()) {
            return 0;
        }
        return x.compareTo(y);
    }

    private static boolean truth(String s) {
        return DfValue.parseBoolean(s) || s.matches("-?[1-9][0-9]*");
    }

    // ---------------------------------------------------------------- select

    private final class Item {
        Expr expr;
        String name;
        boolean count;
        int type = IDfDataType.DF_STRING;
        boolean repeating;
    }

    private final class Order {
        Expr expr;
        int column = -1;
        boolean desc;
    }

    private final class Select {
        final List<Source> sources = new ArrayList<Source>();
        final List<Item> items = new ArrayList<Item>();
        boolean star;
        boolean distinct;
        Cond where;
        final List<Order> order = new ArrayList<Order>();

        List<Val> firstColumn() throws DfException {
            List<Val> out = new ArrayList<Val>();
            for (Record r : rows()) {
                Item it = items.get(0);
                out.add(new Val(r.all(it.name), it.type, it.repeating));
            }
            return out;
        }

        IDfCollection execute() throws DfException {
            List<Record> rows = rows();
            Map<String, DfCollectionImpl.Column> cols = new LinkedHashMap<String, DfCollectionImpl.Column>();
            for (Item it : items) {
                cols.put(it.name, new DfCollectionImpl.Column(it.type, it.repeating));
            }
            return new DfCollectionImpl(rows, cols);
        }

        List<Record> rows() throws DfException {
            List<Row> matches = new ArrayList<Row>();
            join(0, new Row(), matches);
            if (star) {
                items.clear();
                Source s = sources.get(0);
                List<String> names = s.def != null ? new ArrayList<String>(s.def.attrs.keySet()) : virtualColumns(s.type);
                for (String n : names) {
                    Item it = new Item();
                    it.name = n;
                    it.expr = new Column(s.alias + "." + n, sources);
                    items.add(it);
                }
                star = false;
            }
            for (Item it : items) {
                if (it.expr instanceof Column) {
                    Column c = (Column) it.expr;
                    Source s = c.source();
                    TypeDef.Attr a = s.def == null ? null : s.def.attr(c.attr);
                    if (a != null) {
                        it.type = a.dataType;
                        it.repeating = a.repeating;
                    }
                } else if (it.count) {
                    it.type = IDfDataType.DF_INTEGER;
                }
            }
            if (!order.isEmpty()) {
                final List<Row> sorted = matches;
                List<Object[]> keyed = new ArrayList<Object[]>();
                for (Row r : sorted) {
                    Val[] keys = new Val[order.size()];
                    for (int i = 0; i < order.size(); i++) {
                        Order o = order.get(i);
                        keys[i] = (o.column >= 0 ? items.get(o.column).expr : o.expr).eval(r);
                    }
                    keyed.add(new Object[] { r, keys });
                }
                keyed.sort((p, q) -> {
                    for (int i = 0; i < order.size(); i++) {
                        int c = compare(((Val[]) p[1])[i], ((Val[]) q[1])[i]);
                        if (c != 0) {
                            return order.get(i).desc ? -c : c;
                        }
                    }
                    return 0;
                });
                matches = new ArrayList<Row>();
                for (Object[] k : keyed) {
                    matches.add((Row) k[0]);
                }
            }
            List<Record> out = new ArrayList<Record>();
            boolean aggregate = false;
            for (Item it : items) {
                aggregate |= it.count;
            }
            if (aggregate) {
                Record r = Record.empty();
                for (Item it : items) {
                    int n = 0;
                    for (Row m : matches) {
                        if (it.expr == null) {
                            n++;
                        } else {
                            for (String v : it.expr.eval(m).values) {
                                n += v.length() > 0 ? 1 : 0;
                            }
                        }
                    }
                    r.edit(it.name).add(it.count ? String.valueOf(n) : "");
                }
                out.add(r);
                return out;
            }
            Set<String> seen = new HashSet<String>();
            for (Row m : matches) {
                Record r = Record.empty();
                for (Item it : items) {
                    List<String> v = r.edit(it.name);
                    v.clear();
                    v.addAll(it.expr.eval(m).values);
                }
                if (!distinct || seen.add(r.values.toString())) {
                    out.add(r);
                }
            }
            return out;
        }

        private void join(int i, Row row, List<Row> out) throws DfException {
            if (i == sources.size()) {
                if (where == null || where.test(row)) {
                    Row copy = new Row();
                    copy.byAlias.putAll(row.byAlias);
                    out.add(copy);
                }
                return;
            }
            Source s = sources.get(i);
            for (Record r : candidates(s)) {
                row.byAlias.put(s.alias, r);
                join(i + 1, row, out);
            }
            row.byAlias.remove(s.alias);
        }
    }

    private Select select() throws DfException {
        expect("SELECT");
        Select s = new Select();
        if (accept("DISTINCT")) {
            s.distinct = true;
        } else {
            accept("ALL");
        }
        int itemsStart = pos;
        while (!is("FROM")) {
            next();
            if (pos >= tokens.size()) {
                throw error("missing FROM");
            }
        }
        int itemsEnd = pos;
        expect("FROM");
        do {
            Source src = new Source();
            src.type = next().toLowerCase(Locale.ROOT);
            if (is("(") && tokens.size() > pos + 1 && tokens.get(pos + 1).equalsIgnoreCase("ALL")) {
                pos += 3;
                src.all = true;
            }
            src.alias = src.type;
            if (pos < tokens.size() && Character.isLetter(peek().charAt(0)) && !RESERVED.contains(peek().toLowerCase())) {
                src.alias = next();
            }
            src.def = db.type(src.type);
            if (src.def == null && virtualColumns(src.type).isEmpty()) {
                throw new DfException("DQL: unknown type " + src.type);
            }
            s.sources.add(src);
        } while (accept(","));
        int afterFrom = pos;
        pos = itemsStart;
        if (accept("*")) {
            s.star = true;
        } else {
            do {
                Item it = new Item();
                if (is("COUNT") && tokens.get(pos + 1).equals("(")) {
                    pos += 2;
                    it.count = true;
                    it.expr = accept("*") ? null : expr(s.sources);
                    expect(")");
                    it.name = "count";
                } else {
                    int start = pos;
                    it.expr = expr(s.sources);
                    it.name = it.expr instanceof Column ? ((Column) it.expr).attr : String.join("", tokens.subList(start, pos)).toLowerCase();
                }
                if (accept("AS")) {
                    it.name = next();
                }
                s.items.add(it);
            } while (accept(","));
        }
        if (pos != itemsEnd) {
            throw error("unexpected " + peek() + " in the select list");
        }
        pos = afterFrom;
        if (accept("WHERE")) {
            s.where = or(s.sources);
        }
        // GROUP BY, HAVING and UNION, which the server accepts, are not parsed here; the token is
        // left over and run rejects it as unexpected.
        if (accept("ORDER")) {
            expect("BY");
            do {
                Order o = new Order();
                if (Character.isDigit(peek().charAt(0))) {
                    o.column = Integer.parseInt(next()) - 1;
                } else {
                    o.expr = expr(s.sources);
                }
                if (accept("DESC")) {
                    o.desc = true;
                } else {
                    accept("ASC");
                }
                s.order.add(o);
            } while (accept(","));
        }
        // The hints inside ENABLE (...) are read and dropped, so a hint such as RETURN_TOP does
        // not cap the rows here as it does on the server.
        if (accept("ENABLE")) {
            expect("(");
            while (!accept(")")) {
                next();
            }
        }
        return s;
    }

    // ---------------------------------------------------------------- sources

    private List<Record> candidates(Source s) {
        List<Record> out = new ArrayList<Record>();
        if (s.def == null) {
            return virtualRows(s.type);
        }
        for (Record r : db.all()) {
            if (db.isTypeOf(r.type, s.def.name)) {
                boolean versioned = db.isTypeOf(r.type, "dm_sysobject");
                if (s.all || !versioned || r.all("r_version_label").contains("CURRENT")) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static List<String> virtualColumns(String table) {
        switch (table) {
        case "dmi_type_info":
            return java.util.Arrays.asList("r_type_name", "r_type_id", "r_supertype", "default_aspects");
        case "dmi_dd_type_info":
            return java.util.Arrays.asList("type_name", "label_text", "nls_key", "business_policy_id", "r_object_id");
        case "dmi_dd_attr_info":
            return java.util.Arrays.asList("type_name", "attr_name", "label_text", "nls_key", "business_policy_id", "r_object_id");
        default:
            return Collections.emptyList();
        }
    }

    /** Rows of the data dictionary tables, made from the types. */
    private List<Record> virtualRows(String table) {
        List<Record> out = new ArrayList<Record>();
        for (TypeDef t : db.types()) {
            Record typeRec = db.get(t.recordId);
            if (table.equals("dmi_type_info")) {
                Record r = new Record(null, table);
                r.set("r_type_name", t.name);
                r.set("r_type_id", t.recordId);
                for (TypeDef s = t; s != null; s = s.superType) {
                    r.edit("r_supertype").add(s.name);
                }
                r.set("default_aspects", typeRec.first("default_aspects") == null ? "" : typeRec.first("default_aspects"));
                out.add(r);
            } else if (table.equals("dmi_dd_type_info")) {
                String text = typeRec.first("label_text");
                // A type with no label_text on its record gets a label made from its name by
                // label, and the attribute rows below always do. On the server these labels are
                // stored data dictionary text.
                Record r = dd(table, t.name, text != null && text.length() > 0 ? text : label(t.name));
                out.add(r);
            } else {
                for (String a : t.attrs.keySet()) {
                    Record r = dd(table, t.name, label(a));
                    r.set("attr_name", a);
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static Record dd(String table, String typeName, String label) {
        Record r = new Record(null, table);
        r.set("type_name", typeName);
        r.set("label_text", label);
        r.set("nls_key", LOCALE);
        r.set("business_policy_id", "0000000000000000");
        r.set("r_object_id", "0000000000000000");
        return r;
    }
}
