package com.seldevia.bpd.editor.docbaseExplorer;

import java.util.Date;

/**
 * One row of a folder listing. Fields are package-private and set only in the constructor.
 */
public class FileItem 
{
	    String objectId;
		//simple file or folder 
        String objectName;
        //type of document - dm_document, dm_sysobject 
        String objectType;
        //type of content 
        String contentType;
        //base type (dm_cabinet, dm_folder, or empty for other objects) 
        String baseType;
        //last modified date 
        Date lastModifiedDate; 
        //version label: this may consist of one or more version labels (comma separated if multiple are found)
        String versionLabel;
        
		public FileItem
		(
			String id, 
			String name, 
			String type, 
			String contentType, 
			Date modifiedDate,  
			String baseType,
			String versionLabel
		) 
		{
		    this.objectId = id;
        	this.objectName = name;
        	this.objectType = type;
        	this.contentType = contentType;
        	this.baseType = baseType;
        	this.lastModifiedDate = modifiedDate;
        	this.versionLabel = versionLabel;
		}
        
		/**
		 * Lists and combo boxes show the object name.
		 */
		public String toString()
        {
        	return objectName;
        }
}
