/*
 * Holds one search result from the repository: its id, name, object type, content type, base type,
 * last-modified date, version label and folder path.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import java.util.Date;

public class SearchItem
{
    String objectId;
    String objectName;
    String objectType;
    String contentType;
    String baseType;
    Date lastModifiedDate;
    String versionLabel;
    String folderPath;
    

    public SearchItem(String id, String name, String type, String content, 
            String base, Date lastModifiedDate, String versionLabel, String path)
    {
        objectId = id;
        objectName = name;
        objectType = type;
        contentType = content;
        baseType = base;
        this.lastModifiedDate = lastModifiedDate;
        this.versionLabel = versionLabel;
        folderPath = path;
    }
    
    /**
     * Returns only the object name, which is the text a JList or JTree shows for this item with
     * its default renderer.
     */
    public String toString()
    {
        return objectName;
    }
    
}
