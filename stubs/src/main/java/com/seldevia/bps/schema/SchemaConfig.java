// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.schema;

import java.beans.ConstructorProperties;

/**
 * A schema the user attached to a node of a mapper tree: the repository object holding the schema
 * (an XML schema or a form template), the top element used from it, the path of the tree node it
 * hangs under, and the kind of schema.
 */
public class SchemaConfig {

    private final String objectID;
    private final String schemaElementName;
    private final String targetNodePath;
    private final SchemaType type;

    @ConstructorProperties({ "objectID", "schemaElementName", "targetNodePath", "type" })
    public SchemaConfig(String objectID, String schemaElementName, String targetNodePath, SchemaType type) {
        this.objectID = objectID;
        this.schemaElementName = schemaElementName;
        this.targetNodePath = targetNodePath;
        this.type = type == null ? SchemaType.XSD : type;
    }

    public String getObjectID() {
        return objectID;
    }

    public String getSchemaElementName() {
        return schemaElementName;
    }

    public String getTargetNodePath() {
        return targetNodePath;
    }

    public SchemaType getType() {
        return type;
    }

    public SchemaConfig getCopy() {
        return getBuilder().build();
    }

    /** A builder holding this config's values, to build a changed copy. */
    public Builder getBuilder() {
        return new Builder().setObjectID(objectID).setSchemaElementName(schemaElementName).setNodePath(targetNodePath)
                .setType(type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SchemaConfig)) {
            return false;
        }
        SchemaConfig c = (SchemaConfig) o;
        return java.util.Objects.equals(objectID, c.objectID) && java.util.Objects.equals(schemaElementName, c.schemaElementName)
                && java.util.Objects.equals(targetNodePath, c.targetNodePath) && type == c.type;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(objectID, schemaElementName, targetNodePath, type);
    }

    public static class Builder {
        private String objectID;
        private String schemaElementName;
        private String nodePath;
        private SchemaType type;

        public Builder setObjectID(String objectID) {
            this.objectID = objectID;
            return this;
        }

        public Builder setSchemaElementName(String name) {
            this.schemaElementName = name;
            return this;
        }

        public Builder setNodePath(String nodePath) {
            this.nodePath = nodePath;
            return this;
        }

        public Builder setType(SchemaType type) {
            this.type = type;
            return this;
        }

        public SchemaConfig build() {
            return new SchemaConfig(objectID, schemaElementName, nodePath, type);
        }
    }
}
