package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfOpInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps a component class name to a table that pairs each of its qualified component classes with a
 * label. reset empties the tables but keeps the instances.
 */
public class PackageOperationsMgr 
{
    /**
     * Clear any instance data
     */
    public void
    reset()
    {
        if (m_typeNameToQualCompsClassTable != null) {
            m_typeNameToQualCompsClassTable.clear();
        }
        if (m_typeNameToQualCompsLabelTable != null) {
            m_typeNameToQualCompsLabelTable.clear();
        }
    }

    /**
     * Get a qualified Hashtable class table containing all the Documentum
     * defined package component qualifications for a specific component class.
     * 
     * @param compClass
     *            The qualified component class type string name.
     * @return Hashtable
     */
    Hashtable
    getQualComps(String compClass)
    {
        // A null or empty class yields null, which the callers below treat as having no
        // qualifications.
        if (compClass == null || compClass.length() == 0){
            return null;
        }
        
        // Tables are created on the first lookup. Until then, reset has nothing to clear.
        if (m_typeNameToQualCompsClassTable == null)
        {
            m_typeNameToQualCompsClassTable = new Hashtable();
        }

        if (m_typeNameToQualCompsLabelTable == null)
        {
            m_typeNameToQualCompsLabelTable = new Hashtable();
        }

        return (Hashtable) m_typeNameToQualCompsClassTable.get (compClass);
    }
    
    
    /**
     * Get the label name for a qualified component class name
     * @param compClass
     *            The qualified component class type string name.
     * @param qualCompClass
     *            The qualified component class
     * @return label name.
     */
    public String 
    getLabelName(String compClass, String qualCompClass)
    {
        if (qualCompClass == null || qualCompClass.length()==0 || compClass == null || compClass.length() == 0) {
                return null;
        }

        Hashtable compClassTable = getQualComps(compClass);
        if (compClassTable == null) {
            // With no table for the class, the qualified class name serves as its own label. A
            // table that exists but lacks qualCompClass gives null instead.
            return qualCompClass;
        }
        return (String) compClassTable.get(qualCompClass);
    }

    /**
     * Get a list of the qualified component labels for a specific component
     * class.
     * 
     * @param compClass
     *            The qualified component class type string name.
     * @return Vector
     */
    public Vector
    getAllQualCompLabels(String compClass)
    {
        Vector vQualCompLabels = new Vector();
        if (compClass == null) {
            return vQualCompLabels;
        }
        
        Hashtable compClassTable = getQualComps(compClass);
        if (compClassTable == null) {
            return vQualCompLabels;
        }

        // Hashtable keys() and elements() walk the same buckets in the same order. Each class is
        // therefore paired with its own label, as long as the table is not changed during the
        // loop.
        Enumeration qualCompsClass = compClassTable.keys();
        Enumeration qualCompsLabel = compClassTable.elements();
        while (qualCompsClass.hasMoreElements() && qualCompsLabel.hasMoreElements()) {
            String strClassType = (String) qualCompsClass.nextElement();
            String strLabelType = (String) qualCompsLabel.nextElement();
            DfOpInfo opInfo = null;
            // An empty label falls back to the class name, so a class "x" with label "" becomes
            // DfOpInfo("x", "x").
            if (strLabelType.equals("")) {
                opInfo = newOperation (strClassType, strClassType);
            }
            else {
                opInfo = newOperation(strClassType, strLabelType);
            }
            vQualCompLabels.addElement(opInfo);
        }
        // Hashtable order is arbitrary, so the result is sorted before it is returned.
        return EditorUtil.sortStringUtil(vQualCompLabels, false);
    }
    
    /**
     * Get a list of the qualified component classes for a specific component
     * class.
     * 
     * @param compClass
     *            The qualified component class type string name.
     * @return Vector
     */
    public Vector
    getAllQualCompClasses(String compClass)
    {
        Vector vQualCompClasses = new Vector();
        if (compClass == null) {
            return vQualCompClasses;
        }
        
        Hashtable compClassTable = getQualComps(compClass);
        if (compClassTable == null) {
            return vQualCompClasses;
        }

        Enumeration qualCompsClass = compClassTable.keys();
        while (qualCompsClass.hasMoreElements()) {
            String strClassType = (String) (qualCompsClass.nextElement());
            vQualCompClasses.addElement(strClassType);
        }
        return EditorUtil.sortStringUtil(vQualCompClasses, false);
    }

    
    /**
     * Create a new instance of DfOpInfo.
     *
     * @param dfOperationName The operation type name
     * @param tag The label name
     * @return DfOpInfo
     */
    public DfOpInfo
    newOperation( String dfOperationName, String tag )
    {
        return new DfOpInfo(dfOperationName, tag);
    }

    protected Hashtable m_typeNameToQualCompsClassTable = null;
    protected Hashtable m_typeNameToQualCompsLabelTable = null;
    protected Vector m_excludeOperationVector = null;
}
