/*
 * Builds a map from slash-separated XPath strings to the Castor element and attribute declarations
 * they name, then answers questions about those paths: whether one exists, which simple type name
 * it carries, and which top-level elements are complex. getXPaths(Schema) starts one walk per
 * top-level element, and dump and dumpGroup call each other over complex types and their model
 * groups. They share a stack of type names that keeps the walk from re-entering a type it is
 * already expanding. getSimpleTypes turns such a map into XPath-to-type-name pairs, normalised by
 * validXSchemaDataTypeName. isValidFormat and validateServerTypes check a text value by parsing
 * it, and either return true or throw. Schemas are loaded through getElementDeclForSchemaId, which
 * opens a stream with getInputStream, parses it with getSchema and filters the result with
 * getElementList.
 */
package com.seldevia.bpd.common;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.common.DfUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import org.exolab.castor.types.Date;
import org.exolab.castor.types.Duration;
import org.exolab.castor.types.GDay;
import org.exolab.castor.types.GMonth;
import org.exolab.castor.types.GMonthDay;
import org.exolab.castor.types.GYear;
import org.exolab.castor.types.GYearMonth;
import org.exolab.castor.types.Time;
import org.exolab.castor.xml.schema.AttributeDecl;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.xml.sax.InputSource;

/** Util class for manipulating XML Schema specific operations. */
public class SchemaUtility {

  /**
   * isValidFormat splits a dateTime value at this character. The first token is checked as a date
   * and the second as a time.
   */
  public static final String XSD_DATATIME_DELIM_CHAR = "T";
  /**
   * isValidFormat accepts this value and the next two for double and float without parsing them.
   * The match is exact and case-sensitive.
   */
  public static final String XSD_NEGATIVE_INF_STRING = "-INF";
  public static final String XSD_INF_STRING = "INF";
  public static final String XSD_NAN_STRING = "NaN";

  /**
   * XSD Data types.
   */
  public static final String XSD_Type_Name_string = "string";
  /**
   * Every name check in this class uses equals, so a type name must match these constants exactly,
   * including case, to be recognised.
   */
  public static final String XSD_Type_Name_QName = "QName";
  public static final String XSD_Type_Name_normalizedString = "normalizedString";
  public static final String XSD_Type_Name_token = "token";

  public static final String XSD_Type_Name_boolean = "boolean";
  public static final String XSD_Type_Name_float = "float";
  public static final String XSD_Type_Name_double = "double";
  public static final String XSD_Type_Name_decimal = "decimal";

  public static final String XSD_Type_Name_integer = "integer";
  public static final String XSD_Type_Name_long = "long";
  public static final String XSD_Type_Name_negativeInteger = "negativeInteger";
  public static final String XSD_Type_Name_positiveInteger = "positiveInteger";
  public static final String XSD_Type_Name_nonNegativeInteger = "nonNegativeInteger";
  public static final String XSD_Type_Name_nonPositiveInteger = "nonPositiveInteger";
  public static final String XSD_Type_Name_int = "int";
  public static final String XSD_Type_Name_short = "short";
  public static final String XSD_Type_Name_byte = "byte";
  public static final String XSD_Type_Name_unsignedInt = "unsignedInt";
  public static final String XSD_Type_Name_unsignedLong = "unsignedLong";
  public static final String XSD_Type_Name_unsignedShort = "unsignedShort";
  public static final String XSD_Type_Name_unsignedByte = "unsignedByte";

  public static final String XSD_Type_Name_ID = "ID";
  public static final String XSD_Type_Name_date = "date";
  public static final String XSD_Type_Name_time = "time";
  public static final String XSD_Type_Name_dateTime = "dateTime";
  public static final String XSD_Type_Name_duration = "duration";
  public static final String XSD_Type_Name_gYearMonth = "gYearMonth";
  public static final String XSD_Type_Name_gYear = "gYear";
  public static final String XSD_Type_Name_gMonthDay = "gMonthDay";
  public static final String XSD_Type_Name_gMonth = "gMonth";
  public static final String XSD_Type_Name_gDay = "gDay";
  public static final String XSD_Type_Name_launguage = "language";
  public static final String XSD_Type_Name_Name = "Name";
  public static final String XSD_Type_Name_NCName = "NCName";
  public static final String XSD_Type_Name_IDREFS = "IDREFS";
  public static final String XSD_Type_Name_IDREF = "IDREF";
  public static final String XSD_Type_Name_ENTITY = "ENTITY";
  public static final String XSD_Type_Name_ENTITIES = "ENTITIES";
  public static final String XSD_Type_Name_NMTOKEN = "NMTOKEN";
  public static final String XSD_Type_Name_NMTOKENS = "NMTOKENS";
  public static final String XSD_Type_Name_base64Binary = "base64Binary";
  public static final String XSD_Type_Name_hexBinary = "hexBinary";
  public static final String XSD_Type_Name_NOTATION = "NOTATION";
  public static final String XSD_Type_Name_anyURI = "anyURI";

  /**
   * All the XSD data types.
   */
  public static final String[] s_XSD_DataTypes = {
      // Date and Time
      XSD_Type_Name_date, XSD_Type_Name_time, XSD_Type_Name_duration,
      XSD_Type_Name_gDay, XSD_Type_Name_gMonth, XSD_Type_Name_gYear,
      XSD_Type_Name_gMonthDay, XSD_Type_Name_gYearMonth,
      XSD_Type_Name_dateTime,

      // Number
      XSD_Type_Name_boolean, XSD_Type_Name_double, XSD_Type_Name_float,
      XSD_Type_Name_long, XSD_Type_Name_int, XSD_Type_Name_unsignedInt,
      XSD_Type_Name_short, XSD_Type_Name_unsignedShort,
      XSD_Type_Name_unsignedByte, XSD_Type_Name_byte, XSD_Type_Name_integer,
      XSD_Type_Name_unsignedLong, XSD_Type_Name_decimal,
      XSD_Type_Name_positiveInteger, XSD_Type_Name_nonNegativeInteger,
      XSD_Type_Name_negativeInteger, XSD_Type_Name_nonPositiveInteger,

      // String
      XSD_Type_Name_string, XSD_Type_Name_normalizedString, XSD_Type_Name_token,
      XSD_Type_Name_launguage, XSD_Type_Name_Name, XSD_Type_Name_NCName,
      XSD_Type_Name_ID, XSD_Type_Name_IDREF, XSD_Type_Name_IDREFS,
      XSD_Type_Name_ENTITY, XSD_Type_Name_ENTITIES, XSD_Type_Name_NMTOKEN,
      XSD_Type_Name_NMTOKENS, XSD_Type_Name_base64Binary,
      XSD_Type_Name_hexBinary, XSD_Type_Name_anyURI, XSD_Type_Name_QName,
      XSD_Type_Name_NOTATION

  };

  /**
   * These three sets group type names for getIntConstantFromXPathName. A name is a member only if
   * the static block below adds it, and any other name falls through to that method's later
   * checks.
   */
  static Set stringSet = new HashSet();
  static Set intSet = new HashSet();
  static Set timeSet = new HashSet();

  static {
    // String-like names that map to XPath_Type_String.
    stringSet.add(XSD_Type_Name_string);
    stringSet.add(XSD_Type_Name_QName);
    stringSet.add(XSD_Type_Name_normalizedString);
    stringSet.add(XSD_Type_Name_token);

    // Integer-like names that map to XPath_Type_Integer.
    intSet.add(XSD_Type_Name_integer);
    intSet.add(XSD_Type_Name_negativeInteger);
    intSet.add(XSD_Type_Name_positiveInteger);
    intSet.add(XSD_Type_Name_short);
    intSet.add(XSD_Type_Name_byte);
    intSet.add(XSD_Type_Name_unsignedInt);
    intSet.add(XSD_Type_Name_unsignedLong);
    intSet.add(XSD_Type_Name_unsignedShort);
    intSet.add(XSD_Type_Name_unsignedByte);

    // Date and time names that map to XPath_Type_Time.
    timeSet.add(XSD_Type_Name_date);
    timeSet.add(XSD_Type_Name_time);
    timeSet.add(XSD_Type_Name_dateTime);
    timeSet.add(XSD_Type_Name_gYearMonth);
    timeSet.add(XSD_Type_Name_gYear);
    timeSet.add(XSD_Type_Name_gMonthDay);
    timeSet.add(XSD_Type_Name_gMonth);
    timeSet.add(XSD_Type_Name_gDay);
  }

  /**
   * Integer codes the XPath data types are mapped to.
   */
  public static final int XPath_Type_String = 1;
  /**
   * getIntConstantFromXPathTypeCode and getTypeNameFromXPathTypeCode switch on these values.
   * getSimpleTypes and getXPathType pass them the type codes of Castor simple types, so a Castor
   * code of 32 reads as integer.
   */
  public static final int XPath_Type_AnyURI = 17;
  public static final int XPath_Type_Boolean = 11;
  public static final int XPath_Type_Integer = 32;
  public static final int XPath_Type_Float = 14;
  public static final int XPath_Type_Double = 15;
  public static final int XPath_Type_Decimal = 16;
  public static final int XPath_Type_Date = 5;
  /**
   * Used only by getIntConstantFromXPathName for time-like names. The type-code switches have no
   * case for it.
   */
  public static final int XPath_Type_Time = 99;
  public static final int XPath_Type_Unknown = -1;

  /**
   * Constructor.
   */
  private SchemaUtility() {
  }

  /**
   * Returns a <code>Map</code> filled XPaths found in the <code>Schema
   * </code>
   * rootDecl.
   *
   * @param rootDecl
   *          the <code>ElementDecl</code> of which the XPaths are found
   * @return a filled <code>Map</code> object.
   */
  public static Map getXPaths(ElementDecl rootDecl) {
    // Each call gets its own map and its own empty guard stack, so paths start at "/" plus the
    // root's name. For example, a complex root "order" with attribute "id" and child element
    // "item" yields "/order", "/order/@id" and "/order/item".
    final Map xpaths = new HashMap();
    final Stack typesStack = new Stack(); // avoid an infinite loop

    dump(xpaths, typesStack, "", rootDecl);

    return xpaths;
  }

  /**
   * Utility method for retrieving the XPaths.
   *
   * @param xpaths
   *          the xpaths
   * @param typesStack
   *          the types stack
   * @param currentPath
   *          the current path
   * @param ed
   *          the ed
   */
  private static void dump(final Map xpaths, final Stack typesStack,
      final String currentPath, ElementDecl ed) {
    // A null declaration adds nothing and returns at once, before any push, so the stack stays
    // balanced.
    if (ed == null) {
      return;
    }

    String path;
    final XMLType xmltype = ed.getType();
    // Records whether this call pushed a name, so that it pops only its own push and never a name
    // that belongs to an ancestor call.
    boolean pushed = false;
    // A type name already on the stack is being expanded by an ancestor call. Skipping it stops a
    // self-referencing type from recursing forever, but this element's own path is then not
    // recorded by this block.
    if ((xmltype != null) && !typesStack.contains(xmltype.getName())) {
      // A type with no name is never pushed, so the stack does not guard anonymous types.
      if (xmltype.getName() != null) {
        typesStack.push(xmltype.getName());
        pushed = true;
      }
      // Child elements and attributes hang off this path, and it becomes the current path for the
      // groups walked below.
      path = currentPath + "/" + ed.getName();
      xpaths.put(path, ed);
      if (xmltype.isComplexType()) {
        final Enumeration att;
        final Enumeration e;

        final ComplexType ctype = (ComplexType) xmltype;
        // Adds a second key at the same level, named after the type rather than the element. For
        // an anonymous type the name is null, so the key ends in "/null", which getSimpleTypes
        // later skips.
        xpaths.put(currentPath + "/" + ctype.getName(), ed);

        for (att = ctype.getAttributeDecls(); att.hasMoreElements();) {
          AttributeDecl ad = (AttributeDecl) att.nextElement();
          // Attribute keys use "@" before the name. For example, path "/order" plus attribute "id"
          // gives "/order/@id".
          xpaths.put(path + "/@" + ad.getName(), ad);
        }
        // Only Group entries in the complex type's content lead deeper. Anything else is traced
        // and skipped.
        for (e = ctype.enumerate(); e.hasMoreElements();) {
          Object o = e.nextElement();
          if (o instanceof Group) {
            // Passing path as the group's base makes each nested element add one step, so a
            // grandchild key reads "/root/child/grandchild".
            dumpGroup(xpaths, typesStack, path, (Group) o);
          } else {
            Trace.traceMsg("Unknown type: " + o.getClass().getName());
          }
        }
      }
    }
    // This pop runs only when this call pushed the type name. Push and pop counts must stay in
    // step for the recursion guard to work.
    if (pushed) {
      typesStack.pop();
    }
    // The base type is handled after this element's own type is popped, and it runs even when the
    // first block was skipped. An element whose own type was already on the stack can still be
    // recorded here through a complex base type that is not on the stack.
    final XMLType baseType = xmltype.getBaseType();
    // now the same for a complex base type
    boolean basePushed = false;
    // Repeats the first block's steps for a complex base type. Inherited attributes and groups
    // land under the same element path as the derived type's own, and putting the element path
    // again only replaces it with the same value.
    if ((baseType != null) && baseType.isComplexType()
        && !typesStack.contains(baseType.getName())) {
      if (baseType.getName() != null) {
        typesStack.push(baseType.getName());
        basePushed = true;
      }
      path = currentPath + "/" + ed.getName();
      xpaths.put(path, ed);
      if (baseType.isComplexType()) {
        final Enumeration att;
        final Enumeration e;
        final ComplexType ctype = (ComplexType) baseType;
        xpaths.put(currentPath + "/" + ctype.getName(), ed);

        for (att = ctype.getAttributeDecls(); att.hasMoreElements();) {
          AttributeDecl ad = (AttributeDecl) att.nextElement();
          xpaths.put(path + "/@" + ad.getName(), ad);
        }
        for (e = ctype.enumerate(); e.hasMoreElements();) {
          Object o = e.nextElement();

          if (o instanceof Group) {
            dumpGroup(xpaths, typesStack, path, (Group) o);
          } else {
            Trace.traceMsg("Unknown type: " + o.getClass().getName());
          }
        }
      }
    }
    // This matches the base-type push, in the same way as the pop above.
    if (basePushed) {
      typesStack.pop();
    }
  }

  /**
   * Validates a value by constructing the named Castor type from it.
   *
   * @param className
   *          the class name
   * @param dateTime
   *          the date time
   * @throws Throwable
   *           the throwable
   */
  public static boolean isValidFormat2(String className, String dateTime)
      throws Throwable {
    try {
      // Get the Class object for the named class
      Object obj = null;
      // An unknown name throws ClassNotFoundException. That exception is rethrown below, or its
      // cause is rethrown if it has one.
      Class castorClass = Class.forName("org.exolab.castor.types." + className);

      Constructor[] constructors = Class.forName(
          "org.exolab.castor.types." + className).getConstructors();

      // Create the Object Of the requested Class
      obj = castorClass.newInstance();

      // cl is the same class as castorClass. The throwaway instance is needed only to reach it.
      Class cl = obj.getClass();

      // Get the parameter Type List
      Class[] paramTypes = new Class[1];

      paramTypes[0] = java.lang.String.class;

      // Throws NoSuchMethodException when the type has no public constructor that takes a String.
      Constructor cons = cl.getConstructor(paramTypes);

      Object[] paramList = new Object[1];

      paramList[0] = dateTime;

      // This is the actual check: the constructor parses dateTime. The new object is discarded, so
      // only whether it throws matters.
      Object o = cons.newInstance(paramList);

      Trace.traceMsg("******* " + className + " : " + dateTime
          + " :format is good.");

      return true;
    } catch (ClassNotFoundException e) {
      // Each reflection exception that carries a cause rethrows the cause. One without a cause is
      // rethrown as it is.
      if (e.getCause() != null) {
        throw e.getCause();
      } else {
        throw e;
      }
    } catch (InstantiationException e) {
      if (e.getCause() != null) {
        throw e.getCause();
      } else {
        throw e;
      }
    } catch (IllegalAccessException e) {
      if (e.getCause() != null) {
        throw e.getCause();
      } else {
        throw e;
      }
    } catch (NoSuchMethodException e) {
      if (e.getCause() != null) {
        throw e.getCause();
      } else {
        throw e;
      }
    } catch (InvocationTargetException e) {
      // The cause here is whatever the String constructor threw while parsing, such as a
      // ParseException for badly formatted text.
      if (e.getCause() != null) {
        throw e.getCause();
      } else {
        throw e;
      }

    } catch (Exception e) {
      // A ParseException that reaches this catch is replaced by a new one naming the class and
      // value, with error offset 0.
      if (e instanceof ParseException) {
        throw new ParseException("ParseException: class name: " + className
            + " value: " + dateTime, 0);
      }
    }
    // Reached only when an Exception not matched above, and not a ParseException, is caught and
    // swallowed. The value then counts as invalid without an error.
    return false;
  }

  /**
   * Utility method for retrieving the XPaths from the given group.
   *
   * @param xpaths
   *          the xpaths
   * @param typesStack
   *          the types stack
   * @param path
   *          the path
   * @param group
   *          the group
   */
  private static void dumpGroup(final Map xpaths, final Stack typesStack,
      final String path, final Group group) {
    // Groups add no step to the path. A sequence nested in a choice flattens into the same parent
    // path, and only elements reached through dump extend it.
    final Enumeration e;
    for (e = group.enumerate(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof Group) {
        dumpGroup(xpaths, typesStack, path, (Group) o);
      } else if (o instanceof ElementDecl) {
        // Recurses back into dump with the shared stack, so the guard against re-entering a type
        // also holds across group nesting.
        dump(xpaths, typesStack, path, (ElementDecl) o);
      } else {
        Trace.traceMsg("Unknown type: " + o.getClass().getName());
      }
    }
  }

  /**
   * Returns a <code>Map</code> object filled XPaths found for the <code>
   * Schema</code>
   * schema.
   *
   * @param schema
   *          the schema from which the XPaths are found
   * @return a <code>Map</code> object with XPaths.
   */
  public static Map getXPaths(Schema schema) {
    // Merges the maps of all top-level elements. When two roots produce the same key, putAll keeps
    // the value from the root that comes later.
    final Map xpaths = new HashMap();
    final Enumeration rootDecl;

    // Each root starts with its own empty guard stack, so a type expanded under one root is
    // expanded again under the next.
    for (rootDecl = Collections.enumeration(schema.getElementDecls()); rootDecl.hasMoreElements();) {
      xpaths.putAll(getXPaths((ElementDecl) rootDecl.nextElement()));
    }
    return xpaths;
  }

  /**
   * Returns <code>true</code> if the XPath is valid.
   *
   * @param xpath
   *          the xpath
   * @param schema
   *          the schema
   * @return true, if checks if is xPath valid
   */
  public static boolean isXPathValid(String xpath, Schema schema) {
    Object value = null;
    // The whole path map is rebuilt on every call, so the cost grows with the size of the schema.
    Map map = getXPaths(schema);
    boolean b = false;

    // A schema that yields no paths gives false.
    if (map != null && !map.isEmpty()) {
      value = map.get(xpath);

      if (value != null) {
        // The checks below only trace what the key names. The result comes from containsKey alone.
        if (value instanceof Group) {
          Trace.traceMsg("SchemaUtility: " + "key: " + xpath + " "
              + "value(Group): " + ((Group) value).getName() + " " + "type: "
              + ((Group) value).getStructureType());
        }

        if (value instanceof AttributeDecl) {
          Trace.traceMsg("SchemaUtility: " + "key: " + xpath + " "
              + "value(AttributeDecl): "
              + ((AttributeDecl) value).getSimpleType());
        }

        if (value instanceof ElementDecl) {
          Trace.traceMsg("SchemaUtility: " + "key: " + xpath + " "
              + "value(ElementDecl): " + ((ElementDecl) value).getName() + " "
              + "type: " + ((ElementDecl) value).getType());
        }
      }
      b = map.containsKey(xpath);
    }

    return b;
  }

  /**
   * Tries to find Schema XPath datatype.
   *
   * @param xpath
   *          Schema string
   * @param schema
   *          the schema
   * @return datatype if success, or null if failed
   */
  public static String getXPathType(String xpath, Schema schema) {
    Object value = null;
    // The map is rebuilt per call, as in isXPathValid.
    Map map = getXPaths(schema);
    String typeInt = null;

    // An empty map, meaning a schema with no paths, gives "string". A path missing from a
    // non-empty map gives null, as does a path naming a complex-typed element or an attribute that
    // fails the test below.
    if (map != null && !map.isEmpty()) {
      value = map.get(xpath);

      if (value != null) {
        // The attribute's simple type must show "simpletype" in its toString form. Its numeric
        // type code is then turned into a fixed name.
        if ((value instanceof AttributeDecl)
            && (((AttributeDecl) value).getSimpleType().toString()
                .indexOf("simpletype") > -1)) {
          // For example, code 32 gives "integer". Code 17 and any code not listed in
          // getTypeNameFromXPathTypeCode give "string".
          typeInt = getTypeNameFromXPathTypeCode(((AttributeDecl) value)
              .getSimpleType().getTypeCode());
        } else if ((value instanceof ElementDecl)
            && ((ElementDecl) value).getType().isSimpleType()) {
          // A named simple type gives its own name. An anonymous simple type has a null name, so
          // the base type's name is used instead.
          typeInt = ((ElementDecl) value).getType().getName();

          if (typeInt == null)
            typeInt = ((ElementDecl) value).getType().getBaseType().getName();
        }
      }
    } else {
      typeInt = "string";
    }
    return typeInt;
  }

  /**
   * Print the map keys and their values.
   *
   * @param map
   *          the map
   */
  public static void printMapType(Map map) {
    // Only traces, and only for the entries that getXPathType would type: attributes that pass the
    // "simpletype" test and elements of simple type.
    Object value = null;
    Iterator iter;

    if (map != null && !map.isEmpty()) {
      iter = map.keySet().iterator();

      while (iter.hasNext()) {
        Object key = iter.next();
        value = map.get(key);

        if (value != null) {
          if ((value instanceof AttributeDecl)
              && (((AttributeDecl) value).getSimpleType().toString()
                  .indexOf("simpletype") > -1)) {
            Trace.traceMsg("SchemaUtility: " + "key: " + (String) key + " "
                + "value(AttributeDecl): "
                + ((AttributeDecl) value).getSimpleType().getTypeCode());
          }

          if ((value instanceof ElementDecl)
              && ((ElementDecl) value).getType().isSimpleType()) {
            Trace.traceMsg("SchemaUtility: " + "key: " + (String) key + " "
                + "value(ElementDecl): " + ((ElementDecl) value).getName()
                + " " + "type: " + ((ElementDecl) value).getType().getName());
          }
        }
      }
    }
  }

  /**
   * Given a Map of XPath strings and their corresponding XPath objects, finds
   * the simple type name for each of them. For attributes the simple type is
   * used, for elements the type name or the base type name.
   */
  public static Hashtable getSimpleTypes(Map map) throws Exception {
    // Returns null, not an empty table, when the map is null or empty. Because a Hashtable cannot
    // hold null values, each put below stores either a fixed name from
    // getTypeNameFromXPathTypeCode or the result of validXSchemaDataTypeName.
    Object value = null;
    Iterator iter;
    String typeInt = null;
    Hashtable hashtable = new Hashtable(); // xpath and type name

    if (map != null && !map.isEmpty()) {
      iter = map.keySet().iterator();

      while (iter.hasNext()) {
        Object key = iter.next();
        value = map.get(key);

        if (value != null) {
          // Unlike getXPathType, this branch checks that the simple type is not null before
          // calling toString on it.
          if ((value instanceof AttributeDecl)
              && (((AttributeDecl) value).getSimpleType() != null)
              && (((AttributeDecl) value).getSimpleType().toString()
                  .indexOf("simpletype") > -1)) {
            Trace.traceMsg("SchemaUtility: " + "key: " + (String) key + " "
                + "value(AttributeDecl): "
                + ((AttributeDecl) value).getSimpleType().getTypeCode());

            // The attribute's type code becomes a fixed name. For example, 15 gives "double", and
            // unlisted codes give "string".
            typeInt = getTypeNameFromXPathTypeCode(((AttributeDecl) value)
                .getSimpleType().getTypeCode());
            hashtable.put(key, typeInt);

          }

          // For simple-typed elements the name comes from the type, then from its base type, and
          // falls back to "string" when the type is anonymous and has no base.
          if ((value instanceof ElementDecl)
              && (((ElementDecl) value).getType() != null)
              && ((ElementDecl) value).getType().isSimpleType()) {
            typeInt = ((ElementDecl) value).getType().getName();

            if (typeInt == null) {
              XMLType x = ((ElementDecl) value).getType().getBaseType();

              if (x != null) {
                typeInt = x.getName();
              } else {
                typeInt = "string";
              }
            }
            Trace
                .traceMsg("SchemaUtility: " + "key: " + (String) key + " "
                    + "value(ElementDecl): "
                    + ((ElementDecl) value).getName() + " " + "type: "
                    + typeInt);
            // Names outside the XSD built-in list turn into "string". A user-named simple type
            // such as "PriceType" is therefore stored as "string".
            typeInt = validXSchemaDataTypeName(typeInt);
            hashtable.put(key, typeInt);

          }
          // A complex-typed element is recorded only when its type has a base type. The stored
          // name is that base type's name, normalised, so a complex type built on decimal stores
          // "decimal", while one built on a user-named type stores "string".
          if ((value instanceof ElementDecl)
              && (((ElementDecl) value).getType() != null)
              && ((ElementDecl) value).getType().isComplexType()) {
            XMLType x = ((ElementDecl) value).getType().getBaseType();

            if (x != null) {
              typeInt = x.getName();
              if (typeInt == null) {
                XMLType y = ((ElementDecl) value).getType().getBaseType();

                if (y != null) {
                  typeInt = y.getName();
                } else {
                  typeInt = "string";
                }
              }
              Trace
                  .traceMsg("SchemaUtility: " + "key: " + (String) key + " "
                      + "value(ElementDecl): "
                      + ((ElementDecl) value).getName() + " " + "type: "
                      + typeInt);
              typeInt = validXSchemaDataTypeName(typeInt);
              // Keys ending in "/null" come from dump's extra key for an anonymous complex type's
              // name. They are left out of the result.
              if (!((String) key).endsWith("/null")) {
                hashtable.put(key, typeInt);
              }
            }
          }
        }
      }
    } else {
      // Callers have to handle null here, separately from an empty result.
      return null;
    }
    return hashtable;
  }

  /**
   * Maps Schema type strings, to declared constant values.
   *
   * @param typeName
   *          the type name
   * @return type,s predefined enumerated value
   */
  private static Integer getIntConstantFromXPathName(String typeName) {
    // A null name gets the string code.
    if (typeName == null)
      return new Integer(XPath_Type_String);

    // The category sets are checked first, so "date" gives the time code before any of the
    // case-insensitive tests below are reached.
    if (stringSet.contains(typeName)) {
      return new Integer(XPath_Type_String);
    } else if (intSet.contains(typeName)) {
      return new Integer(XPath_Type_Integer);
    } else if (timeSet.contains(typeName)) {
      return new Integer(XPath_Type_Time);
    } else if (typeName.equalsIgnoreCase(XSD_Type_Name_time)) {
      return new Integer(XPath_Type_Time);
    } else if (typeName.equalsIgnoreCase(XSD_Type_Name_boolean)) {
      return new Integer(XPath_Type_Boolean);
    }

    // decimal, double and float all map to the double code, compared without regard to case. Any
    // other name gets the string code.
    if (typeName.equalsIgnoreCase(XSD_Type_Name_decimal)
        || typeName.equalsIgnoreCase(XSD_Type_Name_double)
        || typeName.equalsIgnoreCase(XSD_Type_Name_float)) {
      return new Integer(XPath_Type_Double);
    } else {
      return new Integer(XPath_Type_String);
    }
  }

  /**
   * Maps Schema type codes, to declared constant values.
   *
   * @param typeCode
   *          the type code
   * @return type,s predefined enumerated value
   */
  private static Integer getIntConstantFromXPathTypeCode(int typeCode) {
    // Each listed code maps to itself. Any other code maps to the string code 1, including
    // XPath_Type_Time (99), which has no case here.
    switch (typeCode) {
    case XPath_Type_String:
      return new Integer(XPath_Type_String);
    case XPath_Type_Integer:
      return new Integer(XPath_Type_Integer);
    case XPath_Type_Boolean:
      return new Integer(XPath_Type_Boolean);
    case XPath_Type_Double:
      return new Integer(XPath_Type_Double);
    case XPath_Type_Float:
      return new Integer(XPath_Type_Float);
    case XPath_Type_Decimal:
      return new Integer(XPath_Type_Decimal);
    case XPath_Type_Date:
      return new Integer(XPath_Type_Date);
    case XPath_Type_AnyURI:
      return new Integer(XPath_Type_AnyURI);

    default:
      return new Integer(XPath_Type_String);
    }
  }

  /**
   * This method will return the Schema Datatype from Local Simple Type.
   *
   * @param typeCode
   *          the type code
   * @return the type name from x path type code
   */
  private static String getTypeNameFromXPathTypeCode(int typeCode) {
    // Turns a type code into a built-in type name. XPath_Type_AnyURI (17) has no case here, so it
    // falls to the default and gives "string", as any unknown code does.
    switch (typeCode) {
    case XPath_Type_String:
      return "string";
    case XPath_Type_Integer:
      return "integer";
    case XPath_Type_Boolean:
      return "boolean";
    case XPath_Type_Double:
      return "double";
    case XPath_Type_Float:
      return "float";
    case XPath_Type_Decimal:
      return "decimal";
    case XPath_Type_Date:
      return "date";

    default:
      return "string";
    }
  }

  /**
   * Utility method for printing the given <code>Map</code>.
   *
   * @param m
   *          the <code>Map</code> with XPaths
   * @return XPaths as <code>String</code>
   */
  public static String dumpMap(Map m) {
    // A null or empty map gives null rather than an empty string.
    if (m == null || m.isEmpty()) {
      return null;
    }

    final Iterator i = m.keySet().iterator();
    StringBuffer buf = new StringBuffer();

    while (i.hasNext()) {
      Object k = i.next();
      // Each entry becomes one "key : value" line, with the value shown by its toString form. Keys
      // are cast to String, so a non-String key throws ClassCastException.
      buf.append((String) k + " : " + m.get(k) + "\n");
    }
    return buf.toString();
  }

  /**
   * Returns a W3C XML Schema read from the given stream.
   *
   * @param in
   *          the in
   * @return the schema
   */
  public static Schema getSchema(InputStream in) throws IOException {
    // The caller owns the stream. getElementDeclForSchemaId closes it in a finally block whether
    // this returns or throws.
    SchemaReader reader = new SchemaReader(new InputSource(in));
    return reader.read();
  }

  /**
   * Returns only the valid W3C XML Schema datatype name.
   *
   * @param dataTypeName
   *          the data type name
   * @return the rest of ( data type )
   */
  public static String validXSchemaDataTypeName(String dataTypeName) {
    // The match is exact and case-sensitive, so "Date" or "xs:date" gives "string". dataTypeName
    // must not be null, because equals is called on it.
    if (dataTypeName.equals(XSD_Type_Name_date)
        || dataTypeName.equals(XSD_Type_Name_time)
        || dataTypeName.equals(XSD_Type_Name_duration)
        || dataTypeName.equals(XSD_Type_Name_gDay)
        || dataTypeName.equals(XSD_Type_Name_gMonth)
        || dataTypeName.equals(XSD_Type_Name_gYear)
        || dataTypeName.equals(XSD_Type_Name_gMonthDay)
        || dataTypeName.equals(XSD_Type_Name_gYearMonth)
        || dataTypeName.equals(XSD_Type_Name_dateTime)
        || dataTypeName.equals(XSD_Type_Name_boolean)
        || dataTypeName.equals(XSD_Type_Name_double)
        || dataTypeName.equals(XSD_Type_Name_float)
        || dataTypeName.equals(XSD_Type_Name_long)
        || dataTypeName.equals(XSD_Type_Name_int)
        || dataTypeName.equals(XSD_Type_Name_unsignedInt)
        || dataTypeName.equals(XSD_Type_Name_short)
        || dataTypeName.equals(XSD_Type_Name_unsignedShort)
        || dataTypeName.equals(XSD_Type_Name_unsignedByte)
        || dataTypeName.equals(XSD_Type_Name_byte)
        || dataTypeName.equals(XSD_Type_Name_integer)
        || dataTypeName.equals(XSD_Type_Name_unsignedLong)
        || dataTypeName.equals(XSD_Type_Name_decimal)
        || dataTypeName.equals(XSD_Type_Name_positiveInteger)
        || dataTypeName.equals(XSD_Type_Name_nonNegativeInteger)
        || dataTypeName.equals(XSD_Type_Name_negativeInteger)
        || dataTypeName.equals(XSD_Type_Name_nonPositiveInteger)
        || dataTypeName.equals(XSD_Type_Name_string)
        || dataTypeName.equals(XSD_Type_Name_normalizedString)
        || dataTypeName.equals(XSD_Type_Name_token)
        || dataTypeName.equals(XSD_Type_Name_launguage)
        || dataTypeName.equals(XSD_Type_Name_Name)
        || dataTypeName.equals(XSD_Type_Name_NCName)
        || dataTypeName.equals(XSD_Type_Name_ID)
        || dataTypeName.equals(XSD_Type_Name_IDREF)
        || dataTypeName.equals(XSD_Type_Name_IDREFS)
        || dataTypeName.equals(XSD_Type_Name_ENTITY)
        || dataTypeName.equals(XSD_Type_Name_ENTITIES)
        || dataTypeName.equals(XSD_Type_Name_NMTOKEN)
        || dataTypeName.equals(XSD_Type_Name_NMTOKENS)
        || dataTypeName.equals(XSD_Type_Name_base64Binary)
        || dataTypeName.equals(XSD_Type_Name_hexBinary)
        || dataTypeName.equals(XSD_Type_Name_NMTOKEN)
        || dataTypeName.equals(XSD_Type_Name_anyURI)
        || dataTypeName.equals(XSD_Type_Name_QName)
        || dataTypeName.equals(XSD_Type_Name_NOTATION)) {
      return dataTypeName;
    }

    return XSD_Type_Name_string; // if not found, returns string as default
  }

  /**
   * Validates the data against the given W3C XML Schema 1.0 data type.
   *
   * @param dataType
   *          the data type
   * @param data
   *          the data
   * @return true if no errors; invalid data throws
   */
  public static boolean isValidFormat(String dataType, String data)
      throws Throwable {
    // A null or blank value passes for every type before the type is even looked at. dataType must
    // not be null, because equals is called on it.
    if ((data == null) || (data.trim().length() == 0)) {
      return true;
    }

    // Each check relies on the parsing constructor throwing on bad text. The built objects are
    // discarded, and any exception propagates to the caller unchanged.
    if (dataType.equals(XSD_Type_Name_date)) {
      Date date = new Date(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_time)) {
      Time time = new Time(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_duration)) {
      Duration duration = new Duration(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_gDay)) {
      GDay gDay = new GDay(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_gMonth)) {
      GMonth gMonth = new GMonth(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_gYear)) {
      GYear gYear = new GYear(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_gMonthDay)) {
      GMonthDay gMonthDay = new GMonthDay(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_gYearMonth)) {
      GYearMonth gYearMonth = new GYearMonth(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_dateTime)) {
      if ((data == null) || (data.trim().length() == 0)) {
        return true; // an empty value needs no format check
      }

      // The value is split at "T". If there is no "T", the second nextToken throws
      // NoSuchElementException, so the value is rejected by that exception. Any text after a
      // second "T" is never checked.
      StringTokenizer tok = new StringTokenizer(data,
          SchemaUtility.XSD_DATATIME_DELIM_CHAR);
      String xsdDate = tok.nextToken();
      String xsdTime = tok.nextToken();

      Date date = new Date(xsdDate);
      Time time = new Time(xsdTime);

      return true;
    } else if (dataType.equals(XSD_Type_Name_boolean)) {
      // "T" and "F" are accepted in either case, as are "1" and "0". A valid value drops out of
      // the chain to the final return true.
      if ((!data.equalsIgnoreCase("TRUE")) && (!data.equalsIgnoreCase("FALSE"))
          && (!data.equalsIgnoreCase("T")) && (!data.equalsIgnoreCase("F"))
          && (!data.equals("1")) && (!data.equals("0"))) {

        // The localized message is appended directly after the rejected value, and the error
        // offset is 0.
        String message = DfWorkflowEditor.getResourceBundle()
            .getString("DF_WF_INVALID_BOOLEAN_TYPE");

        throw new ParseException(data + message, 0);
      }
    } else if (dataType.equals(XSD_Type_Name_double)
        || dataType.equals(XSD_Type_Name_float)) {
      // Only these exact spellings pass without parsing. Other forms, such as "inf", go to the
      // Double parser.
      if (data.equals(SchemaUtility.XSD_INF_STRING)
          || data.equals(SchemaUtility.XSD_NEGATIVE_INF_STRING)
          || data.equals(SchemaUtility.XSD_NAN_STRING)) {
        return true;
      }

      // The Double constructor throws NumberFormatException on text it cannot parse.
      Double d2 = new Double(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_long)
        || dataType.equals(XSD_Type_Name_int)
        || dataType.equals(XSD_Type_Name_unsignedInt)
        || dataType.equals(XSD_Type_Name_short)
        || dataType.equals(XSD_Type_Name_unsignedShort)
        || dataType.equals(XSD_Type_Name_unsignedByte)) {
      // long is checked only against the long range. int, short and the unsigned types are also
      // checked against their own ranges.
      Long l2 = new Long(data);

      // int is also parsed as an Integer, which limits it to -2147483648 through 2147483647. For
      // example, "3000000000" parses as a Long but fails here.
      if (dataType.equals(XSD_Type_Name_int)) {
        Integer i2 = new Integer(data);
      } else if (dataType.equals(XSD_Type_Name_short)) {
        // short is limited to -32768 through 32767 by the Short parser.
        Short s2 = new Short(data);
      } else if (dataType.equals(XSD_Type_Name_unsignedInt)) {
        // The Long has already been parsed, so this checks the range 0 through 4294967295. For
        // example, "-1" parses as a long but then throws here.
        checkUnsignedRange(data, l2.longValue(), 4294967295L);
      } else if (dataType.equals(XSD_Type_Name_unsignedShort)) {
        // The range for unsignedShort is 0 through 65535.
        checkUnsignedRange(data, l2.longValue(), 65535L);
      } else if (dataType.equals(XSD_Type_Name_unsignedByte)) {
        // The range for unsignedByte is 0 through 255. For example, "256" throws
        // NumberFormatException.
        checkUnsignedRange(data, l2.longValue(), 255L);
      }

      return true;
    } else if (dataType.equals(XSD_Type_Name_byte)) {
      // The Byte parser limits byte to -128 through 127.
      Byte b2 = new Byte(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_integer)
        || dataType.equals(XSD_Type_Name_unsignedLong)) {
      // BigInteger accepts digits of any length, so these two types get a syntax check only, with
      // no range limit.
      BigInteger b2 = new BigInteger(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_decimal)) {
      // BigDecimal also accepts exponent notation such as "1E3".
      BigDecimal d2 = new BigDecimal(data);

      return true;
    } else if (dataType.equals(XSD_Type_Name_positiveInteger)
        || dataType.equals(XSD_Type_Name_nonNegativeInteger)) {
      // positiveInteger needs a value above 0, and nonNegativeInteger also allows 0.
      int sign = new BigInteger(data).signum();
      // The sign decides the result. For example, "0" passes for nonNegativeInteger but reaches
      // the error below for positiveInteger, and "5" passes for both.
      if ((sign > 0)
          || ((sign == 0) && dataType.equals(XSD_Type_Name_nonNegativeInteger))) {
        return true;
      }

      // The localized text is followed by the rejected value. Unlike other failures, this is
      // thrown as a plain Exception.
      String errorMsg = DfWorkflowEditor.getResourceBundle()
          .getString("DF_WF_POSITIVE_VALUE_EXPECTED_ERROR_MSG");

      throw new Exception(errorMsg + data);
    } else if (dataType.equals(XSD_Type_Name_negativeInteger)
        || dataType.equals(XSD_Type_Name_nonPositiveInteger)) {
      // negativeInteger needs a value below 0, and nonPositiveInteger also allows 0.
      int sign = new BigInteger(data).signum();
      // For example, "0" passes for nonPositiveInteger but fails for negativeInteger, and "-3"
      // passes for both.
      if ((sign < 0)
          || ((sign == 0) && dataType.equals(XSD_Type_Name_nonPositiveInteger))) {
        return true;
      }

      String errorMsg = DfWorkflowEditor.getResourceBundle()
          .getString("DF_WF_NEGATIVE_VALUE_EXPECTED_ERROR_MSG");

      throw new Exception(errorMsg + data);
    } else if (dataType.equals(XSD_Type_Name_string)
        || dataType.equals(XSD_Type_Name_normalizedString)
        || dataType.equals(XSD_Type_Name_token)
        || dataType.equals(XSD_Type_Name_launguage)
        || dataType.equals(XSD_Type_Name_Name)
        || dataType.equals(XSD_Type_Name_NCName)
        || dataType.equals(XSD_Type_Name_ID)
        || dataType.equals("IDRER")
        || dataType.equals(XSD_Type_Name_IDREFS)
        || dataType.equals(XSD_Type_Name_ENTITY)
        || dataType.equals(XSD_Type_Name_ENTITIES)
        || dataType.equals(XSD_Type_Name_NMTOKEN)
        || dataType.equals(XSD_Type_Name_NMTOKENS)
        || dataType.equals(XSD_Type_Name_base64Binary)
        || dataType.equals(XSD_Type_Name_hexBinary)
        || dataType.equals(XSD_Type_Name_NMTOKEN)
        || dataType.equals(XSD_Type_Name_anyURI)
        || dataType.equals(XSD_Type_Name_QName)
        || dataType.equals(XSD_Type_Name_NOTATION)) {
      // Nothing to check
      return true;
    }

    // if reached here, then use String as a default type
    String validDataType = XSD_Type_Name_string;

    // Type names not matched above, and valid boolean values, end here as valid.
    return true; // use String as default
  }

  /** Throws NumberFormatException when value lies outside 0 through max. */
  private static void checkUnsignedRange(String data, long value, long max) {
    // Both bounds are inclusive, so 0 and max themselves pass.
    if ((value < 0) || (value > max)) {
      throw new NumberFormatException(data);
    }
  }

  /**
   * Validates a value against the given server attribute type.
   *
   * @param type
   *          the type
   * @param value
   *          the value
   */
  public static boolean validateServerTypes(String type, String value)
      throws Throwable {
    // Type names are compared without regard to case. A time value is parsed with the fixed
    // pattern shown, and a result that reports itself invalid raises a Throwable with an empty
    // message.
    if (type.equalsIgnoreCase("Time")) {
      if (DfcUtil.getTime(value, "mm/dd/yyyy hh:mi:ss").isValid()) {
        return true;
      } else {
        throw new Throwable("");
      }
    }

    // Validate Objectid
    else if (type.equalsIgnoreCase("Id")) {
      // A value that DfcUtil turns into a null id passes. Any other value must pass
      // DfUtil.isObjectId, or a Throwable with the localized message is raised.
      if (DfcUtil.getId(value).isNull()) {
        return true;
      } else if (DfUtil.isObjectId(value)) {
        return true;
      } else {
        String errorMsg = DfWorkflowEditor.getResourceBundle()
            .getString("DF_WF_OBJECTID_VALUE_FORMAT_ERROR_MSG");
        throw new Throwable(errorMsg);
      }
    } else if (type.equalsIgnoreCase("double")) {

      // The parsed number is discarded, so only an exception from this call can reject the text.
      // The same holds for the integer branch.
      LocaleFormatUtil.getdoubleValueFromString(value);
      return true;
    } else if (type.equalsIgnoreCase("integer")) {

      LocaleFormatUtil.getintValueFromString(value);
      return true;
    } else if (type.equalsIgnoreCase("boolean")) {
      // Only "true" and "false" pass here, in any case. Unlike isValidFormat, "T", "F", "1" and
      // "0" are rejected.
      if ((value.equalsIgnoreCase("true") == false)
          && (value.equalsIgnoreCase("false") == false)) {

        String message = DfWorkflowEditor.getResourceBundle()
            .getString("DF_WF_INVALID_BOOLEAN_TYPE");

        throw new Throwable(message);
      }
    }

    // Any type name not handled above passes with no check.
    return true;
  }

  /**
   * Reads the schema with the given id and returns its element declarations
   * of complex type.
   *
   * @param schemaId
   *          the schema id
   * @return the complex-typed element declarations of the schema
   */
  public static List<ElementDecl> getElementDeclForSchemaId(String schemaId)
      throws EditorException, IOException {
    // This reads the schema and keeps only its top-level elements of complex type.
    Schema schema;

    // read schema file.
    InputStream in = getInputStream(schemaId);
    // The finally block closes the stream whether or not parsing throws. The null check skips
    // closing when no stream was returned.
    try {
      schema = getSchema(in);
    } finally {
      if (in != null) {
        in.close();
      }
    }

    return getElementList(schema);
  }

  /**
   * The stream comes from the factory's resource helper, cast to ResourceUtil. It is returned
   * open, and the caller must close it.
   */
  public static InputStream getInputStream(String schemaId)
      throws EditorException {

    InputStream in1 = null;

    final ResourceUtil resourceUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
    in1 = resourceUtil.getSchemaFileAsInputStream(schemaId);

    return in1;

  }

  public static List<ElementDecl> getElementList(Schema schema) {
    // Only the schema's top-level element declarations are examined. Nested elements never appear
    // in the result.
    Enumeration<ElementDecl> elementList = Collections.enumeration(schema.getElementDecls());
    List<ElementDecl> targetList = new ArrayList<ElementDecl>();

    if (elementList != null) {
      while (elementList != null && elementList.hasMoreElements()) {
        ElementDecl elementDec = elementList.nextElement();
        XMLType xmlType = elementDec.getType();
        // An element whose type is null fails instanceof, so untyped elements are left out along
        // with simple-typed ones.
        if (xmlType instanceof ComplexType) {
          targetList.add(elementDec);
        }
      }
      return targetList;
    } else {
      return targetList;
    }
  }

  public static String[] getXSDDataTypes() {
    // Returns a copy, so writes to the returned array do not reach s_XSD_DataTypes.
    return s_XSD_DataTypes.clone();
  }
}
