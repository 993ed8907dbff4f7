/*
 * Eagerly built singleton that maps a form format name to a creator. Only "jfd", matched ignoring
 * case, is supported, and any other name throws a plain Exception.
 */
package com.seldevia.bpd.editor;

public class FormFactory
{
    private static FormFactory instance = new FormFactory();
    public static final String JFD_FORMAT = "jfd";

    private FormFactory()
    {
    }
    
    public static FormFactory getInstance()
    {
        return instance;
    }
    
    public BPMFormCreator getFormCreator(String format, String formFile)
        throws Exception
    {
        if (format.equalsIgnoreCase(JFD_FORMAT))
        {   
            return new JFDFormCreator(formFile);
        }
        else
        {
            throw new Exception("Unsupported Form Format.");
        }
    }

    /**
     * Works like the two-argument overload, but the loader is passed on to the creator, which uses
     * it to load the form file.
     */
    public BPMFormCreator getFormCreator(String format, String formFile, ClassLoader loader)
        throws Exception
    {
        if (format.equalsIgnoreCase(JFD_FORMAT))
        {   
            return new JFDFormCreator(formFile, loader);
        }
        else
        {
            throw new Exception("Unsupported Form Format.");
        }
    }

}
