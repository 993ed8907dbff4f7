// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.util.Enumeration;

import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Particle;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.XMLType;

import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.common.DfException;

/** Makes structured data types, empty or from an XML schema element or complex type. */
public class DfStructuredDataTypeFactory {
    private static final DfStructuredDataTypeFactory INSTANCE = new DfStructuredDataTypeFactory();

    public static DfStructuredDataTypeFactory getInstance() {
        return INSTANCE;
    }

    public IDfStructuredDataType createStructuredDataType(String name, String displayName, String description) {
        return new DfStructuredDataType(name, displayName, description);
    }

    /** A type with the attributes of an element's content: nested elements become groups ("a/b"). */
    public IDfStructuredDataType createStructuredDataType(ElementDecl element, String name, String displayName)
            throws DfException {
        DfStructuredDataType sdt = new DfStructuredDataType(name, displayName, "");
        setNamespace(sdt, element.getSchema());
        XMLType type = resolve(element).getType();
        if (type != null && type.isComplexType()) {
            addComplex(sdt, "", (ComplexType) type, 0);
        } else {
            addSimple(sdt, element.getName(), type, false, element.getDefaultValue());
        }
        return sdt;
    }

    public IDfStructuredDataType createStructuredDataType(ComplexType type, String name, String displayName,
            String description) throws DfException {
        DfStructuredDataType sdt = new DfStructuredDataType(name, displayName, description);
        setNamespace(sdt, type.getSchema());
        addComplex(sdt, "", type, 0);
        return sdt;
    }

    private static void setNamespace(DfStructuredDataType sdt, Schema schema) {
        if (schema != null) sdt.setTargetNamespaceUri(schema.getTargetNamespace());
    }

    private static ElementDecl resolve(ElementDecl e) {
        while (e.isReference() && e.getReference() != null) e = e.getReference();
        return e;
    }

    private void addComplex(DfStructuredDataType sdt, String prefix, ComplexType type, int depth) throws DfException {
        if (depth > 16) return; // a type that contains itself
        XMLType base = type.getBaseType();
        if (base != null && base.isComplexType() && base != type) addComplex(sdt, prefix, (ComplexType) base, depth + 1);
        for (Enumeration en = type.getAttributeDecls(); en.hasMoreElements();) {
            AttributeDecl a = (AttributeDecl) en.nextElement();
            while (a.isReference() && a.getReference() != null) a = a.getReference();
            addSimple(sdt, prefix + a.getName(), a.getSimpleType(), false, a.getDefaultValue());
        }
        if (base != null && base.isSimpleType()) {
            addSimple(sdt, prefix + "value", base, false, null);
        }
        addParticles(sdt, prefix, type.enumerate(), false, depth);
    }

    private void addParticles(DfStructuredDataType sdt, String prefix, Enumeration en, boolean repeating, int depth)
            throws DfException {
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            if (o instanceof ElementDecl) {
                ElementDecl e = resolve((ElementDecl) o);
                boolean rep = repeating || ((Particle) o).getMaxOccurs() < 0 || ((Particle) o).getMaxOccurs() > 1;
                XMLType t = e.getType();
                if (t != null && t.isComplexType()) {
                    addComplex(sdt, prefix + e.getName() + "/", (ComplexType) t, depth + 1);
                } else {
                    addSimple(sdt, prefix + e.getName(), t, rep, e.getDefaultValue());
                }
            } else if (o instanceof Group) {
                Group g = (Group) o;
                boolean rep = repeating || g.getMaxOccurs() < 0 || g.getMaxOccurs() > 1;
                addParticles(sdt, prefix, g.enumerate(), rep, depth + 1);
            }
        }
    }

    private void addSimple(DfStructuredDataType sdt, String name, XMLType type, boolean repeating, String defaultText)
            throws DfException {
        IDfPrimitiveType pt = type == null ? IDfPrimitiveType.STRING : SchemaUtils.getPrimitiveType(type);
        if (pt == null) pt = IDfPrimitiveType.STRING;
        Object def = null;
        if (defaultText != null) {
            def = pt == IDfPrimitiveType.DATE ? SchemaUtils.deserializeDateTime(defaultText) : pt.parse(defaultText);
        }
        DfStructuredDataTypeAttribute a = new DfStructuredDataTypeAttribute(name, lastToken(name), "", pt, def,
                false, false, repeating);
        if (pt == IDfPrimitiveType.STRING && type instanceof SimpleType) {
            Long max = ((SimpleType) type).getMaxLength();
            if (max == null) max = ((SimpleType) type).getLength();
            if (max != null && max > 0 && max < Integer.MAX_VALUE) a.setMaxLength(max.intValue());
        }
        if (!hasAttribute(sdt, name)) sdt.putAttribute(a, null);
    }

    private static boolean hasAttribute(DfStructuredDataType sdt, String name) {
        for (String n : sdt.getAttributeNames()) if (n.equals(name)) return true;
        return false;
    }

    private static String lastToken(String name) {
        return DfStructuredDataTypeAttribute.lastToken(name);
    }
}
