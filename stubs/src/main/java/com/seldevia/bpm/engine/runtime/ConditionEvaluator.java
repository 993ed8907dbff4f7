// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.runtime;

import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.bpm.engine.state.Workitem;
import com.seldevia.bpm.engine.state.WorkflowInstance;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Evaluates the transition conditions the editor writes, on a workflow's data. A condition is
 * clauses joined by AND and OR (AND binds tighter); a clause is
 * {@code alias.attribute[(index)] operator value}, where the alias names a process variable
 * (attribute "value" for a primitive one, an attribute path for a structured one), a package
 * (attributes of its document), dm_workflow or dmi_workitem. The index is a number, FIRST, LAST,
 * ANY or ALL.
 */
final class ConditionEvaluator {
	private static final String[] OPERATORS = { "<=", ">=", "<>", "!=", "=", "<", ">" };

	private ConditionEvaluator() {
	}

	static boolean evaluate(String condition, WorkflowInstance wf, Workitem wi, IDfSession session) throws Exception {
		for (String orPart : splitOutsideQuotes(condition, "OR")) {
			boolean all = true;
			for (String clause : splitOutsideQuotes(orPart, "AND")) {
				all &= evaluateClause(clause.trim(), wf, wi, session);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/** Splits at the word (case-insensitive, surrounded by blanks) where it is not quoted. */
	private static List<String> splitOutsideQuotes(String text, String word) {
		List<String> parts = new ArrayList<String>();
		boolean quoted = false;
		int start = 0;
		String upper = text.toUpperCase();
		String token = " " + word + " ";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' || c == '\'') {
				quoted = !quoted;
			} else if (!quoted && upper.startsWith(token, i)) {
				parts.add(text.substring(start, i));
				start = i + token.length();
				i = start - 1;
			}
		}
		parts.add(text.substring(start));
		return parts;
	}

	private static boolean evaluateClause(String clause, WorkflowInstance wf, Workitem wi, IDfSession session) throws Exception {
		String cl = clause;
		while (cl.startsWith("(") && cl.endsWith(")")) {
			cl = cl.substring(1, cl.length() - 1).trim();
		}
		int opIndex = -1;
		String op = null;
		boolean quoted = false;
		for (int i = 0; i < cl.length() && op == null; i++) {
			char c = cl.charAt(i);
			if (c == '"' || c == '\'') {
				quoted = !quoted;
				continue;
			}
			if (!quoted) {
				for (String candidate : OPERATORS) {
					if (cl.startsWith(candidate, i)) {
						op = candidate;
						opIndex = i;
						break;
					}
				}
			}
		}
		if (op == null) {
			throw new IllegalArgumentException("Condition has no comparison: " + clause);
		}
		String left = cl.substring(0, opIndex).trim();
		String right = unquote(cl.substring(opIndex + op.length()).trim());

		String index = null;
		int paren = left.indexOf('(');
		if (paren > 0 && left.endsWith(")")) {
			index = left.substring(paren + 1, left.length() - 1).trim().toUpperCase();
			left = left.substring(0, paren).trim();
		}
		int dot = left.indexOf('.');
		String alias = dot < 0 ? left : left.substring(0, dot).trim();
		String attr = dot < 0 ? "value" : left.substring(dot + 1).trim();
		List<Object> values = resolve(alias, attr, wf, wi, session);

		if ("ALL".equals(index)) {
			for (Object v : values) {
				if (!compare(v, op, right)) {
					return false;
				}
			}
			return !values.isEmpty();
		}
		if ("ANY".equals(index)) {
			for (Object v : values) {
				if (compare(v, op, right)) {
					return true;
				}
			}
			return false;
		}
		int i = 0;
		if ("LAST".equals(index)) {
			i = values.size() - 1;
		} else if (index != null && !"FIRST".equals(index)) {
			i = Integer.parseInt(index);
		}
		Object value = i >= 0 && i < values.size() ? values.get(i) : null;
		return compare(value, op, right);
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'"))) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	private static List<Object> resolve(String alias, String attr, WorkflowInstance wf, Workitem wi, IDfSession session)
			throws Exception {
		ProcessVariable var = wf.getProcessData().getVariable(alias);
		if (var != null) {
			if (var.isPrimitiveType()) {
				return Arrays.asList(var.getPrimitiveValue());
			}
			String path = attr.startsWith("/") ? attr.substring(1) : attr;
			return Arrays.asList(var.getSDTAttrValues(path));
		}
		if ("dm_workflow".equalsIgnoreCase(alias)) {
			if (attr.equals("object_name")) {
				return Arrays.asList((Object) wf.getName());
			}
			if (attr.equals("supervisor_name")) {
				return Arrays.asList((Object) wf.getSupervisor());
			}
			if (attr.equals("r_object_id")) {
				return Arrays.asList((Object) wf.getId());
			}
			if (attr.equals("process_id")) {
				return Arrays.asList((Object) wf.getProcessId());
			}
			throw new IllegalArgumentException("Unknown workflow attribute " + attr);
		}
		if ("dmi_workitem".equalsIgnoreCase(alias)) {
			if (wi == null) {
				return new ArrayList<Object>();
			}
			if (attr.equals("r_performer_name")) {
				return Arrays.asList((Object) wi.getPerformerName());
			}
			if (attr.equals("r_object_id")) {
				return Arrays.asList((Object) wi.getId());
			}
			if (attr.equals("r_creation_date")) {
				return Arrays.asList((Object) wi.getCreationDate());
			}
			throw new IllegalArgumentException("Unknown workitem attribute " + attr);
		}
		ProcessPackage pkg = wf.getProcessData().getPackage(alias);
		if (pkg != null) {
			List<Object> values = new ArrayList<Object>();
			IDfId id = pkg.getComponentId(0);
			if (id.isNull() || session == null) {
				return values;
			}
			IDfPersistentObject obj = session.getObject(id);
			int count = obj.getValueCount(attr);
			for (int i = 0; i < count; i++) {
				values.add(obj.getRepeatingString(attr, i));
			}
			return values;
		}
		throw new IllegalArgumentException("Condition names unknown process data " + alias);
	}

	/** Compares as numbers when both sides are numbers, as dates or booleans, else as text. */
	private static boolean compare(Object value, String op, String literal) {
		int c;
		if (value == null) {
			c = literal.length() == 0 || literal.equalsIgnoreCase("null") ? 0 : -1;
		} else if (value instanceof Date) {
			c = Long.compare(((Date) value).getTime(), parseDate(literal));
		} else {
			String text = String.valueOf(value);
			Double a = toNumber(text);
			Double b = toNumber(literal);
			if (a != null && b != null) {
				c = Double.compare(a, b);
			} else if (value instanceof Boolean || isBoolean(text) && isBoolean(literal)) {
				c = Boolean.valueOf(text.trim()).compareTo(Boolean.valueOf(literal.trim()));
			} else {
				c = text.compareTo(literal);
			}
		}
		switch (op) {
		case "=":
			return c == 0;
		case "<>":
		case "!=":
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
	}

	private static boolean isBoolean(String s) {
		return s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("false");
	}

	private static Double toNumber(String s) {
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static long parseDate(String literal) {
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" };
		for (String p : patterns) {
			try {
				return new java.text.SimpleDateFormat(p).parse(literal).getTime();
			} catch (java.text.ParseException e) {
				// try the next pattern
			}
		}
		throw new IllegalArgumentException("Not a date: " + literal);
	}
}
