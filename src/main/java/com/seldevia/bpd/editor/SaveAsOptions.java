/*
 * Holds the name, folder path and create-new-folder choice for a save-as action.
 */
package com.seldevia.bpd.editor;

/**
 * SaveAsOptions
 */
class SaveAsOptions
{
    SaveAsOptions (String name, boolean createNewFolder, String folderPath)
    {
        this.name = name;
        this.createNewFolder = createNewFolder;
        this.folderPath = folderPath;
    }

    String name;
    boolean createNewFolder;
    String folderPath;
}
