package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * The TypeInfoMgr is an abstract class that defines an interface for getting
 * the type info from the server. Concrete subclasses supply the actual
 * queries.
 * </p>
 */

public abstract class TypeInfoMgr
{
  /**
   * Paired lookups between type names and their NLS labels, filled by queryTypeNlsInfo. Hashtable
   * rejects null keys and values.
   */
  protected Hashtable m_nlsToTypeHashtable       = new Hashtable();
  protected Hashtable m_typeToNlsHashtable       = new Hashtable();

  protected Hashtable m_attribToNlsHashtable     = new Hashtable();
  protected Hashtable m_nlsToAttribHashtable     = new Hashtable();
  protected Hashtable m_typeToAttribNlsHashtable = new Hashtable();

  /**
   * This query is used to return type info for a restricted set of the
   * DocBase's package types.
   */
  public abstract Vector queryRestrictedPackageTypeInfo (
      String initialMsg
      ) throws EditorException;

  /**
   * Returns the typeId for the given typeName.
   */
  public abstract String getTypeIdByTypeName (
      String typeName,
      String docbaseName
      ) throws EditorException;

  /**
   * Returns the typeName for the given typeId.
   */
  public abstract String getTypeNameByTypeId (
      String typeId
      );

  public abstract int getDataTypeFromAttrName (
      String typeName,
      String attrName
      );

  public abstract Vector getTypeAttributes (
      String typeName
      );

  public abstract Vector getTypeAttributesNls (
      String typeName
      );

  public abstract boolean isTypeAttrRepeating (
      String typeName,
      String attrName
      );

  public abstract boolean isTypeOf (
      String typeName,
      String superTypeName
      );

  public abstract String getAttributeLabelByName (
      String typeName,
      String attrName
      );

  public abstract List<String> getCustomAndCommonAttributes (
      String sType
      );

  //---------------------------------------------------------------
  // Implementation-specific methods.
  //---------------------------------------------------------------

  protected abstract void queryTypeNlsInfo();

  public abstract String getNlsLabel (
      String name
      );

  /**
   * Runs overridable setup from the constructor, so subclass overrides execute before the
   * subclass's own field initializers and constructor body, and must not rely on subclass fields.
   */
  public TypeInfoMgr()
  {
    // Resource strings are assigned first so they are already set when queryTypeNlsInfo runs.
    initResourceStrings();
    queryTypeNlsInfo();
  }

  //----------------------------------------------------------
  //
  // This is called to assign UI resource strings to instance variables.
  //
  //----------------------------------------------------------
  protected void initResourceStrings()
  {
    // Various strings.
    if (m_dupTypeNlsString == null)
      m_dupTypeNlsString = DfWorkflowEditor.getResourceString("DF_WF_DUP_TYPE_NLS_NAME");
    if (m_dupAttribNlsString == null)
      m_dupAttribNlsString = DfWorkflowEditor.getResourceString("DF_WF_DUP_TYPE_NLS_NAME");
  }

  /**
   * Empties the type and type-attribute tables before querying again.
   */
  public void reset()
  {
    m_nlsToTypeHashtable.clear();
    m_typeToNlsHashtable.clear();
    m_typeToAttribNlsHashtable.clear();

    queryTypeNlsInfo();
  }

  /**
   * Returns null when nlsName has no mapping; a null nlsName throws NullPointerException from
   * Hashtable.get.
   */
  public String getTypeName (String nlsName)
  {
    return ((String) m_nlsToTypeHashtable.get(nlsName));
  }

  // Strings.
  protected String m_dupTypeNlsString   = null;
  protected String m_dupAttribNlsString = null;
}
