// Stand-in for the repository content server: written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.common.IDfDataType;
import java.util.LinkedHashMap;
import java.util.Map;

/** An object type as the server knows it: super type, id tag and attributes (inherited first). */
final class TypeDef {
    static final class Attr {
        final String name;
        final int dataType;
        final boolean repeating;

        Attr(String name, int dataType, boolean repeating, int length) {
            this.name = name;
            this.dataType = dataType;
            this.repeating = repeating;
        }
    }

    final String name;
    final TypeDef superType;
    final String tag;
    final String recordId;
    /** All attributes, those of the super types first. */
    final Map<String, Attr> attrs = new LinkedHashMap<String, Attr>();

    TypeDef(String name, TypeDef superType, String tag, String recordId) {
        this.name = name;
        this.superType = superType;
        this.tag = tag != null && tag.length() == 2 ? tag : superType != null ? superType.tag : "00";
        this.recordId = recordId;
        if (superType != null) {
            attrs.putAll(superType.attrs);
        }
    }

    boolean isTypeOf(String typeName) {
        for (TypeDef t = this; t != null; t = t.superType) {
            if (t.name.equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    Attr attr(String name) {
        return attrs.get(name);
    }

    static int dataTypeOf(String name) {
        switch (name.toLowerCase()) {
        case "boolean":
            return IDfDataType.DF_BOOLEAN;
        case "int":
        case "integer":
            return IDfDataType.DF_INTEGER;
        case "id":
            return IDfDataType.DF_ID;
        case "time":
        case "date":
            return IDfDataType.DF_TIME;
        case "double":
        case "float":
            return IDfDataType.DF_DOUBLE;
        default:
            return IDfDataType.DF_STRING;
        }
    }

}
