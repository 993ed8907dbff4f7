package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Filters a folder listing. The type filter goes into the query; content type and name filters run
 * on the returned list, in that order, keeping its order.
 */
public class FileFilter 
{
	private static final String DM_SYSOBJECT = "dm_sysobject";
	private String typeNameFilter= DM_SYSOBJECT;
	/** a list of ";" separated content types, empty if not set */
	private String contentTypeFilter = "";
	/** the filter for object names: 
	 * empty or "*" - permits all names 
	 * "*.ext"      - names ending with the extension ("*.*" - names containing a ".") 
	 * otherwise    - names starting with the given string 
	 */
	private String objectNameFilter = "";
	
	public List<FileItem> list(String directoryPath, boolean allVersions) 
	{
		// A DfException is printed, and the caller gets an empty list instead.
		List<FileItem> fileVector = null;
		try 
		{
			//fetch the files and folrders from Server
			fileVector = DocbaseFileLoader.list(directoryPath, typeNameFilter, allVersions);
		} 
		catch (DfException e) 
		{
			e.printStackTrace();
		}
		
		//Shouldn't return null
		if(fileVector == null)
			return new ArrayList<FileItem>();
		
		//apply the content type fiter
		fileVector = applyContentTypeFilter(fileVector);
		//apply the name fiter
		fileVector = applyObjecNameFilter(fileVector);
		
		return fileVector;
	}
	
	private List<FileItem> applyObjecNameFilter(List<FileItem> list)
	{
		if(objectNameFilter == null || objectNameFilter.equals("")|| objectNameFilter.equals("*"))
			return list;
		
		//Apply a filllter to return matchoing file names only
		List<FileItem> filteredList =new ArrayList<FileItem>();
		
		if(objectNameFilter.startsWith("*."))
		{
			// Text after the first dot: "*.xml" gives "xml" and "*.*" gives "*".
			String fileExtension = objectNameFilter.substring(objectNameFilter.indexOf(".") + 1);
			// Any extension starting with "*" keeps every name that contains a dot.
			if(fileExtension.startsWith("*"))
			{
		        //Show all files containing a . extension 
				for(Iterator<FileItem> i = list.iterator(); i.hasNext(); )
				{
					FileItem fileItem = i.next();
					if(fileItem.objectName.toLowerCase().indexOf(".") != -1)
					{
						filteredList.add(fileItem);
					}
				}
			} //for all 
				else 
				{
				for(Iterator<FileItem> i = list.iterator(); i.hasNext(); )
				{
					FileItem fileItem = i.next();
					// Case-insensitive suffix match without the dot, so "*.xml" also keeps
					// "myxml".
					if(fileItem.objectName.toLowerCase().endsWith(fileExtension.toLowerCase()))
					{
						filteredList.add(fileItem);
					}
				}
				}
		}
		else //does not start with *.
		{
			for(Iterator<FileItem> i = list.iterator(); i.hasNext(); )
			{
				FileItem fileItem = i.next();
				// Case-insensitive prefix match. "*" is special only on its own or as "*.".
				if(fileItem.objectName.toLowerCase().startsWith(objectNameFilter.toLowerCase()))
				{
					filteredList.add(fileItem);
				}
			}
		}
		
		return filteredList;
	}

	private List<FileItem> applyContentTypeFilter(List<FileItem> fileVector)
	{
		if(contentTypeFilter == null || contentTypeFilter.equals(""))
			return fileVector;
		
		//split the content types at ";"
		List<String> contentTypes = Arrays.asList(contentTypeFilter.split("\\s*;\\s*"));
		
		// The filter is split at ";" with surrounding spaces trimmed: "xml ; msw8" gives ["xml",
		// "msw8"]. Matching against each item is exact and case-sensitive.
		List<FileItem> filteredList =new ArrayList<FileItem>();
		for(Iterator<FileItem> fi = fileVector.iterator(); fi.hasNext(); )
		{
			// Relies on baseType being non-null, which DocbaseFileLoader always sets.
			FileItem fileItem = fi.next();
			
			//Always send folder & cabinets irrespective of their content type
			if(fileItem.baseType.equals("dm_cabinet") || 
					fileItem.baseType.equals("dm_folder"))
			{
				filteredList.add(fileItem);
				continue;
			}
			
			if(contentTypes.contains(fileItem.contentType))
				filteredList.add(fileItem);
		}
		return filteredList;
	}

	public void setTypeNameFilter(String typeNameFilter) 
	{
		// null or "" resets the filter to dm_sysobject.
		if(typeNameFilter != null && !typeNameFilter.equals(""))
			this.typeNameFilter = typeNameFilter;
		else 
		{
			//default
			this.typeNameFilter = DM_SYSOBJECT;
		}
	}
	
	public void setContentTypeFilter(String contentTypeFilter) 
	{
		// null is ignored and the previous value is kept; pass "" to clear the filter.
		if(contentTypeFilter != null)
			this.contentTypeFilter = contentTypeFilter;
		
		//default is set as blank
	}

	public void setObjectNameFilter(String objectNameFilter) 
	{
		if(objectNameFilter != null)
			this.objectNameFilter = objectNameFilter;
		
		//default is set as blank
	}
}
