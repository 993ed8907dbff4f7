/*
 * Holds a timer module's settings in two string-keyed tables, one for object ids and one for plain
 * string values, which subclasses fill through named attribute keys. Whole-table getters, copy and
 * clone all go through deepCopyHash, so callers and clones get new Hashtables and never share this
 * instance's own tables. Subclasses supply the module name and the performer name.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public abstract class TimerModuleConfigModel implements Serializable, Cloneable
{
    protected Hashtable m_ids = new Hashtable();

    protected Hashtable m_strings = new Hashtable();

    public abstract String getModuleName();

    public abstract String getPerformerName();

    public void setIdAttr(String sAttrName, String sObjectId)
    {
        // Hashtable rejects null keys and values, so a null name or id throws NullPointerException
        // here and in setStringAttr.
        m_ids.put(sAttrName, sObjectId);
    }

    public void setStringAttr(String sAttrName, String sStringValue)
    {
        m_strings.put(sAttrName, sStringValue);
    }

    public String getIdAttr(String sAttrName)
    {
        return (String) m_ids.get(sAttrName);
    }

    public String getStringAttr(String sAttrName)
    {
        return (String) m_strings.get(sAttrName);
    }

    public Hashtable getIdHash()
    {
        return deepCopyHash(m_ids);
    }

    public Hashtable getStringHash()
    {
        return deepCopyHash(m_strings);
    }

    public void removeAllAttrs()
    {
        if (null != m_ids && !m_ids.isEmpty())
        {
            m_ids.clear();
        }

        if (null != m_strings && !m_strings.isEmpty())
        {
            m_strings.clear();
        }
    }

    /**
     * Replaces both tables with fresh copies of the other model's tables, so later changes to
     * either model stay separate; value must not be null.
     */
    public void copy(TimerModuleConfigModel value)
    {
        m_ids = deepCopyHash(value.m_ids);
        m_strings = deepCopyHash(value.m_strings);
    }

    public Object clone()
    {
        Object obj = null;

        // make a shallow copy of this object
        try
        {
            // The class implements Cloneable, so super.clone succeeds; it copies only field
            // references, which is why both tables are swapped for copies below.
            obj = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        ((TimerModuleConfigModel) obj).setIdsHashtable(deepCopyHash(m_ids));
        ((TimerModuleConfigModel) obj).setStringsHashtable(deepCopyHash(m_strings));

        return obj;
    }

    private void setIdsHashtable(Hashtable ids)
    {
        this.m_ids = ids;
    }

    private void setStringsHashtable(Hashtable strings)
    {
        this.m_strings = strings;
    }

    /**
     * Returns null for null input, otherwise a new table with the same keys and String values;
     * sharing the immutable strings is enough to keep the copies independent.
     */
    private Hashtable deepCopyHash(Hashtable hash)
    {
        if (null == hash)
        {
            return null;
        }

        Hashtable newHash = new Hashtable();
        Object oKey, oValue;
        Set set = hash.keySet();
        Iterator it = set.iterator();
        while (it.hasNext())
        {
            oKey = it.next();
            oValue = hash.get(oKey);
            newHash.put(oKey, (String) oValue);
        }

        return newHash;
    }

}
