/*
 * Holds DQL queries that list type names from dmi_type_info, plus a selector that chooses one by
 * root type. Every query sorts by r_type_name, ends with the ROW_BASED hint and keeps only types
 * whose default_aspects is empty or is neither of the two named aspects.
 */
package com.seldevia.bpd.docbase.common;

public class TypeInfoMgrImpl {
   /**
    * Lists subtypes of dm_document, excluding dm_document itself and names beginning with "dmi".
    */
   public static final String s_queryDocumentPackageType =
      "select r_type_name from dmi_type_info "
      + "where ANY r_supertype='dm_document' "
      + "and NOT(SUBSTR(r_type_name,1,3)='dmi') "
      + "and r_type_name <> 'dm_document\' "
      + " AND ((default_aspects <> \'defaultdatatypeaspect\' "
      + "AND default_aspects <> \'defaultrelationaspect\') "
      + "OR default_aspects is NULLSTRING) "
      + "ORDER BY r_type_name enable (ROW_BASED)";

   public static final String s_querySysobjectPackageType =
      "select r_type_name from dmi_type_info "
      + "where ANY r_supertype='dm_sysobject' "
      + "and NOT(SUBSTR(r_type_name,1,3)='dmi') "
      + "and r_type_name <> 'dm_sysobject' "
      + "and ((default_aspects <> \'defaultdatatypeaspect\' "
      + "AND default_aspects <> \'defaultrelationaspect\') "
      + "OR default_aspects is NULLSTRING)  "
      + "ORDER BY r_type_name enable (ROW_BASED)";

   /**
    * Keeps only names whose first three characters are "dm_", which already leaves out names
    * beginning with "dmi".
    */
   public static final String s_queryDMPackageType =
      "select r_type_name from dmi_type_info "
      + "where SUBSTR(r_type_name,1,3)='dm_' "
      + "AND ((default_aspects <> \'defaultdatatypeaspect\' "
      + "AND default_aspects <> \'defaultrelationaspect\') "
      + "OR default_aspects is NULLSTRING) "
      + "order by r_type_name enable (ROW_BASED) ";
      
   public static final String s_queryOtherPackageType =
      "select r_type_name from dmi_type_info where "
      + "NOT(SUBSTR(r_type_name,1,3)='dmi') "
      + "AND  ((default_aspects <> \'defaultdatatypeaspect\' "
      + "AND default_aspects <> \'defaultrelationaspect\') "
      + "OR default_aspects is NULLSTRING) "
      + "ORDER BY r_type_name enable (ROW_BASED) ";

   /**
    * Compares rootType exactly and case-sensitively; any unmatched value gets the general query,
    * and a null rootType throws NullPointerException.
    */
   public static synchronized String getQueryForPackageType
      (String rootType)
   {
	  String query = null;
      if (rootType.equals("dm_document"))
      {
        query = s_queryDocumentPackageType;
      }
      else if (rootType.equals("dm_sysobject"))
      {
        query = s_querySysobjectPackageType;
      }
      else if (rootType.equals("dm"))
      {
        query = s_queryDMPackageType;
      }
      else
      {
        query = s_queryOtherPackageType;
      }
      
      return query;   
   }
}
