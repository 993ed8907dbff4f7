package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.PackageHolder;

/**
 * Just a holder, to have specifically re-formatted output in Tree Representation 
 *
 */
public class PackageNode
{
    private PackageHolder packageHolder;

   
    public PackageNode(PackageHolder p_packageHolder)
    {
        packageHolder = p_packageHolder;
    }
   

    /**
     * The tree shows this text as the label, so the holder must be set before the node is
     * rendered.
     */
    @Override
    public String toString()
    {
        return packageHolder.getName();
    }

    /**
     * @return Returns the packageHolder.
     */
    public PackageHolder getPackageHolder()
    {
        return packageHolder;
    }

    /**
     * @param packageHolder The packageHolder to set.
     */
    public void setPackageHolder(PackageHolder packageHolder)
    {
        this.packageHolder = packageHolder;
    }

}
