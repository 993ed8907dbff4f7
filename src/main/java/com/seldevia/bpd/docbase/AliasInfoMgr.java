/*
 * Caches alias set data for the docbase: lists of names, name-to-id and id-to-name maps, and the
 * names of alias sets used by lifecycles. Subclasses fill these fields in
 * queryAllAliasSetInDocbase and queryAliasSetUsedByLifecycle. Each getter runs the matching query
 * only when its field is null (or, for the maps, when the key is missing), so loading waits until
 * first use. reset nulls every field, so the next getter queries again. The shared instance comes
 * from EditorClassFactory, which picks a web or desktop subclass.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.model.DfAliasSetModel;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

public abstract class AliasInfoMgr
{
  // Class data
  protected Vector m_aliasSetNameVector = null;
  protected Vector m_ownerAliasSetNameVector = null;
  /**
   * Both maps are filled by the subclass query; the two lookup methods below read them and query
   * again when a key is missing.
   */
  protected Map<String, String> m_aliasSetNameToIdMap = null;
  protected Map<String, String> m_aliasSetIdToNameMap = null;
  protected Vector m_lifecycleAliasVector = null;

  /**
   * A Boolean object rather than a boolean, so null can mean not yet set; reset puts it back to
   * null.
   */
  protected Boolean m_currentUserSuperuserOrSysadmin = null;
  protected String m_currentUserName = null;

  public static AliasInfoMgr getInstance()
  {
    // Can return null, because the factory keeps a null result when the subclass could not be
    // created.
    return EditorClassFactory.getAliasInfoMgr();
  }

  // Subclass needs to implement
  abstract public void queryAliasSetUsedByLifecycle();
  abstract public void queryAllAliasSetInDocbase();

  public static boolean isAlias(String value)
  {
    // Null and empty are never aliases; otherwise only the first character counts, so "%owner"
    // gives true and "owner%" gives false.
    if (value == null || value.length() == 0)
      return false;
    else
      return value.startsWith("%") ? true : false;
  }

  abstract public DfAliasSetModel getAliasSetModel(String aliasSetId);

  abstract public void saveAliasSetModel(DfAliasSetModel aliasSetModel)
    throws EditorException;

  public boolean isAliasSetEditable(String ownerName)
  {
    // The owner name is not checked; only the login user's privileges decide.
    return EditorClassFactory.getSessionConfigMgr().
      isLoginUserSysAdminOrSuperUser();
  }

  public void reset()
  {
    // Setting fields to null rather than emptying them is what makes the lazy getters query again.
    m_aliasSetNameVector = null;
    m_ownerAliasSetNameVector = null;
    m_aliasSetNameToIdMap = null;
    m_aliasSetIdToNameMap = null;
    m_lifecycleAliasVector = null;

    m_currentUserName = null;
    m_currentUserSuperuserOrSysadmin = null;
  }

  public Vector getAliasSetNamesVector()
  {
    // Only null starts a query; a vector that was filled but is empty is returned as it is. If the
    // query leaves the field null, null is returned.
    if (m_aliasSetNameVector == null)
    {
      this.queryAllAliasSetInDocbase();
    }

    return m_aliasSetNameVector;
  }

  public Enumeration getAliasSetNames()
  {
    return getAliasSetNamesVector().elements();
  }

  public Enumeration getOwnerAliasSetNames()
  {
    // Relies on queryAllAliasSetInDocbase also filling the owner vector; if it stays null, the
    // elements call below throws NullPointerException.
    if (m_ownerAliasSetNameVector == null)
    {
      this.queryAllAliasSetInDocbase();
    }

    return m_ownerAliasSetNameVector.elements();
  }

  public String getIdFromAliasSetName(String aliasSetName)
  {
    if (aliasSetName == null)
      return null;

    // A missing key queries again even when the map is already filled, so an alias set added since
    // the last load is found; a name that still does not exist costs one query on every call and
    // returns null.
    if (m_aliasSetNameToIdMap == null
        || !(m_aliasSetNameToIdMap.containsKey(aliasSetName)))
    {
      this.queryAllAliasSetInDocbase();
    }

    return m_aliasSetNameToIdMap.get(aliasSetName);
  }

  public String getNameFromAliasSetId(String aliasSetId)
  {
    if (aliasSetId == null)
      return null;

    if (m_aliasSetIdToNameMap == null
        || !(m_aliasSetIdToNameMap.containsKey(aliasSetId)))
    {
      this.queryAllAliasSetInDocbase();
    }

    return m_aliasSetIdToNameMap.get(aliasSetId);
  }

  public boolean isAliasSetUsedByLifecycle(String aliasSetName)
  {
    if (m_lifecycleAliasVector == null)
    {
      queryAliasSetUsedByLifecycle();
    }

    // indexOf matches with equals, so a null name matches only a null element.
    return (m_lifecycleAliasVector.indexOf(aliasSetName) >= 0) ? true : false;
  }
}
