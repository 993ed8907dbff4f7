// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.xml.sax.InputSource;

import com.seldevia.bps.utils.NamespaceURIToPrefixCache;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.fc.common.DfException;

/** XML schema helpers; schemas are read by Castor's schema reader. */
public final class SchemaUtils {
    /** xs:dateTime text form used for stored date values. */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String XS = "http://www.w3.org/2001/XMLSchema";

    /** Schemas read so far, for SchemaInspector when it is given none. */
    private static final List<WeakReference<Schema>> LOADED = new ArrayList<WeakReference<Schema>>();

    private SchemaUtils() {
    }

    public static Schema loadSchema(InputStream in) throws IOException {
        SchemaReader reader = new SchemaReader(new InputSource(in));
        reader.setValidation(false);
        Schema schema = reader.read();
        synchronized (LOADED) {
            for (Iterator<WeakReference<Schema>> it = LOADED.iterator(); it.hasNext();) {
                if (it.next().get() == null) it.remove();
            }
            LOADED.add(new WeakReference<Schema>(schema));
        }
        return schema;
    }

    static List<Schema> loadedSchemas() {
        List<Schema> result = new ArrayList<Schema>();
        synchronized (LOADED) {
            for (WeakReference<Schema> r : LOADED) {
                Schema s = r.get();
                if (s != null) result.add(s);
            }
        }
        return result;
    }

    /** The built-in simple type a type derives from (itself if built in), or null for complex types. */
    public static XMLType getBaseType(XMLType type) {
        XMLType t = type;
        while (t != null) {
            if (t.isSimpleType()) {
                SimpleType st = (SimpleType) t;
                if (st.isBuiltInType()) return st;
                SimpleType b = st.getBuiltInBaseType();
                if (b != null) return b;
            }
            t = t.getBaseType();
        }
        return null;
    }

    /** Whether a built-in type maps onto a primitive type. */
    public static boolean isBaseTypeSupported(XMLType baseType) {
        if (baseType == null || !baseType.isSimpleType()) return false;
        return basicTypeOfName(baseType.getName()) >= 0;
    }

    /** Repository data type code (0 boolean, 1 integer, 2 string, 4 time, 5 double) of a simple type. */
    public static int getBasicType(SimpleType type) {
        return getBasicType((XMLType) type);
    }

    public static int getBasicType(XMLType type) {
        XMLType base = getBaseType(type);
        int code = base == null ? -1 : basicTypeOfName(base.getName());
        if (code < 0) {
            throw new IllegalArgumentException("Unsupported schema type " + (type == null ? null : type.getName()));
        }
        return code;
    }

    /** Code of a type name: an XML schema name ("xs:int") or a primitive type name ("integer"). */
    public static int getBasicType(String typeName) {
        if (typeName == null) throw new IllegalArgumentException("No type name");
        String n = typeName.substring(typeName.indexOf(':') + 1).trim();
        for (IDfPrimitiveType t : IDfPrimitiveType.values()) {
            if (t.getName().equalsIgnoreCase(n) || t.name().equalsIgnoreCase(n)) return t.getId();
        }
        if (n.equalsIgnoreCase("time")) return 4;
        if (n.equalsIgnoreCase("ID")) return 3;
        int code = basicTypeOfName(n);
        if (code < 0) throw new IllegalArgumentException("Unsupported type " + typeName);
        return code;
    }

    private static int basicTypeOfName(String n) {
        if (n == null) return -1;
        if (n.equals("boolean")) return 0;
        if (n.equals("int") || n.equals("integer") || n.equals("long") || n.equals("short") || n.equals("byte")
                || n.startsWith("nonNegative") || n.startsWith("nonPositive") || n.startsWith("positive")
                || n.startsWith("negative") || n.startsWith("unsigned")) return 1;
        if (n.equals("double") || n.equals("float") || n.equals("decimal")) return 5;
        if (n.equals("dateTime") || n.equals("date") || n.equals("time")) return 4;
        if (n.equals("string") || n.equals("normalizedString") || n.equals("token") || n.equals("anyURI")
                || n.equals("NMTOKEN") || n.equals("Name") || n.equals("NCName") || n.equals("QName")
                || n.equals("language") || n.equals("ID") || n.equals("IDREF") || n.equals("ENTITY")
                || n.equals("gYear") || n.equals("gYearMonth") || n.equals("gMonth") || n.equals("gDay")
                || n.equals("gMonthDay") || n.equals("duration") || n.equals("base64Binary")
                || n.equals("hexBinary")) return 2;
        return -1;
    }

    /** The primitive type of a schema type, or null if it has none. */
    public static IDfPrimitiveType getPrimitiveType(XMLType type) {
        XMLType base = getBaseType(type);
        int code = base == null ? -1 : basicTypeOfName(base.getName());
        return code < 0 ? null : IDfPrimitiveType.fromId(code);
    }

    /** The built-in schema type of a primitive type. */
    public static SimpleType getType(IDfPrimitiveType type) throws DfException {
        if (type == null) throw new DfException("No primitive type");
        // Through a Schema: Castor's type factory fails when its class is loaded before Schema's.
        return new Schema().getSimpleType(schemaTypeName(type));
    }

    static String schemaTypeName(IDfPrimitiveType type) {
        switch (type.getId()) {
            case 0: return "boolean";
            case 1: return "int";
            case 4: return "dateTime";
            case 5: return "double";
            default: return "string";
        }
    }

    /**
     * The name of a schema node as the mapper shows and addresses it: "prefix:name" when the node
     * is qualified by a namespace, "@" before attributes, "[]" after repeating elements, and
     * "(type)" after an element of a type that implements an abstract type.
     */
    public static String getFullName(NamespaceURIToPrefixCache prefixes, String name, boolean isElement,
            boolean repeating, String namespaceUri, XMLType type, boolean implementsAbstract) {
        StringBuilder sb = new StringBuilder();
        if (!isElement) sb.append('@');
        String prefix = namespaceUri == null || namespaceUri.length() == 0 || prefixes == null
                ? null : prefixes.getPrefix(namespaceUri);
        if (prefix != null && prefix.length() > 0) sb.append(prefix).append(':');
        sb.append(name);
        if (implementsAbstract && type != null && type.getName() != null) {
            sb.append('(').append(type.getName()).append(')');
        }
        if (repeating) sb.append("[]");
        return sb.toString();
    }

    /** Whether a complex type extends an abstract complex type. */
    public static boolean isImplmentationOfAbstractType(ComplexType type) {
        if (type == null) return false;
        XMLType base = type.getBaseType();
        while (base != null && base.isComplexType()) {
            if (((ComplexType) base).isAbstract()) return true;
            base = base.getBaseType();
        }
        return false;
    }

    public static String serializeDateTime(Date date) {
        if (date == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(DATE_TIME_PATTERN);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        String s = f.format(date);
        return s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
    }

    /** Reads an xs:dateTime (with or without milliseconds and zone); null or blank text gives null. */
    public static Date deserializeDateTime(String text) {
        if (text == null || text.trim().length() == 0) return null;
        String s = text.trim();
        if (s.endsWith("Z")) s = s.substring(0, s.length() - 1) + "+0000";
        else if (s.matches(".*[+-]\\d\\d:\\d\\d$")) s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        String[] patterns = { DATE_TIME_PATTERN, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            try {
                return f.parse(s);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Not an xs:dateTime value: " + text);
    }

    /** The XML schema of a structured data type: one element of the type's name, groups nested. */
    public static String toSchema(IDfStructuredDataType sdt) {
        StringBuilder sb = new StringBuilder();
        String ns = sdt.getTargetNamespaceUri();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<xs:schema xmlns:xs=\"").append(XS).append('"');
        if (ns != null) {
            sb.append(" targetNamespace=\"").append(esc(ns)).append("\" xmlns=\"").append(esc(ns)).append('"');
        }
        sb.append(" elementFormDefault=\"qualified\">\n");
        sb.append("  <xs:element name=\"").append(esc(sdt.getName())).append("\">\n");
        List<String> open = new ArrayList<String>();
        sb.append("    <xs:complexType><xs:sequence>\n");
        for (IDfStructuredDataTypeAttribute a : sdt.getAttributes()) {
            String[] parts = a.getName().split("/");
            int common = 0;
            while (common < open.size() && common < parts.length - 1 && open.get(common).equals(parts[common])) common++;
            while (open.size() > common) {
                open.remove(open.size() - 1);
                sb.append(indent(open.size())).append("</xs:sequence></xs:complexType></xs:element>\n");
            }
            for (int i = common; i < parts.length - 1; i++) {
                sb.append(indent(open.size())).append("<xs:element name=\"").append(esc(parts[i]))
                        .append("\"><xs:complexType><xs:sequence>\n");
                open.add(parts[i]);
            }
            sb.append(indent(open.size())).append("<xs:element name=\"").append(esc(parts[parts.length - 1]))
                    .append("\" type=\"xs:").append(schemaTypeName(a.getType())).append("\" minOccurs=\"0\"");
            if (a.isRepeating()) sb.append(" maxOccurs=\"unbounded\"");
            if (a.getDefaultValue() != null && !a.isRepeating()) {
                Object v = a.getDefaultValue();
                String text = v instanceof Date ? serializeDateTime((Date) v) : v.toString();
                sb.append(" default=\"").append(esc(text)).append('"');
            }
            sb.append("/>\n");
        }
        while (!open.isEmpty()) {
            open.remove(open.size() - 1);
            sb.append(indent(open.size())).append("</xs:sequence></xs:complexType></xs:element>\n");
        }
        sb.append("    </xs:sequence></xs:complexType>\n  </xs:element>\n</xs:schema>\n");
        return sb.toString();
    }

    private static String indent(int depth) {
        StringBuilder sb = new StringBuilder("      ");
        for (int i = 0; i < depth; i++) sb.append("  ");
        return sb.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
