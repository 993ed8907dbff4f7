/*
 * Keeps repository type metadata for the desktop editor and loads it lazily through the session
 * from SessionConfigMgrDesktop. getType fetches each IDfType once, and the attribute, data-type,
 * repeating and subtype lookups all go through it. Attribute labels, restricted package type
 * lists, attribute name lists and type name/id pairs each fill their own map the first time they
 * are asked for. Type display labels live in two inherited maps, type to label and label to type.
 * queryTypeNlsInfo fills them in bulk and getNlsLabel fills them one type at a time, and both
 * rewrite clashing labels with m_dupTypeNlsString. Label queries try the JVM default language
 * first, then the session's data-dictionary locale.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.common.TypeInfoMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bps.utils.DocbaseUtils;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Desktop TypeInfoMgr in which every repository access uses the session from
 * SessionConfigMgrDesktop; when that session is null, most lookup methods return null, an empty
 * Vector, false or a default value instead of throwing.
 */
public class TypeInfoMgrDesktop
        extends TypeInfoMgr
{
    /**
     * Type name to IDfType, filled only by getType and only with non-null results; it is protected
     * so subclasses see the same cache.
     */
    protected Hashtable m_typeToTypeObjectTable = new Hashtable();
    /**
     * Type name to a HashMap of attribute name to label text, filled by getAttrNlsInfo only when
     * at least one label row was found.
     */
    private HashMap m_typeNameToAttributeLabelHash = new HashMap();
    /**
     * Package type to the r_type_name values read by queryRestrictedPackageTypeInfo; a null
     * package type is stored under the key "".
     */
    private HashMap<String, Vector> m_restrictedPackageTypeInfo = new HashMap();
    /**
     * Type name to its attribute names; getTypeAttributes hands out clones, so callers never
     * modify the cached Vector.
     */
    private HashMap<String, Vector<String>> typeNameToAttributeHash = new HashMap();

    /**
     * Filled together with typeIdToTypeName in getTypeIdByTypeName, so the two maps always hold
     * the same pairs in opposite directions.
     */
    private HashMap<String, String> typeNameToTypeId = new HashMap();
    private HashMap<String, String> typeIdToTypeName = new HashMap();


    /**
     * The base state is reset first, then the local type, attribute-label, package, attribute and
     * type-id caches are cleared.
     */
    public void reset ()
    {
        super.reset () ;

        m_typeToTypeObjectTable.clear () ;
        m_typeNameToAttributeLabelHash.clear () ;
        m_restrictedPackageTypeInfo.clear () ;
        typeNameToAttributeHash.clear();
        typeNameToTypeId.clear();
        typeIdToTypeName.clear();
    }

    /**
     * Answers only from the cache that getTypeIdByTypeName fills and runs no query, so an id whose
     * type name was never looked up yields null.
     */
    public String getTypeNameByTypeId(String typeId) {
        if (typeIdToTypeName != null && !typeIdToTypeName.isEmpty()) {
            return typeIdToTypeName.get(typeId);
        }

        return null;
    }


    /**
     * Returns the type names for a package type, runs the DQL once per key and caches the result;
     * a null session returns null without caching, so a later call tries again.
     */
    public Vector queryRestrictedPackageTypeInfo (String packageType)
            throws EditorException
    {
        IDfCollection col = null ;

        Vector packageTypes = null;

        if (m_restrictedPackageTypeInfo.containsKey (packageType))
        {
            // A cache hit returns the stored Vector itself, so every caller shares one instance.
            packageTypes = m_restrictedPackageTypeInfo.get (packageType) ;
        }
        else
        {
            packageTypes = new Vector();

            IDfSession session = SessionConfigMgrDesktop.getSession () ;

            if (session == null)
            {
                return null ;
            }

            // A null package type becomes "" here, before the query text is built and before it is
            // used as the cache key below.
            if(packageType == null) {
                packageType = "";
            }
            
            IDfQuery query1 = DfcUtil.getQuery () ;
            query1.setDQL (TypeInfoMgrImpl.getQueryForPackageType(packageType)) ;

            try
            {
                col = query1.execute (session, IDfQuery.DF_READ_QUERY) ;

                if (col != null)
                {
                    while (col.next ())
                    {
                        packageTypes.addElement (col.getString ("r_type_name")) ;
                    }

                    col.close () ;
                    col = null ;
                }
            }
            catch (DfException dfe)
            {
                // Only the message travels into the EditorException, and nothing is cached, so the
                // next call queries again.
                throw new EditorException (dfe.getMessage ()) ;
            }

            // An empty Vector is cached as well, so a package type with no matching rows is not
            // queried a second time.
            m_restrictedPackageTypeInfo.put (packageType, packageTypes) ;
        }

        return packageTypes ;
    }


    /**
     * Falls back to DF_STRING when the type is unknown, the attribute is null or the lookup
     * throws; for example an unknown type name gives DF_STRING whatever the attribute is.
     */
    public int getDataTypeFromAttrName (String typeName, String attr)
    {
        int dataType = IDfType.DF_STRING ;

        IDfType type = getType (typeName) ;

        if (type == null)
        {
            return IDfType.DF_STRING ;
        }

        if (attr == null)
        {
            return dataType ;
        }

        try
        {
            // If this throws, dataType keeps its initial DF_STRING.
            dataType = type.getTypeAttrDataType (attr) ;
        }
        catch (DfException dfe)
        {
        }

        return dataType ;
    }


    /**
     * Uses the inherited attribute-label cache when it has an entry; otherwise it queries through
     * getAttrNlsInfo, so a type without labels is queried again on each call because empty results
     * are never cached.
     */
    public Vector getTypeAttributesNls (String typeName)
    {
        if ((m_typeToAttribNlsHashtable != null) && !m_typeToAttribNlsHashtable.isEmpty ())
        {
            Vector attrInfo = (Vector) m_typeToAttribNlsHashtable.get (typeName) ;

            if (attrInfo != null)
            {
                return attrInfo ;
            }
        }

        return getAttrNlsInfo (typeName) ;
    }


    /**
     * Reads a type's attribute labels from dmi_dd_attr_info, ordered by attr_name, first for the
     * JVM default language and, only if that returns nothing, for the session's data-dictionary
     * locale. It also records the attribute-to-label map that getAttributeLabelByName reads.
     */
    private Vector getAttrNlsInfo (String typeName)
    {
        IDfQuery query = null ;
        IDfSession session = SessionConfigMgrDesktop.getSession () ;
        // Only the language code is used as nls_key, e.g. "de" for a German default locale, never
        // a country variant.
        String sessionLocale = Locale.getDefault ().getLanguage () ;

        
          //attr_name is selected because it is used to map to corresponding labels
          String currentLocaleQuery = "select label_text, attr_name from dmi_dd_attr_info where type_name='"
                                         +  escapeDql (typeName) + "' and business_policy_id='0000000000000000' and nls_key='"
                                         + sessionLocale 
                                         + "' order by attr_name" ;

          // The second query compares nls_key with DM_SESSION_DD_LOCALE rather than a quoted
          // literal, so the server decides which locale applies.
          String defaultClientLocaleQuery = "select label_text, attr_name from dmi_dd_attr_info where type_name='"
                                                       + escapeDql (typeName) + "' and business_policy_id='0000000000000000' and nls_key=DM_SESSION_DD_LOCALE order by attr_name" ;

        // Returns null here, unlike the empty Vector returned when the queries find nothing;
        // getTypeAttributesNls passes that null on to its caller.
        if (session == null)
        {
            return null ;
        }

        Vector bpNlsInfo = new Vector() ;
        Vector bpAttrInfo = new Vector() ;
        HashMap attributeNameToLabelHash = new HashMap() ;
        
        query = DfcUtil.getQuery () ;

        query.setDQL (currentLocaleQuery) ;

        IDfCollection col = null;
        try
        {
            col = query.execute (session, IDfQuery.DF_READ_QUERY) ;

            // get bp nls info for the current nlskey
            if (col != null)
            {
                while (col.next ())
                {
                    bpNlsInfo.addElement (col.getString ("label_text")) ;
                    // attribute names mapped to the labels for the current locale
                    bpAttrInfo.addElement (col.getString ("attr_name")) ;

                    // If two rows share an attr_name, the later label overwrites the earlier one
                    // in the map, while the label Vector keeps both.
                    attributeNameToLabelHash.put(col.getString ("attr_name"),col.getString("label_text"));
                }

                col.close () ;
                col = null ;
            }

            //query for the figure out if there are default client locale NLS info
            if (bpNlsInfo.isEmpty () || bpAttrInfo.isEmpty())
            {
                query.setDQL (defaultClientLocaleQuery) ;
                
                col = query.execute (session, IDfQuery.DF_READ_QUERY) ;

                if (col != null)
                {
                    while (col.next ())
                    {
                        bpNlsInfo.addElement (col.getString ("label_text")) ;
                        // attribute names mapped to the labels for the default client locale
                        bpAttrInfo.addElement (col.getString ("attr_name")) ;
                        attributeNameToLabelHash.put (col.getString ("attr_name"), col.getString("label_text")) ;
                    }

                    col.close () ;
                    col = null ;
                }
            }

            // Both caches are written only for a non-empty result, which keeps them in step for
            // each type name.
            if ((bpNlsInfo != null) && !bpNlsInfo.isEmpty())
            {
                m_typeToAttribNlsHashtable.put (typeName, bpNlsInfo) ;
                m_typeNameToAttributeLabelHash.put(typeName, attributeNameToLabelHash);
            }
        }
        catch (DfException dfe)
        {
            // The warning is shown and processing goes on; the returned Vector may hold rows read
            // before the failure, but nothing is cached for this type.
            javax.swing.JOptionPane.showMessageDialog (null,
                           EditorUtil.substStringParams (DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_MSG"), typeName, null, null),
                           DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_TITLE"),
                           JOptionPane.WARNING_MESSAGE) ;
        }

        
        return bpNlsInfo;
    }

    /**
     * Looks in the cached label map first; if there is none, it loads the labels and looks again.
     * The result is null when the type has no labels or this attribute has none; e.g. if only
     * "title" has a label, asking for "subject" returns null without querying again.
     */
    public String getAttributeLabelByName(String typeName, String attributeName){
        if( m_typeNameToAttributeLabelHash != null){
            HashMap attributeNameToLabelHash = (HashMap) m_typeNameToAttributeLabelHash.get(typeName);

            if(attributeNameToLabelHash != null && !attributeNameToLabelHash.isEmpty() ){
                return (String) attributeNameToLabelHash.get(attributeName);
            }

            //attribute labels are not present in system, run query to get it
            getAttrNlsInfo(typeName);
            //get label after it gets retrieved
            attributeNameToLabelHash = (HashMap) m_typeNameToAttributeLabelHash.get(typeName);

            if(attributeNameToLabelHash != null && !attributeNameToLabelHash.isEmpty() ){
                return (String) attributeNameToLabelHash.get(attributeName);
            }
        }

        return null;
    }

    /** Get the attributes of the type that are not inherited from dm_sysobject, together with a fixed set of common dm_sysobject attributes, sorted. **/
    public List<String> getCustomAndCommonAttributes(String typeName){
        // These dm_sysobject attributes are always included, even though the removeAll below
        // strips every dm_sysobject attribute from the type's own list.
        String[] commonAttributes = {"r_object_id", "object_name", "r_object_type", "title", "subject", "authors", "keywords", "a_status"};

        Vector<String> dmSysobjAttributes = getTypeAttributes("dm_sysobject");

        // Copied into ArrayLists so that removeAll changes neither the cached attribute lists nor
        // the allAttributes copy.
        List<String> allAttributes = new ArrayList<>(getTypeAttributes(typeName));

        List<String> customAttributes = new ArrayList<>(allAttributes);
        List<String> returnAttributes = new ArrayList<>();

        // If dm_sysobject cannot be read, its list is empty and all of the type's attributes stay
        // in the result.
        customAttributes.removeAll(dmSysobjAttributes);
        returnAttributes.addAll(customAttributes);
        // Inserting at index 0 puts the common names first, but sortStringUtil then sets the final
        // order.
        returnAttributes.addAll(0, Arrays.asList(commonAttributes));

        return EditorUtil.sortStringUtil( returnAttributes, false );
    }



    /**
     * Returns a copy of the type's attribute names. A null name or an unknown type gives a fresh
     * empty Vector that is not cached. A read failure caches an empty Vector, so that type is not
     * read again until reset.
     */
    public Vector<String> getTypeAttributes (String typeName)
    {
        if (typeName == null)
        {
            return (new Vector<String>()) ;
        }
        Vector<String> attrInfo = typeNameToAttributeHash.get(typeName) ;

        if (attrInfo == null)
        {
            IDfType theType = getType (typeName) ;

            if (theType == null)
            {
                return (new Vector<String>()) ;
            }

            try
            {
                int attrCount = theType.getTypeAttrCount () ;
                // Sized to the attribute count so the loop below never grows the Vector.
                attrInfo = new Vector<String>(attrCount) ;

                for (int j = 0 ; j < attrCount ; j++)
                {
                    attrInfo.addElement (theType.getTypeAttrNameAt(j)) ;
                }
            }
            catch (DfException dfe)
            {
                javax.swing.JOptionPane.showMessageDialog (null,
                           EditorUtil.substStringParams (DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_MSG"), typeName, null, null),
                           DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_TITLE"),
                           JOptionPane.WARNING_MESSAGE) ;
                attrInfo = new Vector<String>() ; //create an empty vector
            }
            typeNameToAttributeHash.put(typeName, attrInfo) ;
        }

        // The clone is shallow, but the elements are immutable Strings, so callers cannot alter
        // what is cached.
        return (Vector<String>) attrInfo.clone() ;
    }


    /**
     * Returns the cached IDfType or fetches it from the session and caches it if it is non-null; a
     * fetch failure shows a warning and returns null, so callers treat it like an unknown type.
     */
    protected IDfType getType (String typeName)
    {
        IDfType theType = null ;

        // Recreated if it is null, so the get below never meets a null table.
        if (m_typeToTypeObjectTable == null)
        {
            m_typeToTypeObjectTable = new Hashtable() ;
        }

        theType = (IDfType) m_typeToTypeObjectTable.get (typeName) ;

        if (theType != null)
        {
            return theType ;
        }

        IDfSession session = SessionConfigMgrDesktop.getSession () ;

        if (session == null)
        {
            return null ;
        }

        try
        {
            theType = session.getType (typeName) ;

            if (theType != null)
            {
                m_typeToTypeObjectTable.put (typeName, theType) ;
            }
        }
        catch (DfException dfe)
        {
            javax.swing.JOptionPane.showMessageDialog (null,
                           EditorUtil.substStringParams (DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_MSG"), typeName, null, null),
                           DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_TITLE"),
                           JOptionPane.WARNING_MESSAGE) ;
        }

        return theType ;
    }


    /**
     * Fills the inherited type/label maps for every type listed by the GET_TYPE_NLS_INFO apply
     * call. Each type gets one query for its label in the current language, and the label from the
     * apply result is used when that query gives none.
     */
    protected void queryTypeNlsInfo ()
    {
        IDfSession session = SessionConfigMgrDesktop.getSession () ;

        if (session == null)
        {
            return ;
        }

        IDfCollection col = null ;
        IDfCollection col2 = null ;

        try
        {
            // The result is one row whose type_name and label_text are repeating values read in
            // parallel at the same index.
            col = session.apply ("NULL", "GET_TYPE_NLS_INFO", null, null, null) ;

            if (col.next ())
            {
                String sessionLocale = java.util.Locale.getDefault ().getLanguage () ;
                String nls = null ;
                String currentLocaleQuery = null ;
                IDfQuery query = null ;
                String typeName = null ;
                // The loop count comes from type_name alone, and label_text is read at that same
                // index.
                int count = col.getValueCount ("type_name") ;
                String currentI18nString = null ;
                ArrayList types = new ArrayList(count) ;
                int it = 0 ;

                while (it < count)
                {
                    typeName = col.getRepeatingString ("type_name", it) ;
                    currentLocaleQuery = "select label_text, type_name from dmi_dd_type_info where type_name ='"
                                       +  escapeDql (typeName) + "' and business_policy_id='0000000000000000' and nls_key='"
                                       + sessionLocale + "' order by type_name" ;
                    nls = null ;
                    query = DfcUtil.getQuery () ;
                    query.setDQL (currentLocaleQuery) ;
                    col2 = query.execute (session, IDfQuery.DF_READ_QUERY) ;

                    if (col2 != null)
                    {
                        if (col2.next ())
                        {
                            nls = col2.getString ("label_text") ;
                        }

                        col2.close () ;
                        col2 = null ;
                    }

                    //no label for the current locale
                    if ((nls == null) || (nls.length() == 0))
                    {
                        //fall back to the label returned by GET_TYPE_NLS_INFO
                        nls = col.getRepeatingString ("label_text", it) ;
                    }

                    // Keeps the raw label for the duplicate list, because nls may be rewritten
                    // below.
                    currentI18nString = nls ;

                    // Keeps null out of the maps; a type without any label is stored under "".
                    if (nls == null)
                    {
                        nls = "" ;
                    }

                    // possible to have multiple types with the same nls string
                    if (types.contains (nls))
                    {
                        // the first time a duplicate is found, mark the string as used and change the existing entry
                        if (m_nlsToTypeHashtable.containsKey (nls))
                        {
                            String cachedTypeName = (String) m_nlsToTypeHashtable.get (nls);
                            String cachedNlsString = (String) m_typeToNlsHashtable.get (cachedTypeName) ;
                            m_nlsToTypeHashtable.remove (nls);
                            m_typeToNlsHashtable.remove (cachedTypeName);

                            // The first owner of the label is also rewritten, with its own type
                            // name. Example: if types a and b are both labelled Doc, a first maps
                            // to Doc; when b arrives, a's entry becomes the pattern filled with
                            // (Doc, a), b's becomes the pattern with (Doc, b), and plain Doc is no
                            // longer a key.
                            String replacementString = EditorUtil.substStringParams (m_dupTypeNlsString, cachedNlsString, cachedTypeName, null);
                            m_typeToNlsHashtable.put (cachedTypeName, replacementString);
                            m_nlsToTypeHashtable.put (replacementString, cachedTypeName);
                        }

                        // subsequent lookups only need to concatenate the unique key properties
                        nls = EditorUtil.substStringParams (m_dupTypeNlsString, nls, typeName, null);
                    }

                    // The raw label is recorded, so a third type labelled Doc is still seen as a
                    // duplicate; since Doc is no longer a key, only that third type is rewritten.
                    types.add (currentI18nString);
                    m_typeToNlsHashtable.put (typeName, nls);
                    m_nlsToTypeHashtable.put (nls, typeName) ;
                    it++ ;
                }
            }
        }
        catch (DfException dfe)
        {
            // Errors are only printed; the maps keep whatever entries were added before the
            // failure.
            dfe.printStackTrace () ;
        }
        finally
        {
            try
            {
                // Only the apply result is closed here; each per-type col2 is closed inside the
                // loop.
                if (col != null)
                {
                    col.close () ;
                    col = null ;
                }
            }
            catch (DfException dfe)
            {}
        }
    }


    /**
     * Returns false when the type is unknown or the lookup throws, which callers cannot tell apart
     * from a single-valued attribute.
     */
    public boolean isTypeAttrRepeating (String typeName, String attrName)
    {
        boolean isAttrRepeat = false;

        IDfType type = getType (typeName) ;

        if (type == null)
        {
            return false ;
        }

        try
        {
            isAttrRepeat = type.isTypeAttrRepeating (attrName) ;
        }
        catch (DfException dfe)
        {
        }

        return isAttrRepeat ;
    }


    /**
     * Returns false when subType is unknown or the check throws; otherwise the result comes from
     * IDfType.isTypeOf.
     */
    public boolean isTypeOf (String subType, String superType)
    {
        boolean typeOf = false;

        IDfType type = getType (subType) ;

        if (type == null)
        {
            return false ;
        }

        try
        {
            typeOf = type.isTypeOf (superType) ;
        }
        catch (DfException dfe)
        {
        }

        return typeOf ;
    }


    /**
     * Returns the cached display label or queries it with the same two-locale fallback as
     * getAttrNlsInfo. When no label is found, the type name itself is returned and not cached, so
     * the next call queries again.
     */
    public String getNlsLabel (String type)
    {
        String nls = null ;
        nls = (String) m_typeToNlsHashtable.get (type) ;

        // not in our little cache, so look it up
        if ((nls == null) || (nls.length() == 0))
        {
            IDfSession session = SessionConfigMgrDesktop.getSession () ;
            String sessionLocale = java.util.Locale.getDefault ().getLanguage () ;

            String currentLocaleQuery = "select label_text, type_name from dmi_dd_type_info where type_name ='"
                                 +  escapeDql (type) + "' and business_policy_id='0000000000000000' and nls_key='"
                                 + sessionLocale 
                                 + "' order by type_name" ;

            String defaultClientLocaleQuery = "select label_text, type_name from dmi_dd_type_info where type_name ='"
                                         + escapeDql (type) + "' and business_policy_id='0000000000000000' and nls_key=DM_SESSION_DD_LOCALE order by type_name" ;

            // A null session returns the raw type name rather than null.
            if (session == null)
            {
                return type ;
            }

            IDfQuery query = DfcUtil.getQuery () ;

            query.setDQL (currentLocaleQuery) ;

            IDfCollection col = null ;

            try
            {
                col = query.execute (session, IDfQuery.DF_READ_QUERY) ;

                // get bp nls info for the current nlskey
                if (col != null)
                {
                    if (col.next ())
                    {
                        nls = col.getString ("label_text") ;
                    }

                    col.close () ;
                    col = null ;
                }

                //query for the figure out if there are default client locale NLS info
                if ((nls == null) || (nls.length() == 0))
                {
                    query.setDQL (defaultClientLocaleQuery) ;
                    col = query.execute (session, IDfQuery.DF_READ_QUERY) ;

                    if (col != null)
                    {
                        if (col.next ())
                        {
                            nls = col.getString ("label_text") ;
                        }

                        col.close () ;
                        col = null ;
                    }
                }

                if ((nls == null) || (nls.length() == 0))
                {
                    nls = type ;
                }
                else
                {
                    // if there is a type collision, mangle the string and mark it
                    if (m_nlsToTypeHashtable.containsKey (nls))
                    {
                        // Unlike queryTypeNlsInfo, the label already held by another type is left
                        // as it is, and only this type's label is rewritten with the pattern.
                        nls = EditorUtil.substStringParams (m_dupTypeNlsString, nls, type, null);
                    }

                    m_nlsToTypeHashtable.put (nls, type) ;
                    m_typeToNlsHashtable.put (type, nls) ;
                }
            }
            catch (DfException dfe)
            {
                javax.swing.JOptionPane.showMessageDialog (null,
                           EditorUtil.substStringParams (DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_MSG"), type, null, null),
                           DfWorkflowEditor.getResourceString ("DF_WF_NO_TYPE_INFO_TITLE"),
                           JOptionPane.WARNING_MESSAGE) ;
            }
        }

        // After a DfException nls is still null or the empty cached value, not the type name.
        return nls ;
    }

    /**
     * Returns a type's r_object_id as a String and caches it under packageType in both directions;
     * packageName is used only in exception messages.
     */
    @Override
    public String getTypeIdByTypeName(String packageName, String packageType) throws EditorException {
        String typeId = typeNameToTypeId.get(packageType);
        if (typeId != null) {
            return typeId;
        }

        IDfId objId = null ;

        IDfCollection typeInfo = null ;
        // escapeDql doubles quotes, so a name such as my'type becomes 'my''type' in the query.
        String query = "select r_object_id from dm_type where name='" + escapeDql (packageType) + "'" ;
        try
        {
            typeInfo = DocbaseUtils.executeQuery (SessionConfigMgrDesktop.getSession (), query, IDfQuery.DF_READ_QUERY) ;

            if (typeInfo.next ())
            {
                objId = typeInfo.getId ("r_object_id") ;
            }
            else
            {
                // EditorException is not a DfException, so it passes the catch below and reaches
                // the caller, while finally still closes the collection.
                throw new EditorException ("Unable to find objectId for package: "+packageName+" with query "+query) ;
            }
        }
        catch (DfException dfe)
        {
            throw new EditorException ("Error occurred while getting objectId for package: "+packageName) ;
        }
        finally
        {
            if (typeInfo != null)
            {
                try
                {
                    typeInfo.close ();
                }
                catch (DfException ignored)
                {}
            }
        }

        // Reached only when a row was read, because the else branch throws; objId is therefore set
        // here.
        typeNameToTypeId.put(packageType, objId.toString());
        typeIdToTypeName.put(objId.toString(), packageType);
        return objId.toString ();
    }

    // doubles single quotes so a value can be used inside a quoted DQL literal
    private static String escapeDql (String value)
    {
        // A null value stays null, and string concatenation then puts the text null into the
        // query.
        return (value == null) ? null : value.replace ("'", "''") ;
    }


}
