package com.seldevia.bpd.common;

import com.seldevia.bpd.editor.PackageHolder;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class maintains an order of the objects added to it
 * irrespective of the hashcode of the object.
 */
public class OrderedHashtable implements Serializable, Cloneable,Map
{
	/**
	 * Keys in their order, each held once; values sit in m_hashTable. Methods that add or remove
	 * entries change both together so the Vector and the table hold the same keys.
	 */
	private Vector m_orderedKeys;
	private Hashtable m_hashTable;

	/**
     * Constructs a new, empty ordered Hashtable with a default capacity and load factor, which is
     * <code>0.75</code>.
	 */
	public OrderedHashtable()
	{
		m_orderedKeys = new Vector();
		m_hashTable = new Hashtable();
	}

	/**
     * Constructs a new, empty ordered with the specified initial
     * capacity and default load factor, which is <code>0.75</code>.
     *
     * @param   initialCapacity   the initial capacity of the hashtable.
     * @exception IllegalArgumentException if the initial capacity is less
     *              than zero.
	 */
	public OrderedHashtable(int initialCapacity)
	{
		m_orderedKeys = new Vector(initialCapacity);
		m_hashTable = new Hashtable(initialCapacity);
	}

	/**
	 * Constructor to allow the creation of a new OrderedHashtable based on an existing
	 * Vector of ordered keys (orderedKeys) and existing Hashtable of key, object pairs
	 * (baseHashtable). Basically this is a way to get an OrderedHashtable out of an
	 * existing combination of Vector and Hashtable. If no orderedKeys are passed in,
	 * the keys are taken from the baseHashtable.
	 * @param orderedKeys A pre-defined Vector of Strings defining the key order. There may be none defined.
	 * @param baseHashtable Basis data, accepted as a starting point, but not necessarily complete. This is in the
	 * classic Java String Object-keyed Hashtable form.
	 */
	public OrderedHashtable(Vector orderedKeys, Hashtable baseHashtable)
	{
		// With both arguments null the constructor returns at once and both fields stay null;
		// isEmpty is written to report true in that state.
		if (orderedKeys == null)
		{
			if (baseHashtable == null)
			{
				return;
			}
			m_orderedKeys = new Vector();
			m_hashTable = new Hashtable();
			// The order here is the Hashtable's enumeration order, not any order in which the
			// entries were first added.
			for (Enumeration e = baseHashtable.keys(); e.hasMoreElements();)
			{
				Object newKey = e.nextElement();
				m_orderedKeys.addElement(newKey);
				m_hashTable.put(newKey, baseHashtable.get(newKey));
			}
		} else
		{
			// The given Vector and Hashtable are used as they are, not copied, so changes made
			// through either one are seen on both sides.
			m_orderedKeys = orderedKeys;
			m_hashTable = baseHashtable;
		}
	}

	/**
	 * Add a new key, object pair to the ordered Hashtable. If the key
	 * already exists, only the object is updated and not the position.
	 * @param newKey a valid, unique key object to add to the OrderedHashtable, or replace an existing one.
	 * @param object The object to be stored as the object associated with the key.
	 * @return The object previously associated with the key, or null if there was none.
	 */
	public synchronized Object put(Object newKey, Object object)
	{
        // indexOf compares with equals in a linear scan. An existing key keeps its position and
        // the stored key object is replaced by the equal one passed in.
        int keyLpos = m_orderedKeys.indexOf(newKey);
		if (keyLpos == -1)
		{
			m_orderedKeys.addElement(newKey);
		} else
		{
			m_orderedKeys.setElementAt(newKey, keyLpos);
		}
		return(m_hashTable.put(newKey, object));
	}

	/**
	 * Add a new key, object pair to the ordered Hashtable. If the key
	 * already exists, it is deleted and reinserted at the given position.
	 * @param newKey a valid, unique key object to add to the OrderedHashtable, or replace an existing one.
	 * @param object The object to be stored as the object associated with the key.
	 * @return The object previously associated with the key, or null if there was none.
	 */
	public synchronized Object put(Object newKey, Object object, int insertPosition)
	{
		// The key is removed first, so insertPosition counts against the list without it. For
		// example, with keys [a,b,c], put(a, x, 2) leaves [b,c], where 2 is not less than the size
		// of 2, so a is appended to give [b,c,a].
		if (m_orderedKeys.indexOf(newKey) >= 0)
		{
			m_orderedKeys.remove(newKey);
		}
		if ((insertPosition >= 0) && (insertPosition < m_orderedKeys.size()))
		{
			m_orderedKeys.add(insertPosition, newKey);
		} else
		{
			// Position is either negative or not less than the size: Just add...
			m_orderedKeys.add(newKey);
		}
		return(m_hashTable.put(newKey, object));
	}

	/**
	 * Get the object with the given key.
	 * @param inKey The Key object used to find the object
	 * @return The associated object if the key exists or null if otherwise
	 */
    public synchronized Object get(Object inKey)
	{
		return m_hashTable.get(inKey);
	}

	/**
	 * Get an enumeration of keys in sequential order for the OrderedHashtable.
	 * @return An enumeration of keys in sequential order (ascending insert order).
	 */
	public synchronized Enumeration keys()
	{
		// The enumeration reads the live key Vector.
		return  m_orderedKeys.elements();
	}

	/**
	 * Get a FIFO enumeration of the elements in the OrderedHashtable
	 * @return Enumeration of elements
	 */
	public synchronized Enumeration elements()
	{
		// Values are copied into a new Vector in key order, so the returned enumeration does not
		// change when the table does.
		int endvalue = m_orderedKeys.size();
		Vector alist = new Vector(endvalue);
		for (int i = 0; i < endvalue; i++)
		{
			alist.addElement(elementAt(i));
		}
		return(alist.elements());
	}

	/**
	 * Get the object with the given index.
	 * @param index Position in key order for object wanted. Range is 0...n.
	 * @return The associated object if the key exists or null if otherwise
	 * @exception ArrayIndexOutOfBoundsException if the index is negative or not less than the size of the OrderedHashtable.
	 */
	public synchronized Object elementAt(int index) throws ArrayIndexOutOfBoundsException
	{
        // An index that is negative or too large throws from Vector.elementAt before the table is
        // read.
        Object key =  m_orderedKeys.elementAt(index);
		return(m_hashTable.get(key));
	}

	/**
	 * Get the key with the given index.
	 * @param index Position in key order for object wanted. Range is 0...n.
	 * @return The associated key object if the key exists or null if otherwise
	 * @exception ArrayIndexOutOfBoundsException if the index is negative or not less than the size of the OrderedHashtable.
	 */
	public synchronized Object keyAt(int index) throws ArrayIndexOutOfBoundsException
	{
		return(m_orderedKeys.elementAt(index));
	}


	/**
	 * Get The index of a key object in the Hashtable.
	 * @param key The key to look up the index for
	 * @return index of the key or -1 if not found.
	 */
	public synchronized int getIndex(Object key)
	{
		return(m_orderedKeys.indexOf(key));
	}

	/**
	 * Remove entry with the given key from the OrderedHashtable.
	 * @param deleteKey The Key object to be removed from the OrderedHashtable.
	 * @return Object Returns the object to which the deleteKey was mapped, or null if the key was not found in the Hashtable.
	 */
    public synchronized Object remove(Object deleteKey)
	{
		// Removing a key that is absent changes nothing and returns null.
		m_orderedKeys.removeElement(deleteKey);
		return(m_hashTable.remove(deleteKey));
	}

	/**
	 * Remove an entry at position index from the ordered Hashtable.
	 * @param index Position in key order for object wanted. Range is 0...n.
	 */
	public synchronized void removeElementAt(int index)
	{
        Object nextKey =  m_orderedKeys.elementAt(index);
		m_orderedKeys.removeElementAt(index);
		m_hashTable.remove(nextKey);
	}

	/**
	 * Clear the OrderedHashtable to an empty state
	 */
	public synchronized void clear()
	{
		m_orderedKeys.removeAllElements();
		m_hashTable.clear();
	}

	/**
	 * Get the number of objects in the OrderedHashtable.
	 * @return The number of objects in the OrderedHashtable.
	 */
	public synchronized int size()
	{
		return(m_orderedKeys.size());
	}

        /**
         * Increase the Capacity of the internal Vector of ordered keys
         */
        public synchronized void ensureCapacity(int minCapacity)
        {
          m_orderedKeys.ensureCapacity(minCapacity);
        }

	/**
	 * Determine if there are any objects in the OrderedHashtable.
	 * @return true if the OrderedHashtable is empty
	 */
	public boolean isEmpty()
	{
		// The null check covers the fields left null by the two-argument constructor.
		if ((m_orderedKeys == null) || (m_orderedKeys.isEmpty()))
		{
			return true;
		}
		return false;
	}
	  /**
	   * super.clone shares both fields, so each is replaced by a copy. The key Vector is copied
	   * shallowly, so the key objects are shared, and every value is cloned.
	   */
	  public Object clone(){
		  Object result = null;
		try {
			result = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		((OrderedHashtable)result).setOrderKeys((Vector<Object>)m_orderedKeys.clone());
		((OrderedHashtable)result).setHashtable(deepCopyHash(m_hashTable));
		
		  return result;
	  }


private void setOrderKeys(Vector orderKeys)
{
	m_orderedKeys = orderKeys;
}


private void setHashtable(Hashtable hashtable)
{
	  m_hashTable = hashtable;
	
}


private Hashtable deepCopyHash(Hashtable inputHash){
	
	if ( inputHash == null )
		  
		  return null;
	  
	  
	  Hashtable outputHash = new Hashtable();
	  
	  for ( Object key : inputHash.keySet() )
	  {
		  
		  // Every value must be a PackageHolder, otherwise clone throws ClassCastException.
		  outputHash.put(key, ((PackageHolder)inputHash.get(key)).clone()) ;
	  }

	return outputHash;
}	  


public Collection values()
{
	// Returns null, not an empty collection, when there are no entries.
	if ( m_hashTable == null || m_hashTable.isEmpty() )
	{
		return null;
	}
	
	Vector outputVector = new Vector();
	
	for ( int i = 0; i<m_orderedKeys.size(); i++ )
	{
		
		outputVector.add(i,m_hashTable.get(m_orderedKeys.get(i)));
		
	}
	
	return outputVector;
	}

/**
 * Always throws; entries have to be added one at a time through put.
 */
public void putAll(Map t)
{
	throw new UnsupportedOperationException();
}

public Set entrySet()
{
	Vector outputVector = new Vector();
	
	for ( int i = 0; i<m_orderedKeys.size(); i++ )
	{
		
		outputVector.add(i,m_hashTable.get(m_orderedKeys.get(i)));
		
	}

	return new LinkedHashSet(outputVector);
}

public Set keySet()
{

	// A copy in key order; changing it does not change this table.
	return new LinkedHashSet(m_orderedKeys);
}

public boolean containsKey(Object key)
{
	return (m_hashTable.containsKey(key));
}

public boolean containsValue(Object value)
{
	return ( m_hashTable.containsValue(value));
}

/**
 * @return the keys in their order
 */
public Vector getOrderedKeys()
{
	// This is the live Vector. Changing it bypasses m_hashTable.
	return m_orderedKeys;
}


/**
 * @return the underlying key, object table
 */
public Hashtable getHashtable()
{
	return m_hashTable;
}

public int indexOf(Object element)
{
	return m_orderedKeys.indexOf(element);
}
}
