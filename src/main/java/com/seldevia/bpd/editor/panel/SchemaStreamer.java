/*
 * Opens an InputStream over an XML schema chosen either by repository id or by name. With an id
 * set, the stream comes from the resource utility; otherwise the name is opened through
 * java.net.URL when it starts with http or file, or else as a local file. Errors are shown in a
 * message dialog owned by the container dialog and leave a null stream. Every opening path writes
 * its result into m_inputStream, which the public getters then return.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;

class SchemaStreamer
{

    /**
     * Stream from the most recent open; a blank name leaves the previous value in place.
     */
    InputStream m_inputStream;
    /**
     * Picks the source: a non-null id means the repository, a null id means the name.
     */
    String m_schemaId;
    String m_schemaName;
    /**
     * Owner of the error message dialogs.
     */
    JDialog m_container;

    SchemaStreamer(JDialog container)
    {
        m_container = container;
    }

    /**
     * Sets both selectors at once; pass a null id so that getInputStream uses the name.
     */
    public void configFileSelector(String schemaId, String schemaName)
    {
        m_schemaId = schemaId;
        m_schemaName = schemaName;
    }

    private void createInputStream()
    {
        if(m_schemaId == null)
        {
            this.handleLocalFileOrURL();
        }
        else
        {
            handleDocbaseObject();
        }
    }

    /**
     * This method returns the input stream of the underlying Schema file.
     *
     * @return InputStream-the input stream corresponding to the underlying xml schema file.
     */
    public InputStream getInputStream()
    {
        // A new stream is opened on each call, from the id or name set at that moment.
        createInputStream();
        return m_inputStream;
    }

    public void setInputStream(InputStream newInputStream)
    {
        m_inputStream = newInputStream;
    }

    /**
     * returns the schemaId of the underlying Schema file.
     *
     * @return String - schemaId
     */
    public String getSchemaId()
    {
        return m_schemaId;
    }

    public void setSchemaId(String schemaId)
    {
        m_schemaId = schemaId;
    }

    /**
     * returns the schemaName of the underlying Schema file.
     *
     * @return String - schemaName
     */
    public String getSchemaName()
    {
        return m_schemaName;
    }

    public void setSchemaName(String schemaName)
    {
        m_schemaName = schemaName;
    }

     /**
     * Get the inputstream of the xml file corresponding to the given URLString.
     *
     */
    private InputStream fetchFromURL(String theURLString)
    {
        URL theURL = null;
        InputStream theInputStream = null;
        try
        {
            // new URL throws MalformedURLException for bad syntax or an unknown protocol, and
            // openStream throws IOException when the resource cannot be read; either way a message
            // is shown and null is returned.
            theURL = new URL(theURLString);
            theInputStream = theURL.openStream();
        }
        catch(MalformedURLException e)
        {
            DfWorkflowMessageDialog.showMessage(m_container,
                                                 DfWorkflowEditor.getResourceBundle(),
                                                 "DF_WF_MALFORMEDURL_MSG",
                                                 "DF_WF_MALFORMEDURL_TITLE",
                                                 0,
                                                 null, null, null);
        }
        catch(IOException e)
        {
            DfWorkflowMessageDialog.showMessage(m_container,
                                                DfWorkflowEditor.getResourceBundle(),
                                                 "DF_WF_IOEXCEPTION_MSG",
                                                 "DF_WF_IOEXCEPTION_TITLE",
                                                 0,
                                                 theURLString, e.getMessage(), null);
        }
        return(theInputStream);

     }

    private void handleURL()
    {
        if(m_schemaName.startsWith("http"))
        {
            m_inputStream = fetchFromURL(m_schemaName);
        }
    }

     /**
     *  Opens the schema named by schemaName as a local file, or as a URL
     *  when the name starts with "http" or "file".
     */
    private void handleLocalFileOrURL()
    {
        // A null or blank name returns without touching m_inputStream, so a stream from an earlier
        // call stays.
        if(m_schemaName == null || (m_schemaName.trim()).length() == 0)
        {
            return;
        }
        // Names starting with http or file, such as http and file URLs, are opened through
        // java.net.URL, and a failed open stores null.
        if(m_schemaName.startsWith("http") || m_schemaName.startsWith("file"))
        {
            m_inputStream = fetchFromURL(m_schemaName);
            return;
        }
        try
        {
            m_inputStream = new FileInputStream(m_schemaName);
        }
        catch(FileNotFoundException e)
        {
            // The stream is cleared before reporting, so the caller gets null rather than an
            // earlier stream.
            m_inputStream = null;
            DfWorkflowMessageDialog.showMessage(m_container,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_IOEXCEPTION_MSG",
                                                "DF_WF_IOEXCEPTION_TITLE",
                                                 0,
                                                 m_schemaName, e.getMessage(), null);
        }
        catch(IOException e)
        {
            DfWorkflowMessageDialog.showMessage(m_container,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_IOEXCEPTION_MSG",
                                                "DF_WF_IOEXCEPTION_TITLE",
                                                 0,
                                                 m_schemaName, e.getMessage(), null);
        }
    }

    /*
    * Sets the InputStream of the schema specified by the schemaID.
    *
    **/
    private void handleDocbaseObject()
    {
        //Fetch the file from the Documentum repository.
        ResourceUtil resourceUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
        InputStream retInput = null;
        try
        {
            // Any exception from the repository call, checked or not, is shown with its message as
            // the extra detail, and the stream is cleared.
            retInput = resourceUtil.getSchemaFileAsInputStream(m_schemaId);
        }
        catch(Exception e)
        {
            DfWorkflowMessageDialog.showMessageMoreDetails(m_container,
                                                            DfWorkflowEditor.getResourceBundle(),
                                                            "DF_WF_IOEXCEPTION_MSG",
                                                            "DF_WF_IOEXCEPTION_TITLE",
                                                             0,
                                                             m_schemaName, null, null, e.getMessage());
            m_inputStream = null;
            return;
        }
        // A null result or an exception leaves m_inputStream null.
        m_inputStream = retInput;
    }

    public InputStream getInputStreamById(String schemaId)
    {
        // Blank ids return null without changing state; otherwise the id is stored, so a later
        // getInputStream also reads from the repository.
        if(schemaId == null || (schemaId.trim()).length() == 0 )
            return(null);
        m_schemaId = schemaId;
        handleDocbaseObject();
        return(m_inputStream);
    }

    public InputStream getInputStreamByName(String schemaName)
    {
        if(schemaName == null || (schemaName.trim()).length() == 0)
            return(null);
        // Only the name is stored; if an id was set earlier, a later getInputStream still goes to
        // the repository.
        m_schemaName = schemaName;
        handleLocalFileOrURL();
        return(m_inputStream);
    }
}
