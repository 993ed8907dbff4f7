/*
 * Chooses a Swing icon for a repository object from its type strings. getIcon tests baseType and
 * objectType against fixed type names in a set order, and getImage turns the chosen resource key
 * into an image under /images on the classpath. Types that match no branch fall back to the
 * document image.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconFactory
{
    public static Icon getIcon(String objectType, String baseType, String contentType)
    {
        Image image = null;
        // The document image is the result for any combination that no branch below matches.
        image = getImage("DF_WF_IMAGE_DOCUMENT");
        
        // baseType is tested first, so a dmc_module gets the module icon whatever its objectType.
        // baseType must be non-null, and objectType must be non-null unless baseType is
        // dmc_module.
        if(baseType.equals("dmc_module"))
        {
            image = getImage("DF_WF_IMAGE_MODULE");
            return new ImageIcon(image);
        }
        else if(objectType.equals("dm_folder"))
        {
            image = getImage("DF_WF_IMAGE_FOLDER");
            return new ImageIcon(image);
        }
        else if(objectType.equals("dm_cabinet"))
        {
            image = getImage("DF_WF_IMAGE_CABINET");
            return new ImageIcon(image);
        }
        else if(baseType.equals("dm_document"))
        {
            image = getImage("DF_WF_IMAGE_DOCUMENT");
           
            // Only xsd changes the image; crtext, jpeg and every other content type keep the
            // document image. contentType must be non-null on this branch.
            if(contentType.equals("xsd"))
                image = getImage("DF_WF_IMAGE_XSD");
            else if(contentType.equals("crtext"))
                image = getImage("DF_WF_IMAGE_DOCUMENT");
            else if(contentType.equals("jpeg"))
                image = getImage("DF_WF_IMAGE_DOCUMENT");
            
            return new ImageIcon(image);
        }
        else if(baseType.equals("dm_process"))
        {
            image = getImage("DF_WF_IMAGE_DOCBASE_EXPLORER_PROCESS");
            return new ImageIcon(image);
        }
        return new ImageIcon(image);
    }
    
    private static Image getImage(String key)
    {
    	// The key is resolved with DfWorkflowEditor.getResourceString, and the result is appended
    	// to /images as an absolute classpath path for Class.getResource.
    	return Toolkit.getDefaultToolkit().getImage(IconFactory.class.getResource("/images/"+DfWorkflowEditor.getResourceString(key)));
    }
}
