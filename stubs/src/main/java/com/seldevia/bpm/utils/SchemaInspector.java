// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.XMLType;

/** Looks through a set of schemas (and the schemas they import) for the types that extend a type. */
public class SchemaInspector {
    private final List<Schema> schemas = new ArrayList<Schema>();

    /** Inspects the schemas read by SchemaUtils.loadSchema. */
    public SchemaInspector() {
        schemas.addAll(SchemaUtils.loadedSchemas());
    }

    public SchemaInspector(Vector schemaVector) {
        for (Object o : schemaVector) {
            if (o instanceof Schema) schemas.add((Schema) o);
        }
    }

    /** The complex types, in all inspected schemas, that derive from the type namespaceUri:typeName. */
    public List getExtensionTypes(String namespaceUri, String typeName) {
        List<ComplexType> result = new ArrayList<ComplexType>();
        List<Schema> seen = new ArrayList<Schema>();
        for (Schema s : schemas) collect(s, namespaceUri, typeName, result, seen);
        return result;
    }

    private void collect(Schema schema, String ns, String name, List<ComplexType> result, List<Schema> seen) {
        if (schema == null || seen.contains(schema)) return;
        seen.add(schema);
        for (ComplexType ct : schema.getComplexTypes()) {
            XMLType base = ct.getBaseType();
            while (base != null) {
                if (name.equals(base.getName()) && same(ns, base.getSchema() == null ? null : base.getSchema().getTargetNamespace())) {
                    if (!result.contains(ct)) result.add(ct);
                    break;
                }
                base = base.getBaseType();
            }
        }
        for (Schema imported : schema.getImportedSchema()) collect(imported, ns, name, result, seen);
    }

    private static boolean same(String a, String b) {
        return (a == null || a.length() == 0) ? (b == null || b.length() == 0) : a.equals(b);
    }
}
