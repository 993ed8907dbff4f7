/*
 * Holds a named alias set for a process as an ordered vector of alias names plus four hashtables
 * keyed by alias name for value, category, user category and description. Adding and removing
 * aliases keep the vector and the tables in step and fire property changes, while the id, owner
 * and description setters fire only when the value actually changes. Index-based getters find the
 * name by its position in the vector, then read the matching table. As a property change listener
 * it marks itself dirty on any event it receives.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpm.model.process.Process;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class is the model for alias set.
 * 
 * 
 */

public class DfAliasSetModel extends DfWorkflowObject implements PropertyChangeListener, Serializable {
  /**
   * Starts as an empty string in init; setId compares against it before replacing.
   */
  protected String m_id;

  protected String m_ownerName;

  protected String m_objDescription;

  protected Hashtable m_aliasUserCategoryHash;

  /*
   * val,cat,des for the alias, key name
   */
  protected Hashtable m_aliasValueHash;

  protected Hashtable m_aliasCategoryHash;

  protected Hashtable m_aliasDescriptionHash;

  /**
   * Fixes alias order and membership; the tables are only read through names found here.
   */
  protected Vector m_aliasNameVector;

  /**
   * Set by any property change received and cleared only through setDirty.
   */
  protected boolean m_dirty = false;

  protected Process m_process;

  /* The property names in the APIs. */
  public static final String DF_WF_PAS_ID = "performerAliasSetId";

  public static final String DF_WF_PAS_OWNER_NAME = "performerAliasSetOwner";

  public static final String DF_WF_PAS_DESCRIPTION = "performerAliasSetDescription";

  public static final String DF_WF_PAS_ALIAS_VALUES = "performerAliasSetValues";

  /**
   * Creates a model for the given process.
   */
  public static DfAliasSetModel getInstance(Process in_process) {
    return new DfAliasSetModel(in_process);
  }

  /**
   * Resets all fields and binds the model to the given process.
   */
  public void init(Process in_process) {
    // Every field is replaced, so calling init again drops all aliases; the constructors rely on
    // it to make the tables non-null.
    m_id = "";
    m_ownerName = "";
    m_objDescription = "";
    m_process = in_process;
    m_aliasUserCategoryHash = new Hashtable();
    m_aliasValueHash = new Hashtable();
    m_aliasCategoryHash = new Hashtable();
    m_aliasDescriptionHash = new Hashtable();
    m_aliasNameVector = new Vector();
  }

  public DfAliasSetModel(Process in_process) {
    init(in_process);
  }

  public DfAliasSetModel() {
    init(null);
  }

  public Process getProcess() {
    return m_process;
  }

  public void setProcess(Process in_process) {
    m_process = in_process;
  }

  /**
   * Clears the default alias set reference in the bound process's default settings and always
   * returns true; needs a bound process.
   */
  public boolean removeFromProcess() {
    // this one only removes the reference in the process.
    m_process.getDefaultSettings().setDefaultAliasSet(null);
    return true;
  }

  /**
   * Gets the id of this object
   */
  public String getId() {
    return m_id;
  }

  /**
   * Set the id for this object
   */
  public void setId(String aId) {
    // Equal values return early so no event fires; the old value is copied before the change is
    // announced.
    if (m_id.equals(aId)) { return; }
    String oldId = new String(m_id);
    m_id = aId;
    firePropertyChange(DF_WF_PAS_ID, oldId, m_id);
  }

  /**
   * gets the name of the owner.
   */
  public String getOwnerName() {
    return m_ownerName;
  }

  public void setOwnerName(String aOwnerName) {
    if (m_ownerName.equals(aOwnerName)) { return; }
    String oldOwnerName = new String(m_ownerName);
    m_ownerName = new String(aOwnerName);
    firePropertyChange(DF_WF_PAS_OWNER_NAME, oldOwnerName, m_ownerName);
  }

  /**
   * Gets the description on this object
   */
  public String getObjectDescription() {
    return m_objDescription;
  }

  /**
   * Set a description for this object;
   */
  public void setObjectDescription(String aDesc) {
    if (m_objDescription.equals(aDesc)) { return; }
    String oldDescription = new String(m_objDescription);
    m_objDescription = new String(aDesc);
    firePropertyChange(DF_WF_PAS_DESCRIPTION, oldDescription, m_objDescription);
  }

  /**
   * Override this to truncate the name to acceptable length.
   */
  public void setName(String newName) {
    // Names longer than 32 characters are cut to their first 31, e.g. 40 characters become 31,
    // while exactly 32 are kept; an unchanged name returns first.
    if (m_name.equals(newName)) { return; }
    if (newName != null) {
      if (newName.length() > 32) newName = newName
          .substring(0, 31);
    }
    super.setName(newName);
  }

  public int getAliasCount() {
    return m_aliasNameVector.size();
  }

  public boolean aliasExist(String in_aliasName) {
    if (m_aliasNameVector.contains(in_aliasName)) return true;
    return false;
  }

  /**
   * remove the specified alias first, then add. so on gui, it never asks whether or not to override
   * it or skip it.
   */
  public void addAlias(String in_aliasName, String in_val, int in_cat, int in_uCat, String in_desc) {
    if (in_aliasName == null) return;
    // Removing first moves a re-added name to the end of the order and, if it existed, fires a
    // removal event before the add event.
    removeAlias(in_aliasName);
    m_aliasNameVector.addElement(in_aliasName);
    // Null value and description are stored as empty strings, so the index getters return "" for
    // them.
    if (in_val == null) in_val = "";
    m_aliasValueHash.put(in_aliasName, in_val);
    m_aliasCategoryHash.put(in_aliasName, new Integer(in_cat));
    m_aliasUserCategoryHash.put(in_aliasName, new Integer(in_uCat));
    if (in_desc == null) in_desc = "";
    m_aliasDescriptionHash.put(in_aliasName, in_desc);
    // Old value null with the name as new value marks an addition; removeAlias uses the reverse.
    firePropertyChange(DF_WF_PAS_ALIAS_VALUES, null, in_aliasName);
  }

  public void removeAlias(String in_aliasName) {
    // Unknown names are ignored and fire no event.
    if (!aliasExist(in_aliasName)) return;
    m_aliasNameVector.removeElement(in_aliasName);
    m_aliasValueHash.remove(in_aliasName);
    m_aliasCategoryHash.remove(in_aliasName);
    m_aliasUserCategoryHash.remove(in_aliasName);
    m_aliasDescriptionHash.remove(in_aliasName);
    firePropertyChange(DF_WF_PAS_ALIAS_VALUES, in_aliasName, null);
  }

  public String getAliasName(int index) {
    // Out-of-range indexes give an empty string instead of throwing; the category getters give 0.
    if (index < 0 || index >= m_aliasNameVector.size()) return "";
    return (String) m_aliasNameVector.elementAt(index);
  }

  public String getAliasValue(int index) {
    if (index < 0 || index >= m_aliasNameVector.size()) return "";
    String aliasName = (String) m_aliasNameVector.elementAt(index);
    return (String) m_aliasValueHash.get(aliasName);
  }

  public String getAliasDescription(int index) {
    if (index < 0 || index >= m_aliasNameVector.size()) return "";
    String aliasName = (String) m_aliasNameVector.elementAt(index);
    return (String) m_aliasDescriptionHash.get(aliasName);
  }

  public int getAliasCategory(int index) {
    if (index < 0 || index >= m_aliasNameVector.size()) return 0;
    String aliasName = (String) m_aliasNameVector.elementAt(index);
    return ((Integer) m_aliasCategoryHash.get(aliasName)).intValue();
  }

  public int getAliasUserCategory(int index) {
    if (index < 0 || index >= m_aliasNameVector.size()) return 0;
    String aliasName = (String) m_aliasNameVector.elementAt(index);
    Integer result = (Integer) m_aliasUserCategoryHash.get(aliasName);
    if (result == null) // not initialized: default to the user category
      return 1;
    else
      return result.intValue();
  }

  /**
   * Gives -1 for an alias not in the set, else its position in the vector.
   */
  public int getAliasIndex(String aliasName) {
    if (!containsAlias(aliasName)) return -1;
    return m_aliasNameVector.indexOf(aliasName);
  }

  /**
   * Checks if this alias set contains the alias
   */
  public boolean containsAlias(String in_alias) {
    return m_aliasNameVector.contains(in_alias);
  }

  public String toString() {
    return m_name;
  }

  /**
   * Requires the inherited equality plus equal id, owner and description; alias contents are not
   * compared.
   */
  public boolean equals(Object anotherObject) {
    if (anotherObject == this) return true;
    if (!super.equals(anotherObject)) return false;

    if (!(anotherObject instanceof DfAliasSetModel)) return false;
    DfAliasSetModel that = (DfAliasSetModel) anotherObject;

    return m_id.equals(that.getId()) && m_ownerName.equals(that.getOwnerName())
        && m_objDescription.equals(that.getObjectDescription());
  }

  /**
   * Adds weighted hashes of the same three fields equals compares, skipping nulls.
   */
  public int hashCode() {
    int result = 14;
    if (m_id != null) result += (3 * m_id.hashCode());
    if (m_ownerName != null) result += (45 * m_ownerName.hashCode()) + 1;
    if (m_objDescription != null) result += (4 * m_objDescription.hashCode()) + 2;

    return result;
  }

  public boolean isDirty() {
    return m_dirty;
  }

  public void setDirty(boolean dirty) {
    m_dirty = dirty;
  }

  /**
   * Any event, whatever the property, marks the set dirty.
   */
  public void propertyChange(PropertyChangeEvent in_evt) {
    m_dirty = true;
  }

  public synchronized void dump(String in_msg) {

  }
}
