package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfTemplateActivity;

import java.util.Hashtable;
import java.util.Map;

/*
 * This class holds a palette. It is used to define a new palette by providing
 * 	1/ Name of the Palette
 *  2/ Map of Graphical Objects attached to the Palette
 *  	namely, key - graphicalObject, value - ActivityDefinition
 *  3/ Map attached to object id vs graphical object
 */

public class PaletteHolder
{
	private String m_paletteName	= null;
	/**
	 * graph object to activity definition mapping
	 */
	Map m_graphicalObjToDef			= null;
	Map m_objIDToGraphicalObj		= null;
	
	/**
	 * The maps are stored by reference, and either may be null. Lazily created maps are
	 * Hashtables, which reject null keys and values.
	 */
	public PaletteHolder(String paletteName, Map graphicalObjToDef, Map objIdToGraphicalObj)
	{
		this.m_paletteName = paletteName;
		this.m_graphicalObjToDef = graphicalObjToDef;
		this.m_objIDToGraphicalObj = objIdToGraphicalObj;
	}

	public void addGraphicalObjDef(ActivityTemplateUI graphicalObj, DfTemplateActivity aDef)
	{
		// Created on first add so that a holder built with null maps still works.
		if (m_graphicalObjToDef == null)
			m_graphicalObjToDef = new Hashtable<ActivityTemplateUI, DfTemplateActivity>();
		m_graphicalObjToDef.put(graphicalObj, aDef);
	}

	public void addObjIdGraphicalObj(String objectId, ActivityTemplateUI ui)
	{
		if (m_objIDToGraphicalObj == null)
			m_objIDToGraphicalObj = new Hashtable<String, ActivityTemplateUI>();
		m_objIDToGraphicalObj.put(objectId, ui);
	}	

	public void removeGraphicalObjDefElement(ActivityTemplateUI graphicalObj)
	{
		// Removing from a missing or empty map is a no-op.
		if (this.m_graphicalObjToDef == null || this.m_graphicalObjToDef.isEmpty())
			return;
		this.m_graphicalObjToDef.remove(graphicalObj);
		return;
	}
	public void removeObjIDGraphObjElement(String objectId)
	{
		if (this.m_objIDToGraphicalObj == null || this.m_objIDToGraphicalObj.isEmpty())
			return;
		this.m_objIDToGraphicalObj.remove(objectId);
		return;
	}	

	public String getM_paletteName()
	{
		return m_paletteName;
	}

	/**
	 * Returns the live map, which may be null if nothing was ever added.
	 */
	public Map getM_graphicalObjToDef()
	{
		return m_graphicalObjToDef;
	}
	/**
	 * get map of ID of Object to GraphicalObject
	 *
	 * @return Map
	 */
	public Map getM_objIDToGraphicalObj()
	{
		return
				this.m_objIDToGraphicalObj;
	}
	/**
	 * Clears rather than replaces the maps, so maps passed to the constructor are emptied for
	 * every holder of them.
	 */
	public void cleanUp()
	{
		if (m_graphicalObjToDef != null)
			m_graphicalObjToDef.clear();
		if (m_objIDToGraphicalObj != null)
			m_objIDToGraphicalObj.clear();
	}
}
