package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Static helpers that fill DQL templates, run them on the desktop session and turn each result row
 * into a FileItem or SearchItem.
 */
public class DocbaseFileLoader 
{
	
	/** 
	 * Search match type. 
	 * 0 : matches if the file name starts with or equals to the search string 
	 * 1 : matches if the file name contains the search sting anywhere 
	 **/
	public static final int SEARCH_TYPE_FLAG_STARTS_WITH = 0;
	public static final int SEARCH_TYPE_FLAG_CONTAINS = 1;
	
	/**
	 * Every query sorts on UPPER(object_name), so rows come back in case-insensitive name order.
	 * "(ALL)" returns every version of an object, not only the current one. The %n markers are
	 * filled in by EditorUtil.substStringParams.
	 */
	public static final String s_queryAllCabinets_allVersions = 
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from dm_cabinet (ALL) order by 1";
	
	public static final String s_queryAllCabinets = 
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from dm_cabinet order by 1";

	public static final String s_queryFoldersInFolder_allVersions =
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from dm_folder (ALL) where FOLDER('%1') order by 1";

	public static final String s_queryFoldersInFolder =
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from dm_folder where FOLDER('%1') order by 1";
	
	/**
	 * %1 is the object type in the FROM clause and %2 the folder path. Folders are excluded here
	 * because appendFolders lists them separately.
	 */
	public static final String s_queryObjectsOfTypeInFolder_allVersions =
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from %1 (ALL) where FOLDER('%2') and NOT TYPE(dm_folder) order by 1";

	public static final String s_queryObjectsOfTypeInFolder = 
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from %1 where FOLDER('%2') and NOT TYPE(dm_folder) order by 1";
	
	public static final String s_searchObjectsOfType_allVersions =
		"select UPPER(object_name) as sort_name, object_name, r_version_label, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from %1 (ALL) where FOLDER('%2') and NOT TYPE(dm_folder) order by 1";
	
	/**
	 * Joins each object to the folders it is linked in. With ROW_BASED, an object linked in
	 * several folders yields one row per folder. %2 is a LIKE pattern whose % wildcards the caller
	 * already supplies.
	 */
	public static final String s_searchObjectsOfType =
		"select UPPER(object_name) as sort_name, object_name, r_version_label, i_folder_id, f.r_folder_path, r_object_id , " +
		"r_object_type, a_content_type, r_modify_date " +
		"from %1 (ALL), dm_folder f " +
		"where object_name like '%2' and any i_folder_id = f.r_object_id order by 1 enable (ROW_BASED)";

	/**
	 * Gets the files and folders directly under the specified Docbase folder, of a particular object type.
	 * The list will also include cabinets if the root of this navigator panel is shown
 	 */
	public static List<FileItem> list(String folderPath, String typeNameFilter, boolean allVersions) throws DfException 
	{
		IDfSession dfSession = SessionConfigMgrDesktop.getSession();
		List<FileItem> fileVector = new ArrayList<FileItem>();
		
		// An empty path or "/" means the repository root, where only cabinets are listed. Any
		// other path lists subfolders first and then objects, so folders come before documents in
		// the result.
		if(folderPath.equals("") || folderPath.equals("/")) 
		{
			//Read all cabinets
			appendCabinets(dfSession, fileVector, allVersions);
		}
		else 
		{
			//Read folders in the selected folder
			appendFolders(dfSession, folderPath, fileVector, allVersions);
			//Read objects of desired type in the selected folder
			appendObjects(dfSession, folderPath, typeNameFilter, fileVector, allVersions);
		}
		
		return fileVector;
	}
	
	/**
	 * Searches for a particular object type of specified name pattern
	 * @param typeNameFilter
	 * @param objectNamePattern
	 * @param allVersions: flag denoting whether all versins should be returned
	 * @param searchMatchTypeFlag: one of SEARCH_TYPE_FLAG_STARTS_WITH, SEARCH_TYPE_FLAG_CONTAINS 
	 * 0 = the name starts with the searched string, 
	 * 1 = the name contains the searched string anywhere 
	 * @return
	 */
	public static List<SearchItem> search(String typeNameFilter, String objectNamePattern, boolean allVersions, int searchMatchTypeFlag) 
	{		
		// Query errors are printed and swallowed, so the caller gets an empty or partial list
		// instead of an exception.
		IDfSession dfSession = SessionConfigMgrDesktop.getSession();
		List<SearchItem> fileVector = new ArrayList<SearchItem>();
		
		// The type name is checked before use because it sits unquoted in FROM. The name pattern
		// is quote-escaped because it sits inside a string literal.
		String strSearch = s_searchObjectsOfType;
		if(!allVersions)
			strSearch = strSearch.replace("%1 (ALL)", "%1");
		
		//Query: Search objects of the given type by name pattern
		strSearch = EditorUtil.substStringParams
				(strSearch, checkTypeName(typeNameFilter), escapeQuotes(objectNamePattern), null);
		
	    IDfQuery query = new DfQuery(strSearch);
		IDfCollection queryResult = null;
		try 
		{
			queryResult = query.execute(dfSession, 0);
			while (queryResult.next()) 
			{
				//create a new search item and set its properties
		    	String objectName = queryResult.getString("object_name");
		    	String filePath = queryResult.getString("r_folder_path");
				String objectType = queryResult.getString("r_object_type");
				String objectId = queryResult.getString("r_object_id");
				String contentType = queryResult.getString("a_content_type");
				java.util.Date lastModifiedDate = queryResult.getTime("r_modify_date").getDate();
				// Repeating labels are joined into one string, e.g. "1.0, CURRENT".
				String versionLabel = queryResult.getAllRepeatingStrings("r_version_label", ", ");
				
				// Search results always get an empty base type.
				SearchItem searchItem = new SearchItem(objectId,objectName, 
						objectType, contentType, "", lastModifiedDate, versionLabel, filePath);
				fileVector.add(searchItem);
			}
		}
		catch (DfException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (queryResult != null)
			{
				try
				{
					queryResult.close();
				}
				catch (DfException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return fileVector;
	}
	
	private static void appendCabinets(IDfSession session, List<FileItem> objectList, boolean allVersions) throws DfException 
	{
		String strQuery;
		//Query: Read all cabinets
		if(allVersions)
			strQuery = s_queryAllCabinets_allVersions;
		else
			strQuery = s_queryAllCabinets;
		// The base type "dm_cabinet" lets FileFilter keep these rows whatever their content type.
		executeQueryAndAppendObjects(strQuery, session, objectList, "dm_cabinet");
	}
	
	private static void appendFolders
	(IDfSession session, String queryPath, List<FileItem> objectList, boolean allVersions) throws DfException 
	{
		String strQuery;
		
		if(allVersions)
			strQuery = s_queryFoldersInFolder_allVersions;
		else
			strQuery = s_queryFoldersInFolder;
		
		//Query: Read folders in the selected folder
		strQuery = EditorUtil.substStringParams(strQuery, escapeQuotes(queryPath), null, null);
		
		// The base type "dm_folder" lets FileFilter keep these rows whatever their content type.
		executeQueryAndAppendObjects(strQuery, session, objectList, "dm_folder");
	}
	
	private static void appendObjects
	(IDfSession session, String queryPath, String docType, List<FileItem> objectList, boolean allVersions) throws DfException
	{
		String strQuery;
		
		if(allVersions)
			strQuery = s_queryObjectsOfTypeInFolder_allVersions;
		else
			strQuery = s_queryObjectsOfTypeInFolder;
		
		//Query: Read objects of the given type in the selected folder
		strQuery = EditorUtil.substStringParams(strQuery, checkTypeName(docType), escapeQuotes(queryPath), null);
		
		// Ordinary objects get an empty base type, so the content type filter applies to them.
		executeQueryAndAppendObjects(strQuery, session, objectList, "");
	}
	
	//Accepts only a DQL type name (letters, digits and underscores) for use in the FROM clause
	private static String checkTypeName(String typeName)
	{
		// null and "" pass through unchanged. Any other character, such as a space or a quote,
		// throws IllegalArgumentException, which is unchecked and not caught by search's
		// DfException handler.
		if (typeName == null)
			return null;
		for (int i = 0; i < typeName.length(); i++)
		{
			char c = typeName.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
				throw new IllegalArgumentException("Invalid type name: " + typeName);
		}
		return typeName;
	}
	
	//Doubles single quotes so the value can be placed inside a DQL string literal
	private static String escapeQuotes(String value)
	{
		// Example: O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	private static void executeQueryAndAppendObjects(String query, IDfSession dfSession, List<FileItem> fileVector, String baseType) throws DfException
	{
	    IDfQuery dfQuery = new DfQuery(query);
		// 0 is IDfQuery.DF_READ_QUERY, a read-only query.
		IDfCollection queryResult = dfQuery.execute(dfSession, 0);
		
		while (queryResult.next()) 
		{
			//create a new file item and set its properties
	    	String objectName = queryResult.getString("object_name");
			String objectType = queryResult.getString("r_object_type");
			String objectId = queryResult.getString("r_object_id");
			String contentType = queryResult.getString("a_content_type");
			java.util.Date lastModifiedDate = queryResult.getTime("r_modify_date").getDate();
			String versionLabel = queryResult.getAllRepeatingStrings("r_version_label", ", ");
			
			FileItem fileItem = new FileItem(objectId,objectName, objectType, contentType, lastModifiedDate, baseType,versionLabel);
			fileVector.add(fileItem);
		}
		queryResult.close();
	}
}
