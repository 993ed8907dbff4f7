// Stand-in for JFormDesigner's form loader (com.jformdesigner.runtime): written for this program from its callers.
package com.jformdesigner.runtime;

import com.jformdesigner.model.FormModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a .jfd form. The name is looked up as a class path resource first (through the given
 * class loader, else this class's loader and the thread's context loader), then as a file.
 */
public class FormLoader
{
    private FormLoader()
    {
    }

    public static FormModel load(String formFile)
        throws Exception
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
            loader = FormLoader.class.getClassLoader();
        return load(formFile, loader);
    }

    public static FormModel load(String formFile, ClassLoader loader)
        throws Exception
    {
        if (formFile == null)
            throw new IllegalArgumentException("No form file given");
        String resource = formFile.startsWith("/") ? formFile.substring(1) : formFile;
        InputStream in = null;
        if (loader != null)
            in = loader.getResourceAsStream(resource);
        if (in == null)
            in = FormLoader.class.getClassLoader().getResourceAsStream(resource);
        if (in == null)
        {
            File file = new File(formFile);
            if (!file.isFile())
                throw new FileNotFoundException("Form not found: " + formFile);
            in = new FileInputStream(file);
        }
        try
        {
            return new FormModel(formFile, readAll(in));
        }
        finally
        {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in)
        throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
