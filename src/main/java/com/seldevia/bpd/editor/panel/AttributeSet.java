/*
 * Groups three Vectors of attribute labels, names and types, returning the same Vector objects
 * that were passed to the constructor.
 */
package com.seldevia.bpd.editor.panel;

import java.util.Vector;

class AttributeSet 
{
	private Vector labels;
	private Vector names;
	private Vector types;

	AttributeSet(Vector l, Vector n, Vector t)
	{
		labels = l;
		names = n;
		types = t;
	}

	public Vector getLabels()
	{
		return labels;
	}

	public Vector getNames()
	{
		return names;
	}

	public Vector getTypes()
	{
		return types;
	}

}
