package com.seldevia.bpd.editor.debug;

import com.seldevia.bps.functions.Type;

/**
 * Class used as the "userObject" for <code>DefaultMutableTreeNode</code>s
 * that are created for the process data tree.
 */
public class ProcessDataTreeItem
{

	private String name;
	private int type;
	private String value;
	private boolean repeating;
	private boolean editable;

	/**
	 * Creates a <code>ProcessDataTreeItem</code> with the values for name, value, type,
	 * editable and isRepeating.
	 *
	 * @param name String
	 * @param type int
	 * @param value String
	 * @param isRepeating boolean
	 * @param editable boolean
	 */
	public ProcessDataTreeItem (String name, int type, String value, boolean isRepeating, boolean editable)
	{
		// A name is required because the renderer and the listener call equals() on getName()
		// without a null check.
		if ((name == null) || (name.length() == 0))
		{
			throw new IllegalArgumentException("name cannot be null or empty");
		}

		this.name = name;
		this.type = type;
		this.value = value;
		this.repeating = isRepeating;
		this.editable = editable;
	}

	/**
	 * Returns the name for this item in the tree.
	 *
	 * @return String
	 */
	public String getName()
	{ return name; }

	/**
	 * Returns the type for this item in the tree.
	 *
	 * @return int
	 */
	public int getType()
	{ return type; }

	/**
	 * Returns the value of this item in the tree as a <code>String</code>.
	 *
	 * @return String
	 */
	public String getValue()
	{ return value; }

	/**
	 * The value stays a String; the listener converts it by type only when applying it.
	 */
	public void setValue (String value)
	{ this.value = value; }

	/**
	 * Returns true if this attribute is editable.
	 *
	 * @return boolean The return value is <code>true</code> or <code>false</code>.
	 */
	public boolean isEditable()
	{ return editable; }

	/**
	 * Returns true if this attribute should represent multiple values.
	 *
	 * @return boolean The return value is <code>true</code> or <code>false</code>.
	 */
	public boolean isRepeating()
	{ return repeating; }

	/**
	 * Returns the String format of this item.
	 *
	 * @return String
	 */
	public String toString()
	{
		String itemString = name;

        // Example: name "x", value "5" and any type other than -1 give "x : <type string> : 5".
        // Type -1 omits the middle part, and a null value omits the last.
        if (type != -1)
		{
        	String typeName = Type.getTypeString(type);
			itemString = itemString + " : " + typeName;
		}

		if (value != null)
		{ itemString = itemString + " : " + value.toString(); }

		return itemString;
    }
}
